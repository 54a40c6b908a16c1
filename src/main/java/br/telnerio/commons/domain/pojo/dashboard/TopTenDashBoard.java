/*
 * Bundles the lists a top-ten dashboard view needs: origin names plus daily and monthly
 * distribution rows.
 */
package br.telnerio.commons.domain.pojo.dashboard;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.util.List;

public class TopTenDashBoard extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    @BDTransient
    private List<String> origens;
    @BDTransient
    private List<DistribuicaoDiariaDashBoard> distribuicoesDiarias;
    @BDTransient
    private List<DistribuicaoMensalDashBoard> distribuicaoMensais;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public List<String> getOrigens() {
        return origens;
    }

    public void setOrigens(List<String> valor) {
        origens = valor;
    }

    public List<DistribuicaoDiariaDashBoard> getDistribuicoesDiarias() {
        return distribuicoesDiarias;
    }

    public void setDistribuicoesDiarias(List<DistribuicaoDiariaDashBoard> valor) {
        distribuicoesDiarias = valor;
    }

    /**
     * Named distribuicaoMensais, not distribuicoesMensais; the getter and setter follow that
     * spelling, so callers must too.
     */
    public List<DistribuicaoMensalDashBoard> getDistribuicaoMensais() {
        return distribuicaoMensais;
    }

    public void setDistribuicaoMensais(List<DistribuicaoMensalDashBoard> valor) {
        distribuicaoMensais = valor;
    }
}
