/*
 * Asks the user to confirm, then imports NCM data for products and product groups through NcmRN.
 * The import runs inside one transaction on a separate thread while a progress window is shown.
 */
package br.telnerio.desktop.modulo.produto.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.modulo.produto.regranegocio.NcmRN;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import unnamed.XorStringDecoderA;

public class ActionAtualizarNCM implements ActionListener {
  
 public ActionAtualizarNCM() {
 }
 
 @Override
 public void actionPerformed(final ActionEvent evento) {
  int opcao = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
  
  if (opcao == JOptionPane.YES_OPTION) {
   final JanelaProgresso progresso = new JanelaProgresso();
   progresso.setTitle(XorStringDecoderA.decryptWithFixedKey(""));
   (new Thread(new Runnable() {
    @Override
    public void run() {
     // Starts the transaction, imports, then commits, all on the worker thread; a
     // UnicoMensagemUsuarioException skips the commit and goes to UnicoTratamentoExcecao.
     try {
      ConnectionSql.inicioTransacao();
      NcmRN.getInstance().importarNcmProdutoGrupoProduto(Contexto.getInstance().getSessao());
      
      ConnectionSql.commit();
     } catch (UnicoMensagemUsuarioException e) {
      UnicoTratamentoExcecao.tratarErro(e);
     }
     // Reached both after a commit and after a handled error, so the window is disposed in either
     // case.
     progresso.dispose();
     MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
    }
   })).start();
   // Shown only after start() has been called on the worker thread.
   progresso.setVisible(true);
  } 
 }
}
