/*
 * Shows a customer's delivery history as two stacked tables: past orders on top, limited to about
 * three rows, and order items below. Both tables and their models are built lazily by their
 * getters and reused afterwards. The items model hands back the whole item for every column, so
 * one shared ContaItemTableCellRenderer draws each cell from that item. updateRowHeights is a
 * static helper that grows table rows to fit their rendered content.
 */
package Sistema.evlarix;

import Sistema.Componentes.EvlarixScroll;
import Sistema.Componentes.EvlarixTable;
import Sistema.Control.PdvControl;
import Sistema.Tef.TefDiscadoDebug;
import Sistema.Terceiros.Serasa;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.DateCellRenderer;
import br.telnerio.desktop.UnicoTableModelTwo;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTableTwo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;

import evlarix.helper.ParametrosEvlarix;
import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteItem;

public class PainelHistoricoClienteDelivery extends JPanel {
	private EvlarixTable<ContaCliente> tbPedidos;
	private UnicoTableModelTwo<ContaCliente> modelTbPedidos;
	private EvlarixTable<ContaClienteItem> tbItens;
	private UnicoTableModelTwo<ContaClienteItem> modelTbItens;
	private final static int ALTURA_LINHA_PEDIDO = 40;
	private final static int MARGEM_LINHA_PEDIDO = 5;
	private final static int NUM_LINHAS_TBPEDIDO = 3;

	public PainelHistoricoClienteDelivery() {
		setLayout(new BorderLayout(0, 10));
		setOpaque(false);

		final EvlarixScroll tbPedidoScroll = new EvlarixScroll(getTbPedidos());
		// The height fits three 40-pixel rows plus 5 pixels of margin each, 5*3 + 40*3 = 135
		// pixels, before scrolling; the width stays the scroll pane's own.
		tbPedidoScroll.setPreferredSize(new Dimension(tbPedidoScroll.getPreferredSize().width, MARGEM_LINHA_PEDIDO * NUM_LINHAS_TBPEDIDO + ALTURA_LINHA_PEDIDO * NUM_LINHAS_TBPEDIDO));
		add(tbPedidoScroll, TefDiscadoDebug.decodeXorString(""));
		add(new EvlarixScroll(getTbItens()), Serasa.decodeString(""));
	}

	public UnicoTableTwo<ContaCliente> getTbPedidos() {
		if (tbPedidos == null) {
			tbPedidos = new EvlarixTable<>(getModelTbPedidos());
			// This must match ALTURA_LINHA_PEDIDO for the three-row scroll height above to hold.
			tbPedidos.setRowHeight(40);
			// Mode 0 is single selection; it is set on both the table and its selection model.
			tbPedidos.setSelectionMode(0);
			tbPedidos.getSelectionModel().setSelectionMode(0);
		}

		return tbPedidos;
	}

	private UnicoTableModelTwo<ContaCliente> getModelTbPedidos() {
		if (modelTbPedidos == null) {
			modelTbPedidos = new UnicoTableModelTwo<>(getColunasTb());
		}

		return modelTbPedidos;
	}

	/**
	 * Date and description columns always appear; the total column is added only when the
	 * value-display setting is on.
	 */
	private List<UnicoTableModelTwoColuna> getColunasTb() {
		final List<UnicoTableModelTwoColuna> cols = new ArrayList<UnicoTableModelTwoColuna>();
		cols.add(new UnicoTableModelTwoColuna(TefDiscadoDebug.decodeXorString(""), Serasa.decodeString(""), 180, new DateCellRenderer()));
		cols.add(new UnicoTableModelTwoColuna(TefDiscadoDebug.decodeXorString(""), Serasa.decodeString(""), 400));
		if (PdvControl.isExibirValoresContas()) {
			cols.add(new UnicoTableModelTwoColuna(TefDiscadoDebug.decodeXorString(""), "", new BigDecimalCellRenderer(2)));
		}
		return cols;
	}

	public EvlarixTable<ContaClienteItem> getTbItens() {
		if (tbItens == null) {
			tbItens = new EvlarixTable<>(getModelTbItens());
			tbItens.setShowVerticalLines(false);
			// Column 0 holds the product icon, capped at the configured icon width plus 20 pixels
			// of padding. This relies on the model's columns already existing when the table is
			// created.
			tbItens.getColumnModel().getColumn(0).setMaxWidth(ParametrosEvlarix.get().getLarguraIconeProdutoNoCupom() + 20);
			tbItens.setSelectionMode(0);
			// Together with single selection mode, only one cell can be selected at a time.
			tbItens.setCellSelectionEnabled(true);
			tbItens.getSelectionModel().setSelectionMode(0);
		}

		return tbItens;
	}

	private UnicoTableModelTwo<ContaClienteItem> getModelTbItens() {
		if (modelTbItens == null) {
			modelTbItens = new UnicoTableModelTwo<ContaClienteItem>(getColunasTbItens()) {
				@Override
				public Object getValueAt(final int row, final int column) {
					// every column renders the whole item
					return PainelHistoricoClienteDelivery.this.modelTbItens.get(row);
				}

				@Override
				public boolean isCellEditable(final int row, final int column) {
					return false;
				}
			};
		}

		return modelTbItens;
	}

	private List<UnicoTableModelTwoColuna> getColunasTbItens() {
		// One renderer instance serves both columns.
		final ContaItemTableCellRenderer renderer = new ContaItemTableCellRenderer(true);
		final List<UnicoTableModelTwoColuna> cols = new ArrayList<UnicoTableModelTwoColuna>();
		cols.add(new UnicoTableModelTwoColuna(Serasa.decodeString(""), "", renderer));
		cols.add(new UnicoTableModelTwoColuna(TefDiscadoDebug.decodeXorString(""), Serasa.decodeString(""), renderer));
		return cols;
	}

	/**
	 * Each row becomes the larger of the table's default row height and the renderer's preferred
	 * height for the given column. For example, with a default of 40 and a renderer needing 64,
	 * the row becomes 64. Rows therefore never drop below the default, and a ClassCastException
	 * from rendering is rethrown wrapped in UnicoException.
	 */
	public static void updateRowHeights(final JTable table, final int coluna) {
		try {
			int row = 0;
			while (row < table.getRowCount()) {
				final int tempRowHeight = Math.max(table.getRowHeight(), table.prepareRenderer(table.getCellRenderer(row, coluna), row, coluna).getPreferredSize().height);
				table.setRowHeight(row++, tempRowHeight);
			}
		} catch (ClassCastException e) {
			throw new UnicoException(TefDiscadoDebug.decodeXorString(""), e);
		}
	}
}
