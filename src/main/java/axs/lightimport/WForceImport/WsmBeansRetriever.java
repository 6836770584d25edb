/*
 * Reads beans of three kinds out of a WsmConnection: internal users, external users and vehicles,
 * chosen by the beanType codes 28, 29 and 30. There are two paging modes. The four-argument
 * retrieve walks an offset kept in orderOffset and drops beans whose IDs an earlier call already
 * returned, tracked in retrievedIDs. The six-argument retrieve first fetches every ID in an
 * identifier range with a criteria query, then reads those IDs orderLimit at a time. Both can pass
 * each page through filterWForce, which keeps only beans whose configured field equals a
 * configured value.
 */
package axs.lightimport.WForceImport;

import axs.client.WsmConnection;
import axs.lightimport.utils.ArrayUtilities;
import axs.wsm.beans.ExternalUserBean;
import axs.wsm.beans.InternalUserBean;
import axs.wsm.beans.SystemUserBean;
import axs.wsm.data.query.ExternalUserFilter;
import axs.wsm.data.query.Filter;
import axs.wsm.data.query.IdFilter;
import axs.wsm.data.query.InternalUserFilter;
import axs.wsm.data.query.VehicleFilter;
import axs.xatlas.ExternalUser;
import axs.xatlas.InternalUser;
import axs.xatlas.Vehicle;
import axs.xatlas.criterion.Criteria;
import axs.xatlas.criterion.ProjectionList;
import axs.xatlas.criterion.Projections;
import axs.xatlas.criterion.Query;
import axs.xatlas.criterion.Restrictions;
import axs.xatlas.dto.CriteriaResultsDTO;

import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;

import javax.activation.UnsupportedDataTypeException;

import org.apache.log4j.Logger;

public class WsmBeansRetriever 
{
	// attributes
	private WsmConnection wsmConn;
	/**
	 * Start of the next page for the offset-based retrieve methods; each successful read advances
	 * it by orderLimit.
	 */
	int orderOffset;
	/**
	 * Page size: given to the filter as its order limit and used as the number of IDs per page in
	 * the range retrieve.
	 */
	int orderLimit;
	/**
	 * Filter for the offset-based reads, typed by the constructor's beanType; the range retrieve
	 * builds its own local IdFilter instead.
	 */
	Filter filter;
	int lastID;
	/**
	 * Integer IDs of every bean the four-argument retrieve has returned so far; it grows with each
	 * call and is never cleared here.
	 */
	ArrayList retrievedIDs;
	/**
	 * Null until the first range retrieve, then the IDs still to read, shrinking by orderLimit per
	 * call; since it is never set back to null, later calls ignore their from and to.
	 */
	ArrayList idToRetrieve = null;
	
	
	/**
	 * Page size set on the identifier-range criteria queries in countBeans and retrieveFilteredID;
	 * static and not final, so a change affects every instance.
	 */
	public static int MAX_CRITERIA_PAGESIZE = 100000; 
	
	
	// methods
	public WsmBeansRetriever(WsmConnection conn, Logger logger, short beanType, int orderLimit)
	{
		wsmConn = conn;
		orderOffset = 0;
		this.orderLimit = orderLimit;
		lastID = 0;
		
		// Codes 28, 29 and 30 pick the internal-user, external-user and vehicle filter; any other
		// code falls back to the internal-user filter, whereas countBeans throws for it.
		switch( beanType )
		{
			case 28:
				{
					filter = new InternalUserFilter();
					
					break;
				}
			case 29:
				{
					filter = new ExternalUserFilter();
					
					break;
				}
			case 30:
				{
					filter = new VehicleFilter();
					
					break;
				}
			default: 
				{
					filter = new InternalUserFilter();
					
					break;
				}
		}
		
		// Set once here; the retrieve methods only change the offset on this same filter object
		// before each readBean.
		filter.setOrderLimit( this.orderLimit );
		
		retrievedIDs = new ArrayList();
	}

	
	public int countBeans(WsmConnection conn, Logger logger, short beanType) throws UnsupportedDataTypeException, RemoteException
	{
		return countBeans( conn, logger, beanType, null, null );
	}
	
	
	/**
	 * Counts by fetching the projected rows and taking the size of the returned collection, so for
	 * a given range the count matches the number of IDs retrieveFilteredID returns. An unknown
	 * beanType throws UnsupportedDataTypeException.
	 */
	public int countBeans(WsmConnection conn, Logger logger, short beanType, String  from, String to) throws UnsupportedDataTypeException, RemoteException
	{
		Criteria criteria;
		
		switch( beanType )
		{
			case 28:
				{
					criteria = Query.criteriaFor( InternalUser.class );
					
					break;
				}
			case 29:
				{
					criteria = Query.criteriaFor( ExternalUser.class );

					break;
				}	
				
			case 30:
				{
					criteria = Query.criteriaFor( Vehicle.class );

					break;
				}
			default:
				{
					throw new UnsupportedDataTypeException( "Beantype " + beanType + " unsupported!" );
				}
		}
		
		// The range applies only when both bounds are non-null. from is excluded (the last
		// identifier of the page before), to included. An empty string leaves that side open.
		if( from != null && to != null)
		{
			criteria.addOrder( Query.asc( "identifier" ) );
		
			if( !from.equals( "") ) criteria.add( Restrictions.gt( "identifier", from));
			
			if( !to.equals( "") ) criteria.add( Restrictions.le( "identifier", to));
			
			criteria.setPageSize( MAX_CRITERIA_PAGESIZE );
			
			logger.debug( "Considering beans with identifier from " + from +" to "+ to);
		}
		
		// Each result row carries just the ID and the identifier.
		ProjectionList pl = Projections.projectionList();
		pl.add( Projections.id() ).
			add( Projections.property("identifier") );
			
		criteria.setProjection( pl );
		
		return conn.findByCriteria( criteria).size();
	}
	
	
	/**
	 * Single-page offset read with no repeat detection and no filtering. On a RemoteException the
	 * error is logged, an empty collection is returned and the offset is not advanced, so the next
	 * call rereads the same page.
	 */
	public Collection retrieve_OLD(WsmConnection conn, Logger logger, short beanType)
	{
		Collection res = new LinkedList();
		
		try
		{
			filter.setOrderOffset( orderOffset );
			
			res.addAll( conn.readBean( beanType, filter ) );
			
			orderOffset += orderLimit;
		}
		catch ( RemoteException e )
		{
			logger.error( e.getMessage(), e );
		}
		
		return res;
	}
	
		 /**
		  * Looks up a public no-argument method, since null parameter types count as an empty
		  * list, and returns null instead of throwing when the method is missing or access is
		  * denied.
		  */
		 private static Method findMethod(Class clazz, String name)
		  {
		    try
		    {
		      return clazz.getMethod(name, null);
		    }
		    catch (SecurityException e)
		    {
		      return null;
		    }
		    catch (NoSuchMethodException e) {}
		    return null;
		  }
		 
		/**
		 * Tries the is prefix first, then get, appending the field name exactly as given, so
		 * filter.field must be capitalised as in the method name: Name gives isName, then getName.
		 * Returns null if neither exists.
		 */
		private static Method findGetter(Class clazz, String field, Logger logger)
		{
		    Method getter = findMethod(clazz, "is" + field);
		    if (getter == null)
		    {
		      getter = findMethod(clazz, "get" + field);
		    }    
		    return getter;
		}
		
		/**
		 * Removes from list, in place, every bean whose field selected by filter.field does not
		 * equal filter.value as a string, and returns that same list. Only codes 29 and 28 are
		 * filtered; any other list comes back untouched. Missing properties default to a single
		 * space.
		 */
		public Collection filterWForce(Collection list, short beanType, Properties props, Logger logger)
		{
			Iterator iterator = list.iterator();
			
			// read filter values from properties
			String filterValue = props.getProperty("filter.value", " ");
			String filterField = props.getProperty("filter.field", " ");
			String valueFilterFieldDb = "";
			logger.debug("leggo campo -- "+ filterField);
			
		if(beanType == 29)
		{
			logger.debug("entrato External User");
			try
			{
				// filterField format, e.g. Organizational_0
				
				int position = filterField.indexOf("_");
				String strutturaOrganizzativa = "";
				int posizione = 0;
				// Splits at the first underscore: Organizational_3 gives prefix Organizational and
				// index 3. A non-numeric suffix throws NumberFormatException, which is caught
				// below. Without an underscore the prefix stays empty, so the whole name goes to
				// the getter branch.
				if(position >-1)
				{
					strutturaOrganizzativa = filterField.substring(0, position);
					posizione = Integer.parseInt(filterField.substring(position + 1, filterField.length()));
				}
				
				while(iterator.hasNext())
				{
					ExternalUserBean ext = (ExternalUserBean)iterator.next();
					valueFilterFieldDb = "";
					
					
					if(strutturaOrganizzativa.equals("Organizational"))
					{
						// A null attribute leaves the value as an empty string, which matches only
						// an empty filter.value.
						if(ext.getOrganizationalStructure().getAttributes(posizione) != null)
						valueFilterFieldDb = ext.getOrganizationalStructure().getAttributes(posizione).toString();
						logger.debug("valuefilterField =" + filterValue + " valueFilterFieldDb -- "+ valueFilterFieldDb);
						
						if(!valueFilterFieldDb.equals(filterValue))
						{
							logger.debug("record scartato dal db " +ext.getName() );	
							list.remove(ext);
							// Removing through the collection invalidates the old iterator, so
							// iteration restarts from the beginning; beans already kept are
							// checked again and stay, since they still match.
							iterator = list.iterator();
						
						}
					}
					else if(strutturaOrganizzativa.equals("Functional"))
					{
						if(ext.getFunctionalStructure().getAttributes(posizione) != null)
						valueFilterFieldDb = ext.getFunctionalStructure().getAttributes(posizione).toString();
						if(!valueFilterFieldDb.equals(filterValue))
						{
							logger.debug("record scartato dal db " +ext.getIdentifier() );	
							list.remove(ext);
							iterator = list.iterator();
						
						}
						
					}
					else
					{
						// Any other field, including a prefix other than Organizational or
						// Functional, is read by reflection using the whole filter.field name. A
						// missing getter gives a null Method, so the invoke fails into the catch
						// below.
						valueFilterFieldDb = String.valueOf(findGetter(ExternalUserBean.class, filterField, logger).invoke(ext, new Object [0] ) );
						logger.debug("valoreFiltroForzaDb " + valueFilterFieldDb);
						if(valueFilterFieldDb ==null)
						{
							valueFilterFieldDb = "";
						}
						if(!valueFilterFieldDb.equals(filterValue))
						{

							list.remove(ext);
							iterator = list.iterator();
							logger.debug("record scartato dal db " +ext.getIdentifier() );	
								
						}
						
					}
					
					
				}
				
				
			}
			catch (Exception e)
			{
				// Any failure, such as a bad index, an unknown getter or a null structure, stops
				// the import: a partly filtered list would make users outside the filter look removed.
				logger.debug("ERROR = "+e.getMessage());
				throw new IllegalStateException("filter.wForce: " + e.getMessage(), e);
			}
		}
		else if(beanType == 28)
		{
			// Same parsing and matching as the external-user branch, applied to InternalUserBean.
			logger.debug("entrato Internal User");
			try
			{
				// filterField format, e.g. Organizational_0
				int position = filterField.indexOf("_");
				String strutturaOrganizzativa = "";
				
				int posizione = 0;
				if(position >-1)
				{
					strutturaOrganizzativa = filterField.substring(0, position);
					posizione = Integer.parseInt(filterField.substring(position + 1, filterField.length()));
				}
				
				while(iterator.hasNext())
				{
					InternalUserBean ext = (InternalUserBean)iterator.next();
					valueFilterFieldDb = "";
					
					if(strutturaOrganizzativa.equals("Organizational"))
					{
						if(ext.getOrganizationalStructure().getAttributes(posizione) != null)
						valueFilterFieldDb = ext.getOrganizationalStructure().getAttributes(posizione).toString();
						logger.debug("valuefilterField =" + filterValue + " valueFilterFieldDb -- "+ valueFilterFieldDb);
						
						if(!valueFilterFieldDb.equals(filterValue))
						{
							logger.debug("record scartato dal db " + ext.getName());	
							list.remove(ext);
							iterator = list.iterator();
						}
					}
					else if(strutturaOrganizzativa.equals("Functional"))
					{
						if(ext.getFunctionalStructure().getAttributes(posizione) != null)
						valueFilterFieldDb = ext.getFunctionalStructure().getAttributes(posizione).toString();
						logger.debug("valoreFiltroForzaDb"+ valueFilterFieldDb);
						if(!valueFilterFieldDb.equals(filterValue))
						{
							logger.debug("record scartato dal db " + ext.getIdentifier());	
							list.remove(ext);
							iterator = list.iterator();
						}	
						
					}
					else
					{
						valueFilterFieldDb = String.valueOf(findGetter(InternalUserBean.class, filterField, logger).invoke(ext, new Object [0] ) );
						logger.debug("valoreFiltroForzaDb" + valueFilterFieldDb);
						if(valueFilterFieldDb ==null)
						{
							valueFilterFieldDb = "";
						}
						if(!valueFilterFieldDb.equals(filterValue))
						{

							list.remove(ext);
							iterator = list.iterator();
							logger.debug("record scartato dal db " +ext.getIdentifier() );	
								
						}
						
					}
					
					
				}
				
				
			}
			catch (Exception e)
			{
				logger.debug("ERROR = "+e.getMessage());
				throw new IllegalStateException("filter.wForce: " + e.getMessage(), e);
			}
		}
		
			
			return list;
		}
		
		
	/**
	 * Reads pages at the running offset until a page holds at least one bean not returned by an
	 * earlier call, or holds nothing. An IllegalStateException from filterWForce propagates to the
	 * caller.
	 */
	public Collection retrieve(WsmConnection conn, Logger logger, short beanType, Properties props)
	{
		ArrayList res = new ArrayList();
		
		try
		{
			// equalResults counts the repeated beans of the current page. It stays 0 on the first
			// call because retrievedIDs is still empty, so that call reads exactly one page.
			int equalResults = 0;
			int totalResults = 0;
			
			do
			{
				// read filter values from properties
				String filterWForce = props.getProperty("filter.wForce", "false");
				
				filter.setOrderOffset( orderOffset );
				
				// res is empty whenever a read starts, because the loop repeats only after every
				// bean was stripped; a RemoteException therefore returns an empty list and leaves
				// the offset on the failed page.
				Collection col = null;
		
				col = conn.readBean( beanType, filter );
				
				logger.debug("filter.wForce - :"+ filterWForce);
				if(filterWForce.equals("true"))
				{
					// Filtering runs before repeat detection, so a page filtered down to nothing
					// ends the loop with an empty result even if later pages hold matches.
					col = filterWForce(col, beanType, props, logger);
					
				}
				
				res.addAll( col );
				
				// Advances by the full page size whatever filtering removed, so the offset follows
				// positions in the unfiltered server order.
				orderOffset += orderLimit;
				
				totalResults = res.size();
				
				// check if we are experiencing persistent identities 
				if( retrievedIDs.size() > 0 ) 
				{
					// Strips repeated beans from res in place. For example, with orderLimit 100, a
					// second call that gets the same 100 IDs back removes all 100; since 100 ==
					// 100, it reads again at offset 200. A partly repeated page ends the loop with
					// only its new beans.
					equalResults = checkRetrievedIDs( res );
				}
			}
			while( equalResults != 0 && equalResults == totalResults );	// iterate only and only if we have persistent duplicated IDs 	
			
			// Records what this call returns so the next call can detect repeats.
			populateRetrievedIDs( res );
			
		}
		catch ( RemoteException e )
		{
			logger.error( e.getMessage(), e );
		}
		
		return res;
	}
	
	
	/**
	 * Moves the start of the next offset-based page back: with offset 300 and subtract 20, the
	 * next read starts at 280.
	 */
	public void adjustFilterOffset( int subtract )
	{
		orderOffset -= subtract;
	}
	
	
	/**
	 * Removes from entries, in place, each bean whose ID is in retrievedIDs and returns how many
	 * were removed. Each bean is compared against every recorded ID, and that list grows with each
	 * call.
	 */
	private int checkRetrievedIDs(ArrayList entries)
	{
		int removed = 0;
		
		// cycle over retrieved entries 
		for( int ent = 0; ent < entries.size(); ent++ )
		{
			SystemUserBean curBean = (SystemUserBean)entries.get( ent );
			
			// cycle over all retrieved IDs
			for( int id = 0; id < retrievedIDs.size(); id++ )
			{			
				// compare curBean ID field against each retrieved ID
				if( curBean.getId() == ((Integer)retrievedIDs.get( id )).intValue() )
				{
					// remove curBean from retrieved entries
					entries.remove( ent );
					// Steps back so the element that the removal shifted into this index is
					// checked next rather than skipped.
					ent--;
					removed++;
					// Ends the inner loop after the first match, since the bean is already gone.
					id = retrievedIDs.size();	// to exit the inner loop			
				}
			}
		}
		
		return removed;
	}
	
	
	/**
	 * Appends each bean's ID as an Integer; a bean that is not a SystemUserBean throws
	 * ClassCastException here and in checkRetrievedIDs.
	 */
	private void populateRetrievedIDs(ArrayList entries)
	{
		for( int ent = 0; ent < entries.size(); ent++ )
		{
			Integer curID = new Integer(((SystemUserBean)entries.get( ent )).getId());
			retrievedIDs.add( curID );
		}
	}
	
	
	/**
	 * Builds the same criteria as countBeans for the range, ordered by identifier when a range is
	 * given, and returns the IDs themselves.
	 */
	private ArrayList retrieveFilteredID(	WsmConnection conn, Logger logger, short beanType, Properties props, 
											String from, String to) throws UnsupportedDataTypeException, RemoteException
	{
		Criteria criteria;
		
		switch( beanType )
		{
			case 28:
				{
					criteria = Query.criteriaFor( InternalUser.class );
					
					break;
				}
			case 29:
				{
					criteria = Query.criteriaFor( ExternalUser.class );

					break;
				}	
				
			case 30:
				{
					criteria = Query.criteriaFor( Vehicle.class );

					break;
				}
			default:
				{
					throw new UnsupportedDataTypeException( "Beantype " + beanType + " unsupported!" );
				}
		}
		
		if( from != null && to != null)
		{
			if( !from.equals( "") ) criteria.add( Restrictions.gt( "identifier", from));
		
			if( !to.equals( "") ) criteria.add( Restrictions.le( "identifier", to));
			
			criteria.addOrder( Query.asc( "identifier" ) );
			
			criteria.setPageSize( MAX_CRITERIA_PAGESIZE );
		}
		
		// Entity filtering to return only the ID and identifier fields
		ProjectionList pl = Projections.projectionList();
		pl.add( Projections.id() ).
			add( Projections.property("identifier") );
			
		criteria.setProjection( pl );
		
		return getFilteredID( conn.findByCriteria( criteria));
	}
	
	
	/**
	 * Takes column 0 of each row, which is the ID because Projections.id() is added first in the
	 * projection list; changing that order would break the Integer cast.
	 */
	private ArrayList getFilteredID(Collection crDTO)
	{
		ArrayList filteredID = new ArrayList();
		
		Iterator it = crDTO.iterator();
		
		while( it.hasNext())
		{
			CriteriaResultsDTO curCR = (CriteriaResultsDTO)it.next();
			
			filteredID.add( (Integer)curCR.getColumns()[0]);
		}
		
		return filteredID;
	}
	
	
	/**
	 * Unlike the four-argument retrieve, RemoteException and UnsupportedDataTypeException
	 * propagate to the caller.
	 */
	public Collection retrieve(WsmConnection conn, Logger logger, short beanType, Properties props, String from, String to) throws UnsupportedDataTypeException, RemoteException
	{
		ArrayList res = new ArrayList();

		ArrayList l;
		
		// This local IdFilter hides the field filter, so this method leaves the offset paging
		// state untouched.
		IdFilter filter = new IdFilter();
		
		// first call: fetch all the IDs in range, later calls consume them page by page
		if( idToRetrieve == null ) 	
			idToRetrieve = retrieveFilteredID( conn, logger, beanType, props, from, to); 		
				
		// With 250 IDs and orderLimit 100, successive calls read list positions 0 to 99, 100 to
		// 199 and 200 to 249; every later call returns an empty list without querying.
		if( idToRetrieve.size() > 0 )
		{		
			if( idToRetrieve.size() > orderLimit )
			{
				// Copies instead of keeping subList views, so the remainder does not stay tied to
				// the list it replaces.
				l = new ArrayList(idToRetrieve.subList( 0, orderLimit ));
				idToRetrieve = new ArrayList(idToRetrieve.subList( orderLimit, idToRetrieve.size()));
			}
			else
			{
				l = new ArrayList(idToRetrieve);
				idToRetrieve.clear();
			}
			filter.setIdList( ArrayUtilities.getIntArray( l ) );
			Collection col = null;
	
			col = conn.readBean( beanType, filter );
			
			// read filter values from properties
			String filterWForce = props.getProperty("filter.wForce", "false");
			logger.debug("filter.wForce - :"+ filterWForce);
			if(filterWForce.equals("true"))
			{
				// Filtering can empty a page while IDs remain, so when filter.wForce is true an
				// empty result does not by itself show that every ID has been read.
				col = filterWForce(col, beanType, props, logger);
			}
			
			res.addAll( col );
		}
		
		return res;
	}
}
