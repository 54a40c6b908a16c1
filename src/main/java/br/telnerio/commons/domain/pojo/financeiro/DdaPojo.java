package br.telnerio.commons.domain.pojo.financeiro;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class DdaPojo extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String descricao;
    private String documento;
    private BigDecimal valor;
    private boolean achouFinanceiro;
    private boolean idfinanceiro;
    private String codigoBarras;
    private String codigoDigitado;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public void setDocumento(String valor) {
        documento = valor;
    }

    public void setValor(BigDecimal valor) {
        valor = valor;
    }

    public boolean getAchouFinanceiro() {
        return achouFinanceiro;
    }

    public boolean getIdfinanceiro() {
        return idfinanceiro;
    }

    public String getCodigoBarras() {
        return codigoBarras;
    }

    public void setCodigoBarras(String valor) {
        codigoBarras = valor;
    }

    public String getCodigoDigitado() {
        return codigoDigitado;
    }
}
