package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icmssn;

import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import java.math.BigDecimal;

public class IcmsSn101NFE implements IcmsSnNFE, IcmsSnTributado {

    private OrigemProduto origem;
    private BigDecimal percentualCredito;
    private BigDecimal valorCreditoICMSSN;

    public CstSNICMS getSituacaoTributariaSN() {
        return CstSNICMS.TRIBUTADO_COM_PERMISSAO_CREDITO;
    }

    public OrigemProduto getOrigem() {
        return origem;
    }

    public void setOrigem(OrigemProduto value) {
        this.origem = value;
    }

    public BigDecimal getPercentualCredito() {
        return percentualCredito;
    }

    public void setPercentualCredito(BigDecimal value) {
        this.percentualCredito = value;
    }

    public BigDecimal getValorCreditoICMSSN() {
        return valorCreditoICMSSN;
    }

    public void setValorCreditoICMSSN(BigDecimal value) {
        this.valorCreditoICMSSN = value;
    }
}
