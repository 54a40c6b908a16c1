/*
 * Business rules for additional costs of products, backed by CustoAdicionalCommonDAO. Deleting by
 * product and totalling by product go straight to the DAO. incluirCustos inserts a list of costs
 * under one product. excluirListaPorOrdemServico deletes the costs matching one service order and
 * reports which products they belonged to. Inserts go through the inherited incluir rather than
 * the DAO.
 */
package br.telnerio.commons.domain.regranegocio;

import java.util.HashSet;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.CustoAdicionalCommonDAO;
import br.telnerio.commons.domain.pojo.adicional.CustoAdicional;

import java.math.BigDecimal;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import java.util.List;
import unnamed.XorStringDecoderB;

public class CustoAdicionalCommonRN extends AbstractRegraNegocio<CustoAdicional, CustoAdicionalCommonDAO> {

	public CustoAdicionalCommonRN() {
		super(new CustoAdicionalCommonDAO());
	}

	public CustoAdicionalCommonRN(CustoAdicionalCommonDAO dao) {
		super(dao);
	}

	public static CustoAdicionalCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(CustoAdicionalCommonRN.class);
	}

	public void excluirListaPorProduto(Sessao sessao, Long id) {
		getDao().excluirListaPorProduto(sessao, id);
	}

	public BigDecimal getTotalCustoAdicional(Long idProduto) {
		return getDao().getTotalCustoAdicional(idProduto);
	}

	/**
	 * A null list is a no-op. Each element is re-pointed to the given product and its id cleared
	 * before incluir. Costs copied from elsewhere therefore go in as new records instead of
	 * reusing their old ids; two costs with ids 7 and 9 become two fresh inserts.
	 */
	public void incluirCustos(Sessao sessao, Long id, List<CustoAdicional> lista) throws UnicoMensagemUsuarioException {
		if (lista == null) {
			return;
		}
		for (CustoAdicional objeto : lista) {
			objeto.setIdProduto(id);
			objeto.setId(null);
			incluir(objeto, sessao);
		}
	}

	/** Exclui os custos adicionais da ordem de servico e devolve os produtos que os tinham (para recalcular o custo). */
	public HashSet<Long> excluirListaPorOrdemServico(Sessao sessao, Long idOrdemServico) {
		// One Condicao serves both the read and the delete, so the products collected are exactly
		// those of the rows removed. Costs with no product are skipped. The HashSet collapses
		// repeats, so costs on products 5, 5 and 8 give {5, 8}.
		Condicao condicao = new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOrdemServico);
		HashSet<Long> produtos = new HashSet<>();
		for (CustoAdicional custo : getDao().buscarLista(condicao)) {
			if (custo.getIdProduto() != null) {
				produtos.add(custo.getIdProduto());
			}
		}
		// The delete has to come after the read; in the other order the read would find nothing
		// and the returned set would be empty.
		getDao().excluirLista(sessao, condicao);
		return produtos;
	}
}
