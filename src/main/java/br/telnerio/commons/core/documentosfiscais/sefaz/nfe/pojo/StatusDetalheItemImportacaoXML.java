/*
 * Each constant fixes its colour once, when it is created, and getPaleta only returns it.
 * StatusItemImportacaoXML holds the same two constants with the same colours, but it is a separate
 * type.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import br.telnerio.commons.core.util.UnicoPaletaCor;

/**
 * Whether an item read from an NF-e's XML is ready to import, with the colour that shows it.
 */
public enum StatusDetalheItemImportacaoXML {

    OK(UnicoPaletaCor.GREEN), PENDENTE(UnicoPaletaCor.YELLOW);

    private final UnicoPaletaCor paleta;

    StatusDetalheItemImportacaoXML(UnicoPaletaCor paleta) {
        this.paleta = paleta;
    }

    public UnicoPaletaCor getPaleta() {
        return paleta;
    }
}
