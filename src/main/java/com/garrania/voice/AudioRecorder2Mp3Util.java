package com.garrania.voice;

import android.app.Activity;
import android.media.MediaRecorder;

import java.io.File;

/**
 * Records a voice message with MediaRecorder into the raw file, then moves it to the voice file
 * the chat sends. The sound is AAC (ADTS stream); the file keeps the name the caller gives it.
 */
public class AudioRecorder2Mp3Util {

	private String rawPath, mp3Path;
	private MediaRecorder recorder;

	public AudioRecorder2Mp3Util(Activity activity) {
	}

	public AudioRecorder2Mp3Util(Activity activity, String rawPath, String mp3Path) {
		this.rawPath = rawPath;
		this.mp3Path = mp3Path;
	}

	public boolean startRecording() {
		try {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setAudioSamplingRate(16000);
			recorder.setAudioEncodingBitRate(32000);
			recorder.setOutputFile(rawPath);
			recorder.prepare();
			recorder.start();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			close();
			return false;
		}
	}

	public boolean stopRecordingAndConvertFile() {
		if (recorder == null) return false;
		try {
			recorder.stop();
		} finally {
			close();
		}
		File mp3 = new File(mp3Path);
		mp3.delete();
		return new File(rawPath).renameTo(mp3);
	}

	/** 1: the raw recording, 2: the voice file, 3: both. */
	public void cleanFile(int which) {
		if ((which & 1) != 0 && rawPath != null) new File(rawPath).delete();
		if ((which & 2) != 0 && mp3Path != null) new File(mp3Path).delete();
	}

	public void close() {
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
	}
}
