/*
 * Plain bean for one processed guide: its identifier, numeric representation, bar code, payment
 * deadline, amounts, status and rejections. It has no XStream annotations and is filled through
 * its setters.
 */
package br.telnerio.commons.core.documentosfiscais.gnre.pojo;

public class GnreGuiaProcessado {

    /**
     * Held as a Long, the same type GuiaGnreV1 uses for its identificadorGuia.
     */
    private Long identificadorGuia;
    /**
     * Numeric representation and bar code are kept as text, so leading zeros are preserved as
     * given.
     */
    private String representacaoNumerica;
    private String codigoBarras;
    /**
     * The payment deadline is kept as text, not parsed into a date.
     */
    private String dataLimitePagamento;
    private String informacoesComplementares;
    private Produto produto;
    private String numeroControle;
    private String reservado;
    /**
     * Monetary update, interest and fine are all kept as text; nothing here converts or checks
     * them.
     */
    private String atualizacaoMonetaria;
    private String juros;
    private String multa;
    /**
     * Primitive, so it reads false until set.
     */
    private boolean guiaGeradaEmContigencia;
    /**
     * Status, rejection list and rejection text are separate fields; nothing here keeps them
     * consistent with one another.
     */
    private SituacaoGnre situacaoGuia;
    private Rejeicoes rejeicoes;
    private String textoRejeicao;

    public Long getIdentificadorGuia() {
        return identificadorGuia;
    }

    public String getRepresentacaoNumerica() {
        return representacaoNumerica;
    }

    public String getCodigoBarras() {
        return codigoBarras;
    }

    public String getDataLimitePagamento() {
        return dataLimitePagamento;
    }

    public String getInformacoesComplementares() {
        return informacoesComplementares;
    }

    public Produto getProduto() {
        return produto;
    }

    public String getNumeroControle() {
        return numeroControle;
    }

    public String getReservado() {
        return reservado;
    }

    public String getAtualizacaoMonetaria() {
        return atualizacaoMonetaria;
    }

    public String getJuros() {
        return juros;
    }

    public String getMulta() {
        return multa;
    }

    public boolean isGuiaGeradaEmContigencia() {
        return guiaGeradaEmContigencia;
    }

    public SituacaoGnre getSituacaoGuia() {
        return situacaoGuia;
    }

    public Rejeicoes getRejeicoes() {
        return rejeicoes;
    }

    public String getTextoRejeicao() {
        return textoRejeicao;
    }

    /**
     * Setters assign exactly what they are given, with no checks, and a null leaves the field
     * null.
     */
    public void setIdentificadorGuia(Long identificadorGuia) {
        this.identificadorGuia = identificadorGuia;
    }

    public void setRepresentacaoNumerica(String representacaoNumerica) {
        this.representacaoNumerica = representacaoNumerica;
    }

    public void setCodigoBarras(String codigoBarras) {
        this.codigoBarras = codigoBarras;
    }

    public void setDataLimitePagamento(String dataLimitePagamento) {
        this.dataLimitePagamento = dataLimitePagamento;
    }

    public void setInformacoesComplementares(String informacoesComplementares) {
        this.informacoesComplementares = informacoesComplementares;
    }

    public void setProduto(Produto produto) {
        this.produto = produto;
    }

    public void setNumeroControle(String numeroControle) {
        this.numeroControle = numeroControle;
    }

    public void setReservado(String reservado) {
        this.reservado = reservado;
    }

    public void setAtualizacaoMonetaria(String atualizacaoMonetaria) {
        this.atualizacaoMonetaria = atualizacaoMonetaria;
    }

    public void setJuros(String juros) {
        this.juros = juros;
    }

    public void setMulta(String multa) {
        this.multa = multa;
    }

    public void setGuiaGeradaEmContigencia(boolean guiaGeradaEmContigencia) {
        this.guiaGeradaEmContigencia = guiaGeradaEmContigencia;
    }

    public void setSituacaoGuia(SituacaoGnre situacaoGuia) {
        this.situacaoGuia = situacaoGuia;
    }

    public void setRejeicoes(Rejeicoes rejeicoes) {
        this.rejeicoes = rejeicoes;
    }

    public void setTextoRejeicao(String textoRejeicao) {
        this.textoRejeicao = textoRejeicao;
    }
}
