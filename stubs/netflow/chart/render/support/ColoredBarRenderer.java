// Stand-in for the outside chart helper netflow.chart.render.support.ColoredBarRenderer (not in
// these sources): a bar renderer that paints each category's bar in its own colour.
package netflow.chart.render.support;

import java.awt.Color;
import java.awt.Paint;

import org.jfree.chart.renderer.category.BarRenderer;

public class ColoredBarRenderer extends BarRenderer {
	private static final long serialVersionUID = 1L;
	private final Color[] colors;

	public ColoredBarRenderer(Color[] colors) {
		this.colors = colors;
	}

	@Override
	public Paint getItemPaint(int row, int column) {
		return this.colors[column % this.colors.length];
	}
}
