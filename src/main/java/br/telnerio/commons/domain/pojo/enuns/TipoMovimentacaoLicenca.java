/*
 * Classifies license movements, each tied to a TipoMovimentoLicenca direction. Ids 0, 1, 4 and 6
 * are exits (SAIDA) and ids 2, 3 and 5 are entries (ENTRADA). TipoMovimentacaoContratoVenda refers
 * to AJUSTE_ENTRADA and AJUSTE_SAIDA, so loading it also initializes this enum.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoMovimentacaoLicenca implements AbstractEnum<Integer> {

	PEDIDO_CANCELADO(0, TipoMovimentoLicenca.SAIDA),
	ALTERACAO_ITEM_PEDIDO_SAIDA(1, TipoMovimentoLicenca.SAIDA),
	ALTERACAO_ITEM_PEDIDO_ENTRADA(2, TipoMovimentoLicenca.ENTRADA),
	COMPRA(3, TipoMovimentoLicenca.ENTRADA),
	EXCLUSAO_ITEM_PEDIDO_SAIDA(4, TipoMovimentoLicenca.SAIDA),
	AJUSTE_ENTRADA(5, TipoMovimentoLicenca.ENTRADA),
	AJUSTE_SAIDA(6, TipoMovimentoLicenca.SAIDA);

	private final Integer id;
	private final String descricao;
	private final TipoMovimentoLicenca tipoMovimentoLicenca;

	private TipoMovimentacaoLicenca(Integer id, TipoMovimentoLicenca tipoMovimentoLicenca) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.tipoMovimentoLicenca = tipoMovimentoLicenca;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	/**
	 * Never null, because every constant passes a direction. For example, COMPRA gives ENTRADA and
	 * PEDIDO_CANCELADO gives SAIDA.
	 */
	public TipoMovimentoLicenca getTipoMovimentoLicenca() {
		return tipoMovimentoLicenca;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
