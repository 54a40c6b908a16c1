/*
 * Edit form for an AjusteApuracaoIcms record with two required text fields, a code and a
 * description, placed in one UnicoForm. The constructor builds the layout, and each getter creates
 * its field only on the first call, so the layout and any outside caller share the same instances.
 * The code field carries a validator that accepts exactly eight characters and then requires the
 * third and fourth characters to be ids that EnumUtils.getPorId resolves in
 * TipoImpostoAjusteApuracao and UtilizacaoAjusteApuracao.
 */
package br.telnerio.desktop.sped;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoImpostoAjusteApuracao;
import br.telnerio.commons.domain.pojo.enuns.UtilizacaoAjusteApuracao;
import br.telnerio.commons.domain.pojo.fiscal.AjusteApuracaoIcms;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoValidadorListener;

import unnamed.XorStringDecoderA;

public class AjusteApuracaoIcmsView extends UnicoFormPanel<AjusteApuracaoIcms> {
	private UnicoTextField codigo;
	private UnicoTextField descricao;
	public AjusteApuracaoIcmsView(){
		initComponent();
	}
	private void initComponent(){
		UnicoForm form = new UnicoForm();
		
		// The code field is given width 20 and the description width 100, and the last argument is
		// true for both.
		form.addFormComponente(XorStringDecoderA.decode(""), "", getCodigo(),20, true);
		form.addFormComponente("", XorStringDecoderA.decode(""), getDescricao(),100, true);
		
		add(XorStringDecoderA.decode(""), form, true);
	}
	
	public UnicoTextField getCodigo() {
		if (codigo == null) {
			codigo = new UnicoTextField(XorStringDecoderA.decode(""));
			codigo.setObrigatorio(true);
			codigo.addValidador(new UnicoValidadorListener(){
				@Override
				public void validaCampo(UnicoFormComponent componente, String valor) throws UnicoMensagemUsuarioException {
					// The length is checked first so the substring calls below stay within range;
					// any code that is not exactly eight characters is rejected before its
					// characters are inspected.
					if(valor.length()!=8){
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""));
					}
					// 3º caractere: tipo de imposto
					String st = valor.substring(2, 3);
					// substring(2, 3) takes the third character, so for an input such as
					// "AB3X0001" st is "3", and the input is rejected unless that id maps to a
					// TipoImpostoAjusteApuracao.
					TipoImpostoAjusteApuracao tipoImposto = (TipoImpostoAjusteApuracao) EnumUtils.getPorId(TipoImpostoAjusteApuracao.class, st);
					if (tipoImposto == null) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
								XorStringDecoderA.decode("")+ st+
								XorStringDecoderA.decode(""));
					}
					// 4º caractere: utilização
					valor = valor.substring(3, 4);
					UtilizacaoAjusteApuracao utilizacao = (UtilizacaoAjusteApuracao) EnumUtils.getPorId(UtilizacaoAjusteApuracao.class, valor);						
					if (utilizacao == null) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
								XorStringDecoderA.decode("")+ valor+
								XorStringDecoderA.decode(""));
					}
				}
			});
		}
		return codigo;
	}
	
	/**
	 * Created once on first call and marked required, but unlike the code field it has no
	 * validator.
	 */
	public UnicoTextField getDescricao() {
		if (descricao == null) {
			descricao = new UnicoTextField(XorStringDecoderA.decode(""));
			descricao.setObrigatorio(true);
		}
		return descricao;
	}


	
}
