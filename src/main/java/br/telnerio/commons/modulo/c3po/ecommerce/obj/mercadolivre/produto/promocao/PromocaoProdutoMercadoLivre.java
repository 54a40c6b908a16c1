/*
 * Holds one promotion on a product as Jackson reads it: type, name, start_date and finish_date are
 * renamed onto tipo, nome, inicio and fim, while id and status bind by name.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.promocao;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PromocaoProdutoMercadoLivre {

	private String id;
	@JsonProperty("type")
	private String tipo;
	/**
	 * Both dates stay raw strings; nothing here parses or compares them, so callers handle the
	 * format themselves.
	 */
	@JsonProperty("finish_date")
	private String fim;
	@JsonProperty("name")
	private String nome;
	private String status;
	@JsonProperty("start_date")
	private String inicio;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getFim() {
		return fim;
	}

	public void setFim(String fim) {
		this.fim = fim;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getInicio() {
		return inicio;
	}

	public void setInicio(String inicio) {
		this.inicio = inicio;
	}
}
