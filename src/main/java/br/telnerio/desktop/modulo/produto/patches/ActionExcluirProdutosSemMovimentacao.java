/*
 * Asks for confirmation, then runs ExcluiProdutosSemMovimentacao inside a transaction on a
 * SwingWorker, with an indeterminate progress window open. doInBackground starts the transaction,
 * applies the patch for the current session and commits. done runs on the event dispatch thread,
 * reports the outcome and hides the window.
 */
package br.telnerio.desktop.modulo.produto.patches;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import unnamed.XorStringDecoderA;

public class ActionExcluirProdutosSemMovimentacao implements ActionListener {
 @Override
 public void actionPerformed(ActionEvent evento) {
  int opcao = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
  if(opcao != JOptionPane.YES_OPTION) {
   return;
  }
  final JanelaProgresso progresso = new JanelaProgresso();
  progresso.setTitle(XorStringDecoderA.decryptWithFixedKey(""));
  progresso.getProgressBar().setIndeterminate(true);
  
  SwingWorker<Boolean, Void> th = new SwingWorker<Boolean, Void>() {
   @Override
   public Boolean doInBackground() throws UnicoMensagemUsuarioException {
    ConnectionSql.inicioTransacao();
    
    ExcluiProdutosSemMovimentacao.getInstance().aplicar(Contexto.getInstance().getSessao());
    
    ConnectionSql.commit();
    
    return true;
   }
   
   @Override
   public void done() {
    try {
     Boolean retorno = get();
     if(retorno) {
      MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
     }
     else {
      MensagemSistema.showMensagemErro(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
     }
    } catch (InterruptedException | ExecutionException e) {
     // A UnicoMensagemUsuarioException cause is shown through UnicoTratamentoExcecao. Any other
     // cause, including an InterruptedException with no cause, is thrown again wrapped in
     // UnicoException.
     if(!(e.getCause() instanceof UnicoMensagemUsuarioException)) {
      throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), e);
     }

     UnicoTratamentoExcecao.tratarErro((UnicoMensagemUsuarioException)e.getCause());
    }
    
    progresso.setVisible(false);
   }
  };
  th.execute();
  // Shown after execute() has scheduled the worker; done() hides it again.
  progresso.setVisible(true); 
 }
}
