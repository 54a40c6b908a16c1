/*
 * Modal dialog in which the user sets, for each configurable field of the transaction's form,
 * whether it is editable, visible and required, shown as a tree table of tabs and their fields. At
 * construction getListaCamposCadastro walks the form panel recursively and builds a flat,
 * depth-first list of CampoVisaoCadastro objects, taking the one the transaction returns when
 * available or a new one built from the component's current state. criaListaNivel and
 * getNivelFilhos then nest each field under the tab whose id matches its idTabPai. Checkbox edits
 * go through Nivel.setValueAt straight into those CampoVisaoCadastro objects and cascade to child
 * rows. The caller shows the dialog, then reads isOk and getListaCampoVisaoCadastro, which
 * flattens the fully expanded tree back into a list.
 */
package br.telnerio.desktop.sistema;

import br.telnerio.commons.aparencia.AbstractTema;
import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CampoVisaoCadastro;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoExtraComponente;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormItem;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoPanelButton;
import br.telnerio.desktop.UnicoRadioButton;

import com.jidesoft.grid.AutoFilterTableHeader;
import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;
import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.DefaultExpandableRow;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.SortableTreeTableModel;
import com.jidesoft.grid.StyleModel;
import com.jidesoft.grid.TreeTable;
import com.jidesoft.grid.TreeTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import unnamed.StringDecoder;

/**
 * The dialog owns the tree model built from the transaction's form, and its rows wrap the same
 * CampoVisaoCadastro objects that getListaCampoVisaoCadastro later hands back.
 */
public class JanelaConfigurarCadastro extends JDialog {
    public static final long serialVersionUID = -2874928273636637247L;
    private AutoFilterTableHeader header;
    private TreeTable treeTable;
    private NivelTreeTableModel tableModel;
    /**
     * Source of the form panel and of any saved view; criaListaNivel dereferences it during
     * construction, so it must not be null when the dialog is built.
     */
    private JanelaTransacao transacao;
    /**
     * Only the save action sets this to true; closing through the window frame disposes the dialog
     * without touching it, so it stays false.
     */
    private boolean ok;

    public JanelaConfigurarCadastro(final JanelaTransacao transacao) {
        this.transacao = transacao;

        // Being modal, setVisible(true) blocks the caller until dispose runs, so isOk and the
        // field list can be read right after it returns.
        setModal(true);
        setTitle(StringDecoder.decode(""));
        setBounds(0, 0, 800, 400);
        setLocationRelativeTo(null);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setIconImage(AbstractTema.getInstance().getIcone().getImage());

        JPanel panelConfigurarCadastro = new JPanel(new BorderLayout());

        // The whole form walk happens here, before the table exists, because the TreeTable needs a
        // populated model to expand and size.
        tableModel = new NivelTreeTableModel(criaListaNivel());
        SortableTreeTableModel sortableTreeTableModel = new StripeSortableTreeTableModel(tableModel);
        sortableTreeTableModel.setDefaultSortableOption(2);
        sortableTreeTableModel.setSortableOption(0, 1);
        // Column 0 keeps the tree's own editor and renderer; the three flag columns use checkbox
        // editors and renderers only when the model reports the cell editable, so locked cells
        // fall back to the default renderer.
        treeTable = new TreeTable(sortableTreeTableModel) {
            @Override
            public TableCellEditor getCellEditor(int row, int column) {
                if (column == 0) {
                    return super.getCellEditor(row, column);
                } else {
                    // Each call builds a new checkbox editor; the editable check goes through the
                    // table's model chain down to NivelTreeTableModel.isCellEditable.
                    if (isCellEditable(row, column)) {
                        return new BooleanCheckBoxCellEditor();
                    }
                    return null;
                }
            }

            @Override
            public TableCellRenderer getCellRenderer(int row, int column) {
                if (column == 0) {
                    return super.getCellRenderer(row, column);
                } else {
                    if (isCellEditable(row, column)) {
                        return new BooleanCheckBoxCellRenderer();
                    }
                    return super.getCellRenderer(row, column);
                }
            }

            @Override
            public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
                // Locked flag cells are rendered by the default renderer, which would print the
                // Boolean value; blanking the label leaves them visually empty instead.
                Component comp = super.prepareRenderer(renderer, row, column);

                // celulas nao editaveis ficam sem texto
                if (!isCellEditable(row, column) && comp instanceof JLabel) {
                    ((JLabel) comp).setText("");
                }

                return comp;
            }
        };
        // Drops the binding for this keystroke from the map the table uses while focus is inside
        // it, so the table no longer consumes that key.
        InputMap inputMap = SwingUtilities.getUIInputMap(treeTable, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        inputMap.remove(KeyStroke.getKeyStroke(StringDecoder.decode("")));
        header = new AutoFilterTableHeader(treeTable);
        header.setAutoFilterEnabled(true);
        treeTable.setTableHeader(header);
        treeTable.setPreferredScrollableViewportSize(new Dimension(800, 400));
        // Every checkbox edit fires a data change; keeping the selection prevents the highlighted
        // row from jumping away after each click.
        treeTable.setClearSelectionOnTableDataChanges(false);
        treeTable.setShowTreeLines(false);
        // Expanded before display so every tab shows its fields; the model is expanded again when
        // the results are read.
        treeTable.expandAll();
        treeTable.setShowLeafNodeTreeLines(true);

        // Fixed widths: 400 for the description tree plus 120 for each of the three flag columns,
        // 760 in total inside the 800-pixel dialog.
        treeTable.getColumnModel().getColumn(0).setMaxWidth(400);
        treeTable.getColumnModel().getColumn(0).setMinWidth(400);
        treeTable.getColumnModel().getColumn(1).setMaxWidth(120);
        treeTable.getColumnModel().getColumn(1).setMinWidth(120);
        treeTable.getColumnModel().getColumn(2).setMaxWidth(120);
        treeTable.getColumnModel().getColumn(2).setMinWidth(120);
        treeTable.getColumnModel().getColumn(3).setMaxWidth(120);
        treeTable.getColumnModel().getColumn(3).setMinWidth(120);

        JScrollPane scrollPane = new JScrollPane(treeTable);
        // Every change of the vertical scroll value makes the table reinstall its UI delegate,
        // which also repaints all visible rows.
        scrollPane.getVerticalScrollBar().addAdjustmentListener(new AdjustmentListener() {
            @Override
            public void adjustmentValueChanged(final AdjustmentEvent event) {
                treeTable.updateUI();
            }
        });

        panelConfigurarCadastro.add(scrollPane, StringDecoder.decode(""));

        UnicoPanelButton panel = new UnicoPanelButton();

        // Save closes the dialog with ok set to true; F10 is bound to the same action below.
        UnicoButton botaoSalvar = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""), IconesFactory.Botoes.GRAVAR);
        botaoSalvar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent event) {
                ok();
            }
        });
        panel.addBotaoAcao(botaoSalvar);
        Janela.configuraTeclaAtalho(panelConfigurarCadastro, KeyEvent.VK_F10, 0, botaoSalvar.getActionPerformed());

        UnicoButton btnFechar = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""), IconesFactory.Botoes.CANCELAR);

        btnFechar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent event) {
                cancelar();
            }
        });
        // Close is added as the default button and also bound to Escape; both call cancelar.
        panel.addBotaoDefault(btnFechar);
        Janela.configuraTeclaAtalho(panelConfigurarCadastro, KeyEvent.VK_ESCAPE, 0, btnFechar.getActionPerformed());

        panelConfigurarCadastro.add(panel, StringDecoder.decode(""));
        getContentPane().add(panelConfigurarCadastro);
    }

    /**
     * Edits made in the table were already written into the CampoVisaoCadastro objects and are not
     * rolled back here, so callers must check isOk before using the list.
     */
    private void cancelar() {
        ok = false;
        dispose();
    }

    private void ok() {
        ok = true;
        dispose();
    }

    public boolean isOk() {
        return ok;
    }

    /**
     * Returns null when there is no transaction or it has no view yet; getListaCamposCadastro
     * treats null as a signal to build a default entry from the component.
     */
    private CampoVisaoCadastro getCampoVisaoCadastro(final String idCampo) {
        if (transacao != null && transacao.getVisaoCadastro() != null) {
            return transacao.getCampoVisaoCadastro(idCampo);
        }

        return null;
    }

    /**
     * Returns an empty list when the panel is null or does not allow configuration. A plain panel
     * contributes one entry per form or extra component and recurses into nested tabbed panels
     * with no parent; a tabbed panel contributes one entry per configurable tab, followed by that
     * tab's fields with the tab as parent, giving depth-first order.
     */
    private List<CampoVisaoCadastro> getListaCamposCadastro(final UnicoFormPanel<?> formPanel, final CampoVisaoCadastro campoPai) {
        List<CampoVisaoCadastro> campos = new ArrayList<CampoVisaoCadastro>();

        if (formPanel != null && formPanel.isPermitirConfigurarCampos()) {
            if (!formPanel.isTab()) {
                for (Object keyObj : formPanel.getComponentesFormParaConfigurador().keySet()) {
                    UnicoFormItem item;
                    // Keys come from the configurator map, but the item is looked up in the form
                    // map; a key missing there is skipped silently.
                    if ((item = formPanel.getComponentesForm().get(keyObj)) == null) {
                        continue;
                    }

                    if (item.getComponent() == null) {
                        continue;
                    } else if (item.getComponent() instanceof UnicoFormPanel && ((UnicoFormPanel) item.getComponent()).isTab()
                            && ((UnicoFormPanel) item.getComponent()).isPermitirConfigurarCampos()) {
                        // The nested tabbed panel's tab entries, each followed by its fields, are
                        // spliced into this list at the current position.
                        campos.addAll(getListaCamposCadastro((UnicoFormPanel) item.getComponent(), null));
                        continue;
                    } else if (item.getComponent() instanceof UnicoFormComponent || item.getComponent() instanceof UnicoExtraComponente) {
                        CampoVisaoCadastro campo;
                        // An existing entry keeps its saved flags; only the description, parent
                        // link and default-required state below are refreshed from the form.
                        if ((campo = getCampoVisaoCadastro(item.getId())) == null) {
                            campo = new CampoVisaoCadastro();
                            campo.setIdCampo(item.getId());
                            // Both accepted component types are cast to AWT Component here, so the
                            // new entry starts with the widget's current enabled and visible
                            // state.
                            campo.setEditavel(((Component) item.getComponent()).isEnabled());
                            campo.setVisivel(((Component) item.getComponent()).isVisible());
                            if (item.getComponent() instanceof UnicoFormComponent) {
                                campo.setObrigatorio(((UnicoFormComponent) item.getComponent()).isObrigatorio());
                                campo.setCampoNaoConfiguravel(((UnicoFormComponent) item.getComponent()).isCampoNaoConfiguravel());
                            }
                        }

                        String dica;
                        // When the item has no title, the description falls back to the widget's
                        // own text: checkbox or radio text, a decoded prefix plus label text, the
                        // extra component's original label text, or the form component's hint.
                        if (Util.stringNullOrEmpty(dica = item.getTitulo())) {
                            if (item.getComponent() instanceof UnicoCheckBox) {
                                dica = ((UnicoCheckBox) item.getComponent()).getText();
                            } else if (item.getComponent() instanceof UnicoRadioButton) {
                                dica = ((UnicoRadioButton) item.getComponent()).getText();
                            } else if (item.getComponent() instanceof UnicoLabel) {
                                dica = StringDecoder.decode("") + ((UnicoLabel) item.getComponent()).getText();
                            } else if (item.getComponent() instanceof UnicoExtraComponente) {
                                dica = ((UnicoExtraComponente) item.getComponent()).getLabel().getTextoOriginal();
                            } else {
                                // Reaching this branch means the component passed the outer test
                                // and is not an extra component, so it must be a
                                // UnicoFormComponent and the cast holds.
                                dica = ((UnicoFormComponent) item.getComponent()).getDica();
                            }
                        }

                        // A null or empty description is left as it is and only non-empty text is
                        // cleaned and trimmed.
                        if (!Util.stringNullOrEmpty(dica)) {
                            dica = dica.replace("", "").trim();
                        }

                        campo.setDescricaoCampo(dica);
                        // This parent id is what getNivelFilhos matches on to put the field under
                        // its tab row.
                        if (campoPai != null) {
                            campo.setIdTabPai(campoPai.getIdCampo());
                        }
                        // Recomputed on every load from the panel's default-required list. Such a
                        // field is forced visible and marks its tab, which makes isCellEditable
                        // lock both the field row and the tab row.
                        campo.setObrigatorioDefault(formPanel.getCamposObrigatoriosDefault().contains(campo.getIdCampo()));
                        if (campo.isObrigatorioDefault()) {
                            campo.setVisivel(true);
                            if (campoPai != null) {
                                campoPai.setTabPossuiCampoObrigatorioDefault(true);
                            }
                        }
                        campos.add(campo);
                    }
                }
            } else {
                for (int i = 0; i < formPanel.getTabbedPane().getRealTabCount(); i++) {
                    String idCampo = formPanel.getTabID(i);
                    JPanel tab = formPanel.getTab(idCampo);
                    CampoVisaoCadastro campoVisaoCadastro;
                    if (tab instanceof UnicoFormPanel && ((UnicoFormPanel) tab).isPermitirConfigurarCampos()) {
                        // For a tab that already has a saved entry, only the hide-when-required
                        // flag is refreshed from the tab panel.
                        if ((campoVisaoCadastro = getCampoVisaoCadastro(idCampo)) != null) {
                            campoVisaoCadastro.setOcultarQuandoObrigatorio(((UnicoFormPanel) tab).isOcultarQuandoObrigatorio());
                        } else {
                            // A new tab entry starts editable, visible and not required, and is
                            // flagged as a tab so criaListaNivel places it at the top level and
                            // gives it children.
                            campoVisaoCadastro = new CampoVisaoCadastro();
                            campoVisaoCadastro.setIdCampo(idCampo);
                            campoVisaoCadastro.setDescricaoCampo(formPanel.getTabbedPane().getRealTitleAt(i));
                            campoVisaoCadastro.setEditavel(true);
                            campoVisaoCadastro.setVisivel(true);
                            campoVisaoCadastro.setObrigatorio(false);
                            campoVisaoCadastro.setTab(true);
                        }

                        // The tab is added before its fields, so the flat list reads tab, then its
                        // fields, then the next tab.
                        campos.add(campoVisaoCadastro);
                        campos.addAll(getListaCamposCadastro((UnicoFormPanel) tab, campoVisaoCadastro));
                    }
                }
            }
        }

        return campos;
    }

    /**
     * Top-level rows are tabs and fields that do not belong to a tab; each tab row is filled with
     * its children before being added, so row order follows the flat list.
     */
    private List<Nivel> criaListaNivel() {
        List<Nivel> niveis = new ArrayList<Nivel>();
        List<CampoVisaoCadastro> listaCampoVisaoCadastro = getListaCamposCadastro(transacao.getFormPanel(), null);
        for (Iterator iterator = listaCampoVisaoCadastro.iterator(); iterator.hasNext();) {
            CampoVisaoCadastro campo = (CampoVisaoCadastro) iterator.next();
            // campos de abas entram como filhos da aba correspondente
            if (campo.isTab() || !campo.isPertenceTab()) {
                Nivel nivel = new Nivel(campo);
                if (campo.isTab()) {
                    nivel = getNivelFilhos(listaCampoVisaoCadastro, nivel);
                }
                niveis.add(nivel);
            }
        }
        return niveis;
    }

    /**
     * Scans the whole flat list for entries whose idTabPai equals this row's id, in list order,
     * and recurses into nested tabs. For example, with T, A and B where A and B carry T's id, T
     * gets children A then B. An entry with a null idTabPai never matches.
     */
    private Nivel getNivelFilhos(final List<CampoVisaoCadastro> listaCampoVisaoCadastro, final Nivel nivelPai) {
        for (Iterator iterator = listaCampoVisaoCadastro.iterator(); iterator.hasNext();) {
            CampoVisaoCadastro campo = (CampoVisaoCadastro) iterator.next();
            if (nivelPai.getCampoVisaoCadastro().getIdCampo().equals(campo.getIdTabPai())) {
                Nivel nivel = new Nivel(campo);
                if (campo.isTab()) {
                    nivel = getNivelFilhos(listaCampoVisaoCadastro, nivel);
                }
                nivelPai.addChild(nivel);
            }
        }
        return nivelPai;
    }

    /**
     * Expanding first makes every child count as a model row. Rows are read from the unsorted
     * model, so the order is parent then children whatever sort the view shows, and the objects
     * returned are the ones edited in the table.
     */
    public List<CampoVisaoCadastro> getListaCampoVisaoCadastro() {
        List<CampoVisaoCadastro> retorno = new ArrayList<CampoVisaoCadastro>();

        tableModel.expandAll();

        int i = 0;
        while (i < tableModel.getRowCount()) {
            Nivel nivel = (Nivel) tableModel.getRowAt(i++);
            retorno.add(nivel.getCampoVisaoCadastro());
        }

        return retorno;
    }

    /**
     * Tree row wrapping one CampoVisaoCadastro: column 0 is the description and columns 1 to 3 are
     * the editable, visible and required flags.
     */
    private static class Nivel extends DefaultExpandableRow {

        private CampoVisaoCadastro campoVisaoCadastro;

        public Nivel(final CampoVisaoCadastro campo) {
            campoVisaoCadastro = campo;
        }

        @Override
        public Object getValueAt(final int columnIndex) {
            if (columnIndex == 0) {
                return campoVisaoCadastro.getDescricaoCampo();
            } else if (columnIndex == 1) {
                return campoVisaoCadastro.isEditavel();
            } else if (columnIndex == 2) {
                return campoVisaoCadastro.isVisivel();
            } else if (columnIndex == 3) {
                return campoVisaoCadastro.isObrigatorio();
            }
            return null;
        }

        /**
         * Applies the same value to each direct child through its own setValueAt, which recurses
         * again, so a change on a tab reaches every descendant.
         */
        private void setValorParaFilhos(final Nivel linhaPai, final Object aValue, final int column) {
            int j = 0;
            while (j < linhaPai.getChildrenCount()) {
                Nivel nivelFilho = (Nivel) linhaPai.getChildAt(j++);
                nivelFilho.setValueAt(aValue, column);
            }
        }

        @Override
        public void setValueAt(final Object aValue, final int columnIndex) {
            if (columnIndex == 0) {
                campoVisaoCadastro.setDescricaoCampo((String) aValue);
            } else if (columnIndex == 1) {
                campoVisaoCadastro.setEditavel((Boolean) aValue);
            } else if (columnIndex == 2) {
                campoVisaoCadastro.setVisivel((Boolean) aValue);
            } else if (columnIndex == 3) {
                campoVisaoCadastro.setObrigatorio((Boolean) aValue);
                if (campoVisaoCadastro.isObrigatorio()) {
                    campoVisaoCadastro.setVisivel(true);
                    campoVisaoCadastro.setEditavel(true);
                }
            }

            if (hasChildren()) {
                setValorParaFilhos(this, aValue, columnIndex);
            }

            super.setValueAt(aValue, columnIndex);
        }

        public CampoVisaoCadastro getCampoVisaoCadastro() {
            return campoVisaoCadastro;
        }
    }

    /**
     * Four-column model over the Nivel rows that decides which cells can be edited and gives rows
     * with children a bold, light gray style.
     */
    private static class NivelTreeTableModel extends TreeTableModel implements StyleModel {
        public static final long serialVersionUID = -212103199477180019L;
        private CellStyle estiloLinhaPai;

        public NivelTreeTableModel(final List<Nivel> niveis) {
            super(niveis);
        }

        /**
         * Created on first use and shared by every parent row.
         */
        public CellStyle getEstiloLinhaPai() {
            if (estiloLinhaPai == null) {
                estiloLinhaPai = new CellStyle();
                estiloLinhaPai.setFontStyle(Font.BOLD);
                estiloLinhaPai.setBackground(Color.LIGHT_GRAY);
            }
            return estiloLinhaPai;
        }

        @Override
        public int getColumnCount() {
            return 4;
        }

        /**
         * Checked in order: column 0 is never editable; a field that hides when required stays
         * editable even if required by default; a default-required field, or a tab holding one, is
         * locked; a field marked not configurable is locked; anything else is editable.
         */
        @Override
        public boolean isCellEditable(final int rowIndex, final int columnIndex) {
            boolean edita = true;

            if (columnIndex == 0) {
                return false;
            }

            Nivel nivel = (Nivel) getRowAt(rowIndex);

            if (nivel.getCampoVisaoCadastro().isOcultarQuandoObrigatorio()) {
                return true;
            }

            if (nivel.getCampoVisaoCadastro().isObrigatorioDefault() || nivel.getCampoVisaoCadastro().isTabPossuiCampoObrigatorioDefault()) {
                return false;
            }

            if (nivel.getCampoVisaoCadastro().isCampoNaoConfiguravel()) {
                return false;
            }

            return edita;
        }

        /**
         * Header texts for the four columns; any other index gets an empty name.
         */
        @Override
        public String getColumnName(final int column) {
            switch (column) {
                case 0:
                    return StringDecoder.decode("");
                case 1:
                    return StringDecoder.decode("");
                case 2:
                    return StringDecoder.decode("");
                case 3:
                    return StringDecoder.decode("");
                default:
                    return "";
            }
        }

        @Override
        public CellStyle getCellStyleAt(final int rowIndex, final int columnIndex) {
            ExpandableRow expandableRow = (ExpandableRow) getRowAt(rowIndex);
            if (expandableRow.hasChildren()) {
                return getEstiloLinhaPai();
            }

            return null;
        }

        @Override
        public boolean isCellStyleOn() {
            return true;
        }
    }

    /**
     * Sortable wrapper placed between NivelTreeTableModel and the TreeTable that also implements
     * StyleModel.
     */
    static class StripeSortableTreeTableModel extends SortableTreeTableModel implements StyleModel {
        public static final long serialVersionUID = -2731919157005610714L;
        protected final Color BACKGROUND1 = new Color(253, 253, 244);
        protected final Color BACKGROUND2 = new Color(255, 255, 255);
        /**
         * A single style instance is reused and overwritten on every getCellStyleAt call.
         */
        private CellStyle cellStyle = new CellStyle();

        public StripeSortableTreeTableModel(final TableModel model) {
            super(model);
        }

        @Override
        public CellStyle getCellStyleAt(final int rowIndex, final int columnIndex) {
            cellStyle.setHorizontalAlignment(-1);
            cellStyle.setForeground(Color.BLACK);
            // Row parity picks the background: rows 0 and 2 get BACKGROUND1, rows 1 and 3 get
            // BACKGROUND2.
            if (rowIndex % 2 == 0) {
                cellStyle.setBackground(BACKGROUND1);
            } else {
                cellStyle.setBackground(BACKGROUND2);
            }

            return null;
        }

        @Override
        public boolean isCellStyleOn() {
            return true;
        }
    }
}
