/*
 * Maintains the per-branch stock balance by product and variation. Most methods delegate to
 * SaldoEstoqueDAO. The rebuild runs one native query per branch that sums movements, then upserts
 * each resulting row through gravar, using buscarSaldoEstoque to choose insert (0) or update (1).
 * refazerSaldoEstoqueListaProduto clears and rebuilds one product at a time across all branches,
 * and getQuantidade adds up a product's stored balance over a set of branches.
 */
package br.telnerio.commons.modulo.estoque.regranegocio;

import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.SaldoEstoqueCommonRN;
import br.telnerio.commons.modulo.estoque.dao.SaldoEstoqueDAO;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.SaldoEstoque;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.integracao.integracaoaccera.pojo.SaldoEstoqueAccera;
import br.telnerio.commons.modulo.r2d2rest.pojo.SaldoEstoqueVariacaoREST;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import unnamed.XorStringDecoderB;
import java.util.Map;

public class SaldoEstoqueRN extends SaldoEstoqueCommonRN {

    public SaldoEstoqueRN() {
        super(new SaldoEstoqueDAO());
    }

    public static SaldoEstoqueRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(SaldoEstoqueRN.class);
    }

    @Override
    public SaldoEstoqueDAO getDao() {
        return (SaldoEstoqueDAO) super.getDao();
    }

    public List<SaldoEstoqueVariacaoREST> buscaEstoqueVariacoesPorProduto(boolean somentePositivos) {
        return getDao().buscaEstoqueVariacoesPorProduto(somentePositivos);
    }

    public List<SaldoEstoqueAccera> buscarSaldoEstoqueIntegracaoAccera(Long idProduto, LocalDate dataInicio, LocalDate dataTermino) {
        return getDao().buscarSaldoEstoqueIntegracaoAccera(idProduto, dataInicio, dataTermino);
    }

    public void limparSaldoEstoque(Sessao sessao, List<Filial> filiais) {
        // Equivalent to the three-argument overload called with null as the product list.
        getDao().limparSaldoEstoque(sessao, filiais, null);
    }

    /** Apaga o saldo de estoque das filiais (nulas = todas) restrito aos produtos informados (vazio = todos). */
    public void limparSaldoEstoque(Sessao sessao, List<Filial> filiais, List<Long> idsProdutos) {
        getDao().limparSaldoEstoque(sessao, filiais, idsProdutos);
    }

    /** Consulta dos saldos de estoque por empresa/filial/produto/variacao, sem os produtos informados. */
    public br.telnerio.commons.core.sql.usql.USelect getSelectProdutosEstoque(Long[] idsProdutosIgnorar) {
        return getDao().getSelectProdutosEstoque(idsProdutosIgnorar);
    }

    /**
     * Refaz o saldo de estoque das filiais somando os movimentos de estoque por produto e variacao (sem produto, todos).
     */
    public void refazerSaldoEstoque(Sessao sessao, List<Filial> filiais, Long idProduto) throws UnicoMensagemUsuarioException {
        for (Filial filial : filiais) {
            // The SQL is built from a base, an optional product filter and a tail. parametros
            // holds the placeholder values in the same order: the branch id first, then the
            // product id.
            StringBuilder sb = new StringBuilder(XorStringDecoderB.decode(""));
            List<Object> parametros = new ArrayList<>();
            parametros.add(filial.getId());
            // A null or zero idProduto leaves out the product filter, so every product of the
            // branch is rebuilt.
            if (!Util.longNullOuZero(idProduto)) {
                sb.append(XorStringDecoderB.decode(""));
                parametros.add(idProduto);
            }
            sb.append(XorStringDecoderB.decode(""));
            List<SaldoEstoque> saldos = new ArrayList<>();
            SqlNativo sql = new SqlNativo(sb.toString());
            try {
                // Positions start at 1: the branch id goes to position 1 and, when present, the
                // product id to position 2.
                for (int i = 0; i < parametros.size(); i++) {
                    sql.setObject(i + 1, parametros.get(i));
                }
                // Rows are read by position as product id, variation and summed quantity. A null
                // sum is stored as zero.
                sql.executaQuery();
                while (sql.next()) {
                    SaldoEstoque saldo = new SaldoEstoque();
                    saldo.setIdfilial(filial.getId());
                    saldo.setIdProduto(sql.getLong(1));
                    saldo.setVariacao(sql.getInt(2));
                    BigDecimal quantidade = sql.getBigDecimal(3);
                    saldo.setQuantidade(quantidade == null ? BigDecimal.ZERO : quantidade);
                    saldos.add(saldo);
                }
            } finally {
                // The query is closed in finally before any write, so none of the gravar calls
                // below run while the result set is open.
                sql.close();
            }
            for (SaldoEstoque saldo : saldos) {
                // An existing balance keeps its id and only takes the new quantity (update, 1);
                // otherwise the new object is inserted (0). Balances with no movement rows are not
                // touched here, which is why refazerSaldoEstoqueListaProduto clears before calling
                // this.
                SaldoEstoque atual = buscarSaldoEstoque(filial.getId(), saldo.getIdProduto(), saldo.getVariacao());
                if (atual == null) {
                    gravar(0, saldo, sessao);
                } else {
                    atual.setQuantidade(saldo.getQuantidade());
                    gravar(1, atual, sessao);
                }
            }
        }
    }

    /** Refaz o saldo de todas as filiais para os produtos informados (apos corrigir os movimentos de variacao). */
    public void refazerSaldoEstoqueListaProduto(Sessao sessao, List<Long> idsProduto) throws UnicoMensagemUsuarioException {
        // Loads every branch. For products [5, 9], all branches' balances of product 5 are cleared
        // and rebuilt, then those of product 9. idsProduto must not be null.
        List<Filial> filiais = FilialRN.getInstance().buscarLista();
        for (Long idProduto : idsProduto) {
            getDao().limparSaldoEstoque(sessao, filiais, Collections.singletonList(idProduto));
            refazerSaldoEstoque(sessao, filiais, idProduto);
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

    /** Saldo do produto somado nas filiais informadas: so a linha da variacao 0, que ja guarda o total das variacoes. */
    public BigDecimal getQuantidade(List<Filial> filiais, Long idProduto) {
        // A null branch list or null product returns zero without any lookup.
        BigDecimal total = BigDecimal.ZERO;
        if (filiais == null || idProduto == null) {
            return total;
        }
        for (Filial filial : filiais) {
            List<SaldoEstoque> saldos = getSaldoPorProduto(filial.getId(), idProduto);
            if (saldos == null) {
                continue;
            }
            for (SaldoEstoque saldo : saldos) {
                // Only rows with variation null or 0 are added: in a branch with rows (0: 12), (1:
                // 5) and (2: 7), only 12 counts. Null quantities are skipped.
                if ((saldo.getVariacao() == null || saldo.getVariacao() == 0) && saldo.getQuantidade() != null) {
                    total = total.add(saldo.getQuantidade());
                }
            }
        }
        return total;
    }
}
