package br.telnerio.commons.domain.pojo.notafiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class RegraFiscalCfopXml extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String cfop;
    private Long idRegraFiscal;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setCfop(String valor) {
        cfop = valor;
    }

    public void setIdRegraFiscal(Long valor) {
        idRegraFiscal = valor;
    }
}
