/*
 * Fills the infRespTec group once, in the constructor, and exposes it only through getters, so
 * XStream can write the fields under their aliased element names. The CNPJ, contact, e-mail and
 * phone are always set from fixed decoded constants. idCSRT and hashCSRT stay null unless the
 * caller asks for the CSRT and supplies a key, and XStream leaves null fields out of the written
 * group.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.common.pojo;

import br.telnerio.commons.core.documentosfiscais.common.enums.EnviarResponsavelTecnico;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import unnamed.XorStringDecoderB;

/**
 * The technical responsible's group (infRespTec) of the NF-e, CT-e and MDF-e: the software maker's
 * CNPJ and contact and, when asked for, the CSRT's identifier and the hash of the CSRT with the
 * document's key.
 */
public class InformacaoResponsavelTecnicoSEFAZ {

    @XStreamAlias("CNPJ")
    private String cnpj;
    @XStreamAlias("xContato")
    private String contato;
    @XStreamAlias("email")
    private String email;
    @XStreamAlias("fone")
    private String telefone;
    @XStreamAlias("idCSRT")
    private String idCsrt;
    @XStreamAlias("hashCSRT")
    private String hashCsrt;

    public InformacaoResponsavelTecnicoSEFAZ(EnviarResponsavelTecnico enviar, TipoAmbienteNfe ambiente, String chave) {
        this.cnpj = XorStringDecoderB.decode("");
        this.contato = XorStringDecoderB.decode("");
        this.email = XorStringDecoderB.decode("");
        this.telefone = XorStringDecoderB.decode("");
        // All three conditions must hold. A null enviar, an isEnviarCsrt() of false or a null
        // chave skips both CSRT fields.
        if (enviar != null && enviar.isEnviarCsrt() && chave != null) {
            // Production uses one CSRT constant and every other environment, a null one included,
            // uses the other. The CSRT itself is never stored, only its hash.
            String csrt = TipoAmbienteNfe.PRODUCAO.equals(ambiente) ? XorStringDecoderB.decode("") : XorStringDecoderB.decode("");
            this.idCsrt = XorStringDecoderB.decode("");
            this.hashCsrt = gerarHashCsrt(csrt, chave);
        }
    }

    /** Base64 of the SHA-1 of the CSRT followed by the document's access key. */
    private static String gerarHashCsrt(String csrt, String chave) {
        try {
            MessageDigest sha1 = MessageDigest.getInstance(XorStringDecoderB.decode(""));
            // The UTF-8 bytes of csrt followed directly by chave, with no separator between them,
            // are digested and encoded with the standard Base64 alphabet.
            return Base64.getEncoder().encodeToString(sha1.digest((csrt + chave).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // When the algorithm has no provider, the hash field stays null, just as it does when
            // no CSRT was asked for.
            return null;
        }
    }

    public String getCnpj() {
        return cnpj;
    }

    public String getContato() {
        return contato;
    }

    public String getEmail() {
        return email;
    }

    public String getTelefone() {
        return telefone;
    }

    public String getIdCsrt() {
        return idCsrt;
    }

    public String getHashCsrt() {
        return hashCsrt;
    }
}
