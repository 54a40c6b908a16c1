/*
 * Shows a read-only, sortable table of current-account entries tied to one bank-reconciliation
 * movement. The constructor asks the shared business-rule instance for the entries of that
 * movement and the given transfer account. It then installs them as the table's data and fires a
 * data-changed event so the view repaints. The table is created lazily with six typed columns, and
 * minimum widths are then applied by column index. That index order must match the order in which
 * the columns are declared.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteLancamento;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.ConciliacaoBancariaMovimento;
import br.telnerio.commons.domain.regranegocio.ContaCorrenteLancamentoCommonRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import java.awt.Dimension;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;

import unnamed.XorStringDecoderA;

public class JanelaHistoricoConciliacao extends UnicoDialog {

	private UnicoTable<ContaCorrenteLancamento> tableLancamentos;

	public JanelaHistoricoConciliacao(ConciliacaoBancariaMovimento conciliacaoMovimento, Long idContaCorrenteTransferencia) {
		super( XorStringDecoderA.decryptWithFixedKey(""));
		
		// Loading happens once, in the constructor, so the rows do not refresh while the window is
		// open.
		getTableLancamentos().setFonteDados(ContaCorrenteLancamentoCommonRN.getInstance().buscarLancamentosHitoricoConciliacao(conciliacaoMovimento, idContaCorrenteTransferencia));
		getTableLancamentos().fireTableDataChanged();
		
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoTableBotoesPanel botoesPanel = new UnicoTableBotoesPanel();
		botoesPanel.setTable(getTableLancamentos(), 22, 30);
		UnicoFormPanel listaPanel = new UnicoFormPanel();
		listaPanel.setTitulo( XorStringDecoderA.decryptWithFixedKey(""));
		listaPanel.add(XorStringDecoderA.decryptWithFixedKey(""), botoesPanel, true);
		
		UnicoFormPanel panel = new UnicoFormPanel();
		panel.add(XorStringDecoderA.decryptWithFixedKey(""), listaPanel, true);
		return panel;
	}

	public UnicoTable<ContaCorrenteLancamento> getTableLancamentos() {
		// The field is assigned before configuraTamanhoColunasTable runs. That method calls this
		// getter again, and the assignment keeps it from recursing or building a second table.
		if (tableLancamentos == null) {
			tableLancamentos = new UnicoTable(getColunasTableLancamentos());
			tableLancamentos.setSortable(true);
			tableLancamentos.setFillsViewportHeight(true);
			// With auto-resize off, columns keep their own widths and the table scrolls
			// horizontally inside the 920 by 200 viewport.
			tableLancamentos.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			tableLancamentos.setPreferredScrollableViewportSize(new Dimension(920, 200));
			configuraTamanhoColunasTable();
		}
		return tableLancamentos;
	}
	
	@SuppressWarnings("unchecked")
	private List<UnicoTableModelTwoColuna> getColunasTableLancamentos() {
		// The six columns, in order, are a date, three text columns, a second date and an amount.
		// Both date columns share one renderer.
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
		BigDecimalCellRenderer renderer = new BigDecimalCellRenderer(2);
		LocalDateCellRenderer dataRenderer = new LocalDateCellRenderer("");
		
		colunas.add(new UnicoTableModelTwoColuna( XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 70, dataRenderer, null, Date.class));
		colunas.add(new UnicoTableModelTwoColuna( XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, null, null, String.class));
		colunas.add(new UnicoTableModelTwoColuna( XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 250, null, null, String.class));
		colunas.add(new UnicoTableModelTwoColuna( XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 200, null, null, String.class));
		colunas.add(new UnicoTableModelTwoColuna( XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, dataRenderer, null, Date.class));
		colunas.add(new UnicoTableModelTwoColuna( XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, renderer, null, BigDecimal.class));
		
		return colunas;
	}
	
	private void configuraTamanhoColunasTable(){		
		
		// Swing widens a column to its minimum when the given width is smaller. Column 0 is
		// declared at 70 but shows at least 125, and column 2 goes from 250 to at least 300.
		// Changing the column list without updating these indices would size the wrong columns or
		// throw for a missing index.
		getTableLancamentos().getColumnModel().getColumn(0).setMinWidth(125);
		getTableLancamentos().getColumnModel().getColumn(1).setMinWidth(35);
		getTableLancamentos().getColumnModel().getColumn(2).setMinWidth(300);
		getTableLancamentos().getColumnModel().getColumn(3).setMinWidth(200);
		getTableLancamentos().getColumnModel().getColumn(4).setMinWidth(120);
		getTableLancamentos().getColumnModel().getColumn(5).setMinWidth(100);
	}
	
}
