/*
 * Plain holder that pairs an ItemImportadoXML with an item number, a code and a description. It
 * has no XStream mapping and no logic, and each setter simply replaces its field.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

public class CadastroRealizadoImportacaoXML {

    private ItemImportadoXML itemXml;
    /**
     * A primitive, so it reads as 0 until set.
     */
    private int numeroItem;
    private String codigo;
    private String descricao;

    public ItemImportadoXML getItemXml() {
        return itemXml;
    }

    public void setItemXml(ItemImportadoXML value) {
        this.itemXml = value;
    }

    public int getNumeroItem() {
        return numeroItem;
    }

    public void setNumeroItem(int value) {
        this.numeroItem = value;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String value) {
        this.codigo = value;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String value) {
        this.descricao = value;
    }
}
