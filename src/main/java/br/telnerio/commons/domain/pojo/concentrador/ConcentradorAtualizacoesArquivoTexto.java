/*
 * Carries one batch of replication data: row changes keyed by a Long, complete tables keyed by
 * table name, the table configurations, a file sequence number, the point numbers and the last id
 * updated, plus a flag for an initial-configuration-only batch. LinkedHashMap keeps entries in
 * insertion order, so code walking either map sees them in the order they were put. All values are
 * held by reference, with no copying.
 */
package br.telnerio.commons.domain.pojo.concentrador;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class ConcentradorAtualizacoesArquivoTexto extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Each list element is a HashMap from String keys to values, so the entries inside one element
     * have no defined iteration order.
     */
    private LinkedHashMap<Long, List<HashMap<String, Object>>> alteracoes;
    private Boolean apenasConfiguracaoInicial;
    private Long ultimoIdAtualizado;
    private LinkedHashMap<String, List<HashMap<String, Object>>> tabelasCompletas;
    private Long sequencialArquivo;
    private Long numeroPonto;
    private Long numeroPontoResponsavel;
    private List<ConcentradorConfiguracao> configuracoes;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public LinkedHashMap<Long, List<HashMap<String, Object>>> getAlteracoes() {
        return alteracoes;
    }

    public void setAlteracoes(LinkedHashMap<Long, List<HashMap<String, Object>>> valor) {
        alteracoes = valor;
    }

    /**
     * Returns the boxed Boolean, which is null until set; using it directly as a condition then
     * throws NullPointerException.
     */
    public Boolean isApenasConfiguracaoInicial() {
        return apenasConfiguracaoInicial;
    }

    public void setApenasConfiguracaoInicial(Boolean valor) {
        apenasConfiguracaoInicial = valor;
    }

    public void setUltimoIdAtualizado(Long valor) {
        ultimoIdAtualizado = valor;
    }

    public LinkedHashMap<String, List<HashMap<String, Object>>> getTabelasCompletas() {
        return tabelasCompletas;
    }

    public void setTabelasCompletas(LinkedHashMap<String, List<HashMap<String, Object>>> valor) {
        tabelasCompletas = valor;
    }

    public Long getSequencialArquivo() {
        return sequencialArquivo;
    }

    public void setSequencialArquivo(Long valor) {
        sequencialArquivo = valor;
    }

    public Long getNumeroPonto() {
        return numeroPonto;
    }

    public Long getNumeroPontoResponsavel() {
        return numeroPontoResponsavel;
    }

    public List<ConcentradorConfiguracao> getConfiguracoes() {
        return configuracoes;
    }

    public void setConfiguracoes(List<ConcentradorConfiguracao> valor) {
        configuracoes = valor;
    }

    /**
     * Takes a primitive long, so this setter cannot store null. The getter still returns null if
     * the setter was never called; the same holds for setNumeroPontoResponsavel.
     */
    public void setNumeroPonto(long valor) {
        numeroPonto = valor;
    }

    public void setNumeroPontoResponsavel(long valor) {
        numeroPontoResponsavel = valor;
    }

    public Long getUltimoIdAtualizado() {
        return ultimoIdAtualizado;
    }
}
