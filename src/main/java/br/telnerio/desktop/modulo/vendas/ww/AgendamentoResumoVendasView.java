/*
 * Builds the form for the sales-summary task: a month combo holding 1 to 36 and two five-digit
 * whole-number fields. All three start from the current branch's stored properties 447, 448 and
 * 449. Each widget is created lazily by its getter, so initComponents and
 * AgendamentoResumoVendasTransacao always get the same instances and read the values the user
 * edited. The days field rejects values below 30.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.domain.pojo.enuns.TarefaAgendamento;
import br.telnerio.commons.modulo.ferramentas.agendamento.regranegocio.AgendamentoRN;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.modulo.ferramentas.agendamento.ww.AgendamentoView;

import java.math.BigDecimal;

import unnamed.StringDecoder;

public class AgendamentoResumoVendasView extends AgendamentoView {

    private UnicoComboBox comboMeses;
    private UnicoLabel lblQtdMovimento;
    private UnicoLabel lblQtdMovimentoComp;
    private UnicoLabel lblQtdCompra;
    private UnicoLabel lblQtdCompraComp;
    private UnicoNumberField txtQtdDiasMovimento;
    private UnicoNumberField txtQtdCompra;

    public AgendamentoResumoVendasView(TarefaAgendamento tarefa) {
        // The parent is built from the stored schedule for this task before initComponents runs,
        // so the inherited add method works on an already set-up panel.
        super(AgendamentoRN.getInstance().buscaAgendamento(tarefa.getId()));
        initComponents();
    }

    private void initComponents() {

        // Components are added in display order. The last boolean appears to end a row, so the
        // month combo, the days group and the purchase group each close a row.
        UnicoForm form = new UnicoForm(StringDecoder.decode(""));
        form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboMeses(), 10, false, true);
        form.addFormComponente(StringDecoder.decode(""), null, getLblQtdMovimento(), 227, false, false);
        form.addFormComponente(StringDecoder.decode(""), null, getTxtQtdDiasMovimento(), 10, false, false);
        form.addFormComponente(StringDecoder.decode(""), null, getLblQtdMovimentoComp(), 20, false, true);
        form.addFormComponente(StringDecoder.decode(""), null, getLblQtdCompra(), 71, false, false);
        form.addFormComponente(StringDecoder.decode(""), null, getTxtQtdCompra(), 10, false, false);
        form.addFormComponente(StringDecoder.decode(""), null, getLblQtdCompraComp(), 20, false, true);
        add(StringDecoder.decode(""), form, true);

    }

    /**
     * The field is assigned before carregaCombo runs, because carregaCombo calls this getter
     * again; without that, the null check would pass again and the call would recurse.
     */
    public UnicoComboBox getComboMeses() {
        if ( comboMeses == null ) {
            comboMeses = new UnicoComboBox(StringDecoder.decode(""));
            carregaCombo();
            // The initial selection comes from property 447 for the current branch, and the
            // transaction writes it back under the same key.
            comboMeses.setValor(PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 447));
        }
        return comboMeses;
    }

    private UnicoLabel getLblQtdMovimento() {
        if ( lblQtdMovimento == null ) {
            lblQtdMovimento = new UnicoLabel(StringDecoder.decode(""));
            lblQtdMovimento.setUtilizarSufixoLabel(false);
        }
        return lblQtdMovimento;
    }

    private UnicoLabel getLblQtdMovimentoComp() {
        if ( lblQtdMovimentoComp == null ) {
            lblQtdMovimentoComp = new UnicoLabel(StringDecoder.decode(""));
            lblQtdMovimentoComp.setUtilizarSufixoLabel(false);
        }
        return lblQtdMovimentoComp;
    }

    private UnicoLabel getLblQtdCompra() {
        if ( lblQtdCompra == null ) {
            lblQtdCompra = new UnicoLabel(StringDecoder.decode(""));
            lblQtdCompra.setUtilizarSufixoLabel(false);
        }
        return lblQtdCompra;
    }

    private UnicoLabel getLblQtdCompraComp() {
        if ( lblQtdCompraComp == null ) {
            lblQtdCompraComp = new UnicoLabel(StringDecoder.decode(""));
            lblQtdCompraComp.setUtilizarSufixoLabel(false);
        }
        return lblQtdCompraComp;
    }

    public UnicoNumberField getTxtQtdDiasMovimento() {
        if ( txtQtdDiasMovimento == null ) {
            // The field has five digits and zero decimals, so it holds whole numbers from 0 to
            // 99999.
            txtQtdDiasMovimento = new UnicoNumberField(5, 0, StringDecoder.decode(""));
            txtQtdDiasMovimento.setValor(PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 448));
            txtQtdDiasMovimento.setObrigatorio(true);
            txtQtdDiasMovimento.addValidador(
                (campo, valor) -> {
                    // The check reads the field's own value instead of the lambda argument. For
                    // example, 29 is below 30 and raises the user message, while 30 passes.
                    if( getTxtQtdDiasMovimento().getValor().compareTo(new BigDecimal(30)) < 0 ) {
                        throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
                    }
                }
            
            );
        }
        return txtQtdDiasMovimento;
    }

    public UnicoNumberField getTxtQtdCompra() {
        if ( txtQtdCompra == null ) {
            txtQtdCompra = new UnicoNumberField(5, 0, StringDecoder.decode(""));
            // The field is seeded from property 449, the same key the transaction saves it under.
            txtQtdCompra.setValor(PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 449));
            txtQtdCompra.setObrigatorio(true);
            txtQtdCompra.setComportamentoAtual(1);
        }
        return txtQtdCompra;
    }

    /**
     * Fills the combo with the Integers 1 to 36. The variable i only counts the passes, and k
     * supplies each item: 1 is added first and 36 last.
     */
    private void carregaCombo() {
        for (int k=1,i=k;i<=36;i++) 
            getComboMeses().addItem(k++);
    }
}
