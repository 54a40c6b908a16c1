/*
 * Dialog that shows a two-column table for one document item, listing either its variation
 * balances or its lots. The constructor fills the table at once. A null or empty sequenciaVariacao
 * selects lots, and any other value selects variations. The document type then picks which
 * business-rule class supplies the rows. The table is created on the first call to
 * getTableDetalhes, and its headers come from nomeColuna and descricaoColuna as they are at that
 * moment. criarContentPanel wraps the table in a scroll pane and takes out the OK button.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.PedidoItem;
import br.telnerio.commons.domain.pojo.VariacaoDistribuida;
import br.telnerio.commons.domain.pojo.compras.PedidoCompraItem;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.modulo.compras.regranegocio.PedidoCompraItemRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoItemRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.OrdemServicoItemLoteRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoDistribuidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavItemLoteRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import unnamed.XorStringDecoderA;

public class JanelaConsultaDetalhesProduto extends UnicoDialog {
    
    private UnicoTable tableDetalhes;
    
    /**
     * Created once per dialog, unlike the other rule classes, which are reached through
     * getInstance.
     */
    private VariacaoDistribuidaRN variacaoDistribuidaRN = new VariacaoDistribuidaRN();

    /**
     * Header text for the first column. It is set by carregaDados and again by
     * setDescricaoNomeColunas.
     */
    private String nomeColuna;
    
    private String descricaoColuna;
    
    public JanelaConsultaDetalhesProduto(Long idProduto, String titulo, String sequenciaVariacao, Long idItem, TipoDocumentoDAV tipoDocumento){
        
        super(titulo);
        this.carregaDados(idProduto, sequenciaVariacao, idItem, tipoDocumento);
    }
    
    @Override
    protected JPanel criarContentPanel() {
        
        setDescricaoNomeColunas();
        
        JPanel panelDetalhes = new JPanel(new BorderLayout());
        panelDetalhes.add(new JScrollPane(getTableDetalhes()), XorStringDecoderA.decode(""));
        panelDetalhes.setPreferredSize(new Dimension(650, 175));
        // The dialog only displays data, so the OK button is removed from the button panel.
        this.getPanelBotoes().remove(this.getBotaoOk());
        return panelDetalhes;
    }
    
    UnicoTable getTableDetalhes() {
        if (tableDetalhes == null) {
            tableDetalhes = new UnicoTable(getColunas());
        }        
        return tableDetalhes;
    }

    /**
     * The first column is 200 wide. The second column is 35 wide and drawn with
     * BigDecimalCellRenderer.
     */
    private List<UnicoTableModelTwoColuna> getColunas() {
        
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        colunas.add(new UnicoTableModelTwoColuna(getNomeColuna(), getDescricaoColuna(), 200));
        colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode(""), 35, new BigDecimalCellRenderer()));
    
        return colunas;
    }
    
    private void carregaDados(Long idProduto, String sequenciaVariacao, Long idItem, TipoDocumentoDAV tipoDocumento){
        
        // Lots are loaded when no variation sequence is given; otherwise variation balances are
        // loaded.
        if(Util.stringNullOrEmpty(sequenciaVariacao)){
            
            this.setLotes(idItem, tipoDocumento);
            this.setNomeColuna(XorStringDecoderA.decode(""));
            this.setDescricaoColuna(XorStringDecoderA.decode(""));
            
        }else {
            
            setVariacoes(idProduto, sequenciaVariacao, idItem, tipoDocumento);
            this.setNomeColuna("");
            this.setDescricaoColuna(XorStringDecoderA.decode(""));
        }
    }
    
    private void setVariacoes(Long idProduto, String sequenciaVariacao, Long idItem, TipoDocumentoDAV tipoDocumento){
        
        getTableDetalhes().setFonteDados(getSaldoVariacoes(idProduto, sequenciaVariacao, idItem, tipoDocumento));
        getTableDetalhes().fireTableDataChanged();
        // Scrolls to the last row, whose index is the row count minus one. With five rows it
        // targets row 4.
        getTableDetalhes().scrollRectToVisible(getTableDetalhes().getCellRect(getTableDetalhes().getFonteDados().size() - 1, 0, true));
    }
    
    /**
     * Picks the balance string by document type. A null type reads the purchase-order item,
     * PEDIDO_FATURAMENTO reads the sales-order item, and any other type uses the sequence passed
     * in.
     */
    private List<VariacaoDistribuida> getSaldoVariacoes(Long idProduto, String sequenciaVariacoes, Long idItem, TipoDocumentoDAV tipoDocumento) {

        String sequenciaVariacoesNova = "";
        if(tipoDocumento == null){
            PedidoCompraItem pedidoCompraItem = PedidoCompraItemRN.getInstance().buscarPorId(idItem);
            sequenciaVariacoesNova = PedidoCompraItemRN.getInstance().buscaSaldoVariacaoItemPedido(pedidoCompraItem);
        }else if(TipoDocumentoDAV.PEDIDO_FATURAMENTO.equals(tipoDocumento)){
            PedidoItem pedidoItem = PedidoItemRN.getInstance().buscarPorId(idItem);
            sequenciaVariacoesNova = PedidoItemRN.getInstance().buscaSaldoVariacaoItemPedido(pedidoItem);
        }else{
            sequenciaVariacoesNova = sequenciaVariacoes;
        }
        
        Map<Integer, Integer> mapQuantidadePorVariacao = VariacaoRN.getInstance().stringToMap(sequenciaVariacoesNova);
        // Removing through values() drops whole map entries, so {1=3, 2=0, 4=-1} becomes {1=3}.
        // Only variations with a positive quantity reach getListaVariacoes.
        mapQuantidadePorVariacao.values().removeIf(quantidade -> (quantidade <= 0));
        List<VariacaoDistribuida> variacoesSaldo = variacaoDistribuidaRN.getListaVariacoes(mapQuantidadePorVariacao, idProduto);

        return variacoesSaldo;
    }
    
    /**
     * DAV_OS reads service-order item lots. Any other type, including null, reads DAV item lots.
     */
    public void setLotes(Long idItem, TipoDocumentoDAV tipoDocumento){        
        
        if(TipoDocumentoDAV.DAV_OS.equals(tipoDocumento)){
            getTableDetalhes().setFonteDados(OrdemServicoItemLoteRN.getInstance().buscarPorIdOrdemServicoItem(idItem));
        }else {
            getTableDetalhes().setFonteDados(DavItemLoteRN.getInstance().buscarPorIdDavItem(idItem));
        }
        
        
        getTableDetalhes().fireTableDataChanged();
        getTableDetalhes().scrollRectToVisible(getTableDetalhes().getCellRect(getTableDetalhes().getFonteDados().size() - 1, 0, true));
    }

    private void setDescricaoNomeColunas(){
        
        // The header texts depend on a case-insensitive comparison of the dialog title.
        if(this.getTitle().equalsIgnoreCase(XorStringDecoderA.decode(""))){
            this.setNomeColuna("");
            this.setDescricaoColuna(XorStringDecoderA.decode(""));
        }else {
            this.setNomeColuna(XorStringDecoderA.decode(""));
            this.setDescricaoColuna(XorStringDecoderA.decode(""));
        }
    }
    
    private String getNomeColuna() {
        return nomeColuna;
    }

    private void setNomeColuna(String nomeColuna) {
        this.nomeColuna = nomeColuna;
    }

    private String getDescricaoColuna() {
        return descricaoColuna;
    }

    private void setDescricaoColuna(String descricaoColuna) {
        this.descricaoColuna = descricaoColuna;
    }
}
