/*
 * Ties each e-commerce environment (ids 0 and 1) to the TipoAmbienteNfe constant of the same name,
 * so code holding one can reach the other through getTipoAmbienteNfe; toString gives the
 * description.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum AmbienteEcommerce implements AbstractEnum<Integer> {

	HOMOLOGACAO(0, TipoAmbienteNfe.HOMOLOGACAO),
	PRODUCAO(1, TipoAmbienteNfe.PRODUCAO);

	private final Integer id;
	private final String descricao;
	private final TipoAmbienteNfe tipoAmbienteNfe;

	private AmbienteEcommerce(Integer id, TipoAmbienteNfe tipoAmbienteNfe) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.tipoAmbienteNfe = tipoAmbienteNfe;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public TipoAmbienteNfe getTipoAmbienteNfe() {
		return tipoAmbienteNfe;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
