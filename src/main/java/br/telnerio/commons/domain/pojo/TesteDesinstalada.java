/*
 * Holds ten String fields, teste1 to teste10, under an id, each with a matching getter and setter
 * that store and return the value unchanged. No field depends on another and nothing is validated,
 * so any of them may be null or empty independently.
 */
package br.telnerio.commons.domain.pojo;

public class TesteDesinstalada extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed Long, so an instance not yet given an id returns null from getId.
     */
    private Long id;
    /**
     * teste1 to teste10 are declared in numeric order, and their accessors follow the same order.
     */
    private String teste1;
    private String teste2;
    private String teste3;
    private String teste4;
    private String teste5;
    private String teste6;
    private String teste7;
    private String teste8;
    private String teste9;
    private String teste10;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getTeste1() {
        return teste1;
    }

    public void setTeste1(String valor) {
        teste1 = valor;
    }

    public String getTeste2() {
        return teste2;
    }

    public void setTeste2(String valor) {
        teste2 = valor;
    }

    public String getTeste3() {
        return teste3;
    }

    public void setTeste3(String valor) {
        teste3 = valor;
    }

    public String getTeste4() {
        return teste4;
    }

    public void setTeste4(String valor) {
        teste4 = valor;
    }

    public String getTeste5() {
        return teste5;
    }

    public void setTeste5(String valor) {
        teste5 = valor;
    }

    public String getTeste6() {
        return teste6;
    }

    public void setTeste6(String valor) {
        teste6 = valor;
    }

    public String getTeste7() {
        return teste7;
    }

    public void setTeste7(String valor) {
        teste7 = valor;
    }

    public String getTeste8() {
        return teste8;
    }

    public void setTeste8(String valor) {
        teste8 = valor;
    }

    public String getTeste9() {
        return teste9;
    }

    public void setTeste9(String valor) {
        teste9 = valor;
    }

    public String getTeste10() {
        return teste10;
    }

    public void setTeste10(String valor) {
        teste10 = valor;
    }
}
