/*
 * Checks that JComboBox.setSelectedItem, given a different instance loaded with the same id,
 * selects the instance already in the combo. JComboBox scans its items and calls equals on the
 * argument with each one, so these checks hold only while Captacao, RegiaoEntidade, Estado, Cidade
 * and Pais compare equal by id. assertSame proves that the list's copy becomes the selection, not
 * the argument.
 */
package br.telnerio.commons.domain.pojo;

import static org.junit.jupiter.api.Assertions.assertSame;

import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;

/**
 * The PDV's delivery customer screen (ClienteDeliveryAcao) and identification screen (IdentificacaoAcao) select a
 * freshly loaded record in a combo filled with other instances of the same rows.
 */
class SelecaoComboPdvTest {

    @Test
    void captacaoERegiaoCarregadasSaoSelecionadas() {
        JComboBox<Object> captacoes = new JComboBox<>();
        captacoes.addItem(captacao(1L));
        Captacao doCliente = captacao(2L);
        captacoes.addItem(doCliente);
        // If no item matches, a non-editable combo keeps its current selection, which here is the
        // first item added (id 1), and assertSame fails.
        captacoes.setSelectedItem(captacao(2L));
        assertSame(doCliente, captacoes.getSelectedItem());

        JComboBox<Object> regioes = new JComboBox<>();
        // The scan starts at the blank string, so RegiaoEntidade.equals must return false for a
        // String without throwing.
        regioes.addItem("");
        RegiaoEntidade daLista = new RegiaoEntidade();
        daLista.setId(7L);
        regioes.addItem(daLista);
        RegiaoEntidade doCliente2 = new RegiaoEntidade();
        doCliente2.setId(7L);
        regioes.setSelectedItem(doCliente2);
        assertSame(daLista, regioes.getSelectedItem());
    }

    @Test
    void estadoCidadePaisDaVendaRecuperadaSaoSelecionados() {
        Estado estado = new Estado();
        estado.setId(43L);
        Cidade cidade = new Cidade();
        cidade.setId(4314902L);
        Pais pais = new Pais();
        pais.setId(1058L);
        // Estado, Cidade and Pais share one combo behind a blank entry. Each setSelectedItem call
        // scans from the first element, so the argument is compared with items of the other
        // classes before it reaches its match.
        JComboBox<Object> combo = new JComboBox<>(new Object[] { "", estado, cidade, pais });

        Estado outroEstado = new Estado();
        outroEstado.setId(43L);
        combo.setSelectedItem(outroEstado);
        assertSame(estado, combo.getSelectedItem());
        Cidade outraCidade = new Cidade();
        outraCidade.setId(4314902L);
        combo.setSelectedItem(outraCidade);
        assertSame(cidade, combo.getSelectedItem());
        Pais outroPais = new Pais();
        outroPais.setId(1058L);
        combo.setSelectedItem(outroPais);
        assertSame(pais, combo.getSelectedItem());
    }

    private static Captacao captacao(Long id) {
        Captacao captacao = new Captacao();
        captacao.setId(id);
        return captacao;
    }
}
