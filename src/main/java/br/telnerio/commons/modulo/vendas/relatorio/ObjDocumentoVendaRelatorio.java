package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;
import java.time.LocalDate;

public class ObjDocumentoVendaRelatorio {

    private LocalDate dataEmissao;
    private String codigoFilial;
    BigDecimal valorAVista;
    BigDecimal valorAPrazo;
    BigDecimal valorTroca;
    private Integer numero;

    public LocalDate getDataEmissao() {
        return dataEmissao;
    }

    public String getCodigoFilial() {
        return codigoFilial;
    }

    public Integer getNumero() {
        return numero;
    }
}
