/*
 * States of an asset in the PIS/COFINS credit control. Each state holds whether an exit may be
 * recorded and a UnicoPaletaCor for display.
 */
package br.telnerio.commons.domain.pojo.enuns.ativoimobilizado;

import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum StatusAtivoPisCofins implements AbstractEnum<Integer> {

	SAIDA(0, false, UnicoPaletaCor.GRAY),
	FINALIZADA(1, true, UnicoPaletaCor.GREEN),
	SEM_CALCULO(2, true, UnicoPaletaCor.WHITE),
	CALCULANDO(3, true, UnicoPaletaCor.YELLOW),
	CONSTRUCAO_EM_ANDAMENTO(4, false, UnicoPaletaCor.ORANGE);

	private final Integer id;
	private final String descricao;
	/**
	 * True for FINALIZADA, SEM_CALCULO and CALCULANDO, and false for SAIDA and
	 * CONSTRUCAO_EM_ANDAMENTO. For example, isPermiteEfetuarSaida on an asset whose status is
	 * SAIDA returns false.
	 */
	private final boolean permiteEfetuarSaida;
	private final UnicoPaletaCor paleta;

	private StatusAtivoPisCofins(Integer id, boolean permiteEfetuarSaida, UnicoPaletaCor paleta) {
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
