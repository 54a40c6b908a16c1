package br.telnerio.commons.domain.pojo.financeiro;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class ColunaValorFinanceiroLancamento extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String nomeColuna;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getNomeColuna() {
        return nomeColuna;
    }
}
