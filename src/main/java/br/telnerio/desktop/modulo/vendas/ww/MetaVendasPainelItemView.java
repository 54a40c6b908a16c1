/*
 * Builds a Swing panel for editing sales goal items, with a list of items keyed by one chosen
 * component above a month distribution grade that every item shares. The grade shows the month
 * list of one item at a time, and metaVendaItemSelecionadoOld holds the item it belongs to. When
 * the selection changes, the grade is first written back into that item before it is refilled. The
 * inclusaoFilial flag, set by getPanelMeta, decides whether the filial or the vendedor grade
 * methods are used. Callers should run atualizaObjeto before reading items, so the last grade
 * edits reach the bound item.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.domain.pojo.vendas.MetaVendasItem;
import br.telnerio.commons.domain.pojo.vendas.TipoVinculoMetaVendaItem;
import br.telnerio.desktop.IncluirObjetoListener;
import br.telnerio.desktop.UnicoCadastroLista;
import br.telnerio.desktop.UnicoComponent;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPromptTextField;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import unnamed.XorStringDecoderA;

public class MetaVendasPainelItemView
{

    /**
     * Created only by getPanelMeta and only when a component is passed; otherwise it stays null.
     */
    public UnicoCadastroLista<MetaVendasItem> cadastroMetas;

    /**
     * Built lazily by getTxtValorMeta.
     */
    public UnicoNumberField txtValorMeta;

    /**
     * Item whose month list the grade currently shows; null means no item is bound to the grade
     * yet.
     */
    public MetaVendasItem metaVendaItemSelecionadoOld = null;

    /**
     * SIM selects the filial grade methods, any other value the vendedor ones; getPanelMeta must
     * set it before the listeners or atualizaObjeto run.
     */
    public EnumSimNao inclusaoFilial;

    /**
     * One grade instance for all items, created on first access.
     */
    private MetaVendasGradeView gradeDistribuicaoView;

    /**
     * Stores inclusaoFilial first because the listeners registered here read the field when they
     * fire. With a null componente only the spacer and the grade are added, and no list or
     * listeners are created.
     */
    public UnicoFormPanel getPanelMeta(String titulo, final UnicoComponent componente, String labelComp,
            final String tituloComponente, EnumSimNao inclusaoFilial) throws UnicoMensagemUsuarioException
    {
        this.inclusaoFilial = inclusaoFilial;
        UnicoFormPanel panel = new UnicoFormPanel();
        UnicoForm form = new UnicoForm(titulo);
        if (componente != null)
        {

            // A prompt field gets a second form entry for its display text beside the field
            // itself.
            if (componente instanceof UnicoPromptTextField)
            {
                form.addFormComponente(labelComp, tituloComponente, componente, 20, false, false);
                form.addFormComponente(XorStringDecoderA.decode(""), null,
                        ((UnicoPromptTextField) componente).getTextDisplay(), 47, false, false);
            }

            else
            {

                form.addFormComponente(labelComp, tituloComponente, componente, 50, false, false);

            }

            cadastroMetas = new UnicoCadastroLista<MetaVendasItem>(MetaVendasItem.class, getColunasMetaGeral(
                    componente, tituloComponente))
            {
                @Override
                public void adicionar() throws UnicoMensagemUsuarioException
                {
                    super.adicionar();

                }
            };
            cadastroMetas.setFormCampos(form, false);
            cadastroMetas.getTable().setPreferredScrollableViewportSize(new java.awt.Dimension(450, 110));
            // Keeps the grade in step with the selected row by saving the grade into the
            // previously bound item, loading the newly selected item's months and then rebinding.
            cadastroMetas.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener()
            {
                @Override
                public void valueChanged(ListSelectionEvent evento)
                {
                    // Events with no selected row are ignored, so clearing the selection leaves
                    // the grade and the bound item as they were.
                    if (cadastroMetas.getTable().getSelectedRow() > -1)
                    {

                        try
                        {

                            if (inclusaoFilial.equals(EnumSimNao.SIM))
                            {
                                // The save must come before the reload; done afterwards, it would
                                // copy the new item's months into the old item.
                                if (metaVendaItemSelecionadoOld != null)
                                {
                                    metaVendaItemSelecionadoOld.setListMetaVendasItemMes(getGradeDistribuicaoView()
                                            .montaListaApartirGradeMesFilial());

                                }
                                getGradeDistribuicaoView().montaGradeMesApartirListaFilial(
                                        ((MetaVendasItem) cadastroMetas.getTable().getObjetoSelecionado())
                                                .getListMetaVendasItemMes());

                            }
                            else
                            {
                                if (metaVendaItemSelecionadoOld != null)
                                {
                                    metaVendaItemSelecionadoOld.setListMetaVendasItemMes(getGradeDistribuicaoView()
                                            .montaListaApartirGradeMesaVendedor());

                                }
                                getGradeDistribuicaoView().montaGradeMesApartirListaVendedor(
                                        ((MetaVendasItem) cadastroMetas.getTable().getObjetoSelecionado())
                                                .getListMetaVendasItemMes());

                            }

                            // For example, moving from item A to item B stores the grade in A,
                            // fills the grade from B and then binds B here.
                            metaVendaItemSelecionadoOld = (MetaVendasItem) cadastroMetas.getTable()
                                    .getObjetoSelecionado();
                        }
                        catch (UnicoMensagemUsuarioException e)
                        {
                            // A grade error is reported through the common handler and leaves the
                            // previously bound item in place.
                            UnicoTratamentoExcecao.tratarErro(e);
                        }
                    }
                }
            });

            // Runs when a new item is included: it refuses the item while the component has no
            // value, then gives it a month list built from a cleared, freshly configured grade.
            cadastroMetas.setIncluirObjetoListener(new IncluirObjetoListener<MetaVendasItem>()
            {
                @Override
                public MetaVendasItem incluirObjeto(MetaVendasItem objeto, boolean recarregar)
                        throws UnicoMensagemUsuarioException
                {
                    // Hierarchy components also copy their selected text into the item's
                    // description.
                    if (componente instanceof UnicoHierarquiaComponente)
                    {
                        if (((UnicoHierarquiaComponente) componente).getValor() == null)
                        {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                                    tituloComponente + XorStringDecoderA.decode(""));
                        }
                        objeto.setComponenteDesc(((UnicoHierarquiaComponente) componente).getTextoSelecionado());

                    }

                    if (componente instanceof UnicoPromptTextField)
                    {
                        if (((UnicoPromptTextField) componente).getValor() == null)
                        {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                                    tituloComponente + XorStringDecoderA.decode(""));
                        }

                    }
                    // Clearing first keeps months already in the grade out of the new item's list.
                    getGradeDistribuicaoView().limpaTable();

                    if (inclusaoFilial.equals(EnumSimNao.SIM))
                    {
                        getGradeDistribuicaoView().carregaConfiguracaoFilial();
                        objeto.setListMetaVendasItemMes(getGradeDistribuicaoView().montaListaApartirGradeMesFilial());
                        // The link type records which grade variant built the list: F for filial,
                        // V for vendedor.
                        objeto.setTipoVinculoMetaVendaItem(TipoVinculoMetaVendaItem.F);
                    }
                    else
                    {
                        getGradeDistribuicaoView().carregaConfiguracaoVendedor();
                        objeto.setListMetaVendasItemMes(getGradeDistribuicaoView()
                                .montaListaApartirGradeMesaVendedor());
                        objeto.setTipoVinculoMetaVendaItem(TipoVinculoMetaVendaItem.V);
                    }

                    // Binds the new item so the next selection change or atualizaObjeto saves
                    // grade edits into it.
                    metaVendaItemSelecionadoOld = objeto;
                    return objeto;
                }
            });
            panel.add(XorStringDecoderA.decode(""), cadastroMetas, true);
        }

        // Fixed-height spacer, 850 by 15, separating the list from the grade.
        UnicoFormPanel panelEspaco = new UnicoFormPanel();
        panelEspaco.setPreferredSize(new java.awt.Dimension(850, 15));
        panel.add(XorStringDecoderA.decode(""), panelEspaco, true);
        panel.add(XorStringDecoderA.decode(""), getGradeDistribuicaoView(), true);
        return panel;
    }

    /**
     * The list has a single column, headed by tituloComponente.
     */
    private List<UnicoTableModelTwoColuna> getColunasMetaGeral(UnicoComponent componente, String tituloComponente)
    {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
        UnicoTableModelTwoColuna col = new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), tituloComponente, 200);
        colunas.add(col);
        return colunas;
    }

    public UnicoNumberField getTxtValorMeta()
    {
        if (txtValorMeta == null)
        {
            txtValorMeta = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }
        return txtValorMeta;
    }

    /**
     * Lazy creation with a null first argument and an empty list, sized 1000 by 160, so every
     * caller works on the same grade.
     */
    public MetaVendasGradeView getGradeDistribuicaoView() throws UnicoMensagemUsuarioException
    {
        if (gradeDistribuicaoView == null)
        {
            gradeDistribuicaoView = new MetaVendasGradeView(null, new ArrayList<>());
            gradeDistribuicaoView.setTamanhoTable(new Dimension(1000, 160));
        }
        return gradeDistribuicaoView;
    }

    /**
     * Copies the grade into the bound item using the variant that matches inclusaoFilial. It does
     * nothing when no item is bound, and it reports grade errors through the common handler
     * instead of throwing.
     */
    public void atualizaObjeto()
    {
        try
        {
            if (metaVendaItemSelecionadoOld == null)
            {
                return;
            }
            metaVendaItemSelecionadoOld.setListMetaVendasItemMes(inclusaoFilial.equals(EnumSimNao.SIM) ? getGradeDistribuicaoView()
                    .montaListaApartirGradeMesFilial() : getGradeDistribuicaoView().montaListaApartirGradeMesaVendedor());
        }
        catch (UnicoMensagemUsuarioException e)
        {
            UnicoTratamentoExcecao.tratarErro(e);
        }
    }

}
