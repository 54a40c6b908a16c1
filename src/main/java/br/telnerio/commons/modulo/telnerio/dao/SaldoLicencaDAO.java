/*
 * Data access for SaldoLicenca offering all balances of a client, or the single balance for a
 * client and product pair.
 */
package br.telnerio.commons.modulo.telnerio.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.SaldoLicenca;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import java.util.List;
import unnamed.XorStringDecoderB;

public class SaldoLicencaDAO extends AbstractDAO<SaldoLicenca> {

    public List<SaldoLicenca> buscarListaPorIdCliente(Long idCliente) {
        return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCliente));
    }

    public SaldoLicenca buscarPorIdClienteIdProduto(Long idCliente, Long idProduto) {
        // Both equalities apply together, so at most one balance per client and product is
        // expected.
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCliente), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
    }
}
