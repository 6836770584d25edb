package axs.lightimport.recordItems;

/**
 * Import record for one reason. Code, Name, Description and ShortText are filled by
 * manageMappings from the "<Name>.map" settings; wsmCode is the numeric code written to WSM and
 * id the WSM id found or assigned.
 */
public class ReasonRecordItem extends RecordItemCommon {

	private int id;
	private String code;
	private String name;
	private String description;
	private String shortText;
	private int wsmCode;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getShortText() {
		return shortText;
	}

	public void setShortText(String shortText) {
		this.shortText = shortText;
	}

	public int getWsmCode() {
		return wsmCode;
	}

	/**
	 * Text that is not a whole number marks the record invalid and leaves the code unchanged.
	 */
	public void setWsmCode(String wsmCode) {
		try {
			this.wsmCode = Integer.parseInt(wsmCode.trim());
		} catch (NumberFormatException e) {
			setInvalid(true, "Code must be a whole number:" + wsmCode);
		}
	}

	public String toString() {
		StringBuffer outputString = new StringBuffer();
		outputString.append("Id=" + this.id + ",");
		outputString.append("Code=" + this.code + "[" + this.wsmCode + "]" + ",");
		outputString.append("Name=" + this.name + ",");
		outputString.append("Description=" + this.description + ",");
		outputString.append("ShortText=" + this.shortText + ",");
		outputString.append("operazione=" + this.operazione + ",");
		outputString.append(this._invalid ? "[Invalid Record]\t" : "[Valid Record]\t");
		outputString.append("[" + this._reason + "]");
		return outputString.toString();
	}
}
