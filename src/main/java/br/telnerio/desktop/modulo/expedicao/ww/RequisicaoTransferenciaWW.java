/*
 * Browse window for transfer requisitions that lists them through the requisition rule and opens
 * RequisicaoTransferenciaTransacao as its child edit window. On every table selection change it
 * re-reads the selected requisition and enables edit and delete only for status ABERTO. The
 * invoicing button is enabled only for open or partial statuses. The invoicing action, also bound
 * to F6, asks for confirmation, calls the rule with the current session and refreshes the table.
 */
package br.telnerio.desktop.modulo.expedicao.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.StatusRequisicaoTransferencia;
import br.telnerio.commons.domain.pojo.transferencia.RequisicaoTransferencia;
import br.telnerio.commons.modulo.expedicao.regranegocio.RequisicaoTransferenciaRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;

import unnamed.XorStringDecoderA;

public class RequisicaoTransferenciaWW extends JanelaTrabalharCom<RequisicaoTransferenciaRN> {

	public static final long serialVersionUID = 556935009450043705L;

	private UnicoButton botaoMarcarFaturado;

	public RequisicaoTransferenciaWW() {
		super(null, XorStringDecoderA.decode(""));
		setRegraNegocio(RequisicaoTransferenciaRN.getInstance());
		setBtnExcluirVisible(true);
		setBtnImprimirVisible(true);

		setColunaDescricao(XorStringDecoderA.decode(""));

		// The window is assembled before the extra button is added and before the selection
		// listener is attached.
		montaJanela();
		addButtonAcao(getBotaoMarcarFaturado());

		configurarBotoes();
		
	}

	private void configurarBotoes() {
		// Each selection change reads the requisition twice, once through podeAlterarExcluir and
		// once through isMarcarComoFaturado.
		getTable().getSelectionModel().addListSelectionListener(evento -> {
			boolean podeAlterarExcluir = podeAlterarExcluir();
			getBtnAlterar().setEnabled(podeAlterarExcluir);
			getBtnExcluir().setEnabled(podeAlterarExcluir);
			getBotaoMarcarFaturado().setEnabled(isMarcarComoFaturado());
		});
	}

	@Override
	protected boolean podeAlterar() throws UnicoMensagemUsuarioException {
		return podeAlterarExcluir();
	}

	@Override
	protected boolean podeExcluir() throws UnicoMensagemUsuarioException {
		return podeAlterarExcluir();
	}

	/**
	 * Returns null when no row is selected or the row's id is null or zero. Otherwise it reloads
	 * the record through the rule, so the status checks use the stored state rather than the table
	 * cells.
	 */
	private RequisicaoTransferencia getRequisicaoSelecionada() {
		if (isLinhaSelecionada()) {
			Long id = getValorFromLinhaSelecionadaLong("");
			if (!Util.longNullOuZero(id)) {
				RequisicaoTransferencia requisicao = RequisicaoTransferenciaRN.getInstance()
						.buscarPorId(id);

				return requisicao;
			}
		}

		return null;
	}

	private boolean podeAlterarExcluir() {
		// With no selection this returns false, so edit and delete are disabled.
		RequisicaoTransferencia requisicaoSelecionada = getRequisicaoSelecionada();
		if(requisicaoSelecionada != null) {
			return StatusRequisicaoTransferencia.ABERTO.equals(requisicaoSelecionada.getStatus());
		}

		return false;
	}

	private UnicoButton getBotaoMarcarFaturado() {

		// The button is built once. Its action reads the selection again at click time and does
		// nothing when no row is selected or the answer is not Yes. An error from
		// marcarComoFaturado goes to UnicoTratamentoExcecao, and the table is then not refreshed.
		if (botaoMarcarFaturado == null) {
			botaoMarcarFaturado = new UnicoButton(XorStringDecoderA.decode(""),
			    XorStringDecoderA.decode(""), IconesFactory.Botoes.FATURAR);
			botaoMarcarFaturado.setNomeAcao(XorStringDecoderA.decode(""));
			botaoMarcarFaturado.addActionListener(evento -> {

				RequisicaoTransferencia requisicaoSelecionada = getRequisicaoSelecionada();
				if (requisicaoSelecionada != null && MensagemSistema.showMensagemPerguntaYESNO(
				    XorStringDecoderA.decode(""), new StringBuilder().insert(0, XorStringDecoderA.decode("")).append(requisicaoSelecionada.getCodigo())
				        .append(XorStringDecoderA.decode("")).toString()) == JOptionPane.YES_OPTION) {

					try {
						RequisicaoTransferenciaRN.getInstance().marcarComoFaturado(Contexto.getInstance().getSessao(),
						    requisicaoSelecionada.getId());
						getTablePanel().atualizaTabela();
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});

			configuraTeclaAtalho(KeyEvent.VK_F6, botaoMarcarFaturado.getActionPerformed());

		}

		return botaoMarcarFaturado;

	}

	private boolean isMarcarComoFaturado() {
		boolean isMarcarFaturado = false;
		RequisicaoTransferencia requisicaoSelecionada = getRequisicaoSelecionada();
		if (requisicaoSelecionada != null) {
			// Invoicing is allowed for open, partially invoiced, partially generated, and
			// partially invoiced with partial generation; any other status disables it.
			isMarcarFaturado = requisicaoSelecionada.getStatus().in(
			    StatusRequisicaoTransferencia.ABERTO,
			    StatusRequisicaoTransferencia.FATURADO_PARCIAL,
			    StatusRequisicaoTransferencia.REQUISICAO_GERADA_PARCIAL,	
			    StatusRequisicaoTransferencia.FATURADO_PARCIAL_REQUISICAO_GERADA_PARCIAL);
		}

		return isMarcarFaturado;

	}

	@Override
	protected JanelaTransacao<?> criaTransacaoFilha() {
		// The child edit window is created with this window's id.
		return new RequisicaoTransferenciaTransacao(getId(), XorStringDecoderA.decode(""));
	}

}
