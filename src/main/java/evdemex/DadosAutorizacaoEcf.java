/*
 * Holds the data for an ECF authorization request and serialises it with geraPedido into a single
 * pipe-separated line. Setters fill the fields in any order. geraPedido then writes eleven values
 * in a fixed order, turns null fields into empty values and drops control characters from each
 * text value.
 */
package evdemex;

import java.math.BigDecimal;

public class DadosAutorizacaoEcf {

    private String numeroSerie;
    private BigDecimal gt;
    private int cro;
    private String cnpj;
    private String md5;
    private ModeloEcf modeloEcf;
    private String fabricante;
    private String modelo;
    private String razoSocial;
    private String observacao;
    private String versaoPaf;

    public DadosAutorizacaoEcf() {
    }

    public String getNumeroSerie() {
        return numeroSerie;
    }

    public void setNumeroSerie(String numeroSerie) {
        this.numeroSerie = numeroSerie;
    }

    public BigDecimal getGt() {
        return gt;
    }

    public void setGt(BigDecimal gt) {
        this.gt = gt;
    }

    public int getCro() {
        return cro;
    }

    public void setCro(int cro) {
        this.cro = cro;
    }

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public ModeloEcf getModeloEcf() {
        return modeloEcf;
    }

    public void setModeloEcf(ModeloEcf modeloEcf) {
        this.modeloEcf = modeloEcf;
    }

    public String getFabricante() {
        return fabricante;
    }

    public void setFabricante(String fabricante) {
        this.fabricante = fabricante;
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public String getRazoSocial() {
        return razoSocial;
    }

    public void setRazoSocial(String razoSocial) {
        this.razoSocial = razoSocial;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public String getVersaoPaf() {
        return versaoPaf;
    }

    public void setVersaoPaf(String versaoPaf) {
        this.versaoPaf = versaoPaf;
    }

    /**
     * Field order is fixed: serial, gt, cro, cnpj, md5, model id, manufacturer, model, company
     * name, note, PAF version. That gives ten separators and no trailing pipe. modeloEcf must be
     * set first, because getId() is called on it without a null check. cro is an int and is
     * written as its decimal digits.
     */
    public String geraPedido() {
        StringBuilder pedido = new StringBuilder();
        pedido.append(nullValidacao(getNumeroSerie()));
        pedido.append("|");
        pedido.append(nullValidacao(getGt()));
        pedido.append("|");
        pedido.append(getCro());
        pedido.append("|");
        pedido.append(nullValidacao(getCnpj()));
        pedido.append("|");
        pedido.append(nullValidacao(getMd5()));
        pedido.append("|");
        // Only the model's id goes into the request, not the object's text, and it bypasses
        // nullValidacao.
        pedido.append(getModeloEcf().getId());
        pedido.append("|");
        pedido.append(nullValidacao(getFabricante()));
        pedido.append("|");
        pedido.append(nullValidacao(getModelo()));
        pedido.append("|");
        pedido.append(nullValidacao(getRazoSocial()));
        pedido.append("|");
        pedido.append(nullValidacao(getObservacao()));
        pedido.append("|");
        pedido.append(nullValidacao(getVersaoPaf()));
        return pedido.toString();
    }

    /**
     * Turns null into an empty field and otherwise cleans the value's toString(); a BigDecimal gt
     * such as 1234.50 keeps its scale and is written as 1234.50.
     */
    private Object nullValidacao(Object param) {
        return (param == null) ? "" : removeCaracteresNaoImprimiveis(param.toString());
    }

    /**
     * Keeps characters above 31 except 127 (DEL), so tabs, newlines and other ASCII control codes
     * are removed; e.g. "AB\tC" becomes "ABC". Characters above 127 are kept.
     */
    private String removeCaracteresNaoImprimiveis(String input) {
        StringBuilder sb = new StringBuilder(input.length());
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c > 31 && c != 127) {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
