/*
 * Wraps the questions array of a response into a list of PerguntaAnuncioQuestionsMercadoLivre,
 * each holding one question and its nested answer object.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.perguntaresposta;

import java.util.List;
import com.fasterxml.jackson.annotation.JsonProperty;

public class PerguntaAnuncioMercadoLivre {

	@JsonProperty("questions")
	private List<PerguntaAnuncioQuestionsMercadoLivre> listaPerguntas;

	public List<PerguntaAnuncioQuestionsMercadoLivre> getListaPerguntas() {
		return listaPerguntas;
	}

	public void setListaPerguntas(List<PerguntaAnuncioQuestionsMercadoLivre> listaPerguntas) {
		this.listaPerguntas = listaPerguntas;
	}
}
