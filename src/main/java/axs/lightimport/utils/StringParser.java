/*
 * Turns a template with ${name} placeholders into a statement with ? in their place, keeping the
 * names in the order found. Example: a=${A} and b=${A} gives a=? and b=? with the names [A, A].
 */
package axs.lightimport.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringParser {

	private final List	indexes;
	private final String source;

	private final String expression;

	public StringParser( String source ) {
		this.source = source;
		indexes = new ArrayList();

		Pattern pattern = Pattern.compile("\\$\\{([^\\$\\{\\}]+)\\}");
		Matcher m = pattern.matcher(source);
		while (m.find()) indexes.add( m.group(1));
		// replaceAll resets the matcher, so after the find loop it rescans the whole source.
		expression = m.replaceAll("?");

	}

	public String getStatement() {
		return expression;
	}

	public List getParameterList() {
		return Collections.unmodifiableList( indexes );
	}
}
