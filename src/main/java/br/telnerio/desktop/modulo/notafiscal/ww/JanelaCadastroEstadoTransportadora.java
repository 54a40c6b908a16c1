/*
 * Dialog asking the user to pick one state from a required auto-completion combo backed by
 * EstadoRN; the caller reads the selection through getIdEstado. gravarObjeto runs the superclass
 * save and then form validation, and hands any user-message exception to UnicoTratamentoExcecao
 * instead of throwing it.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaCadastroEstadoTransportadora extends UnicoDialog {
   private UnicoAutoCompletionComboBox cadastroEstado;

   public JanelaCadastroEstadoTransportadora() {
      super(XorStringDecoderA.decryptWithFixedKey(""));
      // 0 is DO_NOTHING_ON_CLOSE, so closing the window does nothing unless the dialog handles it.
      this.setDefaultCloseOperation(0);
   }

   /**
    * Returns the selected state's id as a Long, read from the combo's value.
    */
   public Long getIdEstado() {
      return this.getComboBoxCadastroEstado().getValorLong();
   }

   @Override
   protected JPanel criarContentPanel() {
      UnicoFormPanel panel = new UnicoFormPanel<>();
      UnicoForm form = new UnicoForm("");
      form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboBoxCadastroEstado(), 20, false, true);
      panel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
      return panel;
   }

   private UnicoAutoCompletionComboBox getComboBoxCadastroEstado() {
      if (this.cadastroEstado == null) {
         this.cadastroEstado = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 16);
         this.cadastroEstado.setRegraNegocio(EstadoRN.getInstance());
         // Index -1 starts with nothing selected, so the required flag forces an explicit choice.
         this.cadastroEstado.setSelectedIndex(-1);
         this.cadastroEstado.setObrigatorio(true);
      }

      return this.cadastroEstado;
   }

   @Override
   public void gravarObjeto() {
      try {
         super.gravarObjeto();
         ((UnicoFormPanel)this.getContentPane()).validaForm();
      } catch (UnicoMensagemUsuarioException e) {
         // Errors are shown to the user here, which is why this override declares no checked
         // exception.
         UnicoTratamentoExcecao.tratarErro(e);
      }

   }
}
