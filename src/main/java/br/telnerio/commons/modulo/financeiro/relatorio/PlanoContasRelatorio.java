/*
 * Produces a chart-of-accounts financial report through UViewer, either analytic (one printed line
 * per document value, grouped under its account with a total footer) or synthetic (one line per
 * account of the hierarchy, indented by depth). The analytic path runs getDadosSQLDocumento, which
 * reads document rows and, once per document, a second query of extra values, and collects them
 * into account groups that escreveRelatorioAnalitico prints. The synthetic path builds a tree of
 * active accounts keyed by six-character code segments, fills it with getDadosSQL plus four passes
 * of getDadosSQLOutrosValoresSintetico, and prints it recursively, rolling leaf values into each
 * parent just before its row. Both paths share the optional filters, the substituted-document
 * handling and the baixa date-range helper; the only instance state is the table of indentation
 * prefixes.
 */
package br.telnerio.commons.modulo.financeiro.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Formula;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Hierarquia;
import br.telnerio.commons.domain.pojo.HierarquiaPlanoContas;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoFinanceiro;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.financeiro.regranegocio.HierarquiaPlanoContasRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import unnamed.XorStringDecoderB;

/**
 * Report builder whose only instance state is the fixed indentation table; the printing helpers
 * imprimirParametroFilias and getDataPeriodo come from AbstractRelatorio.
 */
public class PlanoContasRelatorio extends AbstractRelatorio
{
    /**
     * Indentation prefixes indexed by nivel - 2: level 2 uses 5 spaces, level 3 uses 10, up to
     * level 6 with 25, so the account tree is expected to be at most six levels deep; a level-7
     * node would ask for index 5 and get ArrayIndexOutOfBoundsException.
     */
    private final String[] espacos = new String[5];

    /**
     * Fills the five prefixes once, each five spaces longer than the one before, so printing a row
     * only concatenates a ready prefix.
     */
    public PlanoContasRelatorio() {
        espacos[0] = Util.replicate(" ", 5);
        espacos[1] = Util.replicate(" ", 10);
        espacos[2] = Util.replicate(" ", 15);
        espacos[3] = Util.replicate(" ", 20);
        espacos[4] = Util.replicate(" ", 25);
    }

    /**
     * Public entry point that forwards every argument unchanged to imprimir. The two
     * dataPagamentoBaixa bounds form a range separate from the dataBaixa bounds: they are applied
     * only as plain inclusive conditions in the queries, never through
     * incluirFiltroPagamentoBaixa, and they are not echoed in the parameter header.
     */
    public Remessa getRelatorio(SaidaRelatorio saida, List<Filial> filiais, LocalDate dataemissaoInicio, LocalDate dataemissaoFim, LocalDate datapagamentoInicio, LocalDate datapagamentoFim, LocalDate dataBaixaInicio, LocalDate dataBaixaFim, List<HierarquiaPlanoContas> hierarquias, boolean analitico, boolean incluiropcaoFilial, boolean incluiropcaoObservacao, Entidade entidade, Long planoContaDe, Long planoContaAte, LocalDate dataPagamentoBaixaInicio, LocalDate dataPagamentoBaixaFim) throws UnicoMensagemUsuarioException {
        return imprimir(saida, filiais, dataemissaoInicio, dataemissaoFim, datapagamentoInicio, datapagamentoFim, dataBaixaInicio, dataBaixaFim, hierarquias, analitico, incluiropcaoFilial, incluiropcaoObservacao, entidade, planoContaDe, planoContaAte, dataPagamentoBaixaInicio, dataPagamentoBaixaFim);
    }

    /**
     * Chooses the layout by analitico. The synthetic path does not take incluiropcaoObservacao,
     * since it has no observation column, and receives saida.getSaida() as the int viewer code
     * that switches on its web-only layout changes.
     */
    private Remessa imprimir(SaidaRelatorio saida, List<Filial> filiais, LocalDate dataemissaoInicio, LocalDate dataemissaoFim, LocalDate datapagamentoInicio, LocalDate datapagamentoFim, LocalDate dataBaixaInicio, LocalDate dataBaixaFim, List<HierarquiaPlanoContas> hierarquias, boolean analitico, boolean incluiropcaoFilial, boolean incluiropcaoObservacao, Entidade entidade, Long planoContaDe, Long planoContaAte, LocalDate dataPagamentoBaixaInicio, LocalDate dataPagamentoBaixaFim) throws UnicoMensagemUsuarioException {
        if (analitico) {
            return escreveRelatorioAnalitico(saida, hierarquias, dataemissaoInicio, dataemissaoFim, datapagamentoInicio, datapagamentoFim, dataBaixaInicio, dataBaixaFim, filiais, incluiropcaoFilial, incluiropcaoObservacao, entidade, planoContaDe, planoContaAte, dataPagamentoBaixaInicio, dataPagamentoBaixaFim);
        }
        return escreveRelatorioSintetico(saida, hierarquias, dataemissaoInicio, dataemissaoFim, datapagamentoInicio, datapagamentoFim, dataBaixaInicio, dataBaixaFim, filiais, incluiropcaoFilial, entidade, saida.getSaida(), planoContaDe, planoContaAte, dataPagamentoBaixaInicio, dataPagamentoBaixaFim);
    }

    private Remessa escreveRelatorioAnalitico(SaidaRelatorio saida, List<HierarquiaPlanoContas> hierarquias, LocalDate dataemissaoInicio, LocalDate dataemissaoFim, LocalDate datapagamentoInicio, LocalDate datapagamentoFim, LocalDate dataBaixaInicio, LocalDate dataBaixaFim, List<Filial> filiais, boolean incluiropcaoFilial, boolean incluiropcaoObservacao, Entidade entidade, Long planoContaDe, Long planoContaAte, LocalDate dataPagamentoBaixaInicio, LocalDate dataPagamentoBaixaFim) throws UnicoMensagemUsuarioException {

        // Data is read before incluiropcaoFilial is reassigned below, so the query still sees the
        // caller's value, where false means leaving out SUBSTITUIDO documents and subtracting
        // substituted totals.
        Map<String, ContaContabilRelatorioDetalhado> dadosSQL = getDadosSQLDocumento(dataemissaoInicio, dataemissaoFim, datapagamentoInicio, datapagamentoFim, dataBaixaInicio, dataBaixaFim, filiais, hierarquias, incluiropcaoFilial, entidade, planoContaDe, planoContaAte, dataPagamentoBaixaInicio, dataPagamentoBaixaFim);
        ContaContabilRelatorioDetalhadoItem info;
        // a partir daqui o parametro passa a indicar se a coluna de filial e impressa
        incluiropcaoFilial = filiais.size() > 1;
        // Column widths come from the same two flags that drive the title and row writers below,
        // so the layout chosen matches the cells each row writes.
        UViewer uViewer = new UViewer(saida, XorStringDecoderB.decode(""), getColunasAnalitico(incluiropcaoObservacao, incluiropcaoFilial));
        uViewer.inicioRelatorio();
        this.imprimirParametroFilias(uViewer,filiais);
        // A fixed parameter line is always written; each period line after it appears only when at
        // least one end of that range is set, and getDataPeriodo then receives the other end even
        // if it is null.
        uViewer.escreveParametro(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        if (dataemissaoInicio != null || dataemissaoFim != null) {
            uViewer.escreveParametro(XorStringDecoderB.decode(""), getDataPeriodo(dataemissaoInicio, dataemissaoFim));
        }
        if (datapagamentoInicio != null || datapagamentoFim != null) {
            uViewer.escreveParametro(XorStringDecoderB.decode(""), getDataPeriodo(datapagamentoInicio, datapagamentoFim));
        }
        if (dataBaixaInicio != null || dataBaixaFim != null) {
            uViewer.escreveParametro(XorStringDecoderB.decode(""), getDataPeriodo(dataBaixaInicio, dataBaixaFim));
        }
        // Title cells follow the same order as each item row: number, date, value, optional
        // observation, entity, optional filial.
        uViewer.inicioTitulo( );
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        if (incluiropcaoObservacao) {
            uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        }
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        if (incluiropcaoFilial) {
            uViewer.escreveTitulo("", false);
        }
        uViewer.fimTitulo( );
        uViewer.saltaLinha( );
        // Groups print in the order the query first produced each account code, because dadosSQL
        // is a LinkedHashMap; the default group for items without a code was put in last, so it
        // prints at the end, and it prints even when it holds no items, with a total of zero.
        for (ContaContabilRelatorioDetalhado item : dadosSQL.values()) {
            uViewer.saltaLinha();
            // The default group is the one with an empty descricao; it gets a fixed heading, while
            // every other group gets a prefix followed by the account name that addItem stored
            // from its first item.
            uViewer.escreveTexto("".equals(item.descricao) ? XorStringDecoderB.decode("") : XorStringDecoderB.decode("") + item.descricao);
            // Running total restarted for each group; it adds the values exactly as printed, so
            // they already carry the nature sign and, when applied, the subtraction of substituted
            // totals.
            BigDecimal totalConta = BigDecimal.ZERO;
            for (ContaContabilRelatorioDetalhadoItem object : item.itens) {
                info = object;
                uViewer.inicioLinha();
                uViewer.escreveColuna(info.numero);
                uViewer.escreveColuna(info.data);
                uViewer.escreveColuna(info.valor);
                if (incluiropcaoObservacao) {
                    uViewer.escreveColuna(info.observacao);
                }
                uViewer.escreveColuna(info.nomeEntidade);
                if (incluiropcaoFilial) {
                    uViewer.escreveColuna(info.nomeFilial);
                }
                uViewer.fimLinha();
                totalConta = totalConta.add(info.valor);
            }
            // Footer cells are written by position: a label in position 1, an empty cell in
            // position 2 and the group total in position 3.
            uViewer.inicioRodape();
            uViewer.escreveRodape( 1, XorStringDecoderB.decode(""));
            uViewer.escreveRodape( 2, "");
            uViewer.escreveRodape( 3, totalConta);
            uViewer.fimRodape();
            uViewer.saltaLinha();
        }
        // The Remessa is taken only after fimRelatorio has closed the output.
        uViewer.fimRelatorio( );
        return uViewer.getRemessa();
    }

    private Remessa escreveRelatorioSintetico(SaidaRelatorio saida, List<HierarquiaPlanoContas> hierarquias, LocalDate dataemissaoInicio, LocalDate dataemissaoFim, LocalDate datapagamentoInicio, LocalDate datapagamentoFim, LocalDate dataBaixaInicio, LocalDate dataBaixaFim, List<Filial> filiais, boolean incluiropcaoFilial, Entidade entidade, int viewer, Long planoContaDe, Long planoContaAte, LocalDate dataPagamentoBaixaInicio, LocalDate dataPagamentoBaixaFim) throws UnicoMensagemUsuarioException {
        // TreeMap keeps siblings sorted by their six-character code segment, which sets the
        // printed order; the tree must be filled parent-first, because adicionarPlanoConta does
        // not add a child whose parent it cannot resolve.
        Map<String, PlanoContasRelatorioItem> planoContas = new TreeMap<>();
        // Inactive accounts are skipped; an account whose parent was skipped is usually dropped as
        // well, unless getPlanoContas resolves its parent code to a leaf ancestor.
        for (HierarquiaPlanoContas plano : HierarquiaPlanoContasRN.getInstance().buscarTodos()) {
            if (!plano.isInativo()) {
                adicionarPlanoConta(planoContas, plano.getCodigo(), plano.getNome(),plano.getId());
            }
        }
        // Writes the summed values into the tree nodes; the camposql string names the node
        // property that BeanUtil.set fills for every matched row.
        getDadosSQL(planoContas, dataemissaoInicio, dataemissaoFim, datapagamentoInicio, datapagamentoFim, dataBaixaInicio, dataBaixaFim, filiais, XorStringDecoderB.decode(""), incluiropcaoFilial, entidade, planoContaDe, planoContaAte, dataPagamentoBaixaInicio, dataPagamentoBaixaFim);
        // Two columns, description at width 40 and value at width 10, matching
        // escreverPlanoContaGnio, which writes only the description and valorMes.
        UViewer uViewer = new UViewer(saida, XorStringDecoderB.decode(""), new int[]{40, 10});
        // Base grey read before any row changes it, so leaf rows can return to it after a shaded
        // parent.
        float grauCinza = uViewer.getGrauCinza();
        uViewer.inicioRelatorio();
        this.imprimirParametroFilias(uViewer,filiais);
        uViewer.escreveParametro(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        if (dataemissaoInicio != null || dataemissaoFim != null) {
            uViewer.escreveParametro(XorStringDecoderB.decode(""), getDataPeriodo(dataemissaoInicio, dataemissaoFim));
        }
        if (datapagamentoInicio != null || datapagamentoFim != null) {
            uViewer.escreveParametro(XorStringDecoderB.decode(""), getDataPeriodo(datapagamentoInicio, datapagamentoFim));
        }
        if (dataBaixaInicio != null || dataBaixaFim != null) {
            uViewer.escreveParametro(XorStringDecoderB.decode(""), getDataPeriodo(dataBaixaInicio, dataBaixaFim));
        }
        uViewer.inicioTitulo( );
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        uViewer.fimTitulo( );
        // With selected hierarchies the report prints only those accounts and applies no shading;
        // otherwise every account prints with level-based shading. hier stays null in the else
        // branch, where no writer reads it.
        List<Long> hier = null;
        if (hierarquias != null && !hierarquias.isEmpty()) {
            hier = new ArrayList<>();
            for(HierarquiaPlanoContas hieraquiaPlanoContas:hierarquias) {
                hier.add(hieraquiaPlanoContas.getId());
            }
            for (final Map.Entry<String, PlanoContasRelatorioItem> entry : planoContas.entrySet()) {
                escreverPlanoContaGnio(uViewer, entry.getValue(), 1, hier);
            }
        } else {
            for (final Map.Entry<String, PlanoContasRelatorioItem> entry : planoContas.entrySet()) {
                // For viewer 0 on the web, each top-level account is preceded by a blank line;
                // every other output prints the tree without this spacing.
                if (viewer == 0 && UnicoSistema.isWeb()) {
                    uViewer.saltaLinha();
                }
                escreverPlanoContaGnio(uViewer, entry.getValue(), 1, viewer, grauCinza);
            }
        }
        uViewer.fimRelatorio();
        return uViewer.getRemessa();
    }

    /**
     * Variant of the synthetic row writer that prints valorMes, valorAno and saldo. It shades
     * parents like escreverPlanoContaGnio, but a leaf restores the grey that was active on entry,
     * which right after a shaded parent row is that parent's shade rather than the report's base
     * grey.
     */
    private void escreverPlanoConta(UViewer uViewer, PlanoContasRelatorioItem plano, int nivel) {
        float cor = uViewer.getGrauCinza();
        // Only accounts with children are shaded: .55 at level 1, .70 at level 2 and .89 at any
        // deeper level; the default branch needs no break because it is last.
        if (plano.temFilhos()) {
            switch (nivel) {
                case 1: {
                    uViewer.setGrauCinza( (float) .55);
                    break;
                }
                case 2: {
                    uViewer.setGrauCinza( (float) .70);
                    break;
                }
                default: {
                    uViewer.setGrauCinza( (float) .89);
                }
            }
            // Parent values are taken from its leaves before its own row is written, because the
            // row precedes the recursion into the children.
            somarValoresPlanosContaFilhas(plano, plano.getFilhos());
        } else {
            uViewer.setGrauCinza(cor);
        }
        uViewer.inicioLinha();
        uViewer.escreveColuna(getDescricaoComEspaco(nivel, plano.descricao));
        uViewer.escreveColuna(plano.valorMes, 2);
        uViewer.escreveColuna(plano.valorAno, 2);
        uViewer.escreveColuna(plano.saldo, 2);
        uViewer.fimLinha();
        // Children follow in TreeMap key order, one level deeper, so their indentation grows by
        // five spaces.
        if (plano.temFilhos()) {
            Set<String> keys = plano.filhos.keySet();
            for (String key : keys) {
                escreverPlanoConta(uViewer, plano.filhos.get(key), nivel + 1);
            }
        }
    }

    /**
     * Prints one synthetic row per account and recurses into its children; grauCinza is the
     * report's base grey, passed down unchanged so every leaf returns to it whatever its parent's
     * shade.
     */
    private void escreverPlanoContaGnio(UViewer uViewer, PlanoContasRelatorioItem plano, int nivel, int viewer, float grauCinza) {
        if (plano.temFilhos()) {
            switch (nivel) {
                case 1: {
                    uViewer.setGrauCinza( (float) .55);
                    break;
                }
                case 2: {
                    uViewer.setGrauCinza( (float) .70);
                    break;
                }
                default: {
                    uViewer.setGrauCinza( (float) .89);
                }
            }
            // Each parent is refreshed from its own leaf descendants just before printing, and a
            // nested parent is refreshed again from its own leaves when its turn comes.
            somarValoresPlanosContaFilhas(plano, plano.getFilhos());
        } else {
            uViewer.setGrauCinza(grauCinza);
        }
        uViewer.inicioLinha();
        // For viewer 0 on the web the description is wrapped in extra text that carries nivel *
        // 20, e.g. 40 at level 2 and 60 at level 3, on top of the space prefix; every other output
        // gets the space prefix only.
        if (viewer == 0 && UnicoSistema.isWeb()) {
            String espaco = XorStringDecoderB.decode("") + (nivel * 20) + XorStringDecoderB.decode("") + getDescricaoComEspaco(nivel, plano.descricao) + XorStringDecoderB.decode("");
            uViewer.escreveColuna(espaco);
        } else {
            uViewer.escreveColuna(getDescricaoComEspaco(nivel, plano.descricao));
        }
        uViewer.escreveColuna(plano.valorMes, 2);
        uViewer.fimLinha();
        if (plano.temFilhos()) {
            Set<String> keys = plano.filhos.keySet();
            for (String key : keys) {
                escreverPlanoContaGnio(uViewer, plano.filhos.get(key), nivel + 1, viewer, grauCinza);
            }
        }
    }

    /**
     * Filtered row writer: every parent is still rolled up, but a row is printed only when the
     * account id is in hier, and the walk always continues into the children, so a selected
     * account below an unselected parent still prints, indented by its real depth.
     */
    private void escreverPlanoContaGnio(UViewer uViewer, PlanoContasRelatorioItem plano, int nivel, List<Long> hier) {
        if (plano.temFilhos()) {
            somarValoresPlanosContaFilhas(plano, plano.getFilhos());
        }
        // hier holds Hierarquia ids, compared with the id each node received when
        // adicionarPlanoConta created it.
        if (hier.contains(plano.id)) {
            uViewer.inicioLinha();
            uViewer.escreveColuna(getDescricaoComEspaco(nivel, plano.descricao));
            uViewer.escreveColuna(plano.valorMes, 2);
            uViewer.fimLinha();
        }
        if (plano.temFilhos()) {
            Set<String> keys = plano.filhos.keySet();
            for (String key : keys) {
                escreverPlanoContaGnio(uViewer, plano.filhos.get(key), nivel + 1, hier);
            }
        }
    }

    /**
     * Walks every descendant of planos depth-first and hands each leaf's valorMes, valorAno and
     * saldo to pai's setters, once per leaf; intermediate accounts contribute only through their
     * leaves, never through values stored on themselves.
     */
    private void somarValoresPlanosContaFilhas(PlanoContasRelatorioItem pai, Map<String, PlanoContasRelatorioItem> planos) {
        for (PlanoContasRelatorioItem plano : planos.values()) {
            if (plano.temFilhos()) {
                somarValoresPlanosContaFilhas(pai, plano.getFilhos());
            } else {
                pai.setValorMes(plano.getValorMes());
                pai.setValorAno(plano.getValorAno());
                pai.setSaldo((plano.getSaldo()));
            }
        }
    }

    /**
     * Level 1 is printed flush; level n gets espacos[n - 2], e.g. level 3 gets ten spaces before
     * the text.
     */
    private String getDescricaoComEspaco(int nivel, String texto) {
        if (nivel > 1) {
            texto = espacos[nivel - 2] + texto;
        }
        return texto;
    }

    /**
     * Resolves a full code by looking up one six-character segment per level, e.g. "000001000002"
     * finds 000001, descends into its children and finds 000002. It returns a node early when that
     * node has no children, even with segments left, so a code deeper than the tree lands on its
     * leaf ancestor. After a missed segment the map does not descend, so the next segment is
     * looked up in the same map. An empty code returns null; a length not divisible by six makes
     * substring throw StringIndexOutOfBoundsException.
     */
    private PlanoContasRelatorioItem getPlanoContas(Map<String, PlanoContasRelatorioItem> planos, String codigo) {
        String codigoPartes;
        PlanoContasRelatorioItem plano = null;
        // o codigo e formado por partes de 6 caracteres, uma por nivel
        while (codigo.length() > 0) {
            // Each pass consumes one segment; the search descends only when the matched node has
            // children.
            codigoPartes = codigo.substring(0, 6);
            codigo = codigo.substring(6);
            plano = planos.get(codigoPartes);
            if (plano != null) {
                if (plano.temFilhos()) {
                    planos = plano.getFilhos();
                } else {
                    return plano;
                }
            }
        }
        return plano;
    }

    /**
     * Adds one account under the node resolved from its code minus the last segment, e.g.
     * "000001000002" becomes key "000002" under the node for "000001". A six-character code
     * becomes a root; a duplicate code replaces the existing entry, leaving its old subtree
     * unreachable; an unresolved parent means the account is silently not added. Codes shorter
     * than six characters make substring throw.
     */
    private void adicionarPlanoConta(Map<String, PlanoContasRelatorioItem> planos, String codigo, String descricao,Long id) {
        if (codigo.length() == 6) {
            planos.put(codigo, new PlanoContasRelatorioItem(descricao, id));
        } else {
            // The key is always the final segment; what remains identifies the parent.
            final String chave = codigo.substring(codigo.length() - 6);
            codigo = codigo.substring(0, codigo.length() - 6);
            final PlanoContasRelatorioItem plano = getPlanoContas(planos, codigo);
            if (plano != null) {
                plano.getFilhos().put(chave, new PlanoContasRelatorioItem(descricao, id));
            }
        }
    }

    /**
     * Shorter overload that passes null for the payment, baixa and combined payment/baixa ranges,
     * so only the issue dates and the remaining filters apply.
     */
    private void getDadosSQL(Map<String, PlanoContasRelatorioItem> planos, LocalDate dataemissaoInicio, LocalDate dataemissaoFim, List<Filial> filiais, String camposql, boolean incluiropcaoFilial, Entidade entidade, Long planoContaDe, Long planoContaAte) {
        this.getDadosSQL(planos, dataemissaoInicio, dataemissaoFim, null, null, null, null, filiais, camposql, incluiropcaoFilial, entidade, planoContaDe, planoContaAte, null, null);
    }

    /**
     * Fills the synthetic tree with values per account. Without baixa dates it runs a grouped SUM
     * query; with baixa dates it uses an ungrouped query whose value is a formula subtracting two
     * columns from a base column, so values arrive per row. Each value is written to the node
     * property named by camposql, then four more passes write the extra value types through
     * getDadosSQLOutrosValoresSintetico.
     */
    private void getDadosSQL(Map<String, PlanoContasRelatorioItem> planos, LocalDate dataemissaoInicio, LocalDate dataemissaoFim, LocalDate datapagamentoInicio, LocalDate datapagamentoFim, LocalDate dataBaixaInicio, LocalDate dataBaixaFim, List<Filial> filiais, String camposql, boolean incluiropcaoFilial, Entidade entidade, Long planoContaDe, Long planoContaAte, LocalDate dataPagamentoBaixaInicio, LocalDate dataPagamentoBaixaFim) {

        Sql sql;
        USelect select;
        if (dataBaixaInicio == null && dataBaixaFim == null) {
            select = new USelect(XorStringDecoderB.decode(""));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(Funcao.SUM, "", ""));
            select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new Referencia(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new Referencia(XorStringDecoderB.decode("")));
            select.add(new Referencia(XorStringDecoderB.decode("")));
            select.add(new Referencia(XorStringDecoderB.decode("")));
            select.add(new Referencia(XorStringDecoderB.decode("")));
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Agrupamento(XorStringDecoderB.decode("")));
            select.add(new Agrupamento(XorStringDecoderB.decode("")));
            select.add(new Agrupamento(XorStringDecoderB.decode("")));
            select.add(new Agrupamento(XorStringDecoderB.decode("")));
        } else {
            select = new USelect(XorStringDecoderB.decode(""));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(new Formula("").menos(XorStringDecoderB.decode("")).menos(XorStringDecoderB.decode("")), ""));
            select.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Referencia(XorStringDecoderB.decode("")));
            select.add(new Referencia(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Referencia(XorStringDecoderB.decode("")));
            select.add(new Referencia(XorStringDecoderB.decode("")));
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        }
        // When the caller's incluiropcaoFilial is false, documents with status SUBSTITUIDO are
        // left out; the same false value also turns on the subtraction of substituted totals in
        // the loop below.
        if (!incluiropcaoFilial) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, StatusDocumentoFinanceiro.SUBSTITUIDO.getId()));
        }
        // The filial condition is skipped for a null or empty list, so no list means every filial.
        if (!Util.listNullOrEmpty(filiais)) {
            select.add(new Condicao(XorStringDecoderB.decode(""),Operador.CONTIDO_EM,filiais.toArray(new Filial[0])));
        }
        // Each date bound is optional and inclusive; a range with only one end set filters on that
        // end alone.
        if (dataemissaoInicio != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataemissaoInicio));
        }
        if (dataemissaoFim != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataemissaoFim));
        }
        if (dataPagamentoBaixaInicio != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataPagamentoBaixaInicio));
        }
        if (dataPagamentoBaixaFim != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataPagamentoBaixaFim));
        }
        if (datapagamentoInicio != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, datapagamentoInicio));
        }
        if (datapagamentoFim != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, datapagamentoFim));
        }
        // Baixa bounds go through the helper, which also accepts rows with no baixa date when a
        // second date-time column falls inside the range.
        if (dataBaixaInicio != null) {
            this.incluirFiltroPagamentoBaixa(XorStringDecoderB.decode(""), dataBaixaInicio, select, true);
        }
        if (dataBaixaFim != null) {
            this.incluirFiltroPagamentoBaixa(XorStringDecoderB.decode(""), dataBaixaFim, select, false);
        }
        if (entidade != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, entidade.getId()));
        }
        // planoContaDe and planoContaAte are each ignored when null or zero.
        if (!Util.longNullOuZero(planoContaDe)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, planoContaDe));
        }
        if (!Util.longNullOuZero(planoContaAte)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, planoContaAte));
        }
        sql = new Sql(select);
        sql.executaQuery();
        String codigo;
        String natureza;
        BigDecimal valor;
        Long planoContaId;
        BigDecimal totalSubstituido;
        while (sql.next()) {
            codigo = sql.getString(XorStringDecoderB.decode(""));
            // A row without an account code cannot be placed in the tree, so it is skipped before
            // any other column is read.
            if (codigo.isEmpty()) {
                continue;
            }
            natureza = sql.getString(XorStringDecoderB.decode(""));
            planoContaId = sql.getLong(XorStringDecoderB.decode(""));
            valor = sql.getBigDecimal("");
            // The sign follows the account nature: a natureza matching the compared text, ignoring
            // case, negates the value.
            if (natureza.equalsIgnoreCase("")) {
                valor = valor.negate();
            }
            // Substituted totals are subtracted only in grouped mode (no baixa dates) and when
            // SUBSTITUIDO documents are excluded. The call passes no document id, so it sums over
            // all documents of this account with the same filial, natureza, entity and account
            // filters, at the cost of one extra query per row.
            if (dataBaixaInicio == null && dataBaixaFim == null && !incluiropcaoFilial) {
                totalSubstituido = getTotalSubstituidoPorDocumentoPlanoConta(null, planoContaId, filiais, natureza,null,null, entidade, planoContaDe, planoContaAte);
                if (!Util.bigDecimalNullOrZero(totalSubstituido)) {
                    valor = valor.subtract(totalSubstituido);
                }
            }
            // A code that does not resolve to a node is dropped; a code deeper than the tree lands
            // on its leaf ancestor, as getPlanoContas describes.
            PlanoContasRelatorioItem info = getPlanoContas(planos, codigo);
            if (info != null) {
                BeanUtil.set(info, camposql, valor);
            }
        }
        // The main cursor is closed before the follow-up passes open their own queries.
        sql.close();
        // Four passes of the same grouped query, differing only in the campoplano column they sum;
        // each writes into the same camposql property of the matched node.
        getDadosSQLOutrosValoresSintetico(planos, dataemissaoInicio, dataemissaoFim, datapagamentoInicio, datapagamentoFim, dataBaixaInicio, dataBaixaFim, filiais, camposql, XorStringDecoderB.decode(""), incluiropcaoFilial, entidade, planoContaDe, planoContaAte);
        getDadosSQLOutrosValoresSintetico(planos, dataemissaoInicio, dataemissaoFim, datapagamentoInicio, datapagamentoFim, dataBaixaInicio, dataBaixaFim, filiais, camposql, XorStringDecoderB.decode(""), incluiropcaoFilial, entidade, planoContaDe, planoContaAte);
        getDadosSQLOutrosValoresSintetico(planos, dataemissaoInicio, dataemissaoFim, datapagamentoInicio, datapagamentoFim, dataBaixaInicio, dataBaixaFim, filiais, camposql, XorStringDecoderB.decode(""), incluiropcaoFilial, entidade, planoContaDe, planoContaAte);
        getDadosSQLOutrosValoresSintetico(planos, dataemissaoInicio, dataemissaoFim, datapagamentoInicio, datapagamentoFim, dataBaixaInicio, dataBaixaFim, filiais, camposql, XorStringDecoderB.decode(""), incluiropcaoFilial, entidade, planoContaDe, planoContaAte);
    }

    /**
     * Appends AND ((campodata IS NOT NULL AND campodata op d) OR (campodata IS NULL AND a second
     * date-time column op a time on day d)), where op is >= for a start bound and <= for an end
     * bound. The start compares against 00:00 and the end against 23:59 of d, so a row with no
     * value in campodata still counts for a day when the second column falls within that day.
     */
    private void incluirFiltroPagamentoBaixa(String campodata, LocalDate dataMaxmin, USelect select, boolean inicio) {
        // The leading AND and the outer parentheses are needed because the helper appends to
        // conditions already in the select; without the grouping the OR would bind to the earlier
        // conditions and widen the whole filter.
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(campodata, Operador.IS_NOT_NULL));
        select.add(new Condicao(OperadorLogico.E));
        if (inicio) {
            select.add(new Condicao(campodata, Operador.MAIOR_IGUAL_QUE, dataMaxmin));
        } else {
            select.add(new Condicao(campodata, Operador.MENOR_IGUAL_QUE, dataMaxmin));
        }
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        select.add(new Condicao(OperadorLogico.OU));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(campodata, Operador.IS_NULL));
        select.add(new Condicao(OperadorLogico.E));
        if (inicio) {
            // Midnight of the start day, built from the date's year, month and day.
            final LocalDateTime data = DataHoraFactory.of(dataMaxmin.getYear(), dataMaxmin.getMonthValue(), dataMaxmin.getDayOfMonth(), 0, 0);
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, data));
        } else {
            // End bound at 23:59 of the last day, so earlier times on that day are included.
            LocalDateTime data = DataHoraFactory.of(dataMaxmin.getYear(), dataMaxmin.getMonthValue(), dataMaxmin.getDayOfMonth(), 23, 59);
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, data));
        }
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
    }

    /**
     * Reads document-level rows for the analytic report and groups them into
     * ContaContabilRelatorioDetalhado by account code. Each row gets the nature sign, the optional
     * substituted-total subtraction and a chosen date, and becomes an item when its account passes
     * the hierarchy filter; the first time a document appears, its extra-values query adds up to
     * four more items per inner row. Items with no account code go to a default group placed last
     * under the empty key.
     */
    private Map<String, ContaContabilRelatorioDetalhado> getDadosSQLDocumento(LocalDate dataemissaoInicio, LocalDate dataemissaoFim, LocalDate datapagamentoInicio, LocalDate datapagamentoFim, LocalDate dataBaixaInicio, LocalDate dataBaixaFim, List<Filial> filiais, List<HierarquiaPlanoContas> hierarquias, boolean incluiropcaoFilial, Entidade entidade, Long planoContaDe, Long planoContaAte, LocalDate dataPagamentoBaixaInicio, LocalDate dataPagamentoBaixaFim) {
        // Starts empty so the contains checks below are well defined; it is consulted only when
        // hierarquias is non-empty.
        List<Long> hier = new ArrayList<>();
        Sql sql;
        USelect select;
        // Without baixa dates a flat query with one date column is used; with baixa dates a wider
        // query supplies two date columns and a value formula of a base column minus two others.
        if (dataBaixaInicio == null && dataBaixaFim == null) {
            select = new USelect(XorStringDecoderB.decode(""));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(""));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL("", XorStringDecoderB.decode("")));
            select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Referencia(XorStringDecoderB.decode("")));
            select.add(new Referencia(XorStringDecoderB.decode("")));
            select.add(new Referencia(XorStringDecoderB.decode("")));
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        } else {
            select = new USelect(XorStringDecoderB.decode(""));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(new Formula("").menos(XorStringDecoderB.decode("")).menos(XorStringDecoderB.decode("")), ""));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
            select.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Referencia(XorStringDecoderB.decode("")));
            select.add(new Referencia(XorStringDecoderB.decode("")));
            select.add(new Referencia(XorStringDecoderB.decode("")));
            select.add(new Referencia(XorStringDecoderB.decode("")));
            select.add(new Referencia(XorStringDecoderB.decode("")));
            select.add(new Referencia(XorStringDecoderB.decode("")));
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        }
        if (!incluiropcaoFilial) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, StatusDocumentoFinanceiro.SUBSTITUIDO.getId()));
        }
        // Unlike the synthetic queries, the filial condition is added unconditionally here, so
        // filiais must not be null; escreveRelatorioAnalitico also calls filiais.size() on it.
        select.add(new Condicao(XorStringDecoderB.decode(""),Operador.CONTIDO_EM,filiais.toArray(new Filial[0])));
        select.add(new Ordem(XorStringDecoderB.decode("")));
        // Hierarchy selection: with baixa dates it becomes an SQL condition that matches when any
        // of five columns is in the chosen hierarchies, plus an extra ordering; without baixa
        // dates only an ordering is added and rows are filtered in Java by the hier check before
        // each addItem.
        if (!Util.listNullOrEmpty(hierarquias)) {
            // Ids of the chosen hierarchies, used for the Java-side filter on each row's account
            // id and on each extra value's account id.
            hier = Arrays.asList(hierarquias.stream().map(Hierarquia::getId).toArray(Long[]::new));
            if (dataBaixaInicio != null || dataBaixaFim != null) {
                select.add(new Condicao(OperadorLogico.E));
                select.add(new Condicao(Separador.ABRE_PARENTESIS));
                select.add(new Condicao(XorStringDecoderB.decode(""),Operador.CONTIDO_EM,hierarquias.toArray(new HierarquiaPlanoContas[0])));
                select.add(new Condicao(OperadorLogico.OU));
                select.add(new Condicao(XorStringDecoderB.decode(""),Operador.CONTIDO_EM,hierarquias.toArray(new HierarquiaPlanoContas[0])));
                select.add(new Condicao(OperadorLogico.OU));
                select.add(new Condicao(XorStringDecoderB.decode(""),Operador.CONTIDO_EM,hierarquias.toArray(new HierarquiaPlanoContas[0])));
                select.add(new Condicao(OperadorLogico.OU));
                select.add(new Condicao(XorStringDecoderB.decode(""),Operador.CONTIDO_EM,hierarquias.toArray(new HierarquiaPlanoContas[0])));
                select.add(new Condicao(OperadorLogico.OU));
                select.add(new Condicao(XorStringDecoderB.decode(""),Operador.CONTIDO_EM,hierarquias.toArray(new HierarquiaPlanoContas[0])));
                select.add(new Condicao(Separador.FECHA_PARENTESIS));
                select.add(new Ordem(XorStringDecoderB.decode("")));
            } else {
                select.add(new Ordem(XorStringDecoderB.decode("")));
            }
        }

        if (dataemissaoInicio != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataemissaoInicio));
        }
        if (dataemissaoFim != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataemissaoFim));
        }
        if (dataPagamentoBaixaInicio != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataPagamentoBaixaInicio));
        }
        if (dataPagamentoBaixaFim != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataPagamentoBaixaFim));
        }
        if (datapagamentoInicio != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, datapagamentoInicio));
        }
        if (datapagamentoFim != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, datapagamentoFim));
        }
        if (dataBaixaInicio != null) {
            this.incluirFiltroPagamentoBaixa(XorStringDecoderB.decode(""), dataBaixaInicio, select, true);
        }
        if (dataBaixaFim != null) {
            this.incluirFiltroPagamentoBaixa(XorStringDecoderB.decode(""), dataBaixaFim, select, false);
        }
        if (entidade != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, entidade.getId()));
        }
        if (!Util.longNullOuZero(planoContaDe)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, planoContaDe));
        }
        if (!Util.longNullOuZero(planoContaAte)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, planoContaAte));
        }

        sql = new Sql(select);
        sql.executaQuery();

        // Keeps the first-seen order of account codes, which becomes the order of groups in the
        // printed report.
        Map<String, ContaContabilRelatorioDetalhado> dadosSQL = new LinkedHashMap<>();
        String codigo;
        String natureza;
        BigDecimal valor;
        Long planoContaId;
        // Collects items whose account code is null or empty; it is put into the result only after
        // the loop, so it always prints last.
        ContaContabilRelatorioDetalhado detalhadoPadrao = new ContaContabilRelatorioDetalhado();
        detalhadoPadrao.descricao = "";
        // Document ids already expanded with their extra values, so a document that appears on
        // several rows is expanded only once.
        List<Long> documentosIds = new ArrayList<>();
        while (sql.next()) {
            planoContaId = sql.getLong(XorStringDecoderB.decode(""));
            codigo = sql.getString(XorStringDecoderB.decode(""));
            natureza = sql.getString(XorStringDecoderB.decode(""));
            valor = sql.getBigDecimal("");
            final String nomeFilial = this.getNomeFilial(sql);
            final String nomeCF = this.getNomeClienteFornecedor(sql);
            // Same nature-based sign rule as the synthetic queries.
            if (natureza.equalsIgnoreCase("")) {
                valor = valor.negate();
            }
            Long documentoId = sql.getLong(XorStringDecoderB.decode(""));
            // As in getDadosSQL, substituted totals are subtracted only without baixa dates and
            // with SUBSTITUIDO excluded, but here the lookup is narrowed to this document and
            // account.
            if (dataBaixaInicio == null && dataBaixaFim == null && !incluiropcaoFilial) {
                BigDecimal totalSubstituido = getTotalSubstituidoPorDocumentoPlanoConta(documentoId, planoContaId, filiais, natureza, null, null, entidade, planoContaDe, planoContaAte);
                if (!Util.bigDecimalNullOrZero(totalSubstituido)) {
                    valor = valor.subtract(totalSubstituido);
                }
            }
            LocalDate data;
            // Date shown for the item: one column in the plain query; with baixa dates, a first
            // column with a second one as fallback when the first is null.
            if (dataBaixaInicio == null && dataBaixaFim == null) {
                data = sql.getDate(XorStringDecoderB.decode(""));
            } else {
                data = sql.getDate(XorStringDecoderB.decode(""));
                if (data == null) {
                    data = sql.getDate(XorStringDecoderB.decode(""));
                }
            }
            // A row passes when no hierarchies were chosen or its account id is among them; a row
            // that fails loses only its main value, because its document's extra values are still
            // checked below.
            if (Util.listNullOrEmpty(hierarquias) || hier.contains(planoContaId)) {
                this.addItem(data, sql.getString(XorStringDecoderB.decode("")), sql.getString(XorStringDecoderB.decode("")), valor, nomeCF, nomeFilial, codigo, sql.getString(XorStringDecoderB.decode("")), dadosSQL, detalhadoPadrao);
            }
            // os outros valores de cada documento sao lidos uma unica vez
            if (!documentosIds.contains(documentoId)) {
                documentosIds.add(documentoId);
                // The inner query is built per document with the baixa, entity and account filters
                // but without the issue-date or filial filters; the outer cursor stays open while
                // it runs.
                Sql sqlOutrosValores = new Sql(this.getUSelectTotalOutrosValoresPorDocumento(documentoId, dataBaixaInicio, dataBaixaFim, entidade, planoContaDe, planoContaAte));
                sqlOutrosValores.executaQuery();
                while (sqlOutrosValores.next()) {
                    // data is overwritten with the inner row's date, so extra-value items carry
                    // their own date rather than the document row's.
                    data = sqlOutrosValores.getDate("");
                    BigDecimal jurosPagos = sqlOutrosValores.getBigDecimal(XorStringDecoderB.decode(""));
                    BigDecimal jurosRecebidos = sqlOutrosValores.getBigDecimal(XorStringDecoderB.decode(""));
                    BigDecimal tarifas = sqlOutrosValores.getBigDecimal(XorStringDecoderB.decode(""));
                    BigDecimal desconto = sqlOutrosValores.getBigDecimal(XorStringDecoderB.decode(""));
                    final String nomeFilial2 = this.getNomeFilial(sql);
                    final String nomeCF2 = this.getNomeClienteFornecedor(sql);
                    // Extra values take their sign from the outer document row's natureza.
                    if (natureza.equalsIgnoreCase("")) {
                        jurosPagos = jurosPagos.negate();
                        jurosRecebidos = jurosRecebidos.negate();
                        tarifas = tarifas.negate();
                        desconto = desconto.negate();
                    }
                    // Each of the four extra values becomes its own item only when non-zero and
                    // when the account on the inner row passes the hierarchy filter; the document
                    // number and model come from the outer row, while the account code and name
                    // come from the inner row, so an extra value can land in a different group
                    // than its document's main value.
                    if (!Util.bigDecimalNullOrZero(jurosPagos) && (Util.listNullOrEmpty(hierarquias) || hier.contains(sqlOutrosValores.getLong(XorStringDecoderB.decode(""))))) {
                        this.addItem(data, sql.getString(XorStringDecoderB.decode("")), sql.getString(XorStringDecoderB.decode("")), jurosPagos, nomeCF2, nomeFilial2, sqlOutrosValores.getString(XorStringDecoderB.decode("")), sqlOutrosValores.getString(XorStringDecoderB.decode("")), dadosSQL, detalhadoPadrao);
                    }
                    if (!Util.bigDecimalNullOrZero(jurosRecebidos) && (Util.listNullOrEmpty(hierarquias) || hier.contains(sqlOutrosValores.getLong(XorStringDecoderB.decode(""))))) {
                        this.addItem(data, sql.getString(XorStringDecoderB.decode("")), sql.getString(XorStringDecoderB.decode("")), jurosRecebidos, nomeCF2, nomeFilial2, sqlOutrosValores.getString(XorStringDecoderB.decode("")), sqlOutrosValores.getString(XorStringDecoderB.decode("")), dadosSQL, detalhadoPadrao);
                    }
                    if (!Util.bigDecimalNullOrZero(tarifas) && (Util.listNullOrEmpty(hierarquias) || hier.contains(sqlOutrosValores.getLong(XorStringDecoderB.decode(""))))) {
                        this.addItem(data, sql.getString(XorStringDecoderB.decode("")), sql.getString(XorStringDecoderB.decode("")), tarifas, nomeCF2, nomeFilial2, sqlOutrosValores.getString(XorStringDecoderB.decode("")), sqlOutrosValores.getString(XorStringDecoderB.decode("")), dadosSQL, detalhadoPadrao);
                    }
                    if (!Util.bigDecimalNullOrZero(desconto) && (Util.listNullOrEmpty(hierarquias) || hier.contains(sqlOutrosValores.getLong(XorStringDecoderB.decode(""))))) {
                        this.addItem(data, sql.getString(XorStringDecoderB.decode("")), sql.getString(XorStringDecoderB.decode("")), desconto, nomeCF2, nomeFilial2, sqlOutrosValores.getString(XorStringDecoderB.decode("")), sqlOutrosValores.getString(XorStringDecoderB.decode("")), dadosSQL, detalhadoPadrao);
                    }
                }
                // The inner cursor is closed per document before the next outer row is read.
                sqlOutrosValores.close();
            }
        }
        sql.close();
        // The default group always goes in last, even when it is empty, under the empty-string
        // key.
        dadosSQL.put("", detalhadoPadrao);
        return dadosSQL;
    }

    /**
     * Wraps one printed value in an item and files it by account code; modelo is stored in the
     * observacao field that the analytic report shows when observations are enabled. The first
     * item for a code creates the group and fixes its descricao from planoContaNome; later names
     * for the same code are ignored.
     */
    private void addItem(LocalDate data, String documento, String modelo, BigDecimal valor, String nomeCF, String filial, String planoContaCodigo, String planoContaNome, Map<String, ContaContabilRelatorioDetalhado> planosContaGrupo, ContaContabilRelatorioDetalhado detalhadoPadrao) {
        ContaContabilRelatorioDetalhado detalhado;
        final ContaContabilRelatorioDetalhadoItem info = new ContaContabilRelatorioDetalhadoItem();
        info.data = data;
        info.numero = documento;
        info.valor = valor;
        info.observacao = modelo;
        info.nomeEntidade = nomeCF;
        info.nomeFilial = filial;
        if (planoContaCodigo == null || "".equals(planoContaCodigo)) {
            detalhadoPadrao.itens.add(info);
        } else {
            detalhado = planosContaGrupo.get(planoContaCodigo);
            if (detalhado == null) {
                detalhado = new ContaContabilRelatorioDetalhado();
                detalhado.descricao = planoContaNome;
                planosContaGrupo.put(planoContaCodigo, detalhado);
            }
            detalhado.itens.add(info);
        }
    }

    /**
     * One synthetic pass for one kind of extra value: a grouped SUM of the column named by
     * campoplano, filtered like getDadosSQL except for the combined payment/baixa range, which
     * this method does not receive. Rows with an empty code are skipped, signs follow natureza,
     * and each total is written with BeanUtil.set to the camposql property of the node its code
     * resolves to.
     */
    private void getDadosSQLOutrosValoresSintetico(Map<String, PlanoContasRelatorioItem> planos, LocalDate dataemissaoInicio, LocalDate dataemissaoFim, LocalDate datapagamentoInicio, LocalDate datapagamentoFim, LocalDate dataBaixaInicio, LocalDate dataBaixaFim, List<Filial> filiais, String camposql, String campoplano, boolean incluiropcaoFilial, Entidade entidade, Long planoContaDe, Long planoContaAte) {
        String codigo;
        String natureza;
        BigDecimal valor;

        final USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
        // campoplano is appended to fixed text to form two column expressions, so the selected
        // columns change with each pass along with the summed one.
        select.add(new ColunaSQL("",XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + campoplano));
        select.add(new ColunaSQL(XorStringDecoderB.decode("") + campoplano, XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(Funcao.SUM, campoplano, ""));
        select.add(new Referencia(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        if (!incluiropcaoFilial) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, StatusDocumentoFinanceiro.SUBSTITUIDO.getId()));
        }
        if (!Util.listNullOrEmpty(filiais)) {
            select.add(new Condicao(XorStringDecoderB.decode(""),Operador.CONTIDO_EM,filiais.toArray(new Filial[0])));
        }
        if (dataemissaoInicio != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataemissaoInicio));
        }
        if (dataemissaoFim != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataemissaoFim));
        }
        if (datapagamentoInicio != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, datapagamentoInicio));
        }
        if (datapagamentoFim != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, datapagamentoFim));
        }
        if (dataBaixaInicio != null) {
            this.incluirFiltroPagamentoBaixa(XorStringDecoderB.decode(""), dataBaixaInicio, select, true);
        }
        if (dataBaixaFim != null) {
            this.incluirFiltroPagamentoBaixa(XorStringDecoderB.decode(""), dataBaixaFim, select, false);
        }
        if (entidade != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, entidade.getId()));
        }
        if (!Util.longNullOuZero(planoContaDe)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, planoContaDe));
        }
        if (!Util.longNullOuZero(planoContaAte)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, planoContaAte));
        }
        select.add(new Agrupamento(XorStringDecoderB.decode("")));
        select.add(new Agrupamento(XorStringDecoderB.decode("")));
        select.add(new Agrupamento(XorStringDecoderB.decode("")));
        select.add(new Agrupamento(XorStringDecoderB.decode("")));

        final Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            codigo = sql.getString(XorStringDecoderB.decode(""));
            if (codigo.isEmpty()) {
                continue;
            }
            natureza = sql.getString(XorStringDecoderB.decode(""));
            valor = sql.getBigDecimal("");
            if (natureza.equalsIgnoreCase("")) {
                valor = valor.negate();
            }
            PlanoContasRelatorioItem info = getPlanoContas(planos, codigo);
            if (info != null) {
                BeanUtil.set(info, camposql, valor);
            }
        }
        sql.close();
    }

    /**
     * Sums, in one query, a value tied to documents whose status is not SUBSTITUIDO, for one
     * account (or for rows with no account when planoContaId is null or zero), optionally narrowed
     * to one document and one natureza. It returns ZERO when the query yields no row; a row with a
     * null sum returns whatever getBigDecimal gives, which callers handle through
     * bigDecimalNullOrZero. Both callers pass null baixa bounds, so the baixa filters here stay
     * off.
     */
    private BigDecimal getTotalSubstituidoPorDocumentoPlanoConta(Long documentoId, Long planoContaId, List<Filial> filiais, String natureza, LocalDate dataBaixaInicio, LocalDate dataBaixaFim, Entidade entidade, Long planoContaDe, Long planoContaAte) {
        BigDecimal valorTotal = BigDecimal.ZERO;
        final USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""),""));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, StatusDocumentoFinanceiro.SUBSTITUIDO.getId()));
        // The extra Referencia is added only together with the document condition that uses it.
        if (!Util.longNullOuZero(documentoId)) {
            select.add(new Referencia(XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, documentoId));
        }
        // A null or zero account id matches rows whose account column IS NULL instead of dropping
        // the account filter.
        if (!Util.longNullOuZero(planoContaId)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, planoContaId));
        } else {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
        }
        // A null or empty natureza turns off the nature filter.
        if (!Util.stringNullOrEmpty(natureza)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, natureza));
        }
        if (!Util.listNullOrEmpty(filiais)) {
            select.add(new Condicao(XorStringDecoderB.decode(""),Operador.CONTIDO_EM, filiais.toArray(new Filial[0])));
        }
        if (dataBaixaInicio != null) {
            this.incluirFiltroPagamentoBaixa("", dataBaixaInicio, select, true);
        }
        if (dataBaixaFim != null) {
            this.incluirFiltroPagamentoBaixa("", dataBaixaFim, select, false);
        }
        if (entidade != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, entidade.getId()));
        }
        if (!Util.longNullOuZero(planoContaDe)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, planoContaDe));
        }
        if (!Util.longNullOuZero(planoContaAte)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, planoContaAte));
        }
        final Sql sql = new Sql(select);
        sql.executaQuery();
        // At most one row is read, since the select has a single SUM column and no grouping.
        if (sql.next()) {
            valorTotal = sql.getBigDecimal(XorStringDecoderB.decode(""));
        }
        sql.close();
        return valorTotal;
    }

    /**
     * Only builds the per-document extra-values select; the caller executes it and must close the
     * Sql. A null or zero documentoId leaves out the document condition and its Referencia.
     */
    private USelect getUSelectTotalOutrosValoresPorDocumento(Long documentoId, LocalDate dataBaixaInicio, LocalDate dataBaixaFim, Entidade entidade, Long planoContaDe, Long planoContaAte) {

        final USelect uSelect = new USelect(XorStringDecoderB.decode(""));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), ""));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        uSelect.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        uSelect.add(new Referencia(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
        if (!Util.longNullOuZero(documentoId)) {
            uSelect.add(new Referencia(XorStringDecoderB.decode("")));
            uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, documentoId));
        }
        if (dataBaixaInicio != null) {
            this.incluirFiltroPagamentoBaixa("", dataBaixaInicio, uSelect, true);
        }
        if (dataBaixaFim != null) {
            this.incluirFiltroPagamentoBaixa("", dataBaixaFim, uSelect, false);
        }
        if (entidade != null) {
            uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, entidade.getId()));
        }
        if (!Util.longNullOuZero(planoContaDe)) {
            uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, planoContaDe));
        }
        if (!Util.longNullOuZero(planoContaAte)) {
            uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, planoContaAte));
        }
        return uSelect;
    }

    /**
     * Builds a display name only when the first column is non-empty: that column, fixed text, then
     * the second column or, when the second is empty, the third. Returns an empty string when sql
     * is null or the first column is empty.
     */
    private String getNomeClienteFornecedor(Sql sql) {
        String nomecf = "";
        if (sql != null && !Util.stringNullOrEmpty(sql.getString(XorStringDecoderB.decode("")))) {
            nomecf = sql.getString(XorStringDecoderB.decode("")) + "" + (!Util.stringNullOrEmpty(sql.getString(XorStringDecoderB.decode(""))) ? sql.getString(XorStringDecoderB.decode("")) : sql.getString(XorStringDecoderB.decode("")));
        }
        return nomecf;
    }

    /**
     * Same pattern for the filial: first column, fixed text, second column; an empty string when
     * sql is null or the first column is empty.
     */
    private String getNomeFilial(Sql sql) {
        String nomeFilial = "";
        if (sql != null && !Util.stringNullOrEmpty(sql.getString(XorStringDecoderB.decode("")))) {
            nomeFilial = sql.getString(XorStringDecoderB.decode("")) + "" + sql.getString(XorStringDecoderB.decode(""));
        }
        return nomeFilial;
    }

    /**
     * Selects one width layout for each of the four combinations of the two flags; the rows
     * written by escreveRelatorioAnalitico have four cells with neither option, five with one and
     * six with both.
     */
    private int[] getColunasAnalitico(boolean incluirObservacao, boolean incluirFilial) {
        int[] colunas;
        if (incluirObservacao) {
            if (incluirFilial) {
                colunas = new int[]{};
            } else {
                colunas = new int[]{};
            }
        } else if (incluirFilial) {
            colunas = new int[]{};
        } else {
            colunas = new int[]{};
        }
        return colunas;
    }

}
