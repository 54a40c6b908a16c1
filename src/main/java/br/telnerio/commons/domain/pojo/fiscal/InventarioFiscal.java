/*
 * Base for the inventory records InventarioSintegra and InventarioSped, holding what both share:
 * id, inventory date, cost calculation type and the enviarInativo flag. Each subclass adds its own
 * period, branch and item list.
 */
package br.telnerio.commons.domain.pojo.fiscal;

import br.telnerio.commons.sped.fiscal.TipoCalculoCusto;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.time.LocalDate;

public class InventarioFiscal extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private LocalDate dataInventario;
    private TipoCalculoCusto tipoCalculo;
    /**
     * A primitive boolean, so it defaults to false and can never be null.
     */
    private boolean enviarInativo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public LocalDate getDataInventario() {
        return dataInventario;
    }

    public TipoCalculoCusto getTipoCalculo() {
        return tipoCalculo;
    }

    public boolean isEnviarInativo() {
        return enviarInativo;
    }

    public void setDataInventario(LocalDate valor) {
        dataInventario = valor;
    }

    public void setTipoCalculo(TipoCalculoCusto valor) {
        tipoCalculo = valor;
    }

    public void setEnviarInativo(boolean valor) {
        enviarInativo = valor;
    }
}
