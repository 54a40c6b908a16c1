/*
 * Lists the depreciation statuses of an asset. Each status fixes an Integer id, whether an exit
 * may be recorded, and a UnicoPaletaCor colour. getDescricao and toString return the descricao
 * built by XorStringDecoderA.decode.
 */
package br.telnerio.commons.domain.pojo.enuns.ativoimobilizado;

import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum StatusDepreciacao implements AbstractEnum<Integer> {

	/**
	 * Arguments are id, permiteEfetuarSaida and paleta. The first three statuses allow an exit,
	 * while CONSTRUCAO_EM_ANDAMENTO and SAIDA do not.
	 */
	FINALIZADA(0, true, UnicoPaletaCor.GREEN),
	SEM_CALCULO(1, true, UnicoPaletaCor.WHITE),
	DEPRECIANDO(2, true, UnicoPaletaCor.YELLOW),
	CONSTRUCAO_EM_ANDAMENTO(3, false, UnicoPaletaCor.ORANGE),
	SAIDA(4, false, UnicoPaletaCor.GRAY);

	private final Integer id;
	private final String descricao;
	private final boolean permiteEfetuarSaida;
	private final UnicoPaletaCor paleta;

	private StatusDepreciacao(Integer id, boolean permiteEfetuarSaida, UnicoPaletaCor paleta) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.permiteEfetuarSaida = permiteEfetuarSaida;
		this.paleta = paleta;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public boolean isPermiteEfetuarSaida() {
		return permiteEfetuarSaida;
	}

	public UnicoPaletaCor getPaleta() {
		return paleta;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
