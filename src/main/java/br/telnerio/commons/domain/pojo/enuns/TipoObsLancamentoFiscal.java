/*
 * Categories of notes attached to fiscal entries: stimulus credit, ICMS credit transfer, fiscal
 * rule and ICMS rate differential on entry, with ids 0 to 3 following declaration order.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoObsLancamentoFiscal implements AbstractEnum<Integer> {

	CREDITO_ESTIMULO(0),
	TRANSFERENCIA_CREDITO_ICMS(1),
	REGRA_FISCAL(2),
	DIFERENCIAL_ALIQUOTA_ICMS_ENTRADA(3);

	private final Integer id;
	private final String descricao;

	private TipoObsLancamentoFiscal(Integer id) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
