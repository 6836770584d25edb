// Stand-in for WSM's vehicle helpers (plates read as card codes), written from the import code's calls.
package axs.wsm.beans;

public class VehicleUtils
{
	/** technology type of the card formats whose codes are number plates */
	public static final byte PLATE_TECHNOLOGY = 20;

	public static boolean isPlateTechnology(byte technologyType)
	{
		return technologyType == PLATE_TECHNOLOGY;
	}

	/** the plate upper-cased with only its letters and digits, left-filled with '0' to the format's ciphers */
	public static String cardCodeFromPlate(String plate, int ciphers)
	{
		StringBuffer code = new StringBuffer();
		for (int i = 0; plate != null && i < plate.length(); i++)
			if (Character.isLetterOrDigit(plate.charAt(i)))
				code.append(Character.toUpperCase(plate.charAt(i)));
		while (code.length() < ciphers)
			code.insert(0, '0');
		return code.toString();
	}
}
