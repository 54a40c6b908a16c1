/*
 * Gives each price release state an Integer id, a UnicoPaletaCor and a description, and answers
 * whether a state counts as released and which states a user may pick.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.util.Arrays;
import java.util.List;

import br.telnerio.commons.core.util.UnicoPaletaCor;
import unnamed.XorStringDecoderA;

public enum StatusLiberacaoPreco implements AbstractEnum<Integer> {

	PROGRAMADO(0, UnicoPaletaCor.YELLOW),
	IMEDIATO(1, UnicoPaletaCor.WHITE),
	LIBERADO(2, UnicoPaletaCor.GREEN);

	private final Integer id;
	private final String descricao;
	private final UnicoPaletaCor paleta;

	private StatusLiberacaoPreco(Integer id, UnicoPaletaCor paleta) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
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

	public UnicoPaletaCor getPaleta() {
		return paleta;
	}

	public boolean isPrecoLiberado() {
		// True for IMEDIATO and LIBERADO, false for PROGRAMADO.
		return Arrays.asList(IMEDIATO, LIBERADO).contains(this);
	}

	public static List<StatusLiberacaoPreco> buscarListaEscolhaUsuario() {
		// Leaves out LIBERADO and lists IMEDIATO first; the list from Arrays.asList is fixed-size,
		// so add or remove throws UnsupportedOperationException.
		return Arrays.asList(IMEDIATO, PROGRAMADO);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
