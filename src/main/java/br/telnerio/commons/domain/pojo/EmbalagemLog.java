package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.pafecf.Preco;

import java.math.BigDecimal;
import java.time.LocalDateTime;

public class EmbalagemLog extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private LocalDateTime dataHoraAlteracao;
    private Preco preco;
    private BigDecimal percentualMarkup;
    private Long idProduto;
    private Long idUnidadeMedida;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public LocalDateTime getDataHoraAlteracao() {
        return dataHoraAlteracao;
    }

    public Preco getPreco() {
        return preco;
    }

    public BigDecimal getPercentualMarkup() {
        return percentualMarkup;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public Long getIdUnidadeMedida() {
        return idUnidadeMedida;
    }
}
