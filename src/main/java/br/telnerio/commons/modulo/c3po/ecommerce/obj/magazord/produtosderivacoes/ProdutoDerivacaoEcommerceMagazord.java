/*
 * Describes one Magazord product derivation: code, EAN, name, alternative code, dimensions and
 * weight, active flag, its derivation value pairs and the ids of its stores.
 * ProdutoDerivacaoSimplesEcommerceMagazord extends it with an id. A plain mutable bean with no
 * derived values.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.produtosderivacoes;

import java.math.BigDecimal;
import java.util.List;

public class ProdutoDerivacaoEcommerceMagazord {

	/**
	 * Code and EAN are text, so leading zeros are kept.
	 */
	private String codigoProdutoDerivacao;
	private String ean;
	private String nomeProdutoDerivacao;
	/**
	 * Doubles read 0.0 when unset; the class fixes no unit.
	 */
	private double altura;
	private double largura;
	private double comprimento;
	private double peso;
	/**
	 * Defaults to false, so a derivation built without setAtivo(true) is inactive.
	 */
	private boolean ativo;
	private String codigoAlternativo;
	/**
	 * Each entry pairs a derivacao id with its valor text.
	 */
	private List<ProdutoDerivacaoDerivacoesEcommerceMagazord> listaDerivacoes;
	/**
	 * Store ids only, unlike ProdutoMagazordEcommerce.listaLojas, whose entries also carry a
	 * description per store.
	 */
	private List<Long> listaLojas;

	public String getCodigoProdutoDerivacao() {
		return codigoProdutoDerivacao;
	}

	public void setCodigoProdutoDerivacao(String codigoProdutoDerivacao) {
		this.codigoProdutoDerivacao = codigoProdutoDerivacao;
	}

	public String getEan() {
		return ean;
	}

	public void setEan(String ean) {
		this.ean = ean;
	}

	public String getNomeProdutoDerivacao() {
		return nomeProdutoDerivacao;
	}

	public void setNomeProdutoDerivacao(String nomeProdutoDerivacao) {
		this.nomeProdutoDerivacao = nomeProdutoDerivacao;
	}

	public double getAltura() {
		return altura;
	}

	public void setAltura(double altura) {
		this.altura = altura;
	}

	public double getLargura() {
		return largura;
	}

	public void setLargura(double largura) {
		this.largura = largura;
	}

	public double getComprimento() {
		return comprimento;
	}

	public void setComprimento(double comprimento) {
		this.comprimento = comprimento;
	}

	public double getPeso() {
		return peso;
	}

	public void setPeso(double peso) {
		this.peso = peso;
	}

	public boolean isAtivo() {
		return ativo;
	}

	public void setAtivo(boolean ativo) {
		this.ativo = ativo;
	}

	public String getCodigoAlternativo() {
		return codigoAlternativo;
	}

	public void setCodigoAlternativo(String codigoAlternativo) {
		this.codigoAlternativo = codigoAlternativo;
	}

	public List<ProdutoDerivacaoDerivacoesEcommerceMagazord> getListaDerivacoes() {
		return listaDerivacoes;
	}

	public void setListaDerivacoes(List<ProdutoDerivacaoDerivacoesEcommerceMagazord> listaDerivacoes) {
		this.listaDerivacoes = listaDerivacoes;
	}

	public List<Long> getListaLojas() {
		return listaLojas;
	}

	public void setListaLojas(List<Long> listaLojas) {
		this.listaLojas = listaLojas;
	}
}
