/*
 * Statuses of a CT-e correction letter. Each status pairs an Integer id with a UnicoPaletaCor
 * colour and a flag saying whether the letter may be sent again.
 */
package br.telnerio.commons.domain.pojo.enuns.conhecimento;

import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum StatusCartaCorrecaoConhecimento implements AbstractEnum<Integer> {

	/**
	 * Only AUTORIZADA blocks transmission. NORMAL and REJEITADA can be sent, which lets a rejected
	 * letter be retried.
	 */
	AUTORIZADA(0, UnicoPaletaCor.GREEN, false),
	NORMAL(1, UnicoPaletaCor.WHITE, true),
	REJEITADA(2, UnicoPaletaCor.RED, true);

	private final Integer id;
	private final String descricao;
	private final UnicoPaletaCor paleta;
	private final boolean podeTransmitir;

	private StatusCartaCorrecaoConhecimento(Integer id, UnicoPaletaCor paleta, boolean podeTransmitir) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.paleta = paleta;
		this.podeTransmitir = podeTransmitir;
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

	public boolean isPodeTransmitir() {
		return podeTransmitir;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
