/*
 * Drives a production screen with a grid of production orders on the left and, on the right, the
 * items, note and counter-pickup label of the selected order. executa builds the layout and starts
 * a one-thread scheduler that reloads orders from the client at a configured period and repaints
 * the grid timer each second; encerra shuts it down. Reloaded orders are put into the grid on the
 * Swing thread, and selecting an order row loads that order's items and account. Function requests
 * change order or item status through the client, send the matching status through the integration
 * manager, then reload the list.
 */
package Sistema.evlarix;

import Sistema.Componentes.FormUtility;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.TipoBotaoPdv;
import Sistema.Componentes.EvlarixLabel;
import Sistema.Componentes.EvlarixTable;
import Sistema.Control.Acao;
import Sistema.Control.LogoutAcao;
import Sistema.Control.PdvControl;
import Sistema.RN.ConfiguraContaCorrentePix;
import Sistema.Util.FontePdv;
import Sistema.evlarix.integracao.EvlarixIntegracaoManager;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.SituacaoEvlarix;
import br.telnerio.desktop.UnicoTableModelTwo;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTableTwo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteItem;
import evlarix.pojo.OrdemProducaoEvlarix;
import evlarix.pojo.ParametrosProducaoEvlarix;

public class ProducaoAcao implements Acao {

	/**
	 * Requests 1 to 6 select an order row by position: the request code minus one is the row
	 * index, so request 3 picks the third row.
	 */
	private static final int SELECIONAR_INDICE_1 = 1;
	private static final int SELECIONAR_INDICE_2 = 2;
	private static final int SELECIONAR_INDICE_3 = 3;
	private static final int SELECIONAR_INDICE_4 = 4;
	private static final int SELECIONAR_INDICE_5 = 5;
	private static final int SELECIONAR_INDICE_6 = 6;
	/**
	 * Requests 7 to 11 are the menu options enabled in executa; trataRequisicaoFuncao dispatches
	 * on these same codes.
	 */
	private static final int EM_PREPARO = 7;
	private static final int PRONTO = 8;
	private static final int ITEM_PRONTO = 9;
	private static final int CONCLUIR_TUDO = 10;
	private static final int SELECIONAR_PEDIDO = 11;

	private static final PdvControl pdvControl = PdvControl.getPdvControl();
	/**
	 * Both panels are built once, because the single instance is created eagerly and reused on
	 * every visit to the screen.
	 */
	private PainelProducao painelGridOps = new PainelProducao();
	private EvlarixLabel retiradaBalcaoLbl;
	private EvlarixLabel txtObsPedido;

	private EvlarixTable<ContaClienteItem> table;
	private UnicoTableModelTwo<ContaClienteItem> tableModel;
	/**
	 * Remembered row indexes survive each reload, so the periodic refresh keeps the same order and
	 * item highlighted instead of jumping back to the top.
	 */
	private int indexOpSelecionada = 0;
	private int indexItemSelecionado = 0;
	/**
	 * When false the screen is standalone: menus are disabled and ESC asks to log out instead of
	 * returning.
	 */
	private boolean habilitarEsc;
	/**
	 * Replaced on every executa call; encerra shuts down only the scheduler held here.
	 */
	private ScheduledExecutorService scheduler;

	private static ProducaoAcao instance = new ProducaoAcao();

	/**
	 * Entering with no argument always re-enables ESC, overriding a previous get(false).
	 */
	public static ProducaoAcao get() {
		instance.setHabilitarEsc(true);
		return instance;
	}

	public static ProducaoAcao get(boolean habilitar) {
		instance.setHabilitarEsc(habilitar);
		return instance;
	}

	private ProducaoAcao() {
		painelGridOps.getTbOrdens().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		painelGridOps.getTbOrdens().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Only the final event of a selection change is handled, so items are fetched once
				// per change rather than once per intermediate event.
				if (e.getValueIsAdjusting()) {
					return;
				}

				OrdemProducaoEvlarix opSelecionada = getOpSelecionada();
				if (opSelecionada != null) {
					indexOpSelecionada = painelGridOps.getTbOrdens().getSelectedRow();
					carregarItensDaOp(opSelecionada, false);
				}
			}
		});

		// Tracks the item row so carregarItensDaOp can restore it after the item list is reloaded;
		// a cleared selection (row -1) keeps the last value.
		getTableItens().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (e.getValueIsAdjusting()) {
					return;
				}
				int linhaSelecionada = getTableItens().getSelectedRow();
				if (linhaSelecionada < 0) {
					return;
				}
				indexItemSelecionado = linhaSelecionada;
			}
		});
	}

	/**
	 * The view row is used directly as the list index, so this relies on the grid showing orders
	 * in data-source order.
	 */
	private OrdemProducaoEvlarix getOpSelecionada() {

		int index = painelGridOps.getTbOrdens().getSelectedRow();
		if (index == -1) {
			return null;
		}

		OrdemProducaoEvlarix selecionado = (OrdemProducaoEvlarix) painelGridOps.getTbOrdens().getModelo().getFonteDados().get(index);

		if (selecionado != null) {
			return selecionado;
		}

		return null;
	}

	/**
	 * Runs on the scheduler thread and on the Swing thread after a function request; the client
	 * call happens on the calling thread and only the grid update is posted to the Swing thread.
	 */
	public void carregarOrdens() {
		ParametrosProducaoEvlarix parametros = new ParametrosProducaoEvlarix();

		// The three filters come from configuration values, each defaulting when the key is
		// absent.
		parametros.setTiposPedidoString(pdvControl.getConfiguracao().getString(FormUtility.decodeText(""), ""));
		parametros.setTiposIntegracaoString(pdvControl.getConfiguracao().getString(ConfiguraContaCorrentePix.decodeString(""), ""));
		parametros.setTiposImpressaoString(pdvControl.getConfiguracao().getString(FormUtility.decodeText(""), ""));

		final List ordens = pdvControl.getClientEvlarix().buscarListaOrdemProducao(parametros);

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// A null result leaves the grid as it was, so a failed fetch does not blank the
				// screen.
				if (ordens != null) {
					painelGridOps.getTbOrdens().getModelo().setFonteDados(ordens);
					painelGridOps.getTbOrdens().fireTableDataChanged();
					painelGridOps.setNumOrdensProducao(ordens.size());
					// Reapplying the remembered index fires the selection listener, which reloads
					// the items of that order.
					selecionaOp();
				}
			}
		});
	}

	/**
	 * Clamps the remembered index into the grid: with 3 rows, index 5 becomes 2; with 0 rows it
	 * becomes -1 and then 0.
	 */
	private void selecionaOp() {
		if (indexOpSelecionada >= painelGridOps.getTbOrdens().getRowCount()) {
			indexOpSelecionada = painelGridOps.getTbOrdens().getRowCount() - 1;
		}

		if (indexOpSelecionada >= painelGridOps.getTbOrdens().getRowCount()) {
			indexOpSelecionada = painelGridOps.getTbOrdens().getRowCount() - 1;
		}

		if (indexOpSelecionada < 0) {
			indexOpSelecionada = 0;
		}

		// With an empty grid, selecting row 0 throws IllegalArgumentException, which is used as
		// the signal to clear the item table, item count and pickup label.
		try {
			painelGridOps.getTbOrdens().setRowSelectionInterval(indexOpSelecionada, indexOpSelecionada);

			scrollToVisible(painelGridOps.getTbOrdens(), indexOpSelecionada, 0);
		} catch (IllegalArgumentException e) {
			getTableItens().getModelo().clear();
			getTableItens().fireTableDataChanged();
			painelGridOps.setNumItens(BigDecimal.ZERO);
			getRetiradaBalcaoLabel().setText("");
			indexOpSelecionada = 0;
			return;
		}

	}

	public void setaPdvControl(PdvControl pdvControl1) {
	}

	public void executa() {
		// Gravando Log.
		pdvControl.getLog().escreve("", ConfiguraContaCorrentePix.decodeString(""));

		pdvControl.getPdv().habilitaMenuDav(false);
		pdvControl.evlarixLayout();

		pdvControl.getPainelEntradaSaida().habilitaMensagem("");

		pdvControl.getPainelMenu().iniciaMenu();
		pdvControl.setaAreaAuxiliar1Default();

		pdvControl.ampliaPainelAreaDisplay();

		// With ESC enabled the screen returns to its caller; otherwise the main menus and menu bar
		// are turned off so the screen cannot be left except by logging out.
		if (habilitarEsc) {
			pdvControl.getPainelMenu().habilitaESC(FormUtility.decodeText(""));
		} else {
			pdvControl.getPdv().habilitaMenus(false);
			pdvControl.getPdv().setMenuBarEnabled(false);
			pdvControl.getPainelMenu().habilitaESC(ConfiguraContaCorrentePix.decodeString(""));
		}
		pdvControl.getPainelMenu().habilitaOpcao(1, FormUtility.decodeText(""), TipoBotaoPdv.NEUTRO);
		pdvControl.getPainelMenu().habilitaOpcao(2, ConfiguraContaCorrentePix.decodeString(""), TipoBotaoPdv.NEUTRO);
		pdvControl.getPainelMenu().habilitaOpcao(3, FormUtility.decodeText(""), TipoBotaoPdv.NEUTRO);
		pdvControl.getPainelMenu().habilitaOpcao(4, ConfiguraContaCorrentePix.decodeString(""), TipoBotaoPdv.NEUTRO);
		pdvControl.getPainelMenu().habilitaOpcao(5, FormUtility.decodeText(""), TipoBotaoPdv.NEUTRO);
		pdvControl.getPainelMenu().habilitaOpcao(6, ConfiguraContaCorrentePix.decodeString(""), TipoBotaoPdv.NEUTRO);

		pdvControl.getPainelMenu().habilitaOpcao(EM_PREPARO, FormUtility.decodeText(""), TipoBotaoPdv.POSITIVO);
		pdvControl.getPainelMenu().habilitaOpcao(PRONTO, ConfiguraContaCorrentePix.decodeString(""), TipoBotaoPdv.POSITIVO);

		pdvControl.getPainelMenu().habilitaOpcao(ITEM_PRONTO, FormUtility.decodeText(""), TipoBotaoPdv.POSITIVO);
		pdvControl.getPainelMenu().habilitaOpcao(CONCLUIR_TUDO, ConfiguraContaCorrentePix.decodeString(""), TipoBotaoPdv.POSITIVO);
		pdvControl.getPainelMenu().habilitaOpcao(SELECIONAR_PEDIDO, FormUtility.decodeText(""), TipoBotaoPdv.NEUTRO);

		JPanel paneDireito = new RoundedPanel();
		((RoundedPanel) paneDireito).setComFundo(true);
		// Only the left edge gets a gap, separating the item panel from the order grid.
		paneDireito.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));

		paneDireito.setLayout(new BorderLayout(0, 4));
		paneDireito.add(getTxtObsPedido(), ConfiguraContaCorrentePix.decodeString(""));
		paneDireito.add(table.getPanelWithScroll(), FormUtility.decodeText(""));
		paneDireito.add(getRetiradaBalcaoLabel(), ConfiguraContaCorrentePix.decodeString(""));

		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, painelGridOps, paneDireito);
		split.setOpaque(false);
		split.setBorder(BorderFactory.createEmptyBorder());
		// 85 percent of any extra width goes to the order grid and 15 percent to the item panel.
		split.setResizeWeight(0.85D);

		JPanel panelPrincipal = new JPanel(new BorderLayout());
		panelPrincipal.setOpaque(false);
		panelPrincipal.add(split, FormUtility.decodeText(""));

		pdvControl.setaAreaDisplay(panelPrincipal);

		// Clears leftover items from a previous visit when no orders are loaded yet; the first
		// reload fills both tables.
		if (painelGridOps.getTbOrdens().getModelo().getRowCount() == 0) {
			getTableItens().getModelo().clear();
			getTableItens().fireTableDataChanged();
			calculaQtdDeItens(new ArrayList<>());
		}

		Runnable tarefaOrdens = () -> {
			carregarOrdens();
		};

		Runnable tarefaTimer = () -> {
			painelGridOps.repaintTimer();
		};

		// One thread runs both tasks, so a slow order fetch delays the timer repaint until it
		// finishes.
		scheduler = Executors.newScheduledThreadPool(1);

		// Both tasks start immediately; the reload period is read from configuration in seconds,
		// 10 when not set.
		scheduler.scheduleAtFixedRate(tarefaOrdens, 0, pdvControl.getConfiguracao().getInt(ConfiguraContaCorrentePix.decodeString(""), 10), TimeUnit.SECONDS);
		scheduler.scheduleAtFixedRate(tarefaTimer, 0, 1, TimeUnit.SECONDS);
	}

	public void trataRequisicaoFuncao(int requisicao) {
		// After the dialog closes the chosen order number is used only if clicouOK is set.
		if (requisicao == SELECIONAR_PEDIDO) {
			SelecionarPedidoDialog formularioSelecionarPedind = new SelecionarPedidoDialog();
			formularioSelecionarPedind.setVisible(true);
			if (formularioSelecionarPedind.clicouOK) {
				selecionarPedido(formularioSelecionarPedind.pedidoSelecionado);
			}

			return;
		} else if (requisicao == SELECIONAR_INDICE_1 || requisicao == SELECIONAR_INDICE_2 || requisicao == SELECIONAR_INDICE_3 || requisicao == SELECIONAR_INDICE_4 || requisicao == SELECIONAR_INDICE_5 || requisicao == SELECIONAR_INDICE_6) {
			indexOpSelecionada = requisicao - 1;
			selecionaOp();
			return;
		} else if (requisicao == CONCLUIR_TUDO) {
			// Concluding everything only proceeds after the user confirms.
			if (!pdvControl.confirma(FormUtility.decodeText(""), ConfiguraContaCorrentePix.decodeString(""), FormUtility.decodeText(""))) {
				return;
			}

			try {
				// Supervisor step first, then each listed account is concluded, then the grid is
				// reloaded; a user-message exception stops the sequence and is shown.
				SupervisorEvlarix.concluirTodasProducoes();
				concluirTudo();
				carregarOrdens();
			} catch (UnicoMensagemUsuarioException e) {
				pdvControl.exibeMensagem(e);
			}

			return;
		}

		// Status requests need a valid remembered order; an out-of-range index, such as after the
		// list shrank, ignores the request.
		if (indexOpSelecionada < 0 || (painelGridOps.getTbOrdens().getModelo().getFonteDados().size()) <= indexOpSelecionada) {
			return;
		}

		OrdemProducaoEvlarix selecionada = (OrdemProducaoEvlarix) painelGridOps.getTbOrdens().getModelo().getFonteDados().get(indexOpSelecionada);

		// The account is loaded for every status request because the integration update is sent
		// per account, not per order.
		ContaCliente contaCliente = pdvControl.getClientEvlarix().buscarContaPorHash(selecionada.getHashContaCliente());

		if (requisicao == EM_PREPARO) {
			pdvControl.getClientEvlarix().ordemProducaoEmPreparo(selecionada.getHash());
			EvlarixIntegracaoManager.atualizarStatusPedido(contaCliente, SituacaoEvlarix.EM_PREPARO);

		} else if (requisicao == PRONTO) {
			pdvControl.getClientEvlarix().ordemProducaoPronta(selecionada.getHash());

			// Marking one order ready only reports the account as ready when no other order of it
			// remains open.
			integracaoAtualizarStatusPronto(contaCliente);

		} else if (requisicao == ITEM_PRONTO) {
			ContaClienteItem item = getItemSelecionado();
			if (item != null) {
				pdvControl.getClientEvlarix().ordemProducaoItemPronto(item.getHash());

				integracaoAtualizarStatusPronto(contaCliente);
			}
		}

		// Any other request code falls through to a plain reload.
		carregarOrdens();
	}

	/**
	 * For an account with two open orders, finishing the first leaves the second open, so no
	 * status is sent; finishing the second sends PRONTO.
	 */
	private void integracaoAtualizarStatusPronto(ContaCliente conta) {
		if (!pdvControl.getClientEvlarix().existeOrdemAbertaParaConta(conta.getHash())) {
			EvlarixIntegracaoManager.atualizarStatusPedido(conta, SituacaoEvlarix.PRONTO);
		}
	}

	/**
	 * Works on the orders currently in the grid, not on a fresh fetch.
	 */
	private void concluirTudo() {
		List ordensProducao = painelGridOps.getTbOrdens().getModelo().getFonteDados();

		if (Util.listNullOrEmpty(ordensProducao)) {
			return;
		}

		// A set keeps each account once, so an account with several orders is concluded and
		// reported once.
		Set<UUID> hashsContaCliente = new HashSet<>();

		for (Iterator iterator = ordensProducao.iterator(); iterator.hasNext();) {
			OrdemProducaoEvlarix ordemProducaoEvlarix = (OrdemProducaoEvlarix) iterator.next();
			hashsContaCliente.add(ordemProducaoEvlarix.getHashContaCliente());
		}

		for (UUID hashConta : hashsContaCliente) {

			ContaCliente conta;
			try {
				conta = SincronizadorEvlarix.get().buscarConta(hashConta, false);
				if (conta != null) {
					pedidoPronto(conta);
				}
			} catch (UnicoMensagemUsuarioException e) {
				pdvControl.getLog().escreveErro("", e);
			}
		}
	}

	public ContaClienteItem getItemSelecionado() {
		int index = getTableItens().getSelectedRow();
		if (index == -1) {
			return null;
		}
		return getTableItens().getModelo().getFonteDados().get(index);
	}

	/**
	 * Created lazily so the constructor's listener and executa share the same table instance.
	 */
	private UnicoTableTwo<ContaClienteItem> getTableItens() {
		if (table == null) {
			table = new EvlarixTable<ContaClienteItem>(getTableModel());
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			table.setCellSelectionEnabled(true);
			table.setHeaderFont(FontePdv.NEGRITO_24);
			table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}
		return table;
	}

	private UnicoTableModelTwo<ContaClienteItem> getTableModel() {
		if (tableModel == null) {
			// Every cell returns the whole item, leaving the renderer to draw all of its fields in
			// the single column.
			tableModel = new UnicoTableModelTwo<ContaClienteItem>(getColunasTable()) {
				@Override
				public Object getValueAt(int rowIndex, int columnIndex) {
					return tableModel.get(rowIndex);
				}

				@Override
				public boolean isCellEditable(int rowIndex, int columnIndex) {
					return false;
				}
			};
		}

		return tableModel;
	}

	private List<UnicoTableModelTwoColuna> getColunasTable() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();

		colunas.add(new UnicoTableModelTwoColuna(ConfiguraContaCorrentePix.decodeString(""), FormUtility.decodeText(""), new ItemProducaoRenderer()));

		return colunas;
	}

	/**
	 * The flag parameter is not read here; both the listener and any other caller get the same
	 * behaviour.
	 */
	private void carregarItensDaOp(OrdemProducaoEvlarix ordemDeProducao, boolean chamadaAutomatica) {
		List<ContaClienteItem> itens = pdvControl.getClientEvlarix().buscarItensPorHashOp(ordemDeProducao.getHash());
		if (itens == null) {
			itens = new ArrayList<>();
		}

		// Row heights are recalculated after each load because item cells can need more than the
		// default height.
		getTableItens().getModelo().setFonteDados(itens);
		getTableItens().getModelo().fireTableDataChanged();
		updateRowHeights(getTableItens(), 0);
		calculaQtdDeItens(itens);
		
		ContaCliente conta = pdvControl.getClientEvlarix().buscarContaPorHash(ordemDeProducao.getHashContaCliente());
		if (conta != null) {
			if (conta.isRetiradaNoBalcao()) {
				getRetiradaBalcaoLabel().setText(ConfiguraContaCorrentePix.decodeString(""));
			} else {
				getRetiradaBalcaoLabel().setText("");
			}

			exibirObservacao(conta.getObs());
		} else {
			getRetiradaBalcaoLabel().setText("");
			exibirObservacao("");
		}

		// The previous item row is restored only if it still exists; otherwise the first row is
		// selected when there is any.
		if (indexItemSelecionado > 0 && indexItemSelecionado < getTableItens().getModelo().getRowCount()) {
			getTableItens().setRowSelectionInterval(indexItemSelecionado, indexItemSelecionado);
		} else if (getTableItens().getModel().getRowCount() > 0) {
			getTableItens().setRowSelectionInterval(0, 0);
		}
	}

	/**
	 * Adds item quantities, not row counts: items with 2 and 1.5 give 3.5.
	 */
	private void calculaQtdDeItens(List<ContaClienteItem> itens) {
		BigDecimal quantidade = BigDecimal.ZERO;
		for (ContaClienteItem item : itens) {
			quantidade = quantidade.add(item.getQuantidade());
		}
		painelGridOps.setNumItens(quantidade);
	}

	public static void scrollToVisible(JTable table, int rowIndex, int vColIndex) {
		// A table outside a viewport has nothing to scroll, so the call does nothing.
		if (!(table.getParent() instanceof JViewport)) {
			return;
		}
		JViewport viewport = (JViewport) table.getParent();

		// This rectangle is relative to the table where the
		// northwest corner of cell (0,0) is always (0,0).
		Rectangle rect = table.getCellRect(rowIndex, vColIndex, true);

		// The location of the viewport relative to the table
		Point pt = viewport.getViewPosition();

		// Translate the cell location so that it is relative
		// to the view, assuming the northwest corner of the
		// view is (0,0).
		rect.setLocation(rect.x - pt.x, rect.y - pt.y);

		// Scroll the area into view.
		viewport.scrollRectToVisible(rect);
	}

	private static EvlarixLabel labelFactory(float size) {
		return new EvlarixLabel(EvlarixLabel.Estilo.NEGRITO, size);
	}

	private EvlarixLabel getRetiradaBalcaoLabel() {
		if (retiradaBalcaoLbl == null) {
			retiradaBalcaoLbl = labelFactory(36);
			retiradaBalcaoLbl.setText("");
			retiradaBalcaoLbl.setOpaque(true);
			retiradaBalcaoLbl.setHorizontalAlignment(SwingConstants.CENTER);
		}
		return retiradaBalcaoLbl;
	}

	/**
	 * Each row is set to the larger of the table's default height and the renderer's preferred
	 * height; a cast or index error ends the pass, leaving the remaining rows unchanged.
	 */
	private void updateRowHeights(JTable table, int column) {
		try {
			for (int row = 0; row < table.getRowCount(); row++) {
				int rowHeight = table.getRowHeight();
				TableCellRenderer cellRenderer = table.getCellRenderer(row, column);
				Component c = table.prepareRenderer(cellRenderer, row, column);
				int componentHeight = c.getPreferredSize().height;
				rowHeight = Math.max(rowHeight, componentHeight);
				table.setRowHeight(row, rowHeight);
			}
		} catch (ClassCastException e) {

		} catch (ArrayIndexOutOfBoundsException e) {

		}
	}

	public void trataEntradaDados(String dados) {
	}

	/**
	 * Concludes every order of the account and reports it as ready, regardless of how many orders
	 * were open.
	 */
	public static void pedidoPronto(ContaCliente conta) {
		pdvControl.getClientEvlarix().pedidoConcluirTodasOrdensProducao(conta.getHash());

		EvlarixIntegracaoManager.atualizarStatusPedido(conta, SituacaoEvlarix.PRONTO);
	}

	/**
	 * A null or zero order number is ignored; when no row matches, the selection is left
	 * unchanged.
	 */
	void selecionarPedido(BigDecimal pedidoSelecionado) {
		if (Util.bigDecimalNullOrZero(pedidoSelecionado)) {
			return;
		}

		Long pedido = pedidoSelecionado.longValue();

		int index = 0;
		for (Iterator iterator = painelGridOps.getTbOrdens().getModelo().getFonteDados().iterator(); iterator.hasNext();) {
			OrdemProducaoEvlarix ordem = (OrdemProducaoEvlarix) iterator.next();
			if (ordem.getNumeroDoPedido().equals(pedido)) {
				// Changing the selection fires the grid listener, which stores the index and loads
				// the order's items.
				painelGridOps.getTbOrdens().setRowSelectionInterval(index, index);

				return;
			}

			index++;
		}

	}

	public void trataRequisicaoControle(int requisicao) {

		// ESC either restores the display area and returns to the previous screen, or, in
		// standalone mode, logs out after confirmation; declining leaves the screen as it is.
		if (requisicao == KeyEvent.VK_ESCAPE && habilitarEsc) {
			pdvControl.restauraPainelAreaDisplay();
			pdvControl.setaAreaAuxiliar1Default();
			EvlarixAcao.get().voltar();
			return;
		} else if (requisicao == KeyEvent.VK_ESCAPE && !habilitarEsc) {
			if (pdvControl.confirma(FormUtility.decodeText(""), "", ConfiguraContaCorrentePix.decodeString(""))) {
				pdvControl.executaAcao(new LogoutAcao());
				return;
			}
		} else if (requisicao == KeyEvent.VK_DOWN) {
			// Up and down move the remembered index and let selecionaOp clamp it, so pressing down
			// on the last row keeps it selected.
			indexOpSelecionada++;
			selecionaOp();
			return;
		} else if (requisicao == KeyEvent.VK_UP) {
			indexOpSelecionada--;
			selecionaOp();
		}
	}

	public void setHabilitarEsc(boolean habilitarEsc) {
		this.habilitarEsc = habilitarEsc;
	}

	private EvlarixLabel getTxtObsPedido() {
		if (txtObsPedido == null) {
			// The note label stays hidden until an order with a note is shown.
			txtObsPedido = new EvlarixLabel("", EvlarixLabel.Estilo.NEGRITO, 32);
			txtObsPedido.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		}
		return txtObsPedido;
	}

	private void exibirObservacao(String obs) {
		// A non-empty note is shown between a decoded prefix and suffix; an empty or null note
		// hides the label so it takes no space.
		if (!Util.stringNullOrEmpty(obs)) {
			getTxtObsPedido().setText(FormUtility.decodeText("") + obs + ConfiguraContaCorrentePix.decodeString(""));
			getTxtObsPedido().setVisible(true);
		} else {
			getTxtObsPedido().setText("");
			getTxtObsPedido().setVisible(false);
		}
	}

	public void encerra() {
		// Stops both periodic tasks of the scheduler created by the latest executa.
		scheduler.shutdown();
	}
}
