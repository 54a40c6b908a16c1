package Sistema.Remoto;

import Sistema.Control.PdvControl;
import Sistema.Model.DadosCliente;
import Sistema.RN.Operacao.VendeItem;

import br.telnerio.commons.core.execoes.UnicoException;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientHandlerException;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.config.DefaultClientConfig;
import com.sun.jersey.client.urlconnection.HTTPSProperties;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.ws.rs.core.Response;

import evdemex.OAuth2Client;

/**
 * Classe da camada de infraestrutura que tem o objetivo de criar e fazer chamadas através do OAuth2Client ao Web Service
 * que fornece a URL da nuvem.
 *
 */
public class ClientWS {
    /**
     * Instância única (singleton).
     */
    private static final ClientWS instance = new ClientWS();
    /**
     * Logger a ser usado dentro da classe
     */
    private ClientWSLogger logger;
    /**
     * Objeto OAuth2Client, dedicado a gerar chamadas HTTP através da URL
     */
    private OAuth2Client oAuth2Client;
    /**
     * URL da nuvem obtida do serviço, guardada após a primeira consulta
     */
    private String url;

    /**
     * Getter da instância única
     *
     * @return instance
     */
    public static ClientWS getInstance() {
        return instance;
    }

    /**
     * Padrão construtor do objeto ClientWS
     */
    private ClientWS() {

        DefaultClientConfig clientConfig = new DefaultClientConfig();
        clientConfig.getProperties().put(DadosCliente.unscrambleText(""), new HTTPSProperties(null, getSSLContext()));

        Client client = Client.create(clientConfig);

        oAuth2Client = new OAuth2Client(client, "", "", VendeItem.unscrambleText(""), "", DadosCliente.unscrambleText(""));

        logger = new ClientWSLogger() {
            private final PdvControl PC = PdvControl.getPdvControl();

            @Override
            public void escreveLog(String log) {
                PC.getLog().escreve("", log);
            }

            @Override
            public void escreveErro(Throwable t) {
                PC.getLog().escreveErro("", t);
            }
        };

    }

    /**
     * Getter do objeto com as configuracoes HTTPS, usando a validação padrão de certificados
     *
     * @return sslContext
     */
    private SSLContext getSSLContext() {
        try {
            SSLContext sslContext = SSLContext.getInstance(VendeItem.unscrambleText(""));
            sslContext.init(null, null, new SecureRandom());
            return sslContext;
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            throw new UnicoException(DadosCliente.unscrambleText(""), e);
        }
    }

    /**
     * Obtém do serviço a URL da nuvem, guardando-a para as chamadas seguintes
     *
     * @param itemPath complemento do caminho consultado no serviço
     * @return a URL obtida, ou null em caso de falha
     */
    public String getUrlCloud(String itemPath) {
        if (url != null) {
            return url;
        }

        try {
            logger.escreveLog(VendeItem.unscrambleText(""));
            logger.escreveLog(new StringBuilder().insert(0, DadosCliente.unscrambleText("")).append(itemPath).toString());
            ClientResponse oAuth2ClientResponse = oAuth2Client.getOAuth2ClientResponse(VendeItem.unscrambleText(""), new StringBuilder().insert(0, DadosCliente.unscrambleText("")).append(itemPath).toString(), "", false);
            if (Response.Status.fromStatusCode(oAuth2ClientResponse.getStatus()) == Response.Status.OK) {
                url = oAuth2ClientResponse.getEntity(String.class);
                url = url.substring(0, url.length() - 1);
                return url;
            }
            logger.escreveLog(new StringBuilder().insert(0, VendeItem.unscrambleText("")).append(oAuth2ClientResponse.toString()).toString());
            logger.escreveLog(new StringBuilder().insert(0, DadosCliente.unscrambleText("")).append(oAuth2ClientResponse.getEntity(String.class)).toString());
            return null;
        } catch (ClientHandlerException e) {
            logger.escreveLog(VendeItem.unscrambleText(""));
            logger.escreveErro(e);
        }
        return null;
    }

    /**
     * Parâmetrização do Logger na classe
     *
     * @param logger objeto de Logger
     */
    public void setLogger(ClientWSLogger logger) {
        this.logger = logger;
    }

    /**
     * Logger da classe e suas ferramentas de log
     */
    public static abstract class ClientWSLogger {
        /**
         * Saída genérica de mensagens de log
         *
         * @param log mensagem a ser enviada para o log
         */
        public abstract void escreveLog(String log);

        /**
         * Saída genérica de mensagens de Erro
         *
         * @param t Erro a ser logado
         */
        public abstract void escreveErro(Throwable t);
    }
}
