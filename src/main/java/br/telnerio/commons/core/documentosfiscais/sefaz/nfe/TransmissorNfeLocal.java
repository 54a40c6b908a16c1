/*
 * Holds what every NF-e layout transmitter shares on top of TransmissorSEFAZ. The certificate
 * checks read the expiry date from getAssinatura(). The signing methods serialize a document with
 * XStreamUtil, hand the text to the signer and parse the signed text back into the same class. The
 * service calls stay abstract for the layout subclass. The Serie overload of inutilizaNfe only
 * reduces the series to its code before delegating.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe;

import br.telnerio.commons.core.documentosfiscais.sefaz.common.TransmissorSEFAZ;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.EnvioEventoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoConsultaSituacaoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoConsultaStatusServicoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoEnvioEventoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoInutilizacaoNFE;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.Serie;

import java.time.LocalDate;

import unnamed.XorStringDecoderB;

/**
 * Transmitter of the NF-e and NFC-e of a branch: the certificate's validity, the signature of the
 * documents and the services that each layout version carries out.
 */
public abstract class TransmissorNfeLocal extends TransmissorSEFAZ implements TransmissorNfe {

    /**
     * Redeclared from TransmissorNfe as abstract, so each layout subclass supplies its own
     * implementation of this and the three service calls below.
     */
    public abstract RetornoConsultaStatusServicoNFE getStatusServico(boolean validarXml) throws UnicoMensagemUsuarioException;

    public abstract RetornoConsultaSituacaoNFE consultar(String chaveNFE, boolean validarXml) throws UnicoMensagemUsuarioException;

    public abstract RetornoEnvioEventoNFE recepcaoEvento(EnvioEventoNFE envioEventoNFE, boolean validarXml) throws UnicoMensagemUsuarioException;

    public abstract RetornoInutilizacaoNFE inutilizaNfe(String codigoUf, String ano, String cnpj, String modelo, String serie,
            String numeroInicial, String numeroFinal, String justificativa, boolean validarXml) throws UnicoMensagemUsuarioException;

    /**
     * A null Serie becomes a null series code. Any other is reduced to getCodigo(), and the call
     * goes to the abstract String overload.
     */
    public RetornoInutilizacaoNFE inutilizaNfe(String codigoUf, String ano, String cnpj, String modelo, Serie serie,
            String numeroInicial, String numeroFinal, String justificativa, boolean validarXml) throws UnicoMensagemUsuarioException {
        return inutilizaNfe(codigoUf, ano, cnpj, modelo, serie != null ? serie.getCodigo() : null, numeroInicial, numeroFinal, justificativa, validarXml);
    }

    @Override
    public String getValidadeCertificado() {
        // Returns an empty string, not null, when there is no signer or no date. Otherwise it
        // returns the date in ISO_LOCAL_DATE form: year, month and day joined by hyphens.
        LocalDate validade = getDataCertificado();
        return validade == null ? "" : validade.format(java.time.format.DateTimeFormatter.ISO_LOCAL_DATE);
    }

    public LocalDate getDataCertificado() {
        // A null signer gives a null date, which the methods above treat as no certificate.
        return getAssinatura() != null ? getAssinatura().getDataCertificado() : null;
    }

    /**
     * A certificate that is missing or past its validity stops the transmission.
     */
    public void validarCertificado() throws UnicoMensagemUsuarioException {
        LocalDate validade = getDataCertificado();
        // A missing date throws before the expiry test, so isBefore never sees null.
        if (validade == null)
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        // isBefore is strict. A certificate whose date equals DataHoraFactory.getData() still
        // passes. Only one whose date is an earlier day throws, with the date appended to the
        // message.
        if (validade.isBefore(DataHoraFactory.getData()))
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + validade);
    }

    /**
     * Signs the document's infNFe and reads it back with its signature.
     */
    @Override
    public NfeXML assinarNfe(NfeXML nfeXML) throws UnicoMensagemUsuarioException {
        // Serialized with the validation flag off. The result is parsed from the signer's output,
        // so the caller should keep the returned object, which carries the signature.
        String xml = XStreamUtil.toXml(nfeXML, false, NfeXML.class);
        String assinado = getAssinatura().assinarDocumento(xml);
        return (NfeXML) XStreamUtil.toObject(assinado, NfeXML.class);
    }

    @Override
    public EnvioEventoNFE assinarEvento(EnvioEventoNFE envioEventoNFE) throws UnicoMensagemUsuarioException {
        // Follows the same serialize, sign and parse path as assinarNfe, applied to an event
        // envelope.
        String xml = XStreamUtil.toXml(envioEventoNFE, false, EnvioEventoNFE.class);
        return (EnvioEventoNFE) XStreamUtil.toObject(getAssinatura().assinarDocumento(xml), EnvioEventoNFE.class);
    }
}
