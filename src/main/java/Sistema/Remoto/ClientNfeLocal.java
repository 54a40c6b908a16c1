/*
 * Runs NF-e operations in-process by calling the business-rule classes directly, with no server
 * round trip.
 */
package Sistema.Remoto;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.modulo.notafiscal.CancelamentoPDVNotaFiscalRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;

import evdemex.dto.pdv.CancelamentoNFeRequest;
import evdemex.dto.pdv.CancelamentoNFeResponse;
import evdemex.dto.pdv.TransmissaoNFeRequest;
import evdemex.dto.pdv.TransmissaoNFeResponse;
import evdemex.nfce.GeraDanfeNfce;
import evdemex.pojo.nfce.DanfeNfce;

public class ClientNfeLocal implements ClientNfe {

    @Override
    public TransmissaoNFeResponse transmitirNfe(TransmissaoNFeRequest nfeRequest) throws UnicoMensagemUsuarioException {
        // Uses the shared NotaFiscalRN instance and passes it only the session and the operation
        // taken from the request.
        return NotaFiscalRN.getInstance().transmitirNfePDV(nfeRequest.getSessao(), nfeRequest.getOperacao());
    }

    @Override
    public CancelamentoNFeResponse cancelarNfe(CancelamentoNFeRequest cancelamentoNFeRequest) throws UnicoMensagemUsuarioException {
        // Each call builds a new CancelamentoPDVNotaFiscalRN from the session, access key and
        // justification, and cancelar does the work.
        return new CancelamentoPDVNotaFiscalRN(cancelamentoNFeRequest.getSessao(), cancelamentoNFeRequest.getChaveAcesso(), cancelamentoNFeRequest.getJustificativa()).cancelar();
    }

    @Override
    public DanfeNfce getDanfeNfePdv(String filial, String serie, String numero, boolean ocultarDados) throws UnicoMensagemUsuarioException {
        // Each call gets a new GeraDanfeNfce carrying the ocultarDados flag, so the flag applies
        // only to that one DANFE.
        return new GeraDanfeNfce(ocultarDados).getDanfeNfe(filial, serie, numero);
    }

    @Override
    public DanfeNfce getUltimaDanfeNfePdv(String filial, int pdv, boolean ocultarDados) throws UnicoMensagemUsuarioException {
        return new GeraDanfeNfce(ocultarDados).getUltimaDanfeNfe(filial, pdv);
    }

}
