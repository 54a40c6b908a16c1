/*
 * Represents one report column: a date range plus a running BigDecimal total that starts at zero.
 * Callers accumulate into it with addValor and subtractValor. The two key methods derive text keys
 * from the start date only, for matching periods across lists.
 */
package br.telnerio.commons.modulo.financeiro.relatorio.dre;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.EnumMeses;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;

import java.math.BigDecimal;
import java.time.LocalDate;

import unnamed.XorStringDecoderB;

/**
 * Valor de uma linha do DRE dentro de um período (coluna do relatório).
 */
public class DREPeriodo {

    private LocalDate dataInicial;
    private LocalDate dataFinal;
    /**
     * Never becomes null: the setter maps null to zero and add/subtract ignore null, so
     * accumulation always has a number to work on.
     */
    private BigDecimal valor = BigDecimal.ZERO;

    public LocalDate getDataInicial() {
        return dataInicial;
    }

    public void setDataInicial(LocalDate dataInicial) {
        this.dataInicial = dataInicial;
    }

    public LocalDate getDataFinal() {
        return dataFinal;
    }

    public void setDataFinal(LocalDate dataFinal) {
        this.dataFinal = dataFinal;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor != null ? valor : BigDecimal.ZERO;
    }

    public void addValor(BigDecimal valor) {
        if (valor != null) {
            this.valor = this.valor.add(valor);
        }
    }

    public void subtractValor(BigDecimal valor) {
        if (valor != null) {
            this.valor = this.valor.subtract(valor);
        }
    }

    /**
     * Mês/ano do início do período, usado para casar os períodos de listas diferentes: o mês resumido e o ano, como
     * o DRERN monta a chave do CMV por mês.
     */
    public String getMesAno() {
        // Requires dataInicial to be set; a null start date throws here.
        return EnumUtils.getPorId(EnumMeses.class, dataInicial.getMonthValue()).getDescricaoResumida() + ""
                + Util.formataDataHora(dataInicial, XorStringDecoderB.decode(""));
    }

    /**
     * Chave do período para a apuração do Simples Nacional: o início formatado como ApuracaoSimplesNacionalRN.getApuracao
     * forma o período da apuração (que DRERN.processaSimplesNacional procura).
     */
    public String getChaveSimples() {
        // Depends only on dataInicial, so two periods with the same start date produce the same
        // key whatever their dataFinal.
        return Util.formataDataHora(dataInicial, XorStringDecoderB.decryptWithFixedKey(""));
    }
}
