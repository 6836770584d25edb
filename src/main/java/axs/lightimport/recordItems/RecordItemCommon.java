/*
 * Turns one row of a JDBC result set into typed column values and then pushes them into the
 * runtime class's public setters by reflection, guided by a Properties configuration. set_cfg
 * supplies the configuration and the logger, which the Properties constructor does not set. init
 * reads the column metadata and converts each column according to its Java class name into a list
 * of Field objects. manageMappings then walks every public setter, looks up its "<Name>.map" key
 * and passes it a column value, a composed string or a configured default, so init must run before
 * it. Failures are not thrown out of either method but recorded through setInvalid, so callers
 * check invalid(), get_reason() and getStop() afterwards.
 */
package axs.lightimport.recordItems;

import axs.lightimport.exceptions.RetrieverException;
import axs.lightimport.importer.Field;
import axs.util.StringUtils;

import java.lang.reflect.Method;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

import org.apache.log4j.Logger;

public class RecordItemCommon {

	/**
	 * Columns of the current row, rebuilt by every init call that runs; manageMappings and
	 * getMapToField read it, so they depend on init having run first.
	 */
	protected ArrayList<Field> metadata;
	/**
	 * Message of the most recent failure; setInvalid overwrites it, so when several fields fail
	 * only the last message survives.
	 */
	protected String _reason;
    /**
     * Once true, later init calls skip all work and return true.
     */
    protected boolean _invalid;
    protected boolean cancel = false;
    protected boolean insert = false;
    protected boolean update = false;
    protected boolean inDb = false;
    protected Logger _logger;
    protected Properties _cfg;
    protected String buffer;
    protected String operazione;
    /**
     * Assigned by init from the Import.type property, with INTERNAL_USER as the default.
     */
    private String userType = "INTERNAL_USER";
    private String keyValue="";
    /**
     * Set to true by manageMappings when a plain .map names a column absent from the row, and
     * reset to false at the start of each manageMappings call; it does not break the setter loop
     * itself.
     */
    private boolean Stop;
    
    public RecordItemCommon() {
    	_reason = "";
        _invalid = false;
    }

    /**
     * Stores the configuration but not the logger, so set_cfg is still needed before getMetadati
     * or any error path writes to _logger.
     */
    public RecordItemCommon(Properties cfg) {
    	_cfg=cfg;
    	_reason = "";
        _invalid = false;
    }
    
    /**
     * Trims and upper-cases the type before testing, e.g. "int4 " becomes "INT4" and maps to Long,
     * "timestamptz" maps to Date and "varchar" falls through to String. The INT, BIGSERIAL, NUMBER
     * and BOOL tests are prefix tests, so INTEGER, INT8 and BOOLEAN also match. A null or empty
     * type yields null, which getMetadati reads as "no override".
     */
    protected String getClassNameFromSqlType(String type) {
    	
    	if(StringUtils.isEmptyString(type)) return null;
    	
    	String token = type.trim().toUpperCase();
    	
    	if( token.equalsIgnoreCase("DATE")) return "java.sql.Date";
    	if( token.equalsIgnoreCase("DATETIME")) return "java.sql.Date";
    	if( token.equalsIgnoreCase("TIMESTAMP")) return "java.sql.Date";
    	if( token.equalsIgnoreCase("TIMESTAMPTZ")) return "java.sql.Date";    	
    	
    	if( token.startsWith("INT") ) return "java.lang.Long";
    	if( token.startsWith("BIGSERIAL") ) return "java.lang.Long";
    	if( token.startsWith("NUMBER") ) return "java.lang.Long";
    	
    	if( token.startsWith("BOOL") ) return "java.lang.Boolean";
    	
    	return "java.lang.String";
    }
    
    /**
     * Debug logging happens only when progressivo is 0, so the column layout is written once, for
     * the first row, rather than for every record.
     */
    private ArrayList<Field> getMetadati(ResultSet resultset, int progressivo) {
        ArrayList<Field> metadata = new ArrayList<Field>();
        try {
        	if(progressivo == 0) _logger.debug("Start getMetadati:====================================================");
        	
            // JDBC numbers columns from 1, hence the loop bound of numberOfColumns + 1.
            int numberOfColumns = resultset.getMetaData().getColumnCount();
            for(int i = 1; i < numberOfColumns + 1; i++) {
                String colname = resultset.getMetaData().getColumnName(i);
                String classtype = resultset.getMetaData().getColumnTypeName(i); 
                String classname = getClassNameFromSqlType(classtype);          
                int size = resultset.getMetaData().getColumnDisplaySize(i);
                        
                Field field = new Field(colname.trim(), classname, size);
                
                if(progressivo == 0) 
                	_logger.debug("Column " + i + ": name=" + colname + " type=" + classtype +"  class="+ classname);
       
                // Override by column position: Col3.type=BOOL makes the third column a Boolean
                // whatever the database reports. A missing or empty property gives null and keeps
                // the detected class, while any other unrecognized name forces String.
                String colclassname = (String) _cfg.getProperty("Col" + i + ".type");
                classname = getClassNameFromSqlType( _cfg.getProperty("Col" + i + ".type") );
                
                
                if ( !StringUtils.isEmptyString(classname) ) {
	
                	field.setClassName(classname);
                	
                	if(progressivo == 0) 
                		_logger.debug("Column overwritten from property" + i + ": name=" + colname + " type=" + colclassname +"  class="+ classname);
                }
                
                metadata.add(field);                
            }
        } catch(SQLException e) {
            // On an SQLException the columns collected so far are still returned, so the list can
            // be shorter than the row.
            _logger.error(e.getMessage(), e);
        }
        return metadata;
    }
	
    /**
     * 
     * Returns true if the record was already invalid and the init was skipped
     * 
     */
    public boolean init(ResultSet rs, int progressivo) throws RetrieverException {
    	if( ! invalid() ) {
    		userType = _cfg.getProperty("Import.type", "INTERNAL_USER");
            metadata = getMetadati(rs, progressivo);
            
            // Each column is converted on its own: a branch throws RetrieverException, the catch
            // at the end of the loop body marks the record invalid, and the loop continues with
            // the next column. init therefore returns false even when some columns failed.
            Iterator<Field> it = metadata.iterator();
            while(it.hasNext()) {
            	Field item = it.next();
                try {
                    
                    // Stringa
                    if(item.getClassName().equals("java.lang.String")) {
                    	
                        try {
                             String value = "";
                             
                             // A SQL NULL becomes the empty string, so String fields never hold
                             // null after init.
                             if(rs.getString(item.getName()) != null) {                            	 
                            	 value = rs.getString(item.getName()).trim();
                            	 item.setValue(value);
                             }
                             else {
                            	 item.setValue("");
                             }
                             
                        } catch(Exception e) {
                        	throw new RetrieverException("Errore Init campo " + item.getName() +" [ "+e.getMessage()+" ]");
                        }                        
                    }    
                    
                    // TimeStamp                    
                    if(item.getClassName().equals("java.sql.Timestamp")) {
                       Timestamp ts = null;
                       try {
                    	   // A value the driver hands back as text is parsed with the global
                    	   // dateFormat, since no column-specific format is passed here; otherwise
                    	   // the driver's own getTimestamp conversion is used.
                    	   if(rs.getObject(item.getName()) instanceof java.lang.String) {
                    		   item.setValue(getTimestampValue(rs.getString(item.getName()),null));
                    	   } else {
                    		   item.setValue(rs.getTimestamp(item.getName()));
                    	   }
                           
                        } catch(Exception e) {
                        	e.printStackTrace();
                        	item.setValue(null);
                        	throw new RetrieverException("Errore Init campo " + item.getName() +" [ Formato Timestamp Errato ]");
                        }                        
                    }                    
                    
                    // Intero
                    if(item.getClassName().equals("java.lang.Long")) {
                        long value;
                        try {
                        	
                        	// The result is stored as a decimal String, not a Long, and
                        	// manageMappings relies on that when it casts such values to String. A
                        	// SQL NULL read through getLong gives 0, whereas a null or untrimmed
                        	// text such as " 42" makes Long.parseLong throw and the record
                        	// invalid.
                        	if( item.getSqlClassName().equals("java.lang.Long")) {
                        		value = rs.getLong(item.getName());
                        	}else
                        		if( item.getSqlClassName().equals("java.lang.String"))	{
                        			 value = Long.parseLong(rs.getString(item.getName()));
                        		} else {
                        			throw new Exception("Tipo "+item.getSqlClassName()+" incompatibile con intero");
                        		}                        	
                            
                            item.setValue(Long.toString(value));
                        } catch(Exception e) {
                        	throw new RetrieverException("Errore Init campo " + item.getName() +" [ Formato Numerico Errato ]");
                        }
                    }    
                    
                    // Booleano
                    if(item.getClassName().equals("java.lang.Boolean")) {
                        boolean value;
                         try {
                        	
                        	// Integers convert only from 0 or 1. Text is trimmed and compared to
                        	// boolean.false first, then boolean.true (defaults "0" and "1"); with
                        	// boolean.true=S and boolean.false=N, "S " gives true and "X" is an
                        	// error. Null text makes trim throw, which also ends as a format
                        	// error.
                        	if( item.getSqlClassName().equals("java.lang.Boolean")) {
                        		value = rs.getBoolean(item.getName());
                        	} else {                        		
                                if( item.getSqlClassName().equals("java.lang.Long")) {
                                	long lVal = rs.getLong(item.getName());                               
                                	
                                	if( lVal == 0 ) 
                                		value = false;
                                	else
                                		if( lVal == 1 ) 
                                			value = true;
                                		else
                                			throw new Exception("Valore intero " + lVal + " non è 0 o 1"); 
                                	
                                } else {
                            		if( item.getSqlClassName().equals("java.lang.String")) {
                            			String boolval = rs.getString(item.getName()).trim();
                            			
                            			if( boolval.equals(getFalseValue())) {
                            				value = false;                        				
                            			} else {
		                                	if( boolval.equals(getTrueValue()))                            		
		                                		value = true;
		                                	else
		                                		throw new Exception("Valore " + boolval + " non corrisponde a vero o falso");                            		                            			
                            			}
                            		}
                            		else throw new Exception("Tipo "+item.getSqlClassName()+" incompatibile con boolean");
                                }
                        	}                       	
                            item.setValue(value);
                        } catch(Exception e) {                        	
                        	throw new RetrieverException("Errore Init campo " + item.getName() +" [ Formato Booleano Errato ]");
                        }
                    }                    

                    // Date
                    
                    if(item.getClassName().equals("java.sql.Date")) {
                    	String dtString=null;                    	
                        try {
                        	// The date is read as text and parsed with a format chosen for this
                        	// column instead of the driver's date conversion; null, empty, "NULL"
                        	// and zero dates become null without an error.
                        	dtString=rs.getString(item.getName());
                        	
                        	String dtFormat = searchSpecificDateFormat(item.getName());
                        	
                            item.setValue(getDateValue(dtString,dtFormat));
                        } catch(Exception e) {
                        	item.setValue(null);
                        	throw new RetrieverException("Error Init field " + item.getName() + " , (value = "+dtString+") [ Wrong Data Format]");
                        }
                        
                    }  
                    
                } catch(Exception e) {
                    // This overwrites any earlier reason, and the loop moves on to the next
                    // column.
                    setInvalid(true, "Error in Init : " + e.getMessage());
                    _logger.error("Error mapping: ", e);
                }
            }
            return false;
        } else {
            return true;
        }
    }
    
    /**
     * Returns <field>.dateFormat only when <field>.map equals the column name exactly, with case
     * counted. getMapToField ignores case, so a .map that differs only in case still finds its
     * column there, but the column gets the global format here.
     */
    private String searchFieldDateFormat(String field,String name){
    	
    	String fieldName=null;
    	String fieldFormat=null;
    	
    	fieldName=_cfg.getProperty(field+".map");
		 if (fieldName!=null){
			 
			 if (fieldName.equals(name)){ 
				 	 fieldFormat=_cfg.getProperty(field+".dateFormat");
				}
		 }
    	
    	
    	return fieldFormat;
    }
    
    /**
     * Checks nine fixed attributes in order and the first one with a format wins. For example,
     * with ValidityStart.map=DT_START and ValidityStart.dateFormat=dd/MM/yyyy, column DT_START is
     * parsed with that pattern. An attribute whose map matches but has no format gives null, so
     * the search goes on. With no hit the global dateFormat is used, which may itself be null.
     */
    private String searchSpecificDateFormat(String name){
    	
    	String fieldFormat=null;
    	
    	if((fieldFormat=searchFieldDateFormat("ValidityStart",name))!=null) return fieldFormat;
    	if((fieldFormat=searchFieldDateFormat("ValidityEnd",name))!=null) return fieldFormat;
    	if((fieldFormat=searchFieldDateFormat("BirthDate",name))!=null) return fieldFormat;
    	if((fieldFormat=searchFieldDateFormat("Clear_code1_ValidityStart",name))!=null) return fieldFormat;
    	if((fieldFormat=searchFieldDateFormat("Clear_code2_ValidityStart",name))!=null) return fieldFormat;
    	if((fieldFormat=searchFieldDateFormat("Clear_code3_ValidityStart",name))!=null) return fieldFormat;
    	if((fieldFormat=searchFieldDateFormat("Clear_code1_ValidityEnd",name))!=null) return fieldFormat;
    	if((fieldFormat=searchFieldDateFormat("Clear_code2_ValidityEnd",name))!=null) return fieldFormat;
    	if((fieldFormat=searchFieldDateFormat("Clear_code3_ValidityEnd",name))!=null) return fieldFormat;
    	return _cfg.getProperty("dateFormat");
    	
    }
    
    /**
     * Returns null without parsing for null, empty or "NULL" (any case), for text starting with
     * "000" such as "0000-00-00", and for text whose trimmed length is under 4. Otherwise a
     * ParseException reaches the caller. SimpleDateFormat rejects a null pattern, so with no
     * format configured anywhere parsing fails. parse(String) ignores text left over after the
     * pattern.
     */
    private java.sql.Date getDateValue(String dtString,String dateFormat) throws ParseException{
    	java.sql.Date dt=null;
    	
    	if( dtString != null && !dtString.isEmpty() && !dtString.equalsIgnoreCase("NULL") ) {  
    		
    		if (dateFormat==null) dateFormat=_cfg.getProperty("dateFormat");
    		
     		if( dtString.startsWith("000")) {
    			dt = null;                    	
    		}
    		else {
    			if(dtString.trim().length() < 4) {
    				dt = null; 
    			}
    			else {
                    SimpleDateFormat sdf =
                    new SimpleDateFormat(dateFormat);
                    
                    java.util.Date date = sdf.parse(dtString.trim());
                    dt = new java.sql.Date(date.getTime());                        			
    			}                			
    		}           	
    	}
    	
    	return dt;
    
    }
	
    /**
     * Same rules as getDateValue, but the string is parsed without trimming, so leading spaces
     * reach the parser, and the result is a Timestamp.
     */
    private java.sql.Timestamp getTimestampValue(String dtString,String dateFormat) throws ParseException{
    	java.sql.Timestamp dt=null;
    	
    	if( dtString != null && !dtString.isEmpty() && !dtString.equalsIgnoreCase("NULL") ) {  
    		
    		if (dateFormat==null) dateFormat=_cfg.getProperty("dateFormat");
    		
     		if( dtString.startsWith("000")) {
    			dt = null;                    	
    		}
    		else {
    			if(dtString.trim().length() < 4) {
    				dt = null; 
    			}
    			else {
                    SimpleDateFormat sdf =
                    new SimpleDateFormat(dateFormat);
                    
                    java.util.Date date = sdf.parse(dtString);
                    dt = new java.sql.Timestamp(date.getTime());                        			
    			}                			
    		}           	
    	}
    	
    	return dt;
    
    }
    
    /**
     * Textual boolean encoding shared by init and manageMappings; it defaults to "1" for true and
     * "0" for false.
     */
    private String getTrueValue() {
    	return _cfg.getProperty("boolean.true","1");
    }
    
    private String getFalseValue() {
    	return _cfg.getProperty("boolean.false","0");    	
    }
    
    
    /**
     * For each public setter it finds "<Name>.map", where Name is the setter name without "set". A
     * map naming a column passes that column's value, converted by its class. A map containing '+'
     * builds a composed string. An empty map applies "<Name>.default". Any other map that names no
     * column invalidates the record and sets the stop flag. The debug flag only controls logging.
     */
    public void manageMappings(boolean debug) {
    	
    	set_stop(false);
    	
    	// getMethods lists public methods, inherited ones and this class's own setters such as
    	// setKeyValue included, in no fixed order. When several setters fail, which reason remains
    	// is therefore not fixed.
    	Method[] metodi = this.getClass().getMethods();
    	String currentClassVar = "";
    	
    	if( debug ) _logger.debug("manageMappings Fields: ");
    	
    	for(int i = 0; i < metodi.length; i++) {
            String nome = metodi[i].getName();
            
            if( !nome.startsWith("set") ) continue;
            
            String stripped = nome.substring(3, nome.length());
            
            // Short setters like setId strip to "Id" and are never mapped.
            if( stripped.length() < 3) continue;
            
            try {
            	 
            	currentClassVar = stripped;
            	
            	// A setter with no .map key is left untouched.
            	String property = (String)_cfg.getProperty(stripped + ".map");
            	
            	//se il mapping è diretto lo si cerca fra i metadati
            	if( property != null) {
                	Field val = getMapToField(property);
                	
                	if( val != null ) {
                		
	             	   if( debug ) _logger.debug(" '" + stripped + "' Map To: " + property + " [" + metodi[i].getName() +"] " + val.getClassName() + " [" + val.getValue() +"]" );
	             	   // Timestamp values are passed as java.sql.Date built from the same
	             	   // milliseconds. A null value falls back to <Name>.default parsed with
	             	   // <Name>.dateFormat, or the global format, and a missing default passes
	             	   // null.
	             	   if( val.getClassName().equalsIgnoreCase("java.sql.Timestamp")) {

	             		   java.sql.Timestamp timestampVal = (java.sql.Timestamp) val.getValue();
	             		   
	             		   if( timestampVal != null ) {
					   
	             			   java.sql.Date dateVal = new java.sql.Date(timestampVal.getTime());
					   
	             			   Object arglist[] = new Object[0];
	             			   arglist = new Object[] { dateVal };
	             			   metodi[i].invoke(this, arglist);
						   
	             		   } else {
							   
	             			   java.sql.Timestamp defaultVal = (java.sql.Timestamp) getTimestampValue(_cfg.getProperty(stripped+".default"), (String) _cfg.getProperty(stripped+".dateFormat")) ;
	        							   
	             			   Object arglist[] = new Object[0];
	             			   arglist = new Object[] { defaultVal };
	             			   metodi[i].invoke(this, arglist);					   
	             		   }
					
	             	   }else
	             		   if( val.getClassName().equalsIgnoreCase("java.sql.Date")) {
	             			   
	             			   java.sql.Date theDate = (java.sql.Date) val.getValue();
	             			   
	             			   if( theDate != null ) {
	             				   
		             			   Object arglist[] = new Object[0];
		             			   arglist = new Object[] { theDate };
		             			   metodi[i].invoke(this, arglist);
						   
	             			   } else {
						   
	             				  // A missing default reaches getDateValue as null, which returns
	             				  // null, so the setter receives null rather than failing.
	             				  java.sql.Date defaultVal = (java.sql.Date) getDateValue((String)_cfg.getProperty(stripped+".default"),(String) _cfg.getProperty(stripped+".dateFormat")) ;
								   
		             			  Object arglist[] = new Object[0];
		             			  arglist = new Object[] { defaultVal };
		             			  metodi[i].invoke(this, arglist);		             				   
	             			   }
	             			   
	             		   } else
	             			   if( val.getClassName().equalsIgnoreCase("java.lang.Boolean")) {
	             				   
	             				   java.lang.Boolean boolVal = (java.lang.Boolean) val.getValue();
	             				   
	             				   if( boolVal != null ) {

		             				   Object arglist[] = new Object[0];
		             				   
		             				   // setFlagEnabled takes text, so it receives "true" or
		             				   // "false" instead of a Boolean.
		             				   if(metodi[i].getName().equalsIgnoreCase("setFlagEnabled")) {
		             					  String sVal = (boolVal.booleanValue())?"true":"false";        						   
            							  arglist = new Object[] { sVal };
		             				   }
		             				   else 
		             					   arglist = new Object[] { boolVal };
		             				   
		             				   metodi[i].invoke(this, arglist); 
	             				   }
	             				   else {
	             					  // Without a <Name>.default, trim on null throws; the catch
	             					  // below then marks the record invalid.
	             					  java.lang.Boolean defaultVal = (_cfg.getProperty(stripped+".default").trim().equals(getTrueValue())) ? new Boolean(true) : new Boolean(false);
	             					  Object arglist[] = new Object[0];
	             					  arglist = new Object[] { defaultVal };
	             					  metodi[i].invoke(this, arglist);		             					   
	             				   }
	             			   }
	             			   else
		             			   if(metodi[i].getName().equalsIgnoreCase("setFlagEnabled")) {	             				   
		             					  String sVal = (String) val.getValue();	
		             					  Object arglist[] = new Object[0];
		             					  arglist = new Object[] { sVal };
		             					  
		             					  String setFlag = ( (sVal.equals("1") || sVal.equalsIgnoreCase("true") )? getTrueValue():getFalseValue() );		              					  		             					  
		             					  arglist = new Object[] { setFlag };
		             					  _logger.debug( "!!!!!!!! setFlagEnabled:" + setFlag +"' data: " + sVal );
		             					  metodi[i].invoke(this, arglist);
		             			   }		             			   
		             			   else
		             				   if(isBooleanAttribute(metodi[i].getName())) {
		             					  // Setters listed in isBooleanAttribute get a Boolean:
		             					  // true only when the trimmed text equals the true text,
		             					  // false for any other text without an error.
		             					  java.lang.Boolean BoolVal = (((java.lang.String) val.getValue()).trim().equals(getTrueValue())) ? new Boolean(true) : new Boolean(false);
		             					  Object arglist[] = new Object[0];
		             					  arglist = new Object[] { BoolVal };
		             					  _logger.debug(metodi[i].getName()+" data: " + BoolVal.toString());
		             					  metodi[i].invoke(this, arglist);		             					   
		             				   }
		             				   else {		             					   
	             					   // Every other value is passed as a String. A setter whose
	             					   // parameter is not a String makes invoke throw, which the
	             					   // catch below turns into an invalid record.
	             					   String theVal = (String) val.getValue();

	             					   Object arglist[] = new Object[0];
	             					   arglist = new Object[] { theVal };	             					   
	             					   metodi[i].invoke(this, arglist);
		             				   }
                	}
                	else {
                		
		             	   String propertymapTo = (String)_cfg.getProperty(stripped + ".map");
		
		            	   boolean bComposed = false;

		            	   // '+' is rewritten to '-' before splitting, so both act as separators,
		            	   // and a quoted constant containing either is split apart. For example,
		            	   // SURNAME+', '+NAME gives the SURNAME value, then ", ", then the NAME
		            	   // value.
		            	   if( propertymapTo.indexOf("+") != -1) {
		            		   bComposed = true;
		            		   
		            		   if( debug && stripped != null) _logger.debug("Composed '" + stripped + "' map to: " + propertymapTo );
		            		   
		            		   propertymapTo = propertymapTo.replace('+', '-');
		            		   
		            		   String[] tokens = propertymapTo.split("-");
		            		   
		            		   String text="";
		            		   for(int k = 0; k < tokens.length; k++) {
		            			   
		            			   if( debug ) _logger.debug(" Resolving  " + tokens[k] );
		            			   
		            			   if( tokens[k].startsWith("'") == false ) {
		            				   
		            				   // Column names match case-insensitively; a token naming no
		            				   // column adds nothing to the text.
		            				   for(int j = 0; j < metadata.size(); j++) {
		            					   
		            					   Field strField = (Field) metadata.get(j);
				
		            					   if( strField.getName().equalsIgnoreCase( tokens[k] ) ) {
		            						   // String concatenation turns a null value into the
		            						   // text "null" and a Date into its toString form.
		            						   text += strField.getValue();        							   
		            						   break;
		            					   }
		            				   }
		            			   } else {
		            				   
		            				   // recover value between ''
		            				   String constant = tokens[k].substring(1, tokens[k].length() - 1);        				
		            				   
		            				   text += constant;
		            			   }            			   
		            		   }
		            		   
		            		   // The setter's first parameter type picks the target. A String gets
		            		   // the text as is; a java.util.Date is parsed with dateFormat
		            		   // (default yyyyMMdd) and passed as java.sql.Date. Other parameter
		            		   // types, java.sql.Date among them, receive nothing.
		            		   Class oggettoClasse1[] = metodi[i].getParameterTypes();
		            		   

		            		   if( oggettoClasse1[0].getName().equals("java.lang.String")) {

		            			   Object arglist[] = new Object[0];
		            			   arglist = new Object[] { text };
		            			   metodi[i].invoke(this, arglist);	
		            		   } else
		            			   if( oggettoClasse1[0].getName().equalsIgnoreCase("java.util.Date")) {
		            				   
		            				   java.text.SimpleDateFormat sdf = new SimpleDateFormat( _cfg.getProperty("dateFormat","yyyyMMdd"));
		            				   java.util.Date date=null;
	
		            				   java.sql.Date dt = new java.sql.Date( sdf.parse(text).getTime() );
		             				   
		            				   Object arglist[] = new Object[0];
		            				   arglist = new Object[] { dt };
		            				   metodi[i].invoke(this, arglist);	            				   
		            			   }
		            	   }
		            	
		            	   // An empty map selects the default path. The default is converted
		            	   // according to the setter's parameter type, and a type not listed below
		            	   // receives nothing.
		            	   if( bComposed == false && propertymapTo.equals("") ) {
		            		   Object arglist[] = new Object[0];
		            		   
		            		   property = (String)_cfg.getProperty(stripped + ".default");
		            		      
		            		   arglist = new Object[] { property };
		            		   Class oggettoClasse1[] = metodi[i].getParameterTypes();
		        		        		            		   
		            		   if( debug) _logger.debug(" '" + stripped + "' [" + metodi[i].getName() +"] " + "map not found! Default: " + property +" (" + oggettoClasse1[0].getName() +")");

		            		   // A String parameter gets the raw default, which is null when
		            		   // <Name>.default is absent.
		            		   if( oggettoClasse1[0].getName().equals("java.lang.String")) {
			            		   metodi[i].invoke(this, arglist);
		            		   }
		            		   else
		            			if( oggettoClasse1[0].getName().equals("java.sql.Timestamp")) {		            				
		            				Timestamp dateVal = (java.sql.Timestamp) getTimestampValue( _cfg.getProperty(stripped+".default"), _cfg.getProperty(stripped+".dateFormat"));
									   
		             				Object tsarglist[] = new Object[0];
		             				tsarglist = new Object[] { dateVal };
		             				metodi[i].invoke(this, tsarglist);		            				
		            			}
		            			else	
		            				if( oggettoClasse1[0].getName().equals("java.sql.Date")) {	            				
		            					java.sql.Date dateVal = (java.sql.Date) getDateValue( _cfg.getProperty(stripped+".default"), _cfg.getProperty(stripped+".dateFormat"));
		             				
		            					Object tsarglist[] = new Object[0];
		            					tsarglist = new Object[] { dateVal };
		            					metodi[i].invoke(this, tsarglist);			            				
		            				}
		            				else
		            				 if( oggettoClasse1[0].getName().equals("boolean")) {
			            				 String defaultVal = (String)_cfg.getProperty(stripped + ".default");
			            				 
			            				 java.lang.Boolean BoolDefaultVal = null;
			            				 
			            				 if(defaultVal!=null) {
			            					 BoolDefaultVal =  (defaultVal.trim().equals(getTrueValue())) ? new Boolean(true) : new Boolean(false);
			            				 }
			            				 else {
			            					 BoolDefaultVal =  new Boolean(true);
			            				 }
			            				 Object tsarglist[] = new Object[0];
				            		     tsarglist = new Object[] { BoolDefaultVal };
				            		     metodi[i].invoke(this, tsarglist);
			            			 }
		            	   }
		            	   else {
		            		   if( bComposed == false ) {
		            		       // This runs only for a non-empty, non-composed map naming a
		            		       // column that is not in the row.
		            		       setInvalid(true, "[error mapping] Source field [" + stripped + "][" + propertymapTo + "] not found.");
		            		       set_stop(true);
		            		   }
		            	   }
                	}
            	}
            	
            } catch(Exception e) {
                // Any failure, including a type mismatch in invoke, invalidates the record with
                // the setter's stripped name, and the loop continues with the next setter.
                _logger.error(e.getMessage(), e);
                setInvalid(true, "Error Mapping : " + currentClassVar +" "+e.getMessage());
            }
    	}
    }

    public boolean invalid() {
    	return _invalid;
    }

    public boolean isCancel() {
    	return cancel;
    }

    public boolean isInDb() {
    	return inDb;
    }

    public boolean isInsert() {
    	return insert;
    }

    public boolean isUpdate() {
    	return update;
    }

    public void set_cfg(Properties _cfg, Logger _importLogger) {
    	this._cfg = _cfg;
    	this._logger = _importLogger;
    }

    public void set_reason(String _reason) {
    	this._reason = _reason;
    }

    public void setCancel(boolean cancel) {
    	this.cancel = cancel;
    }

    public void setInDb(boolean inDb) {
    	this.inDb = inDb;
    }

    public void setInsert(boolean insert) {
    	this.insert = insert;
    }

    /**
     * Sets both the flag and the message, so passing false also replaces the stored reason.
     */
    public void setInvalid(boolean invalid, String reason) {
    	this._invalid = invalid;
    	this._reason = reason;
    }


    public void setOperazione(String operazione) {
    	this.operazione = operazione;
    }

    public String getOperazione() {
    	return this.operazione;
    }

    public void setUpdate(boolean update) {
    	this.update = update;
    }
    
    public String get_reason() {
		return _reason;
	}
    
    public String getKeyValue() {
		return keyValue;
	}

	public void setKeyValue(String keyValue) {
		this.keyValue = keyValue;
	}   
	
	/**
	 * Written by manageMappings and read through getStop by callers.
	 */
	public void set_stop(boolean Stop) {
		this.Stop=Stop;
	}   
	
	public boolean getStop() {
		return Stop;
	} 
	
	/**
	 * Ten setter names, compared ignoring case, whose string-mapped values manageMappings converts
	 * to Boolean with getTrueValue.
	 */
	private boolean isBooleanAttribute(String attrName) {		
		if( attrName.equalsIgnoreCase("setClear_code1_Enabled") ||
				attrName.equalsIgnoreCase("setClear_code2_Enabled") ||
				attrName.equalsIgnoreCase("setClear_code3_Enabled") ||
				attrName.equalsIgnoreCase("setSafety") ||
				attrName.equalsIgnoreCase("setSpecialTransitTime") ||
				attrName.equalsIgnoreCase("setSensitive") || 
				attrName.equalsIgnoreCase("setPersonToAssist") ||
				attrName.equalsIgnoreCase("setEmergencyManager") ||
				attrName.equalsIgnoreCase("setFirstAidOfficer") || 
				attrName.equalsIgnoreCase("setTrailer") ) return true;
		
		return false;
	}
	
	/**
	 * Linear search that returns the first column whose name matches ignoring case, or null.
	 * metadata must already have been built by init.
	 */
	private Field getMapToField(String token) {
		
		for(int j = 0; j < metadata.size(); j++) {
			Field strField = (Field) metadata.get(j);
	
			if( strField.getName().equalsIgnoreCase( token ) ) {
		           return strField;
			}
		}
		
		return null;
	}    
}
