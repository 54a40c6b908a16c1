/*
 * Shows the stored licence records in a read-only table inside a dialog where only the cancel
 * button stays visible, and it is relabelled. The dialog's content panel pulls in the table, and
 * the table pulls in its model, each through a lazy getter. The model loads the whole list from
 * TesteCommonRN once, when it is constructed. It serves four columns: licensee, activation key, a
 * type label derived from the key's prefixes, and CNPJ.
 */
package br.telnerio.desktop.licenca;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Teste;
import br.telnerio.commons.domain.regranegocio.TesteCommonRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.time.LocalDate;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import unnamed.XorStringDecoderA;

public class JanelaLicencasAntiga extends UnicoDialog {

	public static final long serialVersionUID = 4969012238479644353L;
	
	private UnicoTable tableLicencas;
	private ModeloLicencas modeloLicencas;

	public JanelaLicencasAntiga() {
		super(XorStringDecoderA.decode(""));
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected JPanel criarContentPanel() {
		// The OK button is hidden, so the dialog only offers a way to close.
		setCriaAtalhoBotoes(false);
		getBotaoCancelar().setText(XorStringDecoderA.decode(""));
		getBotaoOk().setVisible(false);
		
		UnicoTableBotoesPanel panel = new UnicoTableBotoesPanel();
		panel.setPreferredSize(new Dimension(1000, 300));
		panel.setTable(getTableLicencas());
		return panel;
	}

	@SuppressWarnings("rawtypes")
	public UnicoTable getTableLicencas() {
		if (tableLicencas == null) {
			tableLicencas = new UnicoTable();
			// Removes the plain F2 binding from the table's UI input map. F2 pressed inside the
			// table then no longer reaches the table's default action for that key.
			SwingUtilities.getUIInputMap(tableLicencas, JPanel.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).remove(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));
			
			// The model is created here on first use, so building the table also loads the licence
			// list.
			tableLicencas.setModel(getModeloLicencas());
		}
		return tableLicencas;
	}

	private ModeloLicencas getModeloLicencas() {
		if (modeloLicencas == null) {
			modeloLicencas = new ModeloLicencas();
		}
		return modeloLicencas;
	}

	static class ModeloLicencas extends AbstractTableModel {
		
		public static final long serialVersionUID = -8693565290382200469L;
		
		private List<Teste> dados;
		/**
		 * Headers must stay in the same order as the cases in getValueAt. getColumnCount returns
		 * this array's length, so adding a header without a matching case yields null cells.
		 */
		private String[] colunas = new String[] {XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("")};

		public ModeloLicencas() {
			// Data is fetched only here, so the table shows what existed when the model was built
			// and has no reload path.
			carregaLicencas();
		}

		@Override
		public int getRowCount() {
			return dados.size();
		}

		@Override
		public int getColumnCount() {
			return colunas.length;
		}

		@Override
		public String getColumnName(int coluna) {
			return colunas[coluna];
		}

		/**
		 * Takes a model row index and returns the underlying record rather than a display value.
		 */
		public Teste getLicenca(int linha) {
			return dados.get(linha);
		}

		@Override
		public Object getValueAt(int linha, int coluna) {
			switch (coluna) {
			case 0:
				return dados.get(linha).getLicenciadoPara();
			case 1:
				return dados.get(linha).getChaveAtivacao();
			case 2:
				// Builds the type label from the key. An optional two-character leading prefix
				// selects a suffix, and the remaining text then selects the base type.
				String chaveAtivacao = dados.get(linha).getChaveAtivacao();
				String sufixo = "";
				String tipo = null;
				
				if (chaveAtivacao.startsWith(XorStringDecoderA.decode(""))) {
					LocalDate dataInicial = dados.get(linha).getDataAtivacao();
					
					// Without an activation date the prefix is neither stripped nor given a
					// suffix, and the full key goes into the type checks below.
					if (dataInicial != null) {
						// Picks the suffix by whether 30 days after activation has been reached.
						// For example, a key activated on the 1st of a 31-day month takes the
						// first suffix from the 31st onward, and the second suffix before that.
						if (dataInicial.plusDays(30).compareTo(DataHoraFactory.getData()) <= 0) {
							sufixo = XorStringDecoderA.decode("");
						} else {
							sufixo = XorStringDecoderA.decode("");
						}
						
						chaveAtivacao = chaveAtivacao.substring(2);
					}
				}
				
				// The branches test prefixes in order and the first match wins. A more specific
				// prefix has to be tested before a shorter one it starts with, as the nested check
				// below does.
				if (chaveAtivacao.startsWith(XorStringDecoderA.decode(""))) {
					tipo = XorStringDecoderA.decode("");
				} else if (chaveAtivacao.startsWith(XorStringDecoderA.decode(""))) {
					if (chaveAtivacao.startsWith(XorStringDecoderA.decode(""))) {
						tipo = XorStringDecoderA.decode("");
					} else {
						// Cuts the key up to the first occurrence of a marker, passes that text
						// through Util.apenasNumeros and parses it as an int, so leading zeros
						// drop (for example "07" becomes 7). Without the marker, or with nothing
						// numeric left, the call throws.
						tipo = XorStringDecoderA.decode("") + Integer.parseInt(Util.apenasNumeros(chaveAtivacao.substring(0, chaveAtivacao.indexOf(XorStringDecoderA.decode(""))))) + XorStringDecoderA.decode("");
					}
				} else if (chaveAtivacao.startsWith(XorStringDecoderA.decode(""))) {
					tipo = XorStringDecoderA.decode("");
				} else if (chaveAtivacao.startsWith(XorStringDecoderA.decode(""))) {
					tipo = XorStringDecoderA.decode("");
				} else if (chaveAtivacao.startsWith(XorStringDecoderA.decode(""))) {
					tipo = XorStringDecoderA.decode("");
				} else if (chaveAtivacao.startsWith(XorStringDecoderA.decode(""))) {
					tipo = XorStringDecoderA.decode("");
				} else if (chaveAtivacao.startsWith(XorStringDecoderA.decode(""))) {
					tipo = XorStringDecoderA.decode("");
				} else if (chaveAtivacao.startsWith(XorStringDecoderA.decode(""))) {
					tipo = XorStringDecoderA.decode("");
				} else if (chaveAtivacao.startsWith(XorStringDecoderA.decode(""))) {
					tipo = XorStringDecoderA.decode("");
				} else if (chaveAtivacao.startsWith(XorStringDecoderA.decode(""))) {
					tipo = XorStringDecoderA.decode("");
				} else if (chaveAtivacao.startsWith(XorStringDecoderA.decode(""))) {
					tipo = XorStringDecoderA.decode("");
				} else if (chaveAtivacao.startsWith(XorStringDecoderA.decode(""))) {
					tipo = XorStringDecoderA.decode("");
				} else if (chaveAtivacao.startsWith(XorStringDecoderA.decode(""))) {
					tipo = XorStringDecoderA.decode("");
				} else if (chaveAtivacao.startsWith(XorStringDecoderA.decode(""))) {
					tipo = XorStringDecoderA.decode("");
				} else if (chaveAtivacao.startsWith(XorStringDecoderA.decode(""))) {
					tipo = XorStringDecoderA.decode("");
				} else if (chaveAtivacao.startsWith(XorStringDecoderA.decode(""))) {
					tipo = XorStringDecoderA.decode("");
				}
				// If no prefix matched, tipo is still null, and Java's string concatenation
				// renders it as the text "null" followed by the suffix.
				return tipo + sufixo;
			case 3:
				return dados.get(linha).getCnpj();
			}
			// Any column index above 3 yields an empty cell.
			return null;
		}

		/**
		 * Replaces the whole list with the current result of buscarLista and notifies listeners
		 * that all rows changed.
		 */
		private void carregaLicencas() {
			dados = TesteCommonRN.getInstance().buscarLista();
			fireTableDataChanged();
		}
		
	}
}
