/*
 * Table combo box whose lookup window is a NaturezaOperacaoWW built on the inherited gridControler
 * and switched to prompt mode before the base class receives it.
 */
package br.telnerio.desktop.modulo.notafiscal.componentes;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.modulo.notafiscal.ww.NaturezaOperacaoWW;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;

public class UnicoTableComboBoxCfop extends UnicoTableComboBox
{
   public UnicoTableComboBoxCfop(String descricao, Integer numeroColunas)
   {
      super(descricao, numeroColunas);
   }

   @Override
   protected JanelaTrabalharCom getJanelaTrabalharCom() throws UnicoMensagemUsuarioException
   {
      JanelaTrabalharCom janela = new NaturezaOperacaoWW(gridControler);
      // Prompt mode is set here, so every caller of this method gets a window already configured
      // for it.
      janela.setModoPrompt("");
      return janela;
   }
}
