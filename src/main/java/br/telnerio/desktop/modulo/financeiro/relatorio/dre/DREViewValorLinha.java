/*
 * Holds the display settings and data for one DRE line: whether it acts as a link, whether it is
 * bold, its detail entries, whether it summarizes by payment method, and the gross revenue object
 * behind it. It has no logic or validation; the booleans start false and the references stay null
 * until set.
 */
package br.telnerio.desktop.modulo.financeiro.relatorio.dre;

import br.telnerio.commons.modulo.financeiro.relatorio.dre.DREDetalhe;
import br.telnerio.commons.modulo.financeiro.relatorio.dre.DREReceitaOperacionalBruta;

import java.util.List;

public class DREViewValorLinha {

	private boolean link;
	private boolean negrito;
	private List<DREDetalhe> valoresDetalheDre;
	private boolean resumoPorMeioPagamento;
	private DREReceitaOperacionalBruta receitaOperacionalBruta;

	public boolean isLink() {
		return link;
	}

	public void setLink(boolean link) {
		this.link = link;
	}

	public boolean isNegrito() {
		return negrito;
	}

	public void setNegrito(boolean negrito) {
		this.negrito = negrito;
	}

	public List<DREDetalhe> getValoresDetalheDre() {
		return valoresDetalheDre;
	}

	/**
	 * The list is stored and returned as the same reference, with no copy.
	 */
	public void setValoresDetalheDre(List<DREDetalhe> valoresDetalheDre) {
		this.valoresDetalheDre = valoresDetalheDre;
	}

	public boolean isResumoPorMeioPagamento() {
		return resumoPorMeioPagamento;
	}

	public void setResumoPorMeioPagamento(boolean resumoPorMeioPagamento) {
		this.resumoPorMeioPagamento = resumoPorMeioPagamento;
	}

	public DREReceitaOperacionalBruta getReceitaOperacionalBruta() {
		return receitaOperacionalBruta;
	}

	public void setReceitaOperacionalBruta(DREReceitaOperacionalBruta receitaOperacionalBruta) {
		this.receitaOperacionalBruta = receitaOperacionalBruta;
	}

}
