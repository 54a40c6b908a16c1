/*
 * Reads per-state and per-branch tax rows of products from the inherited multi-product query. The
 * single-product read wraps the id in a one-element list; the cost read keeps only rows that apply
 * to the branches of a price calculation, matched by branch or by the branch's state.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ProdutoTributacaoEstado;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.ProdutoTributacaoEstadoCommonRN;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public class ProdutoTributacaoEstadoRN extends ProdutoTributacaoEstadoCommonRN {

    public static ProdutoTributacaoEstadoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProdutoTributacaoEstadoRN.class);
    }

    /** As tributações por estado / filial do produto. */
    public List<ProdutoTributacaoEstado> buscarListaPorProduto(Long idProduto) {
        // A null or zero id returns an empty list without querying.
        if (Util.longNullOuZero(idProduto)) {
            return new ArrayList<>();
        }
        return buscarListaPorProdutos(Collections.singletonList(idProduto));
    }

    /**
     * As tributações dos produtos que valem para as filiais do cálculo de preço: as da própria filial e as do estado
     * de cada filial (o custo do ICMS entra na formação do preço).
     */
    public List<ProdutoTributacaoEstado> buscarResumoAliquotasParaCusto(List<Long> idsProdutos, List<Filial> filiais) {
        if (Util.listNullOrEmpty(idsProdutos) || Util.listNullOrEmpty(filiais)) {
            return new ArrayList<>();
        }
        // Null branches, null ids and null states are ignored; the sets remove repeats before the
        // filter below.
        Set<Long> idsFiliais = filiais.stream().filter(Objects::nonNull).map(Filial::getId).filter(Objects::nonNull).collect(Collectors.toSet());
        Set<Long> idsEstados = filiais.stream().filter(Objects::nonNull).map(Filial::getIdEstado).filter(Objects::nonNull).collect(Collectors.toSet());
        // A row passes when its branch is one of the given ones or its state is the state of any
        // of them. Example: branch 5 in state 3 keeps rows for branch 5 and every row for state 3,
        // even one marked for branch 9.
        return buscarListaPorProdutos(idsProdutos).stream()
                .filter(t -> (t.getIdFilial() != null && idsFiliais.contains(t.getIdFilial())) || (t.getIdEstado() != null && idsEstados.contains(t.getIdEstado())))
                .collect(Collectors.toList());
    }
}
