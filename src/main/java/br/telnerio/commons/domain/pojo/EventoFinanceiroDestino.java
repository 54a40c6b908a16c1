/*
 * Records one destination of a financial event: the amount, date, history and document type. It
 * links back to its EventoFinanceiro by idEventoFinanceiro, and to a financial entry and a
 * current-account entry by id. Each setter stores the value as given.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class EventoFinanceiroDestino extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idFinanceiroLancamento;
    private Long idContaCorrenteLancamento;
    private Long idContaCorrente;
    private BigDecimal valor;
    private String historico;
    private Long idEventoFinanceiro;
    private LocalDate data;
    private Long idTipoDocumento;
    /**
     * A primitive long, unlike the other ids, so it holds 0 rather than null when unset. Passing a
     * null Long to setIdBaixaDevolucao throws NullPointerException on unboxing.
     */
    private long idBaixaDevolucao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdFinanceiroLancamento() {
        return idFinanceiroLancamento;
    }

    public void setIdFinanceiroLancamento(Long valor) {
        idFinanceiroLancamento = valor;
    }

    public Long getIdContaCorrenteLancamento() {
        return idContaCorrenteLancamento;
    }

    public void setIdContaCorrenteLancamento(Long valor) {
        idContaCorrenteLancamento = valor;
    }

    public Long getIdContaCorrente() {
        return idContaCorrente;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public String getHistorico() {
        return historico;
    }

    public void setIdEventoFinanceiro(Long valor) {
        idEventoFinanceiro = valor;
    }

    public void setData(LocalDate valor) {
        data = valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public void setHistorico(String valor) {
        historico = valor;
    }

    public void setIdTipoDocumento(Long valor) {
        idTipoDocumento = valor;
    }

    public void setIdBaixaDevolucao(long valor) {
        idBaixaDevolucao = valor;
    }

    public Long getIdEventoFinanceiro() {
        return idEventoFinanceiro;
    }
}
