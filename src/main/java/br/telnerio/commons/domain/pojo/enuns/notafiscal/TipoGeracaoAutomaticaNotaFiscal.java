/*
 * Kinds of automatically generated invoice, each carrying switches for the generator. The switches
 * say whether XML taxes are copied, whether the source invoice is added as a reference and whether
 * the same supplier is required. Each kind also carries two integer origin codes.
 */
package br.telnerio.commons.domain.pojo.enuns.notafiscal;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum TipoGeracaoAutomaticaNotaFiscal implements AbstractEnum<Integer> {

	/**
	 * DEVOLUCAO_AUTOMATICA turns all three switches on and TRANSFERENCIA_AUTOMATICA turns them all
	 * off. Both pass origem 0 and origemDadosProduto 1.
	 */
	DEVOLUCAO_AUTOMATICA(0, true, true, true, 0, 1),
	TRANSFERENCIA_AUTOMATICA(1, false, false, false, 0, 1);

	private final Integer id;
	private final String descricao;
	private final boolean copiarImpostosXML;
	private final boolean adicionarNotaFiscalReferenciada;
	private final boolean exigirMesmoFornecedor;
	/**
	 * These two fields are plain int, so unlike id they can never be null.
	 */
	private final int origem;
	private final int origemDadosProduto;

	private TipoGeracaoAutomaticaNotaFiscal(Integer id, boolean copiarImpostosXML, boolean adicionarNotaFiscalReferenciada, boolean exigirMesmoFornecedor, int origem, int origemDadosProduto) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.copiarImpostosXML = copiarImpostosXML;
		this.adicionarNotaFiscalReferenciada = adicionarNotaFiscalReferenciada;
		this.exigirMesmoFornecedor = exigirMesmoFornecedor;
		this.origem = origem;
		this.origemDadosProduto = origemDadosProduto;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public boolean isCopiarImpostosXML() {
		return copiarImpostosXML;
	}

	public boolean isAdicionarNotaFiscalReferenciada() {
		return adicionarNotaFiscalReferenciada;
	}

	public boolean isExigirMesmoFornecedor() {
		return exigirMesmoFornecedor;
	}

	public int getOrigem() {
		return origem;
	}

	public int getOrigemDadosProduto() {
		return origemDadosProduto;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
