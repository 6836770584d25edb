// Stand-in for WSM's object descriptor, written from the import code's calls.
package axs.wsm.descriptor;

public class Descriptor extends BaseDescriptor
{
	private String name;
	private short type;
	private int company;
	private int site;

	public Descriptor()
	{
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public short getType()
	{
		return type;
	}

	public void setType(short type)
	{
		this.type = type;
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

	public String toString()
	{
		return name;
	}
}
