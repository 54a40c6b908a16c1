/*
 * Dialog listing a supplier's purchase orders so the user can tick some of them. The constructor
 * fetches the orders through buscaPedidosEmAbertoPorFornecedor, filtered by the current branch,
 * the supplier id and the lists of order ids to allow and to exclude. It loads them into a lazily
 * built table. The first column of the table is a boolean check box whose header is a tick-all
 * header bound to the same table. The other columns are a plain column, two date columns and a
 * two-decimal amount.
 */
package br.telnerio.desktop.modulo.compras.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.compras.PedidoCompra;
import br.telnerio.commons.modulo.compras.regranegocio.PedidoCompraRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.UnicoCheckboxTableHeader;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaEscolhaPedidoCompra extends UnicoDialog {
	
	private UnicoTable<PedidoCompra> tablePedidos;
	private UnicoCheckboxTableHeader checkHeader;
	
	public JanelaEscolhaPedidoCompra(final Long idFornecedor, final List<Long> pedidosPermitir,
									 final List<Long> pedidosNaoPermitir) {
		super(XorStringDecoderA.decode(""));
		
		// Because the table is created on demand, loading works whether or not the superclass has
		// already built the content panel.
		populaTable(idFornecedor, pedidosPermitir, pedidosNaoPermitir);
	}
	
	@Override
	protected JPanel criarContentPanel() {
		final UnicoFormPanel panel = new UnicoFormPanel();
		final UnicoForm form = new UnicoForm();
		
		final UnicoTableBotoesPanel pedidosPainel = new UnicoTableBotoesPanel();
		pedidosPainel.setTable(getTablePedidos());
		pedidosPainel.setPreferredSize(new Dimension(630, 200));
		
		panel.add(XorStringDecoderA.decode(""), form);
		panel.add(XorStringDecoderA.decode(""), pedidosPainel);
		return panel;
	}
	
	public List<UnicoTableModelTwoColuna> getColunas() {
		final List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
		// Check-box column, 30 pixels wide and rendered and edited as a boolean. getTablePedidos
		// later pins this column's width and replaces its header.
		colunas.add( new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 30, new BooleanCheckBoxCellRenderer(), new BooleanCheckBoxCellEditor()));
		colunas.add( new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100));
		colunas.add( new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100, new LocalDateCellRenderer()));
		colunas.add( new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),100, new LocalDateCellRenderer()));
		colunas.add( new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),120, new BigDecimalCellRenderer(2)));
		return colunas;
	}
	
	public UnicoTable<PedidoCompra> getTablePedidos() {
		// Built on the first call. Column 0 gets the tick-all header and equal minimum and maximum
		// widths of 30, so it cannot be resized.
		if(tablePedidos == null){
			tablePedidos = new UnicoTable<PedidoCompra>(getColunas());
			tablePedidos.getColumnModel().getColumn(0).setHeaderRenderer(getCheckHeader());
			tablePedidos.getColumnModel().getColumn(0).setMinWidth(30);
			tablePedidos.getColumnModel().getColumn(0).setMaxWidth(30);
			tablePedidos.getColumnModel().getColumn(0).setIdentifier("");
		}  
		return tablePedidos;
	}
	
	public UnicoCheckboxTableHeader getCheckHeader() {
		if(checkHeader == null){
			// This passes the table getter back in. That does not recurse, because getTablePedidos
			// assigns its field before it asks for this header.
			checkHeader = new UnicoCheckboxTableHeader(getTablePedidos());
			checkHeader.setPermanecerSelecaoAoAtualizar(true);
			// The header starts unticked.
			checkHeader.setSelecao(false);
		}
		return checkHeader;
	}
	
	private void populaTable(final Long idFornecedor, final List<Long> pedidosPermitir,
							 final List<Long> pedidosNaoPermitir) {
		
		final List<PedidoCompra> pedidos = PedidoCompraRN.getInstance().buscaPedidosEmAbertoPorFornecedor(Contexto.getInstance().getFilial().getId(), idFornecedor,
																										  pedidosPermitir, pedidosNaoPermitir);
		
		// A null or empty result leaves the table as it was, showing no rows.
		if(!Util.listNullOrEmpty(pedidos)) {
			getTablePedidos().setFonteDados(pedidos);
			getTablePedidos().fireTableDataChanged();
		}
	}
	
}
