package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos;

import java.math.BigDecimal;

/**
 * Grupo gIBSCBS do item: base de cálculo, grupos de IBS da UF, IBS do município e CBS, total do IBS e tributação regular.
 */
public class GrupoIbsCbsNFE {

    private BigDecimal baseCalculo;
    private TributoIbsCbsNFE ibsUf;
    private TributoIbsCbsNFE ibsMun;
    private BigDecimal valorIbs;
    private TributoIbsCbsNFE cbs;
    private TributacaoRegularIbsCbsNFE tributacaoRegular;

    public BigDecimal getBaseCalculo() {
        return baseCalculo;
    }

    public void setBaseCalculo(BigDecimal value) {
        this.baseCalculo = value;
    }

    public TributoIbsCbsNFE getIbsUf() {
        return ibsUf;
    }

    public void setIbsUf(TributoIbsCbsNFE value) {
        this.ibsUf = value;
    }

    public TributoIbsCbsNFE getIbsMun() {
        return ibsMun;
    }

    public void setIbsMun(TributoIbsCbsNFE value) {
        this.ibsMun = value;
    }

    public BigDecimal getValorIbs() {
        return valorIbs;
    }

    public void setValorIbs(BigDecimal value) {
        this.valorIbs = value;
    }

    public TributoIbsCbsNFE getCbs() {
        return cbs;
    }

    public void setCbs(TributoIbsCbsNFE value) {
        this.cbs = value;
    }

    public TributacaoRegularIbsCbsNFE getTributacaoRegular() {
        return tributacaoRegular;
    }

    public void setTributacaoRegular(TributacaoRegularIbsCbsNFE value) {
        this.tributacaoRegular = value;
    }
}
