/*
 * Statuses an integration return can take, with ids 0 to 5 in declaration order, each tied to a
 * java.awt.Color. CADASTRADO and ATUALIZADO both use Color.GREEN, so the color alone cannot tell
 * them apart.
 */
package br.telnerio.commons.domain.pojo.enuns.integracao;

import java.awt.Color;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum StatusRetornoIntegracaoFiscal implements AbstractEnum<Integer> {

	PENDENTE(0, Color.YELLOW),
	CADASTRADO(1, Color.GREEN),
	ATUALIZADO_PARCIALMENTE(2, Color.ORANGE),
	ATUALIZADO(3, Color.GREEN),
	PRODUTOS_DEVOLVIDOS(4, Color.LIGHT_GRAY),
	ERRO(5, Color.RED);

	private final Integer id;
	private final String descricao;
	private final Color cor;

	private StatusRetornoIntegracaoFiscal(Integer id, Color cor) {
		this.id = id;
		// Computed once per constant when the class loads; getDescricao and toString both return
		// this same value.
		this.descricao = XorStringDecoderA.decode("");
		this.cor = cor;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public Color getCor() {
		return cor;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
