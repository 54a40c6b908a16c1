/*
 * Lists the kinds of adjustment in an apuração, each with a string id from "0" to "5". buscarLista
 * filters the choices offered, and isCredito sorts a kind by which side of the balance it raises.
 */
package br.telnerio.commons.domain.pojo.fiscal;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import java.util.ArrayList;
import java.util.List;
import unnamed.XorStringDecoderA;

public enum TipoAjusteApuracao implements AbstractEnum<String> {

	OUTROS_DEBITOS("0"),
	ESTORNO_CREDITOS("1"),
	OUTROS_CREDITOS("2"),
	ESTORNO_DEBITOS("3"),
	CREDITO_PERIODO_ANTERIOR("4"),
	CREDITO_PRESUMIDO_SISTEMATICA_PE("5");

	private final String id;
	private final String descricao;

	private TipoAjusteApuracao(String id) {
		this.id = id;
		// Each constant gets its description from XorStringDecoderA at class load; toString
		// returns that same text.
		this.descricao = XorStringDecoderA.decode("");
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	/**
	 * Keeps declaration order. CREDITO_PRESUMIDO_SISTEMATICA_PE is added only when the flag is
	 * true: with false the list has five entries, with true all six.
	 */
	public static List<TipoAjusteApuracao> buscarLista(boolean possuiSistematicaAtacadistaPE) {
		List<TipoAjusteApuracao> lista = new ArrayList<>();
		for (TipoAjusteApuracao t : values()) {
			if (t != CREDITO_PRESUMIDO_SISTEMATICA_PE || possuiSistematicaAtacadistaPE) {
				lista.add(t);
			}
		}
		return lista;
	}

	/** Ajuste que aumenta o saldo credor da apuracao (creditos e estornos de debito). */
	public boolean isCredito() {
		// OUTROS_DEBITOS and ESTORNO_CREDITOS are the only kinds that return false.
		return this == OUTROS_CREDITOS || this == ESTORNO_DEBITOS || this == CREDITO_PERIODO_ANTERIOR || this == CREDITO_PRESUMIDO_SISTEMATICA_PE;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
