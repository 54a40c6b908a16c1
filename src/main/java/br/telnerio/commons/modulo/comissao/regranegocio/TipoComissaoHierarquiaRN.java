/*
 * Business rule for commission-by-hierarchy entries, reached through the rule pool, that looks up
 * one entry by two ids.
 */
package br.telnerio.commons.modulo.comissao.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.financeiro.TipoComissaoHierarquia;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.TipoComissaoHierarquiaCommonRN;

import unnamed.XorStringDecoderB;

public class TipoComissaoHierarquiaRN extends TipoComissaoHierarquiaCommonRN {

    public static TipoComissaoHierarquiaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TipoComissaoHierarquiaRN.class);
    }

    public TipoComissaoHierarquia buscarComissaoPorTipoComissaoHierarquia(Long id, Long id2) {
        // Both ids become equality conditions handed to buscarPor in one call, and neither id is
        // checked for null first.
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id2));
    }
}
