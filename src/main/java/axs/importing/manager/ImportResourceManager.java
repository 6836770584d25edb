/*
 * Static lookup of import texts: each key is mapped through Translations.get, then read from one
 * ImportResources bundle built at class load, and a null result or one wrapped in exclamation
 * marks counts as missing.
 */
package axs.importing.manager;

import axs.gui.managers.Translations;

import org.apache.log4j.Logger;

public class ImportResourceManager {

	private static final String RESOURCES_FILE = "ImportResources";

	private static Logger logger = Logger.getLogger(RESOURCES_FILE);

	/**
	 * Created when the class loads; getResources recreates it only if it is null.
	 */
	private static ImportResources resources = loadResources();

	private static ImportResources loadResources() {
		return new ImportResources(RESOURCES_FILE);
	}

	private static ImportResources getResources() {
		if (resources == null) {
			resources = loadResources();
		}
		return resources;
	}

	public static String getString(String key) {
		String translatedKey = Translations.get(key);
		String value = getResources().getString(translatedKey);
		// Both branches return the same value, so a missing entry reaches callers as the '!key!'
		// marker, with only a warning logged.
		if (ImportResourceManager.isTranslationFound(value)) {
			return value;
		} else {
			logger.warn("missing translation for key: " + translatedKey);
			return value;
		}
	}

	public static String[] getStrings(String[] keys) {
		if (keys == null) {
			return null;
		}
		String[] values = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			values[i] = getString(keys[i]);
		}
		return values;
	}

	public static String getString(String key, String defaultValue) {
		String value = getString(key);
		return isTranslationFound(value) ? value : defaultValue;
	}

	/**
	 * Un valore che inizia e finisce con un punto esclamativo indica una traduzione mancante.
	 * 
	 */
	public static boolean isTranslationFound(String value) {
		if (value == null) {
			return false;
		}
		// A lone "!" also counts as missing, since it both starts and ends with the mark.
		if (value.startsWith("!") && value.endsWith("!")) {
			return false;
		} else {
			return true;
		}
	}

}
