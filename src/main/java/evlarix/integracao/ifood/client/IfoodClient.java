/*
 * Wraps a remote REST API for one merchant: catalogs, categories, products, catalog items, option
 * groups and options, store status, interruptions, event polling and order actions. Each public
 * method fills the placeholders of a URL template string with the merchant id and the ids it is
 * given, builds a JSON body where needed, and sends it through requisicaoComToken. That method
 * shares one cached bearer token across all calls, fetching it on first use and refreshing it once
 * when a request gets a 401. Responses become typed objects or lists through
 * EvlarixIntegracaoHttpsClient helpers, and the void methods discard the response.
 */
package evlarix.integracao.ifood.client;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.EventoIfood;

import com.sun.jersey.api.client.ClientResponse;

import java.time.LocalDateTime;
import java.util.List;
import java.util.function.Function;

import javax.ws.rs.core.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import evlarix.integracao.client.EvlarixIntegracaoHttpsClient;
import evlarix.integracao.client.EvlarixIntegracaoHttpsClient.MetodoRequisicao;
import evlarix.integracao.client.EvlarixIntegracaoRequestException;
import evlarix.integracao.ifood.IFoodLog;
import evlarix.integracao.ifood.jsonv2.CancellationReason;
import evlarix.integracao.ifood.jsonv2.Catalog;
import evlarix.integracao.ifood.jsonv2.CatalogItem;
import evlarix.integracao.ifood.jsonv2.Category;
import evlarix.integracao.ifood.jsonv2.Interruption;
import evlarix.integracao.ifood.jsonv2.OptionGroup;
import evlarix.integracao.ifood.jsonv2.Price;
import evlarix.integracao.ifood.jsonv2.Product;
import evlarix.integracao.ifood.jsonv2.ProductPage;
import evlarix.integracao.ifood.jsonv2.Status;
import evlarix.integracao.ifood.jsonv2.order.OrderDetails;

import unnamed.XorStringDecoderB;

/**
 * An instance is bound to the single merchant id checked at construction, and every
 * merchant-scoped URL uses that id.
 */
public class IfoodClient {

    public static final String URL_PORTAL_PROFILE = "";
    /**
     * Set once in the constructor and never reassigned; it is guaranteed non-empty and exactly 36
     * characters long.
     */
    private String merchantId;

    /**
     * Bearer token reused by every request; null or empty means the next request fetches one
     * first, and a 401 replaces it with a freshly fetched token.
     */
    private String tokenCache;

    /**
     * Performs the actual bearer-authenticated calls and signals HTTP failures as
     * EvlarixIntegracaoRequestException carrying the status code, which requisicaoComToken
     * inspects.
     */
    private IfoodHttpsClient httpsClient;

    /**
     * Source of new access tokens; because its input type is Void, the only argument it can be
     * given is null.
     */
    private Function<Void, String> funcaoGetAccessToken;

    /**
     * Fields are assigned before validation, so a rejected merchant id still throws
     * UnicoMensagemUsuarioException and no instance reaches the caller. The token is not fetched
     * here but lazily on the first request.
     */
    public IfoodClient(final Function<Void, String> funcaoGetAccessToken, final IfoodHttpsClient httpsClient, final String merchantId) throws UnicoMensagemUsuarioException {
        this.httpsClient = httpsClient;
        this.merchantId = merchantId;
        this.funcaoGetAccessToken = funcaoGetAccessToken;
        if (Util.stringNullOrEmpty(merchantId)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
        // This check must follow the empty check, since length() on a null id would throw
        // NullPointerException; an id of 35 or 37 characters is rejected here.
        if (merchantId.length() != 36) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
    }

    /**
     * Both log helpers route to IFoodLog.INT_FIS so every message from this client lands in the
     * same log.
     */
    private static void logDebug(Object ... msg) {
        IFoodLog.INT_FIS.debug(msg);
    }

    private static void logErro(Throwable e) {
        IFoodLog.INT_FIS.erro(e);
    }

    /**
     * Central request path for every API call. It fetches a token if none is cached, sends the
     * request, and on a 401 fetches a new token and retries exactly once; any other failure status
     * is rethrown unchanged.
     */
    private ClientResponse requisicaoComToken(String url, MetodoRequisicao metodoRequisicao, MediaType mediaType, Object body) {
        // Lazy fetch: the first request made by an instance, or any request after the cache was
        // emptied, obtains the token here.
        if (this.tokenCache == null || this.tokenCache.isEmpty()) {
            logDebug(XorStringDecoderB.decryptWithFixedKey(""));
            this.tokenCache = this.getAcessToken();
        }
        // Stays null only until the retry branch assigns it; the success path returns directly,
        // and every other failure throws, so the final return only ever hands back the retry's
        // response.
        ClientResponse response = null;
        // A null body is sent as an empty string, while a JSONObject or JSONArray is sent as its
        // JSON text through toString().
        String entity = body == null ? "" : body.toString(); //nulo tem que ser vazio mesmo
        try {
            return httpsClient.requisicaoBearer(url, metodoRequisicao, mediaType, this.tokenCache, entity);
        } catch(EvlarixIntegracaoRequestException e) {
            // Only status 401 triggers the refresh; a 403 or 500, for example, falls to the
            // rethrow branch.
            if (e.getStatusHttp() == ClientResponse.Status.UNAUTHORIZED.getStatusCode()) {
                logDebug(XorStringDecoderB.decryptWithFixedKey(""));
                // The refreshed token is cached before the retry, so it stays in use for later
                // calls even if the retry itself fails.
                this.tokenCache = this.getAcessToken();
                // The retry is not inside any try block, so a second failure, including another
                // 401, propagates to the caller and no third attempt is made.
                response = httpsClient.requisicaoBearer(url, metodoRequisicao, mediaType, this.tokenCache, entity);
            } else {
                throw e;
            }
        }
        return response;
    }

    /**
     * Body-less variant used by GET and DELETE calls; passing null makes the sent entity an empty
     * string.
     */
    private ClientResponse requisicaoComToken(String url, MetodoRequisicao metodoRequisicao, MediaType mediaType) {
        return requisicaoComToken(url, metodoRequisicao, mediaType, null);
    }

    private String getAcessToken() {
        return funcaoGetAccessToken.apply(null);
    }

    /**
     * Fetches the merchant's catalogs, parsed as a list of Catalog. String.replace substitutes
     * every literal occurrence of the placeholder and does not use regex.
     */
    public List<Catalog> catalogs() {
        String url = XorStringDecoderB.decryptWithFixedKey("");
        url = url.replace(XorStringDecoderB.decryptWithFixedKey(""), this.merchantId);
        ClientResponse response = requisicaoComToken(url, MetodoRequisicao.GET, MediaType.APPLICATION_JSON_TYPE);
        return EvlarixIntegracaoHttpsClient.getResponseList(response, Catalog.class);
    }

    /**
     * The last substitution picks one of two fixed strings according to includeItems, so the flag
     * changes only the URL and not the body.
     */
    public List<Category> categories(String catalogId, boolean includeItems) {
        String url = XorStringDecoderB.decryptWithFixedKey("");
        url = url.replace(XorStringDecoderB.decryptWithFixedKey(""), this.merchantId);
        url = url.replace(XorStringDecoderB.decryptWithFixedKey(""), catalogId);
        url = url.replace(XorStringDecoderB.decryptWithFixedKey(""), includeItems ? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey(""));
        ClientResponse response = requisicaoComToken(url, MetodoRequisicao.GET, MediaType.APPLICATION_JSON_TYPE);
        return EvlarixIntegracaoHttpsClient.getResponseList(response, Category.class);
    }

    /**
     * Creates a category in the given catalog. The body holds the caller's name and description
     * plus three fields the caller cannot set, and the created Category is parsed from the
     * response.
     */
    public Category postCategory(String catalogId, String name, String description) {
        String url = XorStringDecoderB.decryptWithFixedKey("");
        url = url.replace(XorStringDecoderB.decryptWithFixedKey(""), this.merchantId);
        url = url.replace(XorStringDecoderB.decryptWithFixedKey(""), catalogId);
        JSONObject jsonCategoria = new JSONObject();
        JSONUtil.put(jsonCategoria, XorStringDecoderB.decryptWithFixedKey(""), name);
        JSONUtil.put(jsonCategoria, XorStringDecoderB.decryptWithFixedKey(""), description);
        JSONUtil.put(jsonCategoria, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        // A fixed numeric value of 0, sent for every new category.
        JSONUtil.put(jsonCategoria, XorStringDecoderB.decryptWithFixedKey(""), 0);
        JSONUtil.put(jsonCategoria, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        ClientResponse response = requisicaoComToken(url, MetodoRequisicao.POST, MediaType.APPLICATION_JSON_TYPE, jsonCategoria);
        return EvlarixIntegracaoHttpsClient.getResponseObject(response, Category.class);
    }

    /**
     * The response is not read, so the caller learns of a failure only through the exception
     * thrown by the HTTP layer.
     */
    public void deleteCategory(String catalogId, String categoryId) {
        String url = XorStringDecoderB.decryptWithFixedKey("");
        url = url.replace(XorStringDecoderB.decryptWithFixedKey(""), this.merchantId);
        url = url.replace(XorStringDecoderB.decryptWithFixedKey(""), catalogId);
        url = url.replace(XorStringDecoderB.decryptWithFixedKey(""), categoryId);
        requisicaoComToken(url, MetodoRequisicao.DELETE, MediaType.APPLICATION_JSON_TYPE);
    }

    /**
     * Shared body builder, so postProduct and putProduct always send the same shape. The image
     * field is added only for a non-empty img, and its value is a fixed prefix followed by img;
     * for example img "a.png" yields that prefix plus "a.png", while null or "" omits the field
     * entirely.
     */
    private final static JSONObject getProductJson(String code, String name, String description, String img) {
        JSONObject jsonProduto = new JSONObject();
        JSONUtil.put(jsonProduto, XorStringDecoderB.decryptWithFixedKey(""), code);
        JSONUtil.put(jsonProduto, XorStringDecoderB.decryptWithFixedKey(""), name);
        JSONUtil.put(jsonProduto, XorStringDecoderB.decryptWithFixedKey(""), description);
        JSONUtil.put(jsonProduto, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        if (!Util.stringNullOrEmpty(img)) {
            JSONUtil.put(jsonProduto, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + img);
        }
        return jsonProduto;
    }

    /**
     * Creates a product and returns it parsed as Product; the URL carries only the merchant id,
     * and the product content is in the body.
     */
    public Product postProduct(String code, String name, String description, String img) {
        String url = XorStringDecoderB.decryptWithFixedKey("");
        url = url.replace(XorStringDecoderB.decryptWithFixedKey(""), this.merchantId);
        JSONObject jsonProduto = getProductJson(code, name, description, img);
        ClientResponse response = requisicaoComToken(url, MetodoRequisicao.POST, MediaType.APPLICATION_JSON_TYPE, jsonProduto);
        return EvlarixIntegracaoHttpsClient.getResponseObject(response, Product.class);
    }

    /**
     * Replaces a product by id with a full body built the same way as on creation; fields not
     * passed here are not carried over from the stored product.
     */
    public void putProduct(String id, String code, String name, String description, String img) {
        String url = XorStringDecoderB.decryptWithFixedKey("");
        url = url.replace(XorStringDecoderB.decryptWithFixedKey(""), this.merchantId);
        url = url.replace(XorStringDecoderB.decryptWithFixedKey(""), id);
        JSONObject jsonProduto = getProductJson(code, name, description, img);
        requisicaoComToken(url, MetodoRequisicao.PUT, MediaType.APPLICATION_JSON_TYPE, jsonProduto);
    }

    /**
     * Deletes by product id; any failure arrives as an exception, since the response is discarded.
     */
    public void deleteProduct(String id) {
        String url = XorStringDecoderB.decryptWithFixedKey("");
        url = url.replace(XorStringDecoderB.decryptWithFixedKey(""), this.merchantId);
        url = url.replace(XorStringDecoderB.decryptWithFixedKey(""), id);
        requisicaoComToken(url, MetodoRequisicao.DELETE, MediaType.APPLICATION_JSON_TYPE);
    }

    /**
     * Reads one page of products. The page and pageSize values are written into the URL as decimal
     * text, e.g. 2 and 50 become "2" and "50", with no range check before sending.
     */
    public ProductPage products(int page, int pageSize) {
        String url = XorStringDecoderB.decryptWithFixedKey("");
        url = url.replace(XorStringDecoderB.decryptWithFixedKey(""), this.merchantId);
        url = url.replace(XorStringDecoderB.decryptWithFixedKey(""), String.valueOf(page));
        url = url.replace(XorStringDecoderB.decryptWithFixedKey(""), String.valueOf(pageSize));
        ClientResponse response = requisicaoComToken(url, MetodoRequisicao.GET, MediaType.APPLICATION_JSON_TYPE);
        return EvlarixIntegracaoHttpsClient.getResponseObject(response, ProductPage.class);
    }

    /**
     * Builds the body for creating or updating a catalog item. It holds one availability entry
     * with two fixed strings and seven flags all set to true, a price object built from
     * price.value and price.originalValue, the product id and a fixed string. Because price's
     * fields are read directly, a null price throws NullPointerException before any request is
     * made.
     */
    private static JSONObject getItemJson(String productId, Price price) {
        JSONArray jsonArrayModalidades = new JSONArray();
        JSONObject jsonModalidade = new JSONObject();
        JSONUtil.put(jsonModalidade, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        JSONUtil.put(jsonModalidade, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        JSONUtil.put(jsonModalidade, XorStringDecoderB.decryptWithFixedKey(""), true);
        JSONUtil.put(jsonModalidade, XorStringDecoderB.decryptWithFixedKey(""), true);
        JSONUtil.put(jsonModalidade, XorStringDecoderB.decryptWithFixedKey(""), true);
        JSONUtil.put(jsonModalidade, XorStringDecoderB.decryptWithFixedKey(""), true);
        JSONUtil.put(jsonModalidade, XorStringDecoderB.decryptWithFixedKey(""), true);
        JSONUtil.put(jsonModalidade, XorStringDecoderB.decryptWithFixedKey(""), true);
        JSONUtil.put(jsonModalidade, XorStringDecoderB.decryptWithFixedKey(""), true);
        // The array always holds exactly this one entry.
        jsonArrayModalidades.put(jsonModalidade);
    
        JSONObject jsonPrecoModalidade = new JSONObject();
        JSONUtil.put(jsonPrecoModalidade, "", price.value);
        JSONUtil.put(jsonPrecoModalidade, XorStringDecoderB.decryptWithFixedKey(""), price.originalValue);
        JSONObject jsonItem = new JSONObject();
        JSONUtil.put(jsonItem, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        JSONUtil.put(jsonItem, XorStringDecoderB.decryptWithFixedKey(""), jsonPrecoModalidade);
        JSONUtil.put(jsonItem, XorStringDecoderB.decryptWithFixedKey(""), productId);
        JSONUtil.put(jsonItem, XorStringDecoderB.decryptWithFixedKey(""), jsonArrayModalidades);
        return jsonItem;
    }

    /**
     * Adds a product to a category as an item and returns the created CatalogItem; the catalog and
     * category ids go in the URL and the product id and price go in the body.
     */
    public CatalogItem postItem(String catalogId, String categoryId, String productId, Price price) {
        String url = XorStringDecoderB.decryptWithFixedKey("");
        url = url.replace(XorStringDecoderB.decryptWithFixedKey(""), this.merchantId);
        url = url.replace(XorStringDecoderB.decryptWithFixedKey(""), catalogId);
        url = url.replace(XorStringDecoderB.decryptWithFixedKey(""), categoryId);
        JSONObject jsonItem = getItemJson(productId, price);
        ClientResponse response = requisicaoComToken(url, MetodoRequisicao.POST, MediaType.APPLICATION_JSON_TYPE, jsonItem);
        return EvlarixIntegracaoHttpsClient.getResponseObject(response, CatalogItem.class);
    }

    /**
     * Same URL shape and body as postItem but sent as PATCH, and it also returns the parsed
     * CatalogItem.
     */
    public CatalogItem patchItem(String catalogId, String categoryId, String productId, Price price) {
        String url = XorStringDecoderB.decryptWithFixedKey("");
        url = url.replace(XorStringDecoderB.decryptWithFixedKey(""), this.merchantId);
        url = url.replace(XorStringDecoderB.decryptWithFixedKey(""), catalogId);
        url = url.replace(XorStringDecoderB.decryptWithFixedKey(""), categoryId);
        JSONObject jsonItem = getItemJson(productId, price);
        ClientResponse response = requisicaoComToken(url, MetodoRequisicao.PATCH, MediaType.APPLICATION_JSON_TYPE, jsonItem);
        return EvlarixIntegracaoHttpsClient.getResponseObject(response, CatalogItem.class);
    }

    /**
     * Creates an option group whose body carries only the name; the created OptionGroup is parsed
     * from the response.
     */
    public OptionGroup postOptionGroup(String name) {
        String url = XorStringDecoderB.decryptWithFixedKey("");
        url = url.replace(XorStringDecoderB.decryptWithFixedKey(""), this.merchantId);
        JSONObject jsonOptionGroup = new JSONObject();
        JSONUtil.put(jsonOptionGroup, XorStringDecoderB.decryptWithFixedKey(""), name);
        ClientResponse response = requisicaoComToken(url, MetodoRequisicao.POST, MediaType.APPLICATION_JSON_TYPE, jsonOptionGroup);
        return EvlarixIntegracaoHttpsClient.getResponseObject(response, OptionGroup.class);
    }

    /**
     * Besides the merchant id, a second placeholder is filled with a fixed string rather than a
     * caller value.
     */
    public List<OptionGroup> optionGroups() {
        String url = XorStringDecoderB.decryptWithFixedKey("");
        url = url.replace(XorStringDecoderB.decryptWithFixedKey(""), this.merchantId);
        url = url.replace(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        ClientResponse response = requisicaoComToken(url, MetodoRequisicao.GET, MediaType.APPLICATION_JSON_TYPE);
        return EvlarixIntegracaoHttpsClient.getResponseList(response, OptionGroup.class);
    }

    public void deleteOptionGroup(String optionGroupId) {
        String url = XorStringDecoderB.decryptWithFixedKey("");
        url = url.replace(XorStringDecoderB.decryptWithFixedKey(""), this.merchantId);
        url = url.replace(XorStringDecoderB.decryptWithFixedKey(""), optionGroupId);
        requisicaoComToken(url, MetodoRequisicao.DELETE, MediaType.APPLICATION_JSON_TYPE);
    }

    /**
     * Removes a single option, identified by both its group id and its own id in the URL.
     */
    public void deleteOption(String optionGroupId, String optionId) {
        String url = XorStringDecoderB.decryptWithFixedKey("");
        url = url.replace(XorStringDecoderB.decryptWithFixedKey(""), this.merchantId);
        url = url.replace(XorStringDecoderB.decryptWithFixedKey(""), optionGroupId);
        url = url.replace(XorStringDecoderB.decryptWithFixedKey(""), optionId);
        requisicaoComToken(url, MetodoRequisicao.DELETE, MediaType.APPLICATION_JSON_TYPE);
    }

    /**
     * Links an option group to a product. The body always sends three fixed numbers, 0, 99 and 0,
     * and the caller has no way to change them.
     */
    public void associateOptionGroupToProduct(String productId, String optionGroupId) {
        String url = XorStringDecoderB.decryptWithFixedKey("");
        url = url.replace(XorStringDecoderB.decryptWithFixedKey(""), this.merchantId);
        url = url.replace(XorStringDecoderB.decryptWithFixedKey(""), productId);
        url = url.replace(XorStringDecoderB.decryptWithFixedKey(""), optionGroupId);
        JSONObject jsonOptionGroup = new JSONObject();
        JSONUtil.put(jsonOptionGroup, XorStringDecoderB.decryptWithFixedKey(""), 0);
        JSONUtil.put(jsonOptionGroup, XorStringDecoderB.decryptWithFixedKey(""), 99);
        JSONUtil.put(jsonOptionGroup, XorStringDecoderB.decryptWithFixedKey(""), 0);
        requisicaoComToken(url, MetodoRequisicao.POST, MediaType.APPLICATION_JSON_TYPE, jsonOptionGroup);
    }

    /**
     * Shared body builder for postOption and patchOption, so both send a fixed string, a price
     * object from price.value and price.originalValue, and the name. A null price throws
     * NullPointerException.
     */
    private static JSONObject getOptionJson(String name, Price price) {
        JSONObject jsonOptionPrice = new JSONObject();
        JSONUtil.put(jsonOptionPrice, "", price.value);
        JSONUtil.put(jsonOptionPrice, XorStringDecoderB.decryptWithFixedKey(""), price.originalValue);
        JSONObject jsonOption = new JSONObject();
        JSONUtil.put(jsonOption, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        JSONUtil.put(jsonOption, XorStringDecoderB.decryptWithFixedKey(""), jsonOptionPrice);
        JSONUtil.put(jsonOption, XorStringDecoderB.decryptWithFixedKey(""), name);
        return jsonOption;
    }

    /**
     * The option id is supplied by the caller and placed in the URL even on creation, so it must
     * be chosen before the call.
     */
    public void postOption(String optionGroupId, String optionId, String name, Price price) {
        String url = XorStringDecoderB.decryptWithFixedKey("");
        url = url.replace(XorStringDecoderB.decryptWithFixedKey(""), this.merchantId);
        url = url.replace(XorStringDecoderB.decryptWithFixedKey(""), optionGroupId);
        url = url.replace(XorStringDecoderB.decryptWithFixedKey(""), optionId);
        JSONObject jsonOption = getOptionJson(name, price);
        requisicaoComToken(url, MetodoRequisicao.POST, MediaType.APPLICATION_JSON_TYPE, jsonOption);
    }

    /**
     * Same URL and body as postOption, sent as PATCH.
     */
    public void patchOption(String optionGroupId, String optionId, String name, Price price) {
        String url = XorStringDecoderB.decryptWithFixedKey("");
        url = url.replace(XorStringDecoderB.decryptWithFixedKey(""), this.merchantId);
        url = url.replace(XorStringDecoderB.decryptWithFixedKey(""), optionGroupId);
        url = url.replace(XorStringDecoderB.decryptWithFixedKey(""), optionId);
        JSONObject jsonOption = getOptionJson(name, price);
        requisicaoComToken(url, MetodoRequisicao.PATCH, MediaType.APPLICATION_JSON_TYPE, jsonOption);
    }

    /**
     * Reads the merchant's status entries, parsed as a list of Status.
     */
    public List<Status> status() {
        String url = XorStringDecoderB.decryptWithFixedKey("");
        url = url.replace(XorStringDecoderB.decryptWithFixedKey(""), this.merchantId);
        ClientResponse response = requisicaoComToken(url, MetodoRequisicao.GET, MediaType.APPLICATION_JSON_TYPE);
        return EvlarixIntegracaoHttpsClient.getResponseList(response, Status.class);
    }

    public List<Interruption> interruptions() {
        String url = XorStringDecoderB.decryptWithFixedKey("");
        url = url.replace(XorStringDecoderB.decryptWithFixedKey(""), this.merchantId);
        ClientResponse response = requisicaoComToken(url, MetodoRequisicao.GET, MediaType.APPLICATION_JSON_TYPE);
        return EvlarixIntegracaoHttpsClient.getResponseList(response, Interruption.class);
    }

    /**
     * Only the merchant id is in the URL, and the description, start and end go in the body. The
     * LocalDateTime values are handed to JSONUtil.put as they are.
     */
    public void postInterruption(String description, LocalDateTime start, LocalDateTime end) {
        String url = XorStringDecoderB.decryptWithFixedKey("");
        url = url.replace(XorStringDecoderB.decryptWithFixedKey(""), this.merchantId);
        JSONObject body = new JSONObject();
        JSONUtil.put(body, XorStringDecoderB.decryptWithFixedKey(""), description);
        JSONUtil.put(body, XorStringDecoderB.decryptWithFixedKey(""), start);
        JSONUtil.put(body, XorStringDecoderB.decryptWithFixedKey(""), end);
        requisicaoComToken(url, MetodoRequisicao.POST, MediaType.APPLICATION_JSON_TYPE, body);
    }

    /**
     * Removes one interruption, identified by the id in the URL.
     */
    public void deleteInterruption(String interruptionId) {
        String url = XorStringDecoderB.decryptWithFixedKey("");
        url = url.replace(XorStringDecoderB.decryptWithFixedKey(""), this.merchantId);
        url = url.replace(XorStringDecoderB.decryptWithFixedKey(""), interruptionId);
        requisicaoComToken(url, MetodoRequisicao.DELETE, MediaType.APPLICATION_JSON_TYPE);
    }

    /**
     * Unlike the catalog calls, no placeholder is substituted, so the URL does not depend on this
     * instance's merchant id. The events are parsed as a list of EventoIfood.
     */
    public List<EventoIfood> pollingEventos() {
        String url = XorStringDecoderB.decryptWithFixedKey("");
        ClientResponse response = requisicaoComToken(url, MetodoRequisicao.GET, MediaType.APPLICATION_JSON_TYPE);
        return EvlarixIntegracaoHttpsClient.getResponseList(response, EventoIfood.class);
    }

    /**
     * A null or empty list returns before any request is made. Otherwise the body is an array with
     * one object per event carrying getIdIfood(); three events, for example, give an array of
     * three objects, and duplicates are sent as they are.
     */
    public void acknowledgment(List<EventoIfood> eventos) {
        if (Util.listNullOrEmpty(eventos)) {
            return;
        }
        String url = XorStringDecoderB.decryptWithFixedKey("");
        JSONArray jsonBody = new JSONArray();
        for (EventoIfood evento : eventos) {
            JSONObject jsonEvento = new JSONObject();
            JSONUtil.put(jsonEvento, "", evento.getIdIfood());
            jsonBody.put(jsonEvento);
        }
        requisicaoComToken(url, MetodoRequisicao.POST, MediaType.APPLICATION_JSON_TYPE, jsonBody);
    }

    /**
     * Reads the response text once, parses it into OrderDetails, and stores the same raw text in
     * originalJson, so fields the class does not map are still available to callers.
     */
    public OrderDetails orderDetails(String orderId) {
        String url = XorStringDecoderB.decryptWithFixedKey("");
        url = url.replace(XorStringDecoderB.decryptWithFixedKey(""), orderId);
        ClientResponse response = requisicaoComToken(url, MetodoRequisicao.GET, MediaType.APPLICATION_JSON_TYPE);
        String entity = EvlarixIntegracaoHttpsClient.getEntity(response);
        OrderDetails order = JSONUtil.getObject(entity, OrderDetails.class);
        order.originalJson = entity;
        return order;
    }

    /**
     * Sends an empty JSONObject, so the entity is "{}" rather than the empty string that a null
     * body would produce.
     */
    public void confirm(String orderId) {
        String url = XorStringDecoderB.decryptWithFixedKey("");
        url = url.replace(XorStringDecoderB.decryptWithFixedKey(""), orderId);
        requisicaoComToken(url, MetodoRequisicao.POST, MediaType.APPLICATION_JSON_TYPE, new JSONObject());
    }

    /**
     * cancellationCode is passed through String.valueOf, which turns a null code into the text
     * "null" rather than omitting the field.
     */
    public void requestCancellation(String orderId, String cancellationCode, String reason) {
        String url = XorStringDecoderB.decryptWithFixedKey("");
        url = url.replace(XorStringDecoderB.decryptWithFixedKey(""), orderId);
        JSONObject body = new JSONObject();
        JSONUtil.put(body, XorStringDecoderB.decryptWithFixedKey(""), String.valueOf(cancellationCode));
        JSONUtil.put(body, XorStringDecoderB.decryptWithFixedKey(""), reason);
        requisicaoComToken(url, MetodoRequisicao.POST, MediaType.APPLICATION_JSON_TYPE, body);
    }

    /**
     * Like confirm, dispatch and readyToPickup, only the order id in the URL varies, and the body
     * is an empty JSON object.
     */
    public void acceptCancellation(String orderId) {
        String url = XorStringDecoderB.decryptWithFixedKey("");
        url = url.replace(XorStringDecoderB.decryptWithFixedKey(""), orderId);
        JSONObject body = new JSONObject();
        requisicaoComToken(url, MetodoRequisicao.POST, MediaType.APPLICATION_JSON_TYPE, body);
    }

    public void dispatch(String orderId) {
        String url = XorStringDecoderB.decryptWithFixedKey("");
        url = url.replace(XorStringDecoderB.decryptWithFixedKey(""), orderId);
        JSONObject body = new JSONObject();
        requisicaoComToken(url, MetodoRequisicao.POST, MediaType.APPLICATION_JSON_TYPE, body);
    }

    public void readyToPickup(String orderId) {
        String url = XorStringDecoderB.decryptWithFixedKey("");
        url = url.replace(XorStringDecoderB.decryptWithFixedKey(""), orderId);
        JSONObject body = new JSONObject();
        requisicaoComToken(url, MetodoRequisicao.POST, MediaType.APPLICATION_JSON_TYPE, body);
    }

    /**
     * Uses no instance state. Null or empty metadata returns "" without parsing. Valid JSON with
     * the expected key returns its string value, and valid JSON without it returns "". A
     * JSONException from parsing or reading the value is logged and the method still returns "".
     */
    public String getNumeroVagaMetaData(String metaData) {
        String vaga = "";//NOSONAR
        if (!Util.stringNullOrEmpty(metaData)) {
            try {
                JSONObject metaDataJSON = new JSONObject(metaData);
                if (metaDataJSON.has(XorStringDecoderB.decryptWithFixedKey(""))) {
                    vaga = metaDataJSON.getString(XorStringDecoderB.decryptWithFixedKey(""));
                }
            } catch (JSONException e) {
                logErro(e); //NOSONAR
            }
        }
        return vaga;
    }

    /**
     * Reads the cancellation reasons for the order id in the URL, parsed as a list of
     * CancellationReason.
     */
    public List<CancellationReason> cancellationReasons(String orderId) {
        String url = XorStringDecoderB.decryptWithFixedKey("");
        url = url.replace(XorStringDecoderB.decryptWithFixedKey(""), orderId);
        ClientResponse response = requisicaoComToken(url, MetodoRequisicao.GET, MediaType.APPLICATION_JSON_TYPE);
        return EvlarixIntegracaoHttpsClient.getResponseList(response, CancellationReason.class);
    }

    /**
     * The URL carries only the merchant id, and the item id travels in the body alongside its
     * price. Unlike patchItem, this sends only the id and the price object.
     */
    public void patchItemPrice(String itemId, Price itemPrice) {
        String url = XorStringDecoderB.decryptWithFixedKey("");
        url = url.replace(XorStringDecoderB.decryptWithFixedKey(""), this.merchantId);
        JSONObject jsonItemPrice = new JSONObject();
        JSONUtil.put(jsonItemPrice, "", itemPrice.value);
        JSONUtil.put(jsonItemPrice, XorStringDecoderB.decryptWithFixedKey(""), itemPrice.originalValue);
        JSONObject jsonItem = new JSONObject();
        JSONUtil.put(jsonItem, XorStringDecoderB.decryptWithFixedKey(""), itemId);
        JSONUtil.put(jsonItem, XorStringDecoderB.decryptWithFixedKey(""), jsonItemPrice);
        requisicaoComToken(url, MetodoRequisicao.PATCH, MediaType.APPLICATION_JSON_TYPE, jsonItem);
    }

    /**
     * Mirrors patchItemPrice for options: the option id and its price object go in the body, and
     * the URL carries only the merchant id.
     */
    public void patchOptionPrice(String optionId, Price itemPrice) {
        String url = XorStringDecoderB.decryptWithFixedKey("");
        url = url.replace(XorStringDecoderB.decryptWithFixedKey(""), this.merchantId);
        JSONObject jsonOptionPrice = new JSONObject();
        JSONUtil.put(jsonOptionPrice, "", itemPrice.value);
        JSONUtil.put(jsonOptionPrice, XorStringDecoderB.decryptWithFixedKey(""), itemPrice.originalValue);
        JSONObject jsonOption = new JSONObject();
        JSONUtil.put(jsonOption, XorStringDecoderB.decryptWithFixedKey(""), optionId);
        JSONUtil.put(jsonOption, XorStringDecoderB.decryptWithFixedKey(""), jsonOptionPrice);
        requisicaoComToken(url, MetodoRequisicao.PATCH, MediaType.APPLICATION_JSON_TYPE, jsonOption);
    }
}
