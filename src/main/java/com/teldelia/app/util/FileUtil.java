/*
 * Small java.io.File helpers for creating directories and files, reading a file's size and
 * deleting whole directory trees. Each helper rejects an empty or null path first, returning false
 * or 0, or doing nothing.
 */
package com.teldelia.app.util;

import java.io.File;

/**
 * 文件相关工具类
 * 
 */
public class FileUtil {
	/**
	 * 创建目录
	 * 
	 * @return true: 目录已存在,或创建成功 false: 创建失败，或路径为空
	 */
	public static boolean ensureDirectory(String path) {
		if (StringUtil.isEmptyOrNull(path)) {
			return false;
		}

		File dir = new File(path);
		// Returns true for any existing path, even if it is a regular file and not a directory.
		if (dir.exists()) {
			return true;
		} else {
			return dir.mkdirs();
		}
	}

	/**
	 * 获得文件大小
	 * 
	 * @return 文件大小
	 */
	public static long getFileSize(String filePath) {
		// A missing file also gives 0, so callers cannot tell an empty file from an absent one.
		long size = 0;

		if (StringUtil.isEmptyOrNull(filePath)) {
			DebugUtils.log("Invalid param. filePath: " + filePath);
			return size;
		}

		File file = new File(filePath);
		if (file.exists()) {
			size = file.length();
		}

		return size;
	}

    /**
     * 删除文件或文件夹
     */
	public static void deleteRecursively(String filePath) {
		if (!StringUtil.isEmptyOrNull(filePath)) {
			try {
				File dir = new File(filePath);
				// Children are removed first because File.delete does not remove a non-empty
				// directory. The delete results are not checked, and exceptions are only logged.
				if (dir.exists() && dir.isDirectory()) {
					File[] files = dir.listFiles();
					if (files != null) {
						for (File file : files) {
							deleteRecursively(file.getAbsolutePath()); // 递归删除子文件和子文件夹
						}
					}
				}
				dir.delete();// 删除文件或目录本身
			} catch (Exception e) {
				DebugUtils.log("FileUtil", "deleteFile:" + e.getMessage());
			}
		}
	}
	
	/**
     * 创建文件
     * 
     * @param filePath
     *            文件路径
     * @param flag
     *            flag is 1 replace or create 当flag为0的时候，仅仅创建文件，<br>
     *            当flag为1的时候，就会创建或是覆盖文件 <br>
     * @return true：操作成功<br>
     *         false:操作失败
     */
    public static boolean createFile(String filePath, int flag)
    {
        boolean res = false;
        if (!StringUtil.isEmptyOrNull(filePath))
        {
            try
            {
                File f = new File(filePath);
                if (f.exists() == false)
                {
                    // A bare relative name has no parent, so getParentFile returns null. The
                    // resulting exception is caught, and the method returns false.
                    File parentFile = f.getParentFile();
                    if (!parentFile.exists())
                    {
                        parentFile.mkdirs();
                    }

                    f.createNewFile();
                }
                else if (flag == 1)
                {
                    f.delete();
                    f.createNewFile();
                }
                // Set once no exception has been thrown; the boolean results of delete and
                // createNewFile are not checked. Any flag other than 1 leaves an existing file
                // untouched.
                res = true;
            } catch (Exception e)
            {
                // 创建失败时返回false
            }
        }
        return res;
    }

    /**
     * 创建.nomedia文件
     * @param folder
     * 文件夹路径
     */
    public static void createNoMediaFile(final String folder)
    {
        // The name is appended directly, so folder must end with a separator; "/a/b/" gives
        // "/a/b/.nomedia". Flag 0 keeps an existing marker.
        if (!StringUtil.isEmptyOrNull(folder))
            createFile(folder + ".nomedia", 0);
    }
}
