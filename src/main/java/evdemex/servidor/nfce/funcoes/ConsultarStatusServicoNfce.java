/*
 * Asks the branch's NFC-e transmitter for the SEFAZ service status. It copies status and reason
 * into a RetornoStatusServico stamped with the server's current date and time, so the caller
 * always gets a filled object even when SEFAZ gives nothing back.
 */
package evdemex.servidor.nfce.funcoes;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.TransmissorNfeLocal;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoConsultaStatusServicoNFE;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;

import evdemex.pojo.nfce.RetornoStatusServico;

/**
 * Consulta o status do serviço de autorização da NFC-e na SEFAZ da filial do transmissor.
 */
public class ConsultarStatusServicoNfce {

	public RetornoStatusServico consultar(TransmissorNfeLocal transmissor) throws UnicoMensagemUsuarioException {
		RetornoConsultaStatusServicoNFE retornoSefaz = transmissor.getStatusServico(false);
		RetornoStatusServico retorno = new RetornoStatusServico();
		// A null reply or a null status both become status 0, and a null reply also leaves the
		// reason null.
		retorno.setStatus(retornoSefaz == null || retornoSefaz.getStatus() == null ? 0 : retornoSefaz.getStatus());
		retorno.setMotivo(retornoSefaz == null ? null : retornoSefaz.getMotivo());
		retorno.setDataHoraRecebimento(DataHoraFactory.getDataHora());
		return retorno;
	}
}
