/*
 * Reviews the PIS/COFINS data of the invoice items of the session's branch in a date range. It
 * fixes CST codes, apportionment links, revenue codes, credit types and missing bases where a
 * value can be found, and returns a printed list of the cases it could not resolve. getRelatorio
 * is the single entry point: it stores the session, the incidence regime and fresh lookup caches
 * in fields, runs the optional bulk corrections, loads every item through buscaNotaFiscais, passes
 * each through the CST check and then the entry or exit analysis, and saves items flagged for
 * change. The analysis methods share state only through the ItemAnalisadorNF they mutate and the
 * message set they add to.
 */
package br.telnerio.desktop.sped.contribuicoes;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Formula;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.CategoriaEventoSistema;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.sped.ContribuicaoSocialApurada;
import br.telnerio.commons.domain.pojo.sped.ReceitaSemContribuicao;
import br.telnerio.commons.domain.pojo.sped.TipoCredito;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.EventoSistemaCommonRN;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.domain.regranegocio.NaturezaOperacaoCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalItemCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.sped.contribuicoes.IndicadorIncidenciaTributaria;
import br.telnerio.commons.sped.fiscal.TipoOperacao;
import br.telnerio.commons.sped.fiscal.UtilSped;
import br.telnerio.commons.sped.regranegocio.ContribuicaoSocialApuradaRN;
import br.telnerio.commons.sped.regranegocio.OperacaoGeradoraCreditoRN;
import br.telnerio.commons.sped.regranegocio.ReceitaSemContribuicaoRN;
import br.telnerio.commons.sped.regranegocio.TipoCreditoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderA;

/**
 * Analisa as bases de PIS/COFINS dos itens das notas fiscais do período, corrige CST e vínculos
 * de apuração quando possível e relaciona as exceções encontradas.
 */
public class AnalisadorBaseSpedPisCofinsRelatorio extends AbstractRelatorio {

    /**
     * Per-run lookup caches, replaced at each getRelatorio call. Only non-null results are stored,
     * so an id that is not found is queried again every time it appears.
     */
    private Map<Long, Produto> cacheProduto;
    private Map<Long, NaturezaOperacao> cacheNaturezaOperacao;
    private Map<Long, ReceitaSemContribuicao> cacheReceitaSemContribuicao;

    /**
     * Incidence regime read from the matrix of the current branch. It decides whether entry
     * credits are analysed and which cumulative step runs, and it is passed to the apportionment
     * lookups.
     */
    private IndicadorIncidenciaTributaria incidenciaTributaria;

    /**
     * Session of the current run, set at the start of getRelatorio. alterarNota,
     * forcarRelalculoPisCofinsEntradaTerceiros, geraEventoSistema, zerarPisCofinsPessoaFisica and
     * buscaNotaFiscais read this field instead of a parameter, so they must not run before it is
     * set.
     */
    private Sessao sessao;

    /**
     * Runs the whole analysis and returns the exception report, or null when no message was
     * collected. zerarPessoaFisica, forcarRecalculo and zerarCfopSemCredito change stored entries
     * before the main query, so that query sees their results; zerarCreditos and
     * ajustarAgroindustria act after the per-item loop. When idEntidade is non-null and non-zero,
     * every query is limited to that entity. The user exception is thrown when the matrix has no
     * incidence regime, before any event is recorded or any data is written.
     */
    public Remessa getRelatorio(Sessao sessaoAtual, boolean zerarCreditos, boolean forcarRecalculo,
                                boolean zerarPessoaFisica, boolean zerarCfopSemCredito, boolean ajustarAgroindustria,
                                LocalDate dataInicial, LocalDate dataFinal, Long idEntidade) throws UnicoMensagemUsuarioException {

        this.sessao = sessaoAtual;

        // Messages are kept in a set, so an identical message produced by several items of one
        // note appears only once in the report.
        HashSet<String> excecoes = new HashSet<String>();

        // New maps on each call keep cached products, natures and revenues of an earlier run from
        // being reused.
        cacheProduto = new HashMap<Long, Produto>();
        cacheNaturezaOperacao = new HashMap<Long, NaturezaOperacao>();
        cacheReceitaSemContribuicao = new HashMap<Long, ReceitaSemContribuicao>();
        // The regime comes from the matrix of the current branch, so every branch of that matrix
        // is analysed under the same regime.
        incidenciaTributaria = FilialCommonRN.getInstance().getMatrizDaFilialAtual(sessaoAtual).getParametroSpedPisCofins().getIncidenciaTributaria();

        if (incidenciaTributaria == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }

        // In the cumulative regime entry credits are neither looked up nor filled in, and
        // third-party entries with values are later either zeroed or reported.
        boolean cumulativo = IndicadorIncidenciaTributaria.CUMULATIVO_2.equals(incidenciaTributaria);

        // The event is recorded before any change, so it is written even when a later step throws.
        geraEventoSistema(zerarPessoaFisica, forcarRecalculo, dataInicial, dataFinal);

        // Runs before the main query so the zeroed entries are read afterwards with their new
        // values and CST.
        if (zerarPessoaFisica) {
            zerarPisCofinsPessoaFisica(idEntidade, dataInicial, dataFinal);
        }

        // Recalculation also runs before the main query, so the analysis below reads the
        // recalculated values of third-party entries.
        if (forcarRecalculo) {
            forcarRelalculoPisCofinsEntradaTerceiros(excecoes, idEntidade, dataInicial, dataFinal);
        }

        if (zerarCfopSemCredito) {
            zerarPisCofinsCfopSemDireitoCredito(sessaoAtual, idEntidade, dataInicial, dataFinal);
        }

        // Collects third-party entry items for the cumulative-regime step after the loop;
        // own-issued entries and all exits are left out.
        List<ItemAnalisadorNF> listaTerceiros = new ArrayList<ItemAnalisadorNF>();
        // Passing false loads both entries and exits of the period, one element per item.
        List<ItemAnalisadorNF> notas = buscaNotaFiscais(false, idEntidade, dataInicial, dataFinal);

        for (ItemAnalisadorNF nota : notas) {

            // The CST check runs first for every item because the later analyses search by
            // nota.cstPis and compare revenue CSTs against it.
            analisaCstEntradaSaida(nota, excecoes);

            if (nota.entrada) {

                // Credit analysis is skipped both when credits are being cleared and in the
                // cumulative regime.
                if (!zerarCreditos && !cumulativo) {
                    analisaEntrada(nota, excecoes);
                }

                if (nota.tipoEmissao.equals(TipoEmissaoNotaFiscal.TERCEIROS.getId())) {
                    listaTerceiros.add(nota);
                }

            } else {
                analisaSaida(sessaoAtual, nota, excecoes);
            }

            // Only items flagged by an analysis are saved. Each is reloaded by id, so only the
            // CSTs, the four link ids and the two bases are overwritten; values and rates are not
            // written back. The computed bases of analisaValoresEntrada reach storage here. Note
            // header totals are not recomputed in this loop.
            if (nota.alterar) {

                NotaFiscalItem item = NotaFiscalItemCommonRN.getInstance().buscarPorId(nota.id);

                if (item != null) {
                    item.setCstCofins(nota.cstCofins.getId());
                    item.setCstPis(nota.cstPis.getId());
                    item.setIdReceitaSemContribuicao(nota.idReceitaSemContribuicao);
                    item.setIdContribuicaoSocialApurada(nota.idContribuicaoSocial);
                    item.setIdContribuicaoSocialApurCofins(nota.idContribuicaoSocialCofins);
                    item.setIdTipoCredito(nota.idTipoCredito);

                    item.setBaseCofins(nota.baseCofins);
                    item.setBasePis(nota.basePis);

                    NotaFiscalItemCommonRN.getInstance().alterar(item, sessaoAtual);
                }
            }
        }

        // Cumulative regime: with zerarCreditos, positive values on third-party entries are
        // cleared; otherwise a single message reports that such values exist.
        if (incidenciaTributaria.equals(IndicadorIncidenciaTributaria.CUMULATIVO_2)) {
            if (zerarCreditos) {
                zerarPisCofins(sessaoAtual, listaTerceiros);
            } else if (empresaPossuiCreditoPisCofinsEntrada(listaTerceiros)) {
                excecoes.add(XorStringDecoderA.decode(""));
            }
        }

        // Runs after every other item save, so its CST and credit-type changes are the last
        // written for the items it selects.
        if (ajustarAgroindustria) {
            ajustarTipoCreditoAgroingustria(sessaoAtual, idEntidade, dataInicial, dataFinal);
        }

        // A report is produced only when at least one message exists; otherwise the method returns
        // null.
        if (excecoes.size() > 0) {
            return imprimirExcecoes(excecoes);
        }

        return null;
    }

    /**
     * Clears PIS/COFINS on third-party entry items whose entry CFOP is absent from the
     * credit-generating operations table, only for note models flagged to use that table. The CFOP
     * is derived from the item's nature of operation, the issuer state, the entry operation type
     * and the session branch through UtilSped.getCfop. Each matching item is zeroed by zerarItem,
     * and each note with at least one zeroed item has its header totals re-summed by alterarNota.
     */
    private void zerarPisCofinsCfopSemDireitoCredito(Sessao sessaoAtual, Long idEntidade, LocalDate dataInicial, LocalDate dataFinal) throws UnicoMensagemUsuarioException {
        NaturezaOperacao naturezaOperacao;

        // CacheLocal provides its own nature-of-operation cache, separate from the
        // cacheNaturezaOperacao field.
        CacheLocal cache = new CacheLocal();
        Map<Long, List<ItemAnalisadorNF>> notas = buscaMapNotaFiscais(true, idEntidade, dataInicial, dataFinal);

        for (Map.Entry<Long, List<ItemAnalisadorNF>> entry : notas.entrySet()) {
            // Reset for every note, so only notes where at least one item was zeroed get their
            // totals rewritten.
            boolean alterou = false;

            for (ItemAnalisadorNF nota : entry.getValue()) {
                if (nota.tipoEmissao.equals(TipoEmissaoNotaFiscal.TERCEIROS.getId())) {

                    NotaFiscalItem item = NotaFiscalItemCommonRN.getInstance().buscarPorId(nota.id);

                    if (item != null) {
                        naturezaOperacao = cache.getNaturezaOperacao(item.getIdCfop());
                        String cfop = UtilSped.getCfop(naturezaOperacao, nota.estado, TipoOperacao.ENTRADA, sessaoAtual.getFilial());

                        // A null model skips the item. The CFOP is trimmed before the lookup; a
                        // model using the table and a CFOP with no matching row means the item is
                        // zeroed.
                        if (nota.modelo != null && nota.modelo.isUtilizaTabelaGeradoraCredito() && OperacaoGeradoraCreditoRN.getInstance().buscarPorCodigo(cfop.trim()) == null) {
                            zerarItem(sessaoAtual, item);
                            alterou = true;
                        }
                    }
                }
            }

            if (alterou) {
                alterarNota(entry.getKey());
            }
        }
    }

    /**
     * Clears PIS/COFINS on entry items whose counterpart document has 11 digits once only numerals
     * are kept, the length of a CPF; a 14-digit CNPJ is skipped. Returns are skipped, as are items
     * where neither value is positive. The query also gets one extra condition comparing a column
     * with zero. Zeroed items go through zerarItem and their notes through alterarNota.
     */
    private void zerarPisCofinsPessoaFisica(Long idEntidade, LocalDate dataInicial, LocalDate dataFinal) throws UnicoMensagemUsuarioException {

        Map<Long, List<ItemAnalisadorNF>> notas = buscaMapNotaFiscais(true, idEntidade, dataInicial, dataFinal, new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, 0));

        for (Map.Entry<Long, List<ItemAnalisadorNF>> entry : notas.entrySet()) {
            boolean alterou = false;

            for (ItemAnalisadorNF nota : entry.getValue()) {

                // A CPF written with dots and a dash still reduces to 11 digits here, so
                // formatting does not affect the test.
                if (Util.apenasNumeros(nota.cnpjCpf).length() == 11 && !nota.devolucao && (nota.valorPis.compareTo(BigDecimal.ZERO) > 0 || nota.valorCofins.compareTo(BigDecimal.ZERO) > 0)) {

                    NotaFiscalItem item = NotaFiscalItemCommonRN.getInstance().buscarPorId(nota.id);

                    if (item != null) {
                        zerarItem(sessao, item);
                        alterou = true;
                    }
                }
            }

            if (alterou) {
                alterarNota(entry.getKey());
            }
        }
    }

    /**
     * Gives the presumed-credit CST and a credit type found by a fixed code to entry items chosen
     * by two extra query conditions, a value above zero and a text prefix. For each map entry,
     * buscarPorId receives the entry key. The item is changed only when its PIS CST starts with a
     * given prefix, maps to a known CstPisCofins, and the credit type exists. COFINS receives the
     * same CST, and header totals are left alone because values do not change.
     */
    private void ajustarTipoCreditoAgroingustria(Sessao sessaoAtual, Long idEntidade, LocalDate dataInicial, LocalDate dataFinal) throws UnicoMensagemUsuarioException {

        Map<Long, List<ItemAnalisadorNF>> notas = buscaMapNotaFiscais(true, idEntidade, dataInicial, dataFinal,
                new Condicao(XorStringDecoderA.decode(""), Operador.MAIOR_QUE, BigDecimal.ZERO),
                new Condicao(XorStringDecoderA.decode(""), Operador.COMECE_COM, XorStringDecoderA.decode("")));

        // When no credit type has this code, the check below keeps every item unchanged.
        TipoCredito creditoPresumido = TipoCreditoRN.getInstance().buscarPorCodigo(XorStringDecoderA.decode(""));

        for (Long chave : notas.keySet()) {
            for (Map.Entry<Long, List<ItemAnalisadorNF>> entry : notas.entrySet()) {

                NotaFiscalItem item = NotaFiscalItemCommonRN.getInstance().buscarPorId(entry.getKey());

                if (item != null && item.getCstPis() != null && item.getCstPis().startsWith(XorStringDecoderA.decode(""))) {

                    CstPisCofins cst = EnumUtils.getPorId(CstPisCofins.class, item.getCstPis());

                    if (cst != null && creditoPresumido != null) {
                        item.setCstCofins(CstPisCofins.CREDITO_PRESUMIDO_TRIBUTADO_MERC_INTERNO.getId());
                        item.setCstPis(CstPisCofins.CREDITO_PRESUMIDO_TRIBUTADO_MERC_INTERNO.getId());
                        item.setIdTipoCredito(creditoPresumido.getId());

                        NotaFiscalItemCommonRN.getInstance().alterar(item, sessaoAtual);
                    }
                }
            }
        }
    }

    /**
     * Marks an item as an acquisition without credit right: sets that CST on both taxes, zeroes
     * the rate, base and value of each, clears the credit type, then saves. The note header keeps
     * its old totals until alterarNota runs.
     */
    private void zerarItem(Sessao sessaoAtual, NotaFiscalItem item) throws UnicoMensagemUsuarioException {
        item.setCstPis(CstPisCofins.OPERACAO_AQUISICAO_DIREITO_CREDITO.getId());
        item.setCstCofins(CstPisCofins.OPERACAO_AQUISICAO_DIREITO_CREDITO.getId());

        item.setAliquotaPis(BigDecimal.ZERO);
        item.setAliquotaCofins(BigDecimal.ZERO);

        item.setBasePis(BigDecimal.ZERO);
        item.setPis(BigDecimal.ZERO);

        item.setBaseCofins(BigDecimal.ZERO);
        item.setCofins(BigDecimal.ZERO);

        item.setIdTipoCredito(null);

        NotaFiscalItemCommonRN.getInstance().alterar(item, sessaoAtual);
    }

    /**
     * Re-sums PIS and COFINS over every stored item of the note, not only those just changed, and
     * writes them to the header, so it must run after the item saves. A missing note is ignored.
     * Example: items with PIS 0.00, 1.65 and 0.33 give a header PIS of 1.98.
     */
    private void alterarNota(Long idNotaFiscal) throws UnicoMensagemUsuarioException {
        NotaFiscal notaFiscal = NotaFiscalCommonRN.getInstance().buscarPorId(idNotaFiscal);

        if (notaFiscal != null) {
            List<NotaFiscalItem> itens = NotaFiscalItemCommonRN.getInstance().buscarListaByIdNotaFiscal(idNotaFiscal);

            BigDecimal totalPis = BigDecimal.ZERO;
            BigDecimal totalCofins = BigDecimal.ZERO;

            for (NotaFiscalItem item : itens) {
                totalPis = totalPis.add(item.getPis());
                totalCofins = totalCofins.add(item.getCofins());
            }

            notaFiscal.setPis(totalPis);
            notaFiscal.setCofins(totalCofins);

            NotaFiscalCommonRN.getInstance().alterar(notaFiscal, sessao);
        }
    }

    /**
     * Splits the period's entry items by issuer. Own-issued notes are not recalculated; each is
     * reported by number. The ids of the other notes are collected and recalculated together in a
     * single call to recalcularPisCofinsNotas, which receives the list even when it is empty.
     */
    private void forcarRelalculoPisCofinsEntradaTerceiros(HashSet<String> excecoes, Long idEntidade, LocalDate dataInicial, LocalDate dataFinal) throws UnicoMensagemUsuarioException {

        Map<Long, List<ItemAnalisadorNF>> notas = buscaMapNotaFiscais(true, idEntidade, dataInicial, dataFinal);
        HashSet<Long> idsNotas = new HashSet<Long>();

        for (Map.Entry<Long, List<ItemAnalisadorNF>> entry : notas.entrySet()) {
            for (ItemAnalisadorNF nota : entry.getValue()) {

                // The test is made per item; the note-id set and the message set each keep one
                // entry per note even though every item of it passes through here.
                if (nota.tipoEmissao.equals(TipoEmissaoNotaFiscal.PROPRIA.getId())) {
                    excecoes.add(XorStringDecoderA.decode("") + nota.numeroNotaFiscal);
                } else {
                    idsNotas.add(entry.getKey());
                }
            }
        }

        NotaFiscalItemCommonRN.getInstance().recalcularPisCofinsNotas(sessao, new ArrayList<Long>(idsNotas), false);
    }

    /**
     * Builds the text of an audit event from the formatted start and end dates plus one fragment
     * for each of the two flags passed; the other options of the run are not part of the text. It
     * is recorded with the sessao field, so getRelatorio must have set it.
     */
    private void geraEventoSistema(boolean pessoaFisica, boolean forcarRecalculo, LocalDate dataInicial, LocalDate dataFinal) throws UnicoMensagemUsuarioException {
        String evento = "";

        evento += XorStringDecoderA.decode("") + Util.formataDataHora(dataInicial, XorStringDecoderA.decode("")) + XorStringDecoderA.decode("") + Util.formataDataHora(dataFinal, XorStringDecoderA.decode("")) + XorStringDecoderA.decode("");

        if (pessoaFisica) {
            evento += XorStringDecoderA.decode("");
        }
        if (forcarRecalculo) {
            evento += XorStringDecoderA.decode("");
        }

        EventoSistemaCommonRN.getInstance().gravaEvento(sessao, false, CategoriaEventoSistema.ANALISE_BASE_SPED_PIS_COFINS, evento);
    }

    /**
     * Returns true at the first item with a positive COFINS or PIS value and false for an empty
     * list. Only stored values are checked, not rates or bases.
     */
    private boolean empresaPossuiCreditoPisCofinsEntrada(List<ItemAnalisadorNF> notas) {
        for (ItemAnalisadorNF nota : notas) {
            if (nota.valorCofins.compareTo(BigDecimal.ZERO) > 0 || nota.valorPis.compareTo(BigDecimal.ZERO) > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * For each listed item with a positive value, reloads it by id so saves from the main loop are
     * kept, zeroes value, rate and base of both taxes and sets the no-credit CST. Unlike
     * zerarItem, the credit type is left as is. Headers of every touched note are then set
     * straight to zero instead of being re-summed.
     */
    private void zerarPisCofins(Sessao sessaoAtual, List<ItemAnalisadorNF> notas) throws UnicoMensagemUsuarioException {
        HashSet<Long> idsNotaFiscal = new HashSet<Long>();

        for (ItemAnalisadorNF nota : notas) {

            if (nota.valorCofins.compareTo(BigDecimal.ZERO) > 0 || nota.valorPis.compareTo(BigDecimal.ZERO) > 0) {

                // The note id is collected before the reload, so its header is zeroed even when
                // the item itself is not found.
                idsNotaFiscal.add(nota.idNotaFiscal);

                NotaFiscalItem item = NotaFiscalItemCommonRN.getInstance().buscarPorId(nota.id);

                if (item != null) {

                    item.setCofins(BigDecimal.ZERO);
                    item.setPis(BigDecimal.ZERO);
                    item.setAliquotaCofins(BigDecimal.ZERO);
                    item.setAliquotaPis(BigDecimal.ZERO);
                    item.setBaseCofins(BigDecimal.ZERO);
                    item.setBasePis(BigDecimal.ZERO);
                    item.setCstCofins(CstPisCofins.OPERACAO_AQUISICAO_DIREITO_CREDITO.getId());
                    item.setCstPis(CstPisCofins.OPERACAO_AQUISICAO_DIREITO_CREDITO.getId());

                    NotaFiscalItemCommonRN.getInstance().alterar(item, sessaoAtual);
                }
            }
        }

        for (Long idNota : idsNotaFiscal) {

            NotaFiscal nota = NotaFiscalCommonRN.getInstance().buscarPorId(idNota);

            if (nota != null) {
                nota.setPis(BigDecimal.ZERO);
                nota.setCofins(BigDecimal.ZERO);

                NotaFiscalCommonRN.getInstance().alterar(nota, sessaoAtual);
            }
        }
    }

    /**
     * Prints each message as one line under a title. Sorting gives a stable alphabetical order
     * instead of the set's hash order; duplicates were already removed by the set.
     */
    private Remessa imprimirExcecoes(HashSet<String> excecoes) throws UnicoMensagemUsuarioException {
        UViewer viewer = new UViewer(new SaidaRelatorio(), XorStringDecoderA.decode(""), 70);

        viewer.inicioRelatorio();
        viewer.inicioTitulo();
        viewer.escreveTitulo(XorStringDecoderA.decode(""), false);
        viewer.fimTitulo();

        List<String> linhas = new ArrayList<String>(excecoes);

        Collections.sort(linhas);

        for (String linha : linhas) {
            viewer.inicioLinha();
            viewer.escreveColuna(linha);
            viewer.fimLinha();
        }

        viewer.fimRelatorio();

        return viewer.getRemessa();
    }

    /**
     * Every entry item gets the credit-type check, while base filling applies only to third-party
     * notes, whose values come from the issuer.
     */
    private void analisaEntrada(ItemAnalisadorNF nota, HashSet<String> excecoes) {
        analisaTipoCreditoEntrada(nota, excecoes);
        if (nota.tipoEmissao.equals(TipoEmissaoNotaFiscal.TERCEIROS.getId())) {
            analisaValoresEntrada(nota, excecoes);
        }
    }

    /**
     * The revenue code and the PIS apportionment are always checked for exits; the COFINS
     * apportionment only when boolean property 253 of the session's branch is on, so with it off
     * idContribuicaoSocialCofins stays as loaded.
     */
    private void analisaSaida(Sessao sessaoAtual, ItemAnalisadorNF nota, HashSet<String> excecoes) {
        analisaReceitaSemContribuicaoSaida(nota, excecoes);

        analisaContribuicaoSocialApurada(nota, excecoes);

        if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessaoAtual.getFilial(), 253)) {
            analisaContribuicaoSocialApuradaCofins(nota, excecoes);
        }
    }

    /**
     * Fills missing bases when both taxes have positive value and rate and both bases are zero:
     * base = value × Util.CEM / rate, at scale 2 rounded half-even. The COFINS base takes the PIS
     * result rather than its own calculation. With Util.CEM as 100, a PIS value of 1.65 at rate
     * 1.65 gives 100.00. If only one tax meets the test, nothing changes.
     */
    private void analisaValoresEntrada(ItemAnalisadorNF nota, HashSet<String> excecoes) {

        if (nota.valorPis.compareTo(BigDecimal.ZERO) > 0 && nota.aliquotaPis.compareTo(BigDecimal.ZERO) > 0 && nota.basePis.compareTo(BigDecimal.ZERO) == 0 &&
                nota.valorCofins.compareTo(BigDecimal.ZERO) > 0 && nota.aliquotaCofins.compareTo(BigDecimal.ZERO) > 0 && nota.baseCofins.compareTo(BigDecimal.ZERO) == 0) {
            nota.basePis = nota.valorPis.multiply(Util.CEM).divide(nota.aliquotaPis, 2, RoundingMode.HALF_EVEN);
            nota.baseCofins = nota.basePis;

            nota.alterar = true;
        }
    }

    /**
     * Resolves the PIS apportionment code for an item with positive PIS and COFINS and no code
     * yet. The search stops at the first non-empty id: the product, then the nature of operation,
     * then ContribuicaoSocialApuradaRN by regime, PIS CST and rate. A found id is stored and the
     * item flagged for saving; otherwise a message with the item code is collected.
     */
    private void analisaContribuicaoSocialApurada(ItemAnalisadorNF nota, HashSet<String> excecoes) {

        if (nota.valorPis.compareTo(BigDecimal.ZERO) > 0 && nota.valorCofins.compareTo(BigDecimal.ZERO) > 0 && Util.longNullOuZero(nota.idContribuicaoSocial)) {
            Long idContribuicao = null;
            NaturezaOperacao natuzeraOperacao = null;

            Produto produto = buscaProduto(nota.idProduto);

            if (produto != null) {
                idContribuicao = produto.getIdContribuicaoSocialApurada();
            }

            if (Util.longNullOuZero(idContribuicao)) {
                natuzeraOperacao = buscaNaturezaOperacao(nota.idNaturezaOperacao);

                if (natuzeraOperacao != null) {
                    idContribuicao = natuzeraOperacao.getIdContribuicaoSocialApurada();
                }

                if (Util.longNullOuZero(idContribuicao)) {
                    BigDecimal aliquota = BigDecimal.ZERO;
                    BigDecimal aliquotaPis = BigDecimal.ZERO;

                    // With the per-unit CST the rate passed to the search stays zero; with any
                    // other CST, including null, the item's PIS rate is passed.
                    if (nota.cstPis != null && nota.cstPis.equals(CstPisCofins.TRIBUTAVEL_ALIQUOTA_POR_UNIDADE)) {
                        aliquotaPis = nota.aliquotaPis;
                    } else {
                        aliquota = nota.aliquotaPis;
                    }

                    ContribuicaoSocialApurada contribuicao = ContribuicaoSocialApuradaRN.getInstance().buscaContribuicaoSocialPis(incidenciaTributaria, nota.cstPis, aliquota);

                    if (contribuicao != null) {
                        idContribuicao = contribuicao.getId();
                    }
                }
            }

            if (!Util.longNullOuZero(idContribuicao)) {
                nota.alterar = true;
                nota.idContribuicaoSocial = idContribuicao;
            }

            // The nature is always looked up before this point when no id was found, so its code
            // is added to the message only when the nature itself exists.
            if (Util.longNullOuZero(idContribuicao)) {
                String descricao = XorStringDecoderA.decode("") + nota.codigoItem + XorStringDecoderA.decode("");

                if (natuzeraOperacao != null) {
                    descricao += XorStringDecoderA.decode("") + natuzeraOperacao.getCodigo() + XorStringDecoderA.decode("");
                }

                descricao += XorStringDecoderA.decode("");

                excecoes.add(descricao);
            }
        }
    }

    /**
     * Same chain as the PIS apportionment but for COFINS: product and nature COFINS fields, then
     * buscaContribuicaoSocialCofins with the COFINS CST and rate. It fills
     * idContribuicaoSocialCofins independently of the PIS code and uses the same zero-rate rule
     * for the per-unit CST.
     */
    private void analisaContribuicaoSocialApuradaCofins(ItemAnalisadorNF nota, HashSet<String> excecoes) {

        if (nota.valorPis.compareTo(BigDecimal.ZERO) > 0 && nota.valorCofins.compareTo(BigDecimal.ZERO) > 0 && Util.longNullOuZero(nota.idContribuicaoSocialCofins)) {
            Long idContribuicao = null;

            Produto produto = buscaProduto(nota.idProduto);
            NaturezaOperacao natuzeraOperacao = null;

            if (produto != null) {
                idContribuicao = produto.getIdContribuicaoSocialApurCofins();
            }

            if (Util.longNullOuZero(idContribuicao)) {
                natuzeraOperacao = buscaNaturezaOperacao(nota.idNaturezaOperacao);

                if (natuzeraOperacao != null) {
                    idContribuicao = natuzeraOperacao.getIdContribuicaoSocialApurCofins();
                }

                if (Util.longNullOuZero(idContribuicao)) {
                    BigDecimal aliquota = BigDecimal.ZERO;
                    BigDecimal aliquotaCofins = BigDecimal.ZERO;

                    if (nota.cstCofins != null && nota.cstCofins.equals(CstPisCofins.TRIBUTAVEL_ALIQUOTA_POR_UNIDADE)) {
                        aliquotaCofins = nota.aliquotaCofins;
                    } else {
                        aliquota = nota.aliquotaCofins;
                    }

                    ContribuicaoSocialApurada objeto = ContribuicaoSocialApuradaRN.getInstance().buscaContribuicaoSocialCofins(incidenciaTributaria, nota.cstCofins, aliquota);

                    if (objeto != null) {
                        idContribuicao = objeto.getId();
                    }
                }
            }

            if (!Util.longNullOuZero(idContribuicao)) {
                nota.alterar = true;
                nota.idContribuicaoSocialCofins = idContribuicao;
            }

            if (Util.longNullOuZero(idContribuicao)) {
                String descricao = XorStringDecoderA.decode("") + nota.codigoItem + XorStringDecoderA.decode("");

                if (natuzeraOperacao != null) {
                    descricao += XorStringDecoderA.decode("") + natuzeraOperacao.getCodigo() + XorStringDecoderA.decode("");
                }

                descricao += XorStringDecoderA.decode("");

                excecoes.add(descricao);
            }
        }
    }

    /**
     * Resolves the revenue-without-contribution code for an item with zero PIS and COFINS values
     * and no code, only when ReceitaSemContribuicaoRN reports the code as mandatory for the PIS
     * CST and the summed rates; rates 0.65 and 3.00 are passed as 3.65. The product is tried
     * first, then the nature. A revenue whose CST differs from the item's PIS CST is reported and
     * not stored.
     */
    private void analisaReceitaSemContribuicaoSaida(ItemAnalisadorNF nota, HashSet<String> excecoes) {
        if (nota.valorPis.compareTo(BigDecimal.ZERO) == 0 && nota.valorCofins.compareTo(BigDecimal.ZERO) == 0 && Util.longNullOuZero(nota.idReceitaSemContribuicao) && ReceitaSemContribuicaoRN.getInstance().isObrigatorio(nota.cstPis, nota.aliquotaPis.add(nota.aliquotaCofins))) {
            Long idReceita = null;
            // Remembers where the code came from so the mismatch message names either the product
            // or the item's CFOP.
            boolean receitaNoProduto = false;
            NaturezaOperacao natuzeraOperacao = null;

            Produto produto = buscaProduto(nota.idProduto);

            if (produto != null) {
                idReceita = produto.getIdReceitaSemContribuicao();
                receitaNoProduto = !Util.longNullOuZero(idReceita);
            }

            if (Util.longNullOuZero(idReceita)) {
                natuzeraOperacao = buscaNaturezaOperacao(nota.idNaturezaOperacao);

                if (natuzeraOperacao != null) {
                    idReceita = natuzeraOperacao.getIdReceitaSemContribuicao();
                }
            }

            if (!Util.longNullOuZero(idReceita)) {
                ReceitaSemContribuicao receita = buscaReceitaSemContribuicao(idReceita);

                // A revenue that cannot be loaded or has no CST is accepted, and its id is stored
                // below.
                if (receita != null && receita.getCst() != null && !receita.getCst().equals(nota.cstPis)) {
                    StringBuilder mensagem = new StringBuilder();
                    mensagem.append(XorStringDecoderA.decode(""))
                            .append(nota.numeroNotaFiscal)
                            .append(nota.entrada ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""))
                            .append(XorStringDecoderA.decode("")).append(nota.codigoItem)
                            .append(XorStringDecoderA.decode("")).append(nota.cstPis.getId())
                            .append(XorStringDecoderA.decode(""))
                            .append(receitaNoProduto ? XorStringDecoderA.decode("") : XorStringDecoderA.decode("") + nota.codigoCfop + XorStringDecoderA.decode(""))
                            .append(XorStringDecoderA.decode("")).append(receita.getCst().getId())
                            .append(XorStringDecoderA.decode(""));
                    excecoes.add(mensagem.toString());
                    // Returning here keeps the conflicting id off the item and avoids also adding
                    // the missing-code message.
                    return;
                }
            }

            if (!Util.longNullOuZero(idReceita)) {
                nota.alterar = true;
                nota.idReceitaSemContribuicao = idReceita;
            }

            // The message holds the item code, the nature code when the nature exists, and the
            // item's PIS CST.
            if (Util.longNullOuZero(idReceita)) {
                String descricao = XorStringDecoderA.decode("") + nota.codigoItem + XorStringDecoderA.decode("");

                if (natuzeraOperacao != null) {

                    descricao += XorStringDecoderA.decode("") + natuzeraOperacao.getCodigo() + XorStringDecoderA.decode("");
                }

                descricao += XorStringDecoderA.decode("") + nota.cstPis.getId() + XorStringDecoderA.decode("");

                excecoes.add(descricao);
            }
        }
    }

    /**
     * Resolves the credit type for an entry item with positive PIS and COFINS and none set: the
     * product, then the nature of operation, then a TipoCreditoRN suggestion from the PIS CST and
     * both rates. A found id is stored and the item flagged; otherwise a message with the item
     * code, and the nature code when found, is collected.
     */
    private void analisaTipoCreditoEntrada(ItemAnalisadorNF nota, HashSet<String> excecoes) {
        if (nota.valorPis.compareTo(BigDecimal.ZERO) > 0 && nota.valorCofins.compareTo(BigDecimal.ZERO) > 0 && Util.longNullOuZero(nota.idTipoCredito)) {
            Long idCredito = null;
            NaturezaOperacao natuzeraOperacao = null;

            Produto produto = buscaProduto(nota.idProduto);

            if (produto != null) {
                idCredito = produto.getIdTipoCredito();
            }

            if (Util.longNullOuZero(idCredito)) {
                natuzeraOperacao = buscaNaturezaOperacao(nota.idNaturezaOperacao);

                if (natuzeraOperacao != null) {
                    idCredito = natuzeraOperacao.getIdTipoCredito();
                }

                if (Util.longNullOuZero(idCredito)) {
                    TipoCredito credito = TipoCreditoRN.getInstance().buscaSugestaoTipoCredito(nota.cstPis, nota.aliquotaPis, nota.aliquotaCofins);

                    if (credito != null) {
                        idCredito = credito.getId();
                    }
                }
            }

            if (!Util.longNullOuZero(idCredito)) {
                nota.alterar = true;
                nota.idTipoCredito = idCredito;
            }

            if (Util.longNullOuZero(idCredito)) {
                String descricao = XorStringDecoderA.decode("") + nota.codigoItem + XorStringDecoderA.decode("");

                if (natuzeraOperacao != null) {
                    descricao += XorStringDecoderA.decode("") + natuzeraOperacao.getCodigo() + XorStringDecoderA.decode("");
                }

                descricao += XorStringDecoderA.decode("");

                excecoes.add(descricao);
            }
        }
    }

    /**
     * Makes the PIS and COFINS CSTs of an item agree with each other, with the values and with the
     * direction. A missing CST is first copied from the other. When both values have the same
     * sign, still-missing CSTs get defaults, unequal CSTs are reconciled, and CSTs not valid for
     * the direction are replaced. When the signs differ, the item is reported and its flag
     * cleared.
     */
    private void analisaCstEntradaSaida(ItemAnalisadorNF nota, HashSet<String> excecoes) {

        if (nota.cstCofins == null && nota.cstPis != null) {
            nota.cstCofins = nota.cstPis;
            nota.alterar = true;
        }

        if (nota.cstPis == null && nota.cstCofins != null) {
            nota.cstPis = nota.cstCofins;
            nota.alterar = true;
        }

        // compareTo yields the sign of each value. PIS 0.00 with COFINS 3.04 gives 0 against 1, so
        // the item is reported; both positive, both zero or both negative go on.
        if (nota.valorCofins.compareTo(BigDecimal.ZERO) == nota.valorPis.compareTo(BigDecimal.ZERO)) {

            // After the copying above, either both CSTs are null or neither is, so reading
            // nota.cstPis in the else branch and in the direction checks below is covered.
            if (nota.cstCofins == null && nota.cstPis == null) {
                // Defaults: positive values give the taxed-credit CST on entries and the
                // normal-rate CST on exits; otherwise the no-credit acquisition CST on entries and
                // the other-exit CST on exits.
                if (nota.valorCofins.compareTo(BigDecimal.ZERO) > 0 && nota.valorPis.compareTo(BigDecimal.ZERO) > 0) {
                    if (nota.entrada) {
                        nota.cstCofins = CstPisCofins.OPERACOES_CREDITO_TRIBUTADA_MERCADO_INTERNO;
                        nota.cstPis = CstPisCofins.OPERACOES_CREDITO_TRIBUTADA_MERCADO_INTERNO;
                        nota.alterar = true;
                    } else {
                        nota.cstCofins = CstPisCofins.TRIBUTAVEL_ALIQUOTA_NORMAL;
                        nota.cstPis = CstPisCofins.TRIBUTAVEL_ALIQUOTA_NORMAL;
                        nota.alterar = true;
                    }
                } else if (nota.entrada) {
                    nota.cstCofins = CstPisCofins.OPERACAO_AQUISICAO_DIREITO_CREDITO;
                    nota.cstPis = CstPisCofins.OPERACAO_AQUISICAO_DIREITO_CREDITO;
                    nota.alterar = true;
                } else {
                    nota.cstCofins = CstPisCofins.OUTRAS_OPERACOES_SAIDA;
                    nota.cstPis = CstPisCofins.OUTRAS_OPERACOES_SAIDA;
                    nota.alterar = true;
                }
            } else if (!nota.cstPis.equals(nota.cstCofins) && nota.cstCofins != null) {
                if ((nota.cstCofins.getTributado() && nota.valorCofins.compareTo(BigDecimal.ZERO) > 0) || (!nota.cstCofins.getTributado() && nota.valorCofins.compareTo(BigDecimal.ZERO) == 0)) {
                    nota.cstPis = nota.cstCofins;
                    nota.alterar = true;
                } else if ((nota.cstPis.getTributado() && nota.valorPis.compareTo(BigDecimal.ZERO) > 0) || (!nota.cstPis.getTributado() && nota.valorPis.compareTo(BigDecimal.ZERO) == 0)) {
                    nota.cstCofins = nota.cstPis;
                    nota.alterar = true;
                } else {
                    if (nota.valorCofins.compareTo(BigDecimal.ZERO) > 0 && nota.valorPis.compareTo(BigDecimal.ZERO) > 0) {
                        if (nota.entrada) {
                            nota.cstCofins = CstPisCofins.OPERACOES_CREDITO_TRIBUTADA_MERCADO_INTERNO;
                            nota.cstPis = CstPisCofins.OPERACOES_CREDITO_TRIBUTADA_MERCADO_INTERNO;
                            nota.alterar = true;
                        } else {
                            nota.cstCofins = CstPisCofins.TRIBUTAVEL_ALIQUOTA_NORMAL;
                            nota.cstPis = CstPisCofins.TRIBUTAVEL_ALIQUOTA_NORMAL;
                            nota.alterar = true;
                        }
                    } else if (nota.entrada) {
                        nota.cstCofins = CstPisCofins.OPERACAO_AQUISICAO_DIREITO_CREDITO;
                        nota.cstPis = CstPisCofins.OPERACAO_AQUISICAO_DIREITO_CREDITO;
                        nota.alterar = true;
                    } else {
                        nota.cstCofins = CstPisCofins.OUTRAS_OPERACOES_SAIDA;
                        nota.cstPis = CstPisCofins.OUTRAS_OPERACOES_SAIDA;
                        nota.alterar = true;
                    }
                }
            }

            // An entry keeps its CSTs when either one is valid for entries; only when both are not
            // are they replaced by the entry default that fits the values.
            if (nota.entrada) {
                if (!nota.cstCofins.getEntrada() && !nota.cstPis.getEntrada()) {
                    if (nota.valorCofins.compareTo(BigDecimal.ZERO) > 0 && nota.valorPis.compareTo(BigDecimal.ZERO) > 0) {
                        nota.cstCofins = CstPisCofins.OPERACOES_CREDITO_TRIBUTADA_MERCADO_INTERNO;
                        nota.cstPis = CstPisCofins.OPERACOES_CREDITO_TRIBUTADA_MERCADO_INTERNO;
                        nota.alterar = true;
                    } else {
                        nota.cstCofins = CstPisCofins.OPERACAO_AQUISICAO_DIREITO_CREDITO;
                        nota.cstPis = CstPisCofins.OPERACAO_AQUISICAO_DIREITO_CREDITO;
                        nota.alterar = true;
                    }
                }

            } else if (nota.cstCofins != null && !nota.cstCofins.getSaida() && !nota.cstPis.getSaida()) {
                if (nota.valorCofins.compareTo(BigDecimal.ZERO) > 0 && nota.valorPis.compareTo(BigDecimal.ZERO) > 0) {
                    nota.cstCofins = CstPisCofins.TRIBUTAVEL_ALIQUOTA_NORMAL;
                    nota.cstPis = CstPisCofins.TRIBUTAVEL_ALIQUOTA_NORMAL;
                    nota.alterar = true;
                } else {
                    nota.cstCofins = CstPisCofins.OUTRAS_OPERACOES_SAIDA;
                    nota.cstPis = CstPisCofins.OUTRAS_OPERACOES_SAIDA;
                    nota.alterar = true;
                }
            }
        } else {
            // Clearing the flag also drops any CST copied above, so nothing from this item is
            // saved by the main loop unless a later analysis flags it again.
            nota.alterar = false;
            excecoes.add(XorStringDecoderA.decode("") + nota.numeroNotaFiscal + XorStringDecoderA.decode("") + (nota.entrada ? XorStringDecoderA.decode("") : XorStringDecoderA.decode("")) + XorStringDecoderA.decode("") + nota.codigoItem + XorStringDecoderA.decode(""));
        }
    }

    /**
     * Groups the query rows by note id. Each list keeps the query order of that note's items,
     * while the order of the map keys is not fixed.
     */
    private Map<Long, List<ItemAnalisadorNF>> buscaMapNotaFiscais(boolean somenteEntrada, Long idEntidade, LocalDate dataInicial, LocalDate dataFinal, Condicao... condicoes) {
        Map<Long, List<ItemAnalisadorNF>> mapa = new HashMap<Long, List<ItemAnalisadorNF>>();
        List<ItemAnalisadorNF> notas = buscaNotaFiscais(somenteEntrada, idEntidade, dataInicial, dataFinal, condicoes);

        for (ItemAnalisadorNF nota : notas) {
            List<ItemAnalisadorNF> itens = mapa.get(nota.idNotaFiscal);

            if (itens == null) {
                itens = new ArrayList<ItemAnalisadorNF>();
                mapa.put(nota.idNotaFiscal, itens);
            }

            itens.add(nota);
        }

        return mapa;
    }

    /**
     * Builds and runs the item query and maps each row to one ItemAnalisadorNF. Fixed conditions
     * restrict status, date range, the session's branch and two further columns; entry type,
     * entity and caller conditions are added when given. The result is read fully and closed
     * before returning.
     */
    private List<ItemAnalisadorNF> buscaNotaFiscais(boolean somenteEntrada, Long idEntidade, LocalDate dataInicial, LocalDate dataFinal, Condicao... condicoes) {
        Entidade entidade = null;

        // An id that is null, zero or not found adds no entity filter, so the query then covers
        // every entity.
        if (!Util.longNullOuZero(idEntidade)) {
            entidade = EntidadeCommonRN.getInstance().buscarPorId(idEntidade);
        }

        USelect select = new USelect(XorStringDecoderA.decode(""));

        select.add(new ColunaSQL("", ""));
        select.add(new ColunaSQL(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        select.add(new ColunaSQL(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        select.add(new ColunaSQL(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        select.add(new ColunaSQL(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        select.add(new ColunaSQL(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        select.add(new ColunaSQL(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        select.add(new ColunaSQL(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        select.add(new ColunaSQL(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        select.add(new ColunaSQL(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        select.add(new ColunaSQL(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        select.add(new ColunaSQL(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        select.add(new ColunaSQL(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        select.add(new ColunaSQL(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        select.add(new ColunaSQL(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        select.add(new ColunaSQL(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        select.add(new ColunaSQL("", ""));

        select.add(new Referencia(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        select.add(new Referencia(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        select.add(new Referencia(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        select.add(new Referencia(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        select.add(new Referencia(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        select.add(new Referencia(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        select.add(new Referencia(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));

        select.add(new ColunaSQL("", XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        select.add(new ColunaSQL(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        select.add(new ColunaSQL(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        select.add(new ColunaSQL(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        select.add(new ColunaSQL(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        select.add(new ColunaSQL(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        select.add(new ColunaSQL(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));

        select.add(new Referencia(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        select.add(new Referencia(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        select.add(new Referencia(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        select.add(new Referencia(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        select.add(new Referencia(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));

        select.add(new ColunaSQL(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        select.add(new ColunaSQL(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        select.add(new ColunaSQL(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        select.add(new ColunaSQL(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        select.add(new ColunaSQL(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        select.add(new ColunaSQL(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        select.add(new ColunaSQL(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        select.add(new ColunaSQL(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        select.add(new ColunaSQL(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        select.add(new ColunaSQL(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        select.add(new ColunaSQL(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));

        // Computed column built from a chain of multiply, subtract and add steps; it is part of
        // the select like the plain columns.
        select.add(new ColunaSQL(new Formula(XorStringDecoderA.decode("")).multiplicadoPor("")
                .menos(XorStringDecoderA.decode("")).mais(XorStringDecoderA.decode(""))
                .mais(XorStringDecoderA.decode("")).mais(XorStringDecoderA.decode(""))
                .menos(XorStringDecoderA.decode("")),
                XorStringDecoderA.decode("")));

        // Only items of notes with normal, authorized NF-e or authorized NFS-e status are analysed
        // or changed.
        select.add(new Condicao(XorStringDecoderA.decode(""), Operador.CONTIDO_EM, StatusNotaFiscal.NORMAL.getId(), StatusNotaFiscal.NFE_AUTORIZADA.getId(), StatusNotaFiscal.NFSE_AUTORIZADA.getId()));

        // Both date bounds are inclusive.
        select.add(new Condicao(XorStringDecoderA.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        select.add(new Condicao(XorStringDecoderA.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        select.add(new Condicao(XorStringDecoderA.decode(""), Operador.DIFERENTE, XorStringDecoderA.decode("")));
        select.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, sessao.getFilial().getId()));
        select.add(new Condicao(XorStringDecoderA.decode(""), Operador.DIFERENTE, 1));

        if (somenteEntrada) {
            select.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()));
        }

        if (entidade != null) {
            select.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, entidade.getId()));
        }

        // An omitted varargs list arrives as an empty array; the null check covers a caller
        // passing null explicitly.
        if (condicoes != null) {
            for (Condicao condicao : condicoes) {
                select.add(condicao);
            }
        }

        select.add(new Ordem(XorStringDecoderA.decode("")));

        Sql sql = new Sql(select);

        sql.executaQuery();

        List<ItemAnalisadorNF> notas = new ArrayList<ItemAnalisadorNF>();

        while (sql.next()) {
            ItemAnalisadorNF nota = new ItemAnalisadorNF();

            nota.id = sql.getLong("");
            // entrada is true only when the type column equals the ENTRADA id; every other type is
            // handled as an exit.
            nota.entrada = sql.getString(XorStringDecoderA.decode("")).equals(TipoNotaFiscal.ENTRADA.getId());

            nota.valorPis = sql.getBigDecimal(XorStringDecoderA.decode(""));
            nota.valorCofins = sql.getBigDecimal(XorStringDecoderA.decode(""));
            nota.basePis = sql.getBigDecimal(XorStringDecoderA.decode(""));
            nota.baseCofins = sql.getBigDecimal(XorStringDecoderA.decode(""));

            // An unknown code gives a null CST, which analisaCstEntradaSaida fills from the other
            // tax or from defaults.
            nota.cstCofins = CstPisCofins.getById(sql.getString(XorStringDecoderA.decode("")));
            nota.cstPis = CstPisCofins.getById(sql.getString(XorStringDecoderA.decode("")));

            nota.idContribuicaoSocial = sql.getLong(XorStringDecoderA.decode(""));
            nota.idContribuicaoSocialCofins = sql.getLong(XorStringDecoderA.decode(""));
            nota.idReceitaSemContribuicao = sql.getLong(XorStringDecoderA.decode(""));
            nota.idTipoCredito = sql.getLong(XorStringDecoderA.decode(""));

            nota.numeroNotaFiscal = sql.getString(XorStringDecoderA.decode(""));
            nota.codigoItem = sql.getString(XorStringDecoderA.decode(""));

            nota.idProduto = sql.getLong(XorStringDecoderA.decode(""));
            nota.idNaturezaOperacao = sql.getLong(XorStringDecoderA.decode(""));
            nota.aliquotaPis = sql.getBigDecimal(XorStringDecoderA.decode(""));
            nota.aliquotaCofins = sql.getBigDecimal(XorStringDecoderA.decode(""));
            nota.idNotaFiscal = sql.getLong(XorStringDecoderA.decode(""));
            nota.tipoEmissao = sql.getString(XorStringDecoderA.decode(""));
            nota.codigoCfop = sql.getString(XorStringDecoderA.decode(""));
            nota.estado = sql.getString(XorStringDecoderA.decode(""));
            nota.cnpjCpf = sql.getString(XorStringDecoderA.decode(""));
            nota.modelo = EnumUtils.getPorId(ModeloNotaFiscal.class, sql.getString(XorStringDecoderA.decode("")));
            nota.devolucao = sql.getInt(XorStringDecoderA.decode("")) == 1;

            // The configured CST and credit type are taken from one pair of columns unless a flag
            // column equals 1; the steps below then fill from a second pair whatever is still null
            // or zero.
            if (sql.getLong(XorStringDecoderA.decode("")) != 1) {
                nota.cstPisCofinsConfigurado = CstPisCofins.getById(sql.getString(XorStringDecoderA.decode("")));
                nota.idTipoCreditoConfigurado = sql.getLong(XorStringDecoderA.decode(""));
            }

            if (nota.cstPisCofinsConfigurado == null) {
                nota.cstPisCofinsConfigurado = CstPisCofins.getById(sql.getString(XorStringDecoderA.decode("")));
            }

            if (Util.longNullOuZero(nota.idTipoCreditoConfigurado)) {
                nota.idTipoCreditoConfigurado = sql.getLong(XorStringDecoderA.decode(""));
            }

            notas.add(nota);
        }

        sql.close();

        return notas;
    }

    /**
     * Returns the product from the per-run cache or loads and caches it; a null result is returned
     * but not cached.
     */
    private Produto buscaProduto(Long idProduto) {
        Produto produto = cacheProduto.get(idProduto);

        if (produto == null) {
            produto = ProdutoCommonRN.getInstance().buscarPorId(idProduto);

            if (produto != null) {
                cacheProduto.put(idProduto, produto);
            }
        }

        return produto;
    }

    /**
     * Same cache pattern for natures of operation, keyed by nature id.
     */
    private NaturezaOperacao buscaNaturezaOperacao(Long idNaturezaOperacao) {
        NaturezaOperacao natuzeraOperacao = cacheNaturezaOperacao.get(idNaturezaOperacao);

        if (natuzeraOperacao == null) {
            natuzeraOperacao = NaturezaOperacaoCommonRN.getInstance().buscarPorId(idNaturezaOperacao);

            if (natuzeraOperacao != null) {
                cacheNaturezaOperacao.put(idNaturezaOperacao, natuzeraOperacao);
            }
        }

        return natuzeraOperacao;
    }

    /**
     * Same cache pattern for revenues without contribution, used only by the exit revenue check.
     */
    private ReceitaSemContribuicao buscaReceitaSemContribuicao(Long idReceitaSemContribuicao) {
        ReceitaSemContribuicao receita = cacheReceitaSemContribuicao.get(idReceitaSemContribuicao);

        if (receita == null) {
            receita = ReceitaSemContribuicaoRN.getInstance().buscarPorId(idReceitaSemContribuicao);

            if (receita != null) {
                cacheReceitaSemContribuicao.put(idReceitaSemContribuicao, receita);
            }
        }

        return receita;
    }
}
