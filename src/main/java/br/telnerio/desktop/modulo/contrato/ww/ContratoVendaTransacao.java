/*
 * Edits a single sales contract together with its item table and an optional attached file, saving
 * through ContratoVendaRN. getObjeto adds the file bytes and the current item rows to the contract
 * the base class builds. setIdBinding fills or clears the item table as a record is bound, adding
 * product code and name to each item. gravarObjeto can run an item movement check before
 * delegating the save to the base class.
 */
package br.telnerio.desktop.modulo.contrato.ww;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.vendas.ContratoVenda;
import br.telnerio.commons.domain.pojo.vendas.ContratoVendaItem;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.modulo.contrato.regranegocio.ContratoVendaItemRN;
import br.telnerio.commons.modulo.contrato.regranegocio.ContratoVendaRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.IOUtils;

import unnamed.XorStringDecoderA;

public class ContratoVendaTransacao
extends JanelaTransacao<ContratoVendaView> {
    public static final long serialVersionUID = -449951689773325250L;

    public ContratoVendaTransacao(String string, String string2) {
        super(string, string2);
        this.addFormPanel();
        this.setRegraNegocio(ContratoVendaRN.getInstance());
    }

    protected void addFormPanel() {
        this.setFormPanel(new ContratoVendaView());
    }

    @Override
    protected ContratoVenda getObjeto() throws UnicoMensagemUsuarioException {
        // The base class builds the contract from the form fields; this method adds only the file
        // contents and the item list.
        ContratoVenda contratoVenda = (ContratoVenda)super.getObjeto();
        try {
            String string = this.getFormPanel().getCaminhoArquivo();
            // A null, blank or nonexistent path leaves the contract's file field as the base class
            // set it rather than clearing it. The stream is closed by try-with-resources even if
            // the read fails.
            if (string != null && !string.trim().equals("")) {
                File file = new File(string);
                if (file.exists()) {
                    try (FileInputStream fileInputStream = new FileInputStream(file)) {
                        contratoVenda.setArquivoContrato(IOUtils.toByteArray(fileInputStream));
                    }
                }
            }
        }
        catch (IOException iOException) {
            // A read failure is rethrown as UnicoException with the IOException kept as its cause.
            throw new UnicoException(XorStringDecoderA.decode(""), iOException);
        }
        // The table's own list is attached to the contract, so the items saved are exactly the
        // rows on screen.
        contratoVenda.setItens(((ContratoVendaView)this.getFormPanel()).getTableItens().getFonteDados());
        return contratoVenda;
    }

    @Override
    public void setIdBinding(Object object) throws UnicoMensagemUsuarioException {
        super.setIdBinding(object);
        // With no id, or with mode 0, the table is emptied instead of being loaded from the
        // database.
        if (object == null || this.getModo() == 0) {
            ((ContratoVendaView)this.getFormPanel()).getTableItens().getModelo().clear();
        } else {
            List<ContratoVendaItem> list = ContratoVendaItemRN.getInstance().buscaListaPorContrato((Long)object);
            if (!Util.listNullOrEmpty(list)) {
                for (ContratoVendaItem contratoVendaItem : list) {
                    Produto produto;
                    // Items with a null or zero service id, or whose product is not found, are
                    // skipped and keep their current code and description.
                    if (Util.longNullOuZero(contratoVendaItem.getIdServico()) || (produto = ProdutoCommonRN.getInstance().buscarPorId(contratoVendaItem.getIdServico())) == null) continue;
                    contratoVendaItem.setCodigoServico(produto.getCodigo());
                    contratoVendaItem.setDescricaoServico(produto.getNome());
                }
            }
            ((ContratoVendaView)this.getFormPanel()).getTableItens().setFonteDados(list);
            // The contract total is recomputed from the list just set; the list may be null or
            // empty.
            this.getFormPanel().atualizaTotalContrato();
        }
        ((ContratoVendaView)this.getFormPanel()).getTableItens().fireTableDataChanged();
    }

    @Override
    protected void gravarObjeto(int n, AbstractPojo abstractPojo, Sessao sessao) throws UnicoMensagemUsuarioException {
        // Only when n is 1 and the TELNERIO module is active are the table items checked against
        // the contract before the base save.
        if (n == 1 && ModuloManager.getInstance().isAtivo(Modulo.TELNERIO)) {
            ContratoVendaItemRN.getInstance().verificarSeMovimentaItens(sessao, (ContratoVenda)abstractPojo, ((ContratoVendaView)this.getFormPanel()).getTableItens().getFonteDados());
        }
        super.gravarObjeto(n, abstractPojo, sessao);
    }
}
