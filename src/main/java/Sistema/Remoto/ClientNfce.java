/*
 * Contract for NFC-e work: transmitting and cancelling documents, resuming a transmission or
 * cancellation that was interrupted, fetching the DANFE, and reading stored authorization or
 * cancellation replies by UUID. It also reads the last issued number for a document type and
 * series and checks for pending contingency. Every method declares UnicoMensagemUsuarioException.
 */
package Sistema.Remoto;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.util.UUID;

import evdemex.dto.doceletronico.DanfeNfceRequest;
import evdemex.dto.doceletronico.DocumentoEletronicoRequest;
import evdemex.pojo.nfce.DanfeNfce;
import evdemex.pojo.nfce.RetornoAutorizacao;
import evdemex.pojo.nfce.RetornoCancelamento;

public interface ClientNfce {

    RetornoAutorizacao transmitir(DocumentoEletronicoRequest documento) throws UnicoMensagemUsuarioException;

    RetornoCancelamento cancelarNfce(UUID id, String justificativa, String codTipoDocumentoFiscal) throws UnicoMensagemUsuarioException;

    /**
     * Takes the full request to resume a transmission, while the cancellation counterpart below
     * needs only the UUID.
     */
    RetornoAutorizacao tratarTransmissaoInterrompida(DocumentoEletronicoRequest nfceRequest) throws UnicoMensagemUsuarioException;

    RetornoAutorizacao tratarCancelametoInterrompido(UUID id) throws UnicoMensagemUsuarioException;

    DanfeNfce getDanfeNfce(DanfeNfceRequest nfceRequest) throws UnicoMensagemUsuarioException;

    RetornoAutorizacao buscarRetornoAutorizacao(UUID id) throws UnicoMensagemUsuarioException;

    RetornoCancelamento buscarRetornoCancelamento(UUID idCupom) throws UnicoMensagemUsuarioException;

    String buscarUltimoNumeroEmitido(String codTipoDocumentoFiscal, String serie) throws UnicoMensagemUsuarioException;

    boolean existeContingenciaPendente() throws UnicoMensagemUsuarioException;
}
