/*
 * Synchronizes local records with a remote shop service over authenticated HTTP, as one
 * implementation of the shared e-commerce processor. The outbound flows send entities, products
 * with their variations, and images, and finish with a sync trigger; the inbound flows fetch
 * entities and new orders. Each flow reads a ControleEcommerce record for its sync type and sends
 * or fetches only what changed since that record's last sync time. It advances that time only when
 * the run meets the flow's own success rule. Every request goes through enviar, which builds one
 * authenticated client on first use and caches it, and tratarResposta turns each HTTP reply into a
 * RespostaTransacaoEcommerce. Per-record failures are gathered as text rather than thrown, and
 * unexpected exceptions are wrapped in UnicoMensagemUsuarioException.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.uniplusshop;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.importacao.UnicoImportacaoException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.ListenerAtualizarProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.ControleEcommerce;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.GradeValor;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.ProdutoImagem;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.b2c.ProdutoAtributo;
import br.telnerio.commons.domain.pojo.enuns.TipoSincronizacaoIntegracaoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.domain.regranegocio.ControleEcommerceCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoImagemCommonRN;
import br.telnerio.commons.domain.regranegocio.b2c.ProdutoAtributoRN;
import br.telnerio.commons.domain.regranegocio.b2c.ProdutoTagRN;
import br.telnerio.commons.domain.regranegocio.b2c.TagRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.PedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ProdutoObjetoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusPedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.TipoDadoEnvio;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.uniplusshop.ResponseErrorUniplusShop;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ConversorImagem;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.PedidoDavEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoConsultaPedidos;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoGerarPedido;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoSincronizarProdutos;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.uniplusshop.response.PedidoResponse;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.uniplusshop.response.ShopResponse;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.importacao.ImportacaoBase;
import br.telnerio.commons.modulo.importacao.processamento.ProcessamentoLayoutDav;
import br.telnerio.commons.modulo.importacao.processamento.ProcessamentoLayoutEntidade;
import br.telnerio.commons.modulo.importacao.processamento.ProcessamentoLayoutItemDav;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.GradeRN;
import br.telnerio.commons.modulo.produto.regranegocio.GradeValorRN;
import br.telnerio.commons.modulo.produto.regranegocio.PrecoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.multipart.FormDataBodyPart;
import com.sun.jersey.multipart.MultiPart;
import com.sun.jersey.multipart.file.FileDataBodyPart;
import com.sun.jersey.multipart.file.StreamDataBodyPart;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.neethi.builders.converters.ConverterException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Connection;

import unico.importacao.TabelaEntidade;
import unico.importacao.TabelaProduto;
import unico.importacao.TabelaVariacao;

import evdemex.OAuth2Client;

import static unnamed.XorStringDecoderB.decryptWithFixedKey;

public class ProcessarECommerceUniplusShop extends AbstractProcessarEcommerce {
    /**
     * Authenticated client shared by every request of this instance. enviar creates it on the
     * first call from that call's configuration and reuses it afterwards, so later calls keep the
     * key, secret and portal address resolved the first time.
     */
    private OAuth2Client oAuth2Client;

    /**
     * Endpoint descriptors read by enviar: the HTTP method picks GET handling, and TipoDadoEnvio
     * then chooses between a multipart upload and a plain body POST.
     */
    ServicoEcommerce ENVIAR_PRODUTO = new ServicoEcommerce(decryptWithFixedKey(""), Connection.Method.POST, TipoDadoEnvio.JSON);
    ServicoEcommerce ENVIAR_VARIACAO = new ServicoEcommerce(decryptWithFixedKey(""), Connection.Method.POST, TipoDadoEnvio.JSON);
    ServicoEcommerce ENVIAR_ENTIDADE = new ServicoEcommerce(decryptWithFixedKey(""), Connection.Method.POST, TipoDadoEnvio.JSON);
    ServicoEcommerce BUSCA_ENTIDADES = new ServicoEcommerce(decryptWithFixedKey(""), Connection.Method.GET, TipoDadoEnvio.NENHUM);
    /**
     * Posted with neither parameters nor body by sincronizar, after at least one product was
     * accepted.
     */
    ServicoEcommerce SINCRONIZAR = new ServicoEcommerce(decryptWithFixedKey(""), Connection.Method.POST, TipoDadoEnvio.NENHUM);
    /**
     * The only FILE service, so enviar casts its payload to MultiPart.
     */
    ServicoEcommerce ENVIAR_IMAGEM_PRODUTO = new ServicoEcommerce(decryptWithFixedKey(""), Connection.Method.POST, TipoDadoEnvio.FILE);
    ServicoEcommerce BUSCA_PEDIDOS = new ServicoEcommerce(decryptWithFixedKey(""), Connection.Method.GET, TipoDadoEnvio.NENHUM);

    @Override
    public ResultadoGerarPedido salvarPedido(Sessao sessao, PedidoEcommerce pedido, Entidade clienteCpf, Entidade clienteCnpj, Entidade vendedor, ConfiguracaoEcommerce configuracao) {
        return null;
    }

    @Override
    public PedidoDavEcommerce getPedido(Sessao sessao, PedidoEcommerce pedido, Entidade cliente, ConfiguracaoEcommerce configuracao, ResultadoGerarPedido resultadoGerarPedido) {
        return null;
    }

    @Override
    public ResultadoSincronizarProdutos getProdutos(Sessao sessaoUsuario, Long idEcommerce, List<Long> idProdutos, ListenerAtualizarProgresso listener, ConversorImagem conversorImagem) throws UnicoMensagemUsuarioException {
        // Product sync ignores the listener and the image converter and runs the whole send cycle
        // in enviarProdutos.
        return enviarProdutos(sessaoUsuario, idEcommerce, idProdutos);
    }

    @Override
    public void cadastrarProdutoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce config, Produto produto, ProdutoEcommerce produtoEcommerce, ListenerAtualizarProgresso listener, ResultadoSincronizarProdutos resultado, ConversorImagem conversorImagem) {

    }

    @Override
    public void atualizarProdutoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce config, Produto produto, ProdutoEcommerce produtoEcommerce, ProdutoObjetoEcommerce produtoEcommerceResponse, ListenerAtualizarProgresso listener, ResultadoSincronizarProdutos resultado, ConversorImagem conversorImagem) {

    }

    @Override
    public void enviarDadosPedidoEcommerce(Sessao sessao, AbstractDav dav, ConfiguracaoEcommerce config, ResultadoConsultaPedidos dadosIntegracao) {

    }

    @Override
    public String getUrlEnvio(ConfiguracaoEcommerce configuracao, ServicoEcommerce servico, Map<String, ?> parametros) {
        return null;
    }

    @Override
    public PedidoEcommerce consultarPedidoPorId(Sessao sessao, ConfiguracaoEcommerce config, AbstractDav dav, ResultadoConsultaPedidos resultadoConsultaPedidos) {
        return null;
    }

    @Override
    public String importarProdutosEcommerce(Sessao sessao, Long codigoEcommerce, ListenerAtualizarProgresso listener) {
        return null;
    }

    @Override
    public StatusPedidoEcommerce retornaStatusPedidoParaEcommerce(Sessao sessao, ConfiguracaoEcommerce config, AbstractDav dav, String codigoStatus, PedidoEcommerce pedido) {
        return null;
    }

    /**
     * Pulls entities changed on the shop since the last GET_ENTIDADES sync and imports them
     * locally, overwriting existing records. Returns the accumulated error text, which is empty
     * when everything succeeded.
     */
    @Override
    public String getEntidades(Sessao sessaoUsuario, ConfiguracaoEcommerce config) throws UnicoMensagemUsuarioException {
        StringBuilder erro = new StringBuilder();
        try {
            ControleEcommerce controle = ControleEcommerceCommonRN.getInstance().buscar(sessaoUsuario, config.getId(), TipoSincronizacaoIntegracaoEcommerce.GET_ENTIDADES);
            Map<String, Object> parametros = new HashMap<>();
            // The last sync time goes as a query parameter so that only newer entities come back.
            parametros.put(decryptWithFixedKey(""), controle.getUltimaSincronizacao());
            RespostaTransacaoEcommerce resposta = enviar(sessaoUsuario, config.getId(), BUSCA_ENTIDADES, parametros, null);
            if (resposta.getStatus().equals(StatusTransacaoEcommerce.ENVIADO)) {
                List<TabelaEntidade> entidades = JSONUtil.getObjectCollection(resposta.getArrayRetorno(), TabelaEntidade.class);
                if (!Util.listNullOrEmpty(entidades)) {
                    // Import errors are collected in the ImportacaoBase model rather than thrown,
                    // so every entity is processed before the errors are read.
                    ImportacaoBase importacao = new ImportacaoBase(false);
                    importacao.setSobrescreverRegistros(true);
                    ProcessamentoLayoutEntidade layoutEntidades = new ProcessamentoLayoutEntidade();
                    layoutEntidades.setLeitorArquivo(importacao);
                    entidades.forEach(entidade -> layoutEntidades.processarLayout(sessaoUsuario, entidade, 0, false));
                    List<UnicoImportacaoException> errosImportacao = importacao.getModel().getErros();
                    if (!Util.listNullOrEmpty(errosImportacao)) {
                        erro.append(decryptWithFixedKey("")).append(Util.newLine());
                        errosImportacao.forEach(errImp -> erro.append(errImp.getMessage()).append(Util.newLine()));
                    }
                    // Entities are written even when some failed to import; the errors only affect
                    // the returned text and the sync timestamp.
                    importacao.gravarEntidades(sessaoUsuario);
                }
            } else {
                erro.append(decryptWithFixedKey("")).append(resposta.getMensagem());
            }
            // The timestamp advances only on a fully clean run, so a failed pull starts again from
            // the same point next time.
            if (erro.length() == 0) {
                ControleEcommerceCommonRN.getInstance().atualizarSincronizacao(sessaoUsuario, controle.getId());
            }
        } catch (Throwable th) {
            throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""), decryptWithFixedKey(""), th);
        }
        return erro.toString();
    }

    /**
     * Pushes each local entity changed since the last ENVIO_ENTIDADES sync, one request per
     * entity, and returns the collected error text.
     */
    @Override
    public String enviarEntidades(Sessao sessaoUsuario, ConfiguracaoEcommerce config) throws UnicoMensagemUsuarioException {
        StringBuilder erro = new StringBuilder();
        try {
            ControleEcommerce controle = ControleEcommerceCommonRN.getInstance().buscar(sessaoUsuario, config.getId(), TipoSincronizacaoIntegracaoEcommerce.ENVIO_ENTIDADES);
            List<TabelaEntidade> entidades = EntidadeRN.getInstance().buscarEntidadesShop(controle.getUltimaSincronizacao(), false);
            for (TabelaEntidade entidade : entidades) {
                JSONObject corpo = new JSONObject();
                // Each entity is sent as a JSON object nested under a single key of the request
                // body.
                corpo.put(decryptWithFixedKey(""), JSONUtil.getJSONObject(entidade));
                RespostaTransacaoEcommerce resposta = enviar(sessaoUsuario, config.getId(), ENVIAR_ENTIDADE, corpo);
                ShopResponse respostaShop = null;
                if (resposta.getRetorno() != null) {
                    respostaShop = JSONUtil.getObject(resposta.getRetorno(), ShopResponse.class);
                }

                // An entity counts as failed when the status is not ENVIADO or when a 200 reply
                // still carries a non-empty error list. Either way the loop goes on with the next
                // entity.
                if (!StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus()) || (respostaShop != null && !Util.listNullOrEmpty(respostaShop.getErros()))) {
                    erro.append(decryptWithFixedKey("")).append(entidade.getCodigo()).append(decryptWithFixedKey("")).append(resposta.getMensagem()).append(Util.newLine());
                    if (respostaShop != null && !Util.listNullOrEmpty(respostaShop.getErros())) {
                        respostaShop.getErros().forEach(item -> {
                            erro.append(item).append(Util.newLine());
                        });
                    }
                }
            }
            // With an empty list the timestamp stays where it is; with entities it advances only
            // if none of them failed.
            if (!Util.listNullOrEmpty(entidades) && erro.length() == 0) {
                ControleEcommerceCommonRN.getInstance().atualizarSincronizacao(sessaoUsuario, controle.getId());
            }
        } catch (Throwable th) {
            throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""), decryptWithFixedKey(""), th);
        }
        return erro.toString();
    }

    /**
     * Sends changed products to the shop and, for each accepted one, its variations. It then sends
     * images and, if any product got a 200 reply, triggers the remote sync. Per-product failures
     * are appended to erro and returned in the result, while any exception aborts the whole run.
     */
    private ResultadoSincronizarProdutos enviarProdutos(Sessao sessaoInformada, Long idConfiguracaoEcommerce, List<Long> idProdutos) throws UnicoMensagemUsuarioException {
        StringBuilder erro = new StringBuilder();
        ResultadoSincronizarProdutos sincronizacao = new ResultadoSincronizarProdutos();
        boolean atualizou = false;
        try {
            List<Filial> filiais = FilialRN.getInstance().getFiliais();
            ConfiguracaoEcommerce config = carregarConfiguracao(idConfiguracaoEcommerce);
            ControleEcommerce controle = ControleEcommerceCommonRN.getInstance().buscar(sessaoInformada,
                    idConfiguracaoEcommerce,
                    TipoSincronizacaoIntegracaoEcommerce.PRODUTOS
            );

            // Each map holds one product's columns; the configuration's price list and the last
            // PRODUTOS sync time narrow the selection.
            List<Map<String, Object>> produtos = ProdutoRN.getInstance().buscarProdutosEnvioShop(sessaoInformada,
                    idProdutos,
                    config.getPautaPreco(),
                    controle.getUltimaSincronizacao()
            );
            for (Map<String, Object> map : produtos) {
                JSONObject corpo = new JSONObject();

                // The id and the code are read out first. One entry is then removed so that
                // mapToProduto, which sets a property for every remaining key, does not receive
                // it.
                Long idProduto = (Long) map.get("");
                String codigoProduto = (String) map.get("");
                map.remove("");
                JSONObject produto = JSONUtil.getJSONObject(mapToProduto(map));

                // Tags, attributes and per-branch prices are attached to the product JSON as extra
                // lists before it is wrapped in the request body.
                List<JSONObject> tags = TagRN.getInstance().buscarListaPorIds(ProdutoTagRN.getInstance().getTagsId(idProduto)).stream().map(JSONUtil::getJSONObject).collect(Collectors.toList());
                List<JSONObject> atributos = getAtributos(idProduto);

                produto.put(decryptWithFixedKey(""), tags);
                produto.put(decryptWithFixedKey(""), atributos);
                produto.put(decryptWithFixedKey(""),
                        getPrecoFiliais(sessaoInformada,
                                filiais, config, idProduto));

                corpo.put(decryptWithFixedKey(""), produto);
                RespostaTransacaoEcommerce resposta = enviar(sessaoInformada, idConfiguracaoEcommerce, ENVIAR_PRODUTO, corpo);
                ShopResponse respostaShop = null;
                if (resposta.getRetorno() != null) {
                    respostaShop = JSONUtil.getObject(resposta.getRetorno(), ShopResponse.class);
                }

                // A 200 reply counts the product as synchronized and enables the final sync call,
                // even when the reply lists errors.
                if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
                    sincronizacao.contarProdutosSincronizado();
                    atualizou = true;
                    // When the shop lists errors for the product itself, they are reported and its
                    // variations are not sent.
                    if (respostaShop != null && !Util.listNullOrEmpty(respostaShop.getErros())) {
                        erro.append(decryptWithFixedKey("")).append(codigoProduto).append(decryptWithFixedKey(""));
                        respostaShop.getErros().forEach(item -> {
                            erro.append(item).append(Util.newLine());
                        });
                        continue;
                    }

                    // Variations are sent only for products that have variations and do not use
                    // the old grid model, as one JSON array per product.
                    if (VariacaoRN.getInstance().isVariacao(idProduto) && !ProdutoRN.getInstance().isPossuiGradeAntiga(idProduto)) {
                        JSONArray json = JSONUtil.getJSONArray(getVariacoes(idProduto, codigoProduto));
                        resposta = enviar(sessaoInformada, idConfiguracaoEcommerce, ENVIAR_VARIACAO, json);
                        if (resposta.getRetorno() != null) {
                            respostaShop = JSONUtil.getObject(resposta.getRetorno(), ShopResponse.class);
                        }
                        // Success here needs both status ENVIADO and an empty error list.
                        // Otherwise the HTTP reason and any listed errors are appended.
                        if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())
                                && (respostaShop == null || Util.listNullOrEmpty(respostaShop.getErros()))) {
                            continue;
                        }
                        erro.append(decryptWithFixedKey("")).append(codigoProduto).append(decryptWithFixedKey("")).append(resposta.getMensagem()).append(Util.newLine());
                        if (respostaShop != null && !Util.listNullOrEmpty(respostaShop.getErros())) {
                            respostaShop.getErros().forEach(item -> {
                                erro.append(item).append(Util.newLine());
                            });
                        }
                    }
                } else {
                    erro.append(decryptWithFixedKey("")).append(codigoProduto).append(decryptWithFixedKey("")).append(resposta.getMensagem()).append(Util.newLine());
                    if (respostaShop != null && !Util.listNullOrEmpty(respostaShop.getErros())) {
                        respostaShop.getErros().forEach(item -> {
                            erro.append(item).append(Util.newLine());
                        });
                    }
                }
            }
            // Only product failures up to this point can hold back the PRODUTOS timestamp. Image
            // errors are appended afterwards, and images keep their own IMAGENS record.
            if (erro.length() == 0) {
                ControleEcommerceCommonRN.getInstance().atualizarSincronizacao(sessaoInformada, controle.getId());
            }

            enviarImagens(sessaoInformada, idConfiguracaoEcommerce, erro);

            // The sync trigger runs once per call, only if at least one product got a 200 reply.
            // Its failure adds a line but does not undo earlier results.
            if (atualizou) {
                RespostaTransacaoEcommerce resposta = sincronizar(sessaoInformada, idConfiguracaoEcommerce);
                if (!StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
                    erro.append(decryptWithFixedKey("")).append(Util.newLine());
                }
            }
        } catch (Throwable th) {
            throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""), decryptWithFixedKey(""), th);
        }
        sincronizacao.setErros(erro.toString());
        return sincronizacao;
    }

    /**
     * Pages through orders created since the last NOVOS_PEDIDOS sync and imports them with their
     * items as DAVs in one transaction. Counts go into resultado and notes into mensagens.
     */
    @Override
    public void getNovosPedido(Sessao sessaoInformada, ConfiguracaoEcommerce configuracao, ResultadoConsultaPedidos resultado, List<String> mensagens) throws UnicoMensagemUsuarioException {
        ControleEcommerce controle = ControleEcommerceCommonRN.getInstance().buscar(sessaoInformada, configuracao.getId(), TipoSincronizacaoIntegracaoEcommerce.NOVOS_PEDIDOS);
        // The page size is sent with each request and also decides when to stop reading pages.
        int pageSize = 25, page = 0;
        Map<String, Object> parametros = new HashMap<>();
        parametros.put("", pageSize);
        parametros.put(decryptWithFixedKey(""), DataHoraFactory.long2LocalDate(controle.getUltimaSincronizacao()));

        List<PedidoResponse> listaPedidos = new ArrayList<>();
        // The loop runs until a page comes back short, empty or failed. For example, 60 pending
        // orders give pages 0 and 1 with 25 each, then page 2 with 10, which ends the loop with
        // all 60 orders gathered.
        while (true) {
            parametros.put(decryptWithFixedKey(""), page);
            try {
                RespostaTransacaoEcommerce resposta = enviar(sessaoInformada, configuracao.getId(), BUSCA_PEDIDOS, parametros, null);
                if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
                    List<PedidoResponse> pedidos = JSONUtil.getObjectCollection(resposta.getArrayRetorno(), PedidoResponse.class);
                    listaPedidos.addAll(pedidos);
                    if (!Util.listNullOrEmpty(pedidos) && pedidos.size() >= pageSize) {
                        page++;
                        continue;
                    }
                } else {
                    // A failed page still leaves the orders gathered from earlier pages, and those
                    // are imported below.
                    mensagens.add(decryptWithFixedKey("") + resposta.getMensagem());
                    break;
                }
            } catch (Throwable th) {
                // Any exception while fetching stops the method before anything is imported, and
                // the cause is not attached.
                throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""), decryptWithFixedKey(""));
            }
            break;
        }

        if (!Util.listNullOrEmpty(listaPedidos)) {
            ImportacaoBase importacaoBase = new ImportacaoBase(false);
            importacaoBase.setSobrescreverRegistros(true);
            ProcessamentoLayoutDav layoutDavs = new ProcessamentoLayoutDav();
            layoutDavs.setLeitorArquivo(importacaoBase);
            ProcessamentoLayoutItemDav layoutItemDav = new ProcessamentoLayoutItemDav();
            layoutItemDav.setLeitorArquivo(importacaoBase);

            // Each order header goes through the DAV layout, then each of its items through the
            // item layout, and both feed the same ImportacaoBase.
            listaPedidos.forEach(pedido -> {
                importacaoBase.processarLayout(sessaoInformada, pedido, layoutDavs, 0, false);
                pedido.getItens().forEach(item -> layoutItemDav.processarLayout(sessaoInformada, item, 0, false));
            });

            List<UnicoImportacaoException> errosImportacao = importacaoBase.getModel().getErros();
            if (!Util.listNullOrEmpty(errosImportacao)) {
                mensagens.add(decryptWithFixedKey(""));
                errosImportacao.forEach(err -> mensagens.add(err.getMessage()));
            }

            // The write is wrapped in a transaction. On failure it is rolled back and the error is
            // added to mensagens instead of propagating, and the counts are still set.
            try {
                beginTransaction();
                importacaoBase.gravarDavs(sessaoInformada);
                commit();
            } catch (Throwable th) {
                mensagens.add(decryptWithFixedKey("") + th.getMessage());
                rollback();
            }
            // The consulted count covers every fetched order, while the new count comes from the
            // DAVs held by the import model.
            resultado.setQuantidadePedidosConsultados(listaPedidos.size());
            resultado.setQuantidadeNovosPedidos(importacaoBase.getModel().getDavs().size());
        } else {
            mensagens.add(decryptWithFixedKey(""));
        }

        if (!Util.listNullOrEmpty(mensagens)) {
            ControleEcommerceCommonRN.getInstance().atualizarSincronizacao(sessaoInformada, controle.getId());
        }
    }

    /**
     * Uploads product images changed since the last IMAGENS sync as two-part multipart requests.
     * One part is the file and the other a JSON descriptor naming the product, the image type and
     * the description.
     */
    private void enviarImagens(Sessao sessaoInformada, Long idConfiguracaoEcommerce, StringBuilder erro) throws UnicoMensagemUsuarioException {
        ControleEcommerce controle = ControleEcommerceCommonRN.getInstance().buscar(sessaoInformada, idConfiguracaoEcommerce, TipoSincronizacaoIntegracaoEcommerce.IMAGENS);
        List<ProdutoImagem> imagens = ProdutoImagemCommonRN.getInstance().buscarImagensSyncShop(controle.getUltimaSincronizacao());
        // Starts true so that an empty image list still advances the timestamp; any rejected
        // upload clears it.
        boolean atualizou = true;
        if (!Util.listNullOrEmpty(imagens)) {
            for (ProdutoImagem imagem : imagens) {
                try {
                    FormDataBodyPart fileDataBuilder = null;
                    // Stored bytes take precedence over a file path, and the generated file name
                    // includes the current time in milliseconds.
                    if (imagem.getImagem() != null) {

                        fileDataBuilder = new StreamDataBodyPart(decryptWithFixedKey(""),
                                new ByteArrayInputStream(imagem.getImagem()),
                                new StringBuilder()
                                        .append(decryptWithFixedKey(""))
                                        .append(System.currentTimeMillis())
                                        .append(decryptWithFixedKey(""))
                                        .toString()
                        );
                    } else {
                        // An image that only has a path is sent only if the file exists on this
                        // machine.
                        if (!Util.stringNullOrEmpty(imagem.getCaminhoImagem())) {
                            File file = new File(imagem.getCaminhoImagem());
                            if (file.exists()) {
                                fileDataBuilder = new FileDataBodyPart(decryptWithFixedKey(""), file);
                            }
                        }
                    }

                    // Images with no content, and images whose product lookup lacks the expected
                    // key, are skipped without an error and do not block the timestamp.
                    if (fileDataBuilder == null) {
                        continue;
                    }
                    Map<String, Object> map = ProdutoCommonRN.getInstance().buscarValoresPorID(imagem.getIdProduto(), "");
                    if (!map.containsKey("")) {
                        continue;
                    }

                    // The descriptor identifies the product by the value from the product lookup,
                    // not by the local id.
                    JSONObject jsonImagem = new JSONObject();
                    jsonImagem.put(decryptWithFixedKey(""), map.get(""));
                    jsonImagem.put(decryptWithFixedKey(""), imagem.getTipoImagem().getId());
                    jsonImagem.put(decryptWithFixedKey(""), imagem.getDescricao());

                    FormDataBodyPart fileDataBuilderJson = new FormDataBodyPart(
                            decryptWithFixedKey(""),
                            jsonImagem.toString(),
                            MediaType.APPLICATION_JSON_TYPE
                    );

                    MultiPart multiPart = new MultiPart().bodyPart(fileDataBuilder).bodyPart(fileDataBuilderJson);


                    RespostaTransacaoEcommerce resposta = enviar(sessaoInformada, idConfiguracaoEcommerce, ENVIAR_IMAGEM_PRODUTO, multiPart);
                    // A non-200 reply is recorded with the image description and the product
                    // value, and the loop goes on with the next image.
                    if (!resposta.getStatus().equals(StatusTransacaoEcommerce.ENVIADO)) {
                        erro.append(decryptWithFixedKey("")).append(imagem.getDescricao()).append(decryptWithFixedKey("")).append(map.get("")).append(decryptWithFixedKey("")).append(Util.newLine());
                        atualizou = false;
                    }
                } catch (Throwable th) {
                    // Any exception ends the upload loop, so the remaining images are not sent and
                    // the timestamp is not advanced.
                    throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""), decryptWithFixedKey(""), th);
                }
            }
        }
        if (atualizou) {
            ControleEcommerceCommonRN.getInstance().atualizarSincronizacao(sessaoInformada, controle.getId());
        }
    }

    /**
     * Builds one price entry per branch, holding the branch code, the selling price and the
     * formation price. Returns an empty list when the price formation lookup is turned off.
     */
    private List<JSONObject> getPrecoFiliais(Sessao sessaoUsuario, List<Filial> filiais, ConfiguracaoEcommerce config, Long idProduto) throws UnicoMensagemUsuarioException {
        List<JSONObject> jsonListFilial = new ArrayList<>();
        if (!PrecoProdutoRN.getInstance().isBuscarPrecoFormacaoPrecoProduto()) {
            return jsonListFilial;
        }
        try {
            for (Filial filial : filiais) {
                // A session bound to each branch makes the price query use that branch.
                Sessao sessaoNovo = Sessao.createSessao(sessaoUsuario.getIdUsuario(), filial.getId());
                ProdutoPreco preco = ProdutoRN.getInstance().getPreco(new ConsultaPrecoProduto(sessaoNovo.getFilial(), idProduto, config.getPautaPreco()));
                JSONObject precoFilial = new JSONObject();
                precoFilial.put("", filial.getCodigo());
                // A promotional price that is null or zero falls back to the regular price. For
                // example, promotion 0 with price 19.90 sends 19.90, while promotion 15.00 sends
                // 15.00.
                precoFilial.put(decryptWithFixedKey(""), Util.bigDecimalNullOrZero(preco.getPrecoPromocao()) ? preco.getPreco() : preco.getPrecoPromocao());
                precoFilial.put(decryptWithFixedKey(""), FormacaoPrecoProdutoRN.getInstance().getPrecoProduto(filial.getId(), idProduto));
                jsonListFilial.add(precoFilial);
            }
        } catch (JSONException e) {
            throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""), decryptWithFixedKey(""), e);
        }

        return jsonListFilial;
    }

    /**
     * Maps each product attribute into a two-field JSON object, keeping the order returned by
     * ProdutoAtributoRN.
     */
    private List<JSONObject> getAtributos(Long idProduto) throws UnicoMensagemUsuarioException {
        try {
            List<ProdutoAtributo> atributos = ProdutoAtributoRN.getInstance().buscarAtributosProduto(idProduto);
            List<JSONObject> jsonAtributos = new ArrayList<>(atributos.size());
            for (ProdutoAtributo item : atributos) {
                JSONObject output = new JSONObject();
                output.put(decryptWithFixedKey(""), item.getAtributo());
                output.put(decryptWithFixedKey(""), item.getDescricao());
                jsonAtributos.add(output);
            }
            return jsonAtributos;
        } catch (JSONException e) {
            throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""), decryptWithFixedKey(""), e);
        }
    }

    /**
     * Each map key is taken as a TabelaProduto property name and set through BeanUtil.
     */
    private TabelaProduto mapToProduto(Map<String, Object> map) {
        TabelaProduto produto = new TabelaProduto();
        map.forEach((chave, valor) -> {
            BeanUtil.set(produto, chave, valor);
        });
        return produto;
    }

    /**
     * Converts a product's column and row variations into TabelaVariacao rows tagged with the
     * product code and their grid code; other variation types are dropped.
     */
    private List<TabelaVariacao> getVariacoes(Long idProduto, String codigoProduto) {
        // Caches grid codes by grid id within this call, so values of the same grid query GradeRN
        // only once when the code is not empty.
        Map<Long, String> mapCodigoGrade = new HashMap<>();
        return VariacaoRN.getInstance().buscarListaPorIdProduto(idProduto, true)
                .stream()
                .filter(
                        variacao -> variacao.getTipo().equals(TipoVariacao.TIPO_COLUNA) || variacao.getTipo().equals(TipoVariacao.TIPO_LINHA)
                )
                .map(variacao -> {
                    TabelaVariacao tabelaVariacao = new TabelaVariacao();
                    tabelaVariacao.setProduto(codigoProduto);
                    tabelaVariacao.setDescricao(variacao.getDescricao());
                    tabelaVariacao.setTipoRegistro(variacao.getTipo().getId().toString());
                    tabelaVariacao.setOrdem(variacao.getOrdem().toString());
                    GradeValor gradeValor = GradeValorRN.getInstance().buscarPorId(variacao.getIdGradeValor());
                    String codigoGrade = mapCodigoGrade.get(gradeValor.getIdGrade());
                    if (Util.stringNullOrEmpty(codigoGrade)) {
                        codigoGrade = GradeRN.getInstance().buscarPorId(gradeValor.getIdGrade()).getCodigo();
                    }
                    // putIfAbsent keeps the first code stored for each grid.
                    mapCodigoGrade.putIfAbsent(gradeValor.getIdGrade(), codigoGrade);
                    tabelaVariacao.setCodigoGrade(codigoGrade);
                    return tabelaVariacao;
                })
                .collect(Collectors.toList());
    }

    /**
     * Overload for calls that have a body and no query parameters.
     */
    public RespostaTransacaoEcommerce enviar(Sessao sessaoUsuario, Long idConfiguracaoEcommerce, ServicoEcommerce servico, Object valor) throws UnicoMensagemUsuarioException {
        return enviar(sessaoUsuario, idConfiguracaoEcommerce, servico, null, valor);
    }

    /**
     * Sends one request for the given service and converts the reply. The payload must fit the
     * service: a MultiPart for FILE, anything whose toString gives the body for other POSTs, and
     * it is ignored for GET.
     */
    @Override
    public RespostaTransacaoEcommerce enviar(Sessao sessaoInformada, Long idConfiguracaoEcommerce, ServicoEcommerce servico, Map<String, ?> parametros, Object valor) throws UnicoMensagemUsuarioException {
        ConfiguracaoEcommerce config = carregarConfiguracao(idConfiguracaoEcommerce);
        ClientResponse response;
        try {
            // Resolving the portal address costs an extra request, so it happens only when the
            // client is first built.
            if (oAuth2Client == null) {
                final String urlPortal = getEnderecoServidorPortal(getWrapperComunicationService().getCliente(), config.getAppKey());
                oAuth2Client = new OAuth2Client(getWrapperComunicationService().getCliente(), config.getAppKey(), config.getAppSecret(), urlPortal, decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey(""));
            }
            // montaUrl builds the address from the service and the query parameters.
            String url = montaUrl(servico, parametros);
            if (servico.getMethod().equals(Connection.Method.GET)) {
                response = oAuth2Client.getOAuth2ClientResponse(url);
            } else if (servico.getTipoDadoEnvio().equals(TipoDadoEnvio.FILE)) {
                response = oAuth2Client.postMultiPartFile(url, (MultiPart) valor);
            } else {
                // JSONObject and JSONArray payloads become their JSON text here, and a null
                // payload is posted as no body.
                response = oAuth2Client.getOAuth2ClientResponse(url, (valor != null) ? valor.toString() : null);
            }
            return tratarResposta(response);
        } catch (Throwable th) {
            throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""), decryptWithFixedKey(""), th);
        }
    }

    /**
     * Asks the shop to process the data sent so far.
     */
    public RespostaTransacaoEcommerce sincronizar(Sessao sessaoInformada, Long idConfiguracaoEcommerce) throws UnicoMensagemUsuarioException {
        return enviar(sessaoInformada, idConfiguracaoEcommerce, SINCRONIZAR, null, null);
    }


    /**
     * Maps HTTP 200 to ENVIADO, 422 to ERRO_VALIDACAO and any other code to ERRO, keeping the raw
     * code and the reason phrase.
     */
    private RespostaTransacaoEcommerce tratarResposta(ClientResponse response) throws UnicoMensagemUsuarioException {
        RespostaTransacaoEcommerce resposta = new RespostaTransacaoEcommerce();
        JSONObject jsonObject = null;
        JSONArray jsonArray = null;
        StatusTransacaoEcommerce status;
        try {
            if (response.getStatus() == 200) {
                status = StatusTransacaoEcommerce.ENVIADO;
                if (response.hasEntity()) {
                    String output = response.getEntity(String.class);
                    if (!Util.stringNullOrEmpty(output)) {
                        try {
                            // A 200 body is tried first as a JSON array and then as an object, so
                            // list replies fill arrayRetorno and single replies fill retorno. A
                            // body that is neither raises the exception below.
                            jsonArray = new JSONArray(output);
                        } catch (JSONException er) {
                            jsonObject = new JSONObject(output);
                        }
                    }
                }
            } else if (response.getStatus() == 422) {
                // A 422 body is read as a JSON object, which is where enviarEntidades and
                // enviarProdutos look for the error list.
                status = StatusTransacaoEcommerce.ERRO_VALIDACAO;
                String output = response.getEntity(String.class);
                if (!Util.stringNullOrEmpty(output)) {
                    jsonObject = new JSONObject(output);
                }
            } else {
                // Other codes leave the body unread and both JSON fields null.
                status = StatusTransacaoEcommerce.ERRO;
            }
        } catch (JSONException e) {
            throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""), decryptWithFixedKey(""));
        }
        resposta.setStatus(status);
        resposta.setRetorno(jsonObject);
        resposta.setArrayRetorno(jsonArray);
        resposta.setCodigoStatus(response.getStatus());
        resposta.setMensagem(response.getStatusInfo().getReasonPhrase());

        return resposta;
    }

    /**
     * Fetches the portal address with a GET whose address ends with the app key, using a separate
     * client built only for this request.
     */
    private String getEnderecoServidorPortal(Client cliente, String appKey) throws UnicoMensagemUsuarioException {
        OAuth2Client oAuth2Client = new OAuth2Client(cliente, decryptWithFixedKey(""), decryptWithFixedKey(""), "", "", decryptWithFixedKey(""));
        String url = decryptWithFixedKey("")
                + appKey;
        ClientResponse clientResponse = oAuth2Client.getOAuth2ClientResponse(decryptWithFixedKey(""), url, null, false);
        Response.Status status = Response.Status.fromStatusCode(clientResponse.getStatus());
        if (status == Response.Status.OK) {
            String urlPortal = clientResponse.getEntity(String.class);
            // The last character of the reply body is dropped; for example, a 20-character body
            // yields its first 19 characters.
            urlPortal = urlPortal.substring(0, urlPortal.length() - 1);
            return urlPortal;
        } else {
            String mensagemErro;
            try {
                mensagemErro = clientResponse.getEntity(String.class);
                // On failure the error body is parsed for its message; if it cannot be converted,
                // the exception is raised without that detail.
                ResponseErrorUniplusShop erroResposta = JSONUtil.getObject(mensagemErro, ResponseErrorUniplusShop.class);
                mensagemErro = erroResposta.getMessage();
            } catch (ConverterException er) {
                mensagemErro = null;
            }
            mensagemErro = (mensagemErro != null) ? decryptWithFixedKey("") + mensagemErro : "";
            throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""), decryptWithFixedKey("") + mensagemErro);
        }
    }

}
