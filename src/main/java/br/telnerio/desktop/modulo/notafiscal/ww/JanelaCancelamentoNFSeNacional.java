/*
 * Dialog collecting the reason for cancelling a national NFS-e: a required justification picked
 * from the JustificativaCancelamento enum and a required free-text description. The constructor
 * shows the dialog itself. The description carries a validator that rejects text shorter than 15
 * characters with a user message, so both fields must pass before saving.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.JustificativaCancelamento;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaCancelamentoNFSeNacional extends UnicoDialog {
   private UnicoEnumComboBox<JustificativaCancelamento> comboJustificativa;
   private UnicoTextField editDescricao;

   public JanelaCancelamentoNFSeNacional() {
      super(XorStringDecoderA.decryptWithFixedKey(""));
      // Showing the dialog from the constructor means a caller gets a visible window as soon as it
      // creates one, and any setup after construction happens while it is already shown.
      this.setVisible(true);
   }

   @Override
   protected JPanel criarContentPanel() {
      UnicoFormPanel panel = new UnicoFormPanel<>();
      UnicoForm form = new UnicoForm("");
      form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboJustificativa(), 25, false, true);
      form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditDescricao(), 80, false, true);
      panel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
      return panel;
   }

   public UnicoEnumComboBox<JustificativaCancelamento> getComboJustificativa() {
      if (this.comboJustificativa == null) {
         this.comboJustificativa = new UnicoEnumComboBox<>(JustificativaCancelamento.class, true, XorStringDecoderA.decryptWithFixedKey(""));
         this.comboJustificativa.setObrigatorio(true);
      }

      return this.comboJustificativa;
   }

   public UnicoTextField getEditDescricao() {
      if (this.editDescricao == null) {
         this.editDescricao = new UnicoTextField(256, XorStringDecoderA.decryptWithFixedKey(""));
         this.editDescricao.setObrigatorio(true);
         this.editDescricao.addValidador((componente, texto) -> {
            // Length is counted on the text passed to the validator, so 14 characters fail and 15
            // pass; empty text fails here too, besides the required flag.
            if (texto.length() < 15) {
               throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            }

         });
      }

      return this.editDescricao;
   }
}
