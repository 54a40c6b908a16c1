/*
 * Serves the mobile sales app's REST calls about DAVs, that is, sales documents, sales reports,
 * print models and uploaded logs. Each public method parses the request body, and sometimes the
 * head, from getRequestREST(). It resolves the seller, session or branch from the inherited facade
 * for the given TipoSessaoUnimobile, delegates to DavController or a singleton RN class, and wraps
 * the result with RESTUtil.buildResponse. In most methods any Throwable is rethrown as
 * UnicoMensagemUsuarioException. buscaImpostosVenda only catches JSONException, and getPedidoPDF
 * reads its session before its try block. No state is kept between calls except what
 * enviarDavPorEmail writes into the shared Contexto singleton.
 */
package br.telnerio.commons.modulo.r2d2rest.facade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.ImpressaoDocumentoConfigurado;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.ModeloImpressaoCabecalho;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoSessaoUnimobile;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.pojo.vendas.HorarioAtendimento;
import br.telnerio.commons.domain.regranegocio.ModeloImpressaoCabecalhoRN;
import br.telnerio.commons.domain.regranegocio.PreferenciaUsuarioCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.TipoPedidoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavRN;
import br.telnerio.commons.modulo.r2d2rest.controller.DavController;
import br.telnerio.commons.modulo.r2d2rest.exceptions.R2D2RESTAvisoException;
import br.telnerio.commons.modulo.r2d2rest.facade.interfaces.IDav;
import br.telnerio.commons.modulo.r2d2rest.pojo.DavREST;
import br.telnerio.commons.modulo.r2d2rest.pojo.DavUltimaVendaREST;
import br.telnerio.commons.modulo.r2d2rest.pojo.Head;
import br.telnerio.commons.modulo.r2d2rest.pojo.ImpostosVendaREST;
import br.telnerio.commons.modulo.r2d2rest.pojo.PagamentoREST;
import br.telnerio.commons.modulo.r2d2rest.pojo.ProdutoRankingREST;
import br.telnerio.commons.modulo.r2d2rest.pojo.RequestREST;
import br.telnerio.commons.modulo.r2d2rest.pojo.dto.RequestLogMobile;
import br.telnerio.commons.modulo.r2d2rest.pojo.dto.RequestPedidosExportados;
import br.telnerio.commons.modulo.r2d2rest.pojo.dto.ResponseDav;
import br.telnerio.commons.modulo.r2d2rest.pojo.dto.ResponseImpostosVenda;
import br.telnerio.commons.modulo.r2d2rest.util.RESTUtil;
import br.telnerio.commons.modulo.vendas.regranegocio.HorarioAtendimentoRN;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.ws.rs.core.Response;

import org.apache.commons.io.FileUtils;
import org.apache.commons.net.util.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import evlarix.unimobile.pojo.ContainerDav;

import unnamed.XorStringDecoderB;

/**
 * REST facade for DAV operations; the request and the session mode come from UnimobileFacade, so
 * an instance serves one request.
 */
public class DavFacade extends UnimobileFacade implements IDav {

    /**
     * useSession and the request are handed to UnimobileFacade unchanged; every method here reads
     * the body or head through getRequestREST().
     */
    public DavFacade(boolean useSession, RequestREST request) {
        super(useSession, request);
    }

    /**
     * Loads the configured service hours and asks HorarioAtendimentoRN whether the current moment
     * falls inside them; both calls go to the same singleton.
     */
    @Override
    public boolean validarHorarioAtendimento() {
        HorarioAtendimento horarioAtendimento = HorarioAtendimentoRN.getInstance().getHorarioAtendimento();
        return HorarioAtendimentoRN.getInstance().isHorarioAtendimentoValido(horarioAtendimento);
    }

    /**
     * Imports a JSON array of DAVs sent by the app and answers with a ResponseDav. Its davInfo map
     * links each mobile code to the generated id and code. It also carries the list of mobile
     * codes that failed, plus one joined warning text and one joined error text across all DAVs.
     */
    @Override
    public Response putDAVList(TipoSessaoUnimobile tipoSessaoUnimobile) throws UnicoMensagemUsuarioException {
        try {
            log(20000, XorStringDecoderB.decryptWithFixedKey("") + getEntidadeLog(tipoSessaoUnimobile));
            ResponseDav responseDav = new ResponseDav();
            StringBuilder mensagemAviso = new StringBuilder();
            StringBuilder mensagemErro = new StringBuilder();

            // The whole body must be a JSON array; an object or malformed text throws
            // JSONException, which the catch below turns into UnicoMensagemUsuarioException.
            JSONArray jsonArrayRequest = new JSONArray(getRequestREST().getBody());

            for (int i = 0; i < jsonArrayRequest.length(); i++) {
                JSONObject jsonObject = jsonArrayRequest.getJSONObject(i);
                DavREST davREST = JSONUtil.getObject(jsonObject.toString(), DavREST.class);
                // With org.json, getJSONArray throws when the key is absent, so every element has
                // to carry its payment array, even an empty one.
                JSONArray jsonArrayPagamento = jsonObject.getJSONArray(XorStringDecoderB.decryptWithFixedKey(""));
                List<PagamentoREST> pagamentoREST = new ArrayList<>();
                if (jsonArrayPagamento != null && jsonArrayPagamento.length() > 0) {
                    pagamentoREST = JSONUtil.getObjectCollection(jsonArrayPagamento, PagamentoREST.class);
                    // Installments are ordered by due date before generation, so DavController
                    // receives them earliest first whatever order the app sent them in.
                    pagamentoREST.sort((o1, o2) -> Util.compararObjetos(o1.getDtVencimento(), o2.getDtVencimento()));
                }
                // The seller is always replaced by the code of the session's entity, so a seller
                // value in the request body has no effect.
                davREST.setVendedor(getEntidade(tipoSessaoUnimobile).getCodigo());
                // DAV já importado pelo código mobile não é gerado novamente
                if (Util.stringNullOrEmpty(davREST.getCodigoMobile()) || DavRN.getInstance().buscarPorCodigoMobile(davREST.getCodigoMobile()) == null) {
                    // Generation returns a ContainerDav instead of throwing for per-order
                    // problems; those problems come back in getExceptions() and are sorted into
                    // warnings and errors below.
                    ContainerDav containerDav = new DavController().putDAVGerador(getSessao(tipoSessaoUnimobile), davREST, pagamentoREST, false);
                    // The map value joins the generated id and code with a fixed separator. DAVs
                    // skipped by the check above get no entry, so the app cannot tell a skipped
                    // DAV from one absent in the request.
                    responseDav.getDavInfo().put(davREST.getCodigoMobile(), containerDav.getIdDav() + XorStringDecoderB.decryptWithFixedKey("") + containerDav.getCodigoDav());

                    List<Exception> exceptionsPedido = containerDav.getExceptions();
                    if (!Util.listNullOrEmpty(exceptionsPedido)) {
                        for (Exception exceptionPedido : exceptionsPedido) {
                            // Warnings only feed the warning text and do not mark the DAV as
                            // failed; continue skips the error handling for this exception.
                            if (exceptionPedido instanceof R2D2RESTAvisoException) {
                                // The first message has a shorter prefix; later ones get an extra
                                // leading piece before the DAV code, so entries stay separated in
                                // the joined text.
                                if (mensagemAviso.length() == 0) {
                                    mensagemAviso.append(XorStringDecoderB.decryptWithFixedKey("")).append(davREST.getCodigo()).append(exceptionPedido.getMessage());
                                } else {
                                    mensagemAviso.append(XorStringDecoderB.decryptWithFixedKey("")).append(XorStringDecoderB.decryptWithFixedKey("")).append(davREST.getCodigo()).append(exceptionPedido.getMessage());
                                }
                                continue;
                            }
                            // The mobile code is added once per non-warning exception, so a DAV
                            // with two errors appears twice in the error list.
                            responseDav.getCodigoErroList().add(davREST.getCodigoMobile());

                            if (mensagemErro.length() == 0) {
                                mensagemErro.append(XorStringDecoderB.decryptWithFixedKey("")).append(davREST.getCodigo()).append(exceptionPedido.getMessage());
                            } else {
                                mensagemErro.append(XorStringDecoderB.decryptWithFixedKey("")).append(XorStringDecoderB.decryptWithFixedKey("")).append(davREST.getCodigo()).append(exceptionPedido.getMessage());
                            }
                        }
                    }
                }
            }

            // Both texts are empty strings, not null, when nothing was collected.
            responseDav.setMensagemAvisos(mensagemAviso.toString());
            responseDav.setMensagemErros(mensagemErro.toString());
            log(20000, XorStringDecoderB.decryptWithFixedKey(""));
            return RESTUtil.buildResponse(Response.Status.OK, JSONUtil.getJSONObject(responseDav));
        } catch (Throwable th) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + th.getMessage(), th);
        }
    }

    /**
     * Computes ICMS ST and IPI for DAVs that are not yet saved, using the same body parsing,
     * payment sorting and seller override as putDAVList.
     */
    @Override
    public Response buscaImpostosVenda(TipoSessaoUnimobile tipoSessaoUnimobile) throws UnicoMensagemUsuarioException {
        try {
            log(20000, XorStringDecoderB.decryptWithFixedKey(""));
            ResponseImpostosVenda responseImpostosVenda = new ResponseImpostosVenda();

            JSONArray jsonArrayRequest = new JSONArray(getRequestREST().getBody());

            for (int i = 0; i < jsonArrayRequest.length(); i++) {
                JSONObject jsonObject = jsonArrayRequest.getJSONObject(i);
                DavREST davREST = JSONUtil.getObject(jsonObject.toString(), DavREST.class);
                JSONArray jsonArrayPagamento = jsonObject.getJSONArray(XorStringDecoderB.decryptWithFixedKey(""));
                List<PagamentoREST> pagamentoREST = new ArrayList<>();
                if (jsonArrayPagamento != null && jsonArrayPagamento.length() > 0) {
                    pagamentoREST = JSONUtil.getObjectCollection(jsonArrayPagamento, PagamentoREST.class);
                    pagamentoREST.sort((o1, o2) -> Util.compararObjetos(o1.getDtVencimento(), o2.getDtVencimento()));
                }
                davREST.setVendedor(getEntidade(tipoSessaoUnimobile).getCodigo());

                // Each iteration overwrites both values in the single response. With three DAVs in
                // the array, only the third one's taxes are returned; an empty array returns the
                // response as it was constructed.
                ImpostosVendaREST impostosVendaREST = new DavController().buscaImpostosVenda(getSessao(tipoSessaoUnimobile), davREST, pagamentoREST);
                responseImpostosVenda.setValorIcmsST(impostosVendaREST.getValorIcmsST());
                responseImpostosVenda.setValorIpi(impostosVendaREST.getValorIpi());
            }

            log(20000, XorStringDecoderB.decryptWithFixedKey(""));
            return RESTUtil.buildResponse(Response.Status.OK, JSONUtil.getJSONObject(responseImpostosVenda));
        } catch (JSONException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + e.getMessage(), e);
        }
    }

    /**
     * Emails DAVs already stored on the server, looked up by the mobile codes listed in the body.
     */
    @Override
    public Response enviarDavPorEmail(TipoSessaoUnimobile tipoSessaoUnimobile) throws UnicoMensagemUsuarioException {
        try {
            log(20000, XorStringDecoderB.decryptWithFixedKey("") + getEntidadeLog(tipoSessaoUnimobile));
            // Branch, user and user preferences are written into the Contexto singleton before
            // sending, presumably because the email step reads them from there. Those values stay
            // set after the call.
            Contexto.getInstance().setFilial(FilialRN.getInstance().buscarFilial());
            Contexto.getInstance().setUsuario(this.getUsuario());
            Contexto.getInstance().getUsuario().setPreferenciaUsuario(PreferenciaUsuarioCommonRN.getInstance().buscarPorIdUsuario(getSessao(tipoSessaoUnimobile), this.getUsuario().getId()));

            JSONArray jsonArrayRequest = new JSONArray(getRequestREST().getBody());

            Dav davSelecionado;
            DavController davController = new DavController();
            for (int i = 0; i < jsonArrayRequest.length(); i++) {
                // Elements are handled in order and the method returns at the first bad one. With
                // codes A, B, C where B is empty, A has already been emailed when the 412 response
                // is returned.
                String codigoDav = jsonArrayRequest.getJSONObject(i).getString(XorStringDecoderB.decryptWithFixedKey(""));
                if (codigoDav == null || codigoDav.equals("")) {
                    log(20000, XorStringDecoderB.decryptWithFixedKey(""));
                    return RESTUtil.buildResponse(Response.Status.PRECONDITION_FAILED, XorStringDecoderB.decryptWithFixedKey(""));
                }

                // A code that matches no stored DAV also ends the request with
                // PRECONDITION_FAILED, leaving the earlier DAVs sent.
                davSelecionado = DavRN.getInstance().buscarPorCodigoMobile(codigoDav);
                if (davSelecionado != null) {
                    davController.enviarDavPorEmail(getSessao(tipoSessaoUnimobile), davSelecionado);
                    log(20000, XorStringDecoderB.decryptWithFixedKey("") + davSelecionado.getCodigo());
                    log(20000, XorStringDecoderB.decryptWithFixedKey("") + davSelecionado.getCodigoCliente() + davSelecionado.getNomeCliente());
                } else {
                    return RESTUtil.buildResponse(Response.Status.PRECONDITION_FAILED, XorStringDecoderB.decryptWithFixedKey(""));
                }
            }
            log(20000, XorStringDecoderB.decryptWithFixedKey(""));
            return RESTUtil.buildResponse(Response.Status.OK, XorStringDecoderB.decryptWithFixedKey(""));
        } catch (Throwable th) {
            // The catch passes only fixed texts, not th.getMessage(), so the user sees a generic
            // message while the cause stays attached.
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), th);
        }
    }

    /**
     * Returns the last sales for each client id in the body, limited to the number of months taken
     * from a branch property.
     */
    @Override
    public Response getUltimasVendasList(TipoSessaoUnimobile tipoSessaoUnimobile) throws UnicoMensagemUsuarioException {
        try {
            log(20000, XorStringDecoderB.decryptWithFixedKey(""));
            JSONArray ultimasVendas;
            JSONArray jsonArrayClientes = new JSONArray(getRequestREST().getBody());
            // A value of zero or less answers NOT_FOUND before the body is looked at. The array is
            // still parsed above, so malformed JSON fails first.
            int qtdeMeses = PropriedadeRN.getInstance().getPropriedadeInt(getFilial(tipoSessaoUnimobile), 480);
            ultimasVendas = new JSONArray();
            if (qtdeMeses <= 0) {
                return RESTUtil.buildResponse(Response.Status.NOT_FOUND, XorStringDecoderB.decryptWithFixedKey(""));
            }
            Collection<Long> idsClientes = new ArrayList<>();

            for (int i = 0; i < jsonArrayClientes.length(); i++) {
                // Each element must hold a numeric client id under the fixed key; getLong throws
                // otherwise.
                long idClientes = jsonArrayClientes.getJSONObject(i).getLong(XorStringDecoderB.decryptWithFixedKey(""));
                idsClientes.add(idClientes);
            }
            Entidade vendedor = getEntidade(tipoSessaoUnimobile);
            // The query is limited to the session seller, the month count, these clients and the
            // branches in the user's profile.
            Collection<DavUltimaVendaREST> listaUltimasVendas = NotaFiscalRN.getInstance().buscarUltimasVendasPorCliente(getSessao(tipoSessaoUnimobile), vendedor.getId(), qtdeMeses, idsClientes.toArray(new Long[idsClientes.size()]), getFiliaisPerfilUsuario());
            if (listaUltimasVendas != null && !listaUltimasVendas.isEmpty()) {
                for (DavUltimaVendaREST davUltimaVendaRest : listaUltimasVendas) {
                    // Items come from the invoice item table when the sale is an invoice and from
                    // the DAV item table otherwise, so one response can mix both sources.
                    Collection listaItensVenda = davUltimaVendaRest.isNotaFiscal() ? NotaFiscalItemRN.getInstance().buscarListaPorIdNotaMobile(davUltimaVendaRest) : ItemRN.getInstance().buscarListaPorIdOperacaoMobile(davUltimaVendaRest);
                    davUltimaVendaRest.setItens(listaItensVenda);
                }
                ultimasVendas = JSONUtil.getJSONArray(listaUltimasVendas);
            }
            // With no sales, the empty array created above is returned as "[]" with status OK.
            return RESTUtil.buildResponse(Response.Status.OK, ultimasVendas.toString());
        } catch (Throwable th) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), th);
        }
    }

    /**
     * Lists the session seller's invoices between two ISO dates read from a JSON object body, for
     * the app's sales ranking.
     */
    @Override
    public Response getRankingVendas(TipoSessaoUnimobile tipoSessaoUnimobile) throws UnicoMensagemUsuarioException {
        try {
            log(20000, XorStringDecoderB.decryptWithFixedKey(""));
            JSONObject requestObj = new JSONObject(getRequestREST().getBody());
            JSONArray rankingRetorno = new JSONArray();
            // LocalDate.parse expects yyyy-MM-dd, such as 2024-03-01; any other form throws
            // DateTimeParseException, which is wrapped below.
            LocalDate dtInicio = LocalDate.parse(requestObj.getString(XorStringDecoderB.decryptWithFixedKey("")));
            LocalDate dtFim = LocalDate.parse(requestObj.getString(XorStringDecoderB.decryptWithFixedKey("")));
            Collection listaRankingNotas = NotaFiscalRN.getInstance().buscaNotasFiscaisPorVendedorMobile(getEntidade(tipoSessaoUnimobile).getId(), dtInicio, dtFim);
            if (listaRankingNotas != null && !listaRankingNotas.isEmpty()) {
                rankingRetorno = JSONUtil.getJSONArray(listaRankingNotas);
            }
            return RESTUtil.buildResponse(Response.Status.OK, rankingRetorno.toString());
        } catch (Throwable th) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), th);
        }
    }

    /**
     * Returns up to 50 products ranked by net value for the session seller and branch within an
     * ISO date range.
     */
    @Override
    public Response getRankingProdutos(TipoSessaoUnimobile tipoSessaoUnimobile) throws UnicoMensagemUsuarioException {
        try {
            log(20000, XorStringDecoderB.decryptWithFixedKey(""));

            JSONObject requestObj = new JSONObject(getRequestREST().getBody());
            JSONArray rankingRetorno = new JSONArray();
            LocalDate dtInicio = LocalDate.parse(requestObj.getString(XorStringDecoderB.decryptWithFixedKey("")));
            LocalDate dtFim = LocalDate.parse(requestObj.getString(XorStringDecoderB.decryptWithFixedKey("")));

            List<ProdutoRankingREST> listaProdutoRankingREST = NotaFiscalRN.getInstance().getRankingProdutosMobile(getEntidade(tipoSessaoUnimobile), getFilial(tipoSessaoUnimobile), dtInicio, dtFim);

            // The comparator puts o2 before o1, which gives descending order: values 300, 120 and
            // 80 come out in that order.
            Collections.sort(listaProdutoRankingREST, (o1, o2) -> o2.getValorLiquido().compareTo(o1.getValorLiquido()));

            if (!listaProdutoRankingREST.isEmpty()) {
                // A parallel stream over a List keeps encounter order, so limit(50) keeps the 50
                // highest values; 120 products yield the top 50 and 30 products yield all 30.
                rankingRetorno = JSONUtil.getJSONArray(listaProdutoRankingREST.parallelStream().limit(50).collect(Collectors.toList()));
            }

            return RESTUtil.buildResponse(Response.Status.OK, rankingRetorno.toString());
        } catch (Throwable th) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), th);
        }
    }

    /**
     * Lists sales by the session seller for one client from a start date, filtered by the nature
     * ids given in the body.
     */
    @Override
    public Response getRelatorioVendas(TipoSessaoUnimobile tipoSessaoUnimobile) throws UnicoMensagemUsuarioException {
        try {
            JSONObject requestObj = new JSONObject(getRequestREST().getBody());
            LocalDate dtInicio = LocalDate.parse(requestObj.getString(XorStringDecoderB.decryptWithFixedKey("")));
            Long idCliente = requestObj.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            Entidade vendedorAtual = getEntidade(tipoSessaoUnimobile);
            // The nature ids arrive as a string holding a JSON array, such as "[3,7]", which is
            // parsed a second time here. Each entry must be numeric.
            JSONArray jsonArrIdsNaturezas = new JSONArray(requestObj.getString(XorStringDecoderB.decryptWithFixedKey("")));
            List<Long> listaIdsNaturezas = new ArrayList<>();
            for (int i = 0; i < jsonArrIdsNaturezas.length(); i++) {
                listaIdsNaturezas.add(jsonArrIdsNaturezas.getLong(i));
            }
            List listaVendas = DavRN.getInstance().buscarVendasPorVendedor(vendedorAtual, idCliente, dtInicio, listaIdsNaturezas);
            // The result is serialized without a null check, so it relies on
            // buscarVendasPorVendedor returning a list.
            return RESTUtil.buildResponse(Response.Status.OK, JSONUtil.getJSONArray(listaVendas));
        } catch (Throwable th) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), th);
        }
    }

    /**
     * Endpoint wrapper: deserializes RequestLogMobile from the body and stores it under the
     * current user, then answers OK with a fixed text.
     */
    public Response salvarLogMobile() throws UnicoMensagemUsuarioException {
        try {
            salvarLogMobile(JSONUtil.getObject(getRequestREST().getBody(), RequestLogMobile.class), this.getUsuario());
            log(20000, XorStringDecoderB.decryptWithFixedKey(""));
            return RESTUtil.buildResponse(Response.Status.OK, XorStringDecoderB.decryptWithFixedKey(""));
        } catch (Throwable th) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), th);
        }
    }

    /**
     * Writes a compressed log sent by the app as a file in a subdirectory of the application
     * directory named after the session type's log name. It returns true whenever it returns
     * normally; a failure shows up as an exception, never as false.
     */
    public static Boolean salvarLogMobile(RequestLogMobile requestLogMobile, Usuario usuarioLogado){
        Boolean salvarLogOk = true;
        TipoSessaoUnimobile tipoSessaoUnimobile = requestLogMobile.getTipoSessao();
        String logBase64 = requestLogMobile.getLogBase64();

        // The timestamp goes into generated names, so two uploads by the same user in different
        // moments land in different files.
        String dataHora = Util.formataDataHora(DataHoraFactory.getDataHora(), "");
        String nomeArquivo = requestLogMobile.getNomeArquivo();
        // A name sent by the app is kept as given. Otherwise the name is built from the session
        // log name, the user code when a user is known, and the timestamp.
        if (Util.stringNullOrEmpty(nomeArquivo)) {
            if (usuarioLogado != null) {
                nomeArquivo = tipoSessaoUnimobile.getNomeLog() + usuarioLogado.getCodigo() + XorStringDecoderB.decryptWithFixedKey("") + dataHora + XorStringDecoderB.decryptWithFixedKey("");
            } else {
                nomeArquivo = tipoSessaoUnimobile.getNomeLog() + dataHora + XorStringDecoderB.decryptWithFixedKey("");
            }
        }
        // Both the file name and the directory go through normalizarNomeArquivoDiretorio, so the
        // path is built only from normalized pieces.
        nomeArquivo = Util.normalizarNomeArquivoDiretorio(nomeArquivo, XorStringDecoderB.decryptWithFixedKey(""));
        String diretorio = XorStringDecoderB.decryptWithFixedKey("") + Util.normalizarNomeArquivoDiretorio(tipoSessaoUnimobile.getNomeLog()) + "";
        File fileDir = new File(Util.getDiretorioAplicacao() + diretorio);
        File file = new File(fileDir.getAbsolutePath() + "" + nomeArquivo);
        // A failed mkdirs is only logged; writing then continues and fails inside the
        // decompression step if the directory is still missing.
        if (!fileDir.exists()) {
            if (!fileDir.mkdirs()) {
                LogSistema.escreve(Log.INFO, XorStringDecoderB.decryptWithFixedKey(""), false);
            }
        }
        // A null payload writes no file, but the method still returns true.
        if (logBase64 != null) {
            // The Base64 text is decoded into bytes and decompressed straight onto the target
            // file.
            Util.descomprimirArquivoDeMemoriaNoDisco(Base64.decodeBase64(logBase64), file, true);
        }

        return salvarLogOk;
    }

    /**
     * Returns every order type for the app, or an empty JSON array when there are none; the seller
     * code and name are read only for the log line.
     */
    public Response getTipoPedidoList(TipoSessaoUnimobile tipoSessaoUnimobile) throws UnicoMensagemUsuarioException {
        try {
            log(20000, XorStringDecoderB.decryptWithFixedKey("") + getEntidade(tipoSessaoUnimobile).getCodigo() + "" + getEntidade(tipoSessaoUnimobile).getNome());
            Collection tipoPedidoRESTSList;
            tipoPedidoRESTSList = TipoPedidoRN.getInstance().buscarLista();

            if ((tipoPedidoRESTSList == null) || (tipoPedidoRESTSList.isEmpty())) {
                return RESTUtil.buildResponse(Response.Status.OK, new JSONArray());
            }

            return RESTUtil.buildResponse(Response.Status.OK, JSONUtil.getJSONArray(tipoPedidoRESTSList));
        } catch (Throwable e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), e);
        }
    }

    /**
     * Produces a DAV as a PDF download, identified by the first element of the body array; the
     * head may name a print model to use.
     */
    public Response getPedidoPDF(TipoSessaoUnimobile tipoSessaoUnimobile) throws UnicoMensagemUsuarioException {
        // The session is fetched outside the try, so a failure here is not turned into
        // UnicoMensagemUsuarioException.
        Sessao sessao = getSessao(tipoSessaoUnimobile);
        TipoDocumentoDAV tipoDocumentoDAV = TipoDocumentoDAV.PEDIDO;
        try {
            String codigoMobile = "";
            Long codigoDav = 0L;
            JSONArray jsonArrayRequestSelect = new JSONArray(getRequestREST().getBody());
            JSONObject jsonObjectReq = new JSONObject(getRequestREST().getHead());
            Head request = JSONUtil.getObject(jsonObjectReq.toString(), Head.class);

            // Only element 0 is read. An empty body array keeps the defaults: document type
            // PEDIDO, mobile code "" and code 0.
            if (jsonArrayRequestSelect.length() > 0) {
                JSONObject json = jsonArrayRequestSelect.getJSONObject(0);
                DavREST davSelecionado = JSONUtil.getObject(json.toString(), DavREST.class);
                codigoMobile = davSelecionado.getCodigoMobile();
                codigoDav = davSelecionado.getCodigo();
                // The document type sent by the app replaces the default; EnumUtils.getPorId looks
                // it up by its numeric id.
                tipoDocumentoDAV = EnumUtils.getPorId(TipoDocumentoDAV.class, davSelecionado.getTipoDocumento());
            }
            Dav davBanco = DavRN.getInstance().buscarPorCodigoMobile(codigoMobile);
            // When the DAV is stored, its server code replaces the one the app sent, and that code
            // goes into the file name.
            if (davBanco != null) {
                codigoDav = davBanco.getCodigo();
            }

            String filename = Util.removerAcentos(tipoDocumentoDAV.getDescricao() + XorStringDecoderB.decryptWithFixedKey("") + codigoDav + XorStringDecoderB.decryptWithFixedKey("") + sessao.getUsuario().getCodigo() + XorStringDecoderB.decryptWithFixedKey("") + sessao.getUsuario().getNome() + XorStringDecoderB.decryptWithFixedKey(""));

            byte[] bytesArquivoPdf;
            // The configured print model is used only when the head gives a non-null, non-zero
            // model id and the DAV exists in the database. Otherwise DavController builds the
            // standard report by mobile code.
            if (!Util.longNullOuZero(request.getIdModeloImpressao()) && null != davBanco){
                ModeloImpressaoCabecalho modeloImpressaoCabecalho = ModeloImpressaoCabecalhoRN.getInstance().buscarPorId(request.getIdModeloImpressao());
                ImpressaoDocumentoConfigurado impressaoDocumentoConfigurado = davBanco.getTipodocumento().getTipoModelo().getImpressaoDocumentoConfigurado(sessao);
                // The print result holds several outputs; extrai picks the one stored under "pdf".
                bytesArquivoPdf = impressaoDocumentoConfigurado.imprimir(modeloImpressaoCabecalho, davBanco.getId()).getMalote().extrai("pdf");
            } else {
                DavController davController = new DavController();
                bytesArquivoPdf = davController.buscarRelatorioPDF(sessao, codigoMobile, tipoDocumentoDAV).toByteArray();
            }

            // The bytes are first written to a file under the application directory and then read
            // back for the response, so the file name can be reused in the response header.
            String diretorio = Util.getDiretorioAplicacao() + Util.fileSeparator + XorStringDecoderB.decryptWithFixedKey("") + Util.fileSeparator;
            File file = new File(diretorio + Util.fileSeparator + filename + XorStringDecoderB.decryptWithFixedKey(""));
            Util.byteArray2File(bytesArquivoPdf, file);
            ByteArrayInputStream bis;
            try {
                bis = new ByteArrayInputStream(FileUtils.readFileToByteArray(file));
            } catch (IOException e) {
                log(40000, e.getMessage());
                return RESTUtil.buildResponse(e, Response.Status.INTERNAL_SERVER_ERROR, XorStringDecoderB.decryptWithFixedKey(""));
            }
            return Response.ok(bis, XorStringDecoderB.decryptWithFixedKey("")).header("", XorStringDecoderB.decryptWithFixedKey("") + file.getName() + "").build();
        } catch (Throwable e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), e);
        }
    }

    /**
     * Returns the print models offered for mobile sales, or an empty JSON array when there are
     * none. Entity code and name are only logged.
     */
    public Response getModelosImpressaoMobile(TipoSessaoUnimobile tipoSessaoUnimobile) throws UnicoMensagemUsuarioException {
        try {
            log(20000, XorStringDecoderB.decryptWithFixedKey("") + getEntidade(tipoSessaoUnimobile).getCodigo() + "" + getEntidade(tipoSessaoUnimobile).getNome());
            Collection<ModeloImpressaoCabecalho> modeloImpressaoMobileList = ModeloImpressaoCabecalhoRN.getInstance().buscaModelosMobileVendas();

            if ((modeloImpressaoMobileList == null) || (modeloImpressaoMobileList.isEmpty())) {
                return RESTUtil.buildResponse(Response.Status.OK, new JSONArray());
            }

            return RESTUtil.buildResponse(Response.Status.OK, JSONUtil.getJSONArray(modeloImpressaoMobileList));
        } catch (Throwable e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), e);
        }
    }

    /**
     * Lists exported orders for one client, filtered by branches, document types and a date range
     * from RequestPedidosExportados. The seller always comes from the VENDAS session, whatever
     * endpoint calls this.
     */
    public Response buscaPedidosExportados() throws UnicoMensagemUsuarioException {
        try {
            log(20000, XorStringDecoderB.decryptWithFixedKey(""));

            RequestPedidosExportados requestPedidos = JSONUtil.getObject(getRequestREST().getBody(), RequestPedidosExportados.class);

            Entidade vendedor = getEntidade(TipoSessaoUnimobile.VENDAS);
            // All the filters pass straight through to DavController; the body is not checked here
            // for missing ids or periods.
            List<DavREST> davsREST = new DavController().buscaPedidosExportados(vendedor, requestPedidos.getIdCliente(),requestPedidos.getIdsFiliais(), requestPedidos.getIdsTiposDocumentos(), requestPedidos.getPeriodoInicial(), requestPedidos.getPeriodoFinal());

            return RESTUtil.buildResponse(Response.Status.OK, JSONUtil.getJSONArray(davsREST));
        } catch (Throwable th) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), th);
        }
    }
}
