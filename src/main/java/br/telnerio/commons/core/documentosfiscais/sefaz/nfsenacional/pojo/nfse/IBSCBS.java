package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.DestinatarioServicoNFSe;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.IndicadorFinalidadeEmissaoNFSe;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TipoOperacaoGovernamentalBensImoveis;

public class IBSCBS {

    private IndicadorFinalidadeEmissaoNFSe finNFSe;
    private Object indFinal;
    private String cIndOp;
    private DestinatarioServicoNFSe indDest;
    private IBSCBSValores valores;
    private TipoOperacaoGovernamentalBensImoveis tpOper;

    public void setFinNFSe(IndicadorFinalidadeEmissaoNFSe value) {
        this.finNFSe = value;
    }

    public void setIndFinal(Object value) {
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
