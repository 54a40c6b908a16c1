package br.telnerio.commons.modulo.pvdav.regranegocio;

import br.telnerio.commons.domain.pojo.pvdav.Dav;
import java.math.BigDecimal;

public class GeradorDav {

    private BigDecimal outrasDespesas;
    private Long localEstoque;
    private Dav abstractDav;

    public BigDecimal getOutrasDespesas() {
        return outrasDespesas;
    }

    public void setOutrasDespesas(BigDecimal outrasDespesas) {
        this.outrasDespesas = outrasDespesas;
    }

    public Long getLocalEstoque() {
        return localEstoque;
    }

    public void setLocalEstoque(Long localEstoque) {
        this.localEstoque = localEstoque;
    }

    public Dav getAbstractDav() {
        return abstractDav;
    }
}
