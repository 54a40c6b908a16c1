package br.telnerio.commons.domain.pojo;

import java.util.List;

public class ModalidadeDeterminacaoBcIcmsSt extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public static List getListaNfe() {
        throw new UnsupportedOperationException(); // TODO p10
    }
}
