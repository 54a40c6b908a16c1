/*
 * Shows a dialog listing the entities whose birthday is today, as returned by EntidadeRN, in a
 * five-column table. The constructor loads the data first, then removes the OK button and relabels
 * Cancel, leaving one button to close the dialog. The table is created lazily, so carregaDados and
 * criarContentPanel share the same instance whichever runs first.
 */
package br.telnerio.desktop.domain.ww;

import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import unnamed.XorStringDecoderA;

public class AniversariosDoDia extends UnicoDialog {

	private UnicoTable<Map<String, Object>> tableAniversariante;
	
	private List<Map<String, Object>> listaAniversariante;

	public AniversariosDoDia() {
		super(XorStringDecoderA.decryptWithFixedKey(""));
		// Runs inside the constructor, so the list and the table are filled before the dialog is
		// shown.
		carregaDados();
		getPanelBotoes().remove(getBotaoOk());
		getBotaoCancelar().setText(XorStringDecoderA.decryptWithFixedKey(""));
	}

	public void carregaDados() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), ""));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
		// The table must be reconfigured with the five columns before getColumn(0..4) below, or
		// those indices would not exist.
		getTableSaldo().reconfigurarTable(colunas);

		listaAniversariante = EntidadeRN.getInstance().buscarAniversariantesDoDia();

		getTableSaldo().setFonteDados(listaAniversariante);

		// Auto-resize is off, so these minimums set the widths: 75+385+100+125+125 = 810. That is
		// wider than the 800 preferred panel, so the scroll pane adds horizontal scrolling.
		getTableSaldo().getColumnModel().getColumn(0).setMinWidth(75);
		getTableSaldo().getColumnModel().getColumn(1).setMinWidth(385);
		getTableSaldo().getColumnModel().getColumn(2).setMinWidth(100);
		getTableSaldo().getColumnModel().getColumn(3).setMinWidth(125);
		getTableSaldo().getColumnModel().getColumn(4).setMinWidth(125);

		// Tells the table its rows changed so the newly set data is painted.
		getTableSaldo().fireTableDataChanged();
	}

	/**
	 * Creates the table only once, with auto-resize off, so the column widths set in carregaDados
	 * are kept.
	 */
	public UnicoTable<Map<String, Object>> getTableSaldo() {
		if (tableAniversariante == null) {
			tableAniversariante = new UnicoTable<Map<String, Object>>();
			tableAniversariante.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		}
		return tableAniversariante;
	}

	@Override
	protected JPanel criarContentPanel() {
		JPanel tablePanel = new JPanel(new BorderLayout());
		tablePanel.add(new JScrollPane(getTableSaldo()), XorStringDecoderA.decryptWithFixedKey(""));
		tablePanel.setPreferredSize(new Dimension(800, 250));
		return tablePanel;
	}

	/**
	 * @return the listaAniversariante
	 */
	public List<Map<String, Object>> getListaAniversariante() {
		// Holds the list from the most recent carregaDados call.
		return listaAniversariante;
	}

}
