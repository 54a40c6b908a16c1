/*
 * Binds an inventory-movement window to InventarioMovimentacaoRN and adds per-type behaviour
 * around the shared transaction lifecycle of JanelaTransacao. When an id is bound outside mode 0,
 * the hierarchy combo is filled from the stored groups. In mode 0 with type GRUPO, getObjeto
 * rebuilds the group list from the selected hierarchies' children. verificaGravar checks the date
 * range for NAO_INVENTARIADOS, and depoisGravar then creates the related records for that type.
 * Printing first trims the print map by inventory type and rewrites supplier ids as names, then
 * calls imprime.
 */
package br.telnerio.desktop.modulo.inventarioestoque.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.enuns.EInventarioTipo;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacao;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoGrupo;
import br.telnerio.commons.domain.regranegocio.InventarioMovimentacaoGrupoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.inventarioestoque.regranegocio.InventarioMovimentacaoContagemRN;
import br.telnerio.commons.modulo.inventarioestoque.regranegocio.InventarioMovimentacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.JanelaTransacaoImpressao;
import br.telnerio.desktop.sistema.JanelaTransacaoImpressao.Item;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.Cursor;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.stream.Collectors;

import unnamed.iIIiIiiiiIiIi;

public class InventarioMovimentacaoTransacao extends JanelaTransacao<InventarioMovimentacaoView>
{
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Printing is enabled here, so imprimir can be reached for this window; the view and the
     * business rule are fixed for the window's whole life.
     */
    public InventarioMovimentacaoTransacao(final String cod, final String titulo)
    {
        super(cod, titulo);
        
        setTransacaoImprimivel(true);
        
        setFormPanel(new InventarioMovimentacaoView());
        
        setRegraNegocio(InventarioMovimentacaoRN.getInstance());
    }
    
    @Override
    public void setIdBinding(Object obj)
        throws UnicoMensagemUsuarioException
    {
        // The base binding runs first, so the form holds the loaded record before the combo is
        // overwritten; obj must be a Long id whenever the mode is not 0.
        super.setIdBinding(obj);
        
        if (getModo() != 0)
        {
            // Reuses obj for the stored group list, and only each group's hierarchy id is copied
            // into the combo.
            obj = InventarioMovimentacaoGrupoRN.getInstance().buscaListaPorIdInventario((Long)obj);
            
            getFormPanel().getUfHierarquia().getComboHierarquia()
                .setValor(((List<InventarioMovimentacaoGrupo>)obj).stream()
                    .map(InventarioMovimentacaoGrupo::getIdHierarquia).collect(Collectors.toList()));
        }
    }

    @Override
    protected InventarioMovimentacao getObjeto()
        throws UnicoMensagemUsuarioException
    {
        // Every caller (verificaGravar, depoisGravar, ajustaImpressao) gets a freshly built
        // object, so in mode 0 with type GRUPO the hierarchy list is rebuilt on each call.
        InventarioMovimentacao invMov = (InventarioMovimentacao)super.getObjeto();
        
        if (0 == getModo()
            && ((InventarioMovimentacaoView)getFormPanel()).getComboTipoInventario() != null
            && EInventarioTipo.GRUPO.compareTo((EInventarioTipo)((InventarioMovimentacaoView)getFormPanel())
                .getComboTipoInventario()
                .getValor()) == 0)
        {
            List<Long> listaIdSelecionado;
            // With no hierarchy selected the object cannot be built, and the exception stops
            // whichever step asked for it.
            if (Util.listNullOrEmpty(listaIdSelecionado = getFormPanel().getUfHierarquia()
                .getComboHierarquia()
                .getListaIdSelecionado()))
            {
                throw new UnicoMensagemUsuarioException(iIIiIiiiiIiIi.iIIIIiiiiIiii(""),
                    iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
            }
            // Only the children returned for each selected id go into the list, not the selected
            // ids themselves; passing the growing list in removes duplicates, so if selections 10
            // and 20 both have child 5, it is added once.
            List<InventarioMovimentacaoGrupo> listaHierarquias = new ArrayList<>();
            for (Long idSelecionada : listaIdSelecionado)
            {
                listaHierarquias.addAll(buscaHierarquiaFilhas(idSelecionada, listaHierarquias));
            }
            invMov.setListaIdHierarquia(listaHierarquias);
        }
        return invMov;
    }
    
    @Override
    protected void verificaGravar()
        throws UnicoMensagemUsuarioException
    {
        // Only NAO_INVENTARIADOS needs a date range; the other types go straight to the base
        // check.
        if (getObjeto().getTipo() == EInventarioTipo.NAO_INVENTARIADOS)
        {
            LocalDate dtInicio = getFormPanel().getUfData().getTxtDataInicio().getLocalDate();
            LocalDate dtFinal = getFormPanel().getUfData().getTxtDataFinal().getLocalDate();
            
            if (dtInicio == null || dtFinal == null)
            {
                MensagemSistema.showMensagemAtencao(iIIiIiiiiIiIi.iIIIIiiiiIiii(""),
                    iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
                // Returning before super.verificaGravar skips the base verification, so the
                // warning ends the check here.
                return;
            }
            
            // A start after the end, for example start on the 15th and end on the 10th, gives a
            // positive compareTo and is rejected; equal dates pass.
            if (dtInicio.compareTo(dtFinal) > 0)
            {
                MensagemSistema.showMensagemAtencao(iIIiIiiiiIiIi.iIIIIiiiiIiii(""),
                    iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
                return;
            }
        }
        super.verificaGravar();
    }
    
    @Override
    protected void depoisGravar()
        throws UnicoMensagemUsuarioException
    {
        // Follow-up records are created only in mode 0, using the object as built after the save.
        if (getModo() == 0)
        {
            InventarioMovimentacao invMov = getObjeto();
            if (invMov.getTipo() == EInventarioTipo.NAO_INVENTARIADOS)
            {
                LocalDate dtInicio = getFormPanel().getUfData().getTxtDataInicio().getLocalDate();
                LocalDate dtFinal = getFormPanel().getUfData().getTxtDataFinal().getLocalDate();
                
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // The items shown in the view's table are passed as the data source for the
                // non-inventoried insert, tied to the saved inventory id.
                InventarioMovimentacaoRN.getInstance()
                    .inserirNaoInventariados(Contexto.getInstance().getSessao(),
                        invMov.getId(),
                        ((InventarioMovimentacaoView)getFormPanel()).getTableItens().getFonteDados());
                setCursor(Cursor.getDefaultCursor());
            }
            else if (invMov.getTipo() != EInventarioTipo.TODOS)
            {
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                InventarioMovimentacaoContagemRN.getInstance().criaContagemZero(Contexto.getInstance().getSessao(), invMov);
                setCursor(Cursor.getDefaultCursor());
            }
        }
    }
    
    @Override
    protected void imprimir()
        throws UnicoMensagemUsuarioException
    {
        if (getFormPanel() != null)
        {
            if (getFormPanel().getImpressao() != null)
            {
                JanelaTransacaoImpressao impressao = getFormPanel().getImpressao();
                // The print map is changed in place before printing, so removed entries and
                // converted values are what imprime receives.
                ajustaImpressao(impressao.getMapa());
                impressao.imprime(getTitulo());
            }
        }
    }
    
	private void ajustaImpressao(final Map<Integer, JanelaTransacaoImpressao.Item> map)
        throws UnicoMensagemUsuarioException
    {
        // Keys are collected first and removed after the loop, because removing from the map while
        // iterating its entry set would throw ConcurrentModificationException.
        Set<Entry<Integer, Item>> set = map.entrySet();
        InventarioMovimentacao invMov = getObjeto();
        
        List<Integer> listaRemover = new ArrayList<>();
        for (Entry<Integer, Item> entry : set)
        {
            JanelaTransacaoImpressao.Item item = entry.getValue();
            
            // Each kept entry gets its value converted; removed entries are never converted.
            if (removeMap(item, invMov.getTipo()))
            {
                listaRemover.add(entry.getKey());
            }
            else
            {
                changeValueIdToString(item, invMov.getTipo());
            }
        }
        
        for (Integer id : listaRemover) map.remove(id);
    }
    
    /**
     * Only FORNECEDOR changes anything: the item with id "" has its supplier id replaced by the
     * entity's name.
     */
    private void changeValueIdToString(final Item item, final EInventarioTipo tipo)
    {
        switch (tipo)
            {
                case FAMILIA:
                    break;
                case FORNECEDOR:
                    // Troca o id do fornecedor pelo nome da entidade
                    if (item.id.equals("") && item.valor instanceof Long)
                    {
                        item.valor = EntidadeRN.getInstance().buscarPorId(((Long)item.valor)).getNome();
                    }
                    else if (item.id.equals("") && item.valor instanceof String)
                    {
                        // A String value must parse as a long, or Long.valueOf throws
                        // NumberFormatException.
                        item.valor = EntidadeRN.getInstance()
                            .buscarPorId(Long.valueOf((String)item.valor))
                            .getNome();
                    }
                    break;
                case GRUPO:
                    break;
                case NAO_INVENTARIADOS:
                    break;
                case TODOS:
                    break;
                default:
                    break;
            }
    }
    
    /**
     * Returns true when the item's id is in the ignore list for the given type; unlisted types
     * fall to default and keep the item.
     */
    private boolean removeMap(final Item item, final EInventarioTipo tipo)
    {
        boolean remover = false;
        switch (tipo)
            {
                case FAMILIA:
                    remover = removeFamilia().contains(item.id);
                    break;
                case FORNECEDOR:
                    remover = removeFornecedor().contains(item.id);
                    break;
                case GRUPO:
                    remover = removeGrupo().contains(item.id);
                    break;
                case NAO_INVENTARIADOS:
                    remover = removeNaoInventariados().contains(item.id);
                    break;
                case TODOS:
                    remover = removeTodos().contains(item.id);
                    break;
                default:
                    break;
            }
            
        return remover;
    }
    
    private List<String> removeFornecedor()
    {
        // Dropping "" from the base list keeps that item for FORNECEDOR, which is the same id
        // changeValueIdToString converts to a name.
        List<String> ignorar = removeTodos();
        // List.remove(Object) removes only the first matching entry, which is enough because the
        // base list adds "" once.
        ignorar.remove("");
        
        return ignorar;
    }
    
    private List<String> removeGrupo()
    {
        // Each of these helpers starts from a new list from removeTodos, so removing from it never
        // affects another call.
        List<String> ignorar = removeTodos();
        ignorar.remove(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
        
        return ignorar;
    }
    
    private List<String> removeFamilia()
    {
        List<String> ignorar = removeTodos();
        ignorar.remove(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
        
        return ignorar;
    }
    
    private List<String> removeNaoInventariados()
    {
        // This type both keeps two base entries and hides one extra id that the other types leave
        // visible.
        List<String> ignorar = removeTodos();
        ignorar.remove(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
        ignorar.remove(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
        ignorar.add(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
        
        return ignorar;
    }
    
    private List<String> removeTodos()
    {
        // Built anew on each call, and removeMap calls it once per printed item, so the feature
        // check below runs once per item.
        List<String> ignorar = new ArrayList<>();
        ignorar.add(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
        ignorar.add(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
        ignorar.add(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
        ignorar.add("");
        ignorar.add(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
        // When the stock-location feature is off, one more id is hidden for every type.
        if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE))
        {
            ignorar.add(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
        }
        
        return ignorar;
    }
    
    private List<InventarioMovimentacaoGrupo> buscaHierarquiaFilhas(final Long idPai,
        final List<InventarioMovimentacaoGrupo> listaHierarquiaGrupoProduto)
    {
        // Only direct children from buscarHierarquiasFilhas are considered; the method does not
        // descend further itself.
        List<InventarioMovimentacaoGrupo> novasHierarquias = new ArrayList<>();
        List<HierarquiaGrupoProduto> listaHierarquiaFilhas;
        if (!Util.listNullOrEmpty(listaHierarquiaFilhas = HierarquiaGrupoProdutoRN.getInstance()
            .buscarHierarquiasFilhas(idPai)))
        {
            // Adiciona apenas as filhas que ainda não estão na lista
            listaHierarquiaFilhas.forEach(filha -> {
                // With an empty accumulated list, allMatch returns true, so every child of the
                // first selected id is added.
                boolean naoContem = listaHierarquiaGrupoProduto.stream()
                    .allMatch(h -> h.getIdHierarquia().compareTo(filha.getId()) != 0);
                if (naoContem)
                {
                    InventarioMovimentacaoGrupo novaHierarquia = new InventarioMovimentacaoGrupo();
                    novaHierarquia.setIdHierarquia(filha.getId());
                    novasHierarquias.add(novaHierarquia);
                }
            });
        }
        
        // Returns only the new entries; the caller appends them, so this list never holds ids
        // already in the accumulated list.
        return novasHierarquias;
    }
}
