package br.telnerio.commons.domain.pojo;

public class TesteDesinstalada extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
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

    public String getTeste2() {
        return teste2;
    }

    public String getTeste3() {
        return teste3;
    }

    public String getTeste4() {
        return teste4;
    }

    public String getTeste5() {
        return teste5;
    }

    public String getTeste6() {
        return teste6;
    }

    public String getTeste7() {
        return teste7;
    }

    public String getTeste8() {
        return teste8;
    }

    public String getTeste9() {
        return teste9;
    }

    public String getTeste10() {
        return teste10;
    }
}
