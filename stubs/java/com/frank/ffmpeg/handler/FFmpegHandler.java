// Stand-in for the FFmpeg-Android library (not served): runs an ffmpeg argument list with the
// system's ffmpeg on a background thread and tells the given Handler what = 9012 when it begins
// and what = 1112 (arg1 = ffmpeg's exit code, -1 if it could not run) when it has finished.
package com.frank.ffmpeg.handler;

import android.os.Handler;

import java.io.InputStream;

public class FFmpegHandler {
    public static final int MSG_BEGIN = 9012;
    public static final int MSG_FINISH = 1112;

    private final Handler handler;

    public FFmpegHandler(Handler handler) {
        this.handler = handler;
    }

    public void executeFFmpegCmd(final String[] commands) {
        handler.obtainMessage(MSG_BEGIN).sendToTarget();
        new Thread(new Runnable() {
            @Override
            public void run() {
                int exitCode = -1;
                try {
                    Process process = new ProcessBuilder(commands).redirectErrorStream(true).start();
                    InputStream output = process.getInputStream();
                    byte[] buffer = new byte[8192];
                    while (output.read(buffer) != -1) {
                        // ffmpeg's log is not kept
                    }
                    exitCode = process.waitFor();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.obtainMessage(MSG_FINISH, exitCode, 0).sendToTarget();
            }
        }).start();
    }
}
