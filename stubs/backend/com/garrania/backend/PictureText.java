// Stand-in server's OCR (ocrToText): the text of a stored picture, read by Tesseract (the bytedeco
// build, natives for x86 and Arm) with the English data that Tess4J's jar ships.
package com.garrania.backend;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.leptonica.PIX;
import org.bytedeco.tesseract.TessBaseAPI;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.bytedeco.leptonica.global.leptonica.pixDestroy;
import static org.bytedeco.leptonica.global.leptonica.pixReadMem;

class PictureText {
	private static Path data;

	/** The picture's text, or null when the bytes are no picture. */
	static synchronized String read(byte[] picture) {
		if (data == null) {
			try (InputStream in = PictureText.class.getResourceAsStream("/tessdata/eng.traineddata")) {
				data = Files.createTempDirectory("tessdata");
				Files.copy(in, data.resolve("eng.traineddata"));
			} catch (java.io.IOException e) {
				throw new java.io.UncheckedIOException(e);
			}
		}
		PIX pix = pixReadMem(picture, picture.length);
		if (pix == null) {
			return null;
		}
		TessBaseAPI api = new TessBaseAPI();
		try {
			if (api.Init(data.toString(), "eng") != 0) {
				throw new IllegalStateException("no OCR data");
			}
			api.SetImage(pix);
			BytePointer text = api.GetUTF8Text();
			String s = text.getString();
			text.deallocate();
			return s;
		} finally {
			api.End();
			pixDestroy(pix);
		}
	}
}
