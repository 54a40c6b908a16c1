/*
 * Holds two lists of EnvioBlocoX, reductions and stocks, which start empty rather than null. The
 * setters replace the list itself, so passing null leaves a null list.
 */
package evdemex.dto.blocox;

import br.telnerio.commons.domain.pojo.pafecf.EnvioBlocoX;

import java.util.ArrayList;
import java.util.List;

// Reduções Z e estoques com envio ao Bloco X pendente
public class BlocoXPendenteResponse {

    private List<EnvioBlocoX> reducoes = new ArrayList<>();
    private List<EnvioBlocoX> estoques = new ArrayList<>();

    public List<EnvioBlocoX> getReducoes() {
        return reducoes;
    }

    public void setReducoes(List<EnvioBlocoX> reducoes) {
        this.reducoes = reducoes;
    }

    public List<EnvioBlocoX> getEstoques() {
        return estoques;
    }

    public void setEstoques(List<EnvioBlocoX> estoques) {
        this.estoques = estoques;
    }
}
