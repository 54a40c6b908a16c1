/*
 * Source fiscal document types such as NF-e, CT-e, NFS-e, MDF-e, NFC-e and the NF-e correction
 * letter; the entry variants are CTE_ENTRADA at id 1 and NFE_ENTRADA at id 3.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoOrigemDocumentoFiscal implements AbstractEnum<Integer> {

	NFE(0),
	CTE_ENTRADA(1),
	NFSE(2),
	NFE_ENTRADA(3),
	MDFE(4),
	NFCE(5),
	CTE(6),
	CARTA_CORRECAO_NFE(7);

	private final Integer id;
	private final String descricao;

	private TipoOrigemDocumentoFiscal(Integer id) {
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
