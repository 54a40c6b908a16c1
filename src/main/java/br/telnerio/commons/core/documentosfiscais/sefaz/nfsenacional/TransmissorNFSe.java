/*
 * Callers obtain an implementation and call its operations directly, and each remote operation
 * reports failure by throwing UnicoMensagemUsuarioException. getValidadeCertificado is the only
 * default method and is built on getDataCertificado, so an implementation that supplies only the
 * abstract methods still gets a formatted validity date.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TipoEvento;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.evento.Evento;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.evento.PedidoEvento;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.DPS;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.NFSe;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.ConsultaDPSResponse;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.ConsultaEventoResponse;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.ConsultaLoteEventoResponse;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.DPSResponse;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.EventoResponse;
import br.telnerio.commons.core.documentosfiscais.util.Proxy;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import java.time.LocalDate;

/**
 * The operations of a national NFS-e transmitter (the national environment or a provider that
 * follows it): issue, events, queries and the DANFSe.
 */
public interface TransmissorNFSe {
    /**
     * The date up to which the certificate is valid, for showing; empty when it cannot be read.
     */
    default String getValidadeCertificado() {
        // A failure reading the certificate becomes an empty string instead of propagating, so
        // displaying the date never throws this exception; a null date also gives an empty string.
        try {
            LocalDate validade = getDataCertificado();
            // ISO_LOCAL_DATE prints the date as year-month-day with hyphens and zero-padded month
            // and day.
            return validade == null ? "" : validade.format(java.time.format.DateTimeFormatter.ISO_LOCAL_DATE);
        } catch (UnicoMensagemUsuarioException e) {
            return "";
        }
    }

    Proxy getProxy();

    String getDiretorioLogXml();

    DPSResponse autorizar(DPS dps, NFSe nfse, boolean validarSchema) throws UnicoMensagemUsuarioException;

    /**
     * complementoUrl is part of the contract, so each implementation receives it alongside the
     * request and the event.
     */
    EventoResponse transmitirEvento(PedidoEvento pedido, Evento evento, String complementoUrl) throws UnicoMensagemUsuarioException;

    ConsultaLoteEventoResponse consultarEventos(String chaveAcesso) throws UnicoMensagemUsuarioException;

    byte[] buscarDanfe(String chaveAcesso) throws UnicoMensagemUsuarioException;

    DPSResponse consultarPorChaveNFSe(String chaveAcesso) throws UnicoMensagemUsuarioException;

    ConsultaDPSResponse consultarPorChaveDPS(String chaveDps) throws UnicoMensagemUsuarioException;

    /**
     * Takes a protocol number rather than an access key, and answers with the same DPSResponse
     * type as the query by NFS-e key.
     */
    DPSResponse consultarChaveNFSePorProtocolo(String protocolo) throws UnicoMensagemUsuarioException;

    /**
     * sequencial is a String, so it reaches the implementation as given, with no padding or
     * numeric check at this level.
     */
    ConsultaEventoResponse consultarEvento(String chaveAcesso, TipoEvento tipoEvento, String sequencial) throws UnicoMensagemUsuarioException;

    /**
     * May return null; getValidadeCertificado maps null to an empty string.
     */
    LocalDate getDataCertificado() throws UnicoMensagemUsuarioException;
}
