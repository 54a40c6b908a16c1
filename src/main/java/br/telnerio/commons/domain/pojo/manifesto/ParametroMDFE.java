/*
 * Holds one row of parameters keyed by id: a TipoAmbiente, an EnviarResponsavelTecnico choice, two
 * boolean switches, the time of the last status query and an image file name. It has accessors
 * only and no logic of its own.
 */
package br.telnerio.commons.domain.pojo.manifesto;

import br.telnerio.commons.core.documentosfiscais.common.enums.EnviarResponsavelTecnico;
import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.time.LocalDateTime;

public class ParametroMDFE extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private TipoAmbiente tipoAmbienteMdfe;
    private EnviarResponsavelTecnico enviarTagResponsavelTecMdfe;
    /**
     * Null until first set, so callers comparing it with the current time must handle null.
     */
    private LocalDateTime ultimaConsultaStatusMdfe;
    /**
     * Primitive booleans, false when never set.
     */
    private boolean atualizarPorChaveAnteriorMdfe;
    private boolean contingenciaSeNecessarioMdfe;
    /**
     * A String name or path; this class does not check that the file exists.
     */
    private String arquivoImagemDamdfe;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public TipoAmbiente getTipoAmbienteMdfe() {
        return tipoAmbienteMdfe;
    }

    public EnviarResponsavelTecnico getEnviarTagResponsavelTecMdfe() {
        return enviarTagResponsavelTecMdfe;
    }

    public LocalDateTime getUltimaConsultaStatusMdfe() {
        return ultimaConsultaStatusMdfe;
    }

    /**
     * Replaces the stored moment. LocalDateTime has no zone, so the value is read in whatever zone
     * the caller used.
     */
    public void setUltimaConsultaStatusMdfe(LocalDateTime valor) {
        ultimaConsultaStatusMdfe = valor;
    }

    public boolean isAtualizarPorChaveAnteriorMdfe() {
        return atualizarPorChaveAnteriorMdfe;
    }

    public boolean isContingenciaSeNecessarioMdfe() {
        return contingenciaSeNecessarioMdfe;
    }

    public String getArquivoImagemDamdfe() {
        return arquivoImagemDamdfe;
    }

    public void setTipoAmbienteMdfe(TipoAmbiente valor) {
        tipoAmbienteMdfe = valor;
    }

    public void setEnviarTagResponsavelTecMdfe(EnviarResponsavelTecnico valor) {
        enviarTagResponsavelTecMdfe = valor;
    }

    public void setAtualizarPorChaveAnteriorMdfe(boolean valor) {
        atualizarPorChaveAnteriorMdfe = valor;
    }

    public void setContingenciaSeNecessarioMdfe(boolean valor) {
        contingenciaSeNecessarioMdfe = valor;
    }

    public void setArquivoImagemDamdfe(String valor) {
        arquivoImagemDamdfe = valor;
    }
}
