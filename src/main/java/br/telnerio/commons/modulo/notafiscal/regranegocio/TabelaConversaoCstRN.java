/*
 * Finds a CST conversion row by its source CST through one equality condition on the inherited
 * DAO. The instance comes from PoolRegraNegocio.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.TabelaConversaoCst;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.TabelaConversaoCstCommonRN;

import unnamed.XorStringDecoderB;

public class TabelaConversaoCstRN extends TabelaConversaoCstCommonRN {

    public TabelaConversaoCst buscarTabelaConversaoCstPorCstDe(String cstDe) {
        // One Condicao with Operador.IGUAL against cstDe; the single row returned by buscarPor is
        // passed back as is.
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, cstDe));
    }

    public static TabelaConversaoCstRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TabelaConversaoCstRN.class);
    }
}
