/*
 * Business rule for commission-by-family entries, reached through the rule pool, that looks up one
 * entry by two ids.
 */
package br.telnerio.commons.modulo.comissao.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.financeiro.TipoComissaoFamilia;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.TipoComissaoFamiliaCommonRN;

import unnamed.XorStringDecoderB;

public class TipoComissaoFamiliaRN extends TipoComissaoFamiliaCommonRN {

    public static TipoComissaoFamiliaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TipoComissaoFamiliaRN.class);
    }

    public TipoComissaoFamilia buscarComissaoPorTipoComissaoFamilia(Long id, Long id2) {
        // Two equality conditions, one per id, passed together to buscarPor, which returns a
        // single entry.
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id2));
    }
}
