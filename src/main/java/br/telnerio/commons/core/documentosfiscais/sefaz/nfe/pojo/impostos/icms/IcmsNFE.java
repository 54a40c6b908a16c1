package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms;

import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;

public class IcmsNFE {

    private CstICMS situacaoTributaria;
    private OrigemProduto origem;

    public CstICMS getSituacaoTributaria() {
        return situacaoTributaria;
    }

    public OrigemProduto getOrigem() {
        return origem;
    }
}
