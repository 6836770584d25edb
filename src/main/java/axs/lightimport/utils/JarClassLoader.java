/*
 * A class loader that starts with no URLs and lets callers add jar locations after construction by
 * exposing the protected addURL. A bad URL is only printed through Logger.printTrace and never
 * thrown.
 */
package axs.lightimport.utils;

import axs.util.logger.Logger;

import java.net.URL;
import java.net.URLClassLoader;

public class JarClassLoader extends URLClassLoader
{
	public JarClassLoader(ClassLoader cl)
	{
		super(new URL[0], cl);
	}
	
	public JarClassLoader()
	{
		// Without an explicit parent, URLClassLoader delegates to the system class loader.
		super(new URL[0]);
	}
	
	public JarClassLoader(String jarUrl)
	{
		this();
		this.addJar(jarUrl);
	}
	
	public void addJar(String urlString)
	{
		try
		{
			URL url = new URL(urlString);
			super.addURL(url);
		}
		catch(Throwable t)
		{
			Logger.printTrace(t);
		}
	}
	
	public void addJarURL(URL url)
	{
		 try
		 {
			 super.addURL(url);
		 }
		 catch(Throwable t)
		 {
			 Logger.printTrace(t);
		 }
	}
}
