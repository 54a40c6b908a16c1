/*
 * Builds a goods ticket string. First comes a header with the layout id, decimal places, activity
 * code, record format and item count. Then comes the text of each Mercadoria, in the order the
 * items were passed to add.
 */
package com.dordero.scope.tst;

import java.util.ArrayList;
import java.util.List;

public class MercadoriasTicket {

	/**
	 * idLeiaute is fixed by the constructor and has no setter. idFormatoRegistro stays null until
	 * setIdFormatoRegistro is called.
	 */
	private String idLeiaute,
	idFormatoRegistro;
	
	/**
	 * The byte fields default to 0 until set.
	 */
	private byte casasDecimaisValor,
	casasDecimaisQuantidade,
	codigoRamoAtividade;
	
	private List<Mercadoria> mercadorias;
	
	public MercadoriasTicket(String idLeiaute){
		mercadorias = new ArrayList<Mercadoria>();
		this.idLeiaute = idLeiaute;
	}

	public byte getCasasDecimaisValor() {
		return casasDecimaisValor;
	}

	public void setCasasDecimaisValor(byte casasDecimaisValor) {
		this.casasDecimaisValor = casasDecimaisValor;
	}

	public byte getCasasDecimaisQuantidade() {
		return casasDecimaisQuantidade;
	}

	public void setCasasDecimaisQuantidade(byte casasDecimaisQuantidade) {
		this.casasDecimaisQuantidade = casasDecimaisQuantidade;
	}

	public byte getCodigoRamoAtividade() {
		return codigoRamoAtividade;
	}

	public void setCodigoRamoAtividade(byte codigoRamoAtividade) {
		this.codigoRamoAtividade = codigoRamoAtividade;
	}

	public String getIdFormatoRegistro() {
		return idFormatoRegistro;
	}

	public void setIdFormatoRegistro(String idFormatoRegistro) {
		this.idFormatoRegistro = idFormatoRegistro;
	}

	public String getIdLeiaute() {
		return idLeiaute;
	}
	
	public void add(Mercadoria m){
		mercadorias.add(m);
	}
	
	public String toString(){
		StringBuffer mercadoriasTicket = new StringBuffer();
		// Strings are right-aligned and cut to 4 and 5 characters. Each decimal count takes one
		// digit, the activity code is zero-padded to 2 and the count to 3; a value too large for
		// its width takes more characters and shifts the fields after it. For example, "AB", 2, 3,
		// 5, "F1" and two items give "  AB2305   F1002".
		mercadoriasTicket.append(String.format("%4.4s%1d%1d%02d%5.5s%03d", getIdLeiaute(),
																		   getCasasDecimaisValor(),
																		   getCasasDecimaisQuantidade(),
																		   getCodigoRamoAtividade(),
																		   getIdFormatoRegistro(),
																		   mercadorias.size()));
		
		for (Mercadoria m : mercadorias)
			mercadoriasTicket.append(m.toString());
		
		return mercadoriasTicket.toString();
	}
	
	
}
