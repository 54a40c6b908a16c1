/*
 * Tree table for the ficha técnica in FichaTecnicaView, which draws its data from and writes its
 * totals back to that view. It supplies extra search parameters for some columns and refreshes
 * totals in one of two modes depending on isGestaoCustoPreco. It colors the cells of columns 5 and
 * 6 for unselected rows and picks a decimal renderer for stock balances.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.domain.pojo.NivelTree;
import br.telnerio.commons.domain.pojo.producao.FichaTecnicaProduto;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoTreeTable;

import java.awt.Color;
import java.awt.Component;
import java.math.BigDecimal;
import java.util.List;

import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

class FichaTecnicaViewTreeTable extends UnicoTreeTable {

	/**
	 * The owning view, read for flags, totals and the row objects on every render.
	 */
	final FichaTecnicaView view;

	FichaTecnicaViewTreeTable(FichaTecnicaView view, List fonteDados) {
		super(fonteDados);
		this.view = view;
	}

	@Override
	public Object[] getParametrosBuscaColuna(NivelTree nivelTree, String coluna) {
		Object[] params = null;
		// Only columns whose id starts with the decoded prefix receive parameters. For every other
		// column the method returns null.
		if (coluna.startsWith(XorStringDecoderA.decryptWithFixedKey(""))) {
			// The order is fixed: the sub-items checkbox state first, then the cost and price
			// management flag.
			params = new Object[] { view.getCheckRegistraProducaoSubItens().isSelected(), view.isGestaoCustoPreco() };
		}
		return params;
	}

	@Override
	public void atualizaTotaisView() {
		super.atualizaTotaisView();
		// Totals are skipped while view.treeTable is still null.
		if (view.treeTable != null) {
			if (!view.isGestaoCustoPreco()) {
				// Without cost and price management, the cost total is computed only when rows
				// exist. The management path below runs even on an empty list.
				if (view.treeTable.getRowCount() > 0) {
					view.calculaCustoTotalFicha(view.treeTable.getFonteDados());
				}
			} else {
				view.atualizarCamposTotalGestao(view.treeTable.getFonteDados());
			}
		}
	}

	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int linha, int coluna) {
		Component componenteRetornado = super.prepareRenderer(renderer, linha, coluna);
		// The row object is fetched from the view's tree table, not from this instance, so both
		// must list the same rows in the same order.
		FichaTecnicaProduto linhaObjeto =  (FichaTecnicaProduto) view.getTreeTable().getObjeto(linha);

		if (linhaObjeto != null) {
			// Selected rows keep their selection colors, and only unselected rows are recolored.
			if (linha >= 0 && !isRowSelected(linha)) {

				if (coluna == 5) {
					// Column 5 takes the row's own broken-input color when isColorirLinha is set,
					// and white otherwise, which resets a color left over from a reused renderer.
					if (linhaObjeto.isColorirLinha()) {
						componenteRetornado.setBackground(linhaObjeto.getCorInsumoQuebrado());
					} else {
						componenteRetornado.setBackground(UnicoPaletaCor.WHITE.getCor());
					}
				}

				if (view.exibirSaldoEstoque && coluna == 6) {
					// A balance of zero or less is shown red and any positive balance green, so 0
					// is red and 0.5 is green.
					if (linhaObjeto.getSaldoEstoque().compareTo(BigDecimal.ZERO) <= 0) {
						componenteRetornado.setBackground(UnicoPaletaCor.RED.getCor());
					} else {
						componenteRetornado.setBackground(UnicoPaletaCor.GREEN.getCor());
					}
				}
			}
		}

		// The foreground is forced to black on every cell, selected rows included.
		componenteRetornado.setForeground(Color.BLACK);
		return componenteRetornado;
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		// Stock balance cells get a fresh renderer on each call, built from the item's unit
		// decimals. For example, getDecimaisUnidade of 3 gives BigDecimalCellRenderer(0, 3). A
		// null item falls back to the default renderer.
		if(view.exibirSaldoEstoque && column == 6) {
			var item = (FichaTecnicaProduto) view.getTreeTable().getObjeto(row);
			if(item != null) {
				int length = item.getDecimaisUnidade();
				return new BigDecimalCellRenderer(0, length);
			}
		}
		
		return super.getCellRenderer(row, column);
	}
}
