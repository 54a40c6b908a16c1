/*
 * Full boleto data as it appears inside DataItau: per-title entries, issue date, a Pix QR code, an
 * operation history and e-mail text. It also holds species and wallet codes, interest, fine,
 * payer, protesto, negativacao and divergent-receipt settings, and amounts. It is broader than
 * DadosBolecodeItau and reuses the same JurosItau, MultaItau, PagadorItau and NegativacaoItau
 * types. Object fields default to null, while the two boolean flags default to false, so an unset
 * flag cannot be told apart from an explicit false.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.itau.json;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

public class DadosBoletoItau {

    /**
     * Uses DadosIndividuaisBoletoItau, which, unlike the bolecode entry, also carries seuNumero
     * and a situation string.
     */
    private List<DadosIndividuaisBoletoItau> dadosIndividuaisBoleto;
    private LocalDate dataEmissao;
    /**
     * Same DadosQrCodeItau type as DataItau.qrCodePix; the two are separate references, and
     * nothing here copies one into the other.
     */
    private DadosQrCodeItau qrCodePix;
    /**
     * Dated operation entries from HistoricoBoletoItau. The list's order is whatever was assigned;
     * nothing here sorts it.
     */
    private List<HistoricoBoletoItau> historico;
    /**
     * Subject, body and address for e-mail delivery are three separate strings, and nothing links
     * them to formaEnvio.
     */
    private String assuntoEmail;
    private String mensagemEmail;
    private String email;
    private String codigoEspecie;
    private String codigoCarteira;
    private String descricaoInstrumentoCobranca;
    /**
     * Primitive boolean, so it is false when never set; there is no null state.
     */
    private boolean descontoExpresso;
    private String formaEnvio;
    private JurosItau juros;
    private MultaItau multa;
    private PagadorItau pagador;
    /**
     * Primitive boolean defaulting to false, while quantidadeMaximoParcial below is a separate
     * String with no tie to this flag.
     */
    private boolean pagamentoParcial;
    /**
     * Kept as a String, not a number, so any numeric check or conversion is left to the caller.
     */
    private String quantidadeMaximoParcial;
    /**
     * ProtestoItau pairs a day count with an on or off flag; null when no protesto part was given.
     */
    private ProtestoItau protesto;
    private NegativacaoItau negativacao;
    /**
     * Holds only an authorization-type code string for divergent receipts.
     */
    private RecebimentoDivergenteItau recebimentoDivergente;
    private String tipoBoleto;
    /**
     * Named valorTitulo here but valorTotalTitulo in DadosBolecodeItau; mapping code that copies
     * between the two types must pair these by hand.
     */
    private BigDecimal valorTitulo;
    private BigDecimal valorAbatimento;

    public List<DadosIndividuaisBoletoItau> getDadosIndividuaisBoleto() {
        return dadosIndividuaisBoleto;
    }

    public void setDadosIndividuaisBoleto(List<DadosIndividuaisBoletoItau> dadosIndividuaisBoleto) {
        this.dadosIndividuaisBoleto = dadosIndividuaisBoleto;
    }

    public LocalDate getDataEmissao() {
        return dataEmissao;
    }

    public void setDataEmissao(LocalDate dataEmissao) {
        this.dataEmissao = dataEmissao;
    }

    public DadosQrCodeItau getQrCodePix() {
        return qrCodePix;
    }

    public void setQrCodePix(DadosQrCodeItau qrCodePix) {
        this.qrCodePix = qrCodePix;
    }

    public List<HistoricoBoletoItau> getHistorico() {
        return historico;
    }

    public void setHistorico(List<HistoricoBoletoItau> historico) {
        this.historico = historico;
    }

    public String getAssuntoEmail() {
        return assuntoEmail;
    }

    public void setAssuntoEmail(String assuntoEmail) {
        this.assuntoEmail = assuntoEmail;
    }

    public String getMensagemEmail() {
        return mensagemEmail;
    }

    public void setMensagemEmail(String mensagemEmail) {
        this.mensagemEmail = mensagemEmail;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCodigoEspecie() {
        return codigoEspecie;
    }

    public void setCodigoEspecie(String codigoEspecie) {
        this.codigoEspecie = codigoEspecie;
    }

    public String getCodigoCarteira() {
        return codigoCarteira;
    }

    public void setCodigoCarteira(String codigoCarteira) {
        this.codigoCarteira = codigoCarteira;
    }

    public String getDescricaoInstrumentoCobranca() {
        return descricaoInstrumentoCobranca;
    }

    public void setDescricaoInstrumentoCobranca(String descricaoInstrumentoCobranca) {
        this.descricaoInstrumentoCobranca = descricaoInstrumentoCobranca;
    }

    public boolean isDescontoExpresso() {
        return descontoExpresso;
    }

    public void setDescontoExpresso(boolean descontoExpresso) {
        this.descontoExpresso = descontoExpresso;
    }

    public String getFormaEnvio() {
        return formaEnvio;
    }

    public void setFormaEnvio(String formaEnvio) {
        this.formaEnvio = formaEnvio;
    }

    public JurosItau getJuros() {
        return juros;
    }

    public void setJuros(JurosItau juros) {
        this.juros = juros;
    }

    public MultaItau getMulta() {
        return multa;
    }

    public void setMulta(MultaItau multa) {
        this.multa = multa;
    }

    public PagadorItau getPagador() {
        return pagador;
    }

    public void setPagador(PagadorItau pagador) {
        this.pagador = pagador;
    }

    public boolean isPagamentoParcial() {
        return pagamentoParcial;
    }

    public void setPagamentoParcial(boolean pagamentoParcial) {
        this.pagamentoParcial = pagamentoParcial;
    }

    public String getQuantidadeMaximoParcial() {
        return quantidadeMaximoParcial;
    }

    public void setQuantidadeMaximoParcial(String quantidadeMaximoParcial) {
        this.quantidadeMaximoParcial = quantidadeMaximoParcial;
    }

    public ProtestoItau getProtesto() {
        return protesto;
    }

    public void setProtesto(ProtestoItau protesto) {
        this.protesto = protesto;
    }

    public NegativacaoItau getNegativacao() {
        return negativacao;
    }

    public void setNegativacao(NegativacaoItau negativacao) {
        this.negativacao = negativacao;
    }

    public RecebimentoDivergenteItau getRecebimentoDivergente() {
        return recebimentoDivergente;
    }

    public void setRecebimentoDivergente(RecebimentoDivergenteItau recebimentoDivergente) {
        this.recebimentoDivergente = recebimentoDivergente;
    }

    public String getTipoBoleto() {
        return tipoBoleto;
    }

    public void setTipoBoleto(String tipoBoleto) {
        this.tipoBoleto = tipoBoleto;
    }

    public BigDecimal getValorTitulo() {
        return valorTitulo;
    }

    public void setValorTitulo(BigDecimal valorTitulo) {
        this.valorTitulo = valorTitulo;
    }

    public BigDecimal getValorAbatimento() {
        return valorAbatimento;
    }

    public void setValorAbatimento(BigDecimal valorAbatimento) {
        this.valorAbatimento = valorAbatimento;
    }
}
