/*
 * Business rules for serial numbers attached to an item of an inventory count, built on the
 * concrete serial-number DAO that the constructor hands to the superclass. processarSeries copies
 * a user's counted serials onto an item. arrumarSerieContagemZero fills the zero count's item with
 * serials now in stock. Both skip numbers the item already holds via existeSerie before saving
 * with gravar. excluirSeries deletes each serial the DAO lists for an item, the same lookup
 * getByIdItemContagem returns.
 */
package br.telnerio.commons.modulo.inventarioestoque.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.ProdutoNumeroSerie;
import br.telnerio.commons.domain.pojo.enuns.StatusProdutoNumeroSerie;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagemNumeroSerie;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagemUsuarioNumeroSerie;
import br.telnerio.commons.domain.regranegocio.InventarioMovimentacaoItemContagemNumeroSerieCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.inventarioestoque.dao.InventarioMovimentacaoItemContagemNumeroSerieDAO;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoNumeroSerieRN;

import java.util.List;

public class InventarioMovimentacaoItemContagemNumeroSerieRN extends InventarioMovimentacaoItemContagemNumeroSerieCommonRN {

    public InventarioMovimentacaoItemContagemNumeroSerieRN() {

	super(new InventarioMovimentacaoItemContagemNumeroSerieDAO());
    }


    public List<InventarioMovimentacaoItemContagemNumeroSerie> getByIdItemContagem(Long iId) {

	return getDao().getPorIdContagem(iId);
    }

    /**
     * For each serial recorded under iIdContagemUsuario, a new row is saved on item iIdItem unless
     * that item already has the same number.
     */
    public void processarSeries(Sessao iSessao, Long iIdContagemUsuario, Long iIdItem) throws UnicoMensagemUsuarioException {

	for (InventarioMovimentacaoItemContagemUsuarioNumeroSerie lSerieUsuario : InventarioMovimentacaoItemContagemUsuarioNumeroSerieRN.getInstance().getPorIdContagemUsuario(iIdContagemUsuario)) {

	    InventarioMovimentacaoItemContagemNumeroSerie lSerie = new InventarioMovimentacaoItemContagemNumeroSerie();
	    if (!existeSerie(iIdItem, lSerieUsuario.getNumeroSerie())) {
		lSerie.setIdItemContagem(iIdItem);
		lSerie.setNumeroSerie(lSerieUsuario.getNumeroSerie());
		gravar(0, lSerie, iSessao);
	    }
	}
    }

    /**
     * Resolves the zero count, its inventory and this product's item in that count; when the
     * inventory has more than one count, the item's serials are deleted first and rebuilt from
     * stock. Example: item holds A,B and stock holds B,C; with one count only C is added, giving
     * A,B,C; with several counts A,B are deleted and B,C saved.
     */
    public void arrumarSerieContagemZero(Sessao iSessao, Long iIdProduto) throws UnicoMensagemUsuarioException {

	Long lIdContagemZero = InventarioMovimentacaoContagemRN.getInstance().getContagemZero();
	boolean lMaisDeUmaContagemUsuario = InventarioMovimentacaoContagemRN.getInstance().hasMoreThanOneContagem(InventarioMovimentacaoContagemRN.getInstance().getIdInventario(lIdContagemZero));
	Long lIdItem = InventarioMovimentacaoItemContagemRN.getInstance().getIdItemContagem(lIdContagemZero, iIdProduto);

	if (lMaisDeUmaContagemUsuario) {
	    excluirSeries(iSessao, lIdItem);
	}

	Long lIdLocalEstoque = null;
	// The user's working stock location is passed to the stock lookup only when the stock location
	// feature is active; otherwise null is passed.
	if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
	    lIdLocalEstoque = iSessao.getUsuario().getIdLocalEstoqueTrabalho();
	}

	for (ProdutoNumeroSerie lSerieEstoque : ProdutoNumeroSerieRN.getInstance().buscarListaPorProdutoFilialLocalEstoque(iIdProduto, iSessao.getIdFilial(), lIdLocalEstoque, StatusProdutoNumeroSerie.EM_ESTOQUE)) {
	    if (!existeSerie(lSerieEstoque.getNumeroserie(), lIdItem)) {
		InventarioMovimentacaoItemContagemNumeroSerie lSerie = new InventarioMovimentacaoItemContagemNumeroSerie();
		lSerie.setIdItemContagem(lIdItem);
		lSerie.setNumeroSerie(lSerieEstoque.getNumeroserie());
		gravar(0, lSerie, iSessao);
	    }
	}
    }

    public void excluirSeries(Sessao iSessao, Long iIdItem) throws UnicoMensagemUsuarioException {

	for(InventarioMovimentacaoItemContagemNumeroSerie lSerie : getDao().getPorIdContagem(iIdItem)) {
	    excluir(lSerie, iSessao);
	}
    }


    /**
     * Both overloads make the same DAO call; the parameter order (String, Long here, Long, String
     * below) only decides which overload a call site binds to, not the result.
     */
    private boolean existeSerie(String iNumeroSerie, Long iIdItem) {

	return getDao().existeSerie(iNumeroSerie, iIdItem);
    }


    private boolean existeSerie(Long iIdItem, String iNumeroSerie) {

	return getDao().existeSerie(iNumeroSerie, iIdItem);
    }


    public static InventarioMovimentacaoItemContagemNumeroSerieRN getInstance() {

        return (InventarioMovimentacaoItemContagemNumeroSerieRN) PoolRegraNegocio.getInstance().getRegraNegocio(InventarioMovimentacaoItemContagemNumeroSerieRN.class);
    }

    /**
     * The cast holds because the constructor gives the superclass an
     * InventarioMovimentacaoItemContagemNumeroSerieDAO.
     */
    @Override
    public InventarioMovimentacaoItemContagemNumeroSerieDAO getDao() {
	return ((InventarioMovimentacaoItemContagemNumeroSerieDAO)super.getDao());
    }
}
