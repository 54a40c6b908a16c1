/*
 * Defines the margin-mode version of a bulk product price editing view: it builds the column lists
 * for its three grids (the main table, the pauta table and the embalagem table), names which
 * columns are editable and which one takes focus first, and hands recalculation to
 * CalculoPrecoMargem. All three grids start with their own fixed leading columns, then share one
 * margin column block from getColunasTableMargem, whose boolean flags decide which optional
 * columns appear. The editable-column methods find columns by identifier through getColumn, so
 * they depend on those identifiers having been added by the column builders. The table view
 * wrapper is created once and kept in a field that the public getter returns.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.domain.pojo.ComandoGestaoPreco;
import br.telnerio.commons.domain.pojo.PrecoProduto;
import br.telnerio.commons.domain.pojo.PrecoProdutoInterface;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.commons.domain.pojo.enuns.AvisoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.OrigemPrecificacao;
import br.telnerio.commons.domain.pojo.enuns.TipoCalculoPrecoMargem;
import br.telnerio.commons.domain.pojo.enuns.TipoColunaPrecificacaoMargem;
import br.telnerio.commons.modulo.produto.regranegocio.CalculoPrecoMargem;
import br.telnerio.commons.modulo.produto.regranegocio.PrecoProdutoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.ComboFilialCellEditor;
import br.telnerio.desktop.ComboFilialCellRenderer;
import br.telnerio.desktop.EnumCellRenderer;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

/**
 * Supplies the margin-specific columns, editors and calculation to the base view.
 */
public class PrecoProdutoEmLoteMargemView extends AbstractPrecoProdutoEmLoteView {

    /**
     * Stays null until criarTableComVisaoGenerica first runs, and is then reused by later calls.
     */
    private TableComVisaoPrecificacaoMargem tableComVisao;
    
    /**
     * Passes every argument unchanged to the base view and declares the same exception it can
     * throw.
     */
    public PrecoProdutoEmLoteMargemView(OrigemPrecificacao origemPrecificacao, List<Long> ids, ComandoGestaoPreco comando) throws UnicoMensagemUsuarioException {
        super(origemPrecificacao, ids, comando);
    }

    /**
     * Column order here is the main table's order: a checkbox column with its own renderer and
     * editor, three plain columns, then the shared margin block.
     */
    @Override
    protected List<UnicoTableModelTwoColuna> getColunasTable() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();

        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 30, new BooleanCheckBoxCellRenderer(), new BooleanCheckBoxCellEditor()));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 300));

        // The main table is the one call that passes ehPauta false and turns on both the per-row
        // origin column and the current cost column.
        colunas.addAll(getColunasTableMargem(false, getTable(), true, true));

        return colunas;
    }

    /**
     * The two optional columns after the second one depend on view settings, so the pauta column
     * count can vary between sessions of the view.
     */
    @Override
    protected List<UnicoTableModelTwoColuna> getColunasTablePauta() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();

        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 30, new BooleanCheckBoxCellRenderer(), new BooleanCheckBoxCellEditor()));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 150));
        // Adds the percentage column only when a base price percentage for pauta is set, and gives
        // it the shared percentage renderer.
        if (isPossuiPercentualPrecoBasePauta()) {
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 60, getRendererPercentual()));
        }
        // Under atacarejo the extra column gets a quantity renderer and an editor tied to the
        // pauta table, so its values can be edited in place.
        if (isAtacarejo()) {
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 60, new QuantidadeProdutoCellRenderer(), getCellEditorQuantidadeMinimaPauta(getTablePauta())));
        }

        // Pauta and embalagem both call with ehPauta true and leave out the origin and current
        // cost columns.
        colunas.addAll(getColunasTableMargem(true, getTablePauta(), false, false));

        return colunas;
    }

    @Override
    protected List<UnicoTableModelTwoColuna> getColunasTableEmbalagem() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();

        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 30, new BooleanCheckBoxCellRenderer(), new BooleanCheckBoxCellEditor()));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100));
        // Uses the same flags as the pauta table, but its editors are built against the embalagem
        // table.
        colunas.addAll(getColunasTableMargem(true, getTableEmbalagem(), false, false));

        return colunas;
    }

    /**
     * Builds the margin block shared by all three grids. ehPauta only reaches
     * getColunasAdicionais, origemNaTable controls the branch column, and comCustoAtual controls
     * the current cost and extra price columns. The tabela argument binds each cell editor to the
     * grid it will edit. For example, the main table (false, table, true, true) outside REAJUSTE
     * gets both cost columns, while pauta (true, pautaTable, false, false) gets only the editable
     * cost column.
     */
    private List<UnicoTableModelTwoColuna> getColunasTableMargem(boolean ehPauta, UnicoTable<? extends PrecoProdutoInterface> tabela, boolean origemNaTable, boolean comCustoAtual) {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
        final BigDecimalCellRenderer percentualRenderer = getRendererPercentual();
        final BigDecimalCellRenderer percentualRenderer4Decimais = getRendererPercentualQuatroDecimais();
        final PrecoProdutoCellRenderer precoRenderer = new PrecoProdutoCellRenderer();
        final CustoProdutoCellRenderer custoRenderer = new CustoProdutoCellRenderer();

        // The read-only current cost column is skipped when the view is in REAJUSTE, even for the
        // main table.
        if (comCustoAtual && !OrigemPrecificacao.REAJUSTE.equals(getOrigemPrecificacao())) {
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, custoRenderer));
        }
        // The cost column always comes first among the editable columns and uses an editor built
        // for the given table.
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, custoRenderer, getCellEditorCustoMargemTable(tabela)));

        // The branch combo column needs two things: the caller must ask for it, and PrecoProdutoRN
        // must report per-branch pricing for the branch in the current Contexto.
        if (origemNaTable && PrecoProdutoRN.getInstance().isPrecoPorFilial(Contexto.getInstance().getFilial())) {
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100, new ComboFilialCellRenderer(), new ComboFilialCellEditor()));
        }

        // In both branches a percentage column comes before a result price column. The lucro bruto
        // branch passes true to the profit editor factory and the other branch passes false.
        if (isPrecificarPorLucroBruto()) {
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, percentualRenderer, getCellEditorLucroMargemTable(tabela, true), XorStringDecoderA.decode("")));
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), getDescricaoColunaResultado(), 80, precoRenderer, null, XorStringDecoderA.decode("")));
        } else {        
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80 ,percentualRenderer, isPrecificarPorLucroBruto() ? null : getCellEditorLucroMargemTable(tabela, false), XorStringDecoderA.decode("")));
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), getDescricaoColunaResultado(), 80, precoRenderer, null, XorStringDecoderA.decode("")));
        }

        // The extra price column depends on a boolean property read for the current branch under
        // numeric key 973, and only the main table asks for it.
        if (comCustoAtual && PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 973)) {
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100, precoRenderer, null));
        }

        // The editable price column is added unconditionally, so every grid has one to return in
        // its editable-column list.
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100, precoRenderer, getCellEditorPrecoMargemTable(tabela)));

        // The antagonist pair takes priority. The lucro bruto pair is added only when antagonist
        // pricing is off.
        if (isPrecificacaoAntagonista()) {
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, percentualRenderer, null, XorStringDecoderA.decode("")));
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), getDescricaoColunaResultado(), 80, precoRenderer, null, XorStringDecoderA.decode("")));

        } else if(isPrecificarPorLucroBruto()) {
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, percentualRenderer, isPrecificarPorLucroBruto() ? null : getCellEditorLucroMargemTable(tabela, false), XorStringDecoderA.decode("")));
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), getDescricaoColunaResultado(), 80, precoRenderer, null, XorStringDecoderA.decode("")));
        }

		// The defaults and the ehPauta-dependent extra columns go through getColunasConfiguraveis,
		// which decides what the user's configuration adds after the fixed columns.
		colunas.addAll(getColunasConfiguraveis(getColunasDefaults(percentualRenderer, precoRenderer, percentualRenderer4Decimais), getColunasAdicionais(ehPauta, custoRenderer)));

        return colunas;
    }

    /**
     * Builds the default set of configurable columns, all of them passing null where editable
     * columns pass an editor. Minimum, maximum and previous margins each form a percentage and
     * price pair, whose sixth argument comes from the MARGEM_CONTRIBUICAO descriptions for the
     * current lucro bruto setting.
     */
    private List<UnicoTableModelTwoColuna> getColunasDefaults(BigDecimalCellRenderer percentualRenderer, AbstractProdutoCellRenderer precoRenderer, BigDecimalCellRenderer percentualRenderer4Decimais) {
        final List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();

        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100, precoRenderer));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, precoRenderer, null));
        // The percentage and price columns of each pair get the same MARGEM_CONTRIBUICAO
        // description, so they are labelled together.
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50, percentualRenderer, null, ModoCalculoPreco.MARGEM_CONTRIBUICAO.getDescricaoMinimo(isPrecificarPorLucroBruto())));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), getDescricaoColunaResultado(), 80, precoRenderer, null, ModoCalculoPreco.MARGEM_CONTRIBUICAO.getDescricaoMinimo(isPrecificarPorLucroBruto())));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50, percentualRenderer, null, ModoCalculoPreco.MARGEM_CONTRIBUICAO.getDescricaoMaximo(isPrecificarPorLucroBruto())));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), getDescricaoColunaResultado(), 80, precoRenderer, null, ModoCalculoPreco.MARGEM_CONTRIBUICAO.getDescricaoMaximo(isPrecificarPorLucroBruto())));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50, percentualRenderer, null, ModoCalculoPreco.MARGEM_CONTRIBUICAO.getDescricaoAnterior(isPrecificarPorLucroBruto())));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), getDescricaoColunaResultado(), 80, precoRenderer, null, ModoCalculoPreco.MARGEM_CONTRIBUICAO.getDescricaoAnterior(isPrecificarPorLucroBruto())));

        // The warning column shows AvisoCalculoPreco values through an enum renderer rather than a
        // numeric one.
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 160, new EnumCellRenderer(AvisoCalculoPreco.class), null));

        // Next come percentage and price pairs whose price columns use getDescricaoColunaAdicao in
        // place of the result description. Two of the percentage columns use the four-decimal
        // renderer.
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50, percentualRenderer, null, XorStringDecoderA.decode("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50, percentualRenderer, null, XorStringDecoderA.decode("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), getDescricaoColunaAdicao(), 80, precoRenderer, null, XorStringDecoderA.decode("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50, percentualRenderer, null, XorStringDecoderA.decode("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), getDescricaoColunaAdicao(), 80, precoRenderer, null, XorStringDecoderA.decode("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 60, percentualRenderer4Decimais, null, XorStringDecoderA.decode("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), getDescricaoColunaAdicao(), 80, precoRenderer, null, XorStringDecoderA.decode("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 60, percentualRenderer4Decimais, null, XorStringDecoderA.decode("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), getDescricaoColunaAdicao(), 80, precoRenderer, null, XorStringDecoderA.decode("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50, percentualRenderer, null, XorStringDecoderA.decode("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), getDescricaoColunaAdicao(), 80, precoRenderer, null, XorStringDecoderA.decode("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50, percentualRenderer, null, XorStringDecoderA.decode("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), getDescricaoColunaAdicao(), 80, precoRenderer, null, XorStringDecoderA.decode("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50, percentualRenderer, null, XorStringDecoderA.decode("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), getDescricaoColunaAdicao(), 80, precoRenderer, null, XorStringDecoderA.decode("")));

        return colunas;
    }

    /**
     * Turns a configurable column id into the group sequence of its TipoColunaPrecificacaoMargem
     * constant.
     */
    @Override
    protected String[] getSequenciaGrupoColunaConfiguravel(String coluna) {
        TipoColunaPrecificacaoMargem tipoColuna = EnumUtils.getPorId(TipoColunaPrecificacaoMargem.class, coluna);

        // Ids with no matching enum constant give null rather than an exception, so callers must
        // handle a null array.
        if (tipoColuna != null) {
            return tipoColuna.getSequenciaGrupo();
        }

        return null;
    }

    
    /**
     * Recalculates one price row after a change in the given column type, passing processarJuncao
     * on unchanged.
     */
    @Override
    public void calcularPreco(PrecoProdutoInterface preco, AbstractEnum<Integer> tipoColuna, boolean processarJuncao) {
        // Column types other than TipoCalculoPrecoMargem do nothing here. The CalculoPrecoMargem
        // instance is not kept, so any effect on the price must come from its construction.
        if (tipoColuna instanceof TipoCalculoPrecoMargem) {
            new CalculoPrecoMargem(preco, (TipoCalculoPrecoMargem) tipoColuna, processarJuncao);
        }
    }

    /**
     * The cost column gets first focus when cost is editable; otherwise the percentage column that
     * matches the lucro bruto setting does.
     */
    @Override
    protected String getNomePrimeiraColunaEditavel() {
        if (isCustoEditavel()) {
            return XorStringDecoderA.decode("");
        }
        return getColunaPercentualLucro();
    }

    @Override
    protected String getNomePrimeiraColunaEditavelEmbalagem() {
        if (isCustoEditavel()) {
            return XorStringDecoderA.decode("");
        }
        return getColunaPercentualLucro();
    }
    
    /**
     * The order of checks sets the priority: atacarejo comes before editable cost, which comes
     * before the profit percentage column.
     */
    @Override
    protected String getNomePrimeiraColunaEditavelPauta() {
        if (isAtacarejo()) {
            return XorStringDecoderA.decode("");
        } else if (isCustoEditavel()) {
            return XorStringDecoderA.decode("");
        }
        return getColunaPercentualLucro();
    }

    /**
     * Returns model indexes, not view indexes, found by looking up each column's identifier in the
     * main table. The list always holds the profit percentage column and one fixed column, plus
     * the cost column when it is editable.
     */
    @Override
    protected Integer[] getColunasEditaveis() {
        List<Integer> colunasEditaveis = new ArrayList<Integer>();
        colunasEditaveis.add(getTable().getColumn(getColunaPercentualLucro()).getModelIndex());
        colunasEditaveis.add(getTable().getColumn(XorStringDecoderA.decode("")).getModelIndex());
        // The cost index is added last and only when cost is editable, so the array length is 2 or
        // 3.
        if (isCustoEditavel()) {
            colunasEditaveis.add(getTable().getColumn(XorStringDecoderA.decode("")).getModelIndex());
        }
        return colunasEditaveis.toArray(new Integer[0]);
    }

    /**
     * Follows the same pattern as the main table against the pauta grid, giving 2 to 4 indexes
     * depending on atacarejo and editable cost.
     */
    @Override
    protected Integer[] getColunasEditaveisPauta() {
        List<Integer> colunasEditaveis = new ArrayList<Integer>();
        colunasEditaveis.add(getTablePauta().getColumn(getColunaPercentualLucro()).getModelIndex());
        colunasEditaveis.add(getTablePauta().getColumn(XorStringDecoderA.decode("")).getModelIndex());
        // This lookup relies on getColunasTablePauta having added the atacarejo column under the
        // same condition.
        if (isAtacarejo()) {
            colunasEditaveis.add(getTablePauta().getColumn(XorStringDecoderA.decode("")).getModelIndex());
        }
        if (isCustoEditavel()) {
            colunasEditaveis.add(getTablePauta().getColumn(XorStringDecoderA.decode("")).getModelIndex());
        }
        return colunasEditaveis.toArray(new Integer[0]);
    }
    
    @Override
    protected Integer[] getColunasEditaveisEmbalagem() {
        List<Integer> colunasEditaveis = new ArrayList<Integer>();
        colunasEditaveis.add(getTableEmbalagem().getColumn(getColunaPercentualLucro()).getModelIndex());
        colunasEditaveis.add(getTableEmbalagem().getColumn(XorStringDecoderA.decode("")).getModelIndex());
        if (isCustoEditavel()) {
            colunasEditaveis.add(getTableEmbalagem().getColumn(XorStringDecoderA.decode("")).getModelIndex());
        }
        return colunasEditaveis.toArray(new Integer[0]);
    }

    /**
     * Picks one of two column identifiers from the lucro bruto setting. The column builders must
     * register both identifiers so the lookups in the editable-column methods succeed.
     */
    private String getColunaPercentualLucro() {
        return isPrecificarPorLucroBruto() ? XorStringDecoderA.decode("") : XorStringDecoderA.decode("");        
    }

    /**
     * Creates the wrapper only on the first call. Later calls return that same wrapper even when
     * given a different table.
     */
    @Override
    protected TableComVisaoGenerica criarTableComVisaoGenerica(UnicoTable<PrecoProduto> table) {
        if (tableComVisao == null) {
            tableComVisao = new TableComVisaoPrecificacaoMargem(table);
        }

        return tableComVisao;
    }
    
    
    /**
     * Returns null until criarTableComVisaoGenerica has been called at least once.
     */
    @Override
    public TableComVisaoPrecificacaoMargem getTableComVisao() {
        return tableComVisao;
    }
         
}
