/*
 * Builds the column layouts for a markup-based batch price editor with three tables: the main
 * product table, the pauta table and the packaging table. Each layout begins with a checkbox
 * column and a few fixed columns. It then appends the block from getColunasTableMarkup, whose
 * optional columns depend on the flags passed in and on branch, property and origin checks. The
 * view also names the editable columns and the first one to edit, sends recalculation to
 * CalculoPrecoMarkup, and creates one markup table view on first request and returns it.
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
import br.telnerio.commons.domain.pojo.enuns.TipoCalculoPrecoMarkup;
import br.telnerio.commons.domain.pojo.enuns.TipoColunaPrecificacaoMarkup;
import br.telnerio.commons.modulo.produto.regranegocio.CalculoPrecoMarkup;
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

import unnamed.StringDecoder;

public class PrecoProdutoEmLoteMarkupView extends AbstractPrecoProdutoEmLoteView {

	/**
	 * Set only by criarTableComVisaoGenerica, so getTableComVisao returns null until that method
	 * has run.
	 */
	private TableComVisaoPrecificacaoMarkup tableComVisao;

	public PrecoProdutoEmLoteMarkupView(final OrigemPrecificacao origem, final List<Long> listaProduto,
										final ComandoGestaoPreco comandoGestaoPreco) throws UnicoMensagemUsuarioException {
		super(origem, listaProduto, comandoGestaoPreco);
	}

	@Override
	protected List<UnicoTableModelTwoColuna> getColunasTable() {
		final List<UnicoTableModelTwoColuna> itens = new ArrayList<>();
		// Main table: a 30-wide checkbox column with a boolean renderer and editor, then fixed
		// columns of width 80, 100 and 160.
		itens.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), "", 30, new BooleanCheckBoxCellRenderer(), new BooleanCheckBoxCellEditor()));
		itens.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 80));
		itens.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 100));
		itens.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 160));
		// Only the main table passes possuiFilial and permitirLancarPreco as true, so only it can
		// get the branch combo, the extra cost column and the property-driven price column.
		itens.addAll(getColunasTableMarkup(false, getTable(), true, true));
		return itens;
	}

	@Override
	protected List<UnicoTableModelTwoColuna> getColunasTablePauta() {
		final List<UnicoTableModelTwoColuna> itens = new ArrayList<>();
		itens.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), "", 30, new BooleanCheckBoxCellRenderer(), new BooleanCheckBoxCellEditor()));
		itens.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 150));
		// The pauta column count varies: the percentage column appears only when the
		// base-percentage check holds, and the quantity column only in atacarejo mode.
		if (isPossuiPercentualPrecoBasePauta()) {
			itens.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 50, getRendererPercentual()));
		}
		if (isAtacarejo()) {
			// The quantity editor is built for the pauta table itself, so edits go to that table's
			// rows.
			itens.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 50, new QuantidadeProdutoCellRenderer(), getCellEditorQuantidadeMinimaPauta(getTablePauta())));
		}
		itens.addAll(getColunasTableMarkup(true, getTablePauta(), false, false));
		return itens;
	}

	@Override
	protected List<UnicoTableModelTwoColuna> getColunasTableEmbalagem() {
		final List<UnicoTableModelTwoColuna> itens = new ArrayList<>();
		itens.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), "", 30, new BooleanCheckBoxCellRenderer(), new BooleanCheckBoxCellEditor()));
		itens.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 80));
		itens.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 100));
		// The packaging table passes tabelaPauta as true just as the pauta table does, so both get
		// the same additional configurable columns.
		itens.addAll(getColunasTableMarkup(true, getTableEmbalagem(), false, false));
		return itens;
	}

	/**
	 * Renderer instances are created once and shared by several columns of the same layout.
	 * Columns are added in display order, and each optional column is guarded by its own
	 * condition.
	 */
	protected List<UnicoTableModelTwoColuna> getColunasTableMarkup(final boolean tabelaPauta, final UnicoTable<? extends PrecoProdutoInterface> table, final boolean possuiFilial, final boolean permitirLancarPreco) {
		final BigDecimalCellRenderer percentualRenderer = getRendererPercentual();
		final PrecoProdutoCellRenderer precoProdutoCellRenderer = new PrecoProdutoCellRenderer();
		final CustoProdutoCellRenderer custoCellRenderer = new CustoProdutoCellRenderer();
		final List<UnicoTableModelTwoColuna> itens = new ArrayList<>();
		// With permitirLancarPreco true and origin REAJUSTE, this read-only cost column is
		// skipped, but the editable cost column below is always added.
		if (permitirLancarPreco && !OrigemPrecificacao.REAJUSTE.equals(getOrigemPrecificacao())) {
			itens.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 80, custoCellRenderer));
		}
		// The editors are built for the table passed in, so each of the three tables gets editors
		// bound to its own rows.
		itens.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 80, custoCellRenderer, getCellEditorCustoMarkupTable(table)));
		// The branch combo needs both the caller flag and PrecoProdutoRN reporting per-branch
		// pricing for the context branch.
		if (possuiFilial && PrecoProdutoRN.getInstance().isPrecoPorFilial(Contexto.getInstance().getFilial())) {
			itens.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 70, new ComboFilialCellRenderer(), new ComboFilialCellEditor()));
		}
		itens.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 65, percentualRenderer, getCellEditorPercentualMarkupTable(table), StringDecoder.decode("")));
		// The header text comes from getDescricaoColunaResultado, and the editor argument is null.
		itens.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), getDescricaoColunaResultado(), 65, precoProdutoCellRenderer, null, StringDecoder.decode("")));
		// Added only when launching is allowed and the branch boolean property 973 is true.
		if (permitirLancarPreco && PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 973)) {
			itens.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 100, precoProdutoCellRenderer, null));
		}
		itens.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 90, precoProdutoCellRenderer, getCellEditorPrecoMarkupTable(table)));

		// Adds a percentage column and a result column, neither with an editor, only when
		// isPrecificacaoAntagonista holds.
		if (isPrecificacaoAntagonista()) {
			itens.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 80, percentualRenderer, null, StringDecoder.decode("")));
			itens.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), getDescricaoColunaResultado(), 80, precoProdutoCellRenderer, null, StringDecoder.decode("")));
		}
		// The configurable tail merges the default columns with those from getColunasAdicionais,
		// reusing the same renderers.
		itens.addAll(getColunasConfiguraveis(getColunasDefaults(percentualRenderer, precoProdutoCellRenderer), getColunasAdicionais(tabelaPauta, custoCellRenderer)));
		return itens;
	}

	/**
	 * Returns seven columns: three pairs of percentage and result columns, each 65 wide, then a
	 * 150-wide column rendered from AvisoCalculoPreco.
	 */
	private List<UnicoTableModelTwoColuna> getColunasDefaults(BigDecimalCellRenderer percentual, AbstractProdutoCellRenderer decimal) {
		List<UnicoTableModelTwoColuna> itens = new ArrayList<>();
		itens.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 65, percentual, null, StringDecoder.decode("")));
		itens.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), getDescricaoColunaResultado(), 65, decimal, null, StringDecoder.decode("")));
		itens.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 65, percentual, null, StringDecoder.decode("")));
		itens.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), getDescricaoColunaResultado(), 65, decimal, null, StringDecoder.decode("")));
		itens.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 65, percentual, null, StringDecoder.decode("")));
		itens.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), getDescricaoColunaResultado(), 65, decimal, null, StringDecoder.decode("")));
		itens.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 150, new EnumCellRenderer(AvisoCalculoPreco.class), null));
		return itens;
	}

	@Override
	protected String[] getSequenciaGrupoColunaConfiguravel(final String chave) {
		TipoColunaPrecificacaoMarkup tipoColuna;
		// The key is looked up as an id of TipoColunaPrecificacaoMarkup. An unknown key gives null
		// here rather than an empty array.
		if ((tipoColuna = EnumUtils.getPorId(TipoColunaPrecificacaoMarkup.class, chave)) != null) {
			return tipoColuna.getSequenciaGrupo();
		}
		return null;
	}

	@Override
	public void calcularPreco(final PrecoProdutoInterface precoProduto, final AbstractEnum<Integer> componentePasted, final boolean isSupressaoO) {
		// Components of any other enum type are ignored. The new object is not kept, so the
		// recalculation has to happen in its constructor on precoProduto.
		if (componentePasted instanceof TipoCalculoPrecoMarkup) {
			new CalculoPrecoMarkup(precoProduto, (TipoCalculoPrecoMarkup) componentePasted, isSupressaoO);
		}
	}

	@Override
	protected String getNomePrimeiraColunaEditavel() {
		// Picks the first editable column depending on whether cost is editable.
		if (isCustoEditavel()) {
			return StringDecoder.decode("");
		}

		return StringDecoder.decode("");
	}

	@Override
	protected String getNomePrimeiraColunaEditavelEmbalagem() {
		if (isCustoEditavel()) {
			return StringDecoder.decode("");
		}

		return StringDecoder.decode("");
	}

	@Override
	protected String getNomePrimeiraColunaEditavelPauta() {
		// In atacarejo mode this choice wins even when cost is editable.
		if (isAtacarejo()) {
			return StringDecoder.decode("");
		}
		if (isCustoEditavel()) {
			return StringDecoder.decode("");
		}
		return StringDecoder.decode("");
	}

	@Override
	protected Integer[] getColunasEditaveis() {
		// Columns are found by header and turned into model indexes, so the result does not change
		// when the user reorders columns.
		List<Integer> itens = new ArrayList<>();
		itens.add(getTable().getColumn(StringDecoder.decode("")).getModelIndex());
		itens.add(getTable().getColumn(StringDecoder.decode("")).getModelIndex());
		// The cost index is added only when cost is editable, in line with
		// getNomePrimeiraColunaEditavel.
		if (isCustoEditavel()) {
			itens.add(getTable().getColumn(StringDecoder.decode("")).getModelIndex());
		}
		return itens.toArray(new Integer[0]);
	}

	@Override
	protected Integer[] getColunasEditaveisPauta() {
		List<Integer> itens = new ArrayList<>();
		itens.add(getTablePauta().getColumn(StringDecoder.decode("")).getModelIndex());
		itens.add(getTablePauta().getColumn(StringDecoder.decode("")).getModelIndex());
		// Uses the same atacarejo condition that adds the quantity column in getColunasTablePauta,
		// so the header lookup has a column to find.
		if (isAtacarejo()) {
			itens.add(getTablePauta().getColumn(StringDecoder.decode("")).getModelIndex());
		}
		if (isCustoEditavel()) {
			itens.add(getTablePauta().getColumn(StringDecoder.decode("")).getModelIndex());
		}
		return itens.toArray(new Integer[0]);
	}

	@Override
	protected Integer[] getColunasEditaveisEmbalagem() {
		List<Integer> itens = new ArrayList<>();
		itens.add(getTableEmbalagem().getColumn(StringDecoder.decode("")).getModelIndex());
		itens.add(getTableEmbalagem().getColumn(StringDecoder.decode("")).getModelIndex());
		if (isCustoEditavel()) {
			itens.add(getTableEmbalagem().getColumn(StringDecoder.decode("")).getModelIndex());
		}
		return itens.toArray(new Integer[0]);
	}

	@Override
	protected TableComVisaoGenerica criarTableComVisaoGenerica(final UnicoTable<PrecoProduto> tabela) {
		// Built once; a later call with another table still returns the first instance.
		if (tableComVisao == null) {
			tableComVisao = new TableComVisaoPrecificacaoMarkup(tabela);
		}
		return tableComVisao;
	}

	@Override
	public TableComVisaoPrecificacaoMarkup getTableComVisao() {
		return tableComVisao;
	}
}
