/*
 * Builds the markdown pricing screen for a product on top of PrecoProdutoView: a cost form and a
 * price-composition form placed in one panel, plus the column lists for the packaging and
 * price-list tables of derived prices. The cost, markdown-percentage and price fields get key
 * listeners from the parent for PRECO_AUTOMATICO or PRECO_MANUAL. calcularPreco passes the price
 * object on to CalculoPrecoMarkdown. Most other number fields are created disabled and only show
 * values. Each field is built lazily by its getter and kept in an instance field, so every form
 * and listener works with the same component. The editable-column getters find columns through the
 * same column lists the table getters build, so the two have to be changed together.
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
import br.telnerio.commons.domain.pojo.enuns.TipoCalculoPrecoMarkdown;
import br.telnerio.commons.modulo.produto.regranegocio.CalculoPrecoMarkdown;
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

public class PrecoProdutoMarkdownView extends PrecoProdutoView<PrecoProduto>{

	/**
	 * Every percentage field in this class is annotated with buscarProduto = false, while the
	 * value and price fields leave that attribute at its default; keep the pattern when adding a
	 * new pair.
	 */
	@AnotacaoDecimalCustoPrecoProduto(tipo = 2, buscarProduto = false)
	private UnicoNumberField editPercentualMinimoMarkdown;
	@AnotacaoDecimalCustoPrecoProduto(tipo = 2)
	private UnicoNumberField editValorMinimoMarkdown;
	@AnotacaoDecimalCustoPrecoProduto(tipo = 2, buscarProduto = false)
	private UnicoNumberField editPercentualMaximoMarkdown;
	@AnotacaoDecimalCustoPrecoProduto(tipo = 2)
	private UnicoNumberField editValorMaximoMarkdown;
	@AnotacaoDecimalCustoPrecoProduto(tipo = 2, buscarProduto = false)
	private UnicoNumberField editPercentualAtualMarkdown;
	@AnotacaoDecimalCustoPrecoProduto(tipo = 2)
	private UnicoNumberField editValorAtualMarkdown;
	@AnotacaoDecimalCustoPrecoProduto(tipo = 2, buscarProduto = false)	
	private UnicoNumberField editPercentualMarkdown;
	@AnotacaoDecimalCustoPrecoProduto(tipo = 2)
	private UnicoNumberField editMarkdown;
	@AnotacaoDecimalCustoPrecoProduto(tipo = 2)	
	private UnicoNumberField editPreco;
	@AnotacaoDecimalCustoPrecoProduto(tipo = 2)
	private UnicoNumberField editUltimoPreco;
	@AnotacaoDecimalCustoPrecoProduto(tipo = 2, buscarProduto = false)
	private UnicoNumberField editPercentualMarkup;
	@AnotacaoDecimalCustoPrecoProduto(tipo = 2)
	private UnicoNumberField editMarkup;

	/**
	 * super(state) runs first so the parent's cost field exists before a listener is attached to
	 * it. After that, keystrokes in the cost field use the PRECO_AUTOMATICO listener, the same
	 * type the markdown percentage field uses.
	 */
	public PrecoProdutoMarkdownView(int state) {
		super(state);
		
		getEditCusto().addKeyListener(getKeyListenerCalcular(TipoCalculoPrecoMarkdown.PRECO_AUTOMATICO));
	}
	
	/**
	 * The cost form is added before the composition form. The two calls differ only in the boolean
	 * third argument: true for the cost form, false for the composition form.
	 */
	@Override
	public UnicoFormPanel getPanelPreco() {
		UnicoFormPanel panelPreco = new UnicoFormPanel();

		panelPreco.add(XorStringDecoderA.decode(""), getFormCusto(), true);
		panelPreco.add(XorStringDecoderA.decode(""), getFormComposicaoPreco(), false);

		return panelPreco;
	}
	
	/**
	 * Each entry is a trio of a UnicoLabel, a result label from criaLabelResultado and a number
	 * field. When isInclusao is true, the previous-cost trio is placed above the current cost
	 * trio, so the current cost always comes last.
	 */
	public UnicoForm getFormCusto() {
		UnicoForm form = new UnicoForm();
		form.setTitulo("");
		form.setMargemTop(15);
		form.setTabela(XorStringDecoderA.decode(""));
		
		if (isInclusao()) {
			form.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")),
					155, false, false);
			form.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelResultado(), 27, false, false);
			form.addFormComponente(XorStringDecoderA.decode(""), null, getEditCustoAnterior(), 18, true, true);
		}
		
		form.addFormComponente(XorStringDecoderA.decode(""), null,
				new UnicoLabel(XorStringDecoderA.decode("")), 155, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelResultado(), 27, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), null, getEditCusto(), 18, true, true);
		
		return form;
	}
	
	/**
	 * Rows appear in a fixed order: markdown percentage with its value, the optional last-price
	 * row, the price, the optional markup pair, a dash separator, then the minimum, maximum and
	 * current markdown pairs. Only the percentage and the price fields are created editable.
	 */
	public UnicoForm getFormComposicaoPreco() {
		UnicoForm form = new UnicoForm();
		form.setTitulo(XorStringDecoderA.decode(""));
		form.setMargemTop(15);
		form.setTabela(XorStringDecoderA.decode(""));

		form.addFormComponente(XorStringDecoderA.decode(""), null,
				new UnicoLabel(XorStringDecoderA.decode("")), 160,
				false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), null, getEditPercentualMarkdown(), 7,
				false);
		form.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelResultado(), 27, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), null,
				getEditMarkdown(), 18, true);
		
		// Both conditions are needed. Because of short-circuit evaluation, the filial property 973
		// is only read through PropriedadeRN when isInclusao is true.
		if (isInclusao() && PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 973)) {
			form.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 205, false, false);
			form.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelResultado(), 27, false, false);
			form.addFormComponente(XorStringDecoderA.decode(""), null, getEditUltimoPreco(), 18, true, true);
		}
		
		form.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 205, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelResultado(), 27, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), null, getEditPreco(), 18, true, true);

		// The markup pair is shown only under isPrecificacaoAntagonista. getColunasTableDerivados
		// uses the same flag, so the form and the tables stay in step.
		if (isPrecificacaoAntagonista()) {
			form.addFormComponente(XorStringDecoderA.decode(""), null,
					new UnicoLabel(XorStringDecoderA.decode("")), 160,
					false, false);
			form.addFormComponente(XorStringDecoderA.decode(""), null, getEditPercentualMarkup(), 7,
					false);
			form.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelResultado(), 27, false, false);
			form.addFormComponente(XorStringDecoderA.decode(""), null,
					getEditMarkup(), 18, true);
		}
		
		form.addFormComponente(XorStringDecoderA.decode(""), null,
				new UnicoLabel(XorStringDecoderA.decode("")), 160,
				false, false);
		// getLabelTraco comes from the parent and separates the price rows above from the markdown
		// limit rows below it.
		form.addFormComponente(XorStringDecoderA.decode(""), null, getLabelTraco(), 190, false, true);
		
		form.addFormComponente(XorStringDecoderA.decode(""), null,
				new UnicoLabel(XorStringDecoderA.decode("")), 160,
				false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), null, getEditPercentualMinimoMarkdown(), 7,
				false);
		form.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelResultado(), 27, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), null,
				getEditValorMinimoMarkdown(), 18, true);
		
		form.addFormComponente(XorStringDecoderA.decode(""), null,
				new UnicoLabel(XorStringDecoderA.decode("")), 160,
				false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), null, getEditPercentualMaximoMarkdown(), 7,
				false);
		form.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelResultado(), 27, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), null,
				getEditValorMaximoMarkdown(), 18, true);
		
		form.addFormComponente(XorStringDecoderA.decode(""), null,
				new UnicoLabel(XorStringDecoderA.decode("")), 160,
				false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), null, getEditPercentualAtualMarkdown(), 7,
				false);
		form.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelResultado(),
				27, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), null,
				getEditValorAtualMarkdown(), 18, true);

		return form;
	}
	
	/**
	 * This is the only markdown field the user types into. Each key event goes to the
	 * PRECO_AUTOMATICO listener, the same listener type the cost field receives in the
	 * constructor.
	 */
	public UnicoNumberField getEditPercentualMarkdown() {
		if (editPercentualMarkdown == null) {
			editPercentualMarkdown = new UnicoNumberField("", "");
			editPercentualMarkdown.setComportamentoAtual(0);
			editPercentualMarkdown.addKeyListener(getKeyListenerCalcular(TipoCalculoPrecoMarkdown.PRECO_AUTOMATICO));
		}

		return editPercentualMarkdown;
	}
	
	/**
	 * Created disabled because the markdown value is an output shown next to the percentage the
	 * user types.
	 */
	public UnicoNumberField getEditMarkdown() {
		if (editMarkdown == null) {
			editMarkdown = new UnicoNumberField("", "");
			editMarkdown.setEnabled(false);
		}

		return editMarkdown;
	}
	
	/**
	 * This getter and the five below it build read-only fields for the minimum, maximum and
	 * current markdown percentages and values. Each is created disabled on first use and returned
	 * unchanged after that.
	 */
	public UnicoNumberField getEditPercentualMinimoMarkdown() {
		if (editPercentualMinimoMarkdown == null) {
			editPercentualMinimoMarkdown = new UnicoNumberField("", "");
			editPercentualMinimoMarkdown.setEnabled(false);
		}

		return editPercentualMinimoMarkdown;
	}	
	
	public UnicoNumberField getEditValorMinimoMarkdown() {
		if (editValorMinimoMarkdown == null) {
			editValorMinimoMarkdown = new UnicoNumberField("", "");
			editValorMinimoMarkdown.setEnabled(false);
		}

		return editValorMinimoMarkdown;
	}
	
	
	public UnicoNumberField getEditPercentualMaximoMarkdown() {
		if (editPercentualMaximoMarkdown == null) {
			editPercentualMaximoMarkdown = new UnicoNumberField("", "");
			editPercentualMaximoMarkdown.setEnabled(false);
		}

		return editPercentualMaximoMarkdown;
	}	
	
	public UnicoNumberField getEditValorMaximoMarkdown() {
		if (editValorMaximoMarkdown == null) {
			editValorMaximoMarkdown = new UnicoNumberField("", "");
			editValorMaximoMarkdown.setEnabled(false);
		}

		return editValorMaximoMarkdown;
	}	

	public UnicoNumberField getEditPercentualAtualMarkdown() {
		if (editPercentualAtualMarkdown == null) {
			editPercentualAtualMarkdown = new UnicoNumberField("", "");
			editPercentualAtualMarkdown.setEnabled(false);
		}

		return editPercentualAtualMarkdown;
	}	

	public UnicoNumberField getEditValorAtualMarkdown() {
		if (editValorAtualMarkdown == null) {
			editValorAtualMarkdown = new UnicoNumberField("", "");
			editValorAtualMarkdown.setEnabled(false);
		}

		return editValorAtualMarkdown;
	}		
	
	/**
	 * Typing a price goes to the PRECO_MANUAL listener, whereas cost and percentage edits use
	 * PRECO_AUTOMATICO.
	 */
	public UnicoNumberField getEditPreco() {
		if (editPreco == null) {
			editPreco = new UnicoNumberField("", "");
			editPreco.addKeyListener(getKeyListenerCalcular(TipoCalculoPrecoMarkdown.PRECO_MANUAL));
		}

		return editPreco;
	}
	
	/**
	 * Disabled, and only placed on the form during inclusion when property 973 is enabled for the
	 * filial. Outside that case it is never added to a form, even though the getter can still
	 * create it.
	 */
	public UnicoNumberField getEditUltimoPreco() {
		if (editUltimoPreco == null) {
			editUltimoPreco = new UnicoNumberField("", "");
			editUltimoPreco.setEnabled(false);
		}

		return editUltimoPreco;
	}	
	
	/**
	 * The markup fields are disabled and only appear when isPrecificacaoAntagonista is true.
	 */
	public UnicoNumberField getEditPercentualMarkup() {
		if (editPercentualMarkup == null) {
			editPercentualMarkup = new UnicoNumberField("", "");
			editPercentualMarkup.setComportamentoAtual(0);
			editPercentualMarkup.setEnabled(false);
		}

		return editPercentualMarkup;
	}

	public UnicoNumberField getEditMarkup() {
		if (editMarkup == null) {
			editMarkup = new UnicoNumberField("", "");
			editMarkup.setComportamentoAtual(0);
			editMarkup.setEnabled(false);
		}

		return editMarkup;
	}
	
	/**
	 * Only TipoCalculoPrecoMarkdown values are handled. For any other AbstractEnum the method
	 * returns without calculating anything. atualizaDerivado is passed through to
	 * CalculoPrecoMarkdown unchanged.
	 */
	@Override
	public void calcularPreco(PrecoProdutoInterface pp, AbstractEnum tipo, boolean atualizaDerivado) {
		if(tipo instanceof TipoCalculoPrecoMarkdown) {
			new CalculoPrecoMarkdown(pp, (TipoCalculoPrecoMarkdown) tipo, atualizaDerivado);
		}
	}
	
	/**
	 * A checkbox column with an empty identifier comes first, then two fixed columns. After them
	 * come the derived-price columns, built against getTableEmbalagem so their cell editors work
	 * on that table.
	 */
	@Override
	protected List<UnicoTableModelTwoColuna> getColunasTableEmbalagem() {
		List<UnicoTableModelTwoColuna> columns = new ArrayList<UnicoTableModelTwoColuna>();

		columns.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 30, new BooleanCheckBoxCellRenderer(), new BooleanCheckBoxCellEditor()));

		columns.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 150));
		
		columns.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),	XorStringDecoderA.decode(""), 100));

		columns.addAll(getColunasTableDerivados(getTableEmbalagem()));

		return columns;
	}

	/**
	 * Same layout as the packaging table, with two optional columns. The percentage column depends
	 * on isPossuiPercentualPrecoBasePauta. The quantity column depends on isAtacarejo, and
	 * getColunasEditaveisPauta marks it editable under the same flag.
	 */
	@Override
	protected List<UnicoTableModelTwoColuna> getColunasTablePauta() {
		List<UnicoTableModelTwoColuna> columns = new ArrayList<UnicoTableModelTwoColuna>();

		columns.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 30, new BooleanCheckBoxCellRenderer(), new BooleanCheckBoxCellEditor()));

		columns.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 200));

		if (isPossuiPercentualPrecoBasePauta()) {
			columns.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50, getRendererPercentual()));
		}
		
		if (isAtacarejo()) {
			columns.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50, new QuantidadeProdutoCellRenderer(), getCellEditorQuantidadeMinimaPauta(getTablePauta())));
		}
		
		columns.addAll(getColunasTableDerivados(getTablePauta()));

		return columns;
	}
	
	/**
	 * One instance of each renderer is shared by several columns. The cost, markdown-percentage
	 * and price columns get editors tied to the given table. The percentage and result columns
	 * after them have null editors, so the only cells that can be changed here are cost,
	 * percentage and price.
	 */
	protected List<UnicoTableModelTwoColuna> getColunasTableDerivados(UnicoTable<PrecoProdutoDerivado> table) {
		BigDecimalCellRenderer bigDecimalCellRenderer = new BigDecimalCellRenderer(2, 2);
		PrecoProdutoCellRenderer precoRenderer = new PrecoProdutoCellRenderer();
		CustoProdutoCellRenderer custoRenderer = new CustoProdutoCellRenderer();
		
		List<UnicoTableModelTwoColuna> columns = new ArrayList<>();

		// The cost column always gets an editor. getColunasEditaveisPauta and
		// getColunasEditaveisEmbalagem list it as editable only when isCustoEditavel is true.
		columns.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, custoRenderer, getCellEditorCustoMarkdownTable(table)));
		columns.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50, bigDecimalCellRenderer, getCellEditorPercentualMarkdownTable(table), XorStringDecoderA.decode("")));
		// Result columns take their heading from getDescricaoColunaResultado. In this method each
		// one follows a percentage column: markdown, then the optional markup, then the three
		// remaining pairs.
		columns.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), getDescricaoColunaResultado(), 80, precoRenderer, null, XorStringDecoderA.decode("")));
		columns.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100, precoRenderer, getCellEditorPrecoMarkdownTable(table)));
		
		if (isPrecificacaoAntagonista()) {
			columns.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50, bigDecimalCellRenderer, null, XorStringDecoderA.decode("")));
			columns.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), getDescricaoColunaResultado(), 80, precoRenderer, null, XorStringDecoderA.decode("")));
		}
		
		columns.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50, bigDecimalCellRenderer, null, XorStringDecoderA.decode("")));
		columns.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), getDescricaoColunaResultado(), 80, precoRenderer, null, XorStringDecoderA.decode("")));
		
		columns.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50, bigDecimalCellRenderer, null, XorStringDecoderA.decode("")));
		columns.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), getDescricaoColunaResultado(), 80, precoRenderer, null, XorStringDecoderA.decode("")));
		
		columns.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50, bigDecimalCellRenderer, null, XorStringDecoderA.decode("")));
		columns.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), getDescricaoColunaResultado(), 80, precoRenderer, null, XorStringDecoderA.decode("")));		

		// The warning column shows AvisoCalculoPreco values through an EnumCellRenderer. It has no
		// editor.
		columns.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 160, new EnumCellRenderer(AvisoCalculoPreco.class), null));

		return columns;
	}
	
	/**
	 * The method first sets setPularLinha(false) on an item the form already holds, then appends
	 * the warning label after it. That item must already exist: getFormItem's result is used
	 * directly, so a null result would throw a NullPointerException.
	 */
	@Override
	public void adicionarLabelAviso(UnicoForm form) {
		form.getFormItem(XorStringDecoderA.decode("")).setPularLinha(false);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getLabelAviso(), 340, false, true);
	}
	
	@Override
	public void atualizarDecimaisPreco(int decimais, int decimaisAnteriores) {
		// this.getClass() is passed, so a subclass supplies its own class rather than this one.
		atualizarDecimais(decimais, decimaisAnteriores, this.getClass());
	}
	
	/**
	 * The method returns model indexes rather than view indexes, so the list stays correct if the
	 * user reorders columns. Each conditional lookup uses the same flag that decides whether
	 * getColunasTablePauta or getColunasTableDerivados adds that column, which keeps the lookups
	 * aligned with the columns actually present.
	 */
	@Override
	protected Integer[] getColunasEditaveisPauta() {
		ArrayList<Integer> cols = new ArrayList<Integer>();

		cols.add(getTablePauta().getColumn(XorStringDecoderA.decode("")).getModelIndex());
		cols.add(getTablePauta().getColumn(XorStringDecoderA.decode("")).getModelIndex());
		if (isAtacarejo()) {
			cols.add(getTablePauta().getColumn(XorStringDecoderA.decode("")).getModelIndex());
		}
		if (isCustoEditavel()) {
			cols.add(getTablePauta().getColumn(XorStringDecoderA.decode("")).getModelIndex());
		}

		return cols.toArray(new Integer[0]);
	}

	/**
	 * Works like getColunasEditaveisPauta, but without the quantity column, because
	 * getColunasTableEmbalagem never adds one. The cost column is included only when
	 * isCustoEditavel is true.
	 */
	@Override
	protected Integer[] getColunasEditaveisEmbalagem() {
		List<Integer> cols = new ArrayList<>();

		cols.add(getTableEmbalagem().getColumn(XorStringDecoderA.decode(""))
				.getModelIndex());
		cols.add(getTableEmbalagem().getColumn(XorStringDecoderA.decode("")).getModelIndex());
		if (isCustoEditavel()) {
			cols.add(getTableEmbalagem().getColumn(XorStringDecoderA.decode(""))
					.getModelIndex());
		}

		return cols.toArray(new Integer[0]);
	}
}
