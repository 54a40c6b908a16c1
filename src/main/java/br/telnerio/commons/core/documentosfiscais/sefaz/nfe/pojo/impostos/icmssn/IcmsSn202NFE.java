package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icmssn;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import br.telnerio.commons.domain.pojo.ModalidadeDeterminacaoBcIcmsSt;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import java.math.BigDecimal;

public class IcmsSn202NFE {

    private OrigemProduto origem;
    private ModalidadeDeterminacaoBcIcmsSt modalidadeBaseST;
    private BigDecimal percentualMargemValorAdicionado;
    private BigDecimal percentualReducaoBaseST;
    private BigDecimal valorBaseST;
    private BigDecimal aliquotaST;
    private BigDecimal valorST;

    public void setOrigem(OrigemProduto value) {
        this.origem = value;
    }

    public void setModalidadeBaseST(ModalidadeDeterminacaoBcIcmsSt value) {
        this.modalidadeBaseST = value;
    }

    public void setPercentualMargemValorAdicionado(BigDecimal value) {
        this.percentualMargemValorAdicionado = value;
    }

    public void setPercentualReducaoBaseST(BigDecimal value) {
        this.percentualReducaoBaseST = value;
    }

    public void setValorBaseST(BigDecimal value) {
        this.valorBaseST = value;
    }

    public void setAliquotaST(BigDecimal value) {
        this.aliquotaST = value;
    }

    public void setValorST(BigDecimal value) {
        this.valorST = value;
    }

    @XStreamAlias("CSOSN")
    private CstSNICMS csosn;

    /**
     * ICMSSN202 (CSOSN 202, 203): the CSOSN with the ICMS charged by tax substitution.
     */
    public IcmsSn202NFE(CstSNICMS csosn) {
        this.csosn = csosn;
    }

    public CstSNICMS getCsosn() {
        return csosn;
    }
}
