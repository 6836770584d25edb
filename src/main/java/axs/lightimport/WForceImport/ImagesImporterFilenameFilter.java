package axs.lightimport.WForceImport;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Semplice filtro che accetta solo filename con 
 * nome uguale a quello passato come parametro nel costruttore
 * La ricerca è case insensitive, ma mantiene il nome come
 * lo trova nel filesystem.
 * 
 */

class ImagesImporterFilenameFilter implements FilenameFilter {
    /**
     * Empty until accept matches. After several matches it holds the last accepted name.
     */
    public String correctName = "";
    public String fileName = "";

    public ImagesImporterFilenameFilter (String fileName) {
       this.fileName = fileName;
    }
    
    /**
     * Compares ignoring case but stores the name as spelled on disk, so callers get the real case.
     */
    public boolean accept (File dir, String name) {
        if (name.equalsIgnoreCase (fileName)) {
            this.setCorrectName (name);
            return true;
        } else {
                      return false;
        }
    }
    
    public String getCorrectName () {
       return this.correctName;
    }
    
    public void setCorrectName (String name) {
       this.correctName = name;
    }
}
