/*
 * Shows an editable two-column table that pairs a text value in column 0 with a Finalizador picked
 * from a combo box in column 1. The rows are the Object[] list given to the constructor, and the
 * table model reads and writes that list in place, so edits show up in the caller's list. The
 * combo is filled from FinalizadorRN when the panel is built and again on each call to
 * carregarMeiosPagamento. getMapMeioPagamentos turns the current rows into a lookup from the
 * column 0 text to the chosen Finalizador.
 */
package evdemex.view.importacao;

import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorRN;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTextCellEditor;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.table.AbstractTableModel;

import unnamed.XorStringDecoderA;

public class TablePanelMeioPagamentoAtoCotepe extends UnicoTableBotoesPanel {
	/**
	 * Column indices used both by the table and by getMapMeioPagamentos, so each row array needs
	 * at least two slots, with the String at 0 and the Finalizador at 1.
	 */
	private static final int MEIO_PAGAMENTO_ECF = 0;
	private static final int MEIO_PAGAMENTO_EVDEMEX = 1;
	private UnicoTable table;
	private AbstractTableModel model;
	private List<Object[]> meiosPagamento = new ArrayList<Object[]>();
	private UnicoComboBox comboMeiosPagamento;


	public TablePanelMeioPagamentoAtoCotepe(List<Object[]> meios) {
		// The caller's list itself is kept, not a copy, and it replaces the empty list set at the
		// field.
		this.meiosPagamento = meios;

		setTable(getTable(), 20, 30);
		setPreferredSize(new Dimension(1260, 400));
		// Runs after getTable has attached the combo as the column 1 editor, so the editor already
		// holds the same combo that is being filled.
		carregarMeiosPagamento();

	}


	/**
	 * @return the table
	 */
	protected UnicoTable getTable() {
		if (table == null) {
			table = new UnicoTable(getModel());
			table.getColumnModel().getColumn(MEIO_PAGAMENTO_ECF).setCellEditor(new UnicoTextCellEditor(100));
			// Column 1 is edited with the shared combo, so the value written back into the row is
			// the selected Finalizador object.
			table.getColumnModel().getColumn(MEIO_PAGAMENTO_EVDEMEX).setCellEditor(new DefaultCellEditor(getComboMeiosPagamento()));
		}
		return table;
	}
	/**
	 * @return the model
	 */
	private AbstractTableModel getModel() {
		if (model == null) {
			model = new AbstractTableModel() {
				public static final long serialVersionUID = -1669429196115528563L;

				String[] colunas = {XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")};
				boolean[] editavel = new boolean[] {true, true};


				@Override
				public Object getValueAt(int linha, int coluna) {
					// Reads straight from the shared list, so a row or column out of range throws
					// instead of returning null.
					return meiosPagamento.get(linha)[coluna];
				}

				@Override
				public void setValueAt(Object novoValor, int linha, int coluna) {
					// Both entries of editavel are true, so every edit is written into the row
					// array.
					super.setValueAt(novoValor, linha, coluna);
					if(editavel[coluna]){
						meiosPagamento.get(linha)[coluna] = novoValor;
					}
				}
				@Override
				public int getRowCount() {
					// A null list shows as an empty table.
					if(meiosPagamento != null){
						return meiosPagamento.size();
					}
					return 0;
				}

				@Override
				public int getColumnCount() {
					return colunas.length;
				}

				@Override
				public boolean isCellEditable(int linha, int coluna) {
					return editavel[coluna];
				}

				@Override
				public String getColumnName(int coluna) {
					return colunas[coluna];
				}
			};			
		}
		return model;
	}


	private UnicoComboBox getComboMeiosPagamento() {
		if(this.comboMeiosPagamento == null){
			this.comboMeiosPagamento = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return comboMeiosPagamento;
	}


	public void carregarMeiosPagamento() {		
		List<Finalizador> finalizadores = FinalizadorRN.getInstance().buscarLista();
		// Clearing first means repeated calls replace the combo items rather than adding them
		// again.
		getComboMeiosPagamento().removeAllItems();
		for (Finalizador f : finalizadores) {
			getComboMeiosPagamento().addItem(f);
		}
		// Tells the table to redraw every row after the combo items change.
		getModel().fireTableDataChanged();
	}


	public Map<String, Finalizador> getMapMeioPagamentos() {
		final Map<String, Finalizador> map = new HashMap<String, Finalizador>(meiosPagamento.size());
		for (int i = 0; i < meiosPagamento.size(); i++) {
			final Object[] objetos = meiosPagamento.get(i);
			String s = (String) objetos[MEIO_PAGAMENTO_ECF];
			Finalizador f = (Finalizador)objetos[MEIO_PAGAMENTO_EVDEMEX];
			// HashMap.put overwrites, so if two rows share the same text the later row wins; for
			// example, rows ("A", f1) and ("A", f2) give {A=f2}.
			map.put(s, f);
		}
		return map;
	}

}
