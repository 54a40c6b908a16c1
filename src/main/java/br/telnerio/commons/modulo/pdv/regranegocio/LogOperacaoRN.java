/*
 * Business rules for operation logs. It delegates to LogOperacaoDAO to list logs pending
 * replication and the sales operations of a serial number on a given day, and exposes the instance
 * kept by PoolRegraNegocio.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.domain.pojo.pafecf.LogOperacao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.LogOperacaoDAO;

import java.time.LocalDate;
import java.util.List;

public class LogOperacaoRN extends AbstractRegraNegocio<LogOperacao, LogOperacaoDAO> {

    public LogOperacaoRN() {
        super(new LogOperacaoDAO());
    }

    public List<LogOperacao> buscarListaPendenteReplicacao() {
        return getDao().buscarListaPendenteReplicacao();
    }

    public static LogOperacaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(LogOperacaoRN.class);
    }

    /**
     * The filtering by serial number and day happens entirely in the DAO.
     */
    public List<LogOperacao> buscarListaOperacoesVendas(String numeroSerie, LocalDate data) {
        return getDao().buscarListaOperacoesVendas(numeroSerie, data);
    }
}
