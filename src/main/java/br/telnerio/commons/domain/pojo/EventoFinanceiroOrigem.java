/*
 * Links a financial event to an origin financial entry by three ids: the financial entry, the
 * event, and the baixa of that entry. It only holds these keys: each getter returns what its
 * setter stored, null until set, and the record id goes through the AbstractPojo overrides.
 */
package br.telnerio.commons.domain.pojo;

public class EventoFinanceiroOrigem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idFinanceiroLancamento;
    private Long idEventoFinanceiro;
    private Long idBaixaFinanceiroLancamento;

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

    public Long getIdEventoFinanceiro() {
        return idEventoFinanceiro;
    }

    public void setIdEventoFinanceiro(Long valor) {
        idEventoFinanceiro = valor;
    }

    public Long getIdBaixaFinanceiroLancamento() {
        return idBaixaFinanceiroLancamento;
    }

    public void setIdBaixaFinanceiroLancamento(Long valor) {
        idBaixaFinanceiroLancamento = valor;
    }
}
