/*
 * Shows the session's editable system properties as a two-column tree table, grouped by category,
 * and lets the user filter them, read the selected one's description and edit its value. The
 * constructor loads the shared Propriedades object before any UI is built, because
 * NivelTreeTableModel reads it while constructing its rows. That base model is wrapped by the
 * QuickTableFilterField's display model, then by FilterableTreeTableModel and
 * StripeSortableTreeTableModel, and the result feeds the TreeTable. Editing opens
 * PreferenciasView, writes the new value into the shared Propriedades, persists it, rebuilds the
 * rows and then, on the event queue, rebuilds the logo, menus and command bar.
 */
package br.telnerio.desktop.sistema;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.ItemComboBox;
import br.telnerio.commons.core.sistema.Propriedade;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Propriedades;
import br.telnerio.commons.core.sistema.UnicoCarregarComboboxListener;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sistema.UnicoMenu;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Configuracao;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.PropriedadeTipo;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoCommonRN;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.modulo.pdv.blocox.CredenciamentoBlocoX;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.grid.AutoFilterBox;
import com.jidesoft.grid.AutoFilterTableHeader;
import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.DefaultExpandableRow;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.FilterableTreeTableModel;
import com.jidesoft.grid.PasswordCellRenderer;
import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.Row;
import com.jidesoft.grid.SortableTreeTableModel;
import com.jidesoft.grid.StyleModel;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.jidesoft.grid.TreeTable;
import com.jidesoft.grid.TreeTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import unnamed.XorStringDecoderA;

/**
 * Window built on Janela; each cell's value is recomputed from stored configuration when the table
 * asks for it, so the rows hold only Propriedade references.
 */
public class PreferenciasTransacao extends Janela {

    public static final long serialVersionUID = 1L;

    /**
     * Base row model, created lazily by getTableModel; the filter field and the sortable wrapper
     * both sit on top of it.
     */
    private NivelTreeTableModel tableModel;

    /**
     * Outermost sortable and striped wrapper, which is the model actually given to the TreeTable.
     */
    private SortableTreeTableModel model;

    /**
     * Text filter bound to tableModel; its display model is the input wrapped by getModel.
     */
    private QuickTableFilterField filterField;

    private TreeTable treeTable;

    private UnicoPanel panelCabecalho;

    private UnicoButton btnAlterar;

    private UnicoButton btnRefresh;

    /**
     * Read-only area that setDescricao refills on every selection change.
     */
    private UnicoTextArea txtDescricao;

    /**
     * Loaded once in the constructor and never reloaded here; alterar writes new values into it,
     * and criaListaNivel rebuilds rows from its active list.
     */
    private Propriedades propriedades;

    /**
     * Construtor padrão da classe
     */
    public PreferenciasTransacao() {
        super(null, XorStringDecoderA.decode(""));
        try {
            // Must run before createTreeTable, since building the model calls criaListaNivel on
            // this object; a load failure is rethrown unchecked, so the window is never built.
            propriedades = PropriedadeRN.getInstance().getPropriedadesEdicao(Contexto.getInstance().getSessao());
        } catch (UnicoMensagemUsuarioException e) {
            throw new UnicoException(XorStringDecoderA.decode(""), e);
        }
        createTreeTable();
    }

    /**
     * Cria a treeTable
     */
    private void createTreeTable() {
        final UnicoPanel panel = new UnicoPanel(new BorderLayout());

        // getPanelCabecalho is the first caller of getFilterField, which creates tableModel and
        // therefore the full row list.
        panel.add(getPanelCabecalho(), XorStringDecoderA.decode(""));
        // getTreeTable goes through getModel and getFilterField, so it reuses the filter field
        // created just above instead of making a second one.
        panel.add(new JScrollPane(getTreeTable()), XorStringDecoderA.decode(""));

        UnicoPanel pnlDescricao;
        (pnlDescricao = new UnicoPanel(new BorderLayout())).setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        final UnicoLabel lblDescricao;
        (lblDescricao = new UnicoLabel(XorStringDecoderA.decode(""))).setVerticalAlignment(SwingConstants.TOP);
        final Font lFont = lblDescricao.getFont();
        lblDescricao.setFont(new Font(lFont.getFontName(), Font.BOLD, lFont.getSize()));
        pnlDescricao.add(lblDescricao, XorStringDecoderA.decode(""));

        txtDescricao = new UnicoTextArea(XorStringDecoderA.decode(""));
        // Small preferred height; the surrounding scroll pane handles longer descriptions.
        txtDescricao.setPreferredSize(new Dimension(100, 30));
        txtDescricao.setEnabled(false);
        txtDescricao.setForeground(Color.BLACK);
        pnlDescricao.add(new JScrollPane(txtDescricao), XorStringDecoderA.decode(""));

        panel.add(pnlDescricao, XorStringDecoderA.decode(""));

        addPainelTrabalho(panel);

        addButtonAcao(getBtnAlterar());
    }

    /**
     * @return bntAlterar
     */
    private UnicoButton getBtnAlterar() {
        // Lazy creation ensures the listener and the F3 shortcut are registered only once.
        if (btnAlterar == null) {
            btnAlterar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
            btnAlterar.addActionListener(evento -> {
                alterar();
            });
            // F3 runs the same action as the button, so both paths end in alterar.
            configuraTeclaAtalho(KeyEvent.VK_F3, btnAlterar.getActionPerformed());
        }
        return btnAlterar;
    }

    /**
     * Acao de alterar
     */
    private void alterar() {
        // Editing needs a selected row that is a property; getLinhaSelecionada returns null for
        // category rows, so selecting a group does nothing.
        if (isLinhaSelecionada()) {
            final PropriedadeNivel propriedadeNivel = getLinhaSelecionada();
            if (propriedadeNivel != null) {
                // The editor gets the selected property by overriding getPropriedade; its result
                // is read right after setVisible returns.
                final PreferenciasView tvpAlterar = new PreferenciasView() {
                    @Override
                    public Propriedade getPropriedade() {
                        return propriedadeNivel.propriedade;
                    }
                };
                tvpAlterar.setVisible(true);
                if (tvpAlterar.isOk()) {
                    final String valor = tvpAlterar.getValorString();
                    // Only the first active entry with the same id gets the new value; if none
                    // matches, nothing is set but the save below still runs.
                    propriedades.getListAtivo().stream().filter(p -> p.getId() == propriedadeNivel.propriedade.getId()).findFirst().ifPresent(p -> {
                        p.setNovoValor(valor);
                    });

                    try {
                        // The wait cursor stays on through the save; on failure it is reset and
                        // the method returns before the tree refresh and the UI rebuild.
                        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        PropriedadeRN.getInstance().gravarPropriedade(Contexto.getInstance().getSessao(), propriedadeNivel.propriedade,
                            propriedades);
                    } catch (UnicoMensagemUsuarioException e1) {
                        setCursor(Cursor.getDefaultCursor());
                        UnicoTratamentoExcecao.tratarErro(e1);
                        return;
                    }

                    // se a configuração da logo for alterada, atualiza a tabela filial no banco
                    if (propriedadeNivel.propriedade.getId() == 50) {
                        // For this property the saved value is used as an image file path: the
                        // image is loaded, turned into bytes, stored on the current filial,
                        // persisted and pushed back to the context. A failure is reported but does
                        // not stop the refresh below.
                        Filial filial = Contexto.getInstance().getFilial();
                        filial.setLogoFilial(Util.getArrayFromImage(Util.getImageFromArquivo(valor)));
                        try {
                            FilialCommonRN.getInstance().alterar(filial, Contexto.getInstance().getSessao());
                            atualizaContextoFilial(filial);
                        } catch (UnicoMensagemUsuarioException e) {
                            UnicoTratamentoExcecao.tratarErro(e);
                        }
                    }
                    // Rebuilding the rows makes the value column show the new configuration; the
                    // cursor is reset only after the rebuild.
                    atualizaTree();
                    setCursor(Cursor.getDefaultCursor());
                    // Deferred to the event queue: the logo is reapplied, menus are recreated, a
                    // dockable bar is removed by name, a new one built from the session's command
                    // bar is added, and pending-system checks run again, since a changed property
                    // may affect any of these.
                    SwingUtilities.invokeLater(() -> {
                        Launcher.getLauncher().setLogoTipoUViewer();
                        UnicoMenu.getInstance().recriarMenus();
                        Launcher.getLauncher().getJanelaPrincipal().getDockableBarManager().removeDockableBar(XorStringDecoderA.decode(""));
                        Launcher
                            .getLauncher()
                            .getJanelaPrincipal()
                            .getDockableBarManager()
                            .addDockableBar(
                                Launcher
                                    .getLauncher()
                                    .getJanelaPrincipal()
                                    .getCommandBar()
                                    .criarBarraBotoes(Contexto.getInstance().getSessao()));
                        Launcher.getLauncher().verificaPendenciaSistema(true, false);
                    });

                }
            }
        }
    }

    /**
     * Acao de atualizar a descrição
     */
    private void setDescricao() {
        // Called for every selection change; category rows clear the text instead of showing a
        // description.
        final PropriedadeNivel linha = getLinhaSelecionada();
        txtDescricao.setText(linha != null ? linha.propriedade.getDescricao() : "");
    }

    /**
     * @return bntRefresh
     */
    private UnicoButton getBtnRefresh() {
        // Refresh only rebuilds rows from the in-memory propriedades; it does not reload them from
        // PropriedadeRN.
        if (btnRefresh == null) {
            btnRefresh = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.REFRESH);
            btnRefresh.setName(XorStringDecoderA.decode(""));
            // Not focusable, so clicking it leaves keyboard focus where it was, for example in the
            // filter field.
            btnRefresh.setFocusable(false);
            btnRefresh.addActionListener(evento -> {
                atualizaTree();
            });
        }
        return btnRefresh;
    }

    /**
     * @return filterField
     */
    private QuickTableFilterField getFilterField() {
        if (filterField == null) {
            // The filter wraps the base model; getModel builds on its filtered display model, not
            // on tableModel directly.
            filterField = new QuickTableFilterField(getTableModel());
            filterField.getTextField().setName(XorStringDecoderA.decode(""));
        }
        return filterField;
    }

    /**
     * @return tableModel
     */
    public NivelTreeTableModel getTableModel() {
        // The first call builds every row through the NivelTreeTableModel constructor, so
        // propriedades must already be loaded.
        if (tableModel == null) {
            tableModel = new NivelTreeTableModel();
        }
        return tableModel;
    }

    /**
     * @return treeTable
     */
    private TreeTable getTreeTable() {
        if (treeTable == null) {
            // Column 1 holds the value; its renderer is chosen from the property type of the
            // underlying row.
            treeTable = new TreeTable(getModel()) {
                public TableCellRenderer getCellRenderer(final int row, final int column) {
                    if (column == 1) {
                        Row linha;
                        // The view row index passes through the sort and filter wrappers, so it is
                        // mapped back to the NivelTreeTableModel row; without this, sorting or
                        // filtering would pick another property's type.
                        final int linhaAtual = TableModelWrapperUtils.getActualRowAt(treeTable.getModel(), row, NivelTreeTableModel.class);
                        final NivelTreeTableModel model = (NivelTreeTableModel) TableModelWrapperUtils.getActualTableModel(treeTable.getModel(), NivelTreeTableModel.class);
                        if ((linha = model.getRowAt(linhaAtual)) instanceof PropriedadeNivel) {
                            // SENHA values are masked, PERCENTUAL and VALOR values are drawn as
                            // numbers aligned left, and a new renderer is created on each call.
                            if (((PropriedadeNivel) linha).propriedade.getPropriedadeTipo().equals(PropriedadeTipo.SENHA)) {
                                return new PasswordCellRenderer();
                            } else if ((linha instanceof PropriedadeNivel) && ((PropriedadeNivel) linha).propriedade.getPropriedadeTipo().in(PropriedadeTipo.PERCENTUAL, PropriedadeTipo.VALOR)) {
                                BigDecimalCellRenderer renderer = new BigDecimalCellRenderer(0) {
                                    protected BigDecimal string2BigDecimal(String text) {
                                        try {
                                            return new BigDecimal(text);
                                        } catch (NumberFormatException n) {
                                            // Unparseable text is drawn as zero instead of
                                            // failing, so a value "abc" appears as 0 while "12.5"
                                            // appears as 12.5.
                                            return BigDecimal.ZERO;
                                        }
                                    }
                                };
                                renderer.setHorizontalAlignment(SwingConstants.LEFT);
                                return renderer;
                            }

                        }
                        // Category rows and all other property types use the table's default
                        // renderer.
                        return super.getCellRenderer(row, column);
                    }
                    return super.getCellRenderer(row, column);
                }
            };
            treeTable.getSelectionModel().addListSelectionListener(evento -> {
                setDescricao();
            });
            // Column headers get auto-filter drop-downs, with custom filter expressions turned
            // off.
            final AutoFilterTableHeader header = new AutoFilterTableHeader(treeTable) {
                @Override
                protected void customizeAutoFilterBox(final AutoFilterBox autoFilterBox) {
                    super.customizeAutoFilterBox(autoFilterBox);
                    autoFilterBox.setAllowCustomFilter(false);
                }
            };
            // A double click edits the row, just like the button and F3.
            treeTable.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(final MouseEvent evento) {
                    if (evento.getClickCount() == 2) {
                        alterar();
                    }
                }
            });
            header.setAutoFilterEnabled(true);
            treeTable.setTableHeader(header);
            treeTable.setName(XorStringDecoderA.decode(""));
            treeTable.setSelectRowWhenToggling(true);
            treeTable.setSelectInsertedRows(true);
            treeTable.setShowTreeLines(false);
            // Groups start expanded so that every property is visible on opening.
            treeTable.expandAll();

            // filterField is not null here, because getModel above created it through
            // getFilterField; this binds the text filter to the displayed table.
            filterField.setTable(treeTable);
        }
        return treeTable;
    }

    /**
     * @return model
     */
    private SortableTreeTableModel getModel() {
        if (model == null) {
            // Wrapper chain: tableModel, then the filter field's display model, then
            // FilterableTreeTableModel, then the striped sortable model.
            model = new StripeSortableTreeTableModel(new FilterableTreeTableModel(getFilterField().getDisplayTableModel()));
            model.setDefaultSortableOption(2);
            model.setSortableOption(0, 1);
        }
        return model;
    }

    /**
     * Removes every entry with the given id; a null or empty list, such as a category missing from
     * the map, is ignored, and null elements are skipped.
     */
    private void removePropriedade(List<Propriedade> lista, int id) {
        if (!Util.listNullOrEmpty(lista)) {
            lista.removeIf(p -> (p != null && p.getId() == id));
        }
    }

    /**
     * Cria a lista de nivel (agrupamento de propriedades)
     * 
     * @return
     */
    private List criaListaNivel() {
        // LinkedHashMap keeps categories in order of first appearance, and each list keeps the
        // active list's order: categories A, B, A for p1, p2, p3 give A=[p1,p3], B=[p2].
        // groupingBy throws NullPointerException if any category is null.
        Map<String, List<Propriedade>> map = propriedades.getListAtivo().stream().collect(Collectors.groupingBy(Propriedade::getCategoria, LinkedHashMap::new,
            Collectors.mapping(Function.identity(), Collectors.toList())));
        // When the current filial is not apt for BlocoX, properties 632 and 746 are removed from
        // their category lists. Only the grouped copies change, not propriedades, and a category
        // left empty still appears as a childless group.
        if (!CredenciamentoBlocoX.isFilialAptaBlocoX(Contexto.getInstance().getFilial(), true)) {
            removePropriedade(map.get(XorStringDecoderA.decode("")), 632);
            removePropriedade(map.get(XorStringDecoderA.decode("")), 746);
        }

        // Raw list of top-level GrupoNivel rows; each child PropriedadeNivel is attached to its
        // group rather than added here.
        List linha = new ArrayList<>();
        for (Map.Entry<String, List<Propriedade>> registro: map.entrySet()) {
            GrupoNivel ln = new GrupoNivel(registro.getKey());
            linha.add(ln);
            for (final Propriedade p : registro.getValue()) {
                ln.addChild(new PropriedadeNivel(p));
            }
        }
        return linha;
    }

    /**
     * Retorna true se uma linha foi selecionada na árvore
     * 
     * @return true caso tenha linha selecionada
     */
    public boolean isLinhaSelecionada() {
        // getSelectedRow returns -1 when nothing is selected; treeTable must already exist, which
        // holds once the constructor has finished.
        final TreeTable tree = treeTable;
        final boolean isSelecionada = tree.getSelectedRow() > -1;
        if (isSelecionada) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Retorna a linha selecionada
     * 
     * @return linha selecionada
     */
    public PropriedadeNivel getLinhaSelecionada() {
        Row linha;

        // The selected view row is mapped through the sort and filter wrappers to the base model,
        // so that the returned row matches what the user clicked.
        final int linhaAtual = TableModelWrapperUtils.getActualRowAt(treeTable.getModel(), treeTable.getSelectedRow(), NivelTreeTableModel.class);
        final NivelTreeTableModel model = (NivelTreeTableModel) TableModelWrapperUtils.getActualTableModel(treeTable.getModel(), NivelTreeTableModel.class);
        if ((linha = model.getRowAt(linhaAtual)) instanceof PropriedadeNivel) {
            return (PropriedadeNivel) linha;
        } else {
            return null;
        }
    }

    /**
     * @return panelCabecalho
     */
    public UnicoPanel getPanelCabecalho() {
        // Built lazily: a label and the filter field on the left, the refresh button on the right.
        if (panelCabecalho == null) {
            panelCabecalho = new UnicoPanel(new BorderLayout());

            UnicoPanel pnl;
            (pnl = new UnicoPanel(new FlowLayout(FlowLayout.LEFT))).add(new JLabel(XorStringDecoderA.decode("")));
            pnl.add(getFilterField());
            panelCabecalho.add(pnl, XorStringDecoderA.decode(""));

            (pnl = new UnicoPanel(new FlowLayout(FlowLayout.RIGHT))).add(getBtnRefresh());
            panelCabecalho.add(pnl, XorStringDecoderA.decode(""));
        }
        return panelCabecalho;
    }

    /**
     * Rebuilds rows only; the selection and description are updated through the table's own
     * events.
     */
    private void atualizaTree() {
        getTableModel().atualizarDados();
    }

    // //////////////////////////////////////////////////////
    // MODEL'S
    // //////////////////////////////////////////////////////

    /**
     * Implementação do tableModel (indica a descrição das colunas)
     */
    class NivelTreeTableModel extends TreeTableModel implements StyleModel {

        /**
         * One style instance, shared by every row with children, which makes category headers
         * bold.
         */
        private CellStyle BOLD = new CellStyle();

        /**
         * Cache filled by getLinhas; atualizarDados clears it and sets the rows directly, so after
         * a refresh it stays null until getLinhas is called again.
         */
        private List linhas;

        NivelTreeTableModel() {
            BOLD.setFontStyle(Font.BOLD);
            // Runs criaListaNivel on the enclosing window, which relies on propriedades already
            // being set.
            setOriginalRows(getLinhas());
        }

        public int getColumnCount() {
            // Column 0 is the property name or group description, and column 1 is the formatted
            // value.
            return 2;
        }

        public String getColumnName(final int column) {
            if (column == 0) {
                return XorStringDecoderA.decode("");
            } else if (column == 1) {
                return XorStringDecoderA.decode("");
            } else {
                return "";
            }
        }

        @Override
        public CellStyle getCellStyleAt(final int row, final int column) {
            // Rows with children, meaning groups holding at least one property, are bold; property
            // rows and empty groups use the default style.
            if (((ExpandableRow) getRowAt(row)).hasChildren()) {
                return BOLD;
            } else {
                return null;
            }
        }

        @Override
        public boolean isCellStyleOn() {
            return true;
        }

        /**
         * Refresh order: drop the cache, replace the rows, notify listeners, then expand all
         * groups again, since the new rows start collapsed.
         */
        private void atualizarDados() {
            linhas = null;
            setOriginalRows(criaListaNivel());
            fireTableDataChanged();
            expandAll();
        }

        /**
         * Retorna uma lista de propriedades para a empresa
         * 
         * @return lista de linhas de propriedades
         */
        public List getLinhas() {
            if (linhas == null) {
                linhas = criaListaNivel();
            }
            return linhas;
        }
    }

    /**
     * Classe de agrupamento
     */
    static class GrupoNivel extends DefaultExpandableRow {

        /**
         * Category key used for grouping; shown in column 0 only.
         */
        private String descricao;

        GrupoNivel(final String pdesc) {
            descricao = pdesc;
        }

        @Override
        public Object getValueAt(final int column) {
            if (column == 0) {
                return descricao;
            } else {
                return null;
            }
        }
    }

    /**
     * Classe de propriedades
     */
    static class PropriedadeNivel extends DefaultExpandableRow {

        /**
         * Read directly by the enclosing window to edit, describe and choose renderers.
         */
        private Propriedade propriedade;

        PropriedadeNivel(final Propriedade pprop) {
            propriedade = pprop;
        }

        @Override
        public Object getValueAt(final int column) {
            if (column == 0) {
                return propriedade.getNome();
            } else if (column == 1) {
                // Computed on every request, which includes a configuration lookup and, for
                // dynamic combos, reloading their values.
                return getValorPropriedade();
            }
            return null;
        }

        /**
         * The stored value is split on a separator, each part is parsed as an int id and looked up
         * in the enum class kept in getValorDefault, and the results are joined with a separator
         * in the stored order.
         */
        private String getValorComboMultpliSelecao(String valor) {
            Class enumClass = (Class) propriedade.getValorDefault();
            StringBuilder sb = new StringBuilder();
            String[] ids = valor.split(XorStringDecoderA.decode(""));
            for (String id : ids) {
                if (sb.length() > 0) {
                    sb.append(XorStringDecoderA.decode(""));
                }
                sb.append(EnumUtils.getPorId(enumClass, Util.string2int(id)));
            }
            return sb.toString();
        }

        /**
         * Pega o valor da propriedade já realizando o tratamento
         * 
         * @return valor da propriedade
         */
        private Object getValorPropriedade() {
            Configuracao config;
            String valor = "";
            // Precedence: the configuration saved for this property id and the session's filial,
            // then the default's string form. Defaults that are a Class, a String[] or null are
            // option sources rather than values, so they leave the value blank.
            if ((config = ConfiguracaoCommonRN.getInstance().buscarPorChave(propriedade.getId(), Contexto.getInstance().getSessao().getIdFilial())) != null) {
                valor = config.getValor();
            } else if (((propriedade.getValorDefault() instanceof Class) || (propriedade.getValorDefault() instanceof String[])) || (propriedade.getValorDefault() == null)) {
                // deixa em branco
            } else {
                valor = propriedade.getValorDefault().toString();
            }
            // A null or empty value skips all formatting and is returned as it is.
            if (!Util.stringNullOrEmpty(valor)) {
                if (propriedade.getPropriedadeTipo().in(PropriedadeTipo.CHECKBOX, PropriedadeTipo.GRUPO)) {
                    // parseBoolean is true only for "true", ignoring case; any other stored text
                    // gets the false label.
                    if (Boolean.parseBoolean(valor)) {
                        return XorStringDecoderA.decode("");
                    } else {
                        return XorStringDecoderA.decode("");
                    }
                } else if (propriedade.getPropriedadeTipo().in(PropriedadeTipo.COMBO)) {
                    // Each option holds a key, a separator and a label; the first option whose key
                    // equals the value, ignoring case, returns the text after the first separator.
                    // With no match, the raw value is returned at the end.
                    if (propriedade.getValorDefault() instanceof String[]) {
                        for (String s: ((String[]) propriedade.getValorDefault())) {
                            if (s.substring(0, s.indexOf(XorStringDecoderA.decode(""))).equalsIgnoreCase(valor)) {
                                return s.substring(s.indexOf(XorStringDecoderA.decode("")) + 1);
                            }
                        }
                    } else if (propriedade.getTipo() != null && propriedade.getTipo().equals(Integer.class)) {
                        // Integer-typed properties look up the enum by the value parsed as int,
                        // others by the raw string; with no matching constant the raw value is
                        // returned.
                        AbstractEnum enumm = (AbstractEnum) EnumUtils.getPorId((Class) propriedade.getValorDefault(), Util.string2int(valor));
                        if (enumm != null) {
                            return enumm.getDescricao();
                        }
                    } else {
                        AbstractEnum enumm = (AbstractEnum) EnumUtils.getPorId((Class) propriedade.getValorDefault(), valor);
                        if (enumm != null) {
                            return enumm.getDescricao();
                        }
                    }
                } else if (propriedade.getPropriedadeTipo().in(PropriedadeTipo.COMBO_DINAMICO, PropriedadeTipo.COMBO_DINAMICO_WEB)) {
                    // possui interface preenchida para buscar o valor manualmente?
                    if (propriedade.getBuscarValorPropriedadeInterface() != null) {
                        return propriedade.getBuscarValorPropriedadeInterface().buscar(valor);
                    } else {
                        // The default value may be the controller itself or a listener that
                        // supplies one; other defaults leave it null, which yields an empty
                        // string.
                        UnicoComboboxControler comboControler = null;
                        if (propriedade.getValorDefault() instanceof UnicoComboboxControler) {
                            comboControler = ((UnicoComboboxControler) (propriedade.getValorDefault()));
                        } else if (propriedade.getValorDefault() instanceof UnicoCarregarComboboxListener) {
                            comboControler = ((UnicoCarregarComboboxListener) (propriedade.getValorDefault())).getCombo();
                        }
                        if (comboControler != null) {
                            // Values are reloaded before matching, so the label reflects current
                            // data; ids are compared as strings, ignoring case.
                            comboControler.recarregarValores();
                            for (ItemComboBox i: comboControler.getValores()) {
                                if (i.getId().toString().equalsIgnoreCase(valor)) {
                                    return i.getDescricao();
                                }
                            }
                        }
                    }

                    return "";
                } else if (propriedade.getPropriedadeTipo().equals(PropriedadeTipo.COMBO_MULTIPLA_SELECAO)) {
                    return getValorComboMultpliSelecao(valor);
                } else if (propriedade.getPropriedadeTipo().equals(PropriedadeTipo.COMBO_TABLE)) {
                    // Finds the grid row whose value column matches the stored value, ignoring
                    // case, and returns that row's description column; with no grid or no match
                    // the value is cleared.
                    GridControler grid = (GridControler) propriedade.getValorDefault();
                    if (grid != null) {
                        for (final Object o2 : grid.getDados2()) {
                            if (((Object[]) o2)[grid.getColunaValor()].toString().equalsIgnoreCase(valor)) {
                                return ((Object[]) o2)[grid.getColunaDescricao()].toString();
                            }
                        }
                    }

                    valor = "";
                }
            }
            // Types without special formatting, and combos whose lookups found nothing, return the
            // stored or default text unchanged.
            return valor;

        }
    }

    /**
     * Sortable wrapper that paints alternating row backgrounds through a single reused CellStyle.
     */
    static class StripeSortableTreeTableModel extends SortableTreeTableModel implements StyleModel {

        StripeSortableTreeTableModel(final TableModel model) {
            super(model);
        }

        @Override
        public CellStyle getCellStyleAt(final int row, final int column) {
            // The same style object is changed and returned for every cell, so callers must not
            // keep it; even view rows get BACKGROUND1 and odd rows BACKGROUND2, so row 0 is the
            // first color and row 3 the second.
            cellStyle.setHorizontalAlignment(-1);
            cellStyle.setForeground(Color.BLACK);
            if (row % 2 == 0) {
                cellStyle.setBackground(BACKGROUND1);
            } else {
                cellStyle.setBackground(BACKGROUND2);
            }
            return cellStyle;
        }

        @Override
        public boolean isCellStyleOn() {
            return true;
        }

        /**
         * Near-white tint used for even rows, with plain white for odd rows.
         */
        final Color BACKGROUND1 = new Color(253, 253, 244);

        final Color BACKGROUND2 = new Color(255, 255, 255);

        CellStyle cellStyle = new CellStyle();
    }

}
