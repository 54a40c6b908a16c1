/*
 * Connects the ERP to one marketplace's REST API. It pages through new orders and turns each one
 * into a local order, together with its customer, branch and carrier entities. It also polls order
 * and invoice state, sends authorized invoice XML back, and syncs product links and stock. Every
 * remote call goes through enviar, which first runs login to refresh the shared token field, then
 * sends the request with Jsoup and lets tratarRetorno map the HTTP code to a
 * StatusTransacaoEcommerce. Callers branch on that status: ENVIADO means success, and a parsed
 * JSON body is kept only for ENVIADO and ERRO_VALIDACAO.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.madeiramadeira;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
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
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.StatusProdutoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.TipoVenda;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.domain.regranegocio.EstadoCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoEcommerceCommonRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.EniviarNotaFIscalEmitidaEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ErroRetornoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.MenssageErroEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.PedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ProdutoObjetoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusPedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.TipoSincronizacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.madeiramadeira.AtualizaEstoqueEcommerceMadeiraMadeira;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.madeiramadeira.AuthenticacaoEcommerceMadeiraMadeira;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.madeiramadeira.BaixaNotaFiscalEcommerceMadeiraMadeira;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.madeiramadeira.ClienteEcommerceMadeiraMadeira;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.madeiramadeira.FilialEcommerceMadeiraMadeira;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.madeiramadeira.NotaFiscalEcommerceMadeiraMadeira;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.madeiramadeira.PaginacaoEcommerceMadeiraMadeira;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.madeiramadeira.PedidoEcommerceMadeiraMadeira;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.madeiramadeira.PedidoItemEcommerceMadeiraMadeira;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.madeiramadeira.ProdutoObjetoEcommerceMadeiraMadeira;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.madeiramadeira.TransportadoraEcommerceMadeiraMadeira;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ConversorImagem;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.PedidoDavEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoConsultaPedidos;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoGerarPedido;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoSincronizarProdutos;
import br.telnerio.commons.modulo.c3po.ecommerce.utils.ECommerceLogger;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.GeradorPedido;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoEanRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.log4j.Level;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Jsoup;

import unnamed.XorStringDecoderB;

/**
 * Marketplace processor built on AbstractProcessarEcommerce. Instances are stateful: token and con
 * are rewritten on every enviar call, so one instance should not serve concurrent calls.
 */
public class ProcessarEcommerceMadeiraMadeira extends AbstractProcessarEcommerce {

    private static final String DATA = "";
    private static final String PAGINATION = "";
    /**
     * Each ServicoEcommerce pairs a URL path with an HTTP method and a sync type. enviar appends
     * the path to the configured base URL through montaUrl. These are instance fields, not static
     * ones, so each processor builds its own set.
     */
    ServicoEcommerce AUTHENTICA =
            new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, TipoSincronizacaoEcommerce.GERAR_TOKEN);
    ServicoEcommerce GET_ORDENS =
            new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_PEDIDOS);
    ServicoEcommerce GET_ORDEN_BY_ID =
            new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_PEDIDO);
    ServicoEcommerce ACEITA_ORDEN =
            new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.PUT, TipoSincronizacaoEcommerce.ATUALIZAR_PEDIDO);
    ServicoEcommerce AUTORIZA_FATURAMENTO =
            new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.PUT, TipoSincronizacaoEcommerce.ATUALIZAR_PEDIDO);
    ServicoEcommerce BAIXAR_NF =
            new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_DADOS_NOTA);
    ServicoEcommerce ENVIAR_NF =
            new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_DADOS_NOTA);
    ServicoEcommerce GET_PRODUTOS =
            new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_PRODUTO);
    ServicoEcommerce ATUALIZA_ESTOQUE =
            new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.PUT, TipoSincronizacaoEcommerce.ATUALIZAR_PRODUTO_ESTOQUE);
    ServicoEcommerce GET_CADASTRO =
            new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_INFORMACOES_CLIENTE);

    /**
     * LIMIT_TAG and PAGE_TAG are the map keys that atualizaPaginacao fills and that enviar passes
     * on as request parameters for the paged GET services.
     */
    private static final String TOKEN_LOGIN = "";
    protected static final String LIMIT_TAG = "";
    protected static final String PAGE_TAG = "";


    /**
     * Holds the Jsoup connection of the most recent enviar call. It is overwritten on each
     * request, so no request state outlives the call that made it.
     */
    protected Connection con;

    /**
     * Pages through GET_ORDENS starting at page 1 with 25 orders per page. For each order it saves
     * the carrier (if any), the branch and the final customer as entities, then passes them to
     * consisteGravarPedido. A failure on one order is added to mensagemLog and the loop moves to
     * the next order. The loop ends when the response has no pagination data, when the
     * pagination's next link is empty, or when a page request is not ENVIADO.
     */
    @Override
    public void getNovosPedido(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, ResultadoConsultaPedidos resultadoConsultaPedidos, List<String> mensagemLog) throws UnicoMensagemUsuarioException {
        RespostaTransacaoEcommerce respostaTransacaoEcommerce = null;
        // Declared outside the loop, so a page that fails keeps the previous page's pagination. In
        // that case the while condition on the response status is what ends the loop.
        PaginacaoEcommerceMadeiraMadeira paginacaoEcommerceMadeiraMadeira = null;
        int pagina = 1;
        int limite = 25;
        Map<String, Object> parametros = new HashMap<>();

        do {
            atualizaPaginacao(pagina, limite, parametros);
            respostaTransacaoEcommerce = enviar(sessao, configuracaoEcommerce.getId(), GET_ORDENS, parametros, null);
            if (StatusTransacaoEcommerce.ENVIADO.equals(respostaTransacaoEcommerce.getStatus())) {
                try {
                    paginacaoEcommerceMadeiraMadeira = JSONUtil.getObject(respostaTransacaoEcommerce.getRetorno().getJSONObject(""), PaginacaoEcommerceMadeiraMadeira.class);
                    List<PedidoEcommerceMadeiraMadeira> pedidos = JSONUtil.getObjectCollection(respostaTransacaoEcommerce.getRetorno().getJSONArray(""), PedidoEcommerceMadeiraMadeira.class);
                    for (PedidoEcommerceMadeiraMadeira pedidoEcommerce : pedidos) {
                        try {
                            // Only the first entry of the customer and branch lists is used. An
                            // empty list throws IndexOutOfBoundsException, which the per-order
                            // catch does not handle.
                            ClienteEcommerceMadeiraMadeira clienteDireto = pedidoEcommerce.getCliente().get(0);
                            FilialEcommerceMadeiraMadeira clienteIndireto = pedidoEcommerce.getFilial().get(0);
                            Entidade transportador = null;
                            // The carrier is optional: with no carrier list, transportador stays
                            // null and the order is saved without a carrier.
                            if (!Util.listNullOrEmpty(pedidoEcommerce.getTransportadora())) {
                                TransportadoraEcommerceMadeiraMadeira transportadoraEcommerceMM = pedidoEcommerce.getTransportadora().get(0);
                                transportador = gravaTransportador(sessao, transportadoraEcommerceMM);
                            }

                            Entidade entidadeDireta = gravaClienteDireto(sessao, clienteIndireto);
                            Entidade entidadeIndireta = gravaClienteIndireto(sessao, clienteDireto);

                            consisteGravarPedido(sessao, configuracaoEcommerce, pedidoEcommerce, entidadeDireta, entidadeIndireta, transportador, resultadoConsultaPedidos, mensagemLog);
                        } catch (UnicoMensagemUsuarioException e) {
                            mensagemLog.add(XorStringDecoderB.decryptWithFixedKey("") + pedidoEcommerce.getIdPedidoEcommerce() + XorStringDecoderB.decryptWithFixedKey("") + e.getMessage());
                        }
                    }
                } catch (JSONException e) {
                    ECommerceLogger.getInstance().getLogger().log(Level.ERROR, XorStringDecoderB.decryptWithFixedKey(""));
                }
            }
            if (paginacaoEcommerceMadeiraMadeira == null) {
                return;
            }
            if (Util.stringNullOrEmpty(paginacaoEcommerceMadeiraMadeira.getNext())) {

                return;
            }
            pagina++;
        } while (StatusTransacaoEcommerce.ENVIADO.equals(respostaTransacaoEcommerce.getStatus()));
    }

    /**
     * Writes the limit and page into the shared map, replacing the values from the previous page,
     * so one map is reused for every page request.
     */
    private void atualizaPaginacao(int pagina, int limite, Map<String, Object> parametros) {
        parametros.put(LIMIT_TAG, limite);
        parametros.put(PAGE_TAG, pagina);
    }

    /**
     * Builds the order with getPedido. Only when a new order comes back does it link the customer,
     * the optional shipping entity and the optional carrier. It then writes the financial
     * transaction (when present) and the order in one transaction. Returns null when the order
     * code was already imported.
     */
    @Override
    public ResultadoGerarPedido salvarPedido(Sessao sessao, PedidoEcommerce pedidoEcommerce, Entidade entidade, Entidade entidadeRemessa, Entidade entidadeTransportador, ConfiguracaoEcommerce configuracaoEcommerce) throws UnicoMensagemUsuarioException {
        PedidoDavEcommerce pedidoDavEcommerce = getPedido(sessao, pedidoEcommerce, entidade, configuracaoEcommerce, new ResultadoGerarPedido());

        if (pedidoDavEcommerce != null && pedidoDavEcommerce.isPedido()) {
            AbstractDav pedido = pedidoDavEcommerce.getPedido();
            pedido.setIdCliente(entidade.getId());
            if (entidadeRemessa != null) {
                pedido.setIdEntidadeRemessaECommerce(entidadeRemessa.getId());

            }
            if (entidadeTransportador != null) {
                pedido.setIdTransportadora(entidadeTransportador.getId());
            }
            pedido.setCodigoCliente(entidade.getCodigo());
            // The financial transaction and the order are committed together. On failure both are
            // rolled back and the exception is rethrown, so the caller sees the original message.
            try {
                beginTransaction();
                if (pedidoDavEcommerce.isTransacaoFinanceira()) {
                    gravarTransacaoFinanceira(sessao, pedidoDavEcommerce.getTransacaoFinanceira(), pedido, configuracaoEcommerce);
                }
                gravarPedidoDav(0, sessao, pedido);
                commit();
            } catch (UnicoMensagemUsuarioException e) {
                rollback();
                throw e;
            }
            ResultadoGerarPedido resultado = new ResultadoGerarPedido();
            resultado.setPedido(pedido);
            return resultado;
        }
        return null;
    }

    /**
     * Returns null when an order with the same marketplace code already exists for this
     * configuration; that check is what stops re-imports. Otherwise it fills a GeradorPedido with
     * the customer's address as the delivery address, the configured salesperson, status and
     * freight type, and one line per marketplace item. It then tags the order with marketplace ids
     * and status PENDENTE_FATURAMENTO, and throws if the item total is zero.
     */
    @Override
    public PedidoDavEcommerce getPedido(Sessao sessao, PedidoEcommerce pedidoEcommerce, Entidade abstractPessoa, ConfiguracaoEcommerce configuracaoEcommerce, ResultadoGerarPedido resultado) throws UnicoMensagemUsuarioException {
        pedidoEcommerce = (PedidoEcommerceMadeiraMadeira) pedidoEcommerce;
        Pedido pedidoConferencia = PedidoRN.getInstance().buscaPorCodigoECommerce(((PedidoEcommerceMadeiraMadeira) pedidoEcommerce).getIdPedidoEcommerce(), configuracaoEcommerce.getId());
        if (pedidoConferencia != null) {
            return null;
        }
        // Money fields start at zero: item values come from adicionaItem and the total from
        // setDadosFinanceiro below. The order date argument is the marketplace's invoice-return
        // date.
        GeradorPedido gerador = new GeradorPedido(
                abstractPessoa.getId(),
                getVendedorPadrao(configuracaoEcommerce),
                null,
                null,
                Long.valueOf(0),
                null,
                ((PedidoEcommerceMadeiraMadeira) pedidoEcommerce).getDataRetornoNf(),
                BigDecimal.ZERO,
                BigDecimal.ZERO,
                getStatusPedidoGerado(configuracaoEcommerce),
                BigDecimal.ZERO,
                sessao,
                null,
                BigDecimal.ZERO,
                TipoVenda.DIRETA);

        gerador.setDadosFrete(BigDecimal.ZERO, getTipoFretePedido(configuracaoEcommerce), null);
        gerador.setDadosEntrega(
                null,
                abstractPessoa.getEndereco().getCep(),
                abstractPessoa.getEndereco().getIdCidade(),
                abstractPessoa.getEndereco().getBairro(),
                abstractPessoa.getEndereco().getIdEstado(),
                abstractPessoa.getEndereco().getEndereco(),
                abstractPessoa.getEndereco().getComplemento(),
                abstractPessoa.getEndereco().getNumero(),
                null,
                null,
                null,
                null);


        // The branch set in the ecommerce configuration wins; when it is null or zero, the
        // session's branch is used.
        Long idFilialParaMarcacaoPedido = !Util.longNullOuZero(configuracaoEcommerce.getIdFilial()) ? configuracaoEcommerce.getIdFilial() : sessao.getIdFilial();
        gerador.setOutrasInformacoes(((PedidoEcommerceMadeiraMadeira) pedidoEcommerce).getIdPedidoEcommerce(), null, idFilialParaMarcacaoPedido);

        for (PedidoItemEcommerceMadeiraMadeira item : ((PedidoEcommerceMadeiraMadeira) pedidoEcommerce).getItems()) {
            adicionaItem(sessao, gerador, item);
        }
        Pedido pedido = gerador.getAbstractDav();
        pedido.setIdLocalEstoque(getIdLocalEstoque(configuracaoEcommerce));
        pedido.setIdConfiguracaoEcommerce(configuracaoEcommerce.getId());
        pedido.setCodigoECommerce(((PedidoEcommerceMadeiraMadeira) pedidoEcommerce).getIdPedidoEcommerce());
        pedido.setCodigoOrigemEcommerce(((PedidoEcommerceMadeiraMadeira) pedidoEcommerce).getPedidoVenda());
        pedido.setIdStatusPedidoEcommerce(StatusPedidoEcommerce.PENDENTE_FATURAMENTO);

        // Sums the line totals of the items adicionaItem added. For example, lines of 39.800 and
        // 30.015 give 69.815, which then feeds setDadosFinanceiro.
        BigDecimal totalItens = pedido.getItens().stream()
                .map(AbstractDavItem::getTotal)
                .reduce(BigDecimal.ZERO, BigDecimal::add);

        if (Util.bigDecimalNullOrZero(totalItens)) {
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey("") + ((PedidoEcommerceMadeiraMadeira) pedidoEcommerce).getIdPedidoEcommerce()
            );
        }

        gerador.setDadosFinanceiro(totalItens, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
        PedidoDavEcommerce retorno = new PedidoDavEcommerce(pedido, null);
        return retorno;
    }

    /**
     * Turns one marketplace item into an order line, or throws. It throws when the product code is
     * empty, when no product has that code, when the total price is null or zero, when the
     * quantity is null, zero or negative, or when quantity times unit price does not match the
     * sent total. The unit price is used as list, sale and net price. No discount is applied and
     * the line is not a kit.
     */
    private void adicionaItem(Sessao sessao, GeradorPedido gerador, PedidoItemEcommerceMadeiraMadeira item) throws UnicoMensagemUsuarioException {
        if (Util.stringNullOrEmpty(item.getIdProduto())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        } else {
            Produto produto = ProdutoRN.getInstance().buscarPorCodigo(item.getIdProduto());
            if (produto == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + item.getIdProduto() + XorStringDecoderB.decryptWithFixedKey(""));
            }
            if (Util.bigDecimalNullOrZero(item.getPrecoTotal())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + item.getIdProduto() + XorStringDecoderB.decryptWithFixedKey(""));
            }
            // Together with the intNullOuZero check, this accepts only quantities of 1 or more;
            // anything else falls through to the throw at the end.
            if (!Util.intNullOuZero(item.getQuantidade()) && item.getQuantidade() >= 0) {
                BigDecimal quantidade = new BigDecimal(item.getQuantidade());
                BigDecimal valor = item.getPrecoUnitario();
                BigDecimal precoTotal = item.getPrecoTotal();
                // The rounding mode 6 is BigDecimal.ROUND_HALF_EVEN. Example: 2 × 19.90 = 39.80,
                // scaled to 39.800, which compareTo treats as equal to a sent total of 39.8, so
                // the line is accepted. By contrast, 3 × 10.005 = 30.015 against a sent total of
                // 30.02 fails the check below and throws.
                BigDecimal total = quantidade.multiply(valor).setScale(3, 6);
                if (precoTotal.compareTo(BigDecimal.ZERO) == 0) {
                    total = total.setScale(3, 5);
                } else if (precoTotal.compareTo(total) != 0) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                }

                String codigoBarrasVariacao = "";
                // When the multiple-barcodes feature is on, the EAN record found by the product
                // code supplies a variation text, which is joined with the integer quantity.
                // Otherwise codigoBarrasVariacao stays at its initial value.
                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.MULTIPLOS_CODIGOS_BARRAS)) {
                    ProdutoEan produtoEan = ProdutoEanRN.getInstance().buscarPorEan(produto.getCodigo());
                    if (produtoEan != null) {
                        codigoBarrasVariacao = produtoEan.getVariacao() + XorStringDecoderB.decryptWithFixedKey("") + quantidade.intValue() + "";
                    }
                }

                String informacaoAdicional = null;
                // The product's additional information is copied to the line only when branch
                // property 37 is on for the session's branch.
                if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 37)) {
                    informacaoAdicional = produto.getInformacaoAdicional();
                }
                gerador.adicionarItem(produto.getId(),
                        produto.getIdUnidadeMedida(),
                        valor, valor, valor,
                        quantidade,
                        BigDecimal.ZERO,
                        BigDecimal.ZERO,
                        BigDecimal.ZERO,
                        total, codigoBarrasVariacao,
                        informacaoAdicional,
                        0, null,
                        BigDecimal.ZERO,
                        BigDecimal.ONE, null, null, null, null, null, null,
                        TipoKit.SEM_KIT.getId(),
                        null, null, null,
                        0l, valor, 0);
                return;
            }
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }

    }

    /**
     * Bearer token shared by every request. login overwrites it on each successful authentication;
     * a failed login leaves the previous value in place.
     */
    protected String token = "";

    /**
     * Builds the path and query with montaUrl and serializes the optional body object to JSON. It
     * then loads the configuration and calls login, so every request costs one extra
     * authentication round trip. The request goes to the configured base URL with the token
     * header, and the response is classified by tratarRetorno.
     */
    @Override
    public RespostaTransacaoEcommerce enviar(Sessao sessao, Long idConfiguracao, ServicoEcommerce servico, Map<String, ?> mapConsulta, Object object) throws UnicoMensagemUsuarioException {
        String urlC = montaUrl(servico, mapConsulta);
        JSONObject json = null;
        if (object != null) {
            json = JSONUtil.getJSONObject(object);
        }
        ConfiguracaoEcommerce configuracaoECommerce = carregarConfiguracao(idConfiguracao);
        login(configuracaoECommerce);
        try {
            String url = configuracaoECommerce.getUrl();
            // ignoreHttpErrors(true) makes Jsoup return 4xx and 5xx responses instead of throwing
            // HttpStatusException, so tratarRetorno can classify them. Only network failures reach
            // the IOException catch.
            con = Jsoup.connect(url + urlC)
                    .ignoreContentType(true)
                    .ignoreHttpErrors(true)
                    .header(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))
                    .header(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))
                    .header("", XorStringDecoderB.decryptWithFixedKey("") + token)
                    .method(servico.getMethod());
            if (json != null) {
                con = con.requestBody(json.toString());
            }
            return tratarRetorno(con.execute());
        } catch (IOException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), e);
        }

    }

    /**
     * Maps HTTP codes: 200 and 204 become ENVIADO, 408 and 500 to 599 become PENDENTE, 422 becomes
     * ERRO_VALIDACAO, and 404 and any other code become ERRO. For example, 503 gives PENDENTE and
     * a null body, while 422 keeps the parsed error JSON. A non-empty body that is not a JSON
     * object throws a user exception.
     */
    private RespostaTransacaoEcommerce tratarRetorno(Connection.Response response) throws UnicoMensagemUsuarioException {
        final StatusTransacaoEcommerce status;
        JSONObject json = null;
        RespostaTransacaoEcommerce respostaTransacaoEcommerce = new RespostaTransacaoEcommerce();
        try {
            // A 204 or empty 200 yields ENVIADO with a null retorno. Callers that then call
            // getRetorno().getJSONObject on it get a NullPointerException.
            if (response.statusCode() == 200 || response.statusCode() == 204) {
                status = StatusTransacaoEcommerce.ENVIADO;
                if (!Util.stringNullOrEmpty(response.body())) {
                    json = new JSONObject(response.body());
                }
            } else if (response.statusCode() == 408 || response.statusCode() >= 500 && response.statusCode() <= 599) {
                status = StatusTransacaoEcommerce.PENDENTE;
            } else if (response.statusCode() == 404) {
                status = StatusTransacaoEcommerce.ERRO;
            } else if (response.statusCode() == 422) {
                status = StatusTransacaoEcommerce.ERRO_VALIDACAO;
                if (!Util.stringNullOrEmpty(response.body())) {
                    json = new JSONObject(response.body());
                }
            } else {
                status = StatusTransacaoEcommerce.ERRO;
            }
            respostaTransacaoEcommerce.setStatus(status);
            respostaTransacaoEcommerce.setRetorno(json);
            return respostaTransacaoEcommerce;
        } catch (JSONException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
    }

    /**
     * Sends ACEITA_ORDEN for the order's marketplace code and reports only whether the call came
     * back ENVIADO. No local state is changed.
     */
    public boolean aprovarPedido(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, AbstractDav pedido, ResultadoConsultaPedidos resultadoConsultaPedidos) throws UnicoMensagemUsuarioException {
        Map<String, Object> map = retornaAtributoCodigo(pedido.getCodigoECommerce());
        RespostaTransacaoEcommerce respostaTransacaoEcommerce = enviar(sessao, configuracaoEcommerce.getId(), ACEITA_ORDEN, map, null);
        if (StatusTransacaoEcommerce.ENVIADO.equals(respostaTransacaoEcommerce.getStatus())) {
            return true;
        }
        return false;
    }

    /**
     * Sends AUTORIZA_FATURAMENTO. Only on ENVIADO does it write PENDENTE_FATURAMENTO to the local
     * order and return true; any other status leaves the order untouched and returns false.
     */
    public boolean autorizaFaturamentoPedido(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, AbstractDav pedido, ResultadoConsultaPedidos resultadoConsultaPedidos) throws UnicoMensagemUsuarioException {
        Map<String, Object> map = retornaAtributoCodigo(pedido.getCodigoECommerce());
        RespostaTransacaoEcommerce respostaTransacaoEcommerce = enviar(sessao, configuracaoEcommerce.getId(), AUTORIZA_FATURAMENTO, map, null);
        if (StatusTransacaoEcommerce.ENVIADO.equals(respostaTransacaoEcommerce.getStatus())) {
            atualizaDadosEcommercePedido(sessao, pedido, StatusPedidoEcommerce.PENDENTE_FATURAMENTO, null, resultadoConsultaPedidos);
            return true;
        }
        return false;
    }

    @Override
    public StatusPedidoEcommerce retornaStatusPedidoParaEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, AbstractDav abstractDav, String codigoPedidoEcommerce, PedidoEcommerce pedidoEcommerce) throws UnicoMensagemUsuarioException {
        return null;
    }

    /**
     * Fetches the remote order. Only when its status is PENDENTE_FATURAMENTO does it download the
     * invoice data and refresh the local order's status, entities, freight, expense and invoice
     * JSON. An ERRO response, such as a 404, marks the local order CANCELADO. PENDENTE and
     * ERRO_VALIDACAO change nothing. The order DTO is returned only for ENVIADO; otherwise the
     * result is null.
     */
    @Override
    public PedidoEcommerce consultarPedidoPorId(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, AbstractDav pedido, ResultadoConsultaPedidos resultadoConsultaPedidos) throws UnicoMensagemUsuarioException {
        PedidoEcommerceMadeiraMadeira ordem = null;
        Map<String, Object> map = retornaAtributoCodigo(pedido.getCodigoECommerce());
        RespostaTransacaoEcommerce respostaTransacaoEcommerce = enviar(sessao, configuracaoEcommerce.getId(), GET_ORDEN_BY_ID, map, null);
        if (StatusTransacaoEcommerce.ENVIADO.equals(respostaTransacaoEcommerce.getStatus())) {
            try {
                ordem = JSONUtil.getObject(respostaTransacaoEcommerce.getRetorno().getJSONObject(""), PedidoEcommerceMadeiraMadeira.class);
                if (ordem.getStatus().equals(StatusPedidoEcommerce.PENDENTE_FATURAMENTO)) {
                    String jsonNF = "";
                    BigDecimal frete = null;
                    BigDecimal despesa = null;
                    Entidade entidadeDireta = null;
                    Entidade entidadeIndireta = null;
                    Entidade entidadeTransportadora = null;
                    BaixaNotaFiscalEcommerceMadeiraMadeira baixaMadeira = baixarNFEcommerce(sessao, configuracaoEcommerce.getId(), pedido.getCodigoECommerce());

                    // Starts from the remote order status, so when no invoice data comes back the
                    // update keeps PENDENTE_FATURAMENTO with no entities and jsonNF at its initial
                    // value.
                    StatusPedidoEcommerce statusPedidoEcommerce = ordem.getStatus();
                    if (baixaMadeira != null) {
                        // Maps the marketplace invoice state to a local status: REQUESTED and
                        // unlisted states give PENDENTE_FATURAMENTO, READY gives
                        // NF_EMITIDA_NAO_SINC, and PENDING and DONE give NF_EMITIDA.
                        switch (baixaMadeira.getStatusNFEcommerce()) {
                            case REQUESTED:
                                statusPedidoEcommerce = StatusPedidoEcommerce.PENDENTE_FATURAMENTO;
                                break;
                            case READY:
                                statusPedidoEcommerce = StatusPedidoEcommerce.NF_EMITIDA_NAO_SINC;
                                break;
                            case PENDING:
                                statusPedidoEcommerce = StatusPedidoEcommerce.NF_EMITIDA;
                                break;
                            case DONE:
                                statusPedidoEcommerce = StatusPedidoEcommerce.NF_EMITIDA;
                                break;
                            default:
                                statusPedidoEcommerce = StatusPedidoEcommerce.PENDENTE_FATURAMENTO;
                                break;

                        }
                        // READY means invoice data still has to be sent. If the local order
                        // already holds both a sale invoice id and a remittance invoice id, it is
                        // promoted straight to NF_EMITIDA.
                        if (StatusPedidoEcommerce.NF_EMITIDA_NAO_SINC.equals(statusPedidoEcommerce) && !(Util.longNullOuZero(pedido.getIdNotaRessaEComerce())) && !(Util.longNullOuZero(pedido.getIdNotaFiscal()))) {
                            statusPedidoEcommerce = StatusPedidoEcommerce.NF_EMITIDA;
                        }

                        NotaFiscalEcommerceMadeiraMadeira dadosNF = baixaMadeira.getNotaFiscalEcommerce();
                        if (dadosNF != null) {
                            // The invoice data carries its own customer, branch and carrier; the
                            // first entry of each list is saved and linked to the order. An empty
                            // list throws IndexOutOfBoundsException.
                            ClienteEcommerceMadeiraMadeira clienteEcommerce = dadosNF.getCliente().get(0);
                            FilialEcommerceMadeiraMadeira clienteMineiroFilial = dadosNF.getFilial().get(0);
                            TransportadoraEcommerceMadeiraMadeira transportadora = dadosNF.getTransportadora().get(0);
                            entidadeDireta = gravaClienteDireto(sessao, clienteMineiroFilial);
                            entidadeIndireta = gravaClienteIndireto(sessao, clienteEcommerce);
                            entidadeTransportadora = gravaTransportador(sessao, transportadora);
                            // The freight arrives as text and is parsed with a converter that
                            // accepts a dot as the decimal separator. The expense arrives already
                            // as a BigDecimal.
                            frete = Util.string2BigDecimalAceitaPonto(dadosNF.getFrete());
                            despesa = dadosNF.getDespesa();
                            jsonNF = JSONUtil.getJSONObject(baixaMadeira).toString();
                        }
                    }

                    atualizaDadosEcommercePedido(sessao, pedido, statusPedidoEcommerce, entidadeDireta, entidadeIndireta, entidadeTransportadora, frete, despesa, jsonNF, resultadoConsultaPedidos);
                }

            } catch (JSONException e) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            }
        } else if (StatusTransacaoEcommerce.ERRO.equals(respostaTransacaoEcommerce.getStatus())) {
            atualizaDadosEcommercePedido(sessao, pedido, StatusPedidoEcommerce.CANCELADO, null, resultadoConsultaPedidos);
        }
        return ordem;
    }

    /**
     * Calls BAIXAR_NF for the given marketplace order code and maps the JSON to the
     * invoice-download DTO. Returns null on any status other than ENVIADO, and throws a user
     * exception if the body cannot be read.
     */
    public BaixaNotaFiscalEcommerceMadeiraMadeira baixarNFEcommerce(Sessao sessao, Long idConfiguracao, String pedido) throws UnicoMensagemUsuarioException {
        Map<String, Object> map = retornaAtributoCodigo(pedido);
        RespostaTransacaoEcommerce respostaTransacaoEcommerce = enviar(sessao, idConfiguracao, BAIXAR_NF, map, null);
        if (StatusTransacaoEcommerce.ENVIADO.equals(respostaTransacaoEcommerce.getStatus())) {
            try {
                return JSONUtil.getObject(respostaTransacaoEcommerce.getRetorno().getJSONObject(""), BaixaNotaFiscalEcommerceMadeiraMadeira.class);
            } catch (JSONException e) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            }
        }
        return null;
    }

    /**
     * Pages through GET_PRODUTOS, using the configuration's records-per-query value when it is
     * positive and 25 otherwise. For each marketplace product whose code matches a local product,
     * it creates or updates the ProdutoEcommerce link for the session branch and this
     * configuration, then pushes the local stock balance with atualizarPrecoEstoque. Paging stops
     * on the same conditions as getNovosPedido.
     */
    @Override
    public ResultadoSincronizarProdutos getProdutos(Sessao sessao, Long idConfiguracao, List<Long> idsProdutos, ListenerAtualizarProgresso listener, ConversorImagem conversorImagem) throws UnicoMensagemUsuarioException {
        PaginacaoEcommerceMadeiraMadeira paginacao = null;
        Produto produto;
        int pagina = 1;
        int limite = 25;
        Map<String, Object> paginacaoMap = new HashMap<>();

        ConfiguracaoEcommerce configuracaoEcommerce = getConfiguracaoEcommerce(idConfiguracao);
        if (configuracaoEcommerce != null && configuracaoEcommerce.getRegistrosPorConsulta() > 0) {
            limite = configuracaoEcommerce.getRegistrosPorConsulta();
        }
        RespostaTransacaoEcommerce respostaTransacaoEcommerce;
        do {
            if (listener != null) {
                listener.setLabelAcao(XorStringDecoderB.decryptWithFixedKey("") + pagina);
            }
            atualizaPaginacao(pagina, limite, paginacaoMap);
            respostaTransacaoEcommerce = enviar(sessao, idConfiguracao, GET_PRODUTOS, paginacaoMap, null);
            if (StatusTransacaoEcommerce.ENVIADO.equals(respostaTransacaoEcommerce.getStatus())) {
                try {
                    paginacao = JSONUtil.getObject(respostaTransacaoEcommerce.getRetorno().getJSONObject(""), PaginacaoEcommerceMadeiraMadeira.class);
                    List<ProdutoObjetoEcommerceMadeiraMadeira> lista = JSONUtil.getObjectCollection(respostaTransacaoEcommerce.getRetorno().getJSONArray(""), ProdutoObjetoEcommerceMadeiraMadeira.class);
                    for (ProdutoObjetoEcommerceMadeiraMadeira item : lista) {
                        // Links are stored per session branch, so running the sync from another
                        // branch creates a separate set of links.
                        Long idFilial = sessao.getFilial().getId();
                        if (Util.stringNullOrEmpty(item.getIdProduto())) {
                            continue;
                        }
                        produto = ProdutoRN.getInstance().buscarPorCodigo(item.getIdProduto());
                        if (produto == null) {
                            ECommerceLogger.getInstance().getLogger()
                                    .log(Level.ERROR, XorStringDecoderB.decryptWithFixedKey("") + item.getIdProduto());
                            continue;
                        }
                        List<ProdutoEcommerce> listaProdutoEcommerce = ProdutoEcommerceCommonRN.getInstance().buscarListaPorProdutoFilialConfiguracaoEcommerce(produto.getId(), idFilial, idConfiguracao);
                        // The stock balance is computed before the create-or-update branch. The
                        // update path stores it as the last informed stock, and it is always sent
                        // to the marketplace below.
                        BigDecimal estoque = getSaldoEstoque(sessao, produto, 0, configuracaoEcommerce, null, null);
                        // With no link yet, a new one is written with operation 0. Otherwise the
                        // first existing link is refreshed and written with operation 1, and any
                        // extra links for the same product are left as they are.
                        if (Util.listNullOrEmpty(listaProdutoEcommerce)) {
                            ProdutoEcommerce produtoEcommerce = new ProdutoEcommerce();
                            produtoEcommerce.setIdConfiguracaoEcommerce(idConfiguracao);
                            produtoEcommerce.setIdProduto(produto.getId());
                            produtoEcommerce.setIdFilial(idFilial);
                            produtoEcommerce.setCodigoProdutoEcommerce(item.getIdProdutoMM());
                            produtoEcommerce.setDescricaoProdutoEcommerce(item.getDescricao());
                            produtoEcommerce.setEanProdutoEcommerce(item.getEan());
                            produtoEcommerce.setDataUtilmaAtualizacao(DataHoraFactory.getData());
                            // The link status is looked up by id from the marketplace's active
                            // flag through EnumUtils.getPorId.
                            produtoEcommerce.setStatus(EnumUtils.getPorId(StatusProdutoEcommerce.class, item.getStatusObj().getAtivo()));
                            ProdutoEcommerceCommonRN.getInstance().gravar(0, produtoEcommerce, sessao);
                        } else {
                            ProdutoEcommerce produtoEcommerce = listaProdutoEcommerce.get(0);
                            produtoEcommerce.setCodigoProdutoEcommerce(item.getIdProdutoMM());
                            produtoEcommerce.setDescricaoProdutoEcommerce(item.getDescricao());
                            produtoEcommerce.setEanProdutoEcommerce(item.getEan());
                            produtoEcommerce.setDataUtilmaAtualizacao(DataHoraFactory.getData());
                            produtoEcommerce.setDataHoraUltimaAtualizacao(DataHoraFactory.getDataHora());
                            produtoEcommerce.setUltimoEstoqueInformado(estoque.longValue());
                            produtoEcommerce.setStatus(EnumUtils.getPorId(StatusProdutoEcommerce.class, item.getStatusObj().getAtivo()));
                            ProdutoEcommerceCommonRN.getInstance().gravar(1, produtoEcommerce, sessao);
                        }

                        if (listener != null) {
                            listener.setLabelAcao(XorStringDecoderB.decryptWithFixedKey("") + produto.getCodigo());
                        }
                        // A failed stock push is only logged, so one rejected product does not
                        // stop the rest of the page.
                        try {
                            atualizarPrecoEstoque(sessao, idConfiguracao, produto.getCodigo(), estoque);
                        } catch (UnicoMensagemUsuarioException exception) {
                            ECommerceLogger.getInstance().getLogger().log(Level.ERROR, exception.getMessage());

                        }
                    }
                } catch (JSONException e) {
                    ECommerceLogger.getInstance().getLogger().log(Level.ERROR, XorStringDecoderB.decryptWithFixedKey(""));
                }
            }
            if (paginacao == null || Util.stringNullOrEmpty(paginacao.getNext())) {
                return null;
            }
            pagina++;
        } while (StatusTransacaoEcommerce.ENVIADO.equals(respostaTransacaoEcommerce.getStatus()));
        return null;
    }

    /**
     * Sends the stock for one product code through ATUALIZA_ESTOQUE. intValue drops the fraction,
     * so 7.9 units are sent as 7. Any status other than ENVIADO throws with the product code and
     * the response message; success returns null.
     */
    public String atualizarPrecoEstoque(Sessao sessao, Long idConfiguracao, String codigoProduto, BigDecimal estoque) throws UnicoMensagemUsuarioException {
        Map<String, Object> map = new HashMap<>();
        AtualizaEstoqueEcommerceMadeiraMadeira estoqueMadeira = new AtualizaEstoqueEcommerceMadeiraMadeira(estoque.intValue());
        map.put(XorStringDecoderB.decryptWithFixedKey(""), codigoProduto);

        RespostaTransacaoEcommerce respostaTransacaoEcommerce = enviar(sessao, idConfiguracao, ATUALIZA_ESTOQUE, map, estoqueMadeira);
        if (!StatusTransacaoEcommerce.ENVIADO.equals(respostaTransacaoEcommerce.getStatus())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + codigoProduto + XorStringDecoderB.decryptWithFixedKey("") + respostaTransacaoEcommerce.getMensagem());
        }

        return null;
    }

    @Override
    public void cadastrarProdutoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, Produto produto, ProdutoEcommerce produtoEcommerce, ListenerAtualizarProgresso listener, ResultadoSincronizarProdutos resultado, ConversorImagem conversorImagem) {

    }

    @Override
    public void atualizarProdutoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, Produto produto, ProdutoEcommerce produtoEcommerce, ProdutoObjetoEcommerce produtoObjetoEcommerce, ListenerAtualizarProgresso listener, ResultadoSincronizarProdutos resultado, ConversorImagem conversorImagem) {

    }

    @Override
    public String getUrlEnvio(ConfiguracaoEcommerce configuracaoECommerce, ServicoEcommerce servico, Map<String, ?> mapConsulta) {
        return null;
    }

    @Override
    public String importarProdutosEcommerce(Sessao sessao, Long idConfiguracao, ListenerAtualizarProgresso listener) {
        return null;
    }

    @Override
    public String getEntidades(Sessao sessao, ConfiguracaoEcommerce configuracaoECommerce) {
        return null;
    }

    @Override
    public String enviarEntidades(Sessao sessao, ConfiguracaoEcommerce configuracaoECommerce) {
        return null;
    }

    /**
     * Sends the authorized sale invoice XML and remittance invoice XML for the order. Both
     * invoices must be NFE_AUTORIZADA, or a user exception is thrown. A pending-billing order
     * first gets AUTORIZA_FATURAMENTO, whose result is ignored. On ENVIADO the updated-orders
     * counter goes up. On ERRO_VALIDACAO the marketplace messages are joined one per line and
     * thrown. Other statuses do nothing.
     */
    @Override
    public void enviarDadosPedidoEcommerce(Sessao sessao, AbstractDav pedido, ConfiguracaoEcommerce configuracaoEcommerce, ResultadoConsultaPedidos resultadoConsultaPedidos) throws UnicoMensagemUsuarioException {
        if (pedido.getIdStatusPedidoEcommerce().equals(StatusPedidoEcommerce.PENDENTE_FATURAMENTO)) {
            autorizaFaturamentoPedido(sessao, configuracaoEcommerce, pedido, resultadoConsultaPedidos);
        }
        Map<String, Object> map = retornaAtributoCodigo(pedido.getCodigoECommerce());
        // Both invoice ids are read from the order; the status check below needs both lookups to
        // return an invoice, or it throws a NullPointerException.
        NotaFiscal nfVenda = NotaFiscalRN.getInstance().buscarPorId(pedido.getIdNotaFiscal());
        NotaFiscal nfRemessa = NotaFiscalRN.getInstance().buscarPorId(pedido.getIdNotaRessaEComerce());
        if (StatusNotaFiscal.NFE_AUTORIZADA.equals(nfVenda.getStatus()) && StatusNotaFiscal.NFE_AUTORIZADA.equals(nfRemessa.getStatus())) {
            String xmlNfVenda = Util.byteArrayToString(nfVenda.getArquivoXmlAutorizada());
            String xmlNfRemessa = Util.byteArrayToString(nfRemessa.getArquivoXmlAutorizada());
            EniviarNotaFIscalEmitidaEcommerce notaFIscalEmitida = new EniviarNotaFIscalEmitidaEcommerce();
            notaFIscalEmitida.setXmlNotaFiscalVendaSimbolica(xmlNfVenda);
            notaFIscalEmitida.setXmlNotaFiscalRemessaContaOrdem(xmlNfRemessa);
            RespostaTransacaoEcommerce respostaTransacaoEcommerce = enviar(sessao, configuracaoEcommerce.getId(), ENVIAR_NF, map, notaFIscalEmitida);
            if (StatusTransacaoEcommerce.ENVIADO.equals(respostaTransacaoEcommerce.getStatus())) {
                resultadoConsultaPedidos.somatQuantidadeAtualizadoEcommerce();
            } else if (StatusTransacaoEcommerce.ERRO_VALIDACAO.equals(respostaTransacaoEcommerce.getStatus())) {
                try {
                    ErroRetornoEcommerce retornoEcommerce = JSONUtil.getObject(respostaTransacaoEcommerce.getRetorno().getJSONObject(XorStringDecoderB.decryptWithFixedKey("")), ErroRetornoEcommerce.class);
                    // Each validation message is taken from the error DTO and joined with the
                    // platform newline, so a 422 listing two problems yields a two-line user
                    // message.
                    String mensagensErro = retornoEcommerce.getListMensage().stream()
                            .map(MenssageErroEcommerce::getMensagem)
                            .collect(Collectors.joining(Util.newLine()));
                    mensagensErro += XorStringDecoderB.decryptWithFixedKey("");
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), mensagensErro);
                } catch (JSONException e) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + e.getMessage());
                }
            }
        } else {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
    }

    /**
     * Upserts the final customer by the raw CPF/CNPJ, reactivating the record and flagging it as a
     * client. A CPF/CNPJ longer than 11 characters marks a legal person: for example, a 14-digit
     * CNPJ gives JURIDICA, while an 11-digit CPF gives FISICA and NAO_CONTRIBUINTE. The city is
     * found by IBGE code, or created under the state of the sent UF. A failure to save is only
     * logged, and the entity is returned even if it was not persisted.
     */
    private Entidade gravaClienteIndireto(Sessao sessao, ClienteEcommerceMadeiraMadeira cliente) throws UnicoMensagemUsuarioException {
        Entidade entidade = EntidadeRN.getInstance().buscarPorCpfCnpj(cliente.getCpfcnpj());
        if (entidade == null) {
            entidade = new Entidade();
            entidade.setCodigo(EntidadeRN.getInstance().getCodigoUnico(sessao));
        }
        entidade.setInativo(false);
        entidade.setCliente(EnumSimNao.SIM.getId());
        entidade.setCnpjCpf(Util.formataCpfCnpj(cliente.getCpfcnpj()));
        entidade.setNome(cliente.getNome());
        // The length is measured on the unformatted document, before formataCpfCnpj adds
        // punctuation.
        entidade.setTipoPessoa((cliente.getCpfcnpj().length() > 11) ? TipoPessoa.JURIDICA : TipoPessoa.FISICA);
        if (TipoPessoa.JURIDICA.equals(entidade.getTipoPessoa())) {
            entidade.setInscricaoEstadual(cliente.getIncricaoEstadual());
            entidade.setTipoContribuinte("".equals(cliente.getIncricaoEstadual()) ? TipoContribuinte.CONTRIBUINTE_ISENTO : TipoContribuinte.CONTRIBUINTE_ICMS);
        } else {
            entidade.setTipoContribuinte(TipoContribuinte.NAO_CONTRIBUINTE);
        }
        entidade.setTelefone(Util.zeroEsquerda(Util.apenasNumeros(cliente.getTelefone()), 11));

        Estado estado;
        // Long.valueOf throws NumberFormatException when the IBGE code is null or not numeric.
        // This is not a UnicoMensagemUsuarioException, so the per-order catch in getNovosPedido
        // does not handle it.
        Cidade cidade = CidadeRN.getInstance().buscarPorCodigoIBGE(Long.valueOf(cliente.getIbge()));
        if (cidade == null) {
            estado = EstadoRN.getInstance().buscarPorCodigo(cliente.getUf());
            cidade = new Cidade();
            cidade.setNome(cliente.getCidade());
            cidade.setCodigoIBGE(Long.valueOf(cliente.getIbge()));
            cidade.setIdEstado(estado.getId());
            CidadeRN.getInstance().gravar(0, cidade, sessao);
        } else {
            estado = EstadoCommonRN.getInstance().buscarPorId(cidade.getIdEstado());
        }

        Endereco endereco = new Endereco();
        // The address is split into street, number and complement. The number is accepted only
        // when the second part is all digits, and then it is cut by substringSePossivel to 6.
        // Otherwise the whole trimmed address is kept as the street. A third part is taken as the
        // complement either way.
        String[] enderecoSplit = cliente.getEndereco().trim().split(XorStringDecoderB.decryptWithFixedKey(""));
        endereco.setEndereco(enderecoSplit[0].trim());
        if (enderecoSplit.length >= 2 && Util.isApenasNumeros(enderecoSplit[1].trim())) {
            endereco.setNumero(Util.substringSePossivel(Util.apenasNumeros(enderecoSplit[1].trim()), 6));
        } else {
            endereco.setEndereco(cliente.getEndereco().trim());
        }

        if (enderecoSplit.length == 3) {
            endereco.setComplemento(enderecoSplit[2].trim());
        }

        endereco.setCep(Util.formatarString(cliente.getCep(), ""));
        endereco.setBairro(cliente.getBairro().trim());
        endereco.setIdCidade(cidade.getId());
        endereco.setIdEstado(cidade.getIdEstado());
        endereco.setIdPais(estado.getIdPais());

        entidade.setEndereco(endereco);
        try {
            gravarEntidade(sessao, entidade);
        } catch (UnicoMensagemUsuarioException e) {
            ECommerceLogger.getInstance().getLogger().log(Level.ERROR, XorStringDecoderB.decryptWithFixedKey("") + entidade.getCnpjCpf() + XorStringDecoderB.decryptWithFixedKey("") + entidade.getNome());
        }
        return entidade;
    }

    /**
     * Upserts the marketplace branch as a JURIDICA client, keyed by CNPJ. The state registration
     * is formatted for the branch's UF. An empty registration makes the branch
     * CONTRIBUINTE_ISENTO, and any other value makes it CONTRIBUINTE_ICMS. A failure to save is
     * logged and the entity is still returned.
     */
    private Entidade gravaClienteDireto(Sessao sessao, FilialEcommerceMadeiraMadeira filial) throws UnicoMensagemUsuarioException {
        Entidade entidade = EntidadeRN.getInstance().buscarPorCpfCnpj(filial.getCnpj());
        if (entidade == null) {
            entidade = new Entidade();
            entidade.setCodigo(EntidadeRN.getInstance().getCodigoUnico(sessao));
        }
        entidade.setInativo(false);
        entidade.setCliente(EnumSimNao.SIM.getId());
        entidade.setCnpjCpf(Util.formataCpfCnpj(filial.getCnpj()));
        entidade.setInscricaoEstadual(Util.formatarInscricaoEstadualPorEstado(filial.getUf(), filial.getIncricaoEstadual()));
        entidade.setTipoContribuinte(Util.stringNullOrEmpty(filial.getIncricaoEstadual()) ? TipoContribuinte.CONTRIBUINTE_ISENTO : TipoContribuinte.CONTRIBUINTE_ICMS);
        entidade.setNome(filial.getNome());
        entidade.setTipoPessoa(TipoPessoa.JURIDICA);
        entidade.setTelefone(Util.zeroEsquerda(Util.apenasNumeros(filial.getTelefone()), 11));

        // The state lookup by UF must succeed: a null state makes estado.getIdPais() below throw a
        // NullPointerException.
        Estado estado = EstadoRN.getInstance().buscarPorCodigo(filial.getUf());

        Endereco endereco = new Endereco();
        String[] enderecoSplit = filial.getEndereco().trim().split(XorStringDecoderB.decryptWithFixedKey(""));
        endereco.setEndereco(enderecoSplit[0].trim());
        // Unlike the customer address, the second part is reduced to its digits with no all-digits
        // check, so a value such as 120A becomes 120.
        if (enderecoSplit.length >= 2) {
            endereco.setNumero(Util.apenasNumeros(enderecoSplit[1].trim()));
        }
        if (enderecoSplit.length == 3) {
            endereco.setComplemento(enderecoSplit[2].trim());
        }
        endereco.setCep(Util.formatarString(filial.getCep(), ""));
        endereco.setBairro(filial.getBairro().trim());
        endereco.setIdPais(estado.getIdPais());
        // The city is matched by name within the state. When no match is found, a city is created
        // with only a name and state, without an IBGE code.
        Cidade cidade = CidadeRN.getInstance().buscarPorNome(filial.getCidade(), estado.getId());
        if (cidade == null) {
            cidade = new Cidade();
            cidade.setNome(filial.getCidade());
            cidade.setIdEstado(estado.getId());
            CidadeRN.getInstance().gravar(0, cidade, sessao);
        }
        endereco.setIdCidade(cidade.getId());
        endereco.setIdEstado(cidade.getIdEstado());
        entidade.setEndereco(endereco);
        try {
            gravarEntidade(sessao, entidade);
        } catch (UnicoMensagemUsuarioException e) {
            ECommerceLogger.getInstance().getLogger().log(Level.ERROR, XorStringDecoderB.decryptWithFixedKey("") + entidade.getCnpjCpf() + XorStringDecoderB.decryptWithFixedKey("") + entidade.getNome());
        }
        return entidade;
    }

    /**
     * Upserts the carrier by CNPJ, flagging it as a carrier. Its name comes from the short name
     * and its legal name from the full name. The city is found by name or created. Unlike the two
     * customer methods, a save failure here propagates to the caller.
     */
    private Entidade gravaTransportador(Sessao sessao, TransportadoraEcommerceMadeiraMadeira transportadoraEcommerceMM) throws UnicoMensagemUsuarioException {
        Entidade entidade = EntidadeRN.getInstance().buscarPorCpfCnpj(transportadoraEcommerceMM.getCnpj());
        if (entidade == null) {
            entidade = new Entidade();
            entidade.setCodigo(EntidadeRN.getInstance().getCodigoUnico(sessao));
        }
        entidade.setInativo(false);
        entidade.setTransportadora(EnumSimNao.SIM.getId());
        entidade.setCnpjCpf(Util.formataCpfCnpj(transportadoraEcommerceMM.getCnpj()));
        entidade.setInscricaoEstadual(Util.formataCpfCnpj(transportadoraEcommerceMM.getIncricaoEstadual()));
        entidade.setNome(transportadoraEcommerceMM.getNomeReduzido());
        entidade.setRazaoSocial(transportadoraEcommerceMM.getNome());
        entidade.setTipoPessoa(TipoPessoa.JURIDICA);

        Estado estado = EstadoRN.getInstance().buscarPorCodigo(transportadoraEcommerceMM.getUf());
        Cidade cidade = CidadeRN.getInstance().buscarPorNome(transportadoraEcommerceMM.getCidade(), estado.getId());
        if (cidade == null) {
            // The state is looked up again by the same UF before the new city is created. When an
            // existing city is matched, the state is instead reloaded from that city's state id.
            estado = EstadoRN.getInstance().buscarPorCodigo(transportadoraEcommerceMM.getUf());
            cidade = new Cidade();
            cidade.setNome(transportadoraEcommerceMM.getCidade());
            cidade.setIdEstado(estado.getId());
            CidadeRN.getInstance().gravar(0, cidade, sessao);
        } else {
            estado = EstadoCommonRN.getInstance().buscarPorId(cidade.getIdEstado());
        }

        Endereco endereco = new Endereco();
        String[] enderecoSplit = transportadoraEcommerceMM.getEndereco().trim().split(XorStringDecoderB.decryptWithFixedKey(""));
        endereco.setEndereco(enderecoSplit[0].trim());
        if (enderecoSplit.length >= 2) {
            endereco.setNumero(Util.apenasNumeros(enderecoSplit[1].trim()));
        }
        if (enderecoSplit.length == 3) {
            endereco.setComplemento(enderecoSplit[2].trim());
        }
        endereco.setCep(Util.formatarString(transportadoraEcommerceMM.getCep(), ""));
        endereco.setBairro(transportadoraEcommerceMM.getBairro().trim());
        endereco.setIdCidade(cidade.getId());
        endereco.setIdEstado(cidade.getIdEstado());
        endereco.setIdPais(estado.getIdPais());
        entidade.setEndereco(endereco);
        gravarEntidade(sessao, entidade);
        return entidade;
    }

    /**
     * Builds the credential body from the configuration's app key, secret, user and password,
     * posts it to the AUTHENTICA path, and stores the token read from the response. A response
     * that is not ENVIADO returns silently, so enviar goes on with whatever token was held before.
     * Network or JSON errors become a user exception.
     */
    protected void login(ConfiguracaoEcommerce configuracaoECommerce) throws UnicoMensagemUsuarioException {
        AuthenticacaoEcommerceMadeiraMadeira login = new AuthenticacaoEcommerceMadeiraMadeira();
        login.setChave(configuracaoECommerce.getAppKey());
        login.setSecret(configuracaoECommerce.getAppSecret());
        login.setEmail(configuracaoECommerce.getUsuario());
        login.setSenha(configuracaoECommerce.getSenha());
        JSONObject json = JSONUtil.getJSONObject(login);
        final RespostaTransacaoEcommerce respostaTransacaoEcommerce;
        try {
            String url = configuracaoECommerce.getUrl();
            respostaTransacaoEcommerce = tratarRetorno(Jsoup.connect(url + AUTHENTICA.getUrl())
                    .ignoreContentType(true)
                    .ignoreHttpErrors(true)
                    .header(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))
                    .header(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))
                    .method(AUTHENTICA.getMethod())
                    .requestBody(json.toString())
                    .execute());
            if (!StatusTransacaoEcommerce.ENVIADO.equals(respostaTransacaoEcommerce.getStatus())) {
                return;
            }
            // Reading the token assumes a JSON body. A 204 or an empty 200 would leave retorno
            // null here, and the call would fail with a NullPointerException rather than the
            // wrapped exception.
            token = respostaTransacaoEcommerce.getRetorno().getJSONObject("").getString("");
        } catch (IOException | JSONException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), e);
        }

    }
}
