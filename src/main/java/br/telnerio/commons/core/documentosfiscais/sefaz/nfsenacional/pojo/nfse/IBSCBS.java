/*
 * Groups the IBS/CBS data of the DPS: the purpose of emission, the final-consumer flag, the
 * operation indicator code, the government operation type, the recipient indicator and the nested
 * values. Enum fields go through XStreamEnumConverter, and cIndOp is written exactly as the string
 * that was set. The valores field leads down through IBSCBSValores and IBSCBSTributos to
 * IBSCBSGrupo. The class has only setters, so it is built for sending, and XStream reads its
 * fields.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.DestinatarioServicoNFSe;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.IndicadorFinalidadeEmissaoNFSe;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TipoOperacaoGovernamentalBensImoveis;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;
import br.telnerio.commons.core.util.EnumSimNao;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

public class IBSCBS {

    @XStreamAlias("finNFSe")
    @XStreamConverter(XStreamEnumConverter.class)
    private IndicadorFinalidadeEmissaoNFSe finNFSe;

    @XStreamAlias("indFinal")
    @XStreamConverter(XStreamEnumConverter.class)
    private EnumSimNao indFinal;

    @XStreamAlias("cIndOp")
    private String cIndOp;

    /**
     * tpOper is declared between cIndOp and indDest, so it sits between them in the XML even
     * though its setter comes last.
     */
    @XStreamAlias("tpOper")
    @XStreamConverter(XStreamEnumConverter.class)
    private TipoOperacaoGovernamentalBensImoveis tpOper;

    @XStreamAlias("indDest")
    @XStreamConverter(XStreamEnumConverter.class)
    private DestinatarioServicoNFSe indDest;

    @XStreamAlias("valores")
    private IBSCBSValores valores;

    public void setFinNFSe(IndicadorFinalidadeEmissaoNFSe value) {
        this.finNFSe = value;
    }

    public void setIndFinal(EnumSimNao value) {
        this.indFinal = value;
    }

    public void setcIndOp(String value) {
        this.cIndOp = value;
    }

    public void setIndDest(DestinatarioServicoNFSe value) {
        this.indDest = value;
    }

    public void setValores(IBSCBSValores value) {
        this.valores = value;
    }

    public void setTpOper(TipoOperacaoGovernamentalBensImoveis value) {
        this.tpOper = value;
    }
}
