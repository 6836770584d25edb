/*
 * Builds, from an import configuration, the DbObject holders an import fills: user, card, company,
 * site and external company, each a bean instance plus its field mappings. The constructor picks a
 * user factory from the kind-of-user name, then initDbDataStructure creates only the holders the
 * configuration's flags enable. setSpecsForEnabledDBobjects later applies import-specification
 * associations to holders chosen by the same flags. It must therefore run after initialization
 * with the same configuration, or it dereferences a holder left null. toString prints each
 * holder's bean class and mappings for logging.
 */
package axs.importing.common.utils.destDbHandling;

import axs.importing.common.importSpecifications.DbImportGeneralConfigurationBean;
import axs.importing.common.importSpecifications.ImportProperties;
import axs.importing.common.utils.db.DbObject;
import axs.importing.common.utils.destDbHandling.factories.AbstractUserFactory;
import axs.importing.common.utils.destDbHandling.factories.ExternalUserFactory;
import axs.importing.common.utils.destDbHandling.factories.InternalUserFactory;
import axs.importing.common.utils.destDbHandling.factories.VehicleUserFactory;
import axs.importing.common.utils.destDbHandling.factories.VisitorUserFactory;
import axs.importing.common.utils.exceptions.DbException;
import axs.jdbc.dataSourceConfiguration.SpecificationException;
import axs.util.ArrayUtils;
import axs.util.StringUtils;
import axs.wsm.beans.CardBean;
import axs.wsm.beans.CompanyBean;
import axs.wsm.beans.ExternalCompanyBean;
import axs.wsm.beans.ExternalUserBean;
import axs.wsm.beans.SiteBean;

import java.io.Serializable;

import org.apache.log4j.Logger;

public class DbDataStructure implements Serializable {
	static final long serialVersionUID = 7424373764613221270L;
	
	// (note: not final)
	// db (static entities) data structure representative obj fields:
	public DbObject user;
	public DbObject card;
	public DbObject company;
	public DbObject site;
	public DbObject externalCompany;
	
	/**
	 * Looked up by getCurrentUserFactory; a non-null entry is returned by getNewUserFactory
	 * instead of a new instance.
	 */
	private InternalUserFactory internalUserFactory = null;
	private ExternalUserFactory externalUserFactory = null;
	private VisitorUserFactory visitorUserFactory = null;
	private VehicleUserFactory vehicleUserFactory = null;
	
	/**
	 * Leaves every holder null; holders are then filled by calling initDbDataStructure or by
	 * setting the public fields.
	 */
	public DbDataStructure()
	{
		this.user = null;
		this.card = null;
		this.company = null;
		this.site = null;
		this.externalCompany = null;
	}



	public DbDataStructure(DbImportGeneralConfigurationBean dbImportConfiguration, Logger logger) throws DbException
	{
		// Throws DbException when employee import is enabled and the kind of user is unknown;
		// otherwise it may yield null.
		AbstractUserFactory user4Bloks = getUserFactory(dbImportConfiguration);
		
		initDbDataStructure(user4Bloks, dbImportConfiguration, logger);
								
		logger.debug("DB data structure was just set");
			
	}



	
	/**
	 * user4Bloks may be null only when no user is imported; the company checks then get no user
	 * class.
	 */
	public void initDbDataStructure(AbstractUserFactory user4Bloks, DbImportGeneralConfigurationBean dbImportConfiguration, Logger logger) throws DbException{
		
		logger.debug("setting CLIENT SIDE DATA STRUCTURE ... ");
		
		// Branch order matters: card-holder employee wins over plain employee, which wins over
		// card only, and setSpecsForEnabledDBobjects tests the same order.
		if(dbImportConfiguration.isCardHolderEmployeeEnabled())
		{
			// These flags are written back into the configuration, so later checks of employee or
			// card import see them as enabled.
			dbImportConfiguration.setEmployeeEnabled(true);
			dbImportConfiguration.setCardEnabled(true);
			// getUserFactory does not throw for card-holder import alone, so an unknown kind with
			// only that flag set is caught here, e.g. kind "Guest" with employee import disabled.
			if (user4Bloks == null)
				throw new DbException("Importing of Card Holder Employee has been set in import specification "
						+ "but it was impossible to find a valid user type specification -> "
						+ "Kind Of User = " + dbImportConfiguration.getKindOfUser());
			this.user = new DbObject(user4Bloks.getUserClass(), logger);
			logger.debug("a new bean was set for USER -> " + StringUtils.getClassName(this.user.obj.getClass()));
			this.card = new DbObject(CardBean.class, logger);
			logger.debug("a new bean was set for CARD");
		}
		else if (dbImportConfiguration.isEmployeeEnabled())
		{
			// From the constructor, user4Bloks is non-null here, because getUserFactory already
			// threw for an unknown kind with employee import enabled.
			this.user = new DbObject(user4Bloks.getUserClass(), logger);
			logger.debug("a new bean was set for USER -> " + StringUtils.getClassName(this.user.obj.getClass()));
		}
		else if (dbImportConfiguration.isCardEnabled())
		{
			this.card = new DbObject(CardBean.class, logger);
			logger.debug("a new bean was set for CARD");
		}
		
		
		// Company and external-company checks run after the user block because
		// enableBeanHavingExternalCompany reads this.user; run earlier on a fresh structure, it
		// would see null and answer false.
		if (companyHasToBeInited(user4Bloks != null ? user4Bloks.getUserClass() : null, dbImportConfiguration))
		{
			this.company = new DbObject(CompanyBean.class, logger);
			logger.debug("a new bean was set for COMPANY");
		}
		
		if (extCompanyHasToBeInited(user4Bloks != null ? user4Bloks.getUserClass() : null, dbImportConfiguration, logger))
		{
			this.externalCompany = new DbObject(ExternalCompanyBean.class, logger);
			logger.debug("a new bean was set for EXTERNAL COMPANY");
		}
		
		if(siteHasToBeInited(dbImportConfiguration))
		{
			this.site = new DbObject(SiteBean.class, logger);					
			logger.debug("a new bean was set for SITE");
		}
	}

	
	/**
	 * True when external company import is enabled, or when an ExternalUserBean user holder exists
	 * and creation of missing external companies is enabled.
	 */
	public boolean extCompanyHasToBeInited(@SuppressWarnings("rawtypes") Class userClass, DbImportGeneralConfigurationBean dbImportConfiguration, Logger logger){
		return (dbImportConfiguration.isExternalCompanyEnabled() || enableBeanHavingExternalCompany(dbImportConfiguration, userClass, logger)); 
	}
	/**
	 * True when company import or company creation-when-missing is enabled.
	 */
	public boolean companyHasToBeInited(@SuppressWarnings("rawtypes") Class userClass, DbImportGeneralConfigurationBean dbImportConfiguration){
		return (dbImportConfiguration.isCompanyEnabled() || dbImportConfiguration.isCompanyCreationWhenMissingEnabled()); 
	}
	/**
	 * Same pattern as companyHasToBeInited, for the two site flags.
	 */
	public boolean siteHasToBeInited(DbImportGeneralConfigurationBean dbImportConfiguration){
		return (dbImportConfiguration.isSiteEnabled() || dbImportConfiguration.isSiteCreationWhenMissingEnabled());
	}
		
	/**
	 * checks if there is a bean having it's external company enabled
	 * @param dbImportConfiguration
	 * @param userClass
	 * @param logger
	 * @return true/false
	 */
	public boolean enableBeanHavingExternalCompany(DbImportGeneralConfigurationBean dbImportConfiguration, @SuppressWarnings("rawtypes") Class userClass, Logger logger)
	{
		boolean isOneBeanHavingExternalCompany = false;
		
		// Without a user holder no bean can need an external company, so the answer stays false
		// whatever userClass is.
		if (this.user != null)
		{
			// the only bean having external company is USER, limited to EXT EMPLOYEE
			isOneBeanHavingExternalCompany = ((userClass == ExternalUserBean.class) && dbImportConfiguration.isExternalCompanyCreationWhenMissingEnabled())? true : false; 
			if (isOneBeanHavingExternalCompany) logger.debug("there's a bean having External Company enabled (" + StringUtils.getClassName(userClass) + ")");
		}
		
		return isOneBeanHavingExternalCompany;
	}
	

	
	// get user bloks factory
	private AbstractUserFactory getUserFactory(DbImportGeneralConfigurationBean dbImportConfigurationBean) throws DbException{
		// Matching is exact and case-sensitive, and getKindOfUser must be non-null or equals
		// throws NullPointerException.
		if(dbImportConfigurationBean.getKindOfUser().equals("InternalUserBean")){
			return getNewUserFactory(InternalUserFactory.class);
		}else if (dbImportConfigurationBean.getKindOfUser().equals("ExternalUserBean")){
			return getNewUserFactory(ExternalUserFactory.class);
		}else if(dbImportConfigurationBean.getKindOfUser().equals("VisitorBean")){
			return getNewUserFactory(VisitorUserFactory.class);
		}else if(dbImportConfigurationBean.getKindOfUser().equals("VehicleBean")){
			return getNewUserFactory(VehicleUserFactory.class);
		}else{
			// An unknown kind is tolerated when employee import is off, e.g. a card-only import,
			// and null is returned.
			if(dbImportConfigurationBean.isEmployeeEnabled()){
				throw new DbException("Importing of User has been set in import specification "
						+ "but it was impossible to find a valid user type specification -> "
						+ "Kind Of User = " + dbImportConfigurationBean.getKindOfUser());
			}
		}
		return null;
	}
	
	/**
	 * Returns the field matching the factory class, or null for any other class.
	 */
	private AbstractUserFactory getCurrentUserFactory(Class factoryClass){
		if(factoryClass.equals(InternalUserFactory.class)){
			return this.internalUserFactory;
		}else if(factoryClass.equals(ExternalUserFactory.class)){
			return this.externalUserFactory;
		}else if(factoryClass.equals(VisitorUserFactory.class)){
			return this.visitorUserFactory;
		}else if(factoryClass.equals(VehicleUserFactory.class)){
			return this.vehicleUserFactory;
		}
		
		return null;
	}
	// get user bloks factory
	private AbstractUserFactory getNewUserFactory(Class factoryClass) throws DbException{
		AbstractUserFactory tempUserFactory = null;
		
		tempUserFactory = getCurrentUserFactory(factoryClass);
		
		if(tempUserFactory == null){
			
			try {
				// Needs an accessible no-arg constructor; a class that is not an
				// AbstractUserFactory fails the cast with ClassCastException, which is not
				// wrapped.
				tempUserFactory = (AbstractUserFactory) factoryClass.newInstance();
				
			} catch (InstantiationException e) {
				throw new DbException ("Unable to get " + factoryClass + " factory" + "\n" + "-> " + e.getMessage());
			} catch (IllegalAccessException e) {
				throw new DbException ("Unable to get " + factoryClass + " factory" + "\n" + "-> " + e.getMessage());
			}
		}	
		
		return tempUserFactory;
	}
	
	/**
	 * utility method
	 * returns concatenated string containing info 4 up initialised DB static entities 
	 */
	public String toString()
	{
		// Each holder prints either a "= null" line or its bean's class name followed by its
		// mappings, in fixed order user, card, company, site, external company.
		return 
		 "\n"
		+ ((this.user == null) ? "[USER = null]\n" : 
			"[USER = " + StringUtils.getClassName(this.user.obj.getClass()) 
			+ "]" 
			+ "\n [USER MAPPINGS = \n" + ArrayUtils.printArray(this.user.mappings) + "]\n"
		   )
		+ "\n" 
		+ ((this.card == null) ? "[CARD = null]\n" : 
			"[CARD = " + StringUtils.getClassName(this.card.obj.getClass()) 
			+ "]" 
			+ "\n [CARD MAPPINGS = \n" + ArrayUtils.printArray(this.card.mappings) + "]\n"
		)
		+ "\n" 
		+ ((this.company == null) ? "[COMPANY = null]\n" : 
			"[COMPANY = " + StringUtils.getClassName(this.company.obj.getClass()) 
			+ "]" 
			+ "\n [COMPANY MAPPINGS = \n" + ArrayUtils.printArray(this.company.mappings) + "]\n"
		)
		+ "\n" 
		+ ((this.site == null) ? "[SITE = null]\n" : 
			"[SITE = " + StringUtils.getClassName(this.site.obj.getClass()) 
			+ "]" 
			+ "\n [SITE MAPPINGS = \n" + ArrayUtils.printArray(this.site.mappings) + "]\n"
		)
		+ "\n"
		+ ((this.externalCompany == null) ? "[EXTERNAL COMPANY = null]\n" : 
			"[EXTERNAL COMPANY = " + StringUtils.getClassName(this.externalCompany.obj.getClass()) 
			+ "]" 
			+ "\n [EXTERNAL COMPANY MAPPINGS = \n" + ArrayUtils.printArray(this.externalCompany.mappings) + "]\n"
		)
		;
		
		
		
	}
	
	/**
	 * calls objects import specifications handler method 
	 * @param importProperties
	 * @throws SpecificationException 
	 */
	public void setSpecsForEnabledDBobjects(ImportProperties importProperties, DbImportGeneralConfigurationBean dbImportConfigurationBean, Logger logger) throws SpecificationException
	{
		logger.debug("gonna set specs for enabled objects...");
		
		// Same branch order as initDbDataStructure, so each holder touched here was created there
		// for the same configuration.
		if (dbImportConfigurationBean.isCardHolderEmployeeEnabled())
		{
			this.user.setDbObjectAssociations(importProperties);
			this.card.setDbObjectAssociations(importProperties);
		}
		else if(dbImportConfigurationBean.isEmployeeEnabled()) 
		{
			this.user.setDbObjectAssociations(importProperties);
		}
		else if (dbImportConfigurationBean.isCardEnabled())
		{
			this.card.setDbObjectAssociations(importProperties);
		}
		
		logger.debug("user is " + this.user);
		
		// userClass comes from the actual user bean rather than the factory, and is null when no
		// user holder exists.
		@SuppressWarnings("rawtypes")
		Class userClass = ((this.user != null) && (this.user.obj != null)) ? this.user.obj.getClass() : null;
		
		logger.debug("ext company is " + this.externalCompany);
		
		// Recomputes the decision made during initialization; with the same configuration and user
		// it gives the same answer, so externalCompany is non-null here.
		if(extCompanyHasToBeInited(userClass, dbImportConfigurationBean, logger))
		{
			this.externalCompany.setDbObjectAssociations(importProperties);

		}
		
		logger.debug("company is " + this.company);
		
		if(companyHasToBeInited(userClass, dbImportConfigurationBean))
		{
			this.company.setDbObjectAssociations(importProperties);
			
		}
		
		logger.debug("site is " + this.site);
		
		if(siteHasToBeInited(dbImportConfigurationBean))
		{
			this.site.setDbObjectAssociations(importProperties);
			
		}
	}	
}
