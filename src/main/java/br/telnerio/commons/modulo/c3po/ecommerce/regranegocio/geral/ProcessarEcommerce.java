/*
 * Declares what each ecommerce integration must supply: pushing and pulling products, pulling
 * orders and turning them into local orders with their financial transactions, sending order
 * status and shipping data back, and side exchanges such as questions, associations and shipping
 * labels. Most calls take a Sessao plus a ConfiguracaoEcommerce or its id. They report through
 * result objects the caller passes in and reads afterwards (ResultadoConsultaPedidos,
 * ResultadoSincronizarProdutos, ResultadoGerarPedido), and they report progress through a
 * ListenerAtualizarProgresso. Failures surface as UnicoMensagemUsuarioException.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.ListenerAtualizarProgresso;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.b2c.TransacaoFinanceira;
import br.telnerio.commons.domain.pojo.ecommerce.PerguntasRespostasEcommerce;
import br.telnerio.commons.domain.pojo.enuns.TipoVenda;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.domain.regranegocio.GeradorAbstractDav;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.PedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ProdutoObjetoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusPedidoEcommerce;

/**
 * Operações de sincronização de produtos e pedidos com um ecommerce; AbstractProcessarEcommerce traz o comportamento comum.
 */
public interface ProcessarEcommerce {

	/**
	 * Takes the DAV ids to sync and returns a ResultadoConsultaPedidos holding its counters,
	 * warnings and errors.
	 */
	ResultadoConsultaPedidos getSincronizarPedidos(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, List<Long> idsDav) throws UnicoMensagemUsuarioException;

	/**
	 * Takes a configuration id and a list of product-ecommerce ids and returns the sync result.
	 * The ConversorImagem passed in handles image files in both directions.
	 */
	ResultadoSincronizarProdutos getProdutos(Sessao sessao, Long idConfigEcommerce, List<Long> idsProdutoEcommerce, ListenerAtualizarProgresso logListener,
			ConversorImagem conversorImagem) throws UnicoMensagemUsuarioException;

	/**
	 * Writes its outcome into the resultado passed in instead of returning one;
	 * atualizarProdutoNoEcommerce below follows the same pattern and also receives a
	 * ProdutoObjetoEcommerce.
	 */
	void cadastrarProdutoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto, ProdutoEcommerce produtoEcommerce,
			ListenerAtualizarProgresso listener, ResultadoSincronizarProdutos resultado, ConversorImagem conversor) throws UnicoMensagemUsuarioException;

	void atualizarProdutoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto, ProdutoEcommerce produtoEcommerce,
			ProdutoObjetoEcommerce objetoProduto, ListenerAtualizarProgresso listener, ResultadoSincronizarProdutos resultado, ConversorImagem conversor)
			throws UnicoMensagemUsuarioException;

	/**
	 * Returns a String instead of filling a result object; getEntidades, enviarEntidades and
	 * importarAssociacao do the same.
	 */
	String importarProdutosEcommerce(Sessao sessao, Long idConfiguracao, ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException;

	/**
	 * Looks up one ecommerce order for a local AbstractDav and returns it as a PedidoEcommerce,
	 * reporting through the ResultadoConsultaPedidos passed in.
	 */
	PedidoEcommerce consultarPedidoPorId(Sessao sessao, ConfiguracaoEcommerce configuracao, AbstractDav pedido, ResultadoConsultaPedidos result)
			throws UnicoMensagemUsuarioException;

	/**
	 * Returns nothing: it reports through result and through the erros list supplied by the
	 * caller.
	 */
	void getNovosPedido(Sessao sessao, ConfiguracaoEcommerce configuracao, ResultadoConsultaPedidos result, List<String> erros) throws UnicoMensagemUsuarioException;

	/**
	 * Returns a PedidoDavEcommerce, whose order and transaction may each be absent; isPedido and
	 * isTransacaoFinanceira test each part.
	 */
	PedidoDavEcommerce getPedido(Sessao sessao, PedidoEcommerce pedidoImportacao, Entidade representante, ConfiguracaoEcommerce configuracao,
			ResultadoGerarPedido result) throws UnicoMensagemUsuarioException;

	/**
	 * Receives both the local DAV and the ecommerce order along with a status text, and returns a
	 * StatusPedidoEcommerce.
	 */
	StatusPedidoEcommerce retornaStatusPedidoParaEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, AbstractDav pedido, String status,
			PedidoEcommerce pedidoEcommerce) throws UnicoMensagemUsuarioException;

	void enviarDadosPedidoEcommerce(Sessao sessao, AbstractDav pedido, ConfiguracaoEcommerce configuracao, ResultadoConsultaPedidos result)
			throws UnicoMensagemUsuarioException;

	/**
	 * Builds the address for one ServicoEcommerce from the configuration and a parameter map whose
	 * value type is left open.
	 */
	String getUrlEnvio(ConfiguracaoEcommerce configuracao, ServicoEcommerce servico, Map<String, ?> parametros) throws UnicoMensagemUsuarioException;

	String getEntidades(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce) throws UnicoMensagemUsuarioException;

	String enviarEntidades(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce) throws UnicoMensagemUsuarioException;

	/**
	 * Receives the transaction and the DAV it belongs to as separate arguments, together with the
	 * configuration.
	 */
	void gravarTransacaoFinanceira(Sessao sessao, TransacaoFinanceira transacaoFinanceira, AbstractDav abstractDav, ConfiguracaoEcommerce configuracaoEcommerce)
			throws UnicoMensagemUsuarioException;

	NotaFiscal gerarNotaEcommerce(Sessao sessao, Pedido pedido, Long idFormaPagto) throws UnicoMensagemUsuarioException;

	/**
	 * Declares a void return, so a refusal can only be signalled by throwing.
	 */
	void permiteGerarNotaEcommerce(Pedido pedido) throws UnicoMensagemUsuarioException;

	void excluirAssociacao(Sessao sessao, Long id) throws UnicoMensagemUsuarioException;

	String importarAssociacao(Sessao sessao, Long idConfiguracaoEcommerce, ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException;

	void buscarTipoPedidoNoEcommerce(Sessao sessao, Long idConfiguracaoEcommerce, ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException;

	/**
	 * These three calls cover questions and answers: fetching them for a Produto, and sending or
	 * completing a PerguntasRespostasEcommerce.
	 */
	void getPerguntasEcommerce(Sessao sessao, Produto produto, ConfiguracaoEcommerce configuracaoEcommerce) throws UnicoMensagemUsuarioException;

	void enviarRespostasEcommerce(Sessao sessao, PerguntasRespostasEcommerce respostasEcommerce) throws UnicoMensagemUsuarioException;

	void buscarDadosPerguntaEcommerce(Sessao sessao, PerguntasRespostasEcommerce respostasEcommerce) throws UnicoMensagemUsuarioException;

	/**
	 * Returns a plain Object, so callers must know the concrete type each integration produces.
	 */
	Object getEtiquetaEnvio(Sessao sessao, Long id) throws UnicoMensagemUsuarioException;

	StatusPedidoEcommerce getStatusPadraoPedidoAprovado();

	/**
	 * Takes the ids, date, totals, discount, surcharge, freight, TipoVenda and internal note of
	 * the order to create. It returns a GeradorAbstractDav with wildcard type parameters.
	 */
	GeradorAbstractDav<?, ?, ?> getGeradorPedidoDAV(ConfiguracaoEcommerce configuracao, Long idEmpresa, Long idCliente, Long idVendedor, Long idTabela,
			Long idOperacao, LocalDate dataPedido, BigDecimal subTotal, BigDecimal desconto, BigDecimal acrescimo, Sessao sessao, String obsInterna,
			BigDecimal totalFrete, TipoVenda tipoVenda) throws UnicoMensagemUsuarioException;

	/**
	 * Answers with a plain boolean from a DAV and a StatusPedidoEcommerce. Together with
	 * getStatusPadraoPedidoAprovado, it is one of the only two calls here that declare no
	 * exception.
	 */
	boolean isAtualizarPedidoEcommerce(AbstractDav dav, StatusPedidoEcommerce statusPedido);
}
