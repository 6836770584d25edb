/*
 * Static helpers that split a path string into base name, extension and directory.
 */
package axs.lightimport.utils;

import java.io.File;

public class FileUtils {
    /**
     * Drops everything from the last dot, then everything up to the last platform separator. With
     * / as separator, /tmp/data.csv gives data. Null or empty input gives null.
     */
    public static String getFileName(String filePath){
        String fileNoExt = null;
        if(filePath != null && !filePath.equals("")){
            int point = filePath.lastIndexOf(".");
            if(point > -1)
                fileNoExt = filePath.substring(0,point);
            else
                fileNoExt = filePath;
        
        int numPath = fileNoExt.lastIndexOf(File.separatorChar);
        if(numPath > -1)
            fileNoExt = fileNoExt.substring(numPath + 1);
        }
        
        return fileNoExt;
    }

    /**
     * Returns the extension with its dot, such as .csv, or null when there is no dot or the input
     * is null or empty.
     */
    public static String getFileExt(String filePath){
        String fileExt = null;
        if(filePath != null && !filePath.equals("")){
            int point = filePath.lastIndexOf(".");
            if(point > -1)
                fileExt = filePath.substring(point, filePath.length());
        }
        return fileExt;
    }
    
    /**
     * Only existing paths give a result. A directory yields its absolute path, and a file yields
     * its absolute path without the name and trailing separator. Anything else gives null.
     */
    public static String getFilePath(String filePath){
        String justDir = null;
        if(filePath != null){
            File check = new File(filePath);
            if(check.exists()){
                justDir = check.getAbsolutePath(); 
                if(check.isFile()){
                    String ext = getFileExt(check.getName());
                    // The name length is rebuilt from base name plus extension; for data.csv that
                    // is 4 + 4 = 8 characters cut from the end.
                    int nChar = getFileName(check.getName()).length() + (ext == null ? 0 : ext.length());
                    justDir = justDir.substring(0, justDir.length() - nChar);
                    if(justDir.endsWith(File.separator))
                        justDir = justDir.substring(0, justDir.length() - 1);
                }

            }
        }
        
        return justDir;
    }
    
}
