/*
 * Synchronizes the local catalogue with a remote e-commerce store, covering products, derivations,
 * images, stock, prices, brands and categories. It also imports the store's open orders as local
 * pedidos and pushes invoice, cancellation and situation changes back. Every remote call goes
 * through the inherited enviar, which builds the URL with getUrlEnvio, sends it through
 * getTypeInvocarMetodo with a Base64 credential header, and maps the HTTP answer in tratarRetorno
 * to a StatusTransacaoEcommerce that callers compare with ENVIADO. Stores, brands, derivation
 * types, derivation values and categories are cached in instance maps that are filled when empty,
 * so one instance shares that state across products. Product sync runs cadastrarProdutoNoEcommerce
 * and then atualizarProdutoNoEcommerce, which creates missing derivations before sending images,
 * stock, price, product data and derivation updates.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.magazord;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.ListenerAtualizarProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractDavItem;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Endereco;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.PedidoItem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.ProdutoImagem;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.StatusProdutoEcommerce;
import br.telnerio.commons.domain.pojo.b2c.GrupoShop;
import br.telnerio.commons.domain.pojo.b2c.RoteadorTransacaoFinanceira;
import br.telnerio.commons.domain.pojo.b2c.TransacaoFinanceira;
import br.telnerio.commons.domain.pojo.ecommerce.RoteadorEcommerce;
import br.telnerio.commons.domain.pojo.enuns.ParceiroIntegracao;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.pojo.enuns.TipoVenda;
import br.telnerio.commons.domain.pojo.enuns.ecommerce.TipoRoteadorEcommerce;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.regranegocio.ProdutoEcommerceCommonRN;
import br.telnerio.commons.domain.regranegocio.b2c.GrupoShopRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.PedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ProdutoObjetoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusPedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.TipoSincronizacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.RespostaErroMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.RespostaMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.SituacaoPedidoEcommerceMagazord;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.TipoContatoPessoaEcommerceMagazord;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.categoria.CategoriaDataEcommerceMagazord;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.categoria.CategoriaEcommerceMagazord;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.categoria.ConsultaCategoriaEcommerceMagazord;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.categoria.RetornoCadastroCategoriaEcommerceMagazord;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.derivacao.ConsultaDerivacaoMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.derivacao.DerivacaoDataMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.derivacao.DerivacaoMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.derivacaoitem.ConsultaDerivacaoItemMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.derivacaoitem.DerivacaoItemDataMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.derivacaoitem.DerivacaoItemMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.derivacaoitem.DerivacaoItemRetornoMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.estoque.MovimentaEstoqueMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.estoque.TipoMovimentaEstoqueMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.estoque.TipoOperacaoMovimentaEstoqueMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.loja.ConsultaLojaMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.loja.LojaMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.marca.ConsultaMarcaEcommerceMagazord;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.marca.MarcaEcommerceMagazord;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.marca.RetornoCadastroMarcaEcommerceMagazord;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.midia.ConsultaProdutoDerivacaoMidiaEcommerceMagazord;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.midia.MidiaEcommerceMagazord;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.midia.MidiaItemEcommerceMagazord;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.midia.PlataformaMidiaMagazord;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.midia.RetornoCadastroDataMidiaEcommerceMagazord;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.midia.TipoArquivoMidiaMagazord;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.midia.TipoMidiaMagazord;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.pedido.AlteraPedidoEcommerceMagazord;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.pedido.ConsultaPedidoMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.pedido.ConsultaPedidosSimplesMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.pedido.PedidoCompletoItemMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.pedido.PedidoCompletoMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.pedido.PedidoCompletoRastreioMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.pedido.PedidoHistoricoMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.pedido.PedidoNotaFiscalEcommerceMagazord;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.pedido.PedidoTipoPessoaMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.pedido.PedidosSimplesItemsMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.pedido.PedidosSimplesMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.preco.PrecoProdutoMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.produtos.ConsultaProdutoMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.produtos.ProdutoCadastroMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.produtos.ProdutoConsultaMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.produtos.ProdutoLojaMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.produtos.ProdutoMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.produtosderivacoes.AtualizaProdutoDerivacaoImagemEcommerceMagazord;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.produtosderivacoes.ConsultaProdutoDerivacaoEcommerceMagazord;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.produtosderivacoes.ProdutoDerivacaoDerivacoesEcommerceMagazord;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.produtosderivacoes.ProdutoDerivacaoEcommerceMagazord;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.produtosderivacoes.ProdutoDerivacaoSimplesEcommerceMagazord;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.TipoDadoEnvio;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ClientResponseEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ConversorImagem;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.EstoqueFixoValores;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.PedidoDavEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoConsultaPedidos;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoGerarPedido;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoSincronizarProdutos;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.GeradorPedido;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.produto.regranegocio.NcmRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoEanRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoImagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import org.apache.commons.io.FileUtils;
import org.apache.commons.net.util.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Connection.Method;

import unnamed.XorStringDecoderB;
import com.google.api.client.util.ArrayMap;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

public class ProcessarEcommerceMagazord extends AbstractProcessarEcommerce {


    /**
     * Remote derivation types keyed by name in upper case and trimmed. getDerivacoesNoEcommerce
     * fills the map page by page when it is empty. montaProdutoDerivacao and getDerivacaoProduto
     * look up the line, column or default derivation with the same normalisation, so a local grade
     * name that differs only in case or outer spaces still matches. Nothing in this class clears
     * the map, so it keeps its content for the life of the instance.
     */
    private final HashMap<String, DerivacaoMagazordEcommerce> mapDerivacoes = new HashMap<>();
    /**
     * Known values of each derivation type, keyed by the remote derivation id.
     * getDerivacaoItemNoEcommerce replaces the list for an id with what the API returns, and
     * enviarDerivacaoitemEcommerce appends each value it creates. verificaDerivacaoItemNoEcommerce
     * reads this map to decide whether a value still has to be posted.
     */
    private final HashMap<Long, List<DerivacaoItemMagazordEcommerce>> mapDerivacaoItem = new HashMap<>();
    /**
     * Brand ids keyed by trimmed upper-case brand name. getMarcasNoEcommerce loads the map when it
     * is empty, and enviarMarcaEcommerce extends it after creating a brand. That extension is what
     * lets the second lookup in getIdMarcaEcommerce find a new brand without listing all brands
     * again.
     */
    private final HashMap<String, Long> mapMarcas = new HashMap<>();
    /**
     * Remote stores keyed by store id. The map is loaded when empty before a product is created or
     * updated. getProdutoLojaEcommerce turns it into one store entry per cached store, so an empty
     * map yields a product linked to no store.
     */
    private final HashMap<Long, LojaMagazordEcommerce> mapLojaProduto = new HashMap<>();
    /**
     * Remote categories keyed by trimmed upper-case name. getCategoriaNoEcommerce fills the map,
     * and enviarCategoriaEcommerce adds each category it creates. getIdCategoriaEcommerce matches
     * a shop group's name, normalised the same way, against these keys.
     */
    private final HashMap<String, CategoriaEcommerceMagazord> mapCategoria = new HashMap<>();


    public static final String SEPARADOR_VARIACAO = "";

    //Servicos Prdutos
    ServicoEcommerce GET_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_PRODUTO);
    /**
     * Each endpoint pairs a path with an HTTP method and the sync type passed on to enviar.
     * getUrlEnvio resolves the path with montaUrl from the parameter map. The GET/POST/PUT groups
     * for product, derivation and media let callers choose between reading, creating and updating
     * the same resource.
     */
    ServicoEcommerce POST_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_PRODUTO);
    ServicoEcommerce PUT_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Method.PUT, TipoSincronizacaoEcommerce.ATUALIZAR_PRODUTO);

    /**
     * The derivation endpoints are addressed by the remote product code, and the PUT variant also
     * takes the derivation code through the same parameter map.
     */
    ServicoEcommerce GET_PRODUTOS_DERIVACAO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_VARIACAO);
    ServicoEcommerce POST_PRODUTO_DERIVACAO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_VARIACAO);
    ServicoEcommerce PUT_PRODUTO_DERIVACAO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Method.PUT, TipoSincronizacaoEcommerce.ATUALIZAR_VARIACAO);

    /**
     * The PRODUTO_MIDIA endpoints link media ids that were already uploaded to one derivation.
     * POST_MIDIA below uploads the file itself and answers with the new media id.
     */
    ServicoEcommerce GET_PRODUTO_MIDIA = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_IMAGEM);
    ServicoEcommerce POST_PRODUTO_MIDIA = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Method.POST, TipoSincronizacaoEcommerce.ENVIAR_IMAGEM_PRODUTO);
    ServicoEcommerce PUT_PRODUTO_MIDIA = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Method.PUT, TipoSincronizacaoEcommerce.ENVIAR_IMAGEM_PRODUTO);

    ServicoEcommerce GET_LOJAS = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Method.GET, TipoSincronizacaoEcommerce.BUSCAR_LOJAS);

    ServicoEcommerce GET_CATEGORIAS = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_ATRIBUTO_CATEGORIA);

    ServicoEcommerce POST_CATEGORIA = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_ATRIBUTO_CATEGORIA);

    ServicoEcommerce GET_MARCAS = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_MARCA);

    ServicoEcommerce POST_MARCA = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_MARCA);

    ServicoEcommerce POST_MIDIA = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Method.POST, TipoSincronizacaoEcommerce.ENVIAR_IMAGEM_PRODUTO);

    /**
     * Derivation types and their values use separate endpoints. GET_DERIVACOES_ITEM receives the
     * derivation id as a parameter, and POST_DERIVACOES_ITEM creates a new value under that id.
     */
    ServicoEcommerce GET_DERIVACOES = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_VARIACAO);
    ServicoEcommerce GET_DERIVACOES_ITEM = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_VARIACAO);
    ServicoEcommerce POST_DERIVACOES_ITEM = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_VARIACAO);
	// endpoints

    //Servicos Preco
    ServicoEcommerce POST_PRECO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Method.POST, TipoSincronizacaoEcommerce.ATUALIZAR_PRODUTO_PRECO);

    ServicoEcommerce GET_PRECO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_PRODUTO_PRECO);

    ServicoEcommerce GET_ESTOQUES = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_PRODUTO_ESTOQUE);
    //Servicos Estoque
    ServicoEcommerce POST_ESTOQUE = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Method.POST, TipoSincronizacaoEcommerce.ATUALIZAR_PRODUTO_ESTOQUE);

    /**
     * Order endpoints. The list query filters by joined situation ids. The single-order query
     * returns the full order with history, rastreio entries and items. PUT changes the order's
     * situation.
     */
    ServicoEcommerce GET_PEDIDOS = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_PEDIDOS);
    ServicoEcommerce GET_PEDIDO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_PEDIDO);
    ServicoEcommerce PUT_PEDIDO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Method.PUT, TipoSincronizacaoEcommerce.ATUALIZAR_PEDIDO);
    /**
     * Invoice endpoints are addressed by the order code and/or the access key. GET by key serves
     * as an existence check, and DELETE removes a key that no longer matches the local DAV.
     */
    ServicoEcommerce POST_NOTA_FISCAL = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_DADOS_NOTA);
    ServicoEcommerce PUT_NOTA_FISCAL = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Method.PUT, TipoSincronizacaoEcommerce.ATUALIZAR_DADOS_NOTA);
    ServicoEcommerce GET_NOTA_FISCAL = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_DADOS_NOTA);
    ServicoEcommerce DELETE_NOTA_FISCAL = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Method.DELETE, TipoSincronizacaoEcommerce.DELETAR_DADOS_NOTA);

    /**
     * Pushes local changes for one DAV to the store. It first removes a stale remote invoice, then
     * reloads the remote order. From there it either requests cancellation or sends the authorised
     * invoice and advances the remote situation.
     */
    @Override
    public void enviarDadosPedidoEcommerce(final Sessao sessao, final AbstractDav abstractDav,
                                           final ConfiguracaoEcommerce configuracaoEcommerce,
                                           final ResultadoConsultaPedidos resultadoConsultaPedidos) throws UnicoMensagemUsuarioException {

        // CacheSistema is emptied before any lookup in this method runs, so the reads below do not
        // reuse entries cached by an earlier pass.
        CacheSistema.getInstance().limparCache();
        // The stale-invoice check runs before the order is read. excluirNotaNoEcommerce may clear
        // the DAV's invoice key and move the remote order back to APROVADO_INTEGRADO. A cleared
        // key then satisfies the invoice condition further down, so the current invoice is sent
        // again in the same call.
        excluirNotaNoEcommerce(sessao, configuracaoEcommerce, abstractDav, resultadoConsultaPedidos);
        List<String> listaErros = new ArrayList<>();
        // Fetch failures are collected in listaErros instead of being thrown, and are raised here
        // as one exception. A null order with no collected errors means the body held no order,
        // and the method returns without doing anything.
        PedidoCompletoMagazordEcommerce pedidoCompletoEcommerce = getPedidoCompletoEcommerce(sessao, configuracaoEcommerce.getId(), abstractDav.getCodigoECommerce(), listaErros);
        if (!Util.listNullOrEmpty(listaErros)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), listaErros.toString());
        }
        if (pedidoCompletoEcommerce == null) {
            return;
        }

        // A cancelled DAV is only propagated while its e-commerce status is still
        // CANCELAMENTO_PENDENTE. cancelaPedidoEcommerce then chooses the cancelled situation to
        // request from the order header's situation.
        if (StatusDAV.CANCELADO.equals(abstractDav.getStatus())) {
            if (abstractDav.getIdStatusPedidoEcommerce().equals(StatusPedidoEcommerce.CANCELAMENTO_PENDENTE)) {
                cancelaPedidoEcommerce(sessao, configuracaoEcommerce, pedidoCompletoEcommerce.getSituacaoPedido(), abstractDav.getCodigoECommerce(), resultadoConsultaPedidos);
            }
        } else {
            // The invoice is sent in two cases. The first is a DAV in NOTAFISCAL_GERADA whose
            // e-commerce status is still NF_EMITIDA_NAO_SINC. The second is any DAV that has an
            // invoice id but no remote invoice key, which is the state excluirNotaNoEcommerce
            // leaves behind.
            if ((abstractDav.getStatus().equals(StatusDAV.NOTAFISCAL_GERADA) && abstractDav.getIdStatusPedidoEcommerce().equals(StatusPedidoEcommerce.NF_EMITIDA_NAO_SINC)) ||
                    (!Util.longNullOuZero(abstractDav.getIdNotaFiscal()) && Util.stringNullOrEmpty(abstractDav.getCodigoNotaEcommerce()))) {
                NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorId(abstractDav.getIdNotaFiscal());
                if (notaFiscal != null) {
                    if (StatusNotaFiscal.NFE_AUTORIZADA.equals(notaFiscal.getStatus())) {
                        // Nothing is sent for an order that is already cancelled on the store. The
                        // situation checked here comes from the latest history entry, not only the
                        // order header.
                        if (!isStatusCanceladoEcommerce(getSituacaoPedidoMagazord(pedidoCompletoEcommerce))) {
                            // When the store already knows this access key, isPedidoNotaFiscal is
                            // true: faturarPedidoEcommerce may then move the situation up to
                            // NOTA_FISCAL_EMITIDA, and no invoice is posted. When it is false,
                            // only APROVADO moves to APROVADO_INTEGRADO here, and the invoice post
                            // below advances the rest.
                            boolean isPedidoNotaFiscal = isNotaFiscalEnviada(sessao, configuracaoEcommerce, notaFiscal);
                            faturarPedidoEcommerce(sessao, configuracaoEcommerce, getSituacaoPedidoMagazord(pedidoCompletoEcommerce), abstractDav.getCodigoECommerce(), isPedidoNotaFiscal);
                            if (!isPedidoNotaFiscal) {
                                AlteraPedidoEcommerceMagazord pedidoMagazord = new AlteraPedidoEcommerceMagazord();
                                pedidoMagazord.setSituacao(SituacaoPedidoEcommerceMagazord.NOTA_FISCAL_EMITIDA.getId().longValue());
                                // The invoice exit time is given the offset of DataHoraFactory's
                                // time zone so that a zoned value can be formatted with the
                                // pattern passed to Util.formataDataHora.
                                String data = Util.formataDataHora(notaFiscal.getHoraSaida().atZone(DataHoraFactory.getDataHoraTimeZone().getOffset()), XorStringDecoderB.decryptWithFixedKey(""));
                                List<PedidoNotaFiscalEcommerceMagazord> listaNotas = new ArrayList<>();
                                PedidoNotaFiscalEcommerceMagazord nota = new PedidoNotaFiscalEcommerceMagazord();
                                // Number and series go through Long.parseLong. A non-numeric value
                                // throws NumberFormatException, which leaves this method without
                                // being wrapped in a user exception.
                                nota.setNumero(Long.parseLong(notaFiscal.getNumeroNotaFiscal()));
                                nota.setSerie(Long.parseLong(notaFiscal.getModelo()));
                                nota.setChave(notaFiscal.getChaveNfe());
                                nota.setData(data);
                                nota.setValorFrete(notaFiscal.getFrete().doubleValue());
                                nota.setValor(notaFiscal.getValorTotalNota().doubleValue());
                                nota.setSituacao(StatusNotaFiscal.NFE_AUTORIZADA.getId());
                                // The payload carries exactly one invoice.
                                // enviaDadosPedidoNotaFiscalEcommerce reads it back at index 0 to
                                // store its access key on the DAV.
                                nota.setTipo(1);
                                nota.setXml(Util.byteArrayToString(notaFiscal.getArquivoXmlAutorizada()));
                                nota.setNotificaTransportadora(true);
                                listaNotas.add(nota);
                                pedidoMagazord.setListaNotaFiscal(listaNotas);
                                this.enviaDadosPedidoNotaFiscalEcommerce(sessao, configuracaoEcommerce, pedidoMagazord, abstractDav);
                                // The counters only increase after a successful post, because
                                // enviaDadosPedidoNotaFiscalEcommerce throws on any response that
                                // is not ENVIADO.
                                resultadoConsultaPedidos.somaQuantidadeNfeEnviadas();
                                resultadoConsultaPedidos.somatQuantidadeAtualizadoEcommerce();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up a remote product by its code. It returns null when the call fails, the status is
     * not ENVIADO, the body does not parse, or the body carries no product, so callers read null
     * as "not on the store".
     */
    private ProdutoMagazordEcommerce getProdutoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, String codigoProdutoEcommerce) throws UnicoMensagemUsuarioException {
        ProdutoConsultaMagazordEcommerce produto = null;
        // The product code travels in the parameter map, which getUrlEnvio passes to montaUrl to
        // build the request path.
        Map<String, String> mapKey = new ArrayMap<>();
        mapKey.put(XorStringDecoderB.decode(""), codigoProdutoEcommerce);
        RespostaTransacaoEcommerce respostaTransacaoEcommerce = enviar(sessao, configuracaoEcommerce.getId(), GET_PRODUTO, mapKey, null);
        ConsultaProdutoMagazordEcommerce consultaProdutoMagazordEcommerce;
        if (respostaTransacaoEcommerce != null
                && respostaTransacaoEcommerce.getStatus().equals(StatusTransacaoEcommerce.ENVIADO)
                && (consultaProdutoMagazordEcommerce = JSONUtil.getObject(respostaTransacaoEcommerce.getRetorno(), ConsultaProdutoMagazordEcommerce.class)) != null
                && consultaProdutoMagazordEcommerce.getProdutoMagazord() != null) {
            produto = consultaProdutoMagazordEcommerce.getProdutoMagazord();
        }
        return produto;
    }

    /**
     * Full update of a product that already exists on the store. The produtoVtex argument is
     * discarded and replaced by a fresh lookup using the stored remote code, and a product the
     * store does not return aborts with a user exception.
     */
    @Override
    public void atualizarProdutoNoEcommerce(Sessao sessao,
                                            ConfiguracaoEcommerce configuracaoEcommerce,
                                            Produto configuracaoProduto,
                                            ProdutoEcommerce codigoProduto,
                                            ProdutoObjetoEcommerce produtoVtex,
                                            ListenerAtualizarProgresso listenerAcao,
                                            ResultadoSincronizarProdutos resultado,
                                            ConversorImagem conversorImagem) throws UnicoMensagemUsuarioException {
        produtoVtex = getProdutoNoEcommerce(sessao, configuracaoEcommerce, codigoProduto.getCodigoProdutoEcommerce());
        if (produtoVtex == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + configuracaoProduto + XorStringDecoderB.decode(""));
        }
        // The order of these steps matters. Missing derivations are created first, so the
        // derivation codes used for stock and price exist. Images are uploaded next, which stores
        // idMagazord on each ProdutoImagem; the final derivation update needs those ids to link
        // media.
        try {
            cadastraProdutoDerivacaoNoEcommerce(sessao, configuracaoEcommerce, configuracaoProduto, codigoProduto, (ProdutoMagazordEcommerce) produtoVtex, resultado, listenerAcao);
            cadastrarImagemProdutoNoEcommerce(sessao, configuracaoEcommerce, configuracaoProduto, resultado, conversorImagem, listenerAcao);

            atualizarEstoqueProdutoNoEcommerce(sessao, configuracaoEcommerce, configuracaoProduto, codigoProduto, resultado, listenerAcao);
            atualizarPrecoProdutoNoEcommerce(sessao, configuracaoEcommerce, configuracaoProduto, codigoProduto, resultado, listenerAcao);
            atualizarDadosProdutoNoEcommerce(sessao, configuracaoEcommerce, configuracaoProduto, codigoProduto, resultado, listenerAcao);
            autalizarDadosProdutoDerivacaoNoEcommerce(sessao, configuracaoEcommerce, configuracaoProduto, codigoProduto, (ProdutoMagazordEcommerce)produtoVtex, resultado, listenerAcao);
        } catch (Throwable e) {
            String erro = e.getMessage() != null ? e.getMessage() : "";
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + configuracaoProduto + XorStringDecoderB.decode("") + erro);
        }
    }

    /**
     * Posts one absolute stock adjustment per derivation and deposit. The first rejected post
     * stops the loop with a user exception.
     */
    private void atualizarEstoqueProdutoNoEcommerce(Sessao sessao,
                                                    ConfiguracaoEcommerce configuracaoEcommerce,
                                                    Produto produto,
                                                    ProdutoEcommerce codigoProdutoEcommerce,
                                                    ResultadoSincronizarProdutos resultado,
                                                    ListenerAtualizarProgresso listenerAcao) throws UnicoMensagemUsuarioException {
        RespostaTransacaoEcommerce respostaTransacaoEcommerce;
        if (listenerAcao != null) {
            listenerAcao.setLabelAcao(XorStringDecoderB.decode("") + produto);
        }
        // totalEnviado sums every accepted movement, so two deposits with a balance of 5 record
        // 10. The total is stored as the last informed stock only after the whole loop has run
        // without an exception.
        int totalEnviado = 0;
        List<MovimentaEstoqueMagazordEcommerce> listaAtualizarProduto = montaListaEstoqueAtualizarNoEcommerce(sessao, produto, codigoProdutoEcommerce, configuracaoEcommerce);
        for (MovimentaEstoqueMagazordEcommerce movimentaEstoque : listaAtualizarProduto) {
            respostaTransacaoEcommerce = enviar(sessao, configuracaoEcommerce.getId(), POST_ESTOQUE, null, movimentaEstoque);
            if (respostaTransacaoEcommerce.getStatus().equals(StatusTransacaoEcommerce.ENVIADO)) {
                totalEnviado += movimentaEstoque.getQuantidade().intValue();
            } else {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode("") + trataErroMagazord(respostaTransacaoEcommerce));
            }
        }
        codigoProdutoEcommerce.setUltimoEstoqueInformado(Long.valueOf(totalEnviado));

    }

    /**
     * Sends the prices of every derivation of the product in a single POST. The body is a JSON
     * array, which invocarMetodoIsArray flags for this endpoint.
     */
    private void atualizarPrecoProdutoNoEcommerce(Sessao sessao,
                                                  ConfiguracaoEcommerce configuracaoEcommerce,
                                                  Produto produto,
                                                  ProdutoEcommerce codigoProdutoEcommerce,
                                                  ResultadoSincronizarProdutos resultado,
                                                  ListenerAtualizarProgresso listenerAcao) throws UnicoMensagemUsuarioException {
        RespostaTransacaoEcommerce respostaTransacaoEcommerce;
        if (listenerAcao != null) {
            listenerAcao.setLabelAcao(XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode(""));
        }

        // getProdutoPreco picks the price for this configuration. When it returns null,
        // montaListaPrecoAtualizar yields an empty list, and the method throws instead of sending
        // nothing.
        ProdutoPreco produtoPreco = getProdutoPreco(produto.getId(), configuracaoEcommerce);
        List<?> listaProdutoPreco = montaListaPrecoAtualizar(produto, codigoProdutoEcommerce, configuracaoEcommerce, produtoPreco);
        if (!Util.listNullOrEmpty(listaProdutoPreco)) {
            respostaTransacaoEcommerce = enviar(sessao, configuracaoEcommerce.getId(), POST_PRECO, null, listaProdutoPreco);
            if (respostaTransacaoEcommerce.getStatus().equals(StatusTransacaoEcommerce.ENVIADO)) {
                // The local record keeps the unrounded base price, not the rounded value or the
                // promotional value that was sent.
                codigoProdutoEcommerce.setPrecoProdutoEcommerce(produtoPreco.getPreco());
            } else {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + trataErroMagazord(respostaTransacaoEcommerce));
            }
        } else {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
    }

    /**
     * Updates the product header with a PUT addressed by the stored remote code. The header covers
     * name, active flag, dimensions, brand, stores, fiscal origin and categories.
     */
    private void atualizarDadosProdutoNoEcommerce(Sessao sessao,
                                                  ConfiguracaoEcommerce configuracaoEcommerce,
                                                  Produto produto,
                                                  ProdutoEcommerce codigoProdutoEcommerce,
                                                  ResultadoSincronizarProdutos resultado,
                                                  ListenerAtualizarProgresso listenerAcao) throws UnicoMensagemUsuarioException {
        // Stores must be loaded first, because getProdutoLojaEcommerce builds the payload's store
        // list from mapLojaProduto.
        if (Util.mapNullOrEmpty(mapLojaProduto)) {
            getLojasNoEcommerce(sessao, configuracaoEcommerce, listenerAcao);
        }
        ProdutoCadastroMagazordEcommerce produtoCadastroMagazordEcommerce;
        produtoCadastroMagazordEcommerce = montaAtualizarDadosProduto(sessao, configuracaoEcommerce, produto, resultado, listenerAcao);
        produtoCadastroMagazordEcommerce.setNome(getNomeEcommerce(produto, configuracaoEcommerce.isEnviarNome()));
        
        Map<String, String> mapKey = new ArrayMap<>();
        mapKey.put(XorStringDecoderB.decode(""), codigoProdutoEcommerce.getCodigoProdutoEcommerce());

        RespostaTransacaoEcommerce respostaTransacaoEcommerce = enviar(sessao, configuracaoEcommerce.getId(), PUT_PRODUTO, mapKey, produtoCadastroMagazordEcommerce);
        if (StatusTransacaoEcommerce.ENVIADO.equals(respostaTransacaoEcommerce.getStatus())) {
            // The local status follows the flag that was actually sent: ACTIVE when the product is
            // not inactive, INACTIVE otherwise.
            codigoProdutoEcommerce.setStatus(produtoCadastroMagazordEcommerce.isAtivo() ? StatusProdutoEcommerce.ACTIVE : StatusProdutoEcommerce.INACTIVE);
        } else {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode("") + trataErroMagazord(respostaTransacaoEcommerce));
        }
    }

    /**
     * Builds the update payload. Unlike the creation payload in cadastrarProdutoNoEcommerce, it
     * carries no product code, NCM or derivation list.
     */
    private ProdutoCadastroMagazordEcommerce montaAtualizarDadosProduto(Sessao sessao,
                                                                        ConfiguracaoEcommerce configuracaoEcommerce,
                                                                        Produto produto,
                                                                        ResultadoSincronizarProdutos resultado,
                                                                        ListenerAtualizarProgresso listenerAcao) throws UnicoMensagemUsuarioException {
        ProdutoCadastroMagazordEcommerce produtoCadastroMagazordEcommerce = new ProdutoCadastroMagazordEcommerce();
        produtoCadastroMagazordEcommerce.setAtivo(!produto.isInativo());
        // Dimensions and weight are only sent when height, width and length are all non-zero.
        // Otherwise all four fields stay unset in the payload.
        if (!Util.bigDecimalNullOrZero(produto.getAlturaShop())
                && !Util.bigDecimalNullOrZero(produto.getLarguraShop())
                && !Util.bigDecimalNullOrZero(produto.getComprimentoShop())) {
            produtoCadastroMagazordEcommerce.setAltura(produto.getAlturaShop().doubleValue());
            produtoCadastroMagazordEcommerce.setLargura(produto.getLarguraShop().doubleValue());
            produtoCadastroMagazordEcommerce.setComprimento(produto.getComprimentoShop().doubleValue());
            produtoCadastroMagazordEcommerce.setPeso(produto.getPeso().doubleValue());
        }
        // The brand lookup may create the brand on the store. It throws when no brand id can be
        // resolved, which stops the update.
        produtoCadastroMagazordEcommerce.setMarca(getIdMarcaEcommerce(sessao, configuracaoEcommerce, produto, null, listenerAcao, true));
        produtoCadastroMagazordEcommerce.setUnidadeMedida(produto.getUnidadeMedida());
        produtoCadastroMagazordEcommerce.setListaLojas(getProdutoLojaEcommerce(produto));
        // The origin's id is converted to a long through its string form.
        produtoCadastroMagazordEcommerce.setOrigemFiscal(Long.parseLong(produto.getOrigem().getId().toString()));
        produtoCadastroMagazordEcommerce.setListaCategorias(getListaCatogoriaEcommerce(sessao, configuracaoEcommerce, produto, resultado));
        return produtoCadastroMagazordEcommerce;
    }

	/**
	 * Rebuilds and PUTs every derivation of the product, then links its images. It relies on
	 * mapDerivacoes already being filled, which cadastraProdutoDerivacaoNoEcommerce does earlier
	 * in atualizarProdutoNoEcommerce.
	 */
	private void autalizarDadosProdutoDerivacaoNoEcommerce(Sessao sessao, //
			ConfiguracaoEcommerce configuracao, Produto produto, ProdutoEcommerce produtoEcommerce, //
			ProdutoMagazordEcommerce produtoMagazord, ResultadoSincronizarProdutos resultadoSincronizarProdutos, //
			ListenerAtualizarProgresso listener //
	) throws UnicoMensagemUsuarioException {
		if (listener != null)
			listener.setLabelAcao(XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode(""));

		List<ProdutoDerivacaoEcommerceMagazord> listaProdutoDerivacao = new ArrayList<>();
		List<ProdutoEan> listaVariacoesEan = new ArrayList<>();
		// Maps each derivation code to its local variation number, used later to pick that
		// variation's images. The value 0 stands for a product without variations.
		Map<String, Integer> mapCodigoProdutoDercivacaoVariacao = new HashMap<>();

		// Variations are only read when the configuration registers variations. Entries without a
		// description are dropped; if none remain, the single-derivation branch is used.
		if (configuracao.isCadastraVariacaoEcommerce()) {
			listaVariacoesEan = ProdutoEanRN.getInstance().buscarListaPossuiVariacaoEcommerce(produto.getId());
			listaVariacoesEan.removeIf(v -> Util.stringNullOrEmpty(v.getDescricaoVariacao()));
		}

		if (!Util.listNullOrEmpty(listaVariacoesEan)) {

			// The line and column grade names are resolved once per product. They name the two
			// remote derivation types that each variation is attached to.
			String descricaoVariacaoLinha = getDescricaoVariacaoGrade(produto, TipoVariacao.TIPO_LINHA, XorStringDecoderB.decode(""));
			String descricaoVariacaoColuna = getDescricaoVariacaoGrade(produto, TipoVariacao.TIPO_COLUNA, XorStringDecoderB.decode(""));

			for (ProdutoEan v : listaVariacoesEan) {

				ProdutoDerivacaoEcommerceMagazord produtoDerivacao = montaProdutoDerivacao( //
						sessao, //
						configuracao, //
						produto, //
						produtoEcommerce, //
						produtoMagazord, //
						v, //
						descricaoVariacaoLinha, //
						descricaoVariacaoColuna //
				);

				listaProdutoDerivacao.add(produtoDerivacao);
				// putIfAbsent keeps the first variation when two EAN entries produce the same
				// derivation code.
				mapCodigoProdutoDercivacaoVariacao.putIfAbsent(produtoDerivacao.getCodigoProdutoDerivacao(), v.getVariacao());
			}

		} else {

			ProdutoDerivacaoEcommerceMagazord produtoDerivacao = montaProdutoDerivacao( //
					sessao, //
					configuracao, //
					produto, //
					produtoEcommerce, //
					produtoMagazord //
			);

			listaProdutoDerivacao.add(produtoDerivacao);
			// 0 marks the only derivation of a product without variations.
			// autalizarDadosProdutoMidiaNoEcommerce then links only images that have no variation
			// code.
			mapCodigoProdutoDercivacaoVariacao.putIfAbsent(produtoDerivacao.getCodigoProdutoDerivacao(), 0);
		}

		if (!Util.listNullOrEmpty(listaProdutoDerivacao)) {
			// The same parameter map is reused for every derivation. The product code stays, and
			// the derivation code entry is overwritten on each pass.
			Map<String, String> headerParameters = new ArrayMap<>();
			headerParameters.put(XorStringDecoderB.decode(""), produtoEcommerce.getCodigoProdutoEcommerce());

			for (ProdutoDerivacaoEcommerceMagazord produtoDerivacao : listaProdutoDerivacao) {
				String codigoProdutoDerivacao = produtoDerivacao.getCodigoProdutoDerivacao();

				if (listener != null)
					listener.setLabelAcao(XorStringDecoderB.decode("") + codigoProdutoDerivacao + XorStringDecoderB.decode(""));

				// The code is taken out of the body and sent only through the parameter map. The
				// local copy is still used in messages and in the variation lookup below.
				produtoDerivacao.setCodigoProdutoDerivacao(null);
				headerParameters.put(XorStringDecoderB.decode(""), codigoProdutoDerivacao);

				RespostaTransacaoEcommerce resposta = enviar( //
						sessao, //
						configuracao.getId(), //
						PUT_PRODUTO_DERIVACAO, //
						headerParameters, //
						produtoDerivacao //
				);

				// A rejected derivation update throws and skips the remaining derivations. Images
				// are only linked for derivations the store accepted.
				if (resposta != null && StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {

					// Atualiza imagens
					autalizarDadosProdutoMidiaNoEcommerce( //
							sessao, //
							configuracao, //
							produto, //
							produtoEcommerce, //
							codigoProdutoDerivacao, //
							mapCodigoProdutoDercivacaoVariacao.get(codigoProdutoDerivacao), //
							resultadoSincronizarProdutos, //
							listener //
					);

				} else
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), //
							XorStringDecoderB.decode("") + codigoProdutoDerivacao + XorStringDecoderB.decode("") + trataErroMagazord(resposta));
			}
		}
	}

	/**
	 * Links images of one variation that were already uploaded to one derivation, merging them
	 * with the links the store already holds. It does nothing when the configuration does not send
	 * images.
	 */
	private void autalizarDadosProdutoMidiaNoEcommerce(Sessao sessao, //
			ConfiguracaoEcommerce configuracao, Produto produto, ProdutoEcommerce produtoEcommerce, String codigoProdutoDerivacao, //
			int codigoVariacao, ResultadoSincronizarProdutos resultadoSincronizarProdutos, //
			ListenerAtualizarProgresso listener //
	) throws UnicoMensagemUsuarioException {

		if (!configuracao.isEnviarImagem())
			return;

		// Images are fetched for the given variation number. The filter below keeps only those
		// that already have a remote media id, meaning those uploaded by
		// cadastrarImagemProdutoNoEcommerce.
		List<ProdutoImagem> listaImagemAtualizar = ProdutoImagemRN.getInstance().buscarImagensEcommerceCodigoVariacao( //
				produto.getId(), //
				codigoVariacao //
		);

		// Filtra imagem atualizadas
		listaImagemAtualizar.removeIf(i -> Util.longNullOuZero(i.getIdMagazord()));

		List<Long> listaIdImagem = new ArrayList<>();
		for (ProdutoImagem i : listaImagemAtualizar) {
			// For a product without variations (code 0), images tied to a specific variation are
			// skipped, so only general images are linked.
			if (Util.intNullOuZero(codigoVariacao) && !Util.intNullOuZero(i.getCodigoVariacao())) {
				continue;
			}
			listaIdImagem.add(i.getIdMagazord());
		}

		if (!Util.listNullOrEmpty(listaIdImagem)) {

			if (listener != null)
				listener.setLabelAcao(XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode(""));

			Map<String, String> headerParameters = new ArrayMap<>();
			headerParameters.put(XorStringDecoderB.decode(""), produtoEcommerce.getCodigoProdutoEcommerce());
			headerParameters.put(XorStringDecoderB.decode(""), codigoProdutoDerivacao);

			AtualizaProdutoDerivacaoImagemEcommerceMagazord atualizaProdutoDerivacaoImagem = new AtualizaProdutoDerivacaoImagemEcommerceMagazord();
			atualizaProdutoDerivacaoImagem.setListaIdImagens(listaIdImagem);

			// POST is the default. It is switched to PUT below when the derivation already has
			// media, and the existing ids are merged into the list so current links are kept.
			ServicoEcommerce servicoImagem = POST_PRODUTO_MIDIA; // Incluir
			RespostaTransacaoEcommerce resposta = enviar( //
					sessao, //
					configuracao.getId(), //
					GET_PRODUTO_MIDIA, //
					headerParameters, //
					null //
			);

			// If the GET fails, the request is sent as a POST with the local ids only.
			if (resposta != null && StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {

				ConsultaProdutoDerivacaoMidiaEcommerceMagazord responseImagem = JSONUtil.getObject(resposta.getRetorno(),
						ConsultaProdutoDerivacaoMidiaEcommerceMagazord.class);
				List<MidiaItemEcommerceMagazord> listaImagemMagazord = responseImagem.getDados().getListaItens();

				if (!Util.listNullOrEmpty(listaImagemMagazord)) {
					servicoImagem = PUT_PRODUTO_MIDIA;
					listaIdImagem
							.addAll(listaImagemMagazord.stream().map(MidiaItemEcommerceMagazord::getIdMidia).collect(Collectors.toList()));
				}

				// distinct removes ids present both locally and on the store. For example, local
				// [10, 11] and remote [11, 12] give [10, 11, 12], in that order.
				atualizaProdutoDerivacaoImagem
						.setListaIdImagens(listaIdImagem.stream().distinct().collect(Collectors.toList()));
			}

			resposta = enviar( //
					sessao, //
					configuracao.getId(), //
					servicoImagem, //
					headerParameters, //
					atualizaProdutoDerivacaoImagem //
			);

			// A rejected link request throws, and the exception ends the derivation loop in the
			// caller.
			if (!StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), //
						XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode("") + trataErroMagazord(resposta));
			}
		}
	}

	/**
	 * Monta listas de estoque a ser atualizada no produto do ECommerce.
	 */
	private List<MovimentaEstoqueMagazordEcommerce> montaListaEstoqueAtualizarNoEcommerce(Sessao sessao, Produto produto, //
			ProdutoEcommerce produtoEcommerce, ConfiguracaoEcommerce configuracao) throws UnicoMensagemUsuarioException {

		// The deposit ids are parsed first, so a configuration without deposits throws before any
		// balance is computed.
		List<MovimentaEstoqueMagazordEcommerce> listaMovimentaEstoque = new ArrayList<>();
		BigDecimal saldoEstoque;

		// Deposito
		List<Long> listaDepositoEcommerce = getDepositoProdutoEcommerce(configuracao);

		// Produto EAN
		List<ProdutoEan> listaEanEcommerce = ProdutoEanRN.getInstance().buscarListaPossuiVariacaoEcommerce(produto.getId());
		listaEanEcommerce.removeIf(v -> v.getDescricaoVariacao().isEmpty());

		if (!(Util.listNullOrEmpty(listaEanEcommerce))) { // Com Variacoes

			// Calcula valores a serem rateados entre os EAN's
			EstoqueFixoValores estoqueFixoValores = getValoresFixoRateadoProdutoEan(produtoEcommerce, listaEanEcommerce);

			// Each EAN gets its own balance, computed with the shared EstoqueFixoValores, and one
			// movement per deposit.
			for (ProdutoEan ean : listaEanEcommerce) {
				saldoEstoque = getSaldoEstoque(sessao, produto, ean, configuracao, produtoEcommerce, estoqueFixoValores);

				listaMovimentaEstoque.addAll(montaMovimentaEstoque(produto, produtoEcommerce, ean, //
						saldoEstoque, listaDepositoEcommerce));
			}

		} else { // Sem Variacoes
			// Without variations, the balance is taken for variation 0, and the product's own EAN
			// forms the derivation code.
			saldoEstoque = getSaldoEstoque(sessao, produto, 0, configuracao, produtoEcommerce);

			listaMovimentaEstoque.addAll(montaMovimentaEstoque(produto, produtoEcommerce, null, //
					saldoEstoque, listaDepositoEcommerce));
		}
		return listaMovimentaEstoque;
	}

	/**
	 * Builds one physical stock adjustment per configured deposit for a single derivation. An
	 * empty deposit list yields an empty list.
	 */
	private List<MovimentaEstoqueMagazordEcommerce> montaMovimentaEstoque(Produto produto, ProdutoEcommerce produtoEcommerce, //
			ProdutoEan produtoEan, BigDecimal saldoEstoque, List<Long> listaDepositoEcommerce) {
		List<MovimentaEstoqueMagazordEcommerce> movimentaList = new ArrayList<>();

		String codigoProduto;
		String ean;

		// The stored remote code is preferred over the local code, the same choice
		// montaProdutoDerivacao makes, so the stock targets the derivation code that was
		// registered.
		if (!Util.stringNullOrEmpty(produtoEcommerce.getCodigoProdutoEcommerce())) {
			codigoProduto = produtoEcommerce.getCodigoProdutoEcommerce();
		} else {
			codigoProduto = produto.getCodigo();
		}

		// The EAN of the variation entry replaces the product EAN when an entry is given.
		ean = produto.getEan();
		if (produtoEan != null) {
			ean = produtoEan.getEan();
		}

		String codigoProdutoDerivacao = codigoProduto.concat("").concat(ean);

		for (Long id : listaDepositoEcommerce) {
			MovimentaEstoqueMagazordEcommerce m = new MovimentaEstoqueMagazordEcommerce();
			m.setCodigoProduto(codigoProdutoDerivacao);
			// intValue drops the fraction, so a balance of 3.7 is sent as 3.
			m.setQuantidade(saldoEstoque.intValue());
			m.setIdDeposito(id);
			m.setTipoMovimentaEstoque(TipoMovimentaEstoqueMagazordEcommerce.FISICO.getId());
			// Ajuste - Substituir o saldo atual pelo valor enviado.
			m.setTipoOperacaoMovimentaEstoque(TipoOperacaoMovimentaEstoqueMagazordEcommerce.AJUSTE.getId());

			movimentaList.add(m);
		}
		return movimentaList;
	}

	/**
	 * Monta lista de precos para atualizar no ecommerce.
	 */
	private List<PrecoProdutoMagazordEcommerce> montaListaPrecoAtualizar(Produto produto, ProdutoEcommerce produtoEcommerce, //
			ConfiguracaoEcommerce configuracao, ProdutoPreco produtoPreco) {

		// Returns an empty list when no price is configured, which
		// atualizarPrecoProdutoNoEcommerce turns into an exception.
		List<PrecoProdutoMagazordEcommerce> listaPreco = new ArrayList<>();

		if (produtoPreco != null) {
			String codigoProduto;

			// The code is chosen the same way as for stock and derivations, so every price entry
			// names an existing derivation code.
			if (!Util.stringNullOrEmpty(produtoEcommerce.getCodigoProdutoEcommerce())) {
				codigoProduto = produtoEcommerce.getCodigoProdutoEcommerce();
			} else {
				codigoProduto = produto.getCodigo();
			}

			List<ProdutoEan> listaEanEcommerce = ProdutoEanRN.getInstance().buscarListaPossuiVariacaoEcommerce(produto.getId());
			listaEanEcommerce.removeIf(v -> v.getDescricaoVariacao().isEmpty());

			// With variations, one price entry is produced per EAN, all with the same price and
			// discount. Without variations, a single entry is produced for the product EAN.
			if (!(Util.listNullOrEmpty(listaEanEcommerce))) { // Com Variacoes

				for (ProdutoEan e : listaEanEcommerce) {
					String codigoProdutoDerivacao = codigoProduto.concat("").concat(e.getEan());
					listaPreco.add(montaPrecoAtualizar(codigoProdutoDerivacao, produtoEcommerce, configuracao, produtoPreco));
				}

			} else { // Sem Variacoes
				listaPreco.add(montaPrecoAtualizar(codigoProduto.concat("").concat(produto.getEan()), produtoEcommerce,
						configuracao, produtoPreco));
			}
		}
		return listaPreco;
	}

	private PrecoProdutoMagazordEcommerce montaPrecoAtualizar(String codigoProdutoDerivacao, ProdutoEcommerce produtoEcommerce, //
			ConfiguracaoEcommerce configuracao, ProdutoPreco produtoPreco) {

		PrecoProdutoMagazordEcommerce p = new PrecoProdutoMagazordEcommerce();

		// The price is rounded to two decimals with HALF_EVEN before conversion, so 10.125 becomes
		// 10.12 and 10.135 becomes 10.14. The old price and the sale price carry the same value,
		// and any promotion is sent as a percentage instead.
		double preco = produtoPreco.getPreco().setScale(2, RoundingMode.HALF_EVEN).doubleValue();

		p.setCodigoProduto(codigoProdutoDerivacao);
		p.setPrecoAntigo(preco);
		p.setPrecoVenda(preco);
		// codigoTabelaPreco must be numeric, otherwise Long.parseLong throws
		// NumberFormatException.
		p.setCodigoTabelaPreco(Long.parseLong(configuracao.getCodigoTabelaPreco()));

		// Adiciona desconto
		// Percentual de Desconto >> (1 -(Preco Promocao / Preco)x100
		if (!Util.bigDecimalNullOrZero(produtoPreco.getPrecoPromocao())) {
			// Worked example: price 100.00 and promotion 80.00 give 80/100 = 0.8, then 1 - 0.8 =
			// 0.2, then times 100 = 20, so a discount of 20 percent is sent. A promotion of 33.33
			// on 100 gives 66.67. The division uses the unrounded base price and keeps 10
			// decimals.
			BigDecimal percentualDescontoProduto = BigDecimal.ONE.subtract( //
					produtoPreco.getPrecoPromocao().divide(produtoPreco.getPreco(), 10, RoundingMode.HALF_EVEN) //
			).multiply(new BigDecimal(100));
			p.setPercentualDescontoProduto(percentualDescontoProduto.doubleValue());
		}

		return p;
	}

    /**
     * Creates the product on the store when its local code is not found there. It then links the
     * local record to the remote product and runs the full update.
     */
    @Override
    public void cadastrarProdutoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto, ProdutoEcommerce produtoEcommerce, ListenerAtualizarProgresso listener, ResultadoSincronizarProdutos resultado, ConversorImagem conversorImagem) throws UnicoMensagemUsuarioException {
        // The lookup uses the local product code, which becomes the remote code on creation. A
        // product that already exists goes straight to linking.
        ProdutoMagazordEcommerce produtoMagazord = (ProdutoConsultaMagazordEcommerce) getProdutoNoEcommerce(sessao, configuracao, produto.getCodigo());

        if (produtoMagazord == null) {
            // Stores must be loaded before the payload is built, because the store list comes from
            // mapLojaProduto.
            if (Util.mapNullOrEmpty(mapLojaProduto)) {
                getLojasNoEcommerce(sessao, configuracao, listener);
            }

            ProdutoCadastroMagazordEcommerce novoProdutoMagazord = new ProdutoCadastroMagazordEcommerce();
            novoProdutoMagazord.setCodigo(produto.getCodigo());
            novoProdutoMagazord.setNome(getNomeEcommerce(produto, configuracao.isEnviarNome()));
            novoProdutoMagazord.setMarca(getIdMarcaEcommerce(sessao, configuracao, produto, null, listener, true));
            novoProdutoMagazord.setAtivo(!produto.isInativo());
            novoProdutoMagazord.setPeso(produto.getPeso().doubleValue());
            novoProdutoMagazord.setAltura(produto.getAlturaShop().doubleValue());
            novoProdutoMagazord.setLargura(produto.getLarguraShop().doubleValue());
            novoProdutoMagazord.setComprimento(produto.getComprimentoShop().doubleValue());

            // The NCM is only looked up when the product has an NCM id, and only sent when that id
            // resolves to a record.
            if (!Util.longNullOuZero(produto.getIdNcm())) {
                Ncm ncm = NcmRN.getInstance().buscarPorId(produto.getIdNcm());
                if (ncm != null) {
                    novoProdutoMagazord.setNcm(ncm.getCodigo());
                }
            }

            novoProdutoMagazord.setUnidadeMedida(produto.getUnidadeMedida());
            novoProdutoMagazord.setOrigemFiscal(Long.parseLong(produto.getOrigem().getId().toString()));
            novoProdutoMagazord.setAtivo(!produto.isInativo());
            novoProdutoMagazord.setListaLojas(getProdutoLojaEcommerce(produto));
            // The creation payload lists the derivation type ids the product uses. That is line
            // and column for a grade product, or the default derivation otherwise.
            // getDerivacaoProduto throws if the store lacks them.
            novoProdutoMagazord.setListaDerivacoes(getDerivacaoProduto(sessao, configuracao, produto));

            novoProdutoMagazord.setListaCategorias(getListaCatogoriaEcommerce(sessao, configuracao, produto, resultado));

            RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(), POST_PRODUTO, null, novoProdutoMagazord);
            // A null or rejected response aborts with the store's error text, before the local
            // record is linked.
            if (resposta == null || !StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
                String mensagemErro = trataErroMagazord(resposta);
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode("") + mensagemErro);
            }

            // On success, the payload just sent is used as the product record, so its code and
            // name are what relacionaProdutoNoUniplus stores.
            produtoMagazord = novoProdutoMagazord;
        }

        relacionaProdutoNoUniplus(produto, produtoEcommerce, produtoMagazord, listener);
        // atualizarProdutoNoEcommerce looks the product up again with the code just stored. A
        // newly created product is therefore read back before derivations, images, stock and
        // prices are sent.
        atualizarProdutoNoEcommerce(sessao, configuracao, produto, produtoEcommerce, produtoMagazord, listener, resultado, conversorImagem);
    }

    /**
     * Creates only the derivations the store does not have yet, matched by EAN. Derivations that
     * already exist are updated later by autalizarDadosProdutoDerivacaoNoEcommerce.
     */
    private void cadastraProdutoDerivacaoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto, ProdutoEcommerce produtoEcommerce, ProdutoMagazordEcommerce produtoMagazord, ResultadoSincronizarProdutos resultado, ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException {

        // Derivation types are loaded once, because montaProdutoDerivacao needs them to attach
        // line, column or default values.
        if (Util.mapNullOrEmpty(mapDerivacoes)) {
            getDerivacoesNoEcommerce(sessao, configuracao);
        }

        List<ProdutoDerivacaoEcommerceMagazord> listaProdutoDerivcaoMagazord = new ArrayList<>();
        List<ProdutoEan> listaProdutoEan = new ArrayList<>();

        if (configuracao.isCadastraVariacaoEcommerce()) {
            listaProdutoEan = ProdutoEanRN.getInstance().buscarListaPossuiVariacaoEcommerce(produto.getId());
            listaProdutoEan.removeIf(item -> item.getDescricaoVariacao().isEmpty());
        }

        // The product's existing derivations are fetched once and compared by EAN with each local
        // variation.
        List<? extends ProdutoDerivacaoEcommerceMagazord> derivacoesNoEcommerce = buscaProdutoDerivacaoNoEcommerce(sessao, configuracao, produtoMagazord);

        if (!Util.listNullOrEmpty(listaProdutoEan)) {
            String nomeDerivacaoLinha = getDescricaoVariacaoGrade(produto, TipoVariacao.TIPO_LINHA, XorStringDecoderB.decode(""));
            String nomeDerivacaoColuna = getDescricaoVariacaoGrade(produto, TipoVariacao.TIPO_COLUNA, XorStringDecoderB.decode(""));

            for (ProdutoEan produtoEan : listaProdutoEan) {
                ProdutoEan finalProdutoEan = produtoEan;
                // An EAN shorter than 13 characters throws. Posting only starts after this loop,
                // so no derivation of the product is created when any EAN is too short.
                if (finalProdutoEan.getEan().length() < 13) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + finalProdutoEan.getDescricaoVariacao() + XorStringDecoderB.decode(""));
                }

                boolean encontrouNoEcommerce = false;

                for (ProdutoDerivacaoEcommerceMagazord derivacaoNoEcommerce : derivacoesNoEcommerce) {
                    // compareTo == 0 is an exact string match. A remote derivation without an EAN
                    // never matches.
                    if (derivacaoNoEcommerce.getEan() != null && derivacaoNoEcommerce.getEan().compareTo(finalProdutoEan.getEan()) == 0) {
                        encontrouNoEcommerce = true;
                        break;
                    }
                }

                if (!encontrouNoEcommerce) {
                    ProdutoDerivacaoEcommerceMagazord produtoDerivacaoEcommerceMagazord = montaProdutoDerivacao(sessao, configuracao, produto, produtoEcommerce, produtoMagazord, finalProdutoEan, nomeDerivacaoLinha, nomeDerivacaoColuna);
                    listaProdutoDerivcaoMagazord.add(produtoDerivacaoEcommerceMagazord);
                }
            }
        } else {

            // Without variations, the product's own EAN decides whether the single derivation
            // already exists.
            boolean encontrouNoEcommerce = false;

            for (ProdutoDerivacaoEcommerceMagazord derivacaoNoEcommerce : derivacoesNoEcommerce) {
                if (derivacaoNoEcommerce.getEan() != null && derivacaoNoEcommerce.getEan().compareTo(produto.getEan()) == 0) {
                    encontrouNoEcommerce = true;
                    break;
                }
            }

            if (!encontrouNoEcommerce) {
                ProdutoDerivacaoEcommerceMagazord produtoDerivacaoEcommerceMagazord = montaProdutoDerivacao(sessao, configuracao, produto, produtoEcommerce, produtoMagazord);
                listaProdutoDerivcaoMagazord.add(produtoDerivacaoEcommerceMagazord);
            }
        }

        if (!Util.listNullOrEmpty(listaProdutoDerivcaoMagazord)) {
            ArrayMap<String, Object> arrayPath = new ArrayMap<>();
            // The remote product code goes into the path. Each new derivation is posted on its
            // own, and the first failure throws, leaving later derivations unsent.
            arrayPath.put(XorStringDecoderB.decode(""), produtoMagazord.getCodigo());

            for (ProdutoDerivacaoEcommerceMagazord derivacao : listaProdutoDerivcaoMagazord) {
                if (listener != null) {
                    listener.setLabelAcao(XorStringDecoderB.decode("") + derivacao.getCodigoProdutoDerivacao() + XorStringDecoderB.decode(""));
                }

                RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(), POST_PRODUTO_DERIVACAO, arrayPath, derivacao);
                if (resposta == null || !StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + derivacao.getCodigoProdutoDerivacao() + XorStringDecoderB.decode(""));
                }
            }
        }
    }

    /**
     * Variant for a product without variations. No EAN entry is passed, so the product EAN and the
     * default derivation are used.
     */
    private ProdutoDerivacaoEcommerceMagazord montaProdutoDerivacao(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto, ProdutoEcommerce produtoEcommerce, ProdutoMagazordEcommerce produtoMagazord) throws UnicoMensagemUsuarioException {
        return montaProdutoDerivacao(sessao, configuracao, produto, produtoEcommerce, produtoMagazord, null, null, null);
    }

    /**
     * Builds the derivation payload for one EAN entry, or for the product itself when produtoEan
     * is null. For a grade variation it also ensures the line and column values exist on the
     * store, posting any missing value so the derivation can refer to it.
     */
    private ProdutoDerivacaoEcommerceMagazord montaProdutoDerivacao(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto, ProdutoEcommerce produtoEcommerce, ProdutoMagazordEcommerce produtoMagazord, ProdutoEan produtoEan, String nomeDerivacaoLinha, String nomeDerivacaoColuna) throws UnicoMensagemUsuarioException {
        String descricaoVariacao = "";
        String ean = produto.getEan();

        if (produtoEan != null) {
            descricaoVariacao = produtoEan.getDescricaoVariacao();
            ean = produtoEan.getEan();
        }

        // The derivation code is the stored remote code, or the local code before the product is
        // linked, followed by the EAN. Stock and price build the same code.
        String codigoProdutoEcommerce = "";

        if (!Util.stringNullOrEmpty(produtoEcommerce.getCodigoProdutoEcommerce())) {
            codigoProdutoEcommerce = produtoEcommerce.getCodigoProdutoEcommerce();
        } else {
            codigoProdutoEcommerce = produto.getCodigo();
        }

        ProdutoDerivacaoEcommerceMagazord produtoDerivacaoEcommerceMagazord = new ProdutoDerivacaoEcommerceMagazord();

        produtoDerivacaoEcommerceMagazord.setCodigoProdutoDerivacao(codigoProdutoEcommerce.concat("").concat(ean));
        produtoDerivacaoEcommerceMagazord.setNomeProdutoDerivacao(descricaoVariacao);

        if (!Util.bigDecimalNullOrZero(produto.getAlturaShop()) && !Util.bigDecimalNullOrZero(produto.getLarguraShop()) && !Util.bigDecimalNullOrZero(produto.getComprimentoShop())) {
            produtoDerivacaoEcommerceMagazord.setAltura(produto.getAlturaShop().doubleValue());
            produtoDerivacaoEcommerceMagazord.setLargura(produto.getLarguraShop().doubleValue());
            produtoDerivacaoEcommerceMagazord.setComprimento(produto.getComprimentoShop().doubleValue());
            produtoDerivacaoEcommerceMagazord.setPeso(produto.getPeso().doubleValue());
        }

        // The active flag is only set for active products. For an inactive product the field stays
        // unset in the payload.
        if (!produto.isInativo()) {
            produtoDerivacaoEcommerceMagazord.setAtivo(!produto.isInativo());
        }

        // The EAN is sent both as the alternative code and as the EAN.
        produtoDerivacaoEcommerceMagazord.setCodigoAlternativo(ean);
        produtoDerivacaoEcommerceMagazord.setEan(produtoDerivacaoEcommerceMagazord.getCodigoAlternativo());

        List<ProdutoDerivacaoDerivacoesEcommerceMagazord> listaProdutoDerivacoesMagazord = new ArrayList<>();

        if (produtoEan != null) {
            // The line value comes from the local grade for this variation number. The same
            // variable is reused for the column value below.
            String descricaoLinhaVariacao = VariacaoRN.getInstance().getDescricaoLinhaVariacao(produto.getId(), produtoEan.getVariacao());

            ProdutoDerivacaoDerivacoesEcommerceMagazord pddDerivacoes = new ProdutoDerivacaoDerivacoesEcommerceMagazord();

            // The store must already have a derivation type whose name matches the grade's line
            // name after upper-casing and trimming, the same normalisation used for the map keys.
            DerivacaoMagazordEcommerce derivacao = mapDerivacoes.get(nomeDerivacaoLinha.toUpperCase().trim());

            pddDerivacoes.setDerivacao(derivacao.getIdDerivacao());
            pddDerivacoes.setValor(descricaoLinhaVariacao);

            listaProdutoDerivacoesMagazord.add(pddDerivacoes);

            // verificaDerivacaoItemNoEcommerce queries the store for this type's values on every
            // call, and posts the value when it is missing.
            verificaDerivacaoItemNoEcommerce(sessao, configuracao, derivacao.getIdDerivacao(), descricaoLinhaVariacao);

            descricaoLinhaVariacao = VariacaoRN.getInstance().getDescricaoColunaVariacao(produto.getId(), produtoEan.getVariacao());

            pddDerivacoes = new ProdutoDerivacaoDerivacoesEcommerceMagazord();

            // The column value is attached the same way, under the derivation type named after the
            // grade's column.
            derivacao = mapDerivacoes.get(nomeDerivacaoColuna.toUpperCase().trim());

            pddDerivacoes.setDerivacao(derivacao.getIdDerivacao());
            pddDerivacoes.setValor(descricaoLinhaVariacao);

            listaProdutoDerivacoesMagazord.add(pddDerivacoes);

            verificaDerivacaoItemNoEcommerce(sessao, configuracao, derivacao.getIdDerivacao(), descricaoLinhaVariacao);
        } else {
            ProdutoDerivacaoDerivacoesEcommerceMagazord pddDerivacoes = new ProdutoDerivacaoDerivacoesEcommerceMagazord();

            // A product without variations attaches to one default derivation type and value. Both
            // are given by the literals used here, and the name is normalised like the map keys.
            DerivacaoMagazordEcommerce derivacao = mapDerivacoes.get(XorStringDecoderB.decode("").toUpperCase().trim());

            pddDerivacoes.setDerivacao(derivacao.getIdDerivacao());
            pddDerivacoes.setValor(XorStringDecoderB.decode(""));

            listaProdutoDerivacoesMagazord.add(pddDerivacoes);
        }

        produtoDerivacaoEcommerceMagazord.setListaDerivacoes(listaProdutoDerivacoesMagazord);

        // The derivation is published in the same stores as the remote product it belongs to.
        List<Long> listaLojas = new ArrayList<>();
        for (ProdutoLojaMagazordEcommerce lojas : produtoMagazord.getListaLojas()) {
            listaLojas.add(lojas.getLoja());
        }

        produtoDerivacaoEcommerceMagazord.setListaLojas(listaLojas);

        return produtoDerivacaoEcommerceMagazord;
    }

    /**
     * Lists the derivations already registered for the remote product. It returns an empty list
     * when the call is not ENVIADO or the body does not parse.
     */
    private List<ProdutoDerivacaoSimplesEcommerceMagazord> buscaProdutoDerivacaoNoEcommerce(Sessao sessao,
                                                                                            ConfiguracaoEcommerce configuracao,
                                                                                            ProdutoMagazordEcommerce produtoMagazord) throws UnicoMensagemUsuarioException {
        List<ProdutoDerivacaoSimplesEcommerceMagazord> listaDerivacoes = new ArrayList<>();
        Map<String, Object> filtros = new ArrayMap<>();
        filtros.put(XorStringDecoderB.decode(""), produtoMagazord.getCodigo());

        RespostaTransacaoEcommerce transacaoEcommerce = this.enviar(sessao, configuracao.getId(),
                this.GET_PRODUTOS_DERIVACAO, filtros, null);

        if (StatusTransacaoEcommerce.ENVIADO.equals(transacaoEcommerce.getStatus())) {
            ConsultaProdutoDerivacaoEcommerceMagazord derivacao =
                    JSONUtil.getObject(transacaoEcommerce.getRetorno(),
                            ConsultaProdutoDerivacaoEcommerceMagazord.class);

            if (derivacao != null) {
                listaDerivacoes = derivacao.getListaProdutoDerivacao();
            }
        }
        return listaDerivacoes;
    }

    @Override
    protected void validaCamposObrigatoriosProduto(Produto produto) throws UnicoMensagemUsuarioException {
        StringBuilder msgErros = new StringBuilder();
        if (produto == null) {
            return;
        }
        if (Util.stringNullOrEmpty(getNomeEcommerce(produto, true))) {
            msgErros.append(XorStringDecoderB.decode(""));
        }
        // Either a manufacturer or a brand is enough. This matches the condition under which
        // getIdMarcaEcommerce asks getMarcaProduto for a name.
        if (Util.longNullOuZero(produto.getIdFabricante()) && Util.longNullOuZero(produto.getIdMarca())) {
            // A separator is appended only when a message is already present, so the first message
            // is not preceded by one.
            if (msgErros.length() > 0) {
                msgErros.append(XorStringDecoderB.decode(""));
            }
            msgErros.append(XorStringDecoderB.decode(""));
        }
        if (Util.stringNullOrEmpty(produto.getUnidadeMedida())) {
            if (msgErros.length() > 0) {
                msgErros.append(XorStringDecoderB.decode(""));
            }
            msgErros.append(XorStringDecoderB.decode(""));
        }

        // The shop group is what getListaCatogoriaEcommerce maps to a remote category.
        if (Util.longNullOuZero(produto.getIdGrupoShop())) {
            if (msgErros.length() > 0) {
                msgErros.append(XorStringDecoderB.decode(""));
            }
            msgErros.append(XorStringDecoderB.decode(""));
        }
        if (Util.stringNullOrEmpty(produto.getEan())) {
            if (msgErros.length() > 0) {
                msgErros.append(XorStringDecoderB.decode(""));
            }
            msgErros.append(XorStringDecoderB.decode(""));
        }
        // All collected messages are closed and raised in one exception that names the product.
        if (msgErros.length() > 0) {
            msgErros.append(XorStringDecoderB.decode(""));
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode("")
                            + msgErros);

        }
    }

    /**
     * Builds one store entry per cached store, all with the same shop description. Line feeds in
     * the description are replaced before sending.
     */
    private List<ProdutoLojaMagazordEcommerce> getProdutoLojaEcommerce(Produto produto) {
        List<ProdutoLojaMagazordEcommerce> lista = new ArrayList<>();
        mapLojaProduto.forEach(
                (idLoja, loja) -> {
                    ProdutoLojaMagazordEcommerce produtoLoja = new ProdutoLojaMagazordEcommerce();
                    produtoLoja.setLoja(loja.getId());
                    produtoLoja.setDescricao((!Util.stringNullOrEmpty(produto.getDescricaoShop()) ? produto.getDescricaoShop().replace("\n", XorStringDecoderB.decode("")) : null));
                    lista.add(produtoLoja);
                });

        return lista;
    }

    /**
     * Parses the configured deposit codes into ids. It throws a user exception when there is no
     * configuration or no code, and NumberFormatException when a part is not numeric.
     */
    private List<Long> getDepositoProdutoEcommerce(ConfiguracaoEcommerce configuracao) throws UnicoMensagemUsuarioException {
        if (configuracao == null || Util.stringNullOrEmpty(configuracao.getCodigoDeposito())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        List<Long> listaDepositos = new ArrayList<>();
        String[] listaDepositosString = configuracao.getCodigoDeposito().split(XorStringDecoderB.decode(""));
        if (listaDepositosString.length > 0) {
            for (String s : listaDepositosString) {
                listaDepositos.add(Long.parseLong(s));
            }
        }
        return listaDepositos;
    }

    /**
     * Links the local ProdutoEcommerce record to the remote product by storing the remote code and
     * name and the local code. The price is reset to zero until atualizarPrecoProdutoNoEcommerce
     * records the price actually sent.
     */
    private void relacionaProdutoNoUniplus(Produto produto, ProdutoEcommerce produtoEcommerce,
                                           ProdutoMagazordEcommerce produtoMagazord,
                                           ListenerAtualizarProgresso listenerAtualizarProgresso) throws UnicoMensagemUsuarioException {
        if (listenerAtualizarProgresso != null) {
            listenerAtualizarProgresso.setLabelAcao(XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode(""));
        }
        produtoEcommerce.setCodigoProdutoEcommerce(produtoMagazord.getCodigo());
        produtoEcommerce.setDescricaoProdutoEcommerce(produtoMagazord.getNome());
        produtoEcommerce.setCodigoProdutoUniplus(produto.getCodigo());
        produtoEcommerce.setPrecoProdutoEcommerce(BigDecimal.ZERO);
    }

    /**
     * Reads all stores page by page into mapLojaProduto, 100 per page starting at page 1. A failed
     * call, an unparsable body or an empty page ends the loading quietly, keeping what was read so
     * far.
     */
    private void getLojasNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao,
                                     ListenerAtualizarProgresso listenerAtualizarProgresso)
            throws UnicoMensagemUsuarioException {

        int page = 1;
        Map<String, Object> filtros = new ArrayMap<>();
        filtros.put("", 100);
        do {
            if (listenerAtualizarProgresso != null) {
                listenerAtualizarProgresso.setLabelAcao(XorStringDecoderB.decode("") + page + XorStringDecoderB.decode(""));
            }
            filtros.put("", page);
            RespostaTransacaoEcommerce transacaoEcommerce = this.enviar(sessao, configuracao.getId(), this.GET_LOJAS,
                    filtros, null);

            if (transacaoEcommerce == null || !StatusTransacaoEcommerce.ENVIADO.equals(transacaoEcommerce.getStatus())) {
                return;
            }
            ConsultaLojaMagazordEcommerce lojaEcommerce =
                    JSONUtil.getObject(transacaoEcommerce.getRetorno(), ConsultaLojaMagazordEcommerce.class);

            if (lojaEcommerce == null || lojaEcommerce.getData() == null) {
                return;
            }

            if (Util.listNullOrEmpty(lojaEcommerce.getData().getListaLoja())) {
                return;
            }
            for (LojaMagazordEcommerce loja : lojaEcommerce.getData().getListaLoja()) {
                this.mapLojaProduto.put(loja.getId(), loja);
            }
            // The page counter advances before the more-records check, so the next request asks
            // for the following page.
            page++;

            if (!lojaEcommerce.getData().isMaisRegistros()) {
                return;
            }
        } while (true);

    }

    /**
     * Uploads the product's e-commerce images that have no remote media id yet, and stores the id
     * returned for each one. Later runs then skip those images.
     */
    private void cadastrarImagemProdutoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao,
                                                   Produto produto,
                                                   ResultadoSincronizarProdutos resultadoSincronizarProdutos,
                                                   ConversorImagem conversor,
                                                   ListenerAtualizarProgresso listenerAtualizarProgresso) throws UnicoMensagemUsuarioException {
        if (!configuracao.isEnviarImagem()) {
            return;
        }
        // A product without e-commerce images only gets a warning. The method then continues and
        // finds nothing to send.
        if (!this.isImagemEcommerce(produto.getId())) {
            resultadoSincronizarProdutos.addAviso(XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode(""));
        }
        List<ProdutoImagem> listaImagem = ProdutoImagemRN.getInstance().buscarImagensEcommerce(produto.getId());
        // Images that already carry a remote id were uploaded before, so they are removed from the
        // list.
        listaImagem.removeIf(p -> {
            if (Util.longNullOuZero(p.getIdMagazord())) {
                return false;
            }
            return true;
        });
        if (Util.listNullOrEmpty(listaImagem)) {
            return;
        }
        ProdutoImagem imagemProduto;
        for (ProdutoImagem produtoImagem : listaImagem) {
            imagemProduto = produtoImagem;
            if (listenerAtualizarProgresso != null) {
                listenerAtualizarProgresso.setLabelAcao(XorStringDecoderB.decode("") + produto + "" + imagemProduto.getDescricao());
            }
            // There are two sources. With a converter, the image is read from its file path;
            // without one, the bytes stored in the record are used. An image that lacks the source
            // in use is skipped.
            if (conversor == null && (imagemProduto.getImagem() == null)) {
                continue;
            }
            if (conversor != null && Util.stringNullOrEmpty(imagemProduto.getCaminhoImagem())) {
                continue;
            }
            String str64 = null;
            if (conversor != null) {
                // A missing file or a read failure is recorded as an error for the product, and
                // the image is skipped while the others are still tried.
                File arquivo = conversor.getImagem(imagemProduto.getCaminhoImagem());
                if (arquivo == null) {
                    resultadoSincronizarProdutos.addErro(XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode(""));
                } else {
                    //converte o arquivo para bytes
                    try {
                        byte[] bytesImagem = FileUtils.readFileToByteArray(arquivo);
                        str64 = Base64.encodeBase64String(bytesImagem);
                    } catch (IOException e) {
                        resultadoSincronizarProdutos.addErro(XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode(""));
                    }
                }
            } else {
                str64 = Base64.encodeBase64String(imagemProduto.getImagem());
            }
            if (!Util.stringNullOrEmpty(str64)) {
                //envia a imagem
                MidiaEcommerceMagazord midia = new MidiaEcommerceMagazord();
                // The media is sent as a product image for all platforms, with the file content
                // Base64-encoded.
                midia.setTipoMidia(TipoMidiaMagazord.PRODUTO.getId());
                midia.setPlataformaMidia(PlataformaMidiaMagazord.TODAS.getId());
                midia.setTipoArquivoMidia(TipoArquivoMidiaMagazord.IMAGEM.getId());
                midia.setArquivoMida(str64);
                // The file name is built from the product id and the image id, so each image of a
                // product gets its own name.
                midia.setNomeArquivoMidia(imagemProduto.getIdProduto() + XorStringDecoderB.decode("") + imagemProduto.getId() + XorStringDecoderB.decode(""));
                RespostaTransacaoEcommerce transacao = this.enviar(sessao, configuracao.getId(), this.POST_MIDIA,
                                null,
                                midia);

                // A null response leaves the image without an id, so it is picked up again on the
                // next sync.
                if (transacao != null) {
                    Long idImg = null;
                    if (StatusTransacaoEcommerce.ENVIADO.equals(transacao.getStatus())) {
                        RetornoCadastroDataMidiaEcommerceMagazord data
                                = JSONUtil.getObject(transacao.getRetorno(), RetornoCadastroDataMidiaEcommerceMagazord.class);
                        // On success, the new media id is read from the body's data block.
                        idImg = data.getData().getIdImagem();
                    } else {
                        //tenta obter o id da imagem a partir da mensagem de retorno
                        String mensagem = "";

                        // When the store rejects the upload, the id may still be embedded in the
                        // error message. The digits between the first opening marker and the last
                        // closing marker are used when they form a number; for example, 4521
                        // between the markers yields 4521.
                        RespostaMagazordEcommerce mensagemRetorno =
                                JSONUtil.getObject(transacao.getRetorno(), RespostaMagazordEcommerce.class);
                        if (!Util.stringNullOrEmpty(mensagemRetorno.getMessage())) {
                            mensagem = mensagemRetorno.getMessage();
                        }
                        if (!Util.stringNullOrEmpty(mensagem) && mensagem.contains(XorStringDecoderB.decode(""))) {
                            int start = mensagem.indexOf(XorStringDecoderB.decode(""));
                            int finish = mensagem.lastIndexOf(XorStringDecoderB.decode(""));
                            // Both positions must be greater than 0, so a marker at the very start
                            // of the message is not accepted.
                            if (start > 0 && finish > 0) {
                                String codigoImagem = mensagem.substring(start + 1, finish);
                                if (!Util.stringNullOrEmpty(codigoImagem) && Util.isApenasNumeros(codigoImagem)) {
                                    idImg = Long.parseLong(codigoImagem);
                                }
                            }
                        } else {
                            // A rejection whose message lacks the marker is recorded as an error
                            // naming the image.
                            resultadoSincronizarProdutos.addErro(XorStringDecoderB.decode("") + imagemProduto.getDescricao() + XorStringDecoderB.decode("") + mensagem);
                        }
                    }
                    // The id is saved on the local image at once, so a failure on a later image
                    // does not lose it. Util.espera(2000) then runs before the next upload.
                    if (!Util.longNullOuZero(idImg)) {
                        imagemProduto.setIdMagazord(idImg);
                        ProdutoImagemRN.getInstance().alterar(imagemProduto, sessao);

                        Util.espera(2000);
                    }
                }
            }
        }
    }

    /**
     * Loads brands page by page into mapMarcas, 100 per page, keyed by trimmed upper-case name.
     * The loop ends on a failed call, an empty body, an empty page, or when the response reports
     * no more records.
     */
    private void getMarcasNoEcommerce(Sessao s, ConfiguracaoEcommerce configuracaoGeral, ListenerAtualizarProgresso listenerProgresso) throws UnicoMensagemUsuarioException {    
        Map parametros = new ArrayMap();
        parametros.put("", 100);
        int pag = 0;
        
        while(true){
            if(listenerProgresso != null)
                listenerProgresso.setLabelAcao(XorStringDecoderB.decryptWithFixedKey("") + (pag+1));
            
            parametros.put("", pag);
            RespostaTransacaoEcommerce resposta = enviar(s, configuracaoGeral.getId(), GET_MARCAS, parametros, null);
            
            if(resposta == null || !resposta.getStatus().equals(StatusTransacaoEcommerce.ENVIADO))
                break;
            
            if(resposta.getRetorno() == null)
                break;
            
            boolean continuar = false;
            
            ConsultaMarcaEcommerceMagazord obj = JSONUtil.getObject(resposta.getRetorno(), ConsultaMarcaEcommerceMagazord.class);
            
            if(obj != null && obj.getData() != null && !Util.listNullOrEmpty(obj.getData().getListaMarca())){
                for(MarcaEcommerceMagazord marcaEcommerce : obj.getData().getListaMarca()){
                    mapMarcas.put(marcaEcommerce.getNomeMarca().trim().toUpperCase(), marcaEcommerce.getIdMarca());
                }                           
                continuar = obj.isMaisRegistros();
            }
         
            if(continuar)
                pag++;
            else
                return;
            
            if(resposta.getRetorno() == null)
                break;
        }        
    }

    /**
     * Creates a brand and caches the returned id under its normalised name. A blank name does
     * nothing, and a rejected call throws.
     */
    private void enviarMarcaEcommerce(Sessao s, ConfiguracaoEcommerce configuracaoGeral, String nomeMarca) throws UnicoMensagemUsuarioException {
        if(Util.stringNullOrEmpty(nomeMarca))
            return;
        
        MarcaEcommerceMagazord obj = new MarcaEcommerceMagazord();
        obj.setNomeMarca(nomeMarca);
        
        //Transacao
        RespostaTransacaoEcommerce resposta = enviar(s, configuracaoGeral.getId(), POST_MARCA, null, obj);

        if(resposta == null || !resposta.getStatus().equals(StatusTransacaoEcommerce.ENVIADO))
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                
        RetornoCadastroMarcaEcommerceMagazord retorno = JSONUtil.getObject(resposta.getRetorno(), RetornoCadastroMarcaEcommerceMagazord.class);
        
        //Trata retorno        
        if (retorno != null){
            MarcaEcommerceMagazord marca = retorno.getMarcaEcommerceMagazord();
            mapMarcas.put(marca.getNomeMarca().trim().toUpperCase(), marca.getIdMarca());
        }
    }

    /**
     * Resolves the remote brand id for a product or an explicit name, creating the brand at most
     * once. A product with brand name 'Alfa ' is looked up as 'ALFA'. If that key is absent it is
     * posted, and the recursive call with enviarSeNaoExistir false reads the id from the cache or
     * throws.
     */
    private Long getIdMarcaEcommerce(Sessao s, ConfiguracaoEcommerce configuracaoGeral, Produto produto, String nomeMarca, ListenerAtualizarProgresso listenerProgresso, boolean enviarSeNaoExistir) throws UnicoMensagemUsuarioException {
        
        if(Util.mapNullOrEmpty(mapMarcas))  //Busca marcas na API
            getMarcasNoEcommerce(s, configuracaoGeral, listenerProgresso);
        
        Long idMarcaGet = null;
        
        // The product's brand name is only used when no name was passed and the product has a
        // manufacturer id or a brand id.
        if(Util.stringNullOrEmpty(nomeMarca) && produto != null)//verifica marca
            if(!Util.longNullOuZero(produto.getIdFabricante()) || !Util.longNullOuZero(produto.getIdMarca()))
                nomeMarca = getMarcaProduto(produto);
        
        if(!Util.stringNullOrEmpty(nomeMarca)){
            idMarcaGet = mapMarcas.get(nomeMarca.toUpperCase().trim());
            if(Util.longNullOuZero(idMarcaGet) && enviarSeNaoExistir){
                enviarMarcaEcommerce(s, configuracaoGeral, nomeMarca);
                idMarcaGet = getIdMarcaEcommerce(s, configuracaoGeral, null, nomeMarca, listenerProgresso, false);
            }
        }
        
        // Having no brand id at all ends in a user exception. That includes a product with neither
        // manufacturer nor brand.
        if(Util.longNullOuZero(idMarcaGet))
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        
        return idMarcaGet;
    }    

    //Fim Marcas  
    private void getDerivacoesNoEcommerce(Sessao s, ConfiguracaoEcommerce configuracaoGeral) throws UnicoMensagemUsuarioException {    
        // Reads all derivation types page by page into mapDerivacoes, 100 per page starting at
        // page 1. A failed call, an unparsable body or a missing data block ends the loading,
        // keeping what was read so far.
        Map parametros = new ArrayMap();
        parametros.put("", 100);
        int pag = 1;
        
        while(true){            
            parametros.put("", pag);
            RespostaTransacaoEcommerce resposta = enviar(s, configuracaoGeral.getId(), GET_DERIVACOES, parametros, null);
            
            if(resposta == null)
                break;

            if(!StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus()))
                break;
                                    
            ConsultaDerivacaoMagazordEcommerce obj = JSONUtil.getObject(resposta.getRetorno(), ConsultaDerivacaoMagazordEcommerce.class);
            
            if(obj == null)
                break;
            
            if(obj.getData() == null)
                break;
            
            DerivacaoDataMagazordEcommerce derivacoesData = obj.getData();
         
            if(!Util.listNullOrEmpty(derivacoesData.getListaDerivacao())){
                for(DerivacaoMagazordEcommerce derivacao : derivacoesData.getListaDerivacao()){
                    mapDerivacoes.put(derivacao.getNomeDerivacao().toUpperCase().trim(), derivacao);
                }                           
            }
            if(derivacoesData.isMaisRegistros())
                pag ++;
            else
                break;
        }        
    }   

    /**
     * Returns the derivation type ids a new product must declare. For a product with variations
     * these are the line and column derivations; otherwise it is the single default derivation. A
     * missing derivation throws, naming the grade names or the default name.
     */
    private List<Long> getDerivacaoProduto(Sessao s, ConfiguracaoEcommerce configuracaoGeral, Produto porduto) throws UnicoMensagemUsuarioException{
        if(Util.mapNullOrEmpty(mapDerivacoes)) // Busca derivacoes na API
            getDerivacoesNoEcommerce(s, configuracaoGeral);
        
        String nomeErro = null;
        List<Long> lista = new ArrayList<>();

        var listavariacoes = ProdutoEanRN.getInstance().buscarListaPossuiVariacaoEcommerce(porduto.getId());
        listavariacoes.removeIf(l -> l.getDescricaoVariacao().isEmpty());
        
        //-----Produto com variacao
        if(!Util.listNullOrEmpty(listavariacoes)){
            String nomeDerivacaoLinha = getDescricaoVariacaoGrade(porduto, TipoVariacao.TIPO_LINHA, XorStringDecoderB.decryptWithFixedKey(""));
            String nomeDerivacaoColuna = getDescricaoVariacaoGrade(porduto, TipoVariacao.TIPO_COLUNA, XorStringDecoderB.decryptWithFixedKey(""));

            DerivacaoMagazordEcommerce derivacaoLinha = mapDerivacoes.get(nomeDerivacaoLinha.toUpperCase().trim());
            DerivacaoMagazordEcommerce derivacaoColuna = mapDerivacoes.get(nomeDerivacaoColuna.toUpperCase().trim());

            // Line and column must both exist. If either is missing, nothing is added and the
            // error text names both.
            if(derivacaoLinha == null || derivacaoColuna == null)
                nomeErro = nomeDerivacaoLinha + XorStringDecoderB.decryptWithFixedKey("") + nomeDerivacaoColuna;
            else{
                lista.add(derivacaoLinha.getIdDerivacao());
                lista.add(derivacaoColuna.getIdDerivacao());
            }
        }else{ //-----Produto sem variacao
            DerivacaoMagazordEcommerce variacao = mapDerivacoes.get(XorStringDecoderB.decryptWithFixedKey("").toUpperCase().trim());
            
            if(variacao == null)
                nomeErro = XorStringDecoderB.decryptWithFixedKey("");
            else
                lista.add(variacao.getIdDerivacao());
        }
        
        if(Util.listNullOrEmpty(lista))
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + nomeErro + XorStringDecoderB.decryptWithFixedKey(""));
        
        return lista;
    }

    /**
     * Fetches the values of one derivation type, 100 per page. Each page's list is stored under
     * the derivation id in mapDerivacaoItem, replacing any earlier list for that id.
     */
    private void getDerivacaoItemNoEcommerce(Sessao s, ConfiguracaoEcommerce configuracaoGeral, Long idDerivacao) throws UnicoMensagemUsuarioException {    
        Map parametros = new ArrayMap();
        parametros.put(XorStringDecoderB.decryptWithFixedKey(""), idDerivacao);
        parametros.put("", 100);
        int pag = 1;
        
        while(true){            
            parametros.put("", pag);
            RespostaTransacaoEcommerce resposta = enviar(s, configuracaoGeral.getId(), GET_DERIVACOES_ITEM, parametros, null);
            
            if(resposta == null)
                break;

            if(!StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus()))
                break;
                                    
            ConsultaDerivacaoItemMagazordEcommerce obj = JSONUtil.getObject(resposta.getRetorno(), ConsultaDerivacaoItemMagazordEcommerce.class);
            
            if(obj == null || obj.getData() == null)
                break;
            
            if(Util.listNullOrEmpty(obj.getData().getListaDerivacao()))
                break;
            
            DerivacaoItemDataMagazordEcommerce derivacoesItemData = obj.getData();
            
            mapDerivacaoItem.put(idDerivacao, derivacoesItemData.getListaDerivacao());
            
            //Avanca de pagina somente quando o retorno nao indica mais registros
            if(derivacoesItemData.isMaisRegistros() == false)
                pag ++;
            else
                break;
        }        
    }

    /**
     * With buscarApi set, the cache entry is first refreshed from the store and then read through
     * a recursive call with buscarApi false. Without it only the cache is read, which may return
     * null.
     */
    private List<DerivacaoItemMagazordEcommerce> getListaDerivacaoItemEcommerce(Sessao s, ConfiguracaoEcommerce configuracaoGeral, Long idDerivacao, boolean buscarApi) throws UnicoMensagemUsuarioException {        
        List<DerivacaoItemMagazordEcommerce> lista = mapDerivacaoItem.get(idDerivacao); //Busca na memoria
        
        if(buscarApi){
            getDerivacaoItemNoEcommerce(s, configuracaoGeral, idDerivacao); //Busca derivacoes Itens na API
            lista = getListaDerivacaoItemEcommerce(s, configuracaoGeral, idDerivacao, false);//Busca derivacoes Itens na Memoria
        }
        
        return lista;
    } 

    /**
     * Posts a derivation value unless the store already has one with the same name ignoring case,
     * so 'azul' matches an existing 'AZUL'. A type with no values on the store always gets the
     * value posted.
     */
    private void verificaDerivacaoItemNoEcommerce(Sessao s, ConfiguracaoEcommerce configuracaoGeral, Long idDerivacao, String nomeDerivacaoItem) throws UnicoMensagemUsuarioException {        
        boolean enviar = false;
        List<DerivacaoItemMagazordEcommerce> lista = getListaDerivacaoItemEcommerce(s, configuracaoGeral, idDerivacao, true);
        
        if(Util.listNullOrEmpty(lista)){
            enviar = true;
        }else{
            Optional<DerivacaoItemMagazordEcommerce> derivacaoItemExiste = lista.stream().filter(i-> {
              if(i.getNomeDerivacaoItem().toUpperCase().compareTo(nomeDerivacaoItem.toUpperCase()) == 0)
                  return true;
              return false;
            }).findFirst();
            
            if(!derivacaoItemExiste.isPresent())
                enviar = true;
        }        
            
        if(enviar)
            enviarDerivacaoitemEcommerce(s, configuracaoGeral, idDerivacao, nomeDerivacaoItem);
    } 

    /**
     * Creates the value under the derivation id and appends the returned item to that id's cached
     * list, creating the list if needed. A rejected call throws with the store's error text.
     */
    private void enviarDerivacaoitemEcommerce(Sessao s, ConfiguracaoEcommerce configuracaoGeral, Long idDerivacao, String nomeDerivacaoItem) throws UnicoMensagemUsuarioException {
        DerivacaoItemMagazordEcommerce obj = new DerivacaoItemMagazordEcommerce();
        obj.setNomeDerivacaoItem(nomeDerivacaoItem);
        
        //Derivacao Referenciada
        Map parametosDerivacao = new ArrayMap();
        parametosDerivacao.put(XorStringDecoderB.decryptWithFixedKey(""), idDerivacao);
        
        //Transacao
        RespostaTransacaoEcommerce resposta = enviar(s, configuracaoGeral.getId(), POST_DERIVACOES_ITEM, parametosDerivacao, obj);
        if(resposta == null || !StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())){
            String erro = trataErroMagazord(resposta);
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + nomeDerivacaoItem + XorStringDecoderB.decryptWithFixedKey("") + erro);
        }
        
        DerivacaoItemRetornoMagazordEcommerce retorno = JSONUtil.getObject(resposta.getRetorno(), DerivacaoItemRetornoMagazordEcommerce.class);
        
        //Trata retorno        
        if (retorno != null){
            DerivacaoItemMagazordEcommerce derivacaoRetorno = retorno.getDerivacaoItem();
            mapDerivacaoItem.computeIfAbsent(idDerivacao, k -> new ArrayList<>()).add(derivacaoRetorno);
        }
    }

    /**
     * Loads categories into mapCategoria by trimmed upper-case name, 100 per page starting at page
     * 1. An empty page still reaches the more-records check, so loading goes on while the store
     * reports more. A failed call or an unparsable body ends the loading.
     */
    private void getCategoriaNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao) throws UnicoMensagemUsuarioException {
        Map<String, Object> parametros = new ArrayMap<>();

        int limite = 100;
        parametros.put("", limite);
        int pagina = 1;
        CategoriaDataEcommerceMagazord data = null;

        // Busca as categorias página a página enquanto houver mais registros
        do {
            // pagina++ passes the current page to the request and prepares the next page in the
            // same step.
            parametros.put("", pagina++);
            final RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(), GET_CATEGORIAS, parametros, null);
            if (resposta == null) {
                return;
            }
            if (!StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
                return;
            }
            ConsultaCategoriaEcommerceMagazord consulta = JSONUtil.getObject(resposta.getRetorno(), ConsultaCategoriaEcommerceMagazord.class);
            if (consulta == null) {
                return;
            }
            if (consulta.getData() == null) {
                return;
            }
            data = consulta.getData();
            if (Util.listNullOrEmpty(data.getListaCategorias())) {
                continue;
            }
            Iterator<CategoriaEcommerceMagazord> iterator = data.getListaCategorias().iterator();
            while (iterator.hasNext()) {
                CategoriaEcommerceMagazord categoria = iterator.next();
                mapCategoria.put(categoria.getNomeCategoria().toUpperCase().trim(), categoria);
            }
        }
        while (data.isMaisRegistros());
    }

    /**
     * Returns the remote category of the product's shop group as a one-element list. The list is
     * empty when the group cannot be found. The group is read with its parent chain so that
     * missing parents can be created.
     */
    private List<Long> getListaCatogoriaEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto, ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
        GrupoShop grupoShop = null;
        List<Long> listaCategorias = new ArrayList<>();
        grupoShop = GrupoShopRN.getInstance().buscarGrupoShopComPai(produto.getIdGrupoShop());
        if (grupoShop == null) {
            return listaCategorias;
        }
        Long idCategoria = getIdCategoriaEcommerce(sessao, configuracao, grupoShop, true, resultado);
        if (listaCategorias.stream().noneMatch(idExistente -> idExistente.compareTo(idCategoria) == 0)) {
            listaCategorias.add(idCategoria);
        }
        return listaCategorias;
    }

    /**
     * Follows the same create-once pattern as brands. A missing category is posted and then looked
     * up again with cadastrarSeNaoExistir false, which throws if the create did not succeed.
     */
    private Long getIdCategoriaEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, GrupoShop grupoShop, boolean cadastrarSeNaoExistir,
            ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {

        CategoriaEcommerceMagazord categoria;
        Long idCategoria;
        if (Util.mapNullOrEmpty(mapCategoria)) {
            getCategoriaNoEcommerce(sessao, configuracao);
        }
        categoria = mapCategoria.get(grupoShop.getNome().toUpperCase().trim());
        if (categoria == null) {
            if (cadastrarSeNaoExistir) {
                enviarCategoriaEcommerce(sessao, configuracao, grupoShop, resultado);
                idCategoria = getIdCategoriaEcommerce(sessao, configuracao, grupoShop, false, resultado);
                return idCategoria;
            } else {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            }
        } else {
            idCategoria = categoria.getIdCategoria();
            return idCategoria;
        }
    }

    /**
     * Creates a category after resolving or creating its parent recursively. A chain such as Casa
     * > Cozinha > Panelas with no match on the store is therefore created top-down. A rejected
     * post only adds an error to resultado, and the caller's second lookup then throws.
     */
    private void enviarCategoriaEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, GrupoShop grupoShop, ResultadoSincronizarProdutos resultado)
            throws UnicoMensagemUsuarioException {
        Long idCategoriaPai = null;
        if (grupoShop.getGrupoShopPai() != null) {
            idCategoriaPai = getIdCategoriaEcommerce(sessao, configuracao, grupoShop.getGrupoShopPai(), true, resultado);
        }
        CategoriaEcommerceMagazord categoria = new CategoriaEcommerceMagazord();
        categoria.setNomeCategoria(grupoShop.getNome());
        categoria.setDescricaoCategoria(grupoShop.getNome());
        categoria.setIdPaiCategoria(idCategoriaPai);
        RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(), POST_CATEGORIA, null, categoria);
        String erro;
        if (resposta == null || !StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
            erro = trataErroMagazord(resposta);
            resultado.addErro(XorStringDecoderB.decryptWithFixedKey("") + grupoShop.getNome() + XorStringDecoderB.decryptWithFixedKey("") + erro);
        } else {
            RetornoCadastroCategoriaEcommerceMagazord retornoCadastro = JSONUtil.getObject(resposta.getRetorno(),
                    RetornoCadastroCategoriaEcommerceMagazord.class);
            // The returned id is stored on the payload object, which is then cached by name for
            // later lookups.
            categoria.setIdCategoria(retornoCadastro.getCategoria().getIdCategoria());
            mapCategoria.put(categoria.getNomeCategoria().toUpperCase().trim(), categoria);
        }
    }

    /**
     * Imports orders that are in the listed open or approved situations. It lists them page by
     * page, fetches each full order, and hands it to consisteGravarPedido. An error on one order
     * is added to mensagens and does not stop the others.
     */
    @Override
    public void getNovosPedido(Sessao sessao, ConfiguracaoEcommerce configuracao, ResultadoConsultaPedidos resultado, List<String> mensagens)
            throws UnicoMensagemUsuarioException {

        int pagina = 1;
        int limite = 100;
        ConsultaPedidosSimplesMagazordEcommerce consulta;
        List<SituacaoPedidoEcommerceMagazord> situacoes = new ArrayList<>();
        situacoes.add(SituacaoPedidoEcommerceMagazord.AGUARDANDO_PAGAMENTO);
        situacoes.add(SituacaoPedidoEcommerceMagazord.ANALISE_PAGAMENTO);
        situacoes.add(SituacaoPedidoEcommerceMagazord.APROVADO);
        situacoes.add(SituacaoPedidoEcommerceMagazord.APROVADO_INTEGRADO);
        situacoes.add(SituacaoPedidoEcommerceMagazord.APROVADO_ANALISE_PAGAMENTO);
        situacoes.add(SituacaoPedidoEcommerceMagazord.ANALISE_PAGAMENTO_INTERNA);
        situacoes.add(SituacaoPedidoEcommerceMagazord.AGUARDANDO_PAGAMENTO_DIFERENCIADO);
        situacoes.add(SituacaoPedidoEcommerceMagazord.APROVADO_PARCIAL);
        Map<String, Object> parametros = new ArrayMap<>();
        parametros.put("", Integer.valueOf(limite));
        // The situation ids are joined into one filter value by getStatusBuscaPedido.
        parametros.put(XorStringDecoderB.decryptWithFixedKey(""), getStatusBuscaPedido(situacoes));

        // Busca os pedidos página a página enquanto houver mais registros
        do {
            parametros.put("", Integer.valueOf(pagina++));
            RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(), GET_PEDIDOS, parametros, null);
            if (resposta == null) {
                return;
            }
            if (!StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
                return;
            }
            consulta = JSONUtil.getObject(resposta.getRetorno(), ConsultaPedidosSimplesMagazordEcommerce.class);
            PedidosSimplesItemsMagazordEcommerce data = consulta.getData();
            // An empty page goes straight to the loop condition, so paging continues while the
            // store reports more orders.
            if (data == null || Util.listNullOrEmpty(data.getListaPedidos())) {
                continue;
            }
            for (PedidosSimplesMagazordEcommerce pedido : data.getListaPedidos()) {
                try {
                    // The listing entry only supplies the order code, which is used to fetch the
                    // full order with items, history and rastreio entries.
                    consisteGravarPedido(sessao, configuracao,
                            getPedidoCompletoEcommerce(sessao, configuracao.getId(), pedido.getCodigoPedido(), mensagens),
                            resultado,
                            mensagens);
                } catch (UnicoMensagemUsuarioException e) {
                    mensagens.add(XorStringDecoderB.decryptWithFixedKey("") + pedido.getCodigoPedido() + XorStringDecoderB.decryptWithFixedKey("") + e.getMessage());
                }
            }
        }
        while (consulta.isTemMais());
    }

    /**
     * Returns the full order, or null. A failed call adds a message with the order code and the
     * store's error instead of throwing, which lets batch callers continue.
     */
    private PedidoCompletoMagazordEcommerce getPedidoCompletoEcommerce(Sessao sessao, Long idConfiguracao, String codigoPedido,
            List<String> mensagens) throws UnicoMensagemUsuarioException {
        PedidoCompletoMagazordEcommerce pedidoCompleto = null;
        Map<String, Object> parametros = new ArrayMap<>();
        parametros.put(XorStringDecoderB.decryptWithFixedKey(""), codigoPedido);
        RespostaTransacaoEcommerce resposta = enviar(sessao, idConfiguracao, GET_PEDIDO, parametros, null);
        if (resposta == null || !StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
            String erro = trataErroMagazord(resposta);
            mensagens.add(XorStringDecoderB.decryptWithFixedKey("") + codigoPedido + XorStringDecoderB.decryptWithFixedKey("") + erro);
        } else {
            ConsultaPedidoMagazordEcommerce consulta = JSONUtil.getObject(resposta.getRetorno(), ConsultaPedidoMagazordEcommerce.class);
            if (consulta != null && consulta.getPedido() != null) {
                pedidoCompleto = consulta.getPedido();
            }
        }
        return pedidoCompleto;
    }

    /**
     * Joins the situation ids in list order, with the separator literal between them. Ids 1, 2 and
     * 4 give 1, separator, 2, separator, 4. An empty list gives an empty string.
     */
    private String getStatusBuscaPedido(List<SituacaoPedidoEcommerceMagazord> situacoes) {
        String status = "";
        for (SituacaoPedidoEcommerceMagazord situacao : situacoes) {
            if (Util.stringNullOrEmpty(status)) {
                status = situacao.getId().toString();
            } else {
                status = status.concat(XorStringDecoderB.decryptWithFixedKey("")).concat(situacao.getId().toString());
            }
        }
        return status;
    }

    /**
     * Builds a readable error text from a failed response. The text is empty when the response is
     * null or ENVIADO. Otherwise it is the first non-blank of mensagem, mensage and message,
     * followed by the details of the first listed error.
     */
    private String trataErroMagazord(RespostaTransacaoEcommerce resposta) {
        String erro = "";
        RespostaMagazordEcommerce respostaMagazord;
        if (resposta != null && !StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
            String mensagem;
            respostaMagazord = JSONUtil.getObject(resposta.getRetorno(), RespostaMagazordEcommerce.class);
            if (!respostaMagazord.isSucesso()) {
                if (!Util.stringNullOrEmpty(respostaMagazord.getMensagem())) {
                    mensagem = respostaMagazord.getMensagem();
                } else if (!Util.stringNullOrEmpty(respostaMagazord.getMensage())) {
                    mensagem = respostaMagazord.getMensage();
                } else {
                    if (!Util.stringNullOrEmpty(respostaMagazord.getMessage())) {
                        erro = respostaMagazord.getMessage();
                    }
                    mensagem = erro;
                }
                erro = mensagem.concat(trataListaErroMagazord(respostaMagazord));
            }
        }
        return erro;
    }

    /**
     * Only the first entry of the error list is used. Its getAnuncio, getCodigoProduto,
     * getTabelaPreco and getMensagem texts are joined in that order, skipping blank parts.
     */
    private String trataListaErroMagazord(RespostaMagazordEcommerce respostaMagazord) {
        String mensagem = "";
        if (respostaMagazord != null && !Util.listNullOrEmpty(respostaMagazord.getListaErros())) {
            RespostaErroMagazordEcommerce primeiroErro = respostaMagazord.getListaErros().get(0);
            if (primeiroErro != null) {
                mensagem = concatenaMensagem(mensagem, primeiroErro.getAnuncio());
                mensagem = concatenaMensagem(mensagem, primeiroErro.getCodigoProduto());
                mensagem = concatenaMensagem(mensagem, primeiroErro.getTabelaPreco());
                mensagem = concatenaMensagem(mensagem, primeiroErro.getMensagem());
            }
        }
        return mensagem;
    }

    /**
     * ('', 'X') gives 'X'. ('X', 'Y') gives X, separator, Y. A blank complement returns the
     * message unchanged.
     */
    private String concatenaMensagem(String mensagem, String complemento) {
        if (Util.stringNullOrEmpty(complemento)) {
            return mensagem;
        }
        if (Util.stringNullOrEmpty(mensagem)) {
            mensagem = complemento;
        } else {
            mensagem = mensagem.concat(XorStringDecoderB.decryptWithFixedKey("")).concat(complemento);
        }
        return mensagem;
    }

    /**
     * Derives the local e-commerce status of a DAV from its own status and the store's situation,
     * taken from the latest history entry. Cancellation takes precedence: the result is CANCELADO
     * only when the DAV is cancelled and the store shows a cancelled situation, and
     * CANCELAMENTO_PENDENTE otherwise.
     */
    @Override
    public StatusPedidoEcommerce retornaStatusPedidoParaEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, AbstractDav dav, String statusEcommerce, PedidoEcommerce pedidoEcommerce) {
        StatusPedidoEcommerce statusPedido = dav.getIdStatusPedidoEcommerce();
        Integer situacaoPedido = getSituacaoPedidoMagazord((PedidoCompletoMagazordEcommerce) pedidoEcommerce);
        if ((statusPedido != null && statusPedido.in(StatusPedidoEcommerce.CANCELAMENTO_PENDENTE, StatusPedidoEcommerce.CANCELADO))
                || isStatusCanceladoEcommerce(situacaoPedido)) {
            if (StatusDAV.CANCELADO.equals(dav.getStatus()) && isStatusCanceladoEcommerce(situacaoPedido)) {
                return StatusPedidoEcommerce.CANCELADO;
            }
            return StatusPedidoEcommerce.CANCELAMENTO_PENDENTE;
        }

        // With a local invoice, the result is NF_EMITIDA once the store shows invoice emitted,
        // transport or delivered. Until then it is NF_EMITIDA_NAO_SINC, which
        // enviarDadosPedidoEcommerce uses to send the invoice.
        if (!Util.longNullOuZero(dav.getIdNotaFiscal())) {
            if (SituacaoPedidoEcommerceMagazord.NOTA_FISCAL_EMITIDA.getId().equals(situacaoPedido)
                    || SituacaoPedidoEcommerceMagazord.ENTREGUE.getId().equals(situacaoPedido)
                    || SituacaoPedidoEcommerceMagazord.TRANSPORTE.getId().equals(situacaoPedido)) {
                return StatusPedidoEcommerce.NF_EMITIDA;
            }

            return StatusPedidoEcommerce.NF_EMITIDA_NAO_SINC;
        } else {
            // Without an invoice, approved situations map to the configured default approved
            // status. Any other situation keeps the DAV's current status.
            if (SituacaoPedidoEcommerceMagazord.APROVADO.getId().equals(situacaoPedido)
                    || SituacaoPedidoEcommerceMagazord.APROVADO_ANALISE_PAGAMENTO.getId().equals(situacaoPedido)
                    || SituacaoPedidoEcommerceMagazord.APROVADO_INTEGRADO.getId().equals(situacaoPedido)) {
                statusPedido = getStatusPadraoPedidoAprovado();
            }

        }

        return statusPedido;
    }

	// Situation of the most recent history entry, or the order's own situation when there is no history.
	private Integer getSituacaoPedidoMagazord(PedidoCompletoMagazordEcommerce pedido) {
		// The history is sorted by id in place, so the order object's list is reordered as a side
		// effect. The entry with the highest id gives the current situation.
		Integer situacao = pedido.getSituacaoPedido();
		if (!Util.listNullOrEmpty(pedido.getListaHistorico())) {
			pedido.getListaHistorico().sort(Comparator.comparing(PedidoHistoricoMagazordEcommerce::getId));
			PedidoHistoricoMagazordEcommerce historico;
			if ((historico = pedido.getListaHistorico().get(pedido.getListaHistorico().size() - 1)) != null) {
				situacao = historico.getPedidoSituacao();
			}
		}
		return situacao;
	}

	/**
	 * Four store situations count as cancelled: CANCELADO_PAGAMENTO, CANCELADO_PAGAMENTO_ANALISE,
	 * EM_CANCELAMENTO and NOTA_FISCAL_CANCELADA. A null situation gives false.
	 */
	private boolean isStatusCanceladoEcommerce(Integer situacaoPedidoEcommerce) {
		return SituacaoPedidoEcommerceMagazord.CANCELADO_PAGAMENTO.getId().equals(situacaoPedidoEcommerce)
			|| SituacaoPedidoEcommerceMagazord.CANCELADO_PAGAMENTO_ANALISE.getId().equals(situacaoPedidoEcommerce)
			|| SituacaoPedidoEcommerceMagazord.EM_CANCELAMENTO.getId().equals(situacaoPedidoEcommerce)
			|| SituacaoPedidoEcommerceMagazord.NOTA_FISCAL_CANCELADA.getId().equals(situacaoPedidoEcommerce);
	}

	/**
	 * Finds the customer by the CPF/CNPJ exactly as the store sent it, and registers a new
	 * customer when none is found.
	 */
	public Entidade buscarClienteEcommerce(Sessao sessao, PedidoCompletoMagazordEcommerce pedido) throws UnicoMensagemUsuarioException {
		Entidade entidade;
		String cnpjCpf = pedido.getCnpjCpfCliente();
		if ((entidade = EntidadeRN.getInstance().buscarPorCpfCnpj(cnpjCpf)) == null) {
			entidade = cadastrarClienteEcommerce(sessao, pedido);
		}
		return entidade;
	}

	/**
	 * Registers a customer from the order's buyer data, with a new unique code. The CPF/CNPJ must
	 * format to a non-empty value and the state must resolve; otherwise a user exception is thrown
	 * before anything is saved.
	 */
	private Entidade cadastrarClienteEcommerce(Sessao sessao, PedidoCompletoMagazordEcommerce pedido) throws UnicoMensagemUsuarioException {
		Entidade entidade = new Entidade();
		entidade.setCodigo(EntidadeRN.getInstance().getCodigoUnico(sessao));
		// Name and address parts are fitted to column sizes of 60, 50 and 6 through
		// Util.substringInversoSePossivel.
		entidade.setNome(Util.substringInversoSePossivel(pedido.getNomeCliente(), 60));
		entidade.setInativo(Boolean.FALSE);
		entidade.setCliente(EnumSimNao.SIM.getId());
		String cnpjCpf = Util.formataCpfCnpj(pedido.getCnpjCpfCliente());
		if (Util.stringNullOrEmpty(cnpjCpf)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), 
					XorStringDecoderB.decode(""));
		} else {
			entidade.setCnpjCpf(cnpjCpf);
		}
		setTipoPessoaCliente(entidade);
		entidade.setEmail(pedido.getEmailCliente());
		if (!Util.listNullOrEmpty(pedido.getContatoPessoa())) {
			for (PedidoTipoPessoaMagazordEcommerce contato : pedido.getContatoPessoa()) {
				// Only main and mobile contacts are read. When several qualify, each later one
				// overwrites the field it maps to.
				if (TipoContatoPessoaEcommerceMagazord.PRINCIPAL.getId().equals(contato.getTipo())
				|| TipoContatoPessoaEcommerceMagazord.CELULAR.getId().equals(contato.getTipo())) {
					String telefone = tratarTelefone(contato.getContato());
					// formatted numbers of 17 or more characters are treated as mobile numbers
					if (telefone.length() >= 17) {
						entidade.setCelular(telefone);
					} else {
						entidade.setTelefone(telefone);
					}
				}
			}
		}
		Endereco endereco = new Endereco();
		endereco.setBairro(Util.substringInversoSePossivel(pedido.getBairro(), 50));
		endereco.setEndereco(Util.substringInversoSePossivel(pedido.getLogradouro(), 60));
		endereco.setNumero(Util.substringInversoSePossivel(pedido.getNumero(), 6));
		endereco.setComplemento(Util.substringInversoSePossivel(pedido.getComplemento(), 50));
		endereco.setCep(pedido.getCep());
		Estado estado;
		// The city and state ids come from the city found or created for this state and CEP. The
		// country id is taken from the state even when no city resolves.
		if ((estado = EstadoRN.getInstance().buscarPorCodigo(pedido.getSiglaEstado())) != null) {
			Cidade cidade;
			if ((cidade = buscarCadastrarCidade(sessao, pedido.getCidade(), estado.getId(), endereco.getCep())) != null) {
				endereco.setIdCidade(cidade.getId());
				endereco.setIdEstado(cidade.getIdEstado());
			}
			endereco.setIdPais(estado.getIdPais());
		}
		entidade.setEndereco(endereco);
		// Saving is refused when no state id was set on the address.
		if (Util.longNullOuZero(endereco.getIdEstado())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), 
					XorStringDecoderB.decode(""));
		}
		gravarEntidade(sessao, entidade);
		return entidade;
	}

	/**
	 * Keeps only the digits and adds the prefix literal when the number does not start with it.
	 * More than 11 digits selects the nine-digit mask. An empty input gives an empty string, which
	 * the caller stores as the landline.
	 */
	private String tratarTelefone(String telefone) {
		String resultado = "";
		if (!Util.stringNullOrEmpty(telefone)) {
			String telTemp = Util.apenasNumeros(telefone);
			if (!telTemp.startsWith("")) {
				telTemp = "".concat(telTemp);
			}
			if (telTemp.length() > 11) {
				resultado = Util.formatarString(telTemp, TipoMascara.TELEFONE_9_DIGITOS.getId());
			} else {
				resultado = Util.formatarString(telTemp, TipoMascara.TELEFONE.getId());
			}
		}
		return resultado;
	}

	/**
	 * Posts the invoice for the DAV's order. On success it stores the access key on the DAV and,
	 * if the store still shows a situation below invoice emitted, advances it with
	 * faturarPedidoEcommerce. A rejected post throws with the order code and the store's error.
	 */
	private void enviaDadosPedidoNotaFiscalEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, AlteraPedidoEcommerceMagazord alteraPedido, AbstractDav dav) throws UnicoMensagemUsuarioException {
		String idPedido = dav.getCodigoECommerce();
		List<String> mensagens = new ArrayList<String>();
		ArrayMap<String, String> parametros = new ArrayMap<String, String>();
		parametros.put(XorStringDecoderB.decode(""), idPedido);
		RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(), POST_NOTA_FISCAL, parametros, alteraPedido);
		if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
			PedidoNotaFiscalEcommerceMagazord notaFiscal;
			if ((notaFiscal = alteraPedido.getListaNotaFiscal().get(0)) != null
			&& !Util.stringNullOrEmpty(notaFiscal.getChave())) {
				dav.setCodigoNotaEcommerce(notaFiscal.getChave());
				// The DAV is saved right after the key is stored, so the key persists even if the
				// follow-up situation change fails.
				gravarPedidoDav(1, sessao, dav);
			}
			// The order is read again so the decision below uses the situation after the post, not
			// the one read before it.
			PedidoCompletoMagazordEcommerce pedido = getPedidoCompletoEcommerce(sessao, configuracao.getId(), idPedido, mensagens);
			Integer situacaoPedidoEcommerce = pedido.getSituacaoPedido();
			// compareTo > 0 means the current situation id is lower than NOTA_FISCAL_EMITIDA's id.
			// Passing TRUE lets faturarPedidoEcommerce go through APROVADO_INTEGRADO up to invoice
			// emitted.
			if (SituacaoPedidoEcommerceMagazord.NOTA_FISCAL_EMITIDA.getId().compareTo(situacaoPedidoEcommerce) > 0) {
				faturarPedidoEcommerce(sessao, configuracao, situacaoPedidoEcommerce, idPedido, Boolean.TRUE);
			}
		} else {
			String erro = trataErroMagazord(resposta);
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), new StringBuilder()
					.append(XorStringDecoderB.decode("")).append(idPedido).append(XorStringDecoderB.decode(""))
					.append(erro).toString());
		}
	}

	/**
	 * Sends a situation change with a PUT on the order. A payload whose situation is null or 0
	 * sends nothing, and a rejected call throws.
	 */
	private void enviaStatusPedidoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, AlteraPedidoEcommerceMagazord alteraPedido, String idPedido) throws UnicoMensagemUsuarioException {
		if (!Util.longNullOuZero(alteraPedido.getSituacao())) {
			ArrayMap<String, String> parametros = new ArrayMap<String, String>();
			parametros.put(XorStringDecoderB.decode(""), idPedido);
			RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(), PUT_PEDIDO, parametros, alteraPedido);
			if (resposta == null || !StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
				String erro = trataErroMagazord(resposta);
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), new StringBuilder()
						.append(XorStringDecoderB.decode("")).append(idPedido).append(XorStringDecoderB.decode(""))
						.append(erro).toString());
			}
		}
	}

	/**
	 * Advances the store situation toward invoice emitted, but only while the current id is below
	 * NOTA_FISCAL_EMITIDA's. With faturar true from APROVADO, it PUTs APROVADO_INTEGRADO, then the
	 * recursive call PUTs NOTA_FISCAL_EMITIDA. With faturar false, APROVADO only gets the first
	 * PUT and APROVADO_INTEGRADO gets nothing. Other situations send nothing.
	 */
	private void faturarPedidoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, Integer situacaoPedidoEcommerce, String idPedido, boolean faturar) throws UnicoMensagemUsuarioException {
		if (SituacaoPedidoEcommerceMagazord.NOTA_FISCAL_EMITIDA.getId().compareTo(situacaoPedidoEcommerce) > 0) {
			AlteraPedidoEcommerceMagazord alteraPedido = new AlteraPedidoEcommerceMagazord();
			if (SituacaoPedidoEcommerceMagazord.APROVADO.getId().compareTo(situacaoPedidoEcommerce) == 0) {
				alteraPedido.setSituacao(SituacaoPedidoEcommerceMagazord.APROVADO_INTEGRADO.getId().longValue());
			} else if (SituacaoPedidoEcommerceMagazord.APROVADO_INTEGRADO.getId().compareTo(situacaoPedidoEcommerce) == 0 && faturar) {
				alteraPedido.setSituacao(SituacaoPedidoEcommerceMagazord.NOTA_FISCAL_EMITIDA.getId().longValue());
			}
			if (!Util.longNullOuZero(alteraPedido.getSituacao())) {
				enviaStatusPedidoEcommerce(sessao, configuracao, alteraPedido, idPedido);
				// an approved order goes on to the invoiced state in a second step
				if (faturar && SituacaoPedidoEcommerceMagazord.APROVADO.getId().compareTo(situacaoPedidoEcommerce) == 0) {
					faturarPedidoEcommerce(sessao, configuracao, SituacaoPedidoEcommerceMagazord.APROVADO_INTEGRADO.getId(), idPedido, Boolean.TRUE);
				}
			}
		}
	}

	/**
	 * Requests cancellation unless the store already shows a cancelled situation.
	 * AGUARDANDO_PAGAMENTO and APROVADO_INTEGRADO go to EM_CANCELAMENTO, APROVADO goes to
	 * CANCELADO_PAGAMENTO, and NOTA_FISCAL_EMITIDA goes to NOTA_FISCAL_CANCELADA. Other situations
	 * send nothing and are not counted.
	 */
	private void cancelaPedidoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, Integer situacaoPedidoEcommerce, String idPedido, ResultadoConsultaPedidos totais) throws UnicoMensagemUsuarioException {
		if (SituacaoPedidoEcommerceMagazord.CANCELADO_PAGAMENTO.getId().compareTo(situacaoPedidoEcommerce) != 0
		&& SituacaoPedidoEcommerceMagazord.EM_CANCELAMENTO.getId().compareTo(situacaoPedidoEcommerce) != 0
		&& SituacaoPedidoEcommerceMagazord.CANCELADO_PAGAMENTO_ANALISE.getId().compareTo(situacaoPedidoEcommerce) != 0
		&& SituacaoPedidoEcommerceMagazord.NOTA_FISCAL_CANCELADA.getId().compareTo(situacaoPedidoEcommerce) != 0) {
			AlteraPedidoEcommerceMagazord alteraPedido = new AlteraPedidoEcommerceMagazord();
			if (SituacaoPedidoEcommerceMagazord.AGUARDANDO_PAGAMENTO.getId().compareTo(situacaoPedidoEcommerce) == 0
			|| SituacaoPedidoEcommerceMagazord.APROVADO_INTEGRADO.getId().compareTo(situacaoPedidoEcommerce) == 0) {
				alteraPedido.setSituacao(SituacaoPedidoEcommerceMagazord.EM_CANCELAMENTO.getId().longValue());
			} else if (SituacaoPedidoEcommerceMagazord.APROVADO.getId().compareTo(situacaoPedidoEcommerce) == 0) {
				alteraPedido.setSituacao(SituacaoPedidoEcommerceMagazord.CANCELADO_PAGAMENTO.getId().longValue());
			} else if (SituacaoPedidoEcommerceMagazord.NOTA_FISCAL_EMITIDA.getId().compareTo(situacaoPedidoEcommerce) == 0) {
				alteraPedido.setSituacao(SituacaoPedidoEcommerceMagazord.NOTA_FISCAL_CANCELADA.getId().longValue());
			}
			if (!Util.longNullOuZero(alteraPedido.getSituacao())) {
				enviaStatusPedidoEcommerce(sessao, configuracao, alteraPedido, idPedido);
				totais.somatQuantidadeAtualizadoEcommerce();
			}
		}
	}

	/**
	 * Fetches the full order for a DAV and turns the first collected error into an exception. A
	 * null result with no errors is returned as it is.
	 */
	@Override
	public PedidoEcommerce consultarPedidoPorId(Sessao sessao, ConfiguracaoEcommerce configuracao, AbstractDav dav, ResultadoConsultaPedidos totais) throws UnicoMensagemUsuarioException {
		List<String> mensagens = new ArrayList<String>();
		PedidoCompletoMagazordEcommerce pedido = getPedidoCompletoEcommerce(sessao, configuracao.getId(), dav.getCodigoECommerce(), mensagens);
		if (!Util.listNullOrEmpty(mensagens)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), mensagens.get(0));
		}
		return pedido;
	}

	/**
	 * Converts a full store order into a new local pedido and its financial transaction. It
	 * returns null when a pedido with the same order code already exists for this configuration,
	 * so re-imports do not duplicate orders.
	 */
	@Override
	public PedidoDavEcommerce getPedido(Sessao sessao, PedidoEcommerce pedidoEcommerce, Entidade entidadeIntegracao,
	      ConfiguracaoEcommerce configuracaoEcommerce, ResultadoGerarPedido resultado)
	      throws UnicoMensagemUsuarioException {

		PedidoCompletoMagazordEcommerce pedidoComp = (PedidoCompletoMagazordEcommerce) pedidoEcommerce;

		// Verifica se existe pedido com o numero do pedido integrado
		Pedido abstractDav;

		if ((abstractDav = PedidoRN.getInstance().buscaPorCodigoECommerce(
		      ((PedidoCompletoMagazordEcommerce) pedidoEcommerce).getCodigoPedido(), configuracaoEcommerce.getId())) != null) {
			return null;
		}

		// The payment condition name falls back from the condition to the payment form, then to
		// the receipt form. When all three are blank, the order cannot be imported.
		String condicaoPagamento = pedidoComp.getNomeCondicaoPagamentoPedido();

		if (Util.stringNullOrEmpty(condicaoPagamento))
			condicaoPagamento = pedidoComp.getNomeFormaPagamentoPedido();

		if (Util.stringNullOrEmpty(condicaoPagamento))
			condicaoPagamento = pedidoComp.getNomeFormaRecibimentoPedido();

		if (Util.stringNullOrEmpty(condicaoPagamento)) {

			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")
			      + ((PedidoCompletoMagazordEcommerce) pedidoEcommerce).getCodigoPedido() + XorStringDecoderB.decryptWithFixedKey(""));
		}

		String observacoesVenda = XorStringDecoderB.decryptWithFixedKey("");

		// The customer is found or registered before the payment lookups, so a registration
		// failure ends the import before any pedido is built.
		Long idCliente = buscarClienteEcommerce(sessao, (PedidoCompletoMagazordEcommerce) pedidoEcommerce).getId();

		int condicaoReferencial = 1;
		String formaPagamento = ((PedidoCompletoMagazordEcommerce) pedidoEcommerce).getNomeFormaPagamentoPedido();

		// Roteador da transacao financeira conforme a condicao de pagamento
		RoteadorTransacaoFinanceira route = getRoteadorTransacaoFinanceira(configuracaoEcommerce, condicaoPagamento);

		// The routing chosen by the condition name feeds both the document type and the payment
		// condition, together with formaPagamento and condicaoReferencial 1.
		Long idTipoDocumento = buscarTipoDocumentoFinanceiro(sessao, formaPagamento, configuracaoEcommerce, route);

		Long idCondicaoPagto = condicaoPagamento(sessao, condicaoReferencial, formaPagamento, configuracaoEcommerce, route);

		// The order date is parsed as an ISO date (yyyy-MM-dd) from the part of the timestamp
		// returned by Util.subString. LocalDate.parse throws DateTimeParseException when that part
		// has a different form.
		LocalDate dataVenda = LocalDate.parse(Util.subString(((PedidoCompletoMagazordEcommerce) pedidoEcommerce).getDataHoraPedido(), 1, 10));

		List<PedidoCompletoItemMagazordEcommerce> listaItens = new ArrayList<>();

		Long idPedidoRastreio = null;
		// Verifica se existe algum rastreio e lista os itens corretos

		if (!Util.listNullOrEmpty(((PedidoCompletoMagazordEcommerce) pedidoEcommerce).getListaRastreio())) {

			// Items come only from the first rastreio entry, whose id is also stored on the DAV.
			// An order without rastreio entries has no items and is rejected below.
			PedidoCompletoRastreioMagazordEcommerce rastreio = null;

			rastreio = ((PedidoCompletoMagazordEcommerce) pedidoEcommerce).getListaRastreio().get(0);

			idPedidoRastreio = rastreio.getIdRastreio();

			listaItens = rastreio.getListaItensPedido();
		}

		if (Util.listNullOrEmpty(listaItens))
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), ((PedidoCompletoMagazordEcommerce) pedidoEcommerce).getCodigoPedido() + XorStringDecoderB.decryptWithFixedKey(""));

		// Cria/gera o objeto pedido que sera criado
		GeradorPedido geradorPedido = new GeradorPedido(idCliente, getVendedorPadrao(configuracaoEcommerce), null,
		      idCondicaoPagto, 0L, idTipoDocumento, dataVenda, BigDecimal.ZERO, BigDecimal.ZERO,
		      getStatusPedidoGerado(configuracaoEcommerce),
		      ((PedidoCompletoMagazordEcommerce) pedidoEcommerce).getValorTotalPedido(), sessao, observacoesVenda,
		      BigDecimal.ZERO, TipoVenda.DIRETA);

		// The configuration's branch wins over the session's branch when it is set.
		Long idFilial = !Util.longNullOuZero(configuracaoEcommerce.getIdFilial()) ? configuracaoEcommerce.getIdFilial()
		      : sessao.getIdFilial();

		geradorPedido.setOutrasInformacoes(((PedidoCompletoMagazordEcommerce) pedidoEcommerce).getCodigoPedido(), null, idFilial);

		TipoFrete tipoFrete = getTipoFretePedido(configuracaoEcommerce);

		// The carrier comes from the rastreio data through a routing table, or else from the
		// configuration. Lookup errors become warnings and may leave the carrier empty.
		Long idTransportadora = getTransportadora(sessao, tipoFrete, configuracaoEcommerce,
		      (PedidoCompletoMagazordEcommerce) pedidoEcommerce, resultado);

		geradorPedido.setDadosFrete(((PedidoCompletoMagazordEcommerce) pedidoEcommerce).getValorFretePedido(), tipoFrete,
		      idTransportadora);

		geradorPedido.setDadosFinanceiro(BigDecimal.ZERO,
		      ((PedidoCompletoMagazordEcommerce) pedidoEcommerce).getValorTotalPedido(), BigDecimal.ZERO, BigDecimal.ZERO,
		      BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO,
		      BigDecimal.ZERO);

		gerarDadosEntrega(sessao, geradorPedido, (PedidoCompletoMagazordEcommerce) pedidoEcommerce, resultado);

		DavItem davItem;

		// Each store item becomes a pedido item at its unit price and keeps the store item id. For
		// kits, the component items are added under the parent item.
		for (PedidoCompletoItemMagazordEcommerce itemPedidoEcommerce : listaItens) {

			// Monta item do pedido
			davItem = getItemPedidoEcommerce(sessao, configuracaoEcommerce, itemPedidoEcommerce);

			PedidoItem pedidoItem = geradorPedido.adicionarItem(davItem.getIdProduto(), davItem.getIdUnidadeMedida(),
			      davItem.getPreco(), davItem.getPreco(), davItem.getPreco(), davItem.getQuantidade(), davItem.getDesconto(),
			      BigDecimal.ZERO, davItem.getPercentualDesconto(), davItem.getTotal(), davItem.getVariacoes(),
			      davItem.getInformacaoAdicional(), 0, null, BigDecimal.ZERO, BigDecimal.ONE, null, null, null, null, null,
			      null, davItem.getTipoKit(), null, null, null, davItem.getPautaPreco(), davItem.getPreco(), 1).getItem();

			pedidoItem.setIdItemEcommerce(itemPedidoEcommerce.getIdItem().toString());

			// Verifica se item é um kit
			Produto produto;

			// The product is read again to check isKit, and adicionarItensKit adds the kit's
			// components under pedidoItem.
			if ((produto = ProdutoRN.getInstance().buscarPorId(davItem.getIdProduto())).isKit()) {

				adicionarItensKit(sessao, geradorPedido, produto, pedidoItem, configuracaoEcommerce);
			}
		}

		abstractDav = geradorPedido.getAbstractDav();
		abstractDav.setIdLocalEstoque(getIdLocalEstoque(configuracaoEcommerce));
		abstractDav.setIdConfiguracaoEcommerce(configuracaoEcommerce.getId());
		abstractDav.setIdRastreioEcommerce(idPedidoRastreio);

		// The e-commerce status is derived from the newly built DAV and the store order, using the
		// same rules as later syncs.
		abstractDav.setIdStatusPedidoEcommerce(retornaStatusPedidoParaEcommerce(sessao, configuracaoEcommerce, abstractDav,
		      null, pedidoEcommerce));

		abstractDav.setValorTotalFinanceiro(((PedidoCompletoMagazordEcommerce) pedidoEcommerce).getValorTotalPedido());

		NotaFiscalRN.getInstance().atualizarInformacoesCargaNotaFiscal(abstractDav, abstractDav.getItens());

		// Sums the item totals, so items of 30.00 and 20.00 give 50.00. An order whose items total
		// zero is rejected.
		BigDecimal valorVenda = abstractDav.getItens().stream().map(AbstractDavItem::getTotal).reduce(BigDecimal.ZERO,
		      BigDecimal::add);

		if (Util.bigDecimalNullOrZero(valorVenda))
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")
			      + ((PedidoCompletoMagazordEcommerce) pedidoEcommerce).getCodigoPedido());

		TransacaoFinanceira transacao = null;

		// A financial transaction is generated only when the DAV has none yet. It uses the
		// MAGAZORD partner, the DAV value, the current date-time and the store order code.
		if (Util.longNullOuZero(abstractDav.getIdTransacaoFinanceira()))
			transacao = gerarTransacaoFinanceira(route, ParceiroIntegracao.MAGAZORD, condicaoReferencial, abstractDav.getValor(),
			      DataHoraFactory.getDataHora(), null, null, ((PedidoCompletoMagazordEcommerce) pedidoEcommerce).getCodigoPedido());

		return new PedidoDavEcommerce(abstractDav, transacao);
	}

	/***
	 * Monta o item do pedido a partir do item recebido do ecommerce, buscando o produto, a variação pelo EAN e a
	 * pauta de preço.
	 * 
	 * @param sessao sessao
	 * @param configuracaoEcommerce configuracao do ecommerce
	 * @param itemPedido item do pedido ecommerce a ser montado
	 * @return item montado
	 ***/

	private DavItem getItemPedidoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce,
	      PedidoCompletoItemMagazordEcommerce itemPedido) throws UnicoMensagemUsuarioException {

		// The store item carries a derivation SKU and an EAN. Together they must lead to a linked
		// local product, and to one of its variations when the EAN is not the product's own.
		String codigoSKUProdutoECommerce = itemPedido.getCodigoDerivacaoProduto();
		String codigoEanProdutoECommerce = itemPedido.getEanProduto();

		// Código do produto sem a parte da derivação
		String[] code = codigoSKUProdutoECommerce.split("");
		// The first element of the split SKU is the code looked up in ProdutoEcommerce for this
		// branch and configuration.
		String codigoProdutoSemVariacao = code[0];

		// An item without an EAN cannot be matched, and it aborts the whole order.
		if (Util.stringNullOrEmpty(codigoEanProdutoECommerce))
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + codigoSKUProdutoECommerce
			      + XorStringDecoderB.decryptWithFixedKey(""));

		// Buscar produto ecommerce
		ProdutoEcommerce produtoEcommerce;
		if ((produtoEcommerce = ProdutoEcommerceCommonRN.getInstance().buscarPorCodigoEcommerceFilialConfiguracaoEcommerce(
		      codigoProdutoSemVariacao, configuracaoEcommerce.getIdFilial(), configuracaoEcommerce.getId())) == null)
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + codigoSKUProdutoECommerce
			      + XorStringDecoderB.decryptWithFixedKey(""));

		// Buscar produto
		Produto produto;
		if ((produto = ProdutoRN.getInstance().buscarPorId(produtoEcommerce.getIdProduto())) == null)
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + codigoSKUProdutoECommerce
			      + XorStringDecoderB.decryptWithFixedKey(""));

		// An EAN that differs from the product's own must belong to one of its variations.
		// variacoes then holds the variation number and the quantity joined by the separator
		// literal, so variation 3 with quantity 2 gives 3, separator, 2.
		String variacoes = null;
		// Se o produto nao possuir o EAN enviado pelo pedido ecommerce, então buscar variação
		if (produto.getEan().compareTo(codigoEanProdutoECommerce) != 0) {
			// Buscar variacao do Ean
			ProdutoEan produtoEan;

			if ((produtoEan = ProdutoEanRN.getInstance().buscaPorEanProduto(produto.getId(),
			      codigoEanProdutoECommerce)) == null)
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + codigoSKUProdutoECommerce
				      + XorStringDecoderB.decryptWithFixedKey(""));

			variacoes = produtoEan.getVariacao() + XorStringDecoderB.decryptWithFixedKey("") + itemPedido.getQuantidadesItens();
		}

		// The price schedule is chosen from the product, the store's unit price and the variation
		// string.
		Long pautaPreco = getPautaPrecoItem(produto, configuracaoEcommerce, itemPedido.getValorUnitarioItem(), variacoes);

		DavItem item = new DavItem();

		item.setIdproduto(produto.getId());
		item.setIdUnidadeMedida(produto.getIdUnidadeMedida());

		item.setPreco(itemPedido.getValorUnitarioItem());
		item.setPautaPreco(pautaPreco);
		// The quantity goes through intValue, so a fractional quantity is truncated.
		item.setQuantidade(new BigDecimal(itemPedido.getQuantidadesItens().intValue()));
		item.setVariacoes(variacoes);
		item.setTotal(itemPedido.getValorItem());
		item.setDesconto(itemPedido.getValorDescontoItem());
		// The discount percentage is computed against unit price times quantity. A discount of
		// 10.00 on 2 units of 50.00 passes 10.00 and 100.00 to Util.percentual.
		if (!Util.bigDecimalNullOrZero(itemPedido.getValorDescontoItem()))
			item.setPercentualDesconto(Util.percentual(itemPedido.getValorDescontoItem(),
			      item.getPreco().multiply(item.getQuantidade())));

		// Validar tipo kit
		item.setTipoKit(produto.isKit() ? TipoKit.KIT_PAI.getId() : TipoKit.SEM_KIT.getId());

		// validar informação adicional

		if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 37))
			item.setInformacaoAdicional(produto.getInformacaoAdicional());

		return item;

	}

	/**
	 * Tells the base class which requests carry a JSON array body. Only URLs containing the price
	 * endpoint do, matching the list that atualizarPrecoProdutoNoEcommerce sends.
	 */
	@Override
	protected boolean invocarMetodoIsArray(String endereco) {

		return endereco.contains(POST_PRECO.getUrl());
	}

	/**
	 * The full URL is the configuration's base URL followed by the endpoint. When a parameter map
	 * is given, montaUrl applies it; a null map sends the raw endpoint path.
	 */
	@Override
	public String getUrlEnvio(ConfiguracaoEcommerce configuracaoEcommerce, ServicoEcommerce servicoEcommerce,
	      Map<String, ?> parameters) {

		String endpoint = servicoEcommerce.getUrl();

		if (parameters != null)
			endpoint = montaUrl(servicoEcommerce, parameters);

		return configuracaoEcommerce.getUrl().concat(endpoint);
	}

    /**
     * Sends the request with the given method and JSON body, a fixed content type, and an
     * authorisation header built from a prefix and getTokenSerealizado. The wrapper keeps the URI
     * and body alongside the response.
     */
    @Override
    protected ClientResponseEcommerce getTypeInvocarMetodo(WebResource wr, String metodo, String json,
                                                           ConfiguracaoEcommerce config, TipoDadoEnvio tipoDado) {
        ClientResponse r = wr
                .type(XorStringDecoderB.decode(""))
                .header("",
                        XorStringDecoderB.decode("")
                                + getTokenSerealizado(config))
                .method(metodo, ClientResponse.class, json);

        return new ClientResponseEcommerce(r, String.valueOf(wr.getURI()), json);
    }

    /**
     * Encodes user, separator and password in UTF-8, then in Base64, using the password exactly as
     * stored. It returns an empty string for a null configuration.
     */
    @SuppressFBWarnings("DM_DEFAULT_ENCODING")
    private String getTokenSerealizado(ConfiguracaoEcommerce config) {
        String seralizado = "";

        if (config != null) {
            String passBase64 = config.getSenha();
            seralizado = java.util.Base64.getEncoder().encodeToString(
                    (config.getUsuario() + XorStringDecoderB.decode("") + passBase64)
                            .getBytes(StandardCharsets.UTF_8));
        }
        return seralizado;
    }

    /**
     * These three operations return null without contacting the store.
     */
    @Override
    public String importarProdutosEcommerce(Sessao sessao, Long idEntidade, ListenerAtualizarProgresso listener) {
        return null;
    }

    @Override
    public String getEntidades(Sessao sessao, ConfiguracaoEcommerce config) {
        return null;
    }

    @Override
    public String enviarEntidades(Sessao sessao, ConfiguracaoEcommerce config) {
        return null;
    }

    /**
     * Resolves the carrier for a new pedido. The first rastreio entry with a carrier name supplies
     * the name, which is stripped of accents, lower-cased and looked up in the TRANSPORTADORA
     * routing. Without freight or a match, the configuration's default carrier is used.
     */
    private Long getTransportadora(Sessao sessao, TipoFrete tipoFrete,
                                   ConfiguracaoEcommerce config,
                                   PedidoCompletoMagazordEcommerce pedido,
                                   ResultadoGerarPedido resultado) {
        Long transportadoraEcommerce = null;

        try {

            String nomeTransportadora = null;
            if (tipoFrete != null && !TipoFrete.SEMFRETE.equals(tipoFrete)) {

                List<PedidoCompletoRastreioMagazordEcommerce> listaRastreio = pedido.getListaRastreio();
                if (!Util.listNullOrEmpty(listaRastreio)) {

                    PedidoCompletoRastreioMagazordEcommerce rastreio =
                            listaRastreio.stream()
                                    .filter(rastreioParam ->
                                            !Util.stringNullOrEmpty(
                                                    rastreioParam.getTransportadoraNome())).findFirst().orElse(null);

                    if (rastreio != null) {
                        if (!Util.stringNullOrEmpty(rastreio.getTransportadoraNome())) {
                            nomeTransportadora = rastreio.getTransportadoraNome();
                        } else if (!Util.stringNullOrEmpty(rastreio.getTransportadoraAgenciaNome())) {
                            nomeTransportadora = rastreio.getTransportadoraAgenciaNome();
                        } else if (!Util.stringNullOrEmpty(rastreio.getTransportadoraServicoDescricao())) {
                            nomeTransportadora = rastreio.getTransportadoraServicoDescricao();
                        }
                    }
                }
            }

            if (!Util.stringNullOrEmpty(nomeTransportadora)) {

                RoteadorEcommerce roteadorEcommerce =
                        getRoteadorEcommerce(sessao, config.getId(),
                                Util.removerAcentos(nomeTransportadora).toLowerCase(),
                                TipoRoteadorEcommerce.TRANSPORTADORA);

                if (roteadorEcommerce != null) {
                    transportadoraEcommerce = roteadorEcommerce.getIdEntidade();
                }

            }

            if (Util.longNullOuZero(transportadoraEcommerce) && !Util.longNullOuZero(config.getIdTransportadora())) {
                transportadoraEcommerce = config.getIdTransportadora();
            }

        } catch (UnicoMensagemUsuarioException e) {
            // A lookup error only adds a warning. The method still returns whatever carrier was
            // resolved before the error.
            resultado.setAvisos(XorStringDecoderB.decode("") + e.getMessage());
        }

        return transportadoraEcommerce;
    }

    /**
     * Maps an HTTP answer to a transaction status. 200, 201 and 204 are ENVIADO. 400, 404, 405,
     * 409, 412 and 429 are ERRO. 408 and 500 to 599 are PENDENTE. 422 is ERRO_VALIDACAO, and any
     * other code is ERRO.
     */
    @Override
    public RespostaTransacaoEcommerce tratarRetorno(
            ClientResponseEcommerce clientResponse, String requisicao)
            throws UnicoMensagemUsuarioException {
        try {

            JSONObject retornoJson = null;
            JSONArray arrayRetornoJson = null;
            RespostaTransacaoEcommerce r = new RespostaTransacaoEcommerce();
            StatusTransacaoEcommerce status;
            String clientResponseReturn = clientResponse.getRetorno();

            if (clientResponse.getStatus() == HttpURLConnection.HTTP_OK
                    || clientResponse.getStatus() == HttpURLConnection.HTTP_CREATED
                    || clientResponse.getStatus() == HttpURLConnection.HTTP_NO_CONTENT) {

                status = StatusTransacaoEcommerce.ENVIADO;
                if (!Util.stringNullOrEmpty(clientResponseReturn)) {
                    try {
                        // A success body is tried as a JSON array first and as an object if that
                        // fails. Lists therefore end up in the array result, and callers reading
                        // getRetorno only see the object form.
                        arrayRetornoJson = new JSONArray(clientResponseReturn);
                    } catch (JSONException e) {
                        retornoJson = new JSONObject(clientResponseReturn);
                    }
                }

            } else if (clientResponse.getStatus() == HttpURLConnection.HTTP_BAD_REQUEST
                    || clientResponse.getStatus() == HttpURLConnection.HTTP_NOT_FOUND
                    || clientResponse.getStatus() == HttpURLConnection.HTTP_BAD_METHOD
                    || clientResponse.getStatus() == HttpURLConnection.HTTP_CONFLICT
                    || clientResponse.getStatus() == HttpURLConnection.HTTP_PRECON_FAILED
                    || clientResponse.getStatus() == 429) {
                status = StatusTransacaoEcommerce.ERRO;

                if (!Util.stringNullOrEmpty(clientResponseReturn)) {
                    // For ERRO the body must be a JSON object. trataErroMagazord later reads that
                    // object for the store's messages.
                    retornoJson = new JSONObject(clientResponseReturn);
                }

            } else if (clientResponse.getStatus() == HttpURLConnection.HTTP_CLIENT_TIMEOUT
                    || (clientResponse.getStatus() >= HttpURLConnection.HTTP_INTERNAL_ERROR && clientResponse
                    .getStatus() <= 599)) {

                // No body is kept for PENDENTE answers.
                status = StatusTransacaoEcommerce.PENDENTE;

            } else if (clientResponse.getStatus() == HttpURLConnection.HTTP_NOT_FOUND) {

                status = StatusTransacaoEcommerce.ERRO;

            } else if (clientResponse.getStatus() == 422
                    || clientResponse.getStatus() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                status = StatusTransacaoEcommerce.ERRO_VALIDACAO;
                if (!Util.stringNullOrEmpty(clientResponseReturn)) {
                    retornoJson = new JSONObject(clientResponseReturn);
                }
            } else {
                status = StatusTransacaoEcommerce.ERRO;
            }
            r.setStatus(status);
            r.setRetorno(retornoJson);
            r.setArrayRetorno(arrayRetornoJson);
            r.setCodigoStatus(clientResponse.getStatus());
            r.setMensagem(clientResponse.getStatusInfo().getReasonPhrase());
            r.setInformacoesAdicionaisLog(XorStringDecoderB.decode("") + requisicao);

            return r;

        } catch (JSONException e) {
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderB.decode(""),
                    getMensagemTrataRetorno(String.valueOf(clientResponse
                            .getStatus()), requisicao));
        }

    }

    /**
     * Fills the delivery address of a new pedido from the order. The state is found by its code.
     * The city is found or created when a CEP is present, and only searched by name otherwise. An
     * unresolved state or city stays null without failing.
     */
    public void gerarDadosEntrega(Sessao sessao, GeradorPedido geradorPedido,
                                  PedidoCompletoMagazordEcommerce endereco,
                                  ResultadoGerarPedido resultado) {
        try {

            Long idEstado = null;
            Long idCidade = null;

            Estado estado;
            if (!Util.stringNullOrEmpty(endereco.getSiglaEstado())) {
                estado = EstadoRN.getInstance().buscarPorCodigo(endereco.getSiglaEstado());

                if (estado != null) {
                    idEstado = estado.getId();
                }
            }

            // The city is only searched once the state has resolved, because both lookups need the
            // state id.
            if (!Util.longNullOuZero(idEstado)) {
                if (!Util.stringNullOrEmpty(endereco.getCidade())) {

                    Cidade cidade;
                    if (!Util.stringNullOrEmpty(endereco.getCep())) {
                        cidade = buscarCadastrarCidade(sessao, endereco.getCidade(), idEstado,
                                endereco.getCep());
                    } else {
                        cidade = CidadeRN.getInstance().buscarPorNome(endereco.getCidade(), idEstado);
                    }

                    if (cidade != null) {
                        idCidade = cidade.getId();
                    }

                }

            }
            // Texts are cut to column sizes: CEP 9, district 50, street 60, complement 60 and
            // number 6.
            geradorPedido.setDadosEntrega(
                    null,
                    Util.substringInversoSePossivel(endereco.getCep(), 9), // cep
                    idCidade, // cidade
                    Util.substringInversoSePossivel(endereco.getBairro(), 50), // bairro
                    idEstado,// estado
                    Util.substringInversoSePossivel(endereco.getLogradouro(), 60), // endereco
                    Util.substringInversoSePossivel(endereco.getComplemento(), 60), // complemento
                    Util.substringInversoSePossivel(endereco.getNumero(), 06), // numero
                    null,// referencia
                    endereco.getNomeDestinatario(), // razaoSocial
                    null, null
            );
        } catch (UnicoMensagemUsuarioException e) {
            // A lookup exception skips setDadosEntrega entirely and is reported as a warning.
            resultado.addAviso(XorStringDecoderB.decode("") + e.getMessage());
        }
    }

    /**
     * Asks the store for the invoice by access key. An ENVIADO answer counts as already sent, and
     * any other status counts as not sent.
     */
    private boolean isNotaFiscalEnviada(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce,
                                        NotaFiscal notaFiscal) throws UnicoMensagemUsuarioException {

        boolean notaFiscalEnviada = false;
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put(XorStringDecoderB.decode(""), notaFiscal.getChaveNfe());
        RespostaTransacaoEcommerce resposta =
                enviar(sessao, configuracaoEcommerce.getId(), GET_NOTA_FISCAL, params, null);

        if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
            notaFiscalEnviada = true;
        }

        return notaFiscalEnviada;

    }

    /**
     * Deletes the remote invoice when the DAV's stored key is stale. On success the key is cleared
     * and the DAV saved, and the order goes back to APROVADO_INTEGRADO so the current invoice can
     * be sent again. On failure only an error is recorded.
     */
    private void excluirNotaNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce,
                                        AbstractDav dav, ResultadoConsultaPedidos resultado) throws UnicoMensagemUsuarioException {

        if (deveExcluirNotaNoEcommerce(dav)) {

            Map<String, Object> paramsDelete = new HashMap<>();

            paramsDelete.put(XorStringDecoderB.decode(""), dav.getCodigoECommerce());

            paramsDelete.put(XorStringDecoderB.decode(""), dav.getCodigoNotaEcommerce());

            RespostaTransacaoEcommerce respostaDelete = enviar(sessao, configuracaoEcommerce.getId(),
                    DELETE_NOTA_FISCAL, paramsDelete, null);

            if (StatusTransacaoEcommerce.ENVIADO.equals(respostaDelete.getStatus())) {

                resultado.addAviso(
                        XorStringDecoderB.decode("") + dav.getCodigo()
                                + XorStringDecoderB.decode(""));

                dav.setCodigoNotaEcommerce("");

                gravarPedidoDav(1, sessao, dav);

                AlteraPedidoEcommerceMagazord pedidoEcommerceMagazord =
                        new AlteraPedidoEcommerceMagazord();

                pedidoEcommerceMagazord.setSituacao(
                        SituacaoPedidoEcommerceMagazord.APROVADO_INTEGRADO.getId().longValue());

                enviaStatusPedidoEcommerce(sessao, configuracaoEcommerce, pedidoEcommerceMagazord,
                        dav.getCodigoECommerce());

            } else {
                resultado.addErros(
                        XorStringDecoderB.decode("") + dav.getCodigo()
                                + XorStringDecoderB.decode(""));

            }
        }

    }

    /**
     * Covers two stale cases. In one, the DAV lost its invoice but still holds a remote key. In
     * the other, its invoice's access key differs, ignoring case, from the stored key. A DAV
     * without a remote key never qualifies.
     */
    private boolean deveExcluirNotaNoEcommerce(AbstractDav dav) {

        boolean excuir = false;

        if (Util.longNullOuZero(dav.getIdNotaFiscal())
                && !Util.stringNullOrEmpty(dav.getCodigoNotaEcommerce())) {
            //excuir = true quando o dav nao tem ID_NOTA_FISCAL mas ainda tem o CODIGO_NOTA do ecommerce
            return true;
        } else if (!Util.longNullOuZero(dav.getIdNotaFiscal())
                && !Util.stringNullOrEmpty(dav.getCodigoNotaEcommerce())) {

            NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorId(dav.getIdNotaFiscal());
            if (notaFiscal != null && !notaFiscal.getChaveNfe().equalsIgnoreCase(dav.getCodigoNotaEcommerce())) {
                excuir = true;
            }
        }

        return excuir;
    }

    /**
     * Because && binds tighter than ||, the result is true in four cases: the status changes; the
     * new status is CANCELAMENTO_PENDENTE or NF_EMITIDA_NAO_SINC; the rastreio was not sent; or a
     * remote invoice key exists and the new status is not NF_EMITIDA. A null DAV or status gives
     * false.
     */
    @Override
    public boolean isAtualizarPedidoEcommerce(AbstractDav dav, StatusPedidoEcommerce novoStatus) {


        if (dav != null && novoStatus != null) {
            return !dav.getIdStatusPedidoEcommerce().equals(novoStatus)
                    || novoStatus.in(StatusPedidoEcommerce.CANCELAMENTO_PENDENTE, StatusPedidoEcommerce.NF_EMITIDA_NAO_SINC)
                    || !dav.isRastreioEnviado() || !Util.stringNullOrEmpty(dav.getCodigoNotaEcommerce())
                    && !StatusPedidoEcommerce.NF_EMITIDA.equals(novoStatus);
        }

        return false;
    }
}
