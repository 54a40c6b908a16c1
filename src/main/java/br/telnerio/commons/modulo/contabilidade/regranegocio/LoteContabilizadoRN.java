/*
 * Builds, saves and undoes posted accounting batches, and defines their grid. contabiliza turns
 * each manual batch into a posted batch with paired debit and credit entries and saves it with
 * gravar. SaldoContabilRN then updates balances for the whole group, and only after that are the
 * manual batches deleted. descontabilizarLote does the reverse. It fills in missing entry lists,
 * has SaldoContabilRN undo the balances of all batches in one call, and then deletes each batch's
 * entries before the batch. Balance work always sits between the per-batch steps, so moving it
 * would let balances run on unsaved batches or already-deleted entries.
 */
package br.telnerio.commons.modulo.contabilidade.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Ordem;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.contabil.LoteContabilizado;
import br.telnerio.commons.domain.pojo.contabil.LoteContabilizadoItem;
import br.telnerio.commons.domain.pojo.contabil.LoteManual;
import br.telnerio.commons.domain.pojo.contabil.LoteManualItem;
import br.telnerio.commons.domain.pojo.contabil.TipoMovimentoContabil;
import br.telnerio.commons.domain.regranegocio.LoteContabilizadoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import unnamed.XorStringDecoderB;

public class LoteContabilizadoRN extends LoteContabilizadoCommonRN {

    public static LoteContabilizadoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(LoteContabilizadoRN.class);
    }

    /** Lotes contabilizados do exercicio contabil. */
    public GridControler<LoteContabilizadoRN> getGrid(Sessao sessao, Long idExercicio) {
        // Columns are passed in grid order, with widths 0, 100, 300 and 120.
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 300, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 120, true));
        GridControler<LoteContabilizadoRN> grid = new GridControler<>(sessao, this, colunas);
        // A null idExercicio adds no condition, so batches of every exercise are listed.
        if (idExercicio != null) {
            grid.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idExercicio));
        }
        grid.addOrdemDefault(new Ordem(XorStringDecoderB.decode("")));
        // Rows get a checkbox, so the user can select several batches at once.
        grid.setUsarCheckbox(true);
        return grid;
    }

    /** Inclui o lote com os seus lancamentos (SaldoContabilRN grava o lote de encerramento assim, com gravar(0, ...)). */
    @Override
    public Long incluir(LoteContabilizado lote, Sessao sessao) throws UnicoMensagemUsuarioException {
        // The parent insert returns the new batch id. Each entry is stamped with that id before
        // its own insert, and the entry's id is set from the insert's return, so the caller's
        // objects leave with every id filled.
        Long idLote = super.incluir(lote, sessao);
        for (LoteContabilizadoItem lancamento : lote.getLancamentos()) {
            lancamento.setIdLoteContabilizado(idLote);
            lancamento.setId(LoteContabilizadoItemRN.getInstance().incluir(lancamento, sessao));
        }
        return idLote;
    }

    /**
     * Descontabiliza os lotes: desfaz no saldo contabil os lancamentos de cada lote e exclui os lancamentos e o lote.
     * Deve ser chamado dentro de uma transacao.
     */
    public void descontabilizarLote(Sessao sessao, List<LoteContabilizado> lotes) throws UnicoMensagemUsuarioException {
        // A null or empty list does nothing.
        if (lotes == null || lotes.isEmpty()) {
            return;
        }
        // The balance reversal works from each batch's entry list, so batches passed without
        // entries have them loaded first.
        for (LoteContabilizado lote : lotes) {
            if (lote.getLancamentos() == null || lote.getLancamentos().isEmpty()) {
                lote.setLancamentos(LoteContabilizadoItemRN.getInstance().buscaPorIdLote(lote.getId()));
            }
        }
        // Balances are undone for all batches before any entry or batch is deleted.
        SaldoContabilRN.getInstance().descontabilizaSaldoContabil(sessao, lotes);
        for (LoteContabilizado lote : lotes) {
            // Entries are deleted before their batch.
            LoteContabilizadoItemRN.getInstance().excluirPorIdLote(sessao, lote.getId());
            excluir(lote, sessao);
        }
    }

    /**
     * Contabiliza os lotes manuais: cada lote manual vira um lote contabilizado (mesmo exercicio, filial, mes, data e
     * tipo) com um lancamento a debito e outro a credito para cada item, o saldo contabil e atualizado e o lote manual,
     * ja contabilizado, e excluido. Deve ser chamado dentro de uma transacao.
     */
    public void contabiliza(Sessao sessao, List<Long> idsLotesManuais) throws UnicoMensagemUsuarioException {
        // A null or empty list does nothing.
        if (idsLotesManuais == null || idsLotesManuais.isEmpty()) {
            return;
        }
        List<LoteContabilizado> contabilizados = new ArrayList<>();
        List<LoteManual> manuais = new ArrayList<>();
        // An id with no manual batch is skipped without error. A manual batch without entries
        // throws, and any batches already saved in this call are left to the surrounding
        // transaction.
        for (Long idLoteManual : idsLotesManuais) {
            LoteManual manual = LoteManualRN.getInstance().buscarPorId(idLoteManual);
            if (manual == null) {
                continue;
            }
            List<LoteManualItem> itens = LoteManualItemRN.getInstance().buscaPorIdLote(manual.getId());
            if (itens == null || itens.isEmpty()) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + idLoteManual);
            }
            LoteContabilizado lote = new LoteContabilizado();
            lote.setIdExercicio(manual.getIdExercicio());
            lote.setIdFilial(manual.getIdFilial());
            lote.setMes(manual.getMes());
            lote.setData(manual.getData());
            lote.setTipoLote(manual.getTipoLote());
            // lote vindo de um lote manual: é o que a tela de lotes contabilizados deixa estornar
            lote.setOrigem(19);
            lote.setDescricao(XorStringDecoderB.decode("") + manual.getId());
            lote.setDataHoraContabilizacao(DataHoraFactory.getDataHora());
            // Requires a session that has a user.
            lote.setIdUsuario(sessao.getUsuario().getId());
            List<LoteContabilizadoItem> lancamentos = new ArrayList<>();
            BigDecimal valorLote = BigDecimal.ZERO;
            for (LoteManualItem item : itens) {
                // An entry without a value counts as zero.
                BigDecimal valor = item.getValorLancamento() == null ? BigDecimal.ZERO : item.getValorLancamento();
                // An entry yields one posting per filled account. Example: 100 from account A to
                // account B gives DEBITO on A with counterpart B and CREDITO on B with counterpart
                // A, both for 100. An entry with only one account gives a single posting.
                if (item.getIdContaDebito() != null) {
                    lancamentos.add(criaLancamento(TipoMovimentoContabil.DEBITO, item.getIdContaDebito(), item.getIdContaCredito(),
                            valor, historicoLancamento(item)));
                }
                if (item.getIdContaCredito() != null) {
                    lancamentos.add(criaLancamento(TipoMovimentoContabil.CREDITO, item.getIdContaCredito(), item.getIdContaDebito(),
                            valor, historicoLancamento(item)));
                }
                // The batch value adds each entry's value once, not once per posting: entries of
                // 100 and 50 give 150.
                valorLote = valorLote.add(valor);
            }
            lote.setValorLote(valorLote);
            lote.setLancamentos(lancamentos);
            // The id from gravar is stored so the balance update and the returned list refer to
            // the saved batch.
            lote.setId(gravar(0, lote, sessao));
            contabilizados.add(lote);
            manuais.add(manual);
        }
        // Balances are written once for the whole group, and the manual batches are deleted only
        // after that; an exception before this point deletes none of them.
        SaldoContabilRN.getInstance().gravaSaldoContabil(sessao, contabilizados);
        for (LoteManual manual : manuais) {
            LoteManualRN.getInstance().excluir(manual, sessao);
        }
    }

    /** Historico completo do item (o padrao com o complemento, como a tela do lote o mostra); so o complemento quando nao ha outro. */
    private static String historicoLancamento(LoteManualItem item) {
        // A formatted text that is blank or only spaces falls back to the complement, which may
        // itself be null.
        String formatado = item.getHistoricoFormatado();
        return formatado != null && !formatado.trim().isEmpty() ? formatado : item.getHistoricoComplemento();
    }

    /**
     * Builds an unsaved posting with no entry id and no batch id; the saved batch's id is given to
     * it later.
     */
    private static LoteContabilizadoItem criaLancamento(TipoMovimentoContabil tipo, Long idConta, Long idContrapartida, BigDecimal valor,
            String historico) {
        LoteContabilizadoItem lancamento = new LoteContabilizadoItem();
        lancamento.setTipoMovimento(tipo);
        lancamento.setIdContaContabil(idConta);
        lancamento.setIdContrapartida(idContrapartida);
        lancamento.setValor(valor);
        lancamento.setHistorico(historico);
        return lancamento;
    }
}
