/*
 * Tags each ExigibilidadeISS case with its layout code, and getId renders that code as text,
 * matching the String type argument of AbstractEnumNFSe. For example, IMUNIDADE gives "5".
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.enums;

import br.telnerio.commons.core.documentosfiscais.unfse.enums.AbstractEnumNFSe;

/**
 * ExigibilidadeISS of the ABRASF 2 layout.
 */
public enum ExigibilidadeIss implements AbstractEnumNFSe<String> {

    EXIGIVEL(1), NAO_INCIDENCIA(2), ISENCAO(3), EXPORTACAO(4), IMUNIDADE(5), SUSPENSA_DECISAO_JUDICIAL(6), SUSPENSA_PROCESSO_ADMINISTRATIVO(7);

    private final int id;

    ExigibilidadeIss(int id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return String.valueOf(id);
    }
}
