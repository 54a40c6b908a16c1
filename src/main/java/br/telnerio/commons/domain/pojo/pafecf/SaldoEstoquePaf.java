/*
 * Stores two Long hash values under a Long id. This class only assigns them and computes neither.
 */
package br.telnerio.commons.domain.pojo.pafecf;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class SaldoEstoquePaf extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long hash;
    private Long hashPafNfce;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setHash(Long valor) {
        hash = valor;
    }

    public void setHashPafNfce(Long valor) {
        hashPafNfce = valor;
    }
}
