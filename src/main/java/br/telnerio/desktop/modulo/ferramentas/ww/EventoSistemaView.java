/*
 * A Janela window that lists system events filtered by start date, end date, category and user in
 * a three-column table, and can copy one field of the selected row to the clipboard.
 * initComponents lays out the filter form, the table and the action buttons, then defers to the
 * Swing event queue the step that sets the dates to the current month, selects the given category
 * and loads the table. That step and the filter button both call atualizaTable, which fetches
 * MapResultSet rows through EventoSistemaRN and pushes them into the table's own model. Components
 * are created on the first call to their getters and cached in fields.
 */
package br.telnerio.desktop.modulo.ferramentas.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.CategoriaEventoSistema;
import br.telnerio.commons.modulo.cadastros.regranegocio.EventoSistemaRN;
import br.telnerio.desktop.DateCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwo;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldUsuario;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.BorderLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public class EventoSistemaView extends Janela {

	private UnicoTableModelTwo<MapResultSet> modelEventos;
	private UnicoButton botaoFiltrar;
	private UnicoComboBox comboCategoria;
	private UnicoPromptTextFieldUsuario textUsuario;
	private UnicoDateField editDataFinal;
	private UnicoDateField editDataInicial;
	private UnicoTable table;
	private UnicoButton botaoCopiar;

	/**
	 * Passes a null category, so the deferred setup selects null in the category combo.
	 */
	public EventoSistemaView() {
		super(null, XorStringDecoderA.decode(""));
		initComponents(null);
	}

	public EventoSistemaView(CategoriaEventoSistema categoria) {
		super(null, XorStringDecoderA.decode(""));
		initComponents(categoria);
	}

	/**
	 * The unchecked warning comes from the raw UnicoTable and UnicoTableModelTwo types used in
	 * this class.
	 */
	@SuppressWarnings("unchecked")
	private void initComponents(CategoriaEventoSistema categoria) {
		setLayout(new BorderLayout());

		UnicoFormPanel formPanel = new UnicoFormPanel();
		formPanel.setTitulo(XorStringDecoderA.decode(""));
		formPanel.add(XorStringDecoderA.decode(""), getFormFiltro(), true); //$NON-NLS-1$
		add(formPanel, XorStringDecoderA.decode("")); //$NON-NLS-1$
		formPanel.packAllForms();

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JScrollPane(getTable(), JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED), XorStringDecoderA.decode("")); //$NON-NLS-1$
		add(panel, XorStringDecoderA.decode("")); //$NON-NLS-1$

		addButtonAcao(getBotaoCopiar());

		add(getPanelBotoes(), XorStringDecoderA.decode("")); //$NON-NLS-1$

		// Runs after the constructor returns: the dates default to the first and last day of the
		// current month, the category passed in is selected, and the first query runs with those
		// values.
		SwingUtilities.invokeLater(() -> {
			getEditDataInicial().setValor(DataHoraFactory.getDateInicioMes());
			getEditDataFinal().setValor(DataHoraFactory.getDateFimMes());
			getComboCategoria().setSelectedItem(categoria);
			atualizaTable();
		});
	}

	/**
	 * The user filter adds two components, the prompt field and its display text; the filter
	 * button comes last and is the only one added with the last flag set to true.
	 */
	private UnicoForm getFormFiltro() {
		UnicoForm form = new UnicoForm();

		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDataInicial(), 15, false, false); //$NON-NLS-1$ //$NON-NLS-2$
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDataFinal(), 15, false, false); //$NON-NLS-1$ //$NON-NLS-2$
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCategoria(), 35, false, false); //$NON-NLS-1$ //$NON-NLS-2$
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTextUsuario(), 15, false, false); //$NON-NLS-1$ //$NON-NLS-2$
		form.addFormComponente(XorStringDecoderA.decode(""), null, getTextUsuario().getTextDisplay(), 30, false, false); //$NON-NLS-1$
		form.addFormComponente(XorStringDecoderA.decode(""), "", getBotaoFiltrar(), 15, false, true); //$NON-NLS-1$ //$NON-NLS-2$

		return form;
	}

	public UnicoButton getBotaoFiltrar() {
		if (botaoFiltrar == null) {
			botaoFiltrar = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.FILTRO); //$NON-NLS-1$
			botaoFiltrar.setText(XorStringDecoderA.decode(""));
			botaoFiltrar.addActionListener(e -> atualizaTable());
		}
		return botaoFiltrar;
	}

	public UnicoComboBox getComboCategoria() {
		if (comboCategoria == null) {
			// Enum values are ordered alphabetically by getDescricao before being handed to the
			// combo.
			List<CategoriaEventoSistema> dados = Arrays.stream(CategoriaEventoSistema.values()).sorted(Comparator.comparing(CategoriaEventoSistema::getDescricao)).collect(Collectors.toList());
			comboCategoria = new UnicoEnumComboBox<>(CategoriaEventoSistema.class, dados, true, XorStringDecoderA.decode(""));
		}
		return comboCategoria;
	}

	public UnicoDateField getEditDataFinal() {
		if (editDataFinal == null) {
			editDataFinal = new UnicoDateField(XorStringDecoderA.decode(""));
		}
		return editDataFinal;
	}

	public UnicoDateField getEditDataInicial() {
		if (editDataInicial == null) {
			editDataInicial = new UnicoDateField(XorStringDecoderA.decode(""));
			setComponenteDefault(editDataInicial);
		}
		return editDataInicial;
	}

	/**
	 * Column widths are recomputed on every resize as 10%, 15% and 75% of the table width; for a
	 * 1000 px table that gives 100, 150 and 750, with the int cast truncating fractions.
	 * getColumn(2) relies on getColunasTableModel defining three columns.
	 */
	public UnicoTable getTable() {
		if (table == null) {
			table = new UnicoTable(getColunasTableModel());
			table.addComponentListener(new ComponentAdapter() {
				@Override
				public void componentResized(ComponentEvent e) {
					table.getColumnModel().getColumn(0).setPreferredWidth((int) (table.getWidth() * 0.1));
					table.getColumnModel().getColumn(1).setPreferredWidth((int) (table.getWidth() * 0.15));
					table.getColumnModel().getColumn(2).setPreferredWidth((int) (table.getWidth() * 0.75));
					table.revalidate();
				}
			});
		}
		return table;
	}

	public UnicoTableModelTwo<MapResultSet> getModelEventos() {
		if (modelEventos == null) {
			modelEventos = new UnicoTableModelTwo(getColunasTableModel());
		}
		return modelEventos;
	}

	/**
	 * Exactly three columns are added, and only the first uses a DateCellRenderer; the capacity of
	 * 10 is just the list's initial size.
	 */
	private List<UnicoTableModelTwoColuna> getColunasTableModel() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<>(10);
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new DateCellRenderer()));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
		colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode("")));
		return colunas;
	}

	/**
	 * Replaces the rows of the table's model with a fresh query and fires the change so the view
	 * redraws.
	 */
	public void atualizaTable() {
		getTable().getModelo().setFonteDados(buscaEventos());
		getTable().getModelo().fireTableDataChanged();
	}

	public UnicoButton getBotaoCopiar() {
		if (botaoCopiar == null) {
			botaoCopiar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.TRANSFERIR);
			botaoCopiar.addActionListener(e -> copiar());
		}
		return botaoCopiar;
	}

	private void copiar() {
		// getSelectedRow returns -1 when nothing is selected, so the copy does nothing in that
		// case.
		if (getTable().getSelectedRow() >= 0) {
			MapResultSet dados = (MapResultSet) getTable().getModelo().getFonteDados().get(getTable().getSelectedRow());
			// One field of the selected row is cast to String and placed on the clipboard.
			UtilDesktop.setClipboard((String) dados.get(""));
		}
	}

	public List<MapResultSet> buscaEventos() {
		// With no user chosen the user id passed on is null; the category is whatever the combo
		// currently holds, cast to the enum.
		Usuario usuario = getTextUsuario().getValor();
		return EventoSistemaRN.getInstance().buscaEventosSistema(getEditDataInicial().getLocalDate(), getEditDataFinal().getLocalDate(), (CategoriaEventoSistema) getComboCategoria().getSelectedItem(), usuario != null ? usuario.getId() : null);
	}

	public UnicoPromptTextFieldUsuario getTextUsuario() {
		if (textUsuario == null) {
			textUsuario = new UnicoPromptTextFieldUsuario();
		}
		return textUsuario;
	}


}
