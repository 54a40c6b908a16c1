/*
 * Holds one bookkeeping entry that feeds the tax calculation: when it happened, its register and
 * code, a description, which tax it affects, the kind of movement and its amount. It has no logic
 * of its own. A caller fills it through the setters, and the getters hand the same values back to
 * whatever builds or prints the report.
 */
package br.telnerio.commons.modulo.notafiscal.relatorio;

import br.telnerio.commons.domain.pojo.contabil.TipoMovimentoContabil;
import br.telnerio.commons.domain.pojo.fiscal.TipoImpostoApuracaoRelatorio;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Lançamento da escrituração (ajustes, créditos e débitos do SPED) que entra na apuração.
 */
public class ApuracaoImpostoItemSpedRelatorio {

    private LocalDate data;
    /**
     * Register and code are free text. Nothing here checks their format or whether they are empty.
     */
    private String registro;
    private String codigoSped;
    private String descricao;
    private TipoImpostoApuracaoRelatorio imposto;
    /**
     * Typed as TipoMovimentoContabil. Nothing in this class reads it or changes the sign of the
     * amount because of it.
     */
    private TipoMovimentoContabil tipoMovimento;
    /**
     * Starts at zero, so an entry whose amount is never set still reads as zero. The setter stores
     * whatever it receives, including null, and a null then replaces that default.
     */
    private BigDecimal valor = BigDecimal.ZERO;

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate data) {
        this.data = data;
    }

    public String getRegistro() {
        return registro;
    }

    public void setRegistro(String registro) {
        this.registro = registro;
    }

    public String getCodigoSped() {
        return codigoSped;
    }

    public void setCodigoSped(String codigoSped) {
        this.codigoSped = codigoSped;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public TipoImpostoApuracaoRelatorio getImposto() {
        return imposto;
    }

    public void setImposto(TipoImpostoApuracaoRelatorio imposto) {
        this.imposto = imposto;
    }

    public TipoMovimentoContabil getTipoMovimento() {
        return tipoMovimento;
    }

    public void setTipoMovimento(TipoMovimentoContabil tipoMovimento) {
        this.tipoMovimento = tipoMovimento;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }
}
