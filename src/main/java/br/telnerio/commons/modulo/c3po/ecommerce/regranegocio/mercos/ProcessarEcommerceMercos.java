/*
 * Synchronises the local sales system with a remote e-commerce API in both directions. It pushes
 * products, stock, images, variation grids, categories, payment forms and conditions, promotions,
 * sellers, customers, block reasons and financial titles, and it pulls new and cancelled orders to
 * turn them into local orders. Every request goes through enviar, which builds the URL from a
 * ServicoEcommerce endpoint and its parameters, retries on throttling or server errors, and
 * returns a RespostaTransacaoEcommerce whose status each caller checks. Incremental reads page by
 * a "changed after" date that proximaDataBusca puts one second past the newest alteration already
 * seen. Links between local records and remote ids are stored as AssociacaoEcommerce rows keyed by
 * association type and configuration. The instance maps mapCategorias and mapVariacoes are filled
 * lazily and reused for the rest of a run.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.mercos;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.ListenerAtualizarProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractDavItem;
import br.telnerio.commons.domain.pojo.AssociacaoEcommerce;
import br.telnerio.commons.domain.pojo.Cep;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Endereco;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.Grade;
import br.telnerio.commons.domain.pojo.GradeValor;
import br.telnerio.commons.domain.pojo.LimiteCreditoEntidade;
import br.telnerio.commons.domain.pojo.MotivoBloqueioCliente;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.PedidoItem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.ProdutoImagem;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.SaldoEstoque;
import br.telnerio.commons.domain.pojo.StatusProdutoEcommerce;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.b2c.GrupoShop;
import br.telnerio.commons.domain.pojo.b2c.RoteadorTransacaoFinanceira;
import br.telnerio.commons.domain.pojo.b2c.TransacaoFinanceira;
import br.telnerio.commons.domain.pojo.crm.EntidadeContato;
import br.telnerio.commons.domain.pojo.ecommerce.ConfiguracaoEcommerceTipoPedido;
import br.telnerio.commons.domain.pojo.ecommerce.FinanceiroExcluidoEcommerce;
import br.telnerio.commons.domain.pojo.ecommerce.RoteadorEcommerce;
import br.telnerio.commons.domain.pojo.enuns.AmbienteEcommerce;
import br.telnerio.commons.domain.pojo.enuns.ParceiroIntegracao;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoAssociacaoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.TipoRetiradaEntregaItem;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.pojo.enuns.TipoVenda;
import br.telnerio.commons.domain.pojo.enuns.TransacaoFinanceiraEntidade;
import br.telnerio.commons.domain.pojo.enuns.TransacaoFinanceiraMeioPagamento;
import br.telnerio.commons.domain.pojo.enuns.ecommerce.TipoRoteadorEcommerce;
import br.telnerio.commons.domain.pojo.enuns.ecommerce.TipoStatusSincronizacaoProdutoEcommerce;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.pojo.vendas.HistoricoBloqueioCliente;
import br.telnerio.commons.domain.regranegocio.AssociacaoEcommerceRN;
import br.telnerio.commons.domain.regranegocio.CepCommonRN;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoEcommerceCommonRN;
import br.telnerio.commons.domain.regranegocio.MotivoBloqueioClienteRN;
import br.telnerio.commons.domain.regranegocio.ProdutoEcommerceCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoImagemCommonRN;
import br.telnerio.commons.domain.regranegocio.VariacaoCommonRN;
import br.telnerio.commons.domain.regranegocio.b2c.GrupoShopRN;
import br.telnerio.commons.domain.regranegocio.ecommerce.ConfiguracaoEcommerceTipoPedidoRN;
import br.telnerio.commons.domain.regranegocio.ecommerce.FinanceiroExcluidoEcommerceRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.PedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ProdutoObjetoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusPedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.TipoSincronizacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.StatusFaturamentoPedidoEcommerceMercus;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.StatusPedidoEcommerceMercos;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.ThrottlingMercos;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.categorias.CategoriaEcommerceMercos;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.cliente.ClienteContatosMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.cliente.ClienteEmailMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.cliente.ClienteEnderecoAdicionaisMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.cliente.ClienteMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.cliente.ClienteMotivoBloqueioMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.cliente.ClienteTelefonesMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.cliente.ClienteUsuarioMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.cliente.EnviarClienteMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.condicaopagamento.CondicaoPagamentoMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.pedidos.FormaPagamentoMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.pedidos.PedidoEnderecoEntregaMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.pedidos.PedidoFaturamentoMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.pedidos.PedidoItemGradeMercosEcommece;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.pedidos.PedidoItemMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.pedidos.PedidoMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.pedidos.PedidoPagamentoMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.produtos.ProdutoAjusteEstoqueMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.produtos.ProdutoImagemMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.produtos.ProdutoMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.produtos.variacao.ProdutoGradeMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.produtos.variacao.ProdutoVariacaoItemMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.produtos.variacao.ProdutoVariacaoMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.promocao.PromocaoMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.promocao.PromocaoRegraMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.tipopedido.TipoPedidoEcommerceMercos;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.titulos.TituloMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.usuario.UsuarioVendedorMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ClientResponseEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ConversorImagem;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.EstoqueFixoValores;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.PedidoDavEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoConsultaPedidos;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoGerarPedido;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoSincronizarProdutos;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.TipoResultadoSincronizar;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.GeradorPedido;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.GeradorPedidoItem;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.entidade.regranegocio.HistoricoBloqueioClienteRN;
import br.telnerio.commons.modulo.estoque.regranegocio.SaldoEstoqueRN;
import br.telnerio.commons.modulo.financeiro.enums.TipoMotivo;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.GradeRN;
import br.telnerio.commons.modulo.produto.regranegocio.GradeValorRN;
import br.telnerio.commons.modulo.produto.regranegocio.NcmRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoEanRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoRN;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import org.apache.commons.io.FileUtils;
import org.apache.commons.net.util.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Connection;

import unnamed.StringCrypt;
import unnamed.XorStringDecoderB;
import javax.ws.rs.core.MultivaluedMap;
import com.google.api.client.util.ArrayMap;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;

/*
 * Sends products to Mercos, updates them there, and links them back to the local
 * product record.
 */
public class ProcessarEcommerceMercos extends AbstractProcessarEcommerce {


    private final String SEPARADOR_EAN_VARIACAO_GRADE_NOVA = "";

    /**
     * Parses every timestamp the remote service returns in its ultimaAlteracao fields, and the
     * fixed start dates used when a configuration has never synchronised. The category, variation,
     * order, customer, block-reason and order-type paging loops compare against it, so a change in
     * the service's date layout breaks all of them together.
     */
    DateTimeFormatter formatoData = DateTimeFormatter.ofPattern("");

    /**
     * Cache of remote category ids keyed by category name upper-cased and trimmed.
     * getCategoriasDoEcommerce fills it when it is empty, and enviarCategoriaEcommerce adds each
     * category it creates, so getIdCategoriaEcommerce can resolve names without a request per
     * product. It lives as long as this instance, so one run reuses it for every product.
     */
    HashMap<String, Long> mapCategorias = new HashMap<>();
    /**
     * Cache of remote variation and variation-item ids keyed by getChaveMap output.
     * atualizarAssociacoesVariacoes fills it with putIfAbsent, so the first id seen for a key
     * wins. cadastrarVariacaoEmbalagemNoMercos reads it to leave out items that already exist
     * remotely, and reloads the associations first when the cache is still empty.
     */
    HashMap<String, Long> mapVariacoes = new HashMap<>();

    /** Consulta de informações do cliente */
    ServicoEcommerce GET_CLIENTE = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_INFORMACOES_CLIENTE);

    /**
     * List query for customers. getClienteEcommerce pages through it with a "changed after" date
     * parameter, in the same way as the other list endpoints.
     */
    ServicoEcommerce GET_CLIENTES = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_INFORMACOES_CLIENTE);

	//Clientes
    ServicoEcommerce POST_CLIENTE = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.POST, TipoSincronizacaoEcommerce.ATUALIZAR_INFORMACOES_CLIENTE);

    /**
     * Used by sincronizarCliente when the local entity already holds a remote id. That id goes in
     * as a path parameter, while a new customer goes through POST_CLIENTE and gets its id back
     * from a response header.
     */
    ServicoEcommerce PUT_CLIENTE = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.PUT, TipoSincronizacaoEcommerce.ATUALIZAR_INFORMACOES_CLIENTE);

    /**
     * Reads seller-to-customer links. sincronizarCliente checks links against the locally stored
     * CLIENTE_POR_USUARIO associations instead of calling this endpoint.
     */
    ServicoEcommerce GET_USUARIO_CLIENTES = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_INFORMACOES_USUARIO);

    /**
     * Creates a link that releases a customer to a remote user. sincronizarCliente sends it when
     * the customer's representative has a remote user id and the pair is not yet stored locally.
     */
    ServicoEcommerce POST_USUARIO_CLIENTES = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_INFORMACOES_USUARIO);

    ServicoEcommerce GET_USUARIO_CLIENTES_ID = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_INFORMACOES_USUARIO);

    /**
     * Creates a category with a name and an optional parent id. The new id comes back in a
     * response header, which enviarCategoriaEcommerce reads.
     */
    ServicoEcommerce POST_CATEGORIA = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_ATRIBUTO_CATEGORIA);

    ServicoEcommerce GET_CATEGORIA = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_ATRIBUTO_CATEGORIA);

    /**
     * Category listing filtered by alteration date, which getCategoriasDoEcommerce pages through
     * to fill mapCategorias.
     */
    ServicoEcommerce GET_CATEGORIA_DATA = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_ATRIBUTO_CATEGORIA);

    /**
     * Creates a product. cadastrarProdutoNoEcommerce reads the new remote id from the response
     * headers and, in grade mode, the assigned grade ids from the body.
     */
    ServicoEcommerce POST_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_PRODUTO);

    /**
     * Updates a product identified by its remote code as a path parameter. In grade mode the body
     * of the answer carries the grade ids, which are stored again.
     */
    ServicoEcommerce PUT_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.PUT, TipoSincronizacaoEcommerce.ATUALIZAR_PRODUTO);

    /**
     * Product listing by alteration date, read by refazerRelaciomantoProdutos to relink local
     * products with remote ones by product code.
     */
    ServicoEcommerce GET_PRODUTOS_DATA = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_PRODUTO);

    /**
     * Stock update for one remote product. Used outside grade mode, with a single
     * ProdutoAjusteEstoqueMercosEcommerce body per product.
     */
    ServicoEcommerce PUT_AJUSTE_ESTOQUE_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.PUT, TipoSincronizacaoEcommerce.ATUALIZAR_PRODUTO_ESTOQUE);

    /**
     * Batch stock update, sent with POST and an ArrayList body that invocarMetodo serialises as a
     * JSON array. It carries one entry per remote grade id in grade mode.
     */
    ServicoEcommerce PUT_AJUSTE_ESTOQUE_PRODUTO_LOTE = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.POST, TipoSincronizacaoEcommerce.ATUALIZAR_PRODUTO_ESTOQUE);

    /**
     * Uploads one Base64 image with its position. atualizarImagensProdutoNoMercos sends one
     * request per image in the order getImagensProduto numbered them.
     */
    ServicoEcommerce POST_IMAGEM_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.POST, TipoSincronizacaoEcommerce.ENVIAR_IMAGEM_PRODUTO);

    /**
     * Variation listing by alteration date. atualizarAssociacoesVariacoes reads it to map
     * variation and item names to remote ids.
     */
    ServicoEcommerce GET_VARIACAO = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_VARIACAO);

    //endpoints de variacao
    ServicoEcommerce POST_VARIACAO = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_VARIACAO);

    /**
     * Updates an existing variation by id. It is used to add items under a parent variation, or to
     * resend a grade that already has an association.
     */
    ServicoEcommerce PUT_VARIACAO = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.PUT, TipoSincronizacaoEcommerce.ATUALIZAR_VARIACAO);


    /**
     * Creates a payment condition. sincronizarCondicaoPagamento stores the id returned in the
     * headers on the local CondicaoPagamento.
     */
    ServicoEcommerce POST_CONDICAO_PAGAMENTO = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_CONDICAO_PAGAMENTO);

    ServicoEcommerce PUT_CONDICAO_PAGAMENTO = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.PUT, TipoSincronizacaoEcommerce.ATUALIZAR_CONDICAO_PAGAMENTO);

    ServicoEcommerce GET_CONDICAO_PAGAMENTO = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_CONDICAO_PAGAMENTO);

    ServicoEcommerce GET_CONDICOES_PAGAMENTOS = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_CONDICAO_PAGAMENTO);


    /**
     * Creates a payment form from a local financial document type. The returned header id becomes
     * the type's remote code.
     */
    ServicoEcommerce POST_FORMA_PAGAMENTO = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_FORMA_PAGAMENTO);

    ServicoEcommerce PUT_FORMA_PAGAMENTO = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.PUT, TipoSincronizacaoEcommerce.ATUALIZAR_FORMA_PAGAMENTO);

    ServicoEcommerce GET_FORMA_PAGAMENTO = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_FORMA_PAGAMENTO);

    /**
     * Payment form listing. sincronizarFormaPagamentoEcommerce reads it in HOMOLOGACAO only, to
     * match local types to remote forms by name.
     */
    ServicoEcommerce GET_FORMAS_PAGAMENTOS = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_FORMA_PAGAMENTO);

    /**
     * Payment listing by date, which getListaPagamentos pages through and filters by order id
     * because the listing covers all orders.
     */
    ServicoEcommerce GET_PAGAMENTOS = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_CONDICAO_PAGAMENTO);


    /** Cadastro de promoções */
    ServicoEcommerce POST_PROMOCAO = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_PROMOCAO);

    /** Alteração de promoções */
    ServicoEcommerce PUT_PROMOCAO = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.PUT, TipoSincronizacaoEcommerce.ATUALIZAR_PROMOCAO);

    ServicoEcommerce GET_PROMOCAO = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_PROMOCAO);


    /**
     * Sends the invoice of an order (note number, value, date and remote order id) in the body,
     * with no path parameters.
     */
    ServicoEcommerce FATURAMENTO_PEDIDO = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.POST, TipoSincronizacaoEcommerce.ATUALIZAR_PEDIDO);

    /**
     * Cancels an order identified by its remote code as a parameter. cancelarPedidoEcommerce sends
     * it for orders cancelled locally.
     */
    ServicoEcommerce CANCELAR_PEDIDO = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.POST, TipoSincronizacaoEcommerce.CANCELAR_PEDIDO);


    /**
     * Order listing filtered by status and alteration date. getNovosPedidosStatus calls it once
     * for new orders and once for cancelled orders.
     */
    ServicoEcommerce GET_PEDIDOS = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_PEDIDOS);

    /**
     * Fetches one order by its remote code. It refreshes the remote state of a local order in
     * consultarPedidoPorId.
     */
    ServicoEcommerce GET_PEDIDO = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_PEDIDO);

    ServicoEcommerce PUT_PEDIDO = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.PUT, TipoSincronizacaoEcommerce.ATUALIZAR_PEDIDO);

    /**
     * Order type listing by alteration date. buscarTipoPedidoNoEcommerce merges its results into
     * the configuration's local order types.
     */
    ServicoEcommerce GET_TIPO_PEDIDO = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_TIPO_PEDIDO);

    /**
     * Fetches one remote user by id. carregaVendedorPedido uses it when an order's creator is not
     * yet a local representative.
     */
    ServicoEcommerce GET_USUARIO = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_INFORMACOES_USUARIO);

    /**
     * User listing by alteration date, read once per run by sincronizarVendedores to create or
     * update local representatives.
     */
    ServicoEcommerce GET_USUARIOS = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_INFORMACOES_USUARIO);

    ServicoEcommerce GET_TITULOS = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_TITULO);

    /**
     * Creates a financial title. enviarTituloEcommerce writes the returned header id straight into
     * the FinanceiroDado row.
     */
    ServicoEcommerce POST_TITULO = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_TITULO);

    ServicoEcommerce PUT_TITULO = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.PUT, TipoSincronizacaoEcommerce.CONSULTAR_TITULO);

    /**
     * Block reason listing by alteration date, read by buscarMotivoBloqueioClienteNoMercos before
     * local reasons are pushed.
     */
    ServicoEcommerce GET_MOTIVO_BLOQUEIO_CLIENTE = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_MOTIVO_BLOQUEIO);

    ServicoEcommerce POST_MOTIVO_BLOQUEIO_CLIENTE = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_MOTIVO_BLOQUEIO);

    ServicoEcommerce PUT_MOTIVO_BLOQUEIO_CLIENTE = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.PUT, TipoSincronizacaoEcommerce.ATUALIZAR_MOTIVO_BLOQUEIO);

    /**
     * Pushes the local state of one order to the remote service. An order cancelled locally and
     * not yet cancelled remotely is cancelled there, and the method returns. Otherwise an order
     * with an authorised fiscal note, a remote code and status NF_EMITIDA_NAO_SINC is reported as
     * invoiced. Any other combination sends nothing, so calling this repeatedly for the same order
     * is harmless once its status has moved on.
     */
    @Override
    public void enviarDadosPedidoEcommerce(Sessao sessao, AbstractDav dav, ConfiguracaoEcommerce configuracao, ResultadoConsultaPedidos resultado) throws UnicoMensagemUsuarioException {

        // The note is loaded before the cancellation test and may be null. The invoicing test
        // checks for null before it reads the note's status.
        NotaFiscal fiscal = NotaFiscalRN.getInstance().buscarPorId(dav.getIdNotaFiscal());

        if (StatusDAV.CANCELADO.equals(dav.getStatus()) && !StatusPedidoEcommerce.CANCELADO.equals(dav.getIdStatusPedidoEcommerce())) {
            cancelarPedidoEcommerce(sessao, configuracao, dav, resultado);
            return;
        }

        // NF_EMITIDA_NAO_SINC is the state retornaStatusPedidoParaEcommerce gives an order whose
        // note exists while the remote side does not yet report it invoiced. A successful invoice
        // moves the order to NF_EMITIDA, so each invoice is sent until the remote side accepts it
        // and not again afterwards.
        if (fiscal != null && StatusNotaFiscal.NFE_AUTORIZADA.equals(fiscal.getStatus()) && !Util.stringNullOrEmpty(dav.getCodigoECommerce()) && dav.getIdStatusPedidoEcommerce().equals(StatusPedidoEcommerce.NF_EMITIDA_NAO_SINC)) {
            fatueraPedidoEcommerce(sessao, configuracao, dav, fiscal, resultado);
        }
    }


    // Consulta pedidos novos e cancelados desde a última sincronização e guarda a data mais recente
    @Override
    public void getNovosPedido(Sessao sessao, ConfiguracaoEcommerce configuracao, ResultadoConsultaPedidos resultado, List<String> ids) throws UnicoMensagemUsuarioException {

        // Common starting point for both status queries. A configuration that never synchronised
        // orders starts from a fixed parsed date instead, which makes the first run read the full
        // order history.
        LocalDateTime ultimaSincronizacaoPedido;

        if ((ultimaSincronizacaoPedido = configuracao.getUltimaSincronizacaoPedido()) == null)
            ultimaSincronizacaoPedido = LocalDateTime.parse(XorStringDecoderB.decode(""), formatoData);

        // New and cancelled orders are fetched separately from the same starting date. Each call
        // returns the newest alteration it saw, or the starting date unchanged when nothing came
        // back.
        LocalDateTime novosPedidosStatus = getNovosPedidosStatus(sessao, configuracao, StatusPedidoEcommerceMercos.PEDIDO, ultimaSincronizacaoPedido, resultado, ids);

        LocalDateTime novosPedidosCancelados = getNovosPedidosStatus(sessao, configuracao, StatusPedidoEcommerceMercos.CANCELADO, ultimaSincronizacaoPedido, resultado, ids);

        // The later of the two returned dates is kept, so the next run starts after every order
        // already read in either status. Example: start at 10:00, new orders up to 10:05,
        // cancellations up to 10:03; the stored value is 10:05.
        if (novosPedidosStatus.isAfter(ultimaSincronizacaoPedido)) {
            ultimaSincronizacaoPedido = novosPedidosStatus;
        }

        if (novosPedidosCancelados.isAfter(ultimaSincronizacaoPedido)) {
            ultimaSincronizacaoPedido = novosPedidosCancelados;
        }

        // Saved even when no order arrived. In that case the stored value is the same as before,
        // apart from the fixed default on a first run.
        configuracao.setUltimaSincronizacaoPedido(ultimaSincronizacaoPedido);
        ConfiguracaoEcommerceCommonRN.getInstance().alterar(configuracao, sessao);

    }

    // Consulta a lista de pedidos conforme o status e as datas das últimas alterações
    private LocalDateTime getNovosPedidosStatus(Sessao sessao, ConfiguracaoEcommerce configuracao, StatusPedidoEcommerceMercos statusBusca, LocalDateTime dataBusca, ResultadoConsultaPedidos resultado, List<String> erros) throws UnicoMensagemUsuarioException {
        // Collects the throttling waits reported by each page. At the end they replace the
        // result's warnings, and only when something was collected.
        StringBuilder avisos = new StringBuilder();

        Map<String, Object> parametros = new HashMap<String, Object>();
        // The status filter is set once and stays in the map, while the date parameter is
        // overwritten before each request.
        parametros.put(XorStringDecoderB.decryptWithFixedKey(""), statusBusca.getId());

        while (true) {
            // proximaDataBusca puts the filter one second past the newest date seen, so the order
            // carrying that exact timestamp is not returned again.
            parametros.put(XorStringDecoderB.decryptWithFixedKey(""), proximaDataBusca(dataBusca));
            RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(), GET_PEDIDOS, parametros, null);
            // A null or non-ENVIADO answer adds a warning with the rejection text and stops
            // paging. Orders processed before that keep their effect, and the date returned
            // reflects them.
            if (resposta == null || !StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
                resultado.addAviso(new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(getMensagemRejeicao(resposta)).toString());
                break;
            }
            // An empty array means no order in this status changed after the date, so there is
            // nothing to process.
            if (resposta.getArrayRetorno().length() == 0) {
                break;
            }

            if (!Util.intNullOuZero(resposta.getTempoEspera())) {
                avisos.append(XorStringDecoderB.decryptWithFixedKey("")).append(resposta.getTempoEspera()).append(XorStringDecoderB.decryptWithFixedKey(""));
            }

            // Reads the next-page header, trying the name as given and then upper-cased. An empty
            // value ends paging after the current page.
            String proxPagina = trataRetornoHeaders(resposta.getMapHeaders(), XorStringDecoderB.decryptWithFixedKey("").toLowerCase());
            List<PedidoMercosEcommerce> lista = JSONUtil.getObjectCollection(resposta.getArrayRetorno(), PedidoMercosEcommerce.class);
            if (!Util.listNullOrEmpty(lista)) {
                for (PedidoMercosEcommerce pedido : lista) {
                    try {
                        // The search date moves forward before the order is saved. An order that
                        // fails to save therefore still advances the date and will not come back
                        // in the next date-filtered query.
                        LocalDateTime novaData = LocalDateTime.parse(pedido.getUltimaAlteracao(), formatoData);
                        if (novaData.compareTo(dataBusca) > 0) {
                            dataBusca = novaData;
                        }
                        // Saves or updates the order locally. A failure is added to erros with the
                        // remote id, the order number and the message, and the rest of the page is
                        // still processed.
                        consisteGravarPedido(sessao, configuracao, pedido, resultado, erros);
                        // Only the cancellation query counts each processed order here as an
                        // update in the system.
                        if (StatusPedidoEcommerceMercos.CANCELADO.equals(statusBusca)) {
                            resultado.somaQuantidadeAtualizadoSistema();
                        }
                    } catch (UnicoMensagemUsuarioException e) {
                        erros.add(XorStringDecoderB.decryptWithFixedKey("") + pedido.getIdPedido().toString() + XorStringDecoderB.decryptWithFixedKey("") + pedido.getNumeroPedido().toString() + XorStringDecoderB.decryptWithFixedKey("") + e.getMessage());
                    }
                }
                // No next-page header means this was the last page.
                if (Util.stringNullOrEmpty(proxPagina)) {
                    break;
                }
                if (Util.listNullOrEmpty(lista)) {
                    continue;
                }
            }
            break;
        }
        if (avisos.length() > 0) {
            resultado.setAvisos(avisos.toString());
        }
        // Returns the newest alteration date among the orders read, or the input date when none
        // was read.
        return dataBusca;
    }

    // Obtem a listagem de pagamentos para determinado pedido
    public List<PedidoPagamentoMercosEcommerce> getListaPagamentos(Sessao sessao, ConfiguracaoEcommerce configuracao, PedidoMercosEcommerce pedido) throws UnicoMensagemUsuarioException {
        // Collects the payments of one order by paging the general payment listing from the
        // order's emission date. Only entries whose order id matches are kept. Paging stops on a
        // null answer or an empty page.
        List<PedidoPagamentoMercosEcommerce> lista = new ArrayList<>();
        // A partir da data de emissão do pedido, pegamos os pagamentos
        LocalDateTime dataBusca = LocalDateTime.parse(pedido.getDataEmissaoPedido(), formatoData);
        Map<String, Object> parametros = new HashMap<String, Object>();
        while (true) {
            // The date goes in through toString plus a character replacement rather than
            // proximaDataBusca, so no second is added at this point. The plusSeconds after each
            // page moves the date forward instead.
            parametros.put(XorStringDecoderB.decryptWithFixedKey(""), dataBusca.toString().replace(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(), GET_PAGAMENTOS, parametros, null);
            // A null answer ends the search and returns what has been collected so far.
            if (resposta == null) {
                break;
            }

            if (resposta.getArrayRetorno().length() == 0) {
                break;
            }
            List<PedidoPagamentoMercosEcommerce> listaPag = JSONUtil.getObjectCollection(resposta.getArrayRetorno(), PedidoPagamentoMercosEcommerce.class);
            if (!Util.listNullOrEmpty(listaPag)) {
                for (PedidoPagamentoMercosEcommerce pagamento : listaPag) {
                    // Payments of other orders are not kept but still move the date forward,
                    // because the listing is not filtered by order.
                    if (pedido.getIdPedido().equals(pagamento.getIdPedido())) {
                        lista.add(pagamento);
                    }
                    LocalDateTime novaData = LocalDateTime.parse(pagamento.getUltimaAlteracao(), formatoData);
                    if (novaData.compareTo(dataBusca) > 0) {
                        dataBusca = novaData;
                    }
                }
            }
            // One second past the newest alteration, so the next request leaves out entries
            // already read. Example: newest entry at 10:00:00, next filter 10:00:01.
            dataBusca = dataBusca.plusSeconds(1);
            if (Util.listNullOrEmpty(listaPag)) {
                break;
            }
        }
        return lista;
    }

    /**
     * Derives the local e-commerce status from the DAV and the remote order. Cancellation on
     * either side is tested first, then an issued fiscal note, then an approved remote order.
     * Examples: DAV cancelled and remote CANCELADO gives CANCELADO; local CANCELAMENTO_PENDENTE
     * with remote still PEDIDO gives CANCELAMENTO_PENDENTE; a note issued with remote billing
     * FATURADO gives NF_EMITIDA, and without it NF_EMITIDA_NAO_SINC. When none applies, the
     * current status is returned unchanged. The toLowerCase parameter is not read.
     */
    @Override
    public StatusPedidoEcommerce retornaStatusPedidoParaEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, AbstractDav dav, String toLowerCase, PedidoEcommerce pedidoMercosEcommerce) throws UnicoMensagemUsuarioException {
        // The cast requires the remote object to be a PedidoMercosEcommerce. A null remote order
        // raises a user exception before any status is read.
        PedidoMercosEcommerce pedido = (PedidoMercosEcommerce) pedidoMercosEcommerce;
        if (pedido == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
        StatusPedidoEcommerce statusAtual = dav.getIdStatusPedidoEcommerce();
        if ((statusAtual != null && statusAtual.in(StatusPedidoEcommerce.CANCELAMENTO_PENDENTE, StatusPedidoEcommerce.CANCELADO))
                || (pedido.getStatusPedido().equals(StatusPedidoEcommerceMercos.CANCELADO.getId()))) {
            // The order is final only when both sides agree on cancellation. A cancellation on one
            // side only becomes CANCELAMENTO_PENDENTE, and for a DAV cancelled locally that lets
            // enviarDadosPedidoEcommerce send the cancellation.
            if (StatusDAV.CANCELADO.equals(dav.getStatus()) && (pedido.getStatusPedido().equals(StatusPedidoEcommerceMercos.CANCELADO.getId()))) {
                return StatusPedidoEcommerce.CANCELADO;
            }
            statusAtual = StatusPedidoEcommerce.CANCELAMENTO_PENDENTE;
        } else {
            // A linked fiscal note id counts as an issued note here. The note's authorisation is
            // checked later, in enviarDadosPedidoEcommerce.
            if (!Util.longNullOuZero(dav.getIdNotaFiscal())) {
                statusAtual = StatusPedidoEcommerce.NF_EMITIDA_NAO_SINC; // Nota Emitida
                if (pedido.getStatusFaturamentoPedido().equals(StatusFaturamentoPedidoEcommerceMercus.FATURADO.getId())) {
                    statusAtual = StatusPedidoEcommerce.NF_EMITIDA;
                }
            } else {
                // Only a remote order in PEDIDO status gets the default approved status. Other
                // remote statuses keep the local one.
                if (pedido.getStatusPedido().equals(StatusPedidoEcommerceMercos.PEDIDO.getId())) {
                    statusAtual = getStatusPadraoPedidoAprovado();
                }
            }
        }
        return statusAtual;
    }

    /**
     * Asks the remote service to cancel the order identified by its remote code. On success it
     * counts an e-commerce update and stores CANCELADO locally. Otherwise it throws, and
     * getSincronizarPedidos records the message for that order and moves on to the next one.
     */
    public void cancelarPedidoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, AbstractDav dav, ResultadoConsultaPedidos resultado) throws UnicoMensagemUsuarioException {
        HashMap<String, Object> parametros = new HashMap<>();
        parametros.put(XorStringDecoderB.decryptWithFixedKey(""), dav.getCodigoECommerce());
        RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(), CANCELAR_PEDIDO, parametros, null);
        if ((resposta != null) && StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
            resultado.somatQuantidadeAtualizadoEcommerce();
            atualizaDadosEcommercePedido(sessao, dav, StatusPedidoEcommerce.CANCELADO, null, resultado);
        } else {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
    }

    @Override
    public PedidoEcommerce consultarPedidoPorId(Sessao sessao, ConfiguracaoEcommerce configuracao, AbstractDav dav, ResultadoConsultaPedidos resultado) throws UnicoMensagemUsuarioException {
        // Looks the remote order up by the DAV's remote code. A failed request returns null
        // instead of throwing.
        return getPedidoEcommerce(sessao, configuracao, dav.getCodigoECommerce());
    }

    /**
     * Returns the parsed remote order, or null when the answer is missing or its status is not
     * ENVIADO.
     */
    public PedidoMercosEcommerce getPedidoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, String codigoECommerce) throws UnicoMensagemUsuarioException {
        HashMap<String, Object> parametros = new HashMap<>();
        parametros.put(XorStringDecoderB.decryptWithFixedKey(""), codigoECommerce);
        PedidoMercosEcommerce pedidoECommerce = null;
        RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(), GET_PEDIDO, parametros, null);
        if ((resposta != null) && StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
            pedidoECommerce = JSONUtil.getObject(resposta.getRetorno(), PedidoMercosEcommerce.class);
        }
        return pedidoECommerce;
    }

    /**
     * Reports an authorised fiscal note as the invoice of the remote order: note number, total
     * value, remote order id and the emission date as LocalDate.toString text. On success it
     * stores NF_EMITIDA and counts both an NF-e sent and an update. Otherwise it throws, so the
     * order stays NF_EMITIDA_NAO_SINC and is tried again on the next run.
     */
    public void fatueraPedidoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, AbstractDav dav, NotaFiscal nota, ResultadoConsultaPedidos resultado) throws UnicoMensagemUsuarioException {
        PedidoFaturamentoMercosEcommerce faturamento = new PedidoFaturamentoMercosEcommerce();
        faturamento.setNumeroNota(nota.getNumeroNotaFiscal());
        faturamento.setValorFaturado(nota.getValorTotalNota());
        // The remote code must be numeric. Long.parseLong throws NumberFormatException otherwise,
        // and that exception is not a UnicoMensagemUsuarioException.
        faturamento.setIdPedido(Long.parseLong(dav.getCodigoECommerce()));
        faturamento.setDataFaturamento(nota.getDataHoraEmissao().toLocalDate().toString());
        RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(), FATURAMENTO_PEDIDO, null, faturamento);
        if ((resposta != null) && StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
            atualizaDadosEcommercePedido(sessao, dav, StatusPedidoEcommerce.NF_EMITIDA, null, resultado);
            resultado.somaQuantidadeNfeEnviadas();
            resultado.somatQuantidadeAtualizadoEcommerce();
        } else {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
    }

    /**
     * Runs a full product sync for one configuration. Grade variations are pushed first. Then each
     * selected ProdutoEcommerce is checked and created or updated remotely, and the result records
     * it as synchronised, ignored or inconsistent. After the products, payment forms, payment
     * conditions, promotions, sellers, block reasons, customers and titles are synchronised in
     * that order. Last, the configuration's sync time is set to now. An error in one product is
     * recorded on that product and the loop continues.
     */
    @Override
    public ResultadoSincronizarProdutos getProdutos(Sessao sessao, Long idConfiguracao, List<Long> idsProdutos, ListenerAtualizarProgresso listener, ConversorImagem conversorImagem) throws UnicoMensagemUsuarioException {

        ConfiguracaoEcommerce configuracao = ConfiguracaoEcommerceCommonRN.getInstance().buscarPorId(idConfiguracao);

        // An unknown configuration id stops the sync before any request is sent.
        if (configuracao == null) throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

        List<ProdutoEcommerce> aProdutoEcommerces = this.buscarListaProdutoEcommerceAtualizar(configuracao, idsProdutos);

        ResultadoSincronizarProdutos resultado = new ResultadoSincronizarProdutos();
        // Grades are pushed and their associations refreshed first. The grid built for each
        // product then finds the remote ids it looks up by association.
        this.enviaVariacaoMercos(sessao, configuracao, resultado);
        if (!Util.listNullOrEmpty(aProdutoEcommerces)) {

            Produto produto;
            for (ProdutoEcommerce produtoEcommerce : aProdutoEcommerces) {

                produto = ProdutoRN.getInstance().buscarPorIdUsadoPeloCacheSistema(produtoEcommerce.getIdProduto());

                try {
                    // A record that has never synchronised is marked AGUARDANDO_SINCRONIZACAO and
                    // saved before any check, so a product that fails validation still has a
                    // status.
                    if (produtoEcommerce.getStatusSincronizacao() == null) {
                        produtoEcommerce.setStatusSincronizacao(TipoStatusSincronizacaoProdutoEcommerce.AGUARDANDO_SINCRONIZACAO);
                    }
                    this.alteraProdutoEcommerce(sessao, produtoEcommerce);

                    // A ProdutoEcommerce whose product cannot be loaded is skipped without any
                    // result entry.
                    if (produto != null) {
                        if (listener != null) {
                            listener.setLabelAcao(XorStringDecoderB.decode("") + produto);
                        }

                        // Both checks throw on an inconsistency. The catch below then marks the
                        // record inconsistent and the result gets the message as an error.
                        this.verificaInconsistenciaEmbalagemVariacao(produto, configuracao);
                        this.inconsistenciaEmbalagemMercos(produto, configuracao);

                        // isAtualizarProduto decides whether anything changed. Unchanged products
                        // are reported as IGNORADO and no request is sent for them.
                        if(!this.isAtualizarProduto(sessao, configuracao, produtoEcommerce, produto)){
                            resultado.addResultadoSincronizacao(produto, TipoResultadoSincronizar.IGNORADO);
                            continue;
                        }
                        this.validaCamposObrigatoriosProduto(produto);

                        // An empty remote code means the product was never created remotely.
                        // Otherwise the stored code identifies the product to update.
                        if (Util.stringNullOrEmpty(produtoEcommerce.getCodigoProdutoEcommerce())) {
                            this.cadastrarProdutoNoEcommerce(sessao, configuracao, produto, produtoEcommerce, listener, resultado, conversorImagem);
                        } else {
                            this.atualizarProdutoNoEcommerce(sessao, configuracao, produto, produtoEcommerce, null, listener, resultado, conversorImagem);
                        }
                        // Reached only when creation or update returned without throwing. Inactive
                        // products that were never created also reach this point after only a
                        // warning.
                        this.atualizarProdutoEcommerceSucesso(sessao, configuracao, produtoEcommerce, produto);
                        resultado.addResultadoSincronizacao(produto, TipoResultadoSincronizar.SINCRONIZADO);
                    }
                } catch (UnicoMensagemUsuarioException e) {
                    // The message is stored on the record and also added to the run's errors, so
                    // it shows up both in the product screen and in the sync summary.
                    this.atualizarProdutoEcommerceInconsistencia(sessao, configuracao, produtoEcommerce, e.getMessage());
                    resultado.addResultadoSincronizacao(produto, TipoResultadoSincronizar.INCONSISTENCIA);
                    resultado.addErro(e.getMessage());
                }
            }
        }

        // Each follow-up step handles its own UnicoMensagemUsuarioException and adds the message
        // to resultado, so a failure in one step does not stop the next.
        this.sincronizarFormaPagamentoEcommerce(sessao, configuracao, listener, resultado);
        this.sincronizarCondicaoPagamento(sessao, configuracao, listener, resultado);
        this.sincronizarPromocoes(sessao, configuracao, listener, resultado);
        this.sincronizarVendedores(sessao, configuracao, listener, resultado);
        this.sincronizaMotivoBloqueioCliente(sessao, configuracao, listener, resultado);
        this.sincronizarCliente(sessao, configuracao, listener, resultado);
        this.sincronizarTitulos(sessao, configuracao, listener, resultado);

        // Set after every step, including when some products failed. The follow-up methods on the
        // next run use it as their "changed since" filter.
        configuracao.setUltimaSincronizacao(DataHoraFactory.getDataHora());
        ConfiguracaoEcommerceCommonRN.getInstance().alterar(configuracao, sessao);
        return resultado;
    }

    /**
     * Sends product stock outside grade mode, with one request per product. It sends when the
     * product is a kit that follows stock, when no product update time is recorded, when the
     * newest movement without variation is newer than that time, or when the computed stock
     * differs from the stored forecast. When none of these holds, nothing is sent.
     */
    private void atualizarEstoqueProdutoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto, ProdutoEcommerce produtoEcommerce, ListenerAtualizarProgresso listener,
                                                  ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {

        boolean atualizarPorEstoque = this.isAtualizarProdutoKitPorEstoque(sessao, produto, produtoEcommerce, configuracao);

        List<SaldoEstoque> aSaldos = SaldoEstoqueRN.getInstance().getSaldoPorProduto(configuracao.getIdFilial(), produto.getId());

        // With no balances and no kit there is nothing to send. Kits go on even without balances
        // of their own.
        if (Util.listNullOrEmpty(aSaldos) && !produto.isKit()) return;

        BigDecimal novoEstoque = this.getEstoqueProduto(sessao, configuracao, produto, produtoEcommerce);

        // Sorted newest first by change time, so findFirst picks the most recent balance whose
        // variation field is 0.
        aSaldos.sort((a, b) -> Util.compararObjetos(b.getCurrentTimeMillis(), a.getCurrentTimeMillis()));
        final SaldoEstoque ultimoSaldo = aSaldos.stream().filter(saldo -> saldo.getVariacao().compareTo(0) == 0).findFirst().orElse(null);
        // A null or zero forecast compares as zero. Example: forecast null and stock 5, so 5
        // differs from 0 and the stock is sent.
        BigDecimal novoEstoquePrevisto = Util.longNullOuZero(produtoEcommerce.getEstoquePrevistoInformado()) ? BigDecimal.ZERO : new BigDecimal(produtoEcommerce.getEstoquePrevistoInformado());

        ProdutoAjusteEstoqueMercosEcommerce ajusteEcommerce;
        RespostaTransacaoEcommerce respostaTransacao;
        // Envia quando for kit, sem data de atualizacao, com saldo mais recente que a atualizacao ou com estoque divergente
        if (atualizarPorEstoque || Util.longNullOuZero(produtoEcommerce.getMillisAtualizacaoProduto())
                || ultimoSaldo != null && ultimoSaldo.getCurrentTimeMillis().compareTo(produtoEcommerce.getMillisAtualizacaoProduto()) > 0
                || novoEstoque.compareTo(novoEstoquePrevisto) != 0) {
            if (listener != null) listener.setLabelAcao(XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode(""));
            ajusteEcommerce = new ProdutoAjusteEstoqueMercosEcommerce();
            ajusteEcommerce.setIdProdutoMercos(Long.parseLong(produtoEcommerce.getCodigoProdutoEcommerce()));
            ajusteEcommerce.setNovoSaldo(novoEstoque);

            respostaTransacao = this.enviar(sessao, configuracao.getId(), PUT_AJUSTE_ESTOQUE_PRODUTO, null, ajusteEcommerce);
            this.mostraThrotting(respostaTransacao, listener);
            // A rejected answer throws with the product and the rejection text.
            if (!StatusTransacaoEcommerce.ENVIADO.equals(respostaTransacao.getStatus())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode("") + this.getMensagemRejeicao(respostaTransacao));
            }
            // Stored only after success, as a long, so fractions are truncated: 7.9 is recorded as
            // 7.
            produtoEcommerce.setUltimoEstoqueInformado(novoEstoque.longValue());
        }
    }

    /**
     * Grade-mode stock: products with active variations send one entry per EAN variation, others
     * send one entry for the main EAN plus one per packaging. All entries go out in one batch
     * request. An empty batch sends nothing, and a rejected batch throws with the product and the
     * rejection text.
     */
    private void atualizarEstoqueProdutoVariacaoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto, ProdutoEcommerce produtoEcommerce, ListenerAtualizarProgresso listener,
                                                            ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {

        // Outside grade mode this does nothing. Callers use atualizarEstoqueProdutoEcommerce in
        // that case.
        if (!configuracao.isGradeNovaEcommerce()) return;
        List<ProdutoAjusteEstoqueMercosEcommerce> aAjustes;
        if (VariacaoRN.getInstance().isProdutoPossuiVariacaoAtiva(produto.getId())) {
            aAjustes = this.montarAtualizarEstoqueProdutoEan(sessao, configuracao, produto, produtoEcommerce);
        } else {
            aAjustes = this.montarAtualizarEstoqueEmbalagem(sessao, configuracao, produto, produtoEcommerce);
        }

        if (!Util.listNullOrEmpty(aAjustes)) {
            RespostaTransacaoEcommerce respostaTransacao = this.enviar(sessao, configuracao.getId(), PUT_AJUSTE_ESTOQUE_PRODUTO_LOTE, null, aAjustes);
            this.mostraThrotting(respostaTransacao, listener);
            if (!StatusTransacaoEcommerce.ENVIADO.equals(respostaTransacao.getStatus())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode("") + this.getMensagemRejeicao(respostaTransacao));
            }
        }
    }

    private List<ProdutoAjusteEstoqueMercosEcommerce> montarAtualizarEstoqueProdutoEan(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto, ProdutoEcommerce produtoEcommerce) throws UnicoMensagemUsuarioException {
        List<ProdutoAjusteEstoqueMercosEcommerce> aAjustes = new ArrayList<>();
        // Builds stock entries for the EAN variations of the product that have an association to a
        // remote grade id. Variations without an association are left out and get no stock until
        // gravarVariacaoProdutoMercos links them. The fixed-stock split is computed once and
        // passed to getSaldoEstoque for every variation.
        final List<ProdutoEan> aVariacoes = ProdutoEanRN.getInstance().buscarListaPossuiVariacaoEcommerce(produto.getId());

        if (!Util.listNullOrEmpty(aVariacoes)) {
            final EstoqueFixoValores estoqueFixoValoresProdutoEans = this.getValoresFixoRateadoProdutoEan(produtoEcommerce, aVariacoes);

            ProdutoAjusteEstoqueMercosEcommerce ajusteEcommerceVariacao;

            final Iterator<ProdutoEan> iterator = aVariacoes.iterator();
            while (iterator.hasNext()) {
                final ProdutoEan produtoEanAtiva = iterator.next();
                // The lookup key joins the product's remote code to this variation's EAN.
                final String codigoExterno = produtoEcommerce.getCodigoProdutoEcommerce() + XorStringDecoderB.decode("") + produtoEanAtiva.getEan();
                final AssociacaoEcommerce associacao = AssociacaoEcommerceRN.getInstance().buscarAssociacaoEcommercePorChaveDeTipoAssociacao(codigoExterno, TipoAssociacaoEcommerce.VARIACAO_ECOMMERCE_EAN,
                        configuracao.getId());

                if (associacao != null) {
                    ajusteEcommerceVariacao = new ProdutoAjusteEstoqueMercosEcommerce();
                    // idPara holds the remote grade id as text and must parse as a long.
                    ajusteEcommerceVariacao.setIdProdutoMercos(Long.parseLong(associacao.getIdPara()));
                    ajusteEcommerceVariacao.setNovoSaldo(this.getSaldoEstoque(sessao, produto, produtoEanAtiva, configuracao, produtoEcommerce, estoqueFixoValoresProdutoEans));
                    aAjustes.add(ajusteEcommerceVariacao);
                }
            }
        }
        if (!Util.listNullOrEmpty(aAjustes)) {
            // The sum of all entries becomes the recorded stock, truncated to a long. Example: 2.5
            // + 3 = 5.5, recorded as 5. With no entries the previous recorded value stays.
            produtoEcommerce.setUltimoEstoqueInformado(aAjustes.stream().map(a -> a.getNovoSaldo()).reduce(BigDecimal.ZERO, (aBigDecimal, bBigDecimal) -> aBigDecimal.add(bBigDecimal)).longValue());
        }
        return aAjustes;
    }

    /**
     * For products without active variations. The total stock (the fixed quantity when configured,
     * otherwise the balance) is split by getValoresFixoRateadoProdutoEmbalagem between the main
     * unit and each e-commerce packaging. The main unit's entry uses the product EAN and each
     * packaging uses its barcode. An entry is added only where an association to a remote grade
     * exists.
     */
    private List<ProdutoAjusteEstoqueMercosEcommerce> montarAtualizarEstoqueEmbalagem(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto, ProdutoEcommerce produtoEcommerce) throws UnicoMensagemUsuarioException {
        List<ProdutoAjusteEstoqueMercosEcommerce> aAjustes = new ArrayList<>();

        final List<Embalagem> aEmbalagens = EmbalagemRN.getInstance().buscarListaEmbalagemEcommerce(produto.getId());

        // Without e-commerce packaging the empty list is returned, and the caller sends nothing.
        if (Util.listNullOrEmpty(aEmbalagens)) return aAjustes;
        BigDecimal estoqueAtual = produtoEcommerce.isEstoqueFixo() ? produtoEcommerce.getQuantidadeFixa() : this.getSaldoEstoque(sessao, produto, 0, configuracao, produtoEcommerce);
        final EstoqueFixoValores estoqueFixoValoresProdutoEmbalagems = this.getValoresFixoRateadoProdutoEmbalagem(produtoEcommerce, aEmbalagens, estoqueAtual);
        // Recorded before any request, as the whole total truncated to a long, not the split
        // shares.
        produtoEcommerce.setUltimoEstoqueInformado(estoqueAtual.longValue());

        ProdutoAjusteEstoqueMercosEcommerce ajusteEcommerceVariacao;
        String codigoExterno = produtoEcommerce.getCodigoProdutoEcommerce() + XorStringDecoderB.decode("") + produto.getEan();
        final AssociacaoEcommerce associacaoPrincipal = AssociacaoEcommerceRN.getInstance().buscarAssociacaoEcommercePorChaveDeTipoAssociacao(codigoExterno, TipoAssociacaoEcommerce.VARIACAO_ECOMMERCE_EAN,
                configuracao.getId());
        if (associacaoPrincipal != null) {
            ajusteEcommerceVariacao = new ProdutoAjusteEstoqueMercosEcommerce();
            ajusteEcommerceVariacao.setIdProdutoMercos(Long.parseLong(associacaoPrincipal.getIdPara()));
            // The main unit receives the share the split assigned to the product itself, not the
            // whole stock.
            ajusteEcommerceVariacao.setNovoSaldo(estoqueFixoValoresProdutoEmbalagems.getValorProdutoPrincipalEmbalagem());
            aAjustes.add(ajusteEcommerceVariacao);
        }


        final Iterator<Embalagem> iterator = aEmbalagens.iterator();
        while (iterator.hasNext()) {
            Embalagem embalagem = iterator.next();

            String chaveExterna = produtoEcommerce.getCodigoProdutoEcommerce() + XorStringDecoderB.decode("") + embalagem.getCodigoBarras();
            final AssociacaoEcommerce associacao = AssociacaoEcommerceRN.getInstance().buscarAssociacaoEcommercePorChaveDeTipoAssociacao(chaveExterna, TipoAssociacaoEcommerce.VARIACAO_ECOMMERCE_EAN,
                    configuracao.getId());

            if (associacao != null) {
                ajusteEcommerceVariacao = new ProdutoAjusteEstoqueMercosEcommerce();
                ajusteEcommerceVariacao.setIdProdutoMercos(Long.parseLong(associacao.getIdPara()));
                // Each packaging's share comes from the same split computed above, passed to
                // getSaldoEstoque.
                ajusteEcommerceVariacao.setNovoSaldo(this.getSaldoEstoque(sessao, produto, embalagem, configuracao, produtoEcommerce, estoqueFixoValoresProdutoEmbalagems));
                aAjustes.add(ajusteEcommerceVariacao);
            }
        }

        return aAjustes;
    }

    @Override
    public void cadastrarProdutoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto, ProdutoEcommerce produtoEcommerce, ListenerAtualizarProgresso listener, ResultadoSincronizarProdutos resultado, ConversorImagem conversor) throws UnicoMensagemUsuarioException {
        // Inactive products are not created remotely. They get a warning and return normally, so
        // the caller still counts them as synchronised.
        if (produto.isInativo()) {
            resultado.addAviso(XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode(""));
            return;
        }

        if (listener != null) {
            listener.setLabelAcao(XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode(""));
        }

        // Price and stock are read once and reused for the payload and for the local record that
        // relacionaProdutoEcommerceNoUniplus fills.
        ProdutoPreco produtoPreco = this.getProdutoPreco(produto.getId(), configuracao);
        BigDecimal estoqueProduto = this.getEstoqueProduto(sessao, configuracao, produto, produtoEcommerce);

        ProdutoMercosEcommerce jsonMercos = new ProdutoMercosEcommerce();
        jsonMercos.setCodigoEcommerce(produto.getCodigo());
        jsonMercos.setNomeEcommerce(this.getNomeEcommerce(produto, configuracao.isEnviarNome()));
        jsonMercos.setEstoqueProdutoEcommerce(estoqueProduto);
        jsonMercos.setPrecoEcommerce(produtoPreco.getPreco());
        jsonMercos.setObservacaoEcommerce(produto.getDescricaoShop());

        // A category is sent only when the configuration sends categories and the product has a
        // shop group. getIdCategoria may create the category, and its parents, remotely.
        if (configuracao.isEnviarCategoria() && !Util.longNullOuZero(produto.getIdGrupoShop())) {
            jsonMercos.setIdCategoriaEcommerce(this.getIdCategoria(sessao, configuracao, produto, resultado, listener));
        }
        if (configuracao.isCadastraVariacaoEcommerce()) {
            // Grade mode sends a full grade list with specific prices. The older mode sends colour
            // and size arrays.
            if (configuracao.isGradeNovaEcommerce()) {
                jsonMercos.setPrecosEspecificos(true);
                jsonMercos.setListaVariacoes(listaGradeMercos(sessao, configuracao, produto, produtoEcommerce, produtoPreco));
            } else {
                HashMap<String, String[]> variacoes = this.getVariacoesProduto(produto, configuracao);
                if (!Util.mapNullOrEmpty(variacoes)) {
                    // Colour and size arrays are set only when getVariacoesProduto found both line
                    // and column variations. Otherwise its map is empty and neither array is set.
                    String[] cores = (String[]) variacoes.get(XorStringDecoderB.decode(""));

                    String[] tamanhos = variacoes.get(XorStringDecoderB.decode(""));
                    jsonMercos.setCoresEcommerce(cores);
                    jsonMercos.setTamanhosEcommerce(tamanhos);
                }
            }
        }
        // Commission, IPI type and currency are cleared explicitly in the payload.
        jsonMercos.setComissaoEcommerce(null);
        jsonMercos.setIpiEcommerce(null);
        jsonMercos.setTipoIpiEcommerce("");
        jsonMercos.setMoedaEcommerce("");
        jsonMercos.setUnidadeMedidaEcommerce(produto.getUnidadeMedida());

        if (!Util.longNullOuZero(produto.getIdNcm())) {
            Ncm ncm = NcmRN.getInstance().buscarPorId(produto.getIdNcm());
            if (ncm != null) {
                jsonMercos.setCodigoNcmEcommerce(ncm.getCodigo());
            }
        }
        jsonMercos.setPesoBrutoEcommerce(produto.getPeso());
        jsonMercos.setLarguraEcommerce(produto.getLarguraShop());
        jsonMercos.setAlturaEcommerce(produto.getAlturaShop());
        jsonMercos.setComprimentoEcommerce(produto.getComprimentoShop());
        // New products are always created active, whatever their local state beyond the inactivity
        // check above.
        jsonMercos.setAtivoEcommerce(true);
        jsonMercos.setPesoDimensoesUnitarioEcommerce(true);

        RespostaTransacaoEcommerce resposta = this.enviar(sessao, configuracao.getId(), POST_PRODUTO, null, jsonMercos);
        this.mostraThrotting(resposta, listener);

        // The id of the created product comes back in the response headers
        if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus()) && !Util.mapNullOrEmpty(resposta.getMapHeaders())) {
            // The new remote id is read from a response header, trying the name as given and then
            // upper-cased.
            String idProduto = this.trataRetornoHeaders(resposta.getMapHeaders(), XorStringDecoderB.decode(""));
            // A successful answer without an id header returns without linking the record, storing
            // grade associations or sending images.
            if (Util.stringNullOrEmpty(idProduto)) {
                return;
            }
            // The id is put on the payload object because relacionaProdutoEcommerceNoUniplus
            // copies it from there.
            jsonMercos.setIdProdutoEcommerce(idProduto);

            this.relacionaProdutoEcommerceNoUniplus(sessao, produto, produtoEcommerce, jsonMercos, estoqueProduto, listener);

            if (configuracao.isGradeNovaEcommerce()) {
                // In grade mode the body is parsed again to read the grade ids assigned remotely.
                // This replaces jsonMercos, which is why the local record was linked from the
                // earlier object first.
                jsonMercos = JSONUtil.getObject(resposta.getRetorno(), ProdutoMercosEcommerce.class);
                this.gravarVariacaoProdutoMercos(sessao, configuracao, jsonMercos);

                // Grade stock is sent only after the associations are stored, because
                // montarAtualizarEstoqueProdutoEan and montarAtualizarEstoqueEmbalagem look them
                // up.
                this.atualizarEstoqueProdutoVariacaoNoEcommerce(sessao, configuracao, produto, produtoEcommerce, listener, resultado);
            }

            // Images need the remote code, which is set on the local record only after the link
            // above.
            this.atualizarImagensProdutoNoMercos(sessao, configuracao, produto, produtoEcommerce, conversor, listener, resultado);
            return;
        }
        // The error message appends the returned body, or an empty string when there is none.
        String retorno = resposta.getRetorno() != null ? resposta.getRetorno().toString() : "";
        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(produto).append(XorStringDecoderB.decode("")).append(retorno).toString());
    }

    /**
     * Copies the remote id, the name and price sent, and the stock into the local
     * ProdutoEcommerce, and sets ACTIVE or INACTIVE from the payload. It only changes the object
     * in memory.
     */
    private void relacionaProdutoEcommerceNoUniplus(Sessao sessao, Produto produto, ProdutoEcommerce produtoEcommerce, ProdutoMercosEcommerce jsonMercos, BigDecimal estoqueProduto, ListenerAtualizarProgresso listener) {
        if (listener != null) {
            listener.setLabelAcao(XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode(""));
        }
        produtoEcommerce.setCodigoProdutoEcommerce(jsonMercos.getIdProdutoEcommerce());
        produtoEcommerce.setDescricaoProdutoEcommerce(jsonMercos.getNomeEcommerce());
        produtoEcommerce.setPrecoProdutoEcommerce(jsonMercos.getPrecoEcommerce());
        // Truncated to a long, as in the other stock paths.
        produtoEcommerce.setUltimoEstoqueInformado(estoqueProduto.longValue());
        produtoEcommerce.setStatus(jsonMercos.isAtivoEcommerce() ? StatusProdutoEcommerce.ACTIVE : StatusProdutoEcommerce.INACTIVE);
    }

    /**
     * Updates an existing remote product in three steps: data, then stock by the configured mode,
     * then images. The data step throws on rejection, which skips stock and images. produtoObjeto
     * is not read.
     */
    @Override
    public void atualizarProdutoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto, ProdutoEcommerce produtoEcommerce, ProdutoObjetoEcommerce produtoObjeto, ListenerAtualizarProgresso listener, ResultadoSincronizarProdutos resultado, ConversorImagem conversor) throws UnicoMensagemUsuarioException {
        this.atualizarDadosProdutoNoMercos(sessao, configuracao, produto, produtoEcommerce, listener, resultado);

        if (configuracao.isGradeNovaEcommerce()) {
            this.atualizarEstoqueProdutoVariacaoNoEcommerce(sessao, configuracao, produto, produtoEcommerce, listener, resultado);
        } else {
            this.atualizarEstoqueProdutoEcommerce(sessao, configuracao, produto, produtoEcommerce, listener, resultado);
        }
        this.atualizarImagensProdutoNoMercos(sessao, configuracao, produto, produtoEcommerce, conversor, listener, resultado);
    }

    /**
     * Sends a PUT with name, price, active flag, description, NCM, category and variations.
     * Dimensions and weight are sent only when height, width and length are all nonzero; otherwise
     * those fields stay unset in the payload.
     */
    private void atualizarDadosProdutoNoMercos(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto, ProdutoEcommerce produtoEcommerce, ListenerAtualizarProgresso listener, ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
        if (listener != null) {
            listener.setLabelAcao(XorStringDecoderB.decode("") + produto);
        }

        ProdutoPreco produtoPreco = this.getProdutoPreco(produto.getId(), configuracao);

        ProdutoMercosEcommerce produtoMercos = new ProdutoMercosEcommerce();
        if (!Util.bigDecimalNullOrZero(produto.getAlturaShop()) && !Util.bigDecimalNullOrZero(produto.getLarguraShop()) && !Util.bigDecimalNullOrZero(produto.getComprimentoShop())) {
            produtoMercos.setAlturaEcommerce(produto.getAlturaShop());
            produtoMercos.setLarguraEcommerce(produto.getLarguraShop());
            produtoMercos.setComprimentoEcommerce(produto.getComprimentoShop());
            produtoMercos.setPesoBrutoEcommerce(produto.getPeso());
        }

        produtoMercos.setNomeEcommerce(this.getNomeEcommerce(produto, configuracao.isEnviarNome()));
        produtoMercos.setPrecoEcommerce(produtoPreco.getPreco());
        // The active flag follows the local product, so a product deactivated locally is sent as
        // inactive.
        produtoMercos.setAtivoEcommerce(!produto.isInativo());

        // An empty description is sent as null, not as an empty string.
        produtoMercos.setObservacaoEcommerce(!Util.stringNullOrEmpty(produto.getDescricaoShop()) ? produto.getDescricaoShop() : null);

        if (!Util.longNullOuZero(produto.getIdNcm())) {
            Ncm ncm = NcmRN.getInstance().buscarPorId(produto.getIdNcm());
            if (ncm != null) {
                produtoMercos.setCodigoNcmEcommerce(ncm.getCodigo());
            }
        }
        if (configuracao.isEnviarCategoria() && !Util.longNullOuZero(produto.getIdGrupoShop())) {
            produtoMercos.setIdCategoriaEcommerce(this.getIdCategoria(sessao, configuracao, produto, resultado, listener));
        }

        if (configuracao.isCadastraVariacaoEcommerce()) {
            if (configuracao.isGradeNovaEcommerce()) {
                produtoMercos.setPrecosEspecificos(true);
                produtoMercos.setListaVariacoes(listaGradeMercos(sessao, configuracao, produto, produtoEcommerce, produtoPreco));
            } else {
                HashMap<String, String[]> variacoes = this.getVariacoesProduto(produto, configuracao);
                if (!Util.mapNullOrEmpty(variacoes)) {
                    String[] cores = (String[]) variacoes.get(XorStringDecoderB.decode(""));
                    String[] tamanhos = variacoes.get(XorStringDecoderB.decode(""));
                    produtoMercos.setCoresEcommerce(cores);
                    produtoMercos.setTamanhosEcommerce(tamanhos);
                }
            }
        }
        HashMap pathsParams = new HashMap<>();
        // The remote product code is the path parameter identifying the product to update.
        pathsParams.put(XorStringDecoderB.decode(""), produtoEcommerce.getCodigoProdutoEcommerce());

        RespostaTransacaoEcommerce resposta = this.enviar(sessao, configuracao.getId(), PUT_PRODUTO, pathsParams, produtoMercos);
        this.mostraThrotting(resposta, listener);

        if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
            // Grade associations are rewritten from the response body after every successful
            // update, so grade ids created by this update are linked too.
            if (configuracao.isGradeNovaEcommerce()) {
                this.gravarVariacaoProdutoMercos(sessao, configuracao, JSONUtil.getObject(resposta.getRetorno(), ProdutoMercosEcommerce.class));
            }
            // Local status and price change on the in-memory record only after success. The caller
            // saves it.
            produtoEcommerce.setStatus(produtoMercos.isAtivoEcommerce() ? StatusProdutoEcommerce.ACTIVE : StatusProdutoEcommerce.INACTIVE);
            produtoEcommerce.setPrecoProdutoEcommerce(produtoPreco.getPreco());
        } else {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(produto).append(XorStringDecoderB.decode("")).append(this.getMensagemRejeicao(resposta)).toString());
        }
    }

	/**
	 * Sends the product's images one request per image when the configuration sends images. A
	 * product without e-commerce images gets a warning. isEnviarImagens decides whether the images
	 * changed. The first rejected image throws and the later images are not sent.
	 */
	private void atualizarImagensProdutoNoMercos(Sessao sessao, ConfiguracaoEcommerce configEcommerce,
			Produto produto, ProdutoEcommerce produtoMercos, ConversorImagem conversorImagem,
			ListenerAtualizarProgresso listener, ResultadoSincronizarProdutos resultado)
			throws UnicoMensagemUsuarioException
	{
		// Without a configuration nothing is sent.
		if (configEcommerce != null) {
			if (configEcommerce.isEnviarImagem()) {
				if (!isImagemEcommerce(produto.getId()))
					resultado.addAviso(XorStringDecoderB.decryptWithFixedKey("")
							+ produto 
							+ XorStringDecoderB.decryptWithFixedKey(""));
				else if (this.isEnviarImagens(sessao, configEcommerce, produto, produtoMercos))
				{
					// The list may be shorter than the stored images; getImagensProduto leaves out
					// images it cannot read.
					List<ProdutoImagemMercosEcommerce> imagens = getImagensProduto(produto,
							produtoMercos, conversorImagem, resultado);
					if (!Util.listNullOrEmpty(imagens))
					{
						for (ProdutoImagemMercosEcommerce imgMercos : imagens )
						{
							if (listener != null)
								listener.setLabelAcao(
										new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(produto)
												.append(XorStringDecoderB.decryptWithFixedKey(""))
												.append(imgMercos.getOrdem()).toString());

							RespostaTransacaoEcommerce resposta = enviar(sessao,
									configEcommerce.getId(), POST_IMAGEM_PRODUTO, null, imgMercos);
							// A throttling wait is shown before the status check, whatever the
							// outcome.
							mostraThrotting(resposta, listener);
							if (!StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus()))
								throw new UnicoMensagemUsuarioException(
										XorStringDecoderB.decryptWithFixedKey(""),
										new StringBuilder().insert(0,
												XorStringDecoderB.decryptWithFixedKey(""))
												.append(produto)
												.append(XorStringDecoderB.decryptWithFixedKey(""))
												.append(imgMercos.getOrdem()).append(" ")
												.append(getMensagemRejeicao(resposta))
												.toString());
						}
						// Stamped with server time only when every image in the list went through,
						// because a rejection throws before reaching here. The next check
						// therefore sees the images as sent.
						produtoMercos.setMillisAtualizacaoImagem(getCurrentTimeMillisServidor());
					}
				}
			}
		}
	}

	/**
	 * Turns stored images into Base64 payloads numbered from 1 in list order. With a converter the
	 * file at the stored path is read; without one the stored bytes are used. Images lacking what
	 * the chosen source needs are skipped without using a number. An image whose read fails still
	 * uses its number and adds errors. Example: A readable, B without path, C read fails, D
	 * readable gives A=1, C error at 2, D=3.
	 */
	private List<ProdutoImagemMercosEcommerce> getImagensProduto(Produto produto,
			ProdutoEcommerce produtoMercos, ConversorImagem conversorImagem,
			ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException
	{
		List imagens = ProdutoImagemCommonRN.getInstance().buscarImagensEcommerce(produto.getId());
		List<ProdutoImagemMercosEcommerce> imagensDoProduto = new ArrayList<ProdutoImagemMercosEcommerce>();
		if (!Util.listNullOrEmpty(imagens))
		{
			int ordem = 0;
			for (Iterator iterator = imagens.iterator(); iterator.hasNext();)
			{
				ProdutoImagem prodImg = (ProdutoImagem) iterator.next();
				// Without a converter a missing byte array skips the image. With a converter a
				// missing path skips it.
				if (conversorImagem == null && prodImg.getImagem() == null)
					continue;
				if (conversorImagem != null && Util.stringNullOrEmpty(prodImg.getCaminhoImagem()))
					continue;
				// The number is taken before reading, so a failed read leaves a gap in the
				// sequence sent.
				ordem++;
				String imagemEncoded = null;
				if (conversorImagem != null)
				{
					File imagem;
					if ((imagem = conversorImagem.getImagem(prodImg.getCaminhoImagem())) != null)
						try
						{
							imagemEncoded = Base64.encodeBase64String(
									FileUtils.readFileToByteArray(imagem));
						}
						catch (IOException e)
						{
							// A failed read leaves the payload empty, so the check below adds a
							// second error for the same image.
							resultado.addErro(XorStringDecoderB.decryptWithFixedKey("")
									+ produto
									+ XorStringDecoderB.decryptWithFixedKey(""));
						}
					else
						resultado.addErro(
								new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey(""))
										.append(produto)
										.append(XorStringDecoderB.decryptWithFixedKey(""))
										.toString());
				}

				else
					imagemEncoded = Base64.encodeBase64String(prodImg.getImagem());
				if (!Util.stringNullOrEmpty(imagemEncoded))
				{
					ProdutoImagemMercosEcommerce imgMercos = new ProdutoImagemMercosEcommerce();
					// Images are tied to the product's remote code, so the product must be linked
					// before they are built.
					imgMercos.setIdProdutoMerco(produtoMercos.getCodigoProdutoEcommerce());
					imgMercos.setImagemEndoce(imagemEncoded);
					imgMercos.setOrdem(ordem);
					imagensDoProduto.add(imgMercos);
				}
				else
				{
					resultado.addErro(
							new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey(""))
									.append(produto)
									.append(XorStringDecoderB.decryptWithFixedKey(""))
									.append(ordem).toString());
				}
			}

		}
		return imagensDoProduto;
	}

	/**
	 * Loads every non-deleted remote category into mapCategorias, paging by alteration date from a
	 * fixed start. Paging continues until an empty page, or a null or failed answer. Deleted
	 * categories still move the date forward, so the scan does not stall on them.
	 */
	private void getCategoriasDoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao,
			ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException
	{
		if (!configuracao.isEnviarCategoria())
			return;
		Map<String, String> data = new HashMap<String, String>();
		LocalDateTime dataBusca = LocalDateTime
				.parse(XorStringDecoderB.decryptWithFixedKey(""), formatoData);
		List datas;
		// busca as categorias em lotes, a partir da maior data de alteração já recebida
		do
		{
			data.put(XorStringDecoderB.decryptWithFixedKey(""), proximaDataBusca(dataBusca));
			RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(),
					GET_CATEGORIA_DATA, data, null);
			if (resposta == null)
				break;
			if (!StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus()))
				break;
			mostraThrotting(resposta, listener);
			datas = JSONUtil.getObjectCollection(resposta.getArrayRetorno(),
					CategoriaEcommerceMercos.class);
			if (!Util.listNullOrEmpty(datas))
			{
				for (Iterator iterator = datas.iterator(); iterator.hasNext();)
				{
					CategoriaEcommerceMercos catMercos = (CategoriaEcommerceMercos) iterator.next();
					// Names are upper-cased and trimmed, so lookups ignore case and outer spaces.
					// A later category with the same normalised name overwrites the earlier id.
					if (!catMercos.isExcluido())
						mapCategorias.put(catMercos.getNome().toUpperCase().trim(),
								catMercos.getIdCategoria());
					LocalDateTime aux = LocalDateTime.parse(catMercos.getUltimaAlteracao(),
							formatoData);
					if (aux.compareTo(dataBusca) > 0)
						dataBusca = aux;
				}

			}
		} while (!Util.listNullOrEmpty(datas));
	}

	/**
	 * Resolves the remote category of the product's shop group. A stored CATEGORIA association for
	 * the group wins. Otherwise the name cache is searched, and the category and its parents are
	 * created remotely when missing. A new association is then stored so later products skip the
	 * lookup. Returns null when the group is not found.
	 */
	private Long getIdCategoria(Sessao sessao, ConfiguracaoEcommerce configEcommerce,
			Produto produto, ResultadoSincronizarProdutos resultado,
			ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException
	{
		Long idCategoria = null;
		GrupoShop grupoShop;
		if ((grupoShop = GrupoShopRN.getInstance()
				.buscarGrupoShopComPai(produto.getIdGrupoShop())) != null)
		{
			AssociacaoEcommerce assCategoria;
			if ((assCategoria = AssociacaoEcommerceRN.getInstance()
					.buscarAssociacaoEcommercePorIdDeTipoAssociacao(grupoShop.getId(),
							TipoAssociacaoEcommerce.CATEGORIA, configEcommerce.getId()))
					!= null)
				return Long.parseLong(assCategoria.getIdPara());
			// The association is stored only for a nonzero id. getIdCategoriaEcommerce throws when
			// it still cannot find one.
			if (!Util.longNullOuZero(idCategoria = getIdCategoriaEcommerce(sessao, configEcommerce,
					grupoShop, true, resultado, listener)))
				cadastraAssociacao(sessao, configEcommerce, TipoAssociacaoEcommerce.CATEGORIA,
						grupoShop.getId(), idCategoria.toString());
		}
		return idCategoria;
	}

	/**
	 * Looks a group up by normalised name. When it is absent and criar is true, the category is
	 * created and the lookup runs once more with criar false. A creation that does not show up in
	 * the cache then ends in an exception instead of another attempt.
	 */
	private Long getIdCategoriaEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao,
			GrupoShop grupo, boolean criar, ResultadoSincronizarProdutos resultado,
			ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException
	{
		// An empty cache triggers a full load. It stays empty, and is reloaded on the next lookup,
		// when the remote service has no categories or category sending is off.
		if (Util.mapNullOrEmpty(mapCategorias))
			getCategoriasDoEcommerce(sessao, configuracao, listener);
		String key = grupo.getNome().toUpperCase().trim();
		Long valor;
		if (Util.longNullOuZero(valor = mapCategorias.get(key)))
		{
			if (criar)
			{
				enviarCategoriaEcommerce(sessao, configuracao, grupo, resultado, listener);
				return getIdCategoriaEcommerce(sessao, configuracao, grupo, false, resultado,
						listener);
			}
			else
			{
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
						new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey(""))
								.append(grupo.getNome())
								.append(XorStringDecoderB.decryptWithFixedKey(""))
								.toString());
			}
		}
		return valor;
	}

	/**
	 * Creates a category remotely after first resolving, and if needed creating, its parent,
	 * walking up the GrupoShop parents recursively. The id from the headers goes into the cache. A
	 * failed answer changes nothing, so the caller's second lookup throws.
	 */
	private void enviarCategoriaEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao,
			GrupoShop grupoShop, ResultadoSincronizarProdutos resultado,
			ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException
	{
		Long idPai = null;
		if (grupoShop.getGrupoShopPai() != null)
			idPai = getIdCategoriaEcommerce(sessao, configuracao, grupoShop.getGrupoShopPai(), true,
					resultado, listener);
		CategoriaEcommerceMercos catMercos = new CategoriaEcommerceMercos();
		catMercos.setNome(grupoShop.getNome());
		catMercos.setIdPai(idPai);
		RespostaTransacaoEcommerce resposta;
		String idRetorno;
		if ((resposta = enviar(sessao, configuracao.getId(), POST_CATEGORIA, null, catMercos))
				!= null)
			if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())
					&& !Util.mapNullOrEmpty(resposta.getMapHeaders())
					&& !Util.stringNullOrEmpty(idRetorno = trataRetornoHeaders(
							resposta.getMapHeaders(), XorStringDecoderB.decryptWithFixedKey(""))))
				mapCategorias.put(catMercos.getNome().toUpperCase().trim(),
						Long.parseLong(idRetorno));
	}

	/**
	 * Returns the first value of a header, trying the key as given and then upper-cased. Returns
	 * an empty string when the headers are null or the header is absent. Callers test with
	 * stringNullOrEmpty, so a missing header and an empty value are handled alike.
	 */
	private String trataRetornoHeaders(MultivaluedMap<String, String> mapHeaders, String key)
	{
		String retorno = "";
		if (!Util.mapNullOrEmpty(mapHeaders))
		{
			List listTokens;
			if (Util.listNullOrEmpty(listTokens = mapHeaders.get(key)))
				listTokens = mapHeaders.get(key.toUpperCase());
			if (!Util.listNullOrEmpty(listTokens))
				retorno = (String) listTokens.get(0);
		}
		return retorno;
	}

    /**
     * Pushes financial document types flagged for e-commerce as remote payment forms. Each is
     * created (POST) or updated (PUT by its stored code), and a returned id is saved on the type.
     * In HOMOLOGACAO only, the existing remote forms are loaded first by normalised name. The
     * first UnicoMensagemUsuarioException ends the whole loop and its message is recorded.
     */
    private void sincronizarFormaPagamentoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, ListenerAtualizarProgresso listener, ResultadoSincronizarProdutos resultadoSincronizarProdutos) {
        try {
            List<TipoDocumentoFinanceiro> tiposFinanceiros;
            Map<String, FormaPagamentoMercosEcommerce> mapaFormas = new HashMap<>();

            if (configuracaoEcommerce.getAmbiente().equals(AmbienteEcommerce.HOMOLOGACAO)) {
                Map<String, Object> paramRequisicao = new HashMap<>();

                LocalDateTime data = LocalDateTime.parse(XorStringDecoderB.decode(""), formatoData);
                String proximaData = proximaDataBusca(data);

                paramRequisicao.put(XorStringDecoderB.decode(""), proximaData);

                RespostaTransacaoEcommerce respostaFormaPagamentoEcommerce = this.enviar(sessao, configuracaoEcommerce.getId(), GET_FORMAS_PAGAMENTOS, paramRequisicao, null);

                if (StatusTransacaoEcommerce.ENVIADO.equals(respostaFormaPagamentoEcommerce.getStatus())) {
                    List<FormaPagamentoMercosEcommerce> retornoFormasPagamentosEcommerce = JSONUtil.getObjectCollection(respostaFormaPagamentoEcommerce.getArrayRetorno(), FormaPagamentoMercosEcommerce.class);

                    if (!Util.listNullOrEmpty(retornoFormasPagamentosEcommerce)) {
                        // Deleted remote forms are dropped. Among forms whose normalised names
                        // collide, putIfAbsent keeps the first.
                        retornoFormasPagamentosEcommerce.removeIf(FormaPagamentoMercosEcommerce::isExcluido);
                        for (FormaPagamentoMercosEcommerce formaPagamentoMercosEcommerce : retornoFormasPagamentosEcommerce) {
                            // Keys are upper-cased, trimmed and stripped of accents before they go
                            // into the map.
                            formaPagamentoMercosEcommerce.setNomeFormaPagamento(Util.removerAcentos(formaPagamentoMercosEcommerce.getNomeFormaPagamento().toUpperCase().trim()));
                            mapaFormas.putIfAbsent(formaPagamentoMercosEcommerce.getNomeFormaPagamento(), formaPagamentoMercosEcommerce);
                        }
                    }
                }
            }

            Long dataBusca = null;
            if (configuracaoEcommerce.getUltimaSincronizacao() != null) {
                // dataBusca stays null when the configuration never synchronised.
                // TipoDocumentoFinanceiroRN applies the filter.
                dataBusca = DataHoraFactory.localDateTime2Millis(configuracaoEcommerce.getUltimaSincronizacao());
            }

            tiposFinanceiros = TipoDocumentoFinanceiroRN.getInstance().buscaListaEnviaEcommerce(dataBusca);
            if (!Util.listNullOrEmpty(tiposFinanceiros)) {
                for (TipoDocumentoFinanceiro doc : tiposFinanceiros) {

                    // The query result is filtered again by the send flag, so only flagged types
                    // are pushed.
                    if (!doc.isEnviaEcommerce()) {
                        continue;
                    }

                    if (listener != null) {
                        listener.setLabelAcao(XorStringDecoderB.decode("") + doc.getDescricao() + XorStringDecoderB.decode(""));
                    }

                    if (!Util.mapNullOrEmpty(mapaFormas)) {
                        FormaPagamentoMercosEcommerce formaPagamentoMercosEcommerce = mapaFormas.get(doc.getDescricao().toUpperCase().trim());
                        if (formaPagamentoMercosEcommerce != null && !Util.longNullOuZero(doc.getCodigoMercos())) {
                            doc.setCodigoMercos(formaPagamentoMercosEcommerce.getIdFormaPagamento());
                        }
                    }

                    Map<String, Object> paramRequisicao = null;
                    ServicoEcommerce servicoEcommerce = POST_FORMA_PAGAMENTO;
                    // A stored code means an update with the code as path parameter. Otherwise the
                    // type is created remotely.
                    if (!Util.longNullOuZero(doc.getCodigoMercos())) {
                        paramRequisicao = new HashMap<>();
                        paramRequisicao.put(XorStringDecoderB.decode(""), doc.getCodigoMercos());
                        servicoEcommerce = PUT_FORMA_PAGAMENTO;
                    }

                    FormaPagamentoMercosEcommerce formaPagamentoEcommerce = new FormaPagamentoMercosEcommerce();
                    formaPagamentoEcommerce.setNomeFormaPagamento(doc.getDescricao());
                    formaPagamentoEcommerce.setExcluido(false);

                    RespostaTransacaoEcommerce respostaFormaPagamentoEcommerce = this.enviar(sessao, configuracaoEcommerce.getId(), servicoEcommerce, paramRequisicao, formaPagamentoEcommerce);
                    // Throttling is shown only after a successful answer. The header id replaces
                    // the stored code when present.
                    if (respostaFormaPagamentoEcommerce != null && StatusTransacaoEcommerce.ENVIADO.equals(respostaFormaPagamentoEcommerce.getStatus())) {
                        mostraThrotting(respostaFormaPagamentoEcommerce, listener);
                        String novoId = trataRetornoHeaders(respostaFormaPagamentoEcommerce.getMapHeaders(), XorStringDecoderB.decode(""));
                        if (!Util.stringNullOrEmpty(novoId)) {
                            doc.setCodigoMercos(Long.parseLong(novoId));
                        }
                    }
                    // The document type is saved after every attempt, successful or not.
                    TipoDocumentoFinanceiroRN.getInstance().alterar(doc, sessao);
                }
            }
        } catch (UnicoMensagemUsuarioException e) {
            resultadoSincronizarProdutos.addErro(e.getMessage());
        }
    }

    //Adiciona Condições de Pagamento do sistema no Mercos
    private void sincronizarCondicaoPagamento(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, ListenerAtualizarProgresso listener, ResultadoSincronizarProdutos resultadoSincronizarProdutos) {

        Long dataBusca = null;
        if (configuracaoEcommerce.getUltimaSincronizacao() != null) {
            dataBusca = DataHoraFactory.localDateTime2Millis(configuracaoEcommerce.getUltimaSincronizacao());
        }

        List<CondicaoPagamento> condicoes = CondicaoPagamentoRN.getInstance().buscaListaCondicaoPagamentoEnviarEcommerce(dataBusca);

        if (!Util.listNullOrEmpty(condicoes)) {
            for (CondicaoPagamento condicao : condicoes) {

                if (!condicao.isEnviaEcommerce()) {
                    continue;
                }

                if (listener != null) {
                    listener.setLabelAcao(XorStringDecoderB.decode("") + condicao.getDescricao());
                }

                Map<String, Object> paramRequisicao = null;
                ServicoEcommerce servicoEcommerce = POST_CONDICAO_PAGAMENTO;
                // A stored remote code selects the update endpoint, with that code as path
                // parameter.
                if (!Util.longNullOuZero(condicao.getCodigoMercos())) {
                    paramRequisicao = new HashMap<>();
                    paramRequisicao.put(XorStringDecoderB.decode(""), condicao.getCodigoMercos());
                    servicoEcommerce = PUT_CONDICAO_PAGAMENTO;
                }

                CondicaoPagamentoMercosEcommerce condicaoPagEcommerce = new CondicaoPagamentoMercosEcommerce();
                condicaoPagEcommerce.setNome(condicao.getDescricao());
                condicaoPagEcommerce.setValorMinimo(0.0);

                try {
                    RespostaTransacaoEcommerce respostaCondicaoPagamentoEcommerce = this.enviar(sessao, configuracaoEcommerce.getId(), servicoEcommerce, paramRequisicao, condicaoPagEcommerce);
                    if (StatusTransacaoEcommerce.ENVIADO.equals(respostaCondicaoPagamentoEcommerce.getStatus())) {
                        String novoId = trataRetornoHeaders(respostaCondicaoPagamentoEcommerce.getMapHeaders(), XorStringDecoderB.decode(""));
                        // The condition is saved only when the headers return an id. An update
                        // without that header leaves the local record unsaved.
                        if (!Util.stringNullOrEmpty(novoId)) {
                            condicao.setCodigoMercos(Long.parseLong(novoId));
                            CondicaoPagamentoRN.getInstance().alterar(condicao, sessao);
                        }
                    } else {
                        resultadoSincronizarProdutos.addErro(XorStringDecoderB.decode("") + condicao.getCodigo() + XorStringDecoderB.decode("") + respostaCondicaoPagamentoEcommerce.getMensagem());
                    }
                } catch (UnicoMensagemUsuarioException e) {
                    resultadoSincronizarProdutos.addErro(e.getMessage());
                }
            }
        }
    }

    /**
     * Empty for null or successful answers. Otherwise returns the JSON body when present, else the
     * HTTP reason phrase set by tratarRetorno.
     */
    private String getMensagemRejeicao(RespostaTransacaoEcommerce respostaTransacao) {

        String mensagem = "";
        if (respostaTransacao != null && !StatusTransacaoEcommerce.ENVIADO.equals(respostaTransacao.getStatus())) {
            if (respostaTransacao.getRetorno() != null) {
                mensagem = respostaTransacao.getRetorno().toString();
            } else {
                mensagem = respostaTransacao.getMensagem();
            }
        }
        return mensagem;
    }

    /**
     * Adds one second, drops nanoseconds, formats the result and applies a character replacement,
     * giving the "changed after" filter value. Example: 10:00:00.750 becomes 10:00:01 with no
     * fraction.
     */
    private String proximaDataBusca(LocalDateTime data) {
        data = data.plusSeconds(1).withNano(0);
        String dataFormatada = data.format(DateTimeFormatter.ofPattern(XorStringDecoderB.decode(""))).toString();
        dataFormatada = dataFormatada.replace(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        return dataFormatada;
    }

    /**
     * Returns the line and column descriptions of the product's variations as two arrays of
     * distinct values, and only when both kinds exist. A product with only one kind, or none, gets
     * an empty map, so no colour or size is sent.
     */
    private HashMap<String, String[]> getVariacoesProduto(Produto produto, ConfiguracaoEcommerce configuracaoEcommerce) {
        HashMap<String, String[]> variacoes = new HashMap<>();

        if (configuracaoEcommerce.isCadastraVariacaoEcommerce()) {
            List<String> descricaoLinha = new ArrayList<>();
            List<String> descricaoColuna = new ArrayList<>();

            List<Variacao> listaVariacoes = VariacaoRN.getInstance().buscarListaPorIdProduto(produto.getId(), true);
            if (!Util.listNullOrEmpty(listaVariacoes)) {
                for (Variacao variacao : listaVariacoes) {
                    // Variations without a description are ignored and do not count toward either
                    // kind.
                    if (Util.stringNullOrEmpty(variacao.getDescricao())) {
                        continue;
                    }
                    if (variacao.getTipo().equals(TipoVariacao.TIPO_COLUNA)) {
                        descricaoColuna.add(variacao.getDescricao());
                    } else if (variacao.getTipo().equals(TipoVariacao.TIPO_LINHA)) {
                        descricaoLinha.add(variacao.getDescricao());
                    }
                }

                if (!Util.listNullOrEmpty(descricaoLinha) && !Util.listNullOrEmpty(descricaoColuna)) {
                    // distinct keeps the first-seen order of the descriptions.
                    variacoes.put(XorStringDecoderB.decode(""), descricaoLinha.stream().distinct().toArray(String[]::new));
                    variacoes.put(XorStringDecoderB.decode(""), descricaoColuna.stream().distinct().toArray(String[]::new));
                }
            }
        }

        return variacoes;
    }

    private BigDecimal getEstoqueProduto(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, Produto produto, ProdutoEcommerce produtoEcommerce) throws UnicoMensagemUsuarioException {
        // Stock for the product as a whole: getSaldoEstoque with variation 0.
        return getSaldoEstoque(sessao, produto, 0, configuracaoEcommerce, produtoEcommerce);
    }

	/**
	 * Groups every linked product in a promotion into one rule list per promotion. It then sends
	 * each promotion whose own record, or the product of any rule, changed since the last sync.
	 * The remote id returned in the body is stored on the promotion. Products without a remote
	 * code, without a price, without a promotion id or with a zero promotion price get no rule.
	 */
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
			// Without a price or a promotion id the product gets no rule.
			if (Util.stringNullOrEmpty(produtoEcommerce.getCodigoProdutoEcommerce()) || produtoPreco == null || Util.longNullOuZero(produtoPreco.getIdPromocao())) {
				continue;
			}
			if (Util.bigDecimalNullOrZero(produtoPreco.getPrecoPromocao())) {
				// Ignora a linha caso o preço de promoção for vazio
				continue;
			}
			// Busca ou cria a lista de regras para o ID da promoção
			List<PromocaoRegraMercosEcommerce> listaRegras = mapaRegrasPorPromocao.get(produtoPreco.getIdPromocao());
			// A new list is created on the first product of each promotion and then shared by the
			// later products of the same promotion.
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
				// A promotion id that no longer loads is skipped, together with all its rules.
				continue;
			}
			// Carrega a lista de regras
			if (Util.listNullOrEmpty(listaRegras = entry.getValue())) {
				continue;
			}
			// The promotion's own change time is checked first. Only when it is unchanged are the
			// rule products checked, stopping at the first changed one.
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
				// A stored remote id means an update with that id as parameter. Otherwise the
				// promotion is created.
				if (!Util.longNullOuZero(promocao.getIdPromocaoMercos())) {
					servicoEcommerce = PUT_PROMOCAO;
					parametros = new ArrayMap<String, Object>();
					parametros.put(XorStringDecoderB.decode(""), promocao.getIdPromocaoMercos());
				}
				// Separa o nome da promoção e o slug; sem slug, usa o nome sem espaços
				String[] promocaoSplit = promocao.getNome().split("");
				// When the split yields more than one part, the first is the name and the second,
				// lower-cased without spaces, is the slug. Otherwise the whole name is used and
				// the slug is the name without spaces.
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
				// Dates go out in their toString form.
				promocaoMercos.setDataInicial(promocao.getDataInicial().toString());
				promocaoMercos.setDataFinal(promocao.getDataFinal().toString());
				// Name and slug are stripped of accents and special characters before sending.
				promocaoMercos.setNome(Util.removerAcentosSubstituiCaracteresEspeciais(nomePromocao));
				promocaoMercos.setSlug(Util.removerAcentosSubstituiCaracteresEspeciais(hash.toLowerCase()));
				promocaoMercos.setExcluido(false);
				// The whole rule list is sent each time, so a promotion is always sent with all
				// its current products.
				promocaoMercos.setListaRegras(listaRegras);
				try {
					respostaTransacao = enviar(sessao, configuracaoEcommerce.getId(), servicoEcommerce, parametros, promocaoMercos);
					if (StatusTransacaoEcommerce.ENVIADO.equals(respostaTransacao.getStatus())) {
						mostraThrotting(respostaTransacao, listener);
						// The remote id is read from the body here, not from headers as in the
						// other create calls.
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
		// True when alteradoEm is strictly later than the last sync in milliseconds, or when there
		// was no sync. Equal times do not count as a change.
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
		// Rules without a local product id are skipped. A product that cannot be loaded keeps the
		// previous result. The loop returns at the first changed product, so the result is false
		// only when every loaded product is unchanged.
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
		// Acts only with a listener and a nonzero wait. It shows the wait and pauses 2 more
		// seconds. The wait asked for by the server already happened in trataThrotting inside
		// enviar.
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
		// Returns the remote customer with that id, or null when the request fails or is rejected.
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
		// Finds the local customer first by remote id, then by CPF/CNPJ. Both are taken from the
		// order when one is given, otherwise from the remote customer. A customer found by
		// document without a remote id gets the id stored and saved, so later lookups succeed on
		// the first try.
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
		// The remote-id lookup is skipped for a null or zero id, leaving only the document lookup.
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

	/***************************************************************
	 *                         Cliente
	 ***************************************************************/
	public Entidade cadastrarAtualizarCliente(Sessao sessao, PedidoMercosEcommerce pedido, ClienteMercosEcommerce cliente, boolean excluirRecriar)
			throws UnicoMensagemUsuarioException {
		// Requires a remote customer with a state and a document; otherwise it throws with the id
		// and name. With excluirRecriar false, an existing local customer is returned untouched.
		// With true, or for a new customer, name, document, phone, address, e-mail and delivery
		// address are filled from the remote data, and the entity is saved.
		if (cliente == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		
		if (Util.stringNullOrEmpty(cliente.getEstado())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode("") + cliente.getIdClienteCommerce() + 
					XorStringDecoderB.decode("") + cliente.getNomeFatasia());
		}
		
		if (Util.stringNullOrEmpty(cliente.getCpfCnpj())) {
			String nomeOuRazao = !Util.stringNullOrEmpty(cliente.getRazaoSocial()) ? cliente.getRazaoSocial() : cliente.getNomeFatasia();
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode("") + nomeOuRazao + XorStringDecoderB.decode(""));
		}
		
		Entidade entidade = buscarClienteSistema(sessao, pedido, cliente);
		// The order import passes false, so a customer already present is not overwritten by the
		// order's copy of its data.
		if (!excluirRecriar && entidade != null) {
			return entidade;
		}
		
		if (entidade == null) {
			entidade = new Entidade();
			// A new entity gets a unique code and the remote id, which buscarClienteSistema uses
			// later.
			entidade.setCodigo(EntidadeRN.getInstance().getCodigoUnico(sessao));
			entidade.setIdMercos(cliente.getIdClienteCommerce());
		}
		
		String texto = !Util.stringNullOrEmpty(cliente.getNomeFatasia()) ? cliente.getNomeFatasia() : cliente.getRazaoSocial();
		// Trade name preferred, falling back to company name, limited to 60 characters.
		entidade.setNome(Util.substringInversoSePossivel(texto, 60));
		entidade.setInativo(false);
		entidade.setCliente(EnumSimNao.SIM.getId());
		entidade.setCnpjCpf(Util.formataCpfCnpj(cliente.getCpfCnpj()));
		entidade.setInscricaoEstadual(cliente.getIncricaEstadual());
		setTipoPessoaCliente(entidade);
		
		// Telefone/celular
		List<ClienteTelefonesMercosEcommerce> listaTelefones = cliente.getListaTelefones();
		// Only the first phone is used. Separators are stripped and a prefix added when it is
		// missing. More than 11 digits is padded to 12 and stored as mobile with the 9-digit mask;
		// otherwise it is padded to 11 and stored as landline.
		if (!Util.listNullOrEmpty(listaTelefones)) {
			String telefone = listaTelefones.get(0).getNumero().replace(
					XorStringDecoderB.decode(""), "").replace(XorStringDecoderB.decode(""), 
					"").replace("", "").replace(XorStringDecoderB.decode(""), 
							"").replace(XorStringDecoderB.decode(""), "").trim();
			
			if (!telefone.startsWith("")) {
				telefone = "".concat(telefone);
			}
			
			if (telefone.length() > 11) {
				telefone = Util.zeroEsquerda(telefone, 12);
				entidade.setCelular(Util.formatarString(telefone, TipoMascara.TELEFONE_9_DIGITOS.getId()));
			} else {
				telefone = Util.zeroEsquerda(telefone, 11);
				entidade.setTelefone(Util.formatarString(telefone, TipoMascara.TELEFONE.getId()));
			}
		}
		
		// Endereco
		Endereco endereco = new Endereco();
		endereco.setComplemento(Util.substringInversoSePossivel(cliente.getComplemento(), 50));
		endereco.setEndereco(Util.substringInversoSePossivel(cliente.getRua(), 50));
		endereco.setNumero(Util.substringInversoSePossivel(cliente.getNumero(), 6));
		endereco.setBairro(Util.substringInversoSePossivel(cliente.getBairro(), 50));
		endereco.setCep(cliente.getCep());
		endereco.setCidade(cliente.getCidade());
		
		// With a known state code, the city is looked up or created when both city and CEP exist,
		// and the country comes from the state. Without a known state, the CEP lookup supplies
		// city, state and country.
		Estado estado = EstadoRN.getInstance().buscarPorCodigo(cliente.getEstado());
		if (estado != null) {
			if (!Util.stringNullOrEmpty(endereco.getCidade()) && !Util.stringNullOrEmpty(endereco.getCep())) {
				Cidade cidade = buscarCadastrarCidade(sessao, endereco.getCidade(), estado.getId(), endereco.getCep());
				if (cidade != null) {
					endereco.setIdCidade(cidade.getId());
					// The state id comes from the found city, not from the state looked up by
					// code.
					endereco.setIdEstado(cidade.getIdEstado());
				}
			}
			
			endereco.setIdPais(estado.getIdPais());
		} else if (!Util.stringNullOrEmpty(endereco.getCep())) {
			String cep = endereco.getCep().replace("", "");
			
			Cep cep2 = CepCommonRN.getInstance().buscarPorCep(sessao, cep, true);
			if (cep2 != null) {
				endereco.setIdCidade(cep2.getIdCidade());
				endereco.setIdEstado(cep2.getIdEstado());

				Estado estado2 = EstadoRN.getInstance().buscarPorId(cep2.getIdEstado());
				if (estado2 != null) {
					endereco.setIdPais(estado2.getIdPais());
				}
			}
		}
		
		// E-mail
		List<ClienteEmailMercosEcommerce> listaEmail = cliente.getListaEmail();
		if (!Util.listNullOrEmpty(listaEmail)) {
			// Only the first e-mail is stored.
			entidade.setEmail(listaEmail.get(0).getEmail());
		}
		
		entidade.setEndereco(endereco);
		
		// A delivery address is taken from the order only, and is stored only when it has a state
		// code.
		if (pedido != null && !Util.listNullOrEmpty(pedido.getListaEnderecoEntrega())) {
			PedidoEnderecoEntregaMercosEcommerce enderecoEntregaMercos = pedido.getListaEnderecoEntrega().get(0);
			Endereco enderecoEntrega = new Endereco();

			enderecoEntrega.setEndereco(Util.substringInversoSePossivel(enderecoEntregaMercos.getEnderecoEntrega(), 50));
			enderecoEntrega.setNumero(Util.substringInversoSePossivel(enderecoEntregaMercos.getNumeroEntrega(), 6));
			enderecoEntrega.setCep(enderecoEntregaMercos.getCepEntrega());
			enderecoEntrega.setCidade(enderecoEntregaMercos.getCidadeEntrega());
			enderecoEntrega.setComplemento(Util.substringInversoSePossivel(enderecoEntregaMercos.getComplementoEntrega(), 50));
			
			if (!Util.stringNullOrEmpty(enderecoEntregaMercos.getEstadoEntrega())) {
				Estado estadoEntrega = EstadoRN.getInstance().buscarPorCodigo(enderecoEntregaMercos.getEstadoEntrega());
				if (estadoEntrega != null) {
					if (!Util.stringNullOrEmpty(enderecoEntrega.getCidade()) && !Util.stringNullOrEmpty(enderecoEntrega.getCep())) {
						Cidade cidade = buscarCadastrarCidade(sessao, enderecoEntrega.getCidade(), estadoEntrega.getId(),
								enderecoEntrega.getCep());
						
						if (cidade != null) {
							enderecoEntrega.setIdCidade(cidade.getId());
							enderecoEntrega.setIdEstado(estadoEntrega.getId());
						}
					}
					
					enderecoEntrega.setIdPais(estadoEntrega.getIdPais());
				}
				
				entidade.setEnderecoEntrega(enderecoEntrega);
			}
		}
		
		// Se por algum motivo o estado nao foi encontrado - esse campo eh obrigatorio
		if (Util.longNullOuZero(endereco.getIdEstado())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""));
		}
		
		gravarEntidade(sessao, entidade);
		return entidade;
	}

	/**
	 * First pushes local changes for the orders awaiting update (cancellations and invoices),
	 * recording errors per order. Then it pulls new and cancelled remote orders. Errors from the
	 * pull are joined with line breaks and added to the result.
	 */
	@Override
	public ResultadoConsultaPedidos getSincronizarPedidos(Sessao sessao, ConfiguracaoEcommerce configuracao, List<Long> listaPedidos) throws UnicoMensagemUsuarioException {
		List<String> erros = new ArrayList<String>();
		ResultadoConsultaPedidos resultado = new ResultadoConsultaPedidos();
		resultado.setTipoDocumentoDAV(configuracao.getTipoDocumentoDav());
		
		// Only the listed orders, or those pending for this configuration, are pushed.
		// buscaListaPedidoDavAtualizarEcommerce makes that selection.
		List<AbstractDav> listaDavAtualizar = buscaListaPedidoDavAtualizarEcommerce(configuracao, listaPedidos);
		if (!Util.listNullOrEmpty(listaDavAtualizar)) {
			resultado.setQuantidadePedidosConsultados(listaDavAtualizar.size());
			
			for (AbstractDav dav : listaDavAtualizar) {
				try {
					enviarDadosPedidoEcommerce(sessao, dav, configuracao, resultado);
				} catch (UnicoMensagemUsuarioException e) {
					resultado.addErros(XorStringDecoderB.decode("") + dav.getCodigo() + XorStringDecoderB.decode("") + e.getMessage());
				}
			}
		}

		// Carrega os novos pedidos do e-Commerce
		getNovosPedido(sessao, configuracao, resultado, erros);
		// Labels the result with the integration type and the configuration name for the summary
		// shown to the user.
		resultado.setDescricaoConfiguracao(configuracao.getTipoIntegracao().getDescricao() + XorStringDecoderB.decode("") + configuracao.getNome());
		resultado.addErros(erros.stream().collect(Collectors.joining(Util.newLine())));

		return resultado;
	}

	@Override
	protected void preProcessarDadosPedido(Sessao sessao, PedidoEcommerce pedido, ConfiguracaoEcommerce configuracao) throws UnicoMensagemUsuarioException {
		PedidoMercosEcommerce pedidoMercos;
		pedidoMercos = (PedidoMercosEcommerce) pedido;
		
		pedidoMercos.setIdVendedor(carregaVendedorPedido(sessao, configuracao, pedidoMercos));
	}

	/**
	 * Turns a remote order into a local order generator. An order already imported only gets its
	 * e-commerce status refreshed and returns null. New orders are imported only in PEDIDO status.
	 * The customer is built from the order's own fields. Payment condition and document type come
	 * from the router, items are added with kits expanded, and a financial transaction is
	 * generated when the order has none. Orders without items, or with a zero total, throw.
	 */
	@Override
	public PedidoDavEcommerce getPedido(Sessao sessao, PedidoEcommerce obj, Entidade entidadeAtual, ConfiguracaoEcommerce configuracaoEcommerce, ResultadoGerarPedido resultadoGerarPedido)
			throws UnicoMensagemUsuarioException {
		PedidoMercosEcommerce pedidoMercosEcommerce = (PedidoMercosEcommerce) obj;
		Pedido pedido = PedidoRN.getInstance().buscaPorCodigoECommerce(((PedidoMercosEcommerce) obj).getIdPedido().toString(),	configuracaoEcommerce.getId());
		if (pedido != null) {
			StatusPedidoEcommerce stauts = retornaStatusPedidoParaEcommerce(sessao,	configuracaoEcommerce, pedido, null, pedidoMercosEcommerce);
			// The raw remote order JSON is stored with the refreshed status only when
			// isAtualizarPedidoEcommerce accepts the change.
			if (isAtualizarPedidoEcommerce(pedido, stauts))
				atualizaDadosEcommercePedido(sessao, pedido, stauts, JSONUtil.getJSONObject(pedidoMercosEcommerce).toString(), new ResultadoConsultaPedidos());
			return null;
		} else {
			// Status ids are compared ignoring case. Any status other than PEDIDO, such as an
			// order cancelled before import, is not imported.
			if (!StatusPedidoEcommerceMercos.PEDIDO.getId().equalsIgnoreCase(pedidoMercosEcommerce.getStatusPedido()))
				return null;
		}
		boolean isPedidoBonificacao = verificaPedidoBonificacao(configuracaoEcommerce, pedidoMercosEcommerce);
		String observacae = XorStringDecoderB.decode("");
		if (!Util.stringNullOrEmpty(pedidoMercosEcommerce.getObservacaoPedido()))
			observacae = observacae.concat(Util.newLine() + pedidoMercosEcommerce.getObservacaoPedido());
		// The customer is built from the order fields. Only the first phone and the first e-mail
		// are kept.
		ClienteMercosEcommerce cli = new ClienteMercosEcommerce();
		cli.setIdClienteCommerce(pedidoMercosEcommerce.getIdCliente());
		cli.setRazaoSocial(pedidoMercosEcommerce.getRazaoSocialCliente());
		cli.setNomeFatasia(pedidoMercosEcommerce.getNomeFantasiaCliente());
		cli.setCpfCnpj(pedidoMercosEcommerce.getCpfCnpjCliente());
		cli.setIncricaEstadual(pedidoMercosEcommerce.getIncrisaoEstadualCliente());
		cli.setRua(pedidoMercosEcommerce.getRuaCliente());
		cli.setNumero(pedidoMercosEcommerce.getNumeroCliente());
		cli.setComplemento(pedidoMercosEcommerce.getComplementoClente());
		cli.setCep(pedidoMercosEcommerce.getCepCliente());
		cli.setBairro(pedidoMercosEcommerce.getBairroCliente());
		cli.setCidade(pedidoMercosEcommerce.getCidadeCliente());
		cli.setEstado(pedidoMercosEcommerce.getEstadoCliente());
		cli.setSuframa(pedidoMercosEcommerce.getSuframaCliente());
		if (pedidoMercosEcommerce.getTelefoneCliente() != null && pedidoMercosEcommerce.getTelefoneCliente().length > 0) {
			List<ClienteTelefonesMercosEcommerce> listaTelefones = new ArrayList<ClienteTelefonesMercosEcommerce>();
			ClienteTelefonesMercosEcommerce telefone = new ClienteTelefonesMercosEcommerce();
			telefone.setNumero(pedidoMercosEcommerce.getTelefoneCliente()[0]);
			listaTelefones.add(telefone);
			cli.setListaTelefones(listaTelefones);
		}
		if (pedidoMercosEcommerce.getEmailCliente() != null && pedidoMercosEcommerce.getEmailCliente().length > 0) {
			List<ClienteEmailMercosEcommerce> listaEmails = new ArrayList<ClienteEmailMercosEcommerce>();
			ClienteEmailMercosEcommerce email = new ClienteEmailMercosEcommerce();
			email.setEmail(pedidoMercosEcommerce.getEmailCliente()[0]);
			listaEmails.add(email);
			cli.setListaEmail(listaEmails);
		}
		Entidade entidade = cadastrarAtualizarCliente(sessao, pedidoMercosEcommerce, cli, false);
		Long idEntidade = entidade.getId();
		// The seller resolved in preProcessarDadosPedido is passed as the generator's second id.
		Long idCliente = pedidoMercosEcommerce.getIdVendedor();
		Long idCondPagto = null;
		// Imported orders always get a single installment, which both the payment condition and
		// the transaction use.
		int numeroParcelas = 1;
		String formaPagto = pedidoMercosEcommerce.getCondicaoPagamentoPedido();
		RoteadorTransacaoFinanceira roteadorTransacaoFinanceira = getRoteadorTransacaoFinanceira(configuracaoEcommerce, formaPagto);
		idCondPagto = condicaoPagamento(sessao, numeroParcelas, formaPagto, configuracaoEcommerce, roteadorTransacaoFinanceira);
		Long idTipoDocumentoFinanceiro = buscarTipoDocumentoFinanceiro(sessao, formaPagto, configuracaoEcommerce, roteadorTransacaoFinanceira);
		// The emission date must be ISO year-month-day text. Other layouts throw
		// DateTimeParseException.
		LocalDate dataEmissao = LocalDate.parse(pedidoMercosEcommerce.getDataEmissaoPedido());
		List<PedidoItemMercosEcommerce> listaItens = pedidoMercosEcommerce.getListaItens();
		if (Util.listNullOrEmpty(listaItens))
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),	XorStringDecoderB.decode("") + pedidoMercosEcommerce.getNumeroPedido() + XorStringDecoderB.decode(""));
		GeradorPedido gerador = (new GeradorPedido(idEntidade, idCliente, null, idCondPagto, Long.valueOf(0L), idTipoDocumentoFinanceiro, dataEmissao, BigDecimal.ZERO, BigDecimal.ZERO,
		    getStatusPedidoGerado(configuracaoEcommerce), pedidoMercosEcommerce.getValorTotalPedido(), sessao, observacae, BigDecimal.ZERO, TipoVenda.DIRETA));
		// Bonus orders use the configured bonus order type, when one is set.
		if (isPedidoBonificacao && !Util.longNullOuZero(configuracaoEcommerce.getIdTipoPedidoBonificacao()))
			gerador.setTipoPedido(configuracaoEcommerce.getIdTipoPedidoBonificacao());
		gerador.setOutrasInformacoes(pedidoMercosEcommerce.getIdPedido().toString(), null, getIdFilial(sessao, configuracaoEcommerce));
		TipoFrete tipoFrete = getTipoFretePedido(configuracaoEcommerce);
		gerador.setDadosFrete(pedidoMercosEcommerce.getValorFretePedido(), tipoFrete, getTransportadora(sessao, tipoFrete, configuracaoEcommerce, pedidoMercosEcommerce.getNomeTransportadora(),	resultadoGerarPedido));
		// Only the order total is given as a financial value. All other amounts are zero.
		gerador.setDadosFinanceiro(BigDecimal.ZERO, pedidoMercosEcommerce.getValorTotalPedido(), BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
		List<PedidoEnderecoEntregaMercosEcommerce> listaEnderecoEntrega = pedidoMercosEcommerce.getListaEnderecoEntrega();
		if (!Util.listNullOrEmpty(listaEnderecoEntrega)) {
			PedidoEnderecoEntregaMercosEcommerce objEendereco = listaEnderecoEntrega.get(0);
			Estado estado = EstadoRN.getInstance().buscarPorCodigo(objEendereco.getEstadoEntrega());
			// The delivery data is set only when its state code is known. The city may stay null
			// when it cannot be found or created.
			if (estado != null) {
				Long idCidade = null;
				Cidade cid = buscarCadastrarCidade(sessao, objEendereco.getCidadeEntrega(), estado.getId(), objEendereco.getCepEntrega());
				if (cid != null)
					idCidade = cid.getId();
				gerador.setDadosEntrega(null, objEendereco.getCepEntrega(), idCidade, Util.substringInversoSePossivel(objEendereco.getBairroEntrega(), 50), estado.getId(), Util.substringInversoSePossivel(objEendereco.getEnderecoEntrega(), 50),
				    Util.substringInversoSePossivel(objEendereco.getComplementoEntrega(), 50), Util.substringInversoSePossivel(objEendereco.getNumeroEntrega(), 6), null, null, null, null);
			}
		}
		// Deleted items are skipped. Every item of a bonus order is flagged 1 as bonus.
		for (PedidoItemMercosEcommerce itemMercos : listaItens) {
			if (itemMercos.isExcluido())
				continue;
			DavItem item = getPedidoItem(sessao, itemMercos, configuracaoEcommerce);
			GeradorPedidoItem itemPedido = gerador.adicionarItem(item.getIdProduto(), item.getIdUnidadeMedida(), item.getPreco(), item.getPreco(), item.getPreco(), item.getQuantidade(),
			    item.getDesconto(), BigDecimal.ZERO, item.getPercentualDesconto(), item.getTotal(), item.getVariacoes(), item.getInformacaoAdicional(), isPedidoBonificacao ? 1 : 0, null, BigDecimal.ZERO, item
			        .getFatorConversao(), item.getIdEmbalagem(), null, null, null, null, null, item.getTipoKit(), null, null, null, item.getPautaPreco(), itemMercos.getPrecoLiquido(), 1);
			// Expedition data is added only under the conditions checked in
			// consisteDadosExpedicaoItem.
			consisteDadosExpedicaoItem(sessao, configuracaoEcommerce, pedidoMercosEcommerce, itemPedido);
			PedidoItem itemGerado = itemPedido.getItem();
			itemGerado.setIdItemEcommerce(item.getIdItemEcommerce());
			itemGerado.setFlexEcommerce(item.getFlexEcommerce());
			Produto produto = ProdutoRN.getInstance().buscarPorIdUsadoPeloCacheSistema(item.getIdProduto());
			// Kits are expanded into their component items right after the parent item is added.
			if (produto.isKit())
				adicionarItensKit(sessao, gerador, produto, itemGerado, configuracaoEcommerce);
		}
		Pedido abstractDav = gerador.getAbstractDav();
		abstractDav.setIdLocalEstoque(getIdLocalEstoque(configuracaoEcommerce));
		abstractDav.setIdConfiguracaoEcommerce(configuracaoEcommerce.getId());
		abstractDav.setCodigoECommerce(pedidoMercosEcommerce.getIdPedido().toString());
		abstractDav.setCodigoOrigemEcommerce(pedidoMercosEcommerce.getNumeroPedido().toString());
		abstractDav.setIdStatusPedidoEcommerce(retornaStatusPedidoParaEcommerce(sessao, configuracaoEcommerce, abstractDav, null, pedidoMercosEcommerce));
		abstractDav.setValorTotalFinanceiro(pedidoMercosEcommerce.getValorTotalPedido());
		NotaFiscalRN.getInstance().atualizarInformacoesCargaNotaFiscal(abstractDav, abstractDav.getItens());
		// The sum of the item totals must be nonzero. The remote order total is not used for this
		// check.
		BigDecimal valorTotalPedido = abstractDav.getItens().stream().map(AbstractDavItem::getTotal).reduce(BigDecimal.ZERO, BigDecimal::add);
		if (Util.bigDecimalNullOrZero(valorTotalPedido))
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),	XorStringDecoderB.decode("") + pedidoMercosEcommerce.getNumeroPedido());
		TransacaoFinanceira tf = null;
		// A transaction is generated only when the DAV has none yet.
		if (Util.longNullOuZero(abstractDav.getIdTransacaoFinanceira())) {
			LocalDateTime dataEmissaoLocalDateTime = null;
			if (!Util.stringNullOrEmpty(pedidoMercosEcommerce.getDataEmissaoPedido())) {
				// The emission date at start of day, or null when it is missing or the helper
				// returns null.
				LocalDate dataEmissaoPedido = DataHoraFactory.string2LocalDate(pedidoMercosEcommerce.getDataEmissaoPedido(), "");
				if (dataEmissaoPedido != null)
					dataEmissaoLocalDateTime = dataEmissaoPedido.atStartOfDay();
			}
			// Bonus orders are settled internally, without an external payment method
			if (isPedidoBonificacao) {
				roteadorTransacaoFinanceira.setEntidade(TransacaoFinanceiraEntidade.PROPRIO);
				roteadorTransacaoFinanceira.setMeioPagamento(TransacaoFinanceiraMeioPagamento.DEFAULT);
				roteadorTransacaoFinanceira.setIdAdministradoraCartao(null);
			}
			tf = gerarTransacaoFinanceira(roteadorTransacaoFinanceira, ParceiroIntegracao.MERCOS, numeroParcelas, abstractDav.getValor(), dataEmissaoLocalDateTime, null, null, pedidoMercosEcommerce.getIdPedido().toString());
		}
		return new PedidoDavEcommerce(abstractDav, tf);
	}

	/**
	 * Maps one remote item to a DavItem. The local product is found by local code in grade mode
	 * without grade items, otherwise through the ProdutoEcommerce of the remote product id. It
	 * then builds the variation string, rejects prices with more decimals than the product allows,
	 * and computes totals, price table and flex. A packaging found by EAN replaces unit and
	 * conversion factor.
	 */
	private DavItem getPedidoItem(Sessao sessao, PedidoItemMercosEcommerce pedidoItem, ConfiguracaoEcommerce configuracaoEcommerce) throws UnicoMensagemUsuarioException {
		Produto produto;
		Embalagem embalagem = null;
		
		// The code may carry a separator between the local product code and the EAN of the
		// variation or packaging.
		boolean possuiSeparador = pedidoItem.getCodigoProduto().contains("");
		String[] codigos = pedidoItem.getCodigoProduto().split(Pattern.quote(""));
		if (configuracaoEcommerce.isGradeNovaEcommerce() && Util.listNullOrEmpty(pedidoItem.getGradeItens())) {
			String codigoProduto = pedidoItem.getCodigoProduto();
			if (possuiSeparador) {
				// A separator with fewer than two parts throws. String.split drops trailing empty
				// parts, so a code ending in the separator gives one part.
				if (codigos.length < 2) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + pedidoItem.getCodigoProduto());
				}
				codigoProduto = codigos[0];
			}
			produto = ProdutoRN.getInstance().buscarPorCodigo(codigoProduto);
		} else {
			ProdutoEcommerce produtoEcommerce = 
					ProdutoEcommerceCommonRN.getInstance().buscarPorCodigoEcommerceFilialConfiguracaoEcommerce(pedidoItem.getIdProduto().toString(), 
							configuracaoEcommerce.getIdFilial(), configuracaoEcommerce.getId());
			// Outside grade mode the remote product id must be linked locally, or the item cannot
			// be resolved.
			if (produtoEcommerce == null) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
						XorStringDecoderB.decode("")
								+ pedidoItem.getCodigoProduto()
								+ "" + pedidoItem.getNomeProduto()
								+ XorStringDecoderB.decode("") + pedidoItem.getIdProduto() + XorStringDecoderB.decode(""));
			}
			produto = ProdutoRN.getInstance().buscarPorIdUsadoPeloCacheSistema(produtoEcommerce.getIdProduto());
		}
		if (produto == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode("")
							+ pedidoItem.getCodigoProduto()
							+ "" + pedidoItem.getNomeProduto()
							+ XorStringDecoderB.decode(""));
		}
		boolean produtoPossuiVariacao = VariacaoRN.getInstance().isProdutoPossuiVariacaoAtiva(produto.getId());
		StringBuilder variacoes = new StringBuilder();
		if (configuracaoEcommerce.isGradeNovaEcommerce() && Util.listNullOrEmpty(pedidoItem.getGradeItens())) {
			if (possuiSeparador && codigos.length >= 2) {
				String eanGradeVariacao = codigos[1];
				// For an EAN variation the string gets the variation index and the item quantity
				// as an integer.
				if (produtoPossuiVariacao) {
					ProdutoEan produtoEan = buscarEanGrandeNova(produto, eanGradeVariacao, pedidoItem, configuracaoEcommerce);
					variacoes.append(produtoEan.getVariacao()).append(XorStringDecoderB.decode("")).append(pedidoItem.getQuantidadeProduto().intValue());
				} else {
					embalagem = buscarEmbalagemGradeNova(produto, eanGradeVariacao, pedidoItem, configuracaoEcommerce);
					// A purchase-type packaging cannot be sold this way and throws.
					if (embalagem != null && TipoEmbalagem.COMPRA.equals(embalagem.getTipoEmbalagem())) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
					}
				}
			}
		} else if (!Util.listNullOrEmpty(pedidoItem.getGradeItens())){
			// With grade items, each colour and size pair is matched, ignoring case, to the
			// product's variation descriptions. Order, separator and quantity are appended for
			// each pair. An unmatched pair throws naming the product.
			List<Variacao> variacaos = VariacaoCommonRN.getInstance().buscarListaPorIdProdutoTipo(produto.getId(), TipoVariacao.TIPO_VARIACAO);
			if (Util.listNullOrEmpty(variacaos)) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			}
			StringBuilder finalVariacoes = variacoes;
			for (PedidoItemGradeMercosEcommece gradeItem : pedidoItem.getGradeItens()) {
				String variacaoDigitadoCliente = gradeItem.getCor().trim() + "" + gradeItem.getTamanho().trim();
				Optional<Variacao> variacaoOptional = variacaos.stream().filter(v -> v.getDescricao().equalsIgnoreCase(variacaoDigitadoCliente)).findFirst();
				if (!variacaoOptional.isPresent()) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), 
							XorStringDecoderB.decode("")
							+ variacaoDigitadoCliente
							+ XorStringDecoderB.decode("")
							+ produto 
							+ XorStringDecoderB.decode(""));
				}
				finalVariacoes.append(variacaoOptional.get().getOrdem()).append(XorStringDecoderB.decode("")).append(gradeItem.getQuantidade()).append("");
			}
			variacoes = finalVariacoes;
		}
		
		// A product with active variations must end up with a variation string. Otherwise the item
		// is rejected.
		if (produtoPossuiVariacao && Util.stringNullOrEmpty(variacoes.toString())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		// Example: a product allowing 2 decimals with net price 10.125 has 3 > 2 and throws.
		Integer casasDecimaisInformadoEcommerce = Util.getCasasDecimais(pedidoItem.getPrecoLiquido());
		if (casasDecimaisInformadoEcommerce > produto.getCasasDecimais()) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), 
					XorStringDecoderB.decode("")
					+ pedidoItem.getCodigoProduto() + "" + pedidoItem.getNomeProduto()
					+ XorStringDecoderB.decode("")
					+ produto.getCasasDecimais()
					+ XorStringDecoderB.decode("")
					+ pedidoItem.getPrecoLiquido()
					+ XorStringDecoderB.decode("")
					+ casasDecimaisInformadoEcommerce
					+ XorStringDecoderB.decode(""));
		}
		// Totals are rounded to 2 decimals with HALF_EVEN. Flex is the net total minus the table
		// total. Example: quantity 3, net 9.90, table 10.00 gives 29.70 − 30.00 = −0.30.
		BigDecimal valorTotal = pedidoItem.getQuantidadeProduto().multiply(pedidoItem.getPrecoLiquido()).setScale(2, RoundingMode.HALF_EVEN);
		BigDecimal valorTotalTabela = pedidoItem.getQuantidadeProduto().multiply(pedidoItem.getPrecoTabela()).setScale(2, RoundingMode.HALF_EVEN);
		Long idPautaPreco = getPautaPrecoItem(produto, configuracaoEcommerce, pedidoItem.getPrecoLiquido(), variacoes.toString());
		DavItem davItem = new DavItem();
		davItem.setIdproduto(produto.getId());
		davItem.setIdUnidadeMedida(produto.getIdUnidadeMedida());
		davItem.setIdItemEcommerce(pedidoItem.getIdItem().toString());
		davItem.setPreco(pedidoItem.getPrecoLiquido());
		davItem.setQuantidade(pedidoItem.getQuantidadeProduto());
		davItem.setTotal(valorTotal);
		davItem.setVariacoes(variacoes.toString());
		davItem.setPautaPreco(idPautaPreco);
		davItem.setFlexEcommerce(valorTotal.subtract(valorTotalTabela));
		davItem.setTipoKit(produto.isKit() ? TipoKit.KIT_PAI.getId() : TipoKit.SEM_KIT.getId());
		davItem.setFatorConversao(BigDecimal.ONE);
		// A packaging with a nonzero factor replaces the default factor of 1 and the product unit.
		if (embalagem != null && !Util.bigDecimalNullOrZero(embalagem.getFatorConversao())) {
			davItem.setFatorConversao(embalagem.getFatorConversao());
			davItem.setIdUnidadeMedida(embalagem.getIdUnidadeMedida());
			davItem.setIdEmbalagem(embalagem.getId());
		}
		// Additional product information is copied only when that filial property is enabled.
		if(PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 37)) {
			davItem.setInformacaoAdicional(produto.getInformacaoAdicional());
		}
		return davItem;
	}

	/**
	 * Single gateway for every request. It builds the URL, calls invocarMetodo up to 4 times
	 * waiting 2 seconds after each 400, 500 or 429, and converts the last answer. A 429 also makes
	 * trataThrotting sleep for the time the server gives, and that value becomes the answer's
	 * tempoEspera. Example: answers 429, 429, 200 give two throttle waits plus 2-second pauses,
	 * then ENVIADO. Any throwable becomes a UnicoMensagemUsuarioException.
	 */
	@Override
	public RespostaTransacaoEcommerce enviar(Sessao sessao, Long idConfiguracaoEcommerce, ServicoEcommerce servicoEcommerce, Map<String, ?> parametros, Object obj) throws UnicoMensagemUsuarioException {
		try {
			ConfiguracaoEcommerce configuracaoEcommerce = carregarConfiguracao(idConfiguracaoEcommerce);
			String urlEnvio = getUrlEnvio(configuracaoEcommerce, servicoEcommerce, parametros);
			int i = 1;
			ClientResponseEcommerce resposta = null;
			int valorThrottling = 0;
			// até 4 tentativas enquanto o retorno for 400, 500 ou 429
			for (i = 1; i <= 4; i++) {
				resposta = invocarMetodo(configuracaoEcommerce, urlEnvio, obj, 
						servicoEcommerce.getMethod().name(), servicoEcommerce.getTipoSincronizacao());
				// valorThrottling keeps the last 429 wait, even when a later try succeeds.
				if (resposta.getStatus() == 429) {
					valorThrottling = trataThrotting(resposta);
				}
				if (resposta.getStatus() == 400 || resposta.getStatus() == 500 || resposta.getStatus() == 429) {
					Thread.sleep(2000);
				} else {
					break;
				}
			}
			// After 4 failing tries the fourth answer is converted as it stands.
			return tratarRetorno(resposta, urlEnvio, valorThrottling);
		} catch (Throwable e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
		}
	}

	@Override
	public String getUrlEnvio(ConfiguracaoEcommerce configuracaoEcommerce, ServicoEcommerce servicoEcommerce, Map<String, ?> parametros) {
		// Configuration base URL plus the endpoint path, filled in by montaUrl when parameters are
		// given.
		String url = servicoEcommerce.getUrl();
		if (parametros != null) {
			url = montaUrl(servicoEcommerce, parametros);
		}
		return configuracaoEcommerce.getUrl().concat(url);
	}

	@Override
	public String importarProdutosEcommerce(Sessao sesssao, Long idAmbienteSistema, ListenerAtualizarProgresso listenerAtualizarProgresso) {
		return null;
	}

	@Override
	public ClientResponseEcommerce invocarMetodo(ConfiguracaoEcommerce configuracaoEcommerce, String urlEnvio, Object json, String method, TipoSincronizacaoEcommerce tipoSincronizacaoEcommerce) throws UnicoMensagemUsuarioException  {
		try {
			// Serialises the body, passes it through encryptJson and sends it with content type,
			// app key and environment headers. The response, URL and sent body are wrapped and
			// logged before returning.
			WebResource webResource = getWrapperComunicationService().create(urlEnvio, configuracaoEcommerce.getTimeOut());
			String jsonEncryptado = null;
			if (json != null) {
				String jsonString;
				// Batch bodies such as the stock list are ArrayLists and go out as JSON arrays.
				// Everything else is serialised as an object.
				if (json instanceof ArrayList) {
					jsonString = JSONUtil.getJSONArray(json).toString();
				} else {
					jsonString = JSONUtil.getJSONObject(json).toString();
				}
				jsonEncryptado = getWrapperComunicationService().encryptJson(jsonString, false);
			}			
			// The environment header value depends on whether the configuration is HOMOLOGACAO.
			String ambiente = configuracaoEcommerce.getAmbiente().equals(AmbienteEcommerce.HOMOLOGACAO) ? XorStringDecoderB.decode("") : XorStringDecoderB.decode("");
			ClientResponse clientResponse = webResource.type(XorStringDecoderB.decode(""))
									.header(XorStringDecoderB.decode(""), configuracaoEcommerce.getAppKey())
									.header(XorStringDecoderB.decode(""), ambiente)
									.method(method, ClientResponse.class, jsonEncryptado);
			ClientResponseEcommerce clientResponseEcommerce = new ClientResponseEcommerce(clientResponse, String.valueOf(webResource.getURI()), jsonEncryptado);
			gravaLogComunicacao(configuracaoEcommerce, clientResponseEcommerce, jsonEncryptado, tipoSincronizacaoEcommerce);
			return clientResponseEcommerce;
		} catch (Throwable e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
		}
	}

	/**
	 * Maps the HTTP status: 200/201/204 give ENVIADO with headers and body; 401 gives ERRO; 408
	 * and 5xx give PENDENTE; 400/404/412/429 give ERRO with headers and, except for 429, the body;
	 * 422 gives ERRO_VALIDACAO with the body; anything else gives ERRO. A body that is not valid
	 * JSON throws a user exception naming the URL.
	 */
	private RespostaTransacaoEcommerce tratarRetorno(ClientResponseEcommerce response, String informacao, int esperaThrotting) throws UnicoMensagemUsuarioException {
		try {
			JSONObject retorno = null;			
			JSONArray arrayRetorno = null;	
			MultivaluedMap<String, Object> mapHeaders = null;

			RespostaTransacaoEcommerce respostaTransacao = new RespostaTransacaoEcommerce();
			StatusTransacaoEcommerce status = null;

			if(response.getStatus() == 200 || response.getStatus() == 201 || response.getStatus() == 204) {
				status = StatusTransacaoEcommerce.ENVIADO;
				String retornoString = response.getRetorno(); 
				mapHeaders = response.getMapHeaders();

				if(!Util.stringNullOrEmpty(retornoString)) {
					try {
						// Arrays are tried first. List endpoints fill arrayRetorno and
						// single-object endpoints fill retorno, never both.
						arrayRetorno = new JSONArray(retornoString);						
					} catch (JSONException e) {
						retorno = new JSONObject(retornoString);						
					} 
				}				
			} else if (response.getStatus() == 401) {
				status = StatusTransacaoEcommerce.ERRO;
			} else if (response.getStatus() == 408 || (response.getStatus() >= 500 && response.getStatus() <= 599)) {
				status = StatusTransacaoEcommerce.PENDENTE;
			} else if(response.getStatus() == 400 || response.getStatus() == 404 || response.getStatus() == 412 || response.getStatus() == 429) {
				status = StatusTransacaoEcommerce.ERRO;
				String retornoString = null;
				if(response.getStatus() != 429 && !Util.stringNullOrEmpty(retornoString = response.getRetorno())) {
					retorno = new JSONObject(retornoString);
				}
				mapHeaders = response.getMapHeaders();
			}  else if (response.getStatus() == 422) {
				status = StatusTransacaoEcommerce.ERRO_VALIDACAO;
				String retornoString = null;
				if(!Util.stringNullOrEmpty(retornoString = response.getRetorno())) {
					retorno = new JSONObject(retornoString);
				}
			} else {
				status = StatusTransacaoEcommerce.ERRO;
			}

			respostaTransacao.setStatus(status);
			respostaTransacao.setRetorno(retorno);
			respostaTransacao.setArrayRetorno(arrayRetorno);
			respostaTransacao.setCodigoStatus(response.getStatus());		
			respostaTransacao.setMensagem(response.getStatusInfo().getReasonPhrase());

			respostaTransacao.setInformacoesAdicionaisLog(XorStringDecoderB.decryptWithFixedKey("") + informacao); 

			respostaTransacao.setMapHeaders(mapHeaders);
			respostaTransacao.setTempoEspera(esperaThrotting);

			return respostaTransacao;

		} catch (JSONException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + 
														  informacao);   
		}
	}

	/**
	 * On 429, reads the seconds in tempo_ate_permitir_novamente from the body, sleeps that long
	 * and returns the value. Returns 0 without a body. Example: 3 sleeps 3000 ms and returns 3.
	 */
	private int trataThrotting(ClientResponseEcommerce resposta) throws UnicoMensagemUsuarioException {
		int tempoEspera = 0;
		
		// Se for retorno de Throttling, aguarda o tempo solicitado.
		if(resposta != null && resposta.getStatus() == 429) {
			try {
				String jsonRetornoStr = null;
				
				if(!Util.stringNullOrEmpty(jsonRetornoStr = resposta.getRetorno())) {
					ThrottlingMercos throttling = JSONUtil.getObject(new JSONObject(jsonRetornoStr), ThrottlingMercos.class);
					
					if(throttling != null) {
						tempoEspera = throttling.getTempo_ate_permitir_novamente().intValue();		
						Util.espera(tempoEspera*1000);
					}
				}
			} catch(JSONException e) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}
		}
		return tempoEspera;
	}

	@Override
	public String importarAssociacao(Sessao sessao, Long idConfiguracao, ListenerAtualizarProgresso listenerAtualizarProgresso)
			throws UnicoMensagemUsuarioException {
		// Rebuilds variation associations, block reasons and order types from fixed start dates
		// rather than the last sync, so everything remote is read again.
		ConfiguracaoEcommerce configuracaoEcommerce = getConfiguracaoEcommerce(idConfiguracao);

		atualizarAssociacoesVariacoes(sessao, configuracaoEcommerce, LocalDateTime.parse(XorStringDecoderB.decryptWithFixedKey(""), formatoData));

		sincronizaMotivoBloqueioCliente(sessao, configuracaoEcommerce, LocalDateTime.parse(XorStringDecoderB.decryptWithFixedKey(""), formatoData),
			listenerAtualizarProgresso, new ResultadoSincronizarProdutos());

		buscarTipoPedidoNoEcommerce(sessao, idConfiguracao, listenerAtualizarProgresso);

		return "";
	}

	@Override
	public String getEntidades(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce) {
		return null;
	}

	@Override
	public String enviarEntidades(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce) {
		return null;
	}

	/**
	 * Resolves the seller of an order. It first looks for a local entity by the remote creator id.
	 * If none exists and isForcaVendas is set, the remote user is fetched and created or updated
	 * locally through getVendedor. The fallback is the configuration's default seller, also used
	 * when getVendedor returns 0.
	 */
	private Long carregaVendedorPedido(Sessao sessao, ConfiguracaoEcommerce config, PedidoMercosEcommerce pedido) throws UnicoMensagemUsuarioException {
		Long vendedorId = null;

		// Tenta recuperar o ID do vendedor criador
		if(pedido != null && !Util.longNullOuZero(pedido.getIdCriador())) {
			Entidade vendedor = null;

			if((vendedor = EntidadeRN.getInstance().buscarPorCodigoVendedorMercos(pedido.getIdCriador().toString())) != null) {
				vendedorId = vendedor.getId();
			} else {
				// Se o vendedor não for cadastrado no servidor, vai em busca na Mercos
				if(config.isForcaVendas()) { 
					ArrayMap<String, Object> args = new ArrayMap<>();
					args.put(XorStringDecoderB.decryptWithFixedKey(""), pedido.getIdCriador());

					RespostaTransacaoEcommerce resposta = enviar(sessao, config.getId(), GET_USUARIO, args, null);

					if(StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
						UsuarioVendedorMercosEcommerce usuario = null;

						if((usuario = JSONUtil.getObject(resposta.getRetorno(), UsuarioVendedorMercosEcommerce.class)) != null) {
							vendedorId = getVendedor(sessao, usuario, null);
						}
					}
				}
			}
		}

		if(Util.longNullOuZero(vendedorId)) {
			vendedorId = getVendedorPadrao(config);
		}

		return vendedorId;
	}

	/**
	 * With isForcaVendas, remote customers changed since the last sync are imported, rewriting
	 * local data. Each is linked to its representative's remote user when that link is not stored
	 * yet. Then local customers changed since the last sync are pushed with addresses, contacts,
	 * credit limit and block state. Without the flag only the import runs. An uncaught user
	 * exception ends the method and its message is recorded.
	 */
	private void sincronizarCliente(Sessao sessao, ConfiguracaoEcommerce config, ListenerAtualizarProgresso listener, ResultadoSincronizarProdutos resultado) {
		try {
			if(config.isForcaVendas()) {
				boolean possuiHistoricoCliente = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.HISTORICO_BLOQUEIO_CLIENTE);
				// The local change list is read before remote customers are imported.
				List<Long> idClientesAlterados = buscaIdEntidadesSincronizar(config);

				List<ClienteMercosEcommerce> clientesMercos = getClienteEcommerce(sessao, config, resultado);

				if(!Util.listNullOrEmpty(clientesMercos)) {
					List<ClienteUsuarioMercosEcommerce> associacaoClienteUsuario = getAssociacaoClientePorUsuario(config);
					for(ClienteMercosEcommerce clienteMercos : clientesMercos) {
						Entidade entidade;

						try {
							// true: existing customers are rewritten from the remote data. A
							// failure is recorded and that customer skipped.
							entidade = cadastrarAtualizarCliente(sessao, null, clienteMercos, true);
						} catch (UnicoMensagemUsuarioException e) {
							resultado.addErro(e.getMessage());
							continue;
						}

						if(entidade != null && !Util.longNullOuZero(entidade.getIdMercos())) {
							// Customers without a representative need no seller link.
							if(Util.longNullOuZero(entidade.getIdRepresentante())) {
								continue;
							} else {
								// The representative's stored values supply its remote user id and
								// the name fields used in messages.
								Map<String, Object> mapValores = EntidadeRN.getInstance().buscarValoresPorID(entidade.getIdRepresentante(), XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""));

								String idVendedor = (String) mapValores.get(XorStringDecoderB.decryptWithFixedKey(""));

								if(Util.mapNullOrEmpty(mapValores)) {
									continue;
								}

								if(Util.stringNullOrEmpty(idVendedor)) {
									continue;
								} else {
									Long idUsuarioMercos = Long.parseLong(idVendedor);

									// The link already exists when both the customer's remote id
									// and the user id match a stored pair.
									boolean associacaoJaExisteNoMercos = associacaoClienteUsuario.stream().anyMatch(temp -> {
										if(temp.getIdCliente().compareTo(entidade.getIdMercos()) == 0 && temp.getIdUsuario().compareTo(idUsuarioMercos) == 0) {
											return true;
										}

										return false;
									});

									if(associacaoJaExisteNoMercos) {
										continue;
									}

									ClienteUsuarioMercosEcommerce clienteUsuario = new ClienteUsuarioMercosEcommerce();
									clienteUsuario.setIdCliente(entidade.getIdMercos());
									clienteUsuario.setIdUsuario(idUsuarioMercos);
									clienteUsuario.setLiberado(true);

									RespostaTransacaoEcommerce retorno = enviar(sessao, config.getId(), POST_USUARIO_CLIENTES, null, clienteUsuario);

									if(StatusTransacaoEcommerce.ENVIADO.equals(retorno.getStatus())) {
										// The pair is stored locally only after the remote side
										// accepts it, so a rejected link is tried again on the
										// next run.
										gravaAssociacaoClientePorUsuario(sessao, config, clienteUsuario.getIdCliente(), clienteUsuario.getIdUsuario());
									} else {
										String nomeVendedor = mapValores.get("") + "" + mapValores.get(XorStringDecoderB.decryptWithFixedKey(""));
										resultado.addErro(XorStringDecoderB.decryptWithFixedKey("") + entidade + XorStringDecoderB.decryptWithFixedKey("") + nomeVendedor + XorStringDecoderB.decryptWithFixedKey("") + getMensagemRejeicao(retorno));
										continue;
									}
								}
							}
						} else {
							continue;
						}
					}
				}

				List<Entidade> clientes = null;

				if(!Util.listNullOrEmpty(idClientesAlterados)) {
					clientes = EntidadeRN.getInstance().buscarListaPorIdsSqlUnico(idClientesAlterados);
				}

				if(!Util.listNullOrEmpty(clientes)) {
					if(listener != null) {
						listener.setLabelAcao(XorStringDecoderB.decryptWithFixedKey(""));
					}

					for(Entidade cliente : clientes) {
						if(listener != null) {
							listener.setLabelAcao(XorStringDecoderB.decryptWithFixedKey("") + cliente.getNome() + XorStringDecoderB.decryptWithFixedKey(""));
						}

						EnviarClienteMercosEcommerce objCliente = new EnviarClienteMercosEcommerce();

						objCliente.setRazaoSocial(cliente.getRazaoSocial());
						objCliente.setNomeFatasia(cliente.getNome());
						// For individuals the company name is replaced by the person's name.
						if(TipoPessoa.FISICA.equals(cliente.getTipoPessoa())) {
							objCliente.setRazaoSocial(objCliente.getNomeFatasia());
						}

						objCliente.setTipoCliente(cliente.getTipoPessoa().getTipoString());
						// The document is sent without its mask.
						objCliente.setCpfCnpj(Util.limpaMascara(cliente.getCnpjCpf(), XorStringDecoderB.decryptWithFixedKey("")));
						objCliente.setIncricaEstadual(cliente.getInscricaoEstadual());
						objCliente.setSuframa(cliente.getInscricaoSuframa());

						Endereco endereco = cliente.getEndereco();

						if(endereco != null) {
							objCliente.setRua(endereco.getEndereco());
							objCliente.setNumero(endereco.getNumero());
							objCliente.setComplemento(endereco.getComplemento());
							objCliente.setCep(endereco.getCep());
							objCliente.setBairro(endereco.getBairro());

							// The city text is preferred and the city name is looked up from its
							// id otherwise. The state works the same way.
							if (!Util.stringNullOrEmpty(endereco.getCidade())) {
								objCliente.setCidade(endereco.getCidade());
							} else {
								if (!Util.longNullOuZero(endereco.getIdCidade())) {
									Cidade cidade = CidadeRN.getInstance().buscarPorId(endereco.getIdCidade());

									if (cidade != null) {
										objCliente.setCidade(cidade.getNome());
									}
								}
							}

							if (!Util.stringNullOrEmpty(endereco.getEstado())) {
								objCliente.setEstado(endereco.getEstado());
							} else {
								if (!Util.longNullOuZero(endereco.getIdEstado())) {
									Estado estado = EstadoRN.getInstance().buscarPorId(endereco.getIdEstado());

									if (estado != null) {
										objCliente.setEstado(estado.getCodigo());
									}
								}
							}
						}

						objCliente.setListaEmail(getListaEmailClientes(cliente));

						objCliente.setListaTelefones(getListaTelefoneCliente(cliente));
						objCliente.setListaContados(getListaContatoCliente(cliente));

						//Endereço adicional
						List listaEnderecoAdicionais = new ArrayList<>();

						// Billing and delivery addresses go as additional addresses only when they
						// have a CEP.
						if (cliente.getEnderecoCobranca() != null && !Util.stringNullOrEmpty(cliente.getEnderecoCobranca().getCep())) {
							listaEnderecoAdicionais.add(getEnderecoAdicional(cliente.getEnderecoCobranca()));
						}

						if (cliente.getEnderecoEntrega() != null && !Util.stringNullOrEmpty(cliente.getEnderecoEntrega().getCep())) {
							listaEnderecoAdicionais.add(getEnderecoAdicional(cliente.getEnderecoEntrega()));
						}

						if (!Util.listNullOrEmpty(listaEnderecoAdicionais)) {
							objCliente.setListaEnderecosAdicionais(listaEnderecoAdicionais);
						}

						LimiteCreditoEntidade limiteCredito = buscarLimiteCreditoCliente(sessao, cliente.getId());

						if (limiteCredito != null) {
							// Negative limits are not sent. Zero and positive limits go with 2
							// decimals.
							if (limiteCredito.getLimiteCredito() != null && limiteCredito.getLimiteCredito().compareTo(BigDecimal.ZERO) >= 0) {
								objCliente.setLimiteCreditoTotal(limiteCredito.getLimiteCredito().setScale(2, RoundingMode.HALF_EVEN));
							}
							if (limiteCredito.getLimiteCreditoDisponivel() != null && limiteCredito.getLimiteCreditoDisponivel().compareTo(BigDecimal.ZERO) >= 0) {
								objCliente.setLimiteCreditoDisponivel(limiteCredito.getLimiteCreditoDisponivel().setScale(2, RoundingMode.HALF_EVEN));
							}
						}

						// Block state is sent only with the block-history feature. A nonzero
						// creditoRestrito means blocked, with the reason of the latest history
						// entry sent by its remote code.
						if (possuiHistoricoCliente) {
							objCliente.setBloqueado(!Util.intNullOuZero(cliente.getCreditoRestrito()));

							if (objCliente.isBloqueado()) {
								HistoricoBloqueioCliente ultimoHistoricoCliente = HistoricoBloqueioClienteRN.getInstance().buscarUltimoHistoricoParaEcommercePorIdCliente(cliente.getId());

								if (ultimoHistoricoCliente != null) {
									MotivoBloqueioCliente motivo = MotivoBloqueioClienteRN.getInstance().buscarPorId(ultimoHistoricoCliente.getIdMotivoBloqueio());

									if (motivo != null) {
										// The reason's remote code must be numeric.
										objCliente.setIdMotivoBloqueio(Long.parseLong(motivo.getCodigoMercos()));
									}
								}
							}
						}

						ServicoEcommerce servico = POST_CLIENTE;
						Map<String, String> mapaParam = null;

						// A stored remote id means an update by that id. Otherwise the customer is
						// created.
						if (!Util.longNullOuZero(cliente.getIdMercos())) {
							servico = PUT_CLIENTE;
							mapaParam = new HashMap<>();
							mapaParam.put(XorStringDecoderB.decryptWithFixedKey(""), cliente.getIdMercos().toString());
						}

						RespostaTransacaoEcommerce retorno = enviar(sessao, config.getId(), servico, mapaParam, objCliente);

						if (StatusTransacaoEcommerce.ENVIADO.equals(retorno.getStatus())) {
							String result = trataRetornoHeaders(retorno.getMapHeaders(), XorStringDecoderB.decryptWithFixedKey(""));

							// A returned id is stored and saved, linking the customer for later
							// updates.
							if (!Util.stringNullOrEmpty(result)) {
								Long idMercos = Long.parseLong(result);
								cliente.setIdMercos(idMercos);
								EntidadeRN.getInstance().alterar(cliente, sessao);
							}
						} else {
							resultado.addErro(XorStringDecoderB.decryptWithFixedKey("") + cliente + XorStringDecoderB.decryptWithFixedKey("") + getMensagemRejeicao(retorno));
						}
					}
				}
			} else {
				importarClientePendentesMercos(sessao, config, resultado);
			}
		} catch (UnicoMensagemUsuarioException e) {
			resultado.addErro(e.getMessage());
		}
	}

	/**
	 * Imports every non-deleted remote customer changed since the last sync. Errors become
	 * warnings without their code, and the loop continues.
	 */
	private void importarClientePendentesMercos(Sessao sessao, ConfiguracaoEcommerce config, ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
		List<ClienteMercosEcommerce> clientesMercos = getClienteEcommerce(sessao, config, resultado);

		for (ClienteMercosEcommerce clienteMercos : clientesMercos) {
			if (clienteMercos.isExcluido()) {
				continue;
			}
			try {
				cadastrarAtualizarCliente(sessao, null, clienteMercos, true);
			} catch (UnicoMensagemUsuarioException e) {
				resultado.addAviso(e.getMensagemSemCodigo());
			}
		}
	}

	/**
	 * E-mails in order: main, billing contact, delivery contact, each one only when filled.
	 */
	private List<ClienteEmailMercosEcommerce> getListaEmailClientes(Entidade cliente) {
		List<ClienteEmailMercosEcommerce> listaEmail = new ArrayList<>();

		if (cliente != null) {
			if (!Util.stringNullOrEmpty(cliente.getEmail())) {
				listaEmail.add(getEmailCliente(cliente.getEmail()));
			}

			if (cliente.getContatoCobranca() != null && !Util.stringNullOrEmpty(cliente.getContatoCobranca().getEmail())) {
				listaEmail.add(getEmailCliente(cliente.getContatoCobranca().getEmail()));
			}

			if (cliente.getContatoEntrega() != null && !Util.stringNullOrEmpty(cliente.getContatoEntrega().getEmail())) {
				listaEmail.add(getEmailCliente(cliente.getContatoEntrega().getEmail()));
			}
		}

		return listaEmail;
	}

	private ClienteEmailMercosEcommerce getEmailCliente(String email) {
		ClienteEmailMercosEcommerce objEmail = new ClienteEmailMercosEcommerce();

		// Cut to 74 characters.
		email = Util.substringSePossivel(email, 74);
		objEmail.setEmail(email);

		return objEmail;
	}

	/**
	 * Phones in order: telephone, mobile, WhatsApp, work. Empty ones are skipped.
	 */
	private List<ClienteTelefonesMercosEcommerce> getListaTelefoneCliente(Entidade cliente) {
		List<ClienteTelefonesMercosEcommerce> listaTelefone = new ArrayList<>();

		if (!Util.stringNullOrEmpty(cliente.getTelefone())) {
			listaTelefone.add(getTelefoneCliente(cliente.getTelefone()));
		}

		if (!Util.stringNullOrEmpty(cliente.getCelular())) {
			listaTelefone.add(getTelefoneCliente(cliente.getCelular()));
		}

		if (!Util.stringNullOrEmpty(cliente.getWhatsapp())) {
			listaTelefone.add(getTelefoneCliente(cliente.getWhatsapp()));
		}

		if (!Util.stringNullOrEmpty(cliente.getTelefoneTrabalho())) {
			listaTelefone.add(getTelefoneCliente(cliente.getTelefoneTrabalho()));
		}

		return listaTelefone;
	}

	private ClienteTelefonesMercosEcommerce getTelefoneCliente(String numero) {
		ClienteTelefonesMercosEcommerce objTelefone = new ClienteTelefonesMercosEcommerce();

		// A character is removed and the number cut to 30 characters.
		numero = numero.replace(XorStringDecoderB.decryptWithFixedKey(""), "");
		numero = Util.substringSePossivel(numero, 30);
		objTelefone.setNumero(numero);

		return objTelefone;
	}

	/**
	 * Contacts without a name are skipped. Names are cut to 50 characters, and phones are added
	 * only when present.
	 */
	private List<ClienteContatosMercosEcommerce> getListaContatoCliente(Entidade cliente) {
		List<ClienteContatosMercosEcommerce> listaContato = new ArrayList<>();

		if (!Util.listNullOrEmpty(cliente.getContatos())) {
			for (EntidadeContato contatoCliente : cliente.getContatos()) {
				if (Util.stringNullOrEmpty(contatoCliente.getNome())) {
					continue;
				}

				ClienteContatosMercosEcommerce contato = new ClienteContatosMercosEcommerce();

				contato.setNome(Util.substringSePossivel(contatoCliente.getNome(), 50));

				if (!Util.stringNullOrEmpty(contatoCliente.getEmail())) {
					List<ClienteEmailMercosEcommerce> listaEmail = new ArrayList<>();
					listaEmail.add(getEmailCliente(contatoCliente.getEmail()));
					contato.setListaEmails(listaEmail);
				}

				List<ClienteTelefonesMercosEcommerce> listaTelefone = new ArrayList<>();

				if (!Util.stringNullOrEmpty(contatoCliente.getTelefone())) {
					listaTelefone.add(getTelefoneCliente(contatoCliente.getTelefone()));
				}

				if (!Util.stringNullOrEmpty(contatoCliente.getCelular())) {
					listaTelefone.add(getTelefoneCliente(contatoCliente.getCelular()));
				}

				if (!Util.listNullOrEmpty(listaTelefone)) {
					contato.setListaTelefone(listaTelefone);
				}

				listaContato.add(contato);
			}
		}

		return listaContato;
	}

	/**
	 * Retorna um objeto de Endereco Adicionais a partir de um {@link Endereco}
	 */
	private ClienteEnderecoAdicionaisMercosEcommerce getEnderecoAdicional(Endereco pEndereco) {
		// Copies an address, resolving the state code and the city name from their ids.
		ClienteEnderecoAdicionaisMercosEcommerce retorno = new ClienteEnderecoAdicionaisMercosEcommerce();
		retorno.setCep(pEndereco.getCep());
		if (!Util.longNullOuZero(pEndereco.getIdEstado())) {
			Estado estado = EstadoRN.getInstance().buscarPorId(pEndereco.getIdEstado());
			if (estado != null) {
				retorno.setEstado(estado.getCodigo());
			}
		}

		if (!Util.longNullOuZero(pEndereco.getIdCidade())) {
			retorno.setCidade(CidadeRN.getInstance().buscarPorId(pEndereco.getIdCidade()).getNome());
		}

		retorno.setEndereco(pEndereco.getEndereco());
		retorno.setNumero(pEndereco.getNumero());
		retorno.setComplemento(pEndereco.getComplemento());
		retorno.setBairro(pEndereco.getBairro());
		return retorno;
	}

	/**
	 * Buscar os cliente de listagem no e-commerce
	 */
	private List<ClienteMercosEcommerce> getClienteEcommerce(Sessao pSessao, ConfiguracaoEcommerce pConfiguracaoEcommerce, ResultadoSincronizarProdutos pResultado)
	        throws UnicoMensagemUsuarioException {
		// Pages through remote customers changed after the last sync, or after a fixed start. A
		// TreeMap keyed by CPF/CNPJ means a document seen again keeps the latest version, and the
		// result is ordered by document. Customers without a document only produce a warning.
		// Paging ends on a failed answer or an empty page.
		List<ClienteMercosEcommerce> retorno = new ArrayList<>();
		Map<String, String> parametros = new HashMap<>();
		LocalDateTime dataFim = pConfiguracaoEcommerce.getUltimaSincronizacao();
		if (dataFim == null) {
			dataFim = LocalDateTime.parse(XorStringDecoderB.decryptWithFixedKey(""), formatoData);
		}

		// clientes indexados por CPF/CNPJ
		Map<String, ClienteMercosEcommerce> clientes = new TreeMap<>();
		while (true) {
			parametros.put(XorStringDecoderB.decryptWithFixedKey(""), proximaDataBusca(dataFim));
			RespostaTransacaoEcommerce resposta = enviar(pSessao, pConfiguracaoEcommerce.getId(), GET_CLIENTES, parametros, null);
			if (!StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
				break;
			}
			List<ClienteMercosEcommerce> listaClienteEcommerce = JSONUtil.getObjectCollection(resposta.getArrayRetorno(), ClienteMercosEcommerce.class);
			if (Util.listNullOrEmpty(listaClienteEcommerce)) {
				break;
			}
			for (ClienteMercosEcommerce clienteEcommerce : listaClienteEcommerce) {
				if (!Util.stringNullOrEmpty(clienteEcommerce.getCpfCnpj())) {
					clientes.put(clienteEcommerce.getCpfCnpj(), clienteEcommerce);
				} else {
					String nome = (!Util.stringNullOrEmpty(clienteEcommerce.getRazaoSocial()) ? clienteEcommerce.getRazaoSocial() : clienteEcommerce.getNomeFatasia());
					pResultado.addAviso(XorStringDecoderB.decryptWithFixedKey("") + nome + XorStringDecoderB.decryptWithFixedKey(""));
				}
				LocalDateTime dataModificadoEcommerce = LocalDateTime.parse(clienteEcommerce.getUltimaAlteracao(), formatoData);
				if (dataModificadoEcommerce.isAfter(dataFim)) {
					// The date moves to the newest alteration plus one second, and
					// proximaDataBusca adds one more. Example: newest at 10:00:00 gives dataFim
					// 10:00:01 and a filter of 10:00:02.
					dataFim = dataModificadoEcommerce.plusSeconds(1);
				}
			}
		}
		if (!Util.mapNullOrEmpty(clientes)) {
			retorno.addAll(clientes.values());
		}
		return retorno;
	}

	/**
	 * Buscar a lista de associacao de clientes e seus respectivos vendedores
	 */
	private List<ClienteUsuarioMercosEcommerce> getAssociacaoClientePorUsuario(ConfiguracaoEcommerce pConfiguracaoEcommerce) {
		// Rebuilds customer-user pairs from CLIENTE_POR_USUARIO associations. chaveDe is split
		// into key-value parts whose names are matched ignoring case. Entries missing either id
		// are dropped.
		List<ClienteUsuarioMercosEcommerce> retorno = new ArrayList<>();
		List<AssociacaoEcommerce> associacoes = AssociacaoEcommerceRN.getInstance().buscaListaPorTipoAssociacao(TipoAssociacaoEcommerce.CLIENTE_POR_USUARIO,
		        pConfiguracaoEcommerce.getId());

		if (Util.listNullOrEmpty(associacoes)) {
			return retorno;
		}
		for (AssociacaoEcommerce associacaoEcommerce : associacoes) {
			if (Util.stringNullOrEmpty(associacaoEcommerce.getChaveDe())) {
				continue;
			}
			String[] chavesDe = associacaoEcommerce.getChaveDe().split("");
			if (chavesDe.length < 2) {
				continue;
			}
			ClienteUsuarioMercosEcommerce clienteUsuario = new ClienteUsuarioMercosEcommerce();
			for (String chave : chavesDe) {
				String[] chaveItem = chave.split(XorStringDecoderB.decryptWithFixedKey(""));
				if (chaveItem[0].compareToIgnoreCase(XorStringDecoderB.decryptWithFixedKey("")) == 0) {
					clienteUsuario.setIdCliente(Long.parseLong(chaveItem[1]));
				} else if (chaveItem[0].compareToIgnoreCase(XorStringDecoderB.decryptWithFixedKey("")) == 0) {
					clienteUsuario.setIdUsuario(Long.parseLong(chaveItem[1]));
				}
			}
			if (Util.longNullOuZero(clienteUsuario.getIdCliente()) || Util.longNullOuZero(clienteUsuario.getIdUsuario())) {
				continue;
			}
			retorno.add(clienteUsuario);
		}
		return retorno;
	}

	/**
	 * Grava os dados da associacao do cliente e seu respectivo vendedor
	 */
	private void gravaAssociacaoClientePorUsuario(Sessao pSessao, ConfiguracaoEcommerce pConfiguracaoEcommerceMercos, Long pIdCliente, Long pIdUsuario)
	        throws UnicoMensagemUsuarioException {
		// Builds the same chaveDe layout that getAssociacaoClientePorUsuario parses, and stores it
		// only when it is absent. idPara stays unset.
		StringBuilder chaveDe = new StringBuilder();
		chaveDe.append(XorStringDecoderB.decryptWithFixedKey(""));
		chaveDe.append(pIdCliente.toString());
		chaveDe.append(XorStringDecoderB.decryptWithFixedKey(""));
		chaveDe.append(pIdUsuario.toString());
		AssociacaoEcommerce associacaoEcommerce = AssociacaoEcommerceRN.getInstance().buscarAssociacaoEcommercePorChaveDeTipoAssociacao(chaveDe.toString(),
		        TipoAssociacaoEcommerce.CLIENTE_POR_USUARIO, pConfiguracaoEcommerceMercos.getId());
		if (associacaoEcommerce == null) {
			associacaoEcommerce = new AssociacaoEcommerce();
			associacaoEcommerce.setChaveDe(chaveDe.toString());
			associacaoEcommerce.setIdConfiguracaoEcommerce(pConfiguracaoEcommerceMercos.getId());
			associacaoEcommerce.setTipoAssociacao(TipoAssociacaoEcommerce.CLIENTE_POR_USUARIO);
			AssociacaoEcommerceRN.getInstance().incluir(associacaoEcommerce, pSessao);
		}
	}

	/**
	 * realiza a sincronizacao dos vendedores com a Mercos
	 */
	private void sincronizarVendedores(Sessao pSessao, ConfiguracaoEcommerce pConfiguracaoEcommerce, ListenerAtualizarProgresso pListenerAtualizarProgresso,
	        ResultadoSincronizarProdutos pResultado) {
		// Runs only with isForcaVendas. It makes a single request for users changed since the last
		// sync and passes each non-deleted user to getVendedor.
		if (!pConfiguracaoEcommerce.isForcaVendas()) {
			return;
		}
		List<UsuarioVendedorMercosEcommerce> vendedores = new ArrayList<>();
		Map<String, String> parametros = new HashMap<>();
		LocalDateTime dataFim = pConfiguracaoEcommerce.getUltimaSincronizacao();
		if (dataFim == null) {
			dataFim = LocalDateTime.parse(XorStringDecoderB.decryptWithFixedKey(""), formatoData);
		}
		parametros.put(XorStringDecoderB.decryptWithFixedKey(""), proximaDataBusca(dataFim));
		try {
			RespostaTransacaoEcommerce resposta = enviar(pSessao, pConfiguracaoEcommerce.getId(), GET_USUARIOS, parametros, null);
			if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
				List<UsuarioVendedorMercosEcommerce> listaUsuarios = JSONUtil.getObjectCollection(resposta.getArrayRetorno(), UsuarioVendedorMercosEcommerce.class);
				if (!Util.listNullOrEmpty(listaUsuarios)) {
					vendedores.addAll(listaUsuarios);
				}
			}
		} catch (UnicoMensagemUsuarioException ex) {
			pResultado.addErro(ex.getMessage());
		}
		if (!Util.listNullOrEmpty(vendedores)) {
			for (UsuarioVendedorMercosEcommerce vendedorEcommerce : vendedores) {
				if (vendedorEcommerce.isExcluido()) {
					continue;
				}
				if (pListenerAtualizarProgresso != null) {
					pListenerAtualizarProgresso.setLabelAcao(XorStringDecoderB.decryptWithFixedKey("") + vendedorEcommerce.getNome() + XorStringDecoderB.decryptWithFixedKey(""));
				}
				this.getVendedor(pSessao, vendedorEcommerce, pResultado);
			}
		}
	}

	/**
	 * Metodo para buscar um vendedor por email ou ID mercos e, caso nao exista, criar o mesmo no sistema conforme a propriedade da filial
	 *
	 */
	private Long getVendedor(Sessao pSessao, UsuarioVendedorMercosEcommerce pUsuarioVendedorEcommerce, ResultadoSincronizarProdutos pResultado) {
		// Finds the local representative by remote user id, then by e-mail. When none exists, a
		// filial property decides between only warning and creating a new entity with the filial's
		// address. An existing or new entity gets phone, remote id, name, e-mail and the
		// representative flag from the remote user and is saved. Returns the entity id, or 0 when
		// nothing was saved or an error occurred.
		Long idEntidade = 0L;
		try {
			boolean incluindo = false;
			String complemento = XorStringDecoderB.decryptWithFixedKey("");
			Entidade entidade = EntidadeRN.getInstance().buscarPorCodigoVendedorMercos(pUsuarioVendedorEcommerce.getId().toString());
			if (entidade == null) {
				entidade = EntidadeRN.getInstance().buscarPorEmail(pUsuarioVendedorEcommerce.getEmail(), TipoEntidade.REPRESENTANTE);
			}
			if (entidade == null) {
				// With that filial property enabled, unknown sellers are only reported and nothing
				// is created.
				if (PropriedadeRN.getInstance().getPropriedadeBoolean(pSessao.getFilial(), 262)) {
					pResultado.addAviso(XorStringDecoderB.decryptWithFixedKey("") + pUsuarioVendedorEcommerce.getNome() + XorStringDecoderB.decryptWithFixedKey("")
					        + pUsuarioVendedorEcommerce.getEmail() + XorStringDecoderB.decryptWithFixedKey("") + pUsuarioVendedorEcommerce.getTelefone()
					        + XorStringDecoderB.decryptWithFixedKey(""));
				} else {
					incluindo = true;
					complemento = XorStringDecoderB.decryptWithFixedKey("");
					entidade = new Entidade();
					entidade.setCodigo(EntidadeRN.getInstance().getCodigoUnico(pSessao));
					entidade.setEndereco(getEndereco(pSessao));
				}
			}
			if (entidade != null) {
				if (!Util.stringNullOrEmpty(pUsuarioVendedorEcommerce.getTelefone())) {
					String telefone;
					if (!(telefone = pUsuarioVendedorEcommerce.getTelefone().replace(XorStringDecoderB.decryptWithFixedKey(""), "")
					        .replace(XorStringDecoderB.decryptWithFixedKey(""), "").replace("", "").replace(XorStringDecoderB.decryptWithFixedKey(""), "")
					        .replace(XorStringDecoderB.decryptWithFixedKey(""), "").trim()).startsWith("")) {
						telefone = "" + telefone;
					}
					// Same phone rule as customers: more than 11 digits is stored as mobile,
					// otherwise as landline.
					if (telefone.length() > 11) {
						entidade.setCelular(Util.formatarString(Util.zeroEsquerda(telefone, 12), TipoMascara.TELEFONE_9_DIGITOS.getId()));
					} else {
						entidade.setTelefone(Util.formatarString(Util.zeroEsquerda(telefone, 11), TipoMascara.TELEFONE.getId()));
					}
				}
				// atribui o ID do vendedor na Mercos ao cadastro
				entidade.setCodigoVendedorMercos(pUsuarioVendedorEcommerce.getId().toString());
				entidade.setNome(pUsuarioVendedorEcommerce.getNome());
				entidade.setEmail(pUsuarioVendedorEcommerce.getEmail());
				entidade.setRepresentante(EnumSimNao.SIM.getId());
				// pResultado is null when called from carregaVendedorPedido, so no messages are
				// added then.
				if (pResultado != null) {
					pResultado.addAviso(new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(pUsuarioVendedorEcommerce.getNome())
					        .append(complemento).toString());

				}
				if (incluindo) {
					idEntidade = EntidadeRN.getInstance().incluir(entidade, pSessao);
				} else {
					EntidadeRN.getInstance().alterar(entidade, pSessao);
					idEntidade = entidade.getId();
				}
			}
		} catch (UnicoMensagemUsuarioException ex) {
			if (pResultado != null) {
				pResultado.addErro(ex.getMessage());
			}
		}

		return idEntidade;
	}

	/**
	 * Metodo para pegar o endereco do representante
	 *
	 */
	private Endereco getEndereco(Sessao pSessao) {
		// Address for new representatives, copied from the session's filial.
		Filial filial = pSessao.getFilial();
		Endereco endereco = new Endereco();
		endereco.setCep(filial.getCep());
		endereco.setIdPais(31L);
		endereco.setIdEstado(filial.getIdEstado());
		endereco.setIdCidade(filial.getIdCidade());
		endereco.setEndereco(filial.getEndereco());
		endereco.setNumero(filial.getNumero());
		endereco.setBairro(filial.getBairro());
		return endereco;
	}

    /**
     * In grade mode, pages through remote variations changed after dataBusca and collects the ids
     * of variations and their items by normalised name, tracking the highest numeric ordem. It
     * then stores the ordem, fills mapVariacoes, and creates or updates VARIACAO associations
     * whose id changed. Returns the newest alteration seen.
     */
    private LocalDateTime atualizarAssociacoesVariacoes(Sessao sessao, ConfiguracaoEcommerce config,
                                                        LocalDateTime dataBusca) throws UnicoMensagemUsuarioException {
        if (!config.isGradeNovaEcommerce()) {
            return dataBusca;
        }
        Map<String, String> parametros = new HashMap<>();
        if (dataBusca == null) {
            dataBusca = LocalDateTime.parse(XorStringDecoderB.decode(""), formatoData);
        }
        int ordem = 1;
        Map<String, String> mapaVariacoesMercos = new HashMap<>();
        // busca as variações em páginas, a partir da última alteração já lida
        while (true) {
            parametros.put(XorStringDecoderB.decode(""), proximaDataBusca(dataBusca));
            RespostaTransacaoEcommerce resposta = null;
            // até duas tentativas, aguardando entre elas
            for (int tentativa = 1; tentativa <= 2; tentativa++) {
                resposta = enviar(sessao, config.getId(), GET_VARIACAO, parametros, null);
                if (resposta != null && resposta.getArrayRetorno() != null && resposta.getArrayRetorno().length() > 0) {
                    break;
                }
                Util.espera(3000);
            }
            if (resposta == null) {
                break;
            }
            if (!StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
                break;
            }
            List<ProdutoVariacaoMercosEcommerce> listaVariacao = JSONUtil.getObjectCollection(resposta.getArrayRetorno(),
                    ProdutoVariacaoMercosEcommerce.class);
            if (Util.listNullOrEmpty(listaVariacao)) {
                break;
            }
            for (ProdutoVariacaoMercosEcommerce variacao : listaVariacao) {
                // Only numeric ordem values count, starting from 1.
                if (Util.isApenasNumeros(variacao.getOrdem()) && Integer.parseInt(variacao.getOrdem()) > ordem) {
                    ordem = Integer.parseInt(variacao.getOrdem());
                }
                // The date advances for deleted variations too, so they do not come back on the
                // next page.
                if (dataBusca.isBefore(LocalDateTime.parse(variacao.getUltimaAlteracao(), formatoData))) {
                    dataBusca = LocalDateTime.parse(variacao.getUltimaAlteracao(), formatoData);
                }
                if (variacao.isExcluido()) {
                    continue;
                }
                // putIfAbsent keeps the first id seen for each name.
                mapaVariacoesMercos.putIfAbsent(getChaveMap(variacao.getNomeVariacao()),
                        variacao.getIdVariacao().toString());
                if (!Util.listNullOrEmpty(variacao.getListaItemVariacao())) {
                    for (ProdutoVariacaoItemMercosEcommerce item : variacao.getListaItemVariacao()) {
                        if (item.isExcluido()) {
                            continue;
                        }
                        if (dataBusca.isBefore(LocalDateTime.parse(item.getUltimaAlteracao(), formatoData))) {
                            dataBusca = LocalDateTime.parse(item.getUltimaAlteracao(), formatoData);
                        }
                        // The item key is the variation name and the item name joined, normalised
                        // through getChaveMap.
                        String chaveItem = variacao.getNomeVariacao() + XorStringDecoderB.decode("") + item.getNome();
                        mapaVariacoesMercos.putIfAbsent(getChaveMap(chaveItem), item.getIdItem().toString());
                    }
                }
            }
        }
        // Stored on every call. When nothing was read, the stored ordem is 1.
        this.gravaOrdenacaoGrade(sessao, config, ordem);
        if (!Util.mapNullOrEmpty(mapaVariacoesMercos)) {
            List<AssociacaoEcommerce> listaAssociacao = AssociacaoEcommerceRN.getInstance()
                    .buscaListaPorTipoAssociacao(TipoAssociacaoEcommerce.VARIACAO, config.getId());
            for (Map.Entry<String, String> entry : mapaVariacoesMercos.entrySet()) {
                if (Util.stringNullOrEmpty(entry.getKey())) {
                    continue;
                }
                if (Util.stringNullOrEmpty(entry.getValue())) {
                    continue;
                }
                mapVariacoes.putIfAbsent(getChaveMap(entry.getKey()), Long.valueOf(entry.getValue()));
                AssociacaoEcommerce associacao;
                // An existing association is found by chaveDe ignoring case. An unchanged idPara
                // is skipped, otherwise it is updated.
                if (!Util.listNullOrEmpty(listaAssociacao) && listaAssociacao.stream()
                        .anyMatch(a -> a.getChaveDe().equalsIgnoreCase(entry.getKey()))) {
                    associacao = listaAssociacao.stream()
                            .filter(a -> a.getChaveDe().equalsIgnoreCase(entry.getKey())).findFirst().orElse(null);
                    if (associacao == null) {
                        continue;
                    }
                    if (associacao.getIdPara().equalsIgnoreCase(entry.getValue())) {
                        continue;
                    }
                    associacao.setIdPara(entry.getValue());
                } else {
                    associacao = new AssociacaoEcommerce();
                    associacao.setTipoAssociacao(TipoAssociacaoEcommerce.VARIACAO);
                    associacao.setIdConfiguracaoEcommerce(config.getId());
                    associacao.setIdPara(entry.getValue());
                    // New associations store the normalised key.
                    associacao.setChaveDe(getChaveMap(entry.getKey()));
                }
                if (Util.longNullOuZero(associacao.getId())) {
                    AssociacaoEcommerceRN.getInstance().incluir(associacao, sessao);
                } else {
                    AssociacaoEcommerceRN.getInstance().alterar(associacao, sessao);
                }
            }
        }
        return dataBusca;
    }

    private List<ProdutoGradeMercosEcommerce> listaGradeMercos(Sessao sessao, ConfiguracaoEcommerce config,
                                                               Produto produto,
                                                               ProdutoEcommerce produtoEcommerce,
                                                               ProdutoPreco produtoPreco) throws UnicoMensagemUsuarioException {
        List<ProdutoGradeMercosEcommerce> retorno = new ArrayList<>();
        // Active variations produce one grade entry per EAN. Otherwise there is one for the main
        // unit and one per packaging.
        if (VariacaoRN.getInstance().isProdutoPossuiVariacaoAtiva(produto.getId())) {
            retorno.addAll(listaGradeMercosPorVariacao(sessao, config, produto, produtoEcommerce, produtoPreco));
        } else {
            retorno.addAll(listaGradeMercosPorEmbalagem(sessao, config, produto, produtoEcommerce));
        }
        return retorno;
    }

    private List<ProdutoGradeMercosEcommerce> listaGradeMercosPorVariacao(Sessao sessao, ConfiguracaoEcommerce config,
                                                                          Produto produto,
                                                                          ProdutoEcommerce produtoEcommerce,
                                                                          ProdutoPreco produtoPreco) throws UnicoMensagemUsuarioException {
        List<ProdutoGradeMercosEcommerce> retorno = new ArrayList<>();
        List<ProdutoEan> listaEan = ProdutoEanRN.getInstance().buscarListaPossuiVariacaoEcommerce(produto.getId());
        if (!Util.listNullOrEmpty(listaEan)) {
            for (ProdutoEan listaEanIndex : listaEan) {
                retorno.add(montaProdutoGradeMercosPorVariacao(sessao, config, produto, produtoEcommerce,
                        listaEanIndex, produtoPreco));
            }
        }
        return retorno;
    }

    /**
     * Builds one grade entry for an EAN variation. The code is the product code joined to the EAN.
     * A known association sends the remote grade id; otherwise the pair of line and column item
     * ids is sent. The price is the variation's promotional price when nonzero, else its list
     * price. The entry is active when the EAN is not inactive.
     */
    private ProdutoGradeMercosEcommerce montaProdutoGradeMercosPorVariacao(Sessao sessao, ConfiguracaoEcommerce config,
                                                                           Produto produto,
                                                                           ProdutoEcommerce produtoEcommerce,
                                                                           ProdutoEan pEan,
                                                                           ProdutoPreco produtoPreco) throws UnicoMensagemUsuarioException {
        AssociacaoEcommerce assoc = this.associacaoVaricaoEan(config, produtoEcommerce, pEan.getEan());
        ProdutoGradeMercosEcommerce retorno = new ProdutoGradeMercosEcommerce();
        retorno.setCodigo(produto.getCodigo() + "" + pEan.getEan());
        if (assoc != null) {
            retorno.setIdGrade(Long.parseLong(assoc.getIdPara()));
        } else {
            retorno.setListaIdVariacao(getIdVariacaoGradeMercosPorEan(sessao, config, produto, pEan));
        }
        retorno.setAtivo(EnumSimNao.NAO.getId().equals(pEan.getInativo()));
        retorno.setExibeB2b(true);
        ProdutoPreco precoVarivacao = this.precoPromocaoVariacao(produtoPreco, produto, pEan.getVariacao());
        retorno.setPreco(Util.bigDecimalNullOrZero(precoVarivacao.getPrecoPromocao()) ?
                precoVarivacao.getPreco() : precoVarivacao.getPrecoPromocao());
        return retorno;
    }

    private int[] getIdVariacaoGradeMercosPorEan(Sessao sessao, ConfiguracaoEcommerce config,
                                                 Produto produto, ProdutoEan pEan) throws UnicoMensagemUsuarioException {
        // Line first, then column, in the order of the array sent.
        int linha = getIdVariacaoMercoPorEan(sessao, config, produto, pEan, TipoVariacao.TIPO_LINHA);
        int coluna = getIdVariacaoMercoPorEan(sessao, config, produto, pEan, TipoVariacao.TIPO_COLUNA);
        return new int[]{linha, coluna};
    }

    private int getIdVariacaoMercoPorEan(Sessao sessao, ConfiguracaoEcommerce config, Produto produto, ProdutoEan pEan,
                                         TipoVariacao tipo) throws UnicoMensagemUsuarioException {
        // The parent key is the product's grade description for that dimension, normalised.
        String keyLinha = getChaveMap(getDescricaoVariacaoGrade(produto, tipo, TipoVariacao.TIPO_LINHA.equals(tipo) ? XorStringDecoderB.decode("") : XorStringDecoderB.decode("")));
        String[] vrPdLinha = pEan.getDescricaoVariacao().split("");
        // The EAN's variation description must split into at least line and column parts.
        if (vrPdLinha.length < 2) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode(""));
        }
        String keyVariacao = getChaveMap(keyLinha)
                + XorStringDecoderB.decode("")
                + getChaveMap(vrPdLinha[TipoVariacao.TIPO_LINHA.equals(tipo) ? 0 : 1]);
        // The parent variation is resolved or created first, and its id is passed so the child
        // item is created under it.
        Long idGrade = buscaIdGradeVariacao(sessao, config, keyVariacao, produto, tipo,
                buscaIdGradeVariacao(sessao, config, keyLinha, produto, tipo, null, true), true);
        return idGrade.intValue();
    }

    /**
     * Looks up a VARIACAO association by key. If it is absent and inclui is true, the variation is
     * created remotely and looked up once more without creating. No id after that throws.
     */
    private Long buscaIdGradeVariacao(Sessao sessao, ConfiguracaoEcommerce config, String key, Produto produto,
                                      TipoVariacao tipo, Long idGrade, boolean inclui) throws UnicoMensagemUsuarioException {
        Long idVariacao = null;
        AssociacaoEcommerce vrPdLinha = AssociacaoEcommerceRN.getInstance().buscarAssociacaoEcommercePorChaveDeTipoAssociacao(key, TipoAssociacaoEcommerce.VARIACAO, config.getId());
        if (vrPdLinha != null) {
            idVariacao = Long.parseLong(vrPdLinha.getIdPara());
        } else if (inclui) {
            this.cadastrarVariacaoEmbalagemNoMercos(sessao, config, key, produto, tipo, idGrade);
            idVariacao = buscaIdGradeVariacao(sessao, config, key, produto, tipo, idGrade, false);
        }
        if (Util.longNullOuZero(idVariacao)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + key + XorStringDecoderB.decode(""));
        }
        return idVariacao;
    }

    /***
     * Responsável por realizar o cadastro ou a atualizacao de uma variacao no MERCOS
     * @param nomeVariacao
     * @param produto
     * @param tipoVariacao
     * @throws UnicoMensagemUsuarioException
     */
    private void cadastrarVariacaoEmbalagemNoMercos(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce,
                                                    String nomeVariacao, Produto produto, TipoVariacao tipoVariacao,
                                                    Long idGradeVariacao) throws UnicoMensagemUsuarioException {

        // Defaults to now. When the variation cache is empty, the associations are refreshed first
        // and the newest date seen becomes the base for the refresh after sending.
        LocalDateTime dataHoraBasePesquisa = DataHoraFactory.getDataHora();

        if (Util.mapNullOrEmpty(mapVariacoes)) {
            dataHoraBasePesquisa = atualizarAssociacoesVariacoes(sessao, configuracaoEcommerce,
                    configuracaoEcommerce.getUltimaSincronizacao());
        }

        AssociacaoEcommerce associacaoVariacaoExiste = AssociacaoEcommerceRN.getInstance()
                .buscarAssociacaoEcommercePorChaveDeTipoAssociacao(nomeVariacao, TipoAssociacaoEcommerce.VARIACAO, configuracaoEcommerce.getId());

        // An existing association means nothing needs creating.
        if (associacaoVariacaoExiste != null) {
            return;
        }

        AssociacaoEcommerce associacaoVariacao = null;
        ServicoEcommerce servicoEcommerce = null;
        HashMap<String, Object> urlParameters = null;

        ProdutoVariacaoMercosEcommerce produtoVariacaoMercosEcommerce = new ProdutoVariacaoMercosEcommerce();
        // With a parent id this is a PUT on that variation adding items. Without one it is a POST
        // creating the variation with the next ordem.
        if (!Util.longNullOuZero(idGradeVariacao)) {
            associacaoVariacao = AssociacaoEcommerceRN.getInstance()
                    .buscarAssociacaoEcommercePorIdParaTipoAssociacao(idGradeVariacao.toString(), TipoAssociacaoEcommerce.VARIACAO, configuracaoEcommerce.getId());

            servicoEcommerce = PUT_VARIACAO;
            produtoVariacaoMercosEcommerce.setIdVariacao(idGradeVariacao);
            urlParameters = new HashMap<>();
            urlParameters.put(XorStringDecoderB.decryptWithFixedKey(""), idGradeVariacao);
        } else {
            servicoEcommerce = POST_VARIACAO;
            produtoVariacaoMercosEcommerce.setNomeVariacao(nomeVariacao);
            produtoVariacaoMercosEcommerce.setOrdem(Integer.valueOf(getOrdemGrade(configuracaoEcommerce) + 1).toString());
        }

        List<ProdutoVariacaoItemMercosEcommerce> listaProdVarItem = new ArrayList<ProdutoVariacaoItemMercosEcommerce>();

        // Items: active variations add their descriptions that are not cached. Otherwise the base
        // unit, plus each packaging's unit name for line or conversion factor for column, skipping
        // ones already cached or already listed.
        if (VariacaoRN.getInstance().isProdutoPossuiVariacaoAtiva(produto.getId())) {
            List<Variacao> listaVariacoes = VariacaoRN.getInstance().buscarListaPorIdProduto(produto.getId(), tipoVariacao, true);
            if (!Util.listNullOrEmpty(listaVariacoes)) {
                for (Variacao variacao : listaVariacoes) {

                    String chaveMapVariacao = getChaveMap(nomeVariacao) + XorStringDecoderB.decryptWithFixedKey("")
                            + variacao.getDescricao();
                    Long idVariacao = mapVariacoes.get(chaveMapVariacao);
                    if (!Util.longNullOuZero(idVariacao)) {
                        continue;
                    }
                    ProdutoVariacaoItemMercosEcommerce itemVariacao = new ProdutoVariacaoItemMercosEcommerce();
                    itemVariacao.setNome(variacao.getDescricao());
                    listaProdVarItem.add(itemVariacao);
                }
            }
        } else {
            List<Embalagem> listaEmb = EmbalagemRN.getInstance().buscarListaEmbalagemEcommerce(produto.getId());
            if (!Util.listNullOrEmpty(listaEmb)) {

                Unidademedida unidademedida = UnidademedidaRN.getInstance().buscarPorId(produto.getIdUnidadeMedida());
                String nomeItemUnidade =
                        TipoVariacao.TIPO_LINHA.equals(tipoVariacao) ? unidademedida.getNome() :
                                XorStringDecoderB.decryptWithFixedKey("") + unidademedida.getCodigo()
                                        + XorStringDecoderB.decryptWithFixedKey("");

                // In the PUT case the parent's stored chaveDe builds the cache keys.
                String valorParaChaveMapVariacao = associacaoVariacao != null ?
                        associacaoVariacao.getChaveDe() : nomeVariacao;

                String chaveMapVariacao = getChaveMap(valorParaChaveMapVariacao + XorStringDecoderB.decryptWithFixedKey("") + nomeItemUnidade);
                Long idVariacao = mapVariacoes.get(chaveMapVariacao);
                if (Util.longNullOuZero(idVariacao)) {

                    ProdutoVariacaoItemMercosEcommerce itemVariacao = new ProdutoVariacaoItemMercosEcommerce();
                    itemVariacao.setNome(nomeItemUnidade);
                    listaProdVarItem.add(itemVariacao);
                }

                for (Embalagem embalagem : listaEmb) {

                    String nomeItemVariacao = TipoVariacao.TIPO_LINHA.equals(tipoVariacao) ? embalagem.getNomeUnidadeMedida() :
                            embalagem.getFatorConversao().intValue() + XorStringDecoderB.decryptWithFixedKey("");

                    chaveMapVariacao = getChaveMap(valorParaChaveMapVariacao + XorStringDecoderB.decryptWithFixedKey("") + nomeItemVariacao);
                    idVariacao = mapVariacoes.get(chaveMapVariacao);
                    if (!Util.longNullOuZero(idVariacao)) {
                        continue;
                    }

                    boolean itemExiste = listaProdVarItem.stream().anyMatch(e -> e.getNome().equalsIgnoreCase(nomeItemVariacao));

                    if (!itemExiste) {
                        ProdutoVariacaoItemMercosEcommerce itemVariacao = new ProdutoVariacaoItemMercosEcommerce();
                        itemVariacao.setNome(nomeItemVariacao);
                        listaProdVarItem.add(itemVariacao);
                    }
                }
            }
        }

        produtoVariacaoMercosEcommerce.setListaItemVariacao(listaProdVarItem);

        RespostaTransacaoEcommerce respostaTransacaoEcommerce = enviar(sessao, configuracaoEcommerce.getId(),
                servicoEcommerce, urlParameters, produtoVariacaoMercosEcommerce);

        // A rejected answer throws with the variation name and the returned body.
        if (!StatusTransacaoEcommerce.ENVIADO.equals(respostaTransacaoEcommerce.getStatus())) {
            String mensagemRetorno = respostaTransacaoEcommerce.getRetorno() != null ?
                    respostaTransacaoEcommerce.getRetorno().toString() : "";
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey("") + nomeVariacao
                            + XorStringDecoderB.decryptWithFixedKey("") + mensagemRetorno);
        }

        // Refreshed so the retry lookup in buscaIdGradeVariacao finds the new ids.
        atualizarAssociacoesVariacoes(sessao, configuracaoEcommerce, dataHoraBasePesquisa);
    }

    /***
     * Remove as acentuações, transforma em maiúsculo todas as letras e substitui os espaços
     * @param chave
     * @return
     */
    private String getChaveMap(String chave) {
        // Every variation and grade key goes through here, so the same text maps to the same key
        // whatever its case, accents or outer spaces.
        return Util.removerAcentos(chave).toUpperCase().trim().replace(" ", XorStringDecoderB.decryptWithFixedKey(""));
    }

    /***
     * Busca a ordem gravada na associacao de ordenacao da grade, caso exista
     * @param configuracaoEcommerce
     * @return
     */
    private Integer getOrdemGrade(ConfiguracaoEcommerce configuracaoEcommerce) {

        Integer ordem = 0;

        AssociacaoEcommerce associacaoOrdemExiste = AssociacaoEcommerceRN.getInstance()
                .buscarAssociacaoEcommercePorChaveDeTipoAssociacao(XorStringDecoderB.decryptWithFixedKey(""),
                        TipoAssociacaoEcommerce.GRADE_ORDEM, configuracaoEcommerce.getId());
        if (associacaoOrdemExiste != null) {
            // A non-numeric stored value counts as 0, so the next variation gets ordem 1.
            ordem = Util.isApenasNumeros(associacaoOrdemExiste.getIdPara()) ? Integer.parseInt(associacaoOrdemExiste.getIdPara()) : 0;
        }

        return ordem;
    }

    /***
     * Grava ou atualiza a associacao de ordenacao da grade com a ordem informada
     * @param sessao
     * @param configuracaoEcommerce
     * @param ordem
     * @throws UnicoMensagemUsuarioException
     */
    private void gravaOrdenacaoGrade(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce,
                                     Integer ordem) throws UnicoMensagemUsuarioException {

        // One GRADE_ORDEM association per configuration holds the highest ordem.
        AssociacaoEcommerce associacaoOrdem = AssociacaoEcommerceRN.getInstance().buscarAssociacaoEcommercePorChaveDeTipoAssociacao(
                XorStringDecoderB.decryptWithFixedKey(""), TipoAssociacaoEcommerce.GRADE_ORDEM, configuracaoEcommerce.getId());

        if (associacaoOrdem == null) {
            associacaoOrdem = new AssociacaoEcommerce();
            associacaoOrdem.setChaveDe(XorStringDecoderB.decryptWithFixedKey(""));
            associacaoOrdem.setTipoAssociacao(TipoAssociacaoEcommerce.GRADE_ORDEM);
            associacaoOrdem.setIdConfiguracaoEcommerce(configuracaoEcommerce.getId());
        }

        associacaoOrdem.setIdPara(ordem.toString());

        if (Util.longNullOuZero(associacaoOrdem.getId())) {
            AssociacaoEcommerceRN.getInstance().incluir(associacaoOrdem, sessao);
        } else {
            AssociacaoEcommerceRN.getInstance().alterar(associacaoOrdem, sessao);
        }
    }

    /***
     * Grava a relacao da variacao do produto, identificada pelo codigo da mesma, com o id da grade
     * @param sessao
     * @param configuracaoEcommerce
     * @param produtoMercos
     * @throws UnicoMensagemUsuarioException
     */
    private void gravarVariacaoProdutoMercos(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce,
                                             ProdutoMercosEcommerce produtoMercos) throws UnicoMensagemUsuarioException {

        // For each returned grade entry with both id and code, the second part of the code keys a
        // VARIACAO_ECOMMERCE_EAN association from the remote product id to the grade id. The
        // association is created or updated.
        if (produtoMercos != null && !Util.listNullOrEmpty(produtoMercos.getListaVariacoes())) {

            for (ProdutoGradeMercosEcommerce gradeMercosEcommerce : produtoMercos.getListaVariacoes()) {

                if (Util.longNullOuZero(gradeMercosEcommerce.getIdGrade())) {
                    continue;
                }

                if (Util.stringNullOrEmpty(gradeMercosEcommerce.getCodigo())) {
                    continue;
                }

                String[] splitCodigo = gradeMercosEcommerce.getCodigo().split(XorStringDecoderB.decryptWithFixedKey(""));

                if (splitCodigo.length < 2) {
                    continue;
                }

                String chaveDe = produtoMercos.getIdProdutoEcommerce() + XorStringDecoderB.decryptWithFixedKey("") + splitCodigo[1];

                AssociacaoEcommerce associacaoProdutoVariacao =
                        AssociacaoEcommerceRN.getInstance().buscarAssociacaoEcommercePorChaveDeTipoAssociacao(
                                chaveDe, TipoAssociacaoEcommerce.VARIACAO_ECOMMERCE_EAN, configuracaoEcommerce.getId());

                if (associacaoProdutoVariacao == null) {

                    associacaoProdutoVariacao = new AssociacaoEcommerce();
                    associacaoProdutoVariacao.setChaveDe(chaveDe);
                    associacaoProdutoVariacao.setTipoAssociacao(TipoAssociacaoEcommerce.VARIACAO_ECOMMERCE_EAN);
                    associacaoProdutoVariacao.setIdConfiguracaoEcommerce(configuracaoEcommerce.getId());
                }

                associacaoProdutoVariacao.setIdPara(gradeMercosEcommerce.getIdGrade().toString());

                if (Util.longNullOuZero(associacaoProdutoVariacao.getId())) {

                    AssociacaoEcommerceRN.getInstance()
                            .incluir(associacaoProdutoVariacao, sessao);
                } else {

                    AssociacaoEcommerceRN
                            .getInstance()
                            .alterar(associacaoProdutoVariacao, sessao);
                }
            }
        }
    }

    /***
     * Refaz o relacionamento dos produtos do Mercos com os produtos locais, buscando
     * os produtos alterados a partir da ultima data encontrada
     * @param sessao
     * @param configuracao
     * @throws UnicoMensagemUsuarioException
     */
    private void refazerRelaciomantoProdutos(Sessao sessao, ConfiguracaoEcommerce configuracao) throws UnicoMensagemUsuarioException {
        // Starts from a fixed date, so every remote product is scanned. A non-deleted product
        // whose code matches a local product with a ProdutoEcommerce for this filial and
        // configuration gets its remote id stored and its grade associations rebuilt.
        LocalDateTime ultimaSinc = LocalDateTime.parse(XorStringDecoderB.decryptWithFixedKey(""), formatoData);

        boolean refazer = true;

        while (refazer) {
            HashMap<String, Object> urlParameters = new HashMap<>();
            urlParameters.put(XorStringDecoderB.decryptWithFixedKey(""), proximaDataBusca(ultimaSinc));

            RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(), GET_PRODUTOS_DATA, urlParameters, null);

            // A failed answer returns at once. An empty page ends the loop.
            if (!StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
                return;
            }

            List<ProdutoMercosEcommerce> listaProdutoMercosEcommerce = JSONUtil.getObjectCollection(resposta.getArrayRetorno(), ProdutoMercosEcommerce.class);
            if (Util.listNullOrEmpty(listaProdutoMercosEcommerce)) {
                break;
            }

            for (ProdutoMercosEcommerce produtoMercos : listaProdutoMercosEcommerce) {

                ultimaSinc = (ultimaSinc.isBefore(LocalDateTime.parse(produtoMercos.getUltimaAlteracao(), formatoData))) ?
                        LocalDateTime.parse(produtoMercos.getUltimaAlteracao(), formatoData) : ultimaSinc;

                if (produtoMercos.isExcluidoEcommerce()) {
                    continue;
                } else {
                    if (Util.stringNullOrEmpty(produtoMercos.getCodigoEcommerce())) {
                        continue;
                    }

                    Produto produto = ProdutoRN.getInstance().buscarPorCodigo(produtoMercos.getCodigoEcommerce());
                    if (produto == null) {
                        continue;
                    }

                    ProdutoEcommerce produtoEcommerce = ProdutoEcommerceCommonRN.getInstance()
                            .buscarPorProdutoFilialConfiguracaoEcommerce(produto.getId(),
                                    configuracao.getIdFilial(), configuracao.getId());

                    if (produtoEcommerce != null) {

                        produtoEcommerce.setCodigoProdutoEcommerce(produtoMercos.getIdProdutoEcommerce());
                        ProdutoEcommerceCommonRN.getInstance().alterar(produtoEcommerce, sessao);

                        gravarVariacaoProdutoMercos(sessao, configuracao, produtoMercos);
                    }
                }
            }
        }
    }

    /***
     * Cria uma grid com o produto e todas as embalagens existentes do produto
     * @param sessao
     * @param configuracaoEcommerce
     * @param produto
     * @param produtoEcommerce
     * @return
     * @throws UnicoMensagemUsuarioException
     */
    private List<ProdutoGradeMercosEcommerce> listaGradeMercosPorEmbalagem(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce,
                                                                           Produto produto, ProdutoEcommerce produtoEcommerce) throws UnicoMensagemUsuarioException {

        List<ProdutoGradeMercosEcommerce> listaGradeMercosEcommerce = new ArrayList<>();

        // Packaging drives the grid. Without packaging no entries are built, not even the main
        // unit.
        List<Embalagem> listaEmb = EmbalagemRN.getInstance().buscarListaEmbalagemEcommerce(produto.getId());

        if (!Util.listNullOrEmpty(listaEmb)) {

            // The main unit entry comes first, with a null packaging.
            listaGradeMercosEcommerce.add(montaProdutoGradeMercosPorEmbalagem(sessao, configuracaoEcommerce,
                    produto, produtoEcommerce, null));

            for (Embalagem embalagem : listaEmb) {
                listaGradeMercosEcommerce.add(montaProdutoGradeMercosPorEmbalagem(sessao, configuracaoEcommerce,
                        produto, produtoEcommerce, embalagem));
            }
        }

        return listaGradeMercosEcommerce;
    }

    /***
     * Monta os dados de uma grid conforme a necessidades
     * @param sessao
     * @param configuracaoEcommerce
     * @param produto
     * @param produtoEcommerce
     * @param embalagem
     * @return
     * @throws UnicoMensagemUsuarioException
     */
    private ProdutoGradeMercosEcommerce montaProdutoGradeMercosPorEmbalagem(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce,
                                                                            Produto produto, ProdutoEcommerce produtoEcommerce,
                                                                            Embalagem embalagem) throws UnicoMensagemUsuarioException {

        // The packaging barcode, or the product EAN for the main unit.
        String eanVariacao = embalagem != null ? embalagem.getCodigoBarras() : produto.getEan();

        AssociacaoEcommerce associacaoGradeEcommerce = associacaoVaricaoEan(configuracaoEcommerce, produtoEcommerce, eanVariacao);

        ProdutoGradeMercosEcommerce produtoGradeMercosEcommerce = new ProdutoGradeMercosEcommerce();
        produtoGradeMercosEcommerce.setCodigo(produto.getCodigo() + "" + eanVariacao);

        if (associacaoGradeEcommerce != null) {
            produtoGradeMercosEcommerce.setIdGrade(Long.parseLong(associacaoGradeEcommerce.getIdPara()));
        } else {
            produtoGradeMercosEcommerce.setListaIdVariacao(listaIdVariacaoGradeMercosPorEmbalagem(sessao, configuracaoEcommerce,
                    produto, embalagem));
        }

        produtoGradeMercosEcommerce.setAtivo(true);
        produtoGradeMercosEcommerce.setExibeB2b(true);

        ProdutoPreco produtoPreco = getProdutoPrecoPorEmbalagem(produto.getId(), configuracaoEcommerce, embalagem);

        // The promotional price wins when nonzero.
        BigDecimal vl = !Util.bigDecimalNullOrZero(produtoPreco.getPrecoPromocao()) ? produtoPreco.getPrecoPromocao() : produtoPreco.getPreco();
        produtoGradeMercosEcommerce.setPreco(vl);

        return produtoGradeMercosEcommerce;
    }

    private int[] listaIdVariacaoGradeMercosPorEmbalagem(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto, Embalagem embalagem)
            throws UnicoMensagemUsuarioException {

        int idGradeLinha = getIdVariacaoMercoPorEmbalagem(sessao, configuracao, produto, embalagem, TipoVariacao.TIPO_LINHA);
        int idGradeColuna = getIdVariacaoMercoPorEmbalagem(sessao, configuracao, produto, embalagem, TipoVariacao.TIPO_COLUNA);

        return new int[]{idGradeLinha, idGradeColuna};
    }

    /**
     * The parent key is the product's line or column grade description. The child is the unit name
     * for line, or the conversion factor label for column, using the base unit when there is no
     * packaging. The parent is resolved first and its id passed for creation.
     */
    private int getIdVariacaoMercoPorEmbalagem(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto, Embalagem embalagem, TipoVariacao tipoLinha)
            throws UnicoMensagemUsuarioException {

        int idGrade;

        String linhaGrade = getChaveMap(TipoVariacao.TIPO_LINHA.equals(tipoLinha) ? produto.getDescricaoLinhaGrade() : produto.getDescricaoColunaGrade());
        Unidademedida unidadeMedida = UnidademedidaRN.getInstance().buscarPorId(produto.getIdUnidadeMedida());
        String unidademedidaVariacao = embalagem != null ? embalagem.getNomeUnidadeMedida() : unidadeMedida.getNome();
        String fatorConversaoVariacao = embalagem != null ? embalagem.getFatorConversao().intValue() + XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey("") + unidadeMedida.getCodigo() + XorStringDecoderB.decryptWithFixedKey("");
        // a variação filha (unidade ou fator) é buscada abaixo da variação da grade
        int idVariacao = buscaIdGradeVariacao(sessao, configuracao, getChaveMap(linhaGrade) + XorStringDecoderB.decryptWithFixedKey("") + getChaveMap(TipoVariacao.TIPO_LINHA.equals(tipoLinha) ? unidademedidaVariacao : fatorConversaoVariacao), produto,
                tipoLinha,
                buscaIdGradeVariacao(sessao, configuracao, linhaGrade, produto, tipoLinha, null, true),
                true).intValue();

        idGrade = idVariacao;
        return idGrade;
    }

    /**
     * Returns null when the product has no remote code yet.
     */
    private AssociacaoEcommerce associacaoVaricaoEan(ConfiguracaoEcommerce configuracao, ProdutoEcommerce produtoEcommerce, String eanProdutoPedido) {

        AssociacaoEcommerce associacao = null;

        if (!Util.stringNullOrEmpty(produtoEcommerce.getCodigoProdutoEcommerce())) {

            String chavePrincipal = produtoEcommerce.getCodigoProdutoEcommerce() + XorStringDecoderB.decryptWithFixedKey("") + eanProdutoPedido;
            associacao = AssociacaoEcommerceRN.getInstance().buscarAssociacaoEcommercePorChaveDeTipoAssociacao(chavePrincipal, TipoAssociacaoEcommerce.VARIACAO_ECOMMERCE_EAN, configuracao.getId());
        }

        return associacao;
    }

    /**
     * Without freight there is no carrier. Otherwise the carrier name, accent-free and
     * lower-cased, is routed to an entity, with the configuration's carrier as fallback. Routing
     * errors become a warning and the id found so far is returned.
     */
    private Long getTransportadora(Sessao sessao, TipoFrete tipoFrete, ConfiguracaoEcommerce configuracao, String transportadoraPedido, ResultadoGerarPedido resultadoGerarPedido) {

        Long idTransportadora = null;
        try {
            if (tipoFrete != null && !TipoFrete.SEMFRETE.equals(tipoFrete)) {

                RoteadorEcommerce roteador;

                if (!Util.stringNullOrEmpty(transportadoraPedido)) {
                    if ((roteador = getRoteadorEcommerce(sessao, configuracao.getId(),
                            Util.removerAcentos(transportadoraPedido).toLowerCase(),
                            TipoRoteadorEcommerce.TRANSPORTADORA)) != null) {
                        idTransportadora = roteador.getIdEntidade();
                    }

                }

                if (Util.longNullOuZero(idTransportadora) && !Util.longNullOuZero(configuracao.getIdTransportadora())) {
                    idTransportadora = configuracao.getIdTransportadora();
                }

            }
        } catch (UnicoMensagemUsuarioException e) {

            resultadoGerarPedido.setAvisos(XorStringDecoderB.decryptWithFixedKey("") + e.getMessage());
        }

        return idTransportadora;
    }

    /**
     * Units with more than 2 decimals are rejected before any request.
     */
    @Override
    protected void validaCamposObrigatoriosProduto(Produto produto) throws UnicoMensagemUsuarioException {

        Unidademedida unidademedida;

        if (!Util.longNullOuZero(produto.getIdUnidadeMedida())) {

            if ((unidademedida = UnidademedidaRN.getInstance().buscarPorId(produto.getIdUnidadeMedida())) != null) {
                if (unidademedida.getCasasdecimais() > 2) {

                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + unidademedida.getNome() + XorStringDecoderB.decryptWithFixedKey(""));
                }
            }
        }
    }

    /**
     * The EAN comes from the order, or else from the association by remote product id. It must
     * match a ProdutoEan or the method throws.
     */
    private ProdutoEan buscarEanGrandeNova(Produto produto, String eanProdutoPedido, PedidoItemMercosEcommerce itemPedido, ConfiguracaoEcommerce configuracao) throws UnicoMensagemUsuarioException {

        if (produto == null) {
            return null;
        }
        AssociacaoEcommerce associacao;
        ProdutoEan produtoEan = null;
        String eanProduto = null;

        if (!Util.stringNullOrEmpty(eanProdutoPedido)) {
            eanProduto = eanProdutoPedido;
        } else {
            // sem EAN no pedido, usa o EAN gravado na associação da variação
            if ((associacao = AssociacaoEcommerceRN.getInstance().buscarAssociacaoEcommercePorIdParaTipoAssociacao(itemPedido.getIdProduto().toString(), TipoAssociacaoEcommerce.VARIACAO_ECOMMERCE_EAN, configuracao.getId())) != null) {
                if (!Util.stringNullOrEmpty(associacao.getChaveDe())) {
                    if (associacao.getChaveDe().contains(XorStringDecoderB.decryptWithFixedKey(""))) {
                        eanProduto = associacao.getChaveDe().split(XorStringDecoderB.decryptWithFixedKey(""))[1];
                    }
                }
            }
        }

        if (!Util.stringNullOrEmpty(eanProduto)) {
            produtoEan = ProdutoEanRN.getInstance().buscaPorEanProduto(produto.getId(), eanProduto);
        }

        if (produtoEan == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + itemPedido.getCodigoProduto() + XorStringDecoderB.decryptWithFixedKey(""));
        }

        return produtoEan;
    }

    /**
     * An EAN equal to the product's own EAN means the base unit and returns null. Any other EAN
     * must match a packaging barcode or the method throws. No EAN at all returns null.
     */
    private Embalagem buscarEmbalagemGradeNova(Produto produto, String eanEmbalagemProdutoPedido, PedidoItemMercosEcommerce itemPedido, ConfiguracaoEcommerce configuracao) throws UnicoMensagemUsuarioException {

        AssociacaoEcommerce associacao;
        Embalagem embalagem = null;
        String eanProduto = null;

        if (!Util.stringNullOrEmpty(eanEmbalagemProdutoPedido)) {
            eanProduto = eanEmbalagemProdutoPedido;
        } else {
            if ((associacao = AssociacaoEcommerceRN.getInstance().buscarAssociacaoEcommercePorIdParaTipoAssociacao(itemPedido.getIdProduto().toString(), TipoAssociacaoEcommerce.VARIACAO_ECOMMERCE_EAN, configuracao.getId())) != null) {
                if (!Util.stringNullOrEmpty(associacao.getChaveDe())) {
                    if (associacao.getChaveDe().contains(XorStringDecoderB.decryptWithFixedKey(""))) {
                        eanProduto = associacao.getChaveDe().split(XorStringDecoderB.decryptWithFixedKey(""))[1];
                    }
                }
            }
        }

        if (!Util.stringNullOrEmpty(eanProduto) && !produto.getEan().equalsIgnoreCase(eanProduto)) {

            if ((embalagem = EmbalagemRN.getInstance().buscarEmbalagemIdProdutoCodigoBarras(produto.getId(), eanProduto)) == null) {

                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + itemPedido.getCodigoProduto() + XorStringDecoderB.decryptWithFixedKey(""));
            }
        }

        return embalagem;
    }

    private void sincronizarTitulos(Sessao sessao, ConfiguracaoEcommerce configuracao, ListenerAtualizarProgresso listener, ResultadoSincronizarProdutos res) {

        // Requires both isForcaVendas and the title-sending flag. New and changed titles go first,
        // then deleted ones.
        if (!configuracao.isForcaVendas() || !configuracao.isEnviarTituloFinanceiro()) {
            return;
        }

        enviarTitulosCliente(sessao, configuracao, listener, res);
        enviarTitulosExcluidos(sessao, configuracao, listener, res);
    }

    /**
     * For each title: find its order (skipping cancelled ones), find its customer, require the
     * customer's remote id, then send. The per-run maps avoid repeated lookups.
     */
    private void enviarTitulosCliente(Sessao sessao, ConfiguracaoEcommerce configuracao, ListenerAtualizarProgresso listener, ResultadoSincronizarProdutos resultadoSincronizacao) {

        if (listener != null) {
            listener.setLabelAcao(XorStringDecoderB.decryptWithFixedKey(""));
        }

        Map<String, Pedido> mapPedidos = new ArrayMap<>();
        Map<Long, Entidade> mapEntidades = new ArrayMap<>();

        Pedido pedido;

        Entidade cliente;

        List<FinanceiroDado> titulos;

        if (!Util.listNullOrEmpty((titulos = buscarTitulosSincronizar(configuracao)))) {
            for (FinanceiroDado financeiro : titulos) {
                try {

                    // The order may be null for titles without an order, such as manual ones.
                    if ((pedido = buscarPedido(financeiro, mapPedidos)) != null) {

                        if (pedido.getStatus().in(StatusDAV.CANCELADO_PDV, StatusDAV.CANCELADO)) {
                            continue;
                        }
                    }

                    cliente = buscarEntidade(financeiro, pedido, mapEntidades);

                    // Customers not yet linked remotely are reported and skipped.
                    if (Util.longNullOuZero(cliente.getIdMercos())) {

                        resultadoSincronizacao.addErro(XorStringDecoderB.decryptWithFixedKey("") + cliente + XorStringDecoderB.decryptWithFixedKey(""));
                        continue;
                    }

                    enviarTituloEcommerce(sessao, configuracao, pedido, cliente, financeiro, listener, resultadoSincronizacao);

                } catch (UnicoMensagemUsuarioException e) {

                    resultadoSincronizacao.addErro(e.getMessage());
                }
            }
        }

        if (listener != null) {
            listener.setLabelAcao(XorStringDecoderB.decryptWithFixedKey(""));
        }

    }

    /**
     * Sends locally deleted titles flagged for sync as deleted remote titles. Each is marked sent
     * after success, so it is not sent again.
     */
    private void enviarTitulosExcluidos(Sessao sessao, ConfiguracaoEcommerce configuracao, ListenerAtualizarProgresso listener, ResultadoSincronizarProdutos res) {

        List<FinanceiroExcluidoEcommerce> lista;

        if (Util.listNullOrEmpty(lista = FinanceiroExcluidoEcommerceRN.getInstance().buscarListaFinanceiroExcluidoEcommerceParaSincronizar(configuracao.getId()))) {
            return;
        }

        if (listener != null) {
            listener.setLabelAcao(XorStringDecoderB.decryptWithFixedKey(""));
        }

        TituloMercosEcommerce tituloEcommerce;

        for (FinanceiroExcluidoEcommerce excluidoEcommerce : lista) {

            if (listener != null) {
                listener.setLabelAcao(XorStringDecoderB.decryptWithFixedKey("") + excluidoEcommerce.getDocumento());
            }

            try {
                // Titles without a remote customer code are skipped silently.
                if (!Util.stringNullOrEmpty(excluidoEcommerce.getCodigoClienteEcommerce())) {

                    tituloEcommerce = new TituloMercosEcommerce();
                    tituloEcommerce.setNumeroDocumento(Util.substringInversoSePossivel(excluidoEcommerce.getDocumento(), 18).trim());
                    tituloEcommerce.setNumeroParcela(excluidoEcommerce.getParcela());
                    tituloEcommerce.setValorDocumento(excluidoEcommerce.getValor());
                    tituloEcommerce.setDataVencimento(excluidoEcommerce.getVencimento());
                    tituloEcommerce.setCodigoClienteMercos(Long.parseLong(excluidoEcommerce.getCodigoClienteEcommerce()));
                    tituloEcommerce.setExcluido(true);

                    if (!Util.stringNullOrEmpty(excluidoEcommerce.getCodigoPedidoEcommerce())) {
                        tituloEcommerce.setCodigoPedidoMercos(Long.parseLong(excluidoEcommerce.getCodigoPedidoEcommerce()));
                    }

                    RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(), PUT_TITULO, null, tituloEcommerce);
                    mostraThrotting(resposta, listener);

                    if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
                        excluidoEcommerce.setEnviado(true);
                        FinanceiroExcluidoEcommerceRN.getInstance().alterar(excluidoEcommerce, sessao);
                    } else {
                        res.addErro(XorStringDecoderB.decryptWithFixedKey("") + excluidoEcommerce.getDocumento() + XorStringDecoderB.decryptWithFixedKey(""));
                    }
                }
            } catch (UnicoMensagemUsuarioException e) {
                res.addErro(e.getMessage());
            }
        }

        if (listener != null) {
            listener.setLabelAcao(XorStringDecoderB.decryptWithFixedKey(""));
        }

    }

    /**
     * Origin 32 looks the order up by transaction. Origin 2 goes through the financial event to
     * the fiscal note and takes its first order with a remote code. Origin 0 returns null. Any
     * non-zero origin left without an order throws.
     */
    private Pedido buscarPedido(FinanceiroDado objeto, Map<String, Pedido> cachePedido) throws UnicoMensagemUsuarioException {
        Pedido pedido = null;
        EventoFinanceiro eventoFinanceiro;
        NotaFiscal notaFiscal;
        String chave;
        if (objeto.getTipoOrigem().intValue() == 32) {
            chave = new StringBuilder().append(objeto.getTipoOrigem()).append(XorStringDecoderB.decryptWithFixedKey("")).append(objeto.getIdOrigem()).toString();
            if ((pedido = cachePedido.get(chave)) == null) {
                pedido = PedidoRN.getInstance().buscarPorTransacaoFinanceira(objeto.getIdOrigem());
                cachePedido.put(chave, pedido);
            }
        } else if (objeto.getTipoOrigem().intValue() == 2 && (eventoFinanceiro = EventoFinanceiroRN.getInstance().buscarPorId(objeto.getEvento())) != null
                && (notaFiscal = NotaFiscalRN.getInstance().buscarPorId(eventoFinanceiro.getIdOrigem())) != null) {
            chave = new StringBuilder().append(objeto.getTipoOrigem()).append(XorStringDecoderB.decryptWithFixedKey("")).append(notaFiscal.getId()).toString();
            if ((pedido = cachePedido.get(chave)) == null) {
                List<Pedido> listaPedido = PedidoRN.getInstance().buscarListaPorIdNotaFiscal(notaFiscal.getId());
                if (!Util.listNullOrEmpty(listaPedido)) {
                    pedido = listaPedido.stream().filter(x -> {
                        if (!Util.stringNullOrEmpty(x.getCodigoECommerce())) {
                            return true;
                        }
                        return false;
                    }).findFirst().orElse(null);
                }
                if (pedido != null) {
                    cachePedido.put(chave, pedido);
                }
            }
        }
        if (objeto.getTipoOrigem().intValue() != 0 && pedido == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey("")).append(
                    objeto.getDocumento()).append(XorStringDecoderB.decryptWithFixedKey("")).toString());
        }
        return pedido;
    }

    /**
     * Origin 0 loads the entity by id. Other origins use the order's client, cached by entity id.
     */
    private Entidade buscarEntidade(FinanceiroDado objeto, Pedido pedido, Map<Long, Entidade> cacheCliente) throws UnicoMensagemUsuarioException {
        Entidade entidade;
        if (objeto.getTipoOrigem().intValue() == 0) {
            entidade = EntidadeRN.getInstance().buscarPorId(objeto.getIdEntidade());
        } else {
            if ((entidade = cacheCliente.get(pedido.getIdCliente())) == null) {
                if ((entidade = EntidadeRN.getInstance().buscarPorId(pedido.getIdCliente())) == null) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey(""))
                            .append(pedido).toString());
                }
                cacheCliente.put(entidade.getId(), entidade);
            }
        }
        if (entidade == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey(""))
                    .append(objeto.getDocumento()).append(XorStringDecoderB.decryptWithFixedKey("")).toString());
        }
        return entidade;
    }

    /**
     * Window: dataInicial minus diasAtualizacaoFinanceiro days as a date, plus a milliseconds
     * marker of the last sync. Order, fiscal note and manual titles are concatenated. Example:
     * sync on day 10 with 5 days gives dataFinal day 5.
     */
    private List<FinanceiroDado> buscarTitulosSincronizar(ConfiguracaoEcommerce configuracaoEcommerce) {
        List<FinanceiroDado> lista = new ArrayList<>();
        LocalDateTime dataInicial;
        List<FinanceiroDado> financeiros;
        dataInicial = configuracaoEcommerce.getUltimaSincronizacao() != null ? configuracaoEcommerce.getUltimaSincronizacao() : DataHoraFactory.getDataHora();
        Long dataInicialMilis = DataHoraFactory.localDateTime2Millis(dataInicial);
        LocalDate dataFinal = dataInicial.minusDays(!Util.intNullOuZero(configuracaoEcommerce.getDiasAtualizacaoFinanceiro()) ? configuracaoEcommerce.getDiasAtualizacaoFinanceiro() : 0).toLocalDate();
        if (!Util.listNullOrEmpty(financeiros = FinanceiroDadoRN.getInstance().buscarFinanceiroPedidoEcommerce(configuracaoEcommerce.getId(), dataFinal, dataInicialMilis))) {
            lista.addAll(financeiros);
        }
        if (!Util.listNullOrEmpty(financeiros = FinanceiroDadoRN.getInstance().buscarFinanceiroNotaFiscalEcommerce(configuracaoEcommerce.getId(), dataFinal, dataInicialMilis))) {
            lista.addAll(financeiros);
        }
        if (!Util.listNullOrEmpty(financeiros = FinanceiroDadoRN.getInstance().buscarFinanceiroManualEcommerce(configuracaoEcommerce.getId(), dataFinal, dataInicialMilis))) {
            lista.addAll(financeiros);
        }
        return lista;
    }

    /**
     * Paid titles (zero balance) send payment date and full value; open ones send the balance.
     * POST when there is no remote code, PUT otherwise. A new header id is written directly to the
     * FinanceiroDado row with the configuration id and the order's remote code, or an empty one.
     */
    private void enviarTituloEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, Pedido pedido, Entidade entidade, FinanceiroDado financeiro,
            ListenerAtualizarProgresso listener, ResultadoSincronizarProdutos resultadoBuscarLista) throws UnicoMensagemUsuarioException {
        if (listener != null) {
            listener.setLabelAcao(new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey("")).append(financeiro.getDocumento()).append(XorStringDecoderB.decryptWithFixedKey("")).toString());
        }
        TituloMercosEcommerce tituloMercosEcommerce = new TituloMercosEcommerce();
        tituloMercosEcommerce.setCodigoClienteMercos(entidade.getIdMercos());
        // The document is cut to 18 characters and trimmed.
        tituloMercosEcommerce.setNumeroDocumento(Util.substringInversoSePossivel(financeiro.getDocumento(), 18).trim());
        tituloMercosEcommerce.setNumeroParcela(financeiro.getParcela());
        tituloMercosEcommerce.setDataVencimento(financeiro.getVencimento());
        if (Util.bigDecimalNullOrZero(financeiro.getSaldo())) {
            tituloMercosEcommerce.setDataPagamento(financeiro.getPagamento());
            tituloMercosEcommerce.setValorDocumento(financeiro.getValor());
        } else {
            tituloMercosEcommerce.setValorDocumento(financeiro.getSaldo());
        }
        if (pedido != null) {
            // The order's remote code must be numeric.
            tituloMercosEcommerce.setCodigoPedidoMercos(Long.parseLong(pedido.getCodigoECommerce()));
            tituloMercosEcommerce.setObservacao(new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey("")).append(pedido.getCodigo())
                    .append("").append(pedido.getTipodocumento().getDescricao()).append(XorStringDecoderB.decryptWithFixedKey("")).toString());
        } else {
            tituloMercosEcommerce.setObservacao(new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey("")).append(financeiro.getDocumento()).append(XorStringDecoderB.decryptWithFixedKey("")).toString());
        }
        RespostaTransacaoEcommerce respostaTransacaoEcommerce;
        ServicoEcommerce tipo = Util.stringNullOrEmpty(financeiro.getCodigoEcommerce()) ? POST_TITULO : PUT_TITULO;
        respostaTransacaoEcommerce = enviar(sessao, configuracaoEcommerce.getId(), tipo, null, tituloMercosEcommerce);
        mostraThrotting(respostaTransacaoEcommerce, listener);
        if (StatusTransacaoEcommerce.ENVIADO.equals(respostaTransacaoEcommerce.getStatus())) {
            String idEcommerce = trataRetornoHeaders(respostaTransacaoEcommerce.getMapHeaders(), XorStringDecoderB.decryptWithFixedKey(""));
            if (Util.stringNullOrEmpty(financeiro.getCodigoEcommerce()) && !Util.stringNullOrEmpty(idEcommerce)) {
                String codigoPedido = "";
                if (pedido != null) {
                    codigoPedido = pedido.getCodigoECommerce();
                }
                Sql sql = new Sql(
                        new UUpdate(XorStringDecoderB.decryptWithFixedKey(""), FinanceiroDado.class, financeiro.getId(), new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), idEcommerce),
                                new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), configuracaoEcommerce.getId()), new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), codigoPedido)));
                sql.executaUpdate();
                sql.close();
            }
            resultadoBuscarLista.addAviso(new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey("")).append(financeiro.getDocumento()).append(XorStringDecoderB.decryptWithFixedKey("")).toString());
        } else {
            String erro;
            if (respostaTransacaoEcommerce.getRetorno() != null) {
                erro = respostaTransacaoEcommerce.getRetorno().toString();
            } else {
                erro = "";
            }
            resultadoBuscarLista.addErro(
                    new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey("")).append(financeiro.getDocumento()).append(XorStringDecoderB.decryptWithFixedKey("")).append(erro).toString());
        }
    }

    /**
     * Reads remote block reasons changed after dataInicial, advancing the date to the newest
     * alteration. A failed answer or empty page returns what was collected. An exception is
     * recorded and the partial list returned.
     */
    private List<ClienteMotivoBloqueioMercosEcommerce> buscarMotivoBloqueioClienteNoMercos(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, LocalDateTime dataInicial,
            ResultadoSincronizarProdutos resultadoBuscarLista) {
        List<ClienteMotivoBloqueioMercosEcommerce> lista = new ArrayList<>();
        try {
            Map<String, Object> filtro = new HashMap<>();
            List<ClienteMotivoBloqueioMercosEcommerce> produtosRetorno;
            do {
                filtro.put(XorStringDecoderB.decryptWithFixedKey(""), proximaDataBusca(dataInicial));
                RespostaTransacaoEcommerce respostaTransacaoEcommerce = enviar(sessao, configuracaoEcommerce.getId(), GET_MOTIVO_BLOQUEIO_CLIENTE, filtro, null);
                if (!StatusTransacaoEcommerce.ENVIADO.equals(respostaTransacaoEcommerce.getStatus()) || Util.listNullOrEmpty(
                        produtosRetorno = JSONUtil.getObjectCollection(respostaTransacaoEcommerce.getArrayRetorno(), ClienteMotivoBloqueioMercosEcommerce.class))) {
                    return lista;
                }
                for (ClienteMotivoBloqueioMercosEcommerce motivoRet : produtosRetorno) {
                    LocalDateTime newDataAtualizacao = LocalDateTime.parse(motivoRet.getUltimaAlteracao(), formatoData).withNano(0);
                    if (newDataAtualizacao.isAfter(dataInicial)) {
                        dataInicial = newDataAtualizacao;
                    }
                    lista.add(motivoRet);
                }
            } while (Util.listNullOrEmpty(produtosRetorno));
        } catch (UnicoMensagemUsuarioException ue) {
            resultadoBuscarLista.addErro(XorStringDecoderB.decryptWithFixedKey("") + ue.getMessage());
        }
        return lista;
    }

    private void sincronizaMotivoBloqueioCliente(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, ListenerAtualizarProgresso listener, ResultadoSincronizarProdutos resultado) {
        // Overload that starts from the last sync, or from now.
        this.sincronizaMotivoBloqueioCliente(sessao, configuracaoEcommerce, null, listener, resultado);
    }

    private void sincronizaMotivoBloqueioCliente(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, LocalDateTime dataInicialTemp, ListenerAtualizarProgresso listener,
            ResultadoSincronizarProdutos resultadoSincronizarListaPreco) {
        // Runs only when the block-history feature is active.
        if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.HISTORICO_BLOQUEIO_CLIENTE)) {
            return;
        }
        if (listener != null) {
            listener.setLabelAcao(XorStringDecoderB.decryptWithFixedKey(""));
        }
        LocalDateTime dataInicial;
        dataInicial = dataInicialTemp;
        if (dataInicialTemp == null) {
            dataInicial = configuracaoEcommerce.getUltimaSincronizacao() != null ? configuracaoEcommerce.getUltimaSincronizacao() : DataHoraFactory.getDataHora().withNano(0);
        }
        // Pull first, then update local reasons, then push local changes except the ones just
        // matched.
        List<ClienteMotivoBloqueioMercosEcommerce> listaMercosEcommerce = this.buscarMotivoBloqueioClienteNoMercos(sessao, configuracaoEcommerce, dataInicial, resultadoSincronizarListaPreco);
        List<MotivoBloqueioCliente> idMercosExcecao = this.atualizaMotivoBloqueioClienteNoSistema(sessao, listaMercosEcommerce, listener, resultadoSincronizarListaPreco);
        this.enviarMotivoBloqueioClienteMercos(sessao, configuracaoEcommerce, dataInicial, idMercosExcecao, listener, resultadoSincronizarListaPreco);
    }

	/**
	 * Matches each remote reason to a local one by remote code, then by accent-free description
	 * ignoring case. Matched reasons get the remote code, or lose it when the remote reason is
	 * deleted. Unmatched ones are created as BLOQUEIO. Returns the matched non-deleted reasons so
	 * they are not pushed back.
	 */
	private List<MotivoBloqueioCliente> atualizaMotivoBloqueioClienteNoSistema(Sessao sessao,  List<ClienteMotivoBloqueioMercosEcommerce> clientesEcommerce, ListenerAtualizarProgresso progresso, ResultadoSincronizarProdutos resultado) {
		List<MotivoBloqueioCliente> motivos = new ArrayList<MotivoBloqueioCliente>();
		
		if (Util.listNullOrEmpty(clientesEcommerce)) {
			return motivos;
		}
		
		List<MotivoBloqueioCliente> motivosSistema = MotivoBloqueioClienteRN.getInstance().buscarLista();
		for (ClienteMotivoBloqueioMercosEcommerce clienteEcommerce : clientesEcommerce) {
			try {
				if (Util.stringNullOrEmpty(clienteEcommerce.getMotivo())) {
					continue;
				}
			
				MotivoBloqueioCliente motivo = motivosSistema.stream().filter(m -> {
					if(Util.stringNullOrEmpty(m.getCodigoMercos())
							|| !m.getCodigoMercos().equalsIgnoreCase(clienteEcommerce.getId().toString())) {
						return false;
					}
					return true;
				}).findFirst().orElse(null);
				
				if(motivo == null) {
					// Accents are removed from the local description only.
					motivo = motivosSistema.stream().filter(m -> Util.removerAcentos(m.getDescricao().trim()).equalsIgnoreCase(clienteEcommerce.getMotivo().trim())).findFirst().orElse(null);
				}
										
				if (motivo != null) {
					if (progresso != null) {
						progresso.setLabelAcao(StringCrypt.decode(""));
					}
					if (clienteEcommerce.isExcluido()) {
						if(!Util.stringNullOrEmpty(motivo.getCodigoMercos())
								&& motivo.getCodigoMercos().equalsIgnoreCase(clienteEcommerce.getId().toString())) {
							motivo.setCodigoMercos("");
						}
						
					} else {				
						motivo.setCodigoMercos(clienteEcommerce.getId().toString());
						motivos.add(motivo);
					}				
					MotivoBloqueioClienteRN.getInstance().alterar(motivo, sessao);
				} else {
					MotivoBloqueioCliente novoMotivo = new MotivoBloqueioCliente();
					novoMotivo.setTipo(TipoMotivo.BLOQUEIO);
					novoMotivo.setCodigoMercos(clienteEcommerce.getId().toString());
					novoMotivo.setDescricao(clienteEcommerce.getMotivo());
					MotivoBloqueioClienteRN.getInstance().incluir(novoMotivo, sessao);
				}
				
			} catch (UnicoMensagemUsuarioException e) {
				resultado.addErro(e.getMessage());
			}
		}
		return motivos;
	}

	/**
	 * Pushes local reasons changed since the date, minus those just received. Reasons with a
	 * remote code go by PUT on that code; active ones without a code go by POST. Inactive ones are
	 * sent as deleted. After a POST the header id becomes the remote code.
	 */
	private void enviarMotivoBloqueioClienteMercos(Sessao sessao, ConfiguracaoEcommerce config, LocalDateTime dataUltimaSincronizacao, List<MotivoBloqueioCliente> jaEnviados,  ListenerAtualizarProgresso progresso, ResultadoSincronizarProdutos resultado) {
		if(dataUltimaSincronizacao == null) {
			dataUltimaSincronizacao = (config.getUltimaSincronizacao() != null ? config.getUltimaSincronizacao() : DataHoraFactory.getDataHora().withNano(0));
		}
		Long dataInicial = DataHoraFactory.localDateTime2Millis(dataUltimaSincronizacao);
		List<MotivoBloqueioCliente> motivos = MotivoBloqueioClienteRN.getInstance().buscarMotivoBloqueioClienteSincronizarEcommerce(dataInicial);
		// remove os ids já enviados
		motivos.removeIf(m -> jaEnviados.stream().anyMatch(j -> j.getId().equals(m.getId())) );	
		
		if (Util.listNullOrEmpty(motivos)) {
			return;
		}
		for (MotivoBloqueioCliente motivo:motivos) {
			try {
				Map<String, String> idsPost = null;

				ServicoEcommerce servico = POST_MOTIVO_BLOQUEIO_CLIENTE;
				if (!Util.stringNullOrEmpty(motivo.getCodigoMercos())) {
					servico = PUT_MOTIVO_BLOQUEIO_CLIENTE;
					idsPost = new HashMap<String, String>();
					idsPost.put(StringCrypt.decode(""), motivo.getCodigoMercos());
				} else if (motivo.isInativo()) {
					continue;
				}

				if (Util.stringNullOrEmpty(motivo.getDescricao())) {
					continue;
				}
								
				if (progresso != null) {
					progresso.setLabelAcao(StringCrypt.decode("") + motivo.getDescricao() + StringCrypt.decode(""));
				}

				ClienteMotivoBloqueioMercosEcommerce clienteMercos = new ClienteMotivoBloqueioMercosEcommerce();
				// The description is cut to 50 characters.
				clienteMercos.setMotivo(Util.substringSePossivel(motivo.getDescricao(), 50));
				if (motivo.isInativo()) {
					clienteMercos.setExcluido(motivo.isInativo());
				}					
				RespostaTransacaoEcommerce resposta = enviar(sessao, config.getId(), servico, idsPost, clienteMercos);
					
				if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
					if (servico.equals(POST_MOTIVO_BLOQUEIO_CLIENTE)) {
						motivo.setCodigoMercos(trataRetornoHeaders(resposta.getMapHeaders(), StringCrypt.decode("")));
						
						MotivoBloqueioClienteRN.getInstance().alterar(motivo, sessao);
						resultado.addAviso(new StringBuilder().insert(0, StringCrypt.decode("")).append(motivo.getDescricao()).append(StringCrypt.decode("")).toString());
					} 
				} else {					
					String mensagem = resposta.getRetorno() != null ? resposta.getRetorno().toString():"";
					resultado.addErro(
							new StringBuilder()
							.insert(0, StringCrypt.decode("")).append(motivo.getDescricao())
							.append(StringCrypt.decode("")).append(mensagem).toString());
				}
									
			} catch (UnicoMensagemUsuarioException e) {
				resultado.addErro(e.getMessage());
			}
		}
	}

	/**
	 * In grade mode, sends each grade changed since the last sync as a remote variation with its
	 * values as items: a PUT with known ids when associated, a POST otherwise. The variation id
	 * and item ids from the answer are stored as associations, matched to grade values by
	 * position. Finally the associations are refreshed.
	 */
	private void enviaVariacaoMercos(Sessao sessao, ConfiguracaoEcommerce config, ResultadoSincronizarProdutos resultado) {
		if(!config.isGradeNovaEcommerce()) {
			return;
		}
		LocalDateTime dataUltimaSincronizacao = (config.getUltimaSincronizacao() != null ? config.getUltimaSincronizacao() : DataHoraFactory.getDataHora().withNano(0));
		List<Grade> grades = GradeRN.getInstance().buscarListaEcommerce(DataHoraFactory.localDateTime2Millis(dataUltimaSincronizacao));
		if (Util.listNullOrEmpty(grades)) {
			return;
		}
		
		for(Grade grade : grades) {
			try {
				String chaveMap = getChaveMap(grade.getDescricao());
				AssociacaoEcommerce associacao = AssociacaoEcommerceRN.getInstance().buscarAssociacaoEcommercePorChaveDeTipoAssociacao(chaveMap, TipoAssociacaoEcommerce.VARIACAO, config.getId());
				
				ProdutoVariacaoMercosEcommerce variacaoMercos = new ProdutoVariacaoMercosEcommerce();
				Map<String, String> idsPost = null;
				ServicoEcommerce servico = POST_VARIACAO;
				if(associacao != null) {
					servico = PUT_VARIACAO;
					variacaoMercos.setIdVariacao(Long.parseLong(associacao.getIdPara()));
					idsPost = new HashMap<String, String>();
					idsPost.put(StringCrypt.decode(""), associacao.getIdPara());
				} else {
					variacaoMercos.setNomeVariacao(grade.getDescricao());
				}
				// The grade code is sent as ordem.
				variacaoMercos.setOrdem(grade.getCodigo());
				
				List<ProdutoVariacaoItemMercosEcommerce> listaItemVariacao = new ArrayList<ProdutoVariacaoItemMercosEcommerce>();  
				List<GradeValor> gradeValores = GradeValorRN.getInstance().buscaPorIdGrade(grade.getId());
				for(GradeValor valor : gradeValores) {
					String chaveItem = chaveMap.concat(StringCrypt.decode("")).concat(getChaveMap(valor.getValor()));
					AssociacaoEcommerce associacaoItem = AssociacaoEcommerceRN.getInstance().buscarAssociacaoEcommercePorChaveDeTipoAssociacao(chaveItem, TipoAssociacaoEcommerce.VARIACAO, config.getId());
					ProdutoVariacaoItemMercosEcommerce itemVariacao = new ProdutoVariacaoItemMercosEcommerce();
					if(associacaoItem != null) {
						itemVariacao.setIdItem(Long.parseLong(associacaoItem.getIdPara()));
					}
					itemVariacao.setNome(valor.getValor());
					listaItemVariacao.add(itemVariacao);
				}
				
				variacaoMercos.setListaItemVariacao(listaItemVariacao);
									
				RespostaTransacaoEcommerce resposta = enviar(sessao, config.getId(), servico, idsPost, variacaoMercos);
				ProdutoVariacaoMercosEcommerce retorno;
				
				if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
					if((retorno = JSONUtil.getObject(resposta.getRetorno(), ProdutoVariacaoMercosEcommerce.class)) != null) {
						int atualiza = 1;
						if(associacao == null) {
							atualiza = 0;
							associacao = new AssociacaoEcommerce();
							associacao.setTipoAssociacao(TipoAssociacaoEcommerce.VARIACAO);
							associacao.setIdConfiguracaoEcommerce(config.getId());
						}
						associacao.setIdPara(retorno.getIdVariacao().toString());
						associacao.setChaveDe(chaveMap);
						AssociacaoEcommerceRN.getInstance().gravar(atualiza, associacao, sessao);
						
						// associa os itens retornados aos valores da grade pela posição
						int index = 0;
						// Position matching follows the order in which the answer lists the items.
						// Returned items beyond the grade values are ignored.
						for(ProdutoVariacaoItemMercosEcommerce itemVariacaoRetorno : retorno.getListaItemVariacao()) {
							if(index <= gradeValores.size() - 1) {
								GradeValor valor = gradeValores.get(index);
								String chaveItem = chaveMap.concat(StringCrypt.decode("")).concat(getChaveMap(valor.getValor()));
								associacao = AssociacaoEcommerceRN.getInstance().buscarAssociacaoEcommercePorChaveDeTipoAssociacao(chaveItem, TipoAssociacaoEcommerce.VARIACAO, config.getId());
								atualiza = 1;
								if(associacao == null) {
									atualiza = 0;
									associacao = new AssociacaoEcommerce();
									associacao.setTipoAssociacao(TipoAssociacaoEcommerce.VARIACAO);
									associacao.setChaveDe(chaveItem);
								}
								associacao.setIdPara(itemVariacaoRetorno.getIdItem().toString());
								AssociacaoEcommerceRN.getInstance().gravar(atualiza, associacao, sessao);
							}
							index++;
						}
					}
				} 
			} catch (UnicoMensagemUsuarioException e) {
				resultado.addErro(e.getMessage());
			}
		}
		try {
			atualizarAssociacoesVariacoes(sessao, config, config.getUltimaSincronizacao());
		} catch (UnicoMensagemUsuarioException e) {
			resultado.addErro(e.getMessage());
		}
	}

	/**
	 * Only for integration types that sync packaging, and for products with e-commerce packaging.
	 * Grade line or column descriptions longer than 20 characters raise an exception listing them.
	 */
	private void inconsistenciaEmbalagemMercos(Produto produto, ConfiguracaoEcommerce config) throws UnicoMensagemUsuarioException {
		if(ConfiguracaoEcommerceCommonRN.getInstance().isSincronizaEmbalagem(config.getTipoIntegracao())) {
			StringBuilder mensagem = new StringBuilder();
			if(Util.listNullOrEmpty(EmbalagemRN.getInstance().buscarListaEmbalagemEcommerce(produto.getId()))) {
				return;
			}
			
			if(!Util.stringNullOrEmpty(produto.getDescricaoLinhaGrade()) && produto.getDescricaoLinhaGrade().length() > 20) {
				mensagem.append(StringCrypt.decode(""));
			}
			if(!Util.stringNullOrEmpty(produto.getDescricaoColunaGrade()) && produto.getDescricaoColunaGrade().length() > 20) {
				mensagem.append(StringCrypt.decode(""));
			}
			
			if(mensagem.length() > 0) {
				throw new UnicoMensagemUsuarioException(StringCrypt.decode(""), new StringBuilder().insert(0, StringCrypt.decode("")).append(produto.getCodigo()).append(StringCrypt.decode("")).append(mensagem).toString());
			}
		}
	}

	@Override
	public void excluirAssociacao(Sessao sessao, Long idAssociacao) throws UnicoMensagemUsuarioException {
		// Delegates deletion to AssociacaoEcommerceRN.
		AssociacaoEcommerceRN.getInstance().excluirAssociacaoEcommerceMercos(sessao, idAssociacao);
		
	}

    /**
     * Pages through remote order types changed after the stored search date. Deleted types are
     * removed from the local list and the others are collected by code. Then the newest date is
     * saved and the list merged and stored.
     */
    @Override
    public void buscarTipoPedidoNoEcommerce(Sessao s, Long idConfiguracaoEcommerce, ListenerAtualizarProgresso progresso)
            throws UnicoMensagemUsuarioException {

        Map<String, ConfiguracaoEcommerceTipoPedido> mapTipoPedido = new HashMap();
        ConfiguracaoEcommerce oConfEcommerce = ConfiguracaoEcommerceCommonRN.getInstance().buscarPorId(idConfiguracaoEcommerce);
        List<ConfiguracaoEcommerceTipoPedido> listaBanco = ConfiguracaoEcommerceTipoPedidoRN.getInstance().buscarPorIdConfiguracaoEcommerce(idConfiguracaoEcommerce);

        if (progresso != null)
            progresso.setLabelAcao(XorStringDecoderB.decryptWithFixedKey(""));
        // The date and list are processed only for a nonzero configuration id.
        if (!Util.longNullOuZero(idConfiguracaoEcommerce)) {

            DateTimeFormatter formatter = DateTimeFormatter.ofPattern(XorStringDecoderB.decryptWithFixedKey(""));

            LocalDateTime dataUltimaBusca = oConfEcommerce.getDataBuscaTipoPedido();

            if (dataUltimaBusca == null) {
                dataUltimaBusca = LocalDateTime.parse(XorStringDecoderB.decryptWithFixedKey(""), formatter);
            }

            while (true) {
                Map<String, Object> parametros = new HashMap();
                parametros.put(XorStringDecoderB.decryptWithFixedKey(""), dataUltimaBusca.withNano(0)
                        .format(formatter)
                        .replace(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

                RespostaTransacaoEcommerce resp = this.enviar(s, idConfiguracaoEcommerce, GET_TIPO_PEDIDO,parametros,null);

                // A failed page throws before the configuration or list is saved.
                if (!StatusTransacaoEcommerce.ENVIADO.equals(resp.getStatus())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                }

                List<TipoPedidoEcommerceMercos> lista = JSONUtil.getObjectCollection(resp.getArrayRetorno(), TipoPedidoEcommerceMercos.class);
                if (Util.listNullOrEmpty(lista)) {
                    break;
                }

                for (TipoPedidoEcommerceMercos oPedido : lista) {
                    if (oPedido == null) {
                        continue;
                    }
                    if (!Util.longNullOuZero(oPedido.getCodigoTipoPedido())) {
                        if (oPedido.isExcluido()) {
                            removeTipoPedido(listaBanco, oPedido);

                        } else {
                            ConfiguracaoEcommerceTipoPedido oAux = new ConfiguracaoEcommerceTipoPedido();
                            oAux.setIdConfiguracaoEcommerce( oConfEcommerce.getId() );
                            oAux.setCodigo(String.valueOf(oPedido.getCodigoTipoPedido()));
                            oAux.setDescricao(oPedido.getNomeTipoPedido());
                            mapTipoPedido.put(oAux.getCodigo(), oAux);
                        }
                        // The date only advances for types that have a code.
                        LocalDateTime dataUltimaAlteracao = LocalDateTime.parse(oPedido.getUltimaAlteracao(), formatoData).withNano(0);
                        if (dataUltimaBusca.isBefore(dataUltimaAlteracao)) {
                            dataUltimaBusca = dataUltimaAlteracao;
                        }
                    }
                }
            }

            oConfEcommerce.setDataBuscaTipoPedido(dataUltimaBusca);
            ConfiguracaoEcommerceCommonRN.getInstance().alterar(oConfEcommerce, s);
            gravaTipoPedido(s, listaBanco, mapTipoPedido, idConfiguracaoEcommerce);
        }
    }

    /**
     * Removes the deleted type from the in-memory list later passed to gravarLista.
     */
    private void removeTipoPedido(List<ConfiguracaoEcommerceTipoPedido> listaBanco, TipoPedidoEcommerceMercos oPedido) {

        if (!Util.listNullOrEmpty(listaBanco)) {

            listaBanco.removeIf(e -> e.getCodigo().equals(String.valueOf(oPedido.getCodigoTipoPedido())));

        }
    }

    /**
     * Merge: existing codes get the new description, new codes are appended.
     */
    private void gravaTipoPedido(Sessao s, List<ConfiguracaoEcommerceTipoPedido> listaBanco, Map<String, ConfiguracaoEcommerceTipoPedido> mapTipoPedido, Long idConfiguracaoEcommerce) throws UnicoMensagemUsuarioException{

        if (listaBanco==null ) {
            listaBanco = new ArrayList<>();
        }

        if (!Util.mapNullOrEmpty(mapTipoPedido)) {
            for (Map.Entry<String, ConfiguracaoEcommerceTipoPedido> entry : mapTipoPedido.entrySet()) {

                ConfiguracaoEcommerceTipoPedido oAtualiza = listaBanco.stream()
                        .filter(e -> e.getCodigo().equals(entry.getKey()))
                        .findFirst()
                        .orElse(null);

                if (oAtualiza != null) {
                    oAtualiza.setDescricao(entry.getValue().getDescricao());
                } else {
                    listaBanco.add(entry.getValue());
                }

            }
        }

        ConfiguracaoEcommerceTipoPedidoRN.getInstance().gravarLista(s,listaBanco, idConfiguracaoEcommerce );
    }

    /**
     * The configured code and the order's type code are compared as strings.
     */
    private boolean verificaPedidoBonificacao(ConfiguracaoEcommerce oConfiguracaoEcommerce, PedidoMercosEcommerce oPedido) {

        if (!Util.stringNullOrEmpty(oConfiguracaoEcommerce.getCodigoTipoPedidoBonificacao()) && !Util.longNullOuZero(oPedido.getCodigoTipoPedido())) {

            if (oConfiguracaoEcommerce.getCodigoTipoPedidoBonificacao().equals(String.valueOf(oPedido.getCodigoTipoPedido()))) {

                return true;
            }

        }

        return false;
    }

    /**
     * With the credit-limit feature the ids come from the union query. Otherwise they come from
     * entities flagged for sending since the milliseconds value, which is null when the
     * configuration never synchronised.
     */
    private List<Long> buscaIdEntidadesSincronizar(ConfiguracaoEcommerce configuracaoEcommerce)
    {
        List<Long> listaIdEntidades = new ArrayList<>();
        Long millis = null;
        if (configuracaoEcommerce.getUltimaSincronizacao() != null)
        {
            millis = DataHoraFactory.localDateTime2Millis(configuracaoEcommerce.getUltimaSincronizacao());
        }

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO))
        {
            listaIdEntidades.addAll(buscarListaIdEntidadeLimiteCredito(millis));
            return listaIdEntidades;
        }

        List<Entidade> entidades = EntidadeRN.getInstance().buscarListaEntidadeEnviarMercosPorMillis(millis);

        if (!Util.listNullOrEmpty(entidades)) {
            listaIdEntidades.addAll(entidades.stream().map(Entidade::getId).collect(Collectors.toList()));
        }

        return listaIdEntidades;
    }

    /**
     * Distinct ids, kept in query order.
     */
    private List<Long> buscarListaIdEntidadeLimiteCredito(Long millis)
    {
        List<Long> listaIdEntidades = new ArrayList<Long>();
        USelect select = montaSelectBuscaLimiteCredito(millis);
        Sql sql = new Sql(select);

        sql.executaQuery();
        Long idEntidade;
        while(sql.next())
        {
            idEntidade = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            if (!listaIdEntidades.contains(idEntidade))
            {
                listaIdEntidades.add(idEntidade);
            }
        }
        sql.close();

        return listaIdEntidades;
    }

    /**
     * Four distinct selects are chained as a union, each filtered by change time from the last
     * sync when one exists. The returned select2 heads the chain.
     */
    private USelect montaSelectBuscaLimiteCredito(Long millis)
    {
        USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        select.setDistinct(true);
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        if (!Util.longNullOuZero(millis)) {
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, millis));
        }

        // union
        USelect select2 = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        select2.setDistinct(true);
        select2.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
        select2.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select2.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select2.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select2.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        select2.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        if (!Util.longNullOuZero(millis)) {
            select2.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, millis));
        }

        USelect select3 = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        select3.setDistinct(true);
        select3.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select3.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select3.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select3.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select3.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        select3.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        if (!Util.longNullOuZero(millis)) {
            select3.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, millis));
        }

        USelect select4 = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        select4.setDistinct(true);
        select4.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select4.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select4.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select4.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select4.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        select4.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        select4.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        select4.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        if (!Util.longNullOuZero(millis)) {
            select4.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, millis));
        }

        // chain: select2 -> select3 -> select4 -> select
        select4.setUniao(select, false);
        select3.setUniao(select4, false);
        select2.setUniao(select3, false);

        return select2;
    }

    /**
     * Applies only with isForcaVendas and the expedition module active.
     */
    private void consisteDadosExpedicaoItem(Sessao s, ConfiguracaoEcommerce configuracaoEcommerce, PedidoMercosEcommerce oPedido, GeradorPedidoItem oItemGerador)
    {
        if (configuracaoEcommerce.isForcaVendas() && ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO)) {
            oItemGerador.setDadosExpedicao(getIdFilial(s, configuracaoEcommerce), getIdLocalRetirada(s, configuracaoEcommerce), getRetiradaEntrega(oPedido));
        }

    }

    /**
     * The delivery modality wins over the carrier name. It is compared ignoring case after accent
     * removal and trimming against two fixed labels. Anything else, or nothing, defaults to
     * RETIRADA.
     */
    private TipoRetiradaEntregaItem getRetiradaEntrega(PedidoMercosEcommerce oPedido) {
        TipoRetiradaEntregaItem retirada = null;
        String transportadora = "";

        if (!Util.stringNullOrEmpty(oPedido.getModalidadeEntrega())) {
            transportadora = Util.removerAcentos(oPedido.getModalidadeEntrega());
        } else if (!Util.stringNullOrEmpty(oPedido.getNomeTransportadora())) {
            transportadora = Util.removerAcentos(oPedido.getNomeTransportadora());
        }

        if (!Util.stringNullOrEmpty(transportadora)) {
            transportadora = transportadora.trim();
            if (transportadora.equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))) {
                retirada = TipoRetiradaEntregaItem.RETIRADA;
            } else if (transportadora.equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))) {
                retirada = TipoRetiradaEntregaItem.ENTREGA;
            }
        }

        if (retirada == null) {
            retirada = TipoRetiradaEntregaItem.RETIRADA;
        }

        return retirada;
    }


}
