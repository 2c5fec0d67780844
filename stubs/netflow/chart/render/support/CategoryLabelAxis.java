// Stand-in for the outside chart helper netflow.chart.render.support.CategoryLabelAxis (not in
// these sources): the category axis ChartBuilder puts under its bar charts.
package netflow.chart.render.support;

import org.jfree.chart.axis.CategoryAxis;

public class CategoryLabelAxis extends CategoryAxis {
	private static final long serialVersionUID = 1L;

	public CategoryLabelAxis() {
		super();
	}
}
