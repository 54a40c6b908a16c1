/*
 * State rules: single lookups by IBGE code and by name, a list in a fixed order, two combos and a
 * grid. Both combos share one select from getSelectCombo and differ only in the extra filter it
 * adds when asked. The grid defines its columns and registers a default Referencia on the
 * GridControler it returns.
 */
package br.telnerio.commons.modulo.cadastros.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.regranegocio.EstadoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class EstadoRN extends EstadoCommonRN {

    public static EstadoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(EstadoRN.class);
    }

    public Estado buscarPorCodigoIbge(Long idCodigoIbge) {
        // Unlike the city lookup, there is no null guard: a null code goes straight into the
        // equality condition.
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCodigoIbge));
    }

    public Estado buscarPorNome(String nome) {
        // Exact equality, so the name must match the stored text as given.
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, nome));
    }

    public List<Estado> buscarListaOrdemCodigo() {
        // No filter, just an ordering, so every state is returned.
        return getDao().buscarLista(new Ordem(XorStringDecoderB.decode("")));
    }

    /**
     * Combo dos estados mostrando sigla e nome.
     */
    public UnicoComboboxControler getComboComNome() {
        // Same select as the other combo but without the filter, so every state is listed.
        return new UnicoComboboxControler(getSelectCombo(false), 1, XorStringDecoderB.decode(""), true, 2, 3);
    }

    /**
     * Combo dos estados com nome, sem a UF de exterior (EX).
     */
    public UnicoComboboxControler getComboComNomeSemEX() {
        // Only the flag differs: true makes getSelectCombo add the exclusion condition.
        return new UnicoComboboxControler(getSelectCombo(true), 1, XorStringDecoderB.decode(""), true, 2, 3);
    }

    /**
     * Builds a fresh select on every call, so a caller's changes to one combo never reach another.
     */
    private USelect getSelectCombo(boolean semExterior) {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        if (semExterior) {
            // A single not-equal condition against one constant value removes exactly one state
            // code.
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, XorStringDecoderB.decode("")));
        }
        // The ordering is added after the optional condition, so both combos come out in the same
        // order.
        select.add(new Ordem(XorStringDecoderB.decode("")));
        return select;
    }

    /**
     * Grade dos estados com a versão do PAF-ECF exigida em cada um.
     */
    public GridControler<EstadoRN> getGridVersaoPafEstado(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<ColunaSQL>();
        // Four columns in display order; the last three carry a width and an extra String[]
        // argument.
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "", 60, true, new String[]{XorStringDecoderB.decode("")}));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "", 200, true, new String[]{XorStringDecoderB.decode("")}));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "", 120, true, new String[]{XorStringDecoderB.decode("")}));
        GridControler<EstadoRN> grid = new GridControler<EstadoRN>(sessao, this, colunas);
        // The Referencia is registered as a default on the grid, so it accompanies every query the
        // grid builds.
        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        return grid;
    }
}
