/*
 * Lists stock closings through the FechamentoEstoqueRN singleton. New closings are created in a
 * child transaction window, and the selected closing can be deleted after a yes/no prompt, but no
 * closing can be edited. The constructor wires the rule object and builds the base window, then
 * adds a branch filter panel to the work area. The filter's button turns the branch combo's
 * selection into a condition and a reference, stores both on the table's grid controller and
 * reloads the table.
 */
package br.telnerio.desktop.modulo.estoque.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.domain.regranegocio.FechamentoEstoqueRN;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoFilialComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class FechamentoEstoqueWW extends JanelaTrabalharCom<FechamentoEstoqueRN> {

    private UnicoFilialComboBox comboFilialFiltro;
    private UnicoButton botaoAplicarFiltro;

    public FechamentoEstoqueWW() {
        super(null, XorStringDecoderA.decode(""));
        // The rule object, button settings and montaJanela come first because the description
        // column and the filter panel placed into the work area after them need the built window.
        setRegraNegocio(FechamentoEstoqueRN.getInstance());
        setBtnAlterarVisible(false);
        this.getBtnIncluir().setText(XorStringDecoderA.decode(""));
        this.getBtnIncluir().setToolTipText(XorStringDecoderA.decode(""));
        this.montaJanela();
        this.setColunaDescricao(XorStringDecoderA.decode(""));
        adicionarPanelFiltro();
    }

    @Override
    protected void excluir() throws UnicoMensagemUsuarioException {
        if(isLinhaSelecionada()) {
            int resposta = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            // The closing is deleted only when the prompt returns 0, using the session and the id
            // read from the selected row, and the table is then reloaded. Any other answer leaves
            // everything untouched.
            if(resposta == 0) {
                FechamentoEstoqueRN.getInstance().excluirFechamento(Contexto.getInstance().getSessao(), getValorFromLinhaSelecionadaLong(""));
                atualizaTabela();
            }
        }
    }

    @Override
    protected JanelaTransacao<FechamentoEstoqueView> criaTransacaoFilha() {
        // The child window receives this window's id.
        return new FechamentoEstoqueTransacao(getId(), XorStringDecoderA.decode(""));
    }

    @Override
    protected boolean podeAlterar() throws UnicoMensagemUsuarioException {
        // This refusal works together with the hidden edit button, so existing closings can only
        // be created or deleted.
        return false;
    }

    private void adicionarPanelFiltro() {
        // With one branch or none, no panel is added, and the grid is never given a branch
        // condition.
        if(FilialCommonRN.getInstance().getFiliais().size() > 1) {
            UnicoForm filtro = new UnicoForm();
            filtro.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboFilialFiltro(), 78, false, false);
            filtro.addFormComponente(XorStringDecoderA.decode(""), null, this.getBotaoAplicarFiltro(), 18, false, false);
            UnicoFormPanel p = new UnicoFormPanel();
            p.add(XorStringDecoderA.decode(""), filtro, true);
            p.packAllForms();

            this.addPainelTrabalho(p, 0);
        }
    }

    public UnicoFilialComboBox getComboFilialFiltro() {
        if(comboFilialFiltro == null) {
            comboFilialFiltro = new UnicoFilialComboBox(null, "", null, false);
            // The combo starts with every branch selected.
            comboFilialFiltro.selecionarTodos();
        }
        return comboFilialFiltro;
    }

    public UnicoButton getBotaoAplicarFiltro() {
        if(botaoAplicarFiltro == null) {
            botaoAplicarFiltro = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.FILTRO);
            botaoAplicarFiltro.addActionListener(evento -> {
                // Each click builds new lists that replace the controller's previous ones, so
                // filters never pile up. If the combo yields no ids, both lists stay empty and the
                // reload has no branch restriction. With ids {3, 7}, one reference and one
                // CONTIDO_EM condition over [3, 7] are sent.
                List<Condicao> condicoes = new ArrayList<>();
                List<Referencia> refs = new ArrayList<>();
                Long[] id;
                if((id = this.getComboFilialFiltro().getIdsFiliais(false)).length > 0) {
                    refs.add(new Referencia(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
                    condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.CONTIDO_EM, id));
                }
                this.getTablePanel().getGridControler().setCondicoes(condicoes);
                this.getTablePanel().getGridControler().setReferencias(refs);
                this.atualizaTabela();
            });
        }
        return botaoAplicarFiltro;
    }
}
