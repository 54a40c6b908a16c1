/*
 * Checks whether an ICMS exemption reason fits a CST. When no CST is given, one is taken from the
 * product taxation: ISENTO becomes ISENTA and NAO_TRIBUTADO becomes NAO_TRIBUTADO. Any other
 * taxation yields no CST, and the comparison is skipped. The comparison walks the reasons
 * MotivoDesoneracaoIcms lists for that CST and builds a detail message when no id matches.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;
import br.telnerio.commons.domain.pojo.enuns.TributacaoProduto;

import java.util.List;

import unnamed.XorStringDecoderB;

public class MotivoDesoneracaoIcmsPafRN extends AbstractRegraNegocioSimplificada {
	
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static MotivoDesoneracaoIcmsPafRN instance;
	
	public static MotivoDesoneracaoIcmsPafRN getInstance() {
		if(instance == null){
			instance = new MotivoDesoneracaoIcmsPafRN();
		}
		return instance;
	}
	
	/**
	 * Valida o motivo de desoneração de ICMS; sem CST informado, o CST é derivado da tributação do produto.
	 */
	public void validarMotivoDesoneracaoIcms(CstICMS cst, TributacaoProduto tributacao, MotivoDesoneracaoIcms motivoDesoneracao) throws UnicoMensagemUsuarioException {
		// An explicit CST wins; the taxation is consulted only when no CST was passed.
		CstICMS cstAux = cst;
		if (cstAux == null) {
			if (TributacaoProduto.ISENTO.equals(tributacao)) {
				cstAux = CstICMS.ISENTA;
			} else if (TributacaoProduto.NAO_TRIBUTADO.equals(tributacao)) {
				cstAux = CstICMS.NAO_TRIBUTADO;
			}
		}
		// With no CST, either given or derived, there is no list of permitted reasons to compare
		// against.
		if (cstAux != null) {
			lancarExcecaoSeMotivoDesoneracaoInvalido(cstAux, motivoDesoneracao);
		}
	}

	/**
	 * Compara o motivo salvo com os motivos de desoneração permitidos para o CST e, sem correspondência, monta a mensagem de detalhe.
	 * @param cst
	 * @param motivoSalvo
	 */
	private void lancarExcecaoSeMotivoDesoneracaoInvalido(CstICMS cst, MotivoDesoneracaoIcms motivoSalvo) throws UnicoMensagemUsuarioException {
		// Without a saved reason there is nothing to compare.
		if (motivoSalvo != null) {
			List<MotivoDesoneracaoIcms> motivos = MotivoDesoneracaoIcms.getMotivoDesoneracaoPorCST(cst);
			StringBuilder opcoes = new StringBuilder();
			boolean encontrou = false;
			for(MotivoDesoneracaoIcms obj : motivos) {
				// Ids are compared with compareTo, and the loop stops at the first match. Ids seen
				// before the match are still appended to opcoes.
				if (obj.getId().compareTo(motivoSalvo.getId()) == 0) {
					encontrou = true;
					break;
				} else {
					// The separator goes only between ids. For permitted ids 7 and 9 with a saved
					// reason of 5, opcoes ends up as 7, separator, 9.
					if (opcoes.length() > 0) {
						opcoes.append(XorStringDecoderB.decode(""));
					}
					opcoes.append(obj.getId());
				}
			}
			if (!encontrou) {
				String mensagemDetalhe = "";
				// When any ids were gathered, the detail message wraps that list of options.
				if (opcoes.length() > 0) {
					mensagemDetalhe = new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(opcoes).append(XorStringDecoderB.decode("")).toString();
				} else {
					// An empty permitted list means no options can be offered, so the message
					// names the CST id instead.
					mensagemDetalhe = new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(cst.getId()).append(XorStringDecoderB.decode("")).toString();
				}
			}
		}
	}
}
