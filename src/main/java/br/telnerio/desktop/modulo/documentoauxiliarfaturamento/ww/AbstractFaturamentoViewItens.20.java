package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractFaturamentoItem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoCalculoImposto;
import br.telnerio.commons.domain.regranegocio.AbstractFaturamentoItemRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.PermissaoAcaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.modulo.produto.ww.JanelaRepesagem;
import br.telnerio.desktop.tooltip.MensagemSistema;
import java.util.Arrays;

import unnamed.XorStringDecoderA;

public abstract class AbstractFaturamentoViewItens<E extends AbstractFaturamentoItem, V extends AbstractFaturamentoView, RN extends AbstractFaturamentoItemRN>
		extends UnicoPanel {

	private final TipoRegistroProduto tipo;
	E item;

	private void repesarItem() throws UnicoMensagemUsuarioException {
		int linha;
		if ((linha = getTableItens().getSelectedRow()) > -1) {
			AbstractFaturamentoItem item = getItem(linha);
			if (item.isPossuiNumeroSerie()) {
				MensagemSistema
						.showMensagemAtencao(
								XorStringDecoderA
										.decryptWithFixedKey(""),
								XorStringDecoderA
										.decryptWithFixedKey(""));
				return;
			}
			Produto prod = ProdutoRN.getInstance().buscarPorId(item.getIdProduto());
			if (prod.isPossuiVariacao()) {
				MensagemSistema
						.showMensagemAtencao(
								XorStringDecoderA
										.decryptWithFixedKey(""),
								XorStringDecoderA
										.decryptWithFixedKey(""));
				return;
			}
			if (item.getTipoKit() != TipoKit.SEM_KIT.getId()) {
				throw new UnicoMensagemUsuarioException(
						XorStringDecoderA
								.decryptWithFixedKey(""),
						XorStringDecoderA
								.decryptWithFixedKey(""));
			}
			if (TipoRegistroProduto.SERVICO.equals(prod.getTipo())) {
				throw new UnicoMensagemUsuarioException(
						XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""));
			}
			
			if (!getFaturamentoView().zerarDescontosSubtotal(true)) {
				return;
			}
			
			JanelaRepesagem repesagem = new JanelaRepesagem(item.getIdproduto(), item.getIdUnidadeMedida(), item.getQuantidade(), item.getIdEmbalagem());
			repesagem.setVisible(true);
			if (repesagem.isOk()) {
				item.setQuantidade(repesagem.getPesoDistribuido());
				item.setDesconto(Util.valorDesconto(item.getQuantidade().multiply(item.getPreco()),item.getPercentualDesconto(),item.getDecimaisPreco()));
				item.setSaldoItem(repesagem.getPesoDistribuido());
				if(!getFaturamentoView().isCalcularImpostos()){
					calculaTotalItem((E) item);
				}else{
					calcularImpostos(TipoCalculoImposto.getTipoCalculoInicialImposto(tipo),(E)item);
				}
				getFaturamentoView().calcularTotalFaturamento();
				getFaturamentoView().getFormTransportadora().atualizarPesoVolumeNotaFiscal();
				
				if (isAtacarejoHabilitado() && getFaturamentoView().tipoPrecoPermitido()) {
					atualizaProdutosAtacarejo(prod);
					atualizaProdutosAtacarejoFamilia(prod);
				}
				getTableItens().fireTableDataChanged();
			}
			getFaturamentoView().calcularTotalFaturamento();
		}
	}

	/**
	 * Devolve o item da linha informada.
	 *
	 * @param indice Index.
	 * @return Item da linha, ou null se o índice for negativo.
	 */
	public E getItem(final int indice) {
		if (indice < 0) {
			return null;
		}
		return (E) getTableItens().getFonteDados().get(indice);
	}

	private boolean isPerfilUsuarioPermiteDescontoItem() {
		boolean permitido = true;
		if (getOrigemDocumento() > 0) {
			int programaId = Arrays.stream(TipoDocumentoDAV.values()).filter(tipoDocumento -> {
				if (tipoDocumento.getOrigem() > 0 && tipoDocumento.getOrigem() == getOrigemDocumento()) {
					return true;
				}
				return false;
			}).map(TipoDocumentoDAV::getPrograma).findFirst().orElse(0);

			Usuario usuario = Contexto.getInstance().getUsuario();
			if (!Util.intNullOuZero(programaId) && usuario != null) {
				permitido = PermissaoAcaoRN.getInstance().possuiPermissao(usuario, programaId,
						XorStringDecoderA.decryptWithFixedKey(""));
			}
		}
		return permitido;
	}

}
