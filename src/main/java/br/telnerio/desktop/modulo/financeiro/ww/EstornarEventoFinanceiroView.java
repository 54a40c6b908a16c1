/*
 * Loads one financial event by id and lists, in a checkbox table, only those of its documents
 * whose type equals the event's own type. Three read-only fields show the sum of all rows, the sum
 * of checked rows, and their difference. The table subclass recalculates these totals after any
 * edit to column 0 and after every data-changed event. Loading, the mark-all and unmark-all
 * buttons and single checkbox clicks therefore all end in atualizaTotais. Callers read the checked
 * rows back through getDocumentosEscolhidos. Each component is built on first request by its
 * getter and cached in a field, so later calls return the same instance.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.regranegocio.EventoFinanceiroCommonRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.StringDecoder;

public class EstornarEventoFinanceiroView extends UnicoFormPanel {

    /**
     * These fields stay null until their getters first run, so other code should always go through
     * the getters rather than read the fields directly.
     */
    private UnicoTableBotoesPanel panelDocumentosOrigem;
    private UnicoTable<FinanceiroDado> tableDocumentosOrigem;
    private UnicoLabel labelTotalDocumentos;
    private UnicoLabel labelTotalSelecionado;
    private UnicoLabel labelTotalLiquido;
    private UnicoNumberField editTotalDocumentos;
    private UnicoNumberField editTotalSelecionado;
    private UnicoNumberField editTotalLiquido;
    private UnicoButton botaoMarcarTodos;
    private UnicoButton botaoDesmarcarTodos;


    /**
     * The id goes straight to buscarPorId. When no event is found, the table keeps whatever data
     * it had and the total fields are never filled.
     */
    public EstornarEventoFinanceiroView(Long id) {
        super();
        initComponents();
        carregaDocumentos(id);
    }

    private void initComponents() {

        setTitulo(StringDecoder.decode("")); //$NON-NLS-1$
        add(
                StringDecoder.decode(""), //$NON-NLS-1$
                getPanelDocumentosOrigem(),
                true
        );
        // Nested panel with a fixed preferred size of 200x60 that holds the three label and value
        // pairs, in the order all documents, selected, net.
        UnicoFormPanel panel = new UnicoFormPanel();
        panel.setPreferredSize(new Dimension(200, 60));
        panel.add(
                StringDecoder.decode(""), //$NON-NLS-1$
                getLabelTotalDocumentos(),
                false
        );
        panel.add(
                StringDecoder.decode(""), //$NON-NLS-1$
                getEditTotalDocumentos(),
                true
        );
        panel.add(
                StringDecoder.decode(""), //$NON-NLS-1$
                getLabelTotalSelecionado(),
                false
        );
        panel.add(
                StringDecoder.decode(""), //$NON-NLS-1$
                getEditTotalSelecionado(),
                true
        );
        panel.add(
                StringDecoder.decode(""), //$NON-NLS-1$
                getLabelTotalLiquido(),
                false
        );
        panel.add(
                StringDecoder.decode(""), //$NON-NLS-1$
                getEditTotalLiquido(),
                true
        );

        add(
                StringDecoder.decode(""), //$NON-NLS-1$
                panel,
                true
        );
        // The document table is registered as the panel's default component.
        setComponentDefault(getTableDocumentosOrigem());
    }

    /**
     * Keeps only documents whose getTipo equals the event's getTipo. For example, an event of type
     * A with documents typed A, B, A shows two rows. The filtered result is a new list built by
     * Collectors.toList and becomes the table's data source.
     */
    private void carregaDocumentos(Long id) {
        EventoFinanceiro financeiro;
        // The assignment inside the condition fetches the event once. A null result skips both the
        // data source update and the refresh.
        if ( (financeiro = EventoFinanceiroCommonRN.getInstance().buscarPorId(id)) != null) {
            getTableDocumentosOrigem().setFonteDados(
                    financeiro
                    .getListaDocumentos()
                    .stream()
                    .filter(
                            documento -> documento.getTipo().equals(
                                    financeiro.getTipo()
                            )
                    )
                    .collect(Collectors.toList())
            );
            // The table overrides fireTableDataChanged, so this refresh also computes and fills
            // the three total fields.
            getTableDocumentosOrigem().fireTableDataChanged();
        }
    }


    /**
     * Wraps the table together with the mark-all and unmark-all buttons, with a default button
     * width of 100. The table getter is called first, so the panel and any other caller share the
     * same table instance.
     */
    public UnicoTableBotoesPanel getPanelDocumentosOrigem() {
        if (panelDocumentosOrigem == null) {
            panelDocumentosOrigem = new UnicoTableBotoesPanel();
            panelDocumentosOrigem.setTable(
                    getTableDocumentosOrigem()
            );
            panelDocumentosOrigem.setLarguraPadraoBotao(100);
            panelDocumentosOrigem.addBotao(
                    getBotaoMarcarTodos()
            );
            panelDocumentosOrigem.addBotao(
                    getBotaoDesmarcarTodos()
            );
        }
        return panelDocumentosOrigem;
    }


    public UnicoTable<FinanceiroDado> getTableDocumentosOrigem() {
        if (tableDocumentosOrigem == null) {
            // Anonymous subclass that hooks both model edits and full refreshes to atualizaTotais,
            // so the totals never lag behind the checkboxes.
            tableDocumentosOrigem = new UnicoTable<FinanceiroDado>(getColunasDocumentoOrigem()) {
                @Override
                public void setValueAt(Object value, int row, int column) {
                    // The superclass stores the new value first, so the recalculation below
                    // already sees the changed selection flag.
                    super.setValueAt(value, row, column);
                    // Column 0 is the checkbox column, which getColunasDocumentoOrigem defines
                    // first. Edits to the other columns do not trigger a recalculation.
                    if (column == 0) {
                        EstornarEventoFinanceiroView.this.atualizaTotais();
                    }
                }

                @Override
                public void fireTableDataChanged() {
                    super.fireTableDataChanged();
                    // Runs after the superclass refresh. carregaDocumentos and
                    // marcarDesmarcarTodos change row data without calling setValueAt, and they
                    // rely on this call to update the totals.
                    EstornarEventoFinanceiroView.this.atualizaTotais();
                }
            };
            tableDocumentosOrigem.setPreferredScrollableViewportSize(new Dimension(880, 385));
        }
        return tableDocumentosOrigem;
    }


    public UnicoLabel getLabelTotalDocumentos() {
        if (labelTotalDocumentos == null) {
            labelTotalDocumentos = new UnicoLabel(StringDecoder.decode("")); //$NON-NLS-1$
            labelTotalDocumentos.setPreferredSize(new Dimension(762, 20));
            labelTotalDocumentos.setOrientation(4);
        }
        return labelTotalDocumentos;
    }


    public UnicoLabel getLabelTotalSelecionado() {
        if (labelTotalSelecionado == null) {
            labelTotalSelecionado = new UnicoLabel(StringDecoder.decode("")); //$NON-NLS-1$
            labelTotalSelecionado.setPreferredSize(new Dimension(762, 20));
            labelTotalSelecionado.setOrientation(4);
        }
        return labelTotalSelecionado;
    }


    public UnicoLabel getLabelTotalLiquido() {
        if (labelTotalLiquido == null) {
            labelTotalLiquido = new UnicoLabel(StringDecoder.decode("")); //$NON-NLS-1$
            labelTotalLiquido.setPreferredSize(new Dimension(762, 20));
            labelTotalLiquido.setOrientation(4);
        }
        return labelTotalLiquido;
    }


    /**
     * The three value fields are disabled because their contents come only from atualizaTotais and
     * are never typed by the user.
     */
    public UnicoNumberField getEditTotalDocumentos() {
        if (editTotalDocumentos == null) {
            editTotalDocumentos = new UnicoNumberField(
                    "", //$NON-NLS-1$
                    StringDecoder.decode("")
            );
            editTotalDocumentos.setPreferredSize(new Dimension(120, 20));
            editTotalDocumentos.setEnabled(false);
        }
        return editTotalDocumentos;
    }


    public UnicoNumberField getEditTotalSelecionado() {
        if (editTotalSelecionado == null) {
            editTotalSelecionado = new UnicoNumberField(
                    "", //$NON-NLS-1$
                    StringDecoder.decode("")
            );
            editTotalSelecionado.setPreferredSize(new Dimension(120, 20));
            editTotalSelecionado.setEnabled(false);
        }
        return editTotalSelecionado;
    }

    public UnicoNumberField getEditTotalLiquido() {
        if (editTotalLiquido == null) {
            editTotalLiquido = new UnicoNumberField(
                    "",
                    StringDecoder.decode("")
            );
            editTotalLiquido.setPreferredSize(new Dimension(120, 20));
            editTotalLiquido.setEnabled(false);
        }
        return editTotalLiquido;
    }

    /**
     * Builds the column definitions in display order. The first column gets the JIDE boolean
     * checkbox renderer and editor, which makes it the column the setValueAt override watches as
     * index 0. Moving it would silently stop totals from updating on clicks. The two date columns
     * share one LocalDateCellRenderer instance, and the six value columns share one
     * BigDecimalCellRenderer instance.
     */
    private List<UnicoTableModelTwoColuna> getColunasDocumentoOrigem() {
        LocalDateCellRenderer renderer = new LocalDateCellRenderer(
                ""
        );
        BigDecimalCellRenderer rendererValor = new BigDecimalCellRenderer();
        // A raw List is used here, so the element type of the returned list is not checked at
        // compile time.
        List list = new ArrayList<>();
        list.add(
                new UnicoTableModelTwoColuna(
                        StringDecoder.decode(""), //$NON-NLS-1$
                        StringDecoder.decode(""), //$NON-NLS-1$
                        30,
                        new BooleanCheckBoxCellRenderer(),
                        new BooleanCheckBoxCellEditor())
        );
        list.add(
                new UnicoTableModelTwoColuna(
                        StringDecoder.decode(""), //$NON-NLS-1$
                        StringDecoder.decode(""), //$NON-NLS-1$
                        100
                )
        );
        list.add(
                new UnicoTableModelTwoColuna(
                        StringDecoder.decode(""), //$NON-NLS-1$
                        "", //$NON-NLS-1$
                        "", //$NON-NLS-1$
                        null,
                        50
                )
        );
        list.add(
                new UnicoTableModelTwoColuna(
                        StringDecoder.decode(""), //$NON-NLS-1$
                        StringDecoder.decode(""), //$NON-NLS-1$
                        "", //$NON-NLS-1$
                        null,
                        180
                )
        );
        list.add(
                new UnicoTableModelTwoColuna(
                        StringDecoder.decode(""), //$NON-NLS-1$
                        StringDecoder.decode(""), //$NON-NLS-1$
                        70,
                        renderer
                )
        );
        list.add(
                new UnicoTableModelTwoColuna(
                        StringDecoder.decode(""), //$NON-NLS-1$
                        StringDecoder.decode(""), //$NON-NLS-1$
                        70,
                        renderer
                )
        );
        list.add(
                new UnicoTableModelTwoColuna(
                        StringDecoder.decode(""), //$NON-NLS-1$
                        StringDecoder.decode(""), //$NON-NLS-1$
                        StringDecoder.decode(""), //$NON-NLS-1$
                        rendererValor,
                        70
                )
        );
        list.add(
                new UnicoTableModelTwoColuna(
                        StringDecoder.decode(""), //$NON-NLS-1$
                        StringDecoder.decode(""), //$NON-NLS-1$
                        StringDecoder.decode(""), //$NON-NLS-1$
                        rendererValor,
                        70
                )
        );
        list.add(
                new UnicoTableModelTwoColuna(
                        StringDecoder.decode(""), //$NON-NLS-1$
                        StringDecoder.decode(""), //$NON-NLS-1$
                        StringDecoder.decode(""), //$NON-NLS-1$
                        rendererValor,
                        70
                )
        );
        list.add(
                new UnicoTableModelTwoColuna(
                        StringDecoder.decode(""), //$NON-NLS-1$
                        StringDecoder.decode(""), //$NON-NLS-1$
                        StringDecoder.decode(""), //$NON-NLS-1$
                        rendererValor,
                        70
                )
        );
        list.add(
                new UnicoTableModelTwoColuna(
                        StringDecoder.decode(""), //$NON-NLS-1$
                        StringDecoder.decode(""), //$NON-NLS-1$
                        StringDecoder.decode(""), //$NON-NLS-1$
                        rendererValor,
                        70
                )
        );
        list.add(
                new UnicoTableModelTwoColuna(
                        StringDecoder.decode(""), //$NON-NLS-1$
                        StringDecoder.decode(""), //$NON-NLS-1$
                        StringDecoder.decode(""), //$NON-NLS-1$
                        rendererValor,
                        70
                )
        );
        return list;
    }

    /**
     * Each row contributes getValorPago plus getValorSubstituido, and only checked rows also count
     * toward the selected sum. For example, a checked row with 100 paid and 20 replaced, plus an
     * unchecked row with 50 paid and 0 replaced, gives a total of 170, a selected sum of 120 and a
     * net of 50. With no rows, all three fields show zero.
     */
    private void atualizaTotais() {
        BigDecimal total = BigDecimal.ZERO;
        BigDecimal totalSelecionado = BigDecimal.ZERO;
        for (FinanceiroDado dado : getTableDocumentosOrigem().getFonteDados()) {
            total = total.add(
                    dado.getValorPago().add(dado.getValorSubstituido())
            );
            if (dado.isSelecionado()) {
                totalSelecionado = totalSelecionado.add(
                        dado.getValorPago().add(dado.getValorSubstituido())
                );
            }
        }
        getEditTotalDocumentos().setValor(
                total
        );
        getEditTotalSelecionado().setValor(
                totalSelecionado
        );
        // The net value is always the total minus the selected sum, so it equals the sum of the
        // unchecked rows.
        getEditTotalLiquido().setValor(
                total.subtract(totalSelecionado)
        );
    }

    /**
     * Returns a new list of the rows checked at call time, in table order, or an empty list when
     * none are checked. The elements are the same objects held by the table, so changing them also
     * changes the rows on screen.
     */
    public List<FinanceiroDado> getDocumentosEscolhidos() {
        List list = new ArrayList();
        FinanceiroDado dadoAtual;
        for (FinanceiroDado dado : getTableDocumentosOrigem().getFonteDados()) {
            if ( (dadoAtual = dado).isSelecionado()) {
                list.add(dadoAtual);
            }
        }
        return list;
    }


    /**
     * Clicking this button checks every row through marcarDesmarcarTodos(true).
     */
    public UnicoButton getBotaoMarcarTodos() {
        if (botaoMarcarTodos == null) {
            botaoMarcarTodos = new UnicoButton(
                    StringDecoder.decode(""), //$NON-NLS-1$
                    StringDecoder.decode(""), //$NON-NLS-1$
                    IconesFactory.Botoes.SELECIONAR);
            botaoMarcarTodos.addActionListener(
                    new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent evento) {
                            EstornarEventoFinanceiroView.this.marcarDesmarcarTodos(
                                    true
                            );
                        }
                    }
            );
        }
        return botaoMarcarTodos;
    }


    /**
     * Clicking this button unchecks every row through marcarDesmarcarTodos(false).
     */
    public UnicoButton getBotaoDesmarcarTodos() {
        if (botaoDesmarcarTodos == null) {
            botaoDesmarcarTodos = new UnicoButton(
                    StringDecoder.decode(""), //$NON-NLS-1$
                    StringDecoder.decode(""), //$NON-NLS-1$
                    IconesFactory.Botoes.LIMPAR);
            botaoDesmarcarTodos.addActionListener(
                    new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent evento) {
                            EstornarEventoFinanceiroView.this.marcarDesmarcarTodos(
                                    false
                            );
                        }
                    }
            );
        }
        return botaoDesmarcarTodos;
    }

    /**
     * Sets the flag directly on every row in the data source and bypasses setValueAt. The final
     * fireTableDataChanged is therefore what repaints the checkboxes and recomputes the totals.
     */
    private void marcarDesmarcarTodos(boolean selecionado) {
        for (FinanceiroDado financeiro : getTableDocumentosOrigem().getFonteDados()) {
            financeiro.setSelecionado(
                    selecionado
            );
        }
        getTableDocumentosOrigem().fireTableDataChanged();
    }
}
