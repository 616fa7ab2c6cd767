/*
 * Copies an app asset byte for byte into a file, overwriting any existing content.
 */
package com.brirevia.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtils {

	// copies an asset of the app into the given file
	public static void saveAsset2File(Context context, String assetName, File file) throws IOException {
		InputStream input = context.getAssets().open(assetName);
		OutputStream output = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((length = input.read(buffer)) > 0) {
				output.write(buffer, 0, length);
			}
		} finally {
			output.close();
			input.close();
		}
	}
}
