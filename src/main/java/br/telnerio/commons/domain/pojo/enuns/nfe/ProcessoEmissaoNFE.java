/*
 * Issuing-process options with ids 0 to 3 in declaration order, from APLICATIVO_CONTRIBUINTE to
 * APLICATIVO_FISCO. Each constant exposes only its id and the description XorStringDecoderA
 * produced when the class loaded.
 */
package br.telnerio.commons.domain.pojo.enuns.nfe;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum ProcessoEmissaoNFE implements AbstractEnum<Integer> {

	APLICATIVO_CONTRIBUINTE(0),
	AVULSA_FISCO(1),
	AVULSA_CONTRIBUINTE_SITE_FISCO(2),
	APLICATIVO_FISCO(3);

	private final Integer id;
	private final String descricao;

	private ProcessoEmissaoNFE(Integer id) {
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
