/*
 * Holds the per-state entries of one rule. The list starts null and is stored without copying.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.iMendes.json;

import java.util.List;

/**
 * Regra de tributação de um grupo: as UFs às quais se aplica.
 */
public class RegraIMendes {

    private List<UfIMendes> uFs;

    public List<UfIMendes> getuFs() {
        return uFs;
    }

    public void setuFs(List<UfIMendes> uFs) {
        this.uFs = uFs;
    }
}
