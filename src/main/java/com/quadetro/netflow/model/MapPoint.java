/*
 * Represents a point by two double coordinates and offers static helpers of two kinds. One kind
 * builds maps of points from three parallel delimited strings, pairing the i-th identifier with
 * the i-th x and y values. The other converts a pixel count into a rotated x-y offset by chaining
 * proportional scaling, degree-to-radian conversion and polar-to-Cartesian conversion. scale and
 * zoomLevel are public static fields shared by all callers, so changing scale changes every later
 * offset.
 */
package com.quadetro.netflow.model;

import java.util.Hashtable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MapPoint {
	private static Logger logger = LogManager.getLogger(MapPoint.class.getName());	
	
	public double xCoord;
	public double yCoord;
	
	public static double scale = 2;
	public static int zoomLevel = 18;
	
	public MapPoint(double x, double y) {
		xCoord = x;
		yCoord = y;
	}
	
	/**
	 * Commas and semicolons both act as separators. Parsing stops at the shortest of the three
	 * lists, a repeated id keeps its last coordinates, and a non-numeric entry throws
	 * NumberFormatException. The method returns null if any input is null or empty. For "5,7",
	 * "1.5;2" and "3", the result maps only 5 to (1.5, 3).
	 */
	public static Hashtable<Long, MapPoint> parseLongKeyed(String addresses, String xCoordString, String yCoordString) {
		String[] settings = Settings.getValues();
		
		if ((addresses != null) && (!addresses.equals("")) &&
			(xCoordString != null) && (!xCoordString.equals("")) && 
			(yCoordString != null) && (!yCoordString.equals(""))) {
			addresses = addresses.replaceAll(",", ";");
			String[] addr = addresses.split(";");
			xCoordString = xCoordString.replaceAll(",", ";");
			String[] xCoordArr = xCoordString.split(";");
			yCoordString = yCoordString.replaceAll(",", ";");
			String[] yCoordArr = yCoordString.split(";");
			
			Hashtable<Long, MapPoint> points = new Hashtable<Long, MapPoint>();
			
			for (int i=0; i < addr.length && i < xCoordArr.length && i < yCoordArr.length; i++) {
				long id = Long.parseLong(addr[i].trim());
				double x = Double.parseDouble(xCoordArr[i].trim());
				double y = Double.parseDouble(yCoordArr[i].trim());
				points.put(new Long(id), new MapPoint(x, y));
				
				// When Settings.getValues() returns null, the loop stops after storing the first
				// point.
				if (settings == null) break;
			}
			return points;
		}
		
		return null;
	}
	
	/**
	 * Works like parseLongKeyed but keeps each trimmed identifier as a String key, so ids need not
	 * be numeric; only the coordinates can throw NumberFormatException.
	 */
	public static Hashtable<String, MapPoint> parseStringKeyed(String addresses, String xCoordString, String yCoordString) {
		String[] settings = Settings.getValues();
		
		if ((addresses != null) && (!addresses.equals("")) &&
			(xCoordString != null) && (!xCoordString.equals("")) && 
			(yCoordString != null) && (!yCoordString.equals(""))) {
			addresses = addresses.replaceAll(",", ";");
			String[] addr = addresses.split(";");
			xCoordString = xCoordString.replaceAll(",", ";");
			String[] xCoordArr = xCoordString.split(";");
			yCoordString = yCoordString.replaceAll(",", ";");
			String[] yCoordArr = yCoordString.split(";");
			Hashtable<String, MapPoint> points = new Hashtable<String, MapPoint>();
			
			for (int i=0; i < addr.length && i < xCoordArr.length && i < yCoordArr.length; i++) {
				String id = addr[i].trim();
				double x = Double.parseDouble(xCoordArr[i].trim());
				double y = Double.parseDouble(yCoordArr[i].trim());
				points.put(id, new MapPoint(x, y));
				
				if (settings == null) break;
			}
			return points;
		}
		
		return null;
	}
	
	public static double scaleToPixels(int numPixels, int axisLength) {
		// Scales proportionally against a 1366-unit reference; with scale 2, 683 pixels on an axis
		// of length 100 give 100 * 2 * 683 / 1366 = 100.
		return((axisLength * scale * numPixels) / 1366.0);
	}
	
	/**
	 * Uses the same formula as scaleToPixels, then turns the distance into an x-y pair pointing
	 * degreeOffset degrees from the positive x axis.
	 */
	public static double[] computeOffset(int numPixels, int degreeOffset, int axisLength) {
		double radialOffset = ((axisLength * scale * numPixels) / 1366.0);		
		return(rotateByDegrees(radialOffset, degreeOffset));
	}	
	
	public static double[] rotateByDegrees(double radialOffset, int rotationDegrees) {
		// Converts degrees to radians, so 180 becomes Math.PI.
		return(polarToCartesian(radialOffset, rotationDegrees*Math.PI/180.0));
	}

	/**
	 * Returns a new two-element array {x, y}; radius 2 at angle PI/2 gives about {0, 2}, where the
	 * x part is a tiny rounding residue rather than an exact zero.
	 */
	public static double[] polarToCartesian(double radius, double angle) {
		double cartesian[] = {0, 0};
		cartesian[0] = radius * Math.cos(angle);
		cartesian[1] = radius * Math.sin(angle);
		return(cartesian);
	}
}
