/*
 * Builds the markup-based pricing screen: a cost form, a price-composition form and the column
 * layouts for the packaging and price-list tables, all drawn from the shared PrecoProdutoView
 * base. Key listeners on the cost, markup-percentage and price fields pass a
 * TipoCalculoPrecoMarkup value to the base class, and calcularPreco hands that type to
 * CalculoPrecoMarkup. Each edit field is created lazily in its getter and then reused, so every
 * form and listener works on the same instance. The table column lists and the editable-column
 * index lists depend on the same flags (isAtacarejo, isCustoEditavel, isPrecificacaoAntagonista),
 * so they must be changed together.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.domain.pojo.AnotacaoDecimalCustoPrecoProduto;
import br.telnerio.commons.domain.pojo.PrecoProduto;
import br.telnerio.commons.domain.pojo.PrecoProdutoDerivado;
import br.telnerio.commons.domain.pojo.PrecoProdutoInterface;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.commons.domain.pojo.enuns.AvisoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoCalculoPrecoMarkup;
import br.telnerio.commons.modulo.produto.regranegocio.CalculoPrecoMarkup;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.EnumCellRenderer;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

/**
 * Componente para tela de precificação com informações detalhadas de Markup.
 */
public class PrecoProdutoMarkupView extends PrecoProdutoView<PrecoProduto> {


    /**
     * Every numeric field below carries this annotation with tipo = 2; the five percentage fields
     * also set buscarProduto = false, while the seven value and price fields keep the default.
     */
    @AnotacaoDecimalCustoPrecoProduto(tipo = 2, buscarProduto = false)
    private UnicoNumberField editPercentualMinimoMarkup;
    @AnotacaoDecimalCustoPrecoProduto(tipo = 2)
    private UnicoNumberField editValorMinimoMarkup;
    @AnotacaoDecimalCustoPrecoProduto(tipo = 2, buscarProduto = false)
    private UnicoNumberField editPercentualMaximoMarkup;
    @AnotacaoDecimalCustoPrecoProduto(tipo = 2)
    private UnicoNumberField editValorMaximoMarkup;
    @AnotacaoDecimalCustoPrecoProduto(tipo = 2, buscarProduto = false)
    private UnicoNumberField editPercentualAtualMarkup;
    @AnotacaoDecimalCustoPrecoProduto(tipo = 2)
    private UnicoNumberField editValorAtualMarkup;
    @AnotacaoDecimalCustoPrecoProduto(tipo = 2, buscarProduto = false)
    private UnicoNumberField editPercentualMarkup;
    @AnotacaoDecimalCustoPrecoProduto(tipo = 2)
    private UnicoNumberField editMarkup;
    @AnotacaoDecimalCustoPrecoProduto(tipo = 2, buscarProduto = false)
    private UnicoNumberField editPercentualMarkdown;
    @AnotacaoDecimalCustoPrecoProduto(tipo = 2)
    private UnicoNumberField editValorMarkdown;
    @AnotacaoDecimalCustoPrecoProduto(tipo = 2)
    private UnicoNumberField editPreco;
    @AnotacaoDecimalCustoPrecoProduto(tipo = 2)
    private UnicoNumberField editUltimoPreco;

    /**
     * The mode is passed unchanged to the base view, which provides isInclusao and the shared cost
     * field used below.
     */
    public PrecoProdutoMarkupView(final int modo) {
        super(modo);
        // Typing in the inherited cost field triggers the MARKUP calculation, the same type used
        // by the markup-percentage field, so editing either one recomputes the price from cost and
        // markup.
        getEditCusto().addKeyListener(getKeyListenerCalcular(TipoCalculoPrecoMarkup.MARKUP));
    }

    /**
     * Panel principal para precificacao, contendo form de custo e form de preco.
     */
    @Override
    public UnicoFormPanel getPanelPreco() {
        // The cost form goes in with flag true and the composition form with flag false; each
        // getter builds a new form on every call.
        UnicoFormPanel fPanelPreco = new UnicoFormPanel();
        fPanelPreco.add(XorStringDecoderA.decode(""), getFormCusto(), true);
        fPanelPreco.add(XorStringDecoderA.decode(""), getFormComposicaoPreco(), false);
        return fPanelPreco;
    }

    /**
     * Visao para informacao de custo.
     */
    public UnicoForm getFormCusto() {
        // Each row is three components: a caption label of width 155, a result label from
        // criaLabelResultado of width 27, and the edit field of width 18.
        UnicoForm f = new UnicoForm();
        f.setTitulo("");
        f.setMargemTop(15);        
        f.setTabela(XorStringDecoderA.decode(""));
        // In inclusion mode the previous cost is shown first, so the user sees it above the
        // current cost before pricing.
        if (isInclusao()) {
            f.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 155, false, false);
            f.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelResultado(), 27, false, false);
            f.addFormComponente(XorStringDecoderA.decode(""), null, getEditCustoAnterior(), 18, true, true);
        }
        f.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 155, false, false);
        f.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelResultado(), 27, false, false);
        f.addFormComponente(XorStringDecoderA.decode(""), null, getEditCusto(), 18, true, true);
        return f;
    }

    /**
     * Visao para composicao do preço de venda.
     */
    public UnicoForm getFormComposicaoPreco() {
        // Rows are added top to bottom in this order: markup, optional last price, price, optional
        // markdown, a separator, then minimum, maximum and current markup.
        UnicoForm f = new UnicoForm();
        f.setTitulo(XorStringDecoderA.decode(""));
        f.setMargemTop(15);
        f.setTabela(XorStringDecoderA.decode(""));
        f.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 150, false, false);
        // Markup rows pair a width-7 percentage field with a width-18 value field; only the
        // percentage is editable, and the value field is disabled because it holds a computed
        // result.
        f.addFormComponente(XorStringDecoderA.decode(""), null, getEditPercentualMarkup(), 7, false);
        f.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelResultado(), 27, false, false);
        f.addFormComponente(XorStringDecoderA.decode(""), null, getEditMarkup(), 18, true);
        // The last-price row is added only when the screen is in inclusion mode and the
        // branch-level boolean property 973 of the current filial is enabled; both conditions must
        // hold.
        if (isInclusao() && PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 973)) {
            f.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 195, false, false);
            f.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelResultado(), 27, false, false);
            f.addFormComponente(XorStringDecoderA.decode(""), null, getEditUltimoPreco(), 18, true, true);
        }
        f.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 195, false, false);
        f.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelResultado(), 27, false, false);
        f.addFormComponente(XorStringDecoderA.decode(""), null, getEditPreco(), 18, true, true);
        // Markdown rows appear only for antagonist pricing, which is the same flag that adds the
        // two extra markdown columns in getColunasTableDerivados.
        if (isPrecificacaoAntagonista()) {
            f.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 150, false, false);
            f.addFormComponente(XorStringDecoderA.decode(""), null, getEditPercentualMarkdown(), 7, false);
            f.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelResultado(), 27, false, false);
            f.addFormComponente(XorStringDecoderA.decode(""), null, getEditValorMarkdown(), 18, true);
        }
        f.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 150, false, false);
        // A dash label of width 190 separates the editable composition rows from the read-only
        // minimum, maximum and current markup rows below it.
        f.addFormComponente(XorStringDecoderA.decode(""), null, getLabelTraco(), 190, false, true);
        f.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 150, false, false);
        f.addFormComponente(XorStringDecoderA.decode(""), null, getEditPercentualMinimoMarkup(), 7, false);
        f.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelResultado(), 27, false, false);
        f.addFormComponente(XorStringDecoderA.decode(""), null, getEditValorMinimoMarkup(), 18, true);
        f.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 150, false, false);
        f.addFormComponente(XorStringDecoderA.decode(""), null, getEditPercentualMaximoMarkup(), 7, false);
        f.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelResultado(), 27, false, false);
        f.addFormComponente(XorStringDecoderA.decode(""), null, getEditValorMaximoMarkup(), 18, true);
        f.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 150, false, false);
        f.addFormComponente(XorStringDecoderA.decode(""), null, getEditPercentualAtualMarkup(), 7, false);
        f.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelResultado(), 27, false, false);
        f.addFormComponente(XorStringDecoderA.decode(""), null, getEditValorAtualMarkup(), 18, true);
        return f;
    }

    /**
     * Apresenta a label com os avisos de precificacao dentro do form de preco.
     */
    @Override
    public void adicionarLabelAviso(UnicoForm f) {
        // The existing item must already be on the form; its line-break flag is cleared before the
        // warning label is appended, so the label follows that item instead of starting a new row.
        f.getFormItem(XorStringDecoderA.decode("")).setPularLinha(false);
        f.addFormComponente(XorStringDecoderA.decode(""), "", getLabelAviso(), 340, false, true);
    }

    /**
     * Campo de percentual markup da representação do preço.
     */
    public UnicoNumberField getEditPercentualMarkup() {
        // Created once and cached, so the form and the key listener share one instance.
        if (editPercentualMarkup == null) {
            editPercentualMarkup = new UnicoNumberField("", "");
            editPercentualMarkup.setComportamentoAtual(0);
            // Editing the percentage runs the MARKUP calculation, the same type used by the cost
            // field in the constructor.
            editPercentualMarkup.addKeyListener(getKeyListenerCalcular(TipoCalculoPrecoMarkup.MARKUP));
        }
        return editPercentualMarkup;
    }

    /**
     * Campo de valor markup da representação do preço.
     */
    public UnicoNumberField getEditMarkup() {
        // Disabled because the markup value is produced by the calculation, not typed in.
        if (editMarkup == null) {
            editMarkup = new UnicoNumberField("", "");
            editMarkup.setEnabled(false);
        }
        return editMarkup;
    }

    /**
     * Read-only markdown percentage, shown only when isPrecificacaoAntagonista adds its row.
     */
    public UnicoNumberField getEditPercentualMarkdown() {
        if (editPercentualMarkdown == null) {
            editPercentualMarkdown = new UnicoNumberField("", "");
            editPercentualMarkdown.setComportamentoAtual(0);
            editPercentualMarkdown.setEnabled(false);
        }
        return editPercentualMarkdown;
    }

    public UnicoNumberField getEditValorMarkdown() {
        if (editValorMarkdown == null) {
            editValorMarkdown = new UnicoNumberField("", "");
            editValorMarkdown.setEnabled(false);
        }
        return editValorMarkdown;
    }

    /**
     * The six minimum, maximum and current markup getters below follow the same pattern: built
     * once, disabled, and used only to display results.
     */
    public UnicoNumberField getEditPercentualMinimoMarkup() {
        if (editPercentualMinimoMarkup == null) {
            editPercentualMinimoMarkup = new UnicoNumberField("", "");
            editPercentualMinimoMarkup.setEnabled(false);
        }
        return editPercentualMinimoMarkup;
    }

    public UnicoNumberField getEditValorMinimoMarkup() {
        if (editValorMinimoMarkup == null) {
            editValorMinimoMarkup = new UnicoNumberField("", "");
            editValorMinimoMarkup.setEnabled(false);
        }
        return editValorMinimoMarkup;
    }

    public UnicoNumberField getEditPercentualMaximoMarkup() {
        if (editPercentualMaximoMarkup == null) {
            editPercentualMaximoMarkup = new UnicoNumberField("", "");
            editPercentualMaximoMarkup.setEnabled(false);
        }
        return editPercentualMaximoMarkup;
    }

    public UnicoNumberField getEditValorMaximoMarkup() {
        if (editValorMaximoMarkup == null) {
            editValorMaximoMarkup = new UnicoNumberField("", "");
            editValorMaximoMarkup.setEnabled(false);
        }
        return editValorMaximoMarkup;
    }

    public UnicoNumberField getEditPercentualAtualMarkup() {
        if (editPercentualAtualMarkup == null) {
            editPercentualAtualMarkup = new UnicoNumberField("", "");
            editPercentualAtualMarkup.setEnabled(false);
        }
        return editPercentualAtualMarkup;
    }

    public UnicoNumberField getEditValorAtualMarkup() {
        if (editValorAtualMarkup == null) {
            editValorAtualMarkup = new UnicoNumberField("", "");
            editValorAtualMarkup.setEnabled(false);
        }
        return editValorAtualMarkup;
    }

    /**
     * Campo de preco atual da representação do preço.
     */
    public UnicoNumberField getEditPreco() {
        // The price is the one editable result field; typing here runs PRECO_MANUAL, so the markup
        // is derived from the entered price rather than the price from the markup.
        if (editPreco == null) {
            editPreco = new UnicoNumberField("", "");
            editPreco.addKeyListener(getKeyListenerCalcular(TipoCalculoPrecoMarkup.PRECO_MANUAL));
        }
        return editPreco;
    }

    /**
     * Campo de ultimo preco da representação do preço.
     */
    public UnicoNumberField getEditUltimoPreco() {
        // Disabled because it shows the last price for reference only, in inclusion mode when the
        // property is enabled.
        if (editUltimoPreco == null) {
            editUltimoPreco = new UnicoNumberField("", "");
            editUltimoPreco.setEnabled(false);
        }
        return editUltimoPreco;
    }

    /**
     * Efetua o calculo do preco com base no tipo selecionado (edicao de table ou key listener).
     */
    @Override
    public void calcularPreco(PrecoProdutoInterface precoProduto, AbstractEnum tipoCalculo, boolean recalcular) {
        // Only TipoCalculoPrecoMarkup values are handled; any other AbstractEnum, or null, falls
        // through and nothing is calculated.
        if (tipoCalculo instanceof TipoCalculoPrecoMarkup) {
            // The instance is not stored; the call is made only for what the CalculoPrecoMarkup
            // constructor does with precoProduto, the chosen type and the recalcular flag.
            new CalculoPrecoMarkup(precoProduto, (TipoCalculoPrecoMarkup) tipoCalculo, recalcular);
        }
    }

    /**
     * Cria a lista de colunas da table com as embalagens onde terão os preços configurados.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected List<UnicoTableModelTwoColuna> getColunasTableEmbalagem() {
        // The packaging table starts with a width-30 check-box column, then two text columns,
        // followed by the shared price columns.
        List<UnicoTableModelTwoColuna> l = new ArrayList();

        l.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 30, new BooleanCheckBoxCellRenderer(), new BooleanCheckBoxCellEditor()));
        l.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 150));
        l.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100));
        // The shared columns get this table so their cost, markup and price cell editors are bound
        // to the packaging table.
        l.addAll(getColunasTableDerivados(getTableEmbalagem()));
        return l;
    }

    /**
     * Cria a lista de colunas da table onde são apresentados os precos de pautas.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected List<UnicoTableModelTwoColuna> getColunasTablePauta() {
        // The price-list table has the same leading check-box column, but its optional columns
        // shift the positions of every column after them.
        List<UnicoTableModelTwoColuna> l = new ArrayList();
        l.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 30, new BooleanCheckBoxCellRenderer(), new BooleanCheckBoxCellEditor()));
        l.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 200));
        // The base-percentage column is added only when isPossuiPercentualPrecoBasePauta is true
        // and uses the percentage renderer from the base class.
        if (isPossuiPercentualPrecoBasePauta()) {
            l.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50, getRendererPercentual()));
        }
        // The minimum-quantity column is added only for atacarejo, matching the extra editable
        // column returned by getColunasEditaveisPauta under the same flag.
        if (isAtacarejo()) {
            l.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50, new QuantidadeProdutoCellRenderer(), getCellEditorQuantidadeMinimaPauta(getTablePauta())));
        }
        l.addAll(getColunasTableDerivados(getTablePauta()));
        return l;
    }

    @SuppressWarnings("unchecked")
    protected List<UnicoTableModelTwoColuna> getColunasTableDerivados(UnicoTable<PrecoProdutoDerivado> tabela) {
        // One renderer of each kind is created per call and shared by several columns of the same
        // table.
        BigDecimalCellRenderer bigDecimal6Renderer = new BigDecimalCellRenderer(2, 2);
        PrecoProdutoCellRenderer precoProdutoCellRenderer = new PrecoProdutoCellRenderer();
        CustoProdutoCellRenderer custoProdutoCellRenderer = new CustoProdutoCellRenderer();
        List<UnicoTableModelTwoColuna> l = new ArrayList();
        // Cost, markup percentage and price are the only columns here with cell editors, each
        // built for the given table, so they are the ones a user can change in a row.
        l.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, custoProdutoCellRenderer, this.getCellEditorCustoMarkupTable(tabela)));
        l.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50, bigDecimal6Renderer, this.getCellEditorPercentualMarkupTable(tabela), XorStringDecoderA.decode("")));
        // Result columns use getDescricaoColunaResultado as their header and have no editor; they
        // only display values computed for the row.
        l.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), getDescricaoColunaResultado(), 80, precoProdutoCellRenderer, null, XorStringDecoderA.decode("")));
        l.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100, precoProdutoCellRenderer, this.getCellEditorPrecoMarkupTable(tabela)));
        // The two markdown columns exist only for antagonist pricing, so they shift the positions
        // of the later columns when present.
        if (isPrecificacaoAntagonista()) {
            l.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, bigDecimal6Renderer, null, XorStringDecoderA.decode("")));
            l.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), getDescricaoColunaResultado(), 80, precoProdutoCellRenderer, null, XorStringDecoderA.decode("")));
        }
        // Three more percentage and result pairs follow, all read-only, mirroring the minimum,
        // maximum and current markup rows of the composition form.
        l.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50, bigDecimal6Renderer, null, XorStringDecoderA.decode("")));
        l.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), getDescricaoColunaResultado(), 80, precoProdutoCellRenderer, null, XorStringDecoderA.decode("")));
        l.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50, bigDecimal6Renderer, null, XorStringDecoderA.decode("")));
        l.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), getDescricaoColunaResultado(), 80, precoProdutoCellRenderer, null, XorStringDecoderA.decode("")));
        l.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50, bigDecimal6Renderer, null, XorStringDecoderA.decode("")));
        l.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), getDescricaoColunaResultado(), 80, precoProdutoCellRenderer, null, XorStringDecoderA.decode("")));
        // The last column shows the AvisoCalculoPreco warning of each row through an enum renderer
        // and cannot be edited.
        l.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 160, new EnumCellRenderer(AvisoCalculoPreco.class), null));
        return l;
    }

    @Override
    public void atualizarDecimaisPreco(int decimais, int decimaisAnteriores) {
        // Passing getClass() lets the base method work on this view class when the number of
        // decimal places changes from decimaisAnteriores to decimais.
        atualizarDecimais(decimais, decimaisAnteriores, getClass());
    }

    @Override
    protected Integer[] getColunasEditaveisPauta() {
        // Columns are looked up by identifier and their model indexes are collected, so the result
        // does not depend on where the user has dragged the columns in the view.
        List<Integer> colunasEditaveis = new ArrayList<Integer>();

        colunasEditaveis.add(getTablePauta().getColumn(XorStringDecoderA.decode("")).getModelIndex());
        colunasEditaveis.add(getTablePauta().getColumn(XorStringDecoderA.decode("")).getModelIndex());
        // Only when isAtacarejo is true does the minimum-quantity column exist, so its index is
        // added under the same flag used in getColunasTablePauta.
        if (isAtacarejo()) {
            colunasEditaveis.add(getTablePauta().getColumn(XorStringDecoderA.decode("")).getModelIndex());
        }
        // Cost becomes editable only when isCustoEditavel is true; otherwise the cost column keeps
        // its editor but is not in this list.
        if (isCustoEditavel()) {
            colunasEditaveis.add(getTablePauta().getColumn(XorStringDecoderA.decode("")).getModelIndex());
        }
        // Passing a zero-length array lets toArray allocate an Integer array of the right size.
        return colunasEditaveis.toArray(new Integer[0]);
    }

    @Override
    protected Integer[] getColunasEditaveisEmbalagem() {
        List<Integer> colunasEditaveis = new ArrayList<Integer>();

        // The packaging table always exposes two editable columns, plus the cost column when
        // isCustoEditavel is true; it has no atacarejo column.
        colunasEditaveis.add(getTableEmbalagem().getColumn(XorStringDecoderA.decode("")).getModelIndex());
        colunasEditaveis.add(getTableEmbalagem().getColumn(XorStringDecoderA.decode("")).getModelIndex());
        if (isCustoEditavel()) {
            colunasEditaveis.add(getTableEmbalagem().getColumn(XorStringDecoderA.decode("")).getModelIndex());
        }
        return colunasEditaveis.toArray(new Integer[0]);
    }

}
