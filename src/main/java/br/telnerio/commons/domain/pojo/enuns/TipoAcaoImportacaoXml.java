/*
 * Action applied to a product line of an imported XML, with ids 0 to 5 for update, register,
 * associate, none, grid and serial number. The label is decoded per constant and returned by
 * toString.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoAcaoImportacaoXml implements AbstractEnum<Integer> {

	ATUALIZAR(0),
	CADASTRAR(1),
	ASSOCIAR(2),
	SEM_ACAO(3),
	GRADE(4),
	NUMERO_SERIE(5);

	private final Integer id;
	private final String descricao;

	private TipoAcaoImportacaoXml(Integer id) {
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
