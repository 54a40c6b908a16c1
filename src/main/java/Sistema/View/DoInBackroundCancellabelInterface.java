package Sistema.View;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

/**
 * Interface funcional para o processo executado em segundo plano.
 * 
 * @param <E> tipo do retorno.
 */
@FunctionalInterface
public interface DoInBackroundCancellabelInterface <E> {
	
	/**
	 * Lógica de execução do processo que pode ser disparado dentro do doInBackground do SwingWorker.
	 * 
	 * @param view janela de diálogo onde podem ser aplicadas alterações necessárias durante o processo;
	 * 
	 * @return retornará o resultado do processo, também se houver. 
	 * @throws UnicoMensagemUsuarioException
	 */
	public E runToTheHills(DoInBackgroundView view) throws UnicoMensagemUsuarioException;	

}
