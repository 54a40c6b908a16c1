/*
 * Holds the tpNF codes as constants: ENTRADA and SAIDA carry ids 0 and 1, which here equal their
 * ordinals. toString returns the description computed in the constructor.
 */
package br.telnerio.commons.domain.pojo.enuns.nfe;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

/**
 * Tipo da operação (campo tpNF da NF-e).
 */
public enum TipoOperacaoNFE implements AbstractEnum<Integer> {

	ENTRADA(0),
	SAIDA(1);

	private final Integer id;
	private final String descricao;

	private TipoOperacaoNFE(Integer id) {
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
