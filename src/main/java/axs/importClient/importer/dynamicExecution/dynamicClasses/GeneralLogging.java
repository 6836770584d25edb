package axs.importClient.importer.dynamicExecution.dynamicClasses;

import axs.importing.common.importSpecifications.DbImportGeneralConfigurationBean;
import axs.importing.common.utils.SourceFieldParser;
import axs.importing.common.utils.StringUtilities;
import axs.importing.common.utils.dynamicExec.Dynamic;
import axs.importing.common.utils.exceptions.DynamicExecException;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Builds one log line by joining the configured fields in order, optionally padded or truncated to
 * per-field lengths.
 */
public class GeneralLogging implements Dynamic {

    // ---------------
    // Class Methods
    // ---------------
    /**
     * This method is used to create the string to log from a proper set of
     * predefined fields.
     *
     * The value is grouped by the field names got into the bean property.
     *
     * If one of the field names got to the bean is an empty string no value
     * corresponding to that will be added to the log record.
     */
	@Override
	public Object execute(DbImportGeneralConfigurationBean dbgcb,
	Object objectContext,
	Object[] sourceRecord,
	Map columnMap,
	Logger logger,
	String comment) throws DynamicExecException
	{
		// Save to log file -----------------------------------------------
		String recordToSave = "";
		Object objectToReturn = null;
		
		// When lengths are defined, they and the pads are read by the same index as the log
		// fields, so they need an entry for each field position.
		final boolean fixedLengthDefined = (dbgcb.getFieldLenghts() != null);

		// An unknown column name makes columnMap.get return null and the unboxing throw; such
		// RuntimeExceptions are rethrown as DynamicExecException.
		try {

			if (dbgcb.getDynComposedLogFields().length > 0) {
				// check on fields to be considered
				String fieldToTest = "";
				boolean isTestedFieldComment = false;
				
				int howMuchFieldsToLog = dbgcb.getDynComposedLogFields().length;
				logger.debug("there are " + howMuchFieldsToLog + " fields");
				for (int fieldIndex = 0; fieldIndex < howMuchFieldsToLog; fieldIndex++) {
					// The upper-cased name is what is matched against constants, _COMMENT_ and
					// columnMap keys.
					fieldToTest = dbgcb.getDynComposedLogFields(fieldIndex)
							.toUpperCase();
					logger.debug("current field is '" + fieldToTest + "'");
					
					
					// Skipped entries still advance fieldIndex, so lengths and pads stay aligned
					// with the configured positions.
					if (fieldToTest == null || fieldToTest.equals("")) {
						// that field wasn't considered
						logger.debug("that field wasn't considered");
						continue;
					} else {
						String sourceValue = "";

						// Get value from source data to be logged
						
						if (SourceFieldParser.isAconst(fieldToTest)) {
							isTestedFieldComment = false;
							sourceValue = SourceFieldParser.getConst(fieldToTest);
						} else {
							isTestedFieldComment = false;
							// we've have to still consider if that value is a fixed
							// length!!!!
							if (fieldToTest.equals("_COMMENT_")) {
								
								isTestedFieldComment = true;
								
								// the field indicates a comment to be logged
								sourceValue = comment;
								
							} else {
								/*
								 * We're assuming, in this case, that the value to be logged
								 * is the one bringed by the query that launched the import
								 * or end point procedure!
								 */
								sourceValue = sourceRecord[(((Integer) columnMap
											.get(fieldToTest)).intValue())]
											.toString();
							}
						}
						
						logger.debug("current field (" + (fieldIndex + 1)
								+ "): " + sourceValue);

						if (fixedLengthDefined) {
							recordToSave = getRecordToSaveForFixedLength(
									dbgcb, sourceRecord, columnMap,
									recordToSave, isTestedFieldComment, sourceValue, fieldIndex);
						} else {
							// -------------------------------------------------
							// non-fixed length management
							// -------------------------------------------------
							recordToSave = recordToSave + sourceValue;
						}
						logger.debug("record to save: " + recordToSave);
					}
				} // end of for
			} else {
                final String message = "Unavailable source data log specification -> an empty log string is produced!";
                logger.debug(message);
            }
		    // An empty string, never null, is returned when no fields are configured.
		    objectToReturn = recordToSave; 
		} catch (RuntimeException e) {
			throw new DynamicExecException("While logging: unable to get proper value for a property from source record!\n-> " + e.getMessage());
		}

		return objectToReturn;
	}
	
	
	
	private String getRecordToSaveForFixedLength(
			DbImportGeneralConfigurationBean dbgcb, Object[] sourceRecord,
			Map columnMap, String recordToSave, boolean isTestedFieldComment,
			String sourceValue, int fieldIndex) {

		// fixed length management!!!!!!!!!!
		int fixedLenght = -1;
		// A length entry may be a constant or a column name. Unlike log fields, the column name is
		// not upper-cased.
		String lengthGot = dbgcb.getFieldLenghts(fieldIndex);
		if (SourceFieldParser.isAconst(lengthGot)) {
			lengthGot = SourceFieldParser.getConst(lengthGot);
		} else {
			lengthGot = sourceRecord[(((Integer) columnMap
					.get(lengthGot)).intValue())].toString();
		}
		// if the length got is not positive we assume the actual lenght
		// of the value itself
		if (Integer.parseInt(lengthGot) > 0) {
			fixedLenght = Integer.parseInt(lengthGot);							
		} else {
			// A zero or negative length means the value is neither padded nor truncated.
			fixedLenght = sourceValue.length();
		}
		
	
		// Example: value "AB" with length 5 needs 3 pads; with pad "-" this gives "AB---".
		int howManyPadsToBeAdded = fixedLenght - sourceValue.length();
		if (howManyPadsToBeAdded > 0) {
			// we should fill as much empty "value" as needed to fill
			// the empty spaces....
			
			
			String padValue = dbgcb
					.getFieldPads(fieldIndex);
			
			if (padValue == null ) {
				padValue = " ";
			}
			
			int howManyTimesPadValueEntirely = 0;
			// An empty pad string makes this modulo throw ArithmeticException. Example: 2 pads
			// needed with pad "abc" gives no whole repetition, so the prefix "ab" is appended.
			if ((howManyPadsToBeAdded % padValue.length()) == 0) {
				howManyTimesPadValueEntirely =  (howManyPadsToBeAdded / padValue.length());
			}
			
			if (howManyTimesPadValueEntirely > 0) {
				sourceValue = sourceValue + StringUtilities.getNewStringReplyingBaseString(padValue, howManyTimesPadValueEntirely);
			} else {
				// we have to use non-integer multiple
				String pads = padValue;
				while (pads.length() < howManyPadsToBeAdded) {
					pads = pads + padValue;
				}
				sourceValue = sourceValue + pads.substring(0, howManyPadsToBeAdded);
			}
			
		}	
		
		
				
		// Example: with length 3, the comment "ABCDE" is logged as "CDE", while any other value is
		// logged as "ABC".
		if (isTestedFieldComment) {
			// a comment is truncated from the left
			recordToSave = recordToSave
					+ ((fixedLenght > 0) ? (sourceValue.substring(sourceValue
							.length()
							- fixedLenght))										
							: (sourceValue));
		} else {
			// any other value is truncated from the right
			recordToSave = recordToSave
					+ ((fixedLenght > 0) ? (sourceValue.substring(0,
							fixedLenght))
							: (sourceValue));
		}
		return recordToSave;
	}
}
