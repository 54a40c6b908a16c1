package br.telnerio.commons.domain.pojo.financeiro;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class ConfiguracaoCentroCusto extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idEmpresa;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdEmpresa() {
        return idEmpresa;
    }
}
