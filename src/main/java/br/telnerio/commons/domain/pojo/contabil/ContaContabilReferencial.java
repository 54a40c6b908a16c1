/*
 * Pairs a referential account code with an institution code under an id. Both codes are plain
 * strings with no format check, so leading zeros or spaces are kept exactly as given.
 */
package br.telnerio.commons.domain.pojo.contabil;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class ContaContabilReferencial extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String codigoConta;
    private String codigoInstituicao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getCodigoConta() {
        return codigoConta;
    }

    public String getCodigoInstituicao() {
        return codigoInstituicao;
    }

    public void setCodigoConta(String valor) {
        codigoConta = valor;
    }

    public void setCodigoInstituicao(String valor) {
        codigoInstituicao = valor;
    }
}
