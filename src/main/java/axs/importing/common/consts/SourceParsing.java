package axs.importing.common.consts;

/**
 * Marks a non-expression item, written in the source between < and >.
 */
public interface SourceParsing {
	
	/** this symbol declares the beginning of a NON-expression object **/
	public static final String BEGIN_ITEM = "<";

	/** this symbol declares the end of a NON-expression object **/
	public static final String END_ITEM = ">";
}
