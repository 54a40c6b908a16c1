/*
 * Bean with a branch's NFS-e settings: the single provider and its parameter list, certificate
 * data, model, environment, national-service provider, token and URLs, plus printing and
 * validation switches. Most accessors copy one field in or out. isNFSeNacional is the one derived
 * value: it combines a stored flag with the chosen model.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoCertificadoNfe;
import br.telnerio.commons.domain.pojo.enuns.AnexoEmailNfe;
import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.enuns.nfse.ModeloNfse;
import br.telnerio.commons.domain.pojo.enuns.nfse.ProvedorUnicoNfse;

import java.util.List;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.NFSeNacionalProvedor;
import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;

public class ParametroNFSE extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private ProvedorUnicoNfse provedorUnicoNfse;
    /**
     * Read only through isNFSeNacional, which can also return true from the model alone when this
     * flag is false.
     */
    private boolean NFSeNacional;
    @BDTransient
    private List<ProvedorUnicoNfseParametro> parametrosProvedorNfse;
    private String arquivoCertificadoNfse;
    private TipoCertificadoNfe tipoCertificadoNfse;
    /**
     * Raw certificate bytes; the getter and setter pass the same array reference through, so
     * editing a returned array changes this object's data.
     */
    private byte[] certificadoNfse;
    private ModeloNfse modeloNfse;
    private AnexoEmailNfe anexoEmailNfse;
    /**
     * Id of a certificate record, kept next to the file name, type and bytes; nothing here keeps
     * these consistent.
     */
    private Long idCertificadoNfse;
    /**
     * Uses the common TipoAmbiente enum, while the NF-e classes use TipoAmbienteNfe.
     */
    private TipoAmbiente tipoAmbienteNFSe;
    /**
     * This and the other primitive switches below default to false until set.
     */
    private boolean impressaoNfsePrefeitura;
    private NFSeNacionalProvedor nfseNacionalProvedor;
    private boolean gerarDanfseSistema;
    private boolean validarXmlNFSe;
    private String arquivoImagemLogoNfse;
    private String tokenNfseNacional;
    /**
     * The homologation and production URLs are stored separately; this class never picks one based
     * on tipoAmbienteNFSe.
     */
    private String urlHomologacaoNfseNacional;
    private String urlProducaoNfseNacional;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public ProvedorUnicoNfse getProvedorUnicoNfse() {
        return provedorUnicoNfse;
    }

    public void setProvedorUnicoNfse(ProvedorUnicoNfse valor) {
        provedorUnicoNfse = valor;
    }

    public boolean isNFSeNacional() {
        // Returns true if the stored flag is set or the model is NFSE_NACIONAL. Calling equals on
        // the constant means a null model yields false instead of throwing. Example: flag false
        // and model NFSE_NACIONAL gives true; flag false and model null gives false.
        return NFSeNacional || ModeloNfse.NFSE_NACIONAL.equals(modeloNfse);
    }

    public List<ProvedorUnicoNfseParametro> getParametrosProvedorNfse() {
        return parametrosProvedorNfse;
    }

    public void setParametrosProvedorNfse(List<ProvedorUnicoNfseParametro> valor) {
        parametrosProvedorNfse = valor;
    }

    public String getArquivoCertificadoNfse() {
        return arquivoCertificadoNfse;
    }

    public TipoCertificadoNfe getTipoCertificadoNfse() {
        return tipoCertificadoNfse;
    }

    public void setTipoCertificadoNfse(TipoCertificadoNfe valor) {
        tipoCertificadoNfse = valor;
    }

    public byte[] getCertificadoNfse() {
        return certificadoNfse;
    }

    public void setCertificadoNfse(byte[] valor) {
        certificadoNfse = valor;
    }

    public ModeloNfse getModeloNfse() {
        return modeloNfse;
    }

    public void setModeloNfse(ModeloNfse valor) {
        modeloNfse = valor;
    }

    public AnexoEmailNfe getAnexoEmailNfse() {
        return anexoEmailNfse;
    }

    public Long getIdCertificadoNfse() {
        return idCertificadoNfse;
    }

    public void setIdCertificadoNfse(Long valor) {
        idCertificadoNfse = valor;
    }

    public TipoAmbiente getTipoAmbienteNFSe() {
        return tipoAmbienteNFSe;
    }

    public void setTipoAmbienteNFSe(TipoAmbiente valor) {
        tipoAmbienteNFSe = valor;
    }

    public boolean isImpressaoNfsePrefeitura() {
        return impressaoNfsePrefeitura;
    }

    public void setImpressaoNfsePrefeitura(boolean valor) {
        impressaoNfsePrefeitura = valor;
    }

    public NFSeNacionalProvedor getNfseNacionalProvedor() {
        return nfseNacionalProvedor;
    }

    public void setNfseNacionalProvedor(NFSeNacionalProvedor valor) {
        nfseNacionalProvedor = valor;
    }

    public boolean isGerarDanfseSistema() {
        return gerarDanfseSistema;
    }

    public void setGerarDanfseSistema(boolean valor) {
        gerarDanfseSistema = valor;
    }

    public boolean isValidarXmlNFSe() {
        return validarXmlNFSe;
    }

    public void setValidarXmlNFSe(boolean valor) {
        validarXmlNFSe = valor;
    }

    /** Arquivo da imagem do logotipo impressa no RPS/NFS-e gerado pelo sistema. */
    public String getArquivoImagemLogoNfse() {
        return arquivoImagemLogoNfse;
    }

    public void setArquivoImagemLogoNfse(String valor) {
        arquivoImagemLogoNfse = valor;
    }

    /** Token do provedor da NFS-e nacional, enviado no cabeçalho da transmissão. */
    public String getTokenNfseNacional() {
        return tokenNfseNacional;
    }

    public void setTokenNfseNacional(String valor) {
        tokenNfseNacional = valor;
    }

    public String getUrlHomologacaoNfseNacional() {
        return urlHomologacaoNfseNacional;
    }

    public void setUrlHomologacaoNfseNacional(String valor) {
        urlHomologacaoNfseNacional = valor;
    }

    public String getUrlProducaoNfseNacional() {
        return urlProducaoNfseNacional;
    }

    public void setUrlProducaoNfseNacional(String valor) {
        urlProducaoNfseNacional = valor;
    }

    /**
     * Stores the e-mail attachment choice that getAnexoEmailNfse returns; it sits apart from its
     * getter but works the same way as the other setters.
     */
    public void setAnexoEmailNfse(AnexoEmailNfe valor) {
        anexoEmailNfse = valor;
    }
}
