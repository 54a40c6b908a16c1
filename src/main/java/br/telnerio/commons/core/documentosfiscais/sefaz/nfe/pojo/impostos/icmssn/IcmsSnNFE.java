package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icmssn;

import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;

public class IcmsSnNFE {

    private CstSNICMS situacaoTributariaSN;
    private OrigemProduto origem;

    public CstSNICMS getSituacaoTributariaSN() {
        return situacaoTributariaSN;
    }

    public OrigemProduto getOrigem() {
        return origem;
    }
}
