/*
 * Extends the shared optional-group rules with lookups by product group; the instance comes from
 * PoolRegraNegocio.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.GrupoOpcional;
import br.telnerio.commons.domain.regranegocio.GrupoOpcionalCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class GrupoOpcionalRN extends GrupoOpcionalCommonRN {

    public List<GrupoOpcional> buscarPorIdGrupo(Long idGrupo) {
        // Sorted by id; a null idGrupo is passed into the equality as given.
        return getDao().buscarLista(new Ordem(AbstractDAO.CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idGrupo));
    }

    /**
     * Grupos de opcionais dos grupos de produto informados: no modo legado, pelo grupo da hierarquia de produtos;
     * no modo atual, pelo grupo de produto do cardápio.
     */
    public List<GrupoOpcional> buscarListPorIdsGrupo(List<Long> idsGrupo, boolean legado) {
        // A null or empty id list returns a new empty list without querying.
        if (idsGrupo == null || idsGrupo.isEmpty()) {
            return new ArrayList<>();
        }
        // legado only picks which column the ids are matched against; the query is otherwise the
        // same.
        String coluna = legado ? XorStringDecoderB.decode("") : XorStringDecoderB.decode("");
        // The ids go into a CONTIDO_EM condition as an array, and duplicates in the list do not
        // duplicate results.
        return getDao().buscarLista(new Ordem(AbstractDAO.CAMPO_ID), new Condicao(coluna, Operador.CONTIDO_EM, idsGrupo.toArray(new Long[0])));
    }

    public static GrupoOpcionalRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(GrupoOpcionalRN.class);
    }
}
