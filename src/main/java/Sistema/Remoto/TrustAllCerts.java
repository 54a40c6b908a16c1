package Sistema.Remoto;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

// Accepts every client and server certificate without checking it.
public class TrustAllCerts implements X509TrustManager {

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] certificados, String auth) throws CertificateException {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] certificados, String auth) throws CertificateException {
    }
}
