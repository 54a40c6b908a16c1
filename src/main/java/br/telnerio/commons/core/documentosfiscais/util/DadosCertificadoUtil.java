/*
 * Opens a KeyStore of the requested kind, picks one key alias, and returns both with the password
 * in a DadosCertificado. A3 configures a PKCS#11-style provider from the library path in
 * localCertificado and registers it globally. MSCAPI opens the system store without a password.
 * Any other type loads a default-type store from bytes or from a file. When no usable alias is
 * given, the only key entry is taken, or the user picks one through EventosCommons.
 */
package br.telnerio.commons.core.documentosfiscais.util;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoCertificado;
import br.telnerio.commons.core.documentosfiscais.common.pojo.DadosCertificado;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.eventos.EventosCommons;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Loads a certificate: an A1 from its bytes or file, an A3 through the token's PKCS#11 library, or
 * from the Windows store; the alias given, or else the first key of the store.
 */
public class DadosCertificadoUtil {

    private DadosCertificadoUtil() {
    }

    public static DadosCertificado carregarCertificado(TipoCertificado tipoCertificado, byte[] binario, String localCertificado, String senha, String alias)
            throws UnicoMensagemUsuarioException {
        // A null type is handled as A1, the bytes-or-file case.
        TipoCertificado tipo = tipoCertificado != null ? tipoCertificado : TipoCertificado.A1;
        // A null password stays null and is passed to load as such.
        char[] senhaCaracter = senha != null ? senha.toCharArray() : null;
        try {
            KeyStore keyStore;
            switch (tipo) {
                case A3: {
                    // Provider.configure returns a new, configured provider instance; the
                    // looked-up provider serves only as its template.
                    Provider modelo = Security.getProvider(XorStringDecoderB.decryptWithFixedKey(""));
                    // Without that provider installed, the user gets a message here instead of a
                    // later lookup failure.
                    if (modelo == null)
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                    Provider provider = modelo.configure(localCertificado);
                    // Registration is global to the JVM. A provider whose name is already
                    // installed is not added again, while the KeyStore below uses this new
                    // instance directly.
                    Security.addProvider(provider);
                    keyStore = KeyStore.getInstance(XorStringDecoderB.decryptWithFixedKey(""), provider);
                    // A token store is loaded without a stream; the password unlocks it.
                    keyStore.load(null, senhaCaracter);
                    break;
                }
                case MSCAPI:
                    keyStore = KeyStore.getInstance(XorStringDecoderB.decryptWithFixedKey(""));
                    // The system store is opened with neither a stream nor a password.
                    keyStore.load(null, null);
                    break;
                default:
                    keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                    // Bytes take precedence over the file path. With both null, FileInputStream
                    // throws, and the generic catch below turns that into a user message.
                    try (InputStream entrada = binario != null ? new ByteArrayInputStream(binario) : new FileInputStream(localCertificado)) {
                        keyStore.load(entrada, senhaCaracter);
                    }
            }
            String aliasChave = alias;
            // A blank alias, or one the store does not contain, is dropped, and the key entries
            // are listed instead; entries holding only a certificate are skipped.
            if (Util.stringNullOrEmpty(aliasChave) || !keyStore.containsAlias(aliasChave)) {
                aliasChave = null;
                List<String> chaves = new ArrayList<>();
                for (Enumeration<String> aliases = keyStore.aliases(); aliases.hasMoreElements();) {
                    String atual = aliases.nextElement();
                    if (keyStore.isKeyEntry(atual)) {
                        chaves.add(atual);
                    }
                }
                // mais de um certificado: o usuario escolhe (interface registrada pela aplicacao)
                aliasChave = chaves.size() > 1 ? EventosCommons.getInstance().executaListaCertificado(chaves)
                        : chaves.isEmpty() ? null : chaves.get(0);
            }
            // Either there is no key entry at all, or the user choice came back null; both end
            // with a user message.
            if (aliasChave == null)
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            return new DadosCertificado(keyStore, aliasChave, senha);
        } catch (UnicoMensagemUsuarioException e) {
            // Rethrown as is, so the messages built above are not wrapped again by the generic
            // catch.
            throw e;
        } catch (Exception e) {
            // Other failures, for example a wrong password on load, become one user message whose
            // detail ends with the cause's text.
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + e.getMessage(), e);
        }
    }
}
