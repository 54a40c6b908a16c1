/*
 * Dialog for linking a nota fiscal item to one item of a purchase order. The constructor rejects a
 * null or zero order id and a null note item with a user-message exception. It then asks
 * PedidoCompraItemRN for the order items that can be related to that note item, together with an
 * index to preselect. These are shown in a lazily built single-selection table. getItemSelecionado
 * maps the selected view row through the table's sort order back to the data list, so it returns
 * the right item after the user sorts a column.
 */
package br.telnerio.desktop.modulo.compras.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.compras.ItensRelacionarNotafiscal;
import br.telnerio.commons.domain.pojo.compras.PedidoCompraItem;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.modulo.compras.regranegocio.PedidoCompraItemRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

import unnamed.XorStringDecoderA;

public class JanelaEscolhaPedidoCompraItem extends UnicoDialog {

	public static final long serialVersionUID = 1L;
	
	private UnicoTable<PedidoCompraItem> tableItens;
	
	public JanelaEscolhaPedidoCompraItem(final Long idPedido, final NotaFiscalItem itemNotaFiscal)
			throws UnicoMensagemUsuarioException {
		super(XorStringDecoderA.decode(""));
		
		// Validation runs before any query, so carregaDados only receives a non-zero id and a
		// non-null item.
		if(Util.longNullOuZero(idPedido)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		if(itemNotaFiscal == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		
		carregaDados(idPedido, itemNotaFiscal);
	}
	
	private void carregaDados(final Long idPedido, final NotaFiscalItem itemNotaFiscal) {
		
		// Uses the current session. The result carries both the candidate items and the index of
		// the row to preselect.
		final ItensRelacionarNotafiscal itensRelacionar = PedidoCompraItemRN.getInstance().buscarItensRelacionarNotafiscal(Contexto.getInstance().getSessao(),
																														   idPedido, itemNotaFiscal);
		getTableItens().setFonteDados(itensRelacionar.getItens());
		getTableItens().fireTableDataChanged();
		// A negative index means nothing is preselected. Otherwise the same index is the start and
		// end of the interval, which selects exactly one row.
		if(itensRelacionar.getItemSelecionado() >= 0){
			getTableItens().setRowSelectionInterval(itensRelacionar.getItemSelecionado(), itensRelacionar.getItemSelecionado());
		}
	}
	
	@Override
	protected JPanel criarContentPanel() {
		final UnicoTableBotoesPanel painel = new UnicoTableBotoesPanel();
		painel.setTitulo(XorStringDecoderA.decode(""));
		painel.setTable(getTableItens(), 22, 30);
		return painel;	
	}
	
	public UnicoTable<PedidoCompraItem> getTableItens(){
		if(this.tableItens == null){
			this.tableItens = new UnicoTable<PedidoCompraItem>(getColunasItens());
			// Single selection means getItemSelecionado always resolves at most one row.
			this.tableItens.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			this.tableItens.setPreferredScrollableViewportSize(new Dimension(600, 400));
		}
		return this.tableItens;
	}
	
	private List<UnicoTableModelTwoColuna> getColunasItens() {
		
		// One two-decimal renderer instance is shared by the four numeric columns.
		final BigDecimalCellRenderer numeroRenderer = new BigDecimalCellRenderer(2);
		
		final List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
		colunas.add( new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100));
		colunas.add( new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 30));
		colunas.add( new UnicoTableModelTwoColuna("", XorStringDecoderA.decode(""), 80, numeroRenderer));
		colunas.add( new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, numeroRenderer));
		colunas.add( new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100, numeroRenderer));
		colunas.add( new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, numeroRenderer));
		
		return colunas;
	}
	
	public PedidoCompraItem getItemSelecionado() {
		PedidoCompraItem itemSelecionado = null;
		
		// getSelectedRow gives -1 when no row is selected, and the method then returns null.
		final int linha = getTableItens().getSelectedRow();
		if(linha > -1) {
			// Converts the view row to a source-list index, because sorting reorders the view but
			// not the list.
			final int sortedRow = getTableItens().getSortedRowAt(linha);
			itemSelecionado = getTableItens().getModelo().getFonteDados().get(sortedRow);
		}
		
		return itemSelecionado;
	}
	
}
