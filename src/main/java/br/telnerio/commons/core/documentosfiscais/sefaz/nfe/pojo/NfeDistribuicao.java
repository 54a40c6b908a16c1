/*
 * Maps a distributed nfeProc onto the supplier-document interface. XStream fills in the NF-e and
 * its protocol, and the interface getters reach down from them through the private helpers
 * getInformacao, getEmitente and getInformacaoProtocolo. Each helper returns null as soon as one
 * link is missing, so every getter except getSituacaoNfe returns null for an incomplete document
 * instead of throwing. The key prefers the protocol's chNFe and falls back to the digits of the
 * infNFe Id, and the situation comes from the protocol status.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import br.telnerio.commons.domain.pojo.enuns.SituacaoNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoOperacao;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoOperacaoNFE;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import java.math.BigDecimal;
import java.time.LocalDateTime;

import unnamed.XorStringDecoderB;

/**
 * The authorized NF-e with its protocol (nfeProc), as the distribution delivers it.
 */
@XStreamAlias("nfeProc")
public class NfeDistribuicao implements InterfaceDocumentoFiscalFornecedor {

    @XStreamAlias("xmlns")
    @XStreamAsAttribute
    private String xmlns = XorStringDecoderB.decode("");
    @XStreamAlias("versao")
    @XStreamAsAttribute
    private String versao;
    @XStreamAlias("NFe")
    private NfeXML nfeXML;
    @XStreamAlias("protNFe")
    private ProtocoloRecebimentoNFE protocoloRecebimentoNFE;

    public NfeXML getNfeXML() {
        return nfeXML;
    }

    public void setNfeXML(NfeXML value) {
        this.nfeXML = value;
    }

    public ProtocoloRecebimentoNFE getProtocoloRecebimentoNFE() {
        return protocoloRecebimentoNFE;
    }

    public void setProtocoloRecebimentoNFE(ProtocoloRecebimentoNFE value) {
        this.protocoloRecebimentoNFE = value;
    }

    public void setVersao(String value) {
        this.versao = value;
    }

    private InformacaoNFE getInformacao() {
        return nfeXML != null ? nfeXML.getInformacao() : null;
    }

    private EmitenteNFE getEmitente() {
        return getInformacao() != null ? getInformacao().getEmitente() : null;
    }

    private InformacaoProtocoloNFE getInformacaoProtocolo() {
        return protocoloRecebimentoNFE != null ? protocoloRecebimentoNFE.getInformacaoProtocoloNFE() : null;
    }

    @Override
    public String getChaveAcesso() {
        // The protocol's chNFe is returned unchanged when it is present; the infNFe Id is used
        // only when the protocol or its key is missing.
        if (getInformacaoProtocolo() != null && getInformacaoProtocolo().getChave() != null)
            return getInformacaoProtocolo().getChave();
        // the Id of infNFe carries the key behind its prefix: the callers cut the series and number out of the 44 digits
        return getInformacao() != null && getInformacao().getChave() != null ? somenteDigitos(getInformacao().getChave()) : null;
    }

    /** Cancelled (101, 151, 155) or denied (110, 301, 302, 303) by the status of the protocol, as the destined-documents rule reads it; authorized otherwise. */
    @Override
    public SituacaoNfe getSituacaoNfe() {
        if (getInformacaoProtocolo() != null && getInformacaoProtocolo().getCodigoStatus() != null) {
            // The null check above is what allows this unboxing. A code outside both sets, such as
            // 100, falls through to AUTORIZADA.
            int status = getInformacaoProtocolo().getCodigoStatus();
            if (status == 101 || status == 151 || status == 155)
                return SituacaoNfe.CANCELADA;
            if (status == 110 || status == 301 || status == 302 || status == 303)
                return SituacaoNfe.DENEGADA;
        }
        // Also reached when there is no protocol or no status, so a document without protNFe reads
        // as authorized.
        return SituacaoNfe.AUTORIZADA;
    }

    @Override
    public String getRazaoSocial() {
        return getEmitente() != null ? getEmitente().getRazaoSocial() : null;
    }

    @Override
    public String getIE() {
        return getEmitente() != null ? getEmitente().getInscricaoEstadual() : null;
    }

    @Override
    public TipoOperacao getTipoOperacao() {
        if (getInformacao() == null || getInformacao().getIdentificacaoNFE() == null || getInformacao().getIdentificacaoNFE().getTipoOperacao() == null)
            return null;
        // Any operation type other than ENTRADA maps to SAIDA, so a TipoOperacaoNFE value added
        // later would be reported as an exit.
        return getInformacao().getIdentificacaoNFE().getTipoOperacao() == TipoOperacaoNFE.ENTRADA ? TipoOperacao.ENTRADA : TipoOperacao.SAIDA;
    }

    @Override
    public LocalDateTime getDataAutorizacao() {
        // The authorization time is the protocol's receipt time (dhRecbto), not the emission time.
        return getInformacaoProtocolo() != null ? getInformacaoProtocolo().getDataRecebimento() : null;
    }

    @Override
    public LocalDateTime getDataEmissao() {
        return getInformacao() != null && getInformacao().getIdentificacaoNFE() != null
                ? getInformacao().getIdentificacaoNFE().getDataHoraEmissao() : null;
    }

    @Override
    public BigDecimal getValor() {
        // A document without the ICMS totals group yields null, not zero.
        return getInformacao() != null && getInformacao().getTotal() != null && getInformacao().getTotal().getTotalIcms() != null
                ? getInformacao().getTotal().getTotalIcms().getTotal() : null;
    }

    @Override
    public String getCPF() {
        return getEmitente() != null ? getEmitente().getCpf() : null;
    }

    @Override
    public String getCNPJ() {
        return getEmitente() != null ? getEmitente().getCnpj() : null;
    }

    /**
     * Keeps only the characters that Character.isDigit accepts, so an Id made of a letter prefix
     * followed by 44 digits returns just those 44 digits. Input with no digits returns an empty
     * string. A null argument would throw, and the caller checks for null first.
     */
    private static String somenteDigitos(String texto) {
        StringBuilder digitos = new StringBuilder();
        for (char c : texto.toCharArray())
            if (Character.isDigit(c))
                digitos.append(c);
        return digitos.toString();
    }

    public String getXmlns() {
        return xmlns;
    }

    public void setXmlns(String value) {
        this.xmlns = value;
    }
}
