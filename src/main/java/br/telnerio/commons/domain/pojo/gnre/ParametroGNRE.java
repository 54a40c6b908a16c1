/*
 * Holds the GNRE settings. The certificate is kept as a file name, a type, raw bytes and a
 * password. Beside it are the environment and version, a due-day count, links to a financial
 * document type and an account plan, a lot query wait time, a send attempt count, and flags for a
 * third boleto copy and for validation. Every member only reads or writes its field; nothing here
 * checks the values or ties the certificate fields together.
 */
package br.telnerio.commons.domain.pojo.gnre;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.core.documentosfiscais.common.enums.TipoCertificado;
import br.telnerio.commons.core.documentosfiscais.gnre.enums.VersaoGnre;
import br.telnerio.commons.domain.pojo.AbstractPojo;

public class ParametroGNRE extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String arquivoCertificadoGnre;
    private TipoCertificado tipoCertificadoGnre;
    /**
     * The byte array is stored and returned as the same object with no copy. Changes a caller
     * makes through either reference therefore show up here.
     */
    private byte[] certificadoGnre;
    /**
     * diasVencimentoGnre and tempoParaConsultaLote are Integer objects and may be null.
     * numeroTentativasEnviarGnre is an int that starts at 0, and the two flags start false.
     */
    private Integer diasVencimentoGnre;
    private Long idTipoDocumentoFinanceiroGnre;
    private Long idPlanoContasGnre;
    /**
     * Set by its own setter, apart from the certificate bytes and file name, with no check linking
     * the three.
     */
    private String senhaCertificadoGnre;
    private TipoAmbiente tipoAmbienteGnre;
    private VersaoGnre versaoGnre;
    private Integer tempoParaConsultaLote;
    private int numeroTentativasEnviarGnre;
    private boolean emitir3ViaBoletoGnre;
    private boolean validarGnre;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getArquivoCertificadoGnre() {
        return arquivoCertificadoGnre;
    }

    public TipoCertificado getTipoCertificadoGnre() {
        return tipoCertificadoGnre;
    }

    public void setCertificadoGnre(byte[] valor) {
        certificadoGnre = valor;
    }

    public Integer getDiasVencimentoGnre() {
        return diasVencimentoGnre;
    }

    public Long getIdTipoDocumentoFinanceiroGnre() {
        return idTipoDocumentoFinanceiroGnre;
    }

    public Long getIdPlanoContasGnre() {
        return idPlanoContasGnre;
    }

    public void setTipoCertificadoGnre(TipoCertificado valor) {
        tipoCertificadoGnre = valor;
    }

    public void setArquivoCertificadoGnre(String valor) {
        arquivoCertificadoGnre = valor;
    }

    public byte[] getCertificadoGnre() {
        return certificadoGnre;
    }

    public String getSenhaCertificadoGnre() {
        return senhaCertificadoGnre;
    }

    public void setSenhaCertificadoGnre(String valor) {
        senhaCertificadoGnre = valor;
    }

    public TipoAmbiente getTipoAmbienteGnre() {
        return tipoAmbienteGnre;
    }

    public void setTipoAmbienteGnre(TipoAmbiente valor) {
        tipoAmbienteGnre = valor;
    }

    public VersaoGnre getVersaoGnre() {
        return versaoGnre;
    }

    public void setVersaoGnre(VersaoGnre valor) {
        versaoGnre = valor;
    }

    public Integer getTempoParaConsultaLote() {
        return tempoParaConsultaLote;
    }

    public void setTempoParaConsultaLote(Integer valor) {
        tempoParaConsultaLote = valor;
    }

    public int getNumeroTentativasEnviarGnre() {
        return numeroTentativasEnviarGnre;
    }

    public void setNumeroTentativasEnviarGnre(int valor) {
        numeroTentativasEnviarGnre = valor;
    }

    public boolean isEmitir3ViaBoletoGnre() {
        return emitir3ViaBoletoGnre;
    }

    public void setEmitir3ViaBoletoGnre(boolean valor) {
        emitir3ViaBoletoGnre = valor;
    }

    public boolean isValidarGnre() {
        return validarGnre;
    }

    public void setValidarGnre(boolean valor) {
        validarGnre = valor;
    }

    public void setDiasVencimentoGnre(Integer valor) {
        diasVencimentoGnre = valor;
    }

    public void setIdTipoDocumentoFinanceiroGnre(Long valor) {
        idTipoDocumentoFinanceiroGnre = valor;
    }

    public void setIdPlanoContasGnre(Long valor) {
        idPlanoContasGnre = valor;
    }
}
