/*
 * Holds one reversal of a financial event: the event id, when the reversal was recorded and the
 * accounting date it is posted on, its document, amount and description. The plain accessors carry
 * each field unchanged.
 */
package br.telnerio.commons.domain.pojo.financeiro;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import br.telnerio.commons.domain.pojo.AbstractPojo;

public class EventoFinanceiroEstorno extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idEventoFinanceiro;
    /**
     * dataHora keeps the recording moment with time of day, while dataLancamento is only the day
     * the reversal is posted on; the two can differ.
     */
    private LocalDateTime dataHora;
    private LocalDate dataLancamento;
    private String documento;
    /**
     * Stored exactly as given; nothing here fixes its sign or scale against the reversed event.
     */
    private BigDecimal valor;
    private String historico;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdEventoFinanceiro() {
        return idEventoFinanceiro;
    }

    public void setIdEventoFinanceiro(Long valor) {
        idEventoFinanceiro = valor;
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public void setDataHora(LocalDateTime valor) {
        dataHora = valor;
    }

    public LocalDate getDataLancamento() {
        return dataLancamento;
    }

    public void setDataLancamento(LocalDate valor) {
        dataLancamento = valor;
    }

    public String getDocumento() {
        return documento;
    }

    public void setDocumento(String valor) {
        documento = valor;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public String getHistorico() {
        return historico;
    }

    public void setHistorico(String valor) {
        historico = valor;
    }
}
