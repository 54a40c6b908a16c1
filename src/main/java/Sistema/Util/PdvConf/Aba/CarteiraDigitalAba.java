/*
 * Builds a settings tab with two forms: one for payment credentials (access key, secret key,
 * client token and a checkbox) and one for a QR code image file and a display time in seconds.
 * Every component is created lazily by its getter on first use and cached in a field, so the forms
 * and any outside caller share the same instances. The second form is cached too and starts
 * hidden; nothing in this class makes it visible.
 */
package Sistema.Util.PdvConf.Aba;

import Sistema.RN.SangriaSuprimento.LancaSangriaSuprimento;
import Sistema.Util.DownloadArquivo;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;

/**
 * Tab whose label and section titles all come from decodeText or decodeString.
 */
public class CarteiraDigitalAba extends Aba {

	private UnicoTextField textAcessKeyShipay;
	private UnicoTextField textSecretKeyShipay;
	private UnicoTextArea textClientIDTokenShipay;
	private UnicoCheckBox chkLiberarPagamentoSemConfiguracao;
	private UnicoForm formDisplayImpressora;
	private UnicoTextField textArquivoQRCodeSemIntegracao;
	private UnicoButton btnArquivoQRCodeSemIntegracao;
	private UnicoNumberField textDisplayQRCodeSegundos;
	
	/**
	 * The credentials form is added before the QR code form, which fixes the order of the two
	 * sections on the tab.
	 */
	public CarteiraDigitalAba() {
		super(LancaSangriaSuprimento.decodeText(""));
		add(DownloadArquivo.decodeString(""), getFormShipay());
		add(LancaSangriaSuprimento.decodeText(""), getFormDisplayImpressora());
	}
	
	/**
	 * Unlike the other form, this one is rebuilt on each call. The fields placed in it are still
	 * cached, so every call reuses the same field instances.
	 */
	private UnicoForm getFormShipay() {
		UnicoForm form = new UnicoForm(DownloadArquivo.decodeString(""));
		form.addFormComponente(LancaSangriaSuprimento.decodeText(""), 
			DownloadArquivo.decodeString(""), getTextAcessKeyShipay(), 60, true);
		form.addFormComponente(LancaSangriaSuprimento.decodeText(""), 
			DownloadArquivo.decodeString("") , getTextSecretKeyShipay(), 128, true);
		form.addFormComponente(LancaSangriaSuprimento.decodeText(""), 
				DownloadArquivo.decodeString("") , getTextClientIDTokenShipay(), 128, 3, true);
		form.addFormComponente(LancaSangriaSuprimento.decodeText(""), null,
		getChkLiberarPagamentoSemConfiguracao(), 60, true);
		return form;
		
	}
	
	/**
	 * The form is built only once, on the first call. Later calls return the same form, including
	 * any visibility change a caller has made to it.
	 */
	public UnicoForm getFormDisplayImpressora() {
		if (formDisplayImpressora == null) {
			formDisplayImpressora = new UnicoForm(DownloadArquivo.decodeString(""));
			// The form begins hidden, so only the credentials section shows until someone calls
			// setVisivel on the returned form.
			formDisplayImpressora.setVisivel(false);
			formDisplayImpressora.addFormComponente(LancaSangriaSuprimento.decodeText(""),
					DownloadArquivo.decodeString(""),
					getTextArquivoQRCodeSemIntegracao(), 60, false);
			formDisplayImpressora.addFormComponente(LancaSangriaSuprimento.decodeText(""),
					"", getBtnArquivoQRCodeSemIntegracao(), 5, false, true);
			formDisplayImpressora.addFormComponente(DownloadArquivo.decodeString(""),
					LancaSangriaSuprimento.decodeText(""),
					getTextDisplayQRCodeSegundos(), 10, true);
			
		}
		return formDisplayImpressora;
	}
	
	/*
	 *	Getters
	 */
	
	private UnicoTextField getTextAcessKeyShipay() {
		// This is the lazy pattern used by each getter below: the first call creates the component
		// and stores it, and later calls return that stored instance.
		if (textAcessKeyShipay == null) {
			textAcessKeyShipay = new UnicoTextField(64,
					DownloadArquivo.decodeString(""));
		}
		return textAcessKeyShipay;
	}

	private UnicoTextField getTextSecretKeyShipay() {
		if (textSecretKeyShipay == null) {
			textSecretKeyShipay = new UnicoTextField(256, 
					LancaSangriaSuprimento.decodeText(""));
		}
		return textSecretKeyShipay;
	}

	private UnicoTextArea getTextClientIDTokenShipay() {
		if (textClientIDTokenShipay == null) {
			textClientIDTokenShipay = new UnicoTextArea(DownloadArquivo.decodeString(""));
			// The text area sets its 256 limit through setTamanhoMaximo after it is built, while
			// the text fields pass their limit to the constructor.
			textClientIDTokenShipay.setTamanhoMaximo(256);
		}
		return textClientIDTokenShipay;
	}

	public UnicoCheckBox getChkLiberarPagamentoSemConfiguracao() {
		if (chkLiberarPagamentoSemConfiguracao == null) {
			chkLiberarPagamentoSemConfiguracao = new UnicoCheckBox(LancaSangriaSuprimento.decodeText(
					""), "");
		}
		return chkLiberarPagamentoSemConfiguracao;
	}
	
	public UnicoTextField getTextArquivoQRCodeSemIntegracao() {
		if (textArquivoQRCodeSemIntegracao == null) {
			textArquivoQRCodeSemIntegracao = new UnicoTextField(255, DownloadArquivo.decodeString(""));
			// The user cannot type into the path field, and nothing in this class writes to it.
			// Its value has to be set through the public getter.
			textArquivoQRCodeSemIntegracao.setEditable(false);
		}
		return textArquivoQRCodeSemIntegracao;
	}

	public UnicoButton getBtnArquivoQRCodeSemIntegracao() {
		if (btnArquivoQRCodeSemIntegracao == null) {
			// The button shows the standard search icon next to the read-only path field. No
			// action is attached to it here.
			btnArquivoQRCodeSemIntegracao = new UnicoButton(LancaSangriaSuprimento.decodeText(""), IconesFactory.Botoes.PESQUISAR);
		}
		return btnArquivoQRCodeSemIntegracao;
	}
	
	public UnicoNumberField getTextDisplayQRCodeSegundos() {
		if (textDisplayQRCodeSegundos == null) {
			textDisplayQRCodeSegundos = new UnicoNumberField(DownloadArquivo.decodeString(""), LancaSangriaSuprimento.decodeText(""));
		}
		return textDisplayQRCodeSegundos;
	}
}
