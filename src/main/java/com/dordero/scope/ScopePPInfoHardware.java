/*
 * Holds hardware facts as plain fields plus two fixed-size char tables, 10 capacity flags and 20
 * image file type flags. Each table slot starts as '0', and the indexed getters also return '0'
 * for an index past the end, so a slot past the end reads the same as an unset one.
 */
package com.dordero.scope;

public class ScopePPInfoHardware {
	private String fabricante;
	private String modelo;
	private String versaoFirmware;
	private String versaoEspec;
	private String versaoApplication;
	private String numeroSerie;
	private char []  capacidades;
	private int   textoNumLinhas;
	private int   textoNumColunas;
	private int   imagemNumLinhas;
	private int   imagemNumColunas;
	private char []  imagemTipoArquivos;

	public ScopePPInfoHardware() {
		capacidades = new char[10];
		for( int i=0; i<capacidades.length; i++ )
			capacidades[i] = '0';
		imagemTipoArquivos = new char[20];
		for( int i=0; i<imagemTipoArquivos.length; i++ )
			imagemTipoArquivos[i] = '0';
	}
	
	public String getFabricante() {
		return fabricante;
	}
	public void setFabricante(String fabricante) {
		this.fabricante = fabricante;
	}
	public String getModelo() {
		return modelo;
	}
	public void setModelo(String modelo) {
		this.modelo = modelo;
	}
	public String getVersaoFirmware() {
		return versaoFirmware;
	}
	public void setVersaoFirmware(String versaoFirmware) {
		this.versaoFirmware = versaoFirmware;
	}
	public String getVersaoEspec() {
		return versaoEspec;
	}
	public void setVersaoEspec(String versaoEspec) {
		this.versaoEspec = versaoEspec;
	}
	public String getVersaoApplication() {
		return versaoApplication;
	}
	public void setVersaoApplication(String versaoApplication) {
		this.versaoApplication = versaoApplication;
	}
	public String getNumeroSerie() {
		return numeroSerie;
	}
	public void setNumeroSerie(String numeroSerie) {
		this.numeroSerie = numeroSerie;
	}
	
	/**
	 * Indices must be non-negative; only the upper bound is checked, so index 10 or more gives '0'
	 * while a negative index throws ArrayIndexOutOfBoundsException.
	 */
	public char getCapacidade(int ind ) {
		if( ind < capacidades.length )
			return capacidades[ind];
		else
			return '0';	
	}
	
	public int getCapacidadeSize( ) {
		return capacidades.length;
	}
	
	/**
	 * Writes at index 10 or more are dropped without any signal, so a caller cannot tell a dropped
	 * write from a stored one.
	 */
	public void setCapacidade(int ind, char carac) {
		if( ind < capacidades.length )
			capacidades[ind] = carac;
	}
	
	public int getTextoNumLinhas() {
		return textoNumLinhas;
	}
	public void setTextoNumLinhas(int textoNumLinhas) {
		this.textoNumLinhas = textoNumLinhas;
	}
	public int getTextoNumColunas() {
		return textoNumColunas;
	}
	public void setTextoNumColunas(int textoNumColunas) {
		this.textoNumColunas = textoNumColunas;
	}
	public int getImagemNumLinhas() {
		return imagemNumLinhas;
	}
	public void setImagemNumLinhas(int imagemNumLinhas) {
		this.imagemNumLinhas = imagemNumLinhas;
	}
	public int getImagemNumColunas() {
		return imagemNumColunas;
	}
	public void setImagemNumColunas(int imagemNumColunas) {
		this.imagemNumColunas = imagemNumColunas;
	}

	/**
	 * Same rule as getCapacidade with a 20-slot table: index 20 or more reads '0'.
	 */
	public char getImagemTipoArquivos(int ind ) {
		if( ind < imagemTipoArquivos.length )
			return imagemTipoArquivos[ind];
		else
			return '0';	
	}
	
	/**
	 * Writes at index 20 or more are dropped silently.
	 */
	public void setImagemTipoArquivos(int ind, char carac) {
		if( ind < imagemTipoArquivos.length )
			imagemTipoArquivos[ind] = carac;
	}
	
	public int getImagemTipoArquivosSize( ) {
		return imagemTipoArquivos.length;
	}

	

}
