/*
 * Applies the business rules for similar products on top of ProdutoSimilarCommonDAO. Its main
 * method turns the list of ids of a product's similar products into a product grid limited to
 * exactly those ids. Callers get the shared instance from PoolRegraNegocio, and the constructors
 * either create a DAO or accept one. Whether the feature is licensed is reported separately,
 * through the PRODUTO_SIMILAR functionality.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.ProdutoSimilarCommonDAO;
import br.telnerio.commons.domain.pojo.ProdutoSimilar;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;

import java.util.List;

import unnamed.XorStringDecoderB;

public class ProdutoSimilarCommonRN extends AbstractRegraNegocio<ProdutoSimilar, ProdutoSimilarCommonDAO> {

    public ProdutoSimilarCommonRN() {
        super(new ProdutoSimilarCommonDAO());
    }

    public ProdutoSimilarCommonRN(ProdutoSimilarCommonDAO dao) {
        super(dao);
    }
    
    /**
     * Starts from the standard PRODUTO prompt with the given flags. An empty id list throws
     * UnicoMensagemUsuarioException instead of returning an empty grid.
     */
    public GridControler getGridControlerProdutosSimilares(Long idProduto, boolean ativo, boolean vendaveis, boolean naoUsarFiltrosPadrao) throws UnicoMensagemUsuarioException {
        GridControler gridControler = null;
        List<Long> listProdutosSimilares = getListIdsProdutosSimilares(idProduto);
        idProduto = null;

        if (listProdutosSimilares.size() > 0) {
            gridControler = ProdutoCommonRN.getInstance().getPrompt(TipoRegistroProduto.PRODUTO, ativo, vendaveis, naoUsarFiltrosPadrao, null).getGridControler();
            // The CONTIDO_EM default condition limits the grid rows to the similar ids, passed as
            // an array sized to the list.
            gridControler.addCodicaoDefault(new Condicao("", Operador.CONTIDO_EM, listProdutosSimilares.toArray(new Long[listProdutosSimilares.size()])));
        } else {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
        return gridControler;
    }

    /**
     * The ids are read straight from the DAO, with no feature check here.
     */
    public List<Long> getListIdsProdutosSimilares(Long idProduto) {
        return this.getDao().getListIdsProdutosSimilares(idProduto);
    }

    public boolean isProdutoSimilarAtivo() {
        return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_SIMILAR);
    }
    
    /**
     * The session is passed to the DAO, which removes the similar-product records of the given
     * product.
     */
    public void excluirPorProduto(Sessao sessao, Long idProduto){
    	this.getDao().excluirPorProduto(sessao, idProduto);
    }
    
    
    /**
     * Obtém a regra de negocio de ProdutoSimilar
     * 
     * @return regra de negocio 
     */
    public static ProdutoSimilarCommonRN getInstance() {
        // Callers share this pooled instance instead of building their own with a new DAO.
        return PoolRegraNegocio.getInstance().getRegraNegocio(
                ProdutoSimilarCommonRN.class);
    }
    
    /**
     * The DAO decides whether any similar-product record exists.
     */
    public boolean existeProdutoSimilar() {
        return this.getDao().existeProdutoSimilar();
    }
}
