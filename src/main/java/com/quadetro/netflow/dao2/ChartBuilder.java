package com.quadetro.netflow.dao2;

import java.awt.Color;
import java.awt.Font;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.BarRenderer3D;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.chart.renderer.category.StackedBarRenderer;
import org.jfree.chart.renderer.xy.StackedXYAreaRenderer2;
import org.jfree.chart.renderer.xy.StackedXYBarRenderer;
import org.jfree.chart.renderer.xy.XYAreaRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.time.TimeTableXYDataset;
import org.jfree.data.xy.TableXYDataset;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.HorizontalAlignment;
import org.jfree.ui.Layer;
import org.jfree.ui.RectangleAnchor;
import org.jfree.ui.TextAnchor;
import org.jfree.util.Rotation;
import org.jfree.util.TableOrder;

import com.quadetro.digitoll.report.RptDiagramContentFormatter;

import netflow.chart.render.support.CategoryLabelAxis;
import netflow.chart.render.support.ChartConfig;
import netflow.chart.render.support.ChartText;
import netflow.chart.render.support.ColoredBar3DRenderer;
import netflow.chart.render.support.ColoredBarRenderer;

public class ChartBuilder
  implements ReportFormatter
{
  private static Logger logger;
  public JFreeChart trafficPieChart;
  public JFreeChart trafficDetailChart;
  public JFreeChart protocolChart;
  public JFreeChart protocolDetailChart;
  public JFreeChart portChart;
  public JFreeChart portDetailChart;
  public JFreeChart portTimeChart;
  public JFreeChart sizeChart;
  public DefaultPieDataset trafficDataset;
  public DefaultCategoryDataset categoryDetailData;
  public DefaultCategoryDataset portDetailData;
  public TimeTableXYDataset portTimeData;
  public TimeSeriesCollection portTotalData = new TimeSeriesCollection();
  public boolean trafficTruncated = false;
  public boolean protocolDetailTruncated = false;
  public boolean portDetailTruncated = false;
  public boolean portTimeTruncated = false;
  public int legendDisplay = 0;
  public int dataStart = 0;
  public int entryCount = 1;
  public int seriesCount = 1;
  public int valueIndex = 1;
  public int maxEntries = 1;
  public int dateIndex = 1;
  public int splitMode = 0;
  public int labelFormat = 0;
  public String fontSuffix = "";
  public String reportTitle;
  public int lookupJustify;
  public Color[] paintColors;
  public String[] formatStyles;
  public String[] pieLabelStyle;
  public String[][] dataCounts;
  public String[][] tableData;
  public int rowCount;
  public double[] dataValues;
  public double[] scaleFactors;
  public double timeInterval;
  public DecimalFormat integerFormat;
  public DecimalFormat decimalFormat;
  public DecimalFormat percentFormat;
  public DecimalFormat wholeFormat;
  public DecimalFormat valueFormat;
  public DecimalFormat percentFrmt;
  public int includeDate;
  public int colorKeyMode;
  public String dateFormat;
  public String extraLabel;
  public int lowerIndex;
  public int headerHeight;
  public int timeUnit;
  public int unitMode;
  public int footerHeight;
  public String strokeColor;
  public int periodStep;
  public int minIndex;
  public int labelHorizontalAlign;
  public int chartWidth;
  public int pageCount;
  public double scaleDivisor;
  public int fixedRange;
  public int stackMode;
  public int unitIndex;
  public String[] columnLabels;
  public String unitAnnotation;
  public long scaleBase;
  public int labelSkip;
  public boolean timeSeriesPercent;
  public boolean stackedPercent;
  public int markerMode;
  public ValueMarker thresholdMarker;
  public String thresholdPrefix;
  public String thresholdName;
  public String thresholdLabel;
  public double thresholdValue;
  public long valueScale;
  public String[] extraLabels;
  public Date rangeStart;
  public Date rangeEnd;
  public String mainFontName;
  public int titleFontSize;
  public int titleFontStyle;
  public int labelFontSize;
  public int labelFontStyle;
  public int valueFontSize;
  public int valueFontStyle;
  public int resetInterval;
  public int searchFlag;
  public int upperIndex;
  public double minValue;
  private Hashtable<String, Integer> colorCache;
  public boolean showLegend;
  public boolean useCustomColors;
  public Hashtable<String, Color> customColors;
  public Color background;
  public int swapOrder;
  public double labelAngle;
  public boolean showTitle;
  public String serviceName;
  public HashMap<String, FlowRecord2> hostRank;
  public int drawMode;
  public int barMode;
  public int flagCount;
  public int flagMask;
  public DefaultCategoryDataset pieDataset;
  public DefaultCategoryDataset barDataset2;
  public TimeTableXYDataset timeTableDataset2;
  public TimeSeriesCollection timeSeriesCollection2;
  private NumberAxis barRangeAxis;
  private NumberAxis barRangeAxis2;
  private NumberAxis bar3dRangeAxis;
  private NumberAxis bar3dRangeAxis2;
  private NumberAxis timeRangeAxis;
  private NumberAxis timeRangeAxis2;
  private NumberAxis stackedRangeAxis;
  private NumberAxis stackedRangeAxis2;
  public String label1;
  public String label2;
  public int marginTop;
  public int marginRight;
  public int rangeMode;
  public double stackScale;
  public ValueMarker thresholdMarker2;
  public double thresholdValue2;
  private static final String[] strings;
  private static final String[] strings2;

  static {
    // the string table is stored as two length-prefixed blobs with different keys
    String[] decoded = new String[79];
    int count = 0;
    String blob = "";
    int blobLength = "".length();
    int partLength = '\u000f';
    int key = 101;
    int pos = -1;
    boolean secondBlob = false;
    while (true) {
      pos++;
      decoded[count++] = decode(key, toChars(blob.substring(pos, pos + partLength)));
      if ((pos += partLength) < blobLength) {
        partLength = blob.charAt(pos);
        continue;
      }
      if (secondBlob) {
        break;
      }
      secondBlob = true;
      blob = "";
      blobLength = "".length();
      partLength = '\r';
      key = 91;
      pos = -1;
    }
    strings = decoded;
    logger = LogManager.getLogger(ChartBuilder.class.getName());
  }

  // Decodes the second string table (of the members joined from ChartBuilder.2), then creates the logger.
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
        String plain = ChartBuilder.decode2(key, ChartBuilder.toCharArray(chunk));
        switch (pass) {
          case 0:
            decoded[count++] = plain;
            if ((position += chunkLength) < encodedLength) {
              chunkLength = encoded.charAt(position);
              break;
            }
            strings2 = decoded;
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
    this.reportTitle = strings[41];
    this.lookupJustify = 1;
    this.rowCount = 0;
    this.timeInterval = 0.0D;
    this.integerFormat = new DecimalFormat(strings[47], ChartText.symbols);
    this.decimalFormat = new DecimalFormat(strings[28], ChartText.symbols);
    this.percentFormat = new DecimalFormat(strings[33], ChartText.symbols);
    this.wholeFormat = new DecimalFormat(strings[6], ChartText.symbols);
    this.valueFormat = new DecimalFormat(strings[51], ChartText.symbols);
    this.percentFrmt = new DecimalFormat(strings[53], ChartText.symbols);
    this.includeDate = 1;
    this.colorKeyMode = 0;
    this.dateFormat = strings[34];
    this.extraLabel = strings[29];
    this.lowerIndex = -1;
    this.headerHeight = 1;
    this.timeUnit = 2;
    this.unitMode = 1;
    this.footerHeight = 1;
    this.strokeColor = strings[7];
    this.periodStep = 1;
    this.minIndex = 1;
    this.labelHorizontalAlign = 0;
    this.chartWidth = 1;
    this.pageCount = 0;
    this.scaleDivisor = 0.0D;
    this.fixedRange = 1;
    this.stackMode = 0;
    this.unitIndex = 1;
    this.scaleBase = 1L;
    this.labelSkip = 0;
    this.timeSeriesPercent = false;
    this.stackedPercent = false;
    this.markerMode = 0;
    this.thresholdPrefix = "";
    this.thresholdName = strings[55];
    this.thresholdLabel = "";
    this.thresholdValue = 0.0D;
    this.valueScale = 1L;
    this.extraLabels = null;
    this.mainFontName = strings[39];
    this.titleFontSize = 12;
    this.titleFontStyle = 1;
    this.labelFontSize = 10;
    this.labelFontStyle = 0;
    this.valueFontSize = 9;
    this.valueFontStyle = 2;
    this.resetInterval = 0;
    this.searchFlag = 0;
    this.upperIndex = 0;
    this.minValue = 0.0D;
    this.colorCache = new Hashtable<>(10);
    this.showLegend = true;
    this.useCustomColors = false;
    this.customColors = null;
    this.background = Color.WHITE;
    this.swapOrder = 0;
    this.labelAngle = 1.5707963267948966D;
    this.showTitle = true;
    this.serviceName = "";
    this.hostRank = null;
    this.drawMode = 1;
    this.barMode = 1;
    this.flagCount = 0;
    this.flagMask = 0;
    this.timeSeriesCollection2 = new TimeSeriesCollection();
    this.label1 = strings2[68];
    this.label2 = strings2[24];
    this.marginTop = 0;
    this.marginRight = 0;
    this.rangeMode = 1;
    this.stackScale = 0.0D;
    this.thresholdValue2 = 0.0D;
  }

  public void styleTitle(TextTitle paramTextTitle)
  {
    paramTextTitle.getText();
    paramTextTitle.setFont(new Font(this.mainFontName, this.titleFontStyle, 
      this.titleFontSize));
  }

  public void fillPieData()
  {
    boolean debugOff = FlowRecord2.isDebugOff();
    for (int i = 1; i <= this.entryCount - 1; i++) {
      if (debugOff) return;
      if ((i <= ChartConfig.maxRows) || (this.dataCounts[i][0].startsWith(strings[71])))
      {
        if ((this.lookupJustify == 0) && (this.dataCounts[i][0].startsWith(strings[71]))) {
          this.trafficTruncated = true;
          return;
        }
        if (this.dataCounts[i].length >= this.seriesCount) {
          double d = Double.valueOf(this.dataCounts[i][this.valueIndex]).doubleValue();
          if (this.splitMode == 0) {
            String str = "";
            for (int j = 0; j < this.dateIndex; j++) {
              str = j == 0 ? this.dataCounts[i][j].trim() : str + "" + this.dataCounts[i][j].trim();
            }
            this.trafficDataset.setValue(str, d);
          } else {
            this.trafficDataset.setValue(strings[10] + i, d);
          }
        }
      }
    }
    this.trafficTruncated = true;
  }

  public void fillBarData()
  {
    boolean debugEnabled = FlowRecord2.isDebugEnabled();
    for (int i = 1; i <= this.entryCount - 1; i++) {
      if (!debugEnabled) return;
      if ((i <= ChartConfig.maxRows) || (this.dataCounts[i][0].startsWith(strings[71])))
      {
        if ((this.lookupJustify == 0) && (this.dataCounts[i][0].startsWith(strings[71]))) {
          this.protocolDetailTruncated = true;
          return;
        }
        if (this.dataCounts[i].length >= this.seriesCount) {
          double d = Double.valueOf(this.dataCounts[i][this.valueIndex]).doubleValue();
          if (this.splitMode == 0) {
            String str = "";
            for (int j = 0; j < this.dateIndex; j++) {
              str = j == 0 ? this.dataCounts[i][j].trim() : str + "" + this.dataCounts[i][j].trim();
            }
            this.categoryDetailData.addValue(d, strings[1], str);
          } else {
            this.categoryDetailData.addValue(d, strings[76], strings[18] + i);
          }
        }
      }
    }
    this.protocolDetailTruncated = true;
  }

  public void buildStackedData()
  {
    fillStackedSeries(1, 0, 0);
  }

  public void fillStackedSeries(int keyColumns, int swap, int numberGroups) {
    this.colorCache.clear();
    boolean skip = FlowRecord2.isDebugOff();
    Hashtable map = new Hashtable(10);
    ArrayList keys = new ArrayList();
    ArrayList series = new ArrayList();
    ArrayList values = new ArrayList();
    int groupIndex = 0;
    String lastGroup = "";
    for (int i = 1; i <= this.entryCount - 1; i++) {
      if (skip) {
        this.portDetailTruncated = true;
        return;
      }
      String str1 = "";
      for (int j = 0; j < keyColumns; j++) {
        str1 = j == 0 ? this.dataCounts[i][j].trim() : str1 + "" + this.dataCounts[i][j].trim();
      }
      if (numberGroups == 1) {
        if (!str1.equals(lastGroup)) {
          groupIndex++;
          lastGroup = str1;
        }
        str1 = strings[10] + groupIndex;
      }
      String str2 = "";
      for (int k = keyColumns; k < this.dateIndex; k++) {
        str2 = k == keyColumns ? this.dataCounts[i][k].trim() : str2 + "" + this.dataCounts[i][k].trim();
      }
      if (swap == 1)
      {
        String str3 = str1;
        str1 = str2;
        str2 = str3;
      }
      if (!str2.startsWith(strings[48])) {
        if (str2.startsWith(strings[14]) || str2.startsWith(strings[71])) {
          // summary rows are appended after all other rows
          if (this.lookupJustify == 1) {
            keys.add(str1);
            series.add(str2);
            values.add(this.dataCounts[i][this.valueIndex]);
          }
          continue;
        }
        if (((Integer)this.colorCache.get(str2)) == null)
        {
          this.colorCache.put(str2, new Integer(this.colorCache.size()));
        }
        int i1;
        Integer numInt = (Integer)map.get(str1);
        if (numInt == null)
        {
          i1 = map.size();
          map.put(str1, new Integer(i1));
        }
        else {
          i1 = numInt.intValue();
        }
        if (i1 < ChartConfig.maxRows) {
          double d = Double.valueOf(this.dataCounts[i][this.valueIndex]).doubleValue();
          this.portDetailData.addValue(d, str2, str1);
        }
      }
    }
    if (this.lookupJustify == 1) {
      for (int i = 0; i < keys.size(); i++) {
        String str1 = (String)keys.get(i);
        String str2 = (String)series.get(i);
        double d = Double.valueOf((String)values.get(i)).doubleValue();
        this.portDetailData.addValue(d, str2, str1);
      }
    }
    this.portDetailTruncated = true;
  }

  public JFreeChart createPieChart(PieDataset paramPieDataset)
  {
    NumberFormat localNumberFormat = NumberFormat.getInstance();
    if ((this.formatStyles[this.valueIndex].endsWith(strings[17])) || 
      (this.formatStyles[this.valueIndex].endsWith(strings[26]))) {
      localNumberFormat = NumberFormat.getPercentInstance();
      localNumberFormat.setMaximumFractionDigits(2);
      localNumberFormat.setMinimumFractionDigits(2);
    }

    JFreeChart localJFreeChart = ChartFactory.createPieChart("" + getLanguage() + 
      strings[37] + this.serviceName, 
      paramPieDataset, false, true, 
      false);
    TextTitle localTextTitle = localJFreeChart.getTitle();
    localTextTitle.setToolTipText(null);
    styleTitle(localTextTitle);
    localJFreeChart.setBackgroundPaint(this.background);
    localJFreeChart.setBorderVisible(false);

    PiePlot localPiePlot = (PiePlot)localJFreeChart.getPlot();
    localPiePlot.setBackgroundPaint(Color.white);
    localPiePlot.setOutlinePaint(Color.white);

    localPiePlot.setLabelFont(new Font(this.mainFontName, this.valueFontStyle, 
      this.valueFontSize));
    localPiePlot.setNoDataMessage(strings[70]);

    localPiePlot.setCircular(false);
    localPiePlot.setLabelGap(0.02D);
    localPiePlot.setLabelGenerator(new StandardPieSectionLabelGenerator(
      strings[24], localNumberFormat, localNumberFormat));

    localPiePlot.setToolTipGenerator(new StandardPieToolTipGenerator(strings[24], 
      localNumberFormat, localNumberFormat));

    stylePiePlot(localPiePlot);
    return localJFreeChart;
  }

  public void stylePiePlot(PiePlot paramPiePlot)
  {
    boolean debugEnabled = FlowRecord2.isDebugEnabled();
    if (this.trafficTruncated) {
      String str1 = "";
      for (int i = 0; i < this.dateIndex; i++) {
        if (!debugEnabled) return;
        str1 = i == 0 ? strings[71] : str1 + strings[40];
      }

      String str2 = str1;
      List localList = this.trafficDataset.getKeys();
      int j = 0;
      do {
        if (j >= localList.size()) {
          return;
        }
        if (!((Comparable)localList.get(j)).equals(str2)) {
          paramPiePlot.setSectionPaint((Comparable)localList.get(j), this.paintColors[(j % this.paintColors.length)]);
          if (!debugEnabled) {
            paramPiePlot.setSectionPaint((Comparable)localList.get(j), Color.BLACK);
          }
        } else {
          paramPiePlot.setSectionPaint((Comparable)localList.get(j), Color.BLACK);
        }
        j++;
      } while (debugEnabled);
    }
  }

  public JFreeChart createPieChart3D(PieDataset paramPieDataset)
  {
    NumberFormat localNumberFormat = NumberFormat.getInstance();
    if ((this.formatStyles[this.valueIndex].endsWith(strings[17])) || 
      (this.formatStyles[this.valueIndex].endsWith(strings[26]))) {
      localNumberFormat = NumberFormat.getPercentInstance();
      localNumberFormat.setMaximumFractionDigits(2);
      localNumberFormat.setMinimumFractionDigits(2);
    }

    JFreeChart localJFreeChart = ChartFactory.createPieChart3D("" + getLanguage() + 
      strings[37] + this.serviceName, 
      paramPieDataset, false, true, 
      false);
    TextTitle localTextTitle = localJFreeChart.getTitle();
    localTextTitle.setToolTipText(null);
    styleTitle(localTextTitle);
    localJFreeChart.setBackgroundPaint(this.background);
    localJFreeChart.setBorderVisible(false);

    PiePlot3D localPiePlot3D = (PiePlot3D)localJFreeChart.getPlot();
    localPiePlot3D.setDirection(Rotation.ANTICLOCKWISE);
    localPiePlot3D.setForegroundAlpha(0.6F);
    localPiePlot3D.setInteriorGap(0.33D);

    localPiePlot3D.setOutlinePaint(Color.white);
    localPiePlot3D.setLabelFont(new Font(this.mainFontName, this.valueFontStyle, 
      this.valueFontSize));
    localPiePlot3D.setNoDataMessage(strings[60]);

    localPiePlot3D.setCircular(false);
    localPiePlot3D.setLabelGap(0.02D);
    localPiePlot3D.setLabelGenerator(new StandardPieSectionLabelGenerator(
      strings[21], localNumberFormat, localNumberFormat));

    localPiePlot3D.setToolTipGenerator(new StandardPieToolTipGenerator(strings[24], 
      localNumberFormat, localNumberFormat));

    stylePiePlot(localPiePlot3D);
    return localJFreeChart;
  }

  public JFreeChart createBarChart(CategoryDataset paramCategoryDataset)
  {
    BarRenderer localBarRenderer = new ColoredBarRenderer(this.paintColors);
    JFreeChart chart = ChartFactory.createBarChart("" + getLanguage() + strings[37] + this.serviceName, 
      strings[23], strings[20], paramCategoryDataset, PlotOrientation.VERTICAL,

      false, true, false);

    TextTitle localTextTitle = chart.getTitle();
    localTextTitle.setToolTipText(null);
    styleTitle(localTextTitle);
    chart.setBackgroundPaint(this.background);

    CategoryPlot localCategoryPlot = chart.getCategoryPlot();
    boolean debugOff = FlowRecord2.isDebugOff();
    localCategoryPlot.setDomainAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
    localCategoryPlot.setDomainGridlinesVisible(true);
    localCategoryPlot.setNoDataMessage(strings[70]);
    ((BarRenderer)localBarRenderer).setItemMargin(0.20000000298023224D);
    ((BarRenderer)localBarRenderer).setDrawBarOutline(true);
    ((BarRenderer)localBarRenderer).setBaseItemLabelsVisible(false);
    ((BarRenderer)localBarRenderer).setBasePositiveItemLabelPosition(new ItemLabelPosition(
      ItemLabelAnchor.CENTER, TextAnchor.CENTER, 
      TextAnchor.CENTER, 45.0D));

    localCategoryPlot.setRenderer(localBarRenderer);
    NumberAxis localNumberAxis = (NumberAxis)localCategoryPlot.getRangeAxis();
    if (this.labelHorizontalAlign == 1) {
      localNumberAxis.setLabel(getLanguage());
    }
    if ((this.labelHorizontalAlign != 1) || debugOff)
    {
      String categoryLabel = this.dataCounts[0][this.valueIndex];
      if (this.pieLabelStyle != null) {
        categoryLabel = this.pieLabelStyle[(this.valueIndex - this.dateIndex)] + "" + categoryLabel;
      }
      localNumberAxis.setLabel(categoryLabel.replace("", " "));
    }
    localNumberAxis.setLabelFont(new Font(this.mainFontName, this.labelFontStyle, 
      this.labelFontSize));
    localNumberAxis.setTickLabelFont(new Font(this.mainFontName, this.valueFontStyle, 
      this.valueFontSize));
    localNumberAxis.setUpperMargin(0.10000000149011612D);
    double d = this.scaleFactors[this.valueIndex];
    boolean percent = (this.formatStyles[this.valueIndex].endsWith(strings[17])) || 
      (this.formatStyles[this.valueIndex].endsWith(strings[26]));
    if (percent) {
      localNumberAxis.setStandardTickUnits(NumberAxis.createStandardTickUnits());
      localNumberAxis.setAutoRange(true);
      localNumberAxis.setNumberFormatOverride(NumberFormat.getPercentInstance());
      NumberFormat localNumberFormat = NumberFormat.getPercentInstance();
      localNumberFormat.setMaximumFractionDigits(2);
      localNumberFormat.setMinimumFractionDigits(2);
      ((BarRenderer)localBarRenderer).setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator(
        strings[78], localNumberFormat));

      ((BarRenderer)localBarRenderer).setBaseItemLabelsVisible(false);
      ((BarRenderer)localBarRenderer).setBaseToolTipGenerator(
        new StandardCategoryToolTipGenerator(strings[22], localNumberFormat));
    }
    if (!percent || debugOff)
    {
      localNumberAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
      localNumberAxis.setAutoRange(true);
      localNumberAxis.setNumberFormatOverride(NumberFormat.getInstance());
      ((BarRenderer)localBarRenderer).setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator(
        strings[78], NumberFormat.getInstance()));

      ((BarRenderer)localBarRenderer).setBaseItemLabelsVisible(false);
      ((BarRenderer)localBarRenderer).setBaseToolTipGenerator(
        new StandardCategoryToolTipGenerator(strings[22], NumberFormat.getInstance()));
    }

    localNumberAxis.setRange(0.0D, d * 1.1D);
    ((BarRenderer)localBarRenderer).setDrawBarOutline(true);

    CategoryLabelAxis localCategoryLabelAxis = new CategoryLabelAxis();
    localCategoryLabelAxis.setLabelFont(new Font(this.mainFontName, this.labelFontStyle, 
      this.labelFontSize));
    localCategoryLabelAxis.setTickLabelFont(new Font(this.mainFontName, this.valueFontStyle, 
      this.valueFontSize));
    localCategoryLabelAxis.setCategoryLabelPositionOffset(6);
    localCategoryPlot.setDomainAxis(localCategoryLabelAxis);
    String labelText = this.dataCounts[0][0];
    for (int i = 1; i < this.dateIndex - this.labelSkip; i++) {
      labelText = labelText + strings[49] + this.dataCounts[0][i];
      if (debugOff) return chart;
    }

    localCategoryLabelAxis.setLabel(labelText.replace("", " "));
    localCategoryLabelAxis.setCategoryLabelPositions(CategoryLabelPositions.createUpRotationLabelPositions(1.5707963267948966D));

    return chart;
  }

  public JFreeChart createBarChart3D(CategoryDataset paramCategoryDataset)
  {
    BarRenderer3D localBarRenderer3D = new ColoredBar3DRenderer(this.paintColors);
    boolean debugEnabled = FlowRecord2.isDebugEnabled();
    JFreeChart chart = ChartFactory.createBarChart3D("" + getLanguage() + strings[46] + this.serviceName, 
      strings[38], strings[8], paramCategoryDataset, PlotOrientation.VERTICAL, 
      false, true, false);
    TextTitle localTextTitle = chart.getTitle();
    localTextTitle.setToolTipText(null);
    styleTitle(localTextTitle);
    chart.setBackgroundPaint(this.background);

    CategoryPlot localCategoryPlot = chart.getCategoryPlot();
    localCategoryPlot.setDomainAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
    localCategoryPlot.setDomainGridlinesVisible(true);
    localCategoryPlot.setNoDataMessage(strings[54]);

    NumberAxis localNumberAxis = (NumberAxis)localCategoryPlot.getRangeAxis();
    if (this.labelHorizontalAlign == 1) {
      localNumberAxis.setLabel(getLanguage());
    }
    if ((this.labelHorizontalAlign != 1) || !debugEnabled)
    {
      String categoryLabel = this.dataCounts[0][this.valueIndex];
      if (this.pieLabelStyle != null) {
        categoryLabel = this.pieLabelStyle[(this.valueIndex - this.dateIndex)] + "" + categoryLabel;
      }
      localNumberAxis.setLabel(categoryLabel.replace("", " "));
    }
    localNumberAxis.setLabelFont(new Font(this.mainFontName, this.labelFontStyle, 
      this.labelFontSize));
    localNumberAxis.setTickLabelFont(new Font(this.mainFontName, this.valueFontStyle, 
      this.valueFontSize));
    double d = this.scaleFactors[this.valueIndex];
    boolean percent = (this.formatStyles[this.valueIndex].endsWith(strings[57])) || 
      (this.formatStyles[this.valueIndex].endsWith(strings[16]));
    if (percent) {
      localNumberAxis.setStandardTickUnits(NumberAxis.createStandardTickUnits());
      localNumberAxis.setAutoRange(true);
      localNumberAxis.setNumberFormatOverride(NumberFormat.getPercentInstance());
      NumberFormat localNumberFormat = NumberFormat.getPercentInstance();
      localNumberFormat.setMaximumFractionDigits(2);
      localNumberFormat.setMinimumFractionDigits(2);
      localBarRenderer3D.setBaseItemLabelsVisible(false);
      localBarRenderer3D.setBaseToolTipGenerator(new StandardCategoryToolTipGenerator(strings[4], localNumberFormat));
    }
    if (!percent || !debugEnabled)
    {
      localNumberAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
      localNumberAxis.setAutoRange(true);
      localNumberAxis.setNumberFormatOverride(NumberFormat.getInstance());
      localBarRenderer3D.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator(strings[62], NumberFormat.getInstance()));
      localBarRenderer3D.setBaseItemLabelsVisible(false);
      localBarRenderer3D.setBaseToolTipGenerator(
        new StandardCategoryToolTipGenerator(strings[22], NumberFormat.getInstance()));
    }

    localNumberAxis.setRange(0.0D, d * 1.1D);
    localBarRenderer3D.setDrawBarOutline(true);
    localCategoryPlot.setRenderer(localBarRenderer3D);

    CategoryLabelAxis localCategoryLabelAxis = new CategoryLabelAxis();
    localCategoryLabelAxis.setLabelFont(new Font(this.mainFontName, this.labelFontStyle, 
      this.labelFontSize));
    localCategoryLabelAxis.setTickLabelFont(new Font(this.mainFontName, this.valueFontStyle, 
      this.valueFontSize));
    localCategoryLabelAxis.setCategoryLabelPositionOffset(6);
    localCategoryPlot.setDomainAxis(localCategoryLabelAxis);
    String categoryLabel = this.dataCounts[0][0];
    for (int j = 1; j < this.dateIndex - this.labelSkip; j++) {
      categoryLabel = categoryLabel + strings[27] + this.dataCounts[0][j];
      if (!debugEnabled) return chart;
    }

    localCategoryLabelAxis.setLabel(categoryLabel.replace("", " "));
    localCategoryLabelAxis.setCategoryLabelPositions(CategoryLabelPositions.createUpRotationLabelPositions(1.5707963267948966D));
    return chart;
  }

  public JFreeChart createStackedBarChart(CategoryDataset paramCategoryDataset)
  {
    TickUnitSource localObject = NumberAxis.createIntegerTickUnits();
    boolean debugEnabled = FlowRecord2.isDebugEnabled();
    NumberFormat localNumberFormat1 = NumberFormat.getInstance();
 
    NumberFormat localNumberFormat2 = NumberFormat.getInstance();

    if ((this.formatStyles[this.valueIndex].endsWith(strings[17])) || 
      (this.formatStyles[this.valueIndex].endsWith(strings[26]))) {
      localObject = NumberAxis.createStandardTickUnits();
      localNumberFormat1 = NumberFormat.getPercentInstance();
      localNumberFormat1.setMaximumFractionDigits(2);
      localNumberFormat1.setMinimumFractionDigits(2);
      localNumberFormat2 = NumberFormat.getPercentInstance();
      localNumberFormat2.setMaximumFractionDigits(0);
      localNumberFormat2.setMinimumFractionDigits(0);
    }

    JFreeChart localJFreeChart = ChartFactory.createStackedBarChart(this.showTitle ? "" + getLanguage() + strings[37] + this.serviceName : "", 
      this.columnLabels[this.dateIndex], strings[31], 
      paramCategoryDataset, this.swapOrder == 0 ? 
      PlotOrientation.VERTICAL : PlotOrientation.HORIZONTAL, 

      false, true, false);

    TextTitle localTextTitle = localJFreeChart.getTitle();
    localTextTitle.setToolTipText(null);
    styleTitle(localTextTitle);
    localJFreeChart.setBackgroundPaint(this.background);

    CategoryPlot localCategoryPlot = (CategoryPlot)localJFreeChart.getPlot();
    localCategoryPlot.setNoDataMessage(strings[70]);
    StackedBarRenderer localStackedBarRenderer = (StackedBarRenderer)localCategoryPlot.getRenderer();
    applyRowColors(localStackedBarRenderer);
    localStackedBarRenderer.setDrawBarOutline(false);
    localStackedBarRenderer.setSeriesItemLabelGenerator(0, 
      new StandardCategoryItemLabelGenerator(strings[44], 
      localNumberFormat1));

    localStackedBarRenderer.setBaseItemLabelsVisible(false);
    localStackedBarRenderer.setBaseToolTipGenerator(
      new StandardCategoryToolTipGenerator(
      strings[59], localNumberFormat1));

    CategoryLabelAxis localCategoryLabelAxis = new CategoryLabelAxis();
    localCategoryLabelAxis.setLabelFont(new Font(this.mainFontName, this.labelFontStyle, 
      this.labelFontSize));
    localCategoryLabelAxis.setTickLabelFont(new Font(this.mainFontName, this.valueFontStyle, 
      this.valueFontSize));
    localCategoryLabelAxis.setCategoryLabelPositionOffset(6);
    if (this.swapOrder == 0)
    {
      localCategoryLabelAxis.setCategoryLabelPositions(CategoryLabelPositions.createUpRotationLabelPositions(this.labelAngle));
    }
    localCategoryPlot.setDomainAxis(localCategoryLabelAxis);

    NumberAxis localNumberAxis = (NumberAxis)localCategoryPlot.getRangeAxis();
    if (this.labelHorizontalAlign == 1) {
      localNumberAxis.setLabel(getLanguage());
    }
    if ((this.labelHorizontalAlign != 1) || !debugEnabled) {
      String str = this.dataCounts[0][this.valueIndex];
      if (this.pieLabelStyle != null) {
        str = this.pieLabelStyle[(this.valueIndex - this.dateIndex)] + "" + str;
      }
      localNumberAxis.setLabel(str.replace("", " "));
    }
    localNumberAxis.setLabelFont(new Font(this.mainFontName, this.labelFontStyle, 
      this.labelFontSize));
    localNumberAxis.setTickLabelFont(new Font(this.mainFontName, this.valueFontStyle, 
      this.valueFontSize));
    localNumberAxis.setUpperMargin(0.10000000149011612D);
    localNumberAxis.setNumberFormatOverride(localNumberFormat2);
    localNumberAxis.setStandardTickUnits(localObject);
    if (this.swapOrder == 1) {
      localNumberAxis.setVerticalTickLabels(true);
    }

    return localJFreeChart;
  }

  public void applyRowColors(CategoryItemRenderer paramCategoryItemRenderer) {
    boolean debugEnabled = FlowRecord2.isDebugEnabled();
    if (this.portDetailTruncated) {
      List localList = this.portDetailData.getRowKeys();
      int i = 0;
      do {
        if (i >= localList.size()) {
          return;
        }
        String localObject = (String)localList.get(i);
        if ((!localObject.startsWith(strings[2])) && 
          (!localObject.startsWith(strings[3]))) {
          if (this.useCustomColors) {
            paramCategoryItemRenderer.setSeriesPaint(i, this.customColors.get(localObject));
          }
          if (!this.useCustomColors || !debugEnabled)
          {
            paramCategoryItemRenderer.setSeriesPaint(i, this.paintColors[(i % this.paintColors.length)]);
            if (!debugEnabled) {
              paramCategoryItemRenderer.setSeriesPaint(i, Color.black);
            }
          }
        } else {
          paramCategoryItemRenderer.setSeriesPaint(i, Color.black);
        }
        i++;
      } while (debugEnabled);
    }
  }

  @Override
  public String formatValue(int row) {
    return parseFormat(row, this.upperIndex > 0 ? this.upperIndex : 1, this.colorKeyMode);
  }

  public String parseFormat(int row, int keyColumns, int keyMode)
  {
    boolean debugOff = FlowRecord2.isDebugOff();
    if ((row < this.entryCount) && (this.portDetailTruncated)) {
      String str = "";
      int j;
      scan: {
        if (keyMode == 0) {
          for (int k = keyColumns; k < this.dateIndex; k++) {
            if (debugOff) {
              j = k;
              break scan;
            }
            str = k == keyColumns ? this.dataCounts[row][k].trim() : str + "" + this.dataCounts[row][k].trim();
          }
        }
        if ((keyMode != 0) || debugOff) {
          for (int k = 0; k < keyColumns; k++) {
            if (debugOff) {
              j = k;
              break scan;
            }
            str = k == 0 ? this.dataCounts[row][k].trim() : str + "" + this.dataCounts[row][k].trim();
          }
        }
        j = str.startsWith(strings[14]) ? 1 : 0;
      }

      if ((j == 0) && (!str.startsWith(strings[71]))) {
        if (str.startsWith(strings[73])) {
          return strings[11];
        }
        Integer localInteger = this.colorCache.get(str);
        int i = localInteger == null ? -1 : localInteger.intValue();
        if (i < 0) {
          return strings[56];
        }

        String str1 = Integer.toHexString(this.paintColors[(i % this.paintColors.length)].getRed());
        String str2 = Integer.toHexString(this.paintColors[(i % this.paintColors.length)].getGreen());
        String str3 = Integer.toHexString(this.paintColors[(i % this.paintColors.length)].getBlue());
        if (str1.length() < 2) {
          str1 = "" + str1;
        }
        if (str2.length() < 2) {
          str2 = "" + str2;
        }
        if (str3.length() < 2) {
          str3 = "" + str3;
        }
        return "" + str1 + str2 + str3;
      }

      return strings[42];
    }

    return strings[56];
  }

  public JFreeChart createStackedBarChart3D(CategoryDataset paramCategoryDataset)
  {
    TickUnitSource localObject = NumberAxis.createIntegerTickUnits();

    NumberFormat localNumberFormat1 = NumberFormat.getInstance();
    boolean debugEnabled = FlowRecord2.isDebugEnabled();
    NumberFormat localNumberFormat2 = NumberFormat.getInstance();

    if ((this.formatStyles[this.valueIndex].endsWith(strings[17])) || 
      (this.formatStyles[this.valueIndex].endsWith(strings[26]))) {
      localObject = NumberAxis.createStandardTickUnits();
      localNumberFormat1 = NumberFormat.getPercentInstance();
      localNumberFormat1.setMaximumFractionDigits(2);
      localNumberFormat1.setMinimumFractionDigits(2);
      localNumberFormat2 = NumberFormat.getPercentInstance();
      localNumberFormat2.setMaximumFractionDigits(0);
      localNumberFormat2.setMinimumFractionDigits(0);
    }

    JFreeChart localJFreeChart = ChartFactory.createStackedBarChart3D("" + getLanguage() + strings[37] + this.serviceName, 
      this.columnLabels[this.dateIndex], strings[19], 
      paramCategoryDataset, PlotOrientation.VERTICAL, 
      false, true, false);

    TextTitle localTextTitle = localJFreeChart.getTitle();
    localTextTitle.setToolTipText(null);
    styleTitle(localTextTitle);
    localJFreeChart.setBackgroundPaint(this.background);

    CategoryPlot localCategoryPlot = (CategoryPlot)localJFreeChart.getPlot();
    localCategoryPlot.setNoDataMessage(strings[70]);

    CategoryItemRenderer localCategoryItemRenderer = localCategoryPlot.getRenderer();
    applyRowColors(localCategoryItemRenderer);
    localCategoryItemRenderer.setSeriesItemLabelGenerator(0, 
      new StandardCategoryItemLabelGenerator(strings[9], 
      localNumberFormat1));

    localCategoryItemRenderer.setBaseItemLabelsVisible(false);
    localCategoryItemRenderer.setBaseToolTipGenerator(
      new StandardCategoryToolTipGenerator(
      strings[61], localNumberFormat1));

    CategoryLabelAxis localCategoryLabelAxis = new CategoryLabelAxis();
    localCategoryLabelAxis.setLabelFont(new Font(this.mainFontName, this.labelFontStyle, 
      this.labelFontSize));
    localCategoryLabelAxis.setTickLabelFont(new Font(this.mainFontName, this.valueFontStyle, 
      this.valueFontSize));
    localCategoryLabelAxis.setCategoryLabelPositionOffset(6);
    if (this.swapOrder == 0) {
      localCategoryLabelAxis.setCategoryLabelPositions(CategoryLabelPositions.createUpRotationLabelPositions(this.labelAngle));
    }

    localCategoryPlot.setDomainAxis(localCategoryLabelAxis);

    NumberAxis localNumberAxis = (NumberAxis)localCategoryPlot.getRangeAxis();
    if (this.labelHorizontalAlign == 1) {
      localNumberAxis.setLabel(getLanguage());
    }
    if ((this.labelHorizontalAlign != 1) || !debugEnabled) {
      String str = this.dataCounts[0][this.valueIndex];
      if (this.pieLabelStyle != null) {
        str = this.pieLabelStyle[(this.valueIndex - this.dateIndex)] + "" + str;
      }
      localNumberAxis.setLabel(str.replace("", " "));
    }
    localNumberAxis.setLabelFont(new Font(this.mainFontName, this.labelFontStyle, 
      this.labelFontSize));
    localNumberAxis.setTickLabelFont(new Font(this.mainFontName, this.valueFontStyle, 
      this.valueFontSize));
    localNumberAxis.setUpperMargin(0.10000000149011612D);

    localNumberAxis.setNumberFormatOverride(localNumberFormat2);
    localNumberAxis.setStandardTickUnits(localObject);
    if (this.swapOrder == 1) {
      localNumberAxis.setVerticalTickLabels(true);
    }

    return localJFreeChart;
  }

  public JFreeChart createTimeSeriesChart(XYDataset paramXYDataset)
  {
    TickUnitSource localObject = NumberAxis.createIntegerTickUnits();
    boolean debugEnabled = FlowRecord2.isDebugEnabled();
    NumberFormat localNumberFormat1 = NumberFormat.getInstance();
    NumberFormat localNumberFormat2 = NumberFormat.getInstance();

    if (this.timeSeriesPercent) {
      localObject = NumberAxis.createStandardTickUnits();
      localNumberFormat1 = NumberFormat.getPercentInstance();
      localNumberFormat1.setMaximumFractionDigits(2);
      localNumberFormat1.setMinimumFractionDigits(2);
      localNumberFormat2 = NumberFormat.getPercentInstance();
      localNumberFormat2.setMaximumFractionDigits(0);
      localNumberFormat2.setMinimumFractionDigits(0);
    }

    JFreeChart localJFreeChart = ChartFactory.createTimeSeriesChart("" + 
      getLanguage() + strings[37] + this.serviceName, 
      strings[77], strings[20], paramXYDataset, false, 
      true, false);

    TextTitle localTextTitle = localJFreeChart.getTitle();
    localTextTitle.setToolTipText(null);
    styleTitle(localTextTitle);
    localJFreeChart.setBackgroundPaint(this.background);

    XYPlot localXYPlot = (XYPlot)localJFreeChart.getPlot();
    localXYPlot.setDomainCrosshairVisible(true);
    localXYPlot.setRangeCrosshairVisible(true);
    if ((this.entryCount > 1) && (this.periodStep <= 1)) {
      localXYPlot.setNoDataMessage(strings[5]);
      if (!debugEnabled) {
        localXYPlot.setNoDataMessage(strings[70]);
      }
    }
    else
    {
      localXYPlot.setNoDataMessage(strings[70]);
    }

    NumberAxis localNumberAxis = (NumberAxis)localXYPlot.getRangeAxis();
    if (this.labelHorizontalAlign == 1) {
      localNumberAxis.setLabel(getLanguage());
      if (!debugEnabled) {
        localNumberAxis.setLabel(this.columnLabels[this.unitIndex].replace("", " "));
      }
    }
    else
    {
      localNumberAxis.setLabel(this.columnLabels[this.unitIndex].replace("", " "));
    }
    localNumberAxis.setLabelFont(new Font(this.mainFontName, this.labelFontStyle, 
      this.labelFontSize));
    localNumberAxis.setTickLabelFont(new Font(this.mainFontName, this.valueFontStyle, 
      this.valueFontSize));
    localNumberAxis.setAutoRange(true);
    localNumberAxis.setNumberFormatOverride(localNumberFormat2);
    localNumberAxis.setStandardTickUnits(localObject);
    localNumberAxis.setAutoRangeIncludesZero(true);

    XYLineAndShapeRenderer localXYLineAndShapeRenderer = (XYLineAndShapeRenderer)localXYPlot.getRenderer();
    if (this.drawMode == 1) {
      localXYLineAndShapeRenderer.setBaseShapesFilled(true);
      localXYLineAndShapeRenderer.setBaseShapesVisible(true);
      if (!debugEnabled) {
        localXYLineAndShapeRenderer.setBaseShapesFilled(false);
        localXYLineAndShapeRenderer.setBaseShapesVisible(false);
      }
    }
    else
    {
      localXYLineAndShapeRenderer.setBaseShapesFilled(false);
      localXYLineAndShapeRenderer.setBaseShapesVisible(false);
    }
    applySeriesColors(localXYLineAndShapeRenderer);

    DateAxis localDateAxis = (DateAxis)localXYPlot.getDomainAxis();
    localXYPlot.setDomainAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
    localDateAxis.setLabel("");
    localDateAxis.setDateFormatOverride(new SimpleDateFormat(
      ChartText.datePattern(this.timeUnit, this.dateFormat)));

    localDateAxis.setVerticalTickLabels(false);
    localDateAxis.setAutoRange(false);
    localDateAxis.setMinimumDate(this.rangeStart);
    localDateAxis.setMaximumDate(this.rangeEnd);
    localDateAxis.setTickLabelFont(new Font(this.mainFontName, this.valueFontStyle, 
      this.valueFontSize));

    localDateAxis.setTickMarkPosition(DateTickMarkPosition.MIDDLE);
    localDateAxis.setUpperMargin(0.0D);
    localDateAxis.setLowerMargin(0.0D);
    return localJFreeChart;
  }

  public JFreeChart createTimeTableChart(TimeTableXYDataset paramTimeTableXYDataset)
  {
    boolean debugOff = FlowRecord2.isDebugOff();
    TickUnitSource localObject1 = NumberAxis.createIntegerTickUnits();

    NumberFormat localNumberFormat1 = NumberFormat.getInstance();
    NumberFormat localNumberFormat2 = NumberFormat.getInstance();

    if (this.timeSeriesPercent) {
      localObject1 = NumberAxis.createStandardTickUnits();
      localNumberFormat1 = NumberFormat.getPercentInstance();
      localNumberFormat1.setMaximumFractionDigits(2);
      localNumberFormat1.setMinimumFractionDigits(2);
      localNumberFormat2 = NumberFormat.getPercentInstance();
      localNumberFormat2.setMaximumFractionDigits(0);
      localNumberFormat2.setMinimumFractionDigits(0);
    }

    NumberAxis localNumberAxis = new NumberAxis();
    if (this.labelHorizontalAlign == 1) {
      localNumberAxis.setLabel(getLanguage());
      if (debugOff) {
        localNumberAxis.setLabel(this.columnLabels[this.unitIndex].replace("", " "));
      }
    }
    else
    {
      localNumberAxis.setLabel(this.columnLabels[this.unitIndex].replace("", " "));
    }
    localNumberAxis.setLabelFont(new Font(this.mainFontName, this.labelFontStyle, 
      this.labelFontSize));
    localNumberAxis.setTickLabelFont(new Font(this.mainFontName, this.valueFontStyle, 
      this.valueFontSize));
    localNumberAxis.setAutoRange(true);
    localNumberAxis.setNumberFormatOverride(localNumberFormat2);
    localNumberAxis.setStandardTickUnits(localObject1);
    localNumberAxis.setAutoRangeIncludesZero(true);
    DateAxis localDateAxis = new DateAxis("");

    localDateAxis.setDateFormatOverride(new SimpleDateFormat(
      ChartText.datePattern(this.timeUnit, this.dateFormat)));

    localDateAxis.setVerticalTickLabels(false);
    localDateAxis.setAutoRange(false);
    localDateAxis.setMinimumDate(this.rangeStart);
    localDateAxis.setMaximumDate(this.rangeEnd);
    localDateAxis.setTickLabelFont(new Font(this.mainFontName, this.valueFontStyle, 
      this.valueFontSize));

    localDateAxis.setTickMarkPosition(DateTickMarkPosition.MIDDLE);
    localDateAxis.setUpperMargin(0.0D);
    localDateAxis.setLowerMargin(0.0D);

    XYItemRenderer localXYAreaRenderer = new XYAreaRenderer();
    XYPlot localXYPlot = new XYPlot(this.portTotalData, localDateAxis, 
      localNumberAxis, localXYAreaRenderer);

    boolean bandLegend = (this.legendDisplay == 1) || (this.legendDisplay == 3);
    if (bandLegend)
    {
      localXYAreaRenderer.setSeriesPaint(0, new Color(255, 220, 220));
      localXYAreaRenderer.setSeriesPaint(1, new Color(255, 255, 196));
      localXYAreaRenderer.setSeriesPaint(2, new Color(208, 255, 208));
      localXYAreaRenderer.setSeriesPaint(3, Color.WHITE);
      localXYAreaRenderer.setSeriesPaint(4, new Color(208, 255, 208));
      localXYAreaRenderer.setSeriesPaint(5, new Color(255, 255, 196));
      localXYAreaRenderer.setSeriesPaint(6, new Color(255, 220, 220));
    }
    if (!bandLegend || debugOff)
    {
      localXYAreaRenderer.setSeriesPaint(0, Color.WHITE);
      localXYAreaRenderer.setSeriesPaint(1, new Color(200, 200, 200));
      localXYAreaRenderer.setSeriesPaint(2, new Color(225, 225, 225));
      localXYAreaRenderer.setSeriesPaint(3, new Color(200, 200, 200));
    }

    XYLineAndShapeRenderer localXYLineAndShapeRenderer = new XYLineAndShapeRenderer();
    if (this.drawMode == 1) {
      localXYLineAndShapeRenderer.setBaseShapesFilled(true);
      localXYLineAndShapeRenderer.setBaseShapesVisible(true);
      if (debugOff) {
        localXYLineAndShapeRenderer.setBaseShapesFilled(false);
        localXYLineAndShapeRenderer.setBaseShapesVisible(false);
      }
    }
    else
    {
      localXYLineAndShapeRenderer.setBaseShapesFilled(false);
      localXYLineAndShapeRenderer.setBaseShapesVisible(false);
    }
    localXYLineAndShapeRenderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator(strings[75], new SimpleDateFormat(this.dateFormat), localNumberFormat1));

    localXYPlot.setDataset(1, paramTimeTableXYDataset);
    localXYPlot.setRenderer(1, localXYLineAndShapeRenderer);
    localXYPlot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);
    applySeriesColors(localXYLineAndShapeRenderer);

    localXYPlot.setDomainCrosshairVisible(true);
    localXYPlot.setRangeCrosshairVisible(true);
    if ((this.entryCount > 1) && (this.periodStep <= 1)) {
      localXYPlot.setNoDataMessage(strings[50]);
      if (debugOff)
        localXYPlot.setNoDataMessage(strings[70]);
    }
    else
    {
      localXYPlot.setNoDataMessage(strings[70]);
    }

    localXYPlot.setDomainAxisLocation(AxisLocation.BOTTOM_OR_LEFT);

    JFreeChart localJFreeChart = new JFreeChart(this.showTitle ? "" + getLanguage() + strings[37] + this.serviceName : "", 
      JFreeChart.DEFAULT_TITLE_FONT, localXYPlot, false);
    localJFreeChart.setBackgroundPaint(this.background);
    TextTitle localTextTitle = localJFreeChart.getTitle();
    localTextTitle.setToolTipText(null);
    styleTitle(localTextTitle);
    return localJFreeChart;
  }

  public void applySeriesColors(XYItemRenderer paramXYItemRenderer)
  {
    boolean flag2 = FlowRecord2.isDebugEnabled();
    if (this.portTimeTruncated) {
      String str1 = "";
      for (int i = 0; i < this.dateIndex; i++) {
        if (!flag2) return;
        str1 = str1 + (i == 0 ? strings[71] : strings[35]);
      }

      String str2 = str1;
      int j = this.portTimeData.getSeriesCount();
      for (int k = 0; k < j; k++) {
        Comparable localComparable = this.portTimeData.getSeriesKey(k);
        // find the data row whose key columns match this series
        int m = 1;
        boolean isTotal;
        while (true) {
          if (m < this.entryCount) {
            if (!flag2) {
              isTotal = false;
              break;
            }
            String rowKey = "";
            for (int n = 0; n < this.dateIndex - this.labelSkip; n++) {
              rowKey = rowKey + (n == 0 ? "" : "") + this.dataCounts[m][n].trim();
            }
            if (!localComparable.equals(rowKey)) {
              m++;
              continue;
            }
          }
          isTotal = localComparable.equals(str2);
          break;
        }

        if (!isTotal) {
          if (this.useCustomColors) {
            paramXYItemRenderer.setSeriesPaint(k, this.customColors.get(localComparable));
          }
          if (!this.useCustomColors || !flag2) {
            paramXYItemRenderer.setSeriesPaint(k, this.paintColors[((m - 1) % this.paintColors.length)]);
            if (!flag2) {
              paramXYItemRenderer.setSeriesPaint(k, Color.BLACK);
            }
          }
        } else {
          paramXYItemRenderer.setSeriesPaint(k, Color.BLACK);
        }
        if (!flag2) return;
      }
    }
  }

  public JFreeChart createStackedXYChart(TableXYDataset paramTableXYDataset)
  {
    TickUnitSource localObject = NumberAxis.createIntegerTickUnits();

    NumberFormat localNumberFormat1 = NumberFormat.getInstance();
    boolean debugEnabled = FlowRecord2.isDebugEnabled();
    NumberFormat localNumberFormat2 = NumberFormat.getInstance();

    if (this.stackedPercent) {
      localObject = NumberAxis.createStandardTickUnits();
      localNumberFormat1 = NumberFormat.getPercentInstance();
      localNumberFormat1.setMaximumFractionDigits(2);
      localNumberFormat1.setMinimumFractionDigits(2);
      localNumberFormat2 = NumberFormat.getPercentInstance();
      localNumberFormat2.setMaximumFractionDigits(0);
      localNumberFormat2.setMinimumFractionDigits(0);
    }

    StandardXYToolTipGenerator localStandardXYToolTipGenerator = new StandardXYToolTipGenerator(strings[75], new SimpleDateFormat(this.dateFormat), localNumberFormat1);

    String protocolTitle = this.showTitle ? "" + getLanguage() + strings[37] + this.serviceName : "";
    JFreeChart localJFreeChart = ChartFactory.createStackedXYAreaChart(protocolTitle, 
      "", strings[66], paramTableXYDataset, 
      PlotOrientation.VERTICAL, false, true, false);

    TextTitle localTextTitle = localJFreeChart.getTitle();
    localTextTitle.setToolTipText(null);
    localTextTitle.setHorizontalAlignment(HorizontalAlignment.LEFT);
    styleTitle(localTextTitle);
    localJFreeChart.setBackgroundPaint(this.background);

    XYPlot plot = (XYPlot)localJFreeChart.getPlot();
    plot.setDomainAxis(new DateAxis());
    if ((this.entryCount > 1) && (this.periodStep <= 1)) {
      plot.setNoDataMessage(strings[50]);
      if (!debugEnabled) {
        plot.setNoDataMessage(strings[70]);
      }
    }
    else
    {
      plot.setNoDataMessage(strings[70]);
    }

    XYItemRenderer localObject1 = null;
    if (this.barMode == 1) {
      localObject1 = new StackedXYBarRenderer();
    }
    if ((this.barMode != 1) || !debugEnabled) {
      localObject1 = new StackedXYAreaRenderer2();
    }
    localObject1.setBaseToolTipGenerator(localStandardXYToolTipGenerator);
    applySeriesColors(localObject1);

    plot.setRenderer(localObject1);

    DateAxis localDateAxis = (DateAxis)plot.getDomainAxis();
    plot.setDomainAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
    localDateAxis.setLabel("");
    localDateAxis.setDateFormatOverride(new SimpleDateFormat(
      ChartText.datePattern(this.timeUnit, this.dateFormat)));

    localDateAxis.setVerticalTickLabels(false);
    localDateAxis.setAutoRange(false);
    localDateAxis.setMinimumDate(this.rangeStart);
    localDateAxis.setMaximumDate(this.rangeEnd);
    localDateAxis.setTickLabelFont(new Font(this.mainFontName, this.valueFontStyle, 
      this.valueFontSize));

    localDateAxis.setTickMarkPosition(DateTickMarkPosition.MIDDLE);
    localDateAxis.setUpperMargin(0.0D);
    localDateAxis.setLowerMargin(0.0D);

    NumberAxis localNumberAxis = (NumberAxis)plot.getRangeAxis();
    if (this.labelHorizontalAlign == 1) {
      localNumberAxis.setLabel(getLanguage());
      if (!debugEnabled) {
        localNumberAxis.setLabel(this.columnLabels[this.unitIndex].replace("", " "));
      }
    }
    else
    {
      localNumberAxis.setLabel(this.columnLabels[this.unitIndex].replace("", " "));
    }
    localNumberAxis.setLabelFont(new Font(this.mainFontName, this.labelFontStyle, 
      this.labelFontSize));
    localNumberAxis.setTickLabelFont(new Font(this.mainFontName, this.valueFontStyle, 
      this.valueFontSize));

    if ((this.fixedRange == 1) && (this.scaleDivisor > 0.0001D) && 
      (this.columnLabels[this.unitIndex].endsWith(strings[63]))) {
      localNumberAxis.setAutoRange(false);
      if (this.stackedPercent) {
        localNumberAxis.setRange(0.0D, 1.0D);
      }
      if (!this.stackedPercent || !debugEnabled) {
        localNumberAxis.setRange(0.0D, this.scaleDivisor);
        if (!debugEnabled) {
          localNumberAxis.setAutoRange(true);
        }
      }
    }
    else {
      localNumberAxis.setAutoRange(true);
    }
    localNumberAxis.setNumberFormatOverride(localNumberFormat2);
    localNumberAxis.setStandardTickUnits(localObject);
    localNumberAxis.setAutoRangeIncludesZero(true);

    if ((this.formatStyles[this.valueIndex].startsWith(this.thresholdPrefix)) || 
      (this.formatStyles[this.valueIndex].equals(strings[52])))
    {
      String str = this.formatStyles[this.valueIndex];
      if ((!str.startsWith(strings[15])) && (!this.thresholdPrefix.equals(""))) {
        this.thresholdMarker.setLabelFont(new Font(this.mainFontName, 0, this.valueFontSize));
        if (this.stackedPercent) {
          double d = this.thresholdValue / this.scaleDivisor;
          this.thresholdMarker.setValue(d);
          this.thresholdMarker.setLabel(this.thresholdLabel + strings[43] + this.percentFrmt.format(d) + "");
          if (d < localNumberAxis.getUpperBound() * 0.8D) {
            this.thresholdMarker.setLabelAnchor(RectangleAnchor.TOP_LEFT);
            this.thresholdMarker.setLabelTextAnchor(TextAnchor.BOTTOM_LEFT);
            if (!debugEnabled) {
              this.thresholdMarker.setLabelAnchor(RectangleAnchor.BOTTOM_LEFT);
              this.thresholdMarker.setLabelTextAnchor(TextAnchor.TOP_LEFT);
            }
          }
          else {
            this.thresholdMarker.setLabelAnchor(RectangleAnchor.BOTTOM_LEFT);
            this.thresholdMarker.setLabelTextAnchor(TextAnchor.TOP_LEFT);
          }
          plot.addRangeMarker(this.thresholdMarker, Layer.FOREGROUND);
          if (debugEnabled) return localJFreeChart;
        }
        this.thresholdMarker.setValue(this.thresholdValue);
        this.thresholdMarker.setLabel(this.thresholdLabel + strings[43] + ChartText.formatScaled(this.thresholdValue, this.valueScale) + "");
        double d = localNumberAxis.getUpperBound();
        if (this.thresholdValue < d * 0.8D) {
          this.thresholdMarker.setLabelAnchor(RectangleAnchor.TOP_LEFT);
          this.thresholdMarker.setLabelTextAnchor(TextAnchor.BOTTOM_LEFT);
          if (!debugEnabled) {
            this.thresholdMarker.setLabelAnchor(RectangleAnchor.BOTTOM_LEFT);
            this.thresholdMarker.setLabelTextAnchor(TextAnchor.TOP_LEFT);
          }
        }
        else {
          this.thresholdMarker.setLabelAnchor(RectangleAnchor.BOTTOM_LEFT);
          this.thresholdMarker.setLabelTextAnchor(TextAnchor.TOP_LEFT);
        }
        plot.addRangeMarker(this.thresholdMarker, Layer.FOREGROUND);
      }
    }
    return localJFreeChart;
  }

  public JFreeChart createStackedXYBarChart(TableXYDataset paramTableXYDataset)
  {
    boolean debugEnabled = FlowRecord2.isDebugEnabled();
    TickUnitSource localObject1 = NumberAxis.createIntegerTickUnits();
    NumberFormat localNumberFormat1 = NumberFormat.getInstance();
    NumberFormat localNumberFormat2 = NumberFormat.getInstance();

    if (this.stackedPercent) {
      localObject1 = NumberAxis.createStandardTickUnits();
      localNumberFormat1 = NumberFormat.getPercentInstance();
      localNumberFormat1.setMaximumFractionDigits(2);
      localNumberFormat1.setMinimumFractionDigits(2);
      localNumberFormat2 = NumberFormat.getPercentInstance();
      localNumberFormat2.setMaximumFractionDigits(0);
      localNumberFormat2.setMinimumFractionDigits(0);
    }

    StandardXYToolTipGenerator localStandardXYToolTipGenerator = new StandardXYToolTipGenerator(strings[58], new SimpleDateFormat(this.dateFormat), localNumberFormat1);

    DateAxis localDateAxis = new DateAxis();
    localDateAxis.setLabel("");
    localDateAxis.setDateFormatOverride(new SimpleDateFormat(
      ChartText.datePattern(this.timeUnit, this.dateFormat)));

    localDateAxis.setVerticalTickLabels(false);
    localDateAxis.setAutoRange(false);
    localDateAxis.setMinimumDate(this.rangeStart);
    localDateAxis.setMaximumDate(this.rangeEnd);
    localDateAxis.setTickLabelFont(new Font(this.mainFontName, this.valueFontStyle, 
      this.valueFontSize));

    localDateAxis.setTickMarkPosition(DateTickMarkPosition.MIDDLE);
    localDateAxis.setUpperMargin(0.0D);
    localDateAxis.setLowerMargin(0.0D);

    localDateAxis.setTickMarkInsideLength(0.0F);
    localDateAxis.setTickMarkOutsideLength(2.0F);

    NumberAxis localNumberAxis = new NumberAxis();
    localNumberAxis.setLabel(this.columnLabels[this.unitIndex]);
    localNumberAxis.setLabelFont(new Font(this.mainFontName, this.labelFontStyle, 
      this.labelFontSize));
    localNumberAxis.setTickLabelFont(new Font(this.mainFontName, this.valueFontStyle, 
      this.valueFontSize));

    if ((this.fixedRange == 1) && (this.scaleDivisor > 0.0001D) && 
      (this.columnLabels[this.unitIndex].endsWith(strings[12]))) {
      localNumberAxis.setAutoRange(false);
      if (this.stackedPercent) {
        localNumberAxis.setRange(0.0D, 1.0D);
      }
      if (!this.stackedPercent || !debugEnabled) {
        localNumberAxis.setRange(0.0D, this.scaleDivisor);
        if (!debugEnabled) {
          localNumberAxis.setAutoRange(true);
        }
      }
    }
    else {
      localNumberAxis.setAutoRange(true);
    }

    localNumberAxis.setNumberFormatOverride(localNumberFormat2);
    localNumberAxis.setStandardTickUnits(localObject1);
    localNumberAxis.setAutoRangeIncludesZero(true);
    StackedXYBarRenderer localStackedXYBarRenderer = new StackedXYBarRenderer();
    localStackedXYBarRenderer.setBaseToolTipGenerator(localStandardXYToolTipGenerator);
    XYPlot localXYPlot = new XYPlot(paramTableXYDataset, localDateAxis, localNumberAxis, 
      localStackedXYBarRenderer);
    if ((this.entryCount > 1) && (this.periodStep <= 1)) {
      localXYPlot.setNoDataMessage(strings[50]);
      if (!debugEnabled) {
        localXYPlot.setNoDataMessage(strings[70]);
      }
    }
    else
    {
      localXYPlot.setNoDataMessage(strings[70]);
    }
    localXYPlot.setDomainAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
    applySeriesColors(localStackedXYBarRenderer);
    JFreeChart localJFreeChart = new JFreeChart(localXYPlot);
    localJFreeChart.setBackgroundPaint(this.background);

    if ((this.formatStyles[this.valueIndex].startsWith(this.thresholdPrefix)) || 
      (this.formatStyles[this.valueIndex].equals(strings[30])))
    {
      String str = this.formatStyles[this.valueIndex];
      if ((!str.startsWith(strings[67])) && (!this.thresholdPrefix.equals(""))) {
        if (this.stackedPercent) {
          double d = this.thresholdValue / this.scaleDivisor;
          this.thresholdMarker.setValue(d);
          this.thresholdMarker.setLabel(this.thresholdLabel + strings[25] + this.percentFrmt.format(d) + "");
          if (d < localNumberAxis.getUpperBound() * 0.8D) {
            this.thresholdMarker.setLabelAnchor(RectangleAnchor.TOP_LEFT);
            this.thresholdMarker.setLabelTextAnchor(TextAnchor.BOTTOM_LEFT);
            if (!debugEnabled) {
              this.thresholdMarker.setLabelAnchor(RectangleAnchor.BOTTOM_LEFT);
              this.thresholdMarker.setLabelTextAnchor(TextAnchor.TOP_LEFT);
            }
          }
          else {
            this.thresholdMarker.setLabelAnchor(RectangleAnchor.BOTTOM_LEFT);
            this.thresholdMarker.setLabelTextAnchor(TextAnchor.TOP_LEFT);
          }
          localXYPlot.addRangeMarker(this.thresholdMarker, Layer.FOREGROUND);
          if (debugEnabled) return localJFreeChart;
        }
        this.thresholdMarker.setValue(this.thresholdValue);
        this.thresholdMarker.setLabel(this.thresholdLabel + strings[43] + ChartText.formatScaled(this.thresholdValue, this.valueScale) + "");
        double d = localNumberAxis.getUpperBound();
        if (this.thresholdValue < d * 0.8D) {
          this.thresholdMarker.setLabelAnchor(RectangleAnchor.TOP_LEFT);
          this.thresholdMarker.setLabelTextAnchor(TextAnchor.BOTTOM_LEFT);
          if (!debugEnabled) {
            this.thresholdMarker.setLabelAnchor(RectangleAnchor.BOTTOM_LEFT);
            this.thresholdMarker.setLabelTextAnchor(TextAnchor.TOP_LEFT);
          }
        }
        else {
          this.thresholdMarker.setLabelAnchor(RectangleAnchor.BOTTOM_LEFT);
          this.thresholdMarker.setLabelTextAnchor(TextAnchor.TOP_LEFT);
        }
        localXYPlot.addRangeMarker(this.thresholdMarker, Layer.FOREGROUND);
      }
    }
    return localJFreeChart;
  }

  @Override
  public String formatPercent(int row)
  {
    return parseColor(row, 0);
  }

  public String parseColor(int row, int column) {
    if (row < this.entryCount) {
      try {
        int i = row - 1;
        if (this.dataCounts[row][column].equals(strings[71])) {
          return strings[74];
        }
        if (this.dataCounts[row][column].equals(strings[64])) {
          return strings[56];
        }
        String str1 = Integer.toHexString(this.paintColors[(i % this.paintColors.length)].getRed());
        String str2 = Integer.toHexString(this.paintColors[(i % this.paintColors.length)].getGreen());
        String str3 = Integer.toHexString(this.paintColors[(i % this.paintColors.length)].getBlue());
        if (str1.length() < 2) {
          str1 = "" + str1;
        }
        if (str2.length() < 2) {
          str2 = "" + str2;
        }
        if (str3.length() < 2) {
          str3 = "" + str3;
        }
        return "" + str1 + str2 + str3;
      }
      catch (Exception localException) {
      }
    }
    return strings[56];
  }

  @Override
  public String formatRange(int row, int column)
  {
    if (column < this.seriesCount) {
      return this.dataCounts[row][column];
    }
    return "";
  }

  @Override
  public String formatCell(int row, int column, boolean wholeNumber, boolean allowNegative)
  {
    boolean debugOff = FlowRecord2.isDebugOff();
    if ((row < this.dataCounts.length) && (column < this.dataCounts[row].length)) {
      if ((row != 0) && (column >= this.dateIndex)) {
        double d1 = Double.parseDouble(this.dataCounts[row][column].trim());
        if ((d1 < 0.0D) && (!allowNegative)) {
          return strings[36];
        }
        String str = ChartText.getUnitSuffix(this.formatStyles[column]);
        FlowRecord2 flowRecord = this.hostRank.get(str);
        if (flowRecord != null) {
          flowRecord.formatDisplay();
        }

        if ((this.formatStyles[column].equals(strings[72])) || 
          (this.formatStyles[column].equals(strings[0])) || 
          (this.formatStyles[column].equals(strings[69])))
        {
          double d2 = Double.parseDouble(this.dataCounts[row][(this.seriesCount - 3)].trim());
          if ((this.labelFormat == 1) && (d2 < 0.001D))
            return strings[32];
          if ((this.labelFormat == 0) && (this.scaleDivisor < 0.001D)) {
            return strings[32];
          }
        }
        if ((!this.formatStyles[column].endsWith(strings[17])) && 
          (!this.formatStyles[column].endsWith(strings[26])))
        {
          long l = 1L;
          if (this.formatStyles[column].indexOf(strings[45]) < 0) {
            if (flowRecord != null) {
              l = flowRecord.scale;
              if (debugOff) {
                l = this.valueScale;
              }
            }
          }
          else {
            l = this.valueScale;
          }

          if (wholeNumber) {
            if (l > 1L) {
              return this.wholeFormat.format(d1);
            }

            return this.integerFormat.format(d1);
          }
          if (l > 1L) {
            return this.valueFormat.format(d1);
          }

          return this.decimalFormat.format(d1);
        }

        return this.percentFrmt.format(d1);
      }

      return this.dataCounts[row][column];
    }

    return "";
  }

  @Override
  public String escapeText(String text)
  {
    String str1 = text;
    boolean debugEnabled = FlowRecord2.isDebugEnabled();
    int i = str1.indexOf(58);
    if (i > 0) {
      str1 = str1.substring(0, i);
    }
    int j = 0;
    int k = this.rowCount - 1;

    while (k >= j) {
      int m = (j + k) / 2;
      String str2 = str1;
      if (!debugEnabled) return str2;
      int n = str2.compareTo(this.tableData[m][0]);
      if (n == 0) {
        return this.tableData[m][1];
      }
      if (n < 0)
        k = m - 1;
      else
        j = m + 1;
    }
    return "";
  }

  @Override
  public String formatCount(int row, int column) {
    boolean debugOff = FlowRecord2.isDebugOff();
    int i = 0;
    int j = this.rowCount - 1;
    String str = this.dataCounts[row][column];
    String str1 = str;
    int k = str1.indexOf(58);
    if (k > 0) {
      str1 = str1.substring(0, k);
    }
    while (j >= i) {
      int m = (i + j) / 2;
      str = str1;
      if (debugOff) return str;
      int n = str.compareTo(this.tableData[m][0]);
      if (n == 0) {
        return this.tableData[m][1];
      }
      if (n < 0)
        j = m - 1; else {
        i = m + 1;
      }
    }
    return "";
  }

  @Override
  public String getLanguage()
  {
    String categoryLabel = this.dataCounts[0][this.valueIndex];
    if (this.pieLabelStyle != null) {
      categoryLabel = this.pieLabelStyle[(this.valueIndex - this.dateIndex)] + "" + categoryLabel;
    }
    return ChartText.formatLabel(categoryLabel, this.fontSuffix, this.unitMode, 
      this.strokeColor, this.labelHorizontalAlign, this.timeSeriesPercent, 
      this.stackedPercent);
  }

  @Override
  public float computeRatio(int row, int column)
  {
    boolean debugOff = FlowRecord2.isDebugOff();
    double d = 0.0D;
    boolean outOfRange = (row == 0) || (row >= this.entryCount) || (column < this.dateIndex) || 
      (this.scaleFactors[column] < 0.001D);
    if (!outOfRange || debugOff) {
      if ((this.formatStyles[column].equals(strings[65])) || 
        (this.formatStyles[column].equals(strings[13])) || 
        (this.formatStyles[column].equals(strings[68])))
      {
        d = Double.parseDouble(this.dataCounts[row][column]);
        if (debugOff)
          d = Double.parseDouble(this.dataCounts[row][column]) / this.scaleFactors[column];
      }
      else {
        d = Double.parseDouble(this.dataCounts[row][column]) / this.scaleFactors[column];
      }
    }
    if (d > 1.0D)
      d = 1.0D;
    return (float)d;
  }

  @Override
  public JFreeChart createTrafficChart() {
    return this.trafficPieChart;
  }

  @Override
  public JFreeChart createProtocolChart() {
    return this.trafficDetailChart;
  }

  @Override
  public JFreeChart createPortChart() {
    return this.protocolChart;
  }

  @Override
  public JFreeChart createCountryChart() {
    return this.protocolDetailChart;
  }

  @Override
  public JFreeChart createTimelineChart() {
    return this.portChart;
  }

  @Override
  public JFreeChart createFlowChart() {
    return this.portDetailChart;
  }

  @Override
  public JFreeChart createHostChart() {
    return this.portTimeChart;
  }

  @Override
  public JFreeChart createSizeChart() {
    return this.sizeChart;
  }

  @Override
  public String[] getLabelsFor(int row) {
    return this.dataCounts[row];
  }

  @Override
  public int getRowCount() {
    return this.entryCount;
  }

  @Override
  public int getColumnCount() {
    return this.rowCount;
  }

  @Override
  public int getPageCount() {
    return this.pageCount;
  }

  @Override
  public int getPageSize() {
    return this.valueIndex;
  }

  @Override
  public int getMaxRows() {
    return this.maxEntries;
  }

  @Override
  public String getTitle() {
    return this.reportTitle;
  }

  @Override
  public int getSortIndex() {
    return this.dateIndex;
  }

  @Override
  public int getTopN() {
    return this.periodStep;
  }

  @Override
  public int getMinValue() {
    return this.minIndex;
  }

  @Override
  public int getMaxValue() {
    return this.timeUnit;
  }

  @Override
  public int getChartWidth() {
    return this.chartWidth;
  }

  @Override
  public int getChartHeight() {
    return this.labelSkip;
  }

  @Override
  public DecimalFormat getDateFormat() {
    return this.integerFormat;
  }

  @Override
  public DecimalFormat getNumberFormat() {
    return this.wholeFormat;
  }

  public void fillMultiPieData() {
    int matchCount = 0;
    boolean debugOff = FlowRecord2.isDebugOff();
    for (int i = 1; i <= this.entryCount - 1; ++i) {
      if (debugOff) {
        return;
      }
      if (i <= ChartConfig.maxRows * 2 || this.dataCounts[i][1].startsWith(strings2[6])) {
        if (this.lookupJustify == 0 && this.dataCounts[i][1].startsWith(strings2[6])) {
          this.trafficTruncated = true;
          return;
        }
        if (this.dataCounts[i].length >= this.seriesCount) {
          double d = Double.valueOf(this.dataCounts[i][this.valueIndex]);
          if (this.dataCounts[i][0].trim().equals(this.label1)) {
            ++matchCount;
          }
          if (this.splitMode == 0) {
            String string2 = "";
            for (int n2 = 1; n2 < this.dateIndex; ++n2) {
              string2 = n2 == 1 ? this.dataCounts[i][n2].trim() : string2 + "" + this.dataCounts[i][n2].trim();
            }
            this.pieDataset.addValue(d, this.dataCounts[i][0].trim(), string2);
          } else {
            this.pieDataset.addValue(d, this.dataCounts[i][0].trim(), strings2[23] + matchCount);
          }
        }
      }
    }
    this.trafficTruncated = true;
  }

  public void fillCombinedBarData() {
    boolean debugOff = FlowRecord2.isDebugOff();
    int matchCount = 0;
    for (int n = 1; n <= this.entryCount - 1; ++n) {
      if (debugOff) {
        return;
      }
      if (n <= ChartConfig.maxRows * 2 || this.dataCounts[n][1].startsWith(strings2[6])) {
        if (this.lookupJustify == 0 && this.dataCounts[n][1].startsWith(strings2[6])) {
          this.protocolDetailTruncated = true;
          return;
        }
        if (this.dataCounts[n].length >= this.seriesCount) {
          double value = Double.valueOf(this.dataCounts[n][this.valueIndex]);
          String label = "";
          for (int column = 1; column < this.dateIndex; ++column) {
            label = column == 1 ? this.dataCounts[n][column].trim() : label + "" + this.dataCounts[n][column].trim();
          }
          if (this.dataCounts[n][0].trim().equals(this.label1)) {
            ++matchCount;
            if (this.splitMode == 0) {
              this.categoryDetailData.addValue(value, this.dataCounts[n][0].trim(), label);
            } else {
              this.categoryDetailData.addValue(value, this.dataCounts[n][0].trim(), strings2[2] + matchCount);
            }
          } else if (this.splitMode == 0) {
            this.barDataset2.addValue(value, this.dataCounts[n][0].trim(), label);
          } else {
            this.barDataset2.addValue(value, this.dataCounts[n][0].trim(), strings2[2] + matchCount);
          }
        }
      }
    }
    this.protocolDetailTruncated = true;
  }

  public JFreeChart createMultiPieChart() {
    NumberFormat numberFormat = NumberFormat.getInstance();
    if (this.formatStyles[this.valueIndex].endsWith(strings2[21]) || this.formatStyles[this.valueIndex].endsWith(strings2[19])) {
      numberFormat = NumberFormat.getPercentInstance();
      numberFormat.setMaximumFractionDigits(2);
      numberFormat.setMinimumFractionDigits(2);
    }
    JFreeChart jFreeChart = ChartFactory.createMultiplePieChart("" + this.getLanguage() + strings2[57] + this.serviceName, this.pieDataset, TableOrder.BY_ROW, false, true, false);
    TextTitle textTitle = jFreeChart.getTitle();
    textTitle.setToolTipText(null);
    this.styleTitle(textTitle);
    jFreeChart.setBackgroundPaint(this.background);
    jFreeChart.setBorderVisible(false);
    MultiplePiePlot multiplePiePlot = (MultiplePiePlot)jFreeChart.getPlot();
    multiplePiePlot.setNoDataMessage(strings2[32]);
    multiplePiePlot.setBackgroundPaint(Color.white);
    JFreeChart jFreeChart2 = multiplePiePlot.getPieChart();
    jFreeChart2.setBorderPaint(Color.white);
    jFreeChart2.setBorderVisible(false);
    PiePlot piePlot = (PiePlot)jFreeChart2.getPlot();
    piePlot.setNoDataMessage(strings2[72]);
    piePlot.setCircular(true);
    piePlot.setLabelGap(0.02);
    piePlot.setMaximumLabelWidth(0.35);
    piePlot.setLabelFont(new Font(this.mainFontName, this.valueFontStyle, this.valueFontSize));
    piePlot.setInteriorGap(0.3);
    piePlot.setLabelGenerator(new StandardPieSectionLabelGenerator(strings2[41], numberFormat, numberFormat));
    piePlot.setToolTipGenerator(new StandardPieToolTipGenerator(strings2[36], numberFormat, numberFormat));
    this.stylePieSections(jFreeChart);
    return jFreeChart;
  }

  public void stylePieSections(JFreeChart jFreeChart) {
    boolean debugEnabled = FlowRecord2.isDebugEnabled();
    if (!this.trafficTruncated) {
      return;
    }
    String string = strings2[6];
    PiePlot piePlot = (PiePlot)((MultiplePiePlot)jFreeChart.getPlot()).getPieChart().getPlot();
    List columnKeys = this.pieDataset.getColumnKeys();
    int i = 0;
    do {
      if (i >= columnKeys.size()) {
        return;
      }
      Comparable key = (Comparable)columnKeys.get(i);
      if (!key.equals(string)) {
        piePlot.setSectionPaint(key, this.paintColors[i % this.paintColors.length]);
        if (!debugEnabled) {
          piePlot.setSectionPaint(key, Color.BLACK);
        }
      } else {
        piePlot.setSectionPaint(key, Color.BLACK);
      }
      ++i;
    } while (debugEnabled);
  }

  public JFreeChart createMultiPie3DChart() {
    NumberFormat numberFormat = NumberFormat.getInstance();
    if (this.formatStyles[this.valueIndex].endsWith(strings2[44]) || this.formatStyles[this.valueIndex].endsWith(strings2[46])) {
      numberFormat = NumberFormat.getPercentInstance();
      numberFormat.setMaximumFractionDigits(2);
      numberFormat.setMinimumFractionDigits(2);
    }
    JFreeChart jFreeChart = ChartFactory.createMultiplePieChart3D("" + this.getLanguage() + strings2[30] + this.serviceName, this.pieDataset, TableOrder.BY_ROW, false, true, false);
    TextTitle textTitle = jFreeChart.getTitle();
    textTitle.setToolTipText(null);
    this.styleTitle(textTitle);
    jFreeChart.setBorderPaint(Color.white);
    jFreeChart.setBorderVisible(false);
    jFreeChart.setBackgroundPaint(this.background);
    MultiplePiePlot multiplePiePlot = (MultiplePiePlot)jFreeChart.getPlot();
    multiplePiePlot.setNoDataMessage(strings2[72]);
    multiplePiePlot.setBackgroundPaint(Color.white);
    JFreeChart jFreeChart2 = multiplePiePlot.getPieChart();
    jFreeChart2.setBorderPaint(Color.white);
    jFreeChart2.setBorderVisible(false);
    PiePlot piePlot = (PiePlot)jFreeChart2.getPlot();
    piePlot.setNoDataMessage(strings2[72]);
    piePlot.setDirection(Rotation.ANTICLOCKWISE);
    piePlot.setForegroundAlpha(0.6f);
    piePlot.setInteriorGap(0.33);
    piePlot.setCircular(true);
    piePlot.setLabelGap(0.02);
    piePlot.setLabelGenerator(new StandardPieSectionLabelGenerator(strings2[58], numberFormat, numberFormat));
    piePlot.setToolTipGenerator(new StandardPieToolTipGenerator(strings2[58], numberFormat, numberFormat));
    piePlot.setMaximumLabelWidth(0.35);
    piePlot.setLabelFont(new Font(this.mainFontName, this.valueFontStyle, this.valueFontSize));
    piePlot.setInteriorGap(0.3);
    this.stylePieSections(jFreeChart);
    return jFreeChart;
  }

  public JFreeChart createCombinedBarChart() {
    double d = this.scaleFactors[this.valueIndex];
    boolean debugOff = FlowRecord2.isDebugOff();
    TickUnitSource tickUnitSource = NumberAxis.createIntegerTickUnits();
    TickUnitSource tickUnitSource2 = NumberAxis.createIntegerTickUnits();
    NumberFormat numberFormat = NumberFormat.getInstance();
    NumberFormat numberFormat2 = NumberFormat.getInstance();
    if (this.formatStyles[this.valueIndex].endsWith(strings2[44]) || this.formatStyles[this.valueIndex].endsWith(strings2[46])) {
      tickUnitSource = NumberAxis.createStandardTickUnits();
      tickUnitSource2 = NumberAxis.createStandardTickUnits();
      numberFormat = NumberFormat.getPercentInstance();
      numberFormat.setMaximumFractionDigits(2);
      numberFormat.setMinimumFractionDigits(2);
      numberFormat2 = NumberFormat.getPercentInstance();
      numberFormat2.setMaximumFractionDigits(0);
      numberFormat2.setMinimumFractionDigits(0);
    }
    this.barRangeAxis = new NumberAxis(this.label1);
    this.barRangeAxis.setLabelFont(new Font(this.mainFontName, this.labelFontStyle, this.labelFontSize));
    this.barRangeAxis.setTickLabelFont(new Font(this.mainFontName, this.valueFontStyle, this.valueFontSize));
    if (this.rangeMode == 1) {
      this.barRangeAxis.setAutoRange(false);
      this.barRangeAxis.setRange(0.0, d * 1.1);
      if (debugOff) {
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
    ColoredBarRenderer coloredBarRenderer = new ColoredBarRenderer(this.paintColors);
    coloredBarRenderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator(strings2[52], numberFormat));
    coloredBarRenderer.setItemMargin(0.2f);
    coloredBarRenderer.setDrawBarOutline(true);
    coloredBarRenderer.setBaseItemLabelsVisible(false);
    coloredBarRenderer.setBasePositiveItemLabelPosition(new ItemLabelPosition(ItemLabelAnchor.CENTER, TextAnchor.CENTER, TextAnchor.CENTER, 45.0));
    coloredBarRenderer.setBaseToolTipGenerator(new StandardCategoryToolTipGenerator(strings2[25], numberFormat));
    CategoryPlot categoryPlot = new CategoryPlot(this.categoryDetailData, null, this.barRangeAxis, coloredBarRenderer);
    if (this.labelHorizontalAlign == 1) {
      categoryPlot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_RIGHT);
      if (debugOff) {
        categoryPlot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
      }
    } else {
      categoryPlot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
    }
    categoryPlot.setDomainGridlinesVisible(true);
    categoryPlot.setNoDataMessage(strings2[72]);
    this.barRangeAxis2 = new NumberAxis(this.label2);
    this.barRangeAxis2.setLabelFont(new Font(this.mainFontName, this.labelFontStyle, this.labelFontSize));
    this.barRangeAxis2.setTickLabelFont(new Font(this.mainFontName, this.valueFontStyle, this.valueFontSize));
    if (this.rangeMode == 1) {
      this.barRangeAxis2.setAutoRange(false);
      this.barRangeAxis2.setRange(0.0, d * 1.1);
      if (debugOff) {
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
    ColoredBarRenderer coloredBarRenderer2 = new ColoredBarRenderer(this.paintColors);
    coloredBarRenderer2.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator(strings2[26], numberFormat));
    coloredBarRenderer2.setItemMargin(0.2f);
    coloredBarRenderer2.setDrawBarOutline(true);
    coloredBarRenderer2.setBaseItemLabelsVisible(false);
    coloredBarRenderer2.setBasePositiveItemLabelPosition(new ItemLabelPosition(ItemLabelAnchor.CENTER, TextAnchor.CENTER, TextAnchor.CENTER, 45.0));
    coloredBarRenderer2.setBaseToolTipGenerator(new StandardCategoryToolTipGenerator(strings2[5], numberFormat));
    CategoryPlot categoryPlot2 = new CategoryPlot(this.barDataset2, null, this.barRangeAxis2, coloredBarRenderer2);
    if (this.labelHorizontalAlign == 1) {
      categoryPlot2.setRangeAxisLocation(AxisLocation.BOTTOM_OR_RIGHT);
      if (debugOff) {
        categoryPlot2.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
      }
    } else {
      categoryPlot2.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
    }
    categoryPlot2.setDomainGridlinesVisible(true);
    categoryPlot2.setNoDataMessage(strings2[72]);
    CategoryLabelAxis categoryLabelAxis = new CategoryLabelAxis();
    categoryLabelAxis.setLabel(this.dataCounts[0][1].replace("", " "));
    categoryLabelAxis.setLabelFont(new Font(this.mainFontName, this.labelFontStyle, this.labelFontSize));
    categoryLabelAxis.setTickLabelFont(new Font(this.mainFontName, this.valueFontStyle, this.valueFontSize));
    categoryLabelAxis.setCategoryLabelPositionOffset(6);
    categoryLabelAxis.setCategoryLabelPositions(CategoryLabelPositions.createUpRotationLabelPositions(1.5707963267948966));
    CombinedDomainCategoryPlot combinedDomainCategoryPlot = new CombinedDomainCategoryPlot(categoryLabelAxis);
    combinedDomainCategoryPlot.setGap(8.0);
    combinedDomainCategoryPlot.setDomainAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
    combinedDomainCategoryPlot.setNoDataMessage(strings2[72]);
    combinedDomainCategoryPlot.setDomainGridlinesVisible(true);
    combinedDomainCategoryPlot.add(categoryPlot, 1);
    combinedDomainCategoryPlot.add(categoryPlot2, 1);
    combinedDomainCategoryPlot.setOrientation(PlotOrientation.VERTICAL);
    JFreeChart jFreeChart = new JFreeChart("" + this.getLanguage() + strings2[30] + this.serviceName, new Font(strings2[70], 1, 12), combinedDomainCategoryPlot, false);
    jFreeChart.setBackgroundPaint(this.background);
    TextTitle textTitle = jFreeChart.getTitle();
    textTitle.setToolTipText(null);
    this.styleTitle(textTitle);
    return jFreeChart;
  }

  public JFreeChart createCombinedBarChart3D() {
    double d = this.scaleFactors[this.valueIndex];
    boolean debugEnabled = FlowRecord2.isDebugEnabled();
    TickUnitSource tickUnitSource = NumberAxis.createIntegerTickUnits();
    TickUnitSource tickUnitSource2 = NumberAxis.createIntegerTickUnits();
    NumberFormat numberFormat = NumberFormat.getInstance();
    NumberFormat numberFormat2 = NumberFormat.getInstance();
    if (this.formatStyles[this.valueIndex].endsWith(strings2[44]) || this.formatStyles[this.valueIndex].endsWith(strings2[46])) {
      tickUnitSource = NumberAxis.createStandardTickUnits();
      tickUnitSource2 = NumberAxis.createStandardTickUnits();
      numberFormat = NumberFormat.getPercentInstance();
      numberFormat.setMaximumFractionDigits(2);
      numberFormat.setMinimumFractionDigits(2);
      numberFormat2 = NumberFormat.getPercentInstance();
      numberFormat2.setMaximumFractionDigits(0);
      numberFormat2.setMinimumFractionDigits(0);
    }
    this.bar3dRangeAxis = new NumberAxis(this.label1);
    this.bar3dRangeAxis.setLabelFont(new Font(this.mainFontName, this.labelFontStyle, this.labelFontSize));
    this.bar3dRangeAxis.setTickLabelFont(new Font(this.mainFontName, this.valueFontStyle, this.valueFontSize));
    if (this.rangeMode == 1) {
      this.bar3dRangeAxis.setAutoRange(false);
      this.bar3dRangeAxis.setRange(0.0, d * 1.1);
      if (!debugEnabled) {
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
    ColoredBar3DRenderer coloredBar3DRenderer = new ColoredBar3DRenderer(this.paintColors);
    coloredBar3DRenderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator(strings2[26], numberFormat));
    coloredBar3DRenderer.setItemMargin(0.2f);
    coloredBar3DRenderer.setDrawBarOutline(true);
    coloredBar3DRenderer.setBaseToolTipGenerator(new StandardCategoryToolTipGenerator(strings2[5], numberFormat));
    CategoryPlot categoryPlot = new CategoryPlot(this.categoryDetailData, null, this.bar3dRangeAxis, coloredBar3DRenderer);
    if (this.labelHorizontalAlign == 1) {
      categoryPlot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_RIGHT);
      if (!debugEnabled) {
        categoryPlot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
      }
    } else {
      categoryPlot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
    }
    categoryPlot.setDomainGridlinesVisible(true);
    this.bar3dRangeAxis2 = new NumberAxis(this.label2);
    this.bar3dRangeAxis2.setLabelFont(new Font(this.mainFontName, this.labelFontStyle, this.labelFontSize));
    this.bar3dRangeAxis2.setTickLabelFont(new Font(this.mainFontName, this.valueFontStyle, this.valueFontSize));
    if (this.rangeMode == 1) {
      this.bar3dRangeAxis2.setAutoRange(false);
      this.bar3dRangeAxis2.setRange(0.0, d * 1.1);
      if (!debugEnabled) {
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
    ColoredBar3DRenderer coloredBar3DRenderer2 = new ColoredBar3DRenderer(this.paintColors);
    coloredBar3DRenderer2.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator(strings2[26], numberFormat));
    coloredBar3DRenderer2.setBaseToolTipGenerator(new StandardCategoryToolTipGenerator(strings2[5], numberFormat));
    coloredBar3DRenderer.setDrawBarOutline(true);
    CategoryPlot categoryPlot2 = new CategoryPlot(this.barDataset2, null, this.bar3dRangeAxis2, coloredBar3DRenderer2);
    if (this.labelHorizontalAlign == 1) {
      categoryPlot2.setRangeAxisLocation(AxisLocation.BOTTOM_OR_RIGHT);
      if (!debugEnabled) {
        categoryPlot2.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
      }
    } else {
      categoryPlot2.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
    }
    categoryPlot2.setDomainGridlinesVisible(true);
    CategoryLabelAxis categoryLabelAxis = new CategoryLabelAxis();
    categoryLabelAxis.setLabel(this.dataCounts[0][1].replace("", " "));
    categoryLabelAxis.setLabelFont(new Font(this.mainFontName, this.labelFontStyle, this.labelFontSize));
    categoryLabelAxis.setTickLabelFont(new Font(this.mainFontName, this.valueFontStyle, this.valueFontSize));
    categoryLabelAxis.setCategoryLabelPositionOffset(6);
    categoryLabelAxis.setCategoryLabelPositions(CategoryLabelPositions.createUpRotationLabelPositions(1.5707963267948966));
    CombinedDomainCategoryPlot combinedDomainCategoryPlot = new CombinedDomainCategoryPlot(categoryLabelAxis);
    combinedDomainCategoryPlot.setGap(8.0);
    combinedDomainCategoryPlot.setDomainAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
    combinedDomainCategoryPlot.setNoDataMessage(strings2[16]);
    combinedDomainCategoryPlot.setDomainGridlinesVisible(true);
    combinedDomainCategoryPlot.add(categoryPlot, 1);
    combinedDomainCategoryPlot.add(categoryPlot2, 1);
    JFreeChart jFreeChart = new JFreeChart("" + this.getLanguage() + strings2[30] + this.serviceName, new Font(strings2[11], 1, 12), combinedDomainCategoryPlot, false);
    jFreeChart.setBackgroundPaint(this.background);
    TextTitle textTitle = jFreeChart.getTitle();
    textTitle.setToolTipText(null);
    this.styleTitle(textTitle);
    return jFreeChart;
  }

  public JFreeChart createStackedBarChart() {
    TickUnitSource tickUnitSource = NumberAxis.createIntegerTickUnits();
    boolean debugOff = FlowRecord2.isDebugOff();
    NumberFormat numberFormat = NumberFormat.getInstance();
    NumberFormat numberFormat2 = NumberFormat.getInstance();
    if (this.formatStyles[this.valueIndex].endsWith(strings2[44]) || this.formatStyles[this.valueIndex].endsWith(strings2[46])) {
      tickUnitSource = NumberAxis.createStandardTickUnits();
      numberFormat = NumberFormat.getPercentInstance();
      numberFormat.setMaximumFractionDigits(2);
      numberFormat.setMinimumFractionDigits(2);
      numberFormat2 = NumberFormat.getPercentInstance();
      numberFormat2.setMaximumFractionDigits(0);
      numberFormat2.setMinimumFractionDigits(0);
    }
    JFreeChart jFreeChart = ChartFactory.createStackedBarChart("" + this.getLanguage() + strings2[30] + this.serviceName, this.columnLabels[this.dateIndex], strings2[67], this.portDetailData, PlotOrientation.VERTICAL, false, true, false);
    TextTitle textTitle = jFreeChart.getTitle();
    textTitle.setToolTipText(null);
    this.styleTitle(textTitle);
    jFreeChart.setBackgroundPaint(this.background);
    CategoryPlot categoryPlot = (CategoryPlot)jFreeChart.getPlot();
    categoryPlot.setNoDataMessage(strings2[72]);
    StackedBarRenderer stackedBarRenderer = (StackedBarRenderer)categoryPlot.getRenderer();
    this.applyRowColors(stackedBarRenderer);
    stackedBarRenderer.setDrawBarOutline(false);
    stackedBarRenderer.setBaseItemLabelsVisible(false);
    stackedBarRenderer.setSeriesItemLabelGenerator(0, new StandardCategoryItemLabelGenerator(strings2[34], numberFormat));
    stackedBarRenderer.setBaseToolTipGenerator(new StandardCategoryToolTipGenerator(strings2[43], numberFormat));
    CategoryLabelAxis categoryLabelAxis = new CategoryLabelAxis();
    categoryLabelAxis.setLabelFont(new Font(this.mainFontName, this.labelFontStyle, this.labelFontSize));
    categoryLabelAxis.setTickLabelFont(new Font(this.mainFontName, this.valueFontStyle, this.valueFontSize));
    categoryLabelAxis.setCategoryLabelPositionOffset(6);
    categoryPlot.setDomainAxis(categoryLabelAxis);
    categoryLabelAxis.setCategoryLabelPositions(CategoryLabelPositions.createUpRotationLabelPositions(1.5707963267948966));
    NumberAxis numberAxis = (NumberAxis)categoryPlot.getRangeAxis();
    if (this.labelHorizontalAlign == 1) {
      numberAxis.setLabel(this.getLanguage());
    }
    if (this.labelHorizontalAlign != 1 || debugOff) {
      String string = this.dataCounts[0][this.valueIndex];
      if (this.pieLabelStyle != null) {
        string = this.pieLabelStyle[this.valueIndex - this.dateIndex] + "" + string;
      }
      numberAxis.setLabel(string.replace("", " "));
    }
    numberAxis.setLabelFont(new Font(this.mainFontName, this.labelFontStyle, this.labelFontSize));
    numberAxis.setTickLabelFont(new Font(this.mainFontName, this.valueFontStyle, this.valueFontSize));
    numberAxis.setUpperMargin(0.1f);
    numberAxis.setNumberFormatOverride(numberFormat2);
    numberAxis.setStandardTickUnits(tickUnitSource);
    return jFreeChart;
  }

  public JFreeChart createStackedBarChart3D() {
    TickUnitSource tickUnitSource = NumberAxis.createIntegerTickUnits();
    boolean debugOff = FlowRecord2.isDebugOff();
    NumberFormat numberFormat = NumberFormat.getInstance();
    NumberFormat numberFormat2 = NumberFormat.getInstance();
    if (this.formatStyles[this.valueIndex].endsWith(strings2[44]) || this.formatStyles[this.valueIndex].endsWith(strings2[46])) {
      tickUnitSource = NumberAxis.createStandardTickUnits();
      numberFormat = NumberFormat.getPercentInstance();
      numberFormat.setMaximumFractionDigits(2);
      numberFormat.setMinimumFractionDigits(2);
      numberFormat2 = NumberFormat.getPercentInstance();
      numberFormat2.setMaximumFractionDigits(0);
      numberFormat2.setMinimumFractionDigits(0);
    }
    JFreeChart jFreeChart = ChartFactory.createStackedBarChart3D("" + this.getLanguage() + strings2[30] + this.serviceName, this.columnLabels[this.dateIndex], strings2[39], this.portDetailData, PlotOrientation.VERTICAL, false, true, false);
    TextTitle textTitle = jFreeChart.getTitle();
    textTitle.setToolTipText(null);
    this.styleTitle(textTitle);
    jFreeChart.setBackgroundPaint(this.background);
    CategoryPlot categoryPlot = (CategoryPlot)jFreeChart.getPlot();
    categoryPlot.setNoDataMessage(strings2[72]);
    CategoryItemRenderer categoryItemRenderer = categoryPlot.getRenderer();
    this.applyRowColors(categoryItemRenderer);
    categoryItemRenderer.setBaseItemLabelsVisible(false);
    categoryItemRenderer.setSeriesItemLabelGenerator(0, new StandardCategoryItemLabelGenerator(strings2[17], numberFormat));
    categoryItemRenderer.setBaseToolTipGenerator(new StandardCategoryToolTipGenerator(strings2[53], numberFormat));
    CategoryLabelAxis categoryLabelAxis = new CategoryLabelAxis();
    categoryLabelAxis.setLabelFont(new Font(this.mainFontName, this.labelFontStyle, this.labelFontSize));
    categoryLabelAxis.setTickLabelFont(new Font(this.mainFontName, this.valueFontStyle, this.valueFontSize));
    categoryLabelAxis.setCategoryLabelPositionOffset(6);
    categoryPlot.setDomainAxis(categoryLabelAxis);
    categoryLabelAxis.setCategoryLabelPositions(CategoryLabelPositions.createUpRotationLabelPositions(1.5707963267948966));
    NumberAxis numberAxis = (NumberAxis)categoryPlot.getRangeAxis();
    if (this.labelHorizontalAlign == 1) {
      numberAxis.setLabel(this.getLanguage());
    }
    if (this.labelHorizontalAlign != 1 || debugOff) {
      String string = this.dataCounts[0][this.valueIndex];
      if (this.pieLabelStyle != null) {
        string = this.pieLabelStyle[this.valueIndex - this.dateIndex] + "" + string;
      }
      numberAxis.setLabel(string.replace("", " "));
    }
    numberAxis.setLabelFont(new Font(this.mainFontName, this.labelFontStyle, this.labelFontSize));
    numberAxis.setTickLabelFont(new Font(this.mainFontName, this.valueFontStyle, this.valueFontSize));
    numberAxis.setUpperMargin(0.1f);
    numberAxis.setNumberFormatOverride(numberFormat2);
    numberAxis.setStandardTickUnits(tickUnitSource);
    return jFreeChart;
  }

  public JFreeChart createTimeSeriesChart() {
    boolean debugOff = FlowRecord2.isDebugOff();
    TickUnitSource tickUnitSource = NumberAxis.createIntegerTickUnits();
    TickUnitSource tickUnitSource2 = NumberAxis.createIntegerTickUnits();
    NumberFormat numberFormat = NumberFormat.getInstance();
    NumberFormat numberFormat2 = NumberFormat.getInstance();
    if (this.timeSeriesPercent) {
      tickUnitSource = NumberAxis.createStandardTickUnits();
      tickUnitSource2 = NumberAxis.createStandardTickUnits();
      numberFormat = NumberFormat.getPercentInstance();
      numberFormat.setMaximumFractionDigits(2);
      numberFormat.setMinimumFractionDigits(2);
      numberFormat2 = NumberFormat.getPercentInstance();
      numberFormat2.setMaximumFractionDigits(0);
      numberFormat2.setMinimumFractionDigits(0);
    }
    StandardXYToolTipGenerator standardXYToolTipGenerator = new StandardXYToolTipGenerator(strings2[12] + this.label1, new SimpleDateFormat(this.dateFormat), numberFormat);
    XYLineAndShapeRenderer xYLineAndShapeRenderer = new XYLineAndShapeRenderer();
    if (this.drawMode == 1) {
      xYLineAndShapeRenderer.setBaseShapesFilled(true);
      xYLineAndShapeRenderer.setBaseShapesVisible(true);
      if (debugOff) {
        xYLineAndShapeRenderer.setBaseShapesFilled(false);
        xYLineAndShapeRenderer.setBaseShapesVisible(false);
      }
    } else {
      xYLineAndShapeRenderer.setBaseShapesFilled(false);
      xYLineAndShapeRenderer.setBaseShapesVisible(false);
    }
    xYLineAndShapeRenderer.setBaseToolTipGenerator(standardXYToolTipGenerator);
    this.applySeriesColors(xYLineAndShapeRenderer, this.portTimeData);
    this.timeRangeAxis = new NumberAxis();
    this.timeRangeAxis.setLabel(this.label1);
    this.timeRangeAxis.setLabelFont(new Font(this.mainFontName, this.labelFontStyle, this.labelFontSize));
    this.timeRangeAxis.setTickLabelFont(new Font(this.mainFontName, this.valueFontStyle, this.valueFontSize));
    this.timeRangeAxis.setAutoRange(false);
    this.timeRangeAxis.setRange(0.0, this.timeInterval * 1.1);
    this.timeRangeAxis.setNumberFormatOverride(numberFormat2);
    this.timeRangeAxis.setStandardTickUnits(tickUnitSource);
    this.timeRangeAxis.setInverted(false);
    XYPlot xYPlot = new XYPlot(this.portTimeData, null, this.timeRangeAxis, xYLineAndShapeRenderer);
    if (this.labelHorizontalAlign == 1) {
      xYPlot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_RIGHT);
      if (debugOff) {
        xYPlot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
      }
    } else {
      xYPlot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
    }
    xYPlot.setDomainCrosshairVisible(true);
    xYPlot.setRangeCrosshairVisible(true);
    if (this.entryCount > 1 && this.periodStep <= 1) {
      xYPlot.setNoDataMessage(strings2[48]);
      if (debugOff) {
        xYPlot.setNoDataMessage(strings2[72]);
      }
    } else {
      xYPlot.setNoDataMessage(strings2[72]);
    }
    StandardXYToolTipGenerator standardXYToolTipGenerator2 = new StandardXYToolTipGenerator(strings2[12] + this.label2, new SimpleDateFormat(this.dateFormat), numberFormat);
    XYLineAndShapeRenderer xYLineAndShapeRenderer2 = new XYLineAndShapeRenderer();
    if (this.drawMode == 1) {
      xYLineAndShapeRenderer2.setBaseShapesFilled(true);
      xYLineAndShapeRenderer2.setBaseShapesVisible(true);
      if (debugOff) {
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
    this.timeRangeAxis2.setLabelFont(new Font(this.mainFontName, this.labelFontStyle, this.labelFontSize));
    this.timeRangeAxis2.setTickLabelFont(new Font(this.mainFontName, this.valueFontStyle, this.valueFontSize));
    if (this.rangeMode == 1) {
      this.timeRangeAxis2.setAutoRange(false);
      this.timeRangeAxis2.setRange(0.0, this.timeInterval * 1.1);
      if (debugOff) {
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
    if (this.labelHorizontalAlign == 1) {
      xYPlot2.setRangeAxisLocation(AxisLocation.BOTTOM_OR_RIGHT);
      if (debugOff) {
        xYPlot2.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
      }
    } else {
      xYPlot2.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
    }
    xYPlot2.setDomainCrosshairVisible(true);
    xYPlot2.setRangeCrosshairVisible(true);
    if (this.entryCount > 1 && this.periodStep <= 1) {
      xYPlot2.setNoDataMessage(strings2[48]);
      if (debugOff) {
        xYPlot2.setNoDataMessage(strings2[72]);
      }
    } else {
      xYPlot2.setNoDataMessage(strings2[72]);
    }
    LegendItemCollection legendItemCollection = xYPlot.getLegendItems();
    LegendItemCollection legendItemCollection2 = xYPlot2.getLegendItems();
    for (int i = 0; i < legendItemCollection.getItemCount() && i < legendItemCollection2.getItemCount(); ++i) {
      xYPlot2.setFixedLegendItems(legendItemCollection);
      if (debugOff) break;
    }
    CombinedDomainXYPlot combinedDomainXYPlot = new CombinedDomainXYPlot(new NumberAxis(strings2[51]));
    combinedDomainXYPlot.setGap(8.0);
    combinedDomainXYPlot.add(xYPlot, 1);
    combinedDomainXYPlot.add(xYPlot2, 1);
    combinedDomainXYPlot.setOrientation(PlotOrientation.VERTICAL);
    DateAxis dateAxis = new DateAxis();
    dateAxis.setLabel("");
    dateAxis.setDateFormatOverride(new SimpleDateFormat(ChartText.datePattern(this.timeUnit, this.dateFormat)));
    dateAxis.setVerticalTickLabels(false);
    dateAxis.setAutoRange(false);
    dateAxis.setMinimumDate(this.rangeStart);
    dateAxis.setMaximumDate(this.rangeEnd);
    dateAxis.setTickLabelFont(new Font(this.mainFontName, this.valueFontStyle, this.valueFontSize));
    dateAxis.setTickMarkPosition(DateTickMarkPosition.MIDDLE);
    dateAxis.setStandardTickUnits(DateAxis.createStandardDateTickUnits());
    dateAxis.setUpperMargin(0.0);
    dateAxis.setLowerMargin(0.0);
    combinedDomainXYPlot.setDomainAxis(0, dateAxis, false);
    JFreeChart jFreeChart = new JFreeChart("" + this.getLanguage() + strings2[30] + this.serviceName, JFreeChart.DEFAULT_TITLE_FONT, combinedDomainXYPlot, false);
    jFreeChart.setBackgroundPaint(this.background);
    TextTitle textTitle = jFreeChart.getTitle();
    textTitle.setToolTipText(null);
    this.styleTitle(textTitle);
    return jFreeChart;
  }

  public JFreeChart createTimeSeriesAreaChart() {
    boolean debugOff = FlowRecord2.isDebugOff();
    TickUnitSource tickUnitSource = NumberAxis.createIntegerTickUnits();
    TickUnitSource tickUnitSource2 = NumberAxis.createIntegerTickUnits();
    NumberFormat numberFormat = NumberFormat.getInstance();
    NumberFormat numberFormat2 = NumberFormat.getInstance();
    if (this.timeSeriesPercent) {
      tickUnitSource = NumberAxis.createStandardTickUnits();
      tickUnitSource2 = NumberAxis.createStandardTickUnits();
      numberFormat = NumberFormat.getPercentInstance();
      numberFormat.setMaximumFractionDigits(2);
      numberFormat.setMinimumFractionDigits(2);
      numberFormat2 = NumberFormat.getPercentInstance();
      numberFormat2.setMaximumFractionDigits(0);
      numberFormat2.setMinimumFractionDigits(0);
    }
    StandardXYToolTipGenerator standardXYToolTipGenerator = new StandardXYToolTipGenerator(strings2[12] + this.label1, new SimpleDateFormat(this.dateFormat), numberFormat);
    XYLineAndShapeRenderer xYLineAndShapeRenderer = new XYLineAndShapeRenderer();
    if (this.drawMode == 1) {
      xYLineAndShapeRenderer.setBaseShapesFilled(true);
      xYLineAndShapeRenderer.setBaseShapesVisible(true);
      if (debugOff) {
        RptDiagramContentFormatter.setFullPaths(strings2[49]);
        xYLineAndShapeRenderer.setBaseShapesFilled(false);
        xYLineAndShapeRenderer.setBaseShapesVisible(false);
      }
    } else {
      xYLineAndShapeRenderer.setBaseShapesFilled(false);
      xYLineAndShapeRenderer.setBaseShapesVisible(false);
    }
    xYLineAndShapeRenderer.setBaseToolTipGenerator(standardXYToolTipGenerator);
    this.applySeriesColors(xYLineAndShapeRenderer, this.portTimeData);
    this.timeRangeAxis = new NumberAxis();
    this.timeRangeAxis.setLabel(this.label1);
    this.timeRangeAxis.setLabelFont(new Font(this.mainFontName, this.labelFontStyle, this.labelFontSize));
    this.timeRangeAxis.setTickLabelFont(new Font(this.mainFontName, this.valueFontStyle, this.valueFontSize));
    if (this.rangeMode == 1) {
      this.timeRangeAxis.setAutoRange(false);
      this.timeRangeAxis.setRange(0.0, this.timeInterval * 1.1);
      if (debugOff) {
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
    XYPlot xYPlot = new XYPlot(this.portTotalData, null, this.timeRangeAxis, xYAreaRenderer);
    if (this.legendDisplay == 1 || this.legendDisplay == 3) {
      xYAreaRenderer.setSeriesPaint(0, new Color(255, 220, 220));
      xYAreaRenderer.setSeriesPaint(1, new Color(255, 255, 196));
      xYAreaRenderer.setSeriesPaint(2, new Color(208, 255, 208));
      xYAreaRenderer.setSeriesPaint(3, Color.WHITE);
      xYAreaRenderer.setSeriesPaint(4, new Color(208, 255, 208));
      xYAreaRenderer.setSeriesPaint(5, new Color(255, 255, 196));
      xYAreaRenderer.setSeriesPaint(6, new Color(255, 220, 220));
    } else if (this.legendDisplay == 2) {
      xYAreaRenderer.setSeriesPaint(0, Color.WHITE);
      xYAreaRenderer.setSeriesPaint(1, new Color(200, 200, 200));
      xYAreaRenderer.setSeriesPaint(2, new Color(225, 225, 225));
      xYAreaRenderer.setSeriesPaint(3, new Color(200, 200, 200));
    }
    xYPlot.setDataset(1, this.portTimeData);
    xYPlot.setRenderer(1, xYLineAndShapeRenderer);
    xYPlot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);
    if (this.labelHorizontalAlign == 1) {
      xYPlot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_RIGHT);
      if (debugOff) {
        xYPlot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
      }
    } else {
      xYPlot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
    }
    xYPlot.setDomainCrosshairVisible(true);
    xYPlot.setRangeCrosshairVisible(true);
    if (this.entryCount > 1 && this.periodStep <= 1) {
      xYPlot.setNoDataMessage(strings2[48]);
      if (debugOff) {
        xYPlot.setNoDataMessage(strings2[72]);
      }
    } else {
      xYPlot.setNoDataMessage(strings2[72]);
    }
    StandardXYToolTipGenerator standardXYToolTipGenerator2 = new StandardXYToolTipGenerator(strings2[12] + this.label2, new SimpleDateFormat(this.dateFormat), numberFormat);
    XYLineAndShapeRenderer xYLineAndShapeRenderer2 = new XYLineAndShapeRenderer();
    if (this.drawMode == 1) {
      xYLineAndShapeRenderer2.setBaseShapesFilled(true);
      xYLineAndShapeRenderer2.setBaseShapesVisible(true);
      if (debugOff) {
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
    this.timeRangeAxis2.setLabelFont(new Font(this.mainFontName, this.labelFontStyle, this.labelFontSize));
    this.timeRangeAxis2.setTickLabelFont(new Font(this.mainFontName, this.valueFontStyle, this.valueFontSize));
    if (this.rangeMode == 1) {
      this.timeRangeAxis2.setAutoRange(false);
      this.timeRangeAxis2.setRange(0.0, this.timeInterval * 1.1);
      if (debugOff) {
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
    if (this.legendDisplay == 1 || this.legendDisplay == 3) {
      xYAreaRenderer2.setSeriesPaint(0, new Color(255, 220, 220));
      xYAreaRenderer2.setSeriesPaint(1, new Color(255, 255, 196));
      xYAreaRenderer2.setSeriesPaint(2, new Color(208, 255, 208));
      xYAreaRenderer2.setSeriesPaint(3, Color.WHITE);
      xYAreaRenderer2.setSeriesPaint(4, new Color(208, 255, 208));
      xYAreaRenderer2.setSeriesPaint(5, new Color(255, 255, 196));
      xYAreaRenderer2.setSeriesPaint(6, new Color(255, 220, 220));
    } else if (this.legendDisplay == 2) {
      xYAreaRenderer2.setSeriesPaint(0, Color.WHITE);
      xYAreaRenderer2.setSeriesPaint(1, new Color(200, 200, 200));
      xYAreaRenderer2.setSeriesPaint(2, new Color(225, 225, 225));
      xYAreaRenderer2.setSeriesPaint(3, new Color(200, 200, 200));
    }
    xYPlot2.setDataset(1, this.timeTableDataset2);
    xYPlot2.setRenderer(1, xYLineAndShapeRenderer2);
    xYPlot2.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);
    if (this.labelHorizontalAlign == 1) {
      xYPlot2.setRangeAxisLocation(AxisLocation.BOTTOM_OR_RIGHT);
      if (debugOff) {
        xYPlot2.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
      }
    } else {
      xYPlot2.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
    }
    xYPlot2.setDomainCrosshairVisible(true);
    xYPlot2.setRangeCrosshairVisible(true);
    if (this.entryCount > 1 && this.periodStep <= 1) {
      xYPlot2.setNoDataMessage(strings2[48]);
      if (debugOff) {
        xYPlot2.setNoDataMessage(strings2[72]);
      }
    } else {
      xYPlot2.setNoDataMessage(strings2[72]);
    }
    LegendItemCollection legendItemCollection = xYPlot.getLegendItems();
    LegendItemCollection legendItemCollection2 = xYPlot2.getLegendItems();
    for (int i = 0; i < legendItemCollection.getItemCount() && i < legendItemCollection2.getItemCount(); ++i) {
      xYPlot2.setFixedLegendItems(legendItemCollection);
      if (debugOff) break;
    }
    CombinedDomainXYPlot combinedDomainXYPlot = new CombinedDomainXYPlot(new NumberAxis(strings2[51]));
    combinedDomainXYPlot.setGap(8.0);
    combinedDomainXYPlot.add(xYPlot, 1);
    combinedDomainXYPlot.add(xYPlot2, 1);
    combinedDomainXYPlot.setOrientation(PlotOrientation.VERTICAL);
    DateAxis dateAxis = new DateAxis();
    dateAxis.setLabel("");
    dateAxis.setDateFormatOverride(new SimpleDateFormat(ChartText.datePattern(this.timeUnit, this.dateFormat)));
    dateAxis.setVerticalTickLabels(false);
    dateAxis.setAutoRange(false);
    dateAxis.setMinimumDate(this.rangeStart);
    dateAxis.setMaximumDate(this.rangeEnd);
    dateAxis.setTickLabelFont(new Font(this.mainFontName, this.valueFontStyle, this.valueFontSize));
    dateAxis.setTickMarkPosition(DateTickMarkPosition.MIDDLE);
    dateAxis.setStandardTickUnits(DateAxis.createStandardDateTickUnits());
    dateAxis.setUpperMargin(0.0);
    dateAxis.setLowerMargin(0.0);
    combinedDomainXYPlot.setDomainAxis(0, dateAxis, false);
    JFreeChart jFreeChart = new JFreeChart("" + this.getLanguage() + strings2[30] + this.serviceName, JFreeChart.DEFAULT_TITLE_FONT, combinedDomainXYPlot, false);
    jFreeChart.setBackgroundPaint(this.background);
    TextTitle textTitle = jFreeChart.getTitle();
    textTitle.setToolTipText(null);
    this.styleTitle(textTitle);
    return jFreeChart;
  }

  private void applySeriesColors(XYItemRenderer xYItemRenderer, TimeTableXYDataset timeTableXYDataset) {
    boolean debugOff = FlowRecord2.isDebugOff();
    if (!this.portTimeTruncated) {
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
        xYItemRenderer.setSeriesPaint(i, this.paintColors[(index - 1) % this.paintColors.length]);
        if (debugOff) {
          xYItemRenderer.setSeriesPaint(i, Color.BLACK);
        }
      } else {
        xYItemRenderer.setSeriesPaint(i, Color.BLACK);
      }
      ++i;
    } while (!debugOff);
  }

  // Rows are taken in pairs; returns the 1-based pair whose joined label matches the key.
  private int seriesIndexOf(Comparable comparable) {
    boolean debugEnabled = FlowRecord2.isDebugEnabled();
    int i = 1;
    while (i < this.chartWidth * 2) {
      if (!debugEnabled) {
        return 1;
      }
      String string = "";
      for (int n = 1; n < this.dateIndex; ++n) {
        string = n == 1 ? this.dataCounts[i][n].trim() : string + "" + this.dataCounts[i][n].trim();
      }
      if (comparable.equals(string)) {
        break;
      }
      i += 2;
    }
    return i / 2 + 1;
  }

  public JFreeChart createStackedXYChart() {
    TickUnitSource tickUnitSource = NumberAxis.createIntegerTickUnits();
    boolean debugEnabled = FlowRecord2.isDebugEnabled();
    TickUnitSource tickUnitSource2 = NumberAxis.createIntegerTickUnits();
    NumberFormat numberFormat = NumberFormat.getInstance();
    NumberFormat numberFormat2 = NumberFormat.getInstance();
    if (this.stackedPercent) {
      tickUnitSource = NumberAxis.createStandardTickUnits();
      tickUnitSource2 = NumberAxis.createStandardTickUnits();
      numberFormat = NumberFormat.getPercentInstance();
      numberFormat.setMaximumFractionDigits(2);
      numberFormat.setMinimumFractionDigits(2);
      numberFormat2 = NumberFormat.getPercentInstance();
      numberFormat2.setMaximumFractionDigits(0);
      numberFormat2.setMinimumFractionDigits(0);
    }
    StandardXYToolTipGenerator standardXYToolTipGenerator = new StandardXYToolTipGenerator(strings2[4] + this.label1, new SimpleDateFormat(this.dateFormat), numberFormat);
    XYItemRenderer renderer;
    if (this.barMode == 1 && debugEnabled) {
      renderer = new StackedXYBarRenderer();
    } else {
      renderer = new StackedXYAreaRenderer2();
    }
    renderer.setBaseToolTipGenerator(standardXYToolTipGenerator);
    this.applySeriesColors(renderer, this.portTimeData);
    this.stackedRangeAxis = new NumberAxis();
    this.stackedRangeAxis.setLabel(this.label1);
    this.stackedRangeAxis.setLabelFont(new Font(this.mainFontName, this.labelFontStyle, this.labelFontSize));
    this.stackedRangeAxis.setTickLabelFont(new Font(this.mainFontName, this.valueFontStyle, this.valueFontSize));
    if (this.fixedRange == 1 && this.scaleDivisor > 1.0E-4 && this.columnLabels[this.unitIndex].endsWith(strings2[7])) {
      this.stackedRangeAxis.setAutoRange(false);
      if (this.stackedPercent) {
        this.stackedRangeAxis.setRange(0.0, 1.0);
      }
      if (!this.stackedPercent || !debugEnabled) {
        this.stackedRangeAxis.setRange(0.0, this.scaleDivisor);
        if (!debugEnabled) {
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
    XYPlot xYPlot = new XYPlot(this.portTimeData, null, this.stackedRangeAxis, renderer);
    if (this.labelHorizontalAlign == 1) {
      xYPlot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_RIGHT);
      if (!debugEnabled) {
        xYPlot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
      }
    } else {
      xYPlot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
    }
    xYPlot.setDomainCrosshairVisible(true);
    xYPlot.setRangeCrosshairVisible(true);
    if (this.entryCount > 1 && this.periodStep <= 1) {
      xYPlot.setNoDataMessage(strings2[69]);
      if (!debugEnabled) {
        xYPlot.setNoDataMessage(strings2[72]);
      }
    } else {
      xYPlot.setNoDataMessage(strings2[72]);
    }
    StandardXYToolTipGenerator standardXYToolTipGenerator2 = new StandardXYToolTipGenerator(strings2[12] + this.label2, new SimpleDateFormat(this.dateFormat), numberFormat);
    XYItemRenderer renderer2;
    if (this.barMode == 1 && debugEnabled) {
      renderer2 = new StackedXYBarRenderer();
    } else {
      renderer2 = new StackedXYAreaRenderer2();
    }
    renderer2.setBaseToolTipGenerator(standardXYToolTipGenerator2);
    this.applySeriesColors(renderer2, this.timeTableDataset2);
    this.stackedRangeAxis2 = new NumberAxis();
    this.stackedRangeAxis2.setLabel(this.label2);
    this.stackedRangeAxis2.setLabelFont(new Font(this.mainFontName, this.labelFontStyle, this.labelFontSize));
    this.stackedRangeAxis2.setTickLabelFont(new Font(this.mainFontName, this.valueFontStyle, this.valueFontSize));
    if (this.fixedRange == 1 && this.stackScale > 1.0E-4 && this.columnLabels[this.unitIndex].endsWith(strings2[28])) {
      this.stackedRangeAxis2.setAutoRange(false);
      if (this.stackedPercent) {
        this.stackedRangeAxis2.setRange(0.0, 1.0);
      }
      if (!this.stackedPercent || !debugEnabled) {
        this.stackedRangeAxis2.setRange(0.0, this.stackScale);
        if (!debugEnabled) {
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
    if (this.labelHorizontalAlign == 1) {
      xYPlot2.setRangeAxisLocation(AxisLocation.BOTTOM_OR_RIGHT);
      if (!debugEnabled) {
        xYPlot2.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
      }
    } else {
      xYPlot2.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
    }
    xYPlot2.setDomainCrosshairVisible(true);
    xYPlot2.setRangeCrosshairVisible(true);
    if (this.entryCount > 1 && this.periodStep <= 1) {
      xYPlot2.setNoDataMessage(strings2[48]);
      if (!debugEnabled) {
        xYPlot2.setNoDataMessage(strings2[72]);
      }
    } else {
      xYPlot2.setNoDataMessage(strings2[72]);
    }
    if (this.rangeMode == 1 && (this.stackedRangeAxis.isAutoRange() || this.stackedRangeAxis2.isAutoRange())) {
      double d2 = this.stackedRangeAxis.getUpperBound();
      double d = this.stackedRangeAxis2.getLowerBound();
      if (d2 > d) {
        this.stackedRangeAxis2.setRange(0.0, d2);
        if (!debugEnabled) {
          this.stackedRangeAxis.setRange(0.0, d);
        }
      } else {
        this.stackedRangeAxis.setRange(0.0, d);
      }
    }
    LegendItemCollection legendItemCollection = xYPlot.getLegendItems();
    LegendItemCollection legendItemCollection2 = xYPlot2.getLegendItems();
    for (int i = 0; i < legendItemCollection.getItemCount() && i < legendItemCollection2.getItemCount(); ++i) {
      xYPlot2.setFixedLegendItems(legendItemCollection);
      if (!debugEnabled) break;
    }
    CombinedDomainXYPlot combinedDomainXYPlot = new CombinedDomainXYPlot(new NumberAxis(strings2[55]));
    combinedDomainXYPlot.setRangeAxis(new NumberAxis(strings2[3]));
    combinedDomainXYPlot.setGap(8.0);
    combinedDomainXYPlot.add(xYPlot, 1);
    combinedDomainXYPlot.add(xYPlot2, 1);
    combinedDomainXYPlot.setOrientation(PlotOrientation.VERTICAL);
    DateAxis dateAxis = new DateAxis();
    dateAxis.setLabel("");
    dateAxis.setDateFormatOverride(new SimpleDateFormat(ChartText.datePattern(this.timeUnit, this.dateFormat)));
    dateAxis.setVerticalTickLabels(false);
    dateAxis.setAutoRange(false);
    dateAxis.setMinimumDate(this.rangeStart);
    dateAxis.setMaximumDate(this.rangeEnd);
    dateAxis.setTickLabelFont(new Font(this.mainFontName, this.valueFontStyle, this.valueFontSize));
    dateAxis.setTickMarkPosition(DateTickMarkPosition.MIDDLE);
    dateAxis.setStandardTickUnits(DateAxis.createStandardDateTickUnits());
    dateAxis.setUpperMargin(0.0);
    dateAxis.setLowerMargin(0.0);
    combinedDomainXYPlot.setDomainAxis(0, dateAxis, false);
    JFreeChart jFreeChart = new JFreeChart("" + this.getLanguage() + strings2[30] + this.serviceName, JFreeChart.DEFAULT_TITLE_FONT, combinedDomainXYPlot, false);
    jFreeChart.setBackgroundPaint(this.background);
    TextTitle textTitle = jFreeChart.getTitle();
    textTitle.setToolTipText(null);
    this.styleTitle(textTitle);
    if (this.formatStyles[this.valueIndex].startsWith(this.thresholdPrefix) || this.formatStyles[this.valueIndex].equals(strings2[42])) {
      if (!this.formatStyles[this.valueIndex].startsWith(strings2[0]) && !this.thresholdPrefix.equals("") && this.marginTop == 0) {
        this.thresholdMarker.setLabelFont(new Font(this.mainFontName, 0, this.valueFontSize));
        if (this.stackedPercent) {
          double d = this.thresholdValue / this.scaleDivisor;
          this.thresholdMarker.setValue(d);
          this.thresholdMarker.setLabel(this.thresholdLabel + strings2[13] + this.percentFrmt.format(d) + "");
          if (d < this.stackedRangeAxis.getUpperBound() * 0.8) {
            this.thresholdMarker.setLabelAnchor(RectangleAnchor.TOP_LEFT);
            this.thresholdMarker.setLabelTextAnchor(TextAnchor.BOTTOM_LEFT);
            if (!debugEnabled) {
              this.thresholdMarker.setLabelAnchor(RectangleAnchor.BOTTOM_LEFT);
              this.thresholdMarker.setLabelTextAnchor(TextAnchor.TOP_LEFT);
            }
          } else {
            this.thresholdMarker.setLabelAnchor(RectangleAnchor.BOTTOM_LEFT);
            this.thresholdMarker.setLabelTextAnchor(TextAnchor.TOP_LEFT);
          }
          xYPlot.addRangeMarker(this.thresholdMarker, Layer.FOREGROUND);
        }
        if (!this.stackedPercent || !debugEnabled) {
          this.thresholdMarker.setValue(this.thresholdValue);
          this.thresholdMarker.setLabel(this.thresholdLabel + strings2[1] + ChartText.formatScaled(this.thresholdValue, this.valueScale) + "");
          double upperBound = this.stackedRangeAxis.getUpperBound();
          if (this.thresholdValue < upperBound * 0.8) {
            this.thresholdMarker.setLabelAnchor(RectangleAnchor.TOP_LEFT);
            this.thresholdMarker.setLabelTextAnchor(TextAnchor.BOTTOM_LEFT);
            if (!debugEnabled) {
              this.thresholdMarker.setLabelAnchor(RectangleAnchor.BOTTOM_LEFT);
              this.thresholdMarker.setLabelTextAnchor(TextAnchor.TOP_LEFT);
            }
          } else {
            this.thresholdMarker.setLabelAnchor(RectangleAnchor.BOTTOM_LEFT);
            this.thresholdMarker.setLabelTextAnchor(TextAnchor.TOP_LEFT);
          }
          xYPlot.addRangeMarker(this.thresholdMarker, Layer.FOREGROUND);
        }
      }
    }
    if (this.formatStyles[this.valueIndex].startsWith(this.thresholdPrefix) || this.formatStyles[this.valueIndex].equals(strings2[38])) {
      if (!this.formatStyles[this.valueIndex].startsWith(strings2[63]) && !this.thresholdPrefix.equals("") && this.marginTop == 0) {
        this.thresholdMarker2.setLabelFont(new Font(this.mainFontName, 0, this.valueFontSize));
        if (this.stackedPercent) {
          double d = this.thresholdValue2 / this.stackScale;
          this.thresholdMarker2.setValue(d);
          this.thresholdMarker2.setLabel(this.thresholdLabel + strings2[1] + this.percentFrmt.format(d) + "");
          if (d < this.stackedRangeAxis2.getUpperBound() * 0.8) {
            this.thresholdMarker2.setLabelAnchor(RectangleAnchor.BOTTOM_LEFT);
            this.thresholdMarker2.setLabelTextAnchor(TextAnchor.TOP_LEFT);
            if (!debugEnabled) {
              this.thresholdMarker2.setLabelAnchor(RectangleAnchor.TOP_LEFT);
              this.thresholdMarker2.setLabelTextAnchor(TextAnchor.BOTTOM_LEFT);
            }
          } else {
            this.thresholdMarker2.setLabelAnchor(RectangleAnchor.TOP_LEFT);
            this.thresholdMarker2.setLabelTextAnchor(TextAnchor.BOTTOM_LEFT);
          }
          xYPlot2.addRangeMarker(this.thresholdMarker2, Layer.FOREGROUND);
        }
        if (!this.stackedPercent || !debugEnabled) {
          this.thresholdMarker2.setValue(this.thresholdValue2);
          this.thresholdMarker2.setLabel(this.thresholdLabel + strings2[1] + ChartText.formatScaled(this.thresholdValue2, this.valueScale) + "");
          double upperBound = this.stackedRangeAxis2.getUpperBound();
          if (this.thresholdValue2 < upperBound * 0.8) {
            this.thresholdMarker2.setLabelAnchor(RectangleAnchor.BOTTOM_LEFT);
            this.thresholdMarker2.setLabelTextAnchor(TextAnchor.TOP_LEFT);
            if (!debugEnabled) {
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
      FlowRecord2.setDebugEnabled(!debugEnabled);
    }
    return jFreeChart;
  }

  @Override
  public String joinLabels(String[] values, int column, boolean wholeNumber) {
    boolean debugEnabled = FlowRecord2.isDebugEnabled();
    String string = ChartText.getUnitSuffix(this.formatStyles[column]);
    FlowRecord2 flowRecord = this.hostRank.get(string);
    if (flowRecord != null) {
      flowRecord.formatDisplay();
    }
    try {
      double d = Double.parseDouble(values[column - this.dateIndex]);
      if (this.formatStyles[column].endsWith(strings2[44]) || this.formatStyles[column].endsWith(strings2[46])) {
        return this.percentFrmt.format(d);
      }
      if (wholeNumber) {
        long l = 1;
        if (this.formatStyles[column].indexOf(strings2[29]) >= 0) {
          l = this.valueScale;
        } else if (flowRecord != null) {
          l = flowRecord.scale;
          if (!debugEnabled) {
            l = this.valueScale;
          }
        }
        return l > 1 ? this.wholeFormat.format(d) : this.integerFormat.format(d);
      }
      return d + "";
    }
    catch (Exception e) {
      return "";
    }
  }

  @Override
  public int getMarginLeft() {
    return this.includeDate;
  }

  @Override
  public int getMarginTop() {
    return this.marginTop;
  }

  @Override
  public int getMarginRight() {
    return this.marginRight;
  }

  private static char[] toChars(String s)
  {
    char[] charr = s.toCharArray();
    if (charr.length < 2) {
      charr[0] ^= 0x10;
    }
    return charr;
  }

  private static String decode(int key, char[] charr)
  {
    for (int i = 0; i < charr.length; i++)
    {
      int mask;
      switch (i % 7) {
        case 0:  mask = 70; break;
        case 1:  mask = 65; break;
        case 2:  mask = 61; break;
        case 3:  mask = 10; break;
        case 4:  mask = 47; break;
        case 5:  mask = 81; break;
        default: mask = 16; break;
      }
      charr[i] = (char)(charr[i] ^ (key ^ mask));
    }
    return new String(charr).intern();
  }

  private static char[] toCharArray(String string) {
    char[] chArray = string.toCharArray();
    if (chArray.length < 2) {
      chArray[0] = (char)(((int)chArray[0]) ^ 106);
    }
    return chArray;
  }

  private static String decode2(int key, char[] chrData) {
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
