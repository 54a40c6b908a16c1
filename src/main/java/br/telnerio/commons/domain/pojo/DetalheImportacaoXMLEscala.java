/*
 * Empty DetalheImportacaoXMLDiferencaCadastro subtype, so its instances differ from siblings only
 * by their class.
 */
package br.telnerio.commons.domain.pojo;

public class DetalheImportacaoXMLEscala extends DetalheImportacaoXMLDiferencaCadastro {

    private static final long serialVersionUID = 1L;
}
