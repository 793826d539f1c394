/*
 * Starts a process from an argument array, optionally in a given directory, and collects its
 * merged output line by line until the stream closes.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.taskManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Runs a command in a working directory and returns what it printed (standard output and error).
 */
public class Shell {

    public static String execute(String[] cmd, String workDirectory) throws IOException {
        // Merging stderr into stdout leaves one stream to drain, so the process can't stall on an
        // unread error pipe.
        ProcessBuilder builder = new ProcessBuilder(cmd).redirectErrorStream(true);
        // With a null directory the process runs in the current working directory.
        if (workDirectory != null) {
            builder.directory(new File(workDirectory));
        }
        Process process = builder.start();
        StringBuilder out = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String line;
            // readLine blocks until the process writes a line or closes its output. Each line is
            // terminated again with \n, so two lines come back as "a\nb\n".
            while ((line = reader.readLine()) != null) {
                out.append(line).append('\n');
            }
        }
        return out.toString();
    }
}
