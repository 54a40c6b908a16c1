/*
 * Business rules for product packaging over EmbalagemCommonDAO. Barcode and product lookups go
 * straight to the DAO. gravarListaPorIdProduto synchronises a product's stored packaging with an
 * incoming list by id. getCasasDecimaisEmbalagemUnidadeMedida picks the unit of measure, first
 * from the packaging and otherwise from the argument, and reads its decimal places through
 * UnidademedidaCommonRN.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.EmbalagemCommonDAO;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.BeanUtil;
import unnamed.XorStringDecoderB;

public class EmbalagemCommonRN extends AbstractRegraNegocio<Embalagem, EmbalagemCommonDAO> {

	public EmbalagemCommonRN() {
		super(new EmbalagemCommonDAO());
	}

	public EmbalagemCommonRN(EmbalagemCommonDAO dao) {
		super(dao);
	}

	public static EmbalagemCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(EmbalagemCommonRN.class);
	}

	public Embalagem buscarPorCodigoBarras(String valor1) {
		return getDao().buscarPorCodigoBarras(valor1);
	}

	public Embalagem buscarPorCodigoBarras(String text, TipoEmbalagem valor2) {
		return getDao().buscarPorCodigoBarras(text, valor2);
	}

	public boolean isEmbalagemAtivaSistema() {
		return getDao().isEmbalagemAtivaSistema();
	}

	public List<Embalagem> buscarPorIdProduto(Long idProduto) {
		return getDao().buscarPorIdProduto(idProduto);
	}

	public boolean isProdutoPossuiEmbalagem(Long id) {
		return getDao().isProdutoPossuiEmbalagem(id);
	}

	/**
	 * Grava as embalagens do produto: as que sairam da lista sao excluidas, as ja gravadas no produto sao alteradas (mantendo o
	 * id, a que os documentos se referem) e as demais (novas ou copiadas de outro produto) incluidas.
	 */
	public void gravarListaPorIdProduto(Sessao sessao, Long idProduto, List<Embalagem> lista) throws UnicoMensagemUsuarioException {
		// Only ids present in the incoming list are kept. A null list leaves this set empty, so
		// every stored packaging of the product is deleted below.
		Set<Long> manter = new HashSet<>();
		if (lista != null) {
			for (Embalagem objeto : lista) {
				if (objeto.getId() != null) {
					manter.add(objeto.getId());
				}
			}
		}
		Set<Long> gravadas = new HashSet<>();
		// For example, stored ids {1, 2, 3} and incoming ids {2, 9, null}: 1 and 3 are deleted and
		// 2 is marked as already saved. Later, 2 is altered, while 9, which belongs to no stored
		// row of this product, and the null entry are inserted as new.
		for (Embalagem anterior : buscarPorIdProduto(idProduto)) {
			if (manter.contains(anterior.getId())) {
				gravadas.add(anterior.getId());
			} else {
				excluir(anterior, sessao);
			}
		}
		// The deletions have already run by this point, so a null list leaves the product with no
		// packaging.
		if (lista == null) {
			return;
		}
		for (Embalagem objeto : lista) {
			objeto.setIdProduto(idProduto);
			if (objeto.getId() != null && gravadas.contains(objeto.getId())) {
				alterar(objeto, sessao);
			} else {
				// The id is cleared so one copied from another product is not reused. The id
				// returned by incluir is written back, so the caller's objects carry their new
				// ids.
				objeto.setId(null);
				objeto.setId(incluir(objeto, sessao));
			}
		}
	}

	public List<Embalagem> buscarEmbalagensVendaPorIdProduto(Long idProduto) {
		return getDao().buscarEmbalagensVendaPorIdProduto(idProduto);
	}

	/** Casas decimais da quantidade: as da unidade de medida da embalagem, quando informada, senao as da unidade informada. */
	public int getCasasDecimaisEmbalagemUnidadeMedida(Long idEmbalagem, Long idUnidadeMedida) {
		// The unit passed in is used unless the packaging exists and has its own non-zero unit.
		// For example, packaging 4 with unit 2 overrides the argument. When neither gives a unit
		// that is found, the result is 0.
		Long idUnidade = idUnidadeMedida;
		if (!Util.longNullOuZero(idEmbalagem)) {
			Embalagem embalagem = buscarPorId(idEmbalagem);
			if (embalagem != null && !Util.longNullOuZero(embalagem.getIdUnidadeMedida())) {
				idUnidade = embalagem.getIdUnidadeMedida();
			}
		}
		Unidademedida unidade = Util.longNullOuZero(idUnidade) ? null : UnidademedidaCommonRN.getInstance().buscarPorId(idUnidade);
		return unidade != null ? unidade.getCasasdecimais() : 0;
	}
}
