/*
 * Swing panel for a gourmet sale that shows the account items in a table above a footer of totals.
 * setItens swaps in the item list that the table model and renderer both read on each call,
 * refreshes the table and scrolls to the last row. atualizar refreshes the rows and copies a
 * TotaisConta into the footer displays, and reset clears the list and shows a zeroed TotaisConta.
 * Widgets are built lazily by their getters. The constructor must run initComponents first,
 * because building the table is what creates the model that setItens fires on.
 */
package Sistema.evlarix;

import Sistema.Componentes.BigDecimalCellRenderer;
import Sistema.Componentes.FormattedTextDisplay;
import Sistema.Componentes.Label;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.Scroll;
import Sistema.Componentes.Tabela;
import Sistema.Control.CancelaOperacaoAcao;
import Sistema.Control.ZebraCellRenderer;
import Sistema.RN.ValidaConfiguracoes;
import Sistema.Tef.Elgin.ElginTefInicioOperacaoDTO;
import Sistema.Util.FontePdv;
import Sistema.Util.PdvConf.AutorizacaoEcf;
import Sistema.Util.UIUtil;

import br.telnerio.commons.core.util.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.font.TextAttribute;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

import evlarix.pojo.ContaClienteItem;

import evdemex.AparenciaEvdeMex;

/**
 * Painel que mostra os itens da venda/pedido gourmet
 */
public class PainelVendaGourmet extends RoundedPanel {

	/**
	 * Built lazily by getTable, which overrides rendering to strike out cancelled items.
	 */
	private Tabela table;

	/**
	 * Reads rows from the outer itens field, so it must be fired after that list changes.
	 */
	private Modelo modelo;

	private JScrollPane scrollTable;

	private FormattedTextDisplay textNumeroItens;
	private FormattedTextDisplay textValorTotal;
	private FormattedTextDisplay textAcrescimo;
	private FormattedTextDisplay textDesconto;
	private FormattedTextDisplay textTaxaServico;
	private FormattedTextDisplay textCouvert;

	private Label labelNumeroItens;
	private Label labelValorTotal;
	private Label labelAcrescimo;
	private Label labelDesconto;
	private Label labelTaxaServico;
	private Label labelCouvert;

	/**
	 * Shared by Modelo and the table renderer; row indexes in both are positions in this list.
	 */
	private List<ContaClienteItem> itens = new ArrayList<ContaClienteItem>();
	/**
	 * Alpha used for cancelled rows, the opposite of the theme's transparency: a theme value of
	 * 100 gives an alpha of 155. java.awt.Color requires 0 to 255, so the theme value must stay in
	 * that range.
	 */
	private int transpItemCancelado;

	public PainelVendaGourmet() {
		super(false);
		// Must be set before initComponents, because rendering can start as soon as the table
		// exists.
		transpItemCancelado = 255 - AparenciaEvdeMex.getTema().getTransparenciaItemCancelado();
		initComponents();
	}

	/**
	 * Keeps the caller's list by reference, so later changes the caller makes to it appear on the
	 * next repaint or fire.
	 */
	public void setItens(List<ContaClienteItem> itens) {
		this.itens = itens;
		modelo.fireTableDataChanged();
		// Deferred so the scroll uses the row geometry after the table has processed the data
		// change.
		SwingUtilities.invokeLater(() -> {
			// The last row is getRowCount() - 1, so the newest item becomes visible.
			Rectangle rect = getTable().getCellRect(getTable().getRowCount() - 1, 0, true);
			getTable().scrollRectToVisible(rect);
		});
	}

	private void initComponents() {
		setLayout(new BorderLayout(5, 5));
		add(getScrollTable(), CancelaOperacaoAcao.decodeString(""));
		add(getPanelInferior(), AutorizacaoEcf.decodeText(""));
	}

	/**
	 * A two-row GridBag with captions in row 0 and values in row 1. gridx is left RELATIVE, so
	 * each add goes after the last component already in its row, which keeps each caption above
	 * its value in one column.
	 */
	private JPanel getPanelInferior() {
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		panel.setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(0, 4, 2, 4);
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.LINE_START;
		gbc.gridy = 0;

		// numero de itens
		panel.add(getLabelNumeroItens(), gbc);
		gbc.gridy++;
		panel.add(getTextNumeroItens(), gbc);

		gbc.gridy = 0;
		// Only the glue column has weight, so extra width goes there: the item count stays left
		// and the money columns are pushed right.
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(Box.createHorizontalGlue(), gbc);

		gbc.gridy++;
		panel.add(Box.createHorizontalGlue(), gbc);

		// Resets weight and fill so the following columns keep their preferred width instead of
		// sharing the extra space.
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.NONE;

		// acrescimo
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.LINE_START;
		panel.add(getLabelAcrescimo(), gbc);

		gbc.gridy++;
		panel.add(getTextAcrescimo(), gbc);

		// desconto
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.LINE_START;
		panel.add(getLabelDesconto(), gbc);

		gbc.gridy++;
		panel.add(getTextDesconto(), gbc);

		// taxa servico
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.LINE_START;
		panel.add(getLabelTaxaServico(), gbc);

		gbc.gridy++;
		panel.add(getTextTaxaServico(), gbc);

		// couvert artistico
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.LINE_START;
		panel.add(getLabelCouvert(), gbc);

		gbc.gridy++;
		panel.add(getTextCouvert(), gbc);

		// total
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.LINE_START;
		panel.add(getLabelValorTotal(), gbc);

		gbc.gridy++;
		panel.add(getTextValorTotal(), gbc);

		JPanel panelRounded = new RoundedPanel();
		panelRounded.setLayout(new BorderLayout());
		panelRounded.add(panel, CancelaOperacaoAcao.decodeString(""));
		return panelRounded;
	}

	public Modelo getModelo() {
		if (modelo == null) {
			modelo = new Modelo();
		}
		return modelo;
	}

	/**
	 * The table's model comes from getModelo, which is how modelo gets created during
	 * construction.
	 */
	private JTable getTable() {
		if (table == null) {
			table = new Tabela(getModelo()) {
				@Override
				public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
					// The row is looked up directly in itens, which matches the model's order
					// because no sorter is set here.
					Component c = super.prepareRenderer(renderer, row, column);
					ContaClienteItem item = (ContaClienteItem) itens.get(row);
					if (item.isCancelado()) {
						// Copies the table font's attributes and turns on strikethrough to build
						// the font for a cancelled item.
						Map attributes = table.getFont().getAttributes();
						attributes.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
						c.setFont(new Font(attributes));
						Color cor = table.getForeground();
						// Keeps the table's colour but applies transpItemCancelado as alpha, so
						// cancelled rows look faded.
						c.setForeground(new Color(cor.getRed(), cor.getGreen(), cor.getBlue(), transpItemCancelado));
					} else {
						// The renderer component is reused across cells, so the foreground is
						// restored here or the fade would carry over to normal rows.
						c.setForeground(table.getForeground());
					}
					return c;
				}

				@Override
				public TableCellRenderer getCellRenderer(int row, int column) {
					// Wraps whichever renderer Swing picks, creating a new wrapper for each cell
					// lookup.
					return new ZebraCellRenderer(super.getCellRenderer(row, column));
				}
			};
			table.setFont(FontePdv.NEGRITO_16);
			table.setFocusable(false);
			table.setRequestFocusEnabled(false);
			table.setShowHorizontalLines(false);
			table.setShowVerticalLines(false);
			table.setRowHeight(40);
			table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// Used for the columns whose class Modelo reports as BigDecimal: price, quantity,
			// discount, the difference column and net value.
			table.setDefaultRenderer(BigDecimal.class, new BigDecimalCellRenderer(false));
			table.addComponentListener(new ComponentAdapter() {
				@Override
				public void componentResized(ComponentEvent e) {
					UIUtil.redimensionaTabela(table, new int[] {});
				}
			});
		}
		return table;
	}

	private JScrollPane getScrollTable() {
		if (scrollTable == null) {
			// Horizontal scrolling is turned off, so the columns must fit the viewport's width.
			scrollTable = new Scroll(true, getTable());
			scrollTable.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			scrollTable.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		}
		return scrollTable;
	}

	private FormattedTextDisplay getTextNumeroItens() {
		if (textNumeroItens == null) {
			textNumeroItens = formattedTextDisplay("", 100);
		}
		return textNumeroItens;
	}

	private FormattedTextDisplay getTextValorTotal() {
		if (textValorTotal == null) {
			textValorTotal = formattedTextDisplay(AutorizacaoEcf.decodeText(""), 150);
		}
		return textValorTotal;
	}

	public FormattedTextDisplay getTextAcrescimo() {
		if (textAcrescimo == null) {
			textAcrescimo = formattedTextDisplay(CancelaOperacaoAcao.decodeString(""), 150);
		}
		return textAcrescimo;
	}

	public FormattedTextDisplay getTextDesconto() {
		if (textDesconto == null) {
			textDesconto = formattedTextDisplay(AutorizacaoEcf.decodeText(""), 150);
		}
		return textDesconto;
	}

	public FormattedTextDisplay getTextTaxaServico() {
		if (textTaxaServico == null) {
			textTaxaServico = formattedTextDisplay(CancelaOperacaoAcao.decodeString(""), 150);
		}
		return textTaxaServico;
	}

	public FormattedTextDisplay getTextCouvert() {
		if (textCouvert == null) {
			textCouvert = formattedTextDisplay(AutorizacaoEcf.decodeText(""), 150);
		}
		return textCouvert;
	}

	private Label getLabelNumeroItens() {
		if (labelNumeroItens == null) {
			labelNumeroItens = new Label(CancelaOperacaoAcao.decodeString(""));
			labelNumeroItens.setFont(FontePdv.NEGRITO_16);
		}
		return labelNumeroItens;
	}

	private Label getLabelValorTotal() {
		if (labelValorTotal == null) {
			labelValorTotal = new Label(AutorizacaoEcf.decodeText(""));
			labelValorTotal.setFont(FontePdv.NEGRITO_16);
		}
		return labelValorTotal;
	}

	public Label getLabelAcrescimo() {
		if (labelAcrescimo == null) {
			labelAcrescimo = new Label(CancelaOperacaoAcao.decodeString(""));
			labelAcrescimo.setFont(FontePdv.NEGRITO_16);
		}
		return labelAcrescimo;
	}

	public Label getLabelDesconto() {
		if (labelDesconto == null) {
			labelDesconto = new Label(AutorizacaoEcf.decodeText(""));
			labelDesconto.setFont(FontePdv.NEGRITO_16);
		}
		return labelDesconto;
	}

	public Label getLabelCouvert() {
		if (labelCouvert == null) {
			labelCouvert = new Label(CancelaOperacaoAcao.decodeString(""));
			labelCouvert.setFont(FontePdv.NEGRITO_16);
		}
		return labelCouvert;
	}

	public Label getLabelTaxaServico() {
		if (labelTaxaServico == null) {
			labelTaxaServico = new Label(AutorizacaoEcf.decodeText(""));
			labelTaxaServico.setFont(FontePdv.NEGRITO_16);
		}
		return labelTaxaServico;
	}

	/**
	 * Shared style for the footer values: large bold font, right-aligned, transparent, not
	 * focusable. Each has the given width and a fixed height of 45.
	 */
	private FormattedTextDisplay formattedTextDisplay(String texto, int tamanhoX) {
		FormattedTextDisplay textNumItens = new FormattedTextDisplay();
		textNumItens.setFont(FontePdv.NEGRITO_24);
		textNumItens.setHorizontalAlignment(SwingConstants.RIGHT);
		textNumItens.setFocusable(false);
		textNumItens.setOpaque(false);
		textNumItens.setText(texto);
		textNumItens.setPreferredSize(new Dimension(tamanhoX, 45));
		return textNumItens;
	}

	/**
	 * Fires the model first so the rows, including any cancelled strikethrough, are redrawn before
	 * the totals are written.
	 */
	public void atualizar(TotaisConta totais) {
		getModelo().fireTableDataChanged();
		// The count is a BigDecimal cut to int, so 3.5 would show as 3.
		getTextNumeroItens().setText(String.valueOf(totais.getNumItens().intValue()));
		getTextValorTotal().setText(Util.formataNumero(totais.getTotal(), CancelaOperacaoAcao.decodeString(""), 0));
		getTextDesconto().setText(Util.formataNumero(totais.getDesconto(), AutorizacaoEcf.decodeText(""),0));
		getTextAcrescimo().setText(Util.formataNumero(totais.getAcrescimo(), CancelaOperacaoAcao.decodeString(""), 0));
		getTextTaxaServico().setText(Util.formataNumero(totais.getTaxaServico(), AutorizacaoEcf.decodeText(""), 0));
		getTextCouvert().setText(Util.formataNumero(totais.getCouvertArtistico(), CancelaOperacaoAcao.decodeString(""), 0));
	}

	/**
	 * Replaces the list instead of clearing it, so a list passed to setItens is left untouched. A
	 * new TotaisConta has only zeros, so every footer value shows zero.
	 */
	public void reset() {
		this.itens = new ArrayList<ContaClienteItem>();
		atualizar(new TotaisConta());
	}

	/**
	 * Exposes eight columns, read live from itens on each call.
	 */
	class Modelo extends AbstractTableModel {
		String[] columnNames = {
				ElginTefInicioOperacaoDTO.decodeInicioText(""),
				ValidaConfiguracoes.decodeText(""),
				ElginTefInicioOperacaoDTO.decodeInicioText(""),
				ValidaConfiguracoes.decodeText(""),
				ElginTefInicioOperacaoDTO.decodeInicioText(""),
				ValidaConfiguracoes.decodeText(""),
				ElginTefInicioOperacaoDTO.decodeInicioText(""),
				ValidaConfiguracoes.decodeText("")};

		@Override
		public int getRowCount() {
			return itens.size();
		}

		@Override
		public int getColumnCount() {
			return columnNames.length;
		}

		@Override
		public String getColumnName(int col) {
			return columnNames[col];
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			// The class comes from row 0's value, which is how BigDecimal columns get the renderer
			// set in getTable.
			return getValueAt(0, columnIndex).getClass();
		}

		@Override
		public Object getValueAt(int row, int column) {
			ContaClienteItem item = itens.get(row);
			switch (column) {
				case 0 :
					return item.getCodigoProduto();

				case 1 :
					// One cell holding the product name followed by its optionals and combined
					// optionals text.
					return item.getNomeProduto() + ElginTefInicioOperacaoDTO.decodeInicioText("") + item.getOpcionaisStr() + ValidaConfiguracoes.decodeText("") + item.getCombinadosOpcionaisStr();

				case 2 :
					// RoundingMode.DOWN truncates to the item's price decimals: 12.349 with 2
					// decimals shows as 12.34.
					return item.getPrecoUnitario().setScale(item.getDecimaisPreco(), RoundingMode.DOWN);

				case 3 :
					// Same truncation, using the item's quantity decimals.
					return item.getQuantidade().setScale(item.getDecimaisQuantidade(), RoundingMode.DOWN);

				case 4 :
					return item.getUnidadeMedida();

				case 5 :
					return item.getDescontoPromocao().setScale(2, RoundingMode.DOWN);

				case 6 :
					// Quantity times unit price, the value before any per-item change.
					BigDecimal vlrUnitario = item.getQuantidade().multiply(item.getPrecoUnitario());
					// What the item total adds beyond quantity times price: quantity 2, price
					// 10.00 and total 21.50 give 1.50. A total below that product gives a negative
					// value.
					return item.getValorTotal().subtract(vlrUnitario).setScale(2, RoundingMode.DOWN);

				case 7 :
					return item.getValorLiquido().setScale(2, RoundingMode.DOWN);

				default :
					return "";
			}
		}
	}

	/**
	 * Holds the footer values that atualizar displays. Every field starts at zero, so a fresh
	 * instance shows a zeroed footer.
	 */
	public static final class TotaisConta {
		private BigDecimal acrescimo = BigDecimal.ZERO;
		private BigDecimal desconto = BigDecimal.ZERO;
		private BigDecimal taxaServico = BigDecimal.ZERO;
		private BigDecimal couvertArtistico = BigDecimal.ZERO;
		private BigDecimal total = BigDecimal.ZERO;
		/**
		 * Kept as BigDecimal but shown as an int by atualizar.
		 */
		private BigDecimal numItens = BigDecimal.ZERO;

		public BigDecimal getAcrescimo() {
			return acrescimo;
		}

		public void setAcrescimo(BigDecimal acrescimo) {
			this.acrescimo = acrescimo;
		}

		public BigDecimal getDesconto() {
			return desconto;
		}

		public void setDesconto(BigDecimal desconto) {
			this.desconto = desconto;
		}

		public BigDecimal getTaxaServico() {
			return taxaServico;
		}

		public void setTaxaServico(BigDecimal taxaServico) {
			this.taxaServico = taxaServico;
		}

		public BigDecimal getCouvertArtistico() {
			return couvertArtistico;
		}

		public void setCouvertArtistico(BigDecimal couvertArtistico) {
			this.couvertArtistico = couvertArtistico;
		}

		public BigDecimal getTotal() {
			return total;
		}

		public void setTotal(BigDecimal total) {
			this.total = total;
		}

		public BigDecimal getNumItens() {
			return numItens;
		}

		public void setNumItens(BigDecimal numItens) {
			this.numItens = numItens;
		}
	}
}
