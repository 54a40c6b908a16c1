package br.telnerio.commons.core.documentosfiscais.unfse.util;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

import org.junit.jupiter.api.Test;

/** The chain that getFileTrust stores is only the one that the JVM's trust manager accepted. */
class WSUtilsTest {

    @Test
    void cadeiaRecusadaPelaConfiancaPadraoNaoEGuardada() throws Exception {
        X509TrustManager recusa = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                throw new CertificateException("not trusted");
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        Class<?> tipo = Class.forName(WSUtils.class.getName() + "$SavingTrustManager");
        Constructor<?> construtor = tipo.getDeclaredConstructor(X509TrustManager.class);
        construtor.setAccessible(true);
        Object tm = construtor.newInstance(recusa);
        Method check = tipo.getMethod("checkServerTrusted", X509Certificate[].class, String.class);
        InvocationTargetException erro = assertThrows(InvocationTargetException.class, () -> check.invoke(tm, new X509Certificate[0], "RSA"));
        assertInstanceOf(CertificateException.class, erro.getCause());
        Field chain = tipo.getDeclaredField("chain");
        chain.setAccessible(true);
        assertNull(chain.get(tm));
    }
}
