/*
 * Applies an import record's changes to the internal user, external user or vehicle bean that the
 * record carries. It writes that bean through the connection only when it differs from the stored
 * one, or when the layout, assembly point and pool check asks for a write. The record is both
 * input and output: its bean is changed in place and, on failure, the record is marked invalid
 * with the error message. getUpdatedCardIds builds the card list that partialUpdate stores.
 * insertImage writes the record's photo as an image bean and returns its id.
 */
package axs.lightimport.wsmDbWriter;

import axs.client.WsmConnection;
import axs.lightimport.recordItems.RecordItem;
import axs.util.ArrayUtils;
import axs.wsm.beans.ExternalUserBean;
import axs.wsm.beans.ImageBean;
import axs.wsm.beans.InternalUserBean;
import axs.wsm.beans.SystemUserBean;
import axs.wsm.beans.VehicleBean;
import axs.wsm.data.DataException;
import axs.wsm.descriptor.Descriptor;

import java.util.Set;

import org.apache.log4j.Logger;

public class WsmDbManager extends WsmDbManagerBase
{
	public static boolean partialUpdate(RecordItem recordItem,
			WsmConnection wsmCOnnection, Logger logger)
	{
		logger.debug(" Update del record: "
				+ recordItem.getIdentificatoreSIS());

		// The stored bean is fetched before the record's bean is changed. It is the baseline for
		// both the equality check and the technology merge.
		SystemUserBean sysUser = getBeanFromRecordItem(recordItem, wsmCOnnection, logger);

		// The ids come from the front and back layout names, the assembly point and five pools. A
		// true result forces a write below even when the beans compare equal.
		boolean reloadTechnologies = partialFieldEquals(recordItem, logger, getIdFromLayoutName(recordItem.getFrontLayout(), logger),
				getIdFromLayoutName(recordItem.getBackLayout(), logger), getIdFromAssemblyPointName(recordItem.getAssemblyPoint(), logger),
				getIdFromPoolName(recordItem.getPool1(), logger), getIdFromPoolName(recordItem.getPool2(), logger),
				getIdFromPoolName(recordItem.getPool3(), logger), getIdFromPoolName(recordItem.getPool4(), logger),
				getIdFromPoolName(recordItem.getPool5(), logger));

		// The three branches (28, 29, 30) run the same steps; only the vehicle branch leaves out
		// the address book. Any other type constant is rejected at the end.
		if (recordItem.getWsmUserTypeConst() == 28)
		{
			InternalUserBean userBean = (InternalUserBean)recordItem.get_userBean();

			// Each part is replaced only when its flag is set, so parts of the bean whose flags
			// are unset keep their current values.
			if (recordItem.isAuthorizationFlag())
				userBean.setAuthorizations(getAuthorizationList(recordItem, userBean.getAuthorizations(), logger));

			if (recordItem.isAlternativeAuthorizationFlag())
			{
				// The new list is built from the bean's current alternatives. Start, end and the
				// enabled flag are copied together with it.
				userBean.setAlternatives(getAlternativeAuthorizationList(recordItem, userBean.getAlternatives(), logger));
				userBean.setAlternativesStart(recordItem.getAlternativesStart());
				userBean.setAlternativesEnd(recordItem.getAlternativesEnd());
				userBean.setAlternativesEnabled(recordItem.isAlternativesEnabled());
			}
			if (recordItem.isCardsFlag())
				userBean.setUserCards(getUpdatedCardIds(recordItem, logger));

			if (recordItem.isPhotoFlag())
				userBean.setImageId(recordItem.getWsmImageId());

			// Technologies are merged on every update, with no flag.
			userBean.setTechnologies(mergeUserTechnologies(sysUser, recordItem, logger));

			// Se il flag VisitabilityFlag è impostato aggiorno l'address book del bean
			if (recordItem.isVisitabilityFlag())
				userBean.setAddressBook(getAddressBook(recordItem, logger));

			try
			{
				// false here means nothing was written. Errors also return false, but they
				// additionally mark the record invalid, which lets a caller tell the two cases
				// apart.
				if (userBeanEquals(sysUser, userBean, logger) && (reloadTechnologies == false))
				{
					logger.debug("Bean da scrivere uguale a quello nel Sistema, non scrivo nulla.");
					return false;
				}
				try
				{
					wsmCOnnection.writeBean(userBean);
				}
				catch (DataException e)
				{
					// On a DataException the error code goes to manageConflicts; when it returns
					// true, the cards are dropped from the bean. The write is then retried once,
					// and a second failure reaches the outer catch.
					if (manageConflicts(wsmCOnnection, logger, userBean, e.getErrorCode(), recordItem.get_cfg()))
						userBean.setUserCards(null);
					wsmCOnnection.writeBean(userBean);
				}
			}
			catch (Exception ex)
			{
				recordItem.setInvalid(true, "Error: " + ex.getMessage());
				logger.error("", ex);
				return false;
			}
			return true;
		}
		else if (recordItem.getWsmUserTypeConst() == 29)
		{
			ExternalUserBean userBean = (ExternalUserBean)recordItem.get_userBean();

			if (recordItem.isAuthorizationFlag())
				userBean.setAuthorizations(getAuthorizationList(recordItem, userBean.getAuthorizations(), logger));

			if (recordItem.isAlternativeAuthorizationFlag())
			{
				userBean.setAlternatives(getAlternativeAuthorizationList(recordItem, userBean.getAlternatives(), logger));
				userBean.setAlternativesStart(recordItem.getAlternativesStart());
				userBean.setAlternativesEnd(recordItem.getAlternativesEnd());
				userBean.setAlternativesEnabled(recordItem.isAlternativesEnabled());
			}
			if (recordItem.isCardsFlag())
				userBean.setUserCards(getUpdatedCardIds(recordItem, logger));

			if (recordItem.isPhotoFlag())
				userBean.setImageId(recordItem.getWsmImageId());

			userBean.setTechnologies(mergeUserTechnologies(sysUser, recordItem, logger));

			// Se il flag VisitabilityFlag è impostato aggiorno l'address book del bean
			if (recordItem.isVisitabilityFlag())
				userBean.setAddressBook(getAddressBook(recordItem, logger));

			try
			{
				if (userBeanEquals(sysUser, userBean, logger) && (reloadTechnologies == false))
				{
					logger.debug("Bean da scrivere uguale a quello nel Sistema, non scrivo nulla.");
					return false;
				}
				try
				{
					wsmCOnnection.writeBean(userBean);
				}
				catch (DataException e)
				{
					if (manageConflicts(wsmCOnnection, logger, userBean, e.getErrorCode(), recordItem.get_cfg()))
						userBean.setUserCards(null);
					wsmCOnnection.writeBean(userBean);
				}
			}
			catch (Exception ex)
			{
				recordItem.setInvalid(true, "Error: " + ex.getMessage());
				logger.error("", ex);
				return false;
			}
			return true;
		}
		else if (recordItem.getWsmUserTypeConst() == 30)
		{
			VehicleBean userBean = (VehicleBean)recordItem.get_userBean();

			if (recordItem.isAuthorizationFlag())
				userBean.setAuthorizations(getAuthorizationList(recordItem, userBean.getAuthorizations(), logger));

			if (recordItem.isAlternativeAuthorizationFlag())
			{
				userBean.setAlternatives(getAlternativeAuthorizationList(recordItem, userBean.getAlternatives(), logger));
				userBean.setAlternativesStart(recordItem.getAlternativesStart());
				userBean.setAlternativesEnd(recordItem.getAlternativesEnd());
				userBean.setAlternativesEnabled(recordItem.isAlternativesEnabled());
			}
			if (recordItem.isCardsFlag())
				userBean.setUserCards(getUpdatedCardIds(recordItem, logger));

			if (recordItem.isPhotoFlag())
				userBean.setImageId(recordItem.getWsmImageId());

			userBean.setTechnologies(mergeUserTechnologies(sysUser, recordItem, logger));

			try
			{
				if (userBeanEquals(sysUser, userBean, logger) && (reloadTechnologies == false))
				{
					logger.debug("Bean da scrivere uguale a quello nel Sistema, non scrivo nulla.");
					return false;
				}
				try
				{
					wsmCOnnection.writeBean(userBean);
				}
				catch (DataException e)
				{
					if (manageConflicts(wsmCOnnection, logger, userBean, e.getErrorCode(), recordItem.get_cfg()))
						userBean.setUserCards(null);
					wsmCOnnection.writeBean(userBean);
				}
			}
			catch (Exception ex)
			{
				recordItem.setInvalid(true, "Error: " + ex.getMessage());
				logger.debug("", ex);
				return false;
			}
			return true;
		}
		else
		{
			recordItem.setInvalid(true, "Error: unsupported bean type");
			return false;
		}
	}

	public static int[] getUpdatedCardIds(RecordItem recordItem, Logger logger)
	{
		// Starts from the card ids in the record; being a Set, it absorbs duplicates.
		Set<Integer> cardIdSet = getCardIdSet(recordItem);
		// Previous cards are added back unless the record replaces them without temporary cards.
		// Ids of zero or less are skipped, so a record with {5, 7} and previous cards {7, 0, 9}
		// gives 5, 7 and 9.
		if (recordItem.isReplaceCardsFlag() == false || recordItem.hasTemporaryCards()) //if flag == false then we keep the previous cards
		{
			int[] prevCardIds = recordItem.get_userBean().getUserCards();
			for (int i = 0; prevCardIds != null && i < prevCardIds.length; i++)
			{
				if (prevCardIds[i] > 0)
					cardIdSet.add(new Integer(prevCardIds[i]));
			}
		}
		return ArrayUtils.getIntArray(cardIdSet);
	}

	/**
	 * Returns the image id to store, or 0 when there is no image; a failed write keeps the stored id.
	 */
	public static int insertImage(RecordItem recordItem, boolean fileFound, WsmConnection wsmConnection, Logger logger)
	{
		// The existing image is looked up before fileFound is checked, so that the no-file path
		// can still return its id.
		ImageBean image = alreadyExistImage(recordItem, wsmConnection, logger);

		if (fileFound == false)
		{
			logger.debug("File relativo non trovato, immagine inalterata.");
			return (image == null) ? 0 : image.getId();
		}

		if (image == null)
		{
			// A new image takes company, bean type, layer and site from the record, with no name.
			image = new ImageBean();
			image.setCompany(recordItem.getWsmCompanyId());
			image.setBeanType(recordItem.getWsmUserTypeConst());
			image.setLayer(recordItem.getWsmLayerId());
			image.setSite(recordItem.getWsmSiteId());
			image.setName(null);
			image.setBlob(recordItem.getPhotopayload());
			logger.info("Nuova immagine creata.");
		}
		else
		{
			// The length test runs first and skips the byte comparison when sizes differ.
			// Identical bytes return the existing id without any write.
			if (image.getBlob().length == recordItem.getPhotopayload().length
					&& ArrayUtils.equals(image.getBlob(), 0, recordItem.getPhotopayload(), 0, image.getBlob().length))
			{
				logger.debug("Immagine del file uguale a quella in WSM.");
				return image.getId();
			}

			image.setBlob(recordItem.getPhotopayload());
			logger.info("Immagine da aggiornare.");
		}
		Descriptor image2;
		try
		{
			// The id is read from the bean that the write returns, not from the one that was sent.
			image2 = (Descriptor) wsmConnection.writeBean(image);
		}
		catch (Exception ex)
		{
			// A failed write is logged, the record is marked invalid and the stored image's id (0
			// for a new one) is returned, so the user keeps the image it has.
			recordItem.setInvalid(true, "Error: " + ex.getMessage());
			logger.error("", ex);
			return image.getId();
		}
		return image2.getId();
	}
}
