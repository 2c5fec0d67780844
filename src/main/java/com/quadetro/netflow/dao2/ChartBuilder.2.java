package com.quadetro.netflow.dao2;

import java.awt.Color;
import java.awt.Font;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.LegendItemCollection;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.DateTickMarkPosition;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.TickUnitSource;
import org.jfree.chart.labels.ItemLabelAnchor;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.labels.StandardCategoryToolTipGenerator;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.labels.StandardPieToolTipGenerator;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.CombinedDomainCategoryPlot;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.DatasetRenderingOrder;
import org.jfree.chart.plot.MultiplePiePlot;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.chart.renderer.category.StackedBarRenderer;
import org.jfree.chart.renderer.xy.StackedXYAreaRenderer2;
import org.jfree.chart.renderer.xy.StackedXYBarRenderer;
import org.jfree.chart.renderer.xy.XYAreaRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.time.TimeTableXYDataset;
import org.jfree.ui.Layer;
import org.jfree.ui.RectangleAnchor;
import org.jfree.ui.TextAnchor;
import org.jfree.util.Rotation;
import org.jfree.util.TableOrder;

import chart.report.render.support.CategoryLabelAxis;
import chart.report.render.support.ChartConfig;
import chart.report.render.support.ChartText;
import chart.report.render.support.ColoredBar3DRenderer;
import chart.report.render.support.ColoredBarRenderer;
import com.quadetro.digitoll.report.RptDiagramContentFormatter;

public class ChartBuilder implements ReportFormatter {
	private static Logger logger;
	public JFreeChart trafficChart;
	public JFreeChart protocolChart;
	public JFreeChart portChart;
	public JFreeChart countryChart;
	public JFreeChart timelineChart;
	public JFreeChart flowChart;
	public JFreeChart hostChart;
	public JFreeChart sizeChart;
	public DefaultCategoryDataset pieDataset;
	public DefaultCategoryDataset barDataset;
	public DefaultCategoryDataset barDataset2;
	public DefaultCategoryDataset stackedDataset;
	public TimeTableXYDataset timeTableDataset;
	public TimeTableXYDataset timeTableDataset2;
	public TimeSeriesCollection timeSeriesCollection;
	public TimeSeriesCollection timeSeriesCollection2;
	public boolean pieTruncated;
	public boolean barTruncated;
	public boolean stackedTruncated;
	public boolean xyTruncated;
	private NumberAxis barRangeAxis;
	private NumberAxis barRangeAxis2;
	private NumberAxis bar3dRangeAxis;
	private NumberAxis bar3dRangeAxis2;
	private NumberAxis timeRangeAxis;
	private NumberAxis timeRangeAxis2;
	private NumberAxis stackedRangeAxis;
	private NumberAxis stackedRangeAxis2;
	public String label1;
	public String defaultName;
	public String label2;
	public String emptyLabel;
	public int chartStyle;
	public int spareInt1;
	public int rowCount;
	public int columnWidth;
	public int valueColumn;
	public int maxRows;
	public int firstDataColumn;
	public int labelMode;
	public int hideZero;
	public String unitPrefix;
	public String chartTitle;
	public int showMode;
	public Color[] colors;
	public String[] columnUnits;
	public String[] columnPrefixes;
	public String[][] cells;
	public String[][] lookupTable;
	public int lookupSize;
	public double[] columnMaxes;
	public double[] columnMins;
	public double[] columnScales;
	public double timeMaxValue;
	public DecimalFormat wholeFormat;
	public DecimalFormat decimalFormat;
	public DecimalFormat preciseFormat;
	public DecimalFormat largeFormat;
	public DecimalFormat integerFormat;
	public DecimalFormat percentFormat;
	public int marginLeft;
	public int marginTop;
	public int marginRight;
	public int rangeMode;
	public int sortFlag;
	public String datePattern;
	public String sortLabel;
	public int startIndex;
	public int rowStep;
	public int dateStyle;
	public int titleMode;
	public int spareInt2;
	public String separator;
	public int noDataRows;
	public int minValueFlag;
	public int axisSide;
	public int chartWidth;
	public int pageCount;
	public double barScale;
	public double stackScale;
	public int rangeEnabled;
	public int spareIndex;
	public int suffixIndex;
	public String[] seriesNames;
	public String spareName;
	public long spareLong;
	public int chartHeight;
	public boolean percentage;
	public boolean stackedPercent;
	public int spareCount1;
	public int spareCount2;
	public ValueMarker thresholdMarker1;
	public ValueMarker thresholdMarker2;
	public String thresholdKey;
	public String defaultPrefix;
	public String markerPrefix;
	public double thresholdValue1;
	public double thresholdValue2;
	public long unitScale;
	public String[] spareLabels1;
	public String[] spareLabels2;
	public Date minDate;
	public Date maxDate;
	public String fontName;
	public int titleSize;
	public int titleStyle;
	public int axisSize;
	public int axisStyle;
	public int tickSize;
	public int tickStyle;
	public int spareIndex2;
	public int spareIndex1;
	public double spareValue;
	private Hashtable<String, Integer> seriesIndexMap;
	public boolean seriesEnabled;
	public boolean seriesHidden;
	public Hashtable<String, Color> colorByName;
	public Color backgroundColor;
	public int spareMode;
	public double spareDouble;
	public boolean spareFlag;
	public String titleSuffix;
	public HashMap<String, FlowRecord2> flowByName;
	public int showShapes;
	public int stackedStyle;
	public int spareMode2;
	public int spareMode3;
	private static final String[] strings;

	// Decodes the string table, then creates the logger.
	static {
		String[] decoded = new String[78];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\f';
		int position = -1;
		outer: while (true) {
			int key = 105;
			position++;
			String chunk = encoded.substring(position, position + chunkLength);
			int pass = -1;
			while (true) {
				String plain = ChartBuilder.decode(key, ChartBuilder.toCharArray(chunk));
				switch (pass) {
					case 0:
						decoded[count++] = plain;
						if ((position += chunkLength) < encodedLength) {
							chunkLength = encoded.charAt(position);
							break;
						}
						strings = decoded;
						logger = LogManager.getLogger(ChartBuilder.class.getName());
						break outer;
					default:
						decoded[count++] = plain;
						if ((position += chunkLength) < encodedLength) {
							chunkLength = encoded.charAt(position);
							continue outer;
						}
						encoded = "";
						encodedLength = "".length();
						chunkLength = '\u000f';
						position = -1;
						break;
				}
				key = 110;
				position++;
				chunk = encoded.substring(position, position + chunkLength);
				pass = 0;
			}
		}
	}

	public ChartBuilder() {
		this.timeSeriesCollection = new TimeSeriesCollection();
		this.timeSeriesCollection2 = new TimeSeriesCollection();
		this.pieTruncated = false;
		this.barTruncated = false;
		this.stackedTruncated = false;
		this.xyTruncated = false;
		this.barRangeAxis = null;
		this.barRangeAxis2 = null;
		this.bar3dRangeAxis = null;
		this.bar3dRangeAxis2 = null;
		this.timeRangeAxis = null;
		this.timeRangeAxis2 = null;
		this.stackedRangeAxis = null;
		this.stackedRangeAxis2 = null;
		this.label1 = strings[68];
		this.defaultName = strings[66];
		this.label2 = strings[24];
		this.emptyLabel = strings[37];
		this.chartStyle = 0;
		this.spareInt1 = 0;
		this.rowCount = 1;
		this.columnWidth = 1;
		this.valueColumn = 1;
		this.maxRows = 1;
		this.firstDataColumn = 1;
		this.labelMode = 0;
		this.hideZero = 0;
		this.unitPrefix = "";
		this.chartTitle = strings[56];
		this.showMode = 1;
		this.lookupSize = 0;
		this.timeMaxValue = 0.0;
		this.wholeFormat = new DecimalFormat(strings[18], ChartText.formatSymbols);
		this.decimalFormat = new DecimalFormat(strings[71], ChartText.formatSymbols);
		this.preciseFormat = new DecimalFormat(strings[62], ChartText.formatSymbols);
		this.largeFormat = new DecimalFormat(strings[60], ChartText.formatSymbols);
		this.integerFormat = new DecimalFormat(strings[14], ChartText.formatSymbols);
		this.percentFormat = new DecimalFormat(strings[77], ChartText.formatSymbols);
		this.marginLeft = 1;
		this.marginTop = 0;
		this.marginRight = 0;
		this.rangeMode = 1;
		this.sortFlag = 0;
		this.datePattern = strings[65];
		this.sortLabel = strings[59];
		this.startIndex = -1;
		this.rowStep = 1;
		this.dateStyle = 2;
		this.titleMode = 1;
		this.spareInt2 = 1;
		this.separator = strings[75];
		this.noDataRows = 1;
		this.minValueFlag = 1;
		this.axisSide = 0;
		this.chartWidth = 1;
		this.pageCount = 0;
		this.barScale = 0.0;
		this.stackScale = 0.0;
		this.rangeEnabled = 1;
		this.spareIndex = 0;
		this.suffixIndex = 1;
		this.spareLong = 1;
		this.chartHeight = 0;
		this.percentage = false;
		this.stackedPercent = false;
		this.spareCount1 = 0;
		this.spareCount2 = 0;
		this.thresholdKey = "";
		this.defaultPrefix = strings[27];
		this.markerPrefix = "";
		this.thresholdValue1 = 0.0;
		this.thresholdValue2 = 0.0;
		this.unitScale = 1;
		this.spareLabels1 = null;
		this.spareLabels2 = null;
		this.fontName = strings[11];
		this.titleSize = 12;
		this.titleStyle = 1;
		this.axisSize = 10;
		this.axisStyle = 0;
		this.tickSize = 9;
		this.tickStyle = 2;
		this.spareIndex2 = 0;
		this.spareIndex1 = 0;
		this.spareValue = 0.0;
		this.seriesIndexMap = new Hashtable<String, Integer>(10);
		this.seriesEnabled = true;
		this.seriesHidden = false;
		this.colorByName = null;
		this.backgroundColor = Color.WHITE;
		this.spareMode = 0;
		this.spareDouble = 1.5707963267948966;
		this.spareFlag = true;
		this.titleSuffix = "";
		this.flowByName = null;
		this.showShapes = 1;
		this.stackedStyle = 1;
		this.spareMode2 = 0;
		this.spareMode3 = 0;
	}

	public void styleTitle(TextTitle textTitle) {
		textTitle.getText();
		textTitle.setFont(new Font(this.fontName, this.titleStyle, this.titleSize));
	}

	public void fillPieData() {
		int matchCount = 0;
		boolean bl = FlowRecord2.isDebugOff();
		for (int i = 1; i <= this.rowCount - 1; ++i) {
			if (bl) {
				return;
			}
			if (i <= ChartConfig.topCount * 2 || this.cells[i][1].startsWith(strings[6])) {
				if (this.showMode == 0 && this.cells[i][1].startsWith(strings[6])) {
					this.pieTruncated = true;
					return;
				}
				if (this.cells[i].length >= this.columnWidth) {
					double d = Double.valueOf(this.cells[i][this.valueColumn]);
					if (this.cells[i][0].trim().equals(this.label1)) {
						++matchCount;
					}
					if (this.labelMode == 0) {
						String string2 = "";
						for (int n2 = 1; n2 < this.firstDataColumn; ++n2) {
							string2 = n2 == 1 ? this.cells[i][n2].trim() : string2 + "" + this.cells[i][n2].trim();
						}
						this.pieDataset.addValue(d, this.cells[i][0].trim(), string2);
					} else {
						this.pieDataset.addValue(d, this.cells[i][0].trim(), strings[23] + matchCount);
					}
				}
			}
		}
		this.pieTruncated = true;
	}

	public void fillBarData() {
		boolean bl = FlowRecord2.isDebugOff();
		int matchCount = 0;
		for (int n = 1; n <= this.rowCount - 1; ++n) {
			if (bl) {
				return;
			}
			if (n <= ChartConfig.topCount * 2 || this.cells[n][1].startsWith(strings[6])) {
				if (this.showMode == 0 && this.cells[n][1].startsWith(strings[6])) {
					this.barTruncated = true;
					return;
				}
				if (this.cells[n].length >= this.columnWidth) {
					double value = Double.valueOf(this.cells[n][this.valueColumn]);
					String label = "";
					for (int column = 1; column < this.firstDataColumn; ++column) {
						label = column == 1 ? this.cells[n][column].trim() : label + "" + this.cells[n][column].trim();
					}
					if (this.cells[n][0].trim().equals(this.label1)) {
						++matchCount;
						if (this.labelMode == 0) {
							this.barDataset.addValue(value, this.cells[n][0].trim(), label);
						} else {
							this.barDataset.addValue(value, this.cells[n][0].trim(), strings[2] + matchCount);
						}
					} else if (this.labelMode == 0) {
						this.barDataset2.addValue(value, this.cells[n][0].trim(), label);
					} else {
						this.barDataset2.addValue(value, this.cells[n][0].trim(), strings[2] + matchCount);
					}
				}
			}
		}
		this.barTruncated = true;
	}

	public void buildStackedData() {
		this.fillStackedSeries(1, this.sortFlag, 0);
	}

	public void fillStackedSeries(int n, int n2, int n3) {
		this.seriesIndexMap.clear();
		boolean bl = FlowRecord2.isDebugOff();
		Hashtable<String, Integer> hashtable = new Hashtable<String, Integer>(10);
		for (int i = 1; i <= this.rowCount - 1; ++i) {
			if (bl) {
				return;
			}
			String rowLabel = "";
			for (int n5 = 0; n5 < n; ++n5) {
				rowLabel = n5 == 0 ? this.cells[i][n5].trim() : rowLabel + "" + this.cells[i][n5].trim();
			}
			String colKey = "";
			for (int n5 = n; n5 < this.firstDataColumn; ++n5) {
				colKey = n5 == n ? this.cells[i][n5].trim() : colKey + "" + this.cells[i][n5].trim();
			}
			if (n2 == 0) {
				String t = rowLabel;
				rowLabel = colKey;
				colKey = t;
			}
			if (this.seriesIndexMap.get(colKey) == null) {
				this.seriesIndexMap.put(colKey, new Integer(this.seriesIndexMap.size()));
			}
			Integer rowIndex = hashtable.get(rowLabel);
			int n4;
			if (rowIndex == null) {
				n4 = hashtable.size();
				hashtable.put(rowLabel, new Integer(n4));
			} else {
				n4 = rowIndex;
			}
			if (n4 <= ChartConfig.topCount || rowLabel.startsWith(strings[6])) {
				if (n2 == 0) {
					if (this.showMode == 0 && rowLabel.startsWith(strings[6])) {
						break;
					}
				} else if (this.showMode == 0 && colKey.startsWith(strings[6])) {
					break;
				}
				double d = Double.valueOf(this.cells[i][this.valueColumn]);
				this.stackedDataset.addValue(d, colKey, rowLabel);
			}
		}
		this.stackedTruncated = true;
	}

	public JFreeChart createMultiPieChart() {
		NumberFormat numberFormat = NumberFormat.getInstance();
		if (this.columnUnits[this.valueColumn].endsWith(strings[21]) || this.columnUnits[this.valueColumn].endsWith(strings[19])) {
			numberFormat = NumberFormat.getPercentInstance();
			numberFormat.setMaximumFractionDigits(2);
			numberFormat.setMinimumFractionDigits(2);
		}
		JFreeChart jFreeChart = ChartFactory.createMultiplePieChart("" + this.getLanguage() + strings[57] + this.titleSuffix, this.pieDataset, TableOrder.BY_ROW, false, true, false);
		TextTitle textTitle = jFreeChart.getTitle();
		textTitle.setToolTipText(null);
		this.styleTitle(textTitle);
		jFreeChart.setBackgroundPaint(this.backgroundColor);
		jFreeChart.setBorderVisible(false);
		MultiplePiePlot multiplePiePlot = (MultiplePiePlot)jFreeChart.getPlot();
		multiplePiePlot.setNoDataMessage(strings[32]);
		multiplePiePlot.setBackgroundPaint(Color.white);
		JFreeChart jFreeChart2 = multiplePiePlot.getPieChart();
		jFreeChart2.setBorderPaint(Color.white);
		jFreeChart2.setBorderVisible(false);
		PiePlot piePlot = (PiePlot)jFreeChart2.getPlot();
		piePlot.setNoDataMessage(strings[72]);
		piePlot.setCircular(true);
		piePlot.setLabelGap(0.02);
		piePlot.setMaximumLabelWidth(0.35);
		piePlot.setLabelFont(new Font(this.fontName, this.tickStyle, this.tickSize));
		piePlot.setInteriorGap(0.3);
		piePlot.setLabelGenerator(new StandardPieSectionLabelGenerator(strings[41], numberFormat, numberFormat));
		piePlot.setToolTipGenerator(new StandardPieToolTipGenerator(strings[36], numberFormat, numberFormat));
		this.stylePieSections(jFreeChart);
		return jFreeChart;
	}

	public void stylePieSections(JFreeChart jFreeChart) {
		boolean bl = FlowRecord2.isDebugEnabled();
		if (!this.pieTruncated) {
			return;
		}
		String string = strings[6];
		PiePlot piePlot = (PiePlot)((MultiplePiePlot)jFreeChart.getPlot()).getPieChart().getPlot();
		List columnKeys = this.pieDataset.getColumnKeys();
		int i = 0;
		do {
			if (i >= columnKeys.size()) {
				return;
			}
			Comparable key = (Comparable)columnKeys.get(i);
			if (!key.equals(string)) {
				piePlot.setSectionPaint(key, this.colors[i % this.colors.length]);
				if (!bl) {
					piePlot.setSectionPaint(key, Color.BLACK);
				}
			} else {
				piePlot.setSectionPaint(key, Color.BLACK);
			}
			++i;
		} while (bl);
	}

	public JFreeChart createMultiPie3DChart() {
		NumberFormat numberFormat = NumberFormat.getInstance();
		if (this.columnUnits[this.valueColumn].endsWith(strings[44]) || this.columnUnits[this.valueColumn].endsWith(strings[46])) {
			numberFormat = NumberFormat.getPercentInstance();
			numberFormat.setMaximumFractionDigits(2);
			numberFormat.setMinimumFractionDigits(2);
		}
		JFreeChart jFreeChart = ChartFactory.createMultiplePieChart3D("" + this.getLanguage() + strings[30] + this.titleSuffix, this.pieDataset, TableOrder.BY_ROW, false, true, false);
		TextTitle textTitle = jFreeChart.getTitle();
		textTitle.setToolTipText(null);
		this.styleTitle(textTitle);
		jFreeChart.setBorderPaint(Color.white);
		jFreeChart.setBorderVisible(false);
		jFreeChart.setBackgroundPaint(this.backgroundColor);
		MultiplePiePlot multiplePiePlot = (MultiplePiePlot)jFreeChart.getPlot();
		multiplePiePlot.setNoDataMessage(strings[72]);
		multiplePiePlot.setBackgroundPaint(Color.white);
		JFreeChart jFreeChart2 = multiplePiePlot.getPieChart();
		jFreeChart2.setBorderPaint(Color.white);
		jFreeChart2.setBorderVisible(false);
		PiePlot piePlot = (PiePlot)jFreeChart2.getPlot();
		piePlot.setNoDataMessage(strings[72]);
		piePlot.setDirection(Rotation.ANTICLOCKWISE);
		piePlot.setForegroundAlpha(0.6f);
		piePlot.setInteriorGap(0.33);
		piePlot.setCircular(true);
		piePlot.setLabelGap(0.02);
		piePlot.setLabelGenerator(new StandardPieSectionLabelGenerator(strings[58], numberFormat, numberFormat));
		piePlot.setToolTipGenerator(new StandardPieToolTipGenerator(strings[58], numberFormat, numberFormat));
		piePlot.setMaximumLabelWidth(0.35);
		piePlot.setLabelFont(new Font(this.fontName, this.tickStyle, this.tickSize));
		piePlot.setInteriorGap(0.3);
		this.stylePieSections(jFreeChart);
		return jFreeChart;
	}

	public JFreeChart createCombinedBarChart() {
		double d = this.columnScales[this.valueColumn];
		boolean bl = FlowRecord2.isDebugOff();
		TickUnitSource tickUnitSource = NumberAxis.createIntegerTickUnits(" ");
		TickUnitSource tickUnitSource2 = NumberAxis.createIntegerTickUnits();
		NumberFormat numberFormat = NumberFormat.getInstance();
		NumberFormat numberFormat2 = NumberFormat.getInstance();
		if (this.columnUnits[this.valueColumn].endsWith(strings[44]) || this.columnUnits[this.valueColumn].endsWith(strings[46])) {
			tickUnitSource = NumberAxis.createStandardTickUnits(" ");
			tickUnitSource2 = NumberAxis.createStandardTickUnits();
			numberFormat = NumberFormat.getPercentInstance();
			numberFormat.setMaximumFractionDigits(2);
			numberFormat.setMinimumFractionDigits(2);
			numberFormat2 = NumberFormat.getPercentInstance();
			numberFormat2.setMaximumFractionDigits(0);
			numberFormat2.setMinimumFractionDigits(0);
		}
		this.barRangeAxis = new NumberAxis(this.label1);
		this.barRangeAxis.setLabelFont(new Font(this.fontName, this.axisStyle, this.axisSize));
		this.barRangeAxis.setTickLabelFont(new Font(this.fontName, this.tickStyle, this.tickSize));
		if (this.rangeMode == 1) {
			this.barRangeAxis.setAutoRange(false);
			this.barRangeAxis.setRange(0.0, d * 1.1);
			if (bl) {
				this.barRangeAxis.setAutoRange(true);
				this.barRangeAxis.setAutoRangeIncludesZero(true);
			}
		} else {
			this.barRangeAxis.setAutoRange(true);
			this.barRangeAxis.setAutoRangeIncludesZero(true);
		}
		this.barRangeAxis.setStandardTickUnits(tickUnitSource);
		this.barRangeAxis.setUpperMargin(0.1f);
		this.barRangeAxis.setNumberFormatOverride(numberFormat2);
		this.barRangeAxis.setInverted(false);
		ColoredBarRenderer coloredBarRenderer = new ColoredBarRenderer(this.colors);
		coloredBarRenderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator(strings[52], numberFormat));
		coloredBarRenderer.setItemMargin(0.2f);
		coloredBarRenderer.setDrawBarOutline(true);
		coloredBarRenderer.setBaseItemLabelsVisible(false);
		coloredBarRenderer.setBasePositiveItemLabelPosition(new ItemLabelPosition(ItemLabelAnchor.CENTER, TextAnchor.CENTER, TextAnchor.CENTER, 45.0));
		coloredBarRenderer.setBaseToolTipGenerator(new StandardCategoryToolTipGenerator(strings[25], numberFormat));
		CategoryPlot categoryPlot = new CategoryPlot(this.barDataset, null, this.barRangeAxis, coloredBarRenderer);
		if (this.axisSide == 1) {
			categoryPlot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_RIGHT);
			if (bl) {
				categoryPlot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
			}
		} else {
			categoryPlot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
		}
		categoryPlot.setDomainGridlinesVisible(true);
		categoryPlot.setNoDataMessage(strings[72]);
		this.barRangeAxis2 = new NumberAxis(this.label2);
		this.barRangeAxis2.setLabelFont(new Font(this.fontName, this.axisStyle, this.axisSize));
		this.barRangeAxis2.setTickLabelFont(new Font(this.fontName, this.tickStyle, this.tickSize));
		if (this.rangeMode == 1) {
			this.barRangeAxis2.setAutoRange(false);
			this.barRangeAxis2.setRange(0.0, d * 1.1);
			if (bl) {
				this.barRangeAxis2.setAutoRange(true);
				this.barRangeAxis2.setAutoRangeIncludesZero(true);
			}
		} else {
			this.barRangeAxis2.setAutoRange(true);
			this.barRangeAxis2.setAutoRangeIncludesZero(true);
		}
		this.barRangeAxis2.setStandardTickUnits(tickUnitSource2);
		this.barRangeAxis2.setUpperMargin(0.1f);
		this.barRangeAxis2.setNumberFormatOverride(numberFormat2);
		this.barRangeAxis2.setInverted(true);
		ColoredBarRenderer coloredBarRenderer2 = new ColoredBarRenderer(this.colors);
		coloredBarRenderer2.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator(strings[26], numberFormat));
		coloredBarRenderer2.setItemMargin(0.2f);
		coloredBarRenderer2.setDrawBarOutline(true);
		coloredBarRenderer2.setBaseItemLabelsVisible(false);
		coloredBarRenderer2.setBasePositiveItemLabelPosition(new ItemLabelPosition(ItemLabelAnchor.CENTER, TextAnchor.CENTER, TextAnchor.CENTER, 45.0));
		coloredBarRenderer2.setBaseToolTipGenerator(new StandardCategoryToolTipGenerator(strings[5], numberFormat));
		CategoryPlot categoryPlot2 = new CategoryPlot(this.barDataset2, null, this.barRangeAxis2, coloredBarRenderer2);
		if (this.axisSide == 1) {
			categoryPlot2.setRangeAxisLocation(AxisLocation.BOTTOM_OR_RIGHT);
			if (bl) {
				categoryPlot2.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
			}
		} else {
			categoryPlot2.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
		}
		categoryPlot2.setDomainGridlinesVisible(true);
		categoryPlot2.setNoDataMessage(strings[72]);
		CategoryLabelAxis categoryLabelAxis = new CategoryLabelAxis();
		categoryLabelAxis.setLabel(this.cells[0][1].replace("", " "));
		categoryLabelAxis.setLabelFont(new Font(this.fontName, this.axisStyle, this.axisSize));
		categoryLabelAxis.setTickLabelFont(new Font(this.fontName, this.tickStyle, this.tickSize));
		categoryLabelAxis.setCategoryLabelPositionOffset(6);
		categoryLabelAxis.setCategoryLabelPositions(CategoryLabelPositions.createUpRotationLabelPositions(1.5707963267948966));
		CombinedDomainCategoryPlot combinedDomainCategoryPlot = new CombinedDomainCategoryPlot(categoryLabelAxis);
		combinedDomainCategoryPlot.setGap(8.0);
		combinedDomainCategoryPlot.setDomainAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
		combinedDomainCategoryPlot.setNoDataMessage(strings[72]);
		combinedDomainCategoryPlot.setDomainGridlinesVisible(true);
		combinedDomainCategoryPlot.add(categoryPlot, 1);
		combinedDomainCategoryPlot.add(categoryPlot2, 1);
		combinedDomainCategoryPlot.setOrientation(PlotOrientation.VERTICAL);
		JFreeChart jFreeChart = new JFreeChart("" + this.getLanguage() + strings[30] + this.titleSuffix, new Font(strings[70], 1, 12), combinedDomainCategoryPlot, false);
		jFreeChart.setBackgroundPaint(this.backgroundColor);
		TextTitle textTitle = jFreeChart.getTitle();
		textTitle.setToolTipText(null);
		this.styleTitle(textTitle);
		return jFreeChart;
	}

	public JFreeChart createCombinedBarChart3D() {
		double d = this.columnScales[this.valueColumn];
		boolean bl = FlowRecord2.isDebugEnabled();
		TickUnitSource tickUnitSource = NumberAxis.createIntegerTickUnits(" ");
		TickUnitSource tickUnitSource2 = NumberAxis.createIntegerTickUnits();
		NumberFormat numberFormat = NumberFormat.getInstance();
		NumberFormat numberFormat2 = NumberFormat.getInstance();
		if (this.columnUnits[this.valueColumn].endsWith(strings[44]) || this.columnUnits[this.valueColumn].endsWith(strings[46])) {
			tickUnitSource = NumberAxis.createStandardTickUnits(" ");
			tickUnitSource2 = NumberAxis.createStandardTickUnits();
			numberFormat = NumberFormat.getPercentInstance();
			numberFormat.setMaximumFractionDigits(2);
			numberFormat.setMinimumFractionDigits(2);
			numberFormat2 = NumberFormat.getPercentInstance();
			numberFormat2.setMaximumFractionDigits(0);
			numberFormat2.setMinimumFractionDigits(0);
		}
		this.bar3dRangeAxis = new NumberAxis(this.label1);
		this.bar3dRangeAxis.setLabelFont(new Font(this.fontName, this.axisStyle, this.axisSize));
		this.bar3dRangeAxis.setTickLabelFont(new Font(this.fontName, this.tickStyle, this.tickSize));
		if (this.rangeMode == 1) {
			this.bar3dRangeAxis.setAutoRange(false);
			this.bar3dRangeAxis.setRange(0.0, d * 1.1);
			if (!bl) {
				this.bar3dRangeAxis.setAutoRange(true);
				this.bar3dRangeAxis.setAutoRangeIncludesZero(true);
			}
		} else {
			this.bar3dRangeAxis.setAutoRange(true);
			this.bar3dRangeAxis.setAutoRangeIncludesZero(true);
		}
		this.bar3dRangeAxis.setStandardTickUnits(tickUnitSource);
		this.bar3dRangeAxis.setUpperMargin(0.1f);
		this.bar3dRangeAxis.setNumberFormatOverride(numberFormat2);
		this.bar3dRangeAxis.setInverted(false);
		ColoredBar3DRenderer coloredBar3DRenderer = new ColoredBar3DRenderer(this.colors);
		coloredBar3DRenderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator(strings[26], numberFormat));
		coloredBar3DRenderer.setItemMargin(0.2f);
		coloredBar3DRenderer.setDrawBarOutline(true);
		coloredBar3DRenderer.setBaseToolTipGenerator(new StandardCategoryToolTipGenerator(strings[5], numberFormat));
		CategoryPlot categoryPlot = new CategoryPlot(this.barDataset, null, this.bar3dRangeAxis, coloredBar3DRenderer);
		if (this.axisSide == 1) {
			categoryPlot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_RIGHT);
			if (!bl) {
				categoryPlot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
			}
		} else {
			categoryPlot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
		}
		categoryPlot.setDomainGridlinesVisible(true);
		this.bar3dRangeAxis2 = new NumberAxis(this.label2);
		this.bar3dRangeAxis2.setLabelFont(new Font(this.fontName, this.axisStyle, this.axisSize));
		this.bar3dRangeAxis2.setTickLabelFont(new Font(this.fontName, this.tickStyle, this.tickSize));
		if (this.rangeMode == 1) {
			this.bar3dRangeAxis2.setAutoRange(false);
			this.bar3dRangeAxis2.setRange(0.0, d * 1.1);
			if (!bl) {
				this.bar3dRangeAxis2.setAutoRange(true);
				this.bar3dRangeAxis2.setAutoRangeIncludesZero(true);
			}
		} else {
			this.bar3dRangeAxis2.setAutoRange(true);
			this.bar3dRangeAxis2.setAutoRangeIncludesZero(true);
		}
		this.bar3dRangeAxis2.setStandardTickUnits(tickUnitSource2);
		this.bar3dRangeAxis2.setUpperMargin(0.1f);
		this.bar3dRangeAxis2.setNumberFormatOverride(numberFormat2);
		this.bar3dRangeAxis2.setInverted(true);
		ColoredBar3DRenderer coloredBar3DRenderer2 = new ColoredBar3DRenderer(this.colors);
		coloredBar3DRenderer2.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator(strings[26], numberFormat));
		coloredBar3DRenderer2.setBaseToolTipGenerator(new StandardCategoryToolTipGenerator(strings[5], numberFormat));
		coloredBar3DRenderer.setDrawBarOutline(true);
		CategoryPlot categoryPlot2 = new CategoryPlot(this.barDataset2, null, this.bar3dRangeAxis2, coloredBar3DRenderer2);
		if (this.axisSide == 1) {
			categoryPlot2.setRangeAxisLocation(AxisLocation.BOTTOM_OR_RIGHT);
			if (!bl) {
				categoryPlot2.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
			}
		} else {
			categoryPlot2.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
		}
		categoryPlot2.setDomainGridlinesVisible(true);
		CategoryLabelAxis categoryLabelAxis = new CategoryLabelAxis();
		categoryLabelAxis.setLabel(this.cells[0][1].replace("", " "));
		categoryLabelAxis.setLabelFont(new Font(this.fontName, this.axisStyle, this.axisSize));
		categoryLabelAxis.setTickLabelFont(new Font(this.fontName, this.tickStyle, this.tickSize));
		categoryLabelAxis.setCategoryLabelPositionOffset(6);
		categoryLabelAxis.setCategoryLabelPositions(CategoryLabelPositions.createUpRotationLabelPositions(1.5707963267948966));
		CombinedDomainCategoryPlot combinedDomainCategoryPlot = new CombinedDomainCategoryPlot(categoryLabelAxis);
		combinedDomainCategoryPlot.setGap(8.0);
		combinedDomainCategoryPlot.setDomainAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
		combinedDomainCategoryPlot.setNoDataMessage(strings[16]);
		combinedDomainCategoryPlot.setDomainGridlinesVisible(true);
		combinedDomainCategoryPlot.add(categoryPlot, 1);
		combinedDomainCategoryPlot.add(categoryPlot2, 1);
		JFreeChart jFreeChart = new JFreeChart("" + this.getLanguage() + strings[30] + this.titleSuffix, new Font(strings[11], 1, 12), combinedDomainCategoryPlot, false);
		jFreeChart.setBackgroundPaint(this.backgroundColor);
		TextTitle textTitle = jFreeChart.getTitle();
		textTitle.setToolTipText(null);
		this.styleTitle(textTitle);
		return jFreeChart;
	}

	public JFreeChart createStackedBarChart() {
		TickUnitSource tickUnitSource = NumberAxis.createIntegerTickUnits();
		boolean bl = FlowRecord2.isDebugOff();
		NumberFormat numberFormat = NumberFormat.getInstance();
		NumberFormat numberFormat2 = NumberFormat.getInstance();
		if (this.columnUnits[this.valueColumn].endsWith(strings[44]) || this.columnUnits[this.valueColumn].endsWith(strings[46])) {
			tickUnitSource = NumberAxis.createStandardTickUnits();
			numberFormat = NumberFormat.getPercentInstance();
			numberFormat.setMaximumFractionDigits(2);
			numberFormat.setMinimumFractionDigits(2);
			numberFormat2 = NumberFormat.getPercentInstance();
			numberFormat2.setMaximumFractionDigits(0);
			numberFormat2.setMinimumFractionDigits(0);
		}
		JFreeChart jFreeChart = ChartFactory.createStackedBarChart("" + this.getLanguage() + strings[30] + this.titleSuffix, this.seriesNames[this.firstDataColumn], strings[67], this.stackedDataset, PlotOrientation.VERTICAL, false, true, false);
		TextTitle textTitle = jFreeChart.getTitle();
		textTitle.setToolTipText(null);
		this.styleTitle(textTitle);
		jFreeChart.setBackgroundPaint(this.backgroundColor);
		CategoryPlot categoryPlot = (CategoryPlot)jFreeChart.getPlot();
		categoryPlot.setNoDataMessage(strings[72]);
		StackedBarRenderer stackedBarRenderer = (StackedBarRenderer)categoryPlot.getRenderer();
		this.applyRowColors(stackedBarRenderer);
		stackedBarRenderer.setDrawBarOutline(false);
		stackedBarRenderer.setBaseItemLabelsVisible(false);
		stackedBarRenderer.setSeriesItemLabelGenerator(0, new StandardCategoryItemLabelGenerator(strings[34], numberFormat));
		stackedBarRenderer.setBaseToolTipGenerator(new StandardCategoryToolTipGenerator(strings[43], numberFormat));
		CategoryLabelAxis categoryLabelAxis = new CategoryLabelAxis();
		categoryLabelAxis.setLabelFont(new Font(this.fontName, this.axisStyle, this.axisSize));
		categoryLabelAxis.setTickLabelFont(new Font(this.fontName, this.tickStyle, this.tickSize));
		categoryLabelAxis.setCategoryLabelPositionOffset(6);
		categoryPlot.setDomainAxis(categoryLabelAxis);
		categoryLabelAxis.setCategoryLabelPositions(CategoryLabelPositions.createUpRotationLabelPositions(1.5707963267948966));
		NumberAxis numberAxis = (NumberAxis)categoryPlot.getRangeAxis();
		if (this.axisSide == 1) {
			numberAxis.setLabel(this.getLanguage());
		}
		if (this.axisSide != 1 || bl) {
			String string = this.cells[0][this.valueColumn];
			if (this.columnPrefixes != null) {
				string = this.columnPrefixes[this.valueColumn - this.firstDataColumn] + "" + string;
			}
			numberAxis.setLabel(string.replace("", " "));
		}
		numberAxis.setLabelFont(new Font(this.fontName, this.axisStyle, this.axisSize));
		numberAxis.setTickLabelFont(new Font(this.fontName, this.tickStyle, this.tickSize));
		numberAxis.setUpperMargin(0.1f);
		numberAxis.setNumberFormatOverride(numberFormat2);
		numberAxis.setStandardTickUnits(tickUnitSource);
		return jFreeChart;
	}

	public void applyRowColors(CategoryItemRenderer categoryItemRenderer) {
		boolean bl = FlowRecord2.isDebugEnabled();
		if (!this.stackedTruncated) {
			return;
		}
		List rowKeys = this.stackedDataset.getRowKeys();
		int i = 0;
		do {
			if (i >= rowKeys.size()) {
				return;
			}
			String string = (String)rowKeys.get(i);
			if (string.startsWith(strings[6]) || string.startsWith(strings[9])) {
				categoryItemRenderer.setSeriesPaint(i, Color.black);
				if (!bl) {
					categoryItemRenderer.setSeriesPaint(i, this.colors[i % this.colors.length]);
				}
			} else {
				categoryItemRenderer.setSeriesPaint(i, this.colors[i % this.colors.length]);
			}
			++i;
		} while (bl);
	}

	@Override
	public String formatValue(int n) {
		return this.getColorHex(n, 1, this.sortFlag);
	}

	public String getColorHex(int n, int n2, int n3) {
		boolean bl = FlowRecord2.isDebugEnabled();
		if (n >= this.rowCount || !this.stackedTruncated) {
			return strings[61];
		}
		String string = "";
		// 0 means the joined key may take a series colour
		int keyFlag;
		buildKey: {
			if (n3 == 1) {
				for (int i = n2; i < this.firstDataColumn; ++i) {
					if (!bl) {
						keyFlag = i;
						break buildKey;
					}
					string = i == n2 ? this.cells[n][i].trim() : string + "" + this.cells[n][i].trim();
				}
			}
			if (n3 != 1 || !bl) {
				for (int i = 0; i < n2; ++i) {
					if (!bl) {
						keyFlag = i;
						break buildKey;
					}
					string = i == 0 ? this.cells[n][i].trim() : string + "" + this.cells[n][i].trim();
				}
			}
			keyFlag = string.startsWith(strings[74]) ? 1 : 0;
		}
		if (keyFlag == 0 && !string.startsWith(strings[6])) {
			if (string.startsWith(strings[20])) {
				return strings[61];
			}
			Integer n4 = this.seriesIndexMap.get(string);
			int n5 = n4 == null ? -1 : n4.intValue();
			if (n5 < 0) {
				return strings[61];
			}
			String string2 = Integer.toHexString(this.colors[n5 % this.colors.length].getRed());
			String string3 = Integer.toHexString(this.colors[n5 % this.colors.length].getGreen());
			String string4 = Integer.toHexString(this.colors[n5 % this.colors.length].getBlue());
			if (string2.length() < 2) {
				string2 = "" + string2;
			}
			if (string3.length() < 2) {
				string3 = "" + string3;
			}
			if (string4.length() < 2) {
				string4 = "" + string4;
			}
			return "" + string2 + string3 + string4;
		}
		return strings[35];
	}

	public JFreeChart createStackedBarChart3D() {
		TickUnitSource tickUnitSource = NumberAxis.createIntegerTickUnits();
		boolean bl = FlowRecord2.isDebugOff();
		NumberFormat numberFormat = NumberFormat.getInstance();
		NumberFormat numberFormat2 = NumberFormat.getInstance();
		if (this.columnUnits[this.valueColumn].endsWith(strings[44]) || this.columnUnits[this.valueColumn].endsWith(strings[46])) {
			tickUnitSource = NumberAxis.createStandardTickUnits();
			numberFormat = NumberFormat.getPercentInstance();
			numberFormat.setMaximumFractionDigits(2);
			numberFormat.setMinimumFractionDigits(2);
			numberFormat2 = NumberFormat.getPercentInstance();
			numberFormat2.setMaximumFractionDigits(0);
			numberFormat2.setMinimumFractionDigits(0);
		}
		JFreeChart jFreeChart = ChartFactory.createStackedBarChart3D("" + this.getLanguage() + strings[30] + this.titleSuffix, this.seriesNames[this.firstDataColumn], strings[39], this.stackedDataset, PlotOrientation.VERTICAL, false, true, false);
		TextTitle textTitle = jFreeChart.getTitle();
		textTitle.setToolTipText(null);
		this.styleTitle(textTitle);
		jFreeChart.setBackgroundPaint(this.backgroundColor);
		CategoryPlot categoryPlot = (CategoryPlot)jFreeChart.getPlot();
		categoryPlot.setNoDataMessage(strings[72]);
		CategoryItemRenderer categoryItemRenderer = categoryPlot.getRenderer();
		this.applyRowColors(categoryItemRenderer);
		categoryItemRenderer.setBaseItemLabelsVisible(false);
		categoryItemRenderer.setSeriesItemLabelGenerator(0, new StandardCategoryItemLabelGenerator(strings[17], numberFormat));
		categoryItemRenderer.setBaseToolTipGenerator(new StandardCategoryToolTipGenerator(strings[53], numberFormat));
		CategoryLabelAxis categoryLabelAxis = new CategoryLabelAxis();
		categoryLabelAxis.setLabelFont(new Font(this.fontName, this.axisStyle, this.axisSize));
		categoryLabelAxis.setTickLabelFont(new Font(this.fontName, this.tickStyle, this.tickSize));
		categoryLabelAxis.setCategoryLabelPositionOffset(6);
		categoryPlot.setDomainAxis(categoryLabelAxis);
		categoryLabelAxis.setCategoryLabelPositions(CategoryLabelPositions.createUpRotationLabelPositions(1.5707963267948966));
		NumberAxis numberAxis = (NumberAxis)categoryPlot.getRangeAxis();
		if (this.axisSide == 1) {
			numberAxis.setLabel(this.getLanguage());
		}
		if (this.axisSide != 1 || bl) {
			String string = this.cells[0][this.valueColumn];
			if (this.columnPrefixes != null) {
				string = this.columnPrefixes[this.valueColumn - this.firstDataColumn] + "" + string;
			}
			numberAxis.setLabel(string.replace("", " "));
		}
		numberAxis.setLabelFont(new Font(this.fontName, this.axisStyle, this.axisSize));
		numberAxis.setTickLabelFont(new Font(this.fontName, this.tickStyle, this.tickSize));
		numberAxis.setUpperMargin(0.1f);
		numberAxis.setNumberFormatOverride(numberFormat2);
		numberAxis.setStandardTickUnits(tickUnitSource);
		return jFreeChart;
	}

	public JFreeChart createTimeSeriesChart() {
		boolean bl = FlowRecord2.isDebugOff();
		TickUnitSource tickUnitSource = NumberAxis.createIntegerTickUnits(" ");
		TickUnitSource tickUnitSource2 = NumberAxis.createIntegerTickUnits();
		NumberFormat numberFormat = NumberFormat.getInstance();
		NumberFormat numberFormat2 = NumberFormat.getInstance();
		if (this.percentage) {
			tickUnitSource = NumberAxis.createStandardTickUnits(" ");
			tickUnitSource2 = NumberAxis.createStandardTickUnits();
			numberFormat = NumberFormat.getPercentInstance();
			numberFormat.setMaximumFractionDigits(2);
			numberFormat.setMinimumFractionDigits(2);
			numberFormat2 = NumberFormat.getPercentInstance();
			numberFormat2.setMaximumFractionDigits(0);
			numberFormat2.setMinimumFractionDigits(0);
		}
		StandardXYToolTipGenerator standardXYToolTipGenerator = StandardXYToolTipGenerator.getTimeSeriesInstance(strings[12] + this.label1, this.datePattern, numberFormat);
		XYLineAndShapeRenderer xYLineAndShapeRenderer = new XYLineAndShapeRenderer();
		if (this.showShapes == 1) {
			xYLineAndShapeRenderer.setBaseShapesFilled(true);
			xYLineAndShapeRenderer.setBaseShapesVisible(true);
			if (bl) {
				xYLineAndShapeRenderer.setBaseShapesFilled(false);
				xYLineAndShapeRenderer.setBaseShapesVisible(false);
			}
		} else {
			xYLineAndShapeRenderer.setBaseShapesFilled(false);
			xYLineAndShapeRenderer.setBaseShapesVisible(false);
		}
		xYLineAndShapeRenderer.setBaseToolTipGenerator(standardXYToolTipGenerator);
		this.applySeriesColors(xYLineAndShapeRenderer, this.timeTableDataset);
		this.timeRangeAxis = new NumberAxis();
		this.timeRangeAxis.setLabel(this.label1);
		this.timeRangeAxis.setLabelFont(new Font(this.fontName, this.axisStyle, this.axisSize));
		this.timeRangeAxis.setTickLabelFont(new Font(this.fontName, this.tickStyle, this.tickSize));
		this.timeRangeAxis.setAutoRange(false);
		this.timeRangeAxis.setRange(0.0, this.timeMaxValue * 1.1);
		this.timeRangeAxis.setNumberFormatOverride(numberFormat2);
		this.timeRangeAxis.setStandardTickUnits(tickUnitSource);
		this.timeRangeAxis.setInverted(false);
		XYPlot xYPlot = new XYPlot(this.timeTableDataset, null, this.timeRangeAxis, xYLineAndShapeRenderer);
		if (this.axisSide == 1) {
			xYPlot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_RIGHT);
			if (bl) {
				xYPlot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
			}
		} else {
			xYPlot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
		}
		xYPlot.setDomainCrosshairVisible(true);
		xYPlot.setRangeCrosshairVisible(true);
		if (this.rowCount > 1 && this.noDataRows <= 1) {
			xYPlot.setNoDataMessage(strings[48]);
			if (bl) {
				xYPlot.setNoDataMessage(strings[72]);
			}
		} else {
			xYPlot.setNoDataMessage(strings[72]);
		}
		StandardXYToolTipGenerator standardXYToolTipGenerator2 = StandardXYToolTipGenerator.getTimeSeriesInstance(strings[12] + this.label2, this.datePattern, numberFormat);
		XYLineAndShapeRenderer xYLineAndShapeRenderer2 = new XYLineAndShapeRenderer();
		if (this.showShapes == 1) {
			xYLineAndShapeRenderer2.setBaseShapesFilled(true);
			xYLineAndShapeRenderer2.setBaseShapesVisible(true);
			if (bl) {
				xYLineAndShapeRenderer2.setBaseShapesFilled(false);
				xYLineAndShapeRenderer2.setBaseShapesVisible(false);
			}
		} else {
			xYLineAndShapeRenderer2.setBaseShapesFilled(false);
			xYLineAndShapeRenderer2.setBaseShapesVisible(false);
		}
		xYLineAndShapeRenderer2.setBaseToolTipGenerator(standardXYToolTipGenerator2);
		this.applySeriesColors(xYLineAndShapeRenderer2, this.timeTableDataset2);
		this.timeRangeAxis2 = new NumberAxis();
		this.timeRangeAxis2.setLabel(this.label2);
		this.timeRangeAxis2.setLabelFont(new Font(this.fontName, this.axisStyle, this.axisSize));
		this.timeRangeAxis2.setTickLabelFont(new Font(this.fontName, this.tickStyle, this.tickSize));
		if (this.rangeMode == 1) {
			this.timeRangeAxis2.setAutoRange(false);
			this.timeRangeAxis2.setRange(0.0, this.timeMaxValue * 1.1);
			if (bl) {
				this.timeRangeAxis2.setAutoRange(true);
				this.timeRangeAxis2.setAutoRangeIncludesZero(true);
			}
		} else {
			this.timeRangeAxis2.setAutoRange(true);
			this.timeRangeAxis2.setAutoRangeIncludesZero(true);
		}
		this.timeRangeAxis2.setNumberFormatOverride(numberFormat2);
		this.timeRangeAxis2.setStandardTickUnits(tickUnitSource2);
		this.timeRangeAxis2.setInverted(true);
		XYPlot xYPlot2 = new XYPlot(this.timeTableDataset2, null, this.timeRangeAxis2, xYLineAndShapeRenderer2);
		if (this.axisSide == 1) {
			xYPlot2.setRangeAxisLocation(AxisLocation.BOTTOM_OR_RIGHT);
			if (bl) {
				xYPlot2.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
			}
		} else {
			xYPlot2.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
		}
		xYPlot2.setDomainCrosshairVisible(true);
		xYPlot2.setRangeCrosshairVisible(true);
		if (this.rowCount > 1 && this.noDataRows <= 1) {
			xYPlot2.setNoDataMessage(strings[48]);
			if (bl) {
				xYPlot2.setNoDataMessage(strings[72]);
			}
		} else {
			xYPlot2.setNoDataMessage(strings[72]);
		}
		LegendItemCollection legendItemCollection = xYPlot.getLegendItems();
		LegendItemCollection legendItemCollection2 = xYPlot2.getLegendItems();
		for (int i = 0; i < legendItemCollection.getItemCount() && i < legendItemCollection2.getItemCount(); ++i) {
			legendItemCollection2.set(i, legendItemCollection.get(i));
			if (bl) break;
		}
		CombinedDomainXYPlot combinedDomainXYPlot = new CombinedDomainXYPlot(new NumberAxis(strings[51]));
		combinedDomainXYPlot.setGap(8.0);
		combinedDomainXYPlot.add(xYPlot, 1);
		combinedDomainXYPlot.add(xYPlot2, 1);
		combinedDomainXYPlot.setOrientation(PlotOrientation.VERTICAL);
		DateAxis dateAxis = new DateAxis();
		dateAxis.setLabel("");
		dateAxis.setDateFormatOverride(new SimpleDateFormat(ChartText.dateFormatPattern(this.dateStyle, this.datePattern)));
		dateAxis.setVerticalTickLabels(false);
		dateAxis.setAutoRange(false);
		dateAxis.setMinimumDate(this.minDate);
		dateAxis.setMaximumDate(this.maxDate);
		dateAxis.setTickLabelFont(new Font(this.fontName, this.tickStyle, this.tickSize));
		dateAxis.setTickMarkPosition(DateTickMarkPosition.MIDDLE);
		dateAxis.setStandardTickUnits(DateAxis.createStandardDateTickUnits());
		dateAxis.setUpperMargin(0.0);
		dateAxis.setLowerMargin(0.0);
		combinedDomainXYPlot.setDomainAxis(0, dateAxis, false);
		JFreeChart jFreeChart = new JFreeChart("" + this.getLanguage() + strings[30] + this.titleSuffix, JFreeChart.DEFAULT_TITLE_FONT, combinedDomainXYPlot, false);
		jFreeChart.setBackgroundPaint(this.backgroundColor);
		TextTitle textTitle = jFreeChart.getTitle();
		textTitle.setToolTipText(null);
		this.styleTitle(textTitle);
		return jFreeChart;
	}

	public JFreeChart createTimeSeriesAreaChart() {
		boolean bl = FlowRecord2.isDebugOff();
		TickUnitSource tickUnitSource = NumberAxis.createIntegerTickUnits(" ");
		TickUnitSource tickUnitSource2 = NumberAxis.createIntegerTickUnits();
		NumberFormat numberFormat = NumberFormat.getInstance();
		NumberFormat numberFormat2 = NumberFormat.getInstance();
		if (this.percentage) {
			tickUnitSource = NumberAxis.createStandardTickUnits(" ");
			tickUnitSource2 = NumberAxis.createStandardTickUnits();
			numberFormat = NumberFormat.getPercentInstance();
			numberFormat.setMaximumFractionDigits(2);
			numberFormat.setMinimumFractionDigits(2);
			numberFormat2 = NumberFormat.getPercentInstance();
			numberFormat2.setMaximumFractionDigits(0);
			numberFormat2.setMinimumFractionDigits(0);
		}
		StandardXYToolTipGenerator standardXYToolTipGenerator = StandardXYToolTipGenerator.getTimeSeriesInstance(strings[12] + this.label1, this.datePattern, numberFormat);
		XYLineAndShapeRenderer xYLineAndShapeRenderer = new XYLineAndShapeRenderer();
		if (this.showShapes == 1) {
			xYLineAndShapeRenderer.setBaseShapesFilled(true);
			xYLineAndShapeRenderer.setBaseShapesVisible(true);
			if (bl) {
				RptDiagramContentFormatter.setFullPaths(strings[49]);
				xYLineAndShapeRenderer.setBaseShapesFilled(false);
				xYLineAndShapeRenderer.setBaseShapesVisible(false);
			}
		} else {
			xYLineAndShapeRenderer.setBaseShapesFilled(false);
			xYLineAndShapeRenderer.setBaseShapesVisible(false);
		}
		xYLineAndShapeRenderer.setBaseToolTipGenerator(standardXYToolTipGenerator);
		this.applySeriesColors(xYLineAndShapeRenderer, this.timeTableDataset);
		this.timeRangeAxis = new NumberAxis();
		this.timeRangeAxis.setLabel(this.label1);
		this.timeRangeAxis.setLabelFont(new Font(this.fontName, this.axisStyle, this.axisSize));
		this.timeRangeAxis.setTickLabelFont(new Font(this.fontName, this.tickStyle, this.tickSize));
		if (this.rangeMode == 1) {
			this.timeRangeAxis.setAutoRange(false);
			this.timeRangeAxis.setRange(0.0, this.timeMaxValue * 1.1);
			if (bl) {
				this.timeRangeAxis.setAutoRange(true);
				this.timeRangeAxis.setAutoRangeIncludesZero(true);
			}
		} else {
			this.timeRangeAxis.setAutoRange(true);
			this.timeRangeAxis.setAutoRangeIncludesZero(true);
		}
		this.timeRangeAxis.setNumberFormatOverride(numberFormat2);
		this.timeRangeAxis.setStandardTickUnits(tickUnitSource);
		this.timeRangeAxis.setInverted(false);
		XYItemRenderer xYAreaRenderer = new XYAreaRenderer();
		XYPlot xYPlot = new XYPlot(this.timeSeriesCollection, null, this.timeRangeAxis, xYAreaRenderer);
		if (this.chartStyle == 1 || this.chartStyle == 3) {
			xYAreaRenderer.setSeriesPaint(0, new Color(255, 220, 220));
			xYAreaRenderer.setSeriesPaint(1, new Color(255, 255, 196));
			xYAreaRenderer.setSeriesPaint(2, new Color(208, 255, 208));
			xYAreaRenderer.setSeriesPaint(3, Color.WHITE);
			xYAreaRenderer.setSeriesPaint(4, new Color(208, 255, 208));
			xYAreaRenderer.setSeriesPaint(5, new Color(255, 255, 196));
			xYAreaRenderer.setSeriesPaint(6, new Color(255, 220, 220));
		} else if (this.chartStyle == 2) {
			xYAreaRenderer.setSeriesPaint(0, Color.WHITE);
			xYAreaRenderer.setSeriesPaint(1, new Color(200, 200, 200));
			xYAreaRenderer.setSeriesPaint(2, new Color(225, 225, 225));
			xYAreaRenderer.setSeriesPaint(3, new Color(200, 200, 200));
		}
		xYPlot.setDataset(1, this.timeTableDataset);
		xYPlot.setRenderer(1, xYLineAndShapeRenderer);
		xYPlot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);
		if (this.axisSide == 1) {
			xYPlot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_RIGHT);
			if (bl) {
				xYPlot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
			}
		} else {
			xYPlot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
		}
		xYPlot.setDomainCrosshairVisible(true);
		xYPlot.setRangeCrosshairVisible(true);
		if (this.rowCount > 1 && this.noDataRows <= 1) {
			xYPlot.setNoDataMessage(strings[48]);
			if (bl) {
				xYPlot.setNoDataMessage(strings[72]);
			}
		} else {
			xYPlot.setNoDataMessage(strings[72]);
		}
		StandardXYToolTipGenerator standardXYToolTipGenerator2 = StandardXYToolTipGenerator.getTimeSeriesInstance(strings[12] + this.label2, this.datePattern, numberFormat);
		XYLineAndShapeRenderer xYLineAndShapeRenderer2 = new XYLineAndShapeRenderer();
		if (this.showShapes == 1) {
			xYLineAndShapeRenderer2.setBaseShapesFilled(true);
			xYLineAndShapeRenderer2.setBaseShapesVisible(true);
			if (bl) {
				xYLineAndShapeRenderer2.setBaseShapesFilled(false);
				xYLineAndShapeRenderer2.setBaseShapesVisible(false);
			}
		} else {
			xYLineAndShapeRenderer2.setBaseShapesFilled(false);
			xYLineAndShapeRenderer2.setBaseShapesVisible(false);
		}
		xYLineAndShapeRenderer2.setBaseToolTipGenerator(standardXYToolTipGenerator2);
		this.applySeriesColors(xYLineAndShapeRenderer2, this.timeTableDataset2);
		this.timeRangeAxis2 = new NumberAxis();
		this.timeRangeAxis2.setLabel(this.label2);
		this.timeRangeAxis2.setLabelFont(new Font(this.fontName, this.axisStyle, this.axisSize));
		this.timeRangeAxis2.setTickLabelFont(new Font(this.fontName, this.tickStyle, this.tickSize));
		if (this.rangeMode == 1) {
			this.timeRangeAxis2.setAutoRange(false);
			this.timeRangeAxis2.setRange(0.0, this.timeMaxValue * 1.1);
			if (bl) {
				this.timeRangeAxis2.setAutoRange(true);
				this.timeRangeAxis2.setAutoRangeIncludesZero(true);
			}
		} else {
			this.timeRangeAxis2.setAutoRange(true);
			this.timeRangeAxis2.setAutoRangeIncludesZero(true);
		}
		this.timeRangeAxis2.setNumberFormatOverride(numberFormat2);
		this.timeRangeAxis2.setStandardTickUnits(tickUnitSource2);
		this.timeRangeAxis2.setInverted(true);
		XYItemRenderer xYAreaRenderer2 = new XYAreaRenderer();
		XYPlot xYPlot2 = new XYPlot(this.timeSeriesCollection2, null, this.timeRangeAxis2, xYAreaRenderer2);
		if (this.chartStyle == 1 || this.chartStyle == 3) {
			xYAreaRenderer2.setSeriesPaint(0, new Color(255, 220, 220));
			xYAreaRenderer2.setSeriesPaint(1, new Color(255, 255, 196));
			xYAreaRenderer2.setSeriesPaint(2, new Color(208, 255, 208));
			xYAreaRenderer2.setSeriesPaint(3, Color.WHITE);
			xYAreaRenderer2.setSeriesPaint(4, new Color(208, 255, 208));
			xYAreaRenderer2.setSeriesPaint(5, new Color(255, 255, 196));
			xYAreaRenderer2.setSeriesPaint(6, new Color(255, 220, 220));
		} else if (this.chartStyle == 2) {
			xYAreaRenderer2.setSeriesPaint(0, Color.WHITE);
			xYAreaRenderer2.setSeriesPaint(1, new Color(200, 200, 200));
			xYAreaRenderer2.setSeriesPaint(2, new Color(225, 225, 225));
			xYAreaRenderer2.setSeriesPaint(3, new Color(200, 200, 200));
		}
		xYPlot2.setDataset(1, this.timeTableDataset2);
		xYPlot2.setRenderer(1, xYLineAndShapeRenderer2);
		xYPlot2.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);
		if (this.axisSide == 1) {
			xYPlot2.setRangeAxisLocation(AxisLocation.BOTTOM_OR_RIGHT);
			if (bl) {
				xYPlot2.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
			}
		} else {
			xYPlot2.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
		}
		xYPlot2.setDomainCrosshairVisible(true);
		xYPlot2.setRangeCrosshairVisible(true);
		if (this.rowCount > 1 && this.noDataRows <= 1) {
			xYPlot2.setNoDataMessage(strings[48]);
			if (bl) {
				xYPlot2.setNoDataMessage(strings[72]);
			}
		} else {
			xYPlot2.setNoDataMessage(strings[72]);
		}
		LegendItemCollection legendItemCollection = xYPlot.getLegendItems();
		LegendItemCollection legendItemCollection2 = xYPlot2.getLegendItems();
		for (int i = 0; i < legendItemCollection.getItemCount() && i < legendItemCollection2.getItemCount(); ++i) {
			legendItemCollection2.set(i, legendItemCollection.get(i));
			if (bl) break;
		}
		CombinedDomainXYPlot combinedDomainXYPlot = new CombinedDomainXYPlot(new NumberAxis(strings[51]));
		combinedDomainXYPlot.setGap(8.0);
		combinedDomainXYPlot.add(xYPlot, 1);
		combinedDomainXYPlot.add(xYPlot2, 1);
		combinedDomainXYPlot.setOrientation(PlotOrientation.VERTICAL);
		DateAxis dateAxis = new DateAxis();
		dateAxis.setLabel("");
		dateAxis.setDateFormatOverride(new SimpleDateFormat(ChartText.dateFormatPattern(this.dateStyle, this.datePattern)));
		dateAxis.setVerticalTickLabels(false);
		dateAxis.setAutoRange(false);
		dateAxis.setMinimumDate(this.minDate);
		dateAxis.setMaximumDate(this.maxDate);
		dateAxis.setTickLabelFont(new Font(this.fontName, this.tickStyle, this.tickSize));
		dateAxis.setTickMarkPosition(DateTickMarkPosition.MIDDLE);
		dateAxis.setStandardTickUnits(DateAxis.createStandardDateTickUnits());
		dateAxis.setUpperMargin(0.0);
		dateAxis.setLowerMargin(0.0);
		combinedDomainXYPlot.setDomainAxis(0, dateAxis, false);
		JFreeChart jFreeChart = new JFreeChart("" + this.getLanguage() + strings[30] + this.titleSuffix, JFreeChart.DEFAULT_TITLE_FONT, combinedDomainXYPlot, false);
		jFreeChart.setBackgroundPaint(this.backgroundColor);
		TextTitle textTitle = jFreeChart.getTitle();
		textTitle.setToolTipText(null);
		this.styleTitle(textTitle);
		return jFreeChart;
	}

	private void applySeriesColors(XYItemRenderer xYItemRenderer, TimeTableXYDataset timeTableXYDataset) {
		boolean bl = FlowRecord2.isDebugOff();
		if (!this.xyTruncated) {
			return;
		}
		int seriesCount = timeTableXYDataset.getSeriesCount();
		int i = 0;
		do {
			if (i >= seriesCount) {
				return;
			}
			if (i < this.chartWidth) {
				int index = this.seriesIndexOf((Comparable)timeTableXYDataset.getSeriesKey(i));
				xYItemRenderer.setSeriesPaint(i, this.colors[(index - 1) % this.colors.length]);
				if (bl) {
					xYItemRenderer.setSeriesPaint(i, Color.BLACK);
				}
			} else {
				xYItemRenderer.setSeriesPaint(i, Color.BLACK);
			}
			++i;
		} while (!bl);
	}

	// Rows are taken in pairs; returns the 1-based pair whose joined label matches the key.
	private int seriesIndexOf(Comparable comparable) {
		boolean bl = FlowRecord2.isDebugEnabled();
		int i = 1;
		while (i < this.chartWidth * 2) {
			if (!bl) {
				return 1;
			}
			String string = "";
			for (int n = 1; n < this.firstDataColumn; ++n) {
				string = n == 1 ? this.cells[i][n].trim() : string + "" + this.cells[i][n].trim();
			}
			if (comparable.equals(string)) {
				break;
			}
			i += 2;
		}
		return i / 2 + 1;
	}

	public JFreeChart createStackedXYChart() {
		TickUnitSource tickUnitSource = NumberAxis.createIntegerTickUnits(" ");
		boolean bl = FlowRecord2.isDebugEnabled();
		TickUnitSource tickUnitSource2 = NumberAxis.createIntegerTickUnits();
		NumberFormat numberFormat = NumberFormat.getInstance();
		NumberFormat numberFormat2 = NumberFormat.getInstance();
		if (this.stackedPercent) {
			tickUnitSource = NumberAxis.createStandardTickUnits(" ");
			tickUnitSource2 = NumberAxis.createStandardTickUnits();
			numberFormat = NumberFormat.getPercentInstance();
			numberFormat.setMaximumFractionDigits(2);
			numberFormat.setMinimumFractionDigits(2);
			numberFormat2 = NumberFormat.getPercentInstance();
			numberFormat2.setMaximumFractionDigits(0);
			numberFormat2.setMinimumFractionDigits(0);
		}
		StandardXYToolTipGenerator standardXYToolTipGenerator = StandardXYToolTipGenerator.getTimeSeriesInstance(strings[4] + this.label1, this.datePattern, numberFormat);
		XYItemRenderer renderer;
		if (this.stackedStyle == 1 && bl) {
			renderer = new StackedXYBarRenderer();
		} else {
			renderer = new StackedXYAreaRenderer2();
		}
		renderer.setBaseToolTipGenerator(standardXYToolTipGenerator);
		this.applySeriesColors(renderer, this.timeTableDataset);
		this.stackedRangeAxis = new NumberAxis();
		this.stackedRangeAxis.setLabel(this.label1);
		this.stackedRangeAxis.setLabelFont(new Font(this.fontName, this.axisStyle, this.axisSize));
		this.stackedRangeAxis.setTickLabelFont(new Font(this.fontName, this.tickStyle, this.tickSize));
		if (this.rangeEnabled == 1 && this.barScale > 1.0E-4 && this.seriesNames[this.suffixIndex].endsWith(strings[7])) {
			this.stackedRangeAxis.setAutoRange(false);
			if (this.stackedPercent) {
				this.stackedRangeAxis.setRange(0.0, 1.0);
			}
			if (!this.stackedPercent || !bl) {
				this.stackedRangeAxis.setRange(0.0, this.barScale);
				if (!bl) {
					this.stackedRangeAxis.setAutoRange(true);
					this.stackedRangeAxis.setAutoRangeIncludesZero(true);
				}
			}
		} else {
			this.stackedRangeAxis.setAutoRange(true);
			this.stackedRangeAxis.setAutoRangeIncludesZero(true);
		}
		this.stackedRangeAxis.setNumberFormatOverride(numberFormat2);
		this.stackedRangeAxis.setStandardTickUnits(tickUnitSource);
		this.stackedRangeAxis.setInverted(false);
		XYPlot xYPlot = new XYPlot(this.timeTableDataset, null, this.stackedRangeAxis, renderer);
		if (this.axisSide == 1) {
			xYPlot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_RIGHT);
			if (!bl) {
				xYPlot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
			}
		} else {
			xYPlot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
		}
		xYPlot.setDomainCrosshairVisible(true);
		xYPlot.setRangeCrosshairVisible(true);
		if (this.rowCount > 1 && this.noDataRows <= 1) {
			xYPlot.setNoDataMessage(strings[69]);
			if (!bl) {
				xYPlot.setNoDataMessage(strings[72]);
			}
		} else {
			xYPlot.setNoDataMessage(strings[72]);
		}
		StandardXYToolTipGenerator standardXYToolTipGenerator2 = StandardXYToolTipGenerator.getTimeSeriesInstance(strings[12] + this.label2, this.datePattern, numberFormat);
		XYItemRenderer renderer2;
		if (this.stackedStyle == 1 && bl) {
			renderer2 = new StackedXYBarRenderer();
		} else {
			renderer2 = new StackedXYAreaRenderer2();
		}
		renderer2.setBaseToolTipGenerator(standardXYToolTipGenerator2);
		this.applySeriesColors(renderer2, this.timeTableDataset2);
		this.stackedRangeAxis2 = new NumberAxis();
		this.stackedRangeAxis2.setLabel(this.label2);
		this.stackedRangeAxis2.setLabelFont(new Font(this.fontName, this.axisStyle, this.axisSize));
		this.stackedRangeAxis2.setTickLabelFont(new Font(this.fontName, this.tickStyle, this.tickSize));
		if (this.rangeEnabled == 1 && this.stackScale > 1.0E-4 && this.seriesNames[this.suffixIndex].endsWith(strings[28])) {
			this.stackedRangeAxis2.setAutoRange(false);
			if (this.stackedPercent) {
				this.stackedRangeAxis2.setRange(0.0, 1.0);
			}
			if (!this.stackedPercent || !bl) {
				this.stackedRangeAxis2.setRange(0.0, this.stackScale);
				if (!bl) {
					this.stackedRangeAxis2.setAutoRange(true);
					this.stackedRangeAxis2.setAutoRangeIncludesZero(true);
				}
			}
		} else {
			this.stackedRangeAxis2.setAutoRange(true);
			this.stackedRangeAxis2.setAutoRangeIncludesZero(true);
		}
		this.stackedRangeAxis2.setNumberFormatOverride(numberFormat2);
		this.stackedRangeAxis2.setStandardTickUnits(tickUnitSource2);
		this.stackedRangeAxis2.setInverted(true);
		XYPlot xYPlot2 = new XYPlot(this.timeTableDataset2, null, this.stackedRangeAxis2, renderer2);
		if (this.axisSide == 1) {
			xYPlot2.setRangeAxisLocation(AxisLocation.BOTTOM_OR_RIGHT);
			if (!bl) {
				xYPlot2.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
			}
		} else {
			xYPlot2.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
		}
		xYPlot2.setDomainCrosshairVisible(true);
		xYPlot2.setRangeCrosshairVisible(true);
		if (this.rowCount > 1 && this.noDataRows <= 1) {
			xYPlot2.setNoDataMessage(strings[48]);
			if (!bl) {
				xYPlot2.setNoDataMessage(strings[72]);
			}
		} else {
			xYPlot2.setNoDataMessage(strings[72]);
		}
		if (this.rangeMode == 1 && (this.stackedRangeAxis.isAutoRange() || this.stackedRangeAxis2.isAutoRange())) {
			double d2 = this.stackedRangeAxis.getUpperBound();
			double d = this.stackedRangeAxis2.getLowerBound();
			if (d2 > d) {
				this.stackedRangeAxis2.setRange(0.0, d2);
				if (!bl) {
					this.stackedRangeAxis.setRange(0.0, d);
				}
			} else {
				this.stackedRangeAxis.setRange(0.0, d);
			}
		}
		LegendItemCollection legendItemCollection = xYPlot.getLegendItems();
		LegendItemCollection legendItemCollection2 = xYPlot2.getLegendItems();
		for (int i = 0; i < legendItemCollection.getItemCount() && i < legendItemCollection2.getItemCount(); ++i) {
			legendItemCollection2.set(i, legendItemCollection.get(i));
			if (!bl) break;
		}
		CombinedDomainXYPlot combinedDomainXYPlot = new CombinedDomainXYPlot(new NumberAxis(strings[55]));
		combinedDomainXYPlot.setRangeAxis(new NumberAxis(strings[3]));
		combinedDomainXYPlot.setGap(8.0);
		combinedDomainXYPlot.add(xYPlot, 1);
		combinedDomainXYPlot.add(xYPlot2, 1);
		combinedDomainXYPlot.setOrientation(PlotOrientation.VERTICAL);
		DateAxis dateAxis = new DateAxis();
		dateAxis.setLabel("");
		dateAxis.setDateFormatOverride(new SimpleDateFormat(ChartText.dateFormatPattern(this.dateStyle, this.datePattern)));
		dateAxis.setVerticalTickLabels(false);
		dateAxis.setAutoRange(false);
		dateAxis.setMinimumDate(this.minDate);
		dateAxis.setMaximumDate(this.maxDate);
		dateAxis.setTickLabelFont(new Font(this.fontName, this.tickStyle, this.tickSize));
		dateAxis.setTickMarkPosition(DateTickMarkPosition.MIDDLE);
		dateAxis.setStandardTickUnits(DateAxis.createStandardDateTickUnits());
		dateAxis.setUpperMargin(0.0);
		dateAxis.setLowerMargin(0.0);
		combinedDomainXYPlot.setDomainAxis(0, dateAxis, false);
		JFreeChart jFreeChart = new JFreeChart("" + this.getLanguage() + strings[30] + this.titleSuffix, JFreeChart.DEFAULT_TITLE_FONT, combinedDomainXYPlot, false);
		jFreeChart.setBackgroundPaint(this.backgroundColor);
		TextTitle textTitle = jFreeChart.getTitle();
		textTitle.setToolTipText(null);
		this.styleTitle(textTitle);
		if (this.columnUnits[this.valueColumn].startsWith(this.thresholdKey) || this.columnUnits[this.valueColumn].equals(strings[42])) {
			if (!this.columnUnits[this.valueColumn].startsWith(strings[0]) && !this.thresholdKey.equals("") && this.marginTop == 0) {
				this.thresholdMarker1.setLabelFont(new Font(this.fontName, 0, this.tickSize));
				if (this.stackedPercent) {
					double d = this.thresholdValue1 / this.barScale;
					this.thresholdMarker1.setValue(d);
					this.thresholdMarker1.setLabel(this.markerPrefix + strings[13] + this.percentFormat.format(d) + "");
					if (d < this.stackedRangeAxis.getUpperBound() * 0.8) {
						this.thresholdMarker1.setLabelAnchor(RectangleAnchor.TOP_LEFT);
						this.thresholdMarker1.setLabelTextAnchor(TextAnchor.BOTTOM_LEFT);
						if (!bl) {
							this.thresholdMarker1.setLabelAnchor(RectangleAnchor.BOTTOM_LEFT);
							this.thresholdMarker1.setLabelTextAnchor(TextAnchor.TOP_LEFT);
						}
					} else {
						this.thresholdMarker1.setLabelAnchor(RectangleAnchor.BOTTOM_LEFT);
						this.thresholdMarker1.setLabelTextAnchor(TextAnchor.TOP_LEFT);
					}
					xYPlot.addRangeMarker(this.thresholdMarker1, Layer.FOREGROUND);
				}
				if (!this.stackedPercent || !bl) {
					this.thresholdMarker1.setValue(this.thresholdValue1);
					this.thresholdMarker1.setLabel(this.markerPrefix + strings[1] + ChartText.formatScaled(this.thresholdValue1, this.unitScale) + "");
					double upperBound = this.stackedRangeAxis.getUpperBound();
					if (this.thresholdValue1 < upperBound * 0.8) {
						this.thresholdMarker1.setLabelAnchor(RectangleAnchor.TOP_LEFT);
						this.thresholdMarker1.setLabelTextAnchor(TextAnchor.BOTTOM_LEFT);
						if (!bl) {
							this.thresholdMarker1.setLabelAnchor(RectangleAnchor.BOTTOM_LEFT);
							this.thresholdMarker1.setLabelTextAnchor(TextAnchor.TOP_LEFT);
						}
					} else {
						this.thresholdMarker1.setLabelAnchor(RectangleAnchor.BOTTOM_LEFT);
						this.thresholdMarker1.setLabelTextAnchor(TextAnchor.TOP_LEFT);
					}
					xYPlot.addRangeMarker(this.thresholdMarker1, Layer.FOREGROUND);
				}
			}
		}
		if (this.columnUnits[this.valueColumn].startsWith(this.thresholdKey) || this.columnUnits[this.valueColumn].equals(strings[38])) {
			if (!this.columnUnits[this.valueColumn].startsWith(strings[63]) && !this.thresholdKey.equals("") && this.marginTop == 0) {
				this.thresholdMarker2.setLabelFont(new Font(this.fontName, 0, this.tickSize));
				if (this.stackedPercent) {
					double d = this.thresholdValue2 / this.stackScale;
					this.thresholdMarker2.setValue(d);
					this.thresholdMarker2.setLabel(this.markerPrefix + strings[1] + this.percentFormat.format(d) + "");
					if (d < this.stackedRangeAxis2.getUpperBound() * 0.8) {
						this.thresholdMarker2.setLabelAnchor(RectangleAnchor.BOTTOM_LEFT);
						this.thresholdMarker2.setLabelTextAnchor(TextAnchor.TOP_LEFT);
						if (!bl) {
							this.thresholdMarker2.setLabelAnchor(RectangleAnchor.TOP_LEFT);
							this.thresholdMarker2.setLabelTextAnchor(TextAnchor.BOTTOM_LEFT);
						}
					} else {
						this.thresholdMarker2.setLabelAnchor(RectangleAnchor.TOP_LEFT);
						this.thresholdMarker2.setLabelTextAnchor(TextAnchor.BOTTOM_LEFT);
					}
					xYPlot2.addRangeMarker(this.thresholdMarker2, Layer.FOREGROUND);
				}
				if (!this.stackedPercent || !bl) {
					this.thresholdMarker2.setValue(this.thresholdValue2);
					this.thresholdMarker2.setLabel(this.markerPrefix + strings[1] + ChartText.formatScaled(this.thresholdValue2, this.unitScale) + "");
					double upperBound = this.stackedRangeAxis2.getUpperBound();
					if (this.thresholdValue2 < upperBound * 0.8) {
						this.thresholdMarker2.setLabelAnchor(RectangleAnchor.BOTTOM_LEFT);
						this.thresholdMarker2.setLabelTextAnchor(TextAnchor.TOP_LEFT);
						if (!bl) {
							this.thresholdMarker2.setLabelAnchor(RectangleAnchor.TOP_LEFT);
							this.thresholdMarker2.setLabelTextAnchor(TextAnchor.BOTTOM_LEFT);
						}
					} else {
						this.thresholdMarker2.setLabelAnchor(RectangleAnchor.TOP_LEFT);
						this.thresholdMarker2.setLabelTextAnchor(TextAnchor.BOTTOM_LEFT);
					}
					xYPlot2.addRangeMarker(this.thresholdMarker2, Layer.FOREGROUND);
				}
			}
		}
		if (RptDiagramContentFormatter.getFullPaths() == null) {
			FlowRecord2.setDebugEnabled(!bl);
		}
		return jFreeChart;
	}

	@Override
	public String formatPercent(int n) {
		if (n >= this.rowCount) {
			return strings[22];
		}
		try {
			if (n - 1 >= this.chartWidth) {
				return strings[45];
			}
			String string = Integer.toHexString(this.colors[(n - 1) % this.colors.length].getRed());
			String string2 = Integer.toHexString(this.colors[(n - 1) % this.colors.length].getGreen());
			String string3 = Integer.toHexString(this.colors[(n - 1) % this.colors.length].getBlue());
			if (string.length() < 2) {
				string = "" + string;
			}
			if (string2.length() < 2) {
				string2 = "" + string2;
			}
			if (string3.length() < 2) {
				string3 = "" + string3;
			}
			return "" + string + string2 + string3;
		}
		catch (Exception e) {
			return strings[22];
		}
	}

	@Override
	public String formatRange(int n, int n2) {
		if (n2 >= this.columnWidth) {
			return "";
		}
		if (n2 == 0 && this.marginTop == 1 && this.cells[n][1].equals(strings[40])) {
			return this.cells[n][n2].equals(this.label1) ? "" : strings[10];
		}
		return this.cells[n][n2];
	}

	@Override
	public String formatCell(int n, int n2, boolean bl, boolean bl2) {
		boolean bl3 = FlowRecord2.isDebugEnabled();
		try {
			if (n >= this.cells.length) {
				return "";
			}
			if (n2 >= this.cells[n].length) {
				return "";
			}
			if (n != 0 && n2 >= this.firstDataColumn) {
				double db = Double.parseDouble(this.cells[n][n2].trim());
				if (db < 0.0 && !bl2) {
					return strings[15];
				}
				String string = ChartText.flowKey(this.columnUnits[n2]);
				FlowRecord2 ext = this.flowByName.get(string);
				if (ext != null) {
					ext.refresh();
				}
				if (this.columnUnits[n2].equals(strings[73]) || this.columnUnits[n2].equals(strings[8]) || this.columnUnits[n2].equals(strings[54])) {
					double d = Double.parseDouble(this.cells[n][this.columnWidth - 3].trim());
					if (this.hideZero == 1 && d < 0.001) {
						return strings[31];
					}
					if (this.hideZero == 0 && n / 2 * 2 < n && this.barScale < 0.001) {
						return strings[31];
					}
					if (this.hideZero == 0 && n / 2 * 2 == n && this.stackScale < 0.001) {
						return strings[31];
					}
				}
				if (this.columnUnits[n2].endsWith(strings[44]) || this.columnUnits[n2].endsWith(strings[46])) {
					return this.percentFormat.format(db);
				}
				long l = 1;
				if (this.columnUnits[n2].indexOf(strings[50]) >= 0) {
					l = this.unitScale;
				} else if (ext != null) {
					l = ext.scale;
					if (!bl3) {
						l = this.unitScale;
					}
				}
				if (bl) {
					return l > 1 ? this.largeFormat.format(db) : this.wholeFormat.format(db);
				}
				return l > 1 ? this.integerFormat.format(db) : this.decimalFormat.format(db);
			}
			if (n2 == 0 && this.marginTop == 1 && this.cells[n][1].equals(strings[6])) {
				if (this.cells[n][n2].equals(this.label1)) {
					return "";
				}
				return strings[33];
			}
			return this.cells[n][n2];
		}
		catch (Exception e) {
			return "";
		}
	}

	@Override
	public String joinLabels(String[] arrstring, int n, boolean bl) {
		boolean bl2 = FlowRecord2.isDebugEnabled();
		String string = ChartText.flowKey(this.columnUnits[n]);
		FlowRecord2 ext = this.flowByName.get(string);
		if (ext != null) {
			ext.refresh();
		}
		try {
			double d = Double.parseDouble(arrstring[n - this.firstDataColumn]);
			if (this.columnUnits[n].endsWith(strings[44]) || this.columnUnits[n].endsWith(strings[46])) {
				return this.percentFormat.format(d);
			}
			if (bl) {
				long l = 1;
				if (this.columnUnits[n].indexOf(strings[29]) >= 0) {
					l = this.unitScale;
				} else if (ext != null) {
					l = ext.scale;
					if (!bl2) {
						l = this.unitScale;
					}
				}
				return l > 1 ? this.largeFormat.format(d) : this.wholeFormat.format(d);
			}
			return d + "";
		}
		catch (Exception e) {
			return "";
		}
	}

	@Override
	public String escapeText(String string) {
		boolean bl = FlowRecord2.isDebugOff();
		String string4 = string;
		int n3 = string4.indexOf(58);
		if (n3 > 0) {
			string4 = string4.substring(0, n3);
		}
		int low = 0;
		int high = this.lookupSize - 1;
		while (high >= low) {
			int mid = (low + high) / 2;
			if (bl) {
				return string4;
			}
			int n = string4.compareTo(this.lookupTable[mid][0]);
			if (n == 0) {
				return this.lookupTable[mid][1];
			}
			if (n < 0) {
				high = mid - 1;
			} else {
				low = mid + 1;
			}
		}
		return "";
	}

	@Override
	public String formatCount(int n, int n2) {
		int low = 0;
		int high = this.lookupSize - 1;
		boolean bl = FlowRecord2.isDebugOff();
		String string2 = this.cells[n][n2].trim();
		String string3 = string2;
		int n8 = string3.indexOf(58);
		if (n8 > 0) {
			string3 = string3.substring(0, n8);
		}
		while (high >= low) {
			int mid = (low + high) / 2;
			if (bl) {
				return string3;
			}
			int n4 = string3.compareTo(this.lookupTable[mid][0]);
			if (n4 == 0) {
				return this.lookupTable[mid][1];
			}
			if (n4 < 0) {
				high = mid - 1;
			} else {
				low = mid + 1;
			}
		}
		return "";
	}

	@Override
	public String getLanguage() {
		String string = this.cells[0][this.valueColumn];
		if (this.columnPrefixes != null) {
			string = this.columnPrefixes[this.valueColumn - this.firstDataColumn] + "" + string;
		}
		return ChartText.buildTitle(string, this.unitPrefix, this.titleMode, this.separator, this.axisSide, this.percentage, this.stackedPercent);
	}

	@Override
	public float computeRatio(int n, int n2) {
		boolean bl = FlowRecord2.isDebugOff();
		double d2;
		if ((n == 0 || n >= this.rowCount || n2 < this.firstDataColumn || this.columnScales[n2] < 0.001) && !bl) {
			d2 = 0.0;
		} else if (this.columnUnits[n2].equals(strings[47]) || this.columnUnits[n2].equals(strings[76]) || this.columnUnits[n2].equals(strings[64])) {
			d2 = Double.parseDouble(this.cells[n][n2]);
			if (bl) {
				d2 = Double.parseDouble(this.cells[n][n2]) / this.columnScales[n2];
			}
		} else {
			d2 = Double.parseDouble(this.cells[n][n2]) / this.columnScales[n2];
		}
		if (d2 > 1.0) {
			d2 = 1.0;
		}
		return (float) d2;
	}

	@Override
	public JFreeChart createTrafficChart() {
		return this.trafficChart;
	}

	@Override
	public JFreeChart createProtocolChart() {
		return this.protocolChart;
	}

	@Override
	public JFreeChart createPortChart() {
		return this.portChart;
	}

	@Override
	public JFreeChart createCountryChart() {
		return this.countryChart;
	}

	@Override
	public JFreeChart createTimelineChart() {
		return this.timelineChart;
	}

	@Override
	public JFreeChart createFlowChart() {
		return this.flowChart;
	}

	@Override
	public JFreeChart createHostChart() {
		return this.hostChart;
	}

	@Override
	public JFreeChart createSizeChart() {
		return this.sizeChart;
	}

	@Override
	public String[] getLabelsFor(int n) {
		return this.cells[n];
	}

	@Override
	public int getRowCount() {
		return this.rowCount;
	}

	@Override
	public int getColumnCount() {
		return this.lookupSize;
	}

	@Override
	public int getPageCount() {
		return this.pageCount;
	}

	@Override
	public int getPageSize() {
		return this.valueColumn;
	}

	@Override
	public int getMaxRows() {
		return this.maxRows;
	}

	@Override
	public String getTitle() {
		return this.chartTitle;
	}

	@Override
	public int getSortIndex() {
		return this.firstDataColumn;
	}

	@Override
	public int getTopN() {
		return this.noDataRows;
	}

	@Override
	public int getMinValue() {
		return this.minValueFlag;
	}

	@Override
	public int getMaxValue() {
		return this.dateStyle;
	}

	@Override
	public int getChartWidth() {
		return this.chartWidth;
	}

	@Override
	public int getChartHeight() {
		return this.chartHeight;
	}

	@Override
	public DecimalFormat getDateFormat() {
		return this.wholeFormat;
	}

	@Override
	public DecimalFormat getNumberFormat() {
		return this.largeFormat;
	}

	@Override
	public int getMarginLeft() {
		return this.marginLeft;
	}

	@Override
	public int getMarginTop() {
		return this.marginTop;
	}

	@Override
	public int getMarginRight() {
		return this.marginRight;
	}

	private static char[] toCharArray(String string) {
		char[] chArray = string.toCharArray();
		if (chArray.length < 2) {
			chArray[0] = (char)(((int)chArray[0]) ^ 106);
		}
		return chArray;
	}

	private static String decode(int key, char[] chrData) {
		for (int i = 0; i < chrData.length; ++i) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 124;
					break;
				case 1:
					mask = 87;
					break;
				case 2:
					mask = 16;
					break;
				case 3:
					mask = 123;
					break;
				case 4:
					mask = 111;
					break;
				case 5:
					mask = 21;
					break;
				default:
					mask = 106;
					break;
			}
			chrData[i] = (char)(chrData[i] ^ (key ^ mask));
		}
		return new String(chrData).intern();
	}
}
