/*
 * Builds CF-e receipts inside this process for the printing and email logic in SatExtratoUtil.
 * Each lookup constructs a GeraExtratoCfe from the request and reads either the sale receipt or
 * the cancellation receipt from it.
 */
package Sistema.SAT;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import evdemex.dto.doceletronico.ExtratoCfeRequest;
import evdemex.pojo.sat.ExtratoCfe;
import evdemex.pojo.sat.ExtratoCfeCancelamento;
import evdemex.servidor.sat.GeraExtratoCfe;

public class SatExtratoLocalUtil extends SatExtratoUtil {

	@Override
	public ExtratoCfe getExtratoCfe(ExtratoCfeRequest request) throws UnicoMensagemUsuarioException {
		GeraExtratoCfe geraExtratoCfe = new GeraExtratoCfe(request);
		return geraExtratoCfe.getExtratoCfe();
	}

	@Override
	protected ExtratoCfeCancelamento getExtratoCancelamento(ExtratoCfeRequest request) throws UnicoMensagemUsuarioException {
		// No generator instance is kept between calls, so each request gets its own.
		GeraExtratoCfe geraExtratoCfe = new GeraExtratoCfe(request);
		return geraExtratoCfe.getExtratoCancelamento();
	}

}
