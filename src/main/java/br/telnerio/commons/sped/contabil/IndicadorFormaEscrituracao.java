/*
 * Bookkeeping-form indicators, each a one-letter code plus a naturezaLivro text. RegistroI010
 * stores one of these and writes only its code through appendEnum.
 */
package br.telnerio.commons.sped.contabil;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum IndicadorFormaEscrituracao implements AbstractEnum<String> {

	LIVRO_DIARIO("G", XorStringDecoderA.decode("")),
	LIVRO_DIARIO_ESCRITURACAO_RESUMIDA("R", XorStringDecoderA.decode("")),
	LIVRO_DIARIO_AUXILIAR("A", XorStringDecoderA.decode("")),
	LIVRO_BALANCETES_DIARIOS("B", XorStringDecoderA.decode("")),
	LIVRO_RAZAO_AUXILIAR("Z", XorStringDecoderA.decode(""));

	private final String id;
	private final String descricao;
	private final String naturezaLivro;

	/**
	 * Arguments come in the order code, then naturezaLivro. descricao is set without using either
	 * argument.
	 */
	private IndicadorFormaEscrituracao(String id, String naturezaLivro) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.naturezaLivro = naturezaLivro;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public String getNaturezaLivro() {
		return naturezaLivro;
	}
}
