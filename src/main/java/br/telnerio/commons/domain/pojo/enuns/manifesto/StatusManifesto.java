/*
 * Lifecycle states of a manifest. Each carries a palette entry, four permission flags and the kind
 * of delete action allowed, so callers ask the status instead of comparing constants. Only
 * isPermiteCancelarDocumentos is computed from a fixed list of constants; everything else is
 * stored per constant.
 */
package br.telnerio.commons.domain.pojo.enuns.manifesto;

import java.util.Arrays;

import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoExcluir;
import unnamed.XorStringDecoderA;

public enum StatusManifesto implements AbstractEnum<Integer> {

	/**
	 * After the palette, the constructor takes permiteAlterar, permiteTransmitir, permiteEncerrar
	 * and permiteImprimir, in that order. NORMAL and REJEITADO allow editing and transmitting but
	 * not closing or printing, and they delete with EXCLUIR.
	 */
	NORMAL(0, UnicoPaletaCor.WHITE, true, true, false, false, TipoAcaoExcluir.EXCLUIR),
	/**
	 * AUTORIZADO is the only state with permiteEncerrar true, and its removal action is CANCELAR
	 * instead of EXCLUIR.
	 */
	AUTORIZADO(1, UnicoPaletaCor.GREEN, false, false, true, true, TipoAcaoExcluir.CANCELAR),
	CANCELADO(2, UnicoPaletaCor.GRAY, false, false, false, false, TipoAcaoExcluir.NENHUMA),
	ENCERRADO(3, UnicoPaletaCor.BLUE, false, false, false, true, TipoAcaoExcluir.NENHUMA),
	/**
	 * CONTINGENCIA permits transmitting and printing but not editing.
	 */
	CONTINGENCIA(4, UnicoPaletaCor.ORANGE, false, true, false, true, TipoAcaoExcluir.NENHUMA),
	REJEITADO(5, UnicoPaletaCor.RED, true, true, false, false, TipoAcaoExcluir.EXCLUIR);

	private final Integer id;
	private final String descricao;
	private final UnicoPaletaCor paleta;
	private final boolean permiteAlterar;
	private final boolean permiteTransmitir;
	private final boolean permiteEncerrar;
	private final boolean permiteImprimir;
	private final TipoAcaoExcluir tipoAcaoExcluir;

	private StatusManifesto(Integer id, UnicoPaletaCor paleta, boolean permiteAlterar, boolean permiteTransmitir, boolean permiteEncerrar, boolean permiteImprimir, TipoAcaoExcluir tipoAcaoExcluir) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.paleta = paleta;
		this.permiteAlterar = permiteAlterar;
		this.permiteTransmitir = permiteTransmitir;
		this.permiteEncerrar = permiteEncerrar;
		this.permiteImprimir = permiteImprimir;
		this.tipoAcaoExcluir = tipoAcaoExcluir;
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

	public boolean isPermiteAlterar() {
		return permiteAlterar;
	}

	public boolean isPermiteTransmitir() {
		return permiteTransmitir;
	}

	public boolean isPermiteEncerrar() {
		return permiteEncerrar;
	}

	public boolean isPermiteImprimir() {
		return permiteImprimir;
	}

	public TipoAcaoExcluir getTipoAcaoExcluir() {
		return tipoAcaoExcluir;
	}

	/**
	 * Builds a new four-element list on each call and tests membership. It returns false only for
	 * AUTORIZADO and CONTINGENCIA.
	 */
	public boolean isPermiteCancelarDocumentos() {
		return Arrays.asList(NORMAL, CANCELADO, REJEITADO, ENCERRADO).contains(this);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
