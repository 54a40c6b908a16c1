/*
 * Forwards each replication or server-query call from the point of sale to the server through the
 * inherited consumirEx, consumir and getBooleanEx methods of ClientSpring. Each call is paired
 * with an endpoint string taken from either AplicaDescontoCresceVenda.IIiIiiiIIIII or
 * IdentificaConsumidor.IIiIiiiIIIII. Domain objects are wrapped in their matching replication
 * request DTOs before sending. Methods that already receive an OperacaoRequest pass it on
 * unchanged. The class declares no fields of its own, so any state lives in the superclass.
 */
package Sistema.Remoto;

import Sistema.RN.CresceVendas.AplicaDescontoCresceVenda;
import Sistema.RN.Operacao.IdentificaConsumidor;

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

import evdemex.dto.pdv.replicacao.ArquivoRequest;
import evdemex.dto.pdv.replicacao.CancelamentoOperacaoNaoFiscalRequest;
import evdemex.dto.pdv.replicacao.ConsultaOperacaoRequest;
import evdemex.dto.pdv.replicacao.ControleSupervisorGourmetRequest;
import evdemex.dto.pdv.replicacao.ControleSupervisorRequest;
import evdemex.dto.pdv.replicacao.DocumentoEcfRequest;
import evdemex.dto.pdv.replicacao.EcfRequest;
import evdemex.dto.pdv.replicacao.EventoPdvRequest;
import evdemex.dto.pdv.replicacao.LogOperacaoRequest;
import evdemex.dto.pdv.replicacao.OperacaoRequest;
import evdemex.dto.pdv.replicacao.PosIntegradoReplicadorRequest;
import evdemex.dto.pdv.replicacao.ReducaoZRequest;
import evdemex.dto.pdv.replicacao.StatusPdvReplicacaoRequest;

public class ClientReplicacaoSpring extends ClientSpring implements ClientReplicacao {

    /**
     * The no-argument constructor gives ClientSpring only the system string, and the superclass
     * handles everything else.
     */
    public ClientReplicacaoSpring() {
        super(AplicaDescontoCresceVenda.IIiIiiiIIIII(""));
    }

    /**
     * This overload also hands the supplied server configuration to ClientSpring, instead of
     * leaving the superclass to resolve it.
     */
    public ClientReplicacaoSpring(ConfiguracaoServidorPdv configuracaoSistemaPonto) {
        super(IdentificaConsumidor.IIiIiiiIIIII(""), configuracaoSistemaPonto);
    }

    @Override
    public void operacao(OperacaoRequest request) throws UnicoMensagemUsuarioException {
        // The request is sent unchanged. consumirEx is the variant used by every method here that
        // declares UnicoMensagemUsuarioException, so server failures can reach the caller as that
        // exception.
        consumirEx(AplicaDescontoCresceVenda.IIiIiiiIIIII(""), request);
    }

    @Override
    public void controleSupervisor(ControleSupervisorPdv control) throws UnicoMensagemUsuarioException {
        consumirEx(IdentificaConsumidor.IIiIiiiIIIII(""), new ControleSupervisorRequest(control));
    }

    @Override
    public void logOperacao(LogOperacao logOperacao) throws UnicoMensagemUsuarioException {
        consumirEx(AplicaDescontoCresceVenda.IIiIiiiIIIII(""), new LogOperacaoRequest(logOperacao));
    }

    @Override
    public void reducaoz(ReducaoZ reducaoz) throws UnicoMensagemUsuarioException {
        consumirEx(IdentificaConsumidor.IIiIiiiIIIII(""), new ReducaoZRequest(reducaoz));
    }

    @Override
    public void documentoEcf(DocumentoEcf documentoEcf) throws UnicoMensagemUsuarioException {
        consumirEx(AplicaDescontoCresceVenda.IIiIiiiIIIII(""), new DocumentoEcfRequest(documentoEcf));
    }

    @Override
    public void ecf(Ecf ecf) throws UnicoMensagemUsuarioException {
        consumirEx(IdentificaConsumidor.IIiIiiiIIIII(""), new EcfRequest(ecf));
    }

    @Override
    public void cancelamentoOperacao(OperacaoRequest request) throws UnicoMensagemUsuarioException {
        // This sends the same OperacaoRequest type as operacao, so only the endpoint string
        // decides whether the server records a sale or a cancellation.
        consumirEx(AplicaDescontoCresceVenda.IIiIiiiIIIII(""), request);
    }

    @Override
    public void cancelarOperacaoNaoFiscal(String filial, LocalDate data, UUID id, String usuario) throws UnicoMensagemUsuarioException {
        // CancelamentoOperacaoNaoFiscalRequest is filled through setters from the four arguments.
        // The server identifies the operation by filial, date, UUID and user, so every field must
        // be set before sending.
        CancelamentoOperacaoNaoFiscalRequest cancelamentoOperacaoNaoFiscalRequest = new CancelamentoOperacaoNaoFiscalRequest();
        cancelamentoOperacaoNaoFiscalRequest.setFilial(filial);
        cancelamentoOperacaoNaoFiscalRequest.setData(data);
        cancelamentoOperacaoNaoFiscalRequest.setUuid(id);
        cancelamentoOperacaoNaoFiscalRequest.setUsuario(usuario);
        consumirEx(IdentificaConsumidor.IIiIiiiIIIII(""), cancelamentoOperacaoNaoFiscalRequest);
    }

    @Override
    public void cancelamentoNfcePendente(OperacaoRequest request) throws UnicoMensagemUsuarioException {
        // This also reuses OperacaoRequest, so the endpoint string alone separates it from
        // operacao and cancelamentoOperacao.
        consumirEx(AplicaDescontoCresceVenda.IIiIiiiIIIII(""), request);
    }

    @Override
    public boolean existeOperacaoNoServidor(UUID id) throws UnicoMensagemUsuarioException {
        // existeOperacaoNoServidor and isOperacaoCanceladaNoServidor send an identical
        // ConsultaOperacaoRequest for the same id. Which question the server answers depends only
        // on the endpoint string.
        return getBooleanEx(IdentificaConsumidor.IIiIiiiIIIII(""), new ConsultaOperacaoRequest(id));
    }

    @Override
    public boolean isOperacaoCanceladaNoServidor(UUID id) throws UnicoMensagemUsuarioException {
        return getBooleanEx(AplicaDescontoCresceVenda.IIiIiiiIIIII(""), new ConsultaOperacaoRequest(id));
    }

    @Override
    public boolean arquivo(int totalPartes, int numeroParte, byte[] conteudo, String md5
            , String diretorio, String arquivo) throws UnicoMensagemUsuarioException {

        // One call carries one part of a file. numeroParte and totalPartes place the part in the
        // sequence, and md5, the directory and the file name travel with every part.
        ArquivoRequest arquivoRequest = new ArquivoRequest();
        arquivoRequest.setConteudo(conteudo);
        arquivoRequest.setMd5(md5);
        arquivoRequest.setNomeArquivo(arquivo);
        arquivoRequest.setNomeDiretorio(diretorio);
        arquivoRequest.setNumeroParte(numeroParte);
        arquivoRequest.setTotalPartes(totalPartes);

        // The boolean is the server's answer for this single part, so a caller uploading a whole
        // file has to check it once per part.
        return getBooleanEx(IdentificaConsumidor.IIiIiiiIIIII(""), arquivoRequest);
    }

    @Override
    public void statusPdv(StatusPdv statusPdv) {
        // Unlike the other methods, this uses consumir, which declares no checked exception. As a
        // result, statusPdv cannot pass a UnicoMensagemUsuarioException on to its caller.
        consumir(AplicaDescontoCresceVenda.IIiIiiiIIIII(""), new StatusPdvReplicacaoRequest(statusPdv));
    }

    @Override
    public void eventoSistema(EventoSistema eventoSistema) throws UnicoMensagemUsuarioException {
        consumirEx(IdentificaConsumidor.IIiIiiiIIIII(""), new EventoPdvRequest(eventoSistema));
    }

    @Override
    public void controleSupervisorGourmet(ControleSupervisorGourmet supervisorGourmet) throws UnicoMensagemUsuarioException {
        consumirEx(AplicaDescontoCresceVenda.IIiIiiiIIIII(""), new ControleSupervisorGourmetRequest(supervisorGourmet));
    }

    @Override
    public void posIntegrado(PosIntegrado posIntegrado) throws UnicoMensagemUsuarioException {
        consumirEx(IdentificaConsumidor.IIiIiiiIIIII(""), new PosIntegradoReplicadorRequest(posIntegrado));
    }
}
