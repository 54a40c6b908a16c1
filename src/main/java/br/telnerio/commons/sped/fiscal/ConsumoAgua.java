/*
 * Lists water consumption classes as constants with two-digit codes from 00 to 06. The code comes
 * from the constructor argument, the description is computed once at construction, and both are
 * read through AbstractEnum.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum ConsumoAgua implements AbstractEnum<String> {

	NAO_INFORMADO("00"),
	RESIDENCIAL("01"),
	COMERCIAL("02"),
	INDUSTRIAL("03"),
	PODER_PUBLICO("04"),
	SERVICO_PUBLICO("05"),
	OUTROS("06");

	private final String id;
	private final String descricao;

	private ConsumoAgua(String id) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}
}
