/*
 * Lists the events that can be linked to a fiscal document in the XML export. Each event has an
 * id, a description that toString returns, and a name and extension used when its XMLs are
 * written.
 */
package br.telnerio.commons.modulo.exportacaoxml.pojo;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TipoEventoVinculadoExportacaoXML implements AbstractEnum<Integer> {

    CARTA_CORRECAO(0),
    CANCELAMENTO(1);

    private final Integer id;
    private final String descricao;
    private final String nomeParaExportacaoXML;
    private final String extensaoParaExportacaoXML;

    /**
     * All three text fields are decoded in the constructor whatever the id, so the id is the only
     * value the constants receive from their declarations.
     */
    private TipoEventoVinculadoExportacaoXML(Integer id) {
        this.nomeParaExportacaoXML = XorStringDecoderA.decode("");
        this.extensaoParaExportacaoXML = XorStringDecoderA.decode("");
        this.id = id;
        this.descricao = XorStringDecoderA.decode("");
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public String getDescricao() {
        return descricao;
    }

    @Override
    public String toString() {
        return descricao;
    }

    /** Nome da pasta/arquivo dos XMLs deste evento. */
    public String getNomeParaExportacaoXML() {
        return nomeParaExportacaoXML;
    }

    public String getExtensaoParaExportacaoXML() {
        return extensaoParaExportacaoXML;
    }
}
