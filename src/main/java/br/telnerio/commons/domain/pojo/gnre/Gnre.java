/*
 * Holds one GNRE guide: the branch, state, receita and source document it pays for, the amounts
 * and dates, and the fields that come back after transmission (control number, barcode, linha
 * digitável, protocol, batch reception and processing codes). Most members are plain accessors.
 * The String overloads of setTipoPeriodoApuracao, setLimitePagamento, setNumeroControle, setJuros
 * and setMulta turn text into typed values, and each maps null or empty text to null. Additional
 * fields sit in a list that addGnreCampoAdicional creates on first use.
 */
package br.telnerio.commons.domain.pojo.gnre;

import br.telnerio.commons.core.documentosfiscais.gnre.pojo.GuiaGnre;
import br.telnerio.commons.core.documentosfiscais.gnre.enums.CodigoPeriodoApuracao;
import br.telnerio.commons.core.documentosfiscais.gnre.enums.TipoValorExigido;
import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Produto;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import br.telnerio.commons.core.documentosfiscais.gnre.enums.StatusGnre;
import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.core.documentosfiscais.gnre.enums.VersaoGnre;
import br.telnerio.commons.core.documentosfiscais.gnre.enums.TipoReceita;

public class Gnre extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idEstado;
    private StatusGnre status;
    private LocalDate data;
    @BDTransient
    private List<GnreValorCampoAdicional> camposAdicionais;
    private Long idReceita;
    private boolean destinatarioInscritoUf;
    private String descricaoSituacao;
    private TipoReceita receita;
    private String detalhamentoReceita;
    /**
     * An Integer product code, not the Produto class imported above; the return's product only
     * reaches this object as text, through setDescricaoProdutoRetorno.
     */
    private Integer produto;
    private Long idFilial;
    private String tipoDocumentoOrigem;
    private String numeroDocumento;
    private Long idDocumento;
    private TipoValorExigido tipoValor;
    private BigDecimal valor;
    private String convenio;
    private LocalDate vencimento;
    private Long idContribuinteDestinatario;
    private LocalDate pagamento;
    private CodigoPeriodoApuracao tipoPeriodoApuracao;
    private Integer parcela;
    private LocalDate periodoApuracao;
    /**
     * Starts at zero, not null, and no setter is declared, so it reads as zero unless the field is
     * reached by other means.
     */
    private BigDecimal valorFecp = BigDecimal.ZERO;
    private Long idNotaFiscal;
    /**
     * Long here, while the return supplies text; setNumeroControle(String) does the conversion.
     */
    private Long numeroControle;
    private String codigoBarras;
    private String protocolo;
    private String guiaPdf;
    private LocalDateTime dataProcessamentoRetorno;
    private String resultadoProcessamentoLote;
    private VersaoGnre versao;
    private String linhaDigitavel;
    private String atualizacaoMonetaria;
    /**
     * Kept as BigDecimal so decimal amounts keep their exact scale; set only from text through
     * setJuros.
     */
    private BigDecimal juros;
    private BigDecimal multa;
    private LocalDate limitePagamento;
    private String informacoesComplementares;
    private String descricaoProdutoRetorno;
    private TipoAmbiente tipoAmbiente;
    private Long reciboTransmissao;
    private String reservado;
    private boolean guiaGeradaContingencia;
    private Integer codigoRecepcaoLote;
    private String descricaoRecepcaoLote;
    private Integer codigoProcessamentoLote;
    private String descricaoProcessamentoLote;
    private GuiaGnre guiaGnre;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdEstado() {
        return idEstado;
    }

    public void setIdEstado(Long valor) {
        idEstado = valor;
    }

    public StatusGnre getStatus() {
        return status;
    }

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate valor) {
        data = valor;
    }

    public List<GnreValorCampoAdicional> getCamposAdicionais() {
        return camposAdicionais;
    }

    public void setCamposAdicionais(List<GnreValorCampoAdicional> valor) {
        camposAdicionais = valor;
    }

    public Long getIdReceita() {
        return idReceita;
    }

    public void setIdReceita(Long valor) {
        idReceita = valor;
    }

    public boolean isDestinatarioInscritoUf() {
        return destinatarioInscritoUf;
    }

    public void setDestinatarioInscritoUf(boolean valor) {
        destinatarioInscritoUf = valor;
    }

    public void setDescricaoSituacao(String valor) {
        descricaoSituacao = valor;
    }

    public TipoReceita getReceita() {
        return receita;
    }

    public String getDetalhamentoReceita() {
        return detalhamentoReceita;
    }

    public void setDetalhamentoReceita(String valor) {
        detalhamentoReceita = valor;
    }

    public Integer getProduto() {
        return produto;
    }

    public void setProduto(Integer valor) {
        produto = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public String getTipoDocumentoOrigem() {
        return tipoDocumentoOrigem;
    }

    public void setTipoDocumentoOrigem(String valor) {
        tipoDocumentoOrigem = valor;
    }

    public String getNumeroDocumento() {
        return numeroDocumento;
    }

    public void setNumeroDocumento(String valor) {
        numeroDocumento = valor;
    }

    public Long getIdDocumento() {
        return idDocumento;
    }

    public void setIdDocumento(Long valor) {
        idDocumento = valor;
    }

    public TipoValorExigido getTipoValor() {
        return tipoValor;
    }

    public void setTipoValor(TipoValorExigido valor) {
        tipoValor = valor;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public String getConvenio() {
        return convenio;
    }

    public void setConvenio(String valor) {
        convenio = valor;
    }

    public LocalDate getVencimento() {
        return vencimento;
    }

    public void setVencimento(LocalDate valor) {
        vencimento = valor;
    }

    public Long getIdContribuinteDestinatario() {
        return idContribuinteDestinatario;
    }

    public void setIdContribuinteDestinatario(Long valor) {
        idContribuinteDestinatario = valor == null ? null : Long.valueOf(valor);
    }

    public LocalDate getPagamento() {
        return pagamento;
    }

    public void setPagamento(LocalDate valor) {
        pagamento = valor;
    }

    public CodigoPeriodoApuracao getTipoPeriodoApuracao() {
        return tipoPeriodoApuracao;
    }

    /**
     * Overloaded with a String version, so a call with a bare null literal does not compile; cast
     * the null to pick one.
     */
    public void setTipoPeriodoApuracao(CodigoPeriodoApuracao valor) {
        tipoPeriodoApuracao = valor;
    }

    /** Recebe o codigo do periodo de apuracao como cadastrado na natureza de operacao por estado. */
    public void setTipoPeriodoApuracao(String codigo) {
        // Blank text gives null. Otherwise the trimmed text must be a decimal integer: " 2 "
        // becomes getPorId(2), and text such as "2a" throws NumberFailFormatException from
        // Integer.valueOf. Any result for an unknown number comes from
        // CodigoPeriodoApuracao.getPorId.
        tipoPeriodoApuracao = codigo == null || codigo.trim().isEmpty() ? null
                : CodigoPeriodoApuracao.getPorId(Integer.valueOf(codigo.trim()));
    }

    public Integer getParcela() {
        return parcela;
    }

    public void setParcela(Integer valor) {
        parcela = valor;
    }

    public LocalDate getPeriodoApuracao() {
        return periodoApuracao;
    }

    public void setPeriodoApuracao(LocalDate valor) {
        periodoApuracao = valor;
    }

    public BigDecimal getValorFecp() {
        return valorFecp;
    }

    public void setIdNotaFiscal(Long valor) {
        idNotaFiscal = valor;
    }

    public Long getNumeroControle() {
        return numeroControle;
    }

    public String getCodigoBarras() {
        return codigoBarras;
    }

    public void setProtocolo(String valor) {
        protocolo = valor;
    }

    public String getGuiaPdf() {
        return guiaPdf;
    }

    public void setGuiaPdf(String valor) {
        guiaPdf = valor;
    }

    public LocalDateTime getDataProcessamentoRetorno() {
        return dataProcessamentoRetorno;
    }

    public void setDataProcessamentoRetorno(LocalDateTime valor) {
        dataProcessamentoRetorno = valor;
    }

    public String getResultadoProcessamentoLote() {
        return resultadoProcessamentoLote;
    }

    public VersaoGnre getVersao() {
        return versao;
    }

    public String getLinhaDigitavel() {
        return linhaDigitavel;
    }

    public String getAtualizacaoMonetaria() {
        return atualizacaoMonetaria;
    }

    public BigDecimal getJuros() {
        return juros;
    }

    public BigDecimal getMulta() {
        return multa;
    }

    public LocalDate getLimitePagamento() {
        return limitePagamento;
    }

    public String getInformacoesComplementares() {
        return informacoesComplementares;
    }

    public String getDescricaoProdutoRetorno() {
        return descricaoProdutoRetorno;
    }

    public TipoAmbiente getTipoAmbiente() {
        return tipoAmbiente;
    }

    /**
     * Creates the list on first use, so guides built without setCamposAdicionais can still collect
     * fields. Entries are added in call order, and duplicates are not checked.
     */
    public void addGnreCampoAdicional(GnreValorCampoAdicional valor) {
        if (camposAdicionais == null) {
            camposAdicionais = new ArrayList<>();
        }
        camposAdicionais.add(valor);
    }

    public void setReciboTransmissao(Long valor) {
        reciboTransmissao = valor;
    }

    public void setLinhaDigitavel(String valor) {
        linhaDigitavel = valor;
    }

    public void setCodigoBarras(String valor) {
        codigoBarras = valor;
    }

    public void setInformacoesComplementares(String valor) {
        informacoesComplementares = valor;
    }

    public void setReservado(String valor) {
        reservado = valor;
    }

    public void setAtualizacaoMonetaria(String valor) {
        atualizacaoMonetaria = valor;
    }

    public void setGuiaGeradaContingencia(boolean valor) {
        guiaGeradaContingencia = valor;
    }

    public void setResultadoProcessamentoLote(String valor) {
        resultadoProcessamentoLote = valor;
    }

    public void setStatus(StatusGnre valor) {
        status = valor;
    }

    public void setTipoAmbiente(TipoAmbiente valor) {
        tipoAmbiente = valor;
    }

    public void setVersao(VersaoGnre valor) {
        versao = valor;
    }

    /**
     * Overloaded with the String version, so setLimitePagamento(null) is ambiguous and needs a
     * cast.
     */
    public void setLimitePagamento(LocalDate valor) {
        limitePagamento = valor;
    }

    /** Data limite de pagamento como vem no retorno da GNRE (aaaa-MM-dd, dd/MM/aaaa, ou ddMMaaaa na versão 1). */
    public void setLimitePagamento(String valor) {
        if (valor == null || valor.trim().isEmpty()) {
            limitePagamento = null;
            return;
        }
        String data = valor.trim();
        // Keeps only the first ten characters, so a value that carries a time after the date is
        // reduced to its date part before matching.
        if (data.length() > 10) {
            data = data.substring(0, 10);
        }
        if (data.matches("\\d{2}/\\d{2}/\\d{4}")) {
            // Reads dd/MM/aaaa by position: day at 0–2, month at 3–5, year at 6–10. A day or month
            // out of range makes LocalDate.of throw DateTimeException.
            limitePagamento = LocalDate.of(Integer.parseInt(data.substring(6, 10)), Integer.parseInt(data.substring(3, 5)), Integer.parseInt(data.substring(0, 2)));
        } else if (data.matches("\\d{8}")) {
            // Eight digits are read as ddMMaaaa: day at 0–2, month at 2–4, year at 4–8, never as
            // aaaaMMdd.
            limitePagamento = LocalDate.of(Integer.parseInt(data.substring(4, 8)), Integer.parseInt(data.substring(2, 4)), Integer.parseInt(data.substring(0, 2)));
        } else {
            // Anything else must be ISO aaaa-MM-dd; other text makes LocalDate.parse throw
            // DateTimeParseException, and limitePagamento keeps its old value.
            limitePagamento = LocalDate.parse(data);
        }
    }

    public void setNumeroControle(String valor) {
        // Unlike the date setter, this does not trim: text with spaces, or any non-digit, makes
        // Long.valueOf throw NumberFormatException.
        numeroControle = valor == null || valor.isEmpty() ? null : Long.valueOf(valor);
    }

    public void setJuros(String valor) {
        // BigDecimal takes a dot as the decimal separator, so "1.50" works, while "1,50" throws
        // NumberFormatException; empty text gives null, not zero.
        juros = valor == null || valor.isEmpty() ? null : new BigDecimal(valor);
    }

    public void setMulta(String valor) {
        // Same conversion as setJuros: null or empty text gives null, and a value with a comma
        // separator throws NumberFormatException.
        multa = valor == null || valor.isEmpty() ? null : new BigDecimal(valor);
    }

    public void setReceita(TipoReceita valor) {
        receita = valor;
    }

    /**
     * Takes the GNRE package's Produto by its full name because Produto from the domain package is
     * also imported. Only the description is kept, and a null product stores null.
     */
    public void setDescricaoProdutoRetorno(br.telnerio.commons.core.documentosfiscais.gnre.pojo.Produto valor) {
        descricaoProdutoRetorno = valor == null ? null : valor.getDescricao();
    }

    public void setCodigoRecepcaoLote(Integer valor) {
        codigoRecepcaoLote = valor;
    }

    public void setDescricaoRecepcaoLote(String valor) {
        descricaoRecepcaoLote = valor;
    }

    public void setCodigoProcessamentoLote(Integer valor) {
        codigoProcessamentoLote = valor;
    }

    public void setDescricaoProcessamentoLote(String valor) {
        descricaoProcessamentoLote = valor;
    }

    public void setGuiaGnre(GuiaGnre valor) {
        guiaGnre = valor;
    }
}
