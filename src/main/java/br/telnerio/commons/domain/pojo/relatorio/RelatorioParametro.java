package br.telnerio.commons.domain.pojo.relatorio;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class RelatorioParametro extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String parametro;
    private String tipoDado;
    private String descricaoParametro;
    private String valorPadrao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getParametro() {
        return parametro;
    }

    public String getTipoDado() {
        return tipoDado;
    }

    public String getDescricaoParametro() {
        return descricaoParametro;
    }

    public String getValorPadrao() {
        return valorPadrao;
    }
}
