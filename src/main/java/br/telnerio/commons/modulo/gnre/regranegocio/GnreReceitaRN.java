/*
 * Serves the GNRE receitas of one state in three forms: a plain list read through the DAO, a combo
 * built from a select over this class's table, and a grid bound to the session. All three are
 * filtered by equality on idEstado.
 */
package br.telnerio.commons.modulo.gnre.regranegocio;

import java.util.ArrayList;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.gnre.GnreReceita;
import br.telnerio.commons.domain.regranegocio.GnreReceitaCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;

public class GnreReceitaRN extends GnreReceitaCommonRN {

    public static GnreReceitaRN getInstance() {
        // Returns the instance kept by PoolRegraNegocio.
        return PoolRegraNegocio.getInstance().getRegraNegocio(GnreReceitaRN.class);
    }

    public List<GnreReceita> buscarListaPorIdEstado(Long idEstado) {
        // Reads every receita matching an equality condition on idEstado, with no session and no
        // ordering.
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEstado));
    }


    /** Combo das receitas GNRE da UF de destino. */
    public UnicoComboboxControler getComboPorEstado(Long idEstado) {
        // The select reads two columns of this class's table, filters them by idEstado and orders
        // them. The controller takes the select itself, not rows.
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEstado));
        select.add(new Ordem(XorStringDecoderB.decode("")));
        return new UnicoComboboxControler(select);
    }

    /** Receitas GNRE do estado informado. */
    public GridControler getGridPorEstado(Sessao sessao, Long idEstado) {
        List<ColunaSQL> colunas = new ArrayList<>();
        // A new column list on each call: the first column has width 0 and false for its last
        // flag, the other two widths 100 and 300 with true.
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 300, true));
        // The grid receives the session and this rule object.
        GridControler<GnreReceitaRN> grid = new GridControler<>(sessao, this, colunas);
        // The idEstado filter and the ordering are set as grid defaults, unlike
        // buscarListaPorIdEstado, which applies no ordering.
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEstado));
        grid.addOrdemDefault(new Ordem(XorStringDecoderB.decode("")));
        return grid;
    }
}
