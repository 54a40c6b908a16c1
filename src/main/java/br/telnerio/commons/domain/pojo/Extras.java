package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoCampoExtra;

public class Extras extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String nometabela;
    private String extra1;
    private String extra2;
    private String extra3;
    private String extra4;
    private String extra5;
    private String extra6;
    private TipoCampoExtra tipoExtra1;
    private TipoCampoExtra tipoExtra2;
    private TipoCampoExtra tipoExtra3;
    private TipoCampoExtra tipoExtra4;
    private TipoCampoExtra tipoExtra5;
    private TipoCampoExtra tipoExtra6;
    private String mascaraExtra1;
    private String mascaraExtra2;
    private String mascaraExtra3;
    private String mascaraExtra4;
    private String mascaraExtra5;
    private String mascaraExtra6;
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

    public String getExtra2() {
        return extra2;
    }

    public String getExtra3() {
        return extra3;
    }

    public String getExtra4() {
        return extra4;
    }

    public String getExtra5() {
        return extra5;
    }

    public String getExtra6() {
        return extra6;
    }

    public TipoCampoExtra getTipoExtra1() {
        return tipoExtra1;
    }

    public TipoCampoExtra getTipoExtra2() {
        return tipoExtra2;
    }

    public TipoCampoExtra getTipoExtra3() {
        return tipoExtra3;
    }

    public TipoCampoExtra getTipoExtra4() {
        return tipoExtra4;
    }

    public TipoCampoExtra getTipoExtra5() {
        return tipoExtra5;
    }

    public TipoCampoExtra getTipoExtra6() {
        return tipoExtra6;
    }

    public String getMascaraExtra1() {
        return mascaraExtra1;
    }

    public String getMascaraExtra2() {
        return mascaraExtra2;
    }

    public String getMascaraExtra3() {
        return mascaraExtra3;
    }

    public String getMascaraExtra4() {
        return mascaraExtra4;
    }

    public String getMascaraExtra5() {
        return mascaraExtra5;
    }

    public String getMascaraExtra6() {
        return mascaraExtra6;
    }

    public String getExtra7() {
        return extra7;
    }

    public String getExtra8() {
        return extra8;
    }

    public String getExtra9() {
        return extra9;
    }

    public String getExtra10() {
        return extra10;
    }
}
