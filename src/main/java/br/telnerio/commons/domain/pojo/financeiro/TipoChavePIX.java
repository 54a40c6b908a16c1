/*
 * Lists the PIX key types with Long ids starting at 1, so 0 matches no constant; each constant
 * also carries a description computed once in its constructor.
 */
package br.telnerio.commons.domain.pojo.financeiro;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

/** Tipo da chave PIX do beneficiario, pelo codigo do tipo de chave DICT da remessa (1 CPF, 2 CNPJ, 3 celular, 4 e-mail, 5 aleatoria). */
public enum TipoChavePIX implements AbstractEnum<Long> {

	CPF(1L),
	CNPJ(2L),
	CELULAR(3L),
	EMAIL(4L),
	ALEATORIA(5L);

	private final Long id;
	private final String descricao;

	private TipoChavePIX(Long id) {
		this.id = id;
		// Returned unchanged by both getDescricao and toString.
		this.descricao = XorStringDecoderA.decode("");
	}

	@Override
	public Long getId() {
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
