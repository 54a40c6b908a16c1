/*
 * Business rules for the payment conditions linked to an entidade. buscarListaPorEntidade loads
 * the links and fills each with the id, code and description of its CondicaoPagamento, fetched
 * through CondicaoPagamentoRN. gravaAlteracao brings the stored links in line with an edited list
 * by deleting, inserting and updating rows.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.EntidadeCondicaoPagamentoCommonDAO;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.EntidadeCondicaoPagamento;
import br.telnerio.commons.domain.pojo.PojoDetailList;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class EntidadeCondicaoPagamentoCommonRN extends AbstractRegraNegocio<EntidadeCondicaoPagamento, EntidadeCondicaoPagamentoCommonDAO>{

	public EntidadeCondicaoPagamentoCommonRN() {
		super(new EntidadeCondicaoPagamentoCommonDAO());
	}

	public EntidadeCondicaoPagamentoCommonRN(EntidadeCondicaoPagamentoCommonDAO dao) {
		super(dao);
	}

	public PojoDetailList<EntidadeCondicaoPagamento> buscarListaPorEntidade(Long idEntidade) {
		PojoDetailList<EntidadeCondicaoPagamento> lista = getDao().buscarListaPorEntidade(idEntidade);
		// peek changes each link in place, and collect is the terminal step that makes peek run at
		// all. The same lista object is returned with its items filled.
		lista.stream().peek(t -> {
			// Makes one buscarPorId call per link, so a list of n links costs n condition lookups.
			CondicaoPagamento condicaoPagamento = CondicaoPagamentoRN.getInstance().buscarPorId(t.getIdCondicaoPagamento());
			t.setIdCondicaoPagamento(condicaoPagamento.getId());
        	t.setCodigoCondicao(condicaoPagamento.getCodigo());
        	t.setDescricaoCondicao(condicaoPagamento.getDescricao());
        }).collect(Collectors.toList());
		return lista;
	}

	public static EntidadeCondicaoPagamentoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(EntidadeCondicaoPagamentoCommonRN.class);
	}

	public void excluirPorEntidade(Sessao sessao, Long idEntidade) {
		getDao().excluirPorEntidade(sessao, idEntidade);
	}

	public void gravaAlteracao(Sessao sessao, Long idCliente, List<EntidadeCondicaoPagamento> listaEntidade) throws UnicoMensagemUsuarioException {
		// Compares the edited list with the stored rows. A stored link is queued for deletion when
		// the new list is null or does not contain it according to
		// EntidadeCondicaoPagamento.equals; the queued rows are deleted before any insert or
		// update.
		List<EntidadeCondicaoPagamento> listaBanco = getDao().buscaListaPorEntidade(idCliente);
		List<EntidadeCondicaoPagamento> listaExcluir = new ArrayList<>();
		for (EntidadeCondicaoPagamento ebanc : listaBanco) {
			if (listaEntidade == null || !listaEntidade.contains(ebanc)) {
				listaExcluir.add(ebanc);
			}
		}

		for (EntidadeCondicaoPagamento ex : listaExcluir) {
			excluir(ex, sessao);
		}

		if (listaEntidade != null) {
			// Each remaining or new item is bound to idCliente. A null or 0 id means a new row to
			// insert; any other id updates the existing row.
			for (EntidadeCondicaoPagamento objECP : listaEntidade) {
				objECP.setIdEntidade(idCliente);
				if (Util.longNullOuZero(objECP.getId())) {
					incluir(objECP, sessao);
				} else {
					alterar(objECP, sessao);
				}
			}
		}
	}

}
