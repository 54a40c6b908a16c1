package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.cofins;

import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import java.math.BigDecimal;

public class DetalheImpostoCofinsNFE {

    private CstPisCofins cstCofins;
    private BigDecimal valorBase;
    private BigDecimal aliquota;
    private BigDecimal valor;
    private BigDecimal quantidadeBase;
    private BigDecimal valorAliquota;

    public CstPisCofins getCstCofins() {
        return cstCofins;
    }

    public void setCstCofins(CstPisCofins value) {
        this.cstCofins = value;
    }

    public BigDecimal getValorBase() {
        return valorBase;
    }

    public void setValorBase(BigDecimal value) {
        this.valorBase = value;
    }

    public BigDecimal getAliquota() {
        return aliquota;
    }

    public void setAliquota(BigDecimal value) {
        this.aliquota = value;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal value) {
        this.valor = value;
    }

    public BigDecimal getQuantidadeBase() {
        return quantidadeBase;
    }

    public void setQuantidadeBase(BigDecimal value) {
        this.quantidadeBase = value;
    }

    public BigDecimal getValorAliquota() {
        return valorAliquota;
    }

    public void setValorAliquota(BigDecimal value) {
        this.valorAliquota = value;
    }
}
