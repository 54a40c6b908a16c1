/*
 * Business rules for CpfToken records. Every query and update goes to a CpfTokenDAO that the
 * constructor creates, and callers get the shared instance from PoolRegraNegocio through
 * getInstance. Untokenized CPFs come in batches keyed by a skip count, and the outcome of each
 * batch is written back with atualizaStatusTokenizacaoEntidade.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.domain.pojo.CpfToken;
import br.telnerio.commons.domain.pojo.StatusTokenizacaoCpfEntidade;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.CpfTokenDAO;

import java.util.List;
import java.util.Map;

public class CpfTokenRN extends AbstractRegraNegocio<CpfToken, CpfTokenDAO> {

    public CpfTokenRN() {
        super(new CpfTokenDAO());
    }

    public CpfToken buscarPorCpf(String codigo) {
        return getDao().buscarPorCpf(codigo);
    }

    public CpfToken buscarPorToken(String codigo) {
        return getDao().buscarPorToken(codigo);
    }

    /**
     * Próximo lote de CPFs ainda não tokenizados (CPF → CpfToken sem token).
     *
     * @param quantidadePular - quantos CPFs pular
     */
    public Map<String, CpfToken> buscarCpfsNaoTokenizados(int quantidadePular) {
        return getDao().buscarCpfsNaoTokenizados(quantidadePular);
    }

    /**
     * Marca as entidades dos CPFs informados com a situação da tokenização e o lote enviado.
     */
    public void atualizaStatusTokenizacaoEntidade(StatusTokenizacaoCpfEntidade status, String idLote, List<String> cpfs) {
        // A null or empty list returns before the DAO is reached, so an empty batch never triggers
        // an update.
        if (cpfs == null || cpfs.isEmpty()) {
            return;
        }
        getDao().atualizaStatusTokenizacaoEntidade(status, idLote, cpfs);
    }

    public static CpfTokenRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CpfTokenRN.class);
    }
}
