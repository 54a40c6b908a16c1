/*
 * Business rules for contract item movements. Writes bypass the entity layer: movimentar inserts
 * through a native SQL command with the current timestamp and the session user.
 * getGridPorIdContrato lists one contract's movements in a grid with a default order.
 */
package br.telnerio.commons.modulo.telnerio.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimentacaoContratoVenda;
import br.telnerio.commons.domain.pojo.vendas.ContratoVendaMovimento;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.telnerio.dao.ContratoVendaMovimentoDAO;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/** Movimentos (ativacoes/desativacoes) dos itens do contrato. */
public class ContratoVendaMovimentoRN extends AbstractRegraNegocio<ContratoVendaMovimento, ContratoVendaMovimentoDAO> {

    public ContratoVendaMovimentoRN() {
        super(new ContratoVendaMovimentoDAO());
    }

    public ContratoVendaMovimentoRN(ContratoVendaMovimentoDAO dao) {
        super(dao);
    }

    /**
     * Returns the pooled instance for this class.
     */
    public static ContratoVendaMovimentoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ContratoVendaMovimentoRN.class);
    }

    @Override
    public ContratoVendaMovimentoDAO getDao() {
        // The cast is valid because the constructors accept only a ContratoVendaMovimentoDAO.
        return (ContratoVendaMovimentoDAO) super.getDao();
    }

    /**
     * Nothing is returned and no entity is built; the row exists only through the native command.
     */
    public void movimentar(Sessao sessao, Long idContratoVenda, Long idContratoVendaItem, Long idServico, String chaveMovimentacao,
                           TipoMovimentacaoContratoVenda tipoMovimentacao, String historico) {
        // Argument order must match the command's placeholders: contract, item, service, current
        // timestamp, movement type id (null when tipo is null), key, history, then the session's
        // user id.
        SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), idContratoVenda, idContratoVendaItem, idServico, DataHoraFactory.getDataHora(),
                tipoMovimentacao == null ? null : tipoMovimentacao.getId(), chaveMovimentacao, historico, sessao.getIdUsuario());
    }

    /** Movimentos (ativacoes/desativacoes) dos itens do contrato. */
    public GridControler<ContratoVendaMovimentoRN> getGridPorIdContrato(Sessao sessao, Long idContrato) {
        // Four columns; the first has width 0 and false while the others are wider and true.
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 140, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 250, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 300, true));
        GridControler<ContratoVendaMovimentoRN> grid = new GridControler<>(sessao, this, colunas);
        // Filters the grid to the given contract for every query it runs.
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idContrato));
        // The Ordem is built with a second argument of true, unlike the one-argument orderings in
        // the sibling grids.
        grid.addOrdemDefault(new Ordem(XorStringDecoderB.decode(""), true));
        return grid;
    }
}
