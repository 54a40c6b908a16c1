/*
 * Holds one promotion as Jackson reads it: name, sub_type, start_date, finish_date and
 * promotion_type are renamed onto Portuguese fields, while id binds by name.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.promocao;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PromocaoEcommerceMercadoLivre {

	@JsonProperty("name")
	private String nome;
	@JsonProperty("sub_type")
	private String subTipo;
	/**
	 * Both dates are kept as the raw strings from JSON; nothing here parses them or checks that
	 * the start comes before the finish.
	 */
	@JsonProperty("start_date")
	private String dataInicial;
	@JsonProperty("finish_date")
	private String dataFinal;
	private String id;
	@JsonProperty("promotion_type")
	private String tipoPromocao;

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getSubTipo() {
		return subTipo;
	}

	public void setSubTipo(String subTipo) {
		this.subTipo = subTipo;
	}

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

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTipoPromocao() {
		return tipoPromocao;
	}

	public void setTipoPromocao(String tipoPromocao) {
		this.tipoPromocao = tipoPromocao;
	}
}
