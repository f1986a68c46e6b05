package com.garrania.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * Cuts a file into blocks for a block-wise upload. Blocks are named after the file's md5 and their
 * index, so a retry finds the blocks it made before.
 */
public class FileCutUtils {
	private final File cacheDir;
	private final List<File> fileList = new ArrayList<>();

	public FileCutUtils(String cachePath) {
		cacheDir = new File(cachePath);
		cacheDir.mkdirs();
	}

	/** Writes the blocks of source (blockSize bytes each, the last one shorter) into dir; returns how many. */
	public int getSplitFile(File source, String md5, long blockSize, File dir) throws IOException {
		fileList.clear();
		File outDir = dir != null ? dir : cacheDir;
		outDir.mkdirs();
		long length = source.length();
		int count = (int) ((length + blockSize - 1) / blockSize);
		RandomAccessFile in = new RandomAccessFile(source, "r");
		try {
			byte[] buf = new byte[64 * 1024];
			for (int i = 0; i < count; i++) {
				File block = new File(outDir, md5 + "_" + i);
				long size = Math.min(blockSize, length - i * blockSize);
				if (!block.exists() || block.length() != size) {
					in.seek(i * blockSize);
					FileOutputStream out = new FileOutputStream(block);
					try {
						long left = size;
						while (left > 0) {
							int n = in.read(buf, 0, (int) Math.min(buf.length, left));
							if (n < 0) {
								break;
							}
							out.write(buf, 0, n);
							left -= n;
						}
					} finally {
						out.close();
					}
				}
				fileList.add(block);
			}
		} finally {
			in.close();
		}
		return count;
	}

	/** The blocks made by the last getSplitFile, in order. */
	public List<File> getFileList() {
		return fileList;
	}
}
