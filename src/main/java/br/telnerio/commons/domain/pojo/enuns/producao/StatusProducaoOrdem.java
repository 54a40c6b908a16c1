/*
 * Lists the states of a production order, and for each state fixes a display color from
 * UnicoPaletaCor and seven permission flags saying which actions that state allows. Callers read
 * the flags through the isPode getters instead of testing the state itself, so changing what a
 * state permits means editing only its constant row here.
 */
package br.telnerio.commons.domain.pojo.enuns.producao;

import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum StatusProducaoOrdem implements AbstractEnum<Integer> {

	/**
	 * Flags follow the constructor order: alterar, liberar, parar, apontar, produzir, concluir,
	 * cancelar. For example, PRODUCAO permits parar, apontar and concluir, ABERTA permits alterar,
	 * liberar and cancelar, and CONCLUIDA and CANCELADA permit nothing.
	 */
	CONCLUIDA(0, UnicoPaletaCor.GREEN, false, false, false, false, false, false, false),
	CANCELADA(1, UnicoPaletaCor.GRAY, false, false, false, false, false, false, false),
	PRODUCAO(2, UnicoPaletaCor.ORANGE, false, false, true, true, false, true, false),
	ABERTA(3, UnicoPaletaCor.WHITE, true, true, false, false, false, false, true),
	LIBERADA(4, UnicoPaletaCor.YELLOW, false, false, false, false, true, false, true),
	PARADA(5, UnicoPaletaCor.RED, false, false, false, false, true, false, true);

	private final Integer id;
	private final String descricao;
	private final UnicoPaletaCor paleta;
	private final boolean podeAlterar;
	private final boolean podeLiberar;
	private final boolean podeParar;
	private final boolean podeApontar;
	private final boolean podeProduzir;
	private final boolean podeConcluir;
	private final boolean podeCancelar;

	private StatusProducaoOrdem(Integer id, UnicoPaletaCor paleta, boolean podeAlterar, boolean podeLiberar, boolean podeParar, boolean podeApontar, boolean podeProduzir, boolean podeConcluir, boolean podeCancelar) {
		this.id = id;
		// The description is computed once per constant and returned by both getDescricao and
		// toString.
		this.descricao = XorStringDecoderA.decode("");
		this.paleta = paleta;
		this.podeAlterar = podeAlterar;
		this.podeLiberar = podeLiberar;
		this.podeParar = podeParar;
		this.podeApontar = podeApontar;
		this.podeProduzir = podeProduzir;
		this.podeConcluir = podeConcluir;
		this.podeCancelar = podeCancelar;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public UnicoPaletaCor getCor() {
		return paleta;
	}

	public boolean isPodeAlterar() {
		return podeAlterar;
	}

	public boolean isPodeLiberar() {
		return podeLiberar;
	}

	public boolean isPodeParar() {
		return podeParar;
	}

	public boolean isPodeApontar() {
		return podeApontar;
	}

	public boolean isPodeProduzir() {
		return podeProduzir;
	}

	public boolean isPodeConcluir() {
		return podeConcluir;
	}

	public boolean isPodeCancelar() {
		return podeCancelar;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
