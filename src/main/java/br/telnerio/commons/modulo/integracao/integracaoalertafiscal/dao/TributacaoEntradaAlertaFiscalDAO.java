/*
 * Finds the incoming-taxation row of one alert-fiscal product using buscarPor, with an equality
 * condition between a decoded column name and the product id.
 */
package br.telnerio.commons.modulo.integracao.integracaoalertafiscal.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.alertafiscal.TributacaoEntradaAlertaFiscal;

import unnamed.XorStringDecoderB;

public class TributacaoEntradaAlertaFiscalDAO extends AbstractDAO<TributacaoEntradaAlertaFiscal> {

    public TributacaoEntradaAlertaFiscal buscarPorProdutoAlertaFiscal(Long idProdutoAlertaFiscal) {
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProdutoAlertaFiscal));
    }
}
