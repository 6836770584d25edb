package axs.importing.common.consts;

/**
 * These single-character delimiters define the accepted source syntax. An array is written {a$b$c}
 * and a composite <£a^b^cç>, with the begin and end pair telling them apart. £ and ç are
 * non-ASCII, so the file encoding must preserve them.
 */
public interface TokenDelims {
	
	// TOKEN DELIMITERS (for item extration)

	/** Source fields are separated by this character: <b><i>','</i></b> **/
	public static final String SOURCE_FIELD_DELIM = ",";

	// ==================== value arrays begin item expressions extractors ( + source field separator for arrays{$})
	/** Source arrays expression's elements begin with this character: <b><i>('{')</i></b> **/
	public static final String SOURCE_ARRAY_BEGIN_DELIM = "{";

	/** Source arrays expression's elements end with this character: <b><i>('}')</i></b> **/
	public static final String SOURCE_ARRAY_END_DELIM = "}";

	/** elements of source arrays expression's are separated by this character: <b><i>('$') </i></b> **/
	public static final String SOURCE_ARRAY_ELEM_DELIM = "$";

	/** 
	 * elements of array object's are separated by this character: <b><i>('|') </i></b>
	 *  (when the destination element is an array exploded object) 
	 **/
	public static final String ARRAY_OBJECT_FIELD_DELIM = "|";
	
	// ==================== composite begin item expression extractors ( + source field separator for composite objects(")
	/** 
	 * Source composite objects expression's elements begin with this character: <b><i>('£')</i></b>
	 * <p>Note: w the source filed IS in the form: {@code <£...ç>}
	 **/
	public static final String SOURCE_COMPOSITE_BEGIN_DELIM = "£";

		
	/** Source composite objects expression's elements end with this character: <b><i>('ç')</i></b> -> ALT+0231 on win keyboard **/
	public static final String SOURCE_COMPOSITE_END_DELIM = "ç";
	
	/** elements of source composite objects expression's are separated by this character: <b><i>('^') </i></b> **/
	public static final String SOURCE_COMPOSITE_ELEM_DELIM = "^";
	

}
