package br.telnerio.commons.domain.pojo.integracao;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Produto;

public class EnvioIntegracaoFiscalProduto extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Produto produto;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Produto getProduto() {
        return produto;
    }
}
