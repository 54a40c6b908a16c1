/*
 * Builds a Swing master-detail panel for editing sales targets (MetaVendasItem) and the tiers of
 * each target (MetaVendasItemFaixa). getPanelMeta wires two list-registers: choosing a target row
 * loads that target's tier list into the tier table, and adding a tier stores the tier table's
 * list back on the selected target. Listeners on both registers reject bad input before a row is
 * included. The form number fields are created lazily by their getters and kept in public fields,
 * so each call to getPanelMeta reuses the same field instances.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.vendas.MetaVendasItem;
import br.telnerio.commons.domain.pojo.vendas.MetaVendasItemFaixa;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.IncluirObjetoListener;
import br.telnerio.desktop.UnicoCadastroLista;
import br.telnerio.desktop.UnicoComponent;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPromptTextField;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;

import java.awt.Dimension;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import unnamed.XorStringDecoderA;

public class MetaVendasItemViewold {

    /**
     * Master register of targets. Its anonymous overrides and listeners also reach into
     * cadastroMetasFaixa, which is assigned later in getPanelMeta but before any user event can
     * run them.
     */
    public UnicoCadastroLista<MetaVendasItem> cadastroMetas;
    /**
     * Detail register whose table data source is swapped to the band list of whichever target is
     * selected.
     */
    public UnicoCadastroLista<MetaVendasItemFaixa> cadastroMetasFaixa;
    public UnicoNumberField txtValorMeta;
    public UnicoNumberField txtPercMetaInicial;
    public UnicoNumberField txtPercMetaFinal;
    public UnicoNumberField txtPercComissao;

    /**
     * Assembles both forms and registers and returns them in one panel. componente is optional:
     * when null, the target form has only the value field and the target table has only the value
     * column.
     */
    public UnicoFormPanel getPanelMeta(final String titulo, UnicoComponent componente, String labelComponente, final String mensagem) {

        UnicoFormPanel panelMetas = new UnicoFormPanel();
        UnicoForm formMetasCampos = new UnicoForm(titulo);

        // A prompt field takes width 20 and gets a second entry, its display text, at width 47.
        // Any other component takes a single entry at width 50.
        if (componente != null) {
            if (componente instanceof UnicoPromptTextField) {
                formMetasCampos.addFormComponente(labelComponente, mensagem, componente, 20, false, false);
                formMetasCampos.addFormComponente(XorStringDecoderA.decode(""), null, ((UnicoPromptTextField) componente).getTextDisplay(), 47, false, true);
            } else {
                formMetasCampos.addFormComponente(labelComponente, mensagem, componente, 50, false, true);
            }
        }

        formMetasCampos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorMeta(), 20, false, false);

        // After a new target is added, the band table gets a fresh empty list so the previous
        // target's bands are not shown against it.
        cadastroMetas = new UnicoCadastroLista<MetaVendasItem>(MetaVendasItem.class, getColunasMetaGeral(componente, mensagem)) {

            @Override
            public void adicionar() throws UnicoMensagemUsuarioException {
                super.adicionar();
                cadastroMetasFaixa.getTable().setFonteDados(new ArrayList<MetaVendasItemFaixa>());
                cadastroMetasFaixa.getTable().fireTableDataChanged();

            }
        };


        cadastroMetas.setFormCampos(formMetasCampos);
        cadastroMetas.getTable().setPreferredScrollableViewportSize(new Dimension(450, 110));
        // getSelectedRow returns -1 when nothing is selected, so clearing the selection leaves the
        // band table showing whatever it last held.
        cadastroMetas.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent eventListSelection) {
                if (cadastroMetas.getTable().getSelectedRow() > -1) {
                    cadastroMetasFaixa.getTable().setFonteDados(((MetaVendasItem) cadastroMetas.getTable().getObjetoSelecionado()).getListMetaVendasItemFaixa());
                    cadastroMetasFaixa.getTable().fireTableDataChanged();
                }
            }
        });

        // Runs before a target is included and throws a user-message exception to block it.
        cadastroMetas.setIncluirObjetoListener(new IncluirObjetoListener<MetaVendasItem>() {


            @Override
            public MetaVendasItem incluirObjeto(MetaVendasItem objeto, boolean acao) throws UnicoMensagemUsuarioException {
                // The target value must be strictly positive: 0 or -5 is refused, 0.01 passes.
                if (objeto.getValorMeta().compareTo(BigDecimal.ZERO) <= 0) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                }
                // A hierarchy component must have a value, and its selected text is copied into
                // componenteDesc on the target.
                if (componente instanceof UnicoHierarquiaComponente) {
                    if (((UnicoHierarquiaComponente) componente).getValor() == null) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), mensagem + XorStringDecoderA.decode(""));
                    } else {
                        objeto.setComponenteDesc(((UnicoHierarquiaComponente) componente).getTextoSelecionado());
                    }
                }
                // A prompt field must hold a value. When there is no component at all, inclusion
                // is refused once the target table already has a row, which limits the list to a
                // single general target.
                if (componente instanceof UnicoPromptTextField) {
                    if (((UnicoPromptTextField) componente).getValor() == null) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), mensagem + XorStringDecoderA.decode(""));
                    }
                } else {
                    if(componente == null) {
                        if(!cadastroMetas.getTable().getFonteDados().isEmpty()) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + titulo);
                        }
                    }
                }


                return objeto;
            }
        });

        // The band form title is the caller's titulo with a fixed suffix.
        UnicoForm formMetasFaixaCampos = new UnicoForm(titulo + XorStringDecoderA.decode(""));

        formMetasFaixaCampos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPercMetaInicial(), 10, false, false);

        formMetasFaixaCampos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPercMetaFinal(), 10, false, false);

        formMetasFaixaCampos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPercComissao(), 10, false, false);

        // Detail register. adicionar ties the band list to the currently selected target.
        cadastroMetasFaixa = new UnicoCadastroLista<MetaVendasItemFaixa>(MetaVendasItemFaixa.class, getColunasMetaFaixa()) {

            @Override
            public void adicionar() throws UnicoMensagemUsuarioException {                                
                // After the base add, the band table's list is set on the selected target, so the
                // new band belongs to that target. The band listener below requires that a target
                // is selected.
                super.adicionar();
                ((MetaVendasItem) cadastroMetas.getTable().getObjetoSelecionado()).setListMetaVendasItemFaixa(this.getTable().getFonteDados());

            }
        };
        cadastroMetasFaixa.setFormCampos(formMetasFaixaCampos);
        // Gives the band table the same 110-pixel visible height as the target table.
        cadastroMetasFaixa.getTable().setPreferredScrollableViewportSize(new Dimension(cadastroMetasFaixa.getTable().getWidth(), 110));

        cadastroMetasFaixa.setIncluirObjetoListener(new IncluirObjetoListener<MetaVendasItemFaixa>() {


            @Override
            public MetaVendasItemFaixa incluirObjeto(MetaVendasItemFaixa objeto, boolean acao) throws UnicoMensagemUsuarioException {
                // The start percentage must be strictly below the end. For example, 0 to 50
                // passes, while 50 to 50 or 60 to 50 is refused.
                if (objeto.getPercAtingInicial().compareTo(objeto.getPercAtingFinal()) >= 0) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                }
                // A band can be included only while a target row is selected, since adicionar
                // writes the bands onto that selected target.
                if (cadastroMetas.getTable().getSelectedRow() < 0) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                }


                return objeto;

            }
        });


        // Lays out the target register, an arrow icon label, and then the band register, in that
        // order.
        panelMetas.add(XorStringDecoderA.decode(""), cadastroMetas, false);
        JLabel seta = new JLabel(IconesFactory.getImageIcon(IconesFactory.Botoes.PROXIMO));
        seta.setSize(70, 96);
        panelMetas.add(XorStringDecoderA.decode(""), seta, false);
        panelMetas.add(XorStringDecoderA.decode(""), cadastroMetasFaixa, true);

        return panelMetas;

    }

    /**
     * Column list for the target table. The component column has the header mensagem and width
     * 200, and it is added only when a component exists, so the list holds one or two columns to
     * match the form.
     */
    private List<UnicoTableModelTwoColuna> getColunasMetaGeral(UnicoComponent componente, String mensagem) {
        java.util.List<UnicoTableModelTwoColuna> listColunas = new java.util.ArrayList<UnicoTableModelTwoColuna>();

        if (componente != null) {
            UnicoTableModelTwoColuna colCodigo = new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), mensagem, 200);
            listColunas.add(colCodigo);
        }

        // The value column is 80 wide and is drawn with BigDecimalCellRenderer(10, 2).
        UnicoTableModelTwoColuna colVolumeMeta = new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, new BigDecimalCellRenderer(10, 2));
        listColunas.add(colVolumeMeta);

        return listColunas;
    }

    /**
     * Three band columns, for start, end and commission, each using BigDecimalCellRenderer(10, 2)
     * and no explicit width.
     */
    private List<UnicoTableModelTwoColuna> getColunasMetaFaixa() {

        java.util.List<UnicoTableModelTwoColuna> listColunas = new java.util.ArrayList<UnicoTableModelTwoColuna>();


        UnicoTableModelTwoColuna colDe = new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer(10, 2));
        listColunas.add(colDe);

        UnicoTableModelTwoColuna colAte = new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer(10, 2));
        listColunas.add(colAte);

        UnicoTableModelTwoColuna colcomissao = new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer(10, 2));
        listColunas.add(colcomissao);

        return listColunas;
    }

    /**
     * Lazy getter: the field is built on first call and returned unchanged after that, so the
     * target form and any outside caller share one instance.
     */
    public UnicoNumberField getTxtValorMeta() {
        if (txtValorMeta == null) {
            txtValorMeta = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }
        return txtValorMeta;
    }

    /**
     * Lazily built field for a band's start percentage, checked against the end in the band
     * listener.
     */
    public UnicoNumberField getTxtPercMetaInicial() {
        if (txtPercMetaInicial == null) {
            txtPercMetaInicial = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }
        return txtPercMetaInicial;
    }

    /**
     * Lazily built field for a band's end percentage.
     */
    public UnicoNumberField getTxtPercMetaFinal() {
        if (txtPercMetaFinal == null) {
            txtPercMetaFinal = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }
        return txtPercMetaFinal;
    }

    /**
     * Lazily built field for a band's commission percentage.
     */
    public UnicoNumberField getTxtPercComissao() {
        if (txtPercComissao == null) {
            txtPercComissao = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }
        return txtPercComissao;
    }
}
