package com.quadetro.netflow.dao2;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;

import com.quadetro.netflow.device.DeviceLogic;

/**
 * Draws a flow report: the measures of its sources' traffic profile (their means) beside the
 * bounds of its filter's profile (low and high), as a bar chart in PNG that it sets on the request.
 */
public class ReportWriter {

	/** Request attribute of the report's image (a ByteArrayOutputStream). */
	public static final String IMAGE = "reportImage";

	private static Logger log = LogManager.getLogger(ReportWriter.class.getName());

	/**
	 * Writes the chart of the profiles into the output. The title is the text, or the name when
	 * the text is empty; the color (hexadecimal) paints the sources' bars; a layout of the form
	 * WIDTHxHEIGHT sizes the image, which is 600x400 else. False when a profile is missing or the
	 * image cannot be written.
	 */
	public static boolean writeReport(ServletRequest request, ByteArrayOutputStream output, int reportId,
			String destination, int groupId, long sourceId, int mode, String name, int style, String text,
			String color, String layout, TrafficProfile filter, TrafficProfile sources) {
		if (filter == null || sources == null) {
			return DeviceLogic.fail(request, "report.profile.missing");
		}
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		for (Map.Entry<String, Measure> measure : new TreeMap<String, Measure>(sources.buckets).entrySet()) {
			dataset.addValue(measure.getValue().mean, sources.getName(), measure.getKey());
		}
		for (Map.Entry<String, Measure> measure : new TreeMap<String, Measure>(filter.buckets).entrySet()) {
			dataset.addValue(measure.getValue().low, filter.getName() + " low", measure.getKey());
			dataset.addValue(measure.getValue().high, filter.getName() + " high", measure.getKey());
		}
		JFreeChart chart = ChartFactory.createBarChart(text.equals("") ? name : text, "", "", dataset,
				PlotOrientation.VERTICAL, true, false, false);
		if (color.matches("[0-9a-fA-F]{6}")) {
			((CategoryPlot) chart.getPlot()).getRenderer().setSeriesPaint(0, new Color(Integer.parseInt(color, 16)));
		}
		int width = 600;
		int height = 400;
		if (layout.matches("[0-9]{1,4}x[0-9]{1,4}")) {
			width = Integer.parseInt(layout.split("x")[0]);
			height = Integer.parseInt(layout.split("x")[1]);
		}
		try {
			ChartUtilities.writeChartAsPNG(output, chart, width, height);
		} catch (IOException e) {
			log.fatal("report " + reportId + " not drawn", e);
			return DeviceLogic.fail(request, "report.image.failed");
		}
		request.setAttribute(IMAGE, output);
		return true;
	}
}
