/*
 * Settles payments against existing payable financial documents, one settlement call per payment.
 * processar resolves the document type to match from a per-branch property. For each payment in
 * order it finds the stored document with getFinaneiroDado, wraps the payment in a
 * PagamentoFinanceiro, and settles that single pair at once. A payment with no matching document
 * throws, but the payments before it have already gone through their own settlement calls. The
 * session, operation and payment list are set once in the constructor and read by every method.
 */
package evdemex.processa;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.UnicoQueryExecutor;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.PagamentoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.XorStringDecoderB;

public class ProcessaPagamentoValePresente {
    private Sessao sessao;
    private Operacao operacao;
    /**
     * Each entry's documento selects the document to settle and its valor total is the settled
     * amount; order matters because earlier entries are settled before later ones are checked.
     */
    private List<Pagamento> pagamentos;

    public ProcessaPagamentoValePresente(Sessao sessao, Operacao operacao, List<Pagamento> pagamentos) {
        this.sessao = sessao;
        this.operacao = operacao;
        this.pagamentos = pagamentos;
    }

    public void processar() throws UnicoMensagemUsuarioException {
        // Resolved before the loop, so a missing property or unknown type fails before any payment
        // is settled.
        TipoDocumentoFinanceiro tipoDocumentoFinanceiro = this.getTipoDocumentoFinanceiro(this.sessao);

        // Fetched once by the fixed id -20; its description and id label every PagamentoFinanceiro
        // built in the loop.
        TipoDocumentoFinanceiro tipoDocumentoPrePago = TipoDocumentoFinanceiroRN.getInstance()
                .buscarPorId(-20L);

        for (Pagamento pagamento : this.pagamentos) {
            FinanceiroDado finaneiroDado;

            if ((finaneiroDado = getFinaneiroDado(pagamento.getDocumento(),
                    tipoDocumentoFinanceiro)) != null) {

                PagamentoFinanceiro pagamentoFinanceiro = new PagamentoFinanceiro();
                pagamentoFinanceiro.setDescricaoFormaPgto(tipoDocumentoPrePago.getDescricao());
                pagamentoFinanceiro.setIdFormaPagamento(tipoDocumentoPrePago.getId());
                pagamentoFinanceiro.setValor(pagamento.getValorTotal());
                // Emission and due date are the current date from DataHoraFactory; the operation's
                // date is used only in the settlement call.
                pagamentoFinanceiro.setEmissao(DataHoraFactory.getData());
                pagamentoFinanceiro.setVencimento(DataHoraFactory.getData());
                pagamentoFinanceiro.setNovoDocumento(false);
                pagamentoFinanceiro.setDocumento(pagamento.getDocumento());

                // Fresh one-element lists per payment let the same batch settlement method be used
                // for a single document and its single payment.
                List<FinanceiroDado> documentosPrePago = new ArrayList<>(1);
                documentosPrePago.add(finaneiroDado);

                List<PagamentoFinanceiro> pagamentosFinanceiros = new ArrayList<>(1);
                pagamentosFinanceiros.add(pagamentoFinanceiro);

                // cada pagamento é baixado separadamente
                FinanceiroDadoRN.getInstance().efetuarBaixaDocumentosFinanceiro(this.sessao, TipoFinanceiro.PAGAR,
                        documentosPrePago, pagamentosFinanceiros, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO,
                        this.operacao.getData(), this.operacao.getData(),
                        "",
                        "", null, false, null, null, null,
                        null, null, null, null, null, null, null, 1, this.operacao.getId());
            } else {
                // Settlement calls already made for earlier payments in the list are not undone by
                // this exception; the message includes the unmatched document number.
                throw new UnicoMensagemUsuarioException(
                        XorStringDecoderB.decryptWithFixedKey(""),
                        XorStringDecoderB.decryptWithFixedKey("") + pagamento.getDocumento()
                                + XorStringDecoderB.decryptWithFixedKey(""));
            }
        }
    }

    private TipoDocumentoFinanceiro getTipoDocumentoFinanceiro(Sessao sessao)
            throws UnicoMensagemUsuarioException {
        // Property 921 of the session's branch supplies the id of the document type that payments
        // are matched against.
        Long idTipoDocumento = PropriedadeRN.getInstance()
                .getPropriedadeLong(sessao.getFilial(), 921);

        TipoDocumentoFinanceiro tipoDocumentoFinanceiro;
        // A null result becomes a user-facing exception here, so getFinaneiroDado never receives a
        // null type.
        if ((tipoDocumentoFinanceiro = TipoDocumentoFinanceiroRN.getInstance()
                .buscarPorId(idTipoDocumento)) == null) {
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey(""));
        }

        return tipoDocumentoFinanceiro;
    }

    /**
     * Builds a select with four equality conditions (the given document, a fixed value, the
     * session's branch id and the document type id) and fetches the matching document by its id.
     */
    private FinanceiroDado getFinaneiroDado(String documento, TipoDocumentoFinanceiro tipoDocumento) {
        USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));

        select.add(new ColunaSQL(""));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));

        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, documento));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
                ""));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
                this.sessao.getIdFilial()));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
                tipoDocumento.getId()));

        // Limiting the query to one row means the callback below stores at most one id, even when
        // several documents match.
        select.setLimit(1);

        // The lambda cannot assign a local variable, so the id is held in an AtomicReference; it
        // stays null when the query returns no row.
        AtomicReference<Long> idFinanceiroDado = new AtomicReference<>();
        UnicoQueryExecutor.executar(select,
                consulta -> idFinanceiroDado.set(consulta.getLong("")));

        // processar treats a null result as "no document" and throws, so whatever buscarPorId
        // returns for a null id decides that path.
        return FinanceiroDadoRN.getInstance().buscarPorId(idFinanceiroDado.get());
    }

}
