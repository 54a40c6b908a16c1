/*
 * Stores, reads and deletes the links between a promotion and customer groups, with the DAO
 * running the queries. incluirLista stamps each link with the promotion's id and code, while
 * excluirPorIdPromocao and both lookups select by promotion id. incluirLista only adds rows, so
 * replacing a promotion's groups means deleting by id first and then including the new list.
 * Instances come from the shared rule pool through getInstance.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.PromocaoScanntechCrmGrupoCliente;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.PromocaoScanntechCrmGrupoClienteDAO;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PromocaoScanntechCrmGrupoClienteRN extends AbstractRegraNegocio<PromocaoScanntechCrmGrupoCliente, PromocaoScanntechCrmGrupoClienteDAO> {

    public PromocaoScanntechCrmGrupoClienteRN() {
        super(new PromocaoScanntechCrmGrupoClienteDAO());
    }

    public void excluirPorIdPromocao(Sessao sessao, Long id) {
        getDao().excluirPorIdPromocao(sessao, id);
    }

    /**
     * Grupos de clientes do CRM ligados às promoções informadas: código do grupo na Scanntech → vínculos promoção/grupo.
     */
    public Map<String, List<PromocaoScanntechCrmGrupoCliente>> buscarMapGruposPorIdsPromocao(List<Long> idsPromocao) {
        // LinkedHashMap keeps the group codes in the order the DAO returned the rows. A null or
        // empty id list returns this empty map without running a query.
        Map<String, List<PromocaoScanntechCrmGrupoCliente>> grupos = new LinkedHashMap<>();
        if (idsPromocao == null || idsPromocao.isEmpty()) {
            return grupos;
        }
        for (PromocaoScanntechCrmGrupoCliente grupo : getDao().buscarListaPorIdsPromocao(idsPromocao)) {
            // Links that share a group code go under one key, so a group tied to three of the
            // promotions gives one entry holding three links.
            grupos.computeIfAbsent(grupo.getCodigoGrupoScanntech(), codigo -> new ArrayList<>()).add(grupo);
        }
        return grupos;
    }

    /** Grupos de clientes do CRM ligados à promoção, pelo id que excluirPorIdPromocao exclui. */
    public List<PromocaoScanntechCrmGrupoCliente> buscarListaPorIdPromocao(Long idPromocao) {
        // List.of throws NullPointerException on a null element, so idPromocao must be set before
        // this is called.
        return getDao().buscarListaPorIdsPromocao(List.of(idPromocao));
    }

    /** Inclui os grupos de clientes do CRM da promoção, ligados a ela pelo código e pelo id (excluirPorIdPromocao, buscarMapGruposPorIdsPromocao). */
    public void incluirLista(Sessao sessao, Promocao promocao, List<PromocaoScanntechCrmGrupoCliente> lista) throws UnicoMensagemUsuarioException {
        // A null list does nothing and an empty one never enters the loop. promocao is read only
        // inside the loop, so it is touched only when there are elements.
        if (lista == null) {
            return;
        }
        for (PromocaoScanntechCrmGrupoCliente grupo : lista) {
            // Clearing the id makes every element insert as a new row, even one that was read
            // earlier. The caller's objects are changed in place.
            grupo.setId(null);
            grupo.setCodigoPromocao(promocao.getCodigo());
            grupo.setIdPromocao(promocao.getId());
            // Each link is inserted separately, so if one throws, the links before it in the list
            // have already been passed to incluir.
            incluir(grupo, sessao);
        }
    }

    public static PromocaoScanntechCrmGrupoClienteRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PromocaoScanntechCrmGrupoClienteRN.class);
    }
}
