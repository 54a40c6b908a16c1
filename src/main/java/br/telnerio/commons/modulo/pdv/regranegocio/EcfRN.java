/*
 * Queries for ECF records on top of EcfCommonRN, which supplies the DAO. Each method builds a
 * single equality Condicao on one column and hands it to the DAO, and the list results are ordered
 * by id.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.pafecf.Ecf;
import br.telnerio.commons.domain.regranegocio.EcfCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

import unnamed.XorStringDecoderB;

public class EcfRN extends EcfCommonRN {

    public Ecf buscarPorNumeroSerie(String numeroSerie) {
        // Uses buscarPor, so only a single Ecf comes back for the serial number.
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, numeroSerie));
    }

    /**
     * Lists every ECF whose branch column equals the given CNPJ, ordered by the id field.
     */
    public List<Ecf> buscarListaEcfPorFilial(String cnpjFilial) {
        return getDao().buscarLista(new Ordem(AbstractDAO.CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, cnpjFilial));
    }

    /** ECFs gravados no PDV que ainda não foram enviados ao servidor (replicação pendente). */
    public List<Ecf> buscarEcfsParaReplicar() {
        return getDao().buscarLista(new Ordem(AbstractDAO.CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
    }

    public static EcfRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(EcfRN.class);
    }
}
