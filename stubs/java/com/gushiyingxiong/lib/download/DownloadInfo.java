/* Stand-in for the maker's own download library (not published); only what the app calls. */
package com.gushiyingxiong.lib.download;

/**
 * What is known of one download: where it is stored, its size, type and state.
 */
public class DownloadInfo {
    protected String filePath, fileName, mimeType, ext1, ext2, ext3, ext4, ext5;
    protected long fileSize;
    protected int haveRead, state, classId;

    public String getFilePath() { return filePath; }
    public String getFileName() { return fileName; }
    public String getMimeType() { return mimeType; }
    public long getFileSize() { return fileSize; }
    public int getHaveRead() { return haveRead; }
    public int getState() { return state; }
    public int getClassId() { return classId; }
    public String getExt1() { return ext1; }
    public String getExt2() { return ext2; }
    public String getExt3() { return ext3; }
    public String getExt4() { return ext4; }
    public String getExt5() { return ext5; }
}
