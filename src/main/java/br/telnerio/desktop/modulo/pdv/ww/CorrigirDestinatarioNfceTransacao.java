/*
 * Transaction window over an NFC-e operation view where only the consumer fields can be edited.
 * setIdBinding loads the operation, locks the whole form and then unlocks just the consumer
 * fields. verificaGravar checks any informed CPF/CNPJ and runs grava inside
 * UnicoTransacao.persistir. It then calls depoisGravar, which rebuilds the operation's NFC-e XML
 * in a second persistir call, and closes the window. An exception at any step stops the steps
 * after it.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.util.CPFCNPJ;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.modulo.pdv.patches.ReconstroiXmlNfce;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;

import unnamed.DecoderHelper;

public class CorrigirDestinatarioNfceTransacao extends JanelaTransacao<OperacaoNfceView> {

	public CorrigirDestinatarioNfceTransacao(String titulo, String subtitulo) {
		super(titulo, subtitulo);
		setRegraNegocio(OperacaoRN.getInstance());
		setFormPanel(new OperacaoNfceView());
	}

	@Override
	public int getModo() {
		// Always reports mode 1, whatever id is bound.
		return 1;
	};

	@Override
	public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
		super.setIdBinding(id);
		
		// Disables every field first; the consumer fields enabled below depend on coming after
		// this call.
		configuraCampos(getFormPanel(), false, false);
		
		// Four tabs are disabled so the user stays on the editable part of the form.
		getFormPanel().getTabs().setTabEnabled(DecoderHelper.getValue(""), false);
		getFormPanel().getTabs().setTabEnabled(DecoderHelper.getValue(""), false);
		getFormPanel().getTabs().setTabEnabled(DecoderHelper.getValue(""), false);
		getFormPanel().getTabs().setTabEnabled(DecoderHelper.getValue(""), false);
		
		// Selects the second tab.
		getFormPanel().getTabs().getTabbedPane().setSelectedIndex(1);

		getBtnGravar().setText(DecoderHelper.getValue(""));
		// The save button is enabled explicitly after the general field configuration.
		getBtnGravar().setEnabled(true);
		
		getFormPanel().getTextCnpjCpfConsumidor().setEnabled(true);
		getFormPanel().getTextNomeConsumidor().setEnabled(true);
		getFormPanel().getTxtCEPConsumidor().setEnabled(true);
		getFormPanel().getComboEstadoConsumidor().setEnabled(true);
		getFormPanel().getComboCidadeConsumidor().setEnabled(true);
		getFormPanel().getTxtEnderecoConsumidor().setEnabled(true);
		getFormPanel().getTxtNumeroEnderecoConsumidor().setEnabled(true);
		getFormPanel().getTxtComplementoConsumidor().setEnabled(true);
		getFormPanel().getTxtBairroConsumidor().setEnabled(true);
		getFormPanel().getEditTelefoneConsumidor().setEnabled(true);
		
		getFormPanel().getPanelAvisoInformarDados().setVisivel(true);
		
		// Forms are repacked because enabled state and panel visibility changed above.
		getFormPanel().repackAllForms();
	}

	@Override
	protected void verificaGravar() throws UnicoMensagemUsuarioException {

		String valor;

		// An empty CPF/CNPJ skips the check. A non-empty one must pass CPFCNPJ.isValido with
		// argument 2, or saving stops here.
		if (!Util.stringNullOrEmpty(valor = getFormPanel().getTextCnpjCpfConsumidor().getValorString())) {
			if (!CPFCNPJ.isValido(valor, 2)) {
				throw new UnicoMensagemUsuarioException(DecoderHelper.getValue(""), DecoderHelper.getValue(""));
			}
		}

		// If grava throws, the exception propagates and depoisGravar and the exit are skipped.
		UnicoTransacao.persistir(() -> grava(Contexto.getInstance().getSessao()));
		
		// Called here directly, after the consumer data is persisted, so the XML rebuild sees the
		// new values.
		depoisGravar();
		
		this.sairDepoisGravar();
		
	}

	@Override
	protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
		// Values are read as shown in the form. Only CPF/CNPJ, CEP and phone are reduced to digits
		// below; for example, 123.456.789-09 becomes 12345678909. The other fields are saved as
		// typed.
		String cpfCnpjSemMascara = getFormPanel().getTextCnpjCpfConsumidor().getValorString();
		String nomeConsumidor = getFormPanel().getTextNomeConsumidor().getValorString();
		String cepConsumidor = getFormPanel().getTxtCEPConsumidor().getValor();
		Long idEstado = getFormPanel().getComboEstadoConsumidor().getValorLong();
		Long idCidade = getFormPanel().getComboCidadeConsumidor().getValorLong();
		String enderecoConsumidor = getFormPanel().getTxtEnderecoConsumidor().getValorString();
		String numero = getFormPanel().getTxtNumeroEnderecoConsumidor().getValorString();
		String complemento = getFormPanel().getTxtComplementoConsumidor().getValorString();
		String bairro = getFormPanel().getTxtBairroConsumidor().getValorString();
		String telefone = getFormPanel().getEditTelefoneConsumidor().getValorString();

		// The operation loaded into the form is changed in place and then passed to alterar; no
		// new object is created.
		Operacao op = getFormPanel().getObjetoOriginal();
		op.setConsumidorCpfCnpj(Util.apenasNumeros(cpfCnpjSemMascara));
		op.setConsumidorNome(nomeConsumidor);
		op.setConsumidorCep(Util.apenasNumeros(cepConsumidor));
		op.setConsumidorIdEstado(idEstado);
		op.setConsumidorIdCidade(idCidade);
		op.setConsumidorEndereco(enderecoConsumidor);
		op.setConsumidorNumero(numero);
		op.setConsumidorComplemento(complemento);
		op.setConsumidorBairro(bairro);
		op.setConsumidorTelefone(Util.apenasNumeros(telefone));

		OperacaoRN.getInstance().alterar(op, sessao);
	}
	
	@Override
	protected void depoisGravar() throws UnicoMensagemUsuarioException {
		// The rebuild uses the id of the operation that was just altered.
		UnicoTransacao.persistir(() -> new ReconstroiXmlNfce().recontruir(((OperacaoNfceView) getFormPanel()).getObjetoOriginal().getId()));
		
		MensagemSistema.showMensagemInformacao(DecoderHelper.getValue(""), DecoderHelper.getValue(""));
	}
}
