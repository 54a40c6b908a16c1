package br.telnerio.commons.core.util;

public class SenhaMagicaUtil {

    private String senhaValida1;
    private String senhaValida2;

    public String getSenhaValida1() {
        return senhaValida1;
    }

    public void setSenhaValida1(String senhaValida1) {
        this.senhaValida1 = senhaValida1;
    }

    public String getSenhaValida2() {
        return senhaValida2;
    }

    public void setSenhaValida2(String senhaValida2) {
        this.senhaValida2 = senhaValida2;
    }
}
