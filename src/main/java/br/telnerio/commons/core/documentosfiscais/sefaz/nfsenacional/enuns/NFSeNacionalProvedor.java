package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns;

public enum NFSeNacionalProvedor {

    ABASE, BETHA, CIDADE360_ISS_DIGITAL, CITTA, EL, INFISC, ISSNET, SIL_TECNOLOGIA_SMARAPD, SIMPLISS, TIPLAN;

    private boolean geraTagNFSe;
    private String descricao;

    public boolean isGeraTagNFSe() {
        return geraTagNFSe;
    }

    public String getDescricao() {
        return descricao;
    }

    public boolean in(NFSeNacionalProvedor... valores) {
        for (NFSeNacionalProvedor valor : valores)
            if (valor == this)
                return true;
        return false;
    }
}
