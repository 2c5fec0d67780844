package lib.shared.text.util;

/**
 * Stand-in for the outside library lib.shared.text.util (not to be had): the text normalising
 * that the report drill-down calls, so that one name given with other spacing finds its row.
 */
public class OnlDDoS {

	/** The text trimmed, with each run of white space made one blank; "" for none. */
	public static String normalize(String text) {
		return text == null ? "" : text.trim().replaceAll("\\s+", " ");
	}
}
