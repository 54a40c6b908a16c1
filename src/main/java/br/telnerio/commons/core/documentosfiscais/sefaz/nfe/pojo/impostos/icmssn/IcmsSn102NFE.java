package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icmssn;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;

public class IcmsSn102NFE {

    private OrigemProduto origem;

    public OrigemProduto getOrigem() {
        return origem;
    }

    public void setOrigem(OrigemProduto value) {
        this.origem = value;
    }

    @XStreamAlias("CSOSN")
    private CstSNICMS csosn;

    /**
     * ICMSSN102 (CSOSN 102, 103, 300, 400): the origin and the CSOSN alone.
     */
    public IcmsSn102NFE(CstSNICMS csosn) {
        this.csosn = csosn;
    }

    public CstSNICMS getCsosn() {
        return csosn;
    }
}
