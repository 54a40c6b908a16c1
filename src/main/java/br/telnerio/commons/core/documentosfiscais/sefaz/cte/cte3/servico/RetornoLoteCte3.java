/*
 * Asks the CT-e lot-return service for the status of a receipt. The environment id and the receipt
 * are wrapped in fixed text to form the request body, which is optionally schema-checked and then
 * sent over SOAP to a URL resolved from a service key and the emission form. Failures during
 * sending are logged as fatal and rethrown as a user-facing exception.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte3.servico;

import br.telnerio.commons.core.documentosfiscais.common.ServicoBase;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte3.TransmissorCte3Local;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte3.soap.CTeRetornoRecepcaoLoteSoap3;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.RetornoConsultaReciboCTe;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.FormaEmissaoCte;

import unnamed.XorStringDecoderB;

public class RetornoLoteCte3
        extends ServicoBase<TransmissorCte3Local> {

    public RetornoLoteCte3(TransmissorCte3Local transmissor) {
        super(transmissor);
    }

    public RetornoConsultaReciboCTe getStatusRecibo(String recibo, boolean validarSchema, FormaEmissaoCte forma) throws UnicoMensagemUsuarioException {
        // The emission form is passed to the URL lookup along with the service key.
        final String url = getTransmissor().getUrl(XorStringDecoderB.decryptWithFixedKey(""), forma);

        // The recibo parameter is replaced by the full request body, with the receipt inserted
        // unescaped.
        recibo = XorStringDecoderB.decryptWithFixedKey("") + getTransmissor().getAmbiente().getId() + XorStringDecoderB.decryptWithFixedKey("") + recibo + XorStringDecoderB.decryptWithFixedKey("");
        if (validarSchema) {
            // Validation sits outside the try, so its exceptions are neither logged here nor
            // rewrapped.
            validarSchema(XorStringDecoderB.decryptWithFixedKey(""), recibo);
        }

        try {
            final CTeRetornoRecepcaoLoteSoap3 soap = new CTeRetornoRecepcaoLoteSoap3(url, getTransmissor());
            final Class classRetorno = RetornoConsultaReciboCTe.class;
            soap.setXmlEnvio(recibo);
            return (RetornoConsultaReciboCTe) soap.consumir(classRetorno);
        } catch (Throwable e) {
            // Logged before wrapping, so the original stack trace is recorded even though the
            // caller sees only the user exception.
            LogSistema.escreveErroFatal(e);
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), e);
        }
    }
}
