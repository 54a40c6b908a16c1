package br.telnerio.commons.domain.pojo;

public class ModeloImpressao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idModeloImpressaoCabecalho;
    private String codigo;
    private String comando;
    private String mascara;
    private String x;
    private String y;
    private boolean variavelSecundaria;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdModeloImpressaoCabecalho(Long valor) {
        idModeloImpressaoCabecalho = valor;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public String getComando() {
        return comando;
    }

    public String getMascara() {
        return mascara;
    }

    public void setMascara(String valor) {
        mascara = valor;
    }

    public String getX() {
        return x;
    }

    public String getY() {
        return y;
    }

    public boolean isVariavelSecundaria() {
        return variavelSecundaria;
    }

    public void setVariavelSecundaria(boolean valor) {
        variavelSecundaria = valor;
    }
}
