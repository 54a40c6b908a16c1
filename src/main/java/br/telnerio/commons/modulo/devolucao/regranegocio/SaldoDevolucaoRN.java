/*
 * Business rules for SaldoDevolucao records, backed by a SaldoDevolucaoDAO that is either built
 * here or injected. getInstance returns the pooled instance. getDao narrows the inherited DAO to
 * its concrete type. getSaldoDevolucao filters records by product, nota and devolucao type.
 */
package br.telnerio.commons.modulo.devolucao.regranegocio;

import unnamed.XorStringDecoderB;
import java.util.List;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.pojo.SaldoDevolucao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.devolucao.dao.SaldoDevolucaoDAO;

public class SaldoDevolucaoRN extends AbstractRegraNegocio<SaldoDevolucao, SaldoDevolucaoDAO> {

    public SaldoDevolucaoRN() {
        super(new SaldoDevolucaoDAO());
    }

    public SaldoDevolucaoRN(SaldoDevolucaoDAO dao) {
        super(dao);
    }

    public static SaldoDevolucaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(SaldoDevolucaoRN.class);
    }

    @Override
    public SaldoDevolucaoDAO getDao() {
        // The cast holds because both constructors hand only a SaldoDevolucaoDAO to the
        // superclass.
        return (SaldoDevolucaoDAO) super.getDao();
    }

    /** Saldo que ainda pode ser devolvido do produto na nota (pelo tipo de devolucao informado). */
    public List<SaldoDevolucao> getSaldoDevolucao(Long idProduto, Long idNota, int tipo) {
        // The three equality conditions are applied together and the result is a list, so several
        // records can match one product, nota and type.
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNota),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipo));
    }
}
