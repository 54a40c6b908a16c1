/*
 * Wraps a Jersey Client so that calls to a remote server carry an OAuth2 access token in the
 * Authorization header. The token is fetched lazily from a token endpoint on first use and cached
 * in a mutable field. When a request comes back 401, the token is fetched again once and that
 * single request is retried with the new header. Every request URL is the server base joined with
 * a context segment and a path, and the short overloads use the configured map value as that
 * context.
 */
package evdemex;

import br.telnerio.commons.core.util.JSONUtil;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientHandlerException;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.multipart.MultiPart;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.Map;

import javax.ws.rs.core.MediaType;

import org.apache.commons.codec.binary.Base64;

import unnamed.XorStringDecoderB;

@SuppressFBWarnings(value = "DM_DEFAULT_ENCODING", justification = "Mantido por compatibilidade")
public class OAuth2Client {

    public static final String AUTHORIZATION = "Authorization";
    public static final String BEARER = "Bearer";
    public static final String BASIC = "Basic";
    public static final String URL_ENCODED_CONTENT = "application/x-www-form-urlencoded";
    public static final int HTTP_OK = 200;
    public static final int HTTP_NAO_AUTORIZADO = 401;
    private final Client client;
    private final String clientId;
    private final String clientSecret;
    private final String URLServer;
    private final String endPointGerarToken;
    /**
     * Cached token, null until the first request and replaced whenever a new one is fetched;
     * getToken and the header builder both read it.
     */
    private String accessToken;
    /**
     * Context segment placed between URLServer and the path by the one- and two-argument request
     * overloads.
     */
    private final String map;
    /**
     * Optional. When null, token requests use the Base64 id-and-secret header. When set, it is
     * appended to the grant body and the header is built from the secret instead.
     */
    private final String scope;

    public OAuth2Client(Client client, String clientId, String clientSecret, String URLServer, String map, String endPointGerarToken) {
        // Delegates with a null scope, so tokens are requested with the Base64 id-and-secret
        // header.
        this(client, clientId, clientSecret, URLServer, map, endPointGerarToken, null);
    }

    public OAuth2Client(Client client, String clientId, String clientSecret, String URLServer, String map, String endPointGerarToken, String scope) {
        this.client = client;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.URLServer = URLServer;
        this.endPointGerarToken = endPointGerarToken;
        this.map = map;
        this.scope = scope;
    }

    public ClientResponse getOAuth2ClientResponse(String path) {
        // GET against URLServer + map + path with no body.
        return getOAuth2ClientResponse(map, path, null, false);
    }

    public ClientResponse getOAuth2ClientResponse(String path, String json) {
        // POST of the given JSON to URLServer + map + path.
        return getOAuth2ClientResponse(map, path, json, true);
    }

    public ClientResponse getOAuth2ClientResponse(String context, String path, String json, boolean post) {
        return getOAuth2ClientResponse(context, path, json, post, null);
    }

    /**
     * Builds the URL by plain concatenation with no separator added, so callers supply any
     * slashes; for example base "srv/", context "api/" and path "x" give "srv/api/x". The optional
     * properties are copied onto the WebResource before any request is sent.
     */
    public ClientResponse getOAuth2ClientResponse(String context, String path, String json, boolean post, Map<String, Object> properties) {
        // Fetches a token only when none is cached or the cached one is blank; a failed fetch
        // throws ClientHandlerException before any request is made.
        if (isInvalid(accessToken)) {
            accessToken = getAccessToken();
        }
        WebResource conexao = client.resource(new StringBuilder().insert(0, URLServer).append(context).append(path).toString());
        // Properties are set on this WebResource, so the retry below, which reuses it, sees them
        // too.
        if (properties != null) {
            for (Map.Entry<String, Object> entry : properties.entrySet()) {
                conexao.setProperty(entry.getKey(), entry.getValue());
            }
        }
        ClientResponse clientResponse;
        if (post) {
            clientResponse = conexao.type(XorStringDecoderB.decryptWithFixedKey("")).header(AUTHORIZATION, getAuthorizationHeaderForAccessToken()).post(ClientResponse.class, json);
        } else {
            clientResponse = conexao.type(XorStringDecoderB.decryptWithFixedKey("")).header(AUTHORIZATION, getAuthorizationHeaderForAccessToken()).get(ClientResponse.class);
        }
        // On 401 the token is refreshed once and the same request is repeated; a second 401 is
        // returned to the caller as is.
        if (clientResponse.getStatus() == HTTP_NAO_AUTORIZADO) {
            // The field must be updated before the header is rebuilt, because
            // getAuthorizationHeaderForAccessToken reads it at call time.
            accessToken = getAccessToken();
            if (post) {
                clientResponse = conexao.type(XorStringDecoderB.decryptWithFixedKey("")).header(AUTHORIZATION, getAuthorizationHeaderForAccessToken()).post(ClientResponse.class, json);
            } else {
                clientResponse = conexao.type(XorStringDecoderB.decryptWithFixedKey("")).header(AUTHORIZATION, getAuthorizationHeaderForAccessToken()).get(ClientResponse.class);
            }
        }
        return clientResponse;
    }

    /**
     * Same lazy fetch and single retry on 401 as the generic request, but it always POSTs a
     * multipart form body to URLServer + map + path.
     */
    public ClientResponse postMultiPartFile(String path, MultiPart multi) {
        if (isInvalid(accessToken)) {
            accessToken = getAccessToken();
        }
        WebResource conexao = client.resource(new StringBuilder().insert(0, URLServer).append(map).append(path).toString());
        ClientResponse clientResponse = conexao.type(MediaType.MULTIPART_FORM_DATA_TYPE).header(AUTHORIZATION, getAuthorizationHeaderForAccessToken()).post(ClientResponse.class, multi);
        if (clientResponse.getStatus() == HTTP_NAO_AUTORIZADO) {
            accessToken = getAccessToken();
            clientResponse = conexao.type(MediaType.MULTIPART_FORM_DATA_TYPE).header(AUTHORIZATION, getAuthorizationHeaderForAccessToken()).post(ClientResponse.class, multi);
        }
        return clientResponse;
    }

    /**
     * Returns the cached token, which stays null until a request has fetched one.
     */
    public String getToken() {
        return accessToken;
    }

    /**
     * Posts a form-encoded grant body to URLServer + endPointGerarToken and returns one field of
     * the JSON reply. Any status other than 200 raises ClientHandlerException carrying the
     * response description.
     */
    private String getAccessToken() {
        String grantType = XorStringDecoderB.decryptWithFixedKey("");
        // With a scope, a fixed separator and the scope value are appended to the grant body.
        if (scope != null) {
            grantType = new StringBuilder().insert(0, grantType).append(XorStringDecoderB.decryptWithFixedKey("")).append(scope).toString();
        }
        // Without a scope, the header carries Base64 of the client id and secret. With a scope, it
        // is a fixed prefix followed by the raw secret.
        String authorization = (scope == null) ? getBasicAuthorizationHeader(clientId, clientSecret) : new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(clientSecret).toString();
        ClientResponse clientResponse = client.resource(new StringBuilder().insert(0, URLServer).append(endPointGerarToken).toString()).type(URL_ENCODED_CONTENT).header(AUTHORIZATION, authorization).post(ClientResponse.class, grantType);
        if (clientResponse.getStatus() == HTTP_OK) {
            String result = clientResponse.getEntity(String.class);
            Map<String, String> mapResult = JSONUtil.getObjectMap(result, String.class, String.class);
            // If the expected key is missing from the reply, this returns null, and isInvalid then
            // triggers another fetch on the next call.
            return mapResult.get(XorStringDecoderB.decryptWithFixedKey(""));
        }
        throw new ClientHandlerException(clientResponse.toString());
    }

    /**
     * Reads accessToken when called, so the header reflects the most recent refresh.
     */
    public String getAuthorizationHeaderForAccessToken() {
        return new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(accessToken).toString();
    }

    private String getBasicAuthorizationHeader(String username, String password) {
        String usernameAndPassword = username + XorStringDecoderB.decryptWithFixedKey("") + password;
        // getBytes uses the platform default charset, which the class-level FindBugs suppression
        // covers.
        byte[] encodedBytes = Base64.encodeBase64(usernameAndPassword.getBytes());
        String encodedString = new String(encodedBytes);
        return new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(encodedString).toString();
    }

    /**
     * True for a null, empty or whitespace-only token.
     */
    private boolean isInvalid(String token) {
        if (token == null || token.trim().length() <= 0) {
            return true;
        }
        return false;
    }
}
