/*
 * Runs ImportarParaNotaWW.processarImportacao off the Swing event thread and closes the progress
 * window when it ends. doInBackground does the work with the given session. done then runs back on
 * the event thread and calls get() to surface any failure from that work.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import unnamed.XorStringDecoderA;

class ImportarParaNotaWWImportacaoWorker extends SwingWorker<Boolean, Void>
{

    final Sessao sessao;
    final JanelaProgresso janelaProgresso;
    final ImportarParaNotaWW importarParaNotaWW;

    /**
     * 
     * @param importarParaNotaWW
     * @param sessao
     * @param dialog
     */
    ImportarParaNotaWWImportacaoWorker(ImportarParaNotaWW importarParaNotaWW, Sessao sessao, JanelaProgresso dialog)
    {
        this.importarParaNotaWW = importarParaNotaWW;
        this.sessao = sessao;
        this.janelaProgresso = dialog;

    }

    /*
     * (non-Javadoc)
     * @see javax.swing.SwingWorker#doInBackground()
     */
    @Override
    protected Boolean doInBackground() throws UnicoMensagemUsuarioException
    {
        this.importarParaNotaWW.processarImportacao(sessao);
        return true;
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.SwingWorker#done()
     */
    @Override
    protected void done()
    {
        try
        {
            // get() rethrows a failure of doInBackground wrapped in ExecutionException, and the
            // cause of that wrapper is what gets inspected below.
            this.get();
        }
        catch (InterruptedException | ExecutionException e)
        {
            if (e.getCause() instanceof UnicoMensagemUsuarioException)
            {
                // A user-facing message is shown through UnicoTratamentoExcecao, and the window is
                // then disposed; any other failure is wrapped in UnicoException.
                UnicoTratamentoExcecao.tratarErro((UnicoMensagemUsuarioException) e.getCause());
            }
            else
            {
                /* exceções que não sejam UnicoMensagemUsuarioException são relançadas. */
                throw new UnicoException(XorStringDecoderA.decode(""), e);
            }

        }

        this.janelaProgresso.dispose();
    }
}
