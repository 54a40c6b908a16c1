/*
 * Gives the quantity an activated license adds, read from its permitted-users count.
 */
package br.telnerio.commons.core.licenca.incremento;

import br.telnerio.commons.core.licenca.InterfaceIncrementoLicenca;

import unico.pojo.Licenca;

/**
 * Incremento dado pela quantidade gravada na licença ativada.
 */
public class IncrementoTBPR implements InterfaceIncrementoLicenca {

    @Override
    public int getIncremento(Licenca licenca) {
        // A null license and a null count both yield 0, so results can be summed without checks;
        // for example, a count of 5 adds 5.
        Integer quantidade = licenca == null ? null : licenca.getNumeroUsuariosPermitidos();
        return quantidade == null ? 0 : quantidade;
    }
}
