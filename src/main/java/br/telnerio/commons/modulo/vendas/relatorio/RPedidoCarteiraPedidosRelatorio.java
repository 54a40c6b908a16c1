package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.domain.pojo.MargemBruta;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

public class RPedidoCarteiraPedidosRelatorio {


    String codigo;
    LocalDate data;
    String dataEntrega;
    String condPgto;
    String codigoFilial;
    String status;
    String codigoCliente;
    String nomeCliente;
    String codigoVendedor;
    String nomeVendedor;
    String descricaoRota;
    String descricaoTipo;
    Long idPedido;
    String pesoBruto;
    boolean tipoDocumento;
    List<Object> itens;
    BigDecimal valorBruto;
    BigDecimal desconto;
    BigDecimal valor;
    BigDecimal valorAberto;
    BigDecimal valorFaturado;
    MargemBruta margemBruta;

    public void somaDesconto(BigDecimal valor) {
        if (valor != null) {
            desconto = (desconto == null ? BigDecimal.ZERO : desconto).add(valor);
        }
    }

    public void somaValor(BigDecimal valor) {
        if (valor != null) {
            valor = (valor == null ? BigDecimal.ZERO : valor).add(valor);
        }
    }

    public void somaValorAberto(BigDecimal valor) {
        if (valor != null) {
            valorAberto = (valorAberto == null ? BigDecimal.ZERO : valorAberto).add(valor);
        }
    }

    public void somaValorBruto(BigDecimal valor) {
        if (valor != null) {
            valorBruto = (valorBruto == null ? BigDecimal.ZERO : valorBruto).add(valor);
        }
    }

    public void somaValorFaturado(BigDecimal valor) {
        if (valor != null) {
            valorFaturado = (valorFaturado == null ? BigDecimal.ZERO : valorFaturado).add(valor);
        }
    }
}
