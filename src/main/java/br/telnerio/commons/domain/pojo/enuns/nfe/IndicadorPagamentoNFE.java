/*
 * Indicator values AVISTA 0, PRAZO 1 and OUTROS 2. FormaPagamentoNFE attaches AVISTA or PRAZO to
 * its constants but never OUTROS, and uses null where no indicator fits.
 */
package br.telnerio.commons.domain.pojo.enuns.nfe;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

/**
 * Indicador da forma de pagamento (campo indPag da NF-e).
 */
public enum IndicadorPagamentoNFE implements AbstractEnum<Integer> {

	AVISTA(0),
	PRAZO(1),
	OUTROS(2);

	private final Integer id;
	private final String descricao;

	private IndicadorPagamentoNFE(Integer id) {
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
