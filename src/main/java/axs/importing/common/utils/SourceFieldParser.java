package axs.importing.common.utils;

import axs.importing.common.importSpecifications.DbImportConfigurationBean;
import axs.importing.common.importSpecifications.mappings.MappingArrayElement;
import axs.importing.common.importSpecifications.mappings.MappingComplexElement;
import axs.importing.common.importSpecifications.mappings.MappingElement;
import axs.importing.common.importSpecifications.mappings.MappingUnsizedArrayElement;
import axs.importing.common.utils.exceptions.DbException;
import axs.importing.common.utils.exceptions.UnableToRecognizeObjectPropertiesException;
import axs.importing.common.utils.types.TypesUtilities;
import axs.jdbc.dataSourceConfiguration.SpecificationException;

import java.util.ArrayList;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class SourceFieldParser {
	
	private static Logger logger = Logger.getLogger("Import.client");

	/**
	 * Returns the text between the first '<' and the last '>' after it. Input with no '<' comes
	 * back unchanged. For example "<12>;" gives "12", and "<a>b>" gives "a>b" because inner '>'
	 * characters are kept.
	 */
	public static String getConst(String elem){
		String retVal = elem;
		int first = elem.indexOf("<", 0); 
		if (first >= 0){
			int next = first;
			int post = first; 
			do
			{
				post = elem.indexOf(">", post + 1);  
				if (post > 0) next = post;
			}
			while (post > 0);
			retVal = elem.substring(first + 1, next);
		}
		return retVal;
	}

	/**
	 * True only when the trimmed text starts with '<' and ends with '>' or '>;'. Leading spaces
	 * are allowed, but any other character before '<' makes the text a field name rather than a
	 * constant.
	 */
	public static boolean isAconst(String elem){
		boolean retVal = false;
		if (elem.trim().indexOf("<", 0) == 0){ // starts with
			if (elem.indexOf(">", 0) > 0)
				retVal = elem.trim().endsWith(">") || elem.trim().endsWith(">;");

		}
		else // CONST must be preceded only by spaces!
			return false;

		return retVal;
	}

	/**
	 * It parse an element into which there are one or two parmeters. Store in the StringBuilder ojbects all informations
	 * 
	 * @param mappedElement	: string representation of the element to parse
	 * @param src	:  first parameter, source field name
	 * @param oper	: operator (+, -, etc. )
	 * @param oprd	: second parameter, operand (field name, const, etc.)
	 * @param bMappedElemWithOnlySource true if the element has to be parsed with just the source parameter  -> no operations
	 * @throws SpecificationException if something is going wrong into the parsing
	 */
	public static void parseSourceExpression(String mappedElement, axs.utilities.strings.StringBuilder src, axs.utilities.strings.StringBuilder oper, axs.utilities.strings.StringBuilder oprd,boolean bMappedElemWithOnlySource) throws SpecificationException{
		// Splits on commas into source, operator and operand, so "A,+,B" gives src "A", oper "+"
		// and oprd "B". Empty input appends nothing, and tokens after the third are ignored.
		// StringTokenizer drops empty tokens, so "A,,+,B" parses the same as "A,+,B".
		StringTokenizer lstOfElems = new StringTokenizer(mappedElement, ",");  						
		if (lstOfElems.hasMoreTokens()){
			String el = (String)lstOfElems.nextToken();
			if (isAconst(el))
				src.append(el);
			else {
				src.append(el);
			}
			if (lstOfElems.hasMoreTokens()){
				String el2 = (String)lstOfElems.nextToken();
				// An operator with no operand is rejected, so an expression with exactly two
				// tokens throws.
				if (!lstOfElems.hasMoreTokens())
					throw new SpecificationException("Bad specification: it was defined an operator("+mappedElement+") but not an operand");
				else {
					oper.append(el2);
					oprd.append((String)lstOfElems.nextToken());
				}
			}
		}
	}

	/** it finds if an expression is an item expression: that means
	 *  {...=...} or [...=...] depending on the beginning and ending delimitators 
	 *  
	 *  @param expr  expression to evluate
	 *  @param begDel beginning delimitator
	 *  @param endDel ending delimitator
	 *  
	 *  @return true if the expression is an item expression
	 *  
	 * */

	public static boolean isAnItemExpression(String expr, String begDel, String endDel){
		// Only the first character of each delimiter is compared. An empty expression is never an
		// item expression.
		boolean ans = false;
		
		logger.debug("gonna verify if '"+expr+"' is an item expression");
		
		if (expr.length() > 0){
			logger.debug("beginning delimitator is '"+begDel+"' - first char of expression is '"+expr.charAt(0)+"'");
			logger.debug("ending delimitator is '"+endDel+"' - last char of expression is '"+expr.charAt(expr.length()-1)+"'");
			if (expr.charAt(0) == begDel.charAt(0) && expr.charAt(expr.length() - 1) == endDel.charAt(0))
				ans = true;
		}
		return ans;
	}

	/** 
	 * It finds out the inner {..} expression 
	 * */

	public static String getInnerArrayExpression(String expr){
		// Returns the span from the last '{' to the first '}' after it, so "x{a{b}c}" gives "{b}".
		// A '{' at index 0 ends the search at once, so any string starting with '{' gives "". A
		// string with no '}' after the chosen '{' also gives "".
		String parsedExpression = "";

		int last = expr.length();
		int indMap0 = 0;
		int indMap = 0;
		int shiftedIndMap = 0;

		// indMap0 keeps the last '{' found
		do
		{
			indMap0 = indMap;
			indMap = expr.indexOf( "{", shiftedIndMap );
			shiftedIndMap = indMap + 1;
		} while ((indMap > 0) && (indMap < last));

		if (indMap0 > 0)
		{
			int indClose = expr.indexOf( "}", indMap0 + 1 );
			if ( (indClose > 0) && (indClose < last) )	parsedExpression = expr.substring(indMap0, indClose+1);
		}
		return parsedExpression;
	}

	public static String getOuterArrayExpression(String expr){
		String retVal = "";
		
		int last = expr.length();
		// Returns the span from the first '{' to the last '}' in the whole string, so "x{a{b}c}"
		// gives "{a{b}c}". A string starting with '{' gives "".
		int indMap = expr.indexOf( "{", 0 );
		int shiftedIndMap = indMap + 1;

		if ((indMap > 0) && (indMap < last))
		{
			int indClose0 = shiftedIndMap;
			
			// indClose0 keeps the last '}' found
			int indClose= indClose0;
			do
			{
				indClose0 = indClose;
				indClose = expr.indexOf( "}", shiftedIndMap );
				shiftedIndMap = indClose + 1;
			} while ((indClose > 0) && (indClose < last));

			return expr.substring(indMap, indClose0 + 1);
		}
		
		return retVal;

	} 

	/* it goes throug the source expression that indicates an array (or an element of an array like composite) and
	 * return the next item
	 * 
	 * @param expr : source expression
	 * @param itemMarker : marker that separates the items
	 * @param openDelimitator  
	 * @param closeDelimitator
	 * 
	 * @return the string that indicate the item 
	 * */

	// returns: nextItemExpression
	public static String getNextItemExpression(String expr, String itemMarker, String openDelimitator, String closeDelimitator) throws SpecificationException{
		// All four arguments must be non-empty. Returns the text from the start up to, but not
		// including, the first item marker that is not inside a nested block. Every item, the last
		// one included, must be followed by the marker. Without one, indexOf gives -1 and the
		// failing substring is reported as a SpecificationException.
		if ("".equals(expr) || "".equals(openDelimitator) || "".equals(closeDelimitator) || "".equals(itemMarker))
			throw new SpecificationException("Invalid source string -> '"+ expr+"'");

		int fromPosition = 0;
		String nextItemExpression = "";

		int startPos = fromPosition;
		int shiftedInd = fromPosition;
		int lastIndex = expr.length(); 
		do
		{
			int indItem = expr.indexOf( itemMarker, shiftedInd );

			int indOpen = expr.indexOf(openDelimitator, shiftedInd);

			// An opener before the next marker means that marker belongs to a nested block, so the
			// search resumes from the block's closer. With "$", "{" and "}", "a={x=1$}$b=2$" skips
			// the '$' at 6, resumes at the '}' at 7 and returns "a={x=1$}". An opener at index 0
			// is not treated as nested.
			if ((indOpen > 0) && (indOpen < indItem) )
			{
				shiftedInd = findCloser(expr, itemMarker, openDelimitator, closeDelimitator, indOpen + 1);
				if ( (shiftedInd <= 0) || (shiftedInd >= lastIndex) ) 
					// if we cannot find the enclosing marker -> throws an exception 
					throw new SpecificationException("Not valid specification -> source expression: "+expr);                  
			}
			else 
			{ // we want to detect the ending of the item
				try{
					nextItemExpression = expr.substring(startPos, indItem );
					break;
				} catch (java.lang.StringIndexOutOfBoundsException e){
					throw new SpecificationException("Invalid Item specification in source expression '"+expr+"'\n-> "+e.getMessage());
				}
			}
		} while (true); 

		return nextItemExpression;
	}

	/**	It starts to try to find the 'closing delimitator' that finish the expression.
	 * It counts the 'opening delimitators' found before it, skipping a 'closing delimitator' for each of them
	 * 
	 * @param expr : source expression
	 * @param itemMarker : marker that separates the items
	 * @param openDelimitator  
	 * @param closeDelimitator
	 * @param startFrom  where to search
	 *
	 * @return the index of the closing delimitator
	 * 
	 * @throws SpecificationException if it cannot find the enclosing marker -> Not valid specification
	 * */
	private static int findCloser(String expr, String itemMarker, String openDelimitator, String closeDelimitator, int startFrom) throws SpecificationException{

		// Counts each opener met before the current closer and consumes one extra closer per
		// opener, returning the closer that balances them. For "x{y}z}" from 0, the '{' at 1
		// precedes the '}' at 3, so that closer is consumed and 5 is returned. Once no opener is
		// left, indOpen stays negative and only closers are searched. Throws when the closers run
		// out.
		int shiftedInd = startFrom;
		int indOpen = shiftedInd;
		int shiftedIndOpen = 0;
		boolean keepGoing = true;		

		int indClose = expr.indexOf(closeDelimitator, shiftedInd);
		do
		{
			if (indClose < 0)
				// if we cannot find the enclosing marker -> throws an exception 
				throw new SpecificationException("Not valid specification -> source expression: "+expr);                  

			if (indOpen >= 0) indOpen = expr.indexOf(openDelimitator, shiftedInd);

			// if we found a representation of opening a enclosure
			if (indOpen > 0)
			{ // if it is external we have to expect that the number of 'closers' will be greater of one than the 'openers'
				if (indOpen < indClose)
				{
					shiftedIndOpen++;
					shiftedInd = indOpen + 1;		            	  
				}
				else if (shiftedIndOpen > 0)
				{
					shiftedIndOpen--;
					indClose = expr.indexOf(closeDelimitator, indClose + 1);
				}
				else
				{// we want to detect the ending of the item. It is external
					keepGoing = false;		            	  
				}
			}
			else 
			{ // there is not an open enclosure, but if there are other internal opened then we have to skip it

				if (shiftedIndOpen > 0)
				{
					shiftedIndOpen--;
					indClose = expr.indexOf(closeDelimitator, indClose + 1);	    			
				}
				else 
				{// we want to detect the ending of the item.	 It is external		            	  
					keepGoing = false;	            	  
				}
			}	    		                    
		} while (keepGoing);

		return indClose;
	}

	/** it iterates throughout the item expression extracting all correspondences: <property name> = <source value>
	 *  and sets the mapping of the matching property of the complex element
	 * */
	public static void parseSourceItemExpression(String expr, MappingComplexElement derived, boolean conditionedExtraction, String itemMarker, String openDelimitator, String closeDelimitator) throws SpecificationException
	{
		// expr must begin with openDelimitator and end with closeDelimitator, otherwise it is
		// rejected. Each pass adds one to fromPosition: the first time to skip the opening
		// delimiter, afterwards to skip the marker ending the previous item. With "$",
		// "{a=X$b=Y$}" yields "a=X" from 1, then "b=Y" from 5, and stops at 9, the index of the
		// closing '}'.
		int fromPosition = 0;
		int skipped = 0;

		// it evaluates if it is a legal item expression
		if (isAnItemExpression(expr, openDelimitator, closeDelimitator))
		{
			String nextItemExpression;

			do
			{
				int last = expr.length() - 1;
				fromPosition = fromPosition + 1; 

				if (fromPosition < last)
				{
					// it just starts just after the beginning delimitator and ends just preceeding the endidng delimitator 
					nextItemExpression = getNextItemExpression(expr.substring(fromPosition, last), itemMarker, openDelimitator, closeDelimitator);
					// The next start is advanced by the item's length, so the item text must be
					// the exact substring taken from expr.
					fromPosition = fromPosition + nextItemExpression.length();

					if ( !nextItemExpression.equals("") )
					{
						String source = getSourceFromEqualityAssociation(nextItemExpression);
						String propertyName = getPropertyNameFromEqualityAssociation(nextItemExpression);

						// A source with no property name is rejected unless
						// ClassFieldsReflection.isNull accepts it. Items lacking either a name or
						// a source are skipped without setting any mapping.
						if (!source.trim().equals("") && !ClassFieldsReflection.isNull(source) && propertyName.equals(""))
							throw new SpecificationException("Invalid Complex mapping element (array or composite) specification was found \n-> " + nextItemExpression + "\n -> source expression: " + expr, false);

						// A property name not found among derived.sourceFields throws rather than
						// being ignored.
						if (!propertyName.equals("") && !source.equals(""))
							DbImportConfigurationBean.setMappingsForProperty(source, conditionedExtraction, getMappingElementFromPropertyName(derived.sourceFields, propertyName));
						else
							skipped++;
					}
				}
				else
					nextItemExpression = "";

			} while ( !nextItemExpression.equals("") );
		}
		else {
			throw new SpecificationException("No Complex mapping element (array or composite) specification was found \n-> "+expr, false);
		}
	}

	/** it finds out the 'name' of the simple associatio instance -> <name> = <source value>*/

	private static String getPropertyNameFromEqualityAssociation(String expr){
		// Text before the first '=', trimmed. Returns "" when there is no '=' or the input is
		// blank; "a = b = c" gives "a".
		String propertyName = "";

		String exprTrim = expr.trim();
		if (!exprTrim.equals("")){
			int indEq = exprTrim.indexOf("=");
			if ( (indEq > -1) && (indEq < exprTrim.length()) )	propertyName = (exprTrim.substring(0, indEq)).trim();
		}
		return propertyName;
	}

	/** it finds out the 'source value' of the simple associatio instance -> <name> = <source value>*/

	private static String getSourceFromEqualityAssociation(String expr){
		// Text after the first '=', trimmed, so "a = b = c" gives "b = c". Returns "" when there
		// is no '='.
		String source = "";

		int indEq = expr.indexOf("=");
		if ( (indEq > -1) && (indEq < expr.length()) )	source = (expr.substring(indEq+1)).trim();
		return source;
	}

	/**
	 * Exact, case-sensitive match where the first element with that name wins. No match is an
	 * error rather than a null result.
	 */
	private static MappingElement getMappingElementFromPropertyName(MappingElement[] fieldsToSet, String propertyName) throws SpecificationException{
		MappingElement foundElement = null;        
		for(int i=0; i < fieldsToSet.length; i++){
			if (fieldsToSet[i].propertyName.equals(propertyName)){
				foundElement = fieldsToSet[i];
				break;
			}
		}
		
		if(foundElement == null)
			throw new SpecificationException("A property has been defined ("+ propertyName+") but it's probably invalid!");
		
		return foundElement;
	}

	
	/** it iterate throughout the source expression extracting all correspondences simpleExpressions: <source name> = <source value>
	 *  For each of them a copy of the general element of the unsized array gets the property name and the source.
	 * 
	 * @param expr : array expression 
	 * @param bcaseOfStar 
	 * @throws SpecificationException, UnableToRecognizeObjectPropertiesException 
	 * */
	public static void parseSourceUnsizedArrayExpression(String expr, MappingElement derived, boolean bcaseOfStar) throws SpecificationException, UnableToRecognizeObjectPropertiesException 
	{
		 // Walks the items the same way as parseSourceItemExpression, with the fixed marker "$"
		 // and delimiters "{" and "}". derived must be a MappingUnsizedArrayElement. Each item
		 // works on a clone of the general element that carries the item's property name.
		 // Afterwards derived.sourceFields is replaced by the entries placed by index.
		 int fromPosition = 0;
		 String parsedExpression;

		 ArrayList elementsMapping = new ArrayList();

		// it evaluates if it is a legal item expression
		 if (isAnItemExpression(expr, "{", "}"))
		 {
		//and retrieve the general mapping element
			 int sz = 0;
			 MappingElement reference = ((MappingUnsizedArrayElement)derived).getGeneralElement();

			 do
			 {
				 int last = expr.length() - 1;
				 fromPosition = fromPosition + 1; 

				 if (fromPosition < last)
				 {
      			// it just starts just after the beginning delimitator and ends just preceeding the endidng delimitator 
					 String subExpr = expr.substring(fromPosition, last);

				// parse the sub expression
					 parsedExpression = getNextItemExpression(subExpr, "$", "{", "}"); // the delimitators
					 fromPosition = fromPosition + parsedExpression.length();

					 if ( !parsedExpression.equals("") )
					 {
						 MappingElement nextMappedVar = null;
						 try
						 {
							 nextMappedVar= (MappingElement)reference.clone();
						 }
						 catch(CloneNotSupportedException e)
						 {
							 throw new UnableToRecognizeObjectPropertiesException("While parsing Source Unsized ArrayExpression \n->" + e.getMessage());
						 }

				            // gets the property name associated to the simple correspondence
           		nextMappedVar.propertyName = getPropertyNameFromEqualityAssociation(parsedExpression);
           	
           		String source = getSourceFromEqualityAssociation(parsedExpression);

           		if (!source.trim().equals("") && !ClassFieldsReflection.isNull(source) && nextMappedVar.propertyName.equals(""))
           			throw new SpecificationException("Invalid array specification was found \n-> "+parsedExpression + "\n -> source expression: " + expr, false);
           		else if (!source.equals(""))
               		{
           			DbImportConfigurationBean.setMappingsForProperty(source, bcaseOfStar, nextMappedVar);      
           			elementsMapping.add(nextMappedVar);                                                                                    
               		}
           		else 
           			sz++;

					 } // end of "if ( !parsedExpression.equals("") )"
				 }
				 else
					 parsedExpression = "";

			 } while ( !parsedExpression.equals("") );

			// here we make order to strore them in the right order
			 ((MappingUnsizedArrayElement)derived).sourceFields = adjustArrayMapper(elementsMapping, reference);

		 } // end of "if (isAnItemExpression(expr, "{", "}"))"
		 else 
		 {
			 String mapName = (derived != null && derived.propertyName != null ? derived.propertyName : "");

			 throw new SpecificationException("No array specification was found \n-> " + expr + " (map:\n" + mapName + "\n)", false);
		 }
	}                                

	/** we have to see if the arraySOurceFild structure matches the right elements positioning*/
	private static MappingElement[] adjustArrayMapper(ArrayList arraySourceFields, MappingElement reference) throws UnableToRecognizeObjectPropertiesException
	{
		// Each entry's array position is the integer found after the first '_' of the reference
		// property name, read at the same offset in the entry's own name. With reference "val_n",
		// entries "val_0" and "val_3" give offset 4, a size of 4, slots 0 and 3 filled, and slots
		// 1 and 2 left as the constructor set them. A later entry with the same index overwrites
		// an earlier one. A non-numeric suffix throws NumberFormatException.
		MappingArrayElement res;
		 MappingElement[] map = null;
		 int indInteger = 0;
		// the size is just the biggest 'major' index found
		 int sz = 0;
		 String propertyName = reference.propertyName;
		         // the index follows the '_' of the property name
		 map = (MappingElement[])arraySourceFields.toArray(new MappingElement[] {});
		 indInteger = propertyName.indexOf('_') + 1;
		 for (int i = 0; i < map.length; i++ )
		 {
			 int ind = Integer.parseInt(map[i].propertyName.substring(indInteger));
			 sz = (ind>sz ? ind : sz);
		 }

		 res = new MappingArrayElement(new Integer(sz+1));
		 // The array is mapped under the reference name without its '_' suffix, which is "val" in
		 // the example.
		 res.setMap(reference.objName, propertyName.substring(0,indInteger-1), false);

		 for (int i = 0; i < map.length; i++ )
		 {
			 int ind = Integer.parseInt(map[i].propertyName.substring(indInteger));

			try
			{
				res.sourceFields[ind] = (MappingElement)map[i].clone();
			}
			catch(CloneNotSupportedException e)
			{
				throw new UnableToRecognizeObjectPropertiesException("While trying to orderly set the mapping structure relating to an unsized array ("+reference.objName+")\n->" + e.getMessage());
			}
        }

		return res.sourceFields;
	}


	/** it just return a string representing the value for a source key.
	 * In case of a const, returns just that removing the handler chars
	 * 
	 * */
	public static String parseFieldValue(String fieldName, Object[] record, Map recordDetails){
		// Constants are returned stripped of '<' and '>'. Otherwise recordDetails must map
		// fieldName, exactly as given, to an Integer column index into record.
		String fieldVal = null;
		Integer fieldInt = null;

		if ( SourceFieldParser.isAconst(fieldName))
			fieldVal = SourceFieldParser.getConst(fieldName);
		else {
			fieldInt = (Integer)recordDetails.get(fieldName);
			fieldVal = record[fieldInt.intValue()].toString();
		}
		return fieldVal;
	}



	/**
	 * Only properties listed in StringToIds are converted; any other sourceValue is returned
	 * untouched. Messages go to the logger parameter, not the class logger. The result is wrapped
	 * back in '<' and '>' so that later stages read it as a constant.
	 */
	public static String getStringSourceValue(String destProperty, String sourceValue, Map recordDetails, Logger logger) throws DbException
	{
		if ( StringToIds.isAnIdToStringPropertyFromList(destProperty))
	    {
	        	if ( SourceFieldParser.isAconst(sourceValue) )
	                {
	                	// it is just a const
	        			logger.debug("it's a const -> " + sourceValue);
	                	sourceValue = SourceFieldParser.getConst(sourceValue);
	                }
	                else if (!sourceValue.equals(""))
	                {
	                	// Unlike parseFieldValue, recordDetails here maps the upper-cased source
	                	// name directly to the value, not to a column index.
	                	Object recordValue = recordDetails.get(sourceValue.toUpperCase());
	        			logger.debug("it's not a const -> value is '" + recordValue + "'");
	                	sourceValue = recordValue.toString();
	                }
	        	
	        	// is it an integer ? 
	        	if ( !StringUtilities.isNumeric(sourceValue) )
	        	{
			        	logger.debug("value is not numeric -> gonna check through stringToIds");
						sourceValue = TypesUtilities.strToIdHandler.getId(destProperty, sourceValue, logger).toString();
	        	}
	        	sourceValue = "<" + sourceValue + ">";
	        	logger.debug("string source value is = '" + sourceValue + "'");
	    }
		
		return sourceValue;
	}

}
