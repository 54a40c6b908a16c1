/*
 * Reads ParametroCobranca records through the DAO inherited from ParametroCobrancaCommonRN, either
 * listing all of them for a conta corrente or testing whether one named parameter holds a value
 * that counts as true.
 */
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
        // Ordering by AbstractDAO.CAMPO_ID returns the list in id order, filtered by equality on
        // idContaCorrente.
        return getDao().buscarLista(new Ordem(AbstractDAO.CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idContaCorrente));
    }

    public static ParametroCobrancaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ParametroCobrancaRN.class);
    }

    /** Se o parametro de cobranca com esse nome esta ligado (S, SIM, TRUE ou 1) na conta corrente informada. */
    public boolean isParametroTrue(Long idCarteira, String nomeParametro) {
        // A missing id or name answers false without running a query.
        if (idCarteira == null || nomeParametro == null) {
            return false;
        }
        // Both equality conditions go to buscarPor together, so the lookup is for the one
        // parameter matching the pair.
        ParametroCobranca parametro = getDao().buscarPor(
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCarteira),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, nomeParametro));
        if (parametro == null || parametro.getValorParametro() == null) {
            return false;
        }
        // Trimming first lets " Sim " become "Sim", which matches ignoring case and returns true,
        // while "N", "0" or any other text returns false.
        String valor = parametro.getValorParametro().trim();
        return valor.equalsIgnoreCase("S") || valor.equalsIgnoreCase("SIM") || valor.equalsIgnoreCase("TRUE") || valor.equals("1");
    }
}
