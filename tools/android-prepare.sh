#!/usr/bin/env bash
# Unpacks the AARs into the class paths and builds R.java plus the resources apk with aapt2.
# Usage: android-prepare.sh <basedir> <targetdir> <rPackage> <extraPackages (colon separated)>
set -euo pipefail
BASE=$1; TARGET=$2; RPKG=$3; EXTRA=$4
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
AARS=$TARGET/aars
mkdir -p "$AARS" "$TARGET/classes" "$TARGET/test-classes" "$TARGET/aapt2" "$TARGET/generated-sources/r"

unpack() { # <aar dir> <classes dir>
    [ -d "$1" ] || return 0
    find "$1" -name '*.aar' | sort | while read -r aar; do
        rel=${aar#$1/}; out=$AARS/${rel%/*}
        if [ ! -f "$out/.done" ]; then
            rm -rf "$out"; mkdir -p "$out"; unzip -q -o "$aar" -d "$out"; touch "$out/.done"
        fi
        for jar in "$out/classes.jar" "$out"/libs/*.jar; do
            [ -f "$jar" ] || continue
            unzip -qq -o "$jar" -x 'META-INF/*' -d "$2" 2>/dev/null || [ $? -eq 11 ]
        done
        echo "$out"
    done
}
unpack "$TARGET/aar-files" "$TARGET/classes" > "$TARGET/aar-dirs.txt"
unpack "$TARGET/test-aar-files" "$TARGET/test-classes" > /dev/null

# Library resources first (dependencies before dependents), the app last: with aapt2 the last overlay wins.
order="support-compat support-media-compat transition coordinatorlayout cardview-v7 recyclerview-v7 appcompat-v7 design"
overlays=(); packages=()
for dir in $(cat "$TARGET/aar-dirs.txt"); do
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
done
res_dirs=()
for name in $order; do
    for dir in $(grep "/$name/" "$TARGET/aar-dirs.txt"); do res_dirs+=("$dir"); done
done
for dir in $(cat "$TARGET/aar-dirs.txt"); do
    case " ${res_dirs[*]} " in *" $dir "*) ;; *) res_dirs+=("$dir");; esac
done
for dir in "${res_dirs[@]}"; do
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
    flat=$TARGET/aapt2/$(echo "${dir#$AARS/}" | tr '/' '_').flata
    [ -f "$flat" ] || aapt2 compile --dir "$dir/res" -o "$flat"
    overlays+=(-R "$flat")
done
for res in stubs/res src/main/res; do
    if [ -d "$BASE/$res" ]; then
        flat=$TARGET/aapt2/$(echo "$res" | tr '/' '_').flata
        rm -f "$flat"; aapt2 compile --dir "$BASE/$res" -o "$flat"
        overlays+=(-R "$flat")
    fi
done
extra=$(IFS=:; echo "${packages[*]}"):$EXTRA
rm -rf "$TARGET/generated-sources/r"; mkdir -p "$TARGET/generated-sources/r"
aapt2 link -o "$TARGET/resources.apk" --manifest "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK" \
    -A "$BASE/src/main/assets" \
    --java "$TARGET/generated-sources/r" --custom-package "$RPKG" --extra-packages "$extra" \
    --auto-add-overlay --no-version-vectors "${overlays[@]}"
