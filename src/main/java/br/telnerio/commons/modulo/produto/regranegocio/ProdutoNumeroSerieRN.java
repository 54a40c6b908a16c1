/*
 * Rules for product serial numbers on top of ProdutoNumeroSerieCommonRN, backed by
 * ProdutoNumeroSerieDAO. Stock lookups by product, branch and stock location go to the DAO, with
 * an optional date and status. Reversing a POS item restores each of its serial numbers through
 * the inherited estornaNumeroSerie and then cancels the item's movement in MovimentoNumeroSerieRN.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.ProdutoNumeroSerie;
import br.telnerio.commons.domain.pojo.enuns.StatusProdutoNumeroSerie;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.ProdutoNumeroSerieCommonRN;
import br.telnerio.commons.modulo.produto.dao.ProdutoNumeroSerieDAO;

import java.time.LocalDate;
import java.util.List;

public class ProdutoNumeroSerieRN extends ProdutoNumeroSerieCommonRN {

    public ProdutoNumeroSerieRN() {
        super(new ProdutoNumeroSerieDAO());
    }

    public List<ProdutoNumeroSerie> buscarListaPorProdutoFilialLocalEstoque(Long idProduto, Long idFilial, Long idLocalEstoque, StatusProdutoNumeroSerie status) {
        // Passes a null date, so the lookup is for the current position.
        return buscarListaPorProdutoFilialLocalEstoque(idProduto, idFilial, idLocalEstoque, null, status);
    }

    /**
     * @param data posição na data (nula para a posição atual)
     * @param status filtro pela situação do número de série (nulo para todos)
     */
    public List<ProdutoNumeroSerie> buscarListaPorProdutoFilialLocalEstoque(Long idProduto, Long idFilial, Long idLocalEstoque, LocalDate data,
            StatusProdutoNumeroSerie status) {
        return getDao().buscarListaPorProdutoFilialLocalEstoque(idProduto, idFilial, idLocalEstoque, data, status);
    }

    /**
     * Devolve ao estoque os números de série vendidos no item do PDV cancelado e cancela a saída deles.
     */
    public void estornarNumeroSeriePDV(Sessao sessao, Long idItem) throws UnicoMensagemUsuarioException {
        // Every serial number of the item is restored before the movement is cancelled; an
        // exception on one stops the loop and skips the cancellation.
        for (ProdutoNumeroSerie numero : getDao().buscarListaPorItemPdv(idItem)) {
            estornaNumeroSerie(sessao, numero.getIdproduto(), numero.getNumeroserie());
        }
        // a saida do item (origem 1, ProcessaEstoque) deixa de contar, como no estorno da nota e do ajuste
        MovimentoNumeroSerieRN.getInstance().cancelarMovimento(sessao, idItem, 1);
    }

    public void excluirNumeroSeriePorIdProduto(Sessao sessao, Long idProduto) throws UnicoMensagemUsuarioException {
        // Deletes one at a time through the inherited excluir, so each removal follows the same
        // path as a single delete; an exception stops the loop at that number.
        for (ProdutoNumeroSerie numero : buscarListaPorProduto(idProduto)) {
            excluir(numero, sessao);
        }
    }

    @Override
    public ProdutoNumeroSerieDAO getDao() {
        return (ProdutoNumeroSerieDAO) super.getDao();
    }

    public static ProdutoNumeroSerieRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProdutoNumeroSerieRN.class);
    }
}
