package com.dordero.scope;

/**
 * Describes one extra field to collect: its id, its label and its limits.
 */
public class DadosExtendidos {	
	private String sigla;
	private String rotulo;
	private boolean aceitaVazio;
	/**
	 * Stored as a byte, so values above 127 wrap to negatives when set from a wider type. The
	 * getter widens it to int.
	 */
	private byte qtdCasasDecimais;
	/**
	 * Minimum and maximum sizes are kept as strings, not numbers. Callers must parse them, and
	 * null means the value was not set.
	 */
	private String tamanhoMinimo;
	private String tamanhoMaximo;
	
	/**
	 * @return Valor para id em string
	 */
	public String getSigla() {
		return sigla;
	}
	
	/**
	 * @param sigla Valor do id em string
	 */
	public void setSigla(String sigla) {
		this.sigla = sigla;
	}
	
	/**
	 * @return Rótulo para ser exibido
	 */
	public String getRotulo() {
		return rotulo;
	}
	
	/**
	 * @param rotulo Rótulo para ser exibido
	 */
	public void setRotulo(String rotulo) {
		this.rotulo = rotulo;
	}
	
	/**
	 * @return Se o campo aceita valores vazios
	 */
	public boolean isAceitaVazio() {
		return aceitaVazio;
	}
	
	/**
	 * @param aceitaVazio Se o campo aceita valores vazios
	 */
	public void setAceitaVazio(boolean aceitaVazio) {
		this.aceitaVazio = aceitaVazio;
	}
	
	/**
	 * Exibe a quantidade de casas decimais de um valor.
	 * @return quantidade máxima de casas decimais para um valor
	 */
	public int getQtdCasasDecimais() {
		return qtdCasasDecimais;
	}
	
	/**
	 * Informa a quantidade de casas decimais de um valor.
	 * @param qtdCasasDecimais Informa a quantidade de casas decimais de um valor.
	 */
	public void setQtdCasasDecimais(byte qtdCasasDecimais) {
		this.qtdCasasDecimais = qtdCasasDecimais;
	}
	
	public String getTamanhoMinimo() {
		return tamanhoMinimo;
	}
	
	public void setTamanhoMinimo(String tamanhoMinimo) {
		this.tamanhoMinimo = tamanhoMinimo;
	}
	
	public String getTamanhoMaximo() {
		return tamanhoMaximo;
	}
	
	public void setTamanhoMaximo(String tamanhoMaximo) {
		this.tamanhoMaximo = tamanhoMaximo;
	}
}
