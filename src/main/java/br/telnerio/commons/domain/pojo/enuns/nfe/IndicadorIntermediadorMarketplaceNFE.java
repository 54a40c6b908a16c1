/*
 * Holds the two indIntermed values as ids 0 and 1, which match the ordinals. The rule on when
 * presence requires an intermediary lives in
 * PresencaConsumidorNFE.isIntermediadorMarketplaceObrigatorio, not here.
 */
package br.telnerio.commons.domain.pojo.enuns.nfe;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

/** Indicador de intermediador (indIntermed da NF-e): 0 sem intermediador (site ou plataforma propria), 1 em site ou plataforma de terceiros. */
public enum IndicadorIntermediadorMarketplaceNFE implements AbstractEnum<Integer> {

	SITE_PROPRIO(0),
	INTERMEDIADOR(1);

	private final Integer id;
	private final String descricao;

	private IndicadorIntermediadorMarketplaceNFE(Integer id) {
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
