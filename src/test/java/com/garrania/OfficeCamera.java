package com.garrania;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.Image;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.UseCase;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.Executor;

/**
 * The phone's camera, the host of the photo screens: CameraX finds a camera and its capture hands
 * over the JPEG the sensor took; the old camera API's capture hands over the same JPEG. Everything
 * after the capture is the app's own code.
 */
final class OfficeCamera {
	/** The picture the camera takes: a solid 640x480 frame, as a JPEG. */
	static byte[] jpeg(int color) {
		Bitmap b = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		new Canvas(b).drawColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	static byte[] frame = jpeg(0xff3366cc);

	/** The device has its cameras: the provider is ready and binding the use cases opens it. */
	@Implements(ProcessCameraProvider.class)
	public static class Provider {
		@Implementation
		protected static ListenableFuture<ProcessCameraProvider> getInstance(android.content.Context context) {
			ProcessCameraProvider p = ReflectionHelpers.callConstructor(ProcessCameraProvider.class,
					ReflectionHelpers.ClassParameter.from(androidx.camera.lifecycle.LifecycleCameraProviderImpl.class, null));
			return CallbackToFutureAdapter.getFuture(c -> c.set(p));
		}

		@Implementation
		protected boolean hasCamera(CameraSelector selector) {
			return true;
		}

		@Implementation
		protected void unbindAll() {
		}

		@Implementation
		protected androidx.camera.core.Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
			return null;
		}
	}

	/** A capture: the camera hands the JPEG it took to the caller's callback on the caller's executor. */
	@Implements(ImageCapture.class)
	public static class Capture {
		@Implementation
		protected void takePicture(Executor executor, ImageCapture.OnImageCapturedCallback callback) {
			executor.execute(() -> callback.onCaptureSuccess(proxy(frame)));
		}
	}

	/** The old camera API's capture hands the same JPEG to the picture callback. */
	@Implements(Camera.class)
	public static class OldCamera extends ShadowCamera {
		@RealObject
		private Camera camera;

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			if (shutter != null) {
				shutter.onShutter();
			}
			jpeg.onPictureTaken(frame, camera);
		}
	}

	private static ImageProxy proxy(byte[] bytes) {
		Image.Plane plane = new Image.Plane() {
			public int getRowStride() { return 0; }
			public int getPixelStride() { return 0; }
			public ByteBuffer getBuffer() { return ByteBuffer.wrap(bytes); }
		};
		Image image = new Image() {
			public int getFormat() { return android.graphics.ImageFormat.JPEG; }
			public int getWidth() { return 640; }
			public int getHeight() { return 480; }
			public long getTimestamp() { return 0; }
			public int getTransform() { return 0; }
			public int getScalingMode() { return 0; }
			public Plane[] getPlanes() { return new Plane[]{plane}; }
			public void close() { }
		};
		return new ImageProxy() {
			public void close() { }
			public Rect getCropRect() { return new Rect(0, 0, 640, 480); }
			public void setCropRect(Rect rect) { }
			public int getFormat() { return image.getFormat(); }
			public int getHeight() { return 480; }
			public int getWidth() { return 640; }
			public PlaneProxy[] getPlanes() { return new PlaneProxy[0]; }
			public ImageInfo getImageInfo() { return null; }
			public Image getImage() { return image; }
		};
	}
}
