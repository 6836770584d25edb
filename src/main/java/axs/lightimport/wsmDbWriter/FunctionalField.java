package axs.lightimport.wsmDbWriter;

import java.util.Vector;

/**
 * One functional or organizational user attribute of a company, as read from WSM: its number,
 * name, description, parameter type ("e" for an enumeration), default value and, for
 * enumerations, the valid values. verified records whether the last value checked was valid.
 */
public class FunctionalField {

	int attr_num;
	String name;
	String description;
	String parameter_type;
	String default_value;
	Vector validValues = new Vector();
	boolean verified;

	public void setAttr_num(int attr_num) {
		this.attr_num = attr_num;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getParameter_type() {
		return parameter_type;
	}

	public void setParameter_type(String parameter_type) {
		this.parameter_type = parameter_type;
	}

	public void setDefault_value(String default_value) {
		this.default_value = default_value;
	}

	public Object[] getValidValues() {
		return validValues.toArray();
	}

	public void setValidValues(Vector validValues) {
		this.validValues = validValues;
	}

	public boolean isVerified() {
		return verified;
	}

	public void setVerified(boolean verified) {
		this.verified = verified;
	}
}
