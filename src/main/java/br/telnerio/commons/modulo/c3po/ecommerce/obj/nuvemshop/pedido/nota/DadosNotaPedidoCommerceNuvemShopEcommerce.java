/*
 * Holds one note record as six free-text fields with no JSON renaming, so the bound keys match the
 * field names. ConsultaDadosNotaPedidoCommerceNuvemShopEcommerce extends this class to add an id.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.pedido.nota;

public class DadosNotaPedidoCommerceNuvemShopEcommerce {

	private String nome;
	private String key;
	private String valor;
	private String descricao;
	private String recurso;
	/**
	 * A String, not a number, so an id of any format fits without parsing.
	 */
	private String idRecurso;

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValor() {
		return valor;
	}

	public void setValor(String valor) {
		this.valor = valor;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getRecurso() {
		return recurso;
	}

	public void setRecurso(String recurso) {
		this.recurso = recurso;
	}

	public String getIdRecurso() {
		return idRecurso;
	}

	public void setIdRecurso(String idRecurso) {
		this.idRecurso = idRecurso;
	}
}
