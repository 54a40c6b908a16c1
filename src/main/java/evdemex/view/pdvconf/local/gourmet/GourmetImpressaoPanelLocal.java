/*
 * Builds the gourmet printing settings panel out of two forms, a general form and a segunda via
 * form, added in that order. Every control is created lazily by a public getter. The two form
 * builders call all eleven getters during construction, so each control exists once the
 * constructor returns. The printing-point combos take their options from a business-rule
 * singleton. PontoImpressaoRN serves four of them, and PontoImpressaoFolhaRN serves the
 * SegundaViaPedido and Conferencia combos. The print-type combo loads through a listener, and the
 * layout combo holds fixed items.
 */
package evdemex.view.pdvconf.local.gourmet;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.TipoImpressaoUCF;
import br.telnerio.commons.modulo.evlarix.regranegocio.PontoImpressaoFolhaRN;
import br.telnerio.commons.modulo.evlarix.regranegocio.PontoImpressaoRN;
import br.telnerio.commons.modulo.evlarix.regranegocio.TipoImpressaoUCFRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoCheckBoxListComboBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;

import unnamed.XorStringDecoderA;

public class GourmetImpressaoPanelLocal extends UnicoFormPanel {
	private UnicoAutoCompletionComboBox cmbPontoImpressaoEvlarix;
	private UnicoAutoCompletionComboBox cmbPontoImpressaoComprovanteDelivery;
	private UnicoCheckBox chkImprimirImpressoraFical;
	
	private UnicoAutoCompletionComboBox cmbPontoImpressaoSegundaViaPedido;
	/**
	 * The field is declared with TipoImpressaoUCF as its element type, but
	 * getCmbTiposImpressaoSegundaVia returns it with the raw type.
	 */
	private UnicoCheckBoxListComboBox<TipoImpressaoUCF> comboTiposImpressaoSegundaVia;
	
	private UnicoAutoCompletionComboBox cmbPontoImpressaoTicket;
	private UnicoAutoCompletionComboBox cmbPontoImpressaoSenhaBalcao;
	private UnicoCheckBox chkImprimirValoresNaSegundaVia;
	private UnicoAutoCompletionComboBox cmbPontoImpressaoConferencia;
	private UnicoComboBox cmbLayoutPedido;
	private UnicoCheckBox chkCorteParcial;

	/**
	 * The general form is added before the segunda via form, which sets the order they appear in
	 * on the panel.
	 */
	public GourmetImpressaoPanelLocal() {
		add(XorStringDecoderA.decode(""), getFormGeral(), true);
		add(XorStringDecoderA.decode(""), getFormSegundaVia(), true);
	}

	/**
	 * The combos for SenhaBalcao and Conferencia pass false as the trailing flag, and each is
	 * followed by a label row of width 260. Those label rows use the six-argument overload. The
	 * other rows pass true.
	 */
	private UnicoForm getFormGeral() {
		final UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));

		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbPontoImpressaoEvlarix(), 40, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbPontoImpressaoComprovanteDelivery(), 40, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbPontoImpressaoSenhaBalcao(), 40, false);
		form.addFormComponente(XorStringDecoderA.decode(""), "", new UnicoLabel(XorStringDecoderA.decode("")), 260, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbPontoImpressaoTicket(), 40, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbPontoImpressaoConferencia(), 40, false);
		form.addFormComponente(XorStringDecoderA.decode(""), "", new UnicoLabel(XorStringDecoderA.decode("")), 260, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbLayoutPedido(), 40, true);
		// Checkbox rows pass null as the second argument, where the combo rows pass a decoded
		// string.
		form.addFormComponente(XorStringDecoderA.decode(""), null, getChkImprimirImpressoraFical(), 40, true);
		form.addFormComponente(XorStringDecoderA.decode(""), null, getChkCorteParcial(), 40, true);
		
		return form;
	}

	/**
	 * Follows the same pattern as the general form. The print-type combo passes false and is
	 * followed by a label row of width 190, and the checkbox uses the six-argument overload with
	 * both flags true.
	 */
	private UnicoForm getFormSegundaVia() {
		final UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));

		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbPontoImpressaoSegundaViaPedido(), 40, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbTiposImpressaoSegundaVia(), 40, false);
		form.addFormComponente(XorStringDecoderA.decode(""), "", new UnicoLabel(XorStringDecoderA.decode("")), 190, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), null, getChkImprimirValoresNaSegundaVia(), 40, true, true);
		
		return form;
	}

	/**
	 * Each printing-point combo is built with the same argument of 70. It is bound to the
	 * PontoImpressaoRN singleton, so four combos share one rule instance.
	 */
	public UnicoAutoCompletionComboBox getCmbPontoImpressaoEvlarix() {
		if(cmbPontoImpressaoEvlarix == null) {
			cmbPontoImpressaoEvlarix = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 70);
			cmbPontoImpressaoEvlarix.setRegraNegocio(PontoImpressaoRN.getInstance());
		}
		return cmbPontoImpressaoEvlarix;
	}

	public UnicoAutoCompletionComboBox getCmbPontoImpressaoComprovanteDelivery() {
		if(cmbPontoImpressaoComprovanteDelivery == null) {
			cmbPontoImpressaoComprovanteDelivery = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 70);
			cmbPontoImpressaoComprovanteDelivery.setRegraNegocio(PontoImpressaoRN.getInstance());
		}
		return cmbPontoImpressaoComprovanteDelivery;
	}
	
	public UnicoAutoCompletionComboBox getCmbPontoImpressaoSenhaBalcao() {
		if(cmbPontoImpressaoSenhaBalcao == null) {
			cmbPontoImpressaoSenhaBalcao = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 70);
			cmbPontoImpressaoSenhaBalcao.setRegraNegocio(PontoImpressaoRN.getInstance());
		}
		return cmbPontoImpressaoSenhaBalcao;
	}
	
	public UnicoAutoCompletionComboBox getCmbPontoImpressaoTicket() {
		if(cmbPontoImpressaoTicket == null) {
			cmbPontoImpressaoTicket = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 70);
			cmbPontoImpressaoTicket.setRegraNegocio(PontoImpressaoRN.getInstance());
		}
		return cmbPontoImpressaoTicket;
	}
	
	/**
	 * Binds to PontoImpressaoFolhaRN rather than PontoImpressaoRN, as the Conferencia combo also
	 * does.
	 */
	public UnicoAutoCompletionComboBox getCmbPontoImpressaoSegundaViaPedido() {
		if(cmbPontoImpressaoSegundaViaPedido == null) {
			cmbPontoImpressaoSegundaViaPedido = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 70);
			cmbPontoImpressaoSegundaViaPedido.setRegraNegocio(PontoImpressaoFolhaRN.getInstance());
		}
		return cmbPontoImpressaoSegundaViaPedido;
	}
	
	/**
	 * The combo is built with null as its second argument and true as its third.
	 */
	public UnicoCheckBoxListComboBox getCmbTiposImpressaoSegundaVia() {
		if(comboTiposImpressaoSegundaVia == null) {
			comboTiposImpressaoSegundaVia = new UnicoCheckBoxListComboBox<TipoImpressaoUCF>(XorStringDecoderA.decode(""), null, true);
			// The lambda runs only when the combo invokes its load listener. The session is
			// therefore read from Contexto at that moment, not when the panel is built.
			comboTiposImpressaoSegundaVia.setCarregarComboboxListener(() -> TipoImpressaoUCFRN.getInstance().getCombo(Contexto.getInstance().getSessao()));
		}
		return comboTiposImpressaoSegundaVia;
	}
	
	public UnicoCheckBox getChkImprimirValoresNaSegundaVia() {
		if(chkImprimirValoresNaSegundaVia == null) {
			chkImprimirValoresNaSegundaVia = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return chkImprimirValoresNaSegundaVia;
	}
	
	public UnicoAutoCompletionComboBox getCmbPontoImpressaoConferencia() {
		if(cmbPontoImpressaoConferencia == null) {
			cmbPontoImpressaoConferencia = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 70);
			cmbPontoImpressaoConferencia.setRegraNegocio(PontoImpressaoFolhaRN.getInstance());
		}
		return cmbPontoImpressaoConferencia;
	}

	/**
	 * Unlike the other combos, this one has no business rule and no loader. It holds exactly the
	 * three items added below, in this order.
	 */
	public UnicoComboBox getCmbLayoutPedido() {
		if(cmbLayoutPedido == null) {
			cmbLayoutPedido = new UnicoComboBox("");
			cmbLayoutPedido.addItem(XorStringDecoderA.decode(""));
			cmbLayoutPedido.addItem(XorStringDecoderA.decode(""));
			cmbLayoutPedido.addItem(XorStringDecoderA.decode(""));
		}
		return cmbLayoutPedido;
	}
	
	public UnicoCheckBox getChkImprimirImpressoraFical() {
		if(chkImprimirImpressoraFical == null) {
			chkImprimirImpressoraFical = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return chkImprimirImpressoraFical;
	}

	/**
	 * Passes a literal empty string as its second argument, where the other two checkboxes pass a
	 * decoded string.
	 */
	public UnicoCheckBox getChkCorteParcial() {
		if (chkCorteParcial == null) {
			chkCorteParcial = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
		}
		return chkCorteParcial;
	}
	
}
