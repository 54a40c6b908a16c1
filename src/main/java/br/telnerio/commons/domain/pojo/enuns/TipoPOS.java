/*
 * Card payment mode on a POS terminal, tying credit and debit each to the matching
 * TipoDocumentoFinalizador and TipoFormaPagamentoTef constants. Callers holding a TipoPOS read
 * getTipoDocumentoFinalizador and getTipoTef to reach the finishing document type and TEF payment
 * form without a separate mapping.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoPOS implements AbstractEnum<Integer> {

	/**
	 * CREDITO pairs with POS_CREDITO and the TEF CREDITO, DEBITO with POS_DEBITO and the TEF
	 * DEBITO; keep these pairs aligned when adding a mode.
	 */
	CREDITO(0, TipoDocumentoFinalizador.POS_CREDITO, TipoFormaPagamentoTef.CREDITO),
	DEBITO(1, TipoDocumentoFinalizador.POS_DEBITO, TipoFormaPagamentoTef.DEBITO);

	private final Integer id;
	private final String descricao;
	private final TipoDocumentoFinalizador tipoDocumentoFinalizador;
	private final TipoFormaPagamentoTef tipoTef;

	private TipoPOS(Integer id, TipoDocumentoFinalizador tipoDocumentoFinalizador, TipoFormaPagamentoTef tipoTef) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.tipoDocumentoFinalizador = tipoDocumentoFinalizador;
		this.tipoTef = tipoTef;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public TipoDocumentoFinalizador getTipoDocumentoFinalizador() {
		return tipoDocumentoFinalizador;
	}

	public TipoFormaPagamentoTef getTipoTef() {
		return tipoTef;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
