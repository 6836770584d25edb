/*
 * Turns the numeric operation codes from UpdateSourceMode and UpdateTargetMode into readable
 * upper-case labels.
 */
package axs.importing.common.utils;

import axs.importing.common.consts.UpdateSourceMode;
import axs.importing.common.consts.UpdateTargetMode;

public class SourceAndTargetOperations implements UpdateSourceMode, UpdateTargetMode {
	/**
	 * An unknown code yields an empty string. Since the codes are case labels, they must be
	 * distinct compile-time constants.
	 */
	public static String getOperName (int modality) {
		String nm = "";

		switch (modality) {
			case DEL :
				nm = "DELETE";
				break;
			case INS :
				nm = "INSERT";
				break;
			case UPD :
				nm = "UPDATE";
				break;
			case UPD_OR_INS :
				nm = "UPDATE OR INSERT";
				break;
			case NOTHING :
				nm = "NOTHING"; 
				break;
			case DEL_TABLE :
				nm = "TABLE DELETION";
				break;
			case DROP_TABLE :
				nm = "TABLE DROPPING";
				break;
			case DEL_REC :
				nm = "RECORDS DELETION";
				break;
			case REN_TABLE :
				nm = "TABLE RENAMING";
				break;
			case TRUNC_TABLE :
				nm = "TABLE TRUNCATION";
				break;
		}
		return nm;
	}
}
