/*
 * Builds the margin-based pricing screen for a PrecoProduto. It lays out a cost-composition form,
 * a price-composition form, an upper panel with simulator labels, and the column lists for the
 * packaging and pauta tables with their derived-product columns. Every number field is created
 * lazily by its getter. Fields the user can type into register a key listener from
 * getKeyListenerCalcular tagged with a TipoCalculoPrecoMargem, and result fields are disabled. The
 * inherited flags isInclusao, isPrecificarPorLucroBruto, isPrecificacaoAntagonista, isAtacarejo
 * and isCustoEditavel decide which rows and columns exist. calcularPreco hands margin-type
 * recalculations to CalculoPrecoMargem.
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
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoCalculoPrecoMargem;
import br.telnerio.commons.modulo.produto.regranegocio.CalculoPrecoMargem;
import br.telnerio.commons.modulo.produto.regranegocio.PrecoProdutoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.EnumCellRenderer;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

/**
 * Margin variant of PrecoProdutoView. The superclass supplies the cost fields, the tables, the
 * listener factory and the mode flags, and this class adds the margin-specific components and
 * layout on top of them.
 */
public class PrecoProdutoMargemView extends PrecoProdutoView<PrecoProduto> {

	/**
	 * Every Percentual field in this class sets buscarProduto = false, while the amount and price
	 * fields keep the annotation default. This reduction field and the PIS/Cofins and Cofins
	 * percentages also request decimais = 4.
	 */
	@AnotacaoDecimalCustoPrecoProduto(tipo = 2, buscarProduto = false, decimais = 4)
	private UnicoNumberField editPercentualReducaoIcmsFcpMargem;
	@AnotacaoDecimalCustoPrecoProduto(tipo = 2, buscarProduto = false)
	private UnicoNumberField editPercentualIcmsFcpMargem;
	/**
	 * Amount fields like this one are disabled in their getters, so they only show values written
	 * by the calculation and never take user input.
	 */
	@AnotacaoDecimalCustoPrecoProduto(tipo = 2)
	private UnicoNumberField editIcmsFcpMargem;
	@AnotacaoDecimalCustoPrecoProduto(tipo = 2, buscarProduto = false)
	private UnicoNumberField editPercentualCustoVariavelMargem;
	@AnotacaoDecimalCustoPrecoProduto(tipo = 2)
	private UnicoNumberField editCustoVariavelMargem;
	@AnotacaoDecimalCustoPrecoProduto(tipo = 2, buscarProduto = false, decimais = 4)
	private UnicoNumberField editPercentualPisCofinsMargem;
	@AnotacaoDecimalCustoPrecoProduto(tipo = 2)
	private UnicoNumberField editPisCofinsMargem;
	@AnotacaoDecimalCustoPrecoProduto(tipo = 2, buscarProduto = false, decimais = 4)
	private UnicoNumberField editPercentualCofinsMargem;
	@AnotacaoDecimalCustoPrecoProduto(tipo = 2)
	private UnicoNumberField editCofinsMargem;
	@AnotacaoDecimalCustoPrecoProduto(tipo = 2, buscarProduto = false)
	private UnicoNumberField editPercentualOutrasDespesasMargem;
	@AnotacaoDecimalCustoPrecoProduto(tipo = 2)
	private UnicoNumberField editOutrasDespesasMargem;
	@AnotacaoDecimalCustoPrecoProduto(tipo = 2, buscarProduto = false)
	private UnicoNumberField editPercentualOutrosImpostosMargem;
	@AnotacaoDecimalCustoPrecoProduto(tipo = 2)
	private UnicoNumberField editOutrosImpostosMargem;
	@AnotacaoDecimalCustoPrecoProduto(tipo = 2, buscarProduto = false)
	private UnicoNumberField editPercentualComissaoMargem;
	@AnotacaoDecimalCustoPrecoProduto(tipo = 2)
	private UnicoNumberField editComissaoMargem;
	/**
	 * The gross and net profit percentages are the two fields whose editability depends on
	 * isPrecificarPorLucroBruto. Only one of them gets a key listener, and the other is disabled.
	 */
	@AnotacaoDecimalCustoPrecoProduto(tipo = 2, buscarProduto = false)
	private UnicoNumberField editPercentualLucroBrutoMargem;
	@AnotacaoDecimalCustoPrecoProduto(tipo = 2)
	private UnicoNumberField editLucroBrutoMargem;
	@AnotacaoDecimalCustoPrecoProduto(tipo = 2, buscarProduto = false)
	private UnicoNumberField editPercentualLucroMargem;
	@AnotacaoDecimalCustoPrecoProduto(tipo = 2)
	private UnicoNumberField editLucroMargem;
	/**
	 * The break-even result sits at the end of the cost-composition form, after all the cost
	 * lines.
	 */
	@AnotacaoDecimalCustoPrecoProduto(tipo = 2)
	private UnicoNumberField editPontoEquilibrioMargem;
	/**
	 * The minimum, maximum and current percentage and amount fields are all disabled. They come
	 * from the calculation and are shown next to descriptions taken from
	 * ModoCalculoPreco.MARGEM_CONTRIBUICAO.
	 */
	@AnotacaoDecimalCustoPrecoProduto(tipo = 2, buscarProduto = false)
	private UnicoNumberField editPercentualMinimoMargem;
	@AnotacaoDecimalCustoPrecoProduto(tipo = 2)
	private UnicoNumberField editValorMinimoMargem;
	@AnotacaoDecimalCustoPrecoProduto(tipo = 2, buscarProduto = false)
	private UnicoNumberField editPercentualMaximoMargem;
	@AnotacaoDecimalCustoPrecoProduto(tipo = 2)
	private UnicoNumberField editValorMaximoMargem;
	@AnotacaoDecimalCustoPrecoProduto(tipo = 2, buscarProduto = false)
	private UnicoNumberField editPercentualAtualMargem;
	@AnotacaoDecimalCustoPrecoProduto(tipo = 2)
	private UnicoNumberField editValorAtualMargem;
	/**
	 * Besides the percentage inputs and the inherited cost field, this is the only field here that
	 * triggers a recalculation, and it does so in PRECO_MANUAL mode.
	 */
	@AnotacaoDecimalCustoPrecoProduto(tipo = 2)
	private UnicoNumberField editPreco;
	/**
	 * The last-price field is shown only while including a record with filial property 973 on, as
	 * decided in getFormComposicaoPreco.
	 */
	@AnotacaoDecimalCustoPrecoProduto(tipo = 2)
	private UnicoNumberField editUltimoPreco;
	@AnotacaoDecimalCustoPrecoProduto(tipo = 2)
	private UnicoNumberField editCustoMercadoriaVendida;

	/**
	 * super(modo) must run first because getEditCusto belongs to the superclass and needs its
	 * state. The MARGEM listener then makes typing in the inherited cost field recompute the
	 * margin, just as the percentage inputs do.
	 */
	public PrecoProdutoMargemView(int modo) {
		super(modo);

		getEditCusto().addKeyListener(getKeyListenerCalcular(TipoCalculoPrecoMargem.MARGEM));
	}

	/**
	 * Stacks the margin form above the price-composition form. Both forms are rebuilt on each
	 * call, but the getters return cached fields, so every layout and the calculation share the
	 * same component instances.
	 */
	@Override
	public UnicoFormPanel getPanelPreco() {
		UnicoFormPanel form = new UnicoFormPanel();

		form.add(XorStringDecoderA.decryptWithFixedKey("KzkpC5vMhANd2ugrlYVA0jVf26ZDUJPdICZXVWjYkJeTr6AbOQsUrauygKs9lP+Q84M6K5gZyQqh2mkCQykOgsbnHaBvINdqwY2j8BALmPc\u003d"), getFormMargem(), false);
		form.add(XorStringDecoderA.decryptWithFixedKey("PvSmC5PsBcnVA1/fzy/ddRitUedRUixcOxrwY8FkiijFPgjIDe6yYTdVZFS6wuko3A1H/i++4/OevpoEUPgujoHRrdoZCkBeoow\u003d"), getFormComposicaoPreco(), false);

		return form;
	}

	/**
	 * Each cost line in this form follows one pattern: a caption label, a percentage input, a sign
	 * label from criaLabelAdicao, and the disabled amount the calculation fills in. Rows that show
	 * a single value use criaLabelResultado instead and have no percentage input.
	 */
	public UnicoForm getFormMargem() {
		UnicoForm form = new UnicoForm();

		form.setTitulo(XorStringDecoderA.decryptWithFixedKey("P9BM4ELgbLtd4S6reVFygA\u003d\u003d"));
		form.setMargemTop(15);
		form.setTabela(XorStringDecoderA.decryptWithFixedKey("mTMuKTSv3h6huFX3+vwWCg\u003d\u003d"));

		// Custo anterior
		if (isInclusao()) {
			// The previous-cost row exists only in inclusion mode, so getEditCustoAnterior is
			// placed on the form only when a new record is being created.
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("EUbg7TkMNXySU00kDlnUZ+03sNqZ6N1SbnllnX5OZRQ\u003d"), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("Wwaq0DNgPHNEVBzx4/wbLg\u003d\u003d")),
					357, false, false);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("1SkKfC4VBY056UKkYb9CFg\u003d\u003d"), null, criaLabelResultado(), 27, false, false);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("MBr7AfR6Y0gmg4OkGotTUpYs8W8hb3z0cMzembCp/Sw\u003d"), null, getEditCustoAnterior(), 20, true, true);
		}

		// Custo
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("5YIvXiToWtX/hVcZdRRb4w\u003d\u003d"), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("Wwaq0DNgPHNEVBzx4/wbLg\u003d\u003d")), 357, false, false);
		// The cost row has no percentage column. The inherited getEditCusto field itself is the
		// input, and the constructor has already attached the MARGEM recalculation listener to it.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("mpLwkcFsqcvVJV+vi/Aj1A\u003d\u003d"), null, criaLabelResultado(), 27, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("D2WS6mkVWtcZLQ/8Iq3sIg\u003d\u003d"), null, getEditCusto(), 20, true, true);

		// ICMS FCP
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("NoaSnvCJCJF1shUAFJpyrw\u003d\u003d"), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("KjjyQHhEwgg5ruszj0HbLIBVZdaggaAtnnaGRtCOEkk\u003d")), 190, false, false);
		// ICMS FCP is the only cost line with two inputs: the rate and a reduction rate with four
		// decimals, separated by a label. Editing either one recalculates in MARGEM mode.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("4cAOccSYCLoDZ5SbOYIZ2w\u003d\u003d"), null, getEditPercentualIcmsFcpMargem(), 9, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("hEg2iaQ6uk/RPjaf++ZP0g\u003d\u003d"), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("/VUoqRSHEY2p6ddQcw6n0Q\u003d\u003d")), 50, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("E//a6kjmyuBJZxCrXuRTIA\u003d\u003d"), null, getEditPercentualReducaoIcmsFcpMargem(), 9, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("2fygKyh9jgngesaW/bFH3w\u003d\u003d"), null, criaLabelAdicao(), 27, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("G2WWNvlAnH6YxWFSofdqEw\u003d\u003d"), null, getEditIcmsFcpMargem(), 20, true);

		// CUSTO VARIAVEL
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("+hyoyhv1hupGjklI4SXLmw\u003d\u003d"), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("ZUoYyQOzrmsUJnln6BJ86cWTAgmBepkumO6KT9iD6Kw\u003d")), 300, false, false);
		// Variable cost, PIS/Cofins, Cofins, other expenses, other taxes and commission all repeat
		// the three-step row: editable percentage, addition sign, disabled computed amount.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("BQfoUswtyyp+521QktkXMQ\u003d\u003d"), null, getEditPercentualCustoVariavelMargem(), 9, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("KXC/TGyUPD4bpUnABmB1eQ\u003d\u003d"), null, criaLabelAdicao(), 27, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("DuZu7r6rwFZDWBd0f+kcCQ\u003d\u003d"), null, getEditCustoVariavelMargem(), 20, true);

		// PIS/ Cofins
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("yVHTyowWIaxxgoh3GOQleg\u003d\u003d"), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("aEinBfjxQo52IejgLbinuxVSuAIIaK0rjI1FxTDh3a0\u003d")), 300, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("xOnCDt/5jebYYY0qS1GfmA\u003d\u003d"), null, getEditPercentualPisCofinsMargem(), 9, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("T0xBbkY2rjldiLR2DCbPTw\u003d\u003d"), null, criaLabelAdicao(), 27, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("rvg+diTQbQdW9c8mV6hxbw\u003d\u003d"), null, getEditPisCofinsMargem(), 20, true);

		// Cofins
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("jBvGjKxs5EdYh5uICeVHzQ\u003d\u003d"), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("+Q3vhrw4K12SkLTiiTaMpDC2m57s4BhdJwNA0NajK0o\u003d")), 300, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("qMKGMlytnOfU3CYRCfCoSg\u003d\u003d"), null, getEditPercentualCofinsMargem(), 9, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("8/ZYcoI0FG6rKDXziON45g\u003d\u003d"), null, criaLabelAdicao(), 27, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("FpWwu6cw3EVSrNrmPkSnuA\u003d\u003d"), null, getEditCofinsMargem(), 20, true);

		// Outras despesas
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("v2unE0o7eY4lzydhChM/ZrfIEEz5sKqDjZWUEY8OrFyV+ofMa4Y17kKd3oxaL7qE"), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey(
				"wDyQqyCqCzeOY7oqUUVyTUfVCJbRiNLj+Cv7CcP3rrlgw+gtQEa1nKmrfcl2U/lGqeT+9LXYp8jWHomZakA7HQ==")), 300, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("Jhun2VDwXyGNbWnv/mtCrw\u003d\u003d"), null, getEditPercentualOutrasDespesasMargem(), 9, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("nIGZzb+3hb4dpYbX0Uh01w\u003d\u003d"), null, criaLabelAdicao(), 27, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("fiyD9zGLeefAOhec/mKcPw\u003d\u003d"), null, getEditOutrasDespesasMargem(), 20, true);

		// Outros Impostos
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("VauWeLKo2iZHut3q4M/KVg\u003d\u003d"), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("JkJDgN+7GnGNzp3UEyviL9pgZWwpFs+btzbAth1hB4o\u003d")), 300, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("IhAqJZQ7neoG8iLupdwAtw\u003d\u003d"), null, getEditPercentualOutrosImpostosMargem(), 9, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("YP0dCcQGnvzLL3/zFiiWlg\u003d\u003d"), null, criaLabelAdicao(), 27, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("PygdFvI6oAoy7j+YYloa4w\u003d\u003d"), null, getEditOutrosImpostosMargem(), 20, true);

		// Comissao
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("Lt0B/nhPhVk3+bHXpySxQA\u003d\u003d"), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("9oETJjihJt98kNL4MDyR1Q\u003d\u003d")), 300, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("zBCrNW9H2686F/QvosDn0w\u003d\u003d"), null, getEditPercentualComissaoMargem(), 9, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("mIMZru7I2XtSO3AVwHS/rw\u003d\u003d"), null, criaLabelAdicao(), 27, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("UePt4ViGmnkCH2owA97wuw\u003d\u003d"), null, getEditComissaoMargem(), 20, true);

		// Equilibrio
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("K5DF3NhwjuIIHWVZ1ehIR6WEmWX2nv3IqIBtNFphAOw\u003d"), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("dU+y2DtgapvfCwvQmjrb5AtF61sZXiMO8bYjlzNJKN0\u003d")),
				357, false, false);
		// Break-even closes the form. It uses a result sign rather than an addition sign, and its
		// field is read-only.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("Q2SR2nEyYBFthq5bmUtQCQ\u003d\u003d"), null, criaLabelResultado(), 27, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("upDR1+/eO8MQz1QFOqQmoA\u003d\u003d"), null, getEditPontoEquilibrioMargem(), 20, true, true);

		return form;
	}

	/**
	 * Lays out profit, price and the min/max/current margin rows. The profit rows depend on two
	 * flags. With gross pricing and no antagonist mode, the editable gross row comes first and a
	 * disabled net row follows the price. With neither flag, only the editable net row appears.
	 * With antagonist mode but no gross pricing, the editable net row comes first and a disabled
	 * gross row follows the price.
	 */
	public UnicoForm getFormComposicaoPreco() {

		UnicoForm form = new UnicoForm();

		form.setTitulo(XorStringDecoderA.decryptWithFixedKey("C44xsJvCZt0iB1cos664kw\u003d\u003d"));
		form.setMargemTop(15);
		form.setTabela(XorStringDecoderA.decryptWithFixedKey("mTMuKTSv3h6huFX3+vwWCg\u003d\u003d"));

		// Lucro Bruto
		if (isPrecificarPorLucroBruto()) {

			// Gross-profit pricing puts the gross percentage at the top. Its getter registered the
			// LUCRO_BRUTO_MANUAL listener, so this is the profit value the user drives.
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("qLJ4qNkxz/hXHw7eEc9ht8fhcmQj3WHsB0+EXU4Z7hE\u003d"), null, new UnicoLabel(
					XorStringDecoderA.decryptWithFixedKey("")), 300, false, false);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("2rS7Qnp3Rn2tx30auuoSXQ\u003d\u003d"), null, getEditPercentualLucroBrutoMargem(), 9, false);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("+U4tTgEX+oMOp+y3mgwUTQ\u003d\u003d"), null, criaLabelResultado(), 27, false, false);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("aCRsgkW8JpT6MVKmK4yRpw\u003d\u003d"), null, getEditLucroBrutoMargem(), 20, true);

		}
		// Lucro liquidio
		else {
			// Net-profit pricing puts the net percentage at the top instead. Its getter attached
			// the LUCRO_MANUAL listener, because the gross flag was false when the field was
			// created.
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("qLJ4qNkxz/hXHw7eEc9ht8fhcmQj3WHsB0+EXU4Z7hE\u003d"), null, new UnicoLabel(
					XorStringDecoderA.decryptWithFixedKey("")), 300, false, false);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("B1OqgQbj6+ZL9OYr33cf8A\u003d\u003d"), null, getEditPercentualLucroMargem(), 9, false);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("qpzCBhHrky8OQnmNx3DQZw\u003d\u003d"), null, criaLabelResultado(), 27, false, false);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("2ih1A7FTyqiDmSCDvqKMPQ\u003d\u003d"), null, getEditLucroMargem(), 20, true);
		}

		// The last-price row needs both inclusion mode and a true value of filial property 973 for
		// the current filial from Contexto. The property is read again each time this form is
		// built.
		if (isInclusao() && PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 973)) {
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("Nvp84wHcJYSolkrLTIruYX6vhmPuSEc3CqioYBAhxwo\u003d"), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("Wwaq0DNgPHNEVBzx4/wbLg\u003d\u003d")), 357, false,
					false);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("23r/jE3Cl5aBcBvjLETnwol8HZEK0JSX8cca4zTGs0Y\u003d"), null, criaLabelResultado(), 27, false, false);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("hFb1Tc1ifVPjfxynCuQABw\u003d\u003d"), null, getEditUltimoPreco(), 20, true, true);
		}

		// Preco
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("bTw+jLo08x3OdQUyd+9NpK1TexTyC/w3vWOQP0RkKiI\u003d"), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("Wwaq0DNgPHNEVBzx4/wbLg\u003d\u003d")), 357, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("vBeVRfh6DsGO+K7lGCHOuA\u003d\u003d"), null, criaLabelResultado(), 27, false, false);
		// The price field sits between the profit rows and the cost-of-goods row. Typing here
		// recalculates with PRECO_MANUAL.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("cX9BEA1Zz5XxE8fof4WH0g\u003d\u003d"), null, getEditPreco(), 20, true, true);

		// Antagonist mode adds the gross-profit row after the price whatever the pricing flag is.
		// Without it, the second profit row appears only under gross pricing, and it shows the net
		// result from a field disabled by its getter.
		if (isPrecificacaoAntagonista()) {
			// Lucro Bruto manual
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("NdQT0zsSbd2P4u+P8K/trRaW+/DCdGAmI/aQPNj2S+I\u003d"), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey(
					"nYAmW6CkfJ0gZLJiN8ebe2F9HFcVhOIkg/lbkzgwpUM=")), 300, false, false);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("2rS7Qnp3Rn2tx30auuoSXQ\u003d\u003d"), null, getEditPercentualLucroBrutoMargem(), 9, false);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("+U4tTgEX+oMOp+y3mgwUTQ\u003d\u003d"), null, criaLabelResultado(), 27, false, false);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("aCRsgkW8JpT6MVKmK4yRpw\u003d\u003d"), null, getEditLucroBrutoMargem(), 20, true);
		} else if (isPrecificarPorLucroBruto()) {
			// Lucro liquidio
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("wrSsfH696yRI21DYlkD2y/qpejTvV87EImvTRCrTQCo\u003d"), null, new UnicoLabel(
					XorStringDecoderA.decryptWithFixedKey("")), 300, false, false);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("B1OqgQbj6+ZL9OYr33cf8A\u003d\u003d"), null, getEditPercentualLucroMargem(), 9, false);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("qpzCBhHrky8OQnmNx3DQZw\u003d\u003d"), null, criaLabelResultado(), 27, false, false);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("2ih1A7FTyqiDmSCDvqKMPQ\u003d\u003d"), null, getEditLucroMargem(), 20, true);
		}

		// Custo produto vendido
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("uvWu4xjpReEqZi7icQBt9t1DTehDxpGM9sLBOlJKQfY\u003d"), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("Wwaq0DNgPHNEVBzx4/wbLg\u003d\u003d")), 357, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("1t+ngaotJQDS13M+LVSx4w\u003d\u003d"), null, criaLabelResultado(), 27, false, false);
		// The cost-of-goods-sold value is a disabled result with no percentage input.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("LL5oJltNW745yQcN8163mw\u003d\u003d"), null, getEditCustoMercadoriaVendida(), 20, true, true);

		// A separator row built with getLabelTraco divides the computed profit section from the
		// minimum, maximum and current margin rows below it.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("0CXyaIbl2qftFj7W9ayHkcVul1IdwJFcVdXUfjWuK4g\u003d"), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("611q57tCqAXUlqzN09cpqA\u003d\u003d")), 300, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("7PwGyhmVP+A6LJrAqIwt/g\u003d\u003d"), null, getLabelTraco(), 215, false, true);
		// The minimum, maximum and current captions come from ModoCalculoPreco.MARGEM_CONTRIBUICAO
		// with the gross-pricing flag, so their wording follows the same profit basis as the rows
		// above. All six fields are disabled.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("QoAR9VQfkdLBphmzWRLpCA\u003d\u003d"), null, new UnicoLabel(
				ModoCalculoPreco.MARGEM_CONTRIBUICAO.getDescricaoMinimoPercentual(isPrecificarPorLucroBruto())), 300, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("O3JZjiap2EJ/pTr3+2/W2A\u003d\u003d"), null, getEditPercentualMinimoMargem(), 9, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("reszpj1pz4Dd9rmnrQVfTA\u003d\u003d"), null, criaLabelResultado(), 27, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("dMd7SnxkxOGs+cBJCMjaCw\u003d\u003d"), null, getEditValorMinimoMargem(), 20, true);

		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("nZVIvETAl8zhoWClNRxNjAfyNEvyAf6EjnEeyi2sNVo\u003d"), null, new UnicoLabel(
				ModoCalculoPreco.MARGEM_CONTRIBUICAO.getDescricaoMaximoPercentual(isPrecificarPorLucroBruto())), 300, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("WRiKz44uNmISzUSwsuyySQ\u003d\u003d"), null, getEditPercentualMaximoMargem(), 9, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("hIDWb/mI6poofqHbD3KUDA\u003d\u003d"), null, criaLabelResultado(), 27, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("tju3mH6eo94QpjsHEYGTKg\u003d\u003d"), null, getEditValorMaximoMargem(), 20, true);

		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("E4904OiygdFLAvSX51Y7JtE+EpVJB65nPYTxKcA/kIw\u003d"), null, new UnicoLabel(
				ModoCalculoPreco.MARGEM_CONTRIBUICAO.getDescricaoAnteriorPercentual(isPrecificarPorLucroBruto())), 300, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("S1R3q0J6G7/ILrnWtdmDFw\u003d\u003d"), null, getEditPercentualAtualMargem(), 9, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("UV0h5dHIJ1EupGNxyXvtsw\u003d\u003d"), null, criaLabelResultado(), 27, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("N90DafBeUVam/W1a29Ez5Q\u003d\u003d"), null, getEditValorAtualMargem(), 20, true);

		return form;
	}

	/**
	 * Extends the inherited upper panel with a simulator form, then returns a UnicoFormPanel that
	 * holds the inherited form and the simulator as two sections.
	 */
	@Override
	protected UnicoPanel getFormSuperior() {
		UnicoPanel form = super.getFormSuperior();

		UnicoForm panelSimulador = new UnicoForm();

		// The simulator rows start as empty UnicoLabel instances. Their text is not set here, so
		// something else has to fill them in later.
		panelSimulador.addFormComponente(XorStringDecoderA.decryptWithFixedKey("3anBHHtSuJ+QtnCcrgwJkw\u003d\u003d"), null, new UnicoLabel(""), 260, false, true);
		panelSimulador.addFormComponente(XorStringDecoderA.decryptWithFixedKey("Y+GBrcTvjAlFYn6uxTTYsw\u003d\u003d"), null, new UnicoLabel(""), 260, false, true);

		// The layout depends on whether prices are kept per filial for the current filial. Without
		// per-filial pricing one label row is added, and with it two are added.
		if (!PrecoProdutoRN.getInstance().isPrecoPorFilial(Contexto.getInstance().getFilial())) {
			panelSimulador.addFormComponente(XorStringDecoderA.decryptWithFixedKey("T5U3EpSibGW9SPLKSW30Pw\u003d\u003d"), null, new UnicoLabel(""), 260, false, false);
		} else {
			panelSimulador.addFormComponente(XorStringDecoderA.decryptWithFixedKey("1ZgBfZlr3KHDUsmQh2mC3Q\u003d\u003d"), null, new UnicoLabel(""), 260, false, true);
			panelSimulador.addFormComponente(XorStringDecoderA.decryptWithFixedKey("nR9+WYDQkbObNF1/McnU7w\u003d\u003d"), null, new UnicoLabel(""), 55, false, false);
		}

		// The warning label from getLabelAviso is the last simulator row.
		panelSimulador.addFormComponente(XorStringDecoderA.decryptWithFixedKey("I9nv6ItXaX8J+jCk0h8y3Q\u003d\u003d"), null, getLabelAviso(), 250, false, true);

		form.add(panelSimulador, true);

		UnicoFormPanel pane = new UnicoFormPanel();

		pane.add(XorStringDecoderA.decryptWithFixedKey("R0Vakk+BunrAxVe+M3IeUaQZAGVtf3t+e27qMMDxpJKdY/TA1UMWSVx2cCuZWD6E"), form, false);
		pane.add(XorStringDecoderA.decryptWithFixedKey("b2T10qVaN0BhJEfiVTXUfTomil4I/wuuym70nFtx7wRJ09/LUE6/+IzEAYOh0U7i"), panelSimulador, false);

		return pane;
	}

	/**
	 * Lazily creates the ICMS FCP reduction input on first call and caches it in the field. Later
	 * calls return the same instance, so the listener is attached only once.
	 */
	public UnicoNumberField getEditPercentualReducaoIcmsFcpMargem() {
		if (editPercentualReducaoIcmsFcpMargem == null) {
			editPercentualReducaoIcmsFcpMargem = new UnicoNumberField("", "");
			editPercentualReducaoIcmsFcpMargem.addKeyListener(getKeyListenerCalcular(TipoCalculoPrecoMargem.MARGEM));
		}
		return editPercentualReducaoIcmsFcpMargem;
	}

	/**
	 * Editable percentage getters attach their MARGEM listener only when the component is first
	 * created. A second call neither creates a new field nor adds a duplicate listener.
	 */
	public UnicoNumberField getEditPercentualIcmsFcpMargem() {
		if (editPercentualIcmsFcpMargem == null) {
			editPercentualIcmsFcpMargem = new UnicoNumberField("", "");
			editPercentualIcmsFcpMargem.addKeyListener(getKeyListenerCalcular(TipoCalculoPrecoMargem.MARGEM));
		}
		return editPercentualIcmsFcpMargem;
	}

	/**
	 * Result getters disable the field at creation and attach no listener, so its value changes
	 * only through code.
	 */
	public UnicoNumberField getEditIcmsFcpMargem() {
		if (editIcmsFcpMargem == null) {
			editIcmsFcpMargem = new UnicoNumberField("", "");
			editIcmsFcpMargem.setEnabled(false);
		}
		return editIcmsFcpMargem;
	}

	/**
	 * The variable-cost percentage feeds the MARGEM recalculation like the other cost-line
	 * percentages.
	 */
	public UnicoNumberField getEditPercentualCustoVariavelMargem() {
		if (editPercentualCustoVariavelMargem == null) {
			editPercentualCustoVariavelMargem = new UnicoNumberField("", "");
			editPercentualCustoVariavelMargem.addKeyListener(getKeyListenerCalcular(TipoCalculoPrecoMargem.MARGEM));
		}
		return editPercentualCustoVariavelMargem;
	}

	public UnicoNumberField getEditCustoVariavelMargem() {
		if (editCustoVariavelMargem == null) {
			editCustoVariavelMargem = new UnicoNumberField("", "");
			editCustoVariavelMargem.setEnabled(false);
		}
		return editCustoVariavelMargem;
	}

	/**
	 * This percentage is one of the three cost inputs annotated with four decimals.
	 */
	public UnicoNumberField getEditPercentualPisCofinsMargem() {
		if (editPercentualPisCofinsMargem == null) {
			editPercentualPisCofinsMargem = new UnicoNumberField("", "");
			editPercentualPisCofinsMargem.addKeyListener(getKeyListenerCalcular(TipoCalculoPrecoMargem.MARGEM));
		}
		return editPercentualPisCofinsMargem;
	}

	public UnicoNumberField getEditPisCofinsMargem() {
		if (editPisCofinsMargem == null) {
			editPisCofinsMargem = new UnicoNumberField("", "");
			editPisCofinsMargem.setEnabled(false);
		}
		return editPisCofinsMargem;
	}

	/**
	 * The Cofins percentage uses the same four-decimal annotation and MARGEM listener as the
	 * combined PIS/Cofins input above it.
	 */
	public UnicoNumberField getEditPercentualCofinsMargem() {
		if (editPercentualCofinsMargem == null) {
			editPercentualCofinsMargem = new UnicoNumberField("", "");
			editPercentualCofinsMargem.addKeyListener(getKeyListenerCalcular(TipoCalculoPrecoMargem.MARGEM));
		}
		return editPercentualCofinsMargem;
	}

	public UnicoNumberField getEditCofinsMargem() {
		if (editCofinsMargem == null) {
			editCofinsMargem = new UnicoNumberField("", "");
			editCofinsMargem.setEnabled(false);
		}
		return editCofinsMargem;
	}

	/**
	 * The other-expenses percentage is an ordinary cost-line input that recalculates in MARGEM
	 * mode.
	 */
	public UnicoNumberField getEditPercentualOutrasDespesasMargem() {
		if (editPercentualOutrasDespesasMargem == null) {
			editPercentualOutrasDespesasMargem = new UnicoNumberField("", "");
			editPercentualOutrasDespesasMargem.addKeyListener(getKeyListenerCalcular(TipoCalculoPrecoMargem.MARGEM));
		}
		return editPercentualOutrasDespesasMargem;
	}

	public UnicoNumberField getEditOutrasDespesasMargem() {
		if (editOutrasDespesasMargem == null) {
			editOutrasDespesasMargem = new UnicoNumberField("", "");
			editOutrasDespesasMargem.setEnabled(false);
		}
		return editOutrasDespesasMargem;
	}

	/**
	 * The other-taxes percentage follows the same lazy-creation and MARGEM listener pattern.
	 */
	public UnicoNumberField getEditPercentualOutrosImpostosMargem() {
		if (editPercentualOutrosImpostosMargem == null) {
			editPercentualOutrosImpostosMargem = new UnicoNumberField("", "");
			editPercentualOutrosImpostosMargem.addKeyListener(getKeyListenerCalcular(TipoCalculoPrecoMargem.MARGEM));
		}
		return editPercentualOutrosImpostosMargem;
	}

	public UnicoNumberField getEditOutrosImpostosMargem() {
		if (editOutrosImpostosMargem == null) {
			editOutrosImpostosMargem = new UnicoNumberField("", "");
			editOutrosImpostosMargem.setEnabled(false);
		}
		return editOutrosImpostosMargem;
	}

	/**
	 * The commission percentage is the last editable cost-line input in the margin form.
	 */
	public UnicoNumberField getEditPercentualComissaoMargem() {
		if (editPercentualComissaoMargem == null) {
			editPercentualComissaoMargem = new UnicoNumberField("", "");
			editPercentualComissaoMargem.addKeyListener(getKeyListenerCalcular(TipoCalculoPrecoMargem.MARGEM));
		}
		return editPercentualComissaoMargem;
	}

	public UnicoNumberField getEditComissaoMargem() {
		if (editComissaoMargem == null) {
			editComissaoMargem = new UnicoNumberField("", "");
			editComissaoMargem.setEnabled(false);
		}
		return editComissaoMargem;
	}

	/**
	 * The gross-pricing flag is read only when the field is first created. Under gross pricing the
	 * field becomes the LUCRO_BRUTO_MANUAL input, and otherwise it is disabled. A flag change
	 * after the first call does not alter the cached field.
	 */
	public UnicoNumberField getEditPercentualLucroBrutoMargem() {
		if (editPercentualLucroBrutoMargem == null) {
			editPercentualLucroBrutoMargem = new UnicoNumberField("", "");
			editPercentualLucroBrutoMargem.setComportamentoAtual(0);

			if (isPrecificarPorLucroBruto()) {
				editPercentualLucroBrutoMargem.addKeyListener(getKeyListenerCalcular(TipoCalculoPrecoMargem.LUCRO_BRUTO_MANUAL));
			} else {
				editPercentualLucroBrutoMargem.setEnabled(false);
			}

		}
		return editPercentualLucroBrutoMargem;
	}

	public UnicoNumberField getEditLucroBrutoMargem() {
		if (editLucroBrutoMargem == null) {
			editLucroBrutoMargem = new UnicoNumberField("", "");
			editLucroBrutoMargem.setEnabled(false);
		}
		return editLucroBrutoMargem;
	}

	/**
	 * Mirrors the gross-profit getter. When pricing by gross profit this field is disabled and
	 * shows the derived net profit, and otherwise it drives LUCRO_MANUAL recalculation. The flag
	 * is likewise read only once.
	 */
	public UnicoNumberField getEditPercentualLucroMargem() {
		if (editPercentualLucroMargem == null) {
			editPercentualLucroMargem = new UnicoNumberField("", "");
			editPercentualLucroMargem.setComportamentoAtual(0);

			if (isPrecificarPorLucroBruto()) {
				editPercentualLucroMargem.setEnabled(false);
			} else {
				editPercentualLucroMargem.addKeyListener(getKeyListenerCalcular(TipoCalculoPrecoMargem.LUCRO_MANUAL));
			}

		}
		return editPercentualLucroMargem;
	}

	public UnicoNumberField getEditLucroMargem() {
		if (editLucroMargem == null) {
			editLucroMargem = new UnicoNumberField("", "");
			editLucroMargem.setEnabled(false);
		}
		return editLucroMargem;
	}

	/**
	 * Break-even is display-only and appears as the last row of the margin form.
	 */
	public UnicoNumberField getEditPontoEquilibrioMargem() {
		if (editPontoEquilibrioMargem == null) {
			editPontoEquilibrioMargem = new UnicoNumberField("", "");
			editPontoEquilibrioMargem.setEnabled(false);
		}
		return editPontoEquilibrioMargem;
	}

	/**
	 * The minimum, maximum and current percentage and value fields are disabled at creation. The
	 * calculation is their only source.
	 */
	public UnicoNumberField getEditPercentualMinimoMargem() {
		if (editPercentualMinimoMargem == null) {
			editPercentualMinimoMargem = new UnicoNumberField("", "");
			editPercentualMinimoMargem.setEnabled(false);
		}
		return editPercentualMinimoMargem;
	}

	public UnicoNumberField getEditValorMinimoMargem() {
		if (editValorMinimoMargem == null) {
			editValorMinimoMargem = new UnicoNumberField("", "");
			editValorMinimoMargem.setEnabled(false);
		}
		return editValorMinimoMargem;
	}

	public UnicoNumberField getEditPercentualMaximoMargem() {
		if (editPercentualMaximoMargem == null) {
			editPercentualMaximoMargem = new UnicoNumberField("", "");
			editPercentualMaximoMargem.setEnabled(false);
		}
		return editPercentualMaximoMargem;
	}

	public UnicoNumberField getEditValorMaximoMargem() {
		if (editValorMaximoMargem == null) {
			editValorMaximoMargem = new UnicoNumberField("", "");
			editValorMaximoMargem.setEnabled(false);
		}
		return editValorMaximoMargem;
	}

	public UnicoNumberField getEditPercentualAtualMargem() {
		if (editPercentualAtualMargem == null) {
			editPercentualAtualMargem = new UnicoNumberField("", "");
			editPercentualAtualMargem.setEnabled(false);
		}
		return editPercentualAtualMargem;
	}

	public UnicoNumberField getEditValorAtualMargem() {
		if (editValorAtualMargem == null) {
			editValorAtualMargem = new UnicoNumberField("", "");
			editValorAtualMargem.setEnabled(false);
		}
		return editValorAtualMargem;
	}

	/**
	 * Price is an input, unlike the other result fields. Editing it recalculates in PRECO_MANUAL
	 * mode instead of MARGEM.
	 */
	public UnicoNumberField getEditPreco() {
		if (editPreco == null) {
			editPreco = new UnicoNumberField("", "");
			editPreco.addKeyListener(getKeyListenerCalcular(TipoCalculoPrecoMargem.PRECO_MANUAL));
		}
		return editPreco;
	}

	/**
	 * The last price is read-only and appears only under the inclusion and property condition in
	 * getFormComposicaoPreco.
	 */
	public UnicoNumberField getEditUltimoPreco() {
		if (editUltimoPreco == null) {
			editUltimoPreco = new UnicoNumberField("", "");
			editUltimoPreco.setEnabled(false);
		}
		return editUltimoPreco;
	}

	/**
	 * The cost-of-goods-sold field is disabled and is filled only by the calculation.
	 */
	public UnicoNumberField getEditCustoMercadoriaVendida() {
		if (editCustoMercadoriaVendida == null) {
			editCustoMercadoriaVendida = new UnicoNumberField("", "");
			editCustoMercadoriaVendida.setEnabled(false);
		}
		return editCustoMercadoriaVendida;
	}

	/**
	 * Only TipoCalculoPrecoMargem values are handled. Any other AbstractEnum, or null, makes
	 * instanceof false, and the call does nothing. The CalculoPrecoMargem instance is not kept, so
	 * its constructor has to do all the work on precoProductRegraNegocio.
	 */
	@Override
	public void calcularPreco(PrecoProdutoInterface precoProductRegraNegocio, AbstractEnum tipoCalculo, boolean validarCustoEditavel) {
		if (tipoCalculo instanceof TipoCalculoPrecoMargem) {
			new CalculoPrecoMargem(precoProductRegraNegocio, (TipoCalculoPrecoMargem) tipoCalculo, validarCustoEditavel);
		}
	}

	@Override
	protected List<UnicoTableModelTwoColuna> getColunasTableEmbalagem() {
		// The packaging table starts with a check-box column rendered and edited through the JIDE
		// boolean cell classes, then two fixed columns, then the shared derived-product columns
		// bound to getTableEmbalagem.
		List<UnicoTableModelTwoColuna> listaColunas = new ArrayList<UnicoTableModelTwoColuna>();

		listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey("hMGDkfaSxZ0x0Js/BCU0DQ\u003d\u003d"), "", 30, new BooleanCheckBoxCellRenderer(), new BooleanCheckBoxCellEditor()));
		listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey("9Ds8poEfWQqzXGytGlRFTA\u003d\u003d"), XorStringDecoderA.decryptWithFixedKey("6c/Aol9uneP7jRZJavj8fw\u003d\u003d"), 80));
		listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey("LWm8aSW3hBYRjo5XydAoag\u003d\u003d"), XorStringDecoderA.decryptWithFixedKey("YMtLeAeFdWeqh2ZDB0gKJGnaeHdU7feO7hMxWLjHNZE\u003d"), 100));
		// inclui produtos derivados
		listaColunas.addAll(getColunasTableDerivados(getTableEmbalagem()));

		return listaColunas;
	}

	@Override
	protected List<UnicoTableModelTwoColuna> getColunasTablePauta() {
		List<UnicoTableModelTwoColuna> listaColunas = new ArrayList<UnicoTableModelTwoColuna>();

		listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey("hMGDkfaSxZ0x0Js/BCU0DQ\u003d\u003d"), "", 30, new BooleanCheckBoxCellRenderer(), new BooleanCheckBoxCellEditor()));
		listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey("i2bUrsZeHb/V6+R2Mfm7SA\u003d\u003d"), XorStringDecoderA.decryptWithFixedKey("naiLBCWXYIGlauSXRo3NMLeoQsPM3ZGFwam+y1L7U68\u003d"), 150));

		if (isPossuiPercentualPrecoBasePauta()) {
			listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey("aCx5efjO4thbf1vWjMAhUQ\u003d\u003d"), XorStringDecoderA.decryptWithFixedKey("mGJq6deMaebcidO5pcrNNqXoTCGMx0CxmRcP8xspJTw\u003d"), 60, getRendererPercentual()));
		}

		if (isAtacarejo()) {
			// The minimum-quantity editor is built for getTablePauta, so edits apply to rows of
			// the pauta table.
			listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey("8ed66cljNIeRJaxOnfsGBA\u003d\u003d"), XorStringDecoderA.decryptWithFixedKey("EAkrA4RmncqeakJKM2cyWpCsbsuJPNzAOsM/db0ML/U\u003d"), 60, new QuantidadeProdutoCellRenderer(),
					getCellEditorQuantidadeMinimaPauta(getTablePauta())));
		}

		// inclui produtos derivados
		listaColunas.addAll(getColunasTableDerivados(getTablePauta()));

		return listaColunas;
	}

	/**
	 * Builds the columns shared by both tables. Editors are built for the table passed in, so the
	 * same definitions work for the packaging and pauta tables. Three renderers are created once
	 * per call and shared by many columns. The editable columns here are cost, the profit
	 * percentage matching the pricing basis, and price.
	 */
	protected List<UnicoTableModelTwoColuna> getColunasTableDerivados(UnicoTable<PrecoProdutoDerivado> tabelaPrincipal) {
		final BigDecimalCellRenderer rendererDecimal = new BigDecimalCellRenderer(2, 2);
		final PrecoProdutoCellRenderer rendererPreco = new PrecoProdutoCellRenderer();
		final CustoProdutoCellRenderer rendererCusto = new CustoProdutoCellRenderer();

		List<UnicoTableModelTwoColuna> listaColunas = new ArrayList<UnicoTableModelTwoColuna>();

		listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey("pXyI0EYZM1K54SA1eA03rw\u003d\u003d"), XorStringDecoderA.decryptWithFixedKey("jkPHQVk5ssfeuPfJWqytWWi7NCaqtOAmY08mvqo0uho\u003d"), 80, rendererCusto,
				getCellEditorCustoMargemTable(tabelaPrincipal)));

		// Gross pricing makes the gross percentage the editable column, with
		// getCellEditorLucroMargemTable given true, followed by its read-only result column.
		if (isPrecificarPorLucroBruto()) {

			listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey("9Jr+3SsVrq5R2kAcBb2o9w\u003d\u003d"), XorStringDecoderA.decryptWithFixedKey("VXq46MMSUB+Yathy/bhQglivCQ1bX7Lski67IsXofS8\u003d"), 80, rendererDecimal,
					getCellEditorLucroMargemTable(tabelaPrincipal, true), XorStringDecoderA.decryptWithFixedKey("PT8p1bMWPdPSbNmav1Y3bQ\u003d\u003d")));

			listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey("9Jnq0E2H8d7rc7poaD8rEw\u003d\u003d"), getDescricaoColunaResultado(), 80, rendererPreco, null,
					XorStringDecoderA.decryptWithFixedKey("VqjkJ+4tl1tuhSKKObLM9A\u003d\u003d")));

		} else {
			// This branch runs only when the gross flag is false, so the ternary always resolves
			// to the net-profit editor, built with false.
			listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey("QYIanMSNjwwOdMwO+MTXeg\u003d\u003d"), XorStringDecoderA.decryptWithFixedKey("SiLkIBUGROUAwyUox7xsfUr9K3Z6OnS6A2m6Li8L/LI\u003d"), 80, rendererDecimal,
					isPrecificarPorLucroBruto() ? null : getCellEditorLucroMargemTable(tabelaPrincipal, false), XorStringDecoderA.decryptWithFixedKey("PT8p1bMWPdPSbNmav1Y3bQ\u003d\u003d")));

			listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey("QYKAJkGiFA/NTqIjHwhlfg\u003d\u003d"), getDescricaoColunaResultado(), 80, rendererPreco, null,
					XorStringDecoderA.decryptWithFixedKey("VqjkJ+4tl1tuhSKKObLM9A\u003d\u003d")));
		}

		// Price is editable in the table through getCellEditorPrecoMargemTable, matching the
		// editable price field on the form.
		listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey("QaGk4XrsE9++BOZUsYXM0Zeu1J591LmC5e6uoLFIbjQ\u003d"), XorStringDecoderA.decryptWithFixedKey("LWm8aSW3hBYRjo5XydAoaotGgw+dpmMUqvy4syHea1o\u003d"), 100,
				rendererPreco, getCellEditorPrecoMargemTable(tabelaPrincipal)));

		// Antagonist mode adds a read-only percentage and result pair after the price. Without it,
		// gross pricing adds a read-only pair in the same place, and net pricing without
		// antagonist mode adds nothing here.
		if (isPrecificacaoAntagonista()) {
			listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey("F05JMw9MZPGPrH7roR6/VA\u003d\u003d"), XorStringDecoderA.decryptWithFixedKey("JQzyi/fdX7XpTFZVbD7Zg3Zj7Y1LVxbO0n625P677KSw5YLhBN6VBEggLv9Yf4Vl"),
					80, rendererDecimal, null, XorStringDecoderA.decryptWithFixedKey("qXO7g3pHMMzqLhrBDd/n1Q\u003d\u003d")));

			listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey("v2aekwKR1B+cwtZPuavq0U5p5GGuHYzOA00JSf3b9B0\u003d"), getDescricaoColunaResultado(), 80, rendererPreco, null,
					XorStringDecoderA.decryptWithFixedKey("JsHwut2kgGcl08wbiFb57bF6a+OFwlBnqsFf4xx1UNw\u003d")));
		} else {
			if (isPrecificarPorLucroBruto()) {
				listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey("9Jp+3XdXmuuYe3vI3Fp6Tg\u003d\u003d"), XorStringDecoderA.decryptWithFixedKey("HEGrxDqvYhz3OhwtU2SWW0+s88bkeBzBWImFuhS2y94\u003d"), 80, rendererDecimal, null,
						XorStringDecoderA.decryptWithFixedKey("PT8p1bMWPdPSbNmav1Y3bQ\u003d\u003d")));

				listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey("9Jna0wmwQSdYHYgSPwb6Yw\u003d\u003d"), getDescricaoColunaResultado(), 80, rendererPreco, null,
						XorStringDecoderA.decryptWithFixedKey("VqjkJ+4tl1tuhSKKObLM9A\u003d\u003d")));
			}
		}

		listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100,
				rendererPreco));

		listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey("fuAa/znjXHEZsQlgz61ZbgKhGmqKSmboRNRA8+LKHBE\u003d"), XorStringDecoderA.decryptWithFixedKey("GQVJcD10ONmw4SVXQN1J\u003d\u003d"), 80,
				rendererPreco, null));

		// Minimum, maximum and previous margins each get a percentage column and a result column.
		// Each pair shares a group description from ModoCalculoPreco.MARGEM_CONTRIBUICAO keyed on
		// the gross-pricing flag.
		listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey("51Wqm1JQwGwejK1apYlGgw\u003d\u003d"), XorStringDecoderA.decryptWithFixedKey("DwX1QNvdMDj5N4kwkWEhffYl3K4J0OM3\u003d"), 50, rendererDecimal, null,
				ModoCalculoPreco.MARGEM_CONTRIBUICAO.getDescricaoMinimo(isPrecificarPorLucroBruto())));
		listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey("unhi9p1jV64PcicZi6BGLA\u003d\u003d"), getDescricaoColunaResultado(), 80, rendererPreco, null,
				ModoCalculoPreco.MARGEM_CONTRIBUICAO.getDescricaoMinimo(isPrecificarPorLucroBruto())));
		listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey("CcGOW6xz8QVIYCXRH2csXw\u003d\u003d"), XorStringDecoderA.decryptWithFixedKey("FNsqm/ggyvSD012du/x/wOxgHu1AFvUz\u003d"), 50, rendererDecimal, null,
				ModoCalculoPreco.MARGEM_CONTRIBUICAO.getDescricaoMaximo(isPrecificarPorLucroBruto())));
		listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey("9tB/w1Nx85s1bAdW0waOeQ\u003d\u003d"), getDescricaoColunaResultado(), 80, rendererPreco, null,
				ModoCalculoPreco.MARGEM_CONTRIBUICAO.getDescricaoMaximo(isPrecificarPorLucroBruto())));
		listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey("PaPnRNtbgGPoAfJn44yJVg\u003d\u003d"), XorStringDecoderA.decryptWithFixedKey("E9CLOTinoLEYJ/pOF030sL5RbvpAqNSy\u003d"), 50, rendererDecimal, null,
				ModoCalculoPreco.MARGEM_CONTRIBUICAO.getDescricaoAnterior(isPrecificarPorLucroBruto())));
		listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey("oxe9ltTiI8dErrqZujHBeQ\u003d\u003d"), getDescricaoColunaResultado(), 80, rendererPreco, null,
				ModoCalculoPreco.MARGEM_CONTRIBUICAO.getDescricaoAnterior(isPrecificarPorLucroBruto())));

		// The warning column displays AvisoCalculoPreco values through EnumCellRenderer and has no
		// editor.
		listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey("VpA0fXswVt0p11XVamDjfw\u003d\u003d"), XorStringDecoderA.decryptWithFixedKey("GXqBv5Dpq/GUgv3PkXTPy0qNz2hOIHX2QHUBfSK7ows\u003d"), 160,
				new EnumCellRenderer(AvisoCalculoPreco.class), null));

		listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey("51Wqm1JQwGwejK1apYlGgw\u003d\u003d"), XorStringDecoderA.decryptWithFixedKey("pmwNAIUBqfI63+zwFxPgsI1GryBf6FD+RWH5D8nUuVU\u003d"), 50, rendererDecimal, null,
				XorStringDecoderA.decryptWithFixedKey("f0UTgQM4wz1IXuEqT4wg6g\u003d\u003d")));
		listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey("unhi9p1jV64PcicZi6BGLA\u003d\u003d"), XorStringDecoderA.decryptWithFixedKey("T4oK+zbl/ZgumETMSfFDOz2EOs7qlLKh/e6X67MikV0\u003d"), 50, rendererDecimal, null,
				XorStringDecoderA.decryptWithFixedKey("f0UTgQM4wz1IXuEqT4wg6g\u003d\u003d")));

		// From here on, each cost component is a read-only pair: a two-decimal percentage column
		// and an amount column whose caption comes from getDescricaoColunaAdicao.
		listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey("ScgfA6sqCz4y8n87nTElpA\u003d\u003d"), getDescricaoColunaAdicao(), 80, rendererPreco, null,
				XorStringDecoderA.decryptWithFixedKey("GQVJcD10ONmw4SVXQN1J\u003d\u003d")));
		listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey("U8IEUNhZtl2ISSYqmmZwrA\u003d\u003d"), XorStringDecoderA.decryptWithFixedKey("SZFwLONetmr/fegJlUFf/0Pp54jZ3v18kWtlpJlqzek\u003d"), 50, rendererDecimal, null,
				XorStringDecoderA.decryptWithFixedKey("f0UTgQM4wz1IXuEqT4wg6g\u003d\u003d")));
		listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey("NXJdT56+3W+45hxRHEfPBA\u003d\u003d"), getDescricaoColunaAdicao(), 80, rendererPreco, null,
				XorStringDecoderA.decryptWithFixedKey("GQVJcD10ONmw4SVXQN1J\u003d\u003d")));

		listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey("TFhlKg6ECuxuWiSfeOqs6g\u003d\u003d"), XorStringDecoderA.decryptWithFixedKey("i6S8i9389ituM/26PiuL6XSSsgHqpc9xXT0CjspMUXs\u003d"), 50, rendererDecimal, null,
				XorStringDecoderA.decryptWithFixedKey("f0UTgQM4wz1IXuEqT4wg6g\u003d\u003d")));
		listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey("NXJdT56+3W+45hxRHEfPBA\u003d\u003d"), getDescricaoColunaAdicao(), 80, rendererPreco, null,
				XorStringDecoderA.decryptWithFixedKey("GQVJcD10ONmw4SVXQN1J\u003d\u003d")));

		listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey("kHihfHZXuZVyc0FtxCGV3g\u003d\u003d"), XorStringDecoderA.decryptWithFixedKey("x/5tvH8eL749pQzouvukxhVe5F3kBXF1s07jgh5kq7k\u003d"), 50, rendererDecimal, null,
				XorStringDecoderA.decryptWithFixedKey("f0UTgQM4wz1IXuEqT4wg6g\u003d\u003d")));
		listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey("NXJdT56+3W+45hxRHEfPBA\u003d\u003d"), getDescricaoColunaAdicao(), 80, rendererPreco, null,
				XorStringDecoderA.decryptWithFixedKey("GQVJcD10ONmw4SVXQN1J\u003d\u003d")));

		listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey("kT6E1grzz5NF/r+k9X6fcg\u003d\u003d"), XorStringDecoderA.decryptWithFixedKey("BuF8idecWvfUSGQWv2V6c3gfDZiAnN3kD2pQIQ87bT4\u003d"), 50, rendererDecimal, null,
				XorStringDecoderA.decryptWithFixedKey("f0UTgQM4wz1IXuEqT4wg6g\u003d\u003d")));
		listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey("NXJdT56+3W+45hxRHEfPBA\u003d\u003d"), getDescricaoColunaAdicao(), 80, rendererPreco, null,
				XorStringDecoderA.decryptWithFixedKey("GQVJcD10ONmw4SVXQN1J\u003d\u003d")));

		listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey("DfXefFhP9vuE4otQEY9Z2g\u003d\u003d"), XorStringDecoderA.decryptWithFixedKey("IXb+jhDNvGwWFRfdgcJ6ZZB+9HYBvJCIBs7ipKZ+pGg\u003d"), 50, rendererDecimal, null,
				XorStringDecoderA.decryptWithFixedKey("f0UTgQM4wz1IXuEqT4wg6g\u003d\u003d")));
		listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey("NXJdT56+3W+45hxRHEfPBA\u003d\u003d"), getDescricaoColunaAdicao(), 80, rendererPreco, null,
				XorStringDecoderA.decryptWithFixedKey("GQVJcD10ONmw4SVXQN1J\u003d\u003d")));

		return listaColunas;
	}

	/**
	 * Passing this.getClass() hands the inherited atualizarDecimais the runtime class, whose
	 * fields carry the AnotacaoDecimalCustoPrecoProduto settings declared above.
	 */
	@Override
	public void atualizarDecimaisPreco(int qtdeInteiro, int qtdeDecimais) {
		atualizarDecimais(qtdeInteiro, qtdeDecimais, this.getClass());
	}

	/**
	 * Collects the model indexes of the editable pauta columns by looking them up by identifier.
	 * The list always starts with the profit column chosen by getColunaPercentualLucro and a
	 * second fixed column. Example: isAtacarejo true and isCustoEditavel false gives three
	 * indexes. The identifiers must match columns actually added in getColunasTablePauta and
	 * getColunasTableDerivados.
	 */
	@Override
	protected Integer[] getColunasEditaveisPauta() {
		List<Integer> result = new ArrayList<Integer>();

		result.add(getTablePauta().getColumn(getColunaPercentualLucro()).getModelIndex());
		result.add(getTablePauta().getColumn(XorStringDecoderA.decryptWithFixedKey("NKtFFF8/K5g+Gk2jIWPdNw\u003d\u003d")).getModelIndex());

		if (isAtacarejo()) {
			// This lookup pairs with the minimum-quantity column that getColunasTablePauta adds
			// only when isAtacarejo is true, so both methods must use the same condition.
			result.add(getTablePauta().getColumn(XorStringDecoderA.decryptWithFixedKey("S/eIrYJMG6XJovIzdn3u5w\u003d\u003d")).getModelIndex());
		}

		if (isCustoEditavel()) {
			result.add(getTablePauta().getColumn(XorStringDecoderA.decryptWithFixedKey("ZfbJxuDQA2X6j/BmHjOM8A\u003d\u003d")).getModelIndex());
		}

		// toArray(new Integer[0]) allocates an array sized to the list, from two to four entries
		// here.
		return result.toArray(new Integer[0]);
	}

	@Override
	protected Integer[] getColunasEditaveisEmbalagem() {
		List<Integer> result = new ArrayList<Integer>();

		result.add(getTableEmbalagem().getColumn(getColunaPercentualLucro()).getModelIndex());
		result.add(getTableEmbalagem().getColumn(XorStringDecoderA.decryptWithFixedKey("zzi6UN0MDuqecqByJC8UiQ\u003d\u003d")).getModelIndex());

		if (isCustoEditavel()) {
			result.add(getTableEmbalagem().getColumn(XorStringDecoderA.decryptWithFixedKey("RWyhe+Jj7gL7umXgQPlEoA\u003d\u003d")).getModelIndex());
		}

		return result.toArray(new Integer[0]);
	}

	/**
	 * Returns the identifier of whichever profit column getColunasTableDerivados made editable. It
	 * branches on the same isPrecificarPorLucroBruto flag, so the two methods stay consistent only
	 * if they keep testing the same flag.
	 */
	private String getColunaPercentualLucro() {
		if (isPrecificarPorLucroBruto()) {
			return XorStringDecoderA.decryptWithFixedKey("aK25/Prd+Lvim9Q0M1nfaISjmgkzJFTTPf/BrBKPTUY\u003d");
		} else {
			return XorStringDecoderA.decryptWithFixedKey("wlMkh0WHMAc0id7574ql7U1oHdR0i9A8vdaG62uSbps\u003d");
		}
	}
}
