/*
 * Loads sale-availability records with their weekday rows attached; the ExcluirFilhos annotation
 * has the child day rows deleted along with each record.
 */
package br.telnerio.commons.modulo.evlarix.dao;

import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.dao.annotations.ExcluirFilhos;
import br.telnerio.commons.domain.pojo.DisponibilidadeVenda;

import java.util.List;

@ExcluirFilhos(tabelas = {"diadisponibilidadevenda"}, campos = {"iddisponibilidadevenda"})
public class DisponibilidadeVendaDAO extends AbstractDAO<DisponibilidadeVenda> {

    /** Cada disponibilidade lida (buscarPorId da tela e de validarDisponibilidade, buscarLista da carga do POS) vem com os seus dias. */
    @Override
    protected List<DisponibilidadeVenda> executarLista(USelect select) {
        List<DisponibilidadeVenda> lista = super.executarLista(select);
        // Runs one extra query per loaded record, each through a new DiaDisponibilidadeVendaDAO.
        lista.forEach(disponibilidade -> disponibilidade.setDias(new DiaDisponibilidadeVendaDAO().buscarDias(disponibilidade.getId())));
        return lista;
    }
}
