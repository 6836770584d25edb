/*
 * Runs a BeanShell script file, capturing its standard and error output in memory and writing them
 * to a log4j logger afterwards. main takes the script path from the first argument. The
 * one-argument launchShell passes a null logger, which the two-argument form replaces with the
 * "bean.shell" logger. Before the script is sourced, the interpreter gets accessibility turned on,
 * a class path taken from the script's location, and commands imported from "/commands". Any
 * failure is logged along with the captured streams and rethrown wrapped in a plain Exception.
 */
package axs.importing.common.utils;

import bsh.Interpreter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

import org.apache.log4j.Logger;

/**
 * This class allows to launch a bean shell script.
 * 
 *
 */
public class Bshell
{

    /** 
     * @param args  [0] path of bsh script
     */
    public static void main(String[] args)
    {
        try {
	        Logger logger = Logger.getLogger("bean.shell");
	        launchShell(args[0],logger);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void launchShell(String fileName) throws Exception
    {
        launchShell(fileName,null);
    }
    
    public static void launchShell(String fileName, Logger logger) throws Exception
    {  
        ByteArrayOutputStream outStream = null; 
        ByteArrayOutputStream errStream = null; 
        InputStreamReader input = null;
        
        try {
	        if (logger == null) {
                axs.util.logger.Logger.setApplicationName("Bean Shell");
                logger = Logger.getLogger("bean.shell");
            }
	        
	        logger.info("launching Bean Shell");

	        
	        outStream = new ByteArrayOutputStream(); 
	        errStream = new ByteArrayOutputStream(); 
	        logger.debug("getting input stream from file "+fileName);
	        input = new InputStreamReader(new FileInputStream(fileName));
	        PrintStream out = new PrintStream(outStream);
	        PrintStream err = new PrintStream(errStream);
	        Interpreter interpreter = new Interpreter(input, out, err, false );
	        // Both settings keep the end of the script's input, or an exit from it, from shutting
	        // down the calling JVM.
	        interpreter.setExitOnEOF(false);
	        interpreter.set("bsh.system.shutdownOnExit", false);
	        //privileges
	        interpreter.eval("setAccessibility(true)");
	        
	        
	        //import commands
	        String path = FileUtils.getFilePath(fileName);
	        String relativePath = "/commands";
	        // Cuts the length of "/commands" off the end of the script's directory:
	        // "/opt/x/commands" gives "/opt/x". getFilePath returns null for a missing file, so
	        // this throws, and the catch below logs and rethrows the error.
	        String classpathTMP = path.substring(0, path.length()-relativePath.length());
	        String classpath = osNormalize(classpathTMP);
	        interpreter.eval("addClassPath(\""+classpath+"\")");
	        logger.debug("gonna add commands under '"+path+"'");
	        interpreter.eval("importCommands(\""+relativePath+"\")");
	
	        //run script
	        logger.debug("running interpreter");
	        // getClassPath() of bsh 2.0b6 looks for rt.jar, which Java 9 and later lack: it is not printed.
    	    interpreter.source(fileName);
    	    // Captured text is only logged once source returns, so a long script's output appears
    	    // all at once at the end.
    	    if (outStream.toString().length()>0)
    	        logger.debug("output stream:"+outStream.toString());
    	    if (errStream.toString().length()!=0)
    	        logger.error("error stream: "+errStream.toString());
	        
    	    logger.debug("interpreter was run");
	        
	        out.flush();
	        err.flush();
	
	        
	        input.close();
	        outStream.close();
	        errStream.close();
        } catch (Throwable e) {
            logger.debug("OUT:\n"+outStream);
            logger.error("ERR:\n"+errStream, e);
            if (input != null) {
                try {
                    input.close();
                } catch (Exception closeError) {
                    logger.debug("could not close input", closeError);
                }
            }
            throw new Exception(e);
        }
    }
    
    /**
     * This methods allows to solve issues on Windows machines, when it is intended to use windows paths within java code.
     * @param path
     * @return
     */
    private static String osNormalize(String path) {
        String normalisedPath = null;
        if (path != null) {
            // Doubles each backslash because the path is spliced into a string literal for eval.
            // For example, C:\lib becomes C:\\lib.
            normalisedPath = path.replaceAll("\\\\", "\\\\\\\\");
        } 
        return normalisedPath;
    }
}
