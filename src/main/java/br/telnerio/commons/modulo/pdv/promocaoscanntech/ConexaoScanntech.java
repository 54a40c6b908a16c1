/*
 * Sends sales and closings to a remote API one at a time or in batches over HTTP, turns each reply
 * into a saved processing record, and also creates, updates and looks up customers against a
 * separate customer API. enviarIndividual and enviarLote post with Jsoup across up to four
 * deduplicated base URLs, using the shared cursor indiceUrlAtual to fail over. They hand the reply
 * to tratarRetornoIndividual or tratarRetornoEnvioLote, which pick a status, log it and save the
 * record through persistir. Subclasses build endpoint paths with the protected getters and must
 * call setFiliais before getFilial can find anything.
 */
package br.telnerio.commons.modulo.pdv.promocaoscanntech;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sistema.UnicoTransacao2;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoScanntech;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.LoteScanntechResponse;
import br.telnerio.commons.domain.pojo.ProcessamentoScanntech;
import br.telnerio.commons.domain.regranegocio.ProcessamentoScanntechRN;
import br.telnerio.commons.modulo.c3po.scanntech.ScanntechStatusEnvio;
import br.telnerio.commons.modulo.pdv.promocaoscanntech.download.ErroConsultaGrupoClienteScanntechDTO;
import br.telnerio.commons.modulo.pdv.promocaoscanntech.download.GrupoClienteScanntechDTO;
import br.telnerio.commons.modulo.pdv.promocaoscanntech.enumscanntech.StatusTransacaoScanntech;
import br.telnerio.commons.modulo.pdv.promocaoscanntech.enumscanntech.TipoProcessamentoScanntech;
import br.telnerio.commons.modulo.pdv.promocaoscanntech.upload.ErrosEnvioClientesDTO;
import br.telnerio.commons.modulo.pdv.promocaoscanntech.upload.RetornoEnvioClienteDTO;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import evdemex.servidor.PdvLog;
import evdemex.servidor.ScanntechLog;

import unnamed.XorStringDecoderB;

/**
 * Classe base para integração com a API da Scanntech. Implementa os métodos para envio de transações para a API da Scanntech
 */
public abstract class ConexaoScanntech extends UnicoTransacao2 {

    /**
     * Set in the constructor to the shared log instance, so every subclass writes to the same log.
     */
    protected PdvLog log;
    /**
     * Source of the up to four base URLs, the customer API URL, the company code put into endpoint
     * paths and the credentials used in every request.
     */
    protected ConfiguracaoScanntech configuracao;
    protected Sessao sessao;
    /**
     * Stays null until setFiliais is called; getFilial returns null while it is unset.
     */
    protected List<Filial> filiais;
    private static final String PREFIXO_ENDPOINT_VENDAS_FECHAMENTO = "";
    private static final String PREFIXO_ENDPOINT_PROMOCAO = "";
    private static final String PREFIXO_ENDPOINT_PROMOCAO_CRM = "";

    private static final String ENDPOINT_ENVIO_VENDAS_INDIVIDUAL = "";
    private static final String ENDPOINT_ENVIO_FECHAMENTO_INDIVIDUAL = "";
    private static final String ENDPOINT_ENVIO_VENDAS_LOTE = "";
    private static final String ENDPOINT_ENVIO_FECHAMENTO_LOTE = "";
    private static final String ENDPOINT_REENVIO_VENDAS = "";
    private static final String ENDPOINT_REENVIO_FECHAMENTOS = "";
    private static final String ENDPOINT_ENVIO_CLIENTES = "";
    private static final String ENDPOINT_ATUALIZA_CLIENTES = "";
    private static final int LIMITE_CLIENTES_CONSULTA = 250;
    private static final String ENDPOINT_CONSULTA_GRUPO_CLIENTE = "";

    /**
     * Built lazily on the first getUrlBase call and never rebuilt, so later changes to the
     * configuration's URLs are not seen by this instance.
     */
    private List<String> urlsBase;

    /**
     * Read once at construction and sent as the value of two request headers on each call to the
     * main API and on each customer create or update.
     */
    private final String backendVersion;

    /**
     * Failover cursor into urlsBase used by enviarIndividual, enviarLote and get; each advances it
     * while retrying and resets it to 0 when done. It is instance state, so overlapping calls on
     * one instance would share it.
     */
    int indiceUrlAtual;

    /**
     * Construtor da classe
     *
     * @param sessao             - Sessão do usuário logado na aplicação
     * @param configuracao       - Configuração da Scanntech
     */
    protected ConexaoScanntech(Sessao sessao, ConfiguracaoScanntech configuracao) {
        super();
        backendVersion = UnicoSistema.getVersao();
        log = ScanntechLog.LOG;
        this.sessao = sessao;
        this.configuracao = configuracao;
    }

    /**
     * Envia a transação em formato JSON para a API da Scanntech
     *
     * @param endpoint      - Endpoint para o qual a transação será enviada
     * @param jsonObjeto    - Objeto JSON contendo a transação que será enviada
     * @param idOrigem      - ID de origem que receberá o retorno do ws (venda ou fechamento)
     * @param dataHoraVenda - Data e hora da venda
     * @param item          - Número do item da venda.
     * @param tipo          - Tipo do log (grava log - venda ou fechamento)
     * @return Processamento gerado após o envio do objeto
     */
    protected ProcessamentoScanntech enviarIndividual(String endpoint, JSONObject jsonObjeto, Long idOrigem, LocalDate dataHoraVenda, int item, TipoProcessamentoScanntech tipo) throws UnicoMensagemUsuarioException {
        // Because ignoreHttpErrors is set, error statuses come back as responses instead of
        // exceptions; only connection-level failures reach the catch block. Every path that does
        // not throw ends in tratarRetornoIndividual, which saves the processing record.
        Connection.Response resposta = null;
        String urlBase = null;
        try {
            // Keeps posting while there is no reply yet or the last reply was 408, up to index 3,
            // so at most four URLs are tried. An index with no configured URL sends nothing but
            // still uses up an attempt.
            while ((resposta == null || resposta.statusCode() == 408) && indiceUrlAtual <= 3) {
                // urlBase keeps the last address looked up, which tratarRetornoIndividual quotes
                // when no reply arrived; after the loop runs past the end of the list after 408
                // replies it is null.
                if (!Util.stringNullOrEmpty(urlBase = getUrlBase(indiceUrlAtual))) {
                    String urlCompletaWs = new StringBuilder().insert(0, urlBase).append(endpoint).toString();
                    // Each attempt waits up to 60 seconds, and one header value is rebuilt from
                    // getAutenticacao on every attempt.
                    resposta = Jsoup.connect(urlCompletaWs).ignoreContentType(true).ignoreHttpErrors(true).timeout(60000).method(Connection.Method.POST).header(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).header(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).header("", new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey(""))
                            .append(getAutenticacao()).toString()).header(XorStringDecoderB.decryptWithFixedKey(""), backendVersion).header(XorStringDecoderB.decryptWithFixedKey(""), backendVersion).requestBody(jsonObjeto.toString()).execute();

                    log.info(XorStringDecoderB.decryptWithFixedKey(""), indiceUrlAtual, urlCompletaWs, XorStringDecoderB.decryptWithFixedKey(""), jsonObjeto, XorStringDecoderB.decryptWithFixedKey(""), resposta.statusCode());
                }
                // Incremented after a successful reply too, so after the loop the cursor points
                // one past the URL that answered.
                indiceUrlAtual++;
            }
        } catch (Throwable e) {
            // Example: with URLs A and B, an exception while posting to A leaves the cursor at 0
            // because the increment after the request was skipped. This loop moves it to 1, finds
            // B and restarts the whole send from B; that call resets the cursor when it finishes.
            // A failure at index 3 or on the last URL finds nothing and falls through.
            if (indiceUrlAtual < 3) {
                for (int i = indiceUrlAtual; i <= 3; i++) {
                    indiceUrlAtual++;
                    if (!Util.stringNullOrEmpty(getUrlBase(indiceUrlAtual))) {
                        return enviarIndividual(endpoint, jsonObjeto, idOrigem, dataHoraVenda, item, tipo);
                    }
                }
            }
            // Reached only when no later URL is left: the global send status is cleared. An
            // unknown host is treated like no reply, so the record is still saved as pending; any
            // other failure is wrapped and thrown without saving a record.
            ScanntechStatusEnvio.setOk(false);
            if (e instanceof UnknownHostException) {
                resposta = null;
            } else {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), e);
            }
        }
        try {
            // Any failure while classifying, logging or saving the reply is rethrown as a
            // user-facing exception.
            return tratarRetornoIndividual(resposta, idOrigem, dataHoraVenda, item, tipo, urlBase);
        } catch (Throwable e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), e);
        } finally {
            // Resets the cursor so the next send starts again at the first URL.
            indiceUrlAtual = 0;
        }
    }

    /**
     * Envia a transação em formato JSON para a API da Scanntech
     *
     * @param endpoint   - Endpoint para o qual a transação será enviada
     * @param jsonArray  - Objeto JSON contendo a transação que será enviada
     * @param tipo       - Tipo do log (grava log - venda ou fechamento)
     * @param idFilial   - Id da filial
     * @return Processamento gerado após o envio do objeto
     */
    protected ProcessamentoScanntech enviarLote(String endpoint, JSONArray jsonArray, TipoProcessamentoScanntech tipo, Long idFilial) throws UnicoMensagemUsuarioException {
        // Same failover, retry and error rules as enviarIndividual, but posts a JSON array and
        // hands the reply to tratarRetornoEnvioLote, which keys the record by branch instead of by
        // origin.
        Connection.Response resposta = null;
        String urlBase = null;
        try {
            while ((resposta == null || resposta.statusCode() == 408) && indiceUrlAtual <= 3) {
                if (!Util.stringNullOrEmpty(urlBase = getUrlBase(indiceUrlAtual))) {
                    String urlCompletaWs = new StringBuilder().insert(0, urlBase).append(endpoint).toString();
                    resposta = Jsoup.connect(urlCompletaWs).ignoreContentType(true).ignoreHttpErrors(true).timeout(60000).method(Connection.Method.POST).header(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).header(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).header("", new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey(""))
                            .append(getAutenticacao()).toString()).header(XorStringDecoderB.decryptWithFixedKey(""), backendVersion).header(XorStringDecoderB.decryptWithFixedKey(""), backendVersion).requestBody(jsonArray.toString()).execute();

                    log.info(XorStringDecoderB.decryptWithFixedKey(""), indiceUrlAtual, urlCompletaWs, XorStringDecoderB.decryptWithFixedKey(""), jsonArray, XorStringDecoderB.decryptWithFixedKey(""), resposta.statusCode());
                }
                indiceUrlAtual++;
            }
        } catch (Throwable e) {
            // Moves to the next configured URL after an exception and restarts the batch from
            // there; see enviarIndividual for a traced example.
            if (indiceUrlAtual < 3) {
                for (int i = indiceUrlAtual; i <= 3; i++) {
                    indiceUrlAtual++;
                    if (!Util.stringNullOrEmpty(getUrlBase(indiceUrlAtual))) {
                        return enviarLote(endpoint, jsonArray, tipo, idFilial);
                    }
                }
            }
            ScanntechStatusEnvio.setOk(false);
            if (e instanceof UnknownHostException) {
                resposta = null;
            } else {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), e);
            }
        }
        try {
            return tratarRetornoEnvioLote(resposta, tipo, urlBase, idFilial);
        } catch (Throwable e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), e);
        } finally {
            // Resets the cursor so the next batch starts again at the first URL.
            indiceUrlAtual = 0;
        }
    }

    /**
     * Executa uma requisição GET no endpoint informado, tentando os endereços da API configurados
     *
     * @param endpoint       Endpoint a ser consultado
     * @param logDescription Descrição usada no log da requisição
     * @return Resposta da API ou null
     */
    protected Connection.Response get(String endpoint, String logDescription) {
        // Unlike the POST senders, ignoreHttpErrors is not set, so Jsoup throws on error statuses
        // and those replies go through the catch block; no timeout is set, so Jsoup's default
        // applies. No record is saved: the caller gets the response, or null when no request
        // completed.
        Connection.Response resposta = null;
        try {
            String urlBase;
            while ((resposta == null || resposta.statusCode() == 408) && indiceUrlAtual <= 3) {
                // Here a URL is only checked for null, not for being empty as in the POST senders.
                if ((urlBase = getUrlBase(indiceUrlAtual)) != null) {
                    StringBuilder url = new StringBuilder(urlBase);
                    url.append(endpoint);

                    resposta = Jsoup.connect(url.toString()).header("", new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey(""))
                                    .append(getAutenticacao()).toString())
                            .header(XorStringDecoderB.decryptWithFixedKey(""), backendVersion)
                            .header(XorStringDecoderB.decryptWithFixedKey(""), backendVersion).ignoreContentType(true).method(Connection.Method.GET).execute();
                    // The attempt number is logged one-based.
                    log.info(logDescription, XorStringDecoderB.decryptWithFixedKey(""), (indiceUrlAtual + 1), url, XorStringDecoderB.decryptWithFixedKey(""), resposta.statusCode());
                }
                indiceUrlAtual++;
            }
        } catch (Throwable e) {
            if (indiceUrlAtual < 3) {
                for (int i = indiceUrlAtual; i <= 3; i++) {
                    indiceUrlAtual++;
                    if (!Util.stringNullOrEmpty(getUrlBase(indiceUrlAtual))) {
                        return get(endpoint, logDescription);
                    }
                }
            }
            // Only reached when no later URL is left; no exception leaves this method, whatever
            // its type.
            ScanntechStatusEnvio.setOk(false);
            if (e instanceof UnknownHostException) {
                resposta = null;
            }
        } finally {
            // Also runs after a recursive retry returns, so the cursor is back at 0 for the next
            // call.
            indiceUrlAtual = 0;
        }
        return resposta;
    }

    /**
     * Recupera a URL da API pelo endereço
     *
     * @param indice Índice do endereço
     * @return Endereço da API
     */
    private String getUrlBase(int indice) {
        // Collects url1 to url4 in order, skipping empty entries and duplicates, so indexes have
        // no gaps: with url1 = A, url2 empty, url3 = A and url4 = B the list is [A, B] and index 1
        // means B.
        if (urlsBase == null) {
            urlsBase = new ArrayList<>();

            if (!Util.stringNullOrEmpty(configuracao.getUrl1()) && !urlsBase.contains(configuracao.getUrl1())) {
                urlsBase.add(configuracao.getUrl1());
            }
            if (!Util.stringNullOrEmpty(configuracao.getUrl2()) && !urlsBase.contains(configuracao.getUrl2())) {
                urlsBase.add(configuracao.getUrl2());
            }
            if (!Util.stringNullOrEmpty(configuracao.getUrl3()) && !urlsBase.contains(configuracao.getUrl3())) {
                urlsBase.add(configuracao.getUrl3());
            }
            if (!Util.stringNullOrEmpty(configuracao.getUrl4()) && !urlsBase.contains(configuracao.getUrl4())) {
                urlsBase.add(configuracao.getUrl4());
            }
        }
        // Any index at or beyond the list size yields null, which the retry loops treat as a
        // skipped attempt.
        if (urlsBase.size() > indice) {
            return urlsBase.get(indice);
        } else {
            return null;
        }
    }

    /**
     * Trata o envio individual de uma venda ou um fechamento
     *
     * @param resposta  - Resposta do webservice.
     * @param idOrigem  - Origem que gerou o processamento (ID da CapaVenda ou Fechamento)
     * @param data      - Data e hora da venda
     * @param item      - Número do item da venda
     * @param tipo      - Tipo da origem (Venda ou fechamento).
     * @param urlBase   - Endereço base do webservice utilizado
     * @return O processamento gerado
     */
    private ProcessamentoScanntech tratarRetornoIndividual(Connection.Response resposta, Long idOrigem, LocalDate data, int item, TipoProcessamentoScanntech tipo, String urlBase) throws IOException, UnicoMensagemUsuarioException {
        // Maps the HTTP outcome to a status, logs it, then loads or creates the record for this
        // origin, adjusts the status so resend and cancellation flows keep their own states, and
        // saves it.
        String retorno = null;
        StatusTransacaoScanntech status;
        if (resposta != null) {
            // Any reply, even an error, marks the server as reachable; the flag is cleared again
            // below for timeouts, 5xx and most unrecognised client errors.
            ScanntechStatusEnvio.setOk(true);
            // 200 and 208 both count as accepted.
            if (resposta.statusCode() == 200 || resposta.statusCode() == 208) {
                status = StatusTransacaoScanntech.ENVIADO;
            } else if (resposta.statusCode() == 408 || (resposta.statusCode() >= 500 && resposta.statusCode() <= 599)) { //Se o return code for 408 ou TimeOut do servidor
                // Timeouts and server errors leave the item pending for a later retry, with the
                // code and, when present, the status message in the stored text.
                status = StatusTransacaoScanntech.PENDENTE;

                String detalhe = (Util.stringNullOrEmpty(resposta.statusMessage()) ? "" : new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(resposta.statusMessage()).toString());

                retorno = new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(resposta.statusCode()).append(detalhe).toString();
                ScanntechStatusEnvio.setOk(false);
            } else {
                // Other statuses are read as a body whose tag text is checked first against the
                // catalogued errors, then for the marker that yields REJEITADO_LIMITE_DATA, else
                // treated as a plain error.
                Document document = resposta.parse();
                String texto = document.getElementsByTag(XorStringDecoderB.decryptWithFixedKey("")).text();

                ErrosConexaoScanntech erro = getErroCatalogado(texto);

                if (erro != null) {
                    status = StatusTransacaoScanntech.ERRO;
                    // A catalogued error stores its description, the status code and the parsed
                    // body.
                    retorno = new StringBuilder().insert(0, erro.getDescricao()).append(XorStringDecoderB.decryptWithFixedKey("")).append(resposta.statusCode()).append(XorStringDecoderB.decryptWithFixedKey("")).append(resposta.parse()).toString();
                } else if (texto.contains(XorStringDecoderB.decryptWithFixedKey(""))) {
                    status = StatusTransacaoScanntech.REJEITADO_LIMITE_DATA;
                    retorno = XorStringDecoderB.decryptWithFixedKey("");
                } else {
                    // 400 and 401 leave the global flag set; any other uncatalogued status clears
                    // it.
                    if (resposta.statusCode() != 400 && resposta.statusCode() != 401) {
                        ScanntechStatusEnvio.setOk(false);
                    }
                    status = StatusTransacaoScanntech.ERRO;
                    retorno = resposta.statusCode() + XorStringDecoderB.decryptWithFixedKey("") + resposta.statusMessage() + XorStringDecoderB.decryptWithFixedKey("") + resposta.parse();
                }
            }
        } else {
            // No reply at all, after an unknown host: pending, with a message naming the one-based
            // attempt number and the base URL.
            retorno = new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(indiceUrlAtual + 1).append(XorStringDecoderB.decryptWithFixedKey("")).append(urlBase).append(XorStringDecoderB.decryptWithFixedKey("")).toString();
            status = StatusTransacaoScanntech.PENDENTE;
        }

        logarRetorno(resposta, idOrigem, data, item, tipo, status);

        // idFilial is null here, so the record is found or created by origin and type.
        ProcessamentoScanntech processamento = buscaGeraProcessamento(null, tipo, idOrigem);

        if (status == StatusTransacaoScanntech.ENVIADO) {
            processamento.setRetorno(XorStringDecoderB.decryptWithFixedKey(""));
        }

        // If the stored record is in REENVIO, an ERRO becomes ERRO_REENVIO and a PENDENTE stays
        // REENVIO; ENVIADO and other results replace it.
        if (processamento.getStatus() == StatusTransacaoScanntech.REENVIO) {
            status = status == StatusTransacaoScanntech.ERRO ? StatusTransacaoScanntech.ERRO_REENVIO : (status == StatusTransacaoScanntech.PENDENTE ? StatusTransacaoScanntech.REENVIO : status);
        }
        // Same mapping for a record awaiting cancellation: ERRO becomes ERRO_ENVIO_CANCELAMENTO
        // and PENDENTE keeps PENDENTE_CANCELAMENTO.
        if (processamento.getStatus() == StatusTransacaoScanntech.PENDENTE_CANCELAMENTO) {
            status = status == StatusTransacaoScanntech.ERRO ? StatusTransacaoScanntech.ERRO_ENVIO_CANCELAMENTO : (status == StatusTransacaoScanntech.PENDENTE ? StatusTransacaoScanntech.PENDENTE_CANCELAMENTO : status);
        }

        processamento.setStatus(status);
        processamento.setRetorno(retorno);
        // Counts attempts on the same record: a record at 2 becomes 3.
        processamento.setQtdProcessamento(processamento.getQtdProcessamento() + 1);
        // Saved in its own persistir block; gravaProcessamento stamps the current time first.
        persistir(() -> gravaProcessamento(processamento));

        return processamento;
    }

    /**
     * Trata o envio em lote de vendas ou de um fechamentos
     *
     * @param resposta  - Resposta do webservice.
     * @param tipo      - Tipo da origem (Venda ou fechamento).
     * @param urlBase   - Endereço base do webservice utilizado
     * @param idFilial  - Id da filial
     * @return O processamento gerado
     */
    private ProcessamentoScanntech tratarRetornoEnvioLote(Connection.Response resposta, TipoProcessamentoScanntech tipo, String urlBase, Long idFilial) throws IOException, UnicoMensagemUsuarioException {
        // Batch records have no single origin, so -999 is used together with the branch id as the
        // key.
        ProcessamentoScanntech processamento = buscaGeraProcessamento(idFilial, tipo, -999L); // caso seja um lote, então não tem uma origem única
        String retorno;
        StatusTransacaoScanntech status;
        String idLote = null;

        if (resposta != null) {
            ScanntechStatusEnvio.setOk(true);

            String retornoWebService = null;
            String resumoErros;
            // A 200 or 208 body carries the batch result; the text of one tag is parsed as JSON.
            if (resposta.statusCode() == 200 || resposta.statusCode() == 208) {
                Document document = resposta.parse();
                retornoWebService = document.getElementsByTag(XorStringDecoderB.decryptWithFixedKey("")).text();
                ObjectMapper mapperObj = new ObjectMapper();
                String jsonStr = retornoWebService;

                if (!Util.stringNullOrEmpty(retornoWebService)) {
                    try {
                        // Any parsed JSON reply marks the batch processed even when it lists
                        // rejected items; rejections only change the text.
                        LoteScanntechResponse response = JSONUtil.getObject(new JSONObject(retornoWebService), LoteScanntechResponse.class);

                        // The stored copy is pretty-printed by Jackson when possible and otherwise
                        // stays the raw text.
                        try {
                            jsonStr = mapperObj.writerWithDefaultPrettyPrinter().writeValueAsString(response);
                        } catch (Throwable e) {
                            jsonStr = retornoWebService;
                        }
                        idLote = response.getIdLote();

                        processamento.setProcessamentoLote(response);

                        status = StatusTransacaoScanntech.LOTE_PROCESSADO;

                        int quantidadeRejeicoes = 0;

                        // Example: three entries in getErros give quantidadeRejeicoes 3, which
                        // goes into the summary; an empty or null list gives 0 and the alternative
                        // text.
                        if (!Util.listNullOrEmpty(response.getErros())) {
                            quantidadeRejeicoes = response.getErros().size();
                        }

                        resumoErros = (quantidadeRejeicoes > 0 ? new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(quantidadeRejeicoes).append(XorStringDecoderB.decryptWithFixedKey("")).toString() : XorStringDecoderB.decryptWithFixedKey("")) + XorStringDecoderB.decryptWithFixedKey("");

                        retorno = new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(resumoErros).append(XorStringDecoderB.decryptWithFixedKey("")).append(resposta.statusCode()).append(XorStringDecoderB.decryptWithFixedKey("")).append(jsonStr).toString();

                    } catch (JSONException e) {
                        // A body that is not valid JSON marks the batch not processed; the detail
                        // comes from the exception message, else its localized message, else its
                        // cause's message.
                        String detalhe = e.getMessage();
                        if (Util.stringNullOrEmpty(detalhe) && !Util.stringNullOrEmpty(e.getLocalizedMessage())) {
                            detalhe = e.getLocalizedMessage();
                        }
                        if (Util.stringNullOrEmpty(detalhe) && e.getCause() != null) {
                            if (!Util.stringNullOrEmpty(e.getCause().getMessage())) {
                                detalhe = e.getCause().getMessage();
                            }
                        }
                        status = StatusTransacaoScanntech.LOTE_NAO_PROCESSADO;
                        retorno = new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(detalhe).append(XorStringDecoderB.decryptWithFixedKey("")).append(resposta.statusCode()).append(XorStringDecoderB.decryptWithFixedKey("")).append(jsonStr).toString();
                    }
                } else {
                    // An empty 200 or 208 body leaves the batch pending.
                    status = StatusTransacaoScanntech.PENDENTE;
                    retorno = new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(resposta.statusCode()).toString();
                }

                // The reply text, pretty or raw, is kept whether or not it parsed.
                processamento.setRetornoWebService(jsonStr);
            } else if (resposta.statusCode() == 408 || (resposta.statusCode() >= 500 && resposta.statusCode() <= 599)) { //Se o return code for 408 ou TimeOut do servidor
                // Timeouts and server errors leave the batch pending and clear the global flag.
                status = StatusTransacaoScanntech.PENDENTE;

                String detalhe = Util.stringNullOrEmpty(resposta.statusMessage()) ? "" : new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(resposta.statusMessage()).toString();

                retorno = new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(resposta.statusCode()).append(detalhe).toString();

                ScanntechStatusEnvio.setOk(false);
            } else {
                // Any other status, such as 400, marks the batch not processed with the code and
                // body in the text.
                status = StatusTransacaoScanntech.LOTE_NAO_PROCESSADO;
                retorno = new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(resposta.statusCode()).append(XorStringDecoderB.decryptWithFixedKey("")).append(resposta.parse()).toString();
            }
        } else {
            // No reply at all: pending, with the one-based attempt number and the base URL in the
            // text.
            retorno = new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(indiceUrlAtual + 1).append(XorStringDecoderB.decryptWithFixedKey("")).append(urlBase).append(XorStringDecoderB.decryptWithFixedKey("")).toString();
            status = StatusTransacaoScanntech.PENDENTE;
        }

        logarRetornoLote(resposta, tipo, status);

        processamento.setIdFilial(idFilial);
        // idLote stays null unless a JSON reply was parsed.
        processamento.setIdLote(idLote);
        processamento.setStatus(status);
        processamento.setRetorno(retorno);
        // Unlike the individual path, the count is set to 1 rather than incremented.
        processamento.setQtdProcessamento(1L);
        persistir(() -> gravaProcessamento(processamento));

        return processamento;
    }

    /**
     * Busca ou gera o processamento da origem informada
     *
     * @param idFilial      - Id da filial (envio em lote) ou null no envio individual
     * @param tipo          - Tipo do log (grava log - venda ou fechamento)
     * @param idOrigem      - ID de origem que receberá o retorno do ws (venda ou fechamento)
     * @return O processamento encontrado ou gerado
     */
    public ProcessamentoScanntech buscaGeraProcessamento(Long idFilial, TipoProcessamentoScanntech tipo, Long idOrigem) throws UnicoMensagemUsuarioException {
        // Runs inside persistir; a null origin becomes -999, the same key used for batch records.
        // With no branch the record is found or created by origin and type, otherwise by branch,
        // origin and type.
        return persistir(() -> {
            Long origem = idOrigem;
            if (idOrigem == null) {
                origem = -999L;
            }
            if(idFilial==null) {
                return ProcessamentoScanntechRN.getInstance().buscaGeraPorIdOrigemTipoOrigem(origem, tipo, sessao);
            }
            return ProcessamentoScanntechRN.getInstance().buscaGeraProcessamento(sessao, origem, idFilial, tipo);
        });
    }

    /**
     * Recupera o erro catalogado, de acordo com a resposta do webservice
     *
     * @param resultado       - Resultado da chamada do webservice.
     * @return O erro catalogado.
     */
    public ErrosConexaoScanntech getErroCatalogado(String resultado) {
        // Returns null when the text is empty, not JSON, lacks the expected key, or names no
        // constant of ErrosConexaoScanntech, because every failure is caught and ignored.
        try {
            if (!Util.stringNullOrEmpty(resultado)) {
                JSONObject obj = new JSONObject(resultado);
                String erro = String.valueOf(obj.get(XorStringDecoderB.decryptWithFixedKey("")));
                if (!Util.stringNullOrEmpty(erro)) {
                    return ErrosConexaoScanntech.valueOf(erro);
                }
            }
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Gera uma pendência de processamento para a origem informada
     *
     * @param idOrigem      - ID de origem que receberá o retorno do ws (venda ou fechamento)
     * @param tipo          - Tipo do log (grava log - venda ou fechamento)
     * @param retorno       - Mensagem a ser associada ao retorno do WS
     * @param status        - Status que será associado ao processamento
     */
    public void geraPendencia(Long idOrigem, TipoProcessamentoScanntech tipo, String retorno, StatusTransacaoScanntech status) throws UnicoMensagemUsuarioException {
        // Finds or creates the record by origin and type and saves the given status and text;
        // unlike the response handlers it leaves the attempt count unchanged.
        persistir(() -> {
            ProcessamentoScanntech processamento = ProcessamentoScanntechRN.getInstance().buscaGeraPorIdOrigemTipoOrigem(idOrigem, tipo, sessao);
            processamento.setStatus(status);
            processamento.setRetorno(retorno);

            gravaProcessamento(processamento);
        });
    }

    /**
     * A Long id matches Filial.getId and a String id matches getCodigo; the first match wins, and
     * any other type, no match or unset filiais gives null.
     */
    protected Filial getFilial(Object id) {
        if (filiais != null) {
            if (id instanceof Long) {
                return filiais.stream().filter(f -> f.getId().equals(id)).findFirst().orElse(null);
            } else if (id instanceof String) {
                return filiais.stream().filter(f -> f.getCodigo().equals(id)).findFirst().orElse(null);
            }
        }
        return null;
    }

    public void setFiliais(List<Filial> filiais) {
        this.filiais = filiais;
    }

    private String getAutenticacao() {
        // The stored password is Base64 encoded: it is decoded, joined to the user name with a
        // separator, and the pair is Base64 encoded again for the authentication header. A null
        // password throws here and fails the request.
        String senha = Util.byteArrayToString(Base64.getDecoder().decode(configuracao.getSenha().getBytes(StandardCharsets.UTF_8)));
        return Base64.getEncoder().encodeToString(new StringBuilder().insert(0, configuracao.getUsuario()).append(XorStringDecoderB.decryptWithFixedKey("")).append(senha).toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Builds one log line with type, origin, the item number, date, status, code and message. The
     * message is the text of a tag in the parsed body, or the text from getTextoRetornoResponse
     * when that is empty.
     */
    private void logarRetorno(Connection.Response resposta, Long idOrigem, LocalDate data, int item, TipoProcessamentoScanntech tipo, StatusTransacaoScanntech status) throws IOException {
        String descricao;
        String codigoRetorno = "";
        String msgRetorno = XorStringDecoderB.decryptWithFixedKey("");

        if (resposta != null) {
            String retorno = getTextoRetornoResponse(resposta);

            codigoRetorno = new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(resposta.statusCode()).toString();
            msgRetorno = resposta.parse().getElementsByTag(XorStringDecoderB.decryptWithFixedKey("")).text();

            if (Util.stringNullOrEmpty(msgRetorno)) {
                msgRetorno = retorno;
            }
        }

        if (!Util.stringNullOrEmpty(msgRetorno)) {
            msgRetorno = new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(msgRetorno).toString();
        }

        StringBuilder complemento = new StringBuilder(130);

        complemento.append(XorStringDecoderB.decryptWithFixedKey("")).append(tipo);
        complemento.append(XorStringDecoderB.decryptWithFixedKey("")).append(idOrigem);
        // An item of 0 or less means there is no item number to log.
        if (item > 0) {
            complemento.append(XorStringDecoderB.decryptWithFixedKey("")).append(item);
        }
        complemento.append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.formataDataHora(data, "")).append(XorStringDecoderB.decryptWithFixedKey(""))
                .append(status).append(codigoRetorno).append(msgRetorno);

        descricao = complemento.toString();

        log.info(descricao);
    }

    /**
     * Same as logarRetorno without origin, item and date; the fallback text replaces an empty
     * message only when the fallback itself is not empty.
     */
    private void logarRetornoLote(Connection.Response resposta, TipoProcessamentoScanntech tipo, StatusTransacaoScanntech status) throws IOException {
        String descricao;
        String codigoRetorno = "";
        String msgRetorno = XorStringDecoderB.decryptWithFixedKey("");

        if (resposta != null) {
            String retorno = getTextoRetornoResponse(resposta);

            codigoRetorno = new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(resposta.statusCode()).toString();
            msgRetorno = resposta.parse().getElementsByTag(XorStringDecoderB.decryptWithFixedKey("")).text();

            if (Util.stringNullOrEmpty(msgRetorno) && !Util.stringNullOrEmpty(retorno)) {
                msgRetorno = retorno;
            }
        }

        if (!Util.stringNullOrEmpty(msgRetorno)) {
            msgRetorno = new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(msgRetorno).toString();
        }

        descricao = new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(tipo).append(XorStringDecoderB.decryptWithFixedKey("")).append(status).append(codigoRetorno).append(msgRetorno).toString();

        log.info(descricao);
    }

    /**
     * Fixed texts for 200, 208 and 408; any other status uses the server's status message, and a
     * missing response gives null.
     */
    private String getTextoRetornoResponse(Connection.Response resposta) {
        if (resposta != null) {
            switch (resposta.statusCode()) {
                case 200:
                    return XorStringDecoderB.decryptWithFixedKey("");
                case 208:
                    return XorStringDecoderB.decryptWithFixedKey("");
                case 408:
                    return XorStringDecoderB.decryptWithFixedKey("");
                default:
                    return resposta.statusMessage();
            }
        }
        return null;
    }

    /**
     * Stamps the processing time, then updates the record; callers run it inside persistir.
     */
    protected void gravaProcessamento(ProcessamentoScanntech processamento) throws UnicoMensagemUsuarioException {
        processamento.setDataHoraProcessamento(DataHoraFactory.getDataHora());
        ProcessamentoScanntechRN.getInstance().alterar(processamento, sessao);
    }

    private String getPrefixoEndpointVendasFechamento() {
        // Substitutes the configured company code for its placeholder in the prefix shared by the
        // sales and closing endpoints.
        return PREFIXO_ENDPOINT_VENDAS_FECHAMENTO.replace(XorStringDecoderB.decryptWithFixedKey(""), configuracao.getCodigoEmpresa());
    }

    protected String getPrefixoEndpointPromocao(int nroRegra) {
        // Fills in both the company code and the rule number.
        return PREFIXO_ENDPOINT_PROMOCAO.replace(XorStringDecoderB.decryptWithFixedKey(""), configuracao.getCodigoEmpresa()).replace(XorStringDecoderB.decryptWithFixedKey(""), String.valueOf(nroRegra));
    }

    // Vendas

    protected String getEndpointEnvioVendasIndividual(int codigoLoja, int codigoPdv) {
        // Each sales and closing getter joins that prefix to a template whose placeholders take
        // the given store and point-of-sale codes, or a single id for the resend paths.
        return getPrefixoEndpointVendasFechamento() + ENDPOINT_ENVIO_VENDAS_INDIVIDUAL.replace(XorStringDecoderB.decryptWithFixedKey(""), String.valueOf(codigoLoja)).replace(XorStringDecoderB.decryptWithFixedKey(""), String.valueOf(codigoPdv));
    }

    protected String getEndpointEnvioFechamentoIndividual(int codigoLoja, int codigoPdv) {
        return getPrefixoEndpointVendasFechamento() + ENDPOINT_ENVIO_FECHAMENTO_INDIVIDUAL.replace(XorStringDecoderB.decryptWithFixedKey(""), String.valueOf(codigoLoja)).replace(XorStringDecoderB.decryptWithFixedKey(""), String.valueOf(codigoPdv));
    }

    protected String getEndpointEnvioVendasLote(int codigoLoja, int codigoPdv) {
        return getPrefixoEndpointVendasFechamento() + ENDPOINT_ENVIO_VENDAS_LOTE.replace(XorStringDecoderB.decryptWithFixedKey(""), String.valueOf(codigoLoja)).replace(XorStringDecoderB.decryptWithFixedKey(""), String.valueOf(codigoPdv));
    }

    protected String getEndpointEnvioFechamentoLote(int codigoLoja, int codigoPdv) {
        return getPrefixoEndpointVendasFechamento() + ENDPOINT_ENVIO_FECHAMENTO_LOTE.replace(XorStringDecoderB.decryptWithFixedKey(""), String.valueOf(codigoLoja)).replace(XorStringDecoderB.decryptWithFixedKey(""), String.valueOf(codigoPdv));
    }

    protected String getEndpointReenvioVendas(int idVenda) {
        return getPrefixoEndpointVendasFechamento() + ENDPOINT_REENVIO_VENDAS.replace(XorStringDecoderB.decryptWithFixedKey(""), String.valueOf(idVenda));
    }

    protected String getEndpointReenvioFechamentos(int idFechamento) {
        return getPrefixoEndpointVendasFechamento() + ENDPOINT_REENVIO_FECHAMENTOS.replace(XorStringDecoderB.decryptWithFixedKey(""), String.valueOf(idFechamento));
    }

    // Promoções CRM

    protected String getPrefixoEndpointPromocaoCrm(int nroRegra) {
        // Fills in the company code and rule number, like the plain promotion prefix.
        return PREFIXO_ENDPOINT_PROMOCAO_CRM.replace(XorStringDecoderB.decryptWithFixedKey(""), configuracao.getCodigoEmpresa()).replace(XorStringDecoderB.decryptWithFixedKey(""), String.valueOf(nroRegra));
    }

    // Clientes

    protected String getEndPointEnvioClientes() {
        // Customer endpoints carry no sales prefix and are appended to the customer API base URL
        // instead of urlsBase.
        return ENDPOINT_ENVIO_CLIENTES.replace(XorStringDecoderB.decryptWithFixedKey(""), configuracao.getCodigoEmpresa());
    }

    protected String getEndpointConsultaGrupoCliente(String identif) {
        // Both the company code and the customer identifier go into the path.
        return ENDPOINT_CONSULTA_GRUPO_CLIENTE.replace(XorStringDecoderB.decryptWithFixedKey(""), configuracao.getCodigoEmpresa()).replace(XorStringDecoderB.decryptWithFixedKey(""), identif);
    }


    protected String getEndpointAtualizaCliente(String id) {
        return ENDPOINT_ATUALIZA_CLIENTES.replace(XorStringDecoderB.decryptWithFixedKey(""), configuracao.getCodigoEmpresa()).replace(XorStringDecoderB.decryptWithFixedKey(""), id);
    }

    protected RetornoEnvioClienteDTO enviaClientes(String jsonClientes) {
        // Creation sends no uuid and uses the create path.
        return enviaAtualizaClientes(null, jsonClientes, false);
    }

    protected RetornoEnvioClienteDTO atualizaClientes(String uuid, String jsonCliente) {
        // Update puts the uuid into the path.
        return enviaAtualizaClientes(uuid, jsonCliente, true);
    }

    protected RetornoEnvioClienteDTO enviaAtualizaClientes(String uuid, String json, boolean ehAtualizar) {
        // The request body is logged before sending.
        log.info((ehAtualizar ? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey("")) + (uuid != null ? uuid : ""), json);
        RetornoEnvioClienteDTO retorno = null;
        int tentativas = 0;
        try {
            String url = getEndPointEnvioClientes();

            // The HTTP method and path both depend on ehAtualizar, the update path built from the
            // uuid.
            String method = XorStringDecoderB.decryptWithFixedKey("");
            if (ehAtualizar) {
                url = getEndpointAtualizaCliente(uuid);
                method = XorStringDecoderB.decryptWithFixedKey("");
            }

            String responseBody = null;
            int code = 0;
            int lastCode = 0;
            // Up to four attempts against the single customer base URL; it repeats only while no
            // status has been seen or the last was 408. Example: 408 then 201 gives two calls.
            // With an empty URL nothing is sent, code stays 0, all four rounds pass and the method
            // returns null.
            while ((lastCode == 0 || code == 408) && tentativas <= 3) {
                String urlBase = configuracao.getUrlApiClientes();
                if (!Util.stringNullOrEmpty(urlBase)) {
                    // A pattern is removed from the configured base URL before the path is
                    // appended.
                    urlBase = urlBase.replaceAll(XorStringDecoderB.decryptWithFixedKey(""), "");

                    String urlCompletaWs = new StringBuilder().insert(0, urlBase).append(url).toString();

                    log.info(new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(urlCompletaWs).toString());

                    // A new client per attempt, with a 60-second limit on the whole call.
                    final OkHttpClient client = new OkHttpClient.Builder().callTimeout(60, TimeUnit.SECONDS).build();
                    MediaType jsonMedia = MediaType.get(XorStringDecoderB.decryptWithFixedKey(""));
                    RequestBody body = RequestBody.create(jsonMedia, json);
                    Request request = new Request.Builder().url(urlCompletaWs)
                            .method(method, body)
                            .addHeader(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))
                            .addHeader(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))
                            .addHeader("", new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(getAutenticacao()).toString())
                            .addHeader(XorStringDecoderB.decryptWithFixedKey(""), backendVersion)
                            .addHeader(XorStringDecoderB.decryptWithFixedKey(""), backendVersion)
                            .build();

                    // The body is read inside try-with-resources, before the response is closed; a
                    // missing body throws and is reported through the catch.
                    try (Response response = client.newCall(request).execute()) {
                        code = response.code();

                        log.info(XorStringDecoderB.decryptWithFixedKey(""), code);

                        responseBody = Objects.requireNonNull(response.body()).string();
                    }
                }
                tentativas++;
                lastCode = code;
            }
            // OkHttp does not throw on error statuses, so any non-empty body, whatever its status,
            // is mapped to RetornoEnvioClienteDTO.
            if (!Util.stringNullOrEmpty(responseBody)) {
                log.info(new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(ehAtualizar ? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey("")).append(XorStringDecoderB.decryptWithFixedKey("")).append(uuid != null ? uuid : "").toString(), responseBody);
                retorno = JSONUtil.getObject(responseBody, RetornoEnvioClienteDTO.class);
            }
        } catch (Throwable e) {
            log.erro(e, new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(ehAtualizar ? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey("")).append(XorStringDecoderB.decryptWithFixedKey("")).append(uuid != null ? uuid : "").toString());
            // Failures return a DTO holding one error group with one message instead of null, so
            // callers read errors the same way in both cases.
            retorno = new RetornoEnvioClienteDTO();
            ErrosEnvioClientesDTO error = new ErrosEnvioClientesDTO();
            error.setErrors(Collections.singletonList(new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(e.getMessage()).toString()));
            retorno.setErrors(Collections.singletonList(error));
        }
        return retorno;
    }

    protected GrupoClienteScanntechDTO consultaGrupoCliente(String identificador, String dataHora) {
        log.info(XorStringDecoderB.decryptWithFixedKey(""), identificador);
        GrupoClienteScanntechDTO retorno = null;
        Connection.Response response = null;
        int tentativas = 0;
        try {
            String url;
            // Same four-attempt rule with retries on 408; ignoreHttpErrors keeps error statuses as
            // responses.
            while ((response == null || response.statusCode() == 408) && tentativas <= 3) {
                String urlBase = configuracao.getUrlApiClientes();

                if (!Util.stringNullOrEmpty(urlBase)) {
                    urlBase = urlBase.replaceAll(XorStringDecoderB.decryptWithFixedKey(""), "");
                    String param = "";
                    // The date-time filter is appended as a parameter only when one is given.
                    if (!Util.stringNullOrEmpty(dataHora)) {
                        param = new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(dataHora).toString();
                    }
                    url = new StringBuilder().insert(0, urlBase).append(getEndpointConsultaGrupoCliente(identificador)).append(param).toString();

                    log.info(XorStringDecoderB.decryptWithFixedKey("")
                            + url);

                    response = Jsoup.connect(url)
                            .ignoreContentType(true)
                            .ignoreHttpErrors(true)
                            .timeout(60000)
                            .method(Connection.Method.GET)
                            .header(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))
                            .header(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))
                            .header("", new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(getAutenticacao()).toString())
                            .execute();

                    log.info(XorStringDecoderB.decryptWithFixedKey(""), response.statusCode());
                }
                tentativas++;
            }
            // The reply is parsed as the group DTO first and, if that fails, the same text as the
            // error DTO. With no reply the result is null.
            if (response != null) {
                Document document = response.parse();

                if (document != null) {
                    Elements pres = document.getElementsByTag(XorStringDecoderB.decryptWithFixedKey(""));
                    if (pres != null) {
                        log.info(XorStringDecoderB.decryptWithFixedKey(""), pres.text());
                        try {
                            retorno = JSONUtil.getObject(pres.text(), GrupoClienteScanntechDTO.class);
                        } catch (Throwable e) {
                            log.erro(e, XorStringDecoderB.decryptWithFixedKey(""));
                            retorno = new GrupoClienteScanntechDTO();
                            retorno.setErro(JSONUtil.getObject(pres.text(), ErroConsultaGrupoClienteScanntechDTO.class));
                        }
                    }
                }
            }
        } catch (Throwable e) {
            log.erro(e, XorStringDecoderB.decryptWithFixedKey(""));
            // Any other failure, including the error DTO not parsing, returns a DTO whose error
            // carries the exception message.
            retorno = new GrupoClienteScanntechDTO();
            ErroConsultaGrupoClienteScanntechDTO erro = new ErroConsultaGrupoClienteScanntechDTO();
            erro.setErrorMessage(new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(e.getMessage()).toString());
            retorno.setErro(erro);
        }
        return retorno;
    }

}
