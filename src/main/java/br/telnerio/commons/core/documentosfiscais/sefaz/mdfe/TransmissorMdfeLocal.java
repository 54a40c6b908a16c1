/*
 * Implements TransmissorMdfe on TransmissorSEFAZ. The constructor hands the state, environment,
 * certificate data and proxy to configurar. Every service method then builds a new
 * ConsultaStatusServico, RecepcaoLoteMDFE, ConsultaProtocolo, ConsultaNaoEncerrado or
 * RecepcaoEvento around this transmitter and passes the current validarSchema. Signing uses
 * getAssinatura(): assinar turns the manifesto into XML, signs it and parses it back into a new
 * lot, assinarChaveMdfe signs a bare text, and getValidadeCertificado formats the certificate
 * date. Of its own fields only validarSchema changes after construction, so setting it affects
 * every later call.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.core.documentosfiscais.common.enums.TipoCertificado;
import br.telnerio.commons.core.documentosfiscais.sefaz.common.TransmissorSEFAZ;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.EnvioMDFe;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.EventoPagamentoTransporteMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.ManifestoDocumentoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.ProtocoloMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.RetornoConsultaMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.RetornoConsultaMDFENaoEncerrado;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.RetornoConsultaStatusServicoMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.RetornoEnvioMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.RetornoEventoMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.servico.ConsultaNaoEncerrado;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.servico.ConsultaProtocolo;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.servico.ConsultaStatusServico;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.servico.RecepcaoEvento;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.servico.RecepcaoLoteMDFE;
import br.telnerio.commons.core.documentosfiscais.util.Proxy;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.enuns.TipoServicoWebService;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.FormaEmissaoCte;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import unnamed.XorStringDecoderB;

/**
 * Transmitter of the MDF-e documents of a branch: its state and environment, the certificate that
 * signs and the addresses of the authorizer's services.
 */
public class TransmissorMdfeLocal extends TransmissorSEFAZ implements TransmissorMdfe {

    /**
     * Returned by getDiretorioLogXml; TransmissorMdfeFactory passes null here.
     */
    private final String diretorioLogXml;
    /**
     * False until setValidarSchema(true) is called; it is read on every service call, so a change
     * applies from the next request on.
     */
    private boolean validarSchema;

    public TransmissorMdfeLocal(String estado, TipoAmbiente ambiente, TipoCertificado tipoCertificado, String senha, byte[] binario,
            String caminhoDll, String alias, Proxy proxy, String diretorioLogXml) throws UnicoMensagemUsuarioException {
        this.diretorioLogXml = diretorioLogXml;
        // configurar receives every certificate and connection argument, and the constructor keeps
        // only diretorioLogXml itself.
        configurar(estado, ambiente, tipoCertificado, senha, binario, caminhoDll, alias, proxy);
    }

    /**
     * The imported web-service addresses have no MDF-e type yet (TipoServicoWebService holds CT-e
     * and NFC-e only), so the MDF-e addresses are looked up without a type.
     */
    @Override
    protected TipoServicoWebService getTipoServicoWebService() {
        return null;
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
        // Null and NORMAL both use the plain service address. Any other form of issue switches to
        // a key made of a fixed prefix plus the form's id, looked up through the two-argument
        // getUrl; for example, a form whose id is 7 uses the prefix followed by 7.
        if (formaEmissao == null || formaEmissao == FormaEmissaoCte.NORMAL)
            return getUrl(servico);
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
    public RetornoConsultaStatusServicoMDFE getStatusServico() throws UnicoMensagemUsuarioException {
        return new ConsultaStatusServico(this).consultar(validarSchema);
    }

    @Override
    public EnvioMDFe assinar(EnvioMDFe envioMDFe) throws UnicoMensagemUsuarioException {
        // Only the manifesto is turned into XML and signed; the lot wrapper is not part of the
        // signed text.
        String xml = XStreamUtil.toXml(envioMDFe.getManifestoDocumentoXML(), true, ManifestoDocumentoXML.class);
        String assinado = getAssinatura().assinarDocumento(xml);
        // Parsing the signed text back gives a new ManifestoDocumentoXML, which takes the place of
        // the unsigned one in the returned lot.
        ManifestoDocumentoXML manifestoAssinado = (ManifestoDocumentoXML) XStreamUtil.toObject(assinado, ManifestoDocumentoXML.class);
        // A new lot is returned with the same idLote, or 1 when the input lot has none; for
        // example, a lot built with the empty constructor comes back as lot 1.
        return new EnvioMDFe(envioMDFe.getIdLote() != null ? envioMDFe.getIdLote() : 1L, manifestoAssinado);
    }

    @Override
    public String assinarChaveMdfe(String chave) throws UnicoMensagemUsuarioException {
        // With no signature set up there is nothing to sign with, so the call fails with an
        // exception instead of signing.
        if (getAssinatura() == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
        return getAssinatura().assinarTexto(chave);
    }

    @Override
    public RetornoEnvioMDFE processaMdfe(ManifestoDocumentoXML manifesto) throws UnicoMensagemUsuarioException {
        // Nothing in this method signs the manifesto before it is handed to the lot reception.
        return new RecepcaoLoteMDFE(this).envia(manifesto, validarSchema);
    }

    @Override
    public RetornoConsultaMDFE consultarMDFe(String chave) throws UnicoMensagemUsuarioException {
        return new ConsultaProtocolo(this).consultar(chave, validarSchema);
    }

    @Override
    public RetornoConsultaMDFENaoEncerrado consultarNaoEncerrados(String cnpjCpf) throws UnicoMensagemUsuarioException {
        return new ConsultaNaoEncerrado(this).consultar(cnpjCpf, validarSchema);
    }

    @Override
    public RetornoEventoMDFE cancelarMDFe(Integer codigoUf, String cnpj, String chave, LocalDateTime dataHora, String protocolo,
            String justificativa) throws UnicoMensagemUsuarioException {
        return new RecepcaoEvento(this).cancelarMDFe(codigoUf, cnpj, chave, dataHora, protocolo, justificativa, validarSchema);
    }

    @Override
    public RetornoEventoMDFE encerrarMDFe(Integer codigoUf, String cnpj, String chave, LocalDateTime dataHora, String protocolo,
            LocalDate dataEncerramento, Integer codigoUfEncerramento, Long codigoMunicipioEncerramento) throws UnicoMensagemUsuarioException {
        return new RecepcaoEvento(this).encerrarMDFe(codigoUf, cnpj, chave, dataHora, protocolo, dataEncerramento, codigoUfEncerramento,
                codigoMunicipioEncerramento, validarSchema);
    }

    @Override
    public RetornoEventoMDFE encerrarMDFe(Integer codigoUf, String cnpj, String chave, LocalDateTime dataHora, ProtocoloMDFE protocolo,
            LocalDate dataEncerramento, Integer codigoUfEncerramento, Long codigoMunicipioEncerramento) throws UnicoMensagemUsuarioException {
        // A null ProtocoloMDFE or a null information group gives a null number rather than an
        // exception.
        String numeroProtocolo = protocolo != null && protocolo.getInformacaoProtocoloMDFE() != null
                ? protocolo.getInformacaoProtocoloMDFE().getProtocolo() : null;
        // Delegates to the string overload, so both versions send the same closing event.
        return encerrarMDFe(codigoUf, cnpj, chave, dataHora, numeroProtocolo, dataEncerramento, codigoUfEncerramento, codigoMunicipioEncerramento);
    }

    @Override
    public RetornoEventoMDFE inclusaoCondutor(Integer codigoUf, String cnpj, String chave, LocalDateTime dataHora, Integer sequenciaEvento,
            String nome, String cpf) throws UnicoMensagemUsuarioException {
        return new RecepcaoEvento(this).inclusaoCondutor(codigoUf, cnpj, chave, dataHora, sequenciaEvento, nome, cpf, validarSchema);
    }

    @Override
    public RetornoEventoMDFE enviarEventoPagamentoFrete(Integer codigoUf, String cnpj, String chave, LocalDateTime dataHora, int sequenciaEvento,
            EventoPagamentoTransporteMDFE pagamentoTransporte) throws UnicoMensagemUsuarioException {
        return new RecepcaoEvento(this).enviarEventoPagamentoFrete(codigoUf, cnpj, chave, dataHora, sequenciaEvento, pagamentoTransporte, validarSchema);
    }

    @Override
    public String getValidadeCertificado() {
        // Returns an empty string, never null, when there is no signature or it has no certificate
        // date; otherwise the date in ISO yyyy-MM-dd form.
        LocalDate validade = getAssinatura() != null ? getAssinatura().getDataCertificado() : null;
        return validade == null ? "" : validade.format(DateTimeFormatter.ISO_LOCAL_DATE);
    }
}
