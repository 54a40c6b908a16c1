/*
 * Ids start at 1, so ordinal() differs from getId by one; for example, HOMOLOGACAO has ordinal 1
 * and id 2. Persist or send getId. toString returns the decoded label.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

/** Ambiente da NF-e/NFC-e, pelo codigo tpAmb do leiaute: 1 producao, 2 homologacao. */
public enum TipoAmbienteNfe implements AbstractEnum<Integer> {

	PRODUCAO(1),
	HOMOLOGACAO(2);

	private final Integer id;
	private final String descricao;

	private TipoAmbienteNfe(Integer id) {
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
