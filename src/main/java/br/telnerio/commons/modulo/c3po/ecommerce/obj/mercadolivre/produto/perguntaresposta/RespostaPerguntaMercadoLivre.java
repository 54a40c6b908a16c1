/*
 * Holds the body for answering a question: resposta is written as text and idPergunta as
 * question_id, pairing the answer text with its question.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.perguntaresposta;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RespostaPerguntaMercadoLivre {

	@JsonProperty("text")
	private String resposta;
	@JsonProperty("question_id")
	private String idPergunta;

	public String getResposta() {
		return resposta;
	}

	public void setResposta(String resposta) {
		this.resposta = resposta;
	}

	public String getIdPergunta() {
		return idPergunta;
	}

	public void setIdPergunta(String idPergunta) {
		this.idPergunta = idPergunta;
	}
}
