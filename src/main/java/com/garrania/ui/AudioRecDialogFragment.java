/*
 * Records microphone audio to a fixed file in the app's private directory, lets the user replay it
 * and hands the result to the host activity. onCreateDialog builds the view and the file path.
 * onResume starts recording and rewires the negative button, and onDestroyView releases the
 * recorder and player. The negative button works in two presses: the first stops recording,
 * relabels the button "Send" and enables play; the second calls onDialogSendClick and closes the
 * dialog. One Chronometer is shared, restarted from zero by recording and by each playback.
 */
package com.garrania.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;

import com.garrania.R;
import com.garrania.common.AndroidMethod;

import java.io.IOException;

public class AudioRecDialogFragment extends DialogFragment {

    /**
     * MIME type matching the THREE_GPP output format that startRecording writes.
     */
    public static final String MIME_TYPE = "video/3gpp";

    private static final String TAG = "AudioRecDialogFragment";

    /* The activity that creates an instance of this dialog fragment must
     * implement this interface in order to receive event callbacks.
     * Each method passes the DialogFragment in case the host needs to query it. */
    public interface AudioRecDialogListener {
        /**
         * Called only on the second press of the negative button, after recording has stopped; the
         * host can read the file path through getOutputFile.
         */
        void onDialogSendClick(DialogFragment dialog);
    }

    // Use this instance of the interface to deliver action events
    private AudioRecDialogListener mListener;

    private MediaRecorder mRecorder = null;
    private MediaPlayer mPlayer = null;
    private String outputFile = null;
    private boolean mStartRecording = true;
    private boolean mStartPlaying = true;
    /**
     * False while recording and true after the first negative press; onResume reads it so it never
     * starts a new recording over a finished one.
     */
    private boolean mStoppedRecording = false;
    private ImageButton play;
    private ImageButton stop;
    private Chronometer mTimer;

    /* Override the Fragment.onAttach() method to instantiate the AudioRecDialogListener */
    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the AudioRecDialogListener so we can send events to the host
            mListener = (AudioRecDialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement AudioRecDialogListener");
        }
    }

    /**
     * Needs onCreateDialog to have run, since that sets outputFile and mTimer. The setters keep
     * the order MediaRecorder requires: source, then output format, then file and encoder, then
     * prepare, then start.
     */
    private void startRecording() {
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mRecorder.setOutputFile(outputFile);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        try {
            mRecorder.prepare();
        } catch (IOException e) {
        }

        mRecorder.start();
        // Resetting the base to now makes the timer count from zero.
        mTimer.setBase(SystemClock.elapsedRealtime());
        mTimer.start();
    }

    public String getOutputFile() {
        return outputFile;
    }

    public void setOutputFile(String outputFile) {
        this.outputFile = outputFile;
    }

    /**
     * With no recorder it only stops the timer, so the cancel button can call it after recording
     * has already ended.
     */
    private void stopRecording() {
        if (mRecorder != null){
            mRecorder.stop();
            mRecorder.release();
            mRecorder = null;
        }
        mTimer.stop();
    }

    /**
     * Swaps play for stop so only one of them shows; each press builds a new player over the same
     * file.
     */
    private void startPlaying() {
        play.setVisibility(View.INVISIBLE);
        stop.setVisibility(View.VISIBLE);
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(outputFile);
            mPlayer.prepare();
            mPlayer.start();
            mTimer.setBase(SystemClock.elapsedRealtime());
            mTimer.start();
        } catch (IOException e) {
        }
    }

    /**
     * Also called from the cancel button when nothing is playing; then it only resets the buttons
     * and stops the timer.
     */
    private void stopPlaying() {
        stop.setVisibility(View.INVISIBLE);
        play.setVisibility(View.VISIBLE);
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        mTimer.stop();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View dialogView = getActivity().getLayoutInflater().
                inflate(R.layout.dialog_audio_rec, null);

        play = (ImageButton) dialogView.findViewById(R.id.imageButtonPlay);
        // Play stays disabled until recording has stopped, so playback never opens a file that is
        // still being written.
        play.setEnabled(false);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPlaying();
            }
        });

        stop = (ImageButton) dialogView.findViewById(R.id.imageButtonPause);
        stop.setVisibility(View.INVISIBLE);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPlaying();
            }
        });

        mTimer = (Chronometer) dialogView.findViewById(R.id.timer1);

        // Every dialog writes to this same path.
        outputFile = AndroidMethod.getPrivateDir(getContext()).getAbsolutePath()
                + "/workflowplus.3gp";


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.dialog_recorder)
                .setView(dialogView)
                .setNegativeButton(R.string.stop_record, null)
                .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int id){
                        stopRecording();
                        stopPlaying();
                    }
                });

        return builder.create();
    }

    @Override
    public void onResume() {
        super.onResume();
        // DialogFragment shows its dialog in onStart, so by onResume the buttons exist and
        // getButton returns them.
        final AlertDialog alertDialog = (AlertDialog)getDialog();
        final Button okButton = alertDialog.getButton(Dialog.BUTTON_NEGATIVE);
        // Setting the listener on the Button view replaces AlertDialog's own handler, so the
        // dialog stays open after the first press.
        okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mStoppedRecording) {
                            // Send the recording event back to the host activity
                            mListener.onDialogSendClick(AudioRecDialogFragment.this);
                            alertDialog.cancel();
                        }
                        else {
                            stopRecording();
                            okButton.setText("Send");
                            play.setEnabled(true);
                        }
                        // Toggled after either branch, so presses alternate between stop and send.
                        mStoppedRecording = !mStoppedRecording;
                    }
       } );
        // Skips starting when resuming during a recording, because mRecorder is set, or after
        // recording was stopped.
        if (mRecorder == null && !mStoppedRecording) {
            startRecording();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases whatever is still open when the view is torn down; the recorder is released
        // here without a stop call.
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }

        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
