/*
 * Base for a pending transaction whose fields are encoded in a .trn file name. join builds the
 * name from branch code, identifier, operation, payment id, amount in cents and counter, followed
 * by subclass extras; decodeFile splits a name back into those six fields and hands the rest to
 * decodeArray. The protected converters fix the formats on both sides: dates as yyyyMMdd or
 * yyyyMMddHHmmss, amounts as whole cents, booleans as true or false. setRequest copies the shared
 * fields from a TefRequest before a name is built.
 */
package br.telnerio.tef.domain.model;

import br.telnerio.tef.domain.enums.IEnumTef;
import br.telnerio.tef.domain.enums.UniTefFormaPagamento;
import br.telnerio.tef.utils.TefDateUtil;
import br.telnerio.tef.utils.TefNumberUtil;

import java.io.File;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

public abstract class TefTransacaoPendente {

    /**
     * Neither pattern contains a dash, so encoded dates never split a file name in decodeFile.
     */
    private final static String MASCARA_DATA = "yyyyMMdd";
    private final static String MASCARA_DATA_HORA = "yyyyMMddHHmmss";

    private String codigoFilial;

    private String identificador;

    private String operacao;

    private UniTefFormaPagamento formaPagamento;

    private BigDecimal valor;

    private int contador;

    public String getCodigoFilial() {
        return codigoFilial;
    }

    public void setCodigoFilial(String codigoFilial) {
        this.codigoFilial = codigoFilial;
    }

    public String getIdentificador() {
        return identificador;
    }

    public void setIdentificador(String identificador) {
        this.identificador = identificador;
    }

    public String getOperacao() {
        return operacao;
    }

    public void setOperacao(String operacao) {
        this.operacao = operacao;
    }

    public UniTefFormaPagamento getFormaPagamento() {
        return formaPagamento;
    }

    public void setFormaPagamento(UniTefFormaPagamento formaPagamento) {
        this.formaPagamento = formaPagamento;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public int getContador() {
        return contador;
    }

    public void setContador(int contador) {
        this.contador = contador;
    }

    protected abstract void decodeArray(final String[] strings, int i);

    public abstract String getNomeArquivo();

    protected LocalDateTime toDateTime(String date) {
        return TefDateUtil.parseDateTime(date, MASCARA_DATA_HORA);
    }

    protected LocalDate toDate(String date) {
        return TefDateUtil.parseDate(date, MASCARA_DATA);
    }

    protected Integer toInt(String integer) {
        return Integer.parseInt(integer);
    }

    /**
     * Reads whole cents, so "1250" becomes 12.50; "0" becomes 0.00, not null.
     */
    protected BigDecimal toBigDecimal(String value) {
        return new BigDecimal(value).movePointLeft(2);
    }

    /**
     * Only the exact text "true" is true; "TRUE" and anything else give false.
     */
    protected boolean toBoolean(String boolString) {
        return boolString.equals("true");
    }

    protected String toString(final LocalDateTime date) {
        return TefDateUtil.formatar(date, MASCARA_DATA_HORA);
    }

    protected String toString(final boolean b) {
        return Boolean.toString(b);
    }

    protected String toString(final LocalDate date) {
        return TefDateUtil.formatar(date, MASCARA_DATA);
    }

    protected String toString(final Integer integer) {
        return Integer.toString(integer);
    }

    /**
     * Inverse of toBigDecimal: 12.50 gives "1250". Extra decimals survive, so 12.505 gives
     * "1250.5".
     */
    protected String toString(final BigDecimal value) {
        return value.movePointRight(2).toString();
    }

    /**
     * Example: branch "01", identifier "123", operation "X", CREDITO_A_VISTA, 12.50, counter 1 and
     * extra "a" give "01-123-X-5-1250-1-a.trn". No part may contain a dash, or decodeFile would
     * read the fields at the wrong positions; with args null or empty, the name ends at the
     * counter.
     */
    protected String join(final String... args) {
        final StringBuilder sb = new StringBuilder(30);
        sb.append(codigoFilial).append("-");
        sb.append(identificador).append("-");
        sb.append(operacao).append("-");
        sb.append(formaPagamento != null ? formaPagamento.getId() : "0").append("-");
        // A request without an amount (administrative operations) is written as 0, like the kind.
        sb.append(valor != null ? toString(valor) : "0").append("-");
        sb.append(toString(contador));
        if (args != null) {
            for (String arg : args) {
                sb.append("-").append(arg);
            }
        }
        sb.append(".trn");
        return sb.toString();
    }

    /**
     * Yields "codigoFilial-identificador", e.g. "01-123", which matches the first two parts of
     * every name join builds for this object.
     */
    public String getPrefixo() {
        return String.join("-", codigoFilial, identificador);
    }

    /**
     * Copies the five shared fields; contador is left as it was.
     */
    public void setRequest(final TefRequest tefRequest) {
        this.setOperacao(tefRequest.getOperacao());
        this.setCodigoFilial(tefRequest.getCodigoFilial());
        this.setIdentificador(tefRequest.getIdentificador());
        this.setFormaPagamento(tefRequest.getFormaPagamento());
        this.setValor(tefRequest.getValor());
    }

    /**
     * Expects the layout join writes: six fixed parts, then any extras starting at index 6 for
     * decodeArray. A name with fewer parts throws ArrayIndexOutOfBoundsException.
     */
    public void decodeFile(final File file) {
        String fileName = file.getName().replace(".trn", "");
        final String[] strings = fileName.split("-");
        int i = 0;
        codigoFilial = strings[i++];
        identificador = strings[i++];
        operacao = strings[i++];
        // findById returns null when no constant has the decoded id, so the 0 that join writes for
        // a missing kind reads back as null.
        formaPagamento = IEnumTef.findById(UniTefFormaPagamento.class, TefNumberUtil.toInt(strings[i++]));
        // An amount written as 0 reads back as 0.00 rather than null.
        valor = toBigDecimal(strings[i++]);
        contador = toInt(strings[i++]);
        decodeArray(strings, i);
    }
}
