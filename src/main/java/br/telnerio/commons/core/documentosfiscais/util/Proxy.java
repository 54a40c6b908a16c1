/*
 * Holds a proxy's host, port, domain, user and password and applies them to the whole JVM.
 * getProxyPorPropriedades reads the branch's properties and passes them to getProxy, which returns
 * null when the proxy is off or has no host. configurar then sets system properties and, when
 * there are credentials, the default Authenticator. Both settings are global, so the last
 * configurar call applies to every connection in the process, whatever client is passed.
 */
package br.telnerio.commons.core.documentosfiscais.util;

import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

import unnamed.XorStringDecoderB;

/**
 * The proxy through which the fiscal web services are reached, as the branch's properties set it
 * (51 uses a proxy, 52 host, 53 port, 54 domain, 55 user, 56 password).
 */
public class Proxy {

    private String user;
    private String password;
    private String host;
    private String port;
    private String domain;

    public static Proxy getProxy(boolean usaProxy, String host, String port, String domain, String user, String password) {
        // A null result means no proxy, and configurar accepts it as such.
        if (!usaProxy || Util.stringNullOrEmpty(host))
            return null;
        Proxy proxy = new Proxy();
        proxy.setHost(host);
        proxy.setPort(port);
        proxy.setDomain(domain);
        proxy.setUser(user);
        proxy.setPassword(password);
        return proxy;
    }

    public static Proxy getProxyPorPropriedades(Filial filial) {
        PropriedadeRN propriedades = PropriedadeRN.getInstance();
        return getProxy(propriedades.getPropriedadeBoolean(filial, 51), propriedades.getPropriedadeString(filial, 52),
                propriedades.getPropriedadeString(filial, 53), propriedades.getPropriedadeString(filial, 54),
                propriedades.getPropriedadeString(filial, 55), propriedades.getPropriedadeString(filial, 56));
    }

    /**
     * Routes the connections of a web-service client through the proxy, the way Util.configuraProxy
     * does for the whole program; no proxy leaves the client as it is.
     */
    public static void configurar(Proxy proxy, Object cliente) {
        // A null proxy or a blank host returns without touching the system properties, so any
        // earlier settings stay in force.
        if (proxy == null || Util.stringNullOrEmpty(proxy.getHost()))
            return;
        System.setProperty(XorStringDecoderB.decryptWithFixedKey(""), proxy.getHost());
        // A missing port is written as an empty string because System.setProperty rejects a null
        // value.
        System.setProperty(XorStringDecoderB.decryptWithFixedKey(""), proxy.getPort() == null ? "" : proxy.getPort());
        // The Authenticator is installed only with a non-blank user and a non-null password; an
        // empty password is accepted and becomes an empty char array.
        if (!Util.stringNullOrEmpty(proxy.getUser()) && proxy.getPassword() != null) {
            final String usuario = proxy.getUser();
            // The password is copied once, and the anonymous Authenticator hands back that same
            // array for every challenge.
            final char[] senha = proxy.getPassword().toCharArray();
            Authenticator.setDefault(new Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(usuario, senha);
                }
            });
        }
    }

    public String getUser() {
        return user;
    }

    public void setUser(String value) {
        this.user = value;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String value) {
        this.password = value;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String value) {
        this.host = value;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String value) {
        this.port = value;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String value) {
        this.domain = value;
    }
}
