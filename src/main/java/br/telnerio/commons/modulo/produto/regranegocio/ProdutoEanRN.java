/*
 * Rules for product barcodes (ProdutoEan) on top of ProdutoEanCommonRN, backed by ProdutoEanDAO,
 * whose getDao override narrows the type for the calls here. Reads go by one product or by a list
 * of products; the list form feeds getProdutosEANListMobile, which groups barcodes per product id.
 * verificaProdutoEan drops empty input and a taxable EAN equal to the main one, then hands the
 * rest to the inherited four-argument overload.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.ProdutoEanCommonRN;
import br.telnerio.commons.modulo.produto.dao.ProdutoEanDAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProdutoEanRN extends ProdutoEanCommonRN {

    public ProdutoEanRN() {
        super(new ProdutoEanDAO());
    }

    public List<ProdutoEan> buscarListaPorProduto(Long idProduto) {
        return getDao().buscarListaPorProduto(idProduto);
    }

    /**
     * Códigos de barras ativos do produto, exceto o EAN principal informado.
     */
    public List<ProdutoEan> buscarListaPorProdutoEanAtivoExcetoPrincipal(Long idProduto, String eanPrincipal) {
        // The main EAN is passed to the DAO along with the product, which leaves it out of the
        // result.
        return getDao().buscarListaAtivaPorProduto(idProduto, eanPrincipal);
    }

    public List<ProdutoEan> buscarProdutosEANListMobilePos(List<Long> idsProdutos) {
        // A null or empty id list returns a new empty list without any DAO call.
        if (Util.listNullOrEmpty(idsProdutos)) {
            return new ArrayList<>();
        }
        return getDao().buscarListaAtivaPorProdutos(idsProdutos);
    }

    /**
     * Mapa id do produto -> códigos de barras ativos.
     */
    public HashMap<Long, List<String>> getProdutosEANListMobile(List<Long> idsProdutos) {
        HashMap<Long, List<String>> mapa = new HashMap<>();
        // Products with no active barcode get no key at all, not an empty list; within a product,
        // barcodes keep the DAO's order.
        for (ProdutoEan produtoEan : buscarProdutosEANListMobilePos(idsProdutos)) {
            mapa.computeIfAbsent(produtoEan.getIdProduto(), k -> new ArrayList<>()).add(produtoEan.getEan());
        }
        return mapa;
    }

    /**
     * Registra o código de barras lido do xml como um dos códigos do produto. O EAN tributável só é registrado
     * quando difere do EAN principal do produto.
     */
    public void verificaProdutoEan(Sessao sessao, Produto produto, String ean, boolean eanTributavel) throws UnicoMensagemUsuarioException {
        if (produto == null || Util.stringNullOrEmpty(ean)) {
            return;
        }
        // The read ean is trimmed but produto.getEan() is compared as it is, so a stored main EAN
        // with surrounding spaces never matches; the check applies only to taxable EANs.
        if (eanTributavel && ean.trim().equals(produto.getEan())) {
            return;
        }
        // Delegates to the inherited overload with 0 as the last argument.
        verificaProdutoEan(sessao, produto, ean, 0);
    }

    @Override
    public ProdutoEanDAO getDao() {
        return (ProdutoEanDAO) super.getDao();
    }

    public static ProdutoEanRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProdutoEanRN.class);
    }
}
