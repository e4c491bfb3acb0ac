/*
 * Reads and writes files on external storage: text files under /sdcard/dcjr/<filePath>, plus raw
 * byte arrays and serialized objects at any given path. The text methods force a ".txt" suffix, so
 * saveFile and readFile resolve the same name for the same arguments. Most methods catch I/O
 * failures, print or log them, and report failure by returning null or false or by just returning;
 * readFile throws instead. The constructor sets a static Context shared by all instances, which
 * the shown methods never read.
 */
package com.zc.jxcrtech.android.util;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** 文件操作类 */
public class FileService {
	public static final String TAG = "FileService";
	/**
	 * Static, so each new instance replaces the Context for every instance.
	 */
	private static Context context;

	public FileService(Context context) {
		FileService.context = context;
	}

	/**
	 * 将字符串写入到文本文件中
	 * 
	 * @param strcontent
	 * @param filePath
	 * @param fileName
	 */
	public void saveFile(String filePath, String fileName, String strcontent) {
		// For example "notes" becomes "notes.txt", while "notes.txt" stays unchanged.
		if (!fileName.endsWith(".txt")) {
			fileName = fileName + ".txt";
		}
		try {
			File fileDir = new File("/sdcard/");
			// Nothing is written when /sdcard is missing or not writable.
			if (fileDir.exists()&&fileDir.canWrite()) {
				fileDir = new File(fileDir.getAbsolutePath() + "/dcjr/"
						+ filePath);
				// mkdir creates only the last level, so if /sdcard/dcjr or a parent in filePath is
				// missing, the directory stays absent and the next check skips writing.
				fileDir.mkdir();
			} else {return;}		
			if (fileDir.exists()&&fileDir.canWrite()) {
				File File = new File(fileDir.getAbsolutePath() + "/" + fileName);
				try {
					// createNewFile does nothing to an existing file; the stream below then
					// replaces its content because it does not append.
					File.createNewFile();
				} catch (IOException e) {
					 Log.e("ImageUtil", "error creating file", e);
				}
				if (File.exists()&&File.canWrite()) {
					FileOutputStream fout = null;
					try {
						// 打开一个写文件器，将要写入的字符串转换为byte数组
						fout = new FileOutputStream(File);
						// Encodes with the platform default charset, which matches the decoding in
						// readFile.
						fout.write(strcontent.getBytes());
						// 关闭打开的文件
						fout.close();
					} catch (FileNotFoundException e) {
						Log.e("ImageUtil", "ERROR", e);
					} catch (Exception e) {
						Log.e("ImageUtil", "ERROR", e);
					}finally {
						if (fout != null) {
							try {
								fout.flush();
								fout.close();
							} catch (IOException e2) {}
						}
					}
				} else {
                    Log.e("ImageUtil", "error writing to file");
                }
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 把文件读成String
	 * 
	 * @param filePath
	 * @param fileName
	 * @return
	 * @throws Exception
	 */
	public String readFile(String filePath, String fileName) throws Exception {
		if (!fileName.endsWith(".txt")) {
			fileName = fileName + ".txt";
		}
		// Same layout saveFile writes to, so a saved file can be read back with the same filePath
		// and fileName.
		String path = "/sdcard/dcjr/" + filePath + "/" + fileName;
		File file = new File(path);
		
		// A missing file makes this throw to the caller rather than return null.
		FileInputStream in = new FileInputStream(file);
		ByteArrayOutputStream outStr = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = in.read(buffer)) != -1) {
			outStr.write(buffer, 0, len);
		}
		in.close();
		outStr.close();
		return outStr.toString();
	}


	/**
	 * 删除文件
	 * @param filepath
	 */
	public void deleteFile(String filepath) {
		try {
			File f = new File(filepath);
			// listFiles gives null when the path is not a readable directory, so nothing is
			// deleted; only direct entries are removed and the directory itself stays.
			File[] delFile = f.listFiles();
			if (delFile != null) {
				int count = f.listFiles().length;
				for (int j = 0; j < count; j++) {
					delFile[j].delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 在SD卡上创建文件夹
	 * @param pathname 该方法在/sdcard/下创建文件夹
	 */
	public void createFile(String pathname) {
			File fileDir = new File("/sdcard/");
			if (fileDir.exists()&&fileDir.canWrite()) {
				fileDir = new File(fileDir.getAbsolutePath() + "/"+ pathname);
				// mkdirs also creates missing parents, unlike the mkdir in saveFile.
				fileDir.mkdirs();
			} else {return;}
	}

	public static byte[] readByteFile(File file) {
		try {
			FileInputStream fis = new FileInputStream(file);
			// The array is sized from the length at open time; on IOException the method returns
			// null.
			byte[] data = new byte[(int) file.length()];
			int index = 0, d;
			while ((d = fis.read()) != -1) {
				data[index++] = (byte) d;
			}
			fis.close();
			return data;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	protected boolean writeByteFile(String pathName, byte[] record) {
		boolean result = false;
		File file = new File(pathName);
		// A missing file is not writable, so it is created first; if creation throws, false is
		// returned.
		if (!file.canWrite()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return result;
			}
		}
		try {
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(record);
			fos.close();
			result = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	protected Object readObjectFile(File file) {
		Object result = null;
		try {
			ObjectInputStream ois = new ObjectInputStream(
					new FileInputStream(file));
			// Returns null on I/O failure, on an unknown class, or when null was stored.
			result = ois.readObject();
			ois.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}

	protected boolean writeObjectFile(String pathName, Object record) {
		boolean result = false;
		File file = new File(pathName);
		if (!file.canWrite()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return result;
			}
		}
		try {
			ObjectOutputStream oos = new ObjectOutputStream(
					new FileOutputStream(file));
			oos.writeObject(record);
			oos.close();
			result = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

}
