/*
 * Dialog that runs the access authorization for one e-commerce configuration. It shows the
 * configuration's app key, secret and redirect address, and it shows a field for the code that the
 * user pastes back. The button asks ProcessarEcommerceMercadoLivre for an authorization URL and
 * opens it in the default browser. Confirming the dialog through gravarObjeto sends the typed code
 * to gerarTokenAcesso. Only the MERCADO_LIVRE integration type triggers any action. For that type
 * the three configuration fields are also made read-only.
 */
package br.telnerio.desktop.modulo.ecommerce.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.mercadolivre.ProcessarEcommerceMercadoLivre;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.util.UtilDesktop;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaGerarAutenticacaoEcommerce extends UnicoDialog {

	/**
	 * Configuration that every step reads; it must be non-null, because habilitaCampos calls
	 * getTipoIntegracao on it in the constructor.
	 */
	ConfiguracaoEcommerce configuracaoEcommerce;

	private UnicoFormPanel<?> panelPrincipal;
	private UnicoTextField txtAppkey;
	private UnicoTextField txtAppSecret;
	private UnicoTextField txtCode;
	private UnicoTextField txtUrlRedirecionamento;
	private UnicoButton btnUrlAutorizacao;
	private UnicoButton btnAutenticacao;

	public JanelaGerarAutenticacaoEcommerce(ConfiguracaoEcommerce configuracaoEcommerce) {
		super(XorStringDecoderA.decryptWithFixedKey(""));
		// Assigned before habilitaCampos and carregaCampos, since both read it.
		this.configuracaoEcommerce = configuracaoEcommerce;
		habilitaCampos();
		carregaCampos();

	}

	@Override
	protected JPanel criarContentPanel() {
		return getPanelPrincipal();

	}

	/**
	 * Built once and cached, so repeated calls from the dialog return the same panel holding the
	 * same lazily created fields.
	 */
	private UnicoFormPanel<?> getPanelPrincipal() {
		if (this.panelPrincipal == null) {
			this.panelPrincipal = new UnicoFormPanel<>();
			this.panelPrincipal.setTitulo("");
			this.panelPrincipal.add(XorStringDecoderA.decryptWithFixedKey(""),
					getFormAutorizacao(), true);

			this.panelPrincipal.add(XorStringDecoderA.decryptWithFixedKey(""),
					getFormAutenticacao(), true);

		}
		return this.panelPrincipal;
	}

	/**
	 * Groups the three configuration fields with the button that opens the authorization page.
	 */
	private UnicoForm getFormAutorizacao() {
		UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));

		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""), getTxtAppkey(), 50, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""), getTxtAppSecret(), 50, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""),
				getTxtUrlRedirecionamento(), 50, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
				"", getBtnUrlAutorizacao(), 30, true);

		return form;
	}

	private UnicoForm getFormAutenticacao() {
		UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));

		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""), getTxtCode(), 67, true);

		return form;
	}

	private UnicoTextField getTxtAppkey() {
		if (txtAppkey == null) {
			txtAppkey = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
			txtAppkey.setTamanhoMaximo(255);

		}
		return txtAppkey;
	}

	private UnicoTextField getTxtAppSecret() {
		if (txtAppSecret == null) {
			txtAppSecret = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
			txtAppSecret.setTamanhoMaximo(255);

		}
		return txtAppSecret;
	}

	/**
	 * The code is the only mandatory field and allows 250 characters, while the others allow 255.
	 */
	private UnicoTextField getTxtCode() {
		if (txtCode == null) {
			txtCode = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
			txtCode.setTamanhoMaximo(250);
			txtCode.setObrigatorio(true);
		}
		return txtCode;
	}

	private UnicoTextField getTxtUrlRedirecionamento() {
		if (txtUrlRedirecionamento == null) {
			txtUrlRedirecionamento = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
			txtUrlRedirecionamento.setTamanhoMaximo(255);

		}
		return txtUrlRedirecionamento;
	}

	private void habilitaCampos() {

		// A null integration type would throw here; any type other than MERCADO_LIVRE leaves every
		// field editable.
		if (configuracaoEcommerce.getTipoIntegracao().equals(TipoIntegracaoEcommerce.MERCADO_LIVRE)) {
			getTxtAppkey().setEnabled(false);
			getTxtAppSecret().setEnabled(false);
			getTxtUrlRedirecionamento().setEnabled(false);
		}
	}

	private void carregaCampos() {
		// Fields are filled for every integration type, even when habilitaCampos left them
		// editable.
		getTxtAppkey().setValor(configuracaoEcommerce.getAppKey());
		getTxtAppSecret().setValor(configuracaoEcommerce.getAppSecret());
		getTxtUrlRedirecionamento().setValor(configuracaoEcommerce.getEnderecoRedirecionamento());
	}

	private UnicoButton getBtnUrlAutorizacao() {
		if (btnUrlAutorizacao == null) {
			btnUrlAutorizacao = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.PROCESSAR);

			btnUrlAutorizacao.addActionListener(evento -> getGerarUrlAutorizacao());
		}
		return btnUrlAutorizacao;
	}

	private void getGerarUrlAutorizacao() {
		String urlAutorizacao;

		// Short-circuit: the URL is requested only for MERCADO_LIVRE, and a null or empty result
		// skips the browser without any message.
		if (configuracaoEcommerce.getTipoIntegracao().equals(TipoIntegracaoEcommerce.MERCADO_LIVRE)
				&& !Util.stringNullOrEmpty(urlAutorizacao = new ProcessarEcommerceMercadoLivre()
						.buscarUrlAutorizacao(configuracaoEcommerce))) {
			UtilDesktop.abrirUrlBrowserPadrao(urlAutorizacao);

		}

	}

	/**
	 * Confirming the dialog generates the token rather than saving the form; a
	 * UnicoMensagemUsuarioException from that step propagates to the dialog's caller.
	 */
	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		getGerarAutenticacao();
	}

	private void getGerarAutenticacao() throws UnicoMensagemUsuarioException {
		if (configuracaoEcommerce.getTipoIntegracao().equals(TipoIntegracaoEcommerce.MERCADO_LIVRE)) {
			// Passes the pasted code as text; for other integration types confirming does nothing.
			new ProcessarEcommerceMercadoLivre().gerarTokenAcesso(configuracaoEcommerce, getTxtCode().getValorString());
		}

	}

}
