/*
 * Builds and binds the Swing edit form for a product family, on top of the hierarchy screen
 * inherited from HierarquiaView. criarContentPanel picks which fields appear from active licence
 * features and branch properties. setObjeto copies the family's values into components, and gravar
 * copies them back, checks the minimum/maximum percentages when GESTAO_CUSTO_PRECO is off, then
 * delegates to the superclass save. The pauta quantities live either in four fixed fields or in a
 * table panel, depending on PAUTA_PRECO_CADASTRO. Every component is created on its first getter
 * call and reused, so layout, loading and saving all share the same instances.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.FamiliaProduto;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.regranegocio.FamiliaProdutoPautaPrecoRN;
import br.telnerio.commons.domain.regranegocio.HierarquiaRN;
import br.telnerio.commons.modulo.comissao.regranegocio.ComissaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.PrecoProdutoRN;
import br.telnerio.desktop.UnicoComissaoComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.hierarquia.ww.HierarquiaView;

import java.math.BigDecimal;
import java.util.function.Function;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

/**
 * Each private component field below stays null until its getter first runs; code in this class
 * reads them only through those getters.
 */
public class FamiliaProdutoView extends HierarquiaView<FamiliaProduto> {

	private UnicoLabel lblQtdCompra;

	private UnicoLabel lblQtdCompraComp;

	private UnicoNumberField txtQtdCompra;

	private UnicoComissaoComponente editComissao;

	private UnicoNumberField editMarkupMinimo;

	private UnicoNumberField editMarkupMaximo;

	private UnicoNumberField editMarkdownMinimo;

	private UnicoNumberField editMarkdownMaximo;

	private UnicoNumberField editLucroBrutoMinimo;

	private UnicoNumberField editLucroBrutoMaximo;

	/**
	 * The four pauta labels pair by index with the four quantity fields below; each pair is laid
	 * out by addLabelPauta and addTextPauta.
	 */
	private UnicoLabel labelPauta1;
	private UnicoLabel labelPauta2;
	private UnicoLabel labelPauta3;
	private UnicoLabel labelPauta4;

	private UnicoNumberField txtQuantidadePauta1;
	private UnicoNumberField txtQuantidadePauta2;
	private UnicoNumberField txtQuantidadePauta3;
	private UnicoNumberField txtQuantidadePauta4;

	private PanelPautaFamiliaProduto panelPautas;

	public FamiliaProdutoView(final HierarquiaRN<?, ?> hierarquiaRN) {
		// Passes a title text and the hierarchy rule object straight to the parent view.
		super(XorStringDecoderA.decode(""), hierarquiaRN);
	}

	/**
	 * Each call returns a new, empty family instance with no values set here.
	 */
	@Override
	public FamiliaProduto getDummy() {
		return new FamiliaProduto();
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoFormPanel retorno = new UnicoFormPanel();
		UnicoForm uniFormPainel = new UnicoForm();

		uniFormPainel.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtNome(), 50, false, true);

		// The commission component is laid out only when commission is active system-wide, but
		// setObjeto and gravar still read and write it either way.
		if (ComissaoRN.getInstance().isComissaoAtivaSistema()) {
			uniFormPainel.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditComissao(), 70, false, true);
		}

		// With GESTAO_CUSTO_PRECO the percentage labels come from the pricing mode; otherwise the
		// older path reads the mode from branch property 203.
		if (isGestaoCustoPreco()) {
			adicionarConfiguracaoGestaoCustoPreco(uniFormPainel);
		} else {
			adicionarConfiguracaoPrecoAntigo(uniFormPainel);
		}
		// The fixed pauta fields and the pauta table at the later check are mutually exclusive:
		// fixed fields need ATACAREJO without PAUTA_PRECO_CADASTRO, the table needs both. For
		// pauta 1, the label text comes from property 7 and the field's enabled state from
		// property 6; each later pauta shifts both property numbers by 3.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO)
				&& !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
			addLabelPauta(uniFormPainel, 7, FamiliaProdutoView::getLabelPauta1);
			addTextPauta(uniFormPainel, 6, 1, FamiliaProdutoView::getTxtQuantidadePauta1);

			addLabelPauta(uniFormPainel, 10, FamiliaProdutoView::getLabelPauta2);
			addTextPauta(uniFormPainel, 9, 2, FamiliaProdutoView::getTxtQuantidadePauta2);

			addLabelPauta(uniFormPainel, 13, FamiliaProdutoView::getLabelPauta3);
			addTextPauta(uniFormPainel, 12, 3, FamiliaProdutoView::getTxtQuantidadePauta3);

			addLabelPauta(uniFormPainel, 16, FamiliaProdutoView::getLabelPauta4);
			addTextPauta(uniFormPainel, 15, 4, FamiliaProdutoView::getTxtQuantidadePauta4);
		}

		retorno.add(XorStringDecoderA.decode(""), uniFormPainel, true);

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO)
				&& FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
			retorno.add(XorStringDecoderA.decode(""), getPanelPautas(), true);
		}

		// The extra section is a label, a five-digit whole-number field and a trailing label on
		// one row; the field is still bound in setObjeto and gravar when this section is absent.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.RESUMO_VENDA)) {
			UnicoForm uniFormOutros = new UnicoForm(XorStringDecoderA.decode(""));
			uniFormOutros.addFormComponente(XorStringDecoderA.decode(""), null, getLblQtdCompra(), 71, false, false);
			uniFormOutros.addFormComponente(XorStringDecoderA.decode(""), null, getTxtQtdCompra(), 10, false);
			uniFormOutros.addFormComponente(XorStringDecoderA.decode(""), null, getLblQtdCompraComp(), 20, false, true);
			retorno.add(XorStringDecoderA.decode(""), uniFormOutros, true);
		}

		return retorno;
	}

	/**
	 * Adds the minimum/maximum pair for the branch's current pricing mode. If looking up the mode
	 * throws a user-message exception, the exception is swallowed, the mode stays null and no
	 * percentage fields are added.
	 */
	private void adicionarConfiguracaoGestaoCustoPreco(UnicoForm uniForm) {
		ModoCalculoPreco modoCalculoPreco = null;
		try {
			modoCalculoPreco = PrecoProdutoRN.getInstance().getModoCalculoPreco(Contexto.getInstance().getFilial());
		} catch (UnicoMensagemUsuarioException ex) {
			modoCalculoPreco = null;
		}

		if (modoCalculoPreco != null) {
			// The same mode yields different minimum/maximum label texts depending on whether
			// pricing is by gross profit.
			boolean isPrecificarPorLucroBruto = PrecoProdutoRN.getInstance().isPrecificarPorLucroBruto();
			String labelPercentualMinimo = modoCalculoPreco.getDescricaoMinimoPercentual(isPrecificarPorLucroBruto);
			String labelPercentualMaximo = modoCalculoPreco.getDescricaoMaximoPercentual(isPrecificarPorLucroBruto);			

			// Only the pair matching the mode is laid out, yet setObjeto fills all six percentage
			// fields. Hidden ones keep the loaded value, so gravar writes it back unchanged.
			if (ModoCalculoPreco.MARKUP.equals(modoCalculoPreco)) {
				uniForm.addFormComponente(XorStringDecoderA.decode(""), labelPercentualMinimo, getEditMarkupMinimo(), 15, false, false);
				uniForm.addFormComponente(XorStringDecoderA.decode(""), labelPercentualMaximo, getEditMarkupMaximo(), 15, false, true);
			} else if (ModoCalculoPreco.MARKDOWN.equals(modoCalculoPreco)) {
				uniForm.addFormComponente(XorStringDecoderA.decode(""), labelPercentualMinimo, getEditMarkdownMinimo(), 15, false, false);
				uniForm.addFormComponente(XorStringDecoderA.decode(""), labelPercentualMaximo, getEditMarkdownMaximo(), 15, false, true);				
			} else if(ModoCalculoPreco.MARGEM_CONTRIBUICAO.equals(modoCalculoPreco)) {
				uniForm.addFormComponente(XorStringDecoderA.decode(""), labelPercentualMinimo, getEditLucroBrutoMinimo(), 15, false, false);
				uniForm.addFormComponente(XorStringDecoderA.decode(""), labelPercentualMaximo, getEditLucroBrutoMaximo(), 15, false, true);
			}
		}
	}

	/**
	 * Property 203 holds the mode as text and is compared with each mode's id converted to a
	 * string. Only MARKUP and MARGEM_CONTRIBUICAO add fields here; any other value, including
	 * null, adds none.
	 */
	private void adicionarConfiguracaoPrecoAntigo(UnicoForm uniForm) {
		String modoCalculoPreco = PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(), 203);
		if (ModoCalculoPreco.MARKUP.getId().toString().equals(modoCalculoPreco)) {
			uniForm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditMarkupMinimo(), 15, false, false);
			uniForm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditMarkupMaximo(), 15, false, true);
		}
		if(ModoCalculoPreco.MARGEM_CONTRIBUICAO.getId().toString().equals(modoCalculoPreco)) {
			uniForm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditLucroBrutoMinimo(), 15, false, false);
			uniForm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditLucroBrutoMaximo(), 15, false, true);
		}
	}

	/**
	 * Uses the given getter to fetch the label lazily from this view. The text prefix and the
	 * property value are joined only when the property is non-empty; otherwise the label keeps its
	 * initial text.
	 */
	private void addLabelPauta(UnicoForm uniFormPainel, int propriedade, Function<FamiliaProdutoView, UnicoLabel> getLabel) {
		String propertyLabel = (String) PropriedadeRN.getInstance().getPropriedade(Contexto.getInstance().getFilial(), propriedade);
		UnicoLabel labelPainel = getLabel.apply(this);
		if (!Util.stringNullOrEmpty(propertyLabel)) {
			labelPainel.setText(XorStringDecoderA.decode("") + propertyLabel);
		}
		// The component key appends the property number, giving each of the four labels a distinct
		// key (7, 10, 13, 16).
		uniFormPainel.addFormComponente(XorStringDecoderA.decode("") + propriedade, null, labelPainel, 0, false, false);
	}

	/**
	 * A false property disables the quantity field instead of hiding it, so it stays visible and
	 * still takes part in loading and saving. The key suffix is the pauta number 1 to 4.
	 */
	private void addTextPauta(UnicoForm uniFormPainel, int propriedadeVisible, int numeroPauta, Function<FamiliaProdutoView, UnicoNumberField> getTextField) {
		boolean visibleTxt = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), propriedadeVisible);
		UnicoNumberField txtPauta = getTextField.apply(this);
		txtPauta.setEnabled(visibleTxt);
		uniFormPainel.addFormComponente(XorStringDecoderA.decode("") + numeroPauta, null, txtPauta, 15, true);
	}

	@Override
	public void setObjeto(FamiliaProduto objeto, FamiliaProduto objetoAnterior) throws UnicoMensagemUsuarioException {
		super.setObjeto(objeto, objetoAnterior);

		getTxtNome().setValor(getObjeto().getNome());
		getTxtQtdCompra().setValor(getObjeto().getQtdDiasCompra());

		getEditComissao().getEditComissao().setValor(getObjeto().getComissao());
		getEditComissao().getEditComissaoAPrazo().setValor(getObjeto().getComissaoAPrazo());
		getEditComissao().getEditComissaoAVista().setValor(getObjeto().getComissaoAVista());
		getEditComissao().getEditComissaoQuitacao().setValor(getObjeto().getComissaoQuitacao());

		getEditMarkupMinimo().setValor(getObjeto().getPercentualMarkupMinimo());
		getEditMarkupMaximo().setValor(getObjeto().getPercentualMarkupMaximo());
		getEditMarkdownMinimo().setValor(getObjeto().getPercentualMarkdownMinimo());
		getEditMarkdownMaximo().setValor(getObjeto().getPercentualMarkdownMaximo());
		getEditLucroBrutoMinimo().setValor(getObjeto().getLucroBrutoMinimo());
		getEditLucroBrutoMaximo().setValor(getObjeto().getLucroBrutoMaximo());

		// The pauta table is loaded from storage only for a family that already has a non-zero id.
		// A new family, or one with the feature off, fills the four fixed quantity fields instead.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)
				&& !Util.longNullOuZero(getObjeto().getId())) {
			getPanelPautas().setDadosTabela(FamiliaProdutoPautaPrecoRN.getInstance().buscarListaPorIdFamilia(getObjeto().getId()));
		} else {
			getTxtQuantidadePauta1().setValor(getObjeto().getQuantidadePauta1());
			getTxtQuantidadePauta2().setValor(getObjeto().getQuantidadePauta2());
			getTxtQuantidadePauta3().setValor(getObjeto().getQuantidadePauta3());
			getTxtQuantidadePauta4().setValor(getObjeto().getQuantidadePauta4());
		}
		// Shows the view after all fields are populated.
		setVisible(true);
	}

	@Override
	protected void gravar() throws UnicoMensagemUsuarioException {
		getObjeto().setNome(getTxtNome().getValorString());
		// The day count is stored as an int taken from the field's numeric value.
		getObjeto().setQtdDiasCompra(getTxtQtdCompra().getValor().intValue());
		getObjeto().setComissao(getEditComissao().getEditComissao().getValor());
		getObjeto().setComissaoAPrazo(getEditComissao().getEditComissaoAPrazo().getValor());
		getObjeto().setComissaoAVista(getEditComissao().getEditComissaoAVista().getValor());
		getObjeto().setComissaoQuitacao(getEditComissao().getEditComissaoQuitacao().getValor());

		getObjeto().setPercentualMarkupMinimo(getEditMarkupMinimo().getValor());
		getObjeto().setPercentualMarkupMaximo(getEditMarkupMaximo().getValor());
		getObjeto().setPercentualMarkdownMinimo(getEditMarkdownMinimo().getValor());
		getObjeto().setPercentualMarkdownMaximo(getEditMarkdownMaximo().getValor());
		getObjeto().setLucroBrutoMinimo(getEditLucroBrutoMinimo().getValor());
		getObjeto().setLucroBrutoMaximo(getEditLucroBrutoMaximo().getValor());

		// The feature check here matches setObjeto's, without its id condition: with
		// PAUTA_PRECO_CADASTRO on, even a new family saves the table's rows.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
			getObjeto().setPautasPreco(getPanelPautas().getDadosTabela());
		} else {
			getObjeto().setQuantidadePauta1(getTxtQuantidadePauta1().getValor());
			getObjeto().setQuantidadePauta2(getTxtQuantidadePauta2().getValor());
			getObjeto().setQuantidadePauta3(getTxtQuantidadePauta3().getValor());
			getObjeto().setQuantidadePauta4(getTxtQuantidadePauta4().getValor());
		}

		// Validation applies only with PRECIFICAO active and GESTAO_CUSTO_PRECO off, using the
		// mode from property 203. A maximum of zero or less disables the check. Example: MARKUP
		// with minimum 30 and maximum 20 throws; minimum 30 with maximum 0 passes.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECIFICAO) && !isGestaoCustoPreco()) {
			String modo = PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(), 203);
			if(ModoCalculoPreco.MARKUP.getId().toString().equals(modo) && getObjeto().getPercentualMarkupMaximo().compareTo(BigDecimal.ZERO) > 0
				&& getObjeto().getPercentualMarkupMinimo().compareTo(getObjeto().getPercentualMarkupMaximo()) > 0 ) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			} else if(ModoCalculoPreco.MARGEM_CONTRIBUICAO.getId().toString().equals(modo) && getObjeto().getLucroBrutoMaximo().compareTo(BigDecimal.ZERO) > 0
					&& getObjeto().getLucroBrutoMinimo().compareTo(getObjeto().getLucroBrutoMaximo()) > 0 ) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			}
		}

		// Persisting is delegated to the parent only after all copying and checks succeed.
		super.gravar();
	}

	/**
	 * Read again on every call, so each check reflects the feature state at that moment.
	 */
	private boolean isGestaoCustoPreco() {
		return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO);
	}

	private UnicoLabel getLblQtdCompra() {
		if (lblQtdCompra == null) {
			lblQtdCompra = new UnicoLabel(XorStringDecoderA.decode(""));
			lblQtdCompra.setUtilizarSufixoLabel(false);
		}
		return lblQtdCompra;
	}

	private UnicoLabel getLblQtdCompraComp() {
		if (lblQtdCompraComp == null) {
			lblQtdCompraComp = new UnicoLabel(XorStringDecoderA.decode(""));
			lblQtdCompraComp.setUtilizarSufixoLabel(false);
		}
		return lblQtdCompraComp;
	}

	public UnicoNumberField getTxtQtdCompra() {
		if (txtQtdCompra == null) {
			// Created with 5 and 0 as size arguments, and behaviour mode 2 applied once at
			// creation.
			txtQtdCompra = new UnicoNumberField(5, 0, XorStringDecoderA.decode(""));
			txtQtdCompra.setComportamentoAtual(2);
		}
		return txtQtdCompra;
	}

	public UnicoComissaoComponente getEditComissao() {
		if (editComissao == null) {
			// Both flags are passed as false when the commission component is created.
			editComissao = new UnicoComissaoComponente(false, false);
		}
		return editComissao;
	}

	public UnicoNumberField getEditMarkupMinimo() {
		if (editMarkupMinimo == null) {
			editMarkupMinimo = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return editMarkupMinimo;
	}

	public UnicoNumberField getEditMarkupMaximo() {
		if (editMarkupMaximo == null) {
			editMarkupMaximo = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return editMarkupMaximo;
	}

	/**
	 * Unlike the markup and gross-profit fields, both markdown fields get empty strings for both
	 * constructor arguments.
	 */
	public UnicoNumberField getEditMarkdownMaximo() {
		if (editMarkdownMaximo == null) {
			editMarkdownMaximo = new UnicoNumberField("", "");
		}
		return editMarkdownMaximo;
	}

	public UnicoNumberField getEditMarkdownMinimo() {
		if (editMarkdownMinimo == null) {
			editMarkdownMinimo = new UnicoNumberField("", "");
		}
		return editMarkdownMinimo;
	}

	public UnicoNumberField getEditLucroBrutoMinimo() {
		if (editLucroBrutoMinimo == null) {
			editLucroBrutoMinimo = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return editLucroBrutoMinimo;
	}

	public UnicoNumberField getEditLucroBrutoMaximo() {
		if (editLucroBrutoMaximo == null) {
			editLucroBrutoMaximo = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return editLucroBrutoMaximo;
	}

	public UnicoLabel getLabelPauta1() {
		if (labelPauta1 == null) {
			labelPauta1 = new UnicoLabel(XorStringDecoderA.decode(""));
		}
		return labelPauta1;
	}

	public UnicoLabel getLabelPauta2() {
		if (labelPauta2 == null) {
			labelPauta2 = new UnicoLabel(XorStringDecoderA.decode(""));
		}
		return labelPauta2;
	}

	public UnicoLabel getLabelPauta3() {
		if (labelPauta3 == null) {
			labelPauta3 = new UnicoLabel(XorStringDecoderA.decode(""));
		}
		return labelPauta3;
	}

	public UnicoLabel getLabelPauta4() {
		if (labelPauta4 == null) {
			labelPauta4 = new UnicoLabel(XorStringDecoderA.decode(""));
		}
		return labelPauta4;
	}

	public UnicoNumberField getTxtQuantidadePauta1() {
		if (txtQuantidadePauta1 == null) {
			txtQuantidadePauta1 = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return txtQuantidadePauta1;
	}

	public UnicoNumberField getTxtQuantidadePauta2() {
		if (txtQuantidadePauta2 == null) {
			txtQuantidadePauta2 = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return txtQuantidadePauta2;
	}

	public UnicoNumberField getTxtQuantidadePauta3() {
		if (txtQuantidadePauta3 == null) {
			txtQuantidadePauta3 = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return txtQuantidadePauta3;
	}

	public UnicoNumberField getTxtQuantidadePauta4() {
		if (txtQuantidadePauta4 == null) {
			txtQuantidadePauta4 = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return txtQuantidadePauta4;
	}

	/**
	 * The anonymous subclass returns null from getTituloPanelPautas. The visible title is set
	 * instead through setTitulo right after the panel is created.
	 */
	public PanelPautaFamiliaProduto getPanelPautas() {
		if (panelPautas == null) {
			panelPautas = new PanelPautaFamiliaProduto() {

				@Override
				public String getTituloPanelPautas() {
					return null;
				}
			};
			panelPautas.setTitulo(XorStringDecoderA.decode(""));
		}
		return panelPautas;
	}

}
