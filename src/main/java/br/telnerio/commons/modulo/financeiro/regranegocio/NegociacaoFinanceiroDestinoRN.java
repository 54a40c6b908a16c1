/*
 * Manages the destination documents of a negotiation, which are the new installments: reading them
 * by negotiation, writing and deleting them, and generating an installment plan from a payment
 * condition. gravarDestinos inserts each item and then links it to the negotiation with a separate
 * update, so incluir never sets that link. gerarParcelamento only builds objects in memory;
 * nothing is stored until gravarDestinos runs, which NegociacaoFinanceiroRN.gravar calls.
 */
package br.telnerio.commons.modulo.financeiro.regranegocio;

import unnamed.XorStringDecoderB;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.NegociacaoFinanceiroDestino;
import br.telnerio.commons.domain.pojo.financeiro.TipoNegociacaoFinanceiroDestino;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.CondicaoPagamentoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.financeiro.dao.NegociacaoFinanceiroDestinoDAO;

public class NegociacaoFinanceiroDestinoRN extends AbstractRegraNegocio<NegociacaoFinanceiroDestino, NegociacaoFinanceiroDestinoDAO> {

    public NegociacaoFinanceiroDestinoRN() {
        super(new NegociacaoFinanceiroDestinoDAO());
    }

    public static NegociacaoFinanceiroDestinoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(NegociacaoFinanceiroDestinoRN.class);
    }

    /** Documentos de destino (as novas parcelas) da negociação, por vencimento. */
    public List<NegociacaoFinanceiroDestino> buscarDocumentosDestinoPorNegociacao(Long idNegociacao) {
        // Filters on the negotiation column and sorts by a decoded column; a null idNegociacao is
        // passed straight into the condition.
        return getDao().buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNegociacao));
    }

    /** Grava os documentos de destino (como novos) ligados à negociação informada. */
    public void gravarDestinos(Sessao sessao, Long idNegociacao, List<NegociacaoFinanceiroDestino> destinos)
            throws UnicoMensagemUsuarioException {
        // A null or zero negotiation id, or a null or empty list, writes nothing.
        if (Util.longNullOuZero(idNegociacao) || Util.listNullOrEmpty(destinos)) {
            return;
        }
        for (NegociacaoFinanceiroDestino destino : destinos) {
            // Clearing the id makes each destination a new row even when it was loaded from an
            // earlier save; the caller's objects are modified.
            destino.setId(null);
            Long id = incluir(destino, sessao);
            // The link to the negotiation is written by an update on the row id that incluir
            // returned, right after the insert; each item opens and closes its own Sql.
            Sql sql = new Sql(new UUpdate(getTabela(), NegociacaoFinanceiroDestino.class, id,
                    new ColunaUPD(XorStringDecoderB.decode(""), idNegociacao)));
            sql.executaUpdate();
            sql.close();
        }
    }

    /** Exclui os documentos de destino gravados com a negociação. */
    public void excluirPorNegociacao(Sessao sessao, Long idNegociacao) {
        // A null or zero id returns before any delete is issued.
        if (Util.longNullOuZero(idNegociacao)) {
            return;
        }
        getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNegociacao));
    }

    /**
     * Parcelas do valor negociado pelos prazos da condição de pagamento, contados da data da negociação: o número do
     * documento seguido do número da parcela, a diferença de arredondamento na última parcela e, nos cheques, os dados
     * do banco, da conta e do emitente em cada parcela.
     */
    public List<NegociacaoFinanceiroDestino> gerarParcelamento(Sessao sessao, String numeroDocumento, Long idCliente,
            Long idTipoDocumento, Long idCondicaoPagamento, BigDecimal valorParcelamento, LocalDate dataGeracao, Long idBanco,
            String agencia, String conta, String emitente, String cpfCnpj) throws UnicoMensagemUsuarioException {
        List<NegociacaoFinanceiroDestino> parcelas = new ArrayList<>();
        // A null, zero or negative amount returns an empty list before the type and condition
        // checks, so it never raises their errors.
        if (valorParcelamento == null || valorParcelamento.signum() <= 0) {
            return parcelas;
        }
        // A missing document type, a missing condition, or a condition id that finds nothing each
        // stop generation with a user-facing message.
        if (Util.longNullOuZero(idTipoDocumento)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        if (Util.longNullOuZero(idCondicaoPagamento)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        CondicaoPagamento condicao = CondicaoPagamentoCommonRN.getInstance().buscarPorId(idCondicaoPagamento);
        if (condicao == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        List<Integer> prazos = new ArrayList<>();
        // The condition's term string is split on a decoded separator; blank pieces are skipped
        // and each remaining piece becomes a day offset.
        if (!Util.stringNullOrEmpty(condicao.getPrazos())) {
            for (String prazo : condicao.getPrazos().split(XorStringDecoderB.decode(""))) {
                if (!Util.stringNullOrEmpty(prazo.trim())) {
                    prazos.add(Util.string2int(prazo.trim()));
                }
            }
        }
        // When there are no usable terms, a single installment is made, due on the start date.
        if (prazos.isEmpty()) {
            prazos.add(0);
        }

        TipoDocumentoFinanceiro tipoDocumento = TipoDocumentoFinanceiroRN.getInstance().buscarPorId(idTipoDocumento);
        // A null generation date falls back to the current date from DataHoraFactory.
        LocalDate inicio = dataGeracao != null ? dataGeracao : DataHoraFactory.getData();
        // The base installment is the amount divided by the count, truncated to 2 decimals: 100.00
        // over 3 terms gives 33.33.
        BigDecimal valorParcela = valorParcelamento.divide(BigDecimal.valueOf(prazos.size()), 2, RoundingMode.DOWN);
        BigDecimal soma = BigDecimal.ZERO;
        String documentoBase = Util.stringNullOrEmpty(numeroDocumento) ? "" : numeroDocumento.trim();

        for (int i = 0; i < prazos.size(); i++) {
            // The last installment takes the remainder so the total comes out exact: 100.00 -
            // 66.66 = 33.34.
            BigDecimal valor = i == prazos.size() - 1 ? valorParcelamento.subtract(soma) : valorParcela;
            soma = soma.add(valor);

            NegociacaoFinanceiroDestino parcela = new NegociacaoFinanceiroDestino();
            parcela.setTipoDestino(TipoNegociacaoFinanceiroDestino.PARCELAMENTO);
            parcela.setIdTipoDocumento(idTipoDocumento);
            parcela.setIdCondicaoPagamento(idCondicaoPagamento);
            if (tipoDocumento != null) {
                parcela.setTipoDocumento(tipoDocumento.getDescricao());
            }
            // The document is the trimmed base number, a decoded separator and the 1-based index;
            // with no base number it begins with the separator.
            parcela.setDocumento(documentoBase + XorStringDecoderB.decode("") + (i + 1));
            // Each due date is the start date plus that term's days, so terms 30,60 give start+30
            // and start+60.
            parcela.setVencimento(inicio.plusDays(prazos.get(i)));
            parcela.setValor(valor);
            // The present value starts equal to the face value.
            parcela.setValorPresente(valor);
            // A zero bank id is stored as null; bank, branch, account, holder and CPF/CNPJ are
            // copied to every installment whatever the document type.
            parcela.setIdBanco(Util.longNullOuZero(idBanco) ? null : idBanco);
            parcela.setAgencia(agencia);
            parcela.setConta(conta);
            parcela.setNomeTitular(emitente);
            parcela.setCpfCnpjTitular(cpfCnpj);
            parcelas.add(parcela);
        }
        return parcelas;
    }
}
