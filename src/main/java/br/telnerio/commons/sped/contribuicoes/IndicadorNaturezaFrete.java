/*
 * Freight nature codes "0" to "5": sales with the cost borne by the establishment or by the buyer,
 * purchases that do or don't generate credit, and transfers of finished or in-progress goods. Code
 * "9" covers others. Descriptions are decoded per constant.
 */
package br.telnerio.commons.sped.contribuicoes;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum IndicadorNaturezaFrete implements AbstractEnum<String> {

	VENDA_ONUS_ESTABELECIMENTO("0"),
	VENDA_ONUS_ADQUIRENTE("1"),
	COMPRA_GERA_CREDITO("2"),
	COMPRA_NAO_GERA_CREDITO("3"),
	TRANSFERENCIA_PRODUTOS_ACABADOS("4"),
	TRANSFERENCIA_PRODUTOS_EM_ELABORACAO("5"),
	OUTRAS("9");

	private final String id;
	private final String descricao;

	private IndicadorNaturezaFrete(String id) {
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
