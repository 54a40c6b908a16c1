/*
 * Shows a searchable list window of the entities of one TipoEntidade, backed by the EntidadeRN
 * grid, and opens the related screens for the row the user picks. The constructor sets up the grid
 * and then adds action buttons and menu items one by one. Each is added only when the license,
 * feature flags, active modules and entity type allow it. Each control is built lazily by a getter
 * that caches it in a field. Most actions read an id from the selected row, load the Entidade
 * through EntidadeRN, and open a document in TrabalharComFrame or a dialog.
 * UnicoMensagemUsuarioException is routed to UnicoTratamentoExcecao. A bulk-selection split menu
 * shares one listener and one on/off flag across its items, turning the grid's checkbox column on
 * and off.
 */
package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.MicroFuncionalidade;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Extras;
import br.telnerio.commons.domain.pojo.enuns.EnumOrigemSms;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.generico.LocalUsoTextoGenerico;
import br.telnerio.commons.domain.pojo.generico.TextoGenerico;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoScanntechCommonRN;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.ExtrasRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.TextoGenericoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.telnerio.regranegocio.SubRevendaRN;
import br.telnerio.desktop.CustomizadorJanelaConfiguracaoGrid;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoMenuItem;
import br.telnerio.desktop.UnicoSplitButton;
import br.telnerio.desktop.modulo.c3po.sms.ww.FilaSMSUtil;
import br.telnerio.desktop.modulo.etiqueta.ww.EmissaoEtiquetaMalaDireta;
import br.telnerio.desktop.modulo.telnerio.trabalharcom.MovimentoLicencaWW;
import br.telnerio.desktop.modulo.telnerio.trabalharcom.PedidoInstalacaoWW;
import br.telnerio.desktop.modulo.telnerio.trabalharcom.SaldoLicencaWW;
import br.telnerio.desktop.modulo.telnerio.trabalharcom.SubRevendaWW;
import br.telnerio.desktop.modulo.telnerio.trabalharcom.UsuarioSiteWW;
import br.telnerio.desktop.modulo.r2d2rest.roteirovenda.CheckInWW;
import br.telnerio.desktop.modulo.r2d2rest.roteirovenda.FlexWW;
import br.telnerio.desktop.modulo.r2d2rest.roteirovenda.RoteiroVendaWW;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import unnamed.XorStringDecoderA;

/**
 * The controls below are created on the first call of their getters and reused after that. The
 * constructor and the listeners can call the same getter without building a second copy of a
 * control.
 */
@SuppressWarnings("serial")
public class EntidadeWW extends JanelaTrabalharCom<EntidadeRN> {

    private UnicoSplitButton menuOutrasOpcoes;
    private UnicoMenuItem itemDescontosPorCliente;
    private UnicoButton botaoMalaDireta;
    private UnicoButton botaoTransferirClientes;
    private UnicoButton botaoCheckIn;
    private UnicoButton botaoFlex;
    private UnicoButton botaoRoteiro;
    private UnicoCheckBox chkInativo;
    private UnicoMenuItem btnAlterarCodEntidade;
    private UnicoMenuItem btnLimiteCreditoEntidade;
    private UnicoSplitButton btnAlteracaoEmMassa;
    /**
     * Set once in the constructor and never reassigned here. It picks the title, grid,
     * customizable columns, child transaction and which actions appear. The anonymous
     * JanelaAlterarEntidadesEmMassa subclass reads it when asked for its type.
     */
    protected TipoEntidade tipoEntidade;
    private UnicoButton botaoWhatsApp;
    private UnicoButton botaoSenhaCliente;
    private UnicoButton btnPedidoInstalacao;
    private UnicoButton btnSaldoLicenca;
    private UnicoButton btnMovimentoLicenca;
    private UnicoButton btnSubRevenda;
    private UnicoButton btnUsuarioSite;
    private UnicoButton btnMostrarHistorico;
    private UnicoButton btnMarcas;
    private UnicoMenuItem btnPromocoesCliente;

    /**
     * super runs before the field is assigned, so the grid customizer below captures the
     * constructor parameter, not the field. The grid controller and customizable columns are
     * configured before montaJanela. The header checkbox and the action buttons are added after
     * it.
     */
    public EntidadeWW(TipoEntidade tipoEntidade) {
        super(null, tipoEntidade.getTituloPlural());
        this.tipoEntidade = tipoEntidade;
        // Supplies the labels shown when the user configures grid columns. The root node takes the
        // window title.
        getTablePanel().setCustomizadorJanelaConfiguracaoGrid(new CustomizadorJanelaConfiguracaoGrid() {
            @Override public String getDescricaoNodePrincipal() { 
                return getTitulo(); 
            }

			// Only columns of the entity table get a custom label. It looks up the Extras record
			// for this type's extra table. If that record exists and the column name matches the
			// pattern, the label is read from the Extras property of the same name through
			// BeanUtil. In every other case it returns null.
			@Override
			public String getDescricaoColuna(String nomeColuna, String nomeTabela) {
				if (nomeTabela.equals(EntidadeRN.getInstance().getTabela())) {
					Extras extra = ExtrasRN.getInstance().buscarPorNomeTabela(tipoEntidade.getTabelaExtra());
					if (extra != null && nomeColuna.matches(XorStringDecoderA.decode(""))) {
						return (String) BeanUtil.get(extra, nomeColuna);
					}
				}
				return null;
			}
        });

        // The grid depends on both the current session and the entity type, so each TipoEntidade
        // gets its own grid configuration.
        getTablePanel().setGridControler(EntidadeRN.getInstance().getGrid(Contexto.getInstance().getSessao(), tipoEntidade));
        getTablePanel().setColunasCustomizavel(EntidadeRN.getInstance().getColunaGridCustomozaveisWW(tipoEntidade));
        setColunaDescricao(XorStringDecoderA.decode(""));

        montaJanela();
        addComponenteCabecalho(getChkInativo());

        // The mail-merge button is withheld on a PlusStart license.
        if (!LicencaManager.getInstance().isPlusStart()) {
            addButtonAcao(getBotaoMalaDireta());
        }

        addButtonAcao(getBotaoWhatsApp());

        // The fidelity-card password button exists only for clients, and only on a Plus license.
        if (tipoEntidade == TipoEntidade.CLIENTE && LicencaManager.getInstance().isPlus()) {
            addButtonAcao(getBotaoSenhaCliente());
        }

        // Client transfer is offered only on the representative list, and only when the feature is
        // active.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TRANSFERIR_CLIENTES_REPRESENTANTE)
                && tipoEntidade.equals(TipoEntidade.REPRESENTANTE)) {
            addButtonAcao(getBotaoTransferirClientes());
        }
        
        // The next three checks put items into the "other options" split menu rather than the
        // toolbar. That menu is attached to the window at the end, and only if it is not empty.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ALTERAR_CODIGO_ENTIDADE)) {
            getMenuOutrasOpcoes().add(getBtnAlterarCodEntidade());
        }

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO)
        		|| FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO_FORMA_PGMTO)) {
            getMenuOutrasOpcoes().add(getBtnLimiteCreditoEntidade());

        }
        
        if (tipoEntidade.equals(TipoEntidade.CLIENTE) 
        		&& FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.DESCONTO_POR_CLIENTE)) {
            getMenuOutrasOpcoes().add(getItemDescontosPorCliente());
        }

        // The promotions item depends on the CRM setting of the Scanntech configuration, not on a
        // feature flag.
        if (ConfiguracaoScanntechCommonRN.getInstance().isCrmAtivo()) {
            getMenuOutrasOpcoes().add(getBtnPromocoesCliente());
        }
        
        // The bulk menu always holds its toggle item, so a count above one means at least one of
        // SMS, e-mail or mass change was added. For example, a representative list without
        // ENVIO_SMS and without the mass-change micro-feature has only the toggle (count 1). In
        // that case the bulk menu is left out, because turning selection on would enable nothing.
        if (getBtnMultiplaSelecao().getMenuComponentCount() > 1) {
            getMenuOutrasOpcoes().add(getBtnMultiplaSelecao());
        }
        
        // Check-in, flex and route screens apply only to representatives, and only with the
        // R2D2REST module.
        if (ModuloManager.getInstance().isAtivo(Modulo.R2D2REST)
        		&& tipoEntidade.equals(TipoEntidade.REPRESENTANTE)) {
            addButtonAcao(getBotaoCheckIn());
            addButtonAcao(getBotaoFlex());
            addButtonAcao(getBotaoRoterio());
        }

        // The five licensing and site screens apply only to clients when the TELNERIO module is
        // active.
        if (ModuloManager.getInstance().isAtivo(Modulo.TELNERIO)
                && tipoEntidade.equals(TipoEntidade.CLIENTE)) {            
            addButtonAcao(getBtnPedidoInstalacao());
            addButtonAcao(getBtnSaldoLicenca());
            addButtonAcao(getBtnMovimentoLicenca());
            addButtonAcao(getBtnSubRevenda());
            addButtonAcao(getBtnUsuarioSite());
        }
        
        if(TipoEntidade.FABRICANTE.equals(tipoEntidade)) {
        	addButtonAcao(getBtnMarcas());
        }
        
        // This must come after every add to the options menu above, because the count is read only
        // here. An empty menu is never shown.
        if (getMenuOutrasOpcoes().getMenuComponentCount() > 0) {
            addButtonAcao(getMenuOutrasOpcoes());
        }
        // Colors one grid column from a flag in the same row. On a PlusStart license nothing is
        // changed. Otherwise both columns are located by name. When the flag cell holds the "yes"
        // text of EnumSimNao, the cell turns red, and when it holds other text it turns white.
        // Values that are not Strings leave the background as the renderer set it.
        getTablePanel().setConfiguradorTableCellRenderer((cell, linha, colunaRender) -> {
        	if (LicencaManager.getInstance().isPlusStart()){
        		return;
        	}
        	int colunaBloqueado = getTable().getIndexColuna(XorStringDecoderA.decode(""));
        	if (colunaRender == colunaBloqueado) {
        		Object desc = getTable().getValueAt(linha, getTable().getIndexColuna(XorStringDecoderA.decode("")));
        		if (desc instanceof String) {
	        		if (((String) desc).equals(EnumSimNao.SIM.getDescricao())) {
	        			cell.setBackground(UnicoPaletaCor.RED.getCor());
	        		} else {
	        			cell.setBackground(Color.WHITE);
	        		}
        		}
        	}
        });
        
        // The column popup customizer can be absent. When it is present, it gets the same
        // customizable column list as the table panel.
        if (this.getTablePanel().getUnicoConfiguradorColunaPopupMenuCustomizer() != null) {
        	this.getTablePanel().getUnicoConfiguradorColunaPopupMenuCustomizer()
        		.setColunasCustomizaveis(EntidadeRN.getInstance().getColunaGridCustomozaveisWW(tipoEntidade));
        }
        
    }

    /**
     * Builds the suffix added to the window title from two values of the selected row. When both
     * are non-empty, it returns the first joined to the second with a separator. Otherwise it
     * returns the first value as it is, even when only the second is filled.
     */
    @Override
    protected String getSufixoTituloJanela() {
        String razaoSocial = getValorFromLinhaSelecionadaString(XorStringDecoderA.decode(""));
        String nomeFantasia = getValorFromLinhaSelecionadaString(XorStringDecoderA.decode(""));
        String sufixo = razaoSocial;
        if (!Util.stringNullOrEmpty(razaoSocial) && !Util.stringNullOrEmpty(nomeFantasia)) {
            sufixo += XorStringDecoderA.decode("") + nomeFantasia;
        }
        return sufixo;
    }

    /**
     * Editing or including a row opens an EntidadeTransacao tied to this window's id and carrying
     * the same entity type.
     */
    @Override
    protected JanelaTransacao<?> criaTransacaoFilha() {
        return new EntidadeTransacao(getId(), tipoEntidade.getTituloSingular(), tipoEntidade);
    }

    /**
     * An empty container when first built. The constructor decides which items go in.
     */
    private UnicoSplitButton getMenuOutrasOpcoes() {
        if (menuOutrasOpcoes == null) {
            menuOutrasOpcoes = new UnicoSplitButton(XorStringDecoderA.decode(""));
            menuOutrasOpcoes.setToolTipText(XorStringDecoderA.decode(""));
            menuOutrasOpcoes.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.INCLUIR));
        }
        return menuOutrasOpcoes;
    }

    /**
     * Opens the per-client discount screen for the selected row. Nothing happens when the id is
     * null or zero.
     */
    private UnicoMenuItem getItemDescontosPorCliente() {

        if (itemDescontosPorCliente == null) {
            itemDescontosPorCliente = new UnicoMenuItem(XorStringDecoderA.decode(""));
            itemDescontosPorCliente.setNomeAcao(XorStringDecoderA.decode(""));
            itemDescontosPorCliente.setToolTipText(XorStringDecoderA.decode(""));
            itemDescontosPorCliente.addActionListener(e -> {
            	Long idCliente = getValorFromLinhaSelecionadaLong("");
                try {
                    if (idCliente != null && idCliente != 0L) {
                       TrabalharComFrame.addDocument(new EntidadeDescontoTransacao(null,
                                XorStringDecoderA.decode(""), idCliente));
                    }
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return itemDescontosPorCliente;
    }    

    /**
     * Public, unlike most getters here. The listener only forwards to exibirPromocoesCliente and
     * reports its exceptions.
     */
    public UnicoMenuItem getBtnPromocoesCliente() {
         if(btnPromocoesCliente == null) {
        	 btnPromocoesCliente = new UnicoMenuItem(XorStringDecoderA.decode(""));
        	 btnPromocoesCliente.setNomeAcao(XorStringDecoderA.decode(""));
        	 btnPromocoesCliente.setToolTipText(XorStringDecoderA.decode(""));
        	 btnPromocoesCliente.setIcon(IconesFactory.getImageIcon(IconesFactory.CommandBarMenu.CONTASARECEBER));
            btnPromocoesCliente.addActionListener(e -> {
                try {
                    exibirPromocoesCliente();
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return btnPromocoesCliente;
    }

    /**
     * Returns without any message when no row is selected, when the window is in view-only mode,
     * or when the id is null or zero. Only after all three checks does it open the promotions
     * dialog.
     */
    private void exibirPromocoesCliente() throws UnicoMensagemUsuarioException {
        if (!isLinhaSelecionada()) {
            return;
        }
        if (isApenasVisualizar()) {
            return;
        }
        Long idCliente = getValorFromLinhaSelecionadaLong("");
        if (Util.longNullOuZero(idCliente)) {
            return;
        }
        new JanelaPromocoesCliente(idCliente).setVisible(true);
    }
    
    /**
     * Walks every row currently in the table, not only the checked ones, and loads each entity by
     * id. That is one EntidadeRN lookup per row, and the list is sized to the row count. Unlike
     * getListaClientesSelecionados, the lookup results are added without filtering.
     */
    private List<Entidade> getEntidades() {
    	int totalLinhas = getTablePanel().getTable().getRowCount();
    	List<Entidade> entidades = new ArrayList<>(totalLinhas);
    	for (int i = 0; i < totalLinhas; i++) {
    		Long id = (Long) getTable().getValueAt(i, getTable().getIndexColuna(""));
    		entidades.add(EntidadeRN.getInstance().buscarPorId(id));
		}
    	return entidades;
    }

    private UnicoButton getBotaoMalaDireta() {
        if (botaoMalaDireta == null) {
            botaoMalaDireta = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.IMPRIMIR);
            botaoMalaDireta.setText(XorStringDecoderA.decode(""));
            botaoMalaDireta.setNomeAcao(XorStringDecoderA.decode(""));
            botaoMalaDireta.addActionListener(e -> {
                try {
                    imprimirEtiquetaMalaDireta();
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return botaoMalaDireta;
    }

    /**
     * Reuses an open mail-merge window found by its key, or creates and registers a new one. All
     * listed entities are then appended to it and it is brought to the front. Clicking twice
     * appends the same entities again to the same window.
     */
    private void imprimirEtiquetaMalaDireta() throws UnicoMensagemUsuarioException {
        EmissaoEtiquetaMalaDireta janela = (EmissaoEtiquetaMalaDireta) TrabalharComFrame
                .getJanela("");
        if (janela == null) {
            TrabalharComFrame.addDocument(janela = new EmissaoEtiquetaMalaDireta());
        }
        janela.addEntidades(getEntidades());
        TrabalharComFrame.activeDocument("");
    }

    /**
     * Lists only generic texts whose use fits the list type: EMAIL_CLIENTE texts on client lists
     * and EMAIL_PROSPECT texts on prospect lists. Other types get an empty combo. On OK, the
     * chosen text is sent to the checked rows, and a confirmation is shown only if sending raises
     * no UnicoMensagemUsuarioException.
     */
    private void enviarEmailClistesSelecionados() throws UnicoMensagemUsuarioException {
        UnicoComboBox comboTextos = new UnicoComboBox("");
        for (TextoGenerico textoGenerico : TextoGenericoRN.getInstance().buscarLista()) {
            if (LocalUsoTextoGenerico.EMAIL_CLIENTE.equals(textoGenerico.getLocalUso()) && TipoEntidade.CLIENTE.equals(tipoEntidade)) {
                comboTextos.addItem(textoGenerico);
            } else if (LocalUsoTextoGenerico.EMAIL_PROSPECT.equals(textoGenerico.getLocalUso()) && TipoEntidade.PROSPECT.equals(tipoEntidade)) {
                comboTextos.addItem((textoGenerico));
            }
        }
        // A 2x2 grid that holds just a right-aligned label and the combo.
        JPanel panel = new JPanel(new GridLayout(2, 2));
        panel.add(new JLabel(XorStringDecoderA.decode(""), SwingConstants.RIGHT));
        panel.add(comboTextos);

        if (JOptionPane.showConfirmDialog(
                null, panel, XorStringDecoderA.decode(""), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
            try {
                EntidadeRN.getInstance().enviarEmailEntidades(Contexto.getInstance().getSessao(),
                        (TextoGenerico) comboTextos.getSelectedItem(), getListaClientesSelecionados());
                MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            } catch (UnicoMensagemUsuarioException ex) {
                UnicoTratamentoExcecao.tratarErro(ex);
            }
        }
    }

    /**
     * Reads the rows checked in checkbox mode. Each row map gives an id, the entity is loaded, and
     * ids that find no entity are skipped.
     */
    private List<Entidade> getListaClientesSelecionados() {
        List<Entidade> listaClientes = new ArrayList<>();
        List<LinkedHashMap> listlinha = getTablePanel().getLinhasMarcadas();
        for (LinkedHashMap linhaatual : listlinha) {
            Entidade entidade = EntidadeRN.getInstance().buscarPorId((Long) linhaatual.get(""));
            if (entidade != null) {
                listaClientes.add(entidade);
            }
        }
        return listaClientes;
    }

    /**
     * Moves the clients of the selected representative to another seller. It stops on a null or
     * zero origin id, when the chooser is cancelled, or when no seller is chosen. Only then does
     * it call transferiClientesVendedor with the origin id and the chosen seller's id.
     */
    private UnicoButton getBotaoTransferirClientes() {
        if (botaoTransferirClientes == null) {
            botaoTransferirClientes = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    IconesFactory.Botoes.TRANSFERIR);
            botaoTransferirClientes.setNomeAcao(XorStringDecoderA.decode(""));
            botaoTransferirClientes.addActionListener(e -> {
                try {
                    Long idRepresentanteOrigem = getValorFromLinhaSelecionadaLong("");
                    if (Util.longNullOuZero(idRepresentanteOrigem)) {
                        return;
                    }
                    JanelaEscolhaVendedor janela = new JanelaEscolhaVendedor();
                    janela.setVisible(true);
                    if (!janela.isOk() || janela.getEditVendedor().getValor() == null) {
                        return;
                    }
                    EntidadeRN.getInstance().transferiClientesVendedor(Contexto.getInstance().getSessao(), idRepresentanteOrigem,
                            janela.getEditVendedor().getValor().getId());
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return botaoTransferirClientes;
    }

    /**
     * Public, and placed in the window header by the constructor. Each click reapplies the
     * inactive filter.
     */
    public UnicoCheckBox getChkInativo() {
        if (chkInativo == null) {
            chkInativo = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            chkInativo.addActionListener(evento -> mostrarInativos());
        }
        return chkInativo;
    }

    /**
     * Passes the checkbox state to the grid controller's inactive-field setting, then reloads the
     * table so the new filter takes effect.
     */
    private void mostrarInativos() {
        EntidadeRN.getInstance().configurarGridControllerCampoInativo(getTablePanel().getGridControler(), getChkInativo().isSelected());
        getTablePanel().atualizaTabela();
    }    
    
    /**
     * The tooltip ends with the lower-case type description. The dialog's isOk is read right after
     * it is constructed, with no setVisible call here. The new code goes to atualizaCodigoEntidade
     * only when a row is selected and the dialog reports OK.
     */
    private UnicoMenuItem getBtnAlterarCodEntidade() {
        if (btnAlterarCodEntidade == null) {
            btnAlterarCodEntidade = new UnicoMenuItem(XorStringDecoderA.decode(""));
            btnAlterarCodEntidade.setNomeAcao(XorStringDecoderA.decode(""));
            btnAlterarCodEntidade.setToolTipText(XorStringDecoderA.decode("") + tipoEntidade.getDescricao().toLowerCase());
            btnAlterarCodEntidade.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.ALTERAR));
            btnAlterarCodEntidade.addActionListener(e -> {
                if (isLinhaSelecionada()) {
                    AlteraCodigoEntidadeDialog dialog = new AlteraCodigoEntidadeDialog(tipoEntidade);
                    if (dialog.isOk()) {
                        atualizaCodigoEntidade(dialog.getTxtCodigoNovo().getValorString());
                    }
                }
            });
        }
        return btnAlterarCodEntidade;
    }

    /**
     * Opens the credit-limit dialog for the selected row's id. It does nothing when no row is
     * selected.
     */
    private UnicoMenuItem getBtnLimiteCreditoEntidade() {
        if (btnLimiteCreditoEntidade == null) {
        	btnLimiteCreditoEntidade = new UnicoMenuItem(XorStringDecoderA.decode(""));
            btnLimiteCreditoEntidade.setNomeAcao(XorStringDecoderA.decode(""));
            btnLimiteCreditoEntidade.setToolTipText(XorStringDecoderA.decode(""));
            btnLimiteCreditoEntidade.setIcon(IconesFactory.getImageIcon(IconesFactory.CommandBarMenu.CONTASARECEBER));
            btnLimiteCreditoEntidade.addActionListener(e -> {
                if (!isLinhaSelecionada()) {
                    return;
                }
                new JanelaLimiteCreditoEntidade(getValorFromLinhaSelecionadaLong("")).setVisible(true);
            });
        }
        return btnLimiteCreditoEntidade;
    }    
    
    /**
     * Shows a wait cursor and hands the new code, this window and a progress window to
     * EntidadeWWAlteracaoCodigoWorker. The worker is started before the progress window is made
     * visible.
     */
    private void atualizaCodigoEntidade(String codigoNovo) {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        JanelaProgresso janela = new JanelaProgresso();
        janela.setTitle(XorStringDecoderA.decode(""));
        new EntidadeWWAlteracaoCodigoWorker(this, codigoNovo, janela).execute();
        janela.setVisible(true);
    }
    
    /**
     * Public. It opens the check-in screen for the selected row's id and ignores clicks when no
     * row is selected.
     */
    public UnicoButton getBotaoCheckIn() {
        if (botaoCheckIn == null) {
            botaoCheckIn = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.VISUALIZAR);
            botaoCheckIn.setText(XorStringDecoderA.decode(""));
            botaoCheckIn.setNomeAcao(XorStringDecoderA.decode(""));
            botaoCheckIn.addActionListener(evento -> {
                if (isLinhaSelecionada()) {
                    try {
                        long id = getValorFromLinhaSelecionadaLong("");
                        TrabalharComFrame.addDocument(new CheckInWW(id));
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }
            });
        }
        return botaoCheckIn;
    }

    /**
     * Same pattern as check-in, but it opens the sales-route screen for the selected row.
     */
    private UnicoButton getBotaoRoterio() {
        if (botaoRoteiro == null) {
            botaoRoteiro = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.VISUALIZAR);
            botaoRoteiro.setText(XorStringDecoderA.decode(""));
            botaoRoteiro.setNomeAcao(XorStringDecoderA.decode(""));
            botaoRoteiro.addActionListener(evento -> {
                if (isLinhaSelecionada()) {
                    try {
                        long id = getValorFromLinhaSelecionadaLong("");
                        TrabalharComFrame.addDocument(new RoteiroVendaWW(id));
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }
            });
        }
        return botaoRoteiro;
    }

    /**
     * Same pattern as check-in, but it opens the flex screen for the selected row.
     */
    private UnicoButton getBotaoFlex() {
        if (botaoFlex == null) {
            botaoFlex = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.VISUALIZAR);
            botaoFlex.setText(XorStringDecoderA.decode(""));
            botaoFlex.setNomeAcao(XorStringDecoderA.decode(""));
            botaoFlex.addActionListener(evento -> {
                if (isLinhaSelecionada()) {
                    try {
                        long id = getValorFromLinhaSelecionadaLong("");
                        TrabalharComFrame.addDocument(new FlexWW(id));
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }
            });
        }
        return botaoFlex;
    }

    /**
     * Builds the bulk-selection menu once. It holds a toggle item, plus SMS, e-mail and
     * mass-change items that start disabled. Every item gets a component name because the shared
     * listener tells them apart and finds its siblings by that name. The e-mail and mass-change
     * labels are built around the type description and the lower-case plural title.
     */
    private UnicoSplitButton getBtnMultiplaSelecao() {
        if (btnAlteracaoEmMassa == null) {
            UnicoMenuItem btnMultiplaSelecao = new UnicoMenuItem(XorStringDecoderA.decode(""));
            btnMultiplaSelecao.setToolTipText(XorStringDecoderA.decode(""));
            btnMultiplaSelecao.setName(XorStringDecoderA.decode(""));
            btnMultiplaSelecao.setNomeAcao(XorStringDecoderA.decode(""));

            UnicoMenuItem btnEnviarSMS = new UnicoMenuItem(XorStringDecoderA.decode(""));
            btnEnviarSMS.setToolTipText(XorStringDecoderA.decode(""));
            btnEnviarSMS.setEnabled(false);
            btnEnviarSMS.setName(XorStringDecoderA.decode(""));
            btnEnviarSMS.setNomeAcao(XorStringDecoderA.decode(""));

            UnicoMenuItem btnEnviarEmail = new UnicoMenuItem(
                    XorStringDecoderA.decode("") + tipoEntidade.getDescricao() + XorStringDecoderA.decode(""));
            btnEnviarEmail.setToolTipText(
                    XorStringDecoderA.decode("") + tipoEntidade.getDescricao() + XorStringDecoderA.decode(""));
            btnEnviarEmail.setEnabled(false);
            btnEnviarEmail.setName(XorStringDecoderA.decode(""));
            btnEnviarEmail.setNomeAcao(XorStringDecoderA.decode(""));

            UnicoMenuItem btnAlterarEntidadesEmMassa = new UnicoMenuItem(XorStringDecoderA.decode("")
                    + tipoEntidade.getTituloPlural().toLowerCase() + XorStringDecoderA.decode(""));
            btnAlterarEntidadesEmMassa.setToolTipText(btnAlterarEntidadesEmMassa.getText());
            btnAlterarEntidadesEmMassa.setEnabled(false);
            btnAlterarEntidadesEmMassa.setName(XorStringDecoderA.decode(""));
            btnAlterarEntidadesEmMassa.setNomeAcao(XorStringDecoderA.decode(""));

            ActionListener action = new ActionListener() {
                // One listener instance serves all four items, so this single flag holds the
                // on/off state of bulk selection for the whole menu.
                private boolean multiplaSelecaoHabilitada;

                // Searches only the direct children of the given container, comparing component
                // names. It returns null when no child matches, which happens for items that were
                // never added.
                private UnicoMenuItem buscarMenuItem(String name, Container container) {
                    for (Component component : container.getComponents()) {
                        if (component.getName().equals(name)) {
                            return (UnicoMenuItem) component;
                        }
                    }
                    return null;
                }

                // Each call flips the flag. For example, the first call turns it on: the toggle
                // text and tooltip change, the items that are present get enabled, and the grid
                // shows checkboxes. The next call reverses all of it. The SMS and e-mail items are
                // looked up only under the same conditions that let them be added.
                private void habilitarDesabilitarMultiplaSelecao(Container container) {
                    multiplaSelecaoHabilitada = !multiplaSelecaoHabilitada;
                    UnicoMenuItem opcaoSelecao = buscarMenuItem(XorStringDecoderA.decode(""), container);
                    opcaoSelecao.setText(multiplaSelecaoHabilitada ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
                    opcaoSelecao.setToolTipText(multiplaSelecaoHabilitada ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));

                    UnicoMenuItem enviaSMS;
                    // A prospect list never gets the SMS item, so this lookup can return null even
                    // when ENVIO_SMS is active.
                    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ENVIO_SMS)) {
                        enviaSMS = buscarMenuItem(XorStringDecoderA.decode(""), container);
                        if (enviaSMS != null) {
                            enviaSMS.setEnabled(multiplaSelecaoHabilitada);
                        }
                    }
                    
                    UnicoMenuItem enviaEmail;
                    if ((tipoEntidade.equals(TipoEntidade.CLIENTE) || tipoEntidade.equals(TipoEntidade.PROSPECT))) {
                        enviaEmail = buscarMenuItem(XorStringDecoderA.decode(""), container);
                        if (enviaEmail != null) {
                            enviaEmail.setEnabled(multiplaSelecaoHabilitada);
                        }
                    }

                    // The mass-change item is absent when its micro-feature is off, hence the null
                    // check.
                    UnicoMenuItem alteracaoEntidadesEmMassa = buscarMenuItem(XorStringDecoderA.decode(""), container);
                    if (alteracaoEntidadesEmMassa != null) {
                        alteracaoEntidadesEmMassa.setEnabled(multiplaSelecaoHabilitada);
                    }

                    // After the checkbox setting changes, the table is rebuilt from the
                    // controller's current columns.
                    getTablePanel().getGridControler().setUsarCheckbox(multiplaSelecaoHabilitada);
                    getTablePanel().reconfigurarTablePanel(getTablePanel().getGridControler().getColunas(), null, false);
                }

                @Override
                public void actionPerformed(ActionEvent e) {
                    // The clicked item's parent is the container searched for sibling items and
                    // repainted at the end.
                    Container container = ((Component) e.getSource()).getParent();
                // The action is chosen by the source component's name, compared without case.
                if (((Component) e.getSource()).getName().toLowerCase().equalsIgnoreCase(XorStringDecoderA.decode(""))) {
                    habilitarDesabilitarMultiplaSelecao(container);
                } else if (((Component) e.getSource()).getName().equalsIgnoreCase(XorStringDecoderA.decode(""))) {
                    // Queues SMS for the ids of the checked rows, with ENTIDADE as the origin.
                    List<Long> ids = getTablePanel().getIdsSelecionados("");
                    FilaSMSUtil.enfileirarParaEntidades(ids, EnumOrigemSms.ENTIDADE);
                } else if (((Component) e.getSource()).getName().equalsIgnoreCase(XorStringDecoderA.decode(""))) {
                    try {
                        enviarEmailClistesSelecionados();
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                } else if (((Component) e.getSource()).getName().equalsIgnoreCase(XorStringDecoderA.decode(""))) {
                    // Warns and stops when no row is checked. The anonymous subclass gives the
                    // mass-change window this list's entity type. After a confirmed change, bulk
                    // selection is switched off by toggling again. This works because the item can
                    // only be clicked while the flag is on.
                    List<Long> ids = getTablePanel().getIdsSelecionados("");
                    if (Util.listNullOrEmpty(ids)) {
                        MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
                                XorStringDecoderA.decode(""));
                        return;
                    }
                    JanelaAlterarEntidadesEmMassa janela = new JanelaAlterarEntidadesEmMassa(ids) {
                        @Override
                        public TipoEntidade getTipoEntidade() {
                            return tipoEntidade;
                        }
                    };
                    janela.setVisible(true);
                    if (janela.isOk()) {
                        habilitarDesabilitarMultiplaSelecao(container);
                    }
                   }
                    // Reached after every branch except the early return for an empty selection.
                    container.repaint();
                }
            };
            btnMultiplaSelecao.addActionListener(action);
            btnEnviarSMS.addActionListener(action);
            btnEnviarEmail.addActionListener(action);
            btnAlterarEntidadesEmMassa.addActionListener(action);

            // The toggle item is always first. The other items are added only under the same
            // conditions the toggle logic checks, except mass change, which depends on its
            // micro-feature.
            btnAlteracaoEmMassa = new UnicoSplitButton(XorStringDecoderA.decode(""));
            btnAlteracaoEmMassa.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.SELECIONAR));
            btnAlteracaoEmMassa.setToolTipText(XorStringDecoderA.decode(""));
            btnAlteracaoEmMassa.add(btnMultiplaSelecao);
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ENVIO_SMS)
            		&& !tipoEntidade.equals(TipoEntidade.PROSPECT)) {
                btnAlteracaoEmMassa.add(btnEnviarSMS);
            }
            if (tipoEntidade.equals(TipoEntidade.CLIENTE) || tipoEntidade.equals(TipoEntidade.PROSPECT)) {
                btnAlteracaoEmMassa.add(btnEnviarEmail);
            }
            if (ModuloManager.getInstance().isMicroFuncionalidadeAtiva(MicroFuncionalidade.ALTERACAO_EM_MASSA_ENTIDADES)) {            
                btnAlteracaoEmMassa.add(btnAlterarEntidadesEmMassa);
            }
        }

        return btnAlteracaoEmMassa;
    }

    /**
     * Opens the installation-request screen for the selected client. It stops silently if no row
     * is selected or the entity is not found.
     */
    private UnicoButton getBtnPedidoInstalacao() {
        if (btnPedidoInstalacao == null) {
            btnPedidoInstalacao = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.DETALHAR);
            btnPedidoInstalacao.addActionListener(e -> {
                if (!isLinhaSelecionada()) {
                    return;
                }
                Entidade entidade = EntidadeRN.getInstance().buscarPorId(getValorFromLinhaSelecionadaLong(""));
                if (entidade == null) {
                    return;
                }
                try {
                    TrabalharComFrame.addDocument(new PedidoInstalacaoWW(entidade.getId(), entidade.getNome()));
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return btnPedidoInstalacao;
    }
    
    /**
     * Same flow as the installation request, but it opens the license balance screen.
     */
    private UnicoButton getBtnSaldoLicenca() {
        if (btnSaldoLicenca == null) {
            btnSaldoLicenca = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.DETALHAR);
            btnSaldoLicenca.addActionListener(e -> {
                if (!isLinhaSelecionada()) {
                    return;
                }
                Entidade entidade = EntidadeRN.getInstance().buscarPorId(getValorFromLinhaSelecionadaLong(""));
                if (entidade == null) {
                    return;
                }
                try {
                    TrabalharComFrame.addDocument(new SaldoLicencaWW(entidade.getId(), entidade.getNome()));
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return btnSaldoLicenca;
    }

    /**
     * Before loading the entity, it checks whether this client may have sub-resellers. If not, it
     * throws a user message exception that the same catch block shows.
     */
    private UnicoButton getBtnSubRevenda() {
        if (btnSubRevenda == null) {
            btnSubRevenda = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.DETALHAR);
            btnSubRevenda.addActionListener(e -> {
                if (!isLinhaSelecionada()) {
                    return;
                }
                try {
                    Long idCliente = getValorFromLinhaSelecionadaLong("");
                    if (!SubRevendaRN.getInstance().isPodeTerSubRevenda(idCliente)) {
                        throw new UnicoMensagemUsuarioException(
                                XorStringDecoderA.decode(""),
                                XorStringDecoderA.decode(""));
                    }
                    Entidade entidade = EntidadeRN.getInstance().buscarPorId(idCliente);
                    if (entidade == null) {
                        return;
                    }
                    TrabalharComFrame.addDocument(new SubRevendaWW(entidade.getId(), entidade.getNome()));
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return btnSubRevenda;
    }

    /**
     * Loads the selected client and opens its site-user screen. A missing entity ends the action
     * silently.
     */
    private UnicoButton getBtnUsuarioSite() {
        if (btnUsuarioSite == null) {
            btnUsuarioSite = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.DETALHAR);
            btnUsuarioSite.addActionListener(e -> {
                if (!isLinhaSelecionada()) {
                    return;
                }
                try {
                    Long idCliente = getValorFromLinhaSelecionadaLong("");
                    Entidade entidade = EntidadeRN.getInstance().buscarPorId(idCliente);
                    if (entidade == null) {
                        return;
                    }
                    TrabalharComFrame.addDocument(new UsuarioSiteWW(entidade.getId(), entidade.getNome()));
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return btnUsuarioSite;
    }
    
    /**
     * Same flow as the installation request, but it opens the license movement screen.
     */
    private UnicoButton getBtnMovimentoLicenca() {
        if (btnMovimentoLicenca == null) {
        	btnMovimentoLicenca = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.DETALHAR);
        	btnMovimentoLicenca.addActionListener(e -> {
                if (!isLinhaSelecionada()) {
                    return;
                }
                Entidade entidade = EntidadeRN.getInstance().buscarPorId(getValorFromLinhaSelecionadaLong(""));
                if (entidade == null) {
                    return;
                }
                try {
                    TrabalharComFrame.addDocument(new MovimentoLicencaWW(entidade.getId(), entidade.getNome()));
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return btnMovimentoLicenca;

    }

    
    /**
     * This button is added only from setModoPrompt. It opens the client history dialog for the
     * selected row.
     */
    private UnicoButton getBtnMostrarHistorico() {
        
        if (btnMostrarHistorico == null) {
            btnMostrarHistorico = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ABRIRPASTA);
            btnMostrarHistorico.setNomeAcao(XorStringDecoderA.decode(""));
            btnMostrarHistorico.addActionListener(e -> {
                if (isLinhaSelecionada()) {
                    JanelaHistoricoCliente janela = new JanelaHistoricoCliente(getValorFromLinhaSelecionadaLong(""));
                    janela.setVisible(true);
                }
            });
        }
        return btnMostrarHistorico;
    }

    /**
     * Manages the client's fidelity-card password and is bound to F8. The dialog is told whether a
     * password already exists. If the user chooses to delete, the password is set to an empty
     * string, saved, the table is refreshed, and the handler returns. Otherwise it stops on
     * cancel. Next it takes the result of validaSenha, which may throw a message exception handled
     * below, saves it and refreshes.
     */
    private UnicoButton getBotaoSenhaCliente() {
        if (botaoSenhaCliente == null) {
            botaoSenhaCliente = new UnicoButton(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), IconesFactory.CommandBarMenu.ALTERARSENHA);
            botaoSenhaCliente.setNomeAcao(XorStringDecoderA.decode(""));
            botaoSenhaCliente.addActionListener(e -> {
                Long id = getValorFromLinhaSelecionadaLong("");
                if (id == null) {
                    return;
                }

                Entidade cliente = EntidadeRN.getInstance().buscarPorId(id);
                SenhaCartaoFidelidade janelaSenha = new SenhaCartaoFidelidade(
                        !Util.stringNullOrEmpty(cliente.getSenhaCartaoFidelidade()));
                janelaSenha.setVisible(true);
                try {
                    if (janelaSenha.isExcluirSenha()) {
                        cliente.setSenhaCartaoFidelidade("");
                        EntidadeRN.getInstance().alterar(cliente, Contexto.getInstance().getSessao());
                        MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
                                XorStringDecoderA.decode(""));
                        atualizaTabela();
                        return;
                    }
                    if (!janelaSenha.isOk()) {
                        return;
                    }
                    String senha = janelaSenha.validaSenha();
                    cliente.setSenhaCartaoFidelidade(senha);
                    EntidadeRN.getInstance().alterar(cliente, Contexto.getInstance().getSessao());
                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""));
                    atualizaTabela();
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
            configuraTeclaAtalho(KeyEvent.VK_F8, botaoSenhaCliente.getActionPerformed());
        }
        return botaoSenhaCliente;
    }

    /**
     * Public and bound to F7. It opens WhatsApp Web for the selected entity's WhatsApp number.
     */
    public UnicoButton getBotaoWhatsApp() {
        if (botaoWhatsApp == null) {
            botaoWhatsApp = new UnicoButton(
            		XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.WHATSAPP);
            botaoWhatsApp.setNomeAcao(XorStringDecoderA.decode(""));
            botaoWhatsApp.addActionListener(e -> {
            	Long id = getValorFromLinhaSelecionadaLong("");
            	if (Util.longNullOuZero(id)) return;
            	Entidade cliente = EntidadeCommonRN.getInstance().buscarPorId(id);
                // The number is reduced to its digits only for this check. A missing entity, or a
                // number with no digits left, gives a warning, and nothing is opened. The original
                // number is what gets passed on.
                if (cliente == null || Util.stringNullOrEmpty(Util.apenasNumeros(cliente.getNumeroEnvioWhatsapp()))) {
                	MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                	return;
                }
                UtilDesktop.abrirWhatsAppWeb(cliente.getNumeroEnvioWhatsapp());
            });
            configuraTeclaAtalho(KeyEvent.VK_F7, botaoWhatsApp.getActionPerformed());
        }

        return botaoWhatsApp;
    }
    
    /**
     * Bound to F9. Unlike the other actions, it reads the id through the table panel using
     * getColumnaID. It then opens the brand screen for that manufacturer, tied to this window's
     * id.
     */
    private UnicoButton getBtnMarcas() {
    	if(btnMarcas == null) {
    		btnMarcas = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
    				IconesFactory.Botoes.INCLUIR);
    		btnMarcas.setNomeAcao(XorStringDecoderA.decode(""));
    		btnMarcas.addActionListener(evento -> {
    			if(!isLinhaSelecionada()) return;
    			Long id = getTablePanel().getValorFromLinhaSelecionadaLong(getColunaID());
    			try {
    				Entidade fabricante = EntidadeRN.getInstance().buscarPorId(id);
    				if(fabricante == null) return;
    				TrabalharComFrame.addDocument(new MarcaWW(getId(), fabricante));
    			} catch (UnicoMensagemUsuarioException ex) {
    				UnicoTratamentoExcecao.tratarErro(ex);
    			}
    		});
    		configuraTeclaAtalho(KeyEvent.VK_F9, btnMarcas.getActionPerformed());
    	}
    	return btnMarcas;
    }

    /**
     * The history button is added only after the superclass has switched prompt mode. It is added
     * only while in prompt mode, on the client list, and with the entity-history feature active.
     */
    @Override
    public void setModoPrompt(String modePrompt) {
        super.setModoPrompt(modePrompt);
        if (isModoPrompt() && TipoEntidade.CLIENTE.equals(tipoEntidade)
                && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.HISTORICO_ENTIDADE)) {
            addButtonAcao(getBtnMostrarHistorico());
        }
    }
    
    /**
     * On client lists, inclusion calls verificarRegistroDemonstracao with 30, which can throw to
     * block it. If it does not throw, inclusion is allowed without asking the superclass. Other
     * types follow the superclass rule.
     */
    @Override
    protected boolean podeIncluir() throws UnicoMensagemUsuarioException {
    	if (TipoEntidade.CLIENTE.equals(tipoEntidade)) {
			verificarRegistroDemonstracao(30);
			return true;
		}
    	return super.podeIncluir();
    }
}
