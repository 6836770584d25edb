// Stand-in for WSM's bean type helpers, written from the import code's calls.
package axs.wsm.beans;

public class BeanUtils
{
	/** bean types of the terminals that WSM commands directly */
	private static final short[] CONTROLLABLE_TERMINAL_TYPES = {200};
	/** bean types of the older terminals that may do access control */
	private static final short[] LEGACY_AC_TYPES = {210};

	public static short[] getControllableTerminalTypes()
	{
		return (short[]) CONTROLLABLE_TERMINAL_TYPES.clone();
	}

	public static short[] getLegacyAcTypes()
	{
		return (short[]) LEGACY_AC_TYPES.clone();
	}
}
