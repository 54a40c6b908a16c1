/*
 * Runs an interactive OAuth2 authorization for one token, stores the result and uses it to send a
 * test email. main sets the system type and database connection and exits with status 1 if no
 * connection is obtained; login then asks logTrackerSpring for a login URL and opens an
 * ExternalOAuth2LoginNavigator with a callback. That callback fetches the access token, stores it
 * through createToken, reads it back by scope and calls sendMail. If sending fails, refreshToken
 * renews the stored token and sending is tried once more. One random UUID, used as the scope,
 * links the login URL, the fetched token and the stored ExternalToken record.
 */
package br.telnerio.desktop.util;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.logtracker.LogTrackerSpring;
import br.telnerio.commons.core.logtracker.retorno.ExternalOAuth2Token;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.NovoParametroConexao;
import br.telnerio.commons.core.util.StringUtil;
import br.telnerio.commons.domain.pojo.ExternalToken;
import br.telnerio.commons.domain.pojo.enuns.externaloauth2.ExternalOAuth2Status;
import br.telnerio.commons.domain.pojo.enuns.externaloauth2.ExternalTokenType;
import br.telnerio.commons.domain.regranegocio.externaloauth2.ExternalTokenRN;

import com.google.api.client.googleapis.javanet.GoogleNetHttpTransport;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.gmail.Gmail;
import com.google.api.services.gmail.model.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.Properties;
import java.util.UUID;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import unnamed.XorStringDecoderA;

/**
 * Holds only static members, so every method shares the same JSON factory and logTrackerSpring
 * instance.
 */
public class TestExternalOAuth2Token {
    
    private static final String APPLICATION_NAME = "";
    /**
     * Shared by every Gmail client that getGmailService builds.
     */
    private static final JsonFactory JSON_FACTORY = GsonFactory.getDefaultInstance();
    /**
     * The same instance serves the login URL request, the access token fetch and the refresh in
     * refreshToken.
     */
    private static final LogTrackerSpring logTrackerSpring = new LogTrackerSpring();
    
    /**
     * The system type is set from args before the connection is configured, and the login flow
     * starts only when ConnectionSql reports a non-null connection.
     */
    public static void main(String[] args) throws UnicoMensagemUsuarioException {
        // definindo os parametros
        UUID uuid = UUID.randomUUID();
        // This value chooses the send branch in sendMail and decides whether refreshToken replaces
        // the stored refresh token.
        ExternalTokenType externalTokenType = ExternalTokenType.GOOGLE; // GOOGLE / MICROSOFT
        // This session is passed to every gravar and alterar call made by the class.
        Sessao sessao = Sessao.createSessao(1L, 1L);
        // configurando o banco de dados
        UnicoSistema.determinaTipoSistema(args);
        ConnectionSql.setConfiguraConexao(new NovoParametroConexao().getUniplusUser(XorStringDecoderA.decryptWithFixedKey("")));
        if(ConnectionSql.getConnectionSql() == null) {
            System.exit(1);
        }
        // chama o serviço
        login(sessao, uuid, externalTokenType);
    }
    
    /**
     * Returns once the window is shown; all token and mail work happens in the callback given to
     * the navigator. The same email value is sent with the login URL request and later becomes the
     * sender address, the SMTP user and the Gmail user id in sendMail.
     */
    private static void login(Sessao sessao, UUID uuid, ExternalTokenType externalTokenType) throws UnicoMensagemUsuarioException {
        String email = XorStringDecoderA.decryptWithFixedKey("");
        String loginUrl = logTrackerSpring.getLoginUrlOAuthExternalToken(uuid, externalTokenType, email);
        if(loginUrl == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        ExternalOAuth2LoginNavigator navigatorScreen = new ExternalOAuth2LoginNavigator(XorStringDecoderA.decryptWithFixedKey(""), loginUrl, () -> {
            // Looked up by the same uuid that produced the login URL; a null result stops the
            // callback before anything is stored.
            ExternalOAuth2Token externalAccessToken = logTrackerSpring.getExternalAccessToken(uuid);
            if(externalAccessToken == null) {
                throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            }
            createToken(sessao, externalAccessToken, uuid, externalTokenType);
            // The record is read back by scope rather than reusing the in-memory object, so
            // sendMail sees what gravar stored; if nothing is found, no mail is sent.
            ExternalToken token = ExternalTokenRN.getInstance().buscarPorScope(uuid);
            if(token != null) {
                try {
                    sendMail(token, email);
                } catch (UnicoMensagemUsuarioException e) {
                    try {
                        // refreshToken can throw UnicoMensagemUsuarioException when no record
                        // exists for the scope; the nested catch wraps that failure as well.
                        token = refreshToken(sessao, token.getScope());
                        if(ExternalOAuth2Status.EXPIRED.equals(token.getStatus())) {
                            throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                        }
                        sendMail(token, email);
                    } catch (UnicoMensagemUsuarioException uNested) {
                        throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), uNested);
                    }
                }
            }
        });
        navigatorScreen.setVisible(true);
    }
    
    /**
     * Builds a new AUTHORIZED record and copies the refresh token out of the OAuth2 token, so that
     * refreshToken can later read it straight from the record. gravar gets 0 here, while
     * refreshToken passes 1 for a record it has just loaded.
     */
    private static void createToken(Sessao sessao, ExternalOAuth2Token externalAccessToken, UUID scope, ExternalTokenType externalTokenType) {
        ExternalToken externalToken = new ExternalToken();
        externalToken.setScope(scope);
        externalToken.setTokenType(externalTokenType);
        externalToken.setAuth2Token(externalAccessToken);
        externalToken.setRefreshToken(externalAccessToken.getRefreshToken());
        externalToken.setStatus(ExternalOAuth2Status.AUTHORIZED);
        try {
            ExternalTokenRN.getInstance().gravar(0, externalToken, sessao);
        } catch (UnicoMensagemUsuarioException e) {
            // The checked exception is rethrown as UnicoException, so createToken declares no
            // checked exception.
            throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), e);
        }
    }
    
    /**
     * Has four outcomes. A missing record throws, with the scope added to the message. A blank
     * refresh token marks the record EXPIRED without calling the service. A null refresh result
     * also marks it EXPIRED. A successful refresh stores the new OAuth2 token. login inspects the
     * status of the returned token before retrying.
     */
    private static ExternalToken refreshToken(Sessao sessao, UUID scope) throws UnicoMensagemUsuarioException {
        ExternalToken token = ExternalTokenRN.getInstance().buscarPorScope(scope);
        if(token == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("") + scope);
        }
        if(StringUtil.nullOrEmpty(token.getRefreshToken())) {
            // nao é possivel atualizar o token, solicitar novamente
            token.setStatus(ExternalOAuth2Status.EXPIRED);
            // This path saves with alterar and returns early, so the gravar call at the end is not
            // reached.
            ExternalTokenRN.getInstance().alterar(token, sessao);
            return token;
        }
        ExternalOAuth2Token newExternalAccessToken = logTrackerSpring.refreshExternalOAuth2AccessToken(token.getScope(), token.getRefreshToken());
        if(newExternalAccessToken == null) {
            // nao foi possivel criar um novo token
            token.setStatus(ExternalOAuth2Status.EXPIRED);
        } else {
            token.setAuth2Token(newExternalAccessToken);
            // For GOOGLE the existing refresh token is kept even if the new token carries one;
            // only MICROSOFT records take the new value.
            if(ExternalTokenType.MICROSOFT.equals(token.getTokenType())) {
                // Microsoft retorna um refresh token diferente
                token.setRefreshToken(newExternalAccessToken.getRefreshToken());
            }
        }
        // Both the EXPIRED outcome and the refreshed outcome are saved here.
        ExternalTokenRN.getInstance().gravar(1, token, sessao);
        return token;
    }
    
    /**
     * The access token comes from the stored OAuth2 token. GOOGLE sends through the Gmail API, and
     * the JavaMail Session there only builds the MIME message. Every other type sends through a
     * configured mail Transport. A MessagingException becomes UnicoMensagemUsuarioException, which
     * is the type that makes login refresh and retry.
     */
    private static void sendMail(ExternalToken externalToken, String to) throws UnicoMensagemUsuarioException {
        try {
            String accessToken = externalToken.getAuth2Token().getAccessToken();
            if(ExternalTokenType.GOOGLE.equals(externalToken.getTokenType())) {
                Properties properties = new Properties();
                Session session = Session.getInstance(properties);
                MimeMessage msg = getMessage(session, to);
                Gmail gmailService = getGmailService(accessToken);
                // The address passed as `to` is the Gmail user id, so the message is sent from
                // that account.
                sendMessage(gmailService, msg, to);
            } else {
                Properties properties = new Properties();
                String host = XorStringDecoderA.decryptWithFixedKey("");
                properties.put(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                properties.put(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                properties.put(XorStringDecoderA.decryptWithFixedKey(""), host);
                properties.put(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                properties.put(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                Session session = Session.getInstance(properties);
                MimeMessage message = getMessage(session, to);
                Transport transport = session.getTransport(XorStringDecoderA.decryptWithFixedKey(""));
                // The access token fills the password slot, and the user is the same address that
                // getMessage sets as sender.
                transport.connect(host, to, accessToken); // USER / ACCESS_TOKEN
                transport.sendMessage(message, message.getAllRecipients());
                transport.close();
            }
        } catch (MessagingException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
    }
    
    /**
     * Every request gets an Authorization header made of a prefix plus the access token, and each
     * call builds a new trusted transport. A GeneralSecurityException becomes UnicoException,
     * which the catch in login does not handle, so it causes no refresh. An IOException becomes
     * UnicoMensagemUsuarioException, which does.
     */
    private static Gmail getGmailService(String accessToken) throws UnicoMensagemUsuarioException {
        HttpRequestInitializer httpRequestInitializer = (HttpRequest request) -> 
                request.getHeaders().setAuthorization(XorStringDecoderA.decryptWithFixedKey("") + accessToken);
        try {
            return new Gmail.Builder(GoogleNetHttpTransport.newTrustedTransport(), JSON_FACTORY, httpRequestInitializer).setApplicationName(APPLICATION_NAME).build();
        } catch (GeneralSecurityException e) {
            throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        } catch (IOException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
    }
    
    /**
     * The full MIME message, headers included, is written to memory, encoded with the standard
     * Base64 encoder and set as the raw field of the Gmail Message.
     */
    private static void sendMessage(Gmail service, MimeMessage email, String userId) throws UnicoMensagemUsuarioException {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            email.writeTo(buffer);
            byte[] rawMessageBytes = buffer.toByteArray();
            String encodedEmail = Base64.getEncoder().encodeToString(rawMessageBytes);
            
            Message newMessage = new Message();
            newMessage.setRaw(encodedEmail);
            service.users().messages().send(userId, newMessage).execute();
        } catch (IOException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        } catch (MessagingException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
    }
    
    /**
     * Recipients come from a fixed parsed string, and `to` is used only as the From address with a
     * display name. The text part sits inside an inner multipart, which is wrapped in a body part,
     * and that body part is the only part of the outer multipart set as the message content.
     */
    private static MimeMessage getMessage(Session session, String to) throws UnicoMensagemUsuarioException {
        MimeMessage email = new MimeMessage(session);
        try {
            email.setSubject(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            email.setRecipients(javax.mail.Message.RecipientType.TO, InternetAddress.parse(XorStringDecoderA.decryptWithFixedKey("")));
            // An InternetAddress with a display name can throw UnsupportedEncodingException, so
            // the catch below handles it together with MessagingException.
            email.setFrom(new InternetAddress(to, XorStringDecoderA.decryptWithFixedKey("")));

            MimeMultipart multipart = new MimeMultipart(XorStringDecoderA.decryptWithFixedKey(""));
            // Add the mail body
            MimeBodyPart bodyPart = new MimeBodyPart();
            MimeBodyPart textPart = new MimeBodyPart();
            textPart.setContent(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            multipart.addBodyPart(textPart);
            bodyPart.setContent(multipart);
            MimeMultipart multipartMessage = new MimeMultipart(XorStringDecoderA.decryptWithFixedKey(""));
            // The outer multipart is attached before its body part is added; the part is added to
            // that same object, so it still ends up in the message.
            email.setContent(multipartMessage);
            multipartMessage.addBodyPart(bodyPart);
        } catch (MessagingException | UnsupportedEncodingException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return email;
    }
    
}
