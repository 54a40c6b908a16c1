/*
 * Extends ITaxaCartao with one Long field, idRelacionaBandeira, which its accessors store and
 * return unchanged; all other state comes from the parent class.
 */
package br.telnerio.commons.domain.pojo.pafecf;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class BandeiraAdmCartaoTaxa extends ITaxaCartao {

    private static final long serialVersionUID = 1L;

    private Long idRelacionaBandeira;

    public Long getIdRelacionaBandeira() {
        return idRelacionaBandeira;
    }

    public void setIdRelacionaBandeira(Long valor) {
        idRelacionaBandeira = valor;
    }
}
