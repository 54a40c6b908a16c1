/*
 * Adds no state to DetalheImportacaoXMLDiferencaCadastro; its type alone identifies this kind of
 * detail.
 */
package br.telnerio.commons.domain.pojo;

public class DetalheImportacaoXMLEan extends DetalheImportacaoXMLDiferencaCadastro {

    private static final long serialVersionUID = 1L;
}
