/*
 * International transport routes with ids 1 to 13, so each id is one more than the constant's
 * ordinal: MARITIMA is id 1 and POR_REBOQUE is id 13. Code that maps stored ids must use getId,
 * not ordinal.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoViaTransporteInternacional implements AbstractEnum<Integer> {

	MARITIMA(1),
	FLUVIAL(2),
	LACUSTRE(3),
	AEREA(4),
	POSTAL(5),
	FERROVIARIA(6),
	RODOVIARIA(7),
	CONDUTO_REDE_TRANSMISSAO(8),
	MEIOS_PROPRIOS(9),
	ENTRADA_SAIDA_FICTA(10),
	COURIER(11),
	EM_MAOS(12),
	POR_REBOQUE(13);

	private final Integer id;
	private final String descricao;

	private TipoViaTransporteInternacional(Integer id) {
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
