package br.telnerio.commons.modulo.r2d2rest.pojo.dto;

import br.telnerio.commons.core.sistema.SessaoComanda;

public class RequestConta {

    private SessaoComanda sessao;
    private String tipoConta;
    private Integer numeroConta;
    private String modeloImpressoraNaoFiscal;
    private Integer numeroPdv;
    private String pagamentos;
    private String versaoApp;
    private String uuidItemList;

    public SessaoComanda getSessao() {
        return sessao;
    }

    public String getTipoConta() {
        return tipoConta;
    }

    public Integer getNumeroConta() {
        return numeroConta;
    }

    public String getModeloImpressoraNaoFiscal() {
        return modeloImpressoraNaoFiscal;
    }

    public Integer getNumeroPdv() {
        return numeroPdv;
    }

    public String getPagamentos() {
        return pagamentos;
    }

    public String getVersaoApp() {
        return versaoApp;
    }

    public String getUuidItemList() {
        return uuidItemList;
    }
}
