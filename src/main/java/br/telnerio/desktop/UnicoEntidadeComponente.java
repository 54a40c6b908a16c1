/*
 * Wraps one of two entity pickers behind a single form-field interface: a table combo box, or a
 * paginated prompt text field with a separate text display beside it. The constructor picks which
 * child goes into the panel. It chooses the prompt field only when paginado is true and the entity
 * type exists with an id above -1. Most methods repeat that test, or check paginado alone, and
 * forward the call to the matching child. Both getters create their child lazily on first use.
 * Callers set values, validation and configuration here rather than on the children.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.ComportamentoComponenteRegistroInativo;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusListener;
import java.math.BigDecimal;

/**
 * Componente que encapsula os tipos de entidade: Tabelado e paginado.
 */
public class UnicoEntidadeComponente extends UnicoPanel implements UnicoFormComponent<Long> {

    public static final long serialVersionUID = 854906960907339957L;

    private UnicoEntidadeTableComboBox entidadeTableComboBox;

    private UnicoPromptTextFieldEntidade promptTextFieldEntidade;

    private TipoEntidade tipoEntidade;

    /**
     * Set at construction. configurarComponenteParaEscolherFilial can switch it to false later,
     * which redirects the delegating methods but does not rebuild the children already added.
     */
    private boolean paginado;

    /**
     * Starts true and is read only by setEnabled, so a change takes effect at the next setEnabled
     * call.
     */
    private boolean editavel = true;
    
    /**
     * Only stored and returned; nothing else in this class reads it.
     */
    private boolean campoNaoConfiguravel;

    public UnicoEntidadeComponente(TipoEntidade tipoEntidade) {
        // 182: propriedade da filial que define se o componente é paginado
        this(tipoEntidade, PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 182));
    }

    public UnicoEntidadeComponente(TipoEntidade tipoEntidade, boolean paginado) {
        this.tipoEntidade = tipoEntidade;
        this.paginado = paginado;
        setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        // In prompt mode the prompt field and its text display sit side by side, the display in a
        // panel with a 2-pixel gap. Otherwise, which covers a null type or an id of -1 or lower,
        // the combo box alone is added.
        if (paginado && tipoEntidade != null && tipoEntidade.getId().intValue() > -1) {
            add(getPromptTextFieldEntidade());

            UnicoPanel panel = new UnicoPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
            panel.add(getPromptTextFieldEntidade().getTextDisplay());
            add(panel);

        } else {
            add(getEntidadeTableComboBox());
        }
        addComponentListener(new ComponentAdapter() {

            @Override
            public void componentResized(ComponentEvent e) {
                // Resizing happens only for a null type or an id of exactly -1; an id below -1
                // also uses the combo box but is not resized here.
                if (UnicoEntidadeComponente.this.tipoEntidade == null
                        || UnicoEntidadeComponente.this.tipoEntidade.getId().intValue() == -1) {
                    // Copies the panel's bounds and a matching preferred size onto the combo box
                    // so the flow layout keeps it at the panel's full size.
                    getEntidadeTableComboBox().setBounds(UnicoEntidadeComponente.this.getBounds());
                    getEntidadeTableComboBox().setPreferredSize(
                            new Dimension(UnicoEntidadeComponente.this.getBounds().width, UnicoEntidadeComponente.this.getBounds().height));
                }
            }
        });
    }

    /**
     * Creates the combo box on the first call and keeps it. An id above -1 passes the type to its
     * constructor; otherwise the no-argument constructor is used.
     */
    public UnicoEntidadeTableComboBox getEntidadeTableComboBox() {
        if (entidadeTableComboBox == null) {
            if (tipoEntidade != null && tipoEntidade.getId().intValue() > -1) {
                entidadeTableComboBox = new UnicoEntidadeTableComboBox(tipoEntidade);
            } else {
                entidadeTableComboBox = new UnicoEntidadeTableComboBox();
            }
        }
        return entidadeTableComboBox;
    }

    /**
     * Same lazy creation as the combo box getter, with the same type test.
     */
    public UnicoPromptTextFieldEntidade getPromptTextFieldEntidade() {
        if (promptTextFieldEntidade == null) {
            if (tipoEntidade != null && tipoEntidade.getId().intValue() > -1) {
                promptTextFieldEntidade = new UnicoPromptTextFieldEntidade(tipoEntidade);
            } else {
                promptTextFieldEntidade = new UnicoPromptTextFieldEntidade();
            }
        }
        return promptTextFieldEntidade;
    }

    /**
     * Returns the child that the form methods delegate to. The choice is made again on each call
     * with the constructor's test, so it follows later changes to paginado.
     */
    @SuppressWarnings("rawtypes")
    public UnicoFormComponent getUnicoFormComponente() {
        if (paginado && tipoEntidade != null && tipoEntidade.getId().intValue() > -1) {
            return getPromptTextFieldEntidade();
        } else {
            return getEntidadeTableComboBox();
        }
    }

    /**
     * The cast holds because both possible children are components added to this panel.
     */
    public Component getComponent() {
        return (Component) getUnicoFormComponente();
    }

    /**
     * Sets the font only on children already created, preferring the prompt field when both exist.
     * It does not call the superclass, so the panel's own font is left as it was.
     */
    @Override
    public void setFont(Font font) {
        if (promptTextFieldEntidade != null)
            promptTextFieldEntidade.setFont(font);
        else if (entidadeTableComboBox != null) {
            entidadeTableComboBox.setFont(font);
        }
    }

    /**
     * Forces combo-box mode and installs a grid from EntidadeCommonRN for the current session and
     * entity type. The grid is searched on column 4.
     */
    public void configurarComponenteParaEscolherFilial() {
        paginado = false;
        getEntidadeTableComboBox().setGridControler(
                EntidadeCommonRN.getInstance().getGridTableCombo(Contexto.getInstance().getSessao(), null, null, false, true, true, true,
                        tipoEntidade));
        getEntidadeTableComboBox().setColunaPesquisa(4);
    }

    public void atualizaDadosCombo() {
        // Does nothing in paginated mode; otherwise asks the combo box to refresh its rows.
        if (!paginado) {
            getEntidadeTableComboBox().atualizaCombo();
        }
    }

    @Override
    public synchronized void addFocusListener(FocusListener l) {
        // Registers the listener on the focusable child, either the prompt field or the combo
        // box's editor component, not on this panel, so focus events come from the inner editor.
        if (paginado && tipoEntidade != null && tipoEntidade.getId().intValue() > -1) {
            getPromptTextFieldEntidade().addFocusListener(l);
        } else {
            getEntidadeTableComboBox().getEditor().getEditorComponent().addFocusListener(l);
        }
    }

    @Override
    public String getDica() {
        return getUnicoFormComponente().getDica();
    }

    @Override
    public String getErro() {
        return getUnicoFormComponente().getErro();
    }

    @Override
    public void setDica(String dica) {
        getUnicoFormComponente().setDica(dica);
    }

    @Override
    public String getNomeCampo() {
        return getUnicoFormComponente().getNomeCampo();
    }

    @Override
    public void setNomeCampo(String nome) {
        getUnicoFormComponente().setNomeCampo(nome);
    }

    @Override
    public void setValor(Long valor) {
        // Goes through the raw child type, so the Long reaches whichever child is active without a
        // generic check.
        getUnicoFormComponente().setValor(valor);

    }

    public void setValorString(String valor) {
        if (paginado && tipoEntidade != null && tipoEntidade.getId().intValue() > -1) {
            getPromptTextFieldEntidade().setValorString(valor);
        } else {
            getEntidadeTableComboBox().setValorString(valor);
        }
    }

    public String getValorString() {
        if (paginado && tipoEntidade != null && tipoEntidade.getId().intValue() > -1) {
            return getPromptTextFieldEntidade().getValorString();
        } else {
            return (String) getEntidadeTableComboBox().getValorString();
        }
    }

    /**
     * In combo-box mode only the id is held, so the entity is looked up through EntidadeCommonRN.
     * In prompt mode the field already returns the Entidade.
     */
    public Entidade getEntidade() {
        if (paginado && tipoEntidade != null && tipoEntidade.getId().intValue() > -1) {
            return getPromptTextFieldEntidade().getValor();
        } else {
            return EntidadeCommonRN.getInstance().buscarPorId(getEntidadeTableComboBox().getValorLong());
        }
    }

    @Override
    public Long getValor() {
        // Returns null when the prompt field holds no entity. In combo-box mode it returns the
        // combo box's long value unchanged.
        if (paginado && tipoEntidade != null && tipoEntidade.getId().intValue() > -1) {
            Entidade entidade = getPromptTextFieldEntidade().getValor();
            if (entidade != null) {
                return entidade.getId();
            } else {
                return null;
            }
        } else {
            return getEntidadeTableComboBox().getValorLong();
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public void setObrigatorio(String msg) {
        getUnicoFormComponente().setObrigatorio(msg);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public void setObrigatorio(boolean obrigatorio) {
        getUnicoFormComponente().setObrigatorio(obrigatorio);
    }

    @Override
    public boolean isObrigatorio() {
        return getUnicoFormComponente().isObrigatorio();
    }

    @Override
    public String getMsgObrigatorio() {
        return getUnicoFormComponente().getMsgObrigatorio();
    }

    @Override
    public void setValorDefault(Long valorDefault) {
        getUnicoFormComponente().setValorDefault(valorDefault);
    }

    @Override
    public Long getValorDefault() {
        // The cast is needed because the raw child type returns Object.
        return (Long) getUnicoFormComponente().getValorDefault();
    }

    @Override
    public void aplicaValorDefault() {
        getUnicoFormComponente().aplicaValorDefault();
    }

    @Override
    public boolean validar() {
        // Only the active child is validated; the other child, if it was created, is not checked.
        return getUnicoFormComponente().validar();
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public void addValidador(UnicoValidadorListener validador) {
        getUnicoFormComponente().addValidador(validador);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public void insereValidador(int index, UnicoValidadorListener validador) {
        getUnicoFormComponente().insereValidador(index, validador);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public UnicoValidadorListener removeValidador(int index) {
        return getUnicoFormComponente().removeValidador(index);
    }

    @Override
    public boolean isValido() {
        return getUnicoFormComponente().isValido();
    }

    @Override
    public void marcarInvalido(String msg) {
        getUnicoFormComponente().marcarInvalido(msg);
    }

    @Override
    public void marcarValido() {
        getUnicoFormComponente().marcarValido();
    }

    @Override
    @Deprecated
    public void setPermiteSairCampoQuandoInvalido(boolean permiteSairCampoQuandoInvalido) {
        getUnicoFormComponente().setPermiteSairCampoQuandoInvalido(permiteSairCampoQuandoInvalido);
    }

    @Override
    public void setValidaComponenteAoGravar(boolean validar) {
        getUnicoFormComponente().setValidaComponenteAoGravar(validar);
    }

    @Override
    public boolean isValidaComponenteAoGravar() {
        return getUnicoFormComponente().isValidaComponenteAoGravar();
    }

    @Override
    public boolean isColorirComponenteComFoco() {
        return getUnicoFormComponente().isColorirComponenteComFoco();
    }

    @Override
    public void setColorirComponenteComFoco(boolean colorir) {
        getUnicoFormComponente().setColorirComponenteComFoco(colorir);
    }
    
    @Override
    public void setBounds(int x, int y, int width, int height) {
        // The superclass call runs first, so the panel's own bounds are set before its children
        // are sized.
        super.setBounds(x, y, width, height);
        if (paginado && tipoEntidade != null && tipoEntidade.getId().intValue() > -1) {

            // In prompt mode two widths are derived from the new width through Util.valorDesconto,
            // with 30 and 70. The x and y parameters are reused to hold them. The text display
            // gets 5 pixels less than the second width.
            x = Util.valorDesconto(new BigDecimal(width), new BigDecimal(30), 0).intValue();
            y = Util.valorDesconto(new BigDecimal(width), new BigDecimal(70), 0).intValue();
            getPromptTextFieldEntidade().setPreferredSize(new Dimension(x, height - 1));
            getPromptTextFieldEntidade().getTextDisplay().setPreferredSize(new Dimension(y - 5, height - 1));
        } else {
            // In both modes the sized children are one pixel shorter than the panel.
            getEntidadeTableComboBox().setPreferredSize(new Dimension(width, height - 1));
        }
    }

    @Override
    public void requestFocus() {
        // Focus goes to the active child, not to the wrapping panel.
        getComponent().requestFocus();
    }

    @Override
    public boolean requestFocusInWindow() {
        return getComponent().requestFocusInWindow();
    }

    public void setVerificarClienteBloqueado(boolean validacaoCliente) {
        if (paginado && tipoEntidade != null && tipoEntidade.getId().intValue() > -1) {
            getPromptTextFieldEntidade().setVerificarClienteBloqueado(validacaoCliente);
        } else {
            getEntidadeTableComboBox().setVerificarClienteBloqueado(validacaoCliente);
        }
    }

    @Override
    public void setEditavel(boolean editavel) {
        // Only records the flag. It limits later setEnabled calls but does not disable the
        // component on its own.
        this.editavel = editavel;
    }

    @Override
    public boolean isEditavel() {
        return this.editavel;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // A non-editable component stays disabled even when enabled is true.
        super.setEnabled(enabled && editavel);
    }

    /**
     * 
     * @param columnIndexes
     *            Indices das colunas que serão usadas para efetuar a pesquisa
     */
    public void setSearchColumnIndices(int... columnIndexes) {
        // Search column indices apply only to the combo box; the call is ignored when paginado is
        // true.
        if (!paginado) {
            getEntidadeTableComboBox().setSearchColumnIndices(columnIndexes);
        }
    }

    public void setIdTrabalharCom(Integer idTrabalhar) {
        // Ignored when paginado is true.
        if (!paginado) {
            getEntidadeTableComboBox().setIdTrabalharCom(idTrabalhar);
        }
    }

    public void setValorRetornadoDePrompt(boolean hasValor) {
        // This method and isValorRetornadoDePrompt branch on paginado alone, not on the full type
        // test.
        if (!paginado) {
            getEntidadeTableComboBox().setValorRetornadoDePrompt(hasValor);
        } else {
            getPromptTextFieldEntidade().setValorRetornadoDePrompt(hasValor);
        }
    }

    public boolean isValorRetornadoDePrompt() {
        if (!paginado) {
            return getEntidadeTableComboBox().isValorRetornadoDePrompt();
        } else {
            return getPromptTextFieldEntidade().isValorRetornadoDePrompt();
        }
    }

    public void setIdEntidade(Long idEntidade) {
        if (!paginado) {
            getEntidadeTableComboBox().setIdEntidade(idEntidade);
        } else {
            // In paginated mode the id becomes a filter on the prompt window's grid controller. An
            // OR logical-operator condition is added first, then an equality condition comparing
            // with idEntidade.
            getPromptTextFieldEntidade().getPromptWindow().getUnicoTablePanel2().getGridControler().addCondicao(new Condicao(OperadorLogico.OU));
            getPromptTextFieldEntidade()
                    .getPromptWindow()
                    .getUnicoTablePanel2()
                    .getGridControler()
                    .addCondicao(
                            new Condicao("", Operador.IGUAL, idEntidade));
        }
    }

    public void setIdFilial(Long idFilial) {
        if (!paginado) {
            getEntidadeTableComboBox().setIdFilial(idFilial);
        } else {

            // In paginated mode EntidadeRN applies the filial to the prompt window's grid
            // controller, using the current session.
            EntidadeRN.getInstance()
                    .configurarGridControllerFilialVendedor(
                            getPromptTextFieldEntidade().getPromptWindow().getUnicoTablePanel2().getGridControler(),
                            Contexto.getInstance().getSessao(), idFilial);
        }
    }

    public boolean isPaginado() {
        return paginado;
    }

    @Override
    public boolean isCampoNaoConfiguravel() {
        return campoNaoConfiguravel;
    }

    @Override
    public void setCampoNaoConfiguravel(boolean campoNaoConfiguravel) {
        this.campoNaoConfiguravel = campoNaoConfiguravel;
    }

    /**
     * Configura o comportamento deste componente para quando um item selecionado tenha o status inativo.
     * 
     * @param comportamento
     *            O comportamento
     */
    public void configurarComportamentoInativo(int comportamento) {
        // Passes incluirInativo as false.
        configurarComportamentoInativo(comportamento, false);
    }

    public void configurarComportamentoInativo(int comportamento, boolean incluirInativo) {
        if (paginado && tipoEntidade != null && tipoEntidade.getId().intValue() > -1) {
            // The prompt field receives only the behaviour code; incluirInativo reaches the combo
            // box alone.
            getPromptTextFieldEntidade().configurarComportamentoInativo(comportamento);
        } else {
            getEntidadeTableComboBox().configurarComportamentoInativo(comportamento, incluirInativo);
        }
    }

    /**
     * Configura o comportamento do componente para registros inativos.
     * 
     * @param controleInativo
     *            O comportamento
     */
    public void setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo controleInativo) {
        // Uses the same mode test as the constructor to pick the child.
        if (paginado && tipoEntidade != null && tipoEntidade.getId().intValue() > -1) {
            getPromptTextFieldEntidade().setComportamentoComponenteInativo(controleInativo);
        } else {
            getEntidadeTableComboBox().setComportamentoComponenteInativo(controleInativo);
        }
    }

    public void setAcaoSelecaoPromptListener(AcaoSelecaoPromptListener acaoSelecaoPromptListener) {
        // The listener is set on the active child only.
        if (paginado && tipoEntidade != null && tipoEntidade.getId().intValue() > -1) {
            getPromptTextFieldEntidade().setAcaoSelecaoPromptListener(acaoSelecaoPromptListener);
        } else {
            getEntidadeTableComboBox().setAcaoSelecaoPromptListener(acaoSelecaoPromptListener);
        }
    }

    @Override
    public boolean isObrigatorioPorVisao() {
        // Reads the flag from the active child, so the answer can change if paginado changes.
        return getUnicoFormComponente().isObrigatorioPorVisao();
    }

    @Override
    public void setObrigatorioPorVisao(boolean obrigatorio) {
        getUnicoFormComponente().setObrigatorioPorVisao(obrigatorio);
    }
}
