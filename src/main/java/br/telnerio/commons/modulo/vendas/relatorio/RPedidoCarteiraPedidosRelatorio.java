/*
 * Holds one order of the order book report: header data, client, seller, route, type, weight,
 * items and money totals. The money totals start null and grow through the soma methods, which
 * ignore null input and treat a null total as zero; null plus 10, plus null, plus 5 gives 15.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.domain.pojo.MargemBruta;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;

public class RPedidoCarteiraPedidosRelatorio {


    String codigo;
    LocalDate data;
    LocalDate dataEntrega;
    String condPgto;
    String codigoFilial;
    int status;
    String codigoCliente;
    String nomeCliente;
    String codigoVendedor;
    String nomeVendedor;
    String descricaoRota;
    String descricaoTipo;
    Long idPedido;
    BigDecimal pesoBruto;
    TipoDocumentoDAV tipoDocumento;
    /**
     * The item list starts empty rather than null and is reached only through the field.
     */
    List<RItemPedidoCarteiraPedidosRelatorio> itens = new ArrayList<>();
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

    /**
     * The parameter is named valorSomar because valor is the field being summed; with the same
     * name, the field would be shadowed.
     */
    public void somaValor(BigDecimal valorSomar) {
        if (valorSomar != null) {
            valor = (valor == null ? BigDecimal.ZERO : valor).add(valorSomar);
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

    /** Descricao do tipo do cliente, chave do agrupamento por tipo (vazia quando nao ha). */
    public String getDescricaoTipo() {
        // All three text getters return an empty string for null, so two orders without a value
        // produce equal keys.
        return descricaoTipo == null ? "" : descricaoTipo;
    }

    /** Descricao da rota do cliente, chave do agrupamento por rota (vazia quando nao ha). */
    public String getDescricaoRota() {
        return descricaoRota == null ? "" : descricaoRota;
    }

    /** Condicao de pagamento, chave do agrupamento por condicao (vazia quando nao ha). */
    public String getCondPgto() {
        return condPgto == null ? "" : condPgto;
    }
}
