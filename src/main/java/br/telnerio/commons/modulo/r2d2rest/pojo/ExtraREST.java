/*
 * Offers ten independent String slots, extra1 to extra10, with getters and setters only. Each
 * starts null and is stored unchanged. There is no indexed access, so code filling them from a
 * numbered source must call the matching setter for each position; for example position 3 goes to
 * setExtra3 and position 10 to setExtra10.
 */
package br.telnerio.commons.modulo.r2d2rest.pojo;

/**
 * Descricoes dos campos extras (extra1 a extra10) do cadastro de produto, copiadas do cadastro de extras da tabela e
 * enviadas ao aplicativo.
 */
public class ExtraREST {

    /**
     * Numbering runs from 1 to 10; there is no extra0 and no array behind the fields, so adding an
     * eleventh slot means a new field and accessor pair.
     */
    private String extra1;
    private String extra2;
    private String extra3;
    private String extra4;
    private String extra5;
    private String extra6;
    private String extra7;
    private String extra8;
    private String extra9;
    private String extra10;

    public String getExtra1() {
        return extra1;
    }

    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }

    public String getExtra2() {
        return extra2;
    }

    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }

    public String getExtra3() {
        return extra3;
    }

    public void setExtra3(String extra3) {
        this.extra3 = extra3;
    }

    public String getExtra4() {
        return extra4;
    }

    public void setExtra4(String extra4) {
        this.extra4 = extra4;
    }

    public String getExtra5() {
        return extra5;
    }

    public void setExtra5(String extra5) {
        this.extra5 = extra5;
    }

    public String getExtra6() {
        return extra6;
    }

    public void setExtra6(String extra6) {
        this.extra6 = extra6;
    }

    public String getExtra7() {
        return extra7;
    }

    public void setExtra7(String extra7) {
        this.extra7 = extra7;
    }

    public String getExtra8() {
        return extra8;
    }

    public void setExtra8(String extra8) {
        this.extra8 = extra8;
    }

    public String getExtra9() {
        return extra9;
    }

    public void setExtra9(String extra9) {
        this.extra9 = extra9;
    }

    public String getExtra10() {
        return extra10;
    }

    public void setExtra10(String extra10) {
        this.extra10 = extra10;
    }
}
