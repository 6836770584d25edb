/*
 * Mutable holder that pairs a name with a class name, a separate SQL class name, a dimensionePx
 * integer, any value and an update flag. It has no logic beyond getters and setters.
 */
package axs.lightimport.importer;

public class Field {
	private String	name				= "";
	private String	className			= "";
	private String	sqlClassName		= "";
	private int		dimensionePx		= 0;
	private Object	value				= null;
	private boolean	toUpdate			= false;

	/**
	 * The SQL class name starts out equal to the class name and changes only through
	 * setSqlClassName. The value starts null and toUpdate starts false.
	 */
	public Field( final String name, final String className, final int dimensionePx ) {
		this.name = name;
		this.className = className;
		this.dimensionePx = dimensionePx;
		this.sqlClassName = className;
	}

	public String getClassName() {
		return className;
	}

	public String getSqlClassName() {
		return sqlClassName;
	}

	public String getName() {
		return name;
	}

	public void setClassName( final String className ) {
		this.className = className;
	}

	public void setSqlClassName( final String sqlClassName ) {
		this.sqlClassName = sqlClassName;
	}

	public void setName( final String name ) {
		this.name = name;
	}

	public int getDimensionePx() {
		return dimensionePx;
	}

	public void setDimensionePx( final int dimensionePx ) {
		this.dimensionePx = dimensionePx;
	}

	public Object getValue() {
		return value;
	}

	public void setValue( final Object value ) {
		this.value = value;
	}

	public boolean isToUpdate() {
		return toUpdate;
	}

	public void setToUpdate( final boolean toUpdate ) {
		this.toUpdate = toUpdate;
	}
}
