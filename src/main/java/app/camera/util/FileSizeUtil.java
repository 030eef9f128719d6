package app.camera.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Unit codes for these methods: 1 is bytes, 2 is KB, 3 is MB, 4 is GB. Any other code gives 0.
 */
public class FileSizeUtil {
	/*
	 * * 单位换算
	 * 
	 * @param size
	 * 
	 * @param unit 返回的单位 1,B 2,KB 3,MB 4,GB
	 * 
	 * @return 转换后的单位大小
	 */
	private static double convertSize(long size, int unit) {
		if (unit == 1) {
			return size;
		} else if (unit == 2) {
			return size / 1024d;
		} else if (unit == 3) {
			// Example: 3145728 bytes divided by 1048576 (1024 squared) gives 3.0 MB.
			return size / 1048576d;
		} else if (unit == 4) {
			return size / 1073741824d;
		} else {
			return 0d;
		}
	}

	/*
	 * * 获取文件或者文件夹大小
	 * 
	 * @param filePath 文件或者文件夹路径
	 * 
	 * @param unit 返回的单位 1,B 2,KB 3,MB 4,GB
	 * 
	 * @return 获取文件指定文件的指定单位的大小
	 */
	public static double getFileSize(String filePath, int unit) {
		double size = 0;
		// cal file size
		File file = new File(filePath);
		long fileS = 0;// 文件总大小
		if (file.isDirectory()) {
			try {
				fileS = getDirectorySize(file);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("获取文件大小", "获取失败!");
			}
		} else {
			try {
				fileS = getFileLength(file);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("获取文件大小", "获取失败!");
			}
		}
		size = convertSize(fileS, unit);

		return size;
	}

	/*
	 * * 获取文件大小，文件不存在时创建该文件
	 * 
	 * @param file 文件
	 * 
	 * @return 文件大小
	 * 
	 * @throws IOException
	 */
	private static long getFileLength(File file) throws IOException {
		long size = 0;
		if (file.exists()) {
			FileInputStream fis = null;
			fis = new FileInputStream(file);
			try {
				// available() gives the bytes readable without blocking, which for a local file is
				// usually its length. The int result caps it near 2 GB.
				size = fis.available();
			} finally {
				fis.close();
			}
		} else {
			// A missing path is created as an empty file and counted as 0 bytes.
			file.createNewFile();
			Log.e("获取文件大小", "文件不存在!");
		}
		return size;
	}

	/*
	 * * 获取指定文件夹大小
	 * 
	 * @param file 文件夹地址
	 * 
	 * @return 文件夹大小
	 * 
	 * @throws IOException
	 */
	private static long getDirectorySize(File file) throws IOException {
		long size = 0;
		// listFiles returns null when the directory cannot be listed, and the loop then throws.
		// getFileSize catches that error and reports 0.
		File flist[] = file.listFiles();
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getDirectorySize(flist[i]);
			} else {
				size = size + getFileLength(flist[i]);
			}
		}
		return size;
	}
}
