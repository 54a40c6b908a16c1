/*
 * Provides the edit window for a commission type, with TipoComissaoView as its form and
 * TipoComissaoRN as its business rule. setIdBinding loads the complete TipoComissao and pushes its
 * four rates and six lists into the view. getObjeto does the reverse: it takes the object built by
 * the base class and overwrites those same fields from the view. The two methods mirror each
 * other, so a field added to one must be added to the other.
 */
package br.telnerio.desktop.modulo.comissao.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.financeiro.TipoComissao;
import br.telnerio.commons.modulo.comissao.regranegocio.TipoComissaoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class TipoComissaoTransacao extends JanelaTransacao<TipoComissaoView> {
    
    public static final long serialVersionUID = 1L;
    
    @SuppressWarnings("unchecked")
    public TipoComissaoTransacao(final String idMenu, final String descricaoMenu) {
        super(idMenu, descricaoMenu);
        
        setTransacaoImprimivel(false);
        setFormPanel(new TipoComissaoView());
        setRegraNegocio(TipoComissaoRN.getInstance());
    }
    
    @Override
    public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
        // The base binding runs first; afterwards the complete object, including its lists, is
        // loaded through the current session.
        super.setIdBinding(id);
        
        if (id != null) {
            
            // The id parameter is reused to hold the loaded TipoComissao, which is why every later
            // line casts it.
            id = TipoComissaoRN.getInstance().buscarObjetoCompletoPorId(Contexto.getInstance().getSessao(), (Long) id);
            if (id != null) {
                // The four rates live in a nested commission editor inside the form panel.
                getFormPanel().getEditComissao().getEditComissao().setValor(((TipoComissao) id).getComissao());
                getFormPanel().getEditComissao().getEditComissaoAVista().setValor(((TipoComissao) id).getComissaoAVista());
                getFormPanel().getEditComissao().getEditComissaoAPrazo().setValor(((TipoComissao) id).getComissaoAPrazo());
                getFormPanel().getEditComissao().getEditComissaoQuitacao().setValor(((TipoComissao) id).getComissaoQuitacao());
                
                // Each table gets the object's list as its data source, and the events fired below
                // make the tables redraw with the new rows.
                getFormPanel().getTableProdutos().setFonteDados(((TipoComissao) id).getProdutos());
                getFormPanel().getTableHierarquias().setFonteDados(((TipoComissao) id).getHierarquias());
                getFormPanel().getTableFamilias().setFonteDados(((TipoComissao) id).getFamilias());
                getFormPanel().getTablePautas().setFonteDados(((TipoComissao) id).getPautas());
                getFormPanel().getTableFaixasDesconto().setFonteDados(((TipoComissao) id).getFaixasDesconto());
                getFormPanel().getTableFaixasLucro().setFonteDados(((TipoComissao) id).getFaixasLucro());
                
                getFormPanel().getTableProdutos().fireTableDataChanged();
                getFormPanel().getTableHierarquias().fireTableDataChanged();
                getFormPanel().getTableFamilias().fireTableDataChanged();
                getFormPanel().getTablePautas().fireTableDataChanged();
                getFormPanel().getTableFaixasDesconto().fireTableDataChanged();
                getFormPanel().getTableFaixasLucro().fireTableDataChanged();
            }
        }
    }
    
    @Override
    protected TipoComissao getObjeto() throws UnicoMensagemUsuarioException {
        
        // The base class builds the object first; the rates and lists are then filled from the
        // view.
        final TipoComissao objeto = (TipoComissao) super.getObjeto();
        objeto.setComissao(getFormPanel().getEditComissao().getEditComissao().getValor());
        objeto.setComissaoAVista(getFormPanel().getEditComissao().getEditComissaoAVista().getValor());
        objeto.setComissaoAPrazo(getFormPanel().getEditComissao().getEditComissaoAPrazo().getValor());
        objeto.setComissaoQuitacao(getFormPanel().getEditComissao().getEditComissaoQuitacao().getValor());
        
        // The lists are taken from the tables as they currently stand, so rows added or removed in
        // the tables are saved with the object.
        objeto.setProdutos(getFormPanel().getTableProdutos().getFonteDados());
        objeto.setHierarquias(getFormPanel().getTableHierarquias().getFonteDados());
        objeto.setFamilias(getFormPanel().getTableFamilias().getFonteDados());
        objeto.setPautas(getFormPanel().getTablePautas().getFonteDados());
        objeto.setFaixasDesconto(getFormPanel().getTableFaixasDesconto().getFonteDados());
        objeto.setFaixasLucro(getFormPanel().getTableFaixasLucro().getFonteDados());
        
        return objeto;
    }
}
