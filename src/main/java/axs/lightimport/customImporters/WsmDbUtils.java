package axs.lightimport.customImporters;

import axs.client.WsmConnection;
import axs.util.ArrayUtils;
import axs.wsm.beans.ImageBean;
import axs.wsm.beans.SystemUserBean;
import axs.wsm.beans.VisitableUserBean;
import axs.wsm.data.query.ExternalUserFilter;
import axs.wsm.data.query.InternalUserFilter;
import axs.wsm.data.query.VehicleFilter;
import axs.wsm.descriptor.Descriptor;

import org.apache.log4j.Logger;

/**
 * 
 * This is a static class that handles connection inside WSM DB
 * 
 */
public class WsmDbUtils {
	/**
	 * Returns the first bean matching the quoted identifier. It returns null when nothing matches
	 * (next() on an empty result throws), when the lookup fails, or when beanType is not 28, 29 or
	 * 30. -1 for company or externalCompany leaves that filter unset.
	 */
	public static SystemUserBean getBeanFromUserIdentifier(String identifier, int company, int externalCompany,
			short beanType, WsmConnection wsm, Logger log) {
		SystemUserBean sys = null;
		try {
			// 28 = utente interno, 29 = utente esterno, 30 = veicolo
			if (beanType == 28) {
				InternalUserFilter filter = new InternalUserFilter();
				filter.setParameter('"' + identifier + '"');
				filter.setParameterType((byte) 1);
				if (company != -1)
					filter.setCompany(company);
				sys = (SystemUserBean) wsm.readBean(beanType, filter).iterator().next();
			} else if (beanType == 29) {
				ExternalUserFilter filter = new ExternalUserFilter();
				filter.setParameter('"' + identifier + '"');
				filter.setParameterType((byte) 1);
				if (company != -1)
					filter.setCompany(company);
				if (externalCompany != -1)
					filter.setExternalCompany(externalCompany);
				sys = (SystemUserBean) wsm.readBean(beanType, filter).iterator().next();
			} else if (beanType == 30) {
				VehicleFilter filter = new VehicleFilter();
				filter.setParameter('"' + identifier + '"');
				filter.setParameterType((byte) 1);
				if (company != -1)
					filter.setCompany(company);
				sys = (SystemUserBean) wsm.readBean(beanType, filter).iterator().next();
			}
		} catch (Exception e) {
			return null;
		}
		return sys;
	}

	/**
	 * 
	 * @param imageBeanId
	 * @param wsm
	 * @param log
	 * @return a valid ImageBean if exists an id EQUALS to {@param
	 *         imageBeanId}, <b><code>null</code></b> otherwise
	 */
	public static ImageBean alreadyExistImage(int imageBeanId, WsmConnection wsm, Logger log) {
		ImageBean img = null;
		try {
			// Id 0 means the user has no image yet. A failed read also gives null, so callers
			// treat it as a new image.
			if (imageBeanId == 0)
				return img;
			img = (ImageBean) wsm.readBean(imageBeanId, (short) 48);
		} catch (Exception e) {
			img = null;
		}
		return img;
	}

	/**
	 * With isRequired false nothing is written, and the current image id or 0 is returned.
	 * Otherwise it returns the written image id, or the existing id (0 for a new image) when the
	 * stored blob matches or the write fails.
	 */
	public static int insertImage(VisitableUserBean user, boolean isRequired, byte[] imageBlob, WsmConnection wsm, Logger log) {
		ImageBean img = alreadyExistImage(user.getImageId(), wsm, log);
		if (isRequired) {
			if (img == null) {
				// A new image takes company, type, layer and site from the user and has no name.
				img = new ImageBean();
				img.setCompany(user.getCompany());
				img.setBeanType(user.getType());
				img.setLayer(user.getLayer());
				img.setSite(user.getSite());
				img.setName(null);
				img.setBlob(imageBlob);
				log.debug("Nuova immagine creata.");
			} else {
				// verifico che l'immagine è effettivamente da aggiornare, che
				// cioè sia diversa rispetto a quella presente
				byte[] b = img.getBlob();
				if (b.length == imageBlob.length && ArrayUtils.equals(b, 0, imageBlob, 0, b.length)) {
					log.debug("Immagine del file uguale a quella in WSM.");
					return img.getId();
				}
				// altrimenti aggiorno l'immagine
				img.setBlob(imageBlob);
				log.debug("Immagine da aggiornare.");
			}
			Descriptor oldImageId;
			try {
				oldImageId = (Descriptor) wsm.writeBean(img);
			} catch (Exception e) {
				log.error("", e);
				return img.getId();
			}
			return oldImageId.getId();
		}
		log.debug("File relativo non trovato, immagine inalterata.");
		return img == null ? 0 : img.getId();
	}
}
