/*
 * Implementers supply a date and a branch id, and the default method turns that id into a Filial.
 */
package br.telnerio.commons.domain.pojo.integracao;

import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;

import java.time.LocalDate;

/**
 * Registro cuja gravação atualiza o controle de datas do BI: a data do movimento e a filial a que ele pertence.
 */
public interface ControllerBIInterface {

    LocalDate getData();

    Long getIdFilial();

    /** Filial do registro, pelo seu id. */
    default Filial getFilialController() {
        // A null id gives null without any lookup. Otherwise each call asks FilialCommonRN again,
        // with no cached result.
        return getIdFilial() == null ? null : FilialCommonRN.getInstance().buscarPorId(getIdFilial());
    }
}
