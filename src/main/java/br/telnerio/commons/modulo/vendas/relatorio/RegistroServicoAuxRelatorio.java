package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;

public class RegistroServicoAuxRelatorio {

    private BigDecimal qtdVenda;
    private BigDecimal valorVenda;
    private String codigoServico;
    private String nomeServico;
    private String unidadeMedida;
    private BigDecimal precoMedioVenda;
    private BigDecimal qtdVendaBruta = BigDecimal.ZERO;
    private BigDecimal valorVendaBruta = BigDecimal.ZERO;

    public BigDecimal getQtdVenda() {
        return qtdVenda;
    }

    public BigDecimal getValorVenda() {
        return valorVenda;
    }

    public String getCodigoServico() {
        return codigoServico;
    }

    public void setCodigoServico(String codigoServico) {
        this.codigoServico = codigoServico;
    }

    public String getNomeServico() {
        return nomeServico;
    }

    public void setNomeServico(String nomeServico) {
        this.nomeServico = nomeServico;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(String unidadeMedida) {
        this.unidadeMedida = unidadeMedida;
    }

    public BigDecimal getPrecoMedioVenda() {
        return precoMedioVenda;
    }

    public void somarQtdVendaBruta(BigDecimal valor) {
        if (valor != null) {
            qtdVendaBruta = (qtdVendaBruta == null ? BigDecimal.ZERO : qtdVendaBruta).add(valor);
        }
    }

    public void somarValorVendaBruta(BigDecimal valor) {
        if (valor != null) {
            valorVendaBruta = (valorVendaBruta == null ? BigDecimal.ZERO : valorVendaBruta).add(valor);
        }
    }

    public BigDecimal getQtdVendaBruta() {
        return qtdVendaBruta;
    }

    public BigDecimal getValorVendaBruta() {
        return valorVendaBruta;
    }
}
