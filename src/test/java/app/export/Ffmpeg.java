/*
 * Runs the ffmpeg and ffprobe programs as child processes for the export tests: run gives the exit
 * code and discards all output, probe gives ffprobe's values as trimmed text.
 */
package app.export;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Runs Debian's ffmpeg/ffprobe for the tests that check the arguments the export classes build. */
final class Ffmpeg {

    private Ffmpeg() {
    }

    static int run(String... command) throws IOException, InterruptedException {
        List<String> args = new ArrayList<>(Arrays.asList(command));
        // Inserted right after the program name so they act as global options: no reading from
        // stdin and only errors logged.
        if (args.get(0).equals("ffmpeg")) {
            args.add(1, "-nostdin");
            args.add(2, "-loglevel");
            args.add(3, "error");
        }
        Process p = new ProcessBuilder(args).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        return p.waitFor();
    }

    static String probe(File file, String entries) throws IOException, InterruptedException {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0", file.getPath())
                .redirectErrorStream(true).start();
        // Output is read before waitFor, so a full pipe can't stall the child process.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        p.waitFor();
        return out;
    }
}
