/*
 * Turns touches on the voice button into recording steps of the AudioRecorder given to
 * setAudioRecord. That recorder must be set before the first press, since the listener calls it
 * without a check. Down readies and starts recording, move only updates the hint, and up or cancel
 * stops recording, then either passes the file to the RecordListener or deletes it.
 */
package com.dorrevex.library.chat.utils;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevex.library.chat.R;

import java.io.File;

/**
 * The press-and-hold voice button of the voice panel: pressing records, releasing on the button
 * hands the file to the listener, releasing outside it (or a cancelled touch) drops the recording.
 */
public class VoiceUtils {

    private final TextView stateText;
    private AudioRecorder audioRecorder;
    private RecordListener recordListener;

    public VoiceUtils(LinearLayout voiceContainer) {
        View stateButton = voiceContainer.findViewById(R.id.chat_input_voice_state);
        stateText = (TextView) voiceContainer.findViewById(R.id.chat_input_voice_text);
        stateButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Inside means within the button's own bounds in view coordinates; it is computed
                // for every event, so the position at release decides the outcome.
                boolean inside = event.getX() >= 0 && event.getY() >= 0
                        && event.getX() <= v.getWidth() && event.getY() <= v.getHeight();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setPressed(true);
                        stateText.setText(R.string.chat_voice_release_to_send);
                        audioRecorder.ready();
                        audioRecorder.start();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        stateText.setText(inside ? R.string.chat_voice_release_to_send
                                : R.string.chat_voice_release_to_cancel);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.setPressed(false);
                        stateText.setText(R.string.chat_voice_hold_to_talk);
                        audioRecorder.stop();
                        File audio = audioRecorder.getAudioFile();
                        // The file is kept only on a release inside the button with a non-empty
                        // file; a release at y = -30, a cancel or an empty file deletes it. With
                        // no listener set, a kept file is neither passed on nor deleted.
                        if (event.getAction() == MotionEvent.ACTION_UP && inside
                                && audio != null && audio.length() > 0) {
                            if (recordListener != null) {
                                recordListener.recordEnd(audio);
                            }
                        } else {
                            audioRecorder.deleteOldFile();
                        }
                        break;
                    default:
                        break;
                }
                // Returning true claims the gesture, so move and up events keep coming to this
                // listener.
                return true;
            }
        });
    }

    public void setAudioRecord(AudioRecorder audioRecorder) {
        this.audioRecorder = audioRecorder;
    }

    public void setRecordListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

    public interface RecordListener {
        void recordEnd(File audio);
    }
}
