/*
 * Table cell editor that, before each edit, points its packaging combo box at the edited row's
 * product and current packaging, limited to purchase and purchase-sale packaging types, then lets
 * DefaultCellEditor do the rest.
 */
package br.telnerio.desktop.modulo.compras.ww;

import br.telnerio.commons.domain.pojo.compras.RascunhoCompraItem;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoUnidadeMedidaEmbalagemComboBox;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

class ComboEmbalagemEditor extends DefaultCellEditor {

	public ComboEmbalagemEditor(JComboBox combo) {
		super(combo);
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
	
	    RascunhoCompraItem produto = null;
	    // The casts expect a UnicoTable whose row objects are RascunhoCompraItem; a null row
	    // object leaves the combo's previous product setup unchanged.
	    if ((produto = (RascunhoCompraItem) ((UnicoTable) table).getObjeto(row)) != null) {
	    	((UnicoUnidadeMedidaEmbalagemComboBox) super.getComponent()).setIdProduto(produto.getIdProduto(), produto.getIdEmbalagem(), new TipoEmbalagem[] { TipoEmbalagem.COMPRA, TipoEmbalagem.COMPRAVENDA });
	    }

		// The combo is reloaded first, so the inherited editor applies the cell value to the
		// product's packaging list.
		return super.getTableCellEditorComponent(table, value, isSelected, row, column);
	}

}
