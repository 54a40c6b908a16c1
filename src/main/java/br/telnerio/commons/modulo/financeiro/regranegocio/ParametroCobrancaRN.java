package br.telnerio.commons.modulo.financeiro.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.financeiro.ParametroCobranca;
import br.telnerio.commons.domain.regranegocio.ParametroCobrancaCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

import unnamed.XorStringDecoderB;

public class ParametroCobrancaRN extends ParametroCobrancaCommonRN {

    public List<ParametroCobranca> buscarListaPorContaCorrente(Long idContaCorrente) {
        return getDao().buscarLista(new Ordem(AbstractDAO.CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idContaCorrente));
    }

    public static ParametroCobrancaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ParametroCobrancaRN.class);
    }
}
