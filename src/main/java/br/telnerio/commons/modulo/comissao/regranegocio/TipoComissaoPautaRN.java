/*
 * Business rule for commission schedules, obtained from the rule pool, that finds one schedule by
 * two ids.
 */
package br.telnerio.commons.modulo.comissao.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.financeiro.TipoComissaoPauta;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.TipoComissaoPautaCommonRN;

import unnamed.XorStringDecoderB;

public class TipoComissaoPautaRN extends TipoComissaoPautaCommonRN {

    public static TipoComissaoPautaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TipoComissaoPautaRN.class);
    }

    public TipoComissaoPauta buscarComissaoPorTipoComissaoPauta(Long id, Long id2) {
        // A missing second id short-circuits to null without querying. The first id has no such
        // guard.
        if (id2 == null) {
            return null;
        }
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id2));
    }
}
