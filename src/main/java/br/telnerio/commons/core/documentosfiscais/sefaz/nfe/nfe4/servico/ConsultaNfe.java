/*
 * Queries the NF-e web service for the situation of one invoice, identified by its access key. The
 * transmitter supplies the endpoint, XML version and environment id, which are joined with the key
 * into the request body. The body can be schema-checked, then a SOAP client sends it and parses
 * the reply into RetornoConsultaSituacaoNFE.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.nfe4.servico;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.common.ServicoNfe;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.nfe4.TransmissorNfe4Local;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.nfe4.soap.Nfe4ConsultaNfeSoap;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoConsultaSituacaoNFE;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.LogSistema;

import unnamed.XorStringDecoderB;

public class ConsultaNfe extends ServicoNfe<TransmissorNfe4Local> {

    public ConsultaNfe(TransmissorNfe4Local localTransmissorNfe4) {
        super(localTransmissorNfe4);
    }

    public RetornoConsultaSituacaoNFE consultar(String chaveNFE, boolean validarXml) throws UnicoMensagemUsuarioException {

        String url = this.getTransmissor().getUrl(XorStringDecoderB.decode(""));
        // The pieces go in a fixed order: XML version, environment id, then chaveNFE. The key is
        // appended as given, with no length or digit check, so a malformed key only shows up
        // through schema validation or the service's reply.
        String xml = new StringBuilder()
                .insert(0, XorStringDecoderB.decode(""))
                .append(this.getTransmissor().getVersao().getVersaoXml())
                .append(XorStringDecoderB.decode(""))
                .append(this.getTransmissor().getAmbiente().getId())
                .append(XorStringDecoderB.decode(""))
                .append(chaveNFE)
                .append(XorStringDecoderB.decode(""))
                .toString();

        // Validation runs before the try, so a schema failure leaves as its own exception instead
        // of being wrapped by the catch below.
        this.validarSchema(validarXml, xml);


        try {
            Nfe4ConsultaNfeSoap soap = new Nfe4ConsultaNfeSoap(url,
                    this.getTransmissor());
            Class<RetornoConsultaSituacaoNFE> classRetorno = RetornoConsultaSituacaoNFE.class;
            soap.setXmlEnvio(xml);

            RetornoConsultaSituacaoNFE rv = (RetornoConsultaSituacaoNFE) soap.consumir(classRetorno);
            return rv;

        } catch (Throwable e) {
            // Catching Throwable means every failure, Errors included, is logged as fatal and
            // rethrown as UnicoMensagemUsuarioException with the original as cause.
            LogSistema.escreveErroFatal(e);
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
        }
    }

    /**
     * Does nothing when the flag is false. Otherwise the schema name is built from the
     * transmitter's XML version between two fixed fragments, so it follows the configured version.
     */
    public void validarSchema(boolean validarSchema, String xml) throws UnicoMensagemUsuarioException {
        if (validarSchema) {
            this.validarSchema(XorStringDecoderB.decode("") + getTransmissor().getVersao().getVersaoXml()
                    + XorStringDecoderB.decode(""), xml);
        }
    }

}
