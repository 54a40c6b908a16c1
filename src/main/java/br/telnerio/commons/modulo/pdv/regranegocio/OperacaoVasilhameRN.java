/*
 * Reads the container (vasilhame) records tied to a sale operation, as a thin rule layer over
 * OperacaoVasilhameDAO shared through PoolRegraNegocio.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.OperacaoVasilhame;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.OperacaoVasilhameDAO;

import java.util.List;

import unnamed.XorStringDecoderB;

public class OperacaoVasilhameRN extends AbstractRegraNegocio<OperacaoVasilhame, OperacaoVasilhameDAO> {

    public OperacaoVasilhameRN() {
        super(new OperacaoVasilhameDAO());
    }

    public List<OperacaoVasilhame> buscarListaPorIdOperacao(Long idOperacao) {
        // Returns every record whose filtered column equals idOperacao, in id order. A null id is
        // passed straight into the condition.
        return getDao().buscarLista(new Ordem(AbstractDAO.CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOperacao));
    }

    public static OperacaoVasilhameRN getInstance() {
        // Callers take this pooled instance rather than constructing the class.
        return PoolRegraNegocio.getInstance().getRegraNegocio(OperacaoVasilhameRN.class);
    }
}
