/*
 * Shows a titled panel with a scrollable checkbox list of HierarquiaPlanoContas entries and, below
 * it, two buttons that select every entry or clear the selection. The list and both buttons are
 * built lazily by their private getters. The constructor runs iniComponenbte, which calls all
 * three getters, so comboOrigem already exists when getDadosSelecionados or getCombo read the
 * field directly. Both buttons act on that same list instance.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.domain.pojo.HierarquiaPlanoContas;
import br.telnerio.commons.domain.pojo.enuns.TipoPlanoContas;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;

import unnamed.XorStringDecoderA;

public class UnicoEscolhaHierarquiaPlanoContas extends UnicoFormPanel {

    private UnicoButton btnMarcarTodos;

    private UnicoButton btnLimpar;

    private boolean isObrigatorio;

    private String descricao;

    private UnicoHierarquiaPlanoContasCheckBoxList comboOrigem;

    /**
     * Preferred width in pixels of the container that holds the scrolling list, paired with altura
     * below for a 330 x 150 area.
     */
    private int largura = 330;

    private int altura = 150;

    /**
     * The title serves twice: as the panel title and as the title handed to the checkbox list. The
     * required flag must be set before iniComponenbte runs, because the list copies it only when
     * it is created.
     */
    public UnicoEscolhaHierarquiaPlanoContas(String titulo, boolean isObrigatorio) {
        this.descricao = titulo;
        this.isObrigatorio = isObrigatorio;
        this.iniComponenbte();
    }

    private void iniComponenbte() {
        this.setTitulo(this.descricao);

        UnicoPanel containerScrollpane = new UnicoPanel();
        containerScrollpane.setPreferredSize(new Dimension(largura, altura));
        containerScrollpane.setLayout(new BorderLayout(4, 4));
        // This is the first call to getComboOrigem, so the list and its filter are created here.
        containerScrollpane.add(new JScrollPane(this.getComboOrigem()));
        this.add(XorStringDecoderA.decode(""), containerScrollpane, true);

        UnicoForm formBotoes = new UnicoForm();
        formBotoes.setMargem(0, 0, 0, 0);
        formBotoes.addFormComponente(XorStringDecoderA.decode(""), null, this.getBtnMarcarTodos(), 5, false);
        formBotoes.addFormComponente(XorStringDecoderA.decode(""), null, this.getBtnLimpar(), 5, true);

        this.add(XorStringDecoderA.decode(""), formBotoes, true);

    }

    private UnicoHierarquiaPlanoContasCheckBoxList getComboOrigem() {
        // The conditions are built only on first creation. A row is kept when the first
        // condition's column differs from the NAO_SE_APLICA id, or when the second condition's
        // column is null.
        if (this.comboOrigem == null) {

            List<Condicao> condicoes = new ArrayList<>();
            condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.DIFERENTE, TipoPlanoContas.NAO_SE_APLICA.getId()
                    .intValue()));
            // The OU entry sits between the two tests in list order and joins them as alternatives
            // rather than requirements.
            condicoes.add(new Condicao(OperadorLogico.OU));
            condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IS_NULL));

            this.comboOrigem = new UnicoHierarquiaPlanoContasCheckBoxList(this.descricao, condicoes);
            // The required flag is read only at creation time. Later changes to isObrigatorio
            // never reach the list.
            this.comboOrigem.setObrigatorio(this.isObrigatorio);
        }
        return this.comboOrigem;
    }

    private UnicoButton getBtnMarcarTodos() {
        if (this.btnMarcarTodos == null) {

            this.btnMarcarTodos = new UnicoButton("", XorStringDecoderA.decode(""),
                    IconesFactory.Botoes.ATIVAR_SISTEMA);

            this.btnMarcarTodos.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent arg0) {
                    // The listener goes through the getter, not the field, so it always targets
                    // the single lazily created list.
                    UnicoEscolhaHierarquiaPlanoContas.this.getComboOrigem().selecionaTodos();

                }
            });

        }
        return this.btnMarcarTodos;

    }

    private UnicoButton getBtnLimpar() {
        if (this.btnLimpar == null) {
            this.btnLimpar = new UnicoButton("", XorStringDecoderA.decode(""), IconesFactory.Botoes.LIMPAR);

            this.btnLimpar.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent arg0) {
                    UnicoEscolhaHierarquiaPlanoContas.this.getComboOrigem().limparSelecao();

                }
            });
        }
        return this.btnLimpar;
    }

    /**
     * Reads the field without the lazy getter. This depends on the constructor having already
     * created the list.
     */
    public List<HierarquiaPlanoContas> getDadosSelecionados() {
        return comboOrigem.getDadosSelecionados();
    }

    public UnicoHierarquiaPlanoContasCheckBoxList getCombo() {
        return comboOrigem;
    }

}
