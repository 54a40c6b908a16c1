package br.telnerio.commons.domain.pojo.concentrador;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class ConcentradorArquivoTextoGerado extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String arquivoGerado;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getArquivoGerado() {
        return arquivoGerado;
    }
}
