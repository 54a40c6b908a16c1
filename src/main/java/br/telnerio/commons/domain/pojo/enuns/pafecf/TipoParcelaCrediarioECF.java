/*
 * Instalment modes for credit sales, SEM_PARCELAMENTO (0) to UNICO (3), with ids in declaration
 * order. Each has a description that toString returns instead of the constant name.
 */
package br.telnerio.commons.domain.pojo.enuns.pafecf;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum TipoParcelaCrediarioECF implements AbstractEnum<Integer> {

	SEM_PARCELAMENTO(0),
	POR_PARCELA(1),
	CONDICAO_PAGAMENTO(2),
	UNICO(3);

	private final Integer id;
	private final String descricao;

	private TipoParcelaCrediarioECF(Integer id) {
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
