/*
 * Bean with a branch's NF-e settings: certificate file, type and id, the DANFE image, emission
 * form, layout version, environment, e-mail attachment choice, contingency and validation
 * switches, the time of the last status query, XML download authorization and the
 * technical-responsible tag option. Accessors move values in and out without checks, and no field
 * is derived from another. Primitive fields default to false and reference fields to null until
 * they are set.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.AnexoEmailNfe;
import br.telnerio.commons.domain.pojo.enuns.FormaEmissaoNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoCertificadoNfe;
import br.telnerio.commons.domain.pojo.enuns.VersaoLayoutNfe;

import java.time.LocalDateTime;
import br.telnerio.commons.domain.pojo.enuns.OrientacaoImpressao;
import br.telnerio.commons.core.documentosfiscais.common.enums.EnviarResponsavelTecnico;

public class ParametroNFE extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String arquivoCertificadoNfe;
    private TipoCertificadoNfe tipoCertificadoNfe;
    /**
     * Certificate content as raw bytes; setCertificadoNfe keeps the caller's array reference, so
     * later changes to that array show through here.
     */
    private byte[] certificadoNfe;
    private String arquivoImagemDanfe;
    /**
     * setImagemNfe and getImagemNfe store and hand back the same array object without copying it.
     */
    private byte[] imagemNfe;
    private FormaEmissaoNfe formaEmissaoNfe;
    private VersaoLayoutNfe versaoLayoutNfe;
    private TipoAmbienteNfe tipoAmbienteNfe;
    private AnexoEmailNfe anexoEmailNfe;
    private boolean enviarICMSDesoneSemDesc;
    /**
     * A primitive that is false by default, so contingency is only forced when the stored value
     * says so.
     */
    private boolean forcarContingenciaNfe;
    /**
     * LocalDateTime carries no zone, so any comparison with this value assumes the local clock
     * that was used when it was set.
     */
    private LocalDateTime ultimaConsultaStatusNfe;
    /**
     * A boxed Integer, so unlike the boolean flags it can be null when never configured; callers
     * must check for null before unboxing it.
     */
    private Integer validarNfe;
    private boolean autorizaContadorDownloadXml;
    /**
     * The CNPJ is stored as a plain String, with no format or check-digit validation in this
     * class.
     */
    private String cnpjAutorizadoDownloadXML;
    private OrientacaoImpressao orientacaoDanfe;
    /**
     * Id of a certificate record, held alongside the file, type and byte fields above; this class
     * does not keep them in step with each other.
     */
    private Long idCertificadoNfe;
    /**
     * Same enum type that ParametroNfceSat uses for its NFC-e tag option.
     */
    private EnviarResponsavelTecnico enviarTagResponsavelTecnicoNfe;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getArquivoCertificadoNfe() {
        return arquivoCertificadoNfe;
    }

    public TipoCertificadoNfe getTipoCertificadoNfe() {
        return tipoCertificadoNfe;
    }

    public void setCertificadoNfe(byte[] valor) {
        certificadoNfe = valor;
    }

    public String getArquivoImagemDanfe() {
        return arquivoImagemDanfe;
    }

    public void setImagemNfe(byte[] valor) {
        imagemNfe = valor;
    }

    public FormaEmissaoNfe getFormaEmissaoNfe() {
        return formaEmissaoNfe;
    }

    public void setFormaEmissaoNfe(FormaEmissaoNfe valor) {
        formaEmissaoNfe = valor;
    }

    public VersaoLayoutNfe getVersaoLayoutNfe() {
        return versaoLayoutNfe;
    }

    public void setVersaoLayoutNfe(VersaoLayoutNfe valor) {
        versaoLayoutNfe = valor;
    }

    public TipoAmbienteNfe getTipoAmbienteNfe() {
        return tipoAmbienteNfe;
    }

    public void setTipoAmbienteNfe(TipoAmbienteNfe valor) {
        tipoAmbienteNfe = valor;
    }

    public AnexoEmailNfe getAnexoEmailNfe() {
        return anexoEmailNfe;
    }

    public void setAnexoEmailNfe(AnexoEmailNfe valor) {
        anexoEmailNfe = valor;
    }

    public boolean isEnviarICMSDesoneSemDesc() {
        return enviarICMSDesoneSemDesc;
    }

    public void setEnviarICMSDesoneSemDesc(boolean valor) {
        enviarICMSDesoneSemDesc = valor;
    }

    public boolean isForcarContingenciaNfe() {
        return forcarContingenciaNfe;
    }

    public LocalDateTime getUltimaConsultaStatusNfe() {
        return ultimaConsultaStatusNfe;
    }

    public void setUltimaConsultaStatusNfe(LocalDateTime valor) {
        ultimaConsultaStatusNfe = valor;
    }

    public Integer getValidarNfe() {
        return validarNfe;
    }

    public void setValidarNfe(Integer valor) {
        validarNfe = valor;
    }

    public boolean isAutorizaContadorDownloadXml() {
        return autorizaContadorDownloadXml;
    }

    public void setAutorizaContadorDownloadXml(boolean valor) {
        autorizaContadorDownloadXml = valor;
    }

    public String getCnpjAutorizadoDownloadXML() {
        return cnpjAutorizadoDownloadXML;
    }

    public OrientacaoImpressao getOrientacaoDanfe() {
        return orientacaoDanfe;
    }

    public void setOrientacaoDanfe(OrientacaoImpressao valor) {
        orientacaoDanfe = valor;
    }

    public Long getIdCertificadoNfe() {
        return idCertificadoNfe;
    }

    public EnviarResponsavelTecnico getEnviarTagResponsavelTecnicoNfe() {
        return enviarTagResponsavelTecnicoNfe;
    }

    public byte[] getImagemNfe() {
        return imagemNfe;
    }
}
