/*
 * Top of the IBSCBS object tree that XStream maps to and from XML elements with the tipos: prefix.
 * Its valores field leads to IBSCBSValoresGiss, whose trib holds IBSCBSTributosGiss, then
 * IBSCBSGrupoGiss with its regular-taxation and deferral subgroups. Each class only holds data:
 * setters store the given value with no check and getters return it, so any consistency between
 * fields is up to the caller.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream.rtc;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.DestinatarioServicoNFSe;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.IndicadorFinalidadeEmissaoNFSe;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;
import br.telnerio.commons.core.util.EnumSimNao;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

/**
 * finNFSe, indFinal and indDest go through XStreamEnumConverter instead of XStream's built-in enum
 * handling, while cIndOp stays a raw String.
 */
public class IBSCBSGiss {

    /** Finalidade da emissão (Reforma Tributária). */
    @XStreamConverter(XStreamEnumConverter.class)
    @XStreamAlias("tipos:finNFSe")
    private IndicadorFinalidadeEmissaoNFSe finNFSe;

    /** É operação com consumidor final. */
    @XStreamConverter(XStreamEnumConverter.class)
    @XStreamAlias("tipos:indFinal")
    private EnumSimNao indFinal;

    /** Código Indicador de Operação. */
    @XStreamAlias("tipos:cIndOp")
    private String cIndOp;

    /** Indicador do destinatário do serviço. */
    @XStreamConverter(XStreamEnumConverter.class)
    @XStreamAlias("tipos:indDest")
    private DestinatarioServicoNFSe indDest;

    /**
     * This is the only child group; when it is null no tipos:valores element is written, and
     * reading XML without one leaves it null.
     */
    @XStreamAlias("tipos:valores")
    private IBSCBSValoresGiss valores;

    public IndicadorFinalidadeEmissaoNFSe getFinNFSe() {
        return finNFSe;
    }

    public void setFinNFSe(final IndicadorFinalidadeEmissaoNFSe value) {
        this.finNFSe = value;
    }

    public EnumSimNao getIndFinal() {
        return indFinal;
    }

    public void setIndFinal(final EnumSimNao value) {
        this.indFinal = value;
    }

    public String getcIndOp() {
        return cIndOp;
    }

    public void setcIndOp(final String value) {
        this.cIndOp = value;
    }

    public DestinatarioServicoNFSe getIndDest() {
        return indDest;
    }

    public void setIndDest(final DestinatarioServicoNFSe value) {
        this.indDest = value;
    }

    public IBSCBSValoresGiss getValores() {
        return valores;
    }

    public void setValores(final IBSCBSValoresGiss value) {
        this.valores = value;
    }

}
