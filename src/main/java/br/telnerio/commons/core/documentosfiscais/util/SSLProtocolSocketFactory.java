package br.telnerio.commons.core.documentosfiscais.util;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

public class SSLProtocolSocketFactory {
    // TODO-GEN ctor(int ;; X509Certificate ;; PrivateKey)
}
