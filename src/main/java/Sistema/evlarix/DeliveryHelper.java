package Sistema.evlarix;

import Sistema.Control.PdvControl;
import Sistema.Control.ReimprimeComprovanteAcao;
import Sistema.Model.ComponenteKit;
import Sistema.Model.ProdutoPdv;
import Sistema.RN.ComprovanteContraVale;
import Sistema.RN.InicioOperacao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.SituacaoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.regranegocio.IOpcionalRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteItem;
import evlarix.pojo.ContaClienteItemCombinacao;
import evlarix.pojo.ContaClienteItemCombinacaoOpcional;
import evlarix.pojo.ContaClienteItemOpcional;
import evlarix.pojo.StatusAgendamentoPedido;
import evlarix.pojo.StatusContaCliente;
import evlarix.regranegocio.ContaClienteItemRN;
import evlarix.regranegocio.ContaClienteRN;

import evdemex.helper.ContaEvlarixHelper;

public class DeliveryHelper
{
	private static final PdvControl PC = PdvControl.getPdvControl();
	
	public static void calcularValorEntrega(ContaCliente conta, Entidade entidade)
	{
		if (entidade != null)
		{
			Long idRegiao = entidade.getIdRegiao();
			String cepEntrega = null;
			if (entidade.getEndereco() != null)
			{
				cepEntrega = entidade.getEndereco().getCep();
			}

			conta.setValorEntrega(PC.getClientEvlarix().getValorEntrega(cepEntrega, idRegiao));
		}
	}

	/**
	 * Dado uma conta de Pedido Balcão/Delivery, recalcula os valores (com base nas regras vigentes) e abre uma nova conta para o cliente
	 * 1- Para validar se há restrições para o cliente, usa o Helper do evdeMex (ContaEvlarixHelper)
	 * @param conta conta original
	 * @param cliente cliente da nova conta
	 * @param agendamento se o novo pedido é do tipo agendamento
	 * @param criticas é preenchido com mensagem de erros que ocorreram ao recalcular diversos itens
	 * @return a nova conta aberta
	 * @throws UnicoMensagemUsuarioException
	 */
	public static ContaCliente refazer(ContaCliente conta, Entidade cliente, boolean agendamento, List<String> criticas) throws UnicoMensagemUsuarioException
	{
		log(String.format(ReimprimeComprovanteAcao.decodeString(""), conta.getTipoPedido().getDescricao(), conta.getNumeroConta()));
		Sessao sessao = PC.getSessao();
		boolean validaCpf = PC.getConfiguracao().getInt(ComprovanteContraVale.decodeString("")) == 1;
		ContaEvlarixHelper.validarCpfDelivery(cliente.getCnpjCpf(), validaCpf);	
		try
		{
			ConnectionSql.inicioTransacao();
			// cria nova conta com os dados do antigo
			ContaCliente novaConta = (ContaCliente) conta.clonar();
			novaConta.setId(null);
			// atualiza os dados do cliente/entidade atual
			novaConta.setIdCliente(cliente.getId());
			novaConta.setNomeCliente(cliente.getNome());
			novaConta.setCodigoCliente(cliente.getCodigo());
			// coloca o pedido e na situação como aberto (recém criado)
			novaConta.setSituacao(SituacaoEvlarix.EM_PEDIDO);
			novaConta.setStatus(StatusContaCliente.ABERTA);
			novaConta.setNumeroConta(0L);
			// atualiza o tipo do pedido (pode ter sido alterado)
			novaConta.setTipoPedido(TipoPedidoEvlarix.DELIVERY);
			// remove o hash da conta original
			novaConta.setHash(null);
			// anula todos os dados de controle não relevantes para o novo pedido
			novaConta.setData(null);
			novaConta.setHoraAbertura(null);
			novaConta.setHoraUltimoConsumo(null);
			novaConta.setHoraFechamento(null);
			novaConta.setIdEntregador(null);
			novaConta.setHoraPedidoEfetuado(null);
			novaConta.setHoraEmPreparo(null);
			novaConta.setHoraPronto(null);
			novaConta.setHoraEmEntrega(null);
			novaConta.setHoraEntregue(null);
			// gerencia o status do agendamento
			novaConta.setStatusAgendamento(agendamento ? StatusAgendamentoPedido.AGENDAMENTO_PENDENTE : null);
			novaConta.setInicioAgendamento(null);
			novaConta.setFimAgendamento(null);
			// calcula o valor da entrega (pode ser que tenha mudado o valor)
			DeliveryHelper.calcularValorEntrega(novaConta, cliente);
			// faz a abertura da conta fisicamente
			OperacoesEvlarix.abrirConta(novaConta);
			// caso tenha Kit, armazena um map com o Hash do Kit (GUID), ProdutoPai, Garcom e Pauta (todos para reconstituir o Kit)
			Map<UUID, KitInfo> mapKit = new HashMap<UUID, KitInfo>();
			// agora varre todos os itens do pedido original para ir recalculando um por um
			for (ContaClienteItem item : PC.getClientEvlarix().buscarItensPorHashConta(conta.getHash()))
			{
				// não faz cópia dos "Itens" automáticos
				if (item.isCouvertArtistico())
					continue;
				if (item.isTaxaServico())
					continue;
				if (item.isCancelado())
					continue;
				if (item.isLancamentoAutomatico())
					continue;
				if (TipoKit.KIT_COMPONENTE.getId().compareTo(item.getKit()) == 0)
				{
					KitInfo info = new KitInfo();
					info.idProdutoPai = item.getIdProdutoKitPai();
					info.idGarcom = item.getIdGarcom();
					info.pauta = item.getPauta();
					mapKit.putIfAbsent(item.getHashKit(), info);
					continue;
				}
				// recalcula o item e o adiciona na nova conta
				recalcularItem(item, novaConta, criticas, cliente, sessao);
			}
			// troca o TipoOperacao para "consulta de preços", para poder recriar kits
			new InicioOperacao().iniciaNovaOperacao(TipoOperacao.CONSULTA_PRECO);
			// para cada Kit do array, tenta fazer o lançamento novamente
			for (KitInfo info : mapKit.values())
			{
				// recalcula o kit e o adiciona na nova conta
				relancarKit(info, novaConta, criticas, cliente, sessao);
			}
			ConnectionSql.commit();
			return novaConta;
		} catch (UnicoMensagemUsuarioException e)
		{
			ConnectionSql.rollback();
			throw e;
		}
	}

	private static void recalcularItem(ContaClienteItem itemAntigo, ContaCliente novaConta, List<String> criticas, Entidade cliente, Sessao sessao) throws UnicoMensagemUsuarioException
	{
		ProdutoRN produtoRN = ProdutoRN.getInstance();
		// com base no código do produto, tenta obter o produto
		Produto produtoAtual = produtoRN.buscarPorCodigo(itemAntigo.getCodigoProduto());
		// se não obter o produto, critica e passa adiante
		if (produtoAtual == null)
		{
			criticar(criticas, ReimprimeComprovanteAcao.decodeString(""), itemAntigo.getCodigoProduto());
			return;
		}
		// se o produto estiver inativo, critica e passa adiante
		if (produtoAtual.isInativo())
		{
			criticar(criticas, ComprovanteContraVale.decodeString(""), itemAntigo.getCodigoProduto());
			return;
		}
		// zera os controles de operacionais e identificadores do antigo
		itemAntigo.setId(null);
		itemAntigo.setIdContaCliente(novaConta.getId());
		itemAntigo.setQuantidadeImpressa(BigDecimal.ZERO);
		itemAntigo.setIdOp(0L);
		itemAntigo.setProntoNaOp(false);
		itemAntigo.setHash(null);
		itemAntigo.setHashImpressao(0);
		itemAntigo.setConfirmado(false);
		// vai atualizar todo o preço conforme a tabela atual
		if (itemAntigo.isPrecoAlterado() == false)
		{
			// só recalcula se não houve alterações de preço na operação atual
			itemAntigo.setDescontoManual(false);
			itemAntigo.setDescontoPromocao(BigDecimal.ZERO);
			itemAntigo.setDescontoUnitario(BigDecimal.ZERO);
			itemAntigo.setPrecoUnitario(BigDecimal.ZERO);

			if (!Util.listNullOrEmpty(itemAntigo.getCombinados()))
			{
				// se tem combinações, então deve calcular o preço do item por lá
				ContaClienteItemRN.getInstance().calcularPrecoUnitarioCombinado(itemAntigo, sessao);
			} else // método "tradicional" de preço por atualização
			{
				// obtém uma nova unidade de venda e atualiza o preço unitário OPERACIONAL (o preço efetivo será calculado pelo método abaixo)
				Embalagem novaEmbalagem = EmbalagemRN.getInstance().buscarPorId(itemAntigo.getIdEmbalagem());
				// atualiza o preço utilizando o métodos/regras normais de precificação

				itemAntigo.setProduto(sessao, itemAntigo.getCodigoProdutoDigitado(), produtoAtual, itemAntigo.getQuantidade(), novaEmbalagem, itemAntigo.getPauta(), cliente != null ? cliente.getIdCategoriaCliente() : null);
			}
		}
		recalcularOpcionais(itemAntigo, produtoAtual);
		// atualiza opcionais dos combinados
		for (ContaClienteItemCombinacao combinacao : itemAntigo.getCombinados())
		{
			// recarrega produto do item combinado
			Produto produtoCombinado = produtoRN.buscarPorCodigo(combinacao.getCodigoProduto());
			// se o buscarPorCodigo falhar, não dispara crítica
			if (produtoCombinado != null)
			{
				recalcularOpcionais(combinacao, produtoCombinado);
			}
		}
		// finalmente, re-inclui o item recalculado na nova conta
		ContaClienteRN.getInstance().incluirItemNaConta(sessao, novaConta, itemAntigo);
	}

	private static void criticar(List<String> criticas, String formatoMensagem, Object... objetos)
	{
		String texto = String.format(formatoMensagem, objetos);
		criticas.add(texto);
		log(texto);
	}

	private static void relancarKit(KitInfo info, ContaCliente novaConta, List<String> criticas, Entidade cliente, Sessao sessao) throws UnicoMensagemUsuarioException
	{
		List<ComponenteKit> componentes = buscarComponentesKit(info.idProdutoPai, info.pauta, criticas);
		if (componentes == null)
		{
			return;
		}
		UUID hashKit = UUID.randomUUID();
		for (ComponenteKit kit : componentes)
		{
			ContaClienteItem itemKit = new ContaClienteItem();
			itemKit.setDescontoPromocao(kit.getDescontoPromocao());
			itemKit.setKit(TipoKit.KIT_COMPONENTE.getId());
			itemKit.setHashKit(hashKit);
			itemKit.setIdProdutoKitPai(info.idProdutoPai);

			ProdutoPdv componente = kit.getProduto();
			itemKit.setUnidade(UnidademedidaRN.getInstance().buscarPorCodigo(componente.getUnidade()));
			itemKit.setGarcom(EntidadeRN.getInstance().buscarPorId(info.idGarcom));
			Produto p = ProdutoRN.getInstance().buscarPorId(componente.getId());
			Embalagem e = null; // unidade
			itemKit.setProduto(
					sessao, 
					p.getCodigo(), 
					p, 
					kit.getQuantidade(), 
					e, 
					info.pauta, 
					cliente != null ? cliente.getIdCategoriaCliente() : null
				);

			ContaClienteRN.getInstance().incluirItemNaConta(sessao, novaConta, itemKit);
		}
	}
	
	private static List<ComponenteKit> buscarComponentesKit(Long idPai, Long pauta, List<String> criticas)
	{
		Produto pai = ProdutoRN.getInstance().buscarPorId(idPai);
		if (pai == null)
		{
			criticar(criticas, ReimprimeComprovanteAcao.decodeString(""), idPai);
			return null;
		}
		if (pai.isInativo())
		{
			criticar(criticas, ComprovanteContraVale.decodeString(""), pai.getCodigo());
			return null;
		}
		// tenta obter a lista de componentes
		PC.getOperacaoContexto().setPautaPrecos(pauta);
		ProdutoPdv produtoComponente = ProdutoPdv.getObjetoValidado(pai, BigDecimal.ONE, true, false, pai.getCodigo());
		if (Util.listNullOrEmpty(produtoComponente.getListaComponentesKit()))
		{
			criticar(criticas, ReimprimeComprovanteAcao.decodeString(""), produtoComponente.getCritica());
			return null;
		}
		return produtoComponente.getListaComponentesKit();
	}

	private static void recalcularOpcionais(ContaClienteItemCombinacao combinado, Produto produtoCombinado)
	{
		for (ContaClienteItemCombinacaoOpcional opcionaisCombinados: combinado.getOpcionaisTipoCom())
		{
			BigDecimal preco = IOpcionalRN.buscarPreco(produtoCombinado, opcionaisCombinados.getIdOpcional(), opcionaisCombinados.getComSem());
			opcionaisCombinados.setId(null);
			opcionaisCombinados.setIdContaClienteItemCombinacao(null);
			opcionaisCombinados.setValor(preco);
		}
	}
	private static void recalcularOpcionais(ContaClienteItem item, Produto produto)
	{
		for (ContaClienteItemOpcional op : item.getOpcionaisTipoCom())
		{
			BigDecimal preco = IOpcionalRN.buscarPreco(produto, op.getIdOpcional(), op.getComSem());
			op.setId(null);
			op.setIdItem(null);
			op.setValor(preco);
		}
	}

	private static void log(String mensagem)
	{
		PC.getLog().escreve("", mensagem);
	}

	private static class KitInfo
	{
		Long idProdutoPai;
		Long idGarcom;
		Long pauta;
	}
}
