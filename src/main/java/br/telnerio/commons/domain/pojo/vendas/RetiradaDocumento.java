/*
 * Groups the items of a withdrawal document with the customer's name. The item list has no
 * initializer, so getItens returns null until setItens stores the caller's list by reference.
 */
package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.util.List;

public class RetiradaDocumento extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    @BDTransient
    private List<RetiradaItem> itens;
    private String nomeCliente;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public List<RetiradaItem> getItens() {
        return itens;
    }

    public void setItens(List<RetiradaItem> valor) {
        itens = valor;
    }

    public String getNomeCliente() {
        return nomeCliente;
    }

    public void setNomeCliente(String valor) {
        nomeCliente = valor;
    }
}
