package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.core.impressao.TipoModelo;

public class ConfImpressoraTipoModelo extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String tipoModelo;

    public ConfImpressoraTipoModelo() {
    }

    public ConfImpressoraTipoModelo(Long valor1, TipoModelo valor2) {
        // TODO p10 ctor valor1
        // TODO p10 ctor valor2
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getTipoModelo() {
        return tipoModelo;
    }
}
