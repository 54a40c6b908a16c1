/*
 * Sends an MDF-e manifest to the service and returns its reply. When asked, it first validates the
 * modal part alone, then serializes and signs the whole manifest and validates the signed XML. The
 * signed XML goes out through setXmlEnvioCompactado, and the reply gets the signed manifest parsed
 * back into it. A missing endpoint and any failure during the call or the reparse become
 * UnicoMensagemUsuarioException.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.servico;

import br.telnerio.commons.core.documentosfiscais.common.ServicoBase;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.TransmissorMdfeLocal;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.ManifestoDocumentoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.ModalRodoviarioMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.RetornoEnvioMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.soap.MDFeRecepcaoSoap;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

import unnamed.XorStringDecoderB;

public class RecepcaoLoteMDFE extends ServicoBase<TransmissorMdfeLocal> {

    public RecepcaoLoteMDFE(TransmissorMdfeLocal transmissor) {
        super(transmissor);
    }

    private String getVersao() {
        return "";
    }

    public RetornoEnvioMDFE envia(ManifestoDocumentoXML manifesto, boolean validarSchema) throws UnicoMensagemUsuarioException {
        // The endpoint must be configured for the transmitter's UF; an empty or null URL stops the
        // send before anything is serialized.
        String url = this.getTransmissor().getUrl(XorStringDecoderB.decode(""));
        if (Util.stringNullOrEmpty(url)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + this.getTransmissor().getUfIBGE() + XorStringDecoderB.decode(""));
        }

        String xmlModal;
        if (validarSchema) {

            // The modal is serialized with ModalRodoviarioMDFE as its type and then altered by a
            // fixed text replacement. It is logged and validated on its own before the full
            // manifest is built.
            xmlModal = XStreamUtil.toXml(manifesto.getInformacao().getInformacaoModalMDFE().getModal(), true, ModalRodoviarioMDFE.class);
            xmlModal = xmlModal.replace(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            this.logarXml(XorStringDecoderB.decode(""), xmlModal);
            this.validarSchema(XorStringDecoderB.decode("") + this.getVersao() + XorStringDecoderB.decode(""), xmlModal);

        }

        String xml = XStreamUtil.toXml(manifesto, true, ManifestoDocumentoXML.class);
        // The signed XML replaces the unsigned one, so logging, validation, sending and the
        // reparse below all use the signed version.
        xml = this.getTransmissor().getAssinatura().assinarDocumento(xml);
        enviarXml2Clipboard(xml);
        this.logarXml(XorStringDecoderB.decode(""), xml);

        if (validarSchema) {
            this.validarSchema(XorStringDecoderB.decode("") + this.getVersao() + XorStringDecoderB.decode(""), xml);
        }

        try {
            MDFeRecepcaoSoap soap = new MDFeRecepcaoSoap(url, this.getTransmissor());
            soap.setXmlEnvioCompactado(xml);
            RetornoEnvioMDFE retorno = (RetornoEnvioMDFE) soap.consumir(RetornoEnvioMDFE.class);
            // The manifest returned in the reply is rebuilt from the signed XML, not the object
            // the caller passed in.
            manifesto = (ManifestoDocumentoXML) XStreamUtil.toObject(xml, ManifestoDocumentoXML.class);
            retorno.setManifestoDocumentoXML(manifesto);
            return retorno;
        } catch (Throwable ex) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), ex);
        }
    }

}
