/*
 * Business rule for hierarchy entries of a commission schedule, obtained from the rule pool, that
 * finds one entry by two ids.
 */
package br.telnerio.commons.modulo.comissao.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.financeiro.TipoComissaoPautaHierarquia;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.TipoComissaoPautaHierarquiaCommonRN;

import unnamed.XorStringDecoderB;

public class TipoComissaoPautaHierarquiaRN extends TipoComissaoPautaHierarquiaCommonRN {

    public static TipoComissaoPautaHierarquiaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TipoComissaoPautaHierarquiaRN.class);
    }

    public TipoComissaoPautaHierarquia buscarComissaoPorTipoComissaoPautaHierarquia(Long id, Long id2) {
        // Both ids become equality conditions handed to buscarPor together, with no null check on
        // either id.
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id2));
    }
}
