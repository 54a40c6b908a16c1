/*
 * Serves every CT-e 3.00 operation of one branch by building a new service object for each call
 * and handing it this transmitter. After configurar, the transmitter supplies the environment,
 * state code, signature and service addresses inherited from TransmissorSEFAZ. The only mutable
 * state is the schema-validation flag. It is read at each call and passed to the service, so
 * changing it affects later calls only. Addresses are found by service name and, for contingency,
 * by the form of issue as well.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte3;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.core.documentosfiscais.common.enums.TipoCertificado;
import br.telnerio.commons.core.documentosfiscais.sefaz.common.TransmissorSEFAZ;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte3.servico.ConsultaCte3;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte3.servico.ConsultaStatusServicoCte3;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte3.servico.InutilizacaoCte3;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte3.servico.RecepcaoEventoCTe3;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte3.servico.RecepcaoLoteCte3;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte3.servico.RetornoLoteCte3;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.CTeXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.EventoCartaCorrecaoCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.RetornoConsultaReciboCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.RetornoConsultaSituacaoCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.RetornoConsultaStatusServicoCTE;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.RetornoEnvioCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.RetornoEventoCTE;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.RetornoInutilizacaoCTe;
import br.telnerio.commons.core.documentosfiscais.util.Proxy;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.enuns.TipoServicoWebService;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.FormaEmissaoCte;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import unnamed.XorStringDecoderB;

/**
 * Transmitter of the CT-e 3.00 documents of a branch: its state and environment, the certificate that
 * signs and the addresses of the authorizer's services.
 */
public class TransmissorCte3Local extends TransmissorSEFAZ implements TransmissorCte3 {

    /**
     * Null when built by TransmissorCte3Factory.
     */
    private final String diretorioLogXml;
    /**
     * Starts false, so schemas are not checked until setValidarSchema(true) is called.
     */
    private boolean validarSchema;

    public TransmissorCte3Local(String estado, TipoAmbiente ambiente, TipoCertificado tipoCertificado, String senha, byte[] binario,
            String caminhoDll, String alias, Proxy proxy, String diretorioLogXml) throws UnicoMensagemUsuarioException {
        this.diretorioLogXml = diretorioLogXml;
        // configurar runs after the log directory is assigned. If it throws, no transmitter is
        // returned.
        configurar(estado, ambiente, tipoCertificado, senha, binario, caminhoDll, alias, proxy);
    }

    @Override
    protected TipoServicoWebService getTipoServicoWebService() {
        // Selects the CTE3 service type for the inherited configuration and address lookup.
        return TipoServicoWebService.CTE3;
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
        // Null and NORMAL both use the plain lookup by service name.
        if (formaEmissao == null || formaEmissao == FormaEmissaoCte.NORMAL)
            return getUrl(servico);
        // Any other form looks up the service under a key made of a fixed prefix followed by the
        // form's id. For example, a form whose id is 5 uses the prefix plus "5".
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
        // A fresh service object is built for every call, so nothing carries over between
        // requests.
        return new ConsultaStatusServicoCte3(this).consultar(validarSchema);
    }

    @Override
    public RetornoConsultaSituacaoCTe consultar(String chaveAcesso) throws UnicoMensagemUsuarioException {
        return new ConsultaCte3(this).consultar(chaveAcesso, validarSchema);
    }

    @Override
    public RetornoInutilizacaoCTe inutilizar(String justificativa, String ano, String cnpj, String modelo, String serie, String numeroInicial,
            String numeroFinal) throws UnicoMensagemUsuarioException {
        return new InutilizacaoCte3(this).inutilizar(justificativa, ano, cnpj, modelo, serie, numeroInicial, numeroFinal, validarSchema);
    }

    @Override
    public RetornoEventoCTE contingenciaEPEC(String cnpjEmitente, String chaveAcesso, LocalDateTime dataHoraEvento, String justificativa,
            BigDecimal valorIcms, BigDecimal valorTotalPrestacao, BigDecimal valorCarga, int tomador, String ufTomador, String cnpjTomador,
            String inscricaoEstadualTomador, String modal, String ufInicioPrestacao, String ufTerminoPrestacao, FormaEmissaoCte formaEmissao)
            throws UnicoMensagemUsuarioException {
        // Only the EPEC resolves its address here, by form of issue, and hands that address to
        // RecepcaoEventoCTe3. The cancelar and transmitirCartaCorrecao methods pass none.
        String url = getUrl(XorStringDecoderB.decryptWithFixedKey(""), formaEmissao);
        return new RecepcaoEventoCTe3(this, url, cnpjEmitente, chaveAcesso, validarSchema).contingenciaEPEC(justificativa, valorIcms,
                valorTotalPrestacao, valorCarga, tomador, ufTomador, cnpjTomador, inscricaoEstadualTomador, modal, ufInicioPrestacao,
                ufTerminoPrestacao, dataHoraEvento);
    }

    @Override
    public RetornoEnvioCTe processar(String numeroLote, CTeXML cteXML, FormaEmissaoCte formaEmissao, boolean autorizadoraNormal)
            throws UnicoMensagemUsuarioException {
        // Signing, batching and the choice between the normal and the contingency authorizer all
        // happen inside RecepcaoLoteCte3.envia.
        return new RecepcaoLoteCte3(this).envia(numeroLote, cteXML, formaEmissao, autorizadoraNormal, validarSchema);
    }

    @Override
    public RetornoConsultaReciboCTe getStatusRecibo(String recibo, FormaEmissaoCte formaEmissao) throws UnicoMensagemUsuarioException {
        // The argument order differs from this method's: the validation flag comes before the form
        // of issue.
        return new RetornoLoteCte3(this).getStatusRecibo(recibo, validarSchema, formaEmissao);
    }

    @Override
    public RetornoEventoCTE cancelar(String cnpjEmitente, String chaveAcesso, String protocoloAutorizacao, String justificativa)
            throws UnicoMensagemUsuarioException {
        return new RecepcaoEventoCTe3(this, cnpjEmitente, chaveAcesso, validarSchema).cancelar(protocoloAutorizacao, justificativa);
    }

    @Override
    public RetornoEventoCTE transmitirCartaCorrecao(String cnpjEmitente, String chaveAcesso, LocalDateTime dataHoraEvento,
            EventoCartaCorrecaoCTe cartaCorrecao, int sequenciaEvento) throws UnicoMensagemUsuarioException {
        return new RecepcaoEventoCTe3(this, cnpjEmitente, chaveAcesso, validarSchema).transmitirCartaCorrecao(cartaCorrecao, sequenciaEvento, dataHoraEvento);
    }

    @Override
    public LocalDate getDataCertificado() {
        // Null when the signature has not been set up.
        return getAssinatura() != null ? getAssinatura().getDataCertificado() : null;
    }

    @Override
    public String getValidadeCertificado() {
        LocalDate validade = getDataCertificado();
        // ISO_LOCAL_DATE gives yyyy-MM-dd. A missing date becomes the empty string, never null.
        return validade == null ? "" : validade.format(DateTimeFormatter.ISO_LOCAL_DATE);
    }
}
