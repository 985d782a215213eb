/*
 * Persists single objects with Java serialization in the app's private files directory. saveObject
 * writes one Serializable, replacing the file, and loadObject reads it back cast to the caller's
 * type. Failures are printed rather than thrown, and a file that fails to load is deleted so that
 * later loads return null.
 */
package com.teldelia.app.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class FileObjectStore {
    // Save Object Method
    public static void saveObject(Context context, Serializable ser, String file) {
        ObjectOutputStream out = null;
        try {
            // 获得文件输出流。
            FileOutputStream fos = context.openFileOutput(file, Context.MODE_PRIVATE);
            out = new ObjectOutputStream(fos);
            out.writeObject(ser);
            out.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if(out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    // Read Object
    @SuppressWarnings("unchecked")
    public static <T> T loadObject(Context context, String filename) {
        Object readObject = null;
        ObjectInputStream in = null;
        FileInputStream fis = null;
        File f  = null;

        try {
            f  = context.getFileStreamPath(filename);

            // A missing file returns null instead of raising an exception.
            if(f != null && !f.exists()) {
                return null;
            }

            // 获得文件输入流。
            fis = new FileInputStream(f);
            in = new ObjectInputStream(fis);
            readObject = in.readObject();

        } catch (Exception e) {
            e.printStackTrace();
            if (f != null && f.isFile()) {
                // Any read failure, including a stored class that no longer matches, deletes the
                // file.
                f.delete();
            }
        }finally{
			try {
				// Closing the object stream also closes fis, so fis is closed directly only when
				// the object stream was never created.
				if(in != null) {
                    in.close();
                } else if (fis != null) {
                    fis.close();
                }
			} catch (IOException e) {
                e.printStackTrace();
			}
		}
        // The cast is unchecked; a wrong type shows up as a ClassCastException where the caller
        // assigns the result.
        return (T) readObject;
    }

}
