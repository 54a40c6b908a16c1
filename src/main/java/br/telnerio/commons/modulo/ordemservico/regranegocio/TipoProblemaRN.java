/*
 * Rules for the register of service-order problem types, built on the generic rule base with its
 * TipoProblemaDAO. It supplies the listing grid and the selection combo. The session-based combo
 * always leaves inactive types out, while the boolean variant lets a caller include them.
 */
package br.telnerio.commons.modulo.ordemservico.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.TipoProblema;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.ordemservico.dao.TipoProblemaDAO;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/** Cadastro dos tipos de problema da ordem de serviço. */
public class TipoProblemaRN extends AbstractRegraNegocio<TipoProblema, TipoProblemaDAO> {

    /**
     * Builds a fresh TipoProblemaDAO for the rule; the other constructor takes one supplied by the
     * caller.
     */
    public TipoProblemaRN() {
        super(new TipoProblemaDAO());
    }

    public TipoProblemaRN(TipoProblemaDAO dao) {
        super(dao);
    }

    public static TipoProblemaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TipoProblemaRN.class);
    }

    @Override
    public GridControler getGrid(Sessao sessao) {
        // Four columns: a first one with an empty name, width 0 and the false flag, then three
        // with widths 80, 300 and 60 and the true flag.
        List<ColunaSQL> campos = new ArrayList<>();
        campos.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        campos.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));
        campos.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 300, true));
        campos.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 60, true));
        return new GridControler<>(sessao, this, campos);
    }

    @Override
    public UnicoComboboxControler getCombo(Sessao sessao) {
        // The session is not forwarded, and the combo is always built with inactive types
        // excluded.
        return getCombo(false);
    }

    /** Combo dos tipos de problema da ordem de servico; os inativos so entram na consulta/exclusao da OS. */
    public UnicoComboboxControler getCombo(boolean incluirInativos) {
        // The query reads two columns from this rule's table with a fixed order; only the filter
        // below differs between the two modes.
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        // When inactive types are excluded, a condition equal to 0 is added; with incluirInativos
        // true no filter is applied, so every row of the table is listed.
        if (!incluirInativos) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        }
        select.add(new Ordem(XorStringDecoderB.decode("")));
        return new UnicoComboboxControler(select);
    }
}
