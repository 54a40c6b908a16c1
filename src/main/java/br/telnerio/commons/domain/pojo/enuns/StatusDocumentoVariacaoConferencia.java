/*
 * Classifies the check result of one product variation with an Integer id, a UnicoPaletaCor and
 * two texts, a short one passed per constant and a description, both obtained from
 * XorStringDecoderA.decode.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.util.Arrays;

import br.telnerio.commons.core.util.UnicoPaletaCor;
import unnamed.XorStringDecoderA;

public enum StatusDocumentoVariacaoConferencia implements AbstractEnum<Integer> {

	/**
	 * Shares RED for quantity divergence and GREEN for the OK case with
	 * StatusDocumentoConferencia; the missing variation is ORANGE and the unchecked one YELLOW.
	 */
	DIVERGENCIA_NA_QUANTIDADE(0, UnicoPaletaCor.RED, XorStringDecoderA.decode("")),
	VARIACAO_NAO_CONFERIDA(1, UnicoPaletaCor.YELLOW, XorStringDecoderA.decode("")),
	VARIACAO_NAO_EXISTE_NO_PRODUTO(2, UnicoPaletaCor.ORANGE, XorStringDecoderA.decode("")),
	VARIACAO_OK(3, UnicoPaletaCor.GREEN, XorStringDecoderA.decode(""));

	private final Integer id;
	private final String descricao;
	private final UnicoPaletaCor paleta;
	private final String descricaoResumida;

	private StatusDocumentoVariacaoConferencia(Integer id, UnicoPaletaCor paleta, String descricaoResumida) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.paleta = paleta;
		this.descricaoResumida = descricaoResumida;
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

	/**
	 * Returns false when no argument is passed.
	 */
	public boolean in(StatusDocumentoVariacaoConferencia... valores) {
		return Arrays.asList(valores).contains(this);
	}

	public String getDescricaoResumida() {
		return descricaoResumida;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
