/*
 * Tax-regime classification for an entity, mapped to the branch-level TipoEnquadramentoFilial;
 * NENHUM maps to null, so getTipoEnquadramentoFilial needs a null check.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.util.Arrays;

import unnamed.XorStringDecoderA;

public enum TipoEnquadramentoEntidade implements AbstractEnum<Integer> {

	/**
	 * Ids differ from the branch enum's: LUCROPRESUMIDO is 2 here but 0 in
	 * TipoEnquadramentoFilial, so convert with getTipoEnquadramentoFilial, never by id.
	 */
	SIMPLESNACIONAL(1, TipoEnquadramentoFilial.SIMPLESNACIONAL),
	NENHUM(0, null),
	LUCROPRESUMIDO(2, TipoEnquadramentoFilial.LUCROPRESUMIDO),
	LUCROREAL(3, TipoEnquadramentoFilial.LUCROREAL);

	private final Integer id;
	private final String descricao;
	private final TipoEnquadramentoFilial tipoEnquadramentoFilial;

	private TipoEnquadramentoEntidade(Integer id, TipoEnquadramentoFilial tipoEnquadramentoFilial) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.tipoEnquadramentoFilial = tipoEnquadramentoFilial;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public TipoEnquadramentoFilial getTipoEnquadramentoFilial() {
		return tipoEnquadramentoFilial;
	}

	/**
	 * True for LUCROPRESUMIDO and LUCROREAL; false for SIMPLESNACIONAL and NENHUM.
	 */
	public boolean isEmpresaLucro() {
		return Arrays.asList(LUCROPRESUMIDO, LUCROREAL).contains(this);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
