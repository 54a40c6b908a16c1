/*
 * A list window for Cep records that opens CepTransacao to edit a row. When the EVLARIX module is
 * active, it adds a header checkbox that narrows the grid with a reference plus an equals-1
 * condition. It also adds a button, bound to F6, that gives all marked rows the same delivery fee
 * and delivery flag in one save. The marked rows come from buscarCepsSelecionados. A modal dialog
 * collects the fee and the flag, the matching Cep records are loaded and changed, and CepRN saves
 * them as one list before the table is refreshed.
 */
package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.UnicoCarregarComboboxListener;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cep;
import br.telnerio.commons.domain.pojo.TaxaEntrega;
import br.telnerio.commons.modulo.cadastros.regranegocio.CepRN;
import br.telnerio.commons.modulo.evlarix.regranegocio.TaxaEntregaRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class CepWW extends JanelaTrabalharCom<CepRN> {

    public static final long serialVersionUID = -788404598376143244L;

    public CepWW() {
        super(null, XorStringDecoderA.decode(""));
        setRegraNegocio(CepRN.getInstance());
        montaJanela();
        setColunaDescricao(XorStringDecoderA.decode(""));
        if (ModuloManager.getInstance().isAtivo(Modulo.EVLARIX)) {
            final UnicoCheckBox chkMostrarApenasCepsConfiguradorosParaEntrega = new UnicoCheckBox(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
            // Each change rebuilds the references and conditions from scratch. When the box is
            // unchecked both lists are empty, which removes the filter, and the table is queried
            // again either way.
            chkMostrarApenasCepsConfiguradorosParaEntrega.addItemListener(new ItemListener() {

                @Override
                public void itemStateChanged(ItemEvent evento) {
                    List<Referencia> referencias = new ArrayList<Referencia>();
                    List<Condicao> condicoes = new ArrayList<Condicao>();
                    if (chkMostrarApenasCepsConfiguradorosParaEntrega.isSelected()) {
                        referencias.add(new Referencia(XorStringDecoderA.decode("")));
                        condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, 1));
                    }
                    getTablePanel().getGridControler().setReferencias(referencias);
                    getTablePanel().getGridControler().setCondicoes(condicoes);
                    getTablePanel().atualizaTabela();
                }
            });
            // The box is selected after the listener is attached, so the listener's filter matches
            // the initial checked state.
            chkMostrarApenasCepsConfiguradorosParaEntrega.setSelected(true);

            UnicoForm formTodosEntrega = new UnicoForm();
            formTodosEntrega.setMargem(1, 1, 1, 1);
            formTodosEntrega.addFormComponente(XorStringDecoderA.decode(""), null, chkMostrarApenasCepsConfiguradorosParaEntrega,
                    100, false, false);
            formTodosEntrega.pack();
            addComponenteCabecalho(formTodosEntrega);

            UnicoButton btnIncluirTaxaEntrega = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
            btnIncluirTaxaEntrega.setNomeAcao(XorStringDecoderA.decode(""));
            btnIncluirTaxaEntrega.setText(XorStringDecoderA.decode(""));
            btnIncluirTaxaEntrega.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent evento) {
                    List<Long> listIdsLinhasSelec;
                    // With no marked rows the button does nothing and no dialog opens.
                    if (!Util.listNullOrEmpty(listIdsLinhasSelec = buscarCepsSelecionados())) {
                        final UnicoAutoCompletionComboBox comboTaxaEntrega =
                                new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
                        comboTaxaEntrega.setCarregarComboboxListener(new UnicoCarregarComboboxListener() {
                            @Override
                            public UnicoComboboxControler getCombo() {
                                return TaxaEntregaRN.getInstance().getCombo(Contexto.getInstance().getSessao());
                            }
                        });
                        final UnicoCheckBox chkRealizaEntrega = new UnicoCheckBox(XorStringDecoderA.decode(""));
                        UnicoDialog msgBox = new UnicoDialog(XorStringDecoderA.decode("")) {

                            @Override
                            protected JPanel criarContentPanel() {
                                UnicoForm formDialog = new UnicoForm();
                                formDialog.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                                        comboTaxaEntrega, 50, true);
                                formDialog.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                                        chkRealizaEntrega, 50, true);
                                UnicoFormPanel camposEntrega = new UnicoFormPanel();
                                camposEntrega.add(formDialog);
                                return camposEntrega;
                            }

                        };
                        // isOk is read right after setVisible, so this relies on the dialog
                        // blocking until the user closes it.
                        msgBox.setVisible(true);
                        if (msgBox.isOk()) {
                            // If no fee is chosen or none matches the code, taxaEntrega is null.
                            // Each CEP then gets a null fee code, while the delivery flag is still
                            // set from the checkbox.
                            TaxaEntrega taxaEntrega =
                                    TaxaEntregaRN.getInstance().buscarPorCodigo(comboTaxaEntrega.getValorLong());
                            boolean realizaEntrega = chkRealizaEntrega.isSelected();

                            List<Cep> listaCeps = new ArrayList<Cep>(listIdsLinhasSelec.size());
                            Cep cep;
                            // An id with no Cep behind it is skipped without notice, so listaCeps
                            // can be shorter than the marked rows.
                            for (Long idCep : listIdsLinhasSelec) {
                                cep = CepRN.getInstance().buscarPorId(idCep);
                                if (cep != null) {
                                    cep.setCodigoTaxaEntrega(taxaEntrega != null ? taxaEntrega.getCodigo() : null);
                                    cep.setRealizaEntrega(realizaEntrega);
                                    listaCeps.add(cep);
                                }
                            }

                            try {
                                // All changed CEPs go to CepRN in one gravarLista call. A failure
                                // is shown through UnicoTratamentoExcecao, and the table is
                                // refreshed in either case.
                                CepRN.getInstance().gravarLista(1, listaCeps,
                                        Contexto.getInstance().getSessao());
                            } catch (UnicoMensagemUsuarioException evento1) {
                                UnicoTratamentoExcecao.tratarErro(evento1);
                            }
                            atualizaTabela();
                        }
                    }
                }
            });
            // F6 runs the same action as clicking the button.
            configuraTeclaAtalho(KeyEvent.VK_F6, btnIncluirTaxaEntrega.getActionPerformed());
            addButtonAcao(btnIncluirTaxaEntrega);
        }
    }

    /**
     * The result is an empty list when no rows are marked. Each marked row is a map, and one entry
     * from it is cast to Long and added. A null entry is added as null, and a value of any other
     * type throws ClassCastException. The caller passes these values to CepRN.buscarPorId as CEP
     * ids.
     */
    public ArrayList<Long> buscarCepsSelecionados() {
        ArrayList<Long> idsSelec = new ArrayList<Long>();
        Object valor = null;
        for (Iterator iterator = getTablePanel().getLinhasMarcadas().iterator(); iterator.hasNext();) {
            LinkedHashMap<String, Object> linhaTabela = (LinkedHashMap<String, Object>) iterator.next();
            valor = linhaTabela.get("");

            idsSelec.add((Long) valor);
        }
        return idsSelec;
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        // The child transaction gets this window's id, which links each edit to this list.
        return new CepTransacao(getId(), XorStringDecoderA.decode(""));
    }
}
