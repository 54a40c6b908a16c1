/*
 * Holds one export entry. Every field is fixed in the constructor except lote, which starts equal
 * to evento and can be replaced with setLote without changing evento. Entries are handed in lists
 * to SistemaContabil.exportarDados and carried in IntegracaoContabilProcessamento.
 */
package br.telnerio.commons.modulo.contabilidade.regranegocio.integracao;

import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.contabil.ContaContabil;
import br.telnerio.commons.domain.pojo.enuns.TipoLancamentoContaCorrente;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Um lancamento contabil (partida dobrada) gerado da baixa financeira ou do movimento de conta corrente, para exportar
 * ao sistema contabil.
 */
public class IntegracaoContabilLancamento {

    private final Filial filial;
    private final String numeroDocumento;
    private final ContaContabil contaDebito;
    private final ContaContabil contaCredito;
    private final LocalDate data;
    private final BigDecimal valor;
    private final String historico;
    private final Entidade entidade;
    private final TipoLancamentoContaCorrente tipoLancamento;
    /**
     * Keeps the original event even after lote is changed.
     */
    private final Long evento;
    /**
     * The only field that can change after construction.
     */
    private Long lote;

    /**
     * No argument is checked; any of them may be null and is stored as given.
     */
    public IntegracaoContabilLancamento(Filial filial, String numeroDocumento, ContaContabil contaDebito, ContaContabil contaCredito,
            LocalDate data, BigDecimal valor, String historico, Entidade entidade, TipoLancamentoContaCorrente tipoLancamento, Long evento) {
        this.filial = filial;
        this.numeroDocumento = numeroDocumento;
        this.contaDebito = contaDebito;
        this.contaCredito = contaCredito;
        this.data = data;
        this.valor = valor;
        this.historico = historico;
        this.entidade = entidade;
        this.tipoLancamento = tipoLancamento;
        this.evento = evento;
        // o evento financeiro do lancamento agrupa as partidas: e o lote que os layouts (Dominio) exportam
        this.lote = evento;
    }

    public Filial getFilial() {
        return filial;
    }

    public String getNumeroDocumento() {
        return numeroDocumento;
    }

    public ContaContabil getContaDebito() {
        return contaDebito;
    }

    public ContaContabil getContaCredito() {
        return contaCredito;
    }

    public LocalDate getData() {
        return data;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public String getHistorico() {
        return historico;
    }

    public Entidade getEntidade() {
        return entidade;
    }

    public TipoLancamentoContaCorrente getTipoLancamento() {
        return tipoLancamento;
    }

    public Long getEvento() {
        return evento;
    }

    /**
     * Equals evento unless setLote has replaced it.
     */
    public Long getLote() {
        return lote;
    }

    public void setLote(Long lote) {
        this.lote = lote;
    }
}
