/*
 * Offers the GNRE products of one receita as a combo or as a grid, on top of the common rules. The
 * combo is built from a select over this class's table and needs no session. The grid is bound to
 * the session with three columns.
 */
package br.telnerio.commons.modulo.gnre.regranegocio;

import java.util.List;
import java.util.ArrayList;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.domain.regranegocio.GnreProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import unnamed.XorStringDecoderB;

public class GnreProdutoRN extends GnreProdutoCommonRN {

    public static GnreProdutoRN getInstance() {
        // Hands back the pooled instance from PoolRegraNegocio.
        return PoolRegraNegocio.getInstance().getRegraNegocio(GnreProdutoRN.class);
    }


    /** Combo dos itens da receita GNRE informada. */
    public UnicoComboboxControler getComboPorReceita(Long idReceita) {
        // Two columns, an equality condition on idReceita and an ordering make up the select. The
        // controller takes the select itself, not rows already read.
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idReceita));
        select.add(new Ordem(XorStringDecoderB.decode("")));
        return new UnicoComboboxControler(select);
    }

    /** Itens da receita GNRE informada. */
    public GridControler getGridPorReceita(Sessao sessao, Long idReceita) {
        List<ColunaSQL> colunas = new ArrayList<>();
        // The first of the three columns gets width 0 and false for its last flag, the other two
        // widths 100 and 300 with true.
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 300, true));
        // The grid gets the caller's session and this rule object.
        GridControler<GnreProdutoRN> grid = new GridControler<>(sessao, this, colunas);
        // The receita filter and the ordering go in as grid defaults, so the grid only shows
        // products of idReceita.
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idReceita));
        grid.addOrdemDefault(new Ordem(XorStringDecoderB.decode("")));
        return grid;
    }
}
