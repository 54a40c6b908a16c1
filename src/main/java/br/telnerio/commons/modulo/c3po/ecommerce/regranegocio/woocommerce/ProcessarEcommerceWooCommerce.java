package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.woocommerce;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.model.Dominio;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.ListenerAtualizarProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractDavItem;
import br.telnerio.commons.domain.pojo.AssociacaoEcommerce;
import br.telnerio.commons.domain.pojo.CategoriaEcommerce;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Contato;
import br.telnerio.commons.domain.pojo.Endereco;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Grade;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pedido;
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
import br.telnerio.commons.domain.pojo.enuns.TipoAssociacaoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.pojo.enuns.TipoVenda;
import br.telnerio.commons.domain.pojo.enuns.ecommerce.TipoRoteadorEcommerce;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.regranegocio.AssociacaoEcommerceRN;
import br.telnerio.commons.domain.regranegocio.CategoriaEcommerceRN;
import br.telnerio.commons.domain.regranegocio.GeradorAbstractDav;
import br.telnerio.commons.domain.regranegocio.ProdutoEanCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoEcommerceCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoImagemCommonRN;
import br.telnerio.commons.domain.regranegocio.b2c.GrupoShopRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ErroRetornoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.MenssageErroEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.PedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ProdutoObjetoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusPedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.TipoSincronizacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.TipoDadoEnvio;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce.AtributoEcommerceWooCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce.AtualizaEstoqueEcommerceWooCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce.AtualizaProdutoAtributoEcommerceWooCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce.AtualizaStatusPedidoEcommerceWooCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce.CadastrarCategoriaProdutoEcommerceWooCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce.CadastrarProdutoEcommerceWooCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce.CadastroProdutoAtributoEcommerceWooCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce.CadastroProdutoVariacaoEcommerceWooCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce.CategoriaEcommerceWooCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce.CategoriaProdutoEcommerceWoocommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce.ClienteEcommerceWooComerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce.MetaDataPedidoEcommerceWooCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce.PedidoEcommerceWooCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce.PedidoItemEcommerceWooCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce.PedidoShippingLinesWooCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce.ProdutoDimensionsEcommerceWooCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce.ProdutoImagemEcommerceWooCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce.ProdutoObjetoEcommerceWooCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce.StatusPedidoEcommerceWooCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce.VariacaoAtributoEcommerceWooCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce.produto.AtualizarProdutoWooCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce.variacao.AtualizarListaVariacaoProdutoWooCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce.variacao.AtualizarVariacaoProdutoWoocommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ClientResponseEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ConversorImagem;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.EstoqueFixoValores;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.PedidoDavEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoConsultaPedidos;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoGerarPedido;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoSincronizarProdutos;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.produto.regranegocio.GradeRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoEanRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoImagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;

import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.jsoup.Connection;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceWooCommerce extends AbstractProcessarEcommerce {
    /**
     * Cache of store product attributes keyed by upper-cased name. getIdAtributo fills it from the
     * store when it is empty, and envairAtributoNoEcommerce adds each attribute it creates.
     * Nothing here clears it, so entries stay for the life of this instance and a store-side
     * change made meanwhile is not reloaded.
     */
    private final Map<String, AtributoEcommerceWooCommerce> mapVariacao = new HashMap<>();
    /**
     * Cache of store categories keyed by upper-cased name. getCategoriasDoEcommerce loads it page
     * by page on the first lookup, and enviarCategoriaNoEcommerce extends it.
     * getIdCategoriaEcommerce looks entries up by the upper-cased, trimmed group name.
     */
    private final HashMap<String, CategoriaEcommerceWooCommerce> mapCategoria = new HashMap();
    /**
     * Parameter keys under which atualizaPaginacao writes the page size and the page number for
     * the order listing.
     */
    private String LIMIT_TAG = "";
    private String PAGE_TAG = "";
    /**
     * Each descriptor pairs a decoded endpoint text with the HTTP method and the
     * TipoSincronizacaoEcommerce category passed to enviar; the parameter map of each call
     * supplies the values montaUrl combines with it. Several descriptors share a category, for
     * instance the three product queries, so the category alone does not identify the endpoint.
     */
    ServicoEcommerce GET_ORDENS = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_PEDIDOS);
    ServicoEcommerce GET_ORDEN_BY_ID = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_PEDIDO);
    ServicoEcommerce ATUALIZAR_ORDEN_BY_ID = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, TipoSincronizacaoEcommerce.ATUALIZAR_PEDIDO);
    ServicoEcommerce GET_PRODUTOS = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_PRODUTO);
    ServicoEcommerce GET_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_PRODUTO);
    ServicoEcommerce GET_PRODUTO_SKU = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_PRODUTO);
    ServicoEcommerce POST_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_PRODUTO);
    /**
     * Shared by three payloads: the full product update, the price and stock update in
     * atualizarPrecoEstoque, and the attribute list that atualizarVariacaoProduto sends before new
     * variations are registered.
     */
    ServicoEcommerce ATUALIZA_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, TipoSincronizacaoEcommerce.ATUALIZAR_PRODUTO);
    ServicoEcommerce POST_VARIACAO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_VARIACAO);
    ServicoEcommerce GET_VARIACAO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_VARIACAO);
    ServicoEcommerce GET_PRODUTO_VARIACOES = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_VARIACAO);
    /**
     * ATUALIZA_VARIACAO changes one variation and is chosen by atualizarPrecoEstoque when a
     * variation id is given; ATUALIZA_VARIACOES carries the batch built by
     * atualizarVariacoesNoEcommerce.
     */
    ServicoEcommerce ATUALIZA_VARIACAO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, TipoSincronizacaoEcommerce.ATUALIZAR_VARIACAO);
    ServicoEcommerce ATUALIZA_VARIACOES = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, TipoSincronizacaoEcommerce.ATUALIZAR_VARIACAO);
    ServicoEcommerce GET_CADASTRO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_INFORMACOES_USUARIO);
    ServicoEcommerce POST_ATRIBUTOS_PRODUTOS = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_ATRIBUTO_CATEGORIA);
    ServicoEcommerce GET_ATRIBUTOS_PRODUTOS = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_ATRIBUTO_CATEGORIA);
    ServicoEcommerce GET_ATRIBUTO_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_ATRIBUTO_CATEGORIA);
    ServicoEcommerce GET_CATEGORIAS_PRODUTOS = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_ATRIBUTO_CATEGORIA);
    ServicoEcommerce POST_CATEGORIA_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_ATRIBUTO_CATEGORIA);

    /**
     * Pushes at most one status change for a local order to the store. Cancellation is checked
     * first and applies only when the local order is cancelled and its e-commerce status is still
     * cancellation pending. Otherwise completion is chosen for an order marked as fiscal document
     * emitted but not synced, once that document is confirmed as authorized. When neither applies,
     * nothing is sent. A sent update increments the result counter, a validation error is thrown
     * as a user message, and any other response status ends the call without effect.
     */
    @Override
    public void enviarDadosPedidoEcommerce(Sessao sessao, AbstractDav pedido, ConfiguracaoEcommerce configuracao, ResultadoConsultaPedidos result) throws UnicoMensagemUsuarioException {
        // retornaAtributoCodigo turns the order's store code into the parameter map that
        // identifies the order in the request.
        Map parametros = this.retornaAtributoCodigo(pedido.getCodigoECommerce());
        AtualizaStatusPedidoEcommerceWooCommerce status = new AtualizaStatusPedidoEcommerceWooCommerce();
        if (pedido.getStatus().in(new StatusDAV[]{StatusDAV.CANCELADO, StatusDAV.CANCELADO_PDV}) && pedido.getIdStatusPedidoEcommerce().in(new StatusPedidoEcommerce[]{StatusPedidoEcommerce.CANCELAMENTO_PENDENTE})) {
            status.setStatus(StatusPedidoEcommerceWooCommerce.CANCELADO.getId());
        } else if (!Util.stringNullOrEmpty(pedido.getCodigoECommerce()) && StatusPedidoEcommerce.NF_EMITIDA_NAO_SINC.equals(pedido.getIdStatusPedidoEcommerce())) {
            // A Pedido is completed only when its NF-e exists, the order is in the
            // NOTAFISCAL_GERADA state and the NF-e is authorized; a null lookup leaves the status
            // empty, so nothing is sent.
            if (pedido instanceof Pedido) {
                NotaFiscal nf;
                if ((nf = NotaFiscalRN.getInstance().buscarPorId(pedido.getIdNotaFiscal())) != null && StatusDAV.NOTAFISCAL_GERADA.equals(pedido.getStatus()) && StatusNotaFiscal.NFE_AUTORIZADA.equals(nf.getStatus())) {
                    status.setStatus(StatusPedidoEcommerceWooCommerce.COMPLETO.getId());
                }
            } else {
                // A Dav is completed through its Operacao instead: the order must be in the PDV
                // state and the operation's NFC-e must be authorized.
                Operacao operacao;
                if (pedido instanceof Dav && (operacao = this.getOperacao(pedido)) != null && StatusDAV.PDV.in(pedido.getStatus()) && operacao.getStatusNfce().in(new StatusNfce[]{StatusNfce.AUTORIZADA})) {
                    status.setStatus(StatusPedidoEcommerceWooCommerce.COMPLETO.getId());
                }
            }
        }

        if (!Util.stringNullOrEmpty(status.getStatus())) {
            RespostaTransacaoEcommerce resposta = this.enviar(sessao, configuracao.getId(), this.ATUALIZAR_ORDEN_BY_ID, parametros, status);
            if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
                result.somatQuantidadeAtualizadoEcommerce();
            } else if (StatusTransacaoEcommerce.ERRO_VALIDACAO.equals(resposta.getStatus())) {
                String status2 = "";

                try {
                    // The error body is read from a decoded key of the response, and the messages
                    // in its list are joined with line breaks before a decoded suffix is appended.
                    // A body that cannot be parsed yields a decoded prefix followed by the
                    // parser's message.
                    ErroRetornoEcommerce objeto = (ErroRetornoEcommerce)JSONUtil.getObject(resposta.getRetorno().getJSONObject(XorStringDecoderB.decryptWithFixedKey("")), ErroRetornoEcommerce.class);
                    String mensagens = (String)objeto.getListMensage().stream().map(MenssageErroEcommerce::getMensagem).collect(Collectors.joining(Util.newLine()));
                    status2 = mensagens + XorStringDecoderB.decryptWithFixedKey("");
                } catch (JSONException e) {
                    status2 = XorStringDecoderB.decryptWithFixedKey("") + e.getMessage();
                }

                if (!Util.stringNullOrEmpty(status2)) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), status2);
                }
            }

        }
    }

    /**
     * Fetches one order by its store code and maps the JSON into PedidoEcommerceWooCommerce. It
     * returns null both when enviar returns null and when the response is not ENVIADO, so callers
     * must check for null.
     */
    @Override
    public PedidoEcommerce consultarPedidoPorId(Sessao sessao, ConfiguracaoEcommerce configuracao, AbstractDav pedido, ResultadoConsultaPedidos result) throws UnicoMensagemUsuarioException {
        PedidoEcommerceWooCommerce pedidoRetorno = null;
        Map parametros = this.retornaAtributoCodigo(pedido.getCodigoECommerce());
        RespostaTransacaoEcommerce resposta;
        if ((resposta = this.enviar(sessao, configuracao.getId(), this.GET_ORDEN_BY_ID, parametros, null)) != null && StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
            pedidoRetorno = (PedidoEcommerceWooCommerce)JSONUtil.getObject(resposta.getRetorno(), PedidoEcommerceWooCommerce.class);
        }

        return pedidoRetorno;
    }

    /**
     * Brings an already linked store product up to date: images, variations, stock, price,
     * dimensions, categories and status. Variation stock drives the product quantity: the stock of
     * newly registered variations plus that of existing ones replaces the product balance when the
     * total is positive. For example, a product balance of 10, existing variations sent with 3 and
     * 4, and a new variation with 2 give 9, so 9 is sent and stored as the last informed stock. An
     * empty store id or a null local product makes the call return without changes.
     */
    @Override
    public void atualizarProdutoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto, ProdutoEcommerce produtoEcommerce, ProdutoObjetoEcommerce objetoProduto, ListenerAtualizarProgresso listener, ResultadoSincronizarProdutos resultado, ConversorImagem conversor) throws UnicoMensagemUsuarioException {
        // A store object already fetched by the caller is reused. Otherwise the product is read
        // from the store by its linked code, which may return null and lead to the exception
        // below.
        ProdutoObjetoEcommerceWooCommerce objetoEcommerce = null;
        if (objetoProduto != null) {
            objetoEcommerce = (ProdutoObjetoEcommerceWooCommerce)objetoProduto;
        } else {
            objetoEcommerce = this.getProdutoNoEcommerce(sessao, configuracao.getId(), produtoEcommerce.getCodigoProdutoEcommerce());
        }

        if (objetoEcommerce == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + produto + XorStringDecoderB.decryptWithFixedKey(""));
        } else if (!Util.stringNullOrEmpty(objetoEcommerce.getIdProduto()) && produto != null) {
            // The store's stock management flag is copied first because the quantity decision
            // further down reads it from produtoEcommerce.
            produtoEcommerce.setGerenciaEstoque(objetoEcommerce.isGerenciaEstoque());
            if (listener != null) {
                listener.setLabelAcao(XorStringDecoderB.decryptWithFixedKey("") + produto + XorStringDecoderB.decryptWithFixedKey(""));
            }

            List<ProdutoImagem> imagens = new ArrayList();
            // With image sending on, a product without e-commerce images only produces a warning.
            // When it has images, they are loaded if isEnviarImagens allows, and store ids already
            // present on the current store object are copied onto them, so known pictures are
            // referenced by id and path instead of uploaded again.
            if (configuracao.isEnviarImagem()) {
                if (!this.isImagemEcommerce(produto.getId())) {
                    resultado.addAviso(XorStringDecoderB.decryptWithFixedKey("") + produto + XorStringDecoderB.decryptWithFixedKey(""));
                } else {
                    if (this.isEnviarImagens(sessao, configuracao, produto, produtoEcommerce)) {
                        imagens = ProdutoImagemCommonRN.getInstance().buscarImagensEcommerce(produto.getId());
                    }

                    if (!Util.listNullOrEmpty(imagens)) {
                        this.atualizaProdutoImagem(produto, imagens, objetoEcommerce.getListaImagens());
                    }
                }
            }

            BigDecimal quantidade = this.getSaldoEstoque(sessao, produto, 0, configuracao, produtoEcommerce);
            ProdutoPreco precoProduto = this.getProdutoPreco(produto.getId(), configuracao);
            BigDecimal somaEstoqueVarianteEan = BigDecimal.ZERO;
            List<CadastroProdutoVariacaoEcommerceWooCommerce> variacoesCadastradas = null;
            // Store variations are read only for products with an active variation. Registering
            // the missing ones depends on the configuration, but variations already in the store
            // are updated whenever the list was read; when it was not read, that update returns
            // zero.
            if (VariacaoRN.getInstance().isProdutoPossuiVariacaoAtiva(produto.getId())) {
                variacoesCadastradas = this.getListaVariacoesDoEcommerce(sessao, configuracao, objetoEcommerce);
                if (configuracao.isCadastraVariacaoEcommerce()) {
                    somaEstoqueVarianteEan = this.atualizarVariacaoProduto(sessao, produto, configuracao, precoProduto, objetoEcommerce, produtoEcommerce, variacoesCadastradas, conversor, listener, resultado);
                }
            }

            BigDecimal estoqueEanVarianteEcommerce = this.atualizarVariacoesNoEcommerce(sessao, configuracao, produto, produtoEcommerce, precoProduto, variacoesCadastradas, imagens, resultado, conversor);
            somaEstoqueVarianteEan = somaEstoqueVarianteEan.add(estoqueEanVarianteEcommerce);
            // Only a positive variation total replaces the product balance. A total of zero, for
            // example when every variation is out of stock, keeps the product-level figure.
            if (BigDecimal.ZERO.compareTo(somaEstoqueVarianteEan) < 0) {
                quantidade = somaEstoqueVarianteEan;
            }

            BigDecimal precoProdutoExibicao = precoProduto.getPreco();
            AtualizarProdutoWooCommerce produtoWooCommerce = new AtualizarProdutoWooCommerce();
            produtoWooCommerce.setNome(this.getNomeEcommerce(produto, configuracao.isEnviarNome()));
            produtoWooCommerce.setDescricao(!Util.stringNullOrEmpty(produto.getDescricaoShop()) ? produto.getDescricaoShop() : null);
            // An inactive local product gets a fixed decoded status. An active one resends the
            // status the store already reports for it.
            if (produto.isInativo()) {
                produtoWooCommerce.setStatus(XorStringDecoderB.decryptWithFixedKey(""));
            } else {
                produtoWooCommerce.setStatus(objetoEcommerce.getStatusObj().getId());
            }

            // A quantity is sent only when the store manages stock and the total is positive,
            // truncated to a whole number, so 7.9 becomes 7. Otherwise zero is sent with the
            // in-stock flag off, while the locally stored last stock below still records the
            // unzeroed quantity.
            if (produtoEcommerce.isGerenciaEstoque() && BigDecimal.ZERO.compareTo(quantidade) < 0) {
                produtoWooCommerce.setQuantidade(quantidade.setScale(0, RoundingMode.DOWN));
                produtoWooCommerce.setPossuiEstoque(true);
            } else {
                produtoWooCommerce.setQuantidade(BigDecimal.ZERO.setScale(0, RoundingMode.DOWN));
                produtoWooCommerce.setPossuiEstoque(false);
            }

            // Price and regular price both carry the regular value. A non-zero promotion is sent
            // as the sale price and also becomes the price recorded locally as the one displayed.
            produtoWooCommerce.setPrice(precoProduto.getPreco());
            produtoWooCommerce.setRegularPrice(precoProduto.getPreco());
            if (!Util.bigDecimalNullOrZero(precoProduto.getPrecoPromocao())) {
                produtoWooCommerce.setSalePrice(precoProduto.getPrecoPromocao());
                precoProdutoExibicao = precoProduto.getPrecoPromocao();
            }

            // Dimensions, and with them the weight, go into the payload only when width, height
            // and length are all non-zero; otherwise neither field is set.
            ProdutoDimensionsEcommerceWooCommerce dimensoes = this.getDimensoesProduto(produto);
            List informacoesCateogira;
            if (dimensoes != null) {
                produtoWooCommerce.setDimensoes(dimensoes);
                produtoWooCommerce.setPeso(produto.getPeso().toString());
            }

            // The same list variable is reused: it first holds the category ids, then the image
            // list. Categories are sent only when enabled and when at least one resolves.
            if (configuracao.isEnviarCategoria() && !Util.listNullOrEmpty(informacoesCateogira = this.mostaListaCategoriaProduto(sessao, configuracao, produto))) {
                produtoWooCommerce.setListaCategoria(informacoesCateogira);
            }

            // verificarImagens rebuilds the whole image list, reusing store ids where both id and
            // path are known and uploading the rest.
            if (configuracao.isEnviarImagem()) {
                informacoesCateogira = this.verificarImagens(produto, imagens, configuracao, conversor, null, resultado);
                produtoWooCommerce.setListaImagem(informacoesCateogira);
            }

            HashMap<String, Object> parametros = new HashMap();
            parametros.put(XorStringDecoderB.decryptWithFixedKey(""), produtoEcommerce.getCodigoProdutoEcommerce());
            RespostaTransacaoEcommerce resposta = this.enviar(sessao, configuracao.getId(), this.ATUALIZA_PRODUTO, parametros, produtoWooCommerce);
            // A failed update throws before anything is written locally. On success the images get
            // store ids from the returned product and are saved, and the link record takes its
            // status from the store object read before this update, not from the response.
            if (!StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + produto + XorStringDecoderB.decryptWithFixedKey(""));
            } else {
                ProdutoObjetoEcommerceWooCommerce objetoProdutoEcommerce = (ProdutoObjetoEcommerceWooCommerce)JSONUtil.getObject(resposta.getRetorno(), ProdutoObjetoEcommerceWooCommerce.class);
                this.atualizaProdutoImagem(produto, imagens, objetoProdutoEcommerce.getListaImagens());
                this.gravaProdutoImagem(sessao, imagens);
                produtoEcommerce.setStatus(this.getStatusProdutoEcommerce(produto, objetoEcommerce));
                produtoEcommerce.setPrecoProdutoEcommerce(precoProdutoExibicao);
                produtoEcommerce.setUltimoEstoqueInformado(quantidade.longValue());
            }
        }
    }

    /**
     * Rewrites price, stock, dimensions and image of every store variation that matches a local
     * EAN, and sends them in one batch. Matching compares the variation SKU with the EAN ignoring
     * case; a store variation without a local EAN is reported as an error in resultado and left
     * out. Negative balances are sent as zero and all quantities are truncated. It returns the sum
     * sent, or zero when the list is null or empty or nothing matched: balances 2.7, -1 and 3 are
     * sent as 2, 0 and 3 and return 5.
     */
    private BigDecimal atualizarVariacoesNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto, ProdutoEcommerce produtoEcommerce, ProdutoPreco precoProduto, List<CadastroProdutoVariacaoEcommerceWooCommerce> variacoesCadastradas, List<ProdutoImagem> imagens, ResultadoSincronizarProdutos resultado, ConversorImagem conversor) throws UnicoMensagemUsuarioException {
        if (Util.listNullOrEmpty(variacoesCadastradas)) {
            return BigDecimal.ZERO;
        } else {
            BigDecimal somaEstoque = BigDecimal.ZERO;
            List<AtualizarVariacaoProdutoWoocommerce> variacoesProduto = new ArrayList();
            ProdutoDimensionsEcommerceWooCommerce dimensoesProduto = this.getDimensoesProduto(produto);
            // The fixed stock split is computed once over all EANs with an e-commerce variation,
            // so every variation balance below uses the same EstoqueFixoValores.
            List<ProdutoEan> produtoEans = ProdutoEanRN.getInstance().buscarListaPossuiVariacaoEcommerce(produto.getId());
            EstoqueFixoValores estoqueFixoValores = this.getValoresFixoRateadoProdutoEan(produtoEcommerce, produtoEans);
            Iterator iterator = variacoesCadastradas.iterator();

            while(iterator.hasNext()) {
                CadastroProdutoVariacaoEcommerceWooCommerce variacaoEcommerce = (CadastroProdutoVariacaoEcommerceWooCommerce)iterator.next();
                ProdutoEan ean;
                if ((ean = (ProdutoEan)produtoEans.stream().filter((v) -> {
                    return v.getEan().equalsIgnoreCase(variacaoEcommerce.getSku());
                }).findFirst().orElse(null)) == null) {
                    resultado.addErro(XorStringDecoderB.decryptWithFixedKey("") + variacaoEcommerce.getSku() + XorStringDecoderB.decryptWithFixedKey("") + produtoEcommerce.getDescricaoProdutoEcommerce());
                } else {
                    BigDecimal saldoEan = this.getSaldoEstoque(sessao, produto, ean, configuracao, produtoEcommerce, estoqueFixoValores);
                    ProdutoPreco precoVariacao;
                    // With a non-zero e-commerce price percentage on the product, every variation
                    // gets the product price; otherwise precoPromocaoVariacao derives the price
                    // for the EAN's variation.
                    if (!Util.bigDecimalNullOrZero(produto.getPercentualPrecoEcommerce())) {
                        precoVariacao = precoProduto;
                    } else {
                        precoVariacao = this.precoPromocaoVariacao(precoProduto, produto, ean.getVariacao());
                    }

                    AtualizarVariacaoProdutoWoocommerce variacaoWooCommerce = new AtualizarVariacaoProdutoWoocommerce();
                    variacaoWooCommerce.setIdVariacaoEcommerce(variacaoEcommerce.getIdVariacaoEcommerce());
                    variacaoWooCommerce.setDescricao(this.getNomeEcommerce(produto, configuracao.isEnviarNome()));
                    if (BigDecimal.ZERO.compareTo(saldoEan) > 0) {
                        saldoEan = BigDecimal.ZERO;
                    }

                    variacaoWooCommerce.setQuantidade(saldoEan.setScale(0, RoundingMode.DOWN));
                    if (dimensoesProduto != null) {
                        variacaoWooCommerce.setDimensoes(dimensoesProduto);
                        variacaoWooCommerce.setPeso(produto.getPeso().toString());
                    }

                    variacaoWooCommerce.setPrice(precoVariacao.getPreco());
                    variacaoWooCommerce.setRegularPrice(precoVariacao.getPreco());
                    if (!Util.bigDecimalNullOrZero(precoVariacao.getPrecoPromocao())) {
                        variacaoWooCommerce.setSalePrice(precoVariacao.getPrecoPromocao());
                    }

                    List imagensEnvio;
                    // Only the first image returned for the EAN is attached. verificarImagens
                    // prefers images with the EAN's variation code and falls back to all product
                    // images.
                    if (configuracao.isEnviarImagem() && !Util.listNullOrEmpty(imagens) && !Util.listNullOrEmpty(imagensEnvio = this.verificarImagens(produto, imagens, configuracao, conversor, ean, resultado))) {
                        variacaoWooCommerce.setImagem((ProdutoImagemEcommerceWooCommerce)imagensEnvio.get(0));
                    }

                    variacoesProduto.add(variacaoWooCommerce);
                }
            }

            if (!Util.listNullOrEmpty(variacoesProduto)) {
                // The returned total is taken from the truncated, non-negative quantities before
                // sending, so a failed request throws instead of returning it.
                somaEstoque = (BigDecimal)variacoesProduto.stream().map(AtualizarVariacaoProdutoWoocommerce::getQuantidade).reduce(BigDecimal.ZERO, BigDecimal::add);
                HashMap<String, Object> parametros = new HashMap();
                parametros.put(XorStringDecoderB.decryptWithFixedKey(""), produtoEcommerce.getCodigoProdutoEcommerce());
                AtualizarListaVariacaoProdutoWooCommerce listaVariacao = new AtualizarListaVariacaoProdutoWooCommerce();
                listaVariacao.setListaVariacaoUpDate(variacoesProduto);
                RespostaTransacaoEcommerce resposta;
                if (!StatusTransacaoEcommerce.ENVIADO.equals((resposta = this.enviar(sessao, configuracao.getId(), this.ATUALIZA_VARIACOES, parametros, listaVariacao)).getStatus())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + produto + XorStringDecoderB.decryptWithFixedKey(""));
                }

                AtualizarListaVariacaoProdutoWooCommerce listaVariacaoAtualizada;
                // Images in the store's reply are matched back to local images by generated name
                // so their store ids can be saved later.
                if (!Util.listNullOrEmpty((listaVariacaoAtualizada = (AtualizarListaVariacaoProdutoWooCommerce)JSONUtil.getObject(resposta.getRetorno(), AtualizarListaVariacaoProdutoWooCommerce.class)).getListaVariacaoUpDate())) {
                    Iterator iteratorAtualizadas = listaVariacaoAtualizada.getListaVariacaoUpDate().iterator();

                    while(iteratorAtualizadas.hasNext()) {
                        AtualizarVariacaoProdutoWoocommerce variacaoAtualizada = (AtualizarVariacaoProdutoWoocommerce)iteratorAtualizadas.next();
                        this.atualizaProdutoImagem(produto, imagens, Collections.singletonList(variacaoAtualizada.getImagem()));
                    }
                }
            }

            return somaEstoque;
        }
    }

    /**
     * Reads one store product by its id, giving null for any response other than ENVIADO.
     * cadastrarProdutoNoEcommerce uses it to re-read the product after registering variations, and
     * atualizarProdutoNoEcommerce uses it when the caller has no store object.
     */
    public ProdutoObjetoEcommerceWooCommerce getProdutoNoEcommerce(Sessao sessao, Long idConfiguracaoEcommerce, String idProdutoEcommerce) throws UnicoMensagemUsuarioException {
        HashMap<String, Object> parametros;
        (parametros = new HashMap()).put(XorStringDecoderB.decryptWithFixedKey(""), idProdutoEcommerce);
        RespostaTransacaoEcommerce resposta = this.enviar(sessao, idConfiguracaoEcommerce, this.GET_PRODUTO, parametros, null);
        return StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus()) ? (ProdutoObjetoEcommerceWooCommerce)JSONUtil.getObject(resposta.getRetorno(), ProdutoObjetoEcommerceWooCommerce.class) : null;
    }

    /**
     * Sends quantity, price, promotional price and the stock management flag for a product. When a
     * variation id is given, both ids go into the parameters and the variation endpoint is used
     * instead. Any response other than ENVIADO throws a message with both product codes, the
     * status code, the message and the extra log information.
     */
    public void atualizarPrecoEstoque(Sessao sessao, Long idConfiguracaoEcommerce, String idProdutoEcommerce, String idVariacaoEcommerce, BigDecimal quantidade, ProdutoPreco precoProduto, ProdutoEcommerce produtoEcommerce) throws UnicoMensagemUsuarioException {
        Map<String, Object> parametros = new HashMap();
        AtualizaEstoqueEcommerceWooCommerce estoqueProduto = new AtualizaEstoqueEcommerceWooCommerce(quantidade, precoProduto.getPreco(), precoProduto.getPrecoPromocao(), produtoEcommerce.isGerenciaEstoque());
        ServicoEcommerce servicoEcommerce = this.ATUALIZA_PRODUTO;
        parametros.put(XorStringDecoderB.decryptWithFixedKey(""), idProdutoEcommerce);
        if (!Util.stringNullOrEmpty(idVariacaoEcommerce)) {
            parametros.put(XorStringDecoderB.decryptWithFixedKey(""), idVariacaoEcommerce);
            servicoEcommerce = this.ATUALIZA_VARIACAO;
        }

        RespostaTransacaoEcommerce resposta = this.enviar(sessao, idConfiguracaoEcommerce, servicoEcommerce, parametros, estoqueProduto);
        if (!StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + idProdutoEcommerce + XorStringDecoderB.decryptWithFixedKey("") + produtoEcommerce.getCodigoProdutoUniplus() + XorStringDecoderB.decryptWithFixedKey("") + resposta.getCodigoStatus() + XorStringDecoderB.decryptWithFixedKey("") + resposta.getMensagem() + "\n" + resposta.getInformacoesAdicionaisLog());
        }
    }

    /**
     * Reads store orders in the processing state in pages of 25 and passes each one to
     * consisteGravarPedido. A failing order only adds a line to erros, so the rest of the page is
     * still processed. Paging stops at the first empty page or at any response other than ENVIADO,
     * and only error responses add a message. With 60 pending orders, pages 1 to 3 return 25, 25
     * and 10, page 4 returns none and the loop ends.
     */
    @Override
    public void getNovosPedido(Sessao sessao, ConfiguracaoEcommerce configuracao, ResultadoConsultaPedidos result, List<String> erros) throws UnicoMensagemUsuarioException {
        int pagina = 1;
        int limite = 25;
        HashMap parametros;
        (parametros = new HashMap()).put(XorStringDecoderB.decryptWithFixedKey(""), StatusPedidoEcommerceWooCommerce.PROCESSADO.getId());

        RespostaTransacaoEcommerce resposta;
        do {
            this.atualizaPaginacao(pagina, limite, parametros);
            resposta = this.enviar(sessao, configuracao.getId(), this.GET_ORDENS, parametros, null);
            if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
                List<PedidoEcommerceWooCommerce> pedidos;
                if (Util.listNullOrEmpty(pedidos = JSONUtil.getObjectCollection(resposta.getArrayRetorno(), PedidoEcommerceWooCommerce.class))) {
                    break;
                }

                Iterator iterator = pedidos.iterator();

                while(iterator.hasNext()) {
                    PedidoEcommerceWooCommerce pedido = (PedidoEcommerceWooCommerce)iterator.next();

                    try {
                        this.consisteGravarPedido(sessao, configuracao, pedido, result, erros);
                    } catch (UnicoMensagemUsuarioException e) {
                        erros.add(XorStringDecoderB.decryptWithFixedKey("") + pedido.getIdPedidoEcommerce() + XorStringDecoderB.decryptWithFixedKey("") + e.getMessage());
                    }
                }
            } else if (resposta.getStatus().in(new StatusTransacaoEcommerce[]{StatusTransacaoEcommerce.ERRO, StatusTransacaoEcommerce.ERRO_VALIDACAO})) {
                String mensagemErro = "";
                if (!Util.stringNullOrEmpty(resposta.getMensagem())) {
                    mensagemErro = XorStringDecoderB.decryptWithFixedKey("") + resposta.getCodigoStatus() + XorStringDecoderB.decryptWithFixedKey("") + resposta.getMensagem() + XorStringDecoderB.decryptWithFixedKey("");
                }

                erros.add(XorStringDecoderB.decryptWithFixedKey("") + mensagemErro);
            }

            ++pagina;
        } while(StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus()));

    }

    /**
     * Writes into the caller's map, replacing the previous page's values under the same keys.
     */
    private void atualizaPaginacao(int pagina, int limite, Map<String, Object> parametros) {
        parametros.put(this.LIMIT_TAG, limite);
        parametros.put(this.PAGE_TAG, pagina);
    }

    /**
     * Copies the store product's identity onto the local link record: store code and name, last
     * informed stock truncated to a long, status, stock management flag and the local product
     * code. In cadastrarProdutoNoEcommerce it must run before atualizarPrecoEstoque, which reads
     * the store code set here.
     */
    private void relacionaProdutoEcommerceNoUniplus(Sessao sessao, Produto produto, ProdutoEcommerce produtoEcommerce, ProdutoObjetoEcommerceWooCommerce produtoEcommerceObj, BigDecimal estoqueFinal, ListenerAtualizarProgresso listener) {
        if (listener != null) {
            listener.setLabelAcao(XorStringDecoderB.decryptWithFixedKey("") + produto);
        }

        produtoEcommerce.setCodigoProdutoEcommerce(produtoEcommerceObj.getIdProdutoMM());
        produtoEcommerce.setDescricaoProdutoEcommerce(produtoEcommerceObj.getNome());
        produtoEcommerce.setUltimoEstoqueInformado(estoqueFinal.longValue());
        produtoEcommerce.setStatus(this.getStatusProdutoEcommerce(produto, produtoEcommerceObj));
        produtoEcommerce.setGerenciaEstoque(produtoEcommerceObj.isGerenciaEstoque());
        produtoEcommerce.setCodigoProdutoUniplus(produto.getCodigo());
    }

    /**
     * Links a local product to the store, creating the product there when needed. The store is
     * first searched by a SKU equal to the local product code, and the first hit is reused, so a
     * product already in the store is not created again; otherwise
     * enviarCadastraProdutoNoEcommerce posts a new one. Variations are then registered, the
     * product is read back and linked locally, and a final price and stock update is sent. When
     * the registered variations hold positive stock in total, that total replaces the product
     * balance, for example 3.5 instead of 10.
     */
    @Override
    public void cadastrarProdutoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto, ProdutoEcommerce produtoEcommerce, ListenerAtualizarProgresso listener, ResultadoSincronizarProdutos resultado, ConversorImagem conversor) throws UnicoMensagemUsuarioException {
        ProdutoObjetoEcommerceWooCommerce produtoEcommerceObj = null;
        HashMap<String, Object> parametros;
        (parametros = new HashMap()).put(XorStringDecoderB.decryptWithFixedKey(""), produto.getCodigo());
        RespostaTransacaoEcommerce resposta = this.enviar(sessao, configuracao.getId(), this.GET_PRODUTO_SKU, parametros, null);
        List objetos;
        // A null or empty array, or one that maps to no objects, means the SKU is not yet in the
        // store.
        if (resposta.getArrayRetorno() != null && !Util.intNullOuZero(resposta.getArrayRetorno().length()) && !Util.listNullOrEmpty(objetos = JSONUtil.getObjectCollection(resposta.getArrayRetorno(), ProdutoObjetoEcommerceWooCommerce.class))) {
            produtoEcommerceObj = (ProdutoObjetoEcommerceWooCommerce)objetos.get(0);
        }

        ProdutoPreco precoProduto = this.getProdutoPreco(produto.getId(), configuracao);
        BigDecimal quantidade = this.getSaldoEstoque(sessao, produto, 0, configuracao, produtoEcommerce);
        if (produtoEcommerceObj == null) {
            if (listener != null) {
                listener.setLabelAcao(XorStringDecoderB.decryptWithFixedKey("") + produto + XorStringDecoderB.decryptWithFixedKey(""));
            }

            produtoEcommerceObj = this.enviarCadastraProdutoNoEcommerce(sessao, configuracao, produto, produtoEcommerce, resultado, conversor, precoProduto, quantidade);
        }

        // No list of existing store variations is passed, so no EAN is filtered out before
        // posting.
        BigDecimal estoqueVarianteEan = this.cadastrarVariacaoEanNoEcommerce(sessao, produto, configuracao, precoProduto, produtoEcommerceObj, produtoEcommerce, null, conversor, listener, resultado);
        if (BigDecimal.ZERO.compareTo(estoqueVarianteEan) < 0) {
            quantidade = estoqueVarianteEan;
        }

        produtoEcommerce.setPrecoProdutoEcommerce(!Util.bigDecimalNullOrZero(precoProduto.getPrecoPromocao()) ? precoProduto.getPrecoPromocao() : precoProduto.getPreco());
        // The product is read again so that the link below takes name, status and stock management
        // flag from the store's state after the variations were added.
        produtoEcommerceObj = this.getProdutoNoEcommerce(sessao, configuracao.getId(), produtoEcommerceObj.getIdProdutoMM());
        this.relacionaProdutoEcommerceNoUniplus(sessao, produto, produtoEcommerce, produtoEcommerceObj, quantidade, listener);
        // The store code passed here was just set on produtoEcommerce by the linking call above;
        // the quantity goes to the product, not to a variation.
        this.atualizarPrecoEstoque(sessao, configuracao.getId(), produtoEcommerce.getCodigoProdutoEcommerce(), null, quantidade, precoProduto, produtoEcommerce);
    }

    /**
     * Builds and posts a new store product from the local one: name, description, a SKU equal to
     * the local code, regular and optional sale price, stock management on with the truncated
     * quantity, weight and all three dimensions. Categories are added when enabled and the
     * product's shop group exists. A product with an active variation, under a configuration that
     * registers variations, gets a different decoded type and the attributes from
     * buscaListaAtributosProdutoEan. On success the store's image ids are copied to the local
     * images, which are saved, and the store product is returned; otherwise it throws with the
     * status code and message.
     */
    private ProdutoObjetoEcommerceWooCommerce enviarCadastraProdutoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto, ProdutoEcommerce produtoEcommerce, ResultadoSincronizarProdutos resultado, ConversorImagem conversor, ProdutoPreco precoProduto, BigDecimal quantidade) throws UnicoMensagemUsuarioException {
        CadastrarProdutoEcommerceWooCommerce produtoEcommerceCadastro = new CadastrarProdutoEcommerceWooCommerce();
        produtoEcommerceCadastro.setNome(this.getNomeEcommerce(produto, configuracao.isEnviarNome()));
        produtoEcommerceCadastro.setDescricao(produto.getDescricaoShop());
        produtoEcommerceCadastro.setSku(produto.getCodigo());
        produtoEcommerceCadastro.setRegularPreco(precoProduto.getPreco());
        if (!Util.bigDecimalNullOrZero(precoProduto.getPrecoPromocao())) {
            produtoEcommerceCadastro.setPrecoVenda(precoProduto.getPrecoPromocao());
        }

        produtoEcommerceCadastro.setControlaEstoque(true);
        produtoEcommerceCadastro.setQuantidadeEstoque(quantidade.setScale(0, RoundingMode.DOWN));
        // Unlike the update path, weight and dimensions are always set here, read directly from
        // the product without the non-zero check of getDimensoesProduto.
        produtoEcommerceCadastro.setPeso(produto.getPeso().toString());
        ProdutoDimensionsEcommerceWooCommerce produtoEcommerceCadastroDimensoes = new ProdutoDimensionsEcommerceWooCommerce();
        produtoEcommerceCadastroDimensoes.setAltura(produto.getAlturaShop().toString());
        produtoEcommerceCadastroDimensoes.setLargura(produto.getLarguraShop().toString());
        produtoEcommerceCadastroDimensoes.setComprimento(produto.getComprimentoShop().toString());
        produtoEcommerceCadastro.setDimensao(produtoEcommerceCadastroDimensoes);
        GrupoShop grupoShop;
        if (configuracao.isEnviarCategoria() && !Util.longNullOuZero(produto.getIdGrupoShop()) && (grupoShop = GrupoShopRN.getInstance().buscarGrupoShopComPai(produto.getIdGrupoShop())) != null) {
            produtoEcommerceCadastro.setListaCategoria(this.mostaListaCategoriaProduto(sessao, configuracao, produto));
        }

        List<ProdutoImagem> imagens;
        // Images are loaded whatever the image setting; verificarImagens returns null when sending
        // is off, which leaves the payload list null.
        if (!Util.listNullOrEmpty(imagens = ProdutoImagemCommonRN.getInstance().buscarImagensEcommerce(produto.getId()))) {
            produtoEcommerceCadastro.setListaImageEcommerceWooCommerce(this.verificarImagens(produto, imagens, configuracao, conversor, null, resultado));
        }

        if (configuracao.isCadastraVariacaoEcommerce() && VariacaoRN.getInstance().isProdutoPossuiVariacaoAtiva(produto.getId())) {
            produtoEcommerceCadastro.setTipo(XorStringDecoderB.decryptWithFixedKey(""));
            List listaAtributo;
            if (!Util.listNullOrEmpty(listaAtributo = this.buscaListaAtributosProdutoEan(sessao, configuracao, produto))) {
                produtoEcommerceCadastro.setListaAtributosEcommerceWooCommerce(listaAtributo);
            }
        } else {
            produtoEcommerceCadastro.setTipo(XorStringDecoderB.decryptWithFixedKey(""));
        }

        produtoEcommerceCadastro.setStatus(XorStringDecoderB.decryptWithFixedKey(""));
        HashMap parametros = new HashMap();
        RespostaTransacaoEcommerce resposta = this.enviar(sessao, configuracao.getId(), this.POST_PRODUTO, parametros, produtoEcommerceCadastro);
        if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
            ProdutoObjetoEcommerceWooCommerce produtoEcommerceRespota = (ProdutoObjetoEcommerceWooCommerce)JSONUtil.getObject(resposta.getRetorno(), ProdutoObjetoEcommerceWooCommerce.class);
            this.atualizaProdutoImagem(produto, imagens, produtoEcommerceRespota.getListaImagens());
            this.gravaProdutoImagem(sessao, imagens);
            return produtoEcommerceRespota;
        } else {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + produto + XorStringDecoderB.decryptWithFixedKey("") + resposta.getCodigoStatus() + " " + resposta.getMensagem());
        }
    }

    /**
     * Builds up to two store attributes, one for the grid row and one for the column, whose
     * options are the distinct descriptions used by the product's EANs. EANs with an empty
     * variation description are dropped, and with none left it returns null. It throws when
     * neither grid name can be found. The row attribute is hidden and the column attribute
     * visible, both marked for variations, and getIdAtributo may create them in the store. For
     * EANs P/Blue, M/Blue and P/Green the options are P, M and Blue, Green.
     */
    private List<CadastroProdutoAtributoEcommerceWooCommerce> buscaListaAtributosProdutoEan(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto) throws UnicoMensagemUsuarioException {
        List<ProdutoEan> listaEans;
        (listaEans = ProdutoEanCommonRN.getInstance().buscarListaPossuiVariacaoEcommerce(produto.getId())).removeIf((v) -> {
            return v.getDescricaoVariacao().isEmpty();
        });
        if (Util.listNullOrEmpty(listaEans)) {
            return null;
        } else {
            String nomeVariacao1 = this.getDescricaoVariacaoGrade(produto, TipoVariacao.TIPO_LINHA, XorStringDecoderB.decryptWithFixedKey(""));
            String nomeVariacao2 = this.getDescricaoVariacaoGrade(produto, TipoVariacao.TIPO_COLUNA, XorStringDecoderB.decryptWithFixedKey(""));
            if (Util.stringNullOrEmpty(nomeVariacao1) && Util.stringNullOrEmpty(nomeVariacao2)) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + produto + XorStringDecoderB.decryptWithFixedKey(""));
            } else {
                List<String> medias1 = new ArrayList();
                List<String> medias2 = new ArrayList();
                List<ProdutoEan> variacoesFiltradas;
                if (!Util.listNullOrEmpty(variacoesFiltradas = listaEans)) {
                    Iterator iterator = variacoesFiltradas.iterator();

                    while(iterator.hasNext()) {
                        ProdutoEan variacao = (ProdutoEan)iterator.next();
                        if (!Util.stringNullOrEmpty(variacao.getDescricaoVariacao())) {
                            medias1.add(VariacaoRN.getInstance().getDescricaoLinhaVariacao(produto.getId(), variacao.getVariacao()));
                            medias2.add(VariacaoRN.getInstance().getDescricaoColunaVariacao(produto.getId(), variacao.getVariacao()));
                        }
                    }
                }

                List<CadastroProdutoAtributoEcommerceWooCommerce> atributos = new ArrayList();
                CadastroProdutoAtributoEcommerceWooCommerce atributo;
                // Empty descriptions are removed before the emptiness check, so an axis with only
                // blank values yields no attribute.
                if (!Util.listNullOrEmpty(medias1)) {
                    medias1.removeIf(Util::stringNullOrEmpty);
                }

                if (!Util.listNullOrEmpty(medias1)) {
                    atributo = new CadastroProdutoAtributoEcommerceWooCommerce();
                    atributo.setId(this.getIdAtributo(sessao, configuracao, nomeVariacao1, true).toString());
                    atributo.setNome(nomeVariacao1);
                    atributo.setPosicao("");
                    atributo.setVisivel(false);
                    atributo.setVariacao(true);
                    // distinct keeps the first occurrence of each description in EAN order.
                    atributo.setOpcoes((String[])medias1.stream().distinct().toArray((tamanho) -> {
                        return new String[tamanho];
                    }));
                    atributos.add(atributo);
                }

                if (!Util.listNullOrEmpty(medias2)) {
                    medias2.removeIf(Util::stringNullOrEmpty);
                }

                if (!Util.listNullOrEmpty(medias2)) {
                    atributo = new CadastroProdutoAtributoEcommerceWooCommerce();
                    atributo.setId(this.getIdAtributo(sessao, configuracao, nomeVariacao2, true).toString());
                    atributo.setNome(nomeVariacao2);
                    atributo.setPosicao("");
                    atributo.setVisivel(true);
                    atributo.setVariacao(true);
                    atributo.setOpcoes((String[])medias2.stream().distinct().toArray((tamanho) -> {
                        return new String[tamanho];
                    }));
                    atributos.add(atributo);
                }

                return atributos;
            }
        }
    }

    /**
     * Posts one store variation per local EAN with an e-commerce variation, skipping EANs whose
     * code exactly equals, case-sensitively, a SKU in variacoesCadastradas. It does nothing and
     * returns zero unless the configuration registers variations, the store product is known and
     * the product has an active variation. Each variation carries SKU, prices, truncated quantity,
     * one attribute per grid name with its option text, and the lowest-id image. The first failed
     * post throws, leaving the earlier ones created. The returned sum uses untruncated balances:
     * 1.5 and 2 are sent as 1 and 2 but return 3.5.
     */
    private BigDecimal cadastrarVariacaoEanNoEcommerce(Sessao sessao, Produto produto, ConfiguracaoEcommerce configuracao, ProdutoPreco precoProduto, ProdutoObjetoEcommerceWooCommerce produtoEcommerceObj, ProdutoEcommerce produtoEcommerce, List<CadastroProdutoVariacaoEcommerceWooCommerce> variacoesCadastradas, ConversorImagem conversor, ListenerAtualizarProgresso listener, ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
        if (configuracao != null && configuracao.isCadastraVariacaoEcommerce() && produtoEcommerceObj != null && VariacaoRN.getInstance().isProdutoPossuiVariacaoAtiva(produto.getId())) {
            List<ProdutoEan> produtoEans;
            if (Util.listNullOrEmpty(produtoEans = ProdutoEanRN.getInstance().buscarListaPossuiVariacaoEcommerce(produto.getId()))) {
                return BigDecimal.ZERO;
            } else {
                if (!Util.listNullOrEmpty(variacoesCadastradas)) {
                    produtoEans.removeIf((ean) -> {
                        return variacoesCadastradas.stream().anyMatch((v) -> {
                            return v.getSku().equals(ean.getEan());
                        });
                    });
                }

                // The fixed split is computed over the EANs left after filtering, so only the
                // variations being created share it.
                EstoqueFixoValores estoqueFixoValores = this.getValoresFixoRateadoProdutoEan(produtoEcommerce, produtoEans);
                BigDecimal somaEstoque = BigDecimal.ZERO;
                // Images are read once for the whole loop, with 0 as the second argument, and are
                // then narrowed per EAN by verificarImagens.
                List<ProdutoImagem> imagens = ProdutoImagemRN.getInstance().buscarImagensEcommerceCodigoVariacao(produto.getId(), 0);
                Iterator iterator = produtoEans.iterator();

                while(iterator.hasNext()) {
                    ProdutoEan ean = (ProdutoEan)iterator.next();
                    if (listener != null) {
                        listener.setLabelAcao(XorStringDecoderB.decryptWithFixedKey("") + ean.getDescricaoVariacao() + XorStringDecoderB.decryptWithFixedKey("") + produto + XorStringDecoderB.decryptWithFixedKey(""));
                    }

                    BigDecimal quantidade = this.getSaldoEstoque(sessao, produto, ean, configuracao, produtoEcommerce, estoqueFixoValores);
                    List informacoesCateogira = new ArrayList();
                    CadastroProdutoVariacaoEcommerceWooCommerce produtoEcommerceCadastro = new CadastroProdutoVariacaoEcommerceWooCommerce();
                    produtoEcommerceCadastro.setSku(ean.getEan());
                    produtoEcommerceCadastro.setControlaEstoque(XorStringDecoderB.decryptWithFixedKey(""));
                    produtoEcommerceCadastro.setPrecoRegular(precoProduto.getPreco());
                    if (!Util.bigDecimalNullOrZero(precoProduto.getPrecoPromocao())) {
                        produtoEcommerceCadastro.setPrevoVenda(precoProduto.getPrecoPromocao());
                    }

                    produtoEcommerceCadastro.setStatus(XorStringDecoderB.decryptWithFixedKey(""));
                    produtoEcommerceCadastro.setQuantidade(quantidade.setScale(0, RoundingMode.DOWN));
                    // Grid names are resolved for every EAN; after the first lookup getIdAtributo
                    // answers from the cache, creating a store attribute only when a name is
                    // missing.
                    String nomeAtributo1 = this.getDescricaoVariacaoGrade(produto, TipoVariacao.TIPO_LINHA, XorStringDecoderB.decryptWithFixedKey(""));
                    String nomeAtributo2 = this.getDescricaoVariacaoGrade(produto, TipoVariacao.TIPO_COLUNA, XorStringDecoderB.decryptWithFixedKey(""));
                    if (!Util.stringNullOrEmpty(nomeAtributo1)) {
                        Long id = this.getIdAtributo(sessao, configuracao, nomeAtributo1, true);
                        VariacaoAtributoEcommerceWooCommerce atributo = new VariacaoAtributoEcommerceWooCommerce();
                        atributo.setId(id.toString());
                        atributo.setNome(nomeAtributo1);
                        atributo.setDescricaoVariacao(VariacaoRN.getInstance().getDescricaoLinhaVariacao(produto.getId(), ean.getVariacao()));
                        informacoesCateogira.add(atributo);
                    }

                    if (!Util.stringNullOrEmpty(nomeAtributo2)) {
                        Long id = this.getIdAtributo(sessao, configuracao, nomeAtributo2, true);
                        VariacaoAtributoEcommerceWooCommerce atributo = new VariacaoAtributoEcommerceWooCommerce();
                        atributo.setId(id.toString());
                        atributo.setNome(nomeAtributo2);
                        atributo.setDescricaoVariacao(VariacaoRN.getInstance().getDescricaoColunaVariacao(produto.getId(), ean.getVariacao()));
                        informacoesCateogira.add(atributo);
                    }

                    produtoEcommerceCadastro.setAtributo(informacoesCateogira);
                    List<ProdutoImagemEcommerceWooCommerce> imagensEnvio;
                    if (!Util.listNullOrEmpty(imagens) && !Util.listNullOrEmpty(imagensEnvio = this.verificarImagens(produto, imagens, configuracao, conversor, ean, resultado))) {
                        // Sorting by id makes the lowest-id image among the matches the
                        // variation's image.
                        imagensEnvio.sort((i1, i2) -> {
                            return Util.compararObjetos(i1.getId(), i2.getId());
                        });
                        produtoEcommerceCadastro.setImagem((ProdutoImagemEcommerceWooCommerce)imagensEnvio.get(0));
                    }

                    HashMap parametros = new HashMap();
                    parametros.put(XorStringDecoderB.decryptWithFixedKey(""), produtoEcommerceObj.getIdProdutoMM());
                    RespostaTransacaoEcommerce resposta = this.enviar(sessao, configuracao.getId(), this.POST_VARIACAO, parametros, produtoEcommerceCadastro);
                    // The raw response body is appended to the message so the store's own error
                    // text reaches the user.
                    if (!StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
                        String retornoErro = "";
                        if (!Util.stringNullOrEmpty(resposta.getRetorno().toString())) {
                            retornoErro = resposta.getRetorno().toString();
                        }

                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + produto + XorStringDecoderB.decryptWithFixedKey("") + retornoErro);
                    }

                    somaEstoque = somaEstoque.add(quantidade);
                }

                return somaEstoque;
            }
        } else {
            return BigDecimal.ZERO;
        }
    }

    /**
     * Loads the store's attributes with a single request, without paging, and only when the
     * configuration registers variations; a failed request or empty result leaves the cache
     * untouched.
     */
    private void buscaAtributoVariacaoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao) throws UnicoMensagemUsuarioException {
        if (configuracao.isCadastraVariacaoEcommerce()) {
            HashMap parametros = new HashMap();
            RespostaTransacaoEcommerce resposta;
            List<AtributoEcommerceWooCommerce> atributos;
            if ((resposta = this.enviar(sessao, configuracao.getId(), this.GET_ATRIBUTOS_PRODUTOS, parametros, null)).getArrayRetorno() != null && StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus()) && !Util.listNullOrEmpty(atributos = JSONUtil.getObjectCollection(resposta.getArrayRetorno(), AtributoEcommerceWooCommerce.class))) {
                Iterator iterator = atributos.iterator();

                while(iterator.hasNext()) {
                    AtributoEcommerceWooCommerce atributo = (AtributoEcommerceWooCommerce)iterator.next();
                    this.mapVariacao.put(atributo.getNome().toUpperCase(), atributo);
                }

            }
        }
    }

    /**
     * Returns the store id of an attribute found by case-insensitive name. A miss with creation
     * allowed posts the attribute and retries once with creation disabled, so a store reply under
     * a different name throws instead of looping. The id is parsed with Long.parseLong, so a
     * non-numeric id throws NumberFormatException.
     */
    private Long getIdAtributo(Sessao sessao, ConfiguracaoEcommerce configuracao, String nomeAtributo, boolean criarAtributo) throws UnicoMensagemUsuarioException {
        if (Util.mapNullOrEmpty(this.mapVariacao)) {
            this.buscaAtributoVariacaoNoEcommerce(sessao, configuracao);
        }

        nomeAtributo = nomeAtributo.toUpperCase();
        AtributoEcommerceWooCommerce atributo;
        if ((atributo = (AtributoEcommerceWooCommerce)this.mapVariacao.get(nomeAtributo)) == null) {
            if (criarAtributo) {
                this.envairAtributoNoEcommerce(sessao, configuracao, nomeAtributo);
                return this.getIdAtributo(sessao, configuracao, nomeAtributo, false);
            } else {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + nomeAtributo + XorStringDecoderB.decryptWithFixedKey(""));
            }
        } else {
            Long idAtributo = Long.parseLong(atributo.getId());
            return idAtributo;
        }
    }

    /**
     * Creates a store attribute. The slug is the lower-cased name after Util removes accents and
     * replaces special characters, with spaces replaced by a decoded text, a decoded prefix added,
     * and the result trimmed. The created attribute is cached under its returned name upper-cased,
     * which is what the retry in getIdAtributo looks up; a null body or any status other than
     * ENVIADO throws.
     */
    private void envairAtributoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, String nomeAtributo) throws UnicoMensagemUsuarioException {
        HashMap parametros = new HashMap();
        String slug = Util.removerAcentosSubstituiCaracteresEspeciais(nomeAtributo.toLowerCase()).replace(" ", XorStringDecoderB.decryptWithFixedKey(""));
        AtributoEcommerceWooCommerce atributo = new AtributoEcommerceWooCommerce();
        atributo.setNome(nomeAtributo);
        atributo.setSlug(XorStringDecoderB.decryptWithFixedKey("") + slug.trim());
        atributo.setTipo(XorStringDecoderB.decryptWithFixedKey(""));
        atributo.setTemArquivo(true);
        atributo.setOrdem(XorStringDecoderB.decryptWithFixedKey(""));
        RespostaTransacaoEcommerce resposta;
        if ((resposta = this.enviar(sessao, configuracao.getId(), this.POST_ATRIBUTOS_PRODUTOS, parametros, atributo)).getRetorno() != null && StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
            AtributoEcommerceWooCommerce atributoEnviado;
            if ((atributoEnviado = (AtributoEcommerceWooCommerce)JSONUtil.getObject(resposta.getRetorno(), AtributoEcommerceWooCommerce.class)) != null) {
                this.mapVariacao.put(atributoEnviado.getNome().toUpperCase(), atributoEnviado);
            }

        } else {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + nomeAtributo + XorStringDecoderB.decryptWithFixedKey(""));
        }
    }

    /**
     * Turns local images into store image entries. With a variation EAN, only images with that
     * variation code are taken, falling back to all images when none match. An image with both
     * store id and path is referenced by them; one lacking either is uploaded through
     * enviaArquivoFTP unless an upload path is already recorded, in which case it is left out.
     * Each kept image records its source as the upload path and gets the generated name used later
     * for matching. Upload failures are collected and thrown together after every image has been
     * tried.
     */
    private List<ProdutoImagemEcommerceWooCommerce> verificarImagens(Produto produto, List<ProdutoImagem> imagens, ConfiguracaoEcommerce configuracao, ConversorImagem conversor, ProdutoEan variacaoEan, ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
        if (!configuracao.isEnviarImagem()) {
            return null;
        } else {
            List imagensProduto = null;
            if (variacaoEan != null && !Util.intNullOuZero(variacaoEan.getVariacao())) {
                imagensProduto = (List)imagens.stream().filter((i) -> {
                    return i.getCodigoVariacao() == variacaoEan.getVariacao();
                }).collect(Collectors.toList());
            }

            if (Util.listNullOrEmpty(imagensProduto)) {
                imagensProduto = new ArrayList(imagens);
            }

            StringBuilder erros = new StringBuilder();
            List<ProdutoImagemEcommerceWooCommerce> imagensEcommerce = new ArrayList();
            Iterator iterator = ((List)imagensProduto).iterator();

            while(true) {
                while(iterator.hasNext()) {
                    ProdutoImagem i = (ProdutoImagem)iterator.next();

                    try {
                        ProdutoImagemEcommerceWooCommerce imagemEcommerce = new ProdutoImagemEcommerceWooCommerce();
                        if (Util.stringNullOrEmpty(i.getCaminhoWooCommerce()) || Util.stringNullOrEmpty(i.getCodigoWooCommerce())) {
                            if (Util.stringNullOrEmpty(i.getCaminhoEnvioWooCommerce())) {
                                String caminhoEnvio = this.enviaArquivoFTP(produto, this.getArquivoImagem(i, conversor), i, resultado);
                                imagemEcommerce.setSrc(caminhoEnvio);
                            }
                        } else {
                            imagemEcommerce.setId(i.getCodigoWooCommerce());
                            imagemEcommerce.setSrc(i.getCaminhoWooCommerce());
                        }

                        if (!Util.stringNullOrEmpty(imagemEcommerce.getSrc())) {
                            i.setCaminhoEnvioWooCommerce(imagemEcommerce.getSrc());
                            imagemEcommerce.setNome(this.getNomeImagemWooCommerce(produto, i));
                            imagensEcommerce.add(imagemEcommerce);
                        }
                    } catch (UnicoMensagemUsuarioException e) {
                        erros.append(XorStringDecoderB.decryptWithFixedKey("")).append(produto).append(XorStringDecoderB.decryptWithFixedKey("")).append(i.getDescricao()).append(Util.newLine());
                    }
                }

                // A single failed upload fails the whole call, even though the other images were
                // processed and their upload paths recorded.
                if (!Util.stringNullOrEmpty(erros.toString())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), erros.toString());
                }

                return imagensEcommerce;
            }
        }
    }

    /**
     * Copies store ids onto local images that lack an id or path, matching the generated name
     * case-insensitively against the store's images, then hands the full list to verificarImagens.
     * Null or empty local images give null.
     */
    private List<ProdutoImagemEcommerceWooCommerce> atualizaImagensProduto(Sessao sessao, Produto produto, List<ProdutoImagem> imagens, List<ProdutoImagemEcommerceWooCommerce> imagensWoo, ConversorImagem conversor, ConfiguracaoEcommerce configuracao, ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
        if (Util.listNullOrEmpty(imagens)) {
            return null;
        } else {
            if (!Util.listNullOrEmpty(imagensWoo)) {
                Iterator iterator = imagens.iterator();

                while(iterator.hasNext()) {
                    ProdutoImagem imagem = (ProdutoImagem)iterator.next();
                    ProdutoImagemEcommerceWooCommerce objetoWooCommerce = null;
                    if (Util.stringNullOrEmpty(imagem.getCodigoWooCommerce()) || Util.stringNullOrEmpty(imagem.getCaminhoWooCommerce())) {
                        String nome = this.getNomeImagemWooCommerce(produto, imagem);
                        objetoWooCommerce = (ProdutoImagemEcommerceWooCommerce)imagensWoo.stream().filter((i) -> {
                            return !Util.stringNullOrEmpty(i.getNome()) && i.getNome().equalsIgnoreCase(nome);
                        }).findFirst().orElse(null);
                    }

                    if (objetoWooCommerce != null) {
                        imagem.setCodigoWooCommerce(objetoWooCommerce.getId());
                        imagem.setCaminhoWooCommerce(objetoWooCommerce.getSrc());
                    }
                }
            }

            return this.verificarImagens(produto, imagens, configuracao, conversor, null, resultado);
        }
    }

    /**
     * Sends the product's full attribute list first, so the option values exist in the store
     * before cadastrarVariacaoEanNoEcommerce posts variations that use them; an empty list skips
     * that request. Returns the stock total of the newly created variations.
     */
    private BigDecimal atualizarVariacaoProduto(Sessao sessao, Produto produto, ConfiguracaoEcommerce configuracao, ProdutoPreco precoProduto, ProdutoObjetoEcommerceWooCommerce produtoEcommerceObj, ProdutoEcommerce produtoEcommerce, List<CadastroProdutoVariacaoEcommerceWooCommerce> variacoesCadastradas, ConversorImagem conversor, ListenerAtualizarProgresso listener, ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
        List atributosWoo;
        if (!Util.listNullOrEmpty(atributosWoo = this.buscaListaAtributosProdutoEan(sessao, configuracao, produto))) {
            AtualizaProdutoAtributoEcommerceWooCommerce atualiza;
            (atualiza = new AtualizaProdutoAtributoEcommerceWooCommerce()).setListaAtributosEcommerceWooCommerce(atributosWoo);
            HashMap parametros;
            (parametros = new HashMap()).put(XorStringDecoderB.decryptWithFixedKey(""), produtoEcommerceObj.getIdProdutoMM());
            RespostaTransacaoEcommerce resposta = this.enviar(sessao, configuracao.getId(), this.ATUALIZA_PRODUTO, parametros, atualiza);
            if (!StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + produto + XorStringDecoderB.decryptWithFixedKey("") + resposta.getStringRetorno());
            }
        }

        return this.cadastrarVariacaoEanNoEcommerce(sessao, produto, configuracao, precoProduto, produtoEcommerceObj, produtoEcommerce, variacoesCadastradas, conversor, listener, resultado);
    }

    /**
     * Collects every store variation of the product page by page, starting at page 1. Each pass
     * resets the page result, so an empty page or a failed request ends the loop. If pages 1 to 3
     * return 10, 10 and 3 variations and page 4 none, 23 are returned.
     */
    private List<CadastroProdutoVariacaoEcommerceWooCommerce> getListaVariacoesDoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, ProdutoObjetoEcommerceWooCommerce produtoWoo) throws UnicoMensagemUsuarioException {
        List<CadastroProdutoVariacaoEcommerceWooCommerce> variacoes = new ArrayList();
        int pagina = 0;

        List traseira;
        do {
            ++pagina;
            HashMap parametros;
            (parametros = new HashMap()).put(XorStringDecoderB.decryptWithFixedKey(""), produtoWoo.getIdProdutoMM());
            parametros.put("", pagina);
            traseira = null;
            RespostaTransacaoEcommerce resposta = this.enviar(sessao, configuracao.getId(), this.GET_PRODUTO_VARIACOES, parametros, null);
            if (resposta.getArrayRetorno() != null && StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus()) && !Util.listNullOrEmpty(traseira = JSONUtil.getObjectCollection(resposta.getArrayRetorno(), CadastroProdutoVariacaoEcommerceWooCommerce.class))) {
                variacoes.addAll(traseira);
            }
        } while(!Util.listNullOrEmpty(traseira));

        return variacoes;
    }

    /**
     * Maps a local shop group to a store category id. A saved association of type CATEGORIA for
     * this configuration takes precedence; otherwise the category is found or created by name and
     * a new association is saved, so the next call skips the store. Returns null for a null or
     * zero group id, or a group that is not found.
     */
    private Long getIdCategoria(Sessao sessao, ConfiguracaoEcommerce configuracao, Long idGrupoShop) throws UnicoMensagemUsuarioException {
        Long idCategoria = null;
        GrupoShop grupoShop;
        if (!Util.longNullOuZero(idGrupoShop) && (grupoShop = GrupoShopRN.getInstance().buscarGrupoShopComPai(idGrupoShop)) != null) {
            AssociacaoEcommerce associacao;
            if ((associacao = AssociacaoEcommerceRN.getInstance().buscarAssociacaoEcommercePorIdDeTipoAssociacao(grupoShop.getId(), TipoAssociacaoEcommerce.CATEGORIA, configuracao.getId())) != null) {
                idCategoria = Long.parseLong(associacao.getIdPara());
                return idCategoria;
            }

            if (!Util.longNullOuZero(idCategoria = this.getIdCategoriaEcommerce(sessao, configuracao, grupoShop, true))) {
                this.cadastraAssociacao(sessao, configuracao, TipoAssociacaoEcommerce.CATEGORIA, idGrupoShop, idCategoria.toString());
            }
        }

        return idCategoria;
    }

    /**
     * Looks the category up by the upper-cased, trimmed group name, loading the cache first when
     * it is empty. A miss with creation allowed creates the category, along with any missing
     * parent, and retries once without creation; a second miss throws.
     */
    private Long getIdCategoriaEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, GrupoShop grupoShop, boolean criarCategoria) throws UnicoMensagemUsuarioException {
        String nomeCategoria = grupoShop.getNome().toUpperCase().trim();
        if (Util.mapNullOrEmpty(this.mapCategoria)) {
            this.getCategoriasDoEcommerce(sessao, configuracao);
        }

        CategoriaEcommerceWooCommerce categoria;
        if ((categoria = (CategoriaEcommerceWooCommerce)this.mapCategoria.get(nomeCategoria)) == null) {
            if (criarCategoria) {
                this.enviarCategoriaNoEcommerce(sessao, configuracao, grupoShop);
                return this.getIdCategoriaEcommerce(sessao, configuracao, grupoShop, false);
            } else {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + nomeCategoria + XorStringDecoderB.decryptWithFixedKey(""));
            }
        } else {
            Long idCategoria = categoria.getIdCategoria();
            return idCategoria;
        }
    }

    /**
     * Loads every store category into the cache, page by page from page 1 until a page comes back
     * empty, keyed by upper-cased name. Does nothing when the configuration does not send
     * categories.
     */
    private void getCategoriasDoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao) throws UnicoMensagemUsuarioException {
        if (configuracao != null && configuracao.isEnviarCategoria()) {
            int pagina = 0;

            List categorias;
            do {
                ++pagina;
                // a failed page ends the paging instead of repeating the previous result
                categorias = null;
                HashMap parametros;
                (parametros = new HashMap()).put("", pagina);
                RespostaTransacaoEcommerce resposta = this.enviar(sessao, configuracao.getId(), this.GET_CATEGORIAS_PRODUTOS, parametros, null);
                if (resposta.getArrayRetorno() != null && StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
                    categorias = JSONUtil.getObjectCollection(resposta.getArrayRetorno(), CategoriaEcommerceWooCommerce.class);

                    for(Iterator iterator = categorias.iterator(); iterator.hasNext();) {
                        CategoriaEcommerceWooCommerce categoria = (CategoriaEcommerceWooCommerce)iterator.next();
                        // Null entries are skipped, and a later category with the same upper-cased
                        // name replaces an earlier one.
                        if (categoria != null) {
                            this.mapCategoria.put(categoria.getNome().toUpperCase(), categoria);
                        }
                    }
                }
            } while(!Util.listNullOrEmpty(categorias));

        }
    }

    /**
     * Creates the store category for a shop group, doing nothing for a null configuration or
     * group. A parent group is resolved first through getIdCategoriaEcommerce with creation
     * allowed, so a missing chain is created from the top down. For a group Shirts under Clothing
     * where neither exists, Clothing is posted first, then Shirts with Clothing's id as parent.
     * The result is cached only when it has a non-zero id; a null body or failed status throws.
     */
    private void enviarCategoriaNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, GrupoShop grupoShop) throws UnicoMensagemUsuarioException {
        if (configuracao != null && grupoShop != null) {
            Long idCategoriaPai = null;
            if (grupoShop.getGrupoShopPai() != null) {
                idCategoriaPai = this.getIdCategoriaEcommerce(sessao, configuracao, grupoShop.getGrupoShopPai(), true);
            }

            CadastrarCategoriaProdutoEcommerceWooCommerce categoriaCadastro = new CadastrarCategoriaProdutoEcommerceWooCommerce();
            categoriaCadastro.setNome(grupoShop.getNome().toUpperCase().trim());
            categoriaCadastro.setIdPai(idCategoriaPai);
            RespostaTransacaoEcommerce resposta;
            if ((resposta = this.enviar(sessao, configuracao.getId(), this.POST_CATEGORIA_PRODUTO, (Map)null, categoriaCadastro)).getRetorno() != null && StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
                CategoriaEcommerceWooCommerce categoriaEnviado;
                if ((categoriaEnviado = (CategoriaEcommerceWooCommerce)JSONUtil.getObject(resposta.getRetorno(), CategoriaEcommerceWooCommerce.class)) != null && !Util.longNullOuZero(categoriaEnviado.getIdCategoria())) {
                    this.mapCategoria.put(grupoShop.getNome().toUpperCase().trim(), categoriaEnviado);
                }

            } else {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + grupoShop.getNome());
            }
        }
    }

    /**
     * Collects the store category ids for a product: first the one for its main shop group, then
     * one per extra CategoriaEcommerce, skipping any that resolve to null or zero. Duplicates are
     * removed keeping first-seen order, so a main category 12 with extras 12 and 30 gives 12, 30.
     * Returns an empty list, never null, when nothing resolves.
     */
    private List<CategoriaProdutoEcommerceWoocommerce> mostaListaCategoriaProduto(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto) throws UnicoMensagemUsuarioException {
        List<CategoriaProdutoEcommerceWoocommerce> listaCategoriaWoo = new ArrayList();
        List<Long> listaCategoriaWooId = new ArrayList();
        Long idCategoriaPrincipal;
        if (!Util.longNullOuZero(produto.getIdGrupoShop()) && !Util.longNullOuZero(idCategoriaPrincipal = this.getIdCategoria(sessao, configuracao, produto.getIdGrupoShop()))) {
            listaCategoriaWooId.add(idCategoriaPrincipal);
        }

        List<CategoriaEcommerce> listaCategoriaProduto;
        if (!Util.listNullOrEmpty(listaCategoriaProduto = CategoriaEcommerceRN.getInstance().buscarListaCategoriaPorProduto(produto.getId()))) {
            Iterator iterator = listaCategoriaProduto.iterator();

            while(iterator.hasNext()) {
                CategoriaEcommerce categoria = (CategoriaEcommerce)iterator.next();
                Long idCategoria;
                if (!Util.longNullOuZero(idCategoria = this.getIdCategoria(sessao, configuracao, categoria.getIdGrupoShop()))) {
                    listaCategoriaWooId.add(idCategoria);
                }
            }
        }

        if (!Util.listNullOrEmpty(listaCategoriaWooId)) {
            Iterator iteratorIds = (listaCategoriaWooId = (List)listaCategoriaWooId.stream().distinct().collect(Collectors.toList())).iterator();

            while(iteratorIds.hasNext()) {
                Long id = (Long)iteratorIds.next();
                CategoriaProdutoEcommerceWoocommerce idCategoriaWoo = new CategoriaProdutoEcommerceWoocommerce();
                idCategoriaWoo.setIdCategoria(id);
                listaCategoriaWoo.add(idCategoriaWoo);
            }
        }

        return listaCategoriaWoo;
    }

    /**
     * ACTIVE requires both an active local product and a store status object that reports active;
     * a null product or store object yields INACTIVE.
     */
    private StatusProdutoEcommerce getStatusProdutoEcommerce(Produto produto, ProdutoObjetoEcommerceWooCommerce produtoEcommerceObj) {
        StatusProdutoEcommerce status = StatusProdutoEcommerce.INACTIVE;
        if (produto != null && !produto.isInativo() && produtoEcommerceObj != null && produtoEcommerceObj.getStatusObj().getAtivo()) {
            status = StatusProdutoEcommerce.ACTIVE;
        }

        return status;
    }

    /**
     * Builds a local order from a store order, or returns null when one with the same store id
     * already exists for the configuration. Payment data come from the order's metadata; then the
     * customer is saved, and the order header, freight, financial and delivery data are set. Items
     * are added with their kit components, and finally stock location, e-commerce status and
     * financial checks are applied. A TransacaoFinanceira carrying the invoice link is created
     * only when the order has none yet. An unknown product or EAN aborts with an exception.
     */
    @Override
    public PedidoDavEcommerce getPedido(Sessao sessao, PedidoEcommerce pedidoImportacao, Entidade representanteEntidadeEcommerce, ConfiguracaoEcommerce configuracao, ResultadoGerarPedido result) throws UnicoMensagemUsuarioException {
        PedidoEcommerceWooCommerce pedidoEcommerce = (PedidoEcommerceWooCommerce)pedidoImportacao;
        if (this.buscaPedidoDavPorCodigoECommerce(configuracao, pedidoEcommerce.getIdPedidoEcommerce()) != null) {
            return null;
        } else {
            int codigoCondicaoPg = 1;
            String codigoMetodoPagamento = null;
            String linkFatura = null;
            if (!Util.listNullOrEmpty(pedidoEcommerce.getListaMetaData())) {
                // Keys are compared without accents and in lower case against decoded fragments,
                // and for each entry only the first matching branch applies. The condition code
                // starts at 1. The method can be overwritten by later entries, except through the
                // third branch, which applies only while no method is set. Without any method
                // entry, the order's own payment method is used.
                for (MetaDataPedidoEcommerceWooCommerce metaDataPgto : pedidoEcommerce.getListaMetaData()) {
                    String chavePagamento = Util.removerAcentos(metaDataPgto.getChave()).toLowerCase();
                    if (chavePagamento.contains(XorStringDecoderB.decryptWithFixedKey(""))) {
                        codigoCondicaoPg = Util.string2int(metaDataPgto.getValor());
                    } else if (chavePagamento.contains(XorStringDecoderB.decryptWithFixedKey(""))) {
                        codigoMetodoPagamento = metaDataPgto.getValor();
                    } else if (chavePagamento.contains(XorStringDecoderB.decryptWithFixedKey("")) && codigoMetodoPagamento == null) {
                        codigoMetodoPagamento = metaDataPgto.getValor();
                    } else if (chavePagamento.contains(XorStringDecoderB.decryptWithFixedKey(""))) {
                        codigoMetodoPagamento = metaDataPgto.getValor();
                    } else if (chavePagamento.contains(XorStringDecoderB.decryptWithFixedKey(""))) {
                        linkFatura = metaDataPgto.getValor();
                    } else if (chavePagamento.contains(XorStringDecoderB.decryptWithFixedKey(""))) {
                        codigoMetodoPagamento = XorStringDecoderB.decryptWithFixedKey("");
                    }
                }
            }

            if (codigoMetodoPagamento == null) {
                codigoMetodoPagamento = pedidoEcommerce.getMethodoPagamento();
            }

            // The routing found for the payment method feeds both the payment condition and the
            // financial document type, and later the transaction.
            RoteadorTransacaoFinanceira roteadorTransacaoFinanceira = this.getRoteadorTransacaoFinanceira(configuracao, codigoMetodoPagamento);
            Long idCondPg = this.condicaoPagamento(sessao, codigoCondicaoPg, codigoMetodoPagamento, configuracao, roteadorTransacaoFinanceira);
            Long idTipoDocumento = this.buscarTipoDocumentoFinanceiro(sessao, codigoMetodoPagamento, configuracao, roteadorTransacaoFinanceira);
            String mensagemPedido = XorStringDecoderB.decryptWithFixedKey("") + pedidoEcommerce.getIdPedidoEcommerce() + XorStringDecoderB.decryptWithFixedKey("");
            if (!Util.stringNullOrEmpty(pedidoEcommerce.getAnotacao())) {
                mensagemPedido = mensagemPedido + Util.newLine() + XorStringDecoderB.decryptWithFixedKey("") + pedidoEcommerce.getAnotacao() + XorStringDecoderB.decryptWithFixedKey("");
            }

            // The customer is saved before the order is built because the generator needs its id;
            // a customer that cannot be identified makes gravaClienteDireto throw, and no order is
            // created.
            Long idEntidade = this.gravaClienteDireto(sessao, pedidoEcommerce).getId();
            // The value is an amount, the difference computed by getDescontoPedido, even though it
            // is passed in the slot named as a percentage.
            BigDecimal descontoPercentualPedido = this.getDescontoPedido(pedidoEcommerce);
            GeradorAbstractDav dadosPedido = this.getGeradorPedidoDAV(configuracao, idEntidade, this.getVendedorPadrao(configuracao), idCondPg, 0L, idTipoDocumento, pedidoEcommerce.getDataCriacao().toLocalDate(), descontoPercentualPedido, BigDecimal.ZERO, pedidoEcommerce.getTotalPedido(), sessao, mensagemPedido, BigDecimal.ZERO, TipoVenda.DIRETA);
            // The configuration's branch is used when set, otherwise the session's.
            Long idFilial = Util.longNullOuZero(configuracao.getIdFilial()) ? sessao.getIdFilial() : configuracao.getIdFilial();
            dadosPedido.setOutrasInformacoes(pedidoEcommerce.getIdPedidoEcommerce(), null, idFilial);
            TipoFrete tipoFrete = this.getTipoFretePedido(pedidoEcommerce, configuracao);
            dadosPedido.setDadosFrete(pedidoEcommerce.getFreteTotal(), tipoFrete, this.getTransportadora(sessao, tipoFrete, configuracao, pedidoEcommerce, result));
            dadosPedido.setDadosFinanceiro(BigDecimal.ZERO, pedidoEcommerce.getTotalPedido(), BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
            // Delivery data are filled only for valid delivery details and when the freight type
            // is null, or is not SEMFRETE and isInformarDadosEntregaRetirada accepts the state.
            // Because && binds tighter than ||, a null freight type skips the state check. Text
            // fields are cut to 50 characters and the number to 6.
            if (pedidoEcommerce.getDadosEntrega() != null && pedidoEcommerce.getDadosEntrega().isValido()) {
                ClienteEcommerceWooComerce dadosEntrega = pedidoEcommerce.getDadosEntrega();
                Estado estado = this.buscarEstado(dadosEntrega.getUf());
                if (tipoFrete == null || !tipoFrete.equals(TipoFrete.SEMFRETE) && this.isInformarDadosEntregaRetirada(estado)) {
                    Long idCidade = null;
                    Long idEstado = null;
                    if (estado != null) {
                        idEstado = estado.getId();
                        Cidade cidade;
                        if ((cidade = this.buscarCadastrarCidade(sessao, dadosEntrega.getCidade(), estado.getId(), dadosEntrega.getCep())) != null) {
                            idCidade = cidade.getId();
                        }
                    }

                    dadosPedido.setDadosEntrega(null, dadosEntrega.getCep(), idCidade, Util.substringSePossivel(dadosEntrega.getBairro(), 50), idEstado, Util.substringSePossivel(dadosEntrega.getEndereco(), 50), Util.substringSePossivel(dadosEntrega.getComplemento(), 50), Util.substringSePossivel(dadosEntrega.getNumero(), 6), null, null, null, null);
                }
            }

            // Items with a null or zero total are removed from the imported order's own list
            // before the loop; the discount above was computed while they were still present.
            pedidoEcommerce.getItems().removeIf((v) -> {
                return Util.bigDecimalNullOrZero(v.getPrecoTotal());
            });

            // Each item needs a local link for this configuration and branch and a local product;
            // otherwise the import stops with a message.
            for (PedidoItemEcommerceWooCommerce item : pedidoEcommerce.getItems()) {
                ProdutoEcommerce produtoEcommerce;
                if ((produtoEcommerce = ProdutoEcommerceCommonRN.getInstance().buscarPorCodigoEcommerceFilialConfiguracaoEcommerce(item.getIdProdutoEcommerce(), configuracao.getIdFilial(), configuracao.getId())) == null) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + item.getIdProdutoEcommerce() + XorStringDecoderB.decryptWithFixedKey(""));
                }

                Produto produto;
                if ((produto = ProdutoRN.getInstance().buscarPorId(produtoEcommerce.getIdProduto())) == null) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + item.getIdProduto() + XorStringDecoderB.decryptWithFixedKey("") + item.getDescricao() + XorStringDecoderB.decryptWithFixedKey(""));
                }

                String codigoConcatenadoPedidoEan = null;
                // With multiple barcodes enabled and a store variation id present, the EAN is
                // looked up, and its variation code and the quantity are joined with a decoded
                // separator into the text that identifies the grid item.
                if (!Util.stringNullOrEmpty(item.getIdVariacaoProdutoEcommerce()) && !item.getIdVariacaoProdutoEcommerce().equalsIgnoreCase("") && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.MULTIPLOS_CODIGOS_BARRAS)) {
                    ProdutoEan eanSelecinado;
                    if ((eanSelecinado = ProdutoEanRN.getInstance().buscaPorEanProduto(produto.getId(), item.getIdProduto())) == null) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + item.getIdProduto() + XorStringDecoderB.decryptWithFixedKey("") + item.getDescricao() + XorStringDecoderB.decryptWithFixedKey(""));
                    }

                    codigoConcatenadoPedidoEan = eanSelecinado.getVariacao() + XorStringDecoderB.decryptWithFixedKey("") + item.getQuantidade() + "";
                }

                String informacaoAdicional = null;
                // The product's additional information is copied only when the branch's boolean
                // property 37 is set.
                if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 37)) {
                    informacaoAdicional = produto.getInformacaoAdicional();
                }

                TipoKit tipoKit = produto.isKit() ? TipoKit.KIT_PAI : TipoKit.SEM_KIT;
                // The unit price is rounded half-even to two decimals, so 10.125 becomes 10.12 and
                // 10.135 becomes 10.14; the unrounded store price is still passed near the end of
                // adicionarItem.
                BigDecimal precoUnitario = item.getPrecoUnitario().setScale(2, RoundingMode.HALF_EVEN);
                Long idPauta = super.getPautaPrecoItem(produto, configuracao, precoUnitario, codigoConcatenadoPedidoEan);
                AbstractDavItem itemDav = dadosPedido.adicionarItem(produto.getId(), produto.getIdUnidadeMedida(), precoUnitario, precoUnitario, precoUnitario, item.getQuantidade(), BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, item.getPrecoTotal(), codigoConcatenadoPedidoEan, informacaoAdicional, 0, null, BigDecimal.ZERO, BigDecimal.ONE, null, null, null, null, null, null, tipoKit.getId().intValue(), null, null, null, idPauta, item.getPrecoUnitario(), 0).getItem();
                itemDav.setIdItemEcommerce(item.getIdItem());
                // Kit products get their component items added under the item just created.
                if (produto.isKit()) {
                    this.adicionarItensKit(sessao, dadosPedido, produto, itemDav, configuracao);
                }
            }

            AbstractDav pedido = dadosPedido.getAbstractDav();
            pedido.setIdLocalEstoque(this.getIdLocalEstoque(configuracao));
            pedido.setIdConfiguracaoEcommerce(configuracao.getId());
            // No PedidoEcommerce is passed, so the store status text given here decides the
            // derived status.
            pedido.setIdStatusPedidoEcommerce(this.retornaStatusPedidoParaEcommerce(sessao, configuracao, pedido, pedidoEcommerce.getStatus(), null));
            this.consisteDadosFinanceiro(pedido, pedidoEcommerce.getTotalPedido(), pedidoEcommerce.getIdPedidoEcommerce());
            this.vericarValoresKitPedido(dadosPedido, pedido);
            TransacaoFinanceira transacaoFinanceira = null;
            // A transaction is generated only when the order has no transaction id yet, using the
            // payment routing, the condition code and the order value.
            if (Util.longNullOuZero(pedido.getIdTransacaoFinanceira())) {
                transacaoFinanceira = this.gerarTransacaoFinanceira(roteadorTransacaoFinanceira, ParceiroIntegracao.WOOCOMMERCE, codigoCondicaoPg, pedido.getValor(), pedidoEcommerce.getDataPagamento(), null, null, pedidoEcommerce.getIdPedidoEcommerce());
                transacaoFinanceira.setLink(linkFatura);
            }

            return new PedidoDavEcommerce(pedido, transacaoFinanceira);
        }
    }

    /**
     * Finds or creates the customer entity and overwrites its data with the store order's billing
     * and delivery details. A missing CPF or CNPJ is looked for in the metadata, and without a
     * document the store customer id is tried. An entity that cannot be found and has no document
     * is accepted only when the state matches a decoded state code; otherwise it throws. The
     * entity is then found by document or created with a new unique code, filled, and inserted or
     * updated, with any failure wrapped in a message naming the document and name.
     */
    private Entidade gravaClienteDireto(Sessao sessao, PedidoEcommerceWooCommerce pedidoWooCommerce) throws UnicoMensagemUsuarioException {
        ClienteEcommerceWooComerce dadosCliente = pedidoWooCommerce.getClienteEcommerce();
        ClienteEcommerceWooComerce dadosEntrega = pedidoWooCommerce.getDadosEntrega();
        Entidade entidade = null;
        Estado estado = null;
        if (Util.stringNullOrEmpty(dadosCliente.getCnpj()) && Util.stringNullOrEmpty(dadosCliente.getCpf())) {
            List<MetaDataPedidoEcommerceWooCommerce> listaMetaData;
            Iterator iterator = (listaMetaData = pedidoWooCommerce.getListaMetaData()).iterator();

            while(iterator.hasNext()) {
                MetaDataPedidoEcommerceWooCommerce metaData = (MetaDataPedidoEcommerceWooCommerce)iterator.next();
                // Keys are compared in lower case against decoded fragments; the first matching
                // branch per entry wins, and empty values are ignored.
                if (metaData.getChave().toLowerCase().contains(XorStringDecoderB.decryptWithFixedKey("")) && !Util.stringNullOrEmpty(metaData.getValor())) {
                    dadosCliente.setCpf(metaData.getValor());
                } else if (metaData.getChave().toLowerCase().contains(XorStringDecoderB.decryptWithFixedKey("")) && !Util.stringNullOrEmpty(metaData.getValor())) {
                    dadosCliente.setCnpj(metaData.getValor());
                } else if (metaData.getChave().toLowerCase().contains(XorStringDecoderB.decryptWithFixedKey("")) && !Util.stringNullOrEmpty(metaData.getValor())) {
                    dadosCliente.setRg(metaData.getValor());
                }
            }
        }

        // Lookup by store customer id happens only when no document was found, since a lookup by
        // document follows below.
        if (!Util.longNullOuZero(pedidoWooCommerce.getIdCliente()) && Util.stringNullOrEmpty(dadosCliente.getCnpj()) && Util.stringNullOrEmpty(dadosCliente.getCpf())) {
            entidade = EntidadeRN.getInstance().buscarPorCodigoWooCommerce(pedidoWooCommerce.getIdCliente());
        }

        estado = this.buscarEstado(dadosCliente.getUf());
        if (entidade == null && Util.stringNullOrEmpty(dadosCliente.getCnpj()) && Util.stringNullOrEmpty(dadosCliente.getCpf()) && (estado == null || !estado.getCodigo().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey("")))) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        } else {
            if (Util.stringNullOrEmpty(dadosCliente.getTipoCliente())) {
                String documento;
                if (Util.stringNullOrEmpty(documento = dadosCliente.getCpf())) {
                    documento = dadosCliente.getCnpj();
                }

                if (!Util.stringNullOrEmpty(documento)) {
                    String numeroCpf;
                    // The customer type is decided by the length of the unmasked document: 11
                    // characters or fewer, as with a CPF, take the first branch, and longer ones,
                    // such as a 14-digit CNPJ, take the second.
                    if ((numeroCpf = Util.limpaMascara(documento, XorStringDecoderB.decryptWithFixedKey(""))).length() <= 11) {
                        dadosCliente.setTipoCliente("");
                    } else {
                        dadosCliente.setTipoCliente("");
                    }
                }
            }

            // Anything other than the physical-person type string counts as a legal person,
            // including an empty type, and the document taken follows that choice.
            TipoPessoa tipoPessoa = TipoPessoa.FISICA.getTipoString().equalsIgnoreCase(dadosCliente.getTipoCliente()) ? TipoPessoa.FISICA : TipoPessoa.JURIDICA;
            String cpfCnpj = TipoPessoa.FISICA.equals(tipoPessoa) ? dadosCliente.getCpf() : dadosCliente.getCnpj();
            if (entidade == null && !Util.stringNullOrEmpty(cpfCnpj)) {
                entidade = EntidadeRN.getInstance().buscarPorCpfCnpj(cpfCnpj);
            }

            if (entidade == null) {
                entidade = new Entidade();
                entidade.setCodigo(EntidadeRN.getInstance().getCodigoUnico(sessao));
            }

            // The store customer id is recorded only when the entity has none, so an existing link
            // is kept.
            if (!Util.longNullOuZero(pedidoWooCommerce.getIdCliente()) && Util.longNullOuZero(entidade.getCodigoWooCommerce())) {
                entidade.setCodigoWooCommerce(pedidoWooCommerce.getIdCliente());
            }

            // Every import reactivates the entity, marks it as a customer, and overwrites
            // document, name, type, contact data and address with the store's values.
            entidade.setInativo(false);
            entidade.setCliente(EnumSimNao.SIM.getId());
            entidade.setCnpjCpf(Util.formataCpfCnpj(cpfCnpj));
            entidade.setNome(Util.substringSePossivel(dadosCliente.getNome(), 60));
            entidade.setTipoPessoa(tipoPessoa);
            // Only a legal person gets company name, state inscription and a contributor type
            // derived from the inscription; a physical person is always a non-contributor.
            if (TipoPessoa.JURIDICA.equals(tipoPessoa)) {
                entidade.setRazaoSocial(Util.substringSePossivel(dadosCliente.getRasaoSocial(), 60));
                entidade.setInscricaoEstadual(dadosCliente.getIncricaoEstadual());
                entidade.setTipoContribuinte("".equals(dadosCliente.getIncricaoEstadual()) ? TipoContribuinte.CONTRIBUINTE_ISENTO : TipoContribuinte.CONTRIBUINTE_ICMS);
            } else {
                entidade.setTipoContribuinte(TipoContribuinte.NAO_CONTRIBUINTE);
            }

            String numeroTelefone;
            if (!Util.stringNullOrEmpty(numeroTelefone = Util.apenasNumeros(dadosCliente.getTelefone()))) {
                // Telephone digits pass through zeroEsquerda with 11 and the telephone mask,
                // mobile digits with 12 and the nine-digit mask; an empty digit string leaves the
                // field unchanged.
                entidade.setTelefone(Util.formatarString(Util.zeroEsquerda(numeroTelefone, 11), TipoMascara.TELEFONE.getId()));
            }

            String numeroCelular;
            if (!Util.stringNullOrEmpty(numeroCelular = Util.apenasNumeros(dadosCliente.getCelular()))) {
                entidade.setCelular(Util.formatarString(Util.zeroEsquerda(numeroCelular, 12), TipoMascara.TELEFONE_9_DIGITOS.getId()));
            }

            entidade.setEmail(dadosCliente.getEmail());
            Endereco endereco = new Endereco();
            Cidade cidade = null;
            // With a known state, the city is found or registered; when that fails, only the state
            // is kept.
            if (estado != null) {
                if ((cidade = this.buscarCadastrarCidade(sessao, dadosCliente.getCidade(), estado.getId(), dadosCliente.getCep())) != null) {
                    endereco.setIdCidade(cidade.getId());
                    endereco.setIdEstado(cidade.getIdEstado());
                } else {
                    endereco.setIdEstado(estado.getId());
                }
            }

            endereco.setEndereco(Util.substringSePossivel(Util.trim(dadosCliente.getEndereco()), 50));
            endereco.setNumero(Util.apenasNumeros(dadosCliente.getNumero()));
            // The billing postal code is reduced to digits before formatting, while the delivery
            // one below is formatted as received.
            endereco.setCep(Util.formatarString(Util.apenasNumeros(dadosCliente.getCep()), ""));
            endereco.setBairro(Util.substringSePossivel(Util.trim(dadosCliente.getBairro()), 50));
            endereco.setComplemento(Util.substringSePossivel(dadosCliente.getComplemento(), 50));
            // The state's country is used unless the state is unknown or its code matches a
            // decoded code; in that case the country is looked up by the store's country name.
            if (estado != null && !estado.getCodigo().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))) {
                endereco.setIdPais(estado.getIdPais());
            } else {
                endereco.setIdPais(this.buscaPaisPorNome(dadosCliente.getPais(), estado));
            }

            entidade.setEndereco(endereco);
            // The delivery address is built the same way from the delivery details, reusing estado
            // for the delivery state. The delivery contact is the first and last name joined with
            // a space and cut to 50 characters.
            if (dadosEntrega != null && dadosEntrega.isValido()) {
                Endereco enderecoEntrega = new Endereco();
                Cidade cidadeEntrega = null;
                if ((estado = this.buscarEstado(dadosEntrega.getUf())) != null) {
                    if ((cidadeEntrega = this.buscarCadastrarCidade(sessao, dadosEntrega.getCidade(), estado.getId(), dadosEntrega.getCep())) != null) {
                        enderecoEntrega.setIdCidade(cidadeEntrega.getId());
                        enderecoEntrega.setIdEstado(cidadeEntrega.getIdEstado());
                    } else {
                        enderecoEntrega.setIdEstado(estado.getId());
                    }
                }

                enderecoEntrega.setEndereco(Util.substringSePossivel(Util.trim(dadosEntrega.getEndereco()), 50));
                enderecoEntrega.setNumero(Util.apenasNumeros(Util.trim(dadosEntrega.getNumero())));
                enderecoEntrega.setCep(Util.formatarString(dadosEntrega.getCep(), ""));
                enderecoEntrega.setBairro(Util.substringSePossivel(Util.trim(dadosEntrega.getBairro()), 50));
                // The delivery complement is cut to the size of Dominio.COMPLEMENTO_ENTREGA
                // instead of 50.
                enderecoEntrega.setComplemento(Util.substringSePossivel(dadosEntrega.getComplemento(), Dominio.COMPLEMENTO_ENTREGA.getTamanho()));
                if (estado != null && !estado.getCodigo().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))) {
                    enderecoEntrega.setIdPais(estado.getIdPais());
                } else {
                    enderecoEntrega.setIdPais(this.buscaPaisPorNome(dadosEntrega.getPais(), estado));
                }

                entidade.setEnderecoEntrega(enderecoEntrega);
                Contato contatoEntrega = new Contato();
                contatoEntrega.setNome(Util.substringSePossivel(dadosEntrega.getNomeInicial() + " " + dadosEntrega.getNomeFinal(), 50));
                entidade.setContatoEntrega(contatoEntrega);
            }

            try {
                // An entity without an id is inserted and receives the generated id; otherwise it
                // is updated.
                if (Util.longNullOuZero(entidade.getId())) {
                    entidade.setId(EntidadeRN.getInstance().incluir(entidade, sessao));
                } else {
                    EntidadeRN.getInstance().alterar(entidade, sessao);
                }

                return entidade;
            } catch (Throwable e) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + entidade.getCnpjCpf() + XorStringDecoderB.decryptWithFixedKey("") + entidade.getNome() + XorStringDecoderB.decryptWithFixedKey("") + e.getMessage() + XorStringDecoderB.decryptWithFixedKey(""), e);
            }
        }
    }

    /**
     * Computes the order discount as an amount: the sum of unit price times quantity over all
     * items, plus freight when non-zero, minus the order total. Items 2 × 50 and 1 × 30 with
     * freight 20 give 150, and with a total of 135 the discount is 15. A total above that sum
     * gives a negative value, and a null order gives zero.
     */
    private BigDecimal getDescontoPedido(PedidoEcommerceWooCommerce pedidoEcommerce) {
        BigDecimal desconto = BigDecimal.ZERO;
        if (pedidoEcommerce != null) {
            BigDecimal valorItens = (BigDecimal)pedidoEcommerce.getItems().stream().reduce(BigDecimal.ZERO, (x, y) -> {
                return x.add(y.getPrecoUnitario().multiply(y.getQuantidade()));
            }, BigDecimal::add);
            BigDecimal totalPedido = pedidoEcommerce.getTotalPedido();
            if (!Util.bigDecimalNullOrZero(pedidoEcommerce.getFreteTotal())) {
                valorItens = valorItens.add(pedidoEcommerce.getFreteTotal());
            }

            if (valorItens.compareTo(totalPedido) != 0) {
                desconto = valorItens.subtract(totalPedido);
            }
        }

        return desconto;
    }

    /**
     * Derives the local e-commerce status of an order from its current status, the store status
     * text (the parameter, else the order's) and its fiscal state. A cancellation on either side
     * gives CANCELADO only when the local order is cancelled and the store status is a
     * cancellation; otherwise it gives CANCELAMENTO_PENDENTE. An order without NF, not in PDV and
     * without an NFC-e keeps its status, except that the processing store status sets the default
     * approved status. Otherwise it becomes NF_EMITIDA when the store already shows it completed,
     * or NF_EMITIDA_NAO_SINC, which enviarDadosPedidoEcommerce later pushes as completed.
     */
    @Override
    public StatusPedidoEcommerce retornaStatusPedidoParaEcommerce(Sessao sessao, ConfiguracaoEcommerce config, AbstractDav pedido, String status, PedidoEcommerce pedidoEcommerce) {
        StatusPedidoEcommerce statusPedidoEcommerce = pedido.getIdStatusPedidoEcommerce();
        String statusImportacao = "";
        if (!Util.stringNullOrEmpty(status)) {
            statusImportacao = status;
        } else if (pedidoEcommerce != null) {
            statusImportacao = ((PedidoEcommerceWooCommerce)pedidoEcommerce).getStatus();
        }

        if (statusPedidoEcommerce != null && statusPedidoEcommerce.in(new StatusPedidoEcommerce[]{StatusPedidoEcommerce.CANCELAMENTO_PENDENTE, StatusPedidoEcommerce.CANCELADO}) || this.isStatusPedidoEcommerceCancelado(statusImportacao)) {
            // A local CANCELADO order with a store status of CANCELADO yields CANCELADO. An open
            // local order with that store status yields CANCELAMENTO_PENDENTE, which
            // enviarDadosPedidoEcommerce does not push, because that method also requires the
            // local order to be cancelled.
            return pedido.getStatus().in(new StatusDAV[]{StatusDAV.CANCELADO, StatusDAV.CANCELADO_PDV}) && this.isStatusPedidoEcommerceCancelado(statusImportacao) ? StatusPedidoEcommerce.CANCELADO : StatusPedidoEcommerce.CANCELAMENTO_PENDENTE;
        } else if (Util.longNullOuZero(pedido.getIdNotaFiscal()) && !pedido.getStatus().in(new StatusDAV[]{StatusDAV.PDV}) && !this.isNFCeEnviada(pedido)) {
            // PROCESSADO is the state getNovosPedido filters on, so freshly imported orders
            // receive the default approved status.
            if (statusImportacao.equals(StatusPedidoEcommerceWooCommerce.PROCESSADO.getId())) {
                statusPedidoEcommerce = this.getStatusPadraoPedidoAprovado();
            }

            return statusPedidoEcommerce;
        } else {
            return statusImportacao.equals(StatusPedidoEcommerceWooCommerce.COMPLETO.getId()) ? StatusPedidoEcommerce.NF_EMITIDA : StatusPedidoEcommerce.NF_EMITIDA_NAO_SINC;
        }
    }

    /**
     * Four store states count as cancellation: CANCELADO, DEVOLVIDO, FRACASSADO and LIXO.
     */
    private boolean isStatusPedidoEcommerceCancelado(String status) {
        return status.equals(StatusPedidoEcommerceWooCommerce.CANCELADO.getId()) || status.equals(StatusPedidoEcommerceWooCommerce.DEVOLVIDO.getId()) || status.equals(StatusPedidoEcommerceWooCommerce.FRACASSADO.getId()) || status.equals(StatusPedidoEcommerceWooCommerce.LIXO.getId());
    }

    /**
     * The URL is the configured store URL followed by the service part built by getAuthenticacao.
     */
    @Override
    public String getUrlEnvio(ConfiguracaoEcommerce config, ServicoEcommerce servicoEcommerce, Map<String, ?> urlParams) {
        return "" + config.getUrl() + this.getAuthenticacao(config, servicoEcommerce, (Map<String, Object>) urlParams);
    }

    /**
     * Adds the application key and secret to the parameters under decoded keys and lets montaUrl
     * build the request part. A null or empty map is replaced by a new one; otherwise the caller's
     * map is modified, so a map reused across pages keeps these entries.
     */
    private String getAuthenticacao(ConfiguracaoEcommerce config, ServicoEcommerce servicoEcommerce, Map<String, Object> parametro) {
        if (Util.mapNullOrEmpty(parametro)) {
            parametro = new HashMap();
        }

        parametro.put(XorStringDecoderB.decryptWithFixedKey(""), config.getAppKey());
        parametro.put(XorStringDecoderB.decryptWithFixedKey(""), config.getAppSecret());
        String url = this.montaUrl(servicoEcommerce, parametro);
        return url;
    }

    /**
     * Performs the HTTP call with Jersey: an accepted media type, one header and the content type
     * are set from decoded values, and the JSON text is sent with the given method. The response
     * is wrapped together with the request URI and body.
     */
    @Override
    protected ClientResponseEcommerce getTypeInvocarMetodo(WebResource resource, String tipoMetodo, String dadosJSON, ConfiguracaoEcommerce configuracaoEcommerce, TipoDadoEnvio tipoEnvio) {
        ClientResponse retorno = (ClientResponse)((WebResource.Builder)resource.accept(new String[]{XorStringDecoderB.decryptWithFixedKey("")}).header(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).type(XorStringDecoderB.decryptWithFixedKey(""))).method(tipoMetodo, ClientResponse.class, dadosJSON);
        return new ClientResponseEcommerce(retorno, String.valueOf(resource.getURI()), dadosJSON);
    }

    /**
     * Returns null without contacting the store; the same holds for the two entity methods below.
     */
    @Override
    public String importarProdutosEcommerce(Sessao sessao, Long idConfiguracao, ListenerAtualizarProgresso listener) {
        return null;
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
     * Starts from the configuration's freight type and switches to SEMFRETE when any shipping line
     * has a method id equal to a decoded id.
     */
    private TipoFrete getTipoFretePedido(PedidoEcommerceWooCommerce pedidoEcommerce, ConfiguracaoEcommerce configuracao) {
        TipoFrete tipoFrete = super.getTipoFretePedido(configuracao);
        if (!Util.listNullOrEmpty(pedidoEcommerce.getListaShippingLines()) && pedidoEcommerce.getListaShippingLines().stream().anyMatch((linha) -> {
            return linha.getMetodoId().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""));
        })) {
            tipoFrete = TipoFrete.SEMFRETE;
        }

        return tipoFrete;
    }

    /**
     * Resolves the carrier for an order with freight. The first shipping line whose method id
     * differs from the decoded id is looked up, without accents and in lower case, among the
     * TRANSPORTADORA routes, and the configuration's carrier is the fallback. A lookup exception
     * becomes a warning in result and skips the fallback, so null is returned. SEMFRETE or a null
     * freight type also gives null.
     */
    private Long getTransportadora(Sessao sessao, TipoFrete tipoFrete, ConfiguracaoEcommerce configuracao, PedidoEcommerceWooCommerce pedidoEcommerce, ResultadoGerarPedido result) {
        Long idTransportadora = null;

        try {
            if (tipoFrete != null && !TipoFrete.SEMFRETE.equals(tipoFrete)) {
                PedidoShippingLinesWooCommerce shippingLine;
                if ((shippingLine = (PedidoShippingLinesWooCommerce)pedidoEcommerce.getListaShippingLines().stream().filter((metodo) -> {
                    return !metodo.getMetodoId().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""));
                }).findFirst().orElse(null)) != null && !Util.stringNullOrEmpty(shippingLine.getMetodoId())) {
                    String nomeFrete = Util.removerAcentos(shippingLine.getMetodoId()).toLowerCase();
                    RoteadorEcommerce rotaFrete;
                    if ((rotaFrete = this.getRoteadorEcommerce(sessao, configuracao.getId(), nomeFrete, TipoRoteadorEcommerce.TRANSPORTADORA)) != null) {
                        idTransportadora = rotaFrete.getIdEntidade();
                    }
                }

                if (Util.longNullOuZero(idTransportadora) && !Util.longNullOuZero(configuracao.getIdTransportadora())) {
                    idTransportadora = configuracao.getIdTransportadora();
                }
            }
        } catch (UnicoMensagemUsuarioException e) {
            result.setAvisos(XorStringDecoderB.decryptWithFixedKey("") + e.getMessage());
        }

        return idTransportadora;
    }

    /**
     * Returns dimensions only when width, height and length are all non-zero, otherwise null;
     * callers take null to mean that neither dimensions nor weight are sent.
     */
    private ProdutoDimensionsEcommerceWooCommerce getDimensoesProduto(Produto produto) {
        ProdutoDimensionsEcommerceWooCommerce produtoEcommerceCadastroDimensoes = null;
        if (!Util.bigDecimalNullOrZero(produto.getLarguraShop()) && !Util.bigDecimalNullOrZero(produto.getAlturaShop()) && !Util.bigDecimalNullOrZero(produto.getComprimentoShop())) {
            produtoEcommerceCadastroDimensoes = new ProdutoDimensionsEcommerceWooCommerce();
            produtoEcommerceCadastroDimensoes.setAltura(produto.getAlturaShop().toString());
            produtoEcommerceCadastroDimensoes.setLargura(produto.getLarguraShop().toString());
            produtoEcommerceCadastroDimensoes.setComprimento(produto.getComprimentoShop().toString());
        }

        return produtoEcommerceCadastroDimensoes;
    }

    /**
     * For a product on the standard grid, the name is the description of the linked row or column
     * Grade, or empty when that Grade is not found; the default is never used in this case.
     * Otherwise the product's own row or column description is used, and nomePadrao replaces it
     * when empty. Callers treat an empty result as no attribute for that axis.
     */
    @Override
    protected String getDescricaoVariacaoGrade(Produto produto, TipoVariacao tipoVariacao, String nomePadrao) {
        Grade grade = null;
        String nome = null;
        nome = nomePadrao;
        if (this.isProdutoGradePadrao(produto)) {
            nome = "";
            if (TipoVariacao.TIPO_LINHA.equals(tipoVariacao)) {
                if ((grade = GradeRN.getInstance().buscarPorId(produto.getIdGradeLinha())) != null) {
                    nome = grade.getDescricao();
                }
            } else if (TipoVariacao.TIPO_COLUNA.equals(tipoVariacao) && (grade = GradeRN.getInstance().buscarPorId(produto.getIdGradeColuna())) != null) {
                nome = grade.getDescricao();
            }
        } else {
            if (TipoVariacao.TIPO_LINHA.equals(tipoVariacao)) {
                nome = produto.getDescricaoLinhaGrade();
            } else if (TipoVariacao.TIPO_COLUNA.equals(tipoVariacao)) {
                nome = produto.getDescricaoColunaGrade();
            }

            if (Util.stringNullOrEmpty(nome)) {
                nome = nomePadrao;
            }
        }

        return nome;
    }

    /**
     * Copies store id and source onto each local image whose generated name matches a store image,
     * ignoring case, skipping matches without an id or name. Only the objects change here;
     * gravaProdutoImagem saves them.
     */
    private void atualizaProdutoImagem(Produto produto, List<ProdutoImagem> imagens, List<ProdutoImagemEcommerceWooCommerce> imagensEcommerce) {
        if (!Util.listNullOrEmpty(imagens) && !Util.listNullOrEmpty(imagensEcommerce)) {
            Iterator iterator = imagens.iterator();

            while(iterator.hasNext()) {
                ProdutoImagem imagem = (ProdutoImagem)iterator.next();
                String nome = this.getNomeImagemWooCommerce(produto, imagem);
                ProdutoImagemEcommerceWooCommerce objetoWooCommerce;
                if ((objetoWooCommerce = (ProdutoImagemEcommerceWooCommerce)imagensEcommerce.stream().filter((i) -> {
                    return !Util.stringNullOrEmpty(i.getNome()) && i.getNome().equalsIgnoreCase(nome);
                }).findFirst().orElse(null)) != null && !Util.stringNullOrEmpty(objetoWooCommerce.getId()) && !Util.stringNullOrEmpty(objetoWooCommerce.getNome())) {
                    imagem.setCodigoWooCommerce(objetoWooCommerce.getId());
                    imagem.setCaminhoWooCommerce(objetoWooCommerce.getSrc());
                }
            }
        }
    }

    /**
     * Saves only images that carry both a store id and a store path; the inner loop skips images
     * without an id.
     */
    private void gravaProdutoImagem(Sessao sessao, List<ProdutoImagem> imagens) throws UnicoMensagemUsuarioException {
        if (!Util.listNullOrEmpty(imagens)) {
            Iterator iterator = imagens.iterator();

            while(true) {
                ProdutoImagem imagem;
                do {
                    if (!iterator.hasNext()) {
                        return;
                    }

                    imagem = (ProdutoImagem)iterator.next();
                } while(Util.stringNullOrEmpty(imagem.getCodigoWooCommerce()));

                if (!Util.stringNullOrEmpty(imagem.getCaminhoWooCommerce())) {
                    ProdutoImagemRN.getInstance().alterar(imagem, sessao);
                }
            }
        }
    }

    /**
     * Generated name: product id, a decoded separator, then image id. It is the key that matches
     * store images back to local images, so changing it would stop images already in the store
     * from matching.
     */
    private String getNomeImagemWooCommerce(Produto produto, ProdutoImagem imagem) {
        return String.valueOf(produto.getId()).concat(XorStringDecoderB.decryptWithFixedKey("")).concat(String.valueOf(imagem.getId()));
    }
}
