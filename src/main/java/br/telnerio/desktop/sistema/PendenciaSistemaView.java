/*
 * Shows the system's pending issues for each branch and opens the screen or report that resolves a
 * chosen one. PendenciaSistemaRN.verificaPendencias runs inside a ProcessoManager. Its result
 * fills the branch table, and alterarIcone updates a toolbar button to show whether any issue was
 * found. Selecting a branch loads its events into the details table and sets mesmaFilialLogada.
 * Selecting an event shows its solution text and sets podeExecutar. The button and a double-click
 * both read these two flags before executarAcao maps the event's action to a window or a printed
 * list.
 */
package br.telnerio.desktop.sistema;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.EnumSimNaoBoolean;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.EventoSistema;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoArquivoBlocoX;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.ferramentas.agendamento.util.Agendador;
import br.telnerio.commons.modulo.ferramentas.centralpendencias.enums.PendenciaSistemaAcaoEnum;
import br.telnerio.commons.modulo.ferramentas.centralpendencias.pojo.PendenciaSistemaFilial;
import br.telnerio.commons.modulo.ferramentas.centralpendencias.regranegocio.PendenciaSistemaRN;
import br.telnerio.desktop.EnumCellRenderer;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.modulo.cadastros.ww.ArquivoRecursoExternoWW;
import br.telnerio.desktop.modulo.cadastros.ww.CertificadoWW;
import br.telnerio.desktop.modulo.cadastros.ww.FilialTransacao;
import br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww.PedidoWW;
import br.telnerio.desktop.modulo.ecommerce.ww.ConfiguracaoEcommerceWW;
import br.telnerio.desktop.modulo.entidade.ww.EntidadeWW;
import br.telnerio.desktop.modulo.ferramentas.ww.BackupAgendadoTransacao;
import br.telnerio.desktop.modulo.ferramentas.ww.CaixaEmailWW;
import br.telnerio.desktop.modulo.pdv.ww.ParametroNfceSatTransacao;
import br.telnerio.desktop.modulo.pdv.ww.PendenciaNfceWW;
import br.telnerio.desktop.modulo.pdv.ww.ProcessamentoScanntechWW;
import br.telnerio.desktop.modulo.pdv.ww.blocox.BlocoXEstoqueTransacao;
import br.telnerio.desktop.modulo.pdv.ww.blocox.BlocoxReducaozTransacao;
import br.telnerio.desktop.modulo.pdv.ww.pendencias.PendenciaProcessamentoWW;
import br.telnerio.desktop.modulo.pvdav.ww.DavWW;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.BackupTransacao;
import br.telnerio.desktop.util.ProcessoManager;

import com.jidesoft.action.CommandBar;
import com.jidesoft.swing.JideButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;

import evdemex.view.ImplantarHash;
import evdemex.view.ImplantarHashPafNfce;

import unnamed.XorStringDecoderA;

/**
 * Form panel with three stacked sections: branches, the selected branch's events, and the selected
 * event's solution text.
 */
public class PendenciaSistemaView extends UnicoFormPanel<EventoSistema> {
	
   
    private UnicoButton btnVerificar;
    private UnicoTable<PendenciaSistemaFilial> tableFiliais;
    private UnicoTable<EventoSistema> tableDetalhes;
    private UnicoTextArea textSolucaoPendencia;
    
    /**
     * True when the current user may run the selected event's action and either the event belongs
     * to the logged-in branch or the action is global; recomputed on every event selection and
     * read by the double-click handler.
     */
    private boolean podeExecutar;
    /**
     * Whether the selected branch row has the same id as the branch in Contexto; set on each
     * branch selection and read by both the event selection and the action methods.
     */
    private boolean mesmaFilialLogada;
    /**
     * Set during each check to whether any branch has a Reducao Z obligation date;
     * getColunasPendenciaFilial reads it when deciding whether to add the Bloco X columns.
     */
    private boolean isBlocoX;

    /**
     * All layout work is in initComponents, which also schedules the first load.
     */
    public PendenciaSistemaView() {
        initComponents();
    }

    /**
     * Builds the three sections in display order: branches, details with the action button, then
     * solution text. The first check is queued with invokeLater, so it starts only after
     * construction returns and all tables and the text area exist.
     */
    private void initComponents() {
    	UnicoTableBotoesPanel painelFiliais = new UnicoTableBotoesPanel();
    	painelFiliais.setTable(getTablePendenciaFilial());
    	painelFiliais.setTitulo("");
    	

        UnicoTableBotoesPanel painelDetalhes = new UnicoTableBotoesPanel();
        painelDetalhes.setTable(getTableDetalhes());
        painelDetalhes.addBotao(getBtnVerificarPendencia());
        painelDetalhes.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
      
        UnicoPanel unicoPanel;
        UnicoPanel panelTratamento = unicoPanel = new UnicoPanel(new BorderLayout());
        unicoPanel.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
        unicoPanel.add(new JScrollPane(getTextSolucaoPendencia()));
        
        
        
    	this.add(XorStringDecoderA.decryptWithFixedKey(""), painelFiliais, true);
    	this.add(XorStringDecoderA.decryptWithFixedKey(""), painelDetalhes, true);
    	this.add(XorStringDecoderA.decryptWithFixedKey(""), panelTratamento, true);
        
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // The first load is not forced (false); atualizar is the path that passes true.
                verificaPendencias(false);
            }
        });
    }
    
    
   
    
    /**
     * Lazily creates the action button, disabled until an event the user may run is selected. A
     * UnicoMensagemUsuarioException from executaAcao is caught here and shown as an information
     * message instead of reaching the Swing event thread.
     */
    private UnicoButton getBtnVerificarPendencia() {
    	if (btnVerificar == null) {
    		btnVerificar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.PROCESSAR);
    		btnVerificar.setText(XorStringDecoderA.decryptWithFixedKey(""));
    		btnVerificar.setEnabled(false);
    		btnVerificar.addActionListener(e -> {
                try {
                    executaAcao();
                } catch (UnicoMensagemUsuarioException ex) {
                    MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                }
            });
    	}
    	return btnVerificar;
    }

    /**
     * Lazily builds the branch table. The overridden prepareRenderer colours only the status
     * column: yellow when the row's branch has pending issues, green otherwise. A selection change
     * and a mouse click both reload the details, so clicking an already-selected row also
     * refreshes them.
     */
    public UnicoTable<PendenciaSistemaFilial> getTablePendenciaFilial() {
        if (tableFiliais == null) {
        	tableFiliais = new UnicoTable<PendenciaSistemaFilial>(getColunasPendenciaFilial()) {

                @Override
                public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
                    Component comp = super.prepareRenderer(renderer, row, column);

                    // The column is found by case-insensitive name match, so this colouring
                    // follows the column wherever the Bloco X columns shift it.
                    if (tableFiliais.getModelo().getColumnName(column).equalsIgnoreCase(XorStringDecoderA.decryptWithFixedKey(""))) {
                        // The colour is chosen per row from the model object at that index; every
                        // other column keeps the renderer's default colours.
                        if (tableFiliais.getModelo().get(row).isPossuiPendencias()) {
                            comp.setForeground(Color.BLACK);
                            comp.setBackground(UnicoPaletaCor.YELLOW.getCor());

                        } else {
                            comp.setForeground(Color.BLACK);
                            comp.setBackground(UnicoPaletaCor.GREEN.getCor());
                        }
                    }
                    return comp;
                }
            };
            tableFiliais.setPreferredScrollableViewportSize(new Dimension(900, 150));
            tableFiliais.setFillsViewportHeight(true);
            tableFiliais.getSelectionModel().addListSelectionListener(e -> exibeDetalhePendencia());
            tableFiliais.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    exibeDetalhePendencia();
                }
            });
        }
        return tableFiliais;
    }

   

  
    /**
     * Lazily builds the events table. A selection change shows the solution text, and a
     * double-click also runs the action. Unlike the button, a user-message exception raised from a
     * double-click is written to the database log at INFO level and not shown.
     */
    public UnicoTable<EventoSistema> getTableDetalhes() {
    	 if (tableDetalhes == null) {
    		 tableDetalhes = new UnicoTable<EventoSistema>(getColunasDetalhes());
    		 tableDetalhes.setPreferredScrollableViewportSize(new Dimension(900, 150));
    		 tableDetalhes.setFillsViewportHeight(true);
    		 tableDetalhes.getSelectionModel().addListSelectionListener(e -> exibeSolucaoPendencia());

        tableDetalhes.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                // Runs before the double-click test so podeExecutar already reflects the row just
                // clicked.
                exibeSolucaoPendencia();

                // getClickCount of 2 picks the second click of a double-click, and the action runs
                // only when podeExecutar allows it.
                if (podeExecutar && e.getClickCount() == 2) {
                    try {
                        executaAcao();
                    } catch (UnicoMensagemUsuarioException ex) {
                        LogSistema.gravarLogNoBanco(System.currentTimeMillis(), Log.INFO, ex.getMessage());
                    }
                }
            }
        });
    }
    
     return tableDetalhes;
    }
    
    

    
    
    
    /**
     * Three event columns with relative widths 35, 350 and 5; the middle one gets almost all the
     * width.
     */
    private List<UnicoTableModelTwoColuna> getColunasDetalhes() {
    	List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
    	colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 35));
    	colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decryptWithFixedKey(""), 350));
    	colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decryptWithFixedKey(""), 5));
    return colunas;
    }
    
    /**
     * Branch columns: two fixed leading columns, a final yes/no column rendered through
     * EnumSimNaoBoolean, and, only when isBlocoX is true at the time this runs, three Bloco X
     * columns in between (two dates and one yes/no). This gives 6 columns instead of 3.
     */
    private List<UnicoTableModelTwoColuna> getColunasPendenciaFilial() {
    	List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
    	colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 380));
    	colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 75));
    	if (isBlocoX) {
    		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 20, new LocalDateCellRenderer()));
        	colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 5, new EnumCellRenderer(EnumSimNaoBoolean.class)));
        	colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 25, new LocalDateCellRenderer()));
		}
    	colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 15, new EnumCellRenderer(EnumSimNaoBoolean.class)));
        return colunas;
    }
    

  
    /**
     * Clears the details before reading the selection, so a branch with no events, or no selection
     * at all (row -1), leaves an empty table instead of the previous branch's events.
     */
    private void exibeDetalhePendencia() {
        int row = this.getTablePendenciaFilial().getSelectedRow();
        this.getTableDetalhes().getModelo().setFonteDados(null);
        getTableDetalhes().fireTableDataChanged();

        if (row > -1) {
            // The branch and its event list come from the same source row, so they always match.
            PendenciaSistemaFilial filial = getTablePendenciaFilial().getFonteDados().get(row);

            List<EventoSistema> eventos = getTablePendenciaFilial().getFonteDados().get(row).getDetalhes();

            // Ids are compared with compareTo == 0, not reference equality. For example, selected
            // branch id 3 and logged-in branch id 3 gives true.
            this.mesmaFilialLogada = filial.getFilial().getId().compareTo(Contexto.getInstance().getFilial().getId()) == 0;
            // No event is selected after the details reload, so the button stays off until
            // exibeSolucaoPendencia enables it.
            this.getBtnVerificarPendencia().setEnabled(false);
            this.getBtnVerificarPendencia().setToolTipText(XorStringDecoderA.decryptWithFixedKey(""));

            // A null or empty event list is never set as the data source; the table stays cleared.
            if (!Util.listNullOrEmpty(eventos)) {
            	this.getTableDetalhes().getModelo().setFonteDados(eventos);
            	this.getTableDetalhes().fireTableDataChanged();
            }
        }
    }

    /**
     * Shows the selected event's solution and decides whether its action may run.
     */
    private void exibeSolucaoPendencia() {
        int row = this.getTableDetalhes().getSelectedRow();

        if (row > -1) {
            EventoSistema evento = this.getTableDetalhes().getFonteDados().get(row);

            // A per-event custom solution, when non-empty, takes precedence over the default
            // solution text of the event's action.
            if (!Util.stringNullOrEmpty(evento.getSolucaoPersonalizada())) {
                this.getTextSolucaoPendencia().setText(evento.getSolucaoPersonalizada());
            } else {
                this.getTextSolucaoPendencia().setText(evento.getAcao().getSolucao());
            }

            // Permission requires both conditions. Example: an allowed user, an event from another
            // branch and a non-global action gives true && (false || false) = false.
            podeExecutar = evento.getAcao().isUsuarioPermitido(Contexto.getInstance().getUsuario()) && (mesmaFilialLogada || evento.getAcao().isAcaoGlobal());
            
            this.getBtnVerificarPendencia().setEnabled(podeExecutar);
            // The tooltip explains the result. The first branch is for allowed. The second is for
            // a different branch that is not global. The last is reached when the branch matches
            // but the user lacks permission.
            if (podeExecutar) {
            	this.getBtnVerificarPendencia().setToolTipText(XorStringDecoderA.decryptWithFixedKey(""));
			} else if (!mesmaFilialLogada) {
				this.getBtnVerificarPendencia().setToolTipText(XorStringDecoderA.decryptWithFixedKey(""));
			} else {
				this.getBtnVerificarPendencia().setToolTipText(XorStringDecoderA.decryptWithFixedKey(""));
			}
        }
    }

    /**
     * Used by the button and the double-click. It re-checks only the branch/global rule against
     * the current selection; the user permission comes from podeExecutar, which enables the button
     * and gates the double-click.
     */
    private void executaAcao() throws UnicoMensagemUsuarioException {
        int row = this.getTableDetalhes().getSelectedRow();
        if (row > -1) {
            EventoSistema evento = this.getTableDetalhes().getFonteDados().get(row);
            if (mesmaFilialLogada || evento.getAcao().isAcaoGlobal()) {
                executarAcao(evento);
            }
        }
    }

    /**
     * Read-only solution display, disabled so the user cannot edit it, capped at 4096 characters.
     */
    private UnicoTextArea getTextSolucaoPendencia() {
        if (textSolucaoPendencia == null) {
            textSolucaoPendencia = new UnicoTextArea("");
            textSolucaoPendencia.setTamanhoMaximo(4096);
            textSolucaoPendencia.setPreferredSize(new Dimension(900, 100));
            textSolucaoPendencia.setEnabled(false);
        }
        return textSolucaoPendencia;
    }

    /**
     * Runs the check in a ProcessoManager with an indeterminate progress window. forcarVerificacao
     * is passed through to the business rule, and atualizar sets it to true.
     */
    void verificaPendencias(final boolean forcarVerificacao) {
        // Switches the toolbar button to its checking state before any work starts; the listener
        // sets the final state later.
        alterarIcone(null, true);

        final ProcessoManager<List<PendenciaSistemaFilial>> manager = new ProcessoManager<List<PendenciaSistemaFilial>>(XorStringDecoderA.decryptWithFixedKey(""), true);
        manager.getJanelaProgresso().setProgressoIndeterminado(true);

        manager.setProcessarListener(() -> {
            // verificarAeE is true only when the property value read from Contexto converts
            // through Util.string2int to 0.
            boolean verificarAeE = Util.string2int(Contexto.getInstance().getProperties().getProperty(XorStringDecoderA.decryptWithFixedKey(""))) == 0;
            
            // The manager's progress window is passed to the business rule as well.
            List<PendenciaSistemaFilial> pendencias = PendenciaSistemaRN.getInstance().verificaPendencias(Contexto.getInstance().getSessao(), forcarVerificacao, verificarAeE, manager.getJanelaProgresso());
            // One branch with a Reducao Z obligation date is enough to set isBlocoX.
            isBlocoX = pendencias.stream().anyMatch(p -> {
            	if (p.getDataObrigacaoReducaoZ() != null) {
            		return true;
            	}
            	return false;
            });
            // The final icon state is true when at least one branch has a non-empty detail list,
            // and false when none do.
            alterarIcone(pendencias.stream().anyMatch(p -> {
            	if( !Util.listNullOrEmpty(p.getDetalhes()) ) {
            		return true;
            	}
            	return false;
            }), 
            false);
            
            // After the new branch data is loaded, the details table and solution text are reset,
            // because the old selection no longer applies.
            getTablePendenciaFilial().getModelo().setFonteDados(pendencias);
            getTablePendenciaFilial().fireTableDataChanged();
            
            getTableDetalhes().getModelo().setFonteDados(null);
            getTableDetalhes().fireTableDataChanged();
            
            getTextSolucaoPendencia().setText(null);
            // The listener's result is not used; no completion listener is set either.
            return null;
        });

        manager.setProcessadoListener(null);
        manager.iniciar();
    }

    @SuppressWarnings({ "unchecked" })
    public void executarAcao(EventoSistema evento) throws UnicoMensagemUsuarioException {
        PendenciaSistemaAcaoEnum acao = evento.getAcao();
        Janela w = null;
        Filial filial = FilialRN.getInstance().buscarPorId(evento.getIdFilial());
        Object[] param = evento.getParametros();

        switch (acao) {
            case BLOCO_X_ESTOQUE:
                w = new BlocoXEstoqueTransacao();
                break;
            case BLOCO_X_REDUCAOZ:
                w = new BlocoxReducaozTransacao(null);
                break;
            case BLOCO_X_PRODUTOS_INCONSISTENTES:
                acaoBlocoXCadastrosInconsistentes(param);
                w = null;
                break;
            case CADASTRO_FILIAL_IE_INVALIDA:
                acaoCadastroFilial(param);
                w = null;
                break;
            case BLOCO_X_CERTIFICADO_PREFERENCIAS:
            case FECHAMENTO_PDV_NAO_CONFIGURADO:
            case SENHA_BANCO_DE_DADOS:
                w = new PreferenciasTransacao();
                break;
            case PENDENCIA_NFCE_CERTIFICADO:
            	// This window opens only when the first parameter is a Long; any other parameter
            	// shape leaves w null, so nothing opens.
            	if (param != null && param[0] != null && param[0] instanceof Long) {
            		w = new ParametroNfceSatTransacao(((Long)param[0]));
				}
            	break;
            case PENDENCIA_NFCE_AUTORIZACAO:
            case PENDENCIA_NFCE_CONTINGENCIA:
            case PENDENCIA_NFCE_INUTILIZACAO:
            case PENDENCIA_NFCE_CANCELAMENTO:
                w = pendenciaNfce(evento);
                break;
            case PENDENCIA_PROCESSAMENTO_OPERACAO:
                w = new PendenciaProcessamentoWW();
                break;    
            case CERTIFICADO_NAO_CADASTRADO:
            case CERTIFICADO_CADASTRADO_COM_PROBLEMA:
                w = new CertificadoWW();
                break;
            case IMPLANTAR_HASH_PAF_ECF:
            	ImplantarHash.verificaImplatacaoHash();
            	break;
            case IMPLANTAR_HASH_PAF_NFCE:
            	ImplantarHashPafNfce.verificaImplatacaoHash();
            	break;
            case BACKUP_NAO_AGENDADO:
            case BACKUP_EXECUTADO_COM_PROBLEMA_1:
            case BACKUP_EXECUTADO_COM_PROBLEMA_2:
            case BACKUP_AGENDADO_COM_PROBLEMA: 
            	// When scheduling is active and the backup task is already scheduled, the manual
            	// backup screen opens; otherwise the scheduling screen opens.
            	if (Agendador.isAgendamentoAtivo() && Agendador.tarefaJaAgendada(Agendador.ID_TAREFA_BACKUP)) {
            		w = new BackupTransacao();
            	} else {
            		w = new BackupAgendadoTransacao();
            	}
            	break;
            case RECURSOS_EXTERNOS:
                w = new ArquivoRecursoExternoWW();
                break;
            case PROCESSAMENTO_SCANNTECH_ERRO:
                    w = new ProcessamentoScanntechWW();
                    break;
            case DAFS_PENDENTES:
            	w = new PedidoWW();
            	break;
            case DAVS_PENDENTES:
            	w = new DavWW(TipoDocumentoDAV.PEDIDO);
            	break;
            case ESTOQUE_FORA_LIMITES:
            	// Report title is a text prefix, the branch code, a separator and the branch's
            	// full company name.
            	imprimirAdvertencias(param, XorStringDecoderA.decryptWithFixedKey("") + filial.getCodigo() + XorStringDecoderA.decryptWithFixedKey("") + filial.getRazaoSocialCompleta());
                break;
            case ESTOQUE_ZERADO:
            	// Builds the same title shape as the case above through a StringBuilder, inserting
            	// the prefix at position 0 and then appending the branch code, separator and
            	// company name.
            	imprimirAdvertencias(param, new StringBuilder().
            			insert(0, XorStringDecoderA.decryptWithFixedKey("")).
            			append(filial.getCodigo()).
            			append(XorStringDecoderA.decryptWithFixedKey("")).
            			append(filial.getRazaoSocialCompleta()).
            			toString());
                break;
            case ESTOQUE_NEGATIVO:
            	imprimirAdvertencias(param, new StringBuilder().
            			insert(0, XorStringDecoderA.decryptWithFixedKey("")).
            			append(filial.getCodigo()).
            			append(XorStringDecoderA.decryptWithFixedKey("")).
            			append(filial.getRazaoSocialCompleta()).
            			toString());
                break;
            case ECOMMERCE_DUPLICADO:
            	w = new ConfiguracaoEcommerceWW();
                break;
            case CAIXA_EMAIL_TOKEN_EXPIRADO:
            	w = new CaixaEmailWW();
                break;
            case MOTORISTA_CNH_VENCIDA:
            	// This case does two things: it prints the parameter list first, then opens the
            	// entity window filtered to drivers.
            	imprimirAdvertencias(param, XorStringDecoderA.decryptWithFixedKey(""));
            	w = new EntidadeWW(TipoEntidade.MOTORISTA);
            	break;
            default:
            	break;
        }

        // Cases that act directly leave w null and end here with nothing opened.
        if (w != null) {
            w.setIdPrograma(evento.getAcao().getPermissaoAcao().getIdPrograma());
            TrabalharComFrame.addDocument(w);
        }
    }

    /**
     * Disables the button because the refresh clears the selection, then forces a new check.
     */
    public void atualizar() throws UnicoMensagemUsuarioException {
        this.getBtnVerificarPendencia().setEnabled(false);
        this.getBtnVerificarPendencia().setToolTipText(XorStringDecoderA.decryptWithFixedKey(""));
        verificaPendencias(true);
    }

    /**
     * Each Long in the parameters opens its own branch form bound to that id; other parameter
     * types are ignored, so two ids give two windows. The transaction is displayed before its
     * binding id is set.
     */
    private void acaoCadastroFilial(Object[] param) throws UnicoMensagemUsuarioException {
        for (Object p : param) {
            if (p instanceof Long) {
                Long id = (Long) p;

                JanelaTransacao w = new FilialTransacao(null, XorStringDecoderA.decryptWithFixedKey(""), true, null);
                w.setModo(1);
                w.eventoExibirTransacao();
                w.setIdBinding(id);

                TrabalharComFrame.addDocument(w);
            }
        }
    }

    /**
     * Collects the last String list and the last TipoArquivoBlocoX found in the parameters. A list
     * qualifies only when it is non-empty and its first element is a String; every element is then
     * converted with toString. Printing needs both values.
     */
    private void acaoBlocoXCadastrosInconsistentes(Object[] param) throws UnicoMensagemUsuarioException {
        List<String> lista = null; 
        TipoArquivoBlocoX blocoX = null; 
        
        for (Object p : param) {
            if (p instanceof List<?> && !Util.listNullOrEmpty((List<?>) p) && ((List<?>) p).get(0) instanceof String) {
                lista = ((List<?>) p).stream().map(Object::toString).collect(Collectors.toList()); 
            } else if(p instanceof TipoArquivoBlocoX) {
            	blocoX = (TipoArquivoBlocoX)p;
            }
        }
        
        if ( !Util.listNullOrEmpty(lista) && blocoX != null ) {
            // The output-choice dialog decides the destination; if the user does not confirm (isOk
            // false), nothing is printed.
            JanelaSaidaImpressao sai = new JanelaSaidaImpressao(null, false);

            if (sai.isOk()) {
                String titulo = new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(blocoX.getDescricao()).toString();

                // The wait cursor covers only the printing call and is reset right after it.
                this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                PendenciaSistemaImprimeLista.imprimir(lista, titulo, sai.getSaidaImpressao());
                this.setCursor(Cursor.getDefaultCursor());
            }
        }
    }

    /**
     * Opens the NFC-e pending window on the tab for the event's pending type; any type not listed
     * falls to the contingency tab.
     */
    private PendenciaNfceWW pendenciaNfce(EventoSistema evento) throws UnicoMensagemUsuarioException {
        PendenciaNfceWW w = new PendenciaNfceWW();

        UnicoFormPanel panel;
        switch (evento.getTipoPendencia()) {
            case AUTORIZACAO_NFCE:
                panel = w.getAbaProblemasAutorizacao();
                break;
            case CANCELAMENTO_NFCE:
                panel = w.getAbaCancelamento();
                break;
            case INUTILIZACAO_NFCE:
                panel = w.getAbaInutilizacao();
                break;
            default:
                panel = w.getAbaContingencia();
                break;
        }
        w.getTabbedPane().setSelectedComponent(panel);

        return w;
    }

    /**
     * Updates the pending-issues button on a named command bar of the main window, always on the
     * Swing event thread. The button is found by case-insensitive component name and must be a
     * JideButton. The text depends on apenasAviso. A null comPendencias shows the checking icons
     * without a background; true shows the notification icon on red; false shows the save icon.
     * opaque is set to comPendencias, so the red background is painted only when issues exist.
     */
    public static void alterarIcone(final Boolean comPendencias, final boolean apenasAviso) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                for (Component comp : ((CommandBar) Launcher.getLauncher().getJanelaPrincipal().getDockableBarManager().getDockableBar(XorStringDecoderA.decryptWithFixedKey(""))).getComponents()) {
                    if (comp != null && comp.getName() != null && comp.getName().equalsIgnoreCase(XorStringDecoderA.decryptWithFixedKey(""))) {
                        if (comp instanceof JideButton) {
                            JideButton btn = ((JideButton) comp);

                            if (apenasAviso) {
                                btn.setText(XorStringDecoderA.decryptWithFixedKey(""));
                            } else {
                                btn.setText(XorStringDecoderA.decryptWithFixedKey(""));
                            }

                            if (comPendencias == null) {
                                if (apenasAviso) {
                                    btn.setIcon(IconesFactory.getImageIcon(XorStringDecoderA.decryptWithFixedKey("")));
                                } else {
                                    btn.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.AVISO));
                                }
                                btn.setOpaque(false);
                            } else {
                                if (comPendencias) {
                                    btn.setIcon(IconesFactory.getImageIcon(IconesFactory.CommandBarMenu.NOTIFICACAO));
                                    btn.setBackground(UnicoPaletaCor.RED.getCor());
                                } else {
                                    btn.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.GRAVAR));
                                }
                                btn.setOpaque(comPendencias);
                            }

                            btn.repaint();
                        }
                    }
                }
            }
        });
    }
    
    /**
     * Prints stock or driver warnings from the event parameters. A non-empty list whose first
     * element is a String is used as a list, and a qualifying map is used as grouped lines. After
     * each parameter is inspected, a found list takes precedence over a found map, and each print
     * first asks for the output destination.
     */
    @SuppressWarnings("unchecked")
	private void imprimirAdvertencias(final Object[] parametros, String tituloHeader) throws UnicoMensagemUsuarioException {
    	
    	List<String> listRelatorioProdutos = null;
    	Map<String, List<String>> mapRelatorioProdutos = null;
    	
    	for (Object itemParemtro : parametros) {
    		try {
    			if(itemParemtro instanceof List<?>) {
            		List<?> parametro = (List<?>)itemParemtro;
            		if (!Util.listNullOrEmpty(parametro) && parametro.get(0) instanceof String) {
            			// Only the first element is checked; the rest of the list is cast to
            			// String unchecked.
            			listRelatorioProdutos = (List<String>) parametro;
            		}
        		} else if(itemParemtro instanceof Map<?, ?>) {
        			// Aceita o mapa se alguma entrada tiver chave String e valor List
        			for (Map.Entry<?, ?> advertencia : ((Map<?, ?>)itemParemtro).entrySet()) {
        				if (advertencia.getKey() instanceof String && advertencia.getValue() instanceof List<?>) {
        					mapRelatorioProdutos = (Map<String, List<String>>) itemParemtro;
        					break;
						}
					}
        		}
			} catch (Throwable e) {
				// Exceção indefinida, impressão abortada
				return;
			}
    		
        	// Util.listNullOrEmpty and Util.mapNullOrEmpty choose the branch; when neither holds,
        	// this parameter prints nothing.
        	if (!Util.listNullOrEmpty(listRelatorioProdutos)) {
				JanelaSaidaImpressao impressao = new JanelaSaidaImpressao(null, false);
				
				if (impressao.isOk()) {
					this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					PendenciaSistemaImprimeLista.imprimir(listRelatorioProdutos, tituloHeader, impressao.getSaidaImpressao());
					this.setCursor(Cursor.getDefaultCursor());
				}
			} else if (!Util.mapNullOrEmpty(mapRelatorioProdutos)) {
				JanelaSaidaImpressao impressao = new JanelaSaidaImpressao(null, false);
				
				// As with the list, printing happens only after the user confirms the output, with
				// the wait cursor shown only while printing.
				if (impressao.isOk()) {
					this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					PendenciaSistemaImprimeLista.imprimir(mapRelatorioProdutos, tituloHeader, impressao.getSaidaImpressao());
					this.setCursor(Cursor.getDefaultCursor());
				}
			}
		}
		
	} 
    
}
