/*
 * A Swing transaction window for stock adjustments, built on JanelaTransacao with an
 * AjusteEstoqueView form and AjusteEstoqueRN rules. The contagem flag, fixed at construction,
 * changes loading, saving, closing and messages throughout. Opening in mode 1 looks up the current
 * user's pending adjustment and binds it. setIdBinding then loads its items, serial numbers,
 * current balances and counts into the form tables. grava deletes, validates, audits or processes
 * the adjustment, and fechar may ask to save or delete pending adjustments before closing and
 * refreshing the parent list.
 */
package br.telnerio.desktop.modulo.estoque.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.GravarAuditoriaUsuario;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AjusteEstoque;
import br.telnerio.commons.domain.pojo.enuns.StatusAjusteEstoque;
import br.telnerio.commons.domain.pojo.enuns.TipoAjusteEstoque;
import br.telnerio.commons.modulo.estoque.regranegocio.AjusteEstoqueContagemRN;
import br.telnerio.commons.modulo.estoque.regranegocio.AjusteEstoqueItemRN;
import br.telnerio.commons.modulo.estoque.regranegocio.AjusteEstoqueRN;
import br.telnerio.commons.modulo.estoque.regranegocio.MotivoAjusteEstoqueRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import unnamed.XorStringDecoderA;

public class AjusteEstoqueTransacao extends JanelaTransacao<AjusteEstoqueView> {

    private UnicoButton botaoImportar;
    private UnicoButton botaoImprimir;

    private transient ActionListener listenerImprimir;

    /**
     * When true, this flag gives the close button other text and loads the count table. It also
     * lets grava accept an empty item list and skip processing, makes fechar skip its prompt and
     * deletion, and picks the other post-save message.
     */
    private final boolean contagem;

    public AjusteEstoqueTransacao(String nomeJanelaCadastro, String titulo, int idGrupoFuncionalidade, boolean contagem) {
        super(nomeJanelaCadastro, titulo);
        this.contagem = contagem;
        setTransacaoImprimivel(false);
        setRegraNegocio(AjusteEstoqueRN.getInstance());
        setFormPanel(new AjusteEstoqueView(idGrupoFuncionalidade, contagem));

        // The import button is added only when the data-collector import feature is active, but
        // eventoExibirTransacao still creates it through the lazy getter either way.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.IMPORTAR_COLETOR_DADOS)) {
            addButtonAcao(getBotaoImportar());
        }

        // The print button is always added; printing goes through the form's imprime, since the
        // window is marked not printable above.
        addButtonAcao(getBotaoImprimir());

        if (contagem) {
            getBtnFechar().setText(XorStringDecoderA.decode(""));

        }
    }

    @Override
    public void eventoExibirTransacao() {
        super.eventoExibirTransacao();

        // Import is disabled in mode 4, the same mode in which setIdBinding refreshes balances and
        // locks the cost-center combos.
        getBotaoImportar().setEnabled(getModo() != 4);
    }

    @Override
    protected void eventoAoAbrirJanela() throws UnicoMensagemUsuarioException {
        super.eventoAoAbrirJanela();
        // In mode 1 a pending adjustment of the same kind owned by the current user is reopened,
        // and flagging the values as altered makes fechar ask whether to save it.
        if (getModo() == 1) {
            AjusteEstoque ajuste = AjusteEstoqueRN.getInstance().buscarAjustePendente(Contexto.getInstance().getSessao(), Contexto.getInstance().getUsuario().getId(), this.contagem);
            if (ajuste != null) {
                setIdBinding(ajuste.getId());
                this.getFormPanel().setValoresAlterados(true);
            }
        }
    }

    @Override
    public void setIdBinding(Object idBinding) throws UnicoMensagemUsuarioException {
        super.setIdBinding(idBinding);

        // idBinding must be a Long id; when no adjustment is found, the form keeps only what
        // super.setIdBinding set.
        AjusteEstoque ajuste = AjusteEstoqueRN.getInstance().buscarPorId((Long) idBinding);

        if (ajuste != null) {
            ajuste.setListaInventarioEstoqueItem(AjusteEstoqueItemRN.getInstance().buscarListaPorIdAjusteEstoque(ajuste.getId()));
            // A motive code of 0 means serial numbers are not loaded. LEVANTAMENTO and CONTAGEM
            // always pass -4, and other types pass their motive's code only when idMotivo is
            // neither null nor 0. For example, a type with idMotivo 0 keeps 0 and skips the load.
            int codigoMotivo = 0;
            if (ajuste.getTipoMovimento() == TipoAjusteEstoque.LEVANTAMENTO || ajuste.getTipoMovimento() == TipoAjusteEstoque.CONTAGEM) {
                codigoMotivo = -4;
            } else if (!Util.longNullOuZero(ajuste.getIdMotivo())) {
                codigoMotivo = MotivoAjusteEstoqueRN.getInstance().buscarPorId(ajuste.getIdMotivo()).getCodigo();
            }
            if (codigoMotivo != 0) {
                AjusteEstoqueItemRN.getInstance().carregaListaNumeroSerie(ajuste.getListaInventarioEstoqueItem(), codigoMotivo);
            }

            // Only a pending adjustment viewed in mode 4 gets its items' current balances
            // refreshed, for the current branch and the origin location, before the table is
            // filled.
            if (getModo() == 4 && StatusAjusteEstoque.PENDENTE.equals(ajuste.getStatus())) {
                AjusteEstoqueItemRN.getInstance()
                    .atualizarSaldoAtualEstoque(Contexto.getInstance().getFilial().getId(), ajuste.getIdLocalEstoqueOrigem(), ajuste.getListaInventarioEstoqueItem());
            }

            getFormPanel().getTableItens().setFonteDados(ajuste.getListaInventarioEstoqueItem());
            getFormPanel().getTableItens().fireTableDataChanged();

            // Count rows live in a separate table, loaded only for count windows.
            if (contagem) {
                getFormPanel().getTableContagem().setFonteDados(AjusteEstoqueContagemRN.getInstance().buscarListaPorAjuste(ajuste.getId()));
                getFormPanel().getTableContagem().fireTableDataChanged();
            }

            // The cost-center combos are filled and locked only when that feature is active.
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CENTRO_CUSTO)) {
                getFormPanel().getComboCentroCusto().setValor(ajuste.getIdCentroCusto());
                getFormPanel().getComboCentroCusto().setEnabled(getModo() != 4);
                getFormPanel().getComboCentroCustoItem().setEnabled(getModo() != 4);
            }
        }
    }

    @Override
    protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
        AjusteEstoque ajuste = getFormPanel().getAjusteEstoque();

        // Mode 2 deletes the adjustment and returns at once, skipping validation, audit and
        // processing.
        if (getModo() == 2) {
            AjusteEstoqueRN.getInstance().excluir(ajuste, Contexto.getInstance().getSessao());
            return;
        }

        // Only non-count adjustments must have at least one item.
        if (!contagem && Util.listNullOrEmpty(getFormPanel().getItens())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }

        // The form's own save step runs after the item check and before the motive check.
        getFormPanel().salvarInventarioEstoque();

        // A type whose isPossuiMotivo is true needs a motive id other than null or 0. When no type
        // is selected, the check is skipped.
        if (getFormPanel().getComboTipo().getValor() != null
                && ((TipoAjusteEstoque) getFormPanel().getComboTipo().getValor()).isPossuiMotivo()
                && Util.longNullOuZero(getFormPanel().getComboMotivo().getValorLong())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }

        // Operation 1 is recorded when an original object exists and 0 when none does. Both the
        // original and the new adjustment go to the audit.
        int operacao = getFormPanel().getObjetoOriginal() != null ? 1 : 0;
        GravarAuditoriaUsuario.getInstance().gravar(sessao, AjusteEstoqueRN.getInstance().getTabela(),
                operacao, getFormPanel().getObjetoOriginal(), ajuste);

        // Only non-count adjustments are processed into stock, using the form's items.
        if (!contagem) {
            AjusteEstoqueRN.getInstance().processarAjusteEstoque(Contexto.getInstance().getSessao(), ajuste, getFormPanel().getItens());
        }
    }

    @Override
    public void fechar() throws UnicoMensagemUsuarioException {
        if (!contagem) {
            boolean verificarGravar = false;
            // The prompt appears only in modes 0 and 1 with altered values. Yes saves and keeps
            // the pending data, Cancel aborts the close, and No falls through to deletion.
            if (getModo() == 0 || getModo() == 1) {
                if (getFormPanel().isValoresAlterados()) {
                    int retorno = MensagemSistema.showMensagemPerguntaYESNOCANCEL(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    if (retorno == JOptionPane.YES_OPTION) {
                        verificaGravar();
                        verificarGravar = true;
                    } else if (retorno == JOptionPane.CANCEL_OPTION) {
                        return;
                    }
                }
            }
            // In any mode but 4, closing without choosing to save deletes the pending adjustments
            // of this kind.
            if (getModo() != 4 && !verificarGravar) {
                excluirAcertoEstoque();
            }
        }
        // The base class's own save prompt is turned off because this method already handled it;
        // the parent list is refreshed after the window closes.
        setPerguntaSeDesejaSalvarDadosAlterados(false);
        super.fechar();
        getJanelaTrabalharComPai().atualizaTabela();
    }

    private void excluirAcertoEstoque() throws UnicoMensagemUsuarioException {
        // Passing contagem limits deletion to pending adjustments of the same kind.
        AjusteEstoqueRN.getInstance().excluirListaPendente(Contexto.getInstance().getSessao(), contagem);
    }

    /**
     * Created once and then reused, with its action wired to the form's collector-import listener.
     */
    public UnicoButton getBotaoImportar() {
        if (botaoImportar == null) {
            botaoImportar = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.IMPORTAR);
            botaoImportar.setNomeAcao(XorStringDecoderA.decode(""));
            botaoImportar.setText(XorStringDecoderA.decode(""));
            botaoImportar.addActionListener(getFormPanel().getListenerImportacaoColetor());
        }
        return botaoImportar;
    }

    public UnicoButton getBotaoImprimir() {
        if (botaoImprimir == null) {
            botaoImprimir = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.IMPRIMIR);
            botaoImprimir.setNomeAcao(XorStringDecoderA.decode(""));
            botaoImprimir.setText(XorStringDecoderA.decode(""));
            botaoImprimir.addActionListener(getListenerImprimir());
        }
        return botaoImprimir;
    }

    /**
     * A single listener is created lazily. Errors from imprime are handed to
     * UnicoTratamentoExcecao, because an ActionListener cannot throw the checked exception.
     */
    public ActionListener getListenerImprimir() {
        if (listenerImprimir == null) {
            listenerImprimir = evento -> {
                try {
                    this.getFormPanel().imprime(getTitulo());
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            };
        }

        return listenerImprimir;
    }

    @Override
    protected void depoisGravar() throws UnicoMensagemUsuarioException {
        // Nothing is shown after a mode-2 deletion. In mode 0 the saved adjustment's code is
        // looked up by id and shown inside one of two messages chosen by contagem.
        if (getModo() != 2) {
            AjusteEstoque ajuste = getFormPanel().getAjusteEstoque();
            if (getModo() == 0 && ajuste != null) {
                String codigo = AjusteEstoqueRN.getInstance().buscarCodigoAjusteEstoque(ajuste.getId());
                MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""),
                    contagem ? XorStringDecoderA.decode("") + codigo + XorStringDecoderA.decode("") : XorStringDecoderA.decode("") + codigo + XorStringDecoderA.decode(""));
            }
        }
    }
}
