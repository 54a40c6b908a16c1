/*
 * Declares what a branch's CT-e 3.00 transmitter offers; TransmissorCte3Factory hands out
 * TransmissorCte3Local under this type. Every service call reports failure as
 * UnicoMensagemUsuarioException, while the two certificate getters throw nothing. A batch sent
 * with processar is followed up with getStatusRecibo, using the receipt from the send's response
 * and the same form of issue, so that the query reaches the authorizer that received the batch.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte3;

import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.CTeXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.EventoCartaCorrecaoCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.RetornoConsultaReciboCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.RetornoConsultaSituacaoCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.RetornoConsultaStatusServicoCTE;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.RetornoEnvioCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.RetornoEventoCTE;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.RetornoInutilizacaoCTe;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.FormaEmissaoCte;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

/**
 * Serviços do CT-e 3.00 de uma filial junto à SEFAZ: situação do serviço, envio do lote e consulta do recibo,
 * consulta e inutilização, e os eventos (EPEC, cancelamento, carta de correção), com o certificado da filial.
 */
public interface TransmissorCte3 {

    RetornoConsultaStatusServicoCTE getStatusServico() throws UnicoMensagemUsuarioException;

    RetornoConsultaSituacaoCTe consultar(String chaveAcesso) throws UnicoMensagemUsuarioException;

    /**
     * All values are text. The implementation reduces the CNPJ to digits and, in the request
     * identifier, left-fills the série to 3 places and the start and end numbers to 9.
     */
    RetornoInutilizacaoCTe inutilizar(String justificativa, String ano, String cnpj, String modelo, String serie, String numeroInicial,
            String numeroFinal) throws UnicoMensagemUsuarioException;

    /**
     * formaEmissao chooses the authorizer whose event service receives the EPEC. NORMAL or null
     * means the state's normal authorizer.
     */
    RetornoEventoCTE contingenciaEPEC(String cnpjEmitente, String chaveAcesso, LocalDateTime dataHoraEvento, String justificativa,
            BigDecimal valorIcms, BigDecimal valorTotalPrestacao, BigDecimal valorCarga, int tomador, String ufTomador, String cnpjTomador,
            String inscricaoEstadualTomador, String modal, String ufInicioPrestacao, String ufTerminoPrestacao, FormaEmissaoCte formaEmissao)
            throws UnicoMensagemUsuarioException;

    /**
     * Envia o lote do CT-e (assinado aqui); com autorizadoraNormal vai à autorizadora normal mesmo em contingência.
     */
    RetornoEnvioCTe processar(String numeroLote, CTeXML cteXML, FormaEmissaoCte formaEmissao, boolean autorizadoraNormal)
            throws UnicoMensagemUsuarioException;

    /**
     * formaEmissao selects the authorizer queried, in the same way as in processar.
     */
    RetornoConsultaReciboCTe getStatusRecibo(String recibo, FormaEmissaoCte formaEmissao) throws UnicoMensagemUsuarioException;

    /**
     * Cancellation and the correction letter take no form of issue, so their address never depends
     * on contingency.
     */
    RetornoEventoCTE cancelar(String cnpjEmitente, String chaveAcesso, String protocoloAutorizacao, String justificativa)
            throws UnicoMensagemUsuarioException;

    RetornoEventoCTE transmitirCartaCorrecao(String cnpjEmitente, String chaveAcesso, LocalDateTime dataHoraEvento,
            EventoCartaCorrecaoCTe cartaCorrecao, int sequenciaEvento) throws UnicoMensagemUsuarioException;

    /**
     * Null when no signature is configured.
     */
    LocalDate getDataCertificado();

    /**
     * The same date as yyyy-MM-dd text, or the empty string when there is none.
     */
    String getValidadeCertificado();
}
