/*
 * Adds nothing to DetalheImportacaoXMLDiferencaCadastro; this kind of detail is told apart by its
 * class alone.
 */
package br.telnerio.commons.domain.pojo;

public class DetalheImportacaoXMLCnpjFabricante extends DetalheImportacaoXMLDiferencaCadastro {

    private static final long serialVersionUID = 1L;
}
