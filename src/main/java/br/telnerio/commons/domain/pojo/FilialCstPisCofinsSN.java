/*
 * Pairs one filial id with a CstPisCofins value under its own id; every accessor stores or returns
 * its field as given, so null is kept and nothing is checked or defaulted.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;

public class FilialCstPisCofinsSN extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idFilial;
    private CstPisCofins cst;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public CstPisCofins getCst() {
        return cst;
    }

    public void setCst(CstPisCofins valor) {
        cst = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }
}
