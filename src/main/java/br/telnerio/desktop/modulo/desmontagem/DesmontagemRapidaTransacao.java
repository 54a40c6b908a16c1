/*
 * Transaction window for a quick disassembly: a DesmontagemRapidaView saved through DesmontagemRN.
 * Before a new record is saved, the requested quantity is checked against the origin product's
 * stock balance, following the filial's negative-stock setting. getObjeto fills the Desmontagem
 * with the origin product, a single destination item, the lots and the current date-time.
 */
package br.telnerio.desktop.modulo.desmontagem;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.desmontagem.Desmontagem;
import br.telnerio.commons.domain.pojo.enuns.estoque.TipoConfiguracaoEstoqueNegativo;
import br.telnerio.commons.domain.regranegocio.DesmontagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.math.BigDecimal;
import java.util.Collections;

import javax.swing.JOptionPane;

import unnamed.XorStringDecoderA;

public class DesmontagemRapidaTransacao extends JanelaTransacao<DesmontagemRapidaView> {

	public static final long serialVersionUID = 1L;

	public DesmontagemRapidaTransacao(String pIdJanelaPai, String pTitulo, Long idProduto, Long idDesmontagem) {
		super(pIdJanelaPai, pTitulo);
		setFormPanel(new DesmontagemRapidaView(idProduto, idDesmontagem));
		setRegraNegocio(DesmontagemRN.getInstance());
	}

	@Override
	protected void verificaGravar() throws UnicoMensagemUsuarioException {

		// The stock check and the save run only in mode 0. In any other mode the method returns
		// without calling super.verificaGravar.
		if (getModo() == 0) {
			// Recupera o tipo de configuração de estoque
			TipoConfiguracaoEstoqueNegativo tipoConfiguracaoEstoqueNegativo = (TipoConfiguracaoEstoqueNegativo) PropriedadeRN
					.getInstance().getPropriedadeEnum(Contexto.getInstance().getFilial(), 75);

			// Em caso de bloquear, informar ou perguntar faz a validação
			if (!TipoConfiguracaoEstoqueNegativo.PERMITIR.equals(tipoConfiguracaoEstoqueNegativo)) {
				// The balance is read for the session's filial and the origin product taken from
				// getObjeto.
				BigDecimal saldoAtual = ProdutoRN.getInstance().getSaldoEstoqueAtualOuPrevisto(false,
						Contexto.getInstance().getSessao(), Contexto.getInstance().getSessao().getIdFilial(), null,
						getObjeto().getIdProduto(), 0, null, null, null);

				// Avalia o saldo
				if (getObjeto().getQuantidade().compareTo(saldoAtual) > 0) {
					String mensagemValidacao = XorStringDecoderA.decode("");
					if (TipoConfiguracaoEstoqueNegativo.BLOQUEAR.equals(tipoConfiguracaoEstoqueNegativo)) {
						throw new UnicoMensagemUsuarioException(mensagemValidacao, XorStringDecoderA.decode(""));
					} else if (TipoConfiguracaoEstoqueNegativo.INFORMAR.equals(tipoConfiguracaoEstoqueNegativo)) {
						MensagemSistema.showMensagemInformacao(mensagemValidacao, XorStringDecoderA.decode(""));
					} else if (TipoConfiguracaoEstoqueNegativo.PERGUNTAR.equals(tipoConfiguracaoEstoqueNegativo)) {
						if (MensagemSistema.showMensagemPerguntaYESNO(mensagemValidacao,
								XorStringDecoderA.decode("")) != JOptionPane.YES_OPTION) {
							// Returning here skips super.verificaGravar, so nothing is saved.
							return;
						}
					}
				}
			}

			super.verificaGravar();
		}
	}

	@Override
	protected Desmontagem getObjeto() throws UnicoMensagemUsuarioException {
		Desmontagem desmontagem = (Desmontagem) super.getObjeto();

		desmontagem.setIdProduto(getFormPanel().getEditProdutoOrigem().getValor().getId());
		// The view supplies exactly one destination item, wrapped in an unmodifiable one-element
		// list.
		desmontagem.setItens(Collections.singletonList(getFormPanel().getItemDestino()));
		desmontagem.setLotes(getFormPanel().getLotes());
		// Each call stamps the current date-time, so the value comes from when the object is
		// built.
		desmontagem.setData(DataHoraFactory.getDataHora());
		return desmontagem;
	}

}
