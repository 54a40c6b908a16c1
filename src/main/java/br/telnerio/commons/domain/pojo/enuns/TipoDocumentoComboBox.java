/*
 * Enumerates four fiscal document kinds, CUPOM_FISCAL, NOTA_FISCAL, NFCE and SAT, with ids 0 to 3
 * in declaration order and a descricao that toString returns.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoDocumentoComboBox implements AbstractEnum<Integer> {

	CUPOM_FISCAL(0),
	NOTA_FISCAL(1),
	NFCE(2),
	SAT(3);

	private final Integer id;
	private final String descricao;

	private TipoDocumentoComboBox(Integer id) {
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
