package com.evvalia.water.utils.mp4parser;

import com.coremedia.iso.boxes.Container;
import com.coremedia.iso.boxes.EditListBox;
import com.coremedia.iso.boxes.MovieBox;
import com.coremedia.iso.boxes.TrackBox;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultFragmenterImpl;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.util.Path;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Rebuilds MP4 files with isoparser, keeping only some of their tracks.
 */
public class Mp4ParseUtil {

    /**
     * Writes src to dest with only its sound and video tracks.
     */
    public static void justSounAndVide(String src, String dest) throws IOException {
        copyTracks(src, dest, Arrays.asList("soun", "vide"));
    }

    /**
     * Writes src to dest with only its video track(s).
     */
    public static void splitMp4(String src, String dest) throws IOException {
        copyTracks(src, dest, Arrays.asList("vide"));
    }

    private static void copyTracks(String src, String dest, List<String> handlers) throws IOException {
        Movie source = MovieCreator.build(src);
        try {
            Movie result = new Movie();
            for (Track track : source.getTracks()) {
                if (handlers.contains(track.getHandler())) {
                    result.addTrack(track);
                }
            }
            Container out = new Builder().build(result);
            FileOutputStream fos = new FileOutputStream(dest);
            try {
                out.writeContainer(fos.getChannel());
            } finally {
                fos.close();
            }
        } finally {
            for (Track track : source.getTracks()) {
                track.close();
            }
        }
    }

    /**
     * DefaultMp4Builder with the slips of isoparser 1.1.22 mended: its default fragmenter gives a
     * video with a single key frame no chunks at all, and edit lists (which most MP4s carry) get
     * their durations in the wrong timescale once the tracks' timescales differ (sound and video).
     */
    private static class Builder extends DefaultMp4Builder {

        Builder() {
            setFragmenter(new DefaultFragmenterImpl(2));
        }

        // Milliseconds, as ffmpeg writes it; the 32-bit durations cannot overflow.
        @Override
        public long getTimescale(Movie movie) {
            return 1000;
        }

        @Override
        protected MovieBox createMovieBox(Movie movie, Map<Track, int[]> chunks) {
            MovieBox moov = super.createMovieBox(movie, chunks);
            long movieDuration = 0;
            for (TrackBox trak : moov.getBoxes(TrackBox.class)) {
                Track track = movie.getTrackByTrackId(trak.getTrackHeaderBox().getTrackId());
                EditListBox elst = Path.getPath(trak, "edts/elst");
                if (elst != null) {
                    long duration = 0;
                    for (int i = 0; i < elst.getEntries().size(); i++) {
                        EditListBox.Entry entry = elst.getEntries().get(i);
                        entry.setSegmentDuration(Math.round(track.getEdits().get(i).getSegmentDuration() * 1000));
                        duration += entry.getSegmentDuration();
                    }
                    trak.getTrackHeaderBox().setDuration(duration);
                }
                movieDuration = Math.max(movieDuration, trak.getTrackHeaderBox().getDuration());
            }
            moov.getMovieHeaderBox().setDuration(movieDuration);
            return moov;
        }
    }
}
