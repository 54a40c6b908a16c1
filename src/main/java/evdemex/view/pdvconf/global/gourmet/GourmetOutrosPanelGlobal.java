/*
 * Builds a settings panel holding five input components: one enum combo box, three check boxes and
 * one string combo box. They are placed in a single form, and the constructor adds that form to
 * the panel. Each public getter creates its component on the first call and returns the same
 * instance afterwards, so the form and any code that reads or writes the settings share one object
 * per field. The constructor reaches every getter through getFormGeral, so all five fields are set
 * once construction finishes.
 */
package evdemex.view.pdvconf.global.gourmet;

import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;

import javax.swing.DefaultComboBoxModel;

import evdemex.pdvconf.ModoIdentificacaoGarcomGourmet;

import unnamed.XorStringDecoderA;

public class GourmetOutrosPanelGlobal extends UnicoFormPanel {

	private UnicoEnumComboBox cmbInformarGarcom;
	private UnicoCheckBox chkInformaCliente;
	private UnicoCheckBox chkInformaClienteObrigatorio;
	private UnicoCheckBox chkAgruparItensNaConferencia;
	private UnicoComboBox cmbCalculoValorTotalCombinados;

	public GourmetOutrosPanelGlobal() {
		super();
		add(XorStringDecoderA.decode(""), getFormGeral(), true);
	}

	/**
	 * Creates a fresh UnicoForm and registers the components in the order of these calls, calling
	 * each lazy getter so its field is initialised here.
	 */
	private UnicoForm getFormGeral() {
		UnicoForm form = new UnicoForm();
		
		//ORDEM
		
		//-INFORMAR GARÇOM
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbInformarGarcom(), 40, true);
		form.addFormComponente(XorStringDecoderA.decode(""), null, getChkInformaCliente(), 30, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), null, getChkInformaClienteObrigatorio(), 20, true, true);
		//-INFORMAR CLIENTE
		form.addFormComponente(XorStringDecoderA.decode(""), null, getChkAgruparItensNaConferencia(), 60, true, true);
		//-AGRUPAR ITENS NA CONFERENCIA
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbCalculoValorTotalCombinados(), 35, false, true);
		//-VALOR TOTAL COMBINADOS

		return form;
	}

	public UnicoEnumComboBox getCmbInformarGarcom() {
		if (cmbInformarGarcom == null) {
			// The options come from ModoIdentificacaoGarcomGourmet.getListaUsuario() rather than
			// values(), so the list can hold fewer entries than the enum declares.
			cmbInformarGarcom = new UnicoEnumComboBox<ModoIdentificacaoGarcomGourmet>(ModoIdentificacaoGarcomGourmet.class, 
					ModoIdentificacaoGarcomGourmet.getListaUsuario(), XorStringDecoderA.decode(""));
		}
		return cmbInformarGarcom;
	}

	public UnicoCheckBox getChkInformaCliente() {
		if (chkInformaCliente == null) {
			chkInformaCliente = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
		}
		return chkInformaCliente;
	}

	public UnicoCheckBox getChkInformaClienteObrigatorio() {
		if (chkInformaClienteObrigatorio == null) {
			chkInformaClienteObrigatorio = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			// Created disabled, and nothing in this class enables it, so it stays unusable unless
			// code holding the getter's result calls setEnabled(true).
			chkInformaClienteObrigatorio.setEnabled(false);
		}
		return chkInformaClienteObrigatorio;
	}

	public UnicoCheckBox getChkAgruparItensNaConferencia() {
		if (chkAgruparItensNaConferencia == null) {
			chkAgruparItensNaConferencia = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
		}
		return chkAgruparItensNaConferencia;
	}

	public UnicoComboBox getCmbCalculoValorTotalCombinados() {
		if (cmbCalculoValorTotalCombinados == null) {
			cmbCalculoValorTotalCombinados = new UnicoComboBox("");
			// The model holds two fixed strings, so getSelectedItem returns a String. Code reading
			// this setting has to compare text or use the selected index, not an enum constant.
			cmbCalculoValorTotalCombinados.setModel(new DefaultComboBoxModel<String>(new String[] {XorStringDecoderA.decode(""),
			XorStringDecoderA.decode("")}));
		}
		return cmbCalculoValorTotalCombinados;
	}
}
