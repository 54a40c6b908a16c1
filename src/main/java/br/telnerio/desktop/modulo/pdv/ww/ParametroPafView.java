/*
 * Form bound to ParametroNfceSat that shows a single checkbox in one titled section. The checkbox
 * is created lazily by its getter, which initComponents calls while building the form in the
 * constructor.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.domain.pojo.ParametroNfceSat;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;

import unnamed.Mensagens;

public class ParametroPafView extends UnicoFormPanel<ParametroNfceSat> {
	
	private UnicoCheckBox chkAbaterIcmsBasePisCofins;
    
	public ParametroPafView() {
        super();
        initComponents();
	}
    
    private void initComponents() {  
    	UnicoForm panelPaf = new UnicoForm("");
    	panelPaf.addFormComponente(Mensagens.getString(""), "", getChkAbaterIcmsBasePisCofins(), 90, true);
    	add(Mensagens.getString(""), panelPaf, true);
    }

	public UnicoCheckBox getChkAbaterIcmsBasePisCofins() {
		// The checkbox is built once on first access. Later calls return the same instance.
		if(this.chkAbaterIcmsBasePisCofins == null) this.chkAbaterIcmsBasePisCofins = new UnicoCheckBox(Mensagens.getString(""), Mensagens.getString("")); 
		return this.chkAbaterIcmsBasePisCofins;
	}

}
