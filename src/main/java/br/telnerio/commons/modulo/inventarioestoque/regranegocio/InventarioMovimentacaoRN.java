/*
 * Holds the business rules for stock-inventory movements. It checks whether an inventory is
 * closed, hands count processing to the count rules, and closes an inventory inside one
 * transaction. It deletes an inventory together with its stock movements, groups and counts, and
 * it seeds a new count with stocked products that were not yet counted. The class gets its DAO
 * through the constructor and is reached through the shared instance from PoolRegraNegocio. Most
 * work is passed to pooled rule classes for counts, count items, groups, stock movements,
 * balances, lots and invoices. Closing requires every item of the chosen count to be processed
 * before the transaction starts.
 */
package br.telnerio.commons.modulo.inventarioestoque.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Lote;
import br.telnerio.commons.domain.pojo.SaldoEstoque;
import br.telnerio.commons.domain.pojo.enuns.EInventarioStatus;
import br.telnerio.commons.domain.pojo.enuns.EInventarioTipo;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacao;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoContagem;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagemUsuario;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagemUsuarioVariacao;
import br.telnerio.commons.domain.regranegocio.InventarioMovimentacaoCommonRN;
import br.telnerio.commons.domain.regranegocio.InventarioMovimentacaoGrupoRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.estoque.regranegocio.MovimentoEstoqueRN;
import br.telnerio.commons.modulo.estoque.regranegocio.SaldoEstoqueRN;
import br.telnerio.commons.modulo.estoque.regranegocio.SaldoLocalEstoqueRN;
import br.telnerio.commons.modulo.inventarioestoque.dao.InventarioMovimentacaoDAO;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.produto.regranegocio.LoteRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.Cadeias;

/**
 * Extends the common inventory rules with operations that span several other modules, such as
 * stock movements, balances, lots and invoices.
 */
public class InventarioMovimentacaoRN extends InventarioMovimentacaoCommonRN {

    // ----------------------------------------------------------------------------------------------------------------
    // Construtor
    // ----------------------------------------------------------------------------------------------------------------
    public InventarioMovimentacaoRN() {
        // The DAO given to the superclass here is the one getDao later casts back to
        // InventarioMovimentacaoDAO.
        super(new InventarioMovimentacaoDAO());
    }

    // ----------------------------------------------------------------------------------------------------------------
    // Regras de Negócio
    // ----------------------------------------------------------------------------------------------------------------
    public boolean isInventarioFechado(Long idMovimentacao) {
        InventarioMovimentacao inventario = this.buscarPorId(idMovimentacao);
        // Only FECHADO counts as closed; any other status, including a null one, gives false.
        if (inventario.getStatus() == EInventarioStatus.FECHADO) return true;
        return false;
    }


    public void processarContagensInventario(Sessao sessao, Long idMovimentacao) throws UnicoMensagemUsuarioException {
        // All count processing lives in InventarioMovimentacaoContagemRN; this method only
        // forwards the session and movement id.
        InventarioMovimentacaoContagemRN.getInstance().processarContagens(sessao, idMovimentacao);
    }

    public void encerrarInventario(Sessao sessao, Long idMovimentacao, InventarioMovimentacaoContagem inventarioContagemSelecionada, Long idNotaFiscal) throws UnicoMensagemUsuarioException {
        // The check runs before any transaction is opened, so a count with unprocessed items stops
        // the close with a user-facing UnicoMensagemUsuarioException and nothing is written.
        if (!InventarioMovimentacaoItemContagemUsuarioRN.getInstance().estaTudoProcessado(inventarioContagemSelecionada.getId())) {
            throw new UnicoMensagemUsuarioException(Cadeias.decifrar(""),
                    Cadeias.decifrar(""));
        }
        // Every step from here to the commit belongs to one transaction; an exception from any
        // step leaves the commit below unreached.
        ConnectionSql.inicioTransacao();

        //Fecha a contagem aberta e marca a contagem selecionada
        InventarioMovimentacaoContagemRN.getInstance().fecharContagemAberta(sessao, idMovimentacao);
        InventarioMovimentacaoContagemRN.getInstance().marcarContagemSelecionada(sessao, inventarioContagemSelecionada);
        // The header is loaded only after the open count is closed and the chosen count is marked,
        // and the same object is then passed to both encerrarContagem and finalizarInventario.
        InventarioMovimentacao inventario = InventarioMovimentacaoRN.getInstance().buscarPorId(idMovimentacao);
        InventarioMovimentacaoContagemRN.getInstance().encerrarContagem(sessao, inventario, inventarioContagemSelecionada);
        // This sets FECHADO and the closing timestamp, which is the status isInventarioFechado
        // checks.
        this.finalizarInventario(sessao, inventario);
        // The loss-control invoice is recorded only when an invoice id is given; null or 0 skips
        // it.
        if (!Util.longNullOuZero(idNotaFiscal)) {
            NotaFiscalRN.getInstance().gravarNotaFiscalControlePerdaPorInventarioEstoque(sessao, inventario, inventarioContagemSelecionada, idNotaFiscal);
        }
        // The commit comes only after the counts, the header and the optional invoice have all
        // been written.
        ConnectionSql.commit();
    }

    public void excluirInventario(Sessao sessao, Long idMovimentacao) throws UnicoMensagemUsuarioException {
        ConnectionSql.inicioTransacao();
        //Cancela os movimentos de estoque antes de excluir o inventário
        MovimentoEstoqueRN.getInstance().cancelarInventarioMovimentacao(sessao, idMovimentacao, false);
        InventarioMovimentacao inventario = buscarPorId(idMovimentacao);
        // Only GRUPO inventories have group rows; their hierarchy id list is loaded onto the
        // object so excluirListaGrupo receives it.
        if (EInventarioTipo.GRUPO.equals(inventario.getTipo())) {
            inventario.setListaIdHierarquia(InventarioMovimentacaoGrupoRN.getInstance().buscaListaPorIdInventario(inventario.getId()));
            InventarioMovimentacaoGrupoRN.getInstance().excluirListaGrupo(sessao, inventario);
        }
        // Counts are deleted before the inventory itself, which is removed last by the inherited
        // excluir.
        InventarioMovimentacaoContagemRN.getInstance().excluirContagens(sessao, inventario.getId());
        excluir(inventario, sessao);
        ConnectionSql.commit();
    }

    /**
     * Creates one new count for the movement and adds every given product to it with quantity
     * zero. When no list is passed, it uses getProdutosNaoInventariados for the inventory's
     * period, branch, location and product type.
     */
    public void inserirNaoInventariados(Sessao sessao, Long idMovimentacao, List<HashMap<String, Object>> produtos) throws UnicoMensagemUsuarioException {
        InventarioMovimentacao inventario = buscarPorId(idMovimentacao);
        if (Util.listNullOrEmpty(produtos)) {
            produtos = getProdutosNaoInventariados(inventario.getPeriodoInicio(), inventario.getPeriodoFinal(), inventario.getIdFilial(), inventario.getIdLocalEstoque(), inventario.getTipoProduto());
        }
        // If the computed list is also empty, the method returns before any count is created.
        if (Util.listNullOrEmpty(produtos)) {
            return;
        }
        InventarioMovimentacaoContagem inventarioContagem = InventarioMovimentacaoContagemRN.getInstance().insereContagem(sessao, idMovimentacao);
        // Registers the movement id on the shared count rule instance before the items of the new
        // count are written.
        InventarioMovimentacaoContagemRN.getInstance().setInventario(idMovimentacao);
        for (HashMap<String, Object> produto : produtos) {
            InventarioMovimentacaoItemContagemUsuario novoItem = new InventarioMovimentacaoItemContagemUsuario();
            novoItem.setIdContagem(inventarioContagem.getId());
            novoItem.setIdProduto((Long) produto.get(Cadeias.decifrar("")));
            // Uncounted products enter the count with zero quantity, and each variation below also
            // gets zero.
            novoItem.setQuantidade(BigDecimal.ZERO);
            novoItem.setVariacao((Integer) produto.get(Cadeias.decifrar("")));

            // Existe variacao e não trabalha com locais de estoque, portanto busca o saldo por produto
            if ((Integer) produto.get(Cadeias.decifrar("")) == 1) {
                if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
                    // Without stock locations, the variations come from the product's balances at
                    // the branch; variation 0 and zero-quantity balances are skipped. For example,
                    // balances for variations 0, 2 and 3 holding 5, 0 and 4 add only variation 3.
                    List<SaldoEstoque> listaSaldo = SaldoEstoqueRN.getInstance().getSaldoPorProduto(inventario.getIdFilial(), (Long) produto.get(Cadeias.decifrar("")));
                    for (SaldoEstoque saldo : listaSaldo) {
                        if (saldo.getVariacao().equals(0)) continue;
                        if (saldo.getQuantidade().compareTo(BigDecimal.ZERO) != 0) {
                            InventarioMovimentacaoItemContagemUsuarioVariacao itemVariacao = new InventarioMovimentacaoItemContagemUsuarioVariacao();
                            itemVariacao.setQuantidade(BigDecimal.ZERO);
                            itemVariacao.setVariacao(saldo.getVariacao());
                            novoItem.getListaVariacao().add(itemVariacao);

                        }
                    }
                } else {
                    //Quando tem locais de estoque, insere todas as variações do produto
                    Map<Integer, Integer> listaVariacoes = SaldoLocalEstoqueRN.getInstance().getEstoqueVariacoes(inventario.getIdFilial(), (Long) produto.get(Cadeias.decifrar("")),
                            (Long) produto.get(Cadeias.decifrar("")));
                    // With locations, every key of the returned map becomes a zero-quantity
                    // variation, whatever its mapped value.
                    for (Map.Entry<Integer, Integer> entry : listaVariacoes.entrySet()) {
                        InventarioMovimentacaoItemContagemUsuarioVariacao itemVariacao = new InventarioMovimentacaoItemContagemUsuarioVariacao();
                        itemVariacao.setQuantidade(BigDecimal.ZERO);
                        itemVariacao.setVariacao(entry.getKey());
                        novoItem.getListaVariacao().add(itemVariacao);
                    }
                }
            }

            //verificar possíveis lotes do produto
            if ((Integer) produto.get(Cadeias.decifrar("")) == 1) {
                List<Lote> list = LoteRN.getInstance().getPorProdutoFilial((Long) produto.get(Cadeias.decifrar("")), inventario.getIdFilial());
                for (Lote lote : list) {
                    // Each lot gets its own clone of the prepared item, variation list included,
                    // so only the lot id differs between the inserted rows; novoItem itself is
                    // never saved on this path.
                    InventarioMovimentacaoItemContagemUsuario newItem = (InventarioMovimentacaoItemContagemUsuario) novoItem.clonar();
                    newItem.setIdLote(lote.getId());
                    InventarioMovimentacaoItemContagemUsuarioRN.getInstance().insertUpdate(sessao, newItem, false, inventario.getDataEstoque());
                }
            } else {
                // Products without the lot flag are written once, with the inventory's stock date
                // passed to insertUpdate.
                InventarioMovimentacaoItemContagemUsuarioRN.getInstance().insertUpdate(sessao, novoItem, false, inventario.getDataEstoque());
            }
        }
    }

    /**
     * Builds a query over stock with a nonzero balance for the branch and product type, and the
     * location as well when locations are active. Rows already counted in a zero-count of the
     * period are mapped to null.
     */
    public List<HashMap<String, Object>> getProdutosNaoInventariados(LocalDate periodoInicio, LocalDate periodoFinal, Long idFilial, Long idLocalEstoque, TipoProduto tipoProduto) {
        //busca IDs de contagem zero dos inventários do período
        List<Long> listaIdContagemZero = InventarioMovimentacaoContagemRN.getInstance().getContagensZero(getDao().getInventarios(periodoInicio, periodoFinal, tipoProduto), false);
        boolean isLocalEstoqueAtivo = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE);
        // This correlated subquery counts matches among those zero-count ids, joined to the outer
        // row through IGUAL_REFERENCIA_EXTERNA.
        USelect sqlContadorNaContagem = new USelect(Cadeias.decifrar(""), Cadeias.decifrar(""));
        sqlContadorNaContagem.add(new ColunaSQL(Funcao.COUNT, "", Cadeias.decifrar("")));
        sqlContadorNaContagem.add(new Referencia(Cadeias.decifrar("")));
        sqlContadorNaContagem.add(new Referencia(Cadeias.decifrar(""), Cadeias.decifrar("")));
        sqlContadorNaContagem.add(new Condicao(Cadeias.decifrar(""), Operador.CONTIDO_EM, listaIdContagemZero.toArray(new Long[0])));
        // join
        sqlContadorNaContagem.add(new Condicao(Cadeias.decifrar(""), Operador.IGUAL_REFERENCIA_EXTERNA, Cadeias.decifrar("")));

        // utiliza origem diferente com base na funcionalidade de locais de estoque
        String aliasEstoque = isLocalEstoqueAtivo ? Cadeias.decifrar("") : Cadeias.decifrar("");
        // The source and the alias used by the aliased columns below both switch on the
        // LOCAL_ESTOQUE feature, so the column set and the row mapping must stay in step with that
        // flag.
        USelect sql = new USelect(isLocalEstoqueAtivo ? Cadeias.decifrar("") : Cadeias.decifrar(""));
        sql.add(new ColunaSQL(Cadeias.decifrar("")));
        sql.add(new ColunaSQL(Cadeias.decifrar("")));
        //caso a lista não esteja vazia, então vai tratar pela contagem 0
        if (!Util.listNullOrEmpty(listaIdContagemZero)) {
            // The subquery column is added only when there are zero-count ids, which avoids an
            // empty CONTIDO_EM list.
            sql.add(new ColunaSQL(sqlContadorNaContagem));
        }
        if (isLocalEstoqueAtivo) {
            sql.add(new ColunaSQL(Cadeias.decifrar("")));
        }
        sql.add(new ColunaSQL(""));
        sql.add(new ColunaSQL(Cadeias.decifrar("")));
        sql.add(new ColunaSQL("", Cadeias.decifrar(""), aliasEstoque));
        sql.add(new ColunaSQL(Cadeias.decifrar(""), Cadeias.decifrar(""), aliasEstoque));
        sql.add(new ColunaSQL(Cadeias.decifrar(""), Cadeias.decifrar(""), aliasEstoque));
        sql.add(new ColunaSQL(Cadeias.decifrar(""), Cadeias.decifrar(""), aliasEstoque));
        sql.add(new ColunaSQL(Cadeias.decifrar(""), Cadeias.decifrar(""), aliasEstoque));
        sql.add(new ColunaSQL("", Cadeias.decifrar(""), new String[]{aliasEstoque, Cadeias.decifrar("")}));
        sql.add(new ColunaSQL(Cadeias.decifrar(""), Cadeias.decifrar(""),
                new String[]{aliasEstoque, Cadeias.decifrar("")}));
        // Rows with a zero balance are excluded in the query itself, so only stocked products come
        // back.
        sql.add(new Condicao("", Operador.DIFERENTE, BigDecimal.ZERO));
        sql.add(new Condicao(Cadeias.decifrar(""), Operador.IGUAL, idFilial));
        // The location filter applies only with the feature active and an id that is neither null
        // nor 0; otherwise all locations of the branch are included.
        if (isLocalEstoqueAtivo && !Util.longNullOuZero(idLocalEstoque)) {
            sql.add(new Condicao(Cadeias.decifrar(""), Operador.IGUAL, idLocalEstoque));
        }
        // tipoProduto must not be null, because its id is read here.
        sql.add(new Condicao(Cadeias.decifrar(""), Operador.IGUAL, tipoProduto.getId()));
        // The row mapper returns null for a product that has already been counted and a map of its
        // fields for any other row.
        return new Sql(sql).executaQuery(rs -> {
            //se existir contagem zero e o contador na contagem for diferente de 0
            if ((!Util.listNullOrEmpty(listaIdContagemZero) && rs.getInt(Cadeias.decifrar("")) != 0) ||
                    //ou se, com locais de estoque, o contador for diferente de 0, o produto já foi contado
                    (isLocalEstoqueAtivo && rs.getInt(Cadeias.decifrar("")) != 0)) {
                return null;
            }
            HashMap<String, Object> hm = new HashMap<>();
            hm.put("", rs.getLong(Cadeias.decifrar("")));
            hm.put(Cadeias.decifrar(""), rs.getLong(Cadeias.decifrar("")));
            if (isLocalEstoqueAtivo) {
                hm.put(Cadeias.decifrar(""), rs.getLong(Cadeias.decifrar("")));
            }
            hm.put(Cadeias.decifrar(""), rs.getInt(Cadeias.decifrar("")));
            // The quantity is scaled to the decimal places stored in the row with HALF_EVEN; for
            // example, 2.345 at scale 2 becomes 2.34 and 2.355 becomes 2.36.
            hm.put("", rs.getBigDecimal("").setScale(rs.getInt(Cadeias.decifrar("")), RoundingMode.HALF_EVEN));
            hm.put(Cadeias.decifrar(""), rs.getString(Cadeias.decifrar("")));
            hm.put(Cadeias.decifrar(""), rs.getString(Cadeias.decifrar("")));
            hm.put(Cadeias.decifrar(""), rs.getString(Cadeias.decifrar("")));
            hm.put(Cadeias.decifrar(""), rs.getInt(Cadeias.decifrar("")));
            hm.put(Cadeias.decifrar(""), rs.getInt(Cadeias.decifrar("")));
            hm.put(Cadeias.decifrar(""), rs.getInt(Cadeias.decifrar("")));
            return hm;
        });
    }

    /**
     * Closes the header by setting the status and the current date-time, then saves it through the
     * inherited gravar; it is called only inside the transaction of encerrarInventario.
     */
    private void finalizarInventario(Sessao sessao, InventarioMovimentacao inventario) throws UnicoMensagemUsuarioException {
        inventario.setStatus(EInventarioStatus.FECHADO);
        inventario.setDataFechamento(DataHoraFactory.getDataHora());
        this.gravar(1, inventario, sessao);
    }

    /**
     * Stores the given value as the current count rather than adding to the stored one, so the
     * caller computes the next number.
     */
    public void incrementarContagemAtual(Sessao sessao, Integer contagemAtual, Long idMovimentacao) throws UnicoMensagemUsuarioException {
        InventarioMovimentacao inventario = buscarPorId(idMovimentacao);
        inventario.setContagemAtual(contagemAtual);
        this.gravar(1, inventario, sessao);
    }

    public Map<String, Object> buscarDadosInventarioMovimentoEstoque(Long idMovimentacaoInventario) {
        // Passes straight through to the DAO, which builds the map used for stock movements.
        return getDao().buscarDadosInventarioMovimentoEstoque(idMovimentacaoInventario);
    }

    // ----------------------------------------------------------------------------------------------------------------
    // Pool Regra de Negócio
    // ----------------------------------------------------------------------------------------------------------------
    public static InventarioMovimentacaoRN getInstance() {
        // Returns the instance held by the pool, so state set on it is shared by every caller.
        return PoolRegraNegocio.getInstance().getRegraNegocio(InventarioMovimentacaoRN.class);
    }

    // ----------------------------------------------------------------------------------------------------------------
    // Getters
    // ----------------------------------------------------------------------------------------------------------------
    @Override
    public InventarioMovimentacaoDAO getDao() {
        // The cast relies on the constructor having passed an InventarioMovimentacaoDAO to the
        // superclass.
        return (InventarioMovimentacaoDAO) super.getDao();
    }
}
