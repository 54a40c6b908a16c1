/*
 * Business rules for the records that tie a nota fiscal to a sales contract it billed. It writes
 * one record per contract and billing month, undoes those records when the note is reversed,
 * checks a reference month before billing, and reads billed values, last billed months and display
 * rows. Writes use the inherited incluir and excluir and are always paired with
 * ContratoVendaNotaFiscalDetalheRN: detail rows are written right after the header record and
 * deleted right before it. Reads go through getDao().buscarLista or transformarSqlParaListaMap.
 */
package br.telnerio.commons.modulo.contrato.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.vendas.ContratoVendaNotaFiscal;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.contrato.dao.ContratoVendaNotaFiscalDAO;

import java.math.BigDecimal;
import java.util.List;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.vendas.ContratoVenda;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.GridControler;

public class ContratoVendaNotaFiscalRN extends AbstractRegraNegocio<ContratoVendaNotaFiscal, ContratoVendaNotaFiscalDAO> {

    /**
     * The no-argument constructor creates its own DAO; the other constructor uses the DAO the
     * caller supplies.
     */
    public ContratoVendaNotaFiscalRN() {
        super(new ContratoVendaNotaFiscalDAO());
    }

    public ContratoVendaNotaFiscalRN(ContratoVendaNotaFiscalDAO dao) {
        super(dao);
    }

    public static ContratoVendaNotaFiscalRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ContratoVendaNotaFiscalRN.class);
    }

    @Override
    public ContratoVendaNotaFiscalDAO getDao() {
        // Narrows the inherited DAO to the concrete type. The cast holds because both constructors
        // pass a ContratoVendaNotaFiscalDAO.
        return (ContratoVendaNotaFiscalDAO) super.getDao();
    }

    public List<ContratoVendaNotaFiscal> buscaContratoNotaFiscalPorContrato(Long idContratoNotaFiscalPorContrato) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idContratoNotaFiscalPorContrato));
    }

    public List<ContratoVendaNotaFiscal> buscaContratoNotaFiscal(Long idContratoNotaFiscal) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idContratoNotaFiscal));
    }

    /**
     * Contratos faturados na nota fiscal; com {@code apenasComContrato} descarta os vinculos sem contrato
     * (registros antigos so com a referencia da nota).
     */
    public List<ContratoVendaNotaFiscal> buscaContratoNotaFiscal(Long idNotaFiscal, boolean apenasComContrato) {
        List<ContratoVendaNotaFiscal> lista = buscaContratoNotaFiscal(idNotaFiscal);
        // The null check guards removeIf. The filter changes the list returned by the query in
        // place and returns that same list.
        if (apenasComContrato && lista != null) {
            lista.removeIf(c -> c.getIdContrato() == null);
        }
        return lista;
    }

    /** Valor do contrato faturado na nota fiscal (zero quando o contrato nao esta na nota). */
    public BigDecimal buscaValorContratoNotaFiscal(Long idNotaFiscal, Long idContrato) {
        // Every matching row is added, so a contract that appears on several rows of the same note
        // sums their values. For example, rows of 100 and 50 give 150. Rows with a null value are
        // skipped, and a null idContrato always yields zero.
        BigDecimal total = BigDecimal.ZERO;
        for (ContratoVendaNotaFiscal c : buscaContratoNotaFiscal(idNotaFiscal)) {
            if (idContrato != null && idContrato.equals(c.getIdContrato()) && c.getValorContrato() != null) {
                total = total.add(c.getValorContrato());
            }
        }
        return total;
    }

    /** Data (mes/ano de referencia) do ultimo faturamento de cada contrato. */
    public HashMap<Long, LocalDate> buscaMapUltimoFaturamentoContratos(Long idCliente, List<Long> idsContrato) {
        HashMap<Long, LocalDate> mapa = new HashMap<>();
        if (Util.listNullOrEmpty(idsContrato)) {
            return mapa;
        }
        // Fetches all rows for the given contracts in one query; toArray gives the Object[] that
        // the CONTIDO_EM condition receives.
        for (ContratoVendaNotaFiscal registro : getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsContrato.toArray()))) {
            LocalDate referencia = registro.getMesAnoReferenciaContrato();
            if (referencia != null) {
                // merge keeps the later date for each contract, so March and May give May. Rows
                // with a null reference are ignored, so a contract with no such rows has no key in
                // the map.
                mapa.merge(registro.getIdContrato(), referencia, (a, b) -> a.isAfter(b) ? a : b);
            }
        }
        return mapa;
    }

    /** Registra que a nota fiscal faturou o contrato no mes de referencia, com o detalhe dos itens faturados. */
    public Long gravaContratoNotaFiscal(Sessao sessao, ContratoVenda contrato, Long idNotaFiscal, LocalDate mesAnoReferencia) throws UnicoMensagemUsuarioException {
        ContratoVendaNotaFiscal registro = new ContratoVendaNotaFiscal();
        registro.setIdContrato(contrato.getId());
        registro.setIdNotaFiscal(idNotaFiscal);
        registro.setIdTipoContrato(contrato.getIdTipoContrato());
        registro.setMesAnoReferenciaContrato(mesAnoReferencia);
        // The stored value is the contract's amount to bill as read at this call, along with the
        // client, document and user count on the contract.
        registro.setValorContrato(contrato.getValorParaFaturar());
        registro.setClienteFinal(contrato.getClienteFinal());
        registro.setCnpj(contrato.getCpfCnpjClienteFinal());
        registro.setNumeroUsuarios(contrato.getQuantidadeUsuarios());
        // incluir returns the new id, and gravarDetalhes needs it as the parent key, so the detail
        // rows can only be written after this insert.
        Long id = incluir(registro, sessao);
        ContratoVendaNotaFiscalDetalheRN.getInstance().gravarDetalhes(sessao, id, contrato);
        return id;
    }

    /** Desfaz o faturamento de contratos feito pela nota fiscal (cancelada ou excluida). */
    public void extornaContratoFaturamento(Sessao sessao, NotaFiscal notaFiscal) throws UnicoMensagemUsuarioException {
        // A null note, or a note whose id is null or zero, returns without doing anything.
        if (notaFiscal == null || Util.longNullOuZero(notaFiscal.getId())) {
            return;
        }
        for (ContratoVendaNotaFiscal registro : getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, notaFiscal.getId()))) {
            // Each record's details are deleted before the record itself, which is the reverse of
            // the insert order in gravaContratoNotaFiscal.
            ContratoVendaNotaFiscalDetalheRN.getInstance().excluirPorContratoNotaFiscal(sessao, registro.getId());
            excluir(registro, sessao);
        }
    }

    /**
     * Confere o mes/ano de referencia do faturamento do contrato: devolve a mensagem do problema (sem referencia,
     * fora da vigencia do contrato ou mes ja faturado) ou null quando a referencia pode ser usada.
     */
    public String isDataReferenciaValida(LocalDate mesAnoReferencia, ContratoVenda contrato) {
        // The contract code is appended to every message; without a contract, an empty
        // identification is used so the message can still be built.
        String identificacao = contrato == null ? "" : contrato.getCodigo();
        if (mesAnoReferencia == null || contrato == null) {
            return XorStringDecoderB.decode("") + identificacao;
        }
        // All comparisons are by month because both sides are moved to day 1. For example, a
        // reference on the 20th of the contract's first month passes even when the contract starts
        // on the 25th.
        LocalDate referencia = mesAnoReferencia.withDayOfMonth(1);
        if (contrato.getDataInicial() != null && referencia.isBefore(contrato.getDataInicial().withDayOfMonth(1))) {
            return XorStringDecoderB.decode("") + identificacao;
        }
        // The end is handled the same way: any day in the final month is accepted, and any day in
        // the month after is rejected.
        if (contrato.getDataFinal() != null && referencia.isAfter(contrato.getDataFinal().withDayOfMonth(1))) {
            return XorStringDecoderB.decode("") + identificacao;
        }
        // A contract with a null id has no billing records to compare, so the duplicate-month
        // check is skipped.
        if (contrato.getId() != null) {
            List<ContratoVendaNotaFiscal> faturados = buscaContratoNotaFiscalPorContrato(contrato.getId());
            if (faturados != null) {
                for (ContratoVendaNotaFiscal faturado : faturados) {
                    LocalDate mesFaturado = faturado.getMesAnoReferenciaContrato();
                    // The reference is rejected if it falls in the same month as any billed
                    // record, whatever day that record stored.
                    if (mesFaturado != null && mesFaturado.withDayOfMonth(1).equals(referencia)) {
                        return XorStringDecoderB.decode("") + identificacao;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Notas fiscais que faturaram o contrato, uma linha por nota: numero, serie, cliente, mes de referencia, data de
     * emissao e valor do contrato faturado; as mais recentes primeiro.
     */
    public List<HashMap<String, Object>> buscaDadosContratoNotaFiscal(Long idContrato) {
        List<HashMap<String, Object>> dados = new ArrayList<>();
        // A null or zero id returns an empty list without querying.
        if (Util.longNullOuZero(idContrato)) {
            return dados;
        }
        USelect select = new USelect(getTabela(), XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idContrato));
        select.add(new Ordem(XorStringDecoderB.decode(""), true));
        // Each MapResultSet can be added directly to a List of HashMap<String, Object> because it
        // is such a map, so every row keeps its column keys.
        for (MapResultSet linha : getDao().transformarSqlParaListaMap(select)) {
            dados.add(linha);
        }
        return dados;
    }

    /** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
    @Override
    public GridControler getGrid(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
        return new GridControler<>(sessao, this, colunas);
    }
}
