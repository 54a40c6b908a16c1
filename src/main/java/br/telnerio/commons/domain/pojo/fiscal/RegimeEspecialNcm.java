/*
 * Holds one NCM, with its ex code, in the scope of a special regime, linked back by
 * idRegimeEspecial. Unlike RegimeEspecialCfop it declares no equals or hashCode of its own.
 */
package br.telnerio.commons.domain.pojo.fiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class RegimeEspecialNcm extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Kept apart from ncm, so the same NCM can appear with different ex codes.
     */
    private String ncmEx;
    private String ncm;
    private Long idRegimeEspecial;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getNcmEx() {
        return ncmEx;
    }

    public void setNcmEx(String valor) {
        ncmEx = valor;
    }

    public String getNcm() {
        return ncm;
    }

    public void setNcm(String valor) {
        ncm = valor;
    }

    public void setIdRegimeEspecial(Long valor) {
        idRegimeEspecial = valor;
    }
}
