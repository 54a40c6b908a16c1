package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icmssn;

import br.telnerio.commons.domain.pojo.ModalidadeDeterminacaoBcIcmsSt;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import java.math.BigDecimal;

public class IcmsSn201NFE {

    private OrigemProduto origem;
    private ModalidadeDeterminacaoBcIcmsSt modalidadeBaseST;
    private BigDecimal percentualMargemValorAdicionado;
    private BigDecimal percentualReducaoBaseST;
    private BigDecimal valorBaseST;
    private BigDecimal aliquotaST;
    private BigDecimal valorST;
    private BigDecimal percentualCredito;
    private BigDecimal valorCreditoICMSSN;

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

    public void setPercentualCredito(BigDecimal value) {
        this.percentualCredito = value;
    }

    public void setValorCreditoICMSSN(BigDecimal value) {
        this.valorCreditoICMSSN = value;
    }
}
