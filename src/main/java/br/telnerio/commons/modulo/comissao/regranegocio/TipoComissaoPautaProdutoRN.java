/*
 * Business rule for product entries of a commission schedule, obtained from the rule pool, that
 * finds one entry by two ids.
 */
package br.telnerio.commons.modulo.comissao.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.financeiro.TipoComissaoPautaProduto;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.TipoComissaoPautaProdutoCommonRN;

import unnamed.XorStringDecoderB;

public class TipoComissaoPautaProdutoRN extends TipoComissaoPautaProdutoCommonRN {

    public static TipoComissaoPautaProdutoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TipoComissaoPautaProdutoRN.class);
    }

    public TipoComissaoPautaProduto buscarComissaoPorTipoComissaoPautaProduto(Long id, Long id2) {
        // Both ids become equality conditions passed together to buscarPor. Neither is checked for
        // null.
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id2));
    }
}
