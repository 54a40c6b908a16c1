/*
 * Drives a desktop window for entering and editing current-account postings
 * (ContaCorrenteLancamento), binding ContaCorrenteLancamentoView to ContaCorrenteLancamentoRN.
 * setIdBinding loads a stored posting into the form, getObjeto reads the form back into a posting,
 * verificaGravar and grava wrap the save inherited from JanelaTransacao, and gravarObjeto updates
 * properties after each persisted object. The selected index of the operation combo is state
 * shared by all of them. Index 1 maps to the origin account and supplier fields, index 2 marks a
 * transfer that is saved as a second, linked posting, and any other index maps to the destination
 * account and customer fields.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.HierarquiaPlanoContas;
import br.telnerio.commons.domain.pojo.enuns.TipoLancamentoContaCorrente;
import br.telnerio.commons.domain.pojo.enuns.contabil.ModuloSistemaPeriodoContabil;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteLancamento;
import br.telnerio.commons.domain.pojo.financeiro.TipoContaCorrente;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.domain.regranegocio.ContaCorrenteLancamentoCommonRN;
import br.telnerio.commons.domain.regranegocio.FinanceiroDadoCommonRN;
import br.telnerio.commons.modulo.contabilidade.regranegocio.PeriodoContabilRN;
import br.telnerio.commons.modulo.financeiro.centrocusto.enuns.OrigemRateioCentroCusto;
import br.telnerio.commons.modulo.financeiro.centrocusto.enuns.TipoRateioCentroCusto;
import br.telnerio.commons.modulo.financeiro.centrocusto.regranegocio.CentroCustoRateioRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteLancamentoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.HierarquiaPlanoContasRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class ContaCorrenteLancamentoTransacao extends JanelaTransacao<ContaCorrenteLancamentoView> {

    public static final long serialVersionUID = -4580287144308604507L;

    /**
     * Set once by the constructor, which also passes it to the view; getObjeto stamps it onto
     * every posting it builds.
     */
    private TipoContaCorrente tipoContaCorrente;

    /**
     * The view is built from the tipoContaCorrente argument before the field is assigned, and
     * printing is enabled for this window.
     */
    public ContaCorrenteLancamentoTransacao(String titulo, String tituloCrosstalk, TipoContaCorrente tipoContaCorrente) {
        super(titulo, tituloCrosstalk);
        setTransacaoImprimivel(true);
        setRegraNegocio(ContaCorrenteLancamentoRN.getInstance());
        setFormPanel(new ContaCorrenteLancamentoView(tipoContaCorrente));
        this.tipoContaCorrente = tipoContaCorrente;
    }

    public TipoContaCorrente getTipoContaCorrente() {
        return tipoContaCorrente;
    }

    @Override
    public void setIdBinding(Object valorId) throws UnicoMensagemUsuarioException {
        // Runs before any adjustment below, which then reads getModo and the view's
        // getObjetoOriginal.
        super.setIdBinding(valorId);

        // In any mode other than 0, the bound id is cast to Long and the posting is loaded. Only a
        // posting with a non-null, nonzero evento looks up the advance document for that event.
        if (getModo() != 0) {
            ContaCorrenteLancamento contaCorrenteLancamento = ContaCorrenteLancamentoCommonRN.getInstance().buscarPorId((Long) valorId);
            if (contaCorrenteLancamento != null && contaCorrenteLancamento.isIdentificado() && !Util.longNullOuZero(contaCorrenteLancamento.getEvento())) {
                FinanceiroDado dado = FinanceiroDadoCommonRN.getInstance().buscaDocumentoAdiantamentoPorEvento(contaCorrenteLancamento.getEvento());
                if (dado != null) {
                    // When the document's tipo equals the RECEBER id, the entity and the posting's
                    // documento go into the supplier fields; otherwise they go into the customer
                    // fields. getObjeto reads the supplier fields back only for operation index 1.
                    if (dado.getTipo().equals(TipoFinanceiro.RECEBER.getId())) {
                        getFormPanel().getComboFornecedor().setValor(dado.getIdEntidade());
                        getFormPanel().getTxtIdentificacaoAdiantamentoFornecedor().setValor(contaCorrenteLancamento.getDocumento());
                    } else {
                        getFormPanel().getComboCliente().setValor(dado.getIdEntidade());
                        getFormPanel().getTxtIdentificacaoAdiantamentoCliente().setValor(contaCorrenteLancamento.getDocumento());
                    }
                }
            }
        }

        if (getModo() == 1) {

            ContaCorrenteLancamento objetoOriginal = getFormPanel().getObjetoOriginal();

            // A posting whose tipo matches this decoded code is shown as operation 1 on the origin
            // account, with its value negated (a stored -150.00 shows as 150.00). Any other tipo
            // is shown as operation 0 on the destination account.
            if (objetoOriginal.getTipo().equals(XorStringDecoderA.decryptWithFixedKey(""))) {
                getFormPanel().getComboOperacao().setValor(1);
                getFormPanel().getTxtValor().setValor(objetoOriginal.getValor().negate());
                getFormPanel().getComboOrigem().setValor(objetoOriginal.getIdcontacorrente());
            } else {
                getFormPanel().getComboOperacao().setValor(0);
                getFormPanel().getComboDestino().setValor(objetoOriginal.getIdcontacorrente());
            }

            if (getFormPanel().getDepositoNaoIdentificado().isSelected()) {
                getFormPanel().getDepositoNaoIdentificado().setEnabled(false);
            }

            // In mode 1 the operation cannot be changed; only mode 0 re-enables the combo.
            getFormPanel().getComboOperacao().setEnabled(false);

            // With the cost-center feature active, the panel is rebuilt only when the posting's
            // plan account requires a cost center. It receives the absolute value (-150.00 becomes
            // 150.00), the stored apportionment type, and the apportionments loaded with origin
            // LANCAMENTO for this posting's id.
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CENTRO_CUSTO)) {
                HierarquiaPlanoContas hierarquia = HierarquiaPlanoContasRN.getInstance().buscarPorId(objetoOriginal.getIdplanocontas());
                if (hierarquia != null && hierarquia.isCentroCustoObrigatorio()) {
                    getFormPanel().getPainelCentroCusto().initComponentes(null, objetoOriginal.getValor().abs(), objetoOriginal.getTipoRateioCentroCusto());
                    getFormPanel().getPainelCentroCusto().setRateiosCentrosCustos(CentroCustoRateioRN.getInstance().buscaRateios(OrigemRateioCentroCusto.LANCAMENTO, objetoOriginal.getId()));
                }
            }

            //Se for adiantamento somente não poderá alterar a conta de debito e credito
            if (!Util.longNullOuZero(objetoOriginal.getEvento())) {
                // The whole form is disabled first, then history, the accounting combo and, if
                // visible with the feature active, the cost-center panel are re-enabled. Reversing
                // this order would let the form-wide disable undo those enables.
                getFormPanel().setEnabled(false);
                getFormPanel().getTxtHistorico().setEnabled(true);
                getFormPanel().getComboContabil().setEnabled(true);
                if (getFormPanel().getPainelCentroCusto().isVisible() && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CENTRO_CUSTO)) {
                    getFormPanel().getPainelCentroCusto().setEnabled(true);
                }
            }
        } else if (getModo() == 0) {
            getFormPanel().getComboOperacao().setEnabled(true);
        }
    }

    @Override
    protected ContaCorrenteLancamento getObjeto() throws UnicoMensagemUsuarioException {
        // Starts from the object the base window fills from the form, then overrides tipo,
        // account, entity and document according to the operation index.
        ContaCorrenteLancamento obj = (ContaCorrenteLancamento) super.getObjeto();

        // Index 2 falls into the else branch, so a transfer's main posting takes the destination
        // account and the customer fields.
        if (getFormPanel().getComboOperacao().getSelectedIndex() == 1) {
            obj.setTipo(XorStringDecoderA.decryptWithFixedKey(""));
            obj.setIdcontacorrente(getFormPanel().getComboOrigem().getValorLong());
            obj.setIdEntidade(getFormPanel().getComboFornecedor().getValor());
            obj.setDocumento(getFormPanel().getTxtIdentificacaoAdiantamentoFornecedor().getValorString());
        } else {
            obj.setTipo(XorStringDecoderA.decryptWithFixedKey(""));
            obj.setIdcontacorrente(getFormPanel().getComboDestino().getValorLong());
            obj.setIdEntidade(getFormPanel().getComboCliente().getValor());
            obj.setDocumento(getFormPanel().getTxtIdentificacaoAdiantamentoCliente().getValorString());
        }

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONCILIACAO_BANCARIA)) {
            // The reconciliation user is the current user only when a reconciliation date is set;
            // otherwise it is cleared to null.
            obj.setIdUsuarioConciliacao(obj.getDataConciliacao() == null ? null : Contexto.getInstance().getUsuario().getId());
        }

        obj.setIdusuario(Contexto.getInstance().getUsuario().getId());
        obj.setTipoContaCorrente(tipoContaCorrente);

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CENTRO_CUSTO)) {
            obj.setRateiosCentroCusto(getFormPanel().getPainelCentroCusto().getRateios());
            // The type is VALOR when the panel apportions by value and PERCENTUAL otherwise.
            obj.setTipoRateioCentroCusto(getFormPanel().getPainelCentroCusto().isRateioPorValor() ? TipoRateioCentroCusto.VALOR : TipoRateioCentroCusto.PERCENTUAL);
        }

        // For a transfer, both accounts are loaded and each contributes CAIXA if it is a cash
        // account or BANCO otherwise, so the list can hold the same module twice.
        // validaPeriodoContabil checks these against the posting's period date and throws to stop
        // the save.
        boolean movimentoTransferencia = getFormPanel().getComboOperacao().getSelectedIndex() == 2;
        if (movimentoTransferencia) {

            ContaCorrente contaCorrenteOrigem = ContaCorrenteRN.getInstance().buscarPorId((Long) getFormPanel().getComboOrigem().getValor());
            ContaCorrente contaCorrenteDestino = ContaCorrenteRN.getInstance().buscarPorId((Long) getFormPanel().getComboDestino().getValor());

            // The exit branch is stored on the posting for transfers only.
            obj.setIdFilialSaida(getFormPanel().getComboFilialSaida().getValorLong());

            List<ModuloSistemaPeriodoContabil> modulosSistema = new ArrayList<>();
            modulosSistema.add(contaCorrenteOrigem.isCaixa() ? ModuloSistemaPeriodoContabil.CAIXA : ModuloSistemaPeriodoContabil.BANCO);
            modulosSistema.add(contaCorrenteDestino.isCaixa() ? ModuloSistemaPeriodoContabil.CAIXA : ModuloSistemaPeriodoContabil.BANCO);
            PeriodoContabilRN.getInstance().validaPeriodoContabil(Contexto.getInstance().getSessao(), 0, modulosSistema, obj.getDataPeriodoContabil());
        }

        return obj;
    }

    @Override
    protected void verificaGravar() throws UnicoMensagemUsuarioException {
        // Rejects a transfer whose origin and destination are the same account before the base
        // checks run. If either lookup returns null, this check is skipped.
        boolean movimentoTransferencia = getFormPanel().getComboOperacao().getSelectedIndex() == 2;
        if (movimentoTransferencia) {

            ContaCorrente contaCorrenteOrigem = ContaCorrenteRN.getInstance().buscarPorId((Long) getFormPanel().getComboOrigem().getValor());
            ContaCorrente contaCorrenteDestino = ContaCorrenteRN.getInstance().buscarPorId((Long) getFormPanel().getComboDestino().getValor());

            if (contaCorrenteOrigem != null && contaCorrenteDestino != null) {
                if (contaCorrenteOrigem.getId().equals(contaCorrenteDestino.getId())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                }
            }
        }

        super.verificaGravar();
    }

    @Override
    protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
        // The base save runs first so that getObjetoGravado holds the stored posting and its id,
        // which the outgoing copy links back to.
        super.grava(sessao);

        boolean movimentoTransferencia = getFormPanel().getComboOperacao().getSelectedIndex() == 2;
        ContaCorrenteLancamento mov = (ContaCorrenteLancamento) getObjetoGravado();

        if (movimentoTransferencia) {
            Long idLancamentoOriginal = mov.getId();
            ContaCorrente contaCorrenteOrigem = ContaCorrenteRN.getInstance().buscarPorId((Long) getFormPanel().getComboOrigem().getValor());
            ContaCorrente contaCorrenteDestino = ContaCorrenteRN.getInstance().buscarPorId((Long) getFormPanel().getComboDestino().getValor());

            // History text is assembled from decoded fragments and each account's description,
            // with the fragment before each description chosen by isCaixa. It is appended after a
            // separator to any existing history, or used alone when the history is null.
            StringBuilder sbHistorico = new StringBuilder();
            sbHistorico.append(XorStringDecoderA.decryptWithFixedKey(""))
                    .append(contaCorrenteOrigem.isCaixa() ? XorStringDecoderA.decryptWithFixedKey("") : XorStringDecoderA.decryptWithFixedKey(""))
                    .append(contaCorrenteOrigem.getDescricao())
                    .append(XorStringDecoderA.decryptWithFixedKey(""))
                    .append(contaCorrenteDestino.isCaixa() ? XorStringDecoderA.decryptWithFixedKey("") : XorStringDecoderA.decryptWithFixedKey(""))
                    .append(contaCorrenteDestino.getDescricao())
                    .append(XorStringDecoderA.decryptWithFixedKey(""));

            if (mov.getHistorico() != null) {
                mov.setHistorico(mov.getHistorico() + XorStringDecoderA.decryptWithFixedKey("") + sbHistorico.toString());
            } else {
                mov.setHistorico(sbHistorico.toString());
            }

            // A copy of the saved posting becomes the other side of the transfer. It links to the
            // original id and gets its own tipo. It also takes the exit-transfer plan account when
            // PLANO_DE_CONTAS is active, the origin account, and, on an enterprise licence, the
            // exit branch.
            ContaCorrenteLancamento movEntrada = (ContaCorrenteLancamento) mov.clonar();
            movEntrada.setIdLancamentoTransferencia(idLancamentoOriginal);
            movEntrada.setTipo(XorStringDecoderA.decryptWithFixedKey(""));

            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS)) {
                movEntrada.setIdplanocontas(getFormPanel().getComboContabilTransferenciaSaida().getValor());
            }

            movEntrada.setIdcontacorrente((Long) getFormPanel().getComboOrigem().getValor());

            if (LicencaManager.getInstance().isEnterprise()) {
                movEntrada.setIdFilial(getFormPanel().getComboFilialSaida().getValorLong());
            }

            // The copy must be inserted first because its returned id is stored on the original,
            // which is then altered. Both writes use the context session, while the audit of the
            // pair uses the sessao argument.
            mov.setIdLancamentoTransferencia(ContaCorrenteLancamentoRN.getInstance().incluir(movEntrada, Contexto.getInstance().getSessao()));
            ContaCorrenteLancamentoRN.getInstance().alterar(mov, Contexto.getInstance().getSessao());
            ContaCorrenteLancamentoRN.getInstance().gravaAuditoriaContaCorrenteLancamento(sessao, mov, movEntrada);
        }
    }

    @Override
    protected void gravarObjeto(int modo, AbstractPojo obj, Sessao sessao) throws UnicoMensagemUsuarioException {
        // After the base persists the object, and only when boolean property 597 of the current
        // branch is true, the posting's plan account is saved under property 595 for DEBITO
        // postings and under 596 for any other tipo.
        super.gravarObjeto(modo, obj, sessao);
        if (obj instanceof ContaCorrenteLancamento && PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 597)) {
            if (TipoLancamentoContaCorrente.DEBITO.getId().equals(((ContaCorrenteLancamento) obj).getTipo())) {
                PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 595, ((ContaCorrenteLancamento) obj).getIdplanocontas());
            } else {
                PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 596, ((ContaCorrenteLancamento) obj).getIdplanocontas());
            }
        }
    }

}
