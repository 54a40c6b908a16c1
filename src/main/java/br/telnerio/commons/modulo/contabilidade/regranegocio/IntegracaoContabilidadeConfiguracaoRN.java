/*
 * Adds only getInstance, which fetches this class from PoolRegraNegocio instead of constructing
 * it. Every configuration rule and query for the accounting integration is inherited from
 * IntegracaoContabilidadeConfiguracaoCommonRN.
 */
package br.telnerio.commons.modulo.contabilidade.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.contabil.IntegracaoContabilidadeConfiguracao;
import br.telnerio.commons.domain.regranegocio.IntegracaoContabilidadeConfiguracaoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import unnamed.XorStringDecoderB;

public class IntegracaoContabilidadeConfiguracaoRN extends IntegracaoContabilidadeConfiguracaoCommonRN {

    public static IntegracaoContabilidadeConfiguracaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(IntegracaoContabilidadeConfiguracaoRN.class);
    }
}
