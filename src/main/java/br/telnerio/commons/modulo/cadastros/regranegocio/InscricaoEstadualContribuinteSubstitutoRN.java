/*
 * Rules for state registrations of substitute taxpayers: one record for a filial and state pair,
 * or every record of one filial, both by equality conditions through the inherited DAO.
 */
package br.telnerio.commons.modulo.cadastros.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.InscricaoEstadualContribuinteSubstituto;
import br.telnerio.commons.domain.regranegocio.InscricaoEstadualContribuinteSubstitutoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

import unnamed.XorStringDecoderB;

public class InscricaoEstadualContribuinteSubstitutoRN extends InscricaoEstadualContribuinteSubstitutoCommonRN {

    public static InscricaoEstadualContribuinteSubstitutoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(InscricaoEstadualContribuinteSubstitutoRN.class);
    }

    public InscricaoEstadualContribuinteSubstituto buscaPorFilialEstado(Long id, Long id2) {
        // id feeds the first condition and id2 the second; swapping them queries a different pair.
        // Both conditions go to one buscarPor call.
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id2));
    }

    public List<InscricaoEstadualContribuinteSubstituto> buscaListaPorFilial(Long idFilial) {
        // Equality on the filial id alone returns every registration of that filial.
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
    }
}
