package com.quadetro.digitoll.auth;

/* Represents a single telemetry reading */
public class SensorReading {

	/* Fields declaration */
	// Report info
	public long timestamp = 0;
	public double latitude = 0;
	public double longitude = 0;

	// Collection period
	public long startTime = 0;
	public long endTime = 0;

	// Accuracy metrics
	public double altitude;
	public double accuracy;
	public double distance;
	public double bearing = 0;
	public double gradient = 0;

	// Calibration data
	public double scale = 1;
	public double offset = 0;
	public double bias = 0;

	/* Constructor */
	public SensorReading (long time) {
		timestamp = time;
		}

	public SensorReading (	long time, double lat, double lon, long ts, long te,
				double alt, double ac, double dist, double b, double g, double sc, double sf, double bs) {
		timestamp = time;
		latitude = lat;
		longitude = lon;
		startTime = ts;
		endTime = te;
		altitude = alt;
		accuracy = ac;
		distance = dist;
		bearing = b;
		gradient = g;
		scale = sc;
		offset = sf;
		bias = bs;
		}

	/* Class Methods */

	// Mechanism, similar to a Comparable interface
	public int compareTimestamp (SensorReading x) {
		if (this.timestamp > x.timestamp)
			return 1;
		else
			return (this.timestamp == x.timestamp) ? 0 : (-1);
		}

	}
