/*
 * Focus listener on the CPF/CNPJ field of CadastrarClienteAcao. When the field gains focus, any
 * text is stripped down to digits so the operator edits raw numbers. When it loses focus, one of
 * two formatting masks is applied, chosen by the text's length. Because the two handlers pair up,
 * the text is stripped and re-masked on every visit to the field.
 */
package Sistema.Control;

import Sistema.Componentes.ByteToImageIcon;
import Sistema.Monitor.PdvTarefa;

import br.telnerio.commons.core.util.Util;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class CadastrarClienteAcaoFormatacaoCpfCnpjListener implements FocusListener
{
	final CadastrarClienteAcao cadastrarClienteAcao;
	
	CadastrarClienteAcaoFormatacaoCpfCnpjListener(CadastrarClienteAcao adaptee)
	{
		this.cadastrarClienteAcao = adaptee;
	}
	
	@Override
	public void focusLost(FocusEvent e)
	{
		String cpfCnpj = this.cadastrarClienteAcao.txtCpfCnpj.getText();
		
		// Ate 11 digitos formata como CPF, acima disso como CNPJ
		if (cpfCnpj.length() <= 11)
		{
			// The length test counts every character in the field, not only digits, so 11
			// characters or fewer take this first mask.
			cpfCnpj = Util.formatarString(cpfCnpj, ByteToImageIcon.decodeXor(""));
		}
		else
		{
			cpfCnpj = Util.formatarString(cpfCnpj, PdvTarefa.decodeString(""));
		}
		
		this.cadastrarClienteAcao.txtCpfCnpj.setText(cpfCnpj);
		
	}
	
	@Override
	public void focusGained(FocusEvent e)
	{
		String cpfCnpj = this.cadastrarClienteAcao.txtCpfCnpj.getText();
		
		// Null or empty text is left untouched, so an empty field stays empty.
		if (!Util.stringNullOrEmpty(cpfCnpj))
		{
			cpfCnpj = Util.apenasNumeros(cpfCnpj);
			this.cadastrarClienteAcao.txtCpfCnpj.setText(cpfCnpj);
		}
		
	}
	
}
