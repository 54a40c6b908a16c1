/*
 * Runs the screen for cancelling one recorded operation. The constructor loads the operation,
 * either by id or from OperacaoUtil, fills CancelamentoOperacaoView and sets podeCancelar, which
 * decides whether cancelling is allowed at all. executa enables ESC and option 3. Function 3 runs
 * finaliza and then sair, while key 27 runs only sair. finaliza checks PafEcfUtil authorization,
 * takes the NFC-e/SAT path or the ECF path, then prints an optional receipt and may offer a vale
 * gás cancellation. sair picks the next action from acaoOrigem, which cancelarValeGas can replace,
 * and from erroEcf.
 */
package Sistema.Control;

import Requisitos.RN.PafEcfUtil;

import Sistema.Control.Selfcheckout.Gourmet.Pojo.OpcionalDisponivel;
import Sistema.MEI.ImpressaoComprovanteMei;
import Sistema.NFCE.ImpressaoComprovanteNfce;
import Sistema.RN.Operacao.CancelaOperacao;
import Sistema.RN.Operacao.CuponsVinculados;
import Sistema.RN.Operacao.OperacaoUtil;
import Sistema.Util.ValidarOperacao;
import Sistema.View.CancelamentoOperacaoView;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.TipoLiberacaoSupervisorPdv;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.modulo.pdv.regranegocio.MotivoCancelamentoOperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import java.math.BigDecimal;
import java.util.List;

import evdemex.dto.pdv.CancelamentoNFeRequest;
import evdemex.dto.pdv.CancelamentoNFeResponse;

public class CancelamentoOperacaoAcao extends AbstractAcaoFormPanel<CancelamentoOperacaoView> {

    /**
     * May be null when no id is given and OperacaoUtil has nothing to cancel; the cancel methods
     * dereference it and rely on podeCancelar to keep them from running in that case.
     */
    private Operacao operacao;
    /**
     * Set once in the constructor and never changed; when false, finaliza skips every cancellation
     * step.
     */
    private boolean podeCancelar;
    /**
     * Set only by finaliza when PafEcfUtil is not authorized and never reset; sair reads it only
     * when the origin is OutrasFuncoesAcao.
     */
    private boolean erroEcf;
    /**
     * Chooses where sair goes next; cancelarValeGas may swap it for a new CancelamentoValeGasAcao
     * before sair runs.
     */
    private Acao acaoOrigem;

    public CancelamentoOperacaoAcao(Long idOperacao, Acao acao) {
        acaoOrigem = acao;
        operacao = getOperacao(idOperacao);
        setFormPanel(new CancelamentoOperacaoView());
        getFormPanel().configuraMotivo(
                getPC().getConfiguracao().getInt(OpcionalDisponivel.decodeText(""), 0),
                MotivoCancelamentoOperacaoRN.getInstance().buscarLista());
        // The null test must come first because the other tests call methods on operacao; in this
        // branch the motive fields are hidden, so no reason can be entered.
        if (operacao == null || operacao.getTipo() == TipoOperacao.CANCELAMENTO_RECEBIMENTO || operacao.getTipo() == TipoOperacao.VENDA_MANUAL || operacao.isCancelado()) {
            getFormPanel().getTextOperacao().setText(ValidarOperacao.decodeText(""));
            getFormPanel().getTextMotivo().setVisible(false);
            getFormPanel().getLabel(getFormPanel().getTextMotivo()).setVisible(false);
            getFormPanel().getComboMotivo().setVisible(false);
            getFormPanel().getLabel(getFormPanel().getComboMotivo()).setVisible(false);
            podeCancelar = false;
        } else {
            getFormPanel().getTextCOO().setValorInteiro(operacao.getCoo());
            getFormPanel().getTextOperacao().setText(operacao.getTipo().getDescricao());
            getFormPanel().getTextValor().setValor(operacao.getValorLiquido());
            getFormPanel().getTextData().setValor(operacao.getData());
            podeCancelar = true;
        }
    }

    /**
     * A non-null id always wins; a null id falls back to OperacaoUtil. Either lookup may return
     * null, which the constructor handles.
     */
    private Operacao getOperacao(Long idOperacao) {
        if (idOperacao != null) {
            return OperacaoRN.getInstance().buscarPorId(idOperacao);
        }
        return OperacaoUtil.getInstance().getOperacaoParaCancelar();
    }

    @Override
    public void executa() {
        // Option 3 and ESC are enabled here so those keys reach trataRequisicaoFuncao and
        // trataRequisicaoControle; the motive fields are made focusable before focus moves to the
        // first component.
        getPC().getLog().escreve("", getClass().getSimpleName());
        getPC().getPainelEntradaSaida().habilitaMensagem("");
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(OpcionalDisponivel.decodeText(""));
        getPC().getPainelMenu().habilitaOpcao(3, ValidarOperacao.decodeText(""));
        getFormPanel().getTextMotivo().setFocusable(true);
        getFormPanel().getComboMotivo().setFocusable(true);
        getFormPanel().insereFocoNoPrimeiroComponente();
    }

    @Override
    public void trataRequisicaoFuncao(int funcao) throws UnicoMensagemUsuarioException {
        // sair runs only if finaliza returns normally, so a validation exception leaves this
        // screen open with its message.
        if (3 == funcao) {
            finaliza();
            sair();
        }
    }

    @Override
    public void trataRequisicaoControle(int tecla) throws UnicoMensagemUsuarioException {
        // Leaves without cancelling anything.
        if (27 == tecla) {
            sair();
        }
    }

    public boolean isErroEcf() {
        return erroEcf;
    }

    /**
     * The instanceof checks run in order. For CancelamentoValeGasAcao the same instance is
     * executed again, while the other origins get a new action or the capture panel.
     */
    private void sair() throws UnicoMensagemUsuarioException {
        if (acaoOrigem instanceof OutrasFuncoesAcao) {
            if (isErroEcf()) {
                getPC().exibeMensagem(OpcionalDisponivel.decodeText(""), getPC().getImpressoraFiscal().getMensagemErro());
                getPC().executaAcao(new EcfIndisponivelAcao());
            } else {
                getPC().executaAcao(new OutrasFuncoesAcao());
                getPC().retomaFoco();
            }
        } else if (acaoOrigem instanceof CancelaOutrasOperacoesAcao) {
            getPC().executaAcao(new OutrasFuncoesAcao());
            getPC().retomaFoco();
        } else if (acaoOrigem instanceof CancelaNfceCfeAcao) {
            getPC().executaAcao(new CancelaNfceCfeAcao());
            getPC().retomaFoco();
        } else if (acaoOrigem instanceof CancelamentoValeGasAcao) {
            getPC().executaAcao(acaoOrigem);
            getPC().retomaFoco();
        } else {
            getPC().retomaPainelCaptura();
            getPC().retomaFoco();
        }
    }

    private void finaliza() throws UnicoMensagemUsuarioException {
        // An unauthorized state records erroEcf and cancels nothing, so sair can route to
        // EcfIndisponivelAcao.
        if (!PafEcfUtil.isAutorizada()) {
            erroEcf = true;
        } else if (podeCancelar) {
            if (getPC().isNfceOuSat()) {
                cancelarOperacaoNfceSat();
            } else {
                cancelarOperacaoECF();
            }
            // Reached only when the chosen path did not throw.
            imprimirComprovanteCancelamentoMei();
        }
    }

    /**
     * A non-empty combo selection wins over the free text; if the combo is null or empty, the text
     * field is returned, and it may itself be empty.
     */
    private String getMotivo() {
        String motivo = (String) getFormPanel().getComboMotivo().getSelectedItem();
        if (!Util.stringNullOrEmpty(motivo)) {
            return motivo;
        }
        return getFormPanel().getTextMotivo().getText();
    }

    private void imprimirComprovanteCancelamentoMei() throws UnicoMensagemUsuarioException {
        // With the flag off nothing is printed, but the message and the vale gás step below still
        // run. The MEI model is checked before NFC-e, and when neither matches no receipt is
        // printed.
        if (getPC().isImprimirComprovanteCancelamentoVenda()) {
            boolean nfceMei = operacao.getModeloNfce() != null && operacao.getModeloNfce().equals(ModeloNotaFiscal.MEI_PDV.getId());
            if (nfceMei) {
                new ImpressaoComprovanteMei().imprimir(operacao);
            } else if (getPC().isNfce()) {
                new ImpressaoComprovanteNfce().imprimir(operacao);
            }
        }

        getPC().exibeMensagem(ValidarOperacao.decodeText(""), OpcionalDisponivel.decodeText(""));
        cancelarValeGas();
    }

    /**
     * Applies only to non-avulso RPS operations. If a linked sale exists, it throws with that
     * sale's document number, built from the NFC-e series for the NFC-e model and from the SAT
     * series otherwise.
     */
    private void verificarSePodeCancelarOperacaoRps() throws UnicoMensagemUsuarioException {
        if (operacao.getTipo() == TipoOperacao.RPS && !operacao.isRpsAvulso()) {
            Operacao venda = OperacaoRN.getInstance().buscarOperacaoRps(operacao.getId());
            if (venda != null) {
                String numeroDocumento = ValidarOperacao.decodeText("");
                if (venda.getModeloNfce().equals(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId())) {
                    numeroDocumento += venda.getSerieNfce() + OpcionalDisponivel.decodeText("") + venda.getNumeroNfce();
                } else {
                    numeroDocumento += venda.getSatSerie() + OpcionalDisponivel.decodeText("") + venda.getNumeroNfce();
                }
                throw new UnicoMensagemUsuarioException(ValidarOperacao.decodeText(""), OpcionalDisponivel.decodeText("") + numeroDocumento);
            }
        }

    }

    /**
     * Works only on operations with no linked sobra/falta; otherwise it cancels nothing and throws
     * a message carrying the value involved.
     */
    private void cancelarOperacaoECF() throws UnicoMensagemUsuarioException {
        if (Util.longNullOuZero(operacao.getIdSobraFalta())) {
            List cupons = new CuponsVinculados().getCupons(operacao.getId());
            boolean cancelada = false;
            // CORRESPONDENTE_BANCARIO skips the printer and goes straight to recording the
            // cancellation.
            if (operacao.getTipo() == TipoOperacao.CORRESPONDENTE_BANCARIO) {
                cancelada = true;
            } else {
                // The linked coupons and the COO as text are passed along, together with whether
                // the type counts as a sale.
                cancelada = getPC().getImpressoraFiscalUtil().cancelaUltimaOperacao(operacao.getTipo().isVenda(), String.valueOf(operacao.getCoo()), cupons);

            }
            if (cancelada) {
                new CancelaOperacao(operacao).outros(getMotivo());
            } else {
                getPC().exibeMensagem(
                        ValidarOperacao.decodeText(""),
                        "");
                getPC().getLog().escreve("", getPC().getImpressoraFiscal().getMensagemErro());
                getPC().getImpressoraFiscal().getDataHora();
            }
        } else {
            Operacao sobraFalta = OperacaoRN.getInstance().buscarPorId(operacao.getIdSobraFalta());
            BigDecimal valorLiquido = operacao.getValorLiquido();
            // The shown value adds a shortage but not a surplus, for example 100.00 with a 5.00
            // FALTA_CAIXA shows 105.00, while a surplus still shows 100.00.
            if (sobraFalta.getTipo() == TipoOperacao.FALTA_CAIXA) {
                valorLiquido = valorLiquido.add(sobraFalta.getValorLiquido());
            }
            StringBuilder sb = new StringBuilder(ValidarOperacao.decodeText(""));
            sb.append(sobraFalta.getTipo().getDescricao());
            sb.append(OpcionalDisponivel.decodeText(""));
            sb.append(Util.formataNumero(valorLiquido, ValidarOperacao.decodeText("")));
            throw new UnicoMensagemUsuarioException(OpcionalDisponivel.decodeText(""), sb.toString());
        }
    }

    private void cancelarNfe(String justificativa) {
        // Runs only for EMISSAO_NFE with an access key; the motive is sent as the justification,
        // which verificarSePodeCancelarNfe has already required.
        if (operacao.getTipo() == TipoOperacao.EMISSAO_NFE && !Util.stringNullOrEmpty(operacao.getChaveAcessoNfce())) {
            CancelamentoNFeRequest request = new CancelamentoNFeRequest();
            request.setSessao(getPC().getSessao());
            request.setChaveAcesso(operacao.getChaveAcessoNfce());
            request.setJustificativa(justificativa);
            try {
                getPC().getPainelInfo().setaMensagem(OpcionalDisponivel.decodeText(""));
                CancelamentoNFeResponse response = getPC().getClientNfe().cancelarNfe(request);
                String mensagem;
                // SIM shows a success message; any other answer shows the service's retorno text.
                if (response.getNfeCancelada() == EnumSimNao.SIM) {
                    mensagem = ValidarOperacao.decodeText("");
                } else {
                    mensagem = OpcionalDisponivel.decodeText("") + response.getRetorno();
                }
                getPC().exibeMensagem(ValidarOperacao.decodeText(""), mensagem);
            } catch (UnicoMensagemUsuarioException e) {
                getPC().exibeMensagem(e);
            }
        }

    }

    /**
     * Both checks run before anything is cancelled, so a failed check leaves everything unchanged.
     * The linked sobra/falta is cancelled before the operation itself, and the remote NFe
     * cancellation comes last.
     */
    private void cancelarOperacaoNfceSat() throws UnicoMensagemUsuarioException {
        String motivo = getMotivo();
        verificarSePodeCancelarOperacaoRps();
        verificarSePodeCancelarNfe(motivo);
        if (!Util.longNullOuZero(operacao.getIdSobraFalta())) {
            Operacao operacaoSobrFalta = OperacaoRN.getInstance().buscarPorId(operacao.getIdSobraFalta());
            getPC().getDocumentoEletronicoUtil().cancelarOperacaoNaoFiscal(operacaoSobrFalta, motivo);
        }
        getPC().getDocumentoEletronicoUtil().cancelarOperacaoNaoFiscal(operacao, motivo);
        cancelarNfe(motivo);
    }

    private void verificarSePodeCancelarNfe(String motivo) throws UnicoMensagemUsuarioException {
        // An NFe cannot be cancelled without a reason, because the motive becomes its
        // justification.
        if (operacao.getTipo() == TipoOperacao.EMISSAO_NFE && Util.stringNullOrEmpty(motivo)) {
            throw new UnicoMensagemUsuarioException(OpcionalDisponivel.decodeText(""),
                    ValidarOperacao.decodeText(""));
        }
    }

    @Override
    public TipoLiberacaoSupervisorPdv getTipoLiberacaoSupervisor() {
        return TipoLiberacaoSupervisorPdv.CANCELA_OPERACAO;
    }

    /**
     * Only VALE_GAS operations ask. Confirming replaces acaoOrigem so that sair, called right
     * after finaliza, opens CancelamentoValeGasAcao; declining keeps the original destination.
     */
    private void cancelarValeGas() {
        if (operacao.getTipo() != TipoOperacao.VALE_GAS) {
            return;
        }
        if (getPC().confirma(OpcionalDisponivel.decodeText(""), ValidarOperacao.decodeText(""), OpcionalDisponivel.decodeText(""), true)) {
            acaoOrigem = new CancelamentoValeGasAcao();
        }
    }
}
