/*
 * Data access for card administrator rates, found by administrator, number of installments and
 * branch, or listed for several administrators at once.
 */
package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.pafecf.AdministradoraCartaoTaxa;

import java.util.List;

import unnamed.XorStringDecoderB;

public class AdministradoraCartaoTaxaDAO extends AbstractDAO<AdministradoraCartaoTaxa> {

    public AdministradoraCartaoTaxa buscarPorAdministradoraParcelasFilial(Long idAdministradora, int numeroParcelas, Long idFilial) {
        // A null branch is matched with an IS_NULL condition instead of comparing with null, so it
        // finds the rate registered without a branch.
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idAdministradora),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, numeroParcelas),
                idFilial == null ? new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL)
                        : new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
    }

    public List<AdministradoraCartaoTaxa> buscarListaPorIdsAdministradoras(List<Long> idsAdministradoras) {
        // The ids go in as an array for the CONTIDO_EM condition; a null list throws
        // NullPointerException.
        return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsAdministradoras.toArray(new Long[0])));
    }
}
