/*
 * Describes a product as exchanged with Conectavenda: identification, description, group, weight,
 * EAN, a multiplier, its variations and its photo entries. Each variation carries its own stock
 * and prices. Fields are plain state with getters and setters and no validation, and the lists and
 * wrapper numbers start null.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.conectavenda.produto;

import java.util.List;

public class ProdutoEcommerceConectavenda {

	private String id;
	private String referencia;
	private String descricao;
	private String grupo;
	/**
	 * Integer wrapper, so an unset weight stays null rather than 0.
	 */
	private Integer peso;
	private String ean;
	/**
	 * Primitive int, so an unset multiplier reads 0, not null.
	 */
	private int multiplicador;
	/**
	 * Starts null, so it must be set before callers add variations to it.
	 */
	private List<VariacaoProdutoEcommerceConectavenda> listaVariacoes;
	private List<String> listaFotos;
	/**
	 * Both flags are Long wrappers rather than booleans, so an unset flag is null, which differs
	 * from any value that was set.
	 */
	private Long ativo;
	private Long solicitarObservacao;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getReferencia() {
		return referencia;
	}

	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getGrupo() {
		return grupo;
	}

	public void setGrupo(String grupo) {
		this.grupo = grupo;
	}

	public Integer getPeso() {
		return peso;
	}

	public void setPeso(Integer peso) {
		this.peso = peso;
	}

	public String getEan() {
		return ean;
	}

	public void setEan(String ean) {
		this.ean = ean;
	}

	public int getMultiplicador() {
		return multiplicador;
	}

	public void setMultiplicador(int multiplicador) {
		this.multiplicador = multiplicador;
	}

	public List<VariacaoProdutoEcommerceConectavenda> getListaVariacoes() {
		return listaVariacoes;
	}

	public void setListaVariacoes(List<VariacaoProdutoEcommerceConectavenda> listaVariacoes) {
		this.listaVariacoes = listaVariacoes;
	}

	public List<String> getListaFotos() {
		return listaFotos;
	}

	public void setListaFotos(List<String> listaFotos) {
		this.listaFotos = listaFotos;
	}

	public Long getAtivo() {
		return ativo;
	}

	public void setAtivo(Long ativo) {
		this.ativo = ativo;
	}

	public Long getSolicitarObservacao() {
		return solicitarObservacao;
	}

	public void setSolicitarObservacao(Long solicitarObservacao) {
		this.solicitarObservacao = solicitarObservacao;
	}
}
