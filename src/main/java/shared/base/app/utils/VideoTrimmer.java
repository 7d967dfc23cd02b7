package shared.base.app.utils;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.coremedia.iso.boxes.Container;
import com.cyvelia.videosubtitle.customVideoViews.TrimListener;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Cuts an mp4 without re-encoding. The cut widens to the sync samples around the range, so the
 * output starts on a key frame.
 */
public final class VideoTrimmer {

    private VideoTrimmer() {
    }

    /** Writes [startMs, endMs] of src to dstPath, then calls onTrimComplete on the main looper. */
    public static void trim(File src, String dstPath, long startMs, long endMs, TrimListener listener) throws IOException {
        Movie movie = MovieCreator.build(src.getAbsolutePath());
        List<Track> tracks = movie.getTracks();
        double start = startMs / 1000.0;
        double end = endMs / 1000.0;
        for (Track track : tracks) {
            if (track.getSyncSamples() != null && track.getSyncSamples().length > 0) {
                start = syncTime(track, start, false);
                end = syncTime(track, end, true);
                break;
            }
        }
        List<Track> cropped = new ArrayList<>();
        for (Track track : tracks) {
            cropped.add(new CroppedTrack(track, sampleAt(track, start), sampleAt(track, end)));
        }
        movie.setTracks(cropped);
        Container out = new DefaultMp4Builder().build(movie);
        File dst = new File(dstPath);
        dst.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(dst)) {
            out.writeContainer(fos.getChannel());
        } finally {
            for (Track track : tracks) {
                track.close();
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onTrimComplete(Uri.fromFile(dst)));
    }

    /** The time of the last sync sample at or before t, or (after) of the first at or after t, else the track end. */
    private static double syncTime(Track track, double t, boolean after) {
        long[] syncSamples = track.getSyncSamples();
        long[] durations = track.getSampleDurations();
        double timescale = track.getTrackMetaData().getTimescale();
        long time = 0;
        double found = 0;
        int next = 0;
        for (int i = 0; i < durations.length && next < syncSamples.length; i++) {
            if (syncSamples[next] == i + 1) {
                if (after && time >= t * timescale) {
                    return time / timescale;
                }
                if (!after && time > t * timescale) {
                    return found;
                }
                found = time / timescale;
                next++;
            }
            time += durations[i];
        }
        return after ? track.getDuration() / timescale : found;
    }

    /** Index of the first sample that starts at or after t (the sample count when none does). */
    private static long sampleAt(Track track, double t) {
        long[] durations = track.getSampleDurations();
        double timescale = track.getTrackMetaData().getTimescale();
        long time = 0;
        for (int i = 0; i < durations.length; i++) {
            if (time >= t * timescale) {
                return i;
            }
            time += durations[i];
        }
        return durations.length;
    }
}
