/*
 * Runs a task on a SwingWorker thread while a modal progress dialog blocks the caller, then keeps
 * the task's result or exception for the caller to read. The optional one-element cancelar array
 * goes to the dialog, whose button sets it, so the task can poll view.isCancelado().
 */
package br.telnerio.tef.desktop.swing;

import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

public class TefDoInBackground<E> {

    private TefDoInBackgroundView view;
    private final String mensagem;
    private boolean[] cancelar;
    private Exception erro;
    private E retorno;

    public TefDoInBackground(String mensagem) {
        this(null, mensagem);
    }

    public TefDoInBackground(boolean[] cancelar, String mensagem) {
        this.cancelar = cancelar;
        this.mensagem = mensagem;
    }

    public void exec(TefDoInBackgroundInterface<E> runnable) {
        this.erro = null;
        view = new TefDoInBackgroundView(cancelar, mensagem);

        SwingWorker<E, Void> sw = new SwingWorker<E, Void>() {

            @Override
            protected E doInBackground() throws Exception {
                return runnable.runToTheHills(view);
            }

            @Override
            protected void done() {
                view.setVisible(false);
                view.dispose();
            }

        };

        sw.execute();
        // The dialog is modal, so this call returns only after done() hides it; by then the worker
        // has finished and get() returns at once.
        view.setVisible(true);

        try {
            retorno = sw.get();
        } catch (InterruptedException | ExecutionException e) {
            // A failure inside the task arrives as an ExecutionException whose cause is the task's
            // own exception, and TefOptionPane.erroSwingWorker unwraps it.
            this.erro = e;
        }
    }

    public E getRetorno() {
        return retorno;
    }

    public Exception getErro() {
        return erro;
    }

    public boolean isCancelado() {
        return view.isCancelado();
    }

}
