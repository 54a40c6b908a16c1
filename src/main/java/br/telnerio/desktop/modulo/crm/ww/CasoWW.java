/*
 * Shows the list window for CRM cases on top of the generic work-with window bound to CasoRN. It
 * adds buttons and a split-button menu that act on the selected row, plus header controls that
 * filter the grid. Each action reads the selected case again through getCasoSelecionado, opens a
 * dialog, and if the user confirms, records an occurrence through CasoRN and reloads the table.
 * The field tipoCaso is shared state: the include buttons and the alterar/excluir/visualizar
 * overrides set it, and criaTransacaoFilha passes it to the CasoTransacao it builds. Filtering
 * turns the status combo index and the CRM scope into condition and reference lists, which it
 * hands to the grid controller before the reload.
 */
package br.telnerio.desktop.modulo.crm.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Extras;
import br.telnerio.commons.domain.pojo.crm.AcaoTipoOcorrencia;
import br.telnerio.commons.domain.pojo.crm.Caso;
import br.telnerio.commons.domain.pojo.crm.EscopoCRM;
import br.telnerio.commons.domain.pojo.crm.IdentificadorTipoCaso;
import br.telnerio.commons.domain.pojo.crm.Ocorrencia;
import br.telnerio.commons.domain.pojo.crm.PrioridadeCaso;
import br.telnerio.commons.domain.pojo.crm.StatusCaso;
import br.telnerio.commons.domain.pojo.crm.TipoOcorrencia;
import br.telnerio.commons.domain.pojo.crm.TipoStatus;
import br.telnerio.commons.modulo.cadastros.regranegocio.ExtrasRN;
import br.telnerio.commons.modulo.crm.regranegocio.CasoRN;
import br.telnerio.commons.modulo.crm.regranegocio.PrioridadeCasoRN;
import br.telnerio.commons.modulo.crm.regranegocio.TipoOcorrenciaRN;
import br.telnerio.commons.modulo.crm.regranegocio.TipoStatusRN;
import br.telnerio.desktop.CustomizadorJanelaConfiguracaoGrid;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoConfiguradorTableCellRenderer;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoMenuItem;
import br.telnerio.desktop.UnicoSplitButton;
import br.telnerio.desktop.impressao.ImprimirModeloConfigurado;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;

import unnamed.XorStringDecoderA;

/**
 * Each control is built lazily on its first getter call and kept in its field, so later calls
 * return the same instance with its single listener attached.
 */
public class CasoWW extends JanelaTrabalharCom<CasoRN> {

	public static final long     serialVersionUID     = -7865425628644518770L;

	private UnicoButton          botaoEncerrarCaso;

	private UnicoButton          botaoDesdobrar;

	private UnicoButton          botaoIncluirTarefa;

	private UnicoButton          botaoIncluirRecado;

	private UnicoButton          botaoIncluirAtendimento;

	private UnicoButton          botaoImprimeTicket;

	private UnicoSplitButton     botaoOutras;

	private UnicoMenuItem        itemReabrirCaso;

	private UnicoMenuItem        itemOutrasOcorrencias;

	private UnicoMenuItem        itemAssumirCaso;

	private UnicoMenuItem        itemMudarStatus;

	private UnicoMenuItem        itemEnviarEmail;

	private UnicoComboBox        comboStatus;

	private UnicoEnumComboBox<EscopoCRM>    comboEscopoCRM;

	private UnicoButton          botaoFiltrar;

	/**
	 * Case type for the next child transaction; it stays null until an include button or an
	 * alterar/excluir/visualizar override sets it.
	 */
	private IdentificadorTipoCaso tipoCaso;

	/**
	 * Caches each priority id's background colour. A null colour is stored too, so an id with no
	 * priority record is looked up only once. Only the renderer below writes here and nothing
	 * removes entries, so colour changes saved later are not picked up by this window instance.
	 */
	private Map<Long, Color>     coresPrioridade      = new HashMap<Long, Color>();

	public CasoWW() {
		// The business rule is set before montaJanela and configurarTable, because those steps and
		// the getters below call getTable and CasoRN. The generic include button is hidden and
		// replaced by the three typed include buttons added below.
		super(null, XorStringDecoderA.decryptWithFixedKey(""));
		setRegraNegocio(CasoRN.getInstance());
		getBtnIncluir().setVisible(false);
		montaJanela();
		configurarTable();
		setColunaDescricao(""); //$NON-NLS-1$
         
		// The three include buttons use the overload with the indexes 0, 1 and 2. The other action
		// buttons use the single-argument overload.
		addButtonAcao(getBotaoIncluirAtendimento(), 0);
		addButtonAcao(getBotaoIncluirTarefa(), 1);
		addButtonAcao(getBotaoIncluirRecado(), 2);
		addButtonAcao(getBotaoDesdobrar());
		addButtonAcao(getBotaoEncerrarCaso());
		addButtonAcao(getBotaoOutras());
		addButtonAcao(getBotaoImprimeTicket());
		// F7 and F16 reuse the same actions as the close and split buttons. Those buttons must
		// exist first, and each getter here creates its button on first use.
		configuraTeclaAtalho(KeyEvent.VK_F7, getBotaoEncerrarCaso().getActionPerformed());
		configuraTeclaAtalho(KeyEvent.VK_F16, getBotaoDesdobrar().getActionPerformed());		
		// Runs last. getComboEscopoCRM reads the logged-in user's scope from Contexto, so a user
		// must already be in the session when the window is built.
		montarBarraFerramentas();
	}

	/**
	 * Configura tabela para indicar prioridades
	 */
	private void configurarTable() {
		// Colours only the priority column: the renderer compares the column index with that
		// column's index and leaves all other cells untouched.
		getTablePanel().setConfiguradorTableCellRenderer(new UnicoConfiguradorTableCellRenderer() {

			@Override
			public void configuraRenderer(Component componente, int linha, int coluna) {
				if (coluna == getTable().getIndexColuna(XorStringDecoderA.decryptWithFixedKey(""))) { //$NON-NLS-1$
					Color cor = null;
					Long idPrioridade = (Long) getTable().getValorPorIdColuna(XorStringDecoderA.decryptWithFixedKey(""), linha); //$NON-NLS-1$
					// Example: the first row with priority id 3 queries PrioridadeCasoRN and
					// stores its RGB colour, or null if no record exists. Every later row with id
					// 3 reads the map without a query.
					if (!coresPrioridade.containsKey(idPrioridade)) {
						PrioridadeCaso prioridade = PrioridadeCasoRN.getInstance().buscarPorId(idPrioridade);
						if (prioridade != null) {
							cor = Util.getCor(prioridade.getCorRGB());
						} 
						coresPrioridade.put(idPrioridade, cor);
					} else {
						cor = coresPrioridade.get(idPrioridade);
					}
					// With no colour, setBackground is not called and the component keeps whatever
					// background it already had.
					if (cor != null) {
						componente.setBackground(cor);
					}
				}
			}
		});

		// Supplies column captions to the grid configuration dialog, but only for columns of the
		// case table whose name matches the pattern. The caption is the Extras bean property with
		// the same name as the column. It returns null when the table differs, the name doesn't
		// match, or no Extras record is found.
		getTablePanel().setCustomizadorJanelaConfiguracaoGrid(new CustomizadorJanelaConfiguracaoGrid() {

			@Override
			public String getDescricaoColuna(final String coluna, final String tabelaReferencia) {
				if (tabelaReferencia.equals(CasoRN.getInstance().getTabela())) {
					// The Extras record is fetched on every call, before the pattern check, even
					// for columns that then fall through to null.
					Extras extras = ExtrasRN.getInstance().buscarPorNomeTabela(XorStringDecoderA.decryptWithFixedKey(""));
					if (coluna.matches(XorStringDecoderA.decryptWithFixedKey("")) && (extras != null)) {
						return (String) BeanUtil.get(extras, coluna); 
					}
				}
				return null;
			};
		});
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		// Falls back to ATENDIMENTO when no action has chosen a type yet, so CasoTransacao always
		// receives a non-null type.
		if (tipoCaso == null) {
			tipoCaso = IdentificadorTipoCaso.ATENDIMENTO;
		}
		return new CasoTransacao(getId(), tipoCaso);
	}

	/**
	 * Takes over the selected case by recording a TRANSFERENCIA occurrence. It runs only when a
	 * case with a current sector is selected and podeAlterarExcluir allows it. That check looks up
	 * the selected case a second time, and it returns false for a closed case.
	 */
	public UnicoMenuItem getItemAssumirCaso() {
		if (itemAssumirCaso == null) {
			itemAssumirCaso = new UnicoMenuItem(XorStringDecoderA.decryptWithFixedKey("")); //$NON-NLS-1$
			itemAssumirCaso.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.TRANSFERIR));
			itemAssumirCaso.setNomeAcao(XorStringDecoderA.decryptWithFixedKey("")); //$NON-NLS-1$
			itemAssumirCaso.addActionListener(new AbstractAction() {
				public static final long serialVersionUID = -7609178481044581399L;

				@Override
				public void actionPerformed(ActionEvent arg0) {
					try {
						Caso caso = getCasoSelecionado();
						if (caso != null && caso.getIdSetorAtual() != null) {
							if (!podeAlterarExcluir()) {
								return;
							}
							JanelaOcorrenciaCaso janelaAtendimento = new JanelaOcorrenciaCaso(AcaoTipoOcorrencia.TRANSFERENCIA, caso.getTipoCaso());
							janelaAtendimento.setVisible(true);
							if (janelaAtendimento.isOk()) {
								// If the chosen occurrence type id finds no record, nothing is
								// saved and the table is not reloaded. The same pattern is used by
								// the close and reopen actions.
								TipoOcorrencia tipo = TipoOcorrenciaRN.getInstance().buscarPorId(janelaAtendimento.getComboTipoOcorrencia().getValorLong());
								if (tipo != null) {
									CasoRN.getInstance().incluirOcorrenciaPegarCaso(Contexto.getInstance().getSessao(), caso, tipo,
											(String) janelaAtendimento.getEditDescricao().getValor());
									atualizaTabela();
								}
							}
						}
					} catch (UnicoMensagemUsuarioException ex) {
						UnicoTratamentoExcecao.tratarErro(ex);
					}
				};
			});
		}
		return itemAssumirCaso;
	}

	/**
	 * Splits the selected case into a new one through CasoTransacao.gerarCaso. It silently returns
	 * when nothing is selected, when the case is closed, or when the case is not of type
	 * ATENDIMENTO.
	 */
	public UnicoButton getBotaoDesdobrar() {
		if (botaoDesdobrar == null) {
			botaoDesdobrar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.DUPLICAR); //$NON-NLS-1$ //$NON-NLS-2$
			botaoDesdobrar.setNomeAcao(XorStringDecoderA.decryptWithFixedKey("")); //$NON-NLS-1$
			botaoDesdobrar.addActionListener(new AbstractAction() {

				public static final long serialVersionUID = -4362717048179939453L;

				@Override
				public void actionPerformed(ActionEvent arg0) {
					try {
						Caso caso = getCasoSelecionado();
						if (caso == null || CasoRN.getInstance().isCasoEncerrado(caso) || !caso.getTipoCaso().equals(IdentificadorTipoCaso.ATENDIMENTO)) {
							return;
						}
						// The table is not reloaded here, unlike the occurrence actions.
						CasoTransacao.gerarCaso(getId(), caso);		
					} catch (UnicoMensagemUsuarioException ex) {
						UnicoTratamentoExcecao.tratarErro(ex);
					}	
				};
				
			});
		}
		return botaoDesdobrar;
	}

	/**
	 * Closes an open case. The dialog's root-cause combo is preset from the case, and on
	 * confirmation the description, the chosen root cause id and the closing status id go to
	 * incluirOcorrenciaEncerramento in one call.
	 */
	public UnicoButton getBotaoEncerrarCaso() {
		if (botaoEncerrarCaso == null) {
			botaoEncerrarCaso = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.FINALIZAR_ORDEM); //$NON-NLS-1$ //$NON-NLS-2$
			botaoEncerrarCaso.setNomeAcao(XorStringDecoderA.decryptWithFixedKey("")); //$NON-NLS-1$
			botaoEncerrarCaso.addActionListener(new AbstractAction() {

				public static final long serialVersionUID = 3459609654296832408L;

				@Override
				public void actionPerformed(ActionEvent arg0) {
					try {
						Caso caso = getCasoSelecionado();
						if (caso != null && !CasoRN.getInstance().isCasoEncerrado(caso)) {
							JanelaEncerramentoCaso janelaEncerramento = new JanelaEncerramentoCaso(AcaoTipoOcorrencia.ENCERRAMENTO, caso.getTipoCaso());
							janelaEncerramento.getComboCausaRaiz().setValor(caso.getIdCausaRaiz());
							janelaEncerramento.setVisible(true);
							if (janelaEncerramento.isOk()) {
								TipoOcorrencia tipo = TipoOcorrenciaRN.getInstance().buscarPorId(janelaEncerramento.getComboTipoOcorrencia().getValorLong());
								if (tipo != null) {
									CasoRN.getInstance().incluirOcorrenciaEncerramento(Contexto.getInstance().getSessao(), caso, tipo,
											(String) janelaEncerramento.getEditDescricao().getValor(), janelaEncerramento.getComboCausaRaiz().getValorLong(),
											janelaEncerramento.getComboStatusEncerramento().getValorLong());
									atualizaTabela();
								}
							} 
						}
					} catch (UnicoMensagemUsuarioException ex) {
						UnicoTratamentoExcecao.tratarErro(ex);
					}	
				};
				
			});
		}
		return botaoEncerrarCaso;
	}

	/**
	 * Prints the CASO_CRM model for the id read from the selected row. With no row selected, it
	 * does nothing.
	 */
	public UnicoButton getBotaoImprimeTicket() {
		if (botaoImprimeTicket == null) {
			botaoImprimeTicket = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.IMPRIMIR); //$NON-NLS-1$ //$NON-NLS-2$
			botaoImprimeTicket.setNomeAcao(XorStringDecoderA.decryptWithFixedKey("")); //$NON-NLS-1$
			botaoImprimeTicket.addActionListener(new AbstractAction() {

				@Override
				public void actionPerformed(ActionEvent arg0) {
					if (isLinhaSelecionada()) {
						try {
							ImprimirModeloConfigurado.imprimir(Contexto.getInstance().getSessao(), TipoModelo.CASO_CRM, getValorFromLinhaSelecionadaLong("")); //$NON-NLS-1$
						} catch (UnicoMensagemUsuarioException ex) {
							UnicoTratamentoExcecao.tratarErro(ex);
						}
						
					}
				};
			});
		}
		return botaoImprimeTicket;
	}

	public UnicoButton getBotaoIncluirAtendimento() {
		if (botaoIncluirAtendimento == null) {
			botaoIncluirAtendimento = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR); //$NON-NLS-1$ //$NON-NLS-2$
			botaoIncluirAtendimento.setNomeAcao(XorStringDecoderA.decryptWithFixedKey("")); //$NON-NLS-1$
			botaoIncluirAtendimento.addActionListener(new AbstractAction() {

				public static final long serialVersionUID = 5919268988139243444L;

				@Override
				public void actionPerformed(ActionEvent arg0) {
					// tipoCaso is set before incluir so that criaTransacaoFilha, which reads it,
					// builds the transaction for an ATENDIMENTO case. The two buttons below differ
					// only in the type they set.
					tipoCaso = IdentificadorTipoCaso.ATENDIMENTO;
					try {
						incluir();
					} catch (UnicoMensagemUsuarioException ex) {
						UnicoTratamentoExcecao.tratarErro(ex);
					}
				};
			});
		}
		return botaoIncluirAtendimento;
	}
	
	public UnicoButton getBotaoIncluirRecado() {
		if (botaoIncluirRecado == null) {
			botaoIncluirRecado = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR); //$NON-NLS-1$ //$NON-NLS-2$
			botaoIncluirRecado.setNomeAcao(XorStringDecoderA.decryptWithFixedKey("")); //$NON-NLS-1$
			botaoIncluirRecado.addActionListener(new AbstractAction() {

				public static final long serialVersionUID = 4137740773100470929L;

				@Override
				public void actionPerformed(ActionEvent arg0) {
					// Same flow as the atendimento button, with RECADO as the type for the new
					// case.
					tipoCaso = IdentificadorTipoCaso.RECADO;
					try {
						incluir();
					} catch (UnicoMensagemUsuarioException ex) {
						UnicoTratamentoExcecao.tratarErro(ex);
					}
				};
			});
		}
		return botaoIncluirRecado;
	}

	public UnicoButton getBotaoIncluirTarefa() {
		if (botaoIncluirTarefa == null) {
			botaoIncluirTarefa = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR); //$NON-NLS-1$ //$NON-NLS-2$
			botaoIncluirTarefa.setNomeAcao(XorStringDecoderA.decryptWithFixedKey("")); //$NON-NLS-1$
			botaoIncluirTarefa.addActionListener(new AbstractAction() {

				public static final long serialVersionUID = -4355172168031419663L;

				@Override
				public void actionPerformed(ActionEvent arg0) {
					// Same flow as the atendimento button, with TAREFA as the type for the new
					// case.
					tipoCaso = IdentificadorTipoCaso.TAREFA;
					try {
						incluir();
					} catch (UnicoMensagemUsuarioException ex) {
						UnicoTratamentoExcecao.tratarErro(ex);
					}
				};
			});
		}
		return botaoIncluirTarefa;
	}

	/**
	 * Groups five case actions under one split button, in this order: assume, reopen, other
	 * occurrences, change status, send email.
	 */
	public UnicoSplitButton getBotaoOutras() {
		if (botaoOutras == null) {
			botaoOutras = new UnicoSplitButton(XorStringDecoderA.decryptWithFixedKey("")); //$NON-NLS-1$
			botaoOutras.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.INCLUIR));
			botaoOutras.add(getItemAssumirCaso());
			botaoOutras.add(getItemReabrirCaso());
			botaoOutras.add(getItemOutrasOcorrencias());
			botaoOutras.add(getItemMudarStatus());
			botaoOutras.add(getItemEnviarEmail());
		}
		return botaoOutras;
	}

	/**
	 * The counterpart of closing: it runs only for a case that isCasoEncerrado reports as closed,
	 * and it opens the occurrence dialog with the ABERTURA action.
	 */
	public UnicoMenuItem getItemReabrirCaso() {
		if (itemReabrirCaso == null) {
			itemReabrirCaso = new UnicoMenuItem(XorStringDecoderA.decryptWithFixedKey("")); //$NON-NLS-1$
			itemReabrirCaso.setNomeAcao(XorStringDecoderA.decryptWithFixedKey("")); //$NON-NLS-1$
			itemReabrirCaso.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.ABRIRPASTA));
			itemReabrirCaso.addActionListener(new AbstractAction() {

				public static final long serialVersionUID = 7869174696202060601L;

				@Override
				public void actionPerformed(ActionEvent arg0) {
					try {
						Caso caso = getCasoSelecionado();
						if (caso != null && CasoRN.getInstance().isCasoEncerrado(caso)) {
							JanelaOcorrenciaCaso janelaAtendimento = new JanelaOcorrenciaCaso(AcaoTipoOcorrencia.ABERTURA, caso.getTipoCaso());
							janelaAtendimento.setVisible(true);
							if (janelaAtendimento.isOk()) {
								TipoOcorrencia tipo = TipoOcorrenciaRN.getInstance().buscarPorId(janelaAtendimento.getComboTipoOcorrencia().getValorLong());
								if (tipo != null) {
									CasoRN.getInstance().incluirOcorrenciaReabertura(Contexto.getInstance().getSessao(), caso, tipo,
											(String) janelaAtendimento.getEditDescricao().getValor());
									atualizaTabela();
								}
							} 	
						}
					} catch (UnicoMensagemUsuarioException ex) {
						UnicoTratamentoExcecao.tratarErro(ex);
					}
				};
			});
		}
		return itemReabrirCaso;
	}

	/**
	 * Records one free-form occurrence on an open case. The dialog builds the Ocorrencia itself,
	 * and a null result saves nothing.
	 */
	public UnicoMenuItem getItemOutrasOcorrencias() {
		if (itemOutrasOcorrencias == null) {
			itemOutrasOcorrencias = new UnicoMenuItem(XorStringDecoderA.decryptWithFixedKey("")); //$NON-NLS-1$
			itemOutrasOcorrencias.setNomeAcao(XorStringDecoderA.decryptWithFixedKey("")); //$NON-NLS-1$
			itemOutrasOcorrencias.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.DETALHAR));
			itemOutrasOcorrencias.addActionListener(new AbstractAction() {

				public static final long serialVersionUID = -4208678748750456120L;

				@Override
				public void actionPerformed(ActionEvent arg0) {
					try {
						Caso caso = getCasoSelecionado();
						if (caso != null && !CasoRN.getInstance().isCasoEncerrado(caso)) {
							JanelaOutrasOcorrenciasCaso janelaOutrasOcorrencias = new JanelaOutrasOcorrenciasCaso(caso.getTipoCaso());
							janelaOutrasOcorrencias.setVisible(true);
	
							if (janelaOutrasOcorrencias.isOk()) {
								//Pega a ocorrencia
								Ocorrencia ocorrencia = janelaOutrasOcorrencias.getOcorrencia();
								if (ocorrencia != null) {
									// incluirOcorrencias takes a list, so the single occurrence is
									// wrapped in a one-element list and sent with the case id and
									// a false flag.
									List<Ocorrencia> lstOcorrencias = new ArrayList<Ocorrencia>();
									lstOcorrencias.add(ocorrencia);
									CasoRN.getInstance().incluirOcorrencias(Contexto.getInstance().getSessao(), caso.getId(), lstOcorrencias, false);
									atualizaTabela();
								}
							}
						}
					} catch (UnicoMensagemUsuarioException ex) {
						UnicoTratamentoExcecao.tratarErro(ex);
					}
				};
			});
		}
		return itemOutrasOcorrencias;
	}

	/**
	 * Changes the case's status type. The dialog is seeded with the status of the case's current
	 * TipoStatus, and nothing happens if that record is missing. There is no closed-case check, so
	 * closed cases can be changed here as well.
	 */
	public UnicoMenuItem getItemMudarStatus() {
		if (itemMudarStatus == null) {
			itemMudarStatus = new UnicoMenuItem(XorStringDecoderA.decryptWithFixedKey("")); //$NON-NLS-1$
			itemMudarStatus.setNomeAcao(XorStringDecoderA.decryptWithFixedKey("")); //$NON-NLS-1$
			itemMudarStatus.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.REFRESH));
			itemMudarStatus.addActionListener(new AbstractAction() {

				public static final long serialVersionUID = 7360444719390491497L;

				@Override
				public void actionPerformed(ActionEvent arg0) {
					try {
						Caso caso = getCasoSelecionado();
						if (caso != null) {
							TipoStatus tipoStatus = TipoStatusRN.getInstance().buscarPorId(caso.getIdTipoStatus());
							if (tipoStatus != null) { 
								JanelaAlterarStatus janelaAlterarStatus = new JanelaAlterarStatus(tipoStatus.getStatus());
								janelaAlterarStatus.setVisible(true);
								if (janelaAlterarStatus.isOk()) {
									Sessao sessao = Contexto.getInstance().getSessao();
									// The dialog's occurrences are saved first. The case is then
									// read again by id, so alterar saves the stored record with
									// only idTipoStatus changed, rather than the copy fetched
									// before the dialog opened.
									CasoRN.getInstance().incluirOcorrencias(sessao, caso.getId(), janelaAlterarStatus.getOcorrenciaStatus());
									Caso objCaso = CasoRN.getInstance().buscarPorId(caso.getId());
									objCaso.setIdTipoStatus(janelaAlterarStatus.getComboTipoStatus().getValorLong());
									CasoRN.getInstance().alterar(objCaso, sessao);   
									atualizaTabela();
								}
							}
						}
					} catch (UnicoMensagemUsuarioException ex) {
						UnicoTratamentoExcecao.tratarErro(ex);
					}
				};
			});
		}
		return itemMudarStatus;
	}	

	public UnicoMenuItem getItemEnviarEmail() {
		if (itemEnviarEmail == null) {
			itemEnviarEmail = new UnicoMenuItem(XorStringDecoderA.decryptWithFixedKey("")); //$NON-NLS-1$
			itemEnviarEmail.setNomeAcao(XorStringDecoderA.decryptWithFixedKey("")); //$NON-NLS-1$
			itemEnviarEmail.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.EMAIL));
			// Opens the notification dialog for the selected row's id. Only a selected row is
			// required: the case is not loaded and its status is not checked.
			itemEnviarEmail.addActionListener(e -> {
				if (isLinhaSelecionada()) {
					JanelaEnviarNotificacaoCaso janelaEnviarEmail = new JanelaEnviarNotificacaoCaso();
					janelaEnviarEmail.setId(getValorFromLinhaSelecionadaLong("")); //$NON-NLS-1$
					janelaEnviarEmail.setVisible(true);
				}
			});
		}
		return itemEnviarEmail;
	}	
	
	@Override
	protected void alterar() throws UnicoMensagemUsuarioException {
		// Edit, delete and view each set tipoCaso from the selected case before calling the base
		// class, so the child transaction opens with that case's own type. With no selection, or a
		// case without a type, the call does nothing. The next two overrides follow the same rule.
		Caso caso = getCasoSelecionado();
		if (caso != null && caso.getTipoCaso() != null) {
			tipoCaso = caso.getTipoCaso();
			super.alterar();
		}		
	}

	@Override
	protected void excluir() throws UnicoMensagemUsuarioException {
		Caso caso = getCasoSelecionado();
		if (caso != null && caso.getTipoCaso() != null) {
			tipoCaso = caso.getTipoCaso();
			super.excluir();
		}		
	}

	@Override
	protected void visualizar() throws UnicoMensagemUsuarioException {
		Caso caso = getCasoSelecionado();
		if (caso != null && caso.getTipoCaso() != null) {
			tipoCaso = caso.getTipoCaso();
			super.visualizar();
		}		
	}

	@Override
	protected boolean podeExcluir() throws UnicoMensagemUsuarioException {
		// Delete and edit share one rule: both are refused only when the selected case is closed.
		return podeAlterarExcluir();
	}

	@Override
	protected boolean podeAlterar() throws UnicoMensagemUsuarioException {
		return podeAlterarExcluir();
	}

	/**
	 * Reads the case from CasoRN on every call, using the id in the selected row, so callers
	 * always see stored data rather than grid values. Returns null when no row is selected or the
	 * id cell is null.
	 */
	public Caso getCasoSelecionado() {
		if (isLinhaSelecionada()) {
			Long id = getValorFromLinhaSelecionadaLong(""); //$NON-NLS-1$
			if (id != null) {
				Caso caso = CasoRN.getInstance().buscarPorId(id);
				return caso;
			}
		}
		return null;
	}

	/**
	 * Returns true when nothing is selected. It is false only for a selected case that
	 * isCasoEncerrado reports as closed.
	 */
	public boolean podeAlterarExcluir() {
		boolean res = true;
		Caso caso = getCasoSelecionado();
		if (caso != null && CasoRN.getInstance().isCasoEncerrado(caso)) {
			res = false;
		}
		return res;
	}
	
	/**
	 * The status filter is always shown. The scope label and combo are added only when the user's
	 * own scope is not MEUS_CASOS, because such a user has no other scope to choose.
	 */
	private void montarBarraFerramentas() {
		addComponenteCabecalho(new UnicoLabel(XorStringDecoderA.decryptWithFixedKey(""))); //$NON-NLS-1$
		addComponenteCabecalho(getComboStatus());
		if (!Contexto.getInstance().getUsuario().getEscopoCRM().equals(EscopoCRM.MEUS_CASOS)) {
			addComponenteCabecalho(new UnicoLabel(XorStringDecoderA.decryptWithFixedKey(""))); //$NON-NLS-1$
			addComponenteCabecalho(getComboEscopoCRM());
		}		
		addComponenteCabecalho(getBotaoFiltrar());
	}

	public UnicoButton getBotaoFiltrar() {
		if (botaoFiltrar == null) {
			botaoFiltrar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.FILTRO);
			botaoFiltrar.setText(XorStringDecoderA.decryptWithFixedKey("")); //$NON-NLS-1$
			botaoFiltrar.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent arg0) {
					filtrar();
				}
			});
		}
		return botaoFiltrar;
	}

	/**
	 * The item order matters: executaFiltro maps index 0 to ABERTO and index 1 to ENCERRADO, while
	 * index 2 (or any other) applies no status condition.
	 */
	public UnicoComboBox getComboStatus() {
		if (comboStatus == null) {
			comboStatus = new UnicoComboBox(""); //$NON-NLS-1$
			comboStatus.addItem(XorStringDecoderA.decryptWithFixedKey("")); //$NON-NLS-1$
			comboStatus.addItem(XorStringDecoderA.decryptWithFixedKey("")); //$NON-NLS-1$
			comboStatus.addItem(XorStringDecoderA.decryptWithFixedKey("")); //$NON-NLS-1$
		}
		return comboStatus;
	}
	
	public UnicoEnumComboBox<EscopoCRM> getComboEscopoCRM() {
		if (comboEscopoCRM == null) {
			comboEscopoCRM = new UnicoEnumComboBox<EscopoCRM>(EscopoCRM.class, XorStringDecoderA.decryptWithFixedKey("")); //$NON-NLS-1$
			if (Contexto.getInstance().getUsuario().getEscopoCRM().equals(EscopoCRM.CASOS_SETOR)) {
				comboEscopoCRM.removeItem(EscopoCRM.TODOS_CASOS);
			} else if (Contexto.getInstance().getUsuario().getEscopoCRM().equals(EscopoCRM.MEUS_CASOS)) {
				comboEscopoCRM.removeItem(EscopoCRM.TODOS_CASOS);
				comboEscopoCRM.removeItem(EscopoCRM.CASOS_SETOR);
			}
			comboEscopoCRM.setSelectedItem(EscopoCRM.MEUS_CASOS);
		}
		return comboEscopoCRM;
	}

	/**
	 * A user scope of null is treated as MEUS_CASOS. Only users whose scope is something else get
	 * the combo's selection, so a restricted user cannot widen the filter.
	 */
	public void filtrar() {
		EscopoCRM escopo = Contexto.getInstance().getUsuario().getEscopoCRM();
		if (escopo == null) {
			escopo = EscopoCRM.MEUS_CASOS;
		}
		if (!escopo.equals(EscopoCRM.MEUS_CASOS)) {
			escopo = (EscopoCRM) getComboEscopoCRM().getSelectedItem(); 
		}
		executaFiltro(getComboStatus().getSelectedIndex(), escopo);
	}
	
	/**
	 * Example: status 1 with CASOS_SETOR and sector 5 gives one reference and the conditions ( x =
	 * user OR y = user OR s1 = 5 OR s2 = 5 ) followed by a status condition for ENCERRADO. A null
	 * escopo is read as MEUS_CASOS.
	 */
	public void executaFiltro(int status, EscopoCRM escopo) {
		StatusCaso statusCaso = null;
		if (status == 0) {
			statusCaso = StatusCaso.ABERTO;
		} else if (status == 1) {
			statusCaso = StatusCaso.ENCERRADO;
		}
		
		if (escopo == null) {
			escopo = EscopoCRM.MEUS_CASOS;
		}
		List<Condicao> condicoes = new ArrayList<Condicao>();
		List<Referencia> referencias = new ArrayList<Referencia>();
		Long idUsuario = Contexto.getInstance().getUsuario().getId();
		Long idSetor = Contexto.getInstance().getUsuario().getIdSetor();

		// Shows the user's own cases: two user-id comparisons joined by OU inside explicit
		// parentheses, so that the status condition added later applies to the whole group.
		if (escopo.equals(EscopoCRM.MEUS_CASOS)) {
			condicoes.add(new Condicao(Separador.ABRE_PARENTESIS));
			condicoes.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, idUsuario)); //$NON-NLS-1$
			condicoes.add(new Condicao(OperadorLogico.OU));
			condicoes.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, idUsuario)); //$NON-NLS-1$
			// The sector comparison is added only when the sector id is neither null nor zero. A
			// user without a sector then matches on the two user columns alone.
			if (!Util.longNullOuZero(idSetor)) {
				condicoes.add(new Condicao(OperadorLogico.OU));
				condicoes.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, idSetor)); //$NON-NLS-1$
			}
			condicoes.add(new Condicao(Separador.FECHA_PARENTESIS));
		} else if (escopo.equals(EscopoCRM.CASOS_SETOR)) {
			// The sector scope needs one extra Referencia, which is not added for MEUS_CASOS, and
			// two sector comparisons instead of one.
			referencias.add(new Referencia(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

			condicoes.add(new Condicao(Separador.ABRE_PARENTESIS));
			condicoes.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, idUsuario)); //$NON-NLS-1$
			condicoes.add(new Condicao(OperadorLogico.OU));
			condicoes.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, idUsuario)); //$NON-NLS-1$

			if (!Util.longNullOuZero(idSetor)) {
				condicoes.add(new Condicao(OperadorLogico.OU));
				condicoes.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, idSetor)); //$NON-NLS-1$
				condicoes.add(new Condicao(OperadorLogico.OU));
				condicoes.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, idSetor)); //$NON-NLS-1$
			}
			condicoes.add(new Condicao(Separador.FECHA_PARENTESIS));
		}
		if (statusCaso != null) {
			condicoes.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, statusCaso.getId().intValue())); //$NON-NLS-1$
		}
		// Both lists are built fresh on each run and replace the controller's lists, so a
		// reference or condition from an earlier filter does not carry over into the reload.
		getTablePanel().getGridControler().setReferencias(referencias);
		getTablePanel().getGridControler().setCondicoes(condicoes);
		getTablePanel().atualizaTabela();
	}	
}
