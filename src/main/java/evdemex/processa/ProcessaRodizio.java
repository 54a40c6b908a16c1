/*
 * For an operation linked to a client account, loads that account's rotation items and sends the
 * ones ProcessaProducao selects to production processing. It then posts one stock movement of type
 * -28 per item, tied to the operation id. Cancelling reverses movements of that type for the
 * operation. It returns silently when there is no hash, no account or no items.
 */
package evdemex.processa;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.modulo.estoque.regranegocio.MovimentoEstoqueRN;

import java.math.BigDecimal;
import java.util.List;

import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteItem;
import evlarix.regranegocio.ContaClienteItemRN;
import evlarix.regranegocio.ContaClienteRN;

public class ProcessaRodizio {
	private Operacao operacao;
	private Sessao sessao;
	private ProcessaProducao processaProducao;

	public ProcessaRodizio(Operacao operacao, Sessao sessao) {
		this.operacao = operacao;
		this.sessao = sessao;
		processaProducao = new ProcessaProducao();
	}

	/**
	 * Entry runs before the write-off, so production for the selected items is recorded before
	 * every item's stock movement.
	 */
	public void processar() throws UnicoMensagemUsuarioException {
		if (operacao.getHashContaCliente() == null) return;
		ContaCliente contaCliente = ContaClienteRN.getInstance().buscarPorHash(operacao.getHashContaCliente());
		if (contaCliente == null) return;
		List<ContaClienteItem> itens = ContaClienteItemRN.getInstance().buscarItensRodizio(contaCliente.getId());
		if (Util.listNullOrEmpty(itens)) return;
		processarEntrada(itens);
		processarBaixa(itens);
	}

	public void cancelar() throws UnicoMensagemUsuarioException {
		// Cancels every movement of type -28 for this operation in a single call.
		MovimentoEstoqueRN.getInstance().cancela(sessao, operacao.getId(), false, -28);
	}

	/**
	 * Posts each item's quantity and net value as its own movement at the operation's start time,
	 * for the session's filial.
	 */
	private void processarBaixa(List<ContaClienteItem> itens) throws UnicoMensagemUsuarioException {
		for (ContaClienteItem item: itens) {
			BigDecimal valorLiquido = item.getValorLiquido();
			MovimentoEstoqueRN.getInstance().movimenta(sessao, true, sessao.getIdFilial(), operacao.getHoraInicial(),
				item.getIdProduto(), 0, -28, item.getQuantidade(), valorLiquido,
				operacao.getId(), 0l, "", null, null, BigDecimal.ONE);
		}
	}

	private void processarEntrada(List<ContaClienteItem> itens) throws UnicoMensagemUsuarioException {
		// Only items that ProcessaProducao selects go to production; an empty or null selection
		// skips this step.
		List<ContaClienteItem> itensFiltrados = processaProducao.produtosProducao(operacao, itens);
		if (Util.collectionNullOrEmpty(itensFiltrados)) return;
		processaProducao.processar(sessao, operacao, (List) itensFiltrados);
	}

}
