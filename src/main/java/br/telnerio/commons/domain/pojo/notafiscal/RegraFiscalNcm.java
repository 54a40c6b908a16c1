package br.telnerio.commons.domain.pojo.notafiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class RegraFiscalNcm extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String ncm;
    private String ncmEx;
    private Long idRegraFiscal;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setNcm(String valor) {
        ncm = valor;
    }

    public void setNcmEx(String valor) {
        ncmEx = valor;
    }

    public void setIdRegraFiscal(Long valor) {
        idRegraFiscal = valor;
    }
}
