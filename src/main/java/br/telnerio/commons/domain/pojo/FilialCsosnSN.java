/*
 * Pairs one filial id with a CstSNICMS value under its own id, as a plain holder whose fields are
 * read and written only through the accessors below, with no checks and no defaults.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;

public class FilialCsosnSN extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idFilial;
    private CstSNICMS csosn;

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

    public CstSNICMS getCsosn() {
        return csosn;
    }

    public void setCsosn(CstSNICMS valor) {
        csosn = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }
}
