package axs.importing.common.consts;

/**
 * possible target operations in SQL and else <br/>
 * 
 */
public interface UpdateTargetMode {
	
	/** NO operation specified **/
	public static final int NO_OP = -1;
	
	/** <b><i>'DELETE'</i></b> (for records deletion in existing data base table) **/
	public static final int DEL = 0;
	
	/** <b><i>'INSERT'</i></b> (for new records insertion in existing data base table) **/
	public static final int INS = 1;
	
	/** <b><i>'UPDATE'</i></b> (for a record contained in an existing data base and to be overwritten) **/
	public static final int UPD = 2;
	
	/** <b><i>'UPD_OR_INS'</i></b> (overwrite existing record if any, add new one if not found) **/
	public static final int UPD_OR_INS = 3;
	
	/** <b><i>'CUSTOM'</i></b> (for records UPDATE/INSERION customized operation) **/
	public static final int CUSTOM = 4;
	
	/** <b><i>'DELETE'</i></b> (for records deletion in existing data base table) **/
	public static final String DELETE = "DELETE";
	
	/** <b><i>'INSERT'</i></b> (for new records insertion in existing data base table) **/
	public static final String INSERT = "INSERT";
	
	/** <b><i>'UPDATE'</i></b> (for a record contained in an existing data base and to be overwritten) **/
	public static final String UPDATE = "UPDATE";
	
	/** <b><i>'UPDATE OR INSERT'</i></b> (overwrite existing record if any, add new one if not found) **/
	public static final String UPDATE_OR_INS = "UPDATE OR INSERT";
	
	/** <b><i>'CUSTOMIZED'</i></b> (for records UPDATE/INSERION customized operation) **/
	public static final String CUSTOMIZED = "CUSTOMIZED";
	

}
