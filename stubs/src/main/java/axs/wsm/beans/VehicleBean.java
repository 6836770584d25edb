// Stand-in for WSM's vehicle bean, written from the import code's calls.
package axs.wsm.beans;

import java.util.Date;

public class VehicleBean extends SystemUserBean
{
	private String plate;
	private String brand;
	private String model;
	private String countryRegistration;
	private byte fuel;
	private byte typology;
	private boolean trailer;
	private Date insuranceExpire;
	private Date lastRevision;

	public String getPlate()
	{
		return plate;
	}

	public void setPlate(String plate)
	{
		this.plate = plate;
	}

	public String getBrand()
	{
		return brand;
	}

	public void setBrand(String brand)
	{
		this.brand = brand;
	}

	public String getModel()
	{
		return model;
	}

	public void setModel(String model)
	{
		this.model = model;
	}

	public String getCountryRegistration()
	{
		return countryRegistration;
	}

	public void setCountryRegistration(String countryRegistration)
	{
		this.countryRegistration = countryRegistration;
	}

	public byte getFuel()
	{
		return fuel;
	}

	public void setFuel(byte fuel)
	{
		this.fuel = fuel;
	}

	public byte getTypology()
	{
		return typology;
	}

	public void setTypology(byte typology)
	{
		this.typology = typology;
	}

	public boolean isTrailer()
	{
		return trailer;
	}

	public void setTrailer(boolean trailer)
	{
		this.trailer = trailer;
	}

	public Date getInsuranceExpire()
	{
		return insuranceExpire;
	}

	public void setInsuranceExpire(Date insuranceExpire)
	{
		this.insuranceExpire = insuranceExpire;
	}

	public Date getLastRevision()
	{
		return lastRevision;
	}

	public void setLastRevision(Date lastRevision)
	{
		this.lastRevision = lastRevision;
	}

	public VehicleBean()
	{
	}

	public short getType()
	{
		return 30;
	}
}
