/*
 * A work-with window that lists card brand and administrator links. Its grid is rebuilt from
 * RelacionaBandeiraRN each time the administrator filter or the inactive flag changes. The
 * administrator held in adm is shared by filtering, by incluir and by the child transaction, and
 * incluir refuses to run while it is null. An extra action button opens a fee window for the
 * selected row; it checks the branch taken from the listener and a branch property first. Child
 * windows open through TrabalharComFrame, and user-message errors go to the common handler.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.RelacionaBandeira;
import br.telnerio.commons.domain.pojo.pafecf.AdministradoraCartao;
import br.telnerio.commons.domain.pojo.pafecf.BandeiraCartao;
import br.telnerio.commons.modulo.pdv.regranegocio.BandeiraCartaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.RelacionaBandeiraRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import unnamed.XorStringDecoderA;

/**
 * Janela de relacionamento de Administradora de cartão com bandeira de cartão
 */
public class RelacionaBandeiraWW extends JanelaTrabalharCom<RelacionaBandeiraRN> {

    /**
     * Taken once from the global context when the window is built; every grid query in this window
     * uses this session.
     */
    private Sessao sessao = Contexto.getInstance().getSessao();

    /**
     * Supplies the branch read by janelaTaxas, which calls getListener().getFilial() directly, so
     * it must be set before the fee button is clicked.
     */
    private AdministradoraCartaoListener listener;

    /**
     * Current administrator filter. When null, the grid is queried with -1 and incluir is blocked.
     */
    private AdministradoraCartao adm;
    /**
     * True when only inactive links are listed; it is passed straight to getGrid.
     */
    private boolean inativos;

    private UnicoButton botaoTaxas;


    /**
     * Monta a tela de relacionamento de bandeira e administradora de cartão
     */
    public RelacionaBandeiraWW() {
        super(null, XorStringDecoderA.decode(""));
        // The first grid uses -1 and false, the same values filtra sends while adm is null and
        // inativos is false, so the first load matches the unfiltered state.
        getTablePanel().setGridControler(RelacionaBandeiraRN.getInstance().getGrid(sessao, -1L, false));
        montaJanela();
        addButtonAcao(getBotaoTaxas());
        resetKeyboardActions();
        getBtnFechar().setVisible(false);
        getBtnIncluir().setText(XorStringDecoderA.decode(""));
        getBtnIncluir().setToolTipText(XorStringDecoderA.decode(""));
        getBtnAlterar().setText(XorStringDecoderA.decode(""));
        getBtnExcluir().setText(XorStringDecoderA.decode(""));
        getBtnVisualizar().setText(XorStringDecoderA.decode(""));
        getBtnAuditoria().setText(XorStringDecoderA.decode(""));
        getBtnImprimir().setText(XorStringDecoderA.decode(""));
    }


    /**
     * Filtra a administradora de cartão
     *
     * @param administradora administradora usada no filtro
     */
    public void filtrarAdministradora(AdministradoraCartao administradora) {
        this.adm = administradora;
        this.filtra();
    }


    /**
     * Filtra os ativos/inativos
     *
     * @param somenteInativos
     */
    public void filtrarInativos(boolean somenteInativos) {
        this.inativos = somenteInativos;
        this.filtra();
    }

    private void filtra() {
        // Replaces the controller with one built from the current filters, and atualizarDados then
        // reloads the rows. For example, adm with id 7 and inativos true gives getGrid(sessao, 7L,
        // true).
        getTablePanel().setGridControler(RelacionaBandeiraRN.getInstance().getGrid(sessao, adm != null ? adm.getId() : -1L, inativos));
        getTablePanel().getModel().atualizarDados();
    }

    /**
     * Retorna o botao de Alterar taxa
     */
    public UnicoButton getBotaoTaxas() {
        // Created once on first call, so the constructor and any later caller share one button
        // with a single listener.
        if (botaoTaxas == null) {
            botaoTaxas = new UnicoButton(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
            botaoTaxas.addActionListener((java.awt.event.ActionEvent evento) -> {
                janelaTaxas();
            });
        }
        return botaoTaxas;
    }


    /**
     * Abre a janela de Taxas.
     */
    private void janelaTaxas() {
        Long valorFromLinhaSelecionadaLong;
        // Does nothing when the lookup for the selected row returns null.
        if ((valorFromLinhaSelecionadaLong = getValorFromLinhaSelecionadaLong("")) != null) {
            Filial filial;
            boolean propriedadeBoolean;
            // The fee window opens when there is no branch, or when property 366 of the branch is
            // true. Short-circuiting skips the property lookup when filial is null. Any other case
            // shows an error that includes the branch.
            if ((filial = getListener().getFilial()) == null || (propriedadeBoolean = PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 366))) {
                RelacionaBandeira bandeira = RelacionaBandeiraRN.getInstance().buscarPorId(valorFromLinhaSelecionadaLong);
                // The link stores only the brand id, so the brand is loaded separately; a null
                // brand ends the action with no message.
                BandeiraCartao bandeiraCartao = BandeiraCartaoRN.getInstance().buscarPorId(bandeira.getIdBandeira());
                if (bandeiraCartao != null) {
                    // adm is passed as it stands and can be null here, because this path does not
                    // check the filter.
                    BandeiraAdministradoraTaxaTransacao janela = new BandeiraAdministradoraTaxaTransacao(getIdJanelaPai(), adm, bandeiraCartao, filial);
                    // Hands the fee window the id of the selected link record.
                    janela.setIdBandeiraAdm(bandeira.getId());
                    addDocument(janela);
                }
            } else {
                MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + filial + XorStringDecoderA.decode(""));
            }
        }
    }


    /**
     * Adiciona uma nova transação a lista de janelas.
     *
     * @param janela
     */
    private void addDocument(Janela janela) {
        // A UnicoMensagemUsuarioException raised while adding the window is shown through
        // tratarErro instead of propagating, so the button listener needs no throws clause.
        try {
            TrabalharComFrame.addDocument(janela);
        } catch (UnicoMensagemUsuarioException e1) {
            UnicoTratamentoExcecao.tratarErro(e1);
        }
    }


    /**
     * Ação de incluir ao botao.
     */
    @Override
    protected void incluir() throws UnicoMensagemUsuarioException {
        // Including needs an administrator filter. The exception message reaches the user, and
        // super.incluir is not called.
        if (adm == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        super.incluir();
    }


    /**
     * Cria tela de transação filha
     *
     * @return Objeto transação
     */
    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        // The child transaction receives the current adm, which incluir has already checked is not
        // null on the include path.
        return new RelacionaBandeiraTransacao("", XorStringDecoderA.decode(""), adm);
    }

    /**
     * @param listener the listener to set
     */
    public void setListener(AdministradoraCartaoListener listener) {
        this.listener = listener;
    }


    public AdministradoraCartaoListener getListener() {
        return listener;
    }
}
