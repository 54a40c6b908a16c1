/*
 * Business rule for the per-filial stock locations of a technical sheet item. It picks which
 * location applies in a filial, reads the input's balance there, and rewrites the stored list of
 * locations. getSaltoEstoqueFilialSaldoEstoque passes the item's list and the user's working
 * location to getIdLocalEstoque, then asks ProdutoCommonRN for the balance. gravaLista deletes the
 * stored list and inserts it again.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.pojo.LocalEstoque;
import br.telnerio.commons.core.util.Util;
import java.math.BigDecimal;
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

	/**
	 * Saldo em estoque do insumo na filial (a informada ou a da sessao), no local de estoque que os locais por filial
	 * do item da ficha tecnica indicam para ela.
	 */
	public BigDecimal getSaltoEstoqueFilialSaldoEstoque(Sessao sessao, Long idFilial, int variacao, FichaTecnicaProduto insumo) {
		// No insumo, or no product id, gives a zero balance without querying anything.
		if (insumo == null || Util.longNullOuZero(insumo.getIdProduto())) {
			return BigDecimal.ZERO;
		}
		// A null or zero idFilial means the session's filial.
		Long filial = Util.longNullOuZero(idFilial) ? sessao.getIdFilial() : idFilial;
		// Without a logged user there is no working location to prefer.
		Long idLocalTrabalho = sessao.getUsuario() == null ? null : sessao.getUsuario().getIdLocalEstoqueTrabalho();
		// No default location is passed, so when no listed location belongs to the filial the
		// balance query receives a null location.
		Long idLocalEstoque = getIdLocalEstoque(filial, idLocalTrabalho, null, insumo.getListaFilialLocalEstoque());
		BigDecimal saldo = ProdutoCommonRN.getInstance().getSaldoEstoque(filial, idLocalEstoque, variacao, insumo.getIdProduto());
		// A null balance reads as zero, so callers always get a number.
		return saldo == null ? BigDecimal.ZERO : saldo;
	}

	/**
	 * Local de estoque do item da ficha tecnica na filial: entre os locais por filial do item, os que pertencem a
	 * filial; o local de trabalho do usuario quando e um deles, senao o primeiro. Sem local da filial na lista vale o
	 * local padrao informado.
	 */
	public Long getIdLocalEstoque(Long idFilial, Long idLocalEstoqueTrabalho, Long idLocalEstoquePadrao,
			List<FichaTecnicaProdutoLocalEstoque> listaFilialLocalEstoque) {
		Long primeiro = null;
		if (listaFilialLocalEstoque != null) {
			for (FichaTecnicaProdutoLocalEstoque item : listaFilialLocalEstoque) {
				// Null entries and entries without a location are skipped.
				if (item == null || Util.longNullOuZero(item.getIdLocalEstoque())) {
					continue;
				}
				// Each location is loaded by id to learn its filial, which means one lookup per
				// list entry.
				LocalEstoque local = LocalEstoqueCommonRN.getInstance().buscarPorId(item.getIdLocalEstoque());
				// With a null idFilial the filial check is skipped and every existing location
				// qualifies.
				if (local == null || (idFilial != null && !idFilial.equals(local.getIdFilial()))) {
					continue;
				}
				// The user's working location wins as soon as it is found; a null working location
				// never matches, because equals is called on the item's id.
				if (item.getIdLocalEstoque().equals(idLocalEstoqueTrabalho)) {
					return item.getIdLocalEstoque();
				}
				// Otherwise the first qualifying location in list order is kept. Example: for the
				// list [7 (other filial), 9, 12], working location 12 gives 12, and working
				// location 5 gives 9.
				if (primeiro == null) {
					primeiro = item.getIdLocalEstoque();
				}
			}
		}
		// The default is used only when no entry qualified.
		return primeiro != null ? primeiro : idLocalEstoquePadrao;
	}

	public void excluirPorIdItemFichaTecnica(Sessao sessao, Long id) {
		getDao().excluirPorIdItemFichaTecnica(sessao, id);
	}

	public List<FichaTecnicaProdutoLocalEstoque> buscarListaPorIdItemFichaTecnica(Long id) {
		return getDao().buscarListaPorIdItemFichaTecnica(id);
	}

	/** Regrava os locais de estoque por filial do item da ficha técnica. */
	public void gravaLista(Sessao sessao, FichaTecnicaProduto ficha) throws UnicoMensagemUsuarioException {
		// Deletes before checking the list, so a ficha whose list is null ends up with no stored
		// locations.
		excluirPorIdItemFichaTecnica(sessao, ficha.getId());
		if (ficha.getListaFilialLocalEstoque() == null) {
			return;
		}
		for (FichaTecnicaProdutoLocalEstoque local : ficha.getListaFilialLocalEstoque()) {
			// Ids are cleared so each entry is inserted anew under the ficha's id, whatever id it
			// had before.
			local.setId(null);
			local.setIdItemFichaTecnica(ficha.getId());
			incluir(local, sessao);
		}
	}

	/** Grava os locais de estoque do item da ficha técnica copiada para a ordem de produção. */
	public void gravarListaFichaOrdem(Sessao sessao, FichaTecnicaProduto ficha) throws UnicoMensagemUsuarioException {
		// Same as gravaLista: the copied ficha's locations are stored under its id.
		gravaLista(sessao, ficha);
	}
}
