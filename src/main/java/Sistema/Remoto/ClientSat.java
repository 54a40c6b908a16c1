/*
 * Declares the server calls for electronic fiscal coupons: transmitting a document, querying a
 * coupon or its cancellation by filial and operation UUID, cancelling, and fetching extracts. The
 * four non-extract calls return RetornoCFE, and every method declares
 * UnicoMensagemUsuarioException.
 */
package Sistema.Remoto;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.util.UUID;

import evdemex.dto.doceletronico.DocumentoEletronicoRequest;
import evdemex.dto.doceletronico.ExtratoCfeRequest;
import evdemex.pojo.sat.ExtratoCfe;
import evdemex.pojo.sat.ExtratoCfeCancelamento;
import evdemex.servidor.sat.RetornoCFE;

public interface ClientSat {

    public RetornoCFE transmitir(DocumentoEletronicoRequest documento) throws UnicoMensagemUsuarioException;

    public RetornoCFE consultarCfe(String filial, UUID operacao) throws UnicoMensagemUsuarioException;

    public RetornoCFE consultarCancelamento(String filial, UUID operacao) throws UnicoMensagemUsuarioException;

    public RetornoCFE cancelar(String filial, UUID operacao, String aplicacao, String cnpjPdv) throws UnicoMensagemUsuarioException;

    public ExtratoCfe getExtratoCfe(ExtratoCfeRequest extratoCfeRequest) throws UnicoMensagemUsuarioException;

    public ExtratoCfeCancelamento getExtratoCancelamento(ExtratoCfeRequest extratoCfeRequest) throws UnicoMensagemUsuarioException;
}
