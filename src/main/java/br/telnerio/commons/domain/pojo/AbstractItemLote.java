package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public abstract class AbstractItemLote extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idLote;
    private BigDecimal quantidade;
    private String codigoLote;
    private String emissao;
    private String vencimento;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdLote() {
        return idLote;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public String getCodigoLote() {
        return codigoLote;
    }

    public String getEmissao() {
        return emissao;
    }

    public String getVencimento() {
        return vencimento;
    }
}
