/*
 * Posts the financial records for a point-of-sale closing (FechamentoPdv). The constructor loads
 * the closing's branch and user and reads a current-account id from branch property 637. gerar
 * checks that id, then runs four steps in a fixed order: cash events for the closing report's
 * history entries, then sobra, then falta, then a receivable against the user's entity for the
 * discounted value. Each step builds one EventoFinanceiro with a single FinanceiroDado destination
 * and saves it through EventoFinanceiroRN with the shared Sessao. Ledger account ids come from the
 * operation-to-plan-account mapping of the closing's branch.
 */
package br.telnerio.commons.modulo.financeiro.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.contabil.PlanoContaOperacao;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.StatusEvento;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.financeiro.StatusFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.domain.pojo.pafecf.FechamentoPdv;
import br.telnerio.commons.domain.regranegocio.PlanoContaOperacaoRN;
import br.telnerio.commons.domain.regranegocio.UsuarioCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.relatorio.fechamento.novo.FechamentoHistoricoEntrada;
import br.telnerio.commons.modulo.financeiro.relatorio.fechamento.novo.FechamentoPdvParam;
import br.telnerio.commons.modulo.financeiro.relatorio.fechamento.novo.GeraFechamentoPdv;

import java.math.BigDecimal;

import unnamed.XorStringDecoderB;

public class GeraFinanceiroFechamentoPdv {

    private Sessao sessao;
    private FechamentoPdv fechamento;
    /**
     * Read once in the constructor. gerar refuses to run when it is null or zero, and every cash
     * document from getDocumentoCaixa uses it as its origin/destination account.
     */
    private Long idCaixa;
    private Filial filial;
    private Usuario usuario;

    /**
     * The branch must be loaded before the property read because the property is looked up per
     * branch. usuario is the closing's user (getIdUsuario), whose name goes into histories and
     * whose entity is charged; events are authored by getIdUsuarioFechamento instead.
     */
    public GeraFinanceiroFechamentoPdv(Sessao sessao, FechamentoPdv fechamento) {
        this.sessao = sessao;
        this.fechamento = fechamento;
        this.filial = FilialRN.getInstance().buscarPorId(fechamento.getIdFilial());
        this.idCaixa = PropriedadeRN.getInstance().getPropriedadeLong(filial
                ,637);
        this.usuario = UsuarioCommonRN.getInstance().buscarPorId(fechamento.getIdUsuario());
    }
    
    public void gerar() throws UnicoMensagemUsuarioException {
        // Validated before any step runs, so a missing account aborts before anything is posted.
        if (Util.longNullOuZero(idCaixa)) {
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""));
        }
        // lancarFinanceiro does not depend on the earlier steps' results; it reads getSobra and
        // getValorDescontado straight from the closing.
        lancarCaixa();
        lancarSobra();
        lancarFalta();
        lancarFinanceiro();
    }

    /**
     * Regenerates the closing report from the closing id and posts one cash event per history
     * entry. The plan account follows each entry's TipoOperacao, and the document type id is -5.
     */
    private void lancarCaixa() throws UnicoMensagemUsuarioException {
        GeraFechamentoPdv geradorCaixa = new GeraFechamentoPdv(new FechamentoPdvParam(fechamento.getId()));

        for (FechamentoHistoricoEntrada entrada : geradorCaixa.gerar().getHistorico().getEntradas()) {
            // Entries of zero or below are skipped; for example, an entry of 0.00 or -10.00
            // produces no event. Every posted entry is therefore positive.
            if (entrada.getValor().compareTo(BigDecimal.ZERO) <= 0) {
                continue;
            }
            String descricaoHistoricoEntrada = new StringBuilder()
                    .append(XorStringDecoderB.decode(""))
                    .append(fechamento.getCodigo())
                    .append(XorStringDecoderB.decode(""))
                    .append(entrada.getDescricao())
                    .append(XorStringDecoderB.decode(""))
                    .append(fechamento.getPdv())
                    .append(XorStringDecoderB.decode(""))
                    .append(usuario.getNome())
                    .toString();
            // Because the value is positive here, gravarEventoCaixa always classifies these as
            // RECEBER.
            gravarEventoCaixa(entrada.getValor(), descricaoHistoricoEntrada
                    , getPlanoConta(entrada.getTipoOperacao())
                    , -5L);
        }
    }
    
    private void lancarSobra() throws UnicoMensagemUsuarioException {
        // Only a positive sobra is posted, with document type id -7.
        if (fechamento.getSobra().compareTo(BigDecimal.ZERO) <= 0) {
            return;
        }

        String historicoSobra = new StringBuilder()
                .append(XorStringDecoderB.decode(""))
                .append(fechamento.getCodigo())
                .append(XorStringDecoderB.decode(""))
                .append(fechamento.getPdv())
                .append(XorStringDecoderB.decode(""))
                .append(usuario.getNome())
                .toString();
        gravarEventoCaixa(fechamento.getSobra(), historicoSobra
                , getPlanoConta(TipoOperacao.SOBRA_CAIXA)
                , -7L);
    }
    
    private void lancarFalta() throws UnicoMensagemUsuarioException {
        // Only a positive falta is posted, with document type id -8.
        if (fechamento.getFalta().compareTo(BigDecimal.ZERO) <= 0) {
            return;
        }
        
        String historicoFalta = new StringBuilder()
                .append(XorStringDecoderB.decode(""))
                .append(fechamento.getCodigo())
                .append(XorStringDecoderB.decode(""))
                .append(fechamento.getPdv())
                .append(XorStringDecoderB.decode(""))
                .append(usuario.getNome())
                .toString();
        // Negated so that gravarEventoCaixa picks PAGAR. For example, a falta of 12.50 becomes
        // -12.50: the event and document value is 12.50 via abs(), while the document's valorPago
        // keeps -12.50.
        gravarEventoCaixa(fechamento.getFalta().negate(), historicoFalta
                ,getPlanoConta(TipoOperacao.FALTA_CAIXA)
                ,-8L);
    }

    /**
     * The sign of valor picks the type: above zero gives RECEBER, and anything else gives PAGAR.
     * The event carries the closing's own date and time, origin type 49 with the closing id, and
     * no entity (null).
     */
    private void gravarEventoCaixa(BigDecimal valor
            ,String historico, Long planoConta, Long idTipoDocFinanceiro) throws UnicoMensagemUsuarioException {
        String tipoFinanceiro = valor.compareTo(BigDecimal.ZERO) > 0 ? TipoFinanceiro.RECEBER.getId()
                : TipoFinanceiro.PAGAR.getId();

        EventoFinanceiro evento = new EventoFinanceiro(
                fechamento.getDataHora()
                ,fechamento.getData()
                ,historico
                ,49
                ,valor.abs()
                ,null
                ,StatusEvento.NORMAL.getId()
                ,fechamento.getId()
                ,fechamento.getIdUsuarioFechamento()
                ,tipoFinanceiro
                ,TipoEventoFinanceiro.CADASTRO.getId());

        // The destination document receives the same signed value, so its type matches the
        // event's.
        evento.addListaDestinos(getDocumentoCaixa(fechamento, valor, historico, planoConta, idTipoDocFinanceiro));

        EventoFinanceiroRN.getInstance().grava(evento, false, sessao);
    }

    /**
     * Charges the closing user's entity for getValorDescontado as an open receivable. Nothing is
     * done when the value is zero or below, and the step throws when the user's entity cannot be
     * found.
     */
    private void lancarFinanceiro() throws UnicoMensagemUsuarioException {
        BigDecimal valorFalta = fechamento.getValorDescontado();
        if (valorFalta.compareTo(BigDecimal.ZERO) <= 0) {
            return;
        }
        Entidade entidade = (Entidade) EntidadeRN.getInstance().buscarPorId(usuario.getIdEntidade());
        if (entidade == null) {
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""));
        }
        // Picks the history text, plan account and document type. When sobra is not positive, the
        // falta branch is used, including when both sobra and falta are zero.
        boolean isSobra = fechamento.getSobra().compareTo(BigDecimal.ZERO) > 0;
        String historicoFalta = new StringBuilder()
                .append(XorStringDecoderB.decode(""))
                .append(isSobra ? XorStringDecoderB.decode("") : XorStringDecoderB.decode(""))
                .append(XorStringDecoderB.decode(""))
                .toString();

        // Unlike the cash events, this one is dated with the current date and time, is tied to the
        // user's entity, and is always RECEBER with the unsigned discounted value.
        EventoFinanceiro evento = new EventoFinanceiro(
                DataHoraFactory.getDataHora()
                ,DataHoraFactory.getData()
                ,historicoFalta
                ,49
                ,valorFalta
                ,usuario.getIdEntidade()
                ,StatusEvento.NORMAL.getId()
                ,fechamento.getId()
                ,fechamento.getIdUsuarioFechamento()
                ,TipoFinanceiro.RECEBER.getId()
                ,TipoEventoFinanceiro.CADASTRO.getId());

        // Document number: the user code passed through Util.zeroEsquerda with width 5, followed
        // by the hash code of the current date. The closing code is appended further down when the
        // document is set.
        String documento = new StringBuilder()
                .append(Util.zeroEsquerda(usuario.getCodigo(), 5))
                .append("")
                .append(DataHoraFactory.getData().hashCode())
                .toString();

        // A single open installment. Saldo equals valor, so nothing is counted as paid, and
        // emission, entry and due date are all the closing date.
        FinanceiroDado fin = new FinanceiroDado();
        fin.setParcela(1);
        fin.setStatus(StatusDocumentoFinanceiro.ABERTO.getId());
        fin.setIdFilial(fechamento.getIdFilial());
        fin.setIdEntidade(usuario.getIdEntidade());
        // getPlanoConta may return null here; it is stored as is.
        fin.setIdCodigoContabil(getPlanoConta(isSobra ? TipoOperacao.SOBRA_CAIXA : TipoOperacao.FALTA_CAIXA));
        fin.setTipo(TipoFinanceiro.RECEBER.getId());
        fin.setTipoOrigem(49);
        fin.setIdOrigem(fechamento.getId());
        fin.setTipoDocumento(getTipoDocFinSobraFalta(isSobra));
        fin.setEmissao(fechamento.getData());
        fin.setEntrada(fechamento.getData());
        fin.setRegistro(DataHoraFactory.getDataHora());
        fin.setVencimento(fechamento.getData());
        fin.setValor(valorFalta);
        fin.setSaldo(valorFalta);
        fin.setHistorico(historicoFalta+XorStringDecoderB.decode("")+fechamento.getCodigo());
        fin.setIdUsuario(fechamento.getIdUsuarioFechamento());
        fin.setDocumento(new StringBuilder().append(documento).append("").append(fechamento.getCodigo()).toString());

        evento.addListaDestinos(fin);
        EventoFinanceiroRN.getInstance().grava(evento, false, sessao);
    }

    /**
     * Reads branch property 640 for sobra or 641 for falta and loads that document type. The step
     * throws when no type exists for the id, which stops lancarFinanceiro before anything is
     * saved.
     */
    private TipoDocumentoFinanceiro getTipoDocFinSobraFalta(boolean isSobra) throws UnicoMensagemUsuarioException {
        TipoDocumentoFinanceiro tipo;
        if(isSobra) {
            long id = PropriedadeRN.getInstance().getPropriedadeLong(filial
                    ,640);

            tipo = TipoDocumentoFinanceiroRN.getInstance().buscarPorId(id);
            if(tipo == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode("")
                        ,XorStringDecoderB.decode(""));
            }
        } else {
            long id = PropriedadeRN.getInstance().getPropriedadeLong(filial
                    ,641);

            tipo = TipoDocumentoFinanceiroRN.getInstance().buscarPorId(id);
            if(tipo == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode("")
                        ,XorStringDecoderB.decode(""));
            }
        }
        return tipo;
    }

    /**
     * Builds the document as already settled: pagamento is the closing date and valorPago is the
     * signed value, while valor is its absolute value. The document is tied to the idCaixa
     * account, and its user is the closing's user rather than the one who closed it.
     */
    private FinanceiroDado getDocumentoCaixa(FechamentoPdv fechamento, BigDecimal valor
            ,String historico, Long planoConta, Long idDocFinanceiro) {
        String tipoFinanceiro = valor.compareTo(BigDecimal.ZERO) > 0 ? TipoFinanceiro.RECEBER.getId()
                : TipoFinanceiro.PAGAR.getId();
        
        FinanceiroDado fin = new FinanceiroDado();
        fin.setIdOrigem(fechamento.getId());
        fin.setIdFilial(fechamento.getIdFilial());
        fin.setIdUsuario(fechamento.getIdUsuario());
        // Uses StatusFinanceiro.ABERTO, whereas lancarFinanceiro sets its status from
        // StatusDocumentoFinanceiro.ABERTO.
        fin.setStatus(StatusFinanceiro.ABERTO.getId());
        fin.setTipo(tipoFinanceiro);
        fin.setTipoOrigem(49);
        fin.setTipoDocumento(TipoDocumentoFinanceiroRN.getInstance().buscarPorId(idDocFinanceiro));
        fin.setEmissao(fechamento.getData());
        fin.setEntrada(fechamento.getData());
        fin.setPagamento(fechamento.getData());
        fin.setVencimento(fechamento.getData());
        fin.setRegistro(DataHoraFactory.getDataHora());
        fin.setValor(valor.abs());
        fin.setHistorico(historico);
        fin.setValorPago(valor);
        fin.setIdContaCorrenteOrigemDestino(idCaixa);
        fin.setIdCodigoContabil(planoConta);
        return fin;
    }

    /**
     * Looks up the account mapped to the operation for the closing's branch. It returns null when
     * there is no mapping, and callers pass that null on as the accounting code without checking.
     */
    private Long getPlanoConta(TipoOperacao tipoOperacao) {
        PlanoContaOperacao planoContaOperacao = PlanoContaOperacaoRN.getInstance().getPlanoContaPorTipo(fechamento.getIdFilial(), tipoOperacao);
        if(planoContaOperacao != null) {
            return planoContaOperacao.getIdPlanoConta();
        }
        return null;
    }
}
