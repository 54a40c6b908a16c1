/*
 * Stores a fiscal document issued by a supplier: its XML bytes, access key, series and number,
 * issuer data, operation type, amount, authorisation and issue times, first due date, and three
 * status enums for the document, the recipient manifestation and the NF-e. The cte and mdfe flags
 * mark other document kinds. idNotaFiscal links it to a nota fiscal by id. Setters store values as
 * given. Several fields, such as idFilial, serieDocumento, numeroDocumento, razaoSocial and
 * cnpjCpf, have setters but no getters in this class.
 */
package br.telnerio.commons.domain.pojo.notafiscal;

import br.telnerio.commons.domain.pojo.enuns.TipoOperacao;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.SituacaoManifestacaoDestinatario;
import br.telnerio.commons.domain.pojo.enuns.SituacaoNfe;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.SituacaoDocumentoFiscalFornecedor;

import java.time.LocalDate;

public class DocumentoFiscalFornecedor extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * The three status enums are separate fields. Nothing in this class keeps them consistent with
     * each other or with idNotaFiscal.
     */
    private SituacaoDocumentoFiscalFornecedor situacaoDocumentoFiscal;
    /**
     * getArquivoXml returns this same array, not a copy, so a caller that writes into it changes
     * the stored XML.
     */
    private byte[] arquivoXml;
    private Long idNotaFiscal;
    private SituacaoManifestacaoDestinatario situacaoManifestacao;
    private String chaveAcesso;
    private Long idFilial;
    private String serieDocumento;
    private String numeroDocumento;
    private SituacaoNfe situacaoNfe;
    /**
     * cte and mdfe are independent primitive booleans, both false by default. Nothing here stops
     * both from being set to true.
     */
    private boolean cte;
    private boolean mdfe;
    /**
     * Two date types are used. dataPrimeiroVencimento is a LocalDate, while autorizacao and
     * emissao are LocalDateTime values with no zone or offset.
     */
    private LocalDate dataPrimeiroVencimento;
    private Long idUsuarioIgnorouImportacao;
    private String razaoSocial;
    private String inscricaoEstadual;
    private TipoOperacao tipoOperacao;
    private LocalDateTime autorizacao;
    private LocalDateTime emissao;
    private BigDecimal valor;
    private String cnpjCpf;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public SituacaoDocumentoFiscalFornecedor getSituacaoDocumentoFiscal() {
        return situacaoDocumentoFiscal;
    }

    public void setSituacaoDocumentoFiscal(SituacaoDocumentoFiscalFornecedor valor) {
        situacaoDocumentoFiscal = valor;
    }

    public byte[] getArquivoXml() {
        return arquivoXml;
    }

    public void setArquivoXml(byte[] valor) {
        arquivoXml = valor;
    }

    public Long getIdNotaFiscal() {
        return idNotaFiscal;
    }

    public void setIdNotaFiscal(Long valor) {
        idNotaFiscal = valor;
    }

    public SituacaoManifestacaoDestinatario getSituacaoManifestacao() {
        return situacaoManifestacao;
    }

    public void setSituacaoManifestacao(SituacaoManifestacaoDestinatario valor) {
        situacaoManifestacao = valor;
    }

    public String getChaveAcesso() {
        return chaveAcesso;
    }

    public void setChaveAcesso(String valor) {
        chaveAcesso = valor;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public void setSerieDocumento(String valor) {
        serieDocumento = valor;
    }

    public void setNumeroDocumento(String valor) {
        numeroDocumento = valor;
    }

    public SituacaoNfe getSituacaoNfe() {
        return situacaoNfe;
    }

    public void setSituacaoNfe(SituacaoNfe valor) {
        situacaoNfe = valor;
    }

    public boolean isCte() {
        return cte;
    }

    public void setCte(boolean valor) {
        cte = valor;
    }

    public boolean isMdfe() {
        return mdfe;
    }

    public void setMdfe(boolean valor) {
        mdfe = valor;
    }

    public void setDataPrimeiroVencimento(LocalDate valor) {
        dataPrimeiroVencimento = valor;
    }

    public void setIdUsuarioIgnorouImportacao(Long valor) {
        idUsuarioIgnorouImportacao = valor;
    }

    public void setRazaoSocial(String valor) {
        razaoSocial = valor;
    }

    public void setInscricaoEstadual(String valor) {
        inscricaoEstadual = valor;
    }

    public void setTipoOperacao(TipoOperacao valor) {
        tipoOperacao = valor;
    }

    public void setAutorizacao(LocalDateTime valor) {
        autorizacao = valor;
    }

    public void setEmissao(LocalDateTime valor) {
        emissao = valor;
    }

    /**
     * The parameter has the same name as the field, so the this. qualifier is required. Without it
     * the line would assign the parameter to itself and the field would stay unchanged.
     */
    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public void setCnpjCpf(String valor) {
        cnpjCpf = valor;
    }

    public LocalDateTime getAutorizacao() {
        return autorizacao;
    }

    public LocalDateTime getEmissao() {
        return emissao;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public TipoOperacao getTipoOperacao() {
        return tipoOperacao;
    }
}
