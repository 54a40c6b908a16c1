/*
 * Dialog showing a three-column table whose rows are HashMap<String, Object> entries.
 * getTableOrigem creates the table lazily, and criarContentPanel places it in the content panel.
 */
package br.telnerio.desktop.modulo.compras.ww;

import br.telnerio.commons.domain.pojo.compras.PedidoCompraItem;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaConsultaOrigemPedidoCompraItem extends UnicoDialog {
	private UnicoTable<HashMap<String, Object>> tableOrigem;

	public JanelaConsultaOrigemPedidoCompraItem(PedidoCompraItem pedidoCompraItem) {
		super(XorStringDecoderA.decode(""));
	}
	
	@Override
	protected JPanel criarContentPanel() {
		UnicoFormPanel<?> painel = new UnicoFormPanel<>();
		painel.add(XorStringDecoderA.decode(""), getTableOrigem(), true);		
		return painel;
	}
	
	public UnicoTable<HashMap<String, Object>> getTableOrigem() {
		if(tableOrigem == null) {
			// The columns come from getColunas at creation. The 400x300 preferred viewport sets
			// the table's initial visible area.
			tableOrigem = new UnicoTable<HashMap<String, Object>>(getColunas());
			tableOrigem.setPreferredScrollableViewportSize(new Dimension(400, 300));
		}

		return tableOrigem;
	}
	
	/**
	 * Columns have widths 80, 240 and 80. Only the first column gets a custom renderer,
	 * LocalDateCellRenderer.
	 */
	private List<UnicoTableModelTwoColuna> getColunas() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, new LocalDateCellRenderer("")));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 240));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 80));
		
		return colunas;
	}
}
