package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class NotaFiscalItemComposicaoPreco extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idNotaFiscalItem;
    private Long idPauta;
    private BigDecimal quantidade;
    private BigDecimal precoVendaAjustado;
    private String nomePauta;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdNotaFiscalItem(Long valor) {
        idNotaFiscalItem = valor;
    }

    public void setIdPauta(Long valor) {
        idPauta = valor;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public void setPrecoVendaAjustado(BigDecimal valor) {
        precoVendaAjustado = valor;
    }

    public void setNomePauta(String valor) {
        nomePauta = valor;
    }
}
