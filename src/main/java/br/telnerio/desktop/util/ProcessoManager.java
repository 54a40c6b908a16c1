/*
 * Runs a task in the background with a SwingWorker while a progress window is shown, then hands
 * the result or the error to listeners. Call the setters first, then iniciar(). It runs the
 * ProcessarListener off the event thread. When the task ends, done() passes its return value to
 * the ProcessadoListener or sends any failure to the ErroProcessoListener. All calls share one
 * lazily created JanelaProgresso, which done() disposes of.
 */
package br.telnerio.desktop.util;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.ErroProcessoListener;
import br.telnerio.commons.core.util.ListenerAtualizarProgresso;

import javax.swing.SwingWorker;

import unnamed.XorStringDecoderA;

public class ProcessoManager<R> {

    private final String tituloProcesso;

    private JanelaProgresso janelaProgresso;

    private ProcessarListener<R> processarListener;

    private ProcessadoListener<R> processadoListener;

    private ErroProcessoListener erroProcessoListener;

    private final ListenerAtualizarProgresso listenerAtualizarProgresso;

    /**
     * Used only when the window is first created; getJanelaProgresso(boolean) overwrites it.
     */
    private boolean labelAcao;

    public ProcessoManager(String tituloProcesso) {
        this(tituloProcesso, false);
    }

    public ProcessoManager(String tituloProcesso, boolean labelAcao) {
        this.tituloProcesso = tituloProcesso;
        this.labelAcao = labelAcao;
        // Default handler: a user-message exception is shown directly or taken from the cause. The
        // cause check is needed because SwingWorker.get() wraps background failures in
        // ExecutionException. Anything else is rethrown wrapped in UnicoException.
        this.erroProcessoListener = erro -> {
            if (erro instanceof UnicoMensagemUsuarioException) {
                UnicoTratamentoExcecao.tratarErro((UnicoMensagemUsuarioException) erro);
            } else if (erro.getCause() instanceof UnicoMensagemUsuarioException) {
                UnicoTratamentoExcecao.tratarErro((UnicoMensagemUsuarioException) erro.getCause());
            } else {
                throw new UnicoException(XorStringDecoderA.decode(""), erro);
            }
        };
        // Forwards text to the window's action label, creating the window if it does not exist
        // yet.
        this.listenerAtualizarProgresso = (texto) ->
                getJanelaProgresso().atualizaLabelAcao(texto);
    }

    public JanelaProgresso criarJanelaProgresso() {
        return new JanelaProgresso(labelAcao, null, false, false);
    }

    public JanelaProgresso getJanelaProgresso() {
        return getJanelaProgresso(labelAcao);
    }

    public JanelaProgresso getJanelaProgresso(boolean labelAcao) {
        this.labelAcao = labelAcao;
        // The window is built once and reused, so a later labelAcao value does not change an
        // existing window.
        if (janelaProgresso == null) {
            janelaProgresso = criarJanelaProgresso();
            if (tituloProcesso != null) {
                janelaProgresso.setTitle(tituloProcesso);
            }
        }
        return janelaProgresso;
    }

    public void iniciar() {
        // Creates the window before the worker starts, so done() and setVisible act on the same
        // instance.
        getJanelaProgresso();
        SwingWorker<R, Void> tarefaSwingWoker = new SwingWorker<R, Void>() {

            @Override
            protected R doInBackground() throws UnicoMensagemUsuarioException {
                // processarListener must be set before iniciar(); here it runs off the event
                // dispatch thread.
                return processarListener.executar();
            }

            @Override
            protected void done() {
                try {
                    // get() rethrows any exception from executar wrapped in ExecutionException,
                    // which the default handler unwraps.
                    final R retorno = get();
                    if (processadoListener != null) {
                        processadoListener.retorno(retorno);
                    }
                } catch (Throwable erro) {
                    erroProcessoListener.erro(erro);
                } finally {
                    // Runs on both success and failure, so the progress window always closes, even
                    // when the handler throws.
                    getJanelaProgresso().dispose();
                }
            }

        };//fecha SwingWorker
        tarefaSwingWoker.execute();
        // Shown after execute(), so the task may already be running while the window opens.
        getJanelaProgresso().setVisible(true);
    }

    public void setProcessarListener(ProcessarListener<R> processarListener) {
        this.processarListener = processarListener;
    }

    public void setProcessadoListener(ProcessadoListener<R> processadoListener) {
        this.processadoListener = processadoListener;
    }

    public void setErroProcessoListener(ErroProcessoListener erroProcessoListener) {
        this.erroProcessoListener = erroProcessoListener;
    }

    public ListenerAtualizarProgresso getListenerAtualizarProgresso() {
        return listenerAtualizarProgresso;
    }

    @FunctionalInterface
    public interface ProcessarListener<R> {
        R executar() throws UnicoMensagemUsuarioException;
    }

    @FunctionalInterface
    public interface ProcessadoListener<R> {
        void retorno(R retorno) throws UnicoMensagemUsuarioException;
    }

}
