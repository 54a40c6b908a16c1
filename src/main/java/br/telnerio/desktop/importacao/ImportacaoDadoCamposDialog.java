/*
 * A modal dialog that lets the user pair each field of an import layout's table with a column from
 * a JDBC result set. showDialog reads the result set's column labels into a sorted combo box,
 * which is the editor for the table's second column. It then builds one row per layout field and
 * preselects a source column from the saved mapping or, when there is no mapping at all, from a
 * matching column name. Edits in that column are written straight into the row objects. OK
 * rebuilds the description-to-column map returned by getCampos, while Cancel closes and keeps the
 * map copied in the constructor.
 */
package br.telnerio.desktop.importacao;

import br.telnerio.commons.aparencia.AbstractTema;
import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.UnicoButton;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import unico.importacao.LayoutCampo;
import unico.importacao.LayoutImportacao;

import unnamed.XorStringDecoderA;

public class ImportacaoDadoCamposDialog extends JDialog {
	private final LayoutImportacao layoutImportacao;
	
	private JTable tabela;
	private TableModel tabelaModel;
	private JPanel panelBotao;
	private UnicoButton botaoOk;
	private UnicoButton botaoCancelar;

	private JComboBox<String> comboCamposOrigem;
	
	private Map<String, String> campos;
	private boolean acaoOK;
	
	public ImportacaoDadoCamposDialog(LayoutImportacao layoutImportacao) {
		this.layoutImportacao = layoutImportacao;
		// Works on a copy of the layout's description-to-column map, so nothing here changes the
		// layout's own map; atualizaCampos later replaces this copy.
		this.campos = new HashMap<String, String>(layoutImportacao.getCampos());
		
		// Because the dialog is modal, setVisible(true) in showDialog blocks until OK or Cancel
		// calls dispose.
		this.setModal(true);
		this.setIconImage(AbstractTema.getInstance().getIcone().getImage());
		this.getContentPane().add(new JScrollPane(this.getTabela()), XorStringDecoderA.decode(""));
		this.getContentPane().add(this.getPanelBotao(), XorStringDecoderA.decode(""));
		
		this.pack();
		
		this.setLocationRelativeTo(null);
		
	}
	
	public void showDialog(final ResultSet resultSet, boolean modal) {
		extrairCampos(resultSet);
		// The flag goes straight to setVisible, so false loads the columns but leaves the dialog
		// hidden.
		this.setVisible(modal);
	}
	
	private void extrairCampos(final ResultSet resultSet) {
		try {
			this.getComboCamposOrigem().removeAllItems();
			// The TreeSet sorts the names for the combo and keeps one entry per name, so two
			// columns both labelled "id" give a single choice.
			Set<String> camposArquivo = new TreeSet<String>();
			for(int i = 1; i <= resultSet.getMetaData().getColumnCount(); i++) {
				String campo = resultSet.getMetaData().getColumnLabel(i);
				// Falls back to the column name when the driver gives a null or empty label.
				if (campo == null || campo.equalsIgnoreCase("")) {
					campo = resultSet.getMetaData().getColumnName(i);
				}
				camposArquivo.add(campo);
			}
			// The leading null item lets the user clear a mapping; atualizaCampos skips rows whose
			// origin is null.
			this.getComboCamposOrigem().addItem(null);
			for (String campo: camposArquivo) {
				this.getComboCamposOrigem().addItem(campo);
			}
			
			List<Campo> campos = new ArrayList<Campo>(); 
			for (Integer key: this.layoutImportacao.getTabela().getCampos().keySet()) {
				LayoutCampo campoLayout = this.layoutImportacao.getTabela().getCampos().get(key);
				Campo campo = new Campo();
				campo.setCampoDestino(campoLayout);
				
				String nomeCampoRelacionado = this.getCampos().get(campoLayout.getDescricao());
				
				// A saved mapping is restored only if that column still exists in this result set;
				// otherwise the row stays unmapped.
				if (nomeCampoRelacionado != null) {
					if (camposArquivo.contains(nomeCampoRelacionado)) {
						campo.setCampoOrigem(nomeCampoRelacionado);
					}
				} else {
					// Name matching happens only when there is no saved mapping at all. The set
					// must contain the lowercase form, but the layout's own spelling is stored:
					// layout column "CODIGO" matches a result-set column "codigo" and the row gets
					// "CODIGO".
					if (Util.mapNullOrEmpty(this.getCampos()) && camposArquivo.contains(campoLayout.getNomeColuna().toLowerCase())) {
						campo.setCampoOrigem(campoLayout.getNomeColuna());
					}
				}				
				
				campos.add(campo);
			}
			
			// The model's list is replaced as a whole, and the fire call makes the table reread
			// its rows.
			this.getTabelaModel().setDados(campos);
			this.getTabelaModel().fireTableDataChanged();
		} catch (SQLException  e) {
			// The SQLException from reading the metadata is wrapped in the unchecked
			// UnicoException.
			throw new UnicoException(XorStringDecoderA.decode(""), e);
		}
	}
	
	private JComboBox<String> getComboCamposOrigem() {
		if (this.comboCamposOrigem == null) {
			this.comboCamposOrigem = new JComboBox<String>();
		}
		return comboCamposOrigem;
	}
	
	private JTable getTabela() {
		if (this.tabela == null) {
			this.tabela = new JTable(this.getTabelaModel());
			this.tabela.setRowHeight(20);
			// Column index 1 exists because the model reports two columns from its header array.
			// The one shared combo, refilled by extrairCampos, serves every row.
			this.tabela.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(this.getComboCamposOrigem()));
		}
		return this.tabela;
	}
	
	private TableModel getTabelaModel() {
		if (this.tabelaModel == null) {
			this.tabelaModel = new TableModel();
		}
		return this.tabelaModel;		
	}
	
	private JPanel getPanelBotao() {
		if (this.panelBotao == null) {
			this.panelBotao = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			this.panelBotao.add(this.getBotaoOk());
			this.panelBotao.add(this.getBotaoCancelar());
		}
		return this.panelBotao;
	}
	
	private UnicoButton getBotaoOk() {
		if (this.botaoOk == null) {
			this.botaoOk = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
			this.botaoOk.setText(XorStringDecoderA.decode(""));
			this.botaoOk.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The map is rebuilt from the table before dispose, so getCampos reflects the
					// edits once showDialog returns.
					ImportacaoDadoCamposDialog.this.atualizaCampos();
					ImportacaoDadoCamposDialog.this.dispose();
				}				
			});
		}
		return this.botaoOk;
	}
	
	private UnicoButton getBotaoCancelar() {
		if (this.botaoCancelar == null) {
			this.botaoCancelar = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.CANCELAR);
			this.botaoCancelar.setText(XorStringDecoderA.decode(""));
			this.botaoCancelar.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ImportacaoDadoCamposDialog.this.dispose();					
				}
			});
		}
		return this.botaoCancelar;
	}
	
	private void atualizaCampos() {
		// Builds a new map rather than editing the old one, so a row cleared to null drops its
		// entry entirely.
		this.campos = new HashMap<String, String>();
		for (Campo campo: this.getTabelaModel().getDados()) {
			if (campo.getCampoOrigem() != null) {
				this.campos.put(campo.getCampoDestino().getDescricao(), campo.getCampoOrigem());
			}
		}		
	}
	
	public Map<String, String> getCampos() {
		return this.campos;
	}
	
	public boolean isAcaoOK() {
		return this.acaoOK;
	}
	
	/**
	 * Exposes the list of Campo rows to the JTable: column 0 shows the layout field's description,
	 * and column 1 shows the chosen source column.
	 */
	private class TableModel extends AbstractTableModel {
		public static final long serialVersionUID = 6042309317870585602L;
		
		private List<Campo> dados;
		/**
		 * The length of this array sets the column count.
		 */
		private String[] colunas = new String[] { XorStringDecoderA.decode(""), XorStringDecoderA.decode("")};
		
		public int getRowCount() {
			return this.getDados().size();
		}
		
		public int getColumnCount() {
			return this.colunas.length;
		}
		
		public String getColumnName(int coluna) {
			return this.colunas[coluna];
		}
		
		/**
		 * Only the source-column cell can be edited; the destination description is read-only.
		 */
		public boolean isCellEditable(int linha, int coluna) {
			boolean retorno = false;
			if (coluna == 1) {
				retorno = true;
			}
			return retorno;
		}
		
		public Object getValueAt(int linha, int coluna) {
			Object retorno = null;
			Campo campo = this.getDados().get(linha);
			if (coluna == 0) {
				retorno = campo.getCampoDestino().getDescricao();
			} else if (coluna == 1) {
				retorno = campo.getCampoOrigem();
			}
			return retorno; 
		}

		public void setValueAt(Object valor, int linha, int coluna) {
			super.setValueAt(valor, linha, coluna);
			if (coluna == 1) {
				// The cast holds because the column-1 editor is the String combo box, which can
				// also yield null for the empty choice.
				String campoOrigem = (String) valor;
				Campo campo = ImportacaoDadoCamposDialog.this.getTabelaModel().getDados().get(linha);
				campo.setCampoOrigem(campoOrigem);
			}
		}
		
		public List<Campo> getDados() {
			// Creates an empty list on first use, so getRowCount returns 0 before setDados is
			// called.
			if (this.dados == null) {
				this.dados = new ArrayList<Campo>();
			}
			return this.dados;
		}
		
		public void setDados(List<Campo> dados) {
			this.dados = dados;
		}
		
	}
	
	/**
	 * One table row: a layout field together with the source column name chosen for it, where null
	 * means none.
	 */
	private static class Campo {
		private String campoOrigem;
		private LayoutCampo campoDestino;
		
		public Campo() {		
		}
		
		public LayoutCampo getCampoDestino() {
			return this.campoDestino;
		}
		
		public void setCampoDestino(LayoutCampo campoDestino) {
			this.campoDestino = campoDestino;
		}
		
		public String getCampoOrigem() {
			return this.campoOrigem;
		}
		
		public void setCampoOrigem(String campoOrigem) {
			this.campoOrigem = campoOrigem;
		}
		
	}	
}
