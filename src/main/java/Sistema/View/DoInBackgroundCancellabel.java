/*
 * Runs a task that receives the progress window, so it can update the message or check for cancel,
 * while a cancellable modal window blocks the caller. The result or an error flag is stored, and
 * `executar` returns the instance so getters can be chained.
 */
package Sistema.View;

import Sistema.Control.PdvControl;
import Sistema.RN.TrataExceptionSwingWorker;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

public class DoInBackgroundCancellabel <E> {

	private PdvControl pc = PdvControl.getPdvControl();
	private DoInBackgroundView view;
	private String mensagem;
	private boolean erro;

	private E retorno;

	public DoInBackgroundCancellabel(String mensagem) {
		this.mensagem = mensagem;
	}

	public DoInBackgroundCancellabel<E> executar(final DoInBackroundCancellabelInterface<E> tarefa) {

		erro = false;
		view = new DoInBackgroundView(true, mensagem);
		
		SwingWorker<E, Object> worker = new SwingWorker<E, Object>() {

			@Override
			protected E doInBackground() throws UnicoMensagemUsuarioException {				
				return tarefa.runToTheHills(view);
			}

			@Override
			protected void done() {
				view.setVisible(false);
				view.dispose();
			}

		};

		worker.execute();
		
		// Blocks until `done` hides the window, so the following `get` returns at once with the
		// task's result or its exception.
		view.setVisible(true);

		try {			
			retorno = worker.get();
		}
		catch (InterruptedException | ExecutionException e) {
			erro = true;
			new TrataExceptionSwingWorker().tratar(e);
		}
		finally {
			pc.retomaFoco();
		}
		
		return this;
	}
	
	/**
	 * Falls back to the given default only when the task threw; a task that returns null still
	 * yields null.
	 */
	public E getRetornoOrDefault(E defaultValue) {
		if (erro) {
			return defaultValue;
		}
		
		return retorno;
	}

	public E getRetorno() {
		return retorno;
	}

	public boolean isErro() {
		return erro;
	}

	/**
	 * Only reports that Cancel was pressed; stopping is up to the task polling the view.
	 */
	public boolean isCancelado() {
		return view.isCancelado();
	}
	
}
