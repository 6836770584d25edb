package axs.importing.common.consts;

/**
 * Post-import source operations, each with an int code from 10 to 15 and a display string. These
 * codes do not overlap the target codes from -1 to 4 in UpdateTargetMode.
 */
public interface UpdateSourceMode {

	/** <b><i>'NOTHING'</i></b> (additional (source) operation to be performed after import: do nothing) **/
	public static final int NOTHING = 10;
	/** <b><i>'TABLE DELETION'</i></b> (additional operation to perform on source: table deletion) **/
	public static final int DEL_TABLE = 11;
	/** <b><i>'TABLE DROP'</i></b> (additional operation to perform on source: table drop) **/
	public static final int DROP_TABLE = 12;
	/** single records deletion after import **/
	public static final int DEL_REC = 13;
	/** rename source table **/
	public static final int REN_TABLE = 14;
	/** Truncate source table **/
	public static final int TRUNC_TABLE = 15;
	
	
	/** <b><i>'NOTHING'</i></b> (additional (source) operation to be performed after import: do nothing) **/
	public static final String NOTH = "NOTHING";
	/** <b><i>'RECORDS DELETION'</i></b> (additional operation to perform on source: single records deletion) **/
	public static final String DEL_R = "RECORDS DELETION";
	/** <b><i>'TABLE DELETION'</i></b> (additional operation to perform on source: table deletion) **/
	public static final String DEL_T = "TABLE DELETION";
	/** <b><i>'TABLE RENAMING'</i></b> (additional operation to perform on source: table renaming) **/
	public static final String REN_T = "TABLE RENAMING";
	/** <b><i>'TABLE TRUNCATION'</i></b> (additional operation to perform on source: table truncation) **/
	public static final String TRUNC_T = "TABLE TRUNCATION";
	/** <b><i>'TABLE DROPPING'</i></b> (additional operation to perform on source: table drop) **/
	public static final String DROP_T = "TABLE DROPPING";

	
}
