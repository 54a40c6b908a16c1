/*
 * Keeps stock balances per location, product and variation within branches. Lookups, deletes and
 * the pending-item reports delegate to SaldoLocalEstoqueDAO, sometimes with the arguments in a
 * different order. refazerSaldoLocalEstoque rebuilds from movements with one native query per
 * branch. Every resulting row goes through gravar with operation 0 (insert), and, unlike
 * SaldoEstoqueRN, no existing balance is looked up first.
 */
package br.telnerio.commons.modulo.estoque.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.SaldoLocalEstoque;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.SaldoLocalEstoqueCommonRN;
import br.telnerio.commons.modulo.estoque.dao.SaldoLocalEstoqueDAO;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.modulo.r2d2rest.pojo.SaldoEstoqueVariacaoREST;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SaldoLocalEstoqueRN extends SaldoLocalEstoqueCommonRN {

    public SaldoLocalEstoqueRN() {
        super(new SaldoLocalEstoqueDAO());
    }

    public static SaldoLocalEstoqueRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(SaldoLocalEstoqueRN.class);
    }

    @Override
    public SaldoLocalEstoqueDAO getDao() {
        return (SaldoLocalEstoqueDAO) super.getDao();
    }

    /**
     * The argument order differs from the DAO's: this method takes location then product, and the
     * DAO receives product then location.
     */
    public SaldoLocalEstoque buscarSaldoLocalEstoque(Long idLocalEstoque, Long idProduto, int variacao) {
        return getDao().buscarSaldoLocalEstoque(idProduto, idLocalEstoque, variacao);
    }

    public Map<Integer, Integer> getEstoqueVariacoes(Long idFilial, Long idProduto, Long idLocalEstoque) {
        // The order is also changed here: the DAO receives product, branch, location.
        return getDao().getEstoqueVariacoes(idProduto, idFilial, idLocalEstoque);
    }

    /** Saldo por variacao de cada produto nos locais de estoque (de um produto, quando informado). */
    public List<SaldoEstoqueVariacaoREST> buscaEstoqueVariacoesPorProduto(Long idProduto, boolean somentePositivos) {
        return getDao().buscaEstoqueVariacoesPorProduto(idProduto, somentePositivos);
    }

    public void apagarSaldoLocalEstoque(Sessao sessao, List<Filial> filiais, Long idProduto) {
        // Passes no product list, so the only product restriction is the single idProduto.
        getDao().apagarSaldoLocalEstoque(sessao, filiais, null, idProduto);
    }

    /** Apaga o saldo dos locais de estoque das filiais (nulas = todas) dos produtos da lista e/ou do produto informado. */
    public void apagarSaldoLocalEstoque(Sessao sessao, List<Filial> filiais, List<Long> idsProdutos, Long idProduto) {
        getDao().apagarSaldoLocalEstoque(sessao, filiais, idsProdutos, idProduto);
    }

    /**
     * Refaz o saldo dos locais de estoque das filiais somando os movimentos por local, produto e variacao.
     */
    public void refazerSaldoLocalEstoque(Sessao sessao, List<Filial> filiais, Long idProduto) throws UnicoMensagemUsuarioException {
        for (Filial filial : filiais) {
            // Built the same way as the SaldoEstoqueRN rebuild: a base, a product filter only when
            // idProduto is not null or zero, and a tail. The branch id and optional product id
            // fill positions 1 and 2.
            StringBuilder sb = new StringBuilder(XorStringDecoderB.decode(""));
            List<Object> parametros = new ArrayList<>();
            parametros.add(filial.getId());
            if (!Util.longNullOuZero(idProduto)) {
                sb.append(XorStringDecoderB.decode(""));
                parametros.add(idProduto);
            }
            sb.append(XorStringDecoderB.decode(""));
            List<SaldoLocalEstoque> saldos = new ArrayList<>();
            SqlNativo sql = new SqlNativo(sb.toString());
            try {
                for (int i = 0; i < parametros.size(); i++) {
                    sql.setObject(i + 1, parametros.get(i));
                }
                sql.executaQuery();
                // Columns are read by position as location id, product id, variation and summed
                // quantity. A null sum is stored as zero.
                while (sql.next()) {
                    SaldoLocalEstoque saldo = new SaldoLocalEstoque();
                    saldo.setIdFilial(filial.getId());
                    saldo.setIdLocalEstoque(sql.getLong(1));
                    saldo.setIdProduto(sql.getLong(2));
                    saldo.setVariacao(sql.getInt(3));
                    BigDecimal quantidade = sql.getBigDecimal(4);
                    saldo.setQuantidade(quantidade == null ? BigDecimal.ZERO : quantidade);
                    saldos.add(saldo);
                }
            } finally {
                // The result set is closed before the writes below start.
                sql.close();
            }
            for (SaldoLocalEstoque saldo : saldos) {
                // Each row is inserted with operation 0, without checking for an existing balance
                // with the same location, product and variation.
                gravar(0, saldo, sessao);
            }
        }
    }


    /** Produtos da filial fora dos limites de estoque, nas linhas e chaves que a tela de pendencias imprime. */
    @SuppressWarnings("rawtypes")
    public Map buscaProdutosForaLimites(Long idFilial) {
        return getDao().buscaProdutosForaLimites(idFilial);
    }

    /** Produtos da filial com saldo zerado (zerado = true) ou negativo, nas linhas e chaves que a tela de pendencias imprime. */
    @SuppressWarnings("rawtypes")
    public Map buscaProdutosSaldoZeroOuNegativo(Long idFilial, boolean zerado) {
        return getDao().buscaProdutosSaldoZeroOuNegativo(idFilial, zerado);
    }


    /** Saldos do produto (por variacao/lote) no local de estoque da filial. */
    public List<SaldoLocalEstoque> buscarListaSaldoLocalEstoque(Long idFilial, Long idLocalEstoque, Long idProduto) {
        // Three equality conditions, one each for branch, location and product, in that argument
        // order.
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idLocalEstoque),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
    }
}
