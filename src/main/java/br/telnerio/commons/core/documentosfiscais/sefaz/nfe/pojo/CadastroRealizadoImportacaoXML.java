package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

public class CadastroRealizadoImportacaoXML {

    private ItemImportadoXML itemXml;
    private String numeroItem;
    private String codigo;
    private String descricao;

    public ItemImportadoXML getItemXml() {
        return itemXml;
    }

    public void setItemXml(ItemImportadoXML value) {
        this.itemXml = value;
    }

    public String getNumeroItem() {
        return numeroItem;
    }

    public void setNumeroItem(String value) {
        this.numeroItem = value;
    }

    public void setCodigo(String value) {
        this.codigo = value;
    }

    public void setDescricao(String value) {
        this.descricao = value;
    }
}
