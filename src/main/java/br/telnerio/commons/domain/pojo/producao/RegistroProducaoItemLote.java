package br.telnerio.commons.domain.pojo.producao;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class RegistroProducaoItemLote extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String codigoLote;
    private Long idLote;
    private BigDecimal quantidade;
    private String vencimento;
    private Long idRegistroProducaoItem;
    private String emissao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getCodigoLote() {
        return codigoLote;
    }

    public Long getIdLote() {
        return idLote;
    }

    public void setIdLote(Long valor) {
        idLote = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public String getVencimento() {
        return vencimento;
    }

    public void setIdRegistroProducaoItem(Long valor) {
        idRegistroProducaoItem = valor;
    }

    public String getEmissao() {
        return emissao;
    }
}
