package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.FichaTecnicaProdutoLocalEstoqueDAO;
import br.telnerio.commons.domain.pojo.producao.FichaTecnicaProduto;
import br.telnerio.commons.domain.pojo.producao.FichaTecnicaProdutoLocalEstoque;

import java.util.List;

public class FichaTecnicaProdutoLocalEstoqueRN extends AbstractRegraNegocio<FichaTecnicaProdutoLocalEstoque, FichaTecnicaProdutoLocalEstoqueDAO> {

	public FichaTecnicaProdutoLocalEstoqueRN() {
		super(new FichaTecnicaProdutoLocalEstoqueDAO());
	}

	public FichaTecnicaProdutoLocalEstoqueRN(FichaTecnicaProdutoLocalEstoqueDAO dao) {
		super(dao);
	}

	public static FichaTecnicaProdutoLocalEstoqueRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(FichaTecnicaProdutoLocalEstoqueRN.class);
	}

	public FichaTecnicaProdutoLocalEstoque getSaltoEstoqueFilialSaldoEstoque(Sessao sessao, Object valor2, int valor3, FichaTecnicaProduto insumo) {
		return getDao().getSaltoEstoqueFilialSaldoEstoque(sessao, valor2, valor3, insumo);
	}

	public Long getIdLocalEstoque(Long idFilial, Long valor2, Long idLocalEstoque, List<FichaTecnicaProdutoLocalEstoque> listaFilialLocalEstoque) {
		return getDao().getIdLocalEstoque(idFilial, valor2, idLocalEstoque, listaFilialLocalEstoque);
	}

	public void excluirPorIdItemFichaTecnica(Sessao sessao, Long id) {
		getDao().excluirPorIdItemFichaTecnica(sessao, id);
	}

	public List<FichaTecnicaProdutoLocalEstoque> buscarListaPorIdItemFichaTecnica(Long id) {
		return getDao().buscarListaPorIdItemFichaTecnica(id);
	}

	/** Regrava os locais de estoque por filial do item da ficha técnica. */
	public void gravaLista(Sessao sessao, FichaTecnicaProduto ficha) throws UnicoMensagemUsuarioException {
		excluirPorIdItemFichaTecnica(sessao, ficha.getId());
		if (ficha.getListaFilialLocalEstoque() == null) {
			return;
		}
		for (FichaTecnicaProdutoLocalEstoque local : ficha.getListaFilialLocalEstoque()) {
			local.setId(null);
			local.setIdItemFichaTecnica(ficha.getId());
			incluir(local, sessao);
		}
	}

	/** Grava os locais de estoque do item da ficha técnica copiada para a ordem de produção. */
	public void gravarListaFichaOrdem(Sessao sessao, FichaTecnicaProduto ficha) throws UnicoMensagemUsuarioException {
		gravaLista(sessao, ficha);
	}
}
