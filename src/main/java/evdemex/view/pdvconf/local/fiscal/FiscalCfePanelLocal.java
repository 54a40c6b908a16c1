/*
 * Lays out the equipment form shown in one tab of FiscalAbaLocal. It has combo boxes for MarcaSat,
 * ModeloMFE, VersaoLayoutCFE, a serial port and an extract layout, plus a DLL path with two
 * buttons, an activation code field, a signature text area and its button. Each component is
 * created lazily on first access and cached in its field. getFormGeral, called from the
 * constructor, goes through every getter, so all fields are non-null once construction ends. Other
 * code reads and sets values, and attaches button behaviour, through these getters, which return
 * the same instance on every call.
 */
package evdemex.view.pdvconf.local.fiscal;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.periferico.MarcaSat;
import br.telnerio.commons.core.periferico.ModeloMFE;
import br.telnerio.commons.domain.pojo.enuns.sat.VersaoLayoutCFE;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPasswordField;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;

import javax.swing.DefaultComboBoxModel;

import unnamed.XorStringDecoderA;

public class FiscalCfePanelLocal extends UnicoFormPanel {

	private UnicoEnumComboBox<MarcaSat> cmbMarcaSat;
	private UnicoComboBox cmbPortaSerial;
	private UnicoEnumComboBox<VersaoLayoutCFE> cmbVersaoLayout;
	private UnicoEnumComboBox<ModeloMFE> cmbModeloMFE;
	private UnicoTextField txtCaminhoDll;
	private UnicoButton btnEscolherDLL, botaoDetectarDLLMfe;
	private UnicoPasswordField txtCodigoAtivacao;
	private UnicoComboBox cmbLayoutExtrato;
	private UnicoTextArea txtAssinaturaAC;
	private UnicoButton btnAssinatura;

	/**
	 * Building the form here is what creates every component. Without this call the fields would
	 * stay null until each getter was used on its own.
	 */
	public FiscalCfePanelLocal() {
		add(XorStringDecoderA.decode(""), getFormGeral(), true);
	}	

	/**
	 * Each call creates a new UnicoForm but reuses the cached components. A second call would put
	 * the same Swing components into another container, and Swing then detaches them from the
	 * first one.
	 */
	public UnicoForm getFormGeral() {
		UnicoForm form = new UnicoForm();
		
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbMarcaSat(), 40, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbModeloMFE(), 25, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbPortaSerial(), 15, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbVersaoLayout(), 20, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCaminhoDll(), 80, false);
		form.addFormComponente(XorStringDecoderA.decode(""), null, getBotaoDetectarDLLMfe(), 14, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), null, getBtnEscolherDLL(), 14, false, true);		
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCodigoAtivacao(), 60, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbLayoutExtrato(), 25, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtAssinaturaAC(), 80, 4, true);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getBtnAssinatura(), 20, false, true);
		
		return form;
	}


	/**
	 * Preselects MarcaSat.OUTROS, so a new panel starts with a defined brand rather than the
	 * combo's default selection.
	 */
	public UnicoEnumComboBox<MarcaSat> getCmbMarcaSat() {
		if(cmbMarcaSat == null){
			cmbMarcaSat = new UnicoEnumComboBox<>(MarcaSat.class, "");
			cmbMarcaSat.setSelectedItem(MarcaSat.OUTROS);
		}
		return cmbMarcaSat;
	}


	/**
	 * setModel replaces whatever list the constructor set up with a fixed model of nine decoded
	 * entries. After creation the combo offers exactly these nine options, in this order.
	 */
	public UnicoComboBox getCmbPortaSerial() {
		if(cmbPortaSerial == null){
			cmbPortaSerial = new UnicoComboBox("");
			cmbPortaSerial.setModel(new DefaultComboBoxModel<String>(new String[] {XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("")}));
		}
		return cmbPortaSerial;
	}


	/**
	 * Unlike the brand and model combos, no item is preselected here, so the starting selection is
	 * whatever UnicoEnumComboBox chooses by itself.
	 */
	public UnicoEnumComboBox<VersaoLayoutCFE> getCmbVersaoLayout() {
		if(cmbVersaoLayout == null){
			cmbVersaoLayout = new UnicoEnumComboBox<>(VersaoLayoutCFE.class, XorStringDecoderA.decode(""));
		}
		return cmbVersaoLayout;
	}


	/**
	 * Preselects ModeloMFE.OUTROS, matching the way the brand combo starts.
	 */
	public UnicoEnumComboBox<ModeloMFE> getCmbModeloMFE() {
		if(cmbModeloMFE == null){
			cmbModeloMFE = new UnicoEnumComboBox<>(ModeloMFE.class, "");
			cmbModeloMFE.setSelectedItem(ModeloMFE.OUTROS);
		}
		return cmbModeloMFE;
	}


	public UnicoTextField getTxtCaminhoDll() {
		if(txtCaminhoDll == null){
			txtCaminhoDll = new UnicoTextField(200, "");
		}
		return txtCaminhoDll;
	}


	/**
	 * Only the texts and the folder icon are set here. Click handling has to be registered on the
	 * instance this getter returns, which stays the same for the life of the panel.
	 */
	public UnicoButton getBtnEscolherDLL() {
		if(btnEscolherDLL == null){
			btnEscolherDLL = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ABRIRPASTA);
		}
		return btnEscolherDLL;
	}


	public UnicoPasswordField getTxtCodigoAtivacao() {
		if(txtCodigoAtivacao == null){
			txtCodigoAtivacao = new UnicoPasswordField(30, "");
		}
		return txtCodigoAtivacao;
	}


	/**
	 * Two fixed entries. Their insertion order sets the index of each layout option.
	 */
	public UnicoComboBox getCmbLayoutExtrato() {
		if(cmbLayoutExtrato == null){
			cmbLayoutExtrato = new UnicoComboBox("");
			cmbLayoutExtrato.addItem(XorStringDecoderA.decode(""));
			cmbLayoutExtrato.addItem(XorStringDecoderA.decode(""));
		}
		return cmbLayoutExtrato;
	}


	public UnicoTextArea getTxtAssinaturaAC() {
		if(txtAssinaturaAC == null){
			txtAssinaturaAC = new UnicoTextArea("");
			txtAssinaturaAC.setTamanhoMaximo(2048);
		}
		return txtAssinaturaAC;
	}
	
	/**
	 * As with the other buttons in this panel, only texts and an icon are given here. Any action
	 * must be attached through the returned instance.
	 */
	public UnicoButton getBotaoDetectarDLLMfe() {
		if(botaoDetectarDLLMfe == null){
			botaoDetectarDLLMfe = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.PROCESSAR);
		}
		return botaoDetectarDLLMfe;
	}

	public UnicoButton getBtnAssinatura() {
		if(btnAssinatura == null){
			btnAssinatura = new UnicoButton(XorStringDecoderA.decode(""), "", IconesFactory.Botoes.PROCESSAR);
		}
		return btnAssinatura;
	}
}
