/*
 * Sends three GNRE requests to the portal over SOAP: a state's configuration query, a lot of
 * guides, and the lot result looked up by receipt. Each public method builds its request XML from
 * fixed pieces plus its arguments and the environment id, then hands it to enviar. enviar finds
 * the service URL, runs UniSoap and casts the reply to the requested class. The version set at
 * construction never changes, and it decides both how the lot is wrapped and which layout number
 * the receipt query asks for.
 */
package br.telnerio.commons.core.documentosfiscais.gnre;

import br.telnerio.commons.core.documentosfiscais.common.UniSoap;
import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.core.documentosfiscais.common.enums.TipoCertificado;
import br.telnerio.commons.core.documentosfiscais.exception.UnicoServicoIndisponivelException;
import br.telnerio.commons.core.documentosfiscais.gnre.enums.VersaoGnre;
import br.telnerio.commons.core.documentosfiscais.gnre.pojo.ConsultaConfigUf;
import br.telnerio.commons.core.documentosfiscais.gnre.pojo.GuiaGnre;
import br.telnerio.commons.core.documentosfiscais.gnre.pojo.GuiaGnreV1;
import br.telnerio.commons.core.documentosfiscais.gnre.pojo.ResultadoLote;
import br.telnerio.commons.core.documentosfiscais.gnre.pojo.RetornoLote;
import br.telnerio.commons.core.documentosfiscais.gnre.pojo.v2.GuiaGnreV2;
import br.telnerio.commons.core.documentosfiscais.sefaz.common.TransmissorSEFAZ;
import br.telnerio.commons.core.documentosfiscais.util.Proxy;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.execoes.UnicoTimeOutException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoServicoWebService;

import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Transmitter of the GNRE lots to the national portal: the configuration of a state's revenues,
 * the reception of a lot of guides and the query of its result by the receipt.
 */
public class TransmissorGnre extends TransmissorSEFAZ {

    /**
     * Fixed per instance and read by both enviarLote and consultarRecibo, so one transmitter never
     * mixes layouts.
     */
    private final VersaoGnre versao;

    public TransmissorGnre(TipoAmbiente ambiente, TipoCertificado tipoCertificado, String senha, byte[] binario, String caminhoDll,
            String alias, Proxy proxy, VersaoGnre versao) throws UnicoMensagemUsuarioException {
        // A null version falls back to V2, so a caller that gives no version still gets the newer
        // layout.
        this.versao = versao != null ? versao : VersaoGnre.V2;
        // Hands the certificate, password, environment and proxy to the inherited configurar; the
        // first argument is passed as null.
        configurar(null, ambiente, tipoCertificado, senha, binario, caminhoDll, alias, proxy);
    }

    /**
     * The imported web-service addresses have no GNRE type yet (TipoServicoWebService holds CT-e
     * and NFC-e only), so the portal's addresses are looked up without a type.
     */
    @Override
    protected TipoServicoWebService getTipoServicoWebService() {
        return null;
    }

    @Override
    public String getDiretorioLogXml() {
        return null;
    }

    public VersaoGnre getVersao() {
        return versao;
    }

    /**
     * The revenues that a state accepts and what each demands; a null group asks for all of them.
     */
    public ConsultaConfigUf consultarConfigUf(String uf, Integer grupoReceita) throws UnicoMensagemUsuarioException {
        // The request is concatenated in order: environment id, then the UF exactly as passed,
        // then the optional group, then the closing piece.
        StringBuilder xml = new StringBuilder(XorStringDecoderB.decryptWithFixedKey("")).append(getAmbiente().getId())
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(uf).append(XorStringDecoderB.decryptWithFixedKey(""));
        // With a null group the element is left out entirely rather than written empty.
        if (grupoReceita != null)
            xml.append(XorStringDecoderB.decryptWithFixedKey("")).append(grupoReceita).append(XorStringDecoderB.decryptWithFixedKey(""));
        xml.append(XorStringDecoderB.decryptWithFixedKey(""));
        // The cast holds only if UniSoap returns an instance of the class it was given.
        return (ConsultaConfigUf) enviar(XorStringDecoderB.decryptWithFixedKey(""), xml.toString(), ConsultaConfigUf.class);
    }

    /**
     * Sends the guides in one lot, in the layout of the branch's version; the answer carries the
     * receipt to query the result with.
     */
    public RetornoLote enviarLote(List<GuiaGnre> guias) throws UnicoMensagemUsuarioException {
        // A null or empty list fails here, before any XML is built or any call goes out.
        if (Util.listNullOrEmpty(guias))
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        StringBuilder xml = new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""));
        // V2 wraps the guides in an extra element, and the matching check after the loop closes
        // it, so both tests must stay in step.
        if (this.versao == VersaoGnre.V2)
            xml.append(XorStringDecoderB.decryptWithFixedKey(""));
        for (GuiaGnre guia : guias)
            xml.append(XStreamUtil.toXml(guia, false, false, GuiaGnreV1.class, GuiaGnreV2.class));
        if (this.versao == VersaoGnre.V2)
            xml.append(XorStringDecoderB.decryptWithFixedKey(""));
        xml.append(XorStringDecoderB.decryptWithFixedKey(""));
        // The lot is signed once, after it is fully closed, because text appended after signing
        // would not be covered. Without an assinatura the plain XML is sent.
        String assinado = getAssinatura() != null ? getAssinatura().assinarDocumento(xml.toString()) : xml.toString();
        return (RetornoLote) enviar(XorStringDecoderB.decryptWithFixedKey(""), assinado, RetornoLote.class);
    }

    /**
     * The result of the processing of a lot; in version 2 the guides come back as objects, in
     * version 1 as the portal's fixed-width text.
     */
    public ResultadoLote consultarRecibo(Long recibo) throws UnicoMensagemUsuarioException {
        // Asks for layout 2 under V2 and 1 otherwise; a null receipt is appended as the text null,
        // which is how StringBuilder writes a null object.
        String xml = new StringBuilder(XorStringDecoderB.decryptWithFixedKey("")).append(getAmbiente().getId())
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(recibo)
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(this.versao == VersaoGnre.V2 ? 2 : 1)
                .append(XorStringDecoderB.decryptWithFixedKey("")).toString();
        return (ResultadoLote) enviar(XorStringDecoderB.decryptWithFixedKey(""), xml, ResultadoLote.class);
    }

    /**
     * Shared by all three requests: the service name selects the URL and is named in the error
     * when no URL is configured for it.
     */
    private Object enviar(String servico, String xml, Class<?> retorno) throws UnicoMensagemUsuarioException {
        String url = getUrl(servico);
        if (Util.stringNullOrEmpty(url))
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + servico);
        UniSoap soap = new UniSoap(url, this);
        soap.setXmlEnvio(xml);
        try {
            // Only UnicoTimeOutException is converted, and it is kept as the cause; any other
            // exception from consumir propagates unchanged.
            return soap.consumir(retorno);
        } catch (UnicoTimeOutException e) {
            // GnreManager's handlers catch UnicoMensagemUsuarioException (one state's failure does not stop the others)
            throw new UnicoServicoIndisponivelException(XorStringDecoderB.decryptWithFixedKey(""), e.getMessage(), e);
        }
    }
}
