/*
 * Action listener that calls the stock-movement rule to delete graded movements of products
 * without a grade, then shows an information message built around the count it returns.
 */
package br.telnerio.desktop.modulo.estoque.patches;

import br.telnerio.commons.modulo.estoque.regranegocio.MovimentoEstoqueRN;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import unnamed.XorStringDecoderA;

public class ActionApagarMovimentoEstoqueComGrade
  implements ActionListener
{
  public void actionPerformed(ActionEvent event)
  {
    // This runs on the event thread, so the UI waits until the deletion ends. A count of 0 is
    // still shown in the message.
    int apagados = MovimentoEstoqueRN.getInstance().apagarMovimentoEstoqueComGradeDeProdutosSemGrade();

    MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("") + apagados + XorStringDecoderA.decryptWithFixedKey(""));
  }
}
