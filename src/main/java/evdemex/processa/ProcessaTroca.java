/*
 * Settles an exchange operation through a return. It derives the exchange operation, generates a
 * Devolucao for it with the first resolvable seller as representative, and saves it. It then
 * stores the return's id on the operation's TrocaPdv, and writes the return off against the
 * original operation using the return's code and value at the operation's end time. The return is
 * saved before its id and code are read for the link and the write-off.
 */
package evdemex.processa;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Devolucao;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.regranegocio.OperacaoCommonRN;
import br.telnerio.commons.modulo.devolucao.regranegocio.DevolucaoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.pdv.regranegocio.TrocaPdvRN;

public class ProcessaTroca {
	public void processar(Sessao sessao, Operacao operacao) throws UnicoMensagemUsuarioException {
		Operacao operTroca = OperacaoCommonRN.getInstance().getOperacaoTroca(sessao, operacao);
		Devolucao devolucao = DevolucaoRN.getInstance().geraDevolucao(sessao, operTroca);
		devolucao.setIdrepresentante(getIdVendedor(operTroca));
		DevolucaoRN.getInstance().gravar(0, devolucao, sessao);
		operacao.getTroca().setIdDevolucao(devolucao.getId());
		TrocaPdvRN.getInstance().alterar(operacao.getTroca(), sessao);
		DevolucaoRN.getInstance().baixarDevolucao(sessao, operacao.getId(), devolucao.getCodigo(), devolucao.getValor(),
				operacao.getHoraFinal());
	}

	/**
	 * Walks the exchange operation's items in the order they are returned. It returns the id of
	 * the first item whose seller code is non-empty and resolves to an entity, and null when none
	 * does.
	 */
	private Long getIdVendedor(Operacao operacao) {
		for (Item item : ItemRN.getInstance().buscarListaPorIdOperacao(operacao.getId())) {
			if (!Util.stringNullOrEmpty(item.getVendedor())) {
				Entidade representante = EntidadeRN.getInstance().buscarPorCodigo(item.getVendedor());
				if (representante != null) {
					return representante.getId();
				}
			}
		}
		return null;
	}
}
