/*
 * Extends ITaxaCartao with one Long field, idAdministradora, which its accessors store and return
 * unchanged; all other state comes from the parent class.
 */
package br.telnerio.commons.domain.pojo.pafecf;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class AdministradoraCartaoTaxa extends ITaxaCartao {

    private static final long serialVersionUID = 1L;

    private Long idAdministradora;

    public Long getIdAdministradora() {
        return idAdministradora;
    }

    public void setIdAdministradora(Long valor) {
        idAdministradora = valor;
    }
}
