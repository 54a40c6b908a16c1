/*
 * Answers questions about an inventory's counts by loading all of its count rows through
 * getByInventario on each call and filtering them in memory. Count zero is told apart from real
 * counts only by contador being 0, so every helper that excludes or finds it relies on that value.
 * The last counter, the open count and the zero count are all derived from that one list.
 */
package br.telnerio.commons.modulo.inventarioestoque.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.InventarioMovimentacaoContagemCommonDAO;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoContagem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.XorStringDecoderB;

/** Contagens do inventario: a contagem zero (contador 0) guarda os itens a contar; as demais sao as contagens feitas. */
public class InventarioMovimentacaoContagemDAO extends InventarioMovimentacaoContagemCommonDAO {

    /** Todas as contagens do inventario, pela ordem do contador. */
    public List<InventarioMovimentacaoContagem> getByInventario(Long idInventario) {
        // A null inventory returns an empty list without querying, which makes the helpers below
        // answer false, null or 0.
        if (idInventario == null) {
            return new ArrayList<>();
        }
        return buscarLista(new Ordem(XorStringDecoderB.decode("")),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idInventario));
    }

    /** Contagens do inventario sem a contagem zero. */
    public List<InventarioMovimentacaoContagem> getContagensByInventario(Long idInventario) {
        // Copied so that removeIf works whatever list type buscarLista returns.
        List<InventarioMovimentacaoContagem> contagens = new ArrayList<>(getByInventario(idInventario));
        contagens.removeIf(contagem -> contagem.getContador() == 0);
        return contagens;
    }

    /** Demais contagens do inventario (sem a zero): as que nao estao entre as informadas. */
    public List<InventarioMovimentacaoContagem> getContagensByInventario(Long idInventario, Long... idsContagem) {
        List<InventarioMovimentacaoContagem> contagens = getContagensByInventario(idInventario);
        // A null or empty array means nothing to exclude, giving all real counts.
        if (idsContagem == null || idsContagem.length == 0) {
            return contagens;
        }
        List<Long> ids = Arrays.asList(idsContagem);
        // Matching uses Long.equals, so equal values held in different Long objects still match;
        // ids that belong to no count of the inventory are ignored.
        contagens.removeIf(contagem -> ids.contains(contagem.getId()));
        return contagens;
    }

    private InventarioMovimentacaoContagem getContagemZeroPojo(Long idInventario) {
        // Returns the first row with contador 0 in counter order; any further row with counter 0
        // would be ignored.
        for (InventarioMovimentacaoContagem contagem : getByInventario(idInventario)) {
            if (contagem.getContador() == 0) {
                return contagem;
            }
        }
        return null;
    }

    /** Id da contagem zero do inventario; null quando ainda nao foi criada. */
    public Long getIdContagemZero(Long idInventario) {
        InventarioMovimentacaoContagem zero = getContagemZeroPojo(idInventario);
        return zero == null ? null : zero.getId();
    }

    public boolean possuiContagemZero(Long idInventario) {
        return getContagemZeroPojo(idInventario) != null;
    }

    public boolean hasMoreThanOneContagem(Long idInventario) {
        // True only from two real counts upward; count zero is not included.
        return getContagensByInventario(idInventario).size() > 1;
    }

    /** Contador da ultima contagem do inventario (0 quando so ha a contagem zero ou nenhuma). */
    public Integer getContadorUltimaContagem(Long idInventario) {
        int contador = 0;
        // Takes the maximum rather than the last element, so list order does not matter: counters
        // 0, 1 and 2 give 2.
        for (InventarioMovimentacaoContagem contagem : getByInventario(idInventario)) {
            contador = Math.max(contador, contagem.getContador());
        }
        return contador;
    }

    /** Contagem ainda aberta (sem fechamento) do inventario, fora a zero; null quando nao ha. */
    public InventarioMovimentacaoContagem getContagemAberta(Long idInventario) {
        InventarioMovimentacaoContagem aberta = null;
        for (InventarioMovimentacaoContagem contagem : getContagensByInventario(idInventario)) {
            // Among rows without a closing, the highest counter wins: if counts 1 and 3 are both
            // open, count 3 is returned.
            if (contagem.getFechamento() == null && (aberta == null || contagem.getContador() > aberta.getContador())) {
                aberta = contagem;
            }
        }
        return aberta;
    }

    public boolean possuiContagemAberta(Long idInventario) {
        return getContagemAberta(idInventario) != null;
    }

    /** Inventario a que a contagem pertence. */
    public Long getIdInventario(Long idContagem) {
        // A null id returns null without a lookup, and so does an id with no stored row.
        InventarioMovimentacaoContagem contagem = idContagem == null ? null : buscarPorId(idContagem);
        return contagem == null ? null : contagem.getIdInventario();
    }
}
