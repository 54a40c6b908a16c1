/*
 * Builds a Swing panel where notes are filtered into a checkable table and the selected amounts
 * are totalled at the bottom. Every component is created lazily by its getter on first call, so
 * the calls in initComponents decide the order of construction. The public getters let callers
 * fill and read the fields. The filter button asks BonificacaoRN for rows matching the supplier,
 * period, group, family and product and loads them into the table. Editing a cell, clicking the
 * header or changing the manual amount re-runs totalizarValores, which adds the checked rows'
 * values to the manual value.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.domain.pojo.Bonificacao;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.modulo.produto.regranegocio.BonificacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.MotivoRebaixaRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckboxTableHeader;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;
import com.jidesoft.grid.JideCellEditorAdapter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

import unnamed.XorStringDecoderA;

public class BonificarView extends UnicoFormPanel<Bonificacao> {
    private UnicoFormPanel<?> panelSuperior;
    private JPanel panelInferior;
    private UnicoDateField editData;
    private UnicoAutoCompletionComboBox comboMotivo;
    private UnicoTextField editDescricao;
    private UnicoPromptTextFieldEntidade editFornecedor;
    private UnicoPeriodoComponente editPeriodo;
    private UnicoHierarquiaComponente comboGrupoProduto;
    private UnicoHierarquiaComponente comboFamilia;
    private UnicoPromptTextFieldProduto editProduto;
    private UnicoButton botaoFiltrar;
    private UnicoButton botaoLimparFiltro;
    /**
     * Each row is a MapResultSet produced by the filter query; totalizarValores reads a flag and
     * an amount out of these maps by key, so the query and the column definitions must supply
     * those keys.
     */
    private UnicoTable<MapResultSet> tableNotaBonificacao;
    private UnicoCheckboxTableHeader checkHeader;
    private UnicoNumberField editValorSelecionado;
    private UnicoNumberField editValorManual;
    private UnicoNumberField editValorTotal;

    /**
     * The constructor builds the whole component tree at once, so every lazy getter has already
     * run by the time the panel is shown.
     */
    public BonificarView() {
        initComponents();
    }

    private void initComponents() {
        setLayout(new BorderLayout());
        // Each region is added to the BorderLayout with a constraint string, so the top filters,
        // the table and the bottom totals each take their own slot.
        add(getPanelSuperior(), XorStringDecoderA.decode(""));


        JPanel panelAux = new JPanel(new BorderLayout());
        panelAux.setBorder(BorderFactory.createTitledBorder(XorStringDecoderA.decode("")));
        // The vertical scrollbar is always shown, so the viewport width does not change when rows
        // are added; the resize listener below compares against that width.
        panelAux.add(new JScrollPane(getTableNotaBonificacao(), ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED), XorStringDecoderA.decode(""));
        add(panelAux, XorStringDecoderA.decode(""));

        add(getPanelInferior(), XorStringDecoderA.decode(""));

        // Stretch the columns while the table fits the viewport, otherwise allow horizontal scrolling
        getTableNotaBonificacao().getParent().addComponentListener(new ComponentAdapter() {

            @Override
            public void componentResized(ComponentEvent e) {
                // For example, a preferred width of 600 in an 800-pixel viewport stretches the
                // columns to fill it, while 900 turns auto-resize off so the scrollbar appears.
                if (getTableNotaBonificacao().getPreferredSize().width < getTableNotaBonificacao().getParent().getWidth()) {
                    getTableNotaBonificacao().setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
                } else {
                    getTableNotaBonificacao().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                }
            }
        });
    }

    private UnicoFormPanel<?> getPanelSuperior() {
        if (panelSuperior == null) {
            panelSuperior = new UnicoFormPanel<>();

            UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditData(), 16, true);
            form.addFormComponente(XorStringDecoderA.decode(""), "", getEditFornecedor(), 20, false);
            // The supplier's display text gets its own wider slot next to the code field, and the
            // product field below is laid out the same way.
            form.addFormComponente(XorStringDecoderA.decode(""), null, getEditFornecedor().getTextDisplay(), 54, false, true);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboMotivo(), 79, true, true);
            form.addFormComponente("", XorStringDecoderA.decode(""), getEditDescricao(), 75, true, true);
            panelSuperior.add(XorStringDecoderA.decode(""), form, true);

            form = new UnicoForm(XorStringDecoderA.decode(""));
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPeriodo(), 15, false, true);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditProduto(), 19, false, false);
            form.addFormComponente(XorStringDecoderA.decode(""), null, getEditProduto().getTextDisplay(), 50, false, true);
            // The family field is added to the form only when that licence feature is active, but
            // getComboFamilia is still created and read by the filter either way.
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO)) {
                form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboFamilia(), 74, false, true);
            }
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboGrupoProduto(), 74, false, false);
            form.addFormComponente(XorStringDecoderA.decode(""), null, getBotaoFiltrar(), 18, false, false);
            form.addFormComponente(XorStringDecoderA.decode(""), null, getBotaoLimparFiltro(), 18, false, false);
            panelSuperior.add(XorStringDecoderA.decode(""), form, true);

            panelSuperior.setTabela(XorStringDecoderA.decode(""));
        }
        return this.panelSuperior;
    }

    private JPanel getPanelInferior() {
        if (panelInferior == null) {
            UnicoForm form = new UnicoForm();
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorSelecionado(), 20, true, true);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorManual(), 20, true, true);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorTotal(), 20, false, true);
            // BorderLayout(1, 2) leaves a 1-pixel horizontal and 2-pixel vertical gap around the
            // totals form.
            panelInferior = new JPanel(new BorderLayout(1, 2));
            panelInferior.add(form, XorStringDecoderA.decode(""));
        }
        return panelInferior;
    }

    public UnicoDateField getEditData() {
        if (editData == null) {
            editData = new UnicoDateField("");
            // Defaults to the current date from DataHoraFactory and is disabled, so the user
            // cannot change it here.
            editData.setValor(DataHoraFactory.getData());
            editData.setEnabled(false);
        }
        return editData;
    }

    public UnicoPromptTextFieldEntidade getEditFornecedor() {
        if (editFornecedor == null) {
            editFornecedor = new UnicoPromptTextFieldEntidade(TipoEntidade.FORNECEDOR);
            // Disabled, so the supplier cannot be picked in this panel and has to be set through
            // this public getter by the caller.
            editFornecedor.setEnabled(false);
        }
        return editFornecedor;
    }

    public UnicoAutoCompletionComboBox getComboMotivo() {
        if (comboMotivo == null) {
            // Options come from MotivoRebaixaRN.
            comboMotivo = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 6005);
            comboMotivo.setRegraNegocio(MotivoRebaixaRN.getInstance());
        }
        return comboMotivo;
    }

    public UnicoTextField getEditDescricao() {
        if (editDescricao == null) {
            editDescricao = new UnicoTextField("");
        }
        return editDescricao;
    }

    public UnicoPeriodoComponente getEditPeriodo() {
        if (editPeriodo == null) {
            editPeriodo = new UnicoPeriodoComponente(false);
        }
        return editPeriodo;
    }

    public UnicoHierarquiaComponente getComboGrupoProduto() {
        if (comboGrupoProduto == null) {
            comboGrupoProduto = new UnicoHierarquiaComponente(XorStringDecoderA.decode(""), 9, HierarquiaGrupoProdutoRN.getInstance());
            comboGrupoProduto.setSelecionaApenasUltimoNivel(false);
        }
        return comboGrupoProduto;
    }

    public UnicoHierarquiaComponente getComboFamilia() {
        if (comboFamilia == null) {
            comboFamilia = new UnicoHierarquiaComponente(XorStringDecoderA.decode(""), 1336, FamiliaProdutoRN.getInstance());
        }
        return comboFamilia;
    }

    public UnicoPromptTextFieldProduto getEditProduto() {
        if (editProduto == null) {
            editProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO, true, false, true, false, TipoEmbalagem.COMPRA);
        }
        return editProduto;
    }

    public UnicoButton getBotaoFiltrar() {
        if (botaoFiltrar == null) {
            botaoFiltrar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.FILTRO);
            botaoFiltrar.addActionListener(e -> {
                // The supplier is dereferenced without a check, so one must be set before
                // filtering. The product is optional and passes null when empty. Group and family
                // values are passed through as they are.
                getTableNotaBonificacao().setFonteDados(BonificacaoRN.getInstance().buscarNotasParaBonificar(
                    getEditFornecedor().getValor().getId(),
                    getEditPeriodo().getDataInicial(),
                    getEditPeriodo().getDataFinal(),
                    getComboGrupoProduto().getValor(),
                    getComboFamilia().getValor(),
                    getEditProduto().getValor() != null ? getEditProduto().getValor().getId() : null));
                // Setting the data source does not repaint the table by itself, so the change is
                // fired explicitly. The totals fields are not recomputed here and keep their
                // previous values until the next edit or header click.
                getTableNotaBonificacao().fireTableDataChanged();
            });
        }
        return botaoFiltrar;
    }

    public UnicoButton getBotaoLimparFiltro() {
        if (botaoLimparFiltro == null) {
            botaoLimparFiltro = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.LIMPAR);
            // Only the period, group, family and product filters are cleared. The supplier, the
            // table rows and the totals are left untouched.
            botaoLimparFiltro.addActionListener(e -> {
                getEditPeriodo().limparFormComponents();
                getComboGrupoProduto().setValor(null);
                getComboFamilia().setValor(null);
                getEditProduto().setValor((Long) null);

            });
        }
        return botaoLimparFiltro;
    }

    public UnicoTable<MapResultSet> getTableNotaBonificacao() {
        if (tableNotaBonificacao == null) {
            tableNotaBonificacao = new UnicoTable<>(getColunasTable());
            tableNotaBonificacao.setPreferredScrollableViewportSize(new Dimension(200, 20));
            // Column 0 is the selection column. It uses the checkbox header renderer and is pinned
            // to exactly 30 pixels so it cannot be resized.
            tableNotaBonificacao.getColumnModel().getColumn(0).setHeaderRenderer(getCheckHeader());
            tableNotaBonificacao.getColumnModel().getColumn(0).setMinWidth(30);
            tableNotaBonificacao.getColumnModel().getColumn(0).setMaxWidth(30);
            tableNotaBonificacao.getColumnModel().getColumn(0).setIdentifier("");
            tableNotaBonificacao.putClientProperty(XorStringDecoderA.decode(""), true);
            // Column reordering is disabled, so view indexes stay equal to model indexes and
            // column 0 always remains the selection column.
            tableNotaBonificacao.getTableHeader().setReorderingAllowed(false);
            // Stopping an edit, such as ticking a row's checkbox, commits the value to the row
            // before the totals are recalculated.
            tableNotaBonificacao.addCellEditorListener(new JideCellEditorAdapter() {
                @Override
                public void editingStopped(ChangeEvent e) {
                    super.editingStopped(e);
                    totalizarValores();
                }
            });
            tableNotaBonificacao.getTableHeader().addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    if (SwingUtilities.isLeftMouseButton(e)) {
                        JTableHeader th = (JTableHeader) e.getSource();
                        TableColumnModel tcm = th.getColumnModel();
                        // The clicked column is found from the x coordinate, and its identifier is
                        // compared with the one assigned to column 0, so only clicks on the
                        // selection header recompute the totals.
                        int columnIndex = tcm.getColumnIndexAtX(e.getX());
                        String identifier = (String) tcm.getColumn(columnIndex).getIdentifier();
                        if (identifier.equalsIgnoreCase("")) {
                            totalizarValores();
                        }
                    }
                }
            });
        }
        return tableNotaBonificacao;
    }

    public UnicoCheckboxTableHeader getCheckHeader() {
        if (checkHeader == null) {
            // The header needs the table to toggle selection across its rows, and
            // getTableNotaBonificacao sets this header on column 0. When called from there, the
            // table field is already assigned, so the getter returns it instead of recursing.
            checkHeader = new UnicoCheckboxTableHeader(getTableNotaBonificacao());
            checkHeader.setNomeColuna("");
            checkHeader.setPermanecerSelecaoAoAtualizar(true);
            // The header checkbox starts unchecked.
            checkHeader.setSelecao(false);
        }
        return checkHeader;
    }

    protected List<UnicoTableModelTwoColuna> getColunasTable() {
        List<UnicoTableModelTwoColuna> listaColunas = new ArrayList<>();

        // The first column uses JIDE's boolean checkbox renderer and editor, which makes each
        // row's flag directly editable in the table.
        listaColunas.add(new UnicoTableModelTwoColuna("", "", 30, new BooleanCheckBoxCellRenderer(), new BooleanCheckBoxCellEditor()));
        listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 30));
        listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 5));
        listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 5, new LocalDateCellRenderer()));
        listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 100));
        listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 300));
        listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 15));
        listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 15, new BigDecimalCellRenderer(2)));

        return listaColunas;
    }

    public UnicoNumberField getEditValorManual() {
        if (editValorManual == null) {
            editValorManual = new UnicoNumberField("", "");
            editValorManual.setValor(BigDecimal.ZERO);
            editValorManual.addFocusListener(new FocusAdapter() {
                // Each focus listener keeps its own snapshot of the manual value, taken when the
                // field gains focus.
                BigDecimal valorAnterior = BigDecimal.ZERO;

                @Override
                public void focusGained(FocusEvent e) {
                    valorAnterior = editValorManual.getValor();
                }

                @Override
                public void focusLost(FocusEvent e) {
                    // Totals are recomputed only when the value actually changed while the field
                    // had focus. compareTo ignores scale, so 10 and 10.00 count as unchanged. A
                    // null snapshot skips recalculation.
                    if (valorAnterior != null && valorAnterior.compareTo(editValorManual.getValor()) != 0) {
                        totalizarValores();
                    }
                }
            });
        }
        return editValorManual;
    }

    public UnicoNumberField getEditValorSelecionado() {
        if (editValorSelecionado == null) {
            editValorSelecionado = new UnicoNumberField("", "");
            editValorSelecionado.setValor(BigDecimal.ZERO);
            // Selected and total values are computed only, so both fields are disabled.
            editValorSelecionado.setEnabled(false);
        }
        return editValorSelecionado;
    }

    public UnicoNumberField getEditValorTotal() {
        if (editValorTotal == null) {
            editValorTotal = new UnicoNumberField("", "");
            editValorTotal.setValor(BigDecimal.ZERO);
            editValorTotal.setEnabled(false);
        }
        return editValorTotal;

    }

    private void totalizarValores() {
        // Sums the amount of every row whose Boolean flag is true. A row with a null flag or a
        // null amount makes the unboxing or the add throw. With no rows or none checked, the sum
        // is BigDecimal.ZERO.
        BigDecimal valorSelecionado = getTableNotaBonificacao().getFonteDados().stream().filter(l -> (Boolean) l.get("")).map(l -> (BigDecimal) l.get(XorStringDecoderA.decode(""))).reduce(BigDecimal.ZERO, BigDecimal::add);
        // For example, checked rows of 100.00 and 50.50 give 150.50 selected, and adding a manual
        // value of 10 gives a total of 160.50.
        BigDecimal valorTotal = valorSelecionado.add(getEditValorManual().getValor());
        getEditValorSelecionado().setValor(valorSelecionado);
        getEditValorTotal().setValor(valorTotal);


    }
}
