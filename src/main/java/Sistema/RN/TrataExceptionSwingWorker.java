/*
 * Turns a background task failure into either a user message, when its direct cause is a
 * UnicoMensagemUsuarioException, or a rethrown wrapped exception.
 */
package Sistema.RN;

import Sistema.Control.PdvControl;
import Sistema.Util.ValidarOperacao;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

public class TrataExceptionSwingWorker {
	
	/**
	 * Only the immediate cause is inspected; any other failure, including one nested deeper, is
	 * wrapped and rethrown unchecked.
	 */
	public void tratar(Throwable throwable) {
		if (throwable.getCause() instanceof UnicoMensagemUsuarioException) {
			PdvControl.getPdvControl().exibeMensagem((UnicoMensagemUsuarioException) throwable.getCause());
		} else {
			throw new UnicoException(ValidarOperacao.IIiIiiiIIIII(""), throwable);
		}
	}
}
