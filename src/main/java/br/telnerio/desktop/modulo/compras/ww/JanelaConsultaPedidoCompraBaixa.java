/*
 * Dialog listing the PedidoCompraItemBaixa records of one purchase order item. After the
 * superclass constructor, populaTable reads the decimal places of the item's unit of measure and
 * then loads the records by item id. getTableBaixas overrides the cell renderer so the second
 * column is formatted with those decimal places. The content panel holds a UnicoForm with no
 * fields added, followed by the table inside a UnicoTableBotoesPanel.
 */
package br.telnerio.desktop.modulo.compras.ww;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.compras.PedidoCompraItem;
import br.telnerio.commons.domain.pojo.compras.PedidoCompraItemBaixa;
import br.telnerio.commons.modulo.compras.regranegocio.PedidoCompraItemBaixaRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.DateCellRenderer;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

public class JanelaConsultaPedidoCompraBaixa extends UnicoDialog {
	private UnicoTable<PedidoCompraItemBaixa> tableBaixas;
	/**
	 * Defaults to 6 until populaTable replaces it with the unit's value. The renderer override
	 * reads it every time a cell of column 1 is rendered.
	 */
	private int casasDecimaisProduto = 6;

	/**
	 * Package-private, so only classes in this package can open the dialog.
	 */
	JanelaConsultaPedidoCompraBaixa(PedidoCompraItem pedidoCompraItem) {
		super(XorStringDecoderA.decode(""));
		
		// Because getTableBaixas creates the table lazily, populaTable and criarContentPanel get
		// the same instance whichever runs first.
		populaTable(pedidoCompraItem);
	}
	
	@Override
	protected JPanel criarContentPanel() {
		UnicoFormPanel<?> painel = new UnicoFormPanel<>();
		UnicoForm form = new UnicoForm();
		
		UnicoTableBotoesPanel table = new UnicoTableBotoesPanel();		
		table.setTable(getTableBaixas());
		table.setPreferredSize(new Dimension(630, 200));

		painel.add(XorStringDecoderA.decode(""), form);
		painel.add(XorStringDecoderA.decode(""), table);
		
		return painel;
	}
	
	/**
	 * Four columns with widths 40, 50, 250 and 100. The first uses DateCellRenderer, and the
	 * second's renderer is replaced in getTableBaixas.
	 */
	public List<UnicoTableModelTwoColuna> getColunasTableModel() {
		List<UnicoTableModelTwoColuna> mc = new ArrayList<UnicoTableModelTwoColuna>();
		mc.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 40, new DateCellRenderer()));
		mc.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode(""), 50));
		mc.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 250));
		mc.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100));

		return mc;
	}
	
	public UnicoTable<PedidoCompraItemBaixa> getTableBaixas() {
		if(tableBaixas == null) {
			tableBaixas = new UnicoTable<PedidoCompraItemBaixa>(getColunasTableModel()) {
				@Override
				public TableCellRenderer getCellRenderer(int row, int column) {
					TableCellRenderer cellRender = super.getCellRenderer(row, column);

					// Column 1 is the second column. Each call builds a new BigDecimalCellRenderer
					// with 0 and the current casasDecimaisProduto, so after populaTable sets 3,
					// every cell in that column gets BigDecimalCellRenderer(0, 3).
					if (column == 1){						
						cellRender = new BigDecimalCellRenderer(0, casasDecimaisProduto);
					}

					return cellRender;
				}
			};
		}

		return tableBaixas;
	}
	
	private void populaTable(PedidoCompraItem pedidoCompraItem) {
		// Set before the rows are loaded, so the first paint already uses the unit's decimal
		// places.
		casasDecimaisProduto = UnidademedidaRN.getInstance().getCasasDecimais(pedidoCompraItem.getIdUnidadeMedida());
		
		// Movements are looked up by the item's id.
		List<PedidoCompraItemBaixa> baixas = PedidoCompraItemBaixaRN.getInstance().buscaMovimentacoesPorItemPedido(null, pedidoCompraItem.getId());
		
		// A null or empty result leaves the table with no data source set and fires no change
		// event.
		if(!Util.listNullOrEmpty(baixas)){
			getTableBaixas().setFonteDados(baixas);
			getTableBaixas().fireTableDataChanged();
		}
	}
}
