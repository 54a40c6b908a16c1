/*
 * Lists the CIAP statuses of a fixed asset. Each status carries a stored Integer id, three
 * permission flags and a UnicoPaletaCor colour, all fixed when the constant is built and read only
 * through getters. The descricao returned by getDescricao and toString is produced by
 * XorStringDecoderA.decode during construction.
 */
package br.telnerio.commons.domain.pojo.enuns.ativoimobilizado;

import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum StatusCIAP implements AbstractEnum<Integer> {

	/**
	 * Arguments are id, permiteEfetivar, permiteEfetuarSaida, paleta and permiteAlteracaoUsuario.
	 * Only PENDENTE allows efetivar, and only SEM_CALCULO and EFETIVADO allow saida. BAIXADO,
	 * EFETIVADO and SAIDA block changes by the user.
	 */
	PENDENTE(0, true, false, UnicoPaletaCor.YELLOW, true),
	SEM_CALCULO(1, false, true, UnicoPaletaCor.WHITE, true),
	BAIXADO(2, false, false, UnicoPaletaCor.GRAY, false),
	CONSTRUCAO_EM_ANDAMENTO(3, false, false, UnicoPaletaCor.ORANGE, true),
	EFETIVADO(4, false, true, UnicoPaletaCor.GREEN, false),
	SAIDA(5, false, false, UnicoPaletaCor.GRAY, false);

	private final Integer id;
	private final String descricao;
	private final boolean permiteEfetivar;
	private final boolean permiteEfetuarSaida;
	private final UnicoPaletaCor paleta;
	private final boolean permiteAlteracaoUsuario;

	private StatusCIAP(Integer id, boolean permiteEfetivar, boolean permiteEfetuarSaida, UnicoPaletaCor paleta, boolean permiteAlteracaoUsuario) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.permiteEfetivar = permiteEfetivar;
		this.permiteEfetuarSaida = permiteEfetuarSaida;
		this.paleta = paleta;
		this.permiteAlteracaoUsuario = permiteAlteracaoUsuario;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public boolean isPermiteEfetivar() {
		return permiteEfetivar;
	}

	public boolean isPermiteEfetuarSaida() {
		return permiteEfetuarSaida;
	}

	public UnicoPaletaCor getPaleta() {
		return paleta;
	}

	public boolean isPermiteAlteracaoUsuario() {
		return permiteAlteracaoUsuario;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
