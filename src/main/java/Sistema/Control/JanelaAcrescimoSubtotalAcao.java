/*
 * Shows a form for adding a surcharge to the sale subtotal and keeps its three editable fields
 * (percentage, surcharge amount and final amount) consistent with one another. Whichever field is
 * confirmed or loses focus is taken as the source, and the other two are recalculated from the
 * saldo. On function EXECUTA all fields are committed. If no error is left, the surcharge is
 * written to the totalizers, the fiscal incentive is recalculated, and the payment panel and
 * monitoring are updated before control returns to the previous action. ESC returns without saving
 * anything.
 */
package Sistema.Control;

import Sistema.Componentes.Densidade;
import Sistema.Componentes.FormPanel;
import Sistema.Componentes.NumericInput;
import Sistema.RN.Operacao.CalculoIncentivoFiscal;
import Sistema.RN.Operacao.IncluiFreteOutrasDespesas;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.Operacao.TotalizadoresOperacao;
import Sistema.RN.RateioOperacao;
import Sistema.RN.ValidaLimiteCredito;
import Sistema.View.TipoLinhaPagamento;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.desktop.FocusLostListener;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.List;

import javax.swing.SwingConstants;

public class JanelaAcrescimoSubtotalAcao implements Acao {

	/**
	 * Function number that confirms the form; it is registered in the menu by executa and checked
	 * in trataRequisicaoFuncao.
	 */
	private final static int EXECUTA = 3;

	/**
	 * Taken from the singleton when the object is built, so this instance keeps the operation
	 * context and totalizers that exist at that moment.
	 */
	private final PdvControl pdvControl = PdvControl.getPdvControl();
	private final OperacaoContexto contexto = pdvControl.getOperacaoContexto();
	private final TotalizadoresOperacao totalizadores = contexto.getTotalizadores();

	/**
	 * Identifies which field the user just left, and so which value drives the recalculation in
	 * atualizaValor and which field posicionaCursor focuses.
	 */
	private final static int DEPOIS_PERCENTUAL = 0;
	private final static int DEPOIS_VALOR_ACRESCIMO = 1;
	private final static int DEPOIS_VALOR_LIQUIDO = 2;

	private BigDecimal percentual = BigDecimal.ZERO;
	private BigDecimal valorAcrescimo = BigDecimal.ZERO;
	private BigDecimal valorLiquido = BigDecimal.ZERO;
	/**
	 * Base for every calculation. It stays null until executa sets it, which happens before the
	 * form and its listeners are created.
	 */
	private BigDecimal valorSaldo;

	/**
	 * Set by atualizaValor and criticaAcrescimo; checked to block saving and to decide whether
	 * focus returns to a field.
	 */
	private boolean erro;
	/**
	 * Action that is resumed after confirming or cancelling.
	 */
	private Acao retorno;

	private FormPanel formPanel;

	private NumericInput txtPercentual;
	private NumericInput txtSubtotal;
	private NumericInput txtValorAcrescimo;
	private NumericInput txtValorLiquido;

	public JanelaAcrescimoSubtotalAcao(Acao retorno) {
		this.retorno = retorno;
	}

	private FormPanel getFormPanel() {
		if (formPanel == null) {
			formPanel = new FormPanel(ValidaLimiteCredito.decodeString(""), Densidade.BAIXA);
			formPanel.addComponent(getTxtSubtotal(), IncluiFreteOutrasDespesas.decodeText(""));
			formPanel.addComponent(getTxtPercentual(), ValidaLimiteCredito.decodeString(""));
			formPanel.addComponent(getTxtValorAcrescimo(), IncluiFreteOutrasDespesas.decodeText(""));
			formPanel.addComponent(getTxtValorLiquido(), ValidaLimiteCredito.decodeString(""));
		}

		return formPanel;
	}

	private NumericInput getTxtPercentual() {
		if (txtPercentual == null) {
			txtPercentual = new NumericInput("", 0);
			txtPercentual.setPreferredSize(new Dimension(120, txtPercentual.getPreferredSize().height));
			// Enter recalculates and may move focus back here on error; leaving the field
			// recalculates too (see tratarTab).
			txtPercentual.addActionListener(e -> atualizaValor(DEPOIS_PERCENTUAL));
			tratarTab(txtPercentual, DEPOIS_PERCENTUAL);
		}

		return txtPercentual;
	}

	private void tratarTab(final NumericInput campo, final int posicao) {
		// Losing focus passes focusLost = true, so the values are recalculated without pulling
		// focus back and fighting the focus change.
		campo.addFocusListener((FocusLostListener) e -> atualizaValor(posicao, true));
	}

	private NumericInput getTxtSubtotal() {
		if (txtSubtotal == null) {
			txtSubtotal = new NumericInput("", 0);
			// Read-only and skipped by focus because it only shows valorSaldo.
			txtSubtotal.setEditable(false);
			txtSubtotal.setHorizontalAlignment(SwingConstants.RIGHT);
			txtSubtotal.setFocusable(false);
			txtSubtotal.setPreferredSize(new Dimension(120, txtSubtotal.getPreferredSize().height));
		}

		return txtSubtotal;
	}

	private NumericInput getTxtValorAcrescimo() {
		if (txtValorAcrescimo == null) {
			txtValorAcrescimo = new NumericInput("", 0);
			txtValorAcrescimo.setPreferredSize(new Dimension(120, txtValorAcrescimo.getPreferredSize().height));
			txtValorAcrescimo.addActionListener(e -> atualizaValor(DEPOIS_VALOR_ACRESCIMO));
			tratarTab(txtValorAcrescimo, DEPOIS_VALOR_ACRESCIMO);
		}

		return txtValorAcrescimo;
	}

	private NumericInput getTxtValorLiquido() {
		if (txtValorLiquido == null) {
			txtValorLiquido = new NumericInput("", 0);
			txtValorLiquido.setPreferredSize(new Dimension(120, txtValorLiquido.getPreferredSize().height));
			txtValorLiquido.addActionListener(e -> atualizaValor(DEPOIS_VALOR_LIQUIDO));
			tratarTab(txtValorLiquido, DEPOIS_VALOR_LIQUIDO);
		}

		return txtValorLiquido;
	}

	@Override
	public void setaPdvControl(final PdvControl pdvControl) {
	}

	@Override
	public void executa() {
		pdvControl.getLog().escreve("", getClass().getSimpleName());
		pdvControl.getPainelEntradaSaida().habilitaMensagem("");
		pdvControl.getPainelMenu().iniciaMenu();
		pdvControl.getPainelMenu().habilitaESC(IncluiFreteOutrasDespesas.decodeText(""));
		pdvControl.getPainelMenu().habilitaOpcao(EXECUTA, ValidaLimiteCredito.decodeString(""));
		pdvControl.mostraPainelProdutoVendido(false);

		// Adds the fiscal incentive back to the saldo, because recalcularIcentivoFiscal derives a
		// new incentive once the surcharge is applied.
		valorSaldo = totalizadores.getValorSaldo().add(totalizadores.getIncentivoFiscal());

		getTxtSubtotal().setText(Util.formataNumero(valorSaldo, IncluiFreteOutrasDespesas.decodeText(""), 2));

		pdvControl.setaAreaDisplay(getFormPanel());
		getFormPanel().insereFocoNoPrimeiroComponente();

	}

	@Override
	public void trataRequisicaoFuncao(final int funcao) {
		if (funcao == EXECUTA) {
			// Each commit runs the field's action listener, so the values are recalculated from
			// every field in turn. The erro left by the last one decides the outcome.
			getTxtPercentual().commitAndFireActionListener();
			getTxtValorAcrescimo().commitAndFireActionListener();
			getTxtValorLiquido().commitAndFireActionListener();

			if (!erro) {
				grava();
				pdvControl.restoreAreaDisplay();
				pdvControl.executaAcao(retorno);
				pdvControl.retomaFoco();
			} else {
				pdvControl.exibeMensagem(ValidaLimiteCredito.decodeString(""), IncluiFreteOutrasDespesas.decodeText(""));
			}
		}

	}

	@Override
	public void trataEntradaDados(final String dados) {

	}

	@Override
	public void trataRequisicaoControle(final int controle) {
		if (controle == KeyEvent.VK_ESCAPE) {
			pdvControl.restoreAreaDisplay();
			pdvControl.executaAcao(retorno);
			pdvControl.retomaFoco();
		}
	}

	private void grava() {
		// Recalculates once more with the final amount as the source before saving, so a surcharge
		// that is no longer valid stops the save.
		atualizaValor(DEPOIS_VALOR_LIQUIDO);

		if (!erro) {
			// Runs before the totalizers and panel are updated, so the incentive line shown below
			// reflects the new surcharge.
			recalcularIcentivoFiscal();

			totalizadores.setValorAcrescimoSubTotal(valorAcrescimo);
			pdvControl.getPainelPagamento().escreveItem(ValidaLimiteCredito.decodeString(""), valorAcrescimo, true);
			pdvControl.getPainelPagamento().atualizarValor(TipoLinhaPagamento.INCENTIVO_FISCAL, totalizadores.getIncentivoFiscal());
			pdvControl.getMonitoramento().acrescimoDescontoSubtotal(contexto.getOperacao(), valorAcrescimo, percentual);
		}
	}

	private void recalcularIcentivoFiscal() {
		// Receipt operations skip the recalculation and keep their current incentive.
		if ((contexto.getOperacao().getTipo() == TipoOperacao.RECEBIMENTO)) {
			return;
		}

		final List itens = ItemRN.getInstance().buscarListaPorIdOperacao(contexto.getOperacao().getId());
		// Spreads valorAcrescimo across the operation's items, and the incentive is then computed
		// over the spread items.
		final List rateados = new RateioOperacao().getItensRateado(itens, false, valorAcrescimo);
		new CalculoIncentivoFiscal().calcular(rateados);
	}

	private void atualizaValor(final int posicaoCursor) {
		atualizaValor(posicaoCursor, false);
	}

	private void atualizaValor(int posicaoCursor, final boolean focusLost) {
		percentual = txtPercentual.getValor();
		valorAcrescimo = txtValorAcrescimo.getValor();
		valorLiquido = txtValorLiquido.getValor();

		// All three fields at zero counts as nothing entered. This returns early without a message
		// and without moving the cursor.
		erro = percentual.compareTo(BigDecimal.ZERO) == 0 && valorAcrescimo.compareTo(BigDecimal.ZERO) == 0
				&& valorLiquido.compareTo(BigDecimal.ZERO) == 0;

		if (erro) {
			return;
		}

		try {
			switch (posicaoCursor) {
			case DEPOIS_PERCENTUAL:
				// Percentage is the source: the surcharge comes from Util.valorDesconto at 2
				// decimals, and the final amount is the saldo plus that surcharge.
				valorAcrescimo = Util.valorDesconto(valorSaldo, percentual, 2);
				valorLiquido = valorSaldo.add(valorAcrescimo);
				break;
			case DEPOIS_VALOR_ACRESCIMO:
				valorLiquido = valorSaldo.add(valorAcrescimo);
				percentual = Util.percentual(valorAcrescimo, valorSaldo);
				break;
			case DEPOIS_VALOR_LIQUIDO:
				// Final amount is the source. For example, a saldo of 100.00 and a final amount of
				// 110.00 give a surcharge of 10.00, and the percentage is derived from that.
				valorAcrescimo = valorLiquido.subtract(valorSaldo);
				percentual = Util.percentual(valorAcrescimo, valorSaldo);
				break;
			}

			txtPercentual.setValor(percentual);
			txtValorAcrescimo.setValor(valorAcrescimo);
			txtValorLiquido.setValor(valorLiquido);

			criticaAcrescimo();
		} catch (final Throwable e) {
			pdvControl.getPainelInfo().setaMensagem(IncluiFreteOutrasDespesas.decodeText(""));
			erro = true;
			// on failure the cursor goes back to the percentage field
			posicaoCursor = DEPOIS_PERCENTUAL;
		}

		if (!focusLost) {
			posicionaCursor(posicaoCursor);
		}
	}

	private void criticaAcrescimo() {
		// Valid only with a percentage below Util.CEM, a non-zero surcharge and a final amount not
		// below the saldo. A saldo of 100.00 with a final amount of 95.00 gives a surcharge of
		// -5.00 and is rejected.
		final boolean valido = percentual.compareTo(Util.CEM) < 0 && valorAcrescimo.compareTo(BigDecimal.ZERO) != 0 && valorLiquido.compareTo(valorSaldo) >= 0;

		if (valido) {
			pdvControl.getPainelInfo().setaMensagem("");
		} else {
			pdvControl.getPainelInfo().setaMensagem(ValidaLimiteCredito.decodeString(""));
			erro = true;
		}
	}

	private void posicionaCursor(final int posicao) {
		// Focus moves only on error, keeping the user on the field that produced it.
		if (erro) {
			switch (posicao) {
			case DEPOIS_PERCENTUAL:
				txtPercentual.requestFocus();
				break;
			case DEPOIS_VALOR_ACRESCIMO:
				txtValorAcrescimo.requestFocus();
				break;
			case DEPOIS_VALOR_LIQUIDO:
				txtValorLiquido.requestFocus();
				break;
			}
		}
	}
}
