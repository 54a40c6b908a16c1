/*
 * Transaction window for entering inventory counts. It binds a count view to its business rule and
 * saves the view's item table using the stock date and typing type of the parent inventory
 * movement. verificaGravar drives saving: it validates, runs grava inside a SQL transaction and,
 * only on success, calls depoisGravar and then sairDepoisGravar. Serialized objects of the count
 * type are removed after a save and on close.
 */
package br.telnerio.desktop.modulo.inventarioestoque.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoObjetoSerializado;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacao;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoContagem;
import br.telnerio.commons.modulo.compras.regranegocio.ObjetoSerializadoRN;
import br.telnerio.commons.modulo.inventarioestoque.regranegocio.InventarioMovimentacaoContagemRN;
import br.telnerio.commons.modulo.inventarioestoque.regranegocio.InventarioMovimentacaoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import unnamed.Textos;

public class InventarioMovimentacaoContagemTransacao extends JanelaTransacao<InventarioMovimentacaoContagemView>{
    private static final long serialVersionUID = 1L;
    
    private UnicoButton btnImportar;

    public InventarioMovimentacaoContagemTransacao(String textoAjuda, String titulo) {
        super(textoAjuda, titulo);
        setTransacaoImprimivel(true);
        setFormPanel(new InventarioMovimentacaoContagemView());
        setRegraNegocio(InventarioMovimentacaoContagemRN.getInstance());
        getBtnImprimir().setVisible(false);
    }
    
    /**
     * The constructor does not add the import button, so callers must invoke this to show it. The
     * form panel must already be set, because building the button reads its import listener.
     */
    public void adicionarAcaoImportar() {
        addButtonAcao(getBtnImportar());
    }
    
    private UnicoButton getBtnImportar() {
        // Built once and then reused, so the listener is attached only on the first call.
        if (btnImportar == null) {
            btnImportar = new UnicoButton(Textos.texto(""), IconesFactory.Botoes.IMPORTAR);
            btnImportar.setNomeAcao(Textos.texto(""));
            btnImportar.setText(Textos.texto(""));
            btnImportar.addActionListener(getFormPanel().getListenerImportacao());
        }
        return btnImportar;
    }
    
    @Override
    protected void verificaGravar() throws UnicoMensagemUsuarioException {
        if (getFormPanel() == null || isApenasVisualizar()){
            return;
        }

        boolean temErro = false;
        try {
            LogSistema.escreve(Log.INFO, Textos.texto("") + getTitulo());
            getFormPanel().validaForm();
            
            // A null or empty item table is rejected with a user message before any transaction
            // starts.
            if (Util.listNullOrEmpty(getFormPanel().getTableItens().getFonteDados())) {
                throw new UnicoMensagemUsuarioException(Textos.texto(""), Textos.texto(""));
            }
            
            // If validation, the empty check or grava throws a user-message exception, the commit
            // is skipped and the error goes to the handler instead of propagating.
            ConnectionSql.inicioTransacao();
            grava(null);
            ConnectionSql.commit();
        } catch (UnicoMensagemUsuarioException e) {
            temErro = true;
            UnicoTratamentoExcecao.tratarErro(e);
        }

        if (!temErro) {
            depoisGravar();
            sairDepoisGravar();
        }
    }
    
    @Override
    protected void depoisGravar() throws UnicoMensagemUsuarioException {
        super.depoisGravar();
        ObjetoSerializadoRN.getInstance().excluirLista(Contexto.getInstance().getSessao(), TipoObjetoSerializado.INVENTARIO_MOVIMENTACAO_CONTAGEM);
    }
    
    @Override
    protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
        // Ignores the sessao argument and uses the context session. The movement is loaded by the
        // count's inventory id to supply the stock date and typing type.
        InventarioMovimentacaoContagem objeto = (InventarioMovimentacaoContagem) getObjeto();
        InventarioMovimentacao movimentacao = InventarioMovimentacaoRN.getInstance().buscarPorId(objeto.getIdInventario());
        InventarioMovimentacaoContagemRN.getInstance().gravaContagemItens(Contexto.getInstance().getSessao(), getFormPanel().getTableItens().getFonteDados(), movimentacao.getDataEstoque(), movimentacao.getTipoDigitacao());
    }

    @Override
    protected void eventoDepoisDeFecharJanela() throws UnicoMensagemUsuarioException {
        // Also clears the serialized count objects on close, whether or not a save happened.
        ObjetoSerializadoRN.getInstance().excluirLista(Contexto.getInstance().getSessao(), TipoObjetoSerializado.INVENTARIO_MOVIMENTACAO_CONTAGEM);
    }

}
