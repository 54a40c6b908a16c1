/*
 * Postpones the due date of one financial entry, optionally charging interest and a fine. The
 * constructor checks two branch properties when the chart-of-accounts feature is on, then builds
 * and shows the view for the entry. On save, grava validates the new date, resolves the interest
 * and fine accounts and any required cost-center splits, and passes everything to FinanceiroDadoRN
 * in the given session. depoisGravar then refreshes the partner's collection data for the same
 * entry.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.HierarquiaPlanoContas;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.HierarquiaPlanoContasRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderA;

public class FinanceiroProrrogacaoTransacao extends JanelaTransacao<FinanceiroProrrogacaoView> {

    /**
     * Set once in the constructor; grava reads its current due date and depoisGravar passes it on.
     */
    private FinanceiroDado financeiro = null;

    public FinanceiroProrrogacaoTransacao(String xnome, String xtitulo, FinanceiroDado financeiro) throws UnicoMensagemUsuarioException {

        super(xnome, xtitulo);

        // Only with the chart-of-accounts feature active, a null or zero value for property 438 or
        // 439 of the current branch aborts construction with a user message, so no view is built.
        if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS)){

            if(Util.longNullOuZero(PropriedadeRN.getInstance().getPropriedadeLong(Contexto.getInstance().getFilial(), 438))){
                throw new UnicoMensagemUsuarioException(unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey(""));
            }

            if(Util.longNullOuZero(PropriedadeRN.getInstance().getPropriedadeLong(Contexto.getInstance().getFilial(), 439))){
                throw new UnicoMensagemUsuarioException(unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey(""));
            }
        }

        this.financeiro = financeiro;

        setFormPanel(new FinanceiroProrrogacaoView(financeiro));
        getFormPanel().eventoMostraFormPanel(this);
    }

    @Override
    protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {

        LocalDate prorrogacao = getFormPanel().getEditNovoVencimento().getLocalDate();

        // The new date must be today or later and strictly after the current due date. With a due
        // date of the 10th, a new date of the 10th fails even when today is the 8th. Failing dates
        // reach the else branch and throw.
        if(prorrogacao.compareTo(DataHoraFactory.getData()) >= 0 && prorrogacao.compareTo(financeiro.getVencimento()) > 0){

            String observacao = getFormPanel().getEditObservacao().getValorString();
            BigDecimal valorJuros = getFormPanel().getEditValorJuros().getValor();
            BigDecimal valorMulta = getFormPanel().getEditValorMulta().getValor();

            Long idPlanoContasJuros = getFormPanel().getPainelJuros().getComboPlanoContas().getValor();
            Long idPlanoContasMulta = getFormPanel().getPainelMulta().getComboPlanoContas().getValor();

            HierarquiaPlanoContas planoContasJuros = null;
            HierarquiaPlanoContas planoContasMulta = null;

            // Without this feature both accounts stay null, but the ids read from the combos are
            // still passed to the save call.
            if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS)){

                if(idPlanoContasJuros != null){
                  planoContasJuros = HierarquiaPlanoContasRN.getInstance().buscarPorId(getFormPanel().getPainelJuros().getComboPlanoContas().getValor());
                }

                if(idPlanoContasMulta != null){
                  planoContasMulta = HierarquiaPlanoContasRN.getInstance().buscarPorId(getFormPanel().getPainelMulta().getComboPlanoContas().getValor());
                }

                // A nonzero amount needs a resolved account; a null or zero amount is accepted
                // without one. The fine check below follows the same rule.
                if(planoContasJuros == null && !Util.bigDecimalNullOrZero(valorJuros)){
                    throw new UnicoMensagemUsuarioException(unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey(""));
                }

                if(planoContasMulta == null && !Util.bigDecimalNullOrZero(valorMulta)){
                    throw new UnicoMensagemUsuarioException(unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey(""));
                }
            }

            List rateiosJuros = null;
            List rateiosMulta = null;

            boolean centroCustoAtivo = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CENTRO_CUSTO);

            // Splits are read only when the account exists, demands a cost center, the amount is
            // nonzero and the cost-center feature is on. Otherwise the list stays null.
            if(planoContasJuros != null && planoContasJuros.isCentroCustoObrigatorio() && !Util.bigDecimalNullOrZero(valorJuros) && centroCustoAtivo){

                try {

                    rateiosJuros = getFormPanel().getPainelJuros().getPainelRateio().getRateios();
                }
                catch (UnicoMensagemUsuarioException e) {

                    // A tab of the form is selected before the same exception is rethrown, so the
                    // save still fails.
                    getFormPanel().selecionaTab("");
                    throw e;
                }
            }

            if(planoContasMulta != null && planoContasMulta.isCentroCustoObrigatorio() && !Util.bigDecimalNullOrZero(valorMulta) && centroCustoAtivo){

                try {

                    rateiosMulta = getFormPanel().getPainelMulta().getPainelRateio().getRateios();
                }
                catch (UnicoMensagemUsuarioException e) {

                    getFormPanel().selecionaTab("");
                    throw e;
                }
            }

            // The combo ids are passed, not the resolved accounts, together with split lists that
            // may be null.
            FinanceiroDadoRN.getInstance().gravarLancamentoProrrogacao(sessao, financeiro, prorrogacao, valorJuros, valorMulta, observacao, idPlanoContasJuros, rateiosJuros, idPlanoContasMulta, rateiosMulta);
        }
        else {
            throw new UnicoMensagemUsuarioException(unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey(""));
        }
    }

    @Override
    protected void depoisGravar() throws UnicoMensagemUsuarioException {

        // Uses the session held by the context rather than the one given to grava, with null as
        // the last argument.
        FinanceiroDadoRN.getInstance().atualizarCobrancaParceiro(financeiro, br.telnerio.commons.core.sistema.Contexto.getInstance().getSessao(), null);
    }
}
