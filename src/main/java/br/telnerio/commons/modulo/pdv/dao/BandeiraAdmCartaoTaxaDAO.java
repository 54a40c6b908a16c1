/*
 * Data access for card-brand rates tied to an administrator–brand relation. A rate is found by
 * relation, number of installments and branch; rates are also listed in order for one relation and
 * branch, or for several relations at once.
 */
package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.pafecf.BandeiraAdmCartaoTaxa;

import java.util.List;

import unnamed.XorStringDecoderB;

public class BandeiraAdmCartaoTaxaDAO extends AbstractDAO<BandeiraAdmCartaoTaxa> {

    public BandeiraAdmCartaoTaxa buscarPorRelacionamentoParcelasFilial(Long idRelacionaBandeira, int numeroParcelas, Long idFilial) {
        // A null idFilial becomes an IS_NULL condition that selects the rate with no branch, while
        // a given id matches only that branch, so branch rates and branchless rates never mix in
        // one result.
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idRelacionaBandeira),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, numeroParcelas),
                idFilial == null ? new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL)
                        : new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
    }

    public List<BandeiraAdmCartaoTaxa> buscarListaPorRelacionamentoFilial(Long idRelacionaBandeira, Long idFilial) {
        // Uses the same branch rule as the single lookup, with the list ordered by the column in
        // the Ordem.
        return buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idRelacionaBandeira),
                idFilial == null ? new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL)
                        : new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
    }

    public List<BandeiraAdmCartaoTaxa> buscarListaPorIdsRelacionamento(List<Long> idsRelacionaBandeira) {
        // The ids are converted to an array for CONTIDO_EM; a null list throws
        // NullPointerException.
        return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsRelacionaBandeira.toArray(new Long[0])));
    }
}
