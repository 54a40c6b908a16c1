/*
 * Shows a two-key prompt after a cheque print: one key prints the cheque again with the stored
 * data, the other runs the given follow-up action. setaPdvControl must run before executa, since
 * it stores the controller and reads both key codes from configuration. executa draws the message
 * and enables the two keys, and trataRequisicaoFuncao reacts; typed entry and control keys are
 * ignored.
 */
package Sistema.Control;

import Sistema.RN.ValidaLimiteCredito;
import Sistema.RN.VendaSacola;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * ReImprimeChequeAcao.java
 * 
 */
public class ReImprimeChequeAcao implements Acao {
	
	private PdvControl pdvControl;
	private Acao acao;
	private String banco;
	private BigDecimal valor;
	private LocalDate data;
	private String favorecido;
	private String cidade;
	private String complemento;
	/**
	 * Key codes come from configuration in setaPdvControl and stay 0 until then.
	 */
	private int teclaSim;
	private int teclaNao;

	// construtor
	public ReImprimeChequeAcao(BigDecimal valor, LocalDate data, String banco,String favorecido, String cidade, String complemento, Acao acao) {
		this.valor = valor;
		this.data = data;
		this.banco = banco;
		this.favorecido = favorecido;
		this.cidade = cidade;
		this.complemento = complemento;
		this.acao =  acao;
	}
	//fim do construtor
	
	// método setaPdvControl()
	@Override
	public void setaPdvControl(PdvControl pdvControl) {
		this.pdvControl = pdvControl;
		this.teclaSim = pdvControl.getConfiguracao().getInt( ValidaLimiteCredito.IIiIiiiIIIII("") );
		this.teclaNao =  pdvControl.getConfiguracao().getInt( VendaSacola.IIiIiiiIIIII("") );
	}
	//fim do método setaPdvControl
	
	// método executa()
	@Override
	public void executa() {		
		pdvControl.getLog().escreve("", ValidaLimiteCredito.IIiIiiiIIIII(""));
		pdvControl.getPainelMenu().iniciaMenu();		
		pdvControl.getPainelEntradaSaida().habilitaMensagem(VendaSacola.IIiIiiiIIIII(""));		
		pdvControl.getPainelMenu().habilitaOpcao( teclaSim, ValidaLimiteCredito.IIiIiiiIIIII("") );
		pdvControl.getPainelMenu().habilitaOpcao( teclaNao, VendaSacola.IIiIiiiIIIII("") );

	}
	//fim do método executa()
	
	// método trataRequisicaoFuncao()
	@Override
	public void trataRequisicaoFuncao( int tecla ) {

		// Prints again with the same stored values and passes acao on to the printer; this action
		// stays current.
		if ( tecla == teclaNao ) {
			pdvControl.getPainelEntradaSaida().habilitaMensagem("");			
			pdvControl.getImpressoraCheque().imprimeCheque(valor, data, banco, favorecido, cidade, complemento, acao);

		}

		// A separate check, not an else; if both keys share a code, the cheque prints and acao
		// runs.
		if ( tecla == teclaSim ) {

			pdvControl.executaAcao(acao);

		}

	}//fim do método trataRequisicaoFuncao()

	// método trataEntradaDados()
	@Override
	public void trataEntradaDados( String entrada ) {
		
	}
	//fim do método trataEntradaDados()
	
	// método trataRequisicaoControle()
	@Override
	public void trataRequisicaoControle( int tecla ) {
		
	}
	//fim do método trataRequisicaoControle()
	
}
//fim do ReImprimeChequeAcao.java
