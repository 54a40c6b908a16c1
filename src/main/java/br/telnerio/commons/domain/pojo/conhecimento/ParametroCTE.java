/*
 * Holds the CT-e settings of one record. These are the environment, certificate id, VersaoCte, the
 * time of the last status query, and whether to force contingency and with which FormaEmissaoCte.
 * It also holds two further flags, a DACTE image and an EnviarResponsavelTecnico choice. Accessors
 * pass values through without checks.
 */
package br.telnerio.commons.domain.pojo.conhecimento;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.FormaEmissaoCte;

import java.time.LocalDateTime;
import br.telnerio.commons.core.documentosfiscais.common.enums.EnviarResponsavelTecnico;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.VersaoCte;

public class ParametroCTE extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private TipoAmbiente tipoAmbienteCte;
    private Long idCertificadoCte;
    private VersaoCte versao;
    /**
     * A LocalDateTime carries no zone or offset, so the stored moment is only meaningful in
     * whatever zone the caller used.
     */
    private LocalDateTime ultimaConsultaStatusCte;
    /**
     * The boolean flags are primitives, so they read false on a new object and can never be null.
     * The enum and Long fields start as null instead.
     */
    private boolean forcarContingenciaCte;
    /**
     * forcarContingenciaCte and tipoContingenciaCte are separate fields. Nothing here requires a
     * FormaEmissaoCte to be present when forcing is true.
     */
    private FormaEmissaoCte tipoContingenciaCte;
    private boolean enviarICMSDesoneSemDescCte;
    private boolean validarCte;
    /**
     * The image bytes are stored and returned by the same array reference, so edits made through
     * the getter's result change this object.
     */
    private byte[] imagemDacte;
    private EnviarResponsavelTecnico enviarTagResponsavelTecnicoCte;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public TipoAmbiente getTipoAmbienteCte() {
        return tipoAmbienteCte;
    }

    public Long getIdCertificadoCte() {
        return idCertificadoCte;
    }

    public VersaoCte getVersao() {
        return versao;
    }

    public void setVersao(VersaoCte valor) {
        versao = valor;
    }

    public LocalDateTime getUltimaConsultaStatusCte() {
        return ultimaConsultaStatusCte;
    }

    public void setUltimaConsultaStatusCte(LocalDateTime valor) {
        ultimaConsultaStatusCte = valor;
    }

    public boolean isForcarContingenciaCte() {
        return forcarContingenciaCte;
    }

    public void setForcarContingenciaCte(boolean valor) {
        forcarContingenciaCte = valor;
    }

    public FormaEmissaoCte getTipoContingenciaCte() {
        return tipoContingenciaCte;
    }

    public boolean isEnviarICMSDesoneSemDescCte() {
        return enviarICMSDesoneSemDescCte;
    }

    public byte[] getImagemDacte() {
        return imagemDacte;
    }

    public void setImagemDacte(byte[] valor) {
        imagemDacte = valor;
    }

    public EnviarResponsavelTecnico getEnviarTagResponsavelTecnicoCte() {
        return enviarTagResponsavelTecnicoCte;
    }

    public void setTipoAmbienteCte(TipoAmbiente valor) {
        tipoAmbienteCte = valor;
    }

    public boolean isValidarCte() {
        return validarCte;
    }

    public void setValidarCte(boolean valor) {
        validarCte = valor;
    }
}
