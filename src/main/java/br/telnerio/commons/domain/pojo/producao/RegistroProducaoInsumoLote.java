package br.telnerio.commons.domain.pojo.producao;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class RegistroProducaoInsumoLote extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal quantidade;
    private String codigoLote;
    private LocalDate vencimento;
    private Long idLote;
    private Long idRegistroProducaoInsumo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public String getCodigoLote() {
        return codigoLote;
    }

    public LocalDate getVencimento() {
        return vencimento;
    }

    public void setVencimento(LocalDate valor) {
        vencimento = valor;
    }

    public Long getIdLote() {
        return idLote;
    }

    public void setIdRegistroProducaoInsumo(Long valor) {
        idRegistroProducaoInsumo = valor;
    }
}
