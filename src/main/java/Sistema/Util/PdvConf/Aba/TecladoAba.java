/*
 * Builds a settings tab of keyboard options as a form of lazily created components. The
 * constructor adds the form from getForm, which on its first call creates every control through
 * its getter and registers them in a fixed sequence; later calls return the same form. Each getter
 * creates its component once and caches it in a field, so the form and outside callers of the
 * public getters share one instance. The display checkbox's listener ties whether the column and
 * row fields are enabled to its selection, and both fields start disabled.
 */
package Sistema.Util.PdvConf.Aba;

import Sistema.Componentes.WrapLayout;
import Sistema.RN.RateioOperacao;

import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;

public class TecladoAba extends Aba {
	/**
	 * Null until getForm first runs; the constructor calls it, so from then on it holds the one
	 * form of this tab.
	 */
	private UnicoForm form;
	private UnicoComboBox cmbTipoTeclado;
	private UnicoComboBox cmbPortaTeclado;
	private UnicoCheckBox chkTecladoDisplay;
	private UnicoNumberField textTempoDetectarDigitado;
	private UnicoButton btnMapaTeclas;
	private UnicoCheckBox chkTecladoVirtual;
	private UnicoCheckBox chkExibirTecladoNumericoGourmet;
	private UnicoCheckBox chkExibirTecladoNumericoPdv;
	/**
	 * This field and the next are editable only while chkTecladoDisplay is selected; see its
	 * listener.
	 */
	private UnicoNumberField numColunas;
	private UnicoNumberField numLinhas;
	private UnicoCheckBox chkExibirTecladoVirtualAutomaticamente;

	
	public TecladoAba() {
		super(WrapLayout.decodeLayoutString(""));
		// getForm has to run here because it is what creates and registers every control and
		// attaches the display listener; without it the tab stays empty and the grid fields can
		// never be enabled.
		this.add(RateioOperacao.decodeString(""), this.getForm(), true);
	}

	private UnicoForm getForm() {
		if(this.form == null) {
			this.form = new UnicoForm();
			// The null check lets this registration run once; a later getForm call returns the
			// cached form instead of adding the same controls again.
			this.form.addFormComponente(WrapLayout.decodeLayoutString(""), RateioOperacao.decodeString(""), this.getCmbTipoTeclado(), 20, false);
			this.form.addFormComponente(WrapLayout.decodeLayoutString(""), this.getBtnMapaTeclas(),30, true);
			this.form.addFormComponente(RateioOperacao.decodeString(""), WrapLayout.decodeLayoutString(""), this.getCmbPortaTeclado(),20, true);
			this.form.addFormComponente(RateioOperacao.decodeString(""), WrapLayout.decodeLayoutString(""), this.getChkTecladoDisplay(),20, true);
			this.form.addFormComponente(RateioOperacao.decodeString(""), WrapLayout.decodeLayoutString(""), this.getNumColunas(),10, true);
			this.form.addFormComponente(RateioOperacao.decodeString(""), WrapLayout.decodeLayoutString(""), this.getNumLinhas(),10, true);
			this.form.addFormComponente(RateioOperacao.decodeString(""), "", this.getTextTempoDetectarDigitado(),20, false);		
			this.form.addFormComponente(WrapLayout.decodeLayoutString(""), new UnicoLabel(RateioOperacao.decodeString("")),true);
			this.form.addFormComponente(WrapLayout.decodeLayoutString(""), null, this.getChkTecladoVirtual(), 60, true);
			this.form.addFormComponente(RateioOperacao.decodeString(""), null, this.getChkExibirTecladoVirtualAutomaticamente(), 60, true);
			this.form.addFormComponente(WrapLayout.decodeLayoutString(""), null, this.getChkExibirTecladoNumericoGourmet(), 60, true, true);
			this.form.addFormComponente(RateioOperacao.decodeString(""), null, this.getChkExibirTecladoNumericoPdv(), 60, true,true);
		}
		return this.form;
	}

	public UnicoCheckBox getChkTecladoVirtual() {
		if(this.chkTecladoVirtual == null) {
			this.chkTecladoVirtual = new UnicoCheckBox("");
			this.chkTecladoVirtual.setText(WrapLayout.decodeLayoutString(""));
		}
		return this.chkTecladoVirtual;
	}

	public UnicoComboBox getCmbTipoTeclado() {
		if(this.cmbTipoTeclado == null) {
			this.cmbTipoTeclado = new UnicoComboBox("");
			// The model holds five fixed entries, so a selected index lies in 0..4; inserting or
			// reordering an entry shifts the index of every entry after it.
			this.cmbTipoTeclado.setModel(
				new DefaultComboBoxModel<String>(
					new String[] { RateioOperacao.decodeString(""), WrapLayout.decodeLayoutString(""), RateioOperacao.decodeString(""), WrapLayout.decodeLayoutString(""), RateioOperacao.decodeString("") }
				)
			);
		}
		return this.cmbTipoTeclado;
	}

	public UnicoComboBox getCmbPortaTeclado() {
		if(this.cmbPortaTeclado == null) {
			this.cmbPortaTeclado = new UnicoComboBox("");
			// The model holds eleven fixed entries, so a selected index lies in 0..10, and its
			// order matters the same way as in the type combo.
			this.cmbPortaTeclado.setModel(
				new DefaultComboBoxModel<String>(
					new String[] {
						WrapLayout.decodeLayoutString(""), RateioOperacao.decodeString(""), WrapLayout.decodeLayoutString(""),
						RateioOperacao.decodeString(""), WrapLayout.decodeLayoutString(""), RateioOperacao.decodeString(""), WrapLayout.decodeLayoutString(""), RateioOperacao.decodeString(""), WrapLayout.decodeLayoutString(""),
						RateioOperacao.decodeString(""), WrapLayout.decodeLayoutString("")
					}
				)
			);
		}
		return this.cmbPortaTeclado;
	}
	
	private UnicoCheckBox getChkTecladoDisplay() {
		if(this.chkTecladoDisplay == null){
			this.chkTecladoDisplay = new UnicoCheckBox("");
			this.chkTecladoDisplay.setText(RateioOperacao.decodeString(""));
			// On each item state change the listener copies this checkbox's selection into the
			// enabled flag of both grid fields: selecting it enables columns and rows, clearing it
			// disables both again.
			this.chkTecladoDisplay.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					// The field is read directly rather than through the getter; it is already
					// set, since the listener is added only after the checkbox is created.
					TecladoAba.this.getNumColunas().setEnabled(TecladoAba.this.chkTecladoDisplay.isSelected());
					TecladoAba.this.getNumLinhas().setEnabled(TecladoAba.this.chkTecladoDisplay.isSelected());							
				}
			});
		}
		return this.chkTecladoDisplay;
	}

	private UnicoNumberField getTextTempoDetectarDigitado() {
		if(this.textTempoDetectarDigitado == null) {
			this.textTempoDetectarDigitado = new UnicoNumberField(WrapLayout.decodeLayoutString(""), "");
		}
		return this.textTempoDetectarDigitado;
	}

	public UnicoButton getBtnMapaTeclas() {
		if(this.btnMapaTeclas == null) {
			this.btnMapaTeclas = new UnicoButton("", null);
			this.btnMapaTeclas.setText(RateioOperacao.decodeString(""));
		}
		return this.btnMapaTeclas;
	}
	
	public UnicoCheckBox getChkExibirTecladoNumericoGourmet() {
		if(this.chkExibirTecladoNumericoGourmet == null){
			this.chkExibirTecladoNumericoGourmet = new UnicoCheckBox("");
			this.chkExibirTecladoNumericoGourmet.setText(WrapLayout.decodeLayoutString(""));
		}
		return this.chkExibirTecladoNumericoGourmet;
	}
	
	public UnicoCheckBox getChkExibirTecladoNumericoPdv() {
		if(this.chkExibirTecladoNumericoPdv == null){
			this.chkExibirTecladoNumericoPdv = new UnicoCheckBox("");
			this.chkExibirTecladoNumericoPdv.setText(RateioOperacao.decodeString(""));
		}
		return this.chkExibirTecladoNumericoPdv;
	}
	private UnicoNumberField getNumColunas() {
		if(this.numColunas== null) {
			this.numColunas= new UnicoNumberField(WrapLayout.decodeLayoutString(""), RateioOperacao.decodeString(""));
			// Starts disabled; only the display checkbox's listener turns it on, so until that
			// checkbox is selected the field cannot be edited.
			this.numColunas.setEnabled(false);
		}
		return this.numColunas;
	}
	
	private UnicoNumberField getNumLinhas() {
		if(this.numLinhas== null) {
			this.numLinhas= new UnicoNumberField(WrapLayout.decodeLayoutString(""), RateioOperacao.decodeString(""));
			// Same rule as the column field: disabled at creation and enabled only by the display
			// checkbox's listener.
			this.numLinhas.setEnabled(false);
		}
		return this.numLinhas;
	}
	
	public UnicoCheckBox getChkExibirTecladoVirtualAutomaticamente() {
		if(this.chkExibirTecladoVirtualAutomaticamente == null){
			this.chkExibirTecladoVirtualAutomaticamente = new UnicoCheckBox("");
			this.chkExibirTecladoVirtualAutomaticamente.setText(WrapLayout.decodeLayoutString(""));
			// Of all the checkboxes in this tab, only this one gets a tooltip in addition to its
			// text.
			this.chkExibirTecladoVirtualAutomaticamente.setToolTipText(RateioOperacao.decodeString(""));
		}
		return this.chkExibirTecladoVirtualAutomaticamente;
	}
}
