package br.telnerio.commons.modulo.ordemservico.regranegocio;

import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import unnamed.XorStringDecoderB;

public class TipoProblemaRN extends AbstractRegraNegocioSimplificada {

    public static TipoProblemaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TipoProblemaRN.class);
    }


    /** Combo dos tipos de problema da ordem de servico; os inativos so entram na consulta/exclusao da OS. */
    public UnicoComboboxControler getCombo(boolean incluirInativos) {
        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        if (!incluirInativos) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        }
        select.add(new Ordem(XorStringDecoderB.decode("")));
        return new UnicoComboboxControler(select);
    }
}
