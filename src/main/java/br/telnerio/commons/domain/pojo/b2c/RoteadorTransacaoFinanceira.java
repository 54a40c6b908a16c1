package br.telnerio.commons.domain.pojo.b2c;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Entidade;

public class RoteadorTransacaoFinanceira extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Entidade entidade;
    private String identificador;
    private Long idConfiguracaoEcommerce;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Entidade getEntidade() {
        return entidade;
    }

    public String getIdentificador() {
        return identificador;
    }

    public void setIdConfiguracaoEcommerce(Long valor) {
        idConfiguracaoEcommerce = valor;
    }
}
