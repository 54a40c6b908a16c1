/*
 * Business-rule layer for the product packagings attached to promotions. Every method forwards its
 * arguments unchanged to a single PromocaoEmbalagemDAO created in the constructor. Callers reach
 * it through the eagerly built static instance.
 */
package br.telnerio.commons.modulo.vendas.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.PromocaoEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoPromocao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.modulo.vendas.dao.PromocaoEmbalagemDAO;

import java.time.LocalDate;
import java.util.List;

public class PromocaoEmbalagemRN extends AbstractRegraNegocio<PromocaoEmbalagem, PromocaoEmbalagemDAO> {

    /**
     * Built once when the class loads; getInstance always returns this object, though the public
     * constructor still lets callers make separate instances, each with its own DAO.
     */
    private static final PromocaoEmbalagemRN instance = new PromocaoEmbalagemRN();

    public static PromocaoEmbalagemRN getInstance() {
        return instance;
    }

    public PromocaoEmbalagemRN() {
        super(new PromocaoEmbalagemDAO());
    }

    public void excluirPorPromocaoProduto(Sessao sessao, Long idPromocao, Long idProduto, Long idEmbalagem) {
        getDao().excluirPorPromocaoProduto(sessao, idPromocao, idProduto, idEmbalagem);
    }

    public List<PromocaoEmbalagem> buscarListaPorPromocaoProduto(Long idPromocao, Long idProduto) {
        return getDao().buscarListaPorPromocaoProduto(idPromocao, idProduto);
    }

    /**
     * Overload that narrows the promotion-and-product lookup to one packaging id.
     */
    public List<PromocaoEmbalagem> buscarListaPorPromocaoProduto(Long idPromocao, Long idProduto, Long idEmbalagem) {
        return getDao().buscarListaPorPromocaoProduto(idPromocao, idProduto, idEmbalagem);
    }

    public List<PromocaoEmbalagem> buscarListaEmbalagemPromocao(Long idPromocao, Long idProduto, Long[] idsEmbalagem) {
        return getDao().buscarListaEmbalagemPromocao(idPromocao, idProduto, idsEmbalagem);
    }

    /**
     * Returns the query object rather than its rows, so the caller decides when to run it, for
     * example by wrapping it in Sql and calling executaQuery.
     */
    public USelect getPromocaoPorEmbalagemPeriodoPauta(Long idEmbalagem, Long idPromocao, LocalDate data, TipoPromocao tipoPromocao, Long idPauta) {
        return getDao().getPromocaoPorEmbalagemPeriodoPauta(idEmbalagem, idPromocao, data, tipoPromocao, idPauta);
    }

}
