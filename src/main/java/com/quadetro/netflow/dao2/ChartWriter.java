package com.quadetro.netflow.dao2;

import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.jfree.chart.JFreeChart;

/**
 * Writes a chart into an image file.
 */
public class ChartWriter {

	/** Writes the chart in the given image format (such as "png") and size into the file. */
	public static void writeChart(JFreeChart chart, File file, String format, int width, int height)
			throws IOException {
		if (!ImageIO.write(chart.createBufferedImage(width, height), format, file)) {
			throw new IOException("no writer for image format " + format);
		}
	}
}
