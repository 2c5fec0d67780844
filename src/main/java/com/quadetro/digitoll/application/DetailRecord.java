package com.quadetro.digitoll.application;

import java.io.Serializable;

/**
 * A detail row as the DAOs of this package read it: RecordDao fills the
 * property fields (category, cadastral key, right, address parts, user),
 * RangeCalculator the keyed value fields (number and key ids, names, value
 * range).
 */
public class DetailRecord implements Serializable {

	private static final long serialVersionUID = 9046366297214276003L;

	// RecordDao
	public short category;
	public String categorySuffix;
	public int claveCatastral;
	public String derecho;
	public String nombreDerecho;
	public String direccion;
	public String barrio;
	public String subBarrio;
	public String localidad;
	public String patrimonio;
	public String partida;
	public String etiqueta;
	public short usuario;
	public String extraInfo;

	// RangeCalculator
	public short numId;
	public int keyId;
	public String chnName;
	public String keyName;
	public String dataName;
	public String dataCode;
	public String visName;
	public String engName;
	public String valStart;
	public String valEnd;
	public String valValid;
}
