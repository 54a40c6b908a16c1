package br.telnerio.commons.modulo.ferramentas.agendamento.regranegocio;

import br.telnerio.commons.domain.regranegocio.BackupAgendadoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class BackupAgendadoRN extends BackupAgendadoCommonRN {

    public static BackupAgendadoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(BackupAgendadoRN.class);
    }
}
