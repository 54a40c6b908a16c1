package br.telnerio.commons.modulo.ferramentas.agendamento.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.BackupAgendado;
import br.telnerio.commons.domain.regranegocio.BackupAgendadoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import unnamed.XorStringDecoderB;

public class BackupAgendadoRN extends BackupAgendadoCommonRN {

    public static BackupAgendadoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(BackupAgendadoRN.class);
    }
}
