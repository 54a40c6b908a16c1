/*
 * Sends a fiscal event for an invoice to the event-reception web service and returns the parsed
 * reply. The endpoint is picked from the event type and model, then the EnvioEventoNFE is
 * serialized with XStream and signed by the transmitter. The signed XML is passed to
 * enviarXml2Clipboard, optionally schema-checked, and logged along with the reply when the
 * transmitter is not NFC-e. The signed XML is then parsed back and attached to the reply.
 * Exceptions already of the user-facing type pass through unchanged; any other failure is wrapped.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.nfe4.servico;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.common.ServicoNfe;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.nfe4.TransmissorNfe4Local;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.nfe4.soap.Nfe4RecepcaoEventoSoap;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.EnvioEventoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoEnvioEventoNFE;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoNFE;

import unnamed.XorStringDecoderB;

public class RecepcaoEventoNFE extends ServicoNfe<TransmissorNfe4Local> {

    public RecepcaoEventoNFE(TransmissorNfe4Local localTransmissorNfe4) {
        super(localTransmissorNfe4);
    }

    public RetornoEnvioEventoNFE recepcaoEvento(EnvioEventoNFE envioEventoNFE, boolean validarXml)
            throws UnicoMensagemUsuarioException {
        // The Integer is unboxed in the comparisons below. A null event type therefore throws
        // NullPointerException at the range test, outside the try.
        Integer TIPO_EVENTO = envioEventoNFE.getEvento().getInformacaoEvento().getTipoEvento();

        // Default endpoint, replaced by one of the two branches below when they match.
        String url = this.getTransmissor().getUrl(XorStringDecoderB.decode(""));


        // eventos 210200 a 210240 e 110140 usam uma URL própria por ambiente
        if (TIPO_EVENTO >= 210200 && TIPO_EVENTO <= 210240 ||
                TIPO_EVENTO == 110140) {
            url = this.getTransmissor().getUrl(XorStringDecoderB.decode("") +
                    getTransmissor().getAmbiente().getTextoChaveINI(), XorStringDecoderB.decode(""));

        } else if ((TipoEventoNFE.ECONF.getId().equals(TIPO_EVENTO) || TipoEventoNFE.ECONF_CANCELAMENTO.getId().equals(TIPO_EVENTO))
                && ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA.equals(envioEventoNFE.getEvento().getInformacaoEvento().getModeloNotaFiscal())) {
            // ECONF and its cancellation use the per-environment key only when the event's model
            // is NOTA_FISCAL_ELETRONICA; other models keep the default URL. The range test is
            // checked first, so this branch only sees ids outside 210200 to 210240 and not equal
            // to 110140.
            url = this.getTransmissor().getUrl(XorStringDecoderB.decode("") +
                    getTransmissor().getAmbiente().getTextoChaveINI(), XorStringDecoderB.decode(""));
        }
        String xml = XStreamUtil.toXml(envioEventoNFE, validarXml, EnvioEventoNFE.class);

        xml = getTransmissor().getAssinatura().assinarDocumento(xml);

        // The signed XML is handed over before validation, so it is passed on even when the schema
        // check later fails.
        enviarXml2Clipboard(xml);

        if (validarXml) {
            // Only ECONF is schema-checked. Every other type, ECONF_CANCELAMENTO included, is sent
            // unvalidated even when validarXml is true.
            if (TipoEventoNFE.ECONF.getId().equals(TIPO_EVENTO)) {
                this.validarSchema(XorStringDecoderB.decode(""), xml);
            }
        }
        // For NFC-e transmitters the request is not logged, and getDetalheEventoNFE is not read on
        // this path.
        if (!getTransmissor().isNfce()) {
            logarXml(XorStringDecoderB.decode("") + envioEventoNFE.getEvento().getInformacaoEvento().getDetalheEventoNFE().getDescricaoEvento()
                    + XorStringDecoderB.decode(""), xml);
        }

        try {
            Nfe4RecepcaoEventoSoap soap = new Nfe4RecepcaoEventoSoap(url, this.getTransmissor());
            Class<RetornoEnvioEventoNFE> classRetorno = RetornoEnvioEventoNFE.class;
            soap.setTimeOut(30);
            soap.setXmlEnvio(xml);
            RetornoEnvioEventoNFE retorno = (RetornoEnvioEventoNFE) soap.consumir(classRetorno);
            if (!getTransmissor().isNfce()) {
                // The reply is serialized back to XML only for this log entry; the object returned
                // to the caller is not affected.
                logarXml(XorStringDecoderB.decode("") + envioEventoNFE.getEvento().getInformacaoEvento().getDetalheEventoNFE().getDescricaoEvento()
                        + XorStringDecoderB.decode(""), XStreamUtil.toXml(retorno, false));
            }

            // The signed request is parsed back so the caller receives, with the reply, exactly
            // what was signed and sent.
            EnvioEventoNFE eventoAssinado = (EnvioEventoNFE) XStreamUtil.toObject(xml, EnvioEventoNFE.class);
            retorno.setEnvioEventoAssinado(eventoAssinado);
            return retorno;
        } catch (Throwable e) {
            // A UnicoMensagemUsuarioException raised inside the try is rethrown as-is, so its own
            // message is not replaced by a generic one.
            if (e instanceof UnicoMensagemUsuarioException) {
                throw (UnicoMensagemUsuarioException) e;
            } else if (e.getMessage() != null
                    && (e.getMessage().contains(XorStringDecoderB.decode("")) || e.getMessage().contains(XorStringDecoderB.decode("")))) {
                // A message containing either of two fragments gets its own text. Null-message
                // throwables and all others fall through to the generic exception below.
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode(""), e);
            }

            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""), e);
        }

    }

}
