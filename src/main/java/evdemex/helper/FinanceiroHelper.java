/*
 * Serves the PDV's financial lookups and one change. getDocumentoReceberPorNumero returns the
 * first receivable with that number and a positive balance, with interest, fine and discount
 * computed up to the given date using parameters chosen by getParametroCalculoEncargo.
 * getDocumentoPagar finds a credit in the payable records, or in the branch's returns when
 * SALDO_DEVOLUCAO_CONTROLADO_FINANCEIRO is off. Both paths end in the private getDocumentoPagar,
 * which fills or criticises the result. substituirDocumento renames the document of a payment and
 * of its financial records inside one UnicoTransacao.persistir call.
 */
package evdemex.helper;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Devolucao;
import br.telnerio.commons.domain.pojo.EncargoFinanceiro;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.ParametroCalculoEncargo;
import br.telnerio.commons.domain.pojo.enuns.StatusDevolucao;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.domain.regranegocio.TipoDocumentoFinanceiroCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.devolucao.regranegocio.DevolucaoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PagamentoRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import evdemex.pojo.DocumentoPagar;
import evdemex.pojo.DocumentoReceber;
import evdemex.pojo.EncargoFinanceiroPdv;

import unnamed.XorStringDecoderB;

/**
 * Documentos financeiros consultados e alterados pelo PDV: o título a receber pelo número (com os encargos até a data do recebimento), o documento a
 * pagar (crédito do cliente) pelo número e a troca do número do documento de um pagamento e dos títulos dele.
 */
public class FinanceiroHelper {

    /**
     * Título a receber com o número informado e saldo em aberto. A data é a data padrão do recebimento no PDV (hoje mais
     * o prazo configurado), a mesma da lista de títulos do cliente: os encargos (juros, multa e desconto) são calculados
     * até ela, com os parâmetros da conta corrente, do tipo de documento ou da filial do título.
     */
    public DocumentoReceber getDocumentoReceberPorNumero(String numeroDocumento, LocalDate dataCalculo) throws UnicoMensagemUsuarioException {
        // With no branch given, the search covers every branch; records are tried in the order
        // returned, and the first with a positive balance is used.
        for (FinanceiroDado dado : FinanceiroDadoRN.getInstance().buscarPorNumeroDocumento(null, numeroDocumento, TipoFinanceiro.RECEBER)) {
            BigDecimal saldo = zeroSeNulo(dado.getSaldo());
            // Records with a null, zero or negative balance are skipped; if none is left, the loop
            // ends at the exception below.
            if (saldo.compareTo(BigDecimal.ZERO) <= 0) {
                continue;
            }
            // Uses the id of the loaded document type, or the plain id field when no type object
            // is loaded.
            Long idTipoDocumento = dado.getTipoDocumento() != null ? dado.getTipoDocumento().getId() : dado.getIdTipoDocumento();
            DocumentoReceber documento = new DocumentoReceber();
            documento.setIdFinanceiro(dado.getId());
            documento.setCodigoCliente(dado.getCodigoEntidade());
            documento.setTipoDocumento(idTipoDocumento == null ? null : String.valueOf(idTipoDocumento));
            documento.setDocumento(dado.getDocumento());
            documento.setFilial(dado.getIdFilial() == null ? null : String.valueOf(dado.getIdFilial()));
            documento.setDataEmissao(dado.getEmissao());
            documento.setDataVencimento(dado.getVencimento());
            documento.setValor(saldo);

            EncargoFinanceiroPdv encargos = new EncargoFinanceiroPdv();
            // Charges start at zero, so a missing calculation date, missing due date or null
            // result leaves valorPago equal to the balance.
            encargos.setJuros(BigDecimal.ZERO);
            encargos.setMulta(BigDecimal.ZERO);
            encargos.setDesconto(BigDecimal.ZERO);
            LocalDate vencimento = dado.getVencimento();
            if (dataCalculo != null && vencimento != null) {
                // como na lista de títulos do cliente: calcula a partir da data mais recente entre o vencimento e a do último cálculo
                LocalDate ultimoCalculo = dado.getVencimentoCalculoEncargos();
                // A partial calculation applies only when an earlier calculation date exists and
                // differs from the due date.
                boolean calcularParcial = ultimoCalculo != null && ultimoCalculo.compareTo(vencimento) != 0;
                // Starts from the later of the due date and the last calculation: due on day 10
                // and last calculated on day 15 starts from day 15 as a partial calculation, while
                // last calculated on day 5 starts from day 10.
                LocalDate inicioCalculo = ultimoCalculo == null || vencimento.compareTo(ultimoCalculo) >= 0 ? vencimento : ultimoCalculo;
                EncargoFinanceiro calculo = FinanceiroDadoRN.getInstance().calcularEncargosFinanceiros(dataCalculo, saldo, inicioCalculo,
                        getParametroCalculoEncargo(dado.getIdFilial(), idTipoDocumento, dado.getIdContaCorrente()), calcularParcial);
                if (calculo != null) {
                    encargos.setJuros(zeroSeNulo(calculo.getValorJuros()));
                    encargos.setMulta(zeroSeNulo(calculo.getValorMulta()));
                    encargos.setDesconto(zeroSeNulo(calculo.getDesconto()));
                }
            }
            documento.setEncargos(encargos);
            // The amount to pay is balance + interest + fine − discount; for example 100.00 + 2.00
            // + 1.50 − 0.50 = 103.00.
            documento.setValorPago(saldo.add(encargos.getJuros()).add(encargos.getMulta()).subtract(encargos.getDesconto()));
            return documento;
        }
        // Reached when no record with that number has a positive balance.
        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + numeroDocumento);
    }

    /** Parâmetros de encargos do título: os da conta corrente, senão os do tipo de documento, senão os da filial. */
    private ParametroCalculoEncargo getParametroCalculoEncargo(Long idFilial, Long idTipoDocumento, Long idContaCorrente) {
        ParametroCalculoEncargo parametro = null;
        // Each later source is consulted only when its id is set and the earlier sources found
        // nothing, so the first map that has an entry wins.
        if (!Util.longNullOuZero(idContaCorrente)) {
            parametro = ContaCorrenteRN.getInstance().getParametrosCalculoEncargoPorContaCorrente().get(idContaCorrente);
        }
        if (parametro == null && !Util.longNullOuZero(idTipoDocumento)) {
            parametro = TipoDocumentoFinanceiroCommonRN.getInstance().getParametrosCalculoEncargoPorTipoDocumento().get(idTipoDocumento);
        }
        // When no map has an entry, null is returned and passed on to calcularEncargosFinanceiros.
        if (parametro == null && idFilial != null) {
            parametro = FinanceiroDadoRN.getInstance().getParametrosCalculoEncargo().get(idFilial);
        }
        return parametro;
    }

    /**
     * Documento a pagar (crédito do cliente, como um contra-vale) da filial com o número informado; sem documento ou
     * sem saldo, volta criticado com o motivo.
     */
    public DocumentoPagar getDocumentoPagar(String codigoFilial, String numeroDocumento, boolean apenasComSaldo) {
        Filial filial = FilialRN.getInstance().buscarPorCodigo(codigoFilial);
        // With the feature off, the credit is a return of the branch rather than a financial
        // record.
        if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SALDO_DEVOLUCAO_CONTROLADO_FINANCEIRO)) {
            return getDevolucao(filial, numeroDocumento, apenasComSaldo);
        }
        List<FinanceiroDado> dados = new ArrayList<>();
        // The search gets the branch id, and the loop keeps only records of that branch; for an
        // unknown branch code, filial is null, the search covers every branch and every record is
        // kept.
        for (FinanceiroDado dado : FinanceiroDadoRN.getInstance().buscarPorNumeroDocumento(filial == null ? null : filial.getId(), numeroDocumento, TipoFinanceiro.PAGAR)) {
            if (filial == null || filial.getId().equals(dado.getIdFilial())) {
                dados.add(dado);
            }
        }
        if (dados.isEmpty()) {
            // No record found: the private overload gets a null balance and returns a criticised
            // document.
            return getDocumentoPagar(numeroDocumento, null, null, null, apenasComSaldo);
        }
        // When several records match, only the first one returned is used.
        FinanceiroDado dado = dados.get(0);
        return getDocumentoPagar(numeroDocumento, zeroSeNulo(dado.getSaldo()), dado.getEmissao(), dado.getCodigoEntidade(), apenasComSaldo);
    }

    /**
     * Sem o saldo da devolução controlado pelo financeiro, o documento é o código da devolução da filial, que
     * ProcessaFinanceiro.processaDevolucao baixa: o crédito é o saldo da devolução fechada.
     */
    private DocumentoPagar getDevolucao(Filial filial, String numeroDocumento, boolean apenasComSaldo) {
        // The number is converted with string2Long to look up the return code; an unknown branch
        // or a missing return leads to the not-found critique.
        Devolucao devolucao = filial == null ? null : DevolucaoRN.getInstance().buscarPorCodigo(Util.string2Long(numeroDocumento), filial.getId());
        if (devolucao == null) {
            return getDocumentoPagar(numeroDocumento, null, null, null, apenasComSaldo);
        }
        // Only a closed return gives credit; any other status gives zero, which is criticised when
        // apenasComSaldo is true.
        BigDecimal saldo = devolucao.getStatus() == StatusDevolucao.FECHADO ? zeroSeNulo(devolucao.getSaldo()) : BigDecimal.ZERO;
        Entidade entidade = devolucao.getIdcliente() == null ? null : EntidadeRN.getInstance().buscarPorId(devolucao.getIdcliente());
        return getDocumentoPagar(numeroDocumento, saldo, devolucao.getData(), entidade == null ? null : entidade.getCodigo(), apenasComSaldo);
    }

    /** O documento com o saldo, a emissão e o cliente encontrados; sem saldo (null: sem documento), criticado. */
    private DocumentoPagar getDocumentoPagar(String numeroDocumento, BigDecimal saldo, LocalDate emissao, String codigoCliente, boolean apenasComSaldo) {
        DocumentoPagar documento = new DocumentoPagar();
        documento.setDocumento(numeroDocumento);
        // Null means no document was found, unlike zero, which means the document exists with no
        // balance.
        if (saldo == null) {
            documento.setCriticado(true);
            documento.setCritica(XorStringDecoderB.decode("") + numeroDocumento);
            return documento;
        }
        documento.setValor(saldo);
        documento.setDataEmissao(emissao);
        if (!Util.stringNullOrEmpty(codigoCliente)) {
            // The client is loaded only when a code is present.
            documento.setCliente(new ClienteHelper().getCliente(codigoCliente, true, false, null, false));
        }
        // A zero or negative balance is criticised only when the caller asks for documents with
        // balance; otherwise the document goes back uncriticised with its value.
        if (saldo.compareTo(BigDecimal.ZERO) <= 0 && apenasComSaldo) {
            documento.setCriticado(true);
            documento.setCritica(XorStringDecoderB.decode("") + numeroDocumento);
        }
        return documento;
    }

    /**
     * Troca o número do documento do pagamento (pelo uuid dele) e dos títulos que o pagamento gerou.
     */
    public static void substituirDocumento(UUID uuidPagamento, String novoDocumento, Sessao sessao) throws UnicoMensagemUsuarioException {
        Long idPagamento;
        try (Sql sql = new Sql(new USelect(PagamentoRN.getInstance().getTabela())
                .add(new ColunaSQL(XorStringDecoderB.decode("")))
                .add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, uuidPagamento)))) {
            sql.executaQuery();
            // Only the first row is read; no row leaves idPagamento null, which leads to the
            // exception below.
            idPagamento = sql.next() ? sql.getLong(XorStringDecoderB.decode("")) : null;
        }
        Pagamento pagamento = idPagamento == null ? null : PagamentoRN.getInstance().buscarPorId(idPagamento);
        if (pagamento == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + uuidPagamento);
        }

        // The ids of the financial records linked to the payment are collected before persistir,
        // so the block below only writes.
        List<Long> idsFinanceiro = new ArrayList<>();
        try (Sql sql = new Sql(new USelect(FinanceiroDadoRN.getInstance().getTabela())
                .add(new ColunaSQL(XorStringDecoderB.decode("")))
                .add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, pagamento.getId())))) {
            sql.executaQuery();
            while (sql.next()) {
                idsFinanceiro.add(sql.getLong(XorStringDecoderB.decode("")));
            }
        }

        // The pagamento used here is the one loaded above; it is given the new number and saved
        // through PagamentoRN together with the record updates.
        UnicoTransacao.persistir(() -> {
            pagamento.setDocumento(novoDocumento);
            PagamentoRN.getInstance().alterar(pagamento, sessao);
            for (Long idFinanceiro : idsFinanceiro) {
                // Each record is updated by id in the document column only; with no linked
                // records, only the payment changes.
                new Sql(new UUpdate(FinanceiroDadoRN.getInstance().getTabela(), FinanceiroDado.class, idFinanceiro,
                        new ColunaUPD(XorStringDecoderB.decode(""), novoDocumento))).executaUpdate();
            }
        });
    }

    private static BigDecimal zeroSeNulo(BigDecimal valor) {
        // Lets balances and charges from the records be added and compared without null checks.
        return valor == null ? BigDecimal.ZERO : valor;
    }
}
