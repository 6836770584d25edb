package axs.importing.common.consts;

/**
 * Fixed number of id cards stored per user: 5, held as a short.
 */
public interface UserCharacteristics {
	
	/**
	 * {@code  HOW_MANY_CARDS_FOR_A_USER} = <b><i>5</i></b>: number of id card for a user to be stored in  a database
	 **/
	public static final short HOW_MANY_CARDS_FOR_A_USER = 5;

}
