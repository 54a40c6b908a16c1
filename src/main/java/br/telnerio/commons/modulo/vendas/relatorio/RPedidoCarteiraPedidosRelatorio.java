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
}
