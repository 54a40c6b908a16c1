/*
 * Finds stock inconsistencies for each filial in the list and records up to three pendency events
 * per filial. For every entry, verificar first calls resolvePendencias with the entry's filial id,
 * then runs the out-of-limits, zero-balance and negative-balance checks in that order. Each check
 * uses SaldoLocalEstoqueRN when the LOCAL_ESTOQUE feature is active and SaldoEstoqueRN otherwise,
 * and gets back a map of string lists keyed by Integer. A non-empty map becomes an ESTOQUE event.
 * The map is its parameters, the total count of strings is its quantity, and the event is appended
 * to the entry's details.
 */
package br.telnerio.commons.modulo.ferramentas.centralpendencias.processamento;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.EventoSistema;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.CategoriaEventoSistema;
import br.telnerio.commons.modulo.estoque.regranegocio.SaldoEstoqueRN;
import br.telnerio.commons.modulo.estoque.regranegocio.SaldoLocalEstoqueRN;
import br.telnerio.commons.modulo.ferramentas.centralpendencias.enums.PendenciaSistemaAcaoEnum;
import br.telnerio.commons.modulo.ferramentas.centralpendencias.enums.PendenciaSistemaTipoEnum;
import br.telnerio.commons.modulo.ferramentas.centralpendencias.enums.TipoEventoSistema;
import br.telnerio.commons.modulo.ferramentas.centralpendencias.pojo.PendenciaSistemaFilial;

import java.util.List;
import java.util.Map;

public class PendenciaSistemaVerificaEstoque implements PendenciaSistema {

    @Override
    public void verificar(List<PendenciaSistemaFilial> listaPendenciaFiliais) throws UnicoMensagemUsuarioException {

        for (PendenciaSistemaFilial pendenciaSistemaFilial : listaPendenciaFiliais) {
            // Resolution runs for each filial before that filial's checks, using the session from
            // Contexto and the entry's own filial id.
            this.resolvePendencias(Contexto.getInstance().getSessao(), pendenciaSistemaFilial.getFilial().getId());

            this.verificarEstoqueForaDosLimites(pendenciaSistemaFilial);
            this.verificaEstoqueZerado(pendenciaSistemaFilial);
            this.verificaEstoqueNegativo(pendenciaSistemaFilial);
        }
    }

    /**
     * Verificar Estoque Fora dos Limites
     *
     * @param pendenciaSistemaFilial Pendencia Filial.
     */

    @SuppressWarnings("unchecked")
    private void verificarEstoqueForaDosLimites(PendenciaSistemaFilial pendenciaSistemaFilial) throws UnicoMensagemUsuarioException {

        Filial filial = pendenciaSistemaFilial.getFilial();
        Map<Integer, List<String>> produtos;

        // With LOCAL_ESTOQUE active, the lookup goes to per-location balances; otherwise it goes
        // to the general balance. Both take only the filial id.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
            produtos = SaldoLocalEstoqueRN.getInstance().buscaProdutosForaLimites(filial.getId());
        } else {
            produtos = SaldoEstoqueRN.getInstance().buscaProdutosForaLimites(filial.getId());
        }


        // A null or empty map adds no event for this filial.
        if (!Util.mapNullOrEmpty(produtos)) {
            EventoSistema evento = this.buscaGeraEventoPendenciaSistema(Contexto.getInstance().getSessao(), filial.getId(),
                    PendenciaSistemaAcaoEnum.ESTOQUE_FORA_LIMITES, PendenciaSistemaTipoEnum.ESTOQUE, this.getTipoEvento(), true);
            // The whole map is stored as the event parameters, without being flattened.
            evento.setParametros(produtos);

            // The quantity sums the list sizes over all keys, so the map {1:[a,b], 2:[c]} gives 3.
            int quantidade = 0;
            for (List<String> produtosList : produtos.values()) {
                quantidade += produtosList.size();
            }

            evento.setQuantidade(quantidade);

            pendenciaSistemaFilial.getDetalhes().add(evento);
        }
    }

    /**
     * Same flow as verificarEstoqueForaDosLimites, except the balance query gets true as its
     * second argument and the event uses ESTOQUE_ZERADO.
     */
    @SuppressWarnings("unchecked")
    private void verificaEstoqueZerado(PendenciaSistemaFilial pendenciaSistemaFilial) throws UnicoMensagemUsuarioException {

        Filial filial = pendenciaSistemaFilial.getFilial();
        Map<Integer, List<String>> produtos;

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
            produtos = SaldoLocalEstoqueRN.getInstance().buscaProdutosSaldoZeroOuNegativo(filial.getId(), true);
        } else {
            produtos = SaldoEstoqueRN.getInstance().buscaProdutosSaldoZeroOuNegativo(filial.getId(), true);
        }

        // As in the other checks, an empty or null map creates no ESTOQUE_ZERADO event.
        if (!Util.mapNullOrEmpty(produtos)) {
            EventoSistema evento = this.buscaGeraEventoPendenciaSistema(Contexto.getInstance().getSessao(), filial.getId(),
                    PendenciaSistemaAcaoEnum.ESTOQUE_ZERADO, PendenciaSistemaTipoEnum.ESTOQUE, this.getTipoEvento(), true);
            evento.setParametros(produtos);

            int quantidade = 0;
            for (List<String> produtosList : produtos.values()) {
                quantidade += produtosList.size();
            }

            evento.setQuantidade(quantidade);
            pendenciaSistemaFilial.getDetalhes().add(evento);
        }
    }

    /**
     * Uses the same query as verificaEstoqueZerado with false as the second argument, and records
     * the result as ESTOQUE_NEGATIVO.
     */
    @SuppressWarnings("unchecked")
    private void verificaEstoqueNegativo(PendenciaSistemaFilial pendenciaSistemaFilial) throws UnicoMensagemUsuarioException {

        Filial filial = pendenciaSistemaFilial.getFilial();
        Map<Integer, List<String>> produtos;

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
            produtos = SaldoLocalEstoqueRN.getInstance().buscaProdutosSaldoZeroOuNegativo(filial.getId(), false);
        } else {
            produtos = SaldoEstoqueRN.getInstance().buscaProdutosSaldoZeroOuNegativo(filial.getId(), false);
        }

        if (!Util.mapNullOrEmpty(produtos)) {
            EventoSistema evento = this.buscaGeraEventoPendenciaSistema(Contexto.getInstance().getSessao(), filial.getId(),
                    PendenciaSistemaAcaoEnum.ESTOQUE_NEGATIVO, PendenciaSistemaTipoEnum.ESTOQUE, this.getTipoEvento(), true);
            evento.setParametros(produtos);

            // A key with an empty list adds zero, so the quantity can be smaller than the number
            // of keys.
            int quantidade = 0;
            for (List<String> produtosList : produtos.values()) {
                quantidade += produtosList.size();
            }

            evento.setQuantidade(quantidade);
            pendenciaSistemaFilial.getDetalhes().add(evento);
        }
    }

    @Override
    public CategoriaEventoSistema getCategoria() {
        return CategoriaEventoSistema.ESTOQUE_INCONSISTENTE;
    }

    /**
     * Resolves all three actions this checker can raise, each with type ESTOQUE; the resolution
     * order differs from the order of the checks.
     */
    @Override
    public void resolvePendencias(Sessao sessao, Long idFilial) throws UnicoMensagemUsuarioException {
        resolvePendencia(sessao, idFilial, PendenciaSistemaAcaoEnum.ESTOQUE_NEGATIVO, PendenciaSistemaTipoEnum.ESTOQUE);
        resolvePendencia(sessao, idFilial, PendenciaSistemaAcaoEnum.ESTOQUE_ZERADO, PendenciaSistemaTipoEnum.ESTOQUE);
        resolvePendencia(sessao, idFilial, PendenciaSistemaAcaoEnum.ESTOQUE_FORA_LIMITES, PendenciaSistemaTipoEnum.ESTOQUE);
    }

    /**
     * Tipo de evento das pendencias de estoque.
     */
    private TipoEventoSistema getTipoEvento() {

        // Returns PENDENCIA in every case, and all three stock checks take their event type from
        // here.
        TipoEventoSistema tipoEventoSistema;
        tipoEventoSistema = TipoEventoSistema.PENDENCIA;
        return tipoEventoSistema;
    }

}
