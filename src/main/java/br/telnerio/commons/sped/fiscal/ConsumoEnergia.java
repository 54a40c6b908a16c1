/*
 * Lists electricity consumption classes with codes 01 to 08 and no 00 entry. Each constant stores
 * its code and a description built once in the constructor, both exposed through AbstractEnum.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum ConsumoEnergia implements AbstractEnum<String> {

	COMERCIAL("01"),
	CONSUMO_PROPRIO("02"),
	ILUMINACAO_PUBLICA("03"),
	INDUSTRIAL("04"),
	PODER_PUBLICO("05"),
	RESIDENCIAL("06"),
	RURAL("07"),
	SERVICO_PUBLICO("08");

	private final String id;
	private final String descricao;

	private ConsumoEnergia(String id) {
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
