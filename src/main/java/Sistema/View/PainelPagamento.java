/*
 * Shows the payment side of a sale. The top holds the balance and the subtotal, the middle holds a
 * table of payment lines (or an image in self-checkout mode), and an optional change field sits at
 * the bottom. Public methods append LinhaPagamento rows to the shared linhas list, log each row,
 * refresh and scroll the table through scroll(), and most of them rewrite the balance from the
 * operation totalizers. The table model is built from linhas. The renderers and mouse listeners
 * look up linhas by table row, so they rely on the list order matching the rows on screen.
 */
package Sistema.View;

import Sistema.Componentes.BigDecimalCellRenderer;
import Sistema.Componentes.Label;
import Sistema.Componentes.PdvTableModel;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.Scroll;
import Sistema.Componentes.Tabela;
import Sistema.Componentes.TextDisplay;
import Sistema.Control.PdvControl;
import Sistema.Imagens.EvdeMexImagem;
import Sistema.Model.DetalhePagamento;
import Sistema.Periferico.Balanca.BalancaFactory;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.Operacao.OperacaoUtil;
import Sistema.RN.Operacao.TotalizadoresOperacao;
import Sistema.Util.FontePdv;
import Sistema.Util.UIUtil;
import Sistema.WS.PedidoAutorizacaoEcf;

import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CotacaoMoeda;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.enuns.TipoFatorConversao;
import br.telnerio.commons.modulo.vendas.regranegocio.CotacaoMoedaRN;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class PainelPagamento extends RoundedPanel {

	/**
	 * Four column definitions. The third entry of each is a class: three are String and the last
	 * is BigDecimal. These match the two class-keyed default renderers that getTabela registers.
	 */
	private final transient Object[][] colunas = new Object[][]{ { BalancaFactory.decodeString(""), PedidoAutorizacaoEcf.decodeXorString(""), String.class, 0 }, { BalancaFactory.decodeString(""), PedidoAutorizacaoEcf.decodeXorString(""), String.class, 0 }, { BalancaFactory.decodeString(""), PedidoAutorizacaoEcf.decodeXorString(""), String.class, 0 }, { BalancaFactory.decodeString(""), "", BigDecimal.class, 0 } };

	private final PdvControl pc = PdvControl.getPdvControl();
	/**
	 * Taken from the operation context passed to the constructor. The totals are read from
	 * totalizadores every time the balance is rewritten.
	 */
	private OperacaoContexto contexto;
	private TotalizadoresOperacao totalizadores;
	/**
	 * Backing rows for the table model. All additions go through this list.
	 */
	private List<LinhaPagamento> linhas;

	private JTable tabela;
	private PdvTableModel<LinhaPagamento> tableModel;
	private JLabel lblSaldo;
	private JLabel lblSubtotal;

	private JTextField textValorSaldo;
	private JTextField textValorSubtotal;
	private JTextField textValorTroco;
	private JLabel lblTroco;
	private JPanel panelCenter;
	private JPanel panelTroco;

	/**
	 * Read once at construction. When set, change is also written to the footer field, not only to
	 * the table.
	 */
	private boolean exibirTrocoRodape;

	/**
	 * Fields are assigned before initComponents because it reads totalizadores. The final
	 * escreveSaldo(null) shows the starting balance in the local currency, since no currency quote
	 * is given.
	 */
	public PainelPagamento(final OperacaoContexto operacaoContexto) {
		super();
		this.contexto = operacaoContexto;
		this.totalizadores = operacaoContexto.getTotalizadores();
		this.linhas = new ArrayList<LinhaPagamento>();
		// Only a configured value of exactly 1 turns the footer change on. A missing key falls
		// back to 0, which turns it off.
		this.exibirTrocoRodape = pc.getConfiguracao().getInt(PedidoAutorizacaoEcf.decodeXorString(""), 0) == 1;
		initComponents();
		escreveSaldo(null);
	}

	private void initComponents() {
		final JPanel panelSaldo = new JPanel();
		panelSaldo.setLayout(new BoxLayout(panelSaldo, BoxLayout.Y_AXIS));
		panelSaldo.setOpaque(false);
		panelSaldo.add(getLblSaldo());
		panelSaldo.add(getTextValorSaldo());
		panelSaldo.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		final JPanel panelSubtotal = new JPanel();
		panelSubtotal.setOpaque(false);
		panelSubtotal.setLayout(new BoxLayout(panelSubtotal, BoxLayout.Y_AXIS));
		panelSubtotal.add(getLblSubtotal());
		panelSubtotal.add(getTextValorSubtotal());
		panelSubtotal.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		final JPanel panelTopo = new JPanel(new BorderLayout());
		panelTopo.setOpaque(false);
		panelTopo.add(panelSaldo, BalancaFactory.decodeString(""));
		panelTopo.add(panelSubtotal, PedidoAutorizacaoEcf.decodeXorString(""));

		final JPanel panelRodape = new JPanel(new BorderLayout());
		panelRodape.setOpaque(false);
		panelRodape.add(getPanelTroco(), BalancaFactory.decodeString(""));

		setLayout(new BorderLayout());
		add(panelTopo, PedidoAutorizacaoEcf.decodeXorString(""));
		add(construirPainelCenter(), BalancaFactory.decodeString(""));
		add(panelRodape, PedidoAutorizacaoEcf.decodeXorString(""));

		// At a normal register the subtotal field shows the operation subtotal once, at build
		// time. It is not refreshed when payments are added later.
		if (!pc.isSelfCheckout()) {
			this.getTextValorSubtotal().setText(Util.formataNumero(totalizadores.getValorSubTotal(), BalancaFactory.decodeString(""), 0));
		} else {
			// No self checkout o subtotal exibe o total de descontos
			this.getLblSubtotal().setText(PedidoAutorizacaoEcf.decodeXorString(""));
			// The shown figure is the sum of the regular discounts and the integration discount.
			// For example, 5.00 + 2.50 displays 7.50.
			this.getTextValorSubtotal().setText(Util.formataNumero(totalizadores.getTotalDescontos().add(totalizadores.getValorDescontoIntegracao()), BalancaFactory.decodeString(""), 0));
		}
	}

	/**
	 * Built once and cached. In self-checkout the centre shows an image scaled to 50 instead of
	 * the table. The table itself is still created lazily by scroll(); it is just never added to
	 * the screen.
	 */
	private JPanel construirPainelCenter() {
		if (panelCenter == null) {
			panelCenter = new JPanel(new BorderLayout());
			panelCenter.setOpaque(false);
			panelCenter.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
			if (pc.isSelfCheckout()) {
				panelCenter.add(new PanelMensagemComImagem(EvdeMexImagem.PAGAMENTO_SELF_CHECKOUT.escalar(50)), PedidoAutorizacaoEcf.decodeXorString(""));
			} else {
				panelCenter.add(getScroll(), BalancaFactory.decodeString(""));
			}
		}
		return panelCenter;
	}

	/**
	 * Cached, and created hidden. escreveTroco makes it visible only when exibirTrocoRodape is set
	 * and the change is positive.
	 */
	private Component getPanelTroco() {
		if (panelTroco == null) {
			panelTroco = new JPanel();
			panelTroco.setLayout(new BoxLayout(panelTroco, BoxLayout.Y_AXIS));
			panelTroco.setOpaque(false);
			panelTroco.add(getLblTroco());
			panelTroco.add(getTextValorTroco());
			panelTroco.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
			panelTroco.setVisible(false);
		}
		return panelTroco;
	}

	/**
	 * Empties the rows, refreshes the table, and rewrites the balance from the totalizers. It
	 * leaves the subtotal and footer change fields as they are.
	 */
	public void limpa() {
		linhas.clear();
		scroll();
		escreveSaldo(null);
	}

	/**
	 * The target rectangle is for row index linhas.size(), one past the last row. JTable places
	 * that rectangle at the table's bottom edge, so the newest row scrolls into view.
	 */
	public void scroll() {
		getTableModel().fireTableDataChanged();
		getTabela().scrollRectToVisible(getTabela().getCellRect(linhas.size(), 0, false));
	}

	/**
	 * Adds one payment row, then a summary row if the sale is now fully paid, then any change
	 * rows, and finally refreshes the balance.
	 */
	public void escrevePagamentoItem(final DetalhePagamento detalhePagamento, final boolean entrada) {
		final Pagamento pagamento = detalhePagamento.getPagamento();

		final LinhaPagamento linhaPagamento = new LinhaPagamento();

		linhaPagamento.setOperacao(entrada ? PedidoAutorizacaoEcf.decodeXorString("") : BalancaFactory.decodeString(""));
		linhaPagamento.setDescricao(detalhePagamento.getFinalizador().getNome());
		linhaPagamento.setDocumento(pagamento.getDocumento());
		// The row shows the amount tendered, not the amount applied. A payment of 50.00 with 10.00
		// change is listed as 60.00.
		linhaPagamento.setValor(pagamento.getValorTotal().add(pagamento.getTroco()));
		linhaPagamento.setTipo(TipoLinhaPagamento.PAGAMENTO);

		linhas.add(linhaPagamento);

		logarLinhaPgto(linhaPagamento);

		// The summary row appears once paid is at least the net total, on the payment that settles
		// the sale or any later one. Example: net 80.00, paid 80.00, this payment's change 20.00,
		// so the summary row shows 100.00.
		if (totalizadores.getValorPago().compareTo(totalizadores.getValorLiquido()) >= 0) {
			final LinhaPagamento linha = new LinhaPagamento();
			linha.setDescricao(PedidoAutorizacaoEcf.decodeXorString(""));
			linha.setValor(totalizadores.getValorPago().add(pagamento.getTroco()));
			linhas.add(linha);

			logarLinhaPgto(linha);
		}
		scroll();
		// Change rows are added before the balance is rewritten, so they sit under the payment row
		// and the summary row.
		escreveTroco(pagamento);
		escreveSaldo(null);
	}

	private void escreveTroco(final Pagamento pagamento) {
		// Zero or negative change adds no rows and leaves the footer untouched.
		if (pagamento.getTroco().compareTo(BigDecimal.ZERO) <= 0) {
			return;
		}

		// Foreign-currency change rows are listed before the local change row.
		escreverTrocoMoedaEstrangeira(pagamento);

		final LinhaPagamento linhaTroco = new LinhaPagamento();
		linhaTroco.setDescricao(BalancaFactory.decodeString(""));
		linhaTroco.setValor(pagamento.getTroco());
		linhaTroco.setTipo(TipoLinhaPagamento.TROCO);
		linhas.add(linhaTroco);

		logarLinhaPgto(linhaTroco);
		scroll();

		if (exibirTrocoRodape) {
			getPanelTroco().setVisible(true);
			getTextValorTroco().setText(Util.formataNumero(pagamento.getTroco(), PedidoAutorizacaoEcf.decodeXorString(""), 0));
		}
	}

	private void escreverTrocoMoedaEstrangeira(final Pagamento pagamento) {
		// Loops over every payment detail in the context, not just the current payment. Two
		// details in the same currency therefore add two rows.
		for (final DetalhePagamento detalhe : contexto.getDetalhePagamentos()) {
			// Only currency codes 1 to 5 are converted. Other codes, including 0, are skipped.
			if (detalhe.getMoeda() < 1 || detalhe.getMoeda() > 5) {
				continue;
			}

			final CotacaoMoeda ultimaCotacao = CotacaoMoedaRN.getInstance().getUltimaCotacao(detalhe.getMoeda());
			if (ultimaCotacao == null) {
				continue;
			}

			TipoFatorConversao tipoFatorConversao = ultimaCotacao.getTipoFatorConversao();
			// A quote without a conversion type is treated as division.
			if (tipoFatorConversao == null) {
				tipoFatorConversao = TipoFatorConversao.DIVISAO;
			}

			// The converted change is rounded half-even to the quote's decimal places. For
			// example, 2.345 becomes 2.34 and 2.355 becomes 2.36 at two places.
			final BigDecimal valorTroco = OperacaoUtil.getInstance().converteMoeda(pagamento.getTroco(), pagamento.getTroco(), ultimaCotacao.getValor(), tipoFatorConversao)
					.setScale(ultimaCotacao.getCasasDecimaisValor().intValue(), RoundingMode.HALF_EVEN);
			// If the change rounds to zero in that currency, no row is added for it.
			if (valorTroco.compareTo(BigDecimal.ZERO) > 0) {
				final LinhaPagamento linhaMoeda = new LinhaPagamento();
				linhaMoeda.setDescricao(BalancaFactory.decodeString("") + ultimaCotacao.getDescricaoMoeda());
				linhaMoeda.setTipo(TipoLinhaPagamento.TROCO);
				linhaMoeda.setValor(valorTroco);
				linhas.add(linhaMoeda);

				logarLinhaPgto(linhaMoeda);
				scroll();
			}
		}
	}

	/**
	 * Only the first row of the given type is changed. Nothing is fired to the table model and the
	 * balance is not rewritten, so the new value appears only after a later refresh.
	 */
	public void atualizarValor(final TipoLinhaPagamento tipo, final BigDecimal valor) {
		for (final LinhaPagamento linha : linhas) {
			if (linha.getTipo() == tipo) {
				linha.setValor(valor);
				break;
			}
		}
	}

	/**
	 * Shortcut that files the row as GENERICO.
	 */
	public void escreveItem(final String descricao, final BigDecimal valor, final boolean entrada) {
		escreveItem(descricao, valor, entrada, TipoLinhaPagamento.GENERICO);
	}

	/**
	 * Adds a single row with no summary or change handling. Unlike escrevePagamentoItem, it
	 * rewrites the balance before refreshing the table.
	 */
	public void escreveItem(final String descricao, final BigDecimal valor, final boolean entrada, final TipoLinhaPagamento tipo) {
		final LinhaPagamento linha = new LinhaPagamento();
		linha.setOperacao(entrada ? PedidoAutorizacaoEcf.decodeXorString("") : BalancaFactory.decodeString(""));
		linha.setDescricao(descricao);
		linha.setValor(valor);
		linha.setTipo(tipo);
		linhas.add(linha);

		logarLinhaPgto(linha);
		escreveSaldo(null);
		scroll();
	}

	/**
	 * With a null quote, the totalizer balance is shown with the default price mask. With a quote,
	 * the currency description is appended to the label and the balance is converted.
	 */
	public void escreveSaldo(final CotacaoMoeda cotacao) {
		BigDecimal valorSaldo = totalizadores.getValorSaldo();

		String descricaoMoeda = pc.isSelfCheckout() ? PedidoAutorizacaoEcf.decodeXorString("") : BalancaFactory.decodeString("");
		String mascaraPreco = PedidoAutorizacaoEcf.decodeXorString("");

		if (cotacao != null) {
			descricaoMoeda = new StringBuilder().insert(0, descricaoMoeda).append(BalancaFactory.decodeString("")).append(cotacao.getDescricaoMoeda()).toString();

			valorSaldo = OperacaoUtil.getInstance().converteMoeda(BigDecimal.ZERO, valorSaldo, cotacao.getValor(), cotacao.getTipoFatorConversao());

			int casasDecimais = cotacao.getCasasDecimaisValor().intValue();
			// Display precision is capped at two decimals. A quote with 4 decimal places still
			// gets the two-decimal price mask.
			if (casasDecimais > 2) {
				casasDecimais = 2;
			}

			mascaraPreco = Util.getMascaraPreco(casasDecimais);
		}

		getLblSaldo().setText(descricaoMoeda);
		getTextValorSaldo().setText(Util.formataNumero(valorSaldo, mascaraPreco, 0));
		// The sale panel receives the same value shown here, which is the converted amount when a
		// quote was given.
		pc.getPainelVenda().setSaldo(valorSaldo);
	}

	private void logarLinhaPgto(final LinhaPagamento linha) {
		// Writes the operation, description, value and document of the row, with fixed text
		// between them. Summary and change rows never set an operation or a document in this
		// class.
		pc.getLog().escreve(Log.INFO, linha.getOperacao(), PedidoAutorizacaoEcf.decodeXorString(""), linha.getDescricao(), BalancaFactory.decodeString(""), linha.getValor(), PedidoAutorizacaoEcf.decodeXorString(""), linha.getDocumento());
	}

	/**
	 * Created once, so the listeners are attached only once. The table takes no focus and no
	 * selection. Cell colours come from the two class-keyed renderers.
	 */
	private JTable getTabela() {
		if (tabela == null) {
			tabela = new Tabela(getTableModel());

			tabela.setFont(FontePdv.NEGRITO_24);
			tabela.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
			tabela.setFocusable(false);
			tabela.setRowHeight(40);
			tabela.setRequestFocusEnabled(false);
			tabela.setRowSelectionAllowed(false);
			tabela.setShowHorizontalLines(false);
			tabela.setShowVerticalLines(false);

			tabela.setDefaultRenderer(BigDecimal.class, new BigDecimalCellRendererTroco());
			tabela.setDefaultRenderer(String.class, new StringCellRendererTroco());

			adicionaListenerTabela();
		}
		return tabela;
	}

	private PdvTableModel<LinhaPagamento> getTableModel() {
		if (tableModel == null) {
			tableModel = new PdvTableModel<LinhaPagamento>(colunas, linhas);
		}
		return tableModel;
	}

	/**
	 * Builds a new scroll pane on each call. It is reached only through the cached
	 * construirPainelCenter. Both scrollbars are hidden, so the view moves only through scroll().
	 */
	private Scroll getScroll() {
		final Scroll scroll = new Scroll();
		scroll.setOpaque(false);
		scroll.setViewportView(getTabela());
		scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		return scroll;
	}

	private void adicionaListenerTabela() {
		tabela.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(final ComponentEvent evento) {
				UIUtil.redimensionaTabela(tabela, new int[] {});
			}
		});
		tabela.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent evento) {
				// rowAtPoint gives -1 below the last row. Clicking a PROMOCAO row opens
				// JanelaPromocoes with the context's promotion quota.
				final int row = tabela.rowAtPoint(evento.getPoint());
				if (row > -1) {
					final LinhaPagamento linha = linhas.get(row);
					if (linha.getTipo() == TipoLinhaPagamento.PROMOCAO) {
						new JanelaPromocoes(contexto.getPromocoesQuota());
					}
				}
			}

			@Override
			public void mouseExited(final MouseEvent evento) {
				// setCursor here resolves to this panel, because the adapter has no such method.
				// Leaving the table restores the normal cursor.
				setCursor(Cursor.getDefaultCursor());
			}
		});
		tabela.addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(final MouseEvent evento) {
				// A hand cursor marks promotion rows as clickable. Any other row, or the empty
				// area, gets the default cursor.
				final int row = tabela.rowAtPoint(evento.getPoint());
				if (row > -1) {
					final LinhaPagamento linha = linhas.get(row);
					if (linha.getTipo() == TipoLinhaPagamento.PROMOCAO) {
						setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
					} else {
						setCursor(Cursor.getDefaultCursor());
					}
				} else {
					setCursor(Cursor.getDefaultCursor());
				}
			}
		});
	}

	private JLabel getLblSaldo() {
		if (lblSaldo == null) {
			// Starting text differs for self-checkout. escreveSaldo replaces it as soon as the
			// constructor finishes.
			lblSaldo = new Label(pc.isSelfCheckout() ? BalancaFactory.decodeString("") : PedidoAutorizacaoEcf.decodeXorString(""));
			lblSaldo.setFont(FontePdv.NEGRITO_16);
		}
		return lblSaldo;
	}

	private JLabel getLblTroco() {
		if (lblTroco == null) {
			lblTroco = new Label(BalancaFactory.decodeString(""));
			lblTroco.setFont(FontePdv.NEGRITO_16);
		}
		return lblTroco;
	}

	/**
	 * The three value fields share one setup: right-aligned, not focusable, transparent, with a
	 * 250x50 preferred size.
	 */
	private JTextField getTextValorTroco() {
		if (textValorTroco == null) {
			textValorTroco = new TextDisplay();
			textValorTroco.setFont(FontePdv.NEGRITO_36);
			textValorTroco.setText(PedidoAutorizacaoEcf.decodeXorString(""));
			textValorTroco.setHorizontalAlignment(SwingConstants.RIGHT);
			textValorTroco.setFocusable(false);
			textValorTroco.setOpaque(false);
			textValorTroco.setPreferredSize(new Dimension(250, 50));
		}
		return textValorTroco;
	}

	private JLabel getLblSubtotal() {
		if (lblSubtotal == null) {
			lblSubtotal = new Label(BalancaFactory.decodeString(""));
			lblSubtotal.setFont(FontePdv.NEGRITO_16);
		}
		return lblSubtotal;
	}

	private JTextField getTextValorSaldo() {
		if (textValorSaldo == null) {
			textValorSaldo = new TextDisplay();
			textValorSaldo.setFont(FontePdv.NEGRITO_36);
			textValorSaldo.setText(PedidoAutorizacaoEcf.decodeXorString(""));
			textValorSaldo.setHorizontalAlignment(SwingConstants.RIGHT);
			textValorSaldo.setFocusable(false);
			textValorSaldo.setOpaque(false);
			textValorSaldo.setPreferredSize(new Dimension(250, 50));
		}
		return textValorSaldo;
	}

	private JTextField getTextValorSubtotal() {
		if (textValorSubtotal == null) {
			textValorSubtotal = new TextDisplay();
			textValorSubtotal.setText(BalancaFactory.decodeString(""));
			textValorSubtotal.setFont(FontePdv.NEGRITO_36);
			textValorSubtotal.setHorizontalAlignment(SwingConstants.RIGHT);
			textValorSubtotal.setFocusable(false);
			textValorSubtotal.setOpaque(false);
			textValorSubtotal.setPreferredSize(new Dimension(250, 50));
		}
		return textValorSubtotal;
	}

	/**
	 * Works on the model's list. A value of zero or less removes the last row; any other value
	 * overwrites that row's value. For example, a last row of 30.00 with valor 0 is removed. An
	 * empty list does nothing, and the balance is not rewritten.
	 */
	public void ajustarValorUltimaLinha(final BigDecimal valor) {
		final int tamanhoLista = getTableModel().getLista().size();
		if (tamanhoLista > 0) {
			final int indiceUltimaLinha = tamanhoLista - 1;
			if (valor.compareTo(BigDecimal.ZERO) <= 0) {
				getTableModel().getLista().remove(indiceUltimaLinha);
			} else {
				getTableModel().getLista().get(indiceUltimaLinha).setValor(valor);
			}
			getTableModel().fireTableDataChanged();
		}
	}

	/**
	 * Searches from the end for the last row matching the type and the value. Values are compared
	 * with compareTo, so 10.0 matches 10.00. Only that one row is removed. If nothing matches,
	 * there is no refresh and no balance update.
	 */
	public void cancelarUltimaLinha(final TipoLinhaPagamento tipo, final BigDecimal valor) {
		final List<LinhaPagamento> lista = getTableModel().getLista();
		int indexEncontrado = -1;
		for (int index = lista.size() - 1; index >= 0; index--) {
			final LinhaPagamento linha = lista.get(index);
			if (linha.getTipo() == tipo && (linha.getValor().compareTo(valor) == 0)) {
				indexEncontrado = index;
				break;
			}
		}

		if (indexEncontrado > -1) {
			lista.remove(indexEncontrado);
			escreveSaldo(null);
			scroll();
		}
	}

	/**
	 * Renderer components are reused across cells, so the foreground is reset to the table colour
	 * for normal rows. Without that reset, red from a change or promotion row would carry over to
	 * later cells.
	 */
	class StringCellRendererTroco extends DefaultTableCellRenderer {
		@Override
		public Component getTableCellRendererComponent(final JTable table, Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
			value = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			final LinhaPagamento linha = linhas.get(row);
			if (linha.getTipo() == TipoLinhaPagamento.TROCO || linha.getTipo() == TipoLinhaPagamento.PROMOCAO) {
				((Component) value).setForeground(Color.RED);
			} else {
				((Component) value).setForeground(table.getForeground());
			}
			return (Component) value;
		}
	}

	/**
	 * Applies the same colour rule as the String renderer to the value column, on top of the base
	 * BigDecimal formatting.
	 */
	class BigDecimalCellRendererTroco extends BigDecimalCellRenderer {
		public BigDecimalCellRendererTroco() {
			super(true, 2);
		}

		@Override
		public Component getTableCellRendererComponent(final JTable table, Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
			value = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			final LinhaPagamento linha = linhas.get(row);
			if (linha.getTipo() == TipoLinhaPagamento.TROCO || linha.getTipo() == TipoLinhaPagamento.PROMOCAO) {
				((Component) value).setForeground(Color.RED);
			} else {
				((Component) value).setForeground(table.getForeground());
			}
			return (Component) value;
		}
	}

}
