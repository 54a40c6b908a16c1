/*
 * Creates and settles prepaid payable documents. gerarPrePago turns a sale operation into one open
 * payable FinanceiroDado for the operation's client. Its document number is built from the branch,
 * PDV, CRO and COO codes, and the document is stored through an EventoFinanceiro attached to it.
 * baixarComPrePago finds the branch's prepaid payable documents and settles them all against a
 * list of payments in one call. The class holds no state; each method takes everything it needs as
 * parameters.
 */
package evdemex.processa;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.StatusEvento;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.PagamentoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.domain.regranegocio.EventoFinanceiroCommonRN;
import br.telnerio.commons.domain.regranegocio.TipoDocumentoFinanceiroCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ProcessaPrePago {

    /**
     * The client code on the operation must resolve to an Entidade, otherwise a user-facing
     * exception naming that code is thrown before anything is built.
     */
    public void gerarPrePago(Sessao sessao, Operacao operacao) throws UnicoMensagemUsuarioException {
        Entidade entidade;
        if ((entidade = EntidadeRN.getInstance().buscarPorCodigo(operacao.getCliente())) == null) {
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey("")
                            + operacao.getCliente()
                            + XorStringDecoderB.decryptWithFixedKey(""));
        }

        // The history text is the PDV padded to width 3 followed by the COO padded to width 6,
        // both through Util.zeroEsquerda.
        String historico = Util.zeroEsquerda(Integer.toString(operacao.getPdv().intValue()), 3)
                + Util.zeroEsquerda(Integer.toString(operacao.getCoo().intValue()), 6);

        String codigoFilial = Util.zeroEsquerda(operacao.getFilial(), 3);
        String pdv = Util.zeroEsquerda(Integer.toString(operacao.getPdv().intValue()), 3);
        String cro = Util.zeroEsquerda(Integer.toString(operacao.getCro().intValue()), 3);
        String coo = Util.zeroEsquerda(Integer.toString(operacao.getCoo().intValue()), 6);

        // The document number concatenates the padded branch, PDV, CRO and COO codes in that order
        // and then a fixed suffix; insert at position 0 of an empty builder acts like append.
        String documento = new StringBuilder().insert(0, codigoFilial).append(pdv).append(cro).append(coo)
                .append(XorStringDecoderB.decryptWithFixedKey("")).toString();

        FinanceiroDado dado = new FinanceiroDado();
        dado.setIdFilial(sessao.getFilial().getId());
        dado.setDocumento(documento);
        // The document type is the one with the fixed id -10.
        dado.setTipoDocumento(TipoDocumentoFinanceiroCommonRN.getInstance()
                .buscarPorId(-10L));
        // Entry, emission and due dates all take the operation date, while the registration stamp
        // is the current date and time.
        dado.setEntrada(operacao.getData());
        dado.setEmissao(operacao.getData());
        dado.setRegistro(DataHoraFactory.getDataHora());
        dado.setVencimento(operacao.getData());
        dado.setIdEntidade(entidade.getId());
        // The amount is the operation's net value, opened as a payable in ABERTO status.
        dado.setValor(operacao.getValorLiquido());
        dado.setStatus(StatusDocumentoFinanceiro.ABERTO.getId());
        dado.setTipo(TipoFinanceiro.PAGAR.getId());
        // Origin type 1 together with the operation id links the document back to the operation
        // that produced it.
        dado.setTipoOrigem(1);
        dado.setIdOrigem(operacao.getId());
        dado.setHistorico(historico);

        // The event carries the same net value, entity and operation id as the document, plus the
        // session user's id, and is typed as PAGAR and CADASTRO.
        EventoFinanceiro evento = new EventoFinanceiro(DataHoraFactory.getDataHora(), operacao.getData(),
                "", Integer.valueOf(1),
                operacao.getValorLiquido(), entidade.getId(), StatusEvento.NORMAL.getId(), operacao.getId(),
                sessao.getUsuario().getId(), TipoFinanceiro.PAGAR.getId(),
                TipoEventoFinanceiro.CADASTRO.getId());
        // The document is attached as a destination of the event and is not written separately, so
        // the grava call below persists it through the event.
        evento.addListaDestinos(dado);

        EventoFinanceiroCommonRN.getInstance().grava(evento, true, sessao);
    }

    /**
     * The usuario id is only checked for existence; the settlement call below receives the
     * session's user, and origem is passed as its last argument.
     */
    public void baixarComPrePago(Sessao sessao, Long filial, Long origem, Long usuario,
            List<Pagamento> pagamentos, LocalDate dataBaixa) throws UnicoMensagemUsuarioException {
        if (UsuarioRN.getInstance().buscarPorId(usuario) == null) {
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey("") + usuario
                            + XorStringDecoderB.decryptWithFixedKey(""));
        }

        // The query looks up the branch's documents with action GERA_PRE_PAGO and type PAGAR; no
        // document number or entity narrows the search.
        List<FinanceiroDado> documentosPrePago = FinanceiroDadoRN.getInstance().buscaListaDocumento(null, filial,
                TipoAcaoFinanceiro.GERA_PRE_PAGO, TipoFinanceiro.PAGAR, true, null, null);

        // With no prepaid documents found the method returns without settling anything, whatever
        // payments were passed.
        if (!Util.listNullOrEmpty(documentosPrePago)) {
            List<PagamentoFinanceiro> pgtoFinList = new ArrayList<>();
            if (!Util.listNullOrEmpty(documentosPrePago)) {
                BigDecimal soma = BigDecimal.ZERO;
                for (Pagamento pgto : pagamentos) {
                    soma = soma.add(pgto.getValorTotal());
                    // The payment-method type is the one with the fixed id -11, looked up again
                    // for each payment.
                    TipoDocumentoFinanceiro tipoDocumento = TipoDocumentoFinanceiroRN.getInstance()
                            .buscarPorId(-11L);

                    // Unlike the other payment processors, no document number is set on these
                    // payment records.
                    PagamentoFinanceiro pgtoFin = new PagamentoFinanceiro();
                    pgtoFin.setDescricaoFormaPgto(tipoDocumento.getDescricao());
                    pgtoFin.setIdFormaPagamento(tipoDocumento.getId());
                    pgtoFin.setValor(pgto.getValorTotal());
                    pgtoFin.setEmissao(DataHoraFactory.getData());
                    pgtoFin.setVencimento(DataHoraFactory.getData());
                    pgtoFin.setNovoDocumento(false);
                    pgtoFinList.add(pgtoFin);
                }

                // Every found prepaid document is settled against every built payment in a single
                // call, with zero amounts and dataBaixa as both dates.
                FinanceiroDadoRN.getInstance().efetuarBaixaDocumentosFinanceiro(sessao, TipoFinanceiro.PAGAR,
                        documentosPrePago, pgtoFinList, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO,
                        dataBaixa, dataBaixa, "",
                        "", null, false, sessao.getUsuario(), null,
                        null, null, null, null, null, null, null, null, null, 1, origem);
            }
        }
    }
}
