/*
 * Fixes, for each export status, three flags plus a description, a folder/file name and an
 * extension, all set once in the constructor. Report and file-writing code read the flags to
 * decide totals, shown value and whether the XML is written.
 */
package br.telnerio.commons.modulo.exportacaoxml.pojo;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

/**
 * Situação de um documento fiscal na exportação dos XMLs: se o documento tributa (entra nos totais), se tem valor a
 * mostrar, se o seu XML é gravado no arquivo exportado e o nome/extensão dos arquivos dessa situação.
 */
public enum StatusDocumentoFiscalExportacaoXML implements AbstractEnum<Integer> {
    /**
     * The three booleans are tributa, possuiValor and escreveArquivo in that order. Only
     * AUTORIZADO tributa, INUTILIZADO has no value, and INVALIDO has all three false, so its XML
     * is never written.
     */
    AUTORIZADO(0, true, true, true),
    INUTILIZADO(1, false, false, true),
    CANCELADO(2, false, true, true),
    DENEGADO(3, false, true, true),
    INVALIDO(4, false, false, false);

    private final Integer id;
    private final String descricao;
    private final boolean tributa;
    private final boolean possuiValor;
    private final boolean escreveArquivo;
    private final String nomeParaExportacaoXML;
    private final String extensaoParaExportacaoXML;

    private StatusDocumentoFiscalExportacaoXML(Integer id, boolean tributa, boolean possuiValor, boolean escreveArquivo) {
        this.id = id;
        // The description, name and extension come from the decoder and not from the constructor's
        // arguments; only the id and the flags differ per constant.
        this.descricao = XorStringDecoderA.decode("");
        this.tributa = tributa;
        this.possuiValor = possuiValor;
        this.escreveArquivo = escreveArquivo;
        this.nomeParaExportacaoXML = XorStringDecoderA.decode("");
        this.extensaoParaExportacaoXML = XorStringDecoderA.decode("");
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public String getDescricao() {
        return descricao;
    }

    /** O documento entra nos totais tributáveis. */
    public boolean isTributa() {
        return tributa;
    }

    /** O documento tem valor a mostrar no relatório. */
    public boolean isPossuiValor() {
        return possuiValor;
    }

    /** O XML do documento é gravado no arquivo exportado. */
    public boolean isEscreveArquivo() {
        return escreveArquivo;
    }

    /** Nome da pasta/arquivo dos documentos nesta situação. */
    public String getNomeParaExportacaoXML() {
        return nomeParaExportacaoXML;
    }

    public String getExtensaoParaExportacaoXML() {
        return extensaoParaExportacaoXML;
    }

    /**
     * Returning descricao makes printed values and list entries show the description instead of
     * the constant name.
     */
    @Override
    public String toString() {
        return descricao;
    }
}
