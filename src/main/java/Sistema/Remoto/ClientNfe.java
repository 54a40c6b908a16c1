/*
 * Declares the four NF-e operations available to callers regardless of where they run:
 * transmission, cancellation, and DANFE retrieval either by number or for a PDV's last document.
 * ClientNfeLocal runs them in-process, and ClientNfeSpring sends them to a server.
 */
package Sistema.Remoto;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import evdemex.dto.pdv.CancelamentoNFeRequest;
import evdemex.dto.pdv.CancelamentoNFeResponse;
import evdemex.dto.pdv.TransmissaoNFeRequest;
import evdemex.dto.pdv.TransmissaoNFeResponse;
import evdemex.pojo.nfce.DanfeNfce;

public interface ClientNfe {

    public TransmissaoNFeResponse transmitirNfe(TransmissaoNFeRequest nfeRequest) throws UnicoMensagemUsuarioException;

    public CancelamentoNFeResponse cancelarNfe(CancelamentoNFeRequest cancelamentoNFeRequest) throws UnicoMensagemUsuarioException;

    public DanfeNfce getDanfeNfePdv(String filial, String serie, String numero, boolean ocultarDados) throws UnicoMensagemUsuarioException;

    public DanfeNfce getUltimaDanfeNfePdv(String filial, int numeroPdv, boolean ocultarDados) throws UnicoMensagemUsuarioException;

}
