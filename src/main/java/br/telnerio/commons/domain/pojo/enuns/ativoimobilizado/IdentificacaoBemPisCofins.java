/*
 * Kinds of fixed asset for PIS/COFINS credit: owned or third-party buildings, installations,
 * machines, equipment, vehicles and others. Ids run 1 to 6 and then jump to 99 for OUTROS, so the
 * id never equals the ordinal.
 */
package br.telnerio.commons.domain.pojo.enuns.ativoimobilizado;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum IdentificacaoBemPisCofins implements AbstractEnum<Integer> {

	EDIFICACOES_PROPRIAS(1),
	EDIFICACOES_TERCEIROS(2),
	INSTALACOES(3),
	MAQUINAS(4),
	EQUIPAMENTOS(5),
	VEICULOS(6),
	OUTROS(99);

	private final Integer id;
	private final String descricao;

	private IdentificacaoBemPisCofins(Integer id) {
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
