package com.quadetro.netflow.dao2;

import java.text.DecimalFormat;

import org.jfree.chart.JFreeChart;

public interface ReportFormatter
{
	/**
	 * Returns a text string that represents the
	 * value of the cell.
	 *
	 * @param index	the index of the cell
	 * @return	a text string representing the value in the cell
	 */
	public String formatValue(int index);
	
	/**
	 * Returns the percentage value of the cell.
	 *
	 * @param index	the index of the cell
	 * @return	the percentage value of the cell
	 */
	public String formatPercent(int index);
	
	/**
	 * Returns the range of values for the row/column.
	 *
	 * @param column	the column index
	 * @param row		a row index
	 * @return			a text string representing the cell's range of values
	 */
	public String formatRange(int column, int row);
	
	/**
	 * Returns a text string representing the value in the cell
	 * for the row/column.
	 *
	 * @param column		the column index
	 * @param arrayIndex	the index of the cell in the array
	 * @param flag			a boolean flag
	 * @param delta			the change in value
	 * @return				a text string
	 */
	public String formatCell(int column, int arrayIndex, boolean flag, boolean delta);
	
	/**
	 * Returns the "weight" of the value.
	 *
	 * @param column	a column index
	 * @param index		the index of the cell in the array
	 * @return			the weight of the cell
	 */
	public float computeRatio(int column, int index);
	
	/**
	 * Returns the labels of the chart.
	 *
	 * @param column	the values to join
	 * @param spacing	the spacing
	 * @param flag		a boolean flag
	 * @return			a string of joined labels
	 */
	public String joinLabels(String column[], int spacing, boolean flag);
	
	/**
	 * Encodes the given string.
	 *
	 * @param string	the string to encode
	 * @return			a character encoded string
	 */
	public String escapeText(String string);
	
	/**
	 * Returns the formatted count
	 *
	 * @param number1	the first number
	 * @param number2	the second number
	 * @return			a string of the count
	 */
	public String formatCount(int number1, int number2);
	
	// *** Chart creation methods. ***

	/**
	 * Returns the Traffic chart.
	 *
	 * @return	a chart
	 */
	public JFreeChart createTrafficChart();
	
	/**
	 * Returns the Protocol chart.
	 *
	 * @return	a chart
	 */
	public JFreeChart createProtocolChart();
	
	/**
	 * Returns the Port chart.
	 *
	 * @return	a chart
	 */
	public JFreeChart createPortChart();

	/**
	 * Returns the Country chart.
	 *
	 * @return	a chart
	 */
	public JFreeChart createCountryChart();

	/**
	 * Returns the Timeline chart.
	 *
	 * @return	a chart
	 */
	public JFreeChart createTimelineChart();

	/**
	 * Returns the Flow chart.
	 * 
	 * @return	a chart
	 */
	public JFreeChart createFlowChart();
	
	/**
	 * Returns the Host chart.
	 *
	 * @return	a chart
	 */
	public JFreeChart createHostChart();
	
	/**
	 * Returns the Size chart.
	 *
	 * @return	a chart
	 */
	public JFreeChart createSizeChart();

	/**
	 * Returns the labels for this report.
	 * 
	 * @param order	the sort order flag	
	 * @return		the labels
	 */
	public String[] getLabelsFor(int order);

	/**
	 * Returns the number of rows.
	 *
	 * @return	the number of rows
	 */
	public int getRowCount();

	/**
	 * Returns the number of columns.
	 *
	 * @return	the number of columns
	 */
	public int getColumnCount();
	
	/**
	 * Returns the total number of pages.
	 *
	 * @return	the total number of pages
	 */
	public int getPageCount();
	
	/**
	 * Returns the number of rows per
	 * page.
	 *
	 * @return	the number of rows per page
	 */
	public int getPageSize();
	
	/**
	 * Returns the maximum number of rows
	 * per page.
	 *
	 * @return	the maximum number rows per page
	 */
	public int getMaxRows();

	/**
	 * Returns the title.
	 *
	 * @return	the title
	 */
	public String getTitle();

	/**
	 * Returns the column index
	 * to sort by on load of report
	 *
	 * @return	the sort column index
	 */
	public int getSortIndex();

	/**
	 * Returns the number of Top 'N' results
	 *
	 * @return	the number of Top 'N' results
	 */
	public int getTopN();

	/**
	 * Returns minValue for chart values
	 *
	 * @return	minValue value
	 */
	public int getMinValue();

	/**
	 * Returns MaximumValue for chart values
	 *
	 * @return	MaximumValue value
	 */
	public int getMaxValue();

	/**
	 * Returns the width in pixels for a chart
	 *
	 * @return	int width in pixels 
	 */
	public int getChartWidth();

	/**
	 * Returns the height in pixels for a chart
	 *
	 * @return	int height in pixels
	 */
	public int getChartHeight();

	/**
	 * Returns the Decimal Format object DateFormat
	 * 
	 * @return DecimalFormat object Date format
	 */
	public DecimalFormat getDateFormat();

	/**
	 * Returns the Decimal Format object NumberFormat
	 * 
	 * @return DecimalFormat NumberFormat
	 */
	public DecimalFormat getNumberFormat();

	/**
	 * Returns the Locales language
	 * 
	 * @return String language
	 */
	public String getLanguage();

	/**
	 * Returns the left margin
	 * 
	 * @return int	left margin
	 */
	public int getMarginLeft();

	/**
	 * Returns the top margin
	 * 
	 * @return int 	topMargin
	 */
	public int getMarginTop();

	/**
	 * @return the right margin
	 */
	public int getMarginRight();
}
