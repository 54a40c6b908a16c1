/*
 * Keeps an ERP catalog and its orders in step with an e-commerce store over the store's REST
 * services. Products, grade variations, packagings sent as variations, categories and property
 * types are created or updated on the store, while store orders are pulled in as DAVs and
 * cancellation, tracking and fiscal data are pushed back. Catalog and order requests go through
 * the inherited enviar with a parameter map that carries the token from getTokenAcesso, which
 * renews expired tokens and saves them on the ConfiguracaoEcommerce. Categories, property types
 * and order statuses are loaded page by page into instance maps on first need and reused
 * afterwards, so one instance carries that state from call to call.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.tray;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.ListenerAtualizarProgresso;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractDavItem;
import br.telnerio.commons.domain.pojo.AssociacaoEcommerce;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Contato;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Endereco;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.PedidoItem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.PromocaoProduto;
import br.telnerio.commons.domain.pojo.PromocaoVariacao;
import br.telnerio.commons.domain.pojo.StatusProdutoEcommerce;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.b2c.GrupoShop;
import br.telnerio.commons.domain.pojo.b2c.RoteadorTransacaoFinanceira;
import br.telnerio.commons.domain.pojo.b2c.TransacaoFinanceira;
import br.telnerio.commons.domain.pojo.ecommerce.RoteadorEcommerce;
import br.telnerio.commons.domain.pojo.enuns.ParceiroIntegracao;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoAssociacaoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoLog;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.pojo.enuns.TipoVenda;
import br.telnerio.commons.domain.pojo.enuns.ecommerce.TipoRoteadorEcommerce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.regranegocio.AssociacaoEcommerceRN;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoEcommerceCommonRN;
import br.telnerio.commons.domain.regranegocio.GeradorAbstractDav;
import br.telnerio.commons.domain.regranegocio.GeradorAbstractDavItem;
import br.telnerio.commons.domain.regranegocio.PedidoItemCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoEcommerceCommonRN;
import br.telnerio.commons.domain.regranegocio.PromocaoCommonRN;
import br.telnerio.commons.domain.regranegocio.PromocaoProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.PromocaoVariacaoCommonRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.LogSincronizacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.PedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ProdutoObjetoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusPedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.TipoSincronizacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.CadastraTrokenChaveDeAcessoEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.RespostaCadastroEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.RespostaEcommerceTrayEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.RespostaEnvioEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.RespostaTokenChavesDeAcessoEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.cliente.ClienteEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.cliente.EnderecoClienteEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.cliente.EnderecoClienteListaEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.cliente.TipoEnderecoClienteEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.cliente.TipoStatusEnderecoClienteEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.nota.CadastrarNotaEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.nota.CadastrarProdudoCfopNotaEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.nota.ConsultaListaNotaEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido.AtualizarRastreioPedidoEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido.AtualizarStatusPedidoEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido.ConsultaListaStatusPedidosCadastradosEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido.ConsultaStatusPedidosCadastradosEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido.StatusPedidoEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido.StatusPedidosCadastradosEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido.completo.ItemListaPedidoCompletoEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido.completo.ItemPedidoCompletoEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido.completo.PagamentoListaPedidoCompletoEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido.completo.PagamentoPedidoCompletoEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido.completo.PedidoCompletoEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido.completo.PedidoCompletoOrderEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido.completo.UrlsPedidoCompletoEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido.simples.ConsultaListaPedidoSimplesEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido.simples.ConsultaPedidosSimplesEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido.simples.PedidoSimplesEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.AtualizarImagemEcommerceTrayEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.AtualizarProdutoEcommerceTrayEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.AtualizarProdutoPrecoEcommerceTrayEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.CadastrarProdutoEcommerceTryCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.ConsultaProdutosEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.ImagemEcommerceTrayEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.ProdutoDisponibilidadeEcommerceTrayEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.ProdutoObjetoEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.caracteristica.CadastrarCaracteristicaEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.caracteristica.CadastrarCaracteristicaPropertyValuesEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.caracteristica.ConsultaCaracteristicaEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.caracteristica.ConsultaCaracteristicaPropertiesCommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.caracteristica.ConsultaCaracteristicaPropertyCommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.categoria.CadastrarCategoriaPrincipalTrayEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.categoria.CadastrarCategoriaTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.categoria.CategoriaTrayEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.categoria.ConsultaCategoriaTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.categoria.ConsultaCategoryTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.categoria.ConsultaListaCategoriesTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.variacao.CadastrarVariacaoEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.variacao.ConsultaVariacaoEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.variacao.ConsultaVariacaoVariantEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.variacao.ConsultaVariacaoVariantsEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ClientResponseEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ConversorImagem;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.EstoqueFixoValores;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.PedidoDavEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoConsultaPedidos;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoGerarPedido;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoSincronizarProdutos;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoEanRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;

import com.google.api.client.util.ArrayMap;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.jsoup.Connection;

import unnamed.XorStringDecoderB;

// Tray e-commerce integration: order items, customer registration and access tokens.
/**
 * Classe responsavel por processar produtos para Ecommerce (Tray Commerce)
 *
 * Sends order data, fetches new orders and updates or registers products
 * in the Tray e-commerce platform.
 */
public class ProcessarEcommerceTray extends AbstractProcessarEcommerce {

    //map de categorias pai cadastradas no ecommerce
    private final Map<String, CategoriaTrayEcommerce> mapCategoriaPai = new HashMap<>();

    /**
     * Property types known on the store, keyed by name uppercased, trimmed and stripped of
     * accents. getCaracteristicasDoEcommerce fills it from the store and
     * enviarCaracteristicaPrincipalNoEcommerce adds each type it registers successfully. Nothing
     * in this class removes entries, so once the map is non-empty later lookups in this instance
     * are answered from memory and no new page read is made.
     */
    private final Map<String, ConsultaCaracteristicaPropertyCommerceTrayCommerce> mapCaracteristicasTray = new ArrayMap<>();

    private final String SEPARADOR_EAN_VARIACAO = "";

    /**
     * Store order statuses keyed by their status name, refilled by
     * getStatusPedidoCadastradoNoEcommerce. atualizarStatusPedidoNoEcommerce sends nothing for a
     * name that is not here, so this map has to be loaded in the same instance before a status
     * update can reach the store.
     */
    protected Map<String, StatusPedidosCadastradosEcommerceTrayCommerce> mapStatusPedidosEcommerce = new ArrayMap<>();

	// POST => GERAR TOKEN
    /**********************************************************************************/
    //           SERVICOS TRAY
    /**********************************************************************************/
    //autenticacao
    ServicoEcommerce AUTH = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, TipoSincronizacaoEcommerce.GERAR_TOKEN);//gerar
    /**
     * AUTH and REFRESH_TOKEN differ from the other services: their paths are appended to the
     * configuration's token URL and sent through invocarMetodo rather than enviar, so they carry
     * no access-token parameter and never trigger getTokenAcesso themselves.
     */
    ServicoEcommerce REFRESH_TOKEN = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, TipoSincronizacaoEcommerce.ATUALIZAR_TOKEN); //atualizar

    //CATEGORIA
    ServicoEcommerce GET_CATEGORIAS = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_ATRIBUTO_CATEGORIA);
    /**
     * Category services: the GET is read page by page by carregaCategoriasDoEcommerce, and the
     * POST registers one category per call from enviarCategoriaEcommerce.
     */
    ServicoEcommerce POST_CATEGORIA = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_ATRIBUTO_CATEGORIA);

    //PRODUTO
    ServicoEcommerce GET_PRODUTO_REFERENCIA = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_PRODUTO);
    ServicoEcommerce GET_PRODUTO_ID = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_PRODUTO);
    /**
     * POST_PRODUTO registers a new product from enviaCadastraProdutoNoEcommerce; PUT_PRODUTO is
     * chosen by atualizarProdutoNoEcommerce when no variation id is given in bd.
     */
    ServicoEcommerce POST_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_PRODUTO);
    ServicoEcommerce PUT_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.PUT, TipoSincronizacaoEcommerce.ATUALIZAR_PRODUTO);
    /**
     * Chosen for product-level images by atualizarImagensProdutoVariacaoEcommerce when no
     * variation id is passed; POST_VARIACAO_IMAGEM below covers the variation case.
     */
    ServicoEcommerce POST_PRODUTO_IMAGEM = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, TipoSincronizacaoEcommerce.ENVIAR_IMAGEM_VARIACAO);

    //VARIACAO
    ServicoEcommerce GET_VARIACAO_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_VARIACAO);
    /**
     * Variation services: the GET lists a product's variations page by page for
     * getVariacaoProdutoDoEcommerce, the POST registers one variation, and the PUT is selected by
     * atualizarProdutoNoEcommerce whenever bd is non-empty.
     */
    ServicoEcommerce POST_VARIACAO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_VARIACAO);
    ServicoEcommerce PUT_VARIACAO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.PUT, TipoSincronizacaoEcommerce.ATUALIZAR_VARIACAO);
    ServicoEcommerce POST_VARIACAO_IMAGEM = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, TipoSincronizacaoEcommerce.ENVIAR_IMAGEM_VARIACAO);

    //CARACTERISTICAS
    ServicoEcommerce GET_PROPERTIES = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_ATRIBUTO_CATEGORIA);
    /**
     * Property services: the GET pages through the property types already on the store, and the
     * POST registers a new type together with its first value.
     */
    ServicoEcommerce POST_PROPERTIES_PRINCIPAL = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_ATRIBUTO_CATEGORIA);

    //PEDIDO
    ServicoEcommerce GET_STATUS_PEDIDO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_STATUS_PEDIDO);
    /**
     * GET_STATUS_PEDIDO reads the store's status catalog, GET_PEDIDOS_STATUS lists the orders in
     * one status, and GET_PEDIDO reads one full order by its store id.
     */
    ServicoEcommerce GET_PEDIDOS_STATUS = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_PEDIDO);
    ServicoEcommerce GET_PEDIDO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_PEDIDO);
    /**
     * PUT_PEDIDO carries both status changes and tracking data; the body object handed to enviar
     * decides which one is sent. PUT_CANCELAR_PEDIDOO is sent with no body.
     */
    ServicoEcommerce PUT_PEDIDO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.PUT, TipoSincronizacaoEcommerce.ATUALIZAR_PEDIDO);
    ServicoEcommerce PUT_CANCELAR_PEDIDOO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.PUT, TipoSincronizacaoEcommerce.CANCELAR_PEDIDO);

    //NOTA FISCAL
    ServicoEcommerce POST_NOTA_FISCAL = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_DADOS_NOTA);
    /**
     * Fiscal services: the POST uploads NF-e or NFC-e data with its XML, and the GET tells
     * retornaStatusPedidoParaEcommerce whether the store already lists a note for an order.
     */
    ServicoEcommerce GET_NOTA_FISCAL = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_DADOS_NOTA);

    /**
     * Atualiza produto e variacao no ecommerce
     */
    public void atualizarProdutoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto,
                                            String bd, BigDecimal teste, ProdutoPreco produtoPreco,
                                            BigDecimal url, BigDecimal testeTeste, String ean,
                                            ProdutoEcommerce produtoEcommerce, ListenerAtualizarProgresso atualizarProgressoListener,
                                            ResultadoSincronizarProdutos resultado)
            throws UnicoMensagemUsuarioException {

        // Builds and sends the update for either a product or one of its variations. A non-empty
        // bd puts that variation id into the URL parameters and picks PUT_VARIACAO; otherwise the
        // product's store code goes in and PUT_PRODUTO is used. teste is sent as stock, testeTeste
        // as cost and url is turned into the weight. Name, description, category, brand and
        // availability are filled only in the product case, and the price kept on produtoEcommerce
        // is set before the request is made.
        ServicoEcommerce servicoEcommerce;

        Map<String, Object> parametros = new ArrayMap<>();
        // Fetching the token first means an expired token is renewed and saved before any other
        // part of the request is built.
        parametros.put(XorStringDecoderB.decryptWithFixedKey(""), getTokenAcesso(sessao, configuracao));

        if (!Util.stringNullOrEmpty(bd)) {
            parametros.put(XorStringDecoderB.decryptWithFixedKey(""), bd);
            servicoEcommerce = PUT_VARIACAO;
        } else {
            parametros.put(XorStringDecoderB.decryptWithFixedKey(""), produtoEcommerce.getCodigoProdutoEcommerce());
            servicoEcommerce = PUT_PRODUTO;
        }

        AtualizarProdutoEcommerceTrayEcommerce params;
        // When the ERP sets prices, the price subclass of the payload carries price, cost and
        // promotion. When the store sets prices the plain payload carries none of them and
        // produtoPreco is not read at all, which is why callers pass null for it in that mode.
        if (!configuracao.isPrecificarViaEcommerce()) {
            params = new AtualizarProdutoPrecoEcommerceTrayEcommerce();
            ((AtualizarProdutoPrecoEcommerceTrayEcommerce) params).setPreco(produtoPreco.getPreco());
            ((AtualizarProdutoPrecoEcommerceTrayEcommerce) params).setCusto(testeTeste);

            // Buscar o valor da promoção
            if (!Util.bigDecimalNullOrZero(produtoPreco.getPrecoPromocao()) && !Util.longNullOuZero(produtoPreco.getIdPromocao())) {
                ((AtualizarProdutoPrecoEcommerceTrayEcommerce) params).setPrecoPromocao(buscaPromocaoMenorPreco(produtoPreco, produto));
                Promocao promocao = PromocaoCommonRN.getInstance().buscarPorId(produtoPreco.getIdPromocao());
                ((AtualizarProdutoPrecoEcommerceTrayEcommerce) params).setDataInicioPromocao(promocao.getDataInicial().toString());
                ((AtualizarProdutoPrecoEcommerceTrayEcommerce) params).setDataFinalPromocao(promocao.getDataFinal().toString());
            }
            // The local record mirrors the price just put in the payload; in the store-priced
            // branch it is set to zero instead, and cadastrarProdutoNoEcommerce puts the store
            // price back after this update.
            produtoEcommerce.setPrecoProdutoEcommerce(((AtualizarProdutoPrecoEcommerceTrayEcommerce) params).getPreco());
        } else {
            params = new AtualizarProdutoEcommerceTrayEcommerce();
            produtoEcommerce.setPrecoProdutoEcommerce(BigDecimal.ZERO);
        }

        // Stock is sent in both pricing modes and for both products and variations.
        params.setEstoque(teste);

        //medidas
        if (!Util.bigDecimalNullOrZero(produto.getAlturaShop()) && !Util.bigDecimalNullOrZero(produto.getLarguraShop()) && !Util.bigDecimalNullOrZero(produto.getComprimentoShop())) {
            params.setAltura(produto.getAlturaShop());
            params.setLargura(produto.getLarguraShop());
            params.setComprimento(produto.getComprimentoShop());
            params.setPeso(getPesoProduto(url));
        }

        // A variation update adds only its EAN, and only when one is given; the product's name,
        // category and other descriptive fields are left as they are on the store.
        if (!Util.stringNullOrEmpty(bd)) {
            if (!Util.stringNullOrEmpty(ean)) {
                params.setEan(ean);
            }
        } else {
            // atualiza o nome
            params.setNome(getNomeEcommerce(produto, configuracao.isEnviarNome()));

            // atualiza a descricao
            String descricao = null;
            if (!Util.stringNullOrEmpty(produto.getDescricaoShop())) {
                // Line breaks in the shop description are replaced before sending, and an empty
                // result is sent as null rather than as an empty string.
                descricao = produto.getDescricaoShop().replace("\n", XorStringDecoderB.decryptWithFixedKey(""));
            }
            params.setDescricao((!Util.stringNullOrEmpty(descricao)) ? descricao : null);

            //atualiza a categoria
            if (configuracao.isEnviarCategoria()) {
                // Resolving the category can register missing categories on the store, so this
                // step may issue several extra requests.
                params.setCategoria(getIdCategoriaProduto(sessao, configuracao, produto, atualizarProgressoListener));
            }

            // atualiza a marca
            params.setMarca(getMarcaProduto(produto));

            // atualiza a disponibilidade
            params.setDisponivel(((produto.isInativo()) ? ProdutoDisponibilidadeEcommerceTrayEcommerce.INDISPONIVEL : ProdutoDisponibilidadeEcommerceTrayEcommerce.DISPONIVEL).getId());

            // atualiza EAN
            if (!Util.stringNullOrEmpty(produto.getEan()))
                params.setEan(produto.getEan());
        }

        // A response without a body ends the method with nothing recorded. A status other than
        // ENVIADO throws with the parsed error text, while an ENVIADO response whose code
        // getRespostaOk rejects only adds an error to resultado using the local product
        // description.
        RespostaTransacaoEcommerce retorno = enviar(sessao, configuracao.getId(), servicoEcommerce, parametros, params);
        if (retorno.getRetorno() != null) {
            String mensagemErro = null;
            if (!StatusTransacaoEcommerce.ENVIADO.equals(retorno.getStatus())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(produto).append(XorStringDecoderB.decryptWithFixedKey("")).append(getMensagemRespostaErro(retorno)).toString());
            } else {
                RespostaCadastroEcommerceTrayCommerce resposta = (RespostaCadastroEcommerceTrayCommerce) JSONUtil.getObject(retorno.getRetorno(), RespostaCadastroEcommerceTrayCommerce.class);
                if (!getRespostaOk(resposta)) {
                    mensagemErro = produtoEcommerce.getDescricaoProdutoEcommerce();
                }
            }

            //tratar disponibilidade do produto/variacao
            if (params.getDisponivel() != null) {
                // Only product updates set availability, so a variation update leaves
                // produtoEcommerce's status unchanged.
                produtoEcommerce.setStatus(((params.getDisponivel().equals(ProdutoDisponibilidadeEcommerceTrayEcommerce.DISPONIVEL.getId())) ? StatusProdutoEcommerce.ACTIVE : StatusProdutoEcommerce.INACTIVE));
            }

            // Preenche o resultado somente se houver mensagem de erro
            if (!Util.stringNullOrEmpty(mensagemErro)) {
                resultado.addErro(XorStringDecoderB.decryptWithFixedKey("") + produto + XorStringDecoderB.decryptWithFixedKey("") + mensagemErro);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void enviarDadosPedidoEcommerce(Sessao sessao, AbstractDav novoDav, ConfiguracaoEcommerce configuracao,
            ResultadoConsultaPedidos resultado) throws UnicoMensagemUsuarioException {
        // Pushes local order progress back to the store: a cancellation for a cancelled DAV whose
        // cancellation is pending, otherwise tracking and fiscal data for the matching store
        // order. A null DAV or one without a store code is skipped and nothing is saved.
        if (novoDav == null || Util.stringNullOrEmpty(novoDav.getCodigoECommerce())) {
            return;
        }

        // A cancelled DAV that is not pending cancellation sends nothing, but the DAV is still
        // saved at the end of the method.
        if (novoDav.getStatus().in(StatusDAV.CANCELADO, StatusDAV.CANCELADO_PDV)) {
            if (novoDav.getIdStatusPedidoEcommerce().in(StatusPedidoEcommerce.CANCELAMENTO_PENDENTE)) {
                cancelarPedidoNoEcommerce(sessao, configuracao, novoDav, resultado);
            }
        } else {
            if (!Util.stringNullOrEmpty(novoDav.getCodigoECommerce())) {
                // The store code is parsed with Long.valueOf, so a non-numeric code throws
                // NumberFormatException. The full order is needed because its id and item list
                // feed the tracking and note payloads.
                PedidoCompletoOrderEcommerceTrayCommerce pedido = getPedidoCompletoDoEcommerce(sessao, configuracao,
                        Long.valueOf(novoDav.getCodigoECommerce()));
                if (pedido == null) {
                    throw new UnicoMensagemUsuarioException(
                            XorStringDecoderB.decryptWithFixedKey(""),
                            XorStringDecoderB.decryptWithFixedKey("")
                                    + novoDav.getCodigoECommerce()
                                    + XorStringDecoderB.decryptWithFixedKey(""));
                }
                PedidoCompletoEcommerceTrayCommerce pedidoDavEcommerce = pedido.getPedidoCompleto();
                // Tracking is sent only when the DAV has a tracking code;
                // enviarDadosRastreioParaEcommerce makes the same check again before building the
                // request.
                if (!Util.stringNullOrEmpty(novoDav.getCodigoRastreio())) {
                    enviarDadosRastreioParaEcommerce(sessao, configuracao, novoDav,
                            pedidoDavEcommerce, resultado);
                }

                boolean enviouNfe = false;

                // Fiscal data is sent only while the DAV is in NF_EMITIDA_NAO_SINC; on success
                // enviarDadosNFeNFCe moves it to NF_EMITIDA, so the next run does not send the
                // same note again.
                if (StatusPedidoEcommerce.NF_EMITIDA_NAO_SINC.equals(novoDav.getIdStatusPedidoEcommerce())) {
                    enviouNfe = enviarDadosNFeNFCe(sessao, novoDav, configuracao, pedidoDavEcommerce, resultado);
                }
                if (enviouNfe) {
                    resultado.somatQuantidadeAtualizadoEcommerce();
                }
            }
        }
        // The DAV is saved here so that changes made above, such as CANCELADO or the tracking-sent
        // flag, are kept; any exception thrown earlier skips this save.
        gravarPedidoDav(1, sessao, novoDav);
    }

    /** {@inheritDoc} */
    @Override
    public void getNovosPedido(Sessao sessao, ConfiguracaoEcommerce configuracao, ResultadoConsultaPedidos resultado,
            List<String> codigosIgnorar) throws UnicoMensagemUsuarioException {
        // Renews the token once up front, then for each store status name reads every order in
        // that status and turns each one into a local order. codigosIgnorar is handed to
        // gerarPedidosEcommerce as the list that collects per-order failure messages.
        getTokenAcesso(sessao, configuracao);

        // getStatusBuscarPedidoNoEcommerce also reloads mapStatusPedidosEcommerce, which later
        // status updates made by this instance depend on.
        Iterator<String> itStatus = this.getStatusBuscarPedidoNoEcommerce(sessao, configuracao)
                .iterator();

        while (itStatus.hasNext()) {
            String status = itStatus.next();
            gerarPedidosEcommerce(sessao, configuracao, getPedidosDoEcommerce(sessao, configuracao, status),
                    resultado, codigosIgnorar);
        }
    }

    /** {@inheritDoc} */
    @Override
    public PedidoEcommerce consultarPedidoPorId(Sessao sessao, ConfiguracaoEcommerce config, AbstractDav dav,
            ResultadoConsultaPedidos resultado) throws UnicoMensagemUsuarioException {
        // Reads one order straight from the store by the DAV's store code, after clearing the
        // system cache and making sure the token is current. A missing order raises a user message
        // built with the local DAV code; otherwise the full order is returned as a
        // PedidoEcommerce, which retornaStatusPedidoParaEcommerce can cast back.
        CacheSistema.getInstance().limparCache();

        getTokenAcesso(sessao, config);
        PedidoCompletoOrderEcommerceTrayCommerce pedidoCommerce = getPedidoCompletoDoEcommerce(sessao, config,
                Long.valueOf(dav.getCodigoECommerce()));
        if (pedidoCommerce == null) {
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey("") + dav.getCodigo()
                            + XorStringDecoderB.decryptWithFixedKey(""));
        } else {
            return pedidoCommerce;
        }
    }

    /** {@inheritDoc} */
    @Override
    public void atualizarProdutoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto,
            ProdutoEcommerce produtoEcommerce, ProdutoObjetoEcommerce produtoUniplus,
            ListenerAtualizarProgresso listenerProgresso, ResultadoSincronizarProdutos resultado,
            ConversorImagem conversorImagem) throws UnicoMensagemUsuarioException {
        // Full sync of a product already linked to the store: images, stock, price and cost are
        // gathered, then the product is updated, its images sent, and its variations or packagings
        // pushed, in that order. An unlinked product only adds an error and returns, because every
        // later request needs the store code.
        if (Util.stringNullOrEmpty(produtoEcommerce.getCodigoProdutoEcommerce())) {
            resultado.addErro(XorStringDecoderB.decryptWithFixedKey("")
                    + produtoEcommerce.getCodigoProdutoUniplus() + " "
                    + produtoEcommerce.getDescricaoProdutoEcommerce()
                    + XorStringDecoderB.decryptWithFixedKey(""));
            return;
        }

        if (listenerProgresso != null) {
            listenerProgresso.setLabelAcao(XorStringDecoderB.decryptWithFixedKey("") + produto);
        }

        Map<String, List<String>> imagens = new HashMap<>();
        AtualizarImagemEcommerceTrayEcommerce imagensEcommerce = new AtualizarImagemEcommerceTrayEcommerce();
        // Images are considered only when the configuration enables them. A product without
        // e-commerce images yields a warning; otherwise isEnviarImagens decides whether this run
        // uploads them. The uploaded map is keyed by the string of a variation position, which is
        // how montarImagemProduto looks them up.
        if (configuracao.isEnviarImagem()) {
            if (!isImagemEcommerce(produto.getId())) {
                resultado.addAviso(XorStringDecoderB.decryptWithFixedKey("") + produto
                        + XorStringDecoderB.decryptWithFixedKey(""));
            } else if (isEnviarImagens(sessao, configuracao, produto, produtoEcommerce)) {

                imagens = this.upLoadImagensPublico(sessao, produto, conversorImagem, resultado);

                // Position 0 applies no variation filter, so the product itself receives the full
                // image set.
                ImagemEcommerceTrayEcommerce imagemProduto = montarImagemProduto(imagens, 0);
                imagensEcommerce.setImagem(imagemProduto);

                // The image timestamp is recorded only when the first image slot was filled.
                if (!Util.stringNullOrEmpty(imagemProduto.getImagem1())) {
                    produtoEcommerce.setMillisAtualizacaoImagem(DataHoraFactory.getCurrentTimeMillisServidor(true));
                }
            }
        }

        // Position 0 asks for the product-level stock rather than a variation's stock.
        BigDecimal estoque = getSaldoEstoque(sessao, produto, 0, configuracao, produtoEcommerce);
        ProdutoPreco precoVigencia = getProdutoPreco(produto.getId(), configuracao);
        BigDecimal custo = getPrecoCusto(produto.getId(), configuracao);

        // longValue drops the fraction, so 12.9 is stored as 12; enviarVariacaoProdutoEcommerce
        // later overwrites this with the variations' total when the product has variations.
        produtoEcommerce.setUltimoEstoqueInformado(estoque.longValue());

        // A null bd makes the shared update use the product service, and a null ean is fine there
        // because the product branch reads produto.getEan directly.
        this.atualizarProdutoNoEcommerce(sessao, configuracao, produto, null, estoque, precoVigencia, custo,
                produto.getPeso(), null, produtoEcommerce, listenerProgresso, resultado);

        // Product images go after the product update and with a null variation id, so the product
        // image service is used.
        this.atualizarImagensProdutoVariacaoEcommerce(sessao, configuracao, produto, produtoEcommerce, null,
                listenerProgresso, imagensEcommerce, resultado);

        // Variations and packagings are pushed after the product, because their payloads need the
        // product's store code. The two calls test opposite answers of
        // isProdutoPossuiVariacaoAtiva, so for a given product at most one of them sends anything.
        this.enviarVariacaoProdutoEcommerce(sessao, configuracao, produto, produtoEcommerce, precoVigencia,
                custo, resultado, listenerProgresso, imagens);
        this.enviarEmbalagemComoVariacaoEcommerce(sessao, configuracao, produto, produtoEcommerce, precoVigencia,
                custo, estoque, resultado, listenerProgresso);
    }

    /** {@inheritDoc} */
    @Override
    public void cadastrarProdutoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto,
            ProdutoEcommerce produtoEcommerce, ListenerAtualizarProgresso listenerProgresso,
            ResultadoSincronizarProdutos resultado, ConversorImagem conversorImagem)
            throws UnicoMensagemUsuarioException {
        // Links or registers a product: the store is first searched by the product code as
        // reference and the first hit's id is reused; otherwise the product is registered. The
        // product is then linked locally and fully updated, so registration and the first update
        // happen in one call.
        ProdutoObjetoEcommerceTrayCommerce produtoObjeto = new ProdutoObjetoEcommerceTrayCommerce();

        Map<String, String> url = new ArrayMap<>();
        url.put(XorStringDecoderB.decryptWithFixedKey(""),
                getTokenAcesso(sessao, configuracao));
        url.put(XorStringDecoderB.decryptWithFixedKey(""), produto.getCodigo());

        RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(), GET_PRODUTO_REFERENCIA, url,
                null);

        // reuse the product already registered under this reference, if any
        if (resposta.getRetorno() != null) {
            // Only the first listed product is used; other products sharing the reference are
            // ignored.
            ConsultaProdutosEcommerceTrayCommerce consultaProdutos = JSONUtil.getObject(resposta.getRetorno(),
                    ConsultaProdutosEcommerceTrayCommerce.class);
            if (!Util.listNullOrEmpty(consultaProdutos.getListaProdutos())
                    && !Util.stringNullOrEmpty(consultaProdutos.getListaProdutos().get(0).getProduto().getId())) {
                produtoObjeto.setId(consultaProdutos.getListaProdutos().get(0).getProduto().getId());
            }
        }

        if (Util.stringNullOrEmpty(produtoObjeto.getId())) {
            produtoObjeto = enviaCadastraProdutoNoEcommerce(sessao, configuracao, produto,
                    produtoEcommerce,
                    listenerProgresso, resultado);
        }

        // Reaching here without an id means registration returned no usable response, so nothing
        // is linked and the caller gets a user message.
        if (Util.stringNullOrEmpty(produtoObjeto.getId())) {
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey("") + produto +
                            XorStringDecoderB.decryptWithFixedKey(""));
        }

        // The price is kept aside because the update below sets the stored price to zero in
        // store-priced mode; it is put back at the end of this method.
        BigDecimal preco = produtoObjeto.getPreco();

        // Linking has to come before the update, since atualizarProdutoNoEcommerce reads
        // getCodigoProdutoEcommerce and stops with an error when it is empty.
        this.relacionaProdutoEcommerceNoUniplus(sessao, produto, produtoEcommerce, produtoObjeto,
                listenerProgresso);

        this.atualizarProdutoNoEcommerce(sessao, configuracao, produto, produtoEcommerce, produtoObjeto,
                listenerProgresso,
                resultado, conversorImagem);

        if (configuracao.isPrecificarViaEcommerce()) {
            produtoEcommerce.setPrecoProdutoEcommerce(preco);
        }
    }

    /**
     * Builds the full registration payload from ERP data and posts it. An accepted response yields
     * the object with its store id; a response without a body returns the object without an id,
     * and a status other than ENVIADO records the error and throws. Property types are loaded
     * first when variations are enabled, so later variation payloads can find them in
     * mapCaracteristicasTray.
     */
    private ProdutoObjetoEcommerceTrayCommerce enviaCadastraProdutoNoEcommerce(Sessao sessao,
                                                                               ConfiguracaoEcommerce configuracaoEcommerce,
                                                                               Produto produto,
                                                                               ProdutoEcommerce produtoEcommerce,
                                                                               ListenerAtualizarProgresso listenerAtualizarProgresso,
                                                                               ResultadoSincronizarProdutos resultadoSincronizarProdutos
    ) throws UnicoMensagemUsuarioException {
        ProdutoObjetoEcommerceTrayCommerce produtoEcommerceTray = new ProdutoObjetoEcommerceTrayCommerce();

        if (configuracaoEcommerce.isCadastraVariacaoEcommerce() && Util.mapNullOrEmpty(mapCaracteristicasTray)) {
            getCaracteristicasDoEcommerce(sessao, configuracaoEcommerce,listenerAtualizarProgresso);
        }

        if (listenerAtualizarProgresso != null) {
            listenerAtualizarProgresso.setLabelAcao(XorStringDecoderB.decryptWithFixedKey("") + produto
            );
        }

        produtoEcommerceTray.setReferencia(produto.getCodigo());
        // The store description prefers the shop description and falls back to the e-commerce
        // name, while the name itself always comes from getNomeEcommerce.
        String nome = produto.getDescricaoShop();
        if (Util.stringNullOrEmpty(nome)) {
            nome = getNomeEcommerce(produto, configuracaoEcommerce.isEnviarNome());
        }

        produtoEcommerceTray.setDescricao(nome);
        produtoEcommerceTray.setNome(getNomeEcommerce(produto, configuracaoEcommerce.isEnviarNome()));
        produtoEcommerceTray.setEan(produto.getEan());
        produtoEcommerceTray.setAltura(produto.getAlturaShop());
        produtoEcommerceTray.setLagura(produto.getLarguraShop());
        produtoEcommerceTray.setComprimento(produto.getComprimentoShop());

        // Stock at position 0 is the product-level balance, and resolving the category may
        // register missing categories on the store.
        produtoEcommerceTray.setEstoque(getSaldoEstoque(sessao, produto, 0, configuracaoEcommerce,produtoEcommerce));
        produtoEcommerceTray.setCategoria(getIdCategoriaProduto(sessao, configuracaoEcommerce, produto, listenerAtualizarProgresso));
        produtoEcommerceTray.setDisponivel((produto.isInativo() ?
                ProdutoDisponibilidadeEcommerceTrayEcommerce.INDISPONIVEL :
                ProdutoDisponibilidadeEcommerceTrayEcommerce.DISPONIVEL).getId());

        // Weight is sent in grams; see getPesoProduto for the conversion.
        produtoEcommerceTray.setPeso(getPesoProduto(produto.getPeso()));

        ProdutoPreco produtoPreco = getProdutoPreco(produto.getId(),configuracaoEcommerce);

        produtoEcommerceTray.setCusto(getPrecoCusto(produto.getId(),configuracaoEcommerce));
        produtoEcommerceTray.setPreco(produtoPreco.getPreco());

        // The promotional price is rounded to 2 places with HALF_EVEN, so 9.985 becomes 9.98 and
        // 9.975 also becomes 9.98.
        if (!Util.bigDecimalNullOrZero(produtoPreco.getPrecoPromocao())) {
            produtoEcommerceTray.setPrecoPromocional(produtoPreco.getPrecoPromocao().setScale(2, RoundingMode.HALF_EVEN));
            Promocao promocao = PromocaoCommonRN.getInstance().buscarPorId(produtoPreco.getIdPromocao());
            produtoEcommerceTray.setInicioPromocao(promocao.getDataInicial().toString());
            produtoEcommerceTray.setFinalPromocao(promocao.getDataFinal().toString());
        }
        // The local price follows the sent price; cadastrarProdutoNoEcommerce reads the same price
        // back from the returned object.
        produtoEcommerce.setPrecoProdutoEcommerce(produtoEcommerceTray.getPreco());

        produtoEcommerceTray.setMarca(getMarcaProduto(produto));

        // Produto ainda sem id no ecommerce: envia o cadastro
        if (Util.stringNullOrEmpty(produtoEcommerceTray.getId())) {
            CadastrarProdutoEcommerceTryCommerce cadastrar = new CadastrarProdutoEcommerceTryCommerce();
            cadastrar.setProduto(produtoEcommerceTray);

            Map<String, Object> params = new ArrayMap<>();
            params.put(XorStringDecoderB.decryptWithFixedKey(""), getTokenAcesso(sessao, configuracaoEcommerce));

            RespostaTransacaoEcommerce resposta = enviar(sessao, configuracaoEcommerce.getId(), POST_PRODUTO, params, cadastrar);

            if (resposta.getRetorno() != null) {
                // An ENVIADO response whose code is not accepted still returns the object, but
                // without an id, which makes cadastrarProdutoNoEcommerce throw. The local status
                // is set in both cases.
                if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
                    RespostaCadastroEcommerceTrayCommerce cadastroProduto = JSONUtil.getObject(resposta.getRetorno(), RespostaCadastroEcommerceTrayCommerce.class);
                    if (getRespostaOk(cadastroProduto)) {
                        produtoEcommerceTray.setId(cadastroProduto.getId());
                    }
                    produtoEcommerce.setStatus(!produto.isInativo() ? StatusProdutoEcommerce.ACTIVE : StatusProdutoEcommerce.INACTIVE);
                    return produtoEcommerceTray;

                } else {
                    String mensagemErro = getMensagemRespostaErro(resposta);
                    // se da erro add na lista
                    resultadoSincronizarProdutos.addErro(XorStringDecoderB.decryptWithFixedKey("") + produto + XorStringDecoderB.decryptWithFixedKey("") + mensagemErro);
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + mensagemErro);
                }
            }
        }
        return produtoEcommerceTray;
    }

    /**
     * Método responsável por preparar a lista de categorias previamente cadastradas no ecommerce
     */
    private void carregaCategoriasDoEcommerce(Sessao sessao,
                                              ConfiguracaoEcommerce configuracaoEcommerce,
                                              ListenerAtualizarProgresso listenerAtualizarProgresso
    ) throws UnicoMensagemUsuarioException {
        // Reads the store's categories 20 per page from page 1 until a page comes back empty or
        // without a body, then rebuilds the tree in mapCategoriaPai. Each category without a
        // parent id becomes a root keyed by its getNomeComparar name, with its children attached
        // recursively. Two roots with the same compared name leave the later one in the map, and
        // entries already there under other names are kept.
        RespostaTransacaoEcommerce resposta;
        ConsultaListaCategoriesTrayCommerce consultaListaCategory = null;
        Integer pagina = 1;
        Integer quantidade = 20;

        Map<String, Object> params = new ArrayMap<>();
        params.put(XorStringDecoderB.decryptWithFixedKey(""), getTokenAcesso(sessao, configuracaoEcommerce));

        List<ConsultaCategoriaTrayCommerce> categoriasTray = new ArrayList<>();

        do {
            params.put("", pagina);
            params.put("", quantidade);

            if (listenerAtualizarProgresso != null) {
                listenerAtualizarProgresso.setLabelAcao(XorStringDecoderB.decryptWithFixedKey("") + pagina);
            }

            resposta = enviar(sessao, configuracaoEcommerce.getId(), GET_CATEGORIAS, params, null);

            if (resposta.getRetorno() != null) {
                consultaListaCategory = JSONUtil.getObject(resposta.getRetorno(), ConsultaListaCategoriesTrayCommerce.class);

                if (!Util.listNullOrEmpty(consultaListaCategory.getListaCategoria())) {

                    for (ConsultaCategoryTrayCommerce category : consultaListaCategory.getListaCategoria()) {
                        categoriasTray.add(category.getCategoria());
                    }
                }
            }

            // The page number advances after each request whatever the response was; the loop
            // condition alone decides whether another page is read.
            pagina++;

        } while ((resposta.getRetorno() != null) && consultaListaCategory != null && !Util.listNullOrEmpty(consultaListaCategory.getListaCategoria()));

        if (Util.listNullOrEmpty(categoriasTray)) {
            return;
        }

        // Roots are the categories whose parent id is null or empty.
        List<ConsultaCategoriaTrayCommerce> categoriasPai =
                categoriasTray.stream().filter(c -> Util.stringNullOrEmpty(c.getIdPai())).collect(Collectors.toList());

        for (ConsultaCategoriaTrayCommerce c : categoriasPai) {
            CategoriaTrayEcommerce categoriaMae = new CategoriaTrayEcommerce();
            categoriaMae.setId(c.getId());
            categoriaMae.setDescricao(c.getDescricao());
            categoriaMae.setNome(c.getNome());
            categoriaMae.setIdPai(c.getIdPai());
            categoriaMae.setFilhos(buscarFilhoCategoriaTray(categoriaMae, categoriasTray));

            mapCategoriaPai.put(getNomeComparar(categoriaMae.getNome()), categoriaMae);
        }
    }

    /**
     * Recursively copies the children of categoriaTray out of the flat list, matching each parent
     * id to the category id without regard to case. Each level scans the whole list, so n
     * categories cost about n squared comparisons, and the recursion goes as deep as the tree.
     */
    private List<CategoriaTrayEcommerce> buscarFilhoCategoriaTray(CategoriaTrayEcommerce categoriaTray, List<ConsultaCategoriaTrayCommerce> categoriasTray) {
        List<ConsultaCategoriaTrayCommerce> filhos = categoriasTray.stream().filter(c -> {
            if (!Util.stringNullOrEmpty(c.getIdPai()) && c.getIdPai().equalsIgnoreCase(categoriaTray.getId())) {
                return true;
            }
            return false;
        }).collect(Collectors.toList());

        List<CategoriaTrayEcommerce> subCategoria = new ArrayList<>();
        if (!Util.listNullOrEmpty(filhos)) {
            for (ConsultaCategoriaTrayCommerce categoria : filhos) {
                CategoriaTrayEcommerce subCategorium = new CategoriaTrayEcommerce();
                subCategorium.setId(categoria.getId());
                subCategorium.setIdPai(categoria.getIdPai());
                subCategorium.setDescricao(categoria.getDescricao());
                subCategorium.setNome(categoria.getNome());
                subCategorium.setFilhos(buscarFilhoCategoriaTray(subCategorium, categoriasTray));
                subCategoria.add(subCategorium);
            }
        }
        return subCategoria;
    }

    /**
     * Registers one category named after the trimmed group name, under categoriaPai or as a root
     * when it is null. Returns a local copy with the new id, compared name and parent id, or null
     * for a missing or blank group or a rejected or empty response. The parent id is parsed with
     * Long.valueOf. Storing the getNomeComparar form of the name lets montaCategoriaPaiFilho key
     * roots the same way carregaCategoriasDoEcommerce does.
     */
    private CategoriaTrayEcommerce enviarCategoriaEcommerce(Sessao sessao,
                                                            ConfiguracaoEcommerce configuracaoEcommerce,
                                                            GrupoShop grupoShop,
                                                            CategoriaTrayEcommerce categoriaPai,
                                                            ListenerAtualizarProgresso listenerAtualizarProgresso
    ) throws UnicoMensagemUsuarioException {
        CategoriaTrayEcommerce categoriaEcommerce;

        if (grupoShop == null || Util.stringNullOrEmpty(grupoShop.getNome())) {
            return null;
        }

        Long idCategoriaPai = null;
        if (categoriaPai != null) {
            idCategoriaPai = Long.valueOf(categoriaPai.getId());
        }

        CadastrarCategoriaPrincipalTrayEcommerce cadastrar = new CadastrarCategoriaPrincipalTrayEcommerce();
        CadastrarCategoriaTrayCommerce cadastrarCategoria = new CadastrarCategoriaTrayCommerce();
        cadastrarCategoria.setIdCategoriaPai(idCategoriaPai);
        cadastrarCategoria.setNome(grupoShop.getNome().trim());
        cadastrarCategoria.setDescricao(grupoShop.getNome().trim());
        cadastrarCategoria.setTitulo(grupoShop.getNome().trim());
        cadastrarCategoria.setAceitacao(0);
        cadastrar.setCategoria(cadastrarCategoria);

        Map<String, Object> params = new ArrayMap<>();
        params.put(XorStringDecoderB.decryptWithFixedKey(""), getTokenAcesso(sessao, configuracaoEcommerce));

        RespostaTransacaoEcommerce resposta = enviar(sessao, configuracaoEcommerce.getId(), POST_CATEGORIA, params, cadastrar);

        if (resposta.getRetorno() != null) {
            RespostaCadastroEcommerceTrayCommerce cadastroCategoria = JSONUtil.getObject(resposta.getRetorno(), RespostaCadastroEcommerceTrayCommerce.class);
            if (getRespostaOk(cadastroCategoria)) {
                categoriaEcommerce = new CategoriaTrayEcommerce();
                categoriaEcommerce.setId(cadastroCategoria.getId());
                categoriaEcommerce.setNome(getNomeComparar(grupoShop.getNome()));
                if (!Util.longNullOuZero(idCategoriaPai)) {
                    categoriaEcommerce.setIdPai(idCategoriaPai.toString());
                }

                // The audit entry is written only after the store accepted the category.
                gravaAuditoriaCadastroCategoria(grupoShop.getNome());
                return categoriaEcommerce;
            }
        }
        return null;
    }

    @Override
    protected Long getIdCategoriaProduto(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, Produto produto, ListenerAtualizarProgresso listenerAtualizarProgresso) throws UnicoMensagemUsuarioException {
        // Resolves the product's shop group and delegates to getIdCategoria, which can create the
        // group's categories on the store.
        GrupoShop grupoShop = getGrupoShop(produto);
        return getIdCategoria(sessao, configuracaoEcommerce, grupoShop, listenerAtualizarProgresso);
    }

    @Override
    protected Long getIdCategoria(Sessao sessao
            , ConfiguracaoEcommerce configuracaoEcommerce
            , GrupoShop grupoShop
            , ListenerAtualizarProgresso listenerAtualizarProgresso
    ) throws UnicoMensagemUsuarioException {
        // A local association keyed by the group id, type CATEGORIA and the configuration is
        // checked first; when present, its target id is returned without contacting the store.
        // Otherwise the id is resolved or created on the store and stored as an association when
        // non-zero, so later products in the same group skip the tree walk. A null group returns
        // null.
        Long idCategoria = null;

        if (grupoShop != null) {
            AssociacaoEcommerce associacaoEcommerce;
            String chave = grupoShop.getId().toString();

            associacaoEcommerce = AssociacaoEcommerceRN.getInstance().buscarAssociacaoEcommercePorChaveDeTipoAssociacao(chave, TipoAssociacaoEcommerce.CATEGORIA, configuracaoEcommerce.getId());
            if (associacaoEcommerce != null) {
                return Long.valueOf(associacaoEcommerce.getIdPara());
            }

            idCategoria = getIdCategoriaEcommerce(sessao, configuracaoEcommerce, grupoShop, true, listenerAtualizarProgresso);

            if (!Util.longNullOuZero(idCategoria)) {
                this.cadastraAssociacao(sessao, configuracaoEcommerce, TipoAssociacaoEcommerce.CATEGORIA, chave, idCategoria.toString());
            }
        }

        return idCategoria;
    }

    @Override
    public Long getIdCategoriaEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, GrupoShop grupo, boolean criarCategoria, ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException {
        // Maps a group to a store category id through its path. The root name is the first entry
        // of the group structure, or the group's own name when the structure is empty. With a
        // known root, the root id is returned when the path holds nothing besides the group
        // itself, and the lower levels are walked otherwise. With an unknown root and
        // criarCategoria set, the whole path is created and the lookup runs once more with false,
        // so the recursion stops after one retry.
        Long idCategoria = null;
        if (Util.mapNullOrEmpty(mapCategoriaPai)) {
            carregaCategoriasDoEcommerce(sessao, configuracao, listener);
        }
        String nomePai = (Util.listNullOrEmpty(grupo.getEstruturaGrupo()) ? grupo.getNome() : grupo.getEstruturaGrupo().get(0).getNome());
        CategoriaTrayEcommerce categoria = mapCategoriaPai.get(getNomeComparar(nomePai));
        if (categoria != null) {
            // listFilhos holds the structure entries whose code differs from the group's own code;
            // when it is empty the group sits directly at the root.
            List<GrupoShop> listFilhos = grupo.getEstruturaGrupo().stream().filter((itemDta) -> (!itemDta.getCodigo().equalsIgnoreCase(grupo.getCodigo()))).collect(Collectors.toList());

            if (Util.listNullOrEmpty(grupo.getEstruturaGrupo()) || listFilhos == null || listFilhos.isEmpty()) {
                idCategoria = Long.valueOf(categoria.getId());
            } else {
                idCategoria = consisteCategoriasSistemaTray(sessao, configuracao, grupo, categoria, listener);
            }
        } else if (criarCategoria) {
            CategoriaTrayEcommerce categoriaAnterior = null;
            // Each created level becomes the parent of the next one; a failed creation passes null
            // on, so the following level is created as a root.
            for (GrupoShop shop : grupo.getEstruturaGrupo()) {
                CategoriaTrayEcommerce categoriaCriada = enviarCategoriaEcommerce(sessao, configuracao, shop, categoriaAnterior, listener);
                montaCategoriaPaiFilho(categoriaAnterior, categoriaCriada);
                categoriaAnterior = categoriaCriada;
            }
            // consulta de novo, agora sem criar categorias
            idCategoria = getIdCategoriaEcommerce(sessao, configuracao, grupo, false, listener);
        }
        return idCategoria;
    }

    /**
     * A category without a parent id joins mapCategoriaPai as a root, and any other is appended to
     * its parent's children, so later lookups in this instance find newly created categories
     * without reloading the tree.
     */
    private void montaCategoriaPaiFilho(CategoriaTrayEcommerce pai, CategoriaTrayEcommerce filho) {
        if (filho != null && Util.stringNullOrEmpty(filho.getIdPai())) {
            mapCategoriaPai.put(filho.getNome(), filho);
        } else if (pai != null) {
            pai.getFilhos().add(filho);
        }
    }

    /**
     * Walks the group path below the root one level at a time, comparing getNomeComparar names
     * among the current children. A missing level is created under the current parent, attached,
     * and the id is resolved again through getIdCategoriaEcommerce without creation; a found level
     * before the last is descended into, and the last found level gives the id. Example: path A,
     * B, C with A and B on the store: B is found and entered, C is created under B, and the second
     * resolution returns C's id.
     */
    private Long consisteCategoriasSistemaTray(Sessao sessao, ConfiguracaoEcommerce configuracao, GrupoShop grupo, CategoriaTrayEcommerce categoriaPai, ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException {
        Long idCategoria = null;
        Integer controlaNivelLoop = 0;
        List<CategoriaTrayEcommerce> filhos = categoriaPai.getFilhos();
        List<GrupoShop> grupoShops = grupo.getEstruturaGrupo().subList(1, grupo.getEstruturaGrupo().size());
        for (GrupoShop grupoShop : grupoShops) {
            controlaNivelLoop++;
            CategoriaTrayEcommerce categoria = filhos.stream().filter(itemDta -> (!Util.stringNullOrEmpty(itemDta.getNome()) && getNomeComparar(itemDta.getNome()).equalsIgnoreCase(getNomeComparar(grupoShop.getNome())))).findFirst().orElse(null);
            // caso não exista no sistema da tray, envia para o sistema
            if (categoria == null) {
                CategoriaTrayEcommerce categoriaCriada = enviarCategoriaEcommerce(sessao, configuracao, grupoShop, categoriaPai, listener);
                montaCategoriaPaiFilho(categoriaPai, categoriaCriada);
                idCategoria = getIdCategoriaEcommerce(sessao, configuracao, grupo, false, listener);
                categoriaPai = categoriaCriada;
            } else if (controlaNivelLoop < grupoShops.size()) {
                filhos = getCategoriaFilha(categoria);
                categoriaPai = categoria;
            } else {
                idCategoria = Long.valueOf(categoria.getId());
                categoriaPai = categoria;
            }
        }
        return idCategoria;
    }

    private List<CategoriaTrayEcommerce> getCategoriaFilha(CategoriaTrayEcommerce categoria) {
        return categoria.getFilhos();
    }

    /**
     * Writes the new category name and the current root names to the ECOMMERCE system log.
     */
    private void gravaAuditoriaCadastroCategoria(String tran) {
        List<String> categPai = new ArrayList<>(mapCategoriaPai.keySet());
        String categorias = Util.listNullOrEmpty(categPai) ? XorStringDecoderB.decryptWithFixedKey("") : Util.array2String(categPai.toArray(), "");
        tran = XorStringDecoderB.decryptWithFixedKey("") + tran + XorStringDecoderB.decryptWithFixedKey("") + categorias;
        LogSistema.escreve(TipoLog.ECOMMERCE.getDescricao(), tran, true, false);
    }

    /**
     * CARACTERISTICAS E VARIANTS DO PRODUTO
     */

    private void getCaracteristicasDoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException {
        // Reads property types 10 per request, with the offset starting at 1 and rising by one
        // each pass, until a response is empty or has no body. Names are normalized before keying,
        // and putIfAbsent keeps the first type seen, so two store types differing only in case or
        // accents both map to the first one.
        RespostaTransacaoEcommerce resposta;
        ConsultaCaracteristicaEcommerceTrayCommerce consulta = null;
        Integer offset = 1;
        Integer limit = 10;
        Map<String, Object> parametros = new ArrayMap<>();
        parametros.put(XorStringDecoderB.decryptWithFixedKey(""), getTokenAcesso(sessao, configuracao));
        parametros.put("", limit);
        do {
            parametros.put("", offset);
            if (listener != null) {
                listener.setLabelAcao(XorStringDecoderB.decryptWithFixedKey("") + offset);
            }
            resposta = enviar(sessao, configuracao.getId(), GET_PROPERTIES, parametros, null);
            if (resposta.getRetorno() != null) {
                consulta = JSONUtil.getObject(resposta.getRetorno(), ConsultaCaracteristicaEcommerceTrayCommerce.class);
                if (consulta.getCaracteristica() != null && !Util.listNullOrEmpty(consulta.getCaracteristica())) {
                    List<ConsultaCaracteristicaPropertiesCommerceTrayCommerce> caracteristica = consulta.getCaracteristica();
                    for (ConsultaCaracteristicaPropertiesCommerceTrayCommerce caracteristicaProperties : caracteristica) {
                        ConsultaCaracteristicaPropertyCommerceTrayCommerce typeCaract = caracteristicaProperties.getConsultaCategoria();
                        String nomeCaracteristica = Util.removerAcentos(typeCaract.getNome().toUpperCase().trim());
                        mapCaracteristicasTray.putIfAbsent(nomeCaracteristica, typeCaract);
                    }
                }
            }
            offset++;
        } while (resposta.getRetorno() != null && consulta != null && !Util.listNullOrEmpty(consulta.getCaracteristica()));
    }

    /**
     * Makes sure a property type named nomeCaracteristicaProduto exists on the store. When a
     * normalized match is already known nothing is sent, and the given value is not registered
     * either. An unknown type is registered with a single value, valorCaracteristicaProduto or a
     * decoded default when it is empty; on success it is cached so later variations using the same
     * type skip the POST, and on failure the map is left unchanged so the next call tries again.
     */
    private void enviarCaracteristicaPrincipalNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao,
                                                          String nomeCaracteristicaProduto, String valorCaracteristicaProduto,
                                                          ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException {
        // The map is reloaded only while it is empty, so a store with no property types is queried
        // again on each call.
        if (Util.mapNullOrEmpty(mapCaracteristicasTray)) {
            getCaracteristicasDoEcommerce(sessao, configuracao, listener);
        }
        ConsultaCaracteristicaPropertyCommerceTrayCommerce caracteristicaProduto = mapCaracteristicasTray.get(Util.removerAcentos(nomeCaracteristicaProduto.toUpperCase().trim()));
        if (caracteristicaProduto == null) {
            if (listener != null) {
                listener.setLabelAcao(XorStringDecoderB.decryptWithFixedKey(""));
            }
            CadastrarCaracteristicaEcommerceTrayCommerce caracteristica = new CadastrarCaracteristicaEcommerceTrayCommerce();
            caracteristica.setNome(nomeCaracteristicaProduto);
            String valor = XorStringDecoderB.decryptWithFixedKey("");
            if (!Util.stringNullOrEmpty(valorCaracteristicaProduto)) {
                valor = valorCaracteristicaProduto;
            }
            List<CadastrarCaracteristicaPropertyValuesEcommerceTrayCommerce> listaCaract = new ArrayList<>();
            CadastrarCaracteristicaPropertyValuesEcommerceTrayCommerce caracteristicaProperty = new CadastrarCaracteristicaPropertyValuesEcommerceTrayCommerce();
            caracteristicaProperty.setNome(valor);
            listaCaract.add(caracteristicaProperty);
            caracteristica.setListaCaracteristicas(listaCaract);
            RespostaCadastroEcommerceTrayCommerce respostaCadastro = null;
            Map<String, Object> parametros = new ArrayMap<>();
            parametros.put(XorStringDecoderB.decryptWithFixedKey(""), getTokenAcesso(sessao, configuracao));
            RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(), POST_PROPERTIES_PRINCIPAL, parametros, caracteristica);
            if (resposta.getRetorno() != null) {
                respostaCadastro = JSONUtil.getObject(resposta.getRetorno(), RespostaCadastroEcommerceTrayCommerce.class);
            }
            if (getRespostaOk(respostaCadastro) && !Util.stringNullOrEmpty(respostaCadastro.getId())) {
                ConsultaCaracteristicaPropertyCommerceTrayCommerce consulta = new ConsultaCaracteristicaPropertyCommerceTrayCommerce();
                consulta.setId(Integer.valueOf(respostaCadastro.getId()));
                consulta.setNome(nomeCaracteristicaProduto);
                mapCaracteristicasTray.put(Util.removerAcentos(nomeCaracteristicaProduto.toUpperCase().trim()), consulta);
            }
        }
    }

    /**
     * Lists every variation of the store product, 50 per page from page 1, and returns a map from
     * the normalized code read from each variant's reference to the variant id. Callers look up
     * their own EAN through consisteCodigoBarras, so both sides are normalized the same way. A
     * status other than ENVIADO throws; a variant yielding no code is reported in resultado and
     * skipped, and a code seen twice keeps the later variant.
     */
    private Map<String, Long> getVariacaoProdutoDoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao,
                                                            Produto produto, ProdutoEcommerce produtoEcommerce,
                                                            ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
        Map<String, Long> mapVariacoesEcommerceProduto = new HashMap<>();
        RespostaTransacaoEcommerce resposta;
        ConsultaVariacaoVariantsEcommerceTrayCommerce consulta = null;
        Integer page = 1;
        Integer limit = 50;
        Map<String, Object> parametros = new ArrayMap<>();
        parametros.put(XorStringDecoderB.decryptWithFixedKey(""), getTokenAcesso(sessao, configuracao));
        parametros.put(XorStringDecoderB.decryptWithFixedKey(""), produtoEcommerce.getCodigoProdutoEcommerce());
        do {
            parametros.put("", page);
            parametros.put("", limit);
            resposta = enviar(sessao, configuracao.getId(), GET_VARIACAO_PRODUTO, parametros, null);
            if (!StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                        XorStringDecoderB.decryptWithFixedKey("") + produto + XorStringDecoderB.decryptWithFixedKey(""));
            } else if (resposta.getRetorno() != null) {
                consulta = JSONUtil.getObject(resposta.getRetorno(), ConsultaVariacaoVariantsEcommerceTrayCommerce.class);
                if (!Util.listNullOrEmpty(consulta.getListaVariacao())) {
                    List<ConsultaVariacaoVariantEcommerceTrayCommerce> variations = consulta.getListaVariacao();
                    for (ConsultaVariacaoVariantEcommerceTrayCommerce probability : variations) {
                        ConsultaVariacaoEcommerceTrayCommerce variant = probability.getVariacao();
                        String codigoGrade = variant.getReferencia();
                        String[] s = variant.getReferencia().split(Pattern.quote(""));
                        if (s.length >= 2) {
                            codigoGrade = s[1];
                        }
                        if (!Util.stringNullOrEmpty(codigoGrade)) {
                            mapVariacoesEcommerceProduto.put(consisteCodigoBarras(codigoGrade), Long.valueOf(variant.getId()));
                        } else {
                            resultado.addErro(XorStringDecoderB.decryptWithFixedKey("")
                                    + produtoEcommerce.getCodigoProdutoUniplus() + " "
                                    + produtoEcommerce.getDescricaoProdutoEcommerce() + XorStringDecoderB.decryptWithFixedKey(""));
                        }
                    }
                }
            }
            page++;
        } while (resposta.getRetorno() != null && consulta != null && !Util.listNullOrEmpty(consulta.getListaVariacao()));
        return mapVariacoesEcommerceProduto;
    }

	/* FUNCOES PARA VARIACOES DOS PRODUTOS */

	/**
	 * insere a variacao de um produto no ecommerce, tratando a string atribuida a variacao
	 *
	 * @param sessao
	 * @param configuracao
	 * @param produto
	 * @param produtoEcommerce
	 * @param produtoEan
	 * @param produtoPreco
	 * @param custo
	 * @param estoque
	 * @param resultado
	 * @param listener
	 * @param atualizarImagem
	 * @return idVariacao retorno do cadastro de variacao no ecommerce
	 */
	@SuppressWarnings("unchecked")
	private Long cadastrarVariacaoProdutoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto,
                                                     ProdutoEcommerce produtoEcommerce, ProdutoEan produtoEan, ProdutoPreco produtoPreco,
                                                     BigDecimal custo, BigDecimal estoque, ResultadoSincronizarProdutos resultado,
                                                     ListenerAtualizarProgresso listener, AtualizarImagemEcommerceTrayEcommerce atualizarImagem)
			throws UnicoMensagemUsuarioException {

		// inicializa retorno
		Long retorno = null;

		// atualiza label no listener
		if (listener != null) {
			// Registers one grade variation: the payload comes from montaCadastrarVariacao, which
			// may register property types first, and is posted with POST_VARIACAO. An accepted
			// response returns the new id and links the variation's images; a rejected status
			// throws, and a response without a body only records an error and returns null, which
			// the caller then stores in its map.
			listener.setLabelAcao(XorStringDecoderB.decode("") + produtoEan.getDescricaoVariacao() + XorStringDecoderB.decode("") + produto);
		}

		CadastrarVariacaoEcommerceTrayCommerce variacao = montaCadastrarVariacao(sessao, configuracao, produto, produtoEan, null,
				produtoEcommerce, produtoEan.getEan(), produtoPreco, custo, estoque, listener);

		// adiciona token na requisicao
		ArrayMap valuesUrl = new ArrayMap<>();
		valuesUrl.put(XorStringDecoderB.decode(""), getTokenAcesso(sessao, configuracao));

		// envia o cadastro da variacao
		RespostaTransacaoEcommerce respostaTransacao = enviar(sessao, configuracao.getId(), POST_VARIACAO, valuesUrl, variacao);

		// verifica status de retorno
		if (respostaTransacao.getRetorno() != null) {

			// verifica se houve sucesso no envio
			if (StatusTransacaoEcommerce.ENVIADO.equals(respostaTransacao.getStatus())) {

				RespostaCadastroEcommerceTrayCommerce respostaJSON = JSONUtil
						.getObject(respostaTransacao.getRetorno(), RespostaCadastroEcommerceTrayCommerce.class);

				// se a resposta for ok, recebe o retorno
				if (getRespostaOk(respostaJSON)) {
					// Images are linked only after the id is known, because the variation image
					// service needs that id.
					retorno = Long.valueOf(respostaJSON.getId());

					// vincula imagens na variacao
					atualizarImagensProdutoVariacaoEcommerce(sessao, configuracao, produto,
                            produtoEcommerce, retorno, listener, atualizarImagem, resultado);
				}

			}
			// o envio falhou, entao lanca o erro
			else {
				String mensagemErro = getMensagemRespostaErro(respostaTransacao);
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + produtoEan.getDescricaoVariacao()
						+ XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode("") + mensagemErro);
			}

		} else {
			resultado.addErro(XorStringDecoderB.decode("") + produtoEan.getDescricaoVariacao() + XorStringDecoderB.decode("") + produto);
		}

		return retorno;

	}

	/**
	 * insere uma embalagem como uma variacao do produto no ecommerce, tratando a string atribuida a variacao
	 *
	 * @param sessao
	 * @param configuracao
	 * @param produto
	 * @param produtoEcommerce
	 * @param embalagem
	 * @param produtoPreco
	 * @param custo
	 * @param estoque
	 * @param resultado
	 * @param listener
	 * @return idVariacao retorno do cadastro de variacao no ecommerce
	 * @throws UnicoMensagemUsuarioException
	 */
	@SuppressWarnings("unchecked")
	private Long cadastrarEmbalagemComoVariacaoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto,
                                                           ProdutoEcommerce produtoEcommerce, Embalagem embalagem, ProdutoPreco produtoPreco,
                                                           BigDecimal custo, BigDecimal estoque, ResultadoSincronizarProdutos resultado,
                                                           ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException {

		// inicializa retorno
		Long retorno = null;

		// recebe o ean
		String ean = embalagem != null ? embalagem.getCodigoBarras() : produto.getEan();

		// atualiza label no listener
		if (listener != null) {
			// Registers either the product itself, when embalagem is null, or one packaging as a
			// variation; the packaging's barcode or the product EAN is used in the label, the
			// payload and the reference. No images are linked here.
			listener.setLabelAcao(XorStringDecoderB.decode("") + ean + XorStringDecoderB.decode("") + produto);
		}

		CadastrarVariacaoEcommerceTrayCommerce variacao = montaCadastrarVariacao(sessao, configuracao, produto, null, embalagem,
				produtoEcommerce, ean, produtoPreco, custo, estoque, listener);

		// adiciona token na requisicao
		ArrayMap valuesUrl = new ArrayMap<>();
		valuesUrl.put(XorStringDecoderB.decode(""), getTokenAcesso(sessao, configuracao));

		// envia o cadastro da variacao
		RespostaTransacaoEcommerce respostaTransacao = enviar(sessao, configuracao.getId(), POST_VARIACAO, valuesUrl, variacao);

		// verifica se houve sucesso no envio
		if (StatusTransacaoEcommerce.ENVIADO.equals(respostaTransacao.getStatus())) {

			RespostaCadastroEcommerceTrayCommerce respostaJSON = JSONUtil
					.getObject(respostaTransacao.getRetorno(), RespostaCadastroEcommerceTrayCommerce.class);

			// se a resposta for ok, recebe o retorno
			if (getRespostaOk(respostaJSON)) {
				// An id is returned only when getRespostaOk accepts the response code; otherwise
				// null goes back to the caller.
				retorno = Long.valueOf(respostaJSON.getId());
			}
		}
		// o envio falhou, entao lanca o erro
		else {
			String mensagemErro = getMensagemRespostaErro(respostaTransacao);

			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode("") + (embalagem != null ? embalagem.getDescricao() : "") + XorStringDecoderB.decode("")
							+ produto + XorStringDecoderB.decode("") + mensagemErro);
		}

		return retorno;

	}

	/**
	 * Funcao que monta a variacao sendo atualizada ou cadastrada
	 * 
	 * @param sessao
	 * @param configuracao
	 * @param produto
	 * @param produtoEan
	 * @param embalagem
	 * @param produtoEcommerce
	 * @param ean
	 * @param produtoPreco
	 * @param custo
	 * @param estoque
	 * @param listener
	 * @return variacaoRetorno - objeto da variacao montado para envio via WS
	 */
	private CadastrarVariacaoEcommerceTrayCommerce montaCadastrarVariacao(Sessao sessao, ConfiguracaoEcommerce configuracao,
                                                                          Produto produto, ProdutoEan produtoEan, Embalagem embalagem, ProdutoEcommerce produtoEcommerce,
                                                                          String ean, ProdutoPreco produtoPreco, BigDecimal custo, BigDecimal estoque,
                                                                          ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException {

		// Builds the variation payload shared by both create paths: base fields from the product
		// and the caller's price, cost and stock, then grade or packaging attributes. Each
		// attribute with a value is also registered on the store as a property type through
		// enviarCaracteristicaPrincipalNoEcommerce. The product's store code is parsed with
		// Long.valueOf, so the product has to be linked first.
		CadastrarVariacaoEcommerceTrayCommerce variacaoRetorno = new CadastrarVariacaoEcommerceTrayCommerce();

		variacaoRetorno.setIdProduto(Long.valueOf(produtoEcommerce.getCodigoProdutoEcommerce()));
		variacaoRetorno.setEan(ean);

		// atualiza o estoque da variacao
		variacaoRetorno.setEstoque(estoque);

		// atualiza o custo da variacao
		variacaoRetorno.setCusto(custo);

		// atualiza o preco da variacao
		variacaoRetorno.setPreco(produtoPreco.getPreco());

		// atualiza a altura da variacao
		variacaoRetorno.setAltura(produto.getAlturaShop());

		// atualiza o comprimento da variacao
		variacaoRetorno.setComprimento(produto.getComprimentoShop());

		// atualiza a largura da variacao
		variacaoRetorno.setLagura(produto.getLarguraShop());

		// The reference is built from the product code and the EAN; getVariacaoProdutoDoEcommerce
		// and getItemPedido take references apart again to find the barcode and the product.
		variacaoRetorno.setReferencia(produto.getCodigo() + "" + ean);

		// Weight in grams, computed the same way as for the product.
		variacaoRetorno.setPeso(getPesoProduto(produto.getPeso()));

		String nomeAtributoLinha = null, valorAtributoLinha = null, nomeAtributoColuna = null, valorAtributoColuna = null;

		// faz o tratamento de pegar as descricoes para as variacoes, de acordo
		// com a configuracao de grade e
		// se a variacao nao for nula e porque existe grade
		if (produtoEan != null) {

			// seta a ordem da variacao
			variacaoRetorno.setOrder(produtoEan.getVariacao());

			// verifica se o produto possui a grade antiga
			if (ProdutoRN.getInstance().isPossuiGradeAntiga(produto.getId())) {
				nomeAtributoLinha = getDescricaoVariacaoGrade(produto, TipoVariacao.TIPO_LINHA, XorStringDecoderB.decode(""));
				valorAtributoLinha = VariacaoRN.getInstance().getDescricaoLinhaVariacao(produto.getId(), produtoEan.getVariacao());

				nomeAtributoColuna = getDescricaoVariacaoGrade(produto, TipoVariacao.TIPO_COLUNA, XorStringDecoderB.decode(""));
				valorAtributoColuna = VariacaoRN.getInstance().getDescricaoColunaVariacao(produto.getId(), produtoEan.getVariacao());

			}
			// o produto possui as grades novas com grade linha e coluna
			else if (!Util.longNullOuZero(produto.getIdGradeLinha()) && !Util.longNullOuZero(produto.getIdGradeColuna())) {
				nomeAtributoLinha = getDescricaoVariacaoGrade(produto, TipoVariacao.TIPO_LINHA, XorStringDecoderB.decode(""));
				valorAtributoLinha = VariacaoRN.getInstance().getDescricaoLinhaVariacao(produto.getId(), produtoEan.getVariacao());

				nomeAtributoColuna = getDescricaoVariacaoGrade(produto, TipoVariacao.TIPO_COLUNA, XorStringDecoderB.decode(""));
				valorAtributoColuna = VariacaoRN.getInstance().getDescricaoColunaVariacao(produto.getId(), produtoEan.getVariacao());

			}
			// verifica se e para pegar a linha
			else if (!Util.longNullOuZero(produto.getIdGradeLinha())) {
				// monta a descricao da grade
				nomeAtributoLinha = getDescricaoVariacaoGrade(produto, TipoVariacao.TIPO_LINHA, XorStringDecoderB.decode(""));

				valorAtributoLinha = VariacaoRN.getInstance().getDescricaoLinhaVariacao(produto.getId(), produtoEan.getVariacao());
			}
			// se nao eh o caso anterior significa que pega a coluna
			else if (!Util.longNullOuZero(produto.getIdGradeColuna())) {
				// monta a descricao da grade
				nomeAtributoLinha = getDescricaoVariacaoGrade(produto, TipoVariacao.TIPO_COLUNA, XorStringDecoderB.decode(""));

				valorAtributoLinha = VariacaoRN.getInstance().getDescricaoColunaVariacao(produto.getId(), produtoEan.getVariacao());

			}

			// calcula o preco da variacao aplicando a promocao vigente para ela
			ProdutoPreco produtoPrecoVariacao = precoPromocaoVariacao(produtoPreco, produto, produtoEan.getVariacao());

			// atualiza o preco da venda da variacao
			variacaoRetorno.setPreco(produtoPrecoVariacao.getPreco());

			// seta o preco promocional (somente se houver promocao)
			if (!Util.bigDecimalNullOrZero(produtoPrecoVariacao.getPrecoPromocao())) {
				variacaoRetorno.setPrecoPromocao(produtoPrecoVariacao.getPrecoPromocao());

				// agora recupera as datas da promocao
				Promocao promocao = PromocaoCommonRN.getInstance().buscarPorId(produtoPrecoVariacao.getIdPromocao());

				variacaoRetorno.setDataInicioPromocao(promocao.getDataInicial().toString());

				variacaoRetorno.setDataFinalPromocao(promocao.getDataFinal().toString());
			}
		}
		else {
			// Without a grade entry the type names come from the product's grade descriptions. The
			// values come from the product's unit of measure when there is no packaging, or from
			// the packaging's unit name and conversion factor, truncated by intValue so 12.5
			// becomes 12.
			nomeAtributoLinha = produto.getDescricaoLinhaGrade();
			nomeAtributoColuna = produto.getDescricaoColunaGrade();

			// se nao tiver sido definido como uma embalagem
			if (embalagem == null) {

				// A unit of measure that is not found leaves both values null, so no attribute is
				// sent for the product's own variation.
				Unidademedida unidadeMedida = UnidademedidaRN.getInstance().buscarPorId(produto.getIdUnidadeMedida());

				if (unidadeMedida != null) {
					valorAtributoLinha = unidadeMedida.getNome();
					valorAtributoColuna = XorStringDecoderB.decode("") + unidadeMedida.getCodigo() + XorStringDecoderB.decode("");

				}
			}
			else {
				valorAtributoLinha = embalagem.getNomeUnidadeMedida();
				valorAtributoColuna = embalagem.getFatorConversao().intValue() + XorStringDecoderB.decode("");

				// seta o preco promocional (se houver promocao vigente)
				if (!Util.bigDecimalNullOrZero(produtoPreco.getPrecoPromocao())) {
					variacaoRetorno.setPrecoPromocao(produtoPreco.getPrecoPromocao());

					// agora recupera as datas da promocao
					Promocao promocao = PromocaoCommonRN.getInstance().buscarPorId(produtoPreco.getIdPromocao());

					variacaoRetorno.setDataInicioPromocao(promocao.getDataInicial().toString());

					variacaoRetorno.setDataFinalPromocao(promocao.getDataFinal().toString());

				}
			}
		}

		// envia a caracteristica de familia, ou seja, a caracteristica "pai", que ira amarrar a variacao
		if (!Util.stringNullOrEmpty(valorAtributoLinha)) {
			variacaoRetorno.setTipoVariacao1(nomeAtributoLinha);
			variacaoRetorno.setValorVariacao1(valorAtributoLinha);

			enviarCaracteristicaPrincipalNoEcommerce(sessao, configuracao, nomeAtributoLinha, valorAtributoLinha, listener);
		}

		if (!Util.stringNullOrEmpty(valorAtributoColuna)) {
			variacaoRetorno.setTipoVariacao2(nomeAtributoColuna);
			variacaoRetorno.setValorVariacao2(valorAtributoColuna);

			enviarCaracteristicaPrincipalNoEcommerce(sessao, configuracao, nomeAtributoColuna, valorAtributoColuna, listener);
		}


		return variacaoRetorno;
	}

	/**
	 * atualiza a variacao do produto no ecommerce, tratando a string atribuida a variacao
	 * 
	 * @param sessao
	 * @param configuracao
	 * @param produto
	 * @param produtoEcommerce
	 * @param produtoEan
	 * @param idVariacao
	 * @param produtoPreco
	 * @param custo
	 * @param estoque
	 * @param resultado
	 * @param listener
	 * @param atualizarImagem
	 * @throws UnicoMensagemUsuarioException
	 */
	private void atualizarVariacaoProdutoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto,
                                                     ProdutoEcommerce produtoEcommerce, ProdutoEan produtoEan, Long idVariacao,
                                                     ProdutoPreco produtoPreco, BigDecimal custo, BigDecimal estoque,
                                                     ResultadoSincronizarProdutos resultado, ListenerAtualizarProgresso listener,
                                                     AtualizarImagemEcommerceTrayEcommerce atualizarImagem) throws UnicoMensagemUsuarioException {

		// atualiza label no listener
		if (listener != null) {
			// Updates an existing grade variation through the shared update with idVariacao as bd,
			// so PUT_VARIACAO is used and the product-only fields are left out; its images are
			// then linked. The variation price is computed only when the ERP sets prices;
			// otherwise null is passed, which the update does not read in that mode.
			listener.setLabelAcao(XorStringDecoderB.decode("") + produtoEan.getDescricaoVariacao() + XorStringDecoderB.decode("") + produto);
		}

		// calcula o preco da variacao somente se a precificacao nao for feita via e-commerce
		ProdutoPreco produtoPrecoVariacao = null;

		if (!configuracao.isPrecificarViaEcommerce()) {

			produtoPrecoVariacao = precoPromocaoVariacao(produtoPreco, produto, produtoEan.getVariacao());

		}

		// atualiza a variacao no ecommerce
		atualizarProdutoNoEcommerce(sessao, configuracao, produto, idVariacao.toString(), estoque, produtoPrecoVariacao, custo,
				produto.getPeso(), produtoEan.getEan(), produtoEcommerce, listener, resultado);

		// vincula imagens na variacao
		atualizarImagensProdutoVariacaoEcommerce(sessao, configuracao, produto, produtoEcommerce, idVariacao, listener,
				atualizarImagem, resultado);
	}

	/**
	 * Updates an existing packaging variation, or the product's own variation when embalagem is
	 * null, by its id, with the packaging barcode or product EAN as EAN. The caller's cost arrives
	 * as percDesconto and is handed on in the position the update sends as cost. The price is
	 * passed only when the ERP sets prices, and no images are linked.
	 */
	private void atualizarEmbalagemComoVariacaoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoParametros, Produto produto, ProdutoEcommerce produtoEcommerce, Embalagem embalagem, Long idVariacao, ProdutoPreco preco, BigDecimal percDesconto, BigDecimal quantEstoque, ResultadoSincronizarProdutos resultado, ListenerAtualizarProgresso listener)
			throws UnicoMensagemUsuarioException {
		String codigoBarras = embalagem != null ? embalagem.getCodigoBarras() : produto.getEan();
		if (listener != null) {
			listener.setLabelAcao(XorStringDecoderB.decode("") + codigoBarras + XorStringDecoderB.decode("") + produto);
		}
		ProdutoPreco produtoPreco = null;
		if (!configuracaoParametros.isPrecificarViaEcommerce()) {
			produtoPreco = preco;
		}
		atualizarProdutoNoEcommerce(sessao, configuracaoParametros, produto, idVariacao.toString(), quantEstoque, produtoPreco, percDesconto, produto.getPeso(), codigoBarras, produtoEcommerce, listener, resultado);
	}

	/**
	 * Pushes grade variations when variations are enabled and the product has an active one. EANs
	 * without a description are dropped, the fixed stock split is computed over the rest, and the
	 * store's existing variations are read once. Each EAN is then created or updated with its own
	 * stock and the images of its position. The stock total replaces the product-level last stock;
	 * example 3 plus 4.5 gives 7.5, stored as 7. The first failure logs the known variations and
	 * rethrows, so later EANs are not sent and the total is not saved.
	 */
	private void enviarVariacaoProdutoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoParametros, Produto produto, ProdutoEcommerce produtoEcommerce, ProdutoPreco preco, BigDecimal percDesconto, ResultadoSincronizarProdutos resultado, ListenerAtualizarProgresso listener, Map<String, List<String>> imagens)
			throws UnicoMensagemUsuarioException {
		if (configuracaoParametros.isCadastraVariacaoEcommerce() && VariacaoRN.getInstance().isProdutoPossuiVariacaoAtiva(produto.getId())) {
			List<ProdutoEan> listaProdutoEan = ProdutoEanRN.getInstance().buscarListaPossuiVariacaoEcommerce(produto.getId());
			listaProdutoEan.removeIf(produtoEan -> Util.stringNullOrEmpty(produtoEan.getDescricaoVariacao()));
			EstoqueFixoValores estqFixoRateado = getValoresFixoRateadoProdutoEan(produtoEcommerce, listaProdutoEan);
			Long idVariacao;
			BigDecimal valorEstoqueTotal = BigDecimal.ZERO;
			Map<String, Long> variacoes = getVariacaoProdutoDoEcommerce(sessao, configuracaoParametros, produto, produtoEcommerce, resultado);
			for (ProdutoEan produtoEan : listaProdutoEan) {
				AtualizarImagemEcommerceTrayEcommerce imagemNova = new AtualizarImagemEcommerceTrayEcommerce();
				if (configuracaoParametros.isEnviarImagem()) {
					imagemNova.setImagem(montarImagemProduto(imagens, produtoEan.getVariacao()));
				}
				// The EAN is normalized the same way as the keys built by
				// getVariacaoProdutoDoEcommerce, so a match means the variation already exists on
				// the store.
				idVariacao = variacoes.get(consisteCodigoBarras(produtoEan.getEan()));
				BigDecimal valorEstoque = getSaldoEstoque(sessao, produto, produtoEan, configuracaoParametros, produtoEcommerce, estqFixoRateado);
				try {
					if (Util.longNullOuZero(idVariacao)) {
						idVariacao = cadastrarVariacaoProdutoNoEcommerce(sessao, configuracaoParametros, produto, produtoEcommerce, produtoEan, preco, percDesconto, valorEstoque, resultado, listener, imagemNova);
						variacoes.put(produtoEan.getDescricaoVariacao(), idVariacao);
					}else {
						atualizarVariacaoProdutoNoEcommerce(sessao, configuracaoParametros, produto, produtoEcommerce, produtoEan, idVariacao, preco, percDesconto, valorEstoque, resultado, listener, imagemNova);
					}
					valorEstoqueTotal = valorEstoqueTotal.add(valorEstoque);
				} catch (UnicoMensagemUsuarioException ume) {
					gravaInconsistenciaNoLog(configuracaoParametros, produto, produtoEan, variacoes);
					throw ume;
				}
			}
			produtoEcommerce.setUltimoEstoqueInformado(valorEstoqueTotal.longValue());
		}
	}

	/**
	 * Runs when variations are enabled, the product has no active grade variation and it has
	 * e-commerce packagings. The product itself is sent first as a variation with its EAN and its
	 * share of the stock split, then each packaging with its own stock and price. Create or update
	 * is decided per barcode against the store's existing variations.
	 */
	private void enviarEmbalagemComoVariacaoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoParametros, Produto produto, ProdutoEcommerce produtoEcommerce, ProdutoPreco preco, BigDecimal percDesconto, BigDecimal quantEstoque, ResultadoSincronizarProdutos resultado, ListenerAtualizarProgresso listener)
			throws UnicoMensagemUsuarioException {
		List<Embalagem> listaEmbalagem = EmbalagemRN.getInstance().buscarListaEmbalagemEcommerce(produto.getId());
		if (configuracaoParametros.isCadastraVariacaoEcommerce() && !VariacaoRN.getInstance().isProdutoPossuiVariacaoAtiva(produto.getId()) && !Util.listNullOrEmpty(listaEmbalagem)) {
			Long idVariacao = null;
			EstoqueFixoValores estqFixoRateado = getValoresFixoRateadoProdutoEmbalagem(produtoEcommerce, listaEmbalagem, quantEstoque);
			Map<String, Long> variacoes = getVariacaoProdutoDoEcommerce(sessao, configuracaoParametros, produto, produtoEcommerce, resultado);
			// quantEstoque is replaced by the main product's share of the split computed above.
			quantEstoque = estqFixoRateado.getValorProdutoPrincipalEmbalagem();
			idVariacao = variacoes.get(consisteCodigoBarras(produto.getEan()));
			if (Util.longNullOuZero(idVariacao)) {
				idVariacao = cadastrarEmbalagemComoVariacaoNoEcommerce(sessao, configuracaoParametros, produto, produtoEcommerce, null, preco, percDesconto, quantEstoque, resultado, listener);
				variacoes.put(produto.getEan(), idVariacao);
			} else {
				atualizarEmbalagemComoVariacaoNoEcommerce(sessao, configuracaoParametros, produto, produtoEcommerce, null, idVariacao, preco, percDesconto, quantEstoque, resultado, listener);
			}
			for (Embalagem embalagem : listaEmbalagem) {
				BigDecimal estoque = getSaldoEstoque(sessao, produto, embalagem, configuracaoParametros, produtoEcommerce, estqFixoRateado);
				// Each packaging gets its own price record, while the cost passed down is the same
				// for every one.
				ProdutoPreco precoEmbalagem = getProdutoPrecoPorEmbalagem(produto.getId(), configuracaoParametros, embalagem);
				idVariacao = variacoes.get(consisteCodigoBarras(embalagem.getCodigoBarras()));
				if (Util.longNullOuZero(idVariacao)) {
					idVariacao = cadastrarEmbalagemComoVariacaoNoEcommerce(sessao, configuracaoParametros, produto, produtoEcommerce, embalagem, precoEmbalagem, percDesconto, estoque, resultado, listener);
					variacoes.put(embalagem.getCodigoBarras(), idVariacao);
				} else {
					atualizarEmbalagemComoVariacaoNoEcommerce(sessao, configuracaoParametros, produto, produtoEcommerce, embalagem, idVariacao, precoEmbalagem, percDesconto, estoque, resultado, listener);
				}
			}
		}
	}

	/**
	 * Images are sent only when the image feature is licensed, the configuration enables them and
	 * the first slot is filled. A variation id selects the variation image service; otherwise the
	 * product image service is used with the product's store code. A rejected status throws, a
	 * response whose code is not accepted adds an error, and an empty response is ignored.
	 */
	private void atualizarImagensProdutoVariacaoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoParametros, Produto produto, ProdutoEcommerce produtoEcommerce, Long idVariacao, ListenerAtualizarProgresso listener, AtualizarImagemEcommerceTrayEcommerce imagemNova, ResultadoSincronizarProdutos resultado)
			throws UnicoMensagemUsuarioException {
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.IMAGEM_PRODUTO) && configuracaoParametros.isEnviarImagem() && imagemNova.getImagem() != null && !Util.stringNullOrEmpty(imagemNova.getImagem().getImagem1())) {
			if (listener != null) {
				listener.setLabelAcao(XorStringDecoderB.decode("") + produto);
			}
			ServicoEcommerce servicoEcommerce;
			Map<String, Object> map = new ArrayMap<String, Object>();
			map.put(XorStringDecoderB.decode(""), getTokenAcesso(sessao, configuracaoParametros));

			if (!Util.longNullOuZero(idVariacao)) {
				map.put(XorStringDecoderB.decode(""), idVariacao);
				servicoEcommerce = POST_VARIACAO_IMAGEM;
			} else {
				map.put(XorStringDecoderB.decode(""), produtoEcommerce.getCodigoProdutoEcommerce());
				servicoEcommerce = POST_PRODUTO_IMAGEM;
			}
			RespostaTransacaoEcommerce resposta;
			if ((resposta = enviar(sessao, configuracaoParametros.getId(), servicoEcommerce, map, imagemNova)).getRetorno() != null) {
				if (!StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode("") + getMensagemRespostaErro(resposta));
				}
				if (!getRespostaOk(JSONUtil.getObject(resposta.getRetorno(), RespostaCadastroEcommerceTrayCommerce.class))) {
					resultado.addErro(XorStringDecoderB.decode("") + produto);
				}
			}
		}
	}

	/**
	 * Copies the store id and name onto the local link in memory; this method does not save the
	 * record.
	 */
	private void relacionaProdutoEcommerceNoUniplus(Sessao sessao, Produto produto, ProdutoEcommerce produtoEcommerce, ProdutoObjetoEcommerceTrayCommerce produtoEcommerceTray, ListenerAtualizarProgresso listener) {
		if (listener != null) {
			listener.setLabelAcao(XorStringDecoderB.decode("") + produto);
		}
		produtoEcommerce.setCodigoProdutoEcommerce(produtoEcommerceTray.getId());
		produtoEcommerce.setDescricaoProdutoEcommerce(produtoEcommerceTray.getNome());
	}

	/**
	 * Reads the store's order status catalog 30 per page from page 1, keying each entry by its
	 * status name so a repeated name replaces the earlier one. The loop stops at an empty page or
	 * a response without a body. Entries are not removed, so a status deleted on the store stays
	 * in the map for the life of the instance.
	 */
	private void getStatusPedidoCadastradoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoParametros) throws UnicoMensagemUsuarioException {
		List<ConsultaStatusPedidosCadastradosEcommerceTrayCommerce> lista = null;
		Integer page = 1;
		Integer limit = 30;
		Map<String, Object> map = new ArrayMap<String, Object>();
		map.put(XorStringDecoderB.decode(""), getTokenAcesso(sessao, configuracaoParametros));
		map.put("", limit);
		RespostaTransacaoEcommerce resposta;
		// consulta página a página até vir uma página sem status
		do {
			map.put("", page);
			resposta = enviar(sessao, configuracaoParametros.getId(), GET_STATUS_PEDIDO, map, null);
			if (resposta.getRetorno() != null) {
				ConsultaListaStatusPedidosCadastradosEcommerceTrayCommerce listaStatusEcommerce = JSONUtil.getObject(resposta.getRetorno(), ConsultaListaStatusPedidosCadastradosEcommerceTrayCommerce.class);
				if (!Util.listNullOrEmpty(lista = listaStatusEcommerce.getStatusPedidos())) {
					for (ConsultaStatusPedidosCadastradosEcommerceTrayCommerce status : lista) {
						StatusPedidosCadastradosEcommerceTrayCommerce statusCadastrados = status.getStatusCadastrados();
						mapStatusPedidosEcommerce.put(statusCadastrados.getStatus(), statusCadastrados);
					}
				}
			}
			page = page + 1;
		} while (resposta.getRetorno() != null && !Util.listNullOrEmpty(lista));
	}

    /**
     * Collects every order in one status across pages starting at 1 and stops at the first empty
     * page. A response without a body or with an HTTP code other than 200 throws with the status
     * and the code, discarding the pages already read. Spaces in the status text are replaced
     * before it is sent.
     */
    private List<ConsultaPedidosSimplesEcommerceTrayCommerce> getPedidosDoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, String statusPedidoEcommerce)
            throws UnicoMensagemUsuarioException {
        List<ConsultaPedidosSimplesEcommerceTrayCommerce> retorno = new ArrayList();
        Integer numeroPagina = Integer.valueOf(1);


        Map<String, Object> parametros = new ArrayMap();
        parametros.put(XorStringDecoderB.getDecode(""), getTokenAcesso(sessao, configuracaoEcommerce));
        parametros.put(XorStringDecoderB.getDecode(""), statusPedidoEcommerce.replace(" ", XorStringDecoderB.getDecode("")));
        parametros.put("", Integer.valueOf(10));
        RespostaTransacaoEcommerce respostaTransacao;
        ConsultaListaPedidoSimplesEcommerceTrayCommerce result;
        // Consulta página a página até o e-commerce não devolver mais pedidos
        do {
            parametros.put("", numeroPagina);

            respostaTransacao = enviar(sessao, configuracaoEcommerce.getId(), GET_PEDIDOS_STATUS, parametros, null);
            if ((respostaTransacao.getRetorno() != null) && (respostaTransacao.getCodigoStatus().intValue() == 200)) {
                result = JSONUtil.getObject(respostaTransacao.getRetorno(), ConsultaListaPedidoSimplesEcommerceTrayCommerce.class);

                if (!Util.listNullOrEmpty(result.getListaPedido())) {
                    retorno.addAll(result.getListaPedido());
                }
                numeroPagina = Integer.valueOf(numeroPagina.intValue() + 1);
            } else {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.getDecode(""), XorStringDecoderB.getDecode("") + statusPedidoEcommerce + XorStringDecoderB.getDecode("") + respostaTransacao.getCodigoStatus());
            }
        } while ((respostaTransacao.getRetorno() != null) && (!Util.listNullOrEmpty(result.getListaPedido())));
        return retorno;
    }

    /**
     * For each listed order with a non-zero id, reads the full order and hands it to
     * consisteGravarPedido. An exception for one order is caught and its message added to
     * mensagensErro, so the remaining orders are still processed; an order whose full data cannot
     * be read is noted the same way. A null or empty list does nothing.
     */
    private void gerarPedidosEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, List<ConsultaPedidosSimplesEcommerceTrayCommerce> pedidosEcommerce, ResultadoConsultaPedidos resultado, List<String> mensagensErro)
            throws UnicoMensagemUsuarioException {
        if (Util.listNullOrEmpty(pedidosEcommerce)) {
            return;
        }
        for (ConsultaPedidosSimplesEcommerceTrayCommerce infoPedidoSimples : pedidosEcommerce) {
            PedidoSimplesEcommerceTrayCommerce pedidoSimples = infoPedidoSimples.getPedidoSimples();
            if (pedidoSimples != null) {
                if (!Util.longNullOuZero(pedidoSimples.getId())) {
                    PedidoCompletoOrderEcommerceTrayCommerce pedidoCompletoECommerce = getPedidoCompletoDoEcommerce(sessao, configuracaoEcommerce, pedidoSimples.getId());
                    if (pedidoCompletoECommerce != null) {
                        try {
                            consisteGravarPedido(sessao, configuracaoEcommerce, pedidoCompletoECommerce.getPedidoCompleto(), resultado, mensagensErro);
                        } catch (UnicoMensagemUsuarioException exception) {
                            mensagensErro.add(XorStringDecoderB.getDecode("") + pedidoCompletoECommerce.getPedidoCompleto().getIdPedidoEcommerce().toString() + XorStringDecoderB.getDecode("") + exception.getMessage());
                        }
                    } else {
                        mensagensErro.add(XorStringDecoderB.getDecode("") + infoPedidoSimples.getPedidoSimples().getId());
                    }
                }
            }
        }
    }

    /**
     * Reads one full order by its store id and returns null when the response has no body, which
     * callers treat as a missing order; the transaction status is not checked here.
     */
    private PedidoCompletoOrderEcommerceTrayCommerce getPedidoCompletoDoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, Long idPedidoECommerce)

            throws UnicoMensagemUsuarioException {
        PedidoCompletoOrderEcommerceTrayCommerce pedidoECommerce = null;

        Map<String, Object> parametros = new ArrayMap();
        parametros.put(XorStringDecoderB.getDecode(""), getTokenAcesso(sessao, configuracaoEcommerce));
        parametros.put(XorStringDecoderB.getDecode(""), idPedidoECommerce);


        RespostaTransacaoEcommerce respostaTransacao = enviar(sessao, configuracaoEcommerce.getId(), GET_PEDIDO, parametros, null);

        if (respostaTransacao.getRetorno() != null) {
            pedidoECommerce = JSONUtil.getObject(respostaTransacao.getRetorno(), PedidoCompletoOrderEcommerceTrayCommerce.class);
        }
        return pedidoECommerce;
    }

    @Override
    public StatusPedidoEcommerce retornaStatusPedidoParaEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, AbstractDav dav, String statusPedido, PedidoEcommerce pedidoECommerce)
            throws UnicoMensagemUsuarioException {
        // The store status name is taken from statusPedido when given, else from the full order,
        // else left as an empty string, so the comparisons below never see null.
        String nomeStatus = "";
        StatusPedidoEcommerce idStatusPedido = dav.getIdStatusPedidoEcommerce();
        if (!Util.stringNullOrEmpty(statusPedido)) {
            nomeStatus = statusPedido;
        } else if (pedidoECommerce != null) {
            nomeStatus = ((PedidoCompletoOrderEcommerceTrayCommerce) pedidoECommerce).getPedidoCompleto().getStatus();
        }
        // Cancellation comes first: a local status of pending or cancelled, or a cancelled store
        // status, leads here. The result is CANCELADO only when the DAV is itself cancelled and
        // the store name is one of the cancelled names; otherwise it is CANCELAMENTO_PENDENTE.
        // Example: a DAV in CANCELADO_PDV whose store status is CANCELADO ends as CANCELADO.
        if (((idStatusPedido != null) && (idStatusPedido.in(StatusPedidoEcommerce.CANCELAMENTO_PENDENTE, StatusPedidoEcommerce.CANCELADO))) || (nomeStatus.equalsIgnoreCase(StatusPedidoEcommerceTrayCommerce.CANCELADO.toString())) || (nomeStatus.equalsIgnoreCase(StatusPedidoEcommerceTrayCommerce.CANCELADO_ENCERRADO.toString())) || (nomeStatus.equalsIgnoreCase(StatusPedidoEcommerceTrayCommerce.ENCERRADO_CANCELADO.toString()))) {
            if ((dav.getStatus().in(StatusDAV.CANCELADO, StatusDAV.CANCELADO_PDV)) &&
                    ((StatusPedidoEcommerceTrayCommerce.CANCELADO.toString().equalsIgnoreCase(nomeStatus)) || (nomeStatus.equalsIgnoreCase(StatusPedidoEcommerceTrayCommerce.CANCELADO_ENCERRADO.toString())) || (nomeStatus.equalsIgnoreCase(StatusPedidoEcommerceTrayCommerce.ENCERRADO_CANCELADO.toString())))) {
                return StatusPedidoEcommerce.CANCELADO;
            }

            return StatusPedidoEcommerce.CANCELAMENTO_PENDENTE;
        }
        // A DAV with no invoice, not at the PDV and without a sent NFC-e is still before
        // invoicing: approved, paid, sent or pick-up store names map to the default approved
        // status, and any other name keeps the current local status.
        if ((Util.longNullOuZero(dav.getIdNotaFiscal())) && (!StatusDAV.PDV.equals(dav.getStatus())) && (!isNFCeEnviada(dav))) {
            if ((nomeStatus.equalsIgnoreCase(StatusPedidoEcommerceTrayCommerce.A_ENVIAR.toString())) || (nomeStatus.equalsIgnoreCase(StatusPedidoEcommerceTrayCommerce.A_ENVIAR_VINDI.toString())) || (nomeStatus.equalsIgnoreCase(StatusPedidoEcommerceTrayCommerce.A_ENVIAR_YAPAY.toString())) || (nomeStatus.equalsIgnoreCase(StatusPedidoEcommerceTrayCommerce.ENVIADO.toString())) || (nomeStatus.equalsIgnoreCase(StatusPedidoEcommerceTrayCommerce.PAGAMENTO_CONFIRMADO.toString())) || (nomeStatus.equalsIgnoreCase(StatusPedidoEcommerceTrayCommerce.APROVADO.toString()))
                    || (nomeStatus.equalsIgnoreCase(StatusPedidoEcommerceTrayCommerce.PAGO.toString())) || (nomeStatus.equalsIgnoreCase(StatusPedidoEcommerceTrayCommerce.A_RETIRAR.toString())) || (nomeStatus.equalsIgnoreCase(StatusPedidoEcommerceTrayCommerce.AGUARDANDO_RETIRADA.toString()))) {
                idStatusPedido = getStatusPadraoPedidoAprovado();
            }
            return idStatusPedido;
        }
        // Otherwise the order is invoiced locally; it counts as synchronized when the store name
        // is the invoice status or the store already lists a note. The note query is a network
        // request and runs only when the name check fails.
        if ((nomeStatus.equalsIgnoreCase(StatusPedidoEcommerceTrayCommerce.NOTA_FISCAL.toString())) || (consultaNotaFicalPedidoNoEcommerce(sessao, configuracaoEcommerce, dav))) {
            return StatusPedidoEcommerce.NF_EMITIDA;
        }

        return StatusPedidoEcommerce.NF_EMITIDA_NAO_SINC;
    }

    /**
     * Sets the store status of an order by name. The name is looked up in
     * mapStatusPedidosEcommerce; a name that is not there sends nothing and counts nothing. A
     * response other than HTTP 200 throws, and success increments the updated-order count.
     */
    public void atualizarStatusPedidoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, String codigoECommerce, String status, ResultadoConsultaPedidos resultadoConsulta)
            throws UnicoMensagemUsuarioException {
        RespostaTransacaoEcommerce respostaTransacaoEcommerce = null;

        Map<String, Object> parametros = new ArrayMap();
        parametros.put(XorStringDecoderB.getDecode(""), getTokenAcesso(sessao, configuracaoEcommerce));
        parametros.put(XorStringDecoderB.getDecode(""), codigoECommerce);
        StatusPedidosCadastradosEcommerceTrayCommerce statusPedidoEcommerce = this.mapStatusPedidosEcommerce.get(status);
        if (statusPedidoEcommerce != null) {
            AtualizarStatusPedidoEcommerceTrayCommerce novoCorpo = new AtualizarStatusPedidoEcommerceTrayCommerce();
            novoCorpo.setStatus(statusPedidoEcommerce.getId());

            respostaTransacaoEcommerce = enviar(sessao, configuracaoEcommerce.getId(), PUT_PEDIDO, parametros, novoCorpo);
            if (respostaTransacaoEcommerce.getCodigoStatus().intValue() != 200) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.getDecode(""), XorStringDecoderB.getDecode("") + codigoECommerce + XorStringDecoderB.getDecode(""));
            }
            resultadoConsulta.somatQuantidadeAtualizadoEcommerce();
        }
    }

    /**
     * Sends a cancellation only for a DAV whose cancellation is pending. A response other than
     * HTTP 200 throws with the first cause from the parsed body; success marks the DAV CANCELADO
     * and increments the count, and saving is left to the caller.
     */
    public void cancelarPedidoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, AbstractDav dav, ResultadoConsultaPedidos resultadoConsulta) throws UnicoMensagemUsuarioException {

        if (StatusPedidoEcommerce.CANCELAMENTO_PENDENTE.equals(dav.getIdStatusPedidoEcommerce())) {
            Map<String, Object> parametros = new ArrayMap();

            parametros.put(XorStringDecoderB.getDecode(""), getTokenAcesso(sessao, configuracaoEcommerce));
            parametros.put(XorStringDecoderB.getDecode(""), dav.getCodigoECommerce());

            RespostaTransacaoEcommerce retornoEnvio = enviar(sessao, configuracaoEcommerce.getId(), PUT_CANCELAR_PEDIDOO, parametros, null);
            if (retornoEnvio.getCodigoStatus().intValue() != 200) {
                RespostaEnvioEcommerceTrayCommerce respostaEnvio = JSONUtil.getObject(retornoEnvio.getRetorno(), RespostaEnvioEcommerceTrayCommerce.class);

                throw new UnicoMensagemUsuarioException(XorStringDecoderB.getDecode(""), XorStringDecoderB.getDecode("") + dav.getCodigoECommerce() + XorStringDecoderB.getDecode("") + (String) respostaEnvio.getCausa().get(0));
            }
            dav.setIdStatusPedidoEcommerce(StatusPedidoEcommerce.CANCELADO);
            resultadoConsulta.somatQuantidadeAtualizadoEcommerce();
        }
    }

    /**
     * A Pedido sends NF-e data from its note and a Dav sends NFC-e data from its PDV operation;
     * other types, or missing data, send nothing and return false. On success the note count
     * grows, the DAV moves to NF_EMITIDA with the order's JSON, and the store status becomes the
     * invoice status. A rejected status throws, and a response without a body returns false.
     */
    private boolean enviarDadosNFeNFCe(Sessao sessao, AbstractDav dav, ConfiguracaoEcommerce configuracaoEcommerce, PedidoCompletoEcommerceTrayCommerce pedido, ResultadoConsultaPedidos resultadoConsulta)
            throws UnicoMensagemUsuarioException {
        Map<String, Object> parametros = new ArrayMap();
        parametros.put(XorStringDecoderB.getDecode(""), getTokenAcesso(sessao, configuracaoEcommerce));
        parametros.put(XorStringDecoderB.getDecode(""), pedido.getIdPedidoEcommerce().toString());
        CadastrarNotaEcommerceTrayCommerce novaNota = null;
        boolean algumaNotaEnviada = false;
        if ((dav instanceof Pedido)) {
            if (!Util.longNullOuZero(dav.getIdNotaFiscal())) {
                novaNota = montaDadosNfeParaEcommere(dav, pedido, NotaFiscalRN.getInstance().buscarPorId(dav.getIdNotaFiscal()));
            }
        } else if (dav instanceof Dav) {
            Operacao opereacao = getOperacao(dav);
            if (opereacao != null) {
                novaNota = montaDadosNFCeParaEcommere(dav, pedido, opereacao);
            }
        }
        if (novaNota != null) {
            RespostaTransacaoEcommerce retornoEnvio = enviar(sessao, configuracaoEcommerce.getId(), POST_NOTA_FISCAL, parametros, novaNota);

            if (retornoEnvio.getRetorno() != null) {
                if (!StatusTransacaoEcommerce.ENVIADO.equals(retornoEnvio.getStatus())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.getDecode(""), XorStringDecoderB.getDecode("") + retornoEnvio.getRetorno().toString());
                }
                resultadoConsulta.somaQuantidadeNfeEnviadas();
                atualizaDadosEcommercePedido(sessao, dav, StatusPedidoEcommerce.NF_EMITIDA, JSONUtil.getJSONObject(pedido).toString(), resultadoConsulta);
                // This status change depends on mapStatusPedidosEcommerce; in an instance that has
                // not loaded it, the call sends nothing.
                atualizarStatusPedidoNoEcommerce(sessao, configuracaoEcommerce, dav.getCodigoECommerce(), StatusPedidoEcommerceTrayCommerce.NOTA_FISCAL.toString(), resultadoConsulta);
                algumaNotaEnviada = true;
            }
        }
        return algumaNotaEnviada;
    }

    /**
     * Builds the NF-e payload only for an authorized note that has its XML, returning null
     * otherwise. Each store item is matched to the local item by e-commerce item id, then to the
     * note item by DAV item id, and takes that note item's CFOP. Items without a match or a CFOP
     * are left out, so the payload may carry the note header alone.
     */
    private CadastrarNotaEcommerceTrayCommerce montaDadosNfeParaEcommere(AbstractDav dav, PedidoCompletoEcommerceTrayCommerce pedido, NotaFiscal notaFiscal) {
        if (dav == null || pedido == null)
            return null;

        if (notaFiscal == null)
            return null;

        CadastrarNotaEcommerceTrayCommerce cadastro = null;

        if (!StatusNotaFiscal.NFE_AUTORIZADA.equals(notaFiscal.getStatus()) || notaFiscal.getArquivoXmlAutorizada() == null)
            return cadastro;

        // buscar todos itens do DAV
        List<PedidoItem> pedidoItens = PedidoItemCommonRN.getInstance().buscarListaPorIdFaturamento(dav.getId());
        // buscar itens da nota fiscal
        List<NotaFiscalItem> notaItens = NotaFiscalItemRN.getInstance().buscarListaByIdNotaFiscal(notaFiscal.getId());

        cadastro = new CadastrarNotaEcommerceTrayCommerce();
        cadastro.setEmissao(notaFiscal.getEmissao().toString());
        cadastro.setNumero(notaFiscal.getNumeroNotaFiscal());
        cadastro.setSerie(notaFiscal.getSerie());
        cadastro.setChaveNfe(notaFiscal.getChaveNfe());
        cadastro.setValor(notaFiscal.getValorTotalNota());
        cadastro.setXml(Util.byteArrayToString(notaFiscal.getArquivoXmlAutorizada()));

        for (ItemListaPedidoCompletoEcommerceTrayCommerce itemListaPedido : pedido.getListaItens()) {
            ItemPedidoCompletoEcommerceTrayCommerce itemPedido = itemListaPedido.getItemPedido();
            Optional<PedidoItem> optPedidoItem = pedidoItens.stream().filter(pedidoItemDav -> {
                if (!Util.stringNullOrEmpty(pedidoItemDav.getIdItemEcommerce()) &&
                        pedidoItemDav.getIdItemEcommerce().compareTo(itemPedido.getId().toString()) == 0) {
                    return true;
                }
                return false;
            }).findFirst();
            if (optPedidoItem.isPresent()) {
                PedidoItem item = optPedidoItem.get();

                String cfop = "";
                Optional<NotaFiscalItem> optNotaItem = notaItens.stream().filter(notaItemDav -> {
                    if (notaItemDav.getIdDavItem().compareTo(item.getId()) == 0) {
                        return true;
                    }
                    return false;
                }).findFirst();
                if (optNotaItem.isPresent()) {
                    cfop = optNotaItem.get().getCfop();
                }

                if (!Util.stringNullOrEmpty(cfop)) {
                    CadastrarProdudoCfopNotaEcommerceTrayCommerce produtoCfop = new CadastrarProdudoCfopNotaEcommerceTrayCommerce();
                    produtoCfop.setIdProdutoEcommerce(itemPedido.getIdProdutoEcommerce());
                    produtoCfop.setIdVariacaoEcommerce(itemPedido.getIdVariacaoEcommerce());
                    produtoCfop.setCfop(cfop);
                    cadastro.getListaItens().add(produtoCfop);
                }
            }
        }

        return cadastro;
    }

    /**
     * Builds the NFC-e payload only for a DAV at the PDV whose operation has an authorized NFC-e
     * and its XML. The PDV number serves as the series and the gross value as the total. Operation
     * items are matched by product code ignoring case and the first match wins, so repeated lines
     * of one product share the first item's CFOP.
     */
    private CadastrarNotaEcommerceTrayCommerce montaDadosNFCeParaEcommere(AbstractDav dav, PedidoCompletoEcommerceTrayCommerce pedido, Operacao operacao) {
        if (dav == null || pedido == null)
            return null;

        if (operacao == null)
            return null;

        CadastrarNotaEcommerceTrayCommerce cadastro = null;

        if (!StatusDAV.PDV.equals(dav.getStatus()) || !operacao.getStatusNfce().in(StatusNfce.AUTORIZADA) || operacao.getXmlNfceAutorizado() == null)
            return cadastro;

        cadastro = new CadastrarNotaEcommerceTrayCommerce();
        cadastro.setEmissao(operacao.getData().toString());
        cadastro.setNumero(operacao.getNumeroNfce());
        cadastro.setSerie(operacao.getPdv().toString());
        cadastro.setChaveNfe(operacao.getChaveAcessoNfce());
        cadastro.setValor(operacao.getValorBruto());
        cadastro.setXml(Util.byteArrayToString(operacao.getXmlNfceAutorizado()));

        // buscar todos itens do DAV
        List<PedidoItem> pedidoItens = PedidoItemCommonRN.getInstance().buscarListaPorIdFaturamento(dav.getId());
        // buscar itens da operacao
        List<Item> itensOperacao = ItemRN.getInstance().buscarListaPorIdOperacao(operacao.getId());

        for (ItemListaPedidoCompletoEcommerceTrayCommerce itemListaPedido : pedido.getListaItens()) {
            ItemPedidoCompletoEcommerceTrayCommerce itemPedido = itemListaPedido.getItemPedido();
            Optional<PedidoItem> optPedidoItem = pedidoItens.stream().filter(pedidoItemDav -> {
                if (!Util.stringNullOrEmpty(pedidoItemDav.getIdItemEcommerce()) &&
                        pedidoItemDav.getIdItemEcommerce().compareTo(itemPedido.getId().toString()) == 0) {
                    return true;
                }
                return false;
            }).findFirst();
            if (optPedidoItem.isPresent()) {
                PedidoItem item = optPedidoItem.get();

                String cfop = "";
                Optional<Item> optItem = itensOperacao.stream().filter(itemOperacao -> {
                    if (itemOperacao.getProduto().equalsIgnoreCase(item.getCodigoProduto())) {
                        return true;
                    }
                    return false;
                }).findFirst();
                if (optItem.isPresent()) {
                    cfop = optItem.get().getCfop();
                }

                if (!Util.stringNullOrEmpty(cfop)) {
                    CadastrarProdudoCfopNotaEcommerceTrayCommerce produtoCfop = new CadastrarProdudoCfopNotaEcommerceTrayCommerce();
                    produtoCfop.setIdProdutoEcommerce(itemPedido.getIdProdutoEcommerce());
                    produtoCfop.setIdVariacaoEcommerce(itemPedido.getIdVariacaoEcommerce());
                    produtoCfop.setCfop(cfop);
                    cadastro.getListaItens().add(produtoCfop);
                }
            }
        }

        return cadastro;
    }

    /**
     * Returns true when the store answers with ENVIADO and lists at least one note for the order;
     * a null response, another status or an empty list give false.
     */
    private boolean consultaNotaFicalPedidoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, AbstractDav dav)
            throws UnicoMensagemUsuarioException {
        Map mapModel = new ArrayMap<>();
        mapModel.put(XorStringDecoderB.decryptWithFixedKey(""), getTokenAcesso(sessao, configuracao));
        mapModel.put(XorStringDecoderB.decryptWithFixedKey(""), dav.getCodigoECommerce());

        RespostaTransacaoEcommerce ecommerce = enviar(sessao, configuracao.getId(), GET_NOTA_FISCAL, mapModel, null);
        if (ecommerce == null || !StatusTransacaoEcommerce.ENVIADO.equals(ecommerce.getStatus()))
            return false;

        ConsultaListaNotaEcommerceTrayCommerce object = JSONUtil
                .getObject(ecommerce.getRetorno(), ConsultaListaNotaEcommerceTrayCommerce.class);
        if (object != null && !Util.listNullOrEmpty(object.getListaNotas()))
            return true;

        return false;
    }

    /**
     * Sends the tracking code, the dispatch date and the tracking URL for the order. The dispatch
     * date-time has to be set when a tracking code exists, because toLocalDate is called on it,
     * and only its date part is sent. A response other than HTTP 200 throws; success increments
     * the count and flags the DAV, which the caller saves.
     */
    private void enviarDadosRastreioParaEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, AbstractDav dav,
            PedidoCompletoEcommerceTrayCommerce pedido, ResultadoConsultaPedidos resultado)
            throws UnicoMensagemUsuarioException {
        if (Util.stringNullOrEmpty(dav.getCodigoRastreio())) {
            return;
        }

        Map mapModel = new ArrayMap<>();
        mapModel.put(XorStringDecoderB.decryptWithFixedKey(""), getTokenAcesso(sessao, configuracao));
        mapModel.put(XorStringDecoderB.decryptWithFixedKey(""), pedido.getIdPedidoEcommerce().toString());

        AtualizarRastreioPedidoEcommerceTrayCommerce rastreio = new AtualizarRastreioPedidoEcommerceTrayCommerce();
        rastreio.setCodigoRastreio(dav.getCodigoRastreio());
        rastreio.setDataDespacho(dav.getDataHoraDespacho().toLocalDate().toString());
        rastreio.setUrl(dav.getUrlRastreio());

        RespostaTransacaoEcommerce enviar = enviar(sessao, configuracao.getId(), PUT_PEDIDO, mapModel, rastreio);
        if (enviar.getCodigoStatus() != 200) {
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey("")
                    + pedido.getIdPedidoEcommerce().toString());
        }

        resultado.somaQuantidadeRastreioEnviados();
        dav.setRastreioEnviado(true);
    }

    /**
     * A null response is rejected; otherwise it counts as accepted when its code matches either of
     * two decoded codes, ignoring case.
     */
    private boolean getRespostaOk(RespostaEcommerceTrayEcommerce resposta) {
        if (resposta != null && (
                resposta.getCodigo().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey("")) ||
                resposta.getCodigo().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey("")))) {
            return true;
        }
        return false;
    }

    /**
     * Returns an empty string when there is no body. Otherwise the raw body is the fallback text,
     * replaced by the joined causes when the body parses; any failure while parsing keeps the raw
     * body.
     */
    private String getMensagemRespostaErro(RespostaTransacaoEcommerce resposta) {
        String mensagem = "";
        if (resposta == null || resposta.getRetorno() == null)
            return mensagem;

        try {
            mensagem = resposta.getRetorno().toString();
            RespostaEnvioEcommerceTrayCommerce respostaEnvio = JSONUtil.getObject(resposta.getRetorno(), RespostaEnvioEcommerceTrayCommerce.class);
            if (respostaEnvio != null) {
                mensagem = tratarMensagemError(respostaEnvio);
            }
        } catch (Throwable e) {
            mensagem = resposta.getRetorno().toString();
        }
        return mensagem;
    }

    /**
     * Reloads the store status catalog, then collects each store status name that starts with the
     * id of one of the listed statuses, stripped of accents and uppercased. distinct keeps the
     * first occurrence, so a name matching two prefixes appears once, and the list follows the
     * order in which the statuses are added below.
     */
    private List<String> getStatusBuscarPedidoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao)
            throws UnicoMensagemUsuarioException {
        getStatusPedidoCadastradoNoEcommerce(sessao, configuracao);

        // status cadastrados no e-commerce que comecem com um dos status abaixo
        List<StatusPedidoEcommerceTrayCommerce> status = new ArrayList<>();
        status.add(StatusPedidoEcommerceTrayCommerce.A_ENVIAR);
        status.add(StatusPedidoEcommerceTrayCommerce.A_ENVIAR_VINDI);
        status.add(StatusPedidoEcommerceTrayCommerce.A_ENVIAR_YAPAY);
        status.add(StatusPedidoEcommerceTrayCommerce.PAGAMENTO_CONFIRMADO);
        status.add(StatusPedidoEcommerceTrayCommerce.APROVADO);
        status.add(StatusPedidoEcommerceTrayCommerce.PAGO);
        status.add(StatusPedidoEcommerceTrayCommerce.A_RETIRAR);
        status.add(StatusPedidoEcommerceTrayCommerce.AGUARDANDO_RETIRADA);

        List<String> resultado = new ArrayList<String>();
        for (StatusPedidoEcommerceTrayCommerce statusPedido : status) {
            for (String chave : this.mapStatusPedidosEcommerce.keySet()) {
                if (chave.startsWith(statusPedido.getId())) {
                    resultado.add(Util.removerAcentos(chave).toUpperCase());
                }
            }
        }

        resultado = resultado.stream().distinct().collect(Collectors.toList());

        return resultado;
    }

    /**
     * Converts kilograms to whole grams by truncation, with 1 for a null or zero weight. Example:
     * 0.2505 kg gives 250, while 0.0004 kg gives 0.
     */
    private Integer getPesoProduto(BigDecimal pesoKg) {
        int peso = 1;
        if (!Util.bigDecimalNullOrZero(pesoKg)) {
            peso = pesoKg.multiply(new BigDecimal(1000)).intValue();
        }
        return peso;
    }

    /**
     * Starts from the product-level promotional price and returns it unchanged when the product
     * has no e-commerce variations, when either promotion list is empty, or when the promotion has
     * at most one product row.
     */
    private BigDecimal buscaPromocaoMenorPreco(ProdutoPreco produtoPreco, Produto produto) {
        BigDecimal precoPromocao = produtoPreco.getPrecoPromocao();

        List<ProdutoEan> variacoes = ProdutoEanRN.getInstance().buscarListaPossuiVariacaoEcommerce(produto.getId());
        if (Util.listNullOrEmpty(variacoes))
            return precoPromocao;

        List<PromocaoProduto> promocoesProduto = PromocaoProdutoCommonRN.getInstance()
                .buscaListaPorProdutoPromocao(produto.getId(), produtoPreco.getIdPromocao());
        List<PromocaoVariacao> promocoesVariacao = PromocaoVariacaoCommonRN.getInstance()
                .buscarListPorPromocaoProduto(produtoPreco.getIdPromocao(), produto.getId());
        if (Util.listNullOrEmpty(promocoesProduto) ||
            Util.listNullOrEmpty(promocoesVariacao) ||
            promocoesProduto.size() <= 1) {
            return precoPromocao;
        }
        // Variation promotions are narrowed to the variations actually registered for e-commerce.
        promocoesVariacao.removeIf(variacaoPromocao -> !variacoes.stream()
                    .anyMatch(variacaoLista -> variacaoPromocao.getVariacao().equals(variacaoLista.getVariacao())));

        PromocaoProduto primeiraPromocao = promocoesProduto.get(0);
        PromocaoProduto promocaoAtual = null;
        for (PromocaoVariacao variacao : promocoesVariacao) {
            promocaoAtual = promocoesProduto.stream().filter(promocao -> {
                if (variacao.getIdPromocaoProduto().compareTo(promocao.getId()) == 0) {
                    return true;
                }
                return false;
            }).findFirst().orElse(null);

            if (promocaoAtual == null) {
                continue;
            }
            // A row with a positive percentage is worth the list price less that percentage, to 2
            // places; otherwise its fixed value is used. Example: price 100 at 10 percent gives
            // 90.
            BigDecimal valor = primeiraPromocao.getValor();
            if (primeiraPromocao.getPercentual().compareTo(BigDecimal.ZERO) > 0) {
                valor = Util.valorComDesconto(produtoPreco.getPreco(), primeiraPromocao.getPercentual(), 2);
            }
            BigDecimal valorAtual = promocaoAtual.getValor();
            if (promocaoAtual.getPercentual().compareTo(BigDecimal.ZERO) > 0) {
                valorAtual = Util.valorComDesconto(produtoPreco.getPreco(), promocaoAtual.getPercentual(), 2);
            }

            // A variation row worth less than the first product row replaces the result.
            if (valor.compareTo(valorAtual) > 0) {
                precoPromocao = valorAtual;
            }
        }

        return precoPromocao;
    }

	/**
	 * Turns a full store order into a DAV with an optional financial transaction. An order already
	 * imported returns null. Payment method, client, payment condition, document type, discounts,
	 * freight, delivery address and items, with kits expanded, are resolved in turn, and the
	 * status and transaction are derived last.
	 */
	@Override
	public PedidoDavEcommerce getPedido(Sessao sessao, PedidoEcommerce pedido, Entidade usuario,
			ConfiguracaoEcommerce configuracaoEcommerce, ResultadoGerarPedido rgp) throws UnicoMensagemUsuarioException {
		PedidoCompletoEcommerceTrayCommerce pedidoEcommerce = (PedidoCompletoEcommerceTrayCommerce) pedido;

		// pedido ja importado
		if (buscaPedidoDavPorCodigoECommerce(configuracaoEcommerce,
				pedidoEcommerce.getIdPedidoEcommerce().toString()) != null) {
			return null;
		}

		// The store status is kept for retornaStatusPedidoParaEcommerce further down.
		String status = pedidoEcommerce.getStatus();
		String meioPagamento = "";
		if (!Util.stringNullOrEmpty(pedidoEcommerce.getMeioPagamento())) {
			meioPagamento = pedidoEcommerce.getMeioPagamento();
		}
		List<PagamentoListaPedidoCompletoEcommerceTrayCommerce> pagamentos = pedidoEcommerce.getListaPagamentos();
		// The first payment entry's method takes precedence over the order-level field, and an
		// order with neither is rejected.
		if (!Util.listNullOrEmpty(pagamentos)) {
			PagamentoListaPedidoCompletoEcommerceTrayCommerce pagamento = pagamentos.get(0);
			PagamentoPedidoCompletoEcommerceTrayCommerce pagamentoPedido = pagamento.getPagamentoPedido();
			meioPagamento = pagamentoPedido.getMetodoPagamento();
		}

		if (Util.stringNullOrEmpty(meioPagamento)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode("") + pedidoEcommerce.getIdPedidoEcommerce()
							+ XorStringDecoderB.decode(""));
		}

		StringBuilder observacao = new StringBuilder(XorStringDecoderB.decode(""));
		if (!Util.stringNullOrEmpty(pedidoEcommerce.getAnotacao())) {
			observacao.append(Util.newLine() + pedidoEcommerce.getAnotacao());
		}
		// The client is found by CPF or CNPJ and registered when missing.
		Entidade entidadeCliente = buscarClienteEcommerce(sessao, (PedidoCompletoEcommerceTrayCommerce) pedido);
		Long idCliente = entidadeCliente.getId();
		int totalParcelas = 1;

		// A null or zero installment count is taken as a single installment.
		if (!Util.intNullOuZero(pedidoEcommerce.getQuantidadeParcelas())) {
			totalParcelas = pedidoEcommerce.getQuantidadeParcelas();
		}
		RoteadorTransacaoFinanceira roteadorTransacaoFinanceira = getRoteadorTransacaoFinanceira(
				configuracaoEcommerce, meioPagamento);
		Long idCondicaoPagamento = condicaoPagamento(sessao, totalParcelas,
				((PedidoCompletoEcommerceTrayCommerce) pedido).getMeioPagamento(), configuracaoEcommerce,
				roteadorTransacaoFinanceira);

		Long idTipoDocumento = buscarTipoDocumentoFinanceiro(sessao,
				((PedidoCompletoEcommerceTrayCommerce) pedido).getMeioPagamento(), configuracaoEcommerce,
				roteadorTransacaoFinanceira);

		// The creation date is parsed with LocalDate.parse, so it has to be an ISO date alone; a
		// value with a time part throws DateTimeParseException.
		LocalDate dataCriacao = LocalDate.parse(((PedidoCompletoEcommerceTrayCommerce) pedido).getDataCriacao());

		// The discount adds up the order discount, a negative payment fee taken as a positive
		// amount, and the coupon discount. Example: 5, a fee of -2 and a coupon of 3 give 10.
		BigDecimal desconto = BigDecimal.ZERO;
		if (!Util.bigDecimalNullOrZero(pedidoEcommerce.getValorDesconto())) {
			desconto = pedidoEcommerce.getValorDesconto();
		}

		// taxa negativa do meio de pagamento entra como desconto
		if (!Util.bigDecimalNullOrZero(pedidoEcommerce.getTaxaMeioPagamento())
				&& BigDecimal.ZERO.compareTo(pedidoEcommerce.getTaxaMeioPagamento()) > 0) {
			desconto = desconto.add(pedidoEcommerce.getTaxaMeioPagamento().abs());
		}

		if (pedidoEcommerce.getCupom() != null && !Util.bigDecimalNullOrZero(pedidoEcommerce.getCupom().getDesconto())) {
			desconto = desconto.add(pedidoEcommerce.getCupom().getDesconto());
		}
		GeradorAbstractDav geradorPedidoDAV = getGeradorPedidoDAV(configuracaoEcommerce, idCliente,
				getVendedorPadrao(configuracaoEcommerce), idCondicaoPagamento, 0L, idTipoDocumento, dataCriacao,
				desconto, BigDecimal.ZERO, pedidoEcommerce.getValorTotal(), sessao, observacao.toString(),
				BigDecimal.ZERO, TipoVenda.DIRETA);

		// The branch comes from the configuration when set, else from the session.
		Long idFilial = !Util.longNullOuZero(configuracaoEcommerce.getIdFilial()) ? configuracaoEcommerce.getIdFilial()
				: sessao.getIdFilial();
		geradorPedidoDAV.setOutrasInformacoes(pedidoEcommerce.getIdPedidoEcommerce().toString(), null, idFilial);

		TipoFrete tipoFretePedido = getTipoFretePedido(configuracaoEcommerce);

		geradorPedidoDAV.setDadosFrete(pedidoEcommerce.getValorEnvio(), tipoFretePedido,
				getTransportadora(sessao, tipoFretePedido, configuracaoEcommerce, pedidoEcommerce.getEnvio(), rgp));

		geradorPedidoDAV.setDadosFinanceiro(BigDecimal.ZERO, pedidoEcommerce.getValorTotal(), BigDecimal.ZERO,
				BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO,
				BigDecimal.ZERO, BigDecimal.ZERO);

		// taxa positiva do meio de pagamento entra como outras despesas
		if (!Util.bigDecimalNullOrZero(pedidoEcommerce.getTaxaMeioPagamento())
				&& pedidoEcommerce.getTaxaMeioPagamento().compareTo(BigDecimal.ZERO) > 0) {
			// A positive payment fee becomes other expenses instead; example, a fee of 4 adds 4
			// there and leaves the discount unchanged.
			geradorPedidoDAV.setOutrasDespesas(pedidoEcommerce.getTaxaMeioPagamento());
		}

		// primeiro endereco de entrega ativo do cliente
		Iterator<EnderecoClienteListaEcommerceTrayCommerce> enderecos = pedidoEcommerce.getCliente()
				.getListaEnderecoCliente().iterator();
		// The delivery address is the first active entry of delivery type; inactive entries are
		// skipped, and without one no delivery data is set.
		EnderecoClienteEcommerceTrayCommerce enderecoEscolhido = null;
		while (enderecos.hasNext()) {
			EnderecoClienteListaEcommerceTrayCommerce next = enderecos.next();
			EnderecoClienteEcommerceTrayCommerce enderecoCliente = next.getEnderecoCliente();
			if (enderecoCliente.getAtivo()
					.equals(TipoStatusEnderecoClienteEcommerceTrayCommerce.INDISPONIVEL.getId())) {
				continue;
			}
			if (enderecoCliente.getTipo().equals(TipoEnderecoClienteEcommerceTrayCommerce.ENTREGA.getId())) {
				enderecoEscolhido = enderecoCliente;
				break;
			}
		}

		Estado estado = null;
		// An unknown state also leaves out delivery data. The city is found or registered, a null
		// city leaves its id null, and text fields are cut by Util.substringInversoSePossivel to
		// 40, 50, 40 and 6.
		if (enderecoEscolhido != null
				&& (estado = EstadoRN.getInstance().buscarPorCodigo(enderecoEscolhido.getEstado())) != null) {
			Cidade cidade = buscarCadastrarCidade(sessao, enderecoEscolhido.getCidade(), estado.getId(),
					enderecoEscolhido.getCep());
			Long idCidade = null;
			if (cidade != null) {
				idCidade = cidade.getId();
			}
			geradorPedidoDAV.setDadosEntrega(null, enderecoEscolhido.getCep(), idCidade,
					Util.substringInversoSePossivel(enderecoEscolhido.getBairro(), 40), estado.getId(),
					Util.substringInversoSePossivel(enderecoEscolhido.getEndereco(), 50),
					Util.substringInversoSePossivel(enderecoEscolhido.getComplemento(), 40),
					Util.substringInversoSePossivel(enderecoEscolhido.getNumero(), 6), null, null, null, null, null);
		}

		DavItem itemPedido = null;
		List<ItemListaPedidoCompletoEcommerceTrayCommerce> itensPedido = pedidoEcommerce.getListaItens();
		if (!Util.listNullOrEmpty(itensPedido)) {
			for (ItemListaPedidoCompletoEcommerceTrayCommerce itemListaPedidoCompletoEcommerce : itensPedido) {
				itemPedido = getItemPedido(sessao, itemListaPedidoCompletoEcommerce.getItemPedido(),
						configuracaoEcommerce);

				// A single item with a null or zero price aborts the whole order.
				if (Util.bigDecimalNullOrZero(itemPedido.getPreco())) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
							XorStringDecoderB.decode("") + itemPedido.getIdItemEcommerce()
									+ XorStringDecoderB.decode(""));
				}

				// The store price fills every price slot of the item, and the item total comes
				// from the store as well.
				GeradorAbstractDavItem item = geradorPedidoDAV.adicionarItem(itemPedido.getIdProduto(),
						itemPedido.getIdUnidadeMedida(), itemPedido.getPreco(), itemPedido.getPreco(),
						itemPedido.getPreco(),
						itemPedido.getQuantidade(), BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO,
						itemPedido.getTotal(), itemPedido.getVariacoes(), itemPedido.getInformacaoAdicional(), 0, null,
						BigDecimal.ZERO, itemPedido.getFatorConversao(), itemPedido.getIdEmbalagem(), null, null, null,
						null, null, itemPedido.getTipoKit(), null, null, null, itemPedido.getPautaPreco(),
						itemPedido.getPreco(), 0);
				AbstractDavItem abstractDavItem = item.getItem();
				abstractDavItem.setIdItemEcommerce(itemPedido.getIdItemEcommerce());

				// Kit products get their components added under the item just created.
				Produto produto = ProdutoRN.getInstance().buscarPorId(itemPedido.getIdProduto());
				if (produto.isKit()) {
					adicionarItensKit(sessao, geradorPedidoDAV, produto, abstractDavItem, configuracaoEcommerce);
				}

			}
		}

		AbstractDav abstractDav = geradorPedidoDAV.getAbstractDav();
		abstractDav.setIdLocalEstoque(getIdLocalEstoque(configuracaoEcommerce));
		abstractDav.setIdConfiguracaoEcommerce(configuracaoEcommerce.getId());
		abstractDav.setCodigoECommerce(pedidoEcommerce.getIdPedidoEcommerce().toString());

		// Passing no full order leaves the status text captured above as the only input for the
		// store status name.
		abstractDav.setIdStatusPedidoEcommerce(
				retornaStatusPedidoParaEcommerce(sessao, configuracaoEcommerce, abstractDav, status, null));

		// The financial data is checked against the store's order total.
		this.consisteDadosFinanceiro(abstractDav, pedidoEcommerce.getValorTotal(),
				pedidoEcommerce.getIdPedidoEcommerce().toString());

		vericarValoresKitPedido(geradorPedidoDAV, abstractDav);

		TransacaoFinanceira transacaoFinanceira = null;

		// A transaction is built only when the DAV has none yet.
		if (Util.longNullOuZero(abstractDav.getIdTransacaoFinanceira())) {

			String link = null;
			List<UrlsPedidoCompletoEcommerceTrayCommerce> listaUrls = pedidoEcommerce.getListaUrls();
			if (!Util.listNullOrEmpty(listaUrls)) {
				link = listaUrls.get(0).getPagamento();
			}

			LocalDateTime dataHoraPagamento = null;
			LocalDate dtPagamento = null;
			// The payment date is used unless it is blank or equal to a decoded constant, and it
			// starts at midnight of that day.
			if (!Util.stringNullOrEmpty(pedidoEcommerce.getDataPagamento())
					&& !pedidoEcommerce.getDataPagamento().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
				dtPagamento = DataHoraFactory.string2LocalDate(pedidoEcommerce.getDataPagamento(), "");
				if (dtPagamento != null) {
					dataHoraPagamento = dtPagamento.atStartOfDay();
				}
			}

			// The transaction takes the DAV's value and the installment count, and carries the
			// payment link from the first URL entry.
			transacaoFinanceira = gerarTransacaoFinanceira(roteadorTransacaoFinanceira, ParceiroIntegracao.TRAY,
					totalParcelas, abstractDav.getValor(), dataHoraPagamento, null, null,
					pedidoEcommerce.getIdPedidoEcommerce().toString());
			transacaoFinanceira.setLink(link);
		}

		return new PedidoDavEcommerce(abstractDav, transacaoFinanceira);
	}

	/**
	 * Maps one store order item to a DavItem. The local link is found through the item's
	 * reference, by product code plus barcode resolved to a grade variation or a packaging, or
	 * through the store product id. A missing link throws. Price, quantity and total come from the
	 * store, the price table from the superclass, and a packaging overrides the conversion factor
	 * and unit.
	 */
	private DavItem getItemPedido(Sessao sessao, ItemPedidoCompletoEcommerceTrayCommerce itemPedido, ConfiguracaoEcommerce configuracao) throws UnicoMensagemUsuarioException {

		ProdutoEcommerce produtoEcommerce = null;
		String variacoes = null;
		Embalagem embalagem = null;
		
		if (!Util.stringNullOrEmpty(itemPedido.getReferencia())) {
			
			if (itemPedido.getReferencia().contains("")) {     // PRODUTO COM VARIAÇÃO
				
				String[] arrayCodigo;

				if ((arrayCodigo = itemPedido.getReferencia().split(Pattern.quote(""))).length >= 2) {
					String codProduto = arrayCodigo[0];
					String codigoBarras = consisteCodigoBarras(arrayCodigo[1]);
					
					Produto produto;

					// The product code taken from the reference has to exist locally; otherwise
					// the link stays null and the check below throws.
					if ((produto = ProdutoRN.getInstance().buscarPorCodigo(codProduto)) != null) {
					
						ProdutoEan produtoEan;
						produtoEcommerce = ProdutoEcommerceCommonRN.getInstance().buscarPorProdutoFilialConfiguracaoEcommerce(produto.getId(), configuracao.getIdFilial(), configuracao.getId());
						
						if ((produtoEan = ProdutoEanRN.getInstance().buscaPorEanProduto(produto.getId(), codigoBarras)) != null) {
							// The variation text joins the variation number with the whole part of
							// the quantity; 2.7 units become 2.
							variacoes = produtoEan.getVariacao() + XorStringDecoderB.decryptWithFixedKey("") + itemPedido.getQuantidade().toBigInteger();
						} // end if

						embalagem = EmbalagemRN.getInstance().buscarEmbalagemIdProdutoCodigoBarras(produto.getId(), codigoBarras);
						
						// A barcode that is neither a variation, a packaging nor the product's own
						// EAN throws with the item's reference.
						if (variacoes == null && embalagem == null) {
							if (!produto.getEan().equalsIgnoreCase(codigoBarras)) {
								throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey("")).append(produto).append(XorStringDecoderB.decryptWithFixedKey("")).append(itemPedido.getReferencia()).toString());
							} // end if
						} // end if
						
					} // end if
					
				} // end if
				
			} else {   // PRODUTO SEM VARIAÇÃO
				// Items resolved here are looked up by the store product id, branch and
				// configuration.
				produtoEcommerce = ProdutoEcommerceCommonRN.getInstance().buscarPorCodigoEcommerceFilialConfiguracaoEcommerce(itemPedido.getIdProdutoEcommerce().toString(), configuracao.getIdFilial(), configuracao.getId());
			} // end if
			
		} // end if
		
		if (produtoEcommerce == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey("")).append(itemPedido.getId()).append(XorStringDecoderB.decryptWithFixedKey("")).append(itemPedido.getNome()).append(XorStringDecoderB.decryptWithFixedKey("")).append(itemPedido.getReferencia()).toString());
		} // end if
		
		Produto produto = ProdutoRN.getInstance().buscarPorId(produtoEcommerce.getIdProduto());
		Long codTabelaPreco = super.getPautaPrecoItem(produto, configuracao, itemPedido.getPreco(), variacoes);
		
		DavItem it = new DavItem();
		it.setIdproduto(produto.getId());
		it.setIdUnidadeMedida(produto.getIdUnidadeMedida());
		// Kit products are marked as kit parents so that getPedido adds their components.
		it.setTipoKit(produto.isKit() ? TipoKit.KIT_PAI.getId() : TipoKit.SEM_KIT.getId());
		it.setPreco(itemPedido.getPreco());
		it.setQuantidade(itemPedido.getQuantidade());
		it.setTotal(itemPedido.getTotalItem());
		it.setIdItemEcommerce(itemPedido.getId().toString());
		it.setVariacoes(variacoes);
		it.setPautaPreco(codTabelaPreco);
		// The conversion factor defaults to 1 and changes only when a packaging with a non-zero
		// factor was found.
		it.setFatorConversao(BigDecimal.ONE);
		
		if (embalagem != null && !Util.bigDecimalNullOrZero(embalagem.getFatorConversao())) {
			it.setFatorConversao(embalagem.getFatorConversao());
			it.setIdUnidadeMedida(embalagem.getIdUnidadeMedida());
			it.setIdEmbalagem(embalagem.getId());
		} // end if
		
		// A boolean branch property decides whether the product's additional information is copied
		// onto the item.
		if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 37)) {
			it.setInformacaoAdicional(produto.getInformacaoAdicional());
		} // end if

		return it;
	} // end getItemPedido

	/**
	 * A missing CPF or CNPJ stops the import with a user message; otherwise the client is looked
	 * up by that raw value and registered when not found.
	 */
	private Entidade buscarClienteEcommerce(Sessao sessao, PedidoCompletoEcommerceTrayCommerce pedido) throws UnicoMensagemUsuarioException {
		
		Entidade clienteERP;
		ClienteEcommerceTrayCommerce cliente = pedido.getCliente();
		
		String cpfCnpj;
		if (Util.stringNullOrEmpty(cpfCnpj = cliente.getCnpjCpf())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		} // end if
		
		if ((clienteERP = EntidadeRN.getInstance().buscarPorCpfCnpj(cpfCnpj)) == null) {
			clienteERP = cadastrarClienteEcommerce(sessao, cliente);   // Cadastra o cliente que não está sendo encontrado baseado no CPF/CNPJ...
		} // end if
		
		return clienteERP;
	} // end buscarClienteEcommerce

	/**
	 * Registers the store client as a local entity marked as client and active, with name and
	 * address fields cut to their column sizes, and saves it with gravarEntidade before returning
	 * it.
	 */
	private Entidade cadastrarClienteEcommerce(Sessao sessao, ClienteEcommerceTrayCommerce clienteTray) throws UnicoMensagemUsuarioException {

		Entidade cliente = new Entidade();
		cliente.setCodigo(EntidadeRN.getInstance().getCodigoUnico(sessao));
		cliente.setNome(Util.substringSePossivel(clienteTray.getNome(), 60));
		cliente.setInativo(false);
		cliente.setCliente(EnumSimNao.SIM.getId());
		cliente.setInscricaoEstadual(clienteTray.getIncricaoEstadual());
		cliente.setCnpjCpf(Util.formataCpfCnpj(clienteTray.getCnpjCpf()));
		setTipoPessoaCliente(cliente);
		// The phone goes through Util.zeroEsquerda with width 11 and the TELEFONE mask; the
		// mobile, when present, uses width 12 and the nine-digit mask.
		cliente.setTelefone(Util.formatarString(Util.zeroEsquerda(clienteTray.getTelefone(), 11), TipoMascara.TELEFONE.getId()));
		
		if (!Util.stringNullOrEmpty(clienteTray.getCelular())) {
			cliente.setCelular(Util.formatarString(Util.zeroEsquerda(clienteTray.getCelular(), 12), TipoMascara.TELEFONE_9_DIGITOS.getId()));
		} // end if
		
		Endereco endereco = new Endereco();
		endereco.setEndereco(Util.substringSePossivel(clienteTray.getEndereco(), 50));
		endereco.setBairro(Util.substringSePossivel(clienteTray.getBairro(), 50));
		endereco.setNumero(Util.substringSePossivel(clienteTray.getNumero(), 6));
		endereco.setComplemento(Util.substringSePossivel(clienteTray.getComplemento(), 50));
		endereco.setCep(Util.formatarString(clienteTray.getCep(), ""));
		
		// An unknown state leaves the main address without city, state and country.
		Estado estado = EstadoRN.getInstance().buscarPorCodigo(clienteTray.getEstado());
		
		if (estado != null) {
			Cidade cidade = buscarCadastrarCidade(sessao, clienteTray.getCidade(), estado.getId(), clienteTray.getCep());
			
			if (cidade != null) {
				endereco.setIdCidade(cidade.getId());
				endereco.setIdEstado(cidade.getIdEstado());
			} // end if
			
			endereco.setIdPais(estado.getIdPais());
		} // end if
		
		cliente.setEndereco(endereco);
		cliente.setEmail(clienteTray.getEmail());
	
		List<EnderecoClienteListaEcommerceTrayCommerce> listaEnderecoCliente;
		
		if (!Util.listNullOrEmpty(listaEnderecoCliente = clienteTray.getListaEnderecoCliente())) {
			
			EnderecoClienteEcommerceTrayCommerce enderecoCliente;
			Estado estadoEndecoCliente;
			Endereco endereco2;
			
			// Null and inactive entries are skipped. A delivery entry becomes the delivery address
			// with a contact named after its receiver, a billing entry becomes the billing
			// address, and other types are ignored; a later entry of the same type replaces an
			// earlier one.
			for (EnderecoClienteListaEcommerceTrayCommerce e : listaEnderecoCliente) {
				
				if ((enderecoCliente = e.getEnderecoCliente()) == null) {
					continue;
				} // end if
				
				if (enderecoCliente.getAtivo().equals(TipoStatusEnderecoClienteEcommerceTrayCommerce.INDISPONIVEL.getId())) {
					continue;
				} // end if

				endereco2 = new Endereco();
				estadoEndecoCliente = EstadoRN.getInstance().buscarPorCodigo(enderecoCliente.getEstado());
				
				Cidade cidadeEndereco2 = null;
				String cidadeEnderecoCliente;
				
				if (!Util.stringNullOrEmpty(cidadeEnderecoCliente = enderecoCliente.getCidade()) && estadoEndecoCliente != null) {
					cidadeEndereco2 = buscarCadastrarCidade(sessao, cidadeEnderecoCliente, estadoEndecoCliente.getId(), enderecoCliente.getCep());
				}
				
				endereco2.setEndereco(Util.substringSePossivel(enderecoCliente.getEndereco(), 50));
				endereco2.setCep(Util.formatarString(enderecoCliente.getCep(), ""));
				
				if (cidadeEndereco2 != null) {
					endereco2.setIdCidade(cidadeEndereco2.getId());
					endereco2.setIdEstado(cidadeEndereco2.getIdEstado());	
				} // end if
				
				// The country of each extra address comes from the main address's state, not from
				// the entry's own state.
				if (estado != null) {
					endereco2.setIdPais(estado.getIdPais());	
				} // end if
				
				if (enderecoCliente.getTipo().equals(TipoEnderecoClienteEcommerceTrayCommerce.ENTREGA.getId())) {
					cliente.setEnderecoEntrega(endereco2); 
					
					Contato contatoEntrega = new Contato();
					contatoEntrega.setNome(Util.substringSePossivel(enderecoCliente.getRecebedor(), 50));
					cliente.setContatoEntrega(contatoEntrega);
					
				} else if (enderecoCliente.getTipo().equals(TipoEnderecoClienteEcommerceTrayCommerce.COBRANCA.getId())) {
					cliente.setEnderecoCobranca(endereco2);
				} // end if
				
			} // end for
			
		} // end if...

		gravarEntidade(sessao, cliente);   // CADASTRAR CLIENTE
		return cliente;
	} // end cadastrarClienteEcommerce

	
	/**
	 * Returns the stored access token, renewing it first when needed. A missing or passed access
	 * expiry requests a new token; only when that yields no response is a refresh tried, and only
	 * once the refresh expiry has passed. A parsed response replaces both tokens and expiries and
	 * saves the configuration. Calls made while the token is valid return it with no request.
	 */
	@Override
	public String getTokenAcesso(Sessao sessao, final ConfiguracaoEcommerce configuracao) throws UnicoMensagemUsuarioException {
		
		LocalDateTime now = DataHoraFactory.getDataHora();
		LocalDateTime tokenExpirationRefresh = configuracao.getDataExpiracaoTokenRefresh();
		LocalDateTime tokenExpirationAcess = configuracao.getDataExpiracaoTokenAcesso();
		RespostaTransacaoEcommerce r = null;
		
		if (tokenExpirationAcess == null || now.compareTo(tokenExpirationAcess) >= 0) {   // CRIA TOKEN...
			r = criarTokenChavesDeAcesso(configuracao);
		} // end if

		if (r == null && tokenExpirationRefresh != null && now.compareTo(tokenExpirationRefresh) >= 0) {   // ATUALIZA TOKEN...
			r = atualizarTokenChavesDeAcesso(configuracao);
		} // end if
		
		RespostaTokenChavesDeAcessoEcommerceTrayCommerce token;
		
		if (r != null && r.getRetorno() != null && (token = JSONUtil.getObject(r.getRetorno(), RespostaTokenChavesDeAcessoEcommerceTrayCommerce.class)) != null) {   // SALVA INFOs DA CONFIGURAÇÃO...
			LocalDateTime dataExpiracaoTokenRefresh = token.getDataExpiracaoTokenRefresh();
			// The stored refresh expiry is two hours later than the one returned; example, a
			// returned 10:00 is saved as 12:00.
			dataExpiracaoTokenRefresh = dataExpiracaoTokenRefresh.plusHours(2);
			configuracao.setTokenRefresh(token.getTokenRefresh());
			configuracao.setTokenAcesso(token.getTokenAcesso());
			configuracao.setDataExpiracaoTokenRefresh(dataExpiracaoTokenRefresh); 
			configuracao.setDataExpiracaoTokenAcesso(token.getDataExpiracaoTokenAcesso());
			ConfiguracaoEcommerceCommonRN.getInstance().alterar(configuracao, sessao);
		} // end if

		return configuracao.getTokenAcesso();
	} // getTokenAcesso

	/**
	 * Needs a stored refresh token and returns null without one. The endpoint is the token URL
	 * plus the refresh path, with a decoded marker swapped for the refresh token, and it is called
	 * directly through invocarMetodo.
	 */
	private RespostaTransacaoEcommerce atualizarTokenChavesDeAcesso(final ConfiguracaoEcommerce configuracao) throws UnicoMensagemUsuarioException {
		
		RespostaTransacaoEcommerce r = null;
		
		if (configuracao != null && !Util.stringNullOrEmpty(configuracao.getTokenRefresh())) {
			
			String endpoint = new StringBuilder().append(configuracao.getUrlGeracaoToken()).append(REFRESH_TOKEN.getUrl()).toString();
			endpoint = endpoint.replace(XorStringDecoderB.decryptWithFixedKey(""), configuracao.getTokenRefresh());
			
			ClientResponseEcommerce response = invocarMetodo(configuracao, endpoint, null, REFRESH_TOKEN.getMethod().name(), REFRESH_TOKEN.getTipoSincronizacao());
			r = tratarRetorno(response, endpoint);
			
		} // end if
		
		return r;
	} // atualizarTokenChavesDeAcesso

	/**
	 * Posts the configuration's authorization code, with fixed consumer fields, to the token URL.
	 * HTTP 200 or 201 is handled by tratarRetorno, any other status throws, and a null response
	 * returns null so getTokenAcesso may try a refresh.
	 */
	private RespostaTransacaoEcommerce criarTokenChavesDeAcesso(final ConfiguracaoEcommerce configuracao) throws UnicoMensagemUsuarioException {
		
		RespostaTransacaoEcommerce r = null;

		if (configuracao != null) {
			
			String endpoint = new StringBuilder().append(configuracao.getUrlGeracaoToken()).append(AUTH.getUrl()).toString();
			String code = configuracao.getCode();
			
			CadastraTrokenChaveDeAcessoEcommerceTrayCommerce obj = new CadastraTrokenChaveDeAcessoEcommerceTrayCommerce();
			obj.setConsumer_key(XorStringDecoderB.decryptWithFixedKey(""));
			obj.setConsumer_secret(XorStringDecoderB.decryptWithFixedKey(""));
			obj.setCode(code);
			
			ClientResponseEcommerce response = invocarMetodo(configuracao, endpoint, obj, AUTH.getMethod().name(), AUTH.getTipoSincronizacao());
			
			if (response != null) {
				
				if (response.getStatus() == 200 || response.getStatus() == 201) {
					r = tratarRetorno(response, endpoint);
				} else {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
				} // end if...
				
			} // end if
			
		} // end if
		
		return r;
	} // criarTokenChavesDeAcesso

	
	/**
	 * The store's base URL is joined with the path montaUrl builds from the service and the
	 * parameter map.
	 */
	@Override
	public String getUrlEnvio(ConfiguracaoEcommerce configuracao, ServicoEcommerce servicoEcommerce, Map<String, ?> params) {
		return new StringBuilder().append(configuracao.getUrl()).append(montaUrl(servicoEcommerce, params)).toString();
	} // end getUrlEnvio

    /**
     * Fills numbered image properties through BeanUtil, with the counter starting at 1 and capped
     * at 15. Blank file names still use up their number, so a blank third entry leaves slot 3
     * empty and the next file goes to slot 4. Example: 20 files fill slots 1 to 15 and the rest
     * are dropped.
     */
    private ImagemEcommerceTrayEcommerce montarImagemProduto(Map<String, List<String>> imagens, int iPosicaoColorImg) {
        ImagemEcommerceTrayEcommerce imagemTray = new ImagemEcommerceTrayEcommerce();
        if (!Util.mapNullOrEmpty(imagens)) {
            /*
             * Se a cor da variação estiver mapeada, envia as imagens dessa cor.
             * Se a cor da variação não estiver mapeada ou não houver imagens para ela, todas as imagens são enviadas em qualquer ordem.
             * No máximo 15 imagens são enviadas.
             * */
            List<String> arquivos = new ArrayList<>();
            // Position 0 or null asks for no variation filter; a position with no images of its
            // own also falls back to every image in the map.
            if (!Util.intNullOuZero(iPosicaoColorImg)) {
                arquivos = imagens.get(String.valueOf(iPosicaoColorImg));
            }

            if (Util.listNullOrEmpty(arquivos)) {
                arquivos = imagens.values().stream().flatMap(Collection::stream).collect(Collectors.toList());
            }

            if (!Util.listNullOrEmpty(arquivos)) {
                int i = 0;
                for (String arquivo : arquivos) {
                    i++;
                    if (i > 15) {
                        break;
                    }
                    if (Util.stringNullOrEmpty(arquivo)) {
                        continue;
                    }
                    BeanUtil.set(imagemTray, (XorStringDecoderB.decryptWithFixedKey("")) + i, arquivo);
                }
            }
        }
        return imagemTray;
    }

    /**
     * Caps the image size at 350 or the inherited limit, whichever is smaller; an inherited 800
     * gives 350, and an inherited 200 gives 200.
     */
    @Override
    protected int getMaxImagemSize(Sessao sessao) {
        int resposta = 350;
        int defaultMaxWidthOrHeightImagem = super.getMaxImagemSize(sessao);
        if (resposta > defaultMaxWidthOrHeightImagem) {
            resposta = defaultMaxWidthOrHeightImagem;
        }
        return resposta;
    }

    @Override
    public String importarProdutosEcommerce(Sessao sessao, Long id, ListenerAtualizarProgresso listenerAtulizarProgresso) {
        // Returns null and sends no request.
        String resposta = null;

        return resposta;
    }

    @Override
    public String getEntidades(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce) {
        // Returns null and sends no request.
        String resposta = null;

        return resposta;
    }

    @Override
    public String enviarEntidades(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce) {
        // Returns null and sends no request.
        String resposta = null;

        return resposta;
    }

    /**
     * Returns null for orders without freight. Otherwise the carrier is found through a router
     * keyed by the store carrier name, accent-free and lowercased, falling back to the
     * configuration's carrier. A lookup failure becomes a warning in resultado and the method
     * returns null.
     */
    private Long getTransportadora(Sessao sessao, TipoFrete tipoFrete, ConfiguracaoEcommerce configuracaoEcommerce, String transportadoraEcommerce, ResultadoGerarPedido resultado) {
        Long resposta = null;
        try {
            boolean tipoFreteSemFrete = TipoFrete.SEMFRETE.equals(tipoFrete);
            if (!tipoFreteSemFrete) {
                final RoteadorEcommerce roteadorTransportadora;
                if (!Util.stringNullOrEmpty(transportadoraEcommerce)
                        && (roteadorTransportadora = getRoteadorEcommerce(sessao, configuracaoEcommerce.getId(), Util.removerAcentos(transportadoraEcommerce).toLowerCase(), TipoRoteadorEcommerce.TRANSPORTADORA)) != null) {
                    resposta = roteadorTransportadora.getIdEntidade();
                }

                if (Util.longNullOuZero(resposta) && !Util.longNullOuZero(configuracaoEcommerce.getIdTransportadora())) {
                    resposta = configuracaoEcommerce.getIdTransportadora();
                }
            }
        } catch (UnicoMensagemUsuarioException e) {
            resultado.setAvisos((XorStringDecoderB.decryptWithFixedKey("")) + e.getMessage());
        }
        return resposta;
    }

    /**
     * Joins the response's causes with line breaks, replacing a cause equal to a decoded constant
     * by a decoded message. Without causes, or if anything fails, the response's toString is used,
     * or a decoded text when the response is null.
     */
    private String tratarMensagemError(RespostaEnvioEcommerceTrayCommerce respostaCommerce) {
        StringBuilder resposta = new StringBuilder();
        try {
            if (respostaCommerce != null && !Util.listNullOrEmpty(respostaCommerce.getCausa())) {
                for (String cause : respostaCommerce.getCausa()) {
                    if (resposta.length() > 0) {
                        resposta.append(Util.newLine());
                    }
                    if (cause.equalsIgnoreCase((XorStringDecoderB.decryptWithFixedKey("")))) {
                        resposta.append(XorStringDecoderB.decryptWithFixedKey(""));
                    } else {
                        resposta.append(cause);
                    }
                }
            } else {
                resposta.append(respostaCommerce != null ? respostaCommerce.toString() : (XorStringDecoderB.decryptWithFixedKey("")));
            }
        } catch (Throwable t) {
            resposta.append(respostaCommerce != null ? respostaCommerce.toString() : (XorStringDecoderB.decryptWithFixedKey("")));
        }

        return resposta.toString();
    }

    /**
     * grava no log a variação que possui alguma inconsistência
     */
    private void gravaInconsistenciaNoLog(ConfiguracaoEcommerce configuracaoEcommerce, Produto produto, ProdutoEan ean, Map<String, Long> mapCombinacoes) {
        // The log entry names the integration type and the configuration, the product, and the
        // failing variation's description and EAN, followed by the variation codes already known
        // on the store, or a decoded notice when none are known.
        LogSincronizacaoEcommerce logSincronizacaoEcommerce = new LogSincronizacaoEcommerce();
        logSincronizacaoEcommerce.setEcommerce(configuracaoEcommerce.getTipoIntegracao().toString());
        logSincronizacaoEcommerce.setConfiguracaoEcommerceNome(configuracaoEcommerce.getNome());
        logSincronizacaoEcommerce.setIdConfiguracaoEcommerce(configuracaoEcommerce.getId());
        String mensagem = (XorStringDecoderB.decryptWithFixedKey("")) + produto + (XorStringDecoderB.decryptWithFixedKey("")) + ean.getDescricaoVariacao()
                + (XorStringDecoderB.decryptWithFixedKey("")) + ean.getEan() + (XorStringDecoderB.decryptWithFixedKey(""));
        if (Util.mapNullOrEmpty(mapCombinacoes)) {
            mensagem += (XorStringDecoderB.decryptWithFixedKey(""));
        } else {
            mensagem += (XorStringDecoderB.decryptWithFixedKey("")) + String.join((XorStringDecoderB.decryptWithFixedKey("")), mapCombinacoes.keySet());
        }
        logSincronizacaoEcommerce.setRetornoRequisicao(mensagem);
        this.escreveLogSistema(TipoSincronizacaoEcommerce.CONSULTAR_VARIACAO, logSincronizacaoEcommerce);
    }

    /**
     * remove acentos, caracteres especiais e espaços do código de barras.
     *
     * @param codigoBarras código de barras a ser analisado.
     * @return código de barras após os tratamentos.
     */
    private String consisteCodigoBarras(String codigoBarras) {
        // Null or empty input comes back unchanged. The same normalization is applied to store
        // references and to local EANs, so map keys and lookups agree.
        String resposta = codigoBarras;
        if (!Util.stringNullOrEmpty(codigoBarras)) {
            resposta = Util.removerAcentosSubstituiCaracteresEspeciais(codigoBarras.trim()).replace(" ", "");
        }
        return resposta;
    }
} // end ProcessarEcommerceTray
