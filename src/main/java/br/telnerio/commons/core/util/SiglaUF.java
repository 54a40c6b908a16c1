/*
 * Lists the Brazilian federative units by their two-letter abbreviation, and both getId and
 * getDescricao return the constant's own name, so AC yields "AC" for each.
 */
package br.telnerio.commons.core.util;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

/**
 * Unidades da federação pela sigla.
 */
public enum SiglaUF implements AbstractEnum<String> {
    AC, AL, AM, AP, BA, CE, DF, ES, GO, MA, MG, MS, MT, PA, PB, PE, PI, PR, RJ, RN, RO, RR, RS, SC, SE, SP, TO;

    @Override
    public String getId() {
        return name();
    }

    @Override
    public String getDescricao() {
        return name();
    }
}
