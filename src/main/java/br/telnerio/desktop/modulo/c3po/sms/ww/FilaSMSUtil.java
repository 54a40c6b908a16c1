package br.telnerio.desktop.modulo.c3po.sms.ww;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.EnumOrigemSms;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.util.List;

import unnamed.XorStringDecoderA;

/**
 * Classe utilitária para a {@link SMSDialog} da aplicação
 * 
 */
public class FilaSMSUtil {

	/**
	 * Abre a {@link SMSDialog} para as entidades selecionadas que possuem celular.
	 * @param ids ids das entidades selecionadas
	 * @param origem origem da criação do sms
	 */
	public static void enfileirarParaEntidades(List<Long> ids, EnumOrigemSms origem) {
		if (Util.listNullOrEmpty(ids)) {		
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		} else {
			int qtdSemCelular = 0;
			for (Long id : ids) {
				String celular = EntidadeRN.getInstance().getCelularPorId(id);
				if (Util.stringNullOrEmpty(celular)) {
					qtdSemCelular++;
				}
			}
			if (qtdSemCelular == ids.size()) {
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			} else {
				new SMSDialog(ids, origem);				
			}
		}
	}
}
