package br.telnerio.commons.modulo.contabilidade.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.regranegocio.PeriodoContabilCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.sql.SqlNativo;

public class PeriodoContabilRN extends PeriodoContabilCommonRN {

    public static PeriodoContabilRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PeriodoContabilRN.class);
    }

    public boolean existePeriodoContabil(String periodoContabil) {
        return getDao().getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, periodoContabil)) > 0;
    }

    /** Diz se o período de estoque do ano e mês está aberto para lançamentos (não há fechamento registrado para ele). */
    public boolean isPeriodoEstoqueFechado(String ano, String mes) {
        return SqlNativo.executaQueryValor(XorStringDecoderB.decode(""), ano, mes) == null;
    }
}
