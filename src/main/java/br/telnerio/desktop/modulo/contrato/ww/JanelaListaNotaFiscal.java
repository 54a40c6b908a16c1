/*
 * Opens a dialog listing the invoices linked to one sales contract, read through
 * ContratoVendaNotaFiscalRN as rows of string-keyed maps. The constructor loads the rows at once
 * through atualizaTable, which can be called again with another contract id to reload. The table
 * and its six columns are created lazily on first access and then reused.
 */
package br.telnerio.desktop.modulo.contrato.ww;

import br.telnerio.commons.modulo.contrato.regranegocio.ContratoVendaNotaFiscalRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.DateCellRenderer;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaListaNotaFiscal extends UnicoDialog {

	public static final long serialVersionUID = 5128885547621376590L;
	/**
	 * Each row is a map keyed by string, as returned by buscaDadosContratoNotaFiscal.
	 */
	private UnicoTable<HashMap<String, Object>> table;

	public JanelaListaNotaFiscal(Long idContrato) {
		super(XorStringDecoderA.decryptWithFixedKey(""));
		atualizaTable(idContrato);
	}

	/**
	 * OK is hidden and Cancel relabelled, and the table gets a 700x300 preferred size under a
	 * titled panel.
	 */
	@Override
	protected JPanel criarContentPanel() {
		getBotaoOk().setVisible(false);
		getBotaoCancelar().setText(XorStringDecoderA.decryptWithFixedKey(""));
		UnicoFormPanel panel = new UnicoFormPanel();
		panel.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));

		UnicoTableBotoesPanel tablePanel = new UnicoTableBotoesPanel();
		tablePanel.setPreferredSize(new Dimension(700, 300));
		tablePanel.setTable(getTable());
		panel.add(XorStringDecoderA.decryptWithFixedKey(""), tablePanel, true);

		return panel;
	}

	/**
	 * Replaces the table's whole data source with a fresh query for the given contract, then
	 * signals the change so the rows are redrawn; earlier rows are not merged in.
	 */
	public void atualizaTable(Long idContrato){

		getTable().setFonteDados(
				ContratoVendaNotaFiscalRN.getInstance().buscaDadosContratoNotaFiscal(idContrato));
		getTable().fireTableDataChanged();
	}

	public UnicoTable<HashMap<String, Object>> getTable() {
		if (table == null) {
			table = new UnicoTable<HashMap<String, Object>> (getColunasTableModel());

			// Indexes 0 to 5 follow the six columns built by getColunasTableModel, in order.
			// Adding or removing a column there means updating these caps, since an index with no
			// matching column would fail.
			table.getColumnModel().getColumn(0).setMaxWidth(120);
			table.getColumnModel().getColumn(1).setMaxWidth(200);
			table.getColumnModel().getColumn(2).setMaxWidth(100);
			table.getColumnModel().getColumn(3).setMaxWidth(100);
			table.getColumnModel().getColumn(4).setMaxWidth(100);
			table.getColumnModel().getColumn(5).setMaxWidth(200);
		}

		return table;
	}

	/**
	 * Six columns: four plain ones, a date column and a two-decimal BigDecimal column. No widths
	 * are given here because getTable caps them.
	 */
	public List<UnicoTableModelTwoColuna> getColunasTableModel() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>(2);
		BigDecimalCellRenderer bigDecimalRenderer = new BigDecimalCellRenderer();

		bigDecimalRenderer.setEscalaFixa(2);

		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new DateCellRenderer()));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), bigDecimalRenderer));

		return colunas;
	}

}
