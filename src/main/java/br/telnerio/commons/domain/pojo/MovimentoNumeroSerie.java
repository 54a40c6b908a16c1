package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;

public class MovimentoNumeroSerie extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Integer tipoOrigem;
    private Long idOrigem;
    private TipoMovimento tipoMovimento;
    private boolean cancelado;
    private String numeroserie;
    private Long idProduto;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Integer getTipoOrigem() {
        return tipoOrigem;
    }

    public Long getIdOrigem() {
        return idOrigem;
    }

    public TipoMovimento getTipoMovimento() {
        return tipoMovimento;
    }

    public void setCancelado(boolean valor) {
        cancelado = valor;
    }

    public String getNumeroserie() {
        return numeroserie;
    }

    public Long getIdProduto() {
        return idProduto;
    }
}
