package axs.lightimport.writers;

import java.io.File;
import java.io.FilenameFilter;

/**<CODE>ImagesImporterFilenameFilter</CODE>
 * Accepts the file whose name matches the given one, ignoring case
 */
class ImagesImporterFilenameFilter implements FilenameFilter {

    public String correctName = "";
    public String fileName = "";
    
    
    public ImagesImporterFilenameFilter(String fileName) {
        this.fileName = fileName;
    }
    /* (non-Javadoc)
     * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
     */
    public boolean accept(File dir, String name) {
        // If several names match, the last one accepted is kept. It stays empty when none match.
        if (name.equalsIgnoreCase(fileName)) {
            setCorrectName(name);
            return true;
        }
        else
            return false;
    }
    /**
     * Getter method for correctname
     *
     * @return the correctname
     */
    public String getCorrectName() {
        return correctName;
    }
    /**
     * Setter method for correctname
     *
     * @param correctname the correctname to set
     */
    public void setCorrectName(String correctname) {
        this.correctName = correctname;
    }

}
