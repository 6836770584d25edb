package axs.importing.common.utils;

import axs.importing.common.consts.UpdateSourceMode;
import axs.importing.common.consts.UpdateTargetMode;

public class SourceAndTargetOperations implements UpdateSourceMode, UpdateTargetMode {
	/**
	 * Codes 0 to 3 name row operations and 10 to 15 name whole-table operations. Any other code
	 * yields an empty string.
	 */
	public static String getOperName (int modality) {
		String nm = "";

		switch (modality) {
			case 0 :
				nm = "DELETE";
				break;
			case 1 :
				nm = "INSERT";
				break;
			case 2 :
				nm = "UPDATE";
				break;
			case 3 :
				nm = "UPDATE OR INSERT";
				break;
			case 10 :
				nm = "NOTHING"; 
				break;
			case 11 :
				nm = "TABLE DELETION";
				break;
			case 12 :
				nm = "TABLE DROPPING";
				break;
			case 13 :
				nm = "RECORDS DELETION";
				break;
			case 14 :
				nm = "TABLE RENAMING";
				break;
			case 15 :
				nm = "TABLE TRUNCATION";
				break;
		}
		return nm;
	}
}
