/*
 * Maps axle-count categories to ids that are not contiguous: 2, 4, 6, 7, 8 and then 10 to 14. The
 * ids cannot be derived from ordinal() and are read through getId; TRES_EIXOS, for example, has
 * ordinal 1 but id 4.
 */
package br.telnerio.commons.domain.pojo.enuns.manifesto;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum CategoriaCombinacaoVeicular implements AbstractEnum<Integer> {

	DOIS_EIXOS(2),
	TRES_EIXOS(4),
	QUATRO_EIXOS(6),
	CINCO_EIXOS(7),
	SEIS_EIXOS(8),
	SETE_EIXOS(10),
	OITO_EIXOS(11),
	NOVE_EIXOS(12),
	DEZ_EIXOS(13),
	ACIMA_DEZ_EIXOS(14);

	private final Integer id;
	private final String descricao;

	private CategoriaCombinacaoVeicular(Integer id) {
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
