// Stand-in for WSM's image bean (a user's picture), written from the import code's calls.
package axs.wsm.beans;

public class ImageBean extends ExtCoreBean
{
	private byte[] blob;
	private short beanType;
	private int company;
	private int site;
	private int layer;

	public byte[] getBlob()
	{
		return blob;
	}

	public void setBlob(byte[] blob)
	{
		this.blob = blob;
	}

	public short getBeanType()
	{
		return beanType;
	}

	public void setBeanType(short beanType)
	{
		this.beanType = beanType;
	}

	public int getCompany()
	{
		return company;
	}

	public void setCompany(int company)
	{
		this.company = company;
	}

	public int getSite()
	{
		return site;
	}

	public void setSite(int site)
	{
		this.site = site;
	}

	public int getLayer()
	{
		return layer;
	}

	public void setLayer(int layer)
	{
		this.layer = layer;
	}

	public ImageBean()
	{
	}
}
