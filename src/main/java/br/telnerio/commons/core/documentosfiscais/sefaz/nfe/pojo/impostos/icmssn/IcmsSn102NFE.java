package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icmssn;

import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;

public class IcmsSn102NFE implements IcmsSnNFE {

    private CstSNICMS csosn;
    private OrigemProduto origem;

    public IcmsSn102NFE(CstSNICMS csosn) {
        this.csosn = csosn;
    }

    public CstSNICMS getCsosn() {
        return csosn;
    }

    public CstSNICMS getSituacaoTributariaSN() {
        return csosn;
    }

    public OrigemProduto getOrigem() {
        return origem;
    }

    public void setOrigem(OrigemProduto value) {
        this.origem = value;
    }
}
