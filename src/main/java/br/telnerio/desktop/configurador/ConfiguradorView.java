/*
 * Builds a Swing editor where the user switches modules and their functionalities on or off, and
 * tracks which purchasable licenses those choices require. The constructor loads the modules for
 * the current session and builds one card per module. Each card has an activation checkbox and,
 * when the module has functionalities, a table of them. A navigation list on the left selects
 * which card is shown. Checkbox changes and table edits call the verificaLicenca overloads, which
 * add rows to or remove rows from the license table at the bottom. The dependency checks switch
 * off functionalities whose aggregated functionalities are inactive, and switch off the
 * functionalities that depend on a deactivated one.
 */
package br.telnerio.desktop.configurador;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.core.licenca.ProdutoLicencaRN;
import br.telnerio.commons.core.licenca.TipoCargaListaProdutoLicenca;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.EnumSimNaoBoolean;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.configurador.ConfiguradorFuncionalidade;
import br.telnerio.commons.domain.pojo.configurador.ConfiguradorModulo;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.regranegocio.ConfiguradorModuloCommonRN;
import br.telnerio.desktop.EnumCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

/**
 * Holds every module card together with its form and table in maps keyed by the module's
 * toString(). Navigation, the exclude button and the dependency checks all use these same keys to
 * find a module's panel or table.
 */
public class ConfiguradorView  extends UnicoFormPanel {

         /**
          * Uses 10-pixel gaps and has one card per module, named by mod.getModulo().toString().
          * mostrarModulo flips between cards using that name.
          */
         private CardLayout 		cardLayout;
	
	private JPanel cardPanel;
	
	private JPanel header;
	
	private JPanel center;
        
        private UnicoButton btnExcluirLicenca;
        
        /**
         * Each row is one license that the current choices require. LicencaRequerida equality
         * compares only the product, so a product appears at most once in this table.
         */
        private UnicoTable<LicencaRequerida> tableLicencas;
        
	private JLabel headerLbl;
	
	/**
	 * Its selection listener drives mostrarModulo. The dependency checks and the exclude button
	 * read its selected value to find the visible module's table.
	 */
	private JList<ConfiguradorModulo> navList; 
	
	/**
	 * Set once in the constructor from the session and shared with the dependency checks through
	 * getModulos().
	 */
	private List<ConfiguradorModulo> modulos ;
        
        Map<Funcionalidade, Boolean> mapFuncionalidadesAlteradas = new HashMap<>();
	
	/**
	 * Has one entry per module, filled by the constructor. The exclude button and mostrarModulo
	 * look up the activation checkbox through this map.
	 */
	private Map<String, UnicoFormPanel> panels = new HashMap<>();
        
        /**
         * Only modules with a non-empty functionality list get an entry, so a lookup for any other
         * module returns null.
         */
        private Map<String, UnicoTable> tables = new HashMap<>();
        
	
	/**
	 * inicializar must run first, because getFormModulo adds cards to cardPanel and its checkbox
	 * listener uses navList. Both are created there.
	 */
	public ConfiguradorView() throws UnicoMensagemUsuarioException {

		inicializar();

		modulos = ConfiguradorModuloCommonRN.getInstance().montarModulosEdicaoFuncionalidades(Contexto.getInstance().getSessao());

		for (final ConfiguradorModulo mod : modulos) {
			UnicoFormPanel panelForm = getFormModulo(mod);
			cardPanel.add(panelForm, mod.getModulo().toString());
			panels.put(mod.getModulo().toString(), panelForm);
		}

		navList.setListData(modulos.toArray(new ConfiguradorModulo[modulos.size()]));
		// Selecting index 0 fires the selection listener, which calls mostrarModulo for the first
		// module. That sets the header text, shows its card and syncs its checkbox.
		navList.setSelectedIndex(0);

	}

	/**
	 * Builds one module card: a form holding the activation checkbox, plus an optional titled
	 * table of the module's functionalities. It also registers the table in the tables map so
	 * later lookups can find it.
	 */
	private UnicoFormPanel getFormModulo(final ConfiguradorModulo mod) {

		UnicoFormPanel panelModulo = new UnicoFormPanel();

		final UnicoForm f = new UnicoForm(XorStringDecoderA.decode(""));

		// The checkbox label gets an extra suffix only when the module is not licensed.
		final UnicoCheckBox moduloAtivo = new UnicoCheckBox(XorStringDecoderA.decode("") + (mod.isLicenciado() ?  "" : XorStringDecoderA.decode("")), XorStringDecoderA.decode(""));

		moduloAtivo.setSelected(mod.isAtivo());
		
		// A business rule decides whether the user may change this module's activation at all. Its
		// current state comes from mod.isAtivo().
		moduloAtivo.setEnabled(ConfiguradorModuloCommonRN.getInstance().isHabilitarModuloEdicaoConfigurador(Contexto.getInstance().getSessao(), mod));

		
		// The functionality panel is found through a client property that is set only when the
		// module has functionalities, hence the null check. The model is updated before
		// verificaLicenca, because addLicenca reads isAtivo() to decide whether to add or remove
		// the license row. updateUI makes the navigation list renderer repaint with the new state.
		moduloAtivo.addChangeListener((ChangeEvent e) -> {
                    UnicoPanel painelFuncionalidades = (UnicoPanel) moduloAtivo.getClientProperty(XorStringDecoderA.decode(""));
                    if(painelFuncionalidades != null) {
                        painelFuncionalidades.setEnabled(moduloAtivo.isSelected());
                    }
                    
                    mod.setAtivo(moduloAtivo.isSelected());                    
                    
                    verificaLicenca(mod);
                    
                    navList.updateUI();
                });

		f.addFormComponente(XorStringDecoderA.decode(""), null, moduloAtivo, 30, false, true);
                
                

		panelModulo.add(XorStringDecoderA.decode(""), f, true);
                
                // Prunes the module's functionality list before the empty check and before the
                // table is bound to it. Without this, the table could show entries the
                // configurator is not meant to list.
                ConfiguradorModuloCommonRN.getInstance().removerFuncionalidadesNaoListadasConfigurador(Contexto.getInstance().getSessao(), mod);

		if (!Util.listNullOrEmpty(mod.getFuncionalidades())) {
			
			List listModelFuncionalidade = new ArrayList<>();

			listModelFuncionalidade.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 30
					, new BooleanCheckBoxCellRenderer()
					, new BooleanCheckBoxCellEditor()));

			listModelFuncionalidade.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode(""), 300));

			listModelFuncionalidade.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 40, new EnumCellRenderer(EnumSimNaoBoolean.class)));
			
			
			// Overrides three JTable hooks so that rows whose functionality is not editable stay
			// read-only and look disabled. The third column is colored by license status.
			final UnicoTable<ConfiguradorFuncionalidade> uniTable = new UnicoTable<ConfiguradorFuncionalidade>(listModelFuncionalidade) {

				@Override
				public boolean isCellEditable(int row, int column) {
                                        
                                        ConfiguradorFuncionalidade conf = getObjeto(row);
                		     // A non-editable functionality blocks editing in every column of its
                		     // row, not only the checkbox column.
                		     if (conf != null && !EnumUtils.getPorId(Funcionalidade.class, conf.getFuncionalidade()).getInterfaceFuncionalidade().isFuncionalidadeEditavel()) {
						return false;
                                     } else {
                                        return super.isCellEditable(row, column);
                                     }
				}

				@Override
	                public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex) {
            	                // The enabled flag is set on every call, because JTable reuses
            	                // renderer components across rows. A value left from a previous
            	                // row would otherwise carry over.
            	                Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);
                                ConfiguradorFuncionalidade conf = getObjeto(rowIndex);
                                if (c != null ) {
                                   if (conf != null && !EnumUtils.getPorId(Funcionalidade.class, conf.getFuncionalidade()).getInterfaceFuncionalidade().isFuncionalidadeEditavel()) {
                                      c.setEnabled(false);
                                   } else {
                                      c.setEnabled(true);
                                   }
	                }
           	        return c;
                	}

                	@Override
			public TableCellRenderer getCellRenderer(int row, int column) {
                       
                           ConfiguradorFuncionalidade conf = getObjeto(row);
                
                           TableCellRenderer tcr = super.getCellRenderer(row, column);
                           
                           // Column index 2 is the Yes/No column rendered by EnumCellRenderer. The
                           // shared renderer component is painted green for licensed rows and red
                           // otherwise, on every call, so each row gets its own color.
                           if(conf != null && column == 2) {
                            if(conf.isLicenciado()) {
                               ((Component) tcr).setBackground(Color.GREEN);
                                return tcr;
                              
                            }else{
                               ((Component)tcr).setBackground(Color.RED); 
                               return tcr;
                            }
                
                         }
                         
                         return tcr;
                
                	}
			};
			
			// The table is bound to mod.getFuncionalidades(). verificaFuncionalidadesAgregadas
			// later reads the rows back through getFonteDados() as ConfiguradorFuncionalidade
			// objects.
			uniTable.setFonteDados(mod.getFuncionalidades());
                        
                        tables.put(mod.getModulo().toString(), uniTable);
                        
                        // The editor listener receives both this view and the table, so it can
                        // reach verificaLicenca through access$300 after a cell edit.
                        uniTable.addCellEditorListener(new ConfiguradorViewClosure2(this, uniTable));
			

			
			final UnicoPanel panelTable = new UnicoPanel();
			panelTable.setTitulo(XorStringDecoderA.decode(""));
			panelTable.add(new JScrollPane(uniTable));
			
			// The panel starts enabled or disabled to match the checkbox. From then on the
			// checkbox listener keeps the two in step.
			panelTable.setEnabled(moduloAtivo.isSelected());
			
			// Stores the panel on the checkbox so its change listener can find and toggle it
			// without another field.
			moduloAtivo.putClientProperty(XorStringDecoderA.decode(""), panelTable);
			
			panelModulo.add(XorStringDecoderA.decode(""), panelTable, true);
		}
		

		return panelModulo;
	}

	/**
	 * Lays out three regions: a gray header label, a center split into navigation list and card
	 * panel, and a license panel with a delete button. All components used by the constructor's
	 * card-building loop are created here.
	 */
	private void inicializar() {
		headerLbl = new JLabel("");

		setLayout(new BorderLayout());

		header = new JPanel();
		header.setLayout(new FlowLayout(FlowLayout.LEFT));
		header.setBackground(Color.LIGHT_GRAY);
		header.add(headerLbl);
		add(header, XorStringDecoderA.decode("")); 

		// cria o painel com os componentes
		center = new JPanel(new BorderLayout());
		center.setBackground(Color.red);

		navList = new JList<ConfiguradorModulo>();
		// Single-interval mode still lets the user select a range, but the listener only shows
		// getSelectedValue(), which is the first selected module.
		navList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		navList.setLayoutOrientation(JList.VERTICAL);
		navList.addListSelectionListener((ListSelectionEvent lse) -> mostrarModulo(navList.getSelectedValue()));
		navList.setCellRenderer(new ConfiguradorModuloRenderer());
		JScrollPane navPanel = new JScrollPane(navList);
		navPanel.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		center.add(navPanel, XorStringDecoderA.decode(""));

		cardLayout = new CardLayout(10, 10);
		cardPanel = new JPanel(cardLayout);
		cardPanel.setBorder(BorderFactory.createTitledBorder(""));
		center.add(cardPanel, XorStringDecoderA.decode(""));

		add(center, XorStringDecoderA.decode(""));
                
                
                
                
                // The license table has a single column. Its rows are LicencaRequerida objects
                // added by addLicenca.
                List model = new ArrayList<>();
                
                model.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100));
                
                tableLicencas =  new UnicoTable<>(model);
                
                UnicoPanel panelLicencas = new UnicoPanel(new BorderLayout());
                panelLicencas.setTitulo(XorStringDecoderA.decode(""));
        
                panelLicencas.add(new JScrollPane(tableLicencas), XorStringDecoderA.decode("")); 
                
                
                btnExcluirLicenca = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);

                // Undoes the choice that required the selected license. A functionality is set
                // inactive and the visible module's table is refreshed. A module is set inactive
                // and its card checkbox is reset to false. Finally the row is removed from the
                // license table.
                btnExcluirLicenca.addActionListener(e -> {
                    LicencaRequerida licTemp = null;
                    if((licTemp = tableLicencas.getObjetoSelecionado()) != null){
                        if(licTemp.getConfiguradorFuncionalidade() != null) {
                            licTemp.getConfiguradorFuncionalidade().setAtivo(false);
                            ConfiguradorModulo moduloSelecionado = navList.getSelectedValue();
                            if(moduloSelecionado != null && !Util.listNullOrEmpty(moduloSelecionado.getFuncionalidades())) {
                                // Only the table of the module selected in navList is refreshed,
                                // looked up by the same toString() key used when the tables were
                                // built.
                                UnicoTable table = tables.get(moduloSelecionado.getModulo().toString());
                                table.fireTableDataChanged();
                            }
                            
                        }
                        if(licTemp.getConfiguradorModulo() != null) {
                            licTemp.getConfiguradorModulo().setAtivo(false);
                            UnicoFormPanel panelUni = panels.get(licTemp.getConfiguradorModulo().getModulo().toString());
                            // Keeps the card's checkbox in line with the model, which has just
                            // been set inactive.
                            panelUni.getFormComponente(XorStringDecoderA.decode("")).setValor(Boolean.FALSE);

                        }
                        // Removal matches by product equality, the same rule addLicenca uses to
                        // avoid duplicates.
                        tableLicencas.remover(licTemp);
                    }
                });

                UnicoPanel p2 = new UnicoPanel(new FlowLayout(FlowLayout.RIGHT));
                p2.add(btnExcluirLicenca);

                panelLicencas.add(p2, XorStringDecoderA.decode("")); 
                
                add(panelLicencas, XorStringDecoderA.decode(""));

	}

	
	private void setDescricao(String descricao) {
		headerLbl.setText(descricao);
	}
        
        
        // desativa a funcionalidade se alguma funcionalidade agregada estiver inativa
        final void verificaFuncionalidadesAgregadas(ConfiguradorFuncionalidade conf) throws UnicoMensagemUsuarioException {
                Funcionalidade f = EnumUtils.getPorId(Funcionalidade.class, conf.getFuncionalidade());
                List<Funcionalidade> listAgregadas = f.getInterfaceFuncionalidade().getFuncionalidadesAgregadas();
                if(!Util.listNullOrEmpty(listAgregadas) ) { 
                    for(Funcionalidade agregada : listAgregadas) {
                        boolean encontrou = false;
                        ConfiguradorModulo moduloSelecionado = navList.getSelectedValue();
                        if(moduloSelecionado != null) {
                            UnicoTable table = tables.get(moduloSelecionado.getModulo().toString());
                            for(ConfiguradorFuncionalidade conf2 : (List<ConfiguradorFuncionalidade>) table.getFonteDados()) {
                                if(agregada.getId().equals(conf2.getFuncionalidade())){
                                    encontrou = true;
                                    if(!conf2.isAtivo()) {
                                        conf.setAtivo(false);
                                        verificaLicenca(conf);
                                        // Resolves the enum again from the matched row so the
                                        // message uses the description of the functionality
                                        // actually found.
                                        agregada = EnumUtils.getPorId(Funcionalidade.class, conf2.getFuncionalidade());
                                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")+f.getDescricao()+XorStringDecoderA.decode("") + agregada.getDescricao() +XorStringDecoderA.decode(""));
                                    }
                                    break;
                                }
                            }
                            if(!encontrou) {
                                // Fallback for aggregates that live in another module. The outer
                                // break stops scanning modules once a match is found.
                                for(ConfiguradorModulo modulo : getModulos()) {
                                    for(ConfiguradorFuncionalidade conf2 : (List<ConfiguradorFuncionalidade>) modulo.getFuncionalidades()) {
                                        if(agregada.getId().equals(conf2.getFuncionalidade())){
                                            encontrou = true;
                                            if(!conf2.isAtivo()) {
                                                conf.setAtivo(false);
                                                verificaLicenca(conf);
                                                agregada = EnumUtils.getPorId(Funcionalidade.class, conf2.getFuncionalidade());
                                                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")+f.getDescricao()+XorStringDecoderA.decode("") + agregada.getDescricao() +XorStringDecoderA.decode(""));
                                            }
                                            break;
                                        }
                                    }
                                    if(encontrou) {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
         }
        
        // desativa as funcionalidades que tem a funcionalidade informada como agregada
        final void verificaFuncionalidadesDependentes(ConfiguradorFuncionalidade conf) {
            if(conf != null) {
                Funcionalidade f = EnumUtils.getPorId(Funcionalidade.class, conf.getFuncionalidade());
                for(ConfiguradorModulo modulo : getModulos()) {
                    List<ConfiguradorFuncionalidade> listDependentes = modulo.getFuncionalidades();
                    if(!Util.listNullOrEmpty(listDependentes)) { 
                        for(ConfiguradorFuncionalidade confDep : listDependentes) {
                            Funcionalidade dep = EnumUtils.getPorId(Funcionalidade.class, confDep.getFuncionalidade());
                            List<Funcionalidade> listAgregadas = dep.getInterfaceFuncionalidade().getFuncionalidadesAgregadas();
                            if(!Util.listNullOrEmpty(listAgregadas) ) { 
                                if(listAgregadas.contains(f)) {
                                    confDep.setAtivo(false);
                                    verificaLicenca(conf);
                                }
                            }
                            UnicoTable table = tables.get(modulo.getModulo().toString());
                            if(table != null) {
                                table.fireTableDataChanged();
                            }
                        }
                    }
                }
            }
        }

    /**
     * Only unlicensed modules produce license rows. The module's candidate products come from its
     * enum's getLicencas().
     */
    private void verificaLicenca(ConfiguradorModulo moduloAtivo) {
        if(!moduloAtivo.isLicenciado()) {
                Modulo mod = EnumUtils.getPorId(Modulo.class, moduloAtivo.getModulo());
                List<ProdutoLicenca> licencas = mod.getInterfaceModulo().getLicencas();
                addLicenca(moduloAtivo.isAtivo(), new LicencaRequerida(moduloAtivo), licencas);
        }
    }

    /**
     * Same rule for a single functionality: only an unlicensed one produces a license row, with
     * candidates taken from its enum's getLicencas().
     */
    private void verificaLicenca(ConfiguradorFuncionalidade objetoSelecionado) {
        if(!objetoSelecionado.isLicenciado()) {
                Funcionalidade func = EnumUtils.getPorId(Funcionalidade.class, objetoSelecionado.getFuncionalidade());
                List<ProdutoLicenca> licencas = func.getInterfaceFuncionalidade().getLicencas();
                addLicenca(objetoSelecionado.isAtivo(), new LicencaRequerida(objetoSelecionado), licencas);
        }
    }
    
    // escolhe a primeira licenca disponivel para compra e adiciona ou remove da tabela de licencas
    private void addLicenca(boolean ativo, LicencaRequerida lic, List<ProdutoLicenca> licencas) {
        ProdutoLicenca licencaRequerida = null;
        List<ProdutoLicenca> produtosClienteNaEdicao = new ArrayList<>();
        // In segmentation mode, candidates are limited to all products of the current family
        // returned by ProdutoLicencaRN. Otherwise the list stays empty, and the empty check below
        // accepts every candidate.
        if(UnicoSistema.isSegmentacao()){
            ProdutoLicencaRN prodLicencaRN = ProdutoLicencaRN.getInstance();

            LicencaManager lman = LicencaManager.getInstance();
            produtosClienteNaEdicao = prodLicencaRN.getProdutos(lman.getFamilia(), TipoCargaListaProdutoLicenca.TODAS);
        }
        // Picks the first candidate, in list order, that passes the segmentation filter, belongs
        // to the current family and is active for purchase. For example, with candidates [A not
        // for sale, B for sale in family, C for sale in family], B is chosen. If no candidate
        // qualifies, the license stays null.
        for(ProdutoLicenca licenca : licencas) {
           if (produtosClienteNaEdicao.isEmpty() 
                   || produtosClienteNaEdicao.contains(licenca)) {
                if(licenca.isPertenceNaFamilia(LicencaManager.getInstance().getFamilia()) 
                        && licenca.isAtivoParaCompra()) {
                   licencaRequerida = licenca;
                   break;
                }
           }
        }
        // The product must be set before the contains checks, because LicencaRequerida equality
        // compares products. An active item adds its row once. An inactive one removes the row
        // with the same product.
        lic.setLicenca(licencaRequerida);
        if(ativo) {
            if(!tableLicencas.getFonteDados().contains(lic)) {
                tableLicencas.adicionar(lic);
            }
        }else{
           if(tableLicencas.getFonteDados().contains(lic)) {
               tableLicencas.remover(lic);
           }
        }
    }

	
	/**
	 * Sets the header from the module description and shows its card. The checkbox is synced from
	 * mod.isAtivo() in a later event-queue turn, after the card switch has been processed.
	 */
	public void mostrarModulo(final ConfiguradorModulo mod) {

		setDescricao(mod.getDescricao());
		cardLayout.show(cardPanel, mod.getModulo().toString());

		SwingUtilities.invokeLater(new Runnable() {

                        @Override
			public void run() {
                            panels.get(mod.getModulo().toString()).getFormComponente(XorStringDecoderA.decode(""))
                                    .setValor(mod.isAtivo());
                        }
		});
	}
        
        
        public List<ConfiguradorModulo> getModulos() {
            return modulos;
        }
        
        public Map<Funcionalidade, Boolean> getMapFuncionalidadesAlteradas(){
            return mapFuncionalidadesAlteradas;
        }
        
        /**
         * Returns one product per license row, in table order. The result is empty when the table
         * has no data source.
         */
        public List<ProdutoLicenca> getLicencasAdicionais(){
            List<ProdutoLicenca> lista = new ArrayList<>();
            if(tableLicencas.getFonteDados() != null) {
                for(LicencaRequerida lic : tableLicencas.getFonteDados()) {
                    lista.add(lic.getLicenca());
                }
            }
            return lista;
        }
        
        /**
         * Exposes the navigation list so outside code can use the module selection.
         */
        public JList getNavList() {
            return navList;
        }
        
        // acesso usado pelo listener de edicao da tabela de funcionalidades
        static void access$300(ConfiguradorView view, ConfiguradorFuncionalidade conf) {
            view.verificaLicenca(conf);
        }
        
        /**
         * One license row, linking the chosen product to whatever required it. Each constructor
         * sets exactly one of the module or functionality fields, so the exclude button checks
         * both for null.
         */
        public static class LicencaRequerida {
           private ProdutoLicenca licenca;
           private ConfiguradorModulo configuradorModulo;
           private ConfiguradorFuncionalidade configuradorFuncionalidade;
           
           public LicencaRequerida(ConfiguradorModulo conf){
               this.configuradorModulo = conf;
           }
           
           public LicencaRequerida(ConfiguradorFuncionalidade conf){
               this.configuradorFuncionalidade = conf;
           }

           public ProdutoLicenca getLicenca() {
               return licenca;
           }
           
           public void setLicenca(ProdutoLicenca licenca) {
               this.licenca = licenca;
           }
           
           public ConfiguradorModulo getConfiguradorModulo() {
               return configuradorModulo;
               
           }
           
           public ConfiguradorFuncionalidade getConfiguradorFuncionalidade() {
               return configuradorFuncionalidade;
               
           }
           
           
           /**
            * Hash and equality depend only on the product. Two different modules or
            * functionalities needing the same product therefore count as the same row.
            */
           @Override
           public int hashCode() {
               return licenca.hashCode();
           }
           
           @Override
           public boolean equals(Object o) {
                // Comparing a row whose product is not yet set raises a UnicoException instead of
                // returning false.
                if(licenca == null) {
                  throw new UnicoException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                }
                if(o instanceof LicencaRequerida) {
                    LicencaRequerida lic = (LicencaRequerida) o;
                    return lic.getLicenca().equals(licenca);
                } 
                
                return false;
                
           }
           
           
        }

}
