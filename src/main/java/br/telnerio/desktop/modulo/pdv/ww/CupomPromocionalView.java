/*
 * Builds the edit form for a promotional coupon: a general tab with code, inactive flag, validity
 * period, description, condition, value, product or family and quantity, plus a branch tab added
 * only under an enterprise license. Every widget is created lazily by its getter, so the
 * constructor, the form builder and the listeners all share one instance per field. Product and
 * family exclude each other: `produtoFamiliaListener` enables each side only while the other is
 * empty. Validators registered on end date, family and quantity check the period order and how
 * value, quantity and product or family fit together, throwing `UnicoMensagemUsuarioException` on
 * a breach.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.pafecf.CupomPromocionalCondicao;
import br.telnerio.commons.domain.pojo.pafecf.CupomPromocional;
import br.telnerio.commons.domain.pojo.pafecf.CupomPromocionalFilial;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.desktop.FocusLostListener;
import br.telnerio.desktop.KeyReleasedKeyListener;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;

import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderA;

public class CupomPromocionalView extends UnicoFormPanel<CupomPromocional> {
	
	private UnicoNumberField txtCodigo;
	private UnicoDateField txtDataInicial;
	private UnicoDateField txtDataFinal;
	private UnicoTextField txtDescricao;
	private UnicoNumberField txtValor;
	private UnicoEnumComboBox<CupomPromocionalCondicao> cmbCondicao;
	private UnicoPromptTextFieldProduto prompProduto;
	private UnicoHierarquiaComponente cmbFamilia;
	private UnicoNumberField txtQuantidade;
	private UnicoCheckBox chkInativo;
	private UnicoButton btnLimparFamilia;
	private CupomPromocionaFilialView filialView;
	
	/**
	 * The code field is both the default focus component and the sequencer; the lazy getter makes
	 * both calls receive the same instance.
	 */
	public CupomPromocionalView() {
		
		setComponentDefault(getTxtCodigo());
		setComponenteSequenciador(getTxtCodigo());
		
		add(XorStringDecoderA.decode(""), getFormGeral(), true);
		// The branch tab exists only for enterprise licenses, but `getFiliais`/`setFiliais` create
		// the branch view on demand regardless.
		if (LicencaManager.getInstance().isEnterprise()) {
			add(XorStringDecoderA.decode(""), getFilialView(), true);
		}
	}
	
	private UnicoForm getFormGeral() {
		final UnicoForm form = new UnicoForm("");

		//@formatter:off
		form.addFormComponente(XorStringDecoderA.decode(""), "",	 getTxtCodigo(), 10, false);
		form.addFormComponente(XorStringDecoderA.decode(""), null, 				 	 getChkInativo(), 10, true);
		
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDataInicial(), 15, false);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 	getTxtDataFinal(), 15, true);
		
		form.addFormComponente("", XorStringDecoderA.decode(""), 	 getTxtDescricao(), 70, true);
		
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 	getCmbCondicao(), 20, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 	 	getTxtValor(), 20, true);

		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getPrompProduto(), 20, false);
		// The product prompt's display text sits beside the prompt as its own form component, so
		// the product description shows next to the typed code.
		form.addFormComponente(XorStringDecoderA.decode(""), null, 			 	 getPrompProduto().getTextDisplay(), 70, false, true);
	
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbFamilia(), 80, false);
		form.addFormComponente(XorStringDecoderA.decode(""), null, 			 getBtnLimparFamilia(), 7, true);
		form.addFormComponente("", XorStringDecoderA.decode(""), getTxtQuantidade(), 15, true);
		//@formatter:on
		return form;
	}

	private UnicoNumberField getTxtCodigo() {
		if (txtCodigo == null) {
			txtCodigo = new UnicoNumberField("");
		}
		return txtCodigo;
	}
	
	private UnicoDateField getTxtDataInicial() {
		if (txtDataInicial == null) {
			txtDataInicial = new UnicoDateField("");
			txtDataInicial.setObrigatorio(true);
		}
		return txtDataInicial;
	}
	private UnicoDateField getTxtDataFinal() {
		if (txtDataFinal == null) {
			txtDataFinal = new UnicoDateField("");
			txtDataFinal.setObrigatorio(true);
			// The period check is attached to the end date only, so it runs when that field is
			// validated.
			txtDataFinal.addValidador((campo,valor) -> validarPeriodo());
		}
		return txtDataFinal;
	}

	private UnicoTextField getTxtDescricao() {
		if (txtDescricao == null) {
			txtDescricao = new UnicoTextField("");
			txtDescricao.setObrigatorio(true);
		}
		return txtDescricao;
	}
	
	private UnicoNumberField getTxtValor() {
		if (txtValor == null) {
			txtValor = new UnicoNumberField("");
		}
		return txtValor;
	}

	private UnicoEnumComboBox<CupomPromocionalCondicao> getCmbCondicao() {
		if (cmbCondicao == null) {
			cmbCondicao = new UnicoEnumComboBox<CupomPromocionalCondicao>(CupomPromocionalCondicao.class,"");
			// Starts with `ACADA` selected so the condition is never blank on a new coupon.
			cmbCondicao.setValorDefault(CupomPromocionalCondicao.ACADA);
		}
		return cmbCondicao;
	}

	public UnicoPromptTextFieldProduto getPrompProduto() {
		if (prompProduto == null) {
			prompProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
			// Rechecks the product/family lock on every key release and on focus loss, so the
			// family side locks as soon as product text appears.
			prompProduto.addKeyListener((KeyReleasedKeyListener) evento -> produtoFamiliaListener());
			prompProduto.addFocusListener((FocusLostListener) evento -> produtoFamiliaListener());
		}
		return prompProduto;
	}

	public UnicoHierarquiaComponente getCmbFamilia() {
		if (cmbFamilia == null) {
			cmbFamilia = new UnicoHierarquiaComponente(XorStringDecoderA.decode(""), null, FamiliaProdutoRN.getInstance());
			cmbFamilia.addFocusListener((FocusLostListener) evento -> produtoFamiliaListener());
			// The value check is hooked on the family selector, since it depends on whether a
			// product or family was chosen.
			cmbFamilia.addValidador((campo,valor) -> validarValorProdutoFamilia());
		}
		return cmbFamilia;
	}

	private UnicoButton getBtnLimparFamilia() {
		if (btnLimparFamilia == null) {
			btnLimparFamilia = new UnicoButton("",XorStringDecoderA.decode(""), IconesFactory.Botoes.LIMPAR);
			// Kept out of the focus cycle so tabbing moves past it to the quantity field.
			btnLimparFamilia.setFocusable(false);
			btnLimparFamilia.addActionListener((ActionEvent evento) -> limparFamiliaListener());
		}
		return btnLimparFamilia;
	}

	private UnicoNumberField getTxtQuantidade() {
		if (txtQuantidade == null) {
			txtQuantidade = new UnicoNumberField("");
			txtQuantidade.addValidador((campo,valor) -> validarQuantidade());
		}
		return txtQuantidade;
	}

	private UnicoCheckBox getChkInativo() {
		if (chkInativo == null) {
			chkInativo = new UnicoCheckBox(XorStringDecoderA.decode(""),"");
		}
		return chkInativo;
	}
	
	public CupomPromocionaFilialView getFilialView() {
		if (filialView == null) {
			filialView = new CupomPromocionaFilialView();
		}
		return filialView;
	}

	private void limparFamiliaListener() {
		// Clearing the family must be followed by the lock recheck, or the product prompt would
		// stay disabled.
		getCmbFamilia().setValor(null);
		produtoFamiliaListener();
	}
	
	/**
	 * Product is enabled only while the family is null or zero; family and its clear button only
	 * while the product text is empty. Example: family 7 chosen gives product disabled; product
	 * text "12" gives family and clear button disabled.
	 */
	public void produtoFamiliaListener() {
		final String text = getPrompProduto().getText();
		final Long valor = getCmbFamilia().getValor();
		getPrompProduto().setEnabled(Util.longNullOuZero(valor));
		getCmbFamilia().setEnabled(text.isEmpty());
		getBtnLimparFamilia().setEnabled(text.isEmpty());
	}
	
	/**
	 *  Valida se a data selecionada para data final é menor que o a data inicial
	 */
	private void validarPeriodo() throws UnicoMensagemUsuarioException{
		
		LocalDate dataInicial = getTxtDataInicial().getLocalDate();
		LocalDate dataFinal	  = getTxtDataFinal().getLocalDate();
		
		// Runs only when both dates are present; equal dates pass because the test is strictly
		// less than. Start on the 10th, end on the 9th throws.
		if ( (dataInicial != null && dataFinal != null) && dataFinal.compareTo(dataInicial) < 0 ) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""));
		}
	}
	
	/**
	 * Valida se um produto ou familia foi selecionados
	 */
	private void validarQuantidade ()  throws UnicoMensagemUsuarioException{
		final Produto produto = getPrompProduto().getValor();
		final Long familia = getCmbFamilia().getValor();
		final BigDecimal quantidade;
		
		// First case: a positive quantity with no product and a null or zero family, e.g. quantity
		// 5 with nothing selected, throws.
		if ( (quantidade = getTxtQuantidade().getValor()).compareTo(BigDecimal.ZERO) > 0 && produto == null && Util.longNullOuZero(familia)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""));
		}else if((produto != null || !Util.longNullOuZero(familia)) && quantidade.compareTo(BigDecimal.ZERO) == 0){
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""));
		}
	}
	
	/**
	 * Valida o valor do produto ou família
	 */
	private void validarValorProdutoFamilia () throws UnicoMensagemUsuarioException{
		final BigDecimal valor = getTxtValor().getValor();
		final Produto produto = getPrompProduto().getValor();
		final Long familia = getCmbFamilia().getValor();
		
		// A zero value is rejected only when neither product nor family is set; with a product or
		// family, zero passes this check.
		if(valor.compareTo(BigDecimal.ZERO) == 0 && produto == null && Util.longNullOuZero(familia)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""));
		}
	}
	
	/**
	 * The branch list is the branch table's data source, so reading and writing go straight
	 * through that table.
	 */
	public List<CupomPromocionalFilial> getFiliais(){
		return getFilialView().getTable().getFonteDados();
	}
	
	public void setFiliais(List<CupomPromocionalFilial> filiais){
		getFilialView().getTable().setFonteDados(filiais);
	}
}
