/*
 * Says where a financial document type applies: payment or receipt forms (0), registration (1) or
 * both (2), with ids in declaration order and toString giving the description.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoUsoTipoDocumentoFinanceiro implements AbstractEnum<Integer> {

	FORMA_PAGAMENTO_RECEBIMENTO(0),
	CADASTRAMENTO(1),
	AMBOS(2);

	private final Integer id;
	private final String descricao;

	private TipoUsoTipoDocumentoFinanceiro(Integer id) {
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
