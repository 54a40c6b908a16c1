/*
 * Base lookup dialog that lists getFonteDados in a UnicoTable behind a JIDE quick filter. The
 * table is built lazily by getTable, and criarContentPanel swaps its model for the filter's
 * display model. gravarObjeto accepts OK only with a row selected. getSelecionado maps the
 * selected row back to a source object by matching the values of the key fields in camposChave,
 * not by row index, so it still works when the filter hides or reorders rows.
 */
package br.telnerio.desktop.util;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import com.jidesoft.grid.QuickTableFilterField;

import java.awt.BorderLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import unnamed.XorStringDecoderA;

/**
 * Essa Janela faz o funcionamento basico da MiniPesquisa e serve para ser herdada e ser especializada num tipo de
 * pesquisa mais customizada
 */
public abstract class JanelaPesquisaItens<E> extends UnicoDialog {

	private UnicoTable<E> table;
	private List<String> camposChave;

	protected JanelaPesquisaItens(String titulo, String... campos) {
		super(titulo);
		// With no key fields the map stays empty and every object matches, so getSelecionado
		// returns the first element of getFonteDados.
		this.camposChave = Arrays.asList(campos);
		getBotaoOk().setText(XorStringDecoderA.decode(""));
		setBounds(0, 0, 700, 300);
		setLocationRelativeTo(null);
		// configurarTable reads the table field directly, so the table and its parent must already
		// exist here.
		configurarTable();
	}

	private void configurarTable() {
		table.getParent().addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				// Columns stretch to fill a wider viewport; otherwise they keep their natural
				// width and the scroll pane scrolls sideways.
				if (table.getPreferredSize().width < table.getParent().getWidth()) {
					table.setAutoResizeMode(
							JTable.AUTO_RESIZE_ALL_COLUMNS);
				} else {
					table.setAutoResizeMode(
							JTable.AUTO_RESIZE_OFF);
				}
			}
		});
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoPanel panel = new UnicoPanel(new BorderLayout(5, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		// The filter wraps the table's original model; the display model it returns holds only the
		// rows that match the typed text.
		QuickTableFilterField quickFilter = new QuickTableFilterField(getTable().getModel());
		quickFilter.setHintText(XorStringDecoderA.decode(""));
		getTable().setModel(quickFilter.getDisplayTableModel());
		// Runs after the model swap so the setup applies to the columns of the filtered model.
		getTable().configurarColunas();
		panel.add(quickFilter, XorStringDecoderA.decode(""));
		panel.add(new JScrollPane(getTable()), XorStringDecoderA.decode(""));
		return panel;
	}

	private UnicoTable<E> getTable() {
		if (this.table == null) {
			this.table = criarTable();
			// getSelecionado calls getFonteDados again, so the match is done against whatever list
			// it returns at that time.
			this.table.setFonteDados(getFonteDados());
		}
		return this.table;
	}

	protected UnicoTable<E> criarTable() {
		return new UnicoTable<>(getColunas());
	}

	/**
	 * @return colunas a serem exibidas no grid.
	 */
	public abstract List<UnicoTableModelTwoColuna> getColunas();

	/**
	 * @return fonte de dados do grid
	 */
	public abstract List<E> getFonteDados();

	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		// getSelectedRow returns -1 with no selection, which leaves OK false.
		setOk(getTable().getSelectedRow() > -1);
	}

	/**
	 * @return objeto selecionado
	 */
	@SuppressWarnings("unchecked")
	public E getSelecionado() {
		int linha = getTable().getSelectedRow();
		if (linha > -1) {
			Map<String, Object> mapaChaves = new HashMap<>(this.camposChave.size());
			for (String nomeCampo : this.camposChave) {
				// Each key name must be both a column id in the table and a key or property name
				// of the source objects.
				mapaChaves.put(nomeCampo, getTable().getValorPorIdColuna(nomeCampo, linha));
			}
			// Linear scan where the first match wins; objects sharing the same key values always
			// resolve to the earliest one.
			for (E obj : getFonteDados()) {
				if (verificaSeAchouLinha(obj, mapaChaves)) {
					return obj;
				}
			}
		}
		return null;
	}

	private boolean verificaSeAchouLinha(E obj, Map<String, Object> mapaChaves) {
		for (Map.Entry<String, Object> e : mapaChaves.entrySet()) {
			Object objValue = null;
			// Map rows are read by key; other objects read the property through BeanUtil.
			if (obj instanceof Map) {
				objValue = (((Map<String, Object>) obj).get(e.getKey()));
			} else {
				objValue = BeanUtil.get(obj, e.getKey());
			}
			// A null source value never matches, even when the cell is null too, and one failing
			// key rejects the object.
			if (objValue == null || !objValue.equals(e.getValue())) {
				return false;
			}
		}
		return true;
	};
}
