/*
 * Holds an id and an acao string, both nullable and stored as given through plain accessors with
 * no validation.
 */
package br.telnerio.commons.domain.pojo.cobrancaescritural;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class ExcecaoProcessamentoRetorno extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String acao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getAcao() {
        return acao;
    }

    public void setAcao(String valor) {
        acao = valor;
    }
}
