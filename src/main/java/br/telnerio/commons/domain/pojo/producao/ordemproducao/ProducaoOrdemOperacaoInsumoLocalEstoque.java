package br.telnerio.commons.domain.pojo.producao.ordemproducao;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class ProducaoOrdemOperacaoInsumoLocalEstoque extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idLocalEstoque;
    private Long idFilial;
    private Long idInsumoProducaoOrdemOperacao;
    private String nomeLocalEstoque;
    private String nomeFilial;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdLocalEstoque() {
        return idLocalEstoque;
    }

    public void setIdLocalEstoque(Long valor) {
        idLocalEstoque = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdInsumoProducaoOrdemOperacao(Long valor) {
        idInsumoProducaoOrdemOperacao = valor;
    }

    public void setNomeLocalEstoque(String valor) {
        nomeLocalEstoque = valor;
    }

    public void setNomeFilial(String valor) {
        nomeFilial = valor;
    }
}
