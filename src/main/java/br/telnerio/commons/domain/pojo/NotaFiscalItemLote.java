package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class NotaFiscalItemLote extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String codigoLote;
    private BigDecimal quantidade;
    private Long idLote;
    private LocalDate vencimento;
    private LocalDate emissao;
    private Long idNotaFiscalItem;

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

    public void setCodigoLote(String valor) {
        codigoLote = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public Long getIdLote() {
        return idLote;
    }

    public void setIdLote(Long valor) {
        idLote = valor;
    }

    public LocalDate getVencimento() {
        return vencimento;
    }

    public void setVencimento(LocalDate valor) {
        vencimento = valor;
    }

    public LocalDate getEmissao() {
        return emissao;
    }

    public void setEmissao(LocalDate valor) {
        emissao = valor;
    }

    public void setIdNotaFiscalItem(Long valor) {
        idNotaFiscalItem = valor;
    }
}
