/*
 * Business rule for production orders. It saves an order with its apontamentos and consumos, lists
 * a work station's orders in a date range, zeroes the unproduced balance, and closes an order with
 * today's date. Saves hand the children to ApontamentoOrdemProducaoRN and
 * ApontamentoConsumoOrdemProducaoItemRN: on delete the children are removed before the order, and
 * on insert or update they are synced after it. The balance and closing actions first confirm
 * through buscarOrdemExistente that the order exists. They then write one column with a direct
 * UUpdate in atualizarOrdem, outside the gravar path.
 */
package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import java.util.ArrayList;

import unnamed.XorStringDecoderB;
import java.math.BigDecimal;
import java.util.List;
import java.time.LocalDate;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.pojo.producao.OrdemProducao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.OrdemProducaoDAO;

public class OrdemProducaoRN extends AbstractRegraNegocio<OrdemProducao, OrdemProducaoDAO> {

    public OrdemProducaoRN() {
        super(new OrdemProducaoDAO());
    }

    public OrdemProducaoRN(OrdemProducaoDAO dao) {
        super(dao);
    }

    public static OrdemProducaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(OrdemProducaoRN.class);
    }

    @Override
    public OrdemProducaoDAO getDao() {
        return (OrdemProducaoDAO) super.getDao();
    }

    /** Grava a ordem com os apontamentos e os consumos da tela (OrdemProducaoTransacao): os retirados da tela são excluídos, e todos na exclusão. */
    @Override
    public Long gravar(int tipo, OrdemProducao ordem, Sessao sessao) throws UnicoMensagemUsuarioException {
        // Type 2 is the delete path. Consumos are removed first, then apontamentos, and only then
        // the order itself through super.gravar.
        if (tipo == 2) {
            ApontamentoConsumoOrdemProducaoItemRN.getInstance().excluirLista(sessao, ApontamentoConsumoOrdemProducaoItemRN.getInstance().buscarItensPorOrdemProducao(ordem.getId()));
            ApontamentoOrdemProducaoRN.getInstance().excluirLista(sessao, ApontamentoOrdemProducaoRN.getInstance().buscaApontamentosOrdemProducao(ordem.getId()));
        }
        // The lambdas below read ordem.getId() only when gravarDetalhes runs them, and that
        // happens after the order has been stored here.
        Long id = super.gravar(tipo, ordem, sessao);
        if (tipo != 2) {
            // Apontamentos are synced before consumos. Each child gets the order id stamped on it,
            // and the supplier gives the rows stored now for comparison with the screen list.
            ApontamentoOrdemProducaoRN.getInstance().gravarDetalhes(sessao, ordem.getApontamentos(),
                    () -> ApontamentoOrdemProducaoRN.getInstance().buscaApontamentosOrdemProducao(ordem.getId()), apontamento -> apontamento.setIdOrdemProducao(ordem.getId()));
            ApontamentoConsumoOrdemProducaoItemRN.getInstance().gravarDetalhes(sessao, ordem.getConsumos(),
                    () -> ApontamentoConsumoOrdemProducaoItemRN.getInstance().buscarItensPorOrdemProducao(ordem.getId()), consumo -> consumo.setIdOrdemProducao(ordem.getId()));
        }
        return id;
    }

    /** Ordens de produção do posto de trabalho com data no período (sem limite onde a data vem vazia); null quando o posto não tem nenhuma. */
    public List<OrdemProducao> buscaOrdensProducaoPorPostoTrabalho(Long idPostoTrabalho, LocalDate dataInicial, LocalDate dataFinal) {
        List<Condicao> condicoes = new ArrayList<>();
        // The work station condition is always added; a null idPostoTrabalho goes into it
        // unchanged.
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPostoTrabalho));
        if (dataInicial != null) {
            // Both date bounds are inclusive and each is optional. With only dataInicial set,
            // every order on or after that day matches with no upper limit, and with both null
            // only the station filter applies.
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        }
        if (dataFinal != null) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        }
        List<OrdemProducao> lista = getDao().buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[0]));
        // An empty result is turned into null, so callers must test for null rather than isEmpty.
        return lista == null || lista.isEmpty() ? null : lista;
    }

    /** Cancela o saldo ainda não produzido da ordem de produção: o saldo passa a zero. */
    public void cancelarSaldoOrdemProducao(Sessao sessao, Long idOrdemProducao) throws UnicoMensagemUsuarioException {
        // Throws the user-facing exception when the id is null or no order is found, before
        // anything is written.
        OrdemProducao ordem = buscarOrdemExistente(idOrdemProducao);
        // A null or zero balance leaves the row untouched. signum is used, so 0.00 also counts as
        // zero, whereas BigDecimal.equals would treat 0.00 and 0 as different.
        if (ordem.getSaldo() == null || ordem.getSaldo().signum() == 0) {
            return;
        }
        // Only one column of this single order is set to zero; every other column keeps its value.
        atualizarOrdem(ordem.getId(), new ColunaUPD(XorStringDecoderB.decode(""), BigDecimal.ZERO));
    }

    /** Encerra a ordem de produção, gravando a data de término (hoje) quando ainda não tem uma. */
    public void terminarOrdemProducao(Sessao sessao, Long idOrdemProducao) throws UnicoMensagemUsuarioException {
        OrdemProducao ordem = buscarOrdemExistente(idOrdemProducao);
        // The value is read again from the database by id rather than taken from the loaded
        // object. Any non-null value means a finish date is already stored, and nothing is
        // written.
        if (getDao().buscarValorPorID(ordem.getId(), XorStringDecoderB.decode("")) != null) {
            return;
        }
        // DataHoraFactory.getData supplies the date that is stored as the finish date.
        atualizarOrdem(ordem.getId(), new ColunaUPD(XorStringDecoderB.decode(""), DataHoraFactory.getData()));
    }

    private OrdemProducao buscarOrdemExistente(Long idOrdemProducao) throws UnicoMensagemUsuarioException {
        // A null id skips the lookup and ends in the same exception as an id with no matching
        // order.
        OrdemProducao ordem = idOrdemProducao == null ? null : buscarPorId(idOrdemProducao);
        if (ordem == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        return ordem;
    }

    private void atualizarOrdem(Long idOrdemProducao, ColunaUPD... colunas) {
        // Builds an UPDATE for the one row with this id, on the DAO's table, setting only the
        // columns passed in.
        Sql sql = new Sql(new UUpdate(getDao().getTabela(), getDao().getClazz(), idOrdemProducao, colunas));
        try {
            sql.executaUpdate();
        } finally {
            // close runs in finally, so the statement is released even when executaUpdate throws;
            // the exception still reaches the caller.
            sql.close();
        }
    }

    /** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
    @Override
    public GridControler getGrid(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<>();
        // Three columns: the first has width 0 with false, then widths 50 and 200 with true.
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
        return new GridControler<>(sessao, this, colunas);
    }
}
