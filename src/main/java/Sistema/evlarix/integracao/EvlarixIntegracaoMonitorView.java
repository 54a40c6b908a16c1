/*
 * Swing dialog that lists one integration's incoming orders in a table, shows the selected order's
 * details below it and offers F-key buttons that act on that order. The view holds no order logic:
 * most buttons, both checkboxes and the detail loading hand their work to the
 * EvlarixIntegracaoMonitorController given through setController. Order data arrives through
 * setPedidos, atualizarPedido and setDetalhesPedido, and each of them must run on the event
 * dispatch thread, as validarThread enforces. Subclasses supply row colours, which fields to hide,
 * and the interruptions and criticism windows.
 */
package Sistema.evlarix.integracao;

import Sistema.Componentes.Button;
import Sistema.Componentes.Dialog;
import Sistema.Componentes.Label;
import Sistema.Componentes.NumericInput;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.TipoBotaoPdv;
import Sistema.Componentes.EvlarixCheckbox;
import Sistema.Componentes.EvlarixLabel;
import Sistema.Componentes.EvlarixTable;
import Sistema.Control.PdvControl;
import Sistema.Periferico.Monitoramento.Monitoramento;
import Sistema.RN.Periferico.CapturaPesoBalancaVenda;
import Sistema.RN.Promocoes.PromocaoUtil;
import Sistema.Util.FontePdv;
import Sistema.View.BotaoMenu;
import Sistema.evlarix.HistoricoPedidoDialog;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.IEvlarixIntegracaoPedido;
import br.telnerio.desktop.ADireitaCellRenderer;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.LocalDateTimeCellRenderer;
import br.telnerio.desktop.UnicoTableModelTwo;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteItem;
import evlarix.pojo.TipoIntegracaoEvlarix;

/**
 * Generic over the order type P so that subclasses and the controller work with their own order
 * class, while this base builds the table, selection handling, search and button bar around it.
 */
public abstract class EvlarixIntegracaoMonitorView<P extends IEvlarixIntegracaoPedido> extends Dialog {

	/**
	 * Shared for the whole class: it supplies the parent window for the dialog and shows the user
	 * messages and confirmations.
	 */
	protected static final PdvControl PC = PdvControl.getPdvControl();

	protected static final String COLUNA_PEDIDO_PLATAFORMA = "Pedido";
	protected static final String COLUNA_DATA = "Data";
	protected static final String COLUNA_NOME = "Cliente";
	protected static final String COLUNA_VALOR = "Valor";
	protected static final String COLUNA_TEMPO_RESTANTE = "Tempo";
	protected static final String COLUNA_STATUS = "Status";

	/**
	 * Kept so that toggleNotificarNovoPedido can put the plain integration name back as the dialog
	 * title.
	 */
	final String nomeIntegracao;
	EvlarixTable<P> tablePedidos;
	private DetalhesPedidoPainel panelDetalhesPedido;
	private JPanel panelBotoes;
	/**
	 * Holds the id of the order whose details were last loaded, with 0 meaning none; setPedidos
	 * uses it to select the same order again after the list is replaced.
	 */
	private long idUltimoPedidoSelecionado;
	private Label lbPedidoNaoEncontrado;
	private Timer timer1Hz;
	/**
	 * Package-private; within this class only toggleNotificarNovoPedido writes it.
	 */
	boolean notificarNovoPedido;
	private EvlarixCheckbox chkConfirmarAutomaticamente;
	private EvlarixCheckbox chkProduzirPedidosAgendados;

	public EvlarixIntegracaoMonitorView(TipoIntegracaoEvlarix tipo) {
		super(PC.getPdv(), tipo.getDescricao());
		// The dialog must be built on the event dispatch thread, or this throws
		// IllegalStateException before any component exists.
		validarThread();

		nomeIntegracao = tipo.getDescricao();
		// Closing only hides the dialog, so the instance, its table data and the running timer1Hz
		// all survive for the next time it is shown.
		setDefaultCloseOperation(HIDE_ON_CLOSE);

		panelDetalhesPedido = new DetalhesPedidoPainel(tipo);

		chkConfirmarAutomaticamente = new EvlarixCheckbox(
				CapturaPesoBalancaVenda.decryptString(""));
		// Each click goes straight to the controller, so the controller is expected to be set
		// before the user can reach this checkbox.
		chkConfirmarAutomaticamente.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				setConfirmarAutomaticamente(chkConfirmarAutomaticamente.isSelected());
			}
		});

		chkProduzirPedidosAgendados = new EvlarixCheckbox(
				PromocaoUtil.decryptString(""));
		chkProduzirPedidosAgendados.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				setProduzirPedidosAgendados(chkProduzirPedidosAgendados.isSelected());
			}
		});

		// setTamanhoColuna, atualizarCelula, removerColuna and the row renderer all find columns
		// by comparing header values with the COLUNA_ constants. A column whose header does not
		// match is silently skipped by all of them.
		UnicoTableModelTwoColuna[] colunas =
				new UnicoTableModelTwoColuna[] {
						new UnicoTableModelTwoColuna(
								CapturaPesoBalancaVenda.decryptString(""),
								COLUNA_PEDIDO_PLATAFORMA),
						new UnicoTableModelTwoColuna(
								PromocaoUtil.decryptString(""),
								COLUNA_DATA),
						new UnicoTableModelTwoColuna(
								CapturaPesoBalancaVenda.decryptString(""),
								COLUNA_NOME),
						new UnicoTableModelTwoColuna(
								PromocaoUtil.decryptString(""),
								COLUNA_VALOR),
						new UnicoTableModelTwoColuna("",
								COLUNA_TEMPO_RESTANTE),
						new UnicoTableModelTwoColuna(
								CapturaPesoBalancaVenda.decryptString(""),
								COLUNA_STATUS)
				};
		final Font font = FontePdv.NEGRITO_12;
		// Rows are read-only, so a double-click never opens an editor and only selects the order.
		tablePedidos =
				new EvlarixTable<>(new UnicoTableModelTwo<P>(Arrays.asList(colunas)) {

					@Override
					public boolean isCellEditable(int rowIndex, int columnIndex) {
						return false;
					}
				});
		tablePedidos.setHeaderFont(font);
		// A single renderer registered for Object covers every column. It has to be created after
		// tablePedidos exists, because its constructor looks up the column indexes.
		tablePedidos.setDefaultRenderer(Object.class, new TablePedidosCellRenderer());
		tablePedidos.setDesligarMasterCellRenderer(true);

		// Only preferred widths are set; a name with no matching column is ignored.
		setTamanhoColuna(COLUNA_DATA, 120);
		setTamanhoColuna(COLUNA_NOME, 140);
		setTamanhoColuna(COLUNA_STATUS, 140);

		// Single selection keeps the anchor index equal to the one selected row, which the
		// listener below relies on.
		tablePedidos.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tablePedidos.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Drag and intermediate selection events are dropped, so details load once per
				// final selection.
				if (e.getValueIsAdjusting()) {
					return;
				}

				ListSelectionModel model = (ListSelectionModel) e.getSource();
				if (model.getValueIsAdjusting()) {
					return;
				}
				if (model.isSelectionEmpty()) {
					return;
				}

				// The anchor index is used as a row of the data list. An index outside the list
				// makes getPedido return null, which takes the clearing branch of
				// carregarDetalhesPedido.
				carregarDetalhesPedido(model.getAnchorSelectionIndex());
			}

		});
		tablePedidos.getPanelWithScroll().setPreferredSize(new Dimension(500, 125));
		tablePedidos.getScroll().setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		tablePedidos.setFont(font);
		tablePedidos.setRowHeight(25);

		// Must exist before any criarBotao call below, since every button is added to this panel.
		panelBotoes = new RoundedPanel();
		panelBotoes.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		panelBotoes.setLayout(new FlowLayout(FlowLayout.CENTER, 4, 0));

		NumericInput input = new NumericInput("", 1);
		input.setPreferredSize(new Dimension(100, 20));
		input.enviaTeclaAcao(false);

		lbPedidoNaoEncontrado = new Label(PromocaoUtil.decryptString(""));
		lbPedidoNaoEncontrado.setVisible(false);

		Button button = new Button(CapturaPesoBalancaVenda.decryptString(""));
		// The input is cleared whether or not the search found an order.
		button.addActionListener(e -> {
			pesquisarPedido(input.getText());
			input.setValue(null);
		});
		button.setPreferredSize(new Dimension(90, 20));

		JPanel panelPesquisa = new JPanel();
		panelPesquisa.setOpaque(false);
		panelPesquisa.setLayout(new FlowLayout(FlowLayout.LEFT));
		panelPesquisa.add(new EvlarixLabel(PromocaoUtil.decryptString("") + nomeIntegracao,
				EvlarixLabel.Estilo.NEGRITO, 14f));
		panelPesquisa.add(input);
		panelPesquisa.add(button);
		panelPesquisa.add(lbPedidoNaoEncontrado);

		JPanel panelFiltros = new JPanel();
		panelFiltros.setOpaque(false);
		panelFiltros.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 0));
		panelFiltros.add(chkConfirmarAutomaticamente);
		panelFiltros.add(chkProduzirPedidosAgendados);

		JPanel panelTopo = new JPanel(new BorderLayout());
		panelTopo.setOpaque(false);
		panelTopo.add(panelPesquisa, CapturaPesoBalancaVenda.decryptString(""));
		panelTopo.add(panelFiltros, PromocaoUtil.decryptString(""));

		JPanel panelCentro = new JPanel();
		panelCentro.setOpaque(false);
		panelCentro.setLayout(new BorderLayout());
		panelCentro.add(panelTopo, CapturaPesoBalancaVenda.decryptString(""));

		JPanel panelPrincipal = new JPanel();
		panelPrincipal.setOpaque(false);
		panelPrincipal.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
		panelPrincipal.setLayout(new BorderLayout(5, 5));
		panelPrincipal.add(panelCentro, PromocaoUtil.decryptString(""));
		panelPrincipal.add(tablePedidos.getPanelWithScroll(), CapturaPesoBalancaVenda.decryptString(""));
		panelPrincipal.add(panelDetalhesPedido, PromocaoUtil.decryptString(""));
		panelPrincipal.add(panelBotoes, CapturaPesoBalancaVenda.decryptString(""));

		// criarBotao adds each button to panelBotoes in call order, so the FlowLayout shows them
		// in the order of these calls. Each button also gets its F-key bound to the same listener.
		btConfirmar =
				criarBotao(PromocaoUtil.decryptString(""),
						TipoBotaoPdv.POSITIVO,
						e -> confirmarPedido(), KeyEvent.VK_F1);

		btCancelar =
				criarBotao(CapturaPesoBalancaVenda.decryptString(""),
						TipoBotaoPdv.NEGATIVO,
						e -> eventoCancelarPedidoSelecionado(), KeyEvent.VK_F2);

		btInterrupcoes =
				criarBotao(PromocaoUtil.decryptString(""),
						TipoBotaoPdv.NEGATIVO,
						e -> mostrarJanelaInterrupcoes(), KeyEvent.VK_F3);

		btReimprimir =
				criarBotao(CapturaPesoBalancaVenda.decryptString(""),
						TipoBotaoPdv.NEUTRO,
						e -> reimprimirPedido(false), KeyEvent.VK_F5);

		btFinalizar =
				criarBotao(PromocaoUtil.decryptString(""),
						TipoBotaoPdv.POSITIVO,
						e -> finalizarPedido(), KeyEvent.VK_F6);

		btDespachar =
				criarBotao(CapturaPesoBalancaVenda.decryptString(""),
						TipoBotaoPdv.POSITIVO,
						e -> despacharPedido(), KeyEvent.VK_F7);

		btRetornoEntregas  =
				criarBotao(PromocaoUtil.decryptString(""),
						TipoBotaoPdv.NEUTRO,
						e -> retornoEntrega(), KeyEvent.VK_F8);

		btComprovanteEntrega =
				criarBotao(CapturaPesoBalancaVenda.decryptString(""),
						TipoBotaoPdv.NEUTRO,
						e -> reimprimirPedido(true), KeyEvent.VK_F9);

		btConfirmarRetirada =
				criarBotao(PromocaoUtil.decryptString(""),
						TipoBotaoPdv.NEUTRO,
						e -> confirmarRetirada(), KeyEvent.VK_F10);
		// Starts disabled; habilitaDesabilitaMenu enables it once a selection changes.
		btConfirmarRetirada.setEnabled(false);

		btHistorico =
				criarBotao(CapturaPesoBalancaVenda.decryptString(""),
						TipoBotaoPdv.NEUTRO,
						e -> historicoPedido(), KeyEvent.VK_F11);

		// The 1 Hz timer starts here, while the dialog is still hidden and possibly before
		// setController has been called.
		configurarTimer();

		setSize(1024, 730);
		setLocationRelativeTo(PC.getPdv());
		getContentPane().add(panelPrincipal);
		setModal(true);
		setResizable(true);

		// This abstract hook runs inside the base constructor, so a subclass's own field
		// initializers have not run yet when it is called.
		ocultarCamposIntegracao();
	}

	/**
	 * Walks the column model in view order and returns the position of the first column whose
	 * header equals nomeColuna, or -1 when none matches.
	 */
	private int buscarIndiceColuna(String nomeColuna) {
		Enumeration<TableColumn> enumeration = tablePedidos.getColumnModel().getColumns();
		int indice = 0;
		while (enumeration.hasMoreElements()) {
			TableColumn coluna = enumeration.nextElement();
			if (coluna.getHeaderValue().equals(nomeColuna)) {
				return indice;
			} else {
				indice++;
			}
		}
		return -1;
	}

	private void setTamanhoColuna(String nomeColuna, int larguraPx) {
		int indiceColuna = buscarIndiceColuna(nomeColuna);
		if (indiceColuna != -1) {
			TableColumn coluna = tablePedidos.getColumnModel().getColumn(indiceColuna);
			coluna.setPreferredWidth(larguraPx);
		}
	}

	/**
	 * Repaints a single cell, such as the countdown, without rebuilding the whole table. It does
	 * nothing when the column is absent.
	 */
	final void atualizarCelula(String nomeColuna, int linhaModelo) {
		int indiceColuna = buscarIndiceColuna(nomeColuna);
		if (indiceColuna != -1) {
			tablePedidos.getModelo().fireTableCellUpdated(linhaModelo, indiceColuna);
		}
	}

	/**
	 * Removes the column only from the view's column model; the model still supplies the value for
	 * it.
	 */
	protected void removerColuna(String nomeColuna) {
		int indiceColuna = buscarIndiceColuna(nomeColuna);
		if (indiceColuna != -1) {
			TableColumn column = tablePedidos.getColumnModel().getColumn(indiceColuna);
			tablePedidos.getColumnModel().removeColumn(column);
		}
	}

	/**
	 * Needs a selected order that has a customer-account hash. The account is looked up through
	 * the controller with true as the second argument, and a UnicoMensagemUsuarioException is
	 * shown to the user instead of being propagated.
	 */
	private void historicoPedido() {
		IEvlarixIntegracaoPedido pedido = getPedidoSelecionado();
		if (pedido == null) {
			return;
		}
		if (pedido.getHashContaCliente() == null) {
			return;
		}
		try {
			ContaCliente conta = controller.buscarConta(pedido.getHashContaCliente(), true);
			HistoricoPedidoDialog h = new HistoricoPedidoDialog(conta, conta.getItens());
			h.setVisible(true);
		} catch (UnicoMensagemUsuarioException e) {
			PC.exibeMensagem(e);
		}
	}

	/**
	 * The unchecked cast is safe within this class because getPedidoSelecionado already returns
	 * the list element typed as P.
	 */
	private void eventoCancelarPedidoSelecionado() {
		IEvlarixIntegracaoPedido pedido = getPedidoSelecionado();
		if (pedido == null) {
			return;
		}
		cancelarPedido((P) pedido);
	}

	protected EvlarixIntegracaoMonitorController controller;

	/**
	 * Besides storing the controller, this copies its two flags into the checkboxes so that they
	 * show the controller's current settings.
	 */
	public void setController(EvlarixIntegracaoMonitorController controller) {
		this.controller = controller;
		this.chkConfirmarAutomaticamente.setSelected(controller.isConfirmarAutomaticamente());
		this.chkProduzirPedidosAgendados.setSelected(controller.isProduzirPedidosAgendados());
	}

	/**
	 * Matches by substring on the order number and selects the first hit. For example, searching
	 * "12" selects an order numbered "3120" if it comes before "12" in the list. When nothing
	 * matches, the not-found label is shown; it is hidden again at the start of the next search.
	 */
	private void pesquisarPedido(String id) {
		validarThread();

		lbPedidoNaoEncontrado.setVisible(false);
		if (Util.stringNullOrEmpty(id)) {
			return;
		}
		if (tablePedidos.getModelo().getRowCount() == 0) {
			return;
		}
		for (int i = 0; i < tablePedidos.getModelo().getRowCount(); i++) {
			if (tablePedidos.getModelo().getFonteDados().get(i).getOrderNumber().contains(id)) {
				// In single-selection mode this replaces any previous selection and fires the
				// selection listener, which loads the order's details.
				tablePedidos.addRowSelectionInterval(i, i);
				return;
			}
		}
		lbPedidoNaoEncontrado.setVisible(true);
		lbPedidoNaoEncontrado.repaint();

	}

	/**
	 * A Swing Timer fires on the event dispatch thread; an initial delay of 0 gives the first tick
	 * right after start, and one tick follows every 1000 ms.
	 */
	private void configurarTimer() {
		timer1Hz = new Timer(1000, new EvlarixIntegracaoMonitorViewAtualizaTempoListener(this));
		timer1Hz.setInitialDelay(0);
		timer1Hz.setRepeats(true);
		timer1Hz.start();
	}

	private P getPedidoSelecionado() {
		int indice = tablePedidos.getSelectedRow();
		return getPedido(indice);
	}

	/**
	 * Returns null for -1, the value getSelectedRow gives when no row is selected, and for any
	 * index past the end of the list.
	 */
	private P getPedido(int indice) {
		if (indice >= 0 && indice < tablePedidos.getModelo().getRowCount()) {
			return (P) tablePedidos.getModelo().getFonteDados().get(indice);
		}
		return null;
	}

	/**
	 * A null list is ignored and an unchanged list is skipped, so the current selection and scroll
	 * position stay as they are. Otherwise the table data is replaced, and the previously selected
	 * order is selected again by id.
	 */
	public void setPedidos(List<P> pedidos) {
		validarThread();

		if (pedidos == null) {
			return;
		}

		boolean alterado = houveAlteracaoNosPedidos(pedidos);
		if (!alterado) {
			return;
		}

		tablePedidos.setFonteDados(pedidos);
		tablePedidos.fireTableDataChanged();

		// If the last selected id is no longer present, selection falls back to the first row.
		int indice = 0;
		for (int i = 0; i < tablePedidos.getModelo().getRowCount(); i++) {
			if (tablePedidos.getModelo().getFonteDados().get(i).getId().equals(idUltimoPedidoSelecionado)) {
				indice = i;
				break;
			}
		}
		if (tablePedidos.getModelo().getRowCount() > 0) {
			selecionarPedido(indice);
		} else {
			// An empty list goes through the null branch, which clears the details and resets the
			// button states.
			carregarDetalhesPedido(-1);
		}
	}

	/**
	 * Compares the two lists position by position, so lists of different sizes always count as
	 * changed.
	 */
	private boolean houveAlteracaoNosPedidos(List<P> pedidos) {
		List<P> pedidosAtuais = tablePedidos.getFonteDados();

		if (pedidos.size() != pedidosAtuais.size()) {
			return true;
		}

		for (int i = 0; i < pedidos.size(); i++) {
			P pedido = pedidos.get(i);
			P pedidoAtual = pedidosAtuais.get(i);
			if (houveAlteracaoNoPedido(pedido, pedidoAtual)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Two orders differ when their getCurrentTimeMillis values are not equal, or when the incoming
	 * order has a tracking note that differs from the current one. A null note on the incoming
	 * order never counts as a change.
	 */
	private boolean houveAlteracaoNoPedido(P pedido, P pedidoAtual) {
		if (!pedido.getCurrentTimeMillis().equals(pedidoAtual.getCurrentTimeMillis())) {
			return true;
		}
		if (pedido.getObsRastreio() != null) {
			if (!pedido.getObsRastreio().equals(pedidoAtual.getObsRastreio())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Deferred to a later turn of the event queue, so the selection and scrolling run after the
	 * current setPedidos call has finished.
	 */
	private void selecionarPedido(int indice) {
		final int rowIndex = indice;
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				tablePedidos.addRowSelectionInterval(rowIndex, rowIndex);
				Rectangle quadrado = tablePedidos.getCellRect(rowIndex, 0, true);
				tablePedidos.scrollRectToVisible(quadrado);
			}
		});
	}

	/**
	 * Only forwards the order, account, items and entity to the details panel, on the event
	 * dispatch thread.
	 */
	public void setDetalhesPedido(P pedido, ContaCliente mesaContaCliente,
			List<ContaClienteItem> itensContaCliente, Entidade entidade, String foneCliente) {
		validarThread();
		panelDetalhesPedido.setDados(pedido, mesaContaCliente, itensContaCliente, entidade);
	}

	/**
	 * Picks a specialised renderer by column, then paints every cell with the row colour that the
	 * subclass chooses for the order.
	 */
	private class TablePedidosCellRenderer extends DefaultTableCellRenderer {

		private int indiceColunaPedidoPlataforma, indiceColunaData, indiceColunaValor,
				indiceColunaTempoRestante;
		private ADireitaCellRenderer aDireitaCellRenderer;
		private LocalDateTimeCellRenderer localDateTimeCellRenderer;
		private BigDecimalCellRenderer bigDecimalCellRenderer;
		private TempoRestanteCellRenderer tempoRestanteCellRenderer;
		private Border borda;

		public TablePedidosCellRenderer() {
			aDireitaCellRenderer = new ADireitaCellRenderer();
			localDateTimeCellRenderer = new LocalDateTimeCellRenderer("");
			bigDecimalCellRenderer = new BigDecimalCellRenderer(2, 2);
			tempoRestanteCellRenderer = new TempoRestanteCellRenderer();
			borda = BorderFactory.createEmptyBorder(0, 4, 0, 4);

			// The column indexes are captured once, here, and matched against the column argument
			// on every paint.
			indiceColunaPedidoPlataforma =
					EvlarixIntegracaoMonitorView.this.buscarIndiceColuna(COLUNA_PEDIDO_PLATAFORMA);
			indiceColunaData = EvlarixIntegracaoMonitorView.this.buscarIndiceColuna(COLUNA_DATA);
			indiceColunaValor = EvlarixIntegracaoMonitorView.this.buscarIndiceColuna(COLUNA_VALOR);
			indiceColunaTempoRestante =
					EvlarixIntegracaoMonitorView.this.buscarIndiceColuna(COLUNA_TEMPO_RESTANTE);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			TableCellRenderer renderer = null;
			// Columns without a specialised renderer, such as the customer name and status, fall
			// back to the default label renderer.
			if (column == indiceColunaPedidoPlataforma) {
				renderer = aDireitaCellRenderer;
			} else if (column == indiceColunaData) {
				renderer = localDateTimeCellRenderer;
			} else if (column == indiceColunaValor) {
				renderer = bigDecimalCellRenderer;
			} else if (column == indiceColunaTempoRestante) {
				renderer = tempoRestanteCellRenderer;
			}
			JComponent jc = null;
			if (renderer != null) {
				jc = (JComponent) renderer.getTableCellRendererComponent(table, value, isSelected,
						hasFocus, row, column);
			} else {
				jc = (JComponent) super.getTableCellRendererComponent(table, value, isSelected,
						hasFocus, row, column);
			}

			P pedido = (P) tablePedidos.getModelo().getFonteDados().get(row);
			Color corBg = EvlarixIntegracaoMonitorView.this.getCorFundoLinhaPedido(pedido);
			Color corFg = Color.black;
			jc.setBackground(corBg);
			jc.setForeground(corFg);
			if (isSelected) {
				// A selected row blends its own colour about 51% (130/255) toward the table's
				// selection colour, so the row colour stays visible. For example, a red component
				// of 200 blended with 100 gives 200*0.490 + 100*0.510, which is 149.
				corBg = mix(corBg, tablePedidos.getSelectionBackground(), 130);
				jc.setBackground(corBg);
				jc.setForeground(tablePedidos.getSelectionForeground());
			}

			jc.setBorder(borda);

			return jc;
		}

	}

	public abstract boolean mostrarJanelaResolucaoCriticas(P pedido);

	// Mistura as cores: value 0 mantém a, 255 resulta em b
	private static Color mix(Color a, Color b, int value) {
		// The fraction is computed in float and each channel is truncated by the int cast. Inputs
		// of 0 to 255 keep every channel within 0 to 255.
		float fator = value / 255.0F;
		int red = (int) (a.getRed() * (1.0F - fator) + b.getRed() * fator);
		int green = (int) (a.getGreen() * (1.0F - fator) + b.getGreen() * fator);
		int blue = (int) (a.getBlue() * (1.0F - fator) + b.getBlue() * fator);
		return new Color(red, green, blue);
	}

	/**
	 * Shows the time the controller reports as left to confirm the row's order, centred in the
	 * cell and refreshed for each paint.
	 */
	private class TempoRestanteCellRenderer extends DefaultTableCellRenderer {

		public TempoRestanteCellRenderer() {
			setHorizontalAlignment(JLabel.CENTER);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			P pedido = (P) tablePedidos.getModelo().getFonteDados().get(row);
			// The controller must be set before any row is painted. Negative times are clamped to
			// zero, so an overdue order shows all zeros.
			long segundos = controller.getTempoRestanteParaConfirmarSegundos(pedido);
			if (segundos < 0L) {
				segundos = 0L;
			}
			// Splits the seconds into hours, minutes and seconds; for example, 3725 gives 1 hour,
			// (3725 % 3600) / 60 = 2 minutes and 3725 % 3600 % 60 = 5 seconds.
			long horas = segundos / 3600L;
			long minutos = (segundos % 3600L) / 60L;
			segundos = ((segundos % 3600L) % 60L) % 60L;
			// The format receives hours, minutes and seconds, in that order.
			String valor =
					String.format(Monitoramento.decodeXorText(""), horas, minutos, segundos);
			setText(valor);
			return this;
		}

	}

	protected abstract Color getCorFundoLinhaPedido(P pedido);

	protected abstract void mostrarJanelaInterrupcoes();

	/**
	 * Replaces the row whose id matches the given order in place and repaints only that row, then
	 * has the controller load that order's details. An order whose id is not in the table is
	 * ignored.
	 */
	public void atualizarPedido(P pedido) {
		validarThread();

		for (int i = 0; i < tablePedidos.getModelo().getRowCount(); i++) {
			if (tablePedidos.getModelo().getFonteDados().get(i).getId().equals(pedido.getId())) {
				tablePedidos.getModelo().set(i, pedido);
				tablePedidos.getModelo().fireTableRowsUpdated(i, i);
				controller.carregarDetalhesPedido(pedido);
				return;
			}
		}
	}

	private void setConfirmarAutomaticamente(boolean value) {
		controller.setConfirmarAutomaticamente(value);
	}

	private void setProduzirPedidosAgendados(boolean value) {
		controller.setProduzirPedidosAgendados(value);
	}

	protected abstract void ocultarCamposIntegracao();

	protected EvlarixCheckbox getChkConfirmarAutomaticamente() {
		return chkConfirmarAutomaticamente;
	}

	/**
	 * Every public entry point that touches Swing state calls this; the exception message ends
	 * with the name of the offending thread.
	 */
	private static void validarThread() {
		if (!EventQueue.isDispatchThread()) {
			throw new IllegalStateException(CapturaPesoBalancaVenda.decryptString("")
					+ Thread.currentThread().getName());
		}
	}

	private void confirmarPedido() {
		IEvlarixIntegracaoPedido pedido = getPedidoSelecionado();
		if (pedido != null) {
			controller.confirmarPedido(pedido);
		}
	}

	private void despacharPedido() {
		IEvlarixIntegracaoPedido pedido = getPedidoSelecionado();
		if (pedido != null) {
			controller.despacharPedido(pedido);
		}
	}

	private void reimprimirPedido(boolean aImprimirEntrega) {
		IEvlarixIntegracaoPedido pedido = getPedidoSelecionado();
		if (pedido != null) {
			controller.reimprimirPedido(pedido, aImprimirEntrega);
		}
	}

	/**
	 * Protected so subclasses can change the flow. The controller is called only after the user
	 * answers yes in the confirmation dialog.
	 */
	protected void cancelarPedido(P pedido) {
		boolean ok = PC.confirma(PromocaoUtil.decryptString(""),
				CapturaPesoBalancaVenda.decryptString(""),
				PromocaoUtil.decryptString(""));
		if (!ok) {
			return;
		}
		controller.cancelarPedido(pedido);
	}

	/**
	 * Loads details for a valid row and remembers its id. For an invalid row, the details panel is
	 * cleared only once, while a previous id is still set, and the buttons are reset either way.
	 */
	private void carregarDetalhesPedido(int rowIndex) {
		validarThread();
		IEvlarixIntegracaoPedido pedido = getPedido(rowIndex);
		if (pedido != null) {
			idUltimoPedidoSelecionado = pedido.getId();
			controller.carregarDetalhesPedido((P) pedido);
			habilitaDesabilitaMenu((P) pedido);
		}
		else {
			if (idUltimoPedidoSelecionado != 0L) {
				idUltimoPedidoSelecionado = 0L;
				panelDetalhesPedido.setDados(null, null, null, null);
			}
			habilitaDesabilitaMenu(null);
		}
	}

	/**
	 * When no order is selected, all eight order buttons are enabled. When an order awaits
	 * confirmation, only Confirm and Cancel are enabled; otherwise every button except Confirm is.
	 * btInterrupcoes and btRetornoEntregas are never changed here.
	 */
	private void habilitaDesabilitaMenu(P itemSelecionado) {
		if (itemSelecionado == null) {
			btConfirmar.setEnabled(true);
			btCancelar.setEnabled(true);
			btReimprimir.setEnabled(true);
			btFinalizar.setEnabled(true);
			btDespachar.setEnabled(true);
			btComprovanteEntrega.setEnabled(true);
			btHistorico.setEnabled(true);
			btConfirmarRetirada.setEnabled(true);
		}
		else {
			boolean pedidoPendenteConfirmacao = itemSelecionado.isPendenteConfirmacao();
			btConfirmar.setEnabled(pedidoPendenteConfirmacao);
			btCancelar.setEnabled(true);
			btReimprimir.setEnabled(!pedidoPendenteConfirmacao);
			btFinalizar.setEnabled(!pedidoPendenteConfirmacao);
			btDespachar.setEnabled(!pedidoPendenteConfirmacao);
			btComprovanteEntrega.setEnabled(!pedidoPendenteConfirmacao);
			btHistorico.setEnabled(!pedidoPendenteConfirmacao);
			btConfirmarRetirada.setEnabled(!pedidoPendenteConfirmacao);
		}
	}

	private void finalizarPedido() {
		IEvlarixIntegracaoPedido pedido = getPedidoSelecionado();
		if (pedido != null) {
			controller.finalizarPedido(pedido);
		}
	}

	private void retornoEntrega() {
		controller.irParaRetornoEntregaAcao();
	}
	
	private void confirmarRetirada() {
		IEvlarixIntegracaoPedido pedido = getPedidoSelecionado();
		if (pedido != null) {
			controller.confirmarRetirada(pedido);
		}	
	}

	protected BotaoMenu btInterrupcoes;
	protected BotaoMenu btConfirmar;
	protected BotaoMenu btCancelar;
	protected BotaoMenu btReimprimir;
	protected BotaoMenu btFinalizar;
	protected BotaoMenu btDespachar;
	protected BotaoMenu btComprovanteEntrega;
	protected BotaoMenu btConfirmarRetirada;
	protected BotaoMenu btHistorico;
	protected BotaoMenu btRetornoEntregas;

	/**
	 * Builds a menu button, binds its listener to both the click and the F-key, and appends it to
	 * panelBotoes.
	 */
	private BotaoMenu criarBotao(String titulo, TipoBotaoPdv tipo, ActionListener listener,
			int teclaAtalho) {
		BotaoMenu b = new BotaoMenu();
		b.setPreferredSize(new Dimension(90, 55));
		b.addActionListener(listener);
		b.setFont(FontePdv.NEGRITO_12);
		b.setTitulo(titulo);
		// número exibido do atalho: F1 = 1, F2 = 2, ...
		b.setAtalho(teclaAtalho - 111);
		b.setTipo(tipo);
		// Registered on the root pane with WHEN_IN_FOCUSED_WINDOW, so the F-key works wherever
		// focus is inside this dialog, even when the button does not have focus.
		getRootPane().registerKeyboardAction(listener, KeyStroke.getKeyStroke(teclaAtalho, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		panelBotoes.add(b);
		return b;
	}

	/**
	 * Besides storing the flag, this always resets the title to the plain integration name.
	 */
	public void toggleNotificarNovoPedido(boolean value) {
		validarThread();
		notificarNovoPedido = value;
		setTitle(nomeIntegracao);

	}

}
