/*
 * Gathers what a layout needs to print or mail the DANFE of an NFC-e: the note's identity (serie,
 * numero, access key, QR code), its authorization and cancellation details, money totals, consumer
 * and e-mail, and the lists of DanfeNfceItem and DanfeNfcePagamento. Callers fill the fields
 * through setters and the layout reads them back. The one conversion is the byte[] overload of
 * setXmlAutorizado. Dates are preformatted Strings except horaFinal, so whoever fills them picks
 * the format, and money values and lists stay null until set.
 */
package evdemex.pojo.nfce;

import br.telnerio.commons.domain.pojo.Operacao;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.List;

// Dados do DANFE de uma NFC-e para impressão ou envio por e-mail
public class DanfeNfce {
    /**
     * The accessors for this first group of fields (protocol message through QR code) sit at the
     * end of the class, after those of protocoloCancelamento.
     */
    private String mensagemProtocolo;
    /**
     * The getter keeps the same spelling (isContigencia), which matters for anything that binds by
     * property name.
     */
    private boolean contigencia;
    private String chaveAcesso;
    private String protocoloAutorizacao;
    /**
     * Stored exactly as supplied; nothing here parses or formats the authorization time.
     */
    private String dataHoraAutorizacao;
    private BigDecimal frete;
    /**
     * homologacao and contigencia are separate booleans, so both may be true at once.
     */
    private boolean homologacao;
    private String urlChaveAcesso;
    private String qrCode;


    /**
     * Only a flag for the layout to read; setting it changes no stored item values.
     */
    private boolean imprimirValorLiquidoItens;
    private String email;
    private String serie;
    private String numero;
    /**
     * dataHora is a preformatted String while horaFinal is a LocalDateTime, and the two are never
     * kept in sync here.
     */
    private String dataHora;
    /**
     * The totals, discount, surcharge and frete are set separately and nothing derives one from
     * another. With valorTotal 100 and desconto 10, the valorAPagar a layout prints is whatever
     * the caller stored, not a computed 90.
     */
    private BigDecimal valorTotal;
    private BigDecimal valorAPagar;
    private BigDecimal desconto;
    private BigDecimal acrescimo;
    private String informacoesAdicionais;
    private String consumidor;
    /**
     * The flag and the cancellation date, operator, motive and protocol are independent, so
     * setting cancelamento to true fills none of the others.
     */
    private boolean cancelamento;
    private String dataHoraCancelamento;
    private String operadorCancelamento;
    private String motivoCancelamento;
    /**
     * The setters store the caller's lists by reference, so later changes the caller makes to
     * those lists show up here too.
     */
    private List<DanfeNfceItem> itens;
    private List<DanfeNfcePagamento> pagamentos;
    /**
     * The same fields serve whichever value nfe holds; the flag changes nothing else in the
     * object.
     */
    private boolean nfe;
    private Long idOperacao;
    /**
     * The String setter and the byte[] overload write this same field, so the later call wins.
     */
    private String xmlAutorizado;
    private LocalDateTime horaFinal;
    /**
     * The getter returns the stored Operacao object itself.
     */
    private Operacao rps;
    private String protocoloCancelamento;

    public boolean isImprimirValorLiquidoItens() {
        return imprimirValorLiquidoItens;
    }

    public void setImprimirValorLiquidoItens(boolean imprimirValorLiquidoItens) {
        this.imprimirValorLiquidoItens = imprimirValorLiquidoItens;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getDataHora() {
        return dataHora;
    }

    public void setDataHora(String dataHora) {
        this.dataHora = dataHora;
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(BigDecimal valorTotal) {
        this.valorTotal = valorTotal;
    }

    public BigDecimal getValorAPagar() {
        return valorAPagar;
    }

    public void setValorAPagar(BigDecimal valorAPagar) {
        this.valorAPagar = valorAPagar;
    }

    public BigDecimal getDesconto() {
        return desconto;
    }

    public void setDesconto(BigDecimal desconto) {
        this.desconto = desconto;
    }

    public BigDecimal getAcrescimo() {
        return acrescimo;
    }

    public void setAcrescimo(BigDecimal acrescimo) {
        this.acrescimo = acrescimo;
    }

    public String getInformacoesAdicionais() {
        return informacoesAdicionais;
    }

    public void setInformacoesAdicionais(String informacoesAdicionais) {
        this.informacoesAdicionais = informacoesAdicionais;
    }

    public String getConsumidor() {
        return consumidor;
    }

    public void setConsumidor(String consumidor) {
        this.consumidor = consumidor;
    }

    public boolean isCancelamento() {
        return cancelamento;
    }

    public void setCancelamento(boolean cancelamento) {
        this.cancelamento = cancelamento;
    }

    public String getDataHoraCancelamento() {
        return dataHoraCancelamento;
    }

    public void setDataHoraCancelamento(String dataHoraCancelamento) {
        this.dataHoraCancelamento = dataHoraCancelamento;
    }

    public String getOperadorCancelamento() {
        return operadorCancelamento;
    }

    public void setOperadorCancelamento(String operadorCancelamento) {
        this.operadorCancelamento = operadorCancelamento;
    }

    public String getMotivoCancelamento() {
        return motivoCancelamento;
    }

    public void setMotivoCancelamento(String motivoCancelamento) {
        this.motivoCancelamento = motivoCancelamento;
    }

    public List<DanfeNfceItem> getItens() {
        return itens;
    }

    public void setItens(List<DanfeNfceItem> itens) {
        this.itens = itens;
    }

    public List<DanfeNfcePagamento> getPagamentos() {
        return pagamentos;
    }

    public void setPagamentos(List<DanfeNfcePagamento> pagamentos) {
        this.pagamentos = pagamentos;
    }

    public boolean isNfe() {
        return nfe;
    }

    public void setNfe(boolean nfe) {
        this.nfe = nfe;
    }

    public Long getIdOperacao() {
        return idOperacao;
    }

    public void setIdOperacao(Long idOperacao) {
        this.idOperacao = idOperacao;
    }

    public String getXmlAutorizado() {
        return xmlAutorizado;
    }

    public void setXmlAutorizado(String xmlAutorizado) {
        this.xmlAutorizado = xmlAutorizado;
    }

    // XML autorizado como gravado na operação (bytes em UTF-8)
    public void setXmlAutorizado(byte[] xmlAutorizado) {
        // A null array leaves the field null instead of throwing. A non-null array is decoded in
        // full, with any malformed byte sequences replaced, as the String charset constructor
        // does.
        this.xmlAutorizado = xmlAutorizado == null ? null : new String(xmlAutorizado, StandardCharsets.UTF_8);
    }

    public LocalDateTime getHoraFinal() {
        return horaFinal;
    }

    public void setHoraFinal(LocalDateTime horaFinal) {
        this.horaFinal = horaFinal;
    }

    public Operacao getRps() {
        return rps;
    }

    public void setRps(Operacao rps) {
        this.rps = rps;
    }

    public String getProtocoloCancelamento() {
        return protocoloCancelamento;
    }

    public void setProtocoloCancelamento(String protocoloCancelamento) {
        this.protocoloCancelamento = protocoloCancelamento;
    }

    public String getMensagemProtocolo() {
        return mensagemProtocolo;
    }

    public void setMensagemProtocolo(String mensagemProtocolo) {
        this.mensagemProtocolo = mensagemProtocolo;
    }

    public boolean isContigencia() {
        return contigencia;
    }

    public void setContigencia(boolean contigencia) {
        this.contigencia = contigencia;
    }

    public String getChaveAcesso() {
        return chaveAcesso;
    }

    public void setChaveAcesso(String chaveAcesso) {
        this.chaveAcesso = chaveAcesso;
    }

    public String getProtocoloAutorizacao() {
        return protocoloAutorizacao;
    }

    public void setProtocoloAutorizacao(String protocoloAutorizacao) {
        this.protocoloAutorizacao = protocoloAutorizacao;
    }

    public String getDataHoraAutorizacao() {
        return dataHoraAutorizacao;
    }

    public void setDataHoraAutorizacao(String dataHoraAutorizacao) {
        this.dataHoraAutorizacao = dataHoraAutorizacao;
    }

    public BigDecimal getFrete() {
        return frete;
    }

    public void setFrete(BigDecimal frete) {
        this.frete = frete;
    }

    public boolean isHomologacao() {
        return homologacao;
    }

    public void setHomologacao(boolean homologacao) {
        this.homologacao = homologacao;
    }

    public String getUrlChaveAcesso() {
        return urlChaveAcesso;
    }

    public void setUrlChaveAcesso(String urlChaveAcesso) {
        this.urlChaveAcesso = urlChaveAcesso;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }
}
