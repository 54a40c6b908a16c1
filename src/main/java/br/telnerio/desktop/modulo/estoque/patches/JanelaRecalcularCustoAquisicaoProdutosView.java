/*
 * Lets the user recalculate product acquisition cost and, optionally, the stock movements within a
 * date period, while showing progress in a separate window. criarContentPanel builds the form from
 * lazily created components that are shared through their getters. gravarObjeto validates the
 * period, then hands the selected filiais, the recalculation type and the period to
 * ProdutoRN.atualizarCustoAquisicaoPontoEquilibrio on a SwingWorker inside one transaction. A
 * CustoProdutoListener forwards that call's progress to the progress bar, and done() reports the
 * outcome.
 */
package br.telnerio.desktop.modulo.estoque.patches;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.EnumTipoRecalculoPath;
import br.telnerio.commons.modulo.custo.CustoProdutoListener;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoFilialComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoSeparador;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;

import javax.swing.JPanel;
import javax.swing.SwingWorker;

import unnamed.XorStringDecoderA;

public class JanelaRecalcularCustoAquisicaoProdutosView extends UnicoDialog {
    private static final long serialVersionUID = 1L;

    /**
     * Each component is created on first use by its getter, so code should go through the getters
     * rather than read these fields directly.
     */
    private UnicoEnumComboBox comboTipoCalculo;
    private UnicoCheckBox checkAtualizarMovimentacoes;
    private UnicoPeriodoComponente editPeriodo;
    private UnicoFilialComboBox cbxEmpresaFilial;

    public JanelaRecalcularCustoAquisicaoProdutosView() {
        super(XorStringDecoderA.decode(""));
    }

    @Override
    protected JPanel criarContentPanel() {
        UnicoFormPanel panel = new UnicoFormPanel<>();
        // The movement-update option starts selected, so by default a period is required when
        // saving.
        this.getCheckAtualizarMovimentacoes().setValor(true);

        UnicoForm form = new UnicoForm();
        // The filial combo and its separator are placed on the form only while the
        // PRECO_POR_FILIAL feature is active. doInBackground still reads filial ids through
        // getCbxEmpresaFilial, which builds the combo on demand even when it is not on the form.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getCbxEmpresaFilial(), 65, false,
                    true);
            form.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoSeparador(), 75, false, true);
        }

        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoCalculo(), 65, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoSeparador(), 75, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getCheckAtualizarMovimentacoes(), 30, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPeriodo(), 40, false, true);

        panel.add(XorStringDecoderA.decode(""), form, true);

        return panel;
    }

    final UnicoFilialComboBox getCbxEmpresaFilial() {
        if (cbxEmpresaFilial == null) {
            // When boolean property 781 of the current filial is true, null is passed to the combo
            // instead of the current filial's empresa id.
            if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 781)) {
                cbxEmpresaFilial = new UnicoFilialComboBox(null, XorStringDecoderA.decode(""), null, true);
            } else {
                cbxEmpresaFilial = new UnicoFilialComboBox(Contexto.getInstance().getFilial().getIdEmpresa(), XorStringDecoderA.decode(""), null, true);
            }
        }
        return cbxEmpresaFilial;
    }


    public UnicoEnumComboBox getComboTipoCalculo() {
        if (comboTipoCalculo == null) {
            comboTipoCalculo = new UnicoEnumComboBox<>(EnumTipoRecalculoPath.class, XorStringDecoderA.decode(""));
            comboTipoCalculo.setValor(EnumTipoRecalculoPath.TODOS_ATIVOS.toString());
        }

        return comboTipoCalculo;
    }

    public UnicoPeriodoComponente getEditPeriodo() {
        if (editPeriodo == null) {
            editPeriodo = new UnicoPeriodoComponente();
        }

        return editPeriodo;
    }

    public UnicoCheckBox getCheckAtualizarMovimentacoes() {
        if (checkAtualizarMovimentacoes == null) {
            checkAtualizarMovimentacoes = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
            // Each click enables or disables the period editor to match the checkbox's new state.
            checkAtualizarMovimentacoes.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent arg0) {
                    if (getCheckAtualizarMovimentacoes().isSelected()) {
                        getEditPeriodo().setEnabled(true);
                    } else {
                        getEditPeriodo().setEnabled(false);
                    }
                }
            });
        }

        return checkAtualizarMovimentacoes;
    }

    @Override
    public void gravarObjeto() throws UnicoMensagemUsuarioException {
        // A selected movement update needs both period dates, so the user message is thrown before
        // any progress window or background work is created.
        if (getCheckAtualizarMovimentacoes().isSelected() && (getEditPeriodo().getDataInicial() == null || getEditPeriodo().getDataFinal() == null)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }

        final JanelaProgresso progresso = new JanelaProgresso(true, new Dimension(460, 83), false);
        progresso.setFocusable(false);
        progresso.getProgressBar().setStringPainted(true);
        progresso.getProgressBar().setIndeterminate(false);

        // Bridges the progress reported by the cost recalculation to the progress bar.
        final CustoProdutoListener listener = new CustoProdutoListener() {
            // The post-increment means the n-th call sets the value n-1. For example, after
            // setTotalLinhas(200), 200 calls leave the bar at 199.
            int cont = 0;

            @Override
            public void setTotalLinhas(int i) {
                progresso.getProgressBar().setMaximum(i);
            }

            @Override
            public void setMensagem(String mensagem) {
                progresso.atualizaLabelAcao(mensagem);
            }

            @Override
            public void atualizador() {
                progresso.getProgressBar().setValue(cont++);
            }

        };

        // The recalculation runs off the event thread, and done() runs back on it to show the
        // result and hide the progress window.
        new SwingWorker<Boolean, Void>() {
            @Override
            protected Boolean doInBackground() throws UnicoMensagemUsuarioException {
                // The transaction opens before the product ids are loaded and is committed only
                // after the whole recalculation returns. If anything throws, commit is skipped and
                // get() in done() raises the failure.
                ConnectionSql.inicioTransacao();

                List idsProdutos = Util.carregaListaIdProdutosParaPatch();

                EnumTipoRecalculoPath tipoCalculo = (EnumTipoRecalculoPath) getComboTipoCalculo().getValor();
                // getIdsFiliais(true) returns an array, which is turned into a list for the
                // business call.
                List idsFiliais = Arrays.stream(getCbxEmpresaFilial().getIdsFiliais(true)).collect(Collectors.toList());
                ProdutoRN.getInstance().atualizarCustoAquisicaoPontoEquilibrio(Contexto.getInstance().getSessao(), getEditPeriodo().getDataInicial(), getEditPeriodo().getDataFinal(), listener, idsProdutos, tipoCalculo,
                        getCheckAtualizarMovimentacoes().isSelected(), idsFiliais, Contexto.getInstance().getFilial());
                ConnectionSql.commit();

                return true;
            }

            @Override
            protected void done() {
                try {
                    Boolean sucesso;

                    // get() returns the value from doInBackground or throws if doInBackground
                    // threw.
                    if (sucesso = get()) {
                        MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    } else {
                        MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    }
                } catch (InterruptedException | ExecutionException e) {
                    // A user-message exception from the background work is unwrapped and shown
                    // through the standard handler. Any other failure is rethrown wrapped in
                    // UnicoException.
                    if (e.getCause() instanceof UnicoMensagemUsuarioException) {
                        UnicoTratamentoExcecao.tratarErro((UnicoMensagemUsuarioException) e.getCause());
                    } else {
                        throw new UnicoException(XorStringDecoderA.decode(""), e);
                    }
                }

                progresso.setVisible(false);
            }

        }.execute();

        // The worker is started before the progress window is made visible.
        progresso.setVisible(true);

    }
}
