/*
 * Adds no fields to DetalheImportacaoXMLDiferencaCadastro; only the class itself marks this kind
 * of detail.
 */
package br.telnerio.commons.domain.pojo;

public class DetalheImportacaoXMLCest extends DetalheImportacaoXMLDiferencaCadastro {

    private static final long serialVersionUID = 1L;
}
