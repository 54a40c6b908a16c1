/*
 * Recalculates the whole price formation of PanelFormacaoPreco each time a key is released in one
 * of its number fields. The edited field selects a FormacaoPrecoRN call that updates the panel's
 * formacaoPreco from the typed value. A common tail then runs calcularValores, re-derives the
 * profit or markup percentages from the adjusted sale price unless that price was the field typed
 * in, and reloads the minimum sale price values. The panel's atualizaPrecoVenda flag is shared
 * state: it is cleared at the start of each release and set only by the paths that should let the
 * sale price be updated.
 */
package br.telnerio.desktop.modulo.preco.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;
import br.telnerio.desktop.UnicoNumberField;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;

class PanelFormacaoPrecoCalculaValoresListener extends KeyAdapter {
	/**
	 * Panel whose formacaoPreco, flags and fields every branch reads and writes. One listener
	 * instance can serve all of its number fields.
	 */
	final PanelFormacaoPreco painel;

	PanelFormacaoPrecoCalculaValoresListener(PanelFormacaoPreco painel) {
		this.painel = painel;
	}

	@Override
	public void keyReleased(KeyEvent evento) {

		// Clearing the flag first means a value left by an earlier event never carries into this
		// one. Enter and Tab return with it still false.
		painel.atualizaPrecoVenda = false;

		if ((evento != null) && ((evento.getKeyCode() == KeyEvent.VK_ENTER) || (evento.getKeyCode() == KeyEvent.VK_TAB))) {
			evento.consume();
			return;
		}
		if (evento != null) {
			// The source is cast before any branch runs, so this listener must only be registered
			// on UnicoNumberField components. Any other source throws ClassCastException.
			BigDecimal valor = ((UnicoNumberField) evento.getSource()).getValor();
			if (evento.getSource() == painel.getTxtValorDesconto()) {
				FormacaoPrecoRN.getInstance().calculaCustosDesconto(Contexto.getInstance().getSessao(), painel.formacaoPreco, valor);
			} else if (evento.getSource() == painel.getTxtValorUltimaCompra()) {
				FormacaoPrecoRN.getInstance().calcularValoresCustoPorPrecoUltimaCompra(Contexto.getInstance().getSessao(), painel.formacaoPreco, valor);
			} else if (evento.getSource() == painel.getTxtPercentualDiferencialIcmsAliquotaEntradaCusto()) {
				FormacaoPrecoRN.getInstance().calculaPercentualDiferencialIcms(painel.formacaoPreco, valor);
			} else if (evento.getSource() == painel.getTxtValorDiferencialIcmsAliquotaEntradaCusto()) {
				FormacaoPrecoRN.getInstance().calculaValorDiferencialIcms(painel.formacaoPreco, valor);
			} else if (evento.getSource() == painel.getTxtPercentualFreteOutrasDespesas()) {
				FormacaoPrecoRN.getInstance().calcularValorFreteOutrasDesepesas(Contexto.getInstance().getSessao(), painel.formacaoPreco, valor);
			} else if (evento.getSource() == painel.getTxtValorFreteOutrasDespesas()) {
				FormacaoPrecoRN.getInstance().calcularPercentualFreteOUtrasDesepesas(Contexto.getInstance().getSessao(), painel.formacaoPreco, valor, true);
			} else if (evento.getSource() == painel.getTxtPercentualICMST()) {
				FormacaoPrecoRN.getInstance().calcularValorICMSSTEntrada(Contexto.getInstance().getSessao(), painel.formacaoPreco, valor);
			} else if (evento.getSource() == painel.getTxtPercentualFcpST()) {
				FormacaoPrecoRN.getInstance().calcularValorFcpSTEntrada(Contexto.getInstance().getSessao(), painel.formacaoPreco, valor);
			} else if (evento.getSource() == painel.getTxtValorICMST()) {
				FormacaoPrecoRN.getInstance().calcularPercentualICMSSTEntrada(Contexto.getInstance().getSessao(), painel.formacaoPreco, valor);
			} else if (evento.getSource() == painel.getTxtValorFcpST()) {
				FormacaoPrecoRN.getInstance().calcularPercentualFcpSTEntrada(Contexto.getInstance().getSessao(), painel.formacaoPreco, valor);
			} else if (evento.getSource() == painel.getTxtPercentualIPI()) {
				FormacaoPrecoRN.getInstance().calcularValorIPI(Contexto.getInstance().getSessao(), painel.formacaoPreco, valor);
			} else if (evento.getSource() == painel.getTxtPercentualPisCofinsEntrada()) {
				FormacaoPrecoRN.getInstance().calcularValorPisCofins(Contexto.getInstance().getSessao(), painel.formacaoPreco, valor);
			} else if (evento.getSource() == painel.getTxtPercentualDespesasVariaveisVenda()) {
				FormacaoPrecoRN.getInstance().calcularValorIPISaida(painel.formacaoPreco, valor);
			} else if (evento.getSource() == painel.getTxtValorIPI()) {
				FormacaoPrecoRN.getInstance().calcularPercentualIPI(Contexto.getInstance().getSessao(), painel.formacaoPreco, valor);
			} else if (evento.getSource() == painel.getTxtBaseIPI()) {
				FormacaoPrecoRN.getInstance().calcularBaseIPI(Contexto.getInstance().getSessao(), painel.formacaoPreco, valor);
			} else if (evento.getSource() == painel.getTxtValorDespesasVariaveisVenda()) {
				FormacaoPrecoRN.getInstance().calcularPercentualIPISaida(painel.formacaoPreco, valor);
			} else if (evento.getSource() == painel.getTxtPercentualOutrosImpostosCusto()) {
				FormacaoPrecoRN.getInstance().calcularValorOutrosImpostosCusto(painel.formacaoPreco, valor);
			} else if (evento.getSource() == painel.getTxtValorOutrosImpostosCusto()) {
				FormacaoPrecoRN.getInstance().calcularPercentualOutrosImpostosCusto(painel.formacaoPreco, valor);
			} else if (evento.getSource() == painel.getTxtPrecoVendaAjustado()) {
				// Typing the sale price derives the margin from that price directly, and
				// atualizaLucroCalculado then shows it. The tail below skips the second derivation
				// for this field.
				FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(painel.formacaoPreco, valor);
				painel.atualizaLucroCalculado();
			} else if (evento.getSource() == painel.getTxtPercentualICMSEntrada()) {
				FormacaoPrecoRN.getInstance().calcularValorIcmsEntrada(painel.formacaoPreco, valor);
			} else if (evento.getSource() == painel.getTxtPercentualReducaoICMSEntrada()) {
				FormacaoPrecoRN.getInstance().calcularValorIcmsEntradaAtravesReducao(painel.formacaoPreco, valor);
			} else if (evento.getSource() == painel.getTxtPercentualDiferimentoICMSEntrada()) {
				FormacaoPrecoRN.getInstance().calcularValorIcmsEntradaAtravesDiferimento(painel.formacaoPreco, valor, painel.getTxtPercentualReducaoICMSEntrada().getValor());
			} else if (evento.getSource() == painel.getTxtPercentualOutrosValoresCusto()) {
				FormacaoPrecoRN.getInstance().calcularValorOutrosValoresCusto(Contexto.getInstance().getSessao(), painel.formacaoPreco, valor);
			} else if (evento.getSource() == painel.getTxtValorOutrosValoresCusto()) {
				FormacaoPrecoRN.getInstance().calcularPercentualOutrosValoresCusto(Contexto.getInstance().getSessao(), painel.formacaoPreco, valor);
			} else if (evento.getSource() != painel.getTxtPercentualLucroCalculado() && evento.getSource() != painel.getTxtPercentualMarkupCalculado()) {
				// campos de preco minimo nao disparam recalculo
				if (evento.getSource() == painel.getTxtPercentualPrecoMinimoVenda()) {
					return;
				}
				if (evento.getSource() == painel.getTxtPrecoMinimoVenda()) {
					return;
				}
			} else {
				// Both the calculated profit field and the calculated markup field reach this
				// branch. Both store the typed value as the adjusted and the calculated profit
				// percentage and allow the sale price to be updated.
				painel.formacaoPreco.setPercentualLucroAjustado(valor);
				painel.formacaoPreco.setPercentualLucroCalculado(valor);
				painel.atualizaPrecoVenda = true;
			}
			// With keep-price mode on, calcularValores runs with its first argument true, and the
			// margin is then recomputed from the sale price already held in formacaoPreco rather
			// than from a new price.
			if (painel.isManterPrecoCalcularMargem()) {
				painel.calcularValores(true, false);
				FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(painel.formacaoPreco, painel.formacaoPreco.getPrecoVendaAjustado());
				painel.atualizaLucroCalculado();
			} else {
				// Typing the sale price must not raise the flag, or calcularValores could
				// overwrite the price being typed.
				if (evento.getSource() != painel.getTxtPrecoVendaAjustado()) {
					painel.atualizaPrecoVenda = true;
				}
				painel.calcularValores(false, false);
			}
			// For every field except the sale price, the percentages are re-derived from the
			// adjusted price after the recalculation. Margin mode copies the adjusted profit into
			// the calculated profit. Markup mode copies markup instead and refreshes the fields
			// through atribuiValoresParaCampos, which only that branch calls.
			if (evento.getSource() != painel.getTxtPrecoVendaAjustado()) {
				FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(painel.formacaoPreco, painel.formacaoPreco.getPrecoVendaAjustado());
				if (painel.isMargemContribuicao()) {
					painel.formacaoPreco.setPercentualLucroCalculado(painel.formacaoPreco.getPercentualLucroAjustado());
				} else {
					painel.formacaoPreco.setPercentualMarkupCalculado(painel.formacaoPreco.getPercentualMarkupAjustado());
					painel.atribuiValoresParaCampos();
				}
			}
			// Runs after every recalculating path, so the minimum sale price always reflects the
			// final values.
			painel.carregaValoresPrecoMinimoVenda();
		} else {
			// A null event skips the field dispatch and only recalculates, with atualizaPrecoVenda
			// left false.
			painel.calcularValores(false, false);
		}

	}
}
