/*
 * Operation kinds a fiscal rule applies to: sales, purchases, transfers, returns, adjustments,
 * complementary and others. Ids run 0 to 7 in declaration order under the AbstractEnum contract.
 */
package br.telnerio.commons.domain.pojo.enuns.notafiscal;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum TipoOperacaoRegraFiscal implements AbstractEnum<Integer> {

	VENDA(0),
	COMPRA(1),
	REQ_TRANSF(2),
	DEV_VENDA(3),
	AJUSTE(4),
	DEV_COMPRA(5),
	COMPLEMENTAR(6),
	OUTRAS(7);

	private final Integer id;
	private final String descricao;

	private TipoOperacaoRegraFiscal(Integer id) {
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
