/*
 * Builds the grid of GNRE additional fields for one receita on top of the common rules.
 * getInstance supplies the pooled instance.
 */
package br.telnerio.commons.modulo.gnre.regranegocio;

import unnamed.XorStringDecoderB;
import java.util.List;
import java.util.ArrayList;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.domain.regranegocio.GnreCampoAdicionalCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class GnreCampoAdicionalRN extends GnreCampoAdicionalCommonRN {

    public static GnreCampoAdicionalRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(GnreCampoAdicionalRN.class);
    }

    /** Itens da receita GNRE informada. */
    public GridControler getGridPorReceita(Sessao sessao, Long idReceita) {
        // A new column list is built on every call, so no grid shares its columns with another.
        List<ColunaSQL> colunas = new ArrayList<>();
        // The first column gets width 0 and false for its last flag, while the two after it get
        // widths 100 and 300 with true.
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 300, true));
        // The grid is bound to the session and to this rule object, which it receives as this.
        GridControler<GnreCampoAdicionalRN> grid = new GridControler<>(sessao, this, colunas);
        // The receita filter and the ordering reach the grid through addCodicaoDefault and
        // addOrdemDefault. A null idReceita is passed into the condition as is.
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idReceita));
        grid.addOrdemDefault(new Ordem(XorStringDecoderB.decode("")));
        return grid;
    }
}
