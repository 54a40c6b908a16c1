/*
 * Work-with window that lists warehouse requisitions, with a second table showing the items of the
 * selected one and four action buttons that move it between statuses. Each selection change loads
 * the selected record again and sets edit, delete and the actions from its status: EDICAO allows
 * edit, delete and approve; APROVADO allows attend or cancel; ATENDIDO allows reverse. Approve,
 * cancel and reverse ask for confirmation and call alterarStatus. Attend opens a
 * RequisicaoAlmoxarifadoTransacao flagged as attended. The incluir flag, set by incluir,
 * visualizar and alterar, decides how criaTransacaoFilha builds the edit transaction.
 */
package br.telnerio.desktop.modulo.almoxarifado.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.StatusRequisicaoAlmoxarifado;
import br.telnerio.commons.domain.pojo.estoque.RequisicaoAlmoxarifado;
import br.telnerio.commons.modulo.almoxarifado.regranegocio.RequisicaoAlmoxarifadoItemRN;
import br.telnerio.commons.modulo.almoxarifado.regranegocio.RequisicaoAlmoxarifadoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoTablePanel;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import unnamed.XorStringDecoderA;

public class RequisicaoAlmoxarifadoWW extends JanelaTrabalharCom<RequisicaoAlmoxarifadoRN> {

	
	private UnicoButton botaoAprovarRequisicao;
	private UnicoButton botaoAtenderRequisicao;
	private UnicoButton botaoCancelarRequisicao;
	private UnicoButton botaoEstornarRequisicao;
	private UnicoTablePanel<RequisicaoAlmoxarifadoItemRN> tableItens;
	/**
	 * True only from incluir until the next visualizar or alterar; criaTransacaoFilha reads it to
	 * decide whether to look up the selected row.
	 */
	private boolean incluir = false;
	/**
	 * Origin code passed to every transaction this window opens; 0 and 1 pick the title, and 0
	 * also swaps in the requester grid.
	 */
	private Integer origem;

	public RequisicaoAlmoxarifadoWW(Integer origem) {
		super(null, XorStringDecoderA.decode(""));
		this.origem = origem;
		String tituloJanela = XorStringDecoderA.decode("");
		// origem must not be null, because comparing it with 0 unboxes it; any value other than 0
		// or 1 keeps the default title and grid.
		if(origem == 0){
			tituloJanela = XorStringDecoderA.decode("");
			getTablePanel().setGridControler(RequisicaoAlmoxarifadoRN.getInstance().getGridRequerente(Contexto.getInstance().getSessao()));
		} else if(origem == 1) {
			tituloJanela = XorStringDecoderA.decode("");
		}
	
		setTitulo(tituloJanela);
		setBtnExcluirVisible(true);
		setBtnImprimirVisible(true);
		setRegraNegocio(RequisicaoAlmoxarifadoRN.getInstance());
		setColunaDescricao(XorStringDecoderA.decode(""));
		// The items panel and the action buttons are added only after montaJanela has built the
		// base window from the rule and description column set above.
		montaJanela();
		addPainelTrabalho(getTableItens(), 1);	
		addButtonAcao(getBotaoAprovarRequisicao());
		addButtonAcao(getBotaoAtenderRequisicao());
		addButtonAcao(getBotaoCancelarRequisicao());
		addButtonAcao(getBotaoEstornarRequisicao());
		// Buttons change only while a row is selected and the window is not view-only; otherwise
		// they keep their last state. Each pode call below runs its own buscarPorId, so one
		// selection change fetches the same record five times before the items reload.
		getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent evento) {
				if (isLinhaSelecionada() && !isApenasVisualizar()) {
					boolean podeAlterarExcluir = podeAlterarExcluir();
					boolean podeAtender = podeAtender();
					boolean podeEstornar = podeEstornar();
					boolean podeCancelar = podeCancelar();
					boolean podeAprovar = podeAprovar();
					getBtnAlterar().setEnabled(podeAlterarExcluir);
					getBtnExcluir().setEnabled(podeAlterarExcluir);	
					getBotaoAprovarRequisicao().setEnabled(podeAprovar);
					getBotaoAtenderRequisicao().setEnabled(podeAtender);
					getBotaoCancelarRequisicao().setEnabled(podeCancelar);
					getBotaoEstornarRequisicao().setEnabled(podeEstornar);
					atualizaItens();
				}
			}
		});
	}

	/**
	 * Edit and delete share one rule: only a requisition in EDICAO qualifies, so a record that has
	 * left that status can no longer be changed or removed.
	 */
	@Override
	protected boolean podeAlterar() throws UnicoMensagemUsuarioException {
		return podeAlterarExcluir();
	}
	
	@Override
	protected boolean podeExcluir() throws UnicoMensagemUsuarioException {
		return podeAlterarExcluir();
	}

	@Override
	protected void excluir() throws UnicoMensagemUsuarioException {
		// Delete is checked again when it runs, because the listener only toggles buttons and the
		// base delete path may still be reached.
		if (isLinhaSelecionada() && !isApenasVisualizar()) {
			super.excluir();
		}
	}
	
	/**
	 * Worked cases: after visualizar on a row whose record is ATENDIDO, status becomes ATENDIDO
	 * and the transaction opens with atendido true. After incluir, no lookup happens, status stays
	 * null, and ATENDIDO.equals(null) gives false. A selected id with no matching record also
	 * gives false.
	 */
	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		StatusRequisicaoAlmoxarifado status = null;
		if (!incluir) {
			Long id = getValorFromLinhaSelecionadaLong("");
			if (id != null) {
				RequisicaoAlmoxarifado requisicao = RequisicaoAlmoxarifadoRN.getInstance().buscarPorId(id);
				if (requisicao != null) {
					status = requisicao.getStatus();
				}
			}				
		}
		return new RequisicaoAlmoxarifadoTransacao(getId(), XorStringDecoderA.decode(""), 
				StatusRequisicaoAlmoxarifado.ATENDIDO.equals(status), origem);
	}
	
	/**
	 * Built once, on the first call, with a grid for a fixed starting id of -256; atualizaItens
	 * later puts a condition on the selected requisition's id and reloads the table.
	 */
	public UnicoTablePanel<RequisicaoAlmoxarifadoItemRN> getTableItens() {
		if (tableItens == null) {
			tableItens = new UnicoTablePanel<>();
			tableItens.setGridControler(RequisicaoAlmoxarifadoItemRN.getInstance().getGridRequisicaoAlmoxarifadoItens(
					Contexto.getInstance().getSessao(), -256L));
			tableItens.createTable();
		}
		return tableItens;
	}
	
	private void atualizaItens() {
		// Does nothing until the items table exists and a row is selected; the constructor builds
		// the table, so in practice only the row check matters.
		if (tableItens != null && getTablePanel().isLinhaSelecionada()) {
			Long id = getTablePanel().getValorFromLinhaSelecionadaLong("");
			tableItens.getGridControler().setCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, id));
			tableItens.atualizaTabela();
		}
	}
	
	/**
	 * Built lazily; at click time the listener checks podeAprovar again, which fetches the record
	 * anew, so an enabled button cannot approve a requisition whose status has since moved on.
	 */
	public UnicoButton getBotaoAprovarRequisicao() {
		if (botaoAprovarRequisicao == null) {
			botaoAprovarRequisicao = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.FATURAR);
			botaoAprovarRequisicao.setNomeAcao(XorStringDecoderA.decode(""));
			botaoAprovarRequisicao.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evento) {
					Long id = getValorFromLinhaSelecionadaLong("");
					if (!Util.longNullOuZero(id) && podeAprovar()) {
						try {
							int resposta = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""),
									XorStringDecoderA.decode(""));
							// Only an answer of 0 changes the status; any other answer leaves the
							// record as it was.
							if (resposta == 0) {
								RequisicaoAlmoxarifadoRN.getInstance().alterarStatus(
										Contexto.getInstance().getSessao(), id, StatusRequisicaoAlmoxarifado.APROVADO);
								// Reloads the list so the changed status shows at once.
								atualizaTabela();
							}
						} catch (UnicoMensagemUsuarioException exception) {
							UnicoTratamentoExcecao.tratarErro(exception);
						}
					}
				}
			});
		}
		return botaoAprovarRequisicao;
	}
	
	/**
	 * Opens the transaction directly instead of through criaTransacaoFilha: atendido is forced
	 * true, and mode 1 is set before the id is bound. The list refreshes only when that document
	 * is closed, not when it opens.
	 */
	public UnicoButton getBotaoAtenderRequisicao() {
		if (botaoAtenderRequisicao == null) {
			botaoAtenderRequisicao = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ATIVAR_SISTEMA);
			botaoAtenderRequisicao.setNomeAcao(XorStringDecoderA.decode(""));
			botaoAtenderRequisicao.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evento) {
					Long id = getValorFromLinhaSelecionadaLong("");
					if (!Util.longNullOuZero(id) && podeAtender()) {
						try {
							RequisicaoAlmoxarifadoTransacao treb = new RequisicaoAlmoxarifadoTransacao(getId(), XorStringDecoderA.decode(""), true, origem);
							// The mode is set before setIdBinding, so binding the id and loading
							// the items happen with the transaction already in that mode.
							treb.setModo(1);
							treb.setIdBinding(id);
							TrabalharComFrame.addDocument(treb).addDocumentComponentListener(new DocumentComponentAdapter() {
								@Override
								public void documentComponentClosed(DocumentComponentEvent dce) {
									super.documentComponentClosed(dce);
									atualizaTabela();
								}
							});
						} catch (UnicoMensagemUsuarioException exception) {
							UnicoTratamentoExcecao.tratarErro(exception);
						}
					}
				}
			});
		}
		return botaoAtenderRequisicao;
	}
	
	/**
	 * Same confirm-then-alterarStatus flow as approval, allowed only from APROVADO and ending in
	 * CANCELADO.
	 */
	public UnicoButton getBotaoCancelarRequisicao() {
		if (botaoCancelarRequisicao == null) {
			botaoCancelarRequisicao = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.CANCELAR);
			botaoCancelarRequisicao.setNomeAcao(XorStringDecoderA.decode(""));
			botaoCancelarRequisicao.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evento) {
					Long id = getValorFromLinhaSelecionadaLong("");
					if (!Util.longNullOuZero(id) && podeCancelar()) {
						try {
							int resposta = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""),
									XorStringDecoderA.decode(""));
							if (resposta == 0) {
								RequisicaoAlmoxarifadoRN.getInstance().alterarStatus(
										Contexto.getInstance().getSessao(), id, StatusRequisicaoAlmoxarifado.CANCELADO);
								atualizaTabela();
							}
						} catch (UnicoMensagemUsuarioException exception) {
							UnicoTratamentoExcecao.tratarErro(exception);
						}
					}
				}
			});
		}
		return botaoCancelarRequisicao;
	}
	
	/**
	 * Same flow again, allowed only from ATENDIDO and ending in ESTORNADO.
	 */
	public UnicoButton getBotaoEstornarRequisicao() {
		if (botaoEstornarRequisicao == null) {
			botaoEstornarRequisicao = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INUTILIZACAO);
			botaoEstornarRequisicao.setNomeAcao(XorStringDecoderA.decode(""));
			botaoEstornarRequisicao.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evento) {
					Long id = getValorFromLinhaSelecionadaLong("");
					if (!Util.longNullOuZero(id) && podeEstornar()) {
						try {
							int resposta = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""),
									XorStringDecoderA.decode(""));
							if (resposta == 0) {
								RequisicaoAlmoxarifadoRN.getInstance().alterarStatus(
										Contexto.getInstance().getSessao(), id, StatusRequisicaoAlmoxarifado.ESTORNADO);
								atualizaTabela();
							}
						} catch (UnicoMensagemUsuarioException exception) {
							UnicoTratamentoExcecao.tratarErro(exception);
						}
					}
				}
			});
		}
		return botaoEstornarRequisicao;
	}
	
	@Override
	protected void visualizar() throws UnicoMensagemUsuarioException {
		// Clears the flag so that criaTransacaoFilha looks up the selected row's status.
		incluir = false;
		super.visualizar();
		atualizaTabela();
	}
	
	@Override
	protected void incluir() throws UnicoMensagemUsuarioException {
		// The flag is set before super.incluir so that criaTransacaoFilha sees it if the base call
		// builds the transaction; with it set, the new form always opens with atendido false.
		incluir = true;
		super.incluir();
		atualizaTabela();
	}
	
	@Override
	protected void alterar() throws UnicoMensagemUsuarioException {
		// Same reset as visualizar, so editing reads the status of the selected record.
		incluir = false;
		super.alterar();
		atualizaTabela();
	}
	
	@Override
	public void atualizaTabela() {
		super.atualizaTabela();		
		// After every refresh the stored child transaction is set to null; since visualizar,
		// incluir and alterar all end here, none of them leaves a child transaction stored once it
		// returns.
		setTransacaoFilha(null);
	}
	
	/**
	 * A null record gives false here and in every other pode check. That happens when no row is
	 * selected, when the id fails Util.longNullOuZero, or when nothing matches the id.
	 */
	private boolean podeAlterarExcluir() {
		RequisicaoAlmoxarifado requisicao = getRequisicaoSelecionada();
		if (requisicao != null) {
			return StatusRequisicaoAlmoxarifado.EDICAO.equals(requisicao.getStatus());
		}
		return false;
	}
	
	private boolean podeAprovar() {
		RequisicaoAlmoxarifado requisicao = getRequisicaoSelecionada();
		if (requisicao != null) {
			return StatusRequisicaoAlmoxarifado.EDICAO.equals(requisicao.getStatus());
		}
		return false;
	}
	
	private boolean podeAtender() {
		RequisicaoAlmoxarifado requisicao = getRequisicaoSelecionada();
		if (requisicao != null) {
			return StatusRequisicaoAlmoxarifado.APROVADO.equals(requisicao.getStatus());
		}
		return false;
	}
	
	private boolean podeEstornar() {
		RequisicaoAlmoxarifado requisicao = getRequisicaoSelecionada();
		if (requisicao != null) {
			return StatusRequisicaoAlmoxarifado.ATENDIDO.equals(requisicao.getStatus());
		}
		return false;
	}
	
	private boolean podeCancelar() {
		RequisicaoAlmoxarifado requisicao = getRequisicaoSelecionada();
		if (requisicao != null) {
			return StatusRequisicaoAlmoxarifado.APROVADO.equals(requisicao.getStatus());
		}
		return false;
	}
	
	/**
	 * Runs a new query on every call, with no caching, so each check sees the status as currently
	 * stored.
	 */
	private RequisicaoAlmoxarifado getRequisicaoSelecionada() {
		RequisicaoAlmoxarifado requisicao = null;
		if (isLinhaSelecionada()) {
			Long id = getValorFromLinhaSelecionadaLong("");
			if (!Util.longNullOuZero(id)) {
				requisicao = RequisicaoAlmoxarifadoRN.getInstance().buscarPorId(id);
			}
		}
		return requisicao;
	}
	
}
