/*
 * Builds the entry form for a CustoAliquotaCredPresumidoPE record: a period date field, two
 * numeric fields and, only under an enterprise license, a required branch combo. Each component is
 * created on the first call to its getter and kept in its field, so initComponents and any outside
 * caller share the same instance. The second numeric field is disabled, so it shows a value but
 * cannot be typed into.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.CustoAliquotaCredPresumidoPE;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;

import unnamed.XorStringDecoder;

public class CustoAliquotaCredPresumidoPEView extends UnicoFormPanel<CustoAliquotaCredPresumidoPE> {

	private UnicoDateField editPeriodo;
	private UnicoNumberField editAliquotaMediaEstimada;
	private UnicoNumberField editAliquotaMediaSped;
	private UnicoAutoCompletionComboBox comboFilial;
	
	public CustoAliquotaCredPresumidoPEView() {
		initComponents();
	}
	
	public void initComponents() {
		setTitulo("");
	
		UnicoForm form = new UnicoForm();
		// Fields are added in this order. The branch combo goes between the period and the two
		// numeric fields only when isEnterprise is true, so other licenses get a form of three
		// fields.
		form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), getEditPeriodo(), 10, true);
		
		if (LicencaManager.getInstance().isEnterprise()) {
			form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), getComboFilial(), 77, true);
		}
		
		form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), getEditAliquotaMediaEstimada(), 10, true);
		form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), getEditAliquotaMediaSped(), 10, true);
		
		
		add(XorStringDecoder.decryptWithFixedKey(""), form, true);
	}

	public UnicoDateField getEditPeriodo() {
		if (editPeriodo == null){
			editPeriodo = new UnicoDateField(XorStringDecoder.decryptWithFixedKey(""));
			editPeriodo.setMascara(XorStringDecoder.decryptWithFixedKey(""));
			editPeriodo.setValidaComponenteAoGravar(false);
			// Registered as the default component only after its mask and save-time validation
			// flag are set.
			setComponentDefault(editPeriodo);
		}
		
		return editPeriodo;
	}

	public UnicoNumberField getEditAliquotaMediaEstimada() {
		if (editAliquotaMediaEstimada == null){
			editAliquotaMediaEstimada = new UnicoNumberField("");
		}
		return editAliquotaMediaEstimada;
	}
	
	public UnicoNumberField getEditAliquotaMediaSped() {
		if (editAliquotaMediaSped == null){
			editAliquotaMediaSped = new UnicoNumberField("");
			// Disabled right after creation. Users cannot edit it, and it only shows values set
			// into it in code.
			editAliquotaMediaSped.setEnabled(false);
		}
		return editAliquotaMediaSped;
	}

	public UnicoAutoCompletionComboBox getComboFilial() {
		if(comboFilial == null) {
			comboFilial = new UnicoAutoCompletionComboBox("", null);
			comboFilial.setObrigatorio(true);
			// The lambda is only stored here. The FilialRN query runs when the combo invokes it,
			// and it reads the session's branch id at that moment, not at creation.
			comboFilial.setCarregarComboboxListener(() -> FilialRN.getInstance().getComboEmpresaFilial(null, Contexto.getInstance().getSessao().getIdFilial()));
		}
		return comboFilial;
	}
}
