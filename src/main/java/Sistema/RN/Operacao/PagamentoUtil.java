/*
 * Shared singleton that builds the document number for a payment in the current operation and
 * checks whether a document number is already taken. Both read the operation context through
 * PdvControl. isUtilizado first looks through the confirmed payment details, then the buffered
 * payment still being entered. It falls back to a database count through _isUtilizado only when
 * neither of those matches.
 */
package Sistema.RN.Operacao;

import Sistema.BaseRemota.MonitorArquivosPaf;
import Sistema.Control.PdvControl;
import Sistema.Model.DetalhePagamento;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Coalesce;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;

import java.util.List;

import evdemex.pojo.Parcela;

public class PagamentoUtil {
    /**
     * This field is set during the static INSTANCE construction, so PdvControl.getPdvControl must
     * already be usable when this class is first loaded.
     */
    private final PdvControl pdvControl = PdvControl.getPdvControl();

    private static final PagamentoUtil INSTANCE = new PagamentoUtil();

    private PagamentoUtil() {
    }

    public String geraNumeroDocumentoPagamento() {
        Operacao operacao = pdvControl.getOperacaoContexto().getOperacao();
        // NFC-e operations get an empty document number rather than a built one.
        if (operacao.isNfce()) {
            return "";
        }
        if (operacao.getTipo() == TipoOperacao.VENDA_MANUAL || pdvControl.getOperacaoContexto().isVendaManualComCupom()) {
            // Manual sales join the series, the sub-series padded to 3 and the order padded to 10.
            // For example, series A, sub-series 1 and order 42 give A0010000000042 if zeroEsquerda
            // left-pads with zeros to the given width.
            return new StringBuilder().insert(0, operacao.getManualSerie()).append(Util.zeroEsquerda(operacao.getManualSubSerie(), 3)).append(Util.zeroEsquerda(operacao.getManualOrdem(), 10)).toString();
        } else {
            Integer coo = operacao.getCoo();
            // A null or zero COO on the operation falls back to the value the fiscal printer
            // returns for getCOO(1).
            if (Util.intNullOuZero(coo)) {
                coo = pdvControl.getImpressoraFiscal().getCOO(1);
            }
            String filial = Util.zeroEsquerda(operacao.getFilial(), 3);
            String pdv = Util.zeroEsquerda(Integer.toString(operacao.getPdv()), 3);
            String cro = Util.zeroEsquerda(Integer.toString(pdvControl.getEcfCro()), 3);
            String cooString = Util.zeroEsquerda(Integer.toString(coo), 6);
            // Branch, PDV, CRO and COO are padded to 3, 3, 3 and 6. For example, branch 1, PDV 2,
            // CRO 1 and COO 345 give 001002001000345, which is 15 characters.
            return new StringBuilder().insert(0, filial).append(pdv).append(cro).append(cooString).toString();
        }
    }

    public boolean isUtilizado(String documento) {
        OperacaoContexto operacaoContexto = pdvControl.getOperacaoContexto();
        boolean utilizado = false;
        // A null or empty document returns false without any lookup.
        if (!Util.stringNullOrEmpty(documento)) {
            for (DetalhePagamento dp : operacaoContexto.getDetalhePagamentos()) {
                // A payment without installments is compared by its own document; with
                // installments, each installment's document is compared. The loop does not stop at
                // a match, but the flag only ever goes from false to true.
                if (dp.getParcelas() == null) {
                    if (dp.getPagamento().getDocumento().equals(documento)) {
                        utilizado = true;
                    }
                } else {
                    for (Parcela parcela : (List<Parcela>) dp.getParcelas()) {
                        if (parcela.getDocumento().equals(documento)) {
                            utilizado = true;
                        }
                    }
                }
            }
            // The payment still being entered is checked too, so a number already typed for one of
            // its installments counts as used before it is confirmed.
            if (operacaoContexto.getBufferPagamento().getParcelas() != null) {
                for (Parcela parcela : operacaoContexto.getBufferPagamento().getParcelas()) {
                    if (parcela.getDocumento().equals(documento)) {
                        utilizado = true;
                    }
                }
            }
            // The database is queried only when no in-memory match was found.
            if (!utilizado) {
                utilizado = _isUtilizado(documento, operacaoContexto);
            }
        }
        return utilizado;
    }

    private boolean _isUtilizado(String documento, OperacaoContexto operacaoContexto) {
        // Counts stored rows that match the buffered payment's finalizer code, this document, a
        // flag equal to EnumSimNao.NAO, today's date from DataHoraFactory, and a status of 0,
        // authorized or issued in contingency. Table and column names come from decoded text.
        USelect select = new USelect(IncluiFreteOutrasDespesas.decodeText(""));
        select.add(new ColunaSQL(Funcao.COUNT, MonitorArquivosPaf.decodeText(""), IncluiFreteOutrasDespesas.decodeText("")));
        select.add(new Referencia(MonitorArquivosPaf.decodeText("")));
        select.add(new Referencia(IncluiFreteOutrasDespesas.decodeText("")));
        select.add(new Referencia(new Coalesce(MonitorArquivosPaf.decodeText(""), ""), IncluiFreteOutrasDespesas.decodeText(""), MonitorArquivosPaf.decodeText("")));
        select.add(new Referencia(IncluiFreteOutrasDespesas.decodeText(""), MonitorArquivosPaf.decodeText(""), IncluiFreteOutrasDespesas.decodeText("")));
        select.add(new Referencia(MonitorArquivosPaf.decodeText(""), IncluiFreteOutrasDespesas.decodeText(""), MonitorArquivosPaf.decodeText("")));
        select.add(new Condicao(IncluiFreteOutrasDespesas.decodeText(""), Operador.IGUAL, operacaoContexto.getBufferPagamento().getFinalizador().getCodigo()));
        select.add(new Condicao(MonitorArquivosPaf.decodeText(""), Operador.IGUAL, documento));
        select.add(new Condicao(IncluiFreteOutrasDespesas.decodeText(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        select.add(new Condicao(MonitorArquivosPaf.decodeText(""), Operador.IGUAL, DataHoraFactory.getData()));
        select.add(new Condicao(IncluiFreteOutrasDespesas.decodeText(""), Operador.CONTIDO_EM, new Integer[]{0, StatusNfce.AUTORIZADA.getId(), StatusNfce.EMITIDA_EM_CONTIGENCIA.getId()}));
        Sql sql = new Sql(select);
        sql.executaQuery();
        // No row means not used; otherwise any count above zero means used. The statement is
        // closed only after the value has been read.
        boolean fim = sql.next() ? sql.getInt(1) > 0 : false;
        sql.close();
        return fim;
    }

    /**
     * Returns the single instance created when the class is initialised.
     */
    public static PagamentoUtil getInstance() {
        return PagamentoUtil.INSTANCE;
    }

}
