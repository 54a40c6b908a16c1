/*
 * Import detail that carries a NaturezaOperacao as cfopNova, plus a prefixoCodigo and an estado
 * string. All three are nullable and have no checks.
 */
package br.telnerio.commons.domain.pojo;

public class DetalheImportacaoXMLCfop extends DetalheImportacaoXML {

    private static final long serialVersionUID = 1L;

    private NaturezaOperacao cfopNova;
    private String prefixoCodigo;
    private String estado;

    public NaturezaOperacao getCfopNova() {
        return cfopNova;
    }

    public void setCfopNova(NaturezaOperacao valor) {
        cfopNova = valor;
    }

    public void setPrefixoCodigo(String valor) {
        prefixoCodigo = valor;
    }

    public String getPrefixoCodigo() {
        return prefixoCodigo;
    }

    public String getEstado() {
        return estado;
    }
}
