/*
 * Compares timestamps in milliseconds and treats two values as equal when they match exactly. If
 * either value lies outside a window fixed at class load, they also count as equal when at most
 * one day apart.
 */
package axs.lightimport.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * This class represents a collection of utilities relative to the
 * comparison of dates.
 */
public class FuzzyDateUtilities {
	private static final long MIN_DATE;
	private static final long MAX_DATE;
	
	private static final long DAY_IN_MILLIS = 24 * 60 * 60 * 1000;
	
	// initializing MIN_DATE and MAX_DATE
	static {
		Calendar calendar = Calendar.getInstance();
		calendar.set(1910, 1, 1, 0, 0, 0);
		MIN_DATE = calendar.getTimeInMillis();
		calendar.set(2038, 1, 1, 0, 0, 0);
		MAX_DATE = calendar.getTimeInMillis();
	}
	
	private FuzzyDateUtilities() {
		
	}
	
	public static final boolean isFuzzyEqual(long time1, long time2) {
		if (time1 == time2)
			return true;
		
		// Inside the window only exact equality counts: values 1 ms apart give false. Two times
		// before MIN_DATE that are 23 hours apart give true.
		if (Math.min(time1, time2) < MIN_DATE ||
			Math.max(time1, time2) > MAX_DATE) {
			return isWithinOneDay(time1, time2);
		}
		else
			return false;
	}
	
	public static final boolean isFuzzyEqual(Date date1, Date date2) {
		return FuzzyDateUtilities.isFuzzyEqual(date1.getTime(), date2.getTime());
	}
	
	public static final boolean isFuzzyEqual(Object o1, Object o2) {
		return isFuzzyEqual(asLong(o1), asLong(o2));
	}
	
	/**
	 * null maps to 0, which lies inside the window, so null equals only another null or a Long 0.
	 * Any type other than Long or Date throws IllegalArgumentException.
	 */
	private static final long asLong(Object o) {
		if (o instanceof Long)
			return ((Long)o).longValue();
		else
			if (o instanceof Date)
				return ((Date)o).getTime();
			else
				if (o == null)
					return 0;
				else
					throw new IllegalArgumentException();
	}
	
	private static final boolean isWithinOneDay(long time1, long time2) {
		if (time1 < time2) {
			return (time2 - time1 <= DAY_IN_MILLIS);
		} else {
			return (time1 - time2 <= DAY_IN_MILLIS);
		}

	}
}
