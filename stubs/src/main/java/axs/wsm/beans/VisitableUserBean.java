// Stand-in for WSM's visitable user bean (persons with an address book), written from the import code's calls.
package axs.wsm.beans;

import java.util.Date;

public class VisitableUserBean extends SystemUserBean
{
	private String firstname;
	private String lastname;
	private String sex;
	private Date birthDate;
	private String birthPlace;
	private String birthProvince;
	private String birthCountry;
	private String residenceStreet;
	private String residenceZipCode;
	private String residencePlace;
	private String residenceProvince;
	private String residenceCountry;
	private String email;
	private String pinCode;
	private String vehiclePlate1;
	private String vehiclePlate2;
	private boolean emergencyManager;
	private boolean firstAidOfficer;
	private boolean personToAssist;
	private boolean sensitive;
	private boolean specialTransitTime;
	private AddressBook addressBook = new AddressBook();

	public String getFirstname()
	{
		return firstname;
	}

	public void setFirstname(String firstname)
	{
		this.firstname = firstname;
	}

	public String getLastname()
	{
		return lastname;
	}

	public void setLastname(String lastname)
	{
		this.lastname = lastname;
	}

	public String getSex()
	{
		return sex;
	}

	public void setSex(String sex)
	{
		this.sex = sex;
	}

	public Date getBirthDate()
	{
		return birthDate;
	}

	public void setBirthDate(Date birthDate)
	{
		this.birthDate = birthDate;
	}

	public String getBirthPlace()
	{
		return birthPlace;
	}

	public void setBirthPlace(String birthPlace)
	{
		this.birthPlace = birthPlace;
	}

	public String getBirthProvince()
	{
		return birthProvince;
	}

	public void setBirthProvince(String birthProvince)
	{
		this.birthProvince = birthProvince;
	}

	public String getBirthCountry()
	{
		return birthCountry;
	}

	public void setBirthCountry(String birthCountry)
	{
		this.birthCountry = birthCountry;
	}

	public String getResidenceStreet()
	{
		return residenceStreet;
	}

	public void setResidenceStreet(String residenceStreet)
	{
		this.residenceStreet = residenceStreet;
	}

	public String getResidenceZipCode()
	{
		return residenceZipCode;
	}

	public void setResidenceZipCode(String residenceZipCode)
	{
		this.residenceZipCode = residenceZipCode;
	}

	public String getResidencePlace()
	{
		return residencePlace;
	}

	public void setResidencePlace(String residencePlace)
	{
		this.residencePlace = residencePlace;
	}

	public String getResidenceProvince()
	{
		return residenceProvince;
	}

	public void setResidenceProvince(String residenceProvince)
	{
		this.residenceProvince = residenceProvince;
	}

	public String getResidenceCountry()
	{
		return residenceCountry;
	}

	public void setResidenceCountry(String residenceCountry)
	{
		this.residenceCountry = residenceCountry;
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public String getPinCode()
	{
		return pinCode;
	}

	public void setPinCode(String pinCode)
	{
		this.pinCode = pinCode;
	}

	public String getVehiclePlate1()
	{
		return vehiclePlate1;
	}

	public void setVehiclePlate1(String vehiclePlate1)
	{
		this.vehiclePlate1 = vehiclePlate1;
	}

	public String getVehiclePlate2()
	{
		return vehiclePlate2;
	}

	public void setVehiclePlate2(String vehiclePlate2)
	{
		this.vehiclePlate2 = vehiclePlate2;
	}

	public boolean isEmergencyManager()
	{
		return emergencyManager;
	}

	public void setEmergencyManager(boolean emergencyManager)
	{
		this.emergencyManager = emergencyManager;
	}

	public boolean isFirstAidOfficer()
	{
		return firstAidOfficer;
	}

	public void setFirstAidOfficer(boolean firstAidOfficer)
	{
		this.firstAidOfficer = firstAidOfficer;
	}

	public boolean isPersonToAssist()
	{
		return personToAssist;
	}

	public void setPersonToAssist(boolean personToAssist)
	{
		this.personToAssist = personToAssist;
	}

	public boolean isSensitive()
	{
		return sensitive;
	}

	public void setSensitive(boolean sensitive)
	{
		this.sensitive = sensitive;
	}

	public boolean isSpecialTransitTime()
	{
		return specialTransitTime;
	}

	public void setSpecialTransitTime(boolean specialTransitTime)
	{
		this.specialTransitTime = specialTransitTime;
	}

	public AddressBook getAddressBook()
	{
		return addressBook;
	}

	public void setAddressBook(AddressBook addressBook)
	{
		this.addressBook = addressBook;
	}

	public VisitableUserBean()
	{
	}
}
