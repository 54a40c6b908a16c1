/*
 * Form panel for a MotivoEncerramentoContrato, with a code field, a description field and a combo
 * of TipoMotivoEncerramentoContrato values placed on one UnicoForm. The constructor calls
 * initComponents, which obtains each component through its getter. Each getter builds its
 * component only on the first call and returns the same instance afterwards.
 */
package br.telnerio.desktop.modulo.contrato.ww;

import br.telnerio.commons.domain.pojo.enuns.TipoMotivoEncerramentoContrato;
import br.telnerio.commons.domain.pojo.vendas.MotivoEncerramentoContrato;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class MotivoEncerramentoContratoView extends UnicoFormPanel<MotivoEncerramentoContrato> {
    
	public static final long serialVersionUID = 1L;
    
	private UnicoTextField editCodigo;
    private UnicoTextField editDescricao;
    private UnicoEnumComboBox<TipoMotivoEncerramentoContrato> comboTipo;
    
    /**
     * Package-private, so only classes in this package, such as
     * MotivoEncerramentoContratoTransacao, can create the view.
     */
    MotivoEncerramentoContratoView() {
        initComponents();
    }
    
    public void initComponents() {
        
		UnicoForm form = new UnicoForm();
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getEditCodigo(), 20, true);
        form.addFormComponente("", XorStringDecoderA.decryptWithFixedKey(""), this.getEditDescricao(), 50, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboTipo(), 50, true);
        
        add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
        
    }
    
    /**
     * Besides creating the field, registers it through setComponenteSequenciador, and does so only
     * once, when it is first built.
     */
    private UnicoTextField getEditCodigo() {
    	if (editCodigo == null) {
    		editCodigo = new UnicoTextField(20, "");
    		setComponenteSequenciador(editCodigo);
    	}
    	return this.editCodigo;
    }
    
    private UnicoTextField getEditDescricao() {
    	if (editDescricao == null) {
    		editDescricao = new UnicoTextField(255, XorStringDecoderA.decryptWithFixedKey(""));
    	}
        return editDescricao;
    }
    
    /**
     * Constructing the raw UnicoEnumComboBox and assigning it to the parameterized field is an
     * unchecked conversion, which the annotation silences.
     */
    @SuppressWarnings("unchecked")
	private UnicoEnumComboBox<TipoMotivoEncerramentoContrato> getComboTipo() {
        if (comboTipo == null )
        {
        	comboTipo = new UnicoEnumComboBox(TipoMotivoEncerramentoContrato.class, XorStringDecoderA.decryptWithFixedKey(""));
        }    
        return comboTipo;
    }
}
