/*
 * Sends e-mail for a session, either over SMTP through JavaMail or through the Gmail API when the
 * mailbox's service type is GOOGLE. The enviar overloads first resolve a ParametrosEmail from the
 * user's mailbox or from a mailbox id stored in a filial property. They then build a JavaMail
 * Session and assemble a MimeMessage in getMensagem, which sets recipients, a BCC from property
 * 508, the signature, attachments and a size check. sendMail delivers it and, on failure,
 * refreshes an external OAuth2 token and retries once. getParametrosEmail must run before
 * getProperties and sendMessage, because those read the protocol, server and port it sets.
 */
package br.telnerio.commons.core.util;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.logtracker.LogTrackerSpring;
import br.telnerio.commons.core.logtracker.retorno.ExternalOAuth2Token;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.CaixaEmail;
import br.telnerio.commons.domain.pojo.ExternalToken;
import br.telnerio.commons.domain.pojo.ParametrosEmail;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.TipoServicoCaixaEmail;
import br.telnerio.commons.domain.pojo.enuns.TipoServidorSmtp;
import br.telnerio.commons.domain.pojo.enuns.externaloauth2.ExternalOAuth2Status;
import br.telnerio.commons.domain.pojo.enuns.externaloauth2.ExternalTokenType;
import br.telnerio.commons.domain.regranegocio.CaixaEmailRN;
import br.telnerio.commons.domain.regranegocio.LogEmailCommonRN;
import br.telnerio.commons.domain.regranegocio.externaloauth2.ExternalTokenRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;

import com.google.api.client.googleapis.javanet.GoogleNetHttpTransport;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.gmail.Gmail;
import com.sun.net.ssl.internal.ssl.Provider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Security;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.Properties;
import java.util.UUID;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.AuthenticationFailedException;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import unnamed.XorStringDecoderB;

public class Email {
    private static final String SSL_FACTORY = "";
    private static final String APPLICATION_NAME = "";
    /**
     * Gson-based JSON factory shared by every Gmail client built in getGmailService.
     */
    private static final JsonFactory JSON_FACTORY = GsonFactory.getDefaultInstance();
    /**
     * Sixty seconds in milliseconds; the same 60000 appears as a literal in getProperties and
     * getGmailService.
     */
    private static final int TIMEOUT = 60000;

    /**
     * Passes a null user, so getParametrosEmail falls back to the session's user.
     */
    public static boolean enviar(Sessao sessao, String destinatarios, String cc, String assunto, String mensagem, DataSource[] anexosByte, String[] anexosArquivo, boolean htmlMensagem) throws UnicoMensagemUsuarioException {
        return Email.enviar(sessao, destinatarios, cc, assunto, mensagem, anexosByte, anexosArquivo, null, htmlMensagem);
    }

    /**
     * Resolves parameters with padraoCrm false, so a missing user mailbox falls back to the id in
     * filial property 45 rather than 231.
     */
    public static boolean enviar(Sessao sessao, String destinatarios, String cc, String assunto, String mensagem, DataSource[] anexosByte, String[] anexosArquivo, Usuario usuario, boolean htmlMensagem) throws UnicoMensagemUsuarioException {
        return Email.enviar(sessao, Email.getParametrosEmail(sessao, usuario, false), destinatarios, cc, assunto, mensagem, anexosByte, anexosArquivo, htmlMensagem);
    }

    /**
     * Validates the sender, builds a Session suited to the mailbox type, builds the message, sends
     * it and optionally logs it. It only ever returns true: every handled failure leaves as
     * UnicoMensagemUsuarioException, so callers must rely on the exception, not the boolean.
     */
    public static boolean enviar(Sessao sessao, ParametrosEmail parametrosEmail, String destinatarios, String cc, String assunto, String mensagem, DataSource[] anexosByte, String[] anexosArquivo, boolean htmlMensagem) throws UnicoMensagemUsuarioException {
        Session props;
        // In the two-piece case the last character of destinatarios is cut off before the list is
        // used, both in the SMTP properties and in the message recipients.
        if (destinatarios.split(XorStringDecoderB.decryptWithFixedKey("")).length == 2 && destinatarios.endsWith("")) {
            destinatarios = destinatarios.substring(0, destinatarios.length() - 1);
        }
        // Fails before any session or message is built when the mailbox has no sender address.
        if (Util.stringNullOrEmpty(parametrosEmail.getEmailEnvio())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
        // GOOGLE mailboxes get a bare Session with empty properties, because sendMessage routes
        // them to the Gmail API and never opens a JavaMail transport; the session only serves to
        // build the MimeMessage.
        if (parametrosEmail.getTipoServicoCaixaEmail().equals(TipoServicoCaixaEmail.GOOGLE)) {
            props = Session.getInstance(new Properties());
        } else {
            // Other mailboxes get the properties from getProperties and an Authenticator that
            // returns the SMTP user and password whenever JavaMail asks for credentials.
            props = Session.getInstance(Email.getProperties(parametrosEmail, destinatarios), new Authenticator(){

                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(parametrosEmail.getUsuarioSMTP(), parametrosEmail.getSenhaAuthenticacaoSMTP());
                }
            });
            // Turns on the JavaMail protocol trace for every non-Google session; by default
            // JavaMail writes it to System.out.
            props.setDebug(true);
        }
        // All validation in getMensagem (subject, missing files, total size) happens here, so a
        // rejected message stops the call before any connection is made.
        MimeMessage message = Email.getMensagem(sessao, parametrosEmail, props, parametrosEmail.getEmailEnvio(), destinatarios, cc, assunto, mensagem, anexosByte, anexosArquivo, htmlMensagem);
        Email.sendMail(sessao, props, parametrosEmail, message);
        // Logging runs only after sendMail returned without throwing, so failed sends are never
        // written to the e-mail log.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOG_EMAIL)) {
            LogEmailCommonRN.getInstance().incluirLogEmail(sessao, destinatarios, cc, parametrosEmail.getEmailEnvio(), assunto, mensagem);
        }
        return true;
    }

    /**
     * Tries delivery once. On a UnicoMensagemUsuarioException it retries exactly once after
     * refreshing the token, but only for mailboxes that have an external token and are not
     * PERSONALIZADO. The refreshed token is stored into parametrosEmail, so the caller's object
     * also holds the new token afterwards.
     */
    public static void sendMail(Sessao sessao, Session props, ParametrosEmail parametrosEmail, MimeMessage message) throws UnicoMensagemUsuarioException {
        try {
            Email.sendMessage(props, parametrosEmail, message);
        }
        catch (UnicoMensagemUsuarioException e2) {
            ExternalToken token;
            // Without an OAuth token, or for a PERSONALIZADO mailbox, the original error is
            // rethrown with no refresh attempt.
            if (parametrosEmail.getExternalToken() == null || TipoServicoCaixaEmail.PERSONALIZADO.equals(parametrosEmail.getTipoServicoCaixaEmail())) {
                throw e2;
            }
            // refreshToken returns status EXPIRED when there is no refresh token or the provider
            // gave no new token; any other status is treated as usable.
            if (!(token = Email.refreshToken(sessao, parametrosEmail.getExternalToken().getScope())).getStatus().equals(ExternalOAuth2Status.EXPIRED)) {
                parametrosEmail.setExternalToken(token);
                // The retry is not wrapped, so a second failure reaches the caller directly.
                // sendMessageGmail reads the access token from parametrosEmail, which is why
                // setting it first matters.
                Email.sendMessage(props, parametrosEmail, message);
            } else {
                // Expired token: the user message embeds the sender address so the user knows
                // which mailbox needs to be authorized again.
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(parametrosEmail.getEmailEnvio()).append(XorStringDecoderB.decryptWithFixedKey("")).toString());
            }
        }
    }

    /**
     * Returns the input unchanged when it is null, empty or lacks the marker. Otherwise it applies
     * two replaceAll substitutions and wraps the whole text in a prefix and suffix. replaceAll
     * reads its first argument as a regular expression and treats $ and \ as special in the
     * replacement.
     */
    public static String colocaNegritoTexto(String mensagem) {
        String retorno = mensagem;
        // The null/empty check comes first so that contains is never called on null.
        if (!Util.stringNullOrEmpty(mensagem) && retorno.contains(XorStringDecoderB.decryptWithFixedKey(""))) {
            retorno = new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(mensagem.replaceAll(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).replaceAll(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))).append(XorStringDecoderB.decryptWithFixedKey("")).toString();
        }
        return retorno;
    }

    /**
     * Uses the user from Contexto and padraoCrm true, so the fallback mailbox id comes from
     * property 231. caminhoAnexos goes in as anexosArquivo; when both arrays are given,
     * getMensagem attaches only the file paths.
     */
    public static boolean enviarPadraoCRM(Sessao sessao, String para, String cc, String assunto, String mensagem, String[] caminhoAnexos, DataSource[] anexosByte, boolean htmlMensagem) throws UnicoMensagemUsuarioException {
        return Email.enviar(sessao, Email.getParametrosEmail(sessao, Contexto.getInstance().getUsuario(), true), para, cc, assunto, mensagem, anexosByte, caminhoAnexos, htmlMensagem);
    }

    /**
     * Uses the session user and the non-CRM fallback property 45.
     */
    public static ParametrosEmail getParametrosEmail(Sessao sessao) throws UnicoMensagemUsuarioException {
        return Email.getParametrosEmail(sessao, null, false);
    }

    /**
     * Picks the mailbox in this order: an explicit usuario over the session user, then that user's
     * own CaixaEmail if it has a default address, then the mailbox whose id is stored in filial
     * property 231 (CRM) or 45. Example: usuario null, the session user's box has an empty
     * emailPadrao and padraoCrm is false, so the id comes from property 45.
     */
    public static ParametrosEmail getParametrosEmail(Sessao sessao, Usuario usuario, boolean padraoCrm) throws UnicoMensagemUsuarioException {
        CaixaEmail caixaEmail;
        // When usuario is null the session user is dereferenced on the next check, so it must be
        // present.
        Usuario usuarioPadrao = sessao.getUsuario();
        if (usuario != null) {
            usuarioPadrao = usuario;
        }
        if ((caixaEmail = usuarioPadrao.getCaixaEmail()) == null || Util.stringNullOrEmpty(caixaEmail.getEmailPadrao())) {
            Long idCaixaEmail = PropriedadeRN.getInstance().getPropriedadeLong(sessao.getFilial(), padraoCrm ? 231 : 45);
            caixaEmail = CaixaEmailRN.getInstance().buscarPorId(idCaixaEmail);
        }
        // Only the property lookup can leave caixaEmail null here, since a user box without an
        // address is always replaced by the lookup result.
        if (caixaEmail == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(Util.newLine()).append(XorStringDecoderB.decryptWithFixedKey("")).toString());
        }
        return Email.getParametrosEmail(sessao, caixaEmail);
    }

    /**
     * Copies the mailbox's sender, SMTP credentials and SSL/TLS flags into a new ParametrosEmail.
     * It adds the TLS version from filial property 105 and the CC preference from property 508. A
     * Microsoft external token forces a fixed server and port with TLS on; other mailboxes keep
     * their own server and port. caixaEmail must not be null.
     */
    public static ParametrosEmail getParametrosEmail(Sessao sessao, CaixaEmail caixaEmail) {
        String versaoTLS = PropriedadeRN.getInstance().getPropriedadeString(sessao.getFilial(), 105);
        String emailEnvioPreferencias = PropriedadeRN.getInstance().getPropriedadeString(sessao.getFilial(), 508);
        ParametrosEmail parametros = new ParametrosEmail();
        parametros.setEmailEnvio(caixaEmail.getEmailPadrao());
        parametros.setUsuarioServidorSmtp(caixaEmail.getUsuarioSmtp());
        parametros.setSenhaServidorSmtp(caixaEmail.getSenhaSmtp());
        parametros.setServidorSMTPUsaSSL(caixaEmail.isSslAtivo());
        parametros.setServidorSMTPUsaTLS(caixaEmail.isTlsAtivo());
        parametros.setVersaoTLS(versaoTLS);
        parametros.setEmailCCPreferencias(emailEnvioPreferencias);
        parametros.setExternalToken(caixaEmail.getExternalToken());
        // For Microsoft tokens TLS is forced on whatever the mailbox's tlsAtivo says.
        if (parametros.getExternalToken() != null && parametros.getExternalToken().getTokenType().equals(ExternalTokenType.MICROSOFT)) {
            parametros.setServidorSmtp(XorStringDecoderB.decryptWithFixedKey(""));
            parametros.setPortaServidorSmtp(XorStringDecoderB.decryptWithFixedKey(""));
            parametros.setServidorSMTPUsaTLS(true);
        } else {
            parametros.setServidorSmtp(caixaEmail.getServidorSmtp());
            // The port is kept as a String; sendMessage parses it back with Integer.parseInt.
            parametros.setPortaServidorSmtp(Integer.toString(caixaEmail.getPortaSmtp()));
        }
        // The protocol is chosen from the server name's prefix, so the server must be non-null.
        // getProperties builds its keys from this protocol, and sendMessage uses it to pick the
        // transport.
        parametros.setProtocolo(parametros.getServidorSmtp().startsWith(XorStringDecoderB.decryptWithFixedKey("")) ? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey(""));
        parametros.setTipoServicoCaixaEmail(caixaEmail.getTipoServico());
        return parametros;
    }

    /**
     * Builds the JavaMail Properties for an SMTP session. Most keys are composed around the
     * protocol from getParametrosEmail, so the same code serves whichever protocol was selected.
     * Microsoft-token mailboxes get two extra entries, including the port. The TLS and SSL
     * sections are added only when their flags are set.
     */
    public static Properties getProperties(ParametrosEmail parametrosEmail, String destinatarios) {
        String protocolo = parametrosEmail.getProtocolo();
        Properties props = new Properties();
        // These three timeout entries are stored with put as Integer objects, not Strings, all set
        // to 60000.
        props.put(XorStringDecoderB.decryptWithFixedKey("") + protocolo + XorStringDecoderB.decryptWithFixedKey(""), 60000);
        props.put(new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(protocolo).append(XorStringDecoderB.decryptWithFixedKey("")).toString(), 60000);
        props.put(new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(protocolo).append(XorStringDecoderB.decryptWithFixedKey("")).toString(), 60000);
        if (parametrosEmail.getExternalToken() != null && parametrosEmail.getExternalToken().getTokenType().equals(ExternalTokenType.MICROSOFT)) {
            props.put(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            props.put(XorStringDecoderB.decryptWithFixedKey(""), parametrosEmail.getPortaServidorSmtp());
        }
        props.put(XorStringDecoderB.decryptWithFixedKey(""), parametrosEmail.getUsuarioSMTP());
        props.put(XorStringDecoderB.decryptWithFixedKey(""), parametrosEmail.getEmailEnvio());
        // The recipient list is also placed in the session properties, in addition to the message
        // headers.
        props.put(XorStringDecoderB.decryptWithFixedKey(""), destinatarios);
        props.put(XorStringDecoderB.decryptWithFixedKey(""), protocolo);
        props.put(new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(protocolo).append(XorStringDecoderB.decryptWithFixedKey("")).toString(), XorStringDecoderB.decryptWithFixedKey(""));
        props.put(new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(protocolo).append(XorStringDecoderB.decryptWithFixedKey("")).toString(), parametrosEmail.getServidorSmtp());
        props.put(new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(protocolo).append(XorStringDecoderB.decryptWithFixedKey("")).toString(), parametrosEmail.getServidorSmtp());
        props.put(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        // TLS adds an enable entry and a protocol list. The default list is replaced by the
        // version from filial property 105 when that value is present.
        if (parametrosEmail.isServidorSMTPUsaTLS()) {
            props.put(new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(protocolo).append(XorStringDecoderB.decryptWithFixedKey("")).toString(), XorStringDecoderB.decryptWithFixedKey(""));
            String protocoloTLS = XorStringDecoderB.decryptWithFixedKey("");
            if (!Util.stringNullOrEmpty(parametrosEmail.getVersaoTLS()) && !parametrosEmail.getVersaoTLS().equals("")) {
                protocoloTLS = parametrosEmail.getVersaoTLS();
            }
            props.put(new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(protocolo).append(XorStringDecoderB.decryptWithFixedKey("")).toString(), new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(protocoloTLS).toString());
        }
        if (parametrosEmail.isServidorSMTPUsaSSL()) {
            // Registers a provider in the JVM-wide Security list on each SSL call;
            // Security.addProvider returns -1 and changes nothing when a provider with the same
            // name is already installed.
            Security.addProvider(new Provider());
            props.put(new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(protocolo).append(XorStringDecoderB.decryptWithFixedKey("")).toString(), "");
        }
        return props;
    }

    /**
     * Builds the complete message in this order: TO, CC, BCC from property 508, signature text and
     * optional inline image, then the body as HTML or converted plain text. It then adds
     * attachments, checks the total size, sets From and validates the subject and missing files.
     * Only then are the subject and content set. MessagingException and IOException become user
     * exceptions with their cause kept.
     */
    public static MimeMessage getMensagem(Sessao sessao, ParametrosEmail parametrosEmail, Session props, String emailEnvio, String para, String cc, String assunto, String mensagem, DataSource[] anexosByte, String[] anexosArquivo, boolean htmlMensagem) throws UnicoMensagemUsuarioException {
        try {
            MimeMessage message = new MimeMessage(props);
            Multipart multipart = null;
            message.setSentDate(new Date());
            String[] splitTo = para.split("");
            // Several pieces get one InternetAddress each; a single piece goes through
            // InternetAddress.parse, which itself accepts a comma-separated list.
            if (splitTo.length > 1) {
                InternetAddress[] arrTo = new InternetAddress[splitTo.length];
                int x = 0;
                while (x < splitTo.length) {
                    // The InternetAddress constructor throws AddressException, a
                    // MessagingException, for a malformed address; the catch at the end wraps it.
                    arrTo[x] = new InternetAddress(splitTo[x]);
                    ++x;
                }
                message.setRecipients(Message.RecipientType.TO, arrTo);
            } else {
                message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(para));
            }
            // CC is added with addRecipients, so it accumulates next to TO; null or empty cc adds
            // nothing.
            if (!Util.stringNullOrEmpty(cc)) {
                String[] splitCC = cc.split("");
                if (!Util.arrayNullOrEmpty(splitCC)) {
                    InternetAddress[] arrCC = new InternetAddress[splitCC.length];
                    int x = 0;
                    while (x < splitCC.length) {
                        arrCC[x] = new InternetAddress(splitCC[x]);
                        ++x;
                    }
                    message.addRecipients(Message.RecipientType.CC, arrCC);
                } else {
                    message.addRecipients(Message.RecipientType.CC, InternetAddress.parse(cc));
                }
            }
            // The BCC list is read again from filial property 508, the same value
            // getParametrosEmail stores as the CC preference, so every message for that filial is
            // copied to those addresses.
            String emailCCO = PropriedadeRN.getInstance().getPropriedadeString(sessao.getFilial(), 508);
            if (!Util.stringNullOrEmpty(emailCCO)) {
                String[] splitBCC;
                if (!Util.arrayNullOrEmpty(splitBCC = emailCCO.split(""))) {
                    InternetAddress[] arrBCC = new InternetAddress[splitBCC.length];
                    int x = 0;
                    while (x < splitBCC.length) {
                        arrBCC[x] = new InternetAddress(splitBCC[x]);
                        ++x;
                    }
                    message.addRecipients(Message.RecipientType.BCC, arrBCC);
                } else {
                    message.addRecipients(Message.RecipientType.BCC, InternetAddress.parse(emailCCO));
                }
            }
            String assinatura = "";
            String caminhoImagemAssinatura = "";
            // The signature comes from the Contexto user first. Otherwise the session user is
            // reloaded by id through UsuarioRN, so the stored record supplies the signature and
            // image path.
            if (Contexto.getInstance().getUsuario() != null) {
                assinatura = Contexto.getInstance().getUsuario().getAssinatura();
                caminhoImagemAssinatura = Contexto.getInstance().getUsuario().getArquivoImagemEmail();
            } else if (sessao.getUsuario() != null) {
                Usuario usuario = UsuarioRN.getInstance().buscarPorId(sessao.getUsuario().getId());
                if (usuario != null) {
                    assinatura = usuario.getAssinatura();
                    caminhoImagemAssinatura = usuario.getArquivoImagemEmail();
                }
            }
            // Bold conversion runs before the signature is appended, so the signature text is
            // never transformed.
            mensagem = Email.colocaNegritoTexto(mensagem);
            if (!Util.stringNullOrEmpty(assinatura)) {
                // Four line breaks separate the body from the signature.
                mensagem = new StringBuilder().insert(0, mensagem).append(Util.newLine()).append(Util.newLine()).append(Util.newLine()).append(Util.newLine()).append(assinatura).toString();
            }
            MimeBodyPart mmbp = new MimeBodyPart();
            boolean temAssinatura = false;
            ArrayList<String> arquivosNaoAnexados = new ArrayList<String>();
            // An existing image file adds a reference line to the text and prepares a part with a
            // header for it. A missing file only records its path, and the message is rejected
            // after all files have been checked.
            if (!Util.stringNullOrEmpty(caminhoImagemAssinatura)) {
                File imagem = new File(caminhoImagemAssinatura);
                if (imagem.exists()) {
                    temAssinatura = true;
                    mensagem = new StringBuilder().insert(0, mensagem).append(Util.newLine()).append(XorStringDecoderB.decryptWithFixedKey("")).toString();
                    FileDataSource ds = new FileDataSource(caminhoImagemAssinatura);
                    mmbp.setDataHandler(new DataHandler(ds));
                    mmbp.setHeader(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                } else {
                    arquivosNaoAnexados.add(new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(caminhoImagemAssinatura).append(XorStringDecoderB.decryptWithFixedKey("")).toString());
                }
            }
            MimeBodyPart text = new MimeBodyPart();
            // HTML is used as given; plain text first goes through a replaceAll substitution and
            // is set with a different content type.
            if (htmlMensagem) {
                text.setContent(mensagem, XorStringDecoderB.decryptWithFixedKey(""));
            } else {
                text.setContent(mensagem.replaceAll(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey(""));
            }
            // Part order is fixed: text first, then the signature image, then the attachments.
            multipart = new MimeMultipart();
            multipart.addBodyPart(text);
            if (temAssinatura) {
                multipart.addBodyPart(mmbp);
            }
            // File paths take precedence: when anexosArquivo is non-null, anexosByte is ignored
            // even if it was supplied. Missing files are collected rather than thrown at once, so
            // one error lists them all.
            if (anexosArquivo != null) {
                for (String anexo : anexosArquivo) {
                    MimeBodyPart attachmentBodyPart;
                    DataSource source;
                    File file = new File(anexo);
                    if (file.exists()) {
                        attachmentBodyPart = new MimeBodyPart();
                        source = new FileDataSource(anexo);
                        attachmentBodyPart.setDataHandler(new DataHandler(source));
                        // For a FileDataSource the name is the file's name without its directory,
                        // so recipients never see the server path.
                        attachmentBodyPart.setFileName(source.getName());
                        multipart.addBodyPart(attachmentBodyPart);
                        continue;
                    }
                    arquivosNaoAnexados.add(new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(anexo).append(XorStringDecoderB.decryptWithFixedKey("")).toString());
                }
            } else if (anexosByte != null) {
                for (DataSource attachment : anexosByte) {
                    MimeBodyPart attachmentBodyPart = new MimeBodyPart();
                    attachmentBodyPart.setDataHandler(new DataHandler(attachment));
                    attachmentBodyPart.setFileName(attachment.getName());
                    multipart.addBodyPart(attachmentBodyPart);
                }
            }
            // Sums InputStream.available() over every part's data source, the text body and
            // signature image included. Example: two 3 MiB files plus a short text give about 6
            // MiB, which validarTamanhoArquivo sees as 6 MB.
            long tamanhoAnexosBytes = 0L;
            for (int i = 0; i < multipart.getCount(); ++i) {
                DataHandler dataHandler = multipart.getBodyPart(i).getDataHandler();
                if (dataHandler == null) continue;
                tamanhoAnexosBytes += (long)dataHandler.getDataSource().getInputStream().available();
            }
            Email.validarTamanhoArquivo(tamanhoAnexosBytes, parametrosEmail.getServidorSmtp());
            message.setFrom(new InternetAddress(emailEnvio));
            // The subject check comes after attachment processing and the size check, so an
            // oversized message fails on size before a missing subject is reported.
            if (Util.stringNullOrEmpty(assunto)) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            }
            // Each missing path is joined with CRLF into one user message.
            if (!arquivosNaoAnexados.isEmpty()) {
                StringBuilder cAnexos = new StringBuilder();
                arquivosNaoAnexados.forEach(anexo -> cAnexos.append(anexo).append("\r\n"));
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append((Object)cAnexos).toString());
            }
            // Subject and content are set only after every check has passed.
            message.setSubject(assunto, "");
            message.setContent(multipart);
            return message;
        }
        catch (MessagingException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), e);
        }
        catch (IOException e2) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), e2);
        }
    }

    /**
     * A GOOGLE mailbox goes to the Gmail API. Any other mailbox opens a transport for the stored
     * protocol, connects with server, parsed port, user and password, and sends to all recipients;
     * try-with-resources closes the transport. Every failure, runtime errors included, is wrapped
     * as UnicoMensagemUsuarioException, which is what lets sendMail's refresh-and-retry start.
     */
    private static void sendMessage(Session props, ParametrosEmail parametrosEmail, MimeMessage message) throws UnicoMensagemUsuarioException {
        try {
            if (parametrosEmail.getTipoServicoCaixaEmail().equals(TipoServicoCaixaEmail.GOOGLE)) {
                Email.sendMessageGmail(parametrosEmail, message);
                return;
            }
            try (Transport transport = props.getTransport(parametrosEmail.getProtocolo());){
                // A non-numeric port makes Integer.parseInt throw NumberFormatException, which
                // ends up in the Throwable catch.
                transport.connect(parametrosEmail.getServidorSmtp(), Integer.parseInt(parametrosEmail.getPortaServidorSmtp()), parametrosEmail.getUsuarioSMTP(), parametrosEmail.getSenhaAuthenticacaoSMTP());
                // getAllRecipients returns TO, CC and BCC together, so the BCC addresses get
                // delivery without appearing in the headers.
                transport.sendMessage(message, message.getAllRecipients());
            }
        }
        catch (AuthenticationFailedException e) {
            // This catch must precede the MessagingException catch because
            // AuthenticationFailedException is a subclass of it; swapping them would not compile.
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), e);
        }
        catch (MessagingException e2) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), e2);
        }
        catch (Throwable e3) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), e3);
        }
    }

    /**
     * Builds a new Gmail client on a fresh trusted HTTP transport on every call. Each request
     * carries an Authorization header made of a prefix plus the given access token, with 60-second
     * connect and read timeouts.
     */
    private static Gmail getGmailService(String accessToken) throws UnicoMensagemUsuarioException {
        HttpRequestInitializer httpRequestInitializer = request -> {
            request.getHeaders().setAuthorization(new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(accessToken).toString());
            request.setConnectTimeout(60000);
            request.setReadTimeout(60000);
        };
        try {
            return new Gmail.Builder(GoogleNetHttpTransport.newTrustedTransport(), JSON_FACTORY, httpRequestInitializer).setApplicationName("").build();
        }
        catch (GeneralSecurityException e) {
            // Security setup failures become UnicoException; any other failure becomes a
            // user-facing UnicoMensagemUsuarioException.
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
        catch (Throwable e2) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
    }

    /**
     * Serializes the finished MimeMessage to bytes, Base64-encodes them into the raw field and
     * sends it with the sender address as the user id. The access token is read from
     * parametrosEmail on each call, so the retry in sendMail uses the refreshed token. A missing
     * external token fails here and is wrapped by sendMessage's Throwable catch.
     */
    private static void sendMessageGmail(ParametrosEmail parametrosEmail, MimeMessage message) throws UnicoMensagemUsuarioException {
        try {
            Gmail service = Email.getGmailService(parametrosEmail.getExternalToken().getAuth2Token().getAccessToken());
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            message.writeTo(baos);
            byte[] email = baos.toByteArray();
            String encodedEmail = Base64.getEncoder().encodeToString(email);
            com.google.api.services.gmail.model.Message gmailMessage = new com.google.api.services.gmail.model.Message();
            gmailMessage.setRaw(encodedEmail);
            // execute() performs the HTTP call; Google API error responses arrive as IOException
            // subclasses and are wrapped below.
            service.users().messages().send(parametrosEmail.getEmailEnvio(), gmailMessage).execute();
        }
        catch (IOException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), e);
        }
        catch (MessagingException e2) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), e2);
        }
    }

    /**
     * Loads the stored token by scope. With no refresh token it marks the token EXPIRED, saves it
     * with alterar and returns it. Otherwise it asks LogTrackerSpring for a new access token: null
     * means EXPIRED, anything else replaces the access token. The token is then saved with gravar.
     * Callers look only at the EXPIRED status to decide whether to retry.
     */
    public static ExternalToken refreshToken(Sessao sessao, UUID scope) throws UnicoMensagemUsuarioException {
        ExternalToken token;
        if ((token = ExternalTokenRN.getInstance().buscarPorScope(scope)) == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(scope).append(XorStringDecoderB.decryptWithFixedKey("")).toString());
        }
        if (StringUtil.nullOrEmpty(token.getRefreshToken())) {
            token.setStatus(ExternalOAuth2Status.EXPIRED);
            ExternalTokenRN.getInstance().alterar(token, sessao);
            return token;
        }
        LogTrackerSpring logTracker = new LogTrackerSpring();
        ExternalOAuth2Token refresh = logTracker.refreshExternalOAuth2AccessToken(token.getScope(), token.getRefreshToken());
        if (refresh == null) {
            token.setStatus(ExternalOAuth2Status.EXPIRED);
        } else {
            token.setAuth2Token(refresh);
            if (ExternalTokenType.MICROSOFT.equals(token.getTokenType())) {
                // Only Microsoft tokens also replace the stored refresh token; other types keep
                // the one they already had.
                token.setRefreshToken(refresh.getRefreshToken());
            }
        }
        // Both the refreshed and the expired outcomes are saved, so the stored status matches what
        // is returned.
        ExternalTokenRN.getInstance().gravar(1, token, sessao);
        return token;
    }

    /**
     * Converts bytes to whole megabytes by integer division, so anything under 1 MiB counts as 0
     * and 25.9 MiB counts as 25. For each TipoServidorSmtp whose id occurs in the server string,
     * it throws when the size exceeds that type's limit. Example: with a limit of 25, 26 MiB
     * throws and 25.9 MiB passes. serverIp must be non-null, and the first matching type that is
     * exceeded decides the message.
     */
    public static void validarTamanhoArquivo(long tamanhoAnexosBytes, String serverIp) throws UnicoMensagemUsuarioException {
        long tamanhoAnexosMb = tamanhoAnexosBytes / 1024L / 1024L;
        for (TipoServidorSmtp tipoServidor : TipoServidorSmtp.values()) {
            if (!serverIp.contains(tipoServidor.getId()) || tamanhoAnexosMb <= tipoServidor.getTamanhoAnexo()) continue;
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(tipoServidor.getTamanhoAnexo()).append(XorStringDecoderB.decryptWithFixedKey("")).append(tamanhoAnexosMb).append(XorStringDecoderB.decryptWithFixedKey("")).toString());
        }
    }
}
