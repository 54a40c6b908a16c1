/*
 * Holds the two tpIntegra codes as constants whose getId gives the value for the payment group.
 * The description text is shared by getDescricao and toString.
 */
package br.telnerio.commons.domain.pojo.enuns.nfe;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

/** Tipo de integracao do pagamento com o sistema de automacao (tpIntegra da NF-e): 1 integrado, 2 nao integrado (POS). */
public enum TipoIntegracaoNFE implements AbstractEnum<Integer> {

	/**
	 * Ids start at 1, not 0, so each ordinal is one less than its code.
	 */
	INTEGRADO_COM_AC(1),
	NAO_INTEGRADO_COM_AC(2);

	private final Integer id;
	private final String descricao;

	private TipoIntegracaoNFE(Integer id) {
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
