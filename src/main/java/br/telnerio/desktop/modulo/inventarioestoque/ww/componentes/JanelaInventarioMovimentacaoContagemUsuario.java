/*
 * Collects filters for a per-user inventory count report and opens it. The constructor receives
 * the count id and number, fills a read-only field with the number and shows the dialog. The user
 * may pick a product and a user, each optional. gravarObjeto turns those picks into nullable ids
 * and passes them with the count id and number text to
 * InventarioMovimentacaoContagemPorUsuarioRelatorio. The generated output is then shown through
 * JanelaRelatorio.
 */
package br.telnerio.desktop.modulo.inventarioestoque.ww.componentes;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.modulo.inventarioestoque.relatorio.InventarioMovimentacaoContagemPorUsuarioRelatorio;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldUsuario;
import br.telnerio.desktop.sistema.JanelaRelatorio;

import java.awt.Cursor;

import javax.swing.JPanel;

import unnamed.Decodificador;

/**
 * Janela do relatório de contagem por usuário
 *
 */
public class JanelaInventarioMovimentacaoContagemUsuario extends UnicoDialog {

    private UnicoPromptTextFieldProduto txtProduto;
    private UnicoPromptTextFieldUsuario txtUsuario;
    private UnicoTextField txtContagem;
    /**
     * Kept from construction and passed unchanged to the report; the user cannot change it in this
     * dialog.
     */
    private Long idContagem;

    public JanelaInventarioMovimentacaoContagemUsuario(Long idContagem, int contagem) {
        super(Decodificador.decodificar(""));
        this.idContagem = idContagem;
        // Goes through the lazy getter, so this same instance is the one later placed on the form,
        // with the value already set.
        this.getTxtContagem().setValor(Integer.toString(contagem));
        this.setVisible(true);
    }

    @Override
    protected JPanel criarContentPanel() {
        UnicoFormPanel panel = new UnicoFormPanel();

        UnicoForm group = new UnicoForm(Decodificador.decodificar(""));

        group.addFormComponente(Decodificador.decodificar(""), Decodificador.decodificar(""), getTxtContagem(), 10, false, true);
        group.addFormComponente(Decodificador.decodificar(""), Decodificador.decodificar(""), getTxtUsuario(), 24, false, false);

        // Each prompt field is followed by its display component, shown on a separate form row.
        group.addFormComponente(Decodificador.decodificar(""), "", getTxtUsuario().getTextDisplay(), 40, false, true);

        group.addFormComponente(Decodificador.decodificar(""), Decodificador.decodificar(""), getTxtProduto(), 24, false, false);

        group.addFormComponente("", "", getTxtProduto().getTextDisplay(), 40, false, true);

        panel.add(Decodificador.decodificar(""), group);

        return panel;
    }

    private UnicoPromptTextFieldProduto getTxtProduto() {
        if (txtProduto == null) {
            txtProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
        }
        return txtProduto;
    }

    private UnicoPromptTextFieldUsuario getTxtUsuario() {
        if (txtUsuario == null) {
            txtUsuario = new UnicoPromptTextFieldUsuario();
        }
        return txtUsuario;

    }

    private UnicoTextField getTxtContagem() {
        if (txtContagem == null) {
            txtContagem = new UnicoTextField(10, Decodificador.decodificar(""));
            // Disabled so the count number shown always matches idContagem.
            txtContagem.setEnabled(false);
        }
        return txtContagem;
    }

    @Override
    public void gravarObjeto() throws UnicoMensagemUsuarioException {

        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        Long idProduto = null;
        Long idUsuario = null;

        // An empty product or user field leaves its id null, and that null is passed on to the
        // report as given.
        if (getTxtProduto().getValor() != null) {
            idProduto = getTxtProduto().getValor().getId();
        }
        if (getTxtUsuario().getValor() != null) {
            idUsuario = getTxtUsuario().getValor().getId();
        }

        // The count is passed as the field's text, for example "3", alongside its numeric id.
        Remessa saidaRelatorio = new InventarioMovimentacaoContagemPorUsuarioRelatorio().getRelatorio(new SaidaRelatorio(), idContagem, getTxtContagem().getValorString(), idProduto, idUsuario);
        JanelaRelatorio.visualizar(saidaRelatorio);
        this.setCursor(Cursor.getDefaultCursor());
    }
}
