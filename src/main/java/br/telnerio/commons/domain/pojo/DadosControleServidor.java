/*
 * Groups three independent settings under one id: a build string, a boolean flag and a
 * TipoTratamentoErroAtualizacao choice. Each has a plain getter and setter, with no logic tying
 * them together.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoTratamentoErroAtualizacao;

public class DadosControleServidor extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String buildSistema;
    /**
     * Primitive boolean, so a record that was never set reads false.
     */
    private boolean exibirMsgFalhaConexaoYoda;
    /**
     * Null until set; callers must decide what a missing TipoTratamentoErroAtualizacao means.
     */
    private TipoTratamentoErroAtualizacao tipoTratamentoErroAtualizacao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getBuildSistema() {
        return buildSistema;
    }

    public void setBuildSistema(String valor) {
        buildSistema = valor;
    }

    public boolean isExibirMsgFalhaConexaoYoda() {
        return exibirMsgFalhaConexaoYoda;
    }

    public void setExibirMsgFalhaConexaoYoda(boolean valor) {
        exibirMsgFalhaConexaoYoda = valor;
    }

    public TipoTratamentoErroAtualizacao getTipoTratamentoErroAtualizacao() {
        return tipoTratamentoErroAtualizacao;
    }

    public void setTipoTratamentoErroAtualizacao(TipoTratamentoErroAtualizacao valor) {
        tipoTratamentoErroAtualizacao = valor;
    }
}
