/*
 * Lists the item groups, payment forms and CRM customer groups of one side of a promotion.
 * DetalhePromocao holds one instance for the condition and another for the benefit.
 */
package br.telnerio.commons.modulo.pdv.promocaoscanntech.download;

import java.util.List;

/**
 * Itens, formas de pagamento e grupos de clientes (CRM) de uma condição ou benefício de promoção.
 */
public class CondicaoPromocao {

	/**
	 * Each entry pairs a required quantity with its items; all three lists are null until set.
	 */
	private List<CabecalhoItemPromocao> cabecalhoItens;
	private List<FormaPagamento> formasPagamento;
	private List<GrupoClientePromocaoScanntechCrmDTO> gruposCliente;

	public List<CabecalhoItemPromocao> getCabecalhoItens() {
		return cabecalhoItens;
	}

	public void setCabecalhoItens(List<CabecalhoItemPromocao> cabecalhoItens) {
		this.cabecalhoItens = cabecalhoItens;
	}

	public List<FormaPagamento> getFormasPagamento() {
		return formasPagamento;
	}

	public void setFormasPagamento(List<FormaPagamento> formasPagamento) {
		this.formasPagamento = formasPagamento;
	}

	public List<GrupoClientePromocaoScanntechCrmDTO> getGruposCliente() {
		return gruposCliente;
	}

	public void setGruposCliente(List<GrupoClientePromocaoScanntechCrmDTO> gruposCliente) {
		this.gruposCliente = gruposCliente;
	}
}
