/*
 * Runs one TEF operation on a SwingWorker thread while its view is on screen, then stores the
 * result or the exception for the caller. exec starts the worker and then shows the view. When
 * done runs, it records the outcome and closes the view. Callers read getRetorno or getErro right
 * after exec returns. This works when setVisible(true) blocks until done hides the view, as a
 * modal dialog does.
 */
package br.telnerio.tef.desktop;

import br.telnerio.tef.desktop.swing.TefFuncaoView;

import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

public class FuncaoTefInBackground<E, V extends TefFuncaoView> {

    private final V view;
    private E retorno;
    private Exception erro;

    public FuncaoTefInBackground(V view) {
        this.view = view;
    }

    public void exec(FuncaoTefInterface<E, V> runnable) {
        new SwingWorker<E, Object>() {
            @Override
            protected E doInBackground() throws Exception {
                return runnable.runToTheHills(view);
            }

            @Override
            protected void done() {
                try {
                    // get() wraps a failure from doInBackground in ExecutionException, so erro
                    // holds that wrapper and the TEF exception is its cause.
                    retorno = get();
                } catch (InterruptedException |
                         ExecutionException e) {
                    erro = e;
                } finally {
                    // Runs on success and failure alike, so the view always closes and a blocked
                    // setVisible(true) returns.
                    view.setVisible(false);
                    view.dispose();
                }
            }
        }.execute();
        // Shown after execute so the worker is already running before a modal view blocks this
        // thread.
        view.setVisible(true);
    }

    public Exception getErro() {
        return erro;
    }

    public E getRetorno() {
        return retorno;
    }

}
