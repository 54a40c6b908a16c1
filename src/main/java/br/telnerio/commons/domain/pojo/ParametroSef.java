package br.telnerio.commons.domain.pojo;

public class ParametroSef extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private boolean operacaoSujeitaIpi;
    private String indicadorExigibilidadeIss;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public boolean isOperacaoSujeitaIpi() {
        return operacaoSujeitaIpi;
    }

    public void setOperacaoSujeitaIpi(boolean valor) {
        operacaoSujeitaIpi = valor;
    }

    public String getIndicadorExigibilidadeIss() {
        return indicadorExigibilidadeIss;
    }

    public void setIndicadorExigibilidadeIss(String valor) {
        indicadorExigibilidadeIss = valor;
    }
}
