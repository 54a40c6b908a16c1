/*
 * Builds the situation query from the transmitter's environment id and the given access key, and
 * optionally checks it against its schema. It then sends the query through CTeConsultaSoap3 to the
 * normal address of the query service and maps the reply onto RetornoConsultaSituacaoCTe.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte3.servico;

import br.telnerio.commons.core.documentosfiscais.common.ServicoBase;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte3.TransmissorCte3Local;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte3.soap.CTeConsultaSoap3;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.RetornoConsultaSituacaoCTe;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.LogSistema;

import unnamed.XorStringDecoderB;

/**
 * Consulta da situação de um CT-e 3.00 pela chave de acesso.
 */
public class ConsultaCte3 extends ServicoBase<TransmissorCte3Local> {

    public ConsultaCte3(TransmissorCte3Local transmissor) {
        super(transmissor);
    }

    public RetornoConsultaSituacaoCTe consultar(String chaveAcesso, boolean validarSchema) throws UnicoMensagemUsuarioException {
        // The key is inserted as given, with no escaping and no check of its length.
        String xml = XorStringDecoderB.decryptWithFixedKey("") + getTransmissor().getAmbiente().getId()
                + XorStringDecoderB.decryptWithFixedKey("") + chaveAcesso + XorStringDecoderB.decryptWithFixedKey("");
        // Validation runs outside the try, so its exceptions reach the caller unwrapped.
        if (validarSchema) {
            validarSchema(XorStringDecoderB.decryptWithFixedKey(""), xml);
        }
        try {
            // The one-argument getUrl is used, so a contingency form of issue never changes where
            // the query goes.
            CTeConsultaSoap3 soap = new CTeConsultaSoap3(getTransmissor().getUrl(XorStringDecoderB.decryptWithFixedKey("")), getTransmissor());
            soap.setXmlEnvio(xml);
            return (RetornoConsultaSituacaoCTe) soap.consumir(RetornoConsultaSituacaoCTe.class);
        } catch (Throwable e) {
            LogSistema.escreveErroFatal(e);
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), e);
        }
    }
}
