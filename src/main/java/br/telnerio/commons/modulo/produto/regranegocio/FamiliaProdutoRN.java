/*
 * Extends the shared product-family rules with the flattening of a family and its child families
 * into an id array; the instance comes from PoolRegraNegocio.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.domain.pojo.FamiliaProduto;
import br.telnerio.commons.domain.regranegocio.FamiliaProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class FamiliaProdutoRN extends FamiliaProdutoCommonRN {

    /**
     * Ids da família informada e de todas as suas famílias filhas.
     */
    public Long[] buscaHierarquiasFilhas(Long idFamiliaProduto) {
        // LinkedHashSet puts the requested id first and drops it if the child lookup returns it
        // again; a null id is still added.
        Set<Long> ids = new LinkedHashSet<>();
        ids.add(idFamiliaProduto);
        List<FamiliaProduto> filhas = buscarHierarquiasFilhas(idFamiliaProduto);
        // A null list from buscarHierarquiasFilhas leaves only the requested id.
        if (filhas != null) {
            filhas.stream().map(FamiliaProduto::getId).forEach(ids::add);
        }
        return ids.toArray(new Long[0]);
    }

    public static FamiliaProdutoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(FamiliaProdutoRN.class);
    }
}
