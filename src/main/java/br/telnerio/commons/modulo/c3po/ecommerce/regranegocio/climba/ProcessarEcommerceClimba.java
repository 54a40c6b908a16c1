/*
 * Synchronizes local products, orders and invoices with a remote e-commerce REST API. Products go
 * out with their variations, prices, stock, brand, category, attribute values and images, while
 * paid orders come in and become local Pedido records with customer, delivery, freight and
 * financial data. Authorized invoices are sent back once their order shows NF_EMITIDA_NAO_SINC.
 * Requests go through the inherited enviar call, which takes a ServicoEcommerce endpoint, a
 * parameter map and an optional body; tratarRetorno turns each raw answer into ENVIADO, ERRO,
 * PENDENTE or ERRO_VALIDACAO. Remote brands, root categories, main attributes and variation values
 * are cached in instance maps filled lazily, and every remote id found or created is also saved as
 * an AssociacaoEcommerce so later lookups skip the API.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.climba;

import br.telnerio.commons.core.documentosfiscais.exception.UnicoServicoIndisponivelException;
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
import br.telnerio.commons.domain.pojo.AssociacaoEcommerce;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Endereco;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Marca;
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
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.ParceiroIntegracao;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoAssociacaoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoVenda;
import br.telnerio.commons.domain.pojo.enuns.ecommerce.TipoRoteadorEcommerce;
import br.telnerio.commons.domain.pojo.enuns.ecommerce.TipoStatusSincronizacaoProdutoEcommerce;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.regranegocio.AssociacaoEcommerceRN;
import br.telnerio.commons.domain.regranegocio.MarcaRN;
import br.telnerio.commons.domain.regranegocio.ProdutoEcommerceCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoImagemCommonRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.GeneroClienteEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.RetornoRejeicaoEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.StatusPedidoEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.StatusProdutoEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.TelefoneClienteEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.TipoDocumentoClienteEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.atributo.AtributoEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.atributo.RetornoAtributoEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.atributoprincipal.AtributoPrincipalEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.atributoprincipal.RetornoAtributoPrincipalEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.categoria.CategoriaEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.categoria.RetornoCategoriaEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.imagemproduto.ImagemProdutoEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.imagemproduto.RetornoImagemProdutoEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.marca.MarcaEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.marca.RetornoMarcaEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.pedido.PedidoAtualizarEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.pedido.PedidoClienteDocumentoEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.pedido.PedidoClienteEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.pedido.PedidoClienteTelefoneEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.pedido.PedidoEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.pedido.PedidoEnderecoEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.pedido.PedidoEnvioEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.pedido.PedidoFaturadoEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.pedido.PedidoItemEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.pedido.PedidoPagamentoEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.pedido.PedidoTransportadoraEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.pedido.RetornoPedidoEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.produto.ProdutoEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.produto.ProdutoPrecoEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.produto.ProdutoVariacaoEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.PedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ProdutoObjetoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusPedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.TipoSincronizacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.TipoDadoEnvio;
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
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoEanRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;

import com.google.api.client.util.ArrayMap;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import org.apache.commons.io.FileUtils;
import org.apache.commons.net.util.Base64;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Connection;

import unnamed.XorStringDecoderB;

/**
 * Instance state (the four lookup maps and the two attribute-group ids) is never cleared in this
 * class, so entries cached by one call stay visible to later calls on the same instance. The
 * inherited helpers used here (enviar, montaUrl, getSaldoEstoque, cadastraAssociacao and others)
 * come from AbstractProcessarEcommerce.
 */
public class ProcessarEcommerceClimba extends AbstractProcessarEcommerce {

    /**
     * Remote brands keyed by trimmed upper-case name. buscarMarcaEcommerce fills it completely on
     * the first lookup that finds it empty, and enviaMarcaEcommerce adds each brand it creates, so
     * the map only grows.
     */
    private final Map<String, MarcaEcommerceClimba> mapMarca = new ArrayMap<>();
    /**
     * Root categories only (those without idPai), keyed by getNomeComparar of the name. Each entry
     * carries its whole subtree in filhos, so deeper levels are reached by walking down from a
     * root, never by a direct map lookup.
     */
    private final Map<String, CategoriaEcommerceClimba> mapCategoriaPai = new ArrayMap<>();
    /**
     * Main attribute groups keyed by trimmed upper-case name. buscarAtributoPrincipalEcommerce
     * reloads every page into it each time an association is missing.
     */
    private final Map<String, AtributoPrincipalEcommerceClimba> mapAtributoPrincipal = new ArrayMap<>();
    /**
     * Variation values keyed by group id, then the fixed separator, then the trimmed upper-case
     * value name. The loader, the creator and the lookup in getIdVariacaoEcommerce all build the
     * key this same way, so changing the format in one place alone would make every cached entry
     * miss.
     */
    private final Map<String, AtributoEcommerceClimba> mapVariacao = new ArrayMap<>();
    public final String SEPARADOR_VARIACAO = "";
    /**
     * Remote ids of the two main attribute groups used for every product variation. getProdutos
     * sets them before its product loop, and getAtributoVariacao reads them, so building
     * variations outside that flow finds them still null.
     */
    private String idGrupoAtributoCor = null;
    private String idGrupoAtributoTamanho = null;

    /**
     * Each endpoint descriptor pairs a URL path with an HTTP method and a
     * TipoSincronizacaoEcommerce tag; enviarPatch passes that tag to the communication log.
     */
    ServicoEcommerce POST_MARCA = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_MARCA);
    ServicoEcommerce PUT_MARCAS = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.PUT, TipoSincronizacaoEcommerce.ATUALIZAR_MARCA);
    ServicoEcommerce GET_MARCAS = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, TipoSincronizacaoEcommerce.ATUALIZAR_MARCA);

    ServicoEcommerce POST_CATEGORIA = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_ATRIBUTO_CATEGORIA);
    ServicoEcommerce GET_CATEGORIA = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_ATRIBUTO_CATEGORIA);

    /**
     * This read shares the CONSULTAR_ATRIBUTO_CATEGORIA tag with the category and variation reads,
     * so log entries alone do not tell these three requests apart.
     */
    ServicoEcommerce GET_ATRIBUTO_PRINCIPAL = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_ATRIBUTO_CATEGORIA);

    ServicoEcommerce POST_ATRIBUTO_VARIACAO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_ATRIBUTO_CATEGORIA);
    ServicoEcommerce GET_ATRIBUTO_VARIACAO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_ATRIBUTO_CATEGORIA);

    ServicoEcommerce POST_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_PRODUTO);
    ServicoEcommerce PUT_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.PUT, TipoSincronizacaoEcommerce.ATUALIZAR_PRODUTO);
    ServicoEcommerce GET_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_PRODUTO);
    ServicoEcommerce PATCH_PRODUTO_VARIACAO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.PATCH, TipoSincronizacaoEcommerce.ATUALIZAR_VARIACAO);

    ServicoEcommerce POST_IMAGEM_PRODUTO_64 = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, TipoSincronizacaoEcommerce.ENVIAR_IMAGEM_PRODUTO);
    ServicoEcommerce GET_IMAGEM_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_IMAGEM);
    ServicoEcommerce DELETE_IMAGEM_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.DELETE, TipoSincronizacaoEcommerce.EXCLUIR_IMAGEM);

    ServicoEcommerce GET_PEDIDOS = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_PEDIDOS);
    ServicoEcommerce GET_PEDIDO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_PEDIDO);
    /**
     * Sent only through enviarPatch, not through enviar, so its answer never goes through
     * tratarRetorno.
     */
    ServicoEcommerce PATCH_PEDIDO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.PATCH, TipoSincronizacaoEcommerce.ATUALIZAR_PEDIDO);

    ServicoEcommerce PUT_PEDIDO_NOTAFISCAL = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.PUT, TipoSincronizacaoEcommerce.CADASTRAR_DADOS_NOTA);

    ServicoEcommerce GET_OPERADOR_LOGISTICO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_OPERADOR_LOGISTICO);

    /**
     * Sends the invoice back to the store only when the DAV has status NOTAFISCAL_GERADA, its
     * e-commerce status is NF_EMITIDA_NAO_SINC, and the referenced NotaFiscal exists with status
     * NFE_AUTORIZADA. Any other combination returns without a request.
     */
    @Override
    public void enviarDadosPedidoEcommerce(Sessao sessao,  AbstractDav dav, ConfiguracaoEcommerce configuracaoEcommerce, ResultadoConsultaPedidos resultado) throws UnicoMensagemUsuarioException {

        // Clears the shared system cache first, so the invoice read below does not come from an
        // entry cached earlier.
        CacheSistema.getInstance().limparCache();

        if (dav.getStatus().equals(StatusDAV.NOTAFISCAL_GERADA)
                && dav.getIdStatusPedidoEcommerce().equals(StatusPedidoEcommerce.NF_EMITIDA_NAO_SINC)) {
            NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorId(dav.getIdNotaFiscal());
            if (notaFiscal != null && StatusNotaFiscal.NFE_AUTORIZADA.equals(notaFiscal.getStatus())) {

                enviarNotaFiscalEcommerce(sessao, configuracaoEcommerce, dav, notaFiscal, resultado);
                // Reached only when enviarNotaFiscalEcommerce returns normally, since that method
                // throws when the store rejects the invoice. A successful send therefore counts
                // both here and in the NF-e counter incremented inside that method.
                resultado.somatQuantidadeAtualizadoEcommerce();
            }
        }
    }


    /**
     * For each ProdutoEcommerce pending update, the product is created remotely when it has no
     * remote code yet and updated otherwise. Each product is recorded as SINCRONIZADO, IGNORADO or
     * INCONSISTENCIA, and a user-facing error in one product does not stop the others.
     */
    @Override
    public ResultadoSincronizarProdutos getProdutos(Sessao sessao, Long idConfiguracaoEcommerce, List<Long> listaIdProduto, ListenerAtualizarProgresso listener, ConversorImagem conversorImagem) throws UnicoMensagemUsuarioException {
        ResultadoSincronizarProdutos resultadoSincronizacao = new ResultadoSincronizarProdutos();

        ConfiguracaoEcommerce ecommerce = getConfiguracaoEcommerce(idConfiguracaoEcommerce);

        List<ProdutoEcommerce> lista = buscarListaProdutoEcommerceAtualizar(ecommerce, listaIdProduto);

        if (!Util.listNullOrEmpty(lista)) {
            // Both group ids are resolved once per run, outside the per-product try. A group that
            // is neither associated nor found remotely makes getIdAtributoPrincipal throw, which
            // ends the whole call instead of marking a single product.
            this.idGrupoAtributoCor = getIdAtributoPrincipal(sessao, ecommerce, XorStringDecoderB.decryptWithFixedKey(""), true);
            this.idGrupoAtributoTamanho = getIdAtributoPrincipal(sessao, ecommerce, XorStringDecoderB.decryptWithFixedKey(""), true);

            for (ProdutoEcommerce produtoEcommerce : lista) {
                // Loaded before the try so the catch can still report the product. When it is
                // null, the entry is still passed to alteraProdutoEcommerce but gets no result
                // line.
                Produto produto = ProdutoRN.getInstance().buscarPorIdUsadoPeloCacheSistema(produtoEcommerce.getIdProduto());
                try {
                    // An entry that never had a sync status is marked AGUARDANDO_SINCRONIZACAO
                    // before any remote work, so a failure later in this iteration still leaves it
                    // with a status.
                    if (produtoEcommerce.getStatusSincronizacao() == null) {
                        produtoEcommerce.setStatusSincronizacao(TipoStatusSincronizacaoProdutoEcommerce.AGUARDANDO_SINCRONIZACAO);
                    }

                    alteraProdutoEcommerce(sessao, produtoEcommerce);

                    if (produto != null) {
                        if (listener != null) {
                            listener.setLabelAcao(XorStringDecoderB.decryptWithFixedKey("") + produto);
                        }

                        // When isAtualizarProduto says nothing changed, the product is recorded as
                        // IGNORADO without validation or any request.
                        if (isAtualizarProduto(sessao, ecommerce, produtoEcommerce, produto)) {
                            validaCamposObrigatoriosProduto(produto);

                            // An empty remote code means the product was never linked to the
                            // store, so it goes down the create path. Otherwise the update path
                            // runs, with no ProdutoObjetoEcommerce.
                            if (Util.stringNullOrEmpty(produtoEcommerce.getCodigoProdutoEcommerce())) {
                                cadastrarProdutoNoEcommerce(sessao, ecommerce, produto, produtoEcommerce, listener, resultadoSincronizacao, conversorImagem);
                            } else {
                                atualizarProdutoNoEcommerce(sessao, ecommerce, produto, produtoEcommerce, null, listener, resultadoSincronizacao, conversorImagem);
                            }

                            // Runs only if validation and the create or update call finished
                            // without throwing.
                            atualizarProdutoEcommerceSucesso(sessao, ecommerce, produtoEcommerce, produto);
                            resultadoSincronizacao.addResultadoSincronizacao(produto, TipoResultadoSincronizar.SINCRONIZADO);
                        } else {
                            resultadoSincronizacao.addResultadoSincronizacao(produto, TipoResultadoSincronizar.IGNORADO);
                        }
                    }
                } catch (UnicoMensagemUsuarioException e) {
                    // Only UnicoMensagemUsuarioException is caught here. The entry is marked
                    // inconsistent with the message and the loop moves on, while any other
                    // exception type ends the whole run.
                    atualizarProdutoEcommerceInconsistencia(sessao, ecommerce, produtoEcommerce, e.getMessage());
                    resultadoSincronizacao.addResultadoSincronizacao(produto, TipoResultadoSincronizar.INCONSISTENCIA);
                    resultadoSincronizacao.addErro(e.getMensagemSemCodigoDeErro());
                }
            }
        }

        return resultadoSincronizacao;
    }


    /**
     * Orders are fetched for PAGAMENTO_CONFIRMADO first and then PAGAMENTO_AUTORIZADO. Each status
     * is read through all of its pages before its orders are generated, so an order is only picked
     * up while it is in one of these two states.
     */
    @Override
    public void getNovosPedido(Sessao sessao, ConfiguracaoEcommerce ecommerce, ResultadoConsultaPedidos resultado,
                               List<String> mensagens) throws UnicoMensagemUsuarioException {
        List<StatusPedidoEcommerceClimba> listStatus = new ArrayList<>();
        listStatus.add(StatusPedidoEcommerceClimba.PAGAMENTO_CONFIRMADO);
        listStatus.add(StatusPedidoEcommerceClimba.PAGAMENTO_AUTORIZADO);

        for (StatusPedidoEcommerceClimba statusPedido : listStatus) {
            List<PedidoEcommerceClimba> pedidos = getPedidosEcommerce(sessao, ecommerce, statusPedido);

            gerarPedidosEcommerce(sessao, ecommerce, pedidos, resultado, mensagens);
        }
    }

    /**
     * Collects every order in one remote status by reading 50 per page. Paging stops on a failed
     * request, an unparsable body, an empty page or a missing next-page URL. For example, 120
     * orders give pages 1, 2 and 3 with 50, 50 and 20 orders, ending when page 3 has no next URL.
     */
    private List<PedidoEcommerceClimba> getPedidosEcommerce(Sessao sessao, ConfiguracaoEcommerce ecommerce,
                                                            StatusPedidoEcommerceClimba statusPedido) throws UnicoMensagemUsuarioException {
        List<PedidoEcommerceClimba> listPedido = new ArrayList<>();
        int page = 1;
        int pageSize = 50;

        Map<String, Object> filter = new ArrayMap<>();
        filter.put(XorStringDecoderB.decryptWithFixedKey(""), statusPedido.getId());
        filter.put("", pageSize);

        // percorre as páginas até não haver próxima página
        while (true) {
            // The same filter map is reused on every loop, so this put replaces the previous page
            // number. The counter is then incremented for the next request, so the first request
            // asks for page 1.
            filter.put("", page); // página a ser exibida
            page++;
            RespostaTransacaoEcommerce resposta = enviar(sessao, ecommerce.getId(), GET_PEDIDOS, filter, null);

            // A failed request ends paging quietly and returns whatever was already collected, so
            // the caller cannot tell a partial list from a complete one.
            if (resposta == null || !StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
                break;
            }

            RetornoPedidoEcommerceClimba retorno = JSONUtil.getObject(resposta.getRetorno(), RetornoPedidoEcommerceClimba.class);

            if (retorno == null) {
                break;
            }

            if (Util.listNullOrEmpty(retorno.getListaPedidos())) {
                break;
            }

            listPedido.addAll(retorno.getListaPedidos());

            if (Util.stringNullOrEmpty(retorno.getNextPageUrl())) {
                break;
            }
        }
        return listPedido;
    }

    /**
     * Orders are handled one at a time. A UnicoMensagemUsuarioException from one order becomes a
     * message with that order's id in mensagens, and the remaining orders are still processed.
     */
    private void gerarPedidosEcommerce(Sessao sessao, ConfiguracaoEcommerce ecommerce, List<PedidoEcommerceClimba> listaPedidos, ResultadoConsultaPedidos resultado, List<String> mensagens) throws UnicoMensagemUsuarioException {
        if (Util.listNullOrEmpty(listaPedidos)) {
            return;
        }

        for (PedidoEcommerceClimba pedido : listaPedidos) {
            try {
                consisteGravarPedido(sessao, ecommerce, pedido, resultado, mensagens);
            } catch (UnicoMensagemUsuarioException e) {
                StringBuilder msg = new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""));
                msg.append(pedido.getIdPedido());
                msg.append(XorStringDecoderB.decryptWithFixedKey(""));
                msg.append(e.getMessage());
                mensagens.add(msg.toString());
            }
        }
    }

    /**
     * Resolves the remote id of a local brand id. A saved MARCA association wins. Otherwise the
     * brand is looked up or created remotely and a new association is saved when an id comes back.
     * A null or zero code returns null. A remote miss that survives the create attempt returns the
     * empty result from getIdMarcaEcommerce and saves nothing.
     */
    private String getIdMarca(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, Long codigo) throws UnicoMensagemUsuarioException {
        String idMarca = null;
        if (!Util.longNullOuZero(codigo)) {
            AssociacaoEcommerce associacaoEcommerce = AssociacaoEcommerceRN.getInstance().buscarAssociacaoEcommercePorIdDeTipoAssociacao(codigo, TipoAssociacaoEcommerce.MARCA, configuracaoEcommerce.getId());
            if (associacaoEcommerce != null) {
                return associacaoEcommerce.getIdPara();
            } else {
               Marca marca = MarcaRN.getInstance().buscarPorId(codigo);
                idMarca = getIdMarcaEcommerce(sessao, configuracaoEcommerce, marca,true);
                if (!Util.stringNullOrEmpty(idMarca)) {
                    cadastraAssociacao(sessao, configuracaoEcommerce,TipoAssociacaoEcommerce.MARCA,marca.getId(),idMarca);
                }
            }
        }
        return idMarca;
    }

    /**
     * Matches the local brand by its trimmed upper-case description against the cache, loading the
     * cache first if it is empty. On a miss with cria set, it creates the brand once and retries
     * with cria false, so at most one POST is sent per lookup.
     */
    private String getIdMarcaEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, Marca marca,  boolean cria) throws UnicoMensagemUsuarioException {
        if (Util.mapNullOrEmpty(mapMarca)) {
        	buscarMarcaEcommerce(sessao, configuracaoEcommerce);
        }

        // For example, a local description "  Casa Verde " becomes the key "CASA VERDE" and
        // matches a remote brand named "casa verde".
        MarcaEcommerceClimba marcaEcommerce = this.mapMarca.get(marca.getDescricao().trim().toUpperCase());

        String idMarca = "";

        if (marcaEcommerce != null) {
            idMarca = marcaEcommerce.getId();
        }else if(cria){
        	// enviaMarcaEcommerce adds the created brand to mapMarca under the name the store
        	// returned. The retry finds it there unless the store changed the name beyond case and
        	// surrounding spaces, in which case the retry returns an empty id.
        	enviaMarcaEcommerce(sessao, configuracaoEcommerce, marca);
            idMarca = getIdMarcaEcommerce(sessao, configuracaoEcommerce, marca,false);
        }


        return idMarca;
    }

    /**
     * Loads all remote brands 50 per page into mapMarca. It stops only on a failed request, an
     * unparsable body or a page with no data, so a full load ends with one request that returns an
     * empty page.
     */
    private void buscarMarcaEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce)
            throws UnicoMensagemUsuarioException {

        Map<String, Object> params = new ArrayMap<String, Object>();
        params.put("", 50);
        
        int pagina = 1;
        while(true) {
            // Post-increment: the first request asks for page 1, and the value is already advanced
            // for the next request.
            params.put("", pagina++);
            RespostaTransacaoEcommerce retorno = this.enviar(sessao, configuracaoEcommerce.getId(), GET_MARCAS, params, null);

            if (retorno == null || !StatusTransacaoEcommerce.ENVIADO.equals(retorno.getStatus())) {
                break;
            }

            RetornoMarcaEcommerceClimba marcas = JSONUtil.getObject(retorno.getRetorno(),RetornoMarcaEcommerceClimba.class);

            if (marcas == null) {
                break;
            }
            if(Util.listNullOrEmpty(marcas.getData())){
            	break;
            } 
            for(MarcaEcommerceClimba temp:marcas.getData()) {
            	// Brands whose names match after trimming and upper-casing share a key, so a later
            	// page overwrites an earlier entry.
            	mapMarca.put(temp.getNome().trim().toUpperCase(), temp);
            }             
        }
    	

    }

    /**
     * Creates one brand remotely. Name and description both carry the local description, and the
     * id is proposed locally by getIdMarca(Marca). On success the created brand is cached;
     * otherwise the exception names the brand and includes the raw response body.
     */
    private void enviaMarcaEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, Marca marca)
            throws UnicoMensagemUsuarioException {
    	
    	MarcaEcommerceClimba produto = new MarcaEcommerceClimba();
    	// The id is picked before the POST from the brands already cached, which is why
    	// getIdMarcaEcommerce loads the cache before calling this method.
    	produto.setId(getIdMarca(marca));    	
    	produto.setNome(marca.getDescricao());
    	produto.setDescricao(marca.getDescricao()); 

    	RespostaTransacaoEcommerce retorno = enviar(sessao, configuracaoEcommerce.getId(), POST_MARCA, null, produto);

        if (retorno != null && StatusTransacaoEcommerce.ENVIADO.equals(retorno.getStatus())) {
        	MarcaEcommerceClimba marcaEcommerce = JSONUtil.getObject(retorno.getRetorno(), MarcaEcommerceClimba.class); 
        	// The cache key comes from the name the store returned, not from the local
        	// description, and that is the key the retry in getIdMarcaEcommerce searches for.
        	this.mapMarca.put(marcaEcommerce.getNome().trim().toUpperCase(), marcaEcommerce);
            
        } else {
            String mensagemErro = "";
            if(retorno != null && retorno.getRetorno() != null) {
                mensagemErro = retorno.getRetorno().toString();
            }
            throw new UnicoMensagemUsuarioException(unnamed.XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder()
                    .insert(0, unnamed.XorStringDecoderB.decryptWithFixedKey(""))
                    .append(marca.getDescricao())
                    .append(unnamed.XorStringDecoderB.decryptWithFixedKey(""))
                    .append(mensagemErro)
                    .toString());
        }
    }

    // Próximo id numérico após o maior já existente; senão usa o id da marca
    private String getIdMarca(Marca marca) {
    	// Falls back to the local brand id as text when no cached brand has a usable numeric id.
    	String idMarca = String.valueOf(marca.getId());
 
        if (!Util.mapNullOrEmpty(mapMarca)) {
			// Only ids that are non-empty and parse as integers take part. For example, cached ids
			// "7", "12" and "B3" give a maximum of 12, so the proposed id is "13".
			Integer maxCodigoAuxiliar = mapMarca.values().stream()
					.filter(marcaEcommerce -> !Util.stringNullOrEmpty(marcaEcommerce.getId())
							&& Util.isInteger(marcaEcommerce.getId()))
					.max(Comparator.comparingInt(marcaEcommerce -> Integer.parseInt(marcaEcommerce.getId())))
					.map(marcaEcommerce -> Integer.parseInt(marcaEcommerce.getId())).orElse(null);

			// Both "no numeric id at all" (null) and a maximum of zero keep the local brand id.
			if (!Util.intNullOuZero(maxCodigoAuxiliar)) {
				idMarca = String.valueOf(maxCodigoAuxiliar +1);
			}

		}
               

        return idMarca;
    }

    /**
     * Same association-first pattern as getIdMarca, keyed by the GrupoShop id under CATEGORIA. A
     * null group returns null. A found or created remote id is saved as an association so the next
     * product in the same group skips the API.
     */
    private String getIdCategoria(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, GrupoShop grupo) throws UnicoMensagemUsuarioException {
		String codigoGrupo = null;
		if (grupo != null) {

			AssociacaoEcommerce associacao = AssociacaoEcommerceRN.getInstance().buscarAssociacaoEcommercePorIdDeTipoAssociacao(grupo.getId(), TipoAssociacaoEcommerce.CATEGORIA, configuracaoEcommerce.getId());

			if (associacao != null) {
				return associacao.getIdPara();

			} else {
				codigoGrupo = getIdCategoriaEcommerce(sessao, configuracaoEcommerce, grupo, true);

				if (!Util.stringNullOrEmpty(codigoGrupo)) {
					cadastraAssociacao(sessao, configuracaoEcommerce, TipoAssociacaoEcommerce.CATEGORIA, grupo.getId(), codigoGrupo);
				}

			}
		}

        return codigoGrupo;
    }

    /**
     * Reads every remote category 50 per page and then rebuilds the tree in memory. Only roots (no
     * idPai) go into mapCategoriaPai, each with its children attached recursively. A category
     * whose parent chain never reaches a root is left out of the map entirely.
     */
    private void buscarCategoriaEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce) throws UnicoMensagemUsuarioException {
        int pagina = 1;
        Map<String, Object> params = new ArrayMap<String, Object>();
        params.put("", 50);

		List<CategoriaEcommerceClimba> categorias = new ArrayList<CategoriaEcommerceClimba>();
		while (true) {
			// Pages start at 1. The same map is reused, so each put replaces the previous page
			// number.
			params.put("", pagina++);
			RespostaTransacaoEcommerce retorno = this.enviar(sessao, configuracaoEcommerce.getId(), GET_CATEGORIA, params, null);

			if (retorno == null || !StatusTransacaoEcommerce.ENVIADO.equals(retorno.getStatus())) {
				break;
			}
			RetornoCategoriaEcommerceClimba objetoRetorno = JSONUtil.getObject(retorno.getRetorno(), RetornoCategoriaEcommerceClimba.class);

			if (objetoRetorno == null) {
				break;
			}

			if (Util.listNullOrEmpty(objetoRetorno.getData())) {
				break;
			}
			for (CategoriaEcommerceClimba temp : objetoRetorno.getData()) {
				categorias.add(temp);
			}

			if (Util.stringNullOrEmpty(objetoRetorno.getNextPageUrl())) {
				break;
			}
		}

		if (Util.listNullOrEmpty(categorias)) {
			return;
		}

		for (CategoriaEcommerceClimba categoriaAux : categorias.stream().filter(categoria -> Util.stringNullOrEmpty(categoria.getIdPai())).collect(Collectors.toList())) {
			// The root is copied rather than stored as parsed, so its filhos list is the new list
			// built below and can be appended to later by montaCategoriaPaiFilho.
			CategoriaEcommerceClimba categoriaPai = new CategoriaEcommerceClimba();
			categoriaPai.setId(categoriaAux.getId());
			categoriaPai.setNome(categoriaAux.getNome());
			categoriaPai.setDescricao(categoriaAux.getDescricao());
			categoriaPai.setIdPai(categoriaAux.getIdPai());

			List<CategoriaEcommerceClimba> categoriaFilhos = buscarFilhosCategoria(categoriaPai, categorias);	
			
			categoriaPai.setFilhos(categoriaFilhos);
			// Keyed through getNomeComparar, the same normalization applied to the names searched
			// in getIdCategoriaEcommerce and consisteCategoriaSistemaClimba.
			mapCategoriaPai.put(getNomeComparar(categoriaPai.getNome()), categoriaPai);
		}

    }

	/**
	 * Returns copies of the direct children of categoriaPai (idPai equal to its id, ignoring
	 * case), each with its own subtree filled in recursively. It relies on the idPai links forming
	 * a tree, since the recursion follows them without tracking visited ids. A leaf gets an empty
	 * list, never null.
	 */
	private List<CategoriaEcommerceClimba> buscarFilhosCategoria(CategoriaEcommerceClimba categoriaPai, List<CategoriaEcommerceClimba> categorias) {
		List<CategoriaEcommerceClimba> categoriasFilhos = categorias.stream().filter(categoria -> !Util.stringNullOrEmpty(categoria.getIdPai()) && categoria.getIdPai().equalsIgnoreCase(categoriaPai.getId())).collect(Collectors.toList());
		List<CategoriaEcommerceClimba> cats = new ArrayList<CategoriaEcommerceClimba>();

		if (!Util.listNullOrEmpty(categoriasFilhos)) {
			for (CategoriaEcommerceClimba categoriaAux : categoriasFilhos) {
				CategoriaEcommerceClimba categoriaPaiFilho = new CategoriaEcommerceClimba();
				categoriaPaiFilho.setId(categoriaAux.getId());
				categoriaPaiFilho.setIdPai(categoriaAux.getIdPai());
				categoriaPaiFilho.setNome(categoriaAux.getNome());
				categoriaPaiFilho.setDescricao(categoriaAux.getDescricao());

				List<CategoriaEcommerceClimba> subList = buscarFilhosCategoria(categoriaPaiFilho, categorias);
				categoriaPaiFilho.setFilhos(subList);
				cats.add(categoriaPaiFilho);
			}

		}

		return cats;
	}

	/**
	 * A category without idPai is registered as a new root under the name it carries as returned
	 * by the store. Any other category is appended to the given parent's filhos, so lookups later
	 * in the same run see it without reloading. With a null parent and a non-root child, nothing
	 * is recorded.
	 */
	private void montaCategoriaPaiFilho(CategoriaEcommerceClimba categoriaPai, CategoriaEcommerceClimba categoriaFilhoRef) {

		if (categoriaFilhoRef != null && Util.stringNullOrEmpty(categoriaFilhoRef.getIdPai())) {
			mapCategoriaPai.put(categoriaFilhoRef.getNome(), categoriaFilhoRef);
			return;
		}
		if (categoriaPai != null) {
			categoriaPai.getFilhos().add(categoriaFilhoRef);
		}
	}

	/**
	 * Finds the remote id for a local group by matching its root by name in the cached tree. When
	 * the root is cached and the structure lists groups other than this one, the lower levels are
	 * matched or created by consisteCategoriaSistemaClimba. When the root is cached and nothing
	 * else is listed, the root's id is used. When the root is missing and cria is set, every level
	 * is created in order.
	 */
	private String getIdCategoriaEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, GrupoShop grupo, boolean cria) throws UnicoMensagemUsuarioException {
		if (Util.mapNullOrEmpty(mapCategoriaPai)) {
			buscarCategoriaEcommerce(sessao, configuracaoEcommerce);
		}

		String idCategoria = null;
		// The structure is read from the root down: element 0 names the root. A group with no
		// structure is treated as a root by itself.
		String nomeCategoriaRaiz = Util.listNullOrEmpty(grupo.getEstruturaGrupo()) ? grupo.getNome() : grupo.getEstruturaGrupo().get(0).getNome();

		CategoriaEcommerceClimba categoriaRaiz = mapCategoriaPai.get(getNomeComparar(nomeCategoriaRaiz));

		if (categoriaRaiz != null) {
			// For example, group "0101" with structure [Roupas(01), Camisas(0101)] leaves [Roupas]
			// after the filter, so the lower levels are walked. Group "01" with structure
			// [Roupas(01)] leaves nothing, so the root id is returned.
			List<GrupoShop> outrosGrupos = grupo.getEstruturaGrupo().stream().filter(item -> !item.getCodigo().equalsIgnoreCase(grupo.getCodigo())).collect(Collectors.toList());

			if (!Util.listNullOrEmpty(grupo.getEstruturaGrupo()) && !Util.listNullOrEmpty(outrosGrupos)) {
				idCategoria = consisteCategoriaSistemaClimba(sessao, configuracaoEcommerce, grupo, categoriaRaiz);
			} else {
				idCategoria = categoriaRaiz.getId();
			}
		} else if (cria) {
			// Envia toda a estrutura do grupo, encadeando cada nível ao anterior
			CategoriaEcommerceClimba categoriaAnterior = null;
			// Each created level is posted with the previous one as its parent and then recorded
			// in the cache. Because the last created level is kept, the group's own category id is
			// the one returned.
			for (GrupoShop grupoItem : grupo.getEstruturaGrupo()) {
				CategoriaEcommerceClimba categoriaEnviada = enviaCategoriaEcommerce(sessao, configuracaoEcommerce, grupoItem, categoriaAnterior);
				montaCategoriaPaiFilho(categoriaAnterior, categoriaEnviada);
				categoriaAnterior = categoriaEnviada;
			}

			if (categoriaAnterior != null) {
				idCategoria = categoriaAnterior.getId();
			}
		}

		return idCategoria;
	}

	/**
	 * Creates one category under categoriaPai, or as a root when no parent is given, and returns
	 * the store's copy. A null group or blank name returns null without a request, and a rejected
	 * POST throws with the group name and the store's rejection text.
	 */
	private CategoriaEcommerceClimba enviaCategoriaEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, GrupoShop grupo, CategoriaEcommerceClimba categoriaPai) throws UnicoMensagemUsuarioException {

		if (grupo == null || Util.stringNullOrEmpty(grupo.getNome())) {
			return null;
		}

		String codigoPai = "";

		if (categoriaPai != null) {
			codigoPai = categoriaPai.getId();
		}

		// A ordem vem do último caractere do código do grupo
		String codigo = grupo.getCodigo().trim();
		// This expects the code to end in a digit, since Long.parseLong on any other last
		// character throws. For example, code "0103" gives ordem 3.
		String indice = codigo.substring(codigo.length() - 1);

		CategoriaEcommerceClimba categoria = new CategoriaEcommerceClimba();
		// The id is proposed locally by getIdCategoriaClimba, which reads the last code saved by
		// atualizarCodigoCategoriaNaAssciacao.
		categoria.setId(getIdCategoriaClimba(configuracaoEcommerce));
		categoria.setIdPai(codigoPai);
		categoria.setNome(grupo.getNome());
		categoria.setOrdem(!Util.stringNullOrEmpty(indice) ? Long.parseLong(indice) : 0L);

		RespostaTransacaoEcommerce retorno = enviar(sessao, configuracaoEcommerce.getId(), POST_CATEGORIA, null, categoria);

		if (retorno != null && StatusTransacaoEcommerce.ENVIADO.equals(retorno.getStatus())) {
			categoria = JSONUtil.getObject(retorno.getRetorno(), CategoriaEcommerceClimba.class);
			// The returned id is saved as the latest category code, so the next creation proposes
			// the next number without rescanning the tree.
			atualizarCodigoCategoriaNaAssciacao(sessao, configuracaoEcommerce, categoria.getId());

			return categoria;
		}
		else {
			String erro = trataRejeicaoRetorno(retorno);
			throw new UnicoMensagemUsuarioException(unnamed.XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().insert(0, unnamed.XorStringDecoderB.decryptWithFixedKey(""))
					.append(grupo.getNome())
					.append(unnamed.XorStringDecoderB.decryptWithFixedKey(""))
					.append(erro)
					.toString());
		}

	}

    /**
     * Walks the group structure below the already-found root, matching each level by normalized
     * name among the current children and creating a level under the current parent when it is
     * missing. The returned code is the id of the last level matched or created. For structure [A,
     * B, C] with A cached and B under A but no C under B, B matches and is descended into, then C
     * is created under B and its id is returned.
     */
    private String consisteCategoriaSistemaClimba(final Sessao sessao, final ConfiguracaoEcommerce config, final GrupoShop categoria, CategoriaEcommerceClimba categoriaLojaPai) throws UnicoMensagemUsuarioException {
        int contador = 0;
        String codigoCategoriaLoja = null;

        var listaCategoriasFilhas = categoriaLojaPai.getFilhos();

        // Index 0 is skipped because it is the root passed in as categoriaLojaPai.
        for (GrupoShop cat : categoria.getEstruturaGrupo().subList(1, categoria.getEstruturaGrupo().size())) {
            contador++;

            CategoriaEcommerceClimba categoriaLojaFilha = listaCategoriasFilhas.stream().filter(catFilha -> {
                        if (!Util.stringNullOrEmpty(catFilha.getNome()) && getNomeComparar(catFilha.getNome()).equalsIgnoreCase(getNomeComparar(cat.getNome()))) {
                            return true;
                        }
                        return false;
                    }
            ).findFirst().orElse(null);

            if (categoriaLojaFilha == null) {

                //cadastra a categoria
                categoriaLojaFilha = enviaCategoriaEcommerce(sessao, config, cat, categoriaLojaPai);

                montaCategoriaPaiFilho(categoriaLojaPai, categoriaLojaFilha);

                codigoCategoriaLoja = categoriaLojaFilha.getId();

            } else  if (contador < categoria.getEstruturaGrupo().size() - 1){
                listaCategoriasFilhas = categoriaLojaFilha.getFilhos();
            } else {
                codigoCategoriaLoja = categoriaLojaFilha.getId();
            }

            // The parent advances every iteration, so a level created next is posted under the one
            // just matched or created.
            categoriaLojaPai = categoriaLojaFilha;
        }

        return codigoCategoriaLoja;
    }

    /**
     * For example, a saved code of "57" proposes "58". With no saved code and a largest id of 40
     * anywhere in the cached tree, it proposes "41"; an empty cache proposes "1". The saved code
     * and every cached id must be numeric, since they go through Long.valueOf or Long.parseLong.
     */
    private String getIdCategoriaClimba(ConfiguracaoEcommerce configuracaoEcommerce) {
        //usa o id associado ou o maior id da arvore, somando 1
        Long idCategoria = 0L;

        // Reads the single CODIGO_CATEGORIA association of this configuration, stored under a
        // fixed key.
        AssociacaoEcommerce associacaoEcommerce = AssociacaoEcommerceRN.getInstance().buscarAssociacaoEcommercePorChaveDeTipoAssociacao(XorStringDecoderB.decode(""), TipoAssociacaoEcommerce.CODIGO_CATEGORIA, configuracaoEcommerce.getId());

        if (associacaoEcommerce != null) {
            idCategoria = Long.valueOf(associacaoEcommerce.getIdPara());
        } else {
            for (CategoriaEcommerceClimba categoriaLoja : mapCategoriaPai.values()) {
                if (!Util.stringNullOrEmpty(categoriaLoja.getId()) && Long.parseLong(categoriaLoja.getId()) > idCategoria) {
                    idCategoria = Long.parseLong(categoriaLoja.getId());
                }

                //procurar dentro dos filhos o valor
                if (!Util.listNullOrEmpty(categoriaLoja.getFilhos())) {
                    Long idMaior = getMaiorIdCategoria(categoriaLoja.getFilhos());

                    if (idMaior > idCategoria) {
                        idCategoria = idMaior;
                    }
                }

            }
        }

        idCategoria++;
        return String.valueOf(idCategoria);
    }

    /**
     * Largest numeric id in the list and, recursively, in all of its descendants; 0 for an empty
     * list. For example, [3, 9 with child 15] gives 15.
     */
    private Long getMaiorIdCategoria(List<CategoriaEcommerceClimba> lista) {
        Long idMaior = 0L;

        if (!Util.listNullOrEmpty(lista)) {
            idMaior = lista.stream().map(cat -> Long.parseLong(cat.getId())).max(Long::compareTo).orElse(0L);

            //procurar dentro dos filhos o valor
            for (CategoriaEcommerceClimba categoria : lista) {
                if (!Util.listNullOrEmpty(categoria.getFilhos())) {
                    Long idMaiorFilho = getMaiorIdCategoria(categoria.getFilhos());

                    if (idMaiorFilho > idMaior) {
                        idMaior = idMaiorFilho;
                    }
                }
            }
        }
        return idMaior;
    }

    /**
     * Upserts the fixed-key CODIGO_CATEGORIA association with the given category id. A new record
     * is inserted when its id is null or zero and the existing one is altered otherwise; an empty
     * code changes nothing.
     */
    private void atualizarCodigoCategoriaNaAssciacao(final Sessao sessao, final ConfiguracaoEcommerce config, final String codigoFilial) throws UnicoMensagemUsuarioException {

        if (!Util.stringNullOrEmpty(codigoFilial)) {

            AssociacaoEcommerce associacaoEcommerce = AssociacaoEcommerceRN.getInstance().buscarAssociacaoEcommercePorChaveDeTipoAssociacao(XorStringDecoderB.decode(""), TipoAssociacaoEcommerce.CODIGO_CATEGORIA, config.getId());

            if (associacaoEcommerce == null) {
                associacaoEcommerce = new AssociacaoEcommerce();
                associacaoEcommerce.setChaveDe(XorStringDecoderB.decode(""));
                associacaoEcommerce.setTipoAssociacao(TipoAssociacaoEcommerce.CODIGO_CATEGORIA);
                associacaoEcommerce.setIdConfiguracaoEcommerce(config.getId());
            }

            associacaoEcommerce.setIdPara(codigoFilial);

            if (Util.longNullOuZero(associacaoEcommerce.getId())) {
                AssociacaoEcommerceRN.getInstance().incluir(associacaoEcommerce, sessao);
            } else {
                AssociacaoEcommerceRN.getInstance().alterar(associacaoEcommerce, sessao);
            }
        }
    }

    /**
     * Resolves a main attribute group id by its trimmed upper-case name. A saved
     * ATRIBUTO_PRINCIPAL association wins. Otherwise, when consultarApi is set, all remote groups
     * are reloaded, an association is saved if the name is found, and the lookup runs again once
     * without the API. That second lookup either returns the stored id or throws.
     */
    private String getIdAtributoPrincipal(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, String nomeAtributo, boolean consultarApi) throws UnicoMensagemUsuarioException {

        // For example, " Xyz" and "xyz " both become the key "XYZ", in the association and in the
        // cache.
        final String chave = nomeAtributo.trim().toUpperCase();
        AssociacaoEcommerce associacaoEcommerce = AssociacaoEcommerceRN.getInstance().buscarAssociacaoEcommercePorChaveDeTipoAssociacao(chave, TipoAssociacaoEcommerce.ATRIBUTO_PRINCIPAL, configuracaoEcommerce.getId());

        if (associacaoEcommerce != null) {
            return associacaoEcommerce.getIdPara();
        } else if (consultarApi) {
            //verificar na API

            buscarAtributoPrincipalEcommerce(sessao, configuracaoEcommerce);

            final AtributoPrincipalEcommerceClimba atributoPrincipal = mapAtributoPrincipal.get(chave);

            if (atributoPrincipal != null) {
                cadastraAssociacao(sessao, configuracaoEcommerce, TipoAssociacaoEcommerce.ATRIBUTO_PRINCIPAL, chave, atributoPrincipal.getId().toString());
            }

            // The retry reads the association back rather than the cache, so it succeeds only if
            // cadastraAssociacao made the new record visible to
            // buscarAssociacaoEcommercePorChaveDeTipoAssociacao.
            return getIdAtributoPrincipal(sessao, configuracaoEcommerce, nomeAtributo, false);
        } else {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + nomeAtributo + XorStringDecoderB.decode(""));
        }
    }

    /**
     * Unlike the brand, category and order reads, page numbering here starts at 0. Pages of 50 are
     * read until a failed request, an unparsable body, an empty page or a missing next-page URL,
     * and the cache is not checked first, so every call reloads all pages.
     */
    private void buscarAtributoPrincipalEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce) throws UnicoMensagemUsuarioException {
        int tamanhoPagina = 50;
        int pagina = 0;

        Map<String, Object> mapParametros = new ArrayMap<>();
        mapParametros.put("", tamanhoPagina);

        do {
            mapParametros.put("", pagina++);

            final RespostaTransacaoEcommerce retorno = enviar(sessao, configuracaoEcommerce.getId(), GET_ATRIBUTO_PRINCIPAL, mapParametros, null);

            if (retorno != null && StatusTransacaoEcommerce.ENVIADO.equals(retorno.getStatus())) {
                RetornoAtributoPrincipalEcommerceClimba resposta = JSONUtil.getObject(retorno.getRetorno(), RetornoAtributoPrincipalEcommerceClimba.class);

                if (resposta != null) {
                    if (Util.listNullOrEmpty(resposta.getData())) {
                        break;
                    }

                    for (AtributoPrincipalEcommerceClimba atributoPrincipal : resposta.getData()) {
                        mapAtributoPrincipal.put(atributoPrincipal.getNome().trim().toUpperCase(), atributoPrincipal);
                    }

                    if (Util.stringNullOrEmpty(resposta.getNextPageUrl())) {
                        break;
                    }

                } else {
                    break;
                }

            } else {
                break;
            }

        } while (true);
    }

    /**
     * Resolves the remote id of one attribute value inside a group. The association key joins the
     * group id, the separator and the upper-cased value, while the cache key in
     * getIdVariacaoEcommerce also trims the value. If neither the association nor the API yields
     * an id, this throws with the value in the message.
     */
    private String getIdVariacao(final Sessao sessao, final ConfiguracaoEcommerce configuracaoEcommerce, final String idAtributo, final String variacao) throws UnicoMensagemUsuarioException {

        final String chave = idAtributo.concat(XorStringDecoderB.decode("")).concat(variacao.toUpperCase());
        AssociacaoEcommerce associacaoEcommerce = AssociacaoEcommerceRN.getInstance().buscarAssociacaoEcommercePorChaveDeTipoAssociacao(chave, TipoAssociacaoEcommerce.VARIACAO, configuracaoEcommerce.getId());

        if (associacaoEcommerce != null) {
            return associacaoEcommerce.getIdPara();
        }

        //busca se ja existe na API
        String idVariacaoEcommerce = getIdVariacaoEcommerce(sessao, configuracaoEcommerce, idAtributo, variacao, true);

        if (!Util.stringNullOrEmpty(idVariacaoEcommerce)) {
            cadastraAssociacao(sessao, configuracaoEcommerce, TipoAssociacaoEcommerce.VARIACAO, chave, idVariacaoEcommerce);
        } else {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + variacao + XorStringDecoderB.decode(""));
        }

        return idVariacaoEcommerce;
    }

    /**
     * Fills mapVariacao once when empty, then looks the value up. On a miss with podeConsultarApi
     * set, it creates the value and retries once without the API. It returns null when the value
     * is still not cached.
     */
    private String getIdVariacaoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, String idAtributo, String variacao, boolean podeConsultarApi) throws UnicoMensagemUsuarioException {
        // traz todos os atributos com tipo VARIACAO
        if (Util.mapNullOrEmpty(mapVariacao)) {
            buscarAtributoVariacaoEcommerce(sessao, configuracaoEcommerce);
        }

        String idVariacaoEcommerce = null;
        String codigoNomeMaiusculo = idAtributo.concat(XorStringDecoderB.decode("")).concat(variacao.trim().toUpperCase());

        AtributoEcommerceClimba atributoEcommerce = mapVariacao.get(codigoNomeMaiusculo);

        if (atributoEcommerce != null) {
            return atributoEcommerce.getId();
        } else if (podeConsultarApi) {
            //nao achou e cadastra
            enviarAtributoVariacaoEcommerce(sessao, configuracaoEcommerce, idAtributo, variacao);

            idVariacaoEcommerce = getIdVariacaoEcommerce(sessao, configuracaoEcommerce, idAtributo, variacao, false);
        }

        return idVariacaoEcommerce;
    }

    /**
     * Loads every attribute value page by page from 0, 50 at a time, building the same
     * group-plus-name key that getIdVariacaoEcommerce looks up.
     */
    private void buscarAtributoVariacaoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce) throws UnicoMensagemUsuarioException {
        int tamanhoPagina = 50;
        int pagina = 0;

        Map<String, Object> mapParametros = new ArrayMap<>();
        mapParametros.put("", tamanhoPagina);

        do {
            mapParametros.put("", pagina++);

            final RespostaTransacaoEcommerce retorno = enviar(sessao, configuracaoEcommerce.getId(), GET_ATRIBUTO_VARIACAO, mapParametros, null);

            if (retorno != null && StatusTransacaoEcommerce.ENVIADO.equals(retorno.getStatus())) {
                RetornoAtributoEcommerceClimba resposta = JSONUtil.getObject(retorno.getRetorno(), RetornoAtributoEcommerceClimba.class);

                if (resposta != null) {
                    if (Util.listNullOrEmpty(resposta.getData())) {
                        break;
                    }

                    for (AtributoEcommerceClimba atributoEcommerce : resposta.getData()) {
                        String codigoNomeMaiusculo = atributoEcommerce.getIdGrupoAtributo().concat(XorStringDecoderB.decode("")).concat(atributoEcommerce.getNome().trim().toUpperCase());
                        mapVariacao.put(codigoNomeMaiusculo, atributoEcommerce);
                    }

                    if (Util.stringNullOrEmpty(resposta.getNextPageUrl())) {
                        break;
                    }

                } else {
                    break;
                }

            } else {
                break;
            }

        } while (true);
    }

    /**
     * Creates one value in a group and caches it under the key built from the group and name the
     * store returned. A rejected POST throws with the value in the message.
     */
    private void enviarAtributoVariacaoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, String idAtributo, String variacao) throws UnicoMensagemUsuarioException {

        AtributoEcommerceClimba atributoEnviar = new AtributoEcommerceClimba();
        // The current server time in milliseconds is the id proposed for the new value.
        atributoEnviar.setId(DataHoraFactory.getCurrentTimeMillisServidor(true).toString());
        atributoEnviar.setNome(variacao);
        atributoEnviar.setIdGrupoAtributo(idAtributo);

        RespostaTransacaoEcommerce resposta = enviar(sessao, configuracaoEcommerce.getId(), POST_ATRIBUTO_VARIACAO, null, atributoEnviar);
        if (resposta != null && StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
            AtributoEcommerceClimba atributoEcommerce = JSONUtil.getObject(resposta.getRetorno(), AtributoEcommerceClimba.class);
            String chave = atributoEcommerce.getIdGrupoAtributo().concat(XorStringDecoderB.decode("")).concat(atributoEcommerce.getNome().trim().toUpperCase());
            mapVariacao.put(chave, atributoEcommerce);
        } else {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + variacao + XorStringDecoderB.decode(""));
        }
    }

  /**
   * Creates or links a product remotely, then records the link locally and sends its images. A
   * product already found by its local code is linked as it stands, with no POST and no update of
   * its remote data. Otherwise the full payload is posted and the store's answer is used for the
   * link.
   */
  @Override
  public void cadastrarProdutoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, Produto produto,
                                          ProdutoEcommerce produtoEcommerce, ListenerAtualizarProgresso barraProgresso, ResultadoSincronizarProdutos resultado,
                                          ConversorImagem conversorImagem) throws UnicoMensagemUsuarioException {


    BigDecimal precoProduto;
    ProdutoPreco precoGrade = getProdutoPreco(produto.getId(), configuracaoEcommerce);
    // The price recorded on the link is the promotional price when set and non-zero, else the
    // regular one. For example, price 100 with promotion 79.90 records 79.90, and promotion 0
    // records 100.
    if (!Util.bigDecimalNullOrZero(precoGrade.getPrecoPromocao()))
      precoProduto = precoGrade.getPrecoPromocao();
    else
      precoProduto = precoGrade.getPreco();


    JSONObject statusRetorno;

    ProdutoEcommerceClimba ProdutoEcommerceClimba = getProdutoClimba(sessao, configuracaoEcommerce, produto);

    if (ProdutoEcommerceClimba == null) {
      ProdutoEcommerceClimba montaProdutoClimba = montaProdutoClimba(sessao, configuracaoEcommerce, produto.getCodigo(), produto, precoGrade, produtoEcommerce);
      montaProdutoClimba.setCodigoProduto(produto.getCodigo());
      RespostaTransacaoEcommerce respostaGateway = enviar(sessao, configuracaoEcommerce.getId(), POST_PRODUTO, null, montaProdutoClimba);

      // A rejection stops the product with the store's rejection description in the message; the
      // catch in getProdutos then marks it inconsistent.
      if (!StatusTransacaoEcommerce.ENVIADO.equals(respostaGateway.getStatus()))
        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
            XorStringDecoderB.decryptWithFixedKey("") + produto + XorStringDecoderB.decryptWithFixedKey("") + trataRejeicaoRetorno(respostaGateway));

      statusRetorno = respostaGateway.getRetorno();
      ProdutoEcommerceClimba = JSONUtil.getObject(statusRetorno, ProdutoEcommerceClimba.class);
    }
    // Covers both a POST whose body did not parse into a product and a GET that returned an object
    // that still ended up null.
    if (ProdutoEcommerceClimba == null) {
      throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
          XorStringDecoderB.decryptWithFixedKey("") + produto + XorStringDecoderB.decryptWithFixedKey(""));
    }

    relacionaProdutoEcommerceNoUniplus(sessao, produto, produtoEcommerce, ProdutoEcommerceClimba, barraProgresso,
        precoProduto);
    atualizarImagensProdutoEcommerce(sessao, configuracaoEcommerce, produto, produtoEcommerce, conversorImagem,
        barraProgresso, resultado);
  }

  @Override
  public void atualizarProdutoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce,
                                          Produto produto, ProdutoEcommerce produtoEcommerce, ProdutoObjetoEcommerce objetoProduto,
                                          ListenerAtualizarProgresso barraProgresso,
                                          ResultadoSincronizarProdutos resultado, ConversorImagem conversorImagem) throws UnicoMensagemUsuarioException {


    Map<String, Object> parametrosPut = new ArrayMap<>();
    // The stored remote code fills the URL parameter that selects the product to replace.
    parametrosPut.put(XorStringDecoderB.decryptWithFixedKey(""), produtoEcommerce.getCodigoProdutoEcommerce());
    ProdutoPreco precoGrade = getProdutoPreco(produto.getId(), configuracaoEcommerce);
    BigDecimal precoProduto;
    if (!Util.bigDecimalNullOrZero(precoGrade.getPrecoPromocao()))
      precoProduto = precoGrade.getPrecoPromocao();
    else
      precoProduto = precoGrade.getPreco();

    if (barraProgresso != null)
      barraProgresso.setLabelAcao(XorStringDecoderB.decryptWithFixedKey("") + produto + XorStringDecoderB.decryptWithFixedKey(""));

    ProdutoEcommerceClimba produtoEcommerceClimba = montaProdutoClimba(sessao, configuracaoEcommerce, produtoEcommerce.getCodigoProdutoEcommerce(),
        produto, precoGrade, produtoEcommerce);

    // On update, the code sent in the body is the stored remote code, while creation sends the
    // local product code.
    produtoEcommerceClimba.setCodigoProduto(produtoEcommerce.getCodigoProdutoEcommerce());
    produtoEcommerceClimba.setNome(getNomeEcommerce(produto, configuracaoEcommerce.isEnviarNome()));

    RespostaTransacaoEcommerce resposta = enviar(sessao, configuracaoEcommerce.getId(), PUT_PRODUTO, parametrosPut, produtoEcommerceClimba);

    if (!StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus()))
      throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
          XorStringDecoderB.decryptWithFixedKey("") + produto + XorStringDecoderB.decryptWithFixedKey("") + trataRejeicaoRetorno(resposta));

    BigDecimal precoFinal = precoProduto;
    // Stock, price and status on the link are refreshed from the product the store returns after
    // the PUT, not from the payload that was sent.
    ProdutoEcommerceClimba produtoAtualizado = JSONUtil.getObject(resposta.getRetorno(), ProdutoEcommerceClimba.class);
    atualizaInformacoesProdutoEcommerce(produtoEcommerce, produtoAtualizado, precoFinal);
    atualizarImagensProdutoEcommerce(sessao, configuracaoEcommerce, produto, produtoEcommerce, conversorImagem,
        barraProgresso, resultado);
  }

  /**
   * Looks a product up remotely by its local code. Any answer other than ENVIADO (for example a
   * 404, which tratarRetorno maps to ERRO) or an unparsable body gives null, which the caller
   * treats as "not there yet".
   */
  private ProdutoEcommerceClimba getProdutoClimba(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, Produto produto) throws UnicoMensagemUsuarioException {

    Map<String, Object> parametrosGet = new ArrayMap<>();
    parametrosGet.put(XorStringDecoderB.decryptWithFixedKey(""), produto.getCodigo());
    RespostaTransacaoEcommerce respostaConsulta = enviar(sessao, configuracaoEcommerce.getId(), GET_PRODUTO, parametrosGet, null);

    ProdutoEcommerceClimba produtoEcommerceClimba = null;
    if (respostaConsulta != null && StatusTransacaoEcommerce.ENVIADO.equals(respostaConsulta.getStatus())) {
      produtoEcommerceClimba = JSONUtil.getObject(respostaConsulta.getRetorno(), ProdutoEcommerceClimba.class);
    }

    return produtoEcommerceClimba;
  }

  /**
   * Builds the full product payload. The status follows the product's inactive flag, the
   * description is reformatted by getDescricaoProduto, and the brand, variations and category are
   * resolved remotely. Brand and category lookups can create those records in the store as a side
   * effect.
   */
  private ProdutoEcommerceClimba montaProdutoClimba(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, String IdProdutoEcommerce,
                                                    Produto produto, ProdutoPreco precoGrade, ProdutoEcommerce produtoEcommerce) throws UnicoMensagemUsuarioException {

    ProdutoEcommerceClimba produtoEcommerceClimba = new ProdutoEcommerceClimba();
    produtoEcommerceClimba.setNome(getNomeEcommerce(produto, configuracaoEcommerce.isEnviarNome()));
    produtoEcommerceClimba.setStatus(produto.isInativo() ?
        StatusProdutoEcommerceClimba.INATIVO.getId().toString() : StatusProdutoEcommerceClimba.ATIVO.getId().toString());
    produtoEcommerceClimba.setDescricao(getDescricaoProduto(produto.getDescricaoShop()));
    produtoEcommerceClimba.setIdMarca(getIdMarca(sessao, configuracaoEcommerce, produto.getIdMarca()));
    List<ProdutoVariacaoEcommerceClimba> lProdutoVariacaoEcommerce = getVariacoesProdutoEcommerce(sessao, configuracaoEcommerce,
        IdProdutoEcommerce, produto, precoGrade, produtoEcommerce);
    produtoEcommerceClimba.setListaVariacao(lProdutoVariacaoEcommerce);
    // A product without a shop group is sent with no category list.
    // validaCamposObrigatoriosProduto already rejects such products in getProdutos.
    if (!Util.longNullOuZero(produto.getIdGrupoShop())) {
      GrupoShop gruposhop = getGrupoShop(produto);
      String idCategoria = getIdCategoria(sessao, configuracaoEcommerce, gruposhop);
      produtoEcommerceClimba.setListaCategoria(Collections.singletonList(idCategoria));
    }
    return produtoEcommerceClimba;
  }

  private void relacionaProdutoEcommerceNoUniplus(Sessao sessao, Produto produto, ProdutoEcommerce produtoEcommerce,
                                                  ProdutoEcommerceClimba produtoEcommerceClimba, ListenerAtualizarProgresso barraProgresso, BigDecimal precoProduto)
      throws UnicoMensagemUsuarioException {

    if (barraProgresso != null)
      barraProgresso.setLabelAcao(XorStringDecoderB.decryptWithFixedKey("") + produto + XorStringDecoderB.decryptWithFixedKey(""));

    // The remote code is stored both as the e-commerce code and as the local-side product code.
    // The update path and the order-item lookup in getItemPedidoEcommerce both read it back.
    produtoEcommerce.setCodigoProdutoEcommerce(produtoEcommerceClimba.getCodigoProduto());
    produtoEcommerce.setDescricaoProdutoEcommerce(produtoEcommerceClimba.getNome());
    produtoEcommerce.setCodigoProdutoUniplus(produtoEcommerceClimba.getCodigoProduto());
    atualizaInformacoesProdutoEcommerce(produtoEcommerce, produtoEcommerceClimba, precoProduto);
  }

  /**
   * Copies price, total stock and status from a remote product onto the local link. Stock is the
   * sum of the variation quantities: variations with 3, 0 and 5 units record 8. A status that
   * matches neither the active nor the inactive id records null.
   */
  private void atualizaInformacoesProdutoEcommerce(ProdutoEcommerce produtoEcommerce, ProdutoEcommerceClimba produtoEcommerceClimba, BigDecimal precoProduto) {
    Integer estoqueTotal = 0;
    for (ProdutoVariacaoEcommerceClimba prodVar : produtoEcommerceClimba.getListaVariacao()) {
      estoqueTotal += prodVar.getQuantidade().intValue();
    }

    produtoEcommerce.setPrecoProdutoEcommerce(precoProduto);
    produtoEcommerce.setUltimoEstoqueInformado(estoqueTotal.longValue());

    StatusProdutoEcommerce statusProdutoEcommerce = null;
    if (StatusProdutoEcommerceClimba.ATIVO.getId().toString().equals(produtoEcommerceClimba.getStatus()))
      statusProdutoEcommerce = StatusProdutoEcommerce.ACTIVE;
    else if (StatusProdutoEcommerceClimba.INATIVO.getId().toString().equals(produtoEcommerceClimba.getStatus()))
      statusProdutoEcommerce = StatusProdutoEcommerce.INACTIVE;
    produtoEcommerce.setStatus(statusProdutoEcommerce);
  }

  /**
   * With variation sync enabled, each EAN that has a non-empty variation description becomes one
   * remote variation with its own stock. Otherwise a single variation carries the product's whole
   * stock and no EAN record.
   */
  private List<ProdutoVariacaoEcommerceClimba> getVariacoesProdutoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce,
                                                                            String idProdutoEcommerce, Produto produto, ProdutoPreco precoGrade, ProdutoEcommerce produtoEcommerce)
      throws UnicoMensagemUsuarioException {

    List<ProdutoVariacaoEcommerceClimba> lProdutoVariacaoEcommerce = new ArrayList<>();

    List<ProdutoEan> lVariacoes = new ArrayList<>();
    if (configuracaoEcommerce.isCadastraVariacaoEcommerce()) {
      lVariacoes = ProdutoEanRN.getInstance().buscarListaPossuiVariacaoEcommerce(produto.getId());
      lVariacoes.removeIf(var -> var.getDescricaoVariacao().isEmpty());
    }

    if (!Util.listNullOrEmpty(lVariacoes)) {
      // Computed once from the full list of variations and passed to each stock lookup, so a fixed
      // stock configured on the link is split across all of them.
      EstoqueFixoValores estoqueFixoValores = getValoresFixoRateadoProdutoEan(produtoEcommerce, lVariacoes);
      for (ProdutoEan produtoEan : lVariacoes) {
        BigDecimal estoqueProduto = getSaldoEstoque(sessao, produto, produtoEan, configuracaoEcommerce, produtoEcommerce, estoqueFixoValores);
        lProdutoVariacaoEcommerce.add(montaVariacoesProdutoEcommerce(sessao, configuracaoEcommerce, idProdutoEcommerce, produto, produtoEan, precoGrade, estoqueProduto));
      }
    } else {
      ProdutoEan produtoEan = null;
      lProdutoVariacaoEcommerce.add(montaVariacoesProdutoEcommerce(sessao, configuracaoEcommerce, idProdutoEcommerce,
          produto, produtoEan, precoGrade, getSaldoEstoque(sessao, produto, 0, configuracaoEcommerce, produtoEcommerce)));
    }
    return lProdutoVariacaoEcommerce;
  }

	/**
	 * Builds one remote variation. Its SKU is the remote product code, with the variation's EAN
	 * appended after it when there is an EAN record, and getItemPedidoEcommerce later splits
	 * incoming SKUs back into those two parts. Stock and dimensions are truncated to whole
	 * numbers.
	 */
	private ProdutoVariacaoEcommerceClimba montaVariacoesProdutoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, String idEcommerce, Produto produto, ProdutoEan produtoEan, ProdutoPreco produtoPreco, BigDecimal qtdEstoque) throws UnicoMensagemUsuarioException {
		String eanVariante = produto.getEan();
		if (produtoEan != null) {
			eanVariante = produtoEan.getEan();
			// For example, code "P100" and EAN "7890001112223" give a SKU that starts with "P100"
			// and ends with that EAN.
			idEcommerce = idEcommerce.concat(""+"").concat(eanVariante);
		}
		ProdutoVariacaoEcommerceClimba produtoVariacaoEcommerceClimba = new ProdutoVariacaoEcommerceClimba();
		produtoVariacaoEcommerceClimba.setSku(idEcommerce);
		produtoVariacaoEcommerceClimba.setCodigoBarras(eanVariante);
		produtoVariacaoEcommerceClimba.setQuantidade(qtdEstoque.intValue());
		// The product must have a valid unit of measure, since the name is read from the looked-up
		// record directly.
		produtoVariacaoEcommerceClimba.setDescricaoUnidadeMedida(UnidademedidaRN.getInstance().buscarPorId(produto.getIdUnidadeMedida()).getNome());
	
		produtoVariacaoEcommerceClimba.setDescricao("");
		
		// Dimensions are sent only when height, width and depth are all non-zero, and intValue
		// drops the fraction: 10.9 becomes 10.
		if (!Util.bigDecimalNullOrZero(produto.getAlturaShop()) && !Util.bigDecimalNullOrZero(produto.getLarguraShop()) && !Util.bigDecimalNullOrZero(produto.getComprimentoShop())) {
			produtoVariacaoEcommerceClimba.setAlturaCm(produto.getAlturaShop().intValue());
			produtoVariacaoEcommerceClimba.setLarguraCm(produto.getLarguraShop().intValue());
			produtoVariacaoEcommerceClimba.setComprimentoCm(produto.getComprimentoShop().intValue());
		}
		
		produtoVariacaoEcommerceClimba.setPesoLiquido(getCaracteristicaConvertida(produto.getPesoLiquido()));
		produtoVariacaoEcommerceClimba.setPesoBruto(getCaracteristicaConvertida(produto.getPeso()));
		
		produtoVariacaoEcommerceClimba.setListaPreco(getListaProdutoPrecoClimba(configuracaoEcommerce, produtoPreco)); 
		// Two attributes are always sent, even for the single variation without an EAN, so both
		// group ids must already be resolved.
		produtoVariacaoEcommerceClimba.setListaAtributo(getAtributoVariacao(sessao, configuracaoEcommerce, produtoEan));
		
		return produtoVariacaoEcommerceClimba;
	}

	/**
	 * Resolves the two attribute values of a variation. With an EAN record, they come from the row
	 * and column descriptions of its grid variation; without one, fixed default values are used.
	 * Each value is looked up or created in its group through getIdVariacao.
	 */
	private List<AtributoEcommerceClimba> getAtributoVariacao(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, ProdutoEan produtoEan) throws UnicoMensagemUsuarioException {
		List<AtributoEcommerceClimba> listAtributo = new ArrayList<AtributoEcommerceClimba>();
		
		String corProduto = XorStringDecoderB.decode("");
		String tamanhoProduto = XorStringDecoderB.decode("");
		
		if (produtoEan != null) {
			corProduto = VariacaoRN.getInstance().getDescricaoLinhaVariacao(produtoEan.getIdProduto(), produtoEan.getVariacao());
			tamanhoProduto = VariacaoRN.getInstance().getDescricaoColunaVariacao(produtoEan.getIdProduto(), produtoEan.getVariacao());
		}
		
		String idAtributoCor = getIdVariacao(sessao, configuracaoEcommerce, idGrupoAtributoCor, corProduto);
		AtributoEcommerceClimba atributoCor = new AtributoEcommerceClimba();
		atributoCor.setIdGrupoAtributo(idGrupoAtributoCor);
		atributoCor.setId(idAtributoCor); 
		atributoCor.setNome(corProduto);
		listAtributo.add(atributoCor);

		String idAtributoTamanho = getIdVariacao(sessao, configuracaoEcommerce, idGrupoAtributoTamanho, tamanhoProduto);
		AtributoEcommerceClimba atributoTamnho = new AtributoEcommerceClimba();
		atributoTamnho.setIdGrupoAtributo(idGrupoAtributoTamanho);
		atributoTamnho.setId(idAtributoTamanho);
		atributoTamnho.setNome(tamanhoProduto);
		listAtributo.add(atributoTamnho);
		
		return listAtributo;
	}

	private Integer getCaracteristicaConvertida(BigDecimal caracteristicaProduto) {
		// Conversão em Kg para gramas!!!!        
		return caracteristicaProduto.multiply(new BigDecimal(1000)).intValue();
	}

	private List<ProdutoPrecoEcommerceClimba> getListaProdutoPrecoClimba(ConfiguracaoEcommerce configuracaoEcommerce, ProdutoPreco produtoPreco) {
		ProdutoPrecoEcommerceClimba produtoPrecoEcommerceClimba = new ProdutoPrecoEcommerceClimba();
		// The price table id comes from the configuration, so every variation is priced in that
		// single table.
		produtoPrecoEcommerceClimba.setIdTabelaPreco(configuracaoEcommerce.getCodigoTabelaPreco());
		// Conversão do preço específico de Real para centavos.
		if (!Util.bigDecimalNullOrZero(produtoPreco.getPrecoPromocao())) {
			// With a promotion, the sale price goes in preco and the regular price in priceFrom.
			// For example, 59.90 regular and 49.90 promotional send 4990 and 5990. Without one,
			// 59.90 sends 5990 and priceFrom 0. Fractions of a cent are truncated.
			produtoPrecoEcommerceClimba.setPreco(produtoPreco.getPrecoPromocao().multiply(new BigDecimal(100)).intValue());
			produtoPrecoEcommerceClimba.setPriceFrom(produtoPreco.getPreco().multiply(new BigDecimal(100)).intValue());
		} else {
			produtoPrecoEcommerceClimba.setPreco(produtoPreco.getPreco().multiply(new BigDecimal(100)).intValue());
			produtoPrecoEcommerceClimba.setPriceFrom(0);
		}

		List<ProdutoPrecoEcommerceClimba> listProdutoPreco = new ArrayList<ProdutoPrecoEcommerceClimba>();
		listProdutoPreco.add(produtoPrecoEcommerceClimba);

		return listProdutoPreco;
	}

	/**
	 * Runs only when the configuration sends images. A product with no e-commerce images just gets
	 * a warning. When isEnviarImagens approves, every remote image is deleted before all local
	 * ones are uploaded again, so an upload failure midway leaves the product with only part of
	 * its images.
	 */
	private void atualizarImagensProdutoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, Produto produto, ProdutoEcommerce produtoEcommerce, ConversorImagem conversorImagem, ListenerAtualizarProgresso listenerAtualizarProgresso, ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
		if (configuracaoEcommerce.isEnviarImagem()) {
			if (!isImagemEcommerce(produto.getId())) {
				resultado.addAviso(XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode(""));
			} else if(isEnviarImagens(sessao, configuracaoEcommerce, produto, produtoEcommerce)) {
				// Vamos deletar as imagens que por ropr ventura estejam no Ecommerce.
				deletarImagemProdutoEcommerce(sessao, configuracaoEcommerce, produto, produtoEcommerce, listenerAtualizarProgresso, resultado);
				// Agora vamos cadastrar as imagens no Ecommerce.
				cadastrarImagemProdutoEcommerce(sessao, configuracaoEcommerce, produto, produtoEcommerce, conversorImagem, listenerAtualizarProgresso, resultado);
			}
		}
	}

	/**
	 * Lists the images stored remotely for the linked product. The list comes from the array body,
	 * which tratarRetorno fills only when a 200 or 201 body parses as a JSON array. A failed
	 * request adds an error and returns an empty list, which makes deletion skip this product.
	 */
	private List<RetornoImagemProdutoEcommerceClimba> buscarImagemProdutoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, Produto produto, ProdutoEcommerce produtoEcommerce, ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
		List<RetornoImagemProdutoEcommerceClimba> listImagens = new ArrayList<RetornoImagemProdutoEcommerceClimba>();
		Map<String, String> atributosURL = new ArrayMap<String, String>();
		atributosURL.put(XorStringDecoderB.decode(""), produtoEcommerce.getCodigoProdutoEcommerce());
		RespostaTransacaoEcommerce resposta = enviar(sessao, configuracaoEcommerce.getId(), GET_IMAGEM_PRODUTO, atributosURL, null);
		if (resposta != null && StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
			listImagens = JSONUtil.getObjectCollection(resposta.getArrayRetorno(), RetornoImagemProdutoEcommerceClimba.class);
		} else {
			resultado.addErro(new StringBuilder(XorStringDecoderB.decode("")).append(produto).append(XorStringDecoderB.decode("")).toString());
		}
		return listImagens;
	}

	private void deletarImagemProdutoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, Produto produto, ProdutoEcommerce produtoEcommerce, ListenerAtualizarProgresso listenerAtualizarProgresso, ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
		List<RetornoImagemProdutoEcommerceClimba> listImagens = buscarImagemProdutoEcommerce(sessao, configuracaoEcommerce, produto, produtoEcommerce, resultado);
		if (!Util.listNullOrEmpty(listImagens)) {
			Map<String, String> atributosURL = new ArrayMap<String, String>();
			atributosURL.put(XorStringDecoderB.decode(""), produtoEcommerce.getCodigoProdutoEcommerce());
			for (RetornoImagemProdutoEcommerceClimba imagemProdutoEcommerceClimba : listImagens) {
				if (listenerAtualizarProgresso != null) {
					listenerAtualizarProgresso.setLabelAcao(XorStringDecoderB.decode("") + imagemProdutoEcommerceClimba.getNomeArquivo() + XorStringDecoderB.decode("") + produto);
				}
				// The same map is reused, so each put replaces the previous image id while the
				// product code stays in place.
				atributosURL.put(XorStringDecoderB.decode(""), imagemProdutoEcommerceClimba.getId());
				RespostaTransacaoEcommerce resposta = enviar(sessao, configuracaoEcommerce.getId(), DELETE_IMAGEM_PRODUTO, atributosURL, null);
				// A failed delete is only recorded as an error and the remaining images are still
				// deleted, whereas a failed upload throws.
				if (!StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
					resultado.addErro(new StringBuilder(XorStringDecoderB.decode("")).append(produto).append(XorStringDecoderB.decode("")).append(imagemProdutoEcommerceClimba.getNomeArquivo()).append(XorStringDecoderB.decode("")).toString());
				}
			}
		}
	}

	/**
	 * Builds the upload list from the product's e-commerce images. With a ConversorImagem, an
	 * image needs a non-empty path and its file is read; without one, it needs stored bytes.
	 * Images failing these checks are skipped silently, and files that cannot be read add an
	 * error.
	 */
	private List<ImagemProdutoEcommerceClimba> getListaImagensClimba(Produto produto, ConversorImagem conversorImagem, ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
		int ordem = 0;
		
		List<ImagemProdutoEcommerceClimba> listImagensEcommerce = new ArrayList<ImagemProdutoEcommerceClimba>();
		List<ProdutoImagem> listProdutoImagemCampoAlterado = ProdutoImagemCommonRN.getInstance().buscarImagensEcommerce(produto.getId());
		if (!Util.listNullOrEmpty(listProdutoImagemCampoAlterado)) {
			for (ProdutoImagem produtoImagemCampoAlterado : listProdutoImagemCampoAlterado) {
				if ((conversorImagem != null || produtoImagemCampoAlterado.getImagem() != null) 
						&& (conversorImagem == null || !Util.stringNullOrEmpty(produtoImagemCampoAlterado.getCaminhoImagem()))) {
					// The position is counted before the file is read, so an image that fails to
					// load leaves a gap. For example, if the second of three images is missing,
					// the others go out as positions 1 and 3.
					ordem++;
					String imagemBase64 = null;
					if (conversorImagem != null) {
						File file = conversorImagem.getImagem(produtoImagemCampoAlterado.getCaminhoImagem());
						if (file != null) {
							try {
								imagemBase64 = Base64.encodeBase64String(FileUtils.readFileToByteArray(file));
							} catch (IOException e) {
								resultado.addErro(XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode(""));
							}
						} else {
							resultado.addErro(new StringBuilder(XorStringDecoderB.decode("")).append(produto).append(XorStringDecoderB.decode("")).toString());
						}
					} else {
						imagemBase64 = Base64.encodeBase64String(produtoImagemCampoAlterado.getImagem());
					}
					// Vamos remover dquebras de linhas na imagem em Base64.
					if (imagemBase64 != null) {
						// The encoder splits its output into CRLF-separated lines, so these breaks
						// are removed before the text is placed in the JSON body.
						imagemBase64 = imagemBase64.replace("\r\n", "");
						ImagemProdutoEcommerceClimba imagem = new ImagemProdutoEcommerceClimba();
						imagem.setImagem(imagemBase64);
						imagem.setPosicao(ordem);
						listImagensEcommerce.add(imagem);
					}
				}
			}
		}
		return listImagensEcommerce;
	}

	/**
	 * Posts images one at a time. The first rejected image throws, leaving the earlier ones
	 * already uploaded. The image timestamp on the link is set only when every image in the list
	 * was accepted.
	 */
	private void cadastrarImagemProdutoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, Produto produto, ProdutoEcommerce produtoEcommerce, ConversorImagem conversorImagem, ListenerAtualizarProgresso listenerAtualizarProgresso, ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
		List<ImagemProdutoEcommerceClimba> listImagensEcommerce = getListaImagensClimba(produto, conversorImagem, resultado);
		if (!Util.listNullOrEmpty(listImagensEcommerce)) {
			Map<String, String> atributosURL = new ArrayMap<String, String>();
			atributosURL.put(XorStringDecoderB.decode(""), produtoEcommerce.getCodigoProdutoEcommerce());
			for (ImagemProdutoEcommerceClimba imagem : listImagensEcommerce) {
				if (listenerAtualizarProgresso != null) {
					listenerAtualizarProgresso.setLabelAcao(XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode("") + imagem.getPosicao());
				}
				
				RespostaTransacaoEcommerce resposta = enviar(sessao, configuracaoEcommerce.getId(), POST_IMAGEM_PRODUTO_64, atributosURL, imagem);
				if (!StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), new StringBuilder(XorStringDecoderB.decode("")).append(produto).append(XorStringDecoderB.decode("")).append(imagem.getPosicao()).append(XorStringDecoderB.decode("")).toString());
				}
			}
			produtoEcommerce.setMillisAtualizacaoImagem(DataHoraFactory.getCurrentTimeMillisServidor(true));
		}
	}

	/**
	 * Builds the message shown for a failed request: the store's rejection description when a body
	 * came back, otherwise the status plus the HTTP reason phrase. A null or successful response
	 * gives an empty message.
	 */
	private String trataRejeicaoRetorno(RespostaTransacaoEcommerce respostaEcommerce) {
		String msgRejeicao = "";
		if (respostaEcommerce != null && !StatusTransacaoEcommerce.ENVIADO.equals(respostaEcommerce.getStatus())) {
			if (respostaEcommerce.getRetorno() != null) {
				RetornoRejeicaoEcommerceClimba respostaRejeicaoClimba = JSONUtil.getObject(respostaEcommerce.getRetorno(), RetornoRejeicaoEcommerceClimba.class);
				if (respostaRejeicaoClimba != null) {
					msgRejeicao = respostaRejeicaoClimba.getDescricao();
				}
			} else {
				msgRejeicao = respostaEcommerce.getStatus() + XorStringDecoderB.decode("") + respostaEcommerce.getMensagem();
			}
		}
		return msgRejeicao;
	}

    /**
     * Finds the order's customer by CPF or CNPJ and creates it when it does not exist. A new
     * customer gets the document numbers, birth date, e-mail, gender, phones and address from the
     * order. An existing customer is returned untouched, so its stored data is never refreshed
     * from the order.
     */
    public Entidade buscarClienteEcommerce(Sessao sessao, PedidoEcommerceClimba pedido) throws UnicoMensagemUsuarioException {
        Entidade entidade = null;
        PedidoClienteEcommerceClimba clienteClimba = pedido.getClienteClimba();
        if (clienteClimba == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + pedido.getIdPedido() + XorStringDecoderB.decode(""));
        }

        //-- Obtendo o CPF/CNPJ do cliente
        String cpfCliente = null;
        String rgCliente = null;
        String ieCliente = null;
        // A CPF or a CNPJ both land in cpfCliente; when both are present, the one listed last
        // wins. Document types are compared after upper-casing.
        for (PedidoClienteDocumentoEcommerceClimba doc : clienteClimba.getListaTipoDocumentos()) {
            //-- CPF
            if (TipoDocumentoClienteEcommerceClimba.CPF.getId().equals(doc.getTipo().toUpperCase())) {
                cpfCliente = doc.getNumero();
                //-- CNPJ
            } else if (TipoDocumentoClienteEcommerceClimba.CNPJ.getId().equals(doc.getTipo().toUpperCase())) {
                cpfCliente = doc.getNumero();
                //-- RG
            } else if (TipoDocumentoClienteEcommerceClimba.RG.getId().equals(doc.getTipo().toUpperCase())) {
                rgCliente = doc.getNumero();
                //-- Inscricao Estadual
            } else if (TipoDocumentoClienteEcommerceClimba.IE.getId().equals(doc.getTipo().toUpperCase())) {
                ieCliente = doc.getNumero();
            }
        }

        if (Util.stringNullOrEmpty(cpfCliente)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + pedido.getIdPedido() + XorStringDecoderB.decode(""));
        }

        // The number is formatted before the search and saved in that formatted form, so lookups
        // and new records use the same format.
        cpfCliente = Util.formataCpfCnpj(cpfCliente);
        entidade = EntidadeRN.getInstance().buscarPorCpfCnpj(cpfCliente);
        if (entidade == null) {
            PedidoEnderecoEcommerceClimba parametrosEnderecoPedido = clienteClimba.getEnderecoCliente();
            if (parametrosEnderecoPedido == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("") + pedido.getIdPedido() + XorStringDecoderB.decode(""));
            }
            entidade = new Entidade();
            entidade.setCodigo(EntidadeRN.getInstance().getCodigoUnico(sessao));
            entidade.setNome(clienteClimba.getNome());
            entidade.setCnpjCpf(cpfCliente);
            if (!Util.stringNullOrEmpty(clienteClimba.getDataNascimento())) {
                // LocalDate.parse expects ISO yyyy-MM-dd.
                entidade.setNascimento(LocalDate.parse(clienteClimba.getDataNascimento()));
            }
            entidade.setInativo(false);
            entidade.setCliente(EnumSimNao.SIM.getId());
            entidade.setRg(rgCliente);
            entidade.setInscricaoEstadual(ieCliente);
            entidade.setEmail(clienteClimba.getEmail());
            this.setTipoPessoaCliente(entidade);
            //-- Setando o sexo do cliente
            GeneroClienteEcommerceClimba tipoSexo = (GeneroClienteEcommerceClimba) EnumUtils.getPorId(
                    GeneroClienteEcommerceClimba.class, pedido.getClienteClimba().getGenero().toUpperCase());
            // A gender the enum does not recognise leaves the sex unset instead of failing.
            if (tipoSexo != null) {
                entidade.setSexo(tipoSexo.getSexo());
            }

            //-- Obtendo informacoes sobres os numeros de telefones
            if (!Util.listNullOrEmpty(clienteClimba.getListaTelefones())) {
                String numPrimario = null;
                String numSecundario = null;
                for (PedidoClienteTelefoneEcommerceClimba telefone : clienteClimba.getListaTelefones()) {
                    // The primary number becomes the phone and the secondary one the mobile; other
                    // types are ignored, and a later number of the same type replaces an earlier
                    // one.
                    if (TelefoneClienteEcommerceClimba.PRIMARY.getId().equals(telefone.getTipo())) {
                        numPrimario = telefone.getNumero();
                    } else if (TelefoneClienteEcommerceClimba.SECUNDARY.getId().equals(telefone.getTipo())) {
                        numSecundario = telefone.getNumero();
                    }
                }

                //-- Primeiro numero eh o telefone
                if (!Util.stringNullOrEmpty(numPrimario)) {
                    entidade.setTelefone(this.montaNumeroTelefone(numPrimario));
                }

                //-- Segundo numero eh o celular
                if (!Util.stringNullOrEmpty(numSecundario)) {
                    entidade.setCelular(this.montaNumeroTelefone(numSecundario));
                }
            }

            //-- Setando os dados de endereco do cliente
            Endereco endereco = new Endereco();
            endereco.setBairro(parametrosEnderecoPedido.getBairro());
            endereco.setEndereco(parametrosEnderecoPedido.getRua());
            endereco.setNumero(this.getNumeroEndereco(parametrosEnderecoPedido.getNumero()));
            endereco.setComplemento(parametrosEnderecoPedido.getComplemento());
            endereco.setCep(parametrosEnderecoPedido.getCep());
            // The state is looked up by its code. The city is then found or created with the state
            // and the CEP, and the country comes from the state.
            Estado estado = EstadoRN.getInstance().buscarPorCodigo(parametrosEnderecoPedido.getEstado());
            if (estado != null) {
                Cidade cidade = this.buscarCadastrarCidade(sessao, parametrosEnderecoPedido.getCidade(),
                        estado.getId(), endereco.getCep());
                if (cidade != null) {
                    endereco.setIdCidade(cidade.getId());
                    endereco.setIdEstado(cidade.getIdEstado());
                }
                endereco.setIdPais(estado.getIdPais());
            }

            // Without a resolved state, the customer is rejected before anything is saved.
            if (Util.longNullOuZero(endereco.getIdEstado())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("") + pedido.getIdPedido() + XorStringDecoderB.decode(""));
            }
            entidade.setEndereco(endereco);

            this.gravarEntidade(sessao, entidade);
        }

        return entidade;
    }

    /**
     * Normalizes a phone number. It drops the first two characters when the number starts with one
     * fixed prefix, adds another fixed prefix when missing, then zero-pads and masks it. More than
     * 11 characters get 12 digits and the nine-digit mask; shorter numbers get 11 digits and the
     * standard mask. An empty number returns empty.
     */
    private String montaNumeroTelefone(String numero) {
        String telefone = "";
        if (!Util.stringNullOrEmpty(numero)) {
            if (numero.startsWith("")) {
                numero = numero.substring(2);
            }

            if (!numero.startsWith("")) {
                numero = "".concat(numero);
            }

            // For example, a 12-character number is masked as it is, while a 10-character one
            // gains one leading zero before masking.
            if (numero.length() > 11) {
                return Util.formatarString(Util.zeroEsquerda(numero, 12), TipoMascara.TELEFONE_9_DIGITOS.getId());
            } else {
                return Util.formatarString(Util.zeroEsquerda(numero, 11), TipoMascara.TELEFONE.getId());
            }
        }

        return telefone;
    }

    /**
     * Works out the order's e-commerce status from the DAV and the remote order. Cancellation
     * takes precedence, then a local invoice, then a paid remote status; in any other case the
     * DAV's current status is kept. For example, a DAV with an invoice whose remote order is still
     * PAGAMENTO_CONFIRMADO gets NF_EMITIDA_NAO_SINC, which enviarDadosPedidoEcommerce later picks
     * up to send the invoice.
     */
    @Override
    public StatusPedidoEcommerce retornaStatusPedidoParaEcommerce(Sessao sessao,
            ConfiguracaoEcommerce configuracao, AbstractDav dav, String codigoEcommerce, PedidoEcommerce pedidoEcommerce) {
        // The order must be the PedidoEcommerceClimba this processor produced, or the cast fails.
        PedidoEcommerceClimba pedido = (PedidoEcommerceClimba) pedidoEcommerce;
        //-- Sem mudanca de situacao, mantem o status atual do DAV
        StatusPedidoEcommerce retorno = dav.getIdStatusPedidoEcommerce();

        // && binds before ||, so the cancellation branch runs when the DAV is already pending
        // cancellation or cancelled, or when the remote order is cancelled.
        if (retorno != null && retorno.in(StatusPedidoEcommerce.CANCELAMENTO_PENDENTE, StatusPedidoEcommerce.CANCELADO)
                || pedido.getStatus().equals(StatusPedidoEcommerceClimba.CANCELADO.getId())) {
            // Only when both sides are cancelled is the result CANCELADO; a cancellation seen on
            // one side only becomes CANCELAMENTO_PENDENTE.
            if (StatusDAV.CANCELADO.equals(dav.getStatus()) && StatusPedidoEcommerceClimba.CANCELADO.getId().equals(pedido.getStatus())) {
                retorno = StatusPedidoEcommerce.CANCELADO;
            } else {
                retorno = StatusPedidoEcommerce.CANCELAMENTO_PENDENTE;
            }
        } else {
            if (!Util.longNullOuZero(dav.getIdNotaFiscal())) {
                retorno = StatusPedidoEcommerce.NF_EMITIDA_NAO_SINC;
                // Once the remote order is invoiced, in separation, shipped or delivered, the
                // invoice counts as synchronized.
                if (StatusPedidoEcommerceClimba.FATURADO.getId().equals(pedido.getStatus()) || StatusPedidoEcommerceClimba.EM_SEPARACAO.getId().equals(pedido.getStatus())
                        || StatusPedidoEcommerceClimba.ENVIADO.getId().equals(pedido.getStatus()) || StatusPedidoEcommerceClimba.ENTREGUE.getId().equals(pedido.getStatus())) {
                    retorno = StatusPedidoEcommerce.NF_EMITIDA;
                }
            } else {

                if (StatusPedidoEcommerceClimba.PAGAMENTO_CONFIRMADO.getId().equals(pedido.getStatus())
                        || StatusPedidoEcommerceClimba.PAGAMENTO_AUTORIZADO.getId().equals(pedido.getStatus())) {
                    retorno = this.getStatusPadraoPedidoAprovado();
                }
            }
        }

        return retorno;
    }

    /**
     * Sends a PATCH flagging the remote order as exported to the ERP, only when the DAV has an
     * e-commerce code. Failures are not thrown; they become a warning on the result, set through
     * setAvisos.
     */
    @Override
    public void enviarMarcarPedidoImportadoNoEcommerce(ConfiguracaoEcommerce configuracao, AbstractDav dav, ResultadoGerarPedido resultado) {
        if (dav != null && !Util.stringNullOrEmpty(dav.getCodigoECommerce())) {
            try {
                Map<String, String> parametrosURI = new ArrayMap<>();
                parametrosURI.put(XorStringDecoderB.decode(""), dav.getCodigoECommerce());

                PedidoAtualizarEcommerceClimba pedidoTiny = new PedidoAtualizarEcommerceClimba();
                pedidoTiny.setPedidoExportadoParaErp(true);

                enviarPatch(configuracao, PATCH_PEDIDO, parametrosURI, pedidoTiny);
            } catch (UnicoServicoIndisponivelException ex) {
                resultado.setAvisos(XorStringDecoderB.decode("") + dav.getCodigoECommerce() + XorStringDecoderB.decode(""));
            } catch (IOException ex) {
                resultado.setAvisos(XorStringDecoderB.decode("") + dav.getCodigoECommerce() + XorStringDecoderB.decode(""));
            }
        }
    }

    /**
     * Sends the authorized invoice of an order to the store: number, access key, Base64 XML and
     * volume count, with the order's e-commerce code in the URL. On success the NF-e counter
     * grows, and the DAV moves to NF_EMITIDA when a body came back. A rejection throws with the
     * order code and the store's reason.
     */
    public void enviarNotaFiscalEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, AbstractDav dav,
            NotaFiscal notaFiscal, ResultadoConsultaPedidos resultado) throws UnicoMensagemUsuarioException {
        String tipodefrete = "";

        PedidoFaturadoEcommerceClimba params = new PedidoFaturadoEcommerceClimba();
        // The invoice number must be numeric, since Integer.parseInt throws otherwise.
        params.setNumero(Integer.parseInt(notaFiscal.getNumeroNotaFiscal()));
        params.setChaveNfe(notaFiscal.getChaveNfe());
        params.setIdOperadorLogistico(tipodefrete);
        params.setXmlEncode64(Base64.encodeBase64String(notaFiscal.getArquivoXmlAutorizada()));
        // Volumes are truncated to a whole number.
        params.setQuantidadeVolumes(notaFiscal.getQuantidade().intValue());
        Map<String, String> parametrosURI = new ArrayMap<>();
        parametrosURI.put(XorStringDecoderB.decode(""), dav.getCodigoECommerce());

        RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(), PUT_PEDIDO_NOTAFISCAL, parametrosURI, params);
        if (resposta != null && StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
            resultado.somaQuantidadeNfeEnviadas();
            // The status change to NF_EMITIDA happens only when the store answered with a
            // non-empty body, and that body is passed along to atualizaDadosEcommercePedido.
            if (!Util.stringNullOrEmpty(resposta.getRetorno().toString())) {
                this.atualizaDadosEcommercePedido(sessao, dav, StatusPedidoEcommerce.NF_EMITIDA, resposta.getRetorno().toString(), resultado);
            }
        } else {
            String rejeicao = this.trataRejeicaoRetorno(resposta);
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + dav.getCodigoECommerce() + XorStringDecoderB.decode("") + rejeicao);
        }
    }

    /**
     * Reads one order by the DAV's e-commerce code. Any answer other than ENVIADO throws, so
     * callers never receive null for a failed request.
     */
    @Override
    public PedidoEcommerce consultarPedidoPorId(Sessao sessao, ConfiguracaoEcommerce configuracao,
            AbstractDav dav, ResultadoConsultaPedidos resultado) throws UnicoMensagemUsuarioException {
        Map<String, String> params = new ArrayMap<>();
        params.put(XorStringDecoderB.decode(""), dav.getCodigoECommerce());

        RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(), GET_PEDIDO, params, null);
        if (resposta != null && StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
            return JSONUtil.getObject(resposta.getRetorno(), PedidoEcommerceClimba.class);
        } else {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
    }

	/**
	 * Metodo para validar os campos obrigatorios do produto.
	 * 
	 * @param produto
	 * @throws UnicoMensagemUsuarioException Com os campos que estao faltando.
	 */
	@Override
	protected void validaCamposObrigatoriosProduto(Produto produto) throws UnicoMensagemUsuarioException {

		// Collects every missing field into one message instead of stopping at the first: name,
		// brand, shop group, EAN and weight. A separator goes only between entries. For example, a
		// product missing brand and EAN throws once, listing both.
		StringBuilder mensagem = new StringBuilder();

		// A null product passes validation silently.
		if (produto == null) {
			return;
		}

		// The name is checked as if sending it were enabled, whatever the configuration says.
		if (Util.stringNullOrEmpty(getNomeEcommerce(produto, true)) ) {
			mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
		}
		if (Util.longNullOuZero(produto.getIdMarca())) {
			if (mensagem.length() > 0) {
				mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
			}
			mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
		}
		if (Util.longNullOuZero(produto.getIdGrupoShop())) {
			if (mensagem.length() > 0) {
				mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
			}
			mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
		}
		if (Util.stringNullOrEmpty(produto.getEan())) {
			if (mensagem.length() > 0) {
				mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
			}
			mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
		}			
			if (Util.bigDecimalNullOrZero(produto.getPeso())) {
				if (mensagem.length() > 0) {
					mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
				}
				mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
			}
		
		// Se houver mensagem de erros, emite uma excessao
		if (mensagem.length() > 0) {
			mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("") + produto + 
					XorStringDecoderB.decryptWithFixedKey("") + mensagem);
		}
	}

	@Override
	public String getEtiquetaEnvio(Sessao sessao, Long idPedidoEcommerce) {
		// Reads the order stored locally for this id instead of calling the API.
		PedidoEcommerceClimba pedidoEcommerceTrayVO = getPedidoEcommerce(idPedidoEcommerce, PedidoEcommerceClimba.class);
		
		String urlEtiqueta = null;
		List<PedidoTransportadoraEcommerceClimba> listaOrdemTranpostadora = pedidoEcommerceTrayVO
				.getListaOrdemTranpostadora();
		if (!Util.listNullOrEmpty(listaOrdemTranpostadora)) {
			// Every carrier order is scanned and the last non-empty label URL found wins; null
			// when there is none.
			for (PedidoTransportadoraEcommerceClimba pedidoTransportadoraEcommerceTrayVO : listaOrdemTranpostadora) {
				if (!Util.stringNullOrEmpty(pedidoTransportadoraEcommerceTrayVO.getUrlEtiqueta())) {
					urlEtiqueta = pedidoTransportadoraEcommerceTrayVO.getUrlEtiqueta();
				}
			}
		}
		return urlEtiqueta;
	}

	@Override
	public PedidoDavEcommerce getPedido(Sessao sessao, PedidoEcommerce pedidoECommerceV, Entidade pessoa, ConfiguracaoEcommerce configuracaoEcommerceVO,
			ResultadoGerarPedido resultado) throws UnicoMensagemUsuarioException {

		// Turns one remote order into a local DAV plus an optional financial transaction. The
		// order is rejected without a payment description or items, and its customer is found or
		// created first. Payment condition and document type come from the payment router,
		// freight, delivery data and items follow, and a zero item total is rejected.
		PedidoEcommerceClimba pedidoECommerce = (PedidoEcommerceClimba) pedidoECommerceV;
		//verifica se pedido já foi gerado
		Pedido existePedido = PedidoRN.getInstance().buscaPorCodigoECommerce(pedidoECommerce.getIdPedido(), configuracaoEcommerceVO.getId());
		if (existePedido != null) {
			// A null return tells the caller the order was already imported under this
			// configuration, so repeated reads of the same order create no duplicate.
			return null;
		}

		PedidoPagamentoEcommerceClimba pagamentoPedidoTrayVO = pedidoECommerce.getPagamentoPedidoClimba();

		// The payment description is required because it selects the payment router, the payment
		// condition and the document type below.
		if (pagamentoPedidoTrayVO == null || Util.stringNullOrEmpty(pagamentoPedidoTrayVO.getDescricao())) {
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("")
							+ pedidoECommerce.getIdPedido() + XorStringDecoderB.decryptWithFixedKey(""));
		}

		List<PedidoItemEcommerceClimba> listaItens = pedidoECommerce.getListaItens();
		if (Util.listNullOrEmpty(listaItens)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("") + pedidoECommerce.getIdPedido()
							+ XorStringDecoderB.decryptWithFixedKey(""));
		}

		String observacao = XorStringDecoderB.decryptWithFixedKey("");
		if (!Util.stringNullOrEmpty(pedidoECommerce.getComentarioCliente())) {
			observacao += Util.newLine() + pedidoECommerce.getComentarioCliente();
		}

		LocalDate dataPedidoEcommerce;
		if (!Util.stringNullOrEmpty(pedidoECommerce.getDataPedido())) {
			// Only the first ten characters are parsed, so a timestamp such as yyyy-MM-ddTHH:mm:ss
			// keeps just its yyyy-MM-dd date; an order without a date gets the current one.
			dataPedidoEcommerce = LocalDate.parse(pedidoECommerce.getDataPedido().substring(0, 10).trim());
		} else {
			dataPedidoEcommerce = DataHoraFactory.getData();
		}

		//busca cliente
		Long idClienteEcommerce = buscarClienteEcommerce(sessao, pedidoECommerce).getId();

		
		int quantidadeParcelasPedidoEcommerce = pedidoECommerce.getQuantidadeParcelas();
		String nomeFormaPagamento = pagamentoPedidoTrayVO.getDescricao();
		// The payment method name falls back to the payment description when the order has none,
		// and it selects the financial document type.
		String nomeMetodoPagamento = !Util.stringNullOrEmpty(pagamentoPedidoTrayVO.getTipoMetodoPagamento()) ? pagamentoPedidoTrayVO.getTipoMetodoPagamento() : nomeFormaPagamento;
		RoteadorTransacaoFinanceira roteadorTransacaoFinanceira = getRoteadorTransacaoFinanceira(
				configuracaoEcommerceVO, nomeFormaPagamento);

		Long idCondicaoPagamento = condicaoPagamento(sessao, quantidadeParcelasPedidoEcommerce, nomeFormaPagamento,
				configuracaoEcommerceVO, roteadorTransacaoFinanceira);
		Long idTipoDocumento = buscarTipoDocumentoFinanceiro(sessao, nomeMetodoPagamento, configuracaoEcommerceVO,
				roteadorTransacaoFinanceira);

		GeradorPedido geradorPedido = new GeradorPedido(idClienteEcommerce,
				getVendedorPadrao(configuracaoEcommerceVO), null, idCondicaoPagamento, 0L, idTipoDocumento,
				dataPedidoEcommerce, BigDecimal.ZERO, BigDecimal.ZERO,
				getStatusPedidoGerado(configuracaoEcommerceVO), pedidoECommerce.getValorTotal(), sessao, observacao,
				BigDecimal.ZERO, TipoVenda.DIRETA);

		// The configuration's branch wins; a null or zero one falls back to the session's branch.
		Long idFilial = Util.longNullOuZero(configuracaoEcommerceVO.getIdFilial()) ? sessao.getIdFilial() : configuracaoEcommerceVO.getIdFilial();
		
		geradorPedido.setOutrasInformacoes(pedidoECommerce.getIdPedido(), null, idFilial);

		TipoFrete tipoFrete = getTipoFretePedido(configuracaoEcommerceVO);

		// A lookup failure in getTransportadora becomes a warning and leaves the carrier empty, so
		// freight is still recorded.
		geradorPedido.setDadosFrete(pedidoECommerce.getValorFrete(), tipoFrete, getTransportadora(sessao, tipoFrete,
				configuracaoEcommerceVO, pedidoECommerce, resultado));

		// Only the order total is carried into the financial data; every discount, surcharge and
		// other amount is zero.
		geradorPedido.setDadosFinanceiro(BigDecimal.ZERO, pedidoECommerce.getValorTotal(), BigDecimal.ZERO,
				BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO,
				BigDecimal.ZERO, BigDecimal.ZERO);

		gerarDadosEntrega(sessao, geradorPedido, pedidoECommerce, resultado);

		for (PedidoItemEcommerceClimba itemPedidoECommerce : listaItens) {
			DavItem itemPedido = getItemPedidoEcommerce(sessao, configuracaoEcommerceVO, itemPedidoECommerce);

			PedidoItem item = geradorPedido.adicionarItem(itemPedido.getIdProduto(), itemPedido.getIdUnidadeMedida(),
					itemPedido.getPreco(), itemPedido.getPreco(), itemPedido.getPreco(), itemPedido.getQuantidade(),
					itemPedido.getDesconto(), BigDecimal.ZERO, BigDecimal.ZERO, itemPedido.getTotal(),
					itemPedido.getVariacoes(), itemPedido.getInformacaoAdicional(), 0, null, BigDecimal.ZERO,
					BigDecimal.ONE, null, null, null, null, null, null, itemPedido.getTipoKit(), null, null, null,
					itemPedido.getPautaPreco(), itemPedido.getPreco(), 1).getItem();

			// The remote item id is kept on the local item so it can be matched back to the remote
			// order.
			item.setIdItemEcommerce(itemPedidoECommerce.getId());
			
			Produto produto = ProdutoRN.getInstance().buscarPorIdUsadoPeloCacheSistema(itemPedido.getIdProduto());
			// A kit product also gets its component items added under this item.
			if (produto.isKit()) {
				adicionarItensKit(sessao, geradorPedido, produto, item, configuracaoEcommerceVO);
			}

		}

		Pedido abstractDav = geradorPedido.getAbstractDav();
		
		abstractDav.setIdLocalEstoque(getIdLocalEstoque(configuracaoEcommerceVO));
		abstractDav.setIdConfiguracaoEcommerce(configuracaoEcommerceVO.getId());
		
		// The new DAV has no invoice yet, so a paid order normally gets
		// getStatusPadraoPedidoAprovado here.
		abstractDav.setIdStatusPedidoEcommerce(retornaStatusPedidoParaEcommerce(sessao, configuracaoEcommerceVO, abstractDav, null, pedidoECommerce));
		
		abstractDav.setValorTotalFinanceiro(pedidoECommerce.getValorTotal());
		abstractDav.setJsonPedidoEcommerce(JSONUtil.getJSONObject(pedidoECommerce).toString());

		// atualizar dados da carga
		NotaFiscalRN.getInstance().atualizarInformacoesCargaNotaFiscal(abstractDav, abstractDav.getItens());
		
		// The sum of the item totals; zero means no item carried value, and the order is rejected.
		BigDecimal total = abstractDav.getItens().stream().map(AbstractDavItem::getTotal).reduce(BigDecimal.ZERO, BigDecimal::add);
		
		if (Util.bigDecimalNullOrZero(total)) {
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderB.decryptWithFixedKey(""),
							XorStringDecoderB.decryptWithFixedKey("")
							+ pedidoECommerce.getIdPedido());
		}
		
		//dados da transacao financeira
		TransacaoFinanceira transacaoFinanceira = null;
		// A transaction is generated only when the DAV does not already reference one. The payment
		// date is parsed with a fixed pattern, or the current time is used when the order has
		// none.
		if (Util.longNullOuZero(abstractDav.getIdTransacaoFinanceira())) {
			
			LocalDateTime dataPagamento;
			if (!Util.stringNullOrEmpty(pagamentoPedidoTrayVO.getDataPagamento())) {
				dataPagamento = LocalDateTime.parse(pagamentoPedidoTrayVO.getDataPagamento(), DateTimeFormatter.ofPattern(""));
			} else {
				dataPagamento = DataHoraFactory.getDataHora();
			}

			transacaoFinanceira = gerarTransacaoFinanceira(roteadorTransacaoFinanceira, ParceiroIntegracao.CLIMBA,
					quantidadeParcelasPedidoEcommerce, abstractDav.getValor(), dataPagamento, null, null, pedidoECommerce.getIdPedido());
		}
				
		return new PedidoDavEcommerce(abstractDav, transacaoFinanceira);
	}

	/**
	 * Recupera o item do pedido ecommerce.
	 * 
	 * @param sessao 
	 * @param configuracaoEcommerceVO 
	 * @param itemPedido 
	 * @throws UnicoMensagemUsuarioException 
	 */
	private DavItem getItemPedidoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerceVO, PedidoItemEcommerceClimba itemPedido) throws UnicoMensagemUsuarioException { 
		// Preenche o codigo interno
		Produto produtoTelnerio = null;

		// The first part of the SKU is the remote product code. A second part, when present, is
		// the variation EAN appended by montaVariacoesProdutoEcommerce.
		String[] codigoOriginal = itemPedido.getSku().split(Pattern.quote(""));
		String codigoInternoEcommerce = codigoOriginal[0]; 
		
		// Buscar produto ecommerce
		ProdutoEcommerce produtoEcommerceFilialVO = ProdutoEcommerceCommonRN.getInstance().buscarPorCodigoEcommerceFilialConfiguracaoEcommerce(
				codigoInternoEcommerce, configuracaoEcommerceVO.getIdFilial(), configuracaoEcommerceVO.getId());
		
		// The code must be linked to a product for this branch and configuration, or the item
		// cannot be imported.
		if (produtoEcommerceFilialVO == null) {
			throw new UnicoMensagemUsuarioException (
					XorStringDecoderB.decryptWithFixedKey(""),
							XorStringDecoderB.decryptWithFixedKey("") +
							codigoInternoEcommerce + "" + itemPedido.getNome() + XorStringDecoderB.decryptWithFixedKey(""));
		}
		
		// Busca o produto para verificar se o produto e kit
		produtoTelnerio = ProdutoRN.getInstance().buscarPorIdUsadoPeloCacheSistema(produtoEcommerceFilialVO.getIdProduto());
		
		if (produtoTelnerio == null) {
			throw new UnicoMensagemUsuarioException (
					XorStringDecoderB.decryptWithFixedKey(""),
							XorStringDecoderB.decryptWithFixedKey("") +
							codigoInternoEcommerce + "" + itemPedido.getNome() + XorStringDecoderB.decryptWithFixedKey(""));
		}

		String variacoes = null;
		
		// vinculando um produto com variação cadastro de produto de variação pai
		if (codigoOriginal.length > 1) {
			ProdutoEan produtoEan = ProdutoEanRN.getInstance().buscaPorEanProduto(produtoTelnerio.getId(), codigoOriginal[1]);

			if (produtoEan == null) {
				throw new UnicoMensagemUsuarioException(
						XorStringDecoderB.decryptWithFixedKey(""),
								XorStringDecoderB.decryptWithFixedKey("") +
								codigoInternoEcommerce + "" + itemPedido.getNome() + XorStringDecoderB.decryptWithFixedKey(""));
			}

			variacoes = produtoEan.getVariacao() + XorStringDecoderB.decryptWithFixedKey("") + itemPedido.getQuantidade();
		} 

		// The price list entry is chosen from the product, the configuration, the sold price and
		// the variations.
		Long idPautaPrecoItem = getPautaPrecoItem(produtoTelnerio, configuracaoEcommerceVO, itemPedido.getPrecoVenda(), variacoes);

		DavItem itemPedido1 = new DavItem();
		itemPedido1.setIdproduto(produtoTelnerio.getId());
		itemPedido1.setIdUnidadeMedida(produtoTelnerio.getIdUnidadeMedida());
		itemPedido1.setPreco(itemPedido.getPrecoVenda());
		itemPedido1.setPautaPreco(idPautaPrecoItem);
		// intValue drops any fraction, so 2.5 units become 2.
		itemPedido1.setQuantidade(new BigDecimal(itemPedido.getQuantidade().intValue()));
		itemPedido1.setVariacoes(variacoes);
		// The total is price times quantity before discount; the discount is stored separately on
		// the item.
		itemPedido1.setTotal(itemPedido1.getPreco().multiply(itemPedido1.getQuantidade()));
		itemPedido1.setDesconto(itemPedido.getDesconto());
		// Kit products are marked as the kit parent so getPedido can add their components.
		itemPedido1.setTipoKit(produtoTelnerio.isKit() ? TipoKit.KIT_PAI.getId() : TipoKit.SEM_KIT.getId());
		
		// propriedade 37: copia a informacao adicional do produto para o item
		if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 37)) {
			itemPedido1.setInformacaoAdicional(produtoTelnerio.getInformacaoAdicional());
		}
		return itemPedido1;
	}

    @Override
    public String getEntidades(Sessao sessao, final ConfiguracaoEcommerce configuracao) {
        return null;
    }

    @Override
    public String enviarEntidades(final Sessao sessao, final ConfiguracaoEcommerce configuracao) {
        return null;
    }

    /**
     * Joins the configuration's base URL with the endpoint path, filling the path's parameters
     * through montaUrl when a map is given.
     */
    @Override
    public String getUrlEnvio(ConfiguracaoEcommerce configuracao, ServicoEcommerce servico,
            Map<String, ?> parametros) {
        String retorno = servico.getUrl();

        if (parametros != null) {
            retorno = montaUrl(servico, parametros);
        }

        return configuracao.getUrl().concat(retorno);
    }

    @Override
    protected ClientResponseEcommerce getTypeInvocarMetodo(WebResource wResource, String metodoServico,
            String json, ConfiguracaoEcommerce configuracaoEcommerce, TipoDadoEnvio tipoDadoEnvio) {

        // Every Jersey request carries the content type and the configuration's app key header,
        // and the HTTP method is chosen by name at call time.
        ClientResponse clientResponse = wResource.type(XorStringDecoderB.decode(""))
            .header(XorStringDecoderB.decode(""), configuracaoEcommerce.getAppKey())
            .method(metodoServico, ClientResponse.class, json);

        return new ClientResponseEcommerce(clientResponse, String.valueOf(wResource.getURI()), json);
    }

    /**
     * Sends a PATCH with Apache HttpClient, building the URL the same way as getUrlEnvio. The JSON
     * body goes out with the app key header. Both the client and the response are closed by
     * try-with-resources. Any status other than 200 or 201 throws
     * UnicoServicoIndisponivelException.
     */
    public void enviarPatch(ConfiguracaoEcommerce configuracao, ServicoEcommerce servicoEcommerce,
            Map<String, ?> parametros, Object objEnvio) throws IOException,
            UnicoServicoIndisponivelException {
        String urlEnvio = "";
        if (parametros != null) {
            urlEnvio = montaUrl(servicoEcommerce, parametros);
        }
        urlEnvio = configuracao.getUrl().concat(urlEnvio);

        JSONObject objJSON = JSONUtil.getJSONObject(objEnvio);

        HttpUriRequest request = new HttpPatch(urlEnvio);
        ((HttpPatch) request).addHeader(XorStringDecoderB.decode(""), configuracao.getAppKey());
        ((HttpPatch) request).addHeader(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        StringEntity stringEntity = new StringEntity(objJSON.toString());
        stringEntity.setContentType(XorStringDecoderB.decode(""));
        ((HttpPatch) request).setEntity(stringEntity);
        try (CloseableHttpClient httpClient = HttpClientBuilder.create().build();
                CloseableHttpResponse response = httpClient.execute(request)) {
            StatusLine statusLine = response.getStatusLine();
            // The exchange is logged before the status check, so rejected requests are logged too;
            // the body is encrypted before logging.
            this.gravaLogComunicacao(configuracao, urlEnvio,
                    getWrapperComunicationService().encryptJson(objJSON.toString(), false), statusLine.getStatusCode(), "",
                    servicoEcommerce.getTipoSincronizacao());
            if (!((statusLine.getStatusCode() == 200) || (statusLine.getStatusCode() == 201))) {
                throw new UnicoServicoIndisponivelException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + statusLine.getStatusCode() +
                            XorStringDecoderB.decode(""));
            }
        }
    }

    /**
     * Maps HTTP answers onto transaction statuses. 200 and 201 give ENVIADO with the body parsed;
     * 204 gives ENVIADO with no body. 400, 403, 404, 405, 412 and 429 give ERRO with the body as
     * an object. 408 and any 5xx give PENDENTE, 422 gives ERRO_VALIDACAO with its body, and
     * anything else gives ERRO. A body that is not valid JSON becomes a user message.
     */
    @Override
    public RespostaTransacaoEcommerce tratarRetorno(ClientResponseEcommerce clientResponse, String sucesso)
            throws UnicoMensagemUsuarioException {

        try {
            JSONObject retorno = null;
            JSONArray arrayRetorno = null;
            RespostaTransacaoEcommerce resposta = new RespostaTransacaoEcommerce();

            StatusTransacaoEcommerce status;
            if (clientResponse.getStatus() == 200 || clientResponse.getStatus() == 201) {
                //Enviado com sucesso
                status = StatusTransacaoEcommerce.ENVIADO;
                String textoRetorno = clientResponse.getRetorno();
                if (!Util.stringNullOrEmpty(textoRetorno)) {
                    // The body is tried as an array first and as an object second; getArrayRetorno
                    // is filled only for arrays, which buscarImagemProdutoEcommerce relies on.
                    try {
                        arrayRetorno = new JSONArray(textoRetorno);
                    } catch (JSONException je) {
                        retorno = new JSONObject(textoRetorno);
                    }
                }
            } else if (clientResponse.getStatus() == 204) {
                status = StatusTransacaoEcommerce.ENVIADO;
            } else if (clientResponse.getStatus() == 400 || clientResponse.getStatus() == 403
                    || clientResponse.getStatus() == 404 || clientResponse.getStatus() == 405
                    || clientResponse.getStatus() == 412
                    || clientResponse.getStatus() == 429) {
                status = StatusTransacaoEcommerce.ERRO;
                String textoRetorno = clientResponse.getRetorno();
                if (!Util.stringNullOrEmpty(textoRetorno)) {
                    retorno = new JSONObject(textoRetorno);
                }
            } else if (clientResponse.getStatus() == 408
                    || (clientResponse.getStatus() >= 500 && clientResponse.getStatus() <= 599)) {
                status = StatusTransacaoEcommerce.PENDENTE;
            } else if (clientResponse.getStatus() == 404) {
                status = StatusTransacaoEcommerce.ERRO;
            } else if (clientResponse.getStatus() == 422 || clientResponse.getStatus() == 500 ) {
                status = StatusTransacaoEcommerce.ERRO_VALIDACAO;
                String textoRetorno = clientResponse.getRetorno();
                if (!Util.stringNullOrEmpty(textoRetorno)) {
                    retorno = new JSONObject(textoRetorno);
                }
            } else {
                status = StatusTransacaoEcommerce.ERRO;
            }

            resposta.setStatus(status);
            resposta.setRetorno(retorno);
            resposta.setArrayRetorno(arrayRetorno);
            resposta.setCodigoStatus(clientResponse.getStatus());
            resposta.setMensagem(clientResponse.getStatusInfo().getReasonPhrase());

            // The caller's success text is appended to the log information for this response.
            resposta.setInformacoesAdicionaisLog(XorStringDecoderB.decode("") + sucesso);
            return resposta;
        } catch (JSONException erro) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    getMensagemTrataRetorno(String.valueOf(clientResponse.getStatus()), sucesso));
        }
    }

    @Override
    public String importarProdutosEcommerce(Sessao sessao, Long idConfiguracao,
            ListenerAtualizarProgresso listenerAtualizarProgresso) {
        return null;
    }

    /**
     * Rewrites the shop description for the store. It replaces one fixed piece of text, splits the
     * result into lines, puts a placeholder in blank lines, wraps each line in fixed markers and
     * adds two line breaks after each. An empty description gives an empty result.
     */
    private String getDescricaoProduto(String descricao) {
        StringBuilder retorno = new StringBuilder();
        List<String> listaItem;
        if (!Util.stringNullOrEmpty(descricao)) {
            descricao = descricao.replace(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            listaItem = Util.stringSplit2List(descricao, Util.newLine());
            if (!Util.listNullOrEmpty(listaItem)) {
                for (String item : listaItem) {
                    if (Util.stringNullOrEmpty(item)) {
                        item = XorStringDecoderB.decode("");
                    }
                    retorno.append(XorStringDecoderB.decode("")).append(item).append(XorStringDecoderB.decode(""))
                            .append(Util.newLine()).append(Util.newLine());
                }
            }
        }

        return retorno.toString();
    }

    /**
     * A number up to 6 characters is kept trimmed. A longer one is reduced to its digits, and if
     * that is still too long, its first five characters are kept. For example, "123 Apto 45"
     * becomes "12345", and "1234567" becomes "12345".
     */
    private String getNumeroEndereco(String numeroEndereco) {
        final int tamManhoMaximo = 6;
        String retorno = "";
        if (!Util.stringNullOrEmpty(numeroEndereco)) {
            retorno = numeroEndereco.trim();
            if (retorno.length() > tamManhoMaximo) {
                retorno = Util.apenasNumeros(retorno);
            }

            if (retorno.length() > tamManhoMaximo) {
                retorno = retorno.substring(0, tamManhoMaximo - 1);
            }
        }
        return retorno;
    }

    /**
     * Picks the carrier entity only for freight types other than SEMFRETE. The router is looked up
     * by the shipping description and identification, accent-free and lower-cased; the
     * configuration's default carrier is used when the router gives none. A lookup error becomes a
     * warning and returns null.
     */
    private Long getTransportadora(Sessao sessao, TipoFrete tipoFrete,
            ConfiguracaoEcommerce configuracaoEcommerce, PedidoEcommerceClimba pedidoEcommerce,
            ResultadoGerarPedido resultadoGerarPedido) {
        Long retorno = null;
        try {
            if (tipoFrete != null && !TipoFrete.SEMFRETE.equals(tipoFrete)) {
                PedidoEnvioEcommerceClimba pedidoEnvioEcommerce = pedidoEcommerce.getEnvio();
                String identificador = Util.removerAcentos(pedidoEnvioEcommerce.getDescricaoEnvio())
                        + XorStringDecoderB.decode("") + Util.removerAcentos(pedidoEnvioEcommerce.getIdentificacaoEnvio());
                if (!Util.stringNullOrEmpty(identificador)) {
                    RoteadorEcommerce transportadora = getRoteadorEcommerce(sessao,
                            configuracaoEcommerce.getId(),
                            identificador.toLowerCase(), TipoRoteadorEcommerce.TRANSPORTADORA);
                    if (transportadora != null && !Util.longNullOuZero(transportadora.getIdEntidade())) {
                        retorno = transportadora.getIdEntidade();
                    }
                }

                if (Util.longNullOuZero(retorno) && !Util.longNullOuZero(configuracaoEcommerce.getIdTransportadora())) {
                    retorno = configuracaoEcommerce.getIdTransportadora();
                }
            }

        } catch (UnicoMensagemUsuarioException ume) {
            resultadoGerarPedido.setAvisos(XorStringDecoderB.decode("") + ume.getMessage());
        }

        return retorno;
    }

    /**
     * Copies the delivery address onto the order. The state is resolved by code, and the city is
     * found or created by CEP, or found by name when there is no CEP. Text fields are limited
     * through Util.substringInversoSePossivel to the lengths 9, 50, 60, 60, 6, 40 and 50. An order
     * without an address gets no delivery data, and lookup errors become warnings.
     */
    private void gerarDadosEntrega(Sessao sessao, GeradorPedido geradorPedido,
            PedidoEcommerceClimba pedidoEcommerce, ResultadoGerarPedido result) {
        try {
            final PedidoEnderecoEcommerceClimba pedidoEnderecoEcommerce = pedidoEcommerce.getEnderecoEntrega();
            if (pedidoEnderecoEcommerce != null) {
                Long idEstado = null;
                Long idCidade = null;
                if (!Util.stringNullOrEmpty(pedidoEnderecoEcommerce.getEstado())) {
                    Estado estado = EstadoRN.getInstance().buscarPorCodigo(pedidoEnderecoEcommerce.getEstado());
                    if (estado != null) {
                        idEstado = estado.getId();
                    }
                }
                // The city is looked up only when the state was resolved, because every city
                // lookup needs the state id.
                if (!Util.stringNullOrEmpty(pedidoEnderecoEcommerce.getCidade()) && !Util.longNullOuZero(idEstado)) {
                    Cidade cidade;
                    if (!Util.stringNullOrEmpty(pedidoEnderecoEcommerce.getCep())) {
                        cidade = buscarCadastrarCidade(sessao, pedidoEnderecoEcommerce.getCidade(),
                            idEstado, pedidoEnderecoEcommerce.getCep());
                    } else {
                        cidade = CidadeRN.getInstance().buscarPorNome(pedidoEnderecoEcommerce.getCidade(), idEstado);
                    }
                    if (cidade != null) {
                        idCidade = cidade.getId();
                    }
                }

                geradorPedido.setDadosEntrega(null,
                        Util.substringInversoSePossivel(pedidoEnderecoEcommerce.getCep(), 9),
                        idCidade, Util.substringInversoSePossivel(pedidoEnderecoEcommerce.getBairro(),
                                50),
                        idEstado,
                        Util.substringInversoSePossivel(pedidoEnderecoEcommerce.getRua(), 60),
                        Util.substringInversoSePossivel(pedidoEnderecoEcommerce.getComplemento(),
                                60), Util.substringInversoSePossivel(
                                pedidoEnderecoEcommerce.getNumero(), 6),
                        Util.substringInversoSePossivel(pedidoEnderecoEcommerce.getTelefoneRecebedor(),
                                40),
                        null,
                        Util.substringInversoSePossivel(pedidoEnderecoEcommerce.getReceberdor(),
                                50), null, null);
            }
        } catch (UnicoMensagemUsuarioException ume) {
            result.addAviso(XorStringDecoderB.decode("") + ume.getMessage());
        }

    }



}
