/*
 * Describes each outcome of checking a product against a document: an Integer id, a
 * UnicoPaletaCor, a label text, a short text and a label rank, with every text produced by
 * XorStringDecoderA.decode when the constants are created. in tests membership among the given
 * outcomes.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.util.Arrays;

import br.telnerio.commons.core.util.UnicoPaletaCor;
import unnamed.XorStringDecoderA;

public enum StatusDocumentoConferencia implements AbstractEnum<Integer> {

	/**
	 * Arguments are id, colour, label text, short text and label rank; ids follow declaration
	 * order, 0 to 5.
	 */
	PRODUTO_NAO_CONFERIDO(0, UnicoPaletaCor.WHITE, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 4),
	DIVERGENCIA_NA_QUANTIDADE(1, UnicoPaletaCor.RED, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 1),
	DIVERGENCIA_NAS_VARIACOES(2, UnicoPaletaCor.ORANGE, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 2),
	PRODUTO_PEDIDO_COMPRA_NAO_FATURADO(3, UnicoPaletaCor.YELLOW, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 3),
	PRODUTO_OK(4, UnicoPaletaCor.GREEN, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 6),
	PRODUTO_OK_TOLERANCIA(5, UnicoPaletaCor.BLUE, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 5);

	private final Integer id;
	private final String descricao;
	private final UnicoPaletaCor paleta;
	private final String descricaoLabel;
	private final String descricaoResumida;
	/**
	 * Ranks 1 to 6 each appear once and differ from id order: sorting ascending gives
	 * DIVERGENCIA_NA_QUANTIDADE (1), DIVERGENCIA_NAS_VARIACOES (2),
	 * PRODUTO_PEDIDO_COMPRA_NAO_FATURADO (3), PRODUTO_NAO_CONFERIDO (4), PRODUTO_OK_TOLERANCIA
	 * (5), PRODUTO_OK (6).
	 */
	private final int ordemLabel;

	private StatusDocumentoConferencia(Integer id, UnicoPaletaCor paleta, String descricaoLabel, String descricaoResumida, int ordemLabel) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.paleta = paleta;
		this.descricaoLabel = descricaoLabel;
		this.descricaoResumida = descricaoResumida;
		this.ordemLabel = ordemLabel;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public UnicoPaletaCor getPaleta() {
		return paleta;
	}

	public String getDescricaoLabel() {
		return descricaoLabel;
	}

	public boolean in(StatusDocumentoConferencia... valores) {
		return Arrays.asList(valores).contains(this);
	}

	public String getDescricaoResumida() {
		return descricaoResumida;
	}

	/** Ordem das etiquetas na grade: divergencias primeiro, conferidos por ultimo. */
	public int getOrdemLabel() {
		return ordemLabel;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
