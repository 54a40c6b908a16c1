/*
 * Lays out the edit form for a status type: a required description, a required choice from the
 * StatusCaso enum, and two check boxes. Each component is created lazily by its getter on first
 * call and kept in a field. Because of that, initComponents and any later caller of a getter, such
 * as code reading the entered values, work on the same instance.
 */
package br.telnerio.desktop.modulo.crm.ww;

import br.telnerio.commons.domain.pojo.crm.StatusCaso;
import br.telnerio.commons.domain.pojo.crm.TipoStatus;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class TipoStatusView extends UnicoFormPanel<TipoStatus>{

	public static final long serialVersionUID = -286715606300240353L;
	
	private UnicoTextField txtDescricao;
	private UnicoEnumComboBox<StatusCaso> comboStatus;
	private UnicoCheckBox checkAberturaPadrao;
	private UnicoCheckBox checkEnviarEmail;
	
	public TipoStatusView()
	{
	  initComponents();
	}


	/**
	 * Adds the four components to a single UnicoForm in a fixed order, with widths 50, 20, 35 and
	 * 50 and true as the last argument each time, then adds that form to this panel.
	 */
	private void initComponents()
    {
        UnicoForm form = new UnicoForm("");
        form.addFormComponente("",XorStringDecoderA.decryptWithFixedKey(""), getTxtDescricao(), 50, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""), getComboStatus(), 20, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),"",getCheckAberturaPadrao(), 35, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),"",getCheckEnviarEmail(), 50, true);
        add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
    }

	public UnicoTextField getTxtDescricao(){

      if(txtDescricao == null){
     	  txtDescricao = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
          txtDescricao.setObrigatorio(true);
      }
      return txtDescricao;
    }

	/**
	 * The combo box is filled from the constants of StatusCaso and, like the description, is
	 * marked required.
	 */
	public UnicoEnumComboBox<StatusCaso> getComboStatus(){

      if(comboStatus == null){
     	  comboStatus = new UnicoEnumComboBox<StatusCaso>(StatusCaso.class, "");
          comboStatus.setObrigatorio(true);
      }
      return comboStatus;
    }
	
	/**
	 * Unlike the description and the combo box, neither check box is marked required.
	 */
	public UnicoCheckBox getCheckAberturaPadrao(){
		if(checkAberturaPadrao == null) {
			checkAberturaPadrao = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			checkAberturaPadrao.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return checkAberturaPadrao;
	}	
	
	/**
	 * This check box uses the two-argument constructor and gets no setText call, unlike the
	 * default-opening check box above.
	 */
	public UnicoCheckBox getCheckEnviarEmail(){
		if(checkEnviarEmail==null) {
			checkEnviarEmail = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),"");
		}
		return checkEnviarEmail;
	}
}
