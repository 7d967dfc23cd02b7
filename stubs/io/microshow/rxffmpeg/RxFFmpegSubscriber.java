// Stand-in for the RxFFmpeg library: receives the outcome of an ffmpeg run (always on the main looper).
package io.microshow.rxffmpeg;

public abstract class RxFFmpegSubscriber {
    public abstract void onFinish();

    /** @param progress percent 0..100 (0 while the total is unknown); progressTime position reached in ms */
    public abstract void onProgress(int progress, long progressTime);

    public abstract void onCancel();

    public abstract void onError(String message);
}
