/*
 * Holds the version, format, record count and raw data string of a crediario result; toString
 * prints only the data, as "Dados: [abc]" for data "abc", or "Dados: [null]" when unset.
 */
package com.dordero.scope;

public class ScopeObtemDadosCrediarioCredito {
	private int versao;
	private int formato;
	private int qtdRegistros;
	private String dadosCrediario;
	
	public int getVersao() {
		return versao;
	}
	public void setVersao(int versao) {
		this.versao = versao;
	}
	public int getFormato() {
		return formato;
	}
	public void setFormato(int formato) {
		this.formato = formato;
	}
	public int getQtdRegistros() {
		return qtdRegistros;
	}
	public void setQtdRegistros(int qtdRegistros) {
		this.qtdRegistros = qtdRegistros;
	}
	public String getDadosCrediario() {
		return dadosCrediario;
	}
	public void setDadosCrediario(String dadosCrediario) {
		this.dadosCrediario = dadosCrediario;
	}
	
	@Override
	public String toString()
	{
		return String.format("Dados: [%s]",getDadosCrediario( ));
	}
}
