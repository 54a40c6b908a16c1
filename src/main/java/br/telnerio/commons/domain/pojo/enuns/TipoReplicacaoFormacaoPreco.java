/*
 * Lists the levels to which a price-formation change is replicated (family, group, supplier or
 * none), each with an icon name. The static getIcone resolves that icon even when no level is
 * chosen.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoReplicacaoFormacaoPreco implements AbstractEnum<Integer> {

	FAMILIA(0, XorStringDecoderA.decode("")),
	GRUPO(1, XorStringDecoderA.decode("")),
	FORNECEDOR(2, XorStringDecoderA.decode("")),
	NENHUM(3, XorStringDecoderA.decode(""));

	private final Integer id;
	private final String descricao;
	private final String icone;

	private TipoReplicacaoFormacaoPreco(Integer id, String icone) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.icone = icone;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public static String getIcone(TipoReplicacaoFormacaoPreco tipo) {
		// A null argument falls back to NENHUM, so getIcone(null) returns the same icon as
		// getIcone(NENHUM).
		return (tipo == null ? NENHUM : tipo).icone;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
