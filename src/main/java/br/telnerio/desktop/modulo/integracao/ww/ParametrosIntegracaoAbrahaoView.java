/*
 * Builds the parameter form in three sections: an enable checkbox, required token and URL fields,
 * and a PDV number. The checkbox controls whether the token and PDV number can be edited. This is
 * applied both when the user toggles it and when populaView loads a non-null record, so those
 * fields follow the enable flag.
 */
package br.telnerio.desktop.modulo.integracao.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.ParametroIntegracaoAbrahao;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import unnamed.XorStringDecoderA;

public class ParametrosIntegracaoAbrahaoView extends UnicoFormPanel<ParametroIntegracaoAbrahao>  {
	private UnicoCheckBox chkHabilitada;
	private UnicoTextField txtToken;
	private UnicoTextField txtUrl;
	private UnicoNumberField numeroPdvMonitorPedidosAbrahao;

	public ParametrosIntegracaoAbrahaoView() {
		initComponents();
	}

	/**
	 * Runs after the superclass fills the fields so that the enabled state follows the loaded
	 * flag. A null binding leaves the current enabled state as it was.
	 */
	@Override
	public void populaView(ParametroIntegracaoAbrahao binding) throws UnicoMensagemUsuarioException {
		super.populaView(binding);
		if (binding != null) {
			habilitarCampos(binding.isHabilitadoAbrahao());
		}
	}

	private void initComponents() {
		UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
		form.addFormComponente(XorStringDecoderA.decode(""), "", getChkHabilitada(), 50, true, false);
		add(XorStringDecoderA.decode(""),form, true);

		UnicoForm formConfig = new UnicoForm(XorStringDecoderA.decode(""));
		formConfig.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtToken(), 40, true);
		formConfig.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtUrl(), 40, true);
		add(XorStringDecoderA.decode(""),formConfig, true);

		UnicoForm formPdv = new UnicoForm(XorStringDecoderA.decode(""));
		formPdv.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getNumeroPdvMonitorPedidos(), 10, true);
		add(XorStringDecoderA.decode(""),formPdv, true);
	}

	public UnicoTextField getTxtToken() {
		if (txtToken == null) {
			// Both text fields share a 255-character limit and are marked required; the PDV number
			// field below is not.
			txtToken = new UnicoTextField(255, XorStringDecoderA.decode(""));
			txtToken.setObrigatorio(true);
		}
		return txtToken;
	}

	public UnicoTextField getTxtUrl() {
		if (txtUrl == null) {
			txtUrl = new UnicoTextField(255, XorStringDecoderA.decode(""));
			txtUrl.setObrigatorio(true);
		}
		return txtUrl;
	}

	public UnicoNumberField getNumeroPdvMonitorPedidos() {
		if (numeroPdvMonitorPedidosAbrahao == null) {
			numeroPdvMonitorPedidosAbrahao = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return numeroPdvMonitorPedidosAbrahao;
	}
	
	public UnicoCheckBox getChkHabilitada() {
		if (chkHabilitada == null) {
			chkHabilitada = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			// A ChangeListener on a button fires on any model change, such as press or rollover,
			// not only on selection. habilitarCampos may therefore run several times per click,
			// which is harmless because it only copies the current selection.
			chkHabilitada.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent evento) {
					habilitarCampos(chkHabilitada.isSelected());
				}
			});
		}
		return chkHabilitada;
	}

	/**
	 * Only the token and PDV number follow the checkbox; the URL field's enabled state is never
	 * changed here.
	 */
	private void habilitarCampos(boolean habilitado) {
		getTxtToken().setEnabled(habilitado);
		getNumeroPdvMonitorPedidos().setEnabled(habilitado);
	}

}
