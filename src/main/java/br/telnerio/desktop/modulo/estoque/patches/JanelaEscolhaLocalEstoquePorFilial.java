/*
 * Lists one table row per Filial and lets the user pick a LocalEstoque for each one in the second
 * column. On save, getMapFilialLocalEstoque turns the rows into a map from Filial id to
 * LocalEstoque id, and DistribuirEstoqueParaLocalEstoque.distribuir receives it together with the
 * current session. Rows are plain FilialLocalEstoque holders. LocalEstoqueEditor limits each row's
 * choices to the LocalEstoque entries of that row's Filial.
 */
package br.telnerio.desktop.modulo.estoque.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.estoque.regranegocio.LocalEstoqueRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBoxCellEditor;
import br.telnerio.desktop.UnicoDescricaoRenderer;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import unnamed.XorStringDecoderA;

public class JanelaEscolhaLocalEstoquePorFilial extends UnicoDialog {

	private UnicoTable<FilialLocalEstoque> tableFilialLocalEstoque;

	public JanelaEscolhaLocalEstoquePorFilial() {
		super(XorStringDecoderA.decode("")); //$NON-NLS-1$
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoPanel panel = new UnicoPanel(new BorderLayout(10, 10));
		panel.add(new JScrollPane(getTableFilialLocalEstoque()), XorStringDecoderA.decode("")); //$NON-NLS-1$

		// The table is refilled every time the content panel is created.
		popularTable();

		return panel;
	}

	/**
	 * Each row gets only its Filial id; idLocalEstoque stays null until the user edits the second
	 * column.
	 */
	private void popularTable() {
		List<FilialLocalEstoque> lista = new ArrayList<>();
		for (Filial filial : getFiliais()) {
			FilialLocalEstoque table = new FilialLocalEstoque();
			table.setIdFilial(filial.getId());

			lista.add(table);
		}
		
		getTableFilialLocalEstoque().setFonteDados(lista);
	}

	/**
	 * Protected, so a subclass can supply a different list of Filial rows.
	 */
	protected List<Filial> getFiliais() {
		return FilialRN.getInstance().buscarLista();
	}

	private UnicoTable<FilialLocalEstoque> getTableFilialLocalEstoque() {
		if (tableFilialLocalEstoque == null) {
			tableFilialLocalEstoque = new UnicoTable<>(getColunasTable());
			tableFilialLocalEstoque.setPreferredScrollableViewportSize(new Dimension(800, 200));
		}
		return tableFilialLocalEstoque;
	}

	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		// The map is built first, so if any row lacks a LocalEstoque the exception is thrown and
		// distribuir is never called.
		new DistribuirEstoqueParaLocalEstoque().distribuir(Contexto.getInstance().getSessao(), getMapFilialLocalEstoque());
	}

	/**
	 * Walks the rows in table order, and the first row with a null or zero LocalEstoque id aborts
	 * the whole map. An empty table yields an empty map, and a repeated Filial id would overwrite
	 * the earlier entry.
	 */
	public Map<Long, Long> getMapFilialLocalEstoque() throws UnicoMensagemUsuarioException {
		Map<Long, Long> mapFilialLocalEstoque = new HashMap<>();
		for (FilialLocalEstoque filialLocalEstoque : getTableFilialLocalEstoque().getFonteDados()) {
			if (Util.longNullOuZero(filialLocalEstoque.getIdLocalEstoque())) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")); //$NON-NLS-1$ //$NON-NLS-2$
			}
			
			mapFilialLocalEstoque.put(filialLocalEstoque.getIdFilial(), filialLocalEstoque.getIdLocalEstoque());
		}
		return mapFilialLocalEstoque;
	}

	/**
	 * Column 0 shows the Filial through its renderer, and column 1 is the editable LocalEstoque
	 * column; the editor depends on this order.
	 */
	private List<UnicoTableModelTwoColuna> getColunasTable() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();

		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new UnicoDescricaoRenderer(FilialRN.getInstance(), XorStringDecoderA.decode("")))); //$NON-NLS-1$ //$NON-NLS-2$
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new UnicoDescricaoRenderer(LocalEstoqueRN.getInstance(), ""), new LocalEstoqueEditor())); //$NON-NLS-1$ //$NON-NLS-2$

		return colunas;
	}

	private static class LocalEstoqueEditor extends UnicoAutoCompletionComboBoxCellEditor{
		public LocalEstoqueEditor() {
			super(LocalEstoqueRN.getInstance());
		}
		
		@Override
		public Component getTableCellEditorComponent(JTable table, Object value,boolean isSelected, int row, int column) {
			// Reads the Filial id from column 0 of the row being edited, so that column must hold
			// a Long.
			Long valueAt = (Long) table.getValueAt(row, 0);
			
			// The loading callback is replaced on every edit, so the combo lists only the
			// LocalEstoque entries of the edited row's Filial.
			getComponent().setCarregarComboboxListener(() ->  {
				return LocalEstoqueRN.getInstance().getComboPorFilial(Contexto.getInstance().getSessao(), valueAt, false);});
			
			return super.getTableCellEditorComponent(table, value, isSelected, row, column);
		}
		
	}
	

	/**
	 * Row bean for the table: holds a Filial id and the chosen LocalEstoque id.
	 */
	public static class FilialLocalEstoque {
		private Long idFilial;
		private Long idLocalEstoque;

		public Long getIdFilial() {
			return this.idFilial;
		}

		public void setIdFilial(Long idFilial) {
			this.idFilial = idFilial;
		}

		public Long getIdLocalEstoque() {
			return this.idLocalEstoque;
		}

		public void setIdLocalEstoque(Long idLocalEstoque) {
			this.idLocalEstoque = idLocalEstoque;
		}
	}
}
