/*
 * Lists PosIntegrado records in a browse window backed by the PosIntegradoRN singleton. The
 * include, alter and duplicate buttons are hidden, and an extra button copies the selected
 * record's license identifier to the clipboard. The constructor runs in sequence: rule and
 * description column, montaJanela, the extra button, the header panel, table setup, then the first
 * refresh. Editing is always refused, a double click opens the view instead, and deleting a
 * licensed record is refused with a warning. getSelecionado reads the selected row's id and
 * reloads the record, throwing a user-message exception when the id is null or zero or no record
 * is found.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.PosIntegrado;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.modulo.pdv.regranegocio.PosIntegradoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class PosIntegradoWW extends JanelaTrabalharCom<PosIntegradoRN> {

    private static final long serialVersionUID = 1L;

    private UnicoButton btnCopiarDeviceId;

    public PosIntegradoWW() {
        super(null, XorStringDecoderA.decode(""));
        setBtnAlterarVisible(false);
        setBtnIncluirVisible(false);
        setBtnDuplicarVisible(false);
        setRegraNegocio(PosIntegradoRN.getInstance());
        setColunaDescricao(XorStringDecoderA.decode(""));
        montaJanela();
        addButtonAcao(getBtnCopiarDeviceId(), true);
        criaPainelDeFiltro();
        configuraTable();
        atualizaTabela();
    }

    private void configuraTable() {
        // The same customizable column list goes to the table panel and, when it exists, to its
        // column popup customizer.
        getTablePanel().setColunasCustomizavel(PosIntegradoRN.getInstance().getColunaGridCustomizavelWW());
        if (getTablePanel().getUnicoConfiguradorColunaPopupMenuCustomizer() != null) {
            getTablePanel().getUnicoConfiguradorColunaPopupMenuCustomizer().setColunasCustomizaveis(PosIntegradoRN.getInstance().getColunaGridCustomizavelWW());
        }
        // Colore a coluna de licenciamento conforme a licença atual do identificador
        getTablePanel().setConfiguradorTableCellRenderer((component, row, column) -> {
            // The renderer hook runs for every cell, but only the column matched by this id is
            // recolored.
            if (column == getTable().getIndexColuna(XorStringDecoderA.decode(""))) {
                // Boolean.compare(licensed, false) returns 1 for true and 0 for false, and that
                // number is the id looked up in EnumSimNao.
                EnumSimNao licenciado = EnumUtils.getPorId(EnumSimNao.class, Boolean.compare(LicencaManager.getInstance().isIdentificadorPOSIntegradoLicenciado(getTable().getValorPorIdColuna(XorStringDecoderA.decode(""), row).toString()), false));
                Color cor = UnicoPaletaCor.GREEN.getCor();
                if (EnumSimNao.NAO.equals(licenciado)) {
                    cor = UnicoPaletaCor.RED.getCor();
                }
                // The computed enum is written back into the cell, so it shows the current license
                // state, not the loaded value.
                getTable().setValueAt(licenciado, row, column);
                component.setBackground(cor);
            }
        });
    }

    private void criaPainelDeFiltro() {
        // A left-aligned FlowLayout panel with gaps of 2 horizontally and 1 vertically goes into
        // the window header.
        JPanel pnlFiltros = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 1));
        addComponenteCabecalho(pnlFiltros);
    }

    @Override
    protected JanelaTransacao<PosIntegradoView> criaTransacaoFilha() {
        // The child transaction is built with this window's id.
        return new PosIntegradoTransacao(getId(), XorStringDecoderA.decode(""));
    }

    @Override
    protected boolean podeAlterar() throws UnicoMensagemUsuarioException {
        // Always false, so alteration is blocked even though the button is only hidden.
        return false;
    }

    @Override
    protected void alterarDuploClickGrid() throws UnicoMensagemUsuarioException {
        // A double click on a row opens the read-only view through visualizar instead of the alter
        // flow.
        super.visualizar();
    }

    @Override
    protected boolean podeExcluir() throws UnicoMensagemUsuarioException {
        // getSelecionado may throw before this check, which propagates to the caller instead of
        // returning false.
        if (getSelecionado().isLicenciado()) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            return false;
        }
        return true;
    }

    public UnicoButton getBtnCopiarDeviceId() {
        if (this.btnCopiarDeviceId == null) {
            this.btnCopiarDeviceId = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.DUPLICAR);
            this.btnCopiarDeviceId.setNomeAcao(XorStringDecoderA.decode(""));
            this.btnCopiarDeviceId.setText(XorStringDecoderA.decode(""));
            this.btnCopiarDeviceId.setVisible(true);
            this.btnCopiarDeviceId.addActionListener((ActionEvent evento) -> {
                // Without a selected row no lookup is tried and only a warning is shown.
                if (isLinhaSelecionada()) {
                    try {
                        UtilDesktop.setClipboard(getSelecionado().getIdentificadorLicenca());
                        MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    } catch (UnicoMensagemUsuarioException e) {
                        // Failures from getSelecionado, such as a zero id or a missing record, are
                        // passed to the shared handler.
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                } else {
                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                }
            });
        }
        return btnCopiarDeviceId;
    }

    private PosIntegrado getSelecionado() throws UnicoMensagemUsuarioException {
        Long id;
        // The id is assigned and tested in one expression; both null and 0 count as no selection.
        if (Util.longNullOuZero((id = getValorFromLinhaSelecionadaLong("")))) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        // The record is reloaded through the rule on every call instead of being read from the row
        // data.
        PosIntegrado posIntegrado = PosIntegradoRN.getInstance().buscarPorId(id);
        if (posIntegrado == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return posIntegrado;
    }
}
