/*
 * Declares the replication calls a point-of-sale client makes to a server. These cover sending
 * operations and their cancellations, supervisor controls, fiscal records such as ReducaoZ,
 * DocumentoEcf and Ecf, system events, integrated POS data, files and operation logs, and asking
 * whether an operation exists or was cancelled there. Every method except statusPdv declares
 * UnicoMensagemUsuarioException, so callers must handle that checked exception on each of those
 * calls.
 */
package Sistema.Remoto;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.ControleSupervisorGourmet;
import br.telnerio.commons.domain.pojo.ControleSupervisorPdv;
import br.telnerio.commons.domain.pojo.EventoSistema;
import br.telnerio.commons.domain.pojo.PosIntegrado;
import br.telnerio.commons.domain.pojo.pafecf.DocumentoEcf;
import br.telnerio.commons.domain.pojo.pafecf.Ecf;
import br.telnerio.commons.domain.pojo.pafecf.LogOperacao;
import br.telnerio.commons.domain.pojo.pafecf.ReducaoZ;
import br.telnerio.commons.domain.pojo.pafecf.StatusPdv;

import java.time.LocalDate;
import java.util.UUID;

import evdemex.dto.pdv.replicacao.OperacaoRequest;

public interface ClientReplicacao extends IRest {
    void operacao(OperacaoRequest operacaoRequest) throws UnicoMensagemUsuarioException;
    void cancelamentoOperacao(OperacaoRequest operacaoRequest) throws UnicoMensagemUsuarioException;
    void controleSupervisor(ControleSupervisorPdv controleSupervisorPdv) throws UnicoMensagemUsuarioException;
    void reducaoz(ReducaoZ reducaoZ) throws UnicoMensagemUsuarioException;
    void documentoEcf(DocumentoEcf documentoEcf) throws UnicoMensagemUsuarioException;
    void ecf(Ecf ecf) throws UnicoMensagemUsuarioException;
    void cancelamentoNfcePendente(OperacaoRequest operacaoRequest) throws UnicoMensagemUsuarioException;
    /**
     * Both queries identify the operation only by its UUID and return the server's yes-or-no
     * answer.
     */
    boolean existeOperacaoNoServidor(UUID idOperacao) throws UnicoMensagemUsuarioException;
    boolean isOperacaoCanceladaNoServidor(UUID idOperacao) throws UnicoMensagemUsuarioException;    
    /**
     * Takes the file as raw bytes plus two ints and three strings; the REST implementation sends
     * the bytes as Base64 text and returns a Boolean read from the reply.
     */
    boolean arquivo(int arquivoID, int valorLOrdem, byte[] file, String nome_arquivo, String mns, String pData) throws UnicoMensagemUsuarioException;
    /**
     * The only call here declared without a checked exception, so callers need no handler for it.
     */
    void statusPdv(StatusPdv statusPdv);
    void eventoSistema(EventoSistema eventoSistema) throws UnicoMensagemUsuarioException;
    void posIntegrado(PosIntegrado posintegrado) throws UnicoMensagemUsuarioException;
    void cancelarOperacaoNaoFiscal(String serie, LocalDate data, UUID id, String justificativa) throws UnicoMensagemUsuarioException;
    void controleSupervisorGourmet(ControleSupervisorGourmet controleSupervisorGourmet) throws UnicoMensagemUsuarioException;
    void logOperacao(LogOperacao logOperacao) throws UnicoMensagemUsuarioException;
}
