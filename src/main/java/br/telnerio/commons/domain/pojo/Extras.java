/*
 * Describes up to ten extra free-text fields for the table named in nometabela. Each of extra1 to
 * extra6 has a matching TipoCampoExtra and a mask string, while extra7 to extra10 hold only a
 * value. Every accessor just reads or writes its field with no validation, so a type or mask may
 * be set for a slot whose extra is null, and vice versa. Callers pairing them must go by the
 * number in the name.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoCampoExtra;

public class Extras extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Identifies the table whose extra fields this row configures; it is stored exactly as given,
     * with no case change or trimming.
     */
    private String nometabela;
    private String extra1;
    private String extra2;
    private String extra3;
    private String extra4;
    private String extra5;
    private String extra6;
    /**
     * Types exist for slots 1 to 6 only and run in parallel with extra1 to extra6, so tipoExtraN
     * belongs to extraN. A null type is stored like any other value.
     */
    private TipoCampoExtra tipoExtra1;
    private TipoCampoExtra tipoExtra2;
    private TipoCampoExtra tipoExtra3;
    private TipoCampoExtra tipoExtra4;
    private TipoCampoExtra tipoExtra5;
    private TipoCampoExtra tipoExtra6;
    /**
     * Mask strings, again one per slot 1 to 6, stored unchecked; nothing in this class applies a
     * mask to its extra value.
     */
    private String mascaraExtra1;
    private String mascaraExtra2;
    private String mascaraExtra3;
    private String mascaraExtra4;
    private String mascaraExtra5;
    private String mascaraExtra6;
    /**
     * Slots 7 to 10 carry neither a type nor a mask, so giving one of them a type means adding a
     * new field pair with its accessors.
     */
    private String extra7;
    private String extra8;
    private String extra9;
    private String extra10;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getNometabela() {
        return nometabela;
    }

    public void setNometabela(String valor) {
        nometabela = valor;
    }

    public String getExtra1() {
        return extra1;
    }

    public void setExtra1(String valor) {
        extra1 = valor;
    }

    public String getExtra2() {
        return extra2;
    }

    public void setExtra2(String valor) {
        extra2 = valor;
    }

    public String getExtra3() {
        return extra3;
    }

    public void setExtra3(String valor) {
        extra3 = valor;
    }

    public String getExtra4() {
        return extra4;
    }

    public void setExtra4(String valor) {
        extra4 = valor;
    }

    public String getExtra5() {
        return extra5;
    }

    public void setExtra5(String valor) {
        extra5 = valor;
    }

    public String getExtra6() {
        return extra6;
    }

    public void setExtra6(String valor) {
        extra6 = valor;
    }

    public TipoCampoExtra getTipoExtra1() {
        return tipoExtra1;
    }

    public void setTipoExtra1(TipoCampoExtra valor) {
        tipoExtra1 = valor;
    }

    public TipoCampoExtra getTipoExtra2() {
        return tipoExtra2;
    }

    public void setTipoExtra2(TipoCampoExtra valor) {
        tipoExtra2 = valor;
    }

    public TipoCampoExtra getTipoExtra3() {
        return tipoExtra3;
    }

    public void setTipoExtra3(TipoCampoExtra valor) {
        tipoExtra3 = valor;
    }

    public TipoCampoExtra getTipoExtra4() {
        return tipoExtra4;
    }

    public void setTipoExtra4(TipoCampoExtra valor) {
        tipoExtra4 = valor;
    }

    public TipoCampoExtra getTipoExtra5() {
        return tipoExtra5;
    }

    public void setTipoExtra5(TipoCampoExtra valor) {
        tipoExtra5 = valor;
    }

    public TipoCampoExtra getTipoExtra6() {
        return tipoExtra6;
    }

    public void setTipoExtra6(TipoCampoExtra valor) {
        tipoExtra6 = valor;
    }

    public String getMascaraExtra1() {
        return mascaraExtra1;
    }

    public void setMascaraExtra1(String valor) {
        mascaraExtra1 = valor;
    }

    public String getMascaraExtra2() {
        return mascaraExtra2;
    }

    public void setMascaraExtra2(String valor) {
        mascaraExtra2 = valor;
    }

    public String getMascaraExtra3() {
        return mascaraExtra3;
    }

    public void setMascaraExtra3(String valor) {
        mascaraExtra3 = valor;
    }

    public String getMascaraExtra4() {
        return mascaraExtra4;
    }

    public void setMascaraExtra4(String valor) {
        mascaraExtra4 = valor;
    }

    public String getMascaraExtra5() {
        return mascaraExtra5;
    }

    public void setMascaraExtra5(String valor) {
        mascaraExtra5 = valor;
    }

    public String getMascaraExtra6() {
        return mascaraExtra6;
    }

    public void setMascaraExtra6(String valor) {
        mascaraExtra6 = valor;
    }

    public String getExtra7() {
        return extra7;
    }

    public void setExtra7(String valor) {
        extra7 = valor;
    }

    public String getExtra8() {
        return extra8;
    }

    public void setExtra8(String valor) {
        extra8 = valor;
    }

    public String getExtra9() {
        return extra9;
    }

    public void setExtra9(String valor) {
        extra9 = valor;
    }

    public String getExtra10() {
        return extra10;
    }

    public void setExtra10(String valor) {
        extra10 = valor;
    }
}
