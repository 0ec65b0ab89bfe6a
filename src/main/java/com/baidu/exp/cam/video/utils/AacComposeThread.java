/*
 * Muxes a video's picture track with an audio source into a new MP4 on a background thread and
 * reports the outcome to a StatusListener. run parses inputPath, then takes each "vide" track and
 * the duration of the last one. It then adds sound in one of two ways. It either copies every
 * "soun" track of another MP4 as is, or parses audioPath as an AAC stream and crops it to the
 * video's duration. Last, it writes the assembled movie to outputPath. The listener must be set
 * before run, since run calls it unconditionally.
 */
package com.baidu.exp.cam.video.utils;

import com.baidu.common.klog.KLog;
import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

public class AacComposeThread extends NamedThread {

    private StatusListener listener;
    private String outputPath;
    private String inputPath;
    private String audioPath;
    /**
     * When true, audioPath is read as an MP4 container and its sound tracks are copied whole. When
     * false, it is read as an AAC stream and cropped.
     */
    private boolean copyAudioTracks = false;

    /**
     * Defaults to the cropping path, same as passing false to the five-argument constructor.
     */
    public AacComposeThread(StatusListener l, String output, String input, String audio) {
        this("ComposeAACToVideoThread");
        listener = l;
        outputPath = output;
        inputPath = input;
        audioPath = audio;
        copyAudioTracks = false;
    }

    public AacComposeThread(StatusListener l, String output, String input, String audio, boolean passthrough) {
        this("ComposeAACToVideoThread");
        listener = l;
        outputPath = output;
        inputPath = input;
        audioPath = audio;
        copyAudioTracks = passthrough;
    }

    /**
     * Shared by both public constructors so every instance gets the same thread name.
     */
    private AacComposeThread(String name) {
        super(name);
    }

    @Override
    public void run() {
        super.run();
        listener.onCancel(outputPath);
        long dbgTime = System.currentTimeMillis();
        KLog.logDebug("ComposeAACToVideoThread", "---- start compose ");
        try {
            // endSample stays -1 if no audio sample after the first starts within the video's
            // duration. startSample is only logged.
            long startSample = 0;
            long endSample = -1;
            long currTotalSampleCount = 0;
            Movie movie = new Movie();
            Movie video = null;
            try {
                // A parse failure here is reported and run returns before the closing log line.
                // Exceptions other than IOException fall to the outer catch instead.
                video = MovieCreator.build(inputPath);
            } catch (IOException e) {
                listener.onFailure(outputPath, e);
                e.printStackTrace();
            }
            if (video == null) {
                return;
            }

            double endTime = 0;
            for (Track track : video.getTracks()) {
                // endTime ends up as the duration in seconds of the last video track seen. For
                // example, a duration of 90000 at timescale 30000 gives 3.0.
                if (track.getHandler().equals("vide")) {
                    movie.addTrack(track);
                    endTime = (double) track.getDuration() / (double) track.getTrackMetaData().getTimescale();
                }
            }
            double startTime = 0;
            double lastTime = 0;
            KLog.logDebug("ComposeAACToVideoThread", "endTime = " + endTime);
            if (audioPath != null) {
                if (copyAudioTracks) {
                    // The passthrough branch reuses the video variable and adds sound tracks
                    // uncropped, so their length is not matched to endTime.
                    video = MovieCreator.build(audioPath);
                    for (Track track : video.getTracks()) {
                        if (track.getHandler().equals("soun")) {
                            movie.addTrack(track);
                        }
                    }
                } else {
                    Movie audio = new Movie();
                    // A single track is built from the file, so the loop below runs its body at
                    // most once.
                    audio.addTrack(new AACTrackImpl(new FileDataSourceImpl(audioPath)));
                    for (Track track : audio.getTracks()) {
                        if (track.getHandler().equals("soun")) {
                            // Find the last audio sample that still starts within the video's duration
                            for (int i = 0; i < track.getSampleDurations().length; i++) {
                                long delta = track.getSampleDurations()[i];
                                if (startTime > lastTime && startTime <= 0.001) {
                                    startSample = currTotalSampleCount;
                                }
                                // startTime is the start of sample i in seconds and lastTime that
                                // of the previous sample. Sample 0 never qualifies, since both are
                                // 0. With 1024-sample frames at timescale 44100 (about 0.0232 s
                                // each) and endTime 1.0, sample 43 starts at 0.998 s and sample 44
                                // at 1.021 s, so endSample is 43.
                                if (startTime > lastTime && startTime <= endTime) {
                                    endSample = currTotalSampleCount;
                                }
                                currTotalSampleCount++;
                                lastTime = startTime;
                                startTime += (double) delta / (double) track.getTrackMetaData().getTimescale();
                            }
                            KLog.logDebug("ComposeAACToVideoThread", "startSample = " + startSample + "; endSample = " + endSample);
                            // Cropping at endSample drops the audio samples that start after the
                            // video ends.
                            movie.addTrack(new CroppedTrack(track, 0, endSample));
                        }
                    }
                }
            } else {
                KLog.logDebug("ComposeAACToVideoThread", "---- out put without sound ");
            }

            // The whole container is built in memory from the collected tracks, then written
            // through a channel on the output file.
            Container out = new DefaultMp4Builder().build(movie);
            FileChannel fc = new RandomAccessFile(String.format(outputPath), "rw").getChannel();
            out.writeContainer(fc);
            fc.close();
            // Success is reported with 100 first, then a progress value of 1.
            listener.onSuccess(outputPath, 100);
            listener.onProgress(outputPath, 1);

        } catch (Exception e) {
            // Failures from the passthrough parse, AAC parsing, building or writing all end here
            // and are reported with outputPath.
            listener.onFailure(outputPath, e);
            KLog.logErrorMessage("ComposeAACToVideoThread", "error: " + e.getMessage());
        }
        // The elapsed time is integer division, so it is whole seconds rounded down.
        KLog.logDebug("ComposeAACToVideoThread", "---- end Compose at secs = " + ((System.currentTimeMillis() - dbgTime) / 1000));
    }
}
