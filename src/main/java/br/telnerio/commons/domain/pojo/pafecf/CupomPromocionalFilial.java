/*
 * Links one filial to a coupon. idFilial and idCupom hold the ids, while codigoFilial and
 * nomeFilial hold text kept beside idFilial and never derived from it, so changing one leaves the
 * others as they were.
 */
package br.telnerio.commons.domain.pojo.pafecf;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class CupomPromocionalFilial extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idFilial;
    private String codigoFilial;
    private String nomeFilial;
    /**
     * A Long, so it stays null until setIdCupom runs.
     */
    private Long idCupom;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public String getCodigoFilial() {
        return codigoFilial;
    }

    public String getNomeFilial() {
        return nomeFilial;
    }

    public void setCodigoFilial(String valor) {
        codigoFilial = valor;
    }

    public void setNomeFilial(String valor) {
        nomeFilial = valor;
    }

    public void setIdCupom(Long valor) {
        idCupom = valor;
    }
}
