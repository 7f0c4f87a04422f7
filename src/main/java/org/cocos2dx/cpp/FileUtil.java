/*
 * Static file helpers: they give the shared pictures directory, create directories, copy files
 * from disk or from app assets, and ask the media scanner to index a saved image. updateGallery
 * needs setContext to have been called first; both copy methods only print IO errors, so callers
 * cannot tell success from failure.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.res.AssetManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;

public class FileUtil {
	/**
	 * Shared by all calls; it stays null until setContext runs, and updateGallery does nothing
	 * while it is null.
	 */
	private static Activity mActivity = null;
	
	public static void setContext(Activity activity) {
		mActivity = activity;
	}
	
    /**
     * path取得
     * @return path
     */
    public static String getExternalStorageDirectory() {
        // Returns the path of the public pictures directory, not the storage root.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
    }
	
	public static void mkdirs(String filepath) {
		final File file = new File(filepath);
		// An existing path is left untouched.
		if (!file.exists()) {
			file.mkdirs();
		}
	}

    /**
     * 保存した画像をギャラリーにアップデートかける
     * @param filepath path含んだファイル名、filenameであること
     */
    public static void updateGallery(String filepath) {
    	if (mActivity != null) {
    		final String[] paths = { filepath };
    		// Every scanned file is announced as PNG, whatever its extension.
    		final String[] mimeTypes = { "image/png" };
    		MediaScannerConnection.scanFile(mActivity.getApplicationContext(),
    				paths,
    				mimeTypes,
    				new MediaScannerConnection.OnScanCompletedListener() {

						@Override
						public void onScanCompleted(String src, Uri uri) {
							// Runs when the asynchronous scan finishes; it only logs the scanned
							// path and the content URI.
							Log.d("スキャンしたファイルのパス", "-> path="+ src);
							Log.d("ContentProviderのURI",   "-> uri="+ uri);
						}
    				}
    		);
    	}
    }
	
	/**
	 * コピー
	 */
	public static void copy(String src, String dest) {
		FileChannel in = null;
		FileChannel out = null;
		try {
			in = new FileInputStream(src).getChannel();
			out = new FileOutputStream(dest).getChannel();
			// Copies the whole source in one channel transfer; the output stream has already
			// created or truncated the destination.
			in.transferTo(0, in.size(), out);
			
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {}
			}
		}
	}
	
	/**
	 *　assetからコピー 
	 */
	public static void copy(final String src, final String dest, final AssetManager am) {
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = am.open(src);
			fos = new FileOutputStream(dest);
			byte[] buf = new byte[1024];
			int len;
			// Reads 1024-byte chunks until read returns -1, so a 2500-byte asset is written as
			// 1024, 1024 and 452 bytes.
			while (0 <= (len = is.read(buf))) {
				fos.write(buf, 0, len);
			}
            
		} catch (IOException e) {
			e.printStackTrace();
			
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {}
			}
		}
	}
}
