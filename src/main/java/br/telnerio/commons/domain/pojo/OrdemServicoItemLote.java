package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class OrdemServicoItemLote extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idOrdemServicoItem;
    private String codigoLote;
    private LocalDate emissao;
    private LocalDate vencimento;
    private BigDecimal quantidade;
    private Long idLote;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdOrdemServicoItem(Long valor) {
        idOrdemServicoItem = valor;
    }

    public void setCodigoLote(String valor) {
        codigoLote = valor;
    }

    public void setEmissao(LocalDate valor) {
        emissao = valor;
    }

    public void setVencimento(LocalDate valor) {
        vencimento = valor;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public void setIdLote(Long valor) {
        idLote = valor;
    }
}
