package com.garrania;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.garrania.common.AndroidMethod;
import com.garrania.send.SelectTargetActivity;
import com.garrania.video.activity.VideoRecordActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/** A short video recorded from a chat room is compressed and sent; both members see it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = OfficeVideoTest.Codecs.class) // a phone; the record button is 1080 px wide
public class OfficeVideoTest extends MediaTestSupport {
	static final int FRAME = 64 * 1024;

	/**
	 * The phone's codecs (the host): Robolectric's codec, plus the graphics link of a decoder that
	 * renders into an encoder's input surface: each rendered frame enters the encoder, and the end of
	 * the stream is signalled to it.
	 */
	@Implements(MediaCodec.class)
	public static class Codecs extends ShadowMediaCodec {
		static final Map<Surface, MediaCodec> inputSurfaces = new HashMap<>();
		static Surface renderTarget;
		@RealObject
		private MediaCodec codec;

		@Implementation
		protected Surface createInputSurface() {
			Surface s = new Surface(new SurfaceTexture(false));
			inputSurfaces.put(s, codec);
			return s;
		}

		@Implementation
		protected void signalEndOfInputStream() {
			feed(codec, new byte[0], MediaCodec.BUFFER_FLAG_END_OF_STREAM);
		}

		@Override
		@Implementation
		protected void releaseOutputBuffer(int index, boolean render) {
			MediaCodec encoder = inputSurfaces.get(renderTarget);
			if (render && encoder != null && encoder != codec) {
				ByteBuffer b = codec.getOutputBuffer(index);
				byte[] frame = new byte[b.remaining()];
				b.get(frame);
				feed(encoder, frame, 0);
			}
			super.releaseOutputBuffer(index, render);
		}

		private static void feed(MediaCodec encoder, byte[] frame, int flags) {
			int i = encoder.dequeueInputBuffer(5_000_000);
			if (i < 0) {
				throw new IllegalStateException("the encoder took no input");
			}
			encoder.getInputBuffer(i).put(frame);
			encoder.queueInputBuffer(i, 0, frame.length, 0, flags);
		}
	}

	/** How many rows of the room show a video frame. */
	private static int videoRows(ChatActivity chat) {
		return rows(chat, v -> shows(v, R.id.rl_layout_video)).size();
	}

	@Test
	public void aRecordedVideoIsCompressedAndSentToBothMembers() throws Exception {
		grantAll();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the phone's H.264 decoder and encoder; the encoder's lower bit rate keeps half of each frame
		ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(FRAME, FRAME,
				new ShadowMediaCodec.CodecConfig.Codec() {
					public void process(ByteBuffer in, ByteBuffer out) {
						out.put(in);
					}

					public void onConfigured(MediaFormat format, Surface surface, android.media.MediaCrypto crypto, int flags) {
						Codecs.renderTarget = surface;
					}
				}));
		ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(FRAME, FRAME,
				(in, out) -> {
					in.limit(in.position() + in.remaining() / 2);
					out.put(in);
				}));

		ChatActivity chat = openSalesChat("101");
		tapShown(chat, R.id.chatting_biaoqing_btn1);
		SelectTargetActivity target = follow(chat, SelectTargetActivity.class);
		AppTestBase.sheet(target);
		tapShown(target, R.id.bt_takeVideo);
		VideoRecordActivity recorder = follow(target, VideoRecordActivity.class);
		// the display hands the preview its surface; the camera opens on it
		SurfaceView preview = recorder.findViewById(R.id.main_surface_view);
		for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(preview.getHolder());
		}

		View button = recorder.findViewById(R.id.main_press_control);
		float x = button.getWidth() / 2f;
		button.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, 10, 0));
		// the camera records 3 MiB of 720p H.264 (48 frames) into the recorder's file
		File recorded = new File(AndroidMethod.getPrivateDir2(), "hmc/shortVideo/temp.mp4");
		byte[] frames = new byte[48 * FRAME];
		for (int i = 0; i < frames.length; i++) {
			frames[i] = (byte) (i * 31 + i / FRAME);
		}
		java.nio.file.Files.write(recorded.toPath(), frames); // into the folder the app made

		DataSource source = DataSource.toDataSource(recorded.getAbsolutePath());
		MediaFormat track = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720);
		track.setLong(MediaFormat.KEY_DURATION, 3_000_000L);
		ShadowMediaExtractor.addTrack(source, track, frames);
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
		waitFor("three seconds of recording", () -> (int) ReflectionHelpers.getField(recorder, "mProgress") >= 25);
		button.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, 10, 0));

		waitFor("the compressed video's send page", () -> recorder.findViewById(R.id.rl_video).getVisibility() == View.VISIBLE);
		tapShown(recorder, R.id.ll_send);
		assertTrue(recorder.isFinishing());

		ByteArrayOutputStream compressed = new ByteArrayOutputStream();
		for (int i = 0; i < frames.length; i += FRAME) {
			compressed.write(frames, i, FRAME / 2);
		}
		// the room shows the new row (binding it starts its upload)
		waitFor("the stored video", () -> videoRows(chat) == 1 && storedNote("501", "video/") != null);
		JsonObject note = storedNote("501", "video/");
		assertArrayEquals(compressed.toByteArray(), backend.file(note.get("file").getAsString()));
		assertTrue(note.get("fileName").getAsString().matches("\\d+\\.mp4"));

		ChatActivity bobs = openSalesChat("102");
		waitFor("the video row in Bob's room", () -> videoRows(bobs) == 1);
	}

	@Test
	public void aPressWithNoStorageRecordsNothingAndTheScreenStays() throws Exception {
		grantAll();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED); // no storage to record to
		ChatActivity chat = openSalesChat("101");
		tapShown(chat, R.id.chatting_biaoqing_btn1);
		SelectTargetActivity target = follow(chat, SelectTargetActivity.class);
		AppTestBase.sheet(target);
		tapShown(target, R.id.bt_takeVideo);
		VideoRecordActivity recorder = follow(target, VideoRecordActivity.class);
		SurfaceView preview = recorder.findViewById(R.id.main_surface_view);
		for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(preview.getHolder());
		}

		View button = recorder.findViewById(R.id.main_press_control);
		float x = button.getWidth() / 2f;
		button.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, 10, 0));
		// nothing records, so no progress runs
		assertNotEquals(View.VISIBLE, recorder.findViewById(R.id.main_progress_bar).getVisibility());
		button.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, 10, 0));
		assertFalse(recorder.isFinishing());
		assertTrue(button.isShown());
	}
}
