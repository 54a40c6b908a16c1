package br.telnerio.commons.domain.pojo.relatorio;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class OpcaoComboRelatorio extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;

    public OpcaoComboRelatorio() {
    }

    public OpcaoComboRelatorio(String valor1, String valor2) {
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
}
