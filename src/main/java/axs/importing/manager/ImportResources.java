package axs.importing.manager;

import axs.util.StringUtils;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

public class ImportResources {

	private Logger logger = Logger.getLogger("ImportResources");

	private String resourcesFile;

	private ResourceBundle resources;

	private boolean noTranslation;

	/**
	 * Crea un gestore di risorse che cerca le risorse associate a resourcesFile.
	 * 
	 * @param resourcesFile
	 */
	public ImportResources(String resourcesFile) {
		this.resourcesFile = resourcesFile;
		loadResources(Locale.getDefault());
	}

	/**
	 * Crea un gestore di risorse che riutilizza le risorse passate.
	 * 
	 * @param resources
	 */
	public ImportResources(ResourceBundle resources) {
		// resourcesFile stays null here, so loadResources never replaces the bundle passed in.
		this.resources = resources;
	}

	/**
	 * With no file name nothing is loaded, and getString then returns every key unchanged.
	 */
	private void loadResources(Locale locale) {

		if (resourcesFile == null) {
			return;
		}

		try {
			logger.info("Loading resources bundle " + resourcesFile + " for locale " + locale);
			// Looked up under data/languages/ with the usual ResourceBundle locale fallback; if
			// that fails, resources stays null.
			resources = ResourceBundle.getBundle("data/languages/" + resourcesFile, locale);
		} catch (Exception e) {
			logger.error("Error loading resources bundle " + resourcesFile + " for locale " + locale, e);
			logger.error(e.getStackTrace().toString());
		}
	}

	/**
	 * Questa funzione ritorna la traduzione associata alla chiave. Se la chiave o la traduzione
	 * sono vuote viene restituita la chiave stessa; se la traduzione manca viene restituita la
	 * chiave racchiusa tra punti esclamativi.
	 * 
	 * @param key
	 * @return
	 */
	public String getString(String key) {
		if (key == null) {
			throw new NullPointerException();
		}

		// A blank key or a missing bundle returns the key itself without any lookup.
		if (key.trim().length() == 0 || noTranslation || resources == null) {
			return key;
		}

		try {
			String value = resources.getString(key);

			// Se la traduzione e' vuota viene restituita la chiave originale.
			if (StringUtils.isEmptyString(value)) {
				return key;
			} else {
				return value;
			}

		} catch (MissingResourceException e) {
			logger.warn("missing translation for key: " + key);
			// This exclamation-mark form is what ImportResourceManager.isTranslationFound reports
			// as missing.
			return "!" + key + "!";
		} catch (Exception e) {
			logger.error(e);
			return key;
		}
	}

}
