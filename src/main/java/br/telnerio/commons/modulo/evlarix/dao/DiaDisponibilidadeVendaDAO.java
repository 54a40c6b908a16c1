/*
 * Reads and replaces the per-weekday rows of a sale-availability record, keyed by DiaSemana.
 */
package br.telnerio.commons.modulo.evlarix.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.DiaDisponibilidadeVenda;
import br.telnerio.commons.domain.pojo.DiaSemana;
import br.telnerio.commons.domain.pojo.DisponibilidadeVenda;

import java.util.HashMap;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class DiaDisponibilidadeVendaDAO extends AbstractDAO<DiaDisponibilidadeVenda> {

    /** Dias da disponibilidade pelo dia da semana, como DisponibilidadeVendaTransacao.setIdBinding e validarDisponibilidade os leem. */
    public HashMap<DiaSemana, DiaDisponibilidadeVenda> buscarDias(Long idDisponibilidadeVenda) {
        HashMap<DiaSemana, DiaDisponibilidadeVenda> dias = new HashMap<>();
        // Rows are keyed by their weekday; if two rows share one, the later row in the list
        // replaces the earlier one in the map.
        buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idDisponibilidadeVenda)).forEach(dia -> dias.put(dia.getDiaSemana(), dia));
        return dias;
    }

    /** Troca os dias gravados da disponibilidade pelos dela, cada um com o id da disponibilidade e o seu dia da semana. */
    public void gravarDias(Sessao sessao, DisponibilidadeVenda disponibilidade) {
        // All stored days are deleted first, so a day missing from the map is removed rather than
        // kept; disponibilidade must already have its id.
        excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, disponibilidade.getId()));
        for (Map.Entry<DiaSemana, DiaDisponibilidadeVenda> dia : disponibilidade.getDias().entrySet()) {
            dia.getValue().setIdDisponibilidadeVenda(disponibilidade.getId());
            // The map key overrides any weekday the object already held, and the objects passed in
            // are changed in place.
            dia.getValue().setDiaSemana(dia.getKey());
            incluir(sessao, dia.getValue());
        }
    }
}
