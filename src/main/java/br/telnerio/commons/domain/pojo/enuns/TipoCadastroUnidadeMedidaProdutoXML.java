/*
 * How the unit of measure of a product from an XML is registered: create a unit and a package (0),
 * keep the XML unit and register a package (1), or only keep the XML unit (2).
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoCadastroUnidadeMedidaProdutoXML implements AbstractEnum<Integer> {

	CADASTRAR_UNIDADE_E_CRIAR_EMBALAGEM(0),
	MANTER_DO_XML_E_CADASTRA_EMBALAGEM(1),
	MANTER_DO_XML(2);

	private final Integer id;
	private final String descricao;

	private TipoCadastroUnidadeMedidaProdutoXML(Integer id) {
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
