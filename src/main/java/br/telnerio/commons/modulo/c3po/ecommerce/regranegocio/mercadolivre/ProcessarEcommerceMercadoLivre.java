/*
 * Synchronises a seller's catalogue, orders, questions and promotions with the Mercado Livre REST
 * API for AbstractProcessarEcommerce. Nearly every remote call goes through enviar, which builds
 * the URL from a ServicoEcommerce definition, inserts a token from getAccessTokenMercadoLivre,
 * runs the HTTP call in invocarMetodo and maps the status code in tratarRetorno. Product sync
 * starts in getProdutos, which sends each listing to registration, update or per-variation family
 * handling. Order import starts in getNovosPedido and ends in salvarPedido and getPedido, which
 * build and save a DAV. Each instance keeps a cached token, a map of seller campaigns and a flag
 * that can switch promotion creation off.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.mercadolivre;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.model.Dominio;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.FileUtilDesktop;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.ListenerAtualizarProgresso;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractDavItem;
import br.telnerio.commons.domain.pojo.AssociacaoEcommerce;
import br.telnerio.commons.domain.pojo.CategoriaMercadoLivre;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Contato;
import br.telnerio.commons.domain.pojo.ControleEcommerce;
import br.telnerio.commons.domain.pojo.Endereco;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Grade;
import br.telnerio.commons.domain.pojo.Pais;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.PedidoItem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoAtributoCategoriaMercadoLivre;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.ProdutoEcommerceAnuncio;
import br.telnerio.commons.domain.pojo.ProdutoEcommerceAnuncioAssociar;
import br.telnerio.commons.domain.pojo.ProdutoEcommerceAnuncioGrade;
import br.telnerio.commons.domain.pojo.ProdutoFreteMercadoLivre;
import br.telnerio.commons.domain.pojo.ProdutoImagem;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.PromocaoFilial;
import br.telnerio.commons.domain.pojo.StatusProdutoEcommerce;
import br.telnerio.commons.domain.pojo.TipoAnuncioMercadoLivre;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.b2c.RoteadorTransacaoFinanceira;
import br.telnerio.commons.domain.pojo.b2c.TransacaoFinanceira;
import br.telnerio.commons.domain.pojo.ecommerce.PerguntasRespostasEcommerce;
import br.telnerio.commons.domain.pojo.ecommerce.RoteadorEcommerce;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.ParceiroIntegracao;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.StatusPerguntaRespostaEcommerce;
import br.telnerio.commons.domain.pojo.enuns.TipoAssociacaoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoImagem;
import br.telnerio.commons.domain.pojo.enuns.TipoSincronizacaoIntegracaoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.TipoVenda;
import br.telnerio.commons.domain.pojo.enuns.ecommerce.TipoRoteadorEcommerce;
import br.telnerio.commons.domain.pojo.enuns.ecommerce.TipoStatusSincronizacaoProdutoEcommerce;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.regranegocio.AssociacaoEcommerceRN;
import br.telnerio.commons.domain.regranegocio.CategoriaMercadoLivreCommonRN;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoEcommerceCommonRN;
import br.telnerio.commons.domain.regranegocio.ControleEcommerceCommonRN;
import br.telnerio.commons.domain.regranegocio.PerguntasRespostasEcommerceRN;
import br.telnerio.commons.domain.regranegocio.ProdutoAtributoCategoriaMercadoLivreCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoEcommerceAnuncioAssociarRN;
import br.telnerio.commons.domain.regranegocio.ProdutoEcommerceAnuncioRN;
import br.telnerio.commons.domain.regranegocio.ProdutoFreteMercadoLivreCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoImagemCommonRN;
import br.telnerio.commons.domain.regranegocio.TipoAnuncioMercadoLivreCommonRN;
import br.telnerio.commons.domain.regranegocio.ecommerce.ProdutoEcommerceAnuncioGradeRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.PedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ProdutoObjetoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusPedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.TipoSincronizacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.AccessTokenMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.ErroMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.StatusPagamentoPedidoMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.TipoDadoEnvio;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.TipoFiltroPedido;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.AdditionalInfo;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.Comprador;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.CompradorDadosMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.CompradorPedidoMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.DadosComprador;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.OrderItem;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.Pagamento;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.PedidoMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.comprador.cobranca.CobrancaInfomacaoIdentificadorMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.comprador.cobranca.CobrancaInformacaoEnderecoMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.comprador.cobranca.CobrancaInformacaoMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.comprador.cobranca.CobrancaInformacaoTaxesMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.comprador.cobranca.CompradorCobrancaMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.entrega.City;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.entrega.Country;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.entrega.EntregaMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.entrega.ReceiverAddress;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.entrega.State;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.etiquetaenvio.RetornoEtiquetaEnvio;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.notafiscal.RetornoNotaFiscal;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.pagamento.Payment;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.Atributo;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.AtributoCategoriaMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.AttributeCombinations;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.ConsultaImagemProdutoMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.DescricaoMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.Location;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.ModoShippingMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.ProdutoMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.ProdutoMercadoLivreRetorno;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.ProdutoVariacaoMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.SaleTerms;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.Shipping;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.ShippingCosts;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.ShippingFreeMethods;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.TipoAnuncioMercadoLivreJSON;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.TipoGarantiaMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.atualizacao.AtualizaProdutoMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.atualizacao.AtualizarVariacaoProdutoMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.buscaanuncios.RetornoAnuncios;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.buscaanuncios.RetornoBuscaAnuncios;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.imagem.ImagemProdutoMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.imagem.ImagemProdutoVariationsMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.perguntaresposta.PerguntaAnuncioAnswerMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.perguntaresposta.PerguntaAnuncioMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.perguntaresposta.PerguntaAnuncioQuestionsMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.perguntaresposta.RespostaPerguntaMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.perguntaresposta.StatusPerguntasRespostaMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.promocao.AtualizarPromocaoProdutoMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.promocao.CadastraPromocaoProdutoMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.promocao.PromocaoProdutoItemMercadoLivreRetorno;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.promocao.PromocaoProdutoMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.promocao.PromocaoProdutoMercadoLivreRetorno;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.tabelamedida.TabelaMedidaAtributoML;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.tabelamedida.TabelaMedidaColunaML;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.tabelamedida.TabelaMedidaML;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.promocao.PromocaoEcommerceMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.promocao.TipoCamapanhaMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.usuario.ErroConsultaOrderMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.usuario.UsuarioMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.vendedor.VendedorMercadoLivre;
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
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.PaisRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.GeradorPedido;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.GeradorPedidoItem;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.produto.regranegocio.GradeRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoEanRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoImagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoFilialRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoRN;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.zip.GZIPInputStream;
import org.apache.commons.lang3.SerializationUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Connection;

import unnamed.XorStringDecoderB;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;

// Mercado Livre e-commerce processor: access token, promotions and variations of products.
/**
 * Implementação: Processar Ecommerce Mercado Livre
 *
 * Mercado Livre e-commerce processor: sends authorized invoice XML for orders and
 * registers products as listings.
 */
@SuppressWarnings("rawtypes,unchecked")
public class ProcessarEcommerceMercadoLivre extends AbstractProcessarEcommerce {

    private final String SEPARADOR_VARIACAO = "";

	/**
	 * Token cache used only by tokenMercadoLivre, which is the path taken when the configuration
	 * has no refresh token. It lives as long as this processor instance and is not keyed by
	 * configuration, so every configuration served by the same instance shares it.
	 */
	@SuppressWarnings("unused")
	private AccessTokenMercadoLivre accessTokenMercadoLivre;		
    /**
     * System.currentTimeMillis() at the moment accessTokenMercadoLivre was last filled.
     * tokenMercadoLivre compares the elapsed milliseconds with 21600 to decide whether to fetch
     * again. It is null until the first fetch, and because the null token is tested first it is
     * never unboxed while still null.
     */
    private Long millisToken;

    /**
     * Indica se a promoção do anúncio deve ser buscada ao atualizar preço e quantidade.
     */
    private boolean isPodeCriarPromocao = true;

    private final String SIZE = "";
    private final String COLOR = "";

    private final String ID_GUIA_TAMANHO = "";

    /**
     * Seller campaigns of type SELLER_CAMPAIGN that have not yet ended, keyed by campaign name.
     * carregaPromocoesVendedorMercadoLivre fills it only while it is empty, and
     * consistePromocaoMercadoLivre looks up getNomeComparar of the local promotion in it. A hit
     * therefore needs the stored name to match that normalised form. No code in this class removes
     * entries, so the map keeps growing for the life of the instance.
     */
    private final Map<String, PromocaoProdutoMercadoLivre> mapPromocoesML = new HashMap<>();

    // Service definitions for the Mercado Livre API calls
    ServicoEcommerce AUTORIZACAO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.GET, false, TipoDadoEnvio.NENHUM, TipoSincronizacaoEcommerce.GERAR_TOKEN);
    /**
     * Each ServicoEcommerce pairs a URL template with an HTTP method. It also carries a flag that
     * makes enviar and getUrlEnvio fetch an access token and substitute it into the URL, the body
     * encoding applied in invocarMetodo, and the sync type written to the communication log. The
     * flag is false for the authorisation and token services at the top, because those services
     * run before any token exists.
     */
    ServicoEcommerce GET_ACCESS_TOKEN = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.POST, false, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.ATUALIZAR_TOKEN);
    /**
     * gerarTokenAcesso posts this through OkHttp with a form-encoded body built by hand, so the
     * JSON data type given here does not shape that request.
     */
    ServicoEcommerce GERA_TOKEN_ACESSO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.POST, false, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.GERAR_TOKEN);
    /**
     * Used by tokenMercadoLivre, which substitutes the application key and secret into the URL
     * template and calls invocarMetodo without a body.
     */
    ServicoEcommerce CONSULTA_ACCESS_TOKEN = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.POST, false, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.GERAR_TOKEN);

    /**
     * Used by refreshAccessTokenMercadoLivre. The application key, secret and stored refresh token
     * are inserted into the template by text replacement, and the answer is saved back into the
     * configuration.
     */
    ServicoEcommerce REFRESH_TOKEN = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.POST, false, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.ATUALIZAR_TOKEN);
    /**
     * Posted by cadastrarProdutoNoEcommerce and cadastrarProdutoFamiliaNoEcommerce with a
     * ProdutoMercadoLivre body. The answer carries the id of the new listing, which becomes the
     * stored listing code.
     */
    ServicoEcommerce CADASTRAR_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.POST, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.CADASTRAR_PRODUTO);
    /**
     * uploadImagem builds a multipart OkHttp request from this URL, replacing a token placeholder
     * itself, so this service never passes through enviar or invocarMetodo.
     */
    ServicoEcommerce UPLOAD_IMAGEM_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.POST, true, TipoDadoEnvio.FILE, TipoSincronizacaoEcommerce.ENVIAR_IMAGEM_PRODUTO);
    /**
     * PUT target for every listing change: the full update, the partial price and stock update and
     * the family variation update. Each one puts the listing code into the path parameters.
     */
    ServicoEcommerce ATUALILZAR_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.PUT, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.ATUALIZAR_PRODUTO);
    /**
     * Descriptions have their own update service (PUT) and create service (POST).
     * enviarDescricaoProdutoEcommerce receives whichever one its caller passes: the create service
     * after registration, the update service after a full update.
     */
    ServicoEcommerce ATUALIZAR_DESCRICAO_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.PUT, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.ATUALIZAR_DESCRICAO_PRODUTO);
    ServicoEcommerce CADASTRAR_DESCRICAO_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.POST, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.CADASTRAR_DESCRICAO_PRODUTO);
    /**
     * Fetches one listing. buscaProdutoNoEcommerce, consultaAnuncioNoEcommerce,
     * consultaImagensAnuncio and consisteStatusAnuncioIgnorado all call it and parse the same
     * answer into different types.
     */
    ServicoEcommerce CONSULTAR_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.GET, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.CONSULTAR_PRODUTO);
    /**
     * Only getListaTiposAnuncioMercadoLivre uses this. It calls invocarMetodo directly and checks
     * for status 200 itself instead of using the status mapping in tratarRetorno.
     */
    ServicoEcommerce LISTAR_TIPOS_LISTAGEM = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.GET, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.CONSULTAR_TIPO_ANUNCIO);
    /**
     * getNovosPedido picks one of the two order searches from configuracao.getTipoFiltroPedido();
     * only the date search receives a start-date parameter.
     */
    ServicoEcommerce BUSCAR_PEDIDOS_RECENTES = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.GET, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.CONSULTAR_PEDIDOS);
    ServicoEcommerce BUSCAR_PEDIDOS_POR_DATA = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.GET, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.CONSULTAR_PEDIDOS);
    ServicoEcommerce BUSCAR_PEDIDO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.GET, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.CONSULTAR_PEDIDO);
    /**
     * With the XML data type, invocarMetodo sends objeto.toString() unchanged and
     * getTypeInvocarMetodo adds the XML content header, so the authorised invoice file travels as
     * raw text.
     */
    ServicoEcommerce ENVIAR_XML_NOTA = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.POST, true, TipoDadoEnvio.XML, TipoSincronizacaoEcommerce.CADASTRAR_DADOS_NOTA);
    /**
     * isNotaFiscalEnviada reads this back and treats a non-empty fiscal key in the answer as proof
     * that the invoice was received.
     */
    ServicoEcommerce CONSULTA_XML_NOTA = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.GET, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.CONSULTAR_DADOS_NOTA);
    ServicoEcommerce BUSCAR_ATRIBUTOS_CATEGORIAS = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.GET, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.CONSULTAR_ATRIBUTO_CATEGORIA);
    /**
     * buscarShipment uses this to get shipment details: receiver address, logistic type, status
     * and sub-status.
     */
    ServicoEcommerce INFOMACOES_SHIPMENT = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.GET, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.CONSULTAR_INFORMACOES_ENTREGA);
    ServicoEcommerce INFOMACOES_PAGAMENTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.GET, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.CONSULTAR_CONDICAO_PAGAMENTO);
    ServicoEcommerce INFORMACOES_COMPRADOR = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.GET, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.CONSULTAR_INFORMACOES_CLIENTE);
    ServicoEcommerce INFORMACOES_COMPRADOR_BILLING_INFO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.GET, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.CONSULTAR_INFORMACOES_CLIENTE);
    ServicoEcommerce INFORMACOES_USUARIO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.GET, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.CONSULTAR_INFORMACOES_USUARIO);
    /**
     * buscarAnunciosNoMercadoLiver uses this service for the first page and the scroll service
     * below for every later page, driven by the scroll code each answer returns.
     */
    ServicoEcommerce BUSCAR_TODOS_ANUNCIOS = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.GET, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.CONSULTAR_ANUNCIOS);
    ServicoEcommerce BUSCAR_TODOS_ANUNCIOS_SCROLL = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.GET, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.CONSULTAR_ANUNCIOS);
    /**
     * Receives each batch string built by montarListaAnuncioConsulta; the answer is a JSON array
     * read through getArrayRetorno.
     */
    ServicoEcommerce BUSCAR_DADOS_ANUNCIOS = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.GET, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.CONSULTAR_ANUNCIOS);
    /**
     * Fallback in consultarPedidoPorId for a stored code that is a pack id rather than an order
     * id.
     */
    ServicoEcommerce BUSCAR_PEDIDO_POR_PACK_ID = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.GET, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.CONSULTAR_PEDIDO);
    /**
     * buscarPerguntasMercadoLivre uses the seller-wide question search when no listing code is
     * given and the per-listing search below otherwise. Both are paged with a limit and an offset.
     */
    ServicoEcommerce BUSCAR_PERGUNTAS_PRODUTOS = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.GET, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.CONSULTAR_PERGUNDAS);
    ServicoEcommerce BUSCAR_PERGUNTAS_POR_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.GET, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.CONSULTAR_PERGUNDAS);
    ServicoEcommerce BUSCAR_PERTUNTA_POR_ID = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.GET, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.CONSULTAR_PERGUNDAS);
    /**
     * Posted by enviarRespostasEcommerce with a RespostaPerguntaMercadoLivre holding the question
     * id and the answer text.
     */
    ServicoEcommerce RESPOSTA_PERGUNTA_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.POST, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.RESPONDER_PERGUNTAS);
    /**
     * getEtiquetaEnvio fills this URL through montaUrl with the shipment id and the access token
     * as plain parameters. It invokes the URL to check the status, then downloads the PDF bytes
     * from the same address.
     */
    ServicoEcommerce IMPRIMIR_ETIQUETA = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.GET, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.IMPRIMIR_ETIQUETA_ENVIO);
    /**
     * Paged by carregaPromocoesVendedorMercadoLivre to fill mapPromocoesML.
     */
    ServicoEcommerce BUSCA_PROMOCAO_VENDEDOR = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.GET, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.CONSULTAR_PROMOCAO);
    /**
     * Creates a seller campaign from the PromocaoEcommerceMercadoLivre body built in
     * enviaPromocaoMercadoLivre.
     */
    ServicoEcommerce CADASTRAR_PROMOCAO = new ServicoEcommerce(
            XorStringDecoderB.decode(""),
            Connection.Method.POST, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.CADASTRAR_PROMOCAO);
    /**
     * Lists the campaigns attached to one listing. The answer is a JSON array, so callers read
     * getArrayRetorno and not getRetorno.
     */
    ServicoEcommerce BUSCAR_PROMOCAO_ANUNCIO = new ServicoEcommerce(
            XorStringDecoderB.decode(""),
            Connection.Method.GET, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.CONSULTAR_PROMOCAO);
    ServicoEcommerce BUSCA_ITENS_PROMOCAO = new ServicoEcommerce(
            XorStringDecoderB.decode(""),
            Connection.Method.GET, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.CONSULTAR_PROMOCAO);
    /**
     * Reads one listing's entry inside one campaign. verificaAnuncioNaPromocao and
     * consultaPromocaoItemEcommerce both fill three path parameters for it: listing, campaign type
     * and campaign id.
     */
    ServicoEcommerce BUSCA_ITEM_PROMOCAO = new ServicoEcommerce(
            XorStringDecoderB.decode(""),
            Connection.Method.GET, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.CONSULTAR_PROMOCAO);
    /**
     * atualizaPromocaoNoAnuncio POSTs here to add a listing to a campaign, and uses the PUT
     * service below to change the price of a listing already in one.
     */
    ServicoEcommerce CADASTRA_ITEM_PROMOCAO = new ServicoEcommerce(
            XorStringDecoderB.decode(""),
            Connection.Method.POST, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.CADASTRAR_PROMOCAO);
    ServicoEcommerce ATUALIZAR_ITEM_PROMOCAO = new ServicoEcommerce(
            XorStringDecoderB.decode(""),
            Connection.Method.PUT, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.ATUALIZAR_PROMOCAO);
    /**
     * buscarTabelaMedidasML fetches a size chart by id and keeps its JSON in an
     * AssociacaoEcommerce of type TABELA_MEDIDA.
     */
    ServicoEcommerce BUSCAR_TABELA_MEDIDAS = new ServicoEcommerce(
            XorStringDecoderB.decode(""),
            Connection.Method.GET, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.CONSULTAR_TABELA_MEDIDAS);
    /**
     * isUtilizaProdutoPorFamilia reads the seller's tags from this call; it sends no parameters.
     */
    ServicoEcommerce CONSULTAR_VENDEDOR = new ServicoEcommerce(
            XorStringDecoderB.decode(""),
            Connection.Method.GET, true, TipoDadoEnvio.JSON, TipoSincronizacaoEcommerce.CONSULTAR_VENDEDOR);

    /**
     * Pushes the authorised invoice XML of a DAV to its Mercado Livre shipment and moves the DAV's
     * e-commerce status to NF_EMITIDA. Work only happens for a non-cancelled DAV whose linked
     * invoice is authorised and has XML bytes. isNotaFiscalEnviada avoids sending the same invoice
     * twice, and isEnviaXml blocks sending while the shipment is in a state it does not accept.
     * The counters on resultado grow only after a successful upload.
     */
    @Override
    public void enviarDadosPedidoEcommerce(Sessao sessao, AbstractDav dav, ConfiguracaoEcommerce configuracao,
            ResultadoConsultaPedidos resultado) throws UnicoMensagemUsuarioException {
        // When the local status and the e-commerce status already agree on a final state (both
        // cancelled, or invoice generated with NF_EMITIDA), there is nothing left to sync, so the
        // method returns before any remote call.
        if ((StatusDAV.CANCELADO.equals(dav.getStatus()) && StatusPedidoEcommerce.CANCELADO.equals(dav.getIdStatusPedidoEcommerce()))
                || (StatusDAV.NOTAFISCAL_GERADA.equals(dav.getStatus()) && StatusPedidoEcommerce.NF_EMITIDA.equals(dav.getIdStatusPedidoEcommerce()))) {
            return;
        }

        // A cancellation on either side, or a DAV with no invoice id, means there is nothing to
        // upload, and the method ends without a message.
        if (!StatusDAV.CANCELADO.equals(dav.getStatus()) &&
                !StatusPedidoEcommerce.CANCELADO.equals(dav.getIdStatusPedidoEcommerce()) &&
                !Util.longNullOuZero(dav.getIdNotaFiscal())) {
            NotaFiscal nf = NotaFiscalRN.getInstance().buscarPorId(dav.getIdNotaFiscal());

            if (nf != null && StatusNotaFiscal.NFE_AUTORIZADA.equals(nf.getStatus()) && nf.getArquivoXmlAutorizada() != null) {

                // The upload path is keyed by the shipment id stored on the DAV. An authorised
                // invoice without one is reported to the user instead of being skipped silently.
                if (Util.longNullOuZero(dav.getIdEntregaMercadoLivre())) {
                    throw new UnicoMensagemUsuarioException(
                            XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode(""));
                }

                // NF_EMITIDA_NAO_SINC marks an invoice issued locally but not yet confirmed
                // remotely. If the marketplace already holds a fiscal key for the shipment, only
                // the local status changes and nothing is resent. This keeps a repeated run from
                // posting the same XML twice.
                if (dav.getIdStatusPedidoEcommerce().in(StatusPedidoEcommerce.NF_EMITIDA_NAO_SINC) &&
                        isNotaFiscalEnviada(sessao, configuracao, dav)) {
                    atualizaDadosEcommercePedido(sessao, dav, StatusPedidoEcommerce.NF_EMITIDA, null, resultado);
                    return;
                }

                if (isEnviaXml(sessao, configuracao, dav, resultado)) {
                    HashMap filtro = new HashMap<>();
                    // The shipment id is the only path parameter the upload needs.
                    filtro.put(XorStringDecoderB.decode(""), dav.getIdEntregaMercadoLivre());

                    // The stored XML bytes are turned into a string and sent as the body.
                    RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(), ENVIAR_XML_NOTA, filtro,
                            Util.byteArrayToString(nf.getArquivoXmlAutorizada()));

                    if (!StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
                        // Any status other than ENVIADO aborts with the message filtered by
                        // trataErroEnvioXML, and the DAV keeps its previous e-commerce status.
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), trataErroEnvioXML(resposta));
                    }

                    atualizaDadosEcommercePedido(sessao, dav, StatusPedidoEcommerce.NF_EMITIDA, null, resultado);

                    // Counted only after the status change above has run.
                    resultado.somaQuantidadeNfeEnviadas();
                    resultado.somatQuantidadeAtualizadoEcommerce();
                }
            }
        }
    }

    /**
     * This override required by AbstractProcessarEcommerce has an empty body. Listing creation
     * runs through the private overload below, reached from processarAnuncio and from the retry in
     * verificaErroEnviarProduto.
     */
    @Override
    public void cadastrarProdutoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto,
            ProdutoEcommerce produtoEcommerce, ListenerAtualizarProgresso listener, ResultadoSincronizarProdutos resultado,
            ConversorImagem conversor) {
    }

    /**
     * Builds a ProdutoMercadoLivre for an anuncio that has no listing code yet and POSTs it.
     * verificaErro is true on the first attempt, so verificaErroEnviarProduto can repair known
     * errors and call back here with false. The false value prevents a second round of repairs, so
     * a failed registration is retried at most once.
     */
    private void cadastrarProdutoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto,
            ProdutoEcommerce produtoEcommerce, ProdutoEcommerceAnuncio anuncio, ResultadoSincronizarProdutos resultado,
            boolean verificaErro) throws UnicoMensagemUsuarioException {
        // The listing code is still empty at this point, so the per-listing campaign search inside
        // buscarPromocaoMercadoLivre returns without a call. Only campaign codes stored on the
        // promotion, seller-level campaigns or a newly created campaign can supply a code.
        ProdutoPreco produtoPreco = getProdutoPreco(produto.getId(), configuracao, anuncio);
        String promocao = buscarPromocaoMercadoLivre(sessao, configuracao, produtoPreco, anuncio.getCodigoProdutoEcommerce(),
                resultado);

        Filial filial = FilialRN.getInstance().buscarPorId(configuracao.getIdFilial());

        RespostaTransacaoEcommerce resposta;
        // Stock is read with variation number 0, the same value getImagensProduto receives when it
        // works on the product's own images rather than a variation's.
        BigDecimal saldoEstoque = getSaldoEstoque(sessao, produto, 0, configuracao, anuncio);
        ProdutoMercadoLivre produtoMercadoLivre = new ProdutoMercadoLivre();

        // A family listing is identified by the family name and gets no title. Otherwise the title
        // comes from getNomeEcommerce, which follows the configuration's choice of name.
        if (anuncio.isEnviaFamilia()) {
            produtoMercadoLivre.setNomeFamilia(anuncio.getNomeFamilia());
        } else {
            produtoMercadoLivre.setTitulo(getNomeEcommerce(produto, anuncio, configuracao.isEnviarNome()));
        }
        // Buying mode comes from the product's sale type; the currency is a fixed value sent on
        // every new listing.
        produtoMercadoLivre.setBuyingMode(produto.getTipoVendaMercadoLivre().getIdMercadoLivre());
        produtoMercadoLivre.setCurrencyId(XorStringDecoderB.decode(""));
        produtoMercadoLivre.setAceitaMercadoPago(configuracao.isUtilizarMercadoPago());
        produtoMercadoLivre.setDescricaoMercadoLivre(getDescricaoMercadoLiver(produto));

        Country country = new Country("", null);
        // The item location is the configured branch: the names of its state and city are read by
        // id and wrapped in State and City.
        State state = new State(EstadoRN.getInstance().buscarValoresPorID(filial.getIdEstado(), "").get("").toString(), null);
        City city = new City(CidadeRN.getInstance().buscarValoresPorID(filial.getIdCidade(), XorStringDecoderB.decode(""))
                .get(XorStringDecoderB.decode("")).toString(), null);
        produtoMercadoLivre.setLocation(new Location(country, state, city));

        // getCategoriaMercadoLivreProduto throws when the product has no Mercado Livre category,
        // so registration stops before any remote call.
        produtoMercadoLivre.setCategoria(getCategoriaMercadoLivreProduto(produto).getCodigo());
        TipoAnuncioMercadoLivre anuncioMercadoLivre = getTipoAnuncioMercadoLivre(anuncio, produto);
        // this listing type is sent with a stock of one
        if (anuncioMercadoLivre.getCodigo().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
            saldoEstoque = BigDecimal.ONE;
        }

        // When the listing type's code matches a fixed value, stock was forced to one just above;
        // the code itself is sent as the listing type.
        produtoMercadoLivre.setTipoAnuncio(anuncioMercadoLivre.getCodigo());

        // Shipping and sale terms come from the anuncio's own settings, not from the product.
        produtoMercadoLivre.setShipping(getShipping(produto, anuncio));

        produtoMercadoLivre.setSaleTerms(getListaSaleTerms(anuncio));

        // Attributes are attached only when at least one exists; otherwise the field stays null.
        List atributos = getAtributosProduto(produto, configuracao);
        if (atributos.size() > 0) {
            produtoMercadoLivre.setAtributos(atributos);
        }

        // verificarImagens uploads new images, or reuses their stored ids, before the listing is
        // created, so the body refers to images that already exist on the marketplace.
        List imagens = getImagensProduto(sessao, produto, 0, configuracao, resultado);

        produtoMercadoLivre.setImagens(imagens);

        BigDecimal preco;

        // Without a marketplace campaign, a non-zero local promotional price becomes the listing
        // price. With a campaign code, the base price is sent and the discount is applied
        // afterwards by atualizaPromocaoNoAnuncio. Example: a price of 100 and a promotion of 80
        // send 80 without a campaign and 100 with one.
        if (Util.stringNullOrEmpty(promocao)) {
            preco = !Util.bigDecimalNullOrZero(produtoPreco.getPrecoPromocao()) ? produtoPreco.getPrecoPromocao() : produtoPreco
                    .getPreco();
        } else {
            preco = produtoPreco.getPreco();
        }

        // With variations enabled and EANs present, price and stock go into each variation;
        // pForcar true fills every part regardless of the update flags. Otherwise the listing
        // itself carries price and stock, and the values sent are remembered on the anuncio.
        if (configuracao.isCadastraVariacaoEcommerce() && !Util.listNullOrEmpty(produto.getCodigosBarra())) {
            produtoMercadoLivre.setVariacoes(getVariacaoProduto(sessao, produto, produtoEcommerce, anuncio, null, preco, configuracao,
                    imagens, resultado, true));
        } else {
            produtoMercadoLivre.setEstoque(saldoEstoque);
            // Rounded HALF_EVEN to cents: 19.995 becomes 20.00 and 19.985 becomes 19.98.
            produtoMercadoLivre.setPreco(preco.setScale(2, RoundingMode.HALF_EVEN));
            anuncio.setUltimoEstoqueInformado(produtoMercadoLivre.getEstoque());
            anuncio.setPrecoProdutoEcommerce(produtoMercadoLivre.getPreco());
        }

        // Nothing is sent when every property of the body is still null, or when the anuncio
        // already has a code. This prevents a second listing from being created for the same
        // anuncio.
        if (BeanUtil.isTodasPropriedadesNulas(produtoMercadoLivre) || !Util.stringNullOrEmpty(anuncio.getCodigoProdutoEcommerce())) {
            return;
        }

        resposta = enviar(sessao, configuracao.getId(), CADASTRAR_PRODUTO, null, produtoMercadoLivre);

        if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
            ProdutoMercadoLivre mercadoLivre = JSONUtil.getObject(resposta.getRetorno(), ProdutoMercadoLivre.class);

            // The id returned by the marketplace becomes the anuncio code, so from then on
            // processarAnuncio sends this anuncio down the update path.
            anuncio.setCodigoProdutoEcommerce(mercadoLivre.getId());
            anuncio.setStatus(StatusProdutoEcommerce.ACTIVE);
            anuncio.setDescricaoProdutoEcommerce(produtoMercadoLivre.getTitulo());

            // The description has its own service and runs only after the listing exists, because
            // its path needs the new listing code. A failure here throws even though the listing
            // was already created.
            enviarDescricaoProdutoEcommerce(sessao, produto, anuncio, configuracao, CADASTRAR_DESCRICAO_PRODUTO, resultado);

            // The promotional price is attached only when a campaign code was found and the
            // promotional price is non-zero; otherwise atualizaPromocaoNoAnuncio returns at once.
            atualizaPromocaoNoAnuncio(sessao, configuracao, anuncio.getCodigoProdutoEcommerce(), promocao, produtoPreco.getPrecoPromocao(),
                    resultado);
        } else {
            // On the retry call verificaErro is false, so a second failure leaves this method
            // without any exception and without adding anything to resultado.
            if (verificaErro) {
                verificaErroEnviarProduto(sessao, configuracao, produto, produtoEcommerce, anuncio, resposta, resultado);
            }
        }

    }

    /**
     * Empty like the public registration override; updates run through the private overload below.
     */
    @Override
    public void atualizarProdutoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto,
            ProdutoEcommerce produtoEcommerce, ProdutoObjetoEcommerce objetoProdutoEcommerce, ListenerAtualizarProgresso listener,
            ResultadoSincronizarProdutos resultado, ConversorImagem conversor) {
    }

    /**
     * Reads the listing from the marketplace, maps its remote status onto the anuncio and chooses
     * between a price-and-stock update and a full update. Inactive, closed and most paused states
     * abort with an exception, after the matching status has been set on the anuncio. ignorarErro
     * is true on the first attempt and false on the retry issued by verificaErroEnviarProduto.
     */
    private void atualizarProdutoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto
            , ProdutoEcommerce produtoEcommerce, ProdutoEcommerceAnuncio anuncio
            , ResultadoSincronizarProdutos resultado, boolean ignorarErro) throws UnicoMensagemUsuarioException {
        ProdutoVariacaoMercadoLivre variacao = null;
        boolean isTipoLogisticaEspecifico = false;
        boolean isPossuiVendas = false;
        boolean isVariacao = false;
        //recupera os dados do anuncio no ML
        ProdutoMercadoLivreRetorno retorno = buscaProdutoNoEcommerce(sessao, configuracao, anuncio.getCodigoProdutoEcommerce());
        BigDecimal saldoEstoque = getSaldoEstoque(sessao, produto, 0, configuracao, anuncio);
        // Each fixed status text compared below maps to one local StatusProdutoEcommerce. Branches
        // that throw leave that status on the anuncio, and getProdutos then saves it together with
        // the inconsistency message.
        if (XorStringDecoderB.decode("").equalsIgnoreCase(retorno.getStatus())) {
            anuncio.setStatus(StatusProdutoEcommerce.INACTIVE);
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode("") + anuncio.getCodigoProdutoEcommerce() + XorStringDecoderB.decode(""));
        }

        if (XorStringDecoderB.decode("").equalsIgnoreCase(retorno.getStatus())) {
            anuncio.setStatus(StatusProdutoEcommerce.CLOSED);
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode("") + anuncio.getCodigoProdutoEcommerce() + XorStringDecoderB.decode(""));
        }

        // A paused listing goes on to the update only when its sub-status list is non-empty and
        // either contains a particular fixed value or the stock is negative. Every other paused
        // listing throws.
        if (XorStringDecoderB.decode("").equalsIgnoreCase(retorno.getStatus())) {
            if (Util.listNullOrEmpty(retorno.getSubStatus()) ||
                    (!retorno.getSubStatus().contains(XorStringDecoderB.decode("")) && (BigDecimal.ZERO.compareTo(saldoEstoque) <= 0))) {
                anuncio.setStatus(StatusProdutoEcommerce.PAUSED);
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode("") + anuncio.getCodigoProdutoEcommerce() + XorStringDecoderB.decode(""));
            }

        } else if (XorStringDecoderB.decode("").equalsIgnoreCase(retorno.getStatus())) {
            anuncio.setStatus(StatusProdutoEcommerce.INACTIVE);
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode("") + anuncio.getCodigoProdutoEcommerce() + XorStringDecoderB.decode(""));
        } else {
            // Only the active status is written in this last branch; any other status leaves the
            // anuncio's status unchanged.
            if (XorStringDecoderB.decode("").equalsIgnoreCase(retorno.getStatus())) {
                anuncio.setStatus(StatusProdutoEcommerce.ACTIVE);
            }
        }

        // A non-zero sold quantity limits which fields atualizarProdutoCompleto may still send.
        if (!Util.bigDecimalNullOrZero(retorno.getQuantidadeVendida())) {
            isPossuiVendas = true;
        }

        // A listing with exactly one variation keeps that variation, so price and stock can be
        // sent against its id. With several variations, variacao stays null.
        if (!Util.listNullOrEmpty(retorno.getVariacoes())) {
            isVariacao = true;
            if (retorno.getVariacoes().size() == 1) {
                variacao = retorno.getVariacoes().get(0);
            }
        }

        // A logistic type equal to a fixed value sets a flag that keeps stock out of the update
        // body further down.
        if (retorno.getShipping() != null &&
                XorStringDecoderB.decode("").equalsIgnoreCase(retorno.getShipping().getLogisticType())) {
            isTipoLogisticaEspecifico = true;
        }

        // com esse tipo de logística o estoque não é atualizado, portanto adiciona um aviso
        if (produtoEcommerce.isAtualizarEstoque() && isTipoLogisticaEspecifico) {
            // apenas seta o aviso e não para
            resultado.addAviso(XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode(""));
        }

        //Se não marcar atualização de produto cadastrado e nem incluir produto no e-commerce apenas atualiza o estoque e/ou preço
        if (!((produtoEcommerce.isAtualizarInformacoes() || produtoEcommerce.isAtualizarImagem() || configuracao.isEnviarImagem()) && isAtualizarProdutoPorAlteracao(produto, produtoEcommerce, anuncio))) {
            // Partial path: the informational, image and image-sending flags are all off, or
            // isAtualizarProdutoPorAlteracao found no change, so only price and stock are sent.
            atualizarQuantidadePrecoParcial(sessao, configuracao, produto, produtoEcommerce, anuncio, saldoEstoque, retorno, variacao, resultado);
            return;
        }


        atualizarProdutoCompleto(sessao, configuracao, produto, produtoEcommerce, anuncio, saldoEstoque, isPossuiVendas, isVariacao, isTipoLogisticaEspecifico, variacao, ignorarErro, retorno, resultado);
    }

    /**
     * @param produto produto
     * @return DescricaoMercadoLivre
     */
    private DescricaoMercadoLivre getDescricaoMercadoLiver(Produto produto) {
        // Returns null when the product has no shop description. enviarDescricaoProdutoEcommerce
        // checks the same field before sending, so the null never reaches a request.
        DescricaoMercadoLivre descricaoMercadoLivre = null;
        if (!Util.stringNullOrEmpty(produto.getDescricaoShop())) {
            descricaoMercadoLivre = new DescricaoMercadoLivre();
            descricaoMercadoLivre.setTexto(produto.getDescricaoShop());
        }
        return descricaoMercadoLivre;
    }

    /**
     * Recupera o texto exato do erro da consulta de um produto mercado livre
     *
     * @param textoErro string
     * @return string
     */
    private String getErroConsultaProduto(String textoErro) {
        // Returns an empty detail unless the lower-cased error text contains a fixed marker, in
        // which case a fixed message is returned. Callers append the result to their own message.
        String mensagemErro = "";
        if (!Util.stringNullOrEmpty(textoErro) && textoErro.toLowerCase().contains(XorStringDecoderB.decode(""))) {
            mensagemErro = XorStringDecoderB.decode("");
        }
        return mensagemErro;
    }

    /**
     * Sends every changed field of an existing listing in one PUT, then sends its description.
     * What goes into the body depends on the ProdutoEcommerce flags, on whether the listing has
     * sales, and on whether it has variations. saldoEstoque, isPossuiVendas, isVariacao and
     * variacao are all computed by atualizarProdutoNoEcommerce.
     */
    private void atualizarProdutoCompleto(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto, ProdutoEcommerce produtoEcommerce, ProdutoEcommerceAnuncio anuncio, BigDecimal saldoEstoque, boolean isPossuiVendas, boolean isVariacao, boolean isTipoLogisticaEspecifico, ProdutoVariacaoMercadoLivre variacao, boolean ignorarErro, ProdutoMercadoLivreRetorno retorno, ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
        BigDecimal preco;
        //cria o objeto de envio e retorno
        ProdutoMercadoLivre produtoMercadoLivre;

        //recupera o preco do produto ou a promoção do produto
        ProdutoPreco produtoPreco = getProdutoPreco(produto.getId(), configuracao, anuncio);
        String promocao = "";
        // isPodeCriarPromocao is switched off for the life of this instance when the marketplace
        // refuses campaign creation with a particular message. After that, promotion lookup is
        // skipped for every later product.
        if (isPodeCriarPromocao) {
            promocao = buscarPromocaoMercadoLivre(sessao, configuracao, produtoPreco, anuncio.getCodigoProdutoEcommerce(), resultado);
        }

        TipoAnuncioMercadoLivre tipoAnuncioMercadoLivre = TipoAnuncioMercadoLivreCommonRN.getInstance().buscarPorId(anuncio.getIdTipoAnuncioMercadoLivre());
        // An anuncio without a listing type stops the update with a message naming the product and
        // the listing.
        if (tipoAnuncioMercadoLivre == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode("") + anuncio.getCodigoProdutoEcommerce());
        }

        // para esse tipo de anúncio o estoque enviado é sempre um
        if (tipoAnuncioMercadoLivre.getCodigo().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
            saldoEstoque = BigDecimal.ONE;
        }

        List imagens = null;
        produtoMercadoLivre = new ProdutoMercadoLivre();
        //Se não possuir vendas e marcar o produto para atualizar, insere os dados editáveis antes da venda
        if (produtoEcommerce.isAtualizarInformacoes()) {
            List atributos = getAtributosProduto(produto, configuracao);
            // Title, shipping, sale terms and attributes are sent only while the listing has no
            // sales. Attributes are also left out when the listing has a single remote variation.
            if (!isPossuiVendas) {
                if (isEnviaTituloAnuncio(retorno)) {
                    produtoMercadoLivre.setTitulo(getNomeEcommerce(produto, anuncio, configuracao.isEnviarNome()));
                }
                produtoMercadoLivre.setShipping(getShipping(produto, anuncio));
                produtoMercadoLivre.setSaleTerms(getListaSaleTerms(anuncio));
                if (atributos.size() > 0 && variacao == null) {
                    produtoMercadoLivre.setAtributos(atributos);
                }
            }
        }
        //marca para enviar imagem do produto
        if (produtoEcommerce.isAtualizarImagem() && configuracao.isEnviarImagem()) {
            imagens = getImagensProduto(sessao, produto, 0, configuracao, resultado);
            produtoMercadoLivre.setImagens(imagens);
        }


        // sem promoção no Mercado Livre, usa o preço promocional do produto, se houver
        if (Util.stringNullOrEmpty(promocao)) {
            // Same price rule as at registration: the promotional price is used only when no
            // campaign code was found.
            preco = !Util.bigDecimalNullOrZero(produtoPreco.getPrecoPromocao()) ? produtoPreco.getPrecoPromocao() : produtoPreco.getPreco();
        } else {
            preco = produtoPreco.getPreco();
        }

        // pForcar is false here, so getVariacaoProduto fills only what the update flags ask for.
        // It matches each EAN to an existing remote variation through retorno.
        if (configuracao.isCadastraVariacaoEcommerce() && !Util.listNullOrEmpty(produto.getCodigosBarra())) {
            produtoMercadoLivre.setVariacoes(this.getVariacaoProduto(sessao, produto, produtoEcommerce, anuncio, retorno, preco, configuracao, imagens, resultado, false));

        } else {
            // Path without configured variations: price and stock go either on the listing itself
            // or on its only remote variation.
            if (produtoEcommerce.isAtualizarEstoque() || produtoEcommerce.isAtualizarPreco()) {
                BigDecimal precoEnvio = preco.setScale(2, RoundingMode.HALF_EVEN);
                //Se não for variação envia estoque e preço para o produto, senão vai marcado em cada variação
                if (!isVariacao) {
                    //Não atualiza o estoque nesse tipo de logística
                    if (produtoEcommerce.isAtualizarEstoque() && !isTipoLogisticaEspecifico) {
                        produtoMercadoLivre.setEstoque(saldoEstoque);
                    }

                    if (produtoEcommerce.isAtualizarPreco()) {
                        produtoMercadoLivre.setPreco(precoEnvio);
                    }

                } else if (variacao != null) {
                    // Stock for the single variation is truncated to the unit's decimal places:
                    // with 0 places, a balance of 7.9 is sent as 7.
                    int scale = 0;

                    Unidademedida unidademedida = UnidademedidaRN.getInstance().buscarPorId(produto.getIdUnidadeMedida());
                    if (unidademedida != null) {
                        scale = unidademedida.getCasasdecimais();
                    }

                    List<ProdutoVariacaoMercadoLivre> variacoes = new ArrayList<>();
                    if (produtoEcommerce.isAtualizarPreco()) {
                        // The anuncio remembers the values sent, so the next run can compare
                        // against them.
                        variacao.setPrice(precoEnvio);
                        anuncio.setPrecoProdutoEcommerce(precoEnvio);
                    }

                    if (produtoEcommerce.isAtualizarEstoque()) {
                        variacao.setAvailableQuantity(saldoEstoque.setScale(scale, RoundingMode.DOWN));
                        //Salva o último estoque informado
                        anuncio.setUltimoEstoqueInformado(saldoEstoque);
                    }
                    variacoes.add(variacao);
                    produtoMercadoLivre.setVariacoes(variacoes);

                }
            }
        }

        //Verifica se tem dados para atualizar o produto a mandar para o ecommerce
        if (!BeanUtil.isTodasPropriedadesNulas(produtoMercadoLivre)) {
            HashMap<String, String> criterios = new HashMap<String, String>();
            criterios.put(XorStringDecoderB.decode(""), anuncio.getCodigoProdutoEcommerce());
            RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(), ATUALILZAR_PRODUTO, criterios, produtoMercadoLivre);
            if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
                //Passa o retorno de mercado livre para atualizar o status do produto, se esta pausado, ativo ou inativo
                ProdutoMercadoLivre retornoPut = JSONUtil.getObject(resposta.getRetorno(), ProdutoMercadoLivre.class);
                // The status in the PUT answer replaces the anuncio status, so a listing the
                // marketplace paused after the update is recorded as paused.
                anuncio.setStatus(verificaStatusAnuncio(retornoPut));
                //Se não tiver variações, guarda no anúncio o preço e o estoque enviados
                if (Util.listNullOrEmpty(produtoMercadoLivre.getVariacoes())) {
                    anuncio.setPrecoProdutoEcommerce(produtoMercadoLivre.getPreco());
                    anuncio.setUltimoEstoqueInformado(produtoMercadoLivre.getEstoque());
                }
                atualizaPromocaoNoAnuncio(sessao, configuracao, anuncio.getCodigoProdutoEcommerce(), promocao, produtoPreco.getPrecoPromocao(), resultado);
            } else {
                // On the first attempt ignorarErro is true, and the failure goes to
                // verificaErroEnviarProduto for repair and one retry. On that retry ignorarErro is
                // false, and the failure throws with the marketplace message.
                if (!ignorarErro) {
                    String mensagemErro = "";
                    if (!Util.stringNullOrEmpty(resposta.getMensagem())) {
                        mensagemErro = resposta.getMensagem();
                    }
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode("") + mensagemErro);
                }
                verificaErroEnviarProduto(sessao, configuracao, produto, produtoEcommerce, anuncio, resposta, resultado);
            }
        }
        //enviar descrição do produto
        enviarDescricaoProdutoEcommerce(sessao, produto, anuncio, configuracao, ATUALIZAR_DESCRICAO_PRODUTO, resultado);
    }

    /**
     * Loads the EANs flagged for e-commerce variations and checks in consisteVariacao that the
     * local and remote variation layouts agree. Then it delegates the price and stock PUT.
     */
    private void atualizarQuantidadePrecoParcial(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto, ProdutoEcommerce produtoEcommerce, ProdutoEcommerceAnuncio anuncio,
                                                 BigDecimal quantidade, ProdutoMercadoLivreRetorno produtoMercadoLivreRetorno, ProdutoVariacaoMercadoLivre variacao,
                                                 ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
        List<ProdutoEan> eans = ProdutoEanRN.getInstance().buscarListaPossuiVariacaoEcommerce(produto.getId());
        consisteVariacao(produto, configuracao, eans, produtoMercadoLivreRetorno.getVariacoes(), variacao);

        atualizarPrecoQuantidadeProduto(sessao, configuracao, produto, produtoEcommerce, anuncio, quantidade, produtoMercadoLivreRetorno, eans, variacao, resultado);
    }

    /**
     * Atualiza preço e quantidade do produto.
     * Se o anúncio possuir variações, todas elas serão atualizadas.
     */
    private void atualizarPrecoQuantidadeProduto(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto, ProdutoEcommerce produtoEcommerce, ProdutoEcommerceAnuncio anuncio,
                                                 BigDecimal quantidade, ProdutoMercadoLivreRetorno produtoMercadoLivreRetorno, List<ProdutoEan> eans, ProdutoVariacaoMercadoLivre variacao,
                                                 ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
        // Runs only when stock or price updates are on. Errors here are added to resultado instead
        // of being thrown, so the catch block in getProdutos is not reached for them.
        if (produtoEcommerce.isAtualizarEstoque() || produtoEcommerce.isAtualizarPreco()) {
            ProdutoPreco produtoPreco = getProdutoPreco(produto.getId(), configuracao, anuncio);

            // Campaign lookup is skipped once isPodeCriarPromocao has been switched off.
            String idPromotion = "";
            if (isPodeCriarPromocao) {
                idPromotion = buscarPromocaoMercadoLivre(sessao, configuracao, produtoPreco, anuncio.getCodigoProdutoEcommerce(), resultado);
            }

            // Unlike the full update, the promotional price is sent whenever it is non-zero, even
            // when a campaign code exists. The same value is then passed on as the campaign price.
            BigDecimal valorAtualizar = Util.bigDecimalNullOrZero(produtoPreco.getPrecoPromocao()) ? produtoPreco.getPreco() : produtoPreco.getPrecoPromocao();

            TipoAnuncioMercadoLivre tipoAnuncio = TipoAnuncioMercadoLivreCommonRN.getInstance().buscarPorId(anuncio.getIdTipoAnuncioMercadoLivre());

            // A missing listing type is reported in resultado, and the method returns without
            // sending anything.
            if (tipoAnuncio == null) {
                resultado.addErro(XorStringDecoderB.decryptWithFixedKey("")
                                      + produto
                                      + XorStringDecoderB.decryptWithFixedKey("")
                                      + anuncio.getCodigoProdutoEcommerce()
                                      + Util.newLine());
                return;
            }

            // When the listing type's code matches a fixed value, the quantity becomes one, as in
            // the other update paths.
            if (tipoAnuncio.getCodigo().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))) {
                quantidade = BigDecimal.ONE;
            }

            try {
                Object jsonBody = null;
                // The body takes one of three shapes: a list of per-variation updates when the
                // product has flagged EANs, a one-element list for a listing with exactly one
                // remote variation, or a flat update of the listing itself.
                if (!Util.listNullOrEmpty(eans)) {
                    AtualizarVariacaoProdutoMercadoLivre atualizacaoVariacao = new AtualizarVariacaoProdutoMercadoLivre();
                    atualizacaoVariacao.setVariacoes(this.montaListaAtualizarPrecoQuantidade(sessao, configuracao, eans, produtoMercadoLivreRetorno, produto, produtoEcommerce, anuncio, valorAtualizar));
                    jsonBody = atualizacaoVariacao;

                } else if (variacao != null) {
                    AtualizaProdutoMercadoLivre atualiza = new AtualizaProdutoMercadoLivre();
                    atualiza.setId(variacao.getId());
                    if (produtoEcommerce.isAtualizarEstoque()) {
                        atualiza.setQuantidade(quantidade);
                        // The stored stock changes before the PUT, so a failed PUT leaves it
                        // showing the value that was attempted.
                        anuncio.setUltimoEstoqueInformado(quantidade);
                    }
                    if (produtoEcommerce.isAtualizarPreco()) {
                        atualiza.setPreco(valorAtualizar);
                        anuncio.setPrecoProdutoEcommerce(valorAtualizar);
                    }
                    AtualizarVariacaoProdutoMercadoLivre atualizacaoVariacaoPai = new AtualizarVariacaoProdutoMercadoLivre();
                    atualizacaoVariacaoPai.setVariacoes(Collections.singletonList(atualiza));
                    jsonBody = atualizacaoVariacaoPai;

                } else {
                    AtualizaProdutoMercadoLivre atualiza = new AtualizaProdutoMercadoLivre();
                    if (produtoEcommerce.isAtualizarEstoque()) {
                        atualiza.setQuantidade(quantidade);
                        anuncio.setUltimoEstoqueInformado(quantidade);
                    }
                    if (produtoEcommerce.isAtualizarPreco()) {
                        atualiza.setPreco(valorAtualizar);
                    }
                    // In the flat case the price is not copied to the anuncio, unlike the
                    // single-variation case above.
                    jsonBody = atualiza;
                }

                Map<String, String> pathParams = new HashMap<>();
                pathParams.put(XorStringDecoderB.decryptWithFixedKey(""), anuncio.getCodigoProdutoEcommerce());

                // The listing code goes in the path; the class of the body decides whether
                // variations or the listing itself are changed.
                RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(), ATUALILZAR_PRODUTO, pathParams, jsonBody);

                if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
                    ProdutoMercadoLivre produtoMercadoLivre = JSONUtil.getObject(resposta.getRetorno(), ProdutoMercadoLivre.class);
                    anuncio.setStatus(verificaStatusAnuncio(produtoMercadoLivre));

                    atualizaPromocaoNoAnuncio(sessao, configuracao, anuncio.getCodigoProdutoEcommerce(), idPromotion, valorAtualizar, resultado);
                } else {
                    // Only the product is named in this error; the marketplace message is not
                    // included.
                    resultado.addErro(XorStringDecoderB.decryptWithFixedKey("") + produto);
                }

            } catch (UnicoMensagemUsuarioException e) {
                // Any user exception from the PUT or from the promotion step ends up in resultado.
                resultado.addErro(e.getMessage());
            }
        }
    }

    /**
     * Configura o valor de cada variação.
     */
    private List<AtualizaProdutoMercadoLivre> montaListaAtualizarPrecoQuantidade(Sessao sessao, ConfiguracaoEcommerce configuracao, List<ProdutoEan> eans, ProdutoMercadoLivreRetorno retorno, Produto produto,
                                                                                 ProdutoEcommerce produtoEcommerce, ProdutoEcommerceAnuncio anuncio, BigDecimal precoProduto) throws UnicoMensagemUsuarioException {
        // Builds one price-and-stock entry for each remote variation that carries an EAN
        // attribute. Returns null when there are no EANs or the listing has no variations, which
        // leaves the variation list of the update body null.
        if (!Util.listNullOrEmpty(eans) && retorno != null && !Util.listNullOrEmpty(retorno.getVariacoes())) {
            List<AtualizaProdutoMercadoLivre> atualizarProdutos = new ArrayList<>();

            // Even share of the anuncio quantity: 10 over 3 variations is 3.3333333334 after
            // dividing to 10 places rounded up, then truncated to 3.
            BigDecimal quantidadeProdutoVariacao = anuncio.getQuantidadeAnuncio().divide(BigDecimal.valueOf(retorno.getVariacoes().size()), 10, RoundingMode.UP).setScale(0, RoundingMode.DOWN);
            BigDecimal quantidadeUtilizadaCalculo = BigDecimal.ZERO;

            int counter = 0;
            int scale = 0;
            Unidademedida unidademedida = UnidademedidaRN.getInstance().buscarPorId(produto.getIdUnidadeMedida());
            if (unidademedida != null)
                scale = unidademedida.getCasasdecimais();

            BigDecimal ultimoEstoqueInformado = BigDecimal.ZERO;
            for (ProdutoVariacaoMercadoLivre variacao : retorno.getVariacoes()) {
                // Variations without a remote id cannot be addressed by the PUT and are skipped,
                // as are those whose attributes carry no EAN.
                if (!Util.longNullOuZero(variacao.getId())) {

                    String codigoEan = this.getCodigoEanSkuVaricao(variacao.getAttributes());
                    if (Util.stringNullOrEmpty(codigoEan)) {
                        continue;
                    }

                    AtualizaProdutoMercadoLivre atualizacao = new AtualizaProdutoMercadoLivre();
                    atualizacao.setId(variacao.getId());

                    if (produtoEcommerce.isAtualizarEstoque()) {
                        // When the anuncio has a fixed price, the variation gets the even share
                        // computed above, truncated to the unit's decimal places.
                        if (anuncio.isPrecoFixo()) {
                            quantidadeUtilizadaCalculo = quantidadeUtilizadaCalculo.add(quantidadeProdutoVariacao);
                            if (counter++ >= retorno.getVariacoes().size()) {
                                quantidadeProdutoVariacao = quantidadeProdutoVariacao.add(anuncio.getQuantidadeAnuncio().subtract(quantidadeUtilizadaCalculo));
                            }

                            atualizacao.setQuantidade(quantidadeProdutoVariacao.setScale(scale, BigDecimal.ROUND_DOWN));
                        } else {
                            // Otherwise the remote EAN is matched to a local ProdutoEan ignoring
                            // case, and a variation with no local match is skipped. The stock of
                            // that grid variation is then read and raised to zero if negative.
                            ProdutoEan produtoEan = eans.stream()
                                                        .filter(item -> item.getEan().equalsIgnoreCase(codigoEan))
                                                        .findFirst().orElse(null);

                            if (produtoEan == null) {
                                continue;
                            }

                            BigDecimal quantidadeEstoque = getSaldoEstoque(sessao, produto, Integer.valueOf(produtoEan.getVariacao()), configuracao, produtoEcommerce);
                            if (BigDecimal.ZERO.compareTo(quantidadeEstoque) > 0) {
                                quantidadeEstoque = BigDecimal.ZERO;
                            }

                            // Rounded HALF_EVEN to the unit's decimals: with 0 places, 2.5 becomes
                            // 2 and 3.5 becomes 4.
                            atualizacao.setQuantidade(quantidadeEstoque.setScale(scale, BigDecimal.ROUND_HALF_EVEN));
                        }
                        // The running total of quantities becomes the anuncio's last informed
                        // stock after the loop.
                        ultimoEstoqueInformado = ultimoEstoqueInformado.add(atualizacao.getQuantidade());
                    }

                    // Every variation gets the same price.
                    if (produtoEcommerce.isAtualizarPreco()) {
                        atualizacao.setPreco(precoProduto);
                        anuncio.setPrecoProdutoEcommerce(precoProduto);
                    }

                    atualizarProdutos.add(atualizacao);
                }
            }

            if (produtoEcommerce.isAtualizarEstoque()) {
                anuncio.setUltimoEstoqueInformado(ultimoEstoqueInformado);
            }

            return atualizarProdutos;
        }

        return null;
    }

    /**
     * Reads the EAN out of a remote variation's attributes. The first attribute id is preferred,
     * and the second is tried when the first is absent. Its value is split on a fixed separator:
     * with two or more pieces the second piece is returned, otherwise the whole value. Returns
     * null when neither attribute exists or its value is empty.
     */
    private String getCodigoEanSkuVaricao(List<Atributo> attributes) {
        String codigoEan = null;
        if (!Util.listNullOrEmpty(attributes)) {
            Atributo attr = attributes.stream().filter(item -> item.getId().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))).findFirst().orElse(null);
            if (attr == null)
                attr = attributes.stream().filter(item -> item.getId().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))).findFirst().orElse(null);
            if (attr != null && !Util.stringNullOrEmpty(attr.getValueName())) {
                String[] vetorEanSku = attr.getValueName().split(Pattern.quote(""));
                if (vetorEanSku.length >= 2)
                    codigoEan = vetorEanSku[1];
                else
                    codigoEan = vetorEanSku[0];
            }
        }
        return codigoEan;
    }

    /**
     * Monta o shipping do anúncio conforme o modo de envio configurado.
     */
    private Shipping getShipping(Produto produto, ProdutoEcommerceAnuncio produtoEcommerce) {
        Shipping shipping = new Shipping();
        shipping.setMode(produtoEcommerce.getModoShippingMercadoLivre().getValorJSON());

        // ME2 mode sends either one default free-shipping method or an empty methods list,
        // depending on the anuncio's free-shipping flag.
        if (ModoShippingMercadoLivre.ME2.equals(produtoEcommerce.getModoShippingMercadoLivre())) {
            if (produtoEcommerce.isFreteGratisMercadoLivre()) {
                shipping.setShippingFreeMethods(Collections.singletonList(new ShippingFreeMethods()));
            } else {
                shipping.setMethods(new ArrayList<>());
            }
        }

        // Customised mode lists the freight rows registered for the product as cost entries; with
        // no rows, no costs are set.
        if (ModoShippingMercadoLivre.CUSTOMIZADO.equals(produtoEcommerce.getModoShippingMercadoLivre())) {
            List<ProdutoFreteMercadoLivre> fretes = ProdutoFreteMercadoLivreCommonRN.getInstance().buscarListaPorIdProduto(produto.getId());
            if (!Util.listNullOrEmpty(fretes)) {
                shipping.setCosts(fretes.stream()
                                        .map(item -> new ShippingCosts(item.getDescricao(), item.getValor()))
                                        .collect(Collectors.toList()));
            }
        }

        // These flags and the logistic type are set whatever the mode.
        shipping.setFreeShipping(produtoEcommerce.isFreteGratisMercadoLivre());
        shipping.setLocalPickUp(produtoEcommerce.isRetiradaLocalMercadoLivre());
        shipping.setLogisticType(produtoEcommerce.getModoShippingMercadoLivre().getLogisticType());

        return shipping;
    }

    /**
     * Configura os campos da lista de Sale Terms.
     */
    private List<SaleTerms> getListaSaleTerms(ProdutoEcommerceAnuncio produtoEcommerce) {
        // The warranty type is always the first term. For anything but SEM_GARANTIA a duration
        // term follows, built as the whole-number duration, a space and the time unit's
        // marketplace id, so 12 becomes "12 " followed by that id.
        List<SaleTerms> saleTermsList = new ArrayList<>();

        SaleTerms garantia = new SaleTerms();
        garantia.setId(XorStringDecoderB.decryptWithFixedKey(""));
        garantia.setValueId(produtoEcommerce.getTipoGarantiaMercadoLivre().getId().toString());
        garantia.setValueName(produtoEcommerce.getTipoGarantiaMercadoLivre().getDescricao());
        saleTermsList.add(garantia);

        if (!TipoGarantiaMercadoLivre.SEM_GARANTIA.equals(produtoEcommerce.getTipoGarantiaMercadoLivre())) {
            SaleTerms tempoGarantia = new SaleTerms();
            tempoGarantia.setId(XorStringDecoderB.decryptWithFixedKey(""));
            tempoGarantia.setValueName(produtoEcommerce.getValorTempoGarantiaMercadoLivre().intValue() + " " + produtoEcommerce.getTempoGarantiaMercadoLivre().getIdMercadoLivre());
            saleTermsList.add(tempoGarantia);
        }

        return saleTermsList;
    }

  /**
   * Sends the product's shop description to an existing listing with whichever service the caller
   * passes. Does nothing when there is no shop description. A failed send throws with the product
   * name and the marketplace message.
   */
  private void enviarDescricaoProdutoEcommerce(Sessao pSessao, Produto pProduto, ProdutoEcommerceAnuncio pProdutoEcommerceAnuncio,
                                               ConfiguracaoEcommerce pConfiguracaoEcommerce, ServicoEcommerce pServico,
                                               ResultadoSincronizarProdutos pResultado) throws UnicoMensagemUsuarioException {
    if (!Util.stringNullOrEmpty(pProduto.getDescricaoShop())) {
      HashMap<String, String> mapPath = new HashMap<>();
      mapPath.put(XorStringDecoderB.decode(""), pProdutoEcommerceAnuncio.getCodigoProdutoEcommerce());
      RespostaTransacaoEcommerce respostaTransacao = this.enviar(pSessao, pConfiguracaoEcommerce.getId(), pServico, mapPath,
        getDescricaoMercadoLiver(pProduto));

      if (!StatusTransacaoEcommerce.ENVIADO.equals(respostaTransacao.getStatus())) {
        throw new UnicoMensagemUsuarioException(
          XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + pProduto.getNome() + Util.newLine()
          + respostaTransacao.getMensagem());
      }
    }
  }

  /**
   * Turns the product's stored category attributes into marketplace attributes, preferring the
   * value id and falling back to the JSON value when no id is stored. With variations enabled and
   * EANs present, COLOR, SIZE and one more fixed id are removed, because getVariacaoProduto sends
   * color, size, EAN and SKU per variation. Otherwise the product's own EAN is added as an
   * attribute.
   */
  private List<Atributo> getAtributosProduto(Produto pProduto, ConfiguracaoEcommerce pConfiguracaoEcommerce) {
    List<Atributo> listaAtributos = new ArrayList();

    // Recuperando atributos do mercado Livre
    List<ProdutoAtributoCategoriaMercadoLivre> listaCategoriaProduto;
    if (!Util.listNullOrEmpty(
        listaCategoriaProduto = ProdutoAtributoCategoriaMercadoLivreCommonRN.getInstance().buscarListaPorIdProduto(pProduto.getId()))) {
      listaAtributos = listaCategoriaProduto.stream().map(myCategoria -> {
        Atributo atributo = new Atributo();
        atributo.setId(myCategoria.getAtributo());
        if (!Util.stringNullOrEmpty(myCategoria.getAtributoID())) {
          atributo.setValueID(myCategoria.getAtributoID());
        } else {
          atributo.setValueName(myCategoria.getValorJSON());
        }

        return atributo;
      }).collect(Collectors.toList());
    }

    if (pConfiguracaoEcommerce.isCadastraVariacaoEcommerce() && !Util.listNullOrEmpty(pProduto.getCodigosBarra())) {
      listaAtributos.removeIf((Atributo x) -> {
        if (x.getId().equalsIgnoreCase("COLOR") || x.getId().equalsIgnoreCase("SIZE") || x.getId().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
          return true;
        }

        return false;
      });
    } else if (!Util.stringNullOrEmpty(pProduto.getEan())) {
      Atributo atributoEAN = new Atributo();
      atributoEAN.setId(XorStringDecoderB.decode(""));
      atributoEAN.setValueName(pProduto.getEan());
      listaAtributos.add(atributoEAN);
    }


    return listaAtributos;
  }

  /**
   * Returns null when the product or variation has no e-commerce images. A warning is added only
   * for variation 0, so a variation without images of its own stays silent, and getVariacaoProduto
   * can fall back to the product's images.
   */
  private List<ImagemProdutoMercadoLivre> getImagensProduto(Sessao pSessao, Produto pProduto, int pTipoVariacao,
                                                            ConfiguracaoEcommerce pConfiguracaoEcommerce,
                                                            ResultadoSincronizarProdutos pResultado) throws UnicoMensagemUsuarioException {
    List<ImagemProdutoMercadoLivre> imagens = null;
    List listaImagens;
    if (!Util.listNullOrEmpty(
        listaImagens = ProdutoImagemCommonRN.getInstance().buscarImagensEcommerceCodigoVariacao(pProduto.getId(), pTipoVariacao))) {
      imagens = verificarImagens(pSessao, pProduto, pConfiguracaoEcommerce, listaImagens, pResultado);
    } else if (Util.intNullOuZero(pTipoVariacao)) {
      pResultado.addAviso(XorStringDecoderB.decode("") + pProduto + XorStringDecoderB.decode(""));
    }

    return imagens;
  }

  /**
   * Builds one marketplace variation per product EAN. pForcar, true at registration, fills price,
   * stock, attributes and images whatever the update flags say; on updates only the flagged parts
   * are filled. Each EAN is matched to an existing remote variation, so the update addresses it by
   * id. After the loop the anuncio stores the highest variation price and the total stock.
   */
  private List<ProdutoVariacaoMercadoLivre> getVariacaoProduto(Sessao pSessao, Produto pProduto,
                                                               ProdutoEcommerce pProdutoEcommerce,
                                                               ProdutoEcommerceAnuncio pProdutoEcommerceAnuncio,
                                                               ProdutoMercadoLivreRetorno pProdutoRetirno, BigDecimal pDouBigPreco,
                                                               ConfiguracaoEcommerce pConfiguracaoEcommerce,
                                                               List<ImagemProdutoMercadoLivre> pImagem,
                                                               ResultadoSincronizarProdutos pResultado, boolean pForcar) throws UnicoMensagemUsuarioException {
    List<ProdutoVariacaoMercadoLivre> pVariacoes = new ArrayList<>();
    if (!Util.listNullOrEmpty(pProduto.getCodigosBarra())) {
      BigDecimal bdTotalEstoque = BigDecimal.ZERO;
      BigDecimal bdPreco = BigDecimal.ZERO;
      // Maps SIZE value names to their ids, taken from the category attribute JSON stored on
      // ProdutoEcommerce, so a size sent by name can also carry its id.
      HashMap<String, String> mapCategoria = this.getMapAtributos(pProdutoEcommerce.getAtributosMercadoLivre(), "SIZE");
      // Even share of the anuncio quantity per EAN: 10 units over 3 EANs give 3.
      BigDecimal bdQuantidadeAnuncio = pProdutoEcommerceAnuncio.getQuantidadeAnuncio()
                                                               .divide(BigDecimal.valueOf(pProduto.getCodigosBarra().size()),
                                                                       10, RoundingMode.UP)
                                                               .setScale(0, RoundingMode.DOWN);
      BigDecimal bdSomaTotal = BigDecimal.ZERO;
      int qtdVariacao = 0;
      Unidademedida unidadeMedida;

      int numeroSigno = 0;
      if ((unidadeMedida = UnidademedidaRN.getInstance().buscarPorId(pProduto.getIdUnidadeMedida())) != null) {
        numeroSigno = unidadeMedida.getCasasdecimais();
      }

      for (ProdutoEan codigosBarras : pProduto.getCodigosBarra()) {
        ProdutoVariacaoMercadoLivre oProdutoVariacao = new ProdutoVariacaoMercadoLivre();
        // Null when the listing is new or this EAN is not found among the remote variations.
        Long idVaricaoEcommerce = getIdVaricao(codigosBarras, pProdutoRetirno);
        oProdutoVariacao.setId(idVaricaoEcommerce);

        if (pProdutoEcommerce.isAtualizarPreco() || pForcar) {
          oProdutoVariacao.setPrice(pDouBigPreco.setScale(2, RoundingMode.HALF_EVEN));
          // bdPreco keeps the highest price seen. All variations get the same price, so it ends
          // equal to that price.
          if (bdPreco.compareTo(oProdutoVariacao.getPrice()) < 0) {
            bdPreco = oProdutoVariacao.getPrice();
          }
        }

        if (pProdutoEcommerce.isAtualizarEstoque() || pForcar) {
          // Fixed stock: each variation gets the share, and the last one also gets what the
          // division left. With 10 units and 3 EANs the running sums are 3, 6 and 9, so the third
          // variation gets 3 + (10 - 9) = 4, and the three add up to 10.
          if (pProdutoEcommerceAnuncio.isEstoqueFixo()) {
            bdSomaTotal = bdSomaTotal.add(bdQuantidadeAnuncio);
            qtdVariacao++;

            // a última variação recebe o restante da divisão
            if (qtdVariacao >= pProduto.getCodigosBarra().size()) {
              bdQuantidadeAnuncio = bdQuantidadeAnuncio.add(pProdutoEcommerceAnuncio.getQuantidadeAnuncio().subtract(bdSomaTotal));
            }
            oProdutoVariacao.setAvailableQuantity(
              bdQuantidadeAnuncio.setScale(numeroSigno, RoundingMode.DOWN));
          } else {
            // Otherwise each variation gets its own grid stock, raised to zero if negative and
            // truncated to the unit's decimals.
            BigDecimal bdSaldo = getSaldoEstoque(pSessao, pProduto, Integer.valueOf(codigosBarras.getVariacao()),
              pConfiguracaoEcommerce, pProdutoEcommerce);
            if (BigDecimal.ZERO.compareTo(bdSaldo) > 0) {
              bdSaldo = BigDecimal.ZERO;
            }
            oProdutoVariacao.setAvailableQuantity(bdSaldo.setScale(numeroSigno, RoundingMode.DOWN));
          }

          bdTotalEstoque = bdTotalEstoque.add(oProdutoVariacao.getAvailableQuantity());
        }

        if (pProdutoEcommerce.isAtualizarInformacoes() || pForcar) {
          // Quando não for "produto com variação no ecommerce"
          if (Util.longNullOuZero(idVaricaoEcommerce)) {
            // Attribute combinations, EAN and SKU are built only for a variation that does not yet
            // exist on the marketplace; existing variations keep the attributes they already have.
            List<AttributeCombinations> attributeCombinations = new ArrayList<>();

            this.carregaAbributoCorTamanho(pProduto, codigosBarras, attributeCombinations, mapCategoria);
            oProdutoVariacao.setAttributeCombinations(attributeCombinations);

            List<Atributo> atributos = new ArrayList<>();

            Atributo atributoEAN = new Atributo();
            atributoEAN.setId(XorStringDecoderB.decode(""));
            atributoEAN.setValueName(codigosBarras.getEan());
            atributos.add(atributoEAN);

            // The SKU is the product code, a pipe and the EAN, e.g. 123|7890000000000.
            Atributo atributoSKU = new Atributo();
            atributoSKU.setId(XorStringDecoderB.decode(""));
            atributoSKU.setValueName(pProduto.getCodigo() + "|" + codigosBarras.getEan());
            atributos.add(atributoSKU);

            // When the product relates variations to a size chart, the value of the COLOR
            // combination is looked up as a chart row. A chart id read under "idGuiaTamanho" is
            // added as one more attribute, and a size name read under "SIZE" replaces the value of
            // the SIZE combination.
            if (pProdutoEcommerce.isRelacionaVariacaoTabelaMedida()) {
              //Atributo Tabela de Tamanho
              // Buscando o guia de tamanho para a linha informada
              Map<String, String> mapaAtributo = null;
              if (!Util.mapNullOrEmpty(mapaAtributo = getAtributoLinhaTamanhoMercadoLivre(pSessao, pConfiguracaoEcommerce, pProduto,
                attributeCombinations.stream().filter(x -> x.getId().equalsIgnoreCase("COLOR")).map(
                  AttributeCombinations::getValueName).findFirst().orElse(null), pResultado))) {
                String idSizeCHART = null;
                if (!Util.stringNullOrEmpty(idSizeCHART = mapaAtributo.get("idGuiaTamanho"))) {
                  Atributo atributoSIZE_CHART = new Atributo();
                  atributoSIZE_CHART.setId(XorStringDecoderB.decode(""));
                  atributoSIZE_CHART.setValueName(idSizeCHART);
                  atributos.add(atributoSIZE_CHART);
                }

                String descricaoTamanho;
                AttributeCombinations attributeCombTAMANHO;
                if (!Util.stringNullOrEmpty(descricaoTamanho = mapaAtributo.get("SIZE"))
                    && ((attributeCombTAMANHO = attributeCombinations.stream()
                                                                     .filter(x -> x.getId().equalsIgnoreCase("SIZE"))
                                                                     .findFirst()
                                                                     .orElse(null)) != null)) {
                  attributeCombTAMANHO.setValueName(descricaoTamanho);
                }
              }
            }

            oProdutoVariacao.setAttributes(atributos);
          }
        }

        // Variation images come first; when a variation has none, the product-level list is
        // copied. Picture ids are set only when that product-level list is non-empty, so no
        // variation gets picture ids when product images were not loaded.
        if ((pProdutoEcommerce.isAtualizarImagem() && pConfiguracaoEcommerce.isEnviarImagem()) || pForcar) {
          List<ImagemProdutoMercadoLivre> imagens;
          if (Util.listNullOrEmpty(imagens = getImagensProduto(pSessao, pProduto, codigosBarras.getVariacao(), pConfiguracaoEcommerce,
            pResultado)) && !Util.listNullOrEmpty(pImagem)) {
            imagens = new ArrayList<>(pImagem);
          }

          if (!Util.listNullOrEmpty(pImagem)) {
            oProdutoVariacao.setPictureIds(imagens.stream().map(ImagemProdutoMercadoLivre::getId).collect(Collectors.toList()));
          }
        }

        pVariacoes.add(oProdutoVariacao);
      }

      // The anuncio values are written after the loop, before any PUT, so they reflect this build
      // even if the send fails later.
      if (pProdutoEcommerce.isAtualizarPreco() || pForcar) {
        pProdutoEcommerceAnuncio.setPrecoProdutoEcommerce(bdPreco);
      }
      if (pProdutoEcommerce.isAtualizarEstoque() || pForcar) {
        pProdutoEcommerceAnuncio.setUltimoEstoqueInformado(bdTotalEstoque);
      }
    }

    return pVariacoes;
  }

  /**
   * Adds a COLOR combination and then a SIZE combination from the variation's grid descriptions,
   * each only when non-empty. The size also gets a value id when its name is in mapAtributos; an
   * unknown name gives a null id.
   */
  private void carregaAbributoCorTamanho(Produto pProduto, ProdutoEan pCodigosBarras, List<AttributeCombinations> pAttributeCombinations,
                                         HashMap<String, String> mapAtributos) {
    Map<String, String> mapaCorTamanho = this.montaMapCorTamanho(pProduto, pCodigosBarras);

    String descricaoCor;
    if (!Util.stringNullOrEmpty(descricaoCor = mapaCorTamanho.get("COLOR"))) {
      AttributeCombinations attributeCombinations = new AttributeCombinations();
      attributeCombinations.setId("COLOR");
      attributeCombinations.setName(XorStringDecoderB.decode(""));
      attributeCombinations.setValueName(descricaoCor);
      pAttributeCombinations.add(attributeCombinations);
    }


    String descricaoTamanho;
    if (!Util.stringNullOrEmpty(descricaoTamanho = mapaCorTamanho.get("SIZE"))) {
      AttributeCombinations attributeCombinations = new AttributeCombinations();
      attributeCombinations.setId("SIZE");
      attributeCombinations.setName(XorStringDecoderB.decode(""));
      attributeCombinations.setValueName(descricaoTamanho);
      if (!Util.mapNullOrEmpty(mapAtributos)) {
        attributeCombinations.setValueId(mapAtributos.get(attributeCombinations.getId()));
      }
      pAttributeCombinations.add(attributeCombinations);
    }
  }

  /**
   * Decides which of the product's grid axes holds color and which holds size. With both axis ids
   * set, each grid's description is tested for a fixed word: a column grid containing it yields
   * the color and a line grid containing it yields the size, and each grid yields the other
   * attribute when the word is absent. With no column id, the line is the color and the column is
   * the size. With a column id but no line id, both stay empty.
   */
  private Map<String, String> montaMapCorTamanho(Produto pProduto, ProdutoEan pCodigosBarras) {
    String descricaoCor = "";
    String descricaoTamanho = "";

    if (!Util.longNullOuZero(pProduto.getIdGradeColuna())) {
      if (!Util.longNullOuZero(pProduto.getIdGradeLinha())) {
        Grade grade;
        if ((grade = GradeRN.getInstance().buscarPorId(pProduto.getIdGradeColuna())) != null) {
          if (grade.getDescricao().toLowerCase().contains(XorStringDecoderB.decode(""))) {
            descricaoCor = VariacaoRN.getInstance().getDescricaoColunaVariacao(pProduto.getId(), pCodigosBarras.getVariacao());
          } else {
            descricaoTamanho = VariacaoRN.getInstance().getDescricaoColunaVariacao(pProduto.getId(), pCodigosBarras.getVariacao());
          }
        }

        if ((grade = GradeRN.getInstance().buscarPorId(pProduto.getIdGradeLinha())) != null) {
          if (grade.getDescricao().toLowerCase().contains(XorStringDecoderB.decode(""))) {
            descricaoTamanho = VariacaoRN.getInstance().getDescricaoLinhaVariacao(pProduto.getId(), pCodigosBarras.getVariacao());
          } else {
            descricaoCor = VariacaoRN.getInstance().getDescricaoLinhaVariacao(pProduto.getId(), pCodigosBarras.getVariacao());
          }
        }
      }
    } else {
      descricaoCor = VariacaoRN.getInstance().getDescricaoLinhaVariacao(pProduto.getId(), pCodigosBarras.getVariacao());
      descricaoTamanho = VariacaoRN.getInstance().getDescricaoColunaVariacao(pProduto.getId(), pCodigosBarras.getVariacao());
    }

    Map<String, String> map = new HashMap<String, String>();
    if (!Util.stringNullOrEmpty(descricaoCor)) {
      map.put("COLOR", descricaoCor);
    }
    if (!Util.stringNullOrEmpty(descricaoTamanho)) {
      map.put("SIZE", descricaoTamanho);
    }
    return map;
  }

  /**
   * Returns the id of the first remote variation whose EAN, read by getCodigoEanSkuVaricao, equals
   * this EAN ignoring case. Returns null when there is no match or no remote listing was given.
   */
  private Long getIdVaricao(ProdutoEan pCodigosBarras, ProdutoMercadoLivreRetorno pProdutoRetirno) {
    Long idVaricaoEcommerce = null;
    if (pCodigosBarras != null && pProdutoRetirno != null && !Util.listNullOrEmpty(pProdutoRetirno.getVariacoes())) {
      String codigoEan = null;
      for (ProdutoVariacaoMercadoLivre oProdutoVariacaoMercadoLivre : pProdutoRetirno.getVariacoes()) {
        if (!Util.stringNullOrEmpty(codigoEan = getCodigoEanSkuVaricao(oProdutoVariacaoMercadoLivre.getAttributes()))) {
          if (pCodigosBarras.getEan().equalsIgnoreCase(codigoEan)) {
            idVaricaoEcommerce = oProdutoVariacaoMercadoLivre.getId();
            break;
          }
        }
      }
    }
    return idVaricaoEcommerce;
  }

  /**
   * Parses the stored category attribute JSON and returns a name-to-id map of the values of the
   * first attribute whose id equals pNomeAtributo, ignoring case, and that has values. Example:
   * SIZE with values {id 1, name M} and {id 2, name G} gives M=1 and G=2. Empty or unmatched input
   * gives an empty map.
   */
  private HashMap<String, String> getMapAtributos(String pJsonCategoria, String pNomeAtributo) {
    HashMap<String, String> map = new HashMap<String, String>();
    List<AtributoCategoriaMercadoLivre> lisTamanho;
    if (!Util.stringNullOrEmpty(pJsonCategoria) && !Util.stringNullOrEmpty(pNomeAtributo) && !Util.listNullOrEmpty(
      lisTamanho = JSONUtil.getObjectCollection(pJsonCategoria, AtributoCategoriaMercadoLivre.class))) {
      lisTamanho.stream().filter(x -> {
        if (x.getId().compareToIgnoreCase(pNomeAtributo) == 0 && !Util.listNullOrEmpty(x.getValues())) {
          return true;
        }
        return false;
      }).findFirst().ifPresent(x -> x.getValues().forEach(y -> map.put(y.getName(), y.getId())));
    }
    return map;
  }

	/**
	 * Synchronises every ProdutoEcommerce of one configuration, or those of the given product ids,
	 * with their listings. Each anuncio is registered, updated or skipped, and the product's
	 * overall sync status is derived from its anuncios afterwards. The product's questions are
	 * then fetched. Once all products are done, the seller's listings are fetched and cached for
	 * later association.
	 */
	@Override
	public ResultadoSincronizarProdutos getProdutos(Sessao sessao, Long idConfiguracao, List<Long> idsProduto, ListenerAtualizarProgresso progress,
			ConversorImagem conversorImagem) throws UnicoMensagemUsuarioException {

		ConfiguracaoEcommerce configuracaoEcommerce = getConfiguracaoEcommerce(idConfiguracao);
		ResultadoSincronizarProdutos resultado = new ResultadoSincronizarProdutos();
		
		if (progress != null) {
			progress.setLabelAcao(XorStringDecoderB.decode("") + configuracaoEcommerce.getNome());
		}
		
		List<ProdutoEcommerce> listaProdutoEcommerce = buscarListaProdutoEcommerceAtualizar(configuracaoEcommerce, idsProduto);

		Produto produto;
		for (ProdutoEcommerce produtoEcommerce : listaProdutoEcommerce) {
			// A null status is set to AGUARDANDO_SINCRONIZACAO and saved before the product is
			// read.
			if (produtoEcommerce.getStatusSincronizacao() == null) {
				produtoEcommerce.setStatusSincronizacao(TipoStatusSincronizacaoProdutoEcommerce.AGUARDANDO_SINCRONIZACAO);
			}
			alteraProdutoEcommerce(sessao, produtoEcommerce);

			// Products missing from the system cache are skipped without an error.
			if ((produto = ProdutoRN.getInstance().buscarPorIdUsadoPeloCacheSistema(produtoEcommerce.getIdProduto())) == null) {
				continue;
			}

			// Only EANs flagged for e-commerce variations are loaded; every later check on
			// getCodigosBarra sees this list.
			if (configuracaoEcommerce.isCadastraVariacaoEcommerce()) {
				produto.setCodigosBarra(ProdutoEanRN.getInstance().buscarListaPossuiVariacaoEcommerce(produto.getId()));
			}
			
			List<ProdutoEcommerceAnuncio> anuncios = ProdutoEcommerceAnuncioRN.getInstance().buscaListaPorIdProdutoEcommerce(produtoEcommerce.getId());

			// A product without anuncios is recorded as an inconsistency of the ProdutoEcommerce
			// itself.
			if (Util.listNullOrEmpty(anuncios)) {
				String mensagem = XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode("");
				resultado.addErro(mensagem);
				atualizarProdutoEcommerceInconsistencia(sessao, configuracaoEcommerce, produtoEcommerce, mensagem);
				continue;
			}

			// Family mode needs the per-family configuration flag, the variation flag and at least
			// one EAN. Every EAN then becomes its own listing.
			boolean produtoFamilia = configuracaoEcommerce.isProdutoPorFamilia() && !Util.listNullOrEmpty(produto.getCodigosBarra()) && configuracaoEcommerce.isCadastraVariacaoEcommerce();
			for (ProdutoEcommerceAnuncio anuncio : anuncios) {
				// A null anuncio status is also saved as AGUARDANDO_SINCRONIZACAO; the allMatch
				// and anyMatch calls after the loop compare statuses with equals and depend on it
				// being set.
				if (anuncio.getStatusSincronizacao() == null) {
					anuncio.setStatusSincronizacao(TipoStatusSincronizacaoProdutoEcommerce.AGUARDANDO_SINCRONIZACAO);
					alterarAnuncio(sessao, anuncio);
				}

				// Skipped anuncios are the inactive ones, those already in PENDENCIA, and those
				// for which isAtualizar reports nothing to update. Skipped anuncios still have
				// their remote status refreshed.
				if (anuncio.isInativo() || anuncio.getStatusSincronizacao().equals(TipoStatusSincronizacaoProdutoEcommerce.PENDENCIA)
						|| isAtualizar(produtoFamilia, sessao, configuracaoEcommerce, produtoEcommerce, produto, anuncio)) {
					resultado.addResultadoAnuncio(produto, anuncio.getCodigoProdutoEcommerce(), TipoResultadoSincronizar.IGNORADO);
					consisteStatusAnuncioIgnorado(sessao, configuracaoEcommerce, anuncio, resultado);
					continue;
				}

				if (progress != null) {
					progress.setLabelAcao(XorStringDecoderB.decode("") + produto.getNome());
				}
				
				// Family processing catches its own errors per variation and saves the anuncio
				// itself, so no success or inconsistency marking happens here.
				if (produtoFamilia) {
					processarAnuncioFamilia(sessao, configuracaoEcommerce, produto, produtoEcommerce, anuncio, resultado);
					continue;
				}

				// A thrown user exception marks the anuncio PENDENCIA with the message; otherwise
				// it is marked SINCRONIZADO.
				try {
					processarAnuncio(sessao, configuracaoEcommerce, produto, produtoEcommerce, anuncio, resultado);
					atualizarAnuncioSucesso(sessao, anuncio);
					resultado.addResultadoAnuncio(produto, anuncio.getCodigoProdutoEcommerce(), TipoResultadoSincronizar.SINCRONIZADO);
				} catch (UnicoMensagemUsuarioException e) {
					atualizarAnuncioInconsistencia(sessao, anuncio, e.getMessage());
					resultado.addErro(XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode("") + e.getMessage());
					resultado.addResultadoAnuncio(produto, anuncio.getCodigoProdutoEcommerce(), TipoResultadoSincronizar.INCONSISTENCIA);
				}
			}
			
			// Product status from its anuncios: all in PENDENCIA gives PENDENCIA, some in
			// PENDENCIA gives AGUARDANDO_SINCRONIZACAO, and none gives success.
			boolean hasPendencia = anuncios.stream().allMatch(anuncio -> anuncio.getStatusSincronizacao().equals(TipoStatusSincronizacaoProdutoEcommerce.PENDENCIA));
			if (hasPendencia) {
				atualizarProdutoEcommercePorStatus(sessao, configuracaoEcommerce, produtoEcommerce, produto, TipoStatusSincronizacaoProdutoEcommerce.PENDENCIA);
			} else {
				hasPendencia = anuncios.stream().anyMatch(anuncio -> anuncio.getStatusSincronizacao().equals(TipoStatusSincronizacaoProdutoEcommerce.PENDENCIA));
				if (hasPendencia) {
					atualizarProdutoEcommercePorStatus(sessao, configuracaoEcommerce, produtoEcommerce, produto, TipoStatusSincronizacaoProdutoEcommerce.AGUARDANDO_SINCRONIZACAO);
				} else {				
					atualizarProdutoEcommerceSucesso(sessao, configuracaoEcommerce, produtoEcommerce, produto);
				}	
			}
			
			if (progress != null) {
				progress.setLabelAcao(XorStringDecoderB.decode("") + produto);
			}
			// Errors while fetching questions are collected and do not change the product status.
			try {
				getPerguntasEcommerce(sessao, produto, configuracaoEcommerce);
			} catch (UnicoMensagemUsuarioException e) {
				resultado.addErro(e.getMessage());
			}
		}
		try {
			// Runs once per call, after all products; failures are collected in resultado.
			buscarAnunciosNoMercadoLiver(sessao, configuracaoEcommerce);
		} catch (UnicoMensagemUsuarioException e) {
			resultado.addErro(e.getMessage());
		}
		return resultado;
	}

	/**
	 * Downloads orders page by page with the configured filter, merges orders that belong to the
	 * same pack, and passes each merged order to consisteGravarPedido. Problems are collected in
	 * mensagens, which gets a heading inserted at position 0 when non-empty.
	 */
	@Override
	public void getNovosPedido(Sessao sessao, ConfiguracaoEcommerce configuracao, ResultadoConsultaPedidos resultado, List<String> mensagens) throws UnicoMensagemUsuarioException {

		AccessTokenMercadoLivre accessTokenMercadoLivre = this.getAccessTokenMercadoLivre(configuracao);
		
		// Page size is 50, and the offset advances by the same amount after each request.
		int tamanhoPaginaBuscarPedidos = 50;
		int offset = 0;

		Map<String, Object> variaveis = new HashMap<>();
		variaveis.put(XorStringDecoderB.decode(""), accessTokenMercadoLivre.getUserId());
		variaveis.put("", tamanhoPaginaBuscarPedidos);
		
		ServicoEcommerce servicoBuscarPedidos = null;
		// The recent search takes no date. Any other filter uses the date search from the epoch
		// start, unless a start date (APARTIR_DATA) or a day count (NUMERO_DIAS, e.g. 7 gives
		// today minus 7 days) replaces it.
		if (TipoFiltroPedido.RECENTE.equals(configuracao.getTipoFiltroPedido())) {
			servicoBuscarPedidos = BUSCAR_PEDIDOS_RECENTES;
		} else {
			LocalDate data = DataHoraFactory.of(1970, 1, 1);
			servicoBuscarPedidos = BUSCAR_PEDIDOS_POR_DATA;
			if (TipoFiltroPedido.APARTIR_DATA.equals(configuracao.getTipoFiltroPedido()) && configuracao.getDataInicioFiltroPedido() != null) {
				data = configuracao.getDataInicioFiltroPedido();
			} else if (TipoFiltroPedido.NUMERO_DIAS.equals(configuracao.getTipoFiltroPedido()) && configuracao.getDiasFiltroPedido() > -1) {
				data = DataHoraFactory.getData().minusDays(configuracao.getDiasFiltroPedido());
			}
			// The start date is formatted and a fixed suffix appended before it goes into the URL.
			variaveis.put(XorStringDecoderB.decode(""), Util.formataDataHora(data, "") + XorStringDecoderB.decode(""));
		}
		
		String status = "";
		// The status parameter is blank unless shipped orders are to be ignored, in which case a
		// fixed status is sent.
		if (configuracao.isIgnoraPedidoEnviado()) {
			status = XorStringDecoderB.decode("");
		}
		variaveis.put(XorStringDecoderB.decode(""), status);

		List<PedidoMercadoLivre> pedidosMercadoLivre = new ArrayList<>();
		JSONArray pedidos;
		// busca paginada até o retorno vir vazio
		do {
			// Only an empty successful page ends the loop. An error answer adds a message, and the
			// loop moves on to the next offset. An exception of any kind is wrapped and ends the
			// method.
			variaveis.put(XorStringDecoderB.decode(""), offset);
			try {
				RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(), servicoBuscarPedidos, variaveis, null);
				if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
					pedidos = resposta.getRetorno().getJSONArray(XorStringDecoderB.decode(""));
					List<PedidoMercadoLivre> pedidoMercadoLivre = JSONUtil.getObjectCollection(pedidos, PedidoMercadoLivre.class);
					if (Util.listNullOrEmpty(pedidoMercadoLivre)) {
						break;
					}
					pedidosMercadoLivre.addAll(pedidoMercadoLivre);
				} else if (resposta.getStatus().in(StatusTransacaoEcommerce.ERRO, StatusTransacaoEcommerce.ERRO_VALIDACAO)) {
					String erroMensagem = "";
					if (!Util.stringNullOrEmpty(resposta.getMensagem())) {
						erroMensagem = XorStringDecoderB.decode("") + resposta.getCodigoStatus() + XorStringDecoderB.decode("") + resposta.getMensagem() + XorStringDecoderB.decode("");
					}
					mensagens.add(XorStringDecoderB.decode("") + erroMensagem);
				}
			} catch (Throwable e) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
			}
			offset += tamanhoPaginaBuscarPedidos;
		} while (true);
		
		if (pedidosMercadoLivre.isEmpty()) {
			mensagens.add(XorStringDecoderB.decode(""));
		} else {
			// Collectors.groupingBy rejects null keys, so every order must carry a non-null pack
			// id here. Orders with an empty pack id are kept one by one.
			List<PedidoMercadoLivre> listaPedidoMercadoLivre = new ArrayList<>();

			// pedidos do mesmo pacote são unidos em um só, somando itens e frete
			Map<String, List<PedidoMercadoLivre>> pedidosAgrupados = pedidosMercadoLivre.stream().collect(Collectors.groupingBy(PedidoMercadoLivre::getPackId));
			for (Map.Entry<String, List<PedidoMercadoLivre>> byPackId : pedidosAgrupados.entrySet()) {
				if (byPackId.getKey().isEmpty()) {
					listaPedidoMercadoLivre.addAll(byPackId.getValue());
				} else {
					// Orders of one pack are folded into the first order: its item list receives
					// the other orders' items. When both orders have shipping, the costs are added
					// (10 and 15 give 25). When either lacks shipping, the accumulator keeps its
					// own.
					PedidoMercadoLivre pedidoMercadoLivre = byPackId.getValue().stream().reduce((acumulador, pedido) -> {
						acumulador.getOrderItems().addAll(pedido.getOrderItems());
						if (acumulador.getShipping() == null || pedido.getShipping() == null) {
							pedido.setShipping(acumulador.getShipping());
						} else {
							BigDecimal shippingCostAcumulador = Util.seBigDecimalNullOrZeroEntao(acumulador.getShipping().getCost(), BigDecimal.ZERO);
							BigDecimal shippingCostPedido = Util.seBigDecimalNullOrZeroEntao(pedido.getShipping().getCost(), BigDecimal.ZERO);
							acumulador.getShipping().setCost(shippingCostAcumulador.add(shippingCostPedido));
						}
						return acumulador;
					}).get();
					
					listaPedidoMercadoLivre.add(pedidoMercadoLivre);
				}
			}

			for (PedidoMercadoLivre pedido : listaPedidoMercadoLivre) {
				try {
					// A failure on one order is recorded with its id, and the loop goes on.
					consisteGravarPedido(sessao, configuracao, pedido, resultado, mensagens);
				} catch (UnicoMensagemUsuarioException e) {
					mensagens.add(XorStringDecoderB.decode("") + pedido.getId().toString() + XorStringDecoderB.decode("") + e.getMessage());
				}
			}
		}
		
		if (!mensagens.isEmpty()) {
			mensagens.add(0, XorStringDecoderB.decode(""));
		}
	}

	/**
	 * Collects every listing id of the seller by scroll paging, fetches the listing details in
	 * batches, and stores each batch's JSON as a ProdutoEcommerceAnuncioAssociar for later
	 * association with products. Does nothing for an inactive configuration.
	 */
	public void buscarAnunciosNoMercadoLiver(Sessao sessaoTrabalho, ConfiguracaoEcommerce configuracaoEcommerce) throws UnicoMensagemUsuarioException {

		if(configuracaoEcommerce.isInativo()){
			return;
		}		

		AccessTokenMercadoLivre accessToken = getAccessTokenMercadoLivre(configuracaoEcommerce);
		RetornoBuscaAnuncios retornoBuscaAnuncios = null;
		List<String> listaAnuncios = new ArrayList<String>();
		String codigoScroll = "";
		RespostaTransacaoEcommerce respostaBuscaAnuncios;
		
		// Pagina a busca pelo codigo de scroll; quando o envio falha, a mesma pagina e solicitada de novo
		do{					
			
			// A new parameter map per page with a page size of 100. The first request sends offset
			// 0, and later requests send the scroll code.
			Map<String, Object> mapParametros = new HashMap<String, Object>();
			mapParametros.put(XorStringDecoderB.decode(""), accessToken.getUserId());					
			mapParametros.put("", 100);											
			
			if(Util.stringNullOrEmpty(codigoScroll)) {
				mapParametros.put(XorStringDecoderB.decode(""), 0);
				respostaBuscaAnuncios = enviar(sessaoTrabalho, configuracaoEcommerce.getId(), BUSCAR_TODOS_ANUNCIOS, mapParametros, null);
			}else {
				mapParametros.put(XorStringDecoderB.decode(""), codigoScroll);
				respostaBuscaAnuncios = enviar(sessaoTrabalho, configuracaoEcommerce.getId(), BUSCAR_TODOS_ANUNCIOS_SCROLL, mapParametros, null);				
			}					
			if (StatusTransacaoEcommerce.ENVIADO.equals(respostaBuscaAnuncios.getStatus())) {
				try {
					retornoBuscaAnuncios = JSONUtil.getObject(respostaBuscaAnuncios.getRetorno(), RetornoBuscaAnuncios.class);
				} catch (Throwable t) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),t);
				}
				// Paging stops at the first answer without a scroll code or without ids.
				if (retornoBuscaAnuncios != null && !Util.stringNullOrEmpty(retornoBuscaAnuncios.getCodigoScroll()) && !Util.listNullOrEmpty(retornoBuscaAnuncios.getListaAnuncios())) {
					codigoScroll = retornoBuscaAnuncios.getCodigoScroll();
					listaAnuncios.addAll(retornoBuscaAnuncios.getListaAnuncios());
				}else {
					break;
				}
			
			}
		} while(true);
		
		if (!Util.listNullOrEmpty(listaAnuncios)) {
			Map<String, List<RetornoAnuncios>> mapListaAnunciosJSON = new HashMap<String, List<RetornoAnuncios>>();
			Map<String, Object> parametros;
			RespostaTransacaoEcommerce respostaAnuncio;
			int indice = 0;
			
			// Ids go out in batches of 20. Each successful batch answer is stored under a
			// sequential index; failed batches are left out.
			List<String> anuncioConsulta = montarListaAnuncioConsulta(listaAnuncios);
			if (!Util.listNullOrEmpty(anuncioConsulta)) {				
			
				parametros = new HashMap<String, Object>();
				for (String consulta : anuncioConsulta) {
					parametros.put(XorStringDecoderB.decode(""), consulta);
					respostaAnuncio = enviar(sessaoTrabalho, configuracaoEcommerce.getId(), BUSCAR_DADOS_ANUNCIOS, parametros, null);			
	
					if (StatusTransacaoEcommerce.ENVIADO.equals(respostaAnuncio.getStatus())) {
						mapListaAnunciosJSON.put(String.valueOf(indice++), JSONUtil.getObjectCollection(respostaAnuncio.getArrayRetorno(), RetornoAnuncios.class));					
					}
				}			
			}
			
			List<ProdutoEcommerceAnuncioAssociar> listaProdutoAnuncio = new ArrayList<ProdutoEcommerceAnuncioAssociar>();
			if (!Util.mapNullOrEmpty(mapListaAnunciosJSON)) {
				for (Map.Entry<String, List<RetornoAnuncios>> entry : mapListaAnunciosJSON.entrySet()) {
					// One association row per batch, holding the JSON list of that batch's listing
					// objects.
					ProdutoEcommerceAnuncioAssociar produtoAnuncio = new ProdutoEcommerceAnuncioAssociar();
					produtoAnuncio.setIdConfiguracaoEcommerce(configuracaoEcommerce.getId());
					produtoAnuncio.setJsonAnuncio(JSONUtil.objectToJson(entry.getValue().stream().map(RetornoAnuncios::getAnuncio).collect(Collectors.toList())));						
					listaProdutoAnuncio.add(produtoAnuncio);
				}
			}
			
			if (!Util.listNullOrEmpty(listaProdutoAnuncio)) {
				// All rows are saved in one call, with the same mode value 0 that
				// getPerguntasEcommerce uses for new records.
				ProdutoEcommerceAnuncioAssociarRN.getInstance().gravarLista(0, listaProdutoAnuncio, sessaoTrabalho);
			}								
		}
	}	

	// Agrupa os anuncios em lotes de 20, cada lote unido em uma so consulta
	private List<String> montarListaAnuncioConsulta(List<String> listaAnuncios){
		// The number of batches is the id count over 20, rounded up: 45 ids give 3 batches of 20,
		// 20 and 5, each joined into one string with a fixed separator.
		int totalLotes = (int) Math.ceil(listaAnuncios.size() / 20.0);
		
		return IntStream.range(0, totalLotes)
				.mapToObj(indiceLote -> listaAnuncios.subList(indiceLote * 20, Math.min((indiceLote + 1) * 20, listaAnuncios.size())))
				.map(lote -> String.join(XorStringDecoderB.decode(""), lote))
				.collect(Collectors.toList());
	}

	/**
	 * Returns every cached seller listing of a configuration, labelled with the local product it
	 * is linked to and sorted by title. When nothing is cached yet, the listings are fetched once
	 * and read again. Null is returned only when the configuration does not exist.
	 */
	public List<ProdutoMercadoLivre> buscarTodosAnuncios(Sessao sessaoTrabalho, Long idConfiguracaoEcommerce) throws UnicoMensagemUsuarioException{		
		
		List<ProdutoMercadoLivre> listaProdutos = new ArrayList<ProdutoMercadoLivre>();
		
		List<ProdutoEcommerceAnuncioAssociar> listaAnuncios = ProdutoEcommerceAnuncioAssociarRN.getInstance().buscaListaPorIdConfiguracaoEcommerce(idConfiguracaoEcommerce);
		if(Util.listNullOrEmpty(listaAnuncios)){
			 ConfiguracaoEcommerce configuracao = ConfiguracaoEcommerceCommonRN.getInstance().buscarPorId(idConfiguracaoEcommerce);
			 if(configuracao == null) {
				 return null;
			 }
			 
			 this.buscarAnunciosNoMercadoLiver(sessaoTrabalho, configuracao);
			 
			 listaAnuncios = ProdutoEcommerceAnuncioAssociarRN.getInstance().buscaListaPorIdConfiguracaoEcommerce(idConfiguracaoEcommerce);
		}		
		
		if (!Util.listNullOrEmpty(listaAnuncios)) {										
			
			for (ProdutoEcommerceAnuncioAssociar anuncioAssociar : listaAnuncios) {
				List<ProdutoMercadoLivre> listaAnunciosJson;
				try {
					listaAnunciosJson = JSONUtil.getObjectCollection(new JSONArray(anuncioAssociar.getJsonAnuncio()), ProdutoMercadoLivre.class);
				} catch (Throwable t) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), t);
				}
				
				// Reading stops at the first stored batch that parses to an empty list; later
				// batches are not read.
				if (!Util.listNullOrEmpty(listaAnunciosJson)) {
					listaProdutos.addAll(listaAnunciosJson);
				}else {
					break;
				}	
			}					
			
			for(ProdutoMercadoLivre produto: listaProdutos){
				
				// A listing linked to several anuncios ends up with the label of the last one
				// found.
				List<ProdutoEcommerceAnuncio> listaProdutoEcommerce = ProdutoEcommerceAnuncioRN.getInstance().buscaListaPorCodigoAnuncio(produto.getId());
				
				if(!Util.listNullOrEmpty(listaProdutoEcommerce)){
					for (ProdutoEcommerceAnuncio produtoEcommerce : listaProdutoEcommerce) {
						if (produtoEcommerce != null) {
							Map<String, Object> mapDadosProduto = ProdutoRN.getInstance().buscarValoresPorID(produtoEcommerce.getIdProduto(), "", XorStringDecoderB.decode(""));
							if (mapDadosProduto != null) {
								produto.setProduto(mapDadosProduto.get("") + XorStringDecoderB.decode("") + mapDadosProduto.get(XorStringDecoderB.decode("")));
							}
						}
					}				
				}

				// A listing that is a family variation is labelled again with the variation
				// description, replacing any label set above.
				ProdutoEcommerceAnuncioGrade produtoGrade = ProdutoEcommerceAnuncioGradeRN.getInstance().buscarPorCodigoProdutoEcommerce(produto.getId());
				if(produtoGrade != null){
					Map<String, Object> mapDadosProdutoEcommerce = ProdutoEcommerceAnuncioRN.getInstance().buscarValoresPorID(produtoGrade.getIdProdutoEcommerceAnuncio(), XorStringDecoderB.decode(""));
					if(!Util.mapNullOrEmpty(mapDadosProdutoEcommerce)){				
						Map<String, Object> mapDadosProdutoGrade = ProdutoRN.getInstance().buscarValoresPorID((Long) mapDadosProdutoEcommerce.get(XorStringDecoderB.decode("")), "", XorStringDecoderB.decode(""));
						if(mapDadosProdutoGrade != null){
							produto.setProduto(mapDadosProdutoGrade.get("") + XorStringDecoderB.decode("") + mapDadosProdutoGrade.get(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("") + produtoGrade.getDescricaoVariacao() + XorStringDecoderB.decode(""));
						}				
					}
				}
				produto.setIdConfiguracaoEcommerce(idConfiguracaoEcommerce);
			}		
		}
		
		// Sorted by title for display.
		listaProdutos.sort(Comparator.comparing(ProdutoMercadoLivre::getTitulo));
		return listaProdutos;
	}	

	/**
	 * Reads the available listing types for a configuration directly, without the status mapping
	 * of tratarRetorno: status 200 is parsed, and anything else throws.
	 */
	public List<TipoAnuncioMercadoLivreJSON> getListaTiposAnuncioMercadoLivre(Long idConfiguracao) throws UnicoMensagemUsuarioException{
		
		if(Util.longNullOuZero(idConfiguracao)){
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
						
		ConfiguracaoEcommerce configuracao = this.carregarConfiguracao(idConfiguracao);
				
		String url = getUrlEnvio(configuracao, LISTAR_TIPOS_LISTAGEM, null);
		
		ClientResponseEcommerce retorno = invocarMetodo(configuracao, url, null, LISTAR_TIPOS_LISTAGEM.getMethod().name(), LISTAR_TIPOS_LISTAGEM.getTipoDadoEnvio(), LISTAR_TIPOS_LISTAGEM.getTipoSincronizacao());
		
		if(retorno.getStatus() == 200){
			return JSONUtil.getObjectCollection(retorno.getRetorno(), TipoAnuncioMercadoLivreJSON.class);
		}
		
		throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		
	}

	/**
	 * Returns the attributes of one marketplace category. The answer is a JSON array, and any
	 * status other than ENVIADO throws naming the category.
	 */
	public List<AtributoCategoriaMercadoLivre> getListaAtributosCategoria(Sessao sessaoTrabalho, ConfiguracaoEcommerce configuracao, String categoria) throws UnicoMensagemUsuarioException{
				
		Map<String, Object> mapParametros = new HashMap<String, Object>();			
		mapParametros.put(XorStringDecoderB.decode(""), categoria);
				
		RespostaTransacaoEcommerce resposta = this.enviar(sessaoTrabalho, configuracao.getId(), BUSCAR_ATRIBUTOS_CATEGORIAS, mapParametros, null);
		if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
			return JSONUtil.getObjectCollection(resposta.getArrayRetorno(), AtributoCategoriaMercadoLivre.class);
		}else{			
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + categoria + XorStringDecoderB.decode(""));
		}
	}	

	/**
	 * Resolves product images to marketplace image ids. Images that already carry an id, or that
	 * have not changed since the last image sync of this configuration, are returned with their
	 * stored id and not uploaded. Others are written to a temporary file from their bytes, or read
	 * from their path, then uploaded, and the new id is saved on the ProdutoImagem. A failure on
	 * one image is recorded and the loop goes on.
	 */
	private List<ImagemProdutoMercadoLivre> verificarImagens(Sessao sessaoTrabalho, Produto produto, ConfiguracaoEcommerce configuracaoEcommerce, List<ProdutoImagem> listaProdutoImagem, ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
		
		List<ImagemProdutoMercadoLivre> listaImagemProdutoMercadoLivre = new ArrayList<ImagemProdutoMercadoLivre>();
		
		if(!Util.listNullOrEmpty(listaProdutoImagem)){
			
			ControleEcommerce controleEcommerce = ControleEcommerceCommonRN.getInstance().buscar(sessaoTrabalho, configuracaoEcommerce.getId(), TipoSincronizacaoIntegracaoEcommerce.IMAGENS);
			
			
			AccessTokenMercadoLivre accessToken = getAccessTokenMercadoLivre(configuracaoEcommerce);
			
			for (ProdutoImagem produtoImagem : listaProdutoImagem) {
				
				// The image's currentTimeMillis is compared with ultimaSincronizacao of the
				// IMAGENS control row to decide whether the image changed.
				if(!Util.stringNullOrEmpty(produtoImagem.getIdControleEcommerce()) || produtoImagem.getCurrentTimeMillis() <= controleEcommerce.getUltimaSincronizacao()){
					listaImagemProdutoMercadoLivre.add(new ImagemProdutoMercadoLivre(produtoImagem.getIdControleEcommerce()));
					continue;
				}
				
				try{
					
					File fileImagem = null;				
					if (produtoImagem.getImagem() != null) {
						// Representa a imagem em bytes
						// Cria o arquivo e escreve os bytes no disco temporário
						fileImagem = File.createTempFile(XorStringDecoderB.decode("") + System.currentTimeMillis(), XorStringDecoderB.decode(""));
						Util.byteArray2File(produtoImagem.getImagem(), fileImagem);										
					} else {
						// Representa a imagem no caminho (Disco)
						if (!Util.stringNullOrEmpty(produtoImagem.getCaminhoImagem())) {
							fileImagem = new File(produtoImagem.getCaminhoImagem());
						}							
					}
					
					if (fileImagem != null) {
						
						final ImagemProdutoMercadoLivre imagemProdutoMercadoLivre = uploadImagem(accessToken, fileImagem);
						
						// A null upload result is reported for this image, and its stored id is
						// left as it was.
						if(imagemProdutoMercadoLivre != null){
							listaImagemProdutoMercadoLivre.add(imagemProdutoMercadoLivre);
							produtoImagem.setIdControleEcommerce(imagemProdutoMercadoLivre.getId());
							ProdutoImagemRN.getInstance().alterar(produtoImagem, sessaoTrabalho);
						}else{
							resultado.addErro(XorStringDecoderB.decode("") + produtoImagem.getDescricao() + XorStringDecoderB.decode("") +  produto + XorStringDecoderB.decode(""));
						}			
					}
				}catch(Throwable t){
					resultado.addErro(XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode("") + produtoImagem.getDescricao() + XorStringDecoderB.decode("") + t.getMessage());
				}
			}
			
		}
		
		return listaImagemProdutoMercadoLivre;
	}

	/**
	 * Uploads one image file as multipart form data through OkHttp, after substituting the access
	 * token into the service URL. Status 200 or 201 returns the parsed image. Any other status
	 * throws with the marketplace message, or with the raw body when it is not an error object.
	 * Network failures throw too.
	 */
	private ImagemProdutoMercadoLivre uploadImagem(AccessTokenMercadoLivre accessToken, File arquivo) throws UnicoMensagemUsuarioException {
		String url = UPLOAD_IMAGEM_PRODUTO.getUrl().replace(XorStringDecoderB.decryptWithFixedKey(""), accessToken.getAccessToken());
		String retorno = "", mensagemErro = "";
		OkHttpClient client = new OkHttpClient().newBuilder()
				.build();
		MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart(XorStringDecoderB.decryptWithFixedKey(""), arquivo.getPath(),
						RequestBody.create(MediaType.parse(XorStringDecoderB.decryptWithFixedKey("")), arquivo))
				.build();
		Request request = new Request.Builder()
				.url(url)
				.method(XorStringDecoderB.decryptWithFixedKey(""), body)
				.addHeader(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))
				.build();
		try {
			Response response = client.newCall(request).execute();
			if(response.code() == 200 || response.code() == 201) {
				retorno = response.body().string();
			} else {
				String retornoErro = response.body().string();
				ErroMercadoLivre erroMercadoLivre = JSONUtil.getObject(retornoErro, ErroMercadoLivre.class);
				if(erroMercadoLivre != null) {
					mensagemErro = erroMercadoLivre.getMensagem();
				} else {
					mensagemErro = retornoErro;
				}
			}
		} catch (IOException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), e.getMessage());
		}
		if(!Util.stringNullOrEmpty(mensagemErro)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), mensagemErro);
		}
		ImagemProdutoMercadoLivre imagemProdutoMercadoLivreRetorno = null;
		if(!Util.stringNullOrEmpty(retorno)) {
			imagemProdutoMercadoLivreRetorno = JSONUtil.getObject(retorno, ImagemProdutoMercadoLivre.class);
		}
		return imagemProdutoMercadoLivreRetorno;
	}

	/**
	 * Checks the first product that has an id and a Mercado Livre configuration and returns its
	 * answer; later products in the list are not examined.
	 */
	public boolean isAnuncioPossuiVendas(final Sessao sessao, List<ProdutoEcommerce> produtos) throws UnicoMensagemUsuarioException {
		if(!Util.listNullOrEmpty(produtos)) {
			for(ProdutoEcommerce produto : produtos) {
				if(!Util.longNullOuZero(produto.getId())) {
					ConfiguracaoEcommerce configuracaoEcommerce = ConfiguracaoEcommerceCommonRN.getInstance().buscarPorId(produto.getIdConfiguracaoEcommerce());
					if(configuracaoEcommerce != null) {
						if(TipoIntegracaoEcommerce.MERCADO_LIVRE.equals(configuracaoEcommerce.getTipoIntegracao())) {
							List<ProdutoEcommerceAnuncio> anuncios = ProdutoEcommerceAnuncioRN.getInstance().buscaListaPorIdProdutoEcommerce(produto.getId());
							return this.isAnuncioPossuiVendas(sessao, configuracaoEcommerce, anuncios);
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * True as soon as any anuncio with a code has sales; anuncios without a code are skipped.
	 */
	public boolean isAnuncioPossuiVendas(final Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, List<ProdutoEcommerceAnuncio> produtos) throws UnicoMensagemUsuarioException {
		if(!Util.listNullOrEmpty(produtos)) {
			for(ProdutoEcommerceAnuncio produto : produtos) {
				if(!Util.stringNullOrEmpty(produto.getCodigoProdutoEcommerce())) {
					if(this.isAnuncioPossuiVendas(sessao, configuracaoEcommerce, produto.getCodigoProdutoEcommerce())) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * A failed lookup counts as no sales, so a listing that cannot be read does not block the
	 * caller.
	 */
	public boolean isAnuncioPossuiVendas(final Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, String codigoProdutoEcommerce) {
		try {
			ProdutoMercadoLivre produtoMercado = this.consultaAnuncioNoEcommerce(sessao, codigoProdutoEcommerce, configuracaoEcommerce.getId());
			if(produtoMercado == null || Util.bigDecimalNullOrZero(produtoMercado.getQuantidadeVendida())) {
				return false;
			}
			return true;
		} catch (UnicoMensagemUsuarioException ex) {
			return false;
		}
	}

	/**
	 * Returns null when the shipment answer is not ENVIADO.
	 */
	public EntregaMercadoLivre buscarShipment(final Sessao sessao, final Long idConfiguracao, final Long idShipment) throws UnicoMensagemUsuarioException {
		HashMap<String, Object> parametros = new HashMap<String, Object>();
		parametros.put(XorStringDecoderB.decryptWithFixedKey(""), idShipment);
		EntregaMercadoLivre entregaMercadoLivre = null;
		RespostaTransacaoEcommerce resposta = this.enviar(sessao, idConfiguracao, INFOMACOES_SHIPMENT, parametros, null);
		if(StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
			entregaMercadoLivre = JSONUtil.getObject(resposta.getRetorno(), EntregaMercadoLivre.class);
		}
		return entregaMercadoLivre;
	}

	/**
	 * Any failure, including unexpected exceptions, gives null, so callers treat a missing address
	 * and a failed lookup the same way.
	 */
	public ReceiverAddress buscarInformacoesEntrega(final Sessao sessao, final Long idConfiguracao, final Long idEntrega) {
		try {
			final EntregaMercadoLivre entrega = this.buscarShipment(sessao, idConfiguracao, idEntrega);
			if(entrega == null) {
				return null;
			}
			return entrega.getReceiverAddress();
		} catch (final Throwable ex) {
			return null;
		}
	}

	/**
	 * Null for an answer that is not ENVIADO or whose JSON cannot be parsed.
	 */
	public UsuarioMercadoLivre buscarInformacoesUsuario(final Sessao sessao, final Long idConfiguracao, final Long idUsuario) throws UnicoMensagemUsuarioException {
		HashMap<String, Object> parametros = new HashMap<String, Object>();
		parametros.put(XorStringDecoderB.decryptWithFixedKey(""), idUsuario);
		RespostaTransacaoEcommerce resposta = this.enviar(sessao, idConfiguracao, INFORMACOES_USUARIO, parametros, null);
		if(StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
			try {
				final JSONObject retorno = resposta.getRetorno();
				final UsuarioMercadoLivre usuarioMercadoLivre = JSONUtil.getObject(retorno, UsuarioMercadoLivre.class);
				return usuarioMercadoLivre;
			} catch (final Throwable e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Same contract as buscarInformacoesUsuario: null on any failure.
	 */
	public Payment buscarInformacoesPagamento(final Sessao sessao, final Long idConfiguracao, final Long idPagamento) throws UnicoMensagemUsuarioException {
		final HashMap<String, Object> parametros = new HashMap<String, Object>();
		parametros.put(XorStringDecoderB.decryptWithFixedKey(""), idPagamento);
		final RespostaTransacaoEcommerce resposta = this.enviar(sessao, idConfiguracao, INFOMACOES_PAGAMENTO, parametros, null);
		if(StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
			try {
				final Payment retornoPayment = JSONUtil.getObject(resposta.getRetorno(), Payment.class);
				return retornoPayment;
			} catch (final Throwable e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Loads the buyer's billing data for an order. The order is fetched again to get the billing
	 * info id, the billing endpoint is tried, and the general buyer endpoint is the fallback. Null
	 * when the order has no billing info. Errors are added to resultadoGerarPedido, and whatever
	 * was built so far is returned.
	 */
	private CompradorDadosMercadoLivre buscaInformacaoCobrancaComprador(final Sessao sessao, final ConfiguracaoEcommerce configuracaoEcommerce, PedidoMercadoLivre pedidoMercadoLivre, ResultadoGerarPedido resultadoGerarPedido) {
		CompradorDadosMercadoLivre compradorDadosMercadoLivre = null;
		try {
			PedidoMercadoLivre pedidoMercadoLivreRetorno = null;
			HashMap<String, Object> parametros = new HashMap<String, Object>();
			parametros.put(XorStringDecoderB.decryptWithFixedKey(""), pedidoMercadoLivre.getId());
			RespostaTransacaoEcommerce resposta = this.enviar(sessao, configuracaoEcommerce.getId(), BUSCAR_PEDIDO, parametros, null);
			if(StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
				pedidoMercadoLivreRetorno = JSONUtil.getObject(resposta.getRetorno(), PedidoMercadoLivre.class);
			}
			if(pedidoMercadoLivreRetorno == null || pedidoMercadoLivreRetorno.getBuyer() == null || pedidoMercadoLivreRetorno.getBuyer().getBillingInfo() == null) {
				return null;
			}
			compradorDadosMercadoLivre = this.buscarDadosCompradorBillingInfo(sessao, configuracaoEcommerce, pedidoMercadoLivreRetorno.getBuyer().getBillingInfo().getId(), resultadoGerarPedido);
			// sem dados de cobrança, tenta os dados gerais do comprador
			if(compradorDadosMercadoLivre == null) {
				compradorDadosMercadoLivre = this.buscarDadosComprador(sessao, configuracaoEcommerce, pedidoMercadoLivreRetorno.getBuyer().getBillingInfo().getId(), resultadoGerarPedido);
			}
		} catch (Throwable ex) {
			resultadoGerarPedido.addErro(XorStringDecoderB.decryptWithFixedKey("") + ex.getMessage());
		}
		return compradorDadosMercadoLivre;
	}

	/**
	 * Maps the billing answer to address, contact, CPF/CNPJ and state registration. Returns null
	 * when the answer has no billing information. A non-sent answer throws inside the try and
	 * becomes an error entry with a null result.
	 */
	private CompradorDadosMercadoLivre buscarDadosCompradorBillingInfo(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, String codigoBillin, ResultadoGerarPedido resultadoGerarPedido) {
		CompradorDadosMercadoLivre compradorDadosMercadoLivre = null;
		try {
			HashMap<String, Object> parametros = new HashMap<>();
			parametros.put(XorStringDecoderB.decryptWithFixedKey(""), codigoBillin);
			RespostaTransacaoEcommerce respostaTransacaoEcommerce = this.enviar(sessao, configuracaoEcommerce.getId(), INFORMACOES_COMPRADOR_BILLING_INFO, parametros, null);
			if(!StatusTransacaoEcommerce.ENVIADO.equals(respostaTransacaoEcommerce.getStatus())) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
			}
			CompradorCobrancaMercadoLivre compradorCobrancaMercadoLivre = JSONUtil.getObject(respostaTransacaoEcommerce.getRetorno(), CompradorCobrancaMercadoLivre.class);
			if(compradorCobrancaMercadoLivre == null || compradorCobrancaMercadoLivre.getCompradorCobranca() == null || compradorCobrancaMercadoLivre.getCompradorCobranca().getInformacaoCobranca() == null) {
				return null;
			}
			compradorDadosMercadoLivre = new CompradorDadosMercadoLivre();
			compradorDadosMercadoLivre.setStatusTransacaoEcommerce(respostaTransacaoEcommerce.getStatus());
			CobrancaInformacaoMercadoLivre cobrancaInformacaoMercadoLivre = compradorCobrancaMercadoLivre.getCompradorCobranca().getInformacaoCobranca();
			if(cobrancaInformacaoMercadoLivre.getEndereco() != null) {
				CobrancaInformacaoEnderecoMercadoLivre enderecoMercadoLivre = cobrancaInformacaoMercadoLivre.getEndereco();
				Endereco enderecoCobranca = new Endereco();
				compradorDadosMercadoLivre.setEnderecoCobranca(enderecoCobranca);
				// The street is cut to the logradouro column size, the number to 6 and the
				// district to 50 characters, and the postal code is formatted.
				enderecoCobranca.setEndereco(Util.substringSePossivel(enderecoMercadoLivre.getRua(), Dominio.LOGRADOURO.getTamanho()));
				enderecoCobranca.setNumero(Util.substringInversoSePossivel(enderecoMercadoLivre.getNumero(), 6));
				enderecoCobranca.setBairro(Util.substringInversoSePossivel(enderecoMercadoLivre.getBairro(), 50));
				enderecoCobranca.setCep(Util.formatarString(enderecoMercadoLivre.getCep(), ""));
				if(enderecoMercadoLivre.getEstado() != null && !Util.stringNullOrEmpty(enderecoMercadoLivre.getEstado().getNomeEstado())) {
					// State and city ids are resolved by name only when a state name is present.
					this.carregaCidadeEstado(enderecoMercadoLivre.getPais(), enderecoMercadoLivre.getEstado().getNomeEstado(), enderecoMercadoLivre.getCidade(), enderecoCobranca);
				}
			}
			if(cobrancaInformacaoMercadoLivre.getIdentificacao() != null) {
				Contato contato = new Contato();
				compradorDadosMercadoLivre.setContatoCobranca(contato);
				CobrancaInfomacaoIdentificadorMercadoLivre infomacaoIdentificadorMercadoLivre = cobrancaInformacaoMercadoLivre.getIdentificacao();
				if(infomacaoIdentificadorMercadoLivre != null) {
					contato.setCnpjCpf(infomacaoIdentificadorMercadoLivre.getNumero());
					if(!Util.stringNullOrEmpty(infomacaoIdentificadorMercadoLivre.getTipo())) {
						// A document type equal to a fixed value means a natural person; any other
						// non-empty type means a company.
						if(infomacaoIdentificadorMercadoLivre.getTipo().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))) {
							contato.setTipoPessoa(TipoPessoa.FISICA);
						} else {
							contato.setTipoPessoa(TipoPessoa.JURIDICA);
						}
					}
					if(Util.stringNullOrEmpty(compradorDadosMercadoLivre.getCpfCnpj())) {
						compradorDadosMercadoLivre.setCpfCnpj(contato.getCnpjCpf());
					}
					String nomeTemp = "";
					String sobrenomeTemp = "";
					if(!Util.stringNullOrEmpty(cobrancaInformacaoMercadoLivre.getNome())) {
						nomeTemp = cobrancaInformacaoMercadoLivre.getNome();
					}
					if(!Util.stringNullOrEmpty(cobrancaInformacaoMercadoLivre.getFinalNome())) {
						sobrenomeTemp = cobrancaInformacaoMercadoLivre.getFinalNome();
					}
					// Name and surname are joined by a space and limited to 50 characters.
					contato.setNome(Util.substringInversoSePossivel(nomeTemp.concat(" ").concat(sobrenomeTemp), 50));
					compradorDadosMercadoLivre.setNome(contato.getNome());
				}
			}
			CobrancaInformacaoTaxesMercadoLivre cobrancaInformacaoTaxesMercadoLivre;
			// The state registration is taken from the taxes inscriptions when present.
			if(cobrancaInformacaoMercadoLivre.getTaxes() != null && (cobrancaInformacaoTaxesMercadoLivre = cobrancaInformacaoMercadoLivre.getTaxes()).getInscriptions() != null && cobrancaInformacaoTaxesMercadoLivre.getInscriptions().getValor() != null) {
				compradorDadosMercadoLivre.setInscricaoEstadual(cobrancaInformacaoTaxesMercadoLivre.getInscriptions().getValor());
			}
		} catch (Throwable ex) {
			resultadoGerarPedido.addErro(XorStringDecoderB.decryptWithFixedKey("") + ex.getMessage());
		}
		return compradorDadosMercadoLivre;
	}

    /**
     * Builds buyer data from the additional-info list of the general buyer endpoint, where each
     * entry has a type and a value. Two types feed the name prefix; the others feed name, address,
     * registration, country, document type, birth date and document number. Any failure is
     * recorded, and the partly filled object is still returned, so the result is never null.
     */
    private CompradorDadosMercadoLivre buscarDadosComprador(Sessao sessao, ConfiguracaoEcommerce configuracao, String cpf, ResultadoGerarPedido resultado) {
        CompradorDadosMercadoLivre cliente = new CompradorDadosMercadoLivre();
        try {
            Map<String, Object> chaves = new HashMap();
            chaves.put(XorStringDecoderB.decode(""), cpf);
            RespostaTransacaoEcommerce ecommerce = enviar(sessao, configuracao.getId(), INFORMACOES_COMPRADOR, chaves, null);
            if (!StatusTransacaoEcommerce.ENVIADO.equals(ecommerce.getStatus())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
            DadosComprador dados = JSONUtil.getObject(ecommerce.getRetorno(), DadosComprador.class);
            Comprador comprador = dados.getComprador();
            List<AdditionalInfo> listaAdditionalInfos = comprador.getListaAdditionalInfos();
            String numeroDocumento = comprador.getDocNumber();
            String nomeAdiConsig = "";
            String name = "";
            String estado = "";
            String cidade = "";
            String numero = "";
            String cep = "";
            String logradouro = "";
            String bairro = "";
            String complemento = "";
            String ieNumero = "";
            String paisIso = "";
            // Default document type, used when no entry overrides it.
            String tipoDoc = XorStringDecoderB.decode("");
            String dataNasc = "";
            // A later entry of the same type overwrites an earlier one. The document number is
            // taken from an entry only when the main document number is empty.
            for (AdditionalInfo adicional : listaAdditionalInfos) {
                if (!adicional.getTipo().equalsIgnoreCase(XorStringDecoderB.decode(""))
                        && !adicional.getTipo().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                    if (adicional.getTipo().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                        name = adicional.getValor();
                    } else if (adicional.getTipo().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                        estado = adicional.getValor();
                    } else if (adicional.getTipo().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                        complemento = adicional.getValor();
                    } else if (adicional.getTipo().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                        cidade = adicional.getValor();
                    } else if (adicional.getTipo().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                        numero = adicional.getValor();
                    } else if (adicional.getTipo().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                        cep = adicional.getValor();
                    } else if (adicional.getTipo().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                        logradouro = adicional.getValor();
                    } else if (adicional.getTipo().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                        bairro = adicional.getValor();
                    } else if (adicional.getTipo().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                        ieNumero = adicional.getValor();
                    } else if (adicional.getTipo().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                        paisIso = adicional.getValor();
                    } else if (adicional.getTipo().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                        tipoDoc = adicional.getValor();
                    } else if (adicional.getTipo().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                        dataNasc = adicional.getValor();
                    } else if (adicional.getTipo().equalsIgnoreCase(XorStringDecoderB.decode("")) && Util.stringNullOrEmpty(numeroDocumento)) {
                        numeroDocumento = adicional.getValor();
                    }
                } else {
                    nomeAdiConsig = adicional.getValor();
                }
            }
            TipoPessoa tipoPessoa = TipoPessoa.JURIDICA;
            // A document type equal to a fixed value gives FISICA; anything else gives JURIDICA.
            if (tipoDoc.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                tipoPessoa = TipoPessoa.FISICA;
            }
            Endereco endereco = new Endereco();
            endereco.setEndereco(Util.substringSePossivel(logradouro, Dominio.LOGRADOURO.getTamanho()));
            endereco.setNumero(Util.substringInversoSePossivel(numero, 6));
            endereco.setBairro(Util.substringInversoSePossivel(bairro, 50));
            endereco.setCep(Util.formatarString(cep, ""));
            endereco.setComplemento(complemento);
            this.carregaCidadeEstado(paisIso, estado, cidade, endereco);
            Contato contato = new Contato();
            contato.setCnpjCpf(numeroDocumento);
            contato.setTipoPessoa(tipoPessoa);
            // The name is the prefix, a space and the name, limited to 50 characters.
            contato.setNome(Util.substringInversoSePossivel(nomeAdiConsig.concat(" ").concat(name), 50));
            if (!Util.stringNullOrEmpty(dataNasc)) {
                // LocalDate.parse expects an ISO yyyy-MM-dd date; any other format throws and is
                // recorded by the outer catch.
                contato.setDataNascimento(LocalDate.parse(dataNasc));
            }
            cliente.setNome(Util.substringInversoSePossivel(nomeAdiConsig.concat(" ").concat(name), 50));
            if (!Util.stringNullOrEmpty(ieNumero)) {
                cliente.setInscricaoEstadual(ieNumero);
            }
            cliente.setEnderecoCobranca(endereco);
            cliente.setContatoCobranca(contato);
            cliente.setStatusTransacaoEcommerce(ecommerce.getStatus());
        } catch (Throwable ex) {
            resultado.addErro(XorStringDecoderB.decode("") + ex.getMessage());
        }
        return cliente;
    }

    /**
     * Fills state, city and country ids on an address by name lookup. The country is looked up
     * only for a two-letter ISO code, and the city only when the state was found. Whatever is not
     * found leaves the address unchanged.
     */
    private void carregaCidadeEstado(String paisIso, String estado, String cidade, Endereco endereco) {
        Pais pais = null;
        Estado est = null;
        Cidade cid = null;
        if (!Util.stringNullOrEmpty(paisIso)) {
            if (paisIso.length() == 2) {
                pais = PaisRN.getInstance().buscarPorIsoAlpha2(paisIso);
            }
        }
        if (!Util.stringNullOrEmpty(estado)) {
            est = EstadoRN.getInstance().buscarPorNome(estado);
        }
        if (!Util.stringNullOrEmpty(cidade) && est != null) {
            cid = CidadeRN.getInstance().buscarPorNome(cidade, est.getId());
        }
        if (endereco != null) {
            if (est != null) {
                endereco.setIdEstado(est.getId());
                endereco.setEstado(est.getNome());
            }
            if (cid != null) {
                endereco.setIdCidade(cid.getId());
                endereco.setCidade(cid.getNome());
            }
            if (pais != null) {
                endereco.setIdPais(pais.getId());
            }
        }
    }

    /**
     * Fetches the marketplace order behind a DAV. The stored code is tried first as an order id.
     * Failing that, it is treated as a pack id, and the orders of the pack are fetched one by one
     * until one parses. Throws when nothing is found.
     */
    @Override
    public PedidoEcommerce consultarPedidoPorId(Sessao sessao, ConfiguracaoEcommerce configuracao, AbstractDav dav, ResultadoConsultaPedidos resultado) throws UnicoMensagemUsuarioException {
        Map<String, Object> chaves = new HashMap();
        chaves.put(XorStringDecoderB.decode(""), dav.getCodigoECommerce());
        RespostaTransacaoEcommerce ecommerce = null;
        PedidoMercadoLivre result = null;
        ecommerce = this.enviar(sessao, configuracao.getId(), BUSCAR_PEDIDO, chaves, null);
        if (ecommerce.getRetorno() != null) {
            result = JSONUtil.getObject(ecommerce.getRetorno(), PedidoMercadoLivre.class);
        }
        chaves.clear();
        if (result == null) {
            chaves.put(XorStringDecoderB.decode(""), dav.getCodigoECommerce());
            ecommerce = this.enviar(sessao, configuracao.getId(), BUSCAR_PEDIDO_POR_PACK_ID, chaves, null);
            if (ecommerce.getRetorno() != null) {
                List<PedidoMercadoLivre> listaPedidos;
                try {
                    // A pack answer that cannot be read as an order list throws with the code.
                    listaPedidos = JSONUtil.getObjectCollection(ecommerce.getRetorno().get(XorStringDecoderB.decode("")).toString(), PedidoMercadoLivre.class);
                } catch (Throwable ex) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + dav.getCodigoECommerce() + XorStringDecoderB.decode(""));
                }
                if (!Util.listNullOrEmpty(listaPedidos)) {
                    Iterator<PedidoMercadoLivre> iterator = listaPedidos.iterator();
                    while (iterator.hasNext()) {
                        PedidoMercadoLivre temp = iterator.next();
                        chaves.clear();
                        chaves.put(XorStringDecoderB.decode(""), temp.getId().toString());
                        ecommerce = this.enviar(sessao, configuracao.getId(), BUSCAR_PEDIDO, chaves, null);
                        if (ecommerce.getRetorno() != null) {
                            result = JSONUtil.getObject(ecommerce.getRetorno(), PedidoMercadoLivre.class);
                            if (result != null) {
                                break;
                            }
                        }
                    }
                }
            }
        }
        if (result == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + dav.getCodigoECommerce() + XorStringDecoderB.decode(""));
        }
        return result;
    }

    /**
     * Imports one marketplace order as a DAV unless a DAV with the same code already exists for
     * this configuration, in which case null is returned. The code is the pack id when there is
     * one, else the order id, the same rule getPedido applies. Full shipment data is fetched
     * first, the items are validated, a client is found or created, and the DAV and its financial
     * transaction are saved in one database transaction.
     */
    @Override
    public ResultadoGerarPedido salvarPedido(Sessao sessao, PedidoEcommerce pedidoEcommerce, Entidade empresa,
            Entidade entidade, Entidade cliente, ConfiguracaoEcommerce configuracao) throws UnicoMensagemUsuarioException {
        PedidoMercadoLivre pedido = (PedidoMercadoLivre) pedidoEcommerce;
        String codigoECommerce = !Util.stringNullOrEmpty(pedido.getPackId()) ? pedido.getPackId() : pedido.getId().toString();
        if (PedidoRN.getInstance().buscaPorCodigoECommerce(codigoECommerce, configuracao.getId()) == null) {
            ResultadoGerarPedido resultado = new ResultadoGerarPedido();
            // The shipment inside the order is replaced by the full shipment answer, which carries
            // the logistic type and address. When that lookup fails, the shipment becomes null.
            if (!Util.longNullOuZero(((PedidoMercadoLivre) pedidoEcommerce).getShipping().getId())) {
                ((PedidoMercadoLivre) pedidoEcommerce).setShipping(buscarShipment(sessao, configuracao.getId(), ((PedidoMercadoLivre) pedidoEcommerce).getShipping().getId()));
                if (configuracao.isIgnoraPedidoFull()) {
                    EntregaMercadoLivre shipping = ((PedidoMercadoLivre) pedidoEcommerce).getShipping();
                    if (shipping != null) {
                        if (shipping.getLogisticType() != null) {
                            String tipo = (String) shipping.getLogisticType();
                            // With isIgnoraPedidoFull on, orders with a particular logistic type
                            // are reported as a warning and not imported.
                            if (tipo.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                                resultado.setAvisos(XorStringDecoderB.decode("") + codigoECommerce + XorStringDecoderB.decode(""));
                                return resultado;
                            }
                        }
                    }
                }
            }
            //tem item q tem q ser importado? nao importa o pedido
            for (OrderItem orderItem : ((PedidoMercadoLivre) pedidoEcommerce).getOrderItems()) {
                // Every item is checked before the method stops, so one run reports every item
                // without a linked product.
                try {
                    this.validarSeProdutoEcommerceExistem(orderItem, configuracao);
                } catch (UnicoMensagemUsuarioException e) {
                    resultado.addErro(XorStringDecoderB.decode("") + codigoECommerce + XorStringDecoderB.decode("") + e.getMensagemSemCodigoDeErro());
                }
            }
            if (resultado.isContemErros()) {
                return resultado;
            }
            // Without a receiver address, the shipment is queried again. Without a shipment id,
            // the buyer's registered state and city become a minimal address.
            if (((PedidoMercadoLivre) pedidoEcommerce).getShipping().getReceiverAddress() == null) {
                if (((PedidoMercadoLivre) pedidoEcommerce).getShipping().getId() != null) {
                    ReceiverAddress receiverAddress = this.buscarInformacoesEntrega(sessao, configuracao.getId(), ((PedidoMercadoLivre) pedidoEcommerce).getShipping().getId());
                    ((PedidoMercadoLivre) pedidoEcommerce).getShipping().setReceiverAddress(receiverAddress);
                } else {
                    UsuarioMercadoLivre usuario = this.buscarInformacoesUsuario(sessao, configuracao.getId(), (((PedidoMercadoLivre) pedidoEcommerce).getBuyer().getId()));
                    if (usuario != null) {
                        if (usuario.getEndereco() != null) {
                            ReceiverAddress receiverAddress = new ReceiverAddress();
                            if (!Util.stringNullOrEmpty(usuario.getEndereco().getEstado())) {
                                receiverAddress.setState(new State(usuario.getEndereco().getEstado(), usuario.getEndereco().getEstado()));
                                if (!Util.stringNullOrEmpty(usuario.getEndereco().getCidade())) {
                                    receiverAddress.setCity(new City(usuario.getEndereco().getCidade(), null));
                                }
                                ((PedidoMercadoLivre) pedidoEcommerce).getShipping().setReceiverAddress(receiverAddress);
                            }
                        }
                    }
                }
            }
            // buscarCliente may insert or change the client record before the DAV is saved,
            // outside the transaction below.
            cliente = this.buscarCliente(sessao, (PedidoMercadoLivre) pedidoEcommerce, configuracao, resultado);
            PedidoDavEcommerce pedidoDav = this.getPedido(sessao, pedidoEcommerce, cliente, configuracao, resultado);
            if (pedidoDav != null) {
                if (pedidoDav.isPedido()) {
                    AbstractDav pedidoDavGravado = pedidoDav.getPedido();
                    try {
                        // The financial transaction and the DAV are saved together. Only a user
                        // exception triggers rollback, and it is rethrown.
                        beginTransaction();
                        if (pedidoDav.isTransacaoFinanceira()) {
                            gravarTransacaoFinanceira(sessao, pedidoDav.getTransacaoFinanceira(), pedidoDavGravado, configuracao);
                        }
                        gravarPedidoDav(0, sessao, pedidoDavGravado);
                        commit();
                    } catch (UnicoMensagemUsuarioException e) {
                        rollback();
                        throw e;
                    }
                    resultado.setPedido(pedidoDavGravado);
                }
            }
            return resultado;
        }
        return null;
    }

    // Monta o pedido de venda a partir de um pedido do Mercado Livre
    @Override
    public PedidoDavEcommerce getPedido(Sessao sessao, PedidoEcommerce objPedidoEcommerce, Entidade entidade, ConfiguracaoEcommerce configuracaoEcommerce, ResultadoGerarPedido resultadoGerarPedido) throws UnicoMensagemUsuarioException {
        // Builds the DAV (a Pedido) for a marketplace order with GeradorPedido. It uses the
        // payment chosen in preProcessarDadosPedido, totals from items and shipping, the delivery
        // address, one item per order line with kit components, the e-commerce status and a JSON
        // snapshot of the order. getPagamentoDefault must already be set.
        PedidoMercadoLivre pedidoMercadoLivre = (PedidoMercadoLivre) objPedidoEcommerce;

        // The notes start with a fixed heading followed by the pack id or, when there is none, the
        // order id.
        StringBuilder anotacoes = new StringBuilder(XorStringDecoderB.decode("")).append(Util.newLine());
        if (!Util.stringNullOrEmpty(pedidoMercadoLivre.getPackId()))
            anotacoes.append(XorStringDecoderB.decode("")).append(pedidoMercadoLivre.getPackId()).append(Util.newLine());
        else anotacoes.append(XorStringDecoderB.decode("")).append(pedidoMercadoLivre.getId()).append(Util.newLine());

        Pagamento pagamentoDefault = pedidoMercadoLivre.getPagamentoDefault();


        String tipoDocumento = null;
        String cardPrimeirosDigitos = null;
        String cardUltimosDigitos = null;
        String nsuTef = "";

        // The number of installments also serves as the payment form id passed to
        // condicaoPagamento.
        int idFormaPagamento = pagamentoDefault.getInstallments();
        Long idTipoDocumentoFinanceiro = null;
        // The payment type decides the notes suffix and the document type. For the first type, the
        // card's first six and last four digits are kept for the financial transaction. One
        // specific payment method under an unmatched type throws.
        if (pagamentoDefault.getPaymentType() != null) {
            if (pagamentoDefault.getPaymentType().equalsIgnoreCase("")) {
                nsuTef += XorStringDecoderB.decode("") + pagamentoDefault.getPaymentMethodId();
                tipoDocumento = XorStringDecoderB.decode("");

                Payment pagamento = pedidoMercadoLivre.getDadosPagamento();
                if (pagamento != null && pagamento.getCard() != null) {
                    cardPrimeirosDigitos = pagamento.getCard().getFirstSixDigits();
                    cardUltimosDigitos = pagamento.getCard().getLastFourDigits();
                }
            } else if (pagamentoDefault.getPaymentType().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                if (pagamentoDefault.getPaymentMethodId().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                    nsuTef += XorStringDecoderB.decode("");
                    tipoDocumento = XorStringDecoderB.decode("");
                } else if (pagamentoDefault.getPaymentMethodId().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                    nsuTef += XorStringDecoderB.decode("");
                }
            } else if (pagamentoDefault.getPaymentType().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                nsuTef += XorStringDecoderB.decode("");
                tipoDocumento = XorStringDecoderB.decode("");
            } else if (pagamentoDefault.getPaymentType().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                nsuTef += XorStringDecoderB.decode("");
                tipoDocumento = XorStringDecoderB.decode("");

            } else if (pagamentoDefault.getPaymentType().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                nsuTef += XorStringDecoderB.decode("");
                tipoDocumento = XorStringDecoderB.decode("");
            } else if (pagamentoDefault.getPaymentMethodId().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
        }

        anotacoes.append(nsuTef);

        // The total is each item's unit price times quantity, rounded HALF_EVEN to cents, summed,
        // plus the shipping cost. Example: 10.50 × 3 = 31.50, 4.99 × 2 = 9.98, shipping 12.00,
        // total 53.48.
        BigDecimal custoEnvio=BigDecimal.ZERO;

        if(!Util.bigDecimalNullOrZero(pagamentoDefault.getShippingCost()))
            custoEnvio=custoEnvio.add(pagamentoDefault.getShippingCost());

        // total do pedido: soma dos itens mais o custo de envio
        BigDecimal valorOrdemItens = pedidoMercadoLivre.getOrderItems().stream()
                .map(orderItem -> orderItem.getUnitPrice().multiply(orderItem.getQuantity()).
                        setScale(2, RoundingMode.HALF_EVEN))
                .reduce(BigDecimal.ZERO, BigDecimal::add)
                .add(custoEnvio);



        // The router is chosen by payment type, and the transaction takes installments, total,
        // approval date, card digits and payment id.
        RoteadorTransacaoFinanceira roteadorTransacaoFinanceira = getRoteadorTransacaoFinanceira(configuracaoEcommerce, pagamentoDefault.getPaymentType());
        TransacaoFinanceira transacaoFinanceira = gerarTransacaoFinanceira(roteadorTransacaoFinanceira, ParceiroIntegracao.MERCADO_LIVRE, pagamentoDefault.getInstallments(), valorOrdemItens, pagamentoDefault.getDateApproved(), cardPrimeirosDigitos, cardUltimosDigitos, pagamentoDefault.getId().toString());

        // Without a mapped document type, the raw payment type is used for the lookup.
        if (Util.stringNullOrEmpty(tipoDocumento)) {
            tipoDocumento = pagamentoDefault.getPaymentType();
        }

        Long idCondicaoPagamento = condicaoPagamento(sessao, idFormaPagamento, pagamentoDefault.getPaymentType(), configuracaoEcommerce, roteadorTransacaoFinanceira);

        idTipoDocumentoFinanceiro = buscarTipoDocumentoFinanceiro(sessao, tipoDocumento, configuracaoEcommerce, roteadorTransacaoFinanceira);

        // A shipping status equal to a fixed value adds one more line to the notes.
        if (XorStringDecoderB.decode("").equalsIgnoreCase(pedidoMercadoLivre.getShipping().getStatus()))
            anotacoes.append(Util.newLine()).append(XorStringDecoderB.decode(""));

        // The date is the order's creation date. The total is passed as the financial value, and
        // discounts and extras are zero.
        GeradorPedido geradorPedido = new GeradorPedido(entidade.getId(), getVendedorPadrao(configuracaoEcommerce), null, idCondicaoPagamento,
                Long.valueOf(0), idTipoDocumentoFinanceiro, pedidoMercadoLivre.getDateCreated().toLocalDate(), BigDecimal.ZERO, BigDecimal.ZERO, getStatusPedidoGerado(configuracaoEcommerce), valorOrdemItens, sessao, anotacoes.toString(), BigDecimal.ZERO, TipoVenda.DIRETA);

        // The branch comes from the configuration, or from the session when none is configured.
        geradorPedido.setOutrasInformacoes(!Util.stringNullOrEmpty(pedidoMercadoLivre.getPackId())?pedidoMercadoLivre.getPackId():pedidoMercadoLivre.getId().toString(), null,
                !Util.longNullOuZero(configuracaoEcommerce.getIdFilial()) ? configuracaoEcommerce.getIdFilial() : sessao.getIdFilial());

        TipoFrete tipoFrete = getTipoFretePedido(configuracaoEcommerce);

        geradorPedido.setDadosFrete(
                /*custo de envio  desta ordem*/
                custoEnvio, tipoFrete, getTransportadora(sessao, tipoFrete, configuracaoEcommerce, pedidoMercadoLivre, resultadoGerarPedido));

        geradorPedido.setDadosFinanceiro(BigDecimal.ZERO, valorOrdemItens, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO,
                BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);

        // o endereço do destinatário pode ser nulo
        EntregaMercadoLivre shipping = pedidoMercadoLivre.getShipping();
        // Delivery data is set only when a receiver address exists.
        if (shipping.getReceiverAddress() != null) {
            Estado estado = null;
            Cidade cidadePojo = null;

            if (shipping.getReceiverAddress().getState() != null) {

                String pais = "";
                if (shipping.getReceiverAddress().getCountry() != null) {
                    pais = shipping.getReceiverAddress().getCountry().getId();
                }

                if (Util.stringNullOrEmpty(pais)) {
                    pais = "";
                }

                // The state code is the state id with the country id removed and a fixed text
                // removed too. The city is then found or created under that state using the postal
                // code.
                String stateSemPais = shipping.getReceiverAddress().getState().getId().replace(pais, "");
                String siglauf = stateSemPais.replace("", "");
                estado = buscarEstado(siglauf);

                if (estado != null && shipping.getReceiverAddress().getCity() != null) {
                    String cidade = shipping.getReceiverAddress().getCity().getName();
                    String cep = shipping.getReceiverAddress().getZipCode();
                    cidadePojo = buscarCadastrarCidade(sessao, cidade, estado.getId(), cep);
                }
            }


            // Street, complement and district are cut to 50 characters, and the number to 6.
            String logradouro = Util.substringSePossivel(Util.trim(shipping.getReceiverAddress().getStreetName()), 50);
            String numero = Util.substringSePossivel(shipping.getReceiverAddress().getStreetNumber(), 6);
            String cep = Util.formatarString(shipping.getReceiverAddress().getZipCode(), "");
            String complemento = Util.substringSePossivel(shipping.getReceiverAddress().getComment(), 50);
            String bairro = null;
            if (shipping.getReceiverAddress().getNeighborhood() != null)
                bairro = Util.substringSePossivel(Util.trim(shipping.getReceiverAddress().getNeighborhood().getName()), 50);

            Long idCidade = cidadePojo != null ? cidadePojo.getId() : null;
            Long idEstado = estado != null ? estado.getId() : null;

            geradorPedido.setDadosEntrega(null, cep, idCidade, bairro, idEstado, logradouro, complemento, numero, null, null, null, null);
        }

        BigDecimal valorTarifaVendaEcommerce = BigDecimal.ZERO;

        // Each order line becomes one DAV item at the order's unit price, with the variation and
        // price table from getItemPedidoEcommerce. Kits add their components after the parent
        // item.
        for (OrderItem item : pedidoMercadoLivre.getOrderItems()) {
            DavItem abstractDavItem = getItemPedidoEcommerce(sessao, configuracaoEcommerce, item);

            Produto produto = ProdutoRN.getInstance().buscarPorIdUsadoPeloCacheSistema(abstractDavItem.getIdProduto());
            TipoKit tipoKit = produto.isKit() ? TipoKit.KIT_PAI : TipoKit.SEM_KIT;

            GeradorPedidoItem geradorPedidoItem = geradorPedido.adicionarItem(abstractDavItem.getIdProduto(), abstractDavItem.getIdUnidadeMedida(), item.getUnitPrice(), item.getUnitPrice(),
                    item.getUnitPrice(), item.getQuantity(), BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO,
                    abstractDavItem.getVariacoes(), abstractDavItem.getInformacaoAdicional(), 0, null, BigDecimal.ZERO,
                    BigDecimal.ONE, null, null, null,
                    null, null, null, tipoKit.getId().intValue(), null, null, null,
                    abstractDavItem.getPautaPreco(), item.getUnitPrice(), 0);
            PedidoItem pedidoItem = (PedidoItem) geradorPedidoItem.getItem();

            // The marketplace item id and sale fee stay on the item, and the fees are summed into
            // the order's total fee.
            pedidoItem.setIdItemEcommerce(item.getItem().getId());
            pedidoItem.setValorTarifaVendaEcommerce(abstractDavItem.getValorTarifaVendaEcommerce());
            if(!Util.bigDecimalNullOrZero(abstractDavItem.getValorTarifaVendaEcommerce()))
                valorTarifaVendaEcommerce =valorTarifaVendaEcommerce.add(abstractDavItem.getValorTarifaVendaEcommerce());

            if (produto.isKit()){
                adicionarItensKit(sessao, geradorPedido, produto, pedidoItem,
                        configuracaoEcommerce);
            }
        }


        Pedido pedido = geradorPedido.getAbstractDav();


        pedido.setValorTarifaVendaEcommerce(valorTarifaVendaEcommerce);
        pedido.setIdLocalEstoque(getIdLocalEstoque(configuracaoEcommerce));
        pedido.setIdConfiguracaoEcommerce(configuracaoEcommerce.getId());
        pedido.setIdFilial(configuracaoEcommerce.getIdFilial());
        // The code stored on the DAV follows the same pack-first rule that salvarPedido uses for
        // its duplicate check.
        if (!Util.stringNullOrEmpty(pedidoMercadoLivre.getPackId()))
                pedido.setCodigoECommerce(pedidoMercadoLivre.getPackId());
            else  pedido.setCodigoECommerce(pedidoMercadoLivre.getId().toString());


        // The status is derived from the order status, with no previous e-commerce status on the
        // new DAV.
        pedido.setIdStatusPedidoEcommerce(retornaStatusPedidoParaEcommerce(sessao, configuracaoEcommerce, pedido, pedidoMercadoLivre.getStatus(), null));


        pedido.setValorTotalFinanceiro(valorOrdemItens);

        // When detailed financials are active and the document type equals a fixed value, the
        // whole total is recorded as paid in cash.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FINANCEIRO_DETALHADO_PEDIDO)) {
            if (tipoDocumento != null && tipoDocumento.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                pedido.setAVista(valorOrdemItens);
                pedido.setAPrazo(BigDecimal.ZERO);
            }
        }

        // Receiver phone digits: 11 digits are padded with Util.zeroEsquerda to 12 and stored as a
        // mobile number with the 9-digit mask; anything else is padded to 11 and stored as a
        // landline.
        if (shipping.getReceiverAddress() != null) {

            String telefone = Util.apenasNumeros(shipping.getReceiverAddress().getReceiverPhone());

            if (telefone.length() == 11) {
                telefone = Util.formatarString(Util.zeroEsquerda(telefone, 12), TipoMascara.TELEFONE_9_DIGITOS.getId());
                pedido.setCelularEntrega(telefone);
            } else {
                telefone = Util.formatarString(Util.zeroEsquerda(telefone, 11), TipoMascara.TELEFONE.getId());
                pedido.setTelefoneEntrega(telefone);
            }

        }

        // enviarDadosPedidoEcommerce later uses the shipment id stored here to upload the invoice.
        pedido.setIdEntregaMercadoLivre(shipping.getId());

        NotaFiscalRN.getInstance().atualizarInformacoesCargaNotaFiscal(pedido, pedido.getItens());

        // An order whose items total zero is rejected with the order id.
        BigDecimal valorPedidoValidar = pedido.getItens().stream().map(AbstractDavItem::getTotal).reduce(BigDecimal.ZERO, BigDecimal::add);

        if(Util.bigDecimalNullOrZero(valorPedidoValidar)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + pedidoMercadoLivre.getId());
        }
        // The raw marketplace order is kept as JSON on the DAV.
        String jsonPedidoEcommerce = JSONUtil.getJSONObject(objPedidoEcommerce).toString();
        pedido.setJsonPedidoEcommerce(jsonPedidoEcommerce);

        return new PedidoDavEcommerce(pedido, transacaoFinanceira);
    }

	/**
	 * Finds or creates the client for an order. A client already linked to the buyer's marketplace
	 * id is reused and enriched. Otherwise one is found by CPF/CNPJ or created with a new code.
	 * Phone, e-mail, addresses and contacts are filled, and the record is inserted or updated. A
	 * save failure throws with document and name.
	 */
	private Entidade buscarCliente(Sessao sessao, PedidoMercadoLivre pedido, ConfiguracaoEcommerce configuracaoEcommerce, ResultadoGerarPedido resultado) throws UnicoMensagemUsuarioException
	{
		CompradorPedidoMercadoLivre buyer = pedido.getBuyer();
		EntregaMercadoLivre shipping = pedido.getShipping();
		
		Entidade cliente = EntidadeRN.getInstance().buscarPorIdMercadoLivre(buyer.getId());
		
		// A billing lookup that returned no content marks the order, so postProcessarDadosPedido
		// can report it.
		CompradorDadosMercadoLivre dadosCliente = buscaInformacaoCobrancaComprador(sessao, configuracaoEcommerce, pedido, resultado);
		if( dadosCliente != null )
		{
			if( StatusTransacaoEcommerce.SEM_CONTEUDO.equals(dadosCliente.getStatusTransacaoEcommerce()) )
				pedido.setStatusTransacaoEcommerceCliente(dadosCliente.getStatusTransacaoEcommerce());
		}
		
		String cpfCnpj = "";
		// The CPF/CNPJ comes from the billing data, or from its billing contact when the first is
		// empty.
		if( dadosCliente != null && Util.stringNullOrEmpty(cpfCnpj=dadosCliente.getCpfCnpj()) && dadosCliente.getContatoCobranca() != null )
		{
			Contato contatoCobraca = dadosCliente.getContatoCobranca();
			if( contatoCobraca != null )
				cpfCnpj = contatoCobraca.getCnpjCpf();
		}
		
		if( cliente == null )
		{
			// Without a linked client, a document is required.
			if( Util.stringNullOrEmpty(cpfCnpj) )
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""));
			
			cliente = EntidadeRN.getInstance().buscarPorCpfCnpj(cpfCnpj);
			if( cliente == null)
			{
				cliente = new Entidade();
				cliente.setCodigo(EntidadeRN.getInstance().getCodigoUnico(sessao));
			}
			
			cliente.setInativo(false);
			cliente.setIdMercadoLivre(buyer.getId());
			cliente.setCliente(EnumSimNao.SIM.getId());
			String nome = "";
			// The name prefers the buyer's first and last names; otherwise the billing data's
			// name, then its contact's name.
			if( !Util.stringNullOrEmpty(buyer.getFirstName()) && !Util.stringNullOrEmpty(buyer.getLastName()) )
				nome = buyer.getFirstName() + " " + buyer.getLastName();
			else
			{
				if( dadosCliente != null && Util.stringNullOrEmpty(nome=dadosCliente.getNome()) && dadosCliente.getContatoCobranca() != null )
				{
					Contato contatoCobraca = dadosCliente.getContatoCobranca();
					if( contatoCobraca != null )
						nome = contatoCobraca.getNome();
				}
			}
			cliente.setNome(Util.substringSePossivel(nome, Dominio.NOME_ENTIDADE.getTamanho()));
		}
		
		if( dadosCliente != null && !Util.stringNullOrEmpty(dadosCliente.getInscricaoEstadual()) )
			cliente.setInscricaoEstadual(dadosCliente.getInscricaoEstadual());
		
		// The document is written only when the client has none, so an existing document is never
		// replaced.
		if( Util.stringNullOrEmpty(cliente.getCnpjCpf()) )
		{
			cliente.setCnpjCpf(Util.formataCpfCnpj(cpfCnpj));
			setTipoPessoaCliente(cliente);
		}
		
		String telefone = null;
		if( shipping.getReceiverAddress() != null && !Util.stringNullOrEmpty(shipping.getReceiverAddress().getReceiverPhone()) )
		{
			telefone = Util.apenasNumeros(shipping.getReceiverAddress().getReceiverPhone());
		}
		// Without a receiver phone, the first payment's payer phone is used: an area code of 11
		// becomes 011 and is placed before the number.
		if( Util.stringNullOrEmpty(telefone) && pedido.getPayments() != null )
		{
			Payment pagamento = buscarInformacoesPagamento(sessao, configuracaoEcommerce.getId(), pedido.getPayments().get(0).getId());
			if( pagamento != null && pagamento.getPayer().getPhone() != null )
			{
				String ddd = "";
				int dddInt = Util.string2int(pagamento.getPayer().getPhone().getAreaCode());
				if( dddInt > 0 )
					ddd = Util.zeroEsquerda(dddInt, 3);
				telefone = Util.apenasNumeros(ddd+pagamento.getPayer().getPhone().getNumber());
			}
		}
		
		if( !Util.stringNullOrEmpty(telefone) )
		{
			// Numbers shorter than 11 digits are padded to 11. A 12-digit result is stored as
			// mobile, anything else as landline.
			if( telefone.length()<11 )
				telefone = Util.zeroEsquerda(telefone, 11);
			
			if ( telefone.length() == 12 )
				cliente.setCelular( Util.formatarString(telefone, TipoMascara.TELEFONE_9_DIGITOS.getId()) );
			else
				cliente.setTelefone( Util.formatarString(telefone, TipoMascara.TELEFONE.getId()) );
		}
		if( !Util.stringNullOrEmpty(buyer.getEmail()) )
			cliente.setEmail(buyer.getEmail());
		
		if( shipping.getReceiverAddress() != null )
		{
			// The delivery address is built from the receiver address. State and city ids are set
			// only when the state is found and a city is present.
			Endereco enderecoOrdem = new Endereco();
			
			if( shipping.getReceiverAddress().getState() != null )
			{
				String idPais = "";
				if( shipping.getReceiverAddress().getCountry() != null )
					idPais = shipping.getReceiverAddress().getCountry().getId();
				if( Util.stringNullOrEmpty(idPais) )
					idPais = "";
				String sigla = shipping.getReceiverAddress().getState().getId().replace(idPais, "");
				sigla = sigla.replace("", "");
				Estado estado = buscarEstado(sigla);
				if( estado != null )
				{
					if( shipping.getReceiverAddress().getCity() != null )
					{
						enderecoOrdem.setIdEstado(estado.getId());
						enderecoOrdem.setIdPais(estado.getIdPais());
						
						String cidade = shipping.getReceiverAddress().getCity().getName();
						String cep = shipping.getReceiverAddress().getZipCode();
						Cidade cidadeObj = buscarCadastrarCidade(sessao, cidade, estado.getId(), cep);
						if( cidadeObj != null )
							enderecoOrdem.setIdCidade(cidadeObj.getId());
					}
				}
			}
			enderecoOrdem.setEndereco(Util.substringSePossivel(Util.trim(shipping.getReceiverAddress().getStreetName()), Dominio.LOGRADOURO.getTamanho()));
			enderecoOrdem.setNumero(Util.substringSePossivel(shipping.getReceiverAddress().getStreetNumber(), 6));
			enderecoOrdem.setCep(Util.formatarString(shipping.getReceiverAddress().getZipCode(), ""));
			enderecoOrdem.setComplemento(Util.substringSePossivel(shipping.getReceiverAddress().getComment(), 50));
			if( shipping.getReceiverAddress().getNeighborhood() != null )
				enderecoOrdem.setBairro(Util.substringSePossivel(shipping.getReceiverAddress().getNeighborhood().getName(), 50));
			
			cliente.setEnderecoEntrega(enderecoOrdem);
			
			Endereco enderecocobranca = null;
			if( dadosCliente != null )
			{
				if( dadosCliente.getEnderecoCobranca() != null )
					enderecocobranca = dadosCliente.getEnderecoCobranca();
				
				if( dadosCliente.getContatoCobranca() != null )
				{
					cliente.setContatoCobranca(dadosCliente.getContatoCobranca());
					cliente.setContato(dadosCliente.getContatoCobranca());
				}
			}
			
			// Without billing data, the billing address is a deep copy of the delivery address
			// made by SerializationUtils.clone, so a later change to one does not change the
			// other.
			if( enderecocobranca == null )
				enderecocobranca = (Endereco)SerializationUtils.clone(enderecoOrdem);
			
			cliente.setEnderecoCobranca(enderecocobranca);
			cliente.setEndereco(enderecocobranca);
			
			Contato contato = cliente.getContato();
			if( contato != null && Util.stringNullOrEmpty(contato.getEmail()) )
				contato.setEmail(cliente.getEmail());
			
			// The delivery contact uses the receiver's name and phone: 11 digits as mobile,
			// otherwise padded to 11 as landline.
			Contato contatoNovo = new Contato();
			contatoNovo.setNome(Util.substringSePossivel(shipping.getReceiverAddress().getReceiverName(),50));
			String fone = Util.apenasNumeros(shipping.getReceiverAddress().getReceiverPhone());
			if( fone.length() == 11 )
				contatoNovo.setCelular(Util.formatarString(fone, TipoMascara.TELEFONE_9_DIGITOS.getId()));
			else
				contatoNovo.setTelefone(Util.formatarString(Util.zeroEsquerda(fone,11), TipoMascara.TELEFONE.getId()));
			cliente.setContatoEntrega(contatoNovo);
		}
		
		// An address missing state, city, street or district only produces a warning; the client
		// is still saved.
		if( cliente.getEndereco() == null 
				|| Util.longNullOuZero(cliente.getEndereco().getIdEstado()) 
				|| Util.longNullOuZero(cliente.getEndereco().getIdCidade()) 
				|| Util.stringNullOrEmpty(cliente.getEndereco().getEndereco()) 
				|| Util.stringNullOrEmpty(cliente.getEndereco().getBairro()) )
			resultado.addAviso(XorStringDecoderB.decode("")+cliente.getNome()+XorStringDecoderB.decode(""));
		
		try
		{
			if( Util.longNullOuZero(cliente.getId()) )
				cliente.setId(EntidadeRN.getInstance().incluir(cliente, sessao));
			else
				EntidadeRN.getInstance().alterar(cliente, sessao);
		}
		catch(Throwable t)
		{
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),XorStringDecoderB.decode("")+cliente.getCnpjCpf()+XorStringDecoderB.decode("")+cliente.getNome()+XorStringDecoderB.decode("")+t.getMessage(), t);
		}
		
		return cliente;
	}

	/**
	 * Checks that an order line is linked to a local product, first through the listing code and
	 * then through a family variation code, and sets that product on the line. Throws with the
	 * listing id and title when no link or product exists.
	 */
	private void validarSeProdutoEcommerceExistem(OrderItem itemPedido, ConfiguracaoEcommerce configuracaoEcommerce) throws UnicoMensagemUsuarioException
	{
		ProdutoEcommerceAnuncio produtoAnuncioEcommerce = ProdutoEcommerceAnuncioRN.getInstance().buscarPorCodigoAnuncioConfiguracaoEcommerce(itemPedido.getItem().getId(), configuracaoEcommerce.getId());
		ProdutoEcommerceAnuncioGrade produtoEcommerceGrade = null;
		if( produtoAnuncioEcommerce == null )
			produtoEcommerceGrade = ProdutoEcommerceAnuncioGradeRN.getInstance().buscarPorCodigoProdutoEcommerce(itemPedido.getItem().getId(), configuracaoEcommerce.getId());
		
		if( produtoAnuncioEcommerce == null &&
				 			produtoEcommerceGrade == null)
		{
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),XorStringDecoderB.decode("")+itemPedido.getItem().getId()+XorStringDecoderB.decode("")+itemPedido.getItem().getTitle()+XorStringDecoderB.decode(""));
		}
		
		if( produtoAnuncioEcommerce == null && produtoEcommerceGrade != null )
		{
			produtoAnuncioEcommerce = ProdutoEcommerceAnuncioRN.getInstance().buscarPorId(produtoEcommerceGrade.getIdProdutoEcommerceAnuncio());
			if( produtoAnuncioEcommerce == null )
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),XorStringDecoderB.decode("")+produtoEcommerceGrade.getDescricaoProdutoEcommerce()+XorStringDecoderB.decode(""));
		}
		
		Produto produto = ProdutoRN.getInstance().buscarPorIdUsadoPeloCacheSistema(produtoAnuncioEcommerce.getIdProduto());
		if( produto == null )
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),XorStringDecoderB.decode("")+itemPedido.getItem().getId()+XorStringDecoderB.decode("")+itemPedido.getItem().getTitle()+XorStringDecoderB.decode(""));
		itemPedido.setProduto(produto);
	}

    /**
     * Builds a DavItem for an order line. The product is found through the listing or a family
     * variation. The grid variation comes from the seller SKU when it contains a fixed separator,
     * whose second part is the EAN; otherwise it comes from the family variation. It is written as
     * variation number, fixed separator and quantity.
     */
    private DavItem getItemPedidoEcommerce(Sessao sessao,ConfiguracaoEcommerce configuracao, OrderItem orderItem) throws UnicoMensagemUsuarioException {
        ProdutoEcommerceAnuncio anuncio = null;
        ProdutoEcommerceAnuncioGrade grade = null;
        if ((anuncio = ProdutoEcommerceAnuncioRN.getInstance().buscarPorCodigoAnuncioConfiguracaoEcommerce(orderItem.getItem().getId(), configuracao.getId())) == null) {
            if ((grade = ProdutoEcommerceAnuncioGradeRN.getInstance().buscarPorCodigoProdutoEcommerce(orderItem.getItem().getId(), configuracao.getId())) != null) {
                anuncio = ProdutoEcommerceAnuncioRN.getInstance().buscarPorId(grade.getIdProdutoEcommerceAnuncio());
            }
        }
        if (anuncio == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),  new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(orderItem.getItem().getId()).append(XorStringDecoderB.decode("")).toString());
        }
        Produto produto = null;
        if ((produto = ProdutoRN.getInstance().buscarPorIdUsadoPeloCacheSistema(anuncio.getIdProduto())) == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),  new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(orderItem.getItem().getId()).append(XorStringDecoderB.decode("")).append(orderItem.getItem().getTitle()).append(XorStringDecoderB.decode("")).toString());
        }
        List<ProdutoEan> eans = null;
        String variacao = null;
        if (!Util.stringNullOrEmpty(orderItem.getItem().getSellerSku()) && orderItem.getItem().getSellerSku().contains("")) {
            String eanSku = orderItem.getItem().getSellerSku().split(Pattern.quote(""))[1];
            ProdutoEan ean = null;
            if (Util.listNullOrEmpty(eans = ProdutoEanRN.getInstance().buscarListaPorProduto(anuncio.getIdProduto()))) {
                 throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(produto).toString());
            } else {
                Optional<ProdutoEan> eanOptional = eans.stream().filter(produtoEan -> {
                    if (produtoEan.getEan().compareTo(eanSku) == 0) {
                        return true;
                    }
                    return false;
                }).findFirst();

                if (!eanOptional.isPresent()) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(orderItem.getItem().getSellerSku()).toString());
                }
                ean = eanOptional.get();
                variacao = ean.getVariacao() + XorStringDecoderB.decode("") + orderItem.getQuantity().intValue();
            }
        } else {
            if(grade != null) {
                variacao = grade.getVariacao() + XorStringDecoderB.decode("") + orderItem.getQuantity().intValue();
            }
        }
        // The price table depends on whether the order price matches the listing price or a local
        // price; see getPautaPrecoItem.
        Long idPautaPreco = getPautaPrecoItem(anuncio, produto, configuracao, orderItem.getUnitPrice(), variacao);

        DavItem davItem = new DavItem();
        davItem.setIdproduto(produto.getId());
        davItem.setIdUnidadeMedida(produto.getIdUnidadeMedida());
        davItem.setPreco(orderItem.getUnitPrice());
        davItem.setPautaPreco(idPautaPreco);
        davItem.setQuantidade(new BigDecimal(orderItem.getQuantity().intValue()));
        davItem.setVariacoes(variacao);
        // The item total is set to the line's full unit price.
        davItem.setTotal(orderItem.getFullUnitPrice());
        davItem.setValorTarifaVendaEcommerce(orderItem.getSaleFee());
        // System property 37 of the session's branch decides whether the product's additional
        // information is copied to the item.
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 37)) {
            davItem.setInformacaoAdicional(produto.getInformacaoAdicional());
        }

        return davItem;
    }

    /**
     * Reads all questions of one listing, or of the whole seller when no listing code is given, in
     * pages of 50. Stops at the first page that is empty, not sent or not parseable.
     */
    private List<PerguntaAnuncioQuestionsMercadoLivre> buscarPerguntasMercadoLivre(Sessao sessao,String codigoProduto, Long idConfiguracaoEcommerce,AccessTokenMercadoLivre apiToken) throws UnicoMensagemUsuarioException {
        List<PerguntaAnuncioQuestionsMercadoLivre> perguntas =  new ArrayList<>();
        final Integer LIMITE = 50;
        Integer offset = 0;
        Map<String,Object> parametros = new HashMap<String, Object>();
        ServicoEcommerce servicoBusca = BUSCAR_PERGUNTAS_PRODUTOS;
        if(!Util.stringNullOrEmpty(codigoProduto)) {
            servicoBusca = BUSCAR_PERGUNTAS_POR_PRODUTO;
            parametros.put(XorStringDecoderB.decode(""), codigoProduto);
        } else {
            parametros.put(XorStringDecoderB.decode(""), apiToken.getUserId());
        }
        parametros.put("", LIMITE);
        // pagina a busca ate nao haver mais perguntas
        do {
            parametros.put(XorStringDecoderB.decode(""), offset);
            RespostaTransacaoEcommerce retornoBusca = enviar(sessao, idConfiguracaoEcommerce, servicoBusca, parametros, null);
            if(retornoBusca == null) {
                break;
            }
            if (!StatusTransacaoEcommerce.ENVIADO.equals(retornoBusca.getStatus())) {
                break;
            }
            PerguntaAnuncioMercadoLivre perguntaBusca = JSONUtil.getObject(retornoBusca.getRetorno(), PerguntaAnuncioMercadoLivre.class);
            if (perguntaBusca == null) {
                break;
            }
            if(Util.listNullOrEmpty(perguntaBusca.getListaPerguntas())) {
                break;
            }
            perguntas.addAll(perguntaBusca.getListaPerguntas());

            offset += LIMITE;
        } while (true);

        return perguntas;
    }

    /**
     * Synchronises questions into PerguntasRespostasEcommerce: the questions of the product's
     * listings and family variations, or of the whole seller when produto is null. Questions
     * already stored as answered are dropped. The rest are inserted (mode 0) or updated (mode 1)
     * with their text and, when answered remotely, with the answer.
     */
    @Override
    public void getPerguntasEcommerce(Sessao sessao, Produto produto, ConfiguracaoEcommerce configuracao) throws UnicoMensagemUsuarioException {
        AccessTokenMercadoLivre apiToken = getAccessTokenMercadoLivre(configuracao);
        List<PerguntaAnuncioQuestionsMercadoLivre> perguntas  = new ArrayList<>();
        if(produto != null) {
            List<ProdutoEcommerceAnuncio> anunciosProduto = ProdutoEcommerceAnuncioRN.getInstance().buscaListaPorIdProdutoIdConfiguracaoEcommerce(produto.getId(), configuracao.getId());
            if(!Util.listNullOrEmpty(anunciosProduto)) {
                for(ProdutoEcommerceAnuncio anuncio : anunciosProduto) {
                    List<ProdutoEcommerceAnuncioGrade> listaAnuncioGrade = ProdutoEcommerceAnuncioGradeRN.getInstance().buscarPorIdAnuncio(anuncio.getId());
                    if(!Util.listNullOrEmpty(listaAnuncioGrade)) {
                        for(ProdutoEcommerceAnuncioGrade grade : listaAnuncioGrade) {
                            if(Util.stringNullOrEmpty(grade.getCodigoProdutoEcommerce())) {
                                continue;
                            }
                            perguntas.addAll(buscarPerguntasMercadoLivre(sessao, grade.getCodigoProdutoEcommerce(), configuracao.getId(), apiToken));
                        }
                    } else if(!Util.stringNullOrEmpty(anuncio.getCodigoProdutoEcommerce())) {
                        perguntas.addAll(buscarPerguntasMercadoLivre(sessao, anuncio.getCodigoProdutoEcommerce(), configuracao.getId(), apiToken));
                    }
                }
            }
         } else {
            perguntas.addAll(buscarPerguntasMercadoLivre(sessao, null, configuracao.getId(), apiToken));
         }
        final List<PerguntasRespostasEcommerce> perguntasRespondida;
        if(produto != null) {
            perguntasRespondida  = PerguntasRespostasEcommerceRN.getInstance()
                    .buscarListaPorIdProdutoIdConfiguracaoEcommerce(produto.getId(), configuracao.getId());
        } else {
            perguntasRespondida  = PerguntasRespostasEcommerceRN.getInstance().buscarListaPorIdConfiguracaoEcommerce(configuracao.getId());
        }
        // Questions already stored as RESPONDIDO are removed, so an answered question is not
        // written again.
        if(!Util.listNullOrEmpty(perguntasRespondida)) {
            perguntas.removeIf(pergunta -> perguntasRespondida.stream().anyMatch(r -> {
                if (r.getCodigoPerguntaEcommerce().compareTo(pergunta.getIdPergunta()) == 0 && r.getStatus().equals(StatusPerguntaRespostaEcommerce.RESPONDIDO)) {
                    return true;
                }
                return false;
            }));
        }
        for(PerguntaAnuncioQuestionsMercadoLivre perguntaMl : perguntas) {
            // Only questions whose remote status is answered or unanswered are stored; others are
            // ignored.
            if (!StatusPerguntasRespostaMercadoLivre.RESPONDIDO.getId().equals(perguntaMl.getStatus())
                    && !StatusPerguntasRespostaMercadoLivre.NAO_RESPONDIDO.getId().equals(perguntaMl.getStatus())) {
                continue;
            }
            ProdutoEcommerceAnuncio anuncio = null;
            ProdutoEcommerceAnuncioGrade grade = null;
            // A question is stored only when its listing links to a local anuncio, directly or
            // through a family variation, because the product id comes from that anuncio.
            if ((anuncio = ProdutoEcommerceAnuncioRN.getInstance().buscarPorCodigoAnuncioConfiguracaoEcommerce(perguntaMl.getIdProduto(), configuracao.getId())) == null) {
                if ((grade = ProdutoEcommerceAnuncioGradeRN.getInstance().buscarPorCodigoProdutoEcommerce(perguntaMl.getIdProduto(), configuracao.getId())) != null) {
                    anuncio = ProdutoEcommerceAnuncioRN.getInstance().buscarPorId(grade.getIdProdutoEcommerceAnuncio());
                }
            }
            if (anuncio == null) {
                continue;
            }
            if(Util.stringNullOrEmpty(perguntaMl.getTexto())) {
                continue;
            }
            Optional<PerguntasRespostasEcommerce> optionalPerguntaEc  = perguntasRespondida.stream().filter(pergunta -> {
                if (pergunta.getCodigoPerguntaEcommerce().compareToIgnoreCase(perguntaMl.getIdPergunta()) == 0) {
                    return true;
                }
                return false;
            }).findFirst();

            PerguntasRespostasEcommerce perguntaRespostaAtual = null;
            int metodoGravacao = 1;
            if(optionalPerguntaEc.isPresent()) {
                perguntaRespostaAtual = optionalPerguntaEc.get();
            } else {
                perguntaRespostaAtual =  new PerguntasRespostasEcommerce();
                metodoGravacao = 0;
            }

            perguntaRespostaAtual.setCodigoPerguntaEcommerce(perguntaMl.getIdPergunta());
            perguntaRespostaAtual.setCodigoProdutoEcommerce(perguntaMl.getIdProduto());
            perguntaRespostaAtual.setDataPergunta(perguntaMl.getDataCriacao());
            perguntaRespostaAtual.setIdProduto(anuncio.getIdProduto());
            perguntaRespostaAtual.setIdConfiguracaoEcommerce(configuracao.getId());
            perguntaRespostaAtual.setPergunta(perguntaMl.getTexto());

            if (StatusPerguntasRespostaMercadoLivre.RESPONDIDO.getId().equals(perguntaMl.getStatus())) {
                perguntaRespostaAtual.setStatus(StatusPerguntaRespostaEcommerce.RESPONDIDO);
                if(perguntaMl.getResposta() != null) {
                    PerguntaAnuncioAnswerMercadoLivre resposta = perguntaMl.getResposta();
                    perguntaRespostaAtual.setResposta(resposta.getTexto());
                    perguntaRespostaAtual.setDataResposta(resposta.getDataHoraCriacao());
                    perguntaRespostaAtual.setIdUsuario(sessao.getIdUsuario());
                }
            } else {
                perguntaRespostaAtual.setStatus(StatusPerguntaRespostaEcommerce.NAO_RESPONDIDO);
            }
            PerguntasRespostasEcommerceRN.getInstance().gravar(metodoGravacao, perguntaRespostaAtual, sessao);
        }
    }

    /**
     * Refreshes one stored question. When the marketplace shows text, a status equal to a fixed
     * value and a non-empty answer, the answer, its date, the session user and RESPONDIDO are
     * saved.
     */
    @Override
    public void buscarDadosPerguntaEcommerce(Sessao sessao,PerguntasRespostasEcommerce perguntaEcommerce) throws UnicoMensagemUsuarioException {
        Map<String,Object> parametros = new HashMap<>();
        parametros.put(XorStringDecoderB.decode(""), perguntaEcommerce.getCodigoPerguntaEcommerce());
        RespostaTransacaoEcommerce retorno = enviar(sessao, perguntaEcommerce.getIdConfiguracaoEcommerce(), BUSCAR_PERTUNTA_POR_ID, parametros, null);
        if(retorno == null || !StatusTransacaoEcommerce.ENVIADO.equals(retorno.getStatus())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        PerguntaAnuncioQuestionsMercadoLivre pergunta = JSONUtil.getObject(retorno.getRetorno(), PerguntaAnuncioQuestionsMercadoLivre.class);
        if(pergunta != null && !Util.stringNullOrEmpty(pergunta.getTexto()) && pergunta.getStatus().compareToIgnoreCase(XorStringDecoderB.decode("")
        )  == 0) {
            PerguntaAnuncioAnswerMercadoLivre resposta = pergunta.getResposta();
            if(resposta != null && !Util.stringNullOrEmpty(resposta.getTexto())) {
                perguntaEcommerce.setResposta(resposta.getTexto());
                perguntaEcommerce.setDataResposta(resposta.getDataHoraCriacao());
                perguntaEcommerce.setIdUsuario(sessao.getIdUsuario());
                perguntaEcommerce.setStatus(StatusPerguntaRespostaEcommerce.RESPONDIDO);
                PerguntasRespostasEcommerceRN.getInstance().alterar(perguntaEcommerce, sessao);
            }
        }
    }

	/**
	 * Posts the answer of a stored question and marks it RESPONDIDO with the session user and the
	 * current time. A question already answered throws; a null question is ignored.
	 */
	@Override
	public void enviarRespostasEcommerce(final Sessao sessao, final PerguntasRespostasEcommerce perguntaRespostaEcommerce) throws UnicoMensagemUsuarioException {
		if (perguntaRespostaEcommerce == null) {
			return;
		}

		if (StatusPerguntaRespostaEcommerce.RESPONDIDO.equals(perguntaRespostaEcommerce.getStatus())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}

		RespostaPerguntaMercadoLivre respostaPerguntaMercadoLivre = new RespostaPerguntaMercadoLivre();
		respostaPerguntaMercadoLivre.setIdPergunta(perguntaRespostaEcommerce.getCodigoPerguntaEcommerce());
		respostaPerguntaMercadoLivre.setResposta(perguntaRespostaEcommerce.getResposta());

		final RespostaTransacaoEcommerce respostaTransacao;
		if ((respostaTransacao = this.enviar(sessao, perguntaRespostaEcommerce.getIdConfiguracaoEcommerce(), RESPOSTA_PERGUNTA_PRODUTO, null, respostaPerguntaMercadoLivre)) != null) {
			if (StatusTransacaoEcommerce.ENVIADO.equals(respostaTransacao.getStatus())) {
				perguntaRespostaEcommerce.setIdUsuario(sessao.getIdUsuario());
				perguntaRespostaEcommerce.setStatus(StatusPerguntaRespostaEcommerce.RESPONDIDO);
				perguntaRespostaEcommerce.setDataResposta(DataHoraFactory.getDataHora());
				PerguntasRespostasEcommerceRN.getInstance().alterar(perguntaRespostaEcommerce, sessao);
			} else {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
														new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(respostaTransacao.getMensagem()).toString());
			}
		} else {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}

	}

	/**
	 * Returns the listing as a ProdutoMercadoLivre, or null for an empty id or an answer that is
	 * not ENVIADO.
	 */
	public ProdutoMercadoLivre consultaAnuncioNoEcommerce(final Sessao sessao, final String idMaterial, final Long idConfiguracaoEcommerce) throws UnicoMensagemUsuarioException {
		ProdutoMercadoLivre produtoMercadoLivre = null;
		if (!Util.stringNullOrEmpty(idMaterial)) {
			final Map<String, Object> parametros = new HashMap<>();
			parametros.put(XorStringDecoderB.decryptWithFixedKey(""), idMaterial);
			final RespostaTransacaoEcommerce respostaTransacao = this.enviar(sessao, idConfiguracaoEcommerce, CONSULTAR_PRODUTO, parametros, null);
			if (StatusTransacaoEcommerce.ENVIADO.equals(respostaTransacao.getStatus())) {
				produtoMercadoLivre = JSONUtil.getObject(respostaTransacao.getRetorno(), ProdutoMercadoLivre.class);
			}
		}
		return produtoMercadoLivre;
	}

	/**
	 * The same listing request, read as the picture list; an empty list when nothing is found.
	 */
	public List<ImagemProdutoVariationsMercadoLivre> consultaImagensAnuncio(final Sessao sessao, final String idMaterial, final Long idConfiguracaoEcommerce) throws UnicoMensagemUsuarioException {
		List<ImagemProdutoVariationsMercadoLivre> lstVariationsMercadoLivre = new ArrayList<>();
		if (!Util.stringNullOrEmpty(idMaterial)) {
			final Map<String, Object> parametros = new HashMap<>();
			parametros.put(XorStringDecoderB.decryptWithFixedKey(""), idMaterial);
			final RespostaTransacaoEcommerce respostaTransacao = this.enviar(sessao, idConfiguracaoEcommerce, CONSULTAR_PRODUTO, parametros, null);
			if (StatusTransacaoEcommerce.ENVIADO.equals(respostaTransacao.getStatus())) {
				ConsultaImagemProdutoMercadoLivre produtoEcommerce = JSONUtil.getObject(respostaTransacao.getRetorno(), ConsultaImagemProdutoMercadoLivre.class);
				lstVariationsMercadoLivre = produtoEcommerce.getListaImagens();
			}
		}
		return lstVariationsMercadoLivre;
	}

	/**
	 * Downloads the whole category tree as a Reader over the response stream, unzipping it with
	 * GZIPInputStream when the encoding header equals a fixed value. Returns null for any status
	 * other than 200. The caller owns the Reader and must close it.
	 */
	public Reader buscarTodasCategorias(final Long idConfiguracaoEcommerce) throws UnicoMensagemUsuarioException {
		String sUrl = XorStringDecoderB.decryptWithFixedKey("");
		InputStreamReader retorno = null;
		try {
			final ConfiguracaoEcommerce configuracaoEcommerce = ConfiguracaoEcommerceCommonRN.getInstance().buscarPorId(idConfiguracaoEcommerce);
			final int iTimeOut = configuracaoEcommerce != null ? configuracaoEcommerce.getTimeOut() : 0;

			final ClientResponse clientResponse = this.getWrapperComunicationService().create(sUrl, iTimeOut)
					.header(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).header(
							XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).method(Connection.Method.GET.name(), ClientResponse.class,
																																								 null);
			if (clientResponse.getStatus() == 200) {
				InputStream responseStream = clientResponse.getEntityInputStream();
				final String encoding = clientResponse.getHeaders().getFirst(XorStringDecoderB.decryptWithFixedKey(""));
				if (XorStringDecoderB.decryptWithFixedKey("").equalsIgnoreCase(encoding)) {
					responseStream = new GZIPInputStream(responseStream);
				}
				retorno = new InputStreamReader(responseStream, StandardCharsets.UTF_8);
				this.gravaLogComunicacao(configuracaoEcommerce, sUrl, "", clientResponse.getStatus(), "", TipoSincronizacaoEcommerce.CONSULTAR_ATRIBUTO_CATEGORIA);
			}
		} catch (Throwable e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
													e);
		}
		return retorno;
	}

	/**
	 * Turns marketplace pictures into new e-commerce ProdutoImagem records, skipping pictures
	 * whose id is already stored. Bytes are saved through conversorImagem to a file named with the
	 * picture id and a running number, or kept in memory when no converter is given. The records
	 * are returned, not saved.
	 */
	public List<ProdutoImagem> downloadImagemMercadoLivre(final Long idProduto, final String descricao, final List<ImagemProdutoVariationsMercadoLivre> lstImagensProdutoMercadoLivre, final ConversorImagem conversorImagem) throws UnicoMensagemUsuarioException {
		final List<ProdutoImagem> listaProdutoImagem = new ArrayList<>();

		if (!Util.listNullOrEmpty(lstImagensProdutoMercadoLivre)) {
			final List<ProdutoImagem> listaImagensCadastradas = ProdutoImagemRN.getInstance().buscarImagensEcommerce(idProduto);

			for (ImagemProdutoVariationsMercadoLivre imagemMercadoLivre : lstImagensProdutoMercadoLivre) {

				if (listaImagensCadastradas.stream().anyMatch(imagemCad -> imagemCad.getIdControleEcommerce().equalsIgnoreCase(imagemMercadoLivre.getId()))) {
					// Imagem já cadastrada para o produto
					continue;
				}

				final ProdutoImagem produtoImagem = new ProdutoImagem();
				produtoImagem.setIdProduto(idProduto);
				produtoImagem.setDescricao(XorStringDecoderB.decryptWithFixedKey("") + descricao);
				produtoImagem.setTipoImagem(TipoProdutoImagem.ECOMMERCE);
				produtoImagem.setIdControleEcommerce(imagemMercadoLivre.getId());

				final byte[] imagem = FileUtilDesktop.bytesFromUrl(imagemMercadoLivre.getUrl());
				if (conversorImagem != null) {
					produtoImagem.setCaminhoImagem(conversorImagem.salvarImagem(imagem, new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(imagemMercadoLivre.getId())
																											.append(listaProdutoImagem.size() +
																													1).append(XorStringDecoderB.decryptWithFixedKey("")).toString()));
				} else {
					produtoImagem.setImagem(imagem);
				}
				listaProdutoImagem.add(produtoImagem);
			}
		}
		return listaProdutoImagem;
	}

	/**
	 * Returns a temporary PDF file with the shipping label of an order, or null when the DAV is
	 * not an e-commerce order or the label is empty. Shipments with a particular logistic type or
	 * in certain states throw with a message instead.
	 */
	@Override
	public Object getEtiquetaEnvio(final Sessao sessao, final Long idPedido) throws UnicoMensagemUsuarioException {
		final Pedido pedido;
		if ((pedido = PedidoRN.getInstance().buscarPorId(idPedido)) != null && !Util.stringNullOrEmpty(pedido.getCodigoECommerce()) && !Util.longNullOuZero(pedido.getIdConfiguracaoEcommerce())) {
			PedidoMercadoLivre pedidoMercadoLivre = this.getPedidoEcommerce(idPedido, PedidoMercadoLivre.class);

			if (pedidoMercadoLivre != null) {
				if (pedidoMercadoLivre.getShipping() == null || Util.longNullOuZero(pedidoMercadoLivre.getShipping().getId())) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
				}

				final StringBuilder currentWarning = new StringBuilder();
				final EntregaMercadoLivre entregaMercadoLivre;
				if ((entregaMercadoLivre = this.buscarShipment(sessao, pedido.getIdConfiguracaoEcommerce(), pedidoMercadoLivre.getShipping().getId())) != null) {
					if (entregaMercadoLivre != null && entregaMercadoLivre.getLogisticType() != null && ((String) entregaMercadoLivre.getLogisticType()).equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))) {
						currentWarning.append(XorStringDecoderB.decryptWithFixedKey(""));
					}

					// Status checks run only when no logistic warning was raised. A fixed status
					// whose sub-status is outside two allowed values, or either of two other
					// statuses, produces the warning.
					if (currentWarning.length() == 0 && !Util.stringNullOrEmpty(entregaMercadoLivre.getStatus())) {
						if (entregaMercadoLivre.getStatus().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey("")) && !Util.stringNullOrEmpty((String) entregaMercadoLivre.getSubstatus())) {
							final String substatusShip = (String) entregaMercadoLivre.getSubstatus();
							if (!Arrays.asList(XorStringDecoderB.decryptWithFixedKey(""),
											   XorStringDecoderB.decryptWithFixedKey("")).contains(substatusShip)) {
								currentWarning.append(XorStringDecoderB.decryptWithFixedKey(""));
							}
						} else if (entregaMercadoLivre.getStatus().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))) {
							currentWarning.append(XorStringDecoderB.decryptWithFixedKey(""));
						} else if (entregaMercadoLivre.getStatus().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))) {
							currentWarning.append(XorStringDecoderB.decryptWithFixedKey(""));
						}
					}

					if (currentWarning.length() > 0) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), currentWarning.toString());
					}
				}

				final ConfiguracaoEcommerce configuracaoEcommerceImp = this.carregarConfiguracao(pedido.getIdConfiguracaoEcommerce());

				final AccessTokenMercadoLivre accessTokenMercadoLivre = this.getAccessTokenMercadoLivre(configuracaoEcommerceImp);
				final Map<String, Object> parametrosUrlImpressaoEtiqueta = new HashMap<>();

				parametrosUrlImpressaoEtiqueta.put(XorStringDecoderB.decryptWithFixedKey(""), pedidoMercadoLivre.getShipping().getId());
				parametrosUrlImpressaoEtiqueta.put(XorStringDecoderB.decryptWithFixedKey(""), accessTokenMercadoLivre.getAccessToken());

				// The label URL is invoked first to check the status. For a 400 answer, the
				// message is cleaned of two fixed texts and shown to the user.
				final ClientResponseEcommerce responseEcommerce = this.invocarMetodo(configuracaoEcommerceImp, this.montaUrl(IMPRIMIR_ETIQUETA, parametrosUrlImpressaoEtiqueta), null, IMPRIMIR_ETIQUETA.getMethod().name(), IMPRIMIR_ETIQUETA.getTipoDadoEnvio(),
																					 IMPRIMIR_ETIQUETA.getTipoSincronizacao());

				if (responseEcommerce.getStatus() != 200) {
					String messageRegex = "";
					final String contentStr;
					if (responseEcommerce.getStatus() == 400 && !Util.stringNullOrEmpty((contentStr = responseEcommerce.getRetorno()))) {
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(contentStr);
						} catch (JSONException ignored) {
						}
						if (jsonObject != null) {
							final RetornoEtiquetaEnvio retornoEtiquetaEnvio = JSONUtil.getObject(jsonObject, RetornoEtiquetaEnvio.class);
							if (!Util.stringNullOrEmpty(retornoEtiquetaEnvio.getMensagem())) {
								messageRegex = retornoEtiquetaEnvio.getMensagem().replace(XorStringDecoderB.decryptWithFixedKey(""), " ")
										.replace(XorStringDecoderB.decryptWithFixedKey(""), " ");
							}
						}
					}
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
															new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(messageRegex).toString());
				}

				final byte[] arquivoPDF;
				// The same URL is downloaded again for the bytes, and the file is named after the
				// DAV code.
				if ((arquivoPDF = FileUtilDesktop.bytesFromUrl(this.montaUrl(IMPRIMIR_ETIQUETA, parametrosUrlImpressaoEtiqueta))).length > 0) {

					final File arquivoEtiqueta = FileUtilDesktop.criaArquivoNoTemporario(new StringBuilder()
																								 .insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(pedido.getCodigo())
																								 .toString(), XorStringDecoderB.decryptWithFixedKey(""));

					Util.byteArray2File(arquivoPDF, arquivoEtiqueta, true);

					return arquivoEtiqueta;
				}
			}
		}
		return null;
	}

	/**
	 * Maps a DAV and a marketplace status to an e-commerce status. Cancellation on either side
	 * gives CANCELADO when the DAV is cancelled and the marketplace confirms it, else
	 * CANCELAMENTO_PENDENTE. Otherwise: without an invoice, a paid order becomes
	 * PENDENTE_FATURAMENTO and others keep their status. With an invoice, NF_EMITIDA stays, a
	 * remote fiscal key gives NF_EMITIDA, and anything else gives NF_EMITIDA_NAO_SINC.
	 */
	@Override
    public StatusPedidoEcommerce retornaStatusPedidoParaEcommerce(final Sessao sessao,final ConfiguracaoEcommerce configuracao, final AbstractDav dav, final String statusInformado, final PedidoEcommerce pedido) throws UnicoMensagemUsuarioException {
        StatusPedidoEcommerce statusEcommerce = null;
        StatusPedidoEcommerce statusAtual = dav.getIdStatusPedidoEcommerce();
        String statusRetorno = "";
        // statusInformado takes precedence over the order's own status.
        if (!Util.stringNullOrEmpty(statusInformado)) {
            statusRetorno = statusInformado;
        } else if (pedido != null) {
            statusRetorno = ((PedidoMercadoLivre) pedido).getStatus();
        }
        if ((statusAtual != null && statusAtual.in(StatusPedidoEcommerce.CANCELAMENTO_PENDENTE, StatusPedidoEcommerce.CANCELADO)) || this.isStatusCanceladoMercadoLiver(statusRetorno)) {
            if (StatusDAV.CANCELADO.equals(dav.getStatus()) && this.isStatusCanceladoMercadoLiver(statusRetorno)) {
                statusEcommerce = StatusPedidoEcommerce.CANCELADO;
            } else {
                statusEcommerce = StatusPedidoEcommerce.CANCELAMENTO_PENDENTE;
            }
        } else {
            if (Util.longNullOuZero(dav.getIdNotaFiscal())) {
                if (StatusPagamentoPedidoMercadoLivre.PAID.getId().equalsIgnoreCase(statusRetorno)) {
                    statusEcommerce = StatusPedidoEcommerce.PENDENTE_FATURAMENTO;
                } else {
                    statusEcommerce = statusAtual;
                }
            } else if (StatusPedidoEcommerce.NF_EMITIDA.equals(dav.getIdStatusPedidoEcommerce())) {
                statusEcommerce = statusAtual;
            } else if (this.isNotaFiscalEnviada(sessao, configuracao, dav)) {
                statusEcommerce = StatusPedidoEcommerce.NF_EMITIDA;
            } else {
                statusEcommerce = StatusPedidoEcommerce.NF_EMITIDA_NAO_SINC;
            }
        }
        return statusEcommerce;
    }

	/**
	 * Cancelled, invalid, pending cancellation and partially paid all count as cancellation.
	 */
	private boolean isStatusCanceladoMercadoLiver(String status) {
		boolean retorno = StatusPagamentoPedidoMercadoLivre.CANCELLED.getId().equalsIgnoreCase(status) ||
				StatusPagamentoPedidoMercadoLivre.INVALID.getId().equalsIgnoreCase(status) ||
				StatusPagamentoPedidoMercadoLivre.PENDING_CANCEL.getId().equalsIgnoreCase(status) ||
				StatusPagamentoPedidoMercadoLivre.PARTIALLY_PAID.getId().equalsIgnoreCase(status);

		return retorno;
	}

	/**
	 * The central request path: loads the configuration, builds the URL with the token inserted
	 * when the service asks for one, invokes it and maps the answer in tratarRetorno. A 403 on a
	 * token-bearing service becomes a user exception instead of a response.
	 */
	@Override
    public RespostaTransacaoEcommerce enviar(final Sessao sessao, final Long idConfiguracaoEcommerce, final ServicoEcommerce servico, final Map<String, ?> parametros, final Object objeto) throws UnicoMensagemUsuarioException {
        RespostaTransacaoEcommerce respostaTransacao = null;
        AccessTokenMercadoLivre accessToken = null;
        final ConfiguracaoEcommerce configuracao = this.carregarConfiguracao(idConfiguracaoEcommerce);
        final String url = this.getUrlEnvio(configuracao, servico, parametros);
        if (servico.isSolicitaAccessToken()) {
            accessToken = this.getAccessTokenMercadoLivre(configuracao);
        }
        final ClientResponseEcommerce clientResponse = this.invocarMetodo(configuracao, url, objeto, servico.getMethod().name(), servico.getTipoDadoEnvio(), servico.getTipoSincronizacao());
        if (clientResponse.getStatus() == 403 && accessToken != null) {
            final String retorno = clientResponse.getRetorno();
            // The error text is cut just after a fixed marker plus three characters and closed
            // with a fixed suffix, so the cut part parses as JSON. Two fixed messages or error
            // codes get their own user messages.
            final String json = retorno.substring(0, retorno.indexOf(XorStringDecoderB.decryptWithFixedKey("")) + 3) + XorStringDecoderB.decryptWithFixedKey("");
            final ErroMercadoLivre erroM = JSONUtil.getObject(json, ErroMercadoLivre.class);
            if (erroM == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            }
            String mensagemErro = "";
            if (!Util.stringNullOrEmpty(erroM.getMensagem())) {
                mensagemErro = erroM.getMensagem();
            }
            if (erroM.getMensagem().contains(XorStringDecoderB.decryptWithFixedKey("")) || erroM.getErro().contains(XorStringDecoderB.decryptWithFixedKey(""))) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + mensagemErro);
            }
            if (erroM.getMensagem().contains(XorStringDecoderB.decryptWithFixedKey("")) || erroM.getErro().contains(XorStringDecoderB.decryptWithFixedKey(""))) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + mensagemErro);
            }
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + erroM.getErro() + XorStringDecoderB.decryptWithFixedKey("") + mensagemErro);
        }
        respostaTransacao = this.tratarRetorno(clientResponse);
        return respostaTransacao;
    }

	/**
	 * Fills the service template with the parameters through montaUrl, then replaces the token
	 * placeholder for services that need a token.
	 */
	@Override
    public String getUrlEnvio(final ConfiguracaoEcommerce configuracao, final ServicoEcommerce servico, final Map<String, ?> parametros) throws UnicoMensagemUsuarioException {
        String url = this.montaUrl(servico, parametros);
        if (servico.isSolicitaAccessToken()) {
            url = url.replace(XorStringDecoderB.decryptWithFixedKey(""), this.getAccessTokenMercadoLivre(configuracao).getAccessToken());
        }
        return url;
    }

    /**
     * Maps HTTP status to StatusTransacaoEcommerce. 204 gives SEM_CONTEUDO with no body. 200, 201
     * and 402 give ENVIADO, with the body parsed as an array, or as an object when it is not an
     * array. 400 gives ERRO with an object if parseable. 408 and 500–599 give PENDENTE. 404 gives
     * ERRO, 422 gives ERRO_VALIDACAO, and anything else gives ERRO.
     */
    private RespostaTransacaoEcommerce tratarRetorno(final ClientResponseEcommerce clientResponse) throws UnicoMensagemUsuarioException {
        try {
            JSONObject retornoJsonObject = null;
            JSONArray retornoJsonArray = null;
            final RespostaTransacaoEcommerce respostaTransacao = new RespostaTransacaoEcommerce();
            if (clientResponse.getStatus() == 204) {
                respostaTransacao.setStatus(StatusTransacaoEcommerce.SEM_CONTEUDO);
                return respostaTransacao;
            }
            final String retorno = clientResponse.getRetorno();
            StatusTransacaoEcommerce statusTransacao = null;
            if (clientResponse.getStatus() == 200 || clientResponse.getStatus() == 201 || clientResponse.getStatus() == 402) {
                statusTransacao = StatusTransacaoEcommerce.ENVIADO;
                if (!Util.stringNullOrEmpty(retorno)) {
                    try {
                        retornoJsonArray = new JSONArray(retorno);
                    } catch (JSONException ex) {
                        retornoJsonObject = new JSONObject(retorno);
                    }
                }
            } else if (clientResponse.getStatus() == 400) {
                statusTransacao = StatusTransacaoEcommerce.ERRO;
                if (!Util.stringNullOrEmpty(retorno)) {
                	try {
                        retornoJsonObject = new JSONObject(retorno);
					} catch (JSONException e) {
						LogSistema.escreve(Log.ERRO, e.getMessage());
					}
                }
            } else if (clientResponse.getStatus() == 408 || (500 <= clientResponse.getStatus() && clientResponse.getStatus() <= 599)) {
                statusTransacao = StatusTransacaoEcommerce.PENDENTE;
            } else if (clientResponse.getStatus() == 404) {
                statusTransacao = StatusTransacaoEcommerce.ERRO;
            } else if (clientResponse.getStatus() == 422) {
                statusTransacao = StatusTransacaoEcommerce.ERRO_VALIDACAO;
                if (!Util.stringNullOrEmpty(retorno)) {
                    retornoJsonObject = new JSONObject(retorno);
                }
            } else {
                statusTransacao = StatusTransacaoEcommerce.ERRO;
            }
            respostaTransacao.setStatus(statusTransacao);
            respostaTransacao.setRetorno(retornoJsonObject);
            respostaTransacao.setArrayRetorno(retornoJsonArray);
            respostaTransacao.setCodigoStatus(clientResponse.getStatus());
            // The reason phrase is the default message. For failures with a body, it is replaced
            // by the error's cause (a string or a non-empty list), or by message and error code
            // when there is no cause. Problems in this step are only logged.
            respostaTransacao.setMensagem(clientResponse.getStatusInfo().getReasonPhrase());
            try {
            	if (clientResponse.getStatus() != 200 && clientResponse.getStatus() != 201 && !Util.stringNullOrEmpty(retorno)) {
                    final ErroConsultaOrderMercadoLivre erroConsulta = JSONUtil.getObject(retorno, ErroConsultaOrderMercadoLivre.class);
                    if (erroConsulta != null) {
                    	String mensagem = "";
                    	String causa = "";
                    	
                		if (erroConsulta.getCausa() != null) {
                			if (erroConsulta.getCausa() instanceof String) {
                				mensagem = (String) erroConsulta.getCausa();
                				causa = mensagem;
                			}else if (erroConsulta.getCausa() instanceof List) {
                				List lista = (List) erroConsulta.getCausa();
                				if (!Util.listNullOrEmpty(lista)) {
                					mensagem = lista.toString();
								}
                				causa = mensagem;
                			}
                		}
                    	
                    	if (Util.stringNullOrEmpty(causa)) {
                    		mensagem = erroConsulta.getMensagem() + XorStringDecoderB.decryptWithFixedKey("") + erroConsulta.getErro() + XorStringDecoderB.decryptWithFixedKey("");
						}
                    	respostaTransacao.setMensagem(mensagem);
					}		
                }
            } catch (Throwable e) {
            	LogSistema.escreve(Log.ERRO, e.getMessage());
            }
            return respostaTransacao;
        } catch (JSONException ex2) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
    }

	/**
	 * Serialises JSON and FILE bodies with JSONUtil and passes them to the communication wrapper's
	 * encryptJson with false; other types send toString(). Every call is logged with its data and
	 * sync type, and any failure becomes a user exception.
	 */
	@Override
    public ClientResponseEcommerce invocarMetodo(final ConfiguracaoEcommerce configuracao, final String url, final Object objeto, final String method, final TipoDadoEnvio tipoDadoEnvio, final TipoSincronizacaoEcommerce tipoSincronizacao) throws UnicoMensagemUsuarioException {
        try {
            final WebResource webResource = this.getWrapperComunicationService().create(url, (configuracao != null) ? configuracao.getTimeOut() : 0);
            String dados = "";
            if (objeto != null) {
                if (TipoDadoEnvio.JSON.equals(tipoDadoEnvio) || TipoDadoEnvio.FILE.equals(tipoDadoEnvio)) {
                    final JSONObject json = JSONUtil.getJSONObject(objeto);
                    dados = this.getWrapperComunicationService().encryptJson(json.toString(), false);
                } else {
                    dados = objeto.toString();
                }
            }
            final ClientResponseEcommerce clientResponse = this.getTypeInvocarMetodo(webResource, method, dados, configuracao, tipoDadoEnvio);
            this.gravaLogComunicacao(configuracao, clientResponse, dados, tipoSincronizacao);
            return clientResponse;
        } catch (Throwable ex) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), ex);
        }
    }

	/**
	 * One fixed header is always sent; JSON adds two more and XML one more. The prepared text is
	 * then sent as the request entity.
	 */
	@Override
	protected ClientResponseEcommerce getTypeInvocarMetodo(final WebResource webResource, final String method, final String retorno, final ConfiguracaoEcommerce configuracao, final TipoDadoEnvio tipoDadoEnvio) {
        WebResource.Builder builder = webResource.header(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        if (TipoDadoEnvio.JSON.equals(tipoDadoEnvio)) {
            builder = builder.header(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).header(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        } else if (TipoDadoEnvio.XML.equals(tipoDadoEnvio)) {
            builder = builder.header(XorStringDecoderB.decryptWithFixedKey(""), "");
        }
        final ClientResponse clientResponse = builder.method(method, ClientResponse.class, retorno);
        return new ClientResponseEcommerce(clientResponse, String.valueOf(webResource.getURI()), retorno);
    }

	/**
	 * A stored refresh token selects the OAuth path. Without one, the application-credentials path
	 * with the in-memory cache is used.
	 */
	protected AccessTokenMercadoLivre getAccessTokenMercadoLivre(ConfiguracaoEcommerce configuracao) throws UnicoMensagemUsuarioException {
		AccessTokenMercadoLivre accessTokenMercadoLivre = null;
		if (!Util.stringNullOrEmpty(configuracao.getTokenRefresh())) {
			accessTokenMercadoLivre = this.refreshAccessTokenMercadoLivre(configuracao);
		} else {
			accessTokenMercadoLivre = this.tokenMercadoLivre(configuracao);
		}
		return accessTokenMercadoLivre;
	}

    /**
     * The cached token is reused while fewer than 21600 milliseconds have passed since it was
     * fetched; otherwise it is requested again with the application key and secret. A non-200
     * answer throws, including the marketplace message when it can be parsed.
     */
    private AccessTokenMercadoLivre tokenMercadoLivre(ConfiguracaoEcommerce configuracao) throws UnicoMensagemUsuarioException {
        AccessTokenMercadoLivre token = this.accessTokenMercadoLivre;
        if (this.accessTokenMercadoLivre == null || (System.currentTimeMillis() - this.millisToken) > 21600L) {
            String url = CONSULTA_ACCESS_TOKEN.getUrl().replace(XorStringDecoderB.decode(""), configuracao.getAppKey()).replace(XorStringDecoderB.decode(""), configuracao.getAppSecret());
            //-------processando-exceções-----------------------------------------------------------------------
            ClientResponseEcommerce cre = invocarMetodo(configuracao, url, null, CONSULTA_ACCESS_TOKEN.getMethod().name(), TipoDadoEnvio.NENHUM, CONSULTA_ACCESS_TOKEN.getTipoSincronizacao());
            String retorno = cre.getRetorno();
            if (cre.getStatus() != 200) {
                String msgErro = XorStringDecoderB.decode("");
                ErroMercadoLivre erro;
                if ((erro = JSONUtil.getObject(retorno, ErroMercadoLivre.class)) != null) {
                    msgErro += XorStringDecoderB.decode("") + erro.getMensagem() + XorStringDecoderB.decode("");
                }
                msgErro += XorStringDecoderB.decode("");
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), msgErro);
            }
            //--fimProcessamentoExcessões--------------------------------------------------------------------------------------------
            token = JSONUtil.getObject(retorno, AccessTokenMercadoLivre.class);
            this.accessTokenMercadoLivre = token;
            this.millisToken = System.currentTimeMillis();
        }
        return token;
    }

    /**
     * Refreshes when the stored expiry is at or before now minus one minute, so an expiry at 10:00
     * is refreshed from 10:01 on. Otherwise the stored access token, refresh token and user id are
     * used as they are, and a configuration without a user code throws.
     */
    private AccessTokenMercadoLivre refreshAccessTokenMercadoLivre(ConfiguracaoEcommerce configuracao) throws UnicoMensagemUsuarioException {
        AccessTokenMercadoLivre token;
        if (configuracao.getDataExpiracaoTokenAcesso().compareTo(DataHoraFactory.getDataHora().minusMinutes(1)) <= 0) {
            String url = REFRESH_TOKEN.getUrl().replace(XorStringDecoderB.decode(""), configuracao.getAppKey()).replace(XorStringDecoderB.decode(""), configuracao.getAppSecret());
            ClientResponseEcommerce cre = invocarMetodo(configuracao, url.replace(XorStringDecoderB.decode(""), configuracao.getTokenRefresh()), null,
                    REFRESH_TOKEN.getMethod().name(), REFRESH_TOKEN.getTipoDadoEnvio(), REFRESH_TOKEN.getTipoSincronizacao());
            if (cre.getStatus() != 200) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
            token = JSONUtil.getObject(cre.getRetorno(), AccessTokenMercadoLivre.class);
            atualizaDadosTokenConfiguracaoEcommerce(configuracao, token);
        } else {
            if (Util.stringNullOrEmpty(configuracao.getCodigoUsuarioEcommerce())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
            token = new AccessTokenMercadoLivre();
            token.setAccessToken(configuracao.getTokenAcesso());
            token.setRefreshToken(configuracao.getTokenRefresh());
            token.setUserId(Long.parseLong(configuracao.getCodigoUsuarioEcommerce()));
        }
        return token;
    }

    /**
     * Product import is not offered for this marketplace; null is returned.
     */
    @Override
    public String importarProdutosEcommerce(Sessao sessao, Long idConfig, ListenerAtualizarProgresso listener) {
        return null;
    }

    /**
     * Returns null; entities are not read from this marketplace.
     */
    @Override
    public String getEntidades(Sessao sessao, ConfiguracaoEcommerce configuracao) {
        return null;
    }

    /**
     * Returns null; entities are not sent to this marketplace.
     */
    @Override
    public String enviarEntidades(Sessao sessao, ConfiguracaoEcommerce configuracao) {
        return null;
    }

    /**
     * Chooses the order's default payment among those whose status equals a fixed value, then
     * loads its full details. The first match is taken, and a later match replaces it when its
     * total paid is greater than that of the previous match; totals 50, 80 and 60 end with 80. An
     * order with no matching payment throws.
     */
    @Override
    protected void preProcessarDadosPedido(Sessao sessao, PedidoEcommerce pedido, ConfiguracaoEcommerce configuracao) throws UnicoMensagemUsuarioException {
        Pagamento pagamento = null;
        PedidoMercadoLivre pedidoML = (PedidoMercadoLivre) pedido;
        if (!Util.listNullOrEmpty(pedidoML.getPayments())) {
            Pagamento it2 = null;
            for (Pagamento it : pedidoML.getPayments()) {
                if (it.getStatus().equalsIgnoreCase("")) {
                    if (pagamento == null) {
                        pagamento = it;
                    } else if (it.getTotalPaidAmount().compareTo(it2.getTotalPaidAmount()) >= 1) {
                        pagamento = it;
                    }
                    it2 = it;
                }
            }
        }
        if (pagamento == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        pedidoML.setPagamentoDefault(pagamento);
        Payment informacoesPagamento = buscarInformacoesPagamento(sessao, configuracao.getId(), pagamento.getId());
        pedidoML.setDadosPagamento(informacoesPagamento);
    }

    /**
     * An order whose client billing lookup returned no content is listed in produtosSemVinculo.
     */
    @Override
    protected void postProcessarDadosPedido(Sessao sessao, PedidoEcommerce pedido, ConfiguracaoEcommerce configuracao, List<String> produtosSemVinculo) {
        PedidoMercadoLivre pedidoML = (PedidoMercadoLivre) pedido;
        if (StatusTransacaoEcommerce.SEM_CONTEUDO.equals(pedidoML.getStatusTransacaoEcommerceCliente())) {
            produtosSemVinculo.add(XorStringDecoderB.decode("") + pedidoML.getId() + XorStringDecoderB.decode(""));
        }
    }

    /**
     * Maps a listing's status to StatusProdutoEcommerce; an unknown status or a null listing gives
     * INACTIVE.
     */
    private StatusProdutoEcommerce verificaStatusAnuncio(ProdutoMercadoLivre produto) {
        StatusProdutoEcommerce status = StatusProdutoEcommerce.INACTIVE;
        if (produto != null) {
            if (XorStringDecoderB.decode("").equalsIgnoreCase(produto.getStatus())) {
                status = StatusProdutoEcommerce.CLOSED;
            } else if (XorStringDecoderB.decode("").equalsIgnoreCase(produto.getStatus())) {
                status = StatusProdutoEcommerce.PAUSED;
            } else if (XorStringDecoderB.decode("").equalsIgnoreCase(produto.getStatus())) {
                status = StatusProdutoEcommerce.ACTIVE;
            }
        }
        return status;
    }

    /**
     * The carrier comes from the router entry matching the shipping method name, without accents
     * and in lower case, and falls back to the configured carrier. A null freight type or SEMFRETE
     * gives no carrier, and router errors become a warning.
     */
    private Long getTransportadora(Sessao sessao, TipoFrete tipoFrete, ConfiguracaoEcommerce configuracao, PedidoMercadoLivre pedidoML, ResultadoGerarPedido result) {
        Long idTransportadora = null;
        try {
            if (tipoFrete != null && !TipoFrete.SEMFRETE.equals(tipoFrete)) {
                EntregaMercadoLivre shipping;
                if (pedidoML.getShipping() != null) {
                    shipping = pedidoML.getShipping();
                    if (shipping != null && !Util.stringNullOrEmpty(shipping.getMetodoEnvio())) {
                        RoteadorEcommerce roteador = getRoteadorEcommerce(sessao, configuracao.getId(), Util.removerAcentos(shipping.getMetodoEnvio()).toLowerCase(), TipoRoteadorEcommerce.TRANSPORTADORA);
                        if (roteador != null) {
                            idTransportadora = roteador.getIdEntidade();
                        }
                    }
                }
                if (Util.longNullOuZero(idTransportadora) && !Util.longNullOuZero(configuracao.getIdTransportadora())) {
                    idTransportadora = configuracao.getIdTransportadora();
                }
            }
        } catch (UnicoMensagemUsuarioException ex) {
            result.setAvisos(XorStringDecoderB.decode("") + ex.getMessage());
        }
        return idTransportadora;
    }

    /**
     * True only when the DAV has a shipment id and the marketplace answer carries a non-empty
     * fiscal key.
     */
    private boolean isNotaFiscalEnviada(Sessao sessao, ConfiguracaoEcommerce configuracao, AbstractDav dav) throws UnicoMensagemUsuarioException {
        boolean enviada = false;
        if (!Util.longNullOuZero(dav.getIdEntregaMercadoLivre())) {
            HashMap parametros = new HashMap<>();
            parametros.put(XorStringDecoderB.decode(""), dav.getIdEntregaMercadoLivre());
            RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(), CONSULTA_XML_NOTA, parametros, null);
            if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus()) && resposta.getRetorno() != null) {
                RetornoNotaFiscal notaRetornada = JSONUtil.getObject(resposta.getRetorno(), RetornoNotaFiscal.class);
                enviada = notaRetornada != null && !Util.stringNullOrEmpty(notaRetornada.getFiscalKey());
            }
        }
        return enviada;
    }

    /**
     * Authorisation URL with the application key and the redirect address inserted.
     */
    @Override
    public String buscarUrlAutorizacao(ConfiguracaoEcommerce configuracao) {
        String url = AUTORIZACAO.getUrl().replace(XorStringDecoderB.decode(""), configuracao.getAppKey()).replace(XorStringDecoderB.decode(""), configuracao.getEnderecoRedirecionamento());
        return url;
    }

	/**
	 * Exchanges an authorisation code for tokens. The form body joins fixed texts with the
	 * application key, secret, code and redirect address, and is sent through OkHttp. On 200 or
	 * 201 the tokens are saved to the configuration; otherwise the marketplace message is thrown.
	 * The call is logged either way, and every failure is rethrown wrapped with its message.
	 */
	public void gerarTokenAcesso(ConfiguracaoEcommerce configuracaoEcommerce, String codigoAutorizacao) throws UnicoMensagemUsuarioException {
		if(configuracaoEcommerce == null || Util.stringNullOrEmpty(codigoAutorizacao))
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		StringBuilder dados = new StringBuilder();
		dados.append(XorStringDecoderB.decode(""));
		dados.append(XorStringDecoderB.decode(""));
		dados.append(XorStringDecoderB.decode("")).append(configuracaoEcommerce.getAppKey().trim());
		dados.append(XorStringDecoderB.decode(""));
		dados.append(XorStringDecoderB.decode("")).append(configuracaoEcommerce.getAppSecret().trim());
		dados.append(XorStringDecoderB.decode(""));
		dados.append(XorStringDecoderB.decode("")).append(codigoAutorizacao.trim());
		dados.append(XorStringDecoderB.decode(""));
		dados.append(XorStringDecoderB.decode("")).append(configuracaoEcommerce.getEnderecoRedirecionamento());
		OkHttpClient client = new OkHttpClient().newBuilder().build();
		MediaType mediaType = MediaType.parse("");
		RequestBody body = RequestBody.create(mediaType, dados.toString());
		Request request = new Request.Builder()
				.url(GERA_TOKEN_ACESSO.getUrl())
				.method(GERA_TOKEN_ACESSO.getMethod().toString(), body)
				.addHeader(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""))
				.addHeader(XorStringDecoderB.decode(""), "")
				.build();
		try (Response response = client.newCall(request).execute())	{
			String retorno = response.body() != null ? response.body().string() : "";
			int codigoStatus = response.code();
			if (codigoStatus != 200 && codigoStatus != 201) {
				gravaLogComunicacao(configuracaoEcommerce, GERA_TOKEN_ACESSO.getUrl(),
						dados.toString(), codigoStatus, retorno, GERA_TOKEN_ACESSO.getTipoSincronizacao());
				ErroMercadoLivre erro = JSONUtil.getObject(retorno, ErroMercadoLivre.class);
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), erro.getMensagem());
			}
			else {
				if (!Util.stringNullOrEmpty(retorno)) {
					AccessTokenMercadoLivre tokenMercadosLivre = JSONUtil.getObject(retorno, AccessTokenMercadoLivre.class);
					atualizaDadosTokenConfiguracaoEcommerce(configuracaoEcommerce, tokenMercadosLivre);
				}
				gravaLogComunicacao(configuracaoEcommerce, GERA_TOKEN_ACESSO.getUrl(),
						dados.toString(), codigoStatus, retorno, GERA_TOKEN_ACESSO.getTipoSincronizacao());
			}
		} catch (Throwable exception) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + exception.getMessage());
		}
	}

	/**
	 * Saves new tokens in memory and in the ConfiguracaoEcommerce row with a direct SQL update.
	 * The expiry is now plus expiresIn seconds, so 21600 puts it six hours ahead. A null token
	 * changes nothing.
	 */
	private void atualizaDadosTokenConfiguracaoEcommerce(ConfiguracaoEcommerce configuracaoEcommerce, AccessTokenMercadoLivre tokenMercadosLivre) {
		if (tokenMercadosLivre == null)
			return;
		LocalDateTime dataExpiracao = DataHoraFactory.getDataHora();
		dataExpiracao = dataExpiracao.plusSeconds(tokenMercadosLivre.getExpiresIn().intValue());
		String tokenParaAcesso = tokenMercadosLivre.getAccessToken();
		String tokenRefresh = tokenMercadosLivre.getRefreshToken();
		String codUsuario = tokenMercadosLivre.getUserId().toString();
		configuracaoEcommerce.setDataExpiracaoTokenAcesso(dataExpiracao);
		configuracaoEcommerce.setTokenAcesso(tokenParaAcesso);
		configuracaoEcommerce.setTokenRefresh(tokenRefresh);
		configuracaoEcommerce.setCodigoUsuarioEcommerce(codUsuario);
		UUpdate update = new UUpdate(XorStringDecoderB.decode(""), ConfiguracaoEcommerce.class, configuracaoEcommerce.getId(),
				new ColunaUPD(XorStringDecoderB.decode(""), tokenParaAcesso),
				new ColunaUPD(XorStringDecoderB.decode(""), tokenRefresh),
				new ColunaUPD(XorStringDecoderB.decode(""), dataExpiracao),
				new ColunaUPD(XorStringDecoderB.decode(""), codUsuario));
		Sql sql = new Sql(update);
		sql.executaUpdate(false);
		sql.close();
	}

	/**
	 * True only for a listing that has an original price or deal ids and appears, with a
	 * qualifying status, in one of its campaigns. Campaigns without an id are dropped first.
	 */
	private boolean isAnuncioPromocao(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, ProdutoMercadoLivreRetorno produtoMercadoLivre)
			throws UnicoMensagemUsuarioException {
		boolean isAnuncioPromocao = false;
		if (produtoMercadoLivre != null && (!Util.bigDecimalNullOrZero(produtoMercadoLivre.getPrecoOriginal()) || !Util.listNullOrEmpty(produtoMercadoLivre.getDealIds()))) {
			Map<String, Object> dados = new HashMap<String, Object>();			
			dados.put(XorStringDecoderB.decode(""), produtoMercadoLivre.getId());			
			List<PromocaoProdutoMercadoLivre> camapanhas = null;			
			RespostaTransacaoEcommerce respostaTransacaoEcommerce = enviar(sessao, configuracaoEcommerce.getId(), BUSCAR_PROMOCAO_ANUNCIO, dados, null);
			if (respostaTransacaoEcommerce != null && StatusTransacaoEcommerce.ENVIADO.equals(respostaTransacaoEcommerce.getStatus())) {
				if (respostaTransacaoEcommerce.getArrayRetorno() != null) {
					camapanhas = JSONUtil.getObjectCollection(respostaTransacaoEcommerce.getArrayRetorno(), PromocaoProdutoMercadoLivre.class);					
					if (!Util.listNullOrEmpty(camapanhas)) {
						camapanhas.removeIf(c -> Util.stringNullOrEmpty(c.getId()));			
					}
				}
				isAnuncioPromocao = consultaPromocaoItemEcommerce(sessao, configuracaoEcommerce, produtoMercadoLivre, camapanhas);				
			}
		}		
		return isAnuncioPromocao;		
	}

	/**
	 * Each campaign type is normalised (upper case, trimmed, spaces replaced by a fixed text) and
	 * looked up in TipoCamapanhaMercadoLivre. For known types the listing's entry in that campaign
	 * is fetched, and the first entry with one of two statuses returns true.
	 */
	private boolean consultaPromocaoItemEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, ProdutoMercadoLivreRetorno produtoMercadoLivre, List<PromocaoProdutoMercadoLivre> camapanhas) throws UnicoMensagemUsuarioException {
		if(Util.listNullOrEmpty(camapanhas)) {
			return false;
		}
		PromocaoProdutoItemMercadoLivreRetorno promocaoProdutoItemMercadoLivreRetorno = null;
		boolean isAnuncioPromocao = false;
		for (PromocaoProdutoMercadoLivre promocaoProdutoMercadoLivre : camapanhas) {
			if (Util.stringNullOrEmpty(promocaoProdutoMercadoLivre.getTipo())) {
				continue;
			}
			String tipoAjusto = promocaoProdutoMercadoLivre.getTipo().toUpperCase().trim().replace(" ", XorStringDecoderB.decode(""));
			TipoCamapanhaMercadoLivre tipoCamapanhaMercadoLivre = EnumUtils.getPorId(TipoCamapanhaMercadoLivre.class, tipoAjusto);
			if (tipoCamapanhaMercadoLivre != null) {
				Map<String, Object> dados = new HashMap<String, Object>();
				dados.put(XorStringDecoderB.decode(""), promocaoProdutoMercadoLivre.getId());
				dados.put(XorStringDecoderB.decode(""), tipoCamapanhaMercadoLivre.getId());
				dados.put(XorStringDecoderB.decode(""), produtoMercadoLivre.getId());				
				RespostaTransacaoEcommerce respostaTransacaoEcommerce = enviar(sessao, configuracaoEcommerce.getId(), BUSCA_ITEM_PROMOCAO, dados, null);
				if (StatusTransacaoEcommerce.ENVIADO.equals(respostaTransacaoEcommerce.getStatus())) {
					promocaoProdutoItemMercadoLivreRetorno = JSONUtil.getObject(respostaTransacaoEcommerce.getRetorno(), PromocaoProdutoItemMercadoLivreRetorno.class);
					if (promocaoProdutoItemMercadoLivreRetorno != null && !Util.listNullOrEmpty(promocaoProdutoItemMercadoLivreRetorno.getListaPromocaoProduto())) {
						isAnuncioPromocao = promocaoProdutoItemMercadoLivreRetorno.getListaPromocaoProduto().stream().anyMatch(i -> {
							if (i.getStatus().compareToIgnoreCase(XorStringDecoderB.decode("")) == 0 || i.getStatus().compareToIgnoreCase("") == 0) {
								return true;
							}
							return false;
					    });
					}
					if (isAnuncioPromocao) {
						return isAnuncioPromocao;
					}
				}
			}
		}
		return isAnuncioPromocao;		
	}

	/**
	 * Local and remote variations must agree. A listing with remote variations but no flagged EANs
	 * and no single known variation throws, and so does a configuration with variations and
	 * flagged EANs whose listing has no variations.
	 */
	private void consisteVariacao(Produto produto, ConfiguracaoEcommerce configuracaoEcommerce, List<ProdutoEan> listaProdutoEan, List<ProdutoVariacaoMercadoLivre> variacoes,
			ProdutoVariacaoMercadoLivre prodVariacao) throws UnicoMensagemUsuarioException {		
		if (Util.listNullOrEmpty(listaProdutoEan) && !Util.listNullOrEmpty(variacoes) && prodVariacao == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")
					+ produto + XorStringDecoderB.decode(""));
		}
		if (configuracaoEcommerce.isCadastraVariacaoEcommerce() && !Util.listNullOrEmpty(listaProdutoEan) && Util.listNullOrEmpty(variacoes)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")
					+ produto + XorStringDecoderB.decode(""));
		}
	}

	/**
	 * Splits the failure message into lines and lets trataErroMercadoLivre try to repair each one.
	 * If any repair succeeded, the anuncio is sent again once with the error check off, through
	 * registration or update depending on whether it has a code. Otherwise the failure throws with
	 * the full message.
	 */
	private void verificaErroEnviarProduto(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, Produto produto, ProdutoEcommerce produtoEcommerce,
			ProdutoEcommerceAnuncio produtoEcommerceAnuncio, RespostaTransacaoEcommerce respostaTransacaoEcommerce, ResultadoSincronizarProdutos resultadoSincronizarProdutos)
					throws UnicoMensagemUsuarioException {		
		if (respostaTransacaoEcommerce != null && !StatusTransacaoEcommerce.ENVIADO.equals(respostaTransacaoEcommerce.getStatus())
				&& !Util.stringNullOrEmpty(respostaTransacaoEcommerce.getMensagem())) {
			ArrayList<String> mensagens = new ArrayList<>(Arrays.asList(respostaTransacaoEcommerce.getMensagem().split(Util.newLine())));
			if (Util.listNullOrEmpty(mensagens)) {
				return;
			}
			boolean algumAjusteExecultadoComSucesso = false;
			for (String mensagem : mensagens) {
				if(trataErroMercadoLivre(sessao, configuracaoEcommerce, produto, mensagem, resultadoSincronizarProdutos)) {
					algumAjusteExecultadoComSucesso = true;
				}
			}
			if (algumAjusteExecultadoComSucesso && produtoEcommerce != null && produtoEcommerceAnuncio != null) {
				if (Util.stringNullOrEmpty(produtoEcommerceAnuncio.getCodigoProdutoEcommerce())) {
					cadastrarProdutoNoEcommerce(sessao, configuracaoEcommerce, produto, produtoEcommerce, produtoEcommerceAnuncio, resultadoSincronizarProdutos, false);
				}
				else {
					atualizarProdutoNoEcommerce(sessao, configuracaoEcommerce, produto, produtoEcommerce, produtoEcommerceAnuncio, resultadoSincronizarProdutos, false);
				}
			} else {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode("") + respostaTransacaoEcommerce.getMensagem());
			}
		}
	}

  //===========================================================================
  private boolean trataErroMercadoLivre(Sessao sessao
                                      , ConfiguracaoEcommerce configuracaoEcommerce
                                      , Produto produto
                                      , String mensagem
                                      , ResultadoSincronizarProdutos resultado) {
    // The error line is read as key/value pairs, and nothing is done without the expected key. An
    // image error triggers a new upload of the image named under another key; a second known error
    // only adds a fixed message. Returns true only when images were uploaded again.
    Map<String, String> mapSituacaoErro;
    String erro;
    if (Util.stringNullOrEmpty((erro = (mapSituacaoErro = getMapSituacaoErro(mensagem)).get("")))) {
      return false;
    }
    boolean corrigiu = false;
    try {
      if (erro.contains(XorStringDecoderB
                              .decryptWithFixedKey(""))) {
        corrigiu = corrigeImagensNaoExisteNoMercadoLivre(sessao
                                                       , configuracaoEcommerce
                                                       , produto
                                                       , mapSituacaoErro.get(XorStringDecoderB.decryptWithFixedKey(""))
                                                       , resultado);
      } else {
        if (erro.contains(XorStringDecoderB.decryptWithFixedKey("")) && 
            !Util.stringNullOrEmpty((erro = mapSituacaoErro.get(XorStringDecoderB
                                                          .decryptWithFixedKey("")))) && 
            erro.trim().toLowerCase().contains(XorStringDecoderB
                                                         .decryptWithFixedKey("").toLowerCase()))
          resultado.addErro(XorStringDecoderB.decryptWithFixedKey(""));            
      }
    } catch (UnicoMensagemUsuarioException exc) {
      resultado.addErro(exc.getMessage());
    }
    return corrigiu;
  }

  //--------------------------------------------------------------------------
  private Map<String, String> getMapSituacaoErro(String mensagem) {
    // Removes a fixed text, splits the message into parts and each part into key and value on
    // fixed separators. Parts without both are ignored, and a repeated key keeps its last value.
    Map<String, String> mapSituacao = new HashMap();
    String[] partes;
    mensagem = mensagem.replace(XorStringDecoderB
                                      .decryptWithFixedKey(""), "");
    if ((partes = mensagem.split(XorStringDecoderB
                                       .decryptWithFixedKey(""))).length > 0) {
      for(String str : partes) {
        String[] valores = str.split(XorStringDecoderB
                                            .decryptWithFixedKey(""));
        if (valores.length >= 2)
          mapSituacao.put(valores[0].trim(), valores[1].trim());
      }
    }
    return mapSituacao;
  }

  //--------------------------------------------------------------------------
  private boolean corrigeImagensNaoExisteNoMercadoLivre(Sessao sessao
                                                      , ConfiguracaoEcommerce configuracaoEcommerce
                                                      , Produto produto
                                                      , String msgErro
                                                      , ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
    // Finds the image id in the message with a fixed pattern (group 1), clears that id on the
    // matching product images and passes them to verificarImagens again. True when that call
    // returned images.
    List listaImagensNaoEncontradas = null;
    if (Util.stringNullOrEmpty(msgErro))
      return false;    
    Matcher match;
    if ((match = Pattern
                       .compile(XorStringDecoderB
                                      .decryptWithFixedKey(""))
                                        .matcher(msgErro)).find())
    { 
      String idImagem = match.group(1).trim();
      List<ProdutoImagem> listaImagens;
      if (!Util.listNullOrEmpty((listaImagens = ProdutoImagemCommonRN
                                                    .getInstance()
                                                    .buscaListaIdProdutoIdControleEcommerce(produto.getId()
                                                                                          , idImagem))))
      {
        listaImagens.forEach(e -> ((ProdutoImagem)e).setIdControleEcommerce(null));
        listaImagensNaoEncontradas = verificarImagens(sessao
                                                    , produto
                                                    , configuracaoEcommerce
                                                    , listaImagens
                                                    , resultado);
      }  
    }
    if (!Util.listNullOrEmpty(listaImagensNaoEncontradas))
      return true;
    return false;
  }

  //--------------------------------------------------------------------------
  private Long getPautaPrecoItem(ProdutoEcommerceAnuncio anuncio
                               , Produto produto
                               , ConfiguracaoEcommerce configuracaoEcommerce
                               , BigDecimal precoAnuncio
                               , String variacao) {
    // Chooses the price table for an order item. 0 is returned for a zero price or when the order
    // price, rounded to cents, equals the listing price. Otherwise the anuncio's table is kept
    // when the local price or promotional price (for the item's variation, if given) equals the
    // order price; failing that, the inherited getPautaPrecoItem decides. Example: listing 50.00,
    // order 45.00, promotion 45.00 keeps the anuncio's table.
    Long pautaAnuncio = Long.valueOf(0L);
    if (produto != null && 
        configuracaoEcommerce != null && 
        !Util.bigDecimalNullOrZero(precoAnuncio)) {
      precoAnuncio = precoAnuncio.setScale(2, RoundingMode.HALF_EVEN);
      if (anuncio != null && 
          !anuncio.getPrecoAnuncio().setScale(2, RoundingMode.HALF_EVEN).equals(precoAnuncio)) {
        pautaAnuncio = null;
        ProdutoPreco produtoPreco;
        if ((produtoPreco = getProdutoPreco(produto.getId(), configuracaoEcommerce, anuncio)) != null) {
          if (!Util.stringNullOrEmpty(variacao)) {
            String[] retorno;
            int idVariacao = 0;
            if ((retorno = variacao.split(XorStringDecoderB
                                                 .decryptWithFixedKey(""))).length >= 2 && 
                  Util.isInteger(retorno[0]))
              idVariacao = Integer.parseInt(retorno[0]); 
            if (!Util.intNullOuZero(idVariacao))
              produtoPreco = precoPromocaoVariacao(produtoPreco, produto, idVariacao); 
          } 
          if ((!Util.bigDecimalNullOrZero(produtoPreco.getPreco()) && 
               produtoPreco.getPreco().setScale(2, RoundingMode.HALF_EVEN).equals(precoAnuncio)) || 
              (!Util.bigDecimalNullOrZero(produtoPreco.getPrecoPromocao()) && 
               produtoPreco.getPrecoPromocao().setScale(2, RoundingMode.HALF_EVEN).equals(precoAnuncio)))
            pautaAnuncio = anuncio.getPautaPreco();
        } 
      } 
      if (pautaAnuncio == null)
        pautaAnuncio = super.getPautaPrecoItem(produto
                                             , configuracaoEcommerce
                                             , precoAnuncio
                                             , variacao); 
    } 
    return pautaAnuncio;
  }

  //==========================================================================
  private String buscarPromocaoMercadoLivre(Sessao sessao
                                          , ConfiguracaoEcommerce configuracaoEcommerce
                                          , ProdutoPreco produtoPreco
                                          , String variacao
                                          , ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
    // Returns the marketplace campaign id for a product's local promotion, or an empty string when
    // there is none. With an enterprise licence and branch rows, the row for this configuration's
    // branch is used, and no row for that branch also gives an empty string.
    String codigoPromocaoMercadoLivre = "";
    if (Util.longNullOuZero(produtoPreco.getIdPromocao()))
      return codigoPromocaoMercadoLivre;
    List<PromocaoFilial> listaFiliais = null;
    if (LicencaManager.getInstance().isEnterprise())
      listaFiliais = PromocaoFilialRN.getInstance()
                                     .buscaFiliaisPromocao(produtoPreco.getIdPromocao());
    if (!Util.listNullOrEmpty(listaFiliais)) {
      PromocaoFilial promocaoFilial = listaFiliais.stream()
                                                  .filter(_promocaoFilial -> _promocaoFilial.getIdFilial()
                                                                                            .equals(configuracaoEcommerce.getIdFilial()))
                                                  .findFirst()
                                                  .orElse(null);
      codigoPromocaoMercadoLivre = codigoPromocaoFilialMercadoLivre(sessao
                                                                  , configuracaoEcommerce
                                                                  , promocaoFilial
                                                                  , variacao
                                                                  , resultado);
      return codigoPromocaoMercadoLivre;
    } 
    Promocao promocao = PromocaoRN.getInstance()
                                  .buscarPorId(produtoPreco.getIdPromocao());
    codigoPromocaoMercadoLivre = codigoPromocaoMercadoLivre(sessao
                                                          , configuracaoEcommerce
                                                          , promocao
                                                          , variacao
                                                          , resultado);
    return codigoPromocaoMercadoLivre;
  }

  //==========================================================================
  private Map<Long, PromocaoProdutoMercadoLivre> promocoesMercadoLivreEmMap(String promocoesMercadoLivre) {
    // Stored campaign codes are entries split on a fixed separator, each holding configuration id,
    // campaign id and end date in that order. An entry with fewer than three fields makes this
    // method throw.
    Map<Long, PromocaoProdutoMercadoLivre> promocoes = new HashMap();
    if (!Util.stringNullOrEmpty(promocoesMercadoLivre))
      for(String promocao : promocoesMercadoLivre.split("")) {
        String[] promocaoEcommerce;
        PromocaoProdutoMercadoLivre promocaoMercadoLivre = new PromocaoProdutoMercadoLivre();
        promocaoMercadoLivre.setId((promocaoEcommerce = promocao.split(XorStringDecoderB
                                                                           .decryptWithFixedKey(""))) [1]);
        promocaoMercadoLivre.setFim(promocaoEcommerce[2]);
        promocoes.put(Long.valueOf(Long.parseLong(promocaoEcommerce[0])), promocaoMercadoLivre);
      }  
    return promocoes;
  }

  //--------------------------------------------------------------------------
  private String mapPromocoesMercadoLivreEmString(Map<Long, PromocaoProdutoMercadoLivre> promocoes) {
    // Writes the map back in the same three-field form, dropping campaigns whose end date, read
    // from its first ten characters, is before today.
    String promocoesMercadoLivre = "";
    if (!Util.mapNullOrEmpty(promocoes)) {
      StringBuilder builder = new StringBuilder();
      for(Map.Entry<Long, PromocaoProdutoMercadoLivre> entry : promocoes.entrySet()) {
        PromocaoProdutoMercadoLivre promocaoMercadoLivre = entry.getValue();
        if (!LocalDate.parse(promocaoMercadoLivre.getFim().substring(0, 10)).isBefore(DataHoraFactory
                                                                                              .getData()))
          builder.append(entry.getKey())
                 .append(XorStringDecoderB
                               .decryptWithFixedKey(""))                                    
                 .append(promocaoMercadoLivre.getId())
                 .append(XorStringDecoderB
                               .decryptWithFixedKey(""))
                 .append(promocaoMercadoLivre.getFim())
                 .append("");
      } 
      promocoesMercadoLivre = builder.toString();
    } 
    return promocoesMercadoLivre;
  }

  //--------------------------------------------------------------------------
  private String codigoPromocaoMercadoLivre(Sessao sessao
                                          , ConfiguracaoEcommerce configuracao
                                          , Promocao promocao
                                          , String variacao
                                          , ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
    // Uses the campaign stored on the promotion for this configuration. When none is stored, it
    // searches the listing's campaigns, then the seller's campaigns, or creates a campaign, and
    // keeps the result. The promotion is saved even when nothing changed.
    String codigoPromocaoMercadoLivre = "";
    if (promocao == null)
      return codigoPromocaoMercadoLivre;
    Map<Long, PromocaoProdutoMercadoLivre> promocoes;
    PromocaoProdutoMercadoLivre promocaoMercadoLivre = (promocoes = promocoesMercadoLivreEmMap(promocao
                                                                                                     .getCodigoPromocaoMercadoLivre()))
                                                                                           .get(configuracao.getId());
    if (promocaoMercadoLivre == null) {      
      buscarPromocaoAnuncioCampanhaVendedor(sessao
                                          , configuracao
                                          , promocao
                                          , variacao
                                          , promocoes);
      promocaoMercadoLivre = consistePromocaoMercadoLivre(sessao
                                                        , configuracao
                                                        , promocao
                                                        , resultado);
      if (promocaoMercadoLivre != null)
        promocoes.put(configuracao.getId(), promocaoMercadoLivre);
    } 
    promocao.setCodigoPromocaoMercadoLivre(mapPromocoesMercadoLivreEmString(promocoes));
    (PromocaoRN.getInstance()).alterar(promocao, sessao);
    if (promocaoMercadoLivre != null)
      codigoPromocaoMercadoLivre = promocaoMercadoLivre.getId();
    return codigoPromocaoMercadoLivre;
  }

  //--------------------------------------------------------------------------
  private String codigoPromocaoFilialMercadoLivre(Sessao sessao
                                                , ConfiguracaoEcommerce configuracao
                                                , PromocaoFilial promocaoFilial
                                                , String variacao
                                                , ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
    // Same as codigoPromocaoMercadoLivre, but the codes live on the branch row and the promotion
    // is loaded from that row.
    String codigoPromocaoMercadoLivre = "";
    if (promocaoFilial == null)
      return codigoPromocaoMercadoLivre;
    Map<Long, PromocaoProdutoMercadoLivre> promocoes;
    PromocaoProdutoMercadoLivre promocaoMercadoLivre = (promocoes = promocoesMercadoLivreEmMap(promocaoFilial
                                                                                                     .getCodigoPromocaoMercadoLivre()))
                                                                                           .get(configuracao.getId());
    if (promocaoMercadoLivre == null) {
      Promocao promocao = PromocaoRN.getInstance()
                                    .buscarPorId(promocaoFilial.getIdPromocao());
      buscarPromocaoAnuncioCampanhaVendedor(sessao
                                          , configuracao
                                          , promocao
                                          , variacao
                                          , promocoes);
      promocaoMercadoLivre = consistePromocaoMercadoLivre(sessao
                                                        , configuracao
                                                        , promocao
                                                        , resultado);
      if (promocaoMercadoLivre != null)
        promocoes.put(configuracao.getId(), promocaoMercadoLivre);
    } 
    promocaoFilial.setCodigoPromocaoMercadoLivre(mapPromocoesMercadoLivreEmString(promocoes));
    (PromocaoFilialRN.getInstance()).alterar(promocaoFilial, sessao);
    if (promocaoMercadoLivre != null)
      codigoPromocaoMercadoLivre = promocaoMercadoLivre.getId(); 
    return codigoPromocaoMercadoLivre;
  }

  //--------------------------------------------------------------------------
  private PromocaoProdutoMercadoLivre consistePromocaoMercadoLivre(Sessao sessao
                                                                 , ConfiguracaoEcommerce configuracaoEcommerce
                                                                 , Promocao promocao
                                                                 , ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
    //Se promocoes do vendedor vazias, consulta lista de promocoes 
    //no vendedor ML
    if (Util.mapNullOrEmpty(mapPromocoesML))
      carregaPromocoesVendedorMercadoLivre(sessao
                                         , configuracaoEcommerce);
    
    //Se promocao para vendedor ML nao existir cria promocao para vendedor ML
    PromocaoProdutoMercadoLivre promocao_retorno;
    // Seller campaigns are matched by the normalised promotion name; a miss creates a new
    // campaign.
    if ((promocao_retorno = mapPromocoesML.get(getNomeComparar(promocao.toString()))) == null)
      promocao_retorno = enviaPromocaoMercadoLivre(sessao
                                                 , configuracaoEcommerce
                                                 , promocao
                                                 , resultado); 
    return promocao_retorno;
  }

  //--------------------------------------------------------------------------
  private void carregaPromocoesVendedorMercadoLivre(Sessao sessao,
      ConfiguracaoEcommerce configuracaoEcommerce)
      throws UnicoMensagemUsuarioException {
    // Pages seller campaigns 50 at a time, starting at offset 1 and advancing by the number
    // returned, until a page is not sent, empty or unparseable. Only SELLER_CAMPAIGN entries whose
    // end date is not before today are kept, with the end trimmed to the date.
    boolean executa = true;
    int offset = 1;
    AccessTokenMercadoLivre accessTokenMercadoLivre = getAccessTokenMercadoLivre(configuracaoEcommerce);
    Map<String, Object> mapDados;
    (mapDados = new HashMap<String, Object>()).put(XorStringDecoderB.decryptWithFixedKey(""), accessTokenMercadoLivre
        .getUserId());
    mapDados.put("", Integer
        .valueOf(50));
    while (executa) {
      mapDados.put(XorStringDecoderB.decryptWithFixedKey(""), Integer
          .valueOf(offset));
      RespostaTransacaoEcommerce retorno = enviar(sessao,
          configuracaoEcommerce.getId(), BUSCA_PROMOCAO_VENDEDOR, mapDados, null);
      if (!StatusTransacaoEcommerce.ENVIADO.equals(retorno.getStatus()))
        break;
      PromocaoProdutoMercadoLivreRetorno consultaPromocao;
      if ((consultaPromocao = JSONUtil.getObject(retorno.getRetorno(),
          PromocaoProdutoMercadoLivreRetorno.class)) == null) {
        executa = false;
        continue;
      }
      if (Util.listNullOrEmpty(consultaPromocao.getListaPromocoes())) {
        executa = false;
        continue;
      }
      offset += consultaPromocao.getListaPromocoes().size();
      for (PromocaoProdutoMercadoLivre promo : consultaPromocao
          .getListaPromocoes()) {
        if (!promo.getTipo().equalsIgnoreCase(
            TipoCamapanhaMercadoLivre.SELLER_CAMPAIGN.getId()))
          continue;
      
        if (Util.stringNullOrEmpty(promo.getFim()))
          continue;
        
        String data;
        if (LocalDate.parse(data = promo.getFim().substring(0, 10)).isBefore(
            DataHoraFactory.getData()))
          continue;
        promo.setFim(data);
        this.mapPromocoesML.put(promo.getNome(), promo);
      }
    }
  }

    /**
     * Creates a seller campaign for a local promotion. Periods longer than 14 days and promotions
     * already ended throw, and a start in the past is moved to today. On refusal the marketplace
     * message is recorded, and one specific message also switches off isPodeCriarPromocao for this
     * instance. Returns null when nothing was created.
     */
    private PromocaoProdutoMercadoLivre enviaPromocaoMercadoLivre(Sessao sessao, ConfiguracaoEcommerce config, Promocao promocao, ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {

        PromocaoProdutoMercadoLivre retorno = null;

        //Verifica Data Input
        if (Util.getDiferencaEmDias(promocao.getDataInicial(), promocao.getDataFinal()) > 14) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""));
        }

        //Verifica Data Final
        if (promocao.getDataFinal().isBefore(DataHoraFactory.getData())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""));
        }

        LocalDate dataInicial = promocao.getDataInicial();
        if (promocao.getDataInicial().isBefore(DataHoraFactory.getData())) {
            dataInicial = DataHoraFactory.getData();
        }

        PromocaoEcommerceMercadoLivre promocaoEcommerer = new PromocaoEcommerceMercadoLivre();
        promocaoEcommerer.setTipoPromocao(TipoCamapanhaMercadoLivre.SELLER_CAMPAIGN.getId());
        promocaoEcommerer.setNome(getNomeComparar(promocao.toString()));
        promocaoEcommerer.setSubTipo(XorStringDecoderB.decode(""));
        promocaoEcommerer.setDataInicial(dataInicial.atStartOfDay().format(DateTimeFormatter.ofPattern(XorStringDecoderB.decode(""))));
        promocaoEcommerer.setDataFinal(promocao.getDataFinal().atStartOfDay().format(DateTimeFormatter.ofPattern(XorStringDecoderB.decode(""))));

        RespostaTransacaoEcommerce retornoEnvioFinalizacao = enviar(sessao,
                config.getId(),
                CADASTRAR_PROMOCAO,
                null,
                promocaoEcommerer);

        if (StatusTransacaoEcommerce.ENVIADO.equals(retornoEnvioFinalizacao.getStatus())) {

            PromocaoEcommerceMercadoLivre retornoMercadoLivre = JSONUtil.getObject(retornoEnvioFinalizacao.getRetorno(), PromocaoEcommerceMercadoLivre.class);
            retorno = new PromocaoProdutoMercadoLivre();
            retorno.setId(retornoMercadoLivre.getId());
            retorno.setInicio(retornoMercadoLivre.getDataInicial());
            retorno.setFim(retornoMercadoLivre.getDataFinal().substring(0, 10));

        } else {

            String mensagemErro = "";
            ErroMercadoLivre erroMercadoLivre = null;
            if (retornoEnvioFinalizacao.getRetorno() != null && (erroMercadoLivre = JSONUtil.getObject(retornoEnvioFinalizacao.getRetorno(), ErroMercadoLivre.class)) != null && !Util.stringNullOrEmpty(erroMercadoLivre.getMensagem())) {

                String mercadoLivre = XorStringDecoderB.decode("");
                if (erroMercadoLivre.getMensagem().equalsIgnoreCase(mercadoLivre)) {
                    this.isPodeCriarPromocao = false;
                    mensagemErro = XorStringDecoderB.decode("");
                } else {

                    mensagemErro = erroMercadoLivre.getMensagem();
                }
            }

            resultado.addErro(
                    XorStringDecoderB.decode("") + promocao + XorStringDecoderB.decode("") + mensagemErro + Util.newLine());
        }

        return retorno;
    }

    /**
     * Searches the listing's campaigns that pass the id, type, end-date and status checks for one
     * whose name equals the promotion's, and stores the result under the configuration id, as null
     * when no name matches. An empty listing code returns at once.
     */
    private void buscarPromocaoAnuncioCampanhaVendedor(Sessao sessao,
                                                       ConfiguracaoEcommerce configuracao,
                                                       Promocao promocao,
                                                       String anuncio,
                                                       Map<Long, PromocaoProdutoMercadoLivre> mapaPromocoes) throws UnicoMensagemUsuarioException {

        if (Util.stringNullOrEmpty(anuncio)) {
            return;
        }
        List<PromocaoProdutoMercadoLivre> promocoes = null;

        Map<String, Object> parametros = new HashMap<>();
        parametros.put(XorStringDecoderB.decode(""), anuncio);

        RespostaTransacaoEcommerce retornoBuscarPromocao = enviar(sessao,
                configuracao.getId(),
                BUSCAR_PROMOCAO_ANUNCIO,
                parametros,
                null);

        if (StatusTransacaoEcommerce.ENVIADO.equals(retornoBuscarPromocao.getStatus())) {
            promocoes = JSONUtil.getObjectCollection(retornoBuscarPromocao.getArrayRetorno(), PromocaoProdutoMercadoLivre.class);

            if (!Util.listNullOrEmpty(promocoes)) {
                // Mantém apenas campanhas do vendedor ainda vigentes
                promocoes.removeIf(ec -> !(!Util.stringNullOrEmpty(ec.getId()) &&
                        ec.getTipo().equalsIgnoreCase(TipoCamapanhaMercadoLivre.SELLER_CAMPAIGN.getId()) &&
                        !Util.stringNullOrEmpty(ec.getFim()) &&
                        (!LocalDateTime.parse(ec.getFim()).toLocalDate().isBefore(DataHoraFactory.getData())) &&
                        ec.getStatus().equalsIgnoreCase(XorStringDecoderB.decode("")) && ec.getStatus().equalsIgnoreCase("")));
            }
        }

        if (!Util.listNullOrEmpty(promocoes)) {
            PromocaoProdutoMercadoLivre promocaoEncontrada = promocoes.stream()
                    .filter(prom -> prom.getNome().equalsIgnoreCase(promocao.toString()))
                    .findFirst().orElse(null);

            mapaPromocoes.put(configuracao.getId(), promocaoEncontrada);
        }
    }

    /**
     * True when the listing's entry in the campaign has one of two statuses.
     */
    private boolean verificaAnuncioNaPromocao(Sessao sessao, ConfiguracaoEcommerce configuracao, String promocao, String anuncio) throws UnicoMensagemUsuarioException {

        boolean retorno = false;

        Map<String, Object> parametros = new HashMap<>();
        parametros.put(XorStringDecoderB.decode(""), anuncio);
        parametros.put(XorStringDecoderB.decode(""), TipoCamapanhaMercadoLivre.SELLER_CAMPAIGN.getId());
        parametros.put(XorStringDecoderB.decode(""), promocao);

        RespostaTransacaoEcommerce retornoBuscarItens = enviar(sessao,
                configuracao.getId(),
                BUSCA_ITEM_PROMOCAO,
                parametros,
                null);

        if (StatusTransacaoEcommerce.ENVIADO.equals(retornoBuscarItens.getStatus())) {
            PromocaoProdutoItemMercadoLivreRetorno itensRetorno = JSONUtil.getObject(retornoBuscarItens.getRetorno(), PromocaoProdutoItemMercadoLivreRetorno.class);
            if (itensRetorno != null && !Util.listNullOrEmpty(itensRetorno.getListaPromocaoProduto())) {
                retorno = itensRetorno.getListaPromocaoProduto().stream().anyMatch(ec ->
                        ec.getStatus().compareToIgnoreCase(XorStringDecoderB.decode("")) == 0 ||
                                ec.getStatus().compareToIgnoreCase("") == 0
                );
            }
        }

        return retorno;
    }

    /**
     * Puts a listing's promotional price into a campaign. Callers in this class pass the listing
     * code as the first String and the campaign id as the second. Returns at once for a zero price
     * or an empty second String. Otherwise it updates an existing entry with
     * setRemoveLoyalty(true) or creates a new one, and throws with the marketplace message on
     * failure.
     */
    private void atualizaPromocaoNoAnuncio(Sessao sessao, ConfiguracaoEcommerce configuracao, String promocao, String anuncio, BigDecimal precoPromocao, ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
        if (Util.bigDecimalNullOrZero(precoPromocao) || Util.stringNullOrEmpty(anuncio)) {
            return;
        }

        ServicoEcommerce servico;
        CadastraPromocaoProdutoMercadoLivre buscarItemPromocao;

        if (verificaAnuncioNaPromocao(sessao, configuracao, promocao, anuncio)) {
            servico = ATUALIZAR_ITEM_PROMOCAO;
            AtualizarPromocaoProdutoMercadoLivre promocaoAtualizar = new AtualizarPromocaoProdutoMercadoLivre();
            promocaoAtualizar.setRemoveLoyalty(true);
            buscarItemPromocao = promocaoAtualizar;
        } else {
            servico = CADASTRA_ITEM_PROMOCAO;
            buscarItemPromocao = new CadastraPromocaoProdutoMercadoLivre();
        }
        buscarItemPromocao.setCodigoPromocao(anuncio);
        buscarItemPromocao.setTipoPromocao(TipoCamapanhaMercadoLivre.SELLER_CAMPAIGN.getId());
        buscarItemPromocao.setPreco(precoPromocao.doubleValue());

        Map<String, Object> parametros = new HashMap<>();
        parametros.put(XorStringDecoderB.decode(""), promocao);

        RespostaTransacaoEcommerce retornoVincularItemAPromocao = enviar(sessao,
                configuracao.getId(),
                servico,
                parametros,
                buscarItemPromocao);

        if (!StatusTransacaoEcommerce.ENVIADO.equals(retornoVincularItemAPromocao.getStatus())) {

            String mensagemErro = "";
            ErroMercadoLivre erroMercadoLivre = null;
            if (retornoVincularItemAPromocao.getRetorno() != null && (erroMercadoLivre = JSONUtil.getObject(retornoVincularItemAPromocao.getRetorno(), ErroMercadoLivre.class)) != null && !Util.stringNullOrEmpty(erroMercadoLivre.getMensagem())) {
                mensagemErro = erroMercadoLivre.getMensagem();
            }

            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + promocao + XorStringDecoderB.decode("") + Util.newLine() + mensagemErro);
        }
    }

    /**
     * Clears the inconsistency text and marks the anuncio SINCRONIZADO before saving it.
     */
    private void atualizarAnuncioSucesso(Sessao sessao, ProdutoEcommerceAnuncio anuncio) throws UnicoMensagemUsuarioException {
        anuncio.setStatusSincronizacao(TipoStatusSincronizacaoProdutoEcommerce.SINCRONIZADO);
        anuncio.setMotivoInconsistencia("");
        alterarAnuncio(sessao, anuncio);
    }

    /**
     * PENDENCIA makes getProdutos skip this anuncio on later runs.
     */
    private void atualizarAnuncioInconsistencia(Sessao sessao, ProdutoEcommerceAnuncio anuncio, String erro) throws UnicoMensagemUsuarioException {
        anuncio.setStatusSincronizacao(TipoStatusSincronizacaoProdutoEcommerce.PENDENCIA);
        anuncio.setMotivoInconsistencia(erro);
        alterarAnuncio(sessao, anuncio);
    }

    private void alterarAnuncio(Sessao sessao, ProdutoEcommerceAnuncio anuncio) throws UnicoMensagemUsuarioException {
        ProdutoEcommerceAnuncioRN.getInstance().alterar(anuncio, sessao);
    }

    /**
     * Decides whether the invoice XML may be sent. It is false, with a warning, when the stored
     * order has no shipment; otherwise isVerificaStatusEntrega decides. A missing stored order
     * only adds a warning and still allows sending.
     */
    private boolean isEnviaXml(Sessao sessao, ConfiguracaoEcommerce configuracao, AbstractDav dav, ResultadoConsultaPedidos resultado) throws UnicoMensagemUsuarioException {
        boolean enviaXml = true;
        PedidoMercadoLivre pedidoECommerce = getPedidoEcommerce(dav.getId(), PedidoMercadoLivre.class);

        if (pedidoECommerce != null) {
            if (pedidoECommerce.getShipping() == null || Util.longNullOuZero(pedidoECommerce.getShipping().getId())) {
                enviaXml = false;
                resultado.addAviso(XorStringDecoderB.decode("") +
                        dav.getCodigo() +
                        XorStringDecoderB.decode("") +
                        dav.getCodigoECommerce() +
                        XorStringDecoderB.decode(""));
            } else {
                enviaXml = isVerificaStatusEntrega(sessao, dav, pedidoECommerce, resultado);
            }

        } else {
            resultado.addAviso(XorStringDecoderB.decode("") + dav.getCodigo() + XorStringDecoderB.decode("") + dav.getCodigoECommerce() + XorStringDecoderB.decode(""));
        }

        return enviaXml;
    }

    /**
     * A fixed status with a non-empty sub-status allows sending, with a warning when the
     * sub-status differs from a fixed value. Two other statuses warn and block, and any other
     * status blocks without a message. A failed shipment lookup warns but allows sending.
     */
    private boolean isVerificaStatusEntrega(Sessao sessao, AbstractDav dav, PedidoMercadoLivre pedido,
            ResultadoConsultaPedidos resultado) throws UnicoMensagemUsuarioException {
        boolean retorno = true;
        EntregaMercadoLivre entrega;
        String msg;

        StringBuilder sbAviso = new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(dav.getCodigo())
                .append(XorStringDecoderB.decode(""))
                .append(dav.getCodigoECommerce()).append(XorStringDecoderB.decode(""));
        if ((entrega = buscarShipment(sessao, dav.getIdConfiguracaoEcommerce(), pedido.getShipping().getId())) != null) {
            String idEntregaStatus = entrega.getStatus().trim();
            if (XorStringDecoderB.decode("").equalsIgnoreCase(idEntregaStatus)
                    && !Util.stringNullOrEmpty((String) entrega.getSubstatus())) {
                String subStatus = (String) entrega.getSubstatus();
                if (!XorStringDecoderB.decode("").equals(subStatus)) {
                    msg = sbAviso.append(XorStringDecoderB.decode("")).toString();
                    resultado.addAviso(msg);
                }
            } else if (XorStringDecoderB.decode("").equalsIgnoreCase(idEntregaStatus)) {
                msg = sbAviso.append(XorStringDecoderB.decode("")).toString();
                resultado.addAviso(msg);
                retorno = false;
            } else if (XorStringDecoderB.decode("").equalsIgnoreCase(idEntregaStatus)) {
                msg = sbAviso.append(XorStringDecoderB.decode("")).toString();
                resultado.addAviso(msg);
                retorno = false;
            } else {
                retorno = false;
            }
        } else {
            msg = sbAviso.append(XorStringDecoderB.decode("")).toString();
            resultado.addAviso(msg);
        }
        return retorno;
    }

    /**
     * Returns the response message, or a fixed text when the message contains a fixed marker.
     */
    private String trataErroEnvioXML(RespostaTransacaoEcommerce resposta) {
        String retorno = "";
        if (resposta != null && !StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
            if (!Util.stringNullOrEmpty(resposta.getMensagem())) {
                retorno = resposta.getMensagem();
                if (resposta.getMensagem().contains(XorStringDecoderB.decode(""))) {
                    retorno = XorStringDecoderB.decode("");
                }
            }
        }
        return retorno;
    }

    /**
     * For a skipped anuncio that is not pending, reads the listing's current status and writes it
     * straight to the status column with an SQL update. Failures become errors in resultado.
     */
    private void consisteStatusAnuncioIgnorado(Sessao sessao, ConfiguracaoEcommerce configuracao,
            ProdutoEcommerceAnuncio anuncio, ResultadoSincronizarProdutos resultado) {
        if (anuncio.getStatusSincronizacao().equals(TipoStatusSincronizacaoProdutoEcommerce.PENDENCIA)) {
            // O anunico já está com pendência no sistema, então não é necessário nenhuma consistência com o status valido anteriormente
            return;
        }
        try {
            Map<String, String> param = new HashMap<>();
            param.put(XorStringDecoderB.decode(""), anuncio.getCodigoProdutoEcommerce());
            RespostaTransacaoEcommerce retorno = enviar(sessao, configuracao.getId(), CONSULTAR_PRODUTO, param, null);
            if (!StatusTransacaoEcommerce.ENVIADO.equals(retorno.getStatus())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        getErroConsultaProduto(retorno.getMensagem()));
            }
            ProdutoMercadoLivre prodMl = JSONUtil.getObject(retorno.getRetorno(), ProdutoMercadoLivre.class);
            anuncio.setStatus(verificaStatusAnuncio(prodMl));
            UUpdate update = new UUpdate(XorStringDecoderB.decode(""), ProdutoEcommerceAnuncio.class, anuncio.getId(),
                    new ColunaUPD(XorStringDecoderB.decode(""), anuncio.getStatus().getId()));
            Sql sql = new Sql(update);
            sql.executaUpdate();
            sql.close();
        } catch (UnicoMensagemUsuarioException e) {
            resultado.addErro(XorStringDecoderB.decode("") + anuncio.getCodigoProdutoEcommerce()
                    + XorStringDecoderB.decode("") + e.getMessage());
        }
    }

    // O título só é enviado para anúncios fora de catálogo e sem família.
    private boolean isEnviaTituloAnuncio(ProdutoMercadoLivreRetorno produto) {
        return (produto.getCatalogo() == null || produto.getCatalogo().equals(Boolean.FALSE))
                && Util.longNullOuZero(produto.getCodigoFamilia())
                && Util.stringNullOrEmpty(produto.getNomeFamilia());
    }

    /**
     * Null when no row value is given. Otherwise the size chart id is taken from the product
     * attributes and the row is looked up in that chart.
     */
    private Map<String, String> getAtributoLinhaTamanhoMercadoLivre(Sessao sessao, ConfiguracaoEcommerce configuracao,
            Produto produto, String linhaTamanho, ResultadoSincronizarProdutos resultado)
            throws UnicoMensagemUsuarioException {
        if (Util.stringNullOrEmpty(linhaTamanho)) {
            return null;
        }
        Map<String, String> atributo = new HashMap<>();
        String idTabela = getIdTabelaMedida(produto);
        if (!Util.stringNullOrEmpty(idTabela)) {
            atributo = buscarTamanhoTabelaMedida(sessao, configuracao, idTabela, linhaTamanho, resultado, true);
        }
        return atributo;
    }

    /**
     * The value of the first product attribute whose id equals a fixed chart attribute and that
     * has a value; an empty string when none.
     */
    private String getIdTabelaMedida(Produto produto) {
        String idTabela = "";
        List<ProdutoAtributoCategoriaMercadoLivre> findByProd = ProdutoAtributoCategoriaMercadoLivreCommonRN.getInstance().buscarListaPorIdProduto(produto.getId());
        if (!Util.listNullOrEmpty(findByProd)
                && findByProd.stream()
                        .anyMatch(p -> p.getAtributo().equalsIgnoreCase(XorStringDecoderB.decode("")) && !Util.stringNullOrEmpty(p.getValor()))) {
            idTabela = findByProd.stream()
                    .filter(p -> p.getAtributo().equalsIgnoreCase(XorStringDecoderB.decode("")) && !Util.stringNullOrEmpty(p.getValor()))
                    .map(ProdutoAtributoCategoriaMercadoLivre::getValor).findFirst().orElse(null);
        }
        return idTabela;

    }

    /**
     * Reads the chart from its cached association. When it is not cached, the chart is fetched
     * once and the search repeats with consultarBD false, which stops further fetching.
     */
    private Map<String, String> buscarTamanhoTabelaMedida(Sessao sessao, ConfiguracaoEcommerce configuracao,
            String idTabela, String linhaTamanho, ResultadoSincronizarProdutos resultado, boolean consultarBD)
            throws UnicoMensagemUsuarioException {
        Map<String, String> mapaAtributos = new HashMap<>();
        if (!Util.stringNullOrEmpty(idTabela)) {
            AssociacaoEcommerce assc;
            if ((assc = AssociacaoEcommerceRN.getInstance().buscarAssociacaoEcommercePorIdParaTipoAssociacao(idTabela,
                    TipoAssociacaoEcommerce.TABELA_MEDIDA, configuracao.getId())) != null) {
                mapaAtributos = getTamanhoMedida(sessao, configuracao, assc, linhaTamanho, resultado, true);
            } else {

                if (consultarBD) {
                    buscarTabelaMedidasML(sessao, configuracao, idTabela);
                    mapaAtributos = buscarTamanhoTabelaMedida(sessao, configuracao, idTabela, linhaTamanho, resultado,
                            false);
                }

            }

        }

        return mapaAtributos;
    }

    /**
     * Searches the chart columns for the row: the manufacturer-size search is used when any column
     * has the fixed attribute, the plain search otherwise. An empty result refreshes the chart and
     * searches once more; a second empty result adds an error naming the row and the chart.
     */
    private Map<String, String> getTamanhoMedida(Sessao sessao, ConfiguracaoEcommerce configuracao,
            AssociacaoEcommerce associacao, String linhaTamanho, ResultadoSincronizarProdutos resultado,
            boolean consultarBD) throws UnicoMensagemUsuarioException {
        if (associacao == null || linhaTamanho == null) {
            return new HashMap<>();
        }
        Map<String, String> atributo = new HashMap<>();
        TabelaMedidaML tabelaMedida = JSONUtil.getObject(associacao.getJsonPara(), TabelaMedidaML.class);
        if (!Util.listNullOrEmpty(tabelaMedida.getColunas())) {
            if (tabelaMedida.getColunas().stream().filter(p -> !Util.listNullOrEmpty(p.getAtributos()))
                    .anyMatch(p -> p.getAtributos().stream()
                            .anyMatch(a -> XorStringDecoderB.decode("").equalsIgnoreCase(a.getId())))) {
                atributo = buscarIdGuiaManufacturerSize(tabelaMedida.getColunas(), linhaTamanho);
            } else {
                atributo = buscarIdGuiaTamanho(tabelaMedida.getColunas(), linhaTamanho);
            }
        }
        String tabelaLinha = atributo.get("");
        if (consultarBD && Util.stringNullOrEmpty(tabelaLinha)) {
            buscarTabelaMedidasML(sessao, configuracao, tabelaMedida.getId());
            associacao = AssociacaoEcommerceRN.getInstance().buscarAssociacaoEcommercePorIdParaTipoAssociacao(
                    tabelaMedida.getId(), TipoAssociacaoEcommerce.TABELA_MEDIDA, configuracao.getId());
            atributo = getTamanhoMedida(sessao, configuracao, associacao, linhaTamanho, resultado, false);
        }
        if (!consultarBD && Util.stringNullOrEmpty(tabelaLinha)) {
            resultado.addErro(XorStringDecoderB.decode("") + linhaTamanho
                    + XorStringDecoderB.decode("") + tabelaMedida.getId()
                    + XorStringDecoderB.decode(""));
        }
        return atributo;
    }

    /**
     * Returns the first column whose fixed attribute has a value containing the row text, plus the
     * first value of that column's manufacturer-size attribute when it has one.
     */
    private Map<String, String> buscarIdGuiaManufacturerSize(List<TabelaMedidaColunaML> colunas, String linhaTamanho) {
        Map<String, String> linhaGuia = new HashMap<>();
        if (Util.listNullOrEmpty(colunas)) {
            return linhaGuia;
        }
        for (TabelaMedidaColunaML coluna : colunas) {
            if (Util.listNullOrEmpty(coluna.getAtributos())) {
                continue;
            }
            TabelaMedidaAtributoML atributo;
            if ((atributo = coluna.getAtributos().stream().filter(p -> XorStringDecoderB.decode("").equalsIgnoreCase(p.getId()))
                    .findFirst().orElse(null)) == null) {
                continue;
            }
            if (Util.listNullOrEmpty(atributo.getValores())) {
                continue;
            }
            if (atributo.getValores().stream().anyMatch(p -> p.getNome().contains(linhaTamanho))) {
                linhaGuia.put("", coluna.getId());
                if ((atributo = coluna.getAtributos().stream().filter(this::isAtributoManufacturerSize).findFirst()
                        .orElse(null)) != null) {
                    linhaGuia.put("", atributo.getValores().get(0).getNome());
                }
                return linhaGuia;
            }
        }
        return linhaGuia;
    }

    /**
     * Returns the first column whose fixed attribute has a value containing the row text.
     */
    private Map<String, String> buscarIdGuiaTamanho(List<TabelaMedidaColunaML> colunas, String linhaTamanho) {
        Map<String, String> linhaGuia = new HashMap<>();
        if (Util.listNullOrEmpty(colunas)) {
            return linhaGuia;
        }
        for (TabelaMedidaColunaML coluna : colunas) {
            if (Util.listNullOrEmpty(coluna.getAtributos())) {
                continue;
            }
            TabelaMedidaAtributoML atributo;
            if ((atributo = coluna.getAtributos().stream().filter(p -> p.getId().equalsIgnoreCase("")).findFirst()
                    .orElse(null)) != null
                    && atributo.getValores().stream().anyMatch(p -> p.getNome().contains(linhaTamanho))) {
                linhaGuia.put("", coluna.getId());
                return linhaGuia;

            }
        }
        return linhaGuia;
    }

    private boolean isAtributoManufacturerSize(TabelaMedidaAtributoML atributo) {
        return atributo != null && XorStringDecoderB.decode("").equalsIgnoreCase(atributo.getId()) && !Util.listNullOrEmpty(atributo.getValores());
    }

	/**
	 * Fetches a chart and stores its JSON as a TABELA_MEDIDA association, updating an existing
	 * one. An answer for a different id is ignored.
	 */
	private void buscarTabelaMedidasML(Sessao sessao, ConfiguracaoEcommerce configuracao, String idTabela) throws UnicoMensagemUsuarioException {

		if (Util.stringNullOrEmpty(idTabela)) {
			return;
		}

		HashMap<String, String> param = new HashMap<>();
		param.put(XorStringDecoderB.decode(""), idTabela);

		RespostaTransacaoEcommerce respostaEnvio = this.enviar(sessao, configuracao.getId(), BUSCAR_TABELA_MEDIDAS, param, null);

		if (respostaEnvio.getStatus().equals(StatusTransacaoEcommerce.ENVIADO)) {
			TabelaMedidaML tabelaMedida = JSONUtil.getObject(respostaEnvio.getRetorno(), TabelaMedidaML.class);

			if (tabelaMedida != null && tabelaMedida.getId().equalsIgnoreCase(idTabela)) {

				AssociacaoEcommerce associacao = AssociacaoEcommerceRN.getInstance().buscarAssociacaoEcommercePorIdParaTipoAssociacao(idTabela, TipoAssociacaoEcommerce.TABELA_MEDIDA, configuracao.getId());

				if (associacao == null) {
					this.cadastraAssociacaoJson(sessao, configuracao, TipoAssociacaoEcommerce.TABELA_MEDIDA, idTabela, respostaEnvio.getRetorno().toString());
				} else {
					associacao.setJsonPara(respostaEnvio.getRetorno().toString());
					AssociacaoEcommerceRN.getInstance().alterar(associacao, sessao);
				}
			}
		}
	}

	/**
	 * True when the seller's tags include a fixed tag; false when the answer is not ENVIADO.
	 */
	public boolean isUtilizaProdutoPorFamilia(Sessao sessao, ConfiguracaoEcommerce configuracao) throws UnicoMensagemUsuarioException{
		
		boolean exiteTag = false;

		RespostaTransacaoEcommerce respostaTransacaoConsultaVendedor = this.enviar(sessao, configuracao.getId(), CONSULTAR_VENDEDOR, null, null);

		if (!StatusTransacaoEcommerce.ENVIADO.equals(respostaTransacaoConsultaVendedor.getStatus())) {
			
			return exiteTag;
			
		}
		
		VendedorMercadoLivre vendedorMercadoLivre = JSONUtil.getObject(respostaTransacaoConsultaVendedor.getRetorno(), VendedorMercadoLivre.class);
		
		if (vendedorMercadoLivre != null && !Util.listNullOrEmpty(vendedorMercadoLivre.getTags())) {
			
			exiteTag = vendedorMercadoLivre.getTags().stream().anyMatch(tag -> tag.equalsIgnoreCase(XorStringDecoderB.decode("")));
			
		}
		
		return exiteTag;
		
	}

	/**
	 * Throws when the listing cannot be read or parsed, including the filtered error detail.
	 */
	private ProdutoMercadoLivreRetorno buscaProdutoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, String codigoProduto) throws UnicoMensagemUsuarioException {

		HashMap<String, String> parametros = new HashMap<>();
		parametros.put(XorStringDecoderB.decode(""), codigoProduto);
		RespostaTransacaoEcommerce respostaTransacaoConsultaProduto = this.enviar(sessao, configuracao.getId(), CONSULTAR_PRODUTO, parametros, null);

		if (!StatusTransacaoEcommerce.ENVIADO.equals(respostaTransacaoConsultaProduto.getStatus())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + codigoProduto + XorStringDecoderB.decode("") + getErroConsultaProduto(respostaTransacaoConsultaProduto.getMensagem()));
		}
		ProdutoMercadoLivreRetorno produto = JSONUtil.getObject(respostaTransacaoConsultaProduto.getRetorno(), ProdutoMercadoLivreRetorno.class);

		if (produto == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + codigoProduto + XorStringDecoderB.decode(""));
		}
		
		return produto;
		
	}

	/**
	 * An anuncio without a code is registered, otherwise updated; true allows the one
	 * repair-and-retry round.
	 */
	private void processarAnuncio(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto, ProdutoEcommerce produtoEcommerce, ProdutoEcommerceAnuncio anuncio, ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {

		if (Util.stringNullOrEmpty(anuncio.getCodigoProdutoEcommerce())) {

			this.cadastrarProdutoNoEcommerce(sessao, configuracao, produto, produtoEcommerce, anuncio, resultado, true);

		} else {

			this.atualizarProdutoNoEcommerce(sessao, configuracao, produto, produtoEcommerce, anuncio, resultado, true);
			
		}
		
	}

	/**
	 * Family mode: each flagged EAN is its own listing, kept as a ProdutoEcommerceAnuncioGrade.
	 * For each variation, stock and price are computed and the variation is registered or updated.
	 * An error marks only that variation PENDENCIA, and the loop goes on. Variation rows are
	 * saved, and the anuncio gets the combined status, the total stock and the price of the last
	 * variation priced.
	 */
	private void processarAnuncioFamilia(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto, ProdutoEcommerce produtoEcommerce, ProdutoEcommerceAnuncio anuncio, ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {

		ProdutoPreco preco = this.getProdutoPreco(produto.getId(), configuracao, anuncio);
		BigDecimal estoqueTotal = BigDecimal.ZERO;
		BigDecimal menorPreco = BigDecimal.ZERO;
		int numeroCasasDecimais = 0;

		Unidademedida unidademedida = UnidademedidaRN.getInstance().buscarPorId(produto.getIdUnidadeMedida());

		if (unidademedida != null) {
			numeroCasasDecimais = unidademedida.getCasasdecimais();
		}

		EstoqueFixoValores estoqueFixo = this.getValoresFixoRateadoAnuncio(anuncio, produto.getCodigosBarra());

		for (ProdutoEan grade : produto.getCodigosBarra()) {

			ProdutoEcommerceAnuncioGrade produtoEcommerceAnuncioGrade = null;
			
			try {

				List jsonImagensAlteradas = null;
				//validar para buscar imagen somente quando a configuração está marcada para envio de imagem
				if (produtoEcommerce.isAtualizarImagem() && configuracao.isEnviarImagem()) {
					jsonImagensAlteradas = this.getImagemVariacaoFamilia(sessao, configuracao, produto, grade, resultado);
				}
				
				// Stock per variation comes from the fixed or real balance, is rounded HALF_EVEN
				// to the unit's decimals and is added to the total.
				BigDecimal saldoEstoque = this.getSaldoEstoque(sessao, produto, grade, configuracao, produtoEcommerce, anuncio, estoqueFixo);
				saldoEstoque = saldoEstoque.setScale(numeroCasasDecimais, RoundingMode.HALF_EVEN);
				estoqueTotal = estoqueTotal.add(saldoEstoque);
			
				// The stored variation row with the same variation number, or a new row in
				// AGUARDANDO_SINCRONIZACAO.
				produtoEcommerceAnuncioGrade = anuncio.getListaVariacoes().stream().filter(l -> {
					if (l.getVariacao() == grade.getVariacao()) {
						
						return true;
					}
					return false;
				}).findFirst().orElseGet(() -> montaAnuncioGrade(anuncio, grade));
				
				if (produtoEcommerceAnuncioGrade.isInativo()) {
					//Variação inativa não é enviada nem gravada
					continue;
				}
	
				// The promotion is looked up per variation listing.
				BigDecimal menorPrecoPromocao = this.buscarPromocaoMercadoLivreFamilia(sessao, configuracao, preco, produtoEcommerceAnuncioGrade.getCodigoProdutoEcommerce(), resultado);
				
				menorPreco = menorPrecoPromocao;
	
				if (Util.stringNullOrEmpty(produtoEcommerceAnuncioGrade.getCodigoProdutoEcommerce())) {
					
					this.cadastrarProdutoFamiliaNoEcommerce(sessao, configuracao, produtoEcommerce, produto, grade, anuncio, produtoEcommerceAnuncioGrade, menorPrecoPromocao, saldoEstoque, jsonImagensAlteradas, resultado);
					
				} else {
								
					this.atualizarProdutoFamiliaNoEcommerce(sessao, configuracao, produtoEcommerce, produto, anuncio, produtoEcommerceAnuncioGrade, menorPrecoPromocao, saldoEstoque, jsonImagensAlteradas, resultado);
				
				}
			
			} catch (UnicoMensagemUsuarioException ume) {
			
				if (produtoEcommerceAnuncioGrade != null) {
					
					produtoEcommerceAnuncioGrade.setStatusSincronizacao(TipoStatusSincronizacaoProdutoEcommerce.PENDENCIA);
					produtoEcommerceAnuncioGrade.setMotivoInconsistencia(ume.getMessage());
					resultado.addResultadoAnuncio(produto, produtoEcommerceAnuncioGrade.getCodigoProdutoEcommerce(), TipoResultadoSincronizar.INCONSISTENCIA);

				}
				
				resultado.addErro(XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode("") + ume.getMessage());
					
			}
			
			ProdutoEcommerceAnuncioGradeRN.getInstance().gravarGrade(sessao, produtoEcommerceAnuncioGrade);
			
		}

		anuncio.setStatusSincronizacao(this.verificaStatusAnuncioGrade(anuncio.getListaVariacoes()));
		anuncio.setUltimoEstoqueInformado(estoqueTotal);
		anuncio.setPrecoProdutoEcommerce(menorPreco);
		anuncio.setMotivoInconsistencia("");
		this.alterarAnuncio(sessao, anuncio);
		
	}

	/**
	 * Works on a copy of the base price, so a promotion found for one variation does not carry
	 * over to the next. Without a campaign it returns the promotional price, or the base price
	 * when the promotion is zero; with a campaign it returns the base price.
	 */
	private BigDecimal buscarPromocaoMercadoLivreFamilia(Sessao sessao, ConfiguracaoEcommerce configuracao, ProdutoPreco produtoPrecoBase, String codigoProdutoEcommerce, ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
		
		BigDecimal precoRetorno;
		
		//copia os valores base do produto - pois a promoção while iterar os variacoes pode ser alterada e deve retornar ao valor base - sempre que executar
		ProdutoPreco produtoPrecoAux = new ProdutoPreco();
		produtoPrecoAux.setPreco(produtoPrecoBase.getPreco());
		produtoPrecoAux.setPrecoPromocao(produtoPrecoBase.getPrecoPromocao());
		produtoPrecoAux.setIdPromocao(produtoPrecoBase.getIdPromocao());
		
		String retorno = this.buscarPromocaoMercadoLivre(sessao, configuracao, produtoPrecoAux, codigoProdutoEcommerce, resultado);
		
		if (Util.stringNullOrEmpty(retorno)) {
			
			BigDecimal precoDe = produtoPrecoAux.getPreco();

			BigDecimal precoPor = !Util.bigDecimalNullOrZero(produtoPrecoAux.getPrecoPromocao()) ? produtoPrecoAux.getPrecoPromocao() : precoDe;
			
			precoRetorno = precoPor; 
			
		} else {

			precoRetorno = produtoPrecoAux.getPreco(); 
			
		}

		return precoRetorno;
		
	}

	/**
	 * A new variation row bound to the anuncio and configuration, waiting for sync.
	 */
	private ProdutoEcommerceAnuncioGrade montaAnuncioGrade(ProdutoEcommerceAnuncio anuncio, ProdutoEan grade) {

		ProdutoEcommerceAnuncioGrade anuncioGrade = new ProdutoEcommerceAnuncioGrade();

		anuncioGrade.setIdProdutoEcommerceAnuncio(anuncio.getId());
		anuncioGrade.setIdConfiguracaoEcommerce(anuncio.getIdConfiguracaoEcommerce());
		anuncioGrade.setVariacao(grade.getVariacao());
		anuncioGrade.setDescricaoVariacao(grade.getDescricaoVariacao());
		anuncioGrade.setStatusSincronizacao(TipoStatusSincronizacaoProdutoEcommerce.AGUARDANDO_SINCRONIZACAO);
		
		return anuncioGrade;
	}

    /**
     * Throws naming the product when its Mercado Livre category is not registered.
     */
    private CategoriaMercadoLivre getCategoriaMercadoLivreProduto(Produto produto) throws UnicoMensagemUsuarioException {
        CategoriaMercadoLivre categoria = CategoriaMercadoLivreCommonRN.getInstance().buscarPorId(produto.getIdCategoriaMercadoLivre());
        if (categoria == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey("") + produto.getNome());
        }
        return categoria;
    }

    /**
     * Updates one family variation listing. Its remote status is read and mapped as in the
     * single-listing update, throwing for inactive, closed and most paused states. Price, stock,
     * images and attributes are then sent as the flags allow, and the answer's status, stock and
     * price are stored on the variation.
     */
    private void atualizarProdutoFamiliaNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, ProdutoEcommerce produtoEcommerce, Produto produto, ProdutoEcommerceAnuncio anuncio,
                                                    ProdutoEcommerceAnuncioGrade anuncioGrade, BigDecimal preco, BigDecimal estoque, List<ImagemProdutoMercadoLivre> imagens,
                                                    ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
        if (Util.stringNullOrEmpty(anuncioGrade.getCodigoProdutoEcommerce())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey("") + anuncioGrade.getDescricaoProdutoEcommerce() + XorStringDecoderB.decryptWithFixedKey(""));
        }
        ProdutoMercadoLivreRetorno produtoMercadoLivreRetorno = buscaProdutoNoEcommerce(sessao, configuracao, anuncioGrade.getCodigoProdutoEcommerce());
        BigDecimal saldoEstoque = getSaldoEstoque(sessao, produto, Integer.valueOf(anuncioGrade.getVariacao()), configuracao, anuncio);
        if (XorStringDecoderB.decryptWithFixedKey("").equalsIgnoreCase(produtoMercadoLivreRetorno.getStatus())) {
            anuncioGrade.setStatus(StatusProdutoEcommerce.INACTIVE);
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey("") + produto + XorStringDecoderB.decryptWithFixedKey("") + anuncioGrade.getCodigoProdutoEcommerce()
                    + XorStringDecoderB.decryptWithFixedKey(""));
        } else if (XorStringDecoderB.decryptWithFixedKey("").equalsIgnoreCase(produtoMercadoLivreRetorno.getStatus())) {
            anuncioGrade.setStatus(StatusProdutoEcommerce.CLOSED);
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey("") + produto + XorStringDecoderB.decryptWithFixedKey("") + anuncioGrade.getCodigoProdutoEcommerce()
                    + XorStringDecoderB.decryptWithFixedKey(""));
        } else if (XorStringDecoderB.decryptWithFixedKey("").equalsIgnoreCase(produtoMercadoLivreRetorno.getStatus())) {
            if (Util.listNullOrEmpty(produtoMercadoLivreRetorno.getSubStatus()) || !produtoMercadoLivreRetorno.getSubStatus().contains(XorStringDecoderB.decryptWithFixedKey(""))
                    && BigDecimal.ZERO.compareTo(saldoEstoque) <= 0) {
                anuncioGrade.setStatus(StatusProdutoEcommerce.PAUSED);
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + produto + XorStringDecoderB.decryptWithFixedKey("")
                        + anuncioGrade.getCodigoProdutoEcommerce() + XorStringDecoderB.decryptWithFixedKey(""));
            }
        } else if (XorStringDecoderB.decryptWithFixedKey("").equalsIgnoreCase(produtoMercadoLivreRetorno.getStatus())) {
            anuncioGrade.setStatus(StatusProdutoEcommerce.INACTIVE);
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + produto + XorStringDecoderB.decryptWithFixedKey("")
                    + anuncioGrade.getCodigoProdutoEcommerce() + XorStringDecoderB.decryptWithFixedKey(""));
        } else if (XorStringDecoderB.decryptWithFixedKey("").equalsIgnoreCase(produtoMercadoLivreRetorno.getStatus())) {
            anuncioGrade.setStatus(StatusProdutoEcommerce.ACTIVE);
        }

        List atributosProduto;
        ProdutoMercadoLivre produtoMercadoLivre = new ProdutoMercadoLivre();

        if (produtoEcommerce.isAtualizarPreco()) produtoMercadoLivre.setPreco(preco.setScale(2, RoundingMode.HALF_EVEN));
        if (produtoEcommerce.isAtualizarEstoque()) produtoMercadoLivre.setEstoque(estoque);
        if (produtoEcommerce.isAtualizarImagem() && configuracao.isEnviarImagem() && !Util.listNullOrEmpty(imagens)) produtoMercadoLivre.setImagens(imagens);
        if (produtoEcommerce.isAtualizarInformacoes()) {
            if (!Util.listNullOrEmpty(atributosProduto = getAtributosProduto(produto, configuracao))) {
                produtoMercadoLivre.setAtributos(atributosProduto);
            }
        }
        HashMap parametros = new HashMap();
        parametros.put(XorStringDecoderB.decryptWithFixedKey(""), anuncioGrade.getCodigoProdutoEcommerce());
        RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(), ATUALILZAR_PRODUTO, parametros, produtoMercadoLivre);
        if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
            produtoMercadoLivre = JSONUtil.getObject(resposta.getRetorno(), ProdutoMercadoLivre.class);
            anuncioGrade.setStatus(verificaStatusAnuncio(produtoMercadoLivre));
            anuncioGrade.setQuantidadeAnuncio(produtoMercadoLivre.getEstoque());
            anuncioGrade.setPrecoAnuncio(produtoMercadoLivre.getPreco());
            anuncioGrade.setStatusSincronizacao(TipoStatusSincronizacaoProdutoEcommerce.SINCRONIZADO);
            anuncioGrade.setMotivoInconsistencia("");
        } else {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey("") + anuncioGrade.getDescricaoProdutoEcommerce() + XorStringDecoderB.decryptWithFixedKey("") + resposta.getMensagem());
        }

    }

    /**
     * Keeps the product images that have no variation or belong to this EAN's variation, and
     * resolves them with verificarImagens. A product without images gives a warning and null.
     */
    private List<ImagemProdutoMercadoLivre> getImagemVariacaoFamilia(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto, ProdutoEan ean,
                                                                     ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
        List<ProdutoImagem> imagens = ProdutoImagemRN.getInstance().buscarImagensEcommerce(produto.getId());
        if (!Util.listNullOrEmpty(imagens)) {
            // keeps images without a variation and those of the EAN's variation
            List<ProdutoImagem> imagensFiltro = (List) imagens.stream().filter((imagem) -> {
                if (!Util.longNullOuZero(imagem.getVariacao()) && imagem.getVariacao().longValue() != ean.getVariacao()) {
                    return false;
                } else {
                    return true;
                }
            }).collect(Collectors.toList());
            return verificarImagens(sessao, produto, configuracao, imagensFiltro, resultado);
        } else {
            resultado.addAviso(XorStringDecoderB.decryptWithFixedKey("") + produto+XorStringDecoderB.decryptWithFixedKey(""));
            return null;
        }
    }

    /**
     * Registers one family variation as its own listing, with the family name, location, category,
     * type, shipping, terms, attributes carrying this variation's color and size, images, stock
     * and price. The answer's id, title, product code, stock, price and family code are stored on
     * the variation row; a failure throws with the variation description.
     */
    private void cadastrarProdutoFamiliaNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, ProdutoEcommerce produtoEcommerce, Produto produto, ProdutoEan ean,
                                                    ProdutoEcommerceAnuncio anuncio, ProdutoEcommerceAnuncioGrade anuncioGrade,
                                                    BigDecimal preco, BigDecimal estoque, List<ImagemProdutoMercadoLivre> imagens,
                                                    ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
        ProdutoMercadoLivre produtoMercadoLivre = new ProdutoMercadoLivre();
        produtoMercadoLivre.setNomeFamilia(anuncio.getNomeFamilia());
        produtoMercadoLivre.setBuyingMode(produto.getTipoVendaMercadoLivre().getIdMercadoLivre());
        produtoMercadoLivre.setCurrencyId(XorStringDecoderB.decryptWithFixedKey(""));
        produtoMercadoLivre.setAceitaMercadoPago(configuracao.isUtilizarMercadoPago());
        produtoMercadoLivre.setDescricaoMercadoLivre(getDescricaoMercadoLiver(produto));
        Country country = new Country("",null);
        Filial filial = FilialRN.getInstance().buscarPorId(configuracao.getIdFilial());
        State state = new State(EstadoRN.getInstance()
                .buscarValoresPorID(filial.getIdEstado(), "")
                .get("").toString(),
                null);
        City city = new City(
                CidadeRN.getInstance()
                        .buscarValoresPorID(filial.getIdCidade(), XorStringDecoderB.decryptWithFixedKey(""))
                        .get(XorStringDecoderB.decryptWithFixedKey("")).toString(),
                null);
        produtoMercadoLivre.setLocation(new Location(country,state,city));
        produtoMercadoLivre.setCategoria(getCategoriaMercadoLivreProduto(produto).getCodigo());
        TipoAnuncioMercadoLivre tipo = getTipoAnuncioMercadoLivre(anuncio, produto);
        if(tipo.getCodigo().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))){
            estoque = BigDecimal.ONE;
        }
        produtoMercadoLivre.setTipoAnuncio(tipo.getCodigo());
        produtoMercadoLivre.setShipping(getShipping(produto, anuncio));
        produtoMercadoLivre.setSaleTerms(getListaSaleTerms(anuncio));
        List atributosProdutoFamilia;
        if (!Util.listNullOrEmpty(atributosProdutoFamilia = getAtributosProdutoFamilia(sessao, produto, configuracao, produtoEcommerce, ean, resultado))) {
            produtoMercadoLivre.setAtributos(atributosProdutoFamilia);
        }
        produtoMercadoLivre.setImagens(imagens);
        produtoMercadoLivre.setEstoque(estoque);
        produtoMercadoLivre.setPreco(preco.setScale(2, RoundingMode.HALF_EVEN));

        RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(), CADASTRAR_PRODUTO, null, produtoMercadoLivre);
        if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
            produtoMercadoLivre = JSONUtil.getObject(resposta.getRetorno(), ProdutoMercadoLivre.class);
            anuncioGrade.setStatus(verificaStatusAnuncio(produtoMercadoLivre));
            anuncioGrade.setCodigoProdutoEcommerce(produtoMercadoLivre.getId());
            anuncioGrade.setDescricaoProdutoEcommerce(produtoMercadoLivre.getTitulo());
            anuncioGrade.setCodigoUserProduct(produtoMercadoLivre.getCodigoUserProduct());
            anuncioGrade.setQuantidadeAnuncio(produtoMercadoLivre.getEstoque());
            anuncioGrade.setPrecoAnuncio(produtoMercadoLivre.getPreco());
            if(!Util.longNullOuZero(produtoMercadoLivre.getCodigoFamilia())){
                anuncioGrade.setCodigoFamilia(String.valueOf(produtoMercadoLivre.getCodigoFamilia()));
            }
            anuncioGrade.setStatusSincronizacao(TipoStatusSincronizacaoProdutoEcommerce.SINCRONIZADO);
            anuncioGrade.setMotivoInconsistencia("");
        } else {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey("")
                            + anuncioGrade.getDescricaoVariacao() + XorStringDecoderB.decryptWithFixedKey("") + resposta.getMensagem());
        }
    }

    /**
     * Throws with the product name when the anuncio has no listing type.
     */
    private TipoAnuncioMercadoLivre getTipoAnuncioMercadoLivre( ProdutoEcommerceAnuncio anuncio, Produto produto ) throws UnicoMensagemUsuarioException
    {
        TipoAnuncioMercadoLivre tipoAnuncioMercadoLivre = TipoAnuncioMercadoLivreCommonRN.getInstance()
                        .buscarPorId( anuncio.getIdTipoAnuncioMercadoLivre() );

        if( tipoAnuncioMercadoLivre == null )
        {
            throw new UnicoMensagemUsuarioException(
                            XorStringDecoderB.decode( "" ),
                            XorStringDecoderB.decode( "" ) + produto.getNome() + Util.newLine() );
        }

        return tipoAnuncioMercadoLivre;
    }

    /**
     * Product attributes plus COLOR and SIZE for this EAN. With a size chart relation, the SIZE
     * value is looked up as a chart row, adding the chart id and the row's size name when found.
     */
    private List<Atributo> getAtributosProdutoFamilia( Sessao sessao, Produto produto, ConfiguracaoEcommerce configuracaoEcommerce, ProdutoEcommerce produtoEcommerce, ProdutoEan produtoEan, ResultadoSincronizarProdutos log ) throws UnicoMensagemUsuarioException
    {
        List<Atributo> atributosProduto = getAtributosProduto( produto, configuracaoEcommerce );
        Map<String, String> cores = montaMapCorTamanho( produto, produtoEan );
        String cor = cores.get( "COLOR" );

        if( !Util.stringNullOrEmpty( cor ) )
        {
            Atributo atributoCor = new Atributo();
            atributoCor.setId( "COLOR" );
            atributoCor.setValueName( cor );

            atributosProduto.add( atributoCor );
        }

        String tamanho = cores.get( "SIZE" );

        if( !Util.stringNullOrEmpty( tamanho ) )
        {
            Atributo atributoTamanho = new Atributo();
            atributoTamanho.setId( "SIZE" );
            atributoTamanho.setValueName( tamanho );

            atributosProduto.add( atributoTamanho );

            if( produtoEcommerce.isRelacionaVariacaoTabelaMedida() )
            {
                Map<String, String> atributoTabelaMedida = getAtributoLinhaTamanhoMercadoLivre( sessao, configuracaoEcommerce, produto, tamanho, log );

                if( !Util.mapNullOrEmpty( atributoTabelaMedida ) )
                {
                    String idGuiaTamanho = atributoTabelaMedida.get( "idGuiaTamanho" );

                    if( !Util.stringNullOrEmpty( idGuiaTamanho ) )
                    {
                        Atributo atributoSizeGrid = new Atributo();
                        atributoSizeGrid.setId( XorStringDecoderB.decode( "" ) );
                        atributoSizeGrid.setValueName( idGuiaTamanho );

                        atributosProduto.add( atributoSizeGrid );
                    }

                    String tamanhoRow = atributoTabelaMedida.get( "SIZE" );

                    if( !Util.stringNullOrEmpty( tamanhoRow ) )
                        atributoTamanho.setValueName( tamanhoRow );
                }
            }
        }

        return atributosProduto;
    }

    /**
     * Returns true when nothing needs sending, and getProdutos uses that to skip the anuncio; both
     * checks are negated here.
     */
    private boolean isAtualizar( boolean isAnuncioGrade, Sessao sessao, ConfiguracaoEcommerce configuracao,
                                 ProdutoEcommerce produtoEcommerce, Produto produto,
                                 ProdutoEcommerceAnuncio anuncio )
    {
        if( isAnuncioGrade )
        {
            return isAtualizarAnuncioGrade( sessao, configuracao, produtoEcommerce, produto, anuncio ) ? false : true;
        }
        else
        {
            return isAtualizarAnuncio( sessao, configuracao, produtoEcommerce, produto, anuncio ) ? false : true;
        }
    }

    /**
     * A change in the product or its variations, in kit stock, in stock or in price triggers an
     * update.
     */
    private boolean isAtualizarAnuncioGrade( Sessao sessao, ConfiguracaoEcommerce configuracao,
                                             ProdutoEcommerce produtoEcommerce, Produto produto,
                                             ProdutoEcommerceAnuncio anuncio )
    {
        if( this.isAtualizarAnuncioGradeAlteracao( produto, produtoEcommerce, anuncio ) ||
            this.isAtualizarProdutoKitPorEstoque( sessao, produto, produtoEcommerce, configuracao, anuncio ) ||
            this.isAtualizarProdutoPorEstoque( sessao, produto, produtoEcommerce, configuracao, anuncio ) ||
            this.isAtualizarProdutoPorPreco( produto, produtoEcommerce, configuracao ) )
        {
            return true;
        }

        return false;
    }

    /**
     * True when a variation is waiting for sync or has no status, when the product was never
     * stamped as updated, when the product changed after the last stamp, or when there is no
     * update control text.
     */
    private boolean isAtualizarAnuncioGradeAlteracao( Produto produto, ProdutoEcommerce produtoEcommerce,
                                                      ProdutoEcommerceAnuncio anuncio )
    {
        if( ( anuncio != null &&
              anuncio.getListaVariacoes().stream().anyMatch(
                    item -> item.getStatusSincronizacao() == null ||
                            item.getStatusSincronizacao().in( TipoStatusSincronizacaoProdutoEcommerce.AGUARDANDO_SINCRONIZACAO ) ) ) ||
            Util.longNullOuZero( produtoEcommerce.getMillisAtualizacaoProduto() ) ||
            produto.getCurrentTimeMillis() > produtoEcommerce.getMillisAtualizacaoProduto() ||
            Util.stringNullOrEmpty( produtoEcommerce.getControleAtualizacao() ) )
        {
            return true;
        }

        return false;
    }

    /**
     * Missing variation statuses are set to AGUARDANDO_SINCRONIZACAO. All PENDENCIA gives
     * PENDENCIA, all SINCRONIZADO gives SINCRONIZADO, and anything else, or an empty list, gives
     * AGUARDANDO_SINCRONIZACAO.
     */
    private TipoStatusSincronizacaoProdutoEcommerce verificaStatusAnuncioGrade( List<ProdutoEcommerceAnuncioGrade> grade )
    {
        TipoStatusSincronizacaoProdutoEcommerce status = TipoStatusSincronizacaoProdutoEcommerce.AGUARDANDO_SINCRONIZACAO;

        if( !Util.listNullOrEmpty( grade ) )
        {
            grade.forEach( item -> {
                if( item.getStatusSincronizacao() == null )
                    item.setStatusSincronizacao( TipoStatusSincronizacaoProdutoEcommerce.AGUARDANDO_SINCRONIZACAO );
            } );

            if( grade.stream().allMatch( item -> item.getStatusSincronizacao() == TipoStatusSincronizacaoProdutoEcommerce.PENDENCIA ) )
                status = TipoStatusSincronizacaoProdutoEcommerce.PENDENCIA;
            else if( grade.stream().allMatch( item -> item.getStatusSincronizacao() == TipoStatusSincronizacaoProdutoEcommerce.SINCRONIZADO ) )
                status = TipoStatusSincronizacaoProdutoEcommerce.SINCRONIZADO;
        }

        return status;
    }

  //==========================================================================
}
