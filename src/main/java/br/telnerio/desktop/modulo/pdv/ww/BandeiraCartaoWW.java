/*
 * Sets up the list window for card brands on top of JanelaTrabalharCom, bound to the
 * BandeiraCartaoRN singleton. The constructor assembles the window, adds an inactive-records
 * checkbox to the header and a details button to the actions, hides the close button and relabels
 * the standard buttons. Ticking or unticking the checkbox rebuilds the grid filter, reloads the
 * table and passes the new state to an optional listener. The details button opens the selected
 * record in a separate identifier window.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.domain.pojo.pafecf.BandeiraCartao;
import br.telnerio.commons.modulo.pdv.regranegocio.BandeiraCartaoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import unnamed.XorStringDecoderA;

public class BandeiraCartaoWW extends JanelaTrabalharCom<BandeiraCartaoRN> {

    /**
     * Optional observer of the inactive filter; it may stay null, so every use is null-checked.
     */
    private AdministradoraCartaoListener listener;
    private UnicoCheckBox checkInativo;
    private UnicoButton botaoIdentificador;

    public BandeiraCartaoWW() {
        super(null, XorStringDecoderA.decode(""));
        setRegraNegocio(BandeiraCartaoRN.getInstance());
        setColunaDescricao(XorStringDecoderA.decode(""));

        // The header checkbox and the extra action button are added only after montaJanela has
        // assembled the window.
        montaJanela();
        addComponenteCabecalho(getCheckInativo());
        addButtonAcao(getBotaoIdentificador());
        resetKeyboardActions();
        getBtnFechar().setVisible(false);
        getBtnIncluir().setText(XorStringDecoderA.decode(""));
        getBtnAlterar().setText(XorStringDecoderA.decode(""));
        getBtnExcluir().setText(XorStringDecoderA.decode(""));
        getBtnVisualizar().setText(XorStringDecoderA.decode(""));
        getBtnAuditoria().setText(XorStringDecoderA.decode(""));
        getBtnImprimir().setText(XorStringDecoderA.decode(""));
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        // A new child transaction is created on every call.
        return new BandeiraCartaoTransacao( "", XorStringDecoderA.decode("") );
    }

    public UnicoButton getBotaoIdentificador() {
        if (this.botaoIdentificador == null) {
            this.botaoIdentificador = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.DETALHAR);
            this.botaoIdentificador.addActionListener(evento -> janelaIdentificador());
        }
        return this.botaoIdentificador;
    }

    private void janelaIdentificador() {
        // When the value read from the selected row is null, the method returns without a message
        // or any window.
        Long id = getValorFromLinhaSelecionadaLong("");

        if (id == null) return;

        // The record is loaded again by its id, and the result is passed to the identifier
        // transaction opened under this window's parent.
        BandeiraCartao administradoraCartao = BandeiraCartaoRN.getInstance().buscarPorId(id);
        try {
            TrabalharComFrame.addDocument(new BandeiraCartaoIdentificadorTransacao(getIdJanelaPai(), administradoraCartao));
        } catch (UnicoMensagemUsuarioException e) {
            UnicoTratamentoExcecao.tratarErro(e);
        }
    }

    private UnicoCheckBox getCheckInativo() {
        if (this.checkInativo == null) {
            this.checkInativo = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
            this.checkInativo.addActionListener(evento -> mostrarInativo());
        }
        return checkInativo;
    }

    private void mostrarInativo() {
        GridControler gridControler = getTablePanel().getGridControler();
        // Conditions are cleared on every toggle, so filters never pile up across clicks.
        gridControler.limparCondicoes();

        if (!getCheckInativo().isSelected()) {
            // With the box unticked, rows pass when the first condition equals 0 OR the second is
            // null; a row holding 1 there drops out. With the box ticked no condition is added, so
            // all rows show.
            gridControler.addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, 0));
            gridControler.addCondicao(new Condicao(OperadorLogico.OU));
            gridControler.addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.IS_NULL));
        }

        atualizaTabela();

        // The listener is told only after the table has been reloaded with the new filter.
        if (getListener() != null) {
            getListener().filtrarInativos(getCheckInativo().isSelected());
        }
    }

    public void setListener(AdministradoraCartaoListener listener) {
        this.listener = listener;
    }

    public AdministradoraCartaoListener getListener() {
        return listener;
    }

}
