package axs.importing.common.utils;

import java.io.File;

/**
 * This class allows to retrieve file information from a given path
 * 
 */
public class FileUtils {

    
    /**
     * returns the file name without prefix path and 'extension'
     * eg: if the path is:'data/axs/wsm/myfile.txt'
     * the result is 'myfile' 
     * @param path
     * @return
     */
    public static String getFileName(String path) {
        String fileName = null;
        // The path is cut at its last separator, taken from File.separatorChar, after the
        // extension is removed.
        if (path != null && !path.equals("")) {
            // remove extension
            int lastDotPos = path.lastIndexOf("."); 
            if(lastDotPos > path.lastIndexOf(File.separatorChar)) {
                fileName = path.substring(0, lastDotPos);
            } else {
                fileName = path;
            }
            
            // remove path
            int lastSlashPos = fileName.lastIndexOf(File.separatorChar);
            if (lastSlashPos > -1) {
                fileName = fileName.substring(lastSlashPos + 1);
            }
        }
        return fileName;
    }

    /**
     * If the given input is 'data/axs/wsm/myfile.txt'
     * the result is '.txt' 
     * @param path
     * @return
     */
    public static String getFileExt(String path) {
        String fileExtension = null;
        if (path != null && !path.equals("")) {
            int idx = path.lastIndexOf(".");
            if (idx > path.lastIndexOf(File.separatorChar)) {
                // The extension keeps its leading dot. A path with no dot gives null.
                fileExtension = path.substring(idx, path.length());
            }
        }
        return fileExtension;
    }

    /**
     * If the given input is 'data/axs/wsm/myfile.txt'
     * the result is 'data/axs/wsm' 
     * @param path
     * @return
     */
    public static String getFilePath(String path){
        String filePath = null;
        if (path != null) {
            File file = new File(path);
            // A path that does not exist gives null. A directory comes back as its absolute path,
            // unchanged.
            if (file.exists()) {
                filePath = file.getAbsolutePath();
                
                // parse from separator last position 
                if(file.isFile()) {
                    String fileExt = getFileExt(filePath);
                    // For /data/axs/wsm/myfile.txt, 6 + 4 = 10 characters are cut, leaving
                    // /data/axs/wsm/, and the trailing separator is then removed.
                    int fileNameLength = getFileName(filePath).length() + (fileExt == null ? 0 : fileExt.length());
                    filePath = filePath.substring(0, filePath.length()-fileNameLength);	
                    // remove end slash
                    if (filePath.endsWith(File.separator)) {
                        filePath = filePath.substring( 0, filePath.length()-1);
                    }
                }
            }
        }
        return filePath;
    }
    
}
