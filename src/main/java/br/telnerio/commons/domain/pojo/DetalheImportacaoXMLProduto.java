/*
 * Holds a Produto instance, a grid flag and a set of product fiscal and identification values
 * whose names end in Xml, kept as strings or enums. Each accessor reads or writes one field
 * directly, with no validation or conversion. As a result, values such as NCM, CEST or EAN keep
 * whatever format the caller supplies. All reference fields start null and possuiGrade starts
 * false.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.IndicadorEscalaRelevante;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoDetalheImportacaoXML;
import br.telnerio.commons.domain.pojo.enuns.TipoDetalheImportacaoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.ItemImportadoXML;

public class DetalheImportacaoXMLProduto extends DetalheImportacaoXML {

    private static final long serialVersionUID = 1L;

    /**
     * The Produto reference is stored as given, not copied, so edits made through either reference
     * change the same object.
     */
    private Produto produtoNovo;
    /**
     * Primitive boolean, so unlike the other fields it can never be null; an unset detail reads as
     * false.
     */
    private boolean possuiGrade;
    private String ncmXml;
    private String cestXml;
    /**
     * The escala and origin values are typed as enums rather than strings, so only constants of
     * IndicadorEscalaRelevante and OrigemProduto, or null, can be stored.
     */
    private IndicadorEscalaRelevante escalaXml;
    private String cnpjFabricanteXml;
    private String eanTributavelXml;
    private OrigemProduto origemProdutoXml;
    private String codigoBeneficioXml;
    private String descricaoUnidadeMedidaXml;
    private String eanXml;

    public Produto getProdutoNovo() {
        return produtoNovo;
    }

    public void setProdutoNovo(Produto valor) {
        produtoNovo = valor;
    }

    public boolean isPossuiGrade() {
        return possuiGrade;
    }

    public void setPossuiGrade(boolean valor) {
        possuiGrade = valor;
    }

    public String getNcmXml() {
        return ncmXml;
    }

    public void setNcmXml(String valor) {
        ncmXml = valor;
    }

    public String getCestXml() {
        return cestXml;
    }

    public void setCestXml(String valor) {
        cestXml = valor;
    }

    public IndicadorEscalaRelevante getEscalaXml() {
        return escalaXml;
    }

    public void setEscalaXml(IndicadorEscalaRelevante valor) {
        escalaXml = valor;
    }

    public String getCnpjFabricanteXml() {
        return cnpjFabricanteXml;
    }

    public void setCnpjFabricanteXml(String valor) {
        cnpjFabricanteXml = valor;
    }

    public String getEanTributavelXml() {
        return eanTributavelXml;
    }

    public void setEanTributavelXml(String valor) {
        eanTributavelXml = valor;
    }

    public OrigemProduto getOrigemProdutoXml() {
        return origemProdutoXml;
    }

    public void setOrigemProdutoXml(OrigemProduto valor) {
        origemProdutoXml = valor;
    }

    public String getCodigoBeneficioXml() {
        return codigoBeneficioXml;
    }

    public void setCodigoBeneficioXml(String valor) {
        codigoBeneficioXml = valor;
    }

    public String getDescricaoUnidadeMedidaXml() {
        return descricaoUnidadeMedidaXml;
    }

    public void setDescricaoUnidadeMedidaXml(String valor) {
        descricaoUnidadeMedidaXml = valor;
    }

    public String getEanXml() {
        return eanXml;
    }

    public void setEanXml(String valor) {
        eanXml = valor;
    }
}
