/*
 * Adds dependent lookups to the shared dependent rules: the link of one dependent, and the ids of
 * all dependents of an entity.
 */
package br.telnerio.commons.modulo.entidade.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.EntidadeDependente;
import br.telnerio.commons.domain.regranegocio.EntidadeDependenteCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import unnamed.XorStringDecoderB;

public class EntidadeDependenteRN extends EntidadeDependenteCommonRN {

    public static EntidadeDependenteRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(EntidadeDependenteRN.class);
    }

    public EntidadeDependente buscarPorDependente(Long idDependente) {
        // Finds the link by the dependent's id, and so returns a single row rather than a list.
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idDependente));
    }


    public Long[] buscarArrayIdDependentePorIdEntidade(Long idEntidade) {
        Long[] ids = getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade)).stream()
                .map(EntidadeDependente::getIdDependente).toArray(Long[]::new);
        // No dependents gives null rather than an empty array, so callers must check for null.
        return ids.length == 0 ? null : ids;
    }
}
