package com.ixbedor.download;

import android.app.Activity;
import android.util.Log;

import com.ixbedor.util.GetTouchbaseFolderPath;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file over HTTP into the Touchbase folder first, then moves it under savingPath.
 */
public class TouchbaseDownloader {
	/** Reset at the start of each call, so a call returns true only when it got through the try block. */
	int success=0;
	public boolean downloadFile(String imgUrl,String imgFileName,String savingPath,Activity mActivity){
		success=0;
		try {
			URL url = new URL(imgUrl);
			File file = new File(savingPath);
			if(!file.exists()) {
				file.mkdirs(); // Returns false if the directory already exists
				final String chmodCommand =  "chmod u+rwx " + file;
				Runtime rt = Runtime.getRuntime();
				try {
					rt.exec(chmodCommand);
				} catch (IOException e) {
					Log.d("Testing1", "Permission Denied");
				}
			}

			File file1 = new File(file, imgFileName);
			// The canonical path check rejects names such as "../x" that resolve outside
			// savingPath, and the call then fails.
			if (!isWithin(file, file1)) {
				throw new IOException("Invalid file name: " + imgFileName);
			}
			// A file already in place is not fetched again, and the call still counts as a
			// success.
			if(!file1.exists()) {

				//Open a connection to that URL.
				HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
				InputStream inputStream = null;
				httpConn.setRequestMethod("GET");
				httpConn.connect();

				if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					inputStream = httpConn.getInputStream();
				}

				//Read bytes to the Buffer until there is nothing more to read(-1).
				File touchbaseFolder = new File(GetTouchbaseFolderPath.getFolderPath(mActivity));
				File file2 = new File(touchbaseFolder, imgFileName);
				// The same containment check for the staging folder, which also disconnects before
				// failing.
				if (!isWithin(touchbaseFolder, file2)) {
					httpConn.disconnect();
					throw new IOException("Invalid file name: " + imgFileName);
				}
				FileOutputStream fos = new FileOutputStream(file2);

				// 1024 * 1024 = 1,048,576 bytes read per call.
				int bufferSize = 1024 * 1024;
				byte[] buffer = new byte[bufferSize];
				int len = 0;
				try {
					while((len = inputStream.read(buffer)) != -1){
						fos.write(buffer, 0, len);
					}
				} finally {
					fos.close();
					httpConn.disconnect();
				}

				File destinationFile = new File(savingPath);

				if (!destinationFile.isDirectory()) {
					destinationFile.mkdirs();
				}
				
				// Download into the Touchbase folder first, then move into place; a failed move
				// fails the call.
				boolean moved = file2.renameTo(new File(destinationFile, imgFileName));
				file2.delete();
				if (!moved) {
					throw new IOException("Could not move " + imgFileName + " into " + savingPath);
				}
			}
			success=1;
		}

		catch (Exception e) {
			Log.d("Testing", "Error on TouchbaseDownloader.java : "+e.toString());
		}

		return success != 0;
	}

	/**
	 * True only when child resolves strictly below base. The trailing separator keeps "/a/b" from
	 * matching "/a/bc/x", and base itself is not within.
	 */
	private static boolean isWithin(File base, File child) throws IOException {
		String basePath = base.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return child.getCanonicalPath().startsWith(basePath);
	}
}
