/*
 * Abstract Swing panel that shows simplified pojos in a Jide table, with a header above a scroll
 * pane that holds a refresh button (also bound to F5) and a quick search field. Columns come from
 * a saved grid view looked up by the subclass's simplified class, and a view column is kept only
 * if that class declares a matching field annotated with AnotacaoColunaPojoSimplificado. The quick
 * filter field wraps the shared UnicoTableModelTwo, and the table displays that filter's display
 * model. Subclasses supply the class, data loading and renderer hooks, and gravarVisao writes
 * column order and widths back to the view.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.domain.pojo.AbstractPojoSimplificado;
import br.telnerio.commons.domain.pojo.AnotacaoColunaPojoSimplificado;
import br.telnerio.commons.domain.pojo.ColunaVisaoGrid;
import br.telnerio.commons.domain.pojo.VisaoGrid;
import br.telnerio.commons.domain.regranegocio.VisaoGridCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.VisaoGridRN;
import br.telnerio.desktop.sistema.Janela;

import com.jidesoft.grid.AutoFilterTableHeader;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;
import com.jidesoft.grid.IFilterableTableModel;
import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.TableHeaderPopupMenuInstaller;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import unnamed.XorStringDecoderA;

/**
 * Painel com Botao Atualizar do Grid associado a uma tabela
 *
 * @param POJO - pojo relacionado a tabela
 */
public abstract class AbstractUnicoTablePanelSimplificado<POJO extends AbstractPojoSimplificado> extends UnicoPanel implements TableComVisao {
    /**
     * Built by getTablePojo; the table's own model is the quick filter's display model, not the
     * raw model.
     */
    private UnicoTable<POJO> tablePojo;
    
    private UnicoButton botaoAtualizar;
    
    private QuickTableFilterField quickTxtPesquisa;

    private UnicoPanel panelPesquisa;
    private JPanel panelCabecalho;

    
    /**
     * Loaded once by getVisaoGrid and then changed in place by reconfigurarTablePanel and
     * gravarVisao.
     */
    private VisaoGrid visaoGrid;
    /**
     * One model shared by the table and the quick filter field; its columns are fixed at first
     * access unless reconfigurarTablePanel replaces them.
     */
    private UnicoTableModelTwo<POJO> model;
    
    // Construtor padrao.
    public AbstractUnicoTablePanelSimplificado() {
        // Order matters here: getPanelCabecalho already builds the model through the quick filter
        // field, which calls the abstract getClasseSimplificada during this constructor, so
        // subclass implementations must not rely on the subclass's own instance fields.
        super(new BorderLayout());
        
                
        add(getPanelCabecalho(), XorStringDecoderA.decryptWithFixedKey(""));
        add(new JScrollPane(getTablePojo(), JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED), XorStringDecoderA.decryptWithFixedKey(""));

        
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        
        // Must run after the table is inside the scroll pane, because it registers its listener on
        // tablePojo.getParent(), the viewport.
        configuraAutoResizeTable();
    }

    public JPanel getPanelCabecalho() {
        if (panelCabecalho == null) {
            panelCabecalho = new JPanel(new BorderLayout(1, 2));
            JPanel panelBotoes = new JPanel(new FlowLayout(FlowLayout.RIGHT, 1, 2));
            panelBotoes.add(getBotaoAtualizar());
            panelCabecalho.add(panelBotoes, XorStringDecoderA.decryptWithFixedKey(""));
            panelCabecalho.add(getPanelPesquisa(), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return panelCabecalho;
    }

    public UnicoPanel getPanelPesquisa() {
        if (panelPesquisa == null) {
            panelPesquisa = new UnicoPanel(new FlowLayout(FlowLayout.LEFT, 1, 1));
            panelPesquisa.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));

            UnicoPanel botoesPanel = new UnicoPanel(new FlowLayout(FlowLayout.LEFT, 1, 1));
            JLabel lblPesquisa = new JLabel(XorStringDecoderA.decryptWithFixedKey(""));
            botoesPanel.add(lblPesquisa, XorStringDecoderA.decryptWithFixedKey(""));
            
            botoesPanel.add(getQuickTxtPesquisa(), XorStringDecoderA.decryptWithFixedKey(""));

            panelPesquisa.add(botoesPanel);
        }
        return panelPesquisa;
    }

    public QuickTableFilterField getQuickTxtPesquisa() {
        if (quickTxtPesquisa == null) {
            quickTxtPesquisa = new QuickTableFilterField();
            quickTxtPesquisa.setTableModel(getModel());
            quickTxtPesquisa.setWildcardEnabled(true);
            quickTxtPesquisa.setObjectConverterManagerEnabled(true);
        }
        return quickTxtPesquisa;
    }

    public void configuraAutoResizeTable() {
        /**
         * Usar componentAdapter para ajustar o modo de redimensionamento do Table
         * conforme a largura disponivel.
         */
        tablePojo.getParent().addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent evento) {
                // When the columns' preferred width fits the viewport, columns stretch to fill it;
                // otherwise auto-resize is off so the horizontal scrollbar can appear. Example:
                // 800 preferred against a 1000-wide viewport gives AUTO_RESIZE_ALL_COLUMNS.
                if (tablePojo.getPreferredSize().width < tablePojo.getParent().getWidth()) {
                    tablePojo.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
                } else {
                    tablePojo.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                }
            }
        });
    }

    /**
     *
     * @return uma instancia do objeto UnicoTable
     */
    @SuppressWarnings({ "hiding", "hiding" })
	public UnicoTable<POJO> getTablePojo() {
        if (tablePojo == null) {
        	tablePojo = new UnicoTable<POJO>() {

				@Override
                public TableCellRenderer getCellRenderer(int row, int column) {
                    // The renderer is chosen by the runtime type of the cell value, not by the
                    // column class, so cells in one column can get different renderers.
                    TableCellRenderer render = super.getCellRenderer(row, column);
                    Object obj = getValueAt(row, column);

                    if (obj instanceof BigDecimal) {
                        if(!(render instanceof BigDecimalCellRenderer)) {
                            render = new BigDecimalCellRenderer();
                        }
                    } else if (obj instanceof Date) {
                        if(!(render instanceof DateCellRenderer)) {
                            render = new DateCellRenderer();
                        }
                    } else if (obj instanceof LocalDate) {
                        if(!(render instanceof LocalDateCellRenderer)) {
                            render = new LocalDateCellRenderer();
                            ((javax.swing.table.DefaultTableCellRenderer)render).setHorizontalAlignment(SwingConstants.LEFT);
                        }
                    } else if (obj instanceof LocalDateTime) {
                        if(!(render instanceof LocalDateTimeCellRenderer)) {
                            render = new LocalDateTimeCellRenderer();
                            ((javax.swing.table.DefaultTableCellRenderer)render).setHorizontalAlignment(SwingConstants.LEFT);
                        }
                    } else if (obj instanceof Boolean) {
                        render = new BooleanCheckBoxCellRenderer();
                    }

                    // The subclass hook wins over any type-based choice, and a null from it keeps
                    // the renderer picked above.
                    TableCellRenderer tempRender = AbstractUnicoTablePanelSimplificado.this.getCellRenderer(row, column);
                    if (tempRender != null) {
                        render = tempRender;
                    }

                    if (render == null) {
                        render = new DefaultTableCellRenderer();
                    }

                    Component comp = (Component) render;
                    // The background is reset to white on every call, because a renderer instance
                    // may be reused across cells.
                    comp.setBackground(Color.WHITE);
                    
                    return render;
                }

                @Override
                public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
                    Component comp = super.prepareRenderer(renderer, row, column);
                    // The subclass may replace the prepared component; null keeps the one from the
                    // superclass.
                    Component tempComp = AbstractUnicoTablePanelSimplificado.this.prepareRenderer(comp, row, column);
                    if (tempComp != null) {
                        comp = tempComp;
                    }
                    return comp;
                }

                @Override
                public void configurarColunas() {
                    for (int i = 0; i < this.modelo.getColunas().length; i++) {
                        UnicoTableModelTwoColuna coluna = this.modelo.getColunas()[i];
                        // The identifier is set to the column name, and gravarVisao and
                        // getValorFromLinhaSelecionadaLong look columns up by that name.
                        this.getColumnModel().getColumn(i).setIdentifier(coluna.getNome());
                        
                        if (coluna.getTamanho() > 0) {
                            this.getColumnModel().getColumn(i).setPreferredWidth(coluna.getTamanho());
                        } else {
                            // A width of 0 or less pins the maximum, minimum and preferred widths
                            // to 0, which hides the column while keeping it in the model.
                            this.getColumnModel().getColumn(i).setMaxWidth(0);
                            this.getColumnModel().getColumn(i).setMinWidth(0);
                            this.getColumnModel().getColumn(i).setPreferredWidth(0);
                        }
                    }
                }
            };
        	
            tablePojo.setPreferredScrollableViewportSize(new Dimension(1000, 300));
            AutoFilterTableHeader header = new AutoFilterTableHeader(tablePojo);
            header.setAutoFilterEnabled(true);
            header.setShowFilterIcon(true);
            header.setShowSortArrow(true);

            tablePojo.setTableHeader(header);

            TableHeaderPopupMenuInstaller tablePopupInstaller = new TableHeaderPopupMenuInstaller(tablePojo);
            tablePopupInstaller.addTableHeaderPopupMenuCustomizer(new UnicoConfiguradorColunaPopupMenuCustomizer2(this) {
                @Override
                public void validarGridaAoGravar(List<ColunaSQL> colunas) throws UnicoMensagemUsuarioException {
                    super.validarGridaAoGravar(colunas);
                    // Columns are grouped by name, and the first name that occurs more than once
                    // stops the save. Example: two columns both named codigo throw an exception
                    // quoting the descriptions of the first two.
                    Optional<Map.Entry<String, List<ColunaSQL>>> colunaDuplicada = colunas.stream().collect(Collectors.groupingBy(ColunaSQL::getNome)).entrySet()
                            .stream()
                            .filter(item -> {
                                if (item.getValue().size() > 1) {
                                    return true;
                                }
                                return false;
                            }).findFirst();
                    if (colunaDuplicada.isPresent()) {
                        List<ColunaSQL> colunasSQLS = colunaDuplicada.get().getValue();
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("") + colunasSQLS.get(0).getDescricao() + XorStringDecoderA.decryptWithFixedKey("") + colunasSQLS.get(1).getDescricao() + XorStringDecoderA.decryptWithFixedKey(""));
                    }
                }
            });

            // The raw model is given to the table first; then the filter field's display model
            // replaces it as the JTable model, with filters cleared and applied, so search and
            // header filters act on what is shown.
            tablePojo.setModelo(getModel());
            IFilterableTableModel filter = getQuickTxtPesquisa().getDisplayTableModel();
            filter.clearFilters();
            filter.setFiltersApplied(true);
            tablePojo.setModel(filter);
            tablePojo.setOptimized(true);
            tablePojo.setName(XorStringDecoderA.decryptWithFixedKey(""));
            tablePojo.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            tablePojo.setSortable(true);
            tablePojo.configurarColunas();
        }
        return tablePojo;
    }

    public boolean isLinhaSelecionada() {
        // getSelectedRow returns -1 when nothing is selected.
        if (getTablePojo().getSelectedRow() != -1) {
            return true;
        }
        return false;
    }

    public <E> E getValorFromLinhaSelecionada(int indiceColuna) {
        if (isLinhaSelecionada()) {
            // The value is cast to whatever type the caller expects, so a wrong type fails at the
            // caller. indiceColuna is a model index, and no selection gives null.
            return (E) getTablePojo().getModel().getValueAt(getTablePojo().getSelectedRow(), indiceColuna);
        } else {
            return null;
        }
    }

    public abstract TableCellRenderer getCellRenderer(int row, int column);

    public abstract Component prepareRenderer(Component comp, int row, int column);

    public UnicoTableModelTwo<POJO> getModel() {
        if (model == null) {
            // The column list is read from the grid view only on this first call.
            model = new UnicoTableModelTwo<POJO>(buscarColunas());
        }
        return model;
    }

    public void popularTable(List<POJO> pojos) {
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // Relies on the field that the constructor already filled, and the wait cursor is shown
        // only while the data is loaded and the change is fired.
        tablePojo.setFonteDados(pojos);
        tablePojo.fireTableDataChanged();
        this.setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Botao Atualizar Grid
     *
     * @return Objeto botaoAtualizar
     */
    public UnicoButton getBotaoAtualizar() {
        if (botaoAtualizar == null) {
            botaoAtualizar = new UnicoButton("", IconesFactory.Botoes.REFRESH);
            botaoAtualizar.setName(XorStringDecoderA.decryptWithFixedKey(""));
            botaoAtualizar.setFocusable(false);

            // The recursive getBotaoAtualizar call returns the button already assigned above, so
            // F5 triggers the same action as a click.
            Janela.configuraTeclaAtalho(this, KeyEvent.VK_F5, 0, getBotaoAtualizar().getActionPerformed());
            botaoAtualizar.addActionListener(evento -> {
                atualizarDadosTable();
            });
        }
        return botaoAtualizar;
    }

    /**
     * Atualiza os dados da tabela; acionado pelo botao Atualizar e pela tecla F5.
     */
    public abstract void atualizarDadosTable();

    private List<UnicoTableModelTwoColuna> buscarColunas() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        // A view column whose code has no matching annotated field gives null and is dropped, so
        // the model can have fewer columns than the view.
        getVisaoGrid().getColunas().forEach(coluna -> {
            UnicoTableModelTwoColuna unicoColuna;
            if ((unicoColuna = gerarUnicoTableModelTwoColuna(coluna.getCodigo(), coluna.getTexto(), coluna.getLargura())) != null) {
                colunas.add(unicoColuna);
            }
        });
        return colunas;
    }

    @Override
    public List<ColunaSQL> getColunasSQL() {
        List<ColunaSQL> colunas = new ArrayList<>();
        // Rebuilt from the stored view, not from the current table layout, and a column counts as
        // visible only when its width is above 0. Example: largura 0 gives visivel false.
        buscarColunas().forEach(colunaModelo -> {
            ColunaSQL colunaSQL = new ColunaSQL(colunaModelo.getNome(), colunaModelo.getDescricao());
            colunaSQL.setVisivel(colunaModelo.getTamanho() > 0);
            colunaSQL.setDescricao(colunaModelo.getDescricao());
            colunaSQL.setTamanho(colunaModelo.getTamanho());
            colunas.add(colunaSQL);
        });
        return colunas;
    }

    public abstract Class<? extends AbstractPojoSimplificado> getClasseSimplificada();

    @Override
    public boolean isPermiteExcluirVisao() {
        return false;
    }

    @Override
    public boolean isVisaoDefault() {
        return false;
    }

    @Override
    public void excluirVisaoAtual() {
        //Para esse tipo de grid a visao nao eh excluivel.
    }

    @Override
    public void resetarVisaoDefault() {
        //Esse grid não possui uma visao default.
    }

    @Override
    public void reconfigurarTablePanel(List<ColunaSQL> colunas, String name, boolean reset) {
        List<UnicoTableModelTwoColuna> colunasTable = new ArrayList<>();
        List<ColunaVisaoGrid> colunasVisao = new ArrayList<>();
        // Each given column goes into the view with its list position as order, but only columns
        // that resolve to an annotated field reach the table model.
        IntStream.range(0, colunas.size()).forEach(index -> {
            ColunaSQL colunaSQL = colunas.get(index);
            colunasVisao.add(new ColunaVisaoGrid(colunaSQL.getNome(), colunaSQL.getDescricao(), colunaSQL.getTamanho(), index,colunaSQL.isVisivel()));
            UnicoTableModelTwoColuna modelColuna = gerarUnicoTableModelTwoColuna(colunaSQL.getNome(), colunaSQL.getDescricao(), colunaSQL.getTamanho());
            if (modelColuna != null) {
                colunasTable.add(modelColuna);
            }
        });
        getModel().setColunas(colunasTable);
        getModel().fireTableStructureChanged();
        // The column configuration is applied again after the structure change, so the rebuilt
        // columns get their identifiers and widths.
        getTablePojo().configurarColunas();
        getVisaoGrid().setColunas(colunasVisao);
    }

    @Override
    public String getTabela() {
        // Goes with possuiTabela returning false: this grid is described by
        // getClassePojoSimplificado rather than by a table name.
        return null;
    }

    @Override
    public JTable getTable() {
        return getTablePojo();
    }

    @Override
    public boolean possuiTabela() {
        return false;
    }

    @Override
    public Class<?> getClassePojoSimplificado() {
        return getClasseSimplificada();
    }

    public VisaoGrid getVisaoGrid() {
        if (visaoGrid == null) {
            // The view is looked up by the simplified class, so every panel for the same class
            // reads the same stored view.
            visaoGrid = VisaoGridRN.getInstance().buscarVisaoGrid(getClasseSimplificada());
        }
        return visaoGrid;
    }

    public void gravarVisao() throws UnicoMensagemUsuarioException {
        // toMap throws if two view columns share a code.
        Map<String, ColunaVisaoGrid> colunasMap = getVisaoGrid().getColunas().stream().collect(Collectors.toMap(ColunaVisaoGrid::getCodigo, Function.identity()));
        
        // Each column in current screen order writes its position as ordem and its actual width as
        // largura. A hidden column stores width 0, which makes it invisible again on reload. Every
        // column identifier must be a view code, or colunaVisao is null.
        IntStream.range(0, getTablePojo().getModel().getColumnCount()).forEach(index -> {
            TableColumn column = getTablePojo().getColumnModel().getColumn(index);
            ColunaVisaoGrid colunaVisao = colunasMap.get(column.getIdentifier());
            colunaVisao.setOrdem(index);
            colunaVisao.setLargura(column.getWidth());
        });
        // The save runs inside its own transaction that is committed right after.
        ConnectionSql.inicioTransacao();
        VisaoGridCommonRN.getInstance().gravarGridPojoSimplificado(Contexto.getInstance().getSessao(), getVisaoGrid());
        ConnectionSql.commit();        
    }
    
    private UnicoTableModelTwoColuna gerarUnicoTableModelTwoColuna(String nome, String descricao, int largura) {
        UnicoTableModelTwoColuna unicoColuna = null;
        Field field = null;

        AnotacaoColunaPojoSimplificado anotacaoColunaPojoSimplificado = null;
        try {
            // getDeclaredField looks only at the class itself, not its superclasses; a missing
            // field or an unannotated one yields null.
            field = getClasseSimplificada().getDeclaredField(nome);
            anotacaoColunaPojoSimplificado = field.getAnnotation(AnotacaoColunaPojoSimplificado.class);
        } catch (NoSuchFieldException ex) {
        }
        if (field != null && anotacaoColunaPojoSimplificado != null) {
            // Void.class in tipoDado means no type was set, so the field's declared type is used.
            // Example: a Long field whose tipoDado is Void gets Long.class.
            unicoColuna = new UnicoTableModelTwoColuna(nome, descricao, largura, null, null, !anotacaoColunaPojoSimplificado.tipoDado().equals(Void.class) ? anotacaoColunaPojoSimplificado.tipoDado() : field.getType());
        }        
        return unicoColuna;
    }

    public Long getValorFromLinhaSelecionadaLong(String nomeColuna) {
        Object id;
        
        try {
            // The lookup is by identifier, meaning the column name; an unknown name throws
            // IllegalArgumentException, which returns null.
            int indiceColuna = getTablePojo().getColumnModel().getColumnIndex(nomeColuna);
            // Converts the view index to a model index before reading, so moved columns still read
            // the right value.
            id = getValorFromLinhaSelecionada(getTablePojo().convertColumnIndexToModel(indiceColuna));
            
            if (id instanceof BigDecimal) {
                // A BigDecimal becomes a long with any fraction dropped, so 12.9 gives 12.
                return ((BigDecimal)id).longValue();
            }

            // No selection gives null here; a value that is neither BigDecimal nor Long throws
            // ClassCastException, which is not caught.
            return (Long) id;

        } catch(IllegalArgumentException | NullPointerException ex) {
            return null;
        }
    }
}
