#!/usr/bin/env bash
# Makes the hosts file and the key store that point the code's placeholder hosts at the stand-in server.
# Usage: stub-server-keys.sh <basedir> <targetdir>
set -euo pipefail
BASE=$1; TARGET=$2
hosts=$(grep -v '^#' "$BASE/stubs/hosts.txt" | tr '\n' ' ')
{ echo "127.0.0.1 localhost"; echo "127.0.0.1 $hosts"; } > "$TARGET/stub-hosts"
if [ ! -f "$TARGET/stub-keystore.p12" ] || [ "$BASE/stubs/hosts.txt" -nt "$TARGET/stub-keystore.p12" ]; then
    rm -f "$TARGET/stub-keystore.p12"
    san=$(for h in localhost $hosts; do printf 'dns:%s,' "$h"; done)
    keytool -genkeypair -alias stub -keyalg EC -groupname secp256r1 -dname CN=localhost -ext "SAN=${san%,}" \
        -validity 3650 -storetype PKCS12 -keystore "$TARGET/stub-keystore.p12" -storepass changeit -keypass changeit >/dev/null 2>&1
fi
