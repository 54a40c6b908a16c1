/*
 * City rules: lookups by state and by IBGE code through the inherited DAO, plus two pickers
 * limited to states. The single-state combo builds its own USelect over the city table. The
 * multi-state grid passes column definitions to GridControler together with a default IN condition
 * on the state ids, so every grid query stays inside those states.
 */
package br.telnerio.commons.modulo.cadastros.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.regranegocio.CidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class CidadeRN extends CidadeCommonRN {

    public static CidadeRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CidadeRN.class);
    }

    public List<Cidade> buscaListaCidadePorEstado(Long idCidadePorEstado) {
        // Equality filter on one state id; a null id is passed on to the condition unchanged.
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCidadePorEstado));
    }

    public Cidade buscarPorCodigoIBGE(Long idCodigoIBGE) {
        // A null code returns null at once without querying; any other code becomes a single
        // equality lookup.
        return idCodigoIBGE == null ? null : getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCodigoIBGE));
    }

    /**
     * Combo com as cidades do estado informado, ordenadas pelo nome; sem estado, nenhuma.
     */
    public UnicoComboboxControler getComboPorEstado(Long idEstado) {
        // With no state, callers get null rather than an empty controller, so they must check the
        // result before binding it.
        if (idEstado == null) {
            return null;
        }
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEstado));
        select.add(new Ordem(XorStringDecoderB.decode("")));
        // The integers 1, 2 and 3 line up with the three columns added above, so adding or
        // reordering columns means revising these arguments too.
        return new UnicoComboboxControler(select, 1, XorStringDecoderB.decode(""), true, 2, 3);
    }

    /**
     * Grade de escolha das cidades dos estados informados.
     */
    public GridControler<CidadeRN> getGridComboPorEstados(Sessao sessao, Long... idsEstados) {
        List<ColunaSQL> colunas = new ArrayList<ColunaSQL>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "", 300, true, new String[]{XorStringDecoderB.decode("")}));
        GridControler<CidadeRN> grid = new GridControler<CidadeRN>(sessao, this, colunas);
        // The Long[] is cast to Object[] so that it fills the varargs directly and each state id
        // becomes its own IN operand rather than one array value.
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Object[]) idsEstados));
        return grid;
    }
}
