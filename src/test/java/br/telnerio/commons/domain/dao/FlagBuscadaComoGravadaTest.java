/*
 * Checks that several DAO and rule lookups put their yes/no filters into the query as the value
 * `AbstractDAO.paraBanco` produces, the form in which rows are stored. Each test overrides the
 * query method the lookup ends in so that it records the first operand of every condition, in
 * order, into one shared list. The test then compares positions in that list with
 * `paraBanco(true)` or `paraBanco(false)`. A flag passed as a raw Boolean would differ and fail.
 */
package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.EventoIfood;
import br.telnerio.commons.domain.pojo.OperacaoFiscal;
import br.telnerio.commons.domain.pojo.ProgramacaoAlteracaoPreco;
import br.telnerio.commons.domain.pojo.documentacao.DocumentacaoAtributo;
import br.telnerio.commons.domain.pojo.notafiscal.GestaoNfeConsultaSefaz;
import br.telnerio.commons.domain.pojo.notafiscal.TipoGestaoNfeConsulta;
import br.telnerio.commons.modulo.documentacao.dao.DocumentacaoAtributoDAO;
import br.telnerio.commons.modulo.documentacao.regranegocio.DocumentacaoAtributoRN;
import br.telnerio.commons.modulo.ifood.dao.EventoIfoodDAO;
import br.telnerio.commons.modulo.ifood.dao.PedidoIfoodDAO;
import br.telnerio.commons.modulo.ifood.regranegocio.EventoIfoodRN;
import br.telnerio.commons.modulo.ifood.regranegocio.PedidoIfoodRN;
import br.telnerio.commons.modulo.integracao.dao.RetornoIntegracaoFiscalProdutoDAO;
import br.telnerio.commons.modulo.notafiscal.dao.GestaoNfeConsultaSefazDAO;
import br.telnerio.commons.modulo.preco.dao.ProgramacaoAlteracaoPrecoDAO;
import br.telnerio.commons.modulo.telnerio.dao.ContratoVendaAgendamentoDAO;
import br.telnerio.commons.modulo.telnerio.regranegocio.ContratoVendaAgendamentoRN;

/** A yes/no that AbstractDAO stores as 1/0 is looked up as 1/0, not as a Boolean that no stored row equals. */
class FlagBuscadaComoGravadaTest {

    /**
     * A fresh list per test instance. Indexes in the assertions rely on the position of each
     * condition within the query the DAO builds.
     */
    private final List<Object> operandos = new ArrayList<>();

    private void guarda(Condicao... condicoes) {
        for (Condicao c : condicoes) {
            // Only the first operand is kept; operators are not checked here.
            operandos.add(c.getOperando1());
        }
    }

    @Test
    void ultimaConsultaQueComunicouComASefaz() {
        new GestaoNfeConsultaSefazDAO() {
            @Override
            public GestaoNfeConsultaSefaz buscarPor(int limite, Ordem ordem, Condicao... c) {
                guarda(c);
                return null;
            }
        }.buscarUltimaConsultaComComunicacao(1L, TipoGestaoNfeConsulta.NSU);
        // The third condition is the "had communication" flag, which must be stored-true. The
        // expected value is computed with `paraBanco`, so the test follows whatever encoding
        // `AbstractDAO` uses.
        assertEquals(AbstractDAO.paraBanco(true), operandos.get(2));
    }

    @Test
    void programacaoAutomaticaNaoLancadaManualmente() {
        new ProgramacaoAlteracaoPrecoDAO() {
            @Override
            public List<ProgramacaoAlteracaoPreco> buscarLista(Ordem ordem, Condicao... c) {
                guarda(c);
                return new ArrayList<>();
            }
        }.buscaProgramacaoAlteracaoAutomatica(LocalDate.now());
        // The second condition, the "launched manually" flag, must be stored-false.
        assertEquals(AbstractDAO.paraBanco(false), operandos.get(1));
    }

    @Test
    void retornoComProdutoNaoAtualizado() {
        new RetornoIntegracaoFiscalProdutoDAO() {
            @Override
            public int getQuantidadeRegistros(Condicao... c) {
                guarda(c);
                return 0;
            }
        }.isPossuiProdutoNaoAtualizado(1L);
        // The second condition, the "updated" flag, must be stored-false.
        assertEquals(AbstractDAO.paraBanco(false), operandos.get(1));
    }

    @Test
    void operacoesFiscaisDoComboWeb() {
        new OperacaoFiscalCommonDAO() {
            @Override
            public List<OperacaoFiscal> buscarLista(Ordem ordem, Condicao... c) {
                guarda(c);
                return new ArrayList<>();
            }
        }.getComboWeb();
        // The first condition of the web combo must be a stored-false flag.
        assertEquals(AbstractDAO.paraBanco(false), operandos.get(0));
    }

    @Test
    void pedidoDeAplicativoAguardandoUsuarioEEventoNaoProcessado() {
        new PedidoIfoodRN(new PedidoIfoodDAO() {
            @Override
            public int getQuantidadeRegistros(Condicao... c) {
                guarda(c);
                return 0;
            }
        }).existePedidoPendenteUsuario();
        new EventoIfoodRN(new EventoIfoodDAO() {
            @Override
            public List<EventoIfood> buscarLista(Ordem ordem, Condicao... c) {
                guarda(c);
                return new ArrayList<>();
            }
        }).buscarListaParaProcessar();
        // Both lookups add to the same list in call order. Equality of the whole list also proves
        // that each lookup contributes exactly one condition: the pending-order query a
        // stored-true flag, then the event query a stored-false flag.
        assertEquals(List.of(AbstractDAO.paraBanco(true), AbstractDAO.paraBanco(false)), operandos);
    }

    @Test
    void agendamentoDeContratoNemAplicadoNemCancelado() throws Exception {
        new ContratoVendaAgendamentoRN(new ContratoVendaAgendamentoDAO() {
            @Override
            public int getQuantidadeRegistros(Condicao... c) {
                guarda(c);
                return 0;
            }
        }).verificarSeExisteAgendamentoAtivoPorIdContrato(1L);
        // Exactly three operands are expected: the contract id, then the "applied" and "cancelled"
        // flags, both stored-false.
        assertEquals(List.of(1L, AbstractDAO.paraBanco(false), AbstractDAO.paraBanco(false)), operandos);
    }

    @Test
    void atributosDaClasseDocumentada() {
        new DocumentacaoAtributoRN(new DocumentacaoAtributoDAO() {
            @Override
            public List<DocumentacaoAtributo> buscarLista(Condicao... c) {
                guarda(c);
                return new ArrayList<>();
            }
        }).buscaAtributosPorClasse(1L, true);
        // The second condition carries the boolean argument, converted to its stored form.
        assertEquals(AbstractDAO.paraBanco(true), operandos.get(1));
    }
}
