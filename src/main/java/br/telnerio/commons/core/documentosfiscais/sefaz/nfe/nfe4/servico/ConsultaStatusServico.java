/*
 * Asks the NF-e web service whether it is operating for the transmitter's state and environment.
 * The request carries only the environment id and the state's IBGE code, wrapped in fixed text. It
 * can be schema-checked, then is sent through a SOAP client that parses the reply into
 * RetornoConsultaStatusServicoNFE. Failures are logged with their stack trace and then split by
 * message text into an unavailable-service exception or a general user-facing one.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.nfe4.servico;

import br.telnerio.commons.core.documentosfiscais.exception.UnicoServicoIndisponivelException;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.common.ServicoNfe;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.nfe4.TransmissorNfe4Local;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.nfe4.soap.Nfe4ConsultaStatusSoap;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoConsultaStatusServicoNFE;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;

import unnamed.XorStringDecoderB;

public class ConsultaStatusServico extends ServicoNfe<TransmissorNfe4Local> {

    public ConsultaStatusServico(TransmissorNfe4Local transmissorNfe4) {
        super(transmissorNfe4);
    }

    public RetornoConsultaStatusServicoNFE consultar(boolean validarXml) throws UnicoMensagemUsuarioException {
        String url = this.getTransmissor().getUrl(XorStringDecoderB.decode(""));
        // Unlike the invoice query, no version goes into the body. Only the environment id and
        // then the IBGE code are inserted, in that order.
        String xml = new StringBuilder()
                .insert(0, XorStringDecoderB.decode(""))
                .append(this.getTransmissor().getAmbiente().getId())
                .append(XorStringDecoderB.decode(""))
                .append(this.getTransmissor().getUfIBGE())
                .append(XorStringDecoderB.decode(""))
                .toString();

        if (validarXml) {
            // This check sits outside the try, so a schema failure is thrown directly and never
            // reaches the message-based sorting below.
            this.validarSchema(XorStringDecoderB.decode(""), xml);
        }

        try {
            Nfe4ConsultaStatusSoap soap = new Nfe4ConsultaStatusSoap(url,
                    this.getTransmissor());
            Class<RetornoConsultaStatusServicoNFE> classRetorno = RetornoConsultaStatusServicoNFE.class;
            soap.setXmlEnvio(xml);
            RetornoConsultaStatusServicoNFE rv = (RetornoConsultaStatusServicoNFE) soap.consumir(classRetorno);
            return rv;
        } catch (Throwable e) {
            // The full stack trace is written before the failure is sorted, so the cause is kept
            // in the log whichever exception follows.
            LogSistema.escreve(Log.ERROFATAL, Util.getStackTrace(e));
            // The null check is needed because a Throwable may carry no message. Those failures,
            // and messages containing none of the four fragments, fall to the general exception. A
            // match on any one fragment selects UnicoServicoIndisponivelException, a separate type
            // callers can catch on its own.
            if (e.getMessage() != null &&
                    (e.getMessage().contains(XorStringDecoderB.decode("")) ||
                            e.getMessage().contains(XorStringDecoderB.decode("")) ||
                            e.getMessage().contains(XorStringDecoderB.decode("")) || e.getMessage().contains(XorStringDecoderB.decode("")))) {
                throw new UnicoServicoIndisponivelException(
                        XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
            } else {
                throw new UnicoMensagemUsuarioException(
                        XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
            }
        }
    }

}
