/*
 * Action listener that first asks a yes/no question and then runs two stock-movement corrections
 * inside one database transaction on a SwingWorker thread, while a progress window is shown.
 * VerificaMovimentosEstoqueVariacaoOrigem runs first and Patch0003 second, both with the current
 * session from Contexto. The transaction is committed only after both return. done() runs back on
 * the event thread, where it shows the outcome and hides the progress window.
 */
package br.telnerio.desktop.modulo.estoque.patches;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.modulo.estoque.patches.Patch0003;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import unnamed.XorStringDecoderA;

public class ActionVerificaMovimentoEstoqueComVariacao
  implements ActionListener
{
  public void actionPerformed(ActionEvent e)
  {
    int resposta = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
    // Only a result of 0 continues. Any other answer returns before the window or worker is
    // created, so nothing is changed.
    if (resposta != 0) {
      return;
    }
    final JanelaProgresso progresso = new JanelaProgresso();
    progresso.setTitle(XorStringDecoderA.decryptWithFixedKey(""));

    SwingWorker<Boolean, Void> worker = new SwingWorker()
    {
      public Boolean doInBackground() throws UnicoMensagemUsuarioException
      {
        ConnectionSql.inicioTransacao();
        VerificaMovimentosEstoqueVariacaoOrigem.getInstance().aplicar(Contexto.getInstance().getSessao());
        Patch0003.getInstance().aplicar(Contexto.getInstance().getSessao());
        // If either patch throws, this commit is skipped, and the exception reaches done() wrapped
        // in the ExecutionException from get().
        ConnectionSql.commit();
        return Boolean.valueOf(true);
      }

      public void done() {
        try {
          if (((Boolean)get()).booleanValue())
            MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        catch (InterruptedException|ExecutionException e) {
          Throwable cause = e.getCause();
          // User-facing errors are shown through UnicoTratamentoExcecao. Anything else is rethrown
          // on the event thread wrapped in UnicoException.
          if ((cause instanceof UnicoMensagemUsuarioException))
            UnicoTratamentoExcecao.tratarErro((UnicoMensagemUsuarioException)e.getCause());
          else {
            throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), e);
          }
        }
        progresso.setVisible(false);
      }
    };
    worker.execute();

    // Shown only after execute(), so the background work has already started by the time the
    // window appears.
    progresso.setVisible(true);
  }
}
