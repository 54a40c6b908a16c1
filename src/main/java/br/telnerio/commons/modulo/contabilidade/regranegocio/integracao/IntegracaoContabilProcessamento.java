/*
 * Carries the entries produced by a run and its critique messages; the HashSet collapses repeated
 * messages, and both fields stay null until set.
 */
package br.telnerio.commons.modulo.contabilidade.regranegocio.integracao;

import java.util.HashSet;
import java.util.List;

public class IntegracaoContabilProcessamento {

    private List<IntegracaoContabilLancamento> lancamentos;
    private HashSet<String> criticas;

    public List<IntegracaoContabilLancamento> getLancamentos() {
        return lancamentos;
    }

    public void setLancamentos(List<IntegracaoContabilLancamento> lancamentos) {
        this.lancamentos = lancamentos;
    }

    public HashSet<String> getCriticas() {
        return criticas;
    }

    public void setCriticas(HashSet<String> criticas) {
        this.criticas = criticas;
    }
}
