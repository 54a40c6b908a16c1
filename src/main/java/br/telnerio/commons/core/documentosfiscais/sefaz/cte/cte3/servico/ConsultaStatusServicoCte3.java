/*
 * Builds the status request from the transmitter's environment id and its state's IBGE code, and
 * optionally validates it. It then posts the request through CTeStatusServicoSoap3 to the normal
 * status address. The reply is read as RetornoConsultaStatusServicoCTe3 and returned under the
 * wider RetornoConsultaStatusServicoCTE type that the interface declares.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte3.servico;

import br.telnerio.commons.core.documentosfiscais.common.ServicoBase;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte3.TransmissorCte3Local;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte3.soap.CTeStatusServicoSoap3;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.RetornoConsultaStatusServicoCTE;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.RetornoConsultaStatusServicoCTe3;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.LogSistema;

import unnamed.XorStringDecoderB;

/**
 * Situação do serviço do CT-e 3.00 da autorizadora do estado do transmissor.
 */
public class ConsultaStatusServicoCte3 extends ServicoBase<TransmissorCte3Local> {

    public ConsultaStatusServicoCte3(TransmissorCte3Local transmissor) {
        super(transmissor);
    }

    public RetornoConsultaStatusServicoCTE consultar(boolean validarSchema) throws UnicoMensagemUsuarioException {
        String xml = XorStringDecoderB.decryptWithFixedKey("") + getTransmissor().getAmbiente().getId()
                + XorStringDecoderB.decryptWithFixedKey("") + getTransmissor().getUfIBGE() + XorStringDecoderB.decryptWithFixedKey("");
        if (validarSchema) {
            // Schema errors are thrown here, before the try, and are not wrapped.
            validarSchema(XorStringDecoderB.decryptWithFixedKey(""), xml);
        }
        try {
            // The one-argument getUrl is used, so a contingency form of issue never changes the
            // address checked.
            CTeStatusServicoSoap3 soap = new CTeStatusServicoSoap3(getTransmissor().getUrl(XorStringDecoderB.decryptWithFixedKey("")), getTransmissor());
            soap.setXmlEnvio(xml);
            // The reply is mapped to the 3.00 class and then returned as the type the interface
            // declares.
            return (RetornoConsultaStatusServicoCTE) soap.consumir(RetornoConsultaStatusServicoCTe3.class);
        } catch (Throwable e) {
            LogSistema.escreveErroFatal(e);
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), e);
        }
    }
}
