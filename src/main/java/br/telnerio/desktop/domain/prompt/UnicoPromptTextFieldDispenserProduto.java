/*
 * Builds a prompt text field for DispenserProduto entries, attaching the prompt controller that
 * DispenserProdutoCommonRN returns for the session held in Contexto at construction time.
 */
package br.telnerio.desktop.domain.prompt;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.dispenser.DispenserProduto;
import br.telnerio.commons.domain.regranegocio.DispenserProdutoCommonRN;
import br.telnerio.desktop.UnicoPromptTextField;

import unnamed.StringDecoder;

public class UnicoPromptTextFieldDispenserProduto extends UnicoPromptTextField<DispenserProduto, DispenserProdutoCommonRN> {

   /**
    * Construtor padrão
    */
   public UnicoPromptTextFieldDispenserProduto() {
      super(20, StringDecoder.decode(""));
      this.setPromptControler(DispenserProdutoCommonRN.getInstance().getPrompt(Contexto.getInstance().getSessao()));
   }

}
