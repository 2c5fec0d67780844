// Stand-in for the outside chart helper netflow.chart.render.support.ChartConfig (not in these
// sources): the settings that ChartBuilder reads.
package netflow.chart.render.support;

public class ChartConfig {
	/** Most rows (categories, pie sections) a chart shows; the rows past it are left out. */
	public static int maxRows = 10;
}
