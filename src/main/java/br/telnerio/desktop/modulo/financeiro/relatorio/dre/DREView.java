/*
 * Shows a DRE as a tree table for the chosen branches and period, and prints it. The Gerar button
 * or F10 runs gerarRelatorio, which validates average cost and builds the DRE through DRERN on a
 * SwingWorker. preencherTreeViewDRE then turns the DRE's groups into rows, each carrying its
 * display flags and drill-down data in a DREViewValorLinha. getTreeTableModel sizes the columns
 * and styles each row from that data, and double-clicking a styled row opens a detail or
 * payment-means window. Printing goes through executar, which reuses the built DRE or generates
 * one, waits on execucaoWorkerCompleta, asks for an output format and builds a Remessa, so dre and
 * that flag are the state shared by the worker, the tree builder and printing.
 */
package br.telnerio.desktop.modulo.financeiro.relatorio.dre;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewerLimiteLinhasExcelException;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.modulo.custo.CustoProdutoListener;
import br.telnerio.commons.modulo.custo.regranegocio.CustoMedioDiarioRN;
import br.telnerio.commons.modulo.financeiro.relatorio.dre.DRE;
import br.telnerio.commons.modulo.financeiro.relatorio.dre.DRECustoOperacional;
import br.telnerio.commons.modulo.financeiro.relatorio.dre.DREDespesaOperacional;
import br.telnerio.commons.modulo.financeiro.relatorio.dre.DREDetalhe;
import br.telnerio.commons.modulo.financeiro.relatorio.dre.DREImposto;
import br.telnerio.commons.modulo.financeiro.relatorio.dre.DREPeriodo;
import br.telnerio.commons.modulo.financeiro.relatorio.dre.DREReceitaOperacionalBruta;
import br.telnerio.commons.modulo.financeiro.relatorio.dre.DRERelatorio;
import br.telnerio.commons.modulo.vendas.regranegocio.DRERN;
import br.telnerio.commons.sped.fiscal.TipoCalculoCusto;
import br.telnerio.desktop.PrecoCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.modulo.financeiro.ww.JanelaConfiguracaoDRE;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.sistema.JanelaSaidaImpressao;
import br.telnerio.desktop.tree.UnicoManualTreeTableModel;
import br.telnerio.desktop.tree.UnicoManualTreeTablePanel;
import br.telnerio.desktop.tree.UnicoTreeTableRow;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.Row;
import com.jidesoft.grid.TreeTable;
import com.jidesoft.grid.TreeTableModel;
import com.jidesoft.pane.CollapsiblePane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingWorker;

import unnamed.XorStringDecoderA;

public class DREView extends Janela {

	private UnicoPeriodoComponente editPeriodo;
	private UnicoEscolhaEmpresaFilial comboFilial;
	private UnicoForm form;
	private CollapsiblePane paneFiltros;
	private UnicoManualTreeTablePanel treeTablePanel;

	private UnicoButton btnGerar;
	private UnicoButton btnImprimirRelatorio;
	private UnicoButton btnConfiguracao;

	/**
	 * Set to false when a generation starts and to true in the worker's done(); executar loops
	 * until it is true, so a generation started there must finish before the output is built.
	 */
	boolean execucaoWorkerCompleta = false;
	/**
	 * Report from the last generation. It is null before the first one, or after a build that
	 * threw, because the worker clears it before calling montaDRE. executar only generates again
	 * while it is null, so later prints reuse the same data until Gerar is pressed.
	 */
	DRE dre = null;

	/**
	 * Progress counter shared with the listener in gerarRelatorio: reset to 1 when the total is
	 * known and incremented on each update, so the bar goes 1, 2, 3 and so on up to the total
	 * given.
	 */
	int cont = 1;

	public DREView() {
		super(null, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		montarComponentesNaTela();
		configurarBotoes();
	}

	public UnicoButton getBtnGerar() {
		if (btnGerar == null) {

			btnGerar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.GRAVAR);
			btnGerar.setNomeAcao(XorStringDecoderA.decode(""));
			// Each click or F10 runs a full generation that replaces dre.
			btnGerar.addActionListener(evento -> gerarRelatorio());
			configuraTeclaAtalho(KeyEvent.VK_F10, btnGerar.getActionPerformed());
		}
		return (btnGerar);
	}

	public UnicoButton getBtnImprimirRelatorio() {
		if (btnImprimirRelatorio == null) {
			btnImprimirRelatorio = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.GRAVAR);
			btnImprimirRelatorio.setNomeAcao(XorStringDecoderA.decode(""));
			// Printing reuses the report already built, if there is one; F11 is bound to the same
			// action.
			btnImprimirRelatorio.addActionListener(evento -> imprimirRelatorio());
			configuraTeclaAtalho(KeyEvent.VK_F11, btnImprimirRelatorio.getActionPerformed());
		}
		return (btnImprimirRelatorio);
	}

	public UnicoButton getBtnConfiguracao() {
		if (btnConfiguracao == null) {
			btnConfiguracao = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.CONFIG);
			// Each click opens a new configuration window; the window is not kept in a field.
			btnConfiguracao.addActionListener(evento -> new JanelaConfiguracaoDRE());
		}
		return (btnConfiguracao);
	}

	public void configurarBotoes() {
		addButtonAcao(getBtnGerar());
		addButtonAcao(getBtnImprimirRelatorio());
		addButtonAcao(getBtnConfiguracao());
	}

	private UnicoEscolhaEmpresaFilial getComboFilial() {

		if (comboFilial == null) {
			comboFilial = new UnicoEscolhaEmpresaFilial();
		}

		return comboFilial;
	}

	public UnicoPeriodoComponente getEditPeriodo() {
		if (editPeriodo == null) {

			editPeriodo = new UnicoPeriodoComponente();
			// Marked required; its start and end dates feed both the cost validation and montaDRE.
			editPeriodo.setObrigatorio(true);

		}

		return (editPeriodo);
	}

	public CollapsiblePane getPaneFiltros() {
		if (paneFiltros == null) {
			paneFiltros = new CollapsiblePane();
			paneFiltros.setTitle(XorStringDecoderA.decode(""));
			paneFiltros.setEmphasized(true);
		}

		return (paneFiltros);
	}

	public UnicoForm getFormParametros() {
		if (form == null) {
			form = new UnicoForm("");

			// Branch chooser first, then the period. getFiliais() of this combo supplies the
			// branches for cost validation, the DRE build, the tax regime flags and printing.
			form.addFormComponente(XorStringDecoderA.decode(""), null, getComboFilial(), 0, true);
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPeriodo(),
					50, false, true);
			form.pack();
		}
		return (form);
	}

	public UnicoManualTreeTablePanel getTreeTablePanel() {
		if (treeTablePanel == null) {
			treeTablePanel = new UnicoManualTreeTablePanel();

			treeTablePanel.getTreeTable().setAutoResizeMode(TreeTable.AUTO_RESIZE_OFF);
			treeTablePanel.getTreeTable().getTableHeader().setReorderingAllowed(false);
			treeTablePanel.getTreeTable().setDoubleClickEnabled(false);
			// Shows a hand cursor only over rows that a double-click would open: a link row with
			// at least one detail, or the payment-means summary row that carries its revenue
			// object. Any other row, or a point outside all rows (rowAtPoint gives -1), restores
			// the default cursor.
			treeTablePanel.getTreeTable().addMouseMotionListener(new MouseMotionAdapter() {
				@Override
				public void mouseMoved(MouseEvent evento) {

					int linha = treeTablePanel.getTreeTable().rowAtPoint(evento.getPoint());

					if (linha >= 0) {
						TreeTableModel model = (TreeTableModel) treeTablePanel.getTreeTable()
								.getModel();
						Row row = model.getRowAt(linha);
						// A null row leaves the cursor as it was.
						if (row != null) {
							UnicoTreeTableRow unicoRow = (UnicoTreeTableRow) row;
							DREViewValorLinha valor = (DREViewValorLinha) unicoRow.getValor();
							if (valor != null
									&& (valor.isLink() && !Util.listNullOrEmpty(valor.getValoresDetalheDre())
											|| valor.isResumoPorMeioPagamento()
													&& valor.getReceitaOperacionalBruta() != null)) {
								DREView.this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
							} else {
								DREView.this.setCursor(Cursor.getDefaultCursor());
							}

						}
					} else {
						DREView.this.setCursor(Cursor.getDefaultCursor());
					}
				}
			});

			// Only clicks with a count above one act; leaving the table resets any cursor set by
			// the motion listener.
			treeTablePanel.getTreeTable().addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() > 1) {
						acaoClickTreeTable();
					}
				}

				@Override
				public void mouseExited(MouseEvent e) {
					DREView.this.setCursor(Cursor.getDefaultCursor());
				}
			});
		}

		return treeTablePanel;
	}

	/**
	 * Opens the window for the selected row and checks the payment-means summary before the link
	 * case, as the cursor test does. A row whose detail list is null or empty, or a row with no
	 * DREViewValorLinha, opens nothing.
	 */
	private void acaoClickTreeTable() {
		UnicoTreeTableRow linhaSelecionada = getTreeTablePanel().getLinhaSelecionada();
		if (linhaSelecionada != null) {
			DREViewValorLinha valor = (DREViewValorLinha) linhaSelecionada.getValor();
			if (valor != null) {
				if (valor.isResumoPorMeioPagamento() && valor.getReceitaOperacionalBruta() != null) {
					DREViewMeiosPagamento meiosPagamento = new DREViewMeiosPagamento();

					JanelaProgresso progesso = new JanelaProgresso();
					progesso.setTitle(XorStringDecoderA.decode(""));
					progesso.getProgressBar().setIndeterminate(true);

					// The worker is started before the progress dialog is shown, so loading is
					// already under way when setVisible is called; the payment-means window is
					// shown only after the progress dialog's setVisible returns.
					new DREViewCarregaMeiosPagamentoWorker(this, meiosPagamento, valor, progesso).execute();

					progesso.setVisible(true);
					meiosPagamento.setVisible(true);

				} else if (valor.isLink() && valor.getValoresDetalheDre() != null
						&& !valor.getValoresDetalheDre().isEmpty()) {
					DREViewDetalhes detalhes = new DREViewDetalhes();
					// The detail window receives the detail list stored on the row when the tree
					// was built.
					detalhes.setDetalhesDre(valor.getValoresDetalheDre());
					detalhes.setVisible(true);
				}

			}
		}
	}

	private void montarComponentesNaTela() {
		// BorderLayout holds the filter pane and the tree; the filter pane then gets the parameter
		// form as its content.
		UnicoPanel painelPrincipal = new UnicoPanel(new BorderLayout());
		painelPrincipal.add(getPaneFiltros(), XorStringDecoderA.decode(""));
		painelPrincipal.add(getTreeTablePanel(), XorStringDecoderA.decode(""));
		getPaneFiltros().setContentPane(this.getFormParametros());
		this.add(painelPrincipal, XorStringDecoderA.decode(""));
	}

	/**
	 * Short form for rows that are not the payment-means summary. It passes false and a null
	 * revenue object, so such rows never get the summary cursor, the summary click or the blue
	 * bold style.
	 */
	private UnicoTreeTableRow criarUnicoTreeTableRow(String descricao, BigDecimal valor, boolean negrito,
			boolean link, List<DREDetalhe> detalhes, List<DREPeriodo> listaPeriodo, boolean negativo) {

		return criarUnicoTreeTableRow(descricao, valor, negrito, link, detalhes, false, null, listaPeriodo, negativo);
	}

	private UnicoTreeTableRow criarUnicoTreeTableRow(String descricao, BigDecimal valor, boolean negrito,
			boolean link, List<DREDetalhe> detalhes, boolean resumoPorMeioPagamento,
			DREReceitaOperacionalBruta receitaOperacionalBruta, List<DREPeriodo> listaPeriodo, boolean negativo) {

		// Column values come from getValoresColunas. Display flags and drill-down data ride on the
		// row as a DREViewValorLinha, which the cursor, click and style code read back by casting.
		UnicoTreeTableRow row = new UnicoTreeTableRow(
				getValoresColunas(descricao, valor, listaPeriodo, negativo));

		DREViewValorLinha valorLinha = new DREViewValorLinha();
		valorLinha.setNegrito(negrito);
		valorLinha.setLink(link);
		valorLinha.setValoresDetalheDre(detalhes);
		valorLinha.setResumoPorMeioPagamento(resumoPorMeioPagamento);
		valorLinha.setReceitaOperacionalBruta(receitaOperacionalBruta);
		row.setValor(valorLinha);

		return row;
	}

	/**
	 * Reads the dre field, so it runs only after dre is set. In comparative mode each period
	 * column is the sum of entries whose mesAno matches that period, ignoring case, or zero if
	 * none match; otherwise the single value column gets valor unchanged. negativo flips only the
	 * period sums, so callers pass an already negated valor for the total. Example: periods A and
	 * B, entries A:10, A:5, B:3, negativo true gives [descricao, -15, -3].
	 */
	private Object[] getValoresColunas(String descricao, BigDecimal valor, List<DREPeriodo> listaPeriodos,
			boolean negativo) {
		// One column for the description plus one per period of the report
		Object[] valores = new Object[dre.isComparativoMensal() ? dre.getListaPeriodo().size() + 1 : 2];
		int i = 0;
		valores[i++] = descricao;

		if (dre.isComparativoMensal()) {
			for (DREPeriodo dp : dre.getListaPeriodo()) {
				BigDecimal valorColuna = BigDecimal.ZERO;
				// A null or empty period list leaves every period column at zero.
				if (!Util.listNullOrEmpty(listaPeriodos)) {
					valorColuna = listaPeriodos.stream()
							.filter(itemPeriodo -> itemPeriodo.getMesAno().equalsIgnoreCase(dp.getMesAno()))
							.map(DREPeriodo::getValor).reduce(BigDecimal.ZERO, (valor1, valor2) -> valor1.add(valor2));

				}
				valores[i++] = negativo ? valorColuna.negate() : valorColuna;
			}
		} else {
			// The array length is 2 here, so this fills column 1.
			valores[valores.length - 1] = valor;
		}

		return valores;
	}

	/**
	 * Loads the DRE's data, then builds the top-level rows in a fixed order: gross revenue,
	 * deductions, net revenue, costs, gross profit, operating expenses, financial result,
	 * operating result and net profit, with children under the groups. Deduction, cost and expense
	 * amounts are negated for display, while the result lines and the financial subgroups are
	 * shown with the sign they have.
	 */
	private void preencherTreeViewDRE() {
		// Property 875 of the current branch decides below how the tax deductions are broken down.
		boolean dreComLucroPresumido = PropriedadeRN.getInstance()
				.getPropriedadeBoolean(Contexto.getInstance().getFilial(), 875);

		// Called once per fill, before any of the DRE's values are read below.
		dre.carregarDados();

		List<Row> listaRow = new ArrayList<>();

		// The top revenue row is flagged as the payment-means summary only when its total is
		// neither null nor zero, so a period with no revenue has no drill-down to payment means.
		UnicoTreeTableRow rowReceitaBrutaVendaServico = criarUnicoTreeTableRow(
				XorStringDecoderA.decode(""), dre.getReceitaOperacionalBruta().getValorTotal(), true,
				true, null, !Util.bigDecimalNullOrZero(dre.getReceitaOperacionalBruta().getValorTotal()),
				dre.getReceitaOperacionalBruta(), dre.getReceitaOperacionalBruta().getListaPeriodoTotal(),
				false);

		listaRow.add(rowReceitaBrutaVendaServico);

		rowReceitaBrutaVendaServico
				.addChild(criarUnicoTreeTableRow(XorStringDecoderA.decode(""),
						dre.getReceitaOperacionalBruta().getVendaMercadoriasTotal(), false, true,
						dre.getReceitaOperacionalBruta().getListaVendaMercadorias(), dre.getReceitaOperacionalBruta()
								.getListaPeriodoVendaMercadoria(),
						false));

		rowReceitaBrutaVendaServico
				.addChild(criarUnicoTreeTableRow(XorStringDecoderA.decode(""),
						dre.getReceitaOperacionalBruta().getPrestacaoServicoTotal(), false, true,
						dre.getReceitaOperacionalBruta().getListaPrestacaoServico(),
						dre.getReceitaOperacionalBruta().getListaPeriodoPrestacaoServico(), false));

		// The group total is negated for the value column, and negativo=true negates each period
		// sum as well, so both layouts show deductions as negative.
		UnicoTreeTableRow rowdeducaoReceitaBruta = criarUnicoTreeTableRow(
				XorStringDecoderA.decode(""), dre.getDeducoesReceitaBruta().getTotal().negate(),
				true, false, null, dre.getDeducoesReceitaBruta().getListaPeriodoTotal(), true);

		listaRow.add(rowdeducaoReceitaBruta);

		// Built here but attached only after the tax rows, so returns always follow the taxes.
		UnicoTreeTableRow rowDevolucoes = criarUnicoTreeTableRow(
				XorStringDecoderA.decode(""),
				dre.getDeducoesReceitaBruta().getValorDevolucoes().negate(), false, true,
				dre.getDeducoesReceitaBruta().getListaDevolucoes(),
				dre.getDeducoesReceitaBruta().getListaPeriodoDevolucoes(), true);

		// Fixed tax rows are used when at least one selected branch is not in Simples Nacional and
		// property 875 is false. All tax rows are built first; ICMS, PIS and COFINS are always
		// attached, and the other taxes only when compareTo finds their total different from zero,
		// so 0.00 counts as zero.
		if (dre.isPossuiFilialLucroRealPresumido() && !dreComLucroPresumido) {
			UnicoTreeTableRow rowIcms = criarUnicoTreeTableRow(
					XorStringDecoderA.decode(""),
					dre.getDeducoesReceitaBruta().getValorIcms().negate(), false, true,
					dre.getDeducoesReceitaBruta().getListaIcms(),
					dre.getDeducoesReceitaBruta().getListaPeriodoICMS(), true);

			UnicoTreeTableRow rowPis = criarUnicoTreeTableRow(
					XorStringDecoderA.decode(""),
					dre.getDeducoesReceitaBruta().getValorPis().negate(), false, true,
					dre.getDeducoesReceitaBruta().getListaPis(),
					dre.getDeducoesReceitaBruta().getListaPeriodoPis(), true);

			UnicoTreeTableRow rowcofins = criarUnicoTreeTableRow(
					XorStringDecoderA.decode(""),
					dre.getDeducoesReceitaBruta().getValorCofins().negate(), false, true,
					dre.getDeducoesReceitaBruta().getListaCofins(),
					dre.getDeducoesReceitaBruta().getListaPeriodoCofins(), true);

			UnicoTreeTableRow rowIss = criarUnicoTreeTableRow(XorStringDecoderA.decode(""),
					dre.getDeducoesReceitaBruta().getValorIss().negate(), false, true,
					dre.getDeducoesReceitaBruta().getListaIss(),
					dre.getDeducoesReceitaBruta().getListaPeriodoIss(), true);

			UnicoTreeTableRow rowIssRetido = criarUnicoTreeTableRow(
					XorStringDecoderA.decode(""),
					dre.getDeducoesReceitaBruta().getValorIssRetido().negate(), false, true,
					dre.getDeducoesReceitaBruta().getListaIssRetido(),
					dre.getDeducoesReceitaBruta().getListaPeriodoIssRetido(), true);

			UnicoTreeTableRow rowImpostoRenda = criarUnicoTreeTableRow(
					XorStringDecoderA.decode(""),
					dre.getDeducoesReceitaBruta().getValorImpostoRenda().negate(), false, true,
					dre.getDeducoesReceitaBruta().getListaImpostoRenda(),
					dre.getDeducoesReceitaBruta().getListaPeriodoImpostoRenda(), true);

			UnicoTreeTableRow rowInss = criarUnicoTreeTableRow(XorStringDecoderA.decode(""),
					dre.getDeducoesReceitaBruta().getValorInss().negate(), false, true,
					dre.getDeducoesReceitaBruta().getListaInss(),
					dre.getDeducoesReceitaBruta().getListaPeriodoInss(), true);

			UnicoTreeTableRow rowCSLL = criarUnicoTreeTableRow(XorStringDecoderA.decode(""),
					dre.getDeducoesReceitaBruta().getValorCSLL().negate(), false, true,
					dre.getDeducoesReceitaBruta().getListaCSLL(),
					dre.getDeducoesReceitaBruta().getListaPeriodoCSLL(), true);

			UnicoTreeTableRow rowIpi = criarUnicoTreeTableRow(XorStringDecoderA.decode(""),
					dre.getDeducoesReceitaBruta().getValorIpi().negate(), false, true,
					dre.getDeducoesReceitaBruta().getListaIpi(),
					dre.getDeducoesReceitaBruta().getListaPeriodoIpi(), true);

			UnicoTreeTableRow rowIcmsSt = criarUnicoTreeTableRow(
					XorStringDecoderA.decode(""),
					dre.getDeducoesReceitaBruta().getValorIcmsst().negate(), false, true,
					dre.getDeducoesReceitaBruta().getListaIcmsst(),
					dre.getDeducoesReceitaBruta().getListaPeriodoIcmsSt(), true);

			rowdeducaoReceitaBruta.addChild(rowIcms);
			rowdeducaoReceitaBruta.addChild(rowPis);
			rowdeducaoReceitaBruta.addChild(rowcofins);

			if (dre.getDeducoesReceitaBruta().getValorIss().compareTo(BigDecimal.ZERO) != 0) {
				rowdeducaoReceitaBruta.addChild(rowIss);
			}
			if (dre.getDeducoesReceitaBruta().getValorIssRetido().compareTo(BigDecimal.ZERO) != 0) {
				rowdeducaoReceitaBruta.addChild(rowIssRetido);
			}
			if (dre.getDeducoesReceitaBruta().getValorImpostoRenda().compareTo(BigDecimal.ZERO) != 0) {
				rowdeducaoReceitaBruta.addChild(rowImpostoRenda);
			}
			if (dre.getDeducoesReceitaBruta().getValorInss().compareTo(BigDecimal.ZERO) != 0) {
				rowdeducaoReceitaBruta.addChild(rowInss);
			}
			if (dre.getDeducoesReceitaBruta().getValorCSLL().compareTo(BigDecimal.ZERO) != 0) {
				rowdeducaoReceitaBruta.addChild(rowCSLL);
			}
			if (dre.getDeducoesReceitaBruta().getValorIpi().compareTo(BigDecimal.ZERO) != 0) {
				rowdeducaoReceitaBruta.addChild(rowIpi);
			}
			if (dre.getDeducoesReceitaBruta().getValorIcmsst().compareTo(BigDecimal.ZERO) != 0) {
				rowdeducaoReceitaBruta.addChild(rowIcmsSt);
			}

		} else if (dreComLucroPresumido) {
			// With property 875 true, taxes are listed per account instead, sorted by account
			// code, and each loads its period values from the report's period list before its row
			// is built. If property 875 is false and every branch is in Simples Nacional, neither
			// branch runs, and only the returns and Simples rows appear.
			dre.getDeducoesReceitaBruta().getOutrosImpostos().getListaImpostos()
					.sort((i1, i2) -> Util.compararObjetos(i1.getCodigoConta(), i2.getCodigoConta()));
			for (DREImposto imposto : dre.getDeducoesReceitaBruta().getOutrosImpostos().getListaImpostos()) {
				imposto.carregarPeriodos(dre.getListaPeriodo());

				rowdeducaoReceitaBruta.addChild(criarUnicoTreeTableRow(
						XorStringDecoderA.decode("") + imposto.getDescricaoConta().toUpperCase(),
						imposto.getValor().negate(), false, true, imposto.getListaValores(),
						imposto.getListaPeriodoValor(), true));
			}

		}
		rowdeducaoReceitaBruta.addChild(rowDevolucoes);

		// Added only when some selected branch is in Simples Nacional; a mix of regimes shows both
		// this row and the tax rows.
		if (dre.isPossuiFilialSimplesNacional()) {
			rowdeducaoReceitaBruta
					.addChild(criarUnicoTreeTableRow(XorStringDecoderA.decode(""),
							dre.getDeducoesReceitaBruta().getValorSimplesNacional().negate(), false, true,
							dre.getDeducoesReceitaBruta().getListaSimplesNacional(),
							dre.getDeducoesReceitaBruta().getListaPeriodoSimplesNacional(), true));
		}

		// The net revenue row is bold and has no link, so it opens nothing.
		listaRow.add(criarUnicoTreeTableRow(XorStringDecoderA.decode(""),
				dre.getValorReceitaOperacionalLiquida(), true, false, null,
				dre.getListaPeriodoReceitaOperacionalLiquida(), false));

		// Custos operacionais
		UnicoTreeTableRow rowCustoOperacional = criarUnicoTreeTableRow(
				XorStringDecoderA.decode(""), dre.getTotalCustosOperacionaisDRE().negate(), true,
				false, null, dre.getListaPeriodoTotalCustosOperacionaisDRE(), true);
		// The cost group total is negated, as the deductions are.
		listaRow.add(rowCustoOperacional);

		// This child has link set but no detail list, so it is never styled or opened as a link.
		rowCustoOperacional.addChild(criarUnicoTreeTableRow(XorStringDecoderA.decode(""),
				dre.getTotalCMVCustosOperacionaisDRE().negate(), false, true, null,
				dre.getListaPeriodoCMVCustosOperacionaisDRE(), true));

		// Cost accounts stay in the order their list holds, unlike the expenses below, and each
		// loads its periods from the report before its row is built.
		for (DRECustoOperacional custo : dre.getCustosOperacionais().getListaCustos()) {
			custo.carregarPeriodos(dre.getListaPeriodo());
			rowCustoOperacional.addChild(criarUnicoTreeTableRow(
					XorStringDecoderA.decode("") + custo.getDescricaoConta().toUpperCase(), custo.getValor().negate(), false,
					true, custo.getListaValores(), custo.getListaPeridoValor(), true));
		}

		listaRow.add(criarUnicoTreeTableRow(XorStringDecoderA.decode(""), dre.getValorLucroBruto(), true,
				false, null, dre.getListaPeriodoLucroBruto(), false));

		UnicoTreeTableRow rowDespesasOperacionais = criarUnicoTreeTableRow(
				XorStringDecoderA.decode(""), dre.getDespesasOperacionais().getTotal().negate(), true,
				false, null, dre.getDespesasOperacionais().getListaPeriodoTotal(), true);

		listaRow.add(rowDespesasOperacionais);

		// Expenses are sorted by account code before their rows are built, so the tree lists them
		// in code order.
		dre.getDespesasOperacionais().getListaDespesas()
				.sort((d1, d2) -> Util.compararObjetos(d1.getCodigoConta(), d2.getCodigoConta()));

		for (DREDespesaOperacional despesa : dre.getDespesasOperacionais().getListaDespesas()) {
			despesa.carregarPeriodos(dre.getListaPeriodo());
			rowDespesasOperacionais
					.addChild(criarUnicoTreeTableRow(
							XorStringDecoderA.decode("") + despesa.getDescricaoConta().toUpperCase(), despesa.getValor().negate(), false,
							true, despesa.getListaValores(), despesa.getListaPeriodoValor(), true));
		}

		// The financial result and its two subgroups have no link. Each child under a subgroup
		// appears only when its value is neither null nor zero.
		UnicoTreeTableRow rowResultadoFinanceiro = criarUnicoTreeTableRow(
				XorStringDecoderA.decode(""), dre.getResultadoFinanceiro().getTotal(), true,
				false, null, dre.getResultadoFinanceiro().getListaPeriodoTotal(), false);

		listaRow.add(rowResultadoFinanceiro);

		UnicoTreeTableRow rowReceitasFinanceiras = criarUnicoTreeTableRow(
				XorStringDecoderA.decode(""), dre.getResultadoFinanceiro().getValorReceitasFinanceiras(),
				false, false, null, dre.getResultadoFinanceiro().getListaPeriodoReceitasFinanceiras(), false);

		if (!Util.bigDecimalNullOrZero(dre.getResultadoFinanceiro().getValorJurosRecebido())) {
			rowReceitasFinanceiras.addChild(criarUnicoTreeTableRow(XorStringDecoderA.decode(""),
					dre.getResultadoFinanceiro().getValorJurosRecebido(), false, true,
					dre.getResultadoFinanceiro().getListaJurosRecebido(),
					dre.getResultadoFinanceiro().getListaPeriodoJurosRecebidos(), false));
		}
		if (!Util.bigDecimalNullOrZero(dre.getResultadoFinanceiro().getValorMultaRecebida())) {
			rowReceitasFinanceiras.addChild(criarUnicoTreeTableRow(XorStringDecoderA.decode(""),
					dre.getResultadoFinanceiro().getValorMultaRecebida(), false, true,
					dre.getResultadoFinanceiro().getListaMultaRecebida(),
					dre.getResultadoFinanceiro().getListaPeriodoMultaRecebida(), false));
		}
		if (!Util.bigDecimalNullOrZero(dre.getResultadoFinanceiro().getValorAcrescimoRecebido())) {
			rowReceitasFinanceiras.addChild(criarUnicoTreeTableRow(XorStringDecoderA.decode(""),
					dre.getResultadoFinanceiro().getValorAcrescimoRecebido(), false, true,
					dre.getResultadoFinanceiro().getListaAcrescimoRecebido(),
					dre.getResultadoFinanceiro().getListaPeriodoAcrescimoRecebido(), false));
		}
		if (!Util.bigDecimalNullOrZero(dre.getResultadoFinanceiro().getValorDescontoPagamento())) {
			rowReceitasFinanceiras.addChild(criarUnicoTreeTableRow(XorStringDecoderA.decode(""),
					dre.getResultadoFinanceiro().getValorDescontoPagamento(), false, true,
					dre.getResultadoFinanceiro().getListaDescontoPagamentos(),
					dre.getResultadoFinanceiro().getListaPeriodoDescontoPagamento(), false));
		}

		UnicoTreeTableRow rowDespesasFinanceiras = criarUnicoTreeTableRow(
				XorStringDecoderA.decode(""), dre.getResultadoFinanceiro().getValorDespesasFinanceiras(),
				false, false, null, dre.getResultadoFinanceiro().getListaPeriodoDespesasFinanceiras(), false);

		if (!Util.bigDecimalNullOrZero(dre.getResultadoFinanceiro().getValorJurosPago())) {
			rowDespesasFinanceiras.addChild(criarUnicoTreeTableRow(XorStringDecoderA.decode(""),
					dre.getResultadoFinanceiro().getValorJurosPago(), false, true,
					dre.getResultadoFinanceiro().getListaJurosPago(),
					dre.getResultadoFinanceiro().getListaPeriodoJurosPago(), false));
		}
		if (!Util.bigDecimalNullOrZero(dre.getResultadoFinanceiro().getValorMultaPaga())) {
			rowDespesasFinanceiras.addChild(criarUnicoTreeTableRow(XorStringDecoderA.decode(""),
					dre.getResultadoFinanceiro().getValorMultaPaga(), false, true,
					dre.getResultadoFinanceiro().getListaMultaPaga(),
					dre.getResultadoFinanceiro().getListaPeriodoMultaPaga(), false));
		}
		if (!Util.bigDecimalNullOrZero(dre.getResultadoFinanceiro().getValorAcrescimoPago())) {
			rowDespesasFinanceiras.addChild(criarUnicoTreeTableRow(XorStringDecoderA.decode(""),
					dre.getResultadoFinanceiro().getValorAcrescimoPago(), false, true,
					dre.getResultadoFinanceiro().getListaAcrescimoPago(),
					dre.getResultadoFinanceiro().getListaPeriodoAcrescimoPago(), false));
		}
		if (!Util.bigDecimalNullOrZero(dre.getResultadoFinanceiro().getValorDescontoRecebimento())) {
			rowDespesasFinanceiras.addChild(criarUnicoTreeTableRow(XorStringDecoderA.decode(""),
					dre.getResultadoFinanceiro().getValorDescontoRecebimento(), false, true,
					dre.getResultadoFinanceiro().getListaDescontoRecebimentos(),
					dre.getResultadoFinanceiro().getListaPeriodoDescontoRecebimento(), false));
		}
		// The card fee row's label appends the description returned by
		// getDescricaoPlanoDeContasTaxaCartao.
		if (!Util.bigDecimalNullOrZero(dre.getResultadoFinanceiro().getValorDescontoRecebimentoTaxaCartao())) {
			rowDespesasFinanceiras.addChild(criarUnicoTreeTableRow(
					XorStringDecoderA.decode("") + dre.getResultadoFinanceiro().getDescricaoPlanoDeContasTaxaCartao(),
					dre.getResultadoFinanceiro().getValorDescontoRecebimentoTaxaCartao(), false, true,
					dre.getResultadoFinanceiro().getListaDescontoRecebimentosTaxaCartao(),
					dre.getResultadoFinanceiro().getListaPeriodoDescontoRecebimentoTaxaCartao(), false));
		}
		// Receipts are attached before payments under the financial result, after both subgroups
		// are filled.
		rowResultadoFinanceiro.addChild(rowReceitasFinanceiras);
		rowResultadoFinanceiro.addChild(rowDespesasFinanceiras);

		UnicoTreeTableRow rowResultadoOperacional = criarUnicoTreeTableRow(
				XorStringDecoderA.decode(""), dre.getValorResultadoOperacional(), true, false,
				null, dre.getListaPeriodoResultadoOperacional(), false);
		listaRow.add(rowResultadoOperacional);

		// The non-operating revenue total becomes a child of the operating result row, not a
		// top-level row.
		UnicoTreeTableRow rowOutrasReceitas = criarUnicoTreeTableRow(
				XorStringDecoderA.decode(""), dre.getReceitasNaoOperacionais().getTotal(), false,
				true, dre.getReceitasNaoOperacionais().getListaReceitasNaoOperacionais(),
				dre.getReceitasNaoOperacionais().getListaPeriodoReceitasNaoOperacionais(), false);
		rowResultadoOperacional.addChild(rowOutrasReceitas);

		listaRow.add(criarUnicoTreeTableRow(XorStringDecoderA.decode(""),
				dre.getValorLucroLiquidoExercicio(), true, false, null,
				dre.getListaPeriodoLucroLiquidoExercicio(), false));

		// Registers a PrecoCellRenderer in the panel's renderer map before installing the new
		// model.
		getTreeTablePanel().getMapRenderer().put(XorStringDecoderA.decode(""),
				new PrecoCellRenderer(2, ""));
		getTreeTablePanel().setModel(getTreeTableModel(listaRow, dre));
	}

	/**
	 * Column titles and widths must match the array length from getValoresColunas. Normally there
	 * are two columns with widths -1 and 50. In comparative mode there is a 450-wide description
	 * column plus one 150-wide column per period, titled with its mesAno. Example: three periods
	 * give four columns with widths 450, 150, 150, 150.
	 */
	private TreeTableModel<?> getTreeTableModel(List<Row> valores, DRE dre) {

		String[] colunas = { XorStringDecoderA.decode(""), XorStringDecoderA.decode("") };
		int[] tamanhosColunas = { -1, 50 };
		int quantidadeColunas = 2;

		if (dre.isComparativoMensal()) {
			// The assignment inside the brackets also updates quantidadeColunas, which is passed
			// to the model.
			colunas = new String[quantidadeColunas = dre.getListaPeriodo().size() + 1];

			tamanhosColunas = new int[quantidadeColunas];
			int i = 0;
			colunas[i++] = XorStringDecoderA.decode("");
			tamanhosColunas[0] = 450;

			for (DREPeriodo dreP : dre.getListaPeriodo()) {
				colunas[i] = dreP.getMesAno();
				tamanhosColunas[i] = 150;
				i++;
			}
		}

		return new UnicoManualTreeTableModel(valores, colunas, tamanhosColunas,
				quantidadeColunas) {
			@Override
			public boolean isCellStyleOn() {
				return true;
			}

			// A new style is built for each cell. Bold rows get bold, and the payment-means
			// summary is also blue. A link row with a non-empty detail list then gets font style 4
			// and blue; since setFontStyle is called again, this replaces any bold set before.
			// Rows without a DREViewValorLinha get an empty style.
			@Override
			public CellStyle getCellStyleAt(int rowAt, int columnAt) {
				Row row = getRowAt(rowAt);

				DREViewValorLinha valor = null;
				if (row instanceof UnicoTreeTableRow) {
					valor = (DREViewValorLinha) ((UnicoTreeTableRow) row).getValor();
				}

				CellStyle cellStyle = new CellStyle();
				if (valor != null) {

					if (valor.isNegrito()) {
						if (valor.isResumoPorMeioPagamento() && valor.getReceitaOperacionalBruta() != null) {
							cellStyle.setFontStyle(Font.BOLD);
							cellStyle.setForeground(Color.BLUE);
						} else if (valor.isNegrito()) {
							cellStyle.setFontStyle(Font.BOLD);
						}
					}
					if (valor.isLink() && valor.getValoresDetalheDre() != null
							&& !valor.getValoresDetalheDre().isEmpty()) {
						cellStyle.setFontStyle(4);
						cellStyle.setForeground(Color.BLUE);
					}
				}
				return cellStyle;
			}
		};
	}

	/**
	 * Resets the completion flag and shows a determinate progress dialog fed by a
	 * CustoProdutoListener. Cost validation, the DRE build and the tree fill then run on a
	 * SwingWorker.
	 */
	private void gerarRelatorio() {

		this.execucaoWorkerCompleta = false;

		JanelaProgresso progesso = new JanelaProgresso(true, new Dimension(460, 83), false);
		progesso.setFocusable(false);
		progesso.getProgressBar().setStringPainted(true);
		progesso.getProgressBar().setIndeterminate(false);
		progesso.setTitle(XorStringDecoderA.decode(""));

		// Passed to montaDRE: setTotalLinhas sets the bar maximum and restarts cont, atualizador
		// advances the bar one step, and setMensagem updates the label.
		CustoProdutoListener atualizadorProgress = new CustoProdutoListener() {
			@Override
			public void setTotalLinhas(int total) {
				progesso.getProgressBar().setMaximum(total);
				cont = 1;
			}

			@Override
			public void setMensagem(String mensagem) {
				progesso.atualizaLabelAcao(mensagem);
			}

			@Override
			public void atualizador() {
				progesso.getProgressBar().setValue(cont++);
			}
		};

		new SwingWorker<Boolean, Void>() {

			@Override
			protected Boolean doInBackground() {
				// The returned flag is kept so that finalizarFetchSize runs in finally only when
				// iniciarFetchSize returned true.
				boolean connAutoCommit = ConnectionSql.iniciarFetchSize();
				try {
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

					// Property 805 is read as a string and resolved to a TipoCalculoCusto by id,
					// then the average cost is checked for the selected dates and branches.
					String atualizaCustoMedioAutomatico = PropriedadeRN.getInstance()
							.getPropriedadeString(Contexto.getInstance().getFilial(), 805);

					CustoMedioDiarioRN.getInstance().validarCustoMedio(
							EnumUtils.getPorId(TipoCalculoCusto.class, atualizaCustoMedioAutomatico),
							getEditPeriodo().getDataInicial(), getEditPeriodo().getDataFinal(),
							getComboFilial().getFiliais());

					// Clearing dre first means a montaDRE that throws leaves it null, so the next
					// print starts a new generation instead of reusing the old report.
					dre = null;
					// Connection testing is off during the build. It is turned back on after the
					// try block and again in done(), so an exception that escapes the catches
					// still ends with it enabled.
					ConnectionSql.desabilitarTesteConexao();
					dre = DRERN.getInstance().montaDRE(Contexto.getInstance().getSessao(),
							getComboFilial().getFiliais(), getEditPeriodo().getDataInicial(),
							getEditPeriodo().getDataFinal(), atualizadorProgress);

					// The regime flags come from the selected branches: any Simples branch sets
					// the first flag and any other branch sets the second, so a mixed selection
					// sets both.
					dre.setPossuiFilialSimplesNacional(
							getComboFilial().getFiliais().stream().anyMatch(Filial::isSimplesNacional));

					dre.setPossuiFilialLucroRealPresumido(
							getComboFilial().getFiliais().stream().anyMatch(f -> !f.isSimplesNacional()));

					// The tree rows are filled from the new report within the same background run.
					preencherTreeViewDRE();
				} catch (UViewerLimiteLinhasExcelException e) {
					// The row-limit exception is turned into a user message built from its code
					// and its text without the code.
					UnicoTratamentoExcecao.tratarErro(
							new UnicoMensagemUsuarioException(e.getCodigoErro(), e.getMensagemSemCodigoDeErro()));
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				} catch (OutOfMemoryError e) {
					try {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
								XorStringDecoderA.decode(""));
					} catch (UnicoMensagemUsuarioException e1) {
						UnicoTratamentoExcecao.tratarErro(e1);
					}
				} catch (NullPointerException e) {
					try {
						LogSistema.escreveStackTrace(Log.ERROFATAL, e);
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
								XorStringDecoderA.decode(""));
					} catch (UnicoMensagemUsuarioException e1) {
						UnicoTratamentoExcecao.tratarErro(e1);
					}
				} finally {
					setCursor(Cursor.getDefaultCursor());
					if (connAutoCommit) {
						ConnectionSql.finalizarFetchSize();
					}
				}

				ConnectionSql.habilitarTesteConexao();

				// The result is always true, and done() does not read it.
				return true;
			}

			// Runs after doInBackground ends, whether it threw or not: it marks the generation
			// complete for executar and hides the progress dialog.
			@Override
			protected void done() {
				ConnectionSql.habilitarTesteConexao();
				execucaoWorkerCompleta = true;
				progesso.setVisible(false);
			}
		}.execute();

		// Shown after execute(), so the worker is already running when the dialog appears.
		progesso.setVisible(true);
	}

	/**
	 * Builds the print job. It generates the report first only when none exists, then waits until
	 * the completion flag is set and asks for the output. It returns null when the output dialog
	 * is not confirmed; the twelve false arguments are passed to getRemessaDre as they are.
	 */
	public Remessa executar() throws UnicoMensagemUsuarioException {

		if (dre == null) {
			gerarRelatorio();
		}
		while (!this.execucaoWorkerCompleta) {
			try {
				this.wait();
			} catch (Throwable e) {
				UnicoTratamentoExcecao.logar(e);
			}
		}

		SaidaRelatorio saidaRelatorio = getSaidaRelatorio();

		if (saidaRelatorio == null) {
			return null;
		}

		return new DRERelatorio().getRemessaDre(Contexto.getInstance().getSessao(), dre, saidaRelatorio,
				getComboFilial().getFiliais(), getEditPeriodo().getDataInicial(), getEditPeriodo().getDataFinal(),
				false, false, false, false, false, false, false, false, false, false, false, false);
	}

	public void imprimirRelatorio() {
		try {
			// A null remessa, from an unconfirmed output dialog, opens no viewer; user-message
			// exceptions go to the usual handler.
			Remessa remessa = executar();
			if (remessa != null) {
				JanelaRelatorio2.visualizar(remessa);
			}
		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
		}
	}

	/**
	 * Returns null when the output dialog is not confirmed. Otherwise it saves the dialog's
	 * preferences and builds a SaidaRelatorio from the chosen output type, delimiter and landscape
	 * choice.
	 */
	public SaidaRelatorio getSaidaRelatorio() throws UnicoMensagemUsuarioException {

		JanelaSaidaImpressao janelaSaidaImpressao = new JanelaSaidaImpressao(null, false);
		if (janelaSaidaImpressao.isOk()) {
			janelaSaidaImpressao.getSaidaImpressao().gravarPreferencias();
			int saida = janelaSaidaImpressao.getSaidaImpressao().getSaida();
			String file = janelaSaidaImpressao.getSaidaImpressao().getDelimitador();
			boolean paisagem = janelaSaidaImpressao.getSaidaImpressao().isImprimirPaisagem();
			return new SaidaRelatorio(saida, file, paisagem);
		}
		return null;
	}
}
