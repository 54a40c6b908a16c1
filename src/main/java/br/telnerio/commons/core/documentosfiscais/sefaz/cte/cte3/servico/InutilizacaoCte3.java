/*
 * Assembles the voiding request in a fixed order: the identifier, then the request XML, then the
 * signature over it. Next come a log of the signed text and an optional schema check, and only
 * then the SOAP call. The signed text is also attached to the response, so the caller keeps
 * exactly what was sent.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte3.servico;

import br.telnerio.commons.core.documentosfiscais.common.ServicoBase;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte3.TransmissorCte3Local;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte3.soap.CTeInutilizacaoSoap3;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.RetornoInutilizacaoCTe;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.LogSistema;

import org.apache.commons.lang3.StringEscapeUtils;
import unnamed.XorStringDecoderB;

/**
 * Inutilização de uma faixa de números de CT-e 3.00 da série: o pedido (com o identificador formado pela UF, ano,
 * CNPJ, modelo, série e números) é assinado e enviado à autorizadora do estado.
 */
public class InutilizacaoCte3 extends ServicoBase<TransmissorCte3Local> {

    public InutilizacaoCte3(TransmissorCte3Local transmissor) {
        super(transmissor);
    }

    public RetornoInutilizacaoCTe inutilizar(String justificativa, String ano, String cnpj, String modelo, String serie, String numeroInicial,
            String numeroFinal, boolean validarSchema) throws UnicoMensagemUsuarioException {
        String uf = getTransmissor().getUfIBGE();
        // The identifier joins a fixed prefix, the state's IBGE code, ano, the CNPJ's digits and
        // modelo, then the série and the two numbers left-filled to 3, 9 and 9 places. For
        // example, série "1", start "10" and end "12" become "001", "000000010" and "000000012".
        String id = XorStringDecoderB.decryptWithFixedKey("") + uf + ano + Util.apenasNumeros(cnpj) + modelo + Util.zeroEsquerda(serie, 3)
                + Util.zeroEsquerda(numeroInicial, 9) + Util.zeroEsquerda(numeroFinal, 9);
        // Inside the body, the série and the numbers go in unpadded, as given, while the CNPJ is
        // again reduced to digits. The justification has its accents removed and is then
        // XML-escaped, so characters such as & or < cannot break the document.
        String xml = new StringBuilder()
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(id)
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(getTransmissor().getAmbiente().getId())
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.apenasNumeros(cnpj))
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(modelo)
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(serie)
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(numeroInicial)
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(numeroFinal)
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(StringEscapeUtils.escapeXml10(Util.removerAcentos(justificativa)))
                .append(XorStringDecoderB.decryptWithFixedKey(""))
                .toString();
        // Signing comes first, so both the log and the schema check see the signed text that is
        // actually sent.
        String assinado = getTransmissor().getAssinatura().assinarDocumento(xml);
        logarXml(XorStringDecoderB.decryptWithFixedKey(""), assinado);
        if (validarSchema) {
            validarSchema(XorStringDecoderB.decryptWithFixedKey(""), assinado);
        }
        try {
            CTeInutilizacaoSoap3 soap = new CTeInutilizacaoSoap3(getTransmissor().getUrl(XorStringDecoderB.decryptWithFixedKey("")), getTransmissor());
            soap.setXmlEnvio(assinado);
            RetornoInutilizacaoCTe retorno = (RetornoInutilizacaoCTe) soap.consumir(RetornoInutilizacaoCTe.class);
            // A null response is returned as null, without the signed request attached.
            if (retorno != null)
                retorno.setXmlDistribuicao(assinado);
            return retorno;
        } catch (Throwable e) {
            LogSistema.escreveErroFatal(e);
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), e);
        }
    }
}
