/*
 * Applies pending financial write-offs to return balances. corrigirSaldoDevolucoes walks every
 * return and keeps only FECHADO or FINANCEIRO ones that have uncalculated baixas. It subtracts
 * each baixa from the saldo, marks the baixa calculated and saves it. Then it saves the return
 * with its new saldo and status and, when record auditing is on, logs the before and after copies.
 */
package br.telnerio.commons.modulo.financeiro.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.GravarAuditoriaUsuario;
import br.telnerio.commons.domain.pojo.Devolucao;
import br.telnerio.commons.domain.pojo.enuns.StatusDevolucao;
import br.telnerio.commons.domain.pojo.financeiro.DevolucaoBaixaFinanceiro;
import br.telnerio.commons.domain.regranegocio.AuditoriaRegistroCommonRN;
import br.telnerio.commons.domain.regranegocio.DevolucaoBaixaFinanceiroCommonRN;
import br.telnerio.commons.domain.regranegocio.DevolucaoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.financeiro.dao.DevolucaoBaixaFinanceiroDAO;

import java.math.BigDecimal;
import java.util.List;

import unnamed.XorStringDecoderB;

public class DevolucaoBaixaFinanceiroRN extends DevolucaoBaixaFinanceiroCommonRN {

    public DevolucaoBaixaFinanceiroRN() {
        super(new DevolucaoBaixaFinanceiroDAO());
    }

    public static DevolucaoBaixaFinanceiroRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(DevolucaoBaixaFinanceiroRN.class);
    }

    /**
     * Desconta do saldo de cada devolução fechada as baixas financeiras ainda não calculadas, marcando-as como
     * calculadas, e grava o saldo e a situação corrigidos. Quando o saldo é controlado pelo próprio financeiro, as
     * baixas não movimentam o saldo e nada há a corrigir.
     */
    public void corrigirSaldoDevolucoes(Sessao sessao) throws UnicoMensagemUsuarioException {
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SALDO_DEVOLUCAO_CONTROLADO_FINANCEIRO)) {
            return;
        }
        // The cast holds because the constructor passes a DevolucaoBaixaFinanceiroDAO, which
        // provides the query used below.
        DevolucaoBaixaFinanceiroDAO dao = (DevolucaoBaixaFinanceiroDAO) getDao();
        for (Devolucao devolucao : DevolucaoCommonRN.getInstance().buscarLista()) {
            // FINANCEIRO returns are still processed, so baixas arriving after the saldo reached
            // zero are still marked calculated.
            if (devolucao.getStatus() != StatusDevolucao.FECHADO && devolucao.getStatus() != StatusDevolucao.FINANCEIRO) {
                continue;
            }
            List<DevolucaoBaixaFinanceiro> baixas = dao.buscarListaSaldoNaoCalculadoPorDevolucao(devolucao.getId());
            if (baixas.isEmpty()) {
                continue;
            }
            // A null saldo is treated as zero.
            BigDecimal novoSaldo = devolucao.getSaldo() != null ? devolucao.getSaldo() : BigDecimal.ZERO;
            StatusDevolucao novoStatus = devolucao.getStatus();
            for (DevolucaoBaixaFinanceiro baixa : baixas) {
                novoSaldo = novoSaldo.subtract(baixa.getValorBaixa());
                // The saldo is clamped at zero and the status switches to FINANCEIRO. For example,
                // saldo 100 with baixas 60 and 50 goes to 40, then -10 is clamped to 0 with
                // FINANCEIRO; any later baixa keeps it at zero.
                if (novoSaldo.compareTo(BigDecimal.ZERO) <= 0) {
                    novoSaldo = BigDecimal.ZERO;
                    novoStatus = StatusDevolucao.FINANCEIRO;
                }
                baixa.setSaldoDevolucaoCalculado(true);
                // Each baixa is saved as calculated inside the loop, so the next run's query for
                // uncalculated baixas does not subtract it again.
                alterar(baixa, sessao);
            }
            // The clone is taken before the setters run, so the audit receives the old saldo and
            // status for comparison.
            Devolucao devolucaoAntiga = (Devolucao) devolucao.clonar();
            devolucao.setSaldo(novoSaldo);
            devolucao.setStatus(novoStatus);
            DevolucaoCommonRN.getInstance().alterar(devolucao, sessao);

            if (AuditoriaRegistroCommonRN.getInstance().isHabilitarAuditoriaRegistro()) {
                GravarAuditoriaUsuario.getInstance().gravar(sessao, XorStringDecoderB.decode(""), 1, devolucaoAntiga,
                        devolucao);
            }
        }
    }
}
