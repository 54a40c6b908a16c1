package br.telnerio.commons.modulo.r2d2rest.pojo.dto;

import java.math.BigDecimal;

public class ResponseDav {

    private String davInfo;
    private BigDecimal codigoErroList;
    private String mensagemAvisos;
    private String mensagemErros;

    public String getDavInfo() {
        return davInfo;
    }

    public BigDecimal getCodigoErroList() {
        return codigoErroList;
    }

    public String getMensagemAvisos() {
        return mensagemAvisos;
    }

    public void setMensagemAvisos(String mensagemAvisos) {
        this.mensagemAvisos = mensagemAvisos;
    }

    public String getMensagemErros() {
        return mensagemErros;
    }

    public void setMensagemErros(String mensagemErros) {
        this.mensagemErros = mensagemErros;
    }
}
