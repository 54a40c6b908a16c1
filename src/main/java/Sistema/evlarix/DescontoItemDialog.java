/*
 * Discount-only dialog: the operation combo is disabled and the operation is preset to DESCONTO.
 */
package Sistema.evlarix;

import Sistema.RN.Operacao.AlteraVendedor;

public class DescontoItemDialog extends AcrescimoDescontoDialog
{
	
	public DescontoItemDialog()
	{
		super(AlteraVendedor.decodeString(""));
		getComboOperacao().setEnabled(false);
		setOperacao(OperacaoAcrescimoDescontoEvlarix.DESCONTO);
	}
}
