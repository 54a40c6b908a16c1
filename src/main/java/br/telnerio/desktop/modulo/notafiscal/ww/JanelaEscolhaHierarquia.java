/*
 * Abstract base dialog for picking one node of a hierarchy in a single required field. Subclasses
 * supply getTitulo, used as the field label and as the component title, and getHierarquiaRN, the
 * rule object behind the component. The dialog's own title comes separately, from the constructor
 * argument.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.domain.regranegocio.HierarquiaRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public abstract class JanelaEscolhaHierarquia extends UnicoDialog
{
   private UnicoHierarquiaComponente comboHieraquia;

   protected JanelaEscolhaHierarquia(String titulo)
   {
      super(titulo);
   }

   protected JPanel criarContentPanel()
   {
      UnicoFormPanel panel = new UnicoFormPanel();
      UnicoForm form = new UnicoForm();
      form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getTitulo(), getComboHieraquia(), 40, false, true); //$NON-NLS-1$
      panel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true); //$NON-NLS-1$
      return panel;
   }

   public UnicoHierarquiaComponente getComboHieraquia()
   {
      if (comboHieraquia == null)
      {
         // getHierarquiaRN and getTitulo are read only on the first call, so later changes in what
         // a subclass returns are not picked up.
         comboHieraquia = new UnicoHierarquiaComponente(getTitulo(), null, getHierarquiaRN());
         comboHieraquia.setObrigatorio(true);
      }
      return comboHieraquia;
   }

   public abstract String getTitulo();

   public abstract HierarquiaRN getHierarquiaRN();
}
