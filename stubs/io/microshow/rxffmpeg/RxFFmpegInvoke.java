// Stand-in for the RxFFmpeg library: runs the system's ffmpeg binary as a process and reports its progress.
package io.microshow.rxffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RxFFmpegInvoke {
    static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d{2}):(\\d{2}(?:\\.\\d+)?)");
    static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d{2}):(\\d{2}(?:\\.\\d+)?)");
    private static RxFFmpegInvoke instance;
    private volatile Command current;

    public static synchronized RxFFmpegInvoke getInstance() {
        if (instance == null) {
            instance = new RxFFmpegInvoke();
        }
        return instance;
    }

    /** The command may start with "ffmpeg"; each element is one argument (no shell). */
    public Command runCommandRxJava(String[] command) {
        // Unlike the library, which runs its own bundled ffmpeg inside the app, this stub runs
        // whatever ffmpeg is on the PATH and puts -y, -hide_banner and -nostdin first, so an
        // existing output file is overwritten without asking.
        List<String> args = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-hide_banner", "-nostdin"));
        int from = command.length > 0 && "ffmpeg".equals(command[0]) ? 1 : 0;
        args.addAll(Arrays.asList(command).subList(from, command.length));
        return new Command(args);
    }

    /** Stops the running command, whose subscriber then gets onCancel(). */
    public void exit() {
        Command command = current;
        if (command != null) {
            command.cancel();
        }
    }

    /** Milliseconds of an "hh", "mm", "ss.xx" match. */
    static long toMillis(Matcher m) {
        return Long.parseLong(m.group(1)) * 3600000L + Long.parseLong(m.group(2)) * 60000L
                + Math.round(Double.parseDouble(m.group(3)) * 1000);
    }

    public final class Command {
        private final List<String> args;
        private final Handler main = new Handler(Looper.getMainLooper());
        private volatile Process process;
        private volatile boolean cancelled;

        Command(List<String> args) {
            this.args = args;
        }

        /** Starts ffmpeg on a background thread. */
        public void subscribe(RxFFmpegSubscriber subscriber) {
            current = this;
            Thread thread = new Thread(() -> run(subscriber), "ffmpeg");
            thread.setDaemon(true);
            thread.start();
        }

        synchronized void cancel() {
            cancelled = true;
            if (process != null) {
                process.destroy();
            }
        }

        private void run(RxFFmpegSubscriber subscriber) {
            ArrayDeque<String> lastLines = new ArrayDeque<>();
            int exitCode;
            try {
                synchronized (this) {
                    if (cancelled) {
                        main.post(subscriber::onCancel);
                        return;
                    }
                    process = new ProcessBuilder(args).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
                }
                long total = 0;
                try (BufferedReader err = new BufferedReader(new InputStreamReader(process.getErrorStream()))) {
                    String line;
                    while ((line = err.readLine()) != null) {
                        Matcher d = DURATION.matcher(line);
                        Matcher t = TIME.matcher(line);
                        if (total == 0 && d.find()) {
                            total = toMillis(d);
                        } else if (t.find()) {
                            long time = toMillis(t);
                            int percent = total > 0 ? (int) Math.min(100, time * 100 / total) : 0;
                            main.post(() -> subscriber.onProgress(percent, time));
                        }
                        lastLines.addLast(line);
                        if (lastLines.size() > 5) {
                            lastLines.removeFirst();
                        }
                    }
                }
                exitCode = process.waitFor();
            } catch (IOException | InterruptedException e) {
                exitCode = -1;
                lastLines.addLast(e.toString());
            } finally {
                if (current == this) {
                    current = null;
                }
            }
            if (cancelled) {
                main.post(subscriber::onCancel);
            } else if (exitCode == 0) {
                main.post(subscriber::onFinish);
            } else {
                String message = "ffmpeg exited with " + exitCode + ": " + String.join("\n", lastLines);
                main.post(() -> subscriber.onError(message));
            }
        }
    }
}
