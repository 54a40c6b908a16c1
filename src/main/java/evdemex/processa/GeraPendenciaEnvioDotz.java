/*
 * Records, for a sale operation when the licence enables Dotz integration for the branch's CNPJ, a
 * pending Dotz send row keyed by operation id. The row is created on the first call, or an
 * existing row is flagged for cancellation and put back to ENVIAR. Each write is committed at once
 * through ConnectionSql.commitAndContinue.
 */
package evdemex.processa;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusEnvioDotz;
import br.telnerio.commons.domain.pojo.pafecf.EnvioDotz;
import br.telnerio.commons.modulo.pdv.regranegocio.EnvioDotzRN;

public class GeraPendenciaEnvioDotz {

    private GeraPendenciaEnvioDotz() {
    }

    /**
     * Synchronized on the class, so two threads in this JVM cannot both find no row for the same
     * operation and both insert one. Non-sale operations and unlicensed branches return without
     * touching anything.
     */
    public static synchronized void gerarSeNecessario(Sessao sessao, Operacao op, boolean cancelarDotz)
            throws UnicoMensagemUsuarioException {
        if (!(op.getTipo().isVenda() && LicencaManager.getInstance().isIntegracaoDotz(sessao.getFilial().getCnpj()))) {
            return;
        }
        var envioDotzRN = EnvioDotzRN.getInstance();
        var envioDotz = envioDotzRN.buscarPorIdOperacao(op.getId());
        if (envioDotz == null) {
            envioDotz = new EnvioDotz();
            envioDotz.setIdOperacao(op.getId());
            envioDotz.setIdFilial(sessao.getIdFilial());
            envioDotz.setStatus(StatusEnvioDotz.ENVIAR);
            envioDotz.setCancelar(cancelarDotz);
            envioDotzRN.incluir(envioDotz, sessao);
            ConnectionSql.commitAndContinue();
        } else if (cancelarDotz && !envioDotz.isCancelar()) {
            envioDotz.setCancelar(true);
            envioDotz.setStatus(StatusEnvioDotz.ENVIAR);
            envioDotzRN.alterar(envioDotz, sessao);
            ConnectionSql.commitAndContinue();
        }
    }

}
