package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icmssn;

import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import java.math.BigDecimal;

public class IcmsSn101NFE {

    private OrigemProduto origem;
    private BigDecimal percentualCredito;
    private BigDecimal valorCreditoICMSSN;

    public void setOrigem(OrigemProduto value) {
        this.origem = value;
    }

    public void setPercentualCredito(BigDecimal value) {
        this.percentualCredito = value;
    }

    public void setValorCreditoICMSSN(BigDecimal value) {
        this.valorCreditoICMSSN = value;
    }
}
