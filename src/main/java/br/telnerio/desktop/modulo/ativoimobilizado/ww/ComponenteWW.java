/*
 * Lists components in a grid, optionally restricted to one main asset, and decides which actions
 * that list offers. The constructor derives a filter flag from the main-asset id; the flag hides
 * Incluir and the start-construction button and is checked again in podeIncluir. Selecting a row
 * toggles the CIAP movement button, and a cell renderer colours two status columns. The
 * start-construction button opens a BemTransacao for the selected components and refreshes this
 * table when that document closes. The podeIncluir, podeAlterar and podeExcluir overrides gate the
 * inherited actions with implantation-mode and business-rule checks.
 */
package br.telnerio.desktop.modulo.ativoimobilizado.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ativoimobilizado.Componente;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.StatusCIAP;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.StatusComponente;
import br.telnerio.commons.domain.regranegocio.ComponenteCommonRN;
import br.telnerio.commons.domain.regranegocio.MovimentoCiapCommonRN;
import br.telnerio.commons.modulo.ativoimobilizado.regranegocio.ComponenteRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoConfiguradorTableCellRenderer;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import unnamed.XorStringDecoderA;

public class ComponenteWW extends AbstractAtivoImobilizadoWW<Componente, ComponenteRN> {

    private UnicoButton btnIniciarConstrucao;
    /**
     * True when the window was opened with a main-asset id that is neither null nor zero. In that
     * case inclusion and construction start are not offered.
     */
    private boolean filtrandoPorBemPrincipal;

    /**
     * No main-asset id, so the grid is not filtered and the start-construction button and F8
     * shortcut are added.
     */
    public ComponenteWW() {
        this(null, XorStringDecoderA.decode(""));
    }

    public ComponenteWW(Long idBemPrincipal, String titulo) {
        super(titulo);
        // An id of null or 0 both mean no filter. For example, 0 gives false here, leaves Incluir
        // visible and binds F8 to start construction; 15 gives true and hides both.
        this.filtrandoPorBemPrincipal = !Util.longNullOuZero(idBemPrincipal);
        getBtnIncluir().setVisible(!filtrandoPorBemPrincipal);
        getTablePanel().setGridControler(ComponenteCommonRN.getInstance().getGrid(Contexto.getInstance().getSessao(), idBemPrincipal));

        montaJanela();
        configuraTable();

        if (!filtrandoPorBemPrincipal) {
            addButtonAcao(getBtnIniciarConstrucao());
            configuraTeclaAtalho(KeyEvent.VK_F8, getBtnIniciarConstrucao().getActionPerformed());
        }

        addButtonAcao(getBtnMovimentoCIAP());
    }

    @Override
    protected Componente getAtivoSelecionado() {
        Long idAtivoSelecionado;
        // Reloads the component by the selected row's id through ComponenteRN on every call, and
        // returns null when that id is null or 0.
        return !Util.longNullOuZero(idAtivoSelecionado = getIdAtivoSelecionado()) ? ComponenteRN.getInstance().buscarPorId(idAtivoSelecionado) : null;
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        return new ComponenteTransacao(getId(), XorStringDecoderA.decode(""));
    }

    protected void configuraTable() {
        getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent evento) {
                // Nothing changes when no row is selected or the window is view-only, so the
                // button keeps its previous state. The button is enabled when the CIAP status is
                // anything but SEM_CALCULO, null included, or when the component already has CIAP
                // movements. For example, SEM_CALCULO with no movement disables it.
                if (isLinhaSelecionada() && !isApenasVisualizar()) {
                    Long idAtivoSelecionado = getIdAtivoSelecionado();
                    StatusCIAP statusCiap = ComponenteCommonRN.getInstance().getStatusCiap(idAtivoSelecionado);
                    boolean z = !StatusCIAP.SEM_CALCULO.equals(statusCiap) || MovimentoCiapCommonRN.getInstance().verificaSeAtivoPossuiMovimento(idAtivoSelecionado);
                    getBtnMovimentoCIAP().setEnabled(z);
                }
            }
        });

        getTablePanel().setConfiguradorTableCellRenderer(new UnicoConfiguradorTableCellRenderer() {
            @Override
            public void configuraRenderer(Component componente, int linha, int coluna) {
                StatusCIAP porId;
                StatusComponente porId2;
                // Two status columns take the palette colour of their enum, looked up by id from a
                // named column of the same row. Unknown ids and every other column get white,
                // which resets a Swing renderer component that is reused across cells.
                if (coluna == getTable().getIndexColuna(XorStringDecoderA.decode(""))) {
                    porId = EnumUtils.getPorId(StatusCIAP.class, getTable().getValueAt(linha, getTable().getIndexColuna(XorStringDecoderA.decode(""))));
                    if (porId != null) {
                        componente.setBackground(porId.getPaleta().getCor());
                    } else {
                        componente.setBackground(Color.WHITE);
                    }
                } else if (coluna == getTable().getIndexColuna(XorStringDecoderA.decode(""))) {
                    porId2 = EnumUtils.getPorId(StatusComponente.class, getTable().getValueAt(linha, getTable().getIndexColuna(XorStringDecoderA.decode(""))));
                    if (porId2 != null) {
                        componente.setBackground(porId2.getPaleta().getCor());
                    } else {
                        componente.setBackground(Color.WHITE);
                    }
                } else {
                    componente.setBackground(Color.WHITE);
                }
            }
        });
    }

    /**
     * Created once and cached. Its listener does nothing when no rows are selected, and otherwise
     * opens the construction transaction.
     */
    public UnicoButton getBtnIniciarConstrucao() {
        if (this.btnIniciarConstrucao == null) {
            this.btnIniciarConstrucao = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INICIAR_ORDEM);
            this.btnIniciarConstrucao.addActionListener(evento -> {
                try {
                    List<Long> idsSelecionados;
                    if (Util.listNullOrEmpty(idsSelecionados = getTablePanel().getIdsSelecionados(""))) {
                        return;
                    }
                    // Loads the selected components for construction and opens a BemTransacao in
                    // mode 0 with them. It shows that transaction's form, clears its binding id
                    // and adds it as a document. Closing that document refreshes this table.
                    List list = ComponenteCommonRN.getInstance().buscarComponentesParaConstrucao(idsSelecionados);
                    BemTransacao transacao = new BemTransacao(null, XorStringDecoderA.decode(""), list);
                    BemTransacao transacao1 = transacao;
                    transacao.setModo(0);
                    transacao.eventoExibirTransacao();
                    transacao.getFormPanel().eventoMostraFormPanel(transacao1);
                    transacao1.setIdBinding(null);
                    TrabalharComFrame.addDocument(transacao1).addDocumentComponentListener(new DocumentComponentAdapter() {
                        @Override
                        public void documentComponentClosed(DocumentComponentEvent evento) {
                            super.documentComponentClosed(evento);
                            ComponenteWW.this.atualizaTabela();
                        }
                    });
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }

        return this.btnIniciarConstrucao;
    }

    @Override
    protected boolean podeIncluir() throws UnicoMensagemUsuarioException {
        // The implantation-mode check runs first and may throw. After it, the branch's fixed-asset
        // parameter must have an implantation date; when it does not, a user-message exception is
        // thrown instead of false being returned. When it does, inclusion also needs the inherited
        // permission and no main-asset filter.
        ComponenteCommonRN.getInstance().verificaModoImplantacao(Contexto.getInstance().getFilial());
        boolean z = Contexto.getInstance().getFilial().getParametroAtivoImobilizado().getDataImplantacao() != null;
        if (z) {
            return super.podeIncluir() && !this.filtrandoPorBemPrincipal;
        }
        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
    }

    @Override
    protected boolean podeAlterar() throws UnicoMensagemUsuarioException {
        Componente ativoSelecionado;
        // Editing needs a selected component whose implantation flag matches the branch's current
        // mode. A mismatch throws one of two messages, chosen by which side is in implantation
        // mode, and a match defers to permiteAlterarAtivo. With no selection the result is false.
        if ((ativoSelecionado = this.getAtivoSelecionado()) != null) {
            boolean modoImplantacao = Contexto.getInstance().getFilial().getParametroAtivoImobilizado().isModoImplantacao();
            if (ativoSelecionado.isModoImplantacao() != modoImplantacao) {
                if (modoImplantacao) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                }
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            } else {
                return ComponenteCommonRN.getInstance().permiteAlterarAtivo(ativoSelecionado);
            }
        } else {
            return false;
        }
    }

    @Override
    protected boolean podeExcluir() throws UnicoMensagemUsuarioException {
        Componente ativoSelecionado;
        // With no selection the result is false; otherwise ComponenteCommonRN decides whether
        // deletion is allowed.
        if ((ativoSelecionado = getAtivoSelecionado()) != null) {
            return ComponenteCommonRN.getInstance().permiteExcluirAtivo(ativoSelecionado);
        }
        return false;
    }
}
