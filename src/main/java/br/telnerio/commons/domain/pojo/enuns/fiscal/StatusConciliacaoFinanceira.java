/*
 * Financial reconciliation states, each bundling a display color, the actions allowed in that
 * state and the label of its delete button.
 */
package br.telnerio.commons.domain.pojo.enuns.fiscal;

import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum StatusConciliacaoFinanceira implements AbstractEnum<Integer> {

	/**
	 * The flag order is podeTransmitir, podeCancelar, podeExcluir: NORMAL and REJEITADA may be
	 * transmitted or deleted, AUTORIZADA may only be cancelled, and CANCELADA allows nothing, so
	 * no state permits both transmission and cancellation.
	 */
	NORMAL(0, UnicoPaletaCor.WHITE, true, false, true, XorStringDecoderA.decode("")),
	AUTORIZADA(1, UnicoPaletaCor.GREEN, false, true, false, XorStringDecoderA.decode("")),
	REJEITADA(2, UnicoPaletaCor.RED, true, false, true, XorStringDecoderA.decode("")),
	CANCELADA(3, UnicoPaletaCor.GRAY, false, false, false, XorStringDecoderA.decode(""));

	private final Integer id;
	private final String descricao;
	private final UnicoPaletaCor paleta;
	private final boolean podeTransmitir;
	private final boolean podeCancelar;
	private final boolean podeExcluir;
	/**
	 * Per-state label for the delete action, passed in by each constant from
	 * XorStringDecoderA.decode and kept separate from descricao, which the constructor fills
	 * itself.
	 */
	private final String descricaoBotaoExclusao;

	private StatusConciliacaoFinanceira(Integer id, UnicoPaletaCor paleta, boolean podeTransmitir, boolean podeCancelar, boolean podeExcluir, String descricaoBotaoExclusao) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.paleta = paleta;
		this.podeTransmitir = podeTransmitir;
		this.podeCancelar = podeCancelar;
		this.podeExcluir = podeExcluir;
		this.descricaoBotaoExclusao = descricaoBotaoExclusao;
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

	public boolean isPodeCancelar() {
		return podeCancelar;
	}

	public boolean isPodeExcluir() {
		return podeExcluir;
	}

	public String getDescricaoBotaoExclusao() {
		return descricaoBotaoExclusao;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
