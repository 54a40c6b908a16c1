/*
 * Handles financial write-offs against a return. While the SALDO_DEVOLUCAO_CONTROLADO_FINANCEIRO
 * feature is inactive, incluir lowers the return's saldo by the write-off value and excluir adds
 * it back. Each saves the adjusted return through DevolucaoCommonRN and, when record auditing is
 * enabled, records a before and after copy. Only after that adjustment is the write-off row itself
 * inserted or deleted through the inherited methods.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.GravarAuditoriaUsuario;
import br.telnerio.commons.domain.dao.DevolucaoBaixaFinanceiroCommonDAO;
import br.telnerio.commons.domain.pojo.Devolucao;
import br.telnerio.commons.domain.pojo.enuns.StatusDevolucao;
import br.telnerio.commons.domain.pojo.financeiro.DevolucaoBaixaFinanceiro;

import java.math.BigDecimal;

import unnamed.XorStringDecoderB;

public class DevolucaoBaixaFinanceiroCommonRN extends AbstractRegraNegocio<DevolucaoBaixaFinanceiro, DevolucaoBaixaFinanceiroCommonDAO> {

    public DevolucaoBaixaFinanceiroCommonRN() {
        super(new DevolucaoBaixaFinanceiroCommonDAO());
    }

    public DevolucaoBaixaFinanceiroCommonRN(DevolucaoBaixaFinanceiroCommonDAO dao) {
        super(dao);
    }

    @Override
    public Long incluir(DevolucaoBaixaFinanceiro devolucaoBaixa, Sessao sessao) throws UnicoMensagemUsuarioException {

        // When the feature is active, the return is left untouched and only the write-off is
        // stored. A write-off whose return id finds nothing is also stored without any balance
        // change.
        if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SALDO_DEVOLUCAO_CONTROLADO_FINANCEIRO)) {
            Devolucao devolucao = DevolucaoCommonRN.getInstance().buscarPorId(devolucaoBaixa.getIdDevolucao());
            if (devolucao != null) {
                // The clone is taken before saldo and status change, so the audit entry receives
                // the prior state.
                Devolucao devolucaoAntiga = (Devolucao) devolucao.clonar();
                BigDecimal novoSaldo = devolucao.getSaldo();
                StatusDevolucao novoStatus = devolucao.getStatus();

                novoSaldo = novoSaldo.subtract(devolucaoBaixa.getValorBaixa());
                // For example, saldo 100 minus a write-off of 30 gives 70 with the status
                // unchanged. A write-off of 120 gives -20, which is clamped to zero with status
                // FINANCEIRO, and exactly zero also becomes FINANCEIRO.
                if (novoSaldo.compareTo(BigDecimal.ZERO) <= 0) {
                    novoSaldo = BigDecimal.ZERO;
                    novoStatus = StatusDevolucao.FINANCEIRO;
                }

                devolucao.setSaldo(novoSaldo);
                devolucao.setStatus(novoStatus);

                DevolucaoCommonRN.getInstance().alterar(devolucao, sessao);

                if (AuditoriaRegistroCommonRN.getInstance().isHabilitarAuditoriaRegistro()) {
                    GravarAuditoriaUsuario.getInstance().gravar(sessao,
                        XorStringDecoderB.decode(""),
                        1,
                        devolucaoAntiga,
                        devolucao);
                }
            }
        }

        // The flag is set on every path, whether or not the balance was adjusted above, before the
        // row is inserted.
        devolucaoBaixa.setSaldoDevolucaoCalculado(true);
        return super.incluir(devolucaoBaixa, sessao);
    }

    @Override
    public void excluir(DevolucaoBaixaFinanceiro devolucaoBaixa, Sessao sessao) throws UnicoMensagemUsuarioException {

        if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SALDO_DEVOLUCAO_CONTROLADO_FINANCEIRO)) {
            Devolucao devolucao = DevolucaoCommonRN.getInstance().buscarPorId(devolucaoBaixa.getIdDevolucao());
            if (devolucao != null) {
                Devolucao devolucaoAntiga = (Devolucao) devolucao.clonar();
                BigDecimal novoSaldo = devolucao.getSaldo();
                StatusDevolucao novoStatus = devolucao.getStatus();

                novoSaldo = novoSaldo.add(devolucaoBaixa.getValorBaixa());
                // BigDecimal.compareTo returns 1 only for a positive result. For example, saldo 0
                // with status FINANCEIRO plus 30 restored gives 30 and status FECHADO, while a sum
                // of zero or less keeps the current status.
                if (novoSaldo.compareTo(BigDecimal.ZERO) == 1) {
                    novoStatus = StatusDevolucao.FECHADO;
                }

                devolucao.setSaldo(novoSaldo);
                devolucao.setStatus(novoStatus);

                DevolucaoCommonRN.getInstance().alterar(devolucao, sessao);

                if (AuditoriaRegistroCommonRN.getInstance().isHabilitarAuditoriaRegistro()) {
                    GravarAuditoriaUsuario.getInstance().gravar(sessao,
                        XorStringDecoderB.decode(""),
                        1,
                        devolucaoAntiga,
                        devolucao);
                }
            }
        }

        // The write-off row is deleted only after the return's balance and status have been saved.
        super.excluir(devolucaoBaixa, sessao);
    }

    /**
     * Returns the pooled instance from PoolRegraNegocio, cast to this class.
     */
    public static DevolucaoBaixaFinanceiroCommonRN getInstance() {
        return ((DevolucaoBaixaFinanceiroCommonRN) PoolRegraNegocio.getInstance().getRegraNegocio(DevolucaoBaixaFinanceiroCommonRN.class));
    }
}
