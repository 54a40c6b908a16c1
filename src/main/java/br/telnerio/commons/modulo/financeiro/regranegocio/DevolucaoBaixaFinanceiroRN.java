package br.telnerio.commons.modulo.financeiro.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.GravarAuditoriaUsuario;
import br.telnerio.commons.domain.pojo.Devolucao;
import br.telnerio.commons.domain.pojo.enuns.StatusDevolucao;
import br.telnerio.commons.domain.regranegocio.AuditoriaRegistroCommonRN;
import br.telnerio.commons.domain.regranegocio.DevolucaoBaixaFinanceiroCommonRN;
import br.telnerio.commons.domain.regranegocio.DevolucaoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.financeiro.dao.DevolucaoBaixaFinanceiroDAO;

import java.math.BigDecimal;

import unnamed.XorStringDecoderB;

public class DevolucaoBaixaFinanceiroRN extends DevolucaoBaixaFinanceiroCommonRN {

    public DevolucaoBaixaFinanceiroRN() {
        super(new DevolucaoBaixaFinanceiroDAO());
    }

    public static DevolucaoBaixaFinanceiroRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(DevolucaoBaixaFinanceiroRN.class);
    }

    /**
     * Recalcula o saldo de cada devolução fechada a partir das baixas financeiras gravadas (valor da devolução menos o
     * total baixado) e grava o saldo e a situação corrigidos. Quando o saldo é controlado pelo próprio financeiro, as
     * baixas não movimentam o saldo e nada há a corrigir.
     */
    public void corrigirSaldoDevolucoes(Sessao sessao) throws UnicoMensagemUsuarioException {
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SALDO_DEVOLUCAO_CONTROLADO_FINANCEIRO)) {
            return;
        }
        DevolucaoBaixaFinanceiroDAO dao = (DevolucaoBaixaFinanceiroDAO) getDao();
        for (Devolucao devolucao : DevolucaoCommonRN.getInstance().buscarLista()) {
            if (devolucao.getStatus() != StatusDevolucao.FECHADO && devolucao.getStatus() != StatusDevolucao.FINANCEIRO) {
                continue;
            }
            BigDecimal valor = devolucao.getValor() != null ? devolucao.getValor() : BigDecimal.ZERO;
            BigDecimal novoSaldo = valor.subtract(dao.buscarTotalBaixadoPorDevolucao(devolucao.getId()));
            StatusDevolucao novoStatus = StatusDevolucao.FECHADO;
            if (novoSaldo.compareTo(BigDecimal.ZERO) <= 0) {
                novoSaldo = BigDecimal.ZERO;
                novoStatus = StatusDevolucao.FINANCEIRO;
            }
            BigDecimal saldoAtual = devolucao.getSaldo() != null ? devolucao.getSaldo() : BigDecimal.ZERO;
            if (saldoAtual.compareTo(novoSaldo) == 0 && devolucao.getStatus() == novoStatus) {
                continue;
            }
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
