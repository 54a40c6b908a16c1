/*
 * Builds a settings tab for a barcode reader. The constructor places one form on the tab, and the
 * form is filled from lazy getters. Each getter creates its widget on first call, keeps it in a
 * field and returns that same instance afterwards, so the tab and any caller reading or setting
 * values share one set of widgets. The form holds two radio buttons joined in one group, a serial
 * port combo box and a serial settings text field. A getter may be called before or after getForm,
 * because every widget is created on first use wherever that happens.
 */
package Sistema.Util.PdvConf.Aba;

import Sistema.Componentes.SerialVerifier;
import Sistema.Control.Selfcheckout.Gourmet.Pojo.OpcionalDisponivel;
import Sistema.RN.Operacao.TotalizadoresOperacao;

import br.telnerio.desktop.UnicoButtonGroup;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.UnicoTextField;

import javax.swing.DefaultComboBoxModel;

public class LeitorDeCodigoDeBarrasAba extends Aba{

	private UnicoForm form;
	private UnicoRadioButton rdLeitorBarrasTeclado;
	private UnicoRadioButton rdLeitorBarrasSerial;
	private UnicoComboBox cmbPortaSerialLeitorCodigoBarras;
	private UnicoTextField textConfigSerialLeitorCodigoBarras;
	
	public LeitorDeCodigoDeBarrasAba() {
		super(TotalizadoresOperacao.decodeString(""));
		
		// This getForm call builds the form and, through it, every widget getter, so later getter
		// calls return the instances already on screen rather than new ones.
		this.add(OpcionalDisponivel.decodeXorString(""), getForm(), true);
	}
	
	public UnicoForm getForm(){
		if(form == null){
			form =  new UnicoForm();
			
			// Both radio buttons go into one group, and the group is then added to the form as a
			// single row instead of as two separate components.
			UnicoButtonGroup tipoLeitocCodigoBarras = new UnicoButtonGroup();
			
			tipoLeitocCodigoBarras.addRadioButton(TotalizadoresOperacao.decodeString(""), getRdLeitorBarrasTeclado(), 15, false, false);
			tipoLeitocCodigoBarras.addRadioButton(OpcionalDisponivel.decodeXorString(""), getRdLeitorBarrasSerial(), 15, false, false);
			
			form.addFormComponente(TotalizadoresOperacao.decodeString(""), OpcionalDisponivel.decodeXorString(""), tipoLeitocCodigoBarras, 20, true);
			form.addFormComponente(TotalizadoresOperacao.decodeString(""), OpcionalDisponivel.decodeXorString(""), getCmbPortaSerialLeitorCodigoBarras(), 15, false, true);
			form.addFormComponente(TotalizadoresOperacao.decodeString(""), OpcionalDisponivel.decodeXorString(""), getTextConfigSerialLeitorCodigoBarras(), 50, false, true);
		}
		
		return form;
	}
	
	/**
	 * The button is created with an empty string and its caption is set separately afterwards;
	 * repeated calls skip both steps and reuse the cached button.
	 */
	public UnicoRadioButton getRdLeitorBarrasTeclado(){
		if(rdLeitorBarrasTeclado == null){
			rdLeitorBarrasTeclado = new UnicoRadioButton("");
			rdLeitorBarrasTeclado.setText(TotalizadoresOperacao.decodeString(""));
		}
		
		return rdLeitorBarrasTeclado;
	}
	
	public UnicoRadioButton getRdLeitorBarrasSerial(){
		if(rdLeitorBarrasSerial == null){
			rdLeitorBarrasSerial = new UnicoRadioButton("");
			rdLeitorBarrasSerial.setText(OpcionalDisponivel.decodeXorString(""));
		}
		
		return rdLeitorBarrasSerial;
	}
	
	public UnicoComboBox getCmbPortaSerialLeitorCodigoBarras(){
		if(cmbPortaSerialLeitorCodigoBarras == null){
			cmbPortaSerialLeitorCodigoBarras = new UnicoComboBox("");
			// The model is a fixed array of nine entries, built once when the combo is first
			// requested; nothing in this class adds, removes or reorders entries later.
			cmbPortaSerialLeitorCodigoBarras.setModel(new DefaultComboBoxModel<String>(new String[]{
						TotalizadoresOperacao.decodeString(""),
						OpcionalDisponivel.decodeXorString(""),
						TotalizadoresOperacao.decodeString(""),
						OpcionalDisponivel.decodeXorString(""),
						TotalizadoresOperacao.decodeString(""),
						OpcionalDisponivel.decodeXorString(""),
						TotalizadoresOperacao.decodeString(""),
						OpcionalDisponivel.decodeXorString(""),
						TotalizadoresOperacao.decodeString("")
					}
			));
		}
		
		return cmbPortaSerialLeitorCodigoBarras;
	}
	
	public UnicoTextField getTextConfigSerialLeitorCodigoBarras(){
		if(textConfigSerialLeitorCodigoBarras == null){
			textConfigSerialLeitorCodigoBarras = new UnicoTextField("");
			// Under Swing's InputVerifier contract, SerialVerifier is consulted when the field is
			// about to lose focus, and text it rejects keeps focus in the field.
			textConfigSerialLeitorCodigoBarras.setInputVerifier(new SerialVerifier());
			textConfigSerialLeitorCodigoBarras.setTamanhoMaximo(40);
		}
		
		return textConfigSerialLeitorCodigoBarras;
	}

}
