/*
 * Holds a promotion: start and end dates as text, a name, a slug, an excluded flag, an id and a
 * list of PromocaoRegraMercosEcommerce rules. Values are stored as given. Nothing checks that
 * dataInicial comes before dataFinal or tests whether a date falls inside the range.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.promocao;

import java.util.List;

public class PromocaoMercosEcommerce {

	private String dataInicial;
	private String dataFinal;
	private String nome;
	private String slug;
	private boolean excluido;
	/**
	 * Null until set. A promotion flagged excluido still keeps its rules here.
	 */
	private List<PromocaoRegraMercosEcommerce> listaRegras;
	private Long idPromocao;

	public String getDataInicial() {
		return dataInicial;
	}

	public void setDataInicial(String dataInicial) {
		this.dataInicial = dataInicial;
	}

	public String getDataFinal() {
		return dataFinal;
	}

	public void setDataFinal(String dataFinal) {
		this.dataFinal = dataFinal;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getSlug() {
		return slug;
	}

	public void setSlug(String slug) {
		this.slug = slug;
	}

	public boolean isExcluido() {
		return excluido;
	}

	public void setExcluido(boolean excluido) {
		this.excluido = excluido;
	}

	public List<PromocaoRegraMercosEcommerce> getListaRegras() {
		return listaRegras;
	}

	public void setListaRegras(List<PromocaoRegraMercosEcommerce> listaRegras) {
		this.listaRegras = listaRegras;
	}

	public Long getIdPromocao() {
		return idPromocao;
	}

	public void setIdPromocao(Long idPromocao) {
		this.idPromocao = idPromocao;
	}
}
