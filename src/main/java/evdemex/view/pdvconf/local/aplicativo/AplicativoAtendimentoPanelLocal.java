/*
 * Lays out a settings form with a general section and a login section, then two more tabs holding
 * a signal-post panel and a scale panel. Input components are created lazily by public getters and
 * cached in fields, so the form builders and any outside caller share one instance of each. The
 * two sub-panels are instead final fields built with the object. The constructor builds each form
 * once and calls the getters as it goes.
 */
package evdemex.view.pdvconf.local.aplicativo;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.modulo.pdv.regranegocio.PosIntegradoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPasswordField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldUsuario;

import unnamed.XorStringDecoderA;

public class AplicativoAtendimentoPanelLocal extends UnicoFormPanel<AbstractPojo> {
	
	private UnicoCheckBox chkHabilitar;
	private UnicoCheckBox chkSomenteVisualizarComanda;
	private UnicoPromptTextFieldUsuario txtUsuario;
	private UnicoPasswordField txtSenha;
	private final BalancaConferenciaPanel panelBalanca = new BalancaConferenciaPanel();
	private final PosteSinalizadorPanel panelPoste = new PosteSinalizadorPanel();
	private UnicoAutoCompletionComboBox cmbPosIntegrado;
	private UnicoCheckBox chkHabilitarValeGas;
	
	public AplicativoAtendimentoPanelLocal() {
		super(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		add(XorStringDecoderA.decryptWithFixedKey(""), getFormGeral(), true);
		// Sections are added in this order, so the login form follows the general form in the
		// first tab.
		add(XorStringDecoderA.decryptWithFixedKey(""), getFormLogin(), true);
		
		// Each addNovaTab call is directly followed by one add call. Move them as pairs so each
		// panel stays right after its own addNovaTab.
		addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		add(XorStringDecoderA.decryptWithFixedKey(""), panelPoste, true);
		addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		add(XorStringDecoderA.decryptWithFixedKey(""), panelBalanca, true);
		
	
	}

    private UnicoForm getFormGeral(){
		UnicoForm form = new UnicoForm();
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkHabilitar(), 60, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkSomenteVisualizarComanda(), 60, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkHabilitarValeGas(), 60, true);
		// Only this entry passes a second label string; the three checkbox rows pass null there.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCmbPosIntegrado(), 30, true);

 		return form;
 	}
 	
 	public UnicoCheckBox getChkHabilitar() {
 		// The checkbox is created on the first call and returned unchanged afterwards, so repeated
 		// calls share one checkbox.
 		if (chkHabilitar == null) {
 			chkHabilitar = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
 		}
 		return chkHabilitar;
 	}  
 	
 	public UnicoCheckBox getChkSomenteVisualizarComanda() {
 		if (chkSomenteVisualizarComanda == null) {
 			chkSomenteVisualizarComanda = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
 		}
 		return chkSomenteVisualizarComanda;
 	} 	
	
	private UnicoForm getFormLogin(){
		UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtUsuario(), 20, false);
		// getTxtUsuario is called again here and returns the cached field from the line above, so
		// the text display added in this row belongs to that same user prompt.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtUsuario().getTextDisplay(), 40, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtSenha(), 20, true);
		return form;
	}
	
	public UnicoPromptTextFieldUsuario getTxtUsuario() {
		if (txtUsuario == null) {
			txtUsuario = new UnicoPromptTextFieldUsuario();
		}
		return txtUsuario;
	}
	
	public UnicoPasswordField getTxtSenha() {
		if (txtSenha == null) {
			txtSenha = new UnicoPasswordField(50, "");
		}
		return txtSenha;
	}

	public PosteSinalizadorPanel getPanelPoste() {
		return panelPoste;
	}

	public BalancaConferenciaPanel getPanelBalanca() {
		return panelBalanca;
	}

	public UnicoAutoCompletionComboBox getCmbPosIntegrado() {
		if(cmbPosIntegrado == null) {
			cmbPosIntegrado = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 930);
			// The business rule is attached only when the combo box is first created, and
			// PosIntegradoRN.getInstance supplies the shared instance.
			cmbPosIntegrado.setRegraNegocio(PosIntegradoRN.getInstance());
		}
		return cmbPosIntegrado;
	}
	
	public UnicoCheckBox getChkHabilitarValeGas() {
		if (chkHabilitarValeGas == null) {
			// Built the same lazy way as the other checkboxes; getFormGeral first creates it when
			// the constructor runs.
			chkHabilitarValeGas = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkHabilitarValeGas;
	}
}
