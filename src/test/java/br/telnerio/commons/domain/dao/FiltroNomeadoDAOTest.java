/*
 * Pins the filters that several named lookups build, without touching a database. Most tests
 * override the DAO's `buscarPor` or `buscarLista` so that it stores the conditions it receives and
 * returns null. The test then inspects operators and operands. The others feed rows into the stub
 * and check the filtering the DAO does in memory. Where the DAO consults business rules, a test
 * puts stubs into the shared `PoolRegraNegocio` map through reflection and removes them in a
 * `finally` block.
 */
package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.enuns.contabil.MesFiscal;
import br.telnerio.commons.domain.pojo.OrdemServico;
import br.telnerio.commons.domain.pojo.OrdemServicoItem;
import br.telnerio.commons.domain.pojo.OrdemServicoItemNumeroSerie;
import br.telnerio.commons.domain.pojo.RecursoExterno;
import br.telnerio.commons.domain.pojo.documentacao.DocumentacaoAtributo;
import br.telnerio.commons.domain.pojo.enuns.StatusOrdemServico;
import br.telnerio.commons.domain.pojo.enuns.estoque.SituacaoCustoMedio;
import br.telnerio.commons.domain.pojo.enuns.importacao.TipoArquivoRecursoExterno;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusFechamentoPdv;
import br.telnerio.commons.domain.pojo.estoque.CustoMedioDiario;
import br.telnerio.commons.domain.pojo.pafecf.FechamentoPdv;
import br.telnerio.commons.domain.regranegocio.OrdemServicoCommonRN;
import br.telnerio.commons.domain.regranegocio.OrdemServicoItemCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.documentacao.regranegocio.DocumentacaoAtributoRN;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Lookups whose name names a filter that first-commit callers rely on. */
class FiltroNomeadoDAOTest {

    /**
     * Overwritten by every stubbed call, so each assertion sees only the conditions of the call
     * just before it.
     */
    private Condicao[] condicoes;

    /** FechamentoPdvTransacao.grava recusa um novo fechamento so quando ha um aberto ou pendente: um fechado nao conta. */
    @Test
    void fechamentoAbertoOuPendenteDeixaFechadoDeFora() {
        // The stub returns null, so only the conditions built by
        // `buscarFechamentoAbertoOuPendente` are checked, never its result.
        new FechamentoPdvCommonDAO() {
            @Override
            public FechamentoPdv buscarPor(Condicao... c) {
                condicoes = c;
                return null;
            }
        }.buscarFechamentoAbertoOuPendente(1L, 2L, LocalDate.of(2026, 1, 5));
        // `orElseThrow` fails the test when no "contido em" condition exists, for example if the
        // status were filtered with a single equality.
        Condicao status = Arrays.stream(condicoes).filter(c -> c.getOperador() == Operador.CONTIDO_EM).findFirst().orElseThrow();
        // The "contido em" operand is an array of status ids. It is listed so that membership can
        // be tested.
        List<Object> ids = Arrays.asList((Object[]) status.getOperando1());
        assertTrue(ids.contains(StatusFechamentoPdv.ABERTO.getId()));
        // A closed fechamento must stay out of the set; otherwise a closed one would also block a
        // new fechamento.
        assertFalse(ids.contains(StatusFechamentoPdv.FECHADO.getId()));
    }

    /** FechamentoPdvCommonRN.criarMovimento abre o fechamento na filial da sessao: o aberto do usuario em outra filial nao e o dela. */
    @Test
    void fechamentoAbertoDoUsuarioNaFilialDaSessao() {
        FechamentoPdvCommonDAO dao = new FechamentoPdvCommonDAO() {
            @Override
            public FechamentoPdv buscarPor(Condicao... c) {
                condicoes = c;
                return null;
            }
        };
        // The session carries 7 as its second value. The lookup must filter on it with an equality
        // condition, not only on the explicit 2.
        dao.buscarFechamentoPorIdUsuarioStatus(new Sessao(2L, 7L), 2L, StatusFechamentoPdv.ABERTO, StatusFechamentoPdv.PENDENTE_SUPRIMENTO);
        assertTrue(Arrays.stream(condicoes).anyMatch(c -> c.getOperador() == Operador.IGUAL && Long.valueOf(7L).equals(c.getOperando1())));
        // The same stub is reused, so `condicoes` now holds the second method's conditions and the
        // next assertion checks that method independently.
        dao.buscarFechamentoAbertoPorData(new Sessao(2L, 7L), 2L, LocalDate.of(2026, 1, 5));
        assertTrue(Arrays.stream(condicoes).anyMatch(c -> c.getOperador() == Operador.IGUAL && Long.valueOf(7L).equals(c.getOperando1())));
    }

    /** FechamentoPdvWW.conferir procura um fechamento anterior do usuario ainda aberto, passando o id do conferido. */
    @Test
    void fechamentoRetroativoEhAnteriorEOutro() {
        new FechamentoPdvCommonDAO() {
            @Override
            public FechamentoPdv buscarPor(Condicao... c) {
                condicoes = c;
                return null;
            }
        }.buscarFechamentoAbertoRetroativoPorUsuario(2L, LocalDate.of(2026, 1, 5), 9L);
        // A strictly-less date bound keeps the day being conferred out of the "earlier" search.
        assertTrue(Arrays.stream(condicoes).anyMatch(c -> c.getOperador() == Operador.MENOR_QUE));
        // Excludes the fechamento whose id is 9, the one being conferred, so it cannot find
        // itself.
        assertTrue(Arrays.stream(condicoes).anyMatch(c -> c.getOperador() == Operador.DIFERENTE && Long.valueOf(9L).equals(c.getOperando1())));
    }

    /** O botao Calcular de CustoMedioDiarioWW calcula so os meses pendentes; todos os meses tem o botao proprio. */
    @Test
    void custoMedioPendenteSoOsPendentes() {
        new CustoMedioDiarioCommonDAO() {
            @Override
            public List<CustoMedioDiario> buscarLista(Ordem ordem, Condicao... c) {
                condicoes = c;
                return null;
            }
        }.buscarRegistrosPendentesEmpresaOrdenadaAnoMes(1L);
        // Only the presence of the pending situation id as an operand is checked, not which
        // operator carries it.
        assertTrue(Arrays.stream(condicoes).anyMatch(c -> SituacaoCustoMedio.PENDENTE.getId().equals(c.getOperando1())));
    }

    /** CustoMedioDiarioCommonRN.verificaProximoMes marca pendentes os meses da filial depois da data recalculada. */
    @Test
    void custoMedioAposDataSoOsMesesSeguintes() {
        List<CustoMedioDiario> custos = new CustoMedioDiarioCommonDAO() {
            @Override
            public List<CustoMedioDiario> buscarLista(Ordem ordem, Condicao... c) {
                // The three months are the earlier year's December, then January and February of
                // the later year. They are wrapped in an `ArrayList`, which, unlike the fixed-size
                // `Arrays.asList` view, accepts removals.
                return new ArrayList<>(Arrays.asList(custo("2025", MesFiscal.DEZEMBRO), custo("2026", MesFiscal.JANEIRO), custo("2026", MesFiscal.FEVEREIRO)));
            }
        }.buscarRegistrosPendentesAposData(1L, "2026", MesFiscal.JANEIRO);
        // Filtering is done on the returned rows against year and month. The earlier year's
        // December is before the date, and January equals it. Only February is strictly after it,
        // so exactly one row remains.
        assertEquals(1, custos.size());
        assertEquals(MesFiscal.FEVEREIRO, custos.get(0).getMes());
    }

    /**
     * Builds a row carrying only the year and month that the filtering reads.
     */
    private static CustoMedioDiario custo(String ano, MesFiscal mes) {
        CustoMedioDiario custo = new CustoMedioDiario();
        custo.setAno(ano);
        custo.setMes(mes);
        return custo;
    }

    /** JanelaAtualizadorRecursosExternos.carregaMapa compara a maior versao de cada tipo com a maior das ativas. */
    @Test
    void recursoExternoMaiorVersao() {
        RecursoExterno recurso = new RecursoExternoCommonDAO() {
            @Override
            public List<RecursoExterno> buscarLista(Condicao... c) {
                // The versions arrive unordered as 3, 7 and 5, so the result must come from a
                // maximum, not from the first or last element.
                return Arrays.asList(recurso(3), recurso(7), recurso(5));
            }
        }.buscarMaiorVersaoPorTipo(TipoArquivoRecursoExterno.values()[0], true);
        assertEquals(7, recurso.getVersao());
    }

    private static RecursoExterno recurso(int versao) {
        RecursoExterno recurso = new RecursoExterno();
        recurso.setVersao(versao);
        return recurso;
    }

    /** ProdutoNumeroSerieCommonRN.verificarSeNumeroSerieUtilizadoEmVendaEmAberto lista so as OS ainda em aberto com o numero de serie do produto. */
    @Test
    @SuppressWarnings("unchecked")
    void numeroSerieSoDeOsEmAberto() throws Exception {
        // `regras` is the private map in which the singleton pool keeps its business-rule objects
        // by class. Writing into it makes the DAO receive these stubs.
        Field campo = PoolRegraNegocio.class.getDeclaredField("regras");
        campo.setAccessible(true);
        Map<Class<?>, Object> regras = (Map<Class<?>, Object>) campo.get(PoolRegraNegocio.getInstance());
        regras.put(OrdemServicoItemCommonRN.class, new OrdemServicoItemCommonRN() {
            @Override
            public OrdemServicoItem buscarPorId(Long id) {
                OrdemServicoItem item = new OrdemServicoItem();
                item.setIdOrdemServico(id);
                // Item 3 belongs to product 6 and every other item to product 5. Each item's order
                // id equals its own id.
                item.setIdProduto(id == 3L ? 6L : 5L);
                return item;
            }
        });
        regras.put(OrdemServicoCommonRN.class, new OrdemServicoCommonRN() {
            @Override
            public OrdemServico buscarPorId(Long id) {
                OrdemServico ordem = new OrdemServico();
                // An order's code is ten times its id, and order 1 is billed while the others are
                // still in execution.
                ordem.setCodigo(id * 10);
                ordem.setStatus((id == 1L ? StatusOrdemServico.FATURADA : StatusOrdemServico.EM_EXECUCAO).getId());
                return ordem;
            }
        });
        try {
            List<String> ordens = new OrdemServicoItemNumeroSerieCommonDAO() {
                @Override
                public List<OrdemServicoItemNumeroSerie> buscarLista(Ordem ordem, Condicao... c) {
                    // The stub returns three serial-number rows, all with serial "A1", built with
                    // the values 1, 2 and 3.
                    return Arrays.asList(new OrdemServicoItemNumeroSerie(1L, "A1"), new OrdemServicoItemNumeroSerie(2L, "A1"), new OrdemServicoItemNumeroSerie(3L, "A1"));
                }
            }.buscarOSPorNumeroSerieEmAberto(5L, "A1");
            // Only the second row survives. The first row's order is billed, and the third's item
            // belongs to product 6 rather than 5. Its order code, 2 × 10, comes back as the string
            // "20".
            assertEquals(Arrays.asList("20"), ordens);
        } finally {
            // The pool is a shared singleton, so the stubs are removed even when the assertion
            // fails, to keep them out of other tests.
            regras.remove(OrdemServicoItemCommonRN.class);
            regras.remove(OrdemServicoCommonRN.class);
        }
    }

    /** UnicoDocumentacaoClasseTableComboBox pinta de vermelho a classe com atributo sem documentacao e nao marcado para nao documentar. */
    @Test
    @SuppressWarnings("unchecked")
    void classeComAtributoSemDocumentacao() throws Exception {
        Field campo = PoolRegraNegocio.class.getDeclaredField("regras");
        campo.setAccessible(true);
        Map<Class<?>, Object> regras = (Map<Class<?>, Object>) campo.get(PoolRegraNegocio.getInstance());
        regras.put(DocumentacaoAtributoRN.class, new DocumentacaoAtributoRN() {
            @Override
            public List<DocumentacaoAtributo> buscaAtributosPorClasse(Long id, boolean flag) {
                DocumentacaoAtributo documentado = new DocumentacaoAtributo();
                documentado.setDocumentacao("texto");
                DocumentacaoAtributo naoDocumentar = new DocumentacaoAtributo();
                naoDocumentar.setNaoDocumentar(true);
                // Class 1 has one documented attribute and one marked not to be documented, so
                // nothing is missing. Class 2 adds a bare attribute, which has no text and no
                // mark, so it counts as undocumented. The boolean argument is ignored.
                return id == 1L ? Arrays.asList(documentado, naoDocumentar) : Arrays.asList(documentado, new DocumentacaoAtributo());
            }
        });
        try {
            // A new `DocumentacaoClasseCommonDAO` is built for each call. Its answer comes
            // entirely from the stubbed attribute rule.
            assertFalse(new DocumentacaoClasseCommonDAO().possuiAtributoSemDocumentacao(1L));
            assertTrue(new DocumentacaoClasseCommonDAO().possuiAtributoSemDocumentacao(2L));
        } finally {
            regras.remove(DocumentacaoAtributoRN.class);
        }
    }
}
