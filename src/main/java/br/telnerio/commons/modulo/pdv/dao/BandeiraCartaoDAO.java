/*
 * Data access for card brands, adding lookups by name and by brand code to the common DAO.
 */
package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.BandeiraCartaoCommonDAO;
import br.telnerio.commons.domain.pojo.pafecf.BandeiraCartao;

import unnamed.XorStringDecoderB;

public class BandeiraCartaoDAO extends BandeiraCartaoCommonDAO {

    public BandeiraCartao buscarPorNome(String nome) {
        // The name is trimmed and upper-cased before the equality test, while the brand code below
        // is only trimmed; a null argument to either throws NullPointerException.
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, nome.trim().toUpperCase()));
    }

    public BandeiraCartao buscarPorCodigoBandeira(String codigoBandeira) {
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoBandeira.trim()));
    }
}
