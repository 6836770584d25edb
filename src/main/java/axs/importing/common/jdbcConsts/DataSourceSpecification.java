/*
 * Shared marker strings; NO_SOURCE_SPECIFIED is the default sourceField of a MappingElement and
 * the result of lookups that find no mapping.
 */
package axs.importing.common.jdbcConsts;

/**
 * Interfaccia contenente le definizioni delle costanti campo.
 *
 */
public interface DataSourceSpecification {
	public final static String NO_SOURCE_SPECIFIED = "axs_no_source_value_axs";
	public final static String SIZED_VECTOR="axs_sized_vector_field";
	public final static String UNSIZED_VECTOR="axs_unsized_vector_field";
	public final static String COMPOSITE="axs_composite_field";
}
