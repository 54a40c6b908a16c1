/*
 * States of a freight-payment event: NORMAL, AUTORIZADA and REJEITADO, with ids 0 to 2. Each is
 * tied to a UnicoPaletaCor entry that callers read through getPaleta.
 */
package br.telnerio.commons.domain.pojo.enuns.manifesto;

import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum StatusEventoPagamentoFrete implements AbstractEnum<Integer> {

	NORMAL(0, UnicoPaletaCor.WHITE),
	AUTORIZADA(1, UnicoPaletaCor.GREEN),
	REJEITADO(2, UnicoPaletaCor.RED);

	private final Integer id;
	private final String descricao;
	private final UnicoPaletaCor paleta;

	private StatusEventoPagamentoFrete(Integer id, UnicoPaletaCor paleta) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		// The palette is fixed per constant. Unlike StatusRetornoIntegracaoFiscal, it uses
		// UnicoPaletaCor instead of java.awt.Color.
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

	@Override
	public String toString() {
		return descricao;
	}
}
