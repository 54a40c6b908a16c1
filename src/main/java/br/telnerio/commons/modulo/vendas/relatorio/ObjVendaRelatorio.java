package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

public class ObjVendaRelatorio {

    BigDecimal valorAVista;
    BigDecimal valorAPrazo;
    BigDecimal valorTroca;
    String mapDocumento;
    private String vendedor;
    private String codigoFilial;
    private String numero;
    private LocalDate dataEmissao;
    String formaPagamento;
    List<Object> itens;

    public String getVendedor() {
        return vendedor;
    }

    public void setVendedor(String vendedor) {
        this.vendedor = vendedor;
    }

    public String getCodigoFilial() {
        return codigoFilial;
    }

    public void setCodigoFilial(String codigoFilial) {
        this.codigoFilial = codigoFilial;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public LocalDate getDataEmissao() {
        return dataEmissao;
    }

    public void setDataEmissao(LocalDate dataEmissao) {
        this.dataEmissao = dataEmissao;
    }
}
