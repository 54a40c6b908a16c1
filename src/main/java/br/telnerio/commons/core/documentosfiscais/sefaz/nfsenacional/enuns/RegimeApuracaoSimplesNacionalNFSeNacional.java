/*
 * Gives regApTribSN its three codes, 1 to 3, in declaration order. The text from XorStringDecoderB
 * is stored once per constant and is returned by both getDescricao and toString.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

/**
 * Regime de apuração dos tributos do optante do Simples Nacional na NFS-e (campo regApTribSN).
 */
public enum RegimeApuracaoSimplesNacionalNFSeNacional implements AbstractEnum<Integer> {

	/** Tributos federais e municipal apurados pelo Simples Nacional. */
	FEDERAIS_MUNICIPAL_PELO_SN(1),
	/** Tributos federais pelo Simples Nacional e ISSQN fora dele, conforme a legislação municipal. */
	FEDERAIS_PELO_SN_ISSQN_FORA(2),
	/** Tributos federais e municipal apurados fora do Simples Nacional. */
	FEDERAIS_MUNICIPAL_FORA_SN(3);

	/**
	 * This is the number that gets serialized for the field. It comes from the constructor
	 * argument, not from ordinal(), which here would start at 0.
	 */
	private final Integer id;
	private final String descricao;

	RegimeApuracaoSimplesNacionalNFSeNacional(Integer id) {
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
