/*
 * Business rule for commission discount ranges that finds the one range of a commission type
 * containing a given value, through the inherited DAO and the rule pool.
 */
package br.telnerio.commons.modulo.comissao.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.financeiro.TipoComissaoFaixaDesconto;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.TipoComissaoFaixaDescontoCommonRN;

import java.math.BigDecimal;

import unnamed.XorStringDecoderB;

public class TipoComissaoFaixaDescontoRN extends TipoComissaoFaixaDescontoCommonRN {

    public static TipoComissaoFaixaDescontoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TipoComissaoFaixaDescontoRN.class);
    }

    /** Faixa do tipo de comissao em que o percentual cai: percentual inicial <= valor <= percentual final. */
    public TipoComissaoFaixaDesconto buscarTipoComissaoFaixaDescontoPorTipoComissao(Long id, BigDecimal valor) {
        // Both bounds are inclusive, so with ranges 0–5 and 5–10 a value of 5 passes the
        // conditions of both rows. buscarPor is asked for a single result.
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id), new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, valor),
                new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, valor));
    }
}
