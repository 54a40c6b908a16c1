/*
 * Plain data holder that reports the PDV server's state: the NFC-e emission form and environment,
 * the certificate expiry, the user registration and whether a license exists. It has only getters
 * and setters.
 */
package evdemex.servidor;

import br.telnerio.commons.domain.pojo.enuns.FormaEmissaoNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;

import java.time.LocalDate;

import evdemex.dto.pdv.RegistroUsuarioResponse;

// Situação do servidor do PDV: emissão da NFC-e, certificado, licença e registro do usuário
public class StatusServidor {

    private FormaEmissaoNfe formEmiss;
    private TipoAmbienteNfe tpAmb;
    /**
     * A date with no time part, so expiry is known by day only.
     */
    private LocalDate validadeCertificado;
    private RegistroUsuarioResponse registroUsuario;
    /**
     * Primitive, so it reads false until set, while the other fields start null.
     */
    private boolean possuiLicenca;

    public FormaEmissaoNfe getFormEmiss() {
        return formEmiss;
    }

    public void setFormEmiss(FormaEmissaoNfe formEmiss) {
        this.formEmiss = formEmiss;
    }

    public TipoAmbienteNfe getTpAmb() {
        return tpAmb;
    }

    public void setTpAmb(TipoAmbienteNfe tpAmb) {
        this.tpAmb = tpAmb;
    }

    public LocalDate getValidadeCertificado() {
        return validadeCertificado;
    }

    public void setValidadeCertificado(LocalDate validadeCertificado) {
        this.validadeCertificado = validadeCertificado;
    }

    public RegistroUsuarioResponse getRegistroUsuario() {
        return registroUsuario;
    }

    public void setRegistroUsuario(RegistroUsuarioResponse registroUsuario) {
        this.registroUsuario = registroUsuario;
    }

    public boolean isPossuiLicenca() {
        return possuiLicenca;
    }

    public void setPossuiLicenca(boolean possuiLicenca) {
        this.possuiLicenca = possuiLicenca;
    }
}
