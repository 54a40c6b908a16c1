/*
 * Builds a read-only dialog that lists the items of a stock count. The constructor first resolves
 * the given count id to its zero count and then fetches that count's items. Each item has its
 * quantity rounded to two decimals and its product code, product name and lot code filled in from
 * separate lookups. The rows are then loaded into one lazily created table, which the content
 * panel shows inside a button panel.
 */
package br.telnerio.desktop.modulo.inventarioestoque.ww.componentes;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Lote;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagem;
import br.telnerio.commons.modulo.inventarioestoque.regranegocio.InventarioMovimentacaoContagemRN;
import br.telnerio.commons.modulo.inventarioestoque.regranegocio.InventarioMovimentacaoItemContagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.LoteRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import java.awt.Dimension;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class JanelaInventarioMovimentacaoContagemZero extends UnicoDialog {
	private UnicoTable<InventarioMovimentacaoItemContagem> table;

	/**
	 * Items are loaded here, at construction, through getTable, so the table holds data before the
	 * dialog is shown.
	 */
	public JanelaInventarioMovimentacaoContagemZero(Long idContagem) {
		super(unnamed.StringDecoder.decode(""));

		carregaItens(idContagem);
	}

	@Override
	protected JPanel criarContentPanel() {
		// Removing the cancel button leaves only the panel's other buttons to close the dialog.
		getPanelBotoes().remove(getBotaoCancelar());
		UnicoFormPanel panelContent = new UnicoFormPanel();
		panelContent.setTitulo(unnamed.StringDecoder.decode(""));
		UnicoTableBotoesPanel tableBotoesPanel = new UnicoTableBotoesPanel();
		tableBotoesPanel.setTable(getTable());
		tableBotoesPanel.setPreferredSize(new Dimension(873, 200));
		panelContent.add(unnamed.StringDecoder.decode(""), tableBotoesPanel, true);
		return panelContent;
	}

	/**
	 * Creates the table once and reuses it, so the content panel and carregaItens work on the same
	 * instance.
	 */
	private UnicoTable<InventarioMovimentacaoItemContagem> getTable() {
		if (table == null) {
			table = new UnicoTable(getColunasTableItens());
			table.getTableHeader().setReorderingAllowed(false);
		}
		return table;
	}

	/**
	 * Four columns are defined, and only the third is drawn with BigDecimalCellRenderer, which
	 * matches the two-decimal quantities set in carregaItens.
	 */
	private List<UnicoTableModelTwoColuna> getColunasTableItens() {
		ArrayList listaColunas = new ArrayList();

		listaColunas.add(new UnicoTableModelTwoColuna(unnamed.StringDecoder.decode(""),
				unnamed.StringDecoder.decode(""), 80));
		listaColunas.add(new UnicoTableModelTwoColuna(unnamed.StringDecoder.decode(""),
				unnamed.StringDecoder.decode(""), 150));
		listaColunas.add(new UnicoTableModelTwoColuna("", unnamed.StringDecoder.decode(""), 80,
				new BigDecimalCellRenderer()));
		listaColunas.add(new UnicoTableModelTwoColuna(unnamed.StringDecoder.decode(""),
				unnamed.StringDecoder.decode(""), 80));

		return listaColunas;
	}

	/**
	 * The id passed in is replaced by the zero-count id before any items are fetched.
	 */
	private void carregaItens(Long idContagem) {
		// the items shown belong to the zero count of the given count
		idContagem = InventarioMovimentacaoContagemRN.getInstance().getContagemZero(idContagem);

		List<InventarioMovimentacaoItemContagem> lista = InventarioMovimentacaoItemContagemRN.getInstance()
				.getByIdContagem(idContagem);

		for (InventarioMovimentacaoItemContagem item : lista) {
			// HALF_EVEN rounds a tie toward the even digit, so 1.005 becomes 1.00 and 1.015
			// becomes 1.02.
			item.setQuantidade(item.getQuantidade().setScale(2, BigDecimal.ROUND_HALF_EVEN));

			// When no product is found, the item keeps whatever code and description it was loaded
			// with.
			Produto produto = ProdutoRN.getInstance().buscarPorId(item.getIdproduto());
			if (produto != null) {
				item.setCodigoProduto(produto.getCodigo());
				item.setDescricaoProduto(produto.getNome());
			}

			// A lot is looked up only when the lot id is neither null nor zero.
			if (!Util.longNullOuZero(item.getIdLote())) {
				Lote lote = LoteRN.getInstance().buscarPorId(item.getIdLote());
				if (lote != null)
					item.setNomeLote(lote.getCodigo());
			}
		}

		// The table's data source is replaced first, and fireTableDataChanged then makes the table
		// redraw with the new rows.
		getTable().setFonteDados(lista);
		getTable().fireTableDataChanged();
	}
}
