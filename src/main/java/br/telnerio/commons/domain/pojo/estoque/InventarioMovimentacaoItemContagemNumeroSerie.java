/*
 * One serial number recorded for a consolidated count item, which it points to through
 * idItemContagem. It is a plain bean whose setters accept any value, including null.
 */
package br.telnerio.commons.domain.pojo.estoque;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class InventarioMovimentacaoItemContagemNumeroSerie extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String numeroSerie;
    private Long idItemContagem;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getNumeroSerie() {
        return numeroSerie;
    }

    public void setIdItemContagem(Long valor) {
        idItemContagem = valor;
    }

    public void setNumeroSerie(String valor) {
        numeroSerie = valor;
    }
}
