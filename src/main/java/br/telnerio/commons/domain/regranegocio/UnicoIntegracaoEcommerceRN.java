/*
 * Picks a store-specific processor from the integration type when an object is built, and forwards
 * every product, order, association, question and label call to it. The shared getInstance()
 * object carries a null type and so has no processor: its forwarding methods throw, and only the
 * methods that resolve a type themselves, per configuration or per order, do useful work on it.
 * getInstance(tipo) builds a new object and processor on each call. Order lookups go through
 * PedidoCommonRN and ConfiguracaoEcommerceCommonRN.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.ListenerAtualizarProgresso;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoEcommerce;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusPedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.climba.ProcessarEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.conectavenda.ProcessarEcommerceConectavenda;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ConversorImagem;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoConsultaPedidos;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoSincronizarProdutos;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.hub2b.ProcessarEcommerceHub2b;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.madeiramadeira.ProcessarEcommerceMadeiraMadeira;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.magazord.ProcessarEcommerceMagazord;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.magento.ProcessarEcommerceMagento;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.mercadolivre.ProcessarEcommerceMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.mercos.ProcessarEcommerceMercos;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.nuvemshop.ProcessarEcommerceNuvemShop;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.tray.ProcessarEcommerceTray;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.uniplusshop.ProcessarECommerceUniplusShop;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.woocommerce.ProcessarEcommerceWooCommerce;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Ponto de entrada das integrações de ecommerce: escolhe o processador do tipo de integração e
 * repassa a ele as operações de produtos, pedidos, associações e perguntas.
 */
public class UnicoIntegracaoEcommerceRN {

	/**
	 * Built with a null type at class load, so criarProcessarEcommerce returns null for it and
	 * getProcessarEcommerce always throws on this object.
	 */
	private static final UnicoIntegracaoEcommerceRN instance = new UnicoIntegracaoEcommerceRN(null);

	private final TipoIntegracaoEcommerce tipoIntegracao;
	/**
	 * Set once in the constructor and never replaced; it is null when the type is null or has no
	 * case in criarProcessarEcommerce.
	 */
	private final ProcessarEcommerce processarEcommerce;

	private UnicoIntegracaoEcommerceRN(TipoIntegracaoEcommerce tipoIntegracao) {
		this.tipoIntegracao = tipoIntegracao;
		this.processarEcommerce = criarProcessarEcommerce(tipoIntegracao);
	}

	public static UnicoIntegracaoEcommerceRN getInstance() {
		return instance;
	}

	/**
	 * No caching: every call builds a new object and a new processor, so nothing held by a
	 * processor survives between calls.
	 */
	public static UnicoIntegracaoEcommerceRN getInstance(TipoIntegracaoEcommerce tipoIntegracao) {
		return new UnicoIntegracaoEcommerceRN(tipoIntegracao);
	}

	private static ProcessarEcommerce criarProcessarEcommerce(TipoIntegracaoEcommerce tipo) {
		// A null type means no processor; the caller learns of it only when getProcessarEcommerce
		// is called.
		if (tipo == null) {
			return null;
		}
		switch (tipo) {
			case CONECTAVENDA:
				return new ProcessarEcommerceConectavenda();
			case MERCOS:
				return new ProcessarEcommerceMercos();
			case MADEIRAMADEIRA:
				return new ProcessarEcommerceMadeiraMadeira();
			case MERCADO_LIVRE:
				return new ProcessarEcommerceMercadoLivre();
			case CLIMBA:
				return new ProcessarEcommerceClimba();
			case TRAY:
				return new ProcessarEcommerceTray();
			case NUVEMSHOP:
				return new ProcessarEcommerceNuvemShop();
			case HUB2B:
				return new ProcessarEcommerceHub2b();
			case MAGAZORD:
				return new ProcessarEcommerceMagazord();
			case MAGENTO:
				return new ProcessarEcommerceMagento();
			case WOOCOMERCE:
				return new ProcessarEcommerceWooCommerce();
			case UNIPLUS_SHOP:
				return new ProcessarECommerceUniplusShop();
			// Any constant without a case here, including one newly added to the enum, ends up
			// with no processor, which getProcessarEcommerce turns into a user message.
			default:
				return null;
		}
	}

	public ProcessarEcommerce getProcessarEcommerce() throws UnicoMensagemUsuarioException {
		// Every forwarding method passes through here, so an object without a processor fails with
		// a user-facing exception before any store is contacted.
		if (processarEcommerce == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		return processarEcommerce;
	}

	public TipoIntegracaoEcommerce getTipoIntegracao() {
		return tipoIntegracao;
	}

	/** Sincroniza todos os pedidos pendentes da configuracao de e-commerce (sem filtro de documentos). */
	public ResultadoConsultaPedidos getSincronizarPedidos(Sessao sessao, ConfiguracaoEcommerce configuracao) throws UnicoMensagemUsuarioException {
		return getSincronizarPedidos(sessao, configuracao, null);
	}

	public ResultadoConsultaPedidos getSincronizarPedidos(Sessao sessao, ConfiguracaoEcommerce configuracao, List<Long> idsDav) throws UnicoMensagemUsuarioException {
		return getProcessarEcommerce().getSincronizarPedidos(sessao, configuracao, idsDav);
	}

	public ResultadoSincronizarProdutos getProdutos(Sessao sessao, Long idConfiguracaoEcommerce, List<Long> idsProdutoEcommerce, ListenerAtualizarProgresso listener,
			ConversorImagem conversorImagem) throws UnicoMensagemUsuarioException {
		return getProcessarEcommerce().getProdutos(sessao, idConfiguracaoEcommerce, idsProdutoEcommerce, listener, conversorImagem);
	}

	public String importarAssociacao(Sessao sessao, Long idConfiguracaoEcommerce, ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException {
		return getProcessarEcommerce().importarAssociacao(sessao, idConfiguracaoEcommerce, listener);
	}

	public void excluirAssociacao(Sessao sessao, Long idConfiguracaoEcommerce) throws UnicoMensagemUsuarioException {
		getProcessarEcommerce().excluirAssociacao(sessao, idConfiguracaoEcommerce);
	}

	public NotaFiscal gerarNotaEcommerce(Sessao sessao, Pedido pedido, Long idFormaPagamento) throws UnicoMensagemUsuarioException {
		return getProcessarEcommerce().gerarNotaEcommerce(sessao, pedido, idFormaPagamento);
	}

	public void permiteGerarNotaEcommerce(Pedido pedido) throws UnicoMensagemUsuarioException {
		getProcessarEcommerce().permiteGerarNotaEcommerce(pedido);
	}

	public void getPerguntasEcommerce(Sessao sessao, Produto produto, ConfiguracaoEcommerce configuracaoEcommerce) throws UnicoMensagemUsuarioException {
		getProcessarEcommerce().getPerguntasEcommerce(sessao, produto, configuracaoEcommerce);
	}

	public Object getEtiquetaEnvio(Sessao sessao, Long idPedido) throws UnicoMensagemUsuarioException {
		return getProcessarEcommerce().getEtiquetaEnvio(sessao, idPedido);
	}

	public StatusPedidoEcommerce getStatusPadraoPedidoAprovado() {
		// Unlike the forwarding methods, this one does not throw when there is no processor; it
		// returns null, so it can be called on the shared object.
		return processarEcommerce == null ? null : processarEcommerce.getStatusPadraoPedidoAprovado();
	}

	/** Sincroniza os pedidos de cada configuração com o ecommerce dela; uma configuração que falha não impede as outras. */
	public List<ResultadoConsultaPedidos> sincronizarPedidoDav(Sessao sessao, List<ConfiguracaoEcommerce> configuracoes, List<Long> idsDav) {
		List<ResultadoConsultaPedidos> resultados = new ArrayList<>();
		// A null list gives an empty result list, and so does an empty one, after zero iterations.
		if (configuracoes == null) {
			return resultados;
		}
		for (ConfiguracaoEcommerce configuracao : configuracoes) {
			try {
				// Each configuration gets its own object built from its integration type, which is
				// why this works from the shared instance.
				resultados.add(getInstance(configuracao.getTipoIntegracao()).getSincronizarPedidos(sessao, configuracao, idsDav));
			} catch (UnicoMensagemUsuarioException e) {
				ResultadoConsultaPedidos resultado = new ResultadoConsultaPedidos();
				resultado.setDescricaoConfiguracao(configuracao.getNome());
				resultado.addErros(e.getMessage());
				resultados.add(resultado);
			}
		}
		return resultados;
	}

	public List<ResultadoConsultaPedidos> sincronizarPedidoDav(Sessao sessao, List<ConfiguracaoEcommerce> configuracoes) {
		return sincronizarPedidoDav(sessao, configuracoes, null);
	}

	/** Tipo de integração da configuração de ecommerce de onde veio o pedido; null para um pedido de fora do ecommerce. */
	public TipoIntegracaoEcommerce getTipoIntegracao(Long idPedido) {
		ConfiguracaoEcommerce configuracao = getConfiguracaoPedido(idPedido);
		return configuracao == null ? null : configuracao.getTipoIntegracao();
	}

	private ConfiguracaoEcommerce getConfiguracaoPedido(Long idPedido) {
		Pedido pedido;
		// The order of the checks matters. A null id skips the lookup, the assignment runs
		// buscarPorId only once, and an order that is missing or has no configuration id yields
		// null.
		if (idPedido == null || (pedido = PedidoCommonRN.getInstance().buscarPorId(idPedido)) == null || pedido.getIdConfiguracaoEcommerce() == null) {
			return null;
		}
		return ConfiguracaoEcommerceCommonRN.getInstance().buscarPorId(pedido.getIdConfiguracaoEcommerce());
	}

	public boolean isPermiteRastreio(Long idPedido) {
		TipoIntegracaoEcommerce tipo = getTipoIntegracao(idPedido);
		// The type must come from the order's configuration, be marked as synchronising, and have
		// a processor; criarProcessarEcommerce builds one just to test that last point.
		return tipo != null && tipo.isSincroniza() && criarProcessarEcommerce(tipo) != null;
	}

	/** Grava o rastreio informado no pedido e o envia ao ecommerce de onde o pedido veio. */
	public void gravaDadosRastreio(Pedido pedido) throws UnicoMensagemUsuarioException {
		// The session comes from Contexto, not from a parameter, so this runs under whatever
		// session is current.
		Sessao sessao = Contexto.getInstance().getSessao();
		// o rastreio informado fica pendente até o ecommerce recebê-lo (a sincronização reenvia o que não foi enviado)
		pedido.setRastreioEnviado(false);
		// The first save persists the tracking data with the flag false; if the send below throws,
		// the exception propagates and the order stays saved as not sent.
		PedidoCommonRN.getInstance().alterar(pedido, sessao);
		ConfiguracaoEcommerce configuracao = getConfiguracaoPedido(pedido.getId());
		// An order with no ecommerce configuration keeps the new tracking data with the flag
		// false, and nothing is sent.
		if (configuracao == null) {
			return;
		}
		ResultadoConsultaPedidos resultado = new ResultadoConsultaPedidos();
		// The processor is chosen from the order's own configuration, not from this object; a type
		// with no processor throws here, after the first save. The result object passed to the
		// send is not read afterwards.
		getInstance(configuracao.getTipoIntegracao()).getProcessarEcommerce().enviarDadosPedidoEcommerce(sessao, pedido, configuracao, resultado);
		// The flag turns true only when the send returned without throwing; errors recorded only
		// in the result object do not stop it.
		pedido.setRastreioEnviado(true);
		PedidoCommonRN.getInstance().alterar(pedido, sessao);
	}
}
