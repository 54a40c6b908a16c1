/*
 * Three ECF models by ICMS agreement, with ids 0 to 2 in declaration order, each with a
 * description returned by both getDescricao and toString.
 */
package br.telnerio.commons.domain.pojo.enuns.pafecf;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum ConvenioIcmsEcf implements AbstractEnum<Integer> {

	MFD_85_01(0),
	MFD_BLINDADA_09_09(1),
	MATRICIAL_156_94(2);

	private final Integer id;
	private final String descricao;

	private ConvenioIcmsEcf(Integer id) {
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
