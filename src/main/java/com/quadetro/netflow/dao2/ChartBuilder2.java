package com.quadetro.netflow.dao2;

import java.awt.Color;
import java.awt.Font;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.LegendItemCollection;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.DateTickMarkPosition;
import org.jfree.chart.axis.DateTickUnit;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.TickUnitSource;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.HighLowRenderer;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.time.Day;
import org.jfree.data.time.Hour;
import org.jfree.data.time.TimeTableXYDataset;
import org.jfree.data.xy.DefaultHighLowDataset;
import org.jfree.data.xy.OHLCDataset;
import org.jfree.data.xy.XYDataset;
import org.jfree.date.DateUtilities;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.RectangleInsets;

public class ChartBuilder2 {
	
	private static final String strings[];
	
	// Decodes the packed string table in two passes, each with its own seed.
	static {
		String decoded[] = new String[45];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = '\u0007';
		int pos = -1;
		outer: while (true) {
			int seed = 80;
			pos++;
			String part = packed.substring(pos, pos + partLength);
			int stage = -1;
			while (true) {
				String value = _decode(seed, _toCharArray(part));
				switch (stage) {
					case 0:
						decoded[count++] = value;
						if ((pos += partLength) < packedLength) {
							partLength = packed.charAt(pos);
							break;
						}
						strings = decoded;
						log = LogManager.getLogger(ChartBuilder2.class.getName());
						break outer;
					default:
						decoded[count++] = value;
						if ((pos += partLength) < packedLength) {
							partLength = packed.charAt(pos);
							continue outer;
						}
						packed = "";
						packedLength = "".length();
						partLength = '\u0005';
						pos = -1;
						break;
				}
				seed = 70;
				pos++;
				part = packed.substring(pos, pos + partLength);
				stage = 0;
			}
		}
	}
	
	  
	private String title = "";
	private String unit = "";
	private Color[] seriesColors ;
	private double rangeLower = 0;
	private double rangeUpper = 0;
	public String unitPrefix = "";
	public long scale = 1;
	
	public String fontName = strings[44];
	public int titleFontSize = 11;
	public int titleFontStyle = Font.PLAIN;
	public int fontSize = 10;
	public int fontStyle = Font.PLAIN;
	public int tickFontSize = 9;
	public int tickFontStyle = Font.ITALIC;
	
	public String axisLabel = "";
	public HashMap entries = null;
	public boolean labelFromSeries = false;
	public String seriesName = "";
	private static Logger log;
   
	public void setTitle( String title ) {
		this.title = title;
	}
   
	public void setTitleIf( String measure, String title, String axis ) {
		if ( !(measure.equals(strings[20])) )
			if ( axis.equals("") )
				this.title = title;
	}
   
	public void setUnit( String unit ) { 
		this.unit = unit; 
	}
   
	public void setUnitSpaced( String unit, String axis ) {
		if ( !axis.equals("") )
			this.unit = unit.replace("", " ");
	}
   
	public void setSeriesColors( ArrayList colors ) {
		if ( colors != null ) {
			this.seriesColors = new Color[colors.size()];
			for ( int i = 0;	i < colors.size();	i++ ) {
				String sColor[] = ((String)colors.get(i)).split("");
				if ( sColor.length >= 4 ) {
					Color color = new Color( Integer.parseInt(sColor[0]), 
				            			Integer.parseInt(sColor[1]),
				            			Integer.parseInt(sColor[2]));
					this.seriesColors[i] = color;
				}
			}
		}
	}
   
	public void applySeriesColors( XYLineAndShapeRenderer renderer, XYDataset dataset ) {
		if ( this.seriesColors.length > 0 ) {
			int seriesCount = dataset.getSeriesCount();
			for ( int i = 0;	i < seriesCount;	i++ )
				renderer.setSeriesPaint( i, this.seriesColors[i % this.seriesColors.length] );
		}
	}
   
	public void setRangeUpper( double highLimit ) {
		this.rangeUpper = highLimit;
	}
   
	public boolean updateRangeUpper( TrafficProfile profile, String measure, String axis ) {
   		if ( axis.equals(strings[20]) ) {
	      if ( (profile != null) && (profile.buckets.get(measure) != null) )
	              this.rangeUpper = profile.buckets.get(measure).high * 1.05;
	      else
	              this.rangeUpper = 1;
	   }
	   else if ( measure.endsWith(strings[24]) ) {
	      if ( (profile != null) && (profile.buckets.get(measure.replace(strings[24], "")) != null) )
	              this.rangeUpper = profile.buckets.get(measure.replace(strings[24], "")).mean * 1.05;
	      else
	              this.rangeUpper = 1;
	   }
	   else if ( measure.endsWith(strings[19]) ) {
	      if ( (profile != null) && (profile.buckets.get(measure.replace(strings[19], "")) != null) )
	              this.rangeUpper = profile.buckets.get(measure.replace(strings[19], "")).low * 1.05;
	      else
	              this.rangeUpper = 1;
	   }
	   else if ( measure.endsWith(strings[13]) ) {
	      if ( (profile != null) && (profile.buckets.get(measure.replace(strings[13], "")) != null) )
	              this.rangeUpper = profile.buckets.get(measure.replace(strings[13], "")).high * 1.05;
	      else
	              this.rangeUpper = 1;
	   }
	   else if ( measure.endsWith(strings[21]) ) {
	      if ( (profile != null) && (profile.buckets.get(measure.replace(strings[21], "")) != null) )
	              this.rangeUpper = profile.buckets.get(measure.replace(strings[21], "")).deviation * 1.05;
	      else
	              this.rangeUpper = 1;
	   }
	   chooseScale( rangeUpper, 1000 );
	   this.rangeUpper /= scale;
	   return true;
	}
   
	public void setRangeLower( double lowLimit ) {
		this.rangeLower = lowLimit;
	}
   
	public boolean updateRangeLower( TrafficProfile profile, String measure, String axis ) {
   		if ( axis.equals(strings[12]) ) {
	      if ( (profile != null) && (profile.buckets.get(measure) != null) )
	              this.rangeLower = profile.buckets.get(measure).low * 1.05;
	      else
	              this.rangeLower = 0;
	   }
	   else if ( measure.endsWith(strings[29]) ) {
	      if ( (profile != null) && (profile.buckets.get(measure.replace(strings[24], "")) != null) )
	              this.rangeLower = profile.buckets.get(measure.replace(strings[24], "")).mean * 1.05;
	      else
	              this.rangeLower = 0;
	   }
	   else if ( measure.endsWith(strings[22]) ) {
	      if ( (profile != null) && (profile.buckets.get(measure.replace(strings[19], "")) != null) )
	              this.rangeLower = profile.buckets.get(measure.replace(strings[19], "")).low * 1.05;
	      else
	              this.rangeLower = 0;
	   }
	   else if ( measure.endsWith(strings[7]) ) {
	      if ( (profile != null) && (profile.buckets.get(measure.replace(strings[13], "")) != null) )
	              this.rangeLower = profile.buckets.get(measure.replace(strings[13], "")).high * 1.05;
	      else
	              this.rangeLower = 0;
	   }
	   else if ( measure.endsWith(strings[0]) ) {
	      if ( (profile != null) && (profile.buckets.get(measure.replace(strings[21], "")) != null) )
	              this.rangeLower = profile.buckets.get(measure.replace(strings[21], "")).deviation * 1.05;
	      else
	              this.rangeLower = 0;
	   }
	   this.rangeLower /= scale;
	   return true;
	}

	public void setScale( long scale ) {
		this.scale = scale;   
	}
	
	public void chooseUnitPrefix( long largestValue, String datasize ) {
   		if ( largestValue >= 1000000000000L ) {
	      this.unitPrefix = strings[6];
	   }
	   else if ( largestValue >= 1000000000 ) {
	      this.unitPrefix = strings[16];
	   }
	   else if ( largestValue >= 1000000 ) {
	      this.unitPrefix = strings[18];
	   }
	   else if ( largestValue >= 1000 ) {
	      this.unitPrefix = strings[3];
	   }

	   if ( (datasize.equals(strings[26])) || (datasize.equals(strings[34])) ) {
	      unitPrefix = unitPrefix.toLowerCase();
	   }
	}

	public void chooseScale( double largestValue, int scaleFactor ) {
   		if ( largestValue / scaleFactor / scaleFactor / scaleFactor / scaleFactor > 1 ) {
	      this.unitPrefix = strings[2];
	      this.scale = (long) scaleFactor * scaleFactor * scaleFactor * scaleFactor;
	   }
	   else if ( largestValue / scaleFactor / scaleFactor / scaleFactor > 1 ) {
	      this.unitPrefix = strings[30];
	      this.scale = scaleFactor * scaleFactor * scaleFactor;
	   }
	   else if ( largestValue / scaleFactor / scaleFactor > 1 ) {
	      this.unitPrefix = strings[5];
	      this.scale = scaleFactor * scaleFactor;
	   }
	   else if ( largestValue / scaleFactor > 1 ) {
	      this.unitPrefix = strings[11];
	      this.scale = scaleFactor;
	   }
	}

	public OHLCDataset buildHighLowDataset( ArrayList<TrafficProfile> buckets, String unit, String metric ) {
		int arraySize = buckets.size();
		Date date[] = new Date[arraySize];
		double ohlcHigh[] = new double[arraySize];
		double ohlcLow[] = new double[arraySize];
		double ohlcOpen[] = new double[arraySize];
		double ohlcClose[] = new double[arraySize];
		double ohlcVolume[] = new double[arraySize];

		for ( int i = 0;	i < arraySize;	i++ ) {
			TrafficProfile bucket = buckets.get(i);
			seriesName = bucket.getName();
			date[i] = DateUtilities.createDate( 9999, 12, 31, bucket.getKind(), 00 );		
			
			double high = 0.0;
			double low = 0.0;
			double mid = 0.0;
			double spread = 0.0;
			Measure measure = bucket.buckets.get(metric);
			if ( measure != null ) {
				high = bucket.buckets.get(metric).high;
				low = bucket.buckets.get(metric).low;
				mid = bucket.buckets.get(metric).mean;
				spread = bucket.buckets.get(metric).deviation;
			}
			high = high / scale;
			low = low / scale;
			mid = mid / scale;
			spread = spread / scale;
			ohlcHigh[i] = high;
			ohlcLow[i] = low;
			ohlcOpen[i] = Math.max( mid - spread, low );
			ohlcClose[i] = Math.min( mid + spread, high );
			ohlcVolume[i] = 0;
		}
		this.title = seriesName;
		return new DefaultHighLowDataset( seriesName, date, ohlcHigh, ohlcLow, ohlcOpen, ohlcClose, ohlcVolume );
	}
	
	public OHLCDataset buildHighLowDatasetFromRows( ArrayList<String> rows, String series, String unit, FlowRecord2 trimmedRec) {
		int arraySize = rows.size()-1;   
		Date date[] = new Date[arraySize];
		double ohlcHigh[] = new double[arraySize];
		double ohlcLow[] = new double[arraySize];
		double ohlcOpen[] = new double[arraySize];
		double ohlcClose[] = new double[arraySize];
		double ohlcVolume[] = new double[arraySize];
		SimpleDateFormat formatter;
		if ( series.equals( strings[8] ) ) {		
			
			formatter = new SimpleDateFormat( strings[17] );
		}
		else {			
			formatter = new SimpleDateFormat( strings[37] );
		}
		for ( int i = 0;	i < arraySize;	i++ ) {			
			
			String row[] = rows.get(i+1).split("");
			date[i] = formatter.parse( row[0], new ParsePosition(0) );
			double high = 0.0;
			double low = 0.0;
			double mid = 0.0;
			double spread = 0.0;
			if ( trimmedRec.getClassCode() == 0 ) {
				high = Double.parseDouble( row[3] );
				low = Double.parseDouble( row[2] );
				mid = Double.parseDouble( row[1] );
				spread = Double.parseDouble( row[4] );
			}
			else if ( trimmedRec.getTypeCode() == 0 ) {
				high = Double.parseDouble( row[4] );
				low = Double.parseDouble( row[3] );
				mid = Double.parseDouble( row[6] );
				spread = Double.parseDouble( row[5] );
			}
			else {
				high = Double.parseDouble( row[5] );
				low = Double.parseDouble( row[4] );
				mid = Double.parseDouble( row[7] );
				spread = Double.parseDouble( row[6] );
			}
			ohlcHigh[i] = high;
			ohlcLow[i] = low;
			ohlcOpen[i] = Math.max( mid - spread, low );
			ohlcClose[i] = Math.min( mid + spread, high );
			ohlcVolume[i] = 0;
			if (i == 0) {
				if ( rangeUpper < 0.0001 ) rangeUpper = high; 
				if ( rangeLower < 0.0001 ) rangeLower = low;
			}
			else {
				if ( rangeUpper < high ) rangeUpper = high; 
				if ( rangeLower > low )  rangeLower = low;
			}
		}
		this.title = unitPrefix + trimmedRec.getSourceHost();
		return new DefaultHighLowDataset( series, date, ohlcHigh, ohlcLow, ohlcOpen, ohlcClose, ohlcVolume );
	}
	
	public XYDataset buildTimeTableDataset( ArrayList<TrafficProfile> buckets, String unit, String metric ) {
		TimeTableXYDataset dataset = new TimeTableXYDataset();

		int arraySize = buckets.size();
		String host = "";
		for ( int i = 0;	i < arraySize;	i++ ) {
			TrafficProfile bucket = buckets.get(i);
			host = bucket.getName();
			String hourStr = "";
			int hour = bucket.getKind();
			if ( hour < 10 )
				hourStr = strings[4] + hour;
			else
				hourStr = strings[41] + hour;

			double value = 0.0;
			if ( metric.endsWith(strings[24]) ) {
				if ( bucket.buckets.get(metric.replace(strings[24], "")) != null ) {
					value = bucket.buckets.get(metric.replace(strings[24], "")).mean;
				}
			}
			else if ( metric.endsWith(strings[19]) ) {
				if ( bucket.buckets.get(metric.replace(strings[19], "")) != null ) {
					value = bucket.buckets.get(metric.replace(strings[19], "")).low;
				}
			}   
			else if ( metric.endsWith(strings[13]) ) {
				if ( bucket.buckets.get(metric.replace(strings[13], "")) != null ) {
					value = bucket.buckets.get(metric.replace(strings[13], "")).high;
				}
			}   
			else if ( metric.endsWith(strings[21]) ) {
				if ( bucket.buckets.get(metric.replace(strings[21], "")) != null ) {
					value = bucket.buckets.get(metric.replace(strings[21], "")).deviation;
				}
			}

			value = value / scale;
			dataset.add( Hour.parseHour(hourStr), value, host );
		}
		return dataset;
	}   
	
	public XYDataset buildTimeSeriesDataset( ArrayList<String> rows, String series, String unit, FlowRecord2 trimmedRec) {
		TimeTableXYDataset dataset = new TimeTableXYDataset();	 
		int arraySize = rows.size();      
		
		for ( int i = 1;	i < arraySize;	i++ ) {
			String row[] = rows.get(i).split("");
			double value = 0.0;
			if ( trimmedRec.getClassCode() == 0 )
				value = Double.parseDouble( row[1] );
			else if ( trimmedRec.getTypeCode() == 0 )
			value = Double.parseDouble( row[6] );
			else
			value = Double.parseDouble( row[7] );
										
			if ( series.equals( strings[8] ) )
				dataset.add( Day.parseDay( row[0] ), value, series );
			else
			dataset.add( Hour.parseHour( row[0].substring(0, 13) ), value, series ); 
		}          
		return dataset;
	}

	public JFreeChart createHighLowChart( OHLCDataset dataloDataset, XYDataset dataavgDataset, Color backgroundColor ) {
		return createHighLowChartInRange(dataloDataset, dataavgDataset, strings[36], DateUtilities.createDate(9999, 12, 30, 23, 49), DateUtilities.createDate( 9999, 12, 31, 23, 59), backgroundColor );
	}
	
	public JFreeChart createHighLowChartInRange( OHLCDataset dataloDataset, XYDataset dataavgDataset, String domainMeasure, Date firstDate, Date lastDate, Color backgroundColor ) {
		NumberFormat valueFormat = NumberFormat.getInstance();
		TickUnitSource nfIntUnit = NumberAxis.createIntegerTickUnits();      
		JFreeChart chart = ChartFactory.createHighLowChart( "", "", unitPrefix + unit, dataloDataset, false );	      
		chart.setBackgroundPaint( backgroundColor );      
		XYPlot plot = (XYPlot)chart.getPlot();
		plot.setNoDataMessage(strings[32]);
		HighLowRenderer renderer = (HighLowRenderer)plot.getRenderer();
		renderer.setSeriesPaint( 0, Color.RED );

		renderer.setOpenTickPaint( Color.black );
		renderer.setCloseTickPaint( Color.black );
		NumberAxis rangeAxis = (NumberAxis)plot.getRangeAxis();
		if ( labelFromSeries )
			rangeAxis.setLabel(seriesName);
		else
			rangeAxis.setLabel( unitPrefix + unit );
		rangeAxis.setLabelFont( new Font( fontName, fontStyle, fontSize ) );
		rangeAxis.setTickLabelFont( new Font( fontName, tickFontStyle, tickFontSize ) );
		rangeAxis.setAutoRange( false );
		rangeAxis.setRange( rangeLower, rangeUpper );
		rangeAxis.setNumberFormatOverride( valueFormat );
		rangeAxis.setStandardTickUnits( nfIntUnit );
		DateAxis domainAxis = (DateAxis)chart.getXYPlot().getDomainAxis();		
		domainAxis.setLabel("");		
		if ( domainMeasure.equals( strings[10] ) )
			domainAxis.setDateFormatOverride( new SimpleDateFormat( strings[28] ) );
		else if ( domainMeasure.equals( strings[15] ) )
			domainAxis.setDateFormatOverride( new SimpleDateFormat( strings[25] ) );
		domainAxis.setVerticalTickLabels( false );
		domainAxis.setAutoRange( false );
		domainAxis.setMinimumDate( firstDate );
		domainAxis.setMaximumDate( lastDate );
		domainAxis.setStandardTickUnits( DateAxis.createStandardDateTickUnits() );
		domainAxis.setTickMarkPosition( DateTickMarkPosition.START );
		if ( domainMeasure.equals(strings[8]) )
			domainAxis.setTickUnit( new DateTickUnit( DateTickUnit.DAY, 1 ) );
		else
			domainAxis.setTickUnit( new DateTickUnit( DateTickUnit.HOUR, 1 ) );		
		domainAxis.setTickLabelFont( new Font( fontName, tickFontStyle, tickFontSize ) );
		domainAxis.setUpperMargin(0);
	    domainAxis.setLowerMargin(0);
		
		plot.setDataset( 1, dataavgDataset );
		StandardXYItemRenderer renderer2 = new StandardXYItemRenderer();
		renderer2.setSeriesPaint( 0, Color.GREEN );
		plot.setRenderer( 1, renderer2 );
		plot.setRangeAxisLocation( AxisLocation.BOTTOM_OR_LEFT );
	    return chart;
	}
	
	public JFreeChart createCombinedChart( OHLCDataset dataloDataset, XYDataset dataavgDataset, OHLCDataset datahiDataset, XYDataset dataspreadDataset, Color backgroundColor ) {
	   return createCombinedChartInRange(dataloDataset, dataavgDataset, datahiDataset, dataspreadDataset, strings[36], DateUtilities.createDate(9999, 12, 30, 23, 49), DateUtilities.createDate( 9999, 12, 31, 23, 59 ), backgroundColor );
	}
	
	public JFreeChart createCombinedChartInRange( OHLCDataset dataloDataset, XYDataset dataavgDataset, OHLCDataset datahiDataset, XYDataset dataspreadDataset, String domainMeasure, Date firstDate, Date lastDate, Color backgroundColor ) {

		HighLowRenderer renderer1 = new HighLowRenderer();
		NumberAxis rangeAxis1;
		if ( axisLabel.equals("") )
			rangeAxis1 = new NumberAxis( strings[1] );
		else
			rangeAxis1 = new NumberAxis( strings[33] );
		rangeAxis1.setLabelFont( new Font( this.fontName, this.fontStyle, this.fontSize ) );
		rangeAxis1.setTickLabelFont( new Font( this.fontName, this.tickFontStyle, this.tickFontSize ) );
		rangeAxis1.setAutoRange( false );
		rangeAxis1.setRange( this.rangeLower, this.rangeUpper );
		rangeAxis1.setStandardTickUnits( NumberAxis.createStandardTickUnits() );
		rangeAxis1.setInverted( false );

		XYPlot plot1 = new XYPlot( dataloDataset, null, rangeAxis1, renderer1 );
		plot1.setNoDataMessage(strings[32]);
		plot1.setRangeAxisLocation( AxisLocation.BOTTOM_OR_LEFT );
		plot1.setDomainCrosshairVisible( true );
		plot1.setRangeCrosshairVisible( true );

		renderer1.setSeriesPaint( 0, Color.RED );
		renderer1.setOpenTickPaint( Color.black );
		renderer1.setCloseTickPaint( Color.black );
		plot1.setDataset( 1, dataavgDataset );
		StandardXYItemRenderer renderer2 = new StandardXYItemRenderer();
		renderer2.setSeriesPaint( 0, Color.GREEN );
		plot1.setRenderer( 1, renderer2 );
		plot1.setRangeAxisLocation( AxisLocation.BOTTOM_OR_RIGHT );

		HighLowRenderer renderer3 = new HighLowRenderer();
		NumberAxis rangeAxis2;
		if ( axisLabel.equals("") )
			rangeAxis2 = new NumberAxis( strings[40] );
		else
			rangeAxis2 = new NumberAxis( strings[23] );
		rangeAxis2.setLabelFont( new Font( this.fontName, this.fontStyle, this.fontSize ) );
		rangeAxis2.setTickLabelFont( new Font( this.fontName, this.tickFontStyle, this.tickFontSize ) );
		rangeAxis2.setAutoRange( false );
		rangeAxis2.setRange( this.rangeLower, this.rangeUpper );
		rangeAxis2.setStandardTickUnits( NumberAxis.createStandardTickUnits() );
		rangeAxis2.setInverted( true );

		XYPlot plot2 = new XYPlot( datahiDataset, null, rangeAxis2, renderer3 );
		plot2.setNoDataMessage(strings[32]);
		plot2.setRangeAxisLocation( AxisLocation.BOTTOM_OR_LEFT );
		plot2.setDomainCrosshairVisible( true );
		plot2.setRangeCrosshairVisible( true );

		renderer3.setSeriesPaint( 0, Color.RED );
		renderer3.setOpenTickPaint( Color.black );
		renderer3.setCloseTickPaint( Color.black );
		plot2.setDataset( 1, dataspreadDataset );
		StandardXYItemRenderer renderer4 = new StandardXYItemRenderer();
		renderer4.setSeriesPaint( 0, Color.GREEN );
		plot2.setRenderer( 1, renderer4 );
		plot2.setRangeAxisLocation( AxisLocation.BOTTOM_OR_RIGHT );

		LegendItemCollection hypoCollection = plot1.getLegendItems();
		LegendItemCollection tapCollection = plot2.getLegendItems();
		int k = 0;
		do {
			if ( (k >= hypoCollection.getItemCount()) || (k >= tapCollection.getItemCount()) ) {
			   break;
			}
			plot2.setFixedLegendItems( hypoCollection );
			k++;
		} while ( true );


		CombinedDomainXYPlot combinedplot = new CombinedDomainXYPlot( new NumberAxis( strings[39] ) );
		combinedplot.setGap(10.0);
		combinedplot.add( plot1, 1 );
		combinedplot.add( plot2, 1 );		
		combinedplot.setOrientation( PlotOrientation.VERTICAL );

		DateAxis domainAxis = new DateAxis();		
		domainAxis.setLabel("");		
		if ( domainMeasure.equals( strings[8] ) )
			domainAxis.setDateFormatOverride( new SimpleDateFormat( strings[31] ) );
		else if ( domainMeasure.equals( strings[36] ) )
		domainAxis.setDateFormatOverride( new SimpleDateFormat( strings[25] ) );
		domainAxis.setVerticalTickLabels( false );
		domainAxis.setAutoRange( false );
		domainAxis.setMinimumDate( firstDate );
		domainAxis.setMaximumDate( lastDate );
		domainAxis.setStandardTickUnits( DateAxis.createStandardDateTickUnits() );
		domainAxis.setTickLabelFont( new Font( this.fontName, tickFontStyle, tickFontSize ) );
		domainAxis.setTickMarkPosition( DateTickMarkPosition.START );
		if ( domainMeasure.equals(strings[8]) )
			domainAxis.setTickUnit( new DateTickUnit( DateTickUnit.DAY, 1 ) );
		else
			domainAxis.setTickUnit( new DateTickUnit( DateTickUnit.HOUR, 1 ) );
		domainAxis.setUpperMargin(0);
		domainAxis.setLowerMargin(0);
		

		combinedplot.setDomainAxis( 0, domainAxis, false );

		JFreeChart chart = new JFreeChart( title, JFreeChart.DEFAULT_TITLE_FONT, combinedplot, false );

		TextTitle legend = chart.getTitle();
		legend.setPosition( RectangleEdge.LEFT );
		legend.setPadding( new RectangleInsets( 5, 5, 5, 5 ) );
		legend.setFont( new Font( this.fontName, this.fontStyle, this.fontSize ) );

		chart.setBackgroundPaint( backgroundColor );
		return chart;
	}
	
	public JFreeChart createTimeSeriesChart( XYDataset dataset ) {
		NumberFormat valueFormat = NumberFormat.getInstance();
		TickUnitSource nfIntUnit = NumberAxis.createIntegerTickUnits();		
		JFreeChart chart = ChartFactory.createTimeSeriesChart( title, "", "", dataset, true, true, false );
	    chart.getTitle().setFont( new Font( fontName, titleFontStyle, titleFontSize ) );
		chart.setBackgroundPaint( java.awt.Color.white );
		
		LegendTitle legend2 = chart.getLegend();
		legend2.setPosition( RectangleEdge.RIGHT );
		legend2.setItemFont( new Font( fontName, Font.PLAIN, fontSize ) );
		XYPlot plot = (XYPlot)chart.getPlot();
		plot.setNoDataMessage(strings[32]);
		NumberAxis rangeAxis = (NumberAxis)plot.getRangeAxis();
		rangeAxis.setLabelFont( new Font( fontName, fontStyle, fontSize ) );
		rangeAxis.setTickLabelFont( new Font( fontName, tickFontStyle, tickFontSize ) );
		rangeAxis.setAutoRange( false );
		rangeAxis.setRange( rangeLower, rangeUpper );
		rangeAxis.setNumberFormatOverride( valueFormat );
		rangeAxis.setStandardTickUnits( nfIntUnit );      
		
		XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer)plot.getRenderer();
		renderer.setBaseShapesFilled( true );
		renderer.setBaseShapesVisible( true );
		applySeriesColors( renderer, dataset );     
		
		DateAxis domainAxis = (DateAxis)plot.getDomainAxis();
	    plot.setDomainAxisLocation( AxisLocation.BOTTOM_OR_LEFT );		
		domainAxis.setLabel("");
		domainAxis.setDateFormatOverride( new SimpleDateFormat( strings[25] ) );
		domainAxis.setVerticalTickLabels( false );
		domainAxis.setAutoRange( false );
		domainAxis.setMinimumDate( DateUtilities.createDate(9999, 12, 30, 23, 49) );
		domainAxis.setMaximumDate( DateUtilities.createDate( 9999, 12, 31, 23, 59 ) );
		domainAxis.setStandardTickUnits( DateAxis.createStandardDateTickUnits() );
		domainAxis.setTickLabelFont( new Font( fontName, tickFontStyle, tickFontSize ) );
		domainAxis.setTickMarkPosition( DateTickMarkPosition.START );
		domainAxis.setTickUnit( new DateTickUnit( DateTickUnit.HOUR, 1 ) );
		domainAxis.setUpperMargin(0);
		domainAxis.setLowerMargin(0);
		return chart;
	  }
	public JFreeChart createDualChart( XYDataset dataset1, XYDataset dataset2 ) {
		NumberFormat valueFormat = NumberFormat.getInstance();
		TickUnitSource nfUnit1 = NumberAxis.createIntegerTickUnits();
		TickUnitSource nfUnit2 = NumberAxis.createIntegerTickUnits();
		
		XYLineAndShapeRenderer renderer1 = new XYLineAndShapeRenderer();
		renderer1.setBaseShapesFilled( true );
		renderer1.setBaseShapesVisible( true );
		applySeriesColors( renderer1, dataset1 );    

		NumberAxis rangeAxis1;
		if ( axisLabel.equals("") )
			rangeAxis1 = new NumberAxis( strings[14] );
		else
		rangeAxis1 = new NumberAxis( strings[35] );
		rangeAxis1.setLabelFont( new Font( this.fontName, fontStyle, fontSize ) );
		rangeAxis1.setTickLabelFont( new Font( this.fontName, tickFontStyle, tickFontSize ) );
		rangeAxis1.setAutoRange( false );
		rangeAxis1.setRange( rangeLower, rangeUpper );
		rangeAxis1.setNumberFormatOverride( valueFormat );
		rangeAxis1.setStandardTickUnits( nfUnit1 );
		rangeAxis1.setInverted( false );

		XYPlot plot1 = new XYPlot( dataset1, null, rangeAxis1, renderer1 );
	    plot1.setRangeAxisLocation( AxisLocation.BOTTOM_OR_LEFT );
		plot1.setDomainCrosshairVisible( true );
		plot1.setRangeCrosshairVisible( true );
		plot1.setNoDataMessage(strings[42]);
	
		XYLineAndShapeRenderer renderer2 = new XYLineAndShapeRenderer();
	    renderer2.setBaseShapesFilled( true );
	    renderer2.setBaseShapesVisible( true );
	    applySeriesColors( renderer2, dataset2 );     
	    
		NumberAxis rangeAxis2;
		if ( axisLabel.equals("") )
			rangeAxis2 = new NumberAxis( strings[27] );
		else
			rangeAxis2 = new NumberAxis( strings[9] );
		rangeAxis2.setLabelFont( new Font( this.fontName, fontStyle, fontSize ) );
		rangeAxis2.setTickLabelFont( new Font( this.fontName, tickFontStyle, tickFontSize ) );
		rangeAxis2.setAutoRange( false );
		rangeAxis2.setRange( rangeLower, rangeUpper );
		rangeAxis2.setNumberFormatOverride( valueFormat );
		rangeAxis2.setStandardTickUnits( nfUnit2 );
		rangeAxis2.setInverted( true );

		XYPlot plot2 = new XYPlot( dataset2, null, rangeAxis2, renderer2 );
	    plot2.setRangeAxisLocation( AxisLocation.BOTTOM_OR_LEFT );
		plot2.setDomainCrosshairVisible( true );
		plot2.setRangeCrosshairVisible( true );
		plot2.setNoDataMessage(strings[32]);
		

		LegendItemCollection hypoCollection = plot1.getLegendItems();
		LegendItemCollection tapCollection = plot2.getLegendItems();
		int k = 0;
		do {
		   if ( (k >= hypoCollection.getItemCount()) || (k >= tapCollection.getItemCount()) ) {
			   break;
		   }
		   plot2.setFixedLegendItems( hypoCollection );
		   k++;
		} while ( true );
		

		CombinedDomainXYPlot combinedplot = new CombinedDomainXYPlot( new NumberAxis( strings[38] ) ); combinedplot.setGap(10.0);
		combinedplot.add( plot1, 1 );
		combinedplot.add( plot2, 1 );
		combinedplot.setOrientation( PlotOrientation.VERTICAL );

		DateAxis domainAxis = new DateAxis();
		domainAxis.setLabel("");		
		domainAxis.setDateFormatOverride( new SimpleDateFormat( strings[43] ) );
		domainAxis.setVerticalTickLabels( false );
		domainAxis.setAutoRange( false );
		domainAxis.setMinimumDate( DateUtilities.createDate(9999, 12, 30, 23, 49) );
		domainAxis.setMaximumDate( DateUtilities.createDate( 9999, 12, 31, 23, 59 ) );
	    domainAxis.setTickLabelFont( new Font( this.fontName, tickFontStyle, tickFontSize ) );
	    domainAxis.setTickMarkPosition( DateTickMarkPosition.START );
	    domainAxis.setTickUnit( new DateTickUnit( DateTickUnit.HOUR, 1 ) );
	    domainAxis.setStandardTickUnits( DateAxis.createStandardDateTickUnits() );
	    domainAxis.setUpperMargin(0);
		domainAxis.setLowerMargin(0);
	    
		combinedplot.setDomainAxis( 0, domainAxis, false );

		JFreeChart chart = new JFreeChart( "", JFreeChart.DEFAULT_TITLE_FONT, combinedplot, true );		
		    
		TextTitle legend = chart.getTitle();
	    legend.setPosition( RectangleEdge.LEFT );
	    legend.setPadding( new RectangleInsets( 5, 5, 5, 5 ) );
	    legend.setFont( new Font( this.fontName, this.fontStyle, this.fontSize ) );
		chart.setBackgroundPaint( Color.white );
		
		LegendTitle legend2 = chart.getLegend();
		legend2.setPosition( RectangleEdge.RIGHT );
		legend2.setItemFont( new Font( this.fontName, fontStyle, fontSize ) );
		
		return chart;
	
	}
	private static char[] _toCharArray(String text) {
		char[] chars = text.toCharArray();
		if ( chars.length < 2 ) {
			int i = 0;
			chars[i] = (char)(chars[i]^0x25);
		}
		return chars;
	}
	// XORs each character with the seed and a key that cycles every seven positions.
	private static String _decode( int seed, char[] chars ) {
		for ( int k = 0; k < chars.length; k++ ) {
			int key;
			switch ( k % 7 ) {
				case 0:
					key = 40;
					break;
				case 1:
					key = 25;
					break;
				case 2:
					key = 47;
					break;
				case 3:
					key = 16;
					break;
				case 4:
					key = 103;
					break;
				case 5:
					key = 77;
					break;
				default:
					key = 37;
					break;
			}
			chars[k] = (char) (chars[k] ^ (seed ^ key));
		}
		return new String(chars).intern();
	}
	
	
}
