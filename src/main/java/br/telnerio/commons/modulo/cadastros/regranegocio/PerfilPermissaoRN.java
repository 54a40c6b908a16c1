/*
 * Business rules for a profile's per-entity permissions. It counts matching rows and builds the
 * grid that the profile work screen shows. The grid is filtered to one profile and carries a
 * default join and ordering.
 */
package br.telnerio.commons.modulo.cadastros.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.regranegocio.PerfilPermissaoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class PerfilPermissaoRN extends PerfilPermissaoCommonRN {

    public static PerfilPermissaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PerfilPermissaoRN.class);
    }

    public boolean existeItem(Long id, Integer valor, Long id2) {
        // True when at least one row matches all three equality conditions together. The three
        // arguments are compared in the order given, so swapping id and id2 changes the query.
        return getDao().getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id2)) > 0;
    }

    /** Permissoes especificas do perfil (por entidade), para a tela de trabalho do perfil. */
    public GridControler<PerfilPermissaoRN> getGridPorPerfil(Sessao sessao, Long idPerfil) {
        List<ColunaSQL> colunas = new ArrayList<>();
        // The first column has width 0 and its last flag is false, unlike the three visible
        // columns that follow (120, 250 and 200 wide).
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 120, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 250, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
        GridControler<PerfilPermissaoRN> grid = new GridControler<PerfilPermissaoRN>(sessao, this, colunas);
        // The default reference, condition and ordering are registered on the grid, not run here,
        // so every grid load is limited to idPerfil. A null idPerfil still adds an equality
        // condition on null.
        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPerfil));
        grid.addOrdemDefault(new Ordem(XorStringDecoderB.decode("")));
        return grid;
    }
}
