/*
 * Postal-code rules obtained from the shared PoolRegraNegocio. The one search loads every record
 * whose flag column equals 1, then narrows that list in memory by address text.
 */
package br.telnerio.commons.modulo.cadastros.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cep;
import br.telnerio.commons.domain.regranegocio.CepCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

import unnamed.XorStringDecoderB;

public class CepRN extends CepCommonRN {

    public static CepRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CepRN.class);
    }

    /** CEPs com entrega cujo endereço contém o texto buscado (sem distinguir acentos, com ignorarAcentos). */
    public List<Cep> buscarCepsComEntregaEvlarix(String textoBusca, boolean ignorarAcentos) {
        // removeIf below edits this list in place, so the list the DAO returns must accept
        // removals.
        List<Cep> ceps = getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
        if (!Util.stringNullOrEmpty(textoBusca)) {
            String texto = (ignorarAcentos ? Util.removerAcentos(textoBusca) : textoBusca).toUpperCase();
            // Both the search text and the address are upper-cased, so case never matters. A
            // record with no address is always dropped, and a null or empty search keeps the whole
            // list. For example, "rua" keeps "Rua Nova" and drops "Av. Brasil".
            ceps.removeIf(cep -> cep.getEndereco() == null
                    || !(ignorarAcentos ? Util.removerAcentos(cep.getEndereco()) : cep.getEndereco()).toUpperCase().contains(texto));
        }
        return ceps;
    }
}
