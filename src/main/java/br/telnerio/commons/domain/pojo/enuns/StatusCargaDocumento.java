/*
 * Enum of delivery states for documents in a load, each with a colour read through getPaletaCor:
 * ENTREGUE green, NAO_ENTREGUE red and PENDENTE yellow.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.util.Arrays;
import java.util.List;

import br.telnerio.commons.core.util.UnicoPaletaCor;
import unnamed.XorStringDecoderA;

public enum StatusCargaDocumento implements AbstractEnum<Integer> {

	ENTREGUE(0, UnicoPaletaCor.GREEN),
	NAO_ENTREGUE(1, UnicoPaletaCor.RED),
	PENDENTE(2, UnicoPaletaCor.YELLOW);

	private final Integer id;
	private final String descricao;
	private final UnicoPaletaCor paleta;

	private StatusCargaDocumento(Integer id, UnicoPaletaCor paleta) {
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

	public UnicoPaletaCor getPaletaCor() {
		return paleta;
	}

	/**
	 * Leaves out PENDENTE and returns ENTREGUE then NAO_ENTREGUE. The list is fixed-size, so add
	 * or remove on it throws UnsupportedOperationException.
	 */
	public static List<StatusCargaDocumento> getListaParaHistorico() {
		return Arrays.asList(ENTREGUE, NAO_ENTREGUE);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
