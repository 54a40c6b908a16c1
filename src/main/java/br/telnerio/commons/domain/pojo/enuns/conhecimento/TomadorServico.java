/*
 * Identifies which party takes a transport service, keyed by a string id, and maps each party to a
 * SINTEGRA freight code.
 */
package br.telnerio.commons.domain.pojo.enuns.conhecimento;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum TomadorServico implements AbstractEnum<String> {

	/**
	 * Declaration order differs from id order (OUTROS is id "4" but ordinal 0), so persist
	 * getId(), not ordinal(); only REMETENTE and DESTINATARIO carry a non-zero freight code.
	 */
	OUTROS("4", "0"),
	DESTINATARIO("3", "2"),
	REMETENTE("0", "1"),
	RECEBEDOR("2", "0"),
	EXPEDIDOR("1", "0");

	private final String id;
	private final String descricao;
	/** Modalidade do frete no SINTEGRA: 1 CIF (remetente paga), 2 FOB (destinatario paga), 0 outros. */
	private final String tipoFreteSintegra;

	private TomadorServico(String id, String tipoFreteSintegra) {
		this.id = id;
		this.tipoFreteSintegra = tipoFreteSintegra;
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

	public String getTipoFreteSintegra() {
		return tipoFreteSintegra;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
