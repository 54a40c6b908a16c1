package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;
import java.time.LocalDate;

public class RDocumentoRelatorio {

    BigDecimal valorAPrazo;
    String numeroDocumento;
    String complementoNumero;
    String codigoFilial;
    LocalDate emissao;
    BigDecimal valorAVista;
    BigDecimal valorVendaBruta;
    String creditoDevolucao;
    private BigDecimal valorVendaLiquida;
    BigDecimal valorTroca;

    public BigDecimal getValorVendaLiquida() {
        return valorVendaLiquida;
    }
}
