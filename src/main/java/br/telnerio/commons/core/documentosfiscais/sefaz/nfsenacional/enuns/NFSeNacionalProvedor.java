package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns;

public enum NFSeNacionalProvedor {

    ABASE, BETHA, CIDADE360_ISS_DIGITAL, CITTA, EL, INFISC, ISSNET, SIL_TECNOLOGIA_SMARAPD, SIMPLISS, TIPLAN;

    public boolean in(NFSeNacionalProvedor... valores) {
        for (NFSeNacionalProvedor valor : valores)
            if (valor == this)
                return true;
        return false;
    }
}
