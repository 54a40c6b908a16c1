/*
 * Supplies the tpOper codes 1 to 5 for the IBS/CBS group, each pairing when the supply happens
 * with when payment is received. The Integer code reaches the XML through AbstractEnum.getId, and
 * XorStringDecoderB fixes the description when the class loads.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

/**
 * Tipo da operação com ente governamental ou sobre bens imóveis no grupo do IBS/CBS da NFS-e (campo tpOper).
 */
public enum TipoOperacaoGovernamentalBensImoveis implements AbstractEnum<Integer> {

	/** Fornecimento com pagamento posterior. */
	FORNECIMENTO_PAGAMENTO_POSTERIOR(1),
	/** Recebimento do pagamento com fornecimento já realizado. */
	RECEBIMENTO_FORNECIMENTO_REALIZADO(2),
	/** Fornecimento com pagamento já realizado. */
	FORNECIMENTO_PAGAMENTO_REALIZADO(3),
	/** Recebimento do pagamento com fornecimento posterior. */
	RECEBIMENTO_FORNECIMENTO_POSTERIOR(4),
	/** Fornecimento e recebimento do pagamento concomitantes. */
	FORNECIMENTO_RECEBIMENTO_CONCOMITANTES(5);

	/**
	 * The codes start at 1, so id equals ordinal() plus one; for example,
	 * FORNECIMENTO_PAGAMENTO_REALIZADO has ordinal 2 and id 3.
	 */
	private final Integer id;
	private final String descricao;

	TipoOperacaoGovernamentalBensImoveis(Integer id) {
		this.id = id;
		this.descricao = XorStringDecoderB.decode("");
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
