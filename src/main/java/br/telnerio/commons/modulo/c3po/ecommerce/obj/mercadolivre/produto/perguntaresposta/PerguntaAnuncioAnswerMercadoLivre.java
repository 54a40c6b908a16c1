/*
 * Maps the answer to a listing question: text goes to texto, and date_created is kept as the raw
 * string that getDataHoraCriacao parses on every call.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.perguntaresposta;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import com.fasterxml.jackson.annotation.JsonProperty;

public class PerguntaAnuncioAnswerMercadoLivre {

	@JsonProperty("text")
	private String texto;
	@JsonProperty("date_created")
	private String dataHoraCriacao;

	public String getTexto() {
		return texto;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}

	/** Data e hora da resposta, convertida do formato ISO com fuso que o marketplace envia para a hora local. */
	public LocalDateTime getDataHoraCriacao() {
		// Null or blank input yields null instead of a parse error.
		if (dataHoraCriacao == null || dataHoraCriacao.trim().isEmpty()) {
			return null;
		}
		try {
			// Converts the instant to the JVM default zone, so servers in different zones return
			// different local times.
			return OffsetDateTime.parse(dataHoraCriacao.trim()).atZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime();
		} catch (DateTimeParseException e) {
			// Fallback for text without an offset, read as local time unchanged; if this also
			// fails, the exception reaches the caller.
			return LocalDateTime.parse(dataHoraCriacao.trim());
		}
	}

	public void setDataHoraCriacao(String dataHoraCriacao) {
		this.dataHoraCriacao = dataHoraCriacao;
	}
}
