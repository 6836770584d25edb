// Stand-in for WSM's initial data: loads the seed objects (XMLEncoder XML, ids included) into the WSM database named by -Dwsm.systemproperties.
package axs.client;

import axs.wsm.core.BeanStore;

import java.beans.ExceptionListener;
import java.beans.XMLDecoder;
import java.io.FileInputStream;
import java.io.InputStream;

public class SeedLoader
{
	/** args: the seed file; default the seed.xml beside this class */
	public static void main(String[] args) throws Exception
	{
		InputStream in = args.length > 0 ? new FileInputStream(args[0]) : SeedLoader.class.getResourceAsStream("seed.xml");
		XMLDecoder d = new XMLDecoder(in, null, new ExceptionListener() {
			public void exceptionThrown(Exception e)
			{
				throw new IllegalArgumentException("Bad seed file", e);
			}
		});
		BeanStore store = BeanStore.open();
		int n = 0;
		try {
			while (true) {
				Object bean = d.readObject();
				store.save(BeanStore.typeOf(bean), bean, true);
				n++;
			}
		} catch (ArrayIndexOutOfBoundsException end) {
		} finally {
			d.close();
			store.close();
		}
		System.out.println(n + " objects loaded");
	}
}
