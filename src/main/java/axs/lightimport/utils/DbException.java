/*
 * Checked exception for import database errors; messages get a fixed prefix.
 */
package axs.lightimport.utils;

public class DbException extends Exception {

    public DbException() {
        super();
    }

    public DbException(String message) {
        super("Import DATABASE Exception -> " + message);
    }

}
