package br.telnerio.commons.domain.pojo.notafiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class RetornoTransmissaoNfe extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String tipoRetorno;
    private Long idNotaFiscal;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getTipoRetorno() {
        return tipoRetorno;
    }

    public Long getIdNotaFiscal() {
        return idNotaFiscal;
    }
}
