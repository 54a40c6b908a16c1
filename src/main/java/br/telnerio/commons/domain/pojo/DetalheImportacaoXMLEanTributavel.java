/*
 * Adds nothing to DetalheImportacaoXMLDiferencaCadastro; only its runtime type tells it apart.
 */
package br.telnerio.commons.domain.pojo;

public class DetalheImportacaoXMLEanTributavel extends DetalheImportacaoXMLDiferencaCadastro {

    private static final long serialVersionUID = 1L;
}
