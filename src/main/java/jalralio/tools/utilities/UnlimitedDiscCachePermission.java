/*
 * A Universal Image Loader disk cache that works like BaseDiskCache but, after each successful
 * save, makes the cached file readable by every user on the device rather than only its owner.
 * Both save overloads follow this pattern, and the constructors only forward their arguments to
 * the parent.
 */
package jalralio.tools.utilities;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.impl.BaseDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class UnlimitedDiscCachePermission extends BaseDiskCache {
	
	public UnlimitedDiscCachePermission(File cacheDir) {
		super(cacheDir);
	}

	public UnlimitedDiscCachePermission(File cacheDir, File reserveCacheDir) {
		super(cacheDir, reserveCacheDir);
	}

	public UnlimitedDiscCachePermission(File cacheDir, File reserveCacheDir, FileNameGenerator fileNameGenerator) {
		super(cacheDir, reserveCacheDir, fileNameGenerator);
	}

	@Override
	public boolean save(String imageUri, InputStream imageStream, IoUtils.CopyListener listener) throws IOException {
	
		boolean ret = super.save(imageUri, imageStream, listener);
		// setReadable(true, false) turns off owner-only reading, and it is applied only when the
		// parent save reports success.
		if(ret == true)
			getFile(imageUri).setReadable(true, false);
			
		return ret;
	}

	@Override
	public boolean save(String imageUri, Bitmap bitmap) throws IOException {
		
		boolean ret = super.save(imageUri, bitmap);
		if(ret == true)
			getFile(imageUri).setReadable(true, false);
		
		return ret;
	}
}
