/*
 * Saves bitmaps to a shared disk cache, decodes image files at a reduced size, and tints, crops,
 * rounds, joins, copies and deletes images, all through static methods and static state.
 * initImageDirectories must run first: it sets cachePath and imagePath and creates the
 * LruDiskCache that saveBitmapToCache, getCachedFile and getCachedFilePath all read. A file is
 * typically decoded by decodeScaledBitmap (sampled decode plus EXIF rotation) and then stored by
 * saveBitmapWithQuality, which recompresses the bitmap and returns the path of the cached file.
 */
package com.taltedex.calendar.weather.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.os.Environment;

import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

	/**
	 * Created by initImageDirectories. While it is null, saves return null. The getCached methods
	 * dereference it without a check, so they need it set.
	 */
	private static LruDiskCache diskCache;
	public static String cachePath;
	public static String imagePath;
	/**
	 * Passed to the LruDiskCache constructor in initImageDirectories as its version argument.
	 */
	public final static int cacheAppVersion = 20;
	/**
	 * Passed to the LruDiskCache constructor as its size argument.
	 */
	public final static Long cacheSizeLimit = 0L;


	/**
	 * This and the three wrappers below always use JPEG. The versions without a key get a
	 * generated time-based key, and the versions without a quality use 100.
	 */
	public static String saveBitmap(Context context, Bitmap bitmap){
		return saveBitmapToCache(context, null, bitmap, 100, CompressFormat.JPEG);
	}
	
	public static String saveBitmapWithQuality(Context context, Bitmap bitmap, int quality){
		return saveBitmapToCache(context, null, bitmap, quality,  CompressFormat.JPEG);
	}
	
	public static String saveBitmapWithKey(Context context, String key, Bitmap bitmap){
		return saveBitmapToCache(context, key, bitmap, 100, CompressFormat.JPEG);
	}

	public static String saveBitmapWithKeyAndQuality(Context context, String key, Bitmap bitmap, int quality){
		return saveBitmapToCache(context, key, bitmap, quality, CompressFormat.JPEG);
	}

	/**
	 * Returns the cached file's path. It returns null when the bitmap is null or recycled, when
	 * the cache is not created, or when encoding or saving throws IOException or OutOfMemoryError.
	 */
	public static String saveBitmapToCache(Context context, String key, Bitmap bitmap, int quality, CompressFormat format) {
		String triggerNameString = null;
		if (null != bitmap && !bitmap.isRecycled()) {
			if (key == null) {
				// The key is the caller context's class name, then "share_", then the current
				// millis. Two saves from the same class within one millisecond therefore get the
				// same key.
				key = context.getClass().getName() + "share_" + System.currentTimeMillis();
			}
			if (diskCache != null) {
				try {
					// Round-trips through an encode and decode, so the stored pixels carry the
					// chosen format's and quality's loss. Only the local variable is reassigned;
					// the caller's bitmap is not recycled here.
					bitmap = recompressBitmap(bitmap, quality, format);
					diskCache.save(key, bitmap);
					// The path is read back from the cache rather than built from the key, so it
					// matches the cache's own file naming.
					triggerNameString = getCachedFilePath(key);
				} catch (IOException | OutOfMemoryError e) {
					e.printStackTrace();
					triggerNameString = null;
				}
			}
		} else {

			triggerNameString = null;
		}
		return triggerNameString;
	}

	/**
	 * Replaces the RGB of every pixel whose value is not 0 with tintColor's RGB, keeping each
	 * pixel's own alpha, so the shape and soft edges survive. The tint's alpha is ignored. A
	 * mutable input is changed in place and returned; an immutable one is first copied to a
	 * mutable bitmap. Null input gives null.
	 */
	public static Bitmap tintBitmap(Bitmap inBitmap, int tintColor) {
		if (inBitmap == null) {
			return null;
		}
		if (!inBitmap.isMutable()) {
			// getConfig() can be null for some bitmap formats, so ARGB_8888 is the fallback for
			// the copy.
			if (inBitmap.getConfig() != null) {
				inBitmap = inBitmap.copy(inBitmap.getConfig(), true);
			} else {
				inBitmap = inBitmap.copy(Config.ARGB_8888, true);
			}

		}
		
		int width = inBitmap.getWidth();
		int height = inBitmap.getHeight();
		int newR = Color.red(tintColor);
		int newG = Color.green(tintColor);
		int newB = Color.blue(tintColor);
		
		for (int i = 0; i < width; i++) {
			for(int j = 0; j < height; j++){
				int oldColor = inBitmap.getPixel(i, j);
				// Only the exact value 0 (transparent black) is skipped. For example, tint
				// 0xFF2196F3 on pixel 0x80FFFFFF gives 0x802196F3.
				if(oldColor != 0){
					int alpha = Color.alpha(oldColor);
					
					int newColor = Color.argb(alpha, newR, newG, newB);
					inBitmap.setPixel(i, j, newColor);
				}
			}
		}
		return inBitmap;
	}
	
	/**
	 * Encodes as JPEG and lowers the quality in steps of 10 until the encoded size in whole KB is
	 * at most maxSize or quality 0 has been tried, then decodes those bytes into a new bitmap.
	 * Quality drops only after each compress, so when 100 is too large the first loop pass encodes
	 * at 100 again and the second at 90.
	 */
	public static Bitmap compressBitmapToMaxSize(Bitmap bitmap, int maxSize) {
		int quality = 100;
		Bitmap rs = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(CompressFormat.JPEG, quality, baos);
		// Integer division truncates the size, so an encoding of 200.9 KB passes a maxSize of 200.
		while (baos.toByteArray().length / 1024 > maxSize && quality >= 0) {
			baos.reset();
			bitmap.compress(CompressFormat.JPEG, quality, baos);
			quality -= 10;
		}
		ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
		rs = BitmapFactory.decodeStream(bais, null, null);
		return rs;
	}
	
	/**
	 * Returns a new bitmap showing the given format's and quality's compression loss, or null when
	 * compress reports failure. The input bitmap is left as it is.
	 */
	public static Bitmap recompressBitmap(Bitmap bitmap, int quality, CompressFormat format) {
		Bitmap rs = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if (bitmap.compress(format, quality , baos)) {
			ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
			rs = BitmapFactory.decodeStream(bais);
		}
		return rs;
	}

	/**
	 * 压缩文件
	 * @param context
	 * @param sourcePath
	 * @return
	 * @throws Exception
	 */
	public static String compressImageFile(Context context, String sourcePath) throws Exception{

		// Fixed quality 50. The result is a cache path, or null.
		return compressImageFileWithQuality(context, sourcePath, 50);
	}

	/**
	 * Decodes the file at roughly screen-sized pixel count with EXIF rotation applied, then stores
	 * it in the disk cache under a generated key. Returns null when decoding gives no bitmap.
	 */
	public static String compressImageFileWithQuality(Context context, String sourcePath, int quality) throws Exception {

		Bitmap bitmap = decodeScaledBitmap(context, sourcePath);

		String cachePath = null;
		if(bitmap != null){
			cachePath = saveBitmapWithQuality(context, bitmap, quality);
		}

		return cachePath;
	}



	/**
	 * A value of -1 disables either limit. lowerBound is the smallest factor f with w*h/f² ≤
	 * maxNumOfPixels. upperBound is the largest factor that keeps both sides at least
	 * minSideLength, or 128 when that limit is disabled. The larger bound wins when they don't
	 * overlap.
	 */
	private static int computeInitialSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;

		//这是根据最大像素值的计算方法，得到的sampleSize最接近maxNumOfPixels
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w
				* h / maxNumOfPixels));

		//这是根据最小边的像素值计算方法，得到的sampleSize最接近minSideLength
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w
				/ minSideLength), Math.floor(h / minSideLength));

		//取计算结果大的那一个
		if (upperBound < lowerBound) {
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		}

		// Both limits at -1 reach this branch only after 128 ≥ 1, and give 1.
		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}

	/**
	 * 求出image适合的sampleSize,不大于8时是2^n值,否则是8的倍数
	 * 
	 * @param options
	 * @param minSideLength -1表示meaningless
	 * @param maxNumOfPixels -1表示meaningless
	 * 
	 * @return
	 */
	public static int calculateSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		// Example: 4000x3000 with maxNumOfPixels 1080*1920 = 2073600 gives
		// ceil(sqrt(12000000/2073600)) = ceil(2.41) = 3. upperBound is 128, so the initial size is
		// 3, which is then rounded to 4, and the decode comes out at 1000x750.
		int initialSize = computeInitialSampleSize(options, minSideLength,
				maxNumOfPixels);

		//不大于8时sampleSize取2^m,否则向上取8的倍数
		int roundedSize;
		// Values up to 8 round up to a power of two (3→4, 5→8). Larger values round up to a
		// multiple of 8 (9→16, 17→24).
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}

		return roundedSize;
	}
	
	/**
	 * 复制文件
	 * oldPath
	 * newPath 
	 * name
	 */
	public static boolean copyFile(String oldPath, String newPath, String name) {
		// Copies oldPath to newPath/name through a 1 KB buffer, adding the slash if newPath lacks
		// one. An existing target file is overwritten. Returns true on success, and false after
		// any Exception or OutOfMemoryError, which is only logged.
		FileInputStream inStream = null;
		FileOutputStream fs = null;
		try {
			int byteread = 0;
			// 文件存在时
			inStream = new FileInputStream(oldPath);
			if(!newPath.endsWith("/")){
				newPath += "/";
			}
			fs = new FileOutputStream(newPath + name);
			byte[] buffer = new byte[1024];
			while ((byteread = inStream.read(buffer)) != -1) {
				fs.write(buffer, 0, byteread);
				fs.flush();
			}
			return true;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				inStream.close();
				fs.close();
			} catch (Exception e2) {
			}
			
		}
		return false;
	}
	
	/**
	 * Center-crops the source to the target aspect ratio and scales the crop into a new maxWidth x
	 * maxHeight ARGB_8888 bitmap. It returns the input itself when the input already has exactly
	 * that size, and null on null input or OutOfMemoryError.
	 */
	public static Bitmap cropBitmapToSize(Context context, Bitmap bitmap,int maxWidth, int maxHeight, int defaultDrawableId){
		if (bitmap == null) {
			return null;
		}
        if (bitmap.getWidth() == maxWidth && bitmap.getHeight() == maxHeight) {
        	return bitmap;
        }
        // When maxWidth is 0, both target sides come from MyUtils, and the passed maxHeight is not
        // used.
        if (maxWidth == 0) {
        	maxWidth = MyUtils.getScreenWidth(context);
        	maxHeight = MyUtils.getScreenHeight(context) - MyUtils.getStatusBarHeight(context);
        }
        int startWidth = 0;
		int startHeight = 0;
		int cropWidth = 0;
		int cropHeight = 0;
		// Compares aspect ratios by cross-multiplying, which stays in integers. Example: cropping
		// 1000x500 to 300x300 gives 500*300 ≤ 1000*300, so cropHeight is 500, cropWidth is 500 and
		// startWidth is 250. The middle 500x500 square is then scaled to 300x300.
		if (bitmap.getHeight() * maxWidth <= bitmap.getWidth() * maxHeight) {
			//拉伸，按高度拉伸
			cropHeight = bitmap.getHeight();
			cropWidth = cropHeight * maxWidth / maxHeight; 
		} else {
			cropWidth = bitmap.getWidth();
			cropHeight = cropWidth * maxHeight / maxWidth;
		}
		
	    try {
	    	//先创建一个bitmap  
	        Bitmap newbmp = Bitmap.createBitmap(maxWidth, maxHeight,Config.ARGB_8888);  
	        //创建一个新的画布  
	        Canvas canvas = new Canvas(newbmp);  
	          
	        startWidth = (bitmap.getWidth() - cropWidth) / 2;
			startHeight = (bitmap.getHeight() - cropHeight) / 2;
	        //将该图片画入画布中  
	        canvas.drawBitmap(bitmap, new Rect(startWidth, startHeight, cropWidth + startWidth, cropHeight + startHeight), new Rect(0,0,maxWidth,maxHeight), null);  
	        canvas.save();
	        return newbmp;
	    } catch (OutOfMemoryError e) {
	        e.printStackTrace();
	    }
	    return null;
	}

	
	/**
	 * Returns the cache's file for key only when it exists on disk, otherwise null.
	 */
	public static File getCachedFile(String key){
		File file = diskCache.get(key);
		if(file != null && file.exists()){
			return file;
		}
		return null;
	}
	
	/**
	 * Same lookup as getCachedFile, but returns the path string.
	 */
	public static String getCachedFilePath(String key){
		File file = diskCache.get(key);
		if(file != null && file.exists()){
			return file.getPath();
		}
		return null;
	}
	
	/**
	 * Maps the EXIF orientation tag to 90, 180 or 270 degrees. Any other tag value, a missing tag,
	 * or an unreadable file gives 0, which decodeScaledBitmap treats as no rotation.
	 */
	public static int readExifRotation(String path){
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(path);	
		} catch (Exception e) {
		    e.printStackTrace();
		    return 0;
		}
		
		int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
		if(orientation != -1){
			switch(orientation){
				case ExifInterface.ORIENTATION_ROTATE_90:
					orientation = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					orientation = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					orientation = 270;
					break;
				default:
					// ORIENTATION_UNDEFINED is 0, so every other tag value ends up as 0.
					orientation = ExifInterface.ORIENTATION_UNDEFINED;
					break;
			}
		}
		if(orientation == -1){
			orientation = 0;	
		}
		
		return orientation;
	}

	/**
	 * Draws a circle of diameter width centred in a new width x height ARGB_8888 bitmap. It then
	 * paints the top-left min x min square of the source into that bitmap, so only pixels inside
	 * the circle remain. A width or height of 0 means a min x min output. Returns null for a null
	 * bitmap.
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap, String cacheKey, int width, int height) {
		Bitmap rs = null;
		if (bitmap != null) {
			int min = Math.min(bitmap.getWidth(), bitmap.getHeight());
			if(width == 0 || height == 0){
				width = min;
				height = min;
			}
			rs = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(rs);
			final Paint paint = new Paint();
			final Rect rect1 = new Rect(0, 0, min, min);
			final Rect rect2 = new Rect(0, 0, width, height);
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			// Starts fully transparent, so the corners outside the circle stay transparent.
			canvas.drawARGB(0, 0, 0, 0);
			canvas.drawCircle(width / 2, height / 2, width / 2, paint);
			// SRC_IN keeps source pixels only where the circle already put alpha. That is why it
			// is set after the circle is drawn.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, rect1, rect2, paint);
			if(cacheKey != null){
				try {
					// When cacheKey is set, an immutable copy goes to ImageLoader under that key.
					// IOException there is only logged, and rs is still returned.
					Bitmap cached = rs.copy(Bitmap.Config.ARGB_8888, false);
					ImageLoader.getInstance().getDiskCache().save(cacheKey, cached);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return rs;
	}
	
	/**
	 * Runs only when external storage is mounted. It creates <storage root>/taltedex/cache/image
	 * and <storage root>/taltedex/image, deleting a plain file that occupies either path first,
	 * and opens the disk cache on the cache directory. Otherwise both path fields become null, and
	 * diskCache keeps whatever value it had.
	 */
	public static void initImageDirectories(Context context){
		String state = Environment.getExternalStorageState();
		if (state.compareTo(Environment.MEDIA_MOUNTED) == 0) {
			cachePath = com.taltedex.calendar.utils.MyUtils.getStorageRoot(context)  + "/taltedex/cache/image";
			File dir = new File(cachePath);
			if (!dir.exists()) {
				dir.mkdirs();
			}else if(!dir.isDirectory()){
				FileUtils.deleteFile(dir);
				dir.mkdirs();
			}
			
			try {
				// On IOException diskCache stays as it was, so while it is still null, saves
				// return null.
				diskCache = new LruDiskCache(dir, null, new HashCodeFileNameGenerator(), cacheSizeLimit, cacheAppVersion);
			} catch (IOException e) {
				e.printStackTrace();
			}

			imagePath = com.taltedex.calendar.utils.MyUtils.getStorageRoot(context) +  "/taltedex/image";
			File imageDir = new File(imagePath);
			if (!imageDir.exists()) {
				imageDir.mkdirs();
			}else if(!imageDir.isDirectory()){
				FileUtils.deleteFile(imageDir);
				imageDir.mkdirs();
			}
		}else{
			cachePath = null;
			imagePath = null;
		}
	}
	/**
	 * The first decodeFile call, with inJustDecodeBounds, reads only the size into options. The
	 * sample size is chosen so the decoded pixel count stays at or below about the screen's width
	 * times height. The second call decodes the pixels, and the result is then rotated by the EXIF
	 * angle. Returns null on OutOfMemoryError.
	 */
	public static Bitmap decodeScaledBitmap(Context context, String path) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			options.inSampleSize = ImageUtils.calculateSampleSize(options, -1,
				context.getResources().getDisplayMetrics().widthPixels * context.getResources().getDisplayMetrics().heightPixels);
			// Must be cleared, or the second decode would again fill in only the bounds and return
			// no bitmap.
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(path, options);

			int orientation = ImageUtils.readExifRotation(path);
			if(orientation != 0){
				Matrix matrix = new Matrix();
				matrix.postRotate(orientation);
				Bitmap cbitmap = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(), matrix, true);
				// createBitmap may return the same object when nothing changes, and recycling it
				// then would destroy the result.
				if(cbitmap != bitmap){
					bitmap.recycle();
				}
				bitmap = cbitmap;
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Stacks B under A on a white canvas that has A's width and config, with B centred
	 * horizontally. Example: A 400 wide and B 300 wide give offsetX 200 - 150 = 50. A B wider than
	 * A gets a negative offset and has both sides clipped. Returns null if either bitmap is null.
	 */
	public static Bitmap concatBitmapsVertically(Bitmap bitmapA, Bitmap bitmapB) {
		if (bitmapA == null || bitmapB == null) {
			return null;
		}
		int width = bitmapA.getWidth();
		int height = bitmapA.getHeight() + bitmapB.getHeight();
		int offsetY = bitmapA.getHeight();

		float offsetX = bitmapA.getWidth()/2 - bitmapB.getWidth()/2;

		Bitmap newBitmap = Bitmap.createBitmap(width, height, bitmapA.getConfig());
		Canvas canvas = new Canvas(newBitmap);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(bitmapA, new Matrix(), null);
		canvas.drawBitmap(bitmapB, offsetX, offsetY, null);
		return newBitmap;
	}


	/**
	 * 将bitmapB左对齐拼接在bitmapA下方
	 * @param bitmapB
	 * @return
	 */
	public static Bitmap appendBitmapBelow(Bitmap bitmapA, Bitmap bitmapB) {
		// Both bitmaps must be non-null. B is left-aligned at x 0 under A, and any part of B
		// beyond A's width is clipped.
		int width = bitmapA.getWidth();
		int height = bitmapA.getHeight() + bitmapB.getHeight();
		int offsetY = bitmapA.getHeight();
		float offsetX = 0;
		Bitmap newBitmap = Bitmap.createBitmap(width, height, bitmapA.getConfig());
		Canvas canvas = new Canvas(newBitmap);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(bitmapA, new Matrix(), null);
		canvas.drawBitmap(bitmapB, offsetX, offsetY, null);
		return newBitmap;
	}


	/**
	 *
	 * 删除图片缓存文件
	 * @param path
	 */
	public static void clearFile(Context c, String path) {
		// Renames the file to path plus the current millis and deletes the renamed file. If the
		// rename fails, the original is deleted instead. A missing path is ignored.
		File file = new File(path);
		if (file.exists()) {
			File renamed = new File(path + System.currentTimeMillis());
			FileUtils.deleteFile(file.renameTo(renamed) ? renamed : file);
		}
	}

	public static boolean saveBitmapToFile(Context context, String filePath ,Bitmap bmp, int quality){
		return saveBitmapToFileWithFormat(context, filePath, bmp, quality, CompressFormat.JPEG);
	}

	/**
	 * Returns compress's result. It returns false for a null or recycled bitmap, and when opening
	 * or writing throws. The parent directory of filePath must exist, or the stream cannot open.
	 * The stream is closed only on the normal path.
	 */
	public static boolean saveBitmapToFileWithFormat(Context context, String filePath ,Bitmap bmp, int quality, CompressFormat format){

		boolean result = false;
		if(bmp != null && !bmp.isRecycled()){
			FileUtils.ensureAppDirs();

			File file = new File(filePath);
			try {
				FileOutputStream output = new FileOutputStream(file);
				result = bmp.compress(format, quality, output);
				output.close();

			} catch (OutOfMemoryError | IOException e) {
				e.printStackTrace();
			}

		}
		return result;
	}
}
