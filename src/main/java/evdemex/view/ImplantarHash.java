/*
 * Runs the ImplantarHashRN deployment behind a progress window. verificaImplatacaoHash supplies
 * the title and the work. executar, which ImplantarHashPafNfce also uses, runs that work on a
 * SwingWorker thread, shows each progress message in the window, closes it at the end and reports
 * any failure.
 */
package evdemex.view;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.ListenerProcesso;
import br.telnerio.commons.domain.regranegocio.pvdav.ImplantarHashRN;

import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import unnamed.XorStringDecoderA;

/**
 * Implantação do hash do PAF-ECF pedida pela pendência do sistema: grava os hashes das tabelas controladas e a
 * versão implantada, mostrando o andamento numa janela de progresso.
 */
public final class ImplantarHash {

    private ImplantarHash() {
    }

    public static void verificaImplatacaoHash() {
        executar(XorStringDecoderA.decode(""), listener -> ImplantarHashRN.getInstance().implantar(listener));
    }

    /**
     * Lets the deployment throw UnicoMensagemUsuarioException, a checked exception that a plain
     * Runnable could not throw.
     */
    @FunctionalInterface
    interface Implantacao {
        void implantar(ListenerProcesso listener) throws UnicoMensagemUsuarioException;
    }

    // roda a implantação fora da thread da tela; cada mensagem do processo aparece na janela de progresso
    static void executar(String titulo, Implantacao implantacao) {
        JanelaProgresso janela = new JanelaProgresso(true);
        janela.atualizaTitulo(titulo);
        janela.setProgressoIndeterminado(true);
        SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
            @Override
            protected Void doInBackground() throws UnicoMensagemUsuarioException {
                // The listener ignores the message type and shows only the text, and
                // atualizaLabelAcao is called from the worker thread.
                implantacao.implantar((mensagem, tipo) -> janela.atualizaLabelAcao(mensagem));
                return null;
            }

            @Override
            protected void done() {
                // The window closes first, so any error is reported after it is gone. get()
                // rethrows a background failure wrapped in ExecutionException, and on interruption
                // the thread's flag is restored.
                janela.fechar();
                try {
                    get();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } catch (ExecutionException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            }
        };
        // Started before setVisible, so the work is already running whatever setVisible does,
        // including blocking.
        worker.execute();
        janela.setVisible(true);
    }
}
