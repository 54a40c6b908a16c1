/*
 * Builds a dialog that lists every lot of one product at the current filial so a quantity can be
 * spread across them, with one editable quantity per lot starting at zero. The constructor loads
 * the product and reads its unit's decimal places to configure the shared renderer and editor,
 * then fills the table. setDistribuicaoLote copies earlier quantities into matching rows by lot
 * id. getDistribuicaoLote and getQuantidadeTotal read the edited rows back.
 */
package br.telnerio.desktop.modulo.estoque.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AjusteEstoqueItemLote;
import br.telnerio.commons.domain.pojo.Lote;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.modulo.produto.regranegocio.LoteRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.desktop.BigDecimalCellEditor;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import unnamed.XorStringDecoderA;

@SuppressWarnings("serial")
public class JanelaDistribuirSaldoLote extends UnicoDialog {

	private UnicoTable<AjusteEstoqueItemLote> tableLote;

	private BigDecimalCellRenderer bigDecimalCellRenderer;

	private BigDecimalCellEditor bigDecimalCellEditor;

	private Long idProduto;

	public JanelaDistribuirSaldoLote(Long idProduto) {
		super(XorStringDecoderA.decode(""));
		this.idProduto = idProduto;
		Produto produto = ProdutoRN.getInstance().buscarPorId(idProduto);
		// The same renderer and editor instances are later handed to the quantity column by
		// getColunasTable, so the scale and mask set here apply to that column.
		Integer qtdeCasasDecimais = UnidademedidaRN.getInstance().getCasasDecimais(produto.getIdUnidadeMedida());
		this.getBigDecimalCellRenderer().setEscalaFixa(qtdeCasasDecimais);
		this.getBigDecimalCellEditor().setMascara(Util.getMascaraQuantidade(qtdeCasasDecimais));
		popularTable();
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoPanel panel = new UnicoPanel(new BorderLayout(10, 10));
		panel.add(new JScrollPane(this.getTableLote()), XorStringDecoderA.decode(""));
		return panel;
	}

	private void popularTable() {
		List<AjusteEstoqueItemLote> itens = new ArrayList<>();
		// Rows come only from lots of this product at the filial in the current Contexto. Each row
		// starts at zero, so a lot not filled by setDistribuicaoLote adds nothing to
		// getQuantidadeTotal.
		for (Lote lote : LoteRN.getInstance().getPorProdutoFilial(this.idProduto, Contexto.getInstance().getFilial().getId())) {
			AjusteEstoqueItemLote item = new AjusteEstoqueItemLote();
			item.setIdLote(lote.getId());
			item.setCodigoLote(lote.getCodigo());
			item.setQuantidade(BigDecimal.ZERO);
			item.setVencimento(lote.getVencimento());
			// The lot's fabrication date is stored as the item's emission date.
			item.setEmissao(lote.getFabricacao());
			itens.add(item);
		}
		this.getTableLote().setFonteDados(itens);
		this.getTableLote().fireTableDataChanged();
	}

	private UnicoTable<AjusteEstoqueItemLote> getTableLote() {
		if (this.tableLote == null) {
			this.tableLote = new UnicoTable<>(this.getColunasTable());
			this.tableLote.setPreferredScrollableViewportSize(new Dimension(400, 200));
		}
		return this.tableLote;
	}

	public List<AjusteEstoqueItemLote> getDistribuicaoLote() {
		// Returns the list the table holds as its data source, with quantities as edited in the
		// grid.
		return this.getTableLote().getFonteDados();
	}

	/**
	 * For each table row, the first entry with the same lot id sets its quantity. Entries for lots
	 * not shown are ignored, and unmatched rows keep their quantity: rows for lots 5 and 7 with
	 * input [lot 7 = 3] end as 0 and 3. Every entry needs a non-null lot id, since equals is
	 * called on it.
	 */
	public void setDistribuicaoLote(List<AjusteEstoqueItemLote> distribuicaoLote) {
		for (AjusteEstoqueItemLote item : this.getTableLote().getFonteDados()) {
			for (AjusteEstoqueItemLote itemSelecionado : distribuicaoLote) {
				if (itemSelecionado.getIdLote().equals(item.getIdLote())) {
					item.setQuantidade(itemSelecionado.getQuantidade());
					break;
				}
			}
		}
		// Quantities were changed in place on the row objects, so the table is told to redraw.
		this.getTableLote().fireTableDataChanged();
	}

	private List<UnicoTableModelTwoColuna> getColunasTable() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
		colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode(""), this.getBigDecimalCellRenderer(), this.getBigDecimalCellEditor()));
		return colunas;
	}

	private BigDecimalCellRenderer getBigDecimalCellRenderer() {
		if (this.bigDecimalCellRenderer == null) {
			this.bigDecimalCellRenderer = new BigDecimalCellRenderer();
		}
		return this.bigDecimalCellRenderer;
	}

	private BigDecimalCellEditor getBigDecimalCellEditor() {
		if (this.bigDecimalCellEditor == null) {
			this.bigDecimalCellEditor = new BigDecimalCellEditor(XorStringDecoderA.decode(""));
		}
		return this.bigDecimalCellEditor;
	}

	public BigDecimal getQuantidadeTotal() {
		// Starts from zero and adds each row's quantity; the third argument only merges partial
		// sums in a parallel stream. Rows of 2.5, 0 and 1.25 give 3.75. Every row needs a non-null
		// quantity for add.
		return this.getTableLote().getFonteDados().stream().reduce(BigDecimal.ZERO, (total, item) -> total.add(item.getQuantidade()), BigDecimal::add);
	}

}
