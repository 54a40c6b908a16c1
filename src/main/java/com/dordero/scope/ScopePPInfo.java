/*
 * Exposes the fields of a ScopePPInfoHardware through a single object: the constructor creates the
 * hardware holder, and every getter and setter passes straight through to it, so values set here
 * are the ones the hardware object reports. Range rules for the indexed capacity and image file
 * type slots are those of ScopePPInfoHardware.
 */
package com.dordero.scope;

public class ScopePPInfo {
	/**
	 * Created by the constructor; each accessor below dereferences it.
	 */
	ScopePPInfoHardware    infoHw;
	ScopePPInfoApplication infoApp[];
	
	// Construtor
	public ScopePPInfo( ) {
		infoHw = new ScopePPInfoHardware( );
	}
	
	public String getFabricante() {
		return infoHw.getFabricante();
	}
	
	public void setFabricante(String fabricante) {
		infoHw.setFabricante(fabricante);
	}

	public String getModelo() {
		return infoHw.getModelo();
	}
	
	public void setModelo(String modelo) {
		infoHw.setModelo(modelo);
	}
	
	public String getVersaoFirmware() {
		return infoHw.getVersaoFirmware();
	}
	
	public void setVersaoFirmware(String versao) {
		infoHw.setVersaoFirmware(versao);
	}

	public String getVersaoEspec() {
		return infoHw.getVersaoEspec();
	}
	
	public void setVersaoEspec(String versao) {
		infoHw.setVersaoEspec(versao);
	}
	
	public String getVersaoApplication() {
		return infoHw.getVersaoApplication();
	}

	public void setVersaoApplication(String versao) {
		infoHw.setVersaoApplication(versao);
	}

	public String getNumeroSerie() {
		return infoHw.getNumeroSerie();
	}

	public void setNumeroSerie(String numeroSerie) {
		infoHw.setNumeroSerie(numeroSerie);
	}
	
	/**
	 * Index bounds come from ScopePPInfoHardware: 10 capacity slots and 20 image file type slots,
	 * where an index past the end reads '0' and is ignored on write.
	 */
	public char getCapacidade(int ind ) {
		return infoHw.getCapacidade(ind);
	}
	
	public void setCapacidade(int ind, char carac) {
		infoHw.setCapacidade(ind, carac);
	}

	public int getTextoNumLinhas() {
		return infoHw.getTextoNumLinhas();
	}
	
	public void setTextoNumLinhas(int numLinhas) {
		infoHw.setTextoNumLinhas(numLinhas);
	}
	
	public int getTextoNumColunas() {
		return infoHw.getTextoNumColunas();
	}

	public void setTextoNumColunas(int numColunas) {
		infoHw.setTextoNumColunas(numColunas);
	}
	
	public int getImagemNumLinhas() {
		return infoHw.getImagemNumLinhas();
	}
	
	public void setImagemNumLinhas(int numLinhas) {
		infoHw.setImagemNumLinhas(numLinhas);
	}
	
	public int getImagemNumColunas() {
		return infoHw.getImagemNumColunas();
	}
	
	public void setImagemNumColunas(int numColunas) {
		infoHw.setImagemNumColunas(numColunas);
	}

	public char getImagemTipoArquivos(int ind ) {
		return infoHw.getImagemTipoArquivos(ind);
	}
	
	public void setImagemTipoArquivos(int ind, char carac) {
		infoHw.setImagemTipoArquivos(ind, carac);
	}
	
	/**
	 * The size getters report those slot counts, 10 and 20, for callers that loop over the indexed
	 * values.
	 */
	public int getCapacidadeSize( ) {
		return infoHw.getCapacidadeSize();
	}

	public int getImagemTipoArquivosSize( ) {
		return infoHw.getImagemTipoArquivosSize();
	}
}
