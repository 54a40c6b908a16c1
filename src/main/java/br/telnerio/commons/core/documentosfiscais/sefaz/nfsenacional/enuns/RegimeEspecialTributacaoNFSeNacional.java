/*
 * Lists the regEspTrib codes from 0, no special regime, up to 6. Each constant carries its Integer
 * code and a description that XorStringDecoderB builds when the enum loads.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

/**
 * Regime especial de tributação do prestador na NFS-e (campo regEspTrib).
 */
public enum RegimeEspecialTributacaoNFSeNacional implements AbstractEnum<Integer> {

	/**
	 * The codes run from 0 to 6 in declaration order, so here id matches ordinal(); keep the
	 * explicit numbers if constants are added or reordered.
	 */
	NENHUM(0),
	ATO_COOPERADO(1),
	ESTIMATIVA(2),
	MICROEMPRESA_MUNICIPAL(3),
	NOTARIO_REGISTRADOR(4),
	PROFISSIONAL_AUTONOMO(5),
	SOCIEDADE_PROFISSIONAIS(6);

	private final Integer id;
	private final String descricao;

	RegimeEspecialTributacaoNFSeNacional(Integer id) {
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
