/*
 * Settles a batch of payments against existing payable financial documents in a single settlement
 * call. processar first resolves the document type to match from a per-branch property. For each
 * payment it then finds the stored document with getFinaneiroDado and pairs it with a new
 * PagamentoFinanceiro. Only after every payment has found its document does it pass both lists to
 * FinanceiroDadoRN.efetuarBaixaDocumentosFinanceiro. One unmatched payment aborts the whole batch
 * before that call is made. The session, operation and payment list are set once in the
 * constructor and read by every method.
 */
package evdemex.processa;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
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

import unnamed.XorStringDecoderB;

public class ProcessaPagamentoContraVale {
    private Sessao sessao;
    private Operacao operacao;
    /**
     * Read in order by processar: each entry's documento must match a stored document, and its
     * valor total becomes the settled amount.
     */
    private List<Pagamento> pagamentos;

    public ProcessaPagamentoContraVale(Sessao sessao, Operacao operacao, List<Pagamento> pagamentos) {
        this.sessao = sessao;
        this.operacao = operacao;
        this.pagamentos = pagamentos;
    }

    public void processar() throws UnicoMensagemUsuarioException {
        // Resolved before the loop, so a missing property or an unknown type fails before any
        // document query runs.
        TipoDocumentoFinanceiro tipoDocumentoFinanceiro = this.getTipoDocumentoFinanceiro(this.sessao);

        // This list and documentosPrePago grow together, one entry each per payment, so they keep
        // the same length and order when passed to the settlement call.
        List<PagamentoFinanceiro> pagamentosFinanceiros = new ArrayList<>(this.pagamentos.size());

        List<FinanceiroDado> documentosPrePago = new ArrayList<FinanceiroDado>(this.pagamentos.size());

        // The payment-method type is fetched once by the fixed id -19, and its description and id
        // label every PagamentoFinanceiro built below.
        TipoDocumentoFinanceiro tipoDocumentoPrePago = TipoDocumentoFinanceiroRN.getInstance()
                .buscarPorId(-19L);

        for (Pagamento pagamento : this.pagamentos) {
            FinanceiroDado finaneiroDado;
            if ((finaneiroDado = getFinaneiroDado(pagamento.getDocumento(),
                    tipoDocumentoFinanceiro)) != null) {
                PagamentoFinanceiro pagamentoFinanceiro = new PagamentoFinanceiro();
                pagamentoFinanceiro.setDescricaoFormaPgto(tipoDocumentoPrePago.getDescricao());
                pagamentoFinanceiro.setIdFormaPagamento(tipoDocumentoPrePago.getId());
                pagamentoFinanceiro.setValor(pagamento.getValorTotal());
                // Emission and due date are both the current date from DataHoraFactory; the
                // operation's date is used only in the settlement call.
                pagamentoFinanceiro.setEmissao(DataHoraFactory.getData());
                pagamentoFinanceiro.setVencimento(DataHoraFactory.getData());
                pagamentoFinanceiro.setNovoDocumento(false);
                pagamentoFinanceiro.setDocumento(pagamento.getDocumento());

                documentosPrePago.add(finaneiroDado);
                pagamentosFinanceiros.add(pagamentoFinanceiro);
            } else {
                // Throwing here leaves both lists unused, so no payment of the batch is settled;
                // the message includes the payment's document number.
                throw new UnicoMensagemUsuarioException(
                        XorStringDecoderB.decryptWithFixedKey(""),
                        XorStringDecoderB.decryptWithFixedKey("") + pagamento.getDocumento()
                                + XorStringDecoderB.decryptWithFixedKey(""));
            }
        }

        // One call settles every collected document as a payable, passing three zero amounts, the
        // operation date twice and the operation id as the last argument.
        FinanceiroDadoRN.getInstance().efetuarBaixaDocumentosFinanceiro(this.sessao, TipoFinanceiro.PAGAR,
                documentosPrePago, pagamentosFinanceiros, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO,
                this.operacao.getData(), this.operacao.getData(),
                "",
                "", null, false, null, null, null,
                null, null, null, null, null, null, null, 1, this.operacao.getId());
    }

    private TipoDocumentoFinanceiro getTipoDocumentoFinanceiro(Sessao sessao)
            throws UnicoMensagemUsuarioException {
        // Property 882 of the session's branch supplies the id of the document type that payments
        // are matched against.
        Long idTipoDocumento = PropriedadeRN.getInstance()
                .getPropriedadeLong(sessao.getFilial(), 882);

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
     * session's branch id and the document type id) and reads the id column of the first row.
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

        Long idFinanceiroDado = null;

        Sql sql = new Sql(select);
        sql.executaQuery();

        // Only the first row is read, so any further matches are ignored; with no row
        // idFinanceiroDado stays null.
        if (sql.next()) {
            idFinanceiroDado = sql.getLong("");
        }

        sql.close();
        // processar treats a null result as "no document" and throws, so whatever buscarPorId
        // returns for a null id decides that path.
        return FinanceiroDadoRN.getInstance().buscarPorId(idFinanceiroDado);
    }
}
