/*
 * Declares the CT-e 4.00 operations a caller runs for one branch against the authorizer.
 * TransmissorCte4Factory builds the instance from the branch's settings, and TransmissorCte4Local
 * carries out each operation by creating a new service object for that call. Each operation
 * reports its errors as UnicoMensagemUsuarioException. No call order is required, because every
 * method stands on its own.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte4;

import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.CTeXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.EventoCartaCorrecaoCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.RetornoCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.RetornoConsultaSituacaoCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.RetornoConsultaStatusServicoCTE;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.RetornoEventoCTE;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.conhecimento.PrestacaoServicoDesacordoCTe;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.FormaEmissaoCte;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

/**
 * Serviços do CT-e 4.00 de uma filial junto à SEFAZ: situação do serviço, envio e consulta do CT-e e os eventos
 * (EPEC, cancelamento, carta de correção, prestação de serviço em desacordo), com o certificado da filial.
 */
public interface TransmissorCte4 {

    /**
     * Asks whether the authorizer's service is operating. The implementation sends the request
     * with the transmitter's current schema-check setting.
     */
    RetornoConsultaStatusServicoCTE getStatusServico() throws UnicoMensagemUsuarioException;

    /**
     * Looks up the current state of one CT-e by its access key. The implementation places the key
     * between two fixed texts to form the request.
     */
    RetornoConsultaSituacaoCTe consultar(String chaveAcesso) throws UnicoMensagemUsuarioException;

    /** Evento prévio de emissão em contingência (EPEC) do CT-e. */
    RetornoEventoCTE contingenciaEPEC(String cnpjEmitente, String chaveAcesso, LocalDateTime dataHoraEvento, String justificativa,
            BigDecimal valorIcms, BigDecimal valorTotalPrestacao, BigDecimal valorCarga, int tomador, String ufTomador, String cnpjTomador,
            String inscricaoEstadualTomador, String modal, String ufInicioPrestacao, String ufTerminoPrestacao, FormaEmissaoCte formaEmissao)
            throws UnicoMensagemUsuarioException;

    /** Envia o CT-e (assinado aqui) na forma de emissão informada. */
    RetornoCTe processar(String numeroConhecimento, CTeXML cteXML, FormaEmissaoCte formaEmissao) throws UnicoMensagemUsuarioException;

    /**
     * The authorisation protocol number identifies the authorisation being cancelled, and the
     * justification travels with the event.
     */
    RetornoEventoCTE cancelar(String cnpjEmitente, String chaveAcesso, String protocoloAutorizacao, String justificativa)
            throws UnicoMensagemUsuarioException;

    /**
     * The access key is taken from prestacao.getChaveCte(), so prestacao and its key must be set.
     * cnpj is the party sending the event.
     */
    RetornoEventoCTE cancelarPrestacaoServicoDesacordo(String cnpj, PrestacaoServicoDesacordoCTe prestacao) throws UnicoMensagemUsuarioException;

    /**
     * Takes its key from the prestacao in the same way as the cancellation of this event.
     */
    RetornoEventoCTE transmitirPrestacaoServicoDesacordo(String cnpj, PrestacaoServicoDesacordoCTe prestacao) throws UnicoMensagemUsuarioException;

    /**
     * sequenciaEvento numbers this correction among the corrections of the same CT-e.
     * dataHoraEvento is the time of the event itself, not of the CT-e.
     */
    RetornoEventoCTE transmitirCartaCorrecao(String cnpjEmitente, String chaveAcesso, LocalDateTime dataHoraEvento,
            EventoCartaCorrecaoCTe cartaCorrecao, int sequenciaEvento) throws UnicoMensagemUsuarioException;

    /** Validade do certificado que assina (null sem certificado). */
    LocalDate getDataCertificado();

    /** Validade do certificado como texto (vazio sem certificado). */
    String getValidadeCertificado();
}
