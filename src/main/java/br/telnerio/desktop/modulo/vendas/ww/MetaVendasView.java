/*
 * Builds the editing form for a MetaVendas record. It has a general section with code, name and
 * year fields, a tabbed section with the lists of branches and sellers the goal covers, and a
 * tabbed section with the goal-detail grids for branches and for sellers. A bands tab is added
 * only under one property setting. The constructor runs initComponents, which assembles each
 * section through the getForm helpers and the lazy getters and registers every list table through
 * addTableBinding. The branch and seller list listeners push each list change into the matching
 * MetaVendasPainelView, so its detail grids follow the list.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.vendas.MetaVendas;
import br.telnerio.commons.domain.pojo.vendas.MetaVendasFilial;
import br.telnerio.commons.domain.pojo.vendas.MetaVendasVendedor;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.desktop.AlterouCadastroListaListener;
import br.telnerio.desktop.IncluirObjetoListener;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCadastroLista;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoValidadorListener;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

/**
 * The suppression covers fields this class reads but never assigns, such as panelAbasFilial and
 * panelAbasVendedor, which initComponents passes to montaPainelMetasDetalhes.
 */
@SuppressFBWarnings(value = { "UWF_UNWRITTEN_FIELD" }, justification = "Melhor não alterar para manter funcionando")
public class MetaVendasView extends UnicoFormPanel<MetaVendas> {

    public static final long serialVersionUID = 1606538587280234488L;
    
    // Year field, created once by getTxtAno together with its four-character validator.
    private UnicoTextField txtAno;
    // Code field, created once by getTxtCodigo and registered as this panel's sequencer and
    // default component.
    private UnicoTextField txtCodigo;

    private UnicoTextField txtNome;

    private UnicoForm formGeral;
    // Holds the branch and seller goal-detail panels, with the branch panel first and the seller
    // panel in a later tab.
    private UnicoFormPanel panelAbasTipo;

    // Holds the branch list form, then the seller list form in a second tab.
    private UnicoFormPanel panelAbasVinculo;

    private UnicoFormPanel panelAbasFilial;
    // Branch goal details, built with EnumSimNao.SIM and refreshed by the branch list's change
    // listener.
    private MetaVendasPainelView panelFilial;

    private UnicoFormPanel panelAbasVendedor;
    private MetaVendasPainelView panelVendedor;

    private UnicoForm formFilial;
    private UnicoForm formVendedor;

    // Seller list; its include listener rejects rows with no seller id.
    private UnicoCadastroLista<MetaVendasVendedor> cadastroMetaVendasVendedor;
    // Branch list; its include listener fills each row's descricaoFilial from a FilialRN lookup.
    private UnicoCadastroLista<MetaVendasFilial> cadastroMetaVendasFilial;

    private UnicoAutoCompletionComboBox comboFilial;
    
    private UnicoPromptTextFieldEntidade txtVendedor;

    // Created only when the mode property equals 3, otherwise it stays null along with
    // panelFaixas.
    private UnicoFormPanel panelFormFaixas;
    private MetaVendasFaixaView panelFaixas;

    // Builds the whole form at construction time, so the getters below return built components
    // right after new. Any UnicoMensagemUsuarioException raised while building propagates to the
    // caller.
    public MetaVendasView() throws UnicoMensagemUsuarioException {
        super(
        		unnamed.XorStringDecoderA.decryptWithFixedKey(""), 
        		unnamed.XorStringDecoderA.decryptWithFixedKey("")
        );
        initComponents();
    }

    private void initComponents() throws UnicoMensagemUsuarioException {

        // getFormGeral assigns formGeral and returns nothing, so it must run before the next line
        // reads the field, or add would receive null.
        this.getFormGeral();
        add(unnamed.XorStringDecoderA.decryptWithFixedKey(""), this.formGeral, true);

        this.panelAbasVinculo = new UnicoFormPanel<>(
        		unnamed.XorStringDecoderA.decryptWithFixedKey(""), 
        		unnamed.XorStringDecoderA.decryptWithFixedKey("")
        );
        // Order matters here: the branch form is added, then addNovaTab, then the seller form, so
        // each form ends up on its own side of that tab call.
        this.panelAbasVinculo.add(unnamed.XorStringDecoderA.decryptWithFixedKey(""), this.getFormFilial(), true);
        this.panelAbasVinculo.addNovaTab(unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey(""));
        this.panelAbasVinculo.add(unnamed.XorStringDecoderA.decryptWithFixedKey(""), this.getFormVendedor(), true);

        UnicoFormPanel p = new UnicoFormPanel();
        p.setTitulo(unnamed.XorStringDecoderA.decryptWithFixedKey(""));
        p.add(unnamed.XorStringDecoderA.decryptWithFixedKey(""), this.panelAbasVinculo, true);
        
        this.add(unnamed.XorStringDecoderA.decryptWithFixedKey(""), p, true);

        // Sections added after this call are separated from the linked-entities section above.
        this.addNovaTab(unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey(""));

        this.panelAbasTipo = new UnicoFormPanel<>(
        		unnamed.XorStringDecoderA.decryptWithFixedKey(""), 
        		unnamed.XorStringDecoderA.decryptWithFixedKey("")
        );

        this.panelFilial = new MetaVendasPainelView();
        this.panelAbasTipo.add(unnamed.XorStringDecoderA.decryptWithFixedKey(""), this.panelFilial.montaPainelMetasDetalhes(this.panelAbasFilial,
                EnumSimNao.SIM), true);
        this.addTableBinding(unnamed.XorStringDecoderA.decryptWithFixedKey(""), this.panelFilial.getMetasGrupo().cadastroMetas.getTable());
        this.addTableBinding(unnamed.XorStringDecoderA.decryptWithFixedKey(""), this.panelFilial.getMetasSubGrupo().cadastroMetas.getTable());
        this.addTableBinding(unnamed.XorStringDecoderA.decryptWithFixedKey(""), this.panelFilial.getMetasFamilia().cadastroMetas.getTable());
        this.addTableBinding(unnamed.XorStringDecoderA.decryptWithFixedKey(""), this.panelFilial.getMetasProduto().cadastroMetas.getTable());

        this.panelAbasTipo.addNovaTab(unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey(""));
        
        this.panelVendedor = new MetaVendasPainelView();
        this.panelAbasTipo.add(unnamed.XorStringDecoderA.decryptWithFixedKey(""),
                this.panelVendedor.montaPainelMetasDetalhes(this.panelAbasVendedor, EnumSimNao.NAO), true);
        this.addTableBinding(unnamed.XorStringDecoderA.decryptWithFixedKey(""), this.panelVendedor.getMetasGrupo().cadastroMetas.getTable());
        this.addTableBinding(unnamed.XorStringDecoderA.decryptWithFixedKey(""), this.panelVendedor.getMetasSubGrupo().cadastroMetas.getTable());
        this.addTableBinding(unnamed.XorStringDecoderA.decryptWithFixedKey(""), this.panelVendedor.getMetasFamilia().cadastroMetas.getTable());
        this.addTableBinding(unnamed.XorStringDecoderA.decryptWithFixedKey(""), this.panelVendedor.getMetasProduto().cadastroMetas.getTable());

        UnicoFormPanel p1 = new UnicoFormPanel();
        p1.setTitulo(unnamed.XorStringDecoderA.decryptWithFixedKey(""));
        p1.add(unnamed.XorStringDecoderA.decryptWithFixedKey(""), this.panelAbasTipo, true);

        this.add(unnamed.XorStringDecoderA.decryptWithFixedKey(""), p1, true);

        // A aba de faixas só é montada quando a propriedade 614 vale 3
        Integer propriedadeModoMeta = PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getSessao().getFilial(), 614);
        
        // The comparison unboxes the Integer, so getPropriedadeInt has to return a non-null value
        // here.
        if(propriedadeModoMeta == 3) {
        	this.addNovaTab(unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey(""));
        	
        	// Nests panelGrid inside panelFull inside panelFormFaixas, then adds panelFormFaixas
        	// to this view as the bands section.
        	this.panelFormFaixas = new UnicoFormPanel();
        	UnicoFormPanel panelFull = new UnicoFormPanel(
            		unnamed.XorStringDecoderA.decryptWithFixedKey(""), 
            		unnamed.XorStringDecoderA.decryptWithFixedKey("")
            );
        	UnicoFormPanel panelGrid = new UnicoFormPanel(
            		unnamed.XorStringDecoderA.decryptWithFixedKey(""), 
            		unnamed.XorStringDecoderA.decryptWithFixedKey("")
            );
        	this.panelFaixas = new MetaVendasFaixaView();
        	panelGrid.add(unnamed.XorStringDecoderA.decryptWithFixedKey(""),this.panelFaixas.getPanelFaixa(unnamed.XorStringDecoderA.decryptWithFixedKey("")), true);

            // The bands table is registered only in this branch, so it is bound only when the mode
            // property equals 3.
            this.addTableBinding(unnamed.XorStringDecoderA.decryptWithFixedKey(""),
                    this.panelFaixas.cadastroMetasFaixa.getTable());
            panelFull.add(unnamed.XorStringDecoderA.decryptWithFixedKey(""), panelGrid, true);
        	this.panelFormFaixas.add(unnamed.XorStringDecoderA.decryptWithFixedKey(""), panelFull, true);
        	this.add(unnamed.XorStringDecoderA.decryptWithFixedKey(""),panelFormFaixas,true);
        }

    }

    // Builds the branch input form (a single combo), attaches it to a one-column list through
    // setFormCampos and sets the field used for duplicate checking. It then hooks the include and
    // change listeners and returns the list wrapped in a plain panel.
    private UnicoFormPanel getFormFilial() {
        this.formFilial = new UnicoForm("");

        this.formFilial.addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey(""),
                getComboFilial(), 45, false, false);

        this.cadastroMetaVendasFilial = new UnicoCadastroLista<>(MetaVendasFilial.class, this.getColunasFilial());
        this.cadastroMetaVendasFilial.getTable().setPreferredScrollableViewportSize(new Dimension(600, 130));
        this.cadastroMetaVendasFilial.setFormCampos(formFilial, false);

        this.cadastroMetaVendasFilial.setCampoValidacaoDuplicado(unnamed.XorStringDecoderA.decryptWithFixedKey(""));
        this.cadastroMetaVendasFilial
                .setCampoMensagemValidacaoDuplicado(unnamed.XorStringDecoderA.decryptWithFixedKey(""));

        this.cadastroMetaVendasFilial.setIncluirObjetoListener(new IncluirObjetoListener<MetaVendasFilial>() {
            @Override
            public MetaVendasFilial incluirObjeto(MetaVendasFilial metaVendasFilial, boolean alterando)
                    throws UnicoMensagemUsuarioException {

                // A row is accepted only when it is non-null and its idFilial is neither null nor
                // zero. For example, an idFilial of 0 falls through to the user-message exception
                // below.
                if (metaVendasFilial != null
                        && !Util.longNullOuZero(metaVendasFilial.getIdFilial())) {

                    // The description is built from the stored branch's name, CNPJ and code joined
                    // with separators, so the grid shows that text and not the raw id.
                    Filial filial = FilialRN.getInstance().buscarPorId(metaVendasFilial.getIdFilial());
                    metaVendasFilial.setDescricaoFilial(filial.getNome() + unnamed.XorStringDecoderA.decryptWithFixedKey("") +
                            filial.getCnpj() + unnamed.XorStringDecoderA.decryptWithFixedKey("") + filial.getCodigo());

                    return metaVendasFilial;
                }
                throw new UnicoMensagemUsuarioException(unnamed.XorStringDecoderA.decryptWithFixedKey(""),
                        unnamed.XorStringDecoderA.decryptWithFixedKey(""));
            }
        });

        this.cadastroMetaVendasFilial.setAlterouCadastroListaListener(new AlterouCadastroListaListener() {
            @Override
            public void alterouLista(Object o, int i) throws UnicoMensagemUsuarioException {
                // On every add, change or removal, the list's current data source is passed to the
                // branch detail panel so its grids' first column matches the listed branches.
                panelFilial.atualizaGradeColunaZeroFilial(cadastroMetaVendasFilial.getTable()
                        .getFonteDados());
            }
        });

        this.addTableBinding(unnamed.XorStringDecoderA.decryptWithFixedKey(""), this.cadastroMetaVendasFilial.getTable());

        UnicoFormPanel panel = new UnicoFormPanel();
        panel.add(unnamed.XorStringDecoderA.decryptWithFixedKey(""), this.cadastroMetaVendasFilial, true);

        return panel;
    }

    // Mirrors getFormFilial for sellers. The form places the same txtVendedor prompt field (width
    // 18) and that field's display text (width 49) side by side, both from the single instance
    // kept by getTxtVendedor.
    private UnicoFormPanel getFormVendedor() {
        this.formVendedor = new UnicoForm("");
        this.formVendedor.addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey(""),
                this.getTxtVendedor(), 18, false, false);

        this.formVendedor.addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), "",
                this.getTxtVendedor().getTextDisplay(), 49, false, false);

        this.cadastroMetaVendasVendedor = new UnicoCadastroLista<>(MetaVendasVendedor.class, this.getColunasVendedor());
        this.cadastroMetaVendasVendedor.getTable().setPreferredScrollableViewportSize(new Dimension(600, 130));
        this.cadastroMetaVendasVendedor.setFormCampos(formVendedor, false);

        this.cadastroMetaVendasVendedor.setCampoValidacaoDuplicado(unnamed.XorStringDecoderA.decryptWithFixedKey(""));
        this.cadastroMetaVendasVendedor
                .setCampoMensagemValidacaoDuplicado(unnamed.XorStringDecoderA.decryptWithFixedKey(""));

        this.cadastroMetaVendasVendedor.setIncluirObjetoListener(new IncluirObjetoListener<MetaVendasVendedor>() {
            @Override
            public MetaVendasVendedor incluirObjeto(MetaVendasVendedor metaVendasVendedor, boolean alterando)
                    throws UnicoMensagemUsuarioException {

                // Unlike the branch listener, a valid seller row is returned unchanged with no
                // lookup. It is valid only when idEntidadeVendedor is neither null nor zero.
                if (metaVendasVendedor != null
                        && !Util.longNullOuZero(metaVendasVendedor.getIdEntidadeVendedor())) {

                    return metaVendasVendedor;
                }
                throw new UnicoMensagemUsuarioException(unnamed.XorStringDecoderA.decryptWithFixedKey(""),
                        unnamed.XorStringDecoderA.decryptWithFixedKey(""));
            }
        });

        this.cadastroMetaVendasVendedor.setAlterouCadastroListaListener(new AlterouCadastroListaListener() {
            @Override
            public void alterouLista(Object o, int i) throws UnicoMensagemUsuarioException {
                // Keeps the seller detail grids' first column in step with the seller list
                // contents after each change.
                panelVendedor.atualizaGradeColunaZeroVendedor(cadastroMetaVendasVendedor.getTable()
                        .getFonteDados());
            }
        });

        this.addTableBinding(unnamed.XorStringDecoderA.decryptWithFixedKey(""), this.cadastroMetaVendasVendedor.getTable());

        UnicoFormPanel panel = new UnicoFormPanel();
        panel.add(unnamed.XorStringDecoderA.decryptWithFixedKey(""), this.cadastroMetaVendasVendedor, true);

        return panel;
    }

    // Returns a fresh single-column definition on each call, used only when the branch list is
    // built.
    private List<UnicoTableModelTwoColuna> getColunasFilial() {

        List<UnicoTableModelTwoColuna> lista = new ArrayList<>();

        lista.add(new UnicoTableModelTwoColuna(
        		unnamed.XorStringDecoderA.decryptWithFixedKey(""), 
        		unnamed.XorStringDecoderA.decryptWithFixedKey("")
        ));

        return lista;

    }

    // Single-column definition for the seller list, built the same way as the branch columns.
    private List<UnicoTableModelTwoColuna> getColunasVendedor() {

        List<UnicoTableModelTwoColuna> lista = new ArrayList<>();

        lista.add(new UnicoTableModelTwoColuna(
        		unnamed.XorStringDecoderA.decryptWithFixedKey(""), 
        		unnamed.XorStringDecoderA.decryptWithFixedKey("")
        ));

        return lista;

    }

    // Lazily creates the branch combo once and wires it to FilialRN, so the form and any caller of
    // this getter share one instance.
    public UnicoAutoCompletionComboBox getComboFilial() {
        if (comboFilial == null) {
            comboFilial = new UnicoAutoCompletionComboBox(
            		unnamed.XorStringDecoderA.decryptWithFixedKey(""), 
            		13
            );
            comboFilial.setRegraNegocio(FilialRN.getInstance());
        }

        return comboFilial;
    }

    // Despite the get prefix it returns nothing. It builds formGeral with code (width 10), name
    // (width 50) and year (width 14), each added with the same true flag.
    private void getFormGeral() {
        this.formGeral = new UnicoForm(unnamed.XorStringDecoderA.decryptWithFixedKey(""));
        this.formGeral.setPreferredSize(new Dimension(600, 130));

        this.formGeral.addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), "", this.getTxtCodigo(), 10, true);
        this.formGeral.addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey(""), this.getTxtNome(),
                50, true);
        this.formGeral.addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey(""), this.getTxtAno(),
                14, true);
    }

    // Lazily creates the required, editable year field with a validator attached once.
    public UnicoTextField getTxtAno() {
        if (this.txtAno == null) {
            this.txtAno = new UnicoTextField(unnamed.XorStringDecoderA.decryptWithFixedKey(""));
            this.txtAno.setObrigatorio(true);
            this.txtAno.setEditavel(true);
            this.txtAno.addValidador(new UnicoValidadorListener() {
                @Override
                public void validaCampo(UnicoFormComponent componente, String valor) throws UnicoMensagemUsuarioException {
                    boolean valido = false;
                    
                    // Only the length is checked: "1234" passes and "123" is rejected. Any four
                    // characters pass, including non-digits such as "abcd". The isEmpty test adds
                    // nothing beyond the length test.
                    if(!valor.isEmpty() && valor.length() == 4) {
                    	valido = true;
                    } 
                    
                    if(!valido) {
                    	throw new UnicoMensagemUsuarioException(
                    			unnamed.XorStringDecoderA.decryptWithFixedKey(""), 
                    			unnamed.XorStringDecoderA.decryptWithFixedKey("")
                    	);
                    }
                    
                }

            });
        }
        return txtAno;
    }

    public UnicoTextField getTxtNome() {
        if (this.txtNome == null) {
            this.txtNome = new UnicoTextField(unnamed.XorStringDecoderA.decryptWithFixedKey(""));
        }

        return this.txtNome;
    }

    // The code field is required and is registered as both the sequencer and the default
    // component, so this panel relies on it for both roles.
    public UnicoTextField getTxtCodigo() {
        if (this.txtCodigo == null) {
            this.txtCodigo = new UnicoTextField("");
            this.txtCodigo.setObrigatorio(true);

            this.setComponenteSequenciador(this.txtCodigo);
            this.setComponentDefault(this.txtCodigo);
        }
        return this.txtCodigo;
    }

    // The seller field searches entities of type REPRESENTANTE, and one instance serves both the
    // prompt and the display column in getFormVendedor.
    public UnicoPromptTextFieldEntidade getTxtVendedor() {
        if (this.txtVendedor == null) {
            this.txtVendedor = new UnicoPromptTextFieldEntidade(TipoEntidade.REPRESENTANTE);
        }

        return this.txtVendedor;
    }

    // After construction this returns the branch panel built by initComponents, which other views
    // can use to reach its detail grids.
    public MetaVendasPainelView getPanelFilial() {
        return this.panelFilial;
    }

    // Returns the seller detail panel set by initComponents, non-null once the constructor has
    // completed.
    public MetaVendasPainelView getPanelVendedor() {
        return this.panelVendedor;
    }

}
