/*
 * Turns one query row into package-visible fields. As a side effect it fills the balance and cost
 * arrays kept per product in the two maps the caller passes. The same two maps must be passed for
 * every row, so that each product's arrays collect all of its months.
 */
package br.telnerio.commons.modulo.estoque.relatorio;

import br.telnerio.commons.core.sql.Sql;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Linha (produto e mes) do giro de estoque lida da consulta: agrupamento, quantidade e valor movimentados, fator da
 * embalagem; o saldo e o custo do mes vao para os caches por produto (indice = mes, 1 a 12).
 */
public class DadosItens {

    String agrupamento;
    String agrupamentoStr;
    Long idProduto;
    int decimaisUnidadeMedida;
    String ano;
    LocalDate data;
    BigDecimal embalagem;
    BigDecimal quantidade;
    BigDecimal valor;

    DadosItens(String colunaAgrupamento, String colunaDescricao, Sql linha, BigDecimal embalagem, Map<Long, BigDecimal[]> mapEstoqueProduto,
            Map<Long, BigDecimal[]> mapPrecoProduto) {
        this.agrupamento = linha.getString(colunaAgrupamento);
        this.agrupamentoStr = linha.getString(colunaDescricao);
        this.idProduto = linha.getLong(XorStringDecoderB.decode(""));
        this.decimaisUnidadeMedida = linha.getInt(XorStringDecoderB.decode(""));
        this.data = linha.getDate(XorStringDecoderB.decode(""));
        // Kept as a decimal string of the year, and null when the row has no date.
        this.ano = data == null ? null : String.valueOf(data.getYear());
        // A null package factor becomes one, so embalagem is never null after construction.
        this.embalagem = embalagem == null ? BigDecimal.ONE : embalagem;
        // nz maps a null column to zero, so quantidade and valor are never null.
        this.quantidade = nz(linha.getBigDecimal(XorStringDecoderB.decode("")));
        this.valor = nz(linha.getBigDecimal(XorStringDecoderB.decode("")));
        // A row without a date or product id still produces an object but leaves both caches
        // untouched.
        if (data != null && idProduto != null) {
            int mes = data.getMonthValue();
            // Thirteen slots let getMonthValue (1 to 12) index directly, and slot 0 is never
            // written; computeIfAbsent creates the array only on the product's first row.
            BigDecimal[] saldos = mapEstoqueProduto.computeIfAbsent(idProduto, k -> new BigDecimal[13]);
            // First row wins. For product 7 with two rows in March, only the first row's balance
            // lands in saldos[3], so the query's row order decides which value is kept.
            if (saldos[mes] == null) {
                saldos[mes] = linha.getBigDecimal(XorStringDecoderB.decode(""));
            }
            BigDecimal[] custos = mapPrecoProduto.computeIfAbsent(idProduto, k -> new BigDecimal[13]);
            if (custos[mes] == null) {
                // Same first-row rule for cost, checked on its own, so a null cost from an earlier
                // row lets a later row fill the slot.
                custos[mes] = linha.getBigDecimal(XorStringDecoderB.decode(""));
            }
        }
    }

    private static BigDecimal nz(BigDecimal valor) {
        return valor == null ? BigDecimal.ZERO : valor;
    }
}
