/*
 * Choices for printing a credit-sale receipt, each with an Integer id and a description. The ids
 * do not follow declaration order: IMPRIMIR_VIA_CLIENTE is 3 and NAO_IMPRIMIR is 2.
 */
package br.telnerio.commons.domain.pojo.enuns.pafecf;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum TipoImpressaoCrediario implements AbstractEnum<Integer> {

	IMPRIMIR(0),
	IMPRIMIR_VIA_CAIXA(1),
	IMPRIMIR_VIA_CLIENTE(3),
	NAO_IMPRIMIR(2),
	IMPRIMIR_MODELO_DUPLICATA(4);

	private final Integer id;
	private final String descricao;

	private TipoImpressaoCrediario(Integer id) {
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

	/** Os encargos saem no comprovante impresso pelo caixa; o modelo de duplicata tem layout proprio. */
	public boolean isImprimirEncargos() {
		// NAO_IMPRIMIR and IMPRIMIR_MODELO_DUPLICATA are the only two constants that return false.
		return this == IMPRIMIR || this == IMPRIMIR_VIA_CAIXA || this == IMPRIMIR_VIA_CLIENTE;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
