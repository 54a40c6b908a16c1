/*
 * Swing form panel for building a list of branch and stock-location pairings of type E. The branch
 * combo appears only under an enterprise licence, and the location rules depend on whether the
 * stock-location feature is active. The Ok button reads both combos, looks each record up by id,
 * checks the pair against the rows already in the table's data source and, if accepted, appends a
 * new E from getObjetoFilialLocalEstoque to that source. The delete button removes the selected
 * row. Callers load and read the same list through setListaFilialLocalEstoque and
 * getListaFilialLocalEstoque. Each widget is built lazily by its own getter.
 */
package br.telnerio.desktop.modulo.estoque.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FilialLocalEstoque;
import br.telnerio.commons.domain.pojo.LocalEstoque;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.estoque.regranegocio.LocalEstoqueRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLocalEstoqueComboBox;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

/**
 * Subclasses supply the concrete E; the constructor flag decides how many entries the list may
 * hold.
 */
public abstract class PanelFilialLocalEstoque<E extends FilialLocalEstoque> extends UnicoFormPanel {

    private UnicoAutoCompletionComboBox comboFilial;
    private UnicoLocalEstoqueComboBox comboLocalEstoque;

    private UnicoButton btnOk;
    private UnicoButton btnPanelExcluir;

    private UnicoForm formFilialLocalEstoque;

    private UnicoTableBotoesPanel panelTableBotoesLocalEstoque;
    private UnicoTable<E> tableLocalEstoque;

    /**
     * When true, a branch may appear only once; without branches the list is limited to one
     * location, and both the table and the Ok button are left out.
     */
    private final boolean isUmRegistroPor;
    /**
     * Given to the table as its data source on each populaView call, which replaces any list
     * loaded earlier through setListaFilialLocalEstoque.
     */
    private final List<E> listaFilialLocalEstoque = new ArrayList<>();

    /**
     * Both flags are read once at construction, so licence and feature state fix the layout, the
     * columns and the validation path for the panel's lifetime.
     */
    private final boolean isFilial = LicencaManager.getInstance().isEnterprise();
    private final boolean isLocalEstoque = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE);

    public PanelFilialLocalEstoque(boolean umRegistroPor) {
        this.isUmRegistroPor = umRegistroPor;
        initComponents();
    }

    private void initComponents() {
        add(XorStringDecoderA.decode(""), getFormFilialLocalEstoque(), true);

        // The same condition in getFormFilialLocalEstoque decides whether the Ok button exists, so
        // the table and the add button always appear together.
        if (isFilial || !isUmRegistroPor) {
            add(XorStringDecoderA.decode(""), getPanelTableBotoesLocalEstoque(), true);
        }
    }

    @Override
    public void populaView(AbstractPojo pojo) throws UnicoMensagemUsuarioException {
        getTableLocalEstoque().setFonteDados(listaFilialLocalEstoque);
    }

    private UnicoForm getFormFilialLocalEstoque() {
        if (formFilialLocalEstoque == null) {
            formFilialLocalEstoque = new UnicoForm();

            if (isFilial) {
                formFilialLocalEstoque.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboFilial(), 40, false, false);
            }

            formFilialLocalEstoque.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboLocalEstoque(), 40, false, false);

            if (isFilial || !isUmRegistroPor) {
                formFilialLocalEstoque.addFormComponente(XorStringDecoderA.decode(""), null, getBtnOk(), 10, false, true);
            }

        }
        return formFilialLocalEstoque;
    }

    private UnicoAutoCompletionComboBox getComboFilial() {
        if (comboFilial == null) {
            comboFilial = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null) {
                @Override
                public void setValor(Object valor) {
                    super.setValor(valor);
                    /* Atualiza os dados do Combo de Local Estoque quando houver filial selecionada */
                    if (getComboFilial().getValor() != null) {
                        getComboLocalEstoque().atualizaDados();
                    }
                }
            };
            comboFilial.setCarregarComboboxListener(() -> {
                return FilialRN.getInstance().getCombo(Contexto.getInstance().getSessao());
            });

            comboFilial.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {

                // Value held when the editor gained focus, compared on focus loss to detect a
                // change.
                private Object valorAntigo = null;

                @Override
                public void focusGained(FocusEvent e) {
                    valorAntigo = comboFilial.getValor();
                }

                @Override
                public void focusLost(FocusEvent e) {
                    Object novoValor = getComboFilial().getValor();
                    /* Atualiza o combo de Local Estoque APENAS quando a licença for enterprise */
                    if (isFilial && (novoValor == null || !novoValor.equals(valorAntigo))) {
                        getComboLocalEstoque().setCarregarComboboxListener(() -> {
                            return LocalEstoqueRN.getInstance().getComboPorFilial(Contexto.getInstance().getSessao(), getComboFilial().getValorLong(), false);
                        });
                    }
                }

            });
        }
        return comboFilial;
    }

    public UnicoLocalEstoqueComboBox getComboLocalEstoque() {
        if (comboLocalEstoque == null) {
            comboLocalEstoque = new UnicoLocalEstoqueComboBox(XorStringDecoderA.decode(""), null);
        }
        return comboLocalEstoque;
    }

    private UnicoButton getBtnOk() {
        if (btnOk == null) {
            btnOk = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            btnOk.setText(XorStringDecoderA.decode(""));
            btnOk.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseEntered(MouseEvent e) {
                    // Moving the pointer over the button shifts focus onward, so a combo editor
                    // that still holds focus gets its focusLost handling before the click is
                    // processed.
                    btnOk.transferFocus();
                    super.mouseEntered(e);
                }

            });
            btnOk.addActionListener((ActionEvent e) -> {
                try {
                    // Validation messages from the add step are shown to the user by
                    // UnicoTratamentoExcecao instead of escaping the listener.
                    adicionarFilialEstoque();
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });

        }
        return btnOk;
    }

    private void adicionarFilialEstoque() throws UnicoMensagemUsuarioException {
        Filial filial = FilialRN.getInstance().buscarPorId(getComboFilial().getValorLong());
        LocalEstoque localEstoque = LocalEstoqueRN.getInstance().buscarPorId(getComboLocalEstoque().getValorLong());
        // Duplicate checks run against the table's current source, which includes rows loaded by
        // setListaFilialLocalEstoque and rows added earlier.
        List<E> listaFonte = getTableLocalEstoque().getFonteDados();
        // A new E is requested on every click, but it reaches the list only when isValida ends
        // true.
        E objetoFilialLocalEstoque = getObjetoFilialLocalEstoque();

        String mensagem = null;
        boolean isValida = false;

        // With both branches and locations, both selections are required, and isUmRegistroPor
        // decides whether the branch alone or the branch and location pair must be unique.
        if (isFilial && isLocalEstoque) {
            if (filial != null && localEstoque != null) {
                boolean isValido = false;

                // Example: with a row for branch 3 already present, adding branch 3 with any
                // location is rejected here, while in the other mode only an exact repeat of
                // branch 3 with location 5 is rejected and branch 3 with location 6 is accepted.
                if (isUmRegistroPor) {
                    isValido = listaFonte.stream().noneMatch((FilialLocalEstoque flEstoque) -> {
                        if (flEstoque.getIdFilial().compareTo(filial.getId()) == 0) {
                            return true;
                        }
                        return false;
                    });

                    mensagem = XorStringDecoderA.decode("");
                } else {
                    isValido = listaFonte.stream().noneMatch((FilialLocalEstoque flEstoque) -> {
                        if (flEstoque.getIdFilial().compareTo(filial.getId()) == 0
                                && flEstoque.getIdLocalEstoque().compareTo(localEstoque.getId()) == 0) {
                            return true;
                        }
                        return false;
                    });

                    mensagem = XorStringDecoderA.decode("");
                }

                if (isValido) {
                    isValida = true;

                    objetoFilialLocalEstoque.setIdLocalEstoque(localEstoque.getId());
                    objetoFilialLocalEstoque.setNomeLocalEstoque(localEstoque.getDescricao());

                    objetoFilialLocalEstoque.setIdFilial(filial.getId());
                    objetoFilialLocalEstoque.setNomeFilial(filial.getNome());

                    // Clearing the message overrides the duplicate text set above, so no exception
                    // is raised for an accepted pair.
                    mensagem = "";
                }

            } else {
                mensagem = XorStringDecoderA.decode("");
            }
        } else if (isFilial) {
            if (filial != null) {
                boolean isValido = listaFonte.stream().noneMatch((FilialLocalEstoque flEstoque) -> {
                    if (flEstoque.getIdFilial().compareTo(filial.getId()) == 0) {
                        return true;
                    }
                    return false;
                });

                if (isValido) {
                    isValida = true;

                    objetoFilialLocalEstoque.setIdFilial(filial.getId());
                    objetoFilialLocalEstoque.setNomeFilial(filial.getNome());
                } else {
                    mensagem = XorStringDecoderA.decode("");
                }

            } else {
                mensagem = XorStringDecoderA.decode("");
            }
        } else if (isLocalEstoque) {
            if (localEstoque != null) {
                boolean isValido = false;
                // Example: with one row for location 5, adding 5 hits the already-associated
                // message and adding 7 hits the list-not-empty message; only an empty list accepts
                // an entry.
                if (isUmRegistroPor) {
                    boolean jaAssociado = listaFonte.stream().anyMatch((FilialLocalEstoque flEstoque) -> {
                        if (flEstoque.getIdLocalEstoque().compareTo(localEstoque.getId()) == 0) {
                            return true;
                        }
                        return false;
                    });

                    if (jaAssociado) {
                        mensagem = XorStringDecoderA.decode("");
                    } else if (listaFonte.size() > 0) {
                        mensagem = XorStringDecoderA.decode("");
                    } else {
                        isValido = true;
                    }
                } else {
                    isValido = listaFonte.stream().noneMatch((FilialLocalEstoque flEstoque) -> {
                        if (flEstoque.getIdLocalEstoque().compareTo(localEstoque.getId()) == 0) {
                            return true;
                        }
                        return false;
                    });

                    if (!isValido) {
                        mensagem = XorStringDecoderA.decode("");
                    }
                }

                if (isValido) {
                    isValida = true;

                    objetoFilialLocalEstoque.setIdLocalEstoque(localEstoque.getId());
                    objetoFilialLocalEstoque.setNomeLocalEstoque(localEstoque.getDescricao());

                }
            } else {
                mensagem = XorStringDecoderA.decode("");
            }
        }

        // The combos are cleared before any error is raised, so a rejected entry must be chosen
        // again; with neither feature active, clearing is the only effect.
        limpaCampos();

        // A null or empty message means no error, so accepted entries and the no-feature case fall
        // through.
        if (!Util.stringNullOrEmpty(mensagem)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), mensagem);
        }

        if (isValida) {
            // The add goes straight to the table's source list, and fireTableDataChanged makes the
            // table redraw with the new row.
            getTableLocalEstoque().getFonteDados().add(objetoFilialLocalEstoque);
            getTableLocalEstoque().fireTableDataChanged();
        }

    }

    private UnicoButton getBtnPanelExcluir() {
        if (btnPanelExcluir == null) {
            btnPanelExcluir = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
            btnPanelExcluir.setText(XorStringDecoderA.decode(""));
            btnPanelExcluir.addActionListener((ActionEvent e) -> {
                int linhaSelecionada = getTableLocalEstoque().getSelectedRow();
                // getSelectedRow returns -1 when nothing is selected, in which case no row is
                // removed.
                if (linhaSelecionada > -1) {
                    getTableLocalEstoque().getFonteDados().remove(linhaSelecionada);
                    getTableLocalEstoque().fireTableDataChanged();
                }
            });
        }
        return btnPanelExcluir;
    }

    private UnicoTableBotoesPanel getPanelTableBotoesLocalEstoque() {
        if (panelTableBotoesLocalEstoque == null) {
            panelTableBotoesLocalEstoque = new UnicoTableBotoesPanel();
            panelTableBotoesLocalEstoque.setLarguraPadraoBotao(60);
            panelTableBotoesLocalEstoque.setTitulo("");
            panelTableBotoesLocalEstoque.setTable(getTableLocalEstoque());
            panelTableBotoesLocalEstoque.addBotao(getBtnPanelExcluir());
            panelTableBotoesLocalEstoque.setPreferredSize(new Dimension(80, 140));
        }
        return panelTableBotoesLocalEstoque;
    }

    private UnicoTable<E> getTableLocalEstoque() {
        if (tableLocalEstoque == null) {
            // Columns are fixed when the table is first built, so they follow the licence state
            // read at construction.
            tableLocalEstoque = new UnicoTable<>(getColunasTableModel());
        }
        return tableLocalEstoque;
    }

    /**
     * The branch column comes first and only under an enterprise licence; 70 and 30 are the width
     * values passed for the two columns.
     */
    private List<UnicoTableModelTwoColuna> getColunasTableModel() {
        List<UnicoTableModelTwoColuna> listaColunas = new ArrayList<>();

        if (isFilial) {
            listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 70));
        }

        listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 30));

        return listaColunas;
    }

    /**
     * Under an enterprise licence the given list becomes the table's source; otherwise only the
     * first element's location is put into the combo and the table is left as it was. A null or
     * empty list does nothing in that second case.
     */
    public void setListaFilialLocalEstoque(List<E> lista) {
        if (isFilial) {
            getTableLocalEstoque().setFonteDados(lista);
            getTableLocalEstoque().fireTableDataChanged();
        } else {
            if (!Util.listNullOrEmpty(lista)) {
                getComboLocalEstoque().setValor(lista.get(0).getIdLocalEstoque());
            }
        }
    }

    public List<E> getListaFilialLocalEstoque() {
        // Returns the table's live source list, not a copy made here, so changes made through the
        // panel show up in it.
        return getTableLocalEstoque().getFonteDados();
    }

    /**
     * Called on every Ok click to create the row object that gets filled and may be appended.
     */
    public abstract E getObjetoFilialLocalEstoque();

    private void limpaCampos() {
        // Setting the branch to null does not trigger a location reload, because of the null check
        // in the combo's setValor override.
        getComboFilial().setValor(null);
        getComboLocalEstoque().setValor(null);
    }

}
