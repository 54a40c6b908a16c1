package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms;

import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import java.math.BigDecimal;

public class Icms02NFE {

    private OrigemProduto origem;
    private BigDecimal quantidade;
    private String aliquota;
    private BigDecimal valor;

    public void setOrigem(OrigemProduto value) {
        this.origem = value;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal value) {
        this.quantidade = value;
    }

    public String getAliquota() {
        return aliquota;
    }

    public void setAliquota(String value) {
        this.aliquota = value;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal value) {
        this.valor = value;
    }
}
