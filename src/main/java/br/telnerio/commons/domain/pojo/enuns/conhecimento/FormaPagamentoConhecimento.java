/*
 * Maps CT-e payment forms to Integer ids 0 to 2, and marks which form produces financial entries.
 */
package br.telnerio.commons.domain.pojo.enuns.conhecimento;

import java.util.Arrays;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

/**
 * Forma de pagamento do CT-e.
 */
public enum FormaPagamentoConhecimento implements AbstractEnum<Integer> {

	PAGO(0),
	A_PAGAR(1),
	OUTROS(2);

	private final Integer id;
	private final String descricao;

	private FormaPagamentoConhecimento(Integer id) {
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

	public boolean isPossuiFinanceiro() {
		// Only A_PAGAR returns true. PAGO and OUTROS do not lead to financial records.
		return Arrays.asList(A_PAGAR).contains(this);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
