/*
 * Return kinds of an NFS-e provider, used as the tipoRetorno of ProvedorUnicoNfse. The single
 * constant OFF_LINE has id 0, and its description comes from the constructor for both getDescricao
 * and toString.
 */
package br.telnerio.commons.domain.pojo.enuns.nfse;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum TipoRetornoProvedorNfse implements AbstractEnum<Integer> {

	OFF_LINE(0);

	private final Integer id;
	private final String descricao;

	private TipoRetornoProvedorNfse(Integer id) {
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
