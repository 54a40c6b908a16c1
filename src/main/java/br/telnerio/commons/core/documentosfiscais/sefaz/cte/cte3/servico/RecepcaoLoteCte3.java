/*
 * Turns a CTeXML into a signed batch for the authorizer. The CT-e is serialized and signed, then
 * wrapped with the batch number, copied to the clipboard, logged and optionally validated. Finally
 * it is posted through CTeRecepcaoSoap3. The signed CT-e is parsed back into the same class and
 * placed on the response.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte3.servico;

import br.telnerio.commons.core.documentosfiscais.common.ServicoBase;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte3.TransmissorCte3Local;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte3.soap.CTeRecepcaoSoap3;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.CTeXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.RetornoEnvioCTe;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.FormaEmissaoCte;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.LogSistema;

import unnamed.XorStringDecoderB;

/**
 * Envio do lote (assíncrono) de um CT-e 3.00: o CT-e é assinado, posto no lote com o número informado e enviado à
 * autorizadora da forma de emissão; o retorno traz o recibo do lote e o CT-e assinado.
 */
public class RecepcaoLoteCte3 extends ServicoBase<TransmissorCte3Local> {

    public RecepcaoLoteCte3(TransmissorCte3Local transmissor) {
        super(transmissor);
    }

    /**
     * @param numeroLote o número do lote (o do conhecimento)
     * @param autorizadoraNormal envia à autorizadora normal mesmo em contingência (a que autoriza o EPEC no estado)
     */
    public RetornoEnvioCTe envia(String numeroLote, CTeXML cteXML, FormaEmissaoCte formaEmissao, boolean autorizadoraNormal,
            boolean validarSchema) throws UnicoMensagemUsuarioException {
        // With autorizadoraNormal, the form of issue is ignored and the normal address is used.
        // Otherwise a null or NORMAL form also resolves to the normal address, and any other form
        // resolves to the contingency authorizer's address.
        String url = autorizadoraNormal ? getTransmissor().getUrl(XorStringDecoderB.decryptWithFixedKey(""))
                : getTransmissor().getUrl(XorStringDecoderB.decryptWithFixedKey(""), formaEmissao);
        // The XML is produced with XStream for the object's own class and signed before it enters
        // the batch, so the batch carries the signed CT-e.
        String cteAssinado = getTransmissor().getAssinatura().assinarDocumento(XStreamUtil.toXml(cteXML, false, new Class[] { cteXML.getClass() }));
        // numeroLote is inserted as given, with no padding or escaping.
        String lote = XorStringDecoderB.decryptWithFixedKey("") + numeroLote + XorStringDecoderB.decryptWithFixedKey("") + cteAssinado
                + XorStringDecoderB.decryptWithFixedKey("");
        enviarXml2Clipboard(lote);
        logarXml(XorStringDecoderB.decryptWithFixedKey(""), lote);
        if (validarSchema) {
            validarSchema(XorStringDecoderB.decryptWithFixedKey(""), lote);
        }
        try {
            CTeRecepcaoSoap3 soap = new CTeRecepcaoSoap3(url, getTransmissor());
            soap.setXmlEnvio(lote);
            RetornoEnvioCTe retorno = (RetornoEnvioCTe) soap.consumir(RetornoEnvioCTe.class);
            // Parsing the signed text back gives the caller a CTeXML built from what was sent,
            // rather than the unsigned input object.
            retorno.setCteXML((CTeXML) XStreamUtil.toObject(cteAssinado, new Class[] { cteXML.getClass() }));
            return retorno;
        } catch (Throwable e) {
            LogSistema.escreveErroFatal(e);
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), e);
        }
    }
}
