/*
 * Imports payable and receivable documents from another system's database into the
 * financial-document import. The ImportadorTabela base gets three types: FinanceiroG5 is the row
 * that the custom select fills, TabelaDocumentoFinanceiro is the record getRetorno builds from
 * that row, and ProcessamentoLayoutDocumentoFinanceiro is the processing class the two class
 * getters hand back. Each row passes through getRetorno once, and every call builds a new record
 * from the row it receives.
 */
package br.telnerio.commons.modulo.importacao.sistema.g5.importador;

import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.modulo.importacao.processamento.ProcessamentoLayoutDocumentoFinanceiro;
import br.telnerio.commons.modulo.importacao.sistema.ImportadorTabela;

import java.math.BigDecimal;
import java.time.LocalDate;

import unico.importacao.TabelaDocumentoFinanceiro;

import unnamed.XorStringDecoderB;

/**
 * Importa as contas a pagar e a receber da base do G5: le cada documento no layout {@link FinanceiroG5}, converte no
 * registro de layout de documento financeiro da importacao e o processa com as entidades ja importadas.
 */
public class ImportadorTabelaFinanceiroG5 extends ImportadorTabela<ImportadorTabelaFinanceiroG5.FinanceiroG5, TabelaDocumentoFinanceiro, ProcessamentoLayoutDocumentoFinanceiro> {

    /**
     * Tells the base which class to fill from each row of the custom select; the
     * Class<FinanceiroG5> return type keeps it equal to the first type argument.
     */
    @Override
    public Class<FinanceiroG5> getClasseLayoutTabela() {
        return FinanceiroG5.class;
    }

    /**
     * Processing class for the built records, matching the third type argument of
     * ImportadorTabela.
     */
    @Override
    public Class<ProcessamentoLayoutDocumentoFinanceiro> getClasseProcessamentoLayout() {
        return ProcessamentoLayoutDocumentoFinanceiro.class;
    }

    /** Os campos do layout do G5 tem os nomes dos campos do layout de documento financeiro: copia os que vierem preenchidos. */
    @Override
    public TabelaDocumentoFinanceiro getRetorno(FinanceiroG5 layoutTabela) {
        // A fresh record for every row, so no value from an earlier document can remain in this
        // one.
        TabelaDocumentoFinanceiro tabela = new TabelaDocumentoFinanceiro();
        BeanUtil.copiarValores(layoutTabela, tabela, false, null);
        // Trimming comes after the copy because the copy brings the raw source value. The null
        // check is needed because trim on null would throw NullPointerException, so a missing
        // entity code stays null. Example: "  00125 " becomes "00125".
        if (tabela.getCodigoEntidade() != null) {
            tabela.setCodigoEntidade(tabela.getCodigoEntidade().trim());
        }
        // Same rule for the document number: " NF 10 " becomes "NF 10", with inner spaces kept and
        // null left as is.
        if (tabela.getDocumento() != null) {
            tabela.setDocumento(tabela.getDocumento().trim());
        }
        return tabela;
    }

    /**
     * Label of this import, handed to the ImportadorTabela base.
     */
    @Override
    public String getDescricao() {
        return XorStringDecoderB.decode("");
    }

    /** Select dos documentos financeiros na base do G5, com as colunas nomeadas como os campos de {@link FinanceiroG5}. */
    @Override
    protected String getSelectCustomizado() {
        // Each column alias must equal a FinanceiroG5 property name, and that name must also exist
        // on TabelaDocumentoFinanceiro, or the value never reaches the record; renaming a field
        // means changing all three places.
        return XorStringDecoderB.decode("");
    }

    /**
     * Linha da consulta de documentos financeiros do G5.
     */
    public static class FinanceiroG5 {

        /**
         * Branch and entity codes are text, so leading zeros from the source are kept; of these,
         * only codigoEntidade is trimmed in getRetorno.
         */
        private String codigoFilial;
        private String codigoEntidade;
        private String nomeEntidade;
        private String tipo;
        private String documento;
        /**
         * Boxed Integer keeps an empty installment number as null, distinct from 0; the same holds
         * for totalParcelas.
         */
        private Integer parcela;
        private Integer totalParcelas;
        private String status;
        private LocalDate emissao;
        private LocalDate entrada;
        private LocalDate vencimento;
        private LocalDate pagamento;
        /**
         * Amounts are BigDecimal, so a value such as 10.10 is carried exactly rather than as a
         * binary approximation.
         */
        private BigDecimal valor;
        private BigDecimal saldo;
        private BigDecimal juros;
        private BigDecimal multa;
        /**
         * The boleto fields are kept as text and copied untrimmed, unlike codigoEntidade and
         * documento.
         */
        private String nossoNumero;
        private String codigoBarras;

        public String getCodigoFilial() {
            return codigoFilial;
        }

        public void setCodigoFilial(String codigoFilial) {
            this.codigoFilial = codigoFilial;
        }

        public String getCodigoEntidade() {
            return codigoEntidade;
        }

        public void setCodigoEntidade(String codigoEntidade) {
            this.codigoEntidade = codigoEntidade;
        }

        public String getNomeEntidade() {
            return nomeEntidade;
        }

        public void setNomeEntidade(String nomeEntidade) {
            this.nomeEntidade = nomeEntidade;
        }

        public String getTipo() {
            return tipo;
        }

        public void setTipo(String tipo) {
            this.tipo = tipo;
        }

        public String getDocumento() {
            return documento;
        }

        public void setDocumento(String documento) {
            this.documento = documento;
        }

        public Integer getParcela() {
            return parcela;
        }

        public void setParcela(Integer parcela) {
            this.parcela = parcela;
        }

        public Integer getTotalParcelas() {
            return totalParcelas;
        }

        public void setTotalParcelas(Integer totalParcelas) {
            this.totalParcelas = totalParcelas;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public LocalDate getEmissao() {
            return emissao;
        }

        public void setEmissao(LocalDate emissao) {
            this.emissao = emissao;
        }

        public LocalDate getEntrada() {
            return entrada;
        }

        public void setEntrada(LocalDate entrada) {
            this.entrada = entrada;
        }

        public LocalDate getVencimento() {
            return vencimento;
        }

        public void setVencimento(LocalDate vencimento) {
            this.vencimento = vencimento;
        }

        public LocalDate getPagamento() {
            return pagamento;
        }

        public void setPagamento(LocalDate pagamento) {
            this.pagamento = pagamento;
        }

        public BigDecimal getValor() {
            return valor;
        }

        public void setValor(BigDecimal valor) {
            this.valor = valor;
        }

        public BigDecimal getSaldo() {
            return saldo;
        }

        public void setSaldo(BigDecimal saldo) {
            this.saldo = saldo;
        }

        public BigDecimal getJuros() {
            return juros;
        }

        public void setJuros(BigDecimal juros) {
            this.juros = juros;
        }

        public BigDecimal getMulta() {
            return multa;
        }

        public void setMulta(BigDecimal multa) {
            this.multa = multa;
        }

        public String getNossoNumero() {
            return nossoNumero;
        }

        public void setNossoNumero(String nossoNumero) {
            this.nossoNumero = nossoNumero;
        }

        public String getCodigoBarras() {
            return codigoBarras;
        }

        public void setCodigoBarras(String codigoBarras) {
            this.codigoBarras = codigoBarras;
        }
    }
}
