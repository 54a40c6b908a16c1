/*
 * Grouping options for the supplier purchases report, with ids 0 to 9 from buyer through NCM in
 * declaration order. toString returns the decoded label, so a constant shown as text displays its
 * description, not its name.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoAgrupamentoRelatorioComprasFornecedor implements AbstractEnum<Integer> {

	COMPRADOR(0),
	PRODUTO(1),
	FORNECEDOR(2),
	GRUPO_PRODUTO(3),
	MES(4),
	CIDADE(5),
	ESTADO(6),
	MARCA(7),
	FABRICANTE(8),
	NCM(9);

	private final Integer id;
	private final String descricao;

	private TipoAgrupamentoRelatorioComprasFornecedor(Integer id) {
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
