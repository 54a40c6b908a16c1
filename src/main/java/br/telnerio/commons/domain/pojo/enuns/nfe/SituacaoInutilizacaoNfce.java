/*
 * States of an NFC-e inutilizacao request: AUTORIZANDO (0), ERRO_NA_INUTILIZACAO (1) and CONCLUIDA
 * (2). The enum holds no transition rules between these states, only their ids and descriptions.
 */
package br.telnerio.commons.domain.pojo.enuns.nfe;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum SituacaoInutilizacaoNfce implements AbstractEnum<Integer> {

	AUTORIZANDO(0),
	ERRO_NA_INUTILIZACAO(1),
	CONCLUIDA(2);

	private final Integer id;
	private final String descricao;

	private SituacaoInutilizacaoNfce(Integer id) {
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
