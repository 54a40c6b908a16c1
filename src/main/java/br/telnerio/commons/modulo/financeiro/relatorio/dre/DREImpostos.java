/*
 * Groups the per-account tax entries (DREImposto) of the DRE. It gives their overall total, a
 * lookup by account id, and a per-period total built by pooling every account's details.
 */
package br.telnerio.commons.modulo.financeiro.relatorio.dre;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Outros impostos deduzidos da receita bruta, um por conta do plano de contas.
 */
public class DREImpostos extends AbstractDRE {

    private List<DREImposto> listaImpostos;

    public List<DREImposto> getListaImpostos() {
        if (listaImpostos == null) {
            listaImpostos = new ArrayList<>();
        }
        return listaImpostos;
    }

    public void addImposto(DREImposto imposto) {
        getListaImpostos().add(imposto);
    }

    public DREImposto getImpostoPorIdPlanoContas(Long idConta) {
        // Returns the first tax in insertion order whose idConta equals the argument. It returns
        // null when none matches, including when the argument is null, since entries with a null
        // idConta are skipped.
        return getListaImpostos().stream().filter(i -> i.getIdConta() != null && i.getIdConta().equals(idConta)).findFirst().orElse(null);
    }

    public BigDecimal getTotal() {
        return getListaImpostos().stream().map(DREImposto::getValor).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    /**
     * Total dos outros impostos por período; carrega também os períodos de cada imposto.
     */
    public List<DREPeriodo> buscaListaPeriodoOutrosImpostos(List<DREPeriodo> listaPeriodo) {
        this.setListaPeriodo(listaPeriodo);
        // Each account's own period list is filled as a side effect of this loop; the returned
        // combined list is not stored in this object.
        List<DREDetalhe> valores = new ArrayList<>();
        for (DREImposto imposto : getListaImpostos()) {
            imposto.carregarPeriodos(listaPeriodo);
            valores.addAll(imposto.getListaValores());
        }
        return super.carregaListaPeriodo(valores);
    }
}
