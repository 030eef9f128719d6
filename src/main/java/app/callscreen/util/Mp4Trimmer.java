/*
 * Cuts a time range out of an MP4 file with mp4parser and writes the result, holding only video
 * tracks, to a new file. trim first moves the start and end to sync samples of the track that has
 * them, using findSyncTime, then turns those times into sample numbers per track and rebuilds the
 * movie from cropped tracks. The whole trim holds the class lock, so calls run one at a time.
 */
package app.callscreen.util;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class Mp4Trimmer {
    // Returns the sync sample time next to timeSeconds: the one after it when findNext, else the one before it.
    private static double findSyncTime(Track track, double timeSeconds, boolean findNext) {
        // One slot per sync sample, filled with that sample's start time in seconds.
        double[] sampleStartTime = new double[track.getSyncSamples().length];
        double currentTime = 0.0;
        long currentSample = 0;
        for (int i = 0; i < track.getSampleDurations().length; i++) {
            long delta = track.getSampleDurations()[i];
            // Samples are counted from 1 before the lookup, matching the 1-based numbers in the
            // sync sample table.
            currentSample++;
            if (Arrays.binarySearch(track.getSyncSamples(), currentSample) >= 0) {
                sampleStartTime[Arrays.binarySearch(track.getSyncSamples(), currentSample)] = currentTime;
            }
            currentTime += ((double) delta) / ((double) track.getTrackMetaData().getTimescale());
        }
        double previousSample = 0.0;
        // Example with sync starts 0, 2 and 4 s: timeSeconds 3 gives 4 when findNext, else 2;
        // timeSeconds 5 passes every entry and returns 4 either way.
        for (double d : sampleStartTime) {
            if (d > timeSeconds) {
                return findNext ? d : previousSample;
            }
            previousSample = d;
        }
        return sampleStartTime[sampleStartTime.length - 1];
    }

    public static void trim(String inputFile, String outputFile, long start, long end) throws IOException {
        synchronized (Mp4Trimmer.class) {
            // start and end are compared below with sample times in seconds, so they are taken as
            // seconds.
            double start1 = start;
            double end1 = end;
            Movie movie = MovieCreator.build(inputFile);
            List<Track> tracks = movie.getTracks();
            // The tracks stay in the local list while the movie is refilled from scratch below.
            movie.setTracks(new LinkedList());
            double startTime = start1;
            double endTime = end1;
            boolean timeCorrected = false;
            Iterator it = tracks.iterator();
            while (it.hasNext()) {
                Track track = (Track) it.next();
                // Only a track with a sync sample table moves the times, and a second such track
                // throws instead of moving them again.
                if (!(track.getSyncSamples() == null || track.getSyncSamples().length <= 0)) {
                    if (timeCorrected) {
                        throw new RuntimeException("The startTime has already been corrected by another track with SyncSample. Not Supported.");
                    }
                    startTime = findSyncTime(track, start1, false);
                    // An end of 0 stays 0, so the cut still runs to the end of the track.
                    endTime = end1 == 0.0 ? 0.0 : findSyncTime(track, end1, true);
                    timeCorrected = true;
                }
            }
            Iterator it2 = tracks.iterator();
            while (it2.hasNext()) {
                Track track2 = (Track) it2.next();
                long currentSample = 0;
                double currentTime = 0.0;
                long startSample = -1;
                long endSample = -1;
                // Starting below 0 lets the sample at time 0 pass; later samples pass only if time
                // moved forward, so of samples sharing one start only the first counts.
                double previousTime = -1.0;
                for (int i = 0; i < track2.getSampleDurations().length; i++) {
                    long delta = track2.getSampleDurations()[i];
                    // startSample becomes the last sample starting at or before startTime. With
                    // 0.5 s samples, startTime 1.0 and endTime 2.0: startSample is 2, endSample is
                    // 4, and the crop holds samples 2 and 3, 1.0 to 2.0 s.
                    if (currentTime > previousTime && currentTime <= startTime) {
                        startSample = currentSample;
                    }
                    // endSample ends up as the last sample starting at or before endTime, or one
                    // past the last sample of all when endTime is 0: CroppedTrack leaves it out.
                    if (currentTime > previousTime && ((endTime > 0.0 && currentTime <= endTime) || endTime == 0.0)) {
                        endSample = endTime == 0.0 ? currentSample + 1 : currentSample;
                    }
                    previousTime = currentTime;
                    currentSample++;
                    currentTime += ((double) delta) / ((double) track2.getTrackMetaData().getTimescale());
                }
                // Only video tracks are added back, cropped to the sample range.
                if (track2.getHandler().equals("vide")) {
                    movie.addTrack(new AppendTrack(new CroppedTrack(track2, startSample, endSample)));
                }
            }
            File file = new File(outputFile);
            DefaultMp4Builder mp4Builder = new DefaultMp4Builder();
            Container build = mp4Builder.build(movie);
            File targetFile = new File(file.toString());
            // The parent folder is made before the stream opens, so an output path in a new folder
            // works.
            targetFile.getParentFile().mkdirs();
            FileOutputStream targetStream = new FileOutputStream(file);
            FileChannel channel = targetStream.getChannel();
            try {
                build.writeContainer(channel);
            } finally {
                // The channel is closed before the stream, also when writing throws.
                channel.close();
                targetStream.close();
            }
        }

    }
}
