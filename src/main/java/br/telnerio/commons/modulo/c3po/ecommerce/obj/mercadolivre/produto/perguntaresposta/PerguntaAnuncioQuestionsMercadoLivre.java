/*
 * Maps one listing question: JsonProperty renames id, item_id, text and date_created onto
 * Portuguese fields, status binds by name, and the answer key becomes a nested
 * PerguntaAnuncioAnswerMercadoLivre.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.perguntaresposta;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PerguntaAnuncioQuestionsMercadoLivre {

	@JsonProperty("id")
	private String idPergunta;
	private String status;
	@JsonProperty("item_id")
	private String idProduto;
	@JsonProperty("text")
	private String texto;
	@JsonProperty("date_created")
	private String dataCriacao;
	@JsonProperty("answer")
	private PerguntaAnuncioAnswerMercadoLivre resposta;

	public String getIdPergunta() {
		return idPergunta;
	}

	public void setIdPergunta(String idPergunta) {
		this.idPergunta = idPergunta;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getIdProduto() {
		return idProduto;
	}

	public void setIdProduto(String idProduto) {
		this.idProduto = idProduto;
	}

	public String getTexto() {
		return texto;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}

	public String getDataCriacao() {
		return dataCriacao;
	}

	public void setDataCriacao(String dataCriacao) {
		this.dataCriacao = dataCriacao;
	}

	public PerguntaAnuncioAnswerMercadoLivre getResposta() {
		return resposta;
	}

	public void setResposta(PerguntaAnuncioAnswerMercadoLivre resposta) {
		this.resposta = resposta;
	}
}
