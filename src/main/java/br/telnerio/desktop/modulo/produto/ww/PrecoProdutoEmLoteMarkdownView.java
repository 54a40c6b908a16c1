/*
 * Builds the column layouts for the three bulk product-price tables of a markdown pricing screen:
 * the main table, the pauta table and the embalagem table. It also tells the inherited screen
 * which columns are editable, which column is edited first, and how to recalculate a price. Each
 * getColunas method opens with a checkbox column and a few identifying columns, then appends the
 * shared block from getColunasTableMarkdown, which picks its columns from flags, origin, a filial
 * setting and a property. Editable columns are found by column name on the tables already built,
 * so those names must be among the columns created here. The visao wrapper is created once and
 * reused.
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
import br.telnerio.commons.domain.pojo.enuns.OrigemPrecificacao;
import br.telnerio.commons.domain.pojo.enuns.TipoCalculoPrecoMarkdown;
import br.telnerio.commons.domain.pojo.enuns.TipoColunaPrecificacaoMarkdown;
import br.telnerio.commons.modulo.produto.regranegocio.CalculoPrecoMarkdown;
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

public class PrecoProdutoEmLoteMarkdownView extends AbstractPrecoProdutoEmLoteView {

	/**
	 * Only criarTableComVisaoGenerica sets this field, so getTableComVisao returns null until that
	 * method has run.
	 */
	private TableComVisaoPrecificacaoMarkdown tableComVisao;

	public PrecoProdutoEmLoteMarkdownView(OrigemPrecificacao origemPrecificacao, List<Long> ids, ComandoGestaoPreco comando) throws UnicoMensagemUsuarioException {
		super(origemPrecificacao, ids, comando);
	}

	@Override
	protected List<UnicoTableModelTwoColuna> getColunasTable() {
		List<UnicoTableModelTwoColuna> result = new ArrayList<>();
		// Selection checkbox column with its own boolean renderer and editor; the pauta and
		// embalagem tables open with the same column.
		result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 30, new BooleanCheckBoxCellRenderer(), new BooleanCheckBoxCellEditor()));
		result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80));
		result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100));
		result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 160));
		// Only the main table passes true for isPrecoPorFilial and isCustoEditavel, so only it can
		// get the read-only cost, filial combo and extra price columns; it passes false for
		// gerarAdicionais, so it gets no additional configurable columns.
		result.addAll(getColunasTableMarkdown(false, getTable(), true, true));
		return result;
	}

	@Override
	protected List<UnicoTableModelTwoColuna> getColunasTablePauta() {
		List<UnicoTableModelTwoColuna> result = new ArrayList<>();
		result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 30, new BooleanCheckBoxCellRenderer(), new BooleanCheckBoxCellEditor()));
		result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 150));
		// The percentage column is added only when a base pauta percentage applies, so later
		// column positions shift by one depending on this check.
		if (isPossuiPercentualPrecoBasePauta()) {
			result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50, getRendererPercentual()));
		}
		if (isAtacarejo()) {
			// The quantity editor is bound to the pauta table so that edits land in that table's
			// rows.
			result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50, new QuantidadeProdutoCellRenderer(), getCellEditorQuantidadeMinimaPauta(getTablePauta())));
		}
		// Pauta and embalagem pass gerarAdicionais true and both other flags false.
		result.addAll(getColunasTableMarkdown(true, getTablePauta(), false, false));
		return result;
	}

	@Override
	protected List<UnicoTableModelTwoColuna> getColunasTableEmbalagem() {
		List<UnicoTableModelTwoColuna> result = new ArrayList<>();
		result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 30, new BooleanCheckBoxCellRenderer(), new BooleanCheckBoxCellEditor()));
		result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80));
		result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100));
		result.addAll(getColunasTableMarkdown(true, getTableEmbalagem(), false, false));
		return result;
	}

	/**
	 * Assembles the shared block in a fixed order: optional read-only cost, editable cost,
	 * optional filial combo, editable percentage, result, optional extra price, editable price,
	 * optional antagonist pair, then configurable columns. Each editor receives the target table.
	 * The three renderers are created once per call and shared across all columns that use them.
	 */
	protected List<UnicoTableModelTwoColuna> getColunasTableMarkdown(boolean gerarAdicionais, UnicoTable<? extends PrecoProdutoInterface> table, boolean isPrecoPorFilial, boolean isCustoEditavel) {
		BigDecimalCellRenderer rendererPercentual = getRendererPercentual();
		PrecoProdutoCellRenderer rendererPreco = new PrecoProdutoCellRenderer();
		CustoProdutoCellRenderer rendererCusto = new CustoProdutoCellRenderer();
		List<UnicoTableModelTwoColuna> result = new ArrayList<>();
		
		// The leading cost column is left out when the origin is REAJUSTE, even if cost is
		// editable.
		if (isCustoEditavel && !OrigemPrecificacao.REAJUSTE.equals(getOrigemPrecificacao())) {
			result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, rendererCusto));
		}
		
		result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, rendererCusto, getCellEditorCustoMarkdownTable(table)));
		// The filial combo needs both the caller's flag and the per-filial price setting that
		// PrecoProdutoRN reports for the context filial.
		if (isPrecoPorFilial && PrecoProdutoRN.getInstance().isPrecoPorFilial(Contexto.getInstance().getFilial())) {
			result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 70, new ComboFilialCellRenderer(), new ComboFilialCellEditor()));
		}
		
		result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 65, rendererPercentual, getCellEditorPercentualMarkdownTable(table), XorStringDecoderA.decode("")));
		// This result column gets no editor, unlike the cost, percentage and price columns around
		// it.
		result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), getDescricaoColunaResultado(), 65, rendererPreco, null, XorStringDecoderA.decode("")));

		// The extra price column needs both isCustoEditavel and boolean property 973 of the
		// context filial to be true, so of the three tables only the main table can show it.
		if (isCustoEditavel && PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 973)) {
			result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100, rendererPreco, null));
		}
		
		result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 90, rendererPreco, getCellEditorPrecoMarkdownTable(table)));

		// Adds one more percentage and result pair only when antagonist pricing is active.
		if (isPrecificacaoAntagonista()) {
			result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 65, rendererPercentual, null, XorStringDecoderA.decode("")));
			result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), getDescricaoColunaResultado(), 65, rendererPreco, null, XorStringDecoderA.decode("")));
		}

		// Default columns are always passed; additional columns depend on gerarAdicionais.
		// getColunasConfiguraveis decides how the two lists are combined.
		result.addAll(getColunasConfiguraveis(getColunasDefaults(rendererPercentual, rendererPreco), getColunasAdicionais(gerarAdicionais, rendererCusto)));
		return result;
	}

	/**
	 * Returns three percentage and result pairs, each column 65 wide, followed by a 150-wide
	 * warning column that renders AvisoCalculoPreco values. None of these columns gets an editor.
	 */
	private List<UnicoTableModelTwoColuna> getColunasDefaults(BigDecimalCellRenderer rendererPercentual, AbstractProdutoCellRenderer rendererPreco) {
		List<UnicoTableModelTwoColuna> result = new ArrayList<>();
		result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 65, rendererPercentual, null, XorStringDecoderA.decode("")));
		result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), getDescricaoColunaResultado(), 65, rendererPreco, null, XorStringDecoderA.decode("")));
		result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 65, rendererPercentual, null, XorStringDecoderA.decode("")));
		result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), getDescricaoColunaResultado(), 65, rendererPreco, null, XorStringDecoderA.decode("")));
		result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 65, rendererPercentual, null, XorStringDecoderA.decode("")));
		result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), getDescricaoColunaResultado(), 65, rendererPreco, null, XorStringDecoderA.decode("")));
		result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 150, new EnumCellRenderer(AvisoCalculoPreco.class), null));
		return result;
	}

	@Override
	protected String[] getSequenciaGrupoColunaConfiguravel(String nomeColuna) {
		TipoColunaPrecificacaoMarkdown tipoColuna = null;
		// Looks the name up as an id of TipoColunaPrecificacaoMarkdown; a name that is not such an
		// id yields null, which callers must handle.
		if ((tipoColuna = EnumUtils.getPorId(TipoColunaPrecificacaoMarkdown.class, nomeColuna)) != null) {
			return tipoColuna.getSequenciaGrupo();
		}
		return null;
	}

	@Override
	public void calcularPreco(PrecoProdutoInterface precoProduto, AbstractEnum<Integer> calculoPreco, boolean isRapido) {
		// Only markdown calculation types trigger work; any other enum is ignored. The constructor
		// performs the calculation on precoProduto, and the created object is not kept.
		if (calculoPreco instanceof TipoCalculoPrecoMarkdown) {
			new CalculoPrecoMarkdown(precoProduto, (TipoCalculoPrecoMarkdown) calculoPreco, isRapido);
		}
	}

	@Override
	protected String getNomePrimeiraColunaEditavel() {
		// Which column is edited first depends on whether cost is editable.
		if (isCustoEditavel()) {
			return XorStringDecoderA.decode("");
		} else {
			return XorStringDecoderA.decode("");
		}
	}

	@Override
	protected String getNomePrimeiraColunaEditavelEmbalagem() {
		if (isCustoEditavel()) {
			return XorStringDecoderA.decode("");
		} else {
			return XorStringDecoderA.decode("");
		}
	}

	@Override
	protected String getNomePrimeiraColunaEditavelPauta() {
		// Atacarejo is checked first and overrides cost editability for the pauta table.
		if (isAtacarejo()) {
			return XorStringDecoderA.decode("");
		}
		if (isCustoEditavel()) {
			return XorStringDecoderA.decode("");
		} else {
			return XorStringDecoderA.decode("");
		}
	}

	@Override
	protected Integer[] getColunasEditaveis() {
		List<Integer> result = new ArrayList<>();
		// Model indexes are collected rather than view indexes, so the result stays valid if the
		// user reorders columns. Two columns are always editable, a third only when cost is
		// editable.
		result.add(getTable().getColumn(XorStringDecoderA.decode("")).getModelIndex());
		result.add(getTable().getColumn(XorStringDecoderA.decode("")).getModelIndex());
		if (isCustoEditavel()) {
			result.add(getTable().getColumn(XorStringDecoderA.decode("")).getModelIndex());
		}
		return result.toArray(new Integer[0]);
	}

	@Override
	protected Integer[] getColunasEditaveisPauta() {
		List<Integer> result = new ArrayList<>();
		// The pauta table can have up to four editable columns: two always, plus the quantity
		// column for atacarejo and one more when cost is editable.
		result.add(getTablePauta().getColumn(XorStringDecoderA.decode("")).getModelIndex());
		result.add(getTablePauta().getColumn(XorStringDecoderA.decode("")).getModelIndex());
		if (isAtacarejo()) {
			result.add(getTablePauta().getColumn(XorStringDecoderA.decode("")).getModelIndex());
		}
		if (isCustoEditavel()) {
			result.add(getTablePauta().getColumn(XorStringDecoderA.decode("")).getModelIndex());
		}
		return result.toArray(new Integer[0]);
	}

	@Override
	protected Integer[] getColunasEditaveisEmbalagem() {
		List<Integer> result = new ArrayList<>();
		// Same rule as the main table: two fixed columns plus one when cost is editable.
		result.add(getTableEmbalagem().getColumn(XorStringDecoderA.decode("")).getModelIndex());
		result.add(getTableEmbalagem().getColumn(XorStringDecoderA.decode("")).getModelIndex());
		if (isCustoEditavel()) {
			result.add(getTableEmbalagem().getColumn(XorStringDecoderA.decode("")).getModelIndex());
		}
		return result.toArray(new Integer[0]);
	}

	@Override
	protected TableComVisaoGenerica criarTableComVisaoGenerica(UnicoTable<PrecoProduto> table) {
		// Created on the first call only; later calls return the same wrapper and ignore the table
		// they pass.
		if (tableComVisao == null) {
			tableComVisao = new TableComVisaoPrecificacaoMarkdown(table);
		}
		return tableComVisao;
	}

	@Override
	public TableComVisaoPrecificacaoMarkdown getTableComVisao() {
		return tableComVisao;
	}

}
