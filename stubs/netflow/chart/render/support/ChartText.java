// Stand-in for the outside chart helper netflow.chart.render.support.ChartText (not in these
// sources): the number symbols, date patterns and label texts of the charts.
package netflow.chart.render.support;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ChartText {
	/** The symbols every chart number format uses, the same whatever the server's locale. */
	public static final DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.ROOT);

	/** The date axis pattern: the date pattern, with the time of day for time units below a day (0, 1). */
	public static String datePattern(int timeUnit, String dateFormat) {
		String date = dateFormat == null ? "" : dateFormat.trim();
		if (timeUnit < 2) {
			return date.isEmpty() ? "HH:mm" : date + " HH:mm";
		}
		return date.isEmpty() ? "yyyy-MM-dd" : date;
	}

	/** The value in units of scale (1 shows it as it is). */
	public static String formatScaled(double value, long scale) {
		return new DecimalFormat("#,##0.##", symbols).format(scale > 1 ? value / scale : value);
	}

	/** The measure a column's format style names: the style up to its first ':'. */
	public static String getUnitSuffix(String formatStyle) {
		int colon = formatStyle.indexOf(':');
		return colon < 0 ? formatStyle : formatStyle.substring(0, colon);
	}

	/** The chart title / axis label: the column label, then its unit (or % for percent charts) after the separator. */
	public static String formatLabel(String label, String unitPrefix, int unitMode, String separator, int axisSide,
			boolean percent, boolean stackedPercent) {
		if (percent || stackedPercent) {
			return label + separator + "%";
		}
		if (unitMode == 1 && unitPrefix != null && !unitPrefix.isEmpty()) {
			return label + separator + unitPrefix;
		}
		return label;
	}
}
