/*
 * A form panel for the manual promotion action, holding a read-only comment line and a branch
 * chooser. Each component is built on the first call to its getter and then reused. The date field
 * is built only through getTxtData and is never added to the form.
 */
package br.telnerio.desktop.modulo.pdv.promocaoscanntech.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.regranegocio.EmpresaCommonRN;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import java.awt.Color;

import javax.swing.BorderFactory;

import unnamed.XorStringDecoderA;

public class ScanntechAcaoManualView extends UnicoFormPanel {
	
	private UnicoDateField txtData;
	private UnicoEscolhaEmpresaFilial cbxFilial;
	private UnicoTextField txtComentario;
	
    /**
     * Package-private, so only classes in this package can create the panel.
     */
    ScanntechAcaoManualView() {
    	
    	UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
    	form.addFormComponente(XorStringDecoderA.decode(""), "", getTxtComentarios(), 180, false, true);
    	form.addFormComponente(XorStringDecoderA.decode(""), null, getCbxFilial(), 0, false, false);
    	add(XorStringDecoderA.decode(""), form, true);
    	
    }

	public UnicoTextField getTxtComentarios() {
		if(txtComentario== null) {
			txtComentario = new UnicoTextField(180, "");
			txtComentario.setText(XorStringDecoderA.decode(""));
			// Disabled, not editable, borderless, and with black disabled text, the field shows as
			// plain text the user cannot change.
			txtComentario.setEnabled(false);
			txtComentario.setEditable(false);
			txtComentario.setBorder(BorderFactory.createEmptyBorder());
			txtComentario.setDisabledTextColor(Color.BLACK);
			
		}
		return txtComentario;
	}

	public UnicoEscolhaEmpresaFilial getCbxFilial() {
		if(cbxFilial == null) {
			cbxFilial = new UnicoEscolhaEmpresaFilial();
			
			// When companies are enabled, the company combo is fixed to the current branch's
			// company and locked. The branch list is then reloaded for that company.
			if (EmpresaCommonRN.getInstance().isHabilitarEmpresaNoSistema()) {
				cbxFilial.getComboEmpresa().setValor(Contexto.getInstance().getFilial().getIdEmpresa());
				cbxFilial.getComboEmpresa().setEnabled(false);
				
				cbxFilial.getComboMultiFilial().atualizaDados();
			}
		}
		return cbxFilial;
	}

	public UnicoDateField getTxtData() {
		if(txtData == null) {
			txtData = new UnicoDateField(XorStringDecoderA.decode(""));
			// The date defaults to the value of DataHoraFactory.getData().
			txtData.setValor(DataHoraFactory.getData());
		}
		return txtData;
	}
	
}
