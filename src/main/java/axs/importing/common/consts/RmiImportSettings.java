package axs.importing.common.consts;

/**
 * Constants used for naming the import server RMI proxy. <br/>
 * {@code MAX_RMI_ATTEMPTS} is meant to memorize how many times an attempt to register the RMI server object is to be performed.
 *  
 */
public interface RmiImportSettings {
	
	/** String constant containing the domain name for the rmi importing server -> {@code "ImportServer"} **/
	public static final String SERVER_NAME = "ImportServer";

	/** importing server descriptor: {@code "AXS Import Server"} **/
	public static final String SERVER_DESCR = "AXS Import Server";

	/**
	 * How many times registration of the RMI server object is attempted, as the interface comment
	 * states.
	 */
	public static final int MAX_RMI_ATTEMPTS = 5;
}
