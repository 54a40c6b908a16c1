/*
 * Obtains CF-e receipts remotely instead of generating them in this process. Both abstract lookups
 * of SatExtratoUtil are forwarded unchanged to the ClientSat given at construction, and that
 * client's UnicoMensagemUsuarioException reaches the caller as is.
 */
package Sistema.SAT;

import Sistema.Remoto.ClientSat;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import evdemex.dto.doceletronico.ExtratoCfeRequest;
import evdemex.pojo.sat.ExtratoCfe;
import evdemex.pojo.sat.ExtratoCfeCancelamento;

public class SatExtratoServidorUtil extends SatExtratoUtil {

	private final ClientSat clientSat;

	public SatExtratoServidorUtil(ClientSat clientSat) {
		this.clientSat = clientSat;
	}

	@Override
	public ExtratoCfe getExtratoCfe(ExtratoCfeRequest request) throws UnicoMensagemUsuarioException {
		return clientSat.getExtratoCfe(request);
	}

	@Override
	protected ExtratoCfeCancelamento getExtratoCancelamento(ExtratoCfeRequest request) throws UnicoMensagemUsuarioException {
		return clientSat.getExtratoCancelamento(request);
	}

}
