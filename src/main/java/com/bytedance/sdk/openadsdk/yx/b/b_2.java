/*
 * Provides file and stream helpers: reading a whole file or stream into a byte array, recursively
 * deleting a directory, and saving a stream to a file with an optional size limit. Reading a file
 * opens it and hands the stream to the in-memory reader, which copies it through a private
 * buffered loop. The save method writes the entire stream first and only then checks its size,
 * deleting the file if it is over the limit.
 */
package com.bytedance.sdk.openadsdk.yx.b;

import com.bytedance.sdk.component.utils.yx;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class b_2 {
	   
    private final static byte[] c = (byte[]) new byte[] {0x47, 0x49, 0x46, 0x38, 0x39, 0x61};  
    
    private final static byte[] b = (byte[]) new byte[] {0x47, 0x49, 0x46, 0x38, 0x37, 0x61};  
    
    private final static byte[] im = (byte[]) new byte[] {-119, 80, 78, 71, 13, 10, 26, 10};  
    
    private final static byte[] g = (byte[]) new byte[] {-1, -40, -1};  
    
    /**
     * Returns null when the path does not exist or opening fails. Otherwise the stream is handed
     * to b(InputStream), which closes it through its buffered wrapper.
     */
    public static byte[] b(String path){
    	File file = new File(path);
    	if(!file.exists()){
    		return null;
    	}
    	try{
    		FileInputStream fileInputStream = new FileInputStream(file);
    		return b(fileInputStream);
    	}catch(Exception err){
    		err.printStackTrace();
    	}
    	return null;
    }
    
    /**
     * Deletes depth first: files and subdirectories go before the directory itself. A path that is
     * missing or is not a directory is left alone.
     */
    public static void c(String dir) throws Exception{
    	File uploadPath = new File(dir);
		if (uploadPath.exists() && uploadPath.isDirectory()) {
			for (File subFile : uploadPath.listFiles()) {
				if (subFile.isDirectory()) {
					c(subFile.getAbsolutePath());
				} else{
					subFile.delete();				}
			}
			uploadPath.delete();
		}
    }
    
    /**
     * maxSize is in megabytes, and Integer.MIN_VALUE turns the limit off. For example, maxSize 5
     * gives a limit of 5*1024*1024 = 5,242,880 bytes. Returns false for a null stream, a folder
     * that cannot be created, any exception, or a file over the limit.
     */
    public static boolean b( InputStream stream, String folder, String filename, long maxSize  ){
    	FileOutputStream fos = null;
    	long length = 0;
    	File dirFile = null;
    	File file = null;
    	// The unlimited default is 1024^4 bytes. Only the last factor is a long, but the first
    	// three products still fit in an int.
    	long length2 = 1024*1024*1024*1024L;
    	if(maxSize!=Integer.MIN_VALUE){
    		length2 = maxSize*1024*1024L;
    	}
    	try{
    		if(stream==null){
    			 return false;
    		}
    		dirFile = new File( folder );
    		if (!dirFile.exists() && !(dirFile.mkdirs())) {  
    			return false;
            }
    	    file = new File(dirFile,filename);
    	    fos = new FileOutputStream(file); 
    	    byte[] cache = new byte[1024];
    	    //读取打开的文件输入流
    	    for(int len = -1;  (len = stream.read(cache)) != -1; ) {
    	    	fos.write(cache, 0, len);
    	    	length += len;
    	    }
    	    fos.flush();
    	    fos.close();
    	    stream.close();
    	    // The size is only known after the whole copy, so an oversized file is first written
    	    // to disk and then deleted here.
    	    if(maxSize!=Integer.MIN_VALUE&&length>length2){
    	         file.delete();
    	         return false;
    	    }
    	}catch(Exception err){
    		yx.c("FileUtils", "save inputstream error: " + err );
    		return false;
    	}finally{
    		if(fos!=null){
    			try{
        			fos.close();
    			}catch (Exception e) {
    				e.printStackTrace();
    			}
    		}
    		try{
    			if(stream!=null){
    				stream.close();
    			}
    			if(maxSize!=Integer.MIN_VALUE&&length>length2&&file!=null){
    				file.delete();
   	    	        return false;
    			}
    		}catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	return true;
    	
    }
    
    
    /**
     * Copies until read returns a negative value and returns the byte count. Neither stream is
     * closed here; the caller owns both.
     */
    private static long b(InputStream input, OutputStream output, int buffersize) throws IOException   
    {
        byte[] buffer = new byte[buffersize];
        long count = 0L;
        int len;
        for (len = input.read(buffer); len >= 0; len = input.read(buffer)) {
            output.write(buffer, 0, len);
            count += len;
        }
        return count;
    }
    
    /**
     * A null stream gives an empty array, while an IOException during the copy gives null. Both
     * streams are closed in every case.
     */
    public static byte[] b(InputStream inputStream){
    	if(inputStream==null){
    	   return new byte[0];
    	}
    	BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		try{
			b(bufferedInputStream, byteArrayOutputStream,2048);
			return byteArrayOutputStream.toByteArray();
		}catch (IOException ioException) {
			ioException.printStackTrace();
		}finally{
			try{
				bufferedInputStream.close();
				byteArrayOutputStream.close();
			}catch(Exception ioException){
			}
		}
		return null;
    }

}
