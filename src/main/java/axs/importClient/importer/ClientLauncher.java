package axs.importClient.importer;

import axs.util.classloader.ClassUtils;
import axs.util.file.LockSocket;

import java.lang.reflect.Method;
import java.util.TreeMap;

public class ClientLauncher {
    /**
     * The LockSocket is kept in this static map so it stays referenced for the whole run while the
     * launched main executes.
     */
    private static final TreeMap lockMap = new TreeMap();

    public static void main(String[] args) {
        try {
            String launchingClass = System.getProperty("axs.import", "axs.lightimport.importer.Importer");
            String port = System.getProperty("axs.import.lock.port", "3011");
            // The port defaults to 3011, so locking is skipped only when the property is set to an
            // empty string.
            if (port != null && port.length() > 0) {
                // Synchronized launch activated
                LockSocket lockSkt = new LockSocket(Integer.parseInt(port));
                lockMap.put(launchingClass, lockSkt);
            }
            // Instantiate using reflection
            Class mainClass = ClassUtils.forName(launchingClass);
            // The target class must declare a public static main(String[]); any failure, including
            // one thrown inside that main, is printed and ends the process with a non-zero status.
            Method main = mainClass.getMethod("main", new Class[] { args.getClass() });
            main.invoke(null, new Object[] { args });
        } catch (Throwable e) {
            e.printStackTrace();
            System.exit(1);
        }
    }
}
