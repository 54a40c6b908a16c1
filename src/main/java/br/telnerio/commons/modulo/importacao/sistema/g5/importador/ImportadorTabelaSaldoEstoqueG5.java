/*
 * Imports stock balances per product and branch from another system's database. Each row of the
 * custom select fills a SaldoEstoqueG5, getRetorno copies it into a TabelaSaldoEstoque, and the
 * base passes that record to ProcessamentoLayoutSaldoEstoque. Because balances are processed
 * against products that are already imported, the product import has to run before this one.
 */
package br.telnerio.commons.modulo.importacao.sistema.g5.importador;

import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.modulo.importacao.processamento.ProcessamentoLayoutSaldoEstoque;
import br.telnerio.commons.modulo.importacao.processamento.TabelaSaldoEstoque;
import br.telnerio.commons.modulo.importacao.sistema.ImportadorTabela;

import java.math.BigDecimal;

import unnamed.XorStringDecoderB;

/**
 * Importa os saldos de estoque dos produtos da base do G5: le cada saldo no layout {@link SaldoEstoqueG5}, converte no
 * registro de saldo de estoque da importacao e o processa com os produtos ja importados.
 */
public class ImportadorTabelaSaldoEstoqueG5 extends ImportadorTabela<ImportadorTabelaSaldoEstoqueG5.SaldoEstoqueG5, TabelaSaldoEstoque, ProcessamentoLayoutSaldoEstoque> {

    @Override
    public Class<SaldoEstoqueG5> getClasseLayoutTabela() {
        return SaldoEstoqueG5.class;
    }

    @Override
    public Class<ProcessamentoLayoutSaldoEstoque> getClasseProcessamentoLayout() {
        return ProcessamentoLayoutSaldoEstoque.class;
    }

    /** Os campos do layout do G5 tem os nomes dos campos do registro de saldo: copia os que vierem preenchidos. */
    @Override
    public TabelaSaldoEstoque getRetorno(SaldoEstoqueG5 layoutTabela) {
        // Unlike the product and financial importers, no field is trimmed or defaulted here:
        // codigoProduto reaches the record exactly as read, including any padding.
        TabelaSaldoEstoque tabela = new TabelaSaldoEstoque();
        BeanUtil.copiarValores(layoutTabela, tabela, false, null);
        return tabela;
    }

    @Override
    public String getDescricao() {
        return XorStringDecoderB.decode("");
    }

    /** Select dos saldos de estoque na base do G5, com as colunas nomeadas como os campos de {@link SaldoEstoqueG5}. */
    @Override
    protected String getSelectCustomizado() {
        // Aliases must equal the SaldoEstoqueG5 property names, and those the TabelaSaldoEstoque
        // ones, or the value never reaches the record.
        return XorStringDecoderB.decode("");
    }

    /**
     * Linha da consulta de saldos de estoque do G5.
     */
    public static class SaldoEstoqueG5 {

        /**
         * Product and branch codes identify the balance; both are text and are left untrimmed.
         */
        private String codigoProduto;
        private String codigoFilial;
        /**
         * Quantity and costs are BigDecimal, so a fractional quantity such as 2.5 is kept exactly;
         * a null column gives null here, not 0.
         */
        private BigDecimal quantidade;
        private BigDecimal precoCusto;
        private BigDecimal custoMedio;

        public String getCodigoProduto() {
            return codigoProduto;
        }

        public void setCodigoProduto(String codigoProduto) {
            this.codigoProduto = codigoProduto;
        }

        public String getCodigoFilial() {
            return codigoFilial;
        }

        public void setCodigoFilial(String codigoFilial) {
            this.codigoFilial = codigoFilial;
        }

        public BigDecimal getQuantidade() {
            return quantidade;
        }

        public void setQuantidade(BigDecimal quantidade) {
            this.quantidade = quantidade;
        }

        public BigDecimal getPrecoCusto() {
            return precoCusto;
        }

        public void setPrecoCusto(BigDecimal precoCusto) {
            this.precoCusto = precoCusto;
        }

        public BigDecimal getCustoMedio() {
            return custoMedio;
        }

        public void setCustoMedio(BigDecimal custoMedio) {
            this.custoMedio = custoMedio;
        }
    }
}
