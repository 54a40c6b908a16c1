/*
 * Carries one destination-document record as plain state: the access key, the event fields
 * (dataHora, correcao, sequencia, tipoEvento, descricaoEvento), the manifestation, NF-e,
 * record-type and operation enums, and the cnpj, inscricaoEstadual, razaoSocial, valor, emissao
 * and autorizacao of the document. Every member only reads or writes its own field, except the two
 * sequencia setters, which accept either text or a number. Nothing is validated or derived, so
 * callers decide which fields to fill. The id accessors override those inherited through
 * AbstractPojo.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

import br.telnerio.commons.domain.pojo.enuns.SituacaoManifestacaoDestinatario;
import br.telnerio.commons.domain.pojo.enuns.SituacaoNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoOperacao;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroConsultaDocumentoDestinatario;

import java.time.LocalDateTime;

public class DocumentoDestinado extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String chaveAcesso;
    private SituacaoManifestacaoDestinatario situacaoManifestacaoDest;
    private LocalDateTime dataHora;
    private String correcao;
    /**
     * Primitive int, so it reads 0 until one of the setSequencia overloads runs and can never hold
     * null, unlike the boxed tipoEvento.
     */
    private int sequencia;
    private Long idNotaFiscal;
    private Integer tipoEvento;
    private SituacaoNfe situacaoNfe;
    private TipoRegistroConsultaDocumentoDestinatario tipo;
    private TipoOperacao tipoOperacao;
    private Long idFilial;
    private LocalDateTime autorizacao;
    private String cnpj;
    private LocalDateTime emissao;
    private String inscricaoEstadual;
    private String razaoSocial;
    private BigDecimal valor;
    private String descricaoEvento;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getChaveAcesso() {
        return chaveAcesso;
    }

    public void setSituacaoManifestacaoDest(SituacaoManifestacaoDestinatario valor) {
        situacaoManifestacaoDest = valor;
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public String getCorrecao() {
        return correcao;
    }

    public int getSequencia() {
        return sequencia;
    }

    public void setIdNotaFiscal(Long valor) {
        idNotaFiscal = valor;
    }

    public Integer getTipoEvento() {
        return tipoEvento;
    }

    public void setSituacaoNfe(SituacaoNfe valor) {
        situacaoNfe = valor;
    }

    public void setTipo(TipoRegistroConsultaDocumentoDestinatario valor) {
        tipo = valor;
    }

    public void setTipoOperacao(TipoOperacao valor) {
        tipoOperacao = valor;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public void setChaveAcesso(String valor) {
        chaveAcesso = valor;
    }

    public void setAutorizacao(LocalDateTime valor) {
        autorizacao = valor;
    }

    public void setCnpj(String valor) {
        cnpj = valor;
    }

    public void setEmissao(LocalDateTime valor) {
        emissao = valor;
    }

    public void setInscricaoEstadual(String valor) {
        inscricaoEstadual = valor;
    }

    public void setRazaoSocial(String valor) {
        razaoSocial = valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public void setDescricaoEvento(String valor) {
        descricaoEvento = valor;
    }

    public void setDataHora(LocalDateTime valor) {
        dataHora = valor;
    }

    public void setCorrecao(String valor) {
        correcao = valor;
    }

    /**
     * Parses text into the sequence number: null or "" gives 0 and "3" gives 3. Anything
     * Integer.valueOf rejects, such as " 3" or "3a", throws NumberFormatException and leaves the
     * field unchanged.
     */
    public void setSequencia(String valor) {
        sequencia = valor == null || valor.isEmpty() ? 0 : Integer.valueOf(valor);
    }

    public void setTipoEvento(Integer valor) {
        tipoEvento = valor;
    }

    /**
     * Unboxes into the int field, so a null Integer throws NullPointerException. A call with a
     * literal null does not compile because both overloads match, so pass a typed null String to
     * get the 0 from the other overload.
     */
    public void setSequencia(Integer valor) {
        sequencia = valor;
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
}
