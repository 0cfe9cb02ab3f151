/*
 * Wraps MediaRecorder for one recording at a time: ready builds a new recorder and file name,
 * start prepares and begins, and stop ends the recording and releases the recorder. ready must
 * come before start, because start uses the recorder ready made. The file from the last ready
 * stays available through getAudioFile until ready runs again, so the caller can send or delete
 * it.
 */
package com.dorrevex.library.chat.utils;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * Records voice messages with the microphone into AMR files in the app's "voice" folder.
 */
public class VoiceRecorder implements AudioRecorder {

    private final Context context;
    private MediaRecorder recorder;
    private File audioFile;

    public VoiceRecorder(Context context) {
        // The application context is kept when present, so the recorder does not hold on to an
        // activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public void ready() {
        audioFile = new File(getAudioFolderPath(), "voice_" + System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // MediaRecorder needs the source set before the output format, and the format before the
        // encoder and output file.
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(audioFile.getAbsolutePath());
    }

    @Override
    public void start() {
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // After a failed start the recorder is null, so stop returns at once and getAmplitude
            // gives 0.
            release();
        }
    }

    @Override
    public void stop() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stopped before any audio was taken: nothing usable was written
            deleteOldFile();
        }
        release();
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    @Override
    public File getAudioFile() {
        return audioFile;
    }

    @Override
    public void deleteOldFile() {
        if (audioFile != null && audioFile.exists()) {
            audioFile.delete();
        }
    }

    @Override
    public double getAmplitude() {
        return recorder == null ? 0 : recorder.getMaxAmplitude();
    }

    @Override
    public File getAudioFolderPath() {
        File folder = new File(context.getFilesDir(), "voice");
        folder.mkdirs();
        return folder;
    }
}
