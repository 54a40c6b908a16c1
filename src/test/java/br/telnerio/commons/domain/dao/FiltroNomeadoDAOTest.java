package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.enuns.estoque.SituacaoCustoMedio;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusFechamentoPdv;
import br.telnerio.commons.domain.pojo.estoque.CustoMedioDiario;
import br.telnerio.commons.domain.pojo.pafecf.FechamentoPdv;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Lookups whose name names a filter that first-commit callers rely on. */
class FiltroNomeadoDAOTest {

    private Condicao[] condicoes;

    /** FechamentoPdvTransacao.grava recusa um novo fechamento so quando ha um aberto ou pendente: um fechado nao conta. */
    @Test
    void fechamentoAbertoOuPendenteDeixaFechadoDeFora() {
        new FechamentoPdvCommonDAO() {
            @Override
            public FechamentoPdv buscarPor(Condicao... c) {
                condicoes = c;
                return null;
            }
        }.buscarFechamentoAbertoOuPendente(1L, 2L, LocalDate.of(2026, 1, 5));
        Condicao status = Arrays.stream(condicoes).filter(c -> c.getOperador() == Operador.CONTIDO_EM).findFirst().orElseThrow();
        List<Object> ids = Arrays.asList((Object[]) status.getOperando1());
        assertTrue(ids.contains(StatusFechamentoPdv.ABERTO.getId()));
        assertFalse(ids.contains(StatusFechamentoPdv.FECHADO.getId()));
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
        assertTrue(Arrays.stream(condicoes).anyMatch(c -> c.getOperador() == Operador.MENOR_QUE));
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
        assertTrue(Arrays.stream(condicoes).anyMatch(c -> SituacaoCustoMedio.PENDENTE.getId().equals(c.getOperando1())));
    }
}
