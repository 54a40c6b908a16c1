/*
 * Carries out each TransmissorCte4 operation by creating a new service object (status, query,
 * reception or event) around this transmitter and passing it the validarSchema flag. The
 * constructor hands the state, environment, certificate and proxy to TransmissorSEFAZ.configurar.
 * Service addresses then come from the inherited getUrl, and getUrl(servico, formaEmissao)
 * switches to a separate lookup key when the issue form is not normal. Only the EPEC event
 * resolves its URL here and gives it explicitly to its event object.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte4;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.core.documentosfiscais.common.enums.TipoCertificado;
import br.telnerio.commons.core.documentosfiscais.sefaz.common.TransmissorSEFAZ;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte4.servico.ConsultaCte4;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte4.servico.ConsultaStatusServicoCte4;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte4.servico.RecepcaoCte4;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte4.servico.RecepcaoEventoCTe4;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.CTeXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.EventoCartaCorrecaoCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.RetornoCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.RetornoConsultaSituacaoCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.RetornoConsultaStatusServicoCTE;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.RetornoEventoCTE;
import br.telnerio.commons.core.documentosfiscais.util.Proxy;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.conhecimento.PrestacaoServicoDesacordoCTe;
import br.telnerio.commons.domain.pojo.enuns.TipoServicoWebService;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.FormaEmissaoCte;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import unnamed.XorStringDecoderB;

/**
 * Transmitter of the CT-e 4.00 documents of a branch: its state and environment, the certificate that
 * signs and the addresses of the authorizer's services.
 */
public class TransmissorCte4Local extends TransmissorSEFAZ implements TransmissorCte4 {

    /**
     * Returned as is by getDiretorioLogXml. It may be null, which is what the factory passes.
     */
    private final String diretorioLogXml;
    /**
     * Starts as false and is read at every operation, so a change applies only to operations
     * started afterwards.
     */
    private boolean validarSchema;

    public TransmissorCte4Local(String estado, TipoAmbiente ambiente, TipoCertificado tipoCertificado, String senha, byte[] binario,
            String caminhoDll, String alias, Proxy proxy, String diretorioLogXml) throws UnicoMensagemUsuarioException {
        this.diretorioLogXml = diretorioLogXml;
        // Any UnicoMensagemUsuarioException from configurar propagates out of the constructor, so
        // the caller gets no transmitter.
        configurar(estado, ambiente, tipoCertificado, senha, binario, caminhoDll, alias, proxy);
    }

    @Override
    protected TipoServicoWebService getTipoServicoWebService() {
        // Identifies this transmitter to TransmissorSEFAZ as the CT-e 4.00 service type.
        return TipoServicoWebService.CTE4;
    }

    @Override
    public String getDiretorioLogXml() {
        return diretorioLogXml;
    }

    /**
     * The address of a service for the form of issue: in contingency the services of the
     * contingency authorizer of the state.
     */
    public String getUrl(String servico, FormaEmissaoCte formaEmissao) {
        // A null form and NORMAL both use the plain one-argument lookup.
        if (formaEmissao == null || formaEmissao == FormaEmissaoCte.NORMAL)
            return getUrl(servico);
        // Every other form looks the service up under a key made of a fixed prefix followed by the
        // form's id. For example, a form with id 7 gives that prefix followed by "7".
        return getUrl(XorStringDecoderB.decryptWithFixedKey("") + formaEmissao.getId(), servico);
    }

    /** Se os XMLs são validados pelos schemas antes do envio. */
    public boolean isValidarSchema() {
        return validarSchema;
    }

    public void setValidarSchema(boolean validarSchema) {
        this.validarSchema = validarSchema;
    }

    @Override
    public RetornoConsultaStatusServicoCTE getStatusServico() throws UnicoMensagemUsuarioException {
        // A new ConsultaStatusServicoCte4 is created on every call, so nothing is kept between
        // calls.
        return new ConsultaStatusServicoCte4(this).consultar(validarSchema);
    }

    @Override
    public RetornoConsultaSituacaoCTe consultar(String chaveAcesso) throws UnicoMensagemUsuarioException {
        // The access key is inserted as given between two fixed texts, without any check of its
        // length or digits.
        String consulta = XorStringDecoderB.decryptWithFixedKey("") + chaveAcesso + XorStringDecoderB.decryptWithFixedKey("");
        return new ConsultaCte4(this).consultar(consulta, validarSchema);
    }

    @Override
    public RetornoEventoCTE contingenciaEPEC(String cnpjEmitente, String chaveAcesso, LocalDateTime dataHoraEvento, String justificativa,
            BigDecimal valorIcms, BigDecimal valorTotalPrestacao, BigDecimal valorCarga, int tomador, String ufTomador, String cnpjTomador,
            String inscricaoEstadualTomador, String modal, String ufInicioPrestacao, String ufTerminoPrestacao, FormaEmissaoCte formaEmissao)
            throws UnicoMensagemUsuarioException {
        // The EPEC address depends on the issue form, so it is resolved here and passed to the
        // event object. The other events use the constructor without a URL.
        String url = getUrl(XorStringDecoderB.decryptWithFixedKey(""), formaEmissao);
        return new RecepcaoEventoCTe4(this, url, cnpjEmitente, chaveAcesso, validarSchema).contingenciaEPEC(justificativa, valorIcms,
                valorTotalPrestacao, valorCarga, tomador, ufTomador, cnpjTomador, inscricaoEstadualTomador, modal, ufInicioPrestacao,
                ufTerminoPrestacao, dataHoraEvento);
    }

    @Override
    public RetornoCTe processar(String numeroConhecimento, CTeXML cteXML, FormaEmissaoCte formaEmissao) throws UnicoMensagemUsuarioException {
        return new RecepcaoCte4(this).envia(formaEmissao, cteXML, validarSchema);
    }

    @Override
    public RetornoEventoCTE cancelar(String cnpjEmitente, String chaveAcesso, String protocoloAutorizacao, String justificativa)
            throws UnicoMensagemUsuarioException {
        // Cancellation passes the protocol and the justification to the call, while the emitter
        // and the key go to the event object.
        return new RecepcaoEventoCTe4(this, cnpjEmitente, chaveAcesso, validarSchema).cancelar(protocoloAutorizacao, justificativa);
    }

    @Override
    public RetornoEventoCTE cancelarPrestacaoServicoDesacordo(String cnpj, PrestacaoServicoDesacordoCTe prestacao) throws UnicoMensagemUsuarioException {
        // The CT-e key comes from the prestacao itself, so a null prestacao fails before any
        // request is built.
        return new RecepcaoEventoCTe4(this, cnpj, prestacao.getChaveCte(), validarSchema).cancelarPrestacaoServicoDesacordo(prestacao);
    }

    @Override
    public RetornoEventoCTE transmitirPrestacaoServicoDesacordo(String cnpj, PrestacaoServicoDesacordoCTe prestacao) throws UnicoMensagemUsuarioException {
        // Uses the same key source as the cancellation of this event.
        return new RecepcaoEventoCTe4(this, cnpj, prestacao.getChaveCte(), validarSchema).transmitirPrestacaoServicoDesacordo(prestacao);
    }

    @Override
    public RetornoEventoCTE transmitirCartaCorrecao(String cnpjEmitente, String chaveAcesso, LocalDateTime dataHoraEvento,
            EventoCartaCorrecaoCTe cartaCorrecao, int sequenciaEvento) throws UnicoMensagemUsuarioException {
        // The emitter and the key go to the event object. The correction content, its sequence and
        // the event time go to the call.
        return new RecepcaoEventoCTe4(this, cnpjEmitente, chaveAcesso, validarSchema).transmitirCartaCorrecao(cartaCorrecao, sequenciaEvento, dataHoraEvento);
    }

    @Override
    public LocalDate getDataCertificado() {
        // Null when no signature object is configured. getValidadeCertificado depends on this to
        // return its empty text.
        return getAssinatura() != null ? getAssinatura().getDataCertificado() : null;
    }

    @Override
    public String getValidadeCertificado() {
        LocalDate validade = getDataCertificado();
        // ISO_LOCAL_DATE writes year-month-day with zero-padded month and day. When there is no
        // certificate, the result is "" instead of null.
        return validade == null ? "" : validade.format(DateTimeFormatter.ISO_LOCAL_DATE);
    }
}
