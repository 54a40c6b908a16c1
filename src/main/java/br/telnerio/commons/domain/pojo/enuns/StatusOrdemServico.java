/*
 * Sets for each service order state an Integer id, a UnicoPaletaCor, six permission flags and a
 * description from XorStringDecoderA.decode. The getters expose the flags, in tests membership,
 * and isMostrarNaLegenda builds on in to exclude four states.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.util.Arrays;

import br.telnerio.commons.core.util.UnicoPaletaCor;
import unnamed.XorStringDecoderA;

public enum StatusOrdemServico implements AbstractEnum<Integer> {

	/**
	 * Flag order after the colour: faturar, reabrir, excluir, alterar, finalizar, iniciar. Only
	 * EM_EXECUCAO may be finalized; only ABERTA, PAUSADA and AGENDADA may be started; only ABERTA,
	 * ORCAMENTO and AGENDADA may be deleted.
	 */
	ABERTA(0, UnicoPaletaCor.WHITE, true, false, true, true, false, true),
	FINALIZADA(1, UnicoPaletaCor.GREEN, true, true, false, true, false, false),
	EM_EXECUCAO(2, UnicoPaletaCor.YELLOW, true, false, false, true, true, false),
	/**
	 * CANCELADA, SERVICO_NAO_EXECUTADO, FINALIZADA and RETIRADA are the only states that allow
	 * reopening.
	 */
	CANCELADA(3, UnicoPaletaCor.GRAY, false, true, false, false, false, false),
	SERVICO_NAO_EXECUTADO(4, UnicoPaletaCor.RED, false, true, false, false, false, false),
	FATURADO_PARCIALMENTE(5, UnicoPaletaCor.ORANGE, true, false, false, false, false, false),
	PAUSADA(6, UnicoPaletaCor.ORANGE, true, false, false, true, false, true),
	RETIRADA(7, UnicoPaletaCor.BLUE, true, true, false, false, false, false),
	/**
	 * From FATURADA on, every flag is false except for ORCAMENTO and AGENDADA.
	 */
	FATURADA(8, UnicoPaletaCor.BLUE, false, false, false, false, false, false),
	FATURADA_POR_NF_DAVOS(9, UnicoPaletaCor.BLUE, false, false, false, false, false, false),
	FATURADA_POR_DAVOS(10, UnicoPaletaCor.BLUE, false, false, false, false, false, false),
	MESCLADO(11, UnicoPaletaCor.GRAY, false, false, false, false, false, false),
	ORCAMENTO(12, UnicoPaletaCor.WHITE, false, false, true, true, false, false),
	DUPLICADO(13, UnicoPaletaCor.GRAY, false, false, false, false, false, false),
	AGENDADA(14, UnicoPaletaCor.PURPLE, false, false, true, true, false, true);

	private final Integer id;
	private final String descricao;
	private final UnicoPaletaCor paleta;
	private final boolean permiteFaturar;
	private final boolean permiteReabrir;
	private final boolean permiteExcluir;
	private final boolean permiteAlterar;
	private final boolean permiteFinalizar;
	private final boolean permiteIniciar;

	private StatusOrdemServico(Integer id, UnicoPaletaCor paleta, boolean permiteFaturar, boolean permiteReabrir, boolean permiteExcluir, boolean permiteAlterar, boolean permiteFinalizar, boolean permiteIniciar) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.paleta = paleta;
		this.permiteFaturar = permiteFaturar;
		this.permiteReabrir = permiteReabrir;
		this.permiteExcluir = permiteExcluir;
		this.permiteAlterar = permiteAlterar;
		this.permiteFinalizar = permiteFinalizar;
		this.permiteIniciar = permiteIniciar;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public UnicoPaletaCor getPaleta() {
		return paleta;
	}

	public boolean isPermiteFaturar() {
		return permiteFaturar;
	}

	public boolean isPermiteReabrir() {
		return permiteReabrir;
	}

	public boolean isPermiteExcluir() {
		return permiteExcluir;
	}

	public boolean isPermiteAlterar() {
		return permiteAlterar;
	}

	public boolean isPermiteFinalizar() {
		return permiteFinalizar;
	}

	public boolean isPermiteIniciar() {
		return permiteIniciar;
	}

	public boolean in(StatusOrdemServico... valores) {
		// False when called with no arguments.
		return Arrays.asList(valores).contains(this);
	}

	/** Situacoes internas (mescla, duplicacao, variantes do faturamento) ficam fora da legenda. */
	public boolean isMostrarNaLegenda() {
		// Of the 15 states, 11 are shown; FATURADA appears while FATURADA_POR_NF_DAVOS and
		// FATURADA_POR_DAVOS, which share its BLUE colour, do not.
		return !in(MESCLADO, DUPLICADO, FATURADA_POR_NF_DAVOS, FATURADA_POR_DAVOS);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
