package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoPOS implements AbstractEnum<Integer> {

	CREDITO(0, TipoDocumentoFinalizador.POS_CREDITO, TipoAcaoFinanceiro.RECEBER_CARTAO_CREDITO),
	DEBITO(1, TipoDocumentoFinalizador.POS_DEBITO, TipoAcaoFinanceiro.RECEBER_CARTAO_DEBITO);

	private final Integer id;
	private final String descricao;
	private final TipoDocumentoFinalizador tipoDocumentoFinalizador;
	private final TipoAcaoFinanceiro tipoTef;

	private TipoPOS(Integer id, TipoDocumentoFinalizador tipoDocumentoFinalizador, TipoAcaoFinanceiro tipoTef) {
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

	public TipoAcaoFinanceiro getTipoTef() {
		return tipoTef;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
