/*
 * Runs a task on a `SwingWorker` while a modal message window blocks the caller, then returns
 * whether it succeeded. Each `executar` logs the message, creates the view, starts the worker and
 * calls `setVisible(true)`, which blocks because the view is modal. `done` runs on the event
 * thread: it records the result, hands any exception to `TrataExceptionSwingWorker`, restores
 * focus and hides the view. Hiding the view releases `setVisible`, so `executou` is read only
 * after the task ends.
 */
package Sistema.View;

import Sistema.Control.PdvControl;
import Sistema.RN.TrataExceptionSwingWorker;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.UnicoConsumerInterface;
import br.telnerio.commons.core.sistema.UnicoConsumerRetInterface;
import br.telnerio.commons.core.util.Log;

import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

public class DoInBackGround {
	
	private final PdvControl pc = PdvControl.getPdvControl();
	private String mensagem;
	private DoInBackgroundView view;
	private Boolean executou;
	
	public DoInBackGround(String mensagem) {
		this.mensagem = mensagem;
	}
	
	/**
	 * Returns true only if `consumir` finished without throwing; `executou` is reset to false
	 * first so a failure reports false.
	 */
	public boolean executar(UnicoConsumerInterface consumerInterface) {
		
		executou = false;
		
		pc.getLog().escreve(Log.INFO, mensagem);
		view = new DoInBackgroundView(false, mensagem);
		
		new SwingWorker<Object, Object>() {
			
			@Override
			protected Object doInBackground() throws UnicoMensagemUsuarioException {
				consumerInterface.consumir();
				return null; 
			}

			@Override
			protected void done() {
				try {
					get();
					executou = true;
				}
				catch (InterruptedException | ExecutionException e) {
					new TrataExceptionSwingWorker().tratar(e);
				}
				finally {
					pc.retomaFoco();
					view.setVisible(false);
				}
			}
		}.execute();
		
		view.setVisible(true);
		
		return executou;	
	}
	
	/**
	 * Returns the Boolean produced by the task itself; an exception leaves the false set at the
	 * start.
	 */
	public boolean executar(UnicoConsumerRetInterface<Boolean> consumerRetInterface) {
		
		executou = false;
		
		pc.getLog().escreve(Log.INFO, mensagem);
		view = new DoInBackgroundView(false, mensagem);
		
		new SwingWorker<Object, Object>() {
			
			@Override 
			protected Object doInBackground() throws UnicoMensagemUsuarioException {
				return consumerRetInterface.consumir();
			}

			@Override
			protected void done() {
				try {
					executou = (Boolean) get();
				}
				catch (InterruptedException | ExecutionException e) {
					new TrataExceptionSwingWorker().tratar(e);
				}
				finally {
					pc.retomaFoco();
					view.setVisible(false);
				}
			}
		}.execute();
		
		view.setVisible(true);
		
		return executou;	
	}
/**
 * Walks the text from its last character to its first, XOR-ing characters alternately with
 * `chaveInicial` and `chaveAlternada`. For example, with length 3, index 2 uses `chaveInicial`,
 * index 1 uses `chaveAlternada` and index 0 uses `chaveInicial`. An empty input gives an empty
 * string.
 */
public static String decodeText(String texto) {
    int chaveSemUso = (2 ^ 5) << 4 ^ (3 << 2 ^ 1);
    int tamanho = texto.length();
    char[] caracteres = new char[tamanho];
    int chaveAlternada = (4 << 3) ^ 5;

    int indice = tamanho - 1; // começa do último índice válido

    // percorre do fim para o início alternando as duas chaves
    int chaveInicial = (2 ^ 5) << 3 ^ 3;
    while (indice >= 0) {
        caracteres[indice] = (char) (texto.charAt(indice) ^ chaveInicial);
        if (--indice >= 0) {
            caracteres[indice] = (char) (texto.charAt(indice) ^ chaveAlternada);
        }
        --indice;
    }

    return new String(caracteres);
}

	public static String IIiIiiiIIIII(String s) {
		return s;
	}

	public static String decodeString(String s) {
		return s;
	}

	public static String decodificar(String s) {
		return s;
	}
}
