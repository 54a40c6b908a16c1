/*
 * Lists the ProdutoAlertaFiscal rows of one alert, filtered by equality between a decoded column
 * and the alert id. The rows are ordered by CAMPO_ID, so they come back in id order.
 */
package br.telnerio.commons.modulo.integracao.integracaoalertafiscal.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.alertafiscal.ProdutoAlertaFiscal;

import java.util.List;

import unnamed.XorStringDecoderB;

public class ProdutoAlertaFiscalDAO extends AbstractDAO<ProdutoAlertaFiscal> {

    public List<ProdutoAlertaFiscal> buscarListaPorAlertaFiscal(Long id) {
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
    }
}
