/*
 * Asks the NF-e web service to void (inutilizar) a range of invoice numbers. An InutilizacaoNfeXML
 * is filled in and wrapped in EnvioInutilizacaoNFE, serialized with XStream, and signed by the
 * transmitter's signature component. It can be schema-checked, then is sent by a SOAP client.
 * After a successful call, the signed XML is parsed back and attached to the reply. This gives the
 * caller both the answer and the exact signed request. Signing has to come after serialization and
 * before validation and sending, because the signed text is what gets checked and sent.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.nfe4.servico;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.common.ServicoNfe;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.nfe4.TransmissorNfe4Local;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.nfe4.soap.Nfe4InutilizacaoSoap;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.EnvioInutilizacaoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.InutilizacaoNfeXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoInutilizacaoNFE;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;

import unnamed.XorStringDecoderB;

public class InutilizaNfe extends ServicoNfe<TransmissorNfe4Local> {

    public InutilizaNfe(TransmissorNfe4Local localTransmissorNfe4) {
        super(localTransmissorNfe4);
    }

    public RetornoInutilizacaoNFE inutilizar(String ano, String cnpj,
                                             String modelo, String serie, String numeroInicial,
                                             String numeroFinal, String justificativa, boolean validarXml)
            throws UnicoMensagemUsuarioException {
        String url = this.getTransmissor().getUrl(XorStringDecoderB.decode(""));
        // A null or empty URL stops the call before any XML is built or signed. The IBGE code goes
        // into the message so the state with no endpoint can be seen.
        if (Util.stringNullOrEmpty(url)) {
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + getTransmissor().getUfIBGE() + XorStringDecoderB.decode(""));
        }

        // The id is a fixed prefix, then the IBGE code, year, CNPJ and model as passed. Serie,
        // numeroInicial and numeroFinal follow after Util.zeroEsquerda with widths 3, 9 and 9.
        // Only those three go through zeroEsquerda, so ano, cnpj and modelo must already be in the
        // form the id expects.
        String id = XorStringDecoderB.decode("")
                + this.getTransmissor().getUfIBGE()
                + ano
                + cnpj
                + modelo
                + Util.zeroEsquerda(serie, 3)
                + Util.zeroEsquerda(numeroInicial, 9)
                + Util.zeroEsquerda(numeroFinal, 9);

        InutilizacaoNfeXML inutilizacaoNfeXML = new InutilizacaoNfeXML();
        inutilizacaoNfeXML.setId(id);
        // Environment id 1 maps to PRODUCAO. Every other id, including an unexpected one such as
        // 3, maps to HOMOLOGACAO.
        inutilizacaoNfeXML
                .setTipoAmbiente(this.getTransmissor().getAmbiente()
                        .getId() == 1 ? TipoAmbienteNfe.PRODUCAO
                        : TipoAmbienteNfe.HOMOLOGACAO);
        // Integer.parseInt throws NumberFormatException for a non-numeric IBGE code or year. That
        // happens outside the try, so it escapes unwrapped rather than as
        // UnicoMensagemUsuarioException.
        inutilizacaoNfeXML.setCodigoEstado(Integer.parseInt(this
                .getTransmissor().getUfIBGE()));
        inutilizacaoNfeXML.setAno(Integer.parseInt(ano));
        inutilizacaoNfeXML.setCpnj(cnpj);
        inutilizacaoNfeXML.setModelo(modelo);
        // Serie and both numbers are stored here as received, without the zeroEsquerda step used
        // for the id.
        inutilizacaoNfeXML.setSerie(serie);
        inutilizacaoNfeXML.setNumeroInicial(numeroInicial);
        inutilizacaoNfeXML.setNumeroFinal(numeroFinal);
        inutilizacaoNfeXML.setJustificativa(justificativa);

        EnvioInutilizacaoNFE envioInutilizacaoNFE = new EnvioInutilizacaoNFE();
        envioInutilizacaoNFE.setInutilizacaoNfe(inutilizacaoNfeXML);
        envioInutilizacaoNFE.setVersao(XorStringDecoderB.decode(""));

        String xml = XStreamUtil.toXml(envioInutilizacaoNFE, validarXml, EnvioInutilizacaoNFE.class);

        // The signature is applied to the serialized text. The signed result replaces xml, and
        // that result is what gets validated, sent and later parsed back.
        xml = this.getTransmissor().getAssinatura().assinarDocumento(xml);

        if (validarXml) {
            this.validarSchema(XorStringDecoderB.decode(""), xml);
        }

        try {
            Nfe4InutilizacaoSoap soap = new Nfe4InutilizacaoSoap(url,
                    this.getTransmissor());
            Class<RetornoInutilizacaoNFE> classRetorno = RetornoInutilizacaoNFE.class;
            soap.setTimeOut(30);
            soap.setXmlEnvio(xml);
            RetornoInutilizacaoNFE retorno = (RetornoInutilizacaoNFE) soap.consumir(classRetorno);
            // This parse runs only after consumir returns, inside the try. A failure here is
            // logged and wrapped the same way as a SOAP failure.
            EnvioInutilizacaoNFE envioAssinado = (EnvioInutilizacaoNFE) XStreamUtil.toObject(xml, EnvioInutilizacaoNFE.class);
            retorno.setEnvioInutilizacaoNFEAssinado(envioAssinado);
            return retorno;
        } catch (Throwable e) {
            LogSistema.escreveErroFatal(e);
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
        }
    }

}
