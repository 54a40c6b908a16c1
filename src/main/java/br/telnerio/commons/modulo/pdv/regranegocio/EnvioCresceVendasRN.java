/*
 * Keeps one EnvioCresceVendas record per sale operation, tracking whether that operation still has
 * to be sent. addPendencia creates or reopens the record, the sender reads open records with
 * buscarListaPendentes and then calls concluirEnvio on success or setException on failure. getGrid
 * builds the monitoring grid for the session's branch. Every lookup goes through
 * buscarPorOperacao, so the operation id acts as the record's key.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.UnicoPeriodoModel;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.pafecf.EnvioCresceVendas;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.EnvioCresceVendasDAO;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class EnvioCresceVendasRN extends AbstractRegraNegocio<EnvioCresceVendas, EnvioCresceVendasDAO> {

    public EnvioCresceVendasRN() {
        super(new EnvioCresceVendasDAO());
    }

    public EnvioCresceVendas buscarPorOperacao(Long idOperacao) {
        // Looks the record up with an equality condition on the operation id. Both callers treat a
        // null result as no record for the operation.
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOperacao));
    }

    /**
     * Registra (ou reabre) a pendência de envio da operação ao Cresce Vendas: compra ou cancelamento.
     */
    public void addPendencia(Sessao sessao, Long idOperacao, boolean cancelamento) throws UnicoMensagemUsuarioException {
        EnvioCresceVendas envio = buscarPorOperacao(idOperacao);
        // Reusing an existing record keeps a single row per operation: a cancellation after a sale
        // flips the cancelamento flag on the same row instead of adding a second one.
        boolean novo = envio == null;
        if (novo) {
            envio = new EnvioCresceVendas();
            envio.setIdOperacao(idOperacao);
            // Operation and branch are set only on creation, so a reopened record keeps the branch
            // it was first stored with.
            envio.setIdFilial(sessao.getIdFilial());
        }
        envio.setCancelamento(cancelamento);
        // Every call reopens the pending state, stamps a fresh inclusion time and clears the last
        // error, so a record that was already sent is queued again.
        envio.setEnviado(false);
        envio.setDataHoraInclusao(DataHoraFactory.getDataHora());
        envio.setExcecao(null);
        envio.setMensagemExcecao(null);
        if (novo) {
            incluir(envio, sessao);
        } else {
            alterar(envio, sessao);
        }
    }

    /** Envios da filial ainda não feitos (com reenviar, também os já enviados), em lotes de até 100. */
    public List<EnvioCresceVendas> buscarListaPendentes(Filial filial, boolean reenviar) {
        return getDao().buscarListaPendentes(filial, reenviar);
    }

    /** Marca o envio da operação como feito. */
    public void concluirEnvio(Sessao sessao, Long idOperacao) throws UnicoMensagemUsuarioException {
        EnvioCresceVendas envio = buscarPorOperacao(idOperacao);
        // An operation with no record is ignored rather than raising an error, so concluding an
        // unknown operation does nothing.
        if (envio == null) {
            return;
        }
        envio.setEnviado(true);
        envio.setDataHoraEnvio(DataHoraFactory.getDataHora());
        // Clearing the error fields means that a success after a failed attempt leaves no stale
        // message on the record.
        envio.setExcecao(null);
        envio.setMensagemExcecao(null);
        alterar(envio, sessao);
    }

    /** Guarda no envio o erro da última tentativa (a pendência continua aberta). */
    public void setException(EnvioCresceVendas envio, UnicoMensagemUsuarioException excecao) {
        // Only the object in memory changes and nothing is saved here, so the caller must persist
        // the envio, for example with alterar, for the error to be kept.
        envio.setEnviado(false);
        envio.setMensagemExcecao(excecao.getMessage());
        envio.setExcecao(Util.getStackTrace(excecao));
    }

    public static EnvioCresceVendasRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(EnvioCresceVendasRN.class);
    }

    /** Envios à CresceVendas das vendas da filial incluídos no período; só os pendentes quando pedido. */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public GridControler getGrid(Sessao sessao, UnicoPeriodoModel periodo, boolean somentePendentes) {
        List colunas = new ArrayList();
        colunas.add(new ColunaSQL(""));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 120, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 90, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 70, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 70, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 120, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 290, true));
        GridControler grid = new GridControler(sessao, this, colunas);
        grid.addOrdem(new Ordem(XorStringDecoderB.decode(""), true));
        // The branch condition is always added, whatever period or pending filter is chosen.
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getIdFilial()));
        // Start of the range: an explicit date-time wins, then the start date at midnight, then no
        // lower bound. A null periodo gives no bounds at all.
        LocalDateTime inicio = periodo == null ? null : periodo.getDataHoraInicial() != null ? periodo.getDataHoraInicial()
                : periodo.getDataInicial() != null ? periodo.getDataInicial().atStartOfDay() : null;
        // The end of the range uses LocalTime.MAX, so a final date of the 10th covers everything
        // up to 23:59:59.999999999 on that day.
        LocalDateTime fim = periodo == null ? null : periodo.getDataHoraFinal() != null ? periodo.getDataHoraFinal()
                : periodo.getDataFinal() != null ? periodo.getDataFinal().atTime(LocalTime.MAX) : null;
        // Each bound is added only when it is present, so a period with only a start date lists
        // everything from that day on.
        if (inicio != null) {
            grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, inicio));
        }
        if (fim != null) {
            grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, fim));
        }
        if (somentePendentes) {
            grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        }
        return grid;
    }
}
