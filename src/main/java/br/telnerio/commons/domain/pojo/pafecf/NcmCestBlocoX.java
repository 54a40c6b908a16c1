/*
 * Holds an NCM code and a CEST code as plain Strings under a Long id, so leading zeros survive.
 * The getters return both codes unchanged.
 */
package br.telnerio.commons.domain.pojo.pafecf;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Cest;
import br.telnerio.commons.domain.pojo.Ncm;

public class NcmCestBlocoX extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String ncm;
    private String cest;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getNcm() {
        return ncm;
    }

    public String getCest() {
        return cest;
    }
}
