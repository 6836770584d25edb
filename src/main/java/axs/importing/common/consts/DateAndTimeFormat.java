/*
 * Shared timestamp pattern: year to milliseconds, 24-hour clock.
 */
package axs.importing.common.consts;

public interface DateAndTimeFormat {
	
	public static final String ISO_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";


}
