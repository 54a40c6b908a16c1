/*
 * Input for registering an invoice against an order: invoice identifiers, total value, the XML
 * text and a list of per-product CFOP lines. With no Jackson annotations, any JSON form of this
 * class uses the Java property names as keys.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.nota;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CadastrarNotaEcommerceTrayCommerce {

	private String emissao;
	private String numero;
	private String serie;
	/**
	 * chaveNfe, numero and serie are Strings, so leading zeros survive unchanged.
	 */
	private String chaveNfe;
	/**
	 * BigDecimal keeps the exact decimal digits of the total, for example 150.25 stays 150.25.
	 */
	private BigDecimal valor;
	private String xml;
	/**
	 * Starts as an empty ArrayList, so callers can add lines through getListaItens() at once; only
	 * setListaItens(null) makes it null.
	 */
	private List<CadastrarProdudoCfopNotaEcommerceTrayCommerce> listaItens = new ArrayList<>();

	public String getEmissao() {
		return emissao;
	}

	public void setEmissao(String emissao) {
		this.emissao = emissao;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public String getSerie() {
		return serie;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	public String getChaveNfe() {
		return chaveNfe;
	}

	public void setChaveNfe(String chaveNfe) {
		this.chaveNfe = chaveNfe;
	}

	public BigDecimal getValor() {
		return valor;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}

	public String getXml() {
		return xml;
	}

	public void setXml(String xml) {
		this.xml = xml;
	}

	public List<CadastrarProdudoCfopNotaEcommerceTrayCommerce> getListaItens() {
		return listaItens;
	}

	public void setListaItens(List<CadastrarProdudoCfopNotaEcommerceTrayCommerce> listaItens) {
		this.listaItens = listaItens;
	}
}
