package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.mercos;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.ListenerAtualizarProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.regranegocio.ProdutoEcommerceCommonRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.TipoSincronizacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.cliente.ClienteMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.pedidos.PedidoMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.promocao.PromocaoMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.promocao.PromocaoRegraMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoSincronizarProdutos;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoRN;

import com.google.api.client.util.ArrayMap;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.jsoup.Connection;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceMercos extends AbstractProcessarEcommerce {

    /** Consulta de informações do cliente */
    ServicoEcommerce GET_CLIENTE = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_INFORMACOES_CLIENTE);

    /** Cadastro de promoções */
    ServicoEcommerce POST_PROMOCAO = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_PROMOCAO);

    /** Alteração de promoções */
    ServicoEcommerce PUT_PROMOCAO = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.PUT, TipoSincronizacaoEcommerce.ATUALIZAR_PROMOCAO);

	private void sincronizarPromocoes(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, ListenerAtualizarProgresso listener,
			ResultadoSincronizarProdutos resultado) {
		List<ProdutoEcommerce> listaProdutoEcommerce = null;
		if (Util.listNullOrEmpty(listaProdutoEcommerce = ProdutoEcommerceCommonRN.getInstance().buscarListaPorFilialConfiguracaoEcommerce(configuracaoEcommerce.getIdFilial(), configuracaoEcommerce.getId()))) {
			return;
		}
		if (listener != null) {
			listener.setLabelAcao(XorStringDecoderB.decode(""));
		}
		Promocao promocao = null;
		PromocaoRegraMercosEcommerce regra = null;
		ProdutoPreco produtoPreco = null;
		BigDecimal desconto = null;

		// Cria um mapa para armazenar as regras de cada promoção do sistema
		Map<Long, List<PromocaoRegraMercosEcommerce>> mapaRegrasPorPromocao = new HashMap<Long, List<PromocaoRegraMercosEcommerce>>();

		// Varre a lista de produtos
		for (ProdutoEcommerce produtoEcommerce : listaProdutoEcommerce) {
			produtoPreco = getProdutoPreco(produtoEcommerce.getIdProduto(), configuracaoEcommerce);
			if (Util.stringNullOrEmpty(produtoEcommerce.getCodigoProdutoEcommerce()) || produtoPreco == null || Util.longNullOuZero(produtoPreco.getIdPromocao())) {
				continue;
			}
			if (Util.bigDecimalNullOrZero(produtoPreco.getPrecoPromocao())) {
				// Ignora a linha caso o preço de promoção for vazio
				continue;
			}
			// Busca ou cria a lista de regras para o ID da promoção
			List<PromocaoRegraMercosEcommerce> listaRegras = mapaRegrasPorPromocao.get(produtoPreco.getIdPromocao());
			if (Util.listNullOrEmpty(listaRegras)) {
				listaRegras = new ArrayList<PromocaoRegraMercosEcommerce>();
				mapaRegrasPorPromocao.put(produtoPreco.getIdPromocao(), listaRegras);
			}
			// Preenche a regra
			desconto = BigDecimal.ONE.subtract(produtoPreco.getPrecoPromocao().divide(produtoPreco.getPreco(), 10, RoundingMode.HALF_EVEN)).multiply(new BigDecimal(100));
			regra = new PromocaoRegraMercosEcommerce();
			regra.setIdProdutoEcommerce(Long.parseLong(produtoEcommerce.getCodigoProdutoEcommerce()));
			regra.setDesconto(desconto.setScale(3, RoundingMode.HALF_DOWN));
			regra.setIdProduto(produtoEcommerce.getIdProduto());
			// Adiciona a regra
			listaRegras.add(regra);
		}

		// Varre o mapa de regras por promoção
		PromocaoMercosEcommerce promocaoMercos;
		List<PromocaoRegraMercosEcommerce> listaRegras;
		ServicoEcommerce servicoEcommerce;
		ArrayMap<String, Object> parametros;
		RespostaTransacaoEcommerce respostaTransacao;
		PromocaoMercosEcommerce promocaoRetorno;
		boolean promocaoAtualizada;

		for (Map.Entry<Long, List<PromocaoRegraMercosEcommerce>> entry : mapaRegrasPorPromocao.entrySet()) {
			// Carrega a promoção conforme o ID
			if ((promocao = PromocaoRN.getInstance().buscarPorId(entry.getKey())) == null) {
				continue;
			}
			// Carrega a lista de regras
			if (Util.listNullOrEmpty(listaRegras = entry.getValue())) {
				continue;
			}
			promocaoAtualizada = isAtualizar(promocao.getCurrentTimeMillis(), configuracaoEcommerce.getUltimaSincronizacao());
			if (!promocaoAtualizada) {
				promocaoAtualizada = isVerificaAtualiza(listaRegras, configuracaoEcommerce.getUltimaSincronizacao());
			}
			if (promocaoAtualizada) {
				if (listener != null) {
					listener.setLabelAcao(new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(promocao).append(XorStringDecoderB.decode("")).toString());
				}
				servicoEcommerce = POST_PROMOCAO;
				parametros = null;
				if (!Util.longNullOuZero(promocao.getIdPromocaoMercos())) {
					servicoEcommerce = PUT_PROMOCAO;
					parametros = new ArrayMap<String, Object>();
					parametros.put(XorStringDecoderB.decode(""), promocao.getIdPromocaoMercos());
				}
				// Separa o nome da promoção e o slug; sem slug, usa o nome sem espaços
				String[] promocaoSplit = promocao.getNome().split("");
				String nomePromocao = promocao.getNome();
				String hash = "";
				if (promocaoSplit.length > 1) {
					nomePromocao = promocaoSplit[0];
					hash = promocaoSplit[1].toLowerCase().replace(" ", "");
				}
				if (Util.stringNullOrEmpty(hash)) {
					hash = nomePromocao.replace(" ", "");
				}
				promocaoMercos = new PromocaoMercosEcommerce();
				promocaoMercos.setDataInicial(promocao.getDataInicial().toString());
				promocaoMercos.setDataFinal(promocao.getDataFinal().toString());
				promocaoMercos.setNome(Util.removerAcentosSubstituiCaracteresEspeciais(nomePromocao));
				promocaoMercos.setSlug(Util.removerAcentosSubstituiCaracteresEspeciais(hash.toLowerCase()));
				promocaoMercos.setExcluido(false);
				promocaoMercos.setListaRegras(listaRegras);
				try {
					respostaTransacao = enviar(sessao, configuracaoEcommerce.getId(), servicoEcommerce, parametros, promocaoMercos);
					if (StatusTransacaoEcommerce.ENVIADO.equals(respostaTransacao.getStatus())) {
						mostraThrotting(respostaTransacao, listener);
						promocaoRetorno = JSONUtil.getObject(respostaTransacao.getRetorno(), PromocaoMercosEcommerce.class);
						if (promocaoRetorno != null) {
							promocao.setIdPromocaoMercos(promocaoRetorno.getIdPromocao());
							PromocaoRN.getInstance().alterar(promocao, sessao);
						}
					} else {
						resultado.addErro(new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(promocao).append(XorStringDecoderB.decode("")).append(respostaTransacao.getRetorno().toString()).toString());
					}
				} catch (UnicoMensagemUsuarioException e) {
					resultado.addErro(e.getMessage());
				}
			}
		}
	}

	/**
	 * Método para verificar se o registro deve ou não ser atualizado
	 * @param alteradoEm Momento da última alteração, em milissegundos
	 * @param ultimaSincronizacao Última sincronização
	 * @return <CODE>true</CODE> caso precise atualizar ou <CODE>false</CODE> caso não precise
	 */
	private boolean isAtualizar(long alteradoEm, LocalDateTime ultimaSincronizacao) {
		boolean atualizar = false;
		if (ultimaSincronizacao == null || alteradoEm > DataHoraFactory.localDateTime2Millis(ultimaSincronizacao)) {
			atualizar = true;
		}
		return atualizar;
	}

	/**
	 * Método para verificar se o produto em promoção sofreu alteração
	 * @param listaPromocaoRegraMercosEcommerce Lista de regras da promoção
	 * @param ultimaSincronizacao Última sincronização
	 * @return <CODE>true</CODE> caso precise atualizar ou <CODE>false</CODE> caso não precise
	 */
	private boolean isVerificaAtualiza(List<PromocaoRegraMercosEcommerce> listaPromocaoRegraMercosEcommerce, LocalDateTime ultimaSincronizacao) {
		boolean atualizar = false;
	    
	    if(!Util.listNullOrEmpty(listaPromocaoRegraMercosEcommerce) ) {
	        
	            for(PromocaoRegraMercosEcommerce promocaoRegraMercosEcommerce : listaPromocaoRegraMercosEcommerce) {
    	            if (Util.longNullOuZero(promocaoRegraMercosEcommerce.getIdProduto())) {
    	    			continue;
    	    		}
    	            Produto produto = ProdutoRN.getInstance().buscarPorId(promocaoRegraMercosEcommerce.getIdProduto());
    	            if (produto != null) {
    	            	atualizar = isAtualizar(produto.getCurrentTimeMillis(), ultimaSincronizacao);
	            	}
    	            if(atualizar) {
    	                return atualizar;
    	            }
	            }
	    }
	    
	    return atualizar;
	}

	/**
	 * Exibe o tempo de espera do throtting
	 */
	private void mostraThrotting(RespostaTransacaoEcommerce respostaTransacao, ListenerAtualizarProgresso listener) {
		if (listener != null) {
			if (respostaTransacao != null) {
				if (!Util.intNullOuZero(respostaTransacao.getTempoEspera())) {
					listener.setLabelAcao(XorStringDecoderB.decode("") + respostaTransacao.getTempoEspera());
					Util.espera(2000);
				}
			}
		}
	}

	/**
	 * Método para obter os dados do cliente no ecommerce
	 * @param sessao Sessão do usuário
	 * @param configuracaoEcommerce Configuração de ecommerce
	 * @param id ID do cliente no ecommerce
	 * @return {@link ClienteMercosEcommerce}
	 * @throws UnicoMensagemUsuarioException 
	 */
	public ClienteMercosEcommerce getClienteEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, Long id) throws UnicoMensagemUsuarioException {
		ClienteMercosEcommerce clienteMercosEcommerce = null;
		ArrayMap<String, Object> parametros = new ArrayMap<String, Object>();
		parametros.put(XorStringDecoderB.decode(""), id);
		RespostaTransacaoEcommerce respostaTransacao = enviar(sessao, configuracaoEcommerce.getId(), GET_CLIENTE, parametros, null);
		if (respostaTransacao != null && StatusTransacaoEcommerce.ENVIADO.equals(respostaTransacao.getStatus())) {
			clienteMercosEcommerce = JSONUtil.getObject(respostaTransacao.getRetorno(), ClienteMercosEcommerce.class);
		}
		return clienteMercosEcommerce;
	}

	/**
	 * Método para buscar cliente do sistema através da sincronização
	 * @param sessao Sessão do usuário
	 * @param pedido Dados do pedido
	 * @param clienteE Dados do cliente no ecommerce
	 * @return {@link Entidade}
	 * @throws UnicoMensagemUsuarioException 
	 */
	public Entidade buscarClienteSistema(Sessao sessao, PedidoMercosEcommerce pedido, ClienteMercosEcommerce clienteE) throws UnicoMensagemUsuarioException {
		Entidade entidade = null;
		String cpfCnpj = null;
		Long i = null;
		if (pedido != null) {
			i = pedido.getIdCliente();
			cpfCnpj = pedido.getCpfCnpjCliente();
		} else if (clienteE != null) {
			i = clienteE.getIdClienteCommerce();
			cpfCnpj = clienteE.getCpfCnpj();			
		}
		if (!Util.longNullOuZero(i)) {
			entidade = EntidadeRN.getInstance().buscarPorIdMercos(i);
		}
		if (entidade == null && !Util.stringNullOrEmpty(cpfCnpj)) {
			entidade = EntidadeRN.getInstance().buscarPorCpfCnpj(cpfCnpj);
		}
		if (entidade != null && Util.longNullOuZero(entidade.getIdMercos())) {
			entidade.setIdMercos(i);
			EntidadeRN.getInstance().alterar(entidade, sessao);
		}
		return entidade;
	}
}
